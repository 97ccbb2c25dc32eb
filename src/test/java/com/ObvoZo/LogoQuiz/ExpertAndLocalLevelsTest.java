/*
 * Robolectric tests of the expert mode: how it unlocks, how expert logos are shown, the expert end
 * screen, and the local level that the SIM country chooses. Before each test the game restarts, so
 * no progress carries over from one test to the next. Most tests first call unlockExpert, which
 * completes classic rows 0 and 1 and then hands back a newly started menu. The helpers text, shown
 * and logoOf read what a view actually displays. localRowOnSim sets the SIM country before it
 * restarts, so the levels list is built for that country.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.text.*;
import android.view.View;
import android.widget.*;

import com.ObvoZo.LogoQuiz.quizbase.game.*;
import com.ObvoZo.LogoQuiz.quizbase.lazyload.*;
import com.ObvoZo.LogoQuiz.quizbase.utils.*;
import com.ObvoZo.LogoQuiz.quizbase.view.CustomButtonSpan;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpertAndLocalLevelsTest {

    @Before
    public void freshGame() throws Exception {
        AppRun.restart(null);
    }

    /** Plays classic level 1 and the local level (rows 0, 1): the two levels expert needs. */
    static MainMenuActivity unlockExpert() {
        // Each level is played from its own newly started menu, and the final startApp returns a
        // menu built after both levels are done.
        Play.playLevel(AppRun.startApp(), false, 0);
        Play.playLevel(AppRun.startApp(), false, 1);
        return AppRun.startApp();
    }

    static String text(View view) {
        // The cast throws ClassCastException if the view is not a TextView, which fails the
        // calling test.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void expertButtonShowsLevelsNeededThenUnlocks() {
        MainMenuActivity menu = AppRun.startApp();
        View locked = menu.findViewById(R.id.play_expert_button_disabled);
        assertTrue(locked.isShown() && !locked.isEnabled());
        // A fresh game needs two completed levels, and the count goes down by one per level: after
        // level 0 the label uses the singular "level".
        assertEquals("Expert\nComplete 2 more levels to unlock", text(locked));
        Play.playLevel(menu, false, 0);
        // The label is read from a newly started menu rather than from the one the level was
        // played from.
        assertEquals("Expert\nComplete 1 more level to unlock",
                text(AppRun.startApp().findViewById(R.id.play_expert_button_disabled)));
        // The unlock toast must not appear until the second level is completed.
        assertFalse(ShadowToast.showedToast("Expert mode unlocked!"));

        Play.playLevel(menu, false, 1);
        assertTrue(ShadowToast.showedToast("Expert mode unlocked!"));
        menu = AppRun.startApp();
        assertFalse(menu.findViewById(R.id.play_expert_button_disabled).isShown());
        TextView expert = menu.findViewById(R.id.play_expert_button);
        assertTrue(expert.isShown());
        // A fresh expert mode shows zero progress: 6 logos across 2 levels.
        assertEquals("Expert\n0/6 logos, 0/2 levels", text(expert));
        // The first CustomButtonSpan over "Expert" (characters 0 to 6) is applied to a blank
        // paint, to check that it sets the extreme typeface.
        TextPaint paint = new TextPaint();
        ((Spanned) expert.getText()).getSpans(0, 6, CustomButtonSpan.class)[0].updateDrawState(paint);
        assertSame(Fonts.getExtremeFont(menu), paint.getTypeface());
    }

    @Test
    public void expertScreensShowTheLogoShuffledUntilAnswered() throws Exception {
        MainMenuActivity menu = unlockExpert();
        menu.findViewById(R.id.play_expert_button).performClick();
        ExpertLevelActivity grid = Play.open((ExpertLevelsListActivity) AppRun.follow(menu), 0);
        assertEquals("Expert 1: 0%", text(grid.findViewById(R.id.header_text)));

        // The expected images are built here, outside the screens: the full logo, and that logo
        // shuffled with the question's own seed. They must differ, or the checks below could not
        // tell them apart.
        QuizQuestion q = GameState.getExpertQuestion(0, 0);
        int resId = LogoImageUtils.getLogoImageResId(q, grid);
        Bitmap logo = ImageUtils.decodeBitmap(grid.getResources(), resId);
        Bitmap shuffled = LogoImageUtils.shuffleBitmap(logo, q.getImageShuffleSeed());
        assertFalse(shuffled.sameAs(logo));
        // The grid cell shows the logo decoded at 80x80 and then shuffled with the same seed, not
        // the full-size shuffle.
        Bitmap thumb = ImageUtils.decodeBitmapWithResample(grid.getResources(), resId, 80, 80);
        assertTrue(shown(Play.find(grid.getWindow().getDecorView(), ImageView.class, null))
                .sameAs(LogoImageUtils.shuffleBitmap(thumb, q.getImageShuffleSeed())));

        // Before the question is answered, the pager shows the full-size shuffled logo. After
        // Play.answer, reopening the same question shows the plain logo.
        ExpertQuestionPagerActivity pager = Play.open(grid, 0);
        assertTrue(shown(logoOf(pager)).sameAs(shuffled));
        Play.answer(pager);
        assertTrue(shown(logoOf(Play.open(grid, 0))).sameAs(logo));
    }

    static ImageView logoOf(QuestionPagerActivity pager) {
        return Play.page(pager).findViewById(R.id.question_image);
    }

    /** What an image view shows once its background load (if any) is done. */
    static Bitmap shown(ImageView view) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the app between polls. If the
        // drawable is still an AsyncDrawable afterwards, the cast below throws and the test fails.
        for (int i = 0; i < 500 && view.getDrawable() instanceof AsyncDrawable; i++) {
            Thread.sleep(10);
            AppRun.idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void completingAllExpertLevelsOpensExpertEndGame() {
        MainMenuActivity menu = unlockExpert();
        // With true, playLevel plays expert rows. Only the second one is followed to the screen it
        // starts.
        Play.playLevel(menu, true, 0);
        ExpertEndGameActivity end = AppRun.follow(Play.playLevel(menu, true, 1));
        assertEquals("You have answered every expert logo!", text(end.findViewById(R.id.congratulations_text)));
        ImageView cup = end.findViewById(R.id.congrats_cup);
        // The shadow records which resource created the drawable, so this checks that the expert
        // cup is shown.
        assertEquals(R.drawable.congrats_cup_expert, shadowOf(cup.getDrawable()).getCreatedFromResId());
    }

    /** Starts afresh with this SIM country; returns the classic levels list's second row. */
    static View localRowOnSim(String country) throws Exception {
        // The SIM country is set before the restart so that the new game builds its levels for
        // that country.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        AppRun.restart(null);
        MainMenuActivity menu = AppRun.startApp();
        menu.findViewById(R.id.play_button).performClick();
        LevelsListActivity list = AppRun.follow(menu);
        // The adapter builds row 1 directly, so the row does not depend on which list children
        // have been laid out.
        View row = list.getListView().getAdapter().getView(1, null, list.getListView());
        list.getWindowManager().removeViewImmediate(list.getWindow().getDecorView()); // process ends
        return row;
    }

    static void assertLocalRow(View row, String name, int background) {
        assertEquals(name, text(row.findViewById(R.id.level_name)));
        ImageView custom = row.findViewById(R.id.level_progress_custom_image);
        assertEquals(View.VISIBLE, custom.getVisibility());
        assertEquals(background, shadowOf(custom.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void simCountryChoosesTheLocalLevel() throws Exception {
        // On a Polish SIM, row 1 is the Polish level, and the level list still has four entries.
        assertLocalRow(localRowOnSim("pl"), "Level Polska", R.drawable.bk_local_pl);
        assertEquals(4, GameState.getCurrentGameLevels().size());
        // On a German SIM, row 1 shows the USA level and its background.
        assertLocalRow(localRowOnSim("de"), "Level USA", R.drawable.bk_local_us);
    }

    @Test
    public void localLevelPlaysAndCountsAsCustomLevel() {
        unlockExpert();
        // Of the two levels unlockExpert completes, only the local one (row 1) counts as custom,
        // and completing it logs the achievement unlock.
        assertEquals(2, GameState.getCompletedLevels());
        assertEquals(1, GameState.getCustomCompletedLevels());
        assertTrue(ShadowLog.getLogsForTag("PlayGames").toString()
                .contains("achievement unlocked: achievement_bare_necessities"));
    }
}
