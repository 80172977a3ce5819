/*
 * When handed a player, closes that player's inventory, sends them a message, appends a line
 * naming the player to the plugin's AacLogger, and schedules a follow-up runner two ticks later on
 * the server thread. Almost every step reaches its field or method indirectly: a packed long key
 * is turned into a cached descriptor string, the descriptor is resolved to a Class, Field or
 * Method, and each of those helpers is itself called through a call site that is linked once by a
 * bootstrap method and kept in a shared atomic array indexed by slot. The static initializer must
 * finish first, because it links slot 0 and unpacks the two-entry string table that decodeString
 * reads. Failures from reflected calls are rethrown unchecked, keeping their original type.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.commands.AacLogger;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Implements Handler2 by treating its argument as a Player and forwarding it, with this instance,
 * through the call site in slot 16. warnPlayer holds the visible sequence of closing, messaging,
 * logging and scheduling. All other members are static helpers that share the four arrays below
 * and the slot cache in CallSiteLinkage.
 */
final class InventoryCloseNotifier implements Handler2 {

    /**
     * Filled once by the static initializer with the unpacked but still encoded table entries.
     * decodeString indexes it with a key reduced to 0 or 1, so it must hold exactly as many
     * entries as decodedStrings.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings. A null entry means that index has not been
     * decoded yet, and each entry is written at most once by decodeString.
     */
    private static final String[] decodedStrings;
    /**
     * Per-slot descriptor text after prepareClassName removes its mask. A non-null entry marks the
     * slot as already unmasked, so the unmasking work is done at most once per slot.
     */
    private static String[] resolvedNames;
    /**
     * Per-slot member cache. An entry still holding a String is an unresolved descriptor;
     * resolveClass, resolveField and resolveMethod replace it with the loaded Class, Field or
     * Method. The instanceof String test is how those methods tell the two states apart.
     */
    private static Object[] resolvedMembers;

    static {
        // Runs before either final field is assigned, so anything this call triggers would still
        // see encodedStrings and decodedStrings as null. Keep it first only if nothing it reaches
        // depends on the table.
        runInit();
        // Unpacks the length-prefixed string table and removes the per-character XOR mask.
        final String[] parts = new String[2];
        int partCount = 0;
        String first = "";
        int len = first.length();
        // Holds the length of the first chunk. Each later chunk's length is read from the single
        // character stored just before that chunk.
        int ch = '\031';
        // Starts at -1 because the loop increments before slicing, so the first chunk begins at
        // offset 0. After a chunk, i is left on the next length character, and the next increment
        // steps past it.
        int i = -1;
        while (true) {
            i++;
            // Takes exactly ch characters starting at i. substring throws if the recorded length
            // runs past the end of the packed string.
            final char[] data = first.substring(i, i + ch).toCharArray();
            int length = data.length;
            int j = 0;
            do {
                char[] data3;
                data3 = data;
                int data4;
                data4 = j;
                // Each character is XORed with 'e' combined with one of seven table values, picked
                // by the character's position within the chunk. Positions 0, 7 and 14 therefore
                // share a mask, and the mask cycle restarts for every chunk.
                data[j] = (char) (data3[data4] ^ ('e' ^ switch (j % 7) {
                    case 0 -> 192;
                    case 1 -> 86;
                    case 2 -> 188;
                    case 3 -> 63;
                    case 4 -> 152;
                    case 5 -> 18;
                    default -> 62;
                }));
                j++;
            } while (j < length);
            // Interning makes equal decoded chunks share one String instance.
            final String decoded = new String(data).intern();
            parts[partCount++] = decoded;
            i += ch;
            // Stops when the next length character would fall at or beyond the end of the packed
            // string. A trailing chunk must therefore end exactly at the last character.
            if (i >= len) {
                break;
            }
            ch = first.charAt(i);
        }
        // Publishes the unpacked chunks; the cache created on the next line must have the same
        // length so decodeString's indexes stay in range for both arrays.
        encodedStrings = parts;
        decodedStrings = new String[2];
    }

