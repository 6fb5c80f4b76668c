/*
 * Parses the "identification" error list from JSON and offers it null-safely, both as a list and
 * joined with newlines.
 */
package com.melredex.dap.services.response.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecoverPasswordErrorResponse {

    @SerializedName("identification")
    public List<String> identificationErrors;

    public List<String> getIdentificationErrors() {
        return identificationErrors == null ? new ArrayList<>() : identificationErrors;
    }

    /**
     * Joins the identification errors, so it returns the same text as getErrorMessageConcat.
     */
    public String getEmailErrorsConcat() {
        return TextUtils.join("\n", getIdentificationErrors());
    }

    public List<String> getErrorMessages() {
        // A copy is built so callers can modify the result without touching the parsed field.
        List<String> errors = new ArrayList<>();
        errors.addAll(getIdentificationErrors());

        return errors;
    }

    public String getErrorMessageConcat() {
        return TextUtils.join("\n", getErrorMessages());
    }

}
