// Stand-in for the Facebook SDK: the served 4.6.0 crashes under Robolectric (activateApp throws a
// NullPointerException), and its sharing needs the Facebook app and servers.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(Exception error);
}
