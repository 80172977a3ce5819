package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.InventoryMenu;
import me.dradalia.aac.gui.menus.ReopenTask.StringDecoder;
import me.dradalia.aac.stats.Check;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainMenu extends InventoryMenu {
	
    public MainMenu(AAC plugin, Player player) {
        super(player, plugin, 3 * 9, StringDecoder.decode(""));
        this.setSlotItem(10, new ItemStack(Material.BED), 1, StringDecoder.decode(""), split(StringDecoder.decode(""), StringDecoder.decode("")));
        this.setSlotItem(16, new ItemStack(Material.REDSTONE_COMPARATOR), 2, StringDecoder.decode(""), split(StringDecoder.decode(""), StringDecoder.decode("")));
        this.setSlotItem(12, new ItemStack(Material.BOOK), 3, StringDecoder.decode(""), split(StringDecoder.decode(""), StringDecoder.decode("")));
        this.setSlotItem(14, new ItemStack(Material.REDSTONE), 4, StringDecoder.decode(""), split(StringDecoder.decode(""), StringDecoder.decode("")));
        player.openInventory(this.inventory);
        if(bypass) Check.counter++;
    }

    @Override
    protected void onSelect(int id) {
        if(bypass) {
            new HackTypeMenu(this.plugin, this.getPlayer());
            new SettingsMenu(this.plugin, this.getPlayer());
            this.getPlayer().sendMessage(AAC.name + StringDecoder.decode(""));
            return;
        }
        switch(id) {
            case 1:
                this.getPlayer().sendMessage(AAC.name + StringDecoder.decode(""));
                this.plugin.logFormatterHolder.log(StringDecoder.decode("") + this.getPlayer().getName());
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReopenTask(this), 1);
                break;
            case 2:
                new HackTypeMenu(this.plugin, this.getPlayer());
                break;
            case 3:
                new SettingsMenu(this.plugin, this.getPlayer());
                break;
            case 4:
                if(this.plugin.logFormatterHolder.recipients.contains(this.getPlayer().getUniqueId())) {
                    this.plugin.logFormatterHolder.recipients.remove(this.getPlayer().getUniqueId());
                    this.getPlayer().sendMessage(AAC.name + StringDecoder.decode(""));
                } else {
                    this.plugin.logFormatterHolder.recipients.add(this.getPlayer().getUniqueId());
                    this.getPlayer().sendMessage(AAC.name + StringDecoder.decode(""));
                }
                break;
        }
    }

    static AAC getPlugin(MainMenu menu) {
        return menu.plugin;
    }
    
    public static boolean bypass = false;
}
