/*
 * A button for one slot of the answer: it has a fixed position, an optional letter and the index
 * of the letter tile that letter came from. A locked slot refuses setLetter and clear, while reset
 * unlocks first and then empties it. Emptiness is judged by the letter tile index, not by the
 * letter.
 */
package com.ObvoZo.LogoQuiz.quizbase.tiles;

import android.content.Context;
import android.widget.Button;

public class HoleTile extends Button {

	private Integer letterIndex = null;
	private Character letter = null;
	private final int index;
	private boolean locked = false;
	
	public HoleTile(Context context, int index) {
		super(context);
		this.index = index;
	}

	public Integer getLetterIndex() {
		return letterIndex;
	}

	private void setLetterIndex(Integer letterIndex) {
		this.letterIndex = letterIndex;
	}

	public int getIndex() {
		return index;
	}

	public Character getLetter() {
		return letter;
	}

	/**
	 * While locked it returns false and leaves both the letter and the shown text untouched.
	 */
	private boolean setLetter(Character letter) {
		if (this.locked)
			return false;
		this.letter = letter;
		setText(letter == null ? null : String.valueOf(letter));
		return true;
	}

	public boolean clear() {
		if (this.locked)
			return false;
		this.clearInternal();
		return true;
	}

	private void clearInternal() {
		setLetter(null);
		setLetterIndex(null);
	}

	/**
	 * The lock is lifted first; otherwise the setLetter call inside clearInternal would be refused
	 * and the letter would stay.
	 */
	public void reset() {
		this.setLocked(false);
		this.clearInternal();
	}

	/**
	 * Only letterIndex is checked, so a hole with a letter but no tile index still counts as
	 * clear.
	 */
	public boolean isClear() {
		return this.letterIndex == null;
	}

	public boolean isLocked() {
		return locked;
	}

	private void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * The letter is set before the new lock flag is applied, so locking does not block this fill;
	 * on a hole that is already locked the letter stays, but letterIndex and the flag are still
	 * overwritten.
	 */
	public void fillLetter(Character letter, Integer letterIndex, boolean locked) {
		this.setLetter(letter);
		this.setLetterIndex(letterIndex);
		this.setLocked(locked);
	}

	@Override
	public String toString() {
		return "HoleTile [index=" + index + ", letterIndex=" + letterIndex + ", letter=" + letter + ", locked=" + locked
				+ "]";
	}
	
}
