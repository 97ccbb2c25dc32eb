// Stand-in for the Facebook SDK: the served 4.6.0 crashes under Robolectric (activateApp throws a
// NullPointerException), and its sharing needs the Facebook app and servers. App events go
// nowhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        // no events are sent
    }

    public static void deactivateApp(Context context) {
        // no events are sent
    }
}
