/*
 * Analytics is a lazily created singleton that tracks open Localytics events by name and sends
 * finished ones through dispatchEvent. dispatchEvent logs an event when debug logging is on and
 * tags it with Localytics when Localytics is enabled. Starting an event first dispatches and drops
 * every open event. The map therefore holds at most one event after any start. The add and
 * increment helpers change an open event only while its name is still in the map.
 */
package com.melredex.dap.tracking;

import android.app.Application;
import android.util.Log;

import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public final static String TAG = Analytics.class.getSimpleName();
    private static Analytics instance;
    private boolean localyticsEnabled = false;
    private boolean debugLogging = false;
    /**
     * Open events keyed by event name. Entries are added only by startEventWithSource and removed
     * by endEvent or flushEvents.
     */
    private Map<String, LocalyticsEvent> events;
    /**
     * Stored and returned only. It is separate from the per-event source passed to
     * startEventWithSource.
     */
    private String sourceName = "";

    private Analytics() {
        events = new HashMap<>();
    }

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    public void setLocalyticsEnabled(boolean enabled) {
        localyticsEnabled = enabled;
    }

    public boolean hasEvent(String key) {
        return getEvent(key) != null;
    }

    /**
     * Builds an event that is not added to the map, so endEvent, pause and resume never see it.
     */
    public LocalyticsEvent newEvent(String name) {
        return new LocalyticsEvent(name);
    }

    public LocalyticsEvent startEvent(String name) {
        return startEventWithSource(name, null);
    }

    private void flushEvents() {
        for (LocalyticsEvent e : events.values()) {
            e.dispatch();
        }
        events.clear();
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public LocalyticsEvent getEvent(String key) {
        return events.get(key);
    }

    /**
     * Example: startEvent("A") and then startEvent("B") dispatches A, clears the map and leaves
     * only B open. Restarting an open name dispatches the old event before its replacement is
     * stored.
     */
    public LocalyticsEvent startEventWithSource(String name, String source) {
        flushEvents();
        LocalyticsEvent event = newEventWithSource(name, source);
        events.put(name, event);
        return event;
    }

    /**
     * A name that is not open, or was already flushed, is ignored and nothing is dispatched.
     */
    public void endEvent(String name) {
        LocalyticsEvent event = events.remove(name);
        if (event != null) {
            event.dispatch();
        }
    }

    public LocalyticsEvent newEventWithSource(String name, String source) {
        return new LocalyticsEvent(name, source);
    }

    /**
     * Pauses and resumes are forwarded to every open event, so their tracked durations leave out
     * the paused time.
     */
    public void pauseAllEvents() {
        for (LocalyticsEvent e : events.values()) {
            e.pause();
        }
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void dispatchEvent(LocalyticsEvent event) {
        if (debugLogging) {
            Log.d(TAG, event.toString());
        }
        if (localyticsEnabled) {
            Localytics.tagEvent(event.getName(), event.getAttributes());
        }
    }

    public void resumeAllEvents() {
        for (LocalyticsEvent e : events.values()) {
            e.resume();
        }
    }

    public void addEventAttribute(String eventKey, String attr, String value) {
        // Does nothing when no open event has this key. The same holds for the int, boolean and
        // increment helpers below.
        LocalyticsEvent event = Analytics.getInstance().getEvent(eventKey);
        if (event != null) {
            event.addAttribute(attr, value);
        }
    }

    public void addEventIntAttribute(String eventKey, String attr, int value) {
        LocalyticsEvent event = Analytics.getInstance().getEvent(eventKey);
        if (event != null) {
            event.addIntAttribute(attr, value);
        }
    }

    public void addEventBooleanAttribute(String eventKey, String attr, boolean value) {
        LocalyticsEvent event = Analytics.getInstance().getEvent(eventKey);
        if (event != null) {
            event.addBooleanAttribute(attr, value);
        }
    }

    public void incrementEventAttribute(String eventKey, String attr) {
        LocalyticsEvent event = Analytics.getInstance().getEvent(eventKey);
        if (event != null) {
            event.incrementAttribute(attr);
        }
    }

    public void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }
}
