package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, not served by any reachable registry). It
 * starts the kits it is given by logging them; nothing is sent anywhere.
 */
public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
