// Stand-in for the Google Analytics hit builders: each builds the hit as a map of named fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private static Map<String, String> hit(String type) {
        Map<String, String> fields = new HashMap<>();
        // Fields go under plain names such as type and category, unlike Google Analytics, whose
        // builders use parameter keys such as &t and &ec.
        fields.put("type", type);
        return fields;
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> fields = hit("screenview");

        public Map<String, String> build() {
            return fields;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> fields = hit("event");

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return fields;
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> fields = hit("exception");

        public ExceptionBuilder setDescription(String description) {
            fields.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            fields.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> build() {
            return fields;
        }
    }
}
