package com.ObvoZo.LogoQuiz.quizbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;

/**
 * The question page's scroll view. It tells whether more content lies below, and hides a
 * fragment's "scroll down" hint on the first scroll after the hint is registered.
 */
public class QuestionScrollView extends ScrollView {

	private BaseQuestionTiledLettersFragment scrollDownHint;

	public QuestionScrollView(Context context) {
		super(context);
	}

	public QuestionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when the content's bottom lies below the visible bottom; false before layout.
	 */
	public boolean canScrollDown() {
		// Before a child is added there is nothing to scroll to.
		if (getChildCount() == 0) {
			return false;
		}
		View content = getChildAt(0);
		// For example, scrollY 100, height 800 and bottom padding 20 give 880. Content ending at
		// 1000 can scroll down.
		int visibleBottom = getScrollY() + getHeight() - getPaddingBottom();
		return content.getBottom() > visibleBottom;
	}

	/**
	 * The fragment's hideScrollAnimation is called once, on the next scroll; registering again
	 * replaces a fragment not yet called.
	 */
	public void registerScrollDownHint(BaseQuestionTiledLettersFragment fragment) {
		scrollDownHint = fragment;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the scroll position is already updated for the hint callback.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollDownHint != null) {
			BaseQuestionTiledLettersFragment fragment = scrollDownHint;
			// Cleared before the call, so a scroll caused by hideScrollAnimation does not call it
			// twice. The fragment may also register again from inside the call.
			scrollDownHint = null;
			fragment.hideScrollAnimation();
		}
	}
}
