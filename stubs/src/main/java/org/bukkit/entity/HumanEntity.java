// Stand-in for the Bukkit API's HumanEntity interface.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Inventory;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public interface HumanEntity extends LivingEntity, CommandSender {
    GameMode getGameMode();

    void setGameMode(GameMode mode);

    ItemStack getItemInHand();

    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
