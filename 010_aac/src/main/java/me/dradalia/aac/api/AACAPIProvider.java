/*
 * Static access to the API held in AAC.api, where isAPILoaded reports whether that field is set.
 */
package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

public final class AACAPIProvider {

    private AACAPIProvider() {
        throw new AssertionError();
    }

    public static AACAPI getAPI() {
        return AAC.api;
    }

    public static boolean isAPILoaded() {
        return AAC.api != null;
    }
}
