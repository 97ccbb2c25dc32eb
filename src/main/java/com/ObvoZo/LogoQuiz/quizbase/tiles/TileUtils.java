/*
 * Builds the tiles and row layouts for a tiled-letters question screen. A hole tile is an answer
 * slot: clicking a filled one clears its letter from the shared PuzzleSolution and saves the
 * question state. A letter tile is a pickable letter: clicking it puts the letter into the
 * solution and hides the tile. Both kinds get their size and text setup from setCommonParams,
 * which reads the static size fields, so those fields and the margins must be assigned before any
 * tile is made. makeHorizontalLayout wraps tiles into rows or words, and disableButtonsInView
 * turns off Buttons across a view tree.
 */
package com.ObvoZo.LogoQuiz.quizbase.tiles;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.VibrationUtils;

public class TileUtils {
    /**
     * Side length in pixels for both width and height of hole tiles, also scaled to 3/4 for hyphen
     * images; it stays 0 until assigned, which would give zero-size tiles.
     */
    public static int holeTileSize;
    public static int letterTileSize;
    /**
     * Pixel margins: the row margin goes above and below ROW layouts, the word margin left and
     * right of WORD layouts.
     */
    public static int tileRowMargin, tileWordMargin;

    /**
     * The position becomes the tile's index, which the click handler passes to clearLetter to pick
     * the slot to empty.
     */
    public static HoleTile makeHoleTile(final BaseQuestionTiledLettersFragment parent, final PuzzleSolution solution, int position) {
        // Requires the fragment to be attached, since getActivity() is dereferenced directly;
        // views are built on the application context.
        Context applicationContext = parent.getActivity().getApplicationContext();
        final HoleTile tile = new HoleTile(applicationContext, position);
        tile.setBackgroundResource(R.drawable.letter_hole);
        tile.setTextColor(applicationContext.getResources().getColor(R.color.letterTileEmptyText));

        setCommonParams(tile, applicationContext, holeTileSize);

        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoleTile thisTile = (HoleTile) v;
                // Clicking an empty hole does nothing: no vibration, sound or state save.
                if (!thisTile.isClear()) {
                    VibrationUtils.vibrateOnButton();
                    Sounds.playRemoveLetter();
                    solution.clearLetter(thisTile.getIndex());
                    GameState.storeQuestionState(solution.getQuestionState());
                }
            }
        });

        return tile;
    }

    public static LetterTile makeLetterTile(final BaseQuestionTiledLettersFragment parent, final PuzzleSolution solution, Character letter, int position) {
        Context applicationContext = parent.getActivity().getApplicationContext();
        final LetterTile tile = new LetterTile(applicationContext, letter, position);
        tile.setBackgroundResource(R.drawable.shape_letter_tile);
        tile.setTextColor(applicationContext.getResources().getColor(R.color.letterTileLetterText));

        setCommonParams(tile, applicationContext, letterTileSize);

        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LetterTile thisTile = (LetterTile) v;
                // putLetter reports whether the letter was accepted; if it was not, this tile is
                // left unchanged.
                if (solution.putLetter(thisTile.getLetter(), thisTile.getIndex())) {
                    // When this letter solves the puzzle, the tile stays visible and enabled and
                    // no sound or save happens in this handler.
                    if (!solution.isSolved()) {
                        // INVISIBLE rather than GONE keeps the tile's space, so the other letters
                        // in the row do not shift.
                        thisTile.setVisibility(View.INVISIBLE);
                        thisTile.setEnabled(false);
                        VibrationUtils.vibrateOnButton();
                        Sounds.playPutLetter();
                        GameState.storeQuestionState(solution.getQuestionState());
                        v.requestLayout();
                    }
                }
            }
        });

        return tile;
    }

    /**
     * Wrap-content horizontal row whose margins depend on the layout type; NO_BORDER sets all four
     * to zero.
     */
    public static LinearLayout makeHorizontalLayout(Context context, LayoutType layoutType) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (layoutType) {
            case ROW:
                llp.setMargins(0, tileRowMargin, 0, tileRowMargin);
                break;
            case WORD:
                llp.setMargins(tileWordMargin, 0, tileWordMargin, 0);
                break;
            case NO_BORDER:
                llp.setMargins(0, 0, 0, 0);
                break;
        }
        ll.setLayoutParams(llp);
        return ll;
    }

    private static void setCommonParams(Button tile, Context applicationContext,
                                        int tileSize) {
        // Square layout params, with a 1 px right margin only, so tiles are spaced on one side.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(tileSize, tileSize);
        llp.setMargins(0, 0, Constants.TILE_MARGIN, 0);
        tile.setPadding(Constants.TILE_PADDING, Constants.TILE_PADDING, Constants.TILE_PADDING,
                Constants.TILE_PADDING);
        tile.setLayoutParams(llp);
        tile.setTextAppearance(applicationContext, R.style.tile_letter_button);
        // Text is half the tile side in pixels, with integer division: an 80 px tile gets 40 px
        // text, and an 81 px tile also gets 40.
        tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, tileSize / 2);
        // The built-in haptic and click sound are off; the click handlers play their own through
        // VibrationUtils and Sounds.
        tile.setHapticFeedbackEnabled(false);
        tile.setSoundEffectsEnabled(false);
    }

    public static View makeHyphenTile(BaseQuestionTiledLettersFragment parent) {
        ImageView hyphen = new ImageView(parent.getActivity());
        hyphen.setImageResource(R.drawable.sym_keyboard_feedback_return);
        hyphen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        hyphen.setPadding(0 ,10, 0, 0);
        // Multiplication runs before division, so a 50 px hole gives 150 / 4 = 37 px, not 0.
        hyphen.setLayoutParams(new LinearLayout.LayoutParams(holeTileSize * 3 / 4, holeTileSize * 3 / 4));
        return hyphen;
    }

    /**
     * Depth-first walk that disables Button children and recurses into nested groups; a null group
     * is ignored.
     */
    public static void disableButtonsInView(ViewGroup group) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                // A null child ends the scan of this group only; an enclosing call keeps looping
                // over its own remaining children.
                if (view == null)
                {
                    return;
                }

                if (view instanceof Button) {
                    view.setEnabled(false);
                }
                // Checked separately from the Button case, so a view that is both would be
                // disabled and also searched.
                if (view instanceof ViewGroup) {
                    disableButtonsInView((ViewGroup) view);
                }
            }
        }
    }

    public enum LayoutType {
        ROW, WORD, NO_BORDER
    }
}
