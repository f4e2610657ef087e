package com.pelmezo.android.litecloud.testsupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Records every event posted on the app's EventBus (in the posting thread) and waits for one of a
 * type. It starts the test on a new default bus, so subscribers that earlier tests left registered
 * (activities of another application) get nothing. Call {@link #unregister()} in @After.
 */
public final class EventRecorder {

    private final List<Object> events = new ArrayList<>();

    public EventRecorder() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().register(this);
    }

    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    /** The first recorded event of the type, waiting up to timeoutMs for it; null if none came. */
    public <T> T await(Class<T> type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (events) {
            while (true) {
                for (Object e : events) {
                    if (type.isInstance(e)) return type.cast(e);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                events.wait(left);
            }
        }
    }

    public <T> List<T> all(Class<T> type) {
        List<T> result = new ArrayList<>();
        synchronized (events) {
            for (Object e : events) {
                if (type.isInstance(e)) result.add(type.cast(e));
            }
        }
        return result;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }
}
