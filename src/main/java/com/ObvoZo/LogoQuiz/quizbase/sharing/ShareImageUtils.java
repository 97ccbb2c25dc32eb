/*
 * Writes a question image to a PNG in the public Pictures directory so that share intents can
 * attach it by file URI. The drawable is looked up by name and painted onto a white ARGB_8888
 * canvas. It is then passed through LogoImageUtils.shuffleBitmap with the caller's seed and
 * compressed to a file with a random two-digit name.
 */
package com.ObvoZo.LogoQuiz.quizbase.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.utils.LogoImageUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.RandomStringUtils;

/**
 * This class supports actual saving of image for sharing.
 */
public class ShareImageUtils {

  private static final String SHARED_IMAGE_NAME = "pictureQuiz_%s.png";
  /**
   * Resolved once when the class loads; the directories themselves are created again before each
   * write.
   */
  private static File SHARED_IMAGE_DIR = new File(
      Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES), "cache/picturequiz");

  public static Uri getLocalImageResSharedUri(final Context context, final String imageName,
                                              final Integer shuffleSeed) {
    final File file = writeImageResToFile(context, imageName, shuffleSeed);
    return Uri.fromFile(file);
  }

  private static File writeImageResToFile(final Context context, final String imageName, final Integer shuffleSeed) {
    // The file is chosen before any stream is opened, so the same File is returned whether or not
    // writing succeeds.
    final File file = createSharedImageFile();
    InputStream imageInputStream = null;
    OutputStream os = null;
    try {
      final int resId = Utils.getResourceByName(context, imageName, "drawable");
      imageInputStream = context.getResources().openRawResource(resId);

      Bitmap bitmap = paintImageWithWhiteBackground(context, imageInputStream);
      bitmap = LogoImageUtils.shuffleBitmap(bitmap, shuffleSeed);

      os = new FileOutputStream(file);
      // PNG is lossless, so the quality value 100 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
      imageInputStream.close();
      os.close();
    } catch (IOException e) {
      Logger.log("ExternalStorage error writing " + file, e);
    } finally {
      // Runs on every path; after the explicit closes above, it matters only when an exception
      // skipped them.
      IOUtils.closeQuietly(imageInputStream);
      IOUtils.closeQuietly(os);
    }
    return file;
  }

  /**
   * Filling with white first makes transparent logo pixels white in the saved PNG. The result has
   * the logo's pixel size.
   */
  private static Bitmap paintImageWithWhiteBackground(final Context context, final InputStream imageInputStream) {
    final Bitmap logo = new BitmapDrawable(context.getResources(), imageInputStream).getBitmap();
    final Bitmap result = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas();
    canvas.setBitmap(result);
    canvas.drawColor(Color.WHITE);
    canvas.drawBitmap(logo, 0, 0, new Paint());
    return result;
  }

  private static File createSharedImageFile() {
    // Ensure the shared image directory exists
    SHARED_IMAGE_DIR.mkdirs();
    // Names range from "pictureQuiz_00.png" to "pictureQuiz_99.png", so a later share can land on
    // the same name as an earlier one.
    final String imageFileName = String.format(SHARED_IMAGE_NAME, RandomStringUtils.randomNumeric(2));
    final File file = new File(SHARED_IMAGE_DIR, imageFileName);
    // Removes any older file with that name before it is rewritten.
    file.delete();
    return file;
  }

}
