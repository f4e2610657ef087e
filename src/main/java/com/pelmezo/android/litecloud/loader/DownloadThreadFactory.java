/*
 * Supplies threads for the four-thread pool that MessageListLoadTask creates, giving each thread a
 * fresh ThreadGroup and a name built from its runnable.
 */
package com.pelmezo.android.litecloud.loader;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

 final class DownloadThreadFactory implements ThreadFactory {
    final MessagingController loader;

    DownloadThreadFactory(MessagingController loader) {
        this.loader = loader;
    }

    @Override
    @NonNull
    public final Thread newThread(@NonNull Runnable r) {
        ThreadGroup group = new ThreadGroup("msgBodyDowloadGroup");
        // The last argument requests a stack size of 200000 bytes, which Java treats as a hint a
        // platform may ignore.
        return new Thread(group, r, "thread" + r.toString(), 200000L);
    }
}
