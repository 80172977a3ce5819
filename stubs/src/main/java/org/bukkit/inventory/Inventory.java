// Stand-in for the Bukkit API's Inventory interface.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryHolder getHolder();

    InventoryType getType();

    String getName();

    void setItem(int index, ItemStack item);

    ItemStack getItem(int index);

    int getSize();
}
