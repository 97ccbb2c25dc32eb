/*
 * Stand-in for Google Play services (Play Games leaderboards), which the registry does not
 * serve: the best score per leaderboard is kept in memory for this process, and every
 * submission is logged.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Map;

final class LocalLeaderboards implements Leaderboards {
    static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final Map<String, Long> bestScores = new HashMap<String, Long>();

    @Override
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Games.checkConnected(client);
        long best;
        synchronized (bestScores) {
            Long old = bestScores.get(leaderboardId);
            // This always keeps the highest score. A real leaderboard can be set to rank lower
            // scores first.
            best = old == null ? score : Math.max(old, score);
            bestScores.put(leaderboardId, best);
        }
        Log.i(Games.TAG, "score submitted: " + leaderboardId + " = " + score + " (best " + best + ")");
    }

    @Override
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Games.checkConnected(client);
        return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
