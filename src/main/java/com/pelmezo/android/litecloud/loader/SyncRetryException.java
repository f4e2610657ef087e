/*
 * Unchecked exception signalling that a sync should be retried later; only the no-argument
 * constructor is public, and it always supplies the fixed message.
 */
package com.pelmezo.android.litecloud.loader;

public final class SyncRetryException extends RuntimeException {

    private static final long serialVersionUID = -1827283277120501465L;

    private SyncRetryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SyncRetryException() {
        super("please try again later");
    }

    private SyncRetryException(String detailMessage) {
        super(detailMessage);
    }

    private SyncRetryException(Throwable throwable) {
        super(throwable);
    }
}
