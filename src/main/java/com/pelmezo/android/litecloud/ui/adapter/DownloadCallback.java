package com.pelmezo.android.litecloud.ui.adapter;

import de.greenrobot.event.EventBus;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.AudioPlayer;
import com.pelmezo.android.litecloud.events.FlagHolder;
import com.pelmezo.android.litecloud.events.ResultCallback2;

import java.io.File;

final class DownloadCallback implements ResultCallback2 {

  final AttachmentClickListener clickListener;

  DownloadCallback(@NonNull AttachmentClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public final void onResult(@NonNull String result) {
    // A result ending in ".amr" plays the attachment's stored path, while other results are
    // opened from the returned path.
    if (result.endsWith(".amr")) {
      AudioPlayer.play(clickListener.file.filePath, new DownloadPlayCompletionListener(this));
    } else {
      AttachmentAdapter.openAttachment(clickListener.adapter, new File(result));
    }
    // Posted after either branch, once per result.
    EventBus.getDefault().post(new FlagHolder());
  }
}
