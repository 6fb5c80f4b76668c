/*
 * Static wrapper around two Android SharedPreferences files that hold settings, tokens, login
 * state and the user profile. init must run before any other method, because every accessor
 * dereferences the static preference fields, which stay null until then. Writes use apply, so they
 * take effect in memory at once and reach disk asynchronously. Most values live in the settings
 * file, while the user access and refresh tokens are read from the second file, which clearSession
 * also wipes.
 */
package com.melredex.dap.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;

public class AppPreferences
{
    private static SharedPreferences donatePrefs;
    private static SharedPreferences settingsPrefs;

    public static void init(Context context)
    {
        AppPreferences.settingsPrefs = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        AppPreferences.donatePrefs = context.getSharedPreferences("Donate", Context.MODE_PRIVATE);
    }

    public static void clearSession()
    {
        // The environment is read before both clears and written back after them, so it is the one
        // settings value that survives a session clear.
        String currentEnvironment = getCurrentEnvironment();
        settingsPrefs.edit()
            .clear()
            .apply();

        donatePrefs.edit()
            .clear()
            .apply();

        setCurrentEnvironment(currentEnvironment);
    }

    public static void setCurrentEnvironment(String environmentType)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putString("current_environment", environmentType);
        edit.apply();
    }

    public static String getCurrentEnvironment()
    {
        return settingsPrefs.getString("current_environment", null);
    }

    public static int getGalleryFilter()
    {
        return settingsPrefs.getInt("gallery_filter", 0);
    }

    public static Region getLocalization()
    {
        // The lookup compares each Region's toString, the same form setLocalization stores, so an
        // absent or unmatched value returns null.
        String localization = settingsPrefs.getString("localization", null);
        Region result = null;

        if(localization != null)
        {
            for(Region region : Region.values())
            {
                if(region.toString().equals(localization))
                {
                    result = region;
                    break;
                }
            }
        }

        return result;
    }

    public static String getUserAccessToken()
    {
        String raw = donatePrefs.getString("user_access_token", null);

        // Every double quote is removed, so a stored value of abc wrapped in quote marks comes
        // back as plain abc.
        if(raw != null)
            return raw.replace("\"", "");

        return null;
    }

    public static String getUserRefreshToken()
    {
        String raw = donatePrefs.getString("user_refresh_token", null);

        if(raw != null)
            return raw.replace("\"", "");

        return null;
    }

    public static String getRefreshToken()
    {
        // Distinct from getUserRefreshToken: this reads the refresh_token key in the settings
        // file, which setRefreshToken writes.
        return settingsPrefs.getString("refresh_token", null);
    }

    public static User getUserProfile()
    {
        Gson gson = new Gson();
        // The profile is kept as Gson JSON written by setUserProfile and parsed into a new User on
        // each call, so callers never share one instance through this method.
        String userJson = settingsPrefs.getString("user_profile", null);

        if(userJson != null)
        {
            return gson.fromJson(userJson, User.class);
        }

        return null;
    }

    public static boolean isGalleryGridMode()
    {
        // Defaults to true, so grid mode is on until it is set otherwise.
        return settingsPrefs.getBoolean("gallery_grid_mode", true);
    }

    public static boolean isUserLoggedIn()
    {
        return settingsPrefs.getBoolean("is_user_logged_in", false);
    }


    public static void setAllowMultipleDonations(boolean isAllowed)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putBoolean("allow_multiple_donations", isAllowed);
        edit.apply();
    }

    public static void setUserLoggedIn(boolean isLoggedIn)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putBoolean("is_user_logged_in", isLoggedIn);
        edit.apply();
    }

    public static void setRefreshToken(String refreshToken)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putString("refresh_token", refreshToken);
        edit.apply();
    }


    public static boolean isAllowMultipleDonations()
    {
        return settingsPrefs.getBoolean("allow_multiple_donations", false);
    }

    public static void setUserProfile(User user)
    {
        Gson gson = new Gson();
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putString("user_profile", gson.toJson(user));
        edit.apply();
    }


    public static String getAccessToken()
    {
        return settingsPrefs.getString("access_token", null);
    }


    public static void setGalleryGridMode(boolean isGridMode)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putBoolean("gallery_grid_mode", isGridMode);
        edit.apply();
    }

    public static void setAccessToken(String accessToken)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putString("access_token", accessToken);
        edit.apply();
    }


    public static void setLocalization(Region region)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        // Stores toString so getLocalization can match it back; a null region throws here.
        edit.putString("localization", region.toString());
        edit.apply();
    }


    public static void setGalleryFilter(int filter)
    {
        SharedPreferences.Editor edit = settingsPrefs.edit();
        edit.putInt("gallery_filter", filter);
        edit.apply();
    }

}
