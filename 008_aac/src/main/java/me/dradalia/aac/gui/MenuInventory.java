/*
 * Base for chest-style menus owned by one player: the constructor closes the player's current
 * view, creates an empty inventory of the given size and title, and registers the instance for
 * events. Subclasses fill slots through setItem. A click by the owner on a non-empty top slot
 * cancels the move, closes the menu and passes the item's hidden durability level to onSlotClick.
 * Listening stops in close() or when the owner closes this inventory.
 */
package me.dradalia.aac.gui;

import java.util.ArrayList;
import java.util.List;

import me.dradalia.aac.AAC;
import me.dradalia.aac.environment.ui.menu.Menu;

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

/**
 * One menu per player; it listens for clicks from construction until close() or closing its view unregisters it.
 */
public abstract class MenuInventory implements Menu, Listener {

    protected AAC plugin;
    private Player player;
    protected Inventory inventory;

    public MenuInventory(final Player player, final AAC plugin, final int inventorysize, final String inventoryname) {
        this.player = player;
        this.plugin = plugin;
        this.player.closeInventory();
        inventory = Bukkit.createInventory(null, inventorysize, inventoryname);
        // Each instance registers on its own, so every live menu sees every click and close event;
        // the checks in the handlers filter them.
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    // The hidden enchantment level carries the value later handed to onSlotClick.
    protected void setItem(final int slot, final ItemStack material, final int amount, final String name, final List<String> lore) {
        ItemStack mat = new ItemStack(material);
        ItemMeta meta = mat.getItemMeta();
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // Passing true lifts the enchantment's normal level cap, so values such as 45 can be
        // stored.
        meta.addEnchant(Enchantment.DURABILITY, amount, true);
        meta.setDisplayName(name);
        mat.setItemMeta(meta);
        inventory.setItem(slot, mat);
    }

    protected List<String> split(final String toSplit, final String delim) {
        final List<String> lines = new ArrayList<>();
        // String.split treats delim as a regular expression and drops trailing empty pieces, so
        // "a||b|" split on "\\|" gives [a, , b].
        for (final String line : toSplit.split(delim)) {
            lines.add(line);
        }
        return lines;
    }

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        // Inventories are matched here by title, not by identity as in onInventoryClose.
        if (!event.getInventory().getName().equals(this.inventory.getName()))
            return;
        if (!event.getWhoClicked().getUniqueId().equals(this.getPlayer().getUniqueId()))
            return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null)
            return;
        clicked = event.getCurrentItem();
        if (clicked.getType() == Material.AIR)
            return;
        event.setCancelled(true);
        // Raw slots below the menu's size are in the top inventory; higher ones are in the
        // player's own inventory.
        if (event.getRawSlot() >= this.inventory.getSize())
            return;
        // Unregistering before the callback lets onSlotClick open another menu without this one
        // handling that menu's events.
        close();
        clicked = event.getCurrentItem();
        // An item without the enchantment gives level 0.
        onSlotClick(clicked.getEnchantmentLevel(Enchantment.DURABILITY));
    }

    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent event) {
        if (event.getInventory().equals(this.inventory)
                && event.getPlayer().getUniqueId().equals(this.player.getUniqueId()))
            HandlerList.unregisterAll(this);
    }

    @Override
    public void close() {
        HandlerList.unregisterAll(this);
        this.player.closeInventory();
    }

    public Player getPlayer() {
        return player;
    }

    protected abstract void onSlotClick(int slot);


}
