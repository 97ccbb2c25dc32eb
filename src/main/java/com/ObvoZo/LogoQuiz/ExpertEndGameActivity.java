/*
 * Concrete expert-mode end screen, returned by ExpertQuestionPagerActivity; it inherits
 * everything.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseExpertEndGameActivity;

public class ExpertEndGameActivity extends BaseExpertEndGameActivity {
}
