/*
 * Stand-in for the Localytics Android SDK's PlacesCampaign, which cannot be had here. The app only passes it
 * through its messaging listener, so it has no members.
 */
package com.localytics.android;

public class PlacesCampaign {
}