    /**
     * Runs the whole warning sequence in a fixed order: close the inventory, build and send the
     * message, fetch the plugin's logger and log the player's name with a suffix, then hand a
     * ReflectiveRunner2 to the scheduler. Each reflected lookup is resolved from a numeric key,
     * and every Throwable, checked or not, leaves through passThrough unchanged.
     */
    public void warnPlayer(final Player player) {
        try {
            // Closing the inventory comes first, so the player has left the inventory view before
            // any message or log line is produced.
            player.closeInventory();
            // get(null) reads a static field. The field resolved from this key must be static and
            // hold a String, or the read or the cast fails.
            final StringBuilder message = new StringBuilder().append((String) linkFieldA(664048145890220L).get(null));
            // linkDecryptA turns the two ints into text. linkArgsA then wraps that text as the
            // argument array for the static method invoked below.
            final Object[] suffixArgs = linkArgsA(linkDecryptA(32329, -3548));
            final Method suffixMethod = linkMethodA(562688571859949L);
            final String suffix;
            try {
                // A null receiver means the resolved method has to be static. Its String result
                // becomes the tail of the player's message.
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the method's own exception propagates.
                // passThrough then rethrows it unchanged.
                throw e.getTargetException();
            }
            player.sendMessage(message.append(suffix).toString());
            // Produces the argument array for a no-argument static call.
            final Object[] instanceArgs = linkNoArgsA();
            final Method instanceMethod = linkMethodB(442432239656563L);
            final Object pluginInstance;
            try {
                // The object returned here is used only as the instance whose field holds the
                // AacLogger.
                pluginInstance = instanceMethod.invoke(null, instanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Reads an instance field of the object returned above and casts it to AacLogger. A
            // null pluginInstance would make this get fail unless the resolved field is static.
            final AacLogger messageLog = (AacLogger) linkFieldB(731026549917188L).get(pluginInstance);
            final StringBuilder entry = new StringBuilder();
            final Object[] nameArgs = linkNoArgsB();
            final Method nameMethod = linkMethodC(583988300921067L);
            final String playerName;
            try {
                // Invoked on the player itself with no arguments. The returned String opens the
                // log entry, so the logged line reads name first and suffix second.
                playerName = (String) nameMethod.invoke(player, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            final StringBuilder entryWithName = entry.append(playerName);
            final Object[] entryArgs = linkArgsB(linkDecryptB(32328, 8878));
            final Method entryMethod = linkMethodD(562688571859949L);
            final String entrySuffix;
            try {
                entrySuffix = (String) entryMethod.invoke(null, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The logged text is the player's name immediately followed by the suffix, with no
            // separator added here.
            messageLog.logMessage(entryWithName.append(entrySuffix).toString());
            final BukkitScheduler scheduler = Bukkit.getScheduler();
            final Object[] pluginArgs = linkNoArgsC();
            final Method pluginMethod = linkMethodE(442432239656563L);
            final AAC plugin;
            try {
                plugin = (AAC) pluginMethod.invoke(null, pluginArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // scheduleSyncDelayedTask runs the runner on the main server thread after a delay of 2
            // ticks. The runner receives this notifier, so the follow-up work can act on the same
            // instance.
            scheduler.scheduleSyncDelayedTask(plugin, new ReflectiveRunner2(this), 2L);
        } catch (Throwable t) {
            // Any Throwable caught here is rethrown as-is, checked exceptions included. The throw
            // keyword only satisfies the compiler, because passThrough never returns.
            throw passThrough(t);
        }
    }

    @Override
    public void handle(final Object o) {
        // The cast happens before any linking. Passing a non-Player throws ClassCastException
        // without touching the slot cache.
        linkAccept(this, (Player) o);
    }

    // Decodes and caches one entry of the string table; the key's two bytes seed the even and odd character streams.
    private static String decodeString(int key, final int secret) {
        // Reduces the key to 16 bits after XORing it with 0x7E49. With two table entries the
        // result must be 0 or 1; for example, a key of 0x7E48 gives 1. Any other key throws
        // ArrayIndexOutOfBoundsException.
        key = ((key ^ 0x7E49) & 0xFFFF);
        // The decode runs only on the first request for an index; later calls return the cached,
        // interned result.
        if (InventoryCloseNotifier.decodedStrings[key] == null) {
            final char[] data = InventoryCloseNotifier.encodedStrings[key].toCharArray();
            // The low byte of the still-encoded first character picks a starting value from a
            // 256-entry permutation, and the default arm covers 255. The lookup has to happen
            // before the loop below, because the loop rewrites data[0].
            final int init = switch (data[0] & 0xFF) {
                case 0 -> 119;
                case 1 -> 1;
                case 2 -> 170;
                case 3 -> 200;
                case 4 -> 107;
                case 5 -> 201;
                case 6 -> 7;
                case 7 -> 27;
                case 8 -> 223;
                case 9 -> 198;
                case 10 -> 241;
                case 11 -> 113;
                case 12 -> 30;
                case 13 -> 176;
                case 14 -> 230;
                case 15 -> 160;
                case 16 -> 132;
                case 17 -> 9;
                case 18 -> 207;
                case 19 -> 154;
                case 20 -> 23;
                case 21 -> 99;
                case 22 -> 138;
                case 23 -> 247;
                case 24 -> 50;
                case 25 -> 188;
                case 26 -> 150;
                case 27 -> 84;
                case 28 -> 118;
                case 29 -> 141;
                case 30 -> 177;
                case 31 -> 54;
                case 32 -> 146;
                case 33 -> 195;
                case 34 -> 96;
                case 35 -> 66;
                case 36 -> 169;
                case 37 -> 55;
                case 38 -> 168;
                case 39 -> 237;
                case 40 -> 196;
                case 41 -> 18;
                case 42 -> 242;
                case 43 -> 142;
                case 44 -> 120;
                case 45 -> 43;
                case 46 -> 95;
                case 47 -> 147;
                case 48 -> 60;
                case 49 -> 67;
                case 50 -> 235;
                case 51 -> 137;
                case 52 -> 205;
                case 53 -> 91;
                case 54 -> 249;
                case 55 -> 97;
                case 56 -> 181;
                case 57 -> 183;
                case 58 -> 187;
                case 59 -> 102;
                case 60 -> 227;
                case 61 -> 209;
                case 62 -> 90;
                case 63 -> 53;
                case 64 -> 100;
                case 65 -> 155;
                case 66 -> 203;
                case 67 -> 157;
                case 68 -> 62;
                case 69 -> 86;
                case 70 -> 8;
                case 71 -> 232;
                case 72 -> 238;
                case 73 -> 145;
                case 74 -> 63;
                case 75 -> 164;
                case 76 -> 243;
                case 77 -> 161;
                case 78 -> 179;
                case 79 -> 87;
                case 80 -> 226;
                case 81 -> 211;
                case 82 -> 24;
                case 83 -> 253;
                case 84 -> 109;
                case 85 -> 69;
                case 86 -> 186;
                case 87 -> 210;
                case 88 -> 34;
                case 89 -> 153;
                case 90 -> 112;
                case 91 -> 231;
                case 92 -> 165;
                case 93 -> 31;
                case 94 -> 193;
                case 95 -> 94;
                case 96 -> 224;
                case 97 -> 14;
                case 98 -> 122;
                case 99 -> 172;
                case 100 -> 38;
                case 101 -> 144;
                case 102 -> 106;
                case 103 -> 73;
                case 104 -> 131;
                case 105 -> 246;
                case 106 -> 32;
                case 107 -> 111;
                case 108 -> 121;
                case 109 -> 135;
                case 110 -> 189;
                case 111 -> 115;
                case 112 -> 184;
                case 113 -> 229;
                case 114 -> 123;
                case 115 -> 3;
                case 116 -> 64;
                case 117 -> 39;
                case 118 -> 108;
                case 119 -> 15;
                case 120 -> 134;
                case 121 -> 20;
                case 122 -> 85;
                case 123 -> 98;
                case 124 -> 133;
                case 125 -> 56;
                case 126 -> 219;
                case 127 -> 212;
                case 128 -> 88;
                case 129 -> 215;
                case 130 -> 79;
                case 131 -> 5;
                case 132 -> 148;
                case 133 -> 83;
                case 134 -> 182;
                case 135 -> 19;
                case 136 -> 22;
                case 137 -> 36;
                case 138 -> 116;
                case 139 -> 228;
                case 140 -> 13;
                case 141 -> 248;
                case 142 -> 71;
                case 143 -> 45;
                case 144 -> 89;
                case 145 -> 139;
                case 146 -> 29;
                case 147 -> 11;
                case 148 -> 136;
                case 149 -> 57;
                case 150 -> 10;
                case 151 -> 245;
                case 152 -> 167;
                case 153 -> 58;
                case 154 -> 47;
                case 155 -> 40;
                case 156 -> 125;
                case 157 -> 213;
                case 158 -> 114;
                case 159 -> 130;
                case 160 -> 174;
                case 161 -> 240;
                case 162 -> 72;
                case 163 -> 158;
                case 164 -> 173;
                case 165 -> 216;
                case 166 -> 104;
                case 167 -> 208;
                case 168 -> 140;
                case 169 -> 93;
                case 170 -> 163;
                case 171 -> 68;
                case 172 -> 143;
                case 173 -> 105;
                case 174 -> 82;
                case 175 -> 171;
                case 176 -> 221;
                case 177 -> 152;
                case 178 -> 41;
                case 179 -> 28;
                case 180 -> 252;
                case 181 -> 156;
                case 182 -> 2;
                case 183 -> 70;
                case 184 -> 166;
                case 185 -> 4;
                case 186 -> 159;
                case 187 -> 128;
                case 188 -> 48;
                case 189 -> 178;
                case 190 -> 92;
                case 191 -> 81;
                case 192 -> 233;
                case 193 -> 124;
                case 194 -> 149;
                case 195 -> 61;
                case 196 -> 110;
                case 197 -> 234;
                case 198 -> 222;
                case 199 -> 180;
                case 200 -> 126;
                case 201 -> 239;
                case 202 -> 192;
                case 203 -> 78;
                case 204 -> 117;
                case 205 -> 175;
                case 206 -> 35;
                case 207 -> 42;
                case 208 -> 75;
                case 209 -> 214;
                case 210 -> 17;
                case 211 -> 33;
                case 212 -> 21;
                case 213 -> 202;
                case 214 -> 49;
                case 215 -> 190;
                case 216 -> 204;
                case 217 -> 51;
                case 218 -> 52;
                case 219 -> 194;
                case 220 -> 77;
                case 221 -> 236;
                case 222 -> 191;
                case 223 -> 46;
                case 224 -> 44;
                case 225 -> 25;
                case 226 -> 185;
                case 227 -> 6;
                case 228 -> 206;
                case 229 -> 254;
                case 230 -> 218;
                case 231 -> 162;
                case 232 -> 244;
                case 233 -> 80;
                case 234 -> 251;
                case 235 -> 0;
                case 236 -> 12;
                case 237 -> 217;
                case 238 -> 250;
                case 239 -> 197;
                case 240 -> 151;
                case 241 -> 26;
                case 242 -> 103;
                case 243 -> 129;
                case 244 -> 16;
                case 245 -> 37;
                case 246 -> 59;
                case 247 -> 65;
                case 248 -> 74;
                case 249 -> 101;
                case 250 -> 225;
                case 251 -> 255;
                case 252 -> 127;
                case 253 -> 199;
                case 254 -> 76;
                default -> 220;
            };
            // Subtraction binds tighter than &, so this computes ((low byte of secret) - init) &
            // 0xFF. For example, secret 0x1234 with init 0x10 gives k = 0x24, and the next line
            // gives l = (0x12 - 0x10) & 0xFF = 0x02. Only the low 16 bits of secret matter.
            int k = ((secret & 0xFF) - init & 0xFF);
            int l = (((secret & 0xFFFF) >>> 8) - init & 0xFF);
            // Even positions use the k stream and odd positions use the l stream. Each stream's
            // key is updated from the character it has just decoded, so every character depends on
            // all earlier characters of the same parity.
            for (int n = 0; n < data.length; ++n) {
                if (n % 2 == 0) {
                    data[n] ^= (char) k;
                    // (k >>> 3) | (k << 5), masked to 8 bits, rotates k right by three. For
                    // example, k = 0x01 becomes 0x20 before the decoded character is XORed in. The
                    // mask also keeps k within a byte when a character exceeds 0xFF.
                    k = (((k >>> 3) | (k << 5)) ^ data[n]) & 0xFF;
                }
                else {
                    data[n] ^= (char) l;
                    l = (((l >>> 3) | (l << 5)) ^ data[n]) & 0xFF;
                }
            }
            // Stores the interned result, so repeated requests for an index return the identical
            // String instance.
            InventoryCloseNotifier.decodedStrings[key] = new String(data).intern();
        }
        return InventoryCloseNotifier.decodedStrings[key];
    }


    // Decodes the member descriptor at the slot encoded in the top bits of the key and returns that slot.
    private static int prepareClassName(final long n) {
        // The slot comes from bits 46 and up of the key. Only slots 0 to 10 exist, so a larger
        // value throws ArrayIndexOutOfBoundsException.
        final int n2 = (int) (n >>> 46);
        // A slot that was already unmasked returns immediately, so the masking below never runs
        // twice on the same descriptor.
        if (InventoryCloseNotifier.resolvedNames[n2] != null) {
            return n2;
        }
        final Object o = InventoryCloseNotifier.resolvedMembers[n2];
        // Bits 42 to 47 select a shift from a 64-entry permutation. These bits overlap the two
        // lowest slot bits taken above, so the slot and the shift cannot be chosen independently.
        final int n3 = switch ((int) (n >>> 42) & 0x3F) {
            case 0 -> 30;
            case 1 -> 51;
            case 2 -> 60;
            case 3 -> 21;
            case 4 -> 5;
            case 5 -> 47;
            case 6 -> 16;
            case 7 -> 40;
            case 8 -> 58;
            case 9 -> 11;
            case 10 -> 34;
            case 11 -> 29;
            case 12 -> 45;
            case 13 -> 59;
            case 14 -> 28;
            case 15 -> 25;
            case 16 -> 41;
            case 17 -> 20;
            case 18 -> 19;
            case 19 -> 26;
            case 20 -> 53;
            case 21 -> 35;
            case 22 -> 7;
            case 23 -> 44;
            case 24 -> 54;
            case 25 -> 37;
            case 26 -> 63;
            case 27 -> 10;
            case 28 -> 14;
            case 29 -> 0;
            case 30 -> 4;
            case 31 -> 38;
            case 32 -> 39;
            case 33 -> 42;
            case 34 -> 61;
            case 35 -> 12;
            case 36 -> 62;
            case 37 -> 13;
            case 38 -> 31;
            case 39 -> 18;
            case 40 -> 50;
            case 41 -> 17;
            case 42 -> 57;
            case 43 -> 3;
            case 44 -> 48;
            case 45 -> 8;
            case 46 -> 6;
            case 47 -> 15;
            case 48 -> 23;
            case 49 -> 2;
            case 50 -> 24;
            case 51 -> 56;
            case 52 -> 52;
            case 53 -> 33;
            case 54 -> 49;
            case 55 -> 55;
            case 56 -> 27;
            case 57 -> 32;
            case 58 -> 36;
            case 59 -> 43;
            case 60 -> 9;
            case 61 -> 46;
            case 62 -> 1;
            default -> 22;
        };
        final int[] array = new int[6];
        // Splits bits 0 to 41 into six 7-bit groups, from bits 35-41 for i = 0 down to bits 0-6
        // for i = 5. Each group has the shift subtracted modulo 128; for example, a group value of
        // 5 with shift 10 gives -5 + 128 = 123.
        for (int i = 0; i < 6; ++i) {
            final int n4 = (int) (n >>> 7 * (5 - i) & 0x7FL) - n3;
            array[i] = ((n4 < 0) ? (n4 + 128) : n4);
        }
        final char[] data = ((String) o).toCharArray();
        // The six group values are XORed over the descriptor in a repeating cycle. A zero value
        // stops the loop, leaving every later character as stored, so a zero group cuts the masked
        // region short.
        for (int j = 0; j < data.length; ++j) {
            final int n5 = array[j % array.length];
            if (n5 == 0) {
                break;
            }
            data[j] ^= (char) n5;
        }
        // The result is stored without interning. This string is what the resolve methods parse,
        // while resolvedMembers keeps the original until the member is resolved.
        InventoryCloseNotifier.resolvedNames[n2] = new String(data);
        return n2;
    }

    /**
     * Creates 11 slots in both caches and marks every member slot unresolved by storing a String.
     * Both arrays must exist before any key reaches prepareClassName or a resolve method.
     */
    private static void initCaches() {
        InventoryCloseNotifier.resolvedNames = new String[11];
        InventoryCloseNotifier.resolvedMembers = new Object[11];
        InventoryCloseNotifier.resolvedMembers[0] = "";
        InventoryCloseNotifier.resolvedMembers[1] = "";
        InventoryCloseNotifier.resolvedMembers[2] = "";
        InventoryCloseNotifier.resolvedMembers[3] = "";
        InventoryCloseNotifier.resolvedMembers[4] = "";
        InventoryCloseNotifier.resolvedMembers[5] = "";
        InventoryCloseNotifier.resolvedMembers[6] = "";
        InventoryCloseNotifier.resolvedMembers[7] = "";
        InventoryCloseNotifier.resolvedMembers[8] = "";
        InventoryCloseNotifier.resolvedMembers[9] = "";
        InventoryCloseNotifier.resolvedMembers[10] = "";
    }

    /**
     * Gets the slot from the call site in slot 17. If the member cache still holds a String, the
     * class is loaded by the unmasked name and stored in place of the String, so later calls
     * return the cached Class without loading it again.
     */
    private static Class resolveClass(final long n) {
        final int index = linkIndexA(n);
        final Object o = InventoryCloseNotifier.resolvedMembers[index];
        try {
            if (o instanceof String) {
                final Class forName = Class.forName(InventoryCloseNotifier.resolvedNames[index]);
                InventoryCloseNotifier.resolvedMembers[index] = forName;
                return forName;
            }
        } catch (Exception ex) {
            // Loading failures surface as RuntimeException whose message is the original
            // exception's toString; the original is not attached as the cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class) o;
    }

    /**
     * Searches only the fields declared directly on clazz. Both the name and the exact type must
     * match, compared with ==, so a field of a subtype or supertype does not count. Returns null
     * when nothing matches.
     */
    private static Field findDeclaredField(final Class clazz, final String s, final Class clazz2) {
        final Field[] declaredFields = clazz.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; ++i) {
            final Field field = declaredFields[i];
            if (field.getName().equals(s) && field.getType() == clazz2) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries the field lookup linked in slot 18 on clazz first, then the one in slot 19 on each
     * interface clazz implements directly. Interfaces inherited from those interfaces are not
     * visited, and null means no match.
     */
    private static Field findField(final Class clazz, final String s, final Class clazz2) {
        Field field = linkFindField(clazz, s, clazz2);
        if (field != null) {
            return field;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                field = linkFindFieldB(interfaces[i], s, clazz2);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    // Descriptor layout: owner class key, '\b', field name, '\b', field type key.
    private static Field resolveField(final long n) {
        // Parses the descriptor into an owner key, a field name and a type key, with the two keys
        // written in base 36. It then walks from the owner class upward, checking each class
        // before that class's direct interfaces, and caches the first matching Field in the slot.
        final int index = linkIndexB(n);
        final Object o = InventoryCloseNotifier.resolvedMembers[index];
        if (o instanceof String) {
            final String s = InventoryCloseNotifier.resolvedNames[index];
            final int i = s.indexOf('\b');
            // Base 36 lets a key use the digits 0-9 and the letters a-z; for example, "1z" parses
            // to 1 * 36 + 35 = 71. The owner class comes from that key, not from a class name.
            final Class classA = linkClassA(Long.parseLong(s.substring(0, i), 36));
            final int n2 = i + 1;
            final int n3 = s.indexOf('\b', n2);
            final String substring = s.substring(n2, n3);
            // Kept apart from classC so the error message names the class where the search
            // started, not the one where it stopped.
            final Class clazz = classA;
            final int n4 = n3 + 1;
            final Class classB = linkClassB(Long.parseLong(s.substring(n4), 36));
            Class classC = classA;
            while (true) {
                final Field field = linkFindFieldC(classC, substring, classB);
                if (field != null) {
                    // Replaces the descriptor string with the Field, so the next call for this
                    // slot skips all parsing and searching.
                    InventoryCloseNotifier.resolvedMembers[index] = field;
                    return field;
                }
                final Class[] interfaces = classC.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Field field2 = linkFindFieldD(interfaces[j], substring, classB);
                        if (field2 != null) {
                            InventoryCloseNotifier.resolvedMembers[index] = field2;
                            return field2;
                        }
                    }
                }
                // This name check ends the loop with an exception. Apart from returning a field,
                // it is the only way out.
                if (classC.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(clazz.getName()).append(' ').append(classB.getName()).append(' ').append(substring);
                    throw new RuntimeException(sb.toString());
                }
                // When the chain runs out, because getSuperclass returns null for interfaces and
                // for Object, the search continues from a class resolved from a fixed key.
                classC = classC.getSuperclass();
                if (classC == null) {
                    classC = linkClassC(173470779536165L);
                }
            }
        }
        return (Field) o;
    }

    /**
     * Returns a new empty argument array on every call, for reflected methods that take no
     * parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value as a single-element argument array for Method.invoke.
     */
    private static Object[] wrapArgs(final Object o) {
        return new Object[]{o};
    }

    /**
     * Matches the name, the exact return type and the parameter count, then compares parameter
     * types one by one by identity. array must hold at least n entries. Returns null when no
     * declared method of clazz matches.
     */
    private static Method findDeclaredMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; ++i) {
            final Method method = declaredMethods[i];
            if (method.getName().equals(s) && method.getReturnType() == clazz2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    int j;
                    // Stops at the first parameter type that differs. For n = 2 with a mismatch at
                    // index 1, j ends at 1, the test j == n fails, and the method is skipped.
                    for (j = 0; j < n && parameterTypes[j] == array[j]; ++j) {
                    }
                    if (j == n) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the method lookup linked in slot 26 on clazz, then the one in slot 27 on each
     * interface clazz implements directly. Returns null if none of them matches.
     */
    private static Method findMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        Method method = linkFindMethodA(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                method = linkFindMethodB(interfaces[i], s, clazz2, n, array);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // Descriptor layout: owner class key, '\b', method name, then '\b'-terminated parameter type keys with the return type key last.
    private static Method resolveMethod(final long n) {
        // Descriptor parsing mirrors resolveField, but after the name it reads a '\b'-terminated
        // list of type keys in which the last key is the return type. The search then makes two
        // passes, first over the class chain and then over the interfaces of each class in that
        // chain.
        final int value = linkIndexC(n);
        final Object o = InventoryCloseNotifier.resolvedMembers[value];
        if (o instanceof String) {
            final String s = InventoryCloseNotifier.resolvedNames[value];
            final int i = s.indexOf('\b');
            final Class classD = linkClassD(Long.parseLong(s.substring(0, i), 36));
            final int n2 = i + 1;
            final int n3 = s.indexOf('\b', n2);
            final String substring = s.substring(n2, n3);
            int n4 = -1;
            int n5 = n3;
            do {
                ++n4;
                ++n5;
            } while ((n5 = s.indexOf('\b', n5)) > -1);
            final int n6 = n4 - 1;
            final Class[] array = new Class[n6];
            Class classE = null;
            int n7 = n3 + 1;
            // Resolves every type key in order. Only the first n6 go into the parameter array, so
            // when the loop ends classE holds the return type.
            for (int j = 0; j < n4; ++j) {
                final int n8 = s.indexOf('\b', n7);
                classE = linkClassE(Long.parseLong(s.substring(n7, n8), 36));
                if (j < n6) {
                    array[j] = classE;
                }
                n7 = n8 + 1;
            }
            Class classF = classD;
            while (true) {
                // The first pass matches the exact signature on the current class through the call
                // site in slot 31.
                final Method method = linkFindMethodC(classF, substring, classE, n6, array);
                if (method != null) {
                    InventoryCloseNotifier.resolvedMembers[value] = method;
                    return method;
                }
                if (classF.getName().equals("")) {
                    break;
                }
                final Class searched = classF;
                classF = classF.getSuperclass();
                if (classF != null) {
                    continue;
                }
                // At the top of the chain, the search moves to the class resolved from a fixed
                // key. If that class is the one just searched, the pass stops, so the fallback is
                // not searched twice in a row.
                classF = linkClassF(173470779536165L);
                if (classF == searched) {
                    break;
                }
            }
            // The second pass checks the direct interfaces of each class from the owner upward. It
            // runs only when the first pass found nothing.
            Class classG = classD;
            while (true) {
                final Class[] interfaces = classG.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; ++k) {
                        final Method method2 = linkFindMethodD(interfaces[k], substring, classE, n6, array);
                        if (method2 != null) {
                            InventoryCloseNotifier.resolvedMembers[value] = method2;
                            return method2;
                        }
                    }
                }
                if (classG.getName().equals("")) {
                    break;
                }
                classG = classG.getSuperclass();
                if (classG != null) {
                    continue;
                }
                classG = linkClassG(173470779536165L);
            }
            // Builds the failure message from the owner, return type, name and parameter types, so
            // a failed lookup reports the full signature it was searching for.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(classD.getName()).append(' ').append(classE.getName()).append(' ').append(substring).append('(');
            for (int l = 0; l < n6; ++l) {
                sb.append(array[l].getName());
                if (l + 1 < n6) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) o;
    }


    /**
     * Decodes the last argument and splits it, on a separator that is itself decoded, into four
     * parts: a JVM call-kind code, an owner class name, a member name and a method descriptor.
     * Codes 182 and 185 (invokevirtual, invokeinterface) use findVirtual, 184 (invokestatic) uses
     * findStatic, and any other code fails.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            final String[] split = decryptString(s2, 1041481359).split(decryptString("", -334731617));
            final int intValue = Integer.valueOf(split[0]);
            final String value = split[1];
            final String value2 = split[2];
            final String value3 = split[3];
            final Object value4;
            try {
                final ClassLoader classLoader = InventoryCloseNotifier.class.getClassLoader();
                // Uses Class.forName with the caller's loader; the classLoader above is used only
                // to parse the descriptor.
                final Class forName = Class.forName(value);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(value3, classLoader);
                final MethodHandle methodHandle;
                switch (intValue) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(forName, value2, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(forName, value2, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the found handle to the exact type the call site asked for. This
                // is what lets link's type check pass, and it fails with an exception if the types
                // cannot be converted.
                final MethodHandle type = methodHandle.asType(methodType);
                final Class forName2 = Class.forName(decryptString("", -1080540349));
                final Class forName3 = Class.forName(decryptString("", -111903737));
                // Builds an instance of a reflectively named class from the adapted handle and
                // then calls one of its methods with that same handle. The handle finally placed
                // in the call site comes from a no-argument method on that instance.
                value4 = forName2.getConstructor(forName3).newInstance(type);
                forName2.getMethod(decryptString("", 12061938), forName3).invoke(value4, type);
            } catch (Throwable t) {
                // Every failure inside, including a wrong code or a missing member, becomes a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            // ConstantCallSite fixes the target permanently, so each slot keeps the same handle
            // for the life of the class.
            return new ConstantCallSite((MethodHandle) value4.getClass().getMethod(decryptString("", 648801072), (Class<?>[]) new Class[0]).invoke(value4, new Object[0]));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // The key is mixed with the caller's method name hash and updated across bytes.
    private static String decryptString(final String s, int n) {
        // The input is hex text, so each pair of hex digits becomes one byte, and the bytes are
        // decoded in place.
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of a new Throwable's stack trace is the caller, so the hash of the calling
        // method's name is part of the key. Moving a call into a differently named method changes
        // the decoded output.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b;
            // The modulus is always between 0 and 26, so the default arm is never reached.
            switch (i % 27) {
                case 0: {
                    b = -25;
                    break;
                }
                case 1: {
                    b = -107;
                    break;
                }
                case 2: {
                    b = -55;
                    break;
                }
                case 3: {
                    b = 48;
                    break;
                }
                case 4: {
                    b = 2;
                    break;
                }
                case 5: {
                    b = 31;
                    break;
                }
                case 6: {
                    b = 113;
                    break;
                }
                case 7: {
                    b = -122;
                    break;
                }
                case 8: {
                    b = -86;
                    break;
                }
                case 9: {
                    b = 91;
                    break;
                }
                case 10: {
                    b = -96;
                    break;
                }
                case 11: {
                    b = -17;
                    break;
                }
                case 12: {
                    b = -106;
                    break;
                }
                case 13: {
                    b = 59;
                    break;
                }
                case 14: {
                    b = 117;
                    break;
                }
                case 15: {
                    b = -21;
                    break;
                }
                case 16: {
                    b = -54;
                    break;
                }
                case 17: {
                    b = -18;
                    break;
                }
                case 18: {
                    b = -96;
                    break;
                }
                case 19: {
                    b = -113;
                    break;
                }
                case 20: {
                    b = -75;
                    break;
                }
                case 21: {
                    b = -112;
                    break;
                }
                case 22: {
                    b = -42;
                    break;
                }
                case 23: {
                    b = 5;
                    break;
                }
                case 24: {
                    b = -100;
                    break;
                }
                case 25: {
                    b = 69;
                    break;
                }
                case 26: {
                    b = 14;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n2 = 27;
            // Runs n % 3 times, which means zero times when n is negative or a multiple of 3.
            // Because n is XORed with the hash in place, the key carries over from byte to byte;
            // for example, n = 4 runs once with m = 0, which leaves n2 at 27, XORs 26 into b, and
            // raises n2 to 28.
            for (int m = 0; m < n % 3; ++m) {
                n ^= hashCode;
                // (n2 >>> m) | (n2 << -m) rotates n2 right by m bits within 32 bits. When m is 0
                // it leaves n2 unchanged.
                n2 = (n2 >>> m | n2 << -m);
                b ^= n2 - 1;
                ++n2;
            }
            // The XOR is narrowed to a byte, so only the low 8 bits of b ^ (n2 ^ n) affect the
            // output byte.
            parseHexBinary[i] ^= (byte) (b ^ (n2 ^ n));
        }
        // Converts the bytes with the platform default charset, so non-ASCII results can differ
        // between JVMs with different defaults.
        return new String(parseHexBinary);
    }

    /**
     * Rethrows any Throwable without wrapping. The unchecked cast to T is erased at run time, so
     * checked exceptions escape methods that do not declare them. The RuntimeException return type
     * only lets callers write throw passThrough(t).
     */
    private static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 once through the bootstrap handle with a no-argument void type, then invokes
     * its target. A LinkageError is stored in the slot, so every later call rethrows the same
     * error instead of linking again.
     */
    private static void runInit() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // keep stores with compareAndSet, so if two threads link at the same moment, both
                // continue with whichever result was stored first.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) runType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Caches the bootstrap method's handle in slot 1. A missing or inaccessible method is
     * converted by failure into the matching LinkageError, which is stored and rethrown on every
     * later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                final MethodHandle findStatic = MethodHandles.lookup().findStatic(InventoryCloseNotifier.class, "", bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, findStatic, null);
            } catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Must match the bootstrap parameter list (Lookup, String, MethodType, String) returning
     * Object, or findStatic cannot find it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * A void type with no parameters, the exact shape runInit's invokeExact call uses.
     */
    private static MethodType runType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    /**
     * Every link accessor follows the same pattern: read its own cell, link it once if empty, then
     * call the target with invokeExact. Slot 2 with a long-to-Field type. The cast in front of
     * invokeExact is part of the call's exact type; removing or changing it makes the call fail
     * with WrongMethodTypeException.
     */
    private static Field linkFieldA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * long to Field, shared by slots 2 and 8.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class[]{Long.TYPE});
    }

    /**
     * Slot 3, mapping one Object to an Object[] argument array. Each slot number belongs to
     * exactly one accessor, so reusing a number would give two call sites a single cached target.
     */
    private static Object[] linkArgsA(final Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) objectToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Object to Object[], shared by slots 3 and 11.
     */
    private static MethodType objectToObjectsType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    /**
     * Slot 4, taking two ints and returning a String; its result is the text wrapped by linkArgsA.
     */
    private static String linkDecryptA(final int i, final int j) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * (int, int) to String, used by slots 4 and 12.
     */
    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Integer.TYPE});
    }

    /**
     * Slot 5, resolving a Method from a long key. Used for the static call that yields the
     * player-facing suffix.
     */
    private static Method linkMethodA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * long to Method, shared by slots 5, 7, 10, 13 and 15.
     */
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Long.TYPE});
    }

    private static Object[] linkNoArgsA() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) noArgsToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * No parameters returning Object[], shared by slots 6, 9 and 14.
     */
    private static MethodType noArgsToObjectsType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    /**
     * Slot 7, resolving the static method whose result owns the logger field.
     */
    private static Method linkMethodB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    private static Field linkFieldB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 9, producing the empty argument array for the name call on the player.
     */
    private static Object[] linkNoArgsB() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) noArgsToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 10, resolving the player method whose String result starts the log entry.
     */
    private static Method linkMethodC(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 11, wrapping the decoded text for the log-suffix call, separately from slot 3.
     */
    private static Object[] linkArgsB(final Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) objectToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 12, turning two ints into the text for the log suffix.
     */
    private static String linkDecryptB(final int i, final int j) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) intIntToStringType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 13; its key is the same as slot 5's, but it is linked independently.
     */
    private static Method linkMethodD(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 14, producing the arguments for the call that yields the AAC plugin.
     */
    private static Object[] linkNoArgsC() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) noArgsToObjectsType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 15; its key is the same as slot 7's, and its result is cast to AAC for the scheduler.
     */
    private static Method linkMethodE(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 16 with a void (Object, Object) type; handle uses it to pass this notifier and the
     * player.
     */
    private static void linkAccept(final Object o, final Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) objectPairToVoidType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Two Objects to void, the shape invokeExact uses in linkAccept.
     */
    private static MethodType objectPairToVoidType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 17, turning a long key into a member-cache slot for resolveClass.
     */
    private static int linkIndexA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToIntType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * long to int, shared by slots 17, 20 and 28.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }

