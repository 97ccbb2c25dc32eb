/*
 * Expert level screen that only tells its inherited base which pager activity to open:
 * ExpertQuestionPagerActivity rather than the regular pager.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseExpertLevelActivity;
import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionPagerActivity;

public class ExpertLevelActivity extends BaseExpertLevelActivity {

    @Override
    protected Class<? extends BaseQuestionPagerActivity> getQuestionPagerActivityClass() {
        return ExpertQuestionPagerActivity.class;
    }

}
