/*
 * Runs one pass over the manager's per-player violation counts. Offline players are dropped. Each
 * count above the warn threshold goes to a boolean check, found by reflection, on a handler held
 * by the plugin, and each entry that survives the pass ends with its count at zero. A failed check
 * either records a reduced amount for a player already in the exempt set, or punishes the player,
 * adds them to that set and schedules a DelayedRemoval 50 ticks later. The fields, methods and
 * strings used along the way come from numbered wrapper methods; each links a CallSite once
 * through the bootstrap method, keeps it in a CallSiteLinkage cell and invokes its target with
 * exact types. Behind those sites, keys are mapped to decoded names and then to cached Class,
 * Field and Method objects.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds only a reference to the manager. All other state is static and shared by every instance,
 * so the string tables and the linked call sites are built once per class load rather than once
 * per task.
 */
class PlayerCheckTask implements Runnable {

    /**
     * Manager whose violation map, exempt set, thresholds and plugin references run() reads and
     * updates. Access always goes through MovementMonitor's static accessors, with this reference
     * passed in.
     */
    final MovementMonitor manager;

    /**
     * Packed strings unpacked by the static initializer and indexed by the slot that decodeString
     * computes. Each entry stays in its masked form until it is first requested.
     */
    private static final String[] encodedStrings;

    /**
     * Lazy cache parallel to encodedStrings. A null slot means the entry is not decoded yet; once
     * a slot is filled, later calls return it without decoding again.
     */
    private static final String[] decodedStrings;

    /**
     * Per-index table whose entries start as a String, or as a Class for slot 2, and are replaced
     * in place by the resolved Class, Field or Method. resolveClass, resolveField and
     * resolveMethod use instanceof String to tell an unresolved entry from a resolved one.
     */
    private static Object[] resolvedCache;

    /**
     * Decoded names parallel to resolvedCache. decodeName fills a slot once. The resolvers read
     * that slot to get either a class name or a spec whose parts are separated by character code
     * 8.
     */
    private static String[] nameCache;

