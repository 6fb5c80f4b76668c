/*
 * Holds an error body by mapping the JSON keys "error" and "error_description" onto two string
 * fields through Gson.
 */
package com.melredex.dap.services.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorResponse implements Serializable {

    @SerializedName("error")
    public String error;

    @SerializedName("error_description")
    public String errorDescription;
}
