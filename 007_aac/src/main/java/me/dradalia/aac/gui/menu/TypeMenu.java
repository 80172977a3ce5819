/*
 * Builds a chest-style menu that places each HackType at the slot equal to its id, then flips that
 * check on or off when its slot is clicked. The constructor sizes the inventory from the number of
 * types, fills the slots from the helper's current state, and opens the menu. Each toggle is
 * broadcast with the clicking player's name.
 */
package me.dradalia.aac.gui.menu;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.InventoryGui;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeMenu extends InventoryGui {

    public TypeMenu(AAC aac, Player player) {
        // The size is fixed here, before any items are placed.
        super(player, aac, inventorySize(HackType.values().length), StringCipher.decrypt(""));

        // Enabled checks are shown as emerald blocks, disabled ones as redstone blocks
        for (HackType type : HackType.values()) {
            if (this.plugin.helper.isEnabled(type))
                setItem(type.getId(), new ItemStack(Material.EMERALD_BLOCK), type.getId(), type.toString(),
                        split(StringCipher.decrypt("") + type.getName() + StringCipher.decrypt(""), StringCipher.decrypt("")));
            else
                setItem(type.getId(), new ItemStack(Material.REDSTONE_BLOCK), type.getId(), type.toString(),
                        split(StringCipher.decrypt("") + type.getName() + StringCipher.decrypt(""), StringCipher.decrypt("")));
        }
        // Opened only after every slot is filled.
        player.openInventory(inventory);
    }

    // Rows of nine slots, at least one row and at most six
    private static int inventorySize(int max) {
        if (max <= 0)
            return 9;
        else {
            // For example, 10 types give ceil(10/9) = 2 rows, so 18 slots.
            int rows = (int) Math.ceil((double) max / (double) 9);
            if (rows > 5)
                return 9 * 6;
            else
                return 9 * rows;
        }
    }

    @Override
    protected void onSlotClick(int slot) {
        for (HackType type : HackType.values()) {
            // Clicks on slots that match no type id do nothing.
            if (type.getId() == slot) {
                if (plugin.helper.isEnabled(type)) {
                    plugin.helper.disableCheck(type, false);
                } else {
                    plugin.helper.enableCheck(type, false);
                }
                plugin.reportLogger.broadcast(StringCipher.decrypt("") + type + StringCipher.decrypt("") + getPlayer().getName());
                // Returning stops the loop, so one click toggles at most one check.
                return;
            }
        }
    }
}
