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
 * A CacheKey is composed by key, scope and a timeout.
 */
public final class CacheKey
{
    private static final long NO_TIMEOUT = -1;
    private final Object key;
    private final CacheEntryState scope;
    private final long timeout;
    private final TimeUnit unit;
    private static final String[] encStrings;
    private static final String[] strCache;
    private static Object[] resolved;
    private static String[] decoded;

    static {
        initTables();
        final String[] strings = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        int xorKey = 202;
        boolean lastBlob = false;
        // each blob holds length-prefixed chunks, xor-encoded with a per-blob key
        while (true) {
            pos++;
            final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int positionKey;
                switch (k % 7) {
                    case 0: {positionKey = 190;break;}
                    case 1: {positionKey = 95;break;}
                    case 2: {positionKey = 21;break;}
                    case 3: {positionKey = 217;break;}
                    case 4: {positionKey = 148;break;}
                    case 5: {positionKey = 149;break;}
                    default: {positionKey = 197;break;}
                }
                chars[k] = (char) (chars[k] ^ (xorKey ^ positionKey));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            xorKey = 190;
            lastBlob = true;
        }
        encStrings = strings;
        strCache = new String[4];
    }

    public CacheKey(final Object key) {
        this(key, NO_TIMEOUT, null, null);
    }

    public CacheKey(final Object key, final CacheEntryState scope) {
        this(key, NO_TIMEOUT, null, scope);
    }

    public CacheKey(final Object key, final long timeout, final TimeUnit timeUnit) {
        this(key, timeout, timeUnit, null);
        if ( timeUnit == null ) {
            throw new NullPointerException();
        }
    }

    public CacheKey(final Object key, final CacheEntryState scope, final long timeout, final TimeUnit timeUnit) {
        this(key, timeout, timeUnit, scope);
        if ( timeUnit == null ) {
            throw new NullPointerException();
        }
    }

    private CacheKey(final Object key, final long timeout, final TimeUnit timeUnit, final CacheEntryState scope) {
        this.key = key;
        this.scope = scope;
        this.timeout = timeout;
        this.unit = timeUnit;
    }

    public Object getKey() {
        return key;
    }

    public CacheEntryState getScope() {
        return scope;
    }

    public long getTimeout() {
        return timeout;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null || getClass() != obj.getClass() ) {
            return false;
        }
        final CacheKey other = (CacheKey) obj;

        if ( ( key == null ? other.key != null : !key.equals(other.key) ) ||
                scope != other.scope || timeout != other.timeout ||
                unit != other.unit ) {
            return false;
        }


