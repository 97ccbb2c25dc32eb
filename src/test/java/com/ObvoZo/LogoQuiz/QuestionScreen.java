package com.ObvoZo.LogoQuiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.tiles.HoleTile;
import com.ObvoZo.LogoQuiz.quizbase.tiles.LetterTile;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Question q of the first level, reached from the launcher: Play, level, question. */
class QuestionScreen {
    final LevelActivity level;
    final int q;
    final QuestionPagerActivity activity;
    View page;

    private QuestionScreen(LevelActivity level, int q) {
        this.level = level;
        this.q = q;
        GridView grid = (GridView) level.findViewById(R.id.levels_grid);
        grid.performItemClick(grid.getAdapter().getView(q, null, grid), q, q);
        activity = AppRun.follow(level);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && ((QuestionTiledLettersFragment) f).getQuestionId() == q) page = f.getView();
        }
    }

    /** Starts the app with the game read again from storage, as a new process would. */
    static QuestionScreen open(int q) throws Exception {
        AppRun.restart(Robolectric.buildActivity(SplashActivity.class).get());
        return new QuestionScreen(Play.open(Play.levels(AppRun.startApp(), false), 0), q);
    }

    QuestionScreen reopen() {
        activity.findViewById(R.id.header_back_button).performClick();
        return new QuestionScreen(level, q);
    }

    /** Refused, as a touch is, when the view is hidden or disabled. */
    static void tap(View v) {
        shadowOf(v).checkedPerformClick();
        AppRun.idle();
    }

    void click(int id) {
        tap(page.findViewById(id));
    }

    void confirm() {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    int hints() {
        return Integer.parseInt(((TextView) activity.findViewById(R.id.hints_left_counter)).getText().toString());
    }

    boolean answered() {
        return page.findViewById(R.id.question_answered_overlay).isShown();
    }

    /** As the activity builds it for the menu key. */
    Menu menu() {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(0, menu);
        activity.onPreparePanel(0, null, menu);
        return menu;
    }

    void select(Menu menu, int id) {
        activity.onMenuItemSelected(0, menu.findItem(id));
    }

    HoleTile hole(int i) {
        return (HoleTile) tiles(R.id.question_letter_holes).get(i);
    }

    /** '_' for an empty hole. */
    String board() {
        StringBuilder sb = new StringBuilder();
        for (Button hole : tiles(R.id.question_letter_holes)) sb.append(((HoleTile) hole).isClear() ? "_" : hole.getText());
        return sb.toString();
    }

    String pool() {
        StringBuilder sb = new StringBuilder();
        for (Button tile : tiles(R.id.question_letter_tiles)) if (tile.isShown()) sb.append(tile.getText());
        return sb.toString();
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) {
            for (Button tile : tiles(R.id.question_letter_tiles)) {
                if (tile.isShown() && tile.getText().charAt(0) == c) {
                    tap(tile);
                    break;
                }
            }
        }
    }

    private List<Button> tiles(int id) {
        List<Button> found = new ArrayList<>();
        collect(page.findViewById(id), found);
        return found;
    }

    private static void collect(View v, List<Button> found) {
        if (v instanceof HoleTile || v instanceof LetterTile) found.add((Button) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
    }
}
