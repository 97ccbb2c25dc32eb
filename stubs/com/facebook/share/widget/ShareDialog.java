// Stand-in for the Facebook SDK: the served 4.6.0 crashes under Robolectric (activateApp throws a
// NullPointerException), and its sharing needs the Facebook app and servers. Here the
// dialog is a plain ACTION_SEND intent, started for result under the registered request code;
// the result reaches the activity's onActivityResult, and no callback is called.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    /** The intent extra holding the link preview's image URL, as a string. */
    public static final String EXTRA_IMAGE_URL = "com.facebook.share.IMAGE_URL";

    private static final int DEFAULT_REQUEST_CODE = 1;

    private final Activity activity;
    private int requestCode = DEFAULT_REQUEST_CODE;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback,
                                 int requestCode) {
        // Only the request code is kept; the SDK also registers the callback with the manager.
        this.requestCode = requestCode;
    }

    /**
     * The title is the subject; the text is the description, then the URL on a line of its own;
     * the image URL, when set, is in EXTRA_IMAGE_URL.
     */
    public void show(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        if (content.getContentDescription() != null) {
            text.append(content.getContentDescription());
        }
        if (content.getContentUrl() != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(content.getContentUrl());
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (content.getImageUrl() != null) {
            intent.putExtra(EXTRA_IMAGE_URL, content.getImageUrl().toString());
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
