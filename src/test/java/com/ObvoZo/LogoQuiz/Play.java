package com.ObvoZo.LogoQuiz;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.AbsListView;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.game.*;
import com.ObvoZo.LogoQuiz.quizbase.tiles.LetterTile;

/** Plays the game through its screens. */
public class Play {

    /** The levels list that the menu's play or expert button opens. */
    public static <T extends Activity> T levels(MainMenuActivity menu, boolean expert) {
        // Only the button is clicked here; `AppRun.follow` is what returns the screen that the
        // click opened.
        menu.findViewById(expert ? R.id.play_expert_button : R.id.play_button).performClick();
        return AppRun.follow(menu);
    }

    /** The play or expert button, a level's row, then that level's question q. */
    public static QuestionPagerActivity question(MainMenuActivity menu, boolean expert, int row, int q) {
        // The row indexes the levels list and `q` indexes the opened level's grid.
        return open(open(levels(menu, expert), row), q);
    }

    /** Answers every question of a level; returns its finished question screen. */
    public static QuestionPagerActivity playLevel(MainMenuActivity menu, boolean expert, int row) {
        QuestionPagerActivity pager = question(menu, expert, row, 0);
        // This loop ends only when an answer finishes the activity, so a level that never finishes
        // it makes this call never return.
        while (!pager.isFinishing()) {
            answer(pager);
        }
        return pager;
    }

    /** Clicks a row of a levels list or a cell of a level grid; returns the screen it opened. */
    public static <T extends Activity> T open(Activity from, int position) {
        // The first shown `AbsListView` found depth-first is used, so a screen with two lists
        // clicks the earlier one.
        AbsListView list = find(from.getWindow().getDecorView(), AbsListView.class, null);
        // The listener receives a null view and the position as the id.
        list.performItemClick(null, position, position);
        return AppRun.follow(from);
    }

    static int current(QuestionPagerActivity pager) {
        return ((ViewPager) pager.findViewById(R.id.question_pager)).getCurrentItem();
    }

    public static View page(QuestionPagerActivity pager) {
        return page(pager, current(pager));
    }

    public static View page(QuestionPagerActivity pager, int question) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            // Null slots are skipped, and any other fragment that is not a
            // `BaseQuestionTiledLettersFragment` throws `ClassCastException`.
            if (f != null && ((BaseQuestionTiledLettersFragment) f).getQuestionId() == question) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + question);
    }

    /** Taps a free letter tile for each letter. */
    public static void type(View page, String letters) {
        for (char c : letters.toCharArray()) {
            // This takes the first shown tile with the letter. A letter with no shown tile makes
            // `find` return null, and the click throws `NullPointerException`.
            find(page, LetterTile.class, c).performClick();
        }
        AppRun.idle();
    }

    /** Taps the current question's answer on the letter tiles, then Continue. */
    public static void answer(QuestionPagerActivity pager) {
        AppRun.idle();
        // The level is 0 when the intent carries no `levelId`.
        int level = pager.getIntent().getIntExtra("levelId", 0);
        QuizQuestion q = pager instanceof ExpertQuestionPagerActivity
                ? GameState.getExpertQuestion(level, current(pager)) : GameState.getQuestion(level, current(pager));
        View page = page(pager);
        // Spaces are dropped because the tiles carry only letters, so an answer like "AB C" taps
        // A, B, C.
        type(page, q.getAnswer().replace(" ", ""));
        page.findViewById(R.id.continue_button).performClick();
        AppRun.idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, Character letter) {
        // Hidden views never match. When a letter is given, a visible match of the type is cast to
        // `LetterTile`, so the type must be `LetterTile` or a subclass.
        if (type.isInstance(v) && v.isShown() && (letter == null || letter.equals(((LetterTile) v).getLetter()))) {
            return (T) v;
        }
        // The search is depth-first in child order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, letter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
