/*
 * Reports quiz progress to the game-services helper as a score, incremental achievements and
 * one-time achievements, all read from GameState. A lazily created singleton groups every question
 * of the current game levels by its info category, so category achievements can check whether all
 * of that category's questions are completed. Once a category is found complete, its list is
 * replaced by a shared empty marker so later checks skip the scan. Because the marker persists,
 * resetInstance has to be called after a game reset, as OptionsActivity does.
 */
package com.ObvoZo.LogoQuiz.achievements;

import com.ObvoZo.LogoQuiz.R;
import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.gameservices.GameHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementsHelper {

    // Marker stored in place of a category's questions once it is known to be completed
    private static final List<QuizQuestion> COMPLETED = Collections.emptyList();

    /**
     * Maps a category name (the question's info) to the questions in it, or to COMPLETED; 128 is
     * only the initial capacity.
     */
    private final Map<String, List<QuizQuestion>> categories = new HashMap<String, List<QuizQuestion>>(128);

    /**
     * Created on first use by getInstance and replaced by resetInstance; no synchronization is
     * applied.
     */
    private static AchievementsHelper instance;

    /**
     * Compared against GameState.getHintsAvailable(), so holding 1000 or more hints at once
     * unlocks the hints achievement.
     */
    private static final int HINTS_COLLECTED_REQUIRED = 1000;

    /**
     * Takes a snapshot of the categories from the levels that are current at construction; later
     * changes are picked up only by a new instance.
     */
    private AchievementsHelper() {
        for (QuizLevel level : GameState.getCurrentGameLevels()) {
            addCategoryLevels(level);
        }
    }

    private static AchievementsHelper getInstance() {
        if (instance == null) {
            instance = new AchievementsHelper();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = new AchievementsHelper();
    }

    /**
     * Appends each question to its category list and creates the list the first time a category
     * appears, so no stored list starts empty.
     */
    private void addCategoryLevels(QuizLevel level) {
        for (QuizQuestion question : level.getQuestions()) {
            final String category = question.getInfo();
            List<QuizQuestion> list = categories.get(category);
            if (list == null) {
                list = new ArrayList<QuizQuestion>();
                categories.put(category, list);
            }
            list.add(question);
        }
    }

    /**
     * Returns true only when every question in the category is completed; an unknown category logs
     * a message and returns false. The first successful scan stores COMPLETED, so completion is
     * then treated as permanent until resetInstance.
     */
    private boolean isCategoryCompletedInternal(String category) {
        boolean result = false;

        final List<QuizQuestion> list = categories.get(category);

        if (list == null) {
            Logger.log("NO SUCH CATEGORY??? " + category);
        } else if (list == COMPLETED) {
            Logger.log("already completed " + category);
            result = true;
        } else {
            // Stops at the first unfinished question; e.g. [done, open, done] ends at the second
            // question, and the list is kept.
            boolean completed = true;
            for (QuizQuestion question : list) {
                if (!question.isCompleted()) {
                    completed = false;
                    break;
                }
            }
            if (completed) {
                categories.put(category, COMPLETED);
                result = true;
            }
        }

        return result;
    }

    private static boolean isCategoryCompleted(String category) {
        return getInstance().isCategoryCompletedInternal(category);
    }

    /**
     * Pushes the total score, whole-game and expert completion, and one completed-question count
     * to five incremental achievements, then checks four named categories.
     */
    public static void updateAllAnswersAchievements(GameHelper gameHelper) {
        gameHelper.updateScore(GameState.getTotalScore());

        if (GameState.isCompleted()) {
            gameHelper.unlockAchievement(R.string.achievement_logomaniac);
        }

        int completedQuestions = GameState.getCompletedQuestions();
        // All five receive the same running count of completed questions, not a delta.
        gameHelper.updateIncrementalAchievement(R.string.achievement_window_shopping, completedQuestions);
        gameHelper.updateIncrementalAchievement(R.string.achievement_discount_coupon, completedQuestions);
        gameHelper.updateIncrementalAchievement(R.string.achievement_black_friday, completedQuestions);
        gameHelper.updateIncrementalAchievement(R.string.achievement_golden_credit_card, completedQuestions);
        gameHelper.updateIncrementalAchievement(R.string.achievement_heaps_of_gold, completedQuestions);

        if (GameState.isExpertCompleted()) {
            gameHelper.unlockAchievement(R.string.achievement_hal_9000);
        }

        // These keys must match QuizQuestion.getInfo values exactly; a missing key only logs and
        // unlocks nothing.
        if (isCategoryCompleted("AUTOMOTIVE")) {
            gameHelper.unlockAchievement(R.string.achievement_full_throttle);
        }

        if (isCategoryCompleted("FASHION")) {
            gameHelper.unlockAchievement(R.string.achievement_haute_couture);
        }

        if (isCategoryCompleted("INTERNET")) {
            gameHelper.unlockAchievement(R.string.achievement_im_the_guide_to_them_internetz);
        }

        if (isCategoryCompleted("FOOD")) {
            gameHelper.unlockAchievement(R.string.achievement_cookie_monster);
        }
    }

    /**
     * Checks a single level; MainMenuActivity calls it for every current level, and the pager
     * calls it for the level just finished.
     */
    public static void updateSingleLevelAchievements(GameHelper gameHelper, QuizLevel level) {
        if (level.isCompletedPerfectly()) {
            gameHelper.unlockAchievement(R.string.achievement_free_shipping);
        }

        if (level.isCompletedWithoutHints()) {
            gameHelper.unlockAchievement(R.string.achievement_the_professor);
        }
    }

    /**
     * Covers three groups: all completed levels, custom levels and expert levels. A count above
     * zero unlocks that group's first achievement, and the same count feeds its incremental ones.
     */
    public static void updateAllLevelsAchievements(GameHelper gameHelper) {
        final int completedLevels = GameState.getCompletedLevels();
        if (completedLevels > 0) {
            gameHelper.unlockAchievement(R.string.achievement_i_know_this_one);
        }
        gameHelper.updateIncrementalAchievement(R.string.achievement_photographic_memory, completedLevels);
        gameHelper.updateIncrementalAchievement(R.string.achievement_walking_library, completedLevels);

        final int localCompletedLevels = GameState.getCustomCompletedLevels();
        if (localCompletedLevels > 0) {
            gameHelper.unlockAchievement(R.string.achievement_bare_necessities);
        }
        gameHelper.updateIncrementalAchievement(R.string.achievement_souvenirs_collector, localCompletedLevels);

        if (GameState.isExpertUnlocked()) {
            gameHelper.unlockAchievement(R.string.achievement_release_the_kraken);
        }

        final int expertCompletedLevels = GameState.getExpertCompletedLevels();
        if (expertCompletedLevels > 0) {
            gameHelper.unlockAchievement(R.string.achievement_piece_of_cake);
        }
        gameHelper.updateIncrementalAchievement(R.string.achievement_im_invincible, expertCompletedLevels);
    }

    public static void updateHintsAchievements(GameHelper gameHelper) {
        if (GameState.getHintsAvailable() >= HINTS_COLLECTED_REQUIRED) {
            gameHelper.unlockAchievement(R.string.achievement_leprechaun);
        }
    }

}
