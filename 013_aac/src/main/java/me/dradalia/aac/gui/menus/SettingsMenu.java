package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.InventoryMenu;
import me.dradalia.aac.gui.menus.ReopenTask.StringDecoder;

import org.bukkit.entity.Player;

// The settings menu the main menu opens. No file holds its items, so it opens with none.
public class SettingsMenu extends InventoryMenu {
    public SettingsMenu(AAC plugin, Player player) {
        super(player, plugin, 9, StringDecoder.decode(""));
        player.openInventory(this.inventory);
    }

    @Override
    protected void onSelect(int id) {
    }
}
