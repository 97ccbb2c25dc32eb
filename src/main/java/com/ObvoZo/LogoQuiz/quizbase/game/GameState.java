/*
 * Keeps the quiz's whole runtime state in static fields: the classic and expert QuizGame objects,
 * hint and try counters, settings, and daily-bonus data. verifyGameInit must run first, because
 * initializeGame builds both games and opens the two SharedPreferences stores that most mutators
 * write through. Progress that resetGame wipes goes to resettableSettings, while settings, rate-me
 * flags, the bonus day, the streak and the reset time go to lastingSettings. Mutators change the
 * static field and then persist it with an asynchronous apply(). Completed questions feed
 * scoreProgressForNextHint, which turns into hints, and completed classic levels unlock the expert
 * game.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.CLASSIC_GAME_MODIFIER_CLASS;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.EXPERT_ENABLED;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.EXPERT_GAME_MODIFIER_CLASS;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.EXPERT_NEED_LEVELS_TO_UNLOCK;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.HINTS_PROGRESS_POINTS_REQUIRED;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.LEVEL_BONUS_HINTS;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.SHOW_RATE_ME_AFTER_QUESTIONS;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.SHOW_RATE_ME_HINTS_REWARD;
import static com.ObvoZo.LogoQuiz.quizbase.utils.Constants.STARTING_HINTS;
import static com.ObvoZo.LogoQuiz.quizbase.utils.DateUtils.dateToString;
import static com.ObvoZo.LogoQuiz.quizbase.utils.DateUtils.stringToDate;
import static com.ObvoZo.LogoQuiz.quizbase.utils.DateUtils.today;
import static com.ObvoZo.LogoQuiz.quizbase.utils.DateUtils.wasYesterday;
import static org.apache.commons.lang.BooleanUtils.toStringOnOff;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.media.AudioManager;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.definition.DefinitionReader;
import com.ObvoZo.LogoQuiz.quizbase.definition.PlainJsonDefinitionReader;
import com.ObvoZo.LogoQuiz.quizbase.game.savedgames.SavedGame;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionSolutionDto;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionStateDto;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DateUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.ObvoZo.LogoQuiz.quizbase.utils.VibrationUtils;
import com.facebook.FacebookSdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;

/**
 * All members are static, so the state lasts for the process and is built once, when
 * verifyGameInit finds currentGame null.
 */
