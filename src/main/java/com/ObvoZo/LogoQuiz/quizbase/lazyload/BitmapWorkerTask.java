package com.ObvoZo.LogoQuiz.quizbase.lazyload;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ObvoZo.LogoQuiz.quizbase.utils.LogoImageUtils;

import java.lang.ref.WeakReference;

/**
 * Decodes one thumbnail off the main thread, stores it in the ImageUtils cache and shows it on the
 * ImageView, unless that view has been recycled for another thumbnail in the meantime.
 */
public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

  /**
   * Weak, so a scrolled-away or finished screen's views are not kept alive by the task.
   */
  private final WeakReference<ImageView> imageViewReference;
  private final Resources res;

  /**
   * Null keeps the logo as it is; otherwise its tiles are shuffled with this seed.
   */
  private final Integer shuffleSeed;

  /**
   * The resource being loaded; 0 until the task starts on its background thread, which sets it
   * and the main thread reads it.
   */
  private volatile int resId = 0;

  public BitmapWorkerTask(final ImageView imageView, final Resources res,
                          final Integer shuffleSeed) {
    this.imageViewReference = new WeakReference<>(imageView);
    this.res = res;
    this.shuffleSeed = shuffleSeed;
  }

  @Override
  protected Bitmap doInBackground(final Integer... params) {
    // Set only here. Until the task runs it is 0, which matches no real resource id, so
    // cancelPotentialWork cancels and replaces a task that has not started yet.
    resId = params[0];
    // A failed decode returns null, which is neither cached nor shown.
    Bitmap bitmap = ImageUtils.decodeBitmapWithResample(res, resId, ImageUtils.THUMB_SIZE,
        ImageUtils.THUMB_SIZE);
    if (bitmap != null) {
      bitmap = LogoImageUtils.shuffleBitmap(bitmap, shuffleSeed);
      // Same key as QuestionsGridAdapter reads: shuffled thumbnails under the negative id.
      ImageUtils.putImageToCache(shuffleSeed == null ? resId : -resId, bitmap);
    }
    return bitmap;
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    // A cancelled task shows nothing, though its bitmap may already be in the cache.
    if (isCancelled()) {
      bitmap = null;
    }

    if (bitmap != null) {
      final ImageView imageView = imageViewReference.get();
      // The view may have been recycled for another question; then its drawable belongs to
      // another task and this bitmap is not shown.
      if (imageView != null && getBitmapWorkerTask(imageView) == this) {
        imageView.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * Cancels the load still attached to the view when it is for another resource.
   *
   * @return false when the view is already loading resId, so no new task is needed
   */
  public static boolean cancelPotentialWork(final int resId, final ImageView imageView) {
    final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

    if (bitmapWorkerTask != null) {
      // The view already loads this resource, so the running task is kept.
      if (bitmapWorkerTask.resId == resId) {
        return false;
      }
      // This may interrupt the decode. A decode that still finishes is cached but not shown.
      bitmapWorkerTask.cancel(true);
    }
    return true;
  }

  /**
   * Returns null for a null view, a view showing a plain bitmap, or a task already collected.
   */
  private static BitmapWorkerTask getBitmapWorkerTask(final ImageView imageView) {
    if (imageView != null) {
      final Drawable drawable = imageView.getDrawable();
      if (drawable instanceof AsyncDrawable) {
        return ((AsyncDrawable) drawable).getBitmapWorkerTask();
      }
    }
    return null;
  }
}
