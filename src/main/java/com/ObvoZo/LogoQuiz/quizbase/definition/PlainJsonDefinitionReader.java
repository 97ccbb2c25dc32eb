package com.ObvoZo.LogoQuiz.quizbase.definition;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.Logger;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * This reads a raw resource holding the JSON list of levels as plain UTF-8 text.
 */
public class PlainJsonDefinitionReader extends DefinitionReader {
  @Override
  public List<LevelDefinition> read(Context context, int definitionsResId) {
    Logger.log("Reading quiz definition.");
    // This is outside the try, so an unknown resource id throws Resources.NotFoundException
    // unwrapped.
    InputStream definitionIs =
        context.getResources().openRawResource(definitionsResId);

    // Any read or parse failure becomes a RuntimeException, with the cause kept.
    try {
      // The whole file is read into one string before parsing.
      List<LevelDefinition> definition = parseJson(IOUtils.toString(definitionIs, "UTF-8"));
      Logger.log("Reading complete.");
      return definition;
    } catch (Exception e) {
      throw new RuntimeException("Cannot read quiz definition", e);
    } finally {
      // Runs on success and on failure. Close errors are ignored.
      IOUtils.closeQuietly(definitionIs);
    }
  }
}
