package com.ObvoZo.LogoQuiz.quizbase;

import android.app.Activity;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.gameservices.GameHelper;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of the screens that sign in to Google Play Games: the helper is set up and started in
 * onStart and stopped in onStop.
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
    protected GameHelper gameHelper;

    @Override
    protected void onStart() {
        super.onStart();
        // setup must come first: GameHelper.onStart throws IllegalStateException without a client.
        // A repeated setup only replaces the listener.
        getGameHelper().setup(this);
        // The field is set here, because getGameHelper() ran on the line before.
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The connection stays open while background tasks still hold the client.
        getGameHelper().onStop();
    }

    /**
     * Created on first use, not in onCreate: its settings read Constants and GameState, which
     * subclasses initialize after super.onCreate.
     */
    public GameHelper getGameHelper() {
        if (gameHelper == null) {
            // Both flags are bits, so the client gets the Games and the Drive APIs.
            gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES | GameHelper.CLIENT_SNAPSHOT);
            // Debug logging is on for every build.
            gameHelper.enableDebugLog(true);
            gameHelper.setMaxAutoSignInAttempts(Constants.MAX_AUTO_SIGN_IN_ATTEMPTS);
            // Auto-connect on start follows the player's saved log-in preference.
            gameHelper.setConnectOnStart(GameState.isLogInOnStartup());
        }
        return gameHelper;
    }

    protected void beginUserInitiatedSignIn() {
        getGameHelper().beginUserInitiatedSignIn();
    }

    protected void signOut() {
        getGameHelper().signOut();
    }

    protected GoogleApiClient getApiClient() {
        return getGameHelper().getApiClient();
    }

    @Override
    public void onSignInSucceeded() {
        Logger.log("sign in success");
    }

    @Override
    public void onSignInFailed() {
        Logger.log("sign in failed");
    }
}
