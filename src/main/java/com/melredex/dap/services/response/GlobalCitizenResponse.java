/*
 * Gson-mapped result with a success flag and a string read from the hyphenated "voucher-code" key.
 */
package com.melredex.dap.services.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalCitizenResponse implements Serializable {

    @SerializedName("success")
    public boolean success;

    /**
     * A hyphen cannot appear in a Java field name, so this key can only be matched through the
     * annotation.
     */
    @SerializedName("voucher-code")
    public String voucherCode;
}
