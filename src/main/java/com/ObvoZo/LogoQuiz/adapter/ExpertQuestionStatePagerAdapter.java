/*
 * Supplies one expert-mode question page per pager position: each page is a fresh
 * ExpertQuestionTiledLettersFragment whose argument bundle carries the id of the level held by the
 * base adapter.
 */
package com.ObvoZo.LogoQuiz.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ObvoZo.LogoQuiz.ExpertQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.adapter.BaseQuestionStatePagerAdapter;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

public class ExpertQuestionStatePagerAdapter extends BaseQuestionStatePagerAdapter {

    public ExpertQuestionStatePagerAdapter(FragmentManager fm, QuizLevel level) {
        super(fm, level);
    }

    @Override
    public ExpertQuestionTiledLettersFragment getItem(int position) {
        ExpertQuestionTiledLettersFragment fragment = new ExpertQuestionTiledLettersFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.LEVEL_ID, level.getId());
        // The pager position doubles as the question id, so page 0 shows question 0.
        args.putInt(Constants.QUESTION_ID, position);
        fragment.setArguments(args);
        return fragment;
    }
}
