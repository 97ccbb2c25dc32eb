/*
 * Adapts the level screen to expert mode. It fetches the level from the expert set and uses the
 * expert header format, which pairs the level name with either a completed label or the completion
 * percentage.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

public abstract class BaseExpertLevelActivity extends BaseLevelActivity {

    @Override
    protected QuizLevel getLevel() {
        return GameState.getExpertLevel(levelId);
    }

    @Override
    protected void setHeaderText(QuizLevel gameLevel) {
        TextView levelHeader = (TextView) findViewById(R.id.header_text);
        String levelHeaderEnding = gameLevel.isCompleted() ? getString(R.string.level_completed) : getCompletionPercentage(gameLevel);
        levelHeader.setText(getString(R.string.level_expert_header, Utils.getLevelName(this, gameLevel, null), levelHeaderEnding));
    }
}
