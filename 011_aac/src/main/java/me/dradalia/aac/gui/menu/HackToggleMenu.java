/*
 * Shows one button per HackType: an emerald block if its check is enabled, a redstone block if
 * not, with the type's id used as both slot and button id. A click finds the HackType with that
 * id, flips its state through checkManager and logs the change with the player's name. The menu
 * closes on the click, so the new state shows only when the menu is opened again.
 */
package me.dradalia.aac.gui.menu;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.InventoryMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HackToggleMenu extends InventoryMenu {

	public HackToggleMenu(AAC plugin, Player player) {
		super(player, plugin, inventorySize(HackType.values().length), StringCipher.decrypt(""));
		for (HackType hackType : HackType.values()) {
			if (plugin.checkManager.isEnabled(hackType)) {
				// Slot equals id, so each id must be below the size computed by inventorySize.
				setButton(hackType.getId(), new ItemStack(Material.EMERALD_BLOCK), hackType.getId(), hackType.toString(), splitLore(
						StringCipher.decrypt("")
								+ hackType.getName() + StringCipher.decrypt(""), StringCipher.decrypt("")));
			} else
				setButton(hackType.getId(), new ItemStack(Material.REDSTONE_BLOCK), hackType.getId(), hackType.toString(), splitLore(
						StringCipher.decrypt("")
								+ hackType.getName() + StringCipher.decrypt(""), StringCipher.decrypt("")));
		}
		player.openInventory(inventory);
	}

	/**
	 * Rounds up to whole rows of 9, at most 6 rows: 10 types gives ceil(10/9)=2 rows, so 18; 60
	 * types gives 7 rows, capped to 54; zero or fewer gives 9.
	 */
	private static int inventorySize(int rawSize) {
		if (rawSize <= 0) {
			return 9;
		}
		double invSize = (double) rawSize / (double) 9;
		invSize = Math.ceil(invSize);

		return (int) invSize > 5 ? 9 * 6 : (int) invSize * 9;
	}

	@Override
	protected void onSlotClick(int slot) {
		for (HackType hackType : HackType.values()) {
			if (hackType.getId() == slot) {
				if (plugin.checkManager.isEnabled(hackType)) {
					plugin.checkManager.setEnabled(hackType, false);
					plugin.packetManager.log(StringCipher.decrypt("") + hackType + StringCipher.decrypt("") + getPlayer().getName());
					return;
				}
				// Enabling goes through enableCheck rather than setEnabled.
				plugin.checkManager.enableCheck(hackType, false);
				plugin.packetManager.log(StringCipher.decrypt("") + hackType + StringCipher.decrypt("") + getPlayer().getName());
				return;
			}
		}
	}
}
