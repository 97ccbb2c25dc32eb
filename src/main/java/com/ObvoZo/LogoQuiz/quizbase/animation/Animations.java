/*
 * Factory of preconfigured view animations sharing a 500 ms duration: a looping bounce, a
 * shrink-to-size pop that redraws a view when done, fades in and out, and a timed animation with
 * no visible change. Each call returns a new Animation, so separate views can run them
 * independently. DefaultAnimationListener lets callers override only the callbacks they need.
 */
package com.ObvoZo.LogoQuiz.quizbase.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

public class Animations {
  public static final long DEFAULT_ANIMATION_MS = 500;

  public static Animation pointDownAnimation() {
    // Bounce height is one eightieth of the screen height using integer division; for example, 800
    // px gives 10 px, and heights under 80 give 0 and no motion.
    int animHeight = Constants.SCREEN_HEIGHT /80;

    Animation result = new TranslateAnimation(0, 0, 0, -animHeight);

    result.setInterpolator(new AccelerateInterpolator());
    result.setDuration(DEFAULT_ANIMATION_MS);
    result.setStartOffset(0);
    // Reverse mode with infinite repeats makes the view rise and fall back continuously until the
    // animation is cancelled.
    result.setRepeatMode(Animation.REVERSE);
    result.setRepeatCount(ScaleAnimation.INFINITE);

    return result;
  }

  public static Animation hintEarnedAnimation(final View refreshView) {
    // Scales from 150% down to normal size about the view's centre, at 0.5 of its own width and
    // height.
    Animation result = new ScaleAnimation(1.5f, 1, 1.5f, 1,
        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

    result.setInterpolator(new AccelerateInterpolator());
    result.setDuration(DEFAULT_ANIMATION_MS);
    result.setStartOffset(0);
    result.setRepeatCount(0);
    result.setAnimationListener(new DefaultAnimationListener(){
      @Override
      public void onAnimationEnd(Animation animation) {
        if (refreshView != null) {
          Logger.log("Refreshing view");
          refreshView.invalidate();
        }
      }
    });

    return result;
  }

  public static Animation fadeInAnimation() {
    Animation result = new AlphaAnimation(0, 1);

    result.setInterpolator(new DecelerateInterpolator());
    result.setDuration(DEFAULT_ANIMATION_MS);

    return result;
  }

  public static Animation fadeOutAnimation() {
    Animation result = new AlphaAnimation(1, 0);

    result.setInterpolator(new AccelerateInterpolator());
    result.setDuration(DEFAULT_ANIMATION_MS);

    return result;
  }
  
  /**
   * Alpha stays at 1, so the view shows no change, but listeners still fire after the full
   * duration.
   */
  public static Animation emptyAnimation() {
    Animation result = new AlphaAnimation(1, 1);

    result.setDuration(DEFAULT_ANIMATION_MS);

    return result;
  }

  public static class DefaultAnimationListener
      implements Animation.AnimationListener {

    @Override public void onAnimationStart(Animation animation) { /* empty */ }
    @Override public void onAnimationEnd(Animation animation) { /* empty */ }
    @Override public void onAnimationRepeat(Animation animation) { /* empty */ }
  }
}
