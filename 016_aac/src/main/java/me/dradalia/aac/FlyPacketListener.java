/*
 * Watches incoming client movement packets through ProtocolLib for a FlyCheck and cancels a
 * player's packet once that player's value passes the check's limit, after logging a message about
 * it through a player logger. When RuntimeFlags is enabled, that value is a per-player packet
 * count kept in the check's map. The plugin's exemption list, its logger and a static text
 * formatter are reached by reflection: a long key goes through decryptName to one of nine slots in
 * resolvedMembers, and resolveClass, resolveField or resolveMethod replaces that slot's name
 * string with the Class, Field or Method, so later calls with the same key reuse it. Message text
 * comes from decodeString, which unpacks one of the two strings that the static initializer
 * prepared and caches the result.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Packet listener whose handler shares the static lookup tables below; the initializer must run
 * initTables before any resolver reads resolvedMembers or decodedNames.
 */
class FlyPacketListener extends PacketAdapter {

    /**
     * Check whose per-player packet map and limit are read through FlyCheck's static accessors on
     * each handled packet.
     */
    final FlyCheck check;
    /**
     * Two strings unpacked once by the static initializer; decodeString reads them by index 0 or
     * 1.
     */
    private static final String[] decodedStrings;

    /**
     * Lazily filled results of decodeString, one per index; a null entry means that index has not
     * been decoded yet.
     */
    private static final String[] decodeCache;

    /**
     * Nine lookup slots; each starts as a name string from NamePool and is overwritten with the
     * resolved Class, Field or Method on first use, which is how the resolvers tell a cached slot
     * from an unresolved one.
     */
    private static Object[] resolvedMembers;

    /**
     * Per-slot decoded names written by decryptName; a non-null entry lets decryptName skip the
     * work on later calls.
     */
    private static String[] decodedNames;

    /**
     * Passes plugin, priority and packet types to PacketAdapter, which keeps the plugin in its
     * plugin field; the handler later casts that field to AAC.
     */
    FlyPacketListener(final FlyCheck check, final Plugin plugin, final ListenerPriority listenerPriority, final PacketType[] types) {
        super(plugin, listenerPriority, types);
        this.check = check;
    }

