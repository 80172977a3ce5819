/*
 * A 27-slot hub with four buttons in the middle row (slots 10, 12, 14, 16), whose hidden ids 1 to
 * 4 select the action in onSlotClick. Id 1 messages the player, logs, and schedules a RefreshTask;
 * id 2 opens HackToggleMenu; id 3 opens ViolationMenu; id 4 toggles the player's UUID in
 * packetManager.bypassPlayers. A click has already closed this menu, so a follow-up menu opens
 * fresh.
 */
package me.dradalia.aac.gui.menu;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.InventoryMenu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainMenu extends InventoryMenu {

	public MainMenu(AAC plugin, Player player) {
		super(player, plugin, 27, StringCipher.decrypt(""));

		// The id passed here (1) differs from the slot (10); onSlotClick switches on the id.
		setButton(10, new ItemStack(Material.BED), 1, StringCipher.decrypt(""), splitLore(
				StringCipher.decrypt(""),
				StringCipher.decrypt("")));
		setButton(16, new ItemStack(Material.REDSTONE_COMPARATOR), 2, StringCipher.decrypt(""), splitLore(
				StringCipher.decrypt(""),
				StringCipher.decrypt("")));
		setButton(12, new ItemStack(Material.BOOK), 3, StringCipher.decrypt(""), splitLore(
				StringCipher.decrypt(""),
				StringCipher.decrypt("")));
		setButton(14, new ItemStack(Material.REDSTONE), 4, StringCipher.decrypt(""), splitLore(
				StringCipher.decrypt(""),
				StringCipher.decrypt("")));

		player.openInventory(inventory);
	}

	@Override
	protected void onSlotClick(int slot) {
		switch (slot) {
			case 1:
				getPlayer().sendMessage(AAC.colorPrefix + StringCipher.decrypt(""));
				plugin.packetManager.log(StringCipher.decrypt("")	+ getPlayer().getName());
				// Runs the task on the main server thread one tick later, handing it this menu.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RefreshTask(this), 1L);
				return;
			case 3:
				new ViolationMenu(plugin, getPlayer());
				return;
			case 2:
				new HackToggleMenu(plugin, getPlayer());
				return;
			case 4:
				// Toggles membership: a UUID already present is removed, otherwise added, with a
				// different message for each outcome.
				if (plugin.packetManager.bypassPlayers.contains(getPlayer().getUniqueId())) {
					plugin.packetManager.bypassPlayers.remove(getPlayer().getUniqueId());
					getPlayer().sendMessage(AAC.colorPrefix + StringCipher.decrypt(""));
					return;
				}
				plugin.packetManager.bypassPlayers.add(getPlayer().getUniqueId());
				getPlayer().sendMessage(AAC.colorPrefix + StringCipher.decrypt(""));
				return;
		}
	}

	/**
	 * Static accessor giving classes in this package the protected plugin field of a given menu.
	 */
	static AAC getPlugin(MainMenu menu) {
		return menu.plugin;
	}
}
