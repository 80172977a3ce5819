/*
 * Static guards that throw unchecked exceptions when a condition fails. checkNotNull returns its
 * argument so it can be used inline.
 */
package me.dradalia.aac.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        // The message names the value, for example "player" becomes "player cannot be null".
        if (reference == null) throw new NullPointerException(message + " cannot be null");
        return reference;
    }

    public static void checkSupported(boolean b, String message) {
        if (!b) throw new UnsupportedOperationException(message);
    }

    public static void checkState(boolean b, String message, Object... objects) {
        if (!b) {
            // The message is formatted only when the check fails.
            throw new IllegalStateException(String.format(message, objects));
        }
    }
}
