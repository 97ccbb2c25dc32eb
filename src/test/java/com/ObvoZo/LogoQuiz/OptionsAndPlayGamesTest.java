/*
 * Robolectric tests of the options screen (toggles, statistics, instructions, rate-me, reset,
 * daily bonus, more games) and of Play Games sign-in, achievements, leaderboard and cloud saves.
 * Before each test, the snapshot and achievement stores in the Games classes are emptied by
 * reflection. SavedGamesUtils' executor is also wrapped, so the saving counter follows the save
 * tasks that are running and waitSaves can wait for it to reach zero. restart imitates a new
 * process by clearing static sign-in, achievement and streak state, which lets tests see what
 * survives in preferences or in the cloud. find, click and confirm drive the UI through the view
 * tree and the dialog buttons, and reported searches the PlayGames log tag.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.achievements.AchievementsHelper;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.savedgames.SavedGame;
import com.ObvoZo.LogoQuiz.quizbase.game.savedgames.SavedGamesUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionSolutionDto;
import com.ObvoZo.LogoQuiz.quizbase.utils.DateUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/** The options screen, and Play Games: sign-in, achievements, leaderboard and cloud save. */
@RunWith(RobolectricTestRunner.class)
public class OptionsAndPlayGamesTest {
    /**
     * Counts save tasks that were handed to the executor but have not finished. It is static so
     * the wrapping lambda and waitSaves share it.
     */
    private static final AtomicInteger saving = new AtomicInteger();
    private MainMenuActivity menu;

    /**
     * A new install on a new account (the stand-in's saves and steps emptied); cloud-save tasks
     * are counted so that waitSaves knows when they end.
     */
    @Before
    public void freshInstall() throws Exception {
        // Waits for the previous test's saves first, so they cannot write into the stores after
        // these are cleared.
        waitSaves();
        ((Map<?, ?>) getStaticField(Class.forName("com.google.android.gms.games.LocalSnapshots"), "saves")).clear();
        ((Set<?>) getStaticField(Class.forName("com.google.android.gms.games.LocalSnapshots"), "opened")).clear();
        ((Map<?, ?>) getStaticField(Class.forName("com.google.android.gms.games.LocalAchievements"), "steps")).clear();
        // Wraps the executor currently set. Each task increments the counter before it is handed
        // off and decrements it after it runs.
        Executor background = getStaticField(SavedGamesUtils.class, "savedGamesExecutor");
        setStaticField(SavedGamesUtils.class, "savedGamesExecutor", (Executor) r -> {
            saving.incrementAndGet();
            background.execute(() -> { r.run(); saving.decrementAndGet(); });
        });
        restart(null);
        menu = AppRun.startApp();
    }

    /** A new process: the game loads again from storage, at once if old screens are still there. */
    private static void restart(Activity old) {
        // Clears the achievements singleton, the game-loaded flag, the sign-in and the streak, so
        // nothing from the old process reaches the new one.
        setStaticField(AchievementsHelper.class, "instance", null);
        SavedGamesUtils.resetGameLoaded();
        GameState.setSignedIn(false);
        setStaticField(GameState.class, "runDaysInARow", 0);
        AppRun.restart(old);
    }

