package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public interface PairConsumer {
    boolean initialized = initialize();

    static boolean initialize() {
        JLDR.register();
        return true;
    }

    void accept(final Object first, final Object second);
}
