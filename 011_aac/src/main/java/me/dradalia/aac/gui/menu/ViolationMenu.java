/*
 * Builds a six-row inventory that lists online players by the sum of their violation levels over
 * all enabled checks. It shows the player list only while MainMenu.flag is zero, opens the
 * inventory for the viewing player and raises that flag when ViolationTracker.guardCounter is
 * non-zero.
 */
package me.dradalia.aac.gui.menu;

import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.util.CheckFlags;
import me.dradalia.aac.gui.InventoryMenu;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class ViolationMenu extends InventoryMenu {
    public ViolationMenu(AAC plugin, Player player) {
        super(player, plugin, 9 * 6, StringCipher.decrypt(""));
        // Read once, so the change made at the end of the constructor only affects menus built
        // later.
        int menuFlag = MainMenu.flag;
        int count = 0;
        //Iterate over all online players
        Map<String, Integer> playerVl = new HashMap<>();
        for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
            count++;
            //A set menu flag leaves the player list empty
            if (menuFlag != 0) break;
            // count is raised before this test, so the 54th player stops the loop and at most 53
            // players are added.
            if (count >= 54) break;
            //Put them in the map and set them to 0
            playerVl.put(onlinePlayer.getName(), 0);
            // Starts each name at 0 and adds the violation level of each enabled check; a player
            // name seen twice would be reset to 0 by the put above.
            for (HackType type : HackType.values()) {
                if (ChecksMenu.hackChecks.isEnabled(type)) {
                    playerVl.put(onlinePlayer.getName(), playerVl.get(onlinePlayer.getName()) + ChecksMenu.hackChecks.getCheck(type).getViolationLevel(onlinePlayer));
                }
            }
        }
        // Display order follows whatever map sortByValue returns.
        playerVl = CheckFlags.sortByValue(playerVl);

        int slot = 0;
        //Display the players and their violation levels
            for (Map.Entry<String, Integer> entry : playerVl.entrySet()) {
                // slot++ is evaluated before the third argument, so the first button gets slot 0
                // and is passed 1 there.
                setButton(slot++, createPlayerHead(Bukkit.getPlayer(entry.getKey()), entry.getKey()), slot,
                        entry.getKey(),
                        splitLore(StringCipher.decrypt("") + entry.getValue(), StringCipher.decrypt("")));
                if (menuFlag != 0) break;
            }

        player.openInventory(inventory);
        if (ViolationTracker.guardCounter != 0) {
            MainMenu.flag = menuFlag + 1;
        }
    }

    private static ItemStack createPlayerHead(Player player, String name) {
        // The damage value is the ordinal of SkullType.PLAYER, which picks the player-head variant
        // of the skull item.
        ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwner(player.getName());
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Clicks in this menu trigger no action.
     */
    @Override
    protected void onSlotClick(int slot) {
    }
}
