/*
 * Answers a yes-or-no question about a Bukkit player by reaching into server internals through
 * reflection, with the member chosen by the server version reported by an ExemptionChecker
 * instance. isLegacyPlayer gets the player's handle, then for VER_1_8 calls a no-argument method
 * on the handle class's superclass, and for VER_1_9 through VER_1_11 reads a field on the
 * grandparent class, caching each reflective member in a static field on first use. Names come
 * from two lazy tables: decodeString turns an id and seed into text from encodedStrings, and
 * resolveIndex, resolveClass, resolveField and resolveMethod turn a long key into a cached Class,
 * Field or Method that invokeResolved calls. The static initializer must fill those tables before
 * anything reads them, and it also loads expectedValue for the VER_1_11 branch. None of the caches
 * are guarded by locks.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.bukkit.entity.Player;

/**
 * All members are static, so every cache below is shared by all callers in the JVM.
 */
public class PlayerReflection {

    /**
     * Handle-lookup method, found on the class of the first player checked and reused for every
     * later player; null until the first call.
     */
    private static Method getHandleMethod;
    /**
     * No-argument method on the superclass of the handle's class, used only when the version is
     * VER_1_8; its result is unboxed as a Boolean.
     */
    private static Method superGetterMethod;
    /**
     * Field on the handle's grandparent class for VER_1_9; the check only tests whether its value
     * is non-null.
     */
    private static Field firstField;
    /**
     * Same role as firstField, but looked up under a different decoded name for VER_1_10.
     */
    private static Field secondField;
    /**
     * Field for VER_1_11 whose value is compared against expectedValue rather than tested for
     * null.
     */
    private static Field thirdField;

    /**
     * Value of a public static field on a version-specific class, loaded once by the static
     * initializer and read only by the VER_1_11 branch of isLegacyPlayer.
     */
    private static Object expectedValue;

