/*
 * Declares Retrofit calls for reading and changing user records: the current user with friends or
 * with a fixed set of stat connections, another user by id, profile updates, weekly goal changes,
 * achievement removal and reminder lookup. The connections query string in each path decides which
 * related data the server includes.
 */
package com.melredex.dap.api;

import com.melredex.dap.services.request.UpdateUserRequest;
import com.melredex.dap.services.request.UpdateWeeklyGoalRequest;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.UpdateWeeklyGoalsResponse;
import com.melredex.dap.services.response.model.UserRemindersResponse;
import com.melredex.dap.services.response.model.UserResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Provides generic endpoints for retrieving, and writing users; does not handle login and
 * registration.
 */
public interface UserApi {

    @GET("user/me?connections=friends")
    Single<StatusResponse<UserResponse>> getCurrentUser();

    /**
     * Uses the same connections list as getUserById, so the current user and any other user come
     * back with the same related data.
     */
    @GET("user/me?connections=streaks,socialCredentials,amountCausesDonated,donationDaysInCurrentWeek,weeklyGoal,sharesInCurrentWeek,impact,achievements,activeSurge,photosSharedLastMonth")
    Single<StatusResponse<UserResponse>> getCurrentUserWithStats();

    /**
     * userId is placed into the path, and the fixed query string follows it.
     */
    @GET("user/{userId}?connections=streaks,socialCredentials,amountCausesDonated,donationDaysInCurrentWeek,weeklyGoal,sharesInCurrentWeek,impact,achievements,activeSurge,photosSharedLastMonth")
    Single<StatusResponse<UserResponse>> getUserById(@Path("userId") final int userId);

    /**
     * The reply is read as a StatusResponse with no payload type, so only success or failure
     * matters.
     */
    @PUT("user/me")
    Single<StatusResponse> updateUser(@Body final UpdateUserRequest request);

    /**
     * Unlike most calls here, this reply is not wrapped in StatusResponse.
     */
    @POST("user/weekly_goal")
    Single<UpdateWeeklyGoalsResponse> updateWeeklyGoal(@Body UpdateWeeklyGoalRequest request);

    @DELETE("user/achievement/{achievementId}")
    Single<StatusResponse<String>> removeAchievement(@Path("achievementId") final int achievementId);

    @GET("localytics/getUserProfile/{localyticsUserId}")
    Single<StatusResponse<UserRemindersResponse>> getUserReminders(
            @Path("localyticsUserId") final String localyticsUserId);
}
