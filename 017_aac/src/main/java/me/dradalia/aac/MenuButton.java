/*
 * Abstract base for a menu entry that is drawn as an ItemStack and reacts to a player's click
 * through onClick. Fluent setters store the material or item, a name with format arguments, lore,
 * amount, enabled flag and delay, and each returns this for chaining. buildItem then writes the
 * name and lore into the item's meta. The two static blocks run in textual order before any
 * instance exists: the first sets the guard tag, and the second builds the key whose decoding
 * gives the default name.
 */
package me.dradalia.aac;

import java.util.Arrays;
import java.util.List;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class MenuButton {

    private static final String defaultName;
    private static final String[] emptyLore;
    private static final String keyString;

    static {
        JLDR.register();
        setGuardTag(new int[5]);
    }

    /**
     * Starts as the decoded default, which buildItem treats as meaning no name has been set.
     */
    protected String name = StringDecoder.decode(keyString);
    protected Object[] nameArgs;
    protected String[] lore = emptyLore;
    protected int amount = 0;
    protected ItemStack item = new ItemStack(Material.STONE);
    protected boolean enabled = true;

    /**
     * Stays -1 until setDelay is called.
     */
    private int delay = -1;

    private static int[] guardTag;

    /**
     * Sets the display name only when it differs from the decoded default. Sets the lore only when
     * the array is non-empty, since emptyLore has length 0. Writes the meta back only when the
     * guard tag is non-null; otherwise the item is returned unchanged. The stored ItemStack itself
     * is changed and returned, so repeated calls work on the same instance until a setter replaces
     * it.
     */
    public ItemStack buildItem() {
        ItemMeta meta = item.getItemMeta();
        int[] guardTag = getGuardTag();
        boolean promptNameChange;
        block4: {
            try {
                promptNameChange = name.equals(StringDecoder.decode(keyString));
                if (guardTag == null) break block4;
                if (promptNameChange) break block4;
                meta.setDisplayName(name);
            } catch (RuntimeException runtimeException) {
                throw MenuButton.rethrow(runtimeException);
            }
        }
        try {
            if (guardTag != null) {
                int promptLoreChange = lore.length;
                if (promptLoreChange != emptyLore.length) {
                    meta.setLore(Arrays.asList(lore));
                }
                item.setItemMeta(meta);
            }
        } catch (RuntimeException runtimeException) {
            throw MenuButton.rethrow(runtimeException);
        }
        return item;
    }

    public MenuButton setMaterial(Material material) {
        this.item = new ItemStack(material);
        return this;
    }

    /**
     * Sizes an array to the list and lets toArray fill it, so the button keeps its own array
     * instead of a view of the list.
     */
    public MenuButton setLore(List<String> loreList) {
        this.lore = new String[loreList.size()];
        this.lore = loreList.toArray(this.lore);
        return this;
    }

    /**
     * Stores the caller's array itself, so later edits to that array show up in the next
     * buildItem.
     */
    public MenuButton setLore(String[] strings) {
        lore = strings;
        return this;
    }

    public MenuButton setName(String name, Object[] objects) {
        this.name = name;
        nameArgs = objects;
        return this;
    }

    public abstract void onClick(Player p);

    /**
     * Resets nameArgs to an empty array, whereas the two-argument overload keeps the array it is
     * given, which may be null.
     */
    public MenuButton setName(String name) {
        this.name = name;
        nameArgs = new Object[0];
        return this;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public MenuButton setAmount(int n) {
        amount = n;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MenuButton setEnabled(boolean b) {
        enabled = b;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public MenuButton setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public MenuButton setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public Object[] getNameArgs() {
        return nameArgs;
    }

    public String[] getLore() {
        return lore;
    }

    public static void setGuardTag(int[] tag) {
        guardTag = tag;
    }

    public static int[] getGuardTag() {
        return guardTag;
    }

    private static RuntimeException rethrow(RuntimeException runtimeException) {
        return runtimeException;
    }

    static {
        // Unscrambles the key string with a rotating XOR mask.
        char[] chars = StringDecoder.decode("").toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 9;
        do {
            char current = chars[index];
            char mask;
            // The mask repeats every 7 characters and is XORed with key 9 as well. For example,
            // index 8 takes case 8 % 7 = 1, the 'i' mask.
            switch (index % 7) {
                case 0:
                    mask = '\u008c';
                    break;
                case 1:
                    mask = 'i';
                    break;
                case 2:
                    mask = '\u00c4';
                    break;
                case 3:
                    mask = '\t';
                    break;
                case 4:
                    mask = '\u009d';
                    break;
                case 5:
                    mask = '\r';
                    break;
                default:
                    mask = 'B';
            }
            chars[index] = (char) (current ^ (key ^ mask));
            ++index;
        } while (index < length);
        // keyString is the input that StringDecoder.decode turns into the default name, both here
        // and in the name field initializer.
        keyString = new String(chars).intern();
        defaultName = StringDecoder.decode(keyString);
        emptyLore = new String[0];
    }
}
