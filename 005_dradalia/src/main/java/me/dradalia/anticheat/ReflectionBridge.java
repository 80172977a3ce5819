/*
 * Runs a sequence of steps on a Player: flagPlayer closes its inventory, sends it a chat message,
 * writes a log line with its name and schedules a DelayedTask two ticks later, reaching every
 * string, field and method indirectly. Each link method links a CallSite through bootstrapHandle
 * on first use, caches it or its LinkageError in a slot of CallSiteLinker.cells, and calls its
 * target with invokeExact. The resolve methods turn long keys into Class, Field and Method objects
 * cached in resolvedCache, using names decoded by decodeNameIndex. The static initializer runs
 * initSite before it unpacks encodedStrings, which decodeString later decodes into decodedStrings
 * on first use.
 */
package me.dradalia.anticheat;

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
 * Implements Handler2 so that handle receives the object to act on; the class has no instance
 * fields, so every cache below is static and shared by all instances.
 */
final class ReflectionBridge implements Handler2 {
    /**
     * Holds the parts array built by the static initializer, which has room for two entries;
     * decodeString indexes it with the slot derived from its key.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings: a null slot means not yet decoded, and decodeString
     * fills it with an interned result so later calls for the same slot return the same instance.
     */
    private static final String[] decodedStrings;
    /**
     * Each slot starts as an encoded name String from initCaches and is replaced by the resolved
     * Class, Field or Method; resolveClass, resolveField and resolveMethod use the instanceof
     * String test to tell the two states apart.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text for each slot of resolvedCache, filled by decodeNameIndex; a non-null entry
     * means decoding already happened, so that method returns the slot at once.
     */
    private static String[] resolvedNames;

