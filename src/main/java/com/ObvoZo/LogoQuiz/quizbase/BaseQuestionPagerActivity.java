/*
 * Shows one quiz level as a swipeable pager of questions, opened at the level and question ids
 * passed in the launching intent. onCreate reads those ids, installs the subclass's adapter, binds
 * the underline indicator, fills the header and hint counter and jumps to the requested page; each
 * later page selection refreshes the header. Game-services sign-in, banner ads and analytics
 * follow the activity lifecycle. Subclasses supply the adapter, the end-game screen and
 * level-complete handling, while changeQuestion, useHint and onAnswerComplete move to the next
 * open question, spend hints and save progress through the game helper.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.adapter.BaseQuestionStatePagerAdapter;
import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.animation.Animations;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.game.savedgames.SavedGamesUtils;
import com.ObvoZo.LogoQuiz.quizbase.gameservices.GameHelper;
import com.ObvoZo.LogoQuiz.quizbase.sharing.ShareMethod;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.ObvoZo.LogoQuiz.quizbase.utils.VibrationUtils;
import com.ObvoZo.LogoQuiz.quizbase.viewpagerindicator.UnderlinePageIndicator;
import com.google.android.gms.ads.AdView;

public abstract class BaseQuestionPagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, GameHelper.GameHelperListener {

	/**
	 * Set from the intent in onCreate; getLevel and getQuestion read it, so it must be assigned
	 * before either is called.
	 */
	protected Integer levelId = null;
	protected QuizLevel level = null;
	protected BaseQuestionStatePagerAdapter adapter;
	protected TextView hintsCounter;
	private View screenHeader;
	/**
	 * Built lazily by getGameHelper, so callers should go through that method rather than this
	 * field.
	 */
	protected GameHelper gameHelper;
	private AdView adView;

	@Override
	public void onStart() {
		super.onStart();

		GaUtils.trackStartActivity(this);
		Utils.updateFullscreen(getWindow());

		getGameHelper().onStart(this);
		GameState.checkNewDay(this);
		// The counter was drawn in onCreate, before a daily bonus granted here.
		updateHintsCount(false);
	}

	@Override
	public void onStop() {
		super.onStop();

		GaUtils.trackStopActivity(this);
		getGameHelper().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		getGameHelper().onActivityResult(requestCode, responseCode, intent);
		ShareMethod.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		// adView is only assigned at the end of onCreate from AdUtils.loadAds, so it may be null
		// here.
		if (adView != null) {
			adView.resume();
		}

		DialogUtils.displayMessages(this);
	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause, mirroring resume being called after
		// super.onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any level or question lookup below, which all read GameState.
		GameState.verifyGameInit(this);

		this.setContentView(R.layout.activity_question_pager);
		Bundle extras = getIntent().getExtras();
		// getInt yields 0 when the key is absent, so a missing level id silently selects level 0.
		levelId = extras.getInt(Constants.LEVEL_ID);
		level = getLevel();

		// The question id is used directly as the pager position (setCurrentItem and
		// getQuestion(position)), so ids and page indexes must match.
		int questionId = extras.getInt(Constants.QUESTION_ID);

		Logger.log("starting question pager for level" + levelId);

		adapter = createAdapter();

		ViewPager pager = getViewPager();
		pager.setAdapter(adapter);
		// ViewPager raises limits below 1 to 1, so one neighbour on each side stays loaded.
		pager.setOffscreenPageLimit(0);

		UnderlinePageIndicator indicator = (UnderlinePageIndicator)findViewById(R.id.question_indicator);
		indicator.setViewPager(pager);
		// Page selections reach onPageSelected through this listener on the indicator.
		indicator.setOnPageChangeListener(this);

		screenHeader = findViewById(R.id.screen_header_question);
		hintsCounter = (TextView) findViewById(R.id.hints_left_counter);
		updateHintsCount(false);

		// Set directly because moving to page 0, which is already current, dispatches no selection
		// event.
		updateQuestionTitle(getQuestion(questionId));

		pager.setCurrentItem(questionId);

		// showHelpScreen marks the help as shown, so this opens it at most until that flag is
		// saved.
		if (GameState.showHelpOnFirstLaunch()) {
			showHelpScreen();
		}

		// Load ads into banners
		adView = AdUtils.loadAds(this);

		getGameHelper().setup(this);
	}

	protected QuizLevel getLevel() {
		return GameState.getLevel(levelId);
	}

	protected QuizQuestion getQuestion(int questionId) {
		return GameState.getQuestion(levelId, questionId);
	}

	protected abstract BaseQuestionStatePagerAdapter createAdapter();

	/**
	 * Connection on start follows the saved log-in preference, and automatic sign-in is capped by
	 * the constant's attempt count.
	 */
	public GameHelper getGameHelper() {
		if (gameHelper == null) {
			gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES | GameHelper.CLIENT_SNAPSHOT);
			gameHelper.enableDebugLog(true);
			gameHelper.setMaxAutoSignInAttempts(Constants.MAX_AUTO_SIGN_IN_ATTEMPTS);
			gameHelper.setConnectOnStart(GameState.isLogInOnStartup());
		}
		return gameHelper;
	}

	private void showHelpScreen() {
		Intent i = new Intent(this, QuestionPageHelpActivity.class);
		startActivity(i);
		GameState.markHelpShown();
	}

	/**
	 * Completed questions are left untouched; nothing happens if the current page's fragment is
	 * not found.
	 */
	private void resetQuestion() {
		BaseQuestionTiledLettersFragment fragment = getCurrentFragment();
		if (fragment != null && !fragment.getQuestion().isCompleted()) {
			fragment.reset();
		}
	}

	@SuppressWarnings("rawtypes")
	private BaseQuestionTiledLettersFragment getCurrentFragment() {
		int questionId = getCurrentQuestionId();
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			BaseQuestionTiledLettersFragment f = (BaseQuestionTiledLettersFragment) fragment;
			if (fragment != null && questionId == f.getQuestionId().intValue()) {
				return f;
			}
		}
		return null;
	}

	private int getCurrentQuestionId() {
		return getViewPager().getCurrentItem();
	}

	private QuizQuestion getCurrentQuestion() {
		return getQuestion(getViewPager().getCurrentItem());
	}

	private ViewPager getViewPager() {
		return (ViewPager) findViewById(R.id.question_pager);
	}

	/**
	 * doBackButton routes the on-screen back button here, so both paths report the position and
	 * play the same sound.
	 */
	@Override
	public void onBackPressed() {
		// Hands the current page position back to the caller under RETURNING_FROM_QUESTION.
		setResult(RESULT_OK, new Intent().putExtra(BaseLevelActivity.RETURNING_FROM_QUESTION, getViewPager().getCurrentItem()));

		Sounds.playButton();
		finish();
	}

	public void doBackButton(View v) {
		onBackPressed();
	}

	public void doShowMenuButton(View view) {
		openOptionsMenu();
		Sounds.playShowPopup();
	}

	/**
	 * When the whole game is won the end-game screen is started, yet the level check below still
	 * runs. Otherwise the scan starts after the current page and wraps: with 5 questions and
	 * currentPosition 4, pos starts at 0, then 1 if question 0 is done. The loop only ends because
	 * an incomplete level has at least one open question.
	 */
	public void changeQuestion(int currentPosition) {
		boolean classicMode = level.getGameMode().isClassic();
		boolean gameCompleted;
		if (classicMode) {
			gameCompleted = GameState.isCompleted();
		} else {
			gameCompleted = GameState.isExpertCompleted();
		}

		if (gameCompleted) {
			Logger.log("game won :)");
			GaUtils.trackEvent(classicMode ? EventName.GAME_COMPLETED : EventName.EXPERT_GAME_COMPLETED);
			// Wow, end game!
			Intent newActivity = new Intent(this, getEndGameActivityClass());
			startActivity(newActivity);
			Sounds.playGameCompleted();
			this.finish();
		}
		if (level.isCompleted()) {
			finish();
		} else {
			// find the next unanswered question, wrapping around the level
			int pos = (currentPosition + 1) % level.getQuestionsCount();
			QuizQuestion q = level.getQuestions().get(pos);
			while (q.isCompleted()) {
				pos = (pos + 1) % level.getQuestionsCount();
				q = level.getQuestions().get(pos);
			}
			Logger.log("switching to next q at " + pos);
			getViewPager().setCurrentItem(pos, true);
		}
	}

	/**
	 * Needs hintsCounter from onCreate; with hintsEarned the counter animates and the header runs
	 * an empty animation alongside it.
	 */
	public void updateHintsCount(boolean hintsEarned) {
		hintsCounter.setText(String.valueOf(GameState.getHintsAvailable()));

		if (hintsEarned) {
			hintsCounter.startAnimation(Animations.hintEarnedAnimation(screenHeader));
			screenHeader.startAnimation(Animations.emptyAnimation());
		}
	}

	/**
	 * A cost of zero or less spends nothing and returns false, but the counter is still refreshed
	 * and the hint sound still plays.
	 */
	public boolean useHint(int cost) {
		boolean success = false;
		if (cost > 0) {
			success = GameState.useHints(cost);
		}
		updateHintsCount(false);

		Sounds.playUseHint();
		return success;
	}

	/**
	 * The header shows the question's number against the level's total, for example 3 of 10; the
	 * difficulty drawable is looked up by the name Utils returns.
	 */
	public void updateQuestionTitle(QuizQuestion question) {
		Logger.log("Changing screen, updating title: " + question.getId());
		((TextView) findViewById(R.id.header_text)).setText(getString(R.string.question_screen_title, question.getQuestionNumber(), level.getQuestionsCount()));

		ImageView difficultyImage = (ImageView) findViewById(R.id.difficulty_marker);
		difficultyImage.setImageResource(Utils.getResourceByName(BaseQuestionPagerActivity.this, Utils.getDifficultyImage(question),
				"drawable"));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// no-op
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// no-op
	}

	@Override
	public void onPageSelected(int position) {
		// Uses the page position as the question id, as onCreate does.
		QuizQuestion question = getQuestion(position);
		updateQuestionTitle(question);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game_menu, menu);

		int vibrationsTitleResId = GameState.isVibrationsOn() ? R.string.vibrations_on_button : R.string.vibrations_off_button;
		menu.findItem(R.id.menu_vibration).setTitle(vibrationsTitleResId);

		int soundsTitleResId = GameState.isSoundsOn() ? R.string.sounds_on_button : R.string.sounds_off_button;
		menu.findItem(R.id.menu_sounds).setTitle(soundsTitleResId);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reset is both disabled and hidden when the current question is already answered;
		// onOptionsMenuClosed invalidates the menu so this runs again next time.
		boolean enabled = !getCurrentQuestion().isCompleted();
		MenuItem resetItem = menu.findItem(R.id.menu_reset);
		resetItem.setEnabled(enabled);
		resetItem.setVisible(enabled);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Without a title bar the closed panel is built again on the next openOptionsMenu only
		// once the menu is invalidated.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Each toggle returns the new state, and the item title is updated in place to match it.
		if (item.getItemId() == R.id.menu_vibration) {
			boolean vibrationsEnabled = VibrationUtils.toggleVibrations();
			int titleResId = vibrationsEnabled ? R.string.vibrations_on_button : R.string.vibrations_off_button;
			item.setTitle(titleResId);
			handled = true;
		} else if (item.getItemId() == R.id.menu_sounds) {
			boolean soundsEnabled = Sounds.toggleSounds();
			item.setTitle(soundsEnabled ? R.string.sounds_on_button : R.string.sounds_off_button);
			handled = true;
		} else if (item.getItemId() == R.id.menu_help) {
			showHelpScreen();
			handled = true;
		} else if (item.getItemId() == R.id.menu_reset) {
			resetQuestion();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	protected abstract void onLevelComplete();

	@Override
	public void onSignInFailed() {
		Logger.log("sign in failed");
	}

	@Override
	public void onSignInSucceeded() {
		// A successful sign-in pulls the saved game through the helper.
		Logger.log("sign in success");
		SavedGamesUtils.loadGame(getGameHelper());
	}

	protected abstract Class<? extends BaseEndGameActivity> getEndGameActivityClass();

	/**
	 * Subclasses that override this should call it to keep saving progress after each answer.
	 */
	protected void onAnswerComplete(int questionId) {
		SavedGamesUtils.saveGame(getGameHelper());
	}
}
