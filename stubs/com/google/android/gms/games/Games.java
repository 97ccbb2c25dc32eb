/*
 * Stand-in for Google Play services (Play Games), which the registry does not serve. A plain
 * local stand-in for the Play Games server: achievements, steps, scores and saved games are kept
 * in this process's memory, and the screens of the real app are plain intents.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Api API = new Api("Games.API");

    public static final Achievements Achievements = new LocalAchievements();
    public static final Leaderboards Leaderboards = new LocalLeaderboards();
    public static final Snapshots Snapshots = new LocalSnapshots();

    static final String TAG = "PlayGames";

    private Games() {
    }

    /**
     * Like the real services, a call on a client that is not connected with the games API is a
     * programming error.
     */
    static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected with Games.API");
        }
    }
}
