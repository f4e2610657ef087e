/*
 * A thread that re-submits one PriorityTask to the controller's commandQueue once its delay has
 * passed, so a task can be retried later without holding up the caller's thread.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.MailTimeApplication;

final class DelayedRequeueThread extends Thread {
    final MessagingController loader;
    final PriorityTask task;

    DelayedRequeueThread(MessagingController loader, PriorityTask task) {
        this.loader = loader;
        this.task = task;
    }

    // Puts the task back on the command queue after a 30 second delay.
    @Override
    public final void run() {
        try {
            sleep(30000L);
            loader.commandQueue.put(task);
        } catch (InterruptedException e) {
            final String tag = MailTimeApplication.logTag;
        }
    }
}
