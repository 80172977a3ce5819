package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Represents a value that expires.
 */
public final class ExpiringValue {

    private static final long NO_TIMEOUT = -1;

    private final Object value;
    private final ExpiryPolicy context;
    private final long timeout;
    private final TimeUnit unit;

    /**
     * Instantiates an expiring value with no context-based expiration and no timeout.
     *
     * @param value The value.
     */
    public ExpiringValue(Object value) {
        this(value, NO_TIMEOUT, null, null);
    }

    /**
     * Instantiates an expiring value with optional context-based expiration and no timeout.
     *
     * @param value   The value.
     * @param context The expiration context; null for no context-based expiry.
     */
    public ExpiringValue(Object value, ExpiryPolicy context) {
        this(value, NO_TIMEOUT, null, context);
    }

    /**
     * Instantiates an expiring value with no context-based expiration and a timeout.
     *
     * @param value   The value.
     * @param timeout The timeout.
     * @param unit    The unit of the timeout.
     */
    public ExpiringValue(Object value, long timeout, TimeUnit unit) {
        this(value, timeout, unit, null);
        if (unit == null) throw new NullPointerException();
    }

    /**
     * Instantiates an expiring value with optional context-based expiration and timeout.
     *
     * @param value   The value.
     * @param context The expiration context; null for no context-based expiry.
     * @param timeout The timeout.
     * @param unit    The unit of the timeout.
     */
    public ExpiringValue(Object value, ExpiryPolicy context, long timeout, TimeUnit unit) {
        this(value, timeout, unit, context);
        if (unit == null) throw new NullPointerException();
    }

    private ExpiringValue(Object value, long timeout, TimeUnit unit, ExpiryPolicy context) {
        this.value = value;
        this.context = context;
        this.timeout = timeout;
        this.unit = unit;
    }

    public Object getValue() {
        return value;
    }

    public ExpiryPolicy getContext() {
        return context;
    }