    /**
     * Slot 18, the first-level field lookup used by findField.
     */
    private static Field linkFindField(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Three Objects to Field, shared by slots 18, 19, 23 and 24. All three arguments are passed as
     * Object, so type errors show up only inside the target.
     */
    private static MethodType threeToFieldType() {
        return MethodType.methodType(Field.class, new Class[]{Object.class, Object.class, Object.class});
    }

    /**
     * Slot 19, the per-interface field lookup used by findField.
     */
    private static Field linkFindFieldB(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 20, giving resolveField its member-cache slot.
     */
    private static int linkIndexB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToIntType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 21, loading the owner class named by a field descriptor's first key.
     */
    private static Class linkClassA(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * long to Class, shared by every class-resolving slot (21, 22, 25, 29, 30, 32 and 34).
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }

    /**
     * Slot 22, loading the field's declared type for the exact-type match.
     */
    private static Class linkClassB(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 23, checking each class on resolveField's superclass walk.
     */
    private static Field linkFindFieldC(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 24, checking each direct interface during resolveField's walk.
     */
    private static Field linkFindFieldD(final Object o, final Object o2, final Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) threeToFieldType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 25, supplying the fallback class once resolveField's superclass chain ends.
     */
    private static Class linkClassC(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 26, the first-level method lookup used by findMethod.
     */
    private static Method linkFindMethodA(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * (Object, Object, Object, int, Class[]) to Method, shared by slots 26, 27, 31 and 33.
     */
    private static MethodType fiveToMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    /**
     * Slot 27, the per-interface method lookup used by findMethod.
     */
    private static Method linkFindMethodB(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 28, giving resolveMethod its member-cache slot.
     */
    private static int linkIndexC(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToIntType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 29, loading the owner class of a method descriptor.
     */
    private static Class linkClassD(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 30, loading each parameter type and the return type in turn.
     */
    private static Class linkClassE(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 31, the exact-signature lookup on each class in resolveMethod's first pass.
     */
    private static Method linkFindMethodC(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 32, the fallback class for the first pass once a chain ends.
     */
    private static Class linkClassF(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 33, the interface lookup in resolveMethod's second pass.
     */
    private static Method linkFindMethodD(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) fiveToMethodType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, n, array);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    /**
     * Slot 34, the fallback class for the second pass.
     */
    private static Class linkClassG(final long n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), (Object) "", (Object) longToClassType(), (Object) ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.passThrough(t);
        }
    }

    // Caches the linked call site (or the linkage error) for each emulated dynamic call.
    private static final class CallSiteLinkage {
        /**
         * One cell per slot, 0 to 34. A null cell means not yet linked; once filled, a cell never
         * changes, because keep only writes over null.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        /**
         * Holds a CallSite for most slots, and the bootstrap MethodHandle for slot 1.
         */
        final Object value;
        /**
         * When set, get throws this error on every call, so a failed link fails the same way each
         * time.
         */
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins the compareAndSet. Reading the cell back afterwards means a thread
         * that lost the race uses the stored result, even when that result is an error.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, a name, the requested type and an extra
         * string. The result must be a CallSite whose target type equals the requested type, which
         * sits at index 2 of the arguments. Errors propagate unchanged; any other Throwable is
         * wrapped in BootstrapMethodError with that Throwable as its cause.
         */
        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first parameter is a Lookup. The
         * handle's result is passed through an identity handle for the class at index 2, which
         * checks it against that class before returning it.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as-is. Otherwise the checks run in order and later
         * matches overwrite earlier ones, so IncompatibleClassChangeError remains only for
         * exceptions that match none of them. The cause is set to the underlying cause when there
         * is one, and to the exception itself when there is not.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Same rethrow-without-wrapping helper as the outer class's, for use by the link
         * accessors.
         */
        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Sized to 35, one cell for each slot from 0 to 34 used by the accessors above.
            cells = new AtomicReferenceArray<CallSiteLinkage>(35);
        }
    }
}
