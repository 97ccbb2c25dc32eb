package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.app.Activity;
import android.view.View;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner ad in the activity's layout, if there is one.
 */
public class AdUtils {

	/**
	 * Put here the string IDs of all devices to be used for testing, so
	 * they can receive test advertising.
	 */
	private static final String[] TEST_DEVICE_IDS = new String[]{
        "BC8BB7E03CC9B5DC7F57B8A41DD633B9",
        "7905CDBDD6D702A200258BDC788006C2"
	};

	/**
	 * Inits Ad, and tries to load ad
	 * @return the AdView, or null if the activity has none
	 */
	public static AdView loadAds(Activity activity) {
		AdView adView = (AdView) activity.findViewById(R.id.adView);

		if (adView != null) {
			try {
				final AdRequest.Builder builder = new AdRequest.Builder();
				AdRequest adRequest = addTestDevices(builder).build();

				// The view is only made visible after an ad arrives, so an empty slot does not
				// show before then.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						adView.setVisibility(View.VISIBLE);
					}
				});
				adView.loadAd(adRequest);
			}
			catch (Throwable t) {
				Logger.log("Error loading ads", t);
				GaUtils.trackBug("Error loading ads: "+t.getMessage());
			}
		}
		return adView;
	}

	/**
	 * @return builder for fluent syntax
	 */
	private static AdRequest.Builder addTestDevices(AdRequest.Builder builder) {
        // The emulator always gets test ads besides the listed devices.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

		for (String devId : TEST_DEVICE_IDS) {
			builder.addTestDevice(devId);
		}
		return builder;
	}

}
