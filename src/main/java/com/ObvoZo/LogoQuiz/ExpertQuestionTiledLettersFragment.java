/*
 * Expert version of the tiled-letters question fragment. It keeps the parent's hint text and only
 * redirects question and level lookups to GameState's expert data, keyed by the inherited levelId
 * and questionId.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;

public class ExpertQuestionTiledLettersFragment extends QuestionTiledLettersFragment {

    @Override
    protected QuizQuestion getQuestion() {
        return GameState.getExpertQuestion(levelId, questionId);
    }

    @Override
    protected QuizLevel getLevel() {
        return GameState.getExpertLevel(levelId);
    }

}
