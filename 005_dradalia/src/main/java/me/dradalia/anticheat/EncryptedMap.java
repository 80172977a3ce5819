/*
 * A TreeMap-backed store in which each key is turned into a cipher-derived string before it is
 * stored or looked up, plus the support code those steps run on. Every call made by put and get
 * goes through a Method found by resolveMethod, which reads a packed long id, builds owner, name
 * and type text with loadString, loads classes with loadClass and caches the result in the shared
 * classes array. String arguments come from decodeString, which decodes entries of the strings
 * table that the static initializer fills. The __ bootstrap, decodeHexString and LinkageCell link
 * dynamic call sites. The static initializer must run initDecode before any id is resolved.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Instance state is only the entries map; all lookup tables are static and shared by every
 * instance, with no locking around their lazy fill-in.
 */
public class EncryptedMap {

    /**
     * Raw TreeMap, so stored keys are ordered by String natural order and must not be null.
     */
    private final Map entries = new TreeMap<>();

    /**
     * Stores value under a key derived from key. The main path encrypts the key with a cipher
     * built from reflectively fetched parts; if any Exception escapes that path, the stored key
     * becomes a player name plus a suffix instead. Returns this rather than any previous value.
     * Any Throwable, checked or not, reaches the caller unwrapped through sneakyThrow.
     */
    public Object put(String key, Object value) {
        try {
            String storedKey;
            try {
                // Slot 0 of the decoded strings: (2459 ^ 0x99b) & 0xffff is 0, because 0x99b is
                // 2459.
                Object[] keyArgs = singleArg(decodeString(2459, -26791));
                // Id 787140571988610 has 11 in its top bits (>>> 46), so this resolves and caches
                // the Method in the last of the twelve slots; later calls reuse it.
                Method keyMethod = resolveMethod(787140571988610L);
                Object keySource;
                try {
                    // Null receiver, so the resolved Method is called as a static method.
                    keySource = keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException e) {
                    // Unwraps reflection so the callee's own exception is seen; an Exception then
                    // falls into the catch below and picks the fallback key, while an Error goes
                    // to the outer catch.
                    throw e.getTargetException();
                }
                // The first result and the caller's key form a two-argument call whose byte array
                // becomes the raw key material.
                Object[] bytesArgs = pairArgs(keySource, key);
                Method bytesMethod = resolveMethod(746573093024417L);
                byte[] keyBytes;
                try {
                    keyBytes = (byte[]) bytesMethod.invoke(null, bytesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Slot 1: 2458 ^ 0x99b is 1. The same slot and the same static method also give
                // the transformation below, so the algorithm name and the transformation text are
                // the same string.
                Object[] algorithmArgs = singleArg(decodeString(2458, -29140));
                Method algorithmMethod = resolveMethod(787140571988610L);
                String algorithm;
                try {
                    algorithm = (String) algorithmMethod.invoke(null, algorithmArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // SecretKeySpec rejects an empty keyBytes array with IllegalArgumentException,
                // which lands in the fallback branch.
                SecretKeySpec k = new SecretKeySpec(keyBytes, algorithm);
                Object[] transformationArgs = singleArg(decodeString(2458, -29140));
                Method transformationMethod = resolveMethod(787140571988610L);
                String transformation;
                try {
                    transformation = (String) transformationMethod.invoke(null, transformationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Cipher.getInstance throws if the transformation is unknown, which also routes to
                // the fallback key.
                Cipher c = Cipher.getInstance(transformation);
                // Uses the platform default charset, so the derived key can differ between JVMs
                // with different defaults.
                byte[] p = key.getBytes();
                c.init(Cipher.ENCRYPT_MODE, k);
                // Ciphertext bytes are turned into a String with the default charset as well;
                // bytes that do not form valid characters are replaced during that decoding.
                storedKey = new String(c.doFinal(p));
            } catch (Exception ex) {
                StringBuilder builder = new StringBuilder();
                // Fallback key: a random cached PlayerIdentity supplies the first part, so this
                // branch can give a different storedKey on every call.
                PlayerIdentity identity = PlayerCache.getInstance().randomEntry();
                Object[] nameArgs = emptyArgs();
                // Slot 9 (676020385234918 >>> 46); invoked on identity with no arguments, so it is
                // an instance method.
                Method nameMethod = resolveMethod(676020385234918L);
                String name;
                try {
                    name = (String) nameMethod.invoke(identity, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                StringBuilder withName = builder.append(name);
                Object[] suffixArgs = emptyArgs();
                // Slot 8 (590165168608729 >>> 46); a static no-argument method whose String result
                // is appended after the name.
                Method suffixMethod = resolveMethod(590165168608729L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                storedKey = withName.append(suffix).toString();
            }
            // Reached from either branch, so a value is always stored under some key unless a
            // Throwable escaped.
            entries.put(storedKey, value);
            return this;
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keeps the compiler satisfied that the method
            // does not fall through.
            throw sneakyThrow(t);
        }
    }

    /**
     * Repeats the key derivation of put step by step, including the fallback branch, then looks
     * the result up; returns null when no entry has that key.
     */
    public Object get(String key) {
        try {
            String storedKey;
            try {
                // Same slots and ids as in put; both methods share the cached Methods and decoded
                // strings.
                Object[] keyArgs = singleArg(decodeString(2459, -26791));
                Method keyMethod = resolveMethod(787140571988610L);
                Object keySource;
                try {
                    keySource = keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] bytesArgs = pairArgs(keySource, key);
                Method bytesMethod = resolveMethod(746573093024417L);
                byte[] keyBytes;
                try {
                    keyBytes = (byte[]) bytesMethod.invoke(null, bytesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] algorithmArgs = singleArg(decodeString(2458, -29140));
                Method algorithmMethod = resolveMethod(787140571988610L);
                String algorithm;
                try {
                    algorithm = (String) algorithmMethod.invoke(null, algorithmArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                SecretKeySpec k = new SecretKeySpec(keyBytes, algorithm);
                Object[] transformationArgs = singleArg(decodeString(2458, -29140));
                Method transformationMethod = resolveMethod(787140571988610L);
                String transformation;
                try {
                    transformation = (String) transformationMethod.invoke(null, transformationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Cipher c = Cipher.getInstance(transformation);
                byte[] p = key.getBytes();
                c.init(Cipher.ENCRYPT_MODE, k);
                // This string is the map key get searches for.
                storedKey = new String(c.doFinal(p));
            } catch (Exception ex) {
                // Same fallback as put; it picks its own random PlayerIdentity, independently of
                // the one put used.
                StringBuilder builder = new StringBuilder();
                PlayerIdentity identity = PlayerCache.getInstance().randomEntry();
                Object[] nameArgs = emptyArgs();
                Method nameMethod = resolveMethod(676020385234918L);
                String name;
                try {
                    name = (String) nameMethod.invoke(identity, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                StringBuilder withName = builder.append(name);
                Object[] suffixArgs = emptyArgs();
                Method suffixMethod = resolveMethod(590165168608729L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                storedKey = withName.append(suffix).toString();
            }
            // TreeMap.get compares keys with String.compareTo.
            return entries.get(storedKey);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Replaces the shared static array by reference; the static initializer first installs a
     * one-element array.
     */
    public static void setArgs(final String[] args) {
        EncryptedMap.args = args;
    }

    /**
     * Returns the stored array itself, so callers can change its elements for everyone.
     */
    public static String[] getArgs() {
        return EncryptedMap.args;
    }

    /**
     * Decodes strings[classKey] once and caches it per slot in decodeCache. The cache is keyed by
     * slot only, so methodName matters only on the first call for a slot; later calls return the
     * cached text whatever methodName they pass.
     */
    private static String decodeString(int classIndex, int methodName) {
        // XOR with 0x99b and a 16-bit mask map the caller's classIndex to a slot; only results 0
        // and 1 are within the two-entry tables.
        int classKey = (classIndex ^ 0x99b) & 0xffff;
        // A null entry means this slot has not been decoded yet; the check-then-store is not
        // synchronized, so two threads may both decode and store equal strings.
        if (decodeCache[classKey] == null) {
            // toCharArray returns a copy, so the stored encoded text stays untouched while the
            // copy is decoded in place.
            final char[] chars = strings[classKey].toCharArray();
            int si;
            // The encoded first character, masked to 0..255, picks a seed from a fixed 256-way
            // table; values above 254 take the default branch. An empty string has no chars[0] and
            // throws here.
            switch (chars[0] & 0xFF) {
                case 0:
                    si = 144;
                    break;
                case 1:
                    si = 255;
                    break;
                case 2:
                    si = 154;
                    break;
                case 3:
                    si = 73;
                    break;
                case 4:
                    si = 112;
                    break;
                case 5:
                    si = 134;
                    break;
                case 6:
                    si = 128;
                    break;
                case 7:
                    si = 222;
                    break;
                case 8:
                    si = 77;
                    break;
                case 9:
                    si = 132;
                    break;
                case 10:
                    si = 178;
                    break;
                case 11:
                    si = 4;
                    break;
                case 12:
                    si = 202;
                    break;
                case 13:
                    si = 44;
                    break;
                case 14:
                    si = 142;
                    break;
                case 15:
                    si = 12;
                    break;
                case 16:
                    si = 159;
                    break;
                case 17:
                    si = 114;
                    break;
                case 18:
                    si = 164;
                    break;
                case 19:
                    si = 230;
                    break;
                case 20:
                    si = 204;
                    break;
                case 21:
                    si = 74;
                    break;
                case 22:
                    si = 31;
                    break;
                case 23:
                    si = 108;
                    break;
                case 24:
                    si = 86;
                    break;
                case 25:
                    si = 254;
                    break;
                case 26:
                    si = 79;
                    break;
                case 27:
                    si = 152;
                    break;
                case 28:
                    si = 229;
                    break;
                case 29:
                    si = 40;
                    break;
                case 30:
                    si = 60;
                    break;
                case 31:
                    si = 68;
                    break;
                case 32:
                    si = 185;
                    break;
                case 33:
                    si = 201;
                    break;
                case 34:
                    si = 135;
                    break;
                case 35:
                    si = 110;
                    break;
                case 36:
                    si = 0;
                    break;
                case 37:
                    si = 120;
                    break;
                case 38:
                    si = 163;
                    break;
                case 39:
                    si = 92;
                    break;
                case 40:
                    si = 170;
                    break;
                case 41:
                    si = 48;
                    break;
                case 42:
                    si = 139;
                    break;
                case 43:
                    si = 58;
                    break;
                case 44:
                    si = 1;
                    break;
                case 45:
                    si = 221;
                    break;
                case 46:
                    si = 251;
                    break;
                case 47:
                    si = 63;
                    break;
                case 48:
                    si = 243;
                    break;
                case 49:
                    si = 8;
                    break;
                case 50:
                    si = 64;
                    break;
                case 51:
                    si = 122;
                    break;
                case 52:
                    si = 46;
                    break;
                case 53:
                    si = 14;
                    break;
                case 54:
                    si = 224;
                    break;
                case 55:
                    si = 13;
                    break;
                case 56:
                    si = 188;
                    break;
                case 57:
                    si = 127;
                    break;
                case 58:
                    si = 90;
                    break;
                case 59:
                    si = 35;
                    break;
                case 60:
                    si = 103;
                    break;
                case 61:
                    si = 106;
                    break;
                case 62:
                    si = 30;
                    break;
                case 63:
                    si = 173;
                    break;
                case 64:
                    si = 244;
                    break;
                case 65:
                    si = 25;
                    break;
                case 66:
                    si = 198;
                    break;
                case 67:
                    si = 216;
                    break;
                case 68:
                    si = 84;
                    break;
                case 69:
                    si = 50;
                    break;
                case 70:
                    si = 219;
                    break;
                case 71:
                    si = 175;
                    break;
                case 72:
                    si = 166;
                    break;
                case 73:
                    si = 212;
                    break;
                case 74:
                    si = 123;
                    break;
                case 75:
                    si = 184;
                    break;
                case 76:
                    si = 146;
                    break;
                case 77:
                    si = 186;
                    break;
                case 78:
                    si = 83;
                    break;
                case 79:
                    si = 232;
                    break;
                case 80:
                    si = 195;
                    break;
                case 81:
                    si = 228;
                    break;
                case 82:
                    si = 62;
                    break;
                case 83:
                    si = 47;
                    break;
                case 84:
                    si = 88;
                    break;
                case 85:
                    si = 225;
                    break;
                case 86:
                    si = 220;
                    break;
                case 87:
                    si = 239;
                    break;
                case 88:
                    si = 133;
                    break;
                case 89:
                    si = 190;
                    break;
                case 90:
                    si = 183;
                    break;
                case 91:
                    si = 168;
                    break;
                case 92:
                    si = 43;
                    break;
                case 93:
                    si = 11;
                    break;
                case 94:
                    si = 172;
                    break;
                case 95:
                    si = 147;
                    break;
                case 96:
                    si = 246;
                    break;
                case 97:
                    si = 45;
                    break;
                case 98:
                    si = 158;
                    break;
                case 99:
                    si = 149;
                    break;
                case 100:
                    si = 38;
                    break;
                case 101:
                    si = 57;
                    break;
                case 102:
                    si = 138;
                    break;
                case 103:
                    si = 211;
                    break;
                case 104:
                    si = 96;
                    break;
                case 105:
                    si = 125;
                    break;
                case 106:
                    si = 167;
                    break;
                case 107:
                    si = 143;
                    break;
                case 108:
                    si = 24;
                    break;
                case 109:
                    si = 205;
                    break;
                case 110:
                    si = 182;
                    break;
                case 111:
                    si = 51;
                    break;
                case 112:
                    si = 197;
                    break;
                case 113:
                    si = 150;
                    break;
                case 114:
                    si = 245;
                    break;
                case 115:
                    si = 241;
                    break;
                case 116:
                    si = 199;
                    break;
                case 117:
                    si = 238;
                    break;
                case 118:
                    si = 207;
                    break;
                case 119:
                    si = 2;
                    break;
                case 120:
                    si = 76;
                    break;
                case 121:
                    si = 80;
                    break;
                case 122:
                    si = 41;
                    break;
                case 123:
                    si = 203;
                    break;
                case 124:
                    si = 91;
                    break;
                case 125:
                    si = 131;
                    break;
                case 126:
                    si = 7;
                    break;
                case 127:
                    si = 9;
                    break;
                case 128:
                    si = 176;
                    break;
                case 129:
                    si = 109;
                    break;
                case 130:
                    si = 66;
                    break;
                case 131:
                    si = 174;
                    break;
                case 132:
                    si = 89;
                    break;
                case 133:
                    si = 115;
                    break;
                case 134:
                    si = 3;
                    break;
                case 135:
                    si = 29;
                    break;
                case 136:
                    si = 187;
                    break;
                case 137:
                    si = 27;
                    break;
                case 138:
                    si = 42;
                    break;
                case 139:
                    si = 72;
                    break;
                case 140:
                    si = 165;
                    break;
                case 141:
                    si = 126;
                    break;
                case 142:
                    si = 70;
                    break;
                case 143:
                    si = 129;
                    break;
                case 144:
                    si = 95;
                    break;
                case 145:
                    si = 104;
                    break;
                case 146:
                    si = 20;
                    break;
                case 147:
                    si = 215;
                    break;
                case 148:
                    si = 209;
                    break;
                case 149:
                    si = 200;
                    break;
                case 150:
                    si = 67;
                    break;
                case 151:
                    si = 242;
                    break;
                case 152:
                    si = 78;
                    break;
                case 153:
                    si = 248;
                    break;
                case 154:
                    si = 22;
                    break;
                case 155:
                    si = 162;
                    break;
                case 156:
                    si = 65;
                    break;
                case 157:
                    si = 141;
                    break;
                case 158:
                    si = 118;
                    break;
                case 159:
                    si = 59;
                    break;
                case 160:
                    si = 148;
                    break;
                case 161:
                    si = 234;
                    break;
                case 162:
                    si = 53;
                    break;
                case 163:
                    si = 102;
                    break;
                case 164:
                    si = 33;
                    break;
                case 165:
                    si = 15;
                    break;
                case 166:
                    si = 156;
                    break;
                case 167:
                    si = 124;
                    break;
                case 168:
                    si = 71;
                    break;
                case 169:
                    si = 39;
                    break;
                case 170:
                    si = 82;
                    break;
                case 171:
                    si = 252;
                    break;
                case 172:
                    si = 157;
                    break;
                case 173:
                    si = 32;
                    break;
                case 174:
                    si = 181;
                    break;
                case 175:
                    si = 61;
                    break;
                case 176:
                    si = 93;
                    break;
                case 177:
                    si = 233;
                    break;
                case 178:
                    si = 36;
                    break;
                case 179:
                    si = 153;
                    break;
                case 180:
                    si = 130;
                    break;
                case 181:
                    si = 137;
                    break;
                case 182:
                    si = 179;
                    break;
                case 183:
                    si = 192;
                    break;
                case 184:
                    si = 116;
                    break;
                case 185:
                    si = 119;
                    break;
                case 186:
                    si = 81;
                    break;
                case 187:
                    si = 208;
                    break;
                case 188:
                    si = 240;
                    break;
                case 189:
                    si = 107;
                    break;
                case 190:
                    si = 189;
                    break;
                case 191:
                    si = 6;
                    break;
                case 192:
                    si = 98;
                    break;
                case 193:
                    si = 28;
                    break;
                case 194:
                    si = 55;
                    break;
                case 195:
                    si = 18;
                    break;
                case 196:
                    si = 140;
                    break;
                case 197:
                    si = 37;
                    break;
                case 198:
                    si = 26;
                    break;
                case 199:
                    si = 218;
                    break;
                case 200:
                    si = 236;
                    break;
                case 201:
                    si = 136;
                    break;
                case 202:
                    si = 169;
                    break;
                case 203:
                    si = 235;
                    break;
                case 204:
                    si = 253;
                    break;
                case 205:
                    si = 155;
                    break;
                case 206:
                    si = 69;
                    break;
                case 207:
                    si = 19;
                    break;
                case 208:
                    si = 193;
                    break;
                case 209:
                    si = 105;
                    break;
                case 210:
                    si = 94;
                    break;
                case 211:
                    si = 180;
                    break;
                case 212:
                    si = 227;
                    break;
                case 213:
                    si = 56;
                    break;
                case 214:
                    si = 17;
                    break;
                case 215:
                    si = 151;
                    break;
                case 216:
                    si = 10;
                    break;
                case 217:
                    si = 160;
                    break;
                case 218:
                    si = 214;
                    break;
                case 219:
                    si = 217;
                    break;
                case 220:
                    si = 49;
                    break;
                case 221:
                    si = 237;
                    break;
                case 222:
                    si = 99;
                    break;
                case 223:
                    si = 231;
                    break;
                case 224:
                    si = 21;
                    break;
                case 225:
                    si = 249;
                    break;
                case 226:
                    si = 117;
                    break;
                case 227:
                    si = 52;
                    break;
                case 228:
                    si = 5;
                    break;
                case 229:
                    si = 85;
                    break;
                case 230:
                    si = 171;
                    break;
                case 231:
                    si = 194;
                    break;
                case 232:
                    si = 87;
                    break;
                case 233:
                    si = 196;
                    break;
                case 234:
                    si = 23;
                    break;
                case 235:
                    si = 121;
                    break;
                case 236:
                    si = 210;
                    break;
                case 237:
                    si = 191;
                    break;
                case 238:
                    si = 247;
                    break;
                case 239:
                    si = 223;
                    break;
                case 240:
                    si = 177;
                    break;
                case 241:
                    si = 100;
                    break;
                case 242:
                    si = 113;
                    break;
                case 243:
                    si = 75;
                    break;
                case 244:
                    si = 97;
                    break;
                case 245:
                    si = 111;
                    break;
                case 246:
                    si = 54;
                    break;
                case 247:
                    si = 206;
                    break;
                case 248:
                    si = 161;
                    break;
                case 249:
                    si = 226;
                    break;
                case 250:
                    si = 145;
                    break;
                case 251:
                    si = 16;
                    break;
                case 252:
                    si = 213;
                    break;
                case 253:
                    si = 101;
                    break;
                case 254:
                    si = 250;
                    break;
                default:
                    si = 34;
                    break;
            }
            // The seed is subtracted from both key bytes below.
            final int seed = si;
            // Low byte of methodName minus the seed, wrapped into 0..255. Example: low byte 0x34
            // with seed 0x50 gives -28, then 228.
            int evenKey = (methodName & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Bits 8 to 15 of methodName, minus the seed, wrapped the same way; this key handles
            // odd positions.
            int oddKey = ((methodName & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Two independent streams: even positions use evenKey and odd positions use oddKey,
            // each updated only by its own characters.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After XOR, chars[i] is the decoded character; the key is rotated right by 3
                    // within 8 bits and mixed with it. Example: evenKey 0x01 gives 0x00 | 0x20, so
                    // 0x20 before the XOR. Each key therefore depends on every earlier decoded
                    // character of its parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned, so equal decoded strings share one instance.
            decodeCache[classKey] = new String(chars).intern();
        }
        return decodeCache[classKey];
    }

    /**
     * Decodes the text for the slot named by a packed id and caches it in names. Bits 46 and up
     * give the slot, bits 42 to 47 pick a base key, and six 7-bit groups in bits 0 to 41 give the
     * XOR keys. Returns the slot index; loadClass and resolveMethod then read names and classes at
     * that index.
     */
    private static int loadString(long decode) {
        // Example: 787140571988610 >>> 46 is 11 and 422995333950222 >>> 46 is 6. An id whose top
        // bits exceed 11 indexes past the twelve slots and throws.
        final int classIndex = (int) (decode >>> 46);
        // A decoded name is kept for good, so the encoded text in classes can later be replaced by
        // a Class or Method without losing it.
        if (names[classIndex] != null) {
            return classIndex;
        }

        // Read before any resolution; classes[classIndex] still holds the encoded String at this
        // point because names is filled only after decoding.
        final Object ciphertext = classes[classIndex];

        int si;
        // The 6-bit field (0..63) picks the base key from a fixed table; the default branch serves
        // value 63.
        switch ((int) (decode >>> 42 & 63)) {
            case 0:
                si = 17;
                break;
            case 1:
                si = 36;
                break;
            case 2:
                si = 42;
                break;
            case 3:
                si = 52;
                break;
            case 4:
                si = 19;
                break;
            case 5:
                si = 15;
                break;
            case 6:
                si = 58;
                break;
            case 7:
                si = 9;
                break;
            case 8:
                si = 7;
                break;
            case 9:
                si = 57;
                break;
            case 10:
                si = 2;
                break;
            case 11:
                si = 13;
                break;
            case 12:
                si = 59;
                break;
            case 13:
                si = 33;
                break;
            case 14:
                si = 24;
                break;
            case 15:
                si = 63;
                break;
            case 16:
                si = 10;
                break;
            case 17:
                si = 6;
                break;
            case 18:
                si = 47;
                break;
            case 19:
                si = 11;
                break;
            case 20:
                si = 39;
                break;
            case 21:
                si = 16;
                break;
            case 22:
                si = 12;
                break;
            case 23:
                si = 3;
                break;
            case 24:
                si = 23;
                break;
            case 25:
                si = 1;
                break;
            case 26:
                si = 53;
                break;
            case 27:
                si = 34;
                break;
            case 28:
                si = 5;
                break;
            case 29:
                si = 29;
                break;
            case 30:
                si = 62;
                break;
            case 31:
                si = 43;
                break;
            case 32:
                si = 25;
                break;
            case 33:
                si = 14;
                break;
            case 34:
                si = 60;
                break;
            case 35:
                si = 38;
                break;
            case 36:
                si = 28;
                break;
            case 37:
                si = 20;
                break;
            case 38:
                si = 8;
                break;
            case 39:
                si = 27;
                break;
            case 40:
                si = 30;
                break;
            case 41:
                si = 32;
                break;
            case 42:
                si = 26;
                break;
            case 43:
                si = 22;
                break;
            case 44:
                si = 41;
                break;
            case 45:
                si = 54;
                break;
            case 46:
                si = 56;
                break;
            case 47:
                si = 46;
                break;
            case 48:
                si = 37;
                break;
            case 49:
                si = 35;
                break;
            case 50:
                si = 51;
                break;
            case 51:
                si = 18;
                break;
            case 52:
                si = 48;
                break;
            case 53:
                si = 61;
                break;
            case 54:
                si = 4;
                break;
            case 55:
                si = 45;
                break;
            case 56:
                si = 21;
                break;
            case 57:
                si = 55;
                break;
            case 58:
                si = 44;
                break;
            case 59:
                si = 0;
                break;
            case 60:
                si = 49;
                break;
            case 61:
                si = 40;
                break;
            case 62:
                si = 50;
                break;
            default:
                si = 31;
                break;
        }
        final int baseKey = si;

        // Six keys, reused cyclically over the whole text.
        final int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // Group i is taken from bit 7*(5-i), so keys[0] comes from bits 35 to 41 and keys[5]
            // from bits 0 to 6; subtracting the base key and masking keeps each key within 0..127.
            keys[i] = (int) (decode >>> 7 * (5 - i) & 0x7f) - baseKey & 0x7f;
        }

        // Cast is valid because this runs only while the slot still holds its original String.
        final char[] chars = ((String) ciphertext).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final char ci = (char) keys[i % keys.length];
            // A zero key ends decoding early, so characters from that position on stay as stored.
            if (ci == 0) {
                break;
            }
            chars[i] ^= ci;
        }

        // Not interned, unlike decodeString results.
        names[classIndex] = new String(chars);

        return classIndex;
    }

    /**
     * Allocates the twelve-slot name and class tables and seeds every classes slot with a String.
     * loadClass and resolveMethod use instanceof String to mean "not yet resolved", so each slot
     * must start as a String.
     */
    private static void initDecode() {
        names = new String[12];
        classes = new Object[12];

        // These Strings are the encoded inputs that loadString decodes into names.
        classes[0] = "";
        classes[1] = "";
        classes[2] = "";
        classes[3] = "";
        classes[4] = "";
        classes[5] = "";
        classes[6] = "";
        classes[7] = "";
        classes[8] = "";
        classes[9] = "";
        classes[10] = "";
        classes[11] = "";
    }

    /**
     * Returns the Class for a packed id, loading it by name on first use and caching it in the
     * same slot. A slot used here must not be one resolveMethod fills with a Method, or the final
     * cast fails.
     */
    private static Class loadClass(long decode) {
        final int classIndex = loadString(decode);

        // Still a String means not yet loaded; once replaced, later calls skip Class.forName.
        if (classes[classIndex] instanceof String) {
            try {
                // Uses the single-argument forName, so the class is initialized and found through
                // this class's loader.
                final Class clazz = Class.forName(names[classIndex]);
                classes[classIndex] = clazz;
            } catch (Exception ex) {
                // Keeps only the message text; the original exception is not attached as the
                // cause.
                throw new RuntimeException(ex.toString());
            }
        }
        return (Class) classes[classIndex];
    }

    /**
     * Argument arrays for Method.invoke; a new array is built for each call.
     */
    private static Object[] emptyArgs() {
        return new Object[]{};
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] singleArg(Object a) {
        return new Object[]{a};
    }

    /**
     * Scans only methods declared directly on owner. A match needs the same name, the identical
     * return Class, the same parameter count and the identical Class for every parameter, with no
     * widening or subtyping; the first match in getDeclaredMethods order wins and null means none.
     */
    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int argCount, final Class[] argsTypes) {
        final Method[] methods = owner.getDeclaredMethods();
        methods:
        for (Method method : methods) {
            // Reference comparison on Class, so a boxed type never matches its primitive.
            if (!method.getName().equals(name) || method.getReturnType() != returnType) {
                continue;
            }

            Class[] argTypes = method.getParameterTypes();
            if (argTypes.length != argCount) {
                continue;
            }

            // Any differing parameter abandons this candidate and resumes the outer loop at the
            // next method.
            for (int i = 0; i < argCount; i++) {
                if (argTypes[i] != argsTypes[i]) {
                    continue methods;
                }
            }

            return method;
        }
        return null;
    }

    /**
     * Tries owner's own methods, then the methods declared on each interface owner directly
     * implements, in getInterfaces order. Superclasses and interfaces of those interfaces are not
     * searched; null means no match.
     */
    private static Method findMethodInHierarchy(final Class owner, final String name, final Class returnType, final int argCount, final Class[] argsTypes) {
        final Method resolved = findDeclaredMethod(owner, name, returnType, argCount, argsTypes);
        if (resolved != null) {
            return resolved;
        }

        // getInterfaces returns an empty array rather than null when there are none, so the null
        // check only adds a guard.
        Class[] intfs = owner.getInterfaces();
        if (intfs != null) {
            for (int i = 0; i < intfs.length; i++) {
                final Method m = findDeclaredMethod(intfs[i], name, returnType, argCount, argsTypes);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Resolves the Method for a packed id and caches it in the slot. The decoded name text holds,
     * each part ended by a backspace character, the owner's id, the method name and then type ids,
     * the last being the return type. Each id is base-36 text for another packed id, resolved
     * through loadClass. Throws RuntimeException naming the signature when no match is found.
     */
    private static Method resolveMethod(final long decode) {

        final int classIndex = loadString(decode);

        // Resolution runs only once per slot; afterwards the cached Method is returned directly.
        if (classes[classIndex] instanceof String) {
            final String encoded = names[classIndex];

            final int endOwnerClazz = encoded.indexOf('\b');
            // The owner id text lies before the first backspace; parsing it in radix 36 gives the
            // long that loadClass unpacks.
            final Class owner = loadClass(Long.parseLong(encoded.substring(0, endOwnerClazz), 36));

            final int startName = endOwnerClazz + 1;
            // The method name lies between the first and second separators.
            final int endName = encoded.indexOf('\b', startName);
            final String name = encoded.substring(startName, endName);

            // Counts the separators after the name; each type id ends with one, so nm equals the
            // number of type ids. Example: after the name, text "B\bC\b" gives nm 2, one argument
            // type B and return type C.
            int nm = -1;
            int from = endName;
            do {
                nm++;
                from = from + 1;
            } while ((from = encoded.indexOf('\b', from)) > -1) ;

            // The last type id is the return type, so one fewer than nm are parameters; text with
            // no type ids would give -1 here and a failing array size.
            final int argCount = nm - 1;
            final Class[] argTypes = new Class[argCount];

            Class returnType = null;
            int i = endName + 1;
            // Every id is loaded in order; returnType ends up holding the last one, while the
            // first argCount are copied into argTypes.
            for (int j = 0; j < nm; j++) {
                int from2 = encoded.indexOf('\b', i);
                returnType = loadClass(Long.parseLong(encoded.substring(i, from2), 36));
                if (j < argCount) {
                    argTypes[j] = returnType;
                }
                i = from2 + 1;
            }

            // First pass: walk from owner up through its superclasses, checking only declared
            // methods at each level.
            Class c = owner;
            while (true) {
                final Method resolved = findDeclaredMethod(c, name, returnType, argCount, argTypes);
                if (resolved != null) {
                    // The Method replaces the encoded String in the shared slot, which is also
                    // what marks the slot resolved.
                    classes[classIndex] = resolved;
                    return resolved;
                }

                if (c.getName().equals("")) {
                    break;
                }

                Class searched = c;
                // searched remembers the level just checked so that reaching the top can be
                // detected.
                c = c.getSuperclass();
                if (c == null) {
                    // When the chain ends, the class in slot 6 is loaded and searched; if it is
                    // the class just searched, the walk stops.
                    c = loadClass(422995333950222L);
                    if (c == searched) {
                        break;
                    }
                }
            }

            // Second pass: walk the same chain again, checking the interfaces each level declares
            // directly.
            c = owner;
            while (true) {
                // Superinterfaces of those interfaces are not visited in this pass.
                final Class[] intfs = c.getInterfaces();
                if (intfs != null) {
                    for (int ll = 0; ll < intfs.length; ll++) {
                        final Method m = findDeclaredMethod(intfs[ll], name, returnType, argCount, argTypes);
                        if (m != null) {
                            classes[classIndex] = m;
                            return m;
                        }
                    }
                }

                if (c.getName().equals("")) {
                    break;
                }

                c = c.getSuperclass();
                if (c == null) {
                    c = loadClass(422995333950222L);
                }
            }

            // Builds the failure message from owner, return type, name and parameter type names in
            // the order they were parsed.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName());
            sb.append(' ').append(returnType.getName());
            sb.append(' ').append(name);
            sb.append('(');
            for (int ii = 0; ii < argCount; ii++) {
                sb.append(argTypes[ii].getName());
                if (ii + 1 < argCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }

        // Cast is valid only for slots that resolveMethod itself filled.
        return (Method) classes[classIndex];
    }

    // Keeps its name: decodeHexString hashes the name of its caller into the key.
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String encoded) {
        // Bootstrap for a dynamic call site. The encoded text decodes to four fields split by a
        // decoded delimiter: the call opcode number, owner class name, member name and method
        // descriptor. A handle is found through the caller's lookup, adapted to the call site's
        // type, run through an adapter object found by name, and the handle the adapter returns
        // becomes a ConstantCallSite. Any failure becomes a bare BootstrapMethodError without a
        // cause.
        try {
            // Key 1421045285 leaves remainder 2 when divided by 3, so decodeHexString starts with
            // two inner rounds per byte for this text.
            encoded = decodeHexString(encoded, 1421045285);

            // String.split takes a regular expression, so the decoded delimiter is read as a
            // pattern.
            final String[] split = encoded.split(decodeHexString("", -2086494046));
            int callType;
            String owner;
            String memberName;
            String descriptor;
            Object adapter;
            MethodHandle mh;
            Constructor cr;
            Method m;
            try {
                // Fewer than four fields, or a non-numeric first field, throws here and ends in
                // BootstrapMethodError.
                callType = Integer.valueOf(split[0]);
                owner = split[1];
                memberName = split[2];
                descriptor = split[3];

                // Resolves classes named in the descriptor through this class's loader; the owner
                // class comes from the one-argument Class.forName.
                final ClassLoader cl = EncryptedMap.class.getClassLoader();
                final Class clazz = Class.forName(owner);
                final MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, cl);

                // The numbers are the JVM opcodes for the three supported call kinds; any other
                // value, such as a special or constructor call, is rejected.
                switch (callType) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        // Interface and virtual calls both use findVirtual, which accepts
                        // interface methods as well.
                        mh = caller.findVirtual(clazz, memberName, methodType);
                        break;
                    case 184: // invokestatic
                        mh = caller.findStatic(clazz, memberName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType converts the handle to the exact type of the call site, or throws
                // WrongMethodTypeException if the types cannot be converted.
                mh = mh.asType(type);

                // Both class names are decoded at run time; the second one is the type of the
                // constructor and method parameter below.
                final Class adapterClass = Class.forName(decodeHexString("", -845832525));
                final Class methodHandleClass = Class.forName(decodeHexString("", -1312314843));
                // getConstructor finds only public constructors.
                cr = adapterClass.getConstructor(methodHandleClass);
                adapter = cr.newInstance(mh);

                // A public one-argument method on the adapter is called with the same handle after
                // construction.
                m = adapterClass.getMethod(decodeHexString("", -1334740076), methodHandleClass);
                m.invoke(adapter, mh);
            } catch (Throwable t) {
                // The catch discards the original throwable, so the cause of a linkage failure is
                // not kept.
                throw new BootstrapMethodError();
            }

            // Reads a public no-argument method from the adapter and takes its result as the call
            // site target; this step is outside the inner try, so its failures reach the outer
            // catch.
            m = adapter.getClass().getMethod(decodeHexString("", -1698815242));
            return new ConstantCallSite((MethodHandle) m.invoke(adapter));
        } catch (Throwable t) {
            // Any failure, including from the call site construction, surfaces as an error with no
            // message or cause.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex text into bytes and XORs each byte with a mix of a cyclic 21-byte table, a
     * counter t and the changing key. The hash of the calling method's name feeds into the key, so
     * the same text and key decode differently from a caller with another name.
     */
    private static String decodeHexString(final String in, int key) {
        final byte[] out = DatatypeConverter.parseHexBinary(in);
        // Stack frame 1 is the direct caller of this method; a caller whose frame the JVM omits
        // from the trace would shift which name is hashed.
        final int nk = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int ii = 0; ii < out.length; ii++) {
            byte ek;
            // The table entry depends only on the byte position modulo 21; ii is never negative,
            // so the default branch is not reached.
            switch (ii % 21) {
                case 0:
                    ek = 0x30;
                    break;
                case 1:
                    ek = (byte) 0xe6;
                    break;
                case 2:
                    ek = 0x7b;
                    break;
                case 3:
                    ek = 0x4d;
                    break;
                case 4:
                    ek = 0x4b;
                    break;
                case 5:
                    ek = (byte) 0xbb;
                    break;
                case 6:
                    ek = (byte) 0xa8;
                    break;
                case 7:
                    ek = (byte) 0x8a;
                    break;
                case 8:
                    ek = 0x4f;
                    break;
                case 9:
                    ek = (byte) 0xcb;
                    break;
                case 10:
                    ek = 0x6e;
                    break;
                case 11:
                    ek = 0x19;
                    break;
                case 12:
                    ek = (byte) 0xf2;
                    break;
                case 13:
                    ek = 0x33;
                    break;
                case 14:
                    ek = 0x3f;
                    break;
                case 15:
                    ek = (byte) 0xf5;
                    break;
                case 16:
                    ek = 0x76;
                    break;
                case 17:
                    ek = 0x6e;
                    break;
                case 18:
                    ek = (byte) 0xd1;
                    break;
                case 19:
                    ek = (byte) 0xb0;
                    break;
                case 20:
                    ek = (byte) 0xdb;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // t restarts at 21 for every byte, while key keeps its changes from earlier bytes.
            int t = 21;
            // The bound is read again each round from the changing key; a negative or
            // multiple-of-3 key skips the loop, since Java's remainder keeps the sign of the
            // dividend. Example: key -2086494046 gives no rounds, so the byte is XORed with the
            // table entry, 21 and the key's low byte.
            for (int i = 0; i < key % 3; i++) {

                key = key ^ nk;
                // Shifting left by -i is a shift by 32-i, so this is a 32-bit right rotation by i;
                // with i 0, t is unchanged.
                t = t >>> i | t << -i;
                // Subtraction binds tighter than XOR, so ek is XORed with t-1. Example with two
                // rounds: round 0 XORs 20 and leaves t 22, round 1 rotates 22 to 11, XORs 10 and
                // leaves t 12.
                ek = (byte) (ek ^ t - 1);
                t = t + 1;

            }

            // Only the low 8 bits of ek, t and key affect the byte after the cast.
            out[ii] = (byte) (out[ii] ^ ek ^ t ^ key);
        }
        // Bytes are turned into text with the platform default charset.
        return new String(out);
    }

    /**
     * Throws any Throwable without wrapping it and without a throws clause for checked types: the
     * cast to the type variable is unchecked, so it is not checked at run time. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler sees
     * the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link is
     * reported the same way on each later use.
     */
    private static final class LinkageCell {

        /**
         * Fixed 43 cells indexed by cell id; an id outside 0..42 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(43);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet stores only into an empty cell, and the returned cell
         * is whatever is stored, possibly another thread's result.
         */
        static LinkageCell keep(int cellId, Object value, LinkageError error) {
            cells.compareAndSet(cellId, null, new LinkageCell(value, error));
            return cells.get(cellId);
        }

        /**
         * Replays the stored error on each use instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a call-site bootstrap with args, where args[2] must be the expected MethodType. The
         * result must be a CallSite whose target type equals that type; Errors pass through as
         * they are and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads args over the bootstrap's parameters, converting
                // types as needed.
                final Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // equals on MethodType requires the same return and parameter types, not just
                // convertible ones.
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                // Errors, including the BootstrapMethodError and WrongMethodTypeException above,
                // are rethrown unwrapped.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a constant bootstrap whose first parameter must be a Lookup and which takes at
         * least two parameters; args[2] must be a Class. The result is passed through an identity
         * handle of that Class, so it is converted to that type, or a ClassCastException is thrown
         * and wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Shape check before invoking; it rejects bootstraps with too few parameters or
                // without a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise IncompatibleClassChangeError is the default
         * and the three checks below override it for their exception types.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // The message is copied from the reflective exception; null messages stay null.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Prefers the underlying cause and falls back to the failure itself, so the chain
            // always reaches the original problem.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, kept inside the cell class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    /**
     * Shared array set through setArgs; starts as a one-element array from the static initializer.
     */
    private static String[] args;
    /**
     * Two encoded strings from the static initializer; decodeString decodes them by slot.
     */
    private static final String[] strings;
    /**
     * Decoded forms of strings, filled one slot at a time on first use.
     */
    private static final String[] decodeCache;
    /**
     * Per slot: the encoded String until first use, then the loaded Class or resolved Method.
     */
    private static Object[] classes;
    /**
     * Per slot: decoded text from loadString, kept after the classes slot has been replaced.
     */
    private static String[] names;

    static {
        // Must come first, so names and classes exist before any resolution runs.
        initDecode();

        // One-element array with a null element, installed as the shared args.
        final String[] initialArgs = new String[1];
        // Room for exactly two decoded chunks, matching the two slots decodeString can reach; a
        // third chunk would overflow.
        final String[] decoded = new String[2];
        int count = 0;
        final String in = "";
        final int inLen = "".length();
        // Length of the first chunk; later lengths are read from the input.
        char keyChar = 3;
        setArgs(initialArgs);

        // Each chunk is followed by the length of the next one.
        int offset = -1;
        while (true) {
            // Skips the length character read at the end of the previous pass; on the first pass
            // it moves from -1 to 0.
            offset++;
            // The chunk is taken by the current length; input too short for it throws
            // StringIndexOutOfBoundsException.
            char[] chars = in.substring(offset, offset + keyChar).toCharArray();

            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 245;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 246;
                        break;
                    case 3:
                        mask = 252;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 196;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                // Each character is XORed with 224 combined with a seven-entry mask chosen by its
                // position in the chunk, restarting at each chunk.
                chars[pos] = (char) (chars[pos] ^ (224 ^ mask));
                pos++;
            } while (pos < chars.length);

            // Chunks are stored in input order, so the first is slot 0 and the second slot 1.
            decoded[count++] = new String(chars).intern();

            // offset now points just past the chunk; if input remains, that character is the next
            // chunk's length, otherwise decoding ends.
            if ((offset += keyChar) < inLen) {
                keyChar = in.charAt(offset);
            } else {
                break;
            }
        }

        // Assigned once here, because the final field may only be set in the initializer.
        strings = decoded;
        // Empty cache with one slot per decoded string, filled lazily by decodeString.
        decodeCache = new String[2];
    }
}
