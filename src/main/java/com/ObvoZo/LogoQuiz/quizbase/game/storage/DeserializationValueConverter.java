package com.ObvoZo.LogoQuiz.quizbase.game.storage;

/**
 * Converts string as loaded from storage to requested type
 *
 * @param <T> type to convert to
 */
public interface DeserializationValueConverter<T> {
  /**
   * Called once per element by deserializeCollection, including empty strings between adjacent
   * separators.
   */
  T convert(final String source);
}
