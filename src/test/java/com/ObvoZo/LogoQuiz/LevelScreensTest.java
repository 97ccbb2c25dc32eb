/*
 * Checks the classic levels list on a fresh game: level 1's progress, and the unlock thresholds of
 * the three locked rows. It also checks level 1's grid, whose thumbnails load in the background
 * and are waited for before their size and difficulty marker are compared. The row and text
 * helpers come from ClassicPlayTest.
 */
package com.ObvoZo.LogoQuiz;

import static com.ObvoZo.LogoQuiz.ClassicPlayTest.row;
import static com.ObvoZo.LogoQuiz.ClassicPlayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ObvoZo.LogoQuiz.quizbase.lazyload.AsyncDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The levels list and a level's grid on a fresh game (apart, so no other test has cached the thumbnails). */
@RunWith(RobolectricTestRunner.class)
public class LevelScreensTest {

    @Test
    public void levelsListShowsProgressAndLockedLevels() {
        LevelsListActivity list = Play.levels(AppRun.startApp(), false);
        ListView lv = list.getListView();
        assertEquals("Select level", text(list, R.id.header_text));
        assertEquals(4, lv.getCount());
        assertEquals("Level 1", text(row(lv, 0), R.id.level_name));
        assertEquals("0/4", text(row(lv, 0), R.id.level_progress));
        assertEquals("0", text(row(lv, 0), R.id.level_score));
        assertEquals("0%", text(row(lv, 0), R.id.level_progress_text));
        // The progress bar's maximum equals the number of logos in level 1.
        assertEquals(4, ((ProgressBar) row(lv, 0).findViewById(R.id.level_progress_bar)).getMax());
        assertTrue(list.getListAdapter().isEnabled(0));
        // Holds pairs of (name, logos still needed) for rows 1 to 3. Row i reads entries 2i-2 and
        // 2i-1; for example, row 1 reads "Level USA" and "1 more logo".
        String[] locked = {"Level USA", "1 more logo", "Level 2", "2 more logos", "Level 3", "5 more logos"};
        for (int i = 1; i < 4; i++) {
            assertEquals(locked[2 * i - 2], text(row(lv, i), R.id.level_name));
            assertEquals("Answer " + locked[2 * i - 1] + " to unlock", text(row(lv, i), R.id.level_progress_text));
            assertFalse(list.getListAdapter().isEnabled(i));
        }
    }

    @Test
    public void levelShowsGridOfLogosWithThumbnails() throws Exception {
        LevelsListActivity list = Play.levels(AppRun.startApp(), false);
        // Clicks the first row's child view to open level 1.
        list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
        LevelActivity level = AppRun.follow(list);
        assertEquals("Level 1: 0%", text(level, R.id.header_text));
        GridView grid = level.findViewById(R.id.levels_grid);
        assertEquals(4, grid.getChildCount());
        // The expected difficulty marker for each of the four logos, in grid order.
        int[] markers = {R.drawable.lv1, R.drawable.lv1, R.drawable.lv2, R.drawable.lv2};
        for (int i = 0; i < 4; i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.question_thumbnail);
            // Waits up to 500 polls of 10 ms each for the thumbnail's background load to replace
            // the AsyncDrawable.
            for (int t = 0; t < 500 && thumb.getDrawable() instanceof AsyncDrawable; t++) {
                Thread.sleep(10);
                AppRun.idle();
            }
            // the logo (96 px), no longer the 80 px placeholder
            assertEquals(96, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
            ImageView marker = grid.getChildAt(i).findViewById(R.id.question_difficulty);
            assertEquals(markers[i], shadowOf(marker.getDrawable()).getCreatedFromResId());
        }
    }
}