    /**
     * Filters by packet type, skips exempt players, counts packets and cancels once the count
     * passes the limit; a NullPointerException in the body ends handling with the packet left
     * uncancelled, while any other throwable is rethrown unchanged.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            // When the flag is off only FLYING packets pass and the exemption result itself is compared to the limit.
            boolean flag = RuntimeFlags.isEnabled();
            try {
                PacketType packetType = event.getPacketType();
                if (flag) {
                    if (packetType != PacketType.Play.Client.FLYING
                            && event.getPacketType() != PacketType.Play.Client.POSITION
                            && event.getPacketType() != PacketType.Play.Client.POSITION_LOOK
                            && event.getPacketType() != PacketType.Play.Client.LOOK) {
                        return;
                    }
                } else if (packetType != PacketType.Play.Client.FLYING) {
                    return;
                }

                AAC aac = (AAC) plugin;
                // Key 584052830202933L has 8 in its top 18 bits, so it resolves slot 8 to a Field
                // that is read from the plugin instance; the exemption result becomes 1 or 0 so it
                // can share the int compared with the limit.
                int value = ((ExemptionList) resolveField(584052830202933L).get(aac)).isExempt(event.getPlayer()) ? 1 : 0;
                if (flag) {
                    if (value != 0) {
                        return;
                    }

                    // putIfAbsent seeds a first-seen player at 0 so the following get cannot
                    // return null; the first counted packet then stores 1.
                    FlyCheck.packetCounts(check).putIfAbsent(event.getPlayer().getUniqueId(), 0);
                    // Each counted packet adds one and nothing here lowers the count, so with a
                    // limit of 20 the 21st counted packet and every later one reach the logging
                    // path.
                    FlyCheck.packetCounts(check).put(event.getPlayer().getUniqueId(),
                            ((Integer) FlyCheck.packetCounts(check).get(event.getPlayer().getUniqueId())).intValue() + 1);

                    value = (Integer) FlyCheck.packetCounts(check).get(event.getPlayer().getUniqueId());
                }

                // Reaching the limit is allowed; only a value strictly greater than it is logged
                // and cancelled.
                if (value <= FlyCheck.packetLimit(check)) {
                    return;
                }

                // Key 520725519177772L selects slot 7, another Field read from the same plugin
                // instance.
                PlayerLogger logger = (PlayerLogger) resolveField(520725519177772L).get((AAC) plugin);
                Player player = event.getPlayer();
                StringBuilder builder = new StringBuilder();

                // Key -4338 leads decodeString to index 1, since -4338 is 0xFFFFEF0E and XOR with
                // 0xFFFFEF0F leaves 1.
                Object[] args = wrapArgs(decodeString(-4338, -7524));
                // Key 480205929265684L selects slot 6; the Method is invoked with a null target,
                // so it is called as a static method taking the one string argument.
                Method formatter = resolveMethod(480205929265684L);
                String text;
                try {
                    text = (String) formatter.invoke(null, args);
                } catch (InvocationTargetException ex) {
                    // Unwraps the reflective wrapper so the caller sees the formatter's own
                    // exception, which the outer catch rethrows.
                    throw ex.getTargetException();
                }
                builder.append(text).append(FlyCheck.packetLimit(check));

                // Key -4337 is 0xFFFFEF0F, so the XOR gives index 0, the other string prepared by
                // the static initializer.
                Object[] args1 = wrapArgs(decodeString(-4337, 29439));
                Method formatter1 = resolveMethod(480205929265684L);
                String text1;
                try {
                    text1 = (String) formatter1.invoke(null, args1);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Appends the map's current entry for the player, which on the counting path
                // equals value.
                builder.append(text1).append(FlyCheck.packetCounts(check).get(event.getPlayer().getUniqueId()));

                Object[] args2 = wrapArgs(TextPool.Decoder.decode(""));
                Method formatter2 = resolveMethod(480205929265684L);
                String text2;
                try {
                    text2 = (String) formatter2.invoke(null, args2);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                // Logging comes before cancelling, so an exception from the logger leaves the
                // packet uncancelled.
                logger.logForPlayer(player, builder.append(text2).toString());
                event.setCancelled(true);
            } catch (NullPointerException e) {
                // ignore exception
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument as is.
     */
    private static NullPointerException passThrough(NullPointerException ex) {
        return ex;
    }

