/*
 * Base fragment that shows one quiz question and reacts to answers. onCreateView reads the level
 * and question ids from the arguments, resolves the question, its state and its level through
 * GameState, and has the subclass build the layout before the logo is put into the question image.
 * onCorrectAnswer records completion, shows the answered overlay and reports to the parent
 * BaseQuestionPagerActivity; onWrongAnswer records the miss and gives sound, vibration and a
 * toast. On API 18 and up decoded logos go into a static three-slot array shared by every
 * instance; below 18, onDestroy recycles the bitmaps the image view holds.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.animation.Animations;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuestionState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.lazyload.ImageUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.LogoImageUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.ObvoZo.LogoQuiz.quizbase.utils.VibrationUtils;

public abstract class QuestionFragment extends Fragment {

	private static final String QUESTION_PRAISE_PREFIX = "question_praise_";
	protected static final int STORED_LOGOS = 3;

	/**
	 * Shared across all fragment instances; getLogoBitmap uses slot questionId % STORED_LOGOS, so
	 * questions 1 and 4 overwrite each other's entry.
	 */
	protected static Bitmap[] logoBitmap = new Bitmap[STORED_LOGOS];
	protected View fragmentView;
	protected Integer levelId = null;
	protected Integer questionId = null;
	protected QuizQuestion question = null;
	protected QuestionState questionState = null;
	protected QuizLevel level = null;
	/**
	 * True by default; onDestroy only recycles the logo bitmaps while this stays set.
	 */
	protected boolean hasImage = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments must carry both ids; Bundle.getInt yields 0 for a missing key. The ids are
		// read first because getQuestion and getLevel depend on them.
		Bundle extras = getArguments();
		levelId = extras.getInt(Constants.LEVEL_ID);
		questionId = extras.getInt(Constants.QUESTION_ID);
		question = getQuestion();
		questionState = question.getState();
		level = getLevel();
		// Runs after question, questionState and level are set, so subclasses can read them while
		// building their layout.
		fragmentView = makeFragmentView(inflater, container, savedInstanceState);

		ImageView logoImage = (ImageView) fragmentView.findViewById(R.id.question_image);

		// API 12 to 17 only: the logo view is switched to a software layer.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT <= 17) {
			logoImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Needs both fragmentView and question set, which the steps above guarantee.
		setLogoImage(logoImage);
		return fragmentView;
	}

	protected QuizQuestion getQuestion() {
		return GameState.getQuestion(levelId, questionId);
	}

	protected QuizLevel getLevel() {
		return GameState.getLevel(levelId);
	}

	public Integer getQuestionId() {
		return questionId;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling only happens below API 18, where getLogoBitmap decodes a fresh bitmap per call
		// instead of keeping it in the shared static slots.
		if (Build.VERSION.SDK_INT < 18 && hasImage) {
			ImageView logoImage = (ImageView) fragmentView.findViewById(R.id.question_image);
			if (logoImage != null) {
				try {
					Drawable logoDrawable = logoImage.getDrawable();
					if (logoDrawable != null) {
						if (logoDrawable instanceof BitmapDrawable) {
							recycleBitmapDrawable((BitmapDrawable) logoDrawable);
							logoImage.setImageDrawable(null);
						}
						if (logoDrawable instanceof TransitionDrawable) {
							TransitionDrawable transitionDrawable = (TransitionDrawable) logoDrawable;
							// Gives each layer an id equal to its index, so the following loop can
							// clear a layer through setDrawableByLayerId(layer, null).
							for (int i = 0; i < transitionDrawable.getNumberOfLayers(); i++) {
								transitionDrawable.setId(i, i);
							}
							for (int layer = 0; layer < transitionDrawable.getNumberOfLayers(); layer++) {
								Drawable layerDrawable = transitionDrawable.getDrawable(layer);
								if (layerDrawable instanceof BitmapDrawable) {
									recycleBitmapDrawable((BitmapDrawable) layerDrawable);
									transitionDrawable.setDrawableByLayerId(layer, null);
								} else {
									// Layers that are null or not BitmapDrawable are not recycled,
									// only reported as analytics events.
									if (layerDrawable == null) {
										GaUtils.trackEvent(EventName.ON_DESTROY_IMAGE, "null layer");
									} else {
										GaUtils.trackEvent(EventName.ON_DESTROY_IMAGE, "unexpected class: " + layerDrawable.getClass());
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure during cleanup is reported and swallowed, so the rest of
					// teardown still runs.
					GaUtils.trackEvent(EventName.ON_DESTROY_IMAGE, "exception: " + e.toString());
				}
			}
		}
	}

	private void recycleBitmapDrawable(BitmapDrawable logoDrawable) {
		if (logoDrawable != null) {
			Bitmap bitmap = logoDrawable.getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	protected void setLogoImage(ImageView logoView) {
		// Completed questions get a null seed; unanswered ones pass the question's own shuffle
		// seed to shuffleBitmap.
		Integer shuffleSeed = question.isCompleted() ? null : question.getImageShuffleSeed();
		Bitmap originalBitmap = getLogoBitmap();
		logoView.setImageBitmap(LogoImageUtils.shuffleBitmap(originalBitmap, shuffleSeed));
	}

	private Bitmap getLogoBitmap() {
		Bitmap originalBitmap;
		if (Build.VERSION.SDK_INT >= 18) {
			// Example: questionId 7 maps to slot 1; the bitmap already in that slot is passed to
			// decodeBitmap and is then replaced by the result.
			int index = questionId % STORED_LOGOS;
			originalBitmap = ImageUtils.decodeBitmap(getResources(), LogoImageUtils.getLogoImageResId(question, getActivity()), logoBitmap[index], question.getImage());
			logoBitmap[index] = originalBitmap;
		} else {
			originalBitmap = ImageUtils.decodeBitmap(getResources(), LogoImageUtils.getLogoImageResId(question, getActivity()));
		}
		return originalBitmap;
	}

	private void replaceLogoImage(ImageView logoView) {
		Bitmap originalBitmap = getLogoBitmap();
		BitmapDrawable originalDrawable = new BitmapDrawable(getResources(), originalBitmap);
		Drawable currentDrawable = logoView.getDrawable();
		// Add transition between images
		TransitionDrawable transition = new TransitionDrawable(new Drawable[] { currentDrawable, originalDrawable });
		transition.setCrossFadeEnabled(true);
		logoView.setImageDrawable(transition);
		transition.startTransition(500);
	}

	protected void onCorrectAnswer(View fragmentView, boolean shouldEarnHints) {
		// Returns whether completing this question earned hints; the result drives the hint toast
		// and updateHintsCount below.
		boolean hintsEarned = GameState.markQuestionCompleted(question, shouldEarnHints);
		showOverlay(fragmentView, true);
		VibrationUtils.vibrateOnCorrectAnswer();

		// Checked after the question is marked, so answering the last open question takes this
		// branch. The level is then marked complete before the activity's onLevelComplete runs.
		if (level.isCompleted()) {
			Logger.log("level is completed :)");
			DialogUtils.toastLong(getActivity(), getString(R.string.level_completed_toast, Constants.LEVEL_BONUS_HINTS));
			Sounds.playLevelCompleted();
			GameState.markLevelCompleted(getActivity());
			getParentActivity().onLevelComplete();
		} else {
			Sounds.playCorrectAnswer();
		}
		if (hintsEarned) {
			DialogUtils.toastShort(getActivity(), R.string.hint_awarded);
		}
		BaseQuestionPagerActivity parentActivity = getParentActivity();
		parentActivity.updateQuestionTitle(question);
		parentActivity.updateHintsCount(hintsEarned);

		if (GameState.showRateMeDialog()) {
			DialogUtils.showRateMeDialog(parentActivity);
		}
		// Called last, after level completion, the title update, the hint count and the rate
		// dialog have been handled.
		getParentActivity().onAnswerComplete(questionId);
	}

	public void onWrongAnswer(boolean wasClose) {
		VibrationUtils.vibrateOnWrongAnswer();
		GameState.markQuestionHasWrongAnswer(question);
		if (wasClose) {
			Sounds.playCloseAnswer();
			DialogUtils.toastShort(getActivity(), R.string.almost_answer);
		} else {
			Sounds.playWrongAnswer();
			DialogUtils.toastShort(getActivity(), R.string.wrong_answer);
		}
	}

	protected void showOverlay(View view, boolean animate) {
		onShowOverlay(view, animate);
		// The logo is only swapped when REPLACE_ORIGINALS is on or the game mode is expert.
		// Animated calls crossfade; others set the image directly.
		if (Constants.REPLACE_ORIGINALS || question.getGameMode().isExpert()) {
			ImageView logoView = (ImageView) view.findViewById(R.id.question_image);
			if (animate) {
				replaceLogoImage(logoView);
			} else {
				setLogoImage(logoView);
			}
		}
		View overlayView = view.findViewById(R.id.question_answered_overlay);
		overlayView.setVisibility(View.VISIBLE);
		if (animate) {
			overlayView.startAnimation(Animations.fadeInAnimation());
		}
		// update text
		TextView answer = (TextView) view.findViewById(R.id.question_real_answer_text);
		answer.setText(question.getAnswer());
		TextView scoreText = (TextView) view.findViewById(R.id.question_score);
		// Perfect answers get a dedicated label; every other score shows the plain score label
		// next to the numeric value.
		scoreText.setText(questionState.isPerfect() ? R.string.question_perfect : R.string.score_text);
		TextView scoreValueText = (TextView) view.findViewById(R.id.question_score_value);
		scoreValueText.setText(String.valueOf(questionState.getScore()));
		TextView praiseText = (TextView) view.findViewById(R.id.question_praise);
		praiseText.setText(Utils.getResourceByName(getActivity(), getQuestionPraiseId(), "string"));

		// continue button
		Button continueButton = (Button) view.findViewById(R.id.continue_button);
		continueButton.setSoundEffectsEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity can be null once the fragment is detached, so a late click does
				// nothing.
				BaseQuestionPagerActivity parentActivity = getParentActivity();
				if (parentActivity != null) {
					parentActivity.changeQuestion(questionId);
					Sounds.playButton();
				}
			}
		});
	}

	private String getQuestionPraiseId() {
		// Deterministic, so a question always gets the same praise. Example: levelId 2 and
		// questionId 3 give 22 + 21 + 13 = 56; with a PRAISES_COUNT of 10 that yields
		// question_praise_6.
		return QUESTION_PRAISE_PREFIX + (levelId * 11 + questionId * 7 + 13) % Constants.PRAISES_COUNT;
	}

	protected abstract View makeFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void onShowOverlay(View view, boolean animate);

	/**
	 * Assumes the host is a BaseQuestionPagerActivity; the cast fails for any other host, and the
	 * result is null when the fragment is detached.
	 */
	private BaseQuestionPagerActivity getParentActivity() {
		return ((BaseQuestionPagerActivity) super.getActivity());
	}
}
