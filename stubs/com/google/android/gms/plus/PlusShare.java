// Stand-in for Google Play services' Google+ share builder: the registry does not serve Play
// services. It builds a plain ACTION_SEND intent addressed to the Google+ app.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    private static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    public static class Builder {
        private CharSequence text;
        private Uri contentUrl;
        private String type;
        private Uri stream;

        public Builder(Context context) {
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Each call replaces the stream here, unlike Play services, which keeps every stream and
         * sends several with ACTION_SEND_MULTIPLE.
         */
        public Builder addStream(Uri stream) {
            this.stream = stream;
            return this;
        }

        /**
         * The content URL goes on a line after the text unless the text already holds it.
         */
        public Intent getIntent() {
            StringBuilder shared = new StringBuilder();
            if (text != null) {
                shared.append(text);
            }
            if (contentUrl != null && shared.indexOf(contentUrl.toString()) < 0) {
                if (shared.length() > 0 && shared.charAt(shared.length() - 1) != '\n') {
                    shared.append('\n');
                }
                shared.append(contentUrl);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(GOOGLE_PLUS_PACKAGE);
            intent.setType(type != null ? type : (stream != null ? "image/*" : "text/plain"));
            intent.putExtra(Intent.EXTRA_TEXT, shared.toString());
            if (stream != null) {
                intent.putExtra(Intent.EXTRA_STREAM, stream);
            }
            return intent;
        }
    }
}
