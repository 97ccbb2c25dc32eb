/*
 * Stand-in for Google Play services (analytics), which the registry does not serve: each builder
 * gives the hit's fields as a map for Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    private static Map<String, String> newHit(String hitType) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        // The real builders key each hit by Measurement Protocol parameters, such as &t for the
        // hit type and &ec, &ea and &el for an event's category, action and label. These plain
        // names appear only in the Tracker.send log line.
        hit.put("hitType", hitType);
        return hit;
    }

    private static void putIfSet(Map<String, String> hit, String key, String value) {
        if (value != null) {
            hit.put(key, value);
        }
    }

    public static class AppViewBuilder {
        public Map<String, String> build() {
            return newHit("screenview");
        }
    }

    public static class EventBuilder {
        private final String category;
        private final String action;
        private String label;

        public EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = newHit("event");
            putIfSet(hit, "category", category);
            putIfSet(hit, "action", action);
            putIfSet(hit, "label", label);
            return hit;
        }
    }

    public static class ExceptionBuilder {
        private String description;

        public ExceptionBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = newHit("exception");
            putIfSet(hit, "description", description);
            return hit;
        }
    }
}
