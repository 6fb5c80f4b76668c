/*
 * Drives the profile, progress, weekly-goal, global-impact, ended-causes and my-impact screens
 * under Robolectric. Each test signs a user up through AppRule and puts data on the server through
 * the DataRepository singleton, mostly donations. It then builds MainActivity on the tab named by
 * the "tab_extra" extra and reads views by id. Taps are wrapped in AppRule.idle() calls so queued
 * work finishes before and after them. Activities the app starts are read from the application's
 * shadow; where their result matters they are built by hand and the result is fed back to the
 * caller.
 */
package com.melredex.dap.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.StatsGlobal;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.impact.CausesEndedListActivity;
import com.melredex.dap.ui.impact.ImpactActivity;
import com.melredex.dap.ui.impact.RewardActivity;
import com.melredex.dap.ui.profile.WeeklyGoalActivity;
import com.melredex.dap.ui.settings.SettingsActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile and impact jobs, each driven from where a user starts it, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileImpactTest {
    /**
     * JUnit applies this rule around each test; the static helpers below call AppRule's static
     * methods and the DataRepository singleton while it is in force.
     */
    @Rule public AppRule app = new AppRule();

    /**
     * Blocks on fetchCauses(false) and returns the first cause whose surge flag equals the
     * argument, in list order. If none matches, the test fails with an AssertionError instead of
     * getting null, so surge tests need the server to offer a surge cause.
     */
    private static Cause cause(boolean surge) {
        for (Cause cause : DataRepository.getInstance().fetchCauses(false).blockingGet()) {
            if (cause.isSurge() == surge) {
                return cause;
            }
        }
        throw new AssertionError("no such cause");
    }

    private static void donate(Cause cause) {
        // A tiny 8x8 ARGB bitmap is all the donation needs; blockingGet holds the test until the
        // server has answered, so counts read afterwards include this photo.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        DataRepository.getInstance().donate(cause, "me", photo, false, false).blockingGet();
    }

    /**
     * The tests use tab 1 for the profile and tab 3 for global impact, and pick_a_cause asks for
     * tab 0. setup() takes the activity through create, start and resume, and the idle afterwards
     * lets loads started there finish before any view is read.
     */
    private static MainActivity main(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_extra", tab);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppRule.idle();
        return main;
    }

    /**
     * The id must name a TextView or the cast throws; toString flattens any styled text so it can
     * be compared with plain strings.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets pending work settle before the tap, and idling after lets the click's
     * effects land, so callers can assert right away.
     */
    private static void click(Activity activity, int id) {
        AppRule.idle();
        activity.findViewById(id).performClick();
        AppRule.idle();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so successive calls return successive
     * starts and null once none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void myProfileShowsEmptyStateThenCountsBannerTabsAndSettings() {
        User user = AppRule.signUp();
        // Left before the user it has to fetch comes, the profile fails nothing when it does.
        DataRepository.getInstance().clearCache();
        AppPreferences.setUserProfile(null);
        // leaveWhileRunning hands back the throwables it collected; equality with an empty list
        // asserts that none was raised.
        assertEquals(new ArrayList<Throwable>(), AppRule.leaveWhileRunning(() -> main(1)));
        // Puts the user back after the cache and stored profile were cleared, so the following
        // main(1) finds a signed-in profile.
        DataRepository.getInstance().setUser(user);

        // No photo has been donated yet, so only the empty state shows and the banner stays
        // hidden.
        MainActivity main = main(1);
        assertTrue(shown(main, R.id.profile_empty_state));
        assertFalse(shown(main, R.id.profile_info));
        assertFalse(shown(main, R.id.donation_banner));
        click(main, R.id.pick_a_cause);
        // pick_a_cause starts MainActivity again, asking for tab 0 through the same "tab_extra"
        // key.
        Intent causesTab = started();
        assertEquals(MainActivity.class.getName(), causesTab.getComponent().getClassName());
        assertEquals(0, causesTab.getIntExtra("tab_extra", -1));

        // A fresh activity is built after donating so it loads the updated counts.
        donate(cause(true));
        main = main(1);
        assertEquals(user.username, text(main, R.id.profile_name));
        assertNotNull(((ImageView) main.findViewById(R.id.profile_avatar)).getDrawable());
        // Only the prefix is checked because the rest is the donation date.
        assertTrue(text(main, R.id.profile_start_date).startsWith("First photo donated on "));
        assertEquals("1", text(main, R.id.photos_donated_number));
        assertEquals("1", text(main, R.id.causes_helped_number));
        assertEquals("0", text(main, R.id.photos_shared_number));
        assertTrue(shown(main, R.id.profile_info));
        assertFalse(shown(main, R.id.profile_empty_state));
        // A surge runs with 3 photos allowed: the surge message tells of the 2 left.
        assertTrue(shown(main, R.id.donation_banner));
        assertTrue(text(main, R.id.donation_banner_message).contains("2 "));
        // With photos still left in the surge, the title must not be the thanks text used once
        // they are spent.
        assertFalse(text(main, R.id.donation_banner_title).equals(main.getString(R.string.thanks_for_donation_today)));

        assertNotNull(main.findViewById(R.id.see_all_impact));
        // The progress button swaps the section content, so see_all_impact leaves the hierarchy
        // (findViewById gives null) and best_streak appears; the impact button brings it back.
        click(main, R.id.my_progress_button);
        assertNull(main.findViewById(R.id.see_all_impact));
        assertNotNull(main.findViewById(R.id.best_streak));
        click(main, R.id.my_impact_button);
        assertNotNull(main.findViewById(R.id.see_all_impact));

        // The gear opens the settings; back from them the header shows the name the server holds.
        click(main, R.id.settings_button);
        // Settings is started for a result, and the pair is kept so the result can be delivered
        // back to main below.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        AppRule.cover(main);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings.intent).setup().get();
        String renamed = AppRule.unique("renamed");
        // The name is changed on the server while settings is open; it is not typed into the
        // screen, so the header can only show it after fetching again.
        DataRepository.getInstance().updateAvatar(null, null, renamed, null).blockingAwait();
        screen.onBackPressed();
        // main is reassigned later in the test, so the lambda needs this unchanging copy.
        MainActivity profile = main;
        AppRule.uncover(profile, () -> shadowOf(profile).receiveResult(settings.intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        // waitFor keeps checking until the header holds the new name, because the refetch finishes
        // asynchronously.
        AppRule.waitFor(() -> renamed.equals(text(profile, R.id.profile_name)));

        // Once the surge's photos are used up the banner thanks with the time of the donation.
        donate(cause(true));
        // With the first, these make 3 donations to the surge, so none is left and the banner
        // switches to its thanks form.
        donate(cause(true));
        main = main(1);
        assertEquals("3", text(main, R.id.photos_donated_number));
        assertEquals(main.getString(R.string.thanks_for_donation_today), text(main, R.id.donation_banner_title));
        assertTrue(text(main, R.id.donation_banner_message).startsWith("You donated a photo at "));
    }

    @Test
    public void progressShowsStreakMilestoneAndThisWeekAndTogglesToWeeklyGoal() {
        AppRule.signUp();
        // A non-surge cause keeps the surge banner out of this test.
        donate(cause(false));
        MainActivity main = main(1);
        click(main, R.id.my_progress_button);
        // One donation today gives a best streak of "1 day"; the next milestone shown is "3 days".
        assertEquals("1 day", text(main, R.id.best_streak));
        assertEquals("3 days", text(main, R.id.next_milestone));
        // Maps ISO days (Monday 1 to Sunday 7) so that the week starts on Sunday: Sunday 7 % 7 + 1
        // = 1, Monday 1 % 7 + 1 = 2, Saturday 6 % 7 + 1 = 7. The UTC date is used, so near
        // midnight it can differ from the local day.
        int today = LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getValue() % 7 + 1;
        int[] days = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
        for (int day = 1; day <= 7; day++) {
            // Reads the private "donated" field of each day view by reflection; only today's cell
            // may be true.
            assertEquals(day == today, ReflectionHelpers.getField(main.findViewById(days[day - 1]), "donated"));
        }
        assertEquals("1", text(main, R.id.progress_value));
        assertEquals(main.getString(R.string.streak), text(main, R.id.progress_text));
        // Tapping progress toggles from the streak count to donated-of-goal, "1/3" being one photo
        // against the default goal of 3; a second tap returns to the streak.
        click(main, R.id.progress);
        assertEquals("1/3", text(main, R.id.progress_value));
        assertEquals(main.getString(R.string.donated), text(main, R.id.progress_text));
        click(main, R.id.progress);
        assertEquals("1", text(main, R.id.progress_value));
    }

    @Test
    public void weeklyGoalStaysWithinOneToSevenReachesServerAndProfileOrShowsError() {
        AppRule.signUp();
        donate(cause(false));
        MainActivity main = main(1);
        click(main, R.id.my_progress_button);
        click(main, R.id.update_goal_button);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        WeeklyGoalActivity goal = Robolectric.buildActivity(WeeklyGoalActivity.class, request.intent).setup().get();
        // The goal screen opens on the user's current goal, 3 by default.
        assertEquals("3", text(goal, R.id.days));
        click(goal, R.id.decrease_button);
        // 3 to 2 to 1; at the floor of 1 the decrease button turns off.
        click(goal, R.id.decrease_button);
        assertEquals("1", text(goal, R.id.days));
        assertFalse(goal.findViewById(R.id.decrease_button).isEnabled());
        // Six taps take the goal from 1 up to the ceiling of 7, which turns off increase and turns
        // decrease back on.
        for (int i = 0; i < 6; i++) {
            click(goal, R.id.increase_button);
        }
        assertEquals("7", text(goal, R.id.days));
        assertFalse(goal.findViewById(R.id.increase_button).isEnabled());
        assertTrue(goal.findViewById(R.id.decrease_button).isEnabled());
        // 7 to 6 to 5, the value then sent to the server.
        click(goal, R.id.decrease_button);
        click(goal, R.id.decrease_button);
        click(goal, R.id.update_goal_button);
        // The screen finishes only after the server accepts the update, which the fetchUser check
        // below confirms.
        AppRule.waitFor(goal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(goal).getResultCode());
        assertEquals(5, DataRepository.getInstance().fetchUser(false).blockingGet().weeklyGoal);
        // Delivering the result lets the profile refresh, so its progress then reads "1/5" against
        // the new goal.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(goal).getResultIntent());
        AppRule.idle();
        click(main, R.id.progress);
        assertEquals("1/5", text(main, R.id.progress_value));

        // A call the server turns down (the session can no longer be refreshed) shows the snackbar
        // and takes the loading away: whether it is the update or the user read back after it.
        int snackbarText = com.google.android.material.R.id.snackbar_text;
        // Built without the request intent; only its update flow is exercised here.
        WeeklyGoalActivity readBack = Robolectric.buildActivity(WeeklyGoalActivity.class).setup().get();
        // Background calls now wait on this TestScheduler and run only when triggerActions is
        // called, letting the test act between the update and the user read after it.
        TestScheduler background = AppRule.holdBackgroundCalls();
        click(readBack, R.id.update_goal_button);
        // The first trigger runs the update while the session is still good.
        background.triggerActions();
        AppRule.idle();
        // Both tokens are made unusable before the second trigger, so the read-back after the
        // update is the call that fails.
        AppRule.server().expireAccessTokens();
        AppRule.server().revokeRefreshTokens();
        background.triggerActions();
        AppRule.waitFor(() -> readBack.findViewById(snackbarText) != null);
        assertEquals(readBack.getString(R.string.error_setting_goal), text(readBack, snackbarText));
        // The loadingView field is null once the loading indicator has been taken away.
        assertNull(ReflectionHelpers.getField(readBack, "loadingView"));
        assertFalse(readBack.isFinishing());
        // Clearing the handler restores the normal IO scheduler so the next screen's calls run
        // without manual triggering.
        RxJavaPlugins.setIoSchedulerHandler(null);

        // The session is already dead here, so this time the update call itself fails.
        WeeklyGoalActivity failing = Robolectric.buildActivity(WeeklyGoalActivity.class).setup().get();
        click(failing, R.id.update_goal_button);
        AppRule.waitFor(() -> failing.findViewById(snackbarText) != null);
        assertEquals(failing.getString(R.string.error_setting_goal), text(failing, snackbarText));
        assertNull(ReflectionHelpers.getField(failing, "loadingView"));
        assertFalse(failing.isFinishing());
    }

    @Test
    public void globalImpactShowsServerStatsShortensMillionsAndFollowLinksOpen() {
        AppRule.signUp();
        MainActivity main = main(3);
        // The progress indicator hides once the stats have loaded, so the numbers can be read
        // after this.
        AppRule.waitFor(() -> !shown(main, R.id.photos_donated_progress));
        StatsGlobal stats = DataRepository.getInstance().getStatsGlobal(true).blockingGet();
        // %,d groups digits with separators, for example 12345 as "12,345", matching the screen's
        // format below a million.
        assertEquals(String.format("%,d", stats.totalPhotos), text(main, R.id.photos_donated_number));
        assertEquals(String.format("%,d", stats.totalUsers), text(main, R.id.people_contributed_number));
        assertEquals(String.format("%,d", stats.totalCauses), text(main, R.id.causes_helped_number));

        click(main, R.id.follow_us_twitter_button);
        Intent twitter = started();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(main.getString(R.string.dap_twitter_url), twitter.getDataString());
        click(main, R.id.follow_us_instagram_button);
        assertEquals(main.getString(R.string.dap_instagram_url), started().getDataString());

        // Changes the fetched stats object in place; the tab built next is expected to show these
        // values, 2,500,000 shortened to "2.50 M" and 999,999, still under a million, shown in
        // full with grouping.
        stats.totalPhotos = 2500000;
        stats.totalUsers = 999999;
        MainActivity again = main(3);
        assertEquals("2.50 M", text(again, R.id.photos_donated_number));
        assertEquals("999,999", text(again, R.id.people_contributed_number));
    }

    @Test
    public void endedCausesAreGroupedByYearWithTheFirstGroupOpen() {
        AppRule.signUp();
        MainActivity main = main(3);
        click(main, R.id.see_ended_causes_button);
        CausesEndedListActivity ended = AppRule.next(CausesEndedListActivity.class);
        RecyclerView list = ended.findViewById(R.id.causes_ended_recycler_view);
        AppRule.waitFor(() -> list.getAdapter() != null);
        // Two ended causes in the region, years apart: two groups, the newer one open.
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes the RecyclerView create its visible row views,
        // which the text scan below walks.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Gathers every visible text with a '|' after each, so the string's start and end show the
        // first and last visible texts.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collectText(list.getChildAt(i), shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("Plant a Tree"));
        // This cause sits in the closed older group, so it must not be laid out.
        assertFalse(shown.toString(), shown.toString().contains("Wheels of Freedom"));
        // The groups are headed by the causes' end years, the latest first.
        List<Cause> causes = DataRepository.getInstance().getEndedCauses().blockingGet();
        // The header of the open group comes first and the closed group's header is the last text,
        // which fixes the order newest then older.
        assertTrue(shown.toString(), shown.toString().startsWith(causes.get(0).getYear() + "|"));
        assertTrue(shown.toString(), shown.toString().endsWith(causes.get(1).getYear() + "|"));
    }

    /**
     * Walks the view tree depth-first, in child index order, appending each TextView's text
     * (Buttons included, being TextViews) followed by '|'. Views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void myImpactListsContributionsAndAchievementsAndARewardIsSharedAndClosed() {
        AppRule.signUp();
        donate(cause(false));
        MainActivity main = main(1);
        click(main, R.id.see_all_impact);
        ImpactActivity impact = AppRule.next(ImpactActivity.class);
        RecyclerView list = impact.findViewById(R.id.itemsList);
        // The cause's own achievement and the cause's impact; the first photo is an achievement.
        assertEquals(2, list.getAdapter().getItemCount());
        // The animated image can't be had: the still one is shown in its place, in the list and on
        // the reward.
        Achievement first = (Achievement) DataRepository.getInstance().getGeneralRewards().get(0);
        first.animatedImageUrl = first.imageUrl.replace("static", "pictures");
        // The achievements view lists only the first-photo achievement.
        click(impact, R.id.my_achievements_button);
        assertEquals(1, list.getAdapter().getItemCount());
        // The goals pager mixes the two achievements and the impact.
        assertEquals(3, ((ViewPager) impact.findViewById(R.id.goals_pager)).getAdapter().getCount());

        // Rows are laid out, then the test waits for the first row's image to load before tapping.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        AppRule.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        // A row tapped while the list is set again does nothing.
        impact.findViewById(R.id.my_achievements_button).performClick();
        list.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A second layout creates fresh rows for the reset list, whose first row then opens the
        // reward.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        RewardActivity reward = AppRule.next(RewardActivity.class);
        assertEquals("Your first photo!", text(reward, R.id.title));
        AppRule.waitFor(() -> ((ImageView) reward.findViewById(R.id.image)).getDrawable() != null);
        // The share button is tapped repeatedly until a start shows up, since sharing needs the
        // reward image to be ready.
        AppRule.waitFor(() -> {
            reward.findViewById(R.id.share_button).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, which carries the image
        // stream and the text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("I just donated my first photo with Donate a Photo!", share.getStringExtra(Intent.EXTRA_TEXT));
        click(reward, R.id.close_button);
        assertTrue(reward.isFinishing());
    }
}
