/*
 * Plain holder for a success flag and a message string.
 */
package com.melredex.dap.services.response.model;

public class UpdateWeeklyGoalsResponse {

    public boolean success;

    public String message;
}
