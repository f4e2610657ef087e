package com.uservoice.uservoicesdk;

import android.content.Context;

/**
 * Stand-in for the UserVoice SDK's entry point (com.uservoice.uservoicesdk, not served by any
 * reachable registry). init keeps the config for the portal; nothing is fetched or sent.
 */
public class UserVoice {
    private static Config config;

    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    /** The config given to init, or null before it; read by the portal. */
    public static Config getConfig() {
        return config;
    }
}
