/*
 * Level list adapter. getItemViewType puts each row into one of four types. Locked rows use a
 * separate layout with only a name, a bottom text and a custom image. All other rows use the
 * classic or expert layout depending on game mode. fillLevelView fills whichever holder fields the
 * layout provides and skips the absent ones, which stay null. Locked rows are reported as disabled
 * so they cannot be selected.
 */
package com.ObvoZo.LogoQuiz.quizbase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.Fonts;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

import java.util.List;

public class LevelsListAdapter extends ArrayAdapter<QuizLevel> {

	protected final List<QuizLevel> levels;
	protected final LayoutInflater layoutInflater;

	private final Typeface extremeFont;
	/**
	 * The four type constants must stay distinct and within 0..getViewTypeCount()-1, since the
	 * list uses them as view type indexes.
	 */
	private static final int LEVEL_UNLOCKED = 0;
	private static final int LEVEL_COMPLETED = 1;
	private static final int LEVEL_LOCKED = 2;
	private static final int LEVEL_EXPERT = 3;

	public LevelsListAdapter(Context context, int textViewResourceId, List<QuizLevel> levels) {
		super(context, textViewResourceId, levels);
		this.levels = levels;
		this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		extremeFont = Fonts.getExtremeFont(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list only hands back a convertView of the same type, so a reused view's tag holds a
		// ViewHolder built for the matching layout.
		int type = getItemViewType(position);

		QuizLevel level = levels.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case LEVEL_LOCKED:
				// Locked rows bind only name, bottom text and custom image; progress, score, bar,
				// shape and award stay null in their holder.
				convertView = layoutInflater.inflate(R.layout.item_level_locked, null);
				viewHolder.levelName = (TextView) convertView.findViewById(R.id.level_name);
				viewHolder.bottomText = (TextView) convertView.findViewById(R.id.level_progress_text);
				viewHolder.customImage = (ImageView) convertView.findViewById(R.id.level_progress_custom_image);
				break;
			default:
				// Unlocked, completed and expert rows share this branch; the game mode picks the
				// classic or the expert layout.
				convertView = layoutInflater.inflate(level.getGameMode().isClassic() ? R.layout.item_level : R.layout.item_level_expert, null);
				viewHolder.levelName = (TextView) convertView.findViewById(R.id.level_name);
				viewHolder.levelProgress = (TextView) convertView.findViewById(R.id.level_progress);
				viewHolder.levelScore = (TextView) convertView.findViewById(R.id.level_score);
				viewHolder.bottomText = (TextView) convertView.findViewById(R.id.level_progress_text);
				viewHolder.bar = (ProgressBar) convertView.findViewById(R.id.level_progress_bar);
				viewHolder.levelShape = convertView.findViewById(R.id.level_shape);
				viewHolder.levelAward = (ImageView) convertView.findViewById(R.id.level_award);
				viewHolder.customImage = (ImageView) convertView.findViewById(R.id.level_progress_custom_image);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fillLevelView(position, viewHolder, level);

		return convertView;
	}

	@SuppressLint("StringFormatInvalid")
	private void fillLevelView(int position, ViewHolder viewHolder, QuizLevel level) {
		if (level != null && viewHolder != null) {
			if (level.getGameMode().isClassic()) {
				viewHolder.levelName.setText(Utils.getLevelName(getContext(), level, R.string.level_name));
			} else {
				viewHolder.levelName.setTypeface(extremeFont);
				viewHolder.levelName.setText(Utils.getLevelName(getContext(), level, R.string.level_expert_name));
			}
			int customImage;
			// Both branches set the image and visibility, so a recycled row never keeps the
			// previous level's custom background.
			if (level.hasCustomBackground()) {
				customImage = Utils.getResourceByName(getContext(), level.getCustomBackgroundRes(), "drawable");
				viewHolder.customImage.setImageResource(customImage);
				viewHolder.customImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.customImage.setImageDrawable(null);
				viewHolder.customImage.setVisibility(View.INVISIBLE);
			}

			if (level.isLocked()) {
				int remaining = level.answeredToUnlock();
				// Plural form chosen by the remaining count, which is also the format argument: 1
				// picks the singular text, 5 the plural.
				String lockedText = getContext().getResources().getQuantityString(R.plurals.level_locked_text, remaining, remaining);
				viewHolder.bottomText.setText(lockedText);
			} else {
				// Null checks cover holders whose layout lacks these views.
				if (viewHolder.levelProgress != null && viewHolder.bar != null) {
					viewHolder.levelProgress.setText(level.getTotalCompleted() + "/" + level.getQuestionsCount());
					viewHolder.levelScore.setText(String.valueOf(level.getTotalScore()));
					viewHolder.bar.setMax(level.getQuestionsCount());
					viewHolder.bar.setProgress(level.getTotalCompleted());
				}
				// Completed rows get the completed shape and a visible award. Other rows reset the
				// shape and hide the award, so a recycled completed view does not keep them.
				if (level.isCompleted()) {
					viewHolder.bottomText.setText(getContext().getString(R.string.level_completed_text));
					if (viewHolder.levelAward != null && viewHolder.levelShape != null) {
						viewHolder.levelShape.setBackgroundResource(R.drawable.shape_level_completed);
						viewHolder.levelAward.setImageResource(R.drawable.ic_level_award);
						viewHolder.levelAward.setVisibility(View.VISIBLE);
					}
				} else {
					// Shows the completion share as returned by Utils.percentage with a "%" suffix
					// appended.
					String percentage = Utils.percentage(level.getTotalCompleted(), level.getQuestionsCount()) + "%";
					viewHolder.bottomText.setText(percentage);

					if (viewHolder.levelAward != null && viewHolder.levelShape != null) {
						viewHolder.levelShape.setBackgroundResource(R.drawable.shape_level);
						viewHolder.levelAward.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		QuizLevel level = levels.get(position);
		// Precedence is locked, then completed, then expert, then unlocked. A completed expert
		// level therefore gets LEVEL_COMPLETED, not LEVEL_EXPERT.
		return level.isLocked() ? LEVEL_LOCKED : level.isCompleted() ? LEVEL_COMPLETED : level.getGameMode().isExpert() ? LEVEL_EXPERT : LEVEL_UNLOCKED;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of type constants above.
		return 4;
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		return type != LEVEL_LOCKED;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById. Fields the
	 * inflated layout lacks stay null.
	 */
	static class ViewHolder {
		TextView levelName;
		TextView levelProgress;
		TextView levelScore;
		TextView bottomText;
		ProgressBar bar;
		View levelShape;
		ImageView levelAward;
		ImageView customImage;
	}
}
