/*
 * Robolectric tests of the causes tab and a cause's detail screen. The static helpers build
 * MainActivity, pass a condition on the causes RecyclerView to AppRule.waitFor, then find a card
 * by the text of its title view and read its banner and donate button. DonateTest reuses
 * causesTab, card and text. Each test calls AppRule.signUp first. It then checks what the list and
 * the detail screen show and which activities the clicks start. It also checks how donations
 * already made through DataRepository change whether a card's donate button is enabled.
 */
package com.melredex.dap.causes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import java.io.Serializable;
import java.util.List;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.causes.CauseDetailActivity;
import com.melredex.dap.ui.causes.DonateShareActivity;
import com.melredex.dap.ui.gallery.CausePhotosActivity;
import com.melredex.dap.ui.settings.InternalSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The causes tab and a cause's page, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CausesTest {
    /**
     * JUnit builds a new instance of this class, and so a new rule, for each test method. The
     * static helpers below call AppRule's static methods from within that test.
     */
    @Rule public AppRule app = new AppRule();

    /** The main screen at the causes tab, once its list has arrived. */
    static RecyclerView causesTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.causes_recycler_view);
        // Both counts are needed. The adapter can hold items before the RecyclerView has laid out
        // any child, and card() searches only laid-out children.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The card whose title is the cause's owner. */
    static View card(RecyclerView list, String owner) {
        // Only the children currently laid out are searched, not adapter positions, so a cause
        // that was never laid out is reported as missing. The 2400dp-tall screen set in @Config
        // leaves room for more cards.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // contentEquals compares the owner String with the CharSequence from getText, which
            // need not be a String.
            if (owner.contentEquals(((TextView) card.findViewById(R.id.title)).getText())) {
                return card;
            }
        }
        throw new AssertionError("no card for " + owner);
    }

    /**
     * Returns null whenever the banner container is not VISIBLE, whether it is INVISIBLE or GONE,
     * so a test can assert null for a card with no banner. Otherwise it returns the text of
     * banner_text.
     */
    static String banner(View card) {
        return card.findViewById(R.id.cause_banner).getVisibility() != View.VISIBLE ? null
                : ((TextView) card.findViewById(R.id.banner_text)).getText().toString();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads isEnabled, not the visibility, of the card's donate button.
     */
    static boolean canDonate(RecyclerView list, String owner) {
        return card(list, owner).findViewById(R.id.donate_button).isEnabled();
    }

    @Test
    public void causesTabListsTheRegionsCausesWithBannersAndOpensOne() {
        // Water for All is expected to carry the surge banner and Global Citizen Reading Fund the
        // global-citizen banner. Community Food Banks has no banner and, before any donation, is
        // open to donate.
        AppRule.signUp();
        RecyclerView list = causesTab();
        assertEquals(list.getContext().getString(R.string.banner_surge), banner(card(list, "Water for All")));
        assertEquals(list.getContext().getString(R.string.banner_global_citizen),
                banner(card(list, "Global Citizen Reading Fund")));
        assertEquals(null, banner(card(list, "Community Food Banks")));
        assertTrue(canDonate(list, "Community Food Banks"));

        card(list, "Community Food Banks").performClick();
        // The card click should start CauseDetailActivity. Its cause_owner text confirms which
        // cause was opened.
        assertEquals("Community Food Banks", text(AppRule.next(CauseDetailActivity.class), R.id.cause_owner));
    }

    @Test
    public void causePageShowsTheCauseAndOpensThePartnersLinksAndPhotos() {
        AppRule.signUp();
        card(causesTab(), "Community Food Banks").performClick();
        CauseDetailActivity detail = AppRule.next(CauseDetailActivity.class);
        AppRule.idle();

        assertEquals("No family should go to bed hungry.", text(detail, R.id.short_description));
        // Only the suffix is checked, so the amount in front of it is left open.
        assertTrue(text(detail, R.id.amount_so_far).endsWith("of 100,000 meals donated"));
        assertEquals("Donate a photo to the Feed Families fund.", text(detail, R.id.how_works_text_1));
        assertTrue(text(detail, R.id.about_content).startsWith("Take a photo of your day"));
        // The seeded about text is short, so read_more_button stays GONE. The last part of this
        // test lengthens the text to make the button appear.
        assertEquals(View.GONE, detail.findViewById(R.id.read_more_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.donate_button).getVisibility());

        // buttons and links pair by index: each click must fire an ACTION_VIEW intent for the URL
        // at the same index.
        int[] buttons = {R.id.follow_facebook_button, R.id.follow_twitter_button, R.id.follow_instagram_button};
        String[] links = {"https://www.facebook.com/example.food", "https://twitter.com/example_food",
                "https://www.instagram.com/example.food"};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass of
            // the loop sees only the intent its own click started.
            Intent link = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i], link.getDataString());
            AppRule.idle();
        }

        assertEquals(View.VISIBLE, detail.findViewById(R.id.see_all_photos).getVisibility());
        detail.findViewById(R.id.see_all_photos).performClick();
        DonateTest.assertStarted(CausePhotosActivity.class);

        // An about text of more than 10 lines shows the read-more button.
        Cause cause = DonateTest.cause("Community Food Banks");
        // Twelve lines, each ended by a br inside a single paragraph, exceed the 10-line limit: 12
        // > 10.
        cause.longDescription = "<p>" + "A line about the food banks.<br>".repeat(12) + "</p>";
        // This second detail screen is built straight from an Intent that carries the locally
        // edited Cause under extra_cause, not through the list.
        CauseDetailActivity longer = Robolectric.buildActivity(CauseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CauseDetailActivity.class)
                        .putExtra("extra_cause", (Serializable) cause)).setup().get();
        // The visibility is polled rather than read once after setup.
        AppRule.waitFor(() -> longer.findViewById(R.id.read_more_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSecondDonationTheSameDayIsOffUnlessASurgeLeavesPhotosOrSettingsAllowIt() throws Exception {
        User user = AppRule.signUp();
        Cause feed = DonateTest.cause("Community Food Banks");
        // The first donation goes straight through DataRepository and blocks until it completes,
        // so the list built next reflects it.
        DataRepository.getInstance().donate(feed, "first", DonateTest.photo(), false, false).blockingGet();
        RecyclerView list = causesTab();
        assertFalse(canDonate(list, "Community Food Banks"));
        assertTrue(canDonate(list, "Water for All")); // a surge of 3 photos
        card(list, "Community Food Banks").performClick();
        CauseDetailActivity detail = AppRule.next(CauseDetailActivity.class);
        // On the detail screen the donate button is hidden rather than disabled.
        assertTrue(detail.findViewById(R.id.donate_button).getVisibility() != View.VISIBLE);

        Cause water = DonateTest.cause("Water for All");
        // Three more photos use up the surge: 3 of 3 used, so Water for All is then closed, as the
        // user surge rule in ModelRulesTest also shows.
        for (int i = 0; i < 3; i++) {
            DataRepository.getInstance().donate(water, "surge " + i, DonateTest.photo(), false, false).blockingGet();
        }
        // causesTab builds a fresh MainActivity, so its cards reflect the new counts.
        assertFalse(canDonate(causesTab(), "Water for All"));

        InternalSettingsActivity settings = Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
        // After this toggle click both cards are expected to be enabled, despite the day's
        // donation and the used-up surge.
        settings.findViewById(R.id.allow_multiple_donations_toggle).performClick();
        list = causesTab();
        assertTrue(canDonate(list, "Community Food Banks"));
        assertTrue(canDonate(list, "Water for All"));

        // The second donation goes through the screens to the server.
        new DonateTest().photoLibrary();
        DonateTest.pickFromGallery(DonateTest.donateFrom(list, "Community Food Banks"))
                .findViewById(R.id.daptoolbar_next_button).performClick();
        AppRule.next(DonateShareActivity.class).findViewById(R.id.donate_button).performClick();
        AppRule.next(MainActivity.class); // no new achievement
        // Two pictures under feed-families: the one from the repository call and this one made
        // through the screens.
        List<Cause> donated = DataRepository.getInstance().getUserCauses(user).blockingGet();
        assertEquals(2, donated.stream().filter(c -> "feed-families".equals(c.slug)).findFirst().get().pictures.size());

        // A server that keeps to one donation a day refuses it, and the share screen says why.
        AppRule.server().setAllowMultipleDonations(false);
        // The share screen is launched straight from the earlier detail activity with the same
        // cause, skipping the photo and preview screens.
        DonateShareActivity.launch(detail, feed, DonateTest.photo(), "again", null);
        DonateShareActivity share = AppRule.next(DonateShareActivity.class);
        share.findViewById(R.id.donate_button).performClick();
        // The snackbar's text view id comes from the Material library's R, not the app's.
        int snackbar = com.google.android.material.R.id.snackbar_text;
        // The snackbar appears only once the refused request has come back, so its view is polled
        // for.
        AppRule.waitFor(() -> share.findViewById(snackbar) != null);
        assertEquals("You have already donated today", text(share, snackbar));
    }
}
