/*
 * A button that shows one fixed candidate letter and its position in the letter pool. Whether it
 * is available is read from its visibility, so hiding the tile is what marks it as used.
 */
package com.ObvoZo.LogoQuiz.quizbase.tiles;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class LetterTile extends Button {

	private final Character letter;
	private final int index;
	
	public LetterTile(Context context, Character letter, int index) {
		super(context);
		this.letter = letter;
		this.index=index;
		setText(String.valueOf(letter));
	}

	public Character getLetter() {
		return letter;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * INVISIBLE and GONE both count as not free.
	 */
	public boolean isFree() {
		return this.getVisibility() == View.VISIBLE;
	}

	@Override
	public String toString() {
		return "LetterTile [letter=" + letter + ", index=" + index + ", isFree()=" + isFree() + "]";
	}




}
