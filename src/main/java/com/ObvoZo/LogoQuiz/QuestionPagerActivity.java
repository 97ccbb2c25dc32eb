/*
 * Regular question pager that supplies its base with the adapter and the end screen. It hooks
 * answer and level completion so that achievement progress taken from GameState is pushed to the
 * game service.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.achievements.AchievementsHelper;
import com.ObvoZo.LogoQuiz.adapter.QuestionStatePagerAdapter;
import com.ObvoZo.LogoQuiz.quizbase.BaseEndGameActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionPagerActivity;
import com.ObvoZo.LogoQuiz.quizbase.adapter.BaseQuestionStatePagerAdapter;

public class QuestionPagerActivity extends BaseQuestionPagerActivity {

    @Override
    protected BaseQuestionStatePagerAdapter createAdapter() {
        return new QuestionStatePagerAdapter(getSupportFragmentManager(), level);
    }

    @Override
    protected Class<? extends BaseEndGameActivity> getEndGameActivityClass() {
        return EndGameActivity.class;
    }

    /**
     * Calls the base handler first, then reports score, completed-answer counts, category
     * completion and hint totals.
     */
    @Override
    protected void onAnswerComplete(int questionId) {
        super.onAnswerComplete(questionId);
        AchievementsHelper.updateAllAnswersAchievements(gameHelper);
        AchievementsHelper.updateHintsAchievements(gameHelper);
    }

    /**
     * Reports level-count achievements and the perfect and no-hint checks for this pager's level.
     */
    @Override
    protected void onLevelComplete() {
        AchievementsHelper.updateAllLevelsAchievements(gameHelper);
        AchievementsHelper.updateSingleLevelAchievements(gameHelper, level);
    }

}
