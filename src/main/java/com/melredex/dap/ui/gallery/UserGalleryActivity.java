package com.melredex.dap.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.melredex.dap.R;
import com.melredex.dap.data.model.User;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.profile.ProfileDetailFragment;

/**
 * A user's profile header above the photos the user donated, grouped by cause.
 */
public class UserGalleryActivity extends BaseActivity {

  /**
   * position is the list position the photos open at. refreshUser loads the user again for the
   * header, for a user taken from a picture or a friends list rather than the signed-in user.
   */
  public static void launch(Context context, int position, User user, boolean refreshUser) {
    Intent intent = new Intent(context, UserGalleryActivity.class);
    intent.putExtra("position_extra", position);
    intent.putExtra("user_extra", user);
    intent.putExtra("refresh_user_extra", refreshUser);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_gallery);

    User user = (User) getIntent().getSerializableExtra("user_extra");

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(user.username);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Restored fragments are kept after recreation.
    if (savedInstanceState == null) {
      replaceFragment(ProfileDetailFragment.newInstance(user, false,
          getIntent().getBooleanExtra("refresh_user_extra", false)), false,
          R.id.user_detail_container, ProfileDetailFragment.class.getSimpleName());
      replaceFragment(UserPicturesGalleryFragment.newInstance(user,
          getIntent().getIntExtra("position_extra", 0)), false,
          R.id.user_pictures_container, UserPicturesGalleryFragment.class.getSimpleName());
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Up finishes the screen, and the item is still passed to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
