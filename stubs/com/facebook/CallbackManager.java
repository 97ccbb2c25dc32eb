// Stand-in for the Facebook SDK: the served 4.6.0 crashes under Robolectric (activateApp throws a
// NullPointerException), and its sharing needs the Facebook app and servers. A plain token
// that a dialog's callback is registered with.
package com.facebook;

/**
 * This lacks `onActivityResult`, which the SDK's `CallbackManager` declares.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
