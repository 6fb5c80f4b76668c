/*
 * Stand-in for the Localytics Android SDK's Localytics class (analytics, profiles, in-app and
 * push messaging), which cannot be had here. It has only the static calls the app makes: tagged
 * events, profile attributes and the customer id are kept in memory and can be read back through
 * the static getters (for tests). upload() sends the profile attributes set since the last upload
 * to the replacement server's Localytics profile store, where the app's reminder settings
 * call reads them back, as Localytics' profile store would.
 */
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.melredex.dap.api.ApiRepository;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Localytics {

    public enum ProfileScope {
        APPLICATION,
        ORGANIZATION
    }

    public enum InAppMessageDismissButtonLocation {
        LEFT,
        RIGHT
    }

    /**
     * One event given to tagEvent, with a copy of its attributes.
     */
    public static final class TaggedEvent {
        private final String name;
        private final Map<String, String> attributes;

        TaggedEvent(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = attributes == null
                    ? Collections.emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(attributes));
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        @Override
        public String toString() {
            return name + " " + attributes;
        }
    }

    private static final List<TaggedEvent> taggedEvents = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> profileAttributes = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, String> pendingAttributes = Collections.synchronizedMap(new HashMap<>());
    private static volatile String customerId;
    private static volatile MessagingListenerV2 messagingListener;

    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
    }

    public static void registerPush() {
    }

    /**
     * Sends the attributes set since the last upload for the current customer; with no customer
     * they wait. A failed upload is dropped, as analytics never stops the app.
     */
    public static void upload() {
        String id = customerId;
        Map<String, String> attributes;
        synchronized (pendingAttributes) {
            if (id == null || pendingAttributes.isEmpty()) {
                return;
            }
            attributes = new HashMap<>(pendingAttributes);
            pendingAttributes.clear();
        }
        Request request = new Request.Builder()
                .url(ApiRepository.getServerConfig().apiUrl + "localytics/setUserProfile/" + id)
                .post(RequestBody.create(MediaType.get("application/json"), new Gson().toJson(attributes)))
                .build();
        try (Response ignored = new OkHttpClient().newCall(request).execute()) {
            // The answer carries nothing the SDK uses.
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void triggerInAppMessagesForSessionStart() {
    }

    public static void setInAppMessageDismissButtonLocation(InAppMessageDismissButtonLocation location) {
    }

    public static void setInAppMessageDismissButtonImage(Resources resources, int resourceId) {
    }

    public static void setMessagingListener(MessagingListenerV2 listener) {
        messagingListener = listener;
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        taggedEvents.add(new TaggedEvent(eventName, attributes));
    }

    /**
     * A null id clears the customer.
     */
    public static void setCustomerId(String id) {
        customerId = id;
    }

    public static void setProfileAttribute(String attributeName, String attributeValue, ProfileScope scope) {
        profileAttributes.put(attributeName, attributeValue);
        pendingAttributes.put(attributeName, attributeValue);
    }

    // Read-back for tests.

    public static List<TaggedEvent> getTaggedEvents() {
        synchronized (taggedEvents) {
            return new ArrayList<>(taggedEvents);
        }
    }

    public static Map<String, String> getProfileAttributes() {
        synchronized (profileAttributes) {
            return new HashMap<>(profileAttributes);
        }
    }

    public static String getCustomerId() {
        return customerId;
    }

    /**
     * Forgets every recorded event, attribute and the customer id.
     */
    public static void reset() {
        taggedEvents.clear();
        profileAttributes.clear();
        pendingAttributes.clear();
        customerId = null;
    }
}
