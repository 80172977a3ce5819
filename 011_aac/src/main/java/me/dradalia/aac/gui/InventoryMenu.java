/*
 * Base class for chest-style menus owned by one player. The constructor closes whatever that
 * player has open, creates the menu inventory and registers the instance as an event listener;
 * subclasses then add buttons with setButton and open the inventory themselves. A click on a
 * non-empty item in the menu's own slots cancels the click, closes the menu and passes the item's
 * hidden enchantment level to onSlotClick, so subclasses get a button id rather than a slot index.
 * The listener is unregistered by close() or when the owning player closes the menu.
 */
package me.dradalia.aac.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dradalia.aac.AAC;
import me.dradalia.aac.util.Closeable;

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

public abstract class InventoryMenu implements Closeable, Listener {
	private Player player;
	protected AAC plugin;
	protected Inventory inventory;

	public InventoryMenu(Player player, AAC plugin, int size, String friendlyName) {
		this.player = player;
		this.plugin = plugin;

		// Closing first lets any earlier menu of this player handle its own close event before
		// this instance registers as a listener.
		player.closeInventory();

		inventory = Bukkit.createInventory(null, size, friendlyName);

		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	// The button id is stored as the level of a hidden durability enchantment
	protected void setButton(int slot, ItemStack itemStack, int enchantCount, String name, List<String> description) {
		// Edits a copy, so the caller's stack keeps its meta; the true flag allows enchantment
		// levels above the normal maximum, so any id can be stored.
		ItemStack itemCopy = new ItemStack(itemStack);
		ItemMeta itemCopyMeta = itemCopy.getItemMeta();
		itemCopyMeta.setLore(description);
		itemCopyMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		itemCopyMeta.addEnchant(Enchantment.DURABILITY, enchantCount, true);
		itemCopyMeta.setDisplayName(name);
		itemCopy.setItemMeta(itemCopyMeta);

		inventory.setItem(slot, itemCopy);
	}

	protected List<String> splitLore(String string, String match) {
		List<String> lore = new ArrayList<String>();
		Collections.addAll(lore, string.split(match));
		return lore;
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		try {
			// Matching is by title, so another inventory with the same title also passes; the next
			// check restricts handling to the owning player.
			if (!e.getInventory().getName().equals(inventory.getName()))
				return;
			if (!e.getWhoClicked().getUniqueId().equals(getPlayer().getUniqueId()))
				return;

			if (e.getCurrentItem() == null)
				return;
			if (e.getCurrentItem().getType() == Material.AIR) {
				return;
			}

			// Cancelling comes before the slot check, so clicks on items in the player's own
			// inventory below the menu are blocked too but trigger nothing.
			e.setCancelled(true);
			if (e.getRawSlot() >= inventory.getSize())
				return;
			close();

			// An item without the enchantment yields level 0, which subclasses treat as no button.
			onSlotClick(e.getCurrentItem().getEnchantmentLevel(Enchantment.DURABILITY));
		}catch (RuntimeException exception) {
			throw exception;
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		// Both the inventory and the player must match, so other players closing inventories leave
		// this listener registered.
		if (e.getInventory().equals(inventory) && e.getPlayer().getUniqueId().equals(getPlayer().getUniqueId()))
			HandlerList.unregisterAll(this);
	}

	protected abstract void onSlotClick(int slot);

	@Override
	public void close() {
		// Unregistering before closing the inventory means the resulting close event is not
		// handled by this menu.
		HandlerList.unregisterAll(this);
		player.closeInventory();
	}

	public Player getPlayer() {
		return player;
	}
}
