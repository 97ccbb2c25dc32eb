/*
 * Stand-in for Google Play services (pending call result), which the registry does not serve.
 * The local stand-in services answer at once, so the result is already there when await() is
 * called.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * This returns at once, even on the main thread, where the real await throws.
     */
    public R await() {
        return result;
    }
}
