package me.dradalia.aac;

// A state string the task reads; it stays unset. No file holds this class; written from its callers.
final class ServerSettings {
    private static String token;

    private ServerSettings() {
    }

    static String getToken() {
        return token;
    }
}
