/*
 * Hook that gets an Android Context and a QuizGame so it can change that game.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.modifier;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.game.QuizGame;

public interface GameModifier {
    void modifyGame(Context context, QuizGame game);
}
