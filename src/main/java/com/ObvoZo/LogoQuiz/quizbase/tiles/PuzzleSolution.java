/*
 * Runs one question's letter puzzle. It builds a hole tile for each non-blank answer character,
 * plus a pool of letter tiles with the answer letters and seeded random extras. It then tracks
 * moves by the player (putLetter, clearLetter, clearLastLetter) and by hints (solveLetterHint,
 * removeLettersHint). Every change goes to both the tiles and the QuestionState, and the
 * constructor uses that state to restore an earlier session. firstIndex points at the leftmost
 * empty hole; when a placement leaves no empty hole, the answer is graded and the parent fragment
 * is told. The filledHoles stack keeps only holes the player filled, for undo.
 */
package com.ObvoZo.LogoQuiz.quizbase.tiles;

import android.view.View;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuestionSolution;
import com.ObvoZo.LogoQuiz.quizbase.game.QuestionState;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class PuzzleSolution {

	/**
	 * Caps the redraws that keep one extra letter from repeating the previous one.
	 */
	private static final int MAX_RANDOMIZATION_ATTEMPTS = 5;

	private final String answer;
	private HoleTile[][] wordsTiles;
	private HoleTile[] allHoleTiles;
	private LetterTile[] letterTiles;
	private Stack<Integer> filledHoles;
	private BaseQuestionTiledLettersFragment parent;
	/**
	 * Index of the leftmost clear hole, or null when every hole is filled; new letters go here
	 * unless a hole is forced.
	 */
	private Integer firstIndex = 0;
	private Character[] correctAnswer;
	private QuestionState questionState;
	private boolean solved = false;

	public PuzzleSolution(BaseQuestionTiledLettersFragment parent, QuestionState questionState, String answer) {
		this.parent = parent;
		this.answer = answer;
		this.questionState = questionState;
		List<HoleTile> allHoleTiles = new ArrayList<HoleTile>(answer.length());
		List<Character> correctAnswer = new ArrayList<Character>(answer.length());
		filledHoles = new Stack<Integer>();
		int holeTileIndex = 0;
		// Splitting on whitespace means blanks get no holes, so correctAnswer holds only non-blank
		// characters in the same order as allHoleTiles. For example "NEW YORK" gives holes 0..6
		// and the answer N,E,W,Y,O,R,K.
		String[] words = StringUtils.split(answer);
		this.wordsTiles = new HoleTile[words.length][];
		for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
			String word = words[wordIndex];
			HoleTile[] wordTile = new HoleTile[word.length()];
			this.wordsTiles[wordIndex] = wordTile;
			for (int holeInWord = 0; holeInWord < wordTile.length; holeInWord++) {
				HoleTile tile = TileUtils.makeHoleTile(parent, this, holeTileIndex);
				wordTile[holeInWord] = tile;
				allHoleTiles.add(tile);
				correctAnswer.add(word.charAt(holeInWord));
				holeTileIndex++;
			}
		}
		this.allHoleTiles = allHoleTiles.toArray(new HoleTile[0]);
		this.correctAnswer = correctAnswer.toArray(new Character[0]);
		int lettersCount = calculateLettersCount();
		letterTiles = new LetterTile[lettersCount];
		// Seeding with the answer's hash gives the same extras, and so the same tile order, on
		// every build. This matters because QuestionState stores positions in letterTiles.
		Random initializationRandom = new Random(answer.hashCode());
		List<Character> sortedLetters = addRandomAndSortLetters(lettersCount, initializationRandom);

		for (int i = 0; i < lettersCount; i++) {
			LetterTile tile = TileUtils.makeLetterTile(parent, this, sortedLetters.get(i), i);
			letterTiles[i] = tile;
		}
		// Restoring needs both tile arrays complete, because stored indices are resolved against
		// letterTiles.
		initializeFromQuestionState();
		Logger.log("Created new puzzle solution: " + answer + " length " + lettersCount);
	}

	private void initializeFromQuestionState() {
		try{
		// holesContent[i] is the letter tile index placed in hole i; holes listed as hint letters
		// are restored locked. Restoring goes through putLetter, so unlocked holes are pushed onto
		// filledHoles again and written back to the state.
		for (int i = 0; i < questionState.getHolesContent().length; i++) {
			Integer letterIndex = questionState.getHolesContent()[i];
			if (letterIndex != null) {
				Character letter = letterTiles[letterIndex].getLetter();
				boolean locked = questionState.getHintLettersUsed().contains(i);
				putLetter(letter, letterIndex, i, locked);
			}
		}
		// Bounded by both lengths, so a stored array of another size cannot run past either one.
		for (int i = 0; i < questionState.getLettersFree().length && i < letterTiles.length; i++) {
			LetterTile tile = letterTiles[i];
			boolean isFree = questionState.getLettersFree()[i];
			if (tile != null) {
				tile.setVisibility(isFree ? View.VISIBLE : View.INVISIBLE);
			}
		}
		}catch(Exception e){
			// Any failure, such as a stored index outside the tile arrays, is reported and the
			// whole puzzle is reset to empty.
			GaUtils.trackEvent(EventName.MISSING_LETTERS, "Exception at " + answer + ": " + e.getMessage());
			reset();
		}
	}

	private int calculateLettersCount() {
		// The holes plus extra letters form rows; a last partial row with fewer than
		// MIN_EXTRA_IN_ROW tiles is dropped, and the total is then capped. For instance, with 7
		// tiles per row and a minimum of 3, 16 letters leave 2 over and are cut to 14.
		int lettersCount = allHoleTiles.length + Constants.ADD_EXTRA_LETTERS;
		int extraLetters = lettersCount % Constants.LETTER_TILES_IN_ROW;
		if (extraLetters < Constants.MIN_EXTRA_IN_ROW) {
			lettersCount -= extraLetters;
		}
		if (lettersCount > Constants.MAX_LETTER_TILES)
			lettersCount = Constants.MAX_LETTER_TILES;
		return lettersCount;
	}

	private List<Character> addRandomAndSortLetters(int lettersCount, Random random) {

		List<Character> letters = new LinkedList<>();
		Character lastRandomLetter = null;

		for (int i = 0; i < lettersCount; i++) {
			Character letter = null;

			// The first correctAnswer.length slots get the answer letters in order; only the rest
			// are drawn at random.
			if (i < correctAnswer.length) {
				letter = correctAnswer[i];
			}

			if (letter == null) {
				//no letter provided -> put random
				Character extraLetter = null;
				int attempt = 0;

				// Draws at least once, then redraws while the letter equals the previous extra, up
				// to MAX_RANDOMIZATION_ATTEMPTS draws in all, after which a repeat is accepted.
				while (extraLetter == null || attempt < MAX_RANDOMIZATION_ATTEMPTS && extraLetter.equals(lastRandomLetter)) {
					extraLetter = Constants.EXTRA_LETTERS[random.nextInt(Constants.EXTRA_LETTERS_COUNT)];
					attempt++;
				}
				letter = extraLetter;
				lastRandomLetter = extraLetter;
			}

			letters.add(letter);
		}

		return Utils.sortCharacters(letters);
	}

	public boolean putLetter(Character letter, int letterIndex) {
		// A player move always goes to the leftmost empty hole, unlocked.
		return putLetterAndCheckAnswer(letter, letterIndex, null, false);
	}

	private boolean putLetter(Character letter, int letterIndex, Integer forceHoleIndex, boolean lockHole) {
		boolean result = false;
		// With no forced hole and no empty hole, nothing is placed and false is returned.
		if (forceHoleIndex != null || firstIndex != null) {
			int holeIndex = forceHoleIndex == null ? this.firstIndex : forceHoleIndex;
			Logger.log("putLetter " +letterIndex + " at " +holeIndex );
			fillHoleWithLetter(letter, letterIndex, lockHole, holeIndex);
			updateFirstIndex();
			Logger.log("putLetter new firstIndex " +firstIndex);
			result = true;
		}
		return result;
	}

	private boolean putLetterAndCheckAnswer(Character letter, int letterIndex, Integer forceHoleIndex, boolean lockHole) {
		boolean result = putLetter(letter, letterIndex, forceHoleIndex, lockHole);
		// Grading runs only when this placement filled the last empty hole.
		if (result && this.firstIndex == null) {
			checkAnswerStatus();
		}
		return result;
	}

	private void fillHoleWithLetter(Character letter, int letterIndex, boolean lockHole, int holeIndex) {
		HoleTile hole = this.allHoleTiles[holeIndex];
		hole.fillLetter(letter, letterIndex, lockHole);
		questionState.putLetter(letterIndex, holeIndex);

		// Hint letters are colored, recorded as hints and kept off filledHoles, so undo never
		// removes them.
		if (lockHole) {
			hole.setTextColor(parent.getResources().getColor(R.color.letterTileLockedText));			
			questionState.addHintLetterUsed(holeIndex);
		} else {
			filledHoles.push(holeIndex);
		}
	}

	private void checkAnswerStatus() {
		Logger.log("answer check!");
		switch (checkAnswer()) {
		// Zero mismatches is CORRECT, one or two is ALMOST and three or more is WRONG; only
		// CORRECT sets solved.
		case CORRECT:
			this.solved  = true;
			parent.onCorrectAnswer(true);
			break;
		case ALMOST:
			parent.onWrongAnswer(true);
			break;
		case WRONG:
			parent.onWrongAnswer(false);
			break;
		default:
			break;
		}
	}

	public void clearLetter(int holeIndex) {
		Logger.log("clearLetter at " +holeIndex);
		HoleTile hole = this.allHoleTiles[holeIndex];
		// Locked hint holes are ignored. Otherwise the source tile is shown and enabled again, and
		// the state drops the letter.
		if (hole != null && !hole.isLocked()) {
			LetterTile letter = letterTiles[hole.getLetterIndex()];
			questionState.clearLetter(hole.getLetterIndex(), holeIndex);
			letter.setVisibility(View.VISIBLE);
			letter.setEnabled(true);
			hole.clear();
			// Removes the hole wherever it sits in the stack, not only at the top, so undo order
			// stays valid after a direct tap.
			filledHoles.removeElement(holeIndex);
			updateFirstIndex();
			Logger.log("clearLetter now firstIndex at " +firstIndex);
		}
	}

	private void updateFirstIndex() {
		// Scanning from 0 means that clearing an early hole makes it the next target again.
		for (int i = 0; i < allHoleTiles.length; i++) {
			if (allHoleTiles[i].isClear()) {
				firstIndex = i;
				return;
			}
		}
		firstIndex = null;
	}

	private QuestionSolution checkAnswer() {
		int wrongCount = 0;
		for (int i = 0; i < allHoleTiles.length; i++) {
			// Each hole is compared with correctAnswer at the same index; an empty hole against a
			// real letter counts as one mismatch.
			Character character = allHoleTiles[i] == null ? null : allHoleTiles[i].getLetter();
			Character correct = correctAnswer[i];
			if (!compareLetters(character, correct)) {
				wrongCount++;
			}
		}
		return wrongCount == 0 ? QuestionSolution.CORRECT
				: (wrongCount <= 2 ? QuestionSolution.ALMOST : QuestionSolution.WRONG);
	}

	private boolean compareLetters(Character entered, Character correct) {
		return entered == null ? correct == null : entered.equals(correct);
	}

	public HoleTile[][] getWordsTiles() {
		return wordsTiles;
	}

	public LetterTile[] getLetterTiles() {
		return letterTiles;
	}

	public HoleTile[] getAllHoleTiles() {
		return allHoleTiles;
	}

	/**
	 * Undoes only the most recent letter the player placed.
	 */
	public void clearLastLetter() {
		if (!filledHoles.isEmpty()) {
			int lastEntered = filledHoles.peek();
			clearLetter(lastEntered);
		}
	}

	public void clearAllLetters() {
		// This ends because each clearLetter call removes the index that was peeked.
		while (!filledHoles.isEmpty()) {
			clearLastLetter();
		}
	}

	public boolean canPutLetterHint() {
		return this.firstIndex != null;
	}

	private boolean solveLetterHint(int holeIndex) {
		if (allHoleTiles[holeIndex].isClear()) {
			Character answerLetter = correctAnswer[holeIndex];
			for (int letterIndex = 0; letterIndex < letterTiles.length; letterIndex++) {
				LetterTile letterTile = letterTiles[letterIndex];
				// Takes the first free tile with the needed letter, hides it and places it locked
				// in this exact hole.
				if (letterTile.isFree() && letterTile.getLetter().equals(answerLetter)) {
					letterTile.setVisibility(View.INVISIBLE);
					putLetterAndCheckAnswer(answerLetter, letterIndex, holeIndex, true);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tries the empty holes in random order until one can be filled from a free tile; returns that
	 * hole, or null if none can be.
	 */
	public Integer solveLetterHint() {
		List<Integer> emptyHolesList = new ArrayList<Integer>();
		for (int i = 0; i < allHoleTiles.length; i++) {
			if (allHoleTiles[i] != null && allHoleTiles[i].getLetter() == null) {
				emptyHolesList.add(i);
			}
		}
		while (!emptyHolesList.isEmpty()) {
			Integer holeIndex = emptyHolesList.remove(RandomUtils.nextInt(emptyHolesList.size()));
			if (solveLetterHint(holeIndex)) {
				return holeIndex;
			}
		}
		return null;
	}

	public boolean isSolved() {
		return solved;
	}


	public boolean canRemoveLettersHint() {
		return !findTilesNotFromAnswer().isEmpty();
	}

	/**
	 * Starts from the free, enabled tiles and works out which answer letters are still unplaced,
	 * counting repeats. One tile is removed for each unplaced letter, and what is left is surplus.
	 * For answer ABA with empty holes and free tiles A,A,B,C,D, the tiles A, B and A are kept back
	 * and C,D are returned. If the surplus is larger than the pool's extra count or fails
	 * verifyLeftLetters, nothing is returned.
	 */
	private List<LetterTile> findTilesNotFromAnswer() {
		List<LetterTile> extraLetters = new LinkedList<>();
		for (LetterTile tile : letterTiles) {
			if (tile.isFree() && tile.isEnabled()) {
				extraLetters.add(tile);
			}
		}
		List<Character> answerLetters = new LinkedList<>();
		Collections.addAll(answerLetters, correctAnswer);
		for (HoleTile holeTile : allHoleTiles) {
			answerLetters.remove(holeTile.getLetter());
		}
		for (Character answerLetter : answerLetters) {
			removeFromList(answerLetter, extraLetters);
		}
		if (extraLetters.size() > letterTiles.length - allHoleTiles.length) {
			GaUtils.trackBug("Trying to remove too many letters [%s] for %s", listLetters(extraLetters), answer);
			extraLetters = Collections.emptyList();
		} else if (!verifyLeftLetters(extraLetters)) {
			GaUtils.trackBug("Trying to remove letters [%s], some belonging to solution for %s", listLetters(extraLetters), answer);
			extraLetters = Collections.emptyList();
		}
		return extraLetters;
	}

	private String listLetters(List<LetterTile> extraLetters) {
		StringBuilder sb = new StringBuilder();
		for (LetterTile tile : extraLetters) {
			sb.append(tile.getLetter());
		}
		return sb.toString();
	}

	/**
	 * Takes every tile's letter (used tiles included), removes the proposed surplus, then checks
	 * that each answer character, with only ' ' skipped, can still be matched once.
	 */
	private boolean verifyLeftLetters(List<LetterTile> extraLetters) {
		List<Character> extraChars = new ArrayList<Character>();
		for (LetterTile tile : extraLetters) {
			extraChars.add(tile.getLetter());
		}
		List<Character> answerChars = new ArrayList<>();
		for (int i = 0; i < answer.length(); i++) {
			if (answer.charAt(i) != ' ')
				answerChars.add(answer.charAt(i));
		}
		List<Character> letterChars = new LinkedList<Character>();
		for (LetterTile tile : letterTiles) {
			letterChars.add(tile.getLetter());
		}
		for (Character ch : extraChars) {
			letterChars.remove(ch);
		}
		for (Character ch : answerChars) {
			if (!letterChars.remove(ch))
				return false;
		}
		return true; // if there were no letters from the solution removed
	}

	private void removeFromList(Character letter, List<LetterTile> tiles) {
		Iterator<LetterTile> iterator = tiles.iterator();
		while (iterator.hasNext()) {
			LetterTile currentTile = iterator.next();
			// Only the first tile with a matching letter is removed, so repeated letters are taken
			// one at a time.
			if (currentTile.getLetter().equals(letter)) {
				iterator.remove();
				break;
			}
		}
	}

	public void removeLettersHint() {
		for (LetterTile letterTile : findTilesNotFromAnswer()) {
			letterTile.setVisibility(View.INVISIBLE);
			// Hidden tiles are recorded so a restored session hides them again.
			questionState.hideLetter(letterTile.getIndex());
		}
	}

	public QuestionState getQuestionState() {
		return questionState;
	}

	/**
	 * Drops parent and state and empties the arrays; later calls that need parent or questionState
	 * cannot work.
	 */
	public void destroy() {
		parent = null;
		questionState = null;
		wordsTiles = new HoleTile[0][0];
		allHoleTiles = new HoleTile[0];
		letterTiles = new LetterTile[0];
		filledHoles.clear();
		correctAnswer = new Character[0];
	}

	/**
	 * Unlocks and clears every hole, including hint holes, and shows and enables every tile. Then
	 * it moves firstIndex back to the first hole and stores the reset state.
	 */
	public void reset() {
		for (HoleTile tile : allHoleTiles) {
			tile.reset();
			tile.setTextColor(parent.getResources().getColor(R.color.letterTileEmptyText));
		}
		filledHoles.clear();
		for (LetterTile tile : letterTiles) {
			tile.setVisibility(View.VISIBLE);
			tile.setEnabled(true);
		}
		updateFirstIndex();
		questionState.reset();
		GameState.storeQuestionState(questionState);
	}

}
