/*
 * Gathers the app's small UI side effects: toasts shown centred and raised above the screen
 * middle, store links opened with a fallback toast, the rate-me dialog, alerts when Google Play
 * services or the Twitter app are missing, and a static message queue. Every toast helper funnels
 * into showToast, and any throwable raised while building or showing a toast is reported through
 * GaUtils.trackBug instead of reaching the caller. The rate-me dialog awards hints only after
 * goToMarketToRate reports that the store activity started. Messages can be enqueued at any time
 * but only become toasts when displayMessages is called with an activity.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionPagerActivity;
import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DialogUtils {

    /**
     * Thread-safe queue, so enqueueMessage needs no lock; entries wait here until displayMessages
     * drains them, and nothing is shown if it is never called.
     */
    private static ConcurrentLinkedQueue<String> messageQueue = new ConcurrentLinkedQueue<>();

    @SuppressLint("ShowToast")
	public static void toastShort(Context context, int msg) {
        // A throwable from makeText or show is caught and reported with the resource id, so a
        // failed toast never propagates to the caller.
        try {
            showToast(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
        } catch (Throwable e) {
            GaUtils.trackBug("toastShort1 exception, %d", msg);
        }
    }

	@SuppressLint("ShowToast")
	public static void toastShort(Context context, String msg) {
        try {
            showToast(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
        } catch (Throwable e) {
            GaUtils.trackBug("toastShort2 exception, %s", msg);
        }
	}

	@SuppressLint("ShowToast")
	public static void toastLong(Context context, int msg) {
        try {
            showToast(Toast.makeText(context, msg, Toast.LENGTH_LONG));
        } catch (Throwable e) {
            GaUtils.trackBug("toastLong1 exception, %d", msg);
        }
	}

	@SuppressLint("ShowToast")
	public static void toastLong(Context context, String msg) {
        try {
            showToast(Toast.makeText(context, msg, Toast.LENGTH_LONG));
        } catch (Throwable e) {
            GaUtils.trackBug("toastLong2 exception, %s", msg);
        }
	}
	
	private static void showToast(Toast toast) {
		// Gravity.CENTER with a negative y offset lifts the toast by a sixth of the screen height;
		// with SCREEN_HEIGHT 1200 the offset is -200 pixels, and integer division drops any
		// remainder.
		toast.setGravity(Gravity.CENTER, 0, -Constants.SCREEN_HEIGHT/6);
		
		// Centres multi-line text inside the toast. Skipped if the toast has no view (a text toast
		// on newer targets), or if the message view is missing or is not a TextView.
		View view = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        if (view != null && view instanceof TextView) {
	        TextView text = (TextView) view;
	        text.setGravity(Gravity.CENTER);
        }
        toast.show();
	}

    /**
     * Returns true only when startActivity succeeded; the RATE event is tracked only then, and a
     * missing handler for the store URI yields a market_error toast and false.
     */
    public static boolean goToMarketToRate(Activity context) {
        boolean result = false;
        Context appContext = context.getApplicationContext();
        Uri uri = Uri.parse(AppStoreUtils.getAppMarketUrlToRate(appContext));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(goToMarket);
            GaUtils.trackEvent(EventName.RATE);
            result = true;
        } catch (ActivityNotFoundException e) {
            DialogUtils.toastShort(appContext, R.string.market_error);
        }

        return result;
    }

    /**
     * Same flow as goToMarketToRate without a result: MORE_GAMES is tracked only when the store
     * activity started.
     */
    public static void doGetMoreGames(Activity context) {
        Context appContext = context.getApplicationContext();
        Uri uri = Uri.parse(AppStoreUtils.getMoreGamesUrl(appContext));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(goToMarket);
            GaUtils.trackEvent(EventName.MORE_GAMES);
        } catch (ActivityNotFoundException e) {
            DialogUtils.toastShort(appContext, R.string.market_error);
        }
    }

    /**
     * The neutral button closes the dialog without touching GameState, the negative button records
     * a refusal, and the positive button records acceptance only after the store opened.
     */
    public static void showRateMeDialog(final BaseQuestionPagerActivity activity) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        alertbox.setTitle(R.string.rate_me_title);
        alertbox.setIcon(android.R.drawable.btn_star_big_on);
        alertbox.setMessage(activity.getString(R.string.rate_me_text, Constants.SHOW_RATE_ME_HINTS_REWARD));
        alertbox.setNeutralButton(R.string.rate_me_remind_later, EmptyAlertOnClickListener.instance);
        alertbox.setNegativeButton(R.string.rate_me_no_thanks, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameState.processRateMeAction(false);
            }
        });
        alertbox.setPositiveButton(R.string.rate_me_rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (goToMarketToRate(activity)) {
                    // The activity's hint count is refreshed from processRateMeAction's result,
                    // and the bonus toast quotes the same SHOW_RATE_ME_HINTS_REWARD value as the
                    // dialog message.
                    boolean hintsEarned = GameState.processRateMeAction(true);

                    activity.updateHintsCount(hintsEarned);
                    String bonus = activity.getString(R.string.rate_me_bonus_awarded, Constants.SHOW_RATE_ME_HINTS_REWARD);
                    toastLong(activity, bonus);
                }
            }
        });
        alertbox.show();

        Sounds.playShowPopup();
    }

    /**
     * Builds a one-button alert whose OK does nothing beyond closing it, then plays the popup
     * sound; used by the Google Play, Google Plus and Twitter checks.
     */
    private static void showSimpleAlert(Context context, int titleId, int msgId) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setTitle(titleId);
        alertbox.setIcon(android.R.drawable.ic_dialog_alert);
        alertbox.setMessage(msgId);
        alertbox.setNeutralButton(android.R.string.ok, EmptyAlertOnClickListener.instance);
        alertbox.show();
        Sounds.playShowPopup();
    }

    private static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns true when Google Play services report SUCCESS; any other status shows an alert and
     * returns false so the caller can stop before using them.
     */
    public static boolean checkGooglePlay(Context context) {
        boolean result = true;

        if (!isGooglePlayAvailable(context)) {
            result = false;
            DialogUtils.showSimpleAlert(context, R.string.google_play_services_title, R.string.google_play_services_required);
        }
        return result;
    }

    public static void showGooglePlusRequiredDialog(Context context) {
        showSimpleAlert(context, R.string.share_google_plus, R.string.google_plus_required);
    }

    /**
     * Detects the Twitter app by looking up its package name; NameNotFoundException means it is
     * not installed and leaves the result false.
     */
    private static boolean isTwitterAvailable(Context context) {
        boolean result = false;
        try {
            context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    public static boolean checkTwitter(Context context) {
        boolean result = true;

        if (!isTwitterAvailable(context)) {
            result = false;
            DialogUtils.showSimpleAlert(context, R.string.share_twitter, R.string.twitter_required);
        }
        return result;
    }

    public static void enqueueMessage(String message) {
        messageQueue.offer(message);
    }

    /**
     * Polls until the queue is empty, so messages added while the loop runs are shown in the same
     * pass; each is logged and then shown as a short toast.
     */
    public static void displayMessages(Activity context) {
        while (!messageQueue.isEmpty()) {
            String message = messageQueue.poll();
            Logger.log("Showing message %s", message);
            DialogUtils.toastShort(context, message);
        }
    }
}
