/*
 * Menu action that runs the inherited click handling and then closes the clicking player's open
 * inventory.
 */
package me.dradalia.aac;

import org.bukkit.entity.Player;

public class CloseInventoryMenu extends DelayedPlayerCheck {
    public CloseInventoryMenu() {
        super(null);
    }

    @Override
    public void onClick(Player player) {
        super.onClick(player);
        // Close inventory
        player.closeInventory();
    }
}
