package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Answers per-player item questions according to the server version. Also holds static decode
 * tables shared by every instance.
 */
public class ExemptionChecker {
    private final Set materials;

    private final Set fullBlocks;

    // Server version
    private final MinecraftVersion serverVersion;

    private final String label;

    private Method entityMethod;

    /**
     * Static, so setSharedKey affects every ExemptionChecker.
     */
    private static String cachedName;

    /**
     * Entries are decoded lazily, and a null decryptedCache slot means that entry has not been
     * decoded yet.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;

    /**
     * cachedArgs holds the stored forms and cachedNames the decoded ones. A null cachedNames slot
     * means that entry is not decoded.
     */
    private static Object[] cachedArgs;
    private static String[] cachedNames;

    public List getHeldItems(Player player) {
        try {
            startGetHeldItems();
            // 1.8 has a single hand, so the list always has exactly one element there.
            if (serverVersion == MinecraftVersion.VER_1_8) {
                return Collections.singletonList(player.getItemInHand());
            }
            try {
                // Main hand comes before off hand. Callers that index the list depend on this
                // order.
                List list = Arrays.asList(new ItemStack[]{player.getInventory().getItemInMainHand(),
                        player.getInventory().getItemInOffHand()});
                // checkSharedKey runs only while no AAC instance is set. The list is still
                // returned afterwards.
                if (AAC.getInstance() == null) {
                    checkSharedKey(lookupString(5288, 1770));
                }
                return list;
            } catch (IllegalStateException e) {
                // The wrapped exception is thrown inside the outer try, so it also passes through
                // rethrow.
                throw wrapHeldItems(e);
            }
        } catch (Throwable $t1) {
            // Every Throwable, including the wrapped ones above, leaves the method through
            // rethrow.
            throw rethrow($t1);
        }
    }

