/*
 * Reports a throwable to Firebase Crashlytics. Before recording it, logException tags the report
 * with the current user id (or clears the id when there is no user) and with the API environment.
 * logExceptionWithLocation adds a Location key and then delegates to logException.
 */
package com.melredex.dap.tracking;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melredex.dap.api.ApiRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;

public class CrashReporter {

    public static void logException(Throwable exception) {
        User currentUser = DataRepository.getInstance().getUser();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (currentUser != null) {
            // The user id is set both as the Crashlytics user identifier and as the "User" custom
            // key.
            crashlytics.setUserId(String.valueOf(currentUser.id));
            crashlytics.setCustomKey("User", String.valueOf(currentUser.id));
        } else {
            //noinspection ConstantConditions
            crashlytics.setUserId(null);
        }
        crashlytics.setCustomKey("Env", ApiRepository.getInstance().environment);
        crashlytics.recordException(exception);
    }

    public static void logExceptionWithLocation(Throwable exception, String location) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Set before delegating, so the report recorded in logException carries this location.
        crashlytics.setCustomKey("Location", location);
        logException(exception);
    }
}
