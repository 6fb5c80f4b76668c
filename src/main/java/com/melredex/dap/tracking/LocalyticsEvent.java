package com.melredex.dap.tracking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Named analytics event with string attributes and optional duration tracking in whole seconds.
 */
@SuppressWarnings("unused")
public class LocalyticsEvent {
    private String name;
    private boolean includeDuration = false;
    private long duration = 0;
    /**
     * Minus one means paused; the constructor starts timing at once.
     */
    private long startTime = -1;
    private Map<String, String> attributes;
    private String source;

    public LocalyticsEvent(String name) {
        attributes = new HashMap<>();
        startTime = currentTimeSeconds();
        this.name = name;
    }

    public LocalyticsEvent(String name, String source) {
        this(name);
        this.source = source;
    }

    /**
     * Adds the elapsed time since startTime and moves startTime to now. For example, a start at
     * 100 s read at 130 s adds 30; while paused, nothing is added.
     */
    private void updateDuration() {
        if (startTime >= 0) {
            long now = currentTimeSeconds();
            duration += (now - startTime);
            startTime = now;
        }
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public LocalyticsEvent addAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /**
     * Folds the running time into duration, so repeated calls count it only once.
     */
    public long getDuration() {
        updateDuration();
        return duration;
    }

    public String getName() {
        return name;
    }

    public void pause() {
        updateDuration();
        // Stops further accumulation until resume.
        startTime = -1;
    }

    public void resume() {
        updateDuration();
        startTime = currentTimeSeconds();
    }

    public void dispatch() {
        Analytics.getInstance().dispatchEvent(this);
    }

    public void send() {
        dispatch();
    }

    public void endEvent() {
        dispatch();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : getAttributes().entrySet()) {
            builder.append(entry.getKey());
            builder.append(":");
            builder.append(entry.getValue());
            builder.append("\n");
        }
        return "Event: " + name + " attr:\n" + builder.toString();
    }

    public LocalyticsEvent addBooleanAttribute(String attr, boolean value) {
        addAttribute(attr, value ? "Yes" : "No");
        return this;
    }

    public LocalyticsEvent addIntAttribute(String attr, int value) {
        this.addAttribute(attr, String.valueOf(value));
        return this;
    }

    /**
     * A missing attribute counts as 0, so the first call stores "1". A non-number value is logged
     * and left as it is.
     */
    public LocalyticsEvent incrementAttribute(String attr) {
        String oldVal = this.attributes.get(attr);
        if (oldVal == null) {
            oldVal = "0";
        }
        try {
            int oldInt = Integer.parseInt(oldVal);
            this.addIntAttribute(attr, oldInt + 1);
        } catch (NumberFormatException e) {
            Log.e("LocalyticsEvent", "Can't increase an attributes that is not a number");
        }
        return this;
    }

    public LocalyticsEvent addFloatAttribute(String attr, float value) {
        this.addAttribute(attr, String.valueOf(value));
        return this;
    }

    public String getAttribute(String key) {
        return this.attributes.get(key);
    }

    /**
     * Set as user progresses, only go up or Complete attribute once at end
     * (Not exactly thread safe)
     *
     * @param attr       The attribute to set or increase
     * @param value      The current value (of progress)
     * @param maximum    The max count that completes the progression (ie: on complete)
     */
    public void addProgressAttribute(String attr, int value, int maximum) {
        String oldVal = this.getAttribute(attr);
        String complete = "Complete";
        int oldInt;
        if (oldVal == null) {
            oldVal = "1";
        }
        if (!oldVal.equals(complete)) {
            oldInt = Integer.parseInt(oldVal);
            if (value >= maximum) {
                addAttribute(attr, complete);
            } else if (value >= oldInt) {
                addIntAttribute(attr, value);
            }
        }
    }

    /**
     * Will turn on duration tracking, off by default
     *
     * @param flag Boolean to decide if we want to track duration
     * @return The localytics event
     */
    public LocalyticsEvent setIncludeDuration(boolean flag) {
        this.includeDuration = flag;
        return this;
    }

    /**
     * Returns a copy, so added Duration and Source keys never change the stored map.
     */
    public Map<String, String> getAttributes() {
        Map<String, String> allAttributes;
        allAttributes = new HashMap<>(attributes);
        if (includeDuration) {
            allAttributes.put("Duration", String.valueOf(getDuration()));
        }
        if (source != null) {
            allAttributes.put("Source", source);
        }
        return allAttributes;
    }
}
