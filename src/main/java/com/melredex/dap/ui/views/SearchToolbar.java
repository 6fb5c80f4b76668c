package com.melredex.dap.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melredex.dap.R;

/**
 * Toolbar of the gallery search, built in code: a close button, the query field, the number of
 * results and a grid toggle. Typing filters the suggestions, the keyboard's search action (or
 * setQuery) submits the query, and the close button ends the search.
 */
public class SearchToolbar extends Toolbar {
    SearchToolbarListener listener;
    EditText queryView;
    TextView resultCountView;
    ImageButton gridButton;

    public SearchToolbar(final Context context) {
        super(context);
        init();
    }

    public SearchToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        setNavigationContentDescription("close");
        setNavigationOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchClosed();
            }
        });

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);

        queryView = new EditText(getContext());
        queryView.setSingleLine(true);
        queryView.setInputType(InputType.TYPE_CLASS_TEXT);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryView.setHint(R.string.search_toolbar_hint);
        content.addView(queryView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        resultCountView = new TextView(getContext());
        resultCountView.setVisibility(GONE);
        content.addView(resultCountView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        gridButton = new ImageButton(getContext());
        gridButton.setBackground(null);
        gridButton.setContentDescription("grid");
        setGridMode(false);
        content.addView(gridButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(content, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.filterSuggestions(s.toString());
                    listener.showSuggestions(true);
                }
            }
        });
        queryView.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submit();
                return true;
            }
            return false;
        });
        gridButton.setOnClickListener(v -> {
            // Flipped before the callback, so the listener gets the new state.
            setGridMode(!v.isSelected());
            if (listener != null) {
                listener.onGridModeToggled(v.isSelected());
            }
        });
    }

    public void setSearchToolbarListener(final SearchToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the grid button's state without calling the listener, unlike a tap.
     */
    public void setGridMode(final boolean gridMode) {
        gridButton.setSelected(gridMode);
        // The button offers the other mode: large photos while in grid mode, the grid otherwise.
        gridButton.setImageResource(gridMode ? android.R.drawable.ic_menu_gallery : android.R.drawable.ic_dialog_dialer);
    }

    /**
     * Shows how many photos the submitted search found, e.g. "12 photos".
     */
    public void setResultCount(final int count) {
        resultCountView.setText(getResources().getQuantityString(R.plurals.search_toolbar_result_count, count, count));
        resultCountView.setVisibility(VISIBLE);
    }

    /**
     * Puts the text in the query field and submits it, as a picked suggestion does.
     */
    public void setQuery(final String query) {
        queryView.setText(query);
        queryView.setSelection(queryView.length());
        submit();
    }

    private void submit() {
        final String query = queryView.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
        queryView.clearFocus();
        if (listener != null) {
            listener.onSearchSubmitted(query);
        }
    }

    public interface SearchToolbarListener {
        void onSearchSubmitted(String term);

        void onSearchClosed();

        void onGridModeToggled(boolean enabled);

        void filterSuggestions(String text);

        void showSuggestions(boolean show);
    }
}
