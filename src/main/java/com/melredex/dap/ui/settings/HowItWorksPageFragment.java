/*
 * Displays one walkthrough step: a title, a message, a step counter and an animated image. The
 * caller chooses all of them through the newInstance arguments, and they are applied once the
 * fragment's activity is created.
 */
package com.melredex.dap.ui.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melredex.dap.R;
import com.melredex.dap.ui.base.BaseFragment;

public class HowItWorksPageFragment extends BaseFragment {

    @BindView(R.id.main_image) ImageView mainImage;
    @BindView(R.id.bottom_title_text) TextView titleText;
    @BindView(R.id.bottom_message_text) TextView messageText;
    @BindView(R.id.top_progress_text) TextView progressText;

    /**
     * The values are stored as fragment arguments, so they are available again if the system
     * recreates the fragment. step is zero-based.
     */
    public static HowItWorksPageFragment newInstance(int step, int titleStringRes,
            int messageStringRes, int drawableRes) {
        HowItWorksPageFragment f = new HowItWorksPageFragment();
        Bundle args = new Bundle();
        args.putInt("step_extra", step);
        args.putInt("title_res_extra", titleStringRes);
        args.putInt("message_res_extra", messageStringRes);
        args.putInt("drawable_res_extra", drawableRes);
        f.setArguments(args);
        return f;
    }

    /**
     * Reads the arguments here, after onCreateView has inflated the layout, so the bound views
     * exist.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final int step = getArguments().getInt("step_extra");
        int titleRes = getArguments().getInt("title_res_extra");
        int messageRes = getArguments().getInt("message_res_extra");
        int drawableRes = getArguments().getInt("drawable_res_extra");

        titleText.setText(titleRes);
        messageText.setText(messageRes);
        // The counter is one-based, so step 0 is passed to the string as 1.
        progressText.setText(getString(R.string.scene_step_position_of_3, step + 1));
        // The drawable must be an AnimationDrawable for the cast below to succeed. Calling start
        // then begins playing its frames.
        mainImage.setImageResource(drawableRes);
        ((AnimationDrawable) mainImage.getDrawable()).start();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_it_works_animation, container, false);
    }
}
