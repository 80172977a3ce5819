package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public class KeyStore {
    private static int[] keys;

    static {
        JLDR.register();
        if (getKeys() == null) {
            setKeys(new int[5]);
        }
    }

    public static void setKeys(int[] keys) {
        KeyStore.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }
}
