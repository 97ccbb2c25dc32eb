/*
 * Makes the levels list show the expert levels instead of the current game's levels.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;

import java.util.Collection;

public abstract class BaseExpertLevelsListActivity extends BaseLevelsListActivity {

    @Override
    protected Collection<QuizLevel> getGameLevels() {
        return GameState.getExpertGameLevels();
    }
}
