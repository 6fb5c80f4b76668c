/*
 * Robolectric unit tests of model rules. Each builds Cause or User from JSON that Gson parses into
 * the server response types. The surge helper writes an activeSurge object whose window is set in
 * days from now, and the surge and donation tests nest it into cause and user JSON. The region
 * test reads Region constants directly. The last two tests go through AppPreferences: one turns on
 * multiple donations, and the other stores and then clears a session.
 */
package com.melredex.dap.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.services.response.model.CauseResponse;
import com.melredex.dap.services.response.model.UserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Arrays;

/** The rules the jobs rest on in the data layer: regions, causes, users and the stored session. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    private static final Gson GSON = new Gson();

    private static Cause cause(String json) {
        // The parsed CauseResponse is wrapped by the Cause constructor, and that mapping is what
        // these tests exercise.
        return new Cause(GSON.fromJson(json, CauseResponse.class));
    }

    private static User user(String json) {
        return new User(GSON.fromJson(json, UserResponse.class));
    }

    /**
     * Days become seconds at 86400 a day. surge(-1, 1, 3, 0) opens a day ago and closes a day
     * ahead, with 3 photos allowed and none used. Instant.toString writes ISO-8601 text.
     */
    private static String surge(long startDays, long endDays, int limit, int used) {
        return "{\"photoLimit\":" + limit + ",\"userSurgeDonationCount\":" + used
                + ",\"dateStart\":\"" + Instant.now().plusSeconds(startDays * 86400) + "\""
                + ",\"dateEnd\":\"" + Instant.now().plusSeconds(endDays * 86400) + "\"}";
    }

    @Test
    public void regionIsFoundByItsLocaleCodeAndCarriesItsLegalTexts() {
        // Lookup codes use an underscore, so the hyphenated en-GB finds nothing.
        assertSame(Region.enGB, Region.findLocaleByCountryCode("en_GB"));
        // A region's toString gives back a code that the lookup accepts.
        assertSame(Region.frCA, Region.findLocaleByCountryCode(Region.frCA.toString()));
        assertNull(Region.findLocaleByCountryCode("en-GB"));
        // enGB has three legal texts: the first needs no acceptance, and the third does.
        assertEquals(3, Region.enGB.getLegalRequirements().size());
        assertFalse(Region.enGB.getLegalRequirements().get(0).requiresAcceptance);
        assertTrue(Region.enGB.getLegalRequirements().get(2).requiresAcceptance);
        assertTrue(Region.enGB.showCookiePolicy());
        assertFalse(Region.enUS.showCookiePolicy());
    }

    @Test
    public void surgeCountsOnlyInsideItsWindow() {
        assertTrue(cause("{\"activeSurge\":" + surge(-1, 1, 3, 0) + "}").isSurge());
        // A window that has already passed, an activeSurge with no dates and no activeSurge at all
        // each read as no surge.
        assertFalse(cause("{\"activeSurge\":" + surge(-3, -1, 3, 0) + "}").isSurge());
        assertFalse(cause("{\"activeSurge\":{\"photoLimit\":3}}").isSurge());
        assertFalse(cause("{}").isSurge());
    }

    @Test
    public void donatingTwiceADayNeedsASurgeWithPhotosLeftOrTheInternalSetting() {
        Cause plain = cause("{}");
        User fresh = user("{\"donatedToday\":0}");
        User donated = user("{\"donatedToday\":1}");
        // A null user, or one with no donation today, may donate to a plain cause. One who has
        // donated today may not.
        assertTrue(plain.userCanDonate(null));
        assertTrue(plain.userCanDonate(fresh));
        assertFalse(plain.userCanDonate(donated));

        Cause surging = cause("{\"activeSurge\":" + surge(-1, 1, 3, 0) + "}");
        // Against a live 3-photo surge, a user who has used 2 has room for one more. One who has
        // used 3 of 3 does not.
        assertTrue(surging.userCanDonate(user("{\"donatedToday\":1,\"activeSurge\":" + surge(-1, 1, 3, 2) + "}")));
        assertFalse(surging.userCanDonate(user("{\"donatedToday\":1,\"activeSurge\":" + surge(-1, 1, 3, 3) + "}")));

        // The setting lets the user who already donated today donate again, even to a plain cause.
        AppPreferences.setAllowMultipleDonations(true);
        assertTrue(plain.userCanDonate(donated));
    }

    @Test
    public void searchTagsDropTheAppsOwnTags() {
        // #jnj, @donateaphoto and #donateaphoto are dropped. The other tags keep their order and
        // their # prefix.
        assertEquals(Arrays.asList("#water", "#kids"),
                cause("{\"tags\":\"#jnj #water @donateaphoto #kids #donateaphoto\"}").getSearchTags());
        assertTrue(cause("{}").getSearchTags().isEmpty());
    }

    @Test
    public void userIsBuiltFromTheServersResponse() {
        // The string values "4" and "1" come out as the int 4 and true. A twitter entry links
        // Twitter and turns its share on, while Facebook, absent, stays off. Lists that are
        // missing from the JSON come back empty, not null.
        User user = user("{\"id\":7,\"country_code\":\"en_CA\",\"userStreak\":{\"amount\":\"4\",\"bestAmount\":9,\"active\":\"1\"},"
                + "\"socialCredentials\":{\"twitter\":{\"twitterShare\":1}},\"donationDaysInCurrentWeek\":[2,3]}");
        assertSame(Region.enCA, user.region);
        assertEquals(4, user.streakAmount);
        assertEquals(9, user.streakBestAmount);
        assertTrue(user.streakActive);
        assertTrue(user.isLinkedToTwitter);
        assertTrue(user.twitterShareEnable);
        assertFalse(user.facebookShareEnable);
        assertEquals(Arrays.asList(2, 3), user.donationDaysInCurrentWeek);
        assertTrue(user.achievements.isEmpty());
        assertTrue(user.shareDaysInCurrentWeek.isEmpty());
    }

    @Test
    public void clearingTheSessionKeepsOnlyTheEnvironment() {
        AppPreferences.setCurrentEnvironment("local");
        AppPreferences.setAccessToken("access");
        AppPreferences.setUserLoggedIn(true);
        AppPreferences.setUserProfile(user("{\"id\":3,\"username\":\"ann\"}"));
        assertEquals("ann", AppPreferences.getUserProfile().username);

        // clearSession removes the token, the login flag and the profile but keeps the chosen
        // environment.
        AppPreferences.clearSession();

        assertEquals("local", AppPreferences.getCurrentEnvironment());
        assertNull(AppPreferences.getAccessToken());
        assertFalse(AppPreferences.isUserLoggedIn());
        assertNull(AppPreferences.getUserProfile());
    }
}
