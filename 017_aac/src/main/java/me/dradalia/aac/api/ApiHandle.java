package me.dradalia.aac.api;

import net.dradalia.jnic.internal.JLDR;

public interface ApiHandle {
    /**
     * Interface fields are static final, so initializing this one calls registered() and loads the
     * native code.
     */
    boolean registered = registered();

    /**
     * @return The count
     */
    int getCount();

    static boolean registered() {
        JLDR.register(); // Load native code
        return true;
    }
}
