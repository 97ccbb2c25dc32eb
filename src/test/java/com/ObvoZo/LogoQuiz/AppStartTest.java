/*
 * Builds the launcher screen, checks that it starts the main menu and finishes itself, then builds
 * the menu from that same intent and checks the play button's progress text on a fresh game.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: the launcher SplashActivity, then the activity its intent
 * names. Also the README's start command, which prints the main menu's visible buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsToMainMenuShowingProgress() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        // The layout's root is the first child of the content frame; only its direct children are
        // scanned, so buttons nested deeper are not printed.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && child.getVisibility() == View.VISIBLE) {
                // Line breaks are flattened so each button prints on a single line.
                System.out.println("[" + ((Button) child).getText().toString().replace('\n', ' ') + "]");
            }
        }
        String play = ((Button) menu.findViewById(R.id.play_button)).getText().toString();
        assertEquals("Play\n0/14 logos, 0/4 levels", play);
    }
}
