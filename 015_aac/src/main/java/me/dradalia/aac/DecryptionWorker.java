/*
 * Decrypts encoded strings at run time using two layers of shared state. The static initializer
 * DES-decrypts a chunked text into `strings`, and lookupString DES-decrypts single entries on
 * demand into `stringCache`. decipherChars lazily calls startWorkers, which runs runStage on
 * several threads in a fixed order to build an AES-style S-box, four T-tables, an expanded key and
 * a starting block, all kept in the volatile `tables` array. decipherChars then XORs each
 * character with a keystream made by repeatedly encrypting that block. Reflective class, field and
 * method lookups are cached per index in resolvedMembers, with names XOR-decoded by
 * decodeLookupName.
 */
package me.dradalia.aac;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Worker thread that builds the string decryption tables; each instance runs one stage.
 */
public class DecryptionWorker extends Thread {
    /**
     * Slot layout, as filled by runStage and checkStackTrace: 0 is the S-box, 1 to 4 are the
     * T-tables, 5 is the 44-word round key array, 6 is the four-word starting block, and 7 is a
     * stack depth. A non-null value is what decipherChars checks to skip startWorkers.
     */
    private static volatile Object[] tables;
    private final int stage;
    /**
     * One-slot mailbox that stages 7 and 8 use to hand BigInteger values across threads; the array
     * object is also the monitor they wait and notify on.
     */
    private static final BigInteger[] sharedValues;
    /**
     * Base value that the DES keys and stage salts are XORed with; it is computed once from the
     * HashedKeyNode call during class initialization, before the static block below runs.
     */
    private static final long seed = HashedKeyNode.register(-6733075480183923114L, -3050226928532579972L, null).advance(281331843137336L);
    /**
     * Twelve DES-encrypted entries, each read back as ISO-8859-1 bytes by lookupString.
     */
    private static final String[] strings;
    /**
     * Decrypted form of each `strings` entry, filled lazily by lookupString at the same index.
     */
    private static final String[] stringCache;
    /**
     * Maps a thread id to a three-element array of Cipher, SecretKeyFactory and zero IV, so that
     * each worker thread uses its own Cipher instance.
     */
    private static final Map threadCiphers;
    /**
     * Each entry starts as a String, meaning unresolved, and is replaced by the Class, Field or
     * Method once it has been resolved, so later calls at that index skip reflection.
     */
    private static final Object[] resolvedMembers = new Object[7];
    /**
     * Decoded names, or member descriptors, indexed like resolvedMembers; a non-null entry means
     * decodeLookupName has already run for that index.
     */
    private static final String[] lookupNames = new String[7];

