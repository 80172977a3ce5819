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

public class ExemptionChecker {

    private final Set hookSet;
    private final Set checkSet;
    private final ServerVersion version;
    private final String label;
    private Method cachedMethod;
    private static int callCount;
    /**
     * decodedStrings2 holds the encoded text that decryptString reads. decodeBuffer caches the
     * decoded result at the same index, so it must be at least as long.
     */
    private static final String[] decodedStrings2;
    private static final String[] decodeBuffer;
    /**
     * encodedStrings and decodedStrings are parallel arrays. decryptEntry reads slot i of the
     * first and caches its result at slot i of the second.
     */
    private static Object[] encodedStrings;
    private static String[] decodedStrings;

    /**
     * Returns the items a player holds. On 1.8 this is the single hand; otherwise it is the main
     * hand followed by the off-hand, always in that order.
     */
    public List<ItemStack> getHeldItems(final Player p) {
        try {
            int g = beginLookup();
            // 1.8 has no off-hand, so the older single-hand call is used.
            if (this.version == ServerVersion.VER_1_8) {
                return Collections.singletonList(p.getItemInHand());
            }

            try {
                // Arrays.asList gives a fixed-size list, so slots cannot be added or removed. The
                // order matters because hasEdibleItem may look only at the first element.
                final List<ItemStack> slots = Arrays.asList(p.getInventory().getItemInMainHand(), p.getInventory().getItemInOffHand());
                // recordLookup runs only when an AAC instance exists, and it receives
                // beginLookup's value plus one.
                if (AAC.getInstance() != null) {
                    g += 1;
                    recordLookup(g);
                }
                return slots;
            } catch (final IllegalStateException e) {
                throw lookupFault(e);
            }
        } catch (Throwable t) {
            // Any throwable, including the wrapped IllegalStateException, leaves through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Reports whether any slot holds something edible or something whose material maps to an
     * accepted value in MaterialSwitchMap.swordIds. An empty list gives false. A null element
     * fails on getType, and that failure leaves through rethrow.
     */
    public boolean hasEdibleItem(final List<ItemStack> slots) {
        try {
            int is = beginEdibleCheck();
            Iterator<ItemStack> iterator = slots.iterator();
            int state = is;
            boolean isEdible;
            while (iterator.hasNext()) {
                final ItemStack slot = iterator.next();
                IllegalStateException fault;
                check: {
                    try {
                        isEdible = slot.getType().isEdible();
                        // When the state from beginEdibleCheck is 0, the method answers from the
                        // first slot alone and never looks at the rest.
                        if (state == 0) {
                            return isEdible;
                        }
                        if (state == 0 || state == 0) {
                            return isEdible;
                        }
                    } catch (final IllegalStateException e1) {
                        try {
                            throw edibleFault(e1);
                        } catch (final IllegalStateException e2) {
                            try {
                                throw edibleRetryFault(e2);
                            } catch (final IllegalStateException e3) {
                                fault = e3;
                                break check;
                            }
                        }
                    }
                    try {
                        // From here on state is nonzero, so the state checks later in this
                        // iteration never return early.
                        if (isEdible) {
                            return true;
                        }
                    } catch (final IllegalStateException e1) {
                        fault = e1;
                        break check;
                    }
                    // On 1.8 the table value is read before the loop. On later versions
                    // lookupPending makes the loop read it instead.
                    int switchValue = 0;
                    int lookupPending;
                    try {
                        if (this.version != ServerVersion.VER_1_8) {
                            lookupPending = 1;
                        } else {
                            switchValue = MaterialSwitchMap.swordIds[slot.getType().ordinal()];
                            lookupPending = 0;
                        }
                    } catch (final IllegalStateException e1) {
                        throw materialFault(e1);
                    }
                    classify: while (true) {
                        IllegalStateException stepFault;
                        step: {
                            if (lookupPending != 0) {
                                try {
                                    switchValue = MaterialSwitchMap.swordIds[slot.getType().ordinal()];
                                    if (state == 0) {
                                        lookupPending = 0;
                                        continue;
                                    }
                                } catch (final IllegalStateException e2) {
                                    stepFault = e2;
                                    break step;
                                }
                                try {
                                    try {
                                        if (state == 0 || state == 0) {
                                            return (switchValue & 1) != 0;
                                        }
                                    } catch (final IllegalStateException e2) {
                                        throw flagFault(e2);
                                    }
                                    // On later versions only table values 6 and 7 count as a
                                    // match. Any other value moves on to the next slot.
                                    switch (switchValue) {
                                        case 6:
                                        case 7:
                                            break;
                                        default:
                                            break classify;
                                    }
                                } catch (final IllegalStateException e2) {
                                    throw switchFault(e2);
                                }
                                switchValue = 1;
                                return (switchValue & 1) != 0;
                            }
                            try {
                                if (state == 0 || state == 0) {
                                    return (switchValue & 1) != 0;
                                }
                                // On 1.8, table values 1 through 6 count as a match. So 7 matches
                                // only on later versions, and 1 to 5 match only on 1.8.
                                switch (switchValue) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        switchValue = 1;
                                        return (switchValue & 1) != 0;
                                    default:
                                        break;
                                }
                            } catch (final IllegalStateException e2) {
                                throw solidFault(e2);
                            }
                            try {
                                // With state nonzero, this break leaves the classify loop, and the
                                // outer loop goes on to the next slot.
                                if (state != 0) {
                                    break;
                                }
                                lookupPending = 1;
                                continue;
                            } catch (final IllegalStateException e2) {
                                stepFault = e2;
                            }
                        }
                        throw loopFault(stepFault);
                    }
                    if (state == 0) {
                        break;
                    }
                    continue;
                }
                throw breakFault(fault);
            }

            // Reached when no slot matched or when the list was empty.
            isEdible = false;
            return isEdible;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * This writes the static callCount, so the value is shared by every instance, and getState
     * reads the same field.
     */
    public static void setState(final int state) {
        ExemptionChecker.callCount = state;
    }

    public static int getState() {
        return ExemptionChecker.callCount;
    }

    /**
     * Returns 106 when beginVersionCheck yields 0, and 0 otherwise.
     */
    public static int getVersionId() {
        try {
            int is = beginVersionCheck();
            try {
                return (is != 0) ? 0 : 106;
            } catch (final IllegalStateException e) {
                throw versionFault(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception identity(final Exception e) {
        return e;
    }

    // Decodes the encrypted string at the given index once and caches the interned result.
    private static String decryptString(final int encodedIndex, final int key) {
        final int index = (encodedIndex ^ 0xFFFFE2D4) & 0xFFFF;
        if (ExemptionChecker.decodeBuffer[index] == null) {
            final char[] chars = decodedStrings2[index].toCharArray();
            int secondKey;
            switch (chars[0] & 0xFF) {
                case 0: {
                    secondKey = 93;
                    break;
                }
                case 1: {
                    secondKey = 158;
                    break;
                }
                case 2: {
                    secondKey = 78;
                    break;
                }
                case 3: {
                    secondKey = 175;
                    break;
                }
                case 4: {
                    secondKey = 6;
                    break;
                }
                case 5: {
                    secondKey = 64;
                    break;
                }
                case 6: {
                    secondKey = 205;
                    break;
                }
                case 7: {
                    secondKey = 3;
                    break;
                }
                case 8: {
                    secondKey = 226;
                    break;
                }
                case 9: {
                    secondKey = 20;
                    break;
                }
                case 10: {
                    secondKey = 151;
                    break;
                }
                case 11: {
                    secondKey = 15;
                    break;
                }
                case 12: {
                    secondKey = 100;
                    break;
                }
                case 13: {
                    secondKey = 215;
                    break;
                }
                case 14: {
                    secondKey = 59;
                    break;
                }
                case 15: {
                    secondKey = 213;
                    break;
                }
                case 16: {
                    secondKey = 132;
                    break;
                }
                case 17: {
                    secondKey = 117;
                    break;
                }
                case 18: {
                    secondKey = 229;
                    break;
                }
                case 19: {
                    secondKey = 249;
                    break;
                }
                case 20: {
                    secondKey = 127;
                    break;
                }
                case 21: {
                    secondKey = 95;
                    break;
                }
                case 22: {
                    secondKey = 241;
                    break;
                }
                case 23: {
                    secondKey = 110;
                    break;
                }
                case 24: {
                    secondKey = 221;
                    break;
                }
                case 25: {
                    secondKey = 5;
                    break;
                }
                case 26: {
                    secondKey = 222;
                    break;
                }
                case 27: {
                    secondKey = 35;
                    break;
                }
                case 28: {
                    secondKey = 31;
                    break;
                }
                case 29: {
                    secondKey = 227;
                    break;
                }
                case 30: {
                    secondKey = 56;
                    break;
                }
                case 31: {
                    secondKey = 68;
                    break;
                }
                case 32: {
                    secondKey = 183;
                    break;
                }
                case 33: {
                    secondKey = 96;
                    break;
                }
                case 34: {
                    secondKey = 44;
                    break;
                }
                case 35: {
                    secondKey = 111;
                    break;
                }
                case 36: {
                    secondKey = 170;
                    break;
                }
                case 37: {
                    secondKey = 97;
                    break;
                }
                case 38: {
                    secondKey = 194;
                    break;
                }
                case 39: {
                    secondKey = 48;
                    break;
                }
                case 40: {
                    secondKey = 251;
                    break;
                }
                case 41: {
                    secondKey = 242;
                    break;
                }
                case 42: {
                    secondKey = 167;
                    break;
                }
                case 43: {
                    secondKey = 244;
                    break;
                }
                case 44: {
                    secondKey = 190;
                    break;
                }
                case 45: {
                    secondKey = 92;
                    break;
                }
                case 46: {
                    secondKey = 202;
                    break;
                }
                case 47: {
                    secondKey = 141;
                    break;
                }
                case 48: {
                    secondKey = 108;
                    break;
                }
                case 49: {
                    secondKey = 188;
                    break;
                }
                case 50: {
                    secondKey = 79;
                    break;
                }
                case 51: {
                    secondKey = 45;
                    break;
                }
                case 52: {
                    secondKey = 14;
                    break;
                }
                case 53: {
                    secondKey = 217;
                    break;
                }
                case 54: {
                    secondKey = 223;
                    break;
                }
                case 55: {
                    secondKey = 154;
                    break;
                }
                case 56: {
                    secondKey = 133;
                    break;
                }
                case 57: {
                    secondKey = 168;
                    break;
                }
                case 58: {
                    secondKey = 113;
                    break;
                }
                case 59: {
                    secondKey = 199;
                    break;
                }
                case 60: {
                    secondKey = 49;
                    break;
                }
                case 61: {
                    secondKey = 134;
                    break;
                }
                case 62: {
                    secondKey = 116;
                    break;
                }
                case 63: {
                    secondKey = 163;
                    break;
                }
                case 64: {
                    secondKey = 91;
                    break;
                }
                case 65: {
                    secondKey = 160;
                    break;
                }
                case 66: {
                    secondKey = 192;
                    break;
                }
                case 67: {
                    secondKey = 182;
                    break;
                }
                case 68: {
                    secondKey = 85;
                    break;
                }
                case 69: {
                    secondKey = 1;
                    break;
                }
                case 70: {
                    secondKey = 156;
                    break;
                }
                case 71: {
                    secondKey = 37;
                    break;
                }
                case 72: {
                    secondKey = 209;
                    break;
                }
                case 73: {
                    secondKey = 231;
                    break;
                }
                case 74: {
                    secondKey = 179;
                    break;
                }
                case 75: {
                    secondKey = 67;
                    break;
                }
                case 76: {
                    secondKey = 198;
                    break;
                }
                case 77: {
                    secondKey = 33;
                    break;
                }
                case 78: {
                    secondKey = 130;
                    break;
                }
                case 79: {
                    secondKey = 136;
                    break;
                }
                case 80: {
                    secondKey = 13;
                    break;
                }
                case 81: {
                    secondKey = 105;
                    break;
                }
                case 82: {
                    secondKey = 77;
                    break;
                }
                case 83: {
                    secondKey = 211;
                    break;
                }
                case 84: {
                    secondKey = 41;
                    break;
                }
                case 85: {
                    secondKey = 2;
                    break;
                }
                case 86: {
                    secondKey = 125;
                    break;
                }
                case 87: {
                    secondKey = 88;
                    break;
                }
                case 88: {
                    secondKey = 62;
                    break;
                }
                case 89: {
                    secondKey = 135;
                    break;
                }
                case 90: {
                    secondKey = 254;
                    break;
                }
                case 91: {
                    secondKey = 129;
                    break;
                }
                case 92: {
                    secondKey = 201;
                    break;
                }
                case 93: {
                    secondKey = 193;
                    break;
                }
                case 94: {
                    secondKey = 25;
                    break;
                }
                case 95: {
                    secondKey = 34;
                    break;
                }
                case 96: {
                    secondKey = 180;
                    break;
                }
                case 97: {
                    secondKey = 137;
                    break;
                }
                case 98: {
                    secondKey = 60;
                    break;
                }
                case 99: {
                    secondKey = 177;
                    break;
                }
                case 100: {
                    secondKey = 107;
                    break;
                }
                case 101: {
                    secondKey = 247;
                    break;
                }
                case 102: {
                    secondKey = 150;
                    break;
                }
                case 103: {
                    secondKey = 161;
                    break;
                }
                case 104: {
                    secondKey = 112;
                    break;
                }
                case 105: {
                    secondKey = 176;
                    break;
                }
                case 106: {
                    secondKey = 250;
                    break;
                }
                case 107: {
                    secondKey = 94;
                    break;
                }
                case 108: {
                    secondKey = 174;
                    break;
                }
                case 109: {
                    secondKey = 114;
                    break;
                }
                case 110: {
                    secondKey = 42;
                    break;
                }
                case 111: {
                    secondKey = 84;
                    break;
                }
                case 112: {
                    secondKey = 0;
                    break;
                }
                case 113: {
                    secondKey = 17;
                    break;
                }
                case 114: {
                    secondKey = 109;
                    break;
                }
                case 115: {
                    secondKey = 22;
                    break;
                }
                case 116: {
                    secondKey = 157;
                    break;
                }
                case 117: {
                    secondKey = 36;
                    break;
                }
                case 118: {
                    secondKey = 73;
                    break;
                }
                case 119: {
                    secondKey = 121;
                    break;
                }
                case 120: {
                    secondKey = 253;
                    break;
                }
                case 121: {
                    secondKey = 173;
                    break;
                }
                case 122: {
                    secondKey = 212;
                    break;
                }
                case 123: {
                    secondKey = 87;
                    break;
                }
                case 124: {
                    secondKey = 238;
                    break;
                }
                case 125: {
                    secondKey = 153;
                    break;
                }
                case 126: {
                    secondKey = 152;
                    break;
                }
                case 127: {
                    secondKey = 39;
                    break;
                }
                case 128: {
                    secondKey = 208;
                    break;
                }
                case 129: {
                    secondKey = 118;
                    break;
                }
                case 130: {
                    secondKey = 172;
                    break;
                }
                case 131: {
                    secondKey = 203;
                    break;
                }
                case 132: {
                    secondKey = 122;
                    break;
                }
                case 133: {
                    secondKey = 187;
                    break;
                }
                case 134: {
                    secondKey = 83;
                    break;
                }
                case 135: {
                    secondKey = 239;
                    break;
                }
                case 136: {
                    secondKey = 245;
                    break;
                }
                case 137: {
                    secondKey = 66;
                    break;
                }
                case 138: {
                    secondKey = 178;
                    break;
                }
                case 139: {
                    secondKey = 27;
                    break;
                }
                case 140: {
                    secondKey = 139;
                    break;
                }
                case 141: {
                    secondKey = 207;
                    break;
                }
                case 142: {
                    secondKey = 120;
                    break;
                }
                case 143: {
                    secondKey = 196;
                    break;
                }
                case 144: {
                    secondKey = 102;
                    break;
                }
                case 145: {
                    secondKey = 181;
                    break;
                }
                case 146: {
                    secondKey = 123;
                    break;
                }
                case 147: {
                    secondKey = 224;
                    break;
                }
                case 148: {
                    secondKey = 72;
                    break;
                }
                case 149: {
                    secondKey = 255;
                    break;
                }
                case 150: {
                    secondKey = 128;
                    break;
                }
                case 151: {
                    secondKey = 101;
                    break;
                }
                case 152: {
                    secondKey = 191;
                    break;
                }
                case 153: {
                    secondKey = 169;
                    break;
                }
                case 154: {
                    secondKey = 237;
                    break;
                }
                case 155: {
                    secondKey = 86;
                    break;
                }
                case 156: {
                    secondKey = 115;
                    break;
                }
                case 157: {
                    secondKey = 23;
                    break;
                }
                case 158: {
                    secondKey = 248;
                    break;
                }
                case 159: {
                    secondKey = 131;
                    break;
                }
                case 160: {
                    secondKey = 74;
                    break;
                }
                case 161: {
                    secondKey = 90;
                    break;
                }
                case 162: {
                    secondKey = 51;
                    break;
                }
                case 163: {
                    secondKey = 4;
                    break;
                }
                case 164: {
                    secondKey = 210;
                    break;
                }
                case 165: {
                    secondKey = 63;
                    break;
                }
                case 166: {
                    secondKey = 55;
                    break;
                }
                case 167: {
                    secondKey = 43;
                    break;
                }
                case 168: {
                    secondKey = 189;
                    break;
                }
                case 169: {
                    secondKey = 147;
                    break;
                }
                case 170: {
                    secondKey = 10;
                    break;
                }
                case 171: {
                    secondKey = 38;
                    break;
                }
                case 172: {
                    secondKey = 216;
                    break;
                }
                case 173: {
                    secondKey = 46;
                    break;
                }
                case 174: {
                    secondKey = 21;
                    break;
                }
                case 175: {
                    secondKey = 18;
                    break;
                }
                case 176: {
                    secondKey = 171;
                    break;
                }
                case 177: {
                    secondKey = 185;
                    break;
                }
                case 178: {
                    secondKey = 146;
                    break;
                }
                case 179: {
                    secondKey = 148;
                    break;
                }
                case 180: {
                    secondKey = 98;
                    break;
                }
                case 181: {
                    secondKey = 28;
                    break;
                }
                case 182: {
                    secondKey = 138;
                    break;
                }
                case 183: {
                    secondKey = 47;
                    break;
                }
                case 184: {
                    secondKey = 186;
                    break;
                }
                case 185: {
                    secondKey = 11;
                    break;
                }
                case 186: {
                    secondKey = 214;
                    break;
                }
                case 187: {
                    secondKey = 89;
                    break;
                }
                case 188: {
                    secondKey = 236;
                    break;
                }
                case 189: {
                    secondKey = 165;
                    break;
                }
                case 190: {
                    secondKey = 54;
                    break;
                }
                case 191: {
                    secondKey = 232;
                    break;
                }
                case 192: {
                    secondKey = 104;
                    break;
                }
                case 193: {
                    secondKey = 220;
                    break;
                }
                case 194: {
                    secondKey = 103;
                    break;
                }
                case 195: {
                    secondKey = 204;
                    break;
                }
                case 196: {
                    secondKey = 166;
                    break;
                }
                case 197: {
                    secondKey = 197;
                    break;
                }
                case 198: {
                    secondKey = 24;
                    break;
                }
                case 199: {
                    secondKey = 7;
                    break;
                }
                case 200: {
                    secondKey = 124;
                    break;
                }
                case 201: {
                    secondKey = 234;
                    break;
                }
                case 202: {
                    secondKey = 126;
                    break;
                }
                case 203: {
                    secondKey = 40;
                    break;
                }
                case 204: {
                    secondKey = 75;
                    break;
                }
                case 205: {
                    secondKey = 149;
                    break;
                }
                case 206: {
                    secondKey = 162;
                    break;
                }
                case 207: {
                    secondKey = 219;
                    break;
                }
                case 208: {
                    secondKey = 195;
                    break;
                }
                case 209: {
                    secondKey = 106;
                    break;
                }
                case 210: {
                    secondKey = 230;
                    break;
                }
                case 211: {
                    secondKey = 233;
                    break;
                }
                case 212: {
                    secondKey = 246;
                    break;
                }
                case 213: {
                    secondKey = 30;
                    break;
                }
                case 214: {
                    secondKey = 206;
                    break;
                }
                case 215: {
                    secondKey = 80;
                    break;
                }
                case 216: {
                    secondKey = 57;
                    break;
                }
                case 217: {
                    secondKey = 53;
                    break;
                }
                case 218: {
                    secondKey = 58;
                    break;
                }
                case 219: {
                    secondKey = 235;
                    break;
                }
                case 220: {
                    secondKey = 71;
                    break;
                }
                case 221: {
                    secondKey = 228;
                    break;
                }
                case 222: {
                    secondKey = 99;
                    break;
                }
                case 223: {
                    secondKey = 155;
                    break;
                }
                case 224: {
                    secondKey = 218;
                    break;
                }
                case 225: {
                    secondKey = 144;
                    break;
                }
                case 226: {
                    secondKey = 159;
                    break;
                }
                case 227: {
                    secondKey = 29;
                    break;
                }
                case 228: {
                    secondKey = 52;
                    break;
                }
                case 229: {
                    secondKey = 252;
                    break;
                }
                case 230: {
                    secondKey = 145;
                    break;
                }
                case 231: {
                    secondKey = 119;
                    break;
                }
                case 232: {
                    secondKey = 50;
                    break;
                }
                case 233: {
                    secondKey = 184;
                    break;
                }
                case 234: {
                    secondKey = 70;
                    break;
                }
                case 235: {
                    secondKey = 81;
                    break;
                }
                case 236: {
                    secondKey = 12;
                    break;
                }
                case 237: {
                    secondKey = 69;
                    break;
                }
                case 238: {
                    secondKey = 200;
                    break;
                }
                case 239: {
                    secondKey = 16;
                    break;
                }
                case 240: {
                    secondKey = 76;
                    break;
                }
                case 241: {
                    secondKey = 164;
                    break;
                }
                case 242: {
                    secondKey = 143;
                    break;
                }
                case 243: {
                    secondKey = 225;
                    break;
                }
                case 244: {
                    secondKey = 19;
                    break;
                }
                case 245: {
                    secondKey = 61;
                    break;
                }
                case 246: {
                    secondKey = 9;
                    break;
                }
                case 247: {
                    secondKey = 243;
                    break;
                }
                case 248: {
                    secondKey = 140;
                    break;
                }
                // There is no lock here, so two threads may decode the same slot at once. Each of
                // them stores an equal interned string.
                case 249: {
                    secondKey = 82;
                    break;
                }
                case 250: {
                    secondKey = 8;
                    break;
                }
                case 251: {
                    secondKey = 65;
                    break;
                }
                case 252: {
                    secondKey = 32;
                    break;
                }
                case 253: {
                    secondKey = 26;
                    break;
                }
                case 254: {
                    secondKey = 142;
                    break;
                }
                default: {
                    secondKey = 240;
                    break;
                }
            }
            int i = secondKey;
            // This is the low byte of key minus secondKey, wrapped into 0..255. For a key byte of
            // 52 and a secondKey of 93 it gives 52 - 93 + 256 = 215.
            int aKey = (key & 0xFF) - i;
            if (aKey < 0) {
                aKey += 256;
            }
            // This uses the second byte of key, so bits above 15 are ignored. The same wrap keeps
            // bKey in 0..255.
            int bKey = ((key & 0xFFFF) >>> 8) - i;
            if (bKey < 0) {
                bKey += 256;
            }
            for (int j = 0; j < chars.length; ++j) {
                // Even positions use aKey and odd positions use bKey, so the two key chains
                // advance independently. Only the low eight bits of each character are changed.
                if (j % 2 == 0) {
                    chars[j] ^= aKey;
                    // The next key is the previous key rotated right by three bits within one
                    // byte, XORed with the character just produced, then cut to eight bits. For
                    // aKey 0x01 the rotation gives 0x20. Because each output character feeds its
                    // key, every position depends on all earlier positions of the same parity, so
                    // characters cannot be decoded out of order.
                    aKey = ((aKey >>> 3 | aKey << 5) ^ chars[j]) & 0xFF;
                }
                else {
                    chars[j] ^= bKey;
                    bKey = ((bKey >>> 3 | bKey << 5) ^ chars[j]) & 0xFF;
                }
            }
            // Interning makes every decode of the same text yield one shared instance.
            ExemptionChecker.decodeBuffer[index] = new String(chars).intern();
        }
        return ExemptionChecker.decodeBuffer[index];
    }

    // Decodes the encoded entry selected by the packed index and key bits, caching it, and returns its index.
    private static int decryptEntry(final long packedInfo) {
        // The top 18 bits of packedInfo select the slot in both encodedStrings and decodedStrings.
        final int index = (int)(packedInfo >>> 46);
        // A cached entry returns early, so the key bits of packedInfo are read only on the first
        // decode of an index.
        if (ExemptionChecker.decodedStrings[index] != null) {
            return index;
        }
        final Object value = ExemptionChecker.encodedStrings[index];
        int i = 0;
        // Bits 42 to 47 pick the offset that is subtracted from every key field, and the default
        // case covers 63. These six bits include the two lowest bits of the index.
        switch ((int)(packedInfo >>> 42 & 0x3FL)) {
            case 0: {
                i = 53;
                break;
            }
            case 1: {
                i = 29;
                break;
            }
            case 2: {
                i = 62;
                break;
            }
            case 3: {
                i = 42;
                break;
            }
            case 4: {
                i = 0;
                break;
            }
            case 5: {
                i = 23;
                break;
            }
            case 6: {
                i = 7;
                break;
            }
            case 7: {
                i = 19;
                break;
            }
            case 8: {
                i = 21;
                break;
            }
            case 9: {
                i = 33;
                break;
            }
            case 10: {
                i = 5;
                break;
            }
            case 11: {
                i = 11;
                break;
            }
            case 12: {
                i = 4;
                break;
            }
            case 13: {
                i = 63;
                break;
            }
            case 14: {
                i = 57;
                break;
            }
            case 15: {
                i = 54;
                break;
            }
            case 16: {
                i = 15;
                break;
            }
            case 17: {
                i = 51;
                break;
            }
            case 18: {
                i = 55;
                break;
            }
            case 19: {
                i = 31;
                break;
            }
            case 20: {
                i = 52;
                break;
            }
            case 21: {
                i = 25;
                break;
            }
            case 22: {
                i = 36;
                break;
            }
            case 23: {
                i = 12;
                break;
            }
            case 24: {
                i = 49;
                break;
            }
            case 25: {
                i = 61;
                break;
            }
            case 26: {
                i = 32;
                break;
            }
            case 27: {
                i = 27;
                break;
            }
            case 28: {
                i = 44;
                break;
            }
            case 29: {
                i = 26;
                break;
            }
            case 30: {
                i = 45;
                break;
            }
            case 31: {
                i = 40;
                break;
            }
            case 32: {
                i = 38;
                break;
            }
            case 33: {
                i = 30;
                break;
            }
            case 34: {
                i = 13;
                break;
            }
            case 35: {
                i = 17;
                break;
            }
            case 36: {
                i = 46;
                break;
            }
            case 37: {
                i = 24;
                break;
            }
            case 38: {
                i = 2;
                break;
            }
            case 39: {
                i = 28;
                break;
            }
            case 40: {
                i = 18;
                break;
            }
            case 41: {
                i = 58;
                break;
            }
            case 42: {
                i = 41;
                break;
            }
            case 43: {
                i = 59;
                break;
            }
            case 44: {
                i = 1;
                break;
            }
            case 45: {
                i = 39;
                break;
            }
            case 46: {
                i = 16;
                break;
            }
            case 47: {
                i = 48;
                break;
            }
            case 48: {
                i = 35;
                break;
            }
            case 49: {
                i = 56;
                break;
            }
            case 50: {
                i = 43;
                break;
            }
            case 51: {
                i = 20;
                break;
            }
            case 52: {
                i = 14;
                break;
            }
            case 53: {
                i = 47;
                break;
            }
            case 54: {
                i = 8;
                break;
            }
            case 55: {
                i = 10;
                break;
            }
            case 56: {
                i = 50;
                break;
            }
            case 57: {
                i = 37;
                break;
            }
            case 58: {
                i = 6;
                break;
            }
            case 59: {
                i = 22;
                break;
            }
            case 60: {
                i = 60;
                break;
            }
            case 61: {
                i = 34;
                break;
            }
            case 62: {
                i = 3;
                break;
            }
            default: {
                i = 9;
                break;
            }
        }
        final int aKey = i;
        final int[] reverseKeys = new int[6];
        for (int k = 0; k < 6; ++k) {
            // Six 7-bit fields sit in bits 0 to 41, and k = 0 reads bits 35 to 41. Each field is
            // reduced by aKey modulo 128, so a field of 10 with an aKey of 53 becomes 10 - 53 +
            // 128 = 85.
            final int key = (int)(packedInfo >>> 7 * (5 - k) & 0x7FL) - aKey;
            reverseKeys[k] = ((key < 0) ? (key + 128) : key);
        }
        // The entry must be a String, and any other type fails with ClassCastException. An empty
        // string decodes to an empty string.
        final char[] chars = ((String)value).toCharArray();
        for (int l = 0; l < chars.length; ++l) {
            final int key2 = reverseKeys[l % reverseKeys.length];
            // A zero key stops decoding and leaves this character and every later one unchanged.
            // Otherwise the six keys repeat in a cycle, so position 6 uses reverseKeys[0] again.
            if (key2 == 0) {
                break;
            }
            final char[] array = chars;
            final int n = l;
            array[n] ^= key2;
        }
        // Unlike decryptString, this result is not interned.
        ExemptionChecker.decodedStrings[index] = new String(chars);
        return index;
    }
}
