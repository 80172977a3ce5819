package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * A value with an optional owner, duration and time unit.
 */
public final class TimedEntry {
    private static final long NO_EXPIRY = -1L;
    private static final String[] encodedNames;
    private static final String[] decodedNames;
    private static Object[] cachedObjects;
    private static String[] cachedNames;
    private final Object value;
    private final TimeUnit unit;
    private final CacheEvent owner;
    private final long duration;

    public TimedEntry(Object value) {
        this(value, NO_EXPIRY, null, null);
    }

    /**
     * @param value the held value
     * @param owner the owner of the value
     */
    public TimedEntry(Object value, CacheEvent owner) {
        this(value, NO_EXPIRY, null, owner);
    }

    public TimedEntry(Object value, long duration, TimeUnit unit) {
        this(value, duration, unit, null);
        if (unit == null)
            throw new NullPointerException();

    }

    /**
     * @param value    the held value
     * @param owner    the owner of the value
     * @param duration the duration
     * @param unit     the unit of the duration, must not be null
     */
    public TimedEntry(Object value, CacheEvent owner, long duration, TimeUnit unit) {
        this(value, duration, unit, owner);
        if (unit == null)
            throw new NullPointerException();

    }

    private TimedEntry(Object value, long duration, TimeUnit unit, CacheEvent owner) {
        this.value = value;
        this.owner = owner;
        this.duration = duration;

        this.unit = unit;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * The owner, or null if none was given
     */
    public CacheEvent getOwner() {
        return this.owner;
    }

    /**
     * The duration
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * The unit of the duration
     */
    public TimeUnit getUnit() {
        return this.unit;
    }

    @Override
    public int hashCode() {
        return this.value == null ? 0 : this.value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (this == obj) {
                return true;
            } else {
                if (obj == null)
                    return false;

                // both classes are fetched through a resolved reflective call
                Object[] ownArgs = linkArgs6();
                Method ownClassGetter = linkMethod7(366322360975853L);
                Class<?> ownClass;
                try {
                    ownClass = (Class<?>) ownClassGetter.invoke(this, ownArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] otherArgs = linkArgs9();
                Method otherClassGetter = linkMethod10(366322360975853L);
                Class<?> otherClass;
                try {
                    otherClass = (Class<?>) otherClassGetter.invoke(obj, otherArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (ownClass != otherClass)
                    return false;

                TimedEntry other = (TimedEntry) obj;
                if (this.value == null ? other.value != null : !this.value.equals(other.value))
                    return false;

                if (this.owner != other.owner)
                    return false;

                if (this.duration != other.duration)
                    return false;

                return this.unit == other.unit;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        try {
            StringBuilder builder = new StringBuilder();
            Object[] valueArgs = linkPackArgs25(linkDecode26(26965, -31532));
            Method valueMethod = linkMethod27(332769898320076L);
            String valueLabel;
            try {
                valueLabel = (String) valueMethod.invoke(null, valueArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(valueLabel).append(this.value);
            Object[] ownerArgs = linkPackArgs28(linkDecode29(26964, 24139));
            Method ownerMethod = linkMethod30(332769898320076L);
            String ownerLabel;
            try {
                ownerLabel = (String) ownerMethod.invoke(null, ownerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(ownerLabel).append(this.owner);
            Object[] durationArgs = linkPackArgs31(linkDecode32(26966, 32354));
            Method durationMethod = linkMethod33(332769898320076L);
            String durationLabel;
            try {
                durationLabel = (String) durationMethod.invoke(null, durationArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(durationLabel).append(this.duration);
            Object[] unitArgs = linkPackArgs34(linkDecode35(26967, 16817));
            Method unitMethod = linkMethod36(332769898320076L);
            String unitLabel;
            try {
                unitLabel = (String) unitMethod.invoke(null, unitArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return builder.append(unitLabel).append(this.unit)
                    .append('}')
                    .toString();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static NullPointerException unwrapNpe(NullPointerException e) {
        return e;
    }

    /**
     * Decrypts an entry of the string table once and caches the result per slot.
     */
    private static String decodeString(int seed, int key) {
        int slot = (seed ^ 0x6955) & 0xFFFF;
        if (decodedNames[slot] == null) {
            char[] array = encodedNames[slot].toCharArray();
            int salt;
            switch (array[0] & 0xFF) {
                case 0: salt = 79; break;
                case 1: salt = 85; break;
                case 2: salt = 47; break;
                case 3: salt = 192; break;
                case 4: salt = 29; break;
                case 5: salt = 65; break;
                case 6: salt = 223; break;
                case 7: salt = 172; break;
                case 8: salt = 220; break;
                case 9: salt = 139; break;
                case 10: salt = 163; break;
                case 11: salt = 217; break;
                case 12: salt = 83; break;
                case 13: salt = 76; break;
                case 14: salt = 52; break;
                case 15: salt = 231; break;
                case 16: salt = 190; break;
                case 17: salt = 77; break;
                case 18: salt = 141; break;
                case 19: salt = 3; break;
                case 20: salt = 199; break;
                case 21: salt = 238; break;
                case 22: salt = 122; break;
                case 23: salt = 244; break;
                case 24: salt = 255; break;
                case 25: salt = 201; break;
                case 26: salt = 63; break;
                case 27: salt = 34; break;
                case 28: salt = 134; break;
                case 29: salt = 59; break;
                case 30: salt = 143; break;
                case 31: salt = 113; break;
                case 32: salt = 253; break;
                case 33: salt = 48; break;
                case 34: salt = 32; break;
                case 35: salt = 216; break;
                case 36: salt = 22; break;
                case 37: salt = 168; break;
                case 38: salt = 26; break;
                case 39: salt = 43; break;
                case 40: salt = 194; break;
                case 41: salt = 7; break;
                case 42: salt = 51; break;
                case 43: salt = 234; break;
                case 44: salt = 127; break;
                case 45: salt = 138; break;
                case 46: salt = 145; break;
                case 47: salt = 179; break;
                case 48: salt = 36; break;
                case 49: salt = 28; break;
                case 50: salt = 68; break;
                case 51: salt = 162; break;
                case 52: salt = 4; break;
                case 53: salt = 210; break;
                case 54: salt = 182; break;
                case 55: salt = 14; break;
                case 56: salt = 221; break;
                case 57: salt = 90; break;
                case 58: salt = 13; break;
                case 59: salt = 195; break;
                case 60: salt = 137; break;
                case 61: salt = 197; break;
                case 62: salt = 164; break;
                case 63: salt = 37; break;
                case 64: salt = 241; break;
                case 65: salt = 10; break;
                case 66: salt = 239; break;
                case 67: salt = 49; break;
                case 68: salt = 42; break;
                case 69: salt = 196; break;
                case 70: salt = 112; break;
                case 71: salt = 160; break;
                case 72: salt = 15; break;
                case 73: salt = 240; break;
                case 74: salt = 75; break;
                case 75: salt = 156; break;
                case 76: salt = 229; break;
                case 77: salt = 61; break;
                case 78: salt = 107; break;
                case 79: salt = 193; break;
                case 80: salt = 158; break;
                case 81: salt = 133; break;
                case 82: salt = 118; break;
                case 83: salt = 237; break;
                case 84: salt = 96; break;
                case 85: salt = 181; break;
                case 86: salt = 82; break;
                case 87: salt = 0; break;
                case 88: salt = 120; break;
                case 89: salt = 60; break;
                case 90: salt = 12; break;
                case 91: salt = 245; break;
                case 92: salt = 21; break;
                case 93: salt = 6; break;
                case 94: salt = 254; break;
                case 95: salt = 93; break;
                case 96: salt = 117; break;
                case 97: salt = 140; break;
                case 98: salt = 24; break;
                case 99: salt = 110; break;
                case 100: salt = 129; break;
                case 101: salt = 187; break;
                case 102: salt = 242; break;
                case 103: salt = 189; break;
                case 104: salt = 19; break;
                case 105: salt = 212; break;
                case 106: salt = 135; break;
                case 107: salt = 185; break;
                case 108: salt = 218; break;
                case 109: salt = 153; break;
                case 110: salt = 222; break;
                case 111: salt = 180; break;
                case 112: salt = 165; break;
                case 113: salt = 157; break;
                case 114: salt = 243; break;
                case 115: salt = 251; break;
                case 116: salt = 188; break;
                case 117: salt = 46; break;
                case 118: salt = 87; break;
                case 119: salt = 125; break;
                case 120: salt = 66; break;
                case 121: salt = 89; break;
                case 122: salt = 64; break;
                case 123: salt = 150; break;
                case 124: salt = 131; break;
                case 125: salt = 54; break;
                case 126: salt = 183; break;
                case 127: salt = 230; break;
                case 128: salt = 146; break;
                case 129: salt = 177; break;
                case 130: salt = 198; break;
                case 131: salt = 16; break;
                case 132: salt = 111; break;
                case 133: salt = 214; break;
                case 134: salt = 11; break;
                case 135: salt = 109; break;
                case 136: salt = 170; break;
                case 137: salt = 56; break;
                case 138: salt = 186; break;
                case 139: salt = 174; break;
                case 140: salt = 176; break;
                case 141: salt = 38; break;
                case 142: salt = 72; break;
                case 143: salt = 249; break;
                case 144: salt = 225; break;
                case 145: salt = 69; break;
                case 146: salt = 104; break;
                case 147: salt = 114; break;
                case 148: salt = 227; break;
                case 149: salt = 71; break;
                case 150: salt = 74; break;
                case 151: salt = 203; break;
                case 152: salt = 147; break;
                case 153: salt = 55; break;
                case 154: salt = 23; break;
                case 155: salt = 58; break;
                case 156: salt = 57; break;
                case 157: salt = 108; break;
                case 158: salt = 132; break;
                case 159: salt = 232; break;
                case 160: salt = 17; break;
                case 161: salt = 115; break;
                case 162: salt = 70; break;
                case 163: salt = 152; break;
                case 164: salt = 30; break;
                case 165: salt = 219; break;
                case 166: salt = 101; break;
                case 167: salt = 166; break;
                case 168: salt = 5; break;
                case 169: salt = 213; break;
                case 170: salt = 44; break;
                case 171: salt = 8; break;
                case 172: salt = 73; break;
                case 173: salt = 121; break;
                case 174: salt = 202; break;
                case 175: salt = 35; break;
                case 176: salt = 25; break;
                case 177: salt = 81; break;
                case 178: salt = 1; break;
                case 179: salt = 126; break;
                case 180: salt = 200; break;
                case 181: salt = 9; break;
                case 182: salt = 103; break;
                case 183: salt = 88; break;
                case 184: salt = 50; break;
                case 185: salt = 94; break;
                case 186: salt = 99; break;
                case 187: salt = 97; break;
                case 188: salt = 2; break;
                case 189: salt = 184; break;
                case 190: salt = 128; break;
                case 191: salt = 247; break;
                case 192: salt = 67; break;
                case 193: salt = 151; break;
                case 194: salt = 155; break;
                case 195: salt = 39; break;
                case 196: salt = 235; break;
                case 197: salt = 86; break;
                case 198: salt = 236; break;
                case 199: salt = 18; break;
                case 200: salt = 149; break;
                case 201: salt = 191; break;
                case 202: salt = 84; break;
                case 203: salt = 53; break;
                case 204: salt = 169; break;
                case 205: salt = 33; break;
                case 206: salt = 45; break;
                case 207: salt = 248; break;
                case 208: salt = 92; break;
                case 209: salt = 224; break;
                case 210: salt = 154; break;
                case 211: salt = 178; break;
                case 212: salt = 171; break;
                case 213: salt = 161; break;
                case 214: salt = 252; break;
                case 215: salt = 204; break;
                case 216: salt = 208; break;
                case 217: salt = 206; break;
                case 218: salt = 40; break;
                case 219: salt = 136; break;
                case 220: salt = 148; break;
                case 221: salt = 173; break;
                case 222: salt = 175; break;
                case 223: salt = 116; break;
                case 224: salt = 167; break;
                case 225: salt = 130; break;
                case 226: salt = 100; break;
                case 227: salt = 124; break;
                case 228: salt = 106; break;
                case 229: salt = 246; break;
                case 230: salt = 78; break;
                case 231: salt = 228; break;
                case 232: salt = 98; break;
                case 233: salt = 119; break;
                case 234: salt = 215; break;
                case 235: salt = 105; break;
                case 236: salt = 62; break;
                case 237: salt = 102; break;
                case 238: salt = 250; break;
                case 239: salt = 211; break;
                case 240: salt = 80; break;
                case 241: salt = 95; break;
                case 242: salt = 209; break;
                case 243: salt = 20; break;
                case 244: salt = 207; break;
                case 245: salt = 91; break;
                case 246: salt = 233; break;
                case 247: salt = 27; break;
                case 248: salt = 226; break;
                case 249: salt = 159; break;
                case 250: salt = 205; break;
                case 251: salt = 31; break;
                case 252: salt = 144; break;
                case 253: salt = 142; break;
                case 254: salt = 41; break;
                default: salt = 123; break;
            }
            int evenKey = (key & 0xFF) - salt;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - salt;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // each decoded char feeds the key of its parity
            for (int i = 0; i < array.length; i++) {
                if (i % 2 == 0) {
                    array[i] = (char) (array[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ array[i]) & 0xFF;
                } else {
                    array[i] = (char) (array[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ array[i]) & 0xFF;
                }
            }
            decodedNames[slot] = new String(array).intern();
        }
        return decodedNames[slot];
    }

    private static int decodeName(long descriptor) {
        int slot = (int) (descriptor >>> 46);
        if (cachedNames[slot] != null) {
            return slot;
        }
        String encoded = (String) cachedObjects[slot];
        int cipherKey;
        switch ((int) (descriptor >>> 42 & 0x3FL)) {
            case 0: cipherKey = 47; break;
            case 1: cipherKey = 43; break;
            case 2: cipherKey = 39; break;
            case 3: cipherKey = 10; break;
            case 4: cipherKey = 53; break;
            case 5: cipherKey = 23; break;
            case 6: cipherKey = 20; break;
            case 7: cipherKey = 22; break;
            case 8: cipherKey = 46; break;
            case 9: cipherKey = 14; break;
            case 10: cipherKey = 44; break;
            case 11: cipherKey = 11; break;
            case 12: cipherKey = 12; break;
            case 13: cipherKey = 32; break;
            case 14: cipherKey = 31; break;
            case 15: cipherKey = 38; break;
            case 16: cipherKey = 9; break;
            case 17: cipherKey = 61; break;
            case 18: cipherKey = 0; break;
            case 19: cipherKey = 56; break;
            case 20: cipherKey = 49; break;
            case 21: cipherKey = 58; break;
            case 22: cipherKey = 1; break;
            case 23: cipherKey = 41; break;
            case 24: cipherKey = 62; break;
            case 25: cipherKey = 7; break;
            case 26: cipherKey = 19; break;
            case 27: cipherKey = 27; break;
            case 28: cipherKey = 5; break;
            case 29: cipherKey = 28; break;
            case 30: cipherKey = 54; break;
            case 31: cipherKey = 16; break;
            case 32: cipherKey = 40; break;
            case 33: cipherKey = 63; break;
            case 34: cipherKey = 21; break;
            case 35: cipherKey = 45; break;
            case 36: cipherKey = 35; break;
            case 37: cipherKey = 2; break;
            case 38: cipherKey = 33; break;
            case 39: cipherKey = 30; break;
            case 40: cipherKey = 36; break;
            case 41: cipherKey = 24; break;
            case 42: cipherKey = 34; break;
            case 43: cipherKey = 60; break;
            case 44: cipherKey = 15; break;
            case 45: cipherKey = 57; break;
            case 46: cipherKey = 48; break;
            case 47: cipherKey = 3; break;
            case 48: cipherKey = 51; break;
            case 49: cipherKey = 52; break;
            case 50: cipherKey = 8; break;
            case 51: cipherKey = 6; break;
            case 52: cipherKey = 18; break;
            case 53: cipherKey = 13; break;
            case 54: cipherKey = 59; break;
            case 55: cipherKey = 26; break;
            case 56: cipherKey = 55; break;
            case 57: cipherKey = 50; break;
            case 58: cipherKey = 4; break;
            case 59: cipherKey = 29; break;
            case 60: cipherKey = 42; break;
            case 61: cipherKey = 17; break;
            case 62: cipherKey = 37; break;
            default: cipherKey = 25; break;
        }
        int[] decodedBytes = new int[6];
        for (int i = 0; i < 6; ++i) {
            int value = (int) (descriptor >>> 7 * (5 - i) & 0x7FL) - cipherKey;
            if (value < 0) {
                value += 128;
            }
            decodedBytes[i] = value;
        }
        char[] originalChars = encoded.toCharArray();
        for (int i = 0; i < originalChars.length; ++i) {
            int cursor = decodedBytes[i % decodedBytes.length];
            if (cursor == 0) {
                break;
            }
            originalChars[i] = (char) (originalChars[i] ^ cursor);
        }
        cachedNames[slot] = new String(originalChars);
        return slot;
    }

    private static void initTables() {
        cachedNames = new String[6];
        cachedObjects = new Object[6];
        cachedObjects[0] = "";
        cachedObjects[1] = "";
        cachedObjects[2] = "";
        cachedObjects[3] = "";
        cachedObjects[4] = "";
        cachedObjects[5] = "";
    }

    private static Class loadClass(long descriptor) {
        int slot = linkIndex37(descriptor);
        Object value = cachedObjects[slot];
        try {
            if (value instanceof String) {
                Class<?> resolved = Class.forName(cachedNames[slot]);
                cachedObjects[slot] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) value;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] argsOf(Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(Class<?> owner, String name, Class<?> returnType, int argCount, Class<?>[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != returnType) {
                continue;
            }
            Class<?>[] actual = method.getParameterTypes();
            if (actual.length != argCount) {
                continue;
            }
            boolean matches = true;
            for (int i = 0; i < argCount; ++i) {
                if (actual[i] != paramTypes[i]) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return method;
            }
        }
        return null;
    }

    private static Method findInterfaceMethod(Class<?> owner, String name, Class<?> returnType, int argCount, Class<?>[] paramTypes) {
        Method found = linkFind38(owner, name, returnType, argCount, paramTypes);
        if (found != null) {
            return found;
        }
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (Class<?> iface : interfaces) {
                found = linkFind39(iface, name, returnType, argCount, paramTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long descriptor) {
        int slot = linkIndex40(descriptor);
        Object value = cachedObjects[slot];
        if (!(value instanceof String)) {
            return (Method) value;
        }
        // owner, name, parameter types and return type, each followed by '\b'
        String signature = cachedNames[slot];
        int cursor = signature.indexOf('\b');
        Class<?> owner = linkClass41(Long.parseLong(signature.substring(0, cursor), 36));
        int next = signature.indexOf('\b', cursor + 1);
        String name = signature.substring(cursor + 1, next);
        int parts = -1;
        int position = next;
        do {
            parts++;
            position++;
        } while ((position = signature.indexOf('\b', position)) > -1);
        int argCount = parts - 1;
        Class<?>[] args = new Class<?>[argCount];
        Class<?> returnType = null;
        cursor = next + 1;
        for (int index = 0; index < parts; ++index) {
            int markerIndex = signature.indexOf('\b', cursor);
            Class<?> type = linkClass42(Long.parseLong(signature.substring(cursor, markerIndex), 36));
            if (index < argCount) {
                args[index] = type;
            } else {
                returnType = type;
            }
            cursor = markerIndex + 1;
        }
        Class<?> scan = owner;
        while (true) {
            Method found = linkFind43(scan, name, returnType, argCount, args);
            if (found != null) {
                cachedObjects[slot] = found;
                return found;
            }
            if (scan.getName().equals("")) {
                break;
            }
            Class<?> searched = scan;
            scan = scan.getSuperclass();
            if (scan == null) {
                scan = linkClass44(70613339894385L);
                if (scan == searched) {
                    break;
                }
            }
        }
        scan = owner;
        while (true) {
            Class<?>[] interfaces = scan.getInterfaces();
            if (interfaces != null) {
                for (Class<?> iface : interfaces) {
                    Method found = linkFind45(iface, name, returnType, argCount, args);
                    if (found != null) {
                        cachedObjects[slot] = found;
                        return found;
                    }
                }
            }
            if (scan.getName().equals("")) {
                break;
            }
            scan = scan.getSuperclass();
            if (scan == null) {
                scan = linkClass46(70613339894385L);
            }
        }
        StringBuffer detail = new StringBuffer();
        detail.append("").append(owner.getName()).append(' ');
        detail.append(returnType.getName()).append(' ').append(name).append('(');
        for (int i = 0; i < argCount; ++i) {
            detail.append(args[i].getName());
            if (i + 1 < argCount) {
                detail.append("");
            }
        }
        detail.append(')');
        throw new RuntimeException(detail.toString());
    }

    // The name of this method is part of the key used by decodeBootstrapArgument.
    private static Object __(MethodHandles.Lookup lookup, String callName, MethodType type, String descriptor) {
        try {
            String[] parts = decodeBootstrapArgument(descriptor, 920112271).split(decodeBootstrapArgument("", -1239466913));
            int bytecodeInstr = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String sig = parts[3];
            Object holder;
            try {
                ClassLoader classloader = TimedEntry.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(sig, classloader);
                MethodHandle handle;
                switch (bytecodeInstr) {
                    case 184: {
                        handle = lookup.findStatic(ownerClass, name, methodType);
                        break;
                    }
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(ownerClass, name, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                MethodHandle mh = handle.asType(type);
                Class<?> holderClass = Class.forName(decodeBootstrapArgument("", 144466444));
                Class<?> parameterClass = Class.forName(decodeBootstrapArgument("", -875560699));
                holder = holderClass.getConstructor(parameterClass).newInstance(mh);
                holderClass.getMethod(decodeBootstrapArgument("", 2015580733), parameterClass).invoke(holder, mh);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decodeBootstrapArgument("", 1273247976));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeBootstrapArgument(String encoded, int xor) {
        byte[] decoded = DatatypeConverter.parseHexBinary(encoded);

        // the calling method's name takes part in the key
        int callerHash = (new Throwable().getStackTrace()[1].getMethodName()).hashCode();
        for (int i = 0; i < decoded.length; i++) {
            byte mask;
            switch (i % 27) {
                case 0: mask = -56; break;
                case 1: mask = -13; break;
                case 2: mask = -93; break;
                case 3: mask = 40; break;
                case 4: mask = 49; break;
                case 5: mask = -78; break;
                case 6: mask = -74; break;
                case 7: mask = 41; break;
                case 8: mask = 96; break;
                case 9: mask = 87; break;
                case 10: mask = -25; break;
                case 11: mask = 127; break;
                case 12: mask = 106; break;
                case 13: mask = 121; break;
                case 14: mask = 1; break;
                case 15: mask = -74; break;
                case 16: mask = 125; break;
                case 17: mask = -98; break;
                case 18: mask = 73; break;
                case 19: mask = -109; break;
                case 20: mask = 5; break;
                case 21: mask = -63; break;
                case 22: mask = -13; break;
                case 23: mask = -67; break;
                case 24: mask = -122; break;
                case 25: mask = 22; break;
                case 26: mask = 18; break;
                default: throw new BootstrapMethodError();
            }

            int rotation = 27;
            for (int n = 0; n < xor % 3; n++) {
                xor ^= callerHash;
                rotation = (rotation >>> n) | (rotation << -n);
                mask ^= rotation - 1;
                rotation++;
            }
            decoded[i] ^= (byte) (mask ^ (rotation ^ xor));
        }
        return new String(decoded);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        linkInit();
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0014';
        int cursor = -1;
        int key = 159;
        boolean lastBatch = false;
        // two packed batches of length-prefixed segments, each char xored with the batch key and a salt
        while (true) {
            cursor++;
            char[] chars = packed.substring(cursor, cursor + segmentLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0: salt = 38; break;
                    case 1: salt = 161; break;
                    case 2: salt = 58; break;
                    case 3: salt = 76; break;
                    case 4: salt = 74; break;
                    case 5: salt = 62; break;
                    default: salt = 112; break;
                }
                chars[index] ^= key ^ salt;
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            cursor += segmentLength;
            if (cursor < packedLength) {
                segmentLength = packed.charAt(cursor);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u000b';
            cursor = -1;
            key = 245;
            lastBatch = true;
        }
        encodedNames = table;
        decodedNames = new String[4];
    }

    private static void linkInit() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        TimedEntry.class,
                        "",
                        bootstrapType()
                );
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[4];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        args[3] = String.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType voidType() {
        Class<?>[] args = new Class<?>[0];
        return MethodType.methodType(Void.TYPE, args);
    }

    private static NullPointerException linkNpe1(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeNpe() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(NullPointerException.class, args);
    }

    private static NullPointerException linkNpe2(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe3(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe4(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe5(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkArgs6() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNoArgsArray(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeNoArgsArray() {
        Class<?>[] args = new Class<?>[0];
        return MethodType.methodType(Object[].class, args);
    }

    private static Method linkMethod7(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeLongToMethod() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Long.TYPE;
        return MethodType.methodType(Method.class, args);
    }

    private static NullPointerException linkNpe8(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkArgs9() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNoArgsArray(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkMethod10(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe11(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe12(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe13(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe14(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe15(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe16(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe17(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe18(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe19(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe20(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe21(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe22(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe23(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static NullPointerException linkNpe24(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNpe(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkPackArgs25(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToArray(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeObjectToArray() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(Object[].class, args);
    }

    private static String linkDecode26(int p0, int p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeIntIntToString(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeIntIntToString() {
        Class<?>[] args = new Class<?>[2];
        args[0] = Integer.TYPE;
        args[1] = Integer.TYPE;
        return MethodType.methodType(String.class, args);
    }

    private static Method linkMethod27(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkPackArgs28(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToArray(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkDecode29(int p0, int p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeIntIntToString(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkMethod30(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkPackArgs31(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToArray(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkDecode32(int p0, int p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeIntIntToString(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkMethod33(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Object[] linkPackArgs34(Object p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToArray(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkDecode35(int p0, int p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeIntIntToString(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkMethod36(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static int linkIndex37(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToInt(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeLongToInt() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, args);
    }

    private static Method linkFind38(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFindArgs(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeFindArgs() {
        Class<?>[] args = new Class<?>[5];
        args[0] = Object.class;
        args[1] = Object.class;
        args[2] = Object.class;
        args[3] = Integer.TYPE;
        args[4] = Class[].class;
        return MethodType.methodType(Method.class, args);
    }

    private static Method linkFind39(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFindArgs(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static int linkIndex40(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToInt(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkClass41(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType typeLongToClass() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Long.TYPE;
        return MethodType.methodType(Class.class, args);
    }

    private static Class linkClass42(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkFind43(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFindArgs(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkClass44(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Method linkFind45(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFindArgs(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static Class linkClass46(long p0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                link = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(failure.getMessage());
            }
            if (failure.getCause() != null) {
                link.initCause(failure.getCause());
            } else {
                link.initCause(failure);
            }
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
