/*
 * Drives the thread screen's attachment and voice features against the mail server from
 * ThreadScreenTestBase. pickFromAlbum clicks a composer button, catches the album activity it
 * starts for a result, and feeds back a list of paths under the select extra. It then waits for
 * the attachment label, after which the tests type, run the send service and read the delivered
 * message, whose file names fileNames collects. The oversize test checks that a 30 MiB file is
 * refused before any send. The voice test holds the record button, gives the clip a duration for
 * the shadow MediaPlayer, and checks the playback frames.
 */
package com.pelmezo.android.litecloud.ui.conversation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.events.VoiceRecorder;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.service.SendEmailIntentService;
import com.pelmezo.android.litecloud.ui.activity.AlbumComposeActivity;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attachments from the album picker that the file and photo buttons open, with the
 * provider's size limit, and a voice clip recorded, sent and played back.
 */
public class ComposerAttachmentsTest extends ThreadScreenTestBase {

    /** Picks the files in the album screen that the composer's button opens (request 12). */
    static void pickFromAlbum(ThreadDetailActivity activity, int button, String... paths) throws Exception {
        activity.findViewById(button).performClick();
        // Polls until the album launch is queued, rather than reading the queue straight after the
        // click.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumComposeActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> selected = new ArrayList<>();
        for (String path : paths) selected.add(path);
        // The result is delivered against the exact intent that was started, so Robolectric can
        // match it to its request code.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select", selected));
        final TextView label = (TextView) activity.findViewById(R.id.composer_attTv);
        // Returning only once the label has text means the pick has been applied before the caller
        // types.
        waitUntil(() -> label.getText().length() > 0);
    }

    @Test
    public void aPhotoFromTheAlbumGoesOutWithTheMessage() throws Exception {
        ThreadDetailActivity activity = openThread();
        File photo = File.createTempFile("beach", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));

        // the file button, with the storage permission already granted
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromAlbum(activity, R.id.file, photo.getPath());
        type(activity, "Look");
        runSendService();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));

        Message delivered = received(ALICE);
        assertTrue(body(delivered).contains("Look"));
        // The attachment keeps its temp file's name, so the delivered part carries that name.
        assertTrue(fileNames(delivered).contains(photo.getName()));
    }

    @Test
    public void attachmentsOverTheProvidersLimitAreNotSent() throws Exception {
        ThreadDetailActivity activity = openThread();
        File big = File.createTempFile("video", ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength gives the file 30 MiB (31457280 bytes) without writing any data, which
            // puts it over the limit.
            file.setLength(30L * 1024 * 1024);
        }

        pickFromAlbum(activity, R.id.compose_morephotoIV, big.getPath());
        type(activity, "Too big");

        // The toast is the size-filter string formatted with 20, the thread still holds only its
        // original message, and no send service was started.
        assertEquals(String.format(activity.getString(R.string.attachments_size_filter), 20), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.conversationFragment.adapter.messages.size());
        assertNull(startedService(SendEmailIntentService.class));
    }

    @Test
    public void aHeldRecordingIsSentAsAClipAndPlaysBack() throws Exception {
        ThreadDetailActivity activity = openThread();
        View record = activity.findViewById(R.id.recordButton);

        // A DOWN event followed by a long click starts the recording, and the 900 ms real sleep
        // lets it run before the release.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        record.performLongClick();
        idle();
        Thread.sleep(900);
        // the bubble reads the clip's length with a MediaPlayer
        String recording = VoiceRecorder.getInstance(null).outputPath;
        // MediaInfo(500, 0) gives the clip a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Releasing the touch ends the recording and sends it as a new message.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();

        List<CompleteMailTimeMessage> shown = activity.conversationFragment.adapter.messages;
        assertEquals(2, shown.size());
        String clip = shown.get(1).mAttachments.get(0).filePath;
        // The clip is appended as the second message with an .amr file, and the send service is
        // started.
        assertTrue(clip.endsWith(".amr"));
        assertNotNull(startedService(SendEmailIntentService.class));

        View bubble = new View(activity);
        // Playing the clip sets the bubble's background to play_voice_left first; after one second
        // of main-looper time the animation has reached the v_anim6 frame.
        activity.onItemAction(clip, bubble, true);
        assertTrue(shadowOf(bubble.getBackground()).getCreatedFromResId() == R.drawable.play_voice_left);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.v_anim6, shadowOf(bubble.getBackground()).getCreatedFromResId());
    }

    /**
     * Joins the file names of the multipart's parts, each followed by a space, and skips parts
     * without a name, such as the body text. The cast expects a multipart message.
     */
    static String fileNames(Message message) throws Exception {
        StringBuilder names = new StringBuilder();
        javax.mail.Multipart multipart = (javax.mail.Multipart) message.getContent();
        for (int i = 0; i < multipart.getCount(); i++) {
            if (multipart.getBodyPart(i).getFileName() != null) names.append(multipart.getBodyPart(i).getFileName()).append(' ');
        }
        return names.toString();
    }
}
