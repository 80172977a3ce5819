package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

public final class AACAPIProvider {

    private AACAPIProvider() {
        throw new AssertionError();
    }

    /**
     * Gets the API implementation.
     *
     * @return the API implementation
     */
    public static AACAPI getAPI() {
        return AAC.api;
    }

    /**
     * getAPI returns null until AAC.api is set, so check this first.
     */
    public static boolean isAPILoaded() {
        return AAC.api != null;
    }
}
