package com.ObvoZo.LogoQuiz;

import static org.robolectric.Shadows.shadowOf;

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

    /** The menu's play or expert button, a level's row, then its first question. */
    public static QuestionPagerActivity question(MainMenuActivity menu, boolean expert, int row) {
        menu.findViewById(expert ? R.id.play_expert_button : R.id.play_button).performClick();
        return open(open(AppRun.follow(menu), row), 0);
    }

    /** Answers every question of a level; returns its finished question screen. */
    public static QuestionPagerActivity playLevel(MainMenuActivity menu, boolean expert, int row) {
        QuestionPagerActivity pager = question(menu, expert, row);
        while (!pager.isFinishing()) {
            answer(pager);
        }
        return pager;
    }

    /** Clicks a row of a levels list or a cell of a level grid; returns the screen it opened. */
    public static <T extends Activity> T open(Activity from, int position) {
        AbsListView list = find(from.getWindow().getDecorView(), AbsListView.class, null);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        return AppRun.follow(from);
    }

    static int current(QuestionPagerActivity pager) {
        return ((ViewPager) pager.findViewById(R.id.question_pager)).getCurrentItem();
    }

    public static View page(QuestionPagerActivity pager) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f != null && ((BaseQuestionTiledLettersFragment) f).getQuestionId() == current(pager)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page");
    }

    /** Taps the current question's answer on the letter tiles, then Continue. */
    public static void answer(QuestionPagerActivity pager) {
        int level = pager.getIntent().getIntExtra("levelId", 0);
        QuizQuestion q = pager instanceof ExpertQuestionPagerActivity
                ? GameState.getExpertQuestion(level, current(pager)) : GameState.getQuestion(level, current(pager));
        View page = page(pager);
        for (char c : q.getAnswer().replace(" ", "").toCharArray()) {
            find(page, LetterTile.class, c).performClick();
        }
        AppRun.idle();
        page.findViewById(R.id.continue_button).performClick();
        AppRun.idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, Character letter) {
        if (type.isInstance(v) && v.isShown() && (letter == null || letter.equals(((LetterTile) v).getLetter()))) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, letter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
