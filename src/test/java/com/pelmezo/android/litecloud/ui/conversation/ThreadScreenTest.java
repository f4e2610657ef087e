/*
 * Runs the thread screen against mail synced from the server. One test opens a two-message thread.
 * It checks that each bubble drops the quoted reply, that a rebound holder keeps no stale sender
 * name, and that both messages become seen locally and on the server. The other test steps through
 * a thread one message at a time and downloads an attachment. It opens the file through a view
 * intent, then repeats the download with the server stopped to see the error path. The two helpers
 * read the web view's last loaded HTML and count seen flags on the server.
 */
package com.pelmezo.android.litecloud.ui.conversation;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pelmezo.android.litecloud.R;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.ui.adapter.ChatMessageAdapter;
import com.pelmezo.android.litecloud.ui.chooser.MessageHolder;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.mail.internet.MimeMessage;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a thread, and one message in full.
 */
public class ThreadScreenTest extends ThreadScreenTestBase {

    @Test
    public void openingAThreadShowsItsBubblesWithoutQuotesAndMarksThemRead() throws Exception {
        // The second mail's Message-ID is answered by the first through the In-Reply-To argument,
        // so the sync files both under one thread. Its body carries a quoted block, which the
        // bubble must drop.
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER, "Plans", "Lunch tomorrow?", "<p1@test>", null, 1000L),
                mail(ALICE, OWNER, "Re: Plans", "Sure, at noon.\n\nOn Mon, Alice <" + ALICE + "> wrote:\n> Lunch tomorrow?\n", "<p2@test>", "<p1@test>", 2000L));
        firstSync();
        // Either message's stored row gives the thread id, because both were threaded together by
        // the sync.
        long threadId = db().getMessage("<p2@test>", OWNER).mThreadId;

        final ThreadDetailActivity activity = start(ThreadDetailActivity.intentForThread(context, threadId, "INBOX", OWNER, ThreadDetailActivity.LAUNCH_COMPOSE));
        // The adapter is built asynchronously, so the test polls until it exists and holds both
        // messages before reading anything.
        waitUntil(() -> activity.conversationFragment.adapter != null && activity.conversationFragment.adapter.messages.size() == 2);

        List<CompleteMailTimeMessage> shown = activity.conversationFragment.adapter.messages;
        // visibleBody is the text the bubble shows. For the reply that is only "Sure, at noon.",
        // with the "On Mon … wrote:" line and the "> " quote cut away.
        assertEquals("Lunch tomorrow?", shown.get(0).visibleBody);
        assertEquals("Sure, at noon.", shown.get(1).visibleBody);
        // a holder bound again to a message without a sender shows no name of the earlier one
        ChatMessageAdapter adapter = activity.conversationFragment.adapter;
        // A holder is created and bound by hand, outside any RecyclerView, so it can be bound
        // twice in a row and the second bind checked for leftovers.
        MessageHolder holder = (MessageHolder) adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("alice", holder.usernameView.getText().toString());
        // Emptying the sender list changes the message in place. The next bind sees a message with
        // no sender without any reload.
        shown.get(1).meta.mEnvelopeContacts.mFromList.clear();
        adapter.onBindViewHolder(holder, 2);
        // The name view must be reset to empty and the avatar hidden. Otherwise the earlier
        // "alice" would still show.
        assertEquals("", holder.usernameView.getText().toString());
        assertEquals(View.INVISIBLE, holder.avatar.getVisibility());
        assertEquals(1, db().getMessage("<p2@test>", OWNER).isSeen);
        // Marking read also happens on the server, asynchronously. The test polls until both INBOX
        // messages carry the SEEN flag there.
        waitUntil(() -> seenOnServer("INBOX") == 2);
    }

    @Test
    public void aMessageOpensInFullMovesToTheOthersAndItsAttachmentDownloadsAndOpens() throws Exception {
        // The reply gets a text attachment named report.txt. Its content is checked byte for byte
        // after the download.
        MimeMessage withFile = withAttachment(mail(ALICE, OWNER, "Re: Report", "see attached", "<r2@test>", "<r1@test>", 2000L),
                "see attached", "report.txt", "quarterly numbers");
        server.append(OWNER, PASSWORD, "INBOX", true, mail(ALICE, OWNER, "Report", "numbers soon", "<r1@test>", null, 1000L), withFile);
        firstSync();
        long threadId = db().getMessage("<r2@test>", OWNER).mThreadId;

        final ThreadDetailActivity activity = start(ThreadDetailActivity.intentForThread(context, threadId, "INBOX", OWNER, ThreadDetailActivity.LAUNCH_DETAIL));
        // A detail launch opens the newest message first. The title reads "2 of 2" for the second
        // of two.
        waitForText(activity, R.id.msg_detail_titleTV, "2 of 2");
        waitUntil(() -> shown(activity).contains("see attached"));
        // The subject view shows "Report" even though the open message's subject is "Re: Report".
        assertEquals("Report", text(activity, R.id.msg_subjectTV));
        assertEquals(ALICE, text(activity, R.id.msg_from_emailTV));

        // The up switch moves to the older message ("1 of 2") and the down switch back to the
        // newer one. After each move the web view must load that message's body.
        activity.findViewById(R.id.msg_switch_up).performClick();
        waitForText(activity, R.id.msg_detail_titleTV, "1 of 2");
        waitUntil(() -> shown(activity).contains("numbers soon"));
        activity.findViewById(R.id.msg_switch_down).performClick();
        waitUntil(() -> shown(activity).contains("see attached"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_attachmentTV).getVisibility());
        // The label reads "1 attachments" for a count of one; the text is built without singular
        // handling.
        assertEquals("1 attachments", text(activity, R.id.msg_attachmentTV));

        ListView attachments = (ListView) activity.findViewById(R.id.msg_attachmentLV);
        // The row is built fresh from the adapter and passed to performItemClick, so the click
        // reaches the list's item listener as a tap would.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        idle();
        // not on Wi-Fi: the code asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_yesTV).performClick();
        // The open prompt appears only after the download finishes, so the test polls for it
        // before clicking.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.open_yesTV) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_yesTV).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data is a file path. Reading it back and trimming must give exactly
        // the attachment's text.
        assertEquals("quarterly numbers", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8).trim());

        // without the server the download ends: its dialog closes and a toast says why
        new File(view.getData().getPath()).delete();
        server.stop();
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_yesTV).performClick();
        waitUntil(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the network error the latest dialog, the download's own, must no longer be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The HTML body last loaded into the message's web view. */
    static String shown(ThreadDetailActivity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.msg_web_view);
        // Returns "" until the first loadDataWithBaseURL call. Polls like contains("see attached")
        // can then run before any body is loaded.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Counts the SEEN flags in one server folder. Example: after both INBOX messages are read it
     * returns 2.
     */
    int seenOnServer(String folderName) throws Exception {
        Store store = server.openStore(OWNER, PASSWORD);
        try {
            Folder folder = store.getFolder(folderName);
            // The folder is opened read-only, so counting changes no flags.
            folder.open(Folder.READ_ONLY);
            int seen = 0;
            for (Message message : folder.getMessages()) {
                if (message.isSet(Flags.Flag.SEEN)) seen++;
            }
            // Closes with false, so nothing is expunged. The store is closed in the finally block
            // even if a step throws.
            folder.close(false);
            return seen;
        } finally {
            store.close();
        }
    }
}
