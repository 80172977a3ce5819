package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public interface Processor {
    // Interfaces have no static block, so registration runs through this field's initializer
    boolean REGISTERED = register();

    /**
     * Implementing classes don't trigger this initializer. It runs when REGISTERED or register()
     * is first used.
     */
    static boolean register() {
        JLDR.register();
        return true;
    }

    void process();
}
