package com.ObvoZo.LogoQuiz.quizbase.lazyload;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Placeholder drawable set on an ImageView while its thumbnail loads. It remembers the task that
 * loads the real bitmap, so a recycled view can tell which load it belongs to.
 */
public class AsyncDrawable extends BitmapDrawable {

  /**
   * Weak, so a finished or dropped task is not kept alive by the view's drawable.
   */
  private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

  public AsyncDrawable(final Resources res, final Bitmap placeholder,
                       final BitmapWorkerTask bitmapWorkerTask) {
    // The placeholder bitmap is shown until the task sets the real one.
    super(res, placeholder);
    // Once the task is collected, get returns null and the view counts as having no load in
    // progress.
    bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
  }

  public BitmapWorkerTask getBitmapWorkerTask() {
    return bitmapWorkerTaskReference.get();
  }
}
