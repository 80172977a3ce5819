// Stand-in for the Bukkit API's SkullMeta: the meta of a head item, with the name of the player whose head it is.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private String owner;

    public String getOwner() {
        return owner;
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }
}
