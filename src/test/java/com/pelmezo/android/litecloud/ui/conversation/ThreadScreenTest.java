package com.pelmezo.android.litecloud.ui.conversation;

import android.content.Intent;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import org.junit.Test;

import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1 (open a thread) and job 2 (one message in full).
 */
public class ThreadScreenTest extends ThreadScreenTestBase {

    @Test
    public void openingAThreadShowsItsBubblesWithoutQuotesAndMarksThemRead() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER, "Plans", "Lunch tomorrow?", "<p1@test>", null, 1000L),
                mail(ALICE, OWNER, "Re: Plans", "Sure, at noon.\n\nOn Mon, Alice <" + ALICE + "> wrote:\n> Lunch tomorrow?\n", "<p2@test>", "<p1@test>", 2000L));
        firstSync();
        long threadId = db().getMessage("<p2@test>", OWNER).mThreadId;

        final ThreadDetailActivity activity = start(ThreadDetailActivity.intentForThread(context, threadId, "INBOX", OWNER, ThreadDetailActivity.LAUNCH_COMPOSE));
        waitUntil(() -> activity.conversationFragment.adapter != null && activity.conversationFragment.adapter.messages.size() == 2);

        List<CompleteMailTimeMessage> shown = activity.conversationFragment.adapter.messages;
        assertEquals("Lunch tomorrow?", shown.get(0).visibleBody);
        assertEquals("Sure, at noon.", shown.get(1).visibleBody);
        assertEquals(1, db().getMessage("<p2@test>", OWNER).isSeen);
        waitUntil(() -> seenOnServer("INBOX") == 2);
    }

    int seenOnServer(String folderName) throws Exception {
        Store store = server.openStore(OWNER, PASSWORD);
        try {
            Folder folder = store.getFolder(folderName);
            folder.open(Folder.READ_ONLY);
            int seen = 0;
            for (Message message : folder.getMessages()) {
                if (message.isSet(Flags.Flag.SEEN)) seen++;
            }
            folder.close(false);
            return seen;
        } finally {
            store.close();
        }
    }
}
