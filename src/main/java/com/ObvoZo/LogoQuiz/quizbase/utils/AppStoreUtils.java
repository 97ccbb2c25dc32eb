package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.R;

/**
 * Store links and names come only from string resources, so each build can point to its own store.
 */
public class AppStoreUtils {

    public static String getAppMarketUrlToRate(Context context) {
        return context.getString(R.string.appstore_rate_url);
    }

    public static String getMoreGamesUrl(Context context) {
        // This returns the publisher name resource, not a full link.
        return context.getString(R.string.appstore_publisher_name);
    }

    public static String getAppMarketHttpUrl(Context context) {
        return context.getString(R.string.appstore_details_url);
    }

    public static String getAppMarketFacebookUrl(Context context) {
        return context.getString(R.string.appstore_fb_details_url);
    }
}
