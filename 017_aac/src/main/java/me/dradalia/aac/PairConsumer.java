/*
 * A callback that takes two values. Its constant field forces initialize() to run when the
 * interface is initialized, and initialize() always returns true.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public interface PairConsumer<A, B> {
    boolean initialized = initialize();

    static boolean initialize() {
        JLDR.register();
        return true;
    }

    void accept(final A first, final B second);
}
