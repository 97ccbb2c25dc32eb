package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Drives the app the way Android does: from the launcher, then each activity that the previous
 * one started.
 */
public class AppRun {

    public static MainMenuActivity startApp() {
        // SplashActivity starts the main menu, so this returns MainMenuActivity.
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Creates, starts and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // Idling first runs posted work, so a startActivity made from a posted task is recorded.
        idle();
        // This consumes the recorded intent: a second call returns the one started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, next);
        try {
            // The cast is unchecked. If the caller's T differs from the started class, the failure
            // is a ClassCastException at the call site.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new process: GameState loads the game again from storage; at once when an old screen is
     * given, since screens left open may still lay out.
     */
    public static void restart(Activity old) {
        idle();
        try {
            // Reached by its field name, so renaming currentGame in GameState breaks every test.
            Field game = GameState.class.getDeclaredField("currentGame");
            game.setAccessible(true);
            // Static field, so null is both the target and the new value.
            game.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (old != null) {
            // Reloaded now, before the old screen lays out against an empty game.
            GameState.verifyGameInit(old);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
