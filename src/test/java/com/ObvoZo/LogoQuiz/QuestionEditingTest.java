package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.ObvoZo.LogoQuiz.quizbase.QuestionPageHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Letter editing, the question menu and PuzzleSolution's rules, on ZORVEX (pool AABCEKMORTVVXZ). */
@RunWith(RobolectricTestRunner.class)
public class QuestionEditingTest {

    @Test
    public void tapClearLastClearAllAndMenuReset() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        s.type("ZOR");
        QuestionScreen.tap(s.hole(1));
        assertEquals("Z_R___", s.board());
        assertEquals("AABCEKMOTVVX", s.pool());
        s.click(R.id.clear_last_letter);
        assertEquals("Z_____", s.board());
        s.type("OR");
        s.click(R.id.clear_all_letters);
        assertEquals("______", s.board());

        s.type("ZO");
        Menu menu = s.menu();
        assertTrue(menu.findItem(R.id.menu_reset).isVisible());
        s.select(menu, R.id.menu_reset);
        assertEquals("______", s.board());
        s.type("ZORVEX");
        assertTrue(s.answered());
        assertFalse(s.menu().findItem(R.id.menu_reset).isVisible());
    }

    @Test
    public void menuTogglesVibrationsAndSoundsAndOpensHelp() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        Menu menu = s.menu();
        assertEquals("Vibrations: on Sounds: on", titles(menu));
        s.select(menu, R.id.menu_vibration);
        s.select(menu, R.id.menu_sounds);
        assertEquals("Vibrations: off Sounds: off", titles(menu));
        assertEquals("Vibrations: off Sounds: off", titles(QuestionScreen.open(0).menu()));

        shadowOf(s.activity).clearNextStartedActivities();
        s.select(menu, R.id.menu_help);
        assertEquals(QuestionPageHelpActivity.class.getName(),
                shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String titles(Menu menu) {
        return menu.findItem(R.id.menu_vibration).getTitle() + " " + menu.findItem(R.id.menu_sounds).getTitle();
    }

    @Test
    public void removeLettersTakesOnlyFreeTilesTheEmptyHolesDoNotNeed() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        s.type("XA"); // an answer letter and a foreign one, both in wrong holes
        s.click(R.id.hint_remove_letters_button);
        s.confirm();
        assertEquals("XA____", s.board());
        assertEquals("EORVZ", s.pool());

        QuestionScreen.tap(s.hole(1));
        s.click(R.id.hint_remove_letters_button);
        s.confirm();
        assertEquals("EORVZ", s.pool());

        QuestionScreen.tap(s.hole(0));
        assertEquals("EORVXZ", s.pool());
        s.click(R.id.hint_remove_letters_button);
        assertEquals("There are no letters left to remove", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintLetterIsLockedAndClearingUndoesInPlacingOrder() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        s.type("AABCK");
        s.click(R.id.hint_show_letter_button); // only the last hole is empty
        s.confirm();
        assertEquals("AABCKX", s.board());
        QuestionScreen.tap(s.hole(5));
        QuestionScreen.tap(s.hole(1));
        s.type("Z"); // into the first empty hole
        QuestionScreen.tap(s.hole(3));
        assertEquals("AZB_KX", s.board());
        s.click(R.id.clear_last_letter);
        assertEquals("A_B_KX", s.board());
        s.click(R.id.clear_last_letter);
        assertEquals("A_B__X", s.board());
        s.click(R.id.clear_all_letters);
        s.click(R.id.clear_last_letter);
        assertEquals("_____X", s.board());
        assertEquals("AABCEKMORTVVZ", s.pool());

        s.select(s.menu(), R.id.menu_reset);
        assertEquals("______", s.board());
        assertEquals("AABCEKMORTVVXZ", s.pool());
    }
}
