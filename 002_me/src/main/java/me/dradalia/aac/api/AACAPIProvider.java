/*
 * Returns the API instance held in the static AAC.api field to callers.
 */
package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

public class AACAPIProvider {
    public static AACAPI getAPI() {
        return AAC.api;
    }
}
