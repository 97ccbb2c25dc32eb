/*
 * Tests each of the four hint buttons on first-level questions: the price dialog, the charge, the
 * refusal toasts, and whether the effects last. Each test opens a question through QuestionScreen,
 * records the hint count, and checks it again after each action.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The hints of the question screen (first level: ZORVEX, KLUMPA, BLUE FENNO, NETQUARRY). */
@RunWith(RobolectricTestRunner.class)
public class HintsTest {

    @Test
    public void showLetterPlacesALockedLetterAndTheLastOneAnswers() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        int hints = s.hints();
        // Typing ZORV fills holes 0 to 3, so the letter hint can only fill hole 4 or hole 5.
        s.type("ZORV");
        s.click(R.id.hint_show_letter_button);
        assertEquals("Use a hint: Show one letter of the answer for 2 hints?", QuestionScreen.dialog());
        s.confirm();
        assertEquals(hints - 2, s.hints());
        // Finds the hole the hint filled. If hole 4 is still empty, the hint went to hole 5. For
        // example, board "ZORV_X" gives indexOf 4, so at is 5.
        int at = s.board().indexOf('_') == 4 ? 5 : 4;
        assertEquals("ZORVEX".charAt(at), s.board().charAt(at));
        // Hint letters are drawn in the locked text colour, and tapping one does not remove it.
        assertEquals(s.activity.getResources().getColor(R.color.letterTileLockedText), s.hole(at).getCurrentTextColor());
        QuestionScreen.tap(s.hole(at));
        assertEquals("ZORVEX".charAt(at), s.board().charAt(at));

        // Typing A fills the last empty hole, so the next letter hint is refused with a toast and
        // costs nothing.
        s.type("A");
        s.click(R.id.hint_show_letter_button);
        assertEquals("There is no empty hole left", ShadowToast.getTextOfLatestToast());
        assertEquals(hints - 2, s.hints());
        // 9 - at is the other of holes 4 and 5 (9-4=5, 9-5=4). Tapping it clears the typed A, so
        // the second hint fills the final letter and completes the answer.
        QuestionScreen.tap(s.hole(9 - at));
        s.click(R.id.hint_show_letter_button);
        s.confirm();
        assertTrue(s.answered());
        assertEquals(hints - 4, s.hints());
    }

    @Test
    public void removeLettersHidesTheTilesTheAnswerDoesNotNeed() throws Exception {
        QuestionScreen s = QuestionScreen.open(1);
        int hints = s.hints();
        s.click(R.id.hint_remove_letters_button);
        assertEquals("Use a hint: Remove the letters that are not in the answer for 3 hints?", QuestionScreen.dialog());
        s.confirm();
        // After the hint, the pool holds only the letters of KLUMPA.
        assertEquals("AKLMPU", s.pool());
        assertEquals(hints - 3, s.hints());

        s.click(R.id.hint_remove_letters_button);
        // Using the hint a second time is refused and charges nothing.
        assertEquals("There are no letters left to remove", ShadowToast.getTextOfLatestToast());
        assertEquals(hints - 3, s.hints());
    }

    @Test
    public void showAnswerCompletesTheQuestionWithoutHintProgress() throws Exception {
        QuestionScreen s = QuestionScreen.open(2);
        int hints = s.hints();
        s.click(R.id.hint_answer_button);
        assertEquals("Use a hint: Show the whole answer for 5 hints?", QuestionScreen.dialog());
        s.confirm();
        assertTrue(s.answered());
        assertTrue(GameState.getQuestion(0, 2).isCompleted());
        // Showing the whole answer completes the question but adds no progress toward the next
        // earned hint.
        assertEquals(0, GameState.getScoreProgressForNextHint());
        assertEquals(hints - 5, s.hints());
    }

    @Test
    public void categoryInfoIsPaidOnce() throws Exception {
        QuestionScreen s = QuestionScreen.open(3);
        int hints = s.hints();
        s.click(R.id.hint_info_button);
        assertEquals("Use a hint: Show the category of this logo for 1 hint?", QuestionScreen.dialog());
        s.confirm();
        // After paying, a second dialog shows the category.
        assertEquals("Category: This logo belongs to: Internet", QuestionScreen.dialog());
        assertEquals(hints - 1, s.hints());

        // Clears the recorded dialogs, so the next dialog read comes from the second click.
        ShadowAlertDialog.reset();
        s.click(R.id.hint_info_button);
        assertEquals("Category: This logo belongs to: Internet", QuestionScreen.dialog());
        assertEquals(hints - 1, s.hints());
    }

    @Test
    public void notEnoughHintsChargesNothing() throws Exception {
        QuestionScreen s = QuestionScreen.open(0);
        // Leaves exactly one hint, which is less than the two a letter costs.
        GameState.useHints(GameState.getHintsAvailable() - 1);
        s.click(R.id.hint_show_letter_button);
        assertEquals("Not enough hints: You don't have enough hints. Answer more logos to earn them.", QuestionScreen.dialog());
        assertEquals(1, GameState.getHintsAvailable());
        // All six holes stay empty.
        assertEquals("______", s.board());
    }

    @Test
    public void hintLetterRemovedLettersAndInfoSurviveLeavingAndRestart() throws Exception {
        QuestionScreen s = QuestionScreen.open(1);
        s.click(R.id.hint_show_letter_button);
        s.confirm();
        s.click(R.id.hint_remove_letters_button);
        s.confirm();
        s.click(R.id.hint_info_button);
        s.confirm();
        int hints = s.hints();
        String board = s.board();
        String pool = s.pool();

        // The same checks run twice: once after reopen, and once on a new open(1).
        for (QuestionScreen again : new QuestionScreen[] {s.reopen(), QuestionScreen.open(1)}) {
            assertEquals(board, again.board());
            assertEquals(pool, again.pool());
            // Only the hint letter is on the board, so removing the underscores leaves that letter
            // and indexOf gives its hole. Tapping the hole must leave the letter where it is.
            QuestionScreen.tap(again.hole(board.indexOf(board.replace("_", ""))));
            assertEquals(board, again.board());
            // The category was paid for earlier, so showing it again does not change the hint
            // count.
            again.click(R.id.hint_info_button);
            assertEquals("Category: This logo belongs to: Food", QuestionScreen.dialog());
            assertEquals(hints, again.hints());
        }
    }
}
