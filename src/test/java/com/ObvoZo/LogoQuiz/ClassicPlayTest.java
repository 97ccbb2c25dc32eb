/*
 * Plays classic mode end to end, each test starting from a freshly cleared GameState and reading
 * what the player would see: header and score texts, toasts, the level list and GameState
 * counters. Small static helpers turn a question page into plain strings and clicks, so each
 * assertion compares text.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.QuestionPageHelpActivity;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.tiles.HoleTile;
import com.ObvoZo.LogoQuiz.quizbase.tiles.LetterTile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Answering, completing levels and the game, progress across a restart. */
@RunWith(RobolectricTestRunner.class)
public class ClassicPlayTest {

    /** A new process: GameState loads again from the preferences this test has. */
    @Before
    public void newProcess() {
        // With no old screen, the loaded game is only cleared; it is loaded again when the app
        // started by the test needs it.
        AppRun.restart(null);
    }

    static View row(ListView lv, int i) {
        // Builds the row from the adapter instead of reading a laid-out child, so rows outside the
        // visible area can be checked as well.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String holes(View page) {
        StringBuilder sb = new StringBuilder();
        for (HoleTile h : all(page.findViewById(R.id.question_letter_holes), HoleTile.class)) {
            // Each empty hole prints as an underscore, so two letters typed into a six-letter
            // answer read as ZO____.
            sb.append(h.isClear() ? "_" : h.getText());
        }
        return sb.toString();
    }

    /**
     * Depth-first walk that includes the root itself; for a view that is not a ViewGroup the loop
     * condition stops at once.
     */
    static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(View page, int id) {
        // Runs main-looper work due within the next second before clicking, so delayed work left
        // by the previous action does not land after the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(id).performClick();
        AppRun.idle();
    }

    @Test
    public void answeringQuestionsOfALevel() {
        QuestionPagerActivity pager = Play.question(AppRun.startApp(), false, 0, 0);
        assertEquals("Logo 1 of 4", text(pager, R.id.header_text));
        assertEquals(QuestionPageHelpActivity.class.getName(),
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        View p = Play.page(pager);
        Play.type(p, "ZO");
        assertEquals("ZO____", holes(p));
        Play.type(p, "VREX");
        // ZO plus VREX fills all six holes as ZOVREX and gets "Almost there!", while the full
        // wrong guess ORZVEX below gets "Wrong answer".
        assertEquals("Almost there!", ShadowToast.getTextOfLatestToast());
        click(p, R.id.clear_all_letters);
        Play.type(p, "ORZVEX");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, p.findViewById(R.id.question_answered_overlay).getVisibility());
        click(p, R.id.clear_all_letters);
        Play.type(p, "ZORVEX");
        assertEquals(View.VISIBLE, p.findViewById(R.id.question_answered_overlay).getVisibility());
        assertEquals("ZORVEX", text(p, R.id.question_real_answer_text));
        // One wrong attempt before the right answer gives the plain label and 10; the next logo,
        // right on the first try, gives "Perfect score" and 20.
        assertEquals("Score", text(p, R.id.question_score));
        assertEquals("10", text(p, R.id.question_score_value));
        assertFalse(text(p, R.id.question_praise).isEmpty());
        // Read here so the check after the fourth logo shows exactly one hint was earned.
        int hints = GameState.getHintsAvailable();

        click(p, R.id.continue_button);
        p = Play.page(pager);
        Play.type(p, "KLUMPA");
        assertEquals("Perfect score", text(p, R.id.question_score));
        assertEquals("20", text(p, R.id.question_score_value));
        click(p, R.id.continue_button);
        // Logo 3 is skipped, so after logo 4 is answered, continue goes back to the skipped logo 3
        // instead of ending the level.
        click(Play.page(pager), R.id.skip_question);
        p = Play.page(pager);
        assertEquals("Logo 4 of 4", text(pager, R.id.header_text));
        Play.type(p, "NETQUARRY");
        assertEquals("You earned a hint!", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(hints + 1), text(pager, R.id.hints_left_counter));
        click(p, R.id.continue_button);
        assertEquals("Logo 3 of 4", text(pager, R.id.header_text));
    }

