package com.ObvoZo.LogoQuiz.quizbase;

import android.util.Log;

/**
 * Writes the app's log lines. A message with arguments is formatted with String.format; a
 * Throwable given as the last argument is logged with its stack trace.
 */
public class Logger {
    private static final String TAG = "LogoQuiz";

    public static void log(String message, Object... args) {
        Throwable throwable = null;
        // The Throwable stays in args too. String.format ignores extra arguments, so it only adds
        // the stack trace.
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        // Without arguments the message is used as is, so a '%' in it needs no escaping.
        String text = args.length > 0 ? String.format(message, args) : message;
        if (throwable != null) {
            Log.w(TAG, text, throwable);
        } else {
            Log.d(TAG, text);
        }
    }
}
