package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.R;

/**
 * Store links and names come from string resources, so each build can point to its own store;
 * the more-games link is the market search for the publisher name.
 */
public class AppStoreUtils {

    public static String getAppMarketUrlToRate(Context context) {
        return context.getString(R.string.appstore_rate_url);
    }

    public static String getMoreGamesUrl(Context context) {
        return "market://search?q=pub:" + context.getString(R.string.appstore_publisher_name);
    }

    public static String getAppMarketHttpUrl(Context context) {
        return context.getString(R.string.appstore_details_url);
    }

    public static String getAppMarketFacebookUrl(Context context) {
        return context.getString(R.string.appstore_fb_details_url);
    }
}
