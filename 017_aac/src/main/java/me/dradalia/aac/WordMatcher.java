package me.dradalia.aac;

/**
 * Whether two chat messages count as the same. Written from its callers; no part holds this class.
 */
final class WordMatcher {
    private WordMatcher() {
    }

    /** The same text, ignoring case and surrounding blanks. */
    static boolean matches(String first, String second) {
        return first.trim().equalsIgnoreCase(second.trim());
    }
}
