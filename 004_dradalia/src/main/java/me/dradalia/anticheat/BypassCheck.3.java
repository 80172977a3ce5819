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
 * Holds one named check's settings plus string tables shared by the whole class.
 */
public class BypassCheck {
    private final Set exemptions;
    private final MinecraftVersion serverVersion;
    private final String checkName;
    private Method entityMethod;
    private Method altLookupMethod;
    /**
     * Static, so setEnabled switches every instance at once; nothing here synchronizes access to
     * it.
     */
    private static boolean enabled;
    /**
     * Both arrays are indexed by the same slot. A null entry in decryptedStrings means that slot
     * has not been decoded yet.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    /**
     * keyedStrings caches the decoded form of keyedSources at the same slot; null means not yet
     * decoded.
     */
    private static Object[] keyedSources;
    private static String[] keyedStrings;

    /**
     * Returns the stacks the player holds. On 1.8 this is a single stack. On later versions it is
     * main hand then off hand, so index 0 is always the main hand.
     */
    public List getHeldItems(Player player) {
        try {
            boolean flag = heldItemsFlag();
            // 1.8 has one hand and lacks the main-hand and off-hand accessors, so the single-hand
            // getter is the only source there.
            if (serverVersion == MinecraftVersion.VER_1_8) {
                return Collections.singletonList(player.getItemInHand());
            }
            List list;
            try {
                // Arrays.asList gives a fixed-size list; callers cannot add or remove entries.
                list = Arrays.asList(new ItemStack[]{player.getInventory().getItemInMainHand(),
                        player.getInventory().getItemInOffHand()});
                // Both exits return the same two-element list. They differ only in whether the
                // flag is written first.
                if (AAC.getInstance() != null) {
                    return list;
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException here is converted through the two helpers and rethrown;
                // no partial list is returned.
                try {
                    throw heldItemsError(e);
                } catch (IllegalStateException inner) {
                    throw heldItemsRethrowError(inner);
                }
            }
            // Reached only when AAC.getInstance() is null. It writes back the inverse of the flag
            // read at entry.
            applyHeldItemsFlag(!flag);
            return list;
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Answers whether any stack in the list counts as usable. An edible stack always does;
     * otherwise a table index chosen per server version decides. An empty list gives false. Every
     * element must be a non-null ItemStack, since getType() is called on each.
     */
    public boolean containsUsableItem(List list) {
        try {
            // The flag is read once into skip, so later changes to it do not affect this call.
            boolean flag = usableItemFlag();
            Iterator iterator = list.iterator();
            boolean skip = flag;
            boolean edible;
            while (iterator.hasNext()) {
                ItemStack stack = (ItemStack) iterator.next();
                IllegalStateException failure;
                stackCheck: {
                    try {
                        // When skip is set, the first stack's edibility is the whole answer and
                        // the rest of the list is never examined.
                        edible = stack.getType().isEdible();
                        if (skip) {
                            return edible;
                        }
                        if (skip || skip) {
                            return edible;
                        }
                    } catch (IllegalStateException ex) {
                        try {
                            throw edibleTypeError(ex);
                        } catch (IllegalStateException inner) {
                            try {
                                throw edibleTypeRethrowError(inner);
                            } catch (IllegalStateException last) {
                                failure = last;
                                break stackCheck;
                            }
                        }
                    }
                    try {
                        // An edible stack ends the scan with true before any table lookup.
                        if (edible) {
                            return true;
                        }
                    } catch (IllegalStateException ex) {
                        failure = ex;
                        break stackCheck;
                    }
                    int index = 0;
                    int state;
                    try {
                        // On 1.8 the table index is fetched here and the loop starts in state 0.
                        // Later versions start in state 1 and fetch the index inside the loop.
                        if (serverVersion != MinecraftVersion.VER_1_8) {
                            state = 1;
                        } else {
                            // MaterialLookup.indexByOrdinal must have an entry for every Material
                            // ordinal, or this throws ArrayIndexOutOfBoundsException.
                            index = MaterialLookup.indexByOrdinal[stack.getType().ordinal()];
                            state = 0;
                        }
                    } catch (IllegalStateException ex) {
                        throw versionLookupError(ex);
                    }
                    // State 1 tests the index against {6, 7} and state 0 against 1 to 6. A miss in
                    // either leaves this loop and moves on to the next stack.
                    indexLoop: while (true) {
                        IllegalStateException loopFailure;
                        indexStep: {
                            if (state != 0) {
                                try {
                                    index = MaterialLookup.indexByOrdinal[stack.getType().ordinal()];
                                    // With skip set, the state 1 path hands the same index to the
                                    // state 0 switch instead.
                                    if (skip) {
                                        state = 0;
                                        continue;
                                    }
                                } catch (IllegalStateException ex) {
                                    loopFailure = ex;
                                    break indexStep;
                                }
                                try {
                                    try {
                                        if (skip || skip) {
                                            return (index & 1) != 0;
                                        }
                                    } catch (IllegalStateException ex) {
                                        throw flagCheckError(ex);
                                    }
                                    // Indices 6 and 7 go on to a true result; any other index ends
                                    // the loop for this stack.
                                    switch (index) {
                                        case 6:
                                        case 7:
                                            break;
                                        default:
                                            break indexLoop;
                                    }
                                } catch (IllegalStateException ex) {
                                    throw modernSwitchError(ex);
                                }
                                // Both 6 and 7 end here as true, because index is forced to 1 and
                                // (1 & 1) != 0.
                                index = 1;
                                return (index & 1) != 0;
                            }
                            try {
                                if (skip || skip) {
                                    return (index & 1) != 0;
                                }
                                // Indices 1 through 6 count as usable in state 0; 0 and anything
                                // above 6 do not.
                                switch (index) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        // Forcing index to 1 makes the result true whichever case
                                        // matched.
                                        index = 1;
                                        return (index & 1) != 0;
                                    default:
                                        break;
                                }
                            } catch (IllegalStateException ex) {
                                throw legacySwitchError(ex);
                            }
                            try {
                                // Without skip, a miss in state 0 leaves the loop. With it,
                                // control goes back to state 1.
                                if (!skip) {
                                    break;
                                }
                                state = 1;
                                continue;
                            } catch (IllegalStateException ex) {
                                loopFailure = ex;
                            }
                        }
                        throw indexLoopError(loopFailure);
                    }
                    // After a miss the scan moves to the next stack unless skip is set.
                    if (skip) {
                        break;
                    }
                    continue;
                }
                // Reached only after a failure caught above; it is wrapped and the scan stops.
                throw stackError(failure);
            }
            // No stack matched, or the list was empty.
            edible = false;
            return edible;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String getCheckName() {
        return checkName;
    }

    public static void setEnabled(boolean enabled) {
        BypassCheck.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the inverse of statusFlag(): true exactly when that flag is false.
     */
    public static boolean isStatusClear() {
        try {
            boolean flag = statusFlag();
            try {
                if (!flag) {
                    return true;
                }
                return false;
            } catch (IllegalStateException e) {
                throw statusError(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    // Decrypts and caches an entry of the encrypted string table
    private static String decryptString(int id, int key) {
        // Only the low 16 bits of id, XORed with 0xf93e, select the slot; for example id
        // 0xfffff93f gives slot 1. The slot must be below the table length.
        int slot = (id ^ 0xfffff93e) & 0xffff;
        // Decoding happens once per slot. Later calls return the cached string and ignore key, so
        // the key passed on the first call decides the text.
        if (decryptedStrings[slot] == null) {
            // An empty entry throws here, since chars[0] is read before anything else.
            char[] chars = encryptedStrings[slot].toCharArray();
            int seed;
            // The seed is picked by the low byte of the still-encoded first character, which is
            // then decoded along with the rest. A byte of 255 takes the default.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 49;
                    break;
                case 1:
                    seed = 226;
                    break;
                case 2:
                    seed = 233;
                    break;
                case 3:
                    seed = 253;
                    break;
                case 4:
                    seed = 163;
                    break;
                case 5:
                    seed = 21;
                    break;
                case 6:
                    seed = 209;
                    break;
                case 7:
                    seed = 43;
                    break;
                case 8:
                    seed = 144;
                    break;
                case 9:
                    seed = 102;
                    break;
                case 10:
                    seed = 85;
                    break;
                case 11:
                    seed = 110;
                    break;
                case 12:
                    seed = 52;
                    break;
                case 13:
                    seed = 150;
                    break;
                case 14:
                    seed = 141;
                    break;
                case 15:
                    seed = 245;
                    break;
                case 16:
                    seed = 225;
                    break;
                case 17:
                    seed = 36;
                    break;
                case 18:
                    seed = 221;
                    break;
                case 19:
                    seed = 149;
                    break;
                case 20:
                    seed = 123;
                    break;
                case 21:
                    seed = 46;
                    break;
                case 22:
                    seed = 242;
                    break;
                case 23:
                    seed = 116;
                    break;
                case 24:
                    seed = 75;
                    break;
                case 25:
                    seed = 117;
                    break;
                case 26:
                    seed = 168;
                    break;
                case 27:
                    seed = 99;
                    break;
                case 28:
                    seed = 170;
                    break;
                case 29:
                    seed = 115;
                    break;
                case 30:
                    seed = 135;
                    break;
                case 31:
                    seed = 82;
                    break;
                case 32:
                    seed = 198;
                    break;
                case 33:
                    seed = 124;
                    break;
                case 34:
                    seed = 71;
                    break;
                case 35:
                    seed = 237;
                    break;
                case 36:
                    seed = 231;
                    break;
                case 37:
                    seed = 239;
                    break;
                case 38:
                    seed = 118;
                    break;
                case 39:
                    seed = 61;
                    break;
                case 40:
                    seed = 203;
                    break;
                case 41:
                    seed = 70;
                    break;
                case 42:
                    seed = 166;
                    break;
                case 43:
                    seed = 157;
                    break;
                case 44:
                    seed = 176;
                    break;
                case 45:
                    seed = 25;
                    break;
                case 46:
                    seed = 236;
                    break;
                case 47:
                    seed = 11;
                    break;
                case 48:
                    seed = 155;
                    break;
                case 49:
                    seed = 250;
                    break;
                case 50:
                    seed = 67;
                    break;
                case 51:
                    seed = 15;
                    break;
                case 52:
                    seed = 32;
                    break;
                case 53:
                    seed = 66;
                    break;
                case 54:
                    seed = 183;
                    break;
                case 55:
                    seed = 197;
                    break;
                case 56:
                    seed = 55;
                    break;
                case 57:
                    seed = 23;
                    break;
                case 58:
                    seed = 159;
                    break;
                case 59:
                    seed = 78;
                    break;
                case 60:
                    seed = 252;
                    break;
                case 61:
                    seed = 186;
                    break;
                case 62:
                    seed = 178;
                    break;
                case 63:
                    seed = 137;
                    break;
                case 64:
                    seed = 251;
                    break;
                case 65:
                    seed = 127;
                    break;
                case 66:
                    seed = 53;
                    break;
                case 67:
                    seed = 6;
                    break;
                case 68:
                    seed = 179;
                    break;
                case 69:
                    seed = 13;
                    break;
                case 70:
                    seed = 201;
                    break;
                case 71:
                    seed = 3;
                    break;
                case 72:
                    seed = 62;
                    break;
                case 73:
                    seed = 156;
                    break;
                case 74:
                    seed = 187;
                    break;
                case 75:
                    seed = 254;
                    break;
                case 76:
                    seed = 174;
                    break;
                case 77:
                    seed = 177;
                    break;
                case 78:
                    seed = 138;
                    break;
                case 79:
                    seed = 8;
                    break;
                case 80:
                    seed = 58;
                    break;
                case 81:
                    seed = 222;
                    break;
                case 82:
                    seed = 128;
                    break;
                case 83:
                    seed = 184;
                    break;
                case 84:
                    seed = 224;
                    break;
                case 85:
                    seed = 189;
                    break;
                case 86:
                    seed = 76;
                    break;
                case 87:
                    seed = 47;
                    break;
                case 88:
                    seed = 100;
                    break;
                case 89:
                    seed = 18;
                    break;
                case 90:
                    seed = 120;
                    break;
                case 91:
                    seed = 37;
                    break;
                case 92:
                    seed = 130;
                    break;
                case 93:
                    seed = 74;
                    break;
                case 94:
                    seed = 91;
                    break;
                case 95:
                    seed = 101;
                    break;
                case 96:
                    seed = 96;
                    break;
                case 97:
                    seed = 146;
                    break;
                case 98:
                    seed = 86;
                    break;
                case 99:
                    seed = 10;
                    break;
                case 100:
                    seed = 133;
                    break;
                case 101:
                    seed = 42;
                    break;
                case 102:
                    seed = 162;
                    break;
                case 103:
                    seed = 103;
                    break;
                case 104:
                    seed = 132;
                    break;
                case 105:
                    seed = 181;
                    break;
                case 106:
                    seed = 107;
                    break;
                case 107:
                    seed = 230;
                    break;
                case 108:
                    seed = 214;
                    break;
                case 109:
                    seed = 232;
                    break;
                case 110:
                    seed = 45;
                    break;
                case 111:
                    seed = 44;
                    break;
                case 112:
                    seed = 171;
                    break;
                case 113:
                    seed = 41;
                    break;
                case 114:
                    seed = 151;
                    break;
                case 115:
                    seed = 136;
                    break;
                case 116:
                    seed = 196;
                    break;
                case 117:
                    seed = 188;
                    break;
                case 118:
                    seed = 129;
                    break;
                case 119:
                    seed = 173;
                    break;
                case 120:
                    seed = 204;
                    break;
                case 121:
                    seed = 90;
                    break;
                case 122:
                    seed = 241;
                    break;
                case 123:
                    seed = 140;
                    break;
                case 124:
                    seed = 1;
                    break;
                case 125:
                    seed = 206;
                    break;
                case 126:
                    seed = 244;
                    break;
                case 127:
                    seed = 139;
                    break;
                case 128:
                    seed = 126;
                    break;
                case 129:
                    seed = 165;
                    break;
                case 130:
                    seed = 112;
                    break;
                case 131:
                    seed = 80;
                    break;
                case 132:
                    seed = 119;
                    break;
                case 133:
                    seed = 154;
                    break;
                case 134:
                    seed = 34;
                    break;
                case 135:
                    seed = 220;
                    break;
                case 136:
                    seed = 95;
                    break;
                case 137:
                    seed = 106;
                    break;
                case 138:
                    seed = 134;
                    break;
                case 139:
                    seed = 105;
                    break;
                case 140:
                    seed = 60;
                    break;
                case 141:
                    seed = 29;
                    break;
                case 142:
                    seed = 12;
                    break;
                case 143:
                    seed = 114;
                    break;
                case 144:
                    seed = 63;
                    break;
                case 145:
                    seed = 2;
                    break;
                case 146:
                    seed = 111;
                    break;
                case 147:
                    seed = 97;
                    break;
                case 148:
                    seed = 88;
                    break;
                case 149:
                    seed = 249;
                    break;
                case 150:
                    seed = 158;
                    break;
                case 151:
                    seed = 9;
                    break;
                case 152:
                    seed = 131;
                    break;
                case 153:
                    seed = 182;
                    break;
                case 154:
                    seed = 89;
                    break;
                case 155:
                    seed = 212;
                    break;
                case 156:
                    seed = 17;
                    break;
                case 157:
                    seed = 160;
                    break;
                case 158:
                    seed = 227;
                    break;
                case 159:
                    seed = 210;
                    break;
                case 160:
                    seed = 240;
                    break;
                case 161:
                    seed = 16;
                    break;
                case 162:
                    seed = 223;
                    break;
                case 163:
                    seed = 219;
                    break;
                case 164:
                    seed = 59;
                    break;
                case 165:
                    seed = 57;
                    break;
                case 166:
                    seed = 142;
                    break;
                case 167:
                    seed = 217;
                    break;
                case 168:
                    seed = 167;
                    break;
                case 169:
                    seed = 81;
                    break;
                case 170:
                    seed = 84;
                    break;
                case 171:
                    seed = 31;
                    break;
                case 172:
                    seed = 51;
                    break;
                case 173:
                    seed = 113;
                    break;
                case 174:
                    seed = 202;
                    break;
                case 175:
                    seed = 152;
                    break;
                case 176:
                    seed = 161;
                    break;
                case 177:
                    seed = 191;
                    break;
                case 178:
                    seed = 211;
                    break;
                case 179:
                    seed = 143;
                    break;
                case 180:
                    seed = 153;
                    break;
                case 181:
                    seed = 195;
                    break;
                case 182:
                    seed = 5;
                    break;
                case 183:
                    seed = 4;
                    break;
                case 184:
                    seed = 207;
                    break;
                case 185:
                    seed = 22;
                    break;
                case 186:
                    seed = 27;
                    break;
                case 187:
                    seed = 246;
                    break;
                case 188:
                    seed = 255;
                    break;
                case 189:
                    seed = 229;
                    break;
                case 190:
                    seed = 194;
                    break;
                case 191:
                    seed = 48;
                    break;
                case 192:
                    seed = 213;
                    break;
                case 193:
                    seed = 190;
                    break;
                case 194:
                    seed = 87;
                    break;
                case 195:
                    seed = 148;
                    break;
                case 196:
                    seed = 169;
                    break;
                case 197:
                    seed = 216;
                    break;
                case 198:
                    seed = 247;
                    break;
                case 199:
                    seed = 98;
                    break;
                case 200:
                    seed = 175;
                    break;
                case 201:
                    seed = 193;
                    break;
                case 202:
                    seed = 235;
                    break;
                case 203:
                    seed = 7;
                    break;
                case 204:
                    seed = 33;
                    break;
                case 205:
                    seed = 192;
                    break;
                case 206:
                    seed = 185;
                    break;
                case 207:
                    seed = 104;
                    break;
                case 208:
                    seed = 68;
                    break;
                case 209:
                    seed = 35;
                    break;
                case 210:
                    seed = 205;
                    break;
                case 211:
                    seed = 30;
                    break;
                case 212:
                    seed = 14;
                    break;
                case 213:
                    seed = 147;
                    break;
                case 214:
                    seed = 122;
                    break;
                case 215:
                    seed = 28;
                    break;
                case 216:
                    seed = 72;
                    break;
                case 217:
                    seed = 172;
                    break;
                case 218:
                    seed = 125;
                    break;
                case 219:
                    seed = 69;
                    break;
                case 220:
                    seed = 83;
                    break;
                case 221:
                    seed = 73;
                    break;
                case 222:
                    seed = 199;
                    break;
                case 223:
                    seed = 79;
                    break;
                case 224:
                    seed = 218;
                    break;
                case 225:
                    seed = 243;
                    break;
                case 226:
                    seed = 77;
                    break;
                case 227:
                    seed = 50;
                    break;
                case 228:
                    seed = 65;
                    break;
                case 229:
                    seed = 200;
                    break;
                case 230:
                    seed = 215;
                    break;
                case 231:
                    seed = 94;
                    break;
                case 232:
                    seed = 228;
                    break;
                case 233:
                    seed = 234;
                    break;
                case 234:
                    seed = 39;
                    break;
                case 235:
                    seed = 20;
                    break;
                case 236:
                    seed = 248;
                    break;
                case 237:
                    seed = 54;
                    break;
                case 238:
                    seed = 56;
                    break;
                case 239:
                    seed = 0;
                    break;
                case 240:
                    seed = 64;
                    break;
                case 241:
                    seed = 121;
                    break;
                case 242:
                    seed = 93;
                    break;
                case 243:
                    seed = 109;
                    break;
                case 244:
                    seed = 19;
                    break;
                case 245:
                    seed = 40;
                    break;
                case 246:
                    seed = 92;
                    break;
                case 247:
                    seed = 238;
                    break;
                case 248:
                    seed = 26;
                    break;
                case 249:
                    seed = 164;
                    break;
                case 250:
                    seed = 38;
                    break;
                case 251:
                    seed = 145;
                    break;
                case 252:
                    seed = 180;
                    break;
                case 253:
                    seed = 108;
                    break;
                case 254:
                    seed = 24;
                    break;
                default:
                    seed = 208;
                    break;
            }
            int base = seed;
            // Each key byte is reduced by the seed modulo 256. With key 0x1234 and seed 49, low =
            // 0x34 - 49 = 3 and high = 0x12 - 49 + 256 = 225. Only the low 16 bits of key are
            // used.
            int low = (key & 0xff) - base;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 0xffff) >>> 8) - base;
            if (high < 0) {
                high += 256;
            }
            // Even positions use the low key byte, odd positions the high one
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char ch = chars[at];
                if (parity == 0) {
                    // low is below 256, so only the low byte of each character changes.
                    chars[at] = (char) (ch ^ low);
                    // The next key byte is the current one rotated right by 3 within 8 bits, XORed
                    // with the character just decoded, so each step depends on the previous output
                    // and the steps must run in order. With low = 3 the rotation gives 96.
                    low = ((low >>> 3 | low << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The result is interned, so equal texts decoded into different slots share one
            // instance.
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Decodes the keyed string selected by the top bits of the key and returns its slot
    private static int decodeKeyed(long key) {
        // The unsigned shift keeps the slot non-negative: it is the top 18 bits, 0 to 262143. A
        // slot already decoded returns at once, whatever the rest of the key holds.
        int slot = (int) (key >>> 46);
        if (keyedStrings[slot] != null) {
            return slot;
        }
        Object encoded = keyedSources[slot];
        int start = 0;
        int seed;
        // Bits 42 to 47 pick the seed, overlapping the two lowest slot bits. A value of 63 takes
        // the default.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                seed = 45;
                break;
            case 1:
                seed = 39;
                break;
            case 2:
                seed = 54;
                break;
            case 3:
                seed = 50;
                break;
            case 4:
                seed = 62;
                break;
            case 5:
                seed = 30;
                break;
            case 6:
                seed = 31;
                break;
            case 7:
                seed = 24;
                break;
            case 8:
                seed = 35;
                break;
            case 9:
                seed = 23;
                break;
            case 10:
                seed = 11;
                break;
            case 11:
                seed = 19;
                break;
            case 12:
                seed = 49;
                break;
            case 13:
                seed = 2;
                break;
            case 14:
                seed = 12;
                break;
            case 15:
                seed = 43;
                break;
            case 16:
                seed = 16;
                break;
            case 17:
                seed = 63;
                break;
            case 18:
                seed = 44;
                break;
            case 19:
                seed = 15;
                break;
            case 20:
                seed = 38;
                break;
            case 21:
                seed = 28;
                break;
            case 22:
                seed = 22;
                break;
            case 23:
                seed = 1;
                break;
            case 24:
                seed = 52;
                break;
            case 25:
                seed = 58;
                break;
            case 26:
                seed = 0;
                break;
            case 27:
                seed = 13;
                break;
            case 28:
                seed = 10;
                break;
            case 29:
                seed = 20;
                break;
            case 30:
                seed = 27;
                break;
            case 31:
                seed = 36;
                break;
            case 32:
                seed = 9;
                break;
            case 33:
                seed = 41;
                break;
            case 34:
                seed = 56;
                break;
            case 35:
                seed = 37;
                break;
            case 36:
                seed = 59;
                break;
            case 37:
                seed = 32;
                break;
            case 38:
                seed = 60;
                break;
            case 39:
                seed = 14;
                break;
            case 40:
                seed = 34;
                break;
            case 41:
                seed = 46;
                break;
            case 42:
                seed = 47;
                break;
            case 43:
                seed = 6;
                break;
            case 44:
                seed = 8;
                break;
            case 45:
                seed = 5;
                break;
            case 46:
                seed = 26;
                break;
            case 47:
                seed = 21;
                break;
            case 48:
                seed = 29;
                break;
            case 49:
                seed = 25;
                break;
            case 50:
                seed = 33;
                break;
            case 51:
                seed = 51;
                break;
            case 52:
                seed = 61;
                break;
            case 53:
                seed = 3;
                break;
            case 54:
                seed = 17;
                break;
            case 55:
                seed = 57;
                break;
            case 56:
                seed = 48;
                break;
            case 57:
                seed = 53;
                break;
            case 58:
                seed = 55;
                break;
            case 59:
                seed = 42;
                break;
            case 60:
                seed = 7;
                break;
            case 61:
                seed = 4;
                break;
            case 62:
                seed = 40;
                break;
            default:
                seed = 18;
                break;
        }
        int base = seed;
        int[] parts = new int[6];
        // Six 7-bit key parts, each shifted down by the seed
        for (int pos = 0; pos < 6; pos++) {
            // Part 0 comes from bits 35 to 41 and part 5 from bits 0 to 6. Each is reduced by the
            // seed modulo 128: with seed 45, a field of 50 gives 5 and a field of 10 gives 93.
            int part = (int) (key >>> 7 * (5 - pos) & 0x7fL) - base;
            if (part < 0) {
                part += 128;
            }
            parts[pos] = part;
        }
        // keyedSources[slot] must hold a String, or this cast throws ClassCastException.
        char[] chars = ((String) encoded).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            // The six parts repeat every six characters.
            int part = parts[pos % parts.length];
            // A zero part ends decoding early; that character and every later one keep their
            // stored values.
            if (part == 0) {
                break;
            }
            // Parts are below 128, so only the low 7 bits of each character change.
            chars[pos] ^= part;
        }
        // Unlike decryptString, the result is not interned. The slot is returned, so callers read
        // the text from keyedStrings.
        keyedStrings[slot] = new String(chars);
        return slot;
    }
}
