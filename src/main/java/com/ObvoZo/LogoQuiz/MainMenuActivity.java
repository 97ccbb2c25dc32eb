/*
 * Main menu that connects the base menu to this app's regular levels list, expert levels list and
 * options screens. It also resyncs achievements with the game service through the inherited
 * gameHelper.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.achievements.AchievementsHelper;
import com.ObvoZo.LogoQuiz.quizbase.BaseLevelsListActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseMainMenuActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseOptionsActivity;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

public class MainMenuActivity extends BaseMainMenuActivity {

    @Override
    protected Class<? extends BaseLevelsListActivity> getLevelsListActivityClass() {
        return LevelsListActivity.class;
    }

    @Override
    protected Class<? extends BaseLevelsListActivity> getExpertLevelsListActivityClass() {
        return ExpertLevelsListActivity.class;
    }

    @Override
    protected Class<? extends BaseOptionsActivity> getOptionsActivityClass() {
        return OptionsActivity.class;
    }

    /**
     * Pushes all achievement progress at once from the current saved state: level counts, each
     * current level's perfect and no-hint checks, answer totals and categories, the play streak,
     * and hints. Because every value is read fresh from GameState, progress made before signing in
     * can still be reported.
     */
    @Override
    protected void updateAchievementsProgress() {
        AchievementsHelper.updateAllLevelsAchievements(gameHelper);
        // Only the levels from getCurrentGameLevels are walked, so each gets its own perfect and
        // no-hint check.
        for (QuizLevel level : GameState.getCurrentGameLevels()) {
            AchievementsHelper.updateSingleLevelAchievements(gameHelper, level);
        }
        AchievementsHelper.updateAllAnswersAchievements(gameHelper);
        // The comparison is >=, so reaching exactly Constants.NEED_DAYS_IN_A_ROW_FOR_ACHIEV
        // consecutive days already unlocks the streak achievement.
        if (GameState.getRunDaysInARow() >= Constants.NEED_DAYS_IN_A_ROW_FOR_ACHIEV) {
            gameHelper.unlockAchievement(R.string.achievement_ad_eater);
        }
        AchievementsHelper.updateHintsAchievements(gameHelper);
    }

}
