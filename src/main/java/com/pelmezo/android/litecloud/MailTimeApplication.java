/*
 * Application subclass whose onCreate starts crash reporting, publishes itself as the static
 * instance, initializes the image pipeline and the feedback SDK, and then creates the shared
 * AccountState. The native webp library is loaded once, when the class itself is initialized,
 * before any instance exists.
 */
package com.pelmezo.android.litecloud;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.pelmezo.android.litecloud.events.AccountState;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import io.fabric.sdk.android.Fabric;

public class MailTimeApplication extends MultiDexApplication {
    public static boolean debug = BuildConfig.DEBUG;
    @NonNull
    public static String logTag = "demo_app";
    @Nullable
    public static MailTimeApplication instance = null;

    static {
        // Fresco
        try {
            // A load failure is only printed, so class initialization goes on even when the native
            // library is absent.
            SoLoader.loadLibrary("webp");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public AccountState service = null;

    public MailTimeApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics(), new Answers());
        // This is set only after Fabric starts, so getInstance returns null until onCreate reaches
        // this point.
        instance = this;
        // Fresco
        Fresco.initialize(this);
        try {
            // Any exception from feedback setup is printed and swallowed, so the AccountState
            // below is still created.
            initUserVoice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        service = new AccountState();
    }

    @Nullable
    public static MailTimeApplication getInstance() {
        return instance;
    }

    private void initUserVoice() {
        Config config = new Config("feedback.example");
        config.setForumId(0);
        config.setShowContactUs(true);
        config.setShowKnowledgeBase(true);
        config.setShowForum(true);
        config.setShowPostIdea(true);
        UserVoice.init(config, this);
    }

    private AccountState getService() {
        return service;
    }
}
