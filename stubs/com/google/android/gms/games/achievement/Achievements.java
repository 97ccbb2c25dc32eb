/*
 * Stand-in for Google Play services (Play Games achievements), which the registry does not
 * serve; Games.Achievements is the local implementation.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {
    void unlock(GoogleApiClient client, String achievementId);

    /**
     * Raises the achievement's steps to numSteps; a lower number leaves them as they are.
     */
    void setSteps(GoogleApiClient client, String achievementId, int numSteps);

    Intent getAchievementsIntent(GoogleApiClient client);
}
