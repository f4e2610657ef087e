package com.pelmezo.android.litecloud;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.pelmezo.android.litecloud.events.AccountState;

public class MailTimeApplication extends MultiDexApplication {
    /**
     * Initialised from BuildConfig but not final, so it can be changed at runtime.
     */
    public static boolean debug = BuildConfig.DEBUG;
    @NonNull
    public static String logTag = "demo_app";
    @Nullable
    public static MailTimeApplication instance = null;

    static {
        // Fresco
        try {
            // Runs once at class load. A link error is printed and startup continues.
            com.facebook.common.j.a_2.a("webp");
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
        c.a.a.a.g_2.a(this, new Crashlytics(), new Answers());
        // getInstance returns null until this line runs.
        instance = this;
        // Fresco
        com.facebook.imagepipeline.e.n.a(this);
        com.facebook.drawee.a.a.b_2.a(this);
        try {
            // Any exception from the feedback setup is only printed and does not stop onCreate.
            initUserVoice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // service stays null until the end of onCreate.
        service = new AccountState();
    }

    @Nullable
    public static MailTimeApplication getInstance() {
        return instance;
    }

    private void initUserVoice() {
        com.uservoice.uservoicesdk.b_2 config = new com.uservoice.uservoicesdk.b_2("feedback.example");
        config.i = 0;
        config.l = true;
        config.m = true;
        config.j = true;
        config.k = true;
        com.uservoice.uservoicesdk.r.a = null;
        com.uservoice.uservoicesdk.r.a().b = this;
        com.uservoice.uservoicesdk.r.a().a(config);
        com.uservoice.uservoicesdk.a.a_2.a(this);
    }

    private AccountState getService() {
        return service;
    }
}