    public long getTimeout() {
        return timeout;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        if (ControlFlags.hashFlag()) {
            return value.hashCode();
        }
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        try {
            boolean flag = ControlFlags.equalsFlag();
            Object compared = this;
            if (flag) {
                if (this == obj) {
                    return true;
                }
                compared = obj;
            }
            if (compared == null) {
                return false;
            }
            Object candidate = (Class) invokeResolved(289015347954306L, this, emptyArgs());
            if (flag) {
                if (candidate != (Class) invokeResolved(289015347954306L, obj, emptyArgs())) {
                    return false;
                }
                candidate = obj;
            }
            // With the flag cleared the candidate is still a Class, so this cast fails
            ExpiringValue other = (ExpiringValue) candidate;
            return (this.value != null ? this.value.equals(other.value) : other.value == null)
                    && (this.context != null ? this.context == other.context : other.context == null)
                    && (this.timeout == other.timeout)
                    && (this.unit != null ? this.unit.equals(other.unit) : other.unit == null);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public String toString() {
        try {
            return new StringBuilder().append((String) invokeResolved(386496486677607L, null, wrapArgs(decodeString(-19151, 7120))))
                    .append(value).append((String) invokeResolved(386496486677607L, null, wrapArgs(decodeString(-19150, -21546))))
                    .append(context).append((String) invokeResolved(386496486677607L, null, wrapArgs(decodeString(-19149, -21825))))
                    .append(timeout).append((String) invokeResolved(386496486677607L, null, wrapArgs(decodeString(-19152, 636))))
                    .append(unit)
                    .append('}').toString();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static final String[] encodedNames;
    private static final String[] decodedStrings;
    private static Object[] resolvedRefs;
    private static String[] decodedNames;

    // Unpacks the encoded string table; each chunk is prefixed by its length
    static {
        initTables();
        String[] strings = new String[4];
        int count = 0;
        String source = StringDecoder.decode("");
        int length = source.length();
        char chunk = '\u0014';
        int key = 95;
        boolean secondSource = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 128;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 134;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunk) < length) {
                chunk = source.charAt(offset);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = StringDecoder.decode("");
            length = source.length();
            chunk = '\u000b';
            offset = -1;
            key = 214;
            secondSource = true;
        }
        encodedNames = strings;
        decodedStrings = new String[4];
    }

    private static String decodeString(int index, int seed) {
        int pos = (index ^ 0xffffb531) & 0xFFFF;
        String result = decodedStrings[pos];
        if (result == null) {
            char[] data = encodedNames[pos].toCharArray();
            int key = data[0] & 0xFF;
            int feed = 0;
            switch (key) {
                case 0: {
                    feed = 243;
                    break;
                }
                case 1: {
                    feed = 210;
                    break;
                }
                case 2: {
                    feed = 197;
                    break;
                }
                case 3: {
                    feed = 225;
                    break;
                }
                case 4: {
                    feed = 110;
                    break;
                }
                case 5: {
                    feed = 97;
                    break;
                }
                case 6: {
                    feed = 48;
                    break;
                }
                case 7: {
                    feed = 36;
                    break;
                }
                case 8: {
                    feed = 194;
                    break;
                }
                case 9: {
                    feed = 187;
                    break;
                }
                case 10: {
                    feed = 64;
                    break;
                }
                case 11: {
                    feed = 185;
                    break;
                }
                case 12: {
                    feed = 166;
                    break;
                }
                case 13: {
                    feed = 177;
                    break;
                }
                case 14: {
                    feed = 175;
                    break;
                }
                case 15: {
                    feed = 6;
                    break;
                }
                case 16: {
                    feed = 252;
                    break;
                }
                case 17: {
                    feed = 143;
                    break;
                }
                case 18: {
                    feed = 72;
                    break;
                }
                case 19: {
                    feed = 62;
                    break;
                }
                case 20: {
                    feed = 75;
                    break;
                }
                case 21: {
                    feed = 229;
                    break;
                }
                case 22: {
                    feed = 23;
                    break;
                }
                case 23: {
                    feed = 130;
                    break;
                }
                case 24: {
                    feed = 198;
                    break;
                }
                case 25: {
                    feed = 88;
                    break;
                }
                case 26: {
                    feed = 169;
                    break;
                }
                case 27: {
                    feed = 181;
                    break;
                }
                case 28: {
                    feed = 146;
                    break;
                }
                case 29: {
                    feed = 140;
                    break;
                }
                case 30: {
                    feed = 94;
                    break;
                }
                case 31: {
                    feed = 188;
                    break;
                }
                case 32: {
                    feed = 208;
                    break;
                }
                case 33: {
                    feed = 82;
                    break;
                }
                case 34: {
                    feed = 50;
                    break;
                }
                case 35: {
                    feed = 201;
                    break;
                }
                case 36: {
                    feed = 237;
                    break;
                }
                case 37: {
                    feed = 151;
                    break;
                }
                case 38: {
                    feed = 165;
                    break;
                }
                case 39: {
                    feed = 58;
                    break;
                }
                case 40: {
                    feed = 205;
                    break;
                }
                case 41: {
                    feed = 176;
                    break;
                }
                case 42: {
                    feed = 215;
                    break;
                }
                case 43: {
                    feed = 202;
                    break;
                }
                case 44: {
                    feed = 174;
                    break;
                }
                case 45: {
                    feed = 255;
                    break;
                }
                case 46: {
                    feed = 34;
                    break;
                }
                case 47: {
                    feed = 254;
                    break;
                }
                case 48: {
                    feed = 212;
                    break;
                }
                case 49: {
                    feed = 44;
                    break;
                }
                case 50: {
                    feed = 26;
                    break;
                }
                case 51: {
                    feed = 200;
                    break;
                }
                case 52: {
                    feed = 13;
                    break;
                }
                case 53: {
                    feed = 22;
                    break;
                }
                case 54: {
                    feed = 38;
                    break;
                }
                case 55: {
                    feed = 113;
                    break;
                }
                case 56: {
                    feed = 31;
                    break;
                }
                case 57: {
                    feed = 111;
                    break;
                }
                case 58: {
                    feed = 241;
                    break;
                }
                case 59: {
                    feed = 196;
                    break;
                }
                case 60: {
                    feed = 98;
                    break;
                }
                case 61: {
                    feed = 21;
                    break;
                }
                case 62: {
                    feed = 99;
                    break;
                }
                case 63: {
                    feed = 168;
                    break;
                }
                case 64: {
                    feed = 117;
                    break;
                }
                case 65: {
                    feed = 173;
                    break;
                }
                case 66: {
                    feed = 149;
                    break;
                }
                case 67: {
                    feed = 245;
                    break;
                }
                case 68: {
                    feed = 42;
                    break;
                }
                case 69: {
                    feed = 83;
                    break;
                }
                case 70: {
                    feed = 102;
                    break;
                }
                case 71: {
                    feed = 157;
                    break;
                }
                case 72: {
                    feed = 78;
                    break;
                }
                case 73: {
                    feed = 147;
                    break;
                }
                case 74: {
                    feed = 41;
                    break;
                }
                case 75: {
                    feed = 106;
                    break;
                }
                case 76: {
                    feed = 115;
                    break;
                }
                case 77: {
                    feed = 209;
                    break;
                }
                case 78: {
                    feed = 199;
                    break;
                }
                case 79: {
                    feed = 216;
                    break;
                }
                case 80: {
                    feed = 61;
                    break;
                }
                case 81: {
                    feed = 1;
                    break;
                }
                case 82: {
                    feed = 25;
                    break;
                }
                case 83: {
                    feed = 150;
                    break;
                }
                case 84: {
                    feed = 156;
                    break;
                }
                case 85: {
                    feed = 123;
                    break;
                }
                case 86: {
                    feed = 68;
                    break;
                }
                case 87: {
                    feed = 104;
                    break;
                }
                case 88: {
                    feed = 33;
                    break;
                }
                case 89: {
                    feed = 224;
                    break;
                }
                case 90: {
                    feed = 253;
                    break;
                }
                case 91: {
                    feed = 213;
                    break;
                }
                case 92: {
                    feed = 219;
                    break;
                }
                case 93: {
                    feed = 12;
                    break;
                }
                case 94: {
                    feed = 45;
                    break;
                }
                case 95: {
                    feed = 192;
                    break;
                }
                case 96: {
                    feed = 125;
                    break;
                }
                case 97: {
                    feed = 59;
                    break;
                }
                case 98: {
                    feed = 103;
                    break;
                }
                case 99: {
                    feed = 145;
                    break;
                }
                case 100: {
                    feed = 71;
                    break;
                }
                case 101: {
                    feed = 230;
                    break;
                }
                case 102: {
                    feed = 87;
                    break;
                }
                case 103: {
                    feed = 77;
                    break;
                }
                case 104: {
                    feed = 223;
                    break;
                }
                case 105: {
                    feed = 46;
                    break;
                }
                case 106: {
                    feed = 161;
                    break;
                }
                case 107: {
                    feed = 120;
                    break;
                }
                case 108: {
                    feed = 128;
                    break;
                }
                case 109: {
                    feed = 24;
                    break;
                }
                case 110: {
                    feed = 100;
                    break;
                }
                case 111: {
                    feed = 135;
                    break;
                }
                case 112: {
                    feed = 141;
                    break;
                }
                case 113: {
                    feed = 239;
                    break;
                }
                case 114: {
                    feed = 35;
                    break;
                }
                case 115: {
                    feed = 10;
                    break;
                }
                case 116: {
                    feed = 95;
                    break;
                }
                case 117: {
                    feed = 63;
                    break;
                }
                case 118: {
                    feed = 108;
                    break;
                }
                case 119: {
                    feed = 2;
                    break;
                }
                case 120: {
                    feed = 251;
                    break;
                }
                case 121: {
                    feed = 136;
                    break;
                }
                case 122: {
                    feed = 191;
                    break;
                }
                case 123: {
                    feed = 152;
                    break;
                }
                case 124: {
                    feed = 246;
                    break;
                }
                case 125: {
                    feed = 131;
                    break;
                }
                case 126: {
                    feed = 11;
                    break;
                }
                case 127: {
                    feed = 242;
                    break;
                }
                case 128: {
                    feed = 43;
                    break;
                }
                case 129: {
                    feed = 207;
                    break;
                }
                case 130: {
                    feed = 178;
                    break;
                }
                case 131: {
                    feed = 153;
                    break;
                }
                case 132: {
                    feed = 193;
                    break;
                }
                case 133: {
                    feed = 57;
                    break;
                }
                case 134: {
                    feed = 32;
                    break;
                }
                case 135: {
                    feed = 49;
                    break;
                }
                case 136: {
                    feed = 15;
                    break;
                }
                case 137: {
                    feed = 204;
                    break;
                }
                case 138: {
                    feed = 76;
                    break;
                }
                case 139: {
                    feed = 7;
                    break;
                }
                case 140: {
                    feed = 134;
                    break;
                }
                case 141: {
                    feed = 55;
                    break;
                }
                case 142: {
                    feed = 54;
                    break;
                }
                case 143: {
                    feed = 79;
                    break;
                }
                case 144: {
                    feed = 186;
                    break;
                }
                case 145: {
                    feed = 180;
                    break;
                }
                case 146: {
                    feed = 217;
                    break;
                }
                case 147: {
                    feed = 162;
                    break;
                }
                case 148: {
                    feed = 119;
                    break;
                }
                case 149: {
                    feed = 227;
                    break;
                }
                case 150: {
                    feed = 14;
                    break;
                }
                case 151: {
                    feed = 228;
                    break;
                }
                case 152: {
                    feed = 144;
                    break;
                }
                case 153: {
                    feed = 27;
                    break;
                }
                case 154: {
                    feed = 39;
                    break;
                }
                case 155: {
                    feed = 105;
                    break;
                }
                case 156: {
                    feed = 85;
                    break;
                }
                case 157: {
                    feed = 189;
                    break;
                }
                case 158: {
                    feed = 232;
                    break;
                }
                case 159: {
                    feed = 3;
                    break;
                }
                case 160: {
                    feed = 138;
                    break;
                }
                case 161: {
                    feed = 56;
                    break;
                }
                case 162: {
                    feed = 160;
                    break;
                }
                case 163: {
                    feed = 206;
                    break;
                }
                case 164: {
                    feed = 133;
                    break;
                }
                case 165: {
                    feed = 20;
                    break;
                }
                case 166: {
                    feed = 0;
                    break;
                }
                case 167: {
                    feed = 93;
                    break;
                }
                case 168: {
                    feed = 235;
                    break;
                }
                case 169: {
                    feed = 90;
                    break;
                }
                case 170: {
                    feed = 89;
                    break;
                }
                case 171: {
                    feed = 81;
                    break;
                }
                case 172: {
                    feed = 233;
                    break;
                }
                case 173: {
                    feed = 236;
                    break;
                }
                case 174: {
                    feed = 101;
                    break;
                }
                case 175: {
                    feed = 158;
                    break;
                }
                case 176: {
                    feed = 155;
                    break;
                }
                case 177: {
                    feed = 222;
                    break;
                }
                case 178: {
                    feed = 170;
                    break;
                }
                case 179: {
                    feed = 142;
                    break;
                }
                case 180: {
                    feed = 112;
                    break;
                }
                case 181: {
                    feed = 250;
                    break;
                }
                case 182: {
                    feed = 30;
                    break;
                }
                case 183: {
                    feed = 132;
                    break;
                }
                case 184: {
                    feed = 249;
                    break;
                }
                case 185: {
                    feed = 114;
                    break;
                }
                case 186: {
                    feed = 248;
                    break;
                }
                case 187: {
                    feed = 163;
                    break;
                }
                case 188: {
                    feed = 4;
                    break;
                }
                case 189: {
                    feed = 127;
                    break;
                }
                case 190: {
                    feed = 240;
                    break;
                }
                case 191: {
                    feed = 231;
                    break;
                }
                case 192: {
                    feed = 234;
                    break;
                }
                case 193: {
                    feed = 84;
                    break;
                }
                case 194: {
                    feed = 226;
                    break;
                }
                case 195: {
                    feed = 29;
                    break;
                }
                case 196: {
                    feed = 73;
                    break;
                }
                case 197: {
                    feed = 244;
                    break;
                }
                case 198: {
                    feed = 148;
                    break;
                }
                case 199: {
                    feed = 60;
                    break;
                }
                case 200: {
                    feed = 116;
                    break;
                }
                case 201: {
                    feed = 129;
                    break;
                }
                case 202: {
                    feed = 214;
                    break;
                }
                case 203: {
                    feed = 40;
                    break;
                }
                case 204: {
                    feed = 52;
                    break;
                }
                case 205: {
                    feed = 221;
                    break;
                }
                case 206: {
                    feed = 167;
                    break;
                }
                case 207: {
                    feed = 139;
                    break;
                }
                case 208: {
                    feed = 86;
                    break;
                }
                case 209: {
                    feed = 47;
                    break;
                }
                case 210: {
                    feed = 122;
                    break;
                }
                case 211: {
                    feed = 37;
                    break;
                }
                case 212: {
                    feed = 124;
                    break;
                }
                case 213: {
                    feed = 118;
                    break;
                }
                case 214: {
                    feed = 247;
                    break;
                }
                case 215: {
                    feed = 5;
                    break;
                }
                case 216: {
                    feed = 74;
                    break;
                }
                case 217: {
                    feed = 190;
                    break;
                }
                case 218: {
                    feed = 184;
                    break;
                }
                case 219: {
                    feed = 107;
                    break;
                }
                case 220: {
                    feed = 9;
                    break;
                }
                case 221: {
                    feed = 18;
                    break;
                }
                case 222: {
                    feed = 91;
                    break;
                }
                case 223: {
                    feed = 17;
                    break;
                }
                case 224: {
                    feed = 154;
                    break;
                }
                case 225: {
                    feed = 182;
                    break;
                }
                case 226: {
                    feed = 66;
                    break;
                }
                case 227: {
                    feed = 70;
                    break;
                }
                case 228: {
                    feed = 195;
                    break;
                }
                case 229: {
                    feed = 238;
                    break;
                }
                case 230: {
                    feed = 92;
                    break;
                }
                case 231: {
                    feed = 218;
                    break;
                }
                case 232: {
                    feed = 96;
                    break;
                }
                case 233: {
                    feed = 65;
                    break;
                }
                case 234: {
                    feed = 179;
                    break;
                }
                case 235: {
                    feed = 172;
                    break;
                }
                case 236: {
                    feed = 164;
                    break;
                }
                case 237: {
                    feed = 28;
                    break;
                }
                case 238: {
                    feed = 211;
                    break;
                }
                case 239: {
                    feed = 67;
                    break;
                }
                case 240: {
                    feed = 80;
                    break;
                }
                case 241: {
                    feed = 220;
                    break;
                }
                case 242: {
                    feed = 51;
                    break;
                }
                case 243: {
                    feed = 8;
                    break;
                }
                case 244: {
                    feed = 126;
                    break;
                }
                case 245: {
                    feed = 137;
                    break;
                }
                case 246: {
                    feed = 203;
                    break;
                }
                case 247: {
                    feed = 19;
                    break;
                }
                case 248: {
                    feed = 159;
                    break;
                }
                case 249: {
                    feed = 109;
                    break;
                }
                case 250: {
                    feed = 121;
                    break;
                }
                case 251: {
                    feed = 53;
                    break;
                }
                case 252: {
                    feed = 171;
                    break;
                }
                case 253: {
                    feed = 16;
                    break;
                }
                case 254: {
                    feed = 69;
                    break;
                }
                default: {
                    feed = 183;
                    break;
                }
            }
            int k0 = (seed & 0xFF) - feed;
            if (k0 < 0) {
                k0 += 256;
            }
            int k1 = ((seed & 0xFFFF) >>> 8) - feed;
            if (k1 < 0) {
                k1 += 256;
            }
            for (int k = 0; k < data.length; k += 1) {
                switch (k % 2) {
                    case 0: {
                        data[k] = (char) (data[k] ^ k0);
                        k0 = ((k0 >>> 3) | (k0 << 5)) ^ data[k];
                        k0 &= 0xFF;
                        continue;
                    }
                    default: {
                        data[k] = (char) (data[k] ^ k1);
                        k1 = ((k1 >>> 3) | (k1 << 5)) ^ data[k];
                        k1 &= 0xFF;
                        continue;
                    }
                }
            }
            decodedStrings[pos] = new String(data).intern();
            result = decodedStrings[pos];
        }
        return result;
    }

    private static int loadName(long ref) {
        final int index = (int) (ref >>> 46);
        String encodedName = decodedNames[index];
        if (encodedName != null) {
            return index;
        }
        Object src = resolvedRefs[index];
        int feed = 0;
        switch ((int) ((ref >>> 42) & 63)) {
            case 0: {
                feed = 2;
                break;
            }
            case 1: {
                feed = 56;
                break;
            }
            case 2: {
                feed = 44;
                break;
            }
            case 3: {
                feed = 33;
                break;
            }
            case 4: {
                feed = 35;
                break;
            }
            case 5: {
                feed = 25;
                break;
            }
            case 6: {
                feed = 4;
                break;
            }
            case 7: {
                feed = 21;
                break;
            }
            case 8: {
                feed = 16;
                break;
            }
            case 9: {
                feed = 13;
                break;
            }
            case 10: {
                feed = 61;
                break;
            }
            case 11: {
                feed = 42;
                break;
            }
            case 12: {
                feed = 37;
                break;
            }
            case 13: {
                feed = 1;
                break;
            }
            case 14: {
                feed = 53;
                break;
            }
            case 15: {
                feed = 11;
                break;
            }
            case 16: {
                feed = 8;
                break;
            }
            case 17: {
                feed = 0;
                break;
            }
            case 18: {
                feed = 54;
                break;
            }
            case 19: {
                feed = 62;
                break;
            }
            case 20: {
                feed = 51;
                break;
            }
            case 21: {
                feed = 31;
                break;
            }
            case 22: {
                feed = 63;
                break;
            }
            case 23: {
                feed = 28;
                break;
            }
            case 24: {
                feed = 26;
                break;
            }
            case 25: {
                feed = 52;
                break;
            }
            case 26: {
                feed = 19;
                break;
            }
            case 27: {
                feed = 5;
                break;
            }
            case 28: {
                feed = 47;
                break;
            }
            case 29: {
                feed = 36;
                break;
            }
            case 30: {
                feed = 12;
                break;
            }
            case 31: {
                feed = 41;
                break;
            }
            case 32: {
                feed = 45;
                break;
            }
            case 33: {
                feed = 6;
                break;
            }
            case 34: {
                feed = 20;
                break;
            }
            case 35: {
                feed = 40;
                break;
            }
            case 36: {
                feed = 60;
                break;
            }
            case 37: {
                feed = 15;
                break;
            }
            case 38: {
                feed = 14;
                break;
            }
            case 39: {
                feed = 9;
                break;
            }
            case 40: {
                feed = 48;
                break;
            }
            case 41: {
                feed = 17;
                break;
            }
            case 42: {
                feed = 46;
                break;
            }
            case 43: {
                feed = 10;
                break;
            }
            case 44: {
                feed = 27;
                break;
            }
            case 45: {
                feed = 7;
                break;
            }
            case 46: {
                feed = 23;
                break;
            }
            case 47: {
                feed = 18;
                break;
            }
            case 48: {
                feed = 50;
                break;
            }
            case 49: {
                feed = 43;
                break;
            }
            case 50: {
                feed = 34;
                break;
            }
            case 51: {
                feed = 39;
                break;
            }
            case 52: {
                feed = 30;
                break;
            }
            case 53: {
                feed = 58;
                break;
            }
            case 54: {
                feed = 29;
                break;
            }
            case 55: {
                feed = 38;
                break;
            }
            case 56: {
                feed = 55;
                break;
            }
            case 57: {
                feed = 3;
                break;
            }
            case 58: {
                feed = 24;
                break;
            }
            case 59: {
                feed = 57;
                break;
            }
            case 60: {
                feed = 22;
                break;
            }
            case 61: {
                feed = 59;
                break;
            }
            case 62: {
                feed = 32;
                break;
            }
            default: {
                feed = 49;
                break;
            }
        }
        int k = feed;
        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            key[i] = (int) ((ref >>> (7 * (5 - i))) & 127) - k;
            if (key[i] < 0) {
                key[i] += 128;
            }
        }
        char[] data = ((String) src).toCharArray();
        for (int i = 0; i < data.length; i++) {
            int value = key[i % key.length];
            if (value == 0) {
                break;
            }
            data[i] = (char) (data[i] ^ value);
        }
        decodedNames[index] = new String(data);
        return index;
    }

    private static void initTables() {
        decodedNames = new String[6];
        resolvedRefs = new Object[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    private static Class loadClass(long ref) {
        int id = loadName(ref);
        Object c = resolvedRefs[id];
        try {
            if (c instanceof String) {
                c = Class.forName(decodedNames[id]);
                resolvedRefs[id] = c;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) c;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    // Invokes the referenced method and rethrows whatever the method itself threw
    private static Object invokeResolved(long ref, Object target, Object[] args) throws Throwable {
        Method method = resolveMethod(ref);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static Method findDeclaredMethod(Class declaringClass, String name, Class returnType, int paramCount, Class[] params) {
        Method[] methods = declaringClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name)) {
                continue;
            }
            if (method.getReturnType() != returnType) {
                continue;
            }
            Class[] paramTypes = method.getParameterTypes();
            if (paramTypes.length != paramCount) {
                continue;
            }
            int j = 0;
            while (true) {
                if (j >= paramCount) {
                    return method;
                }
                if (paramTypes[j] != params[j]) {
                    break;
                }
                j++;
            }
        }
        return null;
    }

    private static Method findInterfaceMethod(Class clazz, String name, Class returnType, int paramCount, Class[] params) {
        Method res = findDeclaredMethod(clazz, name, returnType, paramCount, params);
        if (res != null) {
            return res;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                res = findInterfaceMethod(interfaces[i], name, returnType, paramCount, params);
                if (res != null) {
                    return res;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long ref) {
        int id = loadName(ref);
        Object m = resolvedRefs[id];
        if (m instanceof String) {
            String s = decodedNames[id];
            int start = s.indexOf(8);
            Class owner = loadClass(Long.parseLong(s.substring(0, start), 36));
            start++;
            int end = s.indexOf(8, start);
            String mname = s.substring(start, end);
            int tokens = -1;
            int epos = end;
            do {
                tokens++;
                epos++;
            } while ((epos = s.indexOf(8, epos)) > -1);
            int pcount = tokens - 1;
            Class[] ptypes = new Class[pcount];
            // The parameter types come first; the last type token is the return type
            Class rtype = null;
            epos = end + 1;
            for (int i = 0; i < tokens; i++) {
                end = s.indexOf(8, epos);
                rtype = loadClass(Long.parseLong(s.substring(epos, end), 36));
                if (i < pcount) {
                    ptypes[i] = rtype;
                }
                epos = end + 1;
            }
            Class search = owner;
            while (true) {
                Method res = findDeclaredMethod(search, mname, rtype, pcount, ptypes);
                if (res != null) {
                    resolvedRefs[id] = res;
                    return res;
                }
                if (search.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searched = search;
                search = search.getSuperclass();
                if (search == null) {
                    search = loadClass(18217098865534L);
                    if (search == searched) {
                        break;
                    }
                }
            }
            search = owner;
            while (true) {
                Class[] interfaces = search.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method res = findInterfaceMethod(interfaces[i], mname, rtype, pcount, ptypes);
                        if (res != null) {
                            resolvedRefs[id] = res;
                            return res;
                        }
                    }
                }
                if (search.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                search = search.getSuperclass();
                if (search == null) {
                    search = loadClass(18217098865534L);
                }
            }
            StringBuffer buf = new StringBuffer();
            buf.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(rtype.getName()).append(' ').append(mname).append('(');
            for (int i = 0; i < pcount; i++) {
                buf.append(ptypes[i].getName());
                if (i + 1 < pcount) {
                    buf.append(StringDecoder.decode(""));
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method) m;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
