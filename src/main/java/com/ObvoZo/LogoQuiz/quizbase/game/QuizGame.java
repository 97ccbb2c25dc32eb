/*
 * Builds every quiz level for one game mode from level definitions and gives each an unlock
 * threshold from its position and the mode's handicap. It then optionally lets a GameModifier,
 * whose class is named by a string, adjust the finished game. Levels are kept both in an ordered
 * list and in a map by id, with a running question total. All three are updated together only in
 * addLevel.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.definition.LevelDefinition;
import com.ObvoZo.LogoQuiz.quizbase.game.modifier.GameModifier;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuizGame implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<QuizLevel> levels = new ArrayList<>();
    private final HashMap<Integer, QuizLevel> levelsMap = new HashMap<>();
    private final GameMode gameMode;
    private int questionsCount = 0;

    public QuizGame(Context context, List<LevelDefinition> levelDefinitionsList, GameMode gameMode, String gameModifierClass) {
        this.gameMode = gameMode;
        // Expert mode uses its own handicap; the product is truncated to int.
        int answersHandicap = (int) ((gameMode.isClassic() ? Constants.BASE_ANSWERS_HANDICAP : Constants.EXPERT_ANSWERS_HANDICAP) * Constants.LEVEL_THRESHOLD_MODIFIER);

        for (int levelIndex = 0; levelIndex < levelDefinitionsList.size(); levelIndex++) {
            LevelDefinition levelDefinition = levelDefinitionsList.get(levelIndex);

            // The level's position in the definition list sets how many answers unlock it, and
            // that position also becomes its id.
            int unlockThreshold = calculateThreshold(levelIndex, answersHandicap);
            QuizLevel level = new QuizLevel(levelIndex, levelDefinition.getId(), unlockThreshold, gameMode,
                    levelDefinition.getCustomBackground(), levelDefinition.getQuestions());
            addLevel(level);
        }
        // Runs only after every level has been added, so the modifier sees the whole game. A null
        // result means no modifier is applied.
        GameModifier gameModifier = createGameModifier(gameModifierClass);
        if (gameModifier != null) {
            gameModifier.modifyGame(context, this);
        }
    }

    /**
     * Uses the level's id as its list position, so ids must run 0, 1, 2… in the order they are
     * added. An id above the current list size makes List.add throw IndexOutOfBoundsException.
     */
    public void addLevel(QuizLevel l) {
        addLevel(l.getId(), l);
    }

    /**
     * Inserting at a position shifts later levels along the list, while the map and question count
     * grow as well.
     */
    public void addLevel(int position, QuizLevel l) {
        levels.add(position, l);
        levelsMap.put(l.getId() , l);
        questionsCount += l.getQuestionsCount();
    }

    /**
     * Builds a fresh list on each call, with questions in level order and then question order.
     */
    public List<QuizQuestion> getQuestions() {
        List<QuizQuestion> questions = new ArrayList<>();
        for (QuizLevel l : levels) {
            questions.addAll(l.getQuestions());
        }
        return questions;
    }

    /**
     * Creates a game with no levels and a question count of 0.
     */
    public QuizGame(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Any failure, such as an unknown or null class name, a cast error, or a class lacking a
     * usable no-arg constructor, is logged and gives null, and the game goes on unmodified.
     */
    private GameModifier createGameModifier(String modifierClass) {
        GameModifier modifier = null;
        try {
            Class<?> modifierType = Class.forName(modifierClass);
            modifier = (GameModifier) modifierType.newInstance();
        } catch (Exception e) {
            Logger.log("Cannot create gameModifier instance", e);
        }
        return modifier;
    }

    /**
     * For example, with LEVEL_SIZE 10, a modifier of 1.0 and a handicap of 3, index 2 gives
     * (int)(20.0) - 3 = 17. Index 0 always gives minus the handicap.
     */
    public static int calculateThreshold(int levelIndex, int answersHandicap) {
        return (int) (Constants.LEVEL_SIZE * levelIndex * Constants.LEVEL_THRESHOLD_MODIFIER) - answersHandicap;
    }

    public List<QuizLevel> getLevels() {
        return levels;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    /**
     * Returns null when no level has this id.
     */
    public QuizLevel getLevel(int id) {
        return levelsMap.get(id);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

}
