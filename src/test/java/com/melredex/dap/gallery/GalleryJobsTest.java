package com.melredex.dap.gallery;

import static com.melredex.dap.testing.AppRule.idle;
import static com.melredex.dap.testing.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.util.RegionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery jobs, driven from the screens where a user starts them, against the in-process
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    @Rule public AppRule app = new AppRule();

    /** A fresh user donates one picture per caption to the cause with that slug; returns the user. */
    private static User donate(String slug, String... captions) {
        AppRule.server().setAllowMultipleDonations(true);
        User user = AppRule.signUp();
        Cause cause = DataRepository.getInstance().fetchCauses(false).blockingGet().stream()
                .filter(c -> slug.equals(c.slug)).findFirst().get();
        for (String caption : captions) {
            DataRepository.getInstance().donate(cause, caption, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                    false, false).blockingGet();
        }
        return user;
    }

    /** Opens the main screen and taps the gallery tab, as a user does. */
    private static MainActivity galleryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        idle();
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_2").getView()
                .findViewById(R.id.pictures_recycler_view);
    }

    /** Captions of the picture cells on screen, top first (bound in the large view only). */
    private static List<String> captions(RecyclerView list) {
        idle();
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView caption = list.getChildAt(i).findViewById(R.id.picture_caption_text);
            if (caption != null) {
                captions.add(caption.getText().toString());
            }
        }
        return captions;
    }

    /** The toolbar button with this content description. */
    private static View button(View toolbar, String description) {
        ArrayList<View> found = new ArrayList<>();
        toolbar.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Pulls the list down, as a user does to refresh it. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) {
        long now = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1200; y += 50) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    @After
    public void restoreRegion() {
        RegionManager.getInstance().setRegion(RegionManager.DEFAULT_REGION);
    }

    @Test
    public void browseGalleryFilterModePagingRefreshAndEmptyState() {
        // A new user of a region where no photo is featured sees the empty state.
        RegionManager.getInstance().setRegion(Region.enCA);
        AppRule.signUp();
        MainActivity main = galleryTab();
        View empty = ((View) list(main).getParent().getParent()).findViewById(R.id.empty_state_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        main.finish();
        RegionManager.getInstance().setRegion(Region.enUS);

        String tag = AppRule.unique("#browse");
        String[] captions = new String[51];
        for (int i = 0; i < captions.length; i++) {
            captions[i] = tag + " " + i;
        }
        donate("feed-families", captions);
        AppRule.signUp();

        main = galleryTab();
        RecyclerView list = list(main);
        View toolbar = main.findViewById(R.id.toolbar);
        // Featured (the default) in a grid under the featured header: the new photos are not featured.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(2, list.getAdapter().getItemViewType(0));
        button(toolbar, "grid").performClick();
        assertFalse(AppPreferences.isGalleryGridMode());
        assertFalse(captions(list).isEmpty());
        assertTrue(captions(list).stream().noneMatch(c -> c.startsWith(tag)));

        // All photos, newest first, 50 a page; the next page comes as the list scrolls to its end.
        Spinner spinner = findSpinner(toolbar);
        spinner.setSelection(1);
        for (int i = 0; i < 20; i++) { idle(); }
        System.out.println("filter " + AppPreferences.getGalleryFilter() + " count " + list.getAdapter().getItemCount() + " " + captions(list));
        waitFor(() -> captions(list).size() > 0 && captions(list).get(0).equals(tag + " 50"));
        assertEquals(1, AppPreferences.getGalleryFilter());
        assertEquals(50, list.getAdapter().getItemCount());
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() > 51);

        // Pull to refresh shows a photo donated since.
        donate("clean-water", tag + " new");
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        waitFor(() -> captions(list).size() > 0 && captions(list).get(0).equals(tag + " new"));

        // Filter and mode are kept for the next visit.
        MainActivity again = galleryTab();
        RecyclerView relist = list(again);
        waitFor(() -> captions(relist).size() > 0 && captions(relist).get(0).equals(tag + " new"));
        assertEquals(1, findSpinner(again.findViewById(R.id.toolbar)).getSelectedItemPosition());
    }

    private static Spinner findSpinner(View toolbar) {
        android.view.ViewGroup group = (android.view.ViewGroup) toolbar;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Spinner) {
                return (Spinner) group.getChildAt(i);
            }
        }
        throw new AssertionError("no spinner");
    }
}
