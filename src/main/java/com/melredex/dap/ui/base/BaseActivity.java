package com.melredex.dap.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.melredex.dap.R;

/**
 * Base of the app's activities: binds the views of the content layout, installs toolbars, swaps
 * fragments, shows loading overlays over the content, and lets visible fragments handle back first.
 */
public class BaseActivity extends AppCompatActivity {

    private View loadingView;
    private View loadingOverlayView;

    /**
     * Binds the activity's @BindView fields and listeners as soon as its layout is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    /**
     * Covers the content with a progress overlay that also swallows touches, until hideLoading.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = getLayoutInflater().inflate(R.layout.layout_loading_overlay, getContentRoot(), false);
            getContentRoot().addView(loadingView);
        }
    }

    /**
     * Removes the progress overlay and any overlay from showLoadingOverlay.
     */
    public void hideLoading() {
        if (loadingView != null) {
            getContentRoot().removeView(loadingView);
            loadingView = null;
        }
        if (loadingOverlayView != null) {
            getContentRoot().removeView(loadingOverlayView);
            loadingOverlayView = null;
        }
    }

    /**
     * Covers the content with the given layout and runs the animation-list drawable in its
     * R.id.loading_animation image view; hideLoading removes it.
     */
    public void showLoadingOverlay(int layoutRes, int animDrawableRes) {
        if (loadingOverlayView != null) {
            getContentRoot().removeView(loadingOverlayView);
        }
        loadingOverlayView = getLayoutInflater().inflate(layoutRes, getContentRoot(), false);
        loadingOverlayView.setClickable(true);
        getContentRoot().addView(loadingOverlayView);

        ImageView animationView = loadingOverlayView.findViewById(R.id.loading_animation);
        animationView.setImageResource(animDrawableRes);
        Drawable drawable = animationView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack, int containerId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * A visible BaseFragment that consumes the press (e.g. the gallery leaving large-photo mode)
     * stops it here; otherwise the activity handles back as usual.
     */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).consumesBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private ViewGroup getContentRoot() {
        return findViewById(android.R.id.content);
    }
}
