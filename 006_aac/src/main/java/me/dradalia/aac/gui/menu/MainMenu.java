/*
 * Builds a 27-slot menu holding four items and opens it for the player as soon as it is
 * constructed. Each item gets an id from 1 to 4, and onSlotClick switches on those same ids to
 * act. Id 1 sends a message, broadcasts the player's name, then restarts the plugin on the next
 * tick. Ids 2 and 3 open the hack-toggle and player-stats menus, and id 4 toggles the player in
 * the report logger's ignore set. The titles, names and messages all come from a table filled once
 * when the class loads.
 */
package me.dradalia.aac.gui.menu;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.gui.InventoryGui;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainMenu extends InventoryGui
{
    private static final String[] strings;
    // Shared counter, read and bumped together with Check.counter
    public static int guard;

    // Decodes the string table with a repeating five-char XOR key
    static {
        // Thirteen entries are filled in order. State starts at -1, so the default case writes
        // index 0, then states 0 through 10 write indexes 1 to 11, and case 11 writes index 12 and
        // ends the loop.
        final String[] result = new String[13];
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
                // The key cycles every five characters, so the character at position 7 uses case 2
                // because 7 % 5 = 2.
                switch (i % 5) {
                    case 0: {
                        key = ']';
                        break;
                    }
                    case 1: {
                        key = '\'';
                        break;
                    }
                    case 2: {
                        key = 'D';
                        break;
                    }
                    case 3: {
                        key = 'b';
                        break;
                    }
                    default: {
                        key = '{';
                        break;
                    }
                }
                // XOR with the same key undoes itself, so this one step both encodes and decodes.
                charArray[i] = (char)(c ^ key);
            }
            // Interning makes equal entries share one String instance.
            final String s = new String(charArray).intern();
            // The default branch handles only the starting state -1. Every other case stores the
            // result and sets up the next index before the loop continues.
            switch (current) {
                default: {
                    array[index] = s;
                    state = 0;
                    encoded = "";
                    index = 1;
                    array = result;
                    continue;
                }
                case 0: {
                    array[index] = s;
                    encoded = "";
                    state = 1;
                    array = result;
                    index = 2;
                    continue;
                }
                case 1: {
                    array[index] = s;
                    encoded = "";
                    state = 2;
                    array = result;
                    index = 3;
                    continue;
                }
                case 2: {
                    array[index] = s;
                    encoded = "";
                    state = 3;
                    array = result;
                    index = 4;
                    continue;
                }
                case 3: {
                    array[index] = s;
                    state = 4;
                    encoded = "";
                    index = 5;
                    array = result;
                    continue;
                }
                case 4: {
                    array[index] = s;
                    encoded = "";
                    state = 5;
                    array = result;
                    index = 6;
                    continue;
                }
                case 5: {
                    array[index] = s;
                    state = 6;
                    encoded = "";
                    index = 7;
                    array = result;
                    continue;
                }
                case 6: {
                    array[index] = s;
                    state = 7;
                    encoded = "";
                    index = 8;
                    array = result;
                    continue;
                }
                case 7: {
                    array[index] = s;
                    state = 8;
                    encoded = "";
                    index = 9;
                    array = result;
                    continue;
                }
                case 8: {
                    array[index] = s;
                    state = 9;
                    encoded = "";
                    index = 10;
                    array = result;
                    continue;
                }
                case 9: {
                    array[index] = s;
                    state = 10;
                    encoded = "";
                    index = 11;
                    array = result;
                    continue;
                }
                case 10: {
                    array[index] = s;
                    state = 11;
                    encoded = "";
                    index = 12;
                    array = result;
                    continue;
                }
                case 11: {
                    array[index] = s;
                    break;
                }
            }
            // This is reached only after case 11's inner break, since every other case skips it
            // with continue.
            break;
        }
        strings = result;
    }
    
    public MainMenu(final AAC plugin, final Player player) {
        // 27 slots is three rows of nine, and the title comes from entry 5.
        super(player, plugin, 27, MainMenu.strings[5]);

        // The first argument is the inventory position and the third is the id onSlotClick
        // receives. Positions 10, 12, 14 and 16 are columns 1, 3, 5 and 7 of the middle row, since
        // 10 / 9 = 1 and 10 % 9 = 1.
        this.setItem(10, new ItemStack(Material.BED), 1, MainMenu.strings[6], this.split(MainMenu.strings[12], ""));
        this.setItem(16, new ItemStack(Material.REDSTONE_COMPARATOR), 2, MainMenu.strings[7], this.split(MainMenu.strings[10], ""));
        this.setItem(12, new ItemStack(Material.BOOK), 3, MainMenu.strings[11], this.split(MainMenu.strings[8], ""));
        this.setItem(14, new ItemStack(Material.REDSTONE), 4, MainMenu.strings[9], this.split(MainMenu.strings[4], ""));
        player.openInventory(this.inventory);
        // This only counts when guard is already nonzero. PlayerStatsMenu raises guard only when
        // Check.counter is nonzero, so these two lines alone never move the pair off zero.
        if (MainMenu.guard != 0) ++Check.counter;
    }

    @Override
    protected void onSlotClick(final int slot) {
        switch (slot) {
            case 1: {
                this.getPlayer().sendMessage(AAC.name + MainMenu.strings[2]);
                this.plugin.reportLogger.broadcast(MainMenu.strings[0] + this.getPlayer().getName());

                // The one-tick delay makes the restart run on the main thread after this click
                // handler has returned, not during it.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new ReopenMenuTask(this), 1L);
                break;
            }
            case 2: {
                // Each submenu opens its own inventory inside its constructor, so no reference
                // needs to be kept here.
                new HackToggleMenu(this.plugin, this.getPlayer());
                break;
            }
            case 3: {
                new PlayerStatsMenu(this.plugin, this.getPlayer());
                break;
            }
            case 4: {
                // Each click sends exactly one message. Removal sends entry 3 and returns, while
                // adding falls through to entry 1.
                if (this.plugin.reportLogger.ignoredPlayers.contains(this.getPlayer().getUniqueId())) {
                    this.plugin.reportLogger.ignoredPlayers.remove(this.getPlayer().getUniqueId());
                    this.getPlayer().sendMessage(AAC.name + MainMenu.strings[3]);
                    return;
                } else {
                    this.plugin.reportLogger.ignoredPlayers.add(this.getPlayer().getUniqueId());
                }
                this.getPlayer().sendMessage(AAC.name + MainMenu.strings[1]);
                break;
            }
            // Any id other than 1 to 4 does nothing.
            default: {}
        }
    }

    /**
     * Gives ReopenMenuTask, which is not an InventoryGui subclass, access to the menu's plugin.
     */
    static AAC getPlugin(final MainMenu menu) {
        return menu.plugin;
    }
}
