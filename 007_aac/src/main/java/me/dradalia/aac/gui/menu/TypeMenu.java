package me.dradalia.aac.gui.menu;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.BaseMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeMenu extends BaseMenu {

    public TypeMenu(AAC aac, Player player) {
        super(player, aac, inventorySize(HackType.values().length), MenuText.text(""));

        // Enabled checks are shown as emerald blocks, disabled ones as redstone blocks
        for (HackType type : HackType.values()) {
            if (this.aac.scheduler.isEnabled(type))
                addButton(type.getId(), new ItemStack(Material.EMERALD_BLOCK), type.getId(), type.toString(),
                        formatLore(MenuText.text("") + type.getName() + MenuText.text(""), MenuText.text("")));
            else
                addButton(type.getId(), new ItemStack(Material.REDSTONE_BLOCK), type.getId(), type.toString(),
                        formatLore(MenuText.text("") + type.getName() + MenuText.text(""), MenuText.text("")));
        }
        player.openInventory(inventory);
    }

    // Rows of nine slots, at least one row and at most six
    private static int inventorySize(int max) {
        if (max <= 0)
            return 9;
        else {
            int rows = (int) Math.ceil((double) max / (double) 9);
            if (rows > 5)
                return 9 * 6;
            else
                return 9 * rows;
        }
    }

    @Override
    protected void handleClick(int slot) {
        for (HackType type : HackType.values()) {
            if (type.getId() == slot) {
                if (aac.scheduler.isEnabled(type)) {
                    aac.scheduler.setEnabled(type, false);
                } else {
                    aac.scheduler.update(type, false);
                }
                aac.manager.sendMessage(MenuText.text("") + type + MenuText.text("") + getPlayer().getName());
                return;
            }
        }
    }
}
