/*
 * Lists every enabled check type as an emerald block and every other as a redstone block, each in
 * the slot equal to its HackType id and carrying that id as its button value. A click finds the
 * HackType with the clicked id, switches its state through hackManager and announces the change
 * with the player's name via messenger. The inventory is sized from the number of HackType values,
 * so ids must stay below that size.
 */
package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.GuiMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ToggleMenu extends GuiMenu {
	
	private static final String[] labels = new String[]{decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars("")), decodeStrings(encodeChars(""))};
	
	public ToggleMenu(AAC plugin, Player player) {
		super(player, plugin, inventorySize(HackType.values().length), labels[4]);
		boolean localSessionflag = MainMenu.sessionFlag;
		for (HackType hackType : HackType.values()) {
			try {
				if (plugin.hackManager.isEnabled(hackType)) {
					setButton(hackType.getId(), new ItemStack(Material.EMERALD_BLOCK), hackType.getId(),
						hackType.toString(), splitLore(labels[1] + hackType.getName() + labels[3], ""));
					// When the flag is false, continue skips the redstone button, so an enabled
					// check gets only the emerald one.
					if (!localSessionflag) continue;
				}
				setButton(hackType.getId(), new ItemStack(Material.REDSTONE_BLOCK), hackType.getId(),
					hackType.toString(), splitLore(labels[2] + hackType.getName() + labels[0], ""));
			} catch (RuntimeException e) { throw e; }
            if (localSessionflag) { break; }
		}
		player.openInventory(inventory);
	}
	
	@Override
	protected void handleClick(int value) {
		boolean localSessionFlag = MainMenu.sessionFlag;
		for (HackType hackType : HackType.values()){
			try {
				if (hackType.getId() != value) {
					if (localSessionFlag) break;
					continue;
				}
				// An enabled check is turned off with setEnabled and the loop ends; a matching
				// check that is not enabled goes on to the enableCheck call below.
				if (plugin.hackManager.isEnabled(hackType)) { // Disable 'hack'
					try {
						plugin.hackManager.setEnabled(hackType, false);
						plugin.messenger.send(labels[8] + hackType + labels[6] + getPlayer().getName());
					} catch (RuntimeException r) { throw r; }
					if (!localSessionFlag) break;
				}
			} catch (RuntimeException r) { throw r; }
			try {
				plugin.hackManager.enableCheck(hackType, false);
				plugin.messenger.send(labels[5] + hackType + labels[7] + getPlayer().getName());
			} catch (RuntimeException r) { throw r; }
			break;
		}
	}
	
	/**
	 * Rounds up to whole 9-slot rows with a cap of 54: 12 values give 2 rows or 18 slots, 45 give
	 * 45, 50 give 6 rows capped to 54, and zero or fewer give one row.
	 */
	private static int inventorySize(int length){
		try { if (length <= 0) return 9; } catch (RuntimeException r) { throw r; }
		int closestRow = (int)Math.ceil((double) length / 9D);
		if (closestRow > 5)	return 54; 
		return closestRow * 9;
	}
	
	private static char[] encodeChars(String s){
		char[] c = s.toCharArray();
		if(c.length < 2) c[0] ^= 24;
		return c;
	}

	// XOR with a key that cycles every five characters
	private static String decodeStrings(char[] chars){
		for(int i = 0, len = chars.length; len > i; i++ ) {
			int key;
			switch (i % 5) {
			case 0: key = 16; break;
			case 1: key = 15; break;
			case 2: key = 3; break;
			case 3: key = 87; break;
			default: key = 24; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
