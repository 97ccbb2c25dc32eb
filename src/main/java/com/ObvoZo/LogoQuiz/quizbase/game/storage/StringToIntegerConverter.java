/*
 * Parses one stored token to an Integer. Empty or non-numeric text falls back to -1 and is
 * returned as null, as is a literal "-1".
 */
package com.ObvoZo.LogoQuiz.quizbase.game.storage;

import org.apache.commons.lang.math.NumberUtils;

public class StringToIntegerConverter implements DeserializationValueConverter<Integer> {
  @Override
  public Integer convert(final String source) {
    final int val = NumberUtils.toInt(source, -1);
    return (val == -1) ? null : val;
  }
}
