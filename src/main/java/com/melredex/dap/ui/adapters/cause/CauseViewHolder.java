/*
 * Shows one cause row inside an expanded year group. The constructor looks up the three views once
 * per holder, and bind() refills them each time the row is reused for another Cause.
 */
package com.melredex.dap.ui.adapters.cause;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.text.NumberFormat;

public class CauseViewHolder extends ChildViewHolder{

    private TextView causeName;

    private TextView causeMessage;

    private TextView photosDonatedMessage;
    /**
     * Kept from the item view so that bind() can format the string resource.
     */
    private Context context;

    public CauseViewHolder(View itemView) {
        super(itemView);

        causeName = itemView.findViewById(R.id.cause_name);
        causeMessage = itemView.findViewById(R.id.cause_message);
        photosDonatedMessage = itemView.findViewById(R.id.photos_donated_message);

        context =  itemView.getContext();
    }

    public void bind(Cause cause) {
        causeName.setText(cause.name);
        causeMessage.setText(cause.getImpactMessage());
        // The photo count is formatted with the default locale's grouping (12345 becomes "12,345"
        // in English) and substituted into a string resource that Html.fromHtml renders, so any
        // markup in that resource takes effect.
        photosDonatedMessage.setText(Html.fromHtml(context.getString(R.string.photos_donated_bold,
                NumberFormat.getInstance().format(cause.currentGoalPictures))));
    }
}
