// Stand-in for the Bukkit API's InventoryView: the inventory a player has open.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract InventoryType getType();
}