    // Unpacks the encoded string table into fixed-size chunks.
    static {
        // initSite runs before the table is unpacked, so any failure in linking or invoking its
        // call site aborts class initialization and leaves the string tables unset.
        initSite();
        // parts has two slots, so the packed table must hold at most two entries or the store into
        // parts throws ArrayIndexOutOfBoundsException.
        String[] parts = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first entry has a fixed length of 25; each later entry's length is read from the
        // single char that precedes it in packed.
        char chunk = 25;
        // offset starts at -1 so the increment at the top of each outer pass lands on the first
        // char of the entry; on later passes the same increment skips the length char read at the
        // end of the previous pass.
        int offset = -1;
        decode: while (true) {
            offset++;
            // Each pass copies one entry of chunk chars into a new array, and decoding works on
            // that copy while packed stays unchanged.
            char[] chunkChars = packed.substring(offset, offset + chunk).toCharArray();
            int chunkLength = chunkChars.length;
            int pos = 0;
            int limit = chunkLength;
            char[] chars = chunkChars;
            // key is fixed at 131 and combined with a mask chosen by position modulo 7, so the
            // char at position i is XORed with 131 ^ mask(i % 7); position 3, for example, is
            // XORed with 131 ^ 2 = 129.
            int key = 131;
            int phase;
            // Entries of at most one char start directly in phase 0; longer entries start in phase
            // 1, whose bound check hands them to phase 0 while pos is below limit.
            if (chunkLength <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            // The phases alternate: phase 0 decodes the char at pos and advances pos, and phase 1
            // checks whether pos has reached limit, then either finishes the entry or returns to
            // phase 0.
            while (true) {
                if (phase == 0) {
                    int key2 = key;
                    char[] chars2 = chars;
                    int pos2 = pos;
                    while (true) {
                        char[] chars3 = chars2;
                        int pos3 = pos2;
                        int key3 = key2;
                        char ch = chars2[pos2];
                        int mask;
                        // The mask depends on pos % 7, so the XOR pattern repeats every seven
                        // chars of an entry.
                        switch (pos % 7) {
                            case 0:
                                mask = 147;
                                break;
                            case 1:
                                mask = 141;
                                break;
                            case 2:
                                mask = 252;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            case 4:
                                mask = 192;
                                break;
                            case 5:
                                mask = 250;
                                break;
                            default:
                                mask = 62;
                                break;
                        }
                        // XOR is its own inverse, so this single step restores the char in place
                        // in the copied array.
                        chars3[pos3] = (char) (ch ^ (key3 ^ mask));
                        pos++;
                        // key is 131 and never changes, so this break always fires and each visit
                        // to phase 0 decodes exactly one char.
                        if (key != 0) {
                            break;
                        }
                        key2 = key;
                        chars2 = chars;
                        pos2 = key;
                    }
                    phase = 1;
                    continue;
                }
                int key2 = limit;
                char[] chars2 = chars;
                int pos2 = key;
                limit = key2;
                // Once pos reaches limit the whole entry is decoded; interning it makes equal
                // strings share one instance.
                if (key2 <= pos) {
                    String decoded = new String(chars).intern();
                    int pos3 = limit;
                    parts[index++] = decoded;
                    // Moves offset past the entry; if data remains, the char at the new offset is
                    // the next entry's length, and breaking to the outer loop then increments
                    // offset past that length char.
                    if ((offset += chunk) < packedLength) {
                        chunk = packed.charAt(offset);
                        break;
                    }
                    // Reached only after the last entry, so both final fields are assigned exactly
                    // once, and decodedStrings gets the same two-slot size as parts.
                    encodedStrings = parts;
                    decodedStrings = new String[2];
                    break decode;
                }
                phase = 0;
            }
        }
    }

    /**
     * Casts the incoming object to Player, so any other type fails with ClassCastException before
     * the cell 16 call site is reached; that site then receives this instance and the player.
     */
    @Override
    public void handle(Object o) {
        linkFlagPlayer(this, (Player) o);
    }

    /**
     * Runs four steps in order: it closes the player's inventory, sends a chat message, writes a
     * log line with the player's name and schedules a DelayedTask. Each reflective call unwraps
     * InvocationTargetException so the invoked method's own exception surfaces, and the outer
     * catch rethrows any Throwable unchanged through rethrow, which lets checked exceptions escape
     * without a throws clause. A failure at any step skips the later steps, but steps already
     * done, such as closing the inventory, stay done.
     */
    public void flagPlayer(Player player) {
        try {
            // Closing the inventory comes before any lookup, so it takes effect even when a later
            // lookup throws.
            player.closeInventory();
            // The message prefix is read from a static field, hence the null receiver passed to
            // get.
            StringBuilder builder = new StringBuilder().append((String) linkField(468890024614013L).get(null));
            // The argument array for the chat text is built from a string returned by the cell 4
            // site and passed to a static method, as the null receiver below shows.
            Object[] args = (Object[]) linkArgs(linkStringA(6470, -22594));
            Method method = linkDecryptMethod(752588237252491L);
            String text;
            try {
                text = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // getTargetException returns the exception the invoked method itself threw, so
                // callers see that instead of the reflection wrapper.
                throw e.getTargetException();
            }
            player.sendMessage(builder.append(text).toString());
            Object[] args1 = (Object[]) linkEmptyArgs();
            Method method1 = linkCryptoMethod(619720534983817L);
            Object plugin;
            try {
                // The static method from cell 7 takes no arguments and returns the object whose
                // field holds the LogWriter.
                plugin = method1.invoke(null, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The field from cell 8 is read as an instance field of that object; the cast fails
            // with ClassCastException if it holds anything other than a LogWriter.
            LogWriter log = (LogWriter) linkStateField(643007406605058L).get(plugin);
            StringBuilder builder1 = new StringBuilder();
            Object[] args2 = (Object[]) linkPlayerArgs();
            Method method2 = linkPlayerMethod(510976845807629L);
            String name;
            try {
                // Invoked on the player itself with the array from cell 9, returning the name that
                // starts the log line.
                name = (String) method2.invoke(player, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder builder2 = builder1.append(name);
            // The log suffix is produced the same way as the chat text: a static method called
            // with a one-element array built around a string from cell 12.
            Object[] args3 = (Object[]) linkWrapArgs(linkStringB(6471, -1418));
            // Uses the same key as the method fetched for the chat text, but through its own call
            // site in cell 13, which is linked and cached separately.
            Method method3 = linkFooterMethod(752588237252491L);
            String text1;
            try {
                text1 = (String) method3.invoke(null, args3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The log line is the player's name followed by the suffix text, written through the
            // LogWriter read above.
            log.write(builder2.append(text1).toString());
            BukkitScheduler scheduler = Bukkit.getScheduler();
            Object[] args4 = (Object[]) linkEmptyArgsB();
            // Same key as the method that supplied the log holder, but through the cell 15 site;
            // its result must be an AAC to serve as the owning plugin for the scheduled task.
            Method method4 = linkSyncMethod(619720534983817L);
            AAC aac;
            try {
                aac = (AAC) method4.invoke(null, args4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // With a delay of 2 ticks, Bukkit runs the DelayedTask on the main server thread at
            // least two ticks after this call, and the task receives this instance.
            scheduler.scheduleSyncDelayedTask(aac, new DelayedTask(this), 2L);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes the entry at slot (key ^ 0x1946) & 0xffff once and caches it. For example, key 6470
     * equals 0x1946 and gives slot 0, while 6471 gives slot 1; any slot beyond the two entries
     * throws ArrayIndexOutOfBoundsException. The seed's low byte keys the even positions and its
     * second byte keys the odd ones, each reduced by a base taken from the table, and each key
     * then changes with the chars it decodes.
     */
    private static String decodeString(int key, int seed) {
        int slot = (key ^ 0x1946) & 0xffff;
        // A filled slot skips all work, so the seed passed on later calls for the same slot has no
        // effect.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            // The base is chosen by the low byte of the still-encoded first char; cases 0 to 254
            // are listed and the default covers 255, so every byte value selects a base.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 99;
                    break;
                case 1:
                    shift = 23;
                    break;
                case 2:
                    shift = 114;
                    break;
                case 3:
                    shift = 190;
                    break;
                case 4:
                    shift = 12;
                    break;
                case 5:
                    shift = 214;
                    break;
                case 6:
                    shift = 130;
                    break;
                case 7:
                    shift = 124;
                    break;
                case 8:
                    shift = 7;
                    break;
                case 9:
                    shift = 242;
                    break;
                case 10:
                    shift = 222;
                    break;
                case 11:
                    shift = 73;
                    break;
                case 12:
                    shift = 195;
                    break;
                case 13:
                    shift = 105;
                    break;
                case 14:
                    shift = 220;
                    break;
                case 15:
                    shift = 225;
                    break;
                case 16:
                    shift = 182;
                    break;
                case 17:
                    shift = 1;
                    break;
                case 18:
                    shift = 20;
                    break;
                case 19:
                    shift = 95;
                    break;
                case 20:
                    shift = 104;
                    break;
                case 21:
                    shift = 22;
                    break;
                case 22:
                    shift = 77;
                    break;
                case 23:
                    shift = 226;
                    break;
                case 24:
                    shift = 94;
                    break;
                case 25:
                    shift = 29;
                    break;
                case 26:
                    shift = 19;
                    break;
                case 27:
                    shift = 27;
                    break;
                case 28:
                    shift = 162;
                    break;
                case 29:
                    shift = 172;
                    break;
                case 30:
                    shift = 9;
                    break;
                case 31:
                    shift = 163;
                    break;
                case 32:
                    shift = 253;
                    break;
                case 33:
                    shift = 239;
                    break;
                case 34:
                    shift = 78;
                    break;
                case 35:
                    shift = 93;
                    break;
                case 36:
                    shift = 198;
                    break;
                case 37:
                    shift = 5;
                    break;
                case 38:
                    shift = 13;
                    break;
                case 39:
                    shift = 179;
                    break;
                case 40:
                    shift = 146;
                    break;
                case 41:
                    shift = 206;
                    break;
                case 42:
                    shift = 254;
                    break;
                case 43:
                    shift = 176;
                    break;
                case 44:
                    shift = 166;
                    break;
                case 45:
                    shift = 158;
                    break;
                case 46:
                    shift = 110;
                    break;
                case 47:
                    shift = 151;
                    break;
                case 48:
                    shift = 129;
                    break;
                case 49:
                    shift = 208;
                    break;
                case 50:
                    shift = 251;
                    break;
                case 51:
                    shift = 121;
                    break;
                case 52:
                    shift = 18;
                    break;
                case 53:
                    shift = 92;
                    break;
                case 54:
                    shift = 138;
                    break;
                case 55:
                    shift = 122;
                    break;
                case 56:
                    shift = 213;
                    break;
                case 57:
                    shift = 103;
                    break;
                case 58:
                    shift = 41;
                    break;
                case 59:
                    shift = 233;
                    break;
                case 60:
                    shift = 117;
                    break;
                case 61:
                    shift = 167;
                    break;
                case 62:
                    shift = 193;
                    break;
                case 63:
                    shift = 107;
                    break;
                case 64:
                    shift = 204;
                    break;
                case 65:
                    shift = 31;
                    break;
                case 66:
                    shift = 160;
                    break;
                case 67:
                    shift = 207;
                    break;
                case 68:
                    shift = 173;
                    break;
                case 69:
                    shift = 247;
                    break;
                case 70:
                    shift = 196;
                    break;
                case 71:
                    shift = 240;
                    break;
                case 72:
                    shift = 86;
                    break;
                case 73:
                    shift = 51;
                    break;
                case 74:
                    shift = 21;
                    break;
                case 75:
                    shift = 57;
                    break;
                case 76:
                    shift = 148;
                    break;
                case 77:
                    shift = 90;
                    break;
                case 78:
                    shift = 125;
                    break;
                case 79:
                    shift = 66;
                    break;
                case 80:
                    shift = 115;
                    break;
                case 81:
                    shift = 161;
                    break;
                case 82:
                    shift = 63;
                    break;
                case 83:
                    shift = 54;
                    break;
                case 84:
                    shift = 37;
                    break;
                case 85:
                    shift = 156;
                    break;
                case 86:
                    shift = 127;
                    break;
                case 87:
                    shift = 203;
                    break;
                case 88:
                    shift = 147;
                    break;
                case 89:
                    shift = 235;
                    break;
                case 90:
                    shift = 108;
                    break;
                case 91:
                    shift = 6;
                    break;
                case 92:
                    shift = 157;
                    break;
                case 93:
                    shift = 25;
                    break;
                case 94:
                    shift = 48;
                    break;
                case 95:
                    shift = 169;
                    break;
                case 96:
                    shift = 59;
                    break;
                case 97:
                    shift = 234;
                    break;
                case 98:
                    shift = 164;
                    break;
                case 99:
                    shift = 68;
                    break;
                case 100:
                    shift = 180;
                    break;
                case 101:
                    shift = 185;
                    break;
                case 102:
                    shift = 45;
                    break;
                case 103:
                    shift = 17;
                    break;
                case 104:
                    shift = 97;
                    break;
                case 105:
                    shift = 112;
                    break;
                case 106:
                    shift = 223;
                    break;
                case 107:
                    shift = 85;
                    break;
                case 108:
                    shift = 33;
                    break;
                case 109:
                    shift = 133;
                    break;
                case 110:
                    shift = 202;
                    break;
                case 111:
                    shift = 11;
                    break;
                case 112:
                    shift = 221;
                    break;
                case 113:
                    shift = 149;
                    break;
                case 114:
                    shift = 128;
                    break;
                case 115:
                    shift = 74;
                    break;
                case 116:
                    shift = 199;
                    break;
                case 117:
                    shift = 100;
                    break;
                case 118:
                    shift = 88;
                    break;
                case 119:
                    shift = 10;
                    break;
                case 120:
                    shift = 171;
                    break;
                case 121:
                    shift = 0;
                    break;
                case 122:
                    shift = 113;
                    break;
                case 123:
                    shift = 46;
                    break;
                case 124:
                    shift = 65;
                    break;
                case 125:
                    shift = 244;
                    break;
                case 126:
                    shift = 140;
                    break;
                case 127:
                    shift = 236;
                    break;
                case 128:
                    shift = 101;
                    break;
                case 129:
                    shift = 246;
                    break;
                case 130:
                    shift = 155;
                    break;
                case 131:
                    shift = 252;
                    break;
                case 132:
                    shift = 55;
                    break;
                case 133:
                    shift = 76;
                    break;
                case 134:
                    shift = 26;
                    break;
                case 135:
                    shift = 142;
                    break;
                case 136:
                    shift = 87;
                    break;
                case 137:
                    shift = 91;
                    break;
                case 138:
                    shift = 209;
                    break;
                case 139:
                    shift = 231;
                    break;
                case 140:
                    shift = 215;
                    break;
                case 141:
                    shift = 137;
                    break;
                case 142:
                    shift = 52;
                    break;
                case 143:
                    shift = 250;
                    break;
                case 144:
                    shift = 61;
                    break;
                case 145:
                    shift = 24;
                    break;
                case 146:
                    shift = 144;
                    break;
                case 147:
                    shift = 83;
                    break;
                case 148:
                    shift = 3;
                    break;
                case 149:
                    shift = 62;
                    break;
                case 150:
                    shift = 15;
                    break;
                case 151:
                    shift = 43;
                    break;
                case 152:
                    shift = 70;
                    break;
                case 153:
                    shift = 219;
                    break;
                case 154:
                    shift = 132;
                    break;
                case 155:
                    shift = 111;
                    break;
                case 156:
                    shift = 238;
                    break;
                case 157:
                    shift = 205;
                    break;
                case 158:
                    shift = 96;
                    break;
                case 159:
                    shift = 118;
                    break;
                case 160:
                    shift = 187;
                    break;
                case 161:
                    shift = 32;
                    break;
                case 162:
                    shift = 248;
                    break;
                case 163:
                    shift = 241;
                    break;
                case 164:
                    shift = 230;
                    break;
                case 165:
                    shift = 159;
                    break;
                case 166:
                    shift = 150;
                    break;
                case 167:
                    shift = 123;
                    break;
                case 168:
                    shift = 42;
                    break;
                case 169:
                    shift = 49;
                    break;
                case 170:
                    shift = 106;
                    break;
                case 171:
                    shift = 183;
                    break;
                case 172:
                    shift = 39;
                    break;
                case 173:
                    shift = 14;
                    break;
                case 174:
                    shift = 177;
                    break;
                case 175:
                    shift = 36;
                    break;
                case 176:
                    shift = 47;
                    break;
                case 177:
                    shift = 184;
                    break;
                case 178:
                    shift = 34;
                    break;
                case 179:
                    shift = 153;
                    break;
                case 180:
                    shift = 75;
                    break;
                case 181:
                    shift = 224;
                    break;
                case 182:
                    shift = 243;
                    break;
                case 183:
                    shift = 200;
                    break;
                case 184:
                    shift = 2;
                    break;
                case 185:
                    shift = 134;
                    break;
                case 186:
                    shift = 189;
                    break;
                case 187:
                    shift = 16;
                    break;
                case 188:
                    shift = 217;
                    break;
                case 189:
                    shift = 8;
                    break;
                case 190:
                    shift = 38;
                    break;
                case 191:
                    shift = 119;
                    break;
                case 192:
                    shift = 249;
                    break;
                case 193:
                    shift = 232;
                    break;
                case 194:
                    shift = 135;
                    break;
                case 195:
                    shift = 143;
                    break;
                case 196:
                    shift = 237;
                    break;
                case 197:
                    shift = 98;
                    break;
                case 198:
                    shift = 67;
                    break;
                case 199:
                    shift = 64;
                    break;
                case 200:
                    shift = 229;
                    break;
                case 201:
                    shift = 192;
                    break;
                case 202:
                    shift = 201;
                    break;
                case 203:
                    shift = 30;
                    break;
                case 204:
                    shift = 197;
                    break;
                case 205:
                    shift = 194;
                    break;
                case 206:
                    shift = 178;
                    break;
                case 207:
                    shift = 139;
                    break;
                case 208:
                    shift = 81;
                    break;
                case 209:
                    shift = 211;
                    break;
                case 210:
                    shift = 82;
                    break;
                case 211:
                    shift = 245;
                    break;
                case 212:
                    shift = 71;
                    break;
                case 213:
                    shift = 152;
                    break;
                case 214:
                    shift = 218;
                    break;
                case 215:
                    shift = 165;
                    break;
                case 216:
                    shift = 50;
                    break;
                case 217:
                    shift = 212;
                    break;
                case 218:
                    shift = 56;
                    break;
                case 219:
                    shift = 210;
                    break;
                case 220:
                    shift = 181;
                    break;
                case 221:
                    shift = 255;
                    break;
                case 222:
                    shift = 186;
                    break;
                case 223:
                    shift = 28;
                    break;
                case 224:
                    shift = 69;
                    break;
                case 225:
                    shift = 141;
                    break;
                case 226:
                    shift = 168;
                    break;
                case 227:
                    shift = 60;
                    break;
                case 228:
                    shift = 188;
                    break;
                case 229:
                    shift = 174;
                    break;
                case 230:
                    shift = 80;
                    break;
                case 231:
                    shift = 72;
                    break;
                case 232:
                    shift = 35;
                    break;
                case 233:
                    shift = 126;
                    break;
                case 234:
                    shift = 44;
                    break;
                case 235:
                    shift = 84;
                    break;
                case 236:
                    shift = 228;
                    break;
                case 237:
                    shift = 58;
                    break;
                case 238:
                    shift = 4;
                    break;
                case 239:
                    shift = 116;
                    break;
                case 240:
                    shift = 102;
                    break;
                case 241:
                    shift = 109;
                    break;
                case 242:
                    shift = 40;
                    break;
                case 243:
                    shift = 131;
                    break;
                case 244:
                    shift = 191;
                    break;
                case 245:
                    shift = 89;
                    break;
                case 246:
                    shift = 227;
                    break;
                case 247:
                    shift = 53;
                    break;
                case 248:
                    shift = 175;
                    break;
                case 249:
                    shift = 145;
                    break;
                case 250:
                    shift = 216;
                    break;
                case 251:
                    shift = 136;
                    break;
                case 252:
                    shift = 79;
                    break;
                case 253:
                    shift = 154;
                    break;
                case 254:
                    shift = 170;
                    break;
                default:
                    shift = 120;
                    break;
            }
            int base = shift;
            // Subtracts the base modulo 256. For example, seed -22594 has low 16 bits 0xA7BE, so
            // its low byte is 190, and with a base of 200 this gives 190 - 200 + 256 = 246.
            int lowKey = (seed & 0xff) - base;
            if (lowKey < 0) {
                lowKey += 256;
            }
            // The second byte of the seed's low 16 bits gives the odd-position key; for seed
            // -22594 that byte is 167, before the base is subtracted the same way.
            int highKey = ((seed & 0xffff) >>> 8) - base;
            if (highKey < 0) {
                highKey += 256;
            }
            // Even and odd positions use independent keys, so decoding one position depends only
            // on the earlier positions of the same parity.
            for (int j = 0; j < chars.length; j++) {
                int parity = j % 2;
                int pos = j;
                char ch = chars[pos];
                if (parity == 0) {
                    chars[pos] = (char) (ch ^ lowKey);
                    // After each char the key is rotated right by 3 within 8 bits, XORed with the
                    // char just decoded and masked to 8 bits; because the new key uses the decoded
                    // value, the chars must be processed in order from the start.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[pos] = (char) (ch ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[j]) & 0xff;
                }
            }
            // Interning makes repeated decodes of the same text share one instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * Maps a long key to a slot of resolvedCache and makes sure resolvedNames holds that slot's
     * decoded text. The slot is l >>> 46; for example, 394269932822687L >>> 46 is 5, inside the 11
     * slots that initCaches allocates. Bits 42 to 47 select a base, and six 7-bit fields from bits
     * 0 to 41, each minus that base modulo 128, form a repeating XOR key.
     */
    private static int decodeNameIndex(long l) {
        int slot = (int) (l >>> 46);
        // Decoding happens only once per slot; later calls return at once, whatever the other bits
        // of the key are.
        if (resolvedNames[slot] != null) {
            return slot;
        }
        // The entry must still be the encoded String here, so a slot has to be decoded before
        // resolveClass, resolveField or resolveMethod replaces it with a resolved object.
        Object entry = resolvedCache[slot];
        int zero = 0;
        int base;
        // The table maps each 6-bit selector to a base between 0 and 63, which is subtracted from
        // every 7-bit key field.
        switch ((int) (l >>> 42 & 0x3fL)) {
            case 0:
                base = 58;
                break;
            case 1:
                base = 39;
                break;
            case 2:
                base = 55;
                break;
            case 3:
                base = 51;
                break;
            case 4:
                base = 4;
                break;
            case 5:
                base = 45;
                break;
            case 6:
                base = 15;
                break;
            case 7:
                base = 16;
                break;
            case 8:
                base = 40;
                break;
            case 9:
                base = 17;
                break;
            case 10:
                base = 50;
                break;
            case 11:
                base = 28;
                break;
            case 12:
                base = 29;
                break;
            case 13:
                base = 14;
                break;
            case 14:
                base = 9;
                break;
            case 15:
                base = 11;
                break;
            case 16:
                base = 1;
                break;
            case 17:
                base = 19;
                break;
            case 18:
                base = 49;
                break;
            case 19:
                base = 38;
                break;
            case 20:
                base = 0;
                break;
            case 21:
                base = 33;
                break;
            case 22:
                base = 37;
                break;
            case 23:
                base = 25;
                break;
            case 24:
                base = 56;
                break;
            case 25:
                base = 59;
                break;
            case 26:
                base = 13;
                break;
            case 27:
                base = 21;
                break;
            case 28:
                base = 22;
                break;
            case 29:
                base = 41;
                break;
            case 30:
                base = 62;
                break;
            case 31:
                base = 43;
                break;
            case 32:
                base = 6;
                break;
            case 33:
                base = 24;
                break;
            case 34:
                base = 47;
                break;
            case 35:
                base = 8;
                break;
            case 36:
                base = 10;
                break;
            case 37:
                base = 46;
                break;
            case 38:
                base = 2;
                break;
            case 39:
                base = 63;
                break;
            case 40:
                base = 20;
                break;
            case 41:
                base = 35;
                break;
            case 42:
                base = 7;
                break;
            case 43:
                base = 42;
                break;
            case 44:
                base = 32;
                break;
            case 45:
                base = 31;
                break;
            case 46:
                base = 57;
                break;
            case 47:
                base = 12;
                break;
            case 48:
                base = 18;
                break;
            case 49:
                base = 61;
                break;
            case 50:
                base = 5;
                break;
            case 51:
                base = 36;
                break;
            case 52:
                base = 54;
                break;
            case 53:
                base = 3;
                break;
            case 54:
                base = 26;
                break;
            case 55:
                base = 30;
                break;
            case 56:
                base = 34;
                break;
            case 57:
                base = 60;
                break;
            case 58:
                base = 23;
                break;
            case 59:
                base = 52;
                break;
            case 60:
                base = 53;
                break;
            case 61:
                base = 48;
                break;
            case 62:
                base = 27;
                break;
            default:
                base = 44;
                break;
        }
        int offset = base;
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // Field k comes from bits 7 * (5 - k) upward, so keys[0] is bits 35 to 41 and keys[5]
            // is bits 0 to 6; for example, a field of 10 with base 58 becomes 10 - 58 + 128 = 80.
            int key = (int) (l >>> 7 * (5 - k) & 0x7fL) - offset;
            if (key < 0) {
                key += 128;
            }
            keys[k] = key;
        }
        char[] chars = ((String) entry).toCharArray();
        // The six keys repeat every six chars; a key of 0 stops decoding early and leaves the
        // remaining chars as they were.
        for (int j = 0; j < chars.length; j++) {
            int key = keys[j % keys.length];
            if (key == 0) {
                break;
            }
            chars[j] ^= key;
        }
        // The text is stored rather than returned: callers get the slot index and read
        // resolvedNames themselves.
        resolvedNames[slot] = new String(chars);
        return slot;
    }

    /**
     * Allocates both per-slot arrays with 11 slots, so every slot index from decodeNameIndex must
     * be below 11, and puts a String in each cache slot, the unresolved state the resolve methods
     * test for.
     */
    private static void initCaches() {
        resolvedNames = new String[11];
        Object[] cache = new Object[11];
        resolvedCache = cache;
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
        cache[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
    }

    /**
     * Loads the class named by the decoded entry on first use and replaces the cache slot with the
     * Class, so later calls skip Class.forName. Class.forName here uses the loader that defined
     * ReflectionBridge and initializes the loaded class, so its static initializer runs during the
     * first resolution.
     */
    private static Class resolveClass(long l) {
        Object none = null;
        // The slot index comes through the cell 17 call site; while the entry is still a String,
        // resolvedNames must already hold its decoded name.
        int index = linkNameIndex(l);
        Object entry = resolvedCache[index];
        Class result;
        try {
            if (entry instanceof String) {
                result = Class.forName(resolvedNames[index]);
                resolvedCache[index] = result;
                return result;
            }
        } catch (Exception e) {
            // Any exception from loading becomes a RuntimeException whose message is the
            // exception's toString text; the original exception is not attached as a cause.
            throw new RuntimeException(e.toString());
        }
        result = (Class) entry;
        return result;
    }

    /**
     * Matches on both name and exact declared type, so a field with the right name but another
     * type is skipped. Only fields declared by owner itself are searched, private ones included,
     * and null means no match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries owner's declared fields first through cell 18, then each directly implemented
     * interface in declaration order through cell 19, returning the first hit or null; it does not
     * climb superclasses, which resolveField does itself.
     */
    private static Field findInheritedField(Class owner, String name, Class type) {
        Field found = linkDeclaredField(owner, name, type);
        if (found != null) {
            return found;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field found1 = linkInterfaceField(interfaces[i], name, type);
                if (found1 != null) {
                    return found1;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field from a spec of three parts separated by char 8: the owner's class key in
     * base 36, the field name, and the field type's class key in base 36. For example, the parts
     * a, x and b would give owner key 10, name x and type key 11. The search goes from owner
     * upward through declared and interface fields, and the first match replaces the spec in the
     * cache.
     */
    private static Field resolveField(long l) {
        int index = linkFieldIndex(l);
        Object entry = resolvedCache[index];
        if (entry instanceof String) {
            String spec = resolvedNames[index];
            // indexOf(8) looks for the char with code 8 as the separator, so a field name
            // containing that char would be cut short.
            int sep = spec.indexOf(8);
            // Both class keys are parsed with Long.parseLong in base 36, so a malformed segment
            // throws NumberFormatException.
            Class owner = linkClassA(Long.parseLong(spec.substring(0, sep), 36));
            sep++;
            int end = spec.indexOf(8, sep);
            String fieldName = spec.substring(sep, end);
            end++;
            Class fieldType = linkClassB(Long.parseLong(spec.substring(end), 36));
            Class current = owner;
            // Each pass checks the current class through cell 23, then its direct interfaces
            // through cell 24, before moving on to the superclass.
            while (true) {
                Field field = linkInheritedField(current, fieldName, fieldType);
                if (field != null) {
                    // Storing the Field replaces the String, so the spec is parsed only on the
                    // first call for this slot.
                    resolvedCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Field field1 = linkInterfaceFieldB(interfaces[j], fieldName, fieldType);
                        if (field1 != null) {
                            resolvedCache[index] = field1;
                            return field1;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(fieldType.getName())
                            .append(' ').append(fieldName);
                    throw new RuntimeException(buffer.toString());
                }
                // getSuperclass returns null for Object, interfaces and primitive types; the
                // search then continues from the class supplied by the cell 25 site.
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSuperclass(394269932822687L);
                }
            }
        }
        return (Field) entry;
    }

    /**
     * Returns a new empty array on each call, usable as the argument list for a reflective call
     * with no parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps a single value as a one-element argument array for Method.invoke.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Returns the first method declared by owner whose name, exact return type and first count
     * parameter types all match, or null. params must hold at least count entries, and types are
     * compared by identity, so a boxed type never matches its primitive.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] params) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                // Only methods with exactly count parameters reach the element-by-element
                // comparison; with count 0 the first name and return type match is returned at
                // once.
                if (parameterTypes.length == count) {
                    int k = 0;
                    while (true) {
                        if (k >= count) {
                            return method;
                        }
                        if (parameterTypes[k] != params[k]) {
                            break;
                        }
                        k++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The same two-step search as findInheritedField, for methods: declared methods through cell
     * 26, then each direct interface through cell 27, the first match winning.
     */
    private static Method findInheritedMethod(Class owner, String name, Class returnType, int count, Class[] params) {
        Method found = linkDeclaredMethod(owner, name, returnType, count, params);
        if (found != null) {
            return found;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                Method found1 = linkInterfaceMethod(interfaces[j], name, returnType, count, params);
                if (found1 != null) {
                    return found1;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method from a spec separated by char 8: the owner's class key in base 36, the
     * method name, then class keys in base 36, the last being the return type and the earlier ones
     * the parameter types. The first search walks owner and its superclasses; the second walks the
     * interfaces of owner and of each ancestor. The first match replaces the spec in
     * resolvedCache; if neither search finds one, a RuntimeException names the owner, return type,
     * name and parameter types.
     */
    private static Method resolveMethod(long l) {
        int index = linkMethodIndex(l);
        Object entry = resolvedCache[index];
        if (entry instanceof String) {
            String spec = resolvedNames[index];
            int sep = spec.indexOf(8);
            Class owner = linkClassC(Long.parseLong(spec.substring(0, sep), 36));
            sep++;
            int end = spec.indexOf(8, sep);
            String name = spec.substring(sep, end);
            // The do-while raises count once, plus once for every further separator after the one
            // at end; paramCount is count - 1 because one of the class keys is the return type.
            int count = -1;
            int scan = end;
            do {
                count++;
                scan++;
            } while ((scan = spec.indexOf(8, scan)) > -1);
            int paramCount;
            Class[] params = new Class[paramCount = count - 1];
            Class lastType = null;
            int pos = end + 1;
            // Every key decoded in this loop becomes lastType in turn, so afterwards lastType
            // holds the final one, the return type, while only the first paramCount go into
            // params.
            for (int k = 0; k < count; k++) {
                int next = spec.indexOf(8, pos);
                lastType = linkClassD(Long.parseLong(spec.substring(pos, next), 36));
                if (k < paramCount) {
                    params[k] = lastType;
                }
                pos = next + 1;
            }
            Class current = owner;
            while (true) {
                Method method = linkInheritedMethod(current, name, lastType, paramCount, params);
                if (method != null) {
                    resolvedCache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                // When the chain runs out, the class from the cell 32 site takes over; if that is
                // the class just searched, the walk stops rather than searching it again.
                if ((current = current.getSuperclass()) == null) {
                    current = linkSuperclassB(394269932822687L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // The second search starts again from owner and checks the interfaces of each class in
            // the chain through cell 33, moving on through the cell 34 site when getSuperclass
            // returns null.
            Class ancestor = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = ancestor.getInterfaces()) != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        Method method = linkInterfaceMethodB(interfaces[k], name, lastType, paramCount, params);
                        if (method != null) {
                            resolvedCache[index] = method;
                            return method;
                        }
                    }
                }
                if (ancestor.getName().equals("")) {
                    break;
                }
                if ((ancestor = ancestor.getSuperclass()) == null) {
                    ancestor = linkSuperclassC(394269932822687L);
                }
            }
            // Reached only when both searches fail; the message lists owner, return type, name and
            // the parameter types.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(lastType.getName()).append(' ')
                    .append(name).append('(');
            int k = 0;
            while (k < paramCount) {
                buffer.append(params[k].getName());
                if (++k < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    /**
     * Bootstrap method for the call sites: it decrypts spec into four parts, namely kind, class
     * name, member name and method descriptor. Kind uses the JVM opcode numbers, 182 invokevirtual
     * and 185 invokeinterface leading to findVirtual and 184 invokestatic to findStatic; any other
     * kind fails. The handle found is adapted to the call site type, passed through a helper class
     * named by a decrypted string, and the handle the helper returns becomes the target of a
     * ConstantCallSite. Every failure becomes a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            // decryptString hashes its caller's method name, so these results depend on this
            // method's name; split treats the decrypted delimiter as a regular expression.
            String[] parts = decryptString(spec, -858666210).split(decryptString("", 1976330098));
            // Integer.valueOf throws NumberFormatException for non-numeric text, which the outer
            // catch turns into BootstrapMethodError.
            int kind = Integer.valueOf(parts[0]);
            String className = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object unused = null;
            Object proxy;
            try {
                ClassLoader classLoader = ReflectionBridge.class.getClassLoader();
                // Class.forName here uses the loader that defined this class; classLoader is used
                // only to parse the descriptor.
                Class owner = Class.forName(className);
                // The descriptor is parsed with this class's loader, so the types it names resolve
                // through the same loader as owner.
                MethodType descriptorType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle target;
                switch (kind) {
                    case 182:
                    case 185:
                        target = lookup.findVirtual(owner, memberName, descriptorType);
                        break;
                    case 184:
                        target = lookup.findStatic(owner, memberName, descriptorType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts the handle to the exact call site type, adding any casts, boxing
                // or unboxing needed; an impossible conversion throws and fails the bootstrap.
                MethodHandle adapted = target.asType(type);
                Class proxyClass = Class.forName(decryptString("",
                        -103833641));
                Class handleClass = Class.forName(decryptString("", -1340277802));
                // An instance of the helper class is created with the adapted handle, and a method
                // on it, named by a decrypted string, is then called with that same handle.
                proxy = proxyClass.getConstructor(handleClass).newInstance(adapted);
                proxyClass.getMethod(decryptString("", 391229421), handleClass).invoke(proxy, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The helper's no-argument method, also named by a decrypted string, returns the
            // MethodHandle that becomes the call site's target.
            Method getter = proxy.getClass().getMethod(decryptString("", -1235525462));
            // A ConstantCallSite keeps its target for good; CallSiteLinker.site then checks that
            // the target type equals the requested type.
            return new ConstantCallSite((MethodHandle) getter.invoke(proxy));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the calling method's name.
    private static String decryptString(String s, int key) {
        // parseHexBinary reads two hex digits per byte and throws IllegalArgumentException for an
        // odd length or a non-hex digit; the result is built from the XORed bytes using the
        // platform default charset.
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 0 is this method and frame 1 its direct caller, so putting a wrapper method
        // between the caller and decryptString changes the hash and therefore every result.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int k = 0; k < bytes.length; k++) {
            byte mask;
            switch (k % 24) {
                case 0:
                    mask = -33;
                    break;
                case 1:
                    mask = -100;
                    break;
                case 2:
                    mask = -115;
                    break;
                case 3:
                    mask = -84;
                    break;
                case 4:
                    mask = -119;
                    break;
                case 5:
                    mask = -93;
                    break;
                case 6:
                    mask = 90;
                    break;
                case 7:
                    mask = -73;
                    break;
                case 8:
                    mask = 70;
                    break;
                case 9:
                    mask = 50;
                    break;
                case 10:
                    mask = 99;
                    break;
                case 11:
                    mask = -110;
                    break;
                case 12:
                    mask = -27;
                    break;
                case 13:
                    mask = 90;
                    break;
                case 14:
                    mask = -3;
                    break;
                case 15:
                    mask = -61;
                    break;
                case 16:
                    mask = -27;
                    break;
                case 17:
                    mask = -53;
                    break;
                case 18:
                    mask = -69;
                    break;
                case 19:
                    mask = -116;
                    break;
                case 20:
                    mask = 28;
                    break;
                case 21:
                    mask = -53;
                    break;
                case 22:
                    mask = -118;
                    break;
                case 23:
                    mask = 79;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // acc restarts at 24 for every byte, while key keeps the changes made for earlier
            // bytes, so each byte's mask depends on all earlier iterations.
            int acc = 24;
            // The bound key % 3 is re-evaluated after key changes, and a negative key gives a
            // remainder of 0 or below, so no mixing runs; for example, -858666210 is divisible by
            // 3, so with that key each byte is XORed only with its table mask, 24 and the key.
            for (int j = 0; j < key % 3; j++) {
                key ^= hash;
                // acc >>> j | acc << -j rotates acc right by j bits; on the first pass j is 0, so
                // acc stays 24, mask is XORed with 23 and acc becomes 25.
                acc = acc >>> j | acc << -j;
                mask ^= acc - 1;
                acc++;
            }
            // Only the low 8 bits of mask ^ acc ^ key survive the cast to byte.
            bytes[k] ^= (byte) (mask ^ (acc ^ key));
        }
        return new String(bytes);
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is erased and the
     * compiler infers an unchecked T at the call site. The RuntimeException return type lets
     * callers write throw rethrow(x) so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the no-argument void call site in cell 0 on first use and invokes it. A LinkageError
     * during linking is cached, so every later call rethrows that same error instead of retrying.
     */
    private static void initSite() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only if the cell is still empty and returns whatever the cell then
                // holds, so threads that race here all use the first stored result.
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the target's exception, or a cached LinkageError raised by get,
            // unchanged and unwrapped.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Finds and caches in cell 1 the static handle every call site is bootstrapped with, typed
     * (Lookup, String, MethodType, String) to Object to match bootstrap. A
     * ReflectiveOperationException is turned into the matching LinkageError by failure and then
     * cached like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ReflectionBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature: lookup, name, call site type and spec string, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of the cell 0 site: no arguments and no result.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Shows the pattern every link method follows: read the cell, link it once through
     * bootstrapHandle if it is empty, then invokeExact the target. invokeExact requires the call's
     * symbolic type to match exactly, so the long argument and the Field cast must agree with the
     * (long)Field type from keyToFieldType, or the call fails with WrongMethodTypeException.
     */
    private static Field linkField(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            // The cast is part of the call's type rather than a conversion after it, so it must
            // stay Field for invokeExact to match.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Call site type (long)Field, shared by cells 2 and 8.
     */
    private static MethodType keyToFieldType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 3 site of type (Object)Object[]; flagPlayer uses its result as the argument array for
     * the chat text method.
     */
    private static Object[] linkArgs(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (Object)Object[], shared by cells 3 and 11.
     */
    private static MethodType objectToArgsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 4 site of type (int,int)String; flagPlayer passes it 6470 and -22594 and wraps the
     * result into an argument array.
     */
    private static String linkStringA(int first, int second) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntsToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (int,int)String, shared by cells 4 and 12.
     */
    private static MethodType twoIntsToStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 5 site of type (long)Method; flagPlayer invokes the returned Method with a null
     * receiver, so it must be static.
     */
    private static Method linkDecryptMethod(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (long)Method, shared by cells 5, 7, 10, 13 and 15.
     */
    private static MethodType keyToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 6 site of type ()Object[]; flagPlayer passes its result to the method from cell 7.
     */
    private static Object[] linkEmptyArgs() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type ()Object[], shared by cells 6, 9 and 14.
     */
    private static MethodType emptyArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 7 site; the returned Method is invoked with a null receiver and yields the object read
     * through the cell 8 field.
     */
    private static Method linkCryptoMethod(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8 site; flagPlayer reads the returned Field on the object from the cell 7 method and
     * casts the value to LogWriter.
     */
    private static Field linkStateField(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9 site; its array is the argument list for the method invoked on the player.
     */
    private static Object[] linkPlayerArgs() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10 site; the returned Method is invoked on the player and must return a String.
     */
    private static Method linkPlayerMethod(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11 site, same type as cell 3 but linked and cached separately; flagPlayer wraps the
     * string from cell 12 with it.
     */
    private static Object[] linkWrapArgs(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12 site, same type as cell 4; flagPlayer passes it 6471 and -1418.
     */
    private static String linkStringB(int first, int second) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntsToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13 site; flagPlayer passes the same key as to cell 5, yet the two sites are linked and
     * cached independently.
     */
    private static Method linkFooterMethod(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14 site; its array is passed to the method from cell 15.
     */
    private static Object[] linkEmptyArgsB() {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15 site; flagPlayer casts the result of the returned method to AAC for the scheduler.
     */
    private static Method linkSyncMethod(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16 site of type (Object,Object)void, called by handle with this instance and the
     * player; the parameters are declared as Object so the call matches twoObjectsVoidType
     * exactly.
     */
    private static void linkFlagPlayer(Object target, Object player) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, player);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (Object,Object)void for cell 16.
     */
    private static MethodType twoObjectsVoidType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 17 site of type (long)int; resolveClass uses the returned int as a slot into
     * resolvedCache and resolvedNames.
     */
    private static int linkNameIndex(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (long)int, shared by cells 17, 20 and 28.
     */
    private static MethodType keyToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 18 site, used by findInheritedField for the declared-field step; its Object parameters
     * keep the exact call type fixed whatever the caller passes.
     */
    private static Field linkDeclaredField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (Object,Object,Object)Field, shared by cells 18, 19, 23 and 24.
     */
    private static MethodType threeObjectsFieldType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 19 site, used by findInheritedField for each direct interface.
     */
    private static Field linkInterfaceField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20 site; resolveField uses its int as the slot holding the field spec.
     */
    private static int linkFieldIndex(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21 site of type (long)Class; resolveField passes it the owner key parsed from base 36.
     */
    private static Class linkClassA(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type (long)Class, shared by cells 21, 22, 25, 29, 30, 32 and 34.
     */
    private static MethodType keyToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 22 site; resolveField passes it the field type key parsed from base 36.
     */
    private static Class linkClassB(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 23 site; resolveField calls it for each class in its superclass walk.
     */
    private static Field linkInheritedField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24 site; resolveField calls it for each direct interface of the class being walked.
     */
    private static Field linkInterfaceFieldB(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 25 site; resolveField takes its Class when getSuperclass returns null, always passing
     * 394269932822687L.
     */
    private static Class linkSuperclass(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 26 site of type (Object,Object,Object,int,Class[])Method, used by findInheritedMethod
     * for the declared-method step.
     */
    private static Method linkDeclaredMethod(Object owner, Object name, Object returnType, int count, Class[] params) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Type shared by cells 26, 27, 31 and 33: owner, name and return type as Object, the parameter
     * count as int and the parameter types as Class[].
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 27 site, used by findInheritedMethod for each direct interface.
     */
    private static Method linkInterfaceMethod(Object owner, Object name, Object returnType, int count, Class[] params) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 28 site; resolveMethod uses its int as the slot holding the method spec.
     */
    private static int linkMethodIndex(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 29 site; resolveMethod passes it the owner key parsed from base 36.
     */
    private static Class linkClassC(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 30 site; resolveMethod calls it once for each class key after the method name.
     */
    private static Class linkClassD(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 31 site; resolveMethod calls it for each class in its first, superclass walk.
     */
    private static Method linkInheritedMethod(Object owner, Object name, Object returnType, int count, Class[] params) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 32 site; its Class continues the first walk in resolveMethod once getSuperclass returns
     * null.
     */
    private static Class linkSuperclassB(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 33 site; resolveMethod calls it for each interface during the second walk.
     */
    private static Method linkInterfaceMethodB(Object owner, Object name, Object returnType, int count, Class[] params) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 34 site; continues the second walk in resolveMethod when getSuperclass returns null.
     */
    private static Class linkSuperclassC(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell index, so each
     * link method links at most once and later calls reuse that outcome.
     */
    private static final class CallSiteLinker {
        /**
         * 35 cells, indexed 0 to 34; each link method owns one fixed index, so a new site needs an
         * unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        /**
         * get throws error when it is set and otherwise returns value, so a holder made with an
         * error never hands out its value.
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race only the first result
         * is kept and the get that follows hands that same one to every caller.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, so a site that failed to link keeps
         * failing the same way without a new attempt.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and an extra argument, so arguments[2] is
         * the requested MethodType. The result must be a CallSite whose target type equals that
         * MethodType exactly; otherwise a ClassCastException or WrongMethodTypeException is raised
         * and, not being an Error, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the bootstrap's result itself instead of a CallSite: the bootstrap must take at
         * least two parameters with Lookup first, and the result passes through an identity handle
         * for the class in arguments[2], which checks it against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A cause that already is one is
         * returned as it is; otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError. The error's cause is the exception's cause,
         * or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, letting the link methods propagate any
         * Throwable from invokeExact or get without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
