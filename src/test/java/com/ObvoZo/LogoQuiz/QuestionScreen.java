/*
 * Drives one question page by walking the view tree, without touching game internals. open
 * restarts the app and goes from the launcher through Play, the first levels row and grid cell q,
 * then keeps the pager activity and the fragment view for q. The board, pool and menu readers
 * rebuild their view lists on every call, so they always reflect the current layout. Every action
 * goes through tap, which refuses hidden or disabled views and then runs AppRun.idle before the
 * next read.
 */
package com.ObvoZo.LogoQuiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.tiles.HoleTile;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Question q of the first level, reached from the launcher: Play, level, question. */
class QuestionScreen {
    /**
     * Kept so reopen can click the same grid cell again.
     */
    final LevelActivity level;
    final int q;
    final QuestionPagerActivity activity;
    /**
     * Stays null if no fragment in the pager has question id q.
     */
    View page;

    private QuestionScreen(LevelActivity level, int q) {
        this.level = level;
        this.q = q;
        GridView grid = (GridView) level.findViewById(R.id.levels_grid);
        // The click listener receives a cell view built fresh from the adapter for position q.
        grid.performItemClick(grid.getAdapter().getView(q, null, grid), q, q);
        activity = AppRun.follow(level);
        // The pager holds several pages and the fragment list can contain null entries, so the
        // page is chosen by question id.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && ((QuestionTiledLettersFragment) f).getQuestionId() == q) page = f.getView();
        }
    }

    /** Starts the app with the game read again from storage, as a new process would. */
    static QuestionScreen open(int q) throws Exception {
        // The splash activity is built but not created before it is passed to restart.
        AppRun.restart(Robolectric.buildActivity(SplashActivity.class).get());
        return new QuestionScreen(Play.open(Play.levels(AppRun.startApp(), false), 0), q);
    }

    /**
     * The back button closes the pager, then grid cell q of the kept level screen is clicked
     * again, giving a new page and activity.
     */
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
        // Throws NumberFormatException if the counter text is not a plain integer.
        return Integer.parseInt(((TextView) activity.findViewById(R.id.hints_left_counter)).getText().toString());
    }

    boolean answered() {
        return page.findViewById(R.id.question_answered_overlay).isShown();
    }

    /** Taps the header's menu button; the titles in the window's menu panel, "" when none opened. */
    String menu() {
        tap(activity.findViewById(R.id.header_options_button));
        StringBuilder sb = new StringBuilder();
        for (TextView item : panelItems()) sb.append(sb.length() > 0 ? ", " : "").append(item.getText());
        return sb.toString();
    }

    /** Taps an item of the open menu panel. */
    void select(String title) {
        for (TextView item : panelItems()) {
            if (item.getText().toString().equals(title)) {
                tap(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private List<TextView> panelItems() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window view is taken as the topmost. When that is still the activity's own
        // decor view, no panel opened, the list stays empty and menu returns "".
        View panel = windows.get(windows.size() - 1);
        List<TextView> items = new ArrayList<>();
        if (panel != activity.getWindow().getDecorView()) collect(panel, TextView.class, items);
        return items;
    }

    HoleTile hole(int i) {
        return (HoleTile) tiles(R.id.question_letter_holes).get(i);
    }

    /** '_' for an empty hole. */
    String board() {
        StringBuilder sb = new StringBuilder();
        // isClear decides '_' rather than the text, so text left on a cleared hole is never read.
        for (Button hole : tiles(R.id.question_letter_holes)) sb.append(((HoleTile) hole).isClear() ? "_" : hole.getText());
        return sb.toString();
    }

    String pool() {
        StringBuilder sb = new StringBuilder();
        // Used tiles are hidden, so only free letters count.
        for (Button tile : tiles(R.id.question_letter_tiles)) if (tile.isShown()) sb.append(tile.getText());
        return sb.toString();
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) {
            for (Button tile : tiles(R.id.question_letter_tiles)) {
                // Each character taps the first shown tile with that letter, and break limits it
                // to one tap. For "AA" the first A tile is hidden after its tap, so the second A
                // taps the next one. A letter with no free tile is skipped silently.
                if (tile.isShown() && tile.getText().charAt(0) == c) {
                    tap(tile);
                    break;
                }
            }
        }
    }

    private List<Button> tiles(int id) {
        List<Button> found = new ArrayList<>();
        collect(page.findViewById(id), Button.class, found);
        return found;
    }

    /**
     * Depth-first and pre-order, root included, so the list follows layout order.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, found);
    }
}
