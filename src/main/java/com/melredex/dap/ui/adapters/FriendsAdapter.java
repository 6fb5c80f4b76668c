/*
 * Shows a list of users in a RecyclerView, each row with an avatar loaded by Glide, the username
 * and a line giving the photo count and the month and year the user was created. setUsers swaps
 * the whole list and redraws every row. A tap on a row is turned into the User at that row's
 * current adapter position and passed to the listener, if one was given.
 */
package com.melredex.dap.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.data.model.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

    /**
     * Held by reference, not copied; the same list backs the count, binding and click lookup, so
     * it must not change without a call to setUsers.
     */
    private List<User> users;
    private OnFriendClickListener listener;

    public FriendsAdapter(List<User> users, OnFriendClickListener listener) {
        this.users = users;
        this.listener = listener;
    }

    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_friend, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView avatar;
        TextView name;
        TextView donatedDescription;

        public FriendViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.user_avatar);
            name = itemView.findViewById(R.id.user_name);
            donatedDescription = itemView.findViewById(R.id.user_donated_description);

            itemView.setOnClickListener(this);
        }

        public void bind(User user) {
            Context context = avatar.getContext();

            // The avatar icon is shown both while loading and when the load fails, so a row never
            // keeps a previous user's picture.
            Glide.with(context).load(user.avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(avatar);

            name.setText(user.username);

            // "MMM yy" gives a short month name and a two-digit year in the device locale, e.g.
            // "Mar 21" in English.
            DateFormat monthYearFormat = new SimpleDateFormat("MMM yy", Locale.getDefault());

            // The singular string is chosen only for exactly one photo; zero and two or more take
            // the plural, and the string receives the count and the formatted date as its two
            // arguments.
            String descriptionText = context.getString((user.totalPhotos == 1 ? R.string.friend_donated_description_singular : R.string.friend_donated_description_plural),
                    user.totalPhotos,
                    monthYearFormat.format(user.created));
            // Html.fromHtml parses the formatted text as HTML, so markup in the string resources
            // is shown as styling.
            donatedDescription.setText(Html.fromHtml(descriptionText));
        }


        @Override
        public void onClick(View v) {

            // A removed or not yet laid out row reports NO_POSITION (-1); returning here keeps
            // users.get from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (listener != null)
                listener.onFriendClick(users.get(getAdapterPosition()));
        }
    }

    public interface OnFriendClickListener {
        void onFriendClick(User user);
    }
}
