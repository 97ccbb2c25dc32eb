/*
 * Tracks the player's progress on one question: which letter tile sits in each answer hole, which
 * tiles are still free, and which hints were used, and turns that into a score. There is one hole
 * per answer character and that many tiles plus a fixed number of extras. putLetter and
 * clearLetter keep the two arrays in step, while hideLetter takes a tile away without placing it.
 * hasRemovedLetters spots such hidden tiles by counting. reset empties the board and hint list but
 * leaves the completed, perfect and info-hint flags as they are.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionState {
    private boolean completed = false;
    private boolean perfect = true;
    private boolean infoHintUsed = false;
    /**
     * Holds hole indexes, one per letter hint, in the order they were given; duplicates are kept.
     */
    private final List<Integer> hintLettersUsed = new ArrayList<>();
    private final QuizQuestion question;

    /**
     * Each entry is the index of the tile placed in that hole, or null while the hole is empty.
     */
    private final Integer[] holesContent;
    /**
     * True while a tile can still be picked; false once it is placed in a hole or hidden.
     */
    private final Boolean[] lettersFree;

    public QuestionState(QuizQuestion question) {
        this.question = question;
        holesContent = new Integer[question.getAnswer().length()];
        lettersFree = new Boolean[holesContent.length + Constants.ADD_EXTRA_LETTERS];
        // A new Boolean array starts as nulls, and hasRemovedLetters unboxes each entry, so
        // without this fill it would throw NullPointerException.
        Arrays.fill(lettersFree, true);
    }

    private boolean calculateAnyHintUsed() {
        return infoHintUsed || !hintLettersUsed.isEmpty() || hasRemovedLetters();
    }

    /**
     * Every tile is free, placed in a hole, or hidden. So a total above free plus placed means at
     * least one tile was hidden.
     */
    private boolean hasRemovedLetters() {
        int length = lettersFree.length;

        int notPresent = 0;
        for (boolean free : lettersFree) {
            if (free) {
                notPresent++;
            }
        }

        int present = 0;
        for (Integer content : holesContent) {
            if (content != null) {
                present++;
            }
        }
        // Example: 8 tiles, 5 free and 2 placed gives 8 > 7, so one tile was removed.
        return length > notPresent + present;
    }

    /**
     * An unfinished question scores 0. Otherwise the score is BASE_SCORE times difficulty, times
     * PERFECT_BONUS_MODIFIER when perfect or 1 when not; for example, difficulty 3 and not perfect
     * gives BASE_SCORE * 3.
     */
    public int getScore() {
        if (!isCompleted()) {
            return 0;
        }

        int diffModifier = question.getDifficulty();
        int perfectModifier = getPerfectModifier();
        return Constants.BASE_SCORE * diffModifier * perfectModifier;
    }

    private int getPerfectModifier() {
        return (isPerfect()) ? Constants.PERFECT_BONUS_MODIFIER : 1;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public void setPerfect(boolean perfect) {
        this.perfect = perfect;
    }

    public boolean isInfoHintUsed() {
        return infoHintUsed;
    }

    public void setInfoHintUsed(boolean infoHintUsed) {
        this.infoHintUsed = infoHintUsed;
    }

    /**
     * Returns the internal array itself, so callers that write to it change this state directly.
     */
    public Boolean[] getLettersFree() {
        return lettersFree;
    }

    public Integer[] getHolesContent() {
        return holesContent;
    }

    public List<Integer> getHintLettersUsed() {
        return hintLettersUsed;
    }

    public QuizQuestion getQuestion() {
        return question;
    }

    /**
     * Marks the tile as used and puts it in the hole; any tile already in that hole is overwritten
     * here without being freed, so call clearLetter first.
     */
    public void putLetter(int letterIndex, int holeIndex) {
        holesContent[holeIndex] = letterIndex;
        lettersFree[letterIndex] = false;
    }

    /**
     * letterIndex must be the tile that was in the hole, otherwise the wrong tile is freed.
     */
    public void clearLetter(Integer letterIndex, int holeIndex) {
        holesContent[holeIndex] = null;
        lettersFree[letterIndex] = true;
    }

    public void addHintLetterUsed(int holeIndex) {
        hintLettersUsed.add(holeIndex);
    }

    public void clearHintLettersUsed() {
        hintLettersUsed.clear();
    }

    /**
     * Takes a tile out of play without filling a hole, which hasRemovedLetters then counts as a
     * hint.
     */
    public void hideLetter(int letterIndex) {
        lettersFree[letterIndex] = false;
    }

    public boolean isAnyHintUsed() {
        return calculateAnyHintUsed();
    }

    /**
     * Does not touch completed, perfect or infoHintUsed, so after a reset isAnyHintUsed can still
     * be true through the info hint.
     */
    public void reset() {
        clearHintLettersUsed();
        for (int i = 0; i < holesContent.length; i++) {
            holesContent[i] = null;
        }
        for (int i = 0; i < lettersFree.length; i++) {
            lettersFree[i] = true;
        }
    }

    @Override
    public String toString() {
        return "QuestionState [completed=" + completed + ", perfect=" + perfect + ", infoHintUsed=" + infoHintUsed
                + ", anyHintUsed=" + calculateAnyHintUsed() + ", hintLettersUsed=" + hintLettersUsed
                + ", holesContent=" + Arrays.toString(holesContent) + ", lettersFree=" + Arrays.toString(lettersFree)
                + "]";
    }
}
