/*
 * Shows one button per HackType, placed in the slot equal to its id. An emerald block marks an
 * enabled type and a redstone block a disabled one. The same id is stored as the button's
 * enchantment level. onSelect matches that level back to a type and toggles it through
 * hackManager, logging the type with the player's name.
 */
package me.dradalia.aac.gui.hacks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.InventoryMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HackTypeMenu extends InventoryMenu {

    public HackTypeMenu(AAC plugin, Player p) {
        super(p, plugin, getInventorySize(HackType.values().length), b$d.g(""));

        for (HackType hackType : HackType.values()) {
            // Every id must be a valid slot below the size computed from the number of types.
            if (plugin.hackManager.isEnabled(hackType))
                setButton(hackType.getId(), new ItemStack(Material.EMERALD_BLOCK), hackType.getId(), hackType.toString(), splitLore(b$d.g("") + hackType.getName() + b$d.g(""), b$d.g("")));
            else
                setButton(hackType.getId(), new ItemStack(Material.REDSTONE_BLOCK), hackType.getId(), hackType.toString(), splitLore(b$d.g("") + hackType.getName() + b$d.g(""), b$d.g("")));
        }

        p.openInventory(inventory);
    }

    /**
     * Rounds up to whole rows of nine and caps the result at six rows. For example, 10 types give
     * ceil(10/9)=2, so 18 slots, and 50 types give 6, so 54 slots. A count of zero or less still
     * yields 9.
     */
    private static int getInventorySize(int p) {
        if (p > 0) {
            int ceil = (int) Math.ceil(p / 9.0D);

            return ceil > 5 ? 54 : ceil * 9;

        } else {
            return 9;
        }
    }

    @Override
    protected void onSelect(final int id) {
        // A linear scan that stops at the first matching id. An id that matches no type does
        // nothing.
        for (HackType hackType : HackType.values())
            if (hackType.getId() == id) {
                if (plugin.hackManager.isEnabled(hackType)) {
                    plugin.hackManager.disable(hackType, false);
                    plugin.handler.log(b$d.g("") + hackType + b$d.g("") + getPlayer().getName());
                    return;
                } else {
                    plugin.hackManager.enable(hackType, false);
                    plugin.handler.log(b$d.g("") + hackType + b$d.g("") + getPlayer().getName());
                    return;
                }
            }

    }
}
