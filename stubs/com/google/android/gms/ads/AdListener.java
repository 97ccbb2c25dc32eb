/*
 * Stand-in for Google Play services (ads), which the registry does not serve. No ad loads here,
 * so AdView never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
