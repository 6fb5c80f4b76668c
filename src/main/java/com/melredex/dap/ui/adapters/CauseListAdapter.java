/*
 * Shows a list of causes as cards. onCreateViewHolder inflates one card layout per holder, and
 * onBindViewHolder passes the cause at that position to CauseCardHolder.bind, which fills the
 * text, progress line, banner, donate button state and image. The adapter holds the cause list and
 * the current user as shared state, and setCauses or setUser replace them and redraw every card.
 * Taps on the card or its donate button go through the holder's onClick to the CauseClickListener
 * set with setListener, and they are dropped while no listener is set.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.User;

import java.util.List;

public class CauseListAdapter extends RecyclerView.Adapter<CauseListAdapter.CauseCardHolder> {

    private Context context;
    /**
     * getItemCount, onBindViewHolder and the holder's onClick all read this list, so it must not
     * be null once the adapter is attached.
     */
    private List<Cause> causes;
    /**
     * Null until setUser is called; bind passes it to Cause.userCanDonate to decide whether the
     * donate button is enabled.
     */
    private User user;

    // click listener to be set by activities
    private CauseClickListener listener;

    public CauseListAdapter(Context context, List<Cause> causes) {
        this.context = context;
        this.causes = causes;
    }

    public void setListener(CauseClickListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the given list object itself rather than copying it, and redraws all rows because no
     * per-item difference is computed.
     */
    public void setCauses(List<Cause> causes) {
        this.causes = causes;
        notifyDataSetChanged();
    }


    @Override
    public CauseCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cause, parent, false);
        return new CauseCardHolder(view);
    }

    /**
     * Redraws every card because each card's donate button state depends on this user.
     */
    public void setUser(User user) {
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return causes.size();
    }

    @Override
    public void onBindViewHolder(CauseCardHolder holder, int position) {
        holder.bind(causes.get(position));
    }

    /**
     * Looks up the card's views once, and serves as the click listener for both the whole card and
     * its donate button.
     */
    public class CauseCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView card;
        TextView titleText;
        TextView shortDescriptionText;
        TextView goalHeadlineText;
        ImageView imageView;
        ImageButton donateButton;
        View bannerLayout;
        TextView bannerText;
        ImageView bannerIcon;

        public CauseCardHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            titleText = itemView.findViewById(R.id.title);
            shortDescriptionText = itemView.findViewById(R.id.short_description);
            goalHeadlineText = itemView.findViewById(R.id.goal_headline);
            imageView = itemView.findViewById(R.id.cause_image);
            donateButton = itemView.findViewById(R.id.donate_button);
            bannerLayout = itemView.findViewById(R.id.cause_banner);
            bannerText = itemView.findViewById(R.id.banner_text);
            bannerIcon = itemView.findViewById(R.id.banner_icon);

            donateButton.setOnClickListener(this);
            card.setOnClickListener(this);
        }

        public void bind(Cause cause) {
            titleText.setText(cause.causeOwner);
            shortDescriptionText.setText(cause.causeStatement);

            // get progress for the current cause
            String goalText = cause.getProgressMessage(context);
            goalHeadlineText.setText(Html.fromHtml(goalText));

            // setup the banner view
            if (cause.isExpiring()) {
                // Only the first matching case shows a banner, so a cause that is both expiring
                // and surge shows the days-left text. Each branch sets visibility explicitly
                // because a recycled holder still carries the previous cause's banner state.
                bannerLayout.setVisibility(View.VISIBLE);
                bannerIcon.setVisibility(View.VISIBLE);
                bannerIcon.setImageResource(R.drawable.ic_time_left);
                bannerText.setText(context.getString(R.string.banner_days_left, cause.daysLeft));
            } else if (cause.isGlobalCitizen()) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerIcon.setVisibility(View.GONE);
                bannerText.setText(R.string.banner_global_citizen);
            } else if (cause.isSurge()) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerIcon.setVisibility(View.VISIBLE);
                bannerIcon.setImageResource(R.drawable.ic_surge_cause);
                bannerText.setText(R.string.banner_surge);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }

            // disable button if user cannot donate
            donateButton.setEnabled(cause.userCanDonate(user));

            // DiskCacheStrategy.DATA caches the downloaded source data on disk. dontAnimate skips
            // Glide's transition, so a recycled cell swaps its image with no crossfade.
            Glide.with(context)
                    .load(cause.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .into(imageView);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, so the listener gets the cause
            // now shown in this card. A card tap also passes the card view so the caller can use
            // it as a shared element.
            if (CauseListAdapter.this.listener != null) {
                if (view == donateButton) {
                    CauseListAdapter.this.listener.onDonateClick(causes.get(getAdapterPosition()));
                } else if (view == card) {
                    CauseListAdapter.this.listener.onCauseClick(causes.get(getAdapterPosition()), view);
                }
            }
        }
    }

    // click listener with callbacks needed to be implemented by activities
    public interface CauseClickListener {
        void onDonateClick(Cause cause);

        void onCauseClick(Cause cause, View sharedView);
    }
}
