/*
 * Stand-in for the Localytics Android SDK's MessagingListenerV2 (in-app, push and places message
 * callbacks), which cannot be had here. It declares the callbacks the app's listener implements;
 * the stand-in Localytics never calls them.
 */
package com.localytics.android;

import androidx.core.app.NotificationCompat;

public interface MessagingListenerV2 {

    boolean localyticsShouldShowInAppMessage(InAppCampaign campaign);

    boolean localyticsShouldDelaySessionStartInAppMessages();

    InAppConfiguration localyticsWillDisplayInAppMessage(InAppCampaign campaign, InAppConfiguration configuration);

    void localyticsDidDisplayInAppMessage();

    void localyticsWillDismissInAppMessage();

    void localyticsDidDismissInAppMessage();

    boolean localyticsShouldDeeplink(String url);

    boolean localyticsShouldShowPushNotification(PushCampaign campaign);

    NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign);

    boolean localyticsShouldShowPlacesPushNotification(PlacesCampaign campaign);

    NotificationCompat.Builder localyticsWillShowPlacesPushNotification(NotificationCompat.Builder builder, PlacesCampaign campaign);
}
