package com.melredex.dap.util;

import android.util.Patterns;

/**
 * Form checks shared by registration, login recovery and the profile edit screens.
 */
public class ValidationUtils {
    private static final int MAX_USERNAME_LENGTH = 20;
    private static final int MIN_PASSWORD_LENGTH = 6;

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A username must not be empty and may have at most 20 characters.
     */
    public static boolean isValidUsername(String username) {
        return !username.isEmpty() && username.length() <= MAX_USERNAME_LENGTH;
    }

    /**
     * A password needs at least 6 characters.
     */
    public static boolean isValidPassword(String password) {
        return password.length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean passwordsMatch(String password, String confirmation) {
        return password.equals(confirmation);
    }
}
