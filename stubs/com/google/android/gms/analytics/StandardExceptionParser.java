// Stand-in for the Google Analytics exception parser: describes an exception by its thread, type,
// message and the frame it was thrown from.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> packages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        // Always the top frame; the real parser prefers one from the given packages.
        return throwable.getClass().getSimpleName() + " (@" + (trace.length > 0 ? trace[0] : "?")
                + ") {" + threadName + "}: " + throwable.getMessage();
    }
}
