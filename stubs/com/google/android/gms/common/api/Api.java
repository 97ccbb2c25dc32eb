/*
 * Stand-in for Google Play services (an API a client can be built with), which the registry
 * does not serve.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
