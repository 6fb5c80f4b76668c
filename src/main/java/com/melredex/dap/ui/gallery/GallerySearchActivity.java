/*
 * Hosts gallery search: a search toolbar, a tag suggestion list and a GallerySearchFragment
 * declared in the layout. Suggestions are loaded once from DataRepository and filtered as the
 * toolbar reports text; picking one fills the toolbar query. A submitted term is logged, passed to
 * the fragment's search and hides the suggestions. The fragment reports its result count and mode
 * changes back through GallerySearchFragmentListener, while toolbar grid toggles are forwarded to
 * the fragment, so the toolbar and list stay in the same mode in both directions.
 */
package com.melredex.dap.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.adapters.SuggestionsAdapter;
import com.melredex.dap.ui.views.SearchToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GallerySearchActivity extends BaseActivity implements
        SearchToolbar.SearchToolbarListener,
        SuggestionsAdapter.OnSuggestionClickListener,
        GallerySearchFragment.GallerySearchFragmentListener{

    /**
     * Found in onCreate from the layout; it is null before then and is used by the search and grid
     * toggle callbacks.
     */
    GallerySearchFragment searchFragment;
    @BindView(R.id.suggestion_recyclerview)
    RecyclerView mSuggestionRecyclerView;
    @BindView(R.id.toolbar)
    SearchToolbar mSearchToolbar;
    SuggestionsAdapter suggestionAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, GallerySearchActivity.class);
        context.startActivity(starter);
    }

    /**
     * Load and configure the suggestions recycler view
     */
    private void setupSuggestions() {
        // The adapter starts empty and is filled when the tags arrive.
        suggestionAdapter = new SuggestionsAdapter(new ArrayList<>(), this);
        mSuggestionRecyclerView.setAdapter(suggestionAdapter);
        mSuggestionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuggestionRecyclerView.setHasFixedSize(true);
        DataRepository.getInstance().getSearchTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> suggestionAdapter.setSuggestions(list), error -> {
                    error.printStackTrace();
                });
    }

    private void setupSearchToolbar() {
        mSearchToolbar.setSearchToolbarListener(this);
        // Grid mode here matches the grid mode the fragment applies during its own setup.
        mSearchToolbar.setGridMode(true);
    }

    @Override
    public void onSearchSubmitted(String term) {
        LocalyticsEvent localyticsEvent = Analytics.getInstance().newEvent("Search");
        localyticsEvent.addAttribute("Term", term);
        localyticsEvent.dispatch();

        // search replaces any earlier results with the first page for this term.
        searchFragment.search(term);
        mSuggestionRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchClosed() {
        finish();
    }

    @Override
    public void onResultCountChanged(int count) {
        mSearchToolbar.setResultCount(count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_search);

        // setContentView must run first because the fragment comes from that layout; it is looked
        // up before the toolbar listener is set, so toolbar callbacks always find it.
        searchFragment = (GallerySearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        setupSearchToolbar();
        setupSuggestions();
    }

    @Override
    public void onGridModeChanged(boolean enabled) {
        // Mirrors a change that started in the fragment, such as a picture click, without applying
        // it to the fragment again.
        mSearchToolbar.setGridMode(enabled);
    }

    /**
     * Called when the grid mode is toggled
     * @param enabled true if grid mode is requested, false for large photo mode
     */
    @Override
    public void onGridModeToggled(boolean enabled) {
        searchFragment.applyGridMode(enabled);
    }

    @Override
    public void onSuggestionClick(String suggestion, int position) {
        mSearchToolbar.setQuery(suggestion);
    }

    @Override
    public void filterSuggestions(String text) {
        suggestionAdapter.filter(text);
    }

    @Override
    public void showSuggestions(boolean show) {
        // Only shows the list; it is hidden when a search is submitted.
        if (show) {
            mSuggestionRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
