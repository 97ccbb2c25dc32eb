/*
 * Stand-in for Google Play services (Play Games achievements), which the registry does not
 * serve: unlocked achievements and steps are kept in memory for this process, and every report
 * is logged.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LocalAchievements implements Achievements {
    static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    private static final Set<String> unlocked = new HashSet<String>();
    private static final Map<String, Integer> steps = new HashMap<String, Integer>();

    @Override
    public void unlock(GoogleApiClient client, String achievementId) {
        Games.checkConnected(client);
        synchronized (unlocked) {
            unlocked.add(achievementId);
        }
        Log.i(Games.TAG, "achievement unlocked: " + achievementId);
    }

    @Override
    public void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
        Games.checkConnected(client);
        int current;
        synchronized (steps) {
            Integer old = steps.get(achievementId);
            // Unlike the real services, which unlock an incremental achievement once its steps
            // reach its total, this stub only keeps the highest count and never adds the
            // achievement to the unlocked set.
            current = old == null ? numSteps : Math.max(old, numSteps);
            steps.put(achievementId, current);
        }
        Log.i(Games.TAG, "achievement steps: " + achievementId + " = " + current);
    }

    @Override
    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.checkConnected(client);
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }
}
