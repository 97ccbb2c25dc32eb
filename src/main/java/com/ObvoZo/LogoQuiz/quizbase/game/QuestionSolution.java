/*
 * Three-way verdict on an answer: correct, almost, or wrong.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

public enum QuestionSolution {
	CORRECT,
	ALMOST,
	WRONG;
}
