/*
 * Stand-in for the Localytics Android SDK's InAppConfiguration (how an in-app message is shown),
 * which cannot be had here. Only the members the app's messaging listener uses, and a constructor.
 */
package com.localytics.android;

public class InAppConfiguration {

    private final boolean centerCampaign;
    private int dismissButtonVisibility;

    public InAppConfiguration(boolean centerCampaign) {
        this.centerCampaign = centerCampaign;
    }

    public boolean isCenterCampaign() {
        return centerCampaign;
    }

    public void setDismissButtonVisibility(int visibility) {
        dismissButtonVisibility = visibility;
    }
}
