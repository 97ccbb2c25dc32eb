/*
 * Pager adapter with one page per question in the given level; subclasses create the fragment for
 * each position.
 */
package com.ObvoZo.LogoQuiz.quizbase.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;

public abstract class BaseQuestionStatePagerAdapter extends FragmentStatePagerAdapter {

	protected final QuizLevel level;

	public BaseQuestionStatePagerAdapter(FragmentManager fm, QuizLevel level) {
		super(fm);
		this.level = level;
	}

	@Override
	public int getCount() {
		// The page count comes straight from the level's question list; it is read when the pager
		// asks for it, not stored.
		return level.getQuestions().size();
	}

	@Override
	public abstract BaseQuestionTiledLettersFragment getItem(int position);
}
