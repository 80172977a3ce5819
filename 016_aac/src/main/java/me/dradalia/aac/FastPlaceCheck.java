/*
 * Counts block placements per player and reports a violation for every placement past a configured
 * limit, optionally cancelling the placement once the player has enough violations. onBlockPlace
 * skips creative or exempt players and anyone holding flint and steel or an item similar to
 * exemptItem, then updates placeCounts, which a repeating FastPlaceTask can reach through
 * getPlaceCounts and reduceViolationsOf. Configuration paths and message parts come from
 * decryptString, which unmasks strings that the static initializer splits into encodedStrings.
 * Most other members are reached through packed long keys that resolveIndex, loadClass,
 * getFieldByKey and getMethodByKey turn into cached Class, Field or Method objects.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public final class FastPlaceCheck extends me.dradalia.aac.AbstractCheck2 {
    /**
     * Default limit, replaced by the configured value in the constructor; only placements above it
     * count, and the amount above it is what gets reported.
     */
    private int threshold = 10;
    /**
     * Gates only the cancelling at the end of onBlockPlace; the violation is still added when this
     * is false.
     */
    private boolean enabled = true;
    /**
     * Compared with getViolations using a strict greater-than, so with the default 2 a placement
     * is cancelled only from the third violation on.
     */
    private int cancelThreshold = 2;
    /**
     * Compared with isSimilar, which matches type, data value and meta but ignores stack size, so
     * any amount of this item exempts the player.
     */
    private static final ItemStack exemptItem;
    /**
     * Raw map from player UUID to Integer placement count; nothing in this class resets or removes
     * entries, so counts only grow here and any lowering has to come through getPlaceCounts.
     */
    private Map placeCounts = new HashMap();
    /**
     * Both arrays are indexed by the value decryptString derives from its first argument;
     * decodedStrings starts empty and is filled lazily.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    /**
     * Each slot starts as a masked String and is swapped for a Class, Field or Method on first
     * lookup, while cachedNames holds the unmasked text, null meaning not yet unmasked.
     */
    private static Object[] cachedObjects;
    private static String[] cachedNames;

    static {
        // Must run before any key lookup, because resolveIndex and the loaders read the arrays it
        // creates.
        initTables();
        // Split the two encoded blobs into length-prefixed segments and unmask each one.
        String[] decoded = new String[5];
        // Each segment after the first is preceded by one char holding its length; the first
        // length is given directly. With 19 as the first length, pos goes from -1 to 0, chars 0 to
        // 18 are taken, pos becomes 19, the length is read from char 19 and the next segment
        // starts at 20.
        int count = 0;
        String blob = StringDecoder.decode("");
        int length = blob.length();
        char segmentLength = '\u0013';
        int pos = -1;
        int key = 159;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                // The mask cycles with the char's position modulo 7 and is combined with the
                // blob's key, so in the first blob index 0 is XORed with 159 ^ 10 = 149.
                int mask = switch (index % 7) { case 0 -> 10; case 1 -> 25; case 2 -> 10; case 3 -> 238; case 4 -> 190; case 5 -> 145; default -> 78; };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advances past the segment; if chars remain, the char at the new position is the next
            // segment's length.
            if ((pos += segmentLength) < length) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            // After the first blob runs out, the loop switches once to the second blob with its
            // own first length and key, and the second exhaustion ends it. Together both blobs may
            // hold at most five segments, the size of decoded, or the store throws.
            if (lastBlob) break;
            blob = StringDecoder.decode("");
            length = blob.length();
            segmentLength = '\u0016';
            pos = -1;
            key = 239;
            lastBlob = true;
        }
        encodedStrings = decoded;
        decodedStrings = new String[5];
        exemptItem = new ItemStack(Material.INK_SACK, 1, (short) 15);
    }

    /**
     * Each config read passes the current field value as default, so a missing path keeps the
     * default above. The task runs synchronously after 20 ticks and then every 20 ticks, and its
     * id is added to taskIds, which is not declared here.
     */
    public FastPlaceCheck(AAC plugin) {
        super(plugin);
        try {
            this.threshold = this.plugin.getConfig().getInt(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18812, -15227))), this.threshold);
            this.enabled = this.plugin.getConfig().getBoolean(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18813, 18870))), this.enabled);
            this.cancelThreshold = this.plugin.getConfig().getInt(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18816, 20396))), this.cancelThreshold);
            taskIds.add(Integer.valueOf(this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new FastPlaceTask(this), 20L, 20L)));
        } catch (Throwable thrown) {
            // Reflection can throw checked exceptions; sneakyThrow passes them on unchanged
            // instead of wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        try {
            if (event.getPlayer().getGameMode() == GameMode.CREATIVE
                    || ((HackManager) getFieldByKey(793322431574508L).get(this.plugin)).isExempt(event.getPlayer())) return;

            // The held-items source is read from a static field, hence get with a null receiver;
            // the first matching item ends the handler before anything is counted.
            Iterator items = ((ExemptionChecker) getFieldByKey(892407819121459L).get(null)).getHeldItems(event.getPlayer()).iterator();

            while (items.hasNext()) {
                ItemStack item = (ItemStack) items.next();
                // Flint and steel and bone meal are not counted.
                if (item.getType() == Material.FLINT_AND_STEEL || item.isSimilar(exemptItem)) return;
            }

            // The first placement stores 1, later ones add 1. With the default threshold of 10,
            // the eleventh placement is the first to get past the check below, with an excess of
            // 1.
            if (!this.placeCounts.containsKey(event.getPlayer().getUniqueId()))
                this.placeCounts.put(event.getPlayer().getUniqueId(), 1);
            else
                this.placeCounts.put(event.getPlayer().getUniqueId(), ((Integer) this.placeCounts.get(event.getPlayer().getUniqueId())).intValue() + 1);

            if (((Integer) this.placeCounts.get(event.getPlayer().getUniqueId())).intValue() <= this.threshold) return;

            UUID uuid = event.getPlayer().getUniqueId();
            // The excess, not the raw count, is passed as the violation amount, so it grows by one
            // with every further placement until the count is lowered elsewhere.
            int excess = ((Integer) this.placeCounts.get(event.getPlayer().getUniqueId())).intValue() - this.threshold;
            HackType type = (HackType) getFieldByKey(580054563975523L).get(null);
            StringBuilder builder = new StringBuilder();
            Player player = event.getPlayer();

            // The message joins a string taken from the player, a decoded text, the current count
            // and another decoded text; the boolean result decides whether cancelling is
            // considered at all.
            boolean handled = addViolation(uuid, excess, type,
                    builder.append(invokeForString(653132463781948L, player, noArgs()))
                            .append(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18814, 5487))))
                            .append(this.placeCounts.get(event.getPlayer().getUniqueId()))
                            .append(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18815, 23007))))
                            .toString());

            if (!handled || !this.enabled) return;

            if (getViolations(event.getPlayer()) > this.cancelThreshold)
                event.setCancelled(true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static accessor so the repeating task can read and change the live map; the same map object
     * is returned, not a copy.
     */
    static Map getPlaceCounts(FastPlaceCheck check) {
        return check.placeCounts;
    }

    /**
     * Static bridge that lets the task lower a player's violations through the inherited
     * decreaseViolations.
     */
    static void reduceViolationsOf(FastPlaceCheck check, UUID uuid, int amount) {
        check.decreaseViolations(uuid, amount);
    }

    // Decodes a reflection lookup entry, the key selecting both the slot and the mask.
    private static int resolveIndex(long key) {
        // The slot comes from the top bits of the key and a table selector from bits 42 to 47. For
        // 703769779784682 that is slot 10 and selector 32, so key2 is 35. Slots must lie between 0
        // and 12, the size of the tables.
        int idx = (int) (key >>> 46);
        // A slot is unmasked only once, and its name is cached before any loader replaces the
        // slot's String.
        if (cachedNames[idx] != null) return idx;
        Object entry = cachedObjects[idx];

        int selector = (int) (key >>> 42 & 0x3FL);
        int key2 = switch (selector) { case 0 -> 59; case 1 -> 0; case 2 -> 2; case 3 -> 41; case 4 -> 46; case 5 -> 38; case 6 -> 20; case 7 -> 58; case 8 -> 1; case 9 -> 62; case 10 -> 44; case 11 -> 27; case 12 -> 30; case 13 -> 21; case 14 -> 25; case 15 -> 61; case 16 -> 19; case 17 -> 10; case 18 -> 53; case 19 -> 54; case 20 -> 28; case 21 -> 11; case 22 -> 56; case 23 -> 22; case 24 -> 32; case 25 -> 49; case 26 -> 15; case 27 -> 5; case 28 -> 37; case 29 -> 36; case 30 -> 42; case 31 -> 24; case 32 -> 35; case 33 -> 50; case 34 -> 60; case 35 -> 63; case 36 -> 16; case 37 -> 39; case 38 -> 52; case 39 -> 18; case 40 -> 3; case 41 -> 47; case 42 -> 45; case 43 -> 31; case 44 -> 40; case 45 -> 6; case 46 -> 8; case 47 -> 43; case 48 -> 9; case 49 -> 4; case 50 -> 13; case 51 -> 14; case 52 -> 29; case 53 -> 7; case 54 -> 55; case 55 -> 23; case 56 -> 33; case 57 -> 51; case 58 -> 57; case 59 -> 17; case 60 -> 26; case 61 -> 48; case 62 -> 12; default -> 34;
        };

        // The low 42 bits give six 7-bit values, each lowered by key2 modulo 128; they are used as
        // a repeating six-char XOR key, and a zero value stops the XOR early, leaving the rest of
        // the chars as stored.
        int len = 6;
        int[] bytes = new int[len];
        for (int i = 0; i < len; i++) {
            int v = (int) (key >>> (7 * (5 - i)) & 0x7FL);
            v -= key2;
            if (v < 0) v += 128;
            bytes[i] = v;
        }

        String enc = (String) entry;
        char[] chars = enc.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int kb = bytes[i % bytes.length];
            if (kb == 0) break;
            chars[i] ^= kb;
        }
        cachedNames[idx] = new String(chars);
        return idx;
    }

    // Decodes one of the encoded strings on first use and caches the result.
    private static String decryptString(int xor1, int xor2) {
        // The low 16 bits of xor1 ^ 0xFFFFB680 give the slot, so -18816 gives 0 and -18812 gives
        // 4; the five calls in this class use slots 0 to 4, one each.
        int idx = (xor1 ^ 0xFFFFB680) & 0xFFFF;
        if (decodedStrings[idx] == null) {
            char[] arr = encodedStrings[idx].toCharArray();
            char[] b = arr;
            // The low byte of the first stored char selects key1 from a 256-entry table.
            int keySeed = b[0] & 0xFF;
            int c0 = keySeed;
            int keySeedExpr = switch (c0 & 0xFF) { case 0 -> 220; case 1 -> 207; case 2 -> 222; case 3 -> 30; case 4 -> 216; case 5 -> 53; case 6 -> 100; case 7 -> 63; case 8 -> 186; case 9 -> 166; case 10 -> 248; case 11 -> 206; case 12 -> 17; case 13 -> 13; case 14 -> 118; case 15 -> 28; case 16 -> 81; case 17 -> 153; case 18 -> 172; case 19 -> 80; case 20 -> 167; case 21 -> 226; case 22 -> 119; case 23 -> 44; case 24 -> 117; case 25 -> 201; case 26 -> 39; case 27 -> 157; case 28 -> 52; case 29 -> 195; case 30 -> 36; case 31 -> 20; case 32 -> 105; case 33 -> 131; case 34 -> 187; case 35 -> 205; case 36 -> 79; case 37 -> 215; case 38 -> 127; case 39 -> 2; case 40 -> 83; case 41 -> 233; case 42 -> 7; case 43 -> 190; case 44 -> 209; case 45 -> 159; case 46 -> 31; case 47 -> 82; case 48 -> 57; case 49 -> 101; case 50 -> 84; case 51 -> 229; case 52 -> 37; case 53 -> 145; case 54 -> 203; case 55 -> 47; case 56 -> 58; case 57 -> 8; case 58 -> 245; case 59 -> 43; case 60 -> 208; case 61 -> 15; case 62 -> 142; case 63 -> 156; case 64 -> 223; case 65 -> 213; case 66 -> 72; case 67 -> 124; case 68 -> 140; case 69 -> 87; case 70 -> 194; case 71 -> 236; case 72 -> 178; case 73 -> 70; case 74 -> 19; case 75 -> 88; case 76 -> 243; case 77 -> 107; case 78 -> 73; case 79 -> 26; case 80 -> 123; case 81 -> 165; case 82 -> 71; case 83 -> 111; case 84 -> 164; case 85 -> 210; case 86 -> 50; case 87 -> 97; case 88 -> 51; case 89 -> 34; case 90 -> 185; case 91 -> 74; case 92 -> 198; case 93 -> 239; case 94 -> 138; case 95 -> 231; case 96 -> 16; case 97 -> 202; case 98 -> 135; case 99 -> 237; case 100 -> 200; case 101 -> 139; case 102 -> 155; case 103 -> 141; case 104 -> 143; case 105 -> 55; case 106 -> 110; case 107 -> 64; case 108 -> 218; case 109 -> 91; case 110 -> 151; case 111 -> 252; case 112 -> 251; case 113 -> 85; case 114 -> 90; case 115 -> 196; case 116 -> 60; case 117 -> 14; case 118 -> 95; case 119 -> 242; case 120 -> 18; case 121 -> 61; case 122 -> 122; case 123 -> 247; case 124 -> 176; case 125 -> 228; case 126 -> 232; case 127 -> 132; case 128 -> 67; case 129 -> 162; case 130 -> 173; case 131 -> 126; case 132 -> 158; case 133 -> 32; case 134 -> 182; case 135 -> 170; case 136 -> 22; case 137 -> 240; case 138 -> 94; case 139 -> 160; case 140 -> 99; case 141 -> 89; case 142 -> 147; case 143 -> 62; case 144 -> 188; case 145 -> 214; case 146 -> 227; case 147 -> 189; case 148 -> 9; case 149 -> 92; case 150 -> 56; case 151 -> 78; case 152 -> 154; case 153 -> 112; case 154 -> 246; case 155 -> 199; case 156 -> 175; case 157 -> 38; case 158 -> 197; case 159 -> 255; case 160 -> 104; case 161 -> 253; case 162 -> 136; case 163 -> 149; case 164 -> 98; case 165 -> 241; case 166 -> 86; case 167 -> 148; case 168 -> 224; case 169 -> 133; case 170 -> 193; case 171 -> 204; case 172 -> 230; case 173 -> 183; case 174 -> 96; case 175 -> 69; case 176 -> 235; case 177 -> 161; case 178 -> 217; case 179 -> 4; case 180 -> 254; case 181 -> 150; case 182 -> 11; case 183 -> 181; case 184 -> 75; case 185 -> 234; case 186 -> 3; case 187 -> 5; case 188 -> 35; case 189 -> 211; case 190 -> 134; case 191 -> 24; case 192 -> 68; case 193 -> 77; case 194 -> 6; case 195 -> 12; case 196 -> 59; case 197 -> 29; case 198 -> 244; case 199 -> 169; case 200 -> 114; case 201 -> 65; case 202 -> 40; case 203 -> 163; case 204 -> 27; case 205 -> 108; case 206 -> 10; case 207 -> 137; case 208 -> 103; case 209 -> 171; case 210 -> 191; case 211 -> 225; case 212 -> 0; case 213 -> 66; case 214 -> 48; case 215 -> 144; case 216 -> 212; case 217 -> 46; case 218 -> 1; case 219 -> 93; case 220 -> 249; case 221 -> 113; case 222 -> 152; case 223 -> 106; case 224 -> 125; case 225 -> 23; case 226 -> 120; case 227 -> 49; case 228 -> 177; case 229 -> 192; case 230 -> 250; case 231 -> 130; case 232 -> 219; case 233 -> 116; case 234 -> 128; case 235 -> 54; case 236 -> 76; case 237 -> 115; case 238 -> 33; case 239 -> 184; case 240 -> 221; case 241 -> 41; case 242 -> 238; case 243 -> 179; case 244 -> 180; case 245 -> 174; case 246 -> 121; case 247 -> 109; case 248 -> 21; case 249 -> 102; case 250 -> 168; case 251 -> 146; case 252 -> 25; case 253 -> 42; case 254 -> 45; default -> 129; };
            int key1 = keySeedExpr;
            // key2 and key3 are the low and high bytes of xor2 minus key1, wrapped into 0 to 255;
            // for -15227 these bytes are 133 and 196.
            int key2 = (xor2 & 0xFF) - key1; if (key2 < 0) key2 += 256;
            int key3 = ((xor2 & 0xFFFF) >>> 8) - key1; if (key3 < 0) key3 += 256;
            // Even positions use key2 and odd ones key3. After each char is unmasked, its key
            // becomes the unmasked char XORed with the old key rotated left by 5 bits within a
            // byte, so every char depends on the ones before it in its half.
            for (int i = 0; i < arr.length; i++) {
                int parity = i % 2;
                if (parity == 0) {
                    arr[i] ^= key2;
                    key2 = (arr[i] ^ (key2 << 5 | key2 >>> 3)) & 0xFF;
                } else {
                    arr[i] ^= key3;
                    key3 = (arr[i] ^ (key3 << 5 | key3 >>> 3)) & 0xFF;
                }
            }
            // toCharArray returns a copy, so encodedStrings keeps the masked text while the result
            // is interned and cached for later calls.
            decodedStrings[idx] = new String(arr).intern();
        }
        return decodedStrings[idx];
    }

    private static void initTables() {
        // Thirteen slots, which bounds the slot numbers resolveIndex may produce.
        cachedNames = new String[13];
        Object[] objects = new Object[13];
        cachedObjects = objects;
        objects[0] = StringDecoder.decode("");
        objects[1] = StringDecoder.decode("");
        objects[2] = StringDecoder.decode("");
        objects[3] = StringDecoder.decode("");
        objects[4] = StringDecoder.decode("");
        objects[5] = StringDecoder.decode("");
        objects[6] = StringDecoder.decode("");
        objects[7] = StringDecoder.decode("");
        objects[8] = StringDecoder.decode("");
        objects[9] = StringDecoder.decode("");
        objects[10] = StringDecoder.decode("");
        objects[11] = StringDecoder.decode("");
        objects[12] = StringDecoder.decode("");
    }

    private static Object[] noArgs() { return new Object[0]; }
    private static Object[] wrapArgs(Object arg) { return new Object[]{arg}; }

    // Invokes the method behind the key and rethrows whatever the method itself threw.
    private static String invokeForString(long key, Object target, Object[] args) throws Throwable {
        Method method = getMethodByKey(key);
        try {
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * On first use the slot's name is loaded with Class.forName and the Class replaces the String;
     * a load failure becomes a RuntimeException carrying only the original exception's text.
     */
    private static Class loadClass(long key) {
        int idx = resolveIndex(key);
        Object entry = cachedObjects[idx];
        try {
            if (entry instanceof String) {
                entry = Class.forName(cachedNames[idx]);
                cachedObjects[idx] = entry;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) entry;
    }

    /**
     * The unmasked name holds an owner key in base 36, a char-8 separator, the field name, another
     * separator and a type key in base 36; each key is resolved through loadClass in the same
     * tables.
     */
    private static Field getFieldByKey(long key) {
        int idx = resolveIndex(key);
        Object entry = cachedObjects[idx];
        if (entry instanceof String) {
            String fullName = cachedNames[idx];
            int p1 = fullName.indexOf('\b');
            Class source = loadClass(Long.parseLong(fullName.substring(0, p1), 36));
            int p2 = fullName.indexOf('\b', p1 + 1);
            String fieldName = fullName.substring(p1 + 1, p2);
            Class fieldType = loadClass(Long.parseLong(fullName.substring(p2 + 1), 36));
            Class current = source;
            // Search order is the class's own fields, then its interfaces depth-first, then the
            // superclass. The walk stops at the class whose name matches a decoded value, and when
            // a superclass is null it continues from the class loaded by a fixed key. The found
            // Field is cached in the slot.
            while (true) {
                Field found = findDeclaredField(current, fieldName, fieldType);
                if (found != null) {
                    cachedObjects[idx] = found;
                    return found;
                }
                Class[] ifaces = current.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        found = findFieldInInterfaces(ifaces[i], fieldName, fieldType);
                        if (found != null) {
                            cachedObjects[idx] = found;
                            return found;
                        }
                    }
                }
                if (current.getName().equals(StringDecoder.decode(""))) break;
                current = current.getSuperclass();
                if (current == null) {
                    current = loadClass(289980978916684L);
                }
            }
            // The message names the owner, the field type and the field name.
            throw new RuntimeException(new StringBuffer().append(StringDecoder.decode("")).append(source.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName).toString());
        }
        return (Field) entry;
    }

    /**
     * Types must be identical, so a field declared with a subtype or supertype of the wanted type
     * does not match.
     */
    private static Field findDeclaredField(Class cls, String fieldName, Class fieldType) {
        Field[] declared = cls.getDeclaredFields();
        for (Field f : declared) {
            if (f.getName().equals(fieldName) && f.getType() == fieldType) return f;
        }
        return null;
    }

    private static Field findFieldInInterfaces(Class cls, String fieldName, Class fieldType) {
        Field f = findDeclaredField(cls, fieldName, fieldType);
        if (f != null) return f;
        Class[] impl = cls.getInterfaces();
        if (impl != null) {
            for (int i = 0; i < impl.length; i++) {
                f = findFieldInInterfaces(impl[i], fieldName, fieldType);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * After the owner key and method name come type keys, each ending with a separator; all but
     * the last are parameter types and the last is the return type.
     */
    private static Method getMethodByKey(long key) {
        int idx = resolveIndex(key);
        Object entry = cachedObjects[idx];
        if (entry instanceof String) {
            String full = cachedNames[idx];
            int p1 = full.indexOf(8);
            Class source = loadClass(Long.parseLong(full.substring(0, p1), 36));
            int p2 = full.indexOf(8, p1 + 1);
            String reqName = full.substring(p1 + 1, p2);
            // Every type after the name ends with a separator; the last one is the return type.
            int count = -1;
            int scan = p2;
            // Counts separators after the name. For a method with two parameters there are three,
            // so count is 3 and argTypes gets length 2; a no-argument method gives count 1 and an
            // empty argTypes.
            do { count++; } while ((scan = full.indexOf(8, scan + 1)) > -1);
            Class[] argTypes = new Class[count - 1];
            Class returnType = null;
            int start = p2 + 1;
            for (int i = 0; i < count; i++) {
                int end = full.indexOf(8, start);
                returnType = loadClass(Long.parseLong(full.substring(start, end), 36));
                if (i < argTypes.length) {
                    argTypes[i] = returnType;
                }
                start = end + 1;
            }
            // First pass: declared methods along the superclass chain, with the same stopping rule
            // as the field search; if the fallback class is the one just searched, the walk ends
            // so it cannot loop.
            Class cur = source;
            while (true) {
                Method m = findDeclaredMethod(cur, reqName, returnType, argTypes.length, argTypes);
                if (m != null) {
                    cachedObjects[idx] = m;
                    return m;
                }
                if (cur.getName().equals(StringDecoder.decode(""))) break;
                Class searched = cur;
                cur = cur.getSuperclass();
                if (cur == null) {
                    cur = loadClass(289980978916684L);
                    if (cur == searched) break;
                }
            }
            // Second pass walks the same chain again, this time searching the interfaces of each
            // class depth-first.
            cur = source;
            while (true) {
                Class[] ifaces = cur.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method m = findInheritedMethod(ifaces[i], reqName, returnType, argTypes.length, argTypes);
                        if (m != null) {
                            cachedObjects[idx] = m;
                            return m;
                        }
                    }
                }
                if (cur.getName().equals(StringDecoder.decode(""))) break;
                cur = cur.getSuperclass();
                if (cur == null) {
                    cur = loadClass(289980978916684L);
                }
            }
            // The message lists owner, return type, name and the parameter type names, joined by a
            // decoded separator.
            StringBuffer sig = new StringBuffer();
            sig.append(StringDecoder.decode(""));
            sig.append(source.getName()).append(' ').append(returnType.getName()).append(' ').append(reqName).append('(');
            int i = 0;
            while (i < argTypes.length) {
                sig.append(argTypes[i].getName());
                if (++i < argTypes.length) {
                    sig.append(StringDecoder.decode(""));
                }
            }
            sig.append(')');
            throw new RuntimeException(sig.toString());
        }
        return (Method) entry;
    }

    /**
     * Requires an equal name, an identical return type and identical parameter types in order; the
     * inner loop stops at the first mismatch, so i reaches argCount only on a full match.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class retType, int argCount, Class[] args) {
        Method[] declared = cls.getDeclaredMethods();
        for (Method m : declared) {
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] params = m.getParameterTypes();
                if (params.length == argCount) {
                    int i = 0;
                    while (i < argCount && params[i] == args[i]) i++;
                    if (i == argCount) return m;
                }
            }
        }
        return null;
    }

    /**
     * Searches the interface itself first, then each of its superinterfaces in declaration order,
     * and returns the first match.
     */
    private static Method findInheritedMethod(Class cls, String name, Class retType, int argCount, Class[] args) {
        Method m = findDeclaredMethod(cls, name, retType, argCount, args);
        if (m != null) return m;
        Class[] impl = cls.getInterfaces();
        if (impl != null) {
            for (int i = 0; i < impl.length; i++) {
                m = findInheritedMethod(impl[i], name, retType, argCount, args);
                if (m != null) return m;
            }
        }
        return null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
