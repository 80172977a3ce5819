package me.dradalia.aac.gui.menu;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.gui.InventoryGui;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HackToggleMenu extends InventoryGui {
    private static final String[] strings;

    // Decodes the string table with a repeating five-char XOR key
    static {
        final String[] result = new String[9];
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
                        key = '\u0002';
                        break;
                    }
                    case 1: {
                        key = 'C';
                        break;
                    }
                    case 2: {
                        key = '#';
                        break;
                    }
                    case 3: {
                        key = '\u000e';
                        break;
                    }
                    default: {
                        key = 'g';
                        break;
                    }
                }
                charArray[i] = (char)(c ^ key);
            }
            final String s = new String(charArray).intern();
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
                    state = 3;
                    encoded = "";
                    index = 4;
                    array = result;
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
                    break;
                }
            }
            break;
        }
        strings = result;
    }

    public HackToggleMenu(final AAC plugin, final Player player) {
        super(player, plugin, inventorySize(HackType.values().length), HackToggleMenu.strings[4]);
        for (final HackType hackType : HackType.values()) {
            if (this.plugin.helper.isEnabled(hackType)) {
                this.setItem(hackType.getId(), new ItemStack(Material.EMERALD_BLOCK), hackType.getId(), hackType.toString(), this.split(HackToggleMenu.strings[6] + hackType.getName() + HackToggleMenu.strings[8], ""));
            } else {
                this.setItem(hackType.getId(), new ItemStack(Material.REDSTONE_BLOCK), hackType.getId(), hackType.toString(), this.split(HackToggleMenu.strings[5] + hackType.getName() + HackToggleMenu.strings[7], ""));
            }
        }
        player.openInventory(this.inventory);
    }

    @Override
    protected void onSlotClick(final int slot) {
        for (final HackType hackType : HackType.values()) {
            if (hackType.getId() == slot) {
                if (this.plugin.helper.isEnabled(hackType)) {
                    this.plugin.helper.disableCheck(hackType, false);
                    this.plugin.reportLogger.broadcast(HackToggleMenu.strings[3] + hackType + HackToggleMenu.strings[2] + this.getPlayer().getName());
                    return;
                } else {
                    this.plugin.helper.enableCheck(hackType, false);
                }
                this.plugin.reportLogger.broadcast(HackToggleMenu.strings[0] + hackType + HackToggleMenu.strings[1] + this.getPlayer().getName());
                return;
            }
        }
    }

    private static int inventorySize(final int count) {
        if (count <= 0) {
            return 9;
        }
        int rows = (int)Math.ceil(count / 9.0);
        if (rows > 5) {
            return 54;
        }
        return rows * 9;
    }
}
