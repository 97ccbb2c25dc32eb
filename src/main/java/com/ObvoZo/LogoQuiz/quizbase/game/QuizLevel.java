/*
 * Represents one level: it builds its questions from definitions and answers completion,
 * hint-free, perfect, score and lock queries by scanning those questions' states. The three
 * completion flags latch: once a check succeeds the flag stays true, later calls skip the scan,
 * and it is not cleared even if a question's state is later reset. Lock status compares the
 * level's unlock threshold with the global count of completed questions for its game mode, kept in
 * GameState.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.definition.QuestionDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuizLevel implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean completed = false;
    private boolean completedWithoutHints = false;
    private boolean completedPerfectly = false;

    private final int id;
    private final String levelName;
    private final int unlockThreshold;
    private final GameMode gameMode;
    private final String customBackgroundRes;
    /**
     * Not final and not copied: setQuestions swaps in the caller's list, and the latched flags are
     * not recomputed.
     */
    private List<QuizQuestion> questions = new ArrayList<>();

    public QuizLevel(int id,  String levelName, int unlockThreshold, GameMode gameMode,String customBackgroundRes, List<QuestionDefinition> questionDefinitionList) {
        this.id = id;
        this.levelName = levelName;
        this.unlockThreshold = unlockThreshold;
        this.gameMode = gameMode;
        this.customBackgroundRes = customBackgroundRes;
        // Must run after id is assigned, because each question records this level's id as its
        // level index.
        addQuestion(questionDefinitionList);
    }

    /**
     * Each question's id is its zero-based position in the definition list.
     */
    private void addQuestion(List<QuestionDefinition> questionDefinitionList) {
        for (int questionIndex = 0; questionIndex < questionDefinitionList.size(); questionIndex++) {
            QuestionDefinition questionDefinition = questionDefinitionList.get(questionIndex);
            QuizQuestion question = new QuizQuestion(
                    questionIndex, id,
                    questionDefinition.getImage(), questionDefinition.getAnswer(),
                    questionDefinition.getInfo(), questionDefinition.getDifficulty(),
                    gameMode
            );
            questions.add(question);
        }
    }

    public int getTotalCompleted() {
        int completedCount = 0;
        for (QuizQuestion q : questions) {
            if (q.isCompleted()) {
                completedCount++;
            }
        }
        return completedCount;
    }

    /**
     * Latches true once every question is done; a level with no questions counts as completed at
     * once, since 0 == 0.
     */
    public boolean isCompleted() {
        if (!completed) {
            completed = getTotalCompleted() == getQuestionsCount();
        }
        return completed;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Returns false for an unfinished level. Otherwise it scans for any hint use, logs the first
     * offending question and returns false; only a clean scan sets the latch.
     */
    public boolean isCompletedWithoutHints() {
        if (isCompleted()) {
            if (!completedWithoutHints) {
                for (QuizQuestion q : questions) {
                    if (q.getState().isAnyHintUsed()) {
                        Logger.log("hint was used on " + q.getLevelIndex() + ":" + q.getId());
                        return false;
                    }
                }
                completedWithoutHints = true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern as isCompletedWithoutHints, but it fails on the first question whose state is
     * not perfect.
     */
    public boolean isCompletedPerfectly() {
        if (isCompleted()) {
            if (!completedPerfectly) {
                for (QuizQuestion q : questions) {
                    if (!q.getState().isPerfect()) {
                        Logger.log("botched guess on " + q.getLevelIndex() + ":" + q.getId());
                        return false;
                    }
                }
                completedPerfectly = true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unfinished questions add 0, because QuestionState.getScore returns 0 until completion.
     */
    public int getTotalScore() {
        int total = 0;
        for (QuizQuestion q : questions) {
            QuestionState state = q.getState();
            total += state.getScore();
        }
        return total;
    }

    /**
     * Locked only while answers are still needed and no question here is completed, so finishing
     * any question in it keeps the level open.
     */
    public boolean isLocked() {
        return answeredToUnlock() > 0 && notStarted();
    }

    /**
     * A level counts as custom solely because it has a custom background.
     */
    public boolean isCustomLevel() {
        return hasCustomBackground();
    }

    /**
     * Example: threshold 17 with 12 answered gives 5 more needed; zero or less means the threshold
     * is met.
     */
    public int answeredToUnlock() {
        int answeredQuestions = gameMode.isClassic() ? GameState.getCompletedQuestions() : GameState.getExpertCompletedQuestions();
        return unlockThreshold - answeredQuestions;
    }

    private boolean notStarted() {
        for (QuizQuestion q : questions) {
            if (q.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    public int getQuestionsCount() {
        return questions.size();
    }

    public int getId() {
        return id;
    }

    public List<QuizQuestion> getQuestions() {
        return questions;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setQuestions(List<QuizQuestion> questions) {
        this.questions = questions;
    }

    public String getCustomBackgroundRes() {
        return customBackgroundRes;
    }

    public boolean hasCustomBackground() {
        return customBackgroundRes != null;
    }

    @Override
    public String toString() {
        return "QuizLevel{" +
                "id=" + id +
                ", levelName='" + levelName + '\'' +
                ", unlockThreshold=" + unlockThreshold +
                ", gameMode=" + gameMode +
                ", customBackgroundRes='" + customBackgroundRes + '\'' +
                '}';
    }
}
