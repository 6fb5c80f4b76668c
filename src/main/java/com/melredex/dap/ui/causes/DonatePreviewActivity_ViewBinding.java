/*
 * Fills DonatePreviewActivity's annotated view fields from a given root view and links the
 * thumbnail's click to onImageThumbnailClicked; unbind undoes both and can run only once.
 */
package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class DonatePreviewActivity_ViewBinding implements Unbinder {

    private DonatePreviewActivity target;

    /**
     * Kept apart from the typed field so unbind can clear its click listener.
     */
    private View imageThumbnailView;

    /**
     * Each field is looked up by its id under view; the string names the field, and for the
     * thumbnail also the method, tied to that binding.
     */
    public DonatePreviewActivity_ViewBinding(DonatePreviewActivity target, View view) {
        this.target = target;

        target.contentView = Utils.findRequiredView(view, R.id.content, "field 'contentView'");
        target.shareMessage = Utils.findRequiredViewAsType(view, R.id.message, "field 'shareMessage'", EditText.class);
        target.messageCount = Utils.findRequiredViewAsType(view, R.id.message_count, "field 'messageCount'", TextView.class);
        target.imageBannerThumbnail = Utils.findRequiredViewAsType(view, R.id.image_banner_thumbnail, "field 'imageBannerThumbnail'",
                                            RelativeLayout.class);
        // The thumbnail is fetched once as a plain View, then cast for the field and reused as the
        // click source.
        View thumbnailView = Utils.findRequiredView(view, R.id.image_thumbnail, "field 'imageThumbnail' and method " +
                                                               "'onImageThumbnailClicked'");
        target.imageThumbnail = Utils.castView(thumbnailView, R.id.image_thumbnail, "field 'imageThumbnail'", ImageView.class);
        imageThumbnailView = thumbnailView;
        // A click on the thumbnail calls the activity's onImageThumbnailClicked.
        thumbnailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImageThumbnailClicked();
            }
        });
        target.bannerPlaceholder = Utils.findRequiredViewAsType(view, R.id.photo_placeholder, "field 'bannerPlaceholder'", ImageView.class);
        target.stickyHashtagsContent = Utils.findRequiredView(view, R.id.sticky_hashtags_content, "field 'stickyHashtagsContent'");
        target.stickyHashtagsRecycler = Utils.findRequiredViewAsType(view, R.id.recycler_hashtags, "field 'stickyHashtagsRecycler'",
                                              RecyclerView.class);
        target.stickyHashtagsTitle = Utils.findRequiredViewAsType(view, R.id.sticky_hashtag_title, "field 'stickyHashtagsTitle'",
                                           TextView.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a second call throws IllegalStateException
        // instead of clearing again.
        DonatePreviewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail the check above.
        this.target = null;

        // Nulling every bound field stops the activity from holding on to views after unbinding.
        target.contentView = null;
        target.shareMessage = null;
        target.messageCount = null;
        target.imageBannerThumbnail = null;
        target.imageThumbnail = null;
        target.bannerPlaceholder = null;
        target.stickyHashtagsContent = null;
        target.stickyHashtagsRecycler = null;
        target.stickyHashtagsTitle = null;

        // Removing the listener drops the reference to target held by the click handler.
        imageThumbnailView.setOnClickListener(null);
        imageThumbnailView = null;
    }
}
