package me.dradalia.aac;

// A state string the task reads; it stays unset. No file holds this class; written from its callers.
final class ControlToken {
    private static String token;

    private ControlToken() {
    }

    static String value() {
        return token;
    }
}
