package me.dradalia.aac.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import me.dradalia.aac.AAC;
import me.dradalia.aac.hooks.Disableable;
import me.dradalia.aac.stats.Check;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class InventoryMenu implements Disableable, Listener {
    protected AAC plugin;
    protected Inventory inventory;
    @Getter
    private Player player;

	public InventoryMenu(Player player, AAC plugin, int size, String title) {
        this.player = player;
        this.plugin = plugin;

        // Make sure nothing's open
        player.closeInventory();

        this.inventory = Bukkit.createInventory(null, size, title);
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
        if(Check.counter != 0) InventoryMenu.openCount++;
    }

    protected void setSlotItem(int id, ItemStack item, int amount, String title, List<String> lore) {
    	int count = openCount;
        ItemStack customItem = new ItemStack(item);
        ItemMeta meta = customItem.getItemMeta();
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addEnchant(Enchantment.DURABILITY, amount, true);
        meta.setDisplayName(title);
        customItem.setItemMeta(meta);
        this.inventory.setItem(id, customItem);
        if(count != 0) Check.counter++;
    }

    protected List<String> split(String str, String pattern) {
        List<String> ret = new ArrayList<>();
        Collections.addAll(ret, str.split(pattern));
        return ret;
    }


    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
    	int count = openCount;
        if(event.getInventory().getName().equals(this.inventory.getName())) {
            if(count != 0 || event.getWhoClicked().getUniqueId().equals(this.getPlayer().getUniqueId())) {
                ItemStack item = event.getCurrentItem();
                if (count == 0) {
                    if (item == null || item.getType() == Material.AIR)
                        return;

                    event.setCancelled(true);
                    if (event.getRawSlot() >= this.inventory.getSize())
                        return;
                    this.close();
                    item = event.getCurrentItem();
                }
                this.onSelect(item.getEnchantmentLevel(Enchantment.DURABILITY));
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if(event.getInventory().equals(this.inventory) && event.getPlayer().getUniqueId().equals(this.getPlayer().getUniqueId()))
            HandlerList.unregisterAll(this);
    }

    @Override
    public void close() {
        HandlerList.unregisterAll(this);
        this.player.closeInventory();
    }

    protected abstract void onSelect(int id);
    public static int openCount;
}
