package com.melredex.dap.tracking;

import com.localytics.android.Localytics;

/**
 * Static wrappers around Localytics customer and profile calls.
 */
public class LocalyticsHelper {

    /**
     * Wrapper for customer ID function.
     *
     * @param customerId The customer identifier
     */
    public static void setCustomerId(int customerId) {
        // Adds a fixed prefix to the id. For example, 42 becomes "lcltx-dap-prod-42".
        Localytics.setCustomerId("lcltx-dap-prod-" + customerId);
    }

    /**
     * Wrapper for profile attributes. Can set the attribute
     * for 'organization' scope only
     *
     * @param attribute The attribute we're saving
     * @param value     The value expressed in a boolean that represents the
     *                  current "state" of the attribute
     */
    public static void setProfileBooleanAttribute(String attribute, boolean value) {
        // The boolean is stored as the text "true" or "false".
        Localytics.setProfileAttribute(attribute, String.valueOf(value), Localytics.ProfileScope.ORGANIZATION);
    }

    /**
     * @param attribute The attribute we're saving
     * @param value     The value saved for this attribute
     */
    public static void setProfileAttribute(String attribute, String value) {
        Localytics.setProfileAttribute(attribute, value, Localytics.ProfileScope.ORGANIZATION);
    }

    /**
     * Helper method to clear customer id.
     *
     */
    public static void clearCustomerId() {
        // A null customer id removes the current identity.
        Localytics.setCustomerId(null);
    }
}
