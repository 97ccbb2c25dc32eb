/*
 * Regular levels list that only names LevelActivity as the level screen class its inherited base
 * uses.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseLevelActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseLevelsListActivity;

public class LevelsListActivity extends BaseLevelsListActivity {

    @Override
    protected Class<? extends BaseLevelActivity> getLevelActivityClass() {
        return LevelActivity.class;
    }

}
