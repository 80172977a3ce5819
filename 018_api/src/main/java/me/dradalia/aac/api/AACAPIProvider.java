package me.dradalia.aac.api;

/**
 * API Provider. Gives access to the AAC API.
 */
public class AACAPIProvider {
    private AACAPIProvider() {
        // Throwing stops even reflective construction from producing an instance, so the class is
        // reachable only through its static methods.
        throw new AssertionError();
    }

    /**
     * Gets the AACAPI implementation.
     *
     * @return the AAC api
     */
    public static AACAPI getAPI() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    /**
     * Tells whether AACAPI is loaded
     *
     * @return whether the AAC API is loaded
     */
    public static boolean isAPILoaded() {
        // isAPILoaded throws too, so it cannot act as a guard before getAPI.
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }
}
