/*
 * Runs the app's main menu. onCreate checks that game data is set up, loads the expert typeface,
 * layout and ads, and wires the sign-in and sign-out buttons to onClick. Each onResume rebuilds
 * the two-line play button labels from the progress counters in GameState, and shows either the
 * expert button or its locked twin. The sign-in flag stored in GameState decides which sign-in
 * button is visible; togglePlusButtons reapplies it on start, after each sign-in result and after
 * a confirmed sign-out. Subclasses supply the levels-list and options screens and the achievement
 * upload.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;

import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.savedgames.SavedGamesUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.EmptyAlertOnClickListener;
import com.ObvoZo.LogoQuiz.quizbase.utils.Fonts;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.ObvoZo.LogoQuiz.quizbase.view.CustomButtonSpan;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;

public abstract class BaseMainMenuActivity extends BaseGameActivity implements View.OnClickListener {
    /**
     * Loaded once in onCreate and passed only to the enabled expert button's label.
     */
    private Typeface extremeFont;
    /**
     * Can be null when AdUtils.loadAds gives nothing, so every lifecycle call below checks for
     * null first.
     */
    private AdView adView;

    /**
     * By default expert play opens the same levels list as normal play; a subclass overrides this
     * to point it at an expert list.
     */
    protected Class<? extends BaseLevelsListActivity> getExpertLevelsListActivityClass() {
        return getLevelsListActivityClass();
    }

    @Override
    public void onStart() {
        super.onStart();
        GaUtils.trackStartActivity(this);
        Utils.updateFullscreen(getWindow());
        // Runs on every start, so the sign-in buttons follow the stored flag even after another
        // screen changed it.
        togglePlusButtons();
    }

    @Override
    public void onStop() {
        super.onStop();
        GaUtils.trackStopActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are rebuilt on resume rather than in onCreate, so counts reflect progress made in
        // screens opened from here.
        updateMainGameButton();
        if(Constants.EXPERT_ENABLED) {
            Button expertGameButton = (Button) findViewById(R.id.play_expert_button);
            Button expertGameDisabledButton = (Button) findViewById(R.id.play_expert_button_disabled);
            // Exactly one of the two expert buttons is visible: the playable one with progress, or
            // the disabled one showing how many levels remain.
            if(GameState.isExpertUnlocked()) {
                expertGameButton.setVisibility(View.VISIBLE);
                expertGameDisabledButton.setVisibility(View.GONE);
                updateExpertGameEnabledButton();
            } else
            {
                expertGameButton.setVisibility(View.GONE);
                expertGameDisabledButton.setVisibility(View.VISIBLE);
                updateExpertGameDisabledButton();
            }
        }
        if(adView != null) {
            adView.resume();
        }

        // Paired with deactivateApp in onPause, so the Facebook event logger sees each foreground
        // period.
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        if(adView != null) {
            adView.pause();
        }
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume reads any GameState counters.
        GameState.verifyGameInit(this);
        extremeFont = Fonts.getExtremeFont(this);
        setContentView(R.layout.activity_menu);
        adView = AdUtils.loadAds(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
    }

    private void updateMainGameButton() {
        String line1 = getString(R.string.play_button);
        // The info line gets four values: solved questions, total questions, completed levels and
        // level count. For example, 12, 50, 1 and 5.
        String line2 = getString(R.string.play_button_info, GameState.getCompletedQuestions(), GameState.getCurrentGameQuestionsCount(), GameState.getCompletedLevels(), GameState.getCurrentGameLevels().size());
        updatePlayButton(R.id.play_button, line1, line2, null);
    }

    private void updateExpertGameEnabledButton() {
        String line1 = getString(R.string.play_expert_button);
        String line2 = getString(R.string.play_button_info, GameState.getExpertCompletedQuestions(), GameState.getExpertGameQuestionsCount(), GameState.getExpertCompletedLevels(), GameState.getExpertGameLevels().size());
        // Only the expert label passes a typeface; the other two pass null to updatePlayButton.
        updatePlayButton(R.id.play_expert_button, line1, line2, extremeFont);
    }

    private void updateExpertGameDisabledButton() {
        String line1 = getString(R.string.play_expert_button);
        // For example, with 10 levels needed and 7 completed, levelsLeft is 3. That number picks
        // the plural form and also fills its placeholder.
        int levelsLeft = Constants.EXPERT_NEED_LEVELS_TO_UNLOCK - GameState.getCompletedLevels();
        String line2 = getResources().getQuantityString(R.plurals.unlock_expert_button, levelsLeft, levelsLeft);
        updatePlayButton(R.id.play_expert_button_disabled, line1, line2, null);
    }

    /**
     * The parameter shadows the field of the same name, so callers choose the font; null is passed
     * for the normal and locked buttons.
     */
    private void updatePlayButton(int playButtonId, String line1, String line2, Typeface extremeFont) {
        String lines = line1+"\n"+line2;
        Spannable span = new SpannableString(lines);
        // The first span covers only line1. The second starts at the newline, so the break and
        // line2 are both half size. With "Play" and "3/50", the spans are 0–4 and 4–9.
        int line1Length = line1.length();
        span.setSpan(new CustomButtonSpan(extremeFont, 1.0f),
                0, line1Length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.5f),
                line1Length, lines.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((Button)findViewById(playButtonId)).setText(span);
    }

    /**
     * Public methods that take a View, like doPlay here, have the signature that layout
     * android:onClick attributes need.
     */
    public void doPlay(View view) {
        Intent newActivity = new Intent(this, getLevelsListActivityClass());
        Sounds.playButton();
        startActivity(newActivity);
    }

    public void doPlayExpert(View view) {
        Intent newActivity = new Intent(this, getExpertLevelsListActivityClass());
        Sounds.playButton();
        startActivity(newActivity);
    }

    public void doOptions(View view) {
        Intent newActivity = new Intent(this, getOptionsActivityClass());
        Sounds.playButton();
        startActivity(newActivity);
    }

    public void doGetMoreGames(View view) {
        Sounds.playButton();
        DialogUtils.doGetMoreGames(this);
    }

    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
        GameState.setLogInOnStartup(true);
        GameState.setSignedIn(true);
        togglePlusButtons();
        // Achievements are uploaded only when gameHelper itself reports a signed-in client, not
        // just on the stored flag.
        if (gameHelper.isSignedIn()) {
            Logger.log("Uploading achievements");
            updateAchievementsProgress();
        }
    }

    /**
     * Called after a successful sign-in so the subclass can push its achievement progress.
     */
    protected abstract void updateAchievementsProgress();

    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
        togglePlusButtons();
    }

    private void togglePlusButtons() {
        boolean signedIn = GameState.isSignedIn();
        Logger.log("setting google play buttons to "+signedIn);
        {
            View signInButton = findViewById(R.id.sign_in_button);
            // Each button is null-checked, so a layout without either view does not crash.
            if (signInButton != null) {
                if (signedIn) {
                    signInButton.setVisibility(View.GONE);
                } else {
                    signInButton.setVisibility(View.VISIBLE);
                }
            }
        }
        {
            View signOutButton = findViewById(R.id.sign_out_button);
            if (signOutButton != null) {
                if (signedIn) {
                    signOutButton.setVisibility(View.VISIBLE);
                } else {
                    signOutButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless checkGooglePlay returns true.
        if (DialogUtils.checkGooglePlay(this)) {
            if (v.getId() == R.id.sign_in_button) {
                beginUserInitiatedSignIn();
            } else if (v.getId() == R.id.sign_out_button) {
                doSignOut(v);
            }
        }
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Every activity result is also passed to gameHelper.
        gameHelper.onActivityResult(request, response, data);
    }

    public void doSignOut(View v) {
        // Nothing changes until the user confirms; the negative button does nothing.
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle(R.string.sign_out_alert_title);
        alertBox.setIcon(android.R.drawable.ic_dialog_info);
        alertBox.setMessage(R.string.sign_out_warning);
        alertBox.setNegativeButton(android.R.string.no, EmptyAlertOnClickListener.instance);
        alertBox.setPositiveButton(R.string.sign_out_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // togglePlusButtons reads the stored flag, so it must come after
                // setSignedIn(false). The loaded-save marker is reset so a later sign-in does not
                // treat a save as already loaded.
                signOut();
                GameState.setSignedIn(false);
                togglePlusButtons();
                GameState.setLogInOnStartup(false);
                SavedGamesUtils.resetGameLoaded();
                Logger.log("signed out");
            }
        });
        alertBox.show();
        Sounds.playShowPopup();
    }

    protected abstract Class<? extends BaseLevelsListActivity> getLevelsListActivityClass();

    protected abstract Class<? extends BaseOptionsActivity> getOptionsActivityClass();
}
