/*
 * Read-only view over the key/value strings parsed from a cloud save. It turns the global counters
 * into ints and the per-question entries into state and solution DTOs. Every counter getter goes
 * through one parser that falls back to 0 when a key is absent or its value is not an integer.
 * SavedGamesUtils uses these key constants to write the save, so renaming one means saves written
 * under the old key are no longer found.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.savedgames;

import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionSolutionDto;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionStateDto;

import java.util.Map;

public class SavedGame {
    public static final String TOTAL_COMPLETED_QUESTIONS = "totalCompletedQuestions";
    public static final String TRIES = "tries";
    public static final String PERFECT_TRIES = "perfectTries";
    public static final String HINTS_AVAILABLE = "hintsAvailable";
    public static final String HINTS_USED = "hintsUsed";
    /**
     * The stored key is "scoreProgress" rather than the constant's name, and
     * getScoreProgressForNextHint reads it under that key.
     */
    public static final String HINTS_PROGRESS = "scoreProgress";
    private final Map<String, String> map;

    public SavedGame(Map<String, String> map) {
        this.map = map;
    }

    /**
     * Returns def when the key is missing or Integer.valueOf rejects the value; for example "12"
     * gives 12, and "abc" gives def.
     */
    private int getIntOrDefault(String key, int def) {
        String val = map.get(key);
        if (val != null) {
            try {
                def = Integer.valueOf(val);
            } catch (Exception e) {
                // keep default
            }
        }
        return def;
    }

    public int getTries() {
        return getIntOrDefault(TRIES, 0);
    }

    public int getPerfectTries() {
        return getIntOrDefault(PERFECT_TRIES, 0);
    }

    public int getHintsAvailable() {
        return getIntOrDefault(HINTS_AVAILABLE, 0);
    }

    public int getHintsUsed() {
        return getIntOrDefault(HINTS_USED, 0);
    }

    public int getScoreProgressForNextHint() {
        return getIntOrDefault(HINTS_PROGRESS, 0);
    }

    /**
     * A save counts as empty when its completed-question count is missing, unparsable, zero or
     * negative.
     */
    public boolean isEmpty() {
        return getIntOrDefault(TOTAL_COMPLETED_QUESTIONS, 0) <= 0;
    }

    public int getTotalCompletedQuestions() {
        return getIntOrDefault(TOTAL_COMPLETED_QUESTIONS, 0);
    }

    /**
     * True only when the save is strictly ahead; for example, a save of 10 against a current 10
     * gives false, and 11 against 10 gives true.
     */
    public boolean hasMoreProgress(int currentProgress) {
        return getTotalCompletedQuestions() > currentProgress;
    }

    /**
     * A question with no entry in the save starts from the DTO's default new state instead of
     * failing.
     */
    public QuestionSolutionDto getSolutionDto(QuizQuestion question) {
        String key = QuestionSolutionDto.getQuestionKey(question);
        String value = map.get(key);
        return value == null ? QuestionSolutionDto.defaultNewState() : QuestionSolutionDto.decodeState(value);
    }

    public QuestionStateDto getStateDto(QuizQuestion question) {
        String key = QuestionStateDto.getQuestionKey(question);
        String value = map.get(key);
        return value == null ? QuestionStateDto.defaultNewState() : QuestionStateDto.decodeState(value);
    }

    @Override
    public String toString() {
        return "SavedGame{" +
                "map=" + map +
                '}';
    }
}
