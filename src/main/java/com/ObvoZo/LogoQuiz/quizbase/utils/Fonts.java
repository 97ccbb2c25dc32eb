/*
 * Loads the berlinsb.ttf asset typeface on first call and reuses it afterwards; only the first
 * caller's context supplies the assets.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    static Typeface extremeFont = null;

    public static Typeface getExtremeFont(Context context) {
        if (extremeFont == null) {
            extremeFont = Typeface.createFromAsset(context.getAssets(), "berlinsb.ttf");
        }

        return extremeFont;
    }

}
