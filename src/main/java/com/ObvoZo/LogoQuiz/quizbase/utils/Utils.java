/*
 * Static helpers for the quiz screens: percentages, difficulty image names, the fullscreen flag,
 * locale-aware letter sorting, a length-checked array copy, MD5 hashing, level name resolution and
 * country code detection. Two pieces of state are kept: a Collator created lazily on the first
 * sort, and one MessageDigest per thread. Country detection tries the SIM, then a CDMA system
 * property, then the default locale, and stops at the first non-null result.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class Utils {

    /**
     * Collator for sorting answers according to locale
     */
    private static Collator collator = null;
    /**
     * Matches level names that begin with '@'; getLevelName resolves these through a string
     * resource instead of showing them as they are.
     */
    private static Pattern TRANSLATABLE_LOCAL_LEVEL_NAME = Pattern.compile("^@.*");

    /**
     * MessageDigest is not thread-safe, so each thread gets its own MD5 instance on its first get.
     */
    private static final ThreadLocal<MessageDigest> MESSAGE_DIGEST = new ThreadLocal<MessageDigest>() {
        @Override
        protected MessageDigest initialValue() {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
            }
            return messageDigest;
        }
    };

    public static int percentage(int x, int total) {
        // Integer division truncates, and a zero total gives 0 instead of dividing by zero. For
        // example, 1 of 3 gives 100 / 3 = 33.
        return total == 0 ? 0 : x * 100 / total;
    }

    public static String getDifficultyImage(QuizQuestion question) {
        // Difficulty 2 gives lv2, or lv2c once the question is completed.
        return "lv" + question.getDifficulty() + (question.isCompleted() ? "c" : "");
    }

    @SuppressWarnings("deprecation")
    public static void updateFullscreen(Window window) {
        // Reads the setting on each call, so the window follows a changed setting only when this
        // is called again.
        if (GameState.isFullscreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static Collator getCollator() {
        if (collator == null) {
            // Tertiary strength keeps letters that differ only in case or accent from comparing
            // equal, while still ordering them by the answer locale.
            collator = Collator.getInstance(Constants.ANSWER_LOCALE);
            collator.setStrength(Collator.TERTIARY);
        }
        return collator;
    }

    /**
     * Each letter becomes a one-character string because Collator compares strings. The result is
     * a new list in collated order and the input is left unchanged; an empty list gives an empty
     * list.
     */
    public static List<Character> sortCharacters(List<Character> chars) {
        String[] stringLetters = new String[chars.size()];
        int index = 0;
        for (Character letter : chars) {
            stringLetters[index++] = String.valueOf(letter);
        }
        Arrays.sort(stringLetters, getCollator());
        List<Character> letters = new ArrayList<Character>(chars.size());
        for (String letter : stringLetters) {
            letters.add(letter.charAt(0));
        }
        return letters;
    }

    /**
     * Copies 'from' into 'to'; a size mismatch is only logged and nothing is copied.
     * @param from source array
     * @param to dest array
     * @param debug text
     */
    @SuppressWarnings("unchecked")
    public static void copyArray(Object[] from, Object to[], String debug) {
        try {
            // An empty source skips the length check. With from of length 0 and to of length 4,
            // count is 0 and to is untouched; from of length 5 with to of length 4 is only logged.
            // Null arrays throw and end in the catch.
            if (from.length > 0 && from.length != to.length) {
                String message = "Array 'from'=" + from.length + " doesn't match 'to'=" + to.length
                        + " for " + debug;
                Logger.log(message);
            } else {
                int count = Math.min(from.length, to.length);
                System.arraycopy(from, 0, to, 0, count);
            }
        } catch (Exception e) {
            GaUtils.trackBug(e.getMessage());
            Logger.log("Error in copy array", e);
        }
    }

    public static String md5(String input) {
        // digest() returns 16 bytes and resets the per-thread instance for reuse. URL-safe Base64
        // without padding or wrapping turns those bytes into 22 characters, using - and _ instead
        // of + and /.
        return Base64.encodeToString(MESSAGE_DIGEST.get().digest(input.getBytes()), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }

    public static String getLevelName(Context context, QuizLevel level, Integer localizedTemplate) {
        String levelName = level.getLevelName();
        if (TRANSLATABLE_LOCAL_LEVEL_NAME.matcher(levelName).matches()) {
            // Splits on whitespace. The first token names a string resource, and the second token,
            // or an empty string when there is none, fills its format argument; later tokens are
            // ignored.
            String[] tokens = StringUtils.split(levelName);
            int textId = Utils.getResourceByName(context, tokens[0], "string");
            levelName = context.getString(textId, tokens.length == 1 ? "" : tokens[1]);
        }  else if (localizedTemplate != null) {
            levelName = context.getString(localizedTemplate, levelName);
        }
        return levelName;
    }

    public static int getResourceByName(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists in the app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Kills the current process when the activity has no resources,
     * so the app restarts from a clean process.
     */
    public static void checkAppReplacingState(Activity activity) {
        if (activity.getResources() == null) {
            Logger.log("App is replacing... kill");
            GaUtils.trackBug("App is replacing: getResources is null. Kill process");

            // The bug is reported first because nothing after killing this process runs.
            Process.killProcess(Process.myPid());
        }
    }

    public static String readPhoneCountryCode(Context context) {
        String countryCode = null;

        // get from SIM card
        countryCode = readCountryCodeFromSim(context);

        if (countryCode == null) {
            // get from CDMA network
            countryCode = readCountryCodeFromCDMA();
        }

        if (countryCode == null) {
            // fallback to default
            countryCode = Locale.getDefault().getCountry().toUpperCase();
            Logger.log("Cannot establish country code, reverting to default locale: %s", countryCode);
            GaUtils.trackEvent(EventName.COUNTRY, "Country unknown, reverting to default");
        }

        return countryCode;
    }

    /**
     * Gets the country code from the SIM
     */
    private static String readCountryCodeFromSim(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryCode = telephonyManager.getSimCountryIso();
            if (StringUtils.isNotBlank(simCountryCode)) {
                GaUtils.trackEvent(EventName.COUNTRY, "Country from SIM");
                // Upper-cased so every source returns the same form. A blank code falls through to
                // null, and the caller then tries its next source.
                return simCountryCode.toUpperCase();
            }
        } catch (Exception e) {
            GaUtils.trackBug("Exception resolving simCountryCode: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets the country code from the CDMA network
     */
    private static String readCountryCodeFromCDMA() {
        try {
            // SystemProperties is not public SDK API, so its static get is reached by reflection.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[]{String.class});
            String home = (String) get.invoke(systemProperties, "ro.cdma.home.operator.numeric");
            if (StringUtils.isBlank(home)) {
                return null;
            }
            // The first three characters, for example 123 from 123456, go to
            // MccTable.getCountryForMcc. A shorter or non-numeric value throws and ends in null,
            // like any other exception here.
            String homeMcc = home.substring(0, 3);
            if (StringUtils.isNotBlank(homeMcc)) {
                String countryCode = MccTable.getCountryForMcc(Integer.valueOf(homeMcc));
                GaUtils.trackEvent(EventName.COUNTRY, "Country from CDMA: " + countryCode);
                return countryCode.toUpperCase();
            }
        } catch (Exception e) {
            GaUtils.trackBug("Exception resolving CDMACountryCode: " + e.getMessage());
        }
        return null;
    }
}
