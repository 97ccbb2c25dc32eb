/*
 * Stand-in for Google Play services (Play Games leaderboards), which the registry does not
 * serve; Games.Leaderboards is the local implementation.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {
    /**
     * The leaderboard keeps the player's best score; a lower one is ignored.
     */
    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
}
