/*
 * Stand-in for Google Play services (API call result), which the registry does not serve.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
