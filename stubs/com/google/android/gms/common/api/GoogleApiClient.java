/*
 * Stand-in for Google Play services (API client), which the registry does not serve. A plain
 * local stand-in for Play Games sign-in: there is no account and no server, so connect()
 * succeeds at once, calling onConnected before it returns, and the connection-failed listener
 * is never called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ConnectionCallbacks callbacks;
        private final Set<Api> apis = new HashSet<Api>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, apis);
        }
    }

    private final ConnectionCallbacks callbacks;
    private final Set<Api> apis;
    // Read by background tasks (saved games) while the main thread connects and disconnects.
    private volatile boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks, Set<Api> apis) {
        this.callbacks = callbacks;
        this.apis = Collections.unmodifiableSet(new HashSet<Api>(apis));
    }

    public void connect() {
        synchronized (this) {
            if (connected) {
                return;
            }
            connected = true;
        }
        // This runs on the caller's thread. The real client calls it later, on the main thread.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * True while connected with a client built with that API; the stand-in services check it.
     */
    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }
}
