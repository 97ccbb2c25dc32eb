// Stand-in for the Facebook SDK: the served 4.6.0 crashes under Robolectric (activateApp throws a
// NullPointerException), and its sharing needs the Facebook app and servers. Nothing needs
// initializing here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // nothing to initialize
    }
}
