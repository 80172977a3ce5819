// Stand-in for the Bukkit API's InventoryHolder interface.
package org.bukkit.inventory;

public interface InventoryHolder {
}