        return true;
    }

    @Override
    public String toString() {
        try {
            final StringBuilder sb = new StringBuilder();
            // each label is decrypted and passed through a reflectively resolved static method
            Object[] args = wrapArgs(decryptString(-5445, -30040));
            sb.append((String)resolveMethod(358198267449875L).invoke(null, args));
            sb.append(key);
            args = wrapArgs(decryptString(-5446, -31385));
            sb.append((String)resolveMethod(358198267449875L).invoke(null, args));
            sb.append(scope);
            args = wrapArgs(decryptString(-5448, -5419));
            sb.append((String)resolveMethod(358198267449875L).invoke(null, args));
            sb.append(timeout);
            args = wrapArgs(decryptString(-5447, -7321));
            sb.append((String)resolveMethod(358198267449875L).invoke(null, args));
            sb.append(unit); sb.append('}');

            return sb.toString();
        }
        catch (InvocationTargetException e) {
            throw rethrowUnchecked(e.getTargetException());
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static NullPointerException passNpe(NullPointerException e) {
        return e;
    }

    private static String decryptString(int i, int j)
    {
        i = ((i ^ 0xffffeaba) & 0xffff);
        if (strCache[i] == null) {
            char[] array = encStrings[i].toCharArray();
            int n = 0;
            switch (array[0] & 0xff) {
                case 0: {n = 35;break;}
                case 1: {n = 204;break;}
                case 2: {n = 136;break;}
                case 3: {n = 113;break;}
                case 4: {n = 32;break;}
                case 5: {n = 164;break;}
                case 6: {n = 34;break;}
                case 7: {n = 127;break;}
                case 8: {n = 79;break;}
                case 9: {n = 5;break;}
                case 10: {n = 187;break;}
                case 11: {n = 168;break;}
                case 12: {n = 166;break;}
                case 13: {n = 76;break;}
                case 14: {n = 21;break;}
                case 15: {n = 130;break;}
                case 16: {n = 75;break;}
                case 17: {n = 151;break;}
                case 18: {n = 195;break;}
                case 19: {n = 54;break;}
                case 20: {n = 10;break;}
                case 21: {n = 198;break;}
                case 22: {n = 190;break;}
                case 23: {n = 90;break;}
                case 24: {n = 43;break;}
                case 25: {n = 82;break;}
                case 26: {n = 111;break;}
                case 27: {n = 129;break;}
                case 28: {n = 30;break;}
                case 29: {n = 109;break;}
                case 30: {n = 70;break;}
                case 31: {n = 210;break;}
                case 32: {n = 99;break;}
                case 33: {n = 39;break;}
                case 34: {n = 94;break;}
                case 35: {n = 102;break;}
                case 36: {n = 20;break;}
                case 37: {n = 91;break;}
                case 38: {n = 128;break;}
                case 39: {n = 44;break;}
                case 40: {n = 85;break;}
                case 41: {n = 224;break;}
                case 42: {n = 2;break;}
                case 43: {n = 227;break;}
                case 44: {n = 156;break;}
                case 45: {n = 248;break;}
                case 46: {n = 19;break;}
                case 47: {n = 244;break;}
                case 48: {n = 146;break;}
                case 49: {n = 145;break;}
                case 50: {n = 172;break;}
                case 51: {n = 103;break;}
                case 52: {n = 131;break;}
                case 53: {n = 255;break;}
                case 54: {n = 148;break;}
                case 55: {n = 107;break;}
                case 56: {n = 101;break;}
                case 57: {n = 211;break;}
                case 58: {n = 225;break;}
                case 59: {n = 98;break;}
                case 60: {n = 73;break;}
                case 61: {n = 65;break;}
                case 62: {n = 139;break;}
                case 63: {n = 40;break;}
                case 64: {n = 213;break;}
                case 65: {n = 246;break;}
                case 66: {n = 87;break;}
                case 67: {n = 163;break;}
                case 68: {n = 201;break;}
                case 69: {n = 215;break;}
                case 70: {n = 26;break;}
                case 71: {n = 240;break;}
                case 72: {n = 176;break;}
                case 73: {n = 8;break;}
                case 74: {n = 24;break;}
                case 75: {n = 88;break;}
                case 76: {n = 250;break;}
                case 77: {n = 66;break;}
                case 78: {n = 178;break;}
                case 79: {n = 114;break;}
                case 80: {n = 180;break;}
                case 81: {n = 141;break;}
                case 82: {n = 185;break;}
                case 83: {n = 57;break;}
                case 84: {n = 77;break;}
                case 85: {n = 252;break;}
                case 86: {n = 229;break;}
                case 87: {n = 183;break;}
                case 88: {n = 23;break;}
                case 89: {n = 234;break;}
                case 90: {n = 199;break;}
                case 91: {n = 171;break;}
                case 92: {n = 202;break;}
                case 93: {n = 155;break;}
                case 94: {n = 69;break;}
                case 95: {n = 230;break;}
                case 96: {n = 49;break;}
                case 97: {n = 6;break;}
                case 98: {n = 254;break;}
                case 99: {n = 220;break;}
                case 100: {n = 62;break;}
                case 101: {n = 235;break;}
                case 102: {n = 52;break;}
                case 103: {n = 221;break;}
                case 104: {n = 192;break;}
                case 105: {n = 14;break;}
                case 106: {n = 36;break;}
                case 107: {n = 33;break;}
                case 108: {n = 121;break;}
                case 109: {n = 105;break;}
                case 110: {n = 150;break;}
                case 111: {n = 12;break;}
                case 112: {n = 58;break;}
                case 113: {n = 236;break;}
                case 114: {n = 196;break;}
                case 115: {n = 27;break;}
                case 116: {n = 1;break;}
                case 117: {n = 18;break;}
                case 118: {n = 245;break;}
                case 119: {n = 71;break;}
                case 120: {n = 228;break;}
                case 121: {n = 64;break;}
                case 122: {n = 22;break;}
                case 123: {n = 37;break;}
                case 124: {n = 218;break;}
                case 125: {n = 193;break;}
                case 126: {n = 47;break;}
                case 127: {n = 125;break;}
                case 128: {n = 95;break;}
                case 129: {n = 175;break;}
                case 130: {n = 119;break;}
                case 131: {n = 203;break;}
                case 132: {n = 29;break;}
                case 133: {n = 200;break;}
                case 134: {n = 226;break;}
                case 135: {n = 123;break;}
                case 136: {n = 41;break;}
                case 137: {n = 212;break;}
                case 138: {n = 31;break;}
                case 139: {n = 53;break;}
                case 140: {n = 237;break;}
                case 141: {n = 233;break;}
                case 142: {n = 247;break;}
                case 143: {n = 249;break;}
                case 144: {n = 74;break;}
                case 145: {n = 253;break;}
                case 146: {n = 167;break;}
                case 147: {n = 165;break;}
                case 148: {n = 238;break;}
                case 149: {n = 191;break;}
                case 150: {n = 188;break;}
                case 151: {n = 96;break;}
                case 152: {n = 152;break;}
                case 153: {n = 181;break;}
                case 154: {n = 194;break;}
                case 155: {n = 59;break;}
                case 156: {n = 182;break;}
                case 157: {n = 117;break;}
                case 158: {n = 124;break;}
                case 159: {n = 25;break;}
                case 160: {n = 161;break;}
                case 161: {n = 142;break;}
                case 162: {n = 179;break;}
                case 163: {n = 61;break;}
                case 164: {n = 68;break;}
                case 165: {n = 81;break;}
                case 166: {n = 219;break;}
                case 167: {n = 231;break;}
                case 168: {n = 170;break;}
                case 169: {n = 108;break;}
                case 170: {n = 50;break;}
                case 171: {n = 0;break;}
                case 172: {n = 84;break;}
                case 173: {n = 158;break;}
                case 174: {n = 205;break;}
                case 175: {n = 162;break;}
                case 176: {n = 140;break;}
                case 177: {n = 67;break;}
                case 178: {n = 239;break;}
                case 179: {n = 17;break;}
                case 180: {n = 154;break;}
                case 181: {n = 80;break;}
                case 182: {n = 143;break;}
                case 183: {n = 184;break;}
                case 184: {n = 56;break;}
                case 185: {n = 42;break;}
                case 186: {n = 214;break;}
                case 187: {n = 177;break;}
                case 188: {n = 16;break;}
                case 189: {n = 242;break;}
                case 190: {n = 86;break;}
                case 191: {n = 60;break;}
                case 192: {n = 134;break;}
                case 193: {n = 120;break;}
                case 194: {n = 15;break;}
                case 195: {n = 38;break;}
                case 196: {n = 157;break;}
                case 197: {n = 116;break;}
                case 198: {n = 173;break;}
                case 199: {n = 46;break;}
                case 200: {n = 122;break;}
                case 201: {n = 144;break;}
                case 202: {n = 92;break;}
                case 203: {n = 208;break;}
                case 204: {n = 132;break;}
                case 205: {n = 153;break;}
                case 206: {n = 4;break;}
                case 207: {n = 7;break;}
                case 208: {n = 222;break;}
                case 209: {n = 169;break;}
                case 210: {n = 149;break;}
                case 211: {n = 216;break;}
                case 212: {n = 83;break;}
                case 213: {n = 78;break;}
                case 214: {n = 189;break;}
                case 215: {n = 106;break;}
                case 216: {n = 186;break;}
                case 217: {n = 110;break;}
                case 218: {n = 207;break;}
                case 219: {n = 3;break;}
                case 220: {n = 45;break;}
                case 221: {n = 223;break;}
                case 222: {n = 243;break;}
                case 223: {n = 197;break;}
                case 224: {n = 48;break;}
                case 225: {n = 51;break;}
                case 226: {n = 9;break;}
                case 227: {n = 174;break;}
                case 228: {n = 209;break;}
                case 229: {n = 217;break;}
                case 230: {n = 137;break;}
                case 231: {n = 118;break;}
                case 232: {n = 11;break;}
                case 233: {n = 115;break;}
                case 234: {n = 104;break;}
                case 235: {n = 63;break;}
                case 236: {n = 97;break;}
                case 237: {n = 89;break;}
                case 238: {n = 72;break;}
                case 239: {n = 135;break;}
                case 240: {n = 232;break;}
                case 241: {n = 159;break;}
                case 242: {n = 138;break;}
                case 243: {n = 160;break;}
                case 244: {n = 251;break;}
                case 245: {n = 147;break;}
                case 246: {n = 241;break;}
                case 247: {n = 100;break;}
                case 248: {n = 13;break;}
                case 249: {n = 93;break;}
                case 250: {n = 28;break;}
                case 251: {n = 206;break;}
                case 252: {n = 112;break;}
                case 253: {n = 126;break;}
                case 254: {n = 133;break;}
                case 255: {n = 55;break;}
            }
            final int n2 = n;
            int n3 = (j & 0xFF) - n2;
            if (n3 < 0) {
                n3 += 256;
            }
            int n4 = (j & 0xFFFF) >>> 8;
            n4 -= n2;
            if (n4 < 0) {
                n4 += 256;
            }
            for (int k = 0; k < array.length; ++k) {
                if (k % 2 == 0) {
                    array[k] ^= (char)n3;
                    n3 = (((n3 >>> 3) | n3 << 5) ^ array[k]) & 0xFF;
                }
                else {
                    array[k] ^= (char)n4;
                    n4 = (((n4 >>> 3) | n4 << 5) ^ array[k]) & 0xFF;
                }
            }
            strCache[i] = new String(array).intern();
        }
        return strCache[i];
    }

    private static int decodeSlot(long l)
    {
        int i = (int)(l >>> 46);
        if (decoded[i] != null) {return i;}
        Object resolved0 = resolved[i];
        int n = 0;
        switch ((int)(l >>> 42 & 63)) {
            case 0: {n = 9;break;}
            case 1: {n = 48;break;}
            case 2: {n = 29;break;}
            case 3: {n = 39;break;}
            case 4: {n = 57;break;}
            case 5: {n = 45;break;}
            case 6: {n = 53;break;}
            case 7: {n = 47;break;}
            case 8: {n = 12;break;}
            case 9: {n = 31;break;}
            case 10: {n = 18;break;}
            case 11: {n = 30;break;}
            case 12: {n = 20;break;}
            case 13: {n = 40;break;}
            case 14: {n = 5;break;}
            case 15: {n = 36;break;}
            case 16: {n = 16;break;}
            case 17: {n = 14;break;}
            case 18: {n = 41;break;}
            case 19: {n = 25;break;}
            case 20: {n = 1;break;}
            case 21: {n = 46;break;}
            case 22: {n = 27;break;}
            case 23: {n = 3;break;}
            case 24: {n = 49;break;}
            case 25: {n = 21;break;}
            case 26: {n = 59;break;}
            case 27: {n = 22;break;}
            case 28: {n = 33;break;}
            case 29: {n = 60;break;}
            case 30: {n = 56;break;}
            case 31: {n = 61;break;}
            case 32: {n = 62;break;}
            case 33: {n = 24;break;}
            case 34: {n = 17;break;}
            case 35: {n = 0;break;}
            case 36: {n = 6;break;}
            case 37: {n = 35;break;}
            case 38: {n = 13;break;}
            case 39: {n = 34;break;}
            case 40: {n = 38;break;}
            case 41: {n = 32;break;}
            case 42: {n = 43;break;}
            case 43: {n = 7;break;}
            case 44: {n = 44;break;}
            case 45: {n = 11;break;}
            case 46: {n = 23;break;}
            case 47: {n = 55;break;}
            case 48: {n = 54;break;}
            case 49: {n = 15;break;}
            case 50: {n = 4;break;}
            case 51: {n = 42;break;}
            case 52: {n = 28;break;}
            case 53: {n = 52;break;}
            case 54: {n = 26;break;}
            case 55: {n = 51;break;}
            case 56: {n = 58;break;}
            case 57: {n = 37;break;}
            case 58: {n = 8;break;}
            case 59: {n = 10;break;}
            case 60: {n = 63;break;}
            case 61: {n = 50;break;}
            case 62: {n = 2;break;}
            default: {n = 19;break;}
        }
        final int n2 = n;
        final int[] array = new int[6];
        for (int k = 0; k < 6; ++k) {
            int n3 = (int)(l >>> 7 * (5 - k) & 127);
            n3 -= n2;
            if (n3 < 0) {
                n3 += 128;
            }
            array[k] = n3;
        }
        char[] array2 = ((String)resolved0).toCharArray();
        for (int k = 0; k < array2.length; ++k) {
            final int n3 = array[k % array.length];
            if (n3 == 0) {break;}
            array2[k] ^= (char)n3;
        }
        decoded[i] = new String(array2);
        return i;
    }

    private static void initTables()
    {
        decoded = new String[6];
        final Object o = new Object[6];
        resolved = (Object[])o;
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
    }

    private static Class loadClass(long l)
    {
        final int slot = loadClassSlotSite(l);
        final Object entry = resolved[slot];
        try {
            if (entry instanceof String) {
                final Class<?> c = Class.forName(decoded[slot]);
                resolved[slot] = c;
                return c;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class<?>)entry;
    }

    private static Object[] emptyArgs()
    {
        return new Object[0];
    }

    private static Object[] wrapArgs(final Object o)
    {
        return new Object[] { o };
    }

    private static Method findDeclaredMethod(final Class clazz, final String anObject, final Class obj, final int n, final Class[] array)
    {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; ++i) {
            final Method method = declaredMethods[i];
            if (method.getName().equals(anObject)) {
                if (method.getReturnType() != obj) {continue;}
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length != n) {continue;}
                int j = 0;
                while (j < n) {
                    if (parameterTypes[j] != array[j]) {break;}
                    ++j;
                }
                if (j == n) {return method;}
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array)
    {
        final Method method = declaredMethodSite(clazz, s, clazz2, n, array);
        if (method != null) {return method;}
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method interfaceMethod = interfaceMethodSite(interfaces[i], s, clazz2, n, array);
                if (interfaceMethod != null) {return interfaceMethod;}
            }
        }
        return null;
    }

    private static Method resolveMethod(long l)
    {
        final int slot = resolveMethodSlotSite(l);
        Object resolved0 = resolved[slot];
        if (resolved0 instanceof String) {
            final String s = decoded[slot];
            final int index = s.indexOf(8);
            final Class owner = ownerClassSite(Long.parseLong(s.substring(0, index), 36));
            final int n = index + 1;
            final int index2 = s.indexOf(8, n);
            final String substring = s.substring(n, index2);
            int n3 = -1;
            int index3 = index2;
            do {
                ++n3;
                ++index3;
            } while ((index3 = s.indexOf(8, index3)) > -1);
            final Class[] array = new Class[n3 - 1];
            Class returnType = null;
            index3 = index2 + 1;
            for (int i = 0; i < n3; ++i) {
                final int index4 = s.indexOf(8, index3);
                returnType = typeClassSite(Long.parseLong(s.substring(index3, index4), 36));
                if (i < array.length) {
                    array[i] = returnType;
                }
                index3 = index4 + 1;
            }
            Class current = owner;
            while (true) {
                final Method method = hierarchyMethodSite(current, substring, returnType, array.length, array);
                if (method != null) {
                    resolved[slot] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = methodSearchFallbackSite(29444885848608L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            current = owner;
            while (true) {
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method method = interfaceHierarchyMethodSite(interfaces[j], substring, returnType, array.length, array);
                        if (method != null) {
                            resolved[slot] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    current = interfaceSearchFallbackSite(29444885848608L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(owner.getName()); sb.append(' ');
            sb.append(returnType.getName()); sb.append(' ');
            sb.append(substring); sb.append('(');
            for (int k = 0; k < array.length; ++k) {
                sb.append(array[k].getName());
                if (k + 1 < array.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)resolved0;
    }

    // the name of this method is part of the key used by decryptText
    private static Object __(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String decryptText) {
        try {
            final String[] split = decryptText(decryptText, -1543275057).split(decryptText("", 717031200));
            final int n = Integer.valueOf(split[0]);
            final String s2 = split[1];
            final String s3 = split[2];
            final String s4 = split[3];
            Object holder;
            try {
                final ClassLoader classLoader = CacheKey.class.getClassLoader();
                final Class<?> forName = Class.forName(s2);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s4, classLoader);
                MethodHandle handle;
                switch (n) {
                    case 184: {
                        handle = lookup.findStatic(forName, s3, fromMethodDescriptorString);
                        break;
                    }
                    case 182: case 185: {
                        handle = lookup.findVirtual(forName, s3, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                handle = handle.asType(methodType);
                final Class<?> forName2 = Class.forName(decryptText("", -1618508433));
                final Class<?> forName3 = Class.forName(decryptText("", 1411872362));
                holder = forName2.getConstructor(forName3).newInstance(handle);
                forName2.getMethod(decryptText("", -495586677), forName3).invoke(holder, handle);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            return new ConstantCallSite((MethodHandle)holder.getClass().getMethod(decryptText("", -906284818)).invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(String string, int n) {
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(string);
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            int j = 0;
            switch (i % 28) {
                case 0: {j = 41;break;}
                case 1: {j = 2;break;}
                case 2: {j = -85;break;}
                case 3: {j = -32;break;}
                case 4: {j = 84;break;}
                case 5: {j = -83;break;}
                case 6: {j = -12;break;}
                case 7: {j = 109;break;}
                case 8: {j = -59;break;}
                case 9: {j = -19;break;}
                case 10: {j = 92;break;}
                case 11: {j = 64;break;}
                case 12: {j = 58;break;}
                case 13: {j = 77;break;}
                case 14: {j = -46;break;}
                case 15: {j = -22;break;}
                case 16: {j = -103;break;}
                case 17: {j = -27;break;}
                case 18: {j = -58;break;}
                case 19: {j = 103;break;}
                case 20: {j = -109;break;}
                case 21: {j = -74;break;}
                case 22: {j = -35;break;}
                case 23: {j = -26;break;}
                case 24: {j = 22;break;}
                case 25: {j = -104;break;}
                case 26: {j = -7;break;}
                case 27: {j = 60;break;}
                default: {throw new BootstrapMethodError();}
            }
            int n2 = 28;
            int k = 0;
            while (k < n % 3) {
                n ^= hashCode;
                n2 = (n2 >>> k | n2 << -k);
                j ^= n2 - 1;
                ++n2;
                ++k;
            }
            parseHexBinary[i] ^= (byte)(j ^ (n2 ^ n));
        }
        return new String(parseHexBinary);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
    {
        throw (T)throwable;
    }

    private static void initTablesSite() {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CacheKey.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                link = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)link.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType((Class)Object.class, ptypes);
    }

    private static MethodType voidType() {
        final Class<?>[] ptypes = new Class[0];
        return MethodType.methodType((Class)Void.TYPE, ptypes);
    }

    private static NullPointerException hashCodeNpeSite1(final Object o) {
        CallLinkage link = CallLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType npeType() {
        final Class<?>[] ptypes = { Object.class };
        return MethodType.methodType((Class)NullPointerException.class, ptypes);
    }

    private static NullPointerException hashCodeNpeSite2(final Object o) {
        CallLinkage link = CallLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException hashCodeNpeSite3(final Object o) {
        CallLinkage link = CallLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite1(final Object o) {
        CallLinkage link = CallLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite2(final Object o) {
        CallLinkage link = CallLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] equalsThisArgsSite() {
        CallLinkage link = CallLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType argsType() {
        final Class<?>[] ptypes = new Class[0];
        return MethodType.methodType((Class)Object[].class, ptypes);
    }

    private static Method equalsThisMethodSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType methodByKeyType() {
        final Class<?>[] ptypes = { Long.TYPE };
        return MethodType.methodType((Class)Method.class, ptypes);
    }

    private static NullPointerException equalsNpeSite3(final Object o) {
        CallLinkage link = CallLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] equalsOtherArgsSite() {
        CallLinkage link = CallLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)link.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method equalsOtherMethodSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite4(final Object o) {
        CallLinkage link = CallLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite5(final Object o) {
        CallLinkage link = CallLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite6(final Object o) {
        CallLinkage link = CallLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite7(final Object o) {
        CallLinkage link = CallLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite8(final Object o) {
        CallLinkage link = CallLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite9(final Object o) {
        CallLinkage link = CallLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite10(final Object o) {
        CallLinkage link = CallLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite11(final Object o) {
        CallLinkage link = CallLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite12(final Object o) {
        CallLinkage link = CallLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite13(final Object o) {
        CallLinkage link = CallLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite14(final Object o) {
        CallLinkage link = CallLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite15(final Object o) {
        CallLinkage link = CallLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite16(final Object o) {
        CallLinkage link = CallLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException equalsNpeSite17(final Object o) {
        CallLinkage link = CallLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (NullPointerException)((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] toStringArgsSite1(final Object o) {
        CallLinkage link = CallLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType wrapType() {
        final Class<?>[] ptypes = { Object.class };
        return MethodType.methodType((Class)Object[].class, ptypes);
    }

    private static String toStringTextSite1(final int n, final int n2) {
        CallLinkage link = CallLinkage.cells.get(27);
        if (link == null) {
            try {
                link = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType stringByKeyType() {
        final Class<?>[] ptypes = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType((Class)String.class, ptypes);
    }

    private static Method toStringMethodSite1(final long n) {
        CallLinkage link = CallLinkage.cells.get(28);
        if (link == null) {
            try {
                link = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] toStringArgsSite2(final Object o) {
        CallLinkage link = CallLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String toStringTextSite2(final int n, final int n2) {
        CallLinkage link = CallLinkage.cells.get(30);
        if (link == null) {
            try {
                link = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method toStringMethodSite2(final long n) {
        CallLinkage link = CallLinkage.cells.get(31);
        if (link == null) {
            try {
                link = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] toStringArgsSite3(final Object o) {
        CallLinkage link = CallLinkage.cells.get(32);
        if (link == null) {
            try {
                link = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String toStringTextSite3(final int n, final int n2) {
        CallLinkage link = CallLinkage.cells.get(33);
        if (link == null) {
            try {
                link = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method toStringMethodSite3(final long n) {
        CallLinkage link = CallLinkage.cells.get(34);
        if (link == null) {
            try {
                link = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(34, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] toStringArgsSite4(final Object o) {
        CallLinkage link = CallLinkage.cells.get(35);
        if (link == null) {
            try {
                link = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(35, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)link.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String toStringTextSite4(final int n, final int n2) {
        CallLinkage link = CallLinkage.cells.get(36);
        if (link == null) {
            try {
                link = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method toStringMethodSite4(final long n) {
        CallLinkage link = CallLinkage.cells.get(37);
        if (link == null) {
            try {
                link = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(37, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static int loadClassSlotSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(38);
        if (link == null) {
            try {
                link = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", slotType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(38, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType slotType() {
        final Class<?>[] ptypes = { Long.TYPE };
        return MethodType.methodType((Class)Integer.TYPE, ptypes);
    }

    private static Method declaredMethodSite(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallLinkage link = CallLinkage.cells.get(39);
        if (link == null) {
            try {
                link = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(39, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType methodSearchType() {
        final Class<?>[] ptypes = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType((Class)Method.class, ptypes);
    }

    private static Method interfaceMethodSite(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallLinkage link = CallLinkage.cells.get(40);
        if (link == null) {
            try {
                link = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(40, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static int resolveMethodSlotSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(41);
        if (link == null) {
            try {
                link = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", slotType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(41, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Class ownerClassSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(42);
        if (link == null) {
            try {
                link = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(42, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType classByKeyType() {
        final Class<?>[] ptypes = { Long.TYPE };
        return MethodType.methodType((Class)Class.class, ptypes);
    }

    private static Class typeClassSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(43);
        if (link == null) {
            try {
                link = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(43, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method hierarchyMethodSite(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallLinkage link = CallLinkage.cells.get(44);
        if (link == null) {
            try {
                link = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(44, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Class methodSearchFallbackSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(45);
        if (link == null) {
            try {
                link = CallLinkage.keep(45, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(45, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method interfaceHierarchyMethodSite(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallLinkage link = CallLinkage.cells.get(46);
        if (link == null) {
            try {
                link = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(46, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)link.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Class interfaceSearchFallbackSite(final long n) {
        CallLinkage link = CallLinkage.cells.get(47);
        if (link == null) {
            try {
                link = CallLinkage.keep(47, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(47, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)link.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static final class CallLinkage
    {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallLinkage.cells.compareAndSet(n, null, new CallLinkage(o, linkageError));
            return CallLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle handle, final Object... array) {
            try {
                final Object invokeWithArguments = handle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle handle, final Object... array) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(handle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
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
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray(48);
        }
    }
}
