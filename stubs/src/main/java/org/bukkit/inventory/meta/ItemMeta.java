// Stand-in for the Bukkit API's ItemMeta interface.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
