// Stand-in for the Google Analytics hit builders: each builds the hit as a map of named fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private static Map<String, String> hit(String type) {
        Map<String, String> fields = new HashMap<>();
        fields.put("type", type);
        return fields;
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> fields = hit("screenview");

        /** build */
        public Map<String, String> a() {
            return fields;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> fields = hit("event");

        /** setCategory */
        public EventBuilder a(String category) {
            fields.put("category", category);
            return this;
        }

        /** setAction */
        public EventBuilder b(String action) {
            fields.put("action", action);
            return this;
        }

        /** setLabel */
        public EventBuilder c(String label) {
            fields.put("label", label);
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return fields;
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> fields = hit("exception");

        /** setDescription */
        public ExceptionBuilder a(String description) {
            fields.put("description", description);
            return this;
        }

        /** setFatal */
        public ExceptionBuilder a(boolean fatal) {
            fields.put("fatal", String.valueOf(fatal));
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return fields;
        }
    }
}
