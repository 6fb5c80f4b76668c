/*
 * Common read-only view of anything shown and shared as a reward.
 */
package com.melredex.dap.data.model;

public interface Reward {
    String getImageUrl();

    String getMessage();

    String getName();

    String getShareableImageUrl();

    String getShareableMessage();

    String getTitle();
}
