/*
 * Initializing the interface runs start() through its constant, which registers JLDR, and
 * implementors map one Object to another.
 */
package me.dradalia.aac;

public interface Transformer {
    boolean started = start();

    static boolean start() {
        net.dradalia.jnic.internal.JLDR.register();
        return true;
    }

    Object apply(Object o);
}