    static {
        // Runs before the string table is unpacked, so whatever the cell 0 site targets executes
        // first. If it throws, class initialization fails and the tables below are never built.
        initSite();
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first chunk has the fixed length 18. Every later length is read from a
        // character in the packed text itself.
        int chunkLength = 18;
        // Starts one below zero because the loop increments before it reads. After each chunk the
        // offset lands on that chunk's trailing length character, and the next increment steps
        // past it.
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so position 7 is masked like position 0
                // and position 8 like position 1.
                switch (position % 7) {
                    case 0: mask = 75; break;
                    case 1: mask = 125; break;
                    case 2: mask = 251; break;
                    case 3: mask = 74; break;
                    case 4: mask = 145; break;
                    case 5: mask = 136; break;
                    default: mask = 142; break;
                }
                // The XOR value depends only on a character's position inside its own chunk, not
                // on where the chunk sits in the packed text. Applying the same XOR twice restores
                // the original character.
                chunk[position] = (char) (chunk[position] ^ (223 ^ mask));
                position++;
            } while (position < chunk.length);
            // Chunks fill strings in packed order, and the array holds two, so a third chunk would
            // overrun it. Interning makes equal decoded chunks the same String instance.
            strings[count++] = new String(chunk).intern();
            // each further chunk is prefixed by its length
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // For example, if the first chunk covers offsets 0 to 17, offset 18 holds the second
            // chunk's length and that chunk starts at 19, after the loop's increment.
            chunkLength = packed.charAt(offset);
        }
        // Published only after every chunk is unpacked. decodedStrings is created with the same
        // size, so any slot valid for one array is valid for the other.
        encodedStrings = strings;
        decodedStrings = new String[2];
    }

    /**
     * Stores the manager for run(); nothing else is set up per instance.
     */
    PlayerCheckTask(MovementMonitor checkManager) {
        this.manager = checkManager;
    }

    @Override
    public void run() {
        try {
            // The map is fetched from the manager on each use rather than kept in a local. Every
            // read and write in the body therefore goes to whatever map the manager returns at
            // that moment.
            for (Map.Entry<UUID, Integer> entry : MovementMonitor.getPlayerViolations(this.manager).entrySet()) {
                // Skip entries removed since the iteration started
                if (!MovementMonitor.getPlayerViolations(this.manager).containsKey(entry.getKey())) {
                    continue;
                }
                // Looked up by UUID on every pass. Bukkit.getPlayer returns null for a player who
                // is not online.
                Player player = Bukkit.getPlayer(entry.getKey());
                // If the player is not online for whatever reason, remove them from the map
                if (player == null) {
                    // Dropping the entry means later passes stop looking this player up. The
                    // continue skips the threshold logic and the reset.
                    MovementMonitor.getPlayerViolations(this.manager).remove(entry.getKey());
                    continue;
                }
                // Unboxed from the entry. A count exactly equal to the warn threshold is not above
                // it, so it falls through to the reset at the bottom of the loop, like any lower
                // count.
                int violationLevel = entry.getValue();

                // Only entries above the warn threshold are checked further
                if (violationLevel > MovementMonitor.getWarnThreshold(this.manager)) {
                    // The plugin instance is the object whose field is read on the next line.
                    AAC plugin = MovementMonitor.getPlugin(this.manager);
                    // The Field comes from the cell 8 site, given this key. The value read from
                    // the plugin becomes the receiver of the boolean check invoked below.
                    Object handler = fieldAt7(719068159501959L).get(plugin);
                    // The check's argument array is built from the player alone, through the cell
                    // 9 site.
                    Object[] checkArgs = argsOf8(player);
                    Method checkMethod = methodAt9(565160085879707L);
                    boolean result;
                    try {
                        // The check's Object result is cast to Boolean and unboxed. A true result
                        // means the entry gets only the reset at the bottom of the loop.
                        result = (Boolean) checkMethod.invoke(handler, checkArgs);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so the outer catch receives the check's
                        // own exception, which rethrow then passes on unchanged.
                        throw e.getTargetException();
                    }

                    // Only a failed check leads to a report. Which report is made depends on
                    // whether the player is already in the exempt set.
                    if (!result) {
                        // Membership is tested by UUID, the same key given to the DelayedRemoval
                        // task in the other branch.
                        boolean exempt = MovementMonitor.getExemptPlayers(this.manager).contains(entry.getKey());
                        if (exempt) {
                            UUID key = entry.getKey();
                            // Excess over the threshold divided by 20, with integer division. A
                            // count of 100 against a threshold of 40 gives 60 / 20 = 3, and an
                            // excess of 19 gives 0.
                            int amount = (entry.getValue() - MovementMonitor.getWarnThreshold(this.manager)) / 20;
                            // Read with a null receiver, so the resolved field is static. Its
                            // value is cast to the HackType that goes with the report.
                            HackType hackType = (HackType) fieldAt21(910936552686610L).get(null);
                            StringBuilder builder = new StringBuilder();
                            // Empty argument array from cell 23. The method resolved next is
                            // therefore invoked on the player with no parameters.
                            Object[] infoArgs = argsAt22();
                            Method infoMethod = methodAt23(656603884856630L);
                            String playerInfo;
                            try {
                                // The String returned by the player method starts the report
                                // message.
                                playerInfo = (String) infoMethod.invoke(player, infoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            builder.append(playerInfo);
                            // The prefix comes from a static method, invoked with a null receiver
                            // and one argument. That argument is the table string for index 14260
                            // under the given key, fetched through cell 26 and wrapped through
                            // cell 25.
                            Object[] prefixArgs = argsOf24(stringAt25(14260, -8464));
                            Method prefixMethod = methodAt26(836760537950045L);
                            String prefix;
                            try {
                                prefix = (String) prefixMethod.invoke(null, prefixArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The count appended here is read from the map again, before the reset
                            // to zero below. It reflects the map as it stands at this moment.
                            builder.append(prefix).append(MovementMonitor.getPlayerViolations(this.manager).get(entry.getKey()));
                            // The suffix is built like the prefix, but from the string for index
                            // 14261 under its own key, through cells 28 to 30.
                            Object[] suffixArgs = argsOf27(stringAt28(14261, -29183));
                            Method suffixMethod = methodAt29(836760537950045L);
                            String suffix;
                            try {
                                suffix = (String) suffixMethod.invoke(null, suffixArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The player is already exempt, so the smaller amount is recorded with
                            // the built message instead of being punished.
                            MovementMonitor.recordViolation(this.manager, key, amount, hackType, builder.append(suffix).toString());
                        } else {
                            UUID key = entry.getKey();
                            // The same excess divided by 2. With a count of 100 and a threshold of
                            // 40 the amount is 30, ten times the exempt branch's 3 for the same
                            // numbers.
                            int amount = (entry.getValue() - MovementMonitor.getWarnThreshold(this.manager)) / 2;
                            // Same key as in the exempt branch, but linked through cell 12. The
                            // two branches therefore link their sites separately, each in its own
                            // cell.
                            HackType hackType = (HackType) fieldAt11(910936552686610L).get(null);
                            StringBuilder builder = new StringBuilder();
                            Object[] infoArgs = argsAt12();
                            Method infoMethod = methodAt13(656603884856630L);
                            String playerInfo;
                            try {
                                playerInfo = (String) infoMethod.invoke(player, infoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            builder.append(playerInfo);
                            Object[] prefixArgs = argsOf14(stringAt15(14260, -8464));
                            Method prefixMethod = methodAt16(836760537950045L);
                            String prefix;
                            try {
                                prefix = (String) prefixMethod.invoke(null, prefixArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            builder.append(prefix).append(MovementMonitor.getPlayerViolations(this.manager).get(entry.getKey()));
                            Object[] suffixArgs = argsOf17(stringAt18(14261, -29183));
                            Method suffixMethod = methodAt19(836760537950045L);
                            String suffix;
                            try {
                                suffix = (String) suffixMethod.invoke(null, suffixArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The player is not exempt yet, so they are punished with the larger
                            // amount and a message built from the same parts as in the exempt
                            // branch.
                            MovementMonitor.punishPlayer(this.manager, key, amount, hackType, builder.append(suffix).toString());
                            // Added straight after the punishment, so failed checks on later
                            // passes take the record path instead until DelayedRemoval runs.
                            MovementMonitor.getExemptPlayers(this.manager).add(entry.getKey());

                            final UUID removalKey = entry.getKey();
                            // Schedules DelayedRemoval on the server thread 50 ticks later, with
                            // this task and the player's UUID held in a final local.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                                    MovementMonitor.getOwnerPlugin(this.manager), new DelayedRemoval(this, removalKey), 50L);
                        }

                        // Both failed-check branches zero the count here and skip the
                        // resetViolations call below.
                        MovementMonitor.getPlayerViolations(this.manager).put(entry.getKey(), 0);
                        continue;
                    }
                }

                // Reached when the count is at or below the threshold, or when the check passed.
                // The manager resets this player with an argument of 1 before the count is zeroed.
                MovementMonitor.resetViolations(this.manager, entry.getKey(), 1);

                MovementMonitor.getPlayerViolations(this.manager).put(entry.getKey(), 0);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves run() unchanged. rethrow's unchecked signature
            // lets this compile without a throws clause, which run() cannot declare.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }

    // Decodes and caches an entry of the packed string table
    private static String decodeString(int index, int key) {
        // XORs the index with a fixed constant to pick a slot. The index 14260 yields slot 1 and
        // 14261 yields slot 0, both inside the two-entry tables.
        int slot = (index ^ 0x37b5) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            // The starting shift comes from the low byte of the first encoded character, looked up
            // in a 256-entry table. The lookup happens before that character is itself decoded.
            switch (chars[0] & 0xff) {
                case 0: shift = 22; break;
                case 1: shift = 68; break;
                case 2: shift = 94; break;
                case 3: shift = 72; break;
                case 4: shift = 61; break;
                case 5: shift = 76; break;
                case 6: shift = 146; break;
                case 7: shift = 21; break;
                case 8: shift = 114; break;
                case 9: shift = 216; break;
                case 10: shift = 35; break;
                case 11: shift = 141; break;
                case 12: shift = 86; break;
                case 13: shift = 176; break;
                case 14: shift = 24; break;
                case 15: shift = 132; break;
                case 16: shift = 155; break;
                case 17: shift = 116; break;
                case 18: shift = 148; break;
                case 19: shift = 198; break;
                case 20: shift = 159; break;
                case 21: shift = 241; break;
                case 22: shift = 242; break;
                case 23: shift = 240; break;
                case 24: shift = 108; break;
                case 25: shift = 8; break;
                case 26: shift = 34; break;
                case 27: shift = 75; break;
                case 28: shift = 151; break;
                case 29: shift = 138; break;
                case 30: shift = 200; break;
                case 31: shift = 32; break;
                case 32: shift = 162; break;
                case 33: shift = 239; break;
                case 34: shift = 189; break;
                case 35: shift = 69; break;
                case 36: shift = 71; break;
                case 37: shift = 106; break;
                case 38: shift = 93; break;
                case 39: shift = 137; break;
                case 40: shift = 243; break;
                case 41: shift = 5; break;
                case 42: shift = 186; break;
                case 43: shift = 143; break;
                case 44: shift = 91; break;
                case 45: shift = 219; break;
                case 46: shift = 84; break;
                case 47: shift = 74; break;
                case 48: shift = 12; break;
                case 49: shift = 48; break;
                case 50: shift = 9; break;
                case 51: shift = 82; break;
                case 52: shift = 183; break;
                case 53: shift = 13; break;
                case 54: shift = 252; break;
                case 55: shift = 175; break;
                case 56: shift = 221; break;
                case 57: shift = 201; break;
                case 58: shift = 194; break;
                case 59: shift = 220; break;
                case 60: shift = 51; break;
                case 61: shift = 92; break;
                case 62: shift = 184; break;
                case 63: shift = 188; break;
                case 64: shift = 202; break;
                case 65: shift = 215; break;
                case 66: shift = 247; break;
                case 67: shift = 212; break;
                case 68: shift = 171; break;
                case 69: shift = 193; break;
                case 70: shift = 54; break;
                case 71: shift = 245; break;
                case 72: shift = 213; break;
                case 73: shift = 26; break;
                case 74: shift = 136; break;
                case 75: shift = 52; break;
                case 76: shift = 63; break;
                case 77: shift = 15; break;
                case 78: shift = 118; break;
                case 79: shift = 129; break;
                case 80: shift = 253; break;
                case 81: shift = 178; break;
                case 82: shift = 173; break;
                case 83: shift = 158; break;
                case 84: shift = 229; break;
                case 85: shift = 125; break;
                case 86: shift = 17; break;
                case 87: shift = 37; break;
                case 88: shift = 160; break;
                case 89: shift = 3; break;
                case 90: shift = 73; break;
                case 91: shift = 47; break;
                case 92: shift = 130; break;
                case 93: shift = 139; break;
                case 94: shift = 195; break;
                case 95: shift = 18; break;
                case 96: shift = 174; break;
                case 97: shift = 57; break;
                case 98: shift = 231; break;
                case 99: shift = 29; break;
                case 100: shift = 214; break;
                case 101: shift = 250; break;
                case 102: shift = 110; break;
                case 103: shift = 33; break;
                case 104: shift = 170; break;
                case 105: shift = 209; break;
                case 106: shift = 109; break;
                case 107: shift = 153; break;
                case 108: shift = 31; break;
                case 109: shift = 65; break;
                case 110: shift = 210; break;
                case 111: shift = 169; break;
                case 112: shift = 112; break;
                case 113: shift = 225; break;
                case 114: shift = 7; break;
                case 115: shift = 164; break;
                case 116: shift = 88; break;
                case 117: shift = 203; break;
                case 118: shift = 127; break;
                case 119: shift = 30; break;
                case 120: shift = 41; break;
                case 121: shift = 62; break;
                case 122: shift = 244; break;
                case 123: shift = 238; break;
                case 124: shift = 232; break;
                case 125: shift = 246; break;
                case 126: shift = 2; break;
                case 127: shift = 156; break;
                case 128: shift = 145; break;
                case 129: shift = 218; break;
                case 130: shift = 25; break;
                case 131: shift = 133; break;
                case 132: shift = 79; break;
                case 133: shift = 20; break;
                case 134: shift = 59; break;
                case 135: shift = 161; break;
                case 136: shift = 228; break;
                case 137: shift = 249; break;
                case 138: shift = 95; break;
                case 139: shift = 196; break;
                case 140: shift = 197; break;
                case 141: shift = 19; break;
                case 142: shift = 50; break;
                case 143: shift = 123; break;
                case 144: shift = 105; break;
                case 145: shift = 166; break;
                case 146: shift = 204; break;
                case 147: shift = 154; break;
                case 148: shift = 135; break;
                case 149: shift = 80; break;
                case 150: shift = 97; break;
                case 151: shift = 121; break;
                case 152: shift = 172; break;
                case 153: shift = 248; break;
                case 154: shift = 70; break;
                case 155: shift = 224; break;
                case 156: shift = 157; break;
                case 157: shift = 38; break;
                case 158: shift = 251; break;
                case 159: shift = 100; break;
                case 160: shift = 217; break;
                case 161: shift = 182; break;
                case 162: shift = 81; break;
                case 163: shift = 10; break;
                case 164: shift = 168; break;
                case 165: shift = 6; break;
                case 166: shift = 49; break;
                case 167: shift = 43; break;
                case 168: shift = 206; break;
                case 169: shift = 254; break;
                case 170: shift = 142; break;
                case 171: shift = 101; break;
                case 172: shift = 87; break;
                case 173: shift = 98; break;
                case 174: shift = 53; break;
                case 175: shift = 167; break;
                case 176: shift = 115; break;
                case 177: shift = 23; break;
                case 178: shift = 89; break;
                case 179: shift = 205; break;
                case 180: shift = 28; break;
                case 181: shift = 222; break;
                case 182: shift = 208; break;
                case 183: shift = 147; break;
                case 184: shift = 90; break;
                case 185: shift = 39; break;
                case 186: shift = 99; break;
                case 187: shift = 85; break;
                case 188: shift = 11; break;
                case 189: shift = 140; break;
                case 190: shift = 66; break;
                case 191: shift = 181; break;
                case 192: shift = 185; break;
                case 193: shift = 223; break;
                case 194: shift = 192; break;
                case 195: shift = 179; break;
                case 196: shift = 177; break;
                case 197: shift = 199; break;
                case 198: shift = 211; break;
                case 199: shift = 60; break;
                case 200: shift = 128; break;
                case 201: shift = 152; break;
                case 202: shift = 27; break;
                case 203: shift = 42; break;
                case 204: shift = 149; break;
                case 205: shift = 126; break;
                case 206: shift = 55; break;
                case 207: shift = 113; break;
                case 208: shift = 45; break;
                case 209: shift = 36; break;
                case 210: shift = 150; break;
                case 211: shift = 236; break;
                case 212: shift = 255; break;
                case 213: shift = 0; break;
                case 214: shift = 144; break;
                case 215: shift = 64; break;
                case 216: shift = 235; break;
                case 217: shift = 83; break;
                case 218: shift = 111; break;
                case 219: shift = 207; break;
                case 220: shift = 96; break;
                case 221: shift = 56; break;
                case 222: shift = 58; break;
                case 223: shift = 124; break;
                case 224: shift = 14; break;
                case 225: shift = 104; break;
                case 226: shift = 67; break;
                case 227: shift = 187; break;
                case 228: shift = 16; break;
                case 229: shift = 102; break;
                case 230: shift = 44; break;
                case 231: shift = 103; break;
                case 232: shift = 234; break;
                case 233: shift = 190; break;
                case 234: shift = 134; break;
                case 235: shift = 233; break;
                case 236: shift = 191; break;
                case 237: shift = 180; break;
                case 238: shift = 237; break;
                case 239: shift = 40; break;
                case 240: shift = 131; break;
                case 241: shift = 117; break;
                case 242: shift = 230; break;
                case 243: shift = 1; break;
                case 244: shift = 46; break;
                case 245: shift = 120; break;
                case 246: shift = 77; break;
                case 247: shift = 227; break;
                case 248: shift = 163; break;
                case 249: shift = 107; break;
                case 250: shift = 226; break;
                case 251: shift = 165; break;
                case 252: shift = 122; break;
                case 253: shift = 78; break;
                case 254: shift = 4; break;
                default: shift = 119; break;
            }
            // Low byte of the key minus the shift, wrapped into 0 to 255. A low byte of 10 with a
            // shift of 22 gives -12, which becomes 244.
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The second byte of the key keys the odd positions, after the same subtraction and
            // wrap. The upper 16 bits of the int key play no part.
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    // Each key rotates right by three bits within a byte and mixes in the
                    // character just decoded. Characters must therefore be decoded in order, and
                    // one changed character changes every later character of the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned and cached, so later calls with the same index return the identical String
            // without decoding.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Decodes the name table entry selected by the key and returns its index
    private static int decodeName(long key) {
        // The top 18 bits of the key pick the table slot. For example, a key whose value shifted
        // right by 46 is 3 uses slot 3.
        int index = (int) (key >>> 46);
        // A filled name slot ends the work, so once a slot is decoded, later keys for it change
        // nothing.
        if (nameCache[index] != null) {
            return index;
        }
        Object encoded = resolvedCache[index];
        int shift;
        // Bits 42 to 47 of the key pick a shift between 0 and 63 from the table below.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0: shift = 58; break;
            case 1: shift = 14; break;
            case 2: shift = 25; break;
            case 3: shift = 32; break;
            case 4: shift = 34; break;
            case 5: shift = 56; break;
            case 6: shift = 4; break;
            case 7: shift = 48; break;
            case 8: shift = 61; break;
            case 9: shift = 15; break;
            case 10: shift = 16; break;
            case 11: shift = 33; break;
            case 12: shift = 1; break;
            case 13: shift = 22; break;
            case 14: shift = 12; break;
            case 15: shift = 36; break;
            case 16: shift = 37; break;
            case 17: shift = 28; break;
            case 18: shift = 63; break;
            case 19: shift = 49; break;
            case 20: shift = 9; break;
            case 21: shift = 53; break;
            case 22: shift = 29; break;
            case 23: shift = 0; break;
            case 24: shift = 50; break;
            case 25: shift = 20; break;
            case 26: shift = 43; break;
            case 27: shift = 8; break;
            case 28: shift = 18; break;
            case 29: shift = 40; break;
            case 30: shift = 51; break;
            case 31: shift = 52; break;
            case 32: shift = 30; break;
            case 33: shift = 57; break;
            case 34: shift = 27; break;
            case 35: shift = 42; break;
            case 36: shift = 2; break;
            case 37: shift = 5; break;
            case 38: shift = 47; break;
            case 39: shift = 55; break;
            case 40: shift = 35; break;
            case 41: shift = 6; break;
            case 42: shift = 17; break;
            case 43: shift = 46; break;
            case 44: shift = 54; break;
            case 45: shift = 21; break;
            case 46: shift = 26; break;
            case 47: shift = 23; break;
            case 48: shift = 7; break;
            case 49: shift = 10; break;
            case 50: shift = 19; break;
            case 51: shift = 60; break;
            case 52: shift = 39; break;
            case 53: shift = 38; break;
            case 54: shift = 59; break;
            case 55: shift = 11; break;
            case 56: shift = 45; break;
            case 57: shift = 24; break;
            case 58: shift = 13; break;
            case 59: shift = 41; break;
            case 60: shift = 3; break;
            case 61: shift = 31; break;
            case 62: shift = 62; break;
            default: shift = 44; break;
        }
        // Six 7-bit parts are taken from the lowest 42 bits, highest part first: part 0 comes from
        // bits 35 to 41 and part 5 from bits 0 to 6.
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // Each part minus the shift is wrapped into 0 to 127. A part of 5 with a shift of 14
            // gives -9, which becomes 119.
            int part = (int) (key >>> 7 * (5 - i) & 0x7fL) - shift;
            if (part < 0) {
                part += 128;
            }
            keys[i] = part;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int part = keys[i % keys.length];
            // A zero part stops the loop and leaves that character and every later one unchanged.
            // Parts are reused in a cycle, so character 6 is XORed with part 0 again.
            if (part == 0) {
                break;
            }
            chars[i] ^= part;
        }
        // Only the name slot is set here. The resolvers later swap the resolvedCache entry for the
        // resolved object.
        nameCache[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        // Creates both 13-entry tables. Each entry keeps its encoded form until decodeName and a
        // resolver replace it.
        nameCache = new String[13];
        Object[] entries = new Object[13];
        resolvedCache = entries;
        entries[0] = "";
        entries[1] = "";
        // Slot 2 starts out already resolved to boolean.class, with its name slot filled.
        // decodeName therefore returns early for it, and resolveClass returns the Class directly.
        entries[2] = boolean.class;
        nameCache[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
        entries[9] = "";
        entries[10] = "";
        entries[11] = "";
        entries[12] = "";
    }

    private static Class resolveClass(long key) {
        // The slot index comes from the cell 32 site, given the same long key.
        int index = indexFor31(key);
        Object cached = resolvedCache[index];
        Class type;
        try {
            // A String entry means the slot is unresolved. The name decoded into nameCache is
            // loaded and the Class is written back, so Class.forName runs once per slot.
            if (cached instanceof String) {
                type = Class.forName(nameCache[index]);
                resolvedCache[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Any loading failure is rethrown as an unchecked exception whose message is the
            // original exception's toString.
            throw new RuntimeException(e.toString());
        }
        // Entries that are already resolved, including the preset boolean.class, are returned as
        // they are.
        type = (Class) cached;
        return type;
    }

    /**
     * Matches only fields declared directly on owner, by exact name and by an identical type
     * (compared with ==, not by assignability). Returns null when none match.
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
     * Searches owner through the cell 33 site, then each interface that owner lists directly
     * through cell 34. Superclasses and super-interfaces are not searched here.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = findFieldAt32(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field inherited = findFieldAt33(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field spec once and caches the Field in resolvedCache. Later calls with a key for
     * the same slot return the cached Field without searching.
     */
    private static Field resolveField(long key) {
        int index = indexFor34(key);
        Object cached = resolvedCache[index];
        if (cached instanceof String) {
            String spec = nameCache[index];
            // The spec holds the owner key in base 36, character code 8, the field name, character
            // code 8, then the type key in base 36 running to the end. For example, an owner part
            // of "a" parses to key 10.
            int ownerEnd = spec.indexOf(8);
            Class owner = classAt35(Long.parseLong(spec.substring(0, ownerEnd), 36));
            int nameStart = ownerEnd + 1;
            int nameEnd = spec.indexOf(8, nameStart);
            String name = spec.substring(nameStart, nameEnd);
            int typeStart = nameEnd + 1;
            Class type = classAt36(Long.parseLong(spec.substring(typeStart), 36));
            Class current = owner;
            // Walks upward from owner. Each class is checked first, then the interfaces it lists
            // directly, and the first match is cached.
            while (true) {
                Field field = findFieldAt37(current, name, type);
                if (field != null) {
                    resolvedCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = findFieldAt38(interfaces[i], name, type);
                        if (inherited != null) {
                            resolvedCache[index] = inherited;
                            return inherited;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                // When a class has no superclass, as for Object or an interface, the walk
                // continues at the class obtained from the fixed key in cell 40.
                current = current.getSuperclass();
                if (current == null) {
                    current = classAt39(447470865480865L);
                }
            }
        }
        return (Field) cached;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(Object argument) {
        return new Object[]{argument};
    }

    /**
     * Accepts a method only if its name, its return type and every parameter type match exactly by
     * identity, and its parameter count equals count. Returns the first matching declared method,
     * or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] actual = method.getParameterTypes();
                if (actual.length == count) {
                    int i = 0;
                    while (true) {
                        if (i >= count) {
                            return method;
                        }
                        // A single differing parameter abandons this method, and the search moves
                        // on to the next declared one.
                        if (actual[i] != parameterTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search order as findField: owner through cell 41, then owner's directly listed
     * interfaces through cell 42.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] parameterTypes) {
        Method method = findMethodAt40(owner, name, returnType, count, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method inherited = findMethodAt41(interfaces[i], name, returnType, count, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method spec once, searching the superclass chain first and the interfaces second,
     * and caches the Method. If neither pass finds it, a RuntimeException describing the signature
     * is thrown.
     */
    private static Method resolveMethod(long key) {
        int index = indexFor42(key);
        Object cached = resolvedCache[index];
        if (cached instanceof String) {
            String spec = nameCache[index];
            int ownerEnd = spec.indexOf(8);
            Class owner = classAt43(Long.parseLong(spec.substring(0, ownerEnd), 36));
            int nameStart = ownerEnd + 1;
            int nameEnd = spec.indexOf(8, nameStart);
            String name = spec.substring(nameStart, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the types after the name; each type must end with character code 8. For an
            // owner, a name and the types A, B and R, each followed by that character, the loop
            // counts 3, giving parameters A and B and return type R.
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            // the last listed type is the return type
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int typeStart = nameEnd + 1;
            // Every parsed type passes through returnType, so after the loop it holds the last
            // one. The earlier types are also stored as parameters.
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = spec.indexOf(8, typeStart);
                returnType = classAt44(Long.parseLong(spec.substring(typeStart, typeEnd), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            Class current = owner;
            // First pass: the declared methods of owner and of each superclass, through cell 46.
            while (true) {
                Method method = findMethodAt45(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolvedCache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    // A null superclass continues the walk at the class from the fixed key in cell
                    // 47. If that is the class just searched, the walk stops instead of repeating
                    // it.
                    current = classAt46(447470865480865L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            // Second pass: the directly listed interfaces of owner and of each class above it,
            // through cell 48. A null superclass again continues at the class from the fixed key
            // in cell 49.
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethodAt47(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            resolvedCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = classAt48(447470865480865L);
                }
            }
            // Both passes failed. The message carries the owner, the return type, the name and the
            // parameter type names in order.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                message.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    /**
     * Bootstrap for the linked call sites. It decodes the descriptor, finds the named method as a
     * MethodHandle, adapts it to the site's type and returns it in a ConstantCallSite, so each
     * site's target is fixed once it is linked.
     */
    private static Object bootstrap(Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // The decoded descriptor splits into four parts: an opcode number, the owner class
            // name, the method name and a JVM method descriptor.
            String[] parts = decryptString(descriptor, 1945928253).split(decryptString("", -1023090399));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = PlayerCheckTask.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor's types are resolved with this class's own class loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // Opcode values follow the JVM instruction set. 182 (invokevirtual) and 185
                // (invokeinterface) use a virtual lookup, 184 (invokestatic) uses a static one,
                // and any other value fails linking.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts the handle to the exact type the site was linked with, which the
                // wrappers' invokeExact calls require. For a virtual handle, the receiver becomes
                // the site's first parameter.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", -1134930159));
                Class handleClass = Class.forName(decryptString("", 10147815));
                // The adapted handle is passed to a constructor, taking the decoded handle class,
                // of a class named by a decoded string. It is then passed again to a method on the
                // new instance.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -1414007821), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The handle read back from the holder by a no-argument method becomes the fixed
            // target. Any failure here or above surfaces as a BootstrapMethodError with no cause
            // attached.
            Method targetGetter = holder.getClass().getMethod(decryptString("", -1019786825));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method
    private static String decryptString(String hex, int key) {
        // The hex text is parsed into bytes first, and each byte is then unmasked in place.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the direct caller, so renaming that caller changes
        // this hash and with it every decoded byte.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // A 23-entry mask table indexed by position. Since i is never negative, the default
            // branch cannot be reached.
            switch (i % 23) {
                case 0: mask = -92; break;
                case 1: mask = 127; break;
                case 2: mask = 7; break;
                case 3: mask = 111; break;
                case 4: mask = -99; break;
                case 5: mask = -12; break;
                case 6: mask = -79; break;
                case 7: mask = 78; break;
                case 8: mask = -50; break;
                case 9: mask = -122; break;
                case 10: mask = 121; break;
                case 11: mask = 85; break;
                case 12: mask = -89; break;
                case 13: mask = -86; break;
                case 14: mask = -24; break;
                case 15: mask = 62; break;
                case 16: mask = -33; break;
                case 17: mask = -56; break;
                case 18: mask = -77; break;
                case 19: mask = -65; break;
                case 20: mask = 84; break;
                case 21: mask = 40; break;
                case 22: mask = 98; break;
                default:
                    throw new BootstrapMethodError();
            }
            // rotation restarts at 23 for each byte, but key does not. Changes made to key in the
            // inner loop carry over to every later byte.
            int rotation = 23;
            // The bound key % 3 is reread after each step using the changed key, and a negative
            // key gives 0 or less, so no steps run. With one step, key is XORed with the caller
            // hash, a rotation by 0 leaves 23, mask is XORed with 22 and rotation becomes 24.
            for (int j = 0; j < key % 3; j++) {
                key ^= callerHash;
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            // The byte is XORed with the mask, the rotation and the low byte of the current key
            // combined.
            bytes[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws its argument unchecked. T is inferred as RuntimeException at each call, so callers
     * need no throws clause; the return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the no-argument site in cell 0 on first use and invokes it. A LinkageError from
     * linking is kept in the cell and thrown again by get() on every later call.
     */
    private static void initSite() {
        // The cell is read before anything is linked, so calls after the first skip the bootstrap
        // and reuse the stored result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, passes out unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds this class's static bootstrap method, with the four-parameter type from bootstrapType.
     * The handle, or the failure, is cached in cell 1, so the lookup runs once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerCheckTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError before it is
                // stored, so get() can throw it unchecked.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) and its Object return,
     * since findStatic needs the exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the cell 0 site: no parameters and no result.
     */
    private static MethodType initType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 site of type (Object)RuntimeException. The first call links it; later calls reuse the
     * stored CallSite and only invoke its target.
     */
    private static RuntimeException toRuntime1(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by all nine toRuntime wrappers: one Object in, one RuntimeException out.
     */
    private static MethodType runtimeObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same shape as toRuntime1, but stored in its own cell 3, so it is linked and fails
     * separately.
     */
    private static RuntimeException toRuntime2(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4 counterpart of the wrappers above, with the same type and its own link.
     */
    private static RuntimeException toRuntime3(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; links on its first call and keeps its site or error for later calls.
     */
    private static RuntimeException toRuntime4(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6, with the same type and the same once-only linking.
     */
    private static RuntimeException toRuntime5(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7, the last of the consecutive toRuntime cells.
     */
    private static RuntimeException toRuntime6(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8: a (long)Field site. run() uses it to get the field whose value is read from the
     * plugin.
     */
    private static Field fieldAt7(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type shared by every fieldAt wrapper: a long key in, a Field out.
     */
    private static MethodType fieldLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 9: turns the player into the argument array for the reflective check in run().
     */
    private static Object[] argsOf8(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type for one Object in and an Object[] out, shared by every argsOf wrapper.
     */
    private static MethodType objectArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 10: resolves the boolean check method invoked on the handler in run().
     */
    private static Method methodAt9(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type shared by every methodAt wrapper: a long key in, a Method out.
     */
    private static MethodType methodLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 11, with the same type as the other toRuntime wrappers.
     */
    private static RuntimeException toRuntime10(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12: the static field read for the HackType in the punishment branch.
     */
    private static Field fieldAt11(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13: a zero-argument site that returns the argument array for the player method in the
     * punishment branch.
     */
    private static Object[] argsAt12() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * No parameters and an Object[] result; shared by argsAt12 and argsAt22.
     */
    private static MethodType emptyArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 14: the method invoked on the player to start the message in the punishment branch.
     */
    private static Method methodAt13(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15: the one-element argument array for the prefix method in the punishment branch.
     */
    private static Object[] argsOf14(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16: fetches the prefix text for the punishment branch from an index and a key.
     */
    private static String stringAt15(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Two ints in and a String out; shared by all four stringAt wrappers.
     */
    private static MethodType intIntType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 17: the static method that turns the prefix argument into text for the punishment
     * branch.
     */
    private static Method methodAt16(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18: the argument array for the suffix method in the punishment branch.
     */
    private static Object[] argsOf17(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19: fetches the suffix text for the punishment branch.
     */
    private static String stringAt18(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20: the suffix method for the punishment branch, resolved from the same key as the
     * prefix method.
     */
    private static Method methodAt19(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21, another toRuntime site with the shared type.
     */
    private static RuntimeException toRuntime20(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22: the HackType field for the exempt branch, resolved from the same key as cell 12.
     */
    private static Field fieldAt21(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23: the empty argument array for the player method in the exempt branch.
     */
    private static Object[] argsAt22() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24: the player method in the exempt branch.
     */
    private static Method methodAt23(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25: wraps the prefix argument in the exempt branch.
     */
    private static Object[] argsOf24(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26: fetches the prefix text for the exempt branch.
     */
    private static String stringAt25(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27: the prefix method for the exempt branch.
     */
    private static Method methodAt26(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28: wraps the suffix argument in the exempt branch.
     */
    private static Object[] argsOf27(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29: fetches the suffix text for the exempt branch.
     */
    private static String stringAt28(int index, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30: the suffix method for the exempt branch.
     */
    private static Method methodAt29(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31, the last toRuntime site.
     */
    private static RuntimeException toRuntime30(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32: maps resolveClass's key to a table slot.
     */
    private static int indexFor31(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A long in and an int out; shared by the three indexFor wrappers.
     */
    private static MethodType intLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 33: the first lookup in findField, made on the owner itself.
     */
    private static Field findFieldAt32(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Three Object parameters and a Field result. Callers pass a Class, a String and a Class,
     * which are accepted without conversion.
     */
    private static MethodType findFieldType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 34: the lookup findField makes on each directly listed interface.
     */
    private static Field findFieldAt33(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35: maps resolveField's key to a table slot.
     */
    private static int indexFor34(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36: the owner class, from the base-36 key in a field spec.
     */
    private static Class classAt35(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A long in and a Class out; shared by every classAt wrapper.
     */
    private static MethodType classLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 37: the field type, from the last part of a field spec.
     */
    private static Class classAt36(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 38: the lookup on each class of resolveField's walk.
     */
    private static Field findFieldAt37(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 39: the lookup on each interface met during resolveField's walk.
     */
    private static Field findFieldAt38(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 40: the class where resolveField continues when a superclass is null.
     */
    private static Class classAt39(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 41: the first lookup in findMethod, made on the owner itself.
     */
    private static Method findMethodAt40(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Owner, name and return type as Object, plus a parameter count and a Class[]; this matches
     * the findMethod wrappers exactly.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 42: the lookup findMethod makes on each directly listed interface.
     */
    private static Method findMethodAt41(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 43: maps resolveMethod's key to a table slot.
     */
    private static int indexFor42(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 44: the owner class, from a method spec.
     */
    private static Class classAt43(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 45: each parameter type and the return type of a method spec.
     */
    private static Class classAt44(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 46: the lookup on each class in resolveMethod's first pass.
     */
    private static Method findMethodAt45(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 47: the class where the first pass continues when a superclass is null.
     */
    private static Class classAt46(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 48: the lookup on each interface in resolveMethod's second pass.
     */
    private static Method findMethodAt47(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 49: the class where the second pass continues when a superclass is null.
     */
    private static Class classAt48(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class CallSiteLinkage {

        /**
         * Fifty cells, indexed 0 to 49 by the wrappers above. A null cell means that site has not
         * been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(50);

        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;

        /**
         * The linking failure, kept so that each later use throws the same error instead of
         * linking again.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the cell is still empty, then returns whatever the cell holds.
         * If two threads link the same site at once, both may run the bootstrap, but both then use
         * the first result stored.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error if there is one; otherwise returns the stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with lookup, name, type and descriptor, where index 2 is the
         * MethodType. The returned site must have exactly that type, because the wrappers call
         * invokeExact on its target.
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
                // Errors pass through as they are. Everything else, including the
                // ClassCastException and WrongMethodTypeException thrown above, is wrapped in
                // BootstrapMethodError, a LinkageError that the wrappers' catch blocks store.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with Lookup first. It then
         * invokes the bootstrap and converts the result to the class given as arguments[2] through
         * an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != Lookup.class) {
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
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
         * otherwise the error type follows the exception type, tested in order so a later match
         * replaces an earlier one, with IncompatibleClassChangeError as the fallback.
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
            // The cause is set to the original's cause when there is one, and to the original
            // exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked throw as rethrow, so the wrappers can pass on any throwable from a
         * target unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
