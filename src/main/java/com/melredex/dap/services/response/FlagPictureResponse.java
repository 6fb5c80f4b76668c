/*
 * Plain holder for a boolean flag state and two integer counts.
 */
package com.melredex.dap.services.response;

public class FlagPictureResponse {

    public boolean flagConfirmed;

    public int flagCount;


    public int flagsRequired;
}
