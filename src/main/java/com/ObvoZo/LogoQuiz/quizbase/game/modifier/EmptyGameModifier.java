/*
 * Implements the game modifier hook without changing the QuizGame; it only logs that no change was
 * made.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.modifier;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizGame;

/**
 * Empty GameModifier does nothing.
 */
public class EmptyGameModifier implements GameModifier {
    @Override
    public void modifyGame(Context context, QuizGame game) {
        Logger.log("EmptyGameModifier: no changes");
    }
}
