/*
 * Localytics messaging listener that customizes in-app messages and push notifications. For in-app
 * messages it only sets dismiss-button visibility. It lets every in-app message, deep link and
 * push notification through, and it asks Localytics to delay in-app messages triggered at session
 * start. Regular push notifications get an extra flag bundle, while places notifications are
 * passed on unchanged.
 */
package com.melredex.dap.tracking;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.localytics.android.InAppCampaign;
import com.localytics.android.InAppConfiguration;
import com.localytics.android.MessagingListenerV2;
import com.localytics.android.PlacesCampaign;
import com.localytics.android.PushCampaign;

public class LocalyticsMessagingListener implements MessagingListenerV2 {

    @Override
    public InAppConfiguration localyticsWillDisplayInAppMessage(InAppCampaign inAppCampaign, InAppConfiguration inAppConfiguration) {
        // Center campaigns get no dismiss button
        if (inAppConfiguration.isCenterCampaign()) {
            inAppConfiguration.setDismissButtonVisibility(View.INVISIBLE);
        } else {
            // Every non-center campaign shows the button that DAPApplication sets up on the right
            // with its own image.
            inAppConfiguration.setDismissButtonVisibility(View.VISIBLE);
        }
        return inAppConfiguration;
    }

    @Override
    public void localyticsDidDisplayInAppMessage() {

    }

    @Override
    public boolean localyticsShouldDeeplink(String s) {
        // Returning true lets Localytics open every deep link, whatever the URL.
        return true;
    }

    @Override
    public void localyticsDidDismissInAppMessage() {

    }

    @Override
    public boolean localyticsShouldShowInAppMessage(InAppCampaign inAppCampaign) {
        return true;
    }

    @Override
    public boolean localyticsShouldDelaySessionStartInAppMessages() {
        // Returning true asks Localytics to hold back in-app messages triggered at session start.
        return true;
    }

    @Override
    public boolean localyticsShouldShowPushNotification(PushCampaign pushCampaign) {
        return true;
    }

    @Override
    public boolean localyticsShouldShowPlacesPushNotification(PlacesCampaign placesCampaign) {
        return true;
    }

    @Override
    public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign pushCampaign) {

        // Every Localytics push notification gets a boolean SOURCE_PUSH_NOTIFICATION extra set to
        // true. Places notifications below do not get it.
        Bundle extras = new Bundle();
        extras.putBoolean("SOURCE_PUSH_NOTIFICATION", true);
        builder.addExtras(extras);

        return builder;
    }

    @Override
    public NotificationCompat.Builder localyticsWillShowPlacesPushNotification(NotificationCompat.Builder builder, PlacesCampaign placesCampaign) {
        return builder;
    }

    @Override
    public void localyticsWillDismissInAppMessage() {

    }
}
