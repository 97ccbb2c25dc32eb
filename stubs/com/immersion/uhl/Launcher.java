// Stand-in for Immersion's haptics library (UHL): the registry does not serve it. Every effect
// plays as one short vibration on the device's own Vibrator.
package com.immersion.uhl;

import android.content.Context;
import android.os.Vibrator;

public class Launcher {

    private static final long EFFECT_MILLIS = 40;

    private final Vibrator vibrator;

    /**
     * Throws UnsupportedOperationException when the device has no vibrator.
     */
    public Launcher(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            throw new UnsupportedOperationException("no vibrator on this device");
        }
    }

    /**
     * The effect id is not told apart: each one is the same short vibration.
     */
    @SuppressWarnings("deprecation")
    public void play(int effect) {
        vibrator.vibrate(EFFECT_MILLIS);
    }
}
