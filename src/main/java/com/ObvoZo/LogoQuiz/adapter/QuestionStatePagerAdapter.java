/*
 * Builds the pages of a question pager for a level by creating a new QuestionTiledLettersFragment
 * for each position and handing it the level id, plus the position as its question id, through the
 * argument bundle. It returns the base fragment type rather than the concrete one.
 */
package com.ObvoZo.LogoQuiz.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ObvoZo.LogoQuiz.QuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.adapter.BaseQuestionStatePagerAdapter;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

public class QuestionStatePagerAdapter extends BaseQuestionStatePagerAdapter {

    public QuestionStatePagerAdapter(FragmentManager fm, QuizLevel level) {
        super(fm, level);
    }

    @Override
    public BaseQuestionTiledLettersFragment getItem(int position) {
        BaseQuestionTiledLettersFragment fragment = new QuestionTiledLettersFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.LEVEL_ID, level.getId());
        args.putInt(Constants.QUESTION_ID, position);
        fragment.setArguments(args);
        return fragment;
    }
}
