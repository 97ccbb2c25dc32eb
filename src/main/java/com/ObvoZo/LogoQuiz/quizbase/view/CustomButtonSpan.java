package com.ObvoZo.LogoQuiz.quizbase.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets a typeface (none when null) and scales the text size, for measuring and drawing alike.
 */
public class CustomButtonSpan extends MetricAffectingSpan {

	private final Typeface typeface;
	private final float relativeSize;

	public CustomButtonSpan(Typeface typeface, float relativeSize) {
		this.typeface = typeface;
		this.relativeSize = relativeSize;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(TextPaint paint) {
		// A null typeface keeps the paint's own.
		if (typeface != null) {
			paint.setTypeface(typeface);
		}
		// This scales whatever size the paint has, e.g. 20px with 0.8 gives 16px. Since measuring
		// uses it too, the layout fits the drawn text.
		paint.setTextSize(paint.getTextSize() * relativeSize);
	}
}
