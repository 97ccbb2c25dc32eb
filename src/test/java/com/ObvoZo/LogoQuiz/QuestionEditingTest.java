/*
 * Each test restarts the app through QuestionScreen.open(0), then reads the question's state as
 * two strings. The board lists the holes, with '_' for an empty one. The pool lists the letter
 * tiles still shown, in layout order. Between reads the tests tap tiles, holes, clear buttons,
 * hint buttons and header-menu items.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Tapping the filled hole 1 gives its O back to the pool. Only Z and R stay used, so the
        // 14-letter pool drops to the 12 letters AABCEKMOTVVX.
        QuestionScreen.tap(s.hole(1));
        assertEquals("Z_R___", s.board());
        assertEquals("AABCEKMOTVVX", s.pool());
        // Clear-last takes R, the latest letter still on the board, because O has already left it.
        s.click(R.id.clear_last_letter);
        assertEquals("Z_____", s.board());
        s.type("OR");
        s.click(R.id.clear_all_letters);
        assertEquals("______", s.board());

        s.type("ZO");
        // Reset question is listed while the question is unanswered, including on an empty board
        // (see the next test). It is gone once the answer is complete.
        assertEquals("Vibrations: on, Sounds: on, Help, Reset question", s.menu());
        s.select("Reset question");
        assertEquals("______", s.board());
        s.type("ZORVEX");
        assertTrue(s.answered());
        assertEquals("Vibrations: on, Sounds: on, Help", s.menu());
    }

    @Test
    public void menuOpensEachTimeTogglesVibrationsAndSoundsAndOpensHelp() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        assertEquals("Vibrations: on, Sounds: on, Help, Reset question", s.menu());
        s.select("Vibrations: on");
        assertEquals("Vibrations: off, Sounds: on, Help, Reset question", s.menu());
        s.select("Sounds: on");
        // The menu is read on a freshly restarted screen, so the two toggles must have been saved
        // and read back from storage.
        assertEquals("Vibrations: off, Sounds: off, Help, Reset question", QuestionScreen.open(0).menu());

        // Queued started activities are dropped so that getNextStartedActivity returns the one
        // Help starts.
        shadowOf(s.activity).clearNextStartedActivities();
        assertEquals("Vibrations: off, Sounds: off, Help, Reset question", s.menu());
        s.select("Help");
        assertEquals(QuestionPageHelpActivity.class.getName(),
                shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeLettersTakesOnlyFreeTilesTheEmptyHolesDoNotNeed() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        s.type("XA"); // an answer letter and a foreign one, both in wrong holes
        s.click(R.id.hint_remove_letters_button);
        s.confirm();
        // The hint keeps X and A in their holes and leaves only E, O, R, V and Z free: the
        // answer's letters apart from the X already placed. A, B, C, K, M, T and one V go.
        assertEquals("XA____", s.board());
        assertEquals("EORVZ", s.pool());

        // Hole 1's A returns to the pool, and the second hint removes it again.
        QuestionScreen.tap(s.hole(1));
        s.click(R.id.hint_remove_letters_button);
        s.confirm();
        assertEquals("EORVZ", s.pool());

        QuestionScreen.tap(s.hole(0));
        assertEquals("EORVXZ", s.pool());
        s.click(R.id.hint_remove_letters_button);
        // With only answer letters free, the button shows a toast instead of a confirm dialog.
        assertEquals("There are no letters left to remove", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintLetterIsLockedAndClearingUndoesInPlacingOrder() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        s.type("AABCK");
        s.click(R.id.hint_show_letter_button); // only the last hole is empty
        s.confirm();
        assertEquals("AABCKX", s.board());
        // Tapping the hint's hole leaves X in place, while tapping hole 1 frees its A.
        QuestionScreen.tap(s.hole(5));
        QuestionScreen.tap(s.hole(1));
        s.type("Z"); // into the first empty hole
        QuestionScreen.tap(s.hole(3));
        assertEquals("AZB_KX", s.board());
        s.click(R.id.clear_last_letter);
        // Letters were placed in the order A, A, B, C, K, then Z. C was already tapped out, so
        // clear-last removes Z first and then K.
        assertEquals("A_B_KX", s.board());
        s.click(R.id.clear_last_letter);
        assertEquals("A_B__X", s.board());
        s.click(R.id.clear_all_letters);
        s.click(R.id.clear_last_letter);
        assertEquals("_____X", s.board());
        // The hinted X stays locked through clear-all and stays out of the pool.
        assertEquals("AABCEKMORTVVZ", s.pool());

        s.menu();
        s.select("Reset question");
        assertEquals("______", s.board());
        assertEquals("AABCEKMORTVVXZ", s.pool());
        s.type("ZORVEA"); // A into the hint's former hole shows as a typed letter
        // After reset, hole 5's text color is compared to letterTileEmptyText, the color the test
        // expects for a typed letter rather than the hint's.
        assertEquals(s.activity.getResources().getColor(R.color.letterTileEmptyText), s.hole(5).getCurrentTextColor());
    }
}
