/*
 * Turns one stored collection token into a Boolean via BooleanUtils.toBoolean, so empty text gives
 * false.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.storage;

import org.apache.commons.lang.BooleanUtils;

public class StringToBooleanConverter implements DeserializationValueConverter<Boolean> {
  @Override
  public Boolean convert(final String source) {
    return BooleanUtils.toBoolean(source);
  }
}
