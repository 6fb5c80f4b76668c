/*
 * Stand-in for Firebase Crashlytics' FirebaseCrashlytics (crash reporting), which cannot be had
 * here. Nothing is sent: the user id, custom keys and recorded exceptions are kept in memory.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = Collections.synchronizedMap(new HashMap<>());
    private final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());
    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }
}
