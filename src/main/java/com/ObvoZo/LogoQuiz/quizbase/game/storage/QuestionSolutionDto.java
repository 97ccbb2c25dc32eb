/*
 * Holds a question's saved outcome (completed flag, perfect flag, score) and turns it into and out
 * of the '#'-joined string built by StateSerializationUtils, stored under a per-question key made
 * from game mode, level index and question id. decodeState reads the fields by position, so
 * encodeState, the constructor and decodeState must keep the same field order.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.storage;

import com.ObvoZo.LogoQuiz.quizbase.game.GameMode;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;

import org.apache.commons.lang.StringUtils;

import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.deserializeState;
import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.getKey;
import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.serializeState;

public class QuestionSolutionDto {

  private final boolean completed;
  private final boolean perfect;

  private final int score;

  public QuestionSolutionDto(final boolean completed, final boolean perfect, final int score) {
    this.completed = completed;
    this.perfect = perfect;
    this.score = score;
  }

  public String encodeState() {
    return serializeState(completed, perfect, score);
  }

  /**
   * Shortcut for the encoded default, which is "false#true#0".
   */
  public static String defaultNewStateString() {
    return defaultNewState().encodeState();
  }

  /**
   * A new question starts not completed but still perfect, with a score of 0.
   */
  public static QuestionSolutionDto defaultNewState() {
    return new QuestionSolutionDto(false, true, 0);
  }

  /**
   * Tokens 0–2 become completed, perfect and score. Boolean.valueOf gives false for anything but
   * "true" in any case. Fewer than three tokens throws ArrayIndexOutOfBoundsException, and a
   * non-numeric score throws NumberFormatException.
   */
  public static QuestionSolutionDto decodeState(final String encoded) {
    final String values[] = deserializeState(encoded);
    return new QuestionSolutionDto(
        Boolean.valueOf(values[0]),
        Boolean.valueOf(values[1]),
        Integer.valueOf(values[2]));
  }

  /**
   * The prefix is empty, so these keys differ from QuestionStateDto keys only by that class's
   * "QS_" prefix.
   */
  private static String getQuestionKey(final int levelIndex, final int questionIndex, final GameMode gameMode) {
    return getKey(gameMode, StringUtils.EMPTY, levelIndex, questionIndex);
  }

  public static String getQuestionKey(final QuizQuestion question) {
    return getQuestionKey(question.getLevelIndex(), question.getId(), question.getGameMode());
  }

  public boolean isCompleted() {
    return completed;
  }

  public boolean isPerfect() {
    return perfect;
  }

  public int getScore() {
    return score;
  }

  @Override
  public String toString() {
    return "QuestionSolutionDto{" +
        "completed=" + completed +
        ", perfect=" + perfect +
        ", score=" + score +
        '}';
  }
}
