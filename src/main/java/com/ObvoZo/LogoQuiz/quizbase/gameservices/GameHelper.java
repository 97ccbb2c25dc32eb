package com.ObvoZo.LogoQuiz.quizbase.gameservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;

/**
 * Keeps one activity's Google Play Games connection: signs in on start when asked to, lets the
 * player sign in and out, and reports achievements and scores while signed in.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * Flags are distinct bits combined with |, so a new flag needs an unused bit.
     */
    public static final int CLIENT_GAMES = 1;
    /** Saved games; they live in the Drive app folder. */
    public static final int CLIENT_SNAPSHOT = 8;

    // Request code of the sign-in resolution activity
    private static final int RC_RESOLVE = 9001;

    private static final String PREFS_NAME = "game_helper";
    /**
     * Kept in preferences so the failure count survives process restarts.
     */
    private static final String KEY_AUTO_SIGN_IN_FAILURES = "autoSignInFailures";

    private Activity activity;
    private final int clientFlags;
    private GoogleApiClient apiClient;
    private GameHelperListener listener;

    private boolean debugLog = false;
    private int maxAutoSignInAttempts = 3;
    private boolean connectOnStart = true;

    /** The sign-in in progress was asked for by the player, so its failure is not counted. */
    private boolean userInitiatedSignIn = false;
    /** A sign-in resolution activity was started and its result has not come back yet. */
    private boolean expectingResolution = false;

    // Guarded by this: background tasks finish on other threads.
    private boolean started = false;
    /**
     * Number of getApiClientForAsync calls not yet matched by finishedAsync.
     */
    private int pendingAsync = 0;

    public GameHelper(Activity activity, int clientFlags) {
        this.activity = activity;
        this.clientFlags = clientFlags;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    /**
     * Automatic sign-in on start stops after this many automatic attempts in a row have failed
     * or been cancelled; a successful sign-in starts the count again.
     */
    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    /**
     * Builds the client with the APIs the flags ask for. Calling it again only replaces the
     * listener.
     */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
        // A second setup keeps the existing client and its connection.
        if (apiClient != null) {
            return;
        }
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        if ((clientFlags & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        if ((clientFlags & CLIENT_SNAPSHOT) != 0) {
            builder.addApi(Drive.API);
        }
        apiClient = builder.build();
        debugLog("setup done, client flags %d", clientFlags);
    }

    public void onStart(Activity activity) {
        // Replaced on every start, so resolutions, strings and preferences use the live activity.
        this.activity = activity;
        checkSetup("onStart");
        // Under the lock because finishedAsync reads started from background threads.
        synchronized (this) {
            started = true;
        }
        // The order matters: an open connection or a pending resolution wins over the auto sign-in
        // rules. For example, with a max of 3 and 3 stored failures, nothing connects.
        if (apiClient.isConnected()) {
            // Kept connected through the last stop by background work
            debugLog("onStart: already connected");
            notifyListener(true);
        } else if (expectingResolution) {
            debugLog("onStart: waiting for the sign-in resolution result");
        } else if (!connectOnStart) {
            debugLog("onStart: connect on start is off");
        } else if (getAutoSignInFailures() >= maxAutoSignInAttempts) {
            debugLog("onStart: %d automatic sign-in attempts failed, not trying again", getAutoSignInFailures());
        } else {
            debugLog("onStart: connecting");
            connect(false);
        }
    }

    /**
     * Disconnects, unless background work still holds the client; then the last finishedAsync
     * disconnects.
     */
    public void onStop() {
        synchronized (this) {
            started = false;
            // No disconnect here. The finishedAsync call that brings the count to 0 disconnects,
            // since started is now false.
            if (pendingAsync > 0) {
                debugLog("onStop: %d background tasks still use the client", pendingAsync);
                return;
            }
            disconnect();
        }
    }

    /**
     * Finishes a sign-in resolution started by this helper; other results are ignored, so
     * forwarding a result twice does no harm.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // A result arriving when no resolution is expected is dropped, so forwarding the same
        // result twice does nothing.
        if (requestCode != RC_RESOLVE || !expectingResolution) {
            return;
        }
        // Cleared before connecting, so a new failure can start a fresh resolution.
        expectingResolution = false;
        if (responseCode == Activity.RESULT_OK) {
            debugLog("sign-in resolution done, connecting");
            // Reconnects with the same userInitiatedSignIn, so a failure is counted only for
            // automatic attempts.
            connect(userInitiatedSignIn);
        } else {
            debugLog("sign-in resolution ended with result %d", responseCode);
            signInFailed();
        }
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * Signs in even when automatic sign-in is off or used up, and turns connect-on-start back on.
     */
    public void beginUserInitiatedSignIn() {
        checkSetup("beginUserInitiatedSignIn");
        // This is only in memory. BaseGameActivity sets it again from GameState whenever it
        // creates a helper.
        connectOnStart = true;
        if (apiClient.isConnected()) {
            debugLog("beginUserInitiatedSignIn: already signed in");
            notifyListener(true);
        } else if (expectingResolution) {
            debugLog("beginUserInitiatedSignIn: sign-in resolution already showing");
        } else {
            debugLog("beginUserInitiatedSignIn: connecting");
            connect(true);
        }
    }

    /**
     * Disconnects at once, even with background work pending, and turns connect-on-start off.
     */
    public void signOut() {
        // Both are cleared even when not signed in, so the next start does not auto-connect.
        connectOnStart = false;
        userInitiatedSignIn = false;
        if (isSignedIn()) {
            debugLog("signing out");
            // disconnect expects the lock on this, as in onStop.
            synchronized (this) {
                disconnect();
            }
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * For background work that uses the client: each call must be matched by finishedAsync, and
     * the client stays connected after onStop until then.
     */
    public synchronized GoogleApiClient getApiClientForAsync() {
        // Counted before returning, so onStop keeps the connection for this caller.
        pendingAsync++;
        return apiClient;
    }

    public synchronized void finishedAsync() {
        // The count never goes below 0, so an extra call does not make it negative.
        if (pendingAsync > 0) {
            pendingAsync--;
        }
        // Disconnects only once the activity is stopped. While started, onStop does it later.
        if (pendingAsync == 0 && !started) {
            debugLog("finishedAsync: last background task done after stop");
            disconnect();
        }
    }

    public void unlockAchievement(int achievementResId) {
        String achievementId = activity.getString(achievementResId);
        if (isSignedIn()) {
            // Nothing is queued: an unlock made while signed out is lost.
            Games.Achievements.unlock(apiClient, achievementId);
        } else {
            debugLog("not signed in, achievement %s not unlocked", achievementId);
        }
    }

    /**
     * Sets the achievement's steps to the given total; a total of zero has nothing to report.
     */
    public void updateIncrementalAchievement(int achievementResId, int steps) {
        String achievementId = activity.getString(achievementResId);
        if (!isSignedIn()) {
            debugLog("not signed in, achievement %s steps not set", achievementId);
        } else if (steps > 0) {
            Games.Achievements.setSteps(apiClient, achievementId, steps);
        }
    }

    public void updateScore(int score) {
        if (isSignedIn()) {
            Games.Leaderboards.submitScore(apiClient, activity.getString(R.string.leaderboard_high_scores), score);
        } else {
            debugLog("not signed in, score %d not submitted", score);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("connected");
        // A successful connection resets the failure count, so automatic sign-in is allowed again
        // on later starts.
        userInitiatedSignIn = false;
        setAutoSignInFailures(0);
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("connection suspended (%d), connecting again", cause);
        // Reconnects right away, whatever the suspension cause.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("connection failed: %s", result);
        // Without a resolution, or with no activity to start it from, the attempt fails at once.
        if (result.hasResolution() && activity != null) {
            // The player may sign in or pick an account in the resolution activity
            try {
                // Set before starting, so an onStart during the resolution waits instead of
                // connecting again.
                expectingResolution = true;
                result.startResolutionForResult(activity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                // The resolution never started, so no result will clear the flag.
                expectingResolution = false;
                Logger.log("GameHelper: cannot start the sign-in resolution", e);
            }
        }
        signInFailed();
    }

    private void connect(boolean userInitiated) {
        // Set before connecting: the callbacks may come before connect() returns
        userInitiatedSignIn = userInitiated;
        apiClient.connect();
    }

    // Callers hold the lock on this.
    private void disconnect() {
        if (apiClient != null && apiClient.isConnected()) {
            debugLog("disconnecting");
            apiClient.disconnect();
        }
    }

    private void signInFailed() {
        if (!userInitiatedSignIn) {
            // Only automatic attempts count. For example, with a max of 3, the third failure stops
            // auto sign-in until a success resets the count.
            int failures = getAutoSignInFailures() + 1;
            setAutoSignInFailures(failures);
            debugLog("automatic sign-in failed %d times", failures);
        }
        // Reset, so the next attempt is automatic unless the player starts it.
        userInitiatedSignIn = false;
        notifyListener(false);
    }

    private void notifyListener(boolean success) {
        // The listener is null before setup, and results are then dropped.
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSignInSucceeded();
        } else {
            listener.onSignInFailed();
        }
    }

    private SharedPreferences getPreferences() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private int getAutoSignInFailures() {
        return getPreferences().getInt(KEY_AUTO_SIGN_IN_FAILURES, 0);
    }

    private void setAutoSignInFailures(int failures) {
        // apply writes to disk later, but getInt sees the new value at once.
        getPreferences().edit().putInt(KEY_AUTO_SIGN_IN_FAILURES, failures).apply();
    }

    private void checkSetup(String method) {
        if (apiClient == null) {
            throw new IllegalStateException("GameHelper: call setup() before " + method + "()");
        }
    }

    private void debugLog(String message, Object... args) {
        // Arguments are formatted only when debug logging is on.
        if (debugLog) {
            Logger.log("GameHelper: " + message, args);
        }
    }
}
