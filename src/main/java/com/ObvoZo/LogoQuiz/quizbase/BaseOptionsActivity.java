/*
 * Runs the options screen. onCreate styles the vibration, sound and fullscreen toggles from stored
 * settings; each toggle then flips its setting and restyles its button's text and left icon. Other
 * buttons open statistics, instructions and reset dialogs, the store rating page, and Google Play
 * achievements or the leaderboard. Those last two record a requiredAction and start a user
 * sign-in; onSignInSucceeded reads it to open the matching Play Games screen, then sets it back to
 * NOTHING. The banner ad follows the activity's resume, pause and destroy.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.savedgames.SavedGamesUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.EmptyAlertOnClickListener;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.ObvoZo.LogoQuiz.quizbase.utils.VibrationUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

public abstract class BaseOptionsActivity extends BaseGameActivity {
    private AdView adView;

    /**
     * What to open once the user-started sign-in succeeds.
     */
    private enum SignInAction {
        NOTHING,
        HISCORE,
        ACHIEVEMENTS
    }

    /**
     * Set just before beginUserInitiatedSignIn; only onSignInSucceeded clears it.
     */
    private SignInAction requiredAction = SignInAction.NOTHING;

    // request codes we use when invoking an external activity
    private static final int REQUEST_ACHIEVEMENTS = 10010;
    /**
     * Separate request codes for the two Play Games screens started with startActivityForResult.
     */
    private static final int REQUEST_LEADERBOARD = 10011;

    /**
     * The three toggle buttons are looked up in onCreate; the style updaters use them, so they may
     * run only after that.
     */
    private Button fullscreenToggleButton;

    private Button vibrationsToggleButton;

    private Button soundsToggleButton;

    @Override
    public void onStart() {
        super.onStart();
        GaUtils.trackStartActivity(this);
        // Applies the stored fullscreen setting each time the screen starts.
        Utils.updateFullscreen(getWindow());
    }

    @Override
    public void onStop() {
        super.onStop();
        GaUtils.trackStopActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if(adView != null) {
            adView.pause();
        }
        super.onPause();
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
        GameState.verifyGameInit(this);
        setContentView(R.layout.activity_options);

        final TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setText(getString(R.string.options_title));

        vibrationsToggleButton = (Button) findViewById(R.id.vibrations_toggle_button);
        // Each toggle is styled once from its stored value here, then again after every tap.
        updateVibrationsButtonStyle(GameState.isVibrationsOn());
        soundsToggleButton = (Button) findViewById(R.id.sounds_toggle_button);
        updateSoundsButtonStyle(GameState.isSoundsOn());
        fullscreenToggleButton = (Button) findViewById(R.id.fullscreen_toggle_button);
        updateFullscreenButtonStyle(GameState.isFullscreen());

        TextView versionText = (TextView)findViewById(R.id.app_version_text);
        versionText.setText(Constants.APP_VERSION);
        adView = AdUtils.loadAds(this);
    }

    public void doBackButton(View view) {
        Sounds.playButton();
        finish();
    }

    public void doToggleVibrations(View view) {
        // toggleVibrations returns the new state, which is used directly to restyle the button.
        updateVibrationsButtonStyle(VibrationUtils.toggleVibrations());
    }

    private void updateVibrationsButtonStyle(boolean vibrationsOn) {
        if(vibrationsOn) {
            vibrationsToggleButton.setText(getString(R.string.vibrations_on_button));
            vibrationsToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vibrate_small2, 0, 0, 0);
        } else
        {
            vibrationsToggleButton.setText(getString(R.string.vibrations_off_button));
            vibrationsToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vibrate_small_off2, 0, 0, 0);
        }
    }

    public void doToggleSounds(View view) {
        // As with vibrations, toggleSounds returns the new state.
        updateSoundsButtonStyle(Sounds.toggleSounds());
    }

    private void updateSoundsButtonStyle(boolean soundsOn) {
        if(soundsOn) {
            soundsToggleButton.setText(getString(R.string.sounds_on_button));
            soundsToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sound_on, 0, 0, 0);
        } else
        {
            soundsToggleButton.setText(getString(R.string.sounds_off_button));
            soundsToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sound_off, 0, 0, 0);
        }
    }

    public void doToggleFullscreen(View view) {
        // Fullscreen is flipped here directly: the new value is saved, the button is restyled, and
        // it is applied to this window at once rather than waiting for the next onStart.
        boolean fullscreen = !GameState.isFullscreen();
        GameState.setFullscreen(fullscreen);
        updateFullscreenButtonStyle(fullscreen);
        Utils.updateFullscreen(getWindow());
        Sounds.playButton();
    }

    private void updateFullscreenButtonStyle(boolean fullscreen) {
        if(fullscreen) {
            fullscreenToggleButton.setText(getString(R.string.fullscreen_on_button));
            fullscreenToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fullscreen_on, 0, 0, 0);
        } else
        {
            fullscreenToggleButton.setText(getString(R.string.fullscreen_off_button));
            fullscreenToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fullscreen_off, 0, 0, 0);
        }
    }

    public void doShowStats(View view) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle(R.string.stats_text_header);
        alertBox.setIcon(R.drawable.ic_menu_score);
        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_statistics, null);
        fillStatsDialog(dialogView);
        alertBox.setView(dialogView);
        alertBox.setNeutralButton(android.R.string.ok, EmptyAlertOnClickListener.instance);
        alertBox.show();

        Sounds.playShowPopup();
    }

    /**
     * The lint check is suppressed because the labels join numbers with "/" and "%" instead of
     * using string resources.
     */
    @SuppressLint("SetTextI18n")
    private void fillStatsDialog(View dialogView) {
        int completedLevels = GameState.getCompletedLevels();
        int unlockedLevels =  GameState.getUnlockedLevels();
        int levelsCount = GameState.getCurrentGameLevels().size();
        int solved =  GameState.getCompletedQuestions();
        int questionsCount = GameState.getCurrentGameQuestionsCount();
        // Each count is shown next to its percentage of the matching total, worked out by
        // Utils.percentage.
        int solvedPct = Utils.percentage(solved, questionsCount);
        int unlockedLevelsPct = Utils.percentage(unlockedLevels, levelsCount);
        int completedLevelsPct = Utils.percentage(completedLevels, levelsCount);

        int expertLevelsCount = GameState.getExpertGameLevels().size();
        int expertSolved = GameState.getExpertCompletedQuestions();
        int expertQuestionsCount = GameState.getExpertGameQuestionsCount();
        int expertCompletedLevels = GameState.getExpertCompletedLevels();
        // While expert mode is locked, expert unlocked levels count as 0, so the dialog shows 0/N.
        int expertUnlockedLevels = GameState.isExpertUnlocked() ? GameState.getExpertUnlockedLevels() : 0;
        int expertSolvedPct = Utils.percentage(expertSolved, expertQuestionsCount);
        int expertUnlockedLevelsPct = Utils.percentage(expertUnlockedLevels, expertLevelsCount);
        int expertCompletedLevelsPct = Utils.percentage(expertCompletedLevels, expertLevelsCount);

        int score = GameState.getTotalScore();
        int perfects = GameState.getPerfectTries();
        int tries = GameState.getTries();
        // Perfect tries are measured against the solved questions of both modes together. For
        // example, 20 perfects over 30 normal plus 10 expert solved is a share of 20 out of 40.
        int perfectsPct = Utils.percentage(perfects, solved + expertSolved);
        int hintsAvailable = GameState.getHintsAvailable();
        int hintsUsed = GameState.getHintsUsed();
        // The share of all hints ever held that were spent. For example, 5 used and 15 available
        // gives 5 out of 20.
        int hintsUsedPct = Utils.percentage(hintsUsed, hintsUsed + hintsAvailable);
        ((TextView)dialogView.findViewById(R.id.stats_score)).setText(String.valueOf(score));
        ((TextView)dialogView.findViewById(R.id.stats_tries)).setText(String.valueOf(tries));
        ((TextView)dialogView.findViewById(R.id.stats_perfects)).setText(String.valueOf(perfects));
        ((TextView)dialogView.findViewById(R.id.stats_perfects_pct)).setText(perfectsPct+"%");
        ((TextView)dialogView.findViewById(R.id.stats_hints)).setText(String.valueOf(hintsAvailable));
        ((TextView)dialogView.findViewById(R.id.stats_hints_used)).setText(String.valueOf(hintsUsed));
        ((TextView)dialogView.findViewById(R.id.stats_hints_used_pct)).setText(hintsUsedPct+"%");
        ((TextView)dialogView.findViewById(R.id.stats_solved_puzzles)).setText(solved + "/" + questionsCount);
        ((TextView)dialogView.findViewById(R.id.stats_solved_puzzles_pct)).setText(solvedPct+"%");
        ((TextView)dialogView.findViewById(R.id.stats_unlocked_levels)).setText(unlockedLevels + "/" + levelsCount);
        ((TextView)dialogView.findViewById(R.id.stats_unlocked_levels_pct)).setText(unlockedLevelsPct+"%");
        ((TextView)dialogView.findViewById(R.id.stats_completed_levels)).setText(completedLevels + "/" + levelsCount);
        ((TextView)dialogView.findViewById(R.id.stats_completed_levels_pct)).setText(completedLevelsPct+"%");
        // Expert rows are filled only when expert mode exists. Otherwise they are hidden along
        // with both section headers, since a single section needs no headings.
        if(Constants.EXPERT_ENABLED) {
            ((TextView)dialogView.findViewById(R.id.stats_expert_solved_puzzles)).setText(expertSolved + "/" + expertQuestionsCount);
            ((TextView)dialogView.findViewById(R.id.stats_expert_solved_puzzles_pct)).setText(expertSolvedPct+"%");
            ((TextView)dialogView.findViewById(R.id.stats_expert_unlocked_levels)).setText(expertUnlockedLevels + "/" + expertLevelsCount);
            ((TextView)dialogView.findViewById(R.id.stats_expert_unlocked_levels_pct)).setText(expertUnlockedLevelsPct+"%");
            ((TextView)dialogView.findViewById(R.id.stats_expert_completed_levels)).setText(expertCompletedLevels + "/" + expertLevelsCount);
            ((TextView)dialogView.findViewById(R.id.stats_expert_completed_levels_pct)).setText(expertCompletedLevelsPct+"%");
        } else
        {
            dialogView.findViewById(R.id.stats_standard_header).setVisibility(View.GONE);
            dialogView.findViewById(R.id.stats_expert_header).setVisibility(View.GONE);
            dialogView.findViewById(R.id.stats_expert_solved_row).setVisibility(View.GONE);
            dialogView.findViewById(R.id.stats_expert_unlocked_row).setVisibility(View.GONE);
            dialogView.findViewById(R.id.stats_expert_completed_row).setVisibility(View.GONE);
        }
    }

    public void doInstructions(View view) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle(R.string.instructions_alert_title);
        alertBox.setIcon(android.R.drawable.ic_dialog_info);
        alertBox.setMessage(R.string.instructions_content);
        alertBox.setNeutralButton(android.R.string.ok, EmptyAlertOnClickListener.instance);
        alertBox.show();

        Sounds.playShowPopup();
    }

    public void doRateThisApp(View view) {
        // The sound and the reward check happen only when the store page actually opened.
        if (DialogUtils.goToMarketToRate(this)) {
            Sounds.playButton();

            // processRateMeAction(true) returns true when it grants the bonus; the toast names the
            // hint reward.
            if (GameState.processRateMeAction(true)) {
                DialogUtils.toastLong(this, getString(R.string.rate_me_bonus_awarded, Constants.SHOW_RATE_ME_HINTS_REWARD));
            }
        }
    }

    public void doResetGame(View view) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle(R.string.reset_game_alert_title);
        alertBox.setIcon(android.R.drawable.ic_dialog_alert);
        alertBox.setMessage(R.string.reset_game_warning);
        alertBox.setNegativeButton(android.R.string.no, EmptyAlertOnClickListener.instance);
        alertBox.setPositiveButton(R.string.reset_game_alert_yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Order matters: local progress is reset first, then the cloud save is deleted,
                // the user is told, the subclass hook runs, and the screen closes.
                GameState.resetGame(BaseOptionsActivity.this);
                SavedGamesUtils.deleteGameSave(getGameHelper());
                // The application context is used for the toast because this activity finishes
                // right after.
                DialogUtils.toastShort(getApplicationContext(), R.string.game_was_reset);
                doAfterResetGame();
                finish();
            }
        });
        alertBox.show();

        Sounds.playShowPopup();
    }

    /**
     * Hook for subclasses to clear their own data after a reset; it does nothing by default.
     */
    protected void doAfterResetGame() {}

    public void doShowAchievements(View view) {
        Sounds.playButton();
        if (DialogUtils.checkGooglePlay(this)) {
            // The action must be recorded before sign-in starts, because onSignInSucceeded reads
            // it.
            requiredAction = SignInAction.ACHIEVEMENTS;
            beginUserInitiatedSignIn();
        }
    }

    public void doShowLeaderboard(View view) {
        Sounds.playButton();
        if (DialogUtils.checkGooglePlay(this)) {
            requiredAction = SignInAction.HISCORE;
            beginUserInitiatedSignIn();
        }
    }

    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
        Logger.log("With required action "+requiredAction);
        GameState.setLogInOnStartup(true);
        GameState.setSignedIn(true);
        try {
            switch (requiredAction) {
                case ACHIEVEMENTS:
                    startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
                            REQUEST_ACHIEVEMENTS);
                    break;
                case HISCORE:
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                            getString(R.string.leaderboard_high_scores)),
                            REQUEST_LEADERBOARD);
                    break;
            }
        } catch (Exception ex) {
            Logger.log("Exception on required action: %s", requiredAction, ex);
            GaUtils.trackBug("Exception on required action: " + requiredAction +", ex: "+ex.getMessage());
            DialogUtils.toastShort(this, R.string.google_play_login_failed);
        }
        // Reset after both success and exception, so a later sign-in does not reopen the same
        // screen.
        requiredAction = SignInAction.NOTHING;
    }

}
