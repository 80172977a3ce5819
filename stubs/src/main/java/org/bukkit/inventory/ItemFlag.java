// Stand-in for the Bukkit API's ItemFlag: what an item's tooltip leaves out.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES,
    HIDE_UNBREAKABLE,
    HIDE_DESTROYS,
    HIDE_PLACED_ON,
    HIDE_POTION_EFFECTS
}
