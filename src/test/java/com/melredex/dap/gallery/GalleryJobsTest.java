package com.melredex.dap.gallery;

import static com.melredex.dap.testing.AppRule.idle;
import static com.melredex.dap.testing.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.causes.CauseDetailActivity;
import com.melredex.dap.ui.gallery.CausePhotosActivity;
import com.melredex.dap.ui.gallery.FlagPhotoActivity;
import com.melredex.dap.ui.gallery.GallerySearchActivity;
import com.melredex.dap.ui.gallery.UserGalleryActivity;
import com.melredex.dap.util.RegionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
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
        User user = AppRule.signUp();
        give(slug, captions);
        return user;
    }

    /** The current user donates one picture per caption to the cause with that slug. */
    private static void give(String slug, String... captions) {
        Cause cause = DataRepository.getInstance().fetchCauses(false).blockingGet().stream()
                .filter(c -> slug.equals(c.slug)).findFirst().get();
        for (String caption : captions) {
            DataRepository.getInstance().donate(cause, caption, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                    false, false).blockingGet();
        }
    }

    /** Captions for a page of photos and one more: the tag, then 0 (the oldest) to 50. */
    private static String[] pageAndOne(String tag) {
        String[] captions = new String[51];
        for (int i = 0; i < captions.length; i++) {
            captions[i] = tag + " " + i;
        }
        return captions;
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
        return texts(list, R.id.picture_caption_text);
    }

    /** The toolbar button with this content description. */
    private static View button(View toolbar, String description) {
        ArrayList<View> found = new ArrayList<>();
        toolbar.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** What a pull on the list runs (Robolectric draws no frames, so the pull's animation never ends). */
    private static void pullToRefresh(RecyclerView list) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getParent(), "mListener")).onRefresh();
    }

    /** The gallery tab in the large view of all photos, as a user left it. */
    private static MainActivity allPhotosLarge() {
        AppPreferences.setGalleryFilter(1);
        AppPreferences.setGalleryGridMode(false);
        return galleryTab();
    }

    /** The list cell showing the picture with this caption (any picture for null), scrolling down to it. */
    private static View cell(RecyclerView list, String caption) {
        View[] cell = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.picture_caption_text);
                if (text != null && (caption == null || caption.contentEquals(text.getText()))) {
                    cell[0] = list.getChildAt(i);
                    // Until the list has laid out its last change, the cell has no position.
                    return list.getChildAdapterPosition(cell[0]) >= 0;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
        return cell[0];
    }

    /** Waits until the list's row at this position shows the picture with this caption. */
    private static void waitForRow(RecyclerView list, int position, String caption) {
        waitFor(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null
                    && caption.contentEquals(((TextView) row.itemView.findViewById(R.id.picture_caption_text)).getText());
        });
    }

    private static Picture picture(String tag) {
        return DataRepository.getInstance().getPicturesWithCount(tag, 0, 50).blockingGet().first.get(0);
    }

    /** The kinds of rows in the list: 2 count header, 0 cause title, 1 photo. */
    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** Texts of the views with this id in the list's cells on screen, top first. */
    private static List<String> texts(RecyclerView list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The first view of this type under root, other than the ones skipped. */
    private static <T extends View> T findView(View root, Class<T> type, View... skip) {
        if (type.isInstance(root) && !Arrays.asList(skip).contains(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    @After
    public void restoreRegion() {
        RegionManager.getInstance().setRegion(RegionManager.DEFAULT_REGION);
    }

    @Test
    public void browseGalleryFilterModePagingRefreshAndEmptyState() {
        String tag = AppRule.unique("#browse");
        donate("feed-families", pageAndOne(tag));
        AppRule.signUp();

        MainActivity main = galleryTab();
        RecyclerView list = list(main);
        View toolbar = main.findViewById(R.id.toolbar);
        // Featured (the default) in a grid under the featured header: the new photos are not featured.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(2, list.getAdapter().getItemViewType(0));
        // A photo tapped in the grid opens the large view; back returns to the grid.
        cell(list, null).findViewById(R.id.photo_view).performClick();
        assertFalse(AppPreferences.isGalleryGridMode());
        main.onBackPressed();
        assertTrue(AppPreferences.isGalleryGridMode());
        button(toolbar, "grid").performClick();
        assertFalse(AppPreferences.isGalleryGridMode());
        assertFalse(captions(list).isEmpty());
        assertTrue(captions(list).stream().noneMatch(c -> c.startsWith(tag)));

        // All photos, newest first, 50 a page; the next page comes as the list scrolls to its end.
        Spinner spinner = findView(toolbar, Spinner.class);
        waitFor(spinner::isEnabled);
        spinner.setSelection(1);
        waitForRow(list, 0, tag + " 50");
        assertEquals(1, AppPreferences.getGalleryFilter());
        assertEquals(50, list.getAdapter().getItemCount());
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() > 51);

        // Pull to refresh shows a photo donated since.
        donate("clean-water", tag + " new");
        list.scrollToPosition(0);
        idle();
        pullToRefresh(list);
        waitForRow(list, 0, tag + " new");

        // Filter and mode are kept for the next visit.
        MainActivity again = galleryTab();
        RecyclerView relist = list(again);
        waitForRow(relist, 0, tag + " new");
        assertEquals(1, findView(again.findViewById(R.id.toolbar), Spinner.class).getSelectedItemPosition());

        // A new user of a region without photos sees the empty state under all photos.
        RegionManager.getInstance().setRegion(Region.jaJP);
        AppRule.signUp();
        main = galleryTab();
        View empty = ((View) list(main).getParent().getParent()).findViewById(R.id.empty_state_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void browseCausePhotos() {
        String tag = AppRule.unique("#cause");
        donate("books-for-kids", pageAndOne(tag));
        donate("clean-water", tag + " other cause");
        Cause cause = DataRepository.getInstance().fetchCauses(false).blockingGet().stream()
                .filter(c -> "books-for-kids".equals(c.slug)).findFirst().get();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CauseDetailActivity.class)
                .putExtra("extra_cause", (Serializable) cause);
        Robolectric.buildActivity(CauseDetailActivity.class, detail).setup().get()
                .findViewById(R.id.see_all_photos).performClick();
        CausePhotosActivity photos = AppRule.next(CausePhotosActivity.class);
        RecyclerView list = photos.findViewById(R.id.pictures_recycler_view);
        // The cause's header, then its first 50 photos (and a loading row when the page came before the
        // list's first frame).
        waitFor(() -> list.getAdapter().getItemCount() >= 51);

        // The toolbar's toggle shows the large view of this cause's photos, newest first.
        photos.findViewById(R.id.daptoolbar_grid_button).performClick();
        assertFalse(AppPreferences.isGalleryGridMode());
        waitForRow(list, 1, tag + " 50");
        list.scrollToPosition(50);
        waitFor(() -> list.getAdapter().getItemCount() > 52);

        // Pull to refresh starts again from the first page.
        list.scrollToPosition(0);
        idle();
        pullToRefresh(list);
        waitFor(() -> list.getAdapter().getItemCount() <= 52);

        // A photo flagged from here leaves this list.
        cell(list, tag + " 49").findViewById(R.id.flag_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(photos).getNextStartedActivityForResult();
        FlagPhotoActivity flag = Robolectric.buildActivity(FlagPhotoActivity.class, started.intent).setup().get();
        ((Spinner) flag.findViewById(R.id.flag_reason)).setSelection(1);
        idle();
        flag.findViewById(R.id.flag_it_button).performClick();
        waitFor(flag::isFinishing);
        shadowOf(photos).receiveResult(started.intent, shadowOf(flag).getResultCode(), shadowOf(flag).getResultIntent());
        waitFor(() -> !captions(list).contains(tag + " 49"));
        list.scrollToPosition(0);
        waitForRow(list, 1, tag + " 50");
        // The next page starts with the photo after the last one shown.
        cell(list, tag + " 0");
    }

    @Test
    public void searchPhotosByTag() {
        String tag = AppRule.unique("#search");
        donate("clean-water", "Rain " + tag);
        AppRule.signUp();
        MainActivity main = galleryTab();
        button(main.findViewById(R.id.toolbar), "search").performClick();
        GallerySearchActivity search = AppRule.next(GallerySearchActivity.class);
        RecyclerView suggestions = search.findViewById(R.id.suggestion_recyclerview);
        RecyclerView results = search.findViewById(R.id.pictures_recycler_view);
        waitFor(() -> suggestions.getChildCount() > 0);

        // Typing filters the cause tags; a row tapped before the list is laid out again does
        // nothing; picking one searches it and shows the count.
        EditText query = findView(search.findViewById(R.id.toolbar), EditText.class);
        query.setText("CLEAN");
        suggestions.getChildAt(0).performClick();
        idle();
        assertEquals("CLEAN", query.getText().toString());
        assertEquals(Arrays.asList("#cleanwater"), texts(suggestions, R.id.suggestion_text));
        suggestions.getChildAt(0).performClick();
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, suggestions.getVisibility());
        int total = DataRepository.getInstance().getPicturesWithCount("#cleanwater", 0, 50).blockingGet().second;
        TextView count = findView(search.findViewById(R.id.toolbar), TextView.class, query);
        assertEquals(total + " photos", count.getText().toString());

        // A typed tag, submitted from the keyboard, finds the one photo that carries it.
        query.setText(tag);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "1 photo".contentEquals(count.getText()));
        assertEquals(1, results.getAdapter().getItemCount());
        button(search.findViewById(R.id.toolbar), "grid").performClick();
        assertEquals("Rain " + tag, captions(results).get(0));
        button(search.findViewById(R.id.toolbar), "close").performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void sharePhotoSendsItsShareLink() {
        String tag = AppRule.unique("#share");
        donate("clean-water", tag);
        AppRule.signUp();
        MainActivity main = allPhotosLarge();
        cell(list(main), tag).findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(picture(tag).shareUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void flagPhotoReportsItAndDropsItFromTheGallery() {
        String tag = AppRule.unique("#flag");
        donate("clean-water", pageAndOne(tag));
        donate("feed-families", tag + " mine");
        MainActivity main = allPhotosLarge();
        RecyclerView list = list(main);
        // Own photos show no flag button.
        assertEquals(View.GONE, cell(list, tag + " mine").findViewById(R.id.flag_button).getVisibility());
        View theirs = cell(list, tag + " 50").findViewById(R.id.flag_button);
        assertEquals(View.VISIBLE, theirs.getVisibility());
        int before = list.getAdapter().getItemCount();
        theirs.performClick();
        FlagPhotoActivity flag = AppRule.next(FlagPhotoActivity.class);
        View button = flag.findViewById(R.id.flag_it_button);
        EditText other = flag.findViewById(R.id.another_reason);
        Spinner reasons = flag.findViewById(R.id.flag_reason);

        // No reason keeps the button off; "another reason" needs its text.
        assertFalse(button.isEnabled());
        reasons.setSelection(reasons.getCount() - 1);
        idle();
        assertEquals(View.VISIBLE, other.getVisibility());
        assertFalse(button.isEnabled());
        other.setText("Not a photo of the day");
        assertTrue(button.isEnabled());
        other.setText("");
        assertFalse(button.isEnabled());
        other.setText("Not a photo of the day");
        button.performClick();
        waitFor(flag::isFinishing);

        // The server holds the flag and the photo leaves the gallery.
        waitFor(() -> list.getAdapter().getItemCount() == before - 1 && !captions(list).contains(tag + " 50"));
        // Paging on, the next page starts with the photo after the last one shown.
        cell(list, tag + " 1");
        AppRule.signUp();
        assertEquals(1, picture(tag + " 50").totalFlags);
    }

    @Test
    public void flagWhenLoggedOutLeadsToMainAtTheProfileTab() {
        MainActivity main = allPhotosLarge();
        RecyclerView list = list(main);
        cell(list, null).findViewById(R.id.flag_button).performClick();
        MainActivity next = AppRule.next(MainActivity.class);
        assertEquals(1, next.getIntent().getIntExtra("tab_extra", -1));
        assertEquals(View.VISIBLE, next.findViewById(R.id.main_guest_view).getVisibility());
    }

    @Test
    public void seeUsersPhotosFromAPhotoAndOwnFromTheProfile() {
        String tag = AppRule.unique("#user");
        User donor = donate("feed-families", tag + " 1", tag + " 2");
        give("clean-water", tag + " 3");
        User me = donate("books-for-kids", tag + " mine");

        // A photo's user name opens that user's header and photos, grouped by cause under a count.
        MainActivity main = allPhotosLarge();
        cell(list(main), tag + " 3").findViewById(R.id.username_text).performClick();
        UserGalleryActivity gallery = AppRule.next(UserGalleryActivity.class);
        TextView name = gallery.findViewById(R.id.profile_name);
        RecyclerView photos = gallery.findViewById(R.id.pictures_recycler_view);
        waitFor(() -> photos.getAdapter().getItemCount() == 6 && donor.username.contentEquals(name.getText()));
        idle();
        assertEquals(Arrays.asList(2, 0, 1, 0, 1, 1), viewTypes(photos));
        assertEquals("2 causes helped", texts(photos, R.id.causes_helped).get(0));
        assertEquals("Clean Water Week", texts(photos, R.id.cause_title).get(0));

        // The profile's photo count opens one's own.
        MainActivity profile = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) profile.findViewById(R.id.main_tabs)).getTabAt(1).select();
        TextView myName = profile.findViewById(R.id.profile_name);
        waitFor(() -> me.username.contentEquals(myName.getText()));
        profile.findViewById(R.id.photos_donated_container).performClick();
        UserGalleryActivity mine = AppRule.next(UserGalleryActivity.class);
        RecyclerView myPhotos = mine.findViewById(R.id.pictures_recycler_view);
        waitFor(() -> myPhotos.getAdapter().getItemCount() == 3);
        idle();
        assertEquals("Books for Kids", texts(myPhotos, R.id.cause_title).get(0));
    }
}
