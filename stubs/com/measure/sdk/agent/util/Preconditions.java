// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.util;

public class Preconditions {

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
