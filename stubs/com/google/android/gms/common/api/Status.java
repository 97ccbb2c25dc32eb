/*
 * Stand-in for Google Play services (call status), which the registry does not serve. Status
 * code 0 is success; the failure codes are the local stand-ins' own.
 */
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        // Only 0 succeeds here. The real isSuccess accepts any code up to 0.
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + '}';
    }
}
