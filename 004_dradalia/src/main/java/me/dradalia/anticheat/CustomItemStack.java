/*
 * Extends the Bukkit ItemStack with chained setters and getters for display name, lore,
 * enchantments, leather colour, item flags and skull owner. Each public method hands its real work
 * to a private static helper. On first use, that helper links a CallSite through a bootstrap
 * method handle and caches the site, or the LinkageError from linking it, in its own slot of the
 * shared CallSiteLinkage.cells array. It then calls the site's target with invokeExact. Meta edits
 * run as fetch, change, write back through paired helpers, and the static initializer unpacks two
 * string tables for decodeString after first calling initFlag.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builder methods return this so calls can be chained, for example new
 * CustomItemStack(Material.STONE).setName("&aRock").setLoreLines(new String[] {"one"}).
 */
public class CustomItemStack extends ItemStack {
    private String label;

    /**
     * Starts as Material.AIR with the superclass's default amount of 1.
     */
    public CustomItemStack() {
        super(Material.AIR);
    }

    /**
     * The amount defaults to 1 through the superclass constructor.
     */
    public CustomItemStack(Material material) {
        super(material);
    }

    /**
     * No range check on the amount here; it goes straight to the superclass.
     */
    public CustomItemStack(Material material, int amount) {
        super(material, amount);
    }

    /**
     * The short damage value is passed unchanged to ItemStack(Material, int, short).
     */
    public CustomItemStack(Material material, int amount, short damage) {
        super(material, amount, damage);
    }

    /**
     * Copies type, amount and meta through the superclass copy constructor; only a CustomItemStack
     * is accepted as the source.
     */
    public CustomItemStack(CustomItemStack stack) {
        super(stack);
    }

    /**
     * Colour codes written with '&' become the section-sign form, so "&aHi" turns into a green
     * "Hi", and an '&' not followed by a valid code letter stays as it is. The meta is fetched
     * through getMeta, edited, then passed to setMeta in that order, so the edit only reaches the
     * stack through the write-back call. A null name fails inside translateAlternateColorCodes
     * before any write-back.
     */
    public CustomItemStack setName(String displayName) {
        ItemMeta meta = getMeta(this);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
        setMeta(this, meta);
        return this;
    }

    /**
     * Arrays.asList wraps the caller's array in a list backed by it, and a null array throws
     * NullPointerException before the meta is touched. Unlike setName, no colour-code translation
     * is applied to lore lines.
     */
    public CustomItemStack setLoreLines(String[] lore) {
        ItemMeta meta = getArrayMeta(this);
        meta.setLore(Arrays.asList(lore));
        setArrayMeta(this, meta);
        return this;
    }

    /**
     * The list is passed to setLore as given, with no colour translation. The fetch, edit,
     * write-back order matches setName but runs through its own helper pair in slots 6 and 7.
     */
    public CustomItemStack setLoreList(List<String> lore) {
        ItemMeta meta = getListMeta(this);
        meta.setLore(lore);
        setListMeta(this, meta);
        return this;
    }

    /**
     * No meta round trip is needed here. The stack, enchantment and level go to a single helper
     * linked in slot 8, and the level is passed on without any check.
     */
    public CustomItemStack addEnchant(Enchantment enchantment, int level) {
        applyEnchant(this, enchantment, level);
        return this;
    }

    /**
     * Runs in three stages: an optional material check, the colour write, and a trailing
     * restoreFlag call. shouldCheckColor decides whether the check runs. When it does, the
     * material's enum name must start with the text returned through decodeColorPrefix and
     * TextFormatter.format. Otherwise an IllegalArgumentException carrying the decodeColorError
     * text is raised.
     */
    public CustomItemStack setColor(Color color) {
        final boolean cache = shouldCheckColor();
        if (cache) {
            try {
                boolean matches;
                try {
                    // An IllegalArgumentException from the lookup or the formatter is passed
                    // through wrapCatch1 and thrown unchecked. If the result is itself an
                    // IllegalArgumentException, the outer catch below catches it again and sends
                    // it through wrapThrow.
                    matches = getMaterial(this).name().startsWith(TextFormatter.format(decodeColorPrefix(-5453, 13464)));
                } catch (IllegalArgumentException e) {
                    throw rethrow(wrapCatch1(e));
                }
                // The mismatch exception is thrown inside the outer try, so it reaches the caller
                // only after going through wrapThrow.
                if (!matches) {
                    throw new IllegalArgumentException(TextFormatter.format(decodeColorError(-5454, -22574)));
                }
            } catch (IllegalArgumentException e) {
                throw rethrow(wrapThrow(e));
            }
        }
        // The cast is not guarded. A meta that is not a LeatherArmorMeta raises
        // ClassCastException, which none of the catch blocks here handle, because they only take
        // IllegalArgumentException.
        LeatherArmorMeta meta = (LeatherArmorMeta) getArmorMeta(this);
        try {
            // The colour is set on the meta and then written back through slot 16. Only an
            // IllegalArgumentException from these two steps is caught.
            meta.setColor(color);
            setArmorMeta(this, meta);
            // When AAC.getInstance() returns non-null the method returns at once, so restoreFlag
            // below runs only when it returns null.
            if (AAC.getInstance() != null)
                return this;
        } catch (IllegalArgumentException e) {
            // A caught exception goes through wrapCatch2. If the result is an
            // IllegalArgumentException, it is caught once more and passed through wrapCatch3, so
            // the caller sees the outcome of one or two wrap steps.
            try {
                throw rethrow(wrapCatch2(e));
            } catch (IllegalArgumentException e1) {
                throw rethrow(wrapCatch3(e1));
            }
        }
        // Receives the negation of the check decision: false when the material check ran, true
        // when it was skipped.
        restoreFlag(!cache);
        return this;
    }