    // Unpacks the length-prefixed, XOR-masked segments used by decodeString.
    static {
        // Fills resolvedMembers and decodedNames first, so the reflective lookups have their
        // tables no matter which member is used first.
        initTables();
        String[] strings = new String[2];
        int count = 0;
        String packed;
        // The packed text is a run of segments: the first is three characters long, and each later
        // segment is preceded by one character whose value is that segment's length.
        int packedLength = (packed = TextPool.Decoder.decode("")).length();
        char segmentLength = 3;
        // Starts at -1 because the loop increments before reading, which puts the first segment at
        // 0 and later steps past each length character.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // Picks one of seven masks by position within the segment, so the mask pattern
                // restarts at each segment.
                switch (pos % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 196;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 171;
                        break;
                }
                // The mask is combined with 118 before the XOR, so each character is flipped by
                // 118 ^ mask rather than by the mask alone.
                chars[pos] = (char) (chars[pos] ^ (118 ^ mask));
                pos++;
            } while (pos < chars.length);
            // The array has room for two segments, matching the two indexes decodeString is called
            // with.
            strings[count++] = new String(chars).intern();
            // Moves past the segment just read; if text remains, the character there is the next
            // segment's length and the loop's increment then skips it.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        decodedStrings = strings;
        // Sized like decodedStrings so every index decodeString accepts has a cache cell.
        decodeCache = new String[2];
    }

    /**
     * Derives an index from the low 16 bits of keyHi XOR 0xffffef0f, decodes that string once with
     * a running two-key XOR seeded from keyLo and the string's first character, and returns the
     * cached interned result on later calls.
     */
    private static String decodeString(int keyHi, int keyLo) {
        int index = ((keyHi ^ 0xffffef0f) & 0xffff);
        if (decodeCache[index] == null) {
            char[] buf = decodedStrings[index].toCharArray();
            int v1;
            // substitution table keyed by the first character
            switch (buf[0] & 0xff) {
                case 0: v1 = 61; break;
                case 1: v1 = 189; break;
                case 2: v1 = 85; break;
                case 3: v1 = 73; break;
                case 4: v1 = 160; break;
                case 5: v1 = 166; break;
                case 6: v1 = 228; break;
                case 7: v1 = 13; break;
                case 8: v1 = 138; break;
                case 9: v1 = 75; break;
                case 10: v1 = 133; break;
                case 11: v1 = 109; break;
                case 12: v1 = 126; break;
                case 13: v1 = 131; break;
                case 14: v1 = 170; break;
                case 15: v1 = 185; break;
                case 16: v1 = 220; break;
                case 17: v1 = 175; break;
                case 18: v1 = 248; break;
                case 19: v1 = 253; break;
                case 20: v1 = 219; break;
                case 21: v1 = 198; break;
                case 22: v1 = 182; break;
                case 23: v1 = 53; break;
                case 24: v1 = 26; break;
                case 25: v1 = 6; break;
                case 26: v1 = 128; break;
                case 27: v1 = 43; break;
                case 28: v1 = 7; break;
                case 29: v1 = 76; break;
                case 30: v1 = 55; break;
                case 31: v1 = 42; break;
                case 32: v1 = 172; break;
                case 33: v1 = 110; break;
                case 34: v1 = 62; break;
                case 35: v1 = 216; break;
                case 36: v1 = 161; break;
                case 37: v1 = 225; break;
                case 38: v1 = 130; break;
                case 39: v1 = 9; break;
                case 40: v1 = 36; break;
                case 41: v1 = 16; break;
                case 42: v1 = 254; break;
                case 43: v1 = 8; break;
                case 44: v1 = 187; break;
                case 45: v1 = 200; break;
                case 46: v1 = 10; break;
                case 47: v1 = 153; break;
                case 48: v1 = 12; break;
                case 49: v1 = 71; break;
                case 50: v1 = 178; break;
                case 51: v1 = 92; break;
                case 52: v1 = 32; break;
                case 53: v1 = 93; break;
                case 54: v1 = 214; break;
                case 55: v1 = 15; break;
                case 56: v1 = 99; break;
                case 57: v1 = 246; break;
                case 58: v1 = 252; break;
                case 59: v1 = 14; break;
                case 60: v1 = 231; break;
                case 61: v1 = 212; break;
                case 62: v1 = 116; break;
                case 63: v1 = 179; break;
                case 64: v1 = 1; break;
                case 65: v1 = 78; break;
                case 66: v1 = 241; break;
                case 67: v1 = 22; break;
                case 68: v1 = 177; break;
                case 69: v1 = 38; break;
                case 70: v1 = 87; break;
                case 71: v1 = 191; break;
                case 72: v1 = 186; break;
                case 73: v1 = 18; break;
                case 74: v1 = 250; break;
                case 75: v1 = 143; break;
                case 76: v1 = 104; break;
                case 77: v1 = 25; break;
                case 78: v1 = 206; break;
                case 79: v1 = 176; break;
                case 80: v1 = 101; break;
                case 81: v1 = 84; break;
                case 82: v1 = 57; break;
                case 83: v1 = 154; break;
                case 84: v1 = 221; break;
                case 85: v1 = 202; break;
                case 86: v1 = 103; break;
                case 87: v1 = 114; break;
                case 88: v1 = 195; break;
                case 89: v1 = 0; break;
                case 90: v1 = 117; break;
                case 91: v1 = 100; break;
                case 92: v1 = 201; break;
                case 93: v1 = 213; break;
                case 94: v1 = 3; break;
                case 95: v1 = 112; break;
                case 96: v1 = 17; break;
                case 97: v1 = 45; break;
                case 98: v1 = 194; break;
                case 99: v1 = 50; break;
                case 100: v1 = 119; break;
                case 101: v1 = 211; break;
                case 102: v1 = 155; break;
                case 103: v1 = 123; break;
                case 104: v1 = 95; break;
                case 105: v1 = 230; break;
                case 106: v1 = 121; break;
                case 107: v1 = 183; break;
                case 108: v1 = 226; break;
                case 109: v1 = 127; break;
                case 110: v1 = 124; break;
                case 111: v1 = 89; break;
                case 112: v1 = 255; break;
                case 113: v1 = 66; break;
                case 114: v1 = 40; break;
                case 115: v1 = 249; break;
                case 116: v1 = 118; break;
                case 117: v1 = 23; break;
                case 118: v1 = 167; break;
                case 119: v1 = 148; break;
                case 120: v1 = 96; break;
                case 121: v1 = 52; break;
                case 122: v1 = 196; break;
                case 123: v1 = 35; break;
                case 124: v1 = 48; break;
                case 125: v1 = 165; break;
                case 126: v1 = 141; break;
                case 127: v1 = 164; break;
                case 128: v1 = 157; break;
                case 129: v1 = 208; break;
                case 130: v1 = 188; break;
                case 131: v1 = 156; break;
                case 132: v1 = 144; break;
                case 133: v1 = 245; break;
                case 134: v1 = 149; break;
                case 135: v1 = 65; break;
                case 136: v1 = 129; break;
                case 137: v1 = 90; break;
                case 138: v1 = 242; break;
                case 139: v1 = 222; break;
                case 140: v1 = 24; break;
                case 141: v1 = 11; break;
                case 142: v1 = 70; break;
                case 143: v1 = 30; break;
                case 144: v1 = 21; break;
                case 145: v1 = 239; break;
                case 146: v1 = 210; break;
                case 147: v1 = 125; break;
                case 148: v1 = 243; break;
                case 149: v1 = 102; break;
                case 150: v1 = 64; break;
                case 151: v1 = 204; break;
                case 152: v1 = 205; break;
                case 153: v1 = 56; break;
                case 154: v1 = 140; break;
                case 155: v1 = 80; break;
                case 156: v1 = 171; break;
                case 157: v1 = 192; break;
                case 158: v1 = 88; break;
                case 159: v1 = 49; break;
                case 160: v1 = 146; break;
                case 161: v1 = 97; break;
                case 162: v1 = 137; break;
                case 163: v1 = 247; break;
                case 164: v1 = 151; break;
                case 165: v1 = 150; break;
                case 166: v1 = 235; break;
                case 167: v1 = 152; break;
                case 168: v1 = 41; break;
                case 169: v1 = 58; break;
                case 170: v1 = 63; break;
                case 171: v1 = 83; break;
                case 172: v1 = 139; break;
                case 173: v1 = 111; break;
                case 174: v1 = 46; break;
                case 175: v1 = 240; break;
                case 176: v1 = 147; break;
                case 177: v1 = 5; break;
                case 178: v1 = 39; break;
                case 179: v1 = 193; break;
                case 180: v1 = 69; break;
                case 181: v1 = 229; break;
                case 182: v1 = 162; break;
                case 183: v1 = 37; break;
                case 184: v1 = 94; break;
                case 185: v1 = 51; break;
                case 186: v1 = 68; break;
                case 187: v1 = 28; break;
                case 188: v1 = 142; break;
                case 189: v1 = 217; break;
                case 190: v1 = 134; break;
                case 191: v1 = 120; break;
                case 192: v1 = 67; break;
                case 193: v1 = 223; break;
                case 194: v1 = 82; break;
                case 195: v1 = 190; break;
                case 196: v1 = 4; break;
                case 197: v1 = 169; break;
                case 198: v1 = 33; break;
                case 199: v1 = 203; break;
                case 200: v1 = 59; break;
                case 201: v1 = 2; break;
                case 202: v1 = 47; break;
                case 203: v1 = 232; break;
                case 204: v1 = 107; break;
                case 205: v1 = 108; break;
                case 206: v1 = 234; break;
                case 207: v1 = 106; break;
                case 208: v1 = 244; break;
                case 209: v1 = 31; break;
                case 210: v1 = 173; break;
                case 211: v1 = 184; break;
                case 212: v1 = 77; break;
                case 213: v1 = 29; break;
                case 214: v1 = 209; break;
                case 215: v1 = 34; break;
                case 216: v1 = 251; break;
                case 217: v1 = 180; break;
                case 218: v1 = 163; break;
                case 219: v1 = 174; break;
                case 220: v1 = 197; break;
                case 221: v1 = 136; break;
                case 222: v1 = 60; break;
                case 223: v1 = 113; break;
                case 224: v1 = 44; break;
                case 225: v1 = 199; break;
                case 226: v1 = 98; break;
                case 227: v1 = 135; break;
                case 228: v1 = 27; break;
                case 229: v1 = 54; break;
                case 230: v1 = 238; break;
                case 231: v1 = 72; break;
                case 232: v1 = 218; break;
                case 233: v1 = 105; break;
                case 234: v1 = 132; break;
                case 235: v1 = 159; break;
                case 236: v1 = 215; break;
                case 237: v1 = 224; break;
                case 238: v1 = 115; break;
                case 239: v1 = 74; break;
                case 240: v1 = 122; break;
                case 241: v1 = 145; break;
                case 242: v1 = 86; break;
                case 243: v1 = 158; break;
                case 244: v1 = 237; break;
                case 245: v1 = 19; break;
                case 246: v1 = 233; break;
                case 247: v1 = 181; break;
                case 248: v1 = 79; break;
                case 249: v1 = 227; break;
                case 250: v1 = 207; break;
                case 251: v1 = 91; break;
                case 252: v1 = 236; break;
                case 253: v1 = 81; break;
                case 254: v1 = 20; break;
                default: v1 = 168; break;
            }
            // Low byte of keyLo minus v1, wrapped into 0..255; for keyLo -7524 (0xFFFFE29C) the
            // low byte is 156, so a v1 of 200 would give -44 and then 212.
            int v2 = (keyLo & 0xff) - v1;
            if (v2 < 0) {
                v2 += 256;
            }
            // Second key from bits 8 to 15 of keyLo, wrapped the same way; for -7524 those bits
            // are 226.
            int v3 = ((keyLo & 0xffff) >>> 8) - v1;
            if (v3 < 0) {
                v3 += 256;
            }
            // Even positions use v2 and odd positions use v3, so the two keys evolve independently
            // over alternating characters.
            for (int i = 0; i < buf.length; i++) {
                if (i % 2 == 0) {
                    buf[i] = (char) (buf[i] ^ v2);
                    // Rotates the 8-bit key right by three and mixes in the character just
                    // produced, so each output depends on every earlier one in its half; for v2 =
                    // 1, 1 >>> 3 is 0 and 1 << 5 is 32, giving 32 ^ buf[i].
                    v2 = ((v2 >>> 3) | (v2 << 5)) ^ buf[i];
                    // Keeps the key within 0..255, since the left shift can carry bits above bit
                    // 7.
                    v2 = v2 & 0xff;
                } else {
                    buf[i] = (char) (buf[i] ^ v3);
                    v3 = ((v3 >>> 3) | (v3 << 5)) ^ buf[i];
                    v3 = v3 & 0xff;
                }
            }
            // Interned and cached, so later calls for this index skip the table and the loop.
            decodeCache[index] = new String(buf).intern();
        }
        return decodeCache[index];
    }

    /**
     * Returns the slot index held in the key's top 18 bits, filling decodedNames for that slot on
     * first use; for 584052830202933L the slot is 8, bits 42 to 47 give 4, and the first 7-bit
     * part is 102.
     */
    private static int decryptName(long encryptedName) {
        int i = (int) (encryptedName >>> 46);
        // A slot already decoded is returned at once, so the key's other bits matter only on the
        // first call for that slot.
        if (decodedNames[i] != null) {
            return i;
        }
        Object name = resolvedMembers[i];
        int offset;
        // Bits 42 to 47 pick a shift between 0 and 63 that is subtracted from every key part
        // below; the 4 in the example above selects 61.
        switch ((int) ((encryptedName >>> 42) & 0x3fL)) {
            case 0: offset = 44; break;
            case 1: offset = 49; break;
            case 2: offset = 25; break;
            case 3: offset = 16; break;
            case 4: offset = 61; break;
            case 5: offset = 32; break;
            case 6: offset = 10; break;
            case 7: offset = 42; break;
            case 8: offset = 58; break;
            case 9: offset = 18; break;
            case 10: offset = 57; break;
            case 11: offset = 17; break;
            case 12: offset = 52; break;
            case 13: offset = 47; break;
            case 14: offset = 6; break;
            case 15: offset = 12; break;
            case 16: offset = 41; break;
            case 17: offset = 28; break;
            case 18: offset = 19; break;
            case 19: offset = 26; break;
            case 20: offset = 53; break;
            case 21: offset = 45; break;
            case 22: offset = 51; break;
            case 23: offset = 3; break;
            case 24: offset = 24; break;
            case 25: offset = 29; break;
            case 26: offset = 55; break;
            case 27: offset = 39; break;
            case 28: offset = 36; break;
            case 29: offset = 21; break;
            case 30: offset = 20; break;
            case 31: offset = 4; break;
            case 32: offset = 30; break;
            case 33: offset = 35; break;
            case 34: offset = 62; break;
            case 35: offset = 1; break;
            case 36: offset = 56; break;
            case 37: offset = 59; break;
            case 38: offset = 14; break;
            case 39: offset = 5; break;
            case 40: offset = 8; break;
            case 41: offset = 54; break;
            case 42: offset = 46; break;
            case 43: offset = 33; break;
            case 44: offset = 23; break;
            case 45: offset = 63; break;
            case 46: offset = 7; break;
            case 47: offset = 48; break;
            case 48: offset = 13; break;
            case 49: offset = 0; break;
            case 50: offset = 11; break;
            case 51: offset = 31; break;
            case 52: offset = 15; break;
            case 53: offset = 37; break;
            case 54: offset = 50; break;
            case 55: offset = 22; break;
            case 56: offset = 34; break;
            case 57: offset = 43; break;
            case 58: offset = 2; break;
            case 59: offset = 60; break;
            case 60: offset = 9; break;
            case 61: offset = 40; break;
            case 62: offset = 38; break;
            default: offset = 27; break;
        }
        // six 7-bit key parts taken from the low bits of the key
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // Part k takes bits 7*(5-k) to 7*(5-k)+6, so k = 0 reads bits 35 to 41 and k = 5 reads
            // bits 0 to 6; in the example 102 minus 61 gives 41.
            int part = (int) ((encryptedName >>> (7 * (5 - k))) & 0x7fL) - offset;
            // Wraps a negative difference into 0..127, so each part stays a 7-bit value.
            if (part < 0) {
                part += 128;
            }
            keys[k] = part;
        }

        // The slot must still hold its name string here; decryptName runs before any resolver
        // replaces the slot with a reflective object.
        char[] content = ((String) name).toCharArray();
        for (int index = 0; index < content.length; index++) {
            // Applies the six parts in turn, repeating every six characters.
            int mask = keys[index % keys.length];
            // A zero part ends decoding, leaving that character and every later one unchanged.
            if (mask == 0) {
                break;
            }
            content[index] ^= mask;
        }
        decodedNames[i] = new String(content);
        return i;
    }

    /**
     * Allocates both nine-slot tables and loads every slot with its name string; the resolvers
     * rely on a String in a slot to mean it is not resolved yet.
     */
    private static void initTables() {
        decodedNames = new String[9];
        Object[] l = new Object[9];
        resolvedMembers = l;
        l[0] = NamePool.Decoder.decode("");
        l[1] = NamePool.Decoder.decode("");
        l[2] = NamePool.Decoder.decode("");
        l[3] = NamePool.Decoder.decode("");
        l[4] = NamePool.Decoder.decode("");
        l[5] = NamePool.Decoder.decode("");
        l[6] = NamePool.Decoder.decode("");
        l[7] = NamePool.Decoder.decode("");
        l[8] = NamePool.Decoder.decode("");
    }

    /**
     * Loads the class named by the slot's decoded name on first use and stores the Class in the
     * slot, so later calls with any key for that slot return it directly.
     */
    private static Class resolveClass(long key) {
        int index = decryptName(key);
        Object instance = resolvedMembers[index];
        try {
            if (instance instanceof String) {
                instance = Class.forName(decodedNames[index]);
                resolvedMembers[index] = instance;
            }
        } catch (Exception e) {
            // Any loading failure becomes an unchecked exception carrying only the original
            // exception's text.
            throw new RuntimeException(e.toString());
        }
        return (Class) instance;
    }

    /**
     * Matches declared fields of this one class only, by exact name and by identity of the field
     * type; the first match wins and null means none.
     */
    private static Field findField(Class clz, String name, Class type) {
        Field[] fds = clz.getDeclaredFields();
        for (int i = 0; i < fds.length; i++) {
            Field fd = fds[i];
            if (!fd.getName().equals(name)) {
                continue;
            }
            if (fd.getType() != type) {
                continue;
            }
            return fd;
        }
        return null;
    }

    /**
     * Checks the class, then each of its interfaces depth first; superclasses are not visited
     * here, which resolveField handles itself.
     */
    private static Field findFieldInHierarchy(Class parent, String name, Class type) {
        Field ret = null;
        if ((ret = findField(parent, name, type)) != null) {
            return ret;
        }

        Class[] interfaces = parent.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                ret = findFieldInHierarchy(interfaces[i], name, type);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Parses the slot's decoded name as owner class key, char 8, field name, char 8, field type
     * key, then walks from the owner up to find the field and caches it in the slot.
     */
    private static Field resolveField(long key) {
        int index = decryptName(key);
        Object instance = resolvedMembers[index];
        if (instance instanceof String) {
            String encodedInfo = decodedNames[index];
            int fieldTypeStart = encodedInfo.indexOf((char) 8);
            // Class keys are base-36 text, so "1z" parses to 71; the parsed long then goes through
            // resolveClass and decryptName like any other key.
            Class owner = resolveClass(Long.parseLong(encodedInfo.substring(0, fieldTypeStart), 36));
            int nameStart = fieldTypeStart + 1;
            int fieldTypeEnd = encodedInfo.indexOf((char) 8, nameStart);
            String name = encodedInfo.substring(nameStart, fieldTypeEnd);
            nameStart = fieldTypeEnd + 1;
            Class type = resolveClass(Long.parseLong(encodedInfo.substring(nameStart), 36));
            Field fd = null;

            Class parentType = owner;
            // Each step checks the current class's own fields, then its interfaces, then moves to
            // the superclass.
            do {
                Field fd_;
                if ((fd = findField(parentType, name, type)) != null) {
                    instance = fd;
                    resolvedMembers[index] = instance;
                    return (Field) instance;
                }

                Class[] parentTypes = parentType.getInterfaces();
                if (parentTypes != null) {
                    for (int i = 0; i < parentTypes.length; i++) {
                        if ((fd_ = findFieldInHierarchy(parentTypes[i], name, type)) != null) {
                            fd = fd_;
                            instance = fd;
                            resolvedMembers[index] = instance;
                            return (Field) instance;
                        }
                    }
                }

                // The walk ends with an exception at the class whose name equals this text, the
                // message holding the owner name, field type name and field name.
                if (parentType.getName().equals(TextPool.Decoder.decode(""))) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(TextPool.Decoder.decode(""));
                    sb.append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }

                // getSuperclass gives null for Object, interfaces and primitive types; the walk
                // then continues at the class in slot 1, as 134142822701958L has 1 in its top 18
                // bits.
                if ((parentType = parentType.getSuperclass()) == null) {
                    parentType = resolveClass(134142822701958L);
                }
            } while (true);
        }
        return (Field) instance;
    }

    /**
     * Builds the one-element argument array for Method.invoke, so the formatter receives the
     * string as its single parameter.
     */
    private static Object[] wrapArgs(Object arg0) {
        Object[] ret;
        ret = new Object[1];
        ret[0] = arg0;

        return ret;
    }

    /**
     * Matches declared methods of this one class by name, by identity of the return type, by
     * parameter count and by identity of each parameter type.
     */
    private static Method findMethod(Class clz, String name, Class returnType, int numArgs, Class[] argTypes) {
        Method[] fds = clz.getDeclaredMethods();
        for (int i = 0; i < fds.length; i++) {
            Method fd = fds[i];

            if (!fd.getName().equals(name)) {
                continue;
            }
            if (fd.getReturnType() != returnType) {
                continue;
            }

            Class[] myTypes = fd.getParameterTypes();
            if (myTypes.length != numArgs) {
                continue;
            }

            boolean allMatch = true;
            for (int k = 0; k < numArgs; k++) {
                if (myTypes[k] != argTypes[k]) {
                    allMatch = false;
                    break;
                }
            }

            if (allMatch) {
                return fd;
            }
        }
        return null;
    }

    /**
     * Searches the class and then its interfaces depth first, without superclasses.
     */
    private static Method findMethodInHierarchy(Class parent, String name, Class returnType, int numArgs, Class[] argTypes) {
        Method ret = null;
        if ((ret = findMethod(parent, name, returnType, numArgs, argTypes)) != null) {
            return ret;
        }

        Class[] interfaces = parent.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                ret = findMethodInHierarchy(interfaces[i], name, returnType, numArgs, argTypes);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Parses owner key, name and a list of base-36 type keys, each ending in char 8, where the
     * last key is the return type and the earlier ones are parameters; searches the class chain,
     * then interfaces, and caches the found Method in the slot.
     */
    private static Method resolveMethod(long key) {
        int index = decryptName(key);
        Object instance = resolvedMembers[index];
        if (instance instanceof String) {
            String encodedInfo = decodedNames[index];
            int fieldTypeStart = encodedInfo.indexOf((char) 8);
            Class owner = resolveClass(Long.parseLong(encodedInfo.substring(0, fieldTypeStart), 36));
            int nameStart = fieldTypeStart + 1;
            int fieldTypeEnd = encodedInfo.indexOf((char) 8, nameStart);
            String name = encodedInfo.substring(nameStart, fieldTypeEnd);
            // Counts the separators after the one that ends the name; for owner, name, k1, k2,
            // each followed by char 8, the loop ends with argCount 2, meaning one parameter type
            // from k1 and return type from k2.
            int argCount = -1;
            int searchStart = fieldTypeEnd;
            do {
                argCount++;
                searchStart++;
            } while ((searchStart = encodedInfo.indexOf((char) 8, searchStart)) > -1);
            // One fewer than argCount because the last type key is the return type, so a name
            // followed by a single type gives zero parameters.
            Class[] argTypes = new Class[argCount - 1];
            Class returnType = null;
            Method fd = null;
            nameStart = fieldTypeEnd + 1;
            // Every entry is stored in returnType as it is parsed, so when the loop ends
            // returnType holds the last one, while only the earlier entries go into argTypes.
            for (int i = 0; i < argCount; i++) {
                fieldTypeEnd = encodedInfo.indexOf((char) 8, nameStart);
                returnType = resolveClass(Long.parseLong(encodedInfo.substring(nameStart, fieldTypeEnd), 36));
                if (i < argCount - 1) {
                    argTypes[i] = returnType;
                }
                nameStart = fieldTypeEnd + 1;
            }

            Class parentType = owner;
            // First pass: the owner and its superclasses, declared methods only, so a method
            // declared on a class is found before one declared on an interface.
            do {
                if ((fd = findMethod(parentType, name, returnType, argCount - 1, argTypes)) != null) {
                    instance = fd;
                    resolvedMembers[index] = instance;
                    return (Method) instance;
                }
                // Stops this pass at the class whose name equals this decoded text.
                if (parentType.getName().equals(NamePool.Decoder.decode(""))) {
                    break;
                }
                Class searched = parentType;
                if ((parentType = parentType.getSuperclass()) == null) {
                    parentType = resolveClass(134142822701958L);
                    // If the slot 1 fallback is the class just searched, this pass stops instead
                    // of searching it again.
                    if (parentType == searched) {
                        break;
                    }
                }
            } while (true);

            // Second pass: interfaces of each class on the same chain, covering methods declared
            // only on interfaces.
            parentType = owner;
            do {
                Method fd_;
                Class[] parentTypes;
                if ((parentTypes = parentType.getInterfaces()) != null) {
                    for (int i = 0; i < parentTypes.length; i++) {
                        if ((fd_ = findMethodInHierarchy(parentTypes[i], name, returnType, argCount - 1, argTypes)) != null) {
                            fd = fd_;
                            instance = fd;
                            resolvedMembers[index] = instance;
                            return (Method) instance;
                        }
                    }
                }

                if (parentType.getName().equals(NamePool.Decoder.decode(""))) {
                    break;
                }

                if ((parentType = parentType.getSuperclass()) == null) {
                    parentType = resolveClass(134142822701958L);
                }
            } while (true);

            // With neither pass finding a match, the exception message spells out owner, return
            // type, name and the parameter type names.
            StringBuffer sb = new StringBuffer();
            sb.append(NamePool.Decoder.decode(""));
            sb.append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < argCount - 1; i++) {
                sb.append(argTypes[i].getName());
                // The separator goes only between parameter names, not after the last one.
                if (i + 1 < argCount - 1) {
                    sb.append(NamePool.Decoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) instance;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T checks nothing at run time, so the original throwable, checked or not,
        // leaves this method unchanged; the RuntimeException return type lets callers write throw
        // rethrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }

}
