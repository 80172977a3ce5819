// Stand-in for the Bukkit API's InventoryEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryEvent extends Event {
    private final Inventory inventory;

    protected InventoryEvent(Inventory inventory) {
        super();
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
