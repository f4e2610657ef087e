package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.pelmezo.android.litecloud.R;

/**
 * Plays the intro video (res/raw/intro) full screen, with a progress dialog until it is prepared,
 * and closes when it ends.
 */
public class VideoPlayerActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_player);
    VideoView videoView = (VideoView) findViewById(R.id.VideoView);
    ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.wait), true, true);
    videoView.setOnPreparedListener(new VideoPreparedListener(this, progressDialog, videoView));
    videoView.setOnCompletionListener(new VideoCompletionListener(this));
    videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
  }
}