    private static View find(View v, Predicate<View> p) {
        // Depth-first pre-order search that can match the root itself. It returns the first match,
        // or null when no view matches.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static void click(Activity a, int text) {
        // Looks the button up by its visible text, so it throws NullPointerException if no
        // TextView shows that string. Idling afterwards runs the work the click posted.
        find(a.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(a.getString(text))).performClick();
        AppRun.idle();
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog and lets the main thread settle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    private OptionsActivity options() {
        click(menu, R.string.options_button);
        return AppRun.follow(menu);
    }

    private static void waitSaves() throws InterruptedException {
        while (saving.get() > 0) Thread.sleep(10);
        AppRun.idle();
    }

    private static boolean reported(String start) {
        // Matches log messages by prefix only.
        return ShadowLog.getLogsForTag("PlayGames").stream().anyMatch(i -> i.msg.startsWith(start));
    }

    private static int fullscreen(Activity a) {
        // Masks the window flags, so the result is nonzero only when FLAG_FULLSCREEN is set.
        return a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private static void assertButton(Activity a, int id, int text, int icon) {
        TextView b = a.findViewById(id);
        assertEquals(a.getString(text), b.getText().toString());
        // Index 0 of the compound drawables is the one on the left of the text.
        assertEquals(icon, shadowOf(b.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    private void assertSignedIn(boolean in) {
        assertEquals(in, menu.getGameHelper().isSignedIn());
        assertEquals(in ? View.GONE : View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
        // The stored logInOnStartup must match the sign-in state. The default !in makes a missing
        // key fail the check.
        assertEquals(in, menu.getSharedPreferences("quiz_application_state", Context.MODE_PRIVATE).getBoolean("logInOnStartup", !in));
    }

    private void signOut() {
        menu.findViewById(R.id.sign_out_button).performClick();
        // Signing out asks for confirmation first.
        confirm();
    }

    @Test
    public void optionsTogglesHoldAfterRestart() {
        OptionsActivity o = options();
        var vibrator = shadowOf((Vibrator) o.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE));
        // Clicks the three buttons that currently show "on" labels, turning vibration, sound and
        // fullscreen off.
        for (int t : new int[] {R.string.vibrations_on_button, R.string.sounds_on_button, R.string.fullscreen_on_button}) click(o, t);
        assertButton(o, R.id.vibrations_toggle_button, R.string.vibrations_off_button, R.drawable.ic_vibrate_small_off2);
        assertButton(o, R.id.sounds_toggle_button, R.string.sounds_off_button, R.drawable.ic_sound_off);
        assertButton(o, R.id.fullscreen_toggle_button, R.string.fullscreen_off_button, R.drawable.ic_fullscreen_off);
        restart(o);
        menu = AppRun.startApp();
        var sounds = shadowOf((SoundPool) getStaticField(Sounds.class, "soundPool"));
        QuestionPagerActivity q = Play.question(menu, false, 0, 0);
        Play.answer(q);
        // All three terms are nonnegative, so a zero sum means: no fullscreen on either screen and
        // no vibration, even after a restart.
        assertEquals(0, fullscreen(menu) + fullscreen(q) + vibrator.getMilliseconds());
        assertFalse(sounds.wasResourcePlayed(R.raw.correct_answer));
        o = options();
        for (int t : new int[] {R.string.vibrations_off_button, R.string.sounds_off_button, R.string.fullscreen_off_button}) click(o, t);
        // Turning the options back on vibrates, plays the hint sound and sets fullscreen on the
        // options screen.
        assertTrue(vibrator.getMilliseconds() > 0 && sounds.wasResourcePlayed(R.raw.hint) && fullscreen(o) != 0);
    }

    @Test
    public void optionsStatistics() {
        QuestionPagerActivity q = Play.question(menu, false, 0, 0);
        Play.answer(q);
        // Uses one hint, for the category, so the statistics include a hint used.
        q.findViewById(R.id.hint_info_button).performClick();
        confirm();
        click(options(), R.string.statistics_button);
        StringBuilder shown = new StringBuilder();
        // Appends the text of every TextView that has an id, in tree order. append returns the
        // builder, never null, so the predicate stays false and the whole tree is visited.
        find(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom),
                v -> v instanceof TextView && v.getId() != View.NO_ID && shown.append(((TextView) v).getText()).append(' ') == null);
        assertEquals(GameState.getTotalScore() + " 1 1 100% 9 1 10% Standard 1/14 7% 2/4 50% 0/4 0% Expert 0/6 0% 0/2 0% 0/2 0% ", shown.toString());
    }

    @Test
    public void optionsInstructionsAndVersion() {
        OptionsActivity o = options();
        assertEquals("v 1.0", ((TextView) o.findViewById(R.id.app_version_text)).getText().toString());
        click(o, R.string.instructions_button);
        assertEquals(o.getString(R.string.instructions_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void optionsRateMeEveryFiveAnswersRewardedOnce() {
        String rate = menu.getString(R.string.appstore_rate_url);
        int answered = 0;
        // Answers four questions in row 0, two in row 1 and four in row 2: ten in all. The rate
        // dialog must appear on every fifth answer, and only then.
        for (int row = 0; row < 3; row++) {
            QuestionPagerActivity q = Play.question(menu, false, row, 0);
            for (int i = 0; i < (row == 1 ? 2 : 4); i++) {
                ShadowAlertDialog.reset();
                Play.answer(q);
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(++answered % 5 == 0, d != null);
                if (answered == 5) {
                    // At answer 5 the neutral button puts the request off. At answer 10 accepting
                    // opens the store link and grants the 5-hint bonus.
                    d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                } else if (answered == 10) {
                    confirm();
                    assertEquals(rate, shadowOf(q).getNextStartedActivity().getDataString());
                    assertEquals(q.getString(R.string.rate_me_bonus_awarded, 5), ShadowToast.getTextOfLatestToast());
                }
            }
        }
        // Rating again from the options opens the store but grants no second bonus.
        int hints = GameState.getHintsAvailable();
        ShadowToast.reset();
        OptionsActivity o = options();
        click(o, R.string.rate_app_button);
        assertEquals(rate, shadowOf(o).getNextStartedActivity().getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(hints, GameState.getHintsAvailable());
    }

    @Test
    public void optionsRateMeRules() {
        // No rate dialog is due within the first four completed questions, which are marked
        // directly through GameState.
        for (int i = 0; i < 4; i++) {
            assertFalse(GameState.showRateMeDialog());
            GameState.markQuestionCompleted(GameState.getQuestion(0, i), false);
        }
        Play.answer(Play.question(menu, false, 1, 0));
        // Declining at the fifth answer stops further rate dialogs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertFalse(GameState.showRateMeDialog());
        // Even after declining, rating from the options still pays the bonus once. A later
        // processRateMeAction(true) returns false, and 15 is the starting 10 plus 5.
        click(options(), R.string.rate_app_button);
        assertEquals(menu.getString(R.string.rate_me_bonus_awarded, 5), ShadowToast.getTextOfLatestToast());
        assertFalse(GameState.processRateMeAction(true));
        assertEquals(15, GameState.getHintsAvailable());
    }

    @Test
    public void optionsResetGame() throws Exception {
        Play.answer(Play.question(menu, false, 0, 0));
        waitSaves();
        // Answering a question commits a cloud save named save.
        assertTrue(reported("snapshot committed: save"));
        OptionsActivity o = options();
        click(o, R.string.reset_game_button);
        confirm();
        waitSaves();
        assertEquals(o.getString(R.string.game_was_reset), ShadowToast.getTextOfLatestToast());
        // Resetting deletes the cloud save, closes the options, and shows the help again on the
        // next launch.
        assertTrue(reported("snapshot deleted: save") && o.isFinishing() && GameState.showHelpOnFirstLaunch());
        assertEquals(10, GameState.getHintsAvailable());
        // Resuming the menu by hand makes it redraw the play button from the reset state.
        new Instrumentation().callActivityOnResume(menu);
        assertEquals("Play\n0/14 logos, 0/4 levels", ((TextView) menu.findViewById(R.id.play_button)).getText().toString());
        // Clears the log, so the next check only sees a commit made after the reset.
        ShadowLog.clear();
        Play.answer(Play.question(menu, false, 0, 0));
        waitSaves();
        assertTrue(reported("snapshot committed: save"));
    }

    @Test
    public void optionsDailyBonusAndStreak() {
        var lasting = menu.getSharedPreferences("quiz_application_state", Context.MODE_PRIVATE);
        QuestionPagerActivity question = Play.question(menu, false, 0, 0);
        // For each round: how many days ago the last bonus is stored (0 leaves the stored day as
        // the game set it), and the streak expected. Round 3 is a same-day launch, and round 4
        // skips days, so the streak falls back to 0.
        int[] daysAgo = {0, 1, 1, 0, 3}, streak = {0, 1, 2, 2, 0};
        for (int i = 0; i < 5; i++) {
            if (daysAgo[i] > 0) {
                // 86400000 ms is one day, and the long literal keeps the multiplication in long
                // arithmetic.
                lasting.edit().putString("lastDailyBonusDay", DateUtils.dateToString(new Date(System.currentTimeMillis() - daysAgo[i] * 86400000L))).commit();
            }
            if (i > 0) {
                restart(menu);
                menu = AppRun.startApp();
                question = Play.question(menu, false, 0, 0);
            }
            // A 2-hint bonus toast appears only in rounds that start on a new day.
            assertEquals(daysAgo[i] > 0 ? menu.getString(R.string.daily_bonus_awarded, 2) : null, ShadowToast.getTextOfLatestToast());
            // 10 starting hints plus 2 per bonus. i/3 removes the bonus missing in round 3: i=3
            // gives 14 and i=4 gives 16.
            assertEquals(10 + 2 * (i - i / 3), GameState.getHintsAvailable());
            assertEquals(String.valueOf(GameState.getHintsAvailable()), ((TextView) question.findViewById(R.id.hints_left_counter)).getText());
            assertEquals(streak[i], GameState.getRunDaysInARow());
            ShadowToast.reset();
        }
    }

    @Test
    public void optionsMoreGames() {
        click(menu, R.string.more_games_button);
        Intent shown = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("market://search?q=pub:ObvoZo", shown.getDataString());
        // After this, starting an activity that no app resolves fails, so the second click takes
        // the market_error path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(menu, R.string.more_games_button);
        assertEquals(menu.getString(R.string.market_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playGamesMenuSignInReportsProgressSignOutAsksFirst() throws Exception {
        Play.answer(Play.question(menu, false, 0, 0));
        waitSaves();
        // The first click only opens the confirmation, so the player stays signed in until
        // confirm.
        menu.findViewById(R.id.sign_out_button).performClick();
        assertTrue(menu.getGameHelper().isSignedIn());
        confirm();
        assertSignedIn(false);
        ShadowLog.clear();
        menu.findViewById(R.id.sign_in_button).performClick();
        assertSignedIn(true);
        // Signing in again reports the current total score and the achievement steps earned so
        // far.
        assertTrue(reported("score submitted: leaderboard_high_scores = " + GameState.getTotalScore()));
        assertTrue(reported("achievement steps: achievement_window_shopping = 1"));
    }

    @Test
    public void playGamesOptionsSignInThenAchievementsOrLeaderboard() {
        signOut();
        OptionsActivity o = options();
        assertFalse(o.getGameHelper().isSignedIn());
        click(o, R.string.achievements_button);
        // Asking for achievements while signed out signs in first and sets login on startup.
        assertTrue(o.getGameHelper().isSignedIn() && GameState.isLogInOnStartup());
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(o).getNextStartedActivity().getAction());
        click(o, R.string.leaderboard_button);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shadowOf(o).getNextStartedActivity().getAction());
        // Failing activity starts make the leaderboard click show the login-failed toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(o, R.string.leaderboard_button);
        assertEquals(o.getString(R.string.google_play_login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playGamesAchievementsFollowPlayOnlyWhileSignedIn() throws Exception {
        QuestionPagerActivity q = Play.question(menu, false, 0, 0);
        // Completes all of row 0, then answers one question in each of rows 1 to 3 (question 1 in
        // row 1). The listed steps and unlocks follow from that play.
        for (int i = 0; i < 4; i++) Play.answer(q);
        for (int row = 1; row < 4; row++) Play.answer(Play.question(menu, false, row, row == 1 ? 1 : 0));
        waitSaves();
        for (String r : new String[] {"steps: achievement_window_shopping = 7", "unlocked: achievement_i_know_this_one",
                "unlocked: achievement_free_shipping", "unlocked: achievement_the_professor", "unlocked: achievement_full_throttle"}) {
            assertTrue(r, reported("achievement " + r));
        }
        signOut();
        ShadowLog.clear();
        Play.answer(Play.question(menu, false, 1, 0));
        waitSaves();
        // While signed out, answering reports nothing at all to Play Games.
        assertTrue(ShadowLog.getLogsForTag("PlayGames").isEmpty());
    }

    @Test
    public void playGamesCloudSaveRestoresMoreProgressDropsSaveOlderThanReset() throws Exception {
        QuestionPagerActivity q = Play.question(menu, false, 0, 0);
        // Uses one category hint and answers two questions before the cloud save is committed.
        q.findViewById(R.id.hint_info_button).performClick();
        confirm();
        Play.answer(q);
        Play.answer(q);
        waitSaves();
        assertTrue(reported("snapshot committed: save, "));
        for (String file : new String[] {"quiz_game_state", "quiz_application_state"}) {
            // Wiping both preference files removes all local progress, so the next start has only
            // the cloud save to restore from.
            menu.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        }
        restart(menu);
        assertEquals(0, GameState.getCompletedQuestions());
        menu = AppRun.startApp();
        q = Play.question(menu, false, 0, 0);
        waitSaves();
        assertEquals(2, GameState.getCompletedQuestions());
        new Instrumentation().callActivityOnResume(q);
        // The restore toast is shown on resume. After a further restart the restored counts
        // remain.
        assertEquals(q.getString(R.string.game_restored), ShadowToast.getTextOfLatestToast());
        restart(q);
        assertEquals(2, GameState.getCompletedQuestions());
        assertEquals(1, GameState.getHintsUsed());

        menu = AppRun.startApp();
        // The reset is made while signed out. On the next sign-in the older cloud save is deleted
        // instead of restored.
        signOut();
        click(options(), R.string.reset_game_button);
        confirm();
        menu.findViewById(R.id.sign_in_button).performClick();
        Play.question(menu, false, 0, 0);
        waitSaves();
        assertTrue(reported("snapshot deleted: save"));
        assertEquals(0, GameState.getCompletedQuestions());
    }

    @Test
    public void playGamesAutoSignInOnlyWhileChosen() {
        assertSignedIn(true);
        signOut();
        restart(menu);
        menu = AppRun.startApp();
        assertSignedIn(false);
        assertFalse(Play.question(menu, false, 0, 0).getGameHelper().isSignedIn());
    }

    @Test
    public void playGamesSavedGameParsingAndMoreProgressRule() throws Exception {
        var client = menu.getGameHelper().getApiClient();
        // Writes a save body by hand as pipe-separated key=value entries. It includes a blank
        // entry, a non-numeric hintsUsed and a repeated tries, whose later value 3 is the one
        // loaded.
        var save = Games.Snapshots.open(client, "save", true, 4).await().getSnapshot();
        String solved = QuestionSolutionDto.getQuestionKey(GameState.getQuestion(0, 1)) + "=" + new QuestionSolutionDto(true, true, 20).encodeState();
        save.getSnapshotContents().writeBytes(("totalCompletedQuestions=1|tries=7| |hintsAvailable=4|hintsUsed=x|" + solved + "|tries=3|").getBytes());
        Games.Snapshots.commitAndClose(client, save, new SnapshotMetadataChange.Builder().build()).await();
        SavedGamesUtils.loadGame(menu.getGameHelper());
        waitSaves();
        assertTrue(GameState.getQuestion(0, 1).isCompleted());
        assertEquals("3 4 0", GameState.getTries() + " " + GameState.getHintsAvailable() + " " + GameState.getHintsUsed());
        // A save is applied only when it has more completed questions: 1 leaves tries at 3, while
        // 2 replaces it with 9.
        GameState.applySavedGame(new SavedGame(Map.of("totalCompletedQuestions", "1", "tries", "9")));
        assertEquals(3, GameState.getTries());
        GameState.applySavedGame(new SavedGame(Map.of("totalCompletedQuestions", "2", "tries", "9")));
        assertEquals(9, GameState.getTries());
    }
}
