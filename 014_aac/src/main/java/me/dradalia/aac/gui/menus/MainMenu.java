/*
 * Builds the 27-slot main menu with four buttons and routes each click by the value GuiMenu stores
 * as the item's durability enchantment level: 1 refreshes the plugin, 2 and 3 open the toggle and
 * player list menus, and 4 flips the player's alert silencing. The refresh runs through
 * MenuRefreshTask, which reaches the plugin through the static getPlugin accessor.
 */
package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import me.dradalia.aac.gui.GuiMenu;

public class MainMenu extends GuiMenu{

	public static boolean sessionFlag;
	
	private static final String[] labels = new String[]{decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars(""))};
	
	/**
	 * The base constructor closes the player's open inventory and registers this menu as a
	 * listener, so the buttons go into a fresh inventory before it is shown.
	 */
	public MainMenu(AAC plugin, Player player) {
		super(player, plugin, 27, labels[10]);
		boolean localSessionFlag = sessionFlag;
		setButton(10, new ItemStack(Material.BED), 1, labels[12], splitLore(labels[7], "")); // refresh
		setButton(16, new ItemStack(Material.REDSTONE_COMPARATOR), 2, labels[4], splitLore(labels[8], "")); // toggle checks
		setButton(12, new ItemStack(Material.BOOK), 3, labels[5], splitLore(labels[11], "")); // view players
		setButton(14, new ItemStack(Material.REDSTONE), 4, labels[6], splitLore(labels[9], "")); // alerts
		player.openInventory(inventory);
		if (localSessionFlag) Check.count++;
	}

	@Override
	protected void handleClick(int value) {
		// Read once so the whole switch sees one value, even though constructing a PlayerListMenu
		// in case 3 can flip the static flag.
		boolean localSessionFlag = sessionFlag;
		try {
			switch(value){
			case 1:
				getPlayer().sendMessage(AAC.prefix + labels[1]);
				plugin.messenger.send(labels[2] + getPlayer().getName());
				// The refresh runs one server tick later on the main thread, after this click
				// handler has returned.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new MenuRefreshTask(this), 1L);
				if (!localSessionFlag) break;
			case 2:
				try { new ToggleMenu(plugin, getPlayer()); } catch (RuntimeException r) { throw r; }
				if (!localSessionFlag) break;
			case 3:
				try { new PlayerListMenu(plugin, getPlayer()); } catch (RuntimeException r) { throw r; }
				if (!localSessionFlag) break;
			case 4:
				try {
					// Membership in messenger.silenced is the toggle state: a player found there
					// is removed, otherwise added, each with its own message.
					if(plugin.messenger.silenced.contains(getPlayer().getUniqueId())){
						plugin.messenger.silenced.remove(getPlayer().getUniqueId());
						getPlayer().sendMessage(AAC.prefix + labels[3]);
						if (!localSessionFlag) break;
					}
					plugin.messenger.silenced.add(getPlayer().getUniqueId());
					getPlayer().sendMessage(AAC.prefix + labels[0]);
				} catch (RuntimeException r) { throw r; }
				break;
			}
		} catch (RuntimeException r) { throw r; }
		
	}

	/**
	 * MenuRefreshTask is neither a subclass nor in GuiMenu's package, so it needs this accessor to
	 * read the protected plugin field.
	 */
	static AAC getPlugin(MainMenu menu) {
		return menu.plugin;
	}
	
	private static char[] encodeChars(String s){
		char[] c = s.toCharArray();
		if(c.length < 2) c[0] ^= 63;
		return c;
	}

	// XOR with a key that cycles every five characters
	private static String decodeStrings(char[] chars){
		for(int i = 0, len = chars.length; len > i; i++ ) {
			int key;
			switch (i % 5) {
			case 0: key = 35; break;
			case 1: key = 126; break;
			case 2: key = 71; break;
			case 3: key = 58; break;
			default: key = 63; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