    static {
        // Any failure during class setup, checked or not, is rethrown unchanged through
        // sneakyThrow so that it escapes the initializer.
        try {
            // Must run before any resolve call, because decodeLookupName reads resolvedMembers
            // entries as Strings and casts them.
            initLookupTables();
            threadCiphers = new HashMap<>(13);
            // The DES key for the initial table is fixed by the seed: the eight key bytes are the
            // bytes of this long, most significant first.
            long l = seed ^ 0x7ce1e27a5ddeL;
            Cipher desCipher;
            Cipher cipher = desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top byte; `l << i1 * 8 >>> 56` moves byte i1 into the top position and
            // then down, so for i1 = 1 it takes bits 48 to 55.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (l << i1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching what
            // lookupString uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Both text sections below write consecutively into this array through ssIndex, so the
            // chunks of the two sections together must not exceed twelve.
            String[] parts = new String[12];
            int ssIndex = 0;
            {
                String text = "";
                int length = ""
                        .length();
                // The first chunk length comes from this constant. Each later length is the
                // character that directly follows the previous chunk, and the loop's `pos++` steps
                // over that length character before the next substring is taken.
                char chunkSize = '\u0248';
                int pos = -1;
                while (true) {
                    pos++;
                    // Each chunk is converted to bytes with ISO-8859-1, one byte per char, then
                    // decrypted and decoded. Interning makes equal results share one String
                    // instance.
                    String chunk = decodeModifiedUtf8(desCipher.doFinal(text.substring(pos, pos + chunkSize).getBytes("ISO-8859-1"))).intern();
                    parts[ssIndex++] = chunk;
                    // Example: with a first length of 5, the chunk covers chars 0 to 4 and the
                    // char at 5 gives the next length n. After `pos++`, the next chunk covers
                    // chars 6 to 5+n. The loop ends once the position passes the text length.
                    if ((pos += chunkSize) < length) {
                        chunkSize = text.charAt(pos);
                        continue;
                    }
                    break;
                }
            }
            {
                // Same length-prefixed chunk format as the first section, starting from its own
                // initial length; results continue filling `parts` after the first section's
                // chunks.
                String text = "";
                int length = ""
                        .length();
                char chunkSize = ' ';
                int pos = -1;
                while (true) {
                    pos++;
                    String chunk = decodeModifiedUtf8(desCipher.doFinal(text.substring(pos, pos + chunkSize).getBytes("ISO-8859-1"))).intern();
                    parts[ssIndex++] = chunk;
                    if ((pos += chunkSize) < length) {
                        chunkSize = text.charAt(pos);
                        continue;
                    }
                    break;
                }
            }
            // The decrypted parts become the encrypted source table for lookupString, which
            // applies a second DES layer per entry with a per-call key.
            strings = parts;
            stringCache = new String[12];
            sharedValues = new BigInteger[1];
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the `throw` only satisfies the compiler's check
            // that the final fields are assigned on every path.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the table index for a key pair and, on the first call for that index, XOR-decodes
     * the String stored in resolvedMembers into lookupNames. When extra is 0, as in every
     * resolveClass(x, 0) call, mixedKey equals key.
     */
    private static int decodeLookupName(long key, long extra) {
        // `extra` is copied into both the low 16 bits and bits 48 to 63, so it perturbs both the
        // index bits and the low XOR-key fields.
        long mixedKey = key ^ (extra << 48 | extra);
        // The top 18 bits choose the slot, so for the 7-slot arrays the key's bits 49 to 63 must
        // be zero and bits 46 to 48 must encode 0 to 6.
        int index = (int) (mixedKey >>> 46);
        // Already decoded: the cached name is reused, and the String in resolvedMembers is not
        // decoded twice.
        if (lookupNames[index] != null) {
            return index;
        }
        Object encoded = resolvedMembers[index];
        int zero = 0;
        int offset;
        // Bits 42 to 47 pick one of 64 cases, and each case yields a distinct offset from 0 to 63
        // that is subtracted from every 7-bit key field below.
        switch ((int) (mixedKey >>> 42 & 0x3fL)) {
            case 0:
                offset = 36;
                break;
            case 1:
                offset = 49;
                break;
            case 2:
                offset = 52;
                break;
            case 3:
                offset = 62;
                break;
            case 4:
                offset = 20;
                break;
            case 5:
                offset = 3;
                break;
            case 6:
                offset = 18;
                break;
            case 7:
                offset = 2;
                break;
            case 8:
                offset = 43;
                break;
            case 9:
                offset = 48;
                break;
            case 10:
                offset = 61;
                break;
            case 11:
                offset = 8;
                break;
            case 12:
                offset = 56;
                break;
            case 13:
                offset = 50;
                break;
            case 14:
                offset = 46;
                break;
            case 15:
                offset = 23;
                break;
            case 16:
                offset = 17;
                break;
            case 17:
                offset = 45;
                break;
            case 18:
                offset = 25;
                break;
            case 19:
                offset = 26;
                break;
            case 20:
                offset = 7;
                break;
            case 21:
                offset = 29;
                break;
            case 22:
                offset = 59;
                break;
            case 23:
                offset = 6;
                break;
            case 24:
                offset = 1;
                break;
            case 25:
                offset = 53;
                break;
            case 26:
                offset = 27;
                break;
            case 27:
                offset = 44;
                break;
            case 28:
                offset = 16;
                break;
            case 29:
                offset = 19;
                break;
            case 30:
                offset = 55;
                break;
            case 31:
                offset = 31;
                break;
            case 32:
                offset = 5;
                break;
            case 33:
                offset = 32;
                break;
            case 34:
                offset = 57;
                break;
            case 35:
                offset = 38;
                break;
            case 36:
                offset = 60;
                break;
            case 37:
                offset = 34;
                break;
            case 38:
                offset = 15;
                break;
            case 39:
                offset = 11;
                break;
            case 40:
                offset = 54;
                break;
            case 41:
                offset = 10;
                break;
            case 42:
                offset = 37;
                break;
            case 43:
                offset = 4;
                break;
            case 44:
                offset = 13;
                break;
            case 45:
                offset = 39;
                break;
            case 46:
                offset = 47;
                break;
            case 47:
                offset = 9;
                break;
            case 48:
                offset = 41;
                break;
            case 49:
                offset = 58;
                break;
            case 50:
                offset = 42;
                break;
            case 51:
                offset = 35;
                break;
            case 52:
                offset = 0;
                break;
            case 53:
                offset = 21;
                break;
            case 54:
                offset = 24;
                break;
            case 55:
                offset = 63;
                break;
            case 56:
                offset = 33;
                break;
            case 57:
                offset = 14;
                break;
            case 58:
                offset = 40;
                break;
            case 59:
                offset = 51;
                break;
            case 60:
                offset = 12;
                break;
            case 61:
                offset = 22;
                break;
            case 62:
                offset = 30;
                break;
            default:
                offset = 28;
                break;
        }
        int delta = offset;
        // Six 7-bit fields are cut from bits 0 to 41, highest field first, and each is reduced by
        // the offset modulo 128. Example: a field of 10 with offset 36 gives -26, which wraps to
        // 102.
        int[] xorKeys = new int[6];
        for (int n = 0; n < 6; n++) {
            int part = (int) (mixedKey >>> 7 * (5 - n) & 0x7fL) - delta;
            if (part < 0) {
                part += 128;
            }
            xorKeys[n] = part;
        }
        // Assumes the entry is still a String; callers only reach this after the
        // `lookupNames[index] != null` check fails, which holds only while the entry has not been
        // resolved.
        char[] chars = ((String) encoded).toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int part = xorKeys[n % xorKeys.length];
            // The keys repeat every six chars. A zero key stops decoding at that char, leaving it
            // and every later char as stored.
            if (part == 0) {
                break;
            }
            chars[n] ^= part;
        }
        // Caching the decoded text makes later calls with any key pair that maps to this index
        // return at once.
        lookupNames[index] = new String(chars);
        return index;
    }

    /**
     * Fills the seven unresolved slots. Slot 1 is already a Class with a preset name, so both
     * resolveClass and decodeLookupName take their cached paths for it.
     */
    private static void initLookupTables() {
        Object[] members = resolvedMembers;
        members[0] = "";
        members[1] = int.class;
        lookupNames[1] = "java/lang/Integer";
        members[2] = "";
        members[3] = "";
        members[4] = "";
        members[5] = "";
        members[6] = "";
    }

    /**
     * Maps a key pair to a Class: a still-unresolved entry goes through Class.forName on the
     * decoded name and is then cached. Later calls return the cached Class without decoding again.
     */
    private static Class resolveClass(long l, long l1) {
        Object placeholder = null;
        int index = decodeLookupName(l, l1);
        Object cached = resolvedMembers[index];
        Class type;
        try {
            // Only the String case loads; for a slot that already holds a Field or Method, the
            // cast to Class further down would throw ClassCastException.
            if (cached instanceof String) {
                type = Class.forName(lookupNames[index]);
                resolvedMembers[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        // Already resolved: the cached object is returned as is.
        type = (Class) cached;
        return type;
    }

    /**
     * Exact match on simple name and on the field's declared type by identity; inherited and
     * assignable types are not considered, and the first match in getDeclaredFields order wins.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Depth-first search: the class's own declared fields first, then each superinterface in
     * getInterfaces order, recursively. Superclasses are not followed here.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = findDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field field1 = findField(interfaces[i], name, type);
                if (field1 != null) {
                    return field1;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Field from a descriptor of three parts separated by char 8: owner class key in
     * base 36, field name, and field type key in base 36. The owner's class chain is walked upward
     * until a match is found and cached.
     */
    private static Field resolveField(long l, long l1) {
        Class owner;
        int index = decodeLookupName(l, l1);
        Object cached = resolvedMembers[index];
        if (cached instanceof String) {
            String descriptor = lookupNames[index];
            // `indexOf(8)` searches for the char with code 8, which is the separator between
            // descriptor parts.
            int indexOf = descriptor.indexOf(8);
            // The owner and type keys are parsed as base-36 longs and resolved with extra 0, so
            // those keys are used unchanged as resolveClass keys.
            owner = resolveClass(Long.parseLong(descriptor.substring(0, indexOf), 36), 0);
            indexOf++;
            int indexOf1 = descriptor.indexOf(8, indexOf);
            String memberName = descriptor.substring(indexOf, indexOf1);
            indexOf1++;
            Class type = resolveClass(Long.parseLong(descriptor.substring(indexOf1), 36), 0);
            Class current = owner;
            // At each level, declared fields are checked before that level's interfaces, so a
            // field declared on the class shadows an interface constant of the same name and type.
            while (true) {
                Field field = findDeclaredField(current, memberName, type);
                if (field != null) {
                    resolvedMembers[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field field1 = findField(interfaces[i], memberName, type);
                        if (field1 != null) {
                            resolvedMembers[index] = field1;
                            return field1;
                        }
                    }
                }
                // Reaching java.lang.Object without a match ends the search with a
                // RuntimeException naming owner, type and field.
                if (current.getName().equals("java.lang.Object")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("NoSuchFieldException in ").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(memberName);
                    throw new RuntimeException(buffer.toString());
                }
                // A null superclass occurs for interfaces and primitives; the search then
                // continues from the class resolved by this fixed key.
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(185095969656842L, 0);
                }
            }
        }
        return (Field) cached;
    }

    /**
     * Matches name, return type and each parameter type by identity, in order; a method with the
     * same name but a different parameter count is skipped before its types are compared.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int i1 = 0;
                    while (true) {
                        if (i1 >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[i1] != paramTypes[i1]) {
                            break;
                        }
                        i1++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Declared methods of the type first, then each superinterface recursively; superclasses are
     * not followed.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i1 = 0; i1 < interfaces.length; i1++) {
                Method method1 = findMethod(interfaces[i1], name, returnType, paramCount, paramTypes);
                if (method1 != null) {
                    return method1;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Method from a descriptor: owner key, name, then one base-36 type key per
     * parameter and a final key for the return type, each part ending with char 8. Superclasses
     * are searched before interfaces, and the result is cached.
     */
    private static Method resolveMethod(long l, long l1) {
        Class owner;
        int index = decodeLookupName(l, l1);
        Object cached = resolvedMembers[index];
        if (cached instanceof String) {
            String descriptor = lookupNames[index];
            // The name ends at the second separator; everything after it is the list of type keys.
            int indexOf = descriptor.indexOf(8);
            owner = resolveClass(Long.parseLong(descriptor.substring(0, indexOf), 36), 0);
            indexOf++;
            int indexOf1 = descriptor.indexOf(8, indexOf);
            String memberName = descriptor.substring(indexOf, indexOf1);
            // Counts the separators after the name. Example: for a descriptor ending
            // "name\bA\bB\bR\b", the loop finds three separators, so typeCount is 3 and paramCount
            // is 2, with A and B as parameters and R as the return type.
            int typeCount = -1;
            int pos = indexOf1;
            do {
                typeCount++;
                pos++;
            } while ((pos = descriptor.indexOf(8, pos)) > -1);
            // the last listed type is the return type, the others are the parameters
            int paramCount;
            Class[] paramTypes = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            // Each type is parsed up to its trailing separator. Every parsed class is written to
            // returnType, so after the loop it holds the last one, while only the first paramCount
            // classes are also stored as parameters.
            int start = indexOf1 + 1;
            for (int n = 0; n < typeCount; n++) {
                int indexOf2 = descriptor.indexOf(8, start);
                returnType = resolveClass(Long.parseLong(descriptor.substring(start, indexOf2), 36), 0);
                if (n < paramCount) {
                    paramTypes[n] = returnType;
                }
                start = indexOf2 + 1;
            }
            // First pass: declared methods only, from the owner up the superclass chain to
            // java.lang.Object.
            Class current = owner;
            do {
                Method method = findDeclaredMethod(current, memberName, returnType, paramCount, paramTypes);
                if (method != null) {
                    resolvedMembers[index] = method;
                    return method;
                }
                if (current.getName().equals("java.lang.Object")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) != null) {
                    continue;
                }
                current = resolveClass(185095969656842L, 0);
                // If the fallback class is the class just searched, the pass stops rather than
                // searching it again.
                if (current == searched) {
                    break;
                }
            } while (true);
            // Second pass, used only when no class in the chain declares the method: the
            // interfaces of each class in the same chain are searched recursively.
            Class currentType = owner;
            do {
                Class[] interfaces;
                if ((interfaces = currentType.getInterfaces()) != null) {
                    for (int n = 0; n < interfaces.length; n++) {
                        Method method = findMethod(interfaces[n], memberName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolvedMembers[index] = method;
                            return method;
                        }
                    }
                }
                if (currentType.getName().equals("java.lang.Object")) {
                    break;
                }
                if ((currentType = currentType.getSuperclass()) != null) {
                    continue;
                }
                currentType = resolveClass(185095969656842L, 0);
            } while (true);
            // The message lists owner, return type, name and comma-separated parameter type names,
            // for example "NoSuchMethodException in O R m(A, B)".
            StringBuffer buffer = new StringBuffer();
            buffer.append("NoSuchMethodException in ").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(memberName).append('(');
            int n = 0;
            while (n < paramCount) {
                buffer.append(paramTypes[n].getName());
                if (++n < paramCount) {
                    buffer.append(", ");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    /**
     * These three helpers build the argument arrays passed to Method.invoke in stages 7 and 8.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(Object o, Object o1) {
        return new Object[]{o, o1};
    }

    private static Object[] singleArg(Object o) {
        return new Object[]{o};
    }

    /**
     * The stage number chosen here decides which runStage case this thread runs in run().
     */
    DecryptionWorker(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        // runStage XORs the seed back out, so every worker thread ends up with base =
        // 0x4fe07f07fd60L ^ 0xae798bcb9a0L, independent of the seed value.
        long salt = seed ^ 0x4fe07f07fd60L ^ 0xae798bcb9a0L;
        runStage(stage, null, salt);
    }

    /**
     * Runs one setup step, selected by phase, against the shared tables. Some cases call runStage
     * again with their `mixed` value as salt, which makes the nested base seed ^ base ^
     * 0x1bf16395e051L. Every throwable is rethrown unchanged.
     */
    private static final void runStage(int phase, Object arg, long salt) {
        try {
            long base = seed ^ salt;
            long mixed = base ^ 0x1bf16395e051L;
            switch (phase) {
                // Allocates the table arrays and publishes them through the volatile field; later
                // stages fill them in place. Slots 5, 6 and 7 are filled later by stages 5 and 4
                // and by checkStackTrace.
                case 0:
                    {
                        byte[] sbox = new byte[256];
                        int[] te0 = new int[256];
                        int[] te1 = new int[256];
                        int[] te2 = new int[256];
                        int[] te3 = new int[256];
                        Object[] objs = new Object[8];
                        objs[0] = sbox;
                        objs[1] = te0;
                        objs[2] = te1;
                        objs[3] = te2;
                        objs[4] = te3;
                        objs[5] = null;
                        objs[6] = null;
                        tables = objs;
                        break;
                    }
                case 1:
                    {
                        // Lists the powers of 3 in GF(2^8), modulus 283 (0x11B). Since 3 generates
                        // all 255 non-zero elements, powers[255 - n] is the inverse of powers[n].
                        int[] powers = new int[256];
                        int v = 1;
                        for (int n = 0; n < 256; n++) {
                            powers[n] = v;
                            // `v << 1 ^ (v >>> 7) * 283` doubles v and reduces it when bit 7 was
                            // set; XORing that with v gives 3v. Example: 1, 3, 5, 15, 17.
                            v ^= v << 1 ^ (v >>> 7) * 283;
                        }
                        runStage(2, powers, mixed);
                        break;
                    }
                case 2:
                    {
                        byte[] sbox = (byte[]) tables[0];
                        // Zero has no inverse and is not in the powers list, so its entry is set
                        // directly to 0x63.
                        sbox[0] = 99;
                        int[] powers = (int[]) arg;
                        for (int n = 0; n < 255; n++) {
                            // For n = 0 this reads powers[255], which equals powers[0] = 1, so 1
                            // maps to its own inverse.
                            int inverse = powers[255 - n];
                            int doubled = inverse | inverse << 8;
                            // Affine step: doubling the byte into 16 bits lets the right shifts by
                            // 4 to 7 act as left rotations by 4 to 1 within the byte. Example:
                            // inverse 1 gives 0x101 ^ 0x10 ^ 8 ^ 4 ^ 2 ^ 0x63, which becomes 0x7C
                            // after the byte cast.
                            sbox[powers[n]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                        }
                        int[] te0 = (int[]) tables[1];
                        int[] te1 = (int[]) tables[2];
                        int[] te2 = (int[]) tables[3];
                        int[] te3 = (int[]) tables[4];
                        for (int n = 0; n < 256; n++) {
                            int value = sbox[n] & 0xff;
                            // The same doubling as in stage 1, giving 2v reduced by 283.
                            int times2 = value << 1 ^ (value >>> 7) * 283;
                            // Packs 2v in the low byte, v in bytes 1 and 2, and 3v in the top
                            // byte; `& ~0` leaves the value unchanged.
                            int word = ((value ^ times2) << 24 ^ value << 16 ^ value << 8 ^ times2) & ~0;
                            te0[n] = word;
                            // A Java int shift uses only the low five bits, so `>>> -8` is `>>>
                            // 24`; te1 to te3 are te0 rotated left by 8, 16 and 24 bits.
                            te1[n] = word << 8 | word >>> -8;
                            te2[n] = word << 16 | word >>> -16;
                            te3[n] = word << 24 | word >>> -24;
                        }
                        break;
                    }
                case 3:
                    {
                        // Both strings are read as little-endian UTF-16: each char gives its low
                        // byte and then its high byte, so an n-char string yields 2n bytes.
                        char[] chars = lookupString(24404, 0x340ebff1b66a4904L ^ base).toCharArray();
                        byte[] firstBytes = new byte[chars.length * 2];
                        try {
                            for (int n = 0; n < chars.length; n++) {
                                firstBytes[n * 2] = (byte) (chars[n] & 0xff);
                                firstBytes[n * 2 + 1] = (byte) ((chars[n] & 0xff00) >> 8);
                            }
                        } catch (Exception e) {
                            throw passThrough(e);
                        }
                        chars = lookupString(5215, 0x76cf75af9baf8208L ^ base).toCharArray();
                        byte[] secondBytes = new byte[chars.length * 2];
                        try {
                            for (int n = 0; n < chars.length; n++) {
                                secondBytes[n * 2] = (byte) (chars[n] & 0xff);
                                secondBytes[n * 2 + 1] = (byte) ((chars[n] & 0xff00) >> 8);
                            }
                        } catch (Exception e) {
                            throw passThrough(e);
                        }
                        byte[] key = new byte[16];
                        try {
                            // Each key byte is looked up in firstBytes at the position named by a
                            // byte of secondBytes; `& 0xff` keeps that position in 0 to 255.
                            key[0] = firstBytes[secondBytes[106] & 0xff];
                            key[1] = firstBytes[secondBytes[1] & 0xff];
                            key[2] = firstBytes[secondBytes[55] & 0xff];
                            key[3] = firstBytes[secondBytes[19] & 0xff];
                            key[4] = firstBytes[secondBytes[227] & 0xff];
                            key[5] = firstBytes[secondBytes[235] & 0xff];
                            key[6] = firstBytes[secondBytes[213] & 0xff];
                            key[7] = firstBytes[secondBytes[65] & 0xff];
                        } catch (Exception e) {
                        } finally {
                            // The finally block fills bytes 8 to 15 even when the first eight
                            // picks throw, since that exception is caught and dropped.
                            key[8] = firstBytes[secondBytes[192] & 0xff];
                            key[9] = firstBytes[secondBytes[155] & 0xff];
                            key[10] = firstBytes[secondBytes[49] & 0xff];
                            key[11] = firstBytes[secondBytes[102] & 0xff];
                            key[12] = firstBytes[secondBytes[43] & 0xff];
                            key[13] = firstBytes[secondBytes[67] & 0xff];
                            key[14] = firstBytes[secondBytes[233] & 0xff];
                            key[15] = firstBytes[secondBytes[108] & 0xff];
                        }
                        // Stage 5 loads the key and calls stage 6, so key expansion runs on this
                        // worker thread, which needs the S-box that stage 2 has already filled.
                        runStage(5, key, mixed);
                        break;
                    }
                case 4:
                    {
                        // Sets the four-word starting block that decipherChars encrypts; stages 7
                        // and 8 later XOR into words 0 and 1.
                        int[] block = new int[4];
                        block[0] = -2021537798;
                        block[1] = -1565628686;
                        block[2] = -839102849;
                        block[3] = -1384061;
                        // Shifts bind tighter than `&` and `^`, so this is the sign bit of
                        // Long.MAX_VALUE minus the clock. For any non-negative time the difference
                        // stays non-negative, so l3 is 0 and block[2] keeps its value.
                        long l3 = 0L ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L;
                        block[2] ^= (int) l3;
                        tables[6] = block;
                        break;
                    }
                case 5:
                    {
                        // Loads the 16 key bytes as four little-endian words, with key[0] as the
                        // lowest byte of word 0, and stores them in a 44-word array so that stage
                        // 6 can expand in place.
                        byte[] key = (byte[]) arg;
                        int[] roundKeys = new int[(4 + 6 + 1) * 4];
                        int word = 0;
                        int offset = 0;
                        try {
                            while (offset < 16) {
                                // For words 0 to 3 the index expression works out to `word`
                                // itself. The top byte needs no mask because `<< 24` discards the
                                // sign-extended bits.
                                roundKeys[(word >> 2) * 4 + word & 3] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                                        | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                                offset += 4;
                                word++;
                            }
                        } catch (Exception e) {
                        }
                        tables[5] = roundKeys;
                        runStage(6, null, mixed);
                        break;
                    }
                case 6:
                    {
                        // Round constants by repeated doubling: 1, 2, 4 up to 128, then 256 ^ 283
                        // = 27. Only entries 0 to 9 are read, since index / 4 - 1 is at most 9 for
                        // index < 44.
                        int[] roundConstants = new int[30];
                        int v = 1;
                        for (int n = 0; n < 30; n++) {
                            roundConstants[n] = v;
                            v = v << 1 ^ (v >>> 7) * 283;
                        }
                        int[] roundKeys = (int[]) tables[5];
                        byte[] sbox = (byte[]) tables[0];
                        int totalWords = 44;
                        // Standard 128-bit expansion: each new word is the word four back XOR the
                        // previous word. `(i >> 2) * 4 + (i & 3)` equals i, so the array is
                        // indexed linearly.
                        for (int index = 4; index < totalWords; index++) {
                            int temp = roundKeys[(index - 1 >> 2) * 4 + (index - 1 & 3)];
                            if (index % 4 == 0) {
                                // On little-endian words, rotating right by 8 moves byte 1 into
                                // byte 0, which is the word rotation. bytesToWord then substitutes
                                // each byte through the S-box before the round constant is XORed
                                // in.
                                temp = bytesToWord(sbox, rotateRight(temp, 8)) ^ roundConstants[index / 4 - 1];
                            }
                            roundKeys[(index >> 2) * 4 + (index & 3)] = roundKeys[(index - 4 >> 2) * 4 + (index - 4 & 3)] ^ temp;
                        }
                        break;
                    }
                case 7:
                    {
                        // Runs concurrently with stage 8. Each round advances state through three
                        // reflective calls, then waits for stage 8's round result and folds it
                        // into `accumulated`, so later rounds depend on both threads.
                        BigInteger[] shared = sharedValues;
                        BigInteger hexOperand = new BigInteger(lookupString(19571, 0x636bc11942285a27L ^ base), 16);
                        BigInteger operand = new BigInteger(lookupString(2986, 0x17f859a2535e1dfbL ^ base), 36);
                        BigInteger accumulated = new BigInteger(lookupString(17607, 0x512d27f01682d294L ^ base), 36);
                        BigInteger factor = new BigInteger(lookupString(23268, 0x7055108b71daccbcL ^ base), 36);
                        BigInteger state = new BigInteger(lookupString(5129, 0x126066e29eb70253L ^ base), 36);
                        // Four rounds of eight steps. Each step does state =
                        // third(second(first(state, accumulated), factor), hexOperand, operand),
                        // where each method is resolved from the key shown.
                        for (int round = 0; round < 4; round++) {
                            for (int step = 0; step < 8; step++) {
                                BigInteger target = state;
                                Object[] firstArgs = singleArg(accumulated);
                                Method firstMethod = resolveMethod(4954357756857522800L, base);
                                Object firstResult;
                                try {
                                    firstResult = firstMethod.invoke(target, firstArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] secondArgs = singleArg(factor);
                                Method secondMethod = resolveMethod(4954463192712487671L, base);
                                Object secondResult;
                                try {
                                    secondResult = secondMethod.invoke(firstResult, secondArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] thirdArgs = pairArgs(hexOperand, operand);
                                Method thirdMethod = resolveMethod(4954134705018244802L, base);
                                try {
                                    state = (BigInteger) thirdMethod.invoke(secondResult, thirdArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            // wait for the value published by the stage 8 worker
                            synchronized (shared) {
                                try {
                                    // The timed wait only re-checks the slot, so this loop keeps
                                    // waiting until stage 8 publishes a value.
                                    while (shared[0] == null) {
                                        shared.wait(5000L);
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                                BigInteger target = accumulated;
                                Object[] args = singleArg(shared[0]);
                                // Same method key as the second call in each step, applied to
                                // `accumulated` and the received value.
                                Method method = resolveMethod(4954463192712487671L, base);
                                BigInteger updated;
                                try {
                                    updated = (BigInteger) method.invoke(target, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                accumulated = updated;
                                // Clearing the slot is what lets stage 8 publish its next round's
                                // value.
                                shared[0] = null;
                            }
                        }
                        // Only word 0 of the shared block is touched here and only word 1 in stage
                        // 8, so the two threads write to different slots.
                        int[] block = (int[]) tables[6];
                        int previous = block[0];
                        BigInteger target = state;
                        Object[] args = emptyArgs();
                        Method method = resolveMethod(4954292678266545232L, base);
                        int intValue;
                        try {
                            intValue = (Integer) method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        block[0] = previous ^ intValue;
                        break;
                    }
                case 8:
                    {
                        BigInteger[] shared = sharedValues;
                        // Same computation as stage 7 but with its own five constants. This thread
                        // does not read stage 7's values; after each round it publishes its state
                        // through the mailbox.
                        BigInteger hexOperand = new BigInteger(lookupString(10985, 0x7c43b6c75569bcbfL ^ base), 16);
                        BigInteger operand = new BigInteger(lookupString(25391, 0x77ca52863264757dL ^ base), 36);
                        BigInteger accumulated = new BigInteger(lookupString(4150, 0x4f2c37021980066dL ^ base), 36);
                        BigInteger factor = new BigInteger(lookupString(30211, 0x39ea1599e104e056L ^ base), 36);
                        BigInteger state = new BigInteger(lookupString(29169, 0x3b7050d1c557e7a8L ^ base), 36);
                        for (int round = 0; round < 4; round++) {
                            for (int step = 0; step < 8; step++) {
                                BigInteger target = state;
                                Object[] firstArgs = singleArg(accumulated);
                                Method firstMethod = resolveMethod(4954357756857522800L, base);
                                Object firstResult;
                                try {
                                    firstResult = firstMethod.invoke(target, firstArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] secondArgs = singleArg(factor);
                                Method secondMethod = resolveMethod(4954463192712487671L, base);
                                Object secondResult;
                                try {
                                    secondResult = secondMethod.invoke(firstResult, secondArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] thirdArgs = pairArgs(hexOperand, operand);
                                Method thirdMethod = resolveMethod(4954134705018244802L, base);
                                try {
                                    state = (BigInteger) thirdMethod.invoke(secondResult, thirdArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            // publish the value once the stage 7 worker has taken the previous one
                            while (true) {
                                // Spins with yield and notifyAll until stage 7 has cleared the
                                // previous value, so each round's value is consumed exactly once
                                // and in order.
                                Thread.yield();
                                synchronized (shared) {
                                    if (shared[0] != null) {
                                        shared.notifyAll();
                                        continue;
                                    }
                                    // Publishes this round's state and wakes stage 7 from its
                                    // timed wait.
                                    shared[0] = state;
                                    shared.notifyAll();
                                    break;
                                }
                            }
                        }
                        int[] block = (int[]) tables[6];
                        int previous = block[1];
                        BigInteger target = state;
                        Object[] args = emptyArgs();
                        Method method = resolveMethod(4954292678266545232L, base);
                        int intValue;
                        try {
                            intValue = (Integer) method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        block[1] = previous ^ intValue;
                        break;
                    }
                default:
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns value rotated right by shift bits, since only the first branch can run. Example:
     * rotateRight(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotateRight(int value, int shift) {
        int zero = 0;
        int valueCopy = value;
        int shiftCopy = shift;
        int carry = shiftCopy + valueCopy >> 24;
        if (0 == 0) {
            int flag = 3;
            // `value << -shift` equals `value << (32 - shift)` for shift 1 to 31, because Java
            // masks int shift counts to five bits.
            shiftCopy = value >>> shift | value << -shift;
        } else {
            Object placeholder = null;
            int flag = 0;
            if (flag == 0) {
                flag++;
                shiftCopy = valueCopy + carry;
            } else {
                Object placeholder1 = null;
            }
        }
        return shiftCopy;
    }

    /**
     * Substitutes each of the four bytes of `index` through `bytes`, keeping byte positions, and
     * returns the packed word. With the 256-entry S-box, every `& 0xff` index is in range, so the
     * first try returns.
     */
    private static final int bytesToWord(byte[] bytes, int index) {
        int result = 0;
        // Reads bytes[10] before anything else, so the array must have more than ten entries.
        int partial = bytes[10] << 16;
        int done = 0;
        Throwable failure = null;
        while (true) {
            if (done != 0) {
                Throwable previous = failure;
                int k = 0;
                Throwable retryFailure = null;
                while (k == 0) {
                    try {
                        k = 2;
                        return bytes[index & 0x7f] >> 8;
                    } catch (Throwable t) {
                        retryFailure = t;
                    }
                }
                Throwable lastFailure = retryFailure;
                return partial;
            }
            try {
                done = 3;
                // The top byte is left unmasked because `<< 24` shifts out the sign-extension
                // bits.
                partial = bytes[index & 0xff] & 0xff | (bytes[index >> 8 & 0xff] & 0xff) << 8 | (bytes[index >> 16 & 0xff] & 0xff) << 16
                        | bytes[index >> 24 & 0xff] << 24;
                return partial;
            } catch (Throwable t) {
                failure = t;
            }
        }
    }

    /**
     * The order matters. Stage 0 allocates the tables on the calling thread. Stage 1, which runs
     * 2, must finish before stage 3, whose key expansion reads the S-box. Stages 3 and 4 write
     * different slots, so they run in parallel. Stages 7 and 8 need the block from stage 4.
     */
    private static final void startWorkers(long salt) throws InterruptedException {
        // Here base becomes salt ^ 0x3ef96109426fL. Stage 0 does not read base, so only the
        // allocation matters.
        runStage(0, null, seed ^ salt ^ 0x3ef96109426fL);
        checkStackTrace();
        // The worker runs stage 1, which calls stage 2 directly, so after join the S-box and all
        // four T-tables are filled.
        DecryptionWorker tableWorker = new DecryptionWorker(1);
        tableWorker.start();
        tableWorker.join();
        DecryptionWorker keyWorker = new DecryptionWorker(3);
        keyWorker.start();
        DecryptionWorker blockWorker = new DecryptionWorker(4);
        blockWorker.start();
        keyWorker.join();
        blockWorker.join();
        // These two must run at the same time: stage 8 spins until stage 7 takes each value, and
        // stage 7 waits for each value, so starting them one after the other and joining the first
        // would block.
        DecryptionWorker receiverWorker = new DecryptionWorker(7);
        DecryptionWorker senderWorker = new DecryptionWorker(8);
        receiverWorker.start();
        senderWorker.start();
        receiverWorker.join();
        senderWorker.join();
    }

    // records in tables[7] the stack depth of the frame whose class and method name hash to the expected value
    private static final void checkStackTrace() {
        // The outer loop body runs at most twice. A first-pass exception sets `failure`, and the
        // second pass writes 3 and returns.
        try {
            int attempts = 0;
            Exception failure = null;
            while (true) {
                if (attempts != 0) {
                    Exception lastFailure = failure;
                    tables[7] = 3;
                    return;
                }
                try {
                    attempts = 2;
                    // The frame list comes from the calling thread, which is startWorkers' thread;
                    // the scan starts at index 1.
                    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                    int length = stackTrace.length;
                    int expectedHash = -445643548;
                    // For each frame, the class name and method name are joined with no separator,
                    // and String.hashCode of the result is compared with expectedHash. The first
                    // matching depth is stored; if none matches, slot 7 stays null.
                    for (int depth = 1; depth < length; depth++) {
                        StringBuilder builder = new StringBuilder();
                        int appendAttempts = 0;
                        Exception appendFailure = null;
                        appended: {
                            try {
                                while (true) {
                                    if (appendAttempts != 0) {
                                        Exception lastAppendFailure = appendFailure;
                                        // Reached only if the append threw once; 4 is then stored,
                                        // and the hash of the partly built text is still checked
                                        // after the block.
                                        tables[7] = 4;
                                        break appended;
                                    }
                                    try {
                                        appendAttempts = 2;
                                        builder = builder.append(stackTrace[depth].getClassName())
                                                .append(stackTrace[depth].getMethodName());
                                        break;
                                    } catch (Exception e) {
                                        appendFailure = e;
                                    }
                                }
                            } catch (Throwable t) {
                                Throwable thrown;
                                try {
                                    thrown = t;
                                    if (builder.toString().hashCode() == expectedHash) {
                                        tables[7] = depth;
                                        return;
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                                throw thrown;
                            }
                            try {
                                if (builder.toString().hashCode() == expectedHash) {
                                    tables[7] = depth;
                                    return;
                                }
                                continue;
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                        }
                        if (builder.toString().hashCode() == expectedHash) {
                            tables[7] = depth;
                            return;
                        }
                    }
                } catch (Exception e) {
                    failure = e;
                    continue;
                }
                return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the argument String XORed with a keystream. Because XOR undoes itself, applying it
     * twice to the same text restores the text. The tables are built once, on the first call that
     * finds them missing.
     */
    static final String decipherChars(Object arg) {
        try {
            long key = seed ^ 0x377e72c83d65L ^ 0x577197efdb9bL;
            try {
                // Only the null check guards setup; startWorkers returns after every worker has
                // been joined.
                if (tables == null) {
                    startWorkers(key);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            // The block words are copied into locals and only the copies advance, so each call
            // starts from the same block stored in slot 6.
            int[] block = (int[]) tables[6];
            int block0 = block[0];
            int block1 = block[1];
            int block2 = block[2];
            int block3 = block[3];
            int[] roundKeys = (int[]) tables[5];
            int[] te0 = (int[]) tables[1];
            int[] te1 = (int[]) tables[2];
            int[] te2 = (int[]) tables[3];
            int[] te3 = (int[]) tables[4];
            byte[] sbox = (byte[]) tables[0];
            char[] chars = ((String) arg).toCharArray();
            try {
                for (int pos = 0, length = chars.length; pos < length; pos++) {
                    // every eighth char the block is encrypted again to refill the keystream
                    if (pos % 8 == 0) {
                        int spare0 = 0;
                        int spare1 = 0;
                        int spare2 = 0;
                        int spare3 = 0;
                        // First AddRoundKey with words 0 to 3; the block is encrypted in place,
                        // and each new keystream block is the encryption of the previous one.
                        int t0 = block0 ^ roundKeys[0];
                        int t1 = block1 ^ roundKeys[1];
                        int t2 = block2 ^ roundKeys[2];
                        int t3 = block3 ^ roundKeys[3];
                        int round;
                        int next;
                        // round takes the values 4, 12, 20 and 28, and each iteration does two
                        // table rounds, using words 4 to 35 in total. Together with the round
                        // below and the final round, this makes ten rounds over all 44 words.
                        for (round = 4; round < 36; round = next + 4) {
                            int u0 = te0[t0 & 0xff] ^ te1[t1 >> 8 & 0xff] ^ te2[t2 >> 16 & 0xff]
                                    ^ te3[t3 >>> 24] ^ roundKeys[round];
                            int u1 = te0[t1 & 0xff] ^ te1[t2 >> 8 & 0xff] ^ te2[t3 >> 16 & 0xff]
                                    ^ te3[t0 >>> 24] ^ roundKeys[round + 1];
                            int u2 = te0[t2 & 0xff] ^ te1[t3 >> 8 & 0xff] ^ te2[t0 >> 16 & 0xff]
                                    ^ te3[t1 >>> 24] ^ roundKeys[round + 2];
                            int u3 = te0[t3 & 0xff] ^ te1[t0 >> 8 & 0xff] ^ te2[t1 >> 16 & 0xff]
                                    ^ te3[t2 >>> 24] ^ roundKeys[round + 3];
                            next = round + 4;
                            t0 = te0[u0 & 0xff] ^ te1[u1 >> 8 & 0xff] ^ te2[u2 >> 16 & 0xff]
                                    ^ te3[u3 >>> 24] ^ roundKeys[next];
                            t1 = te0[u1 & 0xff] ^ te1[u2 >> 8 & 0xff] ^ te2[u3 >> 16 & 0xff]
                                    ^ te3[u0 >>> 24] ^ roundKeys[next + 1];
                            t2 = te0[u2 & 0xff] ^ te1[u3 >> 8 & 0xff] ^ te2[u0 >> 16 & 0xff]
                                    ^ te3[u1 >>> 24] ^ roundKeys[next + 2];
                            t3 = te0[u3 & 0xff] ^ te1[u0 >> 8 & 0xff] ^ te2[u1 >> 16 & 0xff]
                                    ^ te3[u2 >>> 24] ^ roundKeys[next + 3];
                        }
                        // Ninth full round, using words 36 to 39, since the loop leaves round at
                        // 36.
                        int u0 = te0[t0 & 0xff] ^ te1[t1 >> 8 & 0xff] ^ te2[t2 >> 16 & 0xff]
                                ^ te3[t3 >>> 24] ^ roundKeys[round];
                        int u1 = te0[t1 & 0xff] ^ te1[t2 >> 8 & 0xff] ^ te2[t3 >> 16 & 0xff]
                                ^ te3[t0 >>> 24] ^ roundKeys[round + 1];
                        int u2 = te0[t2 & 0xff] ^ te1[t3 >> 8 & 0xff] ^ te2[t0 >> 16 & 0xff]
                                ^ te3[t1 >>> 24] ^ roundKeys[round + 2];
                        int u3 = te0[t3 & 0xff] ^ te1[t0 >> 8 & 0xff] ^ te2[t1 >> 16 & 0xff]
                                ^ te3[t2 >>> 24] ^ roundKeys[round + 3];
                        int last = round + 4;
                        // The final round uses the S-box alone, without the T-tables, and XORs in
                        // words 40 to 43.
                        block0 = sbox[u0 & 0xff] & 0xff ^ (sbox[u1 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u3 >>> 24] << 24 ^ roundKeys[last + 0];
                        block1 = sbox[u1 & 0xff] & 0xff ^ (sbox[u2 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u0 >>> 24] << 24 ^ roundKeys[last + 1];
                        block2 = sbox[u2 & 0xff] & 0xff ^ (sbox[u3 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u1 >>> 24] << 24 ^ roundKeys[last + 2];
                        block3 = sbox[u3 & 0xff] & 0xff ^ (sbox[u0 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u2 >>> 24] << 24 ^ roundKeys[last + 3];
                    }
                    int attempts = 0;
                    Exception failure = null;
                    // The body runs once: attempts is set to 2 before the switch, so the loop
                    // condition fails after one pass whatever happens.
                    xor: while (attempts == 0)
                        try {
                            attempts = 2;
                            switch (pos % 8) {
                                case 0:
                                    // Each block word covers two chars, high 16 bits first; the
                                    // char cast keeps the low 16 bits. Example: pos 10 gives pos %
                                    // 8 = 2, so it uses the high half of block1 from the block
                                    // computed at pos 8.
                                    chars[pos] = (char) (block0 >> 16 ^ chars[pos]);
                                    break xor;
                                case 1:
                                    chars[pos] = (char) (block0 ^ chars[pos]);
                                    break xor;
                                case 2:
                                    chars[pos] = (char) (block1 >> 16 ^ chars[pos]);
                                    break xor;
                                case 3:
                                    chars[pos] = (char) (block1 ^ chars[pos]);
                                    break xor;
                                case 4:
                                    chars[pos] = (char) (block2 >> 16 ^ chars[pos]);
                                    break xor;
                                case 5:
                                    chars[pos] = (char) (block2 ^ chars[pos]);
                                    break xor;
                                case 6:
                                    chars[pos] = (char) (block3 >> 16 ^ chars[pos]);
                                    break xor;
                                case 7:
                                    chars[pos] = (char) (block3 ^ chars[pos]);
                                    break xor;
                            }
                        } catch (Exception e) {
                            failure = e;
                        }
                }
            } catch (Exception e) {
                // a failure ends decoding early; the chars decoded so far are returned
            }
            return new String(chars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns its argument unchanged, so callers can write `throw passThrough(e)`; the enclosing
     * catch then rethrows it through sneakyThrow.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * Decodes one-, two- and three-byte sequences in Java's modified UTF-8 style into chars; the
     * result has at most as many chars as there are bytes.
     */
    private static String decodeModifiedUtf8(byte[] bytes) {
        int out = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        for (int pos = 0; pos < length; pos++) {
            int value;
            // Values below 192 are stored as single chars; this includes 0x80 to 0xBF, which
            // appear as continuation bytes in the other branches.
            if ((value = 0xff & bytes[pos]) < 192) {
                chars[out++] = (char) value;
            } else if (value < 224) {
                // Two-byte form: 5 bits from the lead byte and 6 from the next. Example: C3 A9
                // gives (3 << 6) | 0x29 = 0xE9.
                char high = (char) ((char) (value & 0x1f) << 6);
                pos++;
                char full = (char) (high | (char) (bytes[pos] & 0x3f));
                chars[out++] = full;
            } else if (pos < length - 2) {
                char high = (char) ((char) (value & 0xf) << 12);
                pos++;
                char middle = (char) (high | (char) (bytes[pos] & 0x3f) << 6);
                pos++;
                char full = (char) (middle | (char) (bytes[pos] & 0x3f));
                chars[out++] = full;
            }
        }
        return new String(chars, 0, out);
    }

    /**
     * Decrypts entry `index` of `strings` once, with a DES key made from the bytes of `key`, and
     * caches the result in stringCache, which all threads share.
     */
    private static String lookupString(int id, long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The index depends on id, the low 15 bits of key, and a constant; to address the 12-entry
        // arrays the result must fall in 0 to 11. For example, it is 0 when id ^ (key & 0x7fff)
        // equals 0x5290.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x5290;
        if (stringCache[index] == null) {
            Object[] cipherParts;
            try {
                // Stages 3, 7 and 8 call this from different worker threads, so each thread id
                // gets its own Cipher, created on that thread's first call.
                Long threadId = Thread.currentThread().getId();
                cipherParts = (Object[]) threadCiphers.get(threadId);
                if (cipherParts == null) {
                    cipherParts = new Object[3];
                    cipherParts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipherParts[1] = SecretKeyFactory.getInstance("DES");
                    cipherParts[2] = new IvParameterSpec(new byte[8]);
                    threadCiphers.put(threadId, cipherParts);
                }
            } catch (Exception e) {
                throw new RuntimeException("me/dradalia/aac/cI", e);
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in the static initializer, so the same long always
            // gives the same DES key.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cipherParts[1]).generateSecret(spec);
            ((Cipher) cipherParts[0]).init(2, secretKey, (IvParameterSpec) cipherParts[2]);
            // The cipher was re-initialized with this call's key just above, in decrypt mode with
            // a zero IV; ISO-8859-1 turns each char of the entry into one byte.
            byte[] bytes = strings[index].getBytes("ISO-8859-1");
            stringCache[index] = decodeModifiedUtf8(((Cipher) cipherParts[0]).doFinal(bytes));
        }
        return stringCache[index];
    }

    /**
     * The unchecked cast to T, inferred as RuntimeException at call sites, lets a checked
     * exception be thrown without being declared. The method never returns, and its return type
     * only lets callers write `throw sneakyThrow(t)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
