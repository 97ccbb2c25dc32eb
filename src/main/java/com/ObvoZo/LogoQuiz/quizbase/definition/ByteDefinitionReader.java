/*
 * Loads level definitions from a DES-encrypted raw resource. The resource bytes are copied into
 * memory, decrypted to a UTF-8 JSON string and handed to the parent's Gson parsing. Any failure in
 * reading, decrypting or parsing surfaces as a RuntimeException, and the stream is closed in every
 * case.
 */
package com.ObvoZo.LogoQuiz.quizbase.definition;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.io.IOUtils;

public class ByteDefinitionReader extends DefinitionReader {
  @Override
  public List<LevelDefinition> read(Context context, int definitionsResId) {
    Logger.log("Decoding quiz definition.");
    InputStream definitionIs =
        context.getResources().openRawResource(definitionsResId);
    ByteArrayOutputStream definitionBaos =
        new ByteArrayOutputStream();

    try {
      IOUtils.copy(definitionIs, definitionBaos);
      List<LevelDefinition> definition = parseJson(unbox(definitionBaos.toByteArray()));
      Logger.log("Decoding complete.");
      return definition;
    } catch (Exception e) {
      throw new RuntimeException("Cannot read quiz definition");
    } finally {
      IOUtils.closeQuietly(definitionIs);
    }
  }

  /**
   * The key is built from the UTF-8 bytes of a fixed string through DESKeySpec, which uses the
   * first 8 bytes. The cipher takes the provider's default DES mode and padding, so the input must
   * match how the resource was encrypted.
   */
  private String unbox(byte[] boxed) throws Exception {
    final String password = "gaderypo";

    DESKeySpec keySpec = new DESKeySpec(password.getBytes("UTF8"));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey key = keyFactory.generateSecret(keySpec);
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    String plaintext = new String(cipher.doFinal(boxed), "UTF-8");

    return plaintext;
  }
}
