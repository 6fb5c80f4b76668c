/*
 * Collects registration error lists parsed from the JSON keys "email", "username" and "password",
 * and exposes them null-safely. Each list getter replaces a missing list with an empty one, and
 * each Concat method joins its list with newlines through TextUtils.join. getErrorMessages merges
 * all three lists in email, username, password order, so getErrorMessageConcat yields one
 * newline-separated string for display.
 */
package com.melredex.dap.services.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegistrationErrorResponse {

    @SerializedName("email")
    public List<String> emailErrors;

    @SerializedName("username")
    public List<String> usernameErrors;

    @SerializedName("password")
    public List<String> passwordErrors;

    public List<String> getEmailErrors() {
        // When the key was absent the field stays null, and a fresh empty list is returned so
        // callers can iterate or join without a check; adding to that list stores nothing.
        return emailErrors == null ? new ArrayList<>() : emailErrors;
    }

    public String getEmailErrorsConcat() {
        // Example: ["taken", "invalid"] gives "taken\ninvalid", and an empty list gives an empty
        // string.
        return TextUtils.join("\n", getEmailErrors());
    }

    public List<String> getUsernameErrors() {
        return usernameErrors == null ? new ArrayList<>() : usernameErrors;
    }

    public String getUsernameErrorsConcat() {
        return TextUtils.join("\n", getUsernameErrors());
    }

    public List<String> getPasswordErrors() {
        return passwordErrors == null ? new ArrayList<>() : passwordErrors;
    }

    public String getPasswordErrorsConcat() {
        return TextUtils.join("\n", getPasswordErrors());
    }

    public List<String> getErrorMessages() {
        // A new list is built on every call, so the merge never modifies the parsed field lists.
        List<String> errors = new ArrayList<>();
        errors.addAll(getEmailErrors());
        errors.addAll(getUsernameErrors());
        errors.addAll(getPasswordErrors());

        return errors;
    }

    public String getErrorMessageConcat() {
        return TextUtils.join("\n", getErrorMessages());
    }

}
