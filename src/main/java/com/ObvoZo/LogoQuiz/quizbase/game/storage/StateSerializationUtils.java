/*
 * Builds storage keys and flat string records. Values are joined with '#', collections inside them
 * with ',', and nulls become empty text. Decoding splits with splitPreserveAllTokens, so empty
 * fields keep their position. Values must not contain either separator, or splitting would shift
 * the fields.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.storage;

import com.ObvoZo.LogoQuiz.quizbase.game.GameMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * Utility methods for encoding/decoding state.
 */
public class StateSerializationUtils {

  private static final String COLLECTION_ELEM_SEPARATOR = ",";
  public static final String STATE_ELEM_SEPARATOR = "#";

  /**
   * Example: with prefix "QS_", level 2 and question 5, the key is the mode's prefix plus
   * "QS_2#5".
   */
  public static String getKey(final GameMode gameMode, final String prefix, final int levelId, final int questionId) {
    final StringBuilder sb = new StringBuilder(gameMode.getPrefix());
    sb.append(prefix);
    sb.append(levelId);
    sb.append(STATE_ELEM_SEPARATOR);
    sb.append(questionId);
    return sb.toString();
  }

  /**
   * The separator goes only between elements, so [1, null, 3] gives "1,,3" and an empty collection
   * gives "".
   */
  private static String serializeCollection(final Collection<?> collection) {
    final StringBuilder sb = new StringBuilder();
    final Iterator<?> iter = collection.iterator();
    while (iter.hasNext()) {
      sb.append(serializeObject(iter.next()));
      if (iter.hasNext()) {
        sb.append(COLLECTION_ELEM_SEPARATOR);
      }
    }
    return sb.toString();
  }

  /**
   * serializeState(false, [1,2], null) gives "false#1,2#"; the trailing separator marks the empty
   * last field.
   */
  public static String serializeState(final Object ... elements) {
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < elements.length; i++) {
      final Object o = elements[i];
      sb.append(serializeObject(o));
      if (i < elements.length - 1) {
        sb.append(STATE_ELEM_SEPARATOR);
      }
    }
    return sb.toString();
  }

  private static String serializeObject(final Object object) {
    return (object == null) ? StringUtils.EMPTY :
        (object instanceof Collection<?>) ? serializeCollection((Collection<?>) object) :
            object.toString();
  }

  /**
   * Keeping empty tokens keeps the field count: "false###" splits into four tokens, not one.
   */
  public static String[] deserializeState(final String state) {
    return StringUtils.splitPreserveAllTokens(state, STATE_ELEM_SEPARATOR);
  }

  public static <T> Collection<T> deserializeCollection(final String encoded,
                                                        final DeserializationValueConverter<T> converter) {
    final Collection<T> collection = new ArrayList<>();
    // An empty string yields no tokens and so an empty list. "1,,3" yields three tokens, and the
    // empty middle one is still passed to the converter.
    for(final String value : StringUtils.splitPreserveAllTokens(encoded, COLLECTION_ELEM_SEPARATOR)) {
      final T converted = converter.convert(value);
      collection.add(converted);
    }
    return collection;
  }

}
