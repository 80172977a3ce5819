package me.dradalia.aac.gui.menu;

import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.gui.InventoryGui;
import me.dradalia.aac.environment.MapUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class PlayerStatsMenu extends InventoryGui
{
    private static final String[] strings;
    
    // Decodes the string table with a repeating five-char XOR key
    static {
        final String[] result = new String[2];
        String[] array = result;
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            final int current = state;
            final char[] charArray = encoded.toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                final char c = charArray[i];
                char key = '\0';
                switch (i % 5) {
                    case 0: {
                        key = '\u0019';
                        break;
                    }
                    case 1: {
                        key = ';';
                        break;
                    }
                    case 2: {
                        key = '\u0006';
                        break;
                    }
                    case 3: {
                        key = '\u0019';
                        break;
                    }
                    default: {
                        key = 'o';
                        break;
                    }
                }
                charArray[i] = (char)(c ^ key);
            }
            final String s = new String(charArray).intern();
            switch (current) {
                default: {
                    array[index] = s;
                    array = result;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
                }
                case 0: {
                    array[index] = s;
                    break;
                }
            }
            break;
        }
        strings = result;
    }
    
    public PlayerStatsMenu(final AAC plugin, final Player player) {
        super(player, plugin, 54, PlayerStatsMenu.strings[0]);
        final Map<String, Integer> map = new HashMap<String, Integer>();
        int count = 0;
        for (final Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
            if (++count < 54) {
                map.put(onlinePlayer.getName(), 0);
                for (final HackType hackType : HackType.values()) {
                    if (this.plugin.helper.isEnabled(hackType)) {
                        map.put(onlinePlayer.getName(), map.get(onlinePlayer.getName()) + this.plugin.helper.getCheck(hackType).getViolations(onlinePlayer));
                    }
                }
            }
        }
        final Map<String, Integer> sortByValue = MapUtils.sortByValue(map);
        int slot = 0;
        for (final Map.Entry<String, Integer> entry : sortByValue.entrySet()) {
            this.setItem(slot++, createSkullItem(Bukkit.getPlayer((String)entry.getKey()), (String)entry.getKey()), slot, (String)entry.getKey(), this.split(PlayerStatsMenu.strings[1] + entry.getValue(), ""));
        }
        player.openInventory(this.inventory);
        if (Check.counter != 0) ++MainMenu.guard;
    }
    
    @Override
    protected void onSlotClick(final int slot) {
    }
    
    private static ItemStack createSkullItem(final Player player, final String displayName) {
        final ItemStack itemStack = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
        final SkullMeta skullMeta = (SkullMeta)itemStack.getItemMeta();
        skullMeta.setOwner(player.getName());
        skullMeta.setDisplayName(displayName);
        itemStack.setItemMeta(skullMeta);
        return itemStack;
    }
}
