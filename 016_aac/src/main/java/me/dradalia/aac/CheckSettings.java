package me.dradalia.aac;

// A state string the click check reads; it stays unset. No file holds this class; written from its callers.
final class CheckSettings {
    private static String setting;

    private CheckSettings() {
    }

    static String getSetting() {
        return setting;
    }
}
