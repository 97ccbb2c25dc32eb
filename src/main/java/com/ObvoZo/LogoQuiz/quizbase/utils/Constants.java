/*
 * Holds app-wide game settings as static fields. Fixed values are compile-time constants, and the
 * configurable ones are read from Android resources by initConstants. initConstants must run with
 * an activity before any non-final field is read; until then those fields hold Java defaults (0,
 * false, null, or "" for APP_VERSION). It also derives some values rather than copying them: the
 * answer normalizer regex from the allowed-letters array, hole tiles per row from the tablet flag,
 * and a float threshold from a percentage integer. It rejects a maximum answer length that exceeds
 * the tile limit. The remaining strings are preference key names.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Display;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;

import java.util.Locale;

public class Constants {
    public static final String SAVE_GAME_FIXED = "saveGameFixed";

    /**
     * The 26 uppercase Latin letters, A to Z in order, so EXTRA_LETTERS_COUNT is 26.
     */
    public static final Character[] EXTRA_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    public static final int EXTRA_LETTERS_COUNT = EXTRA_LETTERS.length;
    /**
     * Stays empty if the package lookup in initConstants fails.
     */
    public static String APP_VERSION = "";
    /**
     * A regex character class matching any single character that is neither an allowed letter nor
     * a space.
     */
    public static String ANSWER_NORMALIZER_REGEX;
    public static Locale ANSWER_LOCALE;
    /**
     * initConstants guarantees this is at most MAX_LETTER_TILES, or it throws.
     */
    public static int MAX_ANSWER_LENGTH;
    /**
     * Screen size in pixels, captured once in initConstants, so it reflects the orientation at
     * that moment.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static final int LETTER_TILES_IN_ROW = 8;
    public static final int TABLET_HOLE_TILES_IN_ROW = 9;
    public static final int PHONE_HOLE_TILES_IN_ROW = 8;
    /**
     * 9 on tablets and 8 on phones, chosen from the tablet resource flag.
     */
    public static int HOLE_TILES_IN_ROW;
    public static boolean REPLACE_ORIGINALS;
    /**
     * Equals LETTER_TILES_IN_ROW times MAX_LETTER_ROWS (8 × 4 = 32).
     */
    public static final int MAX_LETTER_TILES = 32;
    public static final int MAX_LETTER_ROWS = 4;

    public static int LEVEL_SIZE;
    public static String CLASSIC_GAME_MODIFIER_CLASS;
    public static String EXPERT_GAME_MODIFIER_CLASS;
    public static boolean EXPERT_ENABLED;
    public static int EXPERT_NEED_LEVELS_TO_UNLOCK;
    public static int BASE_ANSWERS_HANDICAP, EXPERT_ANSWERS_HANDICAP;
    /**
     * Read as an integer percentage and divided by 100, so a resource value of 80 becomes 0.8F.
     */
    public static float LEVEL_THRESHOLD_MODIFIER;
    public static int BASE_SCORE;
    public static int ADD_EXTRA_LETTERS;
    public static final int MIN_EXTRA_IN_ROW = 2;
    public static int STARTING_HINTS;
    public static int LEVEL_BONUS_HINTS;
    public static int PERFECT_BONUS_MODIFIER;
    /**
     * Pixel values that TileUtils passes straight to setPadding and setMargins on every tile.
     */
    public static final int TILE_PADDING = 2;
    public static final int TILE_MARGIN = 1;
    public static int HINT_INFO_COST;
    public static int HINT_LETTER_COST;
    public static int HINT_REMOVE_LETTERS_COST;
    public static int HINT_ANSWER_COST;
    public static int HINTS_PROGRESS_POINTS_REQUIRED;
    public static boolean IS_TABLET;
    public static final int PRAISES_COUNT = 10;
    public static int SHOW_RATE_ME_AFTER_QUESTIONS;
    public static int SHOW_RATE_ME_HINTS_REWARD;
    public static int DAILY_BONUS_HINTS_REWARD;
    public static final int MAX_DIFFICULTY = 4;
    public static final int MAX_HINTS = 9999;
    public static int MAX_AUTO_SIGN_IN_ATTEMPTS;
    public static int NEED_DAYS_IN_A_ROW_FOR_ACHIEV;

    /* preferences */
    public static final String APPLICATION_STATE = "quiz_application_state";
    public static final String GAME_STATE = "quiz_game_state";
    public static final String FULLSCREEN_SETTING = "fullscreenSetting";
    public static final String SOUNDS_SETTING = "soundsSetting";
    public static final String VIBRATIONS_SETTING = "vibrationSetting";
    public static final String TRIES = "tries";
    public static final String PERFECT_TRIES = "perfectTries";
    public static final String LEVEL_ID = "levelId";
    public static final String QUESTION_ID = "questionId";
    public static final String LEVEL_SCORE = "levelScore";
    public static final String HINTS_AVAILABLE = "hintsAvailable";
    public static final String HINTS_PROGRESS = "hintsProgress";
    public static final String HINTS_USED = "hintsUsed";
    public static final String NEED_TO_SHOW_RATE_ME = "needToShowRateMe";
    public static final String NEED_TO_SHOW_HELP = "needToShowHelp";
    public static final String RATE_ME_BONUS_AWARDED = "rateMeBonusAwarded";
    public static final String LOG_IN_ON_STARTUP = "logInOnStartup";
    public static final String RUN_DAYS_IN_A_ROW = "runDaysInARow";
    public static final String LAST_DAILY_BONUS_DAY = "lastDailyBonusDay";
    public static final String LAST_GAME_RESET = "lastGameReset";

    /**
     * Builds a negated class from the first character of each entry, so entries "A", "B" and "-"
     * give [^AB\- ]. An empty array gives [^ ], which matches anything except a space. An empty
     * string entry makes charAt(0) throw.
     */
    private static void initAnswerRegex(String[] letters) {
        StringBuilder sb = new StringBuilder("[^");
        for (String letterS : letters) {
            Character c = letterS.charAt(0);
            // A bare hyphen inside brackets can form a range, so it is escaped to stay a literal
            // hyphen.
            if (c == '-')
                sb.append("\\");
            sb.append(c);
        }
        // The space is added inside the class, so spaces are never matched and survive
        // normalization.
        sb.append(" ]");
        ANSWER_NORMALIZER_REGEX = sb.toString();
    }

    /**
     * Fills every non-final field from resources and the display. It must run before those fields
     * are used, and it can be run again to refresh them.
     */
    public static void initConstants(Activity activity) {
        Context appContext = activity.getApplicationContext();
        try {
            // Prefixed with "v "; a failed lookup is only logged, so initialization continues.
            APP_VERSION = "v " + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.log("Problem reading version number", nnfe);
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        SCREEN_HEIGHT = display.getHeight();
        SCREEN_WIDTH = display.getWidth();

        IS_TABLET = appContext.getResources().getBoolean(R.bool.const_is_tablet);
        // Must follow the IS_TABLET read, because it depends on that flag.
        HOLE_TILES_IN_ROW = IS_TABLET ? TABLET_HOLE_TILES_IN_ROW : PHONE_HOLE_TILES_IN_ROW;
        initAnswerRegex(appContext.getResources().getStringArray(R.array.const_allowed_answer_letters));
        // Builds the locale from a single language string held in resources.
        ANSWER_LOCALE = new Locale(appContext.getResources().getString(R.string.answer_normalizer_locale));
        MAX_ANSWER_LENGTH = appContext.getResources().getInteger(R.integer.const_max_answer_length);
        // The RuntimeException aborts initialization here, so every field assigned after this
        // check keeps its previous or default value.
        if (MAX_ANSWER_LENGTH > MAX_LETTER_TILES) {
            throw new RuntimeException("Max tiles = " + MAX_LETTER_TILES + ", Max answer length "
                    + MAX_ANSWER_LENGTH);
        }
        LEVEL_SIZE = appContext.getResources().getInteger(R.integer.const_level_size);
        EXPERT_ENABLED = appContext.getResources().getBoolean(R.bool.const_expert_enabled);
        EXPERT_NEED_LEVELS_TO_UNLOCK = appContext.getResources().getInteger(R.integer.const_expert_need_levels_to_unlock);
        CLASSIC_GAME_MODIFIER_CLASS = appContext.getResources().getString(R.string.const_classic_game_modifier);
        EXPERT_GAME_MODIFIER_CLASS = appContext.getResources().getString(R.string.const_expert_game_modifier);
        REPLACE_ORIGINALS = appContext.getResources().getBoolean(R.bool.const_replace_original);
        BASE_ANSWERS_HANDICAP = appContext.getResources().getInteger(R.integer.const_base_answer_handicap);
        EXPERT_ANSWERS_HANDICAP = appContext.getResources().getInteger(R.integer.const_expert_answer_handicap);
        LEVEL_THRESHOLD_MODIFIER = appContext.getResources().getInteger(R.integer.const_level_threshold_modifier) / 100F;
        BASE_SCORE = appContext.getResources().getInteger(R.integer.const_base_score);
        ADD_EXTRA_LETTERS = appContext.getResources().getInteger(R.integer.const_add_extra_letters);
        STARTING_HINTS = appContext.getResources().getInteger(R.integer.const_starting_hints);
        LEVEL_BONUS_HINTS = appContext.getResources().getInteger(R.integer.const_level_bonus_hints);
        PERFECT_BONUS_MODIFIER = appContext.getResources().getInteger(R.integer.const_perfect_bonus_modifier);
        HINT_INFO_COST = appContext.getResources().getInteger(R.integer.const_hint_info_cost);
        HINT_LETTER_COST = appContext.getResources().getInteger(R.integer.const_hint_letter_cost);
        HINT_REMOVE_LETTERS_COST = appContext.getResources().getInteger(R.integer.const_hint_remove_letter_cost);
        HINT_ANSWER_COST = appContext.getResources().getInteger(R.integer.const_hint_answer_cost);
        HINTS_PROGRESS_POINTS_REQUIRED = appContext.getResources().getInteger(R.integer.const_hints_progress_point_required);
        SHOW_RATE_ME_AFTER_QUESTIONS = appContext.getResources().getInteger(R.integer.const_show_rate_me_after_questions);
        SHOW_RATE_ME_HINTS_REWARD = appContext.getResources().getInteger(R.integer.const_show_rate_me_hints_reward);
        DAILY_BONUS_HINTS_REWARD = appContext.getResources().getInteger(R.integer.const_daily_bonus_hints_reward);
        MAX_AUTO_SIGN_IN_ATTEMPTS = appContext.getResources().getInteger(R.integer.const_max_auto_sign_in_attempts);
        NEED_DAYS_IN_A_ROW_FOR_ACHIEV = appContext.getResources().getInteger(R.integer.const_need_days_in_a_row_for_achiev);
    }
}