public class GameState implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults seed the static block and are also the fallbacks loadSettings uses when a
	 * setting was never stored.
	 */
	private static final boolean DEFAULT_VIBRATIONS = true;
	private static final boolean DEFAULT_SOUNDS = true;
	private static final boolean DEFAULT_FULLSCREEN = true;
	private static final boolean DEFAULT_LOG_IN_ON_STARTUP = true;

	private static Resources resources;
	private static DefinitionReader definitionReader;
	/**
	 * Stays null until initializeGame runs, and verifyGameInit uses that null as its "not yet
	 * initialized" check; every accessor that reads it throws NullPointerException before then.
	 */
	private static QuizGame currentGame;
	/**
	 * Set on every initialization; when EXPERT_ENABLED is false it is built from the mode alone,
	 * with no definition file read.
	 */
	private static QuizGame expertGame;
	/**
	 * Cached result of verifyExpertUnlocked; checkExpertUnlock only moves it from false to true,
	 * so the unlock event fires once per process.
	 */
	private static boolean expertUnlocked;
	
	/**
	 * resettableSettings holds progress and is cleared by resetGame; lastingSettings holds
	 * settings and survives a reset.
	 */
	private static SharedPreferences resettableSettings, lastingSettings; 
	/**
	 * Day the daily bonus was last recorded; null when none is stored, which makes checkNewDay
	 * record the day without a bonus.
	 */
	private static Date lastPlayedDate;
	private static String realCountryCode;
	private static boolean needToShowQuestionHelp, needToShowRateMeDialog, rateMeBonusAwarded, vibrationsOn, fullscreen, soundsOn, logInOnStartup;
	private static int tries, perfectTries;
	/**
	 * hintsAvailable is clamped to Constants.MAX_HINTS by addHints; scoreProgressForNextHint is
	 * the leftover score that markQuestionCompleted has not yet turned into a hint.
	 */
	private static int hintsAvailable, hintsUsed, scoreProgressForNextHint;
	/**
	 * Only held in memory; no method here persists it.
	 */
	private static boolean isSignedIn;
	private static int runDaysInARow;
	/**
	 * Epoch milliseconds of the last resetGame, or 0 if the game was never reset.
	 */
	private static long lastGameReset;
	
	static {
		// Values in effect before initializeGame; loadGame and loadSettings then overwrite them
		// from storage.
		expertUnlocked = false;

		definitionReader = new PlainJsonDefinitionReader();
		needToShowQuestionHelp = true;
		needToShowRateMeDialog = true;
		rateMeBonusAwarded = false;
		vibrationsOn = DEFAULT_VIBRATIONS;
		fullscreen = DEFAULT_FULLSCREEN;
		soundsOn = DEFAULT_SOUNDS;
		logInOnStartup = DEFAULT_LOG_IN_ON_STARTUP;
		tries = 0;
		perfectTries = 0;
		hintsAvailable = STARTING_HINTS;
		hintsUsed = 0;
		scoreProgressForNextHint = 0;
		isSignedIn = false;
		runDaysInARow = 0;
		lastGameReset =0;
	}
	
	public static Resources getResources() {
		return resources;
	}

	public static String getRealCountryCode() {
		return realCountryCode;
	}

	public static DefinitionReader getDefinitionReader() {
		return definitionReader;
	}

	/**
	 * Needs initialization first; before it, currentGame is null and this throws.
	 */
	public static Collection<QuizLevel> getCurrentGameLevels() {
		return currentGame.getLevels();
	}

	private static Collection<QuizQuestion> getCurrentGameQuestions() {
		return currentGame.getQuestions();
	}

	public static int getCurrentGameQuestionsCount() {
		return currentGame.getQuestionsCount();
	}

	public static Collection<QuizLevel> getExpertGameLevels() {
		return expertGame.getLevels();
	}

	private static Collection<QuizQuestion> getExpertGameQuestions() {
		return expertGame.getQuestions();
	}

	/**
	 * Builds a new list holding the classic questions, then the expert ones; the question objects
	 * are shared, so changing their state changes the games.
	 */
	public static Collection<QuizQuestion> getAllGameQuestions() {
		ArrayList<QuizQuestion> allQuestions = new ArrayList<QuizQuestion>(
				getCurrentGameQuestions());
		allQuestions.addAll(getExpertGameQuestions());
		return allQuestions;
	}

	public static int getExpertGameQuestionsCount() {
		return expertGame.getQuestionsCount();
	}

	public static void verifyGameInit(Activity activity) {
		Utils.checkAppReplacingState(activity);
		// Points the hardware volume keys at the music stream for this activity, on every call and
		// not only the first.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (currentGame == null) {
			initializeGame(activity);
		}
	}

	/**
	 * The order matters: the preference stores are opened before fixGameSave and loadGame read
	 * them, and loadGame walks the levels, so the games must already be built.
	 */
	private static void initializeGame(Activity activity) {

		Context applicationContext = activity.getApplicationContext();
		
		// Taken from the application context, so the static field holds no reference to the
		// activity.
		resources = applicationContext.getResources();
		
		GaUtils.initTracker(applicationContext);

		realCountryCode = Utils.readPhoneCountryCode(applicationContext);
		
		FacebookSdk.sdkInitialize(applicationContext);

		// Runs before the games are built, which read CLASSIC_GAME_MODIFIER_CLASS, EXPERT_ENABLED
		// and EXPERT_GAME_MODIFIER_CLASS.
		Constants.initConstants(activity);
		
		Sounds.initSounds(applicationContext);

		currentGame = new QuizGame(applicationContext, definitionReader.read(
				applicationContext, R.raw.questions), GameMode.CLASSIC, CLASSIC_GAME_MODIFIER_CLASS);

		if (EXPERT_ENABLED) {
			expertGame = new QuizGame(applicationContext, definitionReader.read(
					applicationContext, R.raw.questions_expert), GameMode.EXPERT, EXPERT_GAME_MODIFIER_CLASS);
		} else {
			expertGame = new QuizGame(GameMode.EXPERT);
		}

		VibrationUtils.initVibrator(applicationContext);
		
		resettableSettings = applicationContext.getSharedPreferences(Constants.GAME_STATE, Context.MODE_PRIVATE);
		lastingSettings = applicationContext.getSharedPreferences(Constants.APPLICATION_STATE, Context.MODE_PRIVATE);

		// Repairs keys before loadGame, so the question states are read under their corrected
		// keys.
		fixGameSave();
		loadGame();

		loadSettings();

		// Computed directly rather than through checkExpertUnlock, so startup sends no analytics
		// event and shows no toast.
		expertUnlocked = verifyExpertUnlocked();
	}

	/**
	 * One-time migration guarded by SAVE_GAME_FIXED in lastingSettings, and the flag is written
	 * before the repair. Each key ending in "#" is removed, and its value is stored as a string
	 * under the key minus that last character: a key "x#" becomes "x", overwriting any existing
	 * "x". Edits are staged in the editor, so iterating the snapshot from getAll is not disturbed.
	 */
	private static void fixGameSave() {
		if (!lastingSettings.getBoolean(Constants.SAVE_GAME_FIXED, false)) {
			Editor lEditor = lastingSettings.edit();
			lEditor.putBoolean(Constants.SAVE_GAME_FIXED, true);
			lEditor.apply();

			Map<String, ?> all = resettableSettings.getAll();
			Logger.log("Before fixing: " + all);
			Editor resEditor = resettableSettings.edit();
			for (Entry<String, ?> entry : all.entrySet()) {
				String key = entry.getKey();
				if (isBadKey(key)) {
					resEditor.remove(key);
					key = key.substring(0, key.length()-1);
					resEditor.putString(key, entry.getValue().toString());
				}
			}
			resEditor.apply();
			Logger.log("After fixing: " + resettableSettings.getAll());
			
		}
	}

	/**
	 * Applies a cloud or backup save only when hasMoreProgress judges it ahead of the local total
	 * of completed questions. The counters are replaced outright, not merged, so the local hint
	 * and try counts are lost. Each question is merged, and its solution record is then rewritten
	 * from the merged state.
	 */
	public static void applySavedGame(SavedGame savedGame) {
		if (savedGame.hasMoreProgress(getTotalCompletedQuestions())) {
			Editor editor = resettableSettings.edit();

			Logger.log("Restoring game from savedGame: " + savedGame);
			tries = savedGame.getTries();
			perfectTries = savedGame.getPerfectTries();
			hintsAvailable = savedGame.getHintsAvailable();
			hintsUsed = savedGame.getHintsUsed();
			scoreProgressForNextHint = savedGame.getScoreProgressForNextHint();
			for (QuizQuestion question : getAllGameQuestions()) {
				mergeQuestionState(question,
						savedGame.getSolutionDto(question),
						savedGame.getStateDto(question));
				editor.putString(QuestionSolutionDto.getQuestionKey(question),
						new QuestionSolutionDto(question.isCompleted(),
								question.getState().isPerfect(), question
										.getState().getScore())
								.encodeState());
				// A completed question no longer needs its in-progress record, the same cleanup
				// markQuestionCompleted does.
				if (question.isCompleted()) {
					editor.remove(QuestionStateDto
							.getQuestionKey(question));
				}
			}
			
			editor.putInt(Constants.TRIES, tries);
			editor.putInt(Constants.PERFECT_TRIES, perfectTries);
			editor.putInt(Constants.HINTS_AVAILABLE, hintsAvailable);
			editor.putInt(Constants.HINTS_USED, hintsUsed);
			editor.putInt(Constants.HINTS_PROGRESS, scoreProgressForNextHint);
			editor.apply();
			
			// Passing null skips the toast; the restored message is queued through DialogUtils
			// instead.
			checkExpertUnlock(null);
			DialogUtils.enqueueMessage(resources.getString(R.string.game_restored));
		} else {
			Logger.log("SavedGame with less progress or up-to-date %d vs %d: %s", getTotalCompletedQuestions(), savedGame.getTotalCompletedQuestions(), savedGame);
		}
		
		
	}

	private static boolean isBadKey(String key) {
		return key.endsWith("#");
	}

	public static int getHintsAvailable() {
		return hintsAvailable;
	}

	public static int getHintsUsed() {
		return hintsUsed;
	}

	public static int getScoreProgressForNextHint() {
		return scoreProgressForNextHint;
	}

	public static QuizLevel getLevel(int levelId) {
		return currentGame.getLevel(levelId);
	}

	public static QuizLevel getExpertLevel(int levelId) {
		return expertGame.getLevel(levelId);
	}

	/* returns null if the level is not found */
	public static QuizQuestion getQuestion(int levelId, int questionId) {
		QuizLevel level = getLevel(levelId);
		return level == null ? null : level.getQuestions().get(questionId);
	}

	/* returns null if the level is not found */
	public static QuizQuestion getExpertQuestion(int levelId, int questionId) {
		QuizLevel level = getExpertLevel(levelId);
		return level == null ? null : level.getQuestions().get(questionId);
	}

	/*
	 * returns true if got new hint
	 */
	public static boolean markQuestionCompleted(QuizQuestion question, boolean shouldEarnHints) {
		boolean needShowGotHint = false;

		QuestionState questionState = question.getState();
		questionState.setCompleted(true);
		int score = questionState.getScore();
		if (shouldEarnHints) {
			scoreProgressForNextHint += score;
			while (scoreProgressForNextHint >= HINTS_PROGRESS_POINTS_REQUIRED) {
				scoreProgressForNextHint -= HINTS_PROGRESS_POINTS_REQUIRED;
				addHints(1);
				needShowGotHint = true;
			}
		}
		tries += 1;
		if (questionState.isPerfect()) {
			perfectTries += 1;
		}

		Editor editor = resettableSettings.edit();
		editor.putString(QuestionSolutionDto.getQuestionKey(question),
				new QuestionSolutionDto(true, questionState.isPerfect(), score)
						.encodeState());
		editor.putInt(Constants.TRIES, tries);
		editor.putInt(Constants.PERFECT_TRIES, perfectTries);
		editor.putInt(Constants.HINTS_AVAILABLE, hintsAvailable);
		editor.putInt(Constants.HINTS_PROGRESS, scoreProgressForNextHint);
		// Drops the in-progress record (holes, letters, hints), since the solution record now
		// marks the question done.
		editor.remove(QuestionStateDto.getQuestionKey(question));
		editor.apply();

		return needShowGotHint;
	}

	/**
	 * Adds only while below the cap, then clamps, so the total never stays above MAX_HINTS. With a
	 * cap of 10, nine hints plus three gives 12, clamped to 10, and at 10 nothing is added and no
	 * sound plays. The change is not persisted here; each caller writes HINTS_AVAILABLE itself.
	 */
	private static void addHints(int amount) {
		if (hintsAvailable < Constants.MAX_HINTS) {
			hintsAvailable += amount;
			Sounds.playEarnHint();
		}
		if (hintsAvailable > Constants.MAX_HINTS) {
			hintsAvailable = Constants.MAX_HINTS;
		}
	}

	/**
	 * Counts a try but not a perfect one, and the stored solution becomes not completed, not
	 * perfect, score 0. The question's in-memory completed flag is not changed.
	 */
	public static void markQuestionHasWrongAnswer(QuizQuestion question) {
		QuestionState questionState = question.getState();
		questionState.setPerfect(false);
		tries += 1;

		Editor editor = resettableSettings.edit();
		editor.putString(QuestionSolutionDto.getQuestionKey(question),
				new QuestionSolutionDto(false, false, 0).encodeState());
		editor.putInt(Constants.TRIES, tries);
		editor.apply();
	}

	public static void markLevelCompleted(Activity activity) {
		// Adds the level bonus; the unlock check is passed the activity, so an unlock shows a
		// toast.
		addHints(LEVEL_BONUS_HINTS);
		Editor editor = resettableSettings.edit();
		editor.putInt(Constants.HINTS_AVAILABLE, hintsAvailable);
		editor.apply();

		checkExpertUnlock(activity);
	}

	private static void checkExpertUnlock(Activity activity) {
		if (!expertUnlocked && verifyExpertUnlocked()) {
			expertUnlocked = true;
			GaUtils.trackEvent(EventName.EXPERT_GAME_UNLOCKED);
			
			if (activity != null) {
				DialogUtils.toastLong(activity, activity.getString(R.string.expert_unlocked));
			}
		}
	}

	/**
	 * Counts only classic levels, since getCompletedLevels walks currentGame.
	 */
	private static boolean verifyExpertUnlocked() {
		return (getCompletedLevels() >= EXPERT_NEED_LEVELS_TO_UNLOCK);
	}

	public static boolean isExpertUnlocked() {
		return expertUnlocked;
	}

	/**
	 * Rebuilds both games from their definition files, so every question state starts fresh. When
	 * EXPERT_ENABLED is false, the expert game and expertUnlocked are left as they are. All
	 * resettable keys are cleared, including the help flag, while lastingSettings keeps its
	 * settings and gains the reset time.
	 */
	public static void resetGame(Context context) {

		currentGame = new QuizGame(context, definitionReader.read(context,
				R.raw.questions), GameMode.CLASSIC, CLASSIC_GAME_MODIFIER_CLASS);

		if (EXPERT_ENABLED) {
			expertGame = new QuizGame(context, definitionReader.read(
					context, R.raw.questions_expert), GameMode.EXPERT, EXPERT_GAME_MODIFIER_CLASS);
			// Reads the newly built classic game, not the old progress.
			expertUnlocked = verifyExpertUnlocked();
		}

		needToShowQuestionHelp = true;
		tries = 0;
		perfectTries = 0;
		hintsAvailable = STARTING_HINTS;
		hintsUsed = 0;
		scoreProgressForNextHint = 0;

		Editor editor = resettableSettings.edit();
		editor.clear();
		editor.apply();

		Editor lEditor = lastingSettings.edit();
		lastGameReset = System.currentTimeMillis();
		lEditor.putLong(Constants.LAST_GAME_RESET, lastGameReset);
		lEditor.apply();
	}

	private static void loadGame() {
		Logger.log("Resettable: " + resettableSettings.getAll());
		Logger.log("Lasting: " + lastingSettings.getAll());

		// Missing keys fall back to a fresh game's values, such as STARTING_HINTS.
		tries = resettableSettings.getInt(Constants.TRIES, 0);
		perfectTries = resettableSettings.getInt(Constants.PERFECT_TRIES, 0);
		hintsAvailable = resettableSettings.getInt(Constants.HINTS_AVAILABLE, Constants.STARTING_HINTS);
		hintsUsed = resettableSettings.getInt(Constants.HINTS_USED, 0);
		scoreProgressForNextHint = resettableSettings.getInt(Constants.HINTS_PROGRESS, 0);
		loadLevels(getCurrentGameLevels());
		loadLevels(getExpertGameLevels());
	}

	/**
	 * A question with no stored records is decoded from the default "new state" strings, so every
	 * question goes through the same merge.
	 */
	private static void loadLevels(Collection<QuizLevel> levels) {
		for (QuizLevel level : levels) {
			for (QuizQuestion question : level.getQuestions()) {
				QuestionSolutionDto solutionDto = QuestionSolutionDto
						.decodeState(resettableSettings.getString(
								QuestionSolutionDto.getQuestionKey(question),
								QuestionSolutionDto.defaultNewStateString()));
				QuestionStateDto stateDto = QuestionStateDto
						.decodeState(resettableSettings.getString(
								QuestionStateDto.getQuestionKey(question),
								QuestionStateDto.defaultNewStateString()));
				mergeQuestionState(question, solutionDto, stateDto);
			}
		}
	}

	/**
	 * Merging never undoes progress: questions already completed are left alone. The perfect flag
	 * is AND-ed (a new state starts perfect, so perfect can only be lost) and the info-hint flag
	 * OR-ed, so a lost perfect or a used hint on either side is kept.
	 */
	private static void mergeQuestionState(QuizQuestion question,
			QuestionSolutionDto solutionDto, QuestionStateDto stateDto) {
		QuestionState state = question.getState();
		if (!question.isCompleted()) {
			state.setCompleted(solutionDto.isCompleted());
			state.setPerfect(state.isPerfect() && solutionDto.isPerfect());
			state.setInfoHintUsed(state.isInfoHintUsed() || stateDto.isInfoHintUsed());
			Utils.copyArray(stateDto.getHolesContent().toArray(),
					state.getHolesContent(), question.getAnswer());
			Utils.copyArray(stateDto.getLettersFree().toArray(),
					state.getLettersFree(), question.getAnswer());
			// Hint letters are replaced by the stored set, not combined with the ones in memory.
			state.clearHintLettersUsed();
			for (Integer hintLetterPos : stateDto.getHintLettersUsed()) {
				state.addHintLetterUsed(hintLetterPos);
			}
		}
	}

	private static void loadSettings() {
		// Read from the resettable store, so resetGame brings the help back; the other flags come
		// from the lasting store.
		needToShowQuestionHelp = resettableSettings.getBoolean(Constants.NEED_TO_SHOW_HELP, true);
		needToShowRateMeDialog = lastingSettings.getBoolean(Constants.NEED_TO_SHOW_RATE_ME, true);
		rateMeBonusAwarded = lastingSettings.getBoolean(Constants.RATE_ME_BONUS_AWARDED, false);

		vibrationsOn = lastingSettings.getBoolean(Constants.VIBRATIONS_SETTING, DEFAULT_VIBRATIONS);
		soundsOn = lastingSettings.getBoolean(Constants.SOUNDS_SETTING, DEFAULT_SOUNDS);
		fullscreen = lastingSettings.getBoolean(Constants.FULLSCREEN_SETTING, DEFAULT_FULLSCREEN);
		logInOnStartup = lastingSettings.getBoolean(Constants.LOG_IN_ON_STARTUP, DEFAULT_LOG_IN_ON_STARTUP);
		// With no bonus day stored the date is null, and the first checkNewDay only records today;
		// yesterday stands in for a stored day that cannot be parsed.
		lastPlayedDate = stringToDate(lastingSettings.getString(Constants.LAST_DAILY_BONUS_DAY, null),
					DateUtils.yesterday());

		lastGameReset = lastingSettings.getLong(Constants.LAST_GAME_RESET, 0);
		runDaysInARow = lastingSettings.getInt(Constants.RUN_DAYS_IN_A_ROW, 0);
	}

	/**
	 * Three cases: no stored day records today with no bonus, a stored day before today gives the
	 * bonus and updates the streak, and a stored day of today does nothing. Example: a bonus
	 * recorded yesterday with a stored streak of 3 makes it 4; a gap of several days sets it back
	 * to 0.
	 */
	public static void checkNewDay(Context context) {
		if (lastPlayedDate == null || lastPlayedDate.before(today())) {
			if (lastPlayedDate != null) {
				Logger.log("DAILY BONUS!!!");
				GameState.addHints(Constants.DAILY_BONUS_HINTS_REWARD);
				DialogUtils.toastLong(context, context.getString(R.string.daily_bonus_awarded, Constants.DAILY_BONUS_HINTS_REWARD));
				
				// last played bonus earned yesterday, can
				// check how many days in a row played
				if (wasYesterday(lastPlayedDate)) {
					Logger.log("Played yesterday!!!");
					runDaysInARow = lastingSettings.getInt(Constants.RUN_DAYS_IN_A_ROW, 0);
					runDaysInARow += 1;
				} else {
					Logger.log("Sorry, skipped some days...");
					runDaysInARow = 0;
				}
				
				// addHints does not persist, so the new hint count is written here.
				Editor resettableEditor = resettableSettings.edit();
				resettableEditor.putInt(Constants.HINTS_AVAILABLE, GameState.getHintsAvailable());
				resettableEditor.apply();
			}
			
			// Also runs on the very first check, saving today and the current streak unchanged.
			Editor lastingEditor = lastingSettings.edit();
			lastPlayedDate = new Date();
			lastingEditor.putString(Constants.LAST_DAILY_BONUS_DAY, dateToString(lastPlayedDate));
			lastingEditor.putInt(Constants.RUN_DAYS_IN_A_ROW, runDaysInARow);
			lastingEditor.apply();
		}
	}

	/**
	 * Sums level scores from both games.
	 */
	public static int getTotalScore() {
		int total = 0;
		for (QuizLevel level : getCurrentGameLevels()) {
			total += level.getTotalScore();
		}
		for (QuizLevel level : getExpertGameLevels()) {
			total += level.getTotalScore();
		}
		return total;
	}

	/**
	 * Classic levels only; the expert count is getExpertUnlockedLevels.
	 */
	public static int getUnlockedLevels() {
		int total = 0;
		for (QuizLevel level : getCurrentGameLevels()) {
			if (!level.isLocked()) {
				total += 1;
			}
		}
		return total;
	}

	public static int getExpertUnlockedLevels() {
		int total = 0;
		for (QuizLevel level : getExpertGameLevels()) {
			if (!level.isLocked()) {
				total += 1;
			}
		}
		return total;
	}
	
	public static int getCompletedLevels() {
		int total = 0;
		for (QuizLevel level : getCurrentGameLevels()) {
			if (level.isCompleted()) {
				total += 1;
			}
		}
		return total;
	}

	public static int getCompletedQuestions() {
		int total = 0;
		for (QuizLevel level : getCurrentGameLevels()) {
			total += level.getTotalCompleted();
		}
		return total;
	}

	public static int getExpertCompletedLevels() {
		int total = 0;
		for (QuizLevel level : getExpertGameLevels()) {
			if (level.isCompleted()) {
				total += 1;
			}
		}
		return total;
	}

	public static int getExpertCompletedQuestions() {
		int total = 0;
		for (QuizLevel level : getExpertGameLevels()) {
			total += level.getTotalCompleted();
		}
		return total;
	}
	
	/**
	 * Counts classic levels that are both completed and custom.
	 */
	public static int getCustomCompletedLevels() {
		int total = 0;
		for (QuizLevel level : getCurrentGameLevels()) {
			if (level.isCompleted() && level.isCustomLevel()) {
				total += 1;
			}
		}
		return total;
	}
	
	public static int getTotalCompletedQuestions() {
		return getCompletedQuestions() + getExpertCompletedQuestions(); 
	}

	public static int getTries() {
		return tries;
	}

	public static int getPerfectTries() {
		return perfectTries;
	}

	/**
	 * Returns true when there are no levels, since the loop then never clears the flag.
	 */
	public static boolean isCompleted() {
		boolean completed = true;
		for (QuizLevel level : getCurrentGameLevels()) {
			if (!level.isCompleted()) {
				completed = false;
				break;
			}
		}
		return completed;
	}

	public static boolean isExpertCompleted() {
		boolean completed = true;
		for (QuizLevel level : getExpertGameLevels()) {
			if (!level.isCompleted()) {
				completed = false;
				break;
			}
		}
		return completed;
	}
	
	public static boolean isVibrationsOn() {
		return vibrationsOn;
	}

	public static boolean isSoundsOn() {
		return soundsOn;
	}
	
	public static boolean isSignedIn() {
		return isSignedIn;
	}

	public static void setSignedIn(boolean isSignedIn) {
		GameState.isSignedIn = isSignedIn;
	}

	/**
	 * Each setting setter records an "on"/"off" analytics event and saves to the lasting store, so
	 * the choice survives a game reset.
	 */
	public static void setVibrationsOn(boolean vibrationsOn) {
		GameState.vibrationsOn = vibrationsOn;
		GaUtils.trackEvent(EventName.VIBRATIONS, toStringOnOff(vibrationsOn));
		Editor lastingEditor = lastingSettings.edit();
		lastingEditor.putBoolean(Constants.VIBRATIONS_SETTING, vibrationsOn);
		lastingEditor.apply();
	}

	public static void setSoundsOn(boolean soundsOn) {
		GameState.soundsOn = soundsOn;
		GaUtils.trackEvent(EventName.SOUNDS, toStringOnOff(soundsOn));
		Editor lastingEditor = lastingSettings.edit();
		lastingEditor.putBoolean(Constants.SOUNDS_SETTING, soundsOn);
		lastingEditor.apply();
	}

	public static void setFullscreen(boolean fullscreen) {
		GameState.fullscreen = fullscreen;
		GaUtils.trackEvent(EventName.FULL_SCREEN, toStringOnOff(fullscreen));
		Editor lastingEditor = lastingSettings.edit();
		lastingEditor.putBoolean(Constants.FULLSCREEN_SETTING, fullscreen);
		lastingEditor.apply();
	}

	public static boolean isFullscreen() {
		return fullscreen;
	}

	public static boolean isLogInOnStartup() {
		return logInOnStartup;
	}

	/**
	 * Unlike the other setters, this one sends no analytics event.
	 */
	public static void setLogInOnStartup(boolean logInOnStartup) {
		GameState.logInOnStartup = logInOnStartup;
		Editor lastingEditor = lastingSettings.edit();
		lastingEditor.putBoolean(Constants.LOG_IN_ON_STARTUP, logInOnStartup);
		lastingEditor.apply();
	}

	/**
	 * All or nothing: with 2 hints available a request for 3 returns false and changes no counter.
	 */
	public static boolean useHints(int hints) {
		if (hintsAvailable < hints) {
			return false;
		}
		hintsAvailable -= hints;
		hintsUsed += hints;

		Editor editor = resettableSettings.edit();
		editor.putInt(Constants.HINTS_AVAILABLE, hintsAvailable);
		editor.putInt(Constants.HINTS_USED, hintsUsed);
		editor.apply();

		return true;
	}

	public static boolean showHelpOnFirstLaunch() {
		return needToShowQuestionHelp;
	}

	/**
	 * Stored in the resettable store, so resetGame makes the help show again.
	 */
	public static void markHelpShown() {
		needToShowQuestionHelp = false;
		Editor resettableEditor = resettableSettings.edit();
		resettableEditor.putBoolean(Constants.NEED_TO_SHOW_HELP, needToShowQuestionHelp);
		resettableEditor.apply();
	}

	/**
	 * True each time the total of completed questions reaches a multiple of
	 * SHOW_RATE_ME_AFTER_QUESTIONS: with 10, at 10, 20, 30 and so on, until the dialog is answered
	 * or the bonus is given. That constant must be non-zero or the modulo throws.
	 */
	public static boolean showRateMeDialog() {
		int totalAnswered = GameState.getCompletedQuestions() + GameState.getExpertCompletedQuestions();
		return !rateMeBonusAwarded
				&& needToShowRateMeDialog 
				&& totalAnswered > 0
				&& totalAnswered % SHOW_RATE_ME_AFTER_QUESTIONS == 0;
	}

	/**
	 * Once the bonus has been awarded, every call returns false and changes nothing. Otherwise any
	 * answer stops future dialogs, and only an answer with stars grants SHOW_RATE_ME_HINTS_REWARD
	 * and returns true.
	 */
	public static boolean processRateMeAction(boolean userGaveStars) {
		if (rateMeBonusAwarded) {
			userGaveStars = false;
		} else {
			needToShowRateMeDialog = false;
			rateMeBonusAwarded = userGaveStars;
			Editor lastingEditor = lastingSettings.edit();
			lastingEditor.putBoolean(Constants.NEED_TO_SHOW_RATE_ME, needToShowRateMeDialog);
			lastingEditor.putBoolean(Constants.RATE_ME_BONUS_AWARDED, rateMeBonusAwarded);
			lastingEditor.apply();

			if (userGaveStars) {
				addHints(SHOW_RATE_ME_HINTS_REWARD);
				
				Editor resettableEditor = resettableSettings.edit();
				resettableEditor.putInt(Constants.HINTS_AVAILABLE, hintsAvailable);
				resettableEditor.apply();
			}
		}
		return userGaveStars;
	}

	/**
	 * Saves the in-progress state under the question's state key, which loadLevels reads back and
	 * markQuestionCompleted removes; the second encoding is only for the log line.
	 */
	public static void storeQuestionState(QuestionState state) {
		Editor editor = resettableSettings.edit();
		editor.putString(
				QuestionStateDto.getQuestionKey(state.getQuestion()),
				new QuestionStateDto(state).encodeState());
		editor.apply();
		Logger.log("stored question state "
				+ new QuestionStateDto(state).encodeState());
	}

	/**
	 * Consecutive days counted by checkNewDay; it drops to 0 after a skipped day.
	 */
	public static int getRunDaysInARow() {
		return runDaysInARow;
	}
	
	public static long getLastGameReset() {
		return lastGameReset;
	}
}
