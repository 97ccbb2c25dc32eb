/*
 * Inserts country-specific local levels into an already built quiz game. Level content comes from
 * the questions_local raw resource, keyed by id. A string array chosen by the real country code,
 * falling back to the US array, lists each level's id, name and target index. Each listed level
 * becomes a classic-mode QuizLevel whose unlock threshold is computed from its index and a
 * mode-dependent handicap, and is added to the game at that index.
 */
package com.ObvoZo.LogoQuiz.game.modifier;

import android.content.Context;

import com.ObvoZo.LogoQuiz.R;
import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.definition.LevelDefinition;
import com.ObvoZo.LogoQuiz.quizbase.game.GameMode;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizGame;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.game.modifier.GameModifier;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogosClassicGameModifier implements GameModifier {
    private static final String DEFAULT_LEVELS_CONFIG = "localLevels_US";

    @Override
    public void modifyGame(Context ctx, QuizGame game) {
        Logger.log("LogosClassicGameModifier: will change your game! :p");

        List<LevelDefinition> localLevels = GameState.getDefinitionReader().read(ctx, R.raw.questions_local);

        // Twice the level count exceeds the count divided by the default load factor, so the map
        // never resizes; keys are definition ids as strings, matching the String.valueOf lookup
        // below.
        Map<String, LevelDefinition> localLevelsMap = new HashMap<String, LevelDefinition>(localLevels.size() * 2);
        for (LevelDefinition ld : localLevels) {
            localLevelsMap.put(ld.getId(), ld);
        }

        // reversed so that each insertion at its index keeps earlier indices valid
        List<LocalLevelMeta> localLevelMetaList = getLocalLevelMetaList(ctx);
        Collections.reverse(localLevelMetaList);

        int handicap;
        // Classic games use the base handicap and any other mode the expert one; the chosen value
        // feeds every local level's threshold.
        if (game.getGameMode().isClassic()) {
            handicap = Constants.BASE_ANSWERS_HANDICAP;
        } else {
            handicap = Constants.EXPERT_ANSWERS_HANDICAP;
        }

        for (LocalLevelMeta llm : localLevelMetaList) {
            // Every id in the meta array must have a definition in questions_local, matched as a
            // string.
            LevelDefinition levelDef = localLevelsMap.get(String.valueOf(llm.id));
            // Levels are always tagged CLASSIC whatever the game's mode; only the threshold
            // reflects the mode.
            QuizLevel level = new QuizLevel(llm.id, llm.name, QuizGame.calculateThreshold(llm.index, handicap),
                    GameMode.CLASSIC, levelDef.getCustomBackground(), levelDef.getQuestions());
            // Example: metas listed at indices 2 then 5 are added here 5 first, then 2.
            game.addLevel(llm.index, level);
        }
    }

    /**
     * Reads the chosen string array and parses each entry into a LocalLevelMeta, keeping the array
     * order.
     */
    private List<LocalLevelMeta> getLocalLevelMetaList(Context ctx) {
        List<LocalLevelMeta> metaList = new ArrayList<LocalLevelMeta>();
        String[] localLevels = ctx.getResources().getStringArray(getLevelSourceResId(ctx));
        for (String levelLine : localLevels) {
            metaList.add(new LocalLevelMeta(levelLine));
        }
        return metaList;
    }

    /**
     * Looks up the array named localLevels_ plus the real country code, such as localLevels_DE; an
     * id of zero or less means no such array, so the US default is used.
     */
    private int getLevelSourceResId(Context ctx) {
        String config = "localLevels_" + GameState.getRealCountryCode();
        int resId = Utils.getResourceByName(ctx, config, "array");
        if (resId > 0) {
            Logger.log("Loading local levels from %s", config);
        } else {
            Logger.log("Loading local levels from default %s", DEFAULT_LEVELS_CONFIG);
            resId = Utils.getResourceByName(ctx, DEFAULT_LEVELS_CONFIG, "array");
        }

        return resId;
    }
}
