/*
 * Expert variant of the regular question pager. It keeps QuestionPagerActivity's achievement
 * updates, but swaps in the expert pager adapter and the expert end screen. It reads questions and
 * levels through GameState's expert accessors, keyed by the inherited levelId.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.adapter.ExpertQuestionStatePagerAdapter;
import com.ObvoZo.LogoQuiz.quizbase.BaseEndGameActivity;
import com.ObvoZo.LogoQuiz.quizbase.adapter.BaseQuestionStatePagerAdapter;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;

public class ExpertQuestionPagerActivity extends QuestionPagerActivity {

    @Override
    protected BaseQuestionStatePagerAdapter createAdapter() {
        return new ExpertQuestionStatePagerAdapter(getSupportFragmentManager(), level);
    }

    @Override
    protected Class<? extends BaseEndGameActivity> getEndGameActivityClass() {
        return ExpertEndGameActivity.class;
    }

    /**
     * The questionId is looked up inside the current expert level, so the pair (levelId,
     * questionId) identifies the question.
     */
    @Override
    protected QuizQuestion getQuestion(int questionId) {
        return GameState.getExpertQuestion(levelId, questionId);
    }

    @Override
    protected QuizLevel getLevel() {
        return GameState.getExpertLevel(levelId);
    }

}
