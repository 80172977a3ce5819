package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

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
 * Class to assist in creating {@link ItemStack} objects.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ItemBuilder extends ItemStack {

    private String name;

    private static AAC[] checks;

    /**
     * See {@link ItemStack#ItemStack()}
     */
    public ItemBuilder() {
        super(Material.AIR);
    }

    /**
     * See {@link ItemStack#ItemStack(Material)}
     */
    public ItemBuilder(Material type) {
        super(type);
    }

    /**
     * See {@link ItemStack#ItemStack(Material, int)}
     */
    public ItemBuilder(Material type, int amount) {
        super(type, amount);
    }

    /**
     * See {@link ItemStack#ItemStack(Material, int, short)}
     */
    public ItemBuilder(Material type, int amount, short damage) {
        super(type, amount, damage);
    }

    /**
     * See {@link ItemStack#ItemStack(ItemStack)}
     */
    public ItemBuilder(ItemBuilder item) {
        super(item);
    }

    /**
     * Sets the display name of an ItemStack.
     * @param name The name.
     * @return The ItemBuilder instance.
     */
    public ItemBuilder setDisplayName(String name) {
        ItemMeta meta = linkGetMeta1(this);
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        linkSetMeta2(this, meta);
        return this;
    }

    /**
     * Sets the lore of an ItemStack.
     * @param lore The lore.
     * @return The builder object.
     */
    public ItemBuilder setLore(String[] lore) {
        ItemMeta meta = linkGetMeta3(this);
        meta.setLore(Arrays.asList(lore));
        linkSetMeta4(this, meta);
        return this;
    }

    /**
     * Sets the lore of an ItemStack.
     * @param lore The lore, in the form of a string list of lines.
     * @return The builder object.
     */
    public ItemBuilder setLoreList(List<String> lore) {
        ItemMeta meta = linkGetMeta5(this);
        meta.setLore(lore);
        linkSetMeta6(this, meta);
        return this;
    }

    /**
     * Adds an enchant to an ItemStack.
     * @param enchant The enchant.
     * @param level The level.
     * @return The builder object.
     */
    public ItemBuilder addEnchant(Enchantment enchant, int level) {
        linkAddEnchant7(this, enchant, level);
        return this;
    }

    /**
     * Sets the color of a leather armour ItemStack.
     * @param color The color.
     * @return The builder object.
     */
    @SuppressWarnings("deprecation")
    public ItemBuilder setColor(Color color) {
        AAC[] checks = linkGetChecks8();
        if (checks == null) {
            try {
                boolean matches;
                try {
                    matches = linkGetType10(this).name().startsWith(StringDecoder.decrypt(linkDecrypt9(-10731, 32511)));
                } catch (IllegalArgumentException e) {
                    throw rethrow(linkThrowable11(e));
                }
                if (!matches)
                    throw new IllegalArgumentException(StringDecoder.decrypt(linkDecrypt12(-10730, 16103)));
            } catch (IllegalArgumentException e) {
                throw rethrow(linkThrowable13(e));
            }
        }
        LeatherArmorMeta meta = (LeatherArmorMeta) linkGetMeta14(this);
        try {
            meta.setColor(color);
            linkSetMeta15(this, meta);
            if (AAC.getChecks() == null)
                linkSetChecks16(new AAC[1]);
            return this;
        } catch (IllegalArgumentException e) {
            throw rethrow(linkThrowable17(e));
        }
    }

    /**
     * Adds ItemFlags to the ItemStack.
     * @param flags The flags to be added.
     * @return The builder object.
     */
    public ItemBuilder addFlags(ItemFlag[] flags) {
        ItemMeta meta = linkGetMeta18(this);
        meta.addItemFlags(flags);
        linkSetMeta19(this, meta);
        return this;
    }

    /**
     * Removes ItemFlags from the ItemStack.
     * @param flags The flags to be removed.
     * @return The builder object.
     */
    public ItemBuilder removeFlags(ItemFlag[] flags) {
        ItemMeta meta = linkGetMeta20(this);
        meta.removeItemFlags(flags);
        linkSetMeta21(this, meta);
        return this;
    }

    /**
     * Gets ItemFlags from the ItemStack.
     * @return The set of flags.
     */
    public Set<ItemFlag> getFlags() {
        return linkGetMeta22(this).getItemFlags();
    }

    /**
     * Checks for ItemFlags on the ItemStack.
     * @param flag The flag to check for.
     * @return True if contains ItemFlag, otherwise false.
     */
    public boolean hasFlag(ItemFlag flag) {
        return linkGetMeta23(this).hasItemFlag(flag);
    }

    /**
     * Gets the display name of an ItemStack.
     * @return The display name.
     */
    public String getDisplayName2() {
        return linkGetMeta24(this).getDisplayName();
    }

    /**
     * Gets the lore of an ItemStack.
     * @return The lore, or null if the item has none.
     */
    public List<String> getLore() {
        AAC[] checks = linkGetChecks25();
        ItemMeta meta;
        try {
            try {
                try {
                    meta = linkGetMeta26(this);
                } catch (IllegalArgumentException e) {
                    throw rethrow(linkThrowable27(e));
                }
                if (checks == null && !meta.hasLore())
                    return null;
            } catch (IllegalArgumentException e) {
                throw rethrow(linkThrowable29(e));
            }
            if (checks == null)
                meta = linkGetMeta28(this);
        } catch (IllegalArgumentException e) {
            throw rethrow(linkThrowable30(e));
        }
        return meta.getLore();
    }

    /**
     * Copies an ItemStack. See {@link ItemStack#clone()}.
     * @return A copy of the ItemStack.
     */
    public ItemBuilder copy() {
        return new ItemBuilder(this);
    }

    /**
     * Sets the owner of an ItemStack.
     * @param name The name of the owner.
     * @return The ItemBuilder object.
     */
    public ItemBuilder setOwner(String name) {
        AAC[] checks = linkGetChecks31();
        if (checks == null) {
            try {
                if (linkGetType32(this) != Material.SKULL_ITEM)
                    throw new IllegalArgumentException(StringDecoder.decrypt(linkDecrypt33(-10729, -28703)));
            } catch (Throwable e) {
                throw rethrow(linkThrowable35(e));
            }
        }

        SkullMeta meta;
        try {
            meta = (SkullMeta) linkGetMeta36(this);
            meta.setOwner(name);
            linkSetMeta37(this, meta);
        } catch (Throwable f) {
            Bukkit.getLogger().warning(StringDecoder.decrypt(linkDecrypt38(-10732, 15005)) + name);
        }
        return this;
    }

    /**
     * Clones the ItemBuilder as an ItemStack.
     * @return The ItemStack.
     */
    public ItemStack cloneStack() {
        return linkClone39(this);
    }

    @Override
    public ItemBuilder clone() {
        return linkClone40(this);
    }

    public static void setChecks(AAC[] checks) {
        ItemBuilder.checks = checks;
    }

    public static AAC[] getChecks() {
        return checks;
    }

    private static Throwable passThrough(Throwable x) {
        return x;
    }

    private static String decrypt(int i, int slot) {
        if (cache[i = (i ^ 0x0000D615) & 0xFFFF] == null) {
            char[] charArray = strings[i].toCharArray();
            int mask = charArray[0] & 255;
            int n = mask == 0 ? 157 : mask == 1 ? 234 : mask == 2 ? 140 : mask == 3 ? 159 : mask == 4 ? 191 : mask == 5 ? 34 : mask == 6 ? 214 : mask == 7 ? 1 : mask == 8 ? 44 : mask == 9 ? 164 : mask == 10 ? 120 : mask == 11 ? 177 : mask == 12 ? 205 : mask == 13 ? 241 : mask == 14 ? 179 : mask == 15 ? 167 : mask == 16 ? 223 : mask == 17 ? 229 : mask == 18 ? 215 : mask == 19 ? 101 : mask == 20 ? 69 : mask == 21 ? 230 : mask == 22 ? 240 : mask == 23 ? 210 : mask == 24 ? 103 : mask == 25 ? 86 : mask == 26 ? 217 : mask == 27 ? 242 : mask == 28 ? 188 : mask == 29 ? 186 : mask == 30 ? 72 : mask == 31 ? 180 : mask == 32 ? 63 : mask == 33 ? 67 : mask == 34 ? 79 : mask == 35 ? 222 : mask == 36 ? 100 : mask == 37 ? 37 : mask == 38 ? 49 : mask == 39 ? 31 : mask == 40 ? 168 : mask == 41 ? 92 : mask == 42 ? 220 : mask == 43 ? 98 : mask == 44 ? 75 : mask == 45 ? 81 : mask == 46 ? 135 : mask == 47 ? 235 : mask == 48 ? 190 : mask == 49 ? 197 : mask == 50 ? 208 : mask == 51 ? 19 : mask == 52 ? 236 : mask == 53 ? 93 : mask == 54 ? 74 : mask == 55 ? 253 : mask == 56 ? 192 : mask == 57 ? 126 : mask == 58 ? 165 : mask == 59 ? 147 : mask == 60 ? 172 : mask == 61 ? 175 : mask == 62 ? 105 : mask == 63 ? 237 : mask == 64 ? 143 : mask == 65 ? 244 : mask == 66 ? 232 : mask == 67 ? 125 : mask == 68 ? 71 : mask == 69 ? 152 : mask == 70 ? 4 : mask == 71 ? 83 : mask == 72 ? 64 : mask == 73 ? 38 : mask == 74 ? 99 : mask == 75 ? 209 : mask == 76 ? 56 : mask == 77 ? 111 : mask == 78 ? 6 : mask == 79 ? 129 : mask == 80 ? 248 : mask == 81 ? 246 : mask == 82 ? 193 : mask == 83 ? 158 : mask == 84 ? 163 : mask == 85 ? 124 : mask == 86 ? 121 : mask == 87 ? 61 : mask == 88 ? 59 : mask == 89 ? 107 : mask == 90 ? 18 : mask == 91 ? 2 : mask == 92 ? 46 : mask == 93 ? 128 : mask == 94 ? 70 : mask == 95 ? 82 : mask == 96 ? 250 : mask == 97 ? 35 : mask == 98 ? 166 : mask == 99 ? 7 : mask == 100 ? 58 : mask == 101 ? 76 : mask == 102 ? 21 : mask == 103 ? 127 : mask == 104 ? 150 : mask == 105 ? 65 : mask == 106 ? 194 : mask == 107 ? 43 : mask == 108 ? 25 : mask == 109 ? 212 : mask == 110 ? 73 : mask == 111 ? 27 : mask == 112 ? 94 : mask == 113 ? 132 : mask == 114 ? 251 : mask == 115 ? 50 : mask == 116 ? 108 : mask == 117 ? 153 : mask == 118 ? 252 : mask == 119 ? 123 : mask == 120 ? 113 : mask == 121 ? 183 : mask == 122 ? 247 : mask == 123 ? 0 : mask == 124 ? 17 : mask == 125 ? 97 : mask == 126 ? 77 : mask == 127 ? 15 : mask == 128 ? 8 : mask == 129 ? 57 : mask == 130 ? 116 : mask == 131 ? 112 : mask == 132 ? 47 : mask == 133 ? 48 : mask == 134 ? 80 : mask == 135 ? 26 : mask == 136 ? 104 : mask == 137 ? 239 : mask == 138 ? 131 : mask == 139 ? 96 : mask == 140 ? 133 : mask == 141 ? 109 : mask == 142 ? 95 : mask == 143 ? 29 : mask == 144 ? 201 : mask == 145 ? 154 : mask == 146 ? 206 : mask == 147 ? 173 : mask == 148 ? 119 : mask == 149 ? 78 : mask == 150 ? 130 : mask == 151 ? 146 : mask == 152 ? 142 : mask == 153 ? 16 : mask == 154 ? 22 : mask == 155 ? 36 : mask == 156 ? 45 : mask == 157 ? 10 : mask == 158 ? 5 : mask == 159 ? 156 : mask == 160 ? 195 : mask == 161 ? 238 : mask == 162 ? 20 : mask == 163 ? 66 : mask == 164 ? 60 : mask == 165 ? 122 : mask == 166 ? 53 : mask == 167 ? 106 : mask == 168 ? 52 : mask == 169 ? 85 : mask == 170 ? 198 : mask == 171 ? 184 : mask == 172 ? 24 : mask == 173 ? 149 : mask == 174 ? 3 : mask == 175 ? 185 : mask == 176 ? 30 : mask == 177 ? 255 : mask == 178 ? 200 : mask == 179 ? 213 : mask == 180 ? 171 : mask == 181 ? 13 : mask == 182 ? 181 : mask == 183 ? 14 : mask == 184 ? 233 : mask == 185 ? 90 : mask == 186 ? 11 : mask == 187 ? 162 : mask == 188 ? 203 : mask == 189 ? 110 : mask == 190 ? 136 : mask == 191 ? 42 : mask == 192 ? 160 : mask == 193 ? 148 : mask == 194 ? 225 : mask == 195 ? 117 : mask == 196 ? 221 : mask == 197 ? 182 : mask == 198 ? 202 : mask == 199 ? 170 : mask == 200 ? 176 : mask == 201 ? 196 : mask == 202 ? 118 : mask == 203 ? 40 : mask == 204 ? 227 : mask == 205 ? 218 : mask == 206 ? 161 : mask == 207 ? 207 : mask == 208 ? 216 : mask == 209 ? 169 : mask == 210 ? 62 : mask == 211 ? 187 : mask == 212 ? 68 : mask == 213 ? 41 : mask == 214 ? 254 : mask == 215 ? 9 : mask == 216 ? 134 : mask == 217 ? 51 : mask == 218 ? 245 : mask == 219 ? 54 : mask == 220 ? 114 : mask == 221 ? 33 : mask == 222 ? 226 : mask == 223 ? 141 : mask == 224 ? 32 : mask == 225 ? 23 : mask == 226 ? 55 : mask == 227 ? 145 : mask == 228 ? 84 : mask == 229 ? 178 : mask == 230 ? 137 : mask == 231 ? 231 : mask == 232 ? 151 : mask == 233 ? 102 : mask == 234 ? 204 : mask == 235 ? 89 : mask == 236 ? 189 : mask == 237 ? 228 : mask == 238 ? 139 : mask == 239 ? 39 : mask == 240 ? 174 : mask == 241 ? 115 : mask == 242 ? 199 : mask == 243 ? 144 : mask == 244 ? 155 : mask == 245 ? 91 : mask == 246 ? 243 : mask == 247 ? 87 : mask == 248 ? 224 : mask == 249 ? 138 : mask == 250 ? 12 : mask == 251 ? 28 : mask == 252 ? 249 : mask == 253 ? 211 : mask == 254 ? 219 : 88;
            int n2 = (slot & 255) - n;
            if (n2 < 0)
                n2 += 256;
            int n3 = ((slot & 65535) >>> 8) - n;
            if (n3 < 0)
                n3 += 256;
            for (int j = 0; j < charArray.length; ++j) {
                int n4 = j % 2;
                if (n4 == 0) {
                    charArray[j] ^= n2 & 255;
                    n2 = (charArray[j] ^ (n2 << 5 | n2 >>> 3)) & 255;
                } else {
                    charArray[j] ^= (char) n3;
                    n3 = (charArray[j] ^ (n3 << 5 | n3 >>> 3)) & 255;
                }
            }
            cache[i] = new String(charArray).intern();
        }
        return cache[i];
    }

    private static final String[] strings;

    private static final String[] cache;

    // Decodes the string table used by decrypt.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0007';
        int position = -1;
        linkSetChecks0(null);
        int key = 102;
        boolean second = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int xor;
                switch (index % 7) {
                    case 0:
                        xor = 87;
                        break;
                    case 1:
                        xor = 149;
                        break;
                    case 2:
                        xor = 245;
                        break;
                    case 3:
                        xor = 12;
                        break;
                    case 4:
                        xor = 40;
                        break;
                    case 5:
                        xor = 244;
                        break;
                    default:
                        xor = 172;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ xor));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (second)
                break;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001f';
            position = -1;
            key = 230;
            second = true;
        }
        strings = decoded;
        cache = new String[4];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type, String info) {
        try {
            String[] dataArray = decodeString(info, 565049797).split(decodeString("", -666202922));
            int op = Integer.valueOf(dataArray[0]);
            String ownerClass = dataArray[1];
            String nameAndDesc = dataArray[2];
            String infoMethodType = dataArray[3];

            MethodHandle invokerHandle = null;
            try {
                ClassLoader cl = ItemBuilder.class.getClassLoader();
                Class<?> owner = Class.forName(ownerClass);
                MethodType methodType = MethodType.fromMethodDescriptorString(infoMethodType, cl);
                MethodHandle handle;
                // JVM opcodes: 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (op) {
                    case 184:
                        handle = lookup.findStatic(owner, nameAndDesc, methodType);
                        break;
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, nameAndDesc, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle alpha = handle.asType(type);

                Class<?> zeta = Class.forName(decodeString("", 749009574));
                Class<?> phi = Class.forName(decodeString("", 530955395));

                Object epsilon = zeta.getConstructor(phi).newInstance(alpha);
                zeta.getMethod(decodeString("", -1216633530), phi).invoke(epsilon, alpha);
                invokerHandle = (MethodHandle)epsilon.getClass().getMethod(decodeString("", -1302351469)).invoke(epsilon);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            ConstantCallSite site = new ConstantCallSite(invokerHandle);
            return site;
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeString(String encodedString, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(encodedString);
        int secret = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; ++i) {
            int c = 27;
            int v = i % 27;
            switch (v) {
                case 0:
                    v = -105;
                    break;
                case 1:
                    v = 11;
                    break;
                case 2:
                    v = -116;
                    break;
                case 3:
                    v = 126;
                    break;
                case 4:
                    v = -85;
                    break;
                case 5:
                    v = -84;
                    break;
                case 6:
                    v = 78;
                    break;
                case 7:
                    v = -67;
                    break;
                case 8:
                    v = -74;
                    break;
                case 9:
                    v = 71;
                    break;
                case 10:
                    v = -39;
                    break;
                case 11:
                    v = -105;
                    break;
                case 12:
                    v = -38;
                    break;
                case 13:
                    v = 1;
                    break;
                case 14:
                    v = 41;
                    break;
                case 15:
                    v = -56;
                    break;
                case 16:
                    v = 36;
                    break;
                case 17:
                    v = 6;
                    break;
                case 18:
                    v = -70;
                    break;
                case 19:
                    v = 30;
                    break;
                case 20:
                    v = 49;
                    break;
                case 21:
                    v = 22;
                    break;
                case 22:
                    v = 105;
                    break;
                case 23:
                    v = 24;
                    break;
                case 24:
                    v = 14;
                    break;
                case 25:
                    v = 52;
                    break;
                case 26:
                    v = -60;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            for (int j = 0; j < (seed % 3); ++j) {
                seed ^= secret;
                c = (c >>> j) | (c << (-j));
                v ^= (c - 1);
                c++;
            }
            data[i] ^= (v ^ c ^ seed);
        }
        return new String(data);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void linkSetChecks0(AAC[] p0) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", setChecksType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(ItemBuilder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[4];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        params[3] = String.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType setChecksType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = AAC[].class;
        return MethodType.methodType(Void.TYPE, params);
    }

    private static ItemMeta linkGetMeta1(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType metaType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(ItemMeta.class, params);
    }

    private static boolean linkSetMeta2(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType boolMetaType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = Object.class;
        params[1] = Object.class;
        return MethodType.methodType(Boolean.TYPE, params);
    }

    private static ItemMeta linkGetMeta3(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static boolean linkSetMeta4(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta5(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static boolean linkSetMeta6(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static void linkAddEnchant7(Object p0, Object p1, int p2) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", addEnchantType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType addEnchantType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = Object.class;
        params[1] = Object.class;
        params[2] = Integer.TYPE;
        return MethodType.methodType(Void.TYPE, params);
    }

    private static AAC[] linkGetChecks8() {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", checksType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (AAC[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType checksType() {
        Class<?>[] params = new Class<?>[0];
        return MethodType.methodType(AAC[].class, params);
    }

    private static String linkDecrypt9(int p0, int p1) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = Integer.TYPE;
        params[1] = Integer.TYPE;
        return MethodType.methodType(String.class, params);
    }

    private static Material linkGetType10(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", materialType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (Material) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType materialType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(Material.class, params);
    }

    private static Throwable linkThrowable11(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType throwableType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(Throwable.class, params);
    }

    private static String linkDecrypt12(int p0, int p1) {
        CallSiteLink link = CallSiteLink.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Throwable linkThrowable13(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta14(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static boolean linkSetMeta15(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static void linkSetChecks16(AAC[] p0) {
        CallSiteLink link = CallSiteLink.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", setChecksType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Throwable linkThrowable17(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta18(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static boolean linkSetMeta19(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(20, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta20(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(21, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static boolean linkSetMeta21(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(22, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta22(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(23, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta23(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLink.keep(24, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(24, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta24(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLink.keep(25, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(25, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static AAC[] linkGetChecks25() {
        CallSiteLink link = CallSiteLink.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLink.keep(26, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", checksType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(26, null, error);
            }
        }
        try {
            return (AAC[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta26(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLink.keep(27, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(27, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Throwable linkThrowable27(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLink.keep(28, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(28, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta28(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLink.keep(29, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(29, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Throwable linkThrowable29(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLink.keep(30, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(30, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Throwable linkThrowable30(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLink.keep(31, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(31, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static AAC[] linkGetChecks31() {
        CallSiteLink link = CallSiteLink.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLink.keep(32, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", checksType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(32, null, error);
            }
        }
        try {
            return (AAC[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Material linkGetType32(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLink.keep(33, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", materialType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(33, null, error);
            }
        }
        try {
            return (Material) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String linkDecrypt33(int p0, int p1) {
        CallSiteLink link = CallSiteLink.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLink.keep(34, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static Throwable linkThrowable35(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLink.keep(36, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(36, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemMeta linkGetMeta36(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLink.keep(37, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(37, null, error);
            }
        }
        try {
            return (ItemMeta) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static boolean linkSetMeta37(Object p0, Object p1) {
        CallSiteLink link = CallSiteLink.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLink.keep(38, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", boolMetaType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(38, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String linkDecrypt38(int p0, int p1) {
        CallSiteLink link = CallSiteLink.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLink.keep(39, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static ItemBuilder linkClone39(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLink.keep(40, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", itemBuilderType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(40, null, error);
            }
        }
        try {
            return (ItemBuilder) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static MethodType itemBuilderType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(ItemBuilder.class, params);
    }

    private static ItemBuilder linkClone40(Object p0) {
        CallSiteLink link = CallSiteLink.cells.get(41);
        if (link == null) {
            try {
                link = CallSiteLink.keep(41, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", itemBuilderType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(41, null, error);
            }
        }
        try {
            return (ItemBuilder) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static final class CallSiteLink {

        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink>(42);

        private final Object value;
        private final LinkageError error;

        private CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        private static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                result = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                result = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                result = new NoSuchFieldError(exception.getMessage());
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
