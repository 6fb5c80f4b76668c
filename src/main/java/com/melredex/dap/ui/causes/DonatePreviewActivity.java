/*
 * Shows a preview step before donating: the bitmap given to start appears as a thumbnail, the user
 * writes a message of at most 115 characters, and a horizontal strip of suggested hashtags can be
 * tapped to insert them into that message. start puts the bitmap in a static field and the cause
 * and hashtags in intent extras, which onCreate reads back. Hashtags come from the extra or, when
 * it is absent, from DataRepository. The first tap on the message field, or the first hashtag tap,
 * replaces the message with the cause's tags. The toolbar's next button passes cause, bitmap and
 * message on to DonateShareActivity.
 */
package com.melredex.dap.ui.causes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.StickyHashtag;
import com.melredex.dap.ui.adapters.HashtagAdapter;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.DAPCausePhotosToolbar;
import com.melredex.dap.util.AnimationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

/**
 * This activity allows user to edit the original hashtags, and add a message for donation.
 */
public class DonatePreviewActivity extends BaseActivity implements HashtagAdapter.OnHashtagRemovedListener,
                                                                   DAPCausePhotosToolbar.CausePhotosListener {

    private static final String TAG = DonatePreviewActivity.class.getSimpleName();

    //region View Members

    @BindView(R.id.content)
    View contentView;

    @BindView(R.id.message)
    EditText shareMessage;

    @BindView(R.id.message_count)
    TextView messageCount;

    @BindView(R.id.image_banner_thumbnail)
    RelativeLayout imageBannerThumbnail;

    @BindView(R.id.image_thumbnail)
    ImageView imageThumbnail;

    @BindView(R.id.photo_placeholder)
    ImageView bannerPlaceholder;

    @BindView(R.id.sticky_hashtags_content)
    View stickyHashtagsContent;

    @BindView(R.id.recycler_hashtags)
    RecyclerView stickyHashtagsRecycler;

    @BindView(R.id.sticky_hashtag_title)
    TextView stickyHashtagsTitle;

    //endregion View Members

    //region Member fields

    private static Bitmap sharedBitmap;

    /**
     * Read from the "cause_extra" intent extra; stays null when that extra is missing, which
     * prefillShareMessage and onImageThumbnailClicked check for.
     */
    private Cause cause;

    private StickyHashtag stickyHashtag;

    private Disposable stickyHashtagDisposable;

    /**
     * Keeps the character counter in step with the message; only afterTextChanged does any work.
     */
    private TextWatcher messageWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // NO-OP
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The LengthFilter set in onCreate caps this at 115, so for example "hi" shows 2 of
            // 115 in grey and only a full message turns the counter to the accent colour.
            int length = s.toString().length();

            messageCount.setText(getString(R.string.message_count, length, 115));
            if (length == 115) {
                messageCount.setTextColor(ContextCompat.getColor(DonatePreviewActivity.this, R.color.colorAccent));
            } else {
                messageCount.setTextColor(ContextCompat.getColor(DonatePreviewActivity.this,
                                                                 R.color.medium_grey));
            }

            // Fires on every edit, including text set by prefillShareMessage and hashtags inserted
            // by onHashtagRemoved, not only on typing.
            Analytics.getInstance().addEventBooleanAttribute("Photo Shared & Donated",
                                                             "Original Description/Hashtags Modified",
                                                             true);
        }
    };

    private DAPCausePhotosToolbar toolbar;

    //endregion Member fields

    //region Private Methods

    private void fetchStickyHashtag() {
        // Requests the hashtags for the current cause and hands the result to showStickyHashtags;
        // a failure is only printed, so the hashtag strip keeps its layout state.
        stickyHashtagDisposable = DataRepository.getInstance()
                      .getStickyHashtag(cause)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(this::showStickyHashtags, Throwable::printStackTrace);
    }

    private void prefillShareMessage() {
        // Removing the listener makes the prefill happen once, so later taps on the field keep
        // what the user has written.
        shareMessage.setOnClickListener(null);
        if (cause != null) {
            // Replaces any existing text with the cause's tags, which also runs the watcher and
            // updates the counter.
            shareMessage.setText(cause.tags);
        }
    }

    //endregion Private Methods

    //region Interface implementation

    @Override
    public void onNextClicked() {
        Log.d(TAG, shareMessage.getText().toString());
        // The message is read at click time, so it includes any hashtags inserted so far.
        DonateShareActivity.launch(this,
                                   cause,
                                   sharedBitmap,
                                   shareMessage.getText().toString(),
                                   stickyHashtag);
    }

    @Override
    public void onBackPressed() {
        // The Cancel attribute is recorded after the default back handling, matching the toolbar
        // home path in onOptionsItemSelected.
        super.onBackPressed();
        Analytics.getInstance()
                 .addEventBooleanAttribute("Photo Shared & Donated",
                                           "Cancel", true);

    }

    //endregion Interface implementation

    //region Superclass Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donate_preview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle(getString(R.string.donate_preview_title));
        }

        toolbar.setListener(this);
        toolbar.showNextButtonMode();

        // sharedBitmap is only set by start, so an instance created another way, with no bitmap,
        // is closed.
        if (sharedBitmap == null) {
            finish();
        }

        // The key must match the one start uses; without it cause stays null and the banner
        // placeholder is left unloaded.
        if (getIntent().hasExtra("cause_extra")) {
            cause = (Cause) getIntent().getSerializableExtra("cause_extra");
            Glide.with(this)
                 .load(cause.bannerImageBottomUrl)
                 .fitCenter()
                 .error(R.drawable.ic_photo_banner_bottom_placeholder)
                 .into(bannerPlaceholder);
        }

        imageThumbnail.setImageBitmap(sharedBitmap);

        // The 115 limit must match the number used for the counter text and colour check in
        // messageWatcher.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(115);
        shareMessage.setFilters(filterArray);

        shareMessage.addTextChangedListener(messageWatcher);
        // The watcher has not fired yet, so the counter is filled once here with 0 as the length.
        messageCount.setText(getString(R.string.message_count, 0, 115));

        // The first tap fills the message with the cause's tags; see prefillShareMessage.
        shareMessage.setOnClickListener(view -> prefillShareMessage());

        // Hashtags passed in by start are shown at once; only when none were passed are they
        // fetched.
        StickyHashtag tags = (StickyHashtag) getIntent().getSerializableExtra("sticky_hashtag_extra");
        if (tags != null) {
            showStickyHashtags(tags);
        } else {
            fetchStickyHashtag();
        }
    }

    @OnClick(R.id.image_thumbnail)
    void onImageThumbnailClicked() {
        // Opening the viewer needs the cause's banner URL, so nothing happens without a cause.
        if (cause != null) {
            PhotoViewerActivity.launch(this, sharedBitmap, cause.bannerImageBottomUrl, imageThumbnail);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button logs Cancel and closes; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            Analytics.getInstance()
                     .addEventBooleanAttribute("Photo Shared & Donated",
                                               "Cancel", true);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (stickyHashtagDisposable != null) stickyHashtagDisposable.dispose();
        super.onDestroy();
    }

    //endregion

    private void showStickyHashtags(StickyHashtag tags) {
        // The adapter reports taps back through onHashtagRemoved, since this activity is its
        // listener.
        HashtagAdapter adapter = new HashtagAdapter(tags, this);
        stickyHashtagsRecycler.setAdapter(adapter);
        stickyHashtagsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Both branches align title and list to the start; they differ only in the title text.
        if (tags.isNewUser) {
            stickyHashtagsTitle.setText(getString(R.string.recent_hashtags));
            stickyHashtagsTitle.setGravity(Gravity.START);
            setViewGravity(stickyHashtagsRecycler, Gravity.START);

        } else {
            stickyHashtagsTitle.setText(getString(R.string.add_hashtags));
            stickyHashtagsTitle.setGravity(Gravity.START);
            setViewGravity(stickyHashtagsRecycler, Gravity.START);
        }
        // An empty tag list hides the whole strip, title included.
        stickyHashtagsContent.setVisibility(tags.tags.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setViewGravity(View view, int gravity) {
        // The cast requires the view's parent to be a LinearLayout, or this throws
        // ClassCastException.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        titleParams.gravity = gravity;
        // Only CENTER gets WRAP_CONTENT; any other gravity, such as the START used here, makes the
        // view fill its parent's width.
        titleParams.width = gravity == Gravity.CENTER ? LinearLayout.LayoutParams.WRAP_CONTENT :
                            LinearLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(titleParams);
    }

    public static void start(Context context, Cause cause, Bitmap bitmap, StickyHashtag tag) {
        Intent i = new Intent(context, DonatePreviewActivity.class);
        // Keys must match those read in onCreate; the bitmap travels through the static field
        // instead, so it must be set before startActivity.
        i.putExtra("cause_extra", (Serializable) cause);
        i.putExtra("sticky_hashtag_extra", tag);
        sharedBitmap = bitmap;
        context.startActivity(i);
    }

    @Override
    public void onGridToggled(boolean isGrid) {
        // NoOp
    }

    @Override
    public void onHashtagRemoved(StickyHashtag.Hashtag hashtag, int remainingNumber) {
        // The strip collapses once its last tag has been taken; for example with 2 tags left it
        // stays open.
        if (remainingNumber == 0) {
            AnimationUtils.collapse(stickyHashtagsContent);
        }
        // Clicking the field runs the one-time prefill first, if it has not happened yet, so the
        // tag is added to the cause's tags rather than overwritten by them later.
        shareMessage.performClick();
        // The tag plus a trailing space goes in at the cursor, so several taps in a row produce
        // separated tags.
        shareMessage.getText().insert(shareMessage.getSelectionStart(), hashtag.getFormattedTag() + " ");
    }
}
