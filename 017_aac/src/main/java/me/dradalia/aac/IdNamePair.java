/*
 * Pairs a UUID with a name. Both are set once in the constructor, with no checks, and are only
 * read afterwards, so either may be null.
 */
package me.dradalia.aac;

import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

public class IdNamePair {
    private UUID uuid;
    private String name;

    static {
        JLDR.register();
    }

    public IdNamePair(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /**
     * @return the UUID
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
}