    /**
     * addItemFlags takes varargs, so the array is passed on as it is. The fetch, edit, write-back
     * order matches setName, using the helpers in slots 20 and 21.
     */
    public CustomItemStack addFlags(ItemFlag[] flags) {
        ItemMeta meta = getFlagMeta(this);
        meta.addItemFlags(flags);
        setFlagMeta(this, meta);
        return this;
    }

    /**
     * Mirrors addFlags with its own helper pair in slots 22 and 23, so the two methods are linked
     * independently.
     */
    public CustomItemStack removeFlags(ItemFlag[] flags) {
        ItemMeta meta = getRemoveMeta(this);
        meta.removeItemFlags(flags);
        setRemoveMeta(this, meta);
        return this;
    }

    /**
     * Reads the flag set from a meta fetched through slot 24, with no write-back since nothing
     * changes.
     */
    public Set<ItemFlag> getItemFlags2() {
        return getFlagsMeta(this).getItemFlags();
    }

    /**
     * Same read-only pattern through slot 25; the flag argument goes straight to hasItemFlag.
     */
    public boolean hasFlag(ItemFlag flag) {
        return getHasFlagMeta(this).hasItemFlag(flag);
    }

    /**
     * Returns the display name held by the meta fetched through slot 26. A name set through
     * setName is already in section-sign form.
     */
    public String getDisplayName2() {
        return getNameMeta(this).getDisplayName();
    }

    /**
     * When shouldCheckLore returns true, an item without lore yields null at once. Otherwise the
     * meta is fetched a second time through slot 30 before its lore is read. When it returns
     * false, the first meta's lore is returned without the hasLore test.
     */
    public List<String> getLore() {
        final boolean cache = shouldCheckLore();
        ItemMeta meta;
        try {
            try {
                try {
                    // Each of the three nested catch blocks takes only IllegalArgumentException
                    // and passes it through its own helper: wrapLore1, wrapLore2 or wrapLore3. A
                    // rethrown result that is still an IllegalArgumentException is caught again by
                    // the next block out.
                    meta = getLoreMetaFirst(this);
                } catch (IllegalArgumentException e) {
                    throw rethrow(wrapLore1(e));
                }
                // Example: with the check on and hasLore false, null is returned and
                // getLoreMetaSecond is not called on this path.
                if (cache && meta.hasLore() == false) {
                    return null;
                }
            } catch (IllegalArgumentException e) {
                throw rethrow(wrapLore2(e));
            }
            if (cache) {
                meta = getLoreMetaSecond(this);
            }
        } catch (IllegalArgumentException e) {
            throw rethrow(wrapLore3(e));
        }
        return meta.getLore();
    }

    /**
     * Builds a new instance through the copy constructor, giving a separate CustomItemStack with
     * the same type, amount and meta.
     */
    public CustomItemStack copy() {
        return new CustomItemStack(this);
    }

    /**
     * When shouldCheckSkull returns true, the item type must equal Material.SKULL_ITEM. On a
     * mismatch, the IllegalArgumentException built from the decodeSkullError text is caught into
     * failure, then thrown unchecked after wrapSkull2. The owner write that follows catches every
     * Throwable and logs a warning, then still returns this. A failed write is therefore not
     * reported to the caller.
     */
    public CustomItemStack setSkullOwner(String owner) {
        final boolean cache = shouldCheckSkull();
        if (cache) {
            Throwable failure = null;
            try {
                try {
                    if (getItemType(this) != Material.SKULL_ITEM) {
                        throw new IllegalArgumentException(TextFormatter.format(decodeSkullError(-5456, -10993)));
                    }
                } catch (Throwable t) {
                    failure = t;
                }
            } catch (Throwable t) {
                try {
                    throw wrapSkull1(t);
                } catch (Throwable wrapped) {
                    failure = wrapped;
                }
            }
            // failure stays null when the type matched or the check was skipped, so nothing is
            // thrown from this block in those cases.
            if (failure != null) {
                throw rethrow(wrapSkull2(failure));
            }
        }
        try {
            // The cast to SkullMeta sits inside the catch-all. When the check above is off, a
            // non-skull meta ends in the logged warning rather than an exception.
            SkullMeta meta = (SkullMeta) getSkullMeta(this);
            meta.setOwner(owner);
            setSkullMeta(this, meta);
        } catch (Throwable t) {
            // The warning is the decodeWarning text followed by the owner name. String
            // concatenation turns a null owner into the text "null".
            Bukkit.getLogger().warning(TextFormatter.format(decodeWarning(-5455, 10876)) + owner);
        }
        return this;
    }

    /**
     * Returns the stack produced by copyItem in slot 41, typed as ItemStack.
     */
    public ItemStack cloneStack() {
        return copyItem(this);
    }

    /**
     * Overrides ItemStack.clone with a CustomItemStack return type. The copy comes from cloneItem
     * in slot 42, not from super.clone.
     */
    @Override
    public CustomItemStack clone() {
        return cloneItem(this);
    }

