/*
 * Options screen that, after its base resets the game, calls AchievementsHelper.resetInstance to
 * discard the cached category completion markers.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.achievements.AchievementsHelper;
import com.ObvoZo.LogoQuiz.quizbase.BaseOptionsActivity;

public class OptionsActivity extends BaseOptionsActivity {

    @Override
    protected void doAfterResetGame() {
        AchievementsHelper.resetInstance();
    }

}
