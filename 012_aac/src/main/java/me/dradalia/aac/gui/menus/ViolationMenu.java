/*
 * Builds a 54-slot inventory menu that shows each online player's summed violations as a
 * player-head button and opens it for the viewer. The constructor gets the server and its players
 * through looked-up methods and adds Check.getViolations for every hack type whose check is
 * active. It sorts the totals with MapSorter and places one head per entry. The two labels are
 * decoded once in the static initializer.
 */
package me.dradalia.aac.gui.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.menu.InventoryMenu;
import me.dradalia.aac.util.maps.MapSorter;

import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class ViolationMenu extends InventoryMenu {


	/**
	 * Index 0 is the inventory title; index 1 is prefixed to each player's total before it goes to
	 * splitToList.
	 */
	private static final String[] labels;

	public ViolationMenu(AAC plugin, Player player) {
		super(player, plugin, 54, labels[0]);
		// Read once, so the loop and the update at the end both use the value it had on entry.
		boolean menuEnabled = MainMenu.enabled;
		try {
			Map<String, Integer> msgs = new HashMap<>();
			int i = 0;
			Object[] args = ReflectionHelper.emptyArgs();
			Method method = ReflectionHelper.getMethod(10347936777547116L);
			Object server;
			try {
				server = method.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = ReflectionHelper.emptyArgs();
			method = ReflectionHelper.getMethod(14978521298162869L);
			Collection<?> players;
			try {
				players = (Collection<?>) method.invoke(server, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			boolean sort = true;
			for (Object online : players) {
				Player p = (Player) online;
				i++;
				if (menuEnabled) {
					// stops at the first player, leaving the map empty and unsorted
					sort = false;
					break;
				}
				// the 54th player and everyone after are left out
				if (i >= 54) {
					break;
				}
				// Each counted player starts at 0 so the addition below can unbox the stored
				// total.
				msgs.put(p.getName(), 0);
				// The Check is fetched only for types the check manager reports as active; for
				// example, counts of 2 and 3 leave a total of 5.
				for (HackType t : HackType.values()) {
					args = ReflectionHelper.args(t);
					method = ReflectionHelper.getMethod(12825032994501134L);
					boolean active;
					try {
						active = (Boolean) method.invoke(HackTypesMenu.checkManager, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					if (active) {
						args = ReflectionHelper.args(t);
						method = ReflectionHelper.getMethod(12631119748835054L);
						Check check;
						try {
							check = (Check) method.invoke(HackTypesMenu.checkManager, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						msgs.put(p.getName(), msgs.get(p.getName()) + check.getViolations(p));
					}
				}
			}

			if (sort) {
				// The sorted map replaces the original, so the entry order, and with it the slot
				// order, follows MapSorter.
				msgs = MapSorter.sort(msgs);
			}

			i = 0;
			for (Map.Entry<String, Integer> entry : msgs.entrySet()) {
				args = ReflectionHelper.args(entry.getKey());
				method = ReflectionHelper.getMethod(17234604430766178L);
				Player target;
				try {
					target = (Player) method.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// Arguments are evaluated left to right, so the third argument reads i after the
				// increment: slot 0 gets 1, slot 1 gets 2.
				setButton(i++, createHead(target, entry.getKey()), i, entry.getKey(), splitToList(labels[1] + entry.getValue(), ""));
			}

			player.openInventory(inventory);

			if (Check.state != 0) {
				MainMenu.enabled = !menuEnabled;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	protected void onButtonClick(int slot) {

	}

	private static ItemStack createHead(Player player, String name) {
		// The SkullType.PLAYER ordinal as damage value selects the player-head form of SKULL_ITEM;
		// the looked-up player's name sets its skin.
		final ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
		final SkullMeta skullMeta = (SkullMeta) item.getItemMeta();
		skullMeta.setOwner(player.getName());
		skullMeta.setDisplayName(name);
		item.setItemMeta(skullMeta);
		return item;
	}

	static {
		labels = new String[]{decodeString(toCharKey("")), decodeString(toCharKey(""))};
	}

	/**
	 * Only an array of exactly one char is pre-XORed with 18; longer arrays pass through
	 * unchanged.
	 */
	private static char[] toCharKey(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 18);
		}
		return chars;
	}
	/**
	 * XORs each char in place by its index modulo 5, so index 6 gives 6 % 5 = 1 and uses 17, then
	 * interns the result.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			switch (i % 5) {
				case 0:
					c = (char) (c ^ 88);
					break;
				case 1:
					c = (char) (c ^ 17);
					break;
				case 2:
					c = (char) (c ^ 124);
					break;
				case 3:
					c = (char) (c ^ 12);
					break;
				default:
					c = (char) (c ^ 18);
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
