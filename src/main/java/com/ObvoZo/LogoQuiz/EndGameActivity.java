/*
 * Concrete regular-mode end screen; all behavior is inherited from BaseEndGameActivity.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseEndGameActivity;

public class EndGameActivity extends BaseEndGameActivity {
}
