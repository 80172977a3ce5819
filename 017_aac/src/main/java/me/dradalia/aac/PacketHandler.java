/*
 * Callback contract for handling a packet passed as a plain Object.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public interface PacketHandler {

    /**
     * Initializing this constant runs loadNatives when the interface initializes.
     */
    boolean LOADED = loadNatives();

    static boolean loadNatives() {
        JLDR.register();
        return true;
    }

    void handle(Object packet);

}
