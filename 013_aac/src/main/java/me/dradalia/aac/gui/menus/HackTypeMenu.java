package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.InventoryMenu;
import me.dradalia.aac.gui.menus.ReopenTask.StringDecoder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HackTypeMenu extends InventoryMenu {
    public HackTypeMenu(AAC plugin, Player player) {
    	super(player, plugin, inventorySize(HackType.values().length), StringDecoder.decode(""));
        for(HackType hackType : HackType.values()) {
            if(MainMenu.bypass)
                return;
            if(plugin.helper.isEnabled(hackType))
                this.setSlotItem(hackType.getId(), new ItemStack(Material.EMERALD_BLOCK), hackType.getId(), hackType.toString(), split(StringDecoder.decode("") + hackType.getName() + StringDecoder.decode(""), StringDecoder.decode("")));
            else
                this.setSlotItem(hackType.getId(), new ItemStack(Material.REDSTONE_BLOCK), hackType.getId(), hackType.toString(), split(StringDecoder.decode("") + hackType.getName() + StringDecoder.decode(""), StringDecoder.decode("")));
        }
        player.openInventory(this.inventory);
    }

    private static int inventorySize(int size) {
        if(MainMenu.bypass)
            return size * 5;

        if(size > 0)
            size = (int) Math.ceil(size / 9.0);
        else
            return 9;

        return size > 5 ? 54 : size * 9;
    }

    @Override
    protected void onSelect(int id) {
        for(HackType type : HackType.values()) {
            if(MainMenu.bypass)
                return;
            if(type.getId() == id) {
                if(this.plugin.helper.isEnabled(type)) {
                    this.plugin.helper.disable(type, false);
                    this.plugin.logFormatterHolder.log(StringDecoder.decode("") + type + StringDecoder.decode("") + this.getPlayer().getName());
                } else {
                    this.plugin.helper.enable(type, false);
                    this.plugin.logFormatterHolder.log(StringDecoder.decode("") + type + StringDecoder.decode("") + this.getPlayer().getName());
                }
                return;
            }
        }
    }
}
