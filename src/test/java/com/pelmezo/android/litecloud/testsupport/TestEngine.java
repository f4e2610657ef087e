package com.pelmezo.android.litecloud.testsupport;

import com.pelmezo.android.litecloud.loader.MessagingController;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's MessagingController for tests: waits for its worker to finish what is queued, and
 * forgets the singleton after a test (it keeps the first test's application otherwise).
 */
public final class TestEngine {

    private TestEngine() {
    }

    public static MessagingController controller() {
        return MessagingController.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Waits until the worker has run every command queued before this call. */
    public static void awaitIdle(long timeoutMs) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        controller().postCommand("test barrier " + System.nanoTime(), new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(timeoutMs, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("MessagingController still busy after " + timeoutMs + " ms");
        }
    }

    /** Call from @After, after awaitIdle. */
    public static void reset() throws Exception {
        Field field = MessagingController.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
