/*
 * Base for chest-style menus shown to one player: the constructor closes the player's open
 * inventory, creates an empty one and registers the menu as a listener. Subclasses fill slots
 * through setSlotItem; clicking a filled top slot closes the menu and hands the item's hidden
 * level to onSlotClick.
 */
package me.dradalia.aac.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dradalia.aac.AAC;
import me.dradalia.aac.common.FlowCounter;
import me.dradalia.aac.interfaces.bootstrap.gui.GuiHolder;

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

public abstract class InventoryMenu implements GuiHolder, Listener{

	protected AAC plugin;
	protected Inventory inventory;
	private Player player;
	public static boolean flowFlag;

	public InventoryMenu(Player p, AAC pl,int size, String name){
		boolean flag = flowFlag;
		this.player = p;
		this.plugin = pl;
		p.closeInventory();
		this.inventory = Bukkit.createInventory(null, size, name);
		// Each menu registers itself as a listener. It is unregistered by close() or when the
		// player closes the menu.
		Bukkit.getServer().getPluginManager().registerEvents(this, pl);
		if (FlowCounter.count != 0) {
			flowFlag = !flag;
		}
	}

	/**
	 * The glow value is stored as a hidden DURABILITY enchantment level that onInventoryClick
	 * reads back as the choice number, so each selectable slot needs its own level; the stack is
	 * copied before editing.
	 */
	protected void setSlotItem(int slot, ItemStack i, int glow,  String name, List<String> descreption ){
		boolean flag = flowFlag;
		ItemStack x = new ItemStack(i);
		ItemMeta meta = x.getItemMeta();
		meta.setLore(descreption);
		meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		meta.addEnchant(Enchantment.DURABILITY, glow, true);
		meta.setDisplayName(name);
		x.setItemMeta(meta);
		inventory.setItem(slot, x);
		if (flag) {
			FlowCounter.count++;
		}
	}

	protected List<String> split(String name, String splitel){
		List<String> x = new ArrayList();
		// String.split treats splitel as a regular expression, so a separator such as "|" must be
		// escaped to split literally.
		Collections.addAll(x, name.split(splitel));
		return x;
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e){
		// Every registered menu sees every click, so this one reacts only to its own title and
		// player.
		if (e.getInventory().getName().equals(inventory.getName()) && e.getWhoClicked().getUniqueId().equals(getPlayer().getUniqueId())) {
			if (e.getCurrentItem() == null)
				return;
			if(e.getCurrentItem().getType() == Material.AIR){
				return;
			}
			e.setCancelled(true);
			// Raw slots at or beyond the menu size are in the player's own inventory; those clicks
			// stay cancelled but select nothing.
			if (e.getRawSlot() >= inventory.getSize())
				return;
			// Closing first unregisters this listener, so onSlotClick can open another menu
			// without this one still reacting.
			this.close();
			int level = e.getCurrentItem().getEnchantmentLevel(Enchantment.DURABILITY);
			this.onSlotClick(level);
		}
	}
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e){
		if (e.getInventory().getName().equals(inventory.getName()) && e.getPlayer().getUniqueId().equals(getPlayer().getUniqueId())) {
			HandlerList.unregisterAll(this);
		}
	}
	@Override
	public void close(){
		HandlerList.unregisterAll(this);
		player.closeInventory();
	}
	public Player getPlayer() {
		return player;
	}
	protected abstract void onSlotClick(int num);
}
