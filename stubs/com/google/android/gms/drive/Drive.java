/*
 * Stand-in for Google Play services (Drive), which the registry does not serve. Play Games
 * keeps saved games in the Drive app folder, so a client opens snapshots only when built with
 * this API.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;

public final class Drive {
    public static final Api API = new Api("Drive.API");

    private Drive() {
    }
}
