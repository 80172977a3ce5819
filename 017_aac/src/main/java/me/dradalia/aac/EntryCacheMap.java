/*
 * Extends the raw Map contract with a DelayedEntry getter and setter and an entry iterator;
 * initializing its constant field runs JLDR.register().
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

interface EntryCacheMap extends Map {
    boolean libraryReady = registerLibrary();

    static boolean registerLibrary() {
        JLDR.register();
        return true;
    }

    DelayedEntry getEntries();

    void setEntries(DelayedEntry entries);

    Iterator entryIterator();
}
