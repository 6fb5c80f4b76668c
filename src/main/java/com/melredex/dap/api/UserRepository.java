package com.melredex.dap.api;

import com.melredex.dap.data.model.User;
import com.melredex.dap.data.model.UserRemindersSettings;
import com.melredex.dap.services.request.UpdateUserRequest;
import com.melredex.dap.services.request.UpdateWeeklyGoalRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Used for fetching and updating users through the {@link UserApi}.
 */
public class UserRepository extends ApiRepository {

    private final UserApi userApi = createService(UserApi.class);

    /**
     * Loads the current user with streaks, goals, impact and the other stats connections.
     */
    public Single<User> fetchUser() {
        return userApi
                .getCurrentUserWithStats()
                .map(response -> new User(response.message));
    }

    /**
     * Loads the friends of the current user.
     */
    public Single<List<User>> fetchUsers() {
        return userApi
                .getCurrentUser()
                .flattenAsObservable(response -> response.message.friends)
                .map(User::new)
                .toList();
    }

    /**
     * Fetches the given user again by id; the passed object itself is not changed.
     */
    public Single<User> refreshUser(User user) {
        return userApi
                .getUserById(user.id)
                .map(response -> new User(response.message));
    }

    /**
     * The settings are stored under the user's Localytics id, the same one LocalyticsHelper sets.
     */
    public Single<UserRemindersSettings> fetchReminderSettings(User user) {
        return userApi
                .getUserReminders("lcltx-dap-prod-" + user.id)
                .map(response -> new UserRemindersSettings(response.message));
    }

    public Completable removeAchievement(int id) {
        return userApi.removeAchievement(id).ignoreElement();
    }

    /**
     * Null values are left out of the request, so only the given fields change.
     */
    public Completable updateProfile(String imageBase64, String email, String username, String password) {
        UpdateUserRequest request = new UpdateUserRequest();
        request.profileImageData = imageBase64;
        request.email = email;
        request.username = username;
        request.password = password;
        return userApi.updateUser(request).ignoreElement();
    }

    public Completable updateWeeklyGoal(int goal) {
        return userApi.updateWeeklyGoal(new UpdateWeeklyGoalRequest(goal)).ignoreElement();
    }
}
