/*
 * Counts incoming packets per player while ExemptionChecker.hasEdibleItem reports true for that
 * player's held items, and calls SpeedCheck.flagPlayer once the count passes the SpeedCheck limit.
 * onPacketReceiving reaches most of its fields and methods through private static accessors. Each
 * accessor lazily links a CallSite through bootstrapHandle, stores the outcome in its own slot of
 * CallSiteLinkage.cells, and calls the target with invokeExact. The static initializer runs
 * runBootstrap and then fills stringTable, which decryptString decodes on demand into stringCache.
 * resolveClass, resolveField and resolveMethod share resolvedCache and decryptedCache, which stay
 * null until initEntries allocates them.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ExemptionChecker;
import me.dradalia.aac.checks.movement.SpeedCheck;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Every packet enters through onPacketReceiving. All static members are shared by every instance,
 * while tracker is the only per-instance state.
 */
class PacketFlagListener extends PacketAdapter {
    /**
     * Passed to SpeedCheck's static accessors on each packet, so the counter map and limit that
     * are read belong to this SpeedCheck instance.
     */
    final SpeedCheck tracker;
    /**
     * Assigned once at the end of the static initializer from the two-slot table. decryptString
     * only reads it, by index.
     */
    private static final String[] stringTable;
    /**
     * Memo for decryptString with the same length as stringTable. A null slot means that entry has
     * not been decoded yet.
     */
    private static final String[] stringCache;
    /**
     * Each slot starts as a String, or as a Class for slot 2, from initEntries. The resolve
     * methods replace it with the resolved Class, Field or Method, so later lookups skip the
     * search.
     */
    private static Object[] resolvedCache;
    /**
     * Plain descriptors written by decryptEntry, indexed like resolvedCache. A non-null slot tells
     * decryptEntry that the slot needs no work.
     */
    private static String[] decryptedCache;

