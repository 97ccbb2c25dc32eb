/*
 * Drives haptic feedback through a Launcher that initVibrator creates once. If creation throws
 * anything, the failure is reported and launcher stays null, so later play calls do nothing. Each
 * public method acts only while GameState reports vibrations on, and it passes a fixed effect id
 * to play.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.immersion.uhl.Launcher;

public class VibrationUtils {

    private static Launcher launcher = null;

    public static void initVibrator(Context context) {
        try {
            launcher = new Launcher(context);
        } catch (Throwable e) {
            GaUtils.trackEvent(EventName.MISSING_VIBRATIONS, "vibration not supported: " + e.getMessage());
        }
    }

    /**
     * Flips the stored setting and returns the new value, playing an effect only when switching
     * on.
     */
    public static boolean toggleVibrations() {
        GameState.setVibrationsOn(!GameState.isVibrationsOn());
        if (GameState.isVibrationsOn()) {
            play(5);
        }
        return GameState.isVibrationsOn();
    }

    public static void vibrateOnButton() {
        if (GameState.isVibrationsOn()) {
            play(26);
        }
    }

    public static void vibrateOnWrongAnswer() {
        if (GameState.isVibrationsOn()) {
            play(23);
        }
    }

    public static void vibrateOnCorrectAnswer() {
        if (GameState.isVibrationsOn()) {
            play(38);
        }
    }

    /**
     * The null check covers devices where initVibrator failed or was never called.
     */
    private static void play(int fid) {
        try {
            if (launcher != null) {
                launcher.play(fid);
            }
        } catch (RuntimeException e) {
            // prevents app crashes in some cases
        }
    }

}
