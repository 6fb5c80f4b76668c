/*
 * Shows a mixed list of rewards in a RecyclerView with two row types: an Achievement gets an image
 * row that can be tapped, and any other Reward gets a text row with an optional title.
 * getItemViewType picks the type from the reward's class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches on the holder's class. setRewards copies the given items
 * into the adapter's own list and redraws all rows. Achievement images load from the image URL and
 * fall back to the shareable image URL if that load fails.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Reward;
import com.melredex.dap.ui.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns one of these and onCreateViewHolder maps it back to
     * a layout and holder.
     */
    private static final int REWARD_TYPE_ACHIEVEMENT = 0;
    private static final int REWARD_TYPE_IMPACT = 1;

    /**
     * Owned by the adapter; setRewards clears and refills it, so the caller's list is never held.
     */
    private List<Reward> rewards = new ArrayList<>();
    private Context context;
    private OnRewardClickListener listener;

    public RewardsAdapter(Context context, OnRewardClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The wildcard lets a list of any Reward subtype, such as a List<Achievement>, be passed;
     * since the items are copied, later changes to the caller's list are not shown until
     * setRewards is called again.
     */
    public void setRewards(List<? extends Reward> rewards) {
        this.rewards.clear();
        this.rewards.addAll(rewards);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case REWARD_TYPE_ACHIEVEMENT:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_achievement, parent, false);
                return new AchievementViewHolder(view);
            case REWARD_TYPE_IMPACT:
                // view was declared in the first case and is reassigned here, because both cases
                // share the switch block's scope.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_impact, parent, false);
                return new ImpactViewHolder(view);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {

        Reward reward = rewards.get(position);

        // Only Achievement instances get the achievement row; every other Reward subclass falls
        // through to the impact row.
        if (reward instanceof Achievement) {
            return REWARD_TYPE_ACHIEVEMENT;
        }

        return REWARD_TYPE_IMPACT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Reward reward = rewards.get(position);

        // Dispatching on the holder works because RecyclerView builds holders from
        // getItemViewType, so an AchievementViewHolder is bound only at positions holding an
        // Achievement.
        if (holder instanceof AchievementViewHolder) {
            ((AchievementViewHolder)holder).bind(reward);
        } else {
            ((ImpactViewHolder)holder).bind(reward);
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public interface OnRewardClickListener {
        void onRewardClick(Reward reward);
    }

    public class AchievementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        CustomTextView message;

        public AchievementViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            message = itemView.findViewById(R.id.message);

            itemView.setOnClickListener(this);
        }

        public void bind(Reward reward) {
            message.setText(reward.getMessage());

            // DiskCacheStrategy.DATA keeps the downloaded source data on disk; the error request
            // runs only if the main load fails, and it fits the shareable image inside the view.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(reward.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(Glide.with(context).load(reward.getShareableImageUrl()).fitCenter());
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide apply its own failure handling, which falls back
                    // to the shareable image through the error request.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false here too lets Glide place the loaded drawable into the view
                    // itself.
                    return false;
                }
            });
            // The listener is attached before into, because into starts the request.
            requestBuilder.into(image);
        }

        @Override
        public void onClick(View v) {
            // A click on a holder that has lost its position (-1) is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onRewardClick(rewards.get(getAdapterPosition()));
            }
        }
    }

    /**
     * No click listener is set, so impact rows do not report taps.
     */
    public class ImpactViewHolder extends RecyclerView.ViewHolder {

        CustomTextView message;
        CustomTextView title;

        public ImpactViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.message);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(Reward reward) {
            message.setText(reward.getMessage());

            // The name is inserted into the with_impact string, and the title is hidden when there
            // is no name; setting visibility in both branches stops a recycled row from keeping
            // the previous reward's title.
            if (reward.getName() != null) {
                title.setText(String.format(context.getString(R.string.with_impact), reward.getName()));
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }
    }
}
