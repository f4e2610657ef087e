/*
 * Base activity that, on API 21 and later, labels the app's recent-apps entry, and that listens on
 * the default EventBus only between onStart and onStop, so password-expiry prompts appear only
 * while the activity is visible. On a PasswordExpiredTracker event it shows a confirm dialog, and
 * a LoginRedirectCallback holding the tracker's account sends the user to the matching login page.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.PasswordExpiredTracker;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.others.ConfirmDialogFragment;

import de.greenrobot.event.EventBus;

public class BaseEventActivity extends AppCompatActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setTaskDescription and ActivityManager.TaskDescription exist only from API 21, so older
    // devices keep the default recents entry.
    if (Build.VERSION.SDK_INT >= 21) {
      Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
      setTaskDescription(new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), icon, getResources().getColor(R.color.recent_app_bg)));
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registered on every start, as onStop unregisters: a re-login prompt can arrive after a return.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onStop() {
    // Unregistering before super.onStop means events stop reaching the activity once it is
    // stopped; the isRegistered check avoids unregistering a subscriber that was never registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onStop();
  }

  /** Show error to user when password credential expired **/
  public void onEvent(@NonNull PasswordExpiredTracker tracker) {
    BaseAccount account = tracker.account;
    ConfirmDialogFragment dialog = ConfirmDialogFragment
        .builder(1, false)
        .title(R.string.login_error)
        .message(R.string.error_incorrect_password_re_login)
        .build();
    // The callback keeps the account so that the redirect can choose the login page from the
    // account's provider.
    dialog.callback = new LoginRedirectCallback(this, account);
    dialog.show(getSupportFragmentManager(), null);
  }
}
