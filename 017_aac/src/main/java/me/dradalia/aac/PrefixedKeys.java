/*
 * Holds seven fixed digit strings, each returned by its own getter after the constructor has put a
 * caller-given prefix in front.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public class PrefixedKeys {
    /**
     * These initial values are assigned before the constructor body runs, so each instance adds
     * the prefix to them exactly once.
     */
    private String key55802832 = "55802832", key1246324 = "1246324", key889011 = "889011", key4898026 = "4898026", key2543217 = "2543217";

    static {
        JLDR.register();
    }

    public String getKey55802832() {
        return key55802832;
    }

    public String getKey1246324() {
        return key1246324;
    }

    public String getKey889011() {
        return key889011;
    }

    public String getKey4898026() {
        return key4898026;
    }

    public String getKey2543217() {
        return key2543217;
    }

    private String woosh2 = "229416", woosh3 = "19590";

    public String getWoosh2() {
        return woosh2;
    }

    public String getWoosh3() {
        return woosh3;
    }

    // Puts the given prefix in front of every key
    public PrefixedKeys(String prefix) {
        // With prefix "a" this becomes "a2543217"; a null prefix becomes the text "null" through
        // string concatenation.
        key2543217 = prefix + key2543217 + "";
        key55802832 = prefix + key55802832 + "";
        key1246324 = prefix + key1246324 + "";
        key889011 = prefix + key889011 + "";
        key4898026 = prefix + key4898026 + "";
        woosh2 = prefix + woosh2 + "";
        woosh3 = prefix + woosh3 + "";
    }
}
