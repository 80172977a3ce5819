package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

import net.dradalia.jnic.internal.JLDR;

public final class AACAPIProvider {
    static {
        // Runs once, on first class initialization, before any method here can be called.
        JLDR.register();
    }

    private AACAPIProvider() {
        // Throws even if reached through reflection, so this class is never instantiated.
        throw new AssertionError();
    }

    /**
     * Gets the loaded API instance.
     *
     * @return The API instance. Note: can be null so be careful when using this method!
     */
    public static AACAPI getAPI() {
        return AAC.apiInstance;
    }

    /**
     * Checks whether or not the API implementation has been loaded or not.
     *
     * @return Whether the api implementation is loaded.
     */
    public static boolean isAPILoaded() {
        return AAC.apiInstance != null;
    }

}
