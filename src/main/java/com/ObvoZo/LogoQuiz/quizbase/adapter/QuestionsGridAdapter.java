/*
 * Grid adapter of question thumbnails with a difficulty icon for each cell. Completed and open
 * questions inflate different layouts. Thumbnails come from the shared image cache when present.
 * Otherwise a BitmapWorkerTask decodes them in the background while an AsyncDrawable shows the
 * placeholder. If starting that work throws, the image is loaded synchronously, shuffled and
 * cached instead.
 */
package com.ObvoZo.LogoQuiz.quizbase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.game.QuestionState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.lazyload.AsyncDrawable;
import com.ObvoZo.LogoQuiz.quizbase.lazyload.BitmapWorkerTask;
import com.ObvoZo.LogoQuiz.quizbase.lazyload.ImageUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.LogoImageUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

import java.util.List;

public class QuestionsGridAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater layoutInflater;
	protected final List<QuizQuestion> questions;
	/**
	 * Decoded once at THUMB_SIZE in the constructor and shared by every AsyncDrawable this adapter
	 * creates.
	 */
	private final Bitmap placeHolderBitmap;

	private static final int QUESTION_OPEN = 0;
	private static final int QUESTION_COMPLETED = 1;

	public QuestionsGridAdapter(Context context, List<QuizQuestion> questions) {
		this.context = context;
		this.placeHolderBitmap = ImageUtils.decodeBitmapWithResample(context.getResources(), R.drawable.thumb_placeholder, ImageUtils.THUMB_SIZE, ImageUtils.THUMB_SIZE);
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questions = questions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case QUESTION_COMPLETED:
				convertView = layoutInflater.inflate(R.layout.item_question_answered, parent, false);
				break;
			default:
				convertView = layoutInflater.inflate(R.layout.item_question, parent, false);
				break;
			}
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.question_thumbnail);
			viewHolder.difficulty = (ImageView) convertView.findViewById(R.id.question_difficulty);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fillQuestionView(position, viewHolder);
		return convertView;
	}

	private void fillQuestionView(int position, ViewHolder viewHolder) {
		QuizQuestion question = questions.get(position);
		if (question != null) {
			int thumbResId = LogoImageUtils.getLogoImageResId(question, context);
			// The shuffle seed is passed whether or not the question is completed.
			loadBitmap(viewHolder.thumbnail, thumbResId, question.getImageShuffleSeed());
			viewHolder.difficulty.setImageResource(Utils.getResourceByName(context, Utils.getDifficultyImage(question), "drawable"));
		}
	}

	private void loadBitmap(ImageView imageView, int resId, Integer shuffleSeed) {
		// Negating the id separates seeded from unseeded entries: resource 100 is cached as 100
		// without a seed and as -100 with one.
		int cacheKey = shuffleSeed == null ? resId : -resId;
		Bitmap cached = ImageUtils.getImageFromCache(cacheKey);
		if (cached != null) {
			imageView.setImageBitmap(cached);
		} else {
			try {
				// A new task is started only when cancelPotentialWork returns true; otherwise the
				// view keeps its current drawable.
				if (BitmapWorkerTask.cancelPotentialWork(resId, imageView)) {
					final BitmapWorkerTask task = new BitmapWorkerTask(imageView, context.getResources(), shuffleSeed);
					// Ties the placeholder and the task to the view, so the view shows the
					// placeholder until the task delivers its bitmap.
					final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeHolderBitmap, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(resId);
				}
			} catch (Throwable e) {
				imageView.setImageResource(resId);
				imageView.setImageBitmap(LogoImageUtils.shuffleBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), shuffleSeed));
				ImageUtils.putImageToCache(cacheKey, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		QuestionState questionState = questions.get(position).getState();
		// Keeps the view type in step with completion, so a recycled cell always has the layout
		// matching its question's state.
		return questionState.isCompleted() ? QUESTION_COMPLETED : QUESTION_OPEN;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public QuizQuestion getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable if the question list changes order.
		return position;
	}

	static class ViewHolder {
		ImageView thumbnail;
		ImageView difficulty;
	}
}