    /**
     * Writes a static field, so the value is shared by every instance of this class.
     */
    public static void setFlag(boolean flag) {
        CustomItemStack.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    /**
     * Class-wide boolean, false until setFlag is called; it is read only through getFlag.
     */
    private static boolean flag;

    /**
     * Returns the inverse of shouldCheckBlocked: a true from that helper gives false here, and
     * false gives true. The helper is called before the try, so an exception from it is not routed
     * through wrapBlocked.
     */
    public static boolean isBlocked() {
        final boolean cache = shouldCheckBlocked();
        try {
            if (cache) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            throw rethrow(wrapBlocked(e));
        }
    }

    /**
     * Both arrays hold four entries. encodedStrings is filled by the static initializer, and
     * decodedStrings keeps each slot's result after its first decode.
     */
    private static final String[] encodedStrings, decodedStrings;
    /**
     * Maps the first argument to a slot by XOR with 0xFFFFEAB3, keeping the low 16 bits. -5453 is
     * 0xFFFFEAB3, so it maps to 0, -5454 maps to 1 and -5456 maps to 3. A result above 3 falls
     * outside the four-entry tables and throws ArrayIndexOutOfBoundsException. The second argument
     * seeds the two running keys.
     */
    private static String decodeString(int index, int version) {
        index = (0x0000FFFF) & (index ^ 0xFFFFEAB3);
        if (decodedStrings[index] == null) {
            char[] bytes = encodedStrings[index].toCharArray();
            int state;
            // The low byte of the first character picks a starting value from this fixed table;
            // byte 255 has no case of its own and takes the default.
            switch (bytes[0] & 255) {
                case 0:
                    state = 181;
                    break;
                case 1:
                    state = 10;
                    break;
                case 2:
                    state = 0;
                    break;
                case 3:
                    state = 124;
                    break;
                case 4:
                    state = 164;
                    break;
                case 5:
                    state = 67;
                    break;
                case 6:
                    state = 250;
                    break;
                case 7:
                    state = 242;
                    break;
                case 8:
                    state = 180;
                    break;
                case 9:
                    state = 182;
                    break;
                case 10:
                    state = 255;
                    break;
                case 11:
                    state = 57;
                    break;
                case 12:
                    state = 141;
                    break;
                case 13:
                    state = 220;
                    break;
                case 14:
                    state = 193;
                    break;
                case 15:
                    state = 54;
                    break;
                case 16:
                    state = 238;
                    break;
                case 17:
                    state = 58;
                    break;
                case 18:
                    state = 35;
                    break;
                case 19:
                    state = 18;
                    break;
                case 20:
                    state = 194;
                    break;
                case 21:
                    state = 217;
                    break;
                case 22:
                    state = 55;
                    break;
                case 23:
                    state = 49;
                    break;
                case 24:
                    state = 226;
                    break;
                case 25:
                    state = 131;
                    break;
                case 26:
                    state = 69;
                    break;
                case 27:
                    state = 102;
                    break;
                case 28:
                    state = 33;
                    break;
                case 29:
                    state = 209;
                    break;
                case 30:
                    state = 16;
                    break;
                case 31:
                    state = 29;
                    break;
                case 32:
                    state = 234;
                    break;
                case 33:
                    state = 128;
                    break;
                case 34:
                    state = 79;
                    break;
                case 35:
                    state = 219;
                    break;
                case 36:
                    state = 229;
                    break;
                case 37:
                    state = 214;
                    break;
                case 38:
                    state = 12;
                    break;
                case 39:
                    state = 240;
                    break;
                case 40:
                    state = 22;
                    break;
                case 41:
                    state = 169;
                    break;
                case 42:
                    state = 108;
                    break;
                case 43:
                    state = 98;
                    break;
                case 44:
                    state = 77;
                    break;
                case 45:
                    state = 78;
                    break;
                case 46:
                    state = 248;
                    break;
                case 47:
                    state = 199;
                    break;
                case 48:
                    state = 208;
                    break;
                case 49:
                    state = 162;
                    break;
                case 50:
                    state = 252;
                    break;
                case 51:
                    state = 37;
                    break;
                case 52:
                    state = 253;
                    break;
                case 53:
                    state = 212;
                    break;
                case 54:
                    state = 63;
                    break;
                case 55:
                    state = 25;
                    break;
                case 56:
                    state = 177;
                    break;
                case 57:
                    state = 247;
                    break;
                case 58:
                    state = 156;
                    break;
                case 59:
                    state = 82;
                    break;
                case 60:
                    state = 84;
                    break;
                case 61:
                    state = 139;
                    break;
                case 62:
                    state = 227;
                    break;
                case 63:
                    state = 90;
                    break;
                case 64:
                    state = 150;
                    break;
                case 65:
                    state = 19;
                    break;
                case 66:
                    state = 136;
                    break;
                case 67:
                    state = 70;
                    break;
                case 68:
                    state = 115;
                    break;
                case 69:
                    state = 213;
                    break;
                case 70:
                    state = 27;
                    break;
                case 71:
                    state = 61;
                    break;
                case 72:
                    state = 201;
                    break;
                case 73:
                    state = 192;
                    break;
                case 74:
                    state = 173;
                    break;
                case 75:
                    state = 126;
                    break;
                case 76:
                    state = 241;
                    break;
                case 77:
                    state = 143;
                    break;
                case 78:
                    state = 235;
                    break;
                case 79:
                    state = 5;
                    break;
                case 80:
                    state = 94;
                    break;
                case 81:
                    state = 30;
                    break;
                case 82:
                    state = 96;
                    break;
                case 83:
                    state = 3;
                    break;
                case 84:
                    state = 146;
                    break;
                case 85:
                    state = 88;
                    break;
                case 86:
                    state = 15;
                    break;
                case 87:
                    state = 243;
                    break;
                case 88:
                    state = 237;
                    break;
                case 89:
                    state = 73;
                    break;
                case 90:
                    state = 207;
                    break;
                case 91:
                    state = 92;
                    break;
                case 92:
                    state = 236;
                    break;
                case 93:
                    state = 159;
                    break;
                case 94:
                    state = 11;
                    break;
                case 95:
                    state = 191;
                    break;
                case 96:
                    state = 81;
                    break;
                case 97:
                    state = 210;
                    break;
                case 98:
                    state = 231;
                    break;
                case 99:
                    state = 14;
                    break;
                case 100:
                    state = 20;
                    break;
                case 101:
                    state = 152;
                    break;
                case 102:
                    state = 133;
                    break;
                case 103:
                    state = 145;
                    break;
                case 104:
                    state = 134;
                    break;
                case 105:
                    state = 34;
                    break;
                case 106:
                    state = 158;
                    break;
                case 107:
                    state = 205;
                    break;
                case 108:
                    state = 122;
                    break;
                case 109:
                    state = 195;
                    break;
                case 110:
                    state = 111;
                    break;
                case 111:
                    state = 216;
                    break;
                case 112:
                    state = 65;
                    break;
                case 113:
                    state = 74;
                    break;
                case 114:
                    state = 118;
                    break;
                case 115:
                    state = 138;
                    break;
                case 116:
                    state = 223;
                    break;
                case 117:
                    state = 119;
                    break;
                case 118:
                    state = 6;
                    break;
                case 119:
                    state = 233;
                    break;
                case 120:
                    state = 129;
                    break;
                case 121:
                    state = 165;
                    break;
                case 122:
                    state = 174;
                    break;
                case 123:
                    state = 245;
                    break;
                case 124:
                    state = 222;
                    break;
                case 125:
                    state = 52;
                    break;
                case 126:
                    state = 127;
                    break;
                case 127:
                    state = 31;
                    break;
                case 128:
                    state = 66;
                    break;
                case 129:
                    state = 120;
                    break;
                case 130:
                    state = 249;
                    break;
                case 131:
                    state = 59;
                    break;
                case 132:
                    state = 106;
                    break;
                case 133:
                    state = 100;
                    break;
                case 134:
                    state = 147;
                    break;
                case 135:
                    state = 80;
                    break;
                case 136:
                    state = 26;
                    break;
                case 137:
                    state = 112;
                    break;
                case 138:
                    state = 47;
                    break;
                case 139:
                    state = 218;
                    break;
                case 140:
                    state = 32;
                    break;
                case 141:
                    state = 203;
                    break;
                case 142:
                    state = 87;
                    break;
                case 143:
                    state = 206;
                    break;
                case 144:
                    state = 21;
                    break;
                case 145:
                    state = 154;
                    break;
                case 146:
                    state = 95;
                    break;
                case 147:
                    state = 166;
                    break;
                case 148:
                    state = 97;
                    break;
                case 149:
                    state = 153;
                    break;
                case 150:
                    state = 168;
                    break;
                case 151:
                    state = 68;
                    break;
                case 152:
                    state = 121;
                    break;
                case 153:
                    state = 39;
                    break;
                case 154:
                    state = 89;
                    break;
                case 155:
                    state = 24;
                    break;
                case 156:
                    state = 186;
                    break;
                case 157:
                    state = 105;
                    break;
                case 158:
                    state = 184;
                    break;
                case 159:
                    state = 179;
                    break;
                case 160:
                    state = 107;
                    break;
                case 161:
                    state = 204;
                    break;
                case 162:
                    state = 172;
                    break;
                case 163:
                    state = 176;
                    break;
                case 164:
                    state = 190;
                    break;
                case 165:
                    state = 86;
                    break;
                case 166:
                    state = 239;
                    break;
                case 167:
                    state = 4;
                    break;
                case 168:
                    state = 189;
                    break;
                case 169:
                    state = 125;
                    break;
                case 170:
                    state = 46;
                    break;
                case 171:
                    state = 254;
                    break;
                case 172:
                    state = 99;
                    break;
                case 173:
                    state = 51;
                    break;
                case 174:
                    state = 175;
                    break;
                case 175:
                    state = 91;
                    break;
                case 176:
                    state = 132;
                    break;
                case 177:
                    state = 200;
                    break;
                case 178:
                    state = 71;
                    break;
                case 179:
                    state = 116;
                    break;
                case 180:
                    state = 8;
                    break;
                case 181:
                    state = 45;
                    break;
                case 182:
                    state = 13;
                    break;
                case 183:
                    state = 48;
                    break;
                case 184:
                    state = 50;
                    break;
                case 185:
                    state = 225;
                    break;
                case 186:
                    state = 155;
                    break;
                case 187:
                    state = 62;
                    break;
                case 188:
                    state = 198;
                    break;
                case 189:
                    state = 53;
                    break;
                case 190:
                    state = 167;
                    break;
                case 191:
                    state = 215;
                    break;
                case 192:
                    state = 160;
                    break;
                case 193:
                    state = 142;
                    break;
                case 194:
                    state = 9;
                    break;
                case 195:
                    state = 211;
                    break;
                case 196:
                    state = 135;
                    break;
                case 197:
                    state = 83;
                    break;
                case 198:
                    state = 1;
                    break;
                case 199:
                    state = 171;
                    break;
                case 200:
                    state = 38;
                    break;
                case 201:
                    state = 130;
                    break;
                case 202:
                    state = 23;
                    break;
                case 203:
                    state = 228;
                    break;
                case 204:
                    state = 221;
                    break;
                case 205:
                    state = 75;
                    break;
                case 206:
                    state = 137;
                    break;
                case 207:
                    state = 178;
                    break;
                case 208:
                    state = 36;
                    break;
                case 209:
                    state = 123;
                    break;
                case 210:
                    state = 101;
                    break;
                case 211:
                    state = 17;
                    break;
                case 212:
                    state = 224;
                    break;
                case 213:
                    state = 104;
                    break;
                case 214:
                    state = 93;
                    break;
                case 215:
                    state = 196;
                    break;
                case 216:
                    state = 183;
                    break;
                case 217:
                    state = 151;
                    break;
                case 218:
                    state = 230;
                    break;
                case 219:
                    state = 41;
                    break;
                case 220:
                    state = 7;
                    break;
                case 221:
                    state = 72;
                    break;
                case 222:
                    state = 157;
                    break;
                case 223:
                    state = 85;
                    break;
                case 224:
                    state = 251;
                    break;
                case 225:
                    state = 110;
                    break;
                case 226:
                    state = 202;
                    break;
                case 227:
                    state = 188;
                    break;
                case 228:
                    state = 140;
                    break;
                case 229:
                    state = 60;
                    break;
                case 230:
                    state = 187;
                    break;
                case 231:
                    state = 103;
                    break;
                case 232:
                    state = 161;
                    break;
                case 233:
                    state = 76;
                    break;
                case 234:
                    state = 64;
                    break;
                case 235:
                    state = 2;
                    break;
                case 236:
                    state = 43;
                    break;
                case 237:
                    state = 109;
                    break;
                case 238:
                    state = 40;
                    break;
                case 239:
                    state = 244;
                    break;
                case 240:
                    state = 149;
                    break;
                case 241:
                    state = 42;
                    break;
                case 242:
                    state = 44;
                    break;
                case 243:
                    state = 144;
                    break;
                case 244:
                    state = 170;
                    break;
                case 245:
                    state = 148;
                    break;
                case 246:
                    state = 114;
                    break;
                case 247:
                    state = 197;
                    break;
                case 248:
                    state = 56;
                    break;
                case 249:
                    state = 28;
                    break;
                case 250:
                    state = 185;
                    break;
                case 251:
                    state = 246;
                    break;
                case 252:
                    state = 232;
                    break;
                case 253:
                    state = 163;
                    break;
                case 254:
                    state = 117;
                    break;
                default:
                    state = 113;
                    break;
            }
            // k1 is the low byte of version minus the start value, and k2 is its second byte minus
            // the start value, each wrapped into 0..255. Example: version 0x1234 with start value
            // 10 gives k1 = 52 - 10 = 42 and k2 = 18 - 10 = 8; with start value 60, k1 = 52 - 60 +
            // 256 = 248.
            int k1 = version, k2 = version;
            k1 = (k1 & 0xFF) - state;
            if (k1 < 0) {
                k1 += 256;
            }
            k2 = ((k2 & 0xFFFF) >>> 8) - state;
            if (k2 < 0) {
                k2 += 256;
            }
            // Even positions are XORed with k1 and odd positions with k2. After each step, that
            // key is rotated right by 3 within 8 bits and XORed with the character just produced,
            // so each output character depends on all earlier ones of the same parity. The first
            // character, used to choose the start value, is decoded as well.
            for (int k = 0; k < bytes.length; k++) {
                if ((k % 2) == 0) {
                    bytes[k] ^= k1;
                    // Example: k1 = 42 (00101010) rotates to 01000101 = 69 before the XOR with the
                    // character; the & 0xFF keeps the key within one byte even when a character
                    // exceeds 255.
                    k1 = (((k1 >>> 3) | (k1 << 5)) ^ bytes[k]) & 0xFF;
                } else {
                    bytes[k] ^= k2;
                    k2 = (((k2 >>> 3) | (k2 << 5)) ^ bytes[k]) & 0xFF;
                }
            }
            // Interning and storing the result means later calls for the same slot return the same
            // String instance without redoing the work.
            decodedStrings[index] = new String(bytes).intern();
        }
        return decodedStrings[index];
    }
    private static Throwable passThrough(Throwable e) {
        return e;
    }

    /**
     * The cast to an unchecked type parameter lets any Throwable, checked or not, leave without a
     * throws clause. The RuntimeException return type only lets callers write throw rethrow(x) so
     * the compiler sees the path end; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Serves as the bootstrap for the linked helpers: its parameters (Lookup, String, MethodType,
     * String) and Object result match bootstrapType. The last argument is unscrambled and split,
     * and its first four fields are read as an invocation code, owner class name, member name and
     * method descriptor. Code 184 is the JVM invokestatic opcode and resolves with findStatic.
     * Codes 182 and 185, invokevirtual and invokeinterface, resolve with findVirtual. Any other
     * code or failure ends in a BootstrapMethodError with no cause.
     */
    private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String arg3) {
        try {
            final String[] data = unscrambleString(arg3, -915598972).split(unscrambleString("", -1243435346));
            // A non-numeric first field or fewer than four fields throws inside the outer try and
            // becomes a BootstrapMethodError.
            final int invocationType = Integer.valueOf(data[0]);
            final String targetOwner = data[1], targetName = data[2], targetDesc = data[3];
            Object targetValue = null;
            try {
                final ClassLoader loader = CustomItemStack.class.getClassLoader();
                final Class<?> owner = Class.forName(targetOwner);
                // Both the owner class and the descriptor's types resolve through this class's
                // loader: explicitly here, implicitly through Class.forName.
                final MethodType methodType = MethodType.fromMethodDescriptorString(targetDesc, loader);
                MethodHandle handle;
                switch (invocationType) {
                    case 184: {
                        handle = lookup.findStatic(owner, targetName, methodType);
                        break;
                    }
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(owner, targetName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the found handle to the call-site type, for example a virtual
                // handle of type (X)R to a requested (Object)R. Without it, the type check in
                // CallSiteLinkage.site would reject the site.
                handle = handle.asType(type);
                // A holder class is loaded by name and constructed with the handle, then given the
                // handle again through a one-argument method. Reflection failures here become
                // BootstrapMethodError.
                final Class<?> holderClass = Class.forName(unscrambleString("", -231136508));
                final Class<?> handleType = Class.forName(unscrambleString("", 1937667786));
                final Object holder = holderClass.getConstructor((Class) handleType).newInstance(handle);
                final Method method = holderClass.getMethod(unscrambleString("", -150892010), (Class) handleType);
                method.invoke(holder, handle);
                targetValue = holder;
            } catch (Throwable error) {
                throw new BootstrapMethodError();
            }
            // The holder's own class is asked for a no-argument method, and the MethodHandle it
            // returns becomes the call site's target.
            final Class<?> holderType = targetValue.getClass();
            final Method getHandle = holderType.getMethod(unscrambleString("", 2074211636));
            MethodHandle finalTarget = (MethodHandle)getHandle.invoke(targetValue);
            // A ConstantCallSite fixes the target permanently, so each helper slot resolves its
            // target once.
            final CallSite finalSite = new ConstantCallSite(finalTarget);
            return finalSite;
        } catch (Throwable error2) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name, taken from the stack trace.
    private static String unscrambleString(final String input, int caesarKey) {
        // Hex text becomes raw bytes, two digits per byte. Odd-length or non-hex input makes
        // parseHexBinary throw IllegalArgumentException, which the calling bootstrap turns into
        // BootstrapMethodError.
        byte[] data = DatatypeConverter.parseHexBinary(input);
        final int methodNameHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; ++i) {
            int mixer;
            // Byte i takes its mixer from a 25-entry cycle. Since i is never negative, i % 25
            // stays within 0..24 and the default branch cannot run.
            switch (i % 25) {
                case 0:
                    mixer = 96;
                    break;
                case 1:
                    mixer = -77;
                    break;
                case 2:
                    mixer = 96;
                    break;
                case 3:
                    mixer = 55;
                    break;
                case 4:
                    mixer = -8;
                    break;
                case 5:
                    mixer = 111;
                    break;
                case 6:
                    mixer = -123;
                    break;
                case 7:
                    mixer = 4;
                    break;
                case 8:
                    mixer = 35;
                    break;
                case 9:
                    mixer = 15;
                    break;
                case 10:
                    mixer = -107;
                    break;
                case 11:
                    mixer = -27;
                    break;
                case 12:
                    mixer = 26;
                    break;
                case 13:
                    mixer = 44;
                    break;
                case 14:
                    mixer = 113;
                    break;
                case 15:
                    mixer = 48;
                    break;
                case 16:
                    mixer = -3;
                    break;
                case 17:
                    mixer = 16;
                    break;
                case 18:
                    mixer = -69;
                    break;
                case 19:
                    mixer = -20;
                    break;
                case 20:
                    mixer = -20;
                    break;
                case 21:
                    mixer = 104;
                    break;
                case 22:
                    mixer = -8;
                    break;
                case 23:
                    mixer = -79;
                    break;
                case 24:
                    mixer = 117;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The round count is caesarKey % 3, which is zero or negative for a negative key, so
            // no rounds run; -915598972 % 3 is -1. For 2074211636 the remainder is 2. Round 0
            // rotates 25 by zero and XORs the mixer with 24. Round 1 rotates 26 right by one to 13
            // and XORs the mixer with 12, leaving variableKey at 14.
            int variableKey = 25;
            for (int round = 0; round < caesarKey % 3; ++round) {
                // caesarKey is changed in place and not reset between bytes, so each byte's round
                // count comes from the key left by the previous byte. Two XORs with the same hash
                // cancel, so after two rounds the key returns to its earlier value.
                caesarKey ^= methodNameHash;
                variableKey = (variableKey >>> round | variableKey << -round);
                mixer ^= variableKey - 1;
                ++variableKey;
            }
            // Only the low 8 bits of the combined key affect the byte, because of the byte cast.
            final int finalKey = caesarKey ^ variableKey ^ mixer;
            data[i] ^= (byte) finalKey;
        }
        // The bytes become a String using the platform default charset.
        return new String(data);
    }

    /**
     * Slot 0 of the shared cells, linked with a (boolean)void type. It is the first helper the
     * static initializer calls, before encodedStrings is assigned.
     */
    private static void initFlag(final boolean arg1) {
        // A null cell means the helper is not linked yet. The first caller builds the call site
        // and stores it, or stores the LinkageError, so later calls throw that same error without
        // retrying.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // keep returns whatever the cell holds after its compare-and-set. If two threads
                // link at once, both end up using the entry stored first.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidBooleanType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        // invokeExact needs the call's static type to match the target exactly, here
        // (boolean)void; site has already checked that the target has this type. Any Throwable
        // from the call leaves unchanged through pass.
        try {
            ((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches in slot 1 the static method handle that serves as bootstrap for every other slot. A
     * ReflectiveOperationException is turned into a LinkageError by failure, so it can be cached
     * like the other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CustomItemStack.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get throws the cached error when the lookup failed, so every helper needing the
        // bootstrap fails with that same error.
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Lookup, name, call-site type and one extra String, returning Object: the four values site
     * passes on.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Type for initFlag and restoreFlag: one primitive boolean, no result.
     */
    private static MethodType voidBooleanType() {
        Class<?>[] ptypes = { Boolean.TYPE };
        return MethodType.methodType(Void.TYPE, ptypes);
    }

    /**
     * Type of the four text helpers: two ints in, String out.
     */
    private static MethodType twoIntStringType() {
        Class<?>[] ptypes = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Slot 2, used by setName to obtain the meta to edit. The cast to ItemMeta and the single
     * Object argument give the call the symbolic type (Object)ItemMeta, which must equal
     * itemMetaType exactly.
     */
    private static ItemMeta getMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by every helper that returns a meta for a stack passed as Object.
     */
    private static MethodType itemMetaType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(ItemMeta.class, ptypes);
    }

    /**
     * Slot 3, the write-back half of setName. It takes the stack and the edited meta and returns a
     * boolean that setName ignores.
     */
    private static boolean setMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Two Object parameters and a primitive boolean result, shared by every meta write-back
     * helper.
     */
    private static MethodType setMetaType() {
        Class<?>[] ptypes = { Object.class, Object.class };
        return MethodType.methodType(Boolean.TYPE, ptypes);
    }

    /**
     * Slot 4, the meta fetch for setLoreLines, linked separately from getMeta although the type is
     * the same.
     */
    private static ItemMeta getArrayMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5, the write-back for setLoreLines.
     */
    private static boolean setArrayMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6, the meta fetch for setLoreList.
     */
    private static ItemMeta getListMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7, the write-back for setLoreList.
     */
    private static boolean setListMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8. The level stays a primitive int in the type, so invokeExact involves no boxing.
     */
    private static void applyEnchant(final Object arg1, final Object arg2, final int arg3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", applyEnchantType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            ((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2, arg3);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Stack and enchantment as Object, level as int, no result.
     */
    private static MethodType applyEnchantType() {
        Class<?>[] ptypes = { Object.class, Object.class, Integer.TYPE };
        return MethodType.methodType(Void.TYPE, ptypes);
    }

    /**
     * Slot 9. Its boolean decides whether setColor runs the material check and is later passed,
     * negated, to restoreFlag.
     */
    private static boolean shouldCheckColor() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * No arguments and a primitive boolean result, shared by the four check helpers.
     */
    private static MethodType noArgBooleanType() {
        MethodType methodType = MethodType.methodType(Boolean.TYPE);
        return methodType;
    }

    /**
     * Slot 10. Returns the text that setColor formats and compares with the start of the
     * material's enum name.
     */
    private static String decodeColorPrefix(final int arg1, final int arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntStringType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11. Returns the Material whose name setColor tests.
     */
    private static Material getMaterial(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", materialType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (Material)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Object in, Material out, shared with getItemType.
     */
    private static MethodType materialType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(Material.class, ptypes);
    }

    /**
     * Slot 12. Takes the exception caught around the prefix test and returns the Throwable that
     * setColor then throws.
     */
    private static Throwable wrapCatch1(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Object in, Throwable out, shared by every wrap helper.
     */
    private static MethodType throwableType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(Throwable.class, ptypes);
    }

    /**
     * Slot 13. Supplies the message of the exception thrown when the material prefix does not
     * match.
     */
    private static String decodeColorError(final int arg1, final int arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntStringType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14. The outermost wrap step of setColor's check, reached both by a mismatch and by a
     * rewrapped failure from wrapCatch1.
     */
    private static Throwable wrapThrow(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15. setColor casts its result to LeatherArmorMeta.
     */
    private static ItemMeta getArmorMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16. Writes the coloured meta back.
     */
    private static boolean setArmorMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 17. The first wrap step for a failure while setting or writing the colour.
     */
    private static Throwable wrapCatch2(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 18. Applied only when wrapCatch2's result is itself an IllegalArgumentException.
     */
    private static Throwable wrapCatch3(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19. Called last in setColor, and only when AAC.getInstance() returned null.
     */
    private static void restoreFlag(final boolean arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidBooleanType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            ((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20, the meta fetch for addFlags.
     */
    private static ItemMeta getFlagMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 21, the write-back for addFlags.
     */
    private static boolean setFlagMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 22, the meta fetch for removeFlags.
     */
    private static ItemMeta getRemoveMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23, the write-back for removeFlags.
     */
    private static boolean setRemoveMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24. Feeds getItemFlags2, with no write-back.
     */
    private static ItemMeta getFlagsMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 25. Feeds hasFlag.
     */
    private static ItemMeta getHasFlagMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 26. Feeds getDisplayName2.
     */
    private static ItemMeta getNameMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 27. Its result chooses between the two paths of getLore.
     */
    private static boolean shouldCheckLore() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 28. The first meta read in getLore, whose hasLore is tested when the lore check is on.
     */
    private static ItemMeta getLoreMetaFirst(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 29. The innermost wrap step in getLore.
     */
    private static Throwable wrapLore1(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 30. The second meta read in getLore, used only when the lore check is on.
     */
    private static ItemMeta getLoreMetaSecond(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 31. The middle wrap step in getLore.
     */
    private static Throwable wrapLore2(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 32. The outermost wrap step in getLore.
     */
    private static Throwable wrapLore3(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 33. Decides whether setSkullOwner compares the item type.
     */
    private static boolean shouldCheckSkull() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 34. Returns the Material compared with SKULL_ITEM.
     */
    private static Material getItemType(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", materialType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, linkageError);
            }
        }
        try {
            return (Material)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 35. The message for the type mismatch in setSkullOwner.
     */
    private static String decodeSkullError(final int arg1, final int arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntStringType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 36. Called only from setSkullOwner's outer catch.
     */
    private static Throwable wrapSkull1(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 37. Wraps the stored failure before it is thrown.
     */
    private static Throwable wrapSkull2(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(37, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 38. Its result is cast to SkullMeta inside setSkullOwner's catch-all.
     */
    private static ItemMeta getSkullMeta(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(38, null, linkageError);
            }
        }
        try {
            return (ItemMeta)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 39. Writes the skull meta back.
     */
    private static boolean setSkullMeta(final Object arg1, final Object arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(39);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setMetaType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(39, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 40. The text placed before the owner name in the warning.
     */
    private static String decodeWarning(final int arg1, final int arg2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(40);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntStringType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(40, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 41. Its CustomItemStack result is what cloneStack returns.
     */
    private static CustomItemStack copyItem(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(41);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(41, null, linkageError);
            }
        }
        try {
            return (CustomItemStack)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Object in, CustomItemStack out, shared by copyItem and cloneItem.
     */
    private static MethodType itemType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(CustomItemStack.class, ptypes);
    }

    /**
     * Slot 42. Its result is what clone returns.
     */
    private static CustomItemStack cloneItem(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(42);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", itemType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(42, null, linkageError);
            }
        }
        try {
            return (CustomItemStack)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 43. isBlocked inverts its result.
     */
    private static boolean shouldCheckBlocked() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(43);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(43, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 44, the last of the 45 cells.
     */
    private static Throwable wrapBlocked(final Object arg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(44);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(44, null, linkageError);
            }
        }
        try {
            return (Throwable)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Unpacks the two length-prefixed string tables read by decodeString.
    static {
        // The result array has four places, matching decodedStrings; a fifth chunk would overflow
        // it.
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk of the first table is 7 characters long, and the first table is keyed
        // with 14. Each later chunk length comes from the character that follows the previous
        // chunk.
        int chunkLength = 7;
        int key = 14;
        // initFlag runs before encodedStrings and decodedStrings are assigned, so it is linked and
        // invoked while both still hold null.
        initFlag(true);
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk
        // and step past the length character for later ones. A 7-character chunk at 0..6 leaves
        // position at 7, charAt(7) gives the next length, and the next chunk begins at 8.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key ^ mask, the mask cycling through seven values
                // by position within the chunk. With key 14, position 0 uses 14 ^ 26 = 20 and
                // position 1 uses 14 ^ 121 = 119.
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 209;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each chunk becomes one interned entry, stored in order.
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Key 172 marks the second table, so reaching its end stops the loop. The end of the
            // first table instead resets the state for the second.
            if (key == 172) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            // The second table starts with a chunk length of '(' (40) and key 172.
            chunkLength = '(';
            position = -1;
            key = 172;
        }
        // Assigned once here; decodeString fills decodedStrings lazily from these entries.
        encodedStrings = strings;
        decodedStrings = new String[4];
    }

    /**
     * One cached linking result: either a value (a CallSite or the bootstrap MethodHandle) or the
     * LinkageError raised while producing it. The helpers never store both.
     */
    private static final class CallSiteLinkage
    {
        final Object value;
        final LinkageError error;
        /**
         * 45 slots, indices 0 to 44, one per helper; an empty slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        
        CallSiteLinkage(final Object o, final LinkageError e) {
            this.value = o;
            this.error = e;
        }
        
        /**
         * compareAndSet only fills an empty slot, so the first stored result wins and later
         * attempts are discarded. Reading the cell back gives every caller that first result.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError e) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, e));
            return CallSiteLinkage.cells.get(n);
        }
        
        /**
         * A stored error is thrown again on each call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with lookup, name, type and extra string. It then checks that the
         * result is a CallSite whose target type equals the requested type in args[2]; this check
         * is what guarantees the later invokeExact calls match. Errors pass through unchanged, and
         * any other Throwable is wrapped in a BootstrapMethodError with it as the cause.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object bootstrap = methodHandle.invokeWithArguments(args);
                if (!(bootstrap instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)bootstrap).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return bootstrap;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to the matching error, and anything else maps to IncompatibleClassChangeError. The new
         * error's cause is the original cause when one exists, else the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause((e.getCause() == null) ? e : e.getCause());
            return linkageError;
        }
        
        /**
         * The same unchecked rethrow as rethrow in the outer class, letting helpers write throw
         * pass(t) without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Sized to the slot indices 0 to 44 used by the helpers.
            cells = new AtomicReferenceArray<CallSiteLinkage>(45);
        }
    }
}