    @Test
    public void completingLevelsUnlocksOthersAndFinallyEndsTheGame() {
        MainMenuActivity menu = AppRun.startApp();
        QuestionPagerActivity first = Play.question(menu, false, 0, 0);
        // Three answers leave the level one logo short, so the bonus toast and hint count are
        // checked around the fourth.
        for (int q = 0; q < 3; q++) {
            Play.answer(first);
        }
        int hintsBeforeLast = GameState.getHintsAvailable();
        Play.answer(first);
        assertTrue(ShadowToast.showedToast("Level completed! You get 3 bonus hints."));
        // Per the toast, three of the added hints come from the level bonus; the fourth comes with
        // the last answer.
        assertEquals(hintsBeforeLast + 1 + 3, GameState.getHintsAvailable());
        ListView lv = ((LevelsListActivity) Play.levels(menu, false)).getListView();
        assertEquals("Completed", text(row(lv, 0), R.id.level_progress_text));
        // Row 2 showing 0% means the third level is open after completing only the first, while
        // row 3 still waits for one more answered logo.
        assertEquals("0%", text(row(lv, 2), R.id.level_progress_text));
        assertEquals("Answer 1 more logo to unlock", text(row(lv, 3), R.id.level_progress_text));
        // The list's context is the levels screen, so follow can find the level screen its click
        // started.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        LevelActivity level = AppRun.follow((Activity) lv.getContext());
        assertEquals("Level 1: completed", text(level, R.id.header_text));
        Play.playLevel(menu, false, 1);
        Play.playLevel(menu, false, 2);
        QuestionPagerActivity last = Play.playLevel(menu, false, 3);
        // Answering the last logo of the last level starts the end screen.
        Activity end = AppRun.follow(last);
        assertTrue(end instanceof EndGameActivity);
        assertEquals("Congratulations!", text(end, R.id.header_text));
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        QuestionPagerActivity pager = Play.question(AppRun.startApp(), false, 0, 0);
        View p = Play.page(pager);
        Play.type(p, "ORZVEX");
        click(p, R.id.clear_all_letters);
        Play.type(p, "ZORVEX");
        click(p, R.id.continue_button);
        Play.type(Play.page(pager), "KLU");
        int hints = GameState.getHintsAvailable();
        int progress = GameState.getScoreProgressForNextHint();
        // The pager is passed so the game is reloaded at once, as screens still open may lay out
        // against GameState.
        AppRun.restart(pager);
        MainMenuActivity menu = AppRun.startApp();
        // Only the first logo counts as answered; the partly typed KLU does not.
        assertEquals("Play\n1/14 logos, 0/4 levels", text(menu, R.id.play_button));
        assertEquals(hints, GameState.getHintsAvailable());
        assertEquals(progress, GameState.getScoreProgressForNextHint());
        // The try count, hint counters and partial entry all come back from storage.
        assertEquals(2, GameState.getTries());
        pager = Play.question(menu, false, 0, 1);
        // Page 0 is the first logo, still showing the 10 it scored before the restart.
        assertEquals("10", text(Play.page(pager, 0), R.id.question_score_value));
        p = Play.page(pager);
        assertEquals("KLU___", holes(p));
        Play.type(p, "MPA");
        // Finishing KLUMPA after the restart still scores as perfect, so the saved partial entry
        // did not count as a wrong try.
        assertEquals("Perfect score", text(p, R.id.question_score));
    }

    @Test
    public void oldSaveKeysEndingInHashAreReadAfterMigration() {
        // A save entry whose key ends in a hash is written before the game loads; the level list
        // must still show one of four logos answered with score 20.
        RuntimeEnvironment.getApplication().getSharedPreferences("quiz_game_state", 0).edit()
                .putString("0#0#", "true#true#20").commit();
        ListView lv = ((LevelsListActivity) Play.levels(AppRun.startApp(), false)).getListView();
        assertEquals("1/4", text(row(lv, 0), R.id.level_progress));
        assertEquals("20", text(row(lv, 0), R.id.level_score));
    }

    @Test
    public void hintsAreEarnedForEveryFullThresholdOfScore() {
        AppRun.startApp();
        List<QuizQuestion> level3 = GameState.getLevel(2).getQuestions();
        int hints = GameState.getHintsAvailable();
        // markQuestionCompleted returns true only for the call that earned hints; the first call
        // alone does not reach a threshold.
        assertFalse(GameState.markQuestionCompleted(level3.get(1), true));
        assertTrue(GameState.markQuestionCompleted(level3.get(2), true));
        assertEquals(hints + 2, GameState.getHintsAvailable());
        // The expected remainder reads as 40 and 80 points less two thresholds of 50, leaving 20
        // toward the next hint.
        assertEquals(40 + 80 - 2 * 50, GameState.getScoreProgressForNextHint());
    }

    @Test
    public void letterPoolIsAnswerPlusExtrasLessOneSpareOverWholeRows() {
        AppRun.startApp();
        // Each row holds level, question and expected tile count; per the test name the count is
        // the answer plus extra letters less one spare over whole rows, e.g. 9 + 8 - 1 = 16 and 10
        // + 8 = 18.
        int[][] levelQuestionTiles = {{0, 2, 9 + 8 - 1}, {2, 2, 10 + 8}};
        for (int[] c : levelQuestionTiles) {
            // The pager is built straight from an intent naming the level and question, without
            // going through the menu.
            Intent i = new Intent().putExtra("levelId", c[0]).putExtra("questionId", c[1]);
            View p = Play.page(Robolectric.buildActivity(QuestionPagerActivity.class, i).setup().get());
            assertEquals(c[2], all(p.findViewById(R.id.question_letter_tiles), LetterTile.class).size());
        }
    }
}
