/*
 * Runs DataRepository and UserAuthRepository against the in-process server from AppRule. Tests
 * sign up or log in, call repository methods and block on their Rx results. They then check the
 * returned models, the session in AppPreferences, the repository's cached user and its caches of
 * causes and pictures. Failed HTTP calls are caught as retrofit HttpException by failure(), and
 * the shared region is reset after each test.
 */
package com.melredex.dap.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;

import com.localytics.android.Localytics;
import com.melredex.dap.api.UserAuthRepository;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.onboarding.OnboardingActivity;
import com.melredex.dap.util.RegionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * DataRepository and the API repositories against the in-process replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    @Rule public AppRule app = new AppRule();

    /**
     * The repository is one instance shared by every test and helper; state left in it is cleared
     * through its own methods (clearPictures, sign-ups).
     */
    private final DataRepository repository = DataRepository.getInstance();

    /**
     * RegionManager is a singleton, so the region set by one test would carry into the next; this
     * puts enUS back after each.
     */
    @After
    public void defaultRegion() {
        RegionManager.getInstance().setRegion(Region.enUS);
    }

    /**
     * blockingGet rethrows a RuntimeException such as HttpException as is, so it can be caught
     * here and returned; any other exception propagates and fails the test, and a call that
     * succeeds fails with an AssertionError.
     */
    private static HttpException failure(Runnable call) {
        try {
            call.run();
        } catch (HttpException e) {
            return e;
        }
        throw new AssertionError("the call did not fail");
    }

    /**
     * Builds an HttpException with the given status and an empty text body, so isClientError can
     * be checked without a network call.
     */
    private static HttpException status(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("text/plain"), "")));
    }

    private static List<String> names(List<Cause> causes) {
        return causes.stream().map(cause -> cause.name).collect(Collectors.toList());
    }

    private static List<Integer> ids(List<Picture> pictures) {
        return pictures.stream().map(picture -> picture.id).collect(Collectors.toList());
    }

    /**
     * Matches the exact name; get() throws if no cause has it.
     */
    private Cause cause(String name) {
        return repository.fetchCauses(false).blockingGet().stream()
                .filter(cause -> cause.name.equals(name)).findFirst().get();
    }

    /**
     * Clearing the picture cache makes the single-item first page come from the server, so the
     * picture returned is the newest one.
     */
    private Picture donate(String caption) {
        repository.donate(cause("Feed Families"), caption, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                false, false).blockingGet();
        repository.clearPictures();
        return repository.getPictures(false, "", false, 0, 1).blockingGet().get(0);
    }

    @Test
    public void registeredUserIsFetchedWithTheSession() {
        String name = AppRule.unique("reg");
        User signedUp = repository.signUp(name + "@example.com", name, "secret1", null).blockingGet();
        assertEquals(name, signedUp.username);
        assertEquals(name + "@example.com", signedUp.email);
        assertNotNull(AppPreferences.getAccessToken());

        User fetched = repository.fetchUser(false).blockingGet();
        assertEquals(signedUp.id, fetched.id);
        assertEquals(name, fetched.username);
        // A new account starts with no photos.
        assertEquals(0, fetched.totalPhotos);
    }

    @Test
    public void wrongPasswordIsAClientErrorAndTheRightOneLogsIn() {
        User user = AppRule.signUp();
        // Dropping the session means the login below starts with no tokens.
        AppPreferences.clearSession();

        HttpException wrong = failure(() -> repository.login(user.email, "wrong-password").blockingGet());
        assertTrue(UserAuthRepository.isClientError(wrong));
        // A failed login stores no access token.
        assertNull(AppPreferences.getAccessToken());
        // Only 400 to 403 are the user's own fault; other failures are not.
        assertTrue(UserAuthRepository.isClientError(status(403)));
        assertFalse(UserAuthRepository.isClientError(status(404)));
        assertFalse(UserAuthRepository.isClientError(status(500)));
        assertFalse(UserAuthRepository.isClientError(new IOException("offline")));

        assertEquals(user.id, repository.login(user.email, "secret1").blockingGet().id);
        assertNotNull(AppPreferences.getAccessToken());
    }

    @Test
    public void expiredAccessTokenIsRenewedAndTheCallGoesThrough() {
        User user = AppRule.signUp();
        String access = AppPreferences.getAccessToken();
        String refresh = AppPreferences.getRefreshToken();
        // With the access token expired, the next call must renew it; afterwards both tokens
        // differ from the originals and the session remains.
        AppRule.server().expireAccessTokens();

        assertEquals(user.id, repository.fetchUser(false).blockingGet().id);
        assertNotEquals(access, AppPreferences.getAccessToken());
        assertNotEquals(refresh, AppPreferences.getRefreshToken());
        assertTrue(AppPreferences.isUserLoggedIn());
    }

    @Test
    public void refusedRenewalLogsOutToOnboarding() {
        AppRule.signUp();
        // Revoking refresh tokens before expiring access tokens guarantees the renewal that the
        // next call attempts is refused.
        AppRule.server().revokeRefreshTokens();
        AppRule.server().expireAccessTokens();

        // The 401 reaches the caller, and the session, the cached user, the "Log Out" analytics
        // event and the start of onboarding are checked in turn.
        assertEquals(401, failure(() -> repository.fetchUser(false).blockingGet()).code());
        assertFalse(AppPreferences.isUserLoggedIn());
        assertNull(AppPreferences.getAccessToken());
        assertNull(repository.getUser());
        assertTrue(Localytics.getTaggedEvents().stream().anyMatch(event -> event.getName().equals("Log Out")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void causesFollowTheChosenRegion() {
        RegionManager.getInstance().setRegion(Region.enGB);
        // enGB has a single active cause and a single ended cause.
        assertEquals(List.of("School Meals"), names(repository.fetchCauses(true).blockingGet()));
        assertEquals(List.of("River Clean-up"), names(repository.getEndedCauses().blockingGet()));

        // A region change drops the cached causes.
        RegionManager.getInstance().setRegion(Region.enUS);
        List<String> active = names(repository.fetchCauses(true).blockingGet());
        assertTrue(active.containsAll(List.of("Feed Families", "Clean Water Week", "Books for Kids")));
        assertEquals(3, active.size());
        // The repository's surge is that of the active surge cause, Clean Water Week.
        assertEquals(cause("Clean Water Week").surge.photoLimit, repository.getSurge().photoLimit);
        // Ended causes come latest first.
        assertEquals(List.of("Plant a Tree", "Wheels of Freedom"), names(repository.getEndedCauses().blockingGet()));
    }

    @Test
    public void donationShowsInTheGalleryAndTheUsersCounts() throws Exception {
        AppRule.signUp();
        // unique makes the caption distinct, so the gallery check finds this user's pictures and
        // not others'.
        String caption = AppRule.unique("Lunch #feedfamilies ");
        Pair<User, Achievement> first = repository.donate(cause("Feed Families"), caption,
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), false, false).blockingGet();
        // The first photo earns an achievement, returned as the pair's second member.
        assertNotNull(first.second);
        assertEquals(1, first.first.totalPhotos);
        assertTrue(first.first.hasDonatedToday());

        // A donation that earns no achievement still ends with the refetched user.
        Pair<User, Achievement> second = repository.donate(cause("Feed Families"), caption + "again",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), false, false).blockingGet();
        assertNull(second.second);
        assertEquals(2, second.first.totalPhotos);
        // Both photos went to one cause, so causes donated stays at 1.
        assertEquals(1, second.first.amountCausesDonated);
        // The repository's cached user is updated along with the returned one.
        assertEquals(2, repository.getUser().totalPhotos);

        repository.clearPictures();
        // With the cache cleared, the first page of 2 holds the newest pictures, latest first.
        List<Picture> newest = repository.getPictures(false, "", false, 0, 2).blockingGet();
        assertEquals(List.of(caption + "again", caption),
                newest.stream().map(picture -> picture.caption).collect(Collectors.toList()));
        try (InputStream image = new URL(newest.get(0).photoUrl).openStream()) {
            // The stored photo starts with the JPEG start-of-image marker FF D8, so the bitmap was
            // uploaded as JPEG.
            assertEquals(0xFF, image.read());
            assertEquals(0xD8, image.read());
        }
    }

    @Test
    public void flaggedPictureLeavesTheReportersGallery() {
        AppRule.signUp();
        Picture picture = donate(AppRule.unique("flag me"));

        // Signing up again switches the session to a second user, who then reports the first
        // user's picture.
        AppRule.signUp();
        assertTrue(repository.reportPicture(picture, "Inappropriate").blockingGet());
        repository.clearPictures();
        // The reported picture must be absent even from a wide page of 50.
        assertFalse(ids(repository.getPictures(false, "", false, 0, 50).blockingGet()).contains(picture.id));
    }

    @Test
    public void weeklyGoalIsStored() {
        AppRule.signUp();
        repository.updateWeeklyGoal(4).blockingAwait();
        assertEquals(4, repository.fetchUser(false).blockingGet().weeklyGoal);
        assertEquals(4, repository.getUser().weeklyGoal);
    }

    @Test
    public void picturePageIsServedFromTheCache() {
        AppRule.signUp();
        // Clearing first makes this page come from the server and fill the cache.
        repository.clearPictures();
        List<Picture> page = repository.getPictures(false, "", false, 0, 2).blockingGet();
        assertEquals(2, page.size());

        // The server's newest picture changes, the cached page does not.
        String caption = AppRule.unique("newest");
        repository.donate(cause("Feed Families"), caption, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                false, false).blockingGet();
        // The newest picture changed on the server, yet the same two cached ids come back.
        assertEquals(ids(page), ids(repository.getPictures(false, "", false, 0, 2).blockingGet()));
        // Offset 1, count 1 is answered from the cache with its second picture.
        assertEquals(ids(page.subList(1, 2)), ids(repository.getPictures(false, "", false, 1, 1).blockingGet()));
        // Geo-filtered pages always ask the server.
        assertEquals(caption, repository.getPictures(false, "", true, 0, 2).blockingGet().get(0).caption);

        // A page running past the 2 cached pictures takes the place of those it covers.
        List<Picture> served = repository.getPicturesWithCount("", 0, 4).blockingGet().first;
        // Offset 1, count 2 needs index 2, beyond the 2 cached, so it goes to the server;
        // afterwards offset 2, count 2 must equal items 2 and 3 of the 4-item page fetched above.
        repository.getPictures(false, "", false, 1, 2).blockingGet();
        assertEquals(ids(served.subList(2, 4)), ids(repository.getPictures(false, "", false, 2, 2).blockingGet()));
    }
}
