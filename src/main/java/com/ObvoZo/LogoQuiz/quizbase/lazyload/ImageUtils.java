package com.ObvoZo.LogoQuiz.quizbase.lazyload;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.SoftLruCache;

/**
 * Image utils class using in memory bitmap caching for speed.
 */
public class ImageUtils {

  public static final int THUMB_SIZE = 80;

  public static final int IMAGE_CACHE_SIZE = 50;

  /**
   * Computed once from the first Resources passed in and cached for the life of the process.
   */
  private static Boolean useLowResThumb;

  /**
   * Holds at most IMAGE_CACHE_SIZE bitmaps, keyed by resource id.
   */
  private static final SoftLruCache<Bitmap> thumbnailCache = new SoftLruCache<>(IMAGE_CACHE_SIZE);

  /**
   * Useful predicate for low-res phones (screen width up to 400px)
   */
  public static boolean useLowResThumb(final Resources res) {
    if (useLowResThumb == null) {
      useLowResThumb = res.getDisplayMetrics().widthPixels <= 400;
    }
    return useLowResThumb;
  }

  public static Bitmap decodeBitmap(final Resources res, final int resId) {
    return BitmapFactory.decodeResource(res, resId);
  }

  public static Bitmap decodeBitmap(final Resources res, final int resId, final Bitmap inBitmap,
                                    final String imageTitle) {
    final Bitmap bitmap;
    // Reusing inBitmap is only tried on API 18 or higher and when a bitmap is given.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && inBitmap != null) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inMutable = true;
      options.inBitmap = inBitmap;
      // Reuse needs the decoded image to fit inBitmap, so no subsampling and no density scaling.
      options.inSampleSize = 1;
      options.inScaled = false;
      try {
        // If the image does not fit inBitmap, IllegalArgumentException is thrown; it is reported
        // and a fresh bitmap is decoded instead.
        bitmap = BitmapFactory.decodeResource(res, resId, options);
      } catch (final IllegalArgumentException ex) {
        GaUtils.trackBug("cannot decode bitmap: " + imageTitle + ", ex: " + ex.getMessage());
        return decodeBitmap(res, resId);
      }
    } else {
      bitmap = decodeBitmap(res, resId);
    }
    return bitmap;
  }

  /**
   * Loads bitmap from drawable, optimizing down towards requested size
   */
  public static Bitmap decodeBitmapWithResample(final Resources res, final int resId,
                                                final int reqWidth, final int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no pixels are
    // allocated.
    BitmapFactory.decodeResource(res, resId, options);

    // Needed to check multiplier, so OOM loop is not too series
    int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    options.inPurgeable=true;

    Bitmap decodedBitmap = null;
    int attempt = 0;
    // ensure we don't scale down too far
    while (decodedBitmap == null && sampleSize <= 32 && attempt < 8) {
      attempt++;
      try {
        options.inSampleSize = sampleSize;
        decodedBitmap = BitmapFactory.decodeResource(res, resId, options);
      } catch (final OutOfMemoryError exception) {
        sampleSize = sampleSize * 2;
      }
    }
    return decodedBitmap;
  }

  /**
   * Calculate the Bitmap multiplier to load
   */
  private static int calculateInSampleSize(
      final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Images already within the requested size stay at sample size 1.
    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while (((halfHeight / inSampleSize) > reqHeight)
          && ((halfWidth / inSampleSize) > reqWidth)) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  public static void putImageToCache(final int resId, final Bitmap bitmap) {
    thumbnailCache.put(resId, bitmap);
  }

  public static Bitmap getImageFromCache(final int resId) {
    return thumbnailCache.get(resId);
  }
}
