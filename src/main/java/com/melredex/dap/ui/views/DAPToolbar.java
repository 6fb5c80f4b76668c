package com.melredex.dap.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.ArrayRes;
import androidx.appcompat.widget.Toolbar;

import com.melredex.dap.R;
import com.melredex.dap.ui.adapters.FolderSpinnerAdapter;
import com.melredex.dap.ui.adapters.StringSpinnerAdapter;
import com.melredex.dap.ui.causes.Folder;

import java.util.List;

/**
 * The app's toolbar. Besides its title it holds a spinner and, at the end, grid and search buttons,
 * all built in code and hidden until a screen asks for them: setSpinnerArray shows the spinner with
 * the grid and search buttons (the gallery), setFolders shows the spinner alone (the album picker).
 */
public class DAPToolbar extends Toolbar {
    Spinner spinner;
    ImageButton gridButton;
    ImageButton searchButton;
    DAPToolbarListener listener;
    // True once setSpinnerArray has put the gallery's buttons beside the spinner.
    boolean showsGalleryButtons;

    public DAPToolbar(final Context context) {
        super(context);
        init();
    }

    public DAPToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DAPToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        spinner = new Spinner(getContext());
        spinner.setVisibility(GONE);
        addView(spinner, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        searchButton = addEndButton(android.R.drawable.ic_menu_search, "search");
        gridButton = addEndButton(android.R.drawable.ic_dialog_dialer, "grid");

        searchButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchClicked();
            }
        });
        gridButton.setOnClickListener(v -> {
            // Flipped before the callback, so the listener gets the new state.
            setGridMode(!v.isSelected());
            if (listener != null) {
                listener.onGridModeToggled(v.isSelected());
            }
        });
    }

    private ImageButton addEndButton(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackground(null);
        button.setContentDescription(description);
        button.setVisibility(GONE);
        addView(button, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        return button;
    }

    /**
     * Fills the spinner with a string array and shows it with the grid and search buttons, whose
     * clicks go to the listener.
     */
    public void setSpinnerArray(@ArrayRes final int arrayResource, final DAPToolbarListener listener) {
        this.listener = listener;
        spinner.setAdapter(new StringSpinnerAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(arrayResource)));
        showsGalleryButtons = true;
        setSpinnerVisibility(VISIBLE);
    }

    /**
     * Fills the spinner with the photo albums and shows it.
     */
    public void setFolders(final List<Folder> folders, final DAPToolbarListener listener) {
        this.listener = listener;
        spinner.setAdapter(new FolderSpinnerAdapter(getContext(), R.layout.layout_spinner_item, R.id.text1, folders));
        // Selected here, with no listener yet, so the first album is not reported as the user's change.
        spinner.setSelection(0, false);
        showsGalleryButtons = false;
        setSpinnerVisibility(VISIBLE);
    }

    public void setSpinnerOptionSelected(final int position) {
        spinner.setSelection(position);
    }

    public void setItemSelectedListener(final AdapterView.OnItemSelectedListener itemSelectedListener) {
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    public void setSpinnerEnabled(final boolean enabled) {
        spinner.setEnabled(enabled);
    }

    /**
     * Shows or hides the spinner, together with the grid and search buttons when setSpinnerArray
     * added them.
     */
    public void setSpinnerVisibility(final int visibility) {
        spinner.setVisibility(visibility);
        gridButton.setVisibility(showsGalleryButtons ? visibility : GONE);
        searchButton.setVisibility(showsGalleryButtons ? visibility : GONE);
    }

    /**
     * Sets the grid button's state without calling the listener, unlike a tap.
     */
    public void setGridMode(final boolean gridMode) {
        gridButton.setSelected(gridMode);
        // The button offers the other mode: large photos while in grid mode, the grid otherwise.
        gridButton.setImageResource(gridMode ? android.R.drawable.ic_menu_gallery : android.R.drawable.ic_dialog_dialer);
    }

    public void clearTitle() {
        setTitle("");
    }

    public interface DAPToolbarListener {
        default void onSearchClicked() {
        }

        default void onGridModeToggled(boolean enabled) {
        }

        default void onDone() {
        }
    }
}
