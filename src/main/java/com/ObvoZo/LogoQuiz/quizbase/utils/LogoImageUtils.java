/*
 * Scrambles a logo bitmap into a 3×3 grid of tiles placed by a seeded shuffle, so a given seed
 * always yields the same arrangement, and picks the drawable to show for a question. A null seed
 * returns the input bitmap untouched; otherwise a new ARGB_8888 bitmap of the same size is
 * returned.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;

import java.util.Random;

public class LogoImageUtils {

    private static final int ROWS = 3;
    private static final Paint paint = new Paint();

    public static Bitmap shuffleBitmap(Bitmap bitmap, Integer seed) {
        if (seed != null) {
            // Boundaries come from the width only and serve both axes, so the grid assumes a
            // square bitmap.
            int[] boundaries = calculateBoundaries(bitmap.getWidth());
            Rect[] original = makeTiles(boundaries);

            Rect[] tiles = makeTiles(boundaries);
            // Fisher–Yates swaps driven by Random(seed) are deterministic per seed; source tile i
            // is then drawn into the rectangle now at tiles[i].
            shuffle(tiles, new Random(seed));

            Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(temp);
            for (int i = 0; i < ROWS * ROWS; i++) {
                c.drawBitmap(bitmap, original[i], tiles[i], paint);
            }
            bitmap = temp;
        }
        return bitmap;
    }

    private static Rect[] shuffle(Rect[] ar, Random rnd) {
        for (int i = ar.length; i > 1; i--) {
            swap(ar, i - 1, rnd.nextInt(i));
        }
        return ar;
    }

    private static void swap(Rect[] arr, int i, int j) {
        Rect temp = arr[i];
        arr[i] = arr[j];
        arr[j] = temp;
    }

    private static int[] calculateBoundaries(float width) {
        int[] result = new int[ROWS + 1];
        for (int i = 0; i < ROWS; i++) {
            // With width 100 the boundaries are 0, 33, 66, and the last is set to 100 so rounding
            // leaves no unpainted strip.
            result[i] = (int) (i * width / ROWS);
        }
        result[ROWS] = (int) width;

        return result;
    }

    private static Rect[] makeTiles(int[] boundaries) {
        Rect[] result = new Rect[ROWS * ROWS];
        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < ROWS; j++) {
                result[i * ROWS + j] = new Rect(boundaries[i], boundaries[j], boundaries[i + 1], boundaries[j + 1]);
            }
        }

        return result;
    }

    public static int getLogoImageResId(QuizQuestion question, Context context) {
        // Completed questions use the original image name when REPLACE_ORIGINALS is set; if that
        // name has no drawable (id 0), getImage is used instead.
        String logoName = Constants.REPLACE_ORIGINALS && question.isCompleted() ? question.getOriginal() : question.getImage();
        int answered = Utils.getResourceByName(context, logoName, "drawable");
        if (answered == 0) {
            answered = Utils.getResourceByName(context, question.getImage(), "drawable");
        }

        return answered;
    }
}
