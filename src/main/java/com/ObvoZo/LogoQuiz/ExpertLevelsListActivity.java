/*
 * Expert levels list that only returns the level activity class its base needs, so expert levels
 * map to ExpertLevelActivity.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseExpertLevelsListActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseLevelActivity;

public class ExpertLevelsListActivity extends BaseExpertLevelsListActivity {

    @Override
    protected Class<? extends BaseLevelActivity> getLevelActivityClass() {
        return ExpertLevelActivity.class;
    }

}
