/*
 * Generic Gson-mapped status wrapper with a response code and success flag, whose "message"
 * payload type T is set by the declared type, for example a String or a model object.
 */
package com.melredex.dap.services.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResponse<T> implements Serializable {

    @SerializedName("responseCode")
    public int responseCode;

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public T message;
}
