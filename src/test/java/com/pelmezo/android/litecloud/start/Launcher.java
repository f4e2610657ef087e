package com.pelmezo.android.litecloud.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a home-screen launcher does: it asks the package manager for the
 * package's MAIN/LAUNCHER activity (declared in the manifest) and starts it with the launcher's
 * Intent. Robolectric has already created the Application and run its onCreate, as Android does
 * before the first activity.
 */
final class Launcher {

    private Launcher() {
    }

    /** The launcher's Intent for this app, from the manifest; null if it declares none. */
    static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the launcher activity through create/start/resume, lets the app's AsyncTasks finish
     * and the main looper run what they post, as a device does while the screen opens. When the
     * screen then closes itself after starting another (MainActivity does with no account), that
     * one is resolved through the manifest and started in the same way. Returns the screen left
     * showing.
     *
     * @throws ClassNotFoundException when the manifest names a screen that is not in the build
     */
    static Activity launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        Activity activity = start(intent);
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException, InterruptedException {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (component == null) {
            component = intent.getComponent();
        }
        Class<? extends Activity> screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits for the AsyncTasks queued so far and runs what they post to the main looper. */
    private static void settle() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            ShadowLooper.idleMainLooper();
            CountDownLatch barrier = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier::countDown);
            barrier.await(20, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts the screen shows, in layout order: each visible TextView's text or hint. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window (its decor view) into a bitmap. */
    static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void writePng(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
