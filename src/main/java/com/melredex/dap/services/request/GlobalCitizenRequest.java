/*
 * Pairs a user email with a program code; annotations send them under hyphenated keys rather than
 * the field names.
 */
package com.melredex.dap.services.request;

import com.google.gson.annotations.SerializedName;

public class GlobalCitizenRequest {
    @SerializedName("user-email")
    public String email;
    @SerializedName("program-code")
    public String programCode;

    public GlobalCitizenRequest(String email, String programCode) {
        this.email = email;
        this.programCode = programCode;
    }
}