    static {
        // Any failure here escapes class initialization, so the JVM reports a non-Error throwable
        // as an ExceptionInInitializerError and later uses of the class fail with
        // NoClassDefFoundError.
        try {
            // Must come first: every invokeResolved call below goes through resolveIndex, which
            // reads stringCache and resolvedCache, and both arrays are null until initTables
            // creates them.
            initTables();

            // Unpack the string table from two packed strings made of length-prefixed chunks.
            String[] table = new String[9];
            // Number of entries written so far; the two packed strings together must hold at most
            // nine chunks, or the store into table runs past its end.
            int count = 0;
            String packed = StringDecoder.decode("");
            // The outer loop runs exactly twice: once with key 53 on the first packed string, then
            // once with key 170 on the second.
            int key = 53;
            while (true) {
                int packedLength = packed.length();
                // The first chunk always has length 2; each later chunk's length is the single
                // character that follows the previous chunk, and that length character is skipped
                // rather than decoded.
                int chunkLength = 2;
                int pos = 0;
                while (true) {
                    // Each chunk is copied out so it can be changed in place; a length that runs
                    // past the end of packed makes substring throw.
                    char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                    int j = 0;
                    // A do-while, so the body runs before the test; a chunk of length zero would
                    // fail on chars[0].
                    do {
                        int mask;
                        // The mask repeats every seven characters, so positions 0, 7 and 14 of a
                        // chunk share one mask, and the value applied is the outer key combined
                        // with that mask.
                        switch (j % 7) {
                            case 0:
                                mask = 13;
                                break;
                            case 1:
                                mask = 176;
                                break;
                            case 2:
                                mask = 68;
                                break;
                            case 3:
                                mask = 245;
                                break;
                            case 4:
                                mask = 194;
                                break;
                            case 5:
                                mask = 161;
                                break;
                            default:
                                mask = 80;
                                break;
                        }
                        // XOR with the same value undoes itself, so applying key ^ mask to the
                        // packed character recovers the stored one.
                        chars[j] = (char) (chars[j] ^ (key ^ mask));
                        j++;
                    } while (j < chars.length);
                    // Chunk order fixes the table index that decodeString later reaches, so
                    // reordering chunks changes which text each id returns.
                    table[count++] = new String(chars).intern();
                    pos += chunkLength;
                    if (pos >= packedLength) {
                        break;
                    }
                    // charAt gives a char widened to int, so a single chunk can be up to 65535
                    // characters long.
                    chunkLength = packed.charAt(pos);
                    pos++;
                }
                // Key is 53 on the first pass, so this test passes only after the key has been
                // switched to 170 for the second string.
                if (key == 170) {
                    break;
                }
                packed = StringDecoder.decode("");
                key = 170;
            }
            // encodedStrings keeps the unpacked but still encoded texts; decodedStrings is the
            // parallel cache filled lazily by decodeString, so both need the same nine slots.
            encodedStrings = table;
            decodedStrings = new String[9];

            try {
                // Builds a class name from a decoded prefix, the version string from getNmsVersion
                // and a decoded suffix, in that order, before it is mapped.
                StringBuilder builder = new StringBuilder();
                String prefix = (String) invokeResolved(495422223605352L, null, singleArgs(decodeString(-12206, 28823)));
                builder.append(prefix)
                        .append(((ExemptionChecker) resolveField(562953677763375L).get(null)).getNmsVersion());
                String suffix = (String) invokeResolved(495422223605352L, null, singleArgs(decodeString(-12208, -8328)));
                // The assembled name goes through ClassNameMapper.mapClass before loading, so the
                // name loaded may differ from the one built; Class.forName also runs that class's
                // static initializer.
                Class expectedValueClass = Class.forName(ClassNameMapper.mapClass(builder.append(suffix).toString()));
                String fieldName = (String) invokeResolved(495422223605352L, null, singleArgs(StringDecoder.decode("")));
                // getField finds only public fields, inherited ones included, and get(null) relies
                // on the field being static; on an instance field get would throw
                // NullPointerException, which is not one of the caught types and so reaches the
                // outer Throwable handler.
                expectedValue = expectedValueClass.getField(ClassNameMapper.mapField(expectedValueClass, fieldName)).get(null);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                // Only these three reflective failures are wrapped, with a decoded message and the
                // original kept as cause; anything else reaches the outer catch unwrapped.
                throw new RuntimeException((String) invokeResolved(495422223605352L, null, singleArgs(decodeString(-12207, -9202))), e);
            }
        } catch (Throwable thrown) {
            // rethrow hands the throwable on unchanged, letting checked exceptions from
            // invokeResolved leave the initializer without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a version-specific boolean for VER_1_8 through VER_1_11 and false for any other
     * version; the first call on a given version also performs and caches that branch's reflective
     * lookup.
     */
    public static boolean isLegacyPlayer(Player player) {
        try {
            // The inner try turns any Exception into a RuntimeException with a message, while the
            // outer one passes Errors and that wrapped exception straight through rethrow.
            try {
                // Looked up only while null; once set, the method found on the first player's
                // class serves all players, so every Player passed is assumed to share that class.
                if (getHandleMethod == null) {
                    // The resolved no-argument method is invoked on the player itself, and the
                    // Class it returns is the one searched.
                    Class playerClass = (Class) invokeResolved(755656647776931L, player, emptyArgs());
                    String methodName = (String) invokeResolved(661340166657625L, null, singleArgs(decodeString(-12196, -8572)));
                    Class[] noParams = new Class[0];
                    // getDeclaredMethod sees only methods declared on playerClass itself, not
                    // inherited ones, and uses the name ClassNameMapper.mapMethod returns for this
                    // class and an empty parameter list.
                    getHandleMethod = playerClass.getDeclaredMethod(ClassNameMapper.mapMethod(methodName, playerClass, noParams), noParams);
                    // Lets invoke reach a non-public method; without it invoke would throw
                    // IllegalAccessException, which the catch below wraps.
                    getHandleMethod.setAccessible(true);
                }
                // The handle returned here is the receiver for every version branch below.
                Object playerHandle = getHandleMethod.invoke(player);

                // Reads a static field of type ExemptionChecker (hence get(null)) and asks it for
                // the running version.
                ServerVersion version = ((ExemptionChecker) resolveField(562953677763375L).get(null)).getVersion();
                // Each branch ends in a return, so at most one branch runs per call.
                if (version == ServerVersion.VER_1_8) {
                    if (superGetterMethod == null) {
                        Class playerHandleClass = (Class) invokeResolved(755656647776931L, playerHandle, emptyArgs());
                        // Uses the superclass of the handle's runtime class, so the method is
                        // found on whatever class sits directly above the handle.
                        Class playerSuperClass = playerHandleClass.getSuperclass();
                        String methodName = (String) invokeResolved(661340166657625L, null, singleArgs(decodeString(-12204, -25077)));
                        Class[] noParams = new Class[0];
                        superGetterMethod = playerSuperClass.getDeclaredMethod(ClassNameMapper.mapMethod(methodName, playerSuperClass, noParams), noParams);
                        superGetterMethod.setAccessible(true);
                    }
                    // The method must return a Boolean; a null result throws NullPointerException
                    // when unboxed for the return, and a different type throws ClassCastException,
                    // both wrapped by the catch below.
                    Boolean superGetterBoolean = (Boolean) superGetterMethod.invoke(playerHandle);
                    return superGetterBoolean;
                }

                version = ((ExemptionChecker) resolveField(562953677763375L).get(null)).getVersion();
                if (version == ServerVersion.VER_1_9) {
                    if (firstField == null) {
                        Class playerHandleClass = (Class) invokeResolved(755656647776931L, playerHandle, emptyArgs());
                        // Two getSuperclass calls reach the grandparent of the handle's class, and
                        // getDeclaredField then looks only at that exact class.
                        Class playerSuperSuperClass = playerHandleClass.getSuperclass().getSuperclass();
                        String fieldName = (String) invokeResolved(661340166657625L, null, singleArgs(decodeString(-12202, -31423)));
                        firstField = playerSuperSuperClass.getDeclaredField(ClassNameMapper.mapField(playerSuperSuperClass, fieldName));
                        firstField.setAccessible(true);
                    }
                    // True whenever the field holds any object and false when it is null; its
                    // contents are not otherwise inspected.
                    return firstField.get(playerHandle) != null;
                }

                version = ((ExemptionChecker) resolveField(562953677763375L).get(null)).getVersion();
                if (version == ServerVersion.VER_1_10) {
                    if (secondField == null) {
                        Class playerHandleClass = (Class) invokeResolved(755656647776931L, playerHandle, emptyArgs());
                        Class playerSuperSuperClass = playerHandleClass.getSuperclass().getSuperclass();
                        String fieldName = (String) invokeResolved(661340166657625L, null, singleArgs(decodeString(-12205, -22120)));
                        // Mapped through ClassNameMapper.mapField with the grandparent class, as
                        // in the VER_1_9 branch, but under its own decoded name and cached in its
                        // own field.
                        secondField = playerSuperSuperClass.getDeclaredField(ClassNameMapper.mapField(playerSuperSuperClass, fieldName));
                        secondField.setAccessible(true);
                    }
                    return secondField.get(playerHandle) != null;
                }

                version = ((ExemptionChecker) resolveField(562953677763375L).get(null)).getVersion();
                if (version == ServerVersion.VER_1_11) {
                    if (thirdField == null) {
                        Class playerHandleClass = (Class) invokeResolved(755656647776931L, playerHandle, emptyArgs());
                        Class playerSuperSuperClass = playerHandleClass.getSuperclass().getSuperclass();
                        String fieldName = (String) invokeResolved(661340166657625L, null, singleArgs(decodeString(-12203, -32078)));
                        thirdField = playerSuperSuperClass.getDeclaredField(ClassNameMapper.mapField(playerSuperSuperClass, fieldName));
                        thirdField.setAccessible(true);
                    }
                    // Objects.equals treats two nulls as equal, so a null field with a null
                    // expectedValue gives false; otherwise the result is true exactly when the
                    // value's equals method reports a mismatch.
                    return !Objects.equals(thirdField.get(playerHandle), expectedValue);
                }
            } catch (Exception e) {
                // The message text is decoded and passed through a resolved static method before
                // use, and the original exception is kept as the cause.
                throw new RuntimeException((String) invokeResolved(661340166657625L, null, singleArgs(decodeString(-12201, -24610))), e);
            }
            // Reached only when the version matches none of the four tests.
            return false;
        } catch (Throwable thrown) {
            // Needed because invokeResolved declares Throwable; rethrow passes it on without the
            // method having to declare it.
            throw rethrow(thrown);
        }
    }

    /**
     * Nine still-encoded texts filled by the static initializer; decodeString reads from it and
     * never changes it.
     */
    private static final String[] encodedStrings;
    /**
     * Parallel cache for encodedStrings; a null slot means that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * Eleven slots, each first holding an encoded String and later replaced in place by the Class,
     * Field or Method it resolves to.
     */
    private static Object[] resolvedCache;

    /**
     * Decoded text for each resolvedCache slot; a non-null entry tells resolveIndex the slot is
     * already decoded.
     */
    private static String[] stringCache;

    /**
     * Maps id to a table index, decodes that entry once with a key built from its first character
     * and the seed, and returns the cached result on every later call, whatever seed is then
     * passed.
     */
    private static String decodeString(int id, int seed) {
        // Only the low 16 bits survive; id -12206 is 0xFFFFD052, the XOR gives 0x0006, so index 6,
        // and all nine ids used in this class land on indexes 0 to 8.
        int idx = ((id ^ 0xFFFFD054) & 0xFFFF);
        if (decodedStrings[idx] == null) {
            // Works on a copy of the stored text; an empty entry would fail at enc[0].
            char[] enc = encodedStrings[idx].toCharArray();
            int s1, s2;
            // The low byte of the first encoded character picks one value from a fixed 256-entry
            // table; that first character is still decoded in the loop below like any other.
            switch (enc[0] & 0xFF) {
                case 0x00:
                    s1 = 0xA1;
                    break;
                case 0x01:
                    s1 = 0x0A;
                    break;
                case 0x02:
                    s1 = 0xF5;
                    break;
                case 0x03:
                    s1 = 0x89;
                    break;
                case 0x04:
                    s1 = 0xEA;
                    break;
                case 0x05:
                    s1 = 0xD1;
                    break;
                case 0x06:
                    s1 = 0xB0;
                    break;
                case 0x07:
                    s1 = 0x40;
                    break;
                case 0x08:
                    s1 = 0x9F;
                    break;
                case 0x09:
                    s1 = 0x3D;
                    break;
                case 0x0A:
                    s1 = 0x7F;
                    break;
                case 0x0B:
                    s1 = 0x12;
                    break;
                case 0x0C:
                    s1 = 0xE2;
                    break;
                case 0x0D:
                    s1 = 0xC5;
                    break;
                case 0x0E:
                    s1 = 0xFA;
                    break;
                case 0x0F:
                    s1 = 0xA4;
                    break;
                case 0x10:
                    s1 = 0xAD;
                    break;
                case 0x11:
                    s1 = 0xF8;
                    break;
                case 0x12:
                    s1 = 0x91;
                    break;
                case 0x13:
                    s1 = 0x80;
                    break;
                case 0x14:
                    s1 = 0xA5;
                    break;
                case 0x15:
                    s1 = 0xED;
                    break;
                case 0x16:
                    s1 = 0x29;
                    break;
                case 0x17:
                    s1 = 0x54;
                    break;
                case 0x18:
                    s1 = 0xE0;
                    break;
                case 0x19:
                    s1 = 0xE1;
                    break;
                case 0x1A:
                    s1 = 0xA0;
                    break;
                case 0x1B:
                    s1 = 0xF9;
                    break;
                case 0x1C:
                    s1 = 0xBB;
                    break;
                case 0x1D:
                    s1 = 0x46;
                    break;
                case 0x1E:
                    s1 = 0xD0;
                    break;
                case 0x1F:
                    s1 = 0xEC;
                    break;
                case 0x20:
                    s1 = 0x37;
                    break;
                case 0x21:
                    s1 = 0xE4;
                    break;
                case 0x22:
                    s1 = 0xEE;
                    break;
                case 0x23:
                    s1 = 0x6E;
                    break;
                case 0x24:
                    s1 = 0xF6;
                    break;
                case 0x25:
                    s1 = 0xCC;
                    break;
                case 0x26:
                    s1 = 0xA2;
                    break;
                case 0x27:
                    s1 = 0xB4;
                    break;
                case 0x28:
                    s1 = 0x93;
                    break;
                case 0x29:
                    s1 = 0x67;
                    break;
                case 0x2A:
                    s1 = 0xE3;
                    break;
                case 0x2B:
                    s1 = 0xA3;
                    break;
                case 0x2C:
                    s1 = 0xB7;
                    break;
                case 0x2D:
                    s1 = 0x95;
                    break;
                case 0x2E:
                    s1 = 0x1D;
                    break;
                case 0x2F:
                    s1 = 0xF1;
                    break;
                case 0x30:
                    s1 = 0x97;
                    break;
                case 0x31:
                    s1 = 0xB2;
                    break;
                case 0x32:
                    s1 = 0x08;
                    break;
                case 0x33:
                    s1 = 0x6D;
                    break;
                case 0x34:
                    s1 = 0xAE;
                    break;
                case 0x35:
                    s1 = 0x51;
                    break;
                case 0x36:
                    s1 = 0xF2;
                    break;
                case 0x37:
                    s1 = 0x3B;
                    break;
                case 0x38:
                    s1 = 0xB3;
                    break;
                case 0x39:
                    s1 = 0x15;
                    break;
                case 0x3A:
                    s1 = 0x87;
                    break;
                case 0x3B:
                    s1 = 0xCF;
                    break;
                case 0x3C:
                    s1 = 0x69;
                    break;
                case 0x3D:
                    s1 = 0x26;
                    break;
                case 0x3E:
                    s1 = 0x6A;
                    break;
                case 0x3F:
                    s1 = 0xCB;
                    break;
                case 0x40:
                    s1 = 0x68;
                    break;
                case 0x41:
                    s1 = 0x82;
                    break;
                case 0x42:
                    s1 = 0x2D;
                    break;
                case 0x43:
                    s1 = 0xC1;
                    break;
                case 0x44:
                    s1 = 0x99;
                    break;
                case 0x45:
                    s1 = 0x7C;
                    break;
                case 0x46:
                    s1 = 0x16;
                    break;
                case 0x47:
                    s1 = 0x78;
                    break;
                case 0x48:
                    s1 = 0xC3;
                    break;
                case 0x49:
                    s1 = 0xA6;
                    break;
                case 0x4A:
                    s1 = 0x61;
                    break;
                case 0x4B:
                    s1 = 0xDF;
                    break;
                case 0x4C:
                    s1 = 0xD8;
                    break;
                case 0x4D:
                    s1 = 0xC9;
                    break;
                case 0x4E:
                    s1 = 0x77;
                    break;
                case 0x4F:
                    s1 = 0x8F;
                    break;
                case 0x50:
                    s1 = 0x4C;
                    break;
                case 0x51:
                    s1 = 0x10;
                    break;
                case 0x52:
                    s1 = 0x1E;
                    break;
                case 0x53:
                    s1 = 0x59;
                    break;
                case 0x54:
                    s1 = 0xF4;
                    break;
                case 0x55:
                    s1 = 0xDA;
                    break;
                case 0x56:
                    s1 = 0x2F;
                    break;
                case 0x57:
                    s1 = 0x8A;
                    break;
                case 0x58:
                    s1 = 0x18;
                    break;
                case 0x59:
                    s1 = 0xFD;
                    break;
                case 0x5A:
                    s1 = 0xF3;
                    break;
                case 0x5B:
                    s1 = 0x14;
                    break;
                case 0x5C:
                    s1 = 0x5C;
                    break;
                case 0x5D:
                    s1 = 0x88;
                    break;
                case 0x5E:
                    s1 = 0x56;
                    break;
                case 0x5F:
                    s1 = 0xAA;
                    break;
                case 0x60:
                    s1 = 0x1C;
                    break;
                case 0x61:
                    s1 = 0xB6;
                    break;
                case 0x62:
                    s1 = 0x30;
                    break;
                case 0x63:
                    s1 = 0x22;
                    break;
                case 0x64:
                    s1 = 0xE9;
                    break;
                case 0x65:
                    s1 = 0x86;
                    break;
                case 0x66:
                    s1 = 0xCA;
                    break;
                case 0x67:
                    s1 = 0x66;
                    break;
                case 0x68:
                    s1 = 0x65;
                    break;
                case 0x69:
                    s1 = 0x9D;
                    break;
                case 0x6A:
                    s1 = 0x38;
                    break;
                case 0x6B:
                    s1 = 0x20;
                    break;
                case 0x6C:
                    s1 = 0xDC;
                    break;
                case 0x6D:
                    s1 = 0x5B;
                    break;
                case 0x6E:
                    s1 = 0xFF;
                    break;
                case 0x6F:
                    s1 = 0x5A;
                    break;
                case 0x70:
                    s1 = 0xC8;
                    break;
                case 0x71:
                    s1 = 0xC2;
                    break;
                case 0x72:
                    s1 = 0x81;
                    break;
                case 0x73:
                    s1 = 0x23;
                    break;
                case 0x74:
                    s1 = 0xAB;
                    break;
                case 0x75:
                    s1 = 0x11;
                    break;
                case 0x76:
                    s1 = 0x1F;
                    break;
                case 0x77:
                    s1 = 0xF7;
                    break;
                case 0x78:
                    s1 = 0x47;
                    break;
                case 0x79:
                    s1 = 0x09;
                    break;
                case 0x7A:
                    s1 = 0x45;
                    break;
                case 0x7B:
                    s1 = 0xC4;
                    break;
                case 0x7C:
                    s1 = 0x4B;
                    break;
                case 0x7D:
                    s1 = 0x03;
                    break;
                case 0x7E:
                    s1 = 0x76;
                    break;
                case 0x7F:
                    s1 = 0xF0;
                    break;
                case 0x80:
                    s1 = 0xFB;
                    break;
                case 0x81:
                    s1 = 0xE6;
                    break;
                case 0x82:
                    s1 = 0x44;
                    break;
                case 0x83:
                    s1 = 0x8B;
                    break;
                case 0x84:
                    s1 = 0xBF;
                    break;
                case 0x85:
                    s1 = 0xC6;
                    break;
                case 0x86:
                    s1 = 0x2C;
                    break;
                case 0x87:
                    s1 = 0x7E;
                    break;
                case 0x88:
                    s1 = 0x84;
                    break;
                case 0x89:
                    s1 = 0x79;
                    break;
                case 0x8A:
                    s1 = 0x6F;
                    break;
                case 0x8B:
                    s1 = 0x96;
                    break;
                case 0x8C:
                    s1 = 0x41;
                    break;
                case 0x8D:
                    s1 = 0x39;
                    break;
                case 0x8E:
                    s1 = 0x04;
                    break;
                case 0x8F:
                    s1 = 0x57;
                    break;
                case 0x90:
                    s1 = 0x19;
                    break;
                case 0x91:
                    s1 = 0x4E;
                    break;
                case 0x92:
                    s1 = 0xD6;
                    break;
                case 0x93:
                    s1 = 0x6B;
                    break;
                case 0x94:
                    s1 = 0x17;
                    break;
                case 0x95:
                    s1 = 0x4A;
                    break;
                case 0x96:
                    s1 = 0x58;
                    break;
                case 0x97:
                    s1 = 0x3F;
                    break;
                case 0x98:
                    s1 = 0xFC;
                    break;
                case 0x99:
                    s1 = 0x24;
                    break;
                case 0x9A:
                    s1 = 0x28;
                    break;
                case 0x9B:
                    s1 = 0x8C;
                    break;
                case 0x9C:
                    s1 = 0xD5;
                    break;
                case 0x9D:
                    s1 = 0x4D;
                    break;
                case 0x9E:
                    s1 = 0x8D;
                    break;
                case 0x9F:
                    s1 = 0x0B;
                    break;
                case 0xA0:
                    s1 = 0xAC;
                    break;
                case 0xA1:
                    s1 = 0xAF;
                    break;
                case 0xA2:
                    s1 = 0x31;
                    break;
                case 0xA3:
                    s1 = 0xE5;
                    break;
                case 0xA4:
                    s1 = 0xBD;
                    break;
                case 0xA5:
                    s1 = 0x55;
                    break;
                case 0xA6:
                    s1 = 0x3C;
                    break;
                case 0xA7:
                    s1 = 0x2B;
                    break;
                case 0xA8:
                    s1 = 0x36;
                    break;
                case 0xA9:
                    s1 = 0xBA;
                    break;
                case 0xAA:
                    s1 = 0xA9;
                    break;
                case 0xAB:
                    s1 = 0x1A;
                    break;
                case 0xAC:
                    s1 = 0xEF;
                    break;
                case 0xAD:
                    s1 = 0x8E;
                    break;
                case 0xAE:
                    s1 = 0x62;
                    break;
                case 0xAF:
                    s1 = 0xD2;
                    break;
                case 0xB0:
                    s1 = 0xD3;
                    break;
                case 0xB1:
                    s1 = 0xE8;
                    break;
                case 0xB2:
                    s1 = 0x98;
                    break;
                case 0xB3:
                    s1 = 0x9A;
                    break;
                case 0xB4:
                    s1 = 0xC0;
                    break;
                case 0xB5:
                    s1 = 0xCE;
                    break;
                case 0xB6:
                    s1 = 0x75;
                    break;
                case 0xB7:
                    s1 = 0x49;
                    break;
                case 0xB8:
                    s1 = 0x7B;
                    break;
                case 0xB9:
                    s1 = 0x25;
                    break;
                case 0xBA:
                    s1 = 0xB5;
                    break;
                case 0xBB:
                    s1 = 0x35;
                    break;
                case 0xBC:
                    s1 = 0x1B;
                    break;
                case 0xBD:
                    s1 = 0x0F;
                    break;
                case 0xBE:
                    s1 = 0x63;
                    break;
                case 0xBF:
                    s1 = 0x92;
                    break;
                case 0xC0:
                    s1 = 0x0E;
                    break;
                case 0xC1:
                    s1 = 0xDE;
                    break;
                case 0xC2:
                    s1 = 0x71;
                    break;
                case 0xC3:
                    s1 = 0xB1;
                    break;
                case 0xC4:
                    s1 = 0xBE;
                    break;
                case 0xC5:
                    s1 = 0x05;
                    break;
                case 0xC6:
                    s1 = 0xDD;
                    break;
                case 0xC7:
                    s1 = 0x2A;
                    break;
                case 0xC8:
                    s1 = 0x64;
                    break;
                case 0xC9:
                    s1 = 0x0C;
                    break;
                case 0xCA:
                    s1 = 0xA7;
                    break;
                case 0xCB:
                    s1 = 0xEB;
                    break;
                case 0xCC:
                    s1 = 0x53;
                    break;
                case 0xCD:
                    s1 = 0x9C;
                    break;
                case 0xCE:
                    s1 = 0xE7;
                    break;
                case 0xCF:
                    s1 = 0x33;
                    break;
                case 0xD0:
                    s1 = 0x5F;
                    break;
                case 0xD1:
                    s1 = 0x94;
                    break;
                case 0xD2:
                    s1 = 0x01;
                    break;
                case 0xD3:
                    s1 = 0x5D;
                    break;
                case 0xD4:
                    s1 = 0x90;
                    break;
                case 0xD5:
                    s1 = 0x6C;
                    break;
                case 0xD6:
                    s1 = 0xB8;
                    break;
                case 0xD7:
                    s1 = 0x83;
                    break;
                case 0xD8:
                    s1 = 0xB9;
                    break;
                case 0xD9:
                    s1 = 0xDB;
                    break;
                case 0xDA:
                    s1 = 0x02;
                    break;
                case 0xDB:
                    s1 = 0xBC;
                    break;
                case 0xDC:
                    s1 = 0xD4;
                    break;
                case 0xDD:
                    s1 = 0x21;
                    break;
                case 0xDE:
                    s1 = 0xFE;
                    break;
                case 0xDF:
                    s1 = 0x5E;
                    break;
                case 0xE0:
                    s1 = 0x9E;
                    break;
                case 0xE1:
                    s1 = 0x07;
                    break;
                case 0xE2:
                    s1 = 0x0D;
                    break;
                case 0xE3:
                    s1 = 0xD9;
                    break;
                case 0xE4:
                    s1 = 0x2E;
                    break;
                case 0xE5:
                    s1 = 0x60;
                    break;
                case 0xE6:
                    s1 = 0x00;
                    break;
                case 0xE7:
                    s1 = 0x85;
                    break;
                case 0xE8:
                    s1 = 0xD7;
                    break;
                case 0xE9:
                    s1 = 0x3E;
                    break;
                case 0xEA:
                    s1 = 0x32;
                    break;
                case 0xEB:
                    s1 = 0xA8;
                    break;
                case 0xEC:
                    s1 = 0x52;
                    break;
                case 0xED:
                    s1 = 0x06;
                    break;
                case 0xEE:
                    s1 = 0x4F;
                    break;
                case 0xEF:
                    s1 = 0x3A;
                    break;
                case 0xF0:
                    s1 = 0x7A;
                    break;
                case 0xF1:
                    s1 = 0x13;
                    break;
                case 0xF2:
                    s1 = 0x74;
                    break;
                case 0xF3:
                    s1 = 0x50;
                    break;
                case 0xF4:
                    s1 = 0x9B;
                    break;
                case 0xF5:
                    s1 = 0x42;
                    break;
                case 0xF6:
                    s1 = 0x27;
                    break;
                case 0xF7:
                    s1 = 0x70;
                    break;
                case 0xF8:
                    s1 = 0x43;
                    break;
                case 0xF9:
                    s1 = 0x34;
                    break;
                case 0xFA:
                    s1 = 0x7D;
                    break;
                case 0xFB:
                    s1 = 0x72;
                    break;
                case 0xFC:
                    s1 = 0xCD;
                    break;
                case 0xFD:
                    s1 = 0x48;
                    break;
                case 0xFE:
                    s1 = 0xC7;
                    break;
                default:
                    s1 = 0x73;
                    break;
            }
            // s2 briefly holds the table value so both starting keys can be offset from it.
            s2 = s1;
            // Each running key starts as one seed byte minus the table value, modulo 256; for seed
            // 28823 (0x7097) the two seed bytes are 151 and 112 before the subtraction.
            s1 = ((seed & 0xFF) - s2) & 0xFF;
            s2 = (((seed & 0xFFFF) >>> 8) - s2) & 0xFF;
            // Even positions use s1 and odd positions s2, so the two keys evolve independently.
            for (int i = 0; i < enc.length; i++) {
                if (i % 2 == 0) {
                    enc[i] = (char) (enc[i] ^ s1);
                    // Rotates the 8-bit key right by three and mixes in the decoded character, so
                    // each output depends on every earlier character of the same parity; the mask
                    // keeps the key to one byte even for characters above 255.
                    s1 = ((((s1 >>> 3) | (s1 << 5)) ^ enc[i]) & 0xff);
                } else {
                    enc[i] = (char) (enc[i] ^ s2);
                    s2 = ((((s2 >>> 3) | (s2 << 5)) ^ enc[i]) & 0xff);
                }
            }
            // Interned and stored, so later calls with the same id skip decoding entirely.
            decodedStrings[idx] = new String(enc).intern();
        }
        return decodedStrings[idx];
    }

    // Decodes the cache entry selected by the upper bits of the argument and returns its index.
    private static int resolveIndex(long obfArg) {
        // Bits 46 and up select the slot; 495422223605352 >>> 46 is 7, and every literal key in
        // this class gives an index from 1 to 10.
        int i = (int) (obfArg >>> 46);
        // Already decoded: resolvedCache may now hold a Class, Field or Method, so the String cast
        // below must not run again.
        if (stringCache[i] != null) {
            return i;
        }
        Object encArg = resolvedCache[i];
        int keyByte;
        // Bits 42 to 47 pick a shift value and overlap the top index bits; for 495422223605352 the
        // selector is 112 & 63 = 48, which the table maps to 56.
        switch ((int) ((obfArg >>> 42) & 63)) {
            case 0:
                keyByte = 51;
                break;
            case 1:
                keyByte = 32;
                break;
            case 2:
                keyByte = 27;
                break;
            case 3:
                keyByte = 31;
                break;
            case 4:
                keyByte = 34;
                break;
            case 5:
                keyByte = 60;
                break;
            case 6:
                keyByte = 52;
                break;
            case 7:
                keyByte = 24;
                break;
            case 8:
                keyByte = 45;
                break;
            case 9:
                keyByte = 19;
                break;
            case 10:
                keyByte = 8;
                break;
            case 11:
                keyByte = 28;
                break;
            case 12:
                keyByte = 30;
                break;
            case 13:
                keyByte = 23;
                break;
            case 14:
                keyByte = 47;
                break;
            case 15:
                keyByte = 10;
                break;
            case 16:
                keyByte = 9;
                break;
            case 17:
                keyByte = 4;
                break;
            case 18:
                keyByte = 13;
                break;
            case 19:
                keyByte = 39;
                break;
            case 20:
                keyByte = 46;
                break;
            case 21:
                keyByte = 42;
                break;
            case 22:
                keyByte = 50;
                break;
            case 23:
                keyByte = 1;
                break;
            case 24:
                keyByte = 26;
                break;
            case 25:
                keyByte = 14;
                break;
            case 26:
                keyByte = 15;
                break;
            case 27:
                keyByte = 22;
                break;
            case 28:
                keyByte = 44;
                break;
            case 29:
                keyByte = 63;
                break;
            case 30:
                keyByte = 62;
                break;
            case 31:
                keyByte = 0;
                break;
            case 32:
                keyByte = 49;
                break;
            case 33:
                keyByte = 36;
                break;
            case 34:
                keyByte = 18;
                break;
            case 35:
                keyByte = 55;
                break;
            case 36:
                keyByte = 6;
                break;
            case 37:
                keyByte = 61;
                break;
            case 38:
                keyByte = 33;
                break;
            case 39:
                keyByte = 29;
                break;
            case 40:
                keyByte = 40;
                break;
            case 41:
                keyByte = 38;
                break;
            case 42:
                keyByte = 2;
                break;
            case 43:
                keyByte = 21;
                break;
            case 44:
                keyByte = 59;
                break;
            case 45:
                keyByte = 16;
                break;
            case 46:
                keyByte = 20;
                break;
            case 47:
                keyByte = 35;
                break;
            case 48:
                keyByte = 56;
                break;
            case 49:
                keyByte = 7;
                break;
            case 50:
                keyByte = 54;
                break;
            case 51:
                keyByte = 41;
                break;
            case 52:
                keyByte = 25;
                break;
            case 53:
                keyByte = 3;
                break;
            case 54:
                keyByte = 58;
                break;
            case 55:
                keyByte = 5;
                break;
            case 56:
                keyByte = 48;
                break;
            case 57:
                keyByte = 17;
                break;
            case 58:
                keyByte = 11;
                break;
            case 59:
                keyByte = 12;
                break;
            case 60:
                keyByte = 37;
                break;
            case 61:
                keyByte = 53;
                break;
            case 62:
                keyByte = 57;
                break;
            default:
                keyByte = 43;
                break;
        }
        // Six 7-bit groups are taken from the low 42 bits, highest group first, each reduced by
        // the shift modulo 128, so a group equal to the shift yields key 0.
        int[] keys = new int[6];
        for (int j = 0; j < 6; j++) {
            int key = (int) ((obfArg >>> (7 * (5 - j))) & 127);
            keys[j] = ((key - keyByte) < 0) ? (key - keyByte + 128) : (key - keyByte);
        }
        char[] c = ((java.lang.String) encArg).toCharArray();
        for (int j = 0; j < c.length; j++) {
            // The six keys repeat every six characters.
            int key = keys[j % keys.length];
            // A zero key ends decoding early and leaves the remaining characters as stored.
            if (key == 0) {
                break;
            }
            c[j] ^= key;
        }
        // Stored without interning, unlike decodeString results; resolvedCache still holds the
        // encoded text until a resolve method replaces it.
        stringCache[i] = new java.lang.String(c);
        return i;
    }

    /**
     * Creates the two parallel eleven-slot arrays and fills each resolvedCache slot with its
     * encoded descriptor, leaving stringCache empty so resolveIndex decodes on demand.
     */
    private static void initTables() {
        stringCache = new String[11];
        resolvedCache = new Object[11];
        resolvedCache[0] = StringDecoder.decode("");
        resolvedCache[1] = StringDecoder.decode("");
        resolvedCache[2] = StringDecoder.decode("");
        resolvedCache[3] = StringDecoder.decode("");
        resolvedCache[4] = StringDecoder.decode("");
        resolvedCache[5] = StringDecoder.decode("");
        resolvedCache[6] = StringDecoder.decode("");
        resolvedCache[7] = StringDecoder.decode("");
        resolvedCache[8] = StringDecoder.decode("");
        resolvedCache[9] = StringDecoder.decode("");
        resolvedCache[10] = StringDecoder.decode("");

    }

    /**
     * Loads the class named by a slot the first time, then returns the cached Class on later
     * calls.
     */
    private static Class resolveClass(long obfArg) {
        int i = resolveIndex(obfArg);
        Object encArg = resolvedCache[i];
        try {
            // A String entry means the slot has not been loaded yet; the Class replaces it, so
            // Class.forName runs once per slot.
            if (encArg instanceof String) {
                Class clz = Class.forName(stringCache[i]);
                resolvedCache[i] = clz;
                return clz;
            }
        } catch (Exception e) {
            // Only the exception's toString text goes into the new RuntimeException; Errors such
            // as a failed class initializer are not caught here.
            throw new RuntimeException(e.toString());
        }
        // Reached when the slot already holds its resolved object.
        return (Class) encArg;
    }

    /**
     * Scans only fields declared on cls, requiring the exact name and the identical type object,
     * so a field of a subtype or supertype does not match; returns null when nothing fits.
     */
    private static Field findField(Class cls, String name, Class fieldType) {
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * Depth-first over cls and then each of its interfaces in declaration order, recursing into
     * superinterfaces; superclasses are left to the caller.
     */
    private static Field findFieldInHierarchy(Class cls, String name, Class fieldType) {
        Field field = findField(cls, name, fieldType);
        if (field != null) {
            return field;
        }
        Class[] classes = cls.getInterfaces();
        if (classes != null) {
            for (Class aClass : classes) {
                field = findFieldInHierarchy(aClass, name, fieldType);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Decodes a descriptor of owner key, name and type key separated by backspace characters, with
     * both keys in base 36, then finds the matching field and caches it in the slot.
     */
    private static Field resolveField(long obfArg) {
        int i = resolveIndex(obfArg);
        Object encArg = resolvedCache[i];
        if (encArg instanceof String) {
            Class cls;
            Class fieldType;
            String name;
            String strArg = stringCache[i];
            int idx0 = strArg.indexOf('\b');
            // Each key is parsed from base 36 and resolved through resolveClass, so the owner and
            // type slots are loaded before the field search starts.
            cls = resolveClass(Long.parseLong(strArg.substring(0, idx0), 36));
            int idx1 = strArg.indexOf('\b', idx0 + 1);
            name = strArg.substring(idx0 + 1, idx1);
            fieldType = resolveClass(Long.parseLong(strArg.substring(idx1 + 1), 36));
            Class ownerClass = cls;

            // At each level, fields declared on the class are tried before those reachable through
            // its interfaces, and only then does the search climb to the superclass.
            do {
                Field field = findField(cls, name, fieldType);
                if (field != null) {
                    resolvedCache[i] = field;
                    return field;
                }
                Class[] classes = cls.getInterfaces();
                if (classes != null) {
                    for (Class aClass : classes) {
                        field = findFieldInHierarchy(aClass, name, fieldType);
                        if (field != null) {
                            resolvedCache[i] = field;
                            return field;
                        }
                    }
                }
                // Reaching the class whose name equals the decoded stop name ends the search after
                // that class has been checked.
                if (cls.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                cls = cls.getSuperclass();
                // When the superclass chain runs out, the search continues from the class held in
                // slot 1 (key 125916957951289).
                if (cls == null) {
                    cls = resolveClass(125916957951289L);
                }
            } while (true);
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode("")).append(ownerClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
            // No match anywhere: the message lists the owner class, the field type and the name.
            throw new RuntimeException(sb.toString());
        }
        return (Field) encArg;
    }

    /**
     * A new empty array per call, used when invoking no-argument methods.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value so Method.invoke receives it as the single argument.
     */
    private static Object[] singleArgs(Object obj) {
        return new Object[]{obj};
    }

    // Invokes a resolved method and rethrows whatever the invoked method threw.
    private static Object invokeResolved(long methodId, Object target, Object[] args) throws Throwable {
        // Resolved once per slot; later calls reuse the cached Method.
        Method method = resolveMethod(methodId);
        try {
            // A null target is used for static methods throughout this class.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Callers see the invoked method's own exception rather than
            // InvocationTargetException; IllegalAccessException and IllegalArgumentException from
            // invoke itself pass through as they are.
            throw e.getTargetException();
        }
    }

    /**
     * Matches on name, identical return type, exact parameter count and identical type at each
     * position; paramTypes must have at least paramCount entries, and null is returned when
     * nothing matches.
     */
    private static Method findMethod(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = cls.getDeclaredMethods();
        for (Method object : methods) {
            Method method = object;
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] paramTypes2 = method.getParameterTypes();
                if (paramTypes2.length == paramCount) {
                    boolean match = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (paramTypes2[i] != paramTypes[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks cls and then its interfaces recursively, depth-first; superclasses are not visited
     * here.
     */
    private static Method findMethodInHierarchy(Class cls, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findMethod(cls, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] classes = cls.getInterfaces();
        if (classes != null) {
            for (Class aClass : classes) {
                method = findMethodInHierarchy(aClass, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Decodes a descriptor of owner key, name and one or more type keys separated by backspace
     * characters, finds the method and caches it in the slot so later calls skip the search.
     */
    private static Method resolveMethod(long obfArg) {
        int i = resolveIndex(obfArg);
        Object encArg = resolvedCache[i];
        if (encArg instanceof String) {
            Class cls;
            Class retType = null;
            int paramCount;
            Class[] paramTypes;
            String name;
            String strArg = stringCache[i];
            int idx0 = strArg.indexOf('\b');
            cls = resolveClass(Long.parseLong(strArg.substring(0, idx0), 36));
            int idx1 = strArg.indexOf('\b', idx0 + 1);
            name = strArg.substring(idx0 + 1, idx1);
            int typeNum = -1;
            int nextIdx = idx1;
            // Counts the separators after the name: typeNum ends one higher than that count, so
            // two separators after the name give typeNum 3 and paramCount 2.
            do {
                typeNum++;
                nextIdx = strArg.indexOf('\b', nextIdx + 1);
            } while (nextIdx > -1);
            paramCount = typeNum - 1;
            paramTypes = new Class[paramCount];

            // The last listed type is the return type, the ones before it are the parameters.
            int idx2 = idx1 + 1;
            for (int j = 0; j < typeNum; j++) {
                int idx3 = strArg.indexOf('\b', idx2);
                retType = resolveClass(Long.parseLong(strArg.substring(idx2, idx3), 36));
                if (j < paramCount) {
                    paramTypes[j] = retType;
                }
                idx2 = idx3 + 1;
            }
            Class ownerClass = cls;

            // First pass looks only at methods declared on each class along the superclass chain,
            // so a class's own method always wins over one found through an interface.
            do {
                Method method = findMethod(cls, name, retType, paramCount, paramTypes);
                if (method != null) {
                    resolvedCache[i] = method;
                    return method;
                }
                // Stops after checking the class whose name matches the decoded stop name.
                if (cls.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searched = cls;
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = resolveClass(125916957951289L);
                    // If slot 1's class is the very class just searched with no superclass, the
                    // pass stops instead of repeating that class forever.
                    if (cls == searched) {
                        break;
                    }
                }
            } while (true);
            // Second pass restarts at the owner and walks the same chain, this time searching each
            // class's interfaces.
            cls = ownerClass;

            do {
                Class[] interfaces = cls.getInterfaces();
                if (interfaces != null) {
                    for (Class anInterface : interfaces) {
                        Method method = findMethodInHierarchy(anInterface, name, retType, paramCount, paramTypes);
                        if (method != null) {
                            resolvedCache[i] = method;
                            return method;
                        }
                    }
                }
                if (cls.getName()
                        .equals(StringDecoder.decode(""))) {
                    break;
                }
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = resolveClass(125916957951289L);
                }
            } while (true);
            StringBuffer sb = new StringBuffer();
            // The message spells out the owner, return type, name and parameter types, the
            // parameters joined by a decoded separator.
            sb.append(StringDecoder.decode("")).append(ownerClass.getName()).append(' ').append(retType.getName()).append(' ').append(name).append('(');
            for (int j = 0; j < paramCount; j++) {
                sb.append(paramTypes[j].getName());
                if (j + 1 < paramCount) {
                    sb.append(StringDecoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) encArg;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as it is, checked or not;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
