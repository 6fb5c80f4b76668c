/*
 * Wraps an achievement from a server response as a serializable Reward. The constructor copies the
 * text and image fields, turns the response's action and type strings into two flags and unwraps
 * the creation date. The getters then choose which image and message to show or share, falling
 * back when the animated image or shareable text is null.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.AchievementResponse;
import com.melredex.dap.services.response.model.DateZoneResponse;

import java.io.Serializable;
import java.util.Date;

public class Achievement implements Reward, Serializable
{
    public String title;
    public String content;
    public String imageUrl;
    public String animatedImageUrl;
    public String shareableContent;
    public boolean showSetReminder;
    public boolean isCauseAction;
    public Date created;
    public String type;

    public Achievement(AchievementResponse achievementResponse)
    {
        title = achievementResponse.title;
        content = achievementResponse.content;
        imageUrl = achievementResponse.imageUrl;
        animatedImageUrl = achievementResponse.animatedImageUrl;
        shareableContent = achievementResponse.shareableContent;
        // True only when the action equals "set_reminders"; a null action gives false because the
        // constant is the receiver of equals.
        showSetReminder = ACTION_SET_REMINDERS.equals(achievementResponse.action);
        isCauseAction = TYPE_CAUSE_ACTION.equals(achievementResponse.type);
        DateZoneResponse createdResponse = achievementResponse.created;
        // A missing date wrapper leaves created null instead of throwing.
        created = createdResponse != null ? createdResponse.date : null;
        type = achievementResponse.type;
    }

    private static final String TYPE_CAUSE_ACTION = "cause_action";
    private static final String ACTION_SET_REMINDERS = "set_reminders";
    private static final String ACTION_VIEW_PROGRESS = "view_progress";


    @Override
    public String getImageUrl()
    {
        // Prefers the animated image and uses the still image only when no animated one was given.
        return animatedImageUrl == null ? imageUrl : animatedImageUrl;
    }

    @Override
    public String getMessage()
    {
        return content;
    }

    @Override
    public String getShareableImageUrl()
    {
        return imageUrl;
    }

    @Override
    public String getShareableMessage()
    {
        return shareableContent == null ? getMessage() : shareableContent;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getName()
    {
        return null;
    }
}
