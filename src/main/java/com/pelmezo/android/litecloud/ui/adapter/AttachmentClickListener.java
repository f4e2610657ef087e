/*
 * Handles a tap on one attachment. A local .amr file is played. Otherwise, only when the adapter's
 * autoDownload is set, an existing file is opened, or else it is downloaded through
 * MessagingController and DownloadCallback gets the result.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.AudioPlayer;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.ui.others.AttachmentLayout;

import java.io.File;

final class AttachmentClickListener implements View.OnClickListener {

  final AttachmentAdapter adapter;
  final MailTimeFile file;

  AttachmentClickListener(@NonNull AttachmentAdapter adapter, @NonNull MailTimeFile file) {
    this.adapter = adapter;
    this.file = file;
  }

  @Override
  public final void onClick(@NonNull View view) {
    // The audio case ignores autoDownload, so an existing .amr plays even with downloads off; any
    // other file does nothing then.
    if (file.filePath.endsWith(".amr") && new File(file.filePath).exists()) {
      AudioPlayer.play(file.filePath, new PlayCompletionListener(this));

    } else if (adapter.autoDownload) {
      // A path already in downloadingPaths gets a wait toast rather than a second download.
      if (adapter.downloadingPaths.contains(file.filePath)) {
        Toast.makeText(
            adapter.context, adapter.context.getString(R.string.loading_wait), Toast.LENGTH_SHORT)
            .show();

      } else if (new File(file.filePath).exists()) {
        AttachmentAdapter.openAttachment(adapter, new File(file.filePath));

      } else {

        if (!MediaUtils.isMediaFile(file.filePath)) {
          // The cast assumes the clicked view is an AttachmentLayout.
          AttachmentLayout attachmentLayout = (AttachmentLayout) view;
          attachmentLayout.showLoading();
        }

        MessagingController.getInstance(adapter.context).downloadFile(
            adapter.context,
            adapter.message,
            file,
            new DownloadCallback(this));
      }
    }
  }
}
