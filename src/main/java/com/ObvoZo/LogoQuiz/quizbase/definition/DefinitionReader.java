/*
 * Base for quiz definition loaders: subclasses implement read to obtain the JSON text and pass it
 * to parseJson, which returns the level list.
 */
package com.ObvoZo.LogoQuiz.quizbase.definition;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public abstract class DefinitionReader {

  public DefinitionReader() {
    super();
  }

  /**
   * Reads quiz definition from the given raw resource.
   *
   * @return quiz definition
   */
  public abstract List<LevelDefinition> read(Context context, int definitionsResId);

  protected List<LevelDefinition> parseJson(String json) {
    Gson gson = new Gson();
    // An anonymous TypeToken subclass captures the generic type List<LevelDefinition>, which a
    // class literal can't express, so Gson builds LevelDefinition elements.
    Type type = new TypeToken<List<LevelDefinition>>() {
    }.getType();

    return gson.fromJson(json, type);
  }

}
