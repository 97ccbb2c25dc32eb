/*
 * Regular level screen that only names QuestionPagerActivity as the pager class its inherited base
 * uses.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseLevelActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionPagerActivity;

public class LevelActivity extends BaseLevelActivity {

    @Override
    protected Class<? extends BaseQuestionPagerActivity> getQuestionPagerActivityClass() {
        return QuestionPagerActivity.class;
    }

}
