/*
 * Base for single-player chest menus: the constructor closes whatever the player has open, creates
 * an inventory with the given slot count and title, and registers the menu as an event listener.
 * Subclasses fill slots with setButton and then open the inventory themselves. setButton stores
 * each button's integer id as the durability enchantment level. A click by the owning player on a
 * menu item is read back into that id and passed to onSelect. The listener is unregistered when
 * the menu closes, either through close or through the player shutting the inventory.
 */
package me.dradalia.aac.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dradalia.aac.AAC;
import me.dradalia.aac.invoke.Disableable;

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

    protected Inventory inventory;
    protected AAC plugin;
    private Player player;

    public InventoryMenu(Player p, AAC plugin, int slots, String title) {
        this.player = p;
        this.plugin = plugin;

        p.closeInventory();
        inventory = Bukkit.createInventory(null, slots, title);
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    protected void setButton(int slot, ItemStack stack, int embolden, String name, List<String> lore) {
        // Works on a copy, so the caller's stack is left unchanged and can be reused for several
        // buttons.
        ItemStack clone = new ItemStack(stack);
        ItemMeta clonemeta = clone.getItemMeta();
        clonemeta.setLore(lore);
        // Hiding enchants keeps the id-carrying enchantment from showing on the item.
        clonemeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // Passing true lifts the normal level limit, so ids above the enchantment's usual maximum
        // can still be stored.
        clonemeta.addEnchant(Enchantment.DURABILITY, embolden, true);
        clonemeta.setDisplayName(name);
        clone.setItemMeta(clonemeta);
        inventory.setItem(slot, clone);
    }

    protected List<String> splitLore(String s, String regex) {
        ArrayList<String> list = new ArrayList<String>();
        // Each piece of the regex split becomes one lore line, in order.
        Collections.addAll(list, s.split(regex));
        return list;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Inventories are matched by title here, while the close handler compares the inventory
        // object itself.
        if (!e.getInventory().getName().equals(inventory.getName())) return;
        if (!e.getWhoClicked().getUniqueId().equals(getPlayer().getUniqueId())) return;
        // Clicks on empty slots pass through without being cancelled.
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getType() == Material.AIR) return;

        // Cancelling before the slot check also blocks moving items in the player's own inventory,
        // whose raw slots start at the menu's size, without counting it as a selection.
        e.setCancelled(true);
        if (e.getRawSlot() >= inventory.getSize()) return;
        // Closing first unregisters the listener, so each menu handles at most one selection.
        close();

        ItemStack stack = e.getCurrentItem();

        // the button's id is stored as its durability enchantment level
        onSelect(stack.getEnchantmentLevel(Enchantment.DURABILITY));
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        // Unregistering here stops a menu closed by the player from reacting to later clicks.
        if (e.getInventory().equals(inventory) && e.getPlayer().getUniqueId().equals(getPlayer().getUniqueId())) HandlerList.unregisterAll(this);
    }

    protected abstract void onSelect(int lvl);

    @Override
    public void close() {
        HandlerList.unregisterAll(this);
        player.closeInventory();
    }

    public Player getPlayer() {
        return player;
    }

}
