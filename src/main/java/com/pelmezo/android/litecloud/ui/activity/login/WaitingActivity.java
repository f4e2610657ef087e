/*
 * Keeps the user on a swipeable pager while sign-in runs. onCreate sets up the pager with four dot
 * indicators and stores the email extra, and onPageSelected keeps one dot filled. Failure events
 * from EventBus are received between onStart and onStop; sticky registration also delivers a
 * failure that was posted earlier.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import de.greenrobot.event.EventBus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginFailureEvent;

/**
 * Shows paged content while the account is being set up and closes
 * when a login failure event arrives.
 */

public class WaitingActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Number of dot indicators; the layout must provide bubble1 to bubble4, and the pager must not
     * have more pages than this.
     */
    private static final int BUBBLE_COUNT = 4;

    public static final String EXTRA_EMAIL = "email";

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private ImageView[] bubbles;

    @NonNull
    public static Intent getStartIntent(Context context, String email) {
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        return intent;
    }

    String email;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; once content exists the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wait);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);

            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getResources().getString(R.string.app_name),
                    icon,
                    getResources().getColor(R.color.recent_app_bg));

            setTaskDescription(taskDesc);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new WaitingPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        bubbles = new ImageView[BUBBLE_COUNT];
        bubbles[0] = (ImageView) findViewById(R.id.bubble1);
        bubbles[1] = (ImageView) findViewById(R.id.bubble2);
        bubbles[2] = (ImageView) findViewById(R.id.bubble3);
        bubbles[3] = (ImageView) findViewById(R.id.bubble4);
        // Fills the dot for the starting page, which is index 0 on a fresh pager.
        bubbles[pager.getCurrentItem()].setImageResource(R.drawable.dot1);

        pager.addOnPageChangeListener(this);

        // Null when the activity is started without this extra.
        email = getIntent().getStringExtra(EXTRA_EMAIL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration delivers the latest LoginFailureEvent posted before this point,
            // so a failure raised while the screen was stopped is still handled. The isRegistered
            // check prevents a duplicate registration.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets all four dots to dot2, then marks the selected one with dot1; a position of 4 or
        // more would throw ArrayIndexOutOfBoundsException.
        for (int i=0;i<BUBBLE_COUNT;i++)
        {
            bubbles[i].setImageResource(R.drawable.dot2);
        }
        bubbles[position].setImageResource(R.drawable.dot1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * EventBus calls methods named onEventMainThread on the UI thread, so the toast and
     * startActivity run there.
     */
    public void onEventMainThread(@NonNull LoginFailureEvent event) {
        Toast.makeText(getApplicationContext(), getResources().getText(R.string.account_init_failed_due_to) + event.reason, Toast.LENGTH_SHORT).show();
        // Case-insensitive substring match; a reason of "Too many simultaneous connections (10)"
        // also opens the help screen.
        if (event.reason.toLowerCase().contains("too many simultaneous connections")) {
            startActivity(TooManyActivity.getStartIntent(getBaseContext()));
        }
        // Runs for every failure, so the waiting screen never stays open after an error is
        // reported.
        finish();
    }

}