    /**
     * Returns true as soon as any item is edible according to Material.isEdible or the
     * version-specific switch code. An empty list returns false. A null element throws
     * NullPointerException at getType, which goes through rethrow.
     */
    public boolean containsEdible(List items) {
        try {
            String flowKey = startContainsEdible();
            Iterator iter = items.iterator();
            String _stackTag4 = flowKey;
            boolean isEdible;
            while (iter.hasNext()) {
                ItemStack item = (ItemStack) iter.next();
                IllegalStateException failure;
                itemCheck: {
                    try {
                        isEdible = item.getType().isEdible();
                        // When startContainsEdible returns null, only the first item's isEdible
                        // value is returned.
                        if (_stackTag4 == null) {
                            return isEdible;
                        }
                        if (_stackTag4 == null || _stackTag4 == null) {
                            return isEdible;
                        }
                    } catch (IllegalStateException _ex) {
                        try {
                            throw wrapEdibleStart(_ex);
                        } catch (IllegalStateException _ex2) {
                            try {
                                throw wrapEdibleFallback(_ex2);
                            } catch (IllegalStateException _ex3) {
                                failure = _ex3;
                                break itemCheck;
                            }
                        }
                    }
                    try {
                        // An item already edible by Material.isEdible skips the switch-code
                        // lookup.
                        if (isEdible) {
                            return true;
                        }
                    } catch (IllegalStateException _ex) {
                        failure = _ex;
                        break itemCheck;
                    }
                    int _n_pos = 0;
                    int _y_pos;
                    try {
                        // Other versions take the _y_pos 1 branch, which reads the code inside the
                        // loop and tests it against 6 and 7.
                        if (serverVersion != MinecraftVersion.VER_1_8) {
                            _y_pos = 1;
                        } else {
                            // On 1.8 the switch code is read once before the loop, and _y_pos 0
                            // sends the loop to the 1..6 case set.
                            _n_pos = MaterialSwitchMap.values[item.getType().ordinal()];
                            _y_pos = 0;
                        }
                    } catch (IllegalStateException _ex) {
                        throw wrapMaterialLookup(_ex);
                    }
                    scan: while (true) {
                        IllegalStateException loopFailure;
                        handler: {
                            if (_y_pos != 0) {
                                try {
                                    // MaterialSwitchMap.values must have an entry for every
                                    // Material ordinal. A shorter table throws
                                    // ArrayIndexOutOfBoundsException, and the outer catch passes
                                    // that through rethrow.
                                    _n_pos = MaterialSwitchMap.values[item.getType().ordinal()];
                                    if (_stackTag4 == null) {
                                        _y_pos = 0;
                                        continue;
                                    }
                                } catch (IllegalStateException _ex) {
                                    loopFailure = _ex;
                                    break handler;
                                }
                                try {
                                    try {
                                        if (_stackTag4 == null || _stackTag4 == null) {
                                            return (_n_pos & 1) != 0;
                                        }
                                    } catch (IllegalStateException _ex) {
                                        throw wrapFallbackCheck(_ex);
                                    }
                                    // Codes 6 and 7 fall out of the switch and return true. Any
                                    // other code leaves the scan, and the next item is tried.
                                    switch (_n_pos) {
                                        case 6:
                                        case 7:
                                            break;
                                        default:
                                            break scan;
                                    }
                                } catch (IllegalStateException _ex) {
                                    throw wrapSwitchCheck(_ex);
                                }
                                _n_pos = 1;
                                return (_n_pos & 1) != 0;
                            }
                            try {
                                if (_stackTag4 == null || _stackTag4 == null) {
                                    return (_n_pos & 1) != 0;
                                }
                                // On 1.8, codes 1 through 6 count as edible.
                                switch (_n_pos) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        _n_pos = 1;
                                        return (_n_pos & 1) != 0;
                                    default:
                                        break;
                                }
                            } catch (IllegalStateException _ex) {
                                throw wrapSwitchCases(_ex);
                            }
                            try {
                                // With a non-null flow key, a code outside 1..6 leaves the scan so
                                // the next item is checked.
                                if (_stackTag4 != null) {
                                    break;
                                }
                                _y_pos = 1;
                                continue;
                            } catch (IllegalStateException _ex) {
                                loopFailure = _ex;
                            }
                        }
                        throw wrapLoopExit(loopFailure);
                    }
                    // A non-null flow key moves on to the next item. A null key leaves the item
                    // loop and returns false.
                    if (_stackTag4 == null) {
                        break;
                    }
                    continue;
                }
                // Reached only when both exception wrappers themselves threw. The failure they
                // produced is wrapped again here.
                throw wrapOuterBreak(failure);
            }
            isEdible = false;
            return isEdible;
        } catch (Throwable $t1) {
            throw rethrow($t1);
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * Overwrites the single static value for all instances. null is stored as given.
     */
    public static void setSharedKey(String key) {
        cachedName = key;
    }

    public static String getSharedKey() {
        return cachedName;
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception passThrough(Exception _ex) {
        return _ex;
    }

    // Decodes an entry of the string table once and caches the interned result.
    private static String decodeString(int embeddedKey, int maskedLow) {
        // The table index is the key XOR 0x14a3, kept to 16 bits. encryptedStrings and
        // decryptedCache must be parallel arrays covering every index produced here.
        int _k = (embeddedKey ^ 0x14a3) & 0xffff;
        if (decryptedCache[_k] == null) {
            char[] encrypted = encryptedStrings[_k].toCharArray();
            int i;
            // The base is chosen from the low byte of the first stored character before anything
            // is decoded. That is why the first character is read while it is still encoded.
            switch (encrypted[0] & 0xff) {
                case 0: i = 159; break;
                case 1: i = 40; break;
                case 2: i = 231; break;
                case 3: i = 117; break;
                case 4: i = 162; break;
                case 5: i = 8; break;
                case 6: i = 150; break;
                case 7: i = 146; break;
                case 8: i = 85; break;
                case 9: i = 13; break;
                case 10: i = 27; break;
                case 11: i = 128; break;
                case 12: i = 130; break;
                case 13: i = 243; break;
                case 14: i = 237; break;
                case 15: i = 200; break;
                case 16: i = 227; break;
                case 17: i = 71; break;
                case 18: i = 76; break;
                case 19: i = 197; break;
                case 20: i = 135; break;
                case 21: i = 182; break;
                case 22: i = 44; break;
                case 23: i = 246; break;
                case 24: i = 38; break;
                case 25: i = 141; break;
                case 26: i = 116; break;
                case 27: i = 156; break;
                case 28: i = 193; break;
                case 29: i = 121; break;
                case 30: i = 149; break;
                case 31: i = 73; break;
                case 32: i = 70; break;
                case 33: i = 240; break;
                case 34: i = 153; break;
                case 35: i = 90; break;
                case 36: i = 36; break;
                case 37: i = 190; break;
                case 38: i = 168; break;
                case 39: i = 217; break;
                case 40: i = 247; break;
                case 41: i = 133; break;
                case 42: i = 189; break;
                case 43: i = 58; break;
                case 44: i = 216; break;
                case 45: i = 161; break;
                case 46: i = 126; break;
                case 47: i = 61; break;
                case 48: i = 49; break;
                case 49: i = 140; break;
                case 50: i = 114; break;
                case 51: i = 208; break;
                case 52: i = 21; break;
                case 53: i = 239; break;
                case 54: i = 228; break;
                case 55: i = 55; break;
                case 56: i = 242; break;
                case 57: i = 14; break;
                case 58: i = 253; break;
                case 59: i = 143; break;
                case 60: i = 56; break;
                case 61: i = 132; break;
                case 62: i = 164; break;
                case 63: i = 80; break;
                case 64: i = 32; break;
                case 65: i = 64; break;
                case 66: i = 171; break;
                case 67: i = 120; break;
                case 68: i = 202; break;
                case 69: i = 199; break;
                case 70: i = 62; break;
                case 71: i = 183; break;
                case 72: i = 10; break;
                case 73: i = 157; break;
                case 74: i = 101; break;
                case 75: i = 63; break;
                case 76: i = 232; break;
                case 77: i = 213; break;
                case 78: i = 251; break;
                case 79: i = 74; break;
                case 80: i = 186; break;
                case 81: i = 18; break;
                case 82: i = 207; break;
                case 83: i = 241; break;
                case 84: i = 154; break;
                case 85: i = 176; break;
                case 86: i = 60; break;
                case 87: i = 67; break;
                case 88: i = 226; break;
                case 89: i = 15; break;
                case 90: i = 31; break;
                case 91: i = 206; break;
                case 92: i = 35; break;
                case 93: i = 102; break;
                case 94: i = 0; break;
                case 95: i = 134; break;
                case 96: i = 166; break;
                case 97: i = 91; break;
                case 98: i = 211; break;
                case 99: i = 4; break;
                case 100: i = 195; break;
                case 101: i = 163; break;
                case 102: i = 19; break;
                case 103: i = 167; break;
                case 104: i = 201; break;
                case 105: i = 103; break;
                case 106: i = 66; break;
                case 107: i = 160; break;
                case 108: i = 92; break;
                case 109: i = 25; break;
                case 110: i = 224; break;
                case 111: i = 115; break;
                case 112: i = 68; break;
                case 113: i = 122; break;
                case 114: i = 221; break;
                case 115: i = 106; break;
                case 116: i = 254; break;
                case 117: i = 184; break;
                case 118: i = 215; break;
                case 119: i = 75; break;
                case 120: i = 178; break;
                case 121: i = 209; break;
                case 122: i = 191; break;
                case 123: i = 177; break;
                case 124: i = 252; break;
                case 125: i = 255; break;
                case 126: i = 142; break;
                case 127: i = 79; break;
                case 128: i = 89; break;
                case 129: i = 119; break;
                case 130: i = 23; break;
                case 131: i = 5; break;
                case 132: i = 138; break;
                case 133: i = 229; break;
                case 134: i = 155; break;
                case 135: i = 219; break;
                case 136: i = 127; break;
                case 137: i = 24; break;
                case 138: i = 238; break;
                case 139: i = 29; break;
                case 140: i = 249; break;
                case 141: i = 144; break;
                case 142: i = 235; break;
                case 143: i = 99; break;
                case 144: i = 6; break;
                case 145: i = 233; break;
                case 146: i = 88; break;
                case 147: i = 225; break;
                case 148: i = 86; break;
                case 149: i = 185; break;
                case 150: i = 20; break;
                case 151: i = 100; break;
                case 152: i = 93; break;
                case 153: i = 94; break;
                case 154: i = 17; break;
                case 155: i = 245; break;
                case 156: i = 214; break;
                case 157: i = 131; break;
                case 158: i = 124; break;
                case 159: i = 136; break;
                case 160: i = 192; break;
                case 161: i = 52; break;
                case 162: i = 11; break;
                case 163: i = 69; break;
                case 164: i = 151; break;
                case 165: i = 42; break;
                case 166: i = 48; break;
                case 167: i = 220; break;
                case 168: i = 9; break;
                case 169: i = 108; break;
                case 170: i = 3; break;
                case 171: i = 145; break;
                case 172: i = 109; break;
                case 173: i = 188; break;
                case 174: i = 139; break;
                case 175: i = 81; break;
                case 176: i = 234; break;
                case 177: i = 28; break;
                case 178: i = 223; break;
                case 179: i = 12; break;
                case 180: i = 26; break;
                case 181: i = 165; break;
                case 182: i = 2; break;
                case 183: i = 41; break;
                case 184: i = 180; break;
                case 185: i = 118; break;
                case 186: i = 30; break;
                case 187: i = 236; break;
                case 188: i = 113; break;
                case 189: i = 84; break;
                case 190: i = 250; break;
                case 191: i = 87; break;
                case 192: i = 95; break;
                case 193: i = 123; break;
                case 194: i = 248; break;
                case 195: i = 43; break;
                case 196: i = 111; break;
                case 197: i = 104; break;
                case 198: i = 203; break;
                case 199: i = 82; break;
                case 200: i = 175; break;
                case 201: i = 65; break;
                case 202: i = 110; break;
                case 203: i = 212; break;
                case 204: i = 34; break;
                case 205: i = 98; break;
                case 206: i = 194; break;
                case 207: i = 129; break;
                case 208: i = 218; break;
                case 209: i = 57; break;
                case 210: i = 47; break;
                case 211: i = 53; break;
                case 212: i = 7; break;
                case 213: i = 172; break;
                case 214: i = 33; break;
                case 215: i = 46; break;
                case 216: i = 152; break;
                case 217: i = 83; break;
                case 218: i = 210; break;
                case 219: i = 105; break;
                case 220: i = 169; break;
                case 221: i = 198; break;
                case 222: i = 179; break;
                case 223: i = 54; break;
                case 224: i = 59; break;
                case 225: i = 137; break;
                case 226: i = 148; break;
                case 227: i = 45; break;
                case 228: i = 78; break;
                case 229: i = 97; break;
                case 230: i = 112; break;
                case 231: i = 230; break;
                case 232: i = 204; break;
                case 233: i = 205; break;
                case 234: i = 16; break;
                case 235: i = 50; break;
                case 236: i = 170; break;
                case 237: i = 37; break;
                case 238: i = 147; break;
                case 239: i = 174; break;
                case 240: i = 51; break;
                case 241: i = 96; break;
                case 242: i = 181; break;
                case 243: i = 22; break;
                case 244: i = 222; break;
                case 245: i = 39; break;
                case 246: i = 158; break;
                case 247: i = 72; break;
                case 248: i = 125; break;
                case 249: i = 173; break;
                case 250: i = 107; break;
                case 251: i = 196; break;
                case 252: i = 187; break;
                case 253: i = 77; break;
                case 254: i = 1; break;
                default: i = 244; break;
            }
            int base = i;
            // The two key bytes come from maskedLow minus the base, wrapped into 0..255. Example:
            // maskedLow 0x1234 with base 8 gives lo 0x2C and hi 0x0A. A low byte of 0x05 with base
            // 8 gives -3, which wraps to 253.
            int lo = (maskedLow & 0xff) - base;
            if (lo < 0) {
                lo += 256;
            }
            int hi = ((maskedLow & 0xffff) >>> 8) - base;
            if (hi < 0) {
                hi += 256;
            }
            for (int j = 0; j < encrypted.length; j++) {
                // Even positions are XORed with the lo chain and odd positions with the hi chain.
                // The two chains advance independently.
                int parity = j % 2;
                int slot = j;
                char ch = encrypted[slot];
                if (parity == 0) {
                    encrypted[slot] = (char) (ch ^ lo);
                    // Rotates the 8-bit key right by 3 and mixes in the character just decoded, so
                    // every character depends on all earlier ones of the same parity. Changing one
                    // table character garbles the rest of its chain. Example: lo 0x2C rotates to
                    // 0x85 before the XOR.
                    lo = ((lo >>> 3 | lo << 5) ^ encrypted[j]) & 0xff;
                } else {
                    encrypted[slot] = (char) (ch ^ hi);
                    hi = ((hi >>> 3 | hi << 5) ^ encrypted[j]) & 0xff;
                }
            }
            // Interned, so repeated lookups of the same entry return the same String instance.
            decryptedCache[_k] = new String(encrypted).intern();
        }
        return decryptedCache[_k];
    }

    // Decodes an entry of the name table once; the entry index sits in the top bits of the packed value.
    private static int prepareTable(long __r) {
        // The packed value holds the table index in bits 46 and up, a 6-bit base selector in bits
        // 42..47 and six 7-bit fields in bits 0..41. Bits 46 and 47 therefore count toward both
        // the index and the selector.
        int __k = (int) (__r >>> 46);
        // The early return keeps each entry from being XORed a second time. cachedArgs and
        // cachedNames share the same index.
        if (cachedNames[__k] != null) {
            return __k;
        }
        Object encryptedName = cachedArgs[__k];
        int unused = 0;
        int offs;
        switch ((int) (__r >>> 42 & 0x3fL)) {
            case 0: offs = 60; break;
            case 1: offs = 17; break;
            case 2: offs = 12; break;
            case 3: offs = 33; break;
            case 4: offs = 45; break;
            case 5: offs = 6; break;
            case 6: offs = 22; break;
            case 7: offs = 35; break;
            case 8: offs = 27; break;
            case 9: offs = 10; break;
            case 10: offs = 53; break;
            case 11: offs = 50; break;
            case 12: offs = 9; break;
            case 13: offs = 42; break;
            case 14: offs = 39; break;
            case 15: offs = 41; break;
            case 16: offs = 32; break;
            case 17: offs = 11; break;
            case 18: offs = 16; break;
            case 19: offs = 15; break;
            case 20: offs = 4; break;
            case 21: offs = 26; break;
            case 22: offs = 3; break;
            case 23: offs = 13; break;
            case 24: offs = 31; break;
            case 25: offs = 23; break;
            case 26: offs = 24; break;
            case 27: offs = 2; break;
            case 28: offs = 51; break;
            case 29: offs = 8; break;
            case 30: offs = 59; break;
            case 31: offs = 62; break;
            case 32: offs = 20; break;
            case 33: offs = 49; break;
            case 34: offs = 58; break;
            case 35: offs = 28; break;
            case 36: offs = 57; break;
            case 37: offs = 48; break;
            case 38: offs = 36; break;
            case 39: offs = 30; break;
            case 40: offs = 44; break;
            case 41: offs = 40; break;
            case 42: offs = 25; break;
            case 43: offs = 19; break;
            case 44: offs = 54; break;
            case 45: offs = 46; break;
            case 46: offs = 5; break;
            case 47: offs = 56; break;
            case 48: offs = 47; break;
            case 49: offs = 55; break;
            case 50: offs = 29; break;
            case 51: offs = 34; break;
            case 52: offs = 63; break;
            case 53: offs = 43; break;
            case 54: offs = 18; break;
            case 55: offs = 52; break;
            case 56: offs = 14; break;
            case 57: offs = 38; break;
            case 58: offs = 7; break;
            case 59: offs = 1; break;
            case 60: offs = 21; break;
            case 61: offs = 61; break;
            case 62: offs = 37; break;
            default: offs = 0; break;
        }
        int base = offs;
        int[] shifts = new int[6];
        for (int $i = 0; $i < 6; $i++) {
            // Field 0 is bits 35..41 and field 5 is bits 0..6. Each field minus the base is
            // wrapped into 0..127. Example: a field of 16 with base 60 gives -44, which wraps to
            // 84.
            int shift = (int) (__r >>> 7 * (5 - $i) & 0x7fL) - base;
            if (shift < 0) {
                shift += 128;
            }
            shifts[$i] = shift;
        }
        // The cachedArgs entry must be a String. Any other type throws ClassCastException here.
        char[] chars = ((String) encryptedName).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The six shifts repeat every six characters.
            int shift = shifts[i % shifts.length];
            // A zero shift ends decoding, and the remaining characters stay as stored.
            if (shift == 0) {
                break;
            }
            chars[i] ^= shift;
        }
        cachedNames[__k] = new String(chars);
        return __k;
    }
}
