/*
 * Captures a question's in-progress answer state and stores it as a '#'-separated record whose
 * collection fields are ','-joined. The state covers whether the info hint was used, which hint
 * letters were used, what fills each hole and which letters remain free. It can be built from a
 * live QuestionState, encoded for saving, decoded back through the string converters, and keyed
 * per question with a "QS_" prefix. The four fields are written and read by position, so
 * encodeState and decodeState must keep the same order.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.storage;

import com.ObvoZo.LogoQuiz.quizbase.game.GameMode;
import com.ObvoZo.LogoQuiz.quizbase.game.QuestionState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.deserializeCollection;
import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.deserializeState;
import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.getKey;
import static com.ObvoZo.LogoQuiz.quizbase.game.storage.StateSerializationUtils.serializeState;

/**
 * Question state as serialized to local storage
 */
public class QuestionStateDto {

  private final boolean infoHintUsed;
  private final Collection<Integer> hintLettersUsed;
  private final Collection<Integer> holesContent;
  private final Collection<Boolean> lettersFree;

  public QuestionStateDto(final boolean infoHintUsed, final Collection<Integer> hintLettersUsed,
                          final Collection<Integer> holesContent, final Collection<Boolean> lettersFree) {
    this.infoHintUsed = infoHintUsed;
    this.hintLettersUsed = hintLettersUsed;
    this.holesContent = holesContent;
    this.lettersFree = lettersFree;
  }

  /**
   * Arrays.asList wraps the arrays returned by QuestionState as fixed-size lists rather than
   * copying them, so the arrays must hold boxed values.
   */
  public QuestionStateDto(final QuestionState q) {
    this(q.isInfoHintUsed(), q.getHintLettersUsed(),
      Arrays.asList(q.getHolesContent()), Arrays.asList(q.getLettersFree()));
  }

  private static String getQuestionKey(final int levelIndex, final int questionIndex, final GameMode gameMode) {
    // For level 3 and question 7 the key is the game mode's prefix followed by "QS_3#7".
    return getKey(gameMode, "QS_", levelIndex, questionIndex);
  }

  public static String getQuestionKey(final QuizQuestion question) {
    return getQuestionKey(question.getLevelIndex(), question.getId(), question.getGameMode());
  }

  /**
   * Encode this state to String, ready for saving
   */
  public String encodeState() {
    return serializeState(infoHintUsed, hintLettersUsed, holesContent, lettersFree);
  }

  public static String defaultNewStateString() {
    return defaultNewState().encodeState();
  }

  public static QuestionStateDto defaultNewState() {
    // Empty collections serialize to empty fields, so the default encodes as "false###". That
    // string splits back into four tokens and decodes to three empty lists.
    return new QuestionStateDto(false, Collections.<Integer>emptyList(), Collections.<Integer>emptyList(), Collections.<Boolean>emptyList());
  }

  /**
   * Decode state from String, as read from saves
   */
  public static QuestionStateDto decodeState(final String encoded) {
    // A null entry in holesContent is written as an empty token and comes back as null through
    // StringToIntegerConverter. An empty token in lettersFree comes back as false.
    final String values[] = deserializeState(encoded);
    return new QuestionStateDto(
      Boolean.valueOf(values[0]),
      deserializeCollection(values[1], new StringToIntegerConverter()),
      deserializeCollection(values[2], new StringToIntegerConverter()),
      deserializeCollection(values[3], new StringToBooleanConverter()));
  }

  public boolean isInfoHintUsed() {
    return infoHintUsed;
  }

  public Collection<Integer> getHintLettersUsed() {
    return hintLettersUsed;
  }

  public Collection<Integer> getHolesContent() {
    return holesContent;
  }

  public Collection<Boolean> getLettersFree() {
    return lettersFree;
  }

  @Override
  public String toString() {
    return "QuestionStateDto{" +
        "infoHintUsed=" + infoHintUsed +
        ", hintLettersUsed=" + hintLettersUsed +
        ", holesContent=" + holesContent +
        ", lettersFree=" + lettersFree +
        '}';
  }
}