    static {
        // Runs before the table is unpacked, so nothing reached through this call can rely on
        // stringTable, which is still null at this point.
        runBootstrap();
        // Unpacks the length-prefixed string table
        String[] table = new String[2];
        // Next free slot in table. The array has two entries, so a third chunk would throw
        // ArrayIndexOutOfBoundsException.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first chunk's length is fixed, at 16 characters. Every later length is read
        // from the character that follows the previous chunk.
        char chunkLength = '\u0010';
        // Starts at -1 because the loop increments before reading, which puts the first chunk at
        // 0. For later chunks the increment steps past the length character.
        int position = -1;
        while (true) {
            position++;
            // substring throws StringIndexOutOfBoundsException if the packed text is shorter than
            // the length that was read.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                // The key repeats every seven characters, so characters 0, 7, 14 and so on share
                // the first key.
                switch (j % 7) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 198;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 226;
                        break;
                    default:
                        key = 110;
                        break;
                }
                // The value XORed in is 192 ^ key rather than key itself. For j = 0 that is 192 ^
                // 77 = 141, and for j = 3 it is 192 ^ 4 = 196.
                chars[j] = (char) (chars[j] ^ (192 ^ key));
                j++;
            } while (j < chars.length);
            // Interning makes equal strings share one instance, which later identity comparisons
            // could rely on.
            table[count++] = new String(chars).intern();
            // Moves to the character after the chunk. If that position reaches the end of the
            // packed text the table is complete; otherwise the character there is the next length,
            // and the next pass steps past it.
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        stringTable = table;
        // One memo slot per stringTable entry, so the two arrays must stay the same length.
        stringCache = new String[2];
    }

    /**
     * The superclass keeps plugin, and onPacketReceiving later casts it to AAC. The plugin passed
     * here must therefore be an AAC, or every packet fails with ClassCastException.
     */
    PacketFlagListener(SpeedCheck flag, Plugin plugin, PacketType[] packetTypes) {
        super(plugin, packetTypes);
        this.tracker = flag;
    }

    /**
     * Called for each received packet of the registered types. It stops at the first of these that
     * applies: flow state set, player exempt, no matching held item, first counted packet, or
     * count still within the limit. Only a packet that gets past all of them reaches flagPlayer.
     */
    public void onPacketReceiving(PacketEvent event) {
        try {
            // Read first, but it only decides whether to stop once the exemption lookup below has
            // already run.
            int[] flags = AAC.getFlowState();
            AAC plugin = (AAC) this.plugin;
            boolean exempt;
            try {
                // Reads a field of the plugin instance, then calls a reflected method on that
                // object with the argument array built by argsOf from the player. The Boolean
                // result becomes exempt, and a null result would fail on unboxing.
                Object owner = pluginField(1029291870743749L).get(plugin);
                Object[] arguments = argsOf(event.getPlayer());
                Method method = methodOf(699624736918051L);
                try {
                    // The InvocationTargetException is unwrapped, so the called method's own
                    // exception reaches the outer Throwable catch instead of the reflection
                    // wrapper.
                    exempt = ((Boolean) method.invoke(owner, arguments)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (RuntimeException e) {
                // A RuntimeException from this block goes to the slot-5 call site, and whatever
                // that returns is thrown.
                throw wrapFirst(e);
            }
            // A non-null flag array ends the handling after the first check
            if (flags != null) {
                return;
            }
            // Exempt players are skipped before any counting, so their counter is neither created
            // nor raised.
            if (exempt) {
                return;
            }
            // Both field reads pass null as the receiver, so both fields must be static. The first
            // supplies the ExemptionChecker whose hasEdibleItem runs, and the second the one whose
            // getHeldItems result it inspects.
            boolean active = ((ExemptionChecker) checkerField(771928344469552L).get(null))
                    .hasEdibleItem(((ExemptionChecker) exemptionField(771928344469552L).get(null))
                            .getHeldItems(event.getPlayer()));
            // Without a matching held item the packet is ignored and the player's count stays as
            // it was.
            if (!active) {
                return;
            }
            // The map from getUseToggles is keyed by the player's UUID. A missing key means this
            // is the first counted packet for that player.
            boolean tracked = SpeedCheck.getUseToggles(this.tracker).containsKey(event.getPlayer().getUniqueId());
            if (!tracked) {
                try {
                    // The first packet only seeds the count at 1 and never reaches the limit test,
                    // so even a limit of 0 flags nothing until the second packet.
                    SpeedCheck.getUseToggles(this.tracker).put(event.getPlayer().getUniqueId(), 1);
                } catch (RuntimeException e) {
                    throw wrapFourth(e);
                }
                return;
            }
            // Each later packet reads the stored count, adds one and stores it back. This handler
            // never lowers or removes a count, so once past the limit every further counted packet
            // flags again.
            SpeedCheck.getUseToggles(this.tracker).put(event.getPlayer().getUniqueId(),
                    ((Integer) SpeedCheck.getUseToggles(this.tracker).get(event.getPlayer().getUniqueId())).intValue() + 1);
            Integer total = (Integer) SpeedCheck.getUseToggles(this.tracker).get(event.getPlayer().getUniqueId());
            int totalPackets;
            try {
                totalPackets = total;
            } catch (RuntimeException e) {
                throw wrapSeventh(wrapSixth(wrapFifth(e)));
            }
            try {
                // Flags only when the count is strictly above the limit. With a limit of 3, counts
                // 1, 2 and 3 return here and count 4 is the first one flagged.
                if (totalPackets <= SpeedCheck.getMaxUseToggles(this.tracker)) {
                    return;
                }
            } catch (RuntimeException e) {
                // A RuntimeException from the limit lookup goes through the slot-21 call site,
                // then its result through the slot-22 site, before being thrown.
                throw wrapSeventh(wrapSixth(e));
            }
            try {
                UUID uniqueId = event.getPlayer().getUniqueId();
                // A static field read with a null receiver. It yields the HackType passed to
                // flagPlayer.
                HackType type = (HackType) hackTypeField(809904587600864L).get(null);
                StringBuilder builder = new StringBuilder();
                Player player = event.getPlayer();
                // The message begins with the String returned by a reflected call on the player,
                // using the argument array from noArgsArray.
                Object[] playerArguments = noArgsArray();
                Method playerTextMethod = playerMethod(930841870377952L);
                String playerText;
                try {
                    playerText = (String) playerTextMethod.invoke(player, playerArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                builder.append(playerText);
                // decryptFirst's String is packed by argsFrom into the argument array for a
                // reflected method called with a null receiver, so that method must be static. Its
                // String result is appended next.
                Object[] firstArguments = argsFrom(decryptFirst(-2878, 19312));
                Method firstMethod = staticMethodA(846418330706310L);
                String firstText;
                try {
                    firstText = (String) firstMethod.invoke(null, firstArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The count is read from the map again instead of reusing totalPackets. Both are
                // equal unless the map changes in between.
                builder.append(firstText)
                        .append(SpeedCheck.getUseToggles(this.tracker).get(event.getPlayer().getUniqueId()));
                // The same pattern with the slot-18, slot-19 and slot-20 call sites produces the
                // text appended after the count.
                Object[] secondArguments = argsFromB(decryptSecond(-2877, -32240));
                Method secondMethod = staticMethodB(846418330706310L);
                String secondText;
                try {
                    secondText = (String) secondMethod.invoke(null, secondArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is the player text, the first text, the count and the second text in
                // that order. 10 is passed unchanged as flagPlayer's third argument.
                SpeedCheck.flagPlayer(this.tracker, uniqueId, 10, type, builder.append(secondText).toString());
            } catch (RuntimeException e) {
                throw wrapSeventh(e);
            }
        } catch (Throwable undeclared) {
            // Catching Throwable and rethrowing it unchecked lets checked exceptions from the
            // reflective calls leave a method that declares none, without wrapping them.
            throw rethrow(undeclared);
        }
    }

    /**
     * Hands back the same exception object so a caller can write throw passThrough(e).
     */
    private static RuntimeException passThrough(RuntimeException error) {
        return error;
    }

    /**
     * Decodes one stringTable entry the first time its index is requested and memoizes it.
     * lookupIndex picks the entry, and callerSeed supplies the two starting key bytes.
     */
    private static String decryptString(int lookupIndex, int callerSeed) {
        // XOR with 0xfffff4c3, then keep the low 16 bits. An input of 0xfffff4c3 gives 0 and
        // 0xfffff4c2 gives 1, and any result of 2 or more is outside the two-entry arrays.
        int index = (lookupIndex ^ 0xfffff4c3) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int mask;
            // The first character, taken as a byte, selects a mask from this 256-way switch. That
            // same character is decoded below along with the rest.
            switch (chars[0] & 0xff) {
                case 0: mask = 30; break;
                case 1: mask = 252; break;
                case 2: mask = 246; break;
                case 3: mask = 52; break;
                case 4: mask = 76; break;
                case 5: mask = 159; break;
                case 6: mask = 43; break;
                case 7: mask = 42; break;
                case 8: mask = 243; break;
                case 9: mask = 136; break;
                case 10: mask = 199; break;
                case 11: mask = 206; break;
                case 12: mask = 90; break;
                case 13: mask = 33; break;
                case 14: mask = 240; break;
                case 15: mask = 10; break;
                case 16: mask = 183; break;
                case 17: mask = 38; break;
                case 18: mask = 80; break;
                case 19: mask = 98; break;
                case 20: mask = 147; break;
                case 21: mask = 37; break;
                case 22: mask = 91; break;
                case 23: mask = 196; break;
                case 24: mask = 131; break;
                case 25: mask = 187; break;
                case 26: mask = 253; break;
                case 27: mask = 180; break;
                case 28: mask = 9; break;
                case 29: mask = 188; break;
                case 30: mask = 217; break;
                case 31: mask = 189; break;
                case 32: mask = 185; break;
                case 33: mask = 5; break;
                case 34: mask = 54; break;
                case 35: mask = 211; break;
                case 36: mask = 95; break;
                case 37: mask = 41; break;
                case 38: mask = 77; break;
                case 39: mask = 122; break;
                case 40: mask = 251; break;
                case 41: mask = 13; break;
                case 42: mask = 39; break;
                case 43: mask = 190; break;
                case 44: mask = 212; break;
                case 45: mask = 8; break;
                case 46: mask = 163; break;
                case 47: mask = 140; break;
                case 48: mask = 184; break;
                case 49: mask = 218; break;
                case 50: mask = 74; break;
                case 51: mask = 50; break;
                case 52: mask = 195; break;
                case 53: mask = 235; break;
                case 54: mask = 63; break;
                case 55: mask = 255; break;
                case 56: mask = 61; break;
                case 57: mask = 14; break;
                case 58: mask = 105; break;
                case 59: mask = 175; break;
                case 60: mask = 110; break;
                case 61: mask = 134; break;
                case 62: mask = 81; break;
                case 63: mask = 148; break;
                case 64: mask = 49; break;
                case 65: mask = 152; break;
                case 66: mask = 47; break;
                case 67: mask = 156; break;
                case 68: mask = 108; break;
                case 69: mask = 70; break;
                case 70: mask = 178; break;
                case 71: mask = 222; break;
                case 72: mask = 78; break;
                case 73: mask = 197; break;
                case 74: mask = 65; break;
                case 75: mask = 133; break;
                case 76: mask = 6; break;
                case 77: mask = 84; break;
                case 78: mask = 167; break;
                case 79: mask = 182; break;
                case 80: mask = 149; break;
                case 81: mask = 181; break;
                case 82: mask = 170; break;
                case 83: mask = 4; break;
                case 84: mask = 193; break;
                case 85: mask = 186; break;
                case 86: mask = 62; break;
                case 87: mask = 124; break;
                case 88: mask = 169; break;
                case 89: mask = 51; break;
                case 90: mask = 83; break;
                case 91: mask = 225; break;
                case 92: mask = 97; break;
                case 93: mask = 176; break;
                case 94: mask = 247; break;
                case 95: mask = 207; break;
                case 96: mask = 215; break;
                case 97: mask = 125; break;
                case 98: mask = 32; break;
                case 99: mask = 64; break;
                case 100: mask = 157; break;
                case 101: mask = 228; break;
                case 102: mask = 66; break;
                case 103: mask = 56; break;
                case 104: mask = 213; break;
                case 105: mask = 151; break;
                case 106: mask = 227; break;
                case 107: mask = 155; break;
                case 108: mask = 132; break;
                case 109: mask = 138; break;
                case 110: mask = 36; break;
                case 111: mask = 177; break;
                case 112: mask = 221; break;
                case 113: mask = 86; break;
                case 114: mask = 119; break;
                case 115: mask = 168; break;
                case 116: mask = 154; break;
                case 117: mask = 24; break;
                case 118: mask = 82; break;
                case 119: mask = 67; break;
                case 120: mask = 245; break;
                case 121: mask = 202; break;
                case 122: mask = 172; break;
                case 123: mask = 23; break;
                case 124: mask = 209; break;
                case 125: mask = 114; break;
                case 126: mask = 165; break;
                case 127: mask = 15; break;
                case 128: mask = 203; break;
                case 129: mask = 93; break;
                case 130: mask = 58; break;
                case 131: mask = 25; break;
                case 132: mask = 137; break;
                case 133: mask = 0; break;
                case 134: mask = 100; break;
                case 135: mask = 205; break;
                case 136: mask = 107; break;
                case 137: mask = 238; break;
                case 138: mask = 20; break;
                case 139: mask = 239; break;
                case 140: mask = 160; break;
                case 141: mask = 45; break;
                case 142: mask = 216; break;
                case 143: mask = 146; break;
                case 144: mask = 229; break;
                case 145: mask = 123; break;
                case 146: mask = 73; break;
                case 147: mask = 204; break;
                case 148: mask = 29; break;
                case 149: mask = 249; break;
                case 150: mask = 127; break;
                case 151: mask = 242; break;
                case 152: mask = 44; break;
                case 153: mask = 94; break;
                case 154: mask = 231; break;
                case 155: mask = 191; break;
                case 156: mask = 46; break;
                case 157: mask = 112; break;
                case 158: mask = 210; break;
                case 159: mask = 26; break;
                case 160: mask = 224; break;
                case 161: mask = 129; break;
                case 162: mask = 208; break;
                case 163: mask = 117; break;
                case 164: mask = 234; break;
                case 165: mask = 233; break;
                case 166: mask = 200; break;
                case 167: mask = 174; break;
                case 168: mask = 48; break;
                case 169: mask = 220; break;
                case 170: mask = 139; break;
                case 171: mask = 164; break;
                case 172: mask = 96; break;
                case 173: mask = 162; break;
                case 174: mask = 88; break;
                case 175: mask = 104; break;
                case 176: mask = 141; break;
                case 177: mask = 111; break;
                case 178: mask = 92; break;
                case 179: mask = 27; break;
                case 180: mask = 68; break;
                case 181: mask = 19; break;
                case 182: mask = 115; break;
                case 183: mask = 31; break;
                case 184: mask = 18; break;
                case 185: mask = 55; break;
                case 186: mask = 1; break;
                case 187: mask = 130; break;
                case 188: mask = 11; break;
                case 189: mask = 71; break;
                case 190: mask = 244; break;
                case 191: mask = 118; break;
                case 192: mask = 153; break;
                case 193: mask = 237; break;
                case 194: mask = 128; break;
                case 195: mask = 192; break;
                case 196: mask = 57; break;
                case 197: mask = 113; break;
                case 198: mask = 116; break;
                case 199: mask = 173; break;
                case 200: mask = 135; break;
                case 201: mask = 109; break;
                case 202: mask = 40; break;
                case 203: mask = 72; break;
                case 204: mask = 254; break;
                case 205: mask = 201; break;
                case 206: mask = 241; break;
                case 207: mask = 120; break;
                case 208: mask = 59; break;
                case 209: mask = 179; break;
                case 210: mask = 7; break;
                case 211: mask = 226; break;
                case 212: mask = 103; break;
                case 213: mask = 79; break;
                case 214: mask = 250; break;
                case 215: mask = 12; break;
                case 216: mask = 101; break;
                case 217: mask = 21; break;
                case 218: mask = 75; break;
                case 219: mask = 69; break;
                case 220: mask = 230; break;
                case 221: mask = 198; break;
                case 222: mask = 150; break;
                case 223: mask = 161; break;
                case 224: mask = 219; break;
                case 225: mask = 158; break;
                case 226: mask = 126; break;
                case 227: mask = 142; break;
                case 228: mask = 34; break;
                case 229: mask = 60; break;
                case 230: mask = 144; break;
                case 231: mask = 17; break;
                case 232: mask = 89; break;
                case 233: mask = 87; break;
                case 234: mask = 3; break;
                case 235: mask = 2; break;
                case 236: mask = 106; break;
                case 237: mask = 232; break;
                case 238: mask = 194; break;
                case 239: mask = 22; break;
                case 240: mask = 236; break;
                case 241: mask = 143; break;
                case 242: mask = 35; break;
                case 243: mask = 166; break;
                case 244: mask = 248; break;
                case 245: mask = 99; break;
                case 246: mask = 28; break;
                case 247: mask = 214; break;
                case 248: mask = 102; break;
                case 249: mask = 223; break;
                case 250: mask = 171; break;
                case 251: mask = 145; break;
                case 252: mask = 53; break;
                case 253: mask = 121; break;
                case 254: mask = 85; break;
                default: mask = 16; break;
            }
            // The low byte of callerSeed minus the mask, wrapped into 0 to 255. With a low byte of
            // 10 and a mask of 30, -20 becomes 236.
            int firstValue = (callerSeed & 0xff) - mask;
            if (firstValue < 0) {
                firstValue += 256;
            }
            // The same step for bits 8 to 15 of callerSeed; higher bits are ignored.
            int secondValue = ((callerSeed & 0xffff) >>> 8) - mask;
            if (secondValue < 0) {
                secondValue += 256;
            }
            // Even positions use the first running key and odd positions the second, so the two
            // key streams advance independently.
            for (int localIndex = 0; localIndex < chars.length; localIndex++) {
                if (localIndex % 2 == 0) {
                    chars[localIndex] = (char) (chars[localIndex] ^ firstValue);
                    // After each character the key is rotated right by three within eight bits,
                    // then XORed with the decoded character. A key of 1 rotates to 32 before that
                    // XOR, so each output depends on every earlier character of the same parity.
                    firstValue = ((firstValue >>> 3 | firstValue << 5) ^ chars[localIndex]) & 0xff;
                } else {
                    chars[localIndex] = (char) (chars[localIndex] ^ secondValue);
                    secondValue = ((secondValue >>> 3 | secondValue << 5) ^ chars[localIndex]) & 0xff;
                }
            }
            // Once the slot is filled, later calls with this index return it and ignore
            // callerSeed. The seed therefore only matters on the first call for each index.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /**
     * Turns a packed long into a slot index and, on first use, decodes that slot's resolvedCache
     * string into decryptedCache. It returns the index whether or not decoding was done.
     */
    private static int decryptEntry(long lookupIndex) {
        // The top 18 bits form the index, so a key of 3L << 46 selects slot 3. Any value of 15 or
        // more falls outside the arrays that initEntries allocates.
        int index = (int) (lookupIndex >>> 46);
        // Slot 2 is pre-filled by initEntries, so it returns here and its Class entry is never
        // cast to String.
        if (decryptedCache[index] != null) {
            return index;
        }
        Object entry = resolvedCache[index];
        int mask;
        // Bits 42 to 47 choose one of 64 masks. Bits 46 and 47 are also part of the index.
        switch ((int) (lookupIndex >>> 42 & 0x3fL)) {
            case 0: mask = 60; break;
            case 1: mask = 0; break;
            case 2: mask = 9; break;
            case 3: mask = 5; break;
            case 4: mask = 56; break;
            case 5: mask = 48; break;
            case 6: mask = 31; break;
            case 7: mask = 6; break;
            case 8: mask = 52; break;
            case 9: mask = 12; break;
            case 10: mask = 14; break;
            case 11: mask = 11; break;
            case 12: mask = 47; break;
            case 13: mask = 8; break;
            case 14: mask = 62; break;
            case 15: mask = 40; break;
            case 16: mask = 51; break;
            case 17: mask = 21; break;
            case 18: mask = 54; break;
            case 19: mask = 2; break;
            case 20: mask = 35; break;
            case 21: mask = 4; break;
            case 22: mask = 26; break;
            case 23: mask = 42; break;
            case 24: mask = 18; break;
            case 25: mask = 53; break;
            case 26: mask = 10; break;
            case 27: mask = 22; break;
            case 28: mask = 27; break;
            case 29: mask = 44; break;
            case 30: mask = 37; break;
            case 31: mask = 16; break;
            case 32: mask = 33; break;
            case 33: mask = 41; break;
            case 34: mask = 57; break;
            case 35: mask = 15; break;
            case 36: mask = 39; break;
            case 37: mask = 24; break;
            case 38: mask = 63; break;
            case 39: mask = 13; break;
            case 40: mask = 59; break;
            case 41: mask = 36; break;
            case 42: mask = 19; break;
            case 43: mask = 61; break;
            case 44: mask = 50; break;
            case 45: mask = 30; break;
            case 46: mask = 46; break;
            case 47: mask = 3; break;
            case 48: mask = 58; break;
            case 49: mask = 25; break;
            case 50: mask = 23; break;
            case 51: mask = 17; break;
            case 52: mask = 1; break;
            case 53: mask = 45; break;
            case 54: mask = 7; break;
            case 55: mask = 32; break;
            case 56: mask = 38; break;
            case 57: mask = 55; break;
            case 58: mask = 28; break;
            case 59: mask = 20; break;
            case 60: mask = 29; break;
            case 61: mask = 43; break;
            case 62: mask = 34; break;
            default: mask = 49; break;
        }
        int[] buffer = new int[6];
        for (int localIndex = 0; localIndex < 6; localIndex++) {
            // Reads six 7-bit groups, from bits 35 to 41 down to bits 0 to 6. Each group minus the
            // mask is wrapped into 0 to 127, so a group of 5 with mask 9 becomes 124.
            int value = (int) (lookupIndex >>> 7 * (5 - localIndex) & 0x7fL) - mask;
            if (value < 0) {
                value += 128;
            }
            buffer[localIndex] = value;
        }
        // Fails with ClassCastException if the slot holds anything other than a String, and with
        // NullPointerException if initEntries has not run.
        char[] chars = ((String) entry).toCharArray();
        for (int localIndex = 0; localIndex < chars.length; localIndex++) {
            // The six key values repeat every six characters. A key value of 0 ends decoding at
            // that character and leaves the rest as stored.
            int keyByte = buffer[localIndex % buffer.length];
            if (keyByte == 0) {
                break;
            }
            chars[localIndex] ^= keyByte;
        }
        // Unlike decryptString, the result is not interned.
        decryptedCache[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both caches with 15 slots and seeds them. Until this runs, decryptEntry and the
     * three resolve methods fail with NullPointerException.
     */
    private static void initEntries() {
        decryptedCache = new String[15];
        resolvedCache = new Object[15];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        // Slot 2 starts already resolved to boolean.class. The non-null decryptedCache entry on
        // the next line keeps decryptEntry from treating it as text.
        resolvedCache[2] = boolean.class;
        decryptedCache[2] = "";
        resolvedCache[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = "";
        resolvedCache[6] = "";
        resolvedCache[7] = "";
        resolvedCache[8] = "";
        resolvedCache[9] = "";
        resolvedCache[10] = "";
        resolvedCache[11] = "";
        resolvedCache[12] = "";
        resolvedCache[13] = "";
        resolvedCache[14] = "";
    }

    /**
     * Returns the Class for the slot chosen by classIndex, loading it by name only while the slot
     * still holds a String. The matching decryptedCache entry must already hold the decoded name.
     */
    private static Class resolveClass(long lookupIndex) {
        int index = classIndex(lookupIndex);
        Object entry = resolvedCache[index];
        try {
            if (entry instanceof String) {
                Class resolved = Class.forName(decryptedCache[index]);
                // Replacing the String with the Class means later calls skip Class.forName.
                resolvedCache[index] = resolved;
                return resolved;
            }
        } catch (Exception ex) {
            // A loading failure becomes a RuntimeException that carries only the original
            // exception's text, not the exception itself as its cause.
            throw new RuntimeException(ex.toString());
        }
        // An already-resolved slot is returned directly. The cast fails if the slot holds a Field
        // or Method.
        return (Class) entry;
    }

    /**
     * Linear search of the fields declared directly on owner, excluding inherited ones. Name and
     * type must both match exactly, with the type compared by identity, so a field typed as a
     * subclass or supertype of type does not match; returns null when nothing matches.
     */
    private static Field declaredFieldIn(Class owner, String name, Class type) {
        Field[] values = owner.getDeclaredFields();
        for (Field field : values) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks owner through the slot-24 site, then each directly implemented interface in
     * declaration order through the slot-25 site, and returns the first hit. Superclasses are not
     * searched here.
     */
    private static Field fieldResolve(Class owner, String name, Class type) {
        Field value = declaredFieldSite(owner, name, type);
        if (value != null) {
            return value;
        }
        // getInterfaces returns an empty array for a class without interfaces, and the loop then
        // does not run.
        Class[] items = owner.getInterfaces();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Field interfaceField = interfaceField(items[i], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Field for a packed key and caches it in resolvedCache. The decoded descriptor
     * has three parts separated by char 8: owner class key, field name and field type key.
     */
    private static Field resolveField(long lookupIndex) {
        int handle = indexOfKey(lookupIndex);
        Object entry = resolvedCache[handle];
        if (entry instanceof String) {
            String descriptor = decryptedCache[handle];
            int delimiter = descriptor.indexOf(8);
            // Class keys are base-36 longs, so a part reading 1z becomes 71 before classA resolves
            // it. Any non-base-36 text throws NumberFormatException.
            Class owner = classA(Long.parseLong(descriptor.substring(0, delimiter), 36));
            int cursor = delimiter + 1;
            delimiter = descriptor.indexOf(8, cursor);
            String name = descriptor.substring(cursor, delimiter);
            cursor = delimiter + 1;
            Class type = classB(Long.parseLong(descriptor.substring(cursor), 36));
            Class current = owner;
            // Walks upward from owner. At each class it tries the slot-29 hierarchy site, then
            // each interface through the slot-30 site, and caches and returns the first match.
            while (true) {
                Field value = hierarchyField(current, name, type);
                if (value != null) {
                    resolvedCache[handle] = value;
                    return value;
                }
                Class[] items = current.getInterfaces();
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        Field interfaceField = interfaceFieldB(items[i], name, type);
                        if (interfaceField != null) {
                            resolvedCache[handle] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                // Apart from a match, this name check is the loop's only normal exit. Passing it
                // leads to the exception below.
                if (current.getName().equals(""))
                    break;
                current = current.getSuperclass();
                // When getSuperclass returns null, superClassOr supplies the next class to search.
                if (current == null)
                    current = superClassOr(504219127820829L);
            }
            StringBuffer buffer = new StringBuffer();
            // The message names the owner, the type and the field, so a missing field can be
            // identified from the exception text.
            buffer.append("").append(owner.getName()).append(' ').append(type.getName())
                    .append(' ').append(name);
            throw new RuntimeException(buffer.toString());
        }
        return (Field) entry;
    }

    /**
     * A new empty array on each call, so callers cannot share or change one another's arrays.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps a single value as the one-element argument array used for reflective calls.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[] { value };
    }

    /**
     * Searches methods declared directly on owner for the name, the exact return type and the
     * exact parameter types in order, all compared by identity. If several match, the first in
     * getDeclaredMethods order wins, and that order is not specified.
     */
    private static Method declaredMethodIn(Class owner, String name, Class returnType,
            int parameterCount, Class[] parameterTypes) {
        Method[] values = owner.getDeclaredMethods();
        for (Method method : values) {
            if (method.getName().equals(name)
                    && method.getReturnType() == returnType) {
                Class[] items = method.getParameterTypes();
                // The counts must agree before the element-wise loop, which keeps i within items.
                // parameterTypes must hold at least parameterCount entries.
                if (items.length == parameterCount) {
                    boolean matches = true;
                    for (int i = 0; i < parameterCount; i++) {
                        if (items[i] != parameterTypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries owner's declared methods through the slot-32 site, then each direct interface through
     * the slot-33 site. Superclasses are not searched here.
     */
    private static Method methodResolve(Class owner, String name, Class returnType,
            int parameterCount, Class[] parameterTypes) {
        Method value = declaredMethodSite(owner, name, returnType,
                parameterCount, parameterTypes);
        if (value != null) {
            return value;
        }
        Class[] items = owner.getInterfaces();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Method interfaceMethod = interfaceMethod(items[i], name,
                        returnType, parameterCount, parameterTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Method for a packed key and caches it in resolvedCache. The decoded descriptor
     * holds the owner class key, the method name, then type keys that each end at char 8.
     */
    private static Method resolveMethod(long lookupIndex) {
        int handle = methodIndex(lookupIndex);
        Object entry = resolvedCache[handle];
        if (entry instanceof String) {
            String descriptor = decryptedCache[handle];
            int delimiter = descriptor.indexOf(8);
            Class owner = classC(Long.parseLong(descriptor.substring(0, delimiter), 36));
            int cursor = delimiter + 1;
            delimiter = descriptor.indexOf(8, cursor);
            String name = descriptor.substring(cursor, delimiter);
            int count = -1;
            cursor = delimiter;
            // Counts the passes of a delimiter scan that starts just after the name. The count,
            // minus one, sizes the parameter array.
            do {
                count++;
                cursor++;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);
            int parameterCount = count - 1;
            Class[] items = new Class[parameterCount];
            // The last type in the descriptor is the return type
            Class returnType = null;
            cursor = delimiter + 1;
            // Reads each type key in order. All but the last are stored as parameters, and the one
            // read last stays in returnType.
            for (int counter = 0; counter < count; counter++) {
                int next = descriptor.indexOf(8, cursor);
                returnType = classD(Long.parseLong(descriptor.substring(cursor, next), 36));
                if (counter < parameterCount) {
                    items[counter] = returnType;
                }
                cursor = next + 1;
            }
            Class current = owner;
            // The first pass checks each class from owner upward through the slot-37 hierarchy
            // site.
            while (true) {
                Method value = hierarchyMethod(current, name, returnType, parameterCount, items);
                if (value != null) {
                    resolvedCache[handle] = value;
                    return value;
                }
                if (current.getName().equals(""))
                    break;
                Class searchedClass = current;
                // At the top of the chain superClassA supplies a class. If that is the class just
                // searched, the pass ends instead of searching the same class again.
                if ((current = current.getSuperclass()) == null) {
                    current = superClassA(504219127820829L);
                    if (current == searchedClass)
                        break;
                }
            }
            Class searched = owner;
            // The second pass looks only at interfaces, class by class from owner upward. A class
            // method found in the first pass therefore wins over an interface method of the same
            // shape.
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method interfaceMethod = interfaceMethodB(interfaces[i], name, returnType,
                                parameterCount, items);
                        if (interfaceMethod != null) {
                            resolvedCache[handle] = interfaceMethod;
                            return interfaceMethod;
                        }
                    }
                }
                if (searched.getName().equals(""))
                    break;
                // superClassB supplies the next class once getSuperclass returns null.
                if ((searched = searched.getSuperclass()) == null)
                    searched = superClassB(504219127820829L);
            }
            StringBuffer buffer = new StringBuffer();
            // The message lists the owner, return type, name and parameter type names, so a
            // missing method can be identified from the exception text.
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName())
                    .append(' ').append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(items[i].getName());
                if (++i < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    // The name of this method keys decryptText, which hashes its caller's name
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // Its parameter list matches bootstrapType. It decodes encoded into four parts (a kind
        // number, an owner class name, a method name and a method descriptor), then builds a
        // handle to that method adapted to the requested type.
        try {
            // The separator is itself produced by decryptText, and split treats it as a regular
            // expression.
            String[] parts = decryptText(encoded, 1928785550).split(decryptText("", 1693411808));
            // A non-numeric first part throws NumberFormatException, and the outer catch turns it
            // into BootstrapMethodError.
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String method = parts[2];
            String signature = parts[3];
            Object callSite;
            try {
                ClassLoader loader = PacketFlagListener.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                // The descriptor's types resolve through this class's loader. Class.forName called
                // from here also uses this class's defining loader, so both lookups see the same
                // classes.
                MethodType methodType = MethodType.fromMethodDescriptorString(signature, loader);
                MethodHandle handle;
                // The kinds follow the JVM opcode numbers. 182 (invokevirtual) and 185
                // (invokeinterface) both yield a virtual handle and 184 (invokestatic) a static
                // one; any other kind fails.
                switch (kind) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, method, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, method, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type by inserting casts or boxing.
                // Incompatible types throw here.
                MethodHandle adapted = handle.asType(type);
                // Two class names come from decryptText. An instance of the first is built with
                // the adapted handle as its constructor argument, then a one-argument method on it
                // receives the same handle.
                Class callSiteType = Class.forName(decryptText("", 1288027940));
                Class handleType = Class.forName(decryptText("", -283212747));
                callSite = callSiteType.getConstructor(handleType).newInstance(adapted);
                callSiteType.getMethod(decryptText("", -400589264), handleType).invoke(callSite, adapted);
            } catch (Throwable cause) {
                // The cause is discarded, so the BootstrapMethodError says nothing about which
                // step failed.
                throw new BootstrapMethodError();
            }
            // A no-argument method on the built object returns a MethodHandle. That handle is
            // wrapped in a ConstantCallSite, so its target can no longer change.
            Method targetMethod = callSite.getClass().getMethod(decryptText("", 862538034));
            return new ConstantCallSite((MethodHandle) targetMethod.invoke(callSite));
        } catch (Throwable cause) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes encoded and XORs each byte with a key from a 29-byte cycle, adjusted by seed and
     * by the hash of the calling method's name. The same input therefore decodes differently when
     * called from a method with another name.
     */
    private static String decryptText(String encoded, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
        // Frame 1 of a new stack trace is the direct caller. Renaming that method changes
        // callerHash and therefore the output.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte k;
            // index % 29 is always 0 to 28 for this non-negative index, so the default branch is
            // not reached.
            switch (index % 29) {
                case 0:
                    k = 35;
                    break;
                case 1:
                    k = 95;
                    break;
                case 2:
                    k = -128;
                    break;
                case 3:
                    k = 74;
                    break;
                case 4:
                    k = -47;
                    break;
                case 5:
                    k = 85;
                    break;
                case 6:
                    k = -120;
                    break;
                case 7:
                    k = 116;
                    break;
                case 8:
                    k = 67;
                    break;
                case 9:
                    k = 69;
                    break;
                case 10:
                    k = -23;
                    break;
                case 11:
                    k = 93;
                    break;
                case 12:
                    k = 22;
                    break;
                case 13:
                    k = -92;
                    break;
                case 14:
                    k = -50;
                    break;
                case 15:
                    k = -98;
                    break;
                case 16:
                    k = 123;
                    break;
                case 17:
                    k = -34;
                    break;
                case 18:
                    k = 55;
                    break;
                case 19:
                    k = 15;
                    break;
                case 20:
                    k = -59;
                    break;
                case 21:
                    k = -54;
                    break;
                case 22:
                    k = 22;
                    break;
                case 23:
                    k = -30;
                    break;
                case 24:
                    k = 36;
                    break;
                case 25:
                    k = -58;
                    break;
                case 26:
                    k = 56;
                    break;
                case 27:
                    k = -24;
                    break;
                case 28:
                    k = -99;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 29;
            // seed % 3 is 0 to 2 for a non-negative seed and 0 or negative otherwise, so a
            // negative seed runs no rounds. seed changes inside the loop, and the change carries
            // over to the next byte's round count.
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                // Round 0 leaves rotation at 29, XORs k with 28 and raises rotation to 30. Round 1
                // turns 30 into 15, because 30 << -1 is 30 << 31, which is 0; it then XORs k with
                // 14 and raises rotation to 16.
                rotation = rotation >>> round | rotation << -round;
                k ^= rotation - 1;
                rotation++;
            }
            // Only the low eight bits of k ^ rotation ^ seed reach the byte.
            bytes[index] ^= (byte) (k ^ (rotation ^ seed));
        }
        // new String(bytes) decodes with the platform default charset, so any non-ASCII result
        // depends on that setting.
        return new String(bytes);
    }

    /**
     * The generic cast makes the compiler treat any Throwable as unchecked, so a checked exception
     * is thrown without being declared or wrapped. The RuntimeException return type lets callers
     * write throw rethrow(e); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    /**
     * Links slot 0 once and calls its target with no arguments. A LinkageError from linking is
     * stored in the slot, so every later call rethrows that same error instead of linking again.
     */
    private static void runBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            // Anything the target throws leaves unchanged through pass.
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Finds this class's static bootstrap method with bootstrapType's signature and caches it in
     * slot 1. Every other slot calls this while linking, so a failure here fails every slot.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PacketFlagListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into a matching LinkageError by failure, so the
                // slot only ever stores errors of that one kind.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType, String returning Object: the shape site's arguments must fit
     * when invoking the bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The ()void type for slot 0. site compares it with the linked target's type.
     */
    private static MethodType voidType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 2: the long key goes to the linked target and the result is cast to Field. invokeExact
     * requires exactly (long)Field, which site checked when linking.
     */
    private static Field pluginField(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 2, 6, 7 and 12. site rejects a linked target whose type differs from it.
     */
    private static MethodType longToField() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Slot 3: passes value as Object and returns the target's Object[] result, which
     * onPacketReceiving uses as reflective arguments.
     */
    private static Object[] argsOf(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArray(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 3, 15 and 18.
     */
    private static MethodType objectToArray() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Slot 4: the long key goes to the linked target and the result is cast to Method.
     */
    private static Method methodOf(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 4, 14, 17 and 20.
     */
    private static MethodType longToMethod() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 5: hands the caught exception to the linked target and returns whatever
     * RuntimeException it produces, for the caller to throw.
     */
    private static RuntimeException wrapFirst(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 5, 8, 9, 10, 11, 21 and 22.
     */
    private static MethodType objectToRuntime() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Slot 6: Field lookup by long key, read with a null receiver in onPacketReceiving.
     */
    private static Field exemptionField(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 7: linked separately from slot 6 even though onPacketReceiving passes both the same
     * key.
     */
    private static Field checkerField(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 8: same shape as slot 5, with its own linkage.
     */
    private static RuntimeException wrapSecond(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 9: same shape as slot 5, with its own linkage.
     */
    private static RuntimeException wrapThird(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 10: handles a RuntimeException from seeding the first count.
     */
    private static RuntimeException wrapFourth(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 11: the innermost of the three handlers applied when unboxing the count fails.
     */
    private static RuntimeException wrapFifth(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 12: Field lookup by long key for the static HackType field read before flagging.
     */
    private static Field hackTypeField(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 13: calls the linked target with no arguments. invokeExact needs exactly ()Object[].
     */
    private static Object[] noArgsArray() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(13, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * The ()Object[] type for slot 13.
     */
    private static MethodType noArgsType() {
        Class<?>[] params = {};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Slot 14: returns the Method called on the player to produce the start of the flag message.
     */
    private static Method playerMethod(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(14, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 15: packs the first message text into an argument array.
     */
    private static Object[] argsFrom(Object message) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArray(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(15, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 16: both ints go to the linked target as they are. invokeExact needs exactly
     * (int,int)String.
     */
    private static String decryptFirst(int lookupIndex, int callerSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntsToString(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex, callerSeed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 16 and 19.
     */
    private static MethodType twoIntsToString() {
        Class<?>[] params = {int.class, int.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 17: its Method is invoked with a null receiver, so the linked result must be a static
     * method.
     */
    private static Method staticMethodA(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(17, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 18: packs the second message text into an argument array.
     */
    private static Object[] argsFromB(Object message) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArray(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(18, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 19: same call shape as slot 16, with its own linkage.
     */
    private static String decryptSecond(int lookupIndex, int callerSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoIntsToString(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex, callerSeed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 20: onPacketReceiving passes it the same key as slot 17, but it is linked separately.
     */
    private static Method staticMethodB(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(20, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 21: the middle handler in the nested exception chains.
     */
    private static RuntimeException wrapSixth(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(21, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 22: the outermost handler in every nested chain and the only one for the flagging
     * block.
     */
    private static RuntimeException wrapSeventh(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(22, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 23: maps a long key to the int slot index used by resolveClass.
     */
    private static int classIndex(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(23, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 23, 26 and 34.
     */
    private static MethodType longToInt() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(int.class, params);
    }

    /**
     * Slot 24: the parameters are Object, so callers' Class and String arguments already have the
     * static types that invokeExact's (Object,Object,Object)Field requires.
     */
    private static Field declaredFieldSite(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(24, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 24, 25, 29 and 30.
     */
    private static MethodType threeObjectsToField() {
        Class<?>[] params = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Slot 25: tried once for each interface in fieldResolve.
     */
    private static Field interfaceField(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(25, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 26: maps a long key to the resolvedCache index used by resolveField.
     */
    private static int indexOfKey(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(26, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 27: turns the base-36 owner key from a field descriptor into a Class.
     */
    private static Class classA(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(27, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 27, 28, 31, 35, 36, 38 and 40.
     */
    private static MethodType longToClass() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Slot 28: turns the base-36 type key from a field descriptor into a Class.
     */
    private static Class classB(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(28, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 29: the per-class field search in resolveField's upward walk.
     */
    private static Field hierarchyField(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(29, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 30: the per-interface field search in resolveField's upward walk.
     */
    private static Field interfaceFieldB(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToField(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(30, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 31: supplies the next class when resolveField's walk runs out of superclasses.
     */
    private static Class superClassOr(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(31, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 32: the int and Class[] parameters keep their exact types, matching fiveArgsToMethod
     * for invokeExact.
     */
    private static Method declaredMethodSite(Object owner, Object name, Object type, int parameterCount,
            Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(32, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, type, parameterCount, parameterTypes);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Shared by slots 32, 33, 37 and 39.
     */
    private static MethodType fiveArgsToMethod() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 33: tried once for each interface in methodResolve.
     */
    private static Method interfaceMethod(Object owner, Object name, Object type, int parameterCount,
            Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(33, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, type, parameterCount, parameterTypes);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 34: maps a long key to the resolvedCache index used by resolveMethod.
     */
    private static int methodIndex(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(34, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 35: turns the base-36 owner key from a method descriptor into a Class.
     */
    private static Class classC(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(35, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 36: turns each parameter key and the return-type key of a method descriptor into a
     * Class.
     */
    private static Class classD(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(36, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 37: the per-class method search in resolveMethod's first pass.
     */
    private static Method hierarchyMethod(Object owner, Object name, Object type, int parameterCount,
            Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(37, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, type, parameterCount, parameterTypes);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 38: supplies the next class in the first pass, and resolveMethod compares it with the
     * class just searched.
     */
    private static Class superClassA(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(38, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 39: the per-interface method search in resolveMethod's second pass.
     */
    private static Method interfaceMethodB(Object owner, Object name, Object type, int parameterCount,
            Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethod(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(39, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget()
                    .invokeExact(owner, name, type, parameterCount, parameterTypes);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 40: supplies the next class in resolveMethod's interface pass.
     */
    private static Class superClassB(long lookupIndex) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                                ""),
                        null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(40, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(lookupIndex);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * One holder per slot for either a linked value or the LinkageError that linking produced. A
     * slot, once set, is never cleared.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 40, each used by exactly one accessor. A null slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(
                41);
        /**
         * The linked object, usually a CallSite, or a MethodHandle for slot 1.
         */
        final Object value;
        /**
         * When non-null, get throws this instead of returning value, so a failed link fails the
         * same way every time.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. If another thread stored first, the new
         * holder is dropped and the stored one is returned, so every caller sees one outcome per
         * slot.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments, the third of which must be the MethodType
         * the caller will use with invokeExact. The result must be a CallSite whose target has
         * exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // The ClassCastException and WrongMethodTypeException thrown here are not Errors,
                // so the catch below wraps them in BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. Every other Throwable becomes a
                // BootstrapMethodError, which is a LinkageError, so the callers' LinkageError
                // catch stores it in the slot.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result goes through an identity handle for the Class in arguments[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their matching errors and anything
         * else IncompatibleClassChangeError, with the cause set to the original's cause, or to the
         * original when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                mapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                mapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                mapped = new NoSuchFieldError(error.getMessage());
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * The same unchecked-throw cast as rethrow, so errors from a call site's target leave each
         * accessor unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
