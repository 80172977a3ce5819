/*
 * Builds an EnumMap from HackType constants to Double weights, finding each constant by reflection
 * rather than by direct reference. Each long token picks a slot in two parallel static tables: the
 * slot's stored string is decoded once into text, the text is split into an owner class token, a
 * field name and a field type token, and the matching static Field is read with get(null). After
 * resolution a slot holds the Class or Field itself instead of the string, so later lookups
 * through the same token return at once. The static initializer fills the tables before any
 * constructor call, and reflective failures escape unchecked through sneakyThrow.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.util.EnumMap;

import me.dradalia.aac.api.HackType;

final class HackWeightMap extends EnumMap {
    /**
     * Per slot, holds the encoded String from initTables until resolveClass or resolveField
     * replaces it with the resolved Class or Field; indexed by the bucket bits of a token.
     */
    private static Object[] cachedObjects;
    /**
     * Per slot, holds the decoded text, or null until decodeString first runs for that slot; a
     * non-null entry is what marks a slot as already decoded.
     */
    private static String[] decodedStrings;

    static {
        // Runs once at class initialization, so both tables exist before the constructor's first
        // resolveField call.
        initTables();
    }

    /**
     * The enumType passed in must be HackType's class, because EnumMap.put checks each key against
     * it and would throw ClassCastException otherwise.
     */
    HackWeightMap(Class enumType) {
        super(enumType);
        try {
            // Each get(null) reads a static field, so every resolved Field must be static; a later
            // put for the same constant would replace the earlier weight.
            this.put((HackType) resolveField(348584929283663L).get(null), Double.valueOf(1.0));
            this.put((HackType) resolveField(1624477480895004L).get(null), Double.valueOf(0.8));
            this.put((HackType) resolveField(925860757266520L).get(null), Double.valueOf(2.0));
            this.put((HackType) resolveField(1387384450878166L).get(null), Double.valueOf(3.0));
            this.put((HackType) resolveField(1057444256026545L).get(null), Double.valueOf(2.5));
            this.put((HackType) resolveField(1285109327905263L).get(null), Double.valueOf(3.0));
            this.put((HackType) resolveField(665392362871939L).get(null), Double.valueOf(4.0));
            this.put((HackType) resolveField(846369042379270L).get(null), Double.valueOf(2.0));
            this.put((HackType) resolveField(1564366482193049L).get(null), Double.valueOf(5.0));
            this.put((HackType) resolveField(1135574295703161L).get(null), Double.valueOf(0.9));
            this.put((HackType) resolveField(1451935700912602L).get(null), Double.valueOf(0.3));
            this.put((HackType) resolveField(710330632917955L).get(null), Double.valueOf(0.4));
            this.put((HackType) resolveField(549055550747750L).get(null), Double.valueOf(0.35));
            this.put((HackType) resolveField(276708289714421L).get(null), Double.valueOf(2.0));
            this.put((HackType) resolveField(367351223134372L).get(null), Double.valueOf(3.0));
            this.put((HackType) resolveField(996213904359878L).get(null), Double.valueOf(20.0));
            this.put((HackType) resolveField(486088696290296L).get(null), Double.valueOf(8.0));
            this.put((HackType) resolveField(164131267542313L).get(null), Double.valueOf(4.0));
            this.put((HackType) resolveField(620239260757182L).get(null), Double.valueOf(4.0));
            this.put((HackType) resolveField(790757009903845L).get(null), Double.valueOf(20.0));
            this.put((HackType) resolveField(1529718736879227L).get(null), Double.valueOf(0.4));
            this.put((HackType) resolveField(1255733086026917L).get(null), Double.valueOf(3.0));
        } catch (Throwable ex) {
            // Rethrows the original Throwable, such as IllegalAccessException from get or the
            // RuntimeException from resolveField, without wrapping it or declaring it.
            throw HackWeightMap.sneakyThrow(ex);
        }
    }

    // Decodes the string slot selected by the token's upper bits and caches the result.
    private static int decodeString(long token) {
        // The bits from 46 upward name the slot, so this value must be below 24 to index the
        // tables.
        int bucket = (int) (token >>> 46);
        // An early return here skips the cast at the char-array step, which matters because a
        // resolved slot no longer holds a String.
        if (decodedStrings[bucket] != null) {
            return bucket;
        }
        Object cache = cachedObjects[bucket];
        // Takes bits 42 to 47 of the token; these overlap the two lowest bucket bits, so the
        // bucket and key are not independent.
        int key = (int) (token >>> 42) & 0x3F;
        int shift = 0;
        // The key covers 0 to 63; cases handle 0 to 62, so the default branch is reached only for
        // 63, and every branch yields a shift between 0 and 63.
        switch (key) {
            case 0: {
                shift = 11;
                break;
            }
            case 1: {
                shift = 6;
                break;
            }
            case 2: {
                shift = 45;
                break;
            }
            case 3: {
                shift = 63;
                break;
            }
            case 4: {
                shift = 36;
                break;
            }
            case 5: {
                shift = 58;
                break;
            }
            case 6: {
                shift = 29;
                break;
            }
            case 7: {
                shift = 20;
                break;
            }
            case 8: {
                shift = 2;
                break;
            }
            case 9: {
                shift = 55;
                break;
            }
            case 10: {
                shift = 38;
                break;
            }
            case 11: {
                shift = 16;
                break;
            }
            case 12: {
                shift = 59;
                break;
            }
            case 13: {
                shift = 21;
                break;
            }
            case 14: {
                shift = 37;
                break;
            }
            case 15: {
                shift = 5;
                break;
            }
            case 16: {
                shift = 49;
                break;
            }
            case 17: {
                shift = 8;
                break;
            }
            case 18: {
                shift = 0;
                break;
            }
            case 19: {
                shift = 25;
                break;
            }
            case 20: {
                shift = 35;
                break;
            }
            case 21: {
                shift = 44;
                break;
            }
            case 22: {
                shift = 57;
                break;
            }
            case 23: {
                shift = 48;
                break;
            }
            case 24: {
                shift = 18;
                break;
            }
            case 25: {
                shift = 34;
                break;
            }
            case 26: {
                shift = 19;
                break;
            }
            case 27: {
                shift = 39;
                break;
            }
            case 28: {
                shift = 27;
                break;
            }
            case 29: {
                shift = 13;
                break;
            }
            case 30: {
                shift = 14;
                break;
            }
            case 31: {
                shift = 47;
                break;
            }
            case 32: {
                shift = 15;
                break;
            }
            case 33: {
                shift = 22;
                break;
            }
            case 34: {
                shift = 40;
                break;
            }
            case 35: {
                shift = 46;
                break;
            }
            case 36: {
                shift = 50;
                break;
            }
            case 37: {
                shift = 26;
                break;
            }
            case 38: {
                shift = 1;
                break;
            }
            case 39: {
                shift = 54;
                break;
            }
            case 40: {
                shift = 43;
                break;
            }
            case 41: {
                shift = 32;
                break;
            }
            case 42: {
                shift = 4;
                break;
            }
            case 43: {
                shift = 7;
                break;
            }
            case 44: {
                shift = 17;
                break;
            }
            case 45: {
                shift = 33;
                break;
            }
            case 46: {
                shift = 42;
                break;
            }
            case 47: {
                shift = 51;
                break;
            }
            case 48: {
                shift = 24;
                break;
            }
            case 49: {
                shift = 23;
                break;
            }
            case 50: {
                shift = 56;
                break;
            }
            case 51: {
                shift = 28;
                break;
            }
            case 52: {
                shift = 30;
                break;
            }
            case 53: {
                shift = 3;
                break;
            }
            case 54: {
                shift = 53;
                break;
            }
            case 55: {
                shift = 52;
                break;
            }
            case 56: {
                shift = 10;
                break;
            }
            case 57: {
                shift = 60;
                break;
            }
            case 58: {
                shift = 12;
                break;
            }
            case 59: {
                shift = 31;
                break;
            }
            case 60: {
                shift = 41;
                break;
            }
            case 61: {
                shift = 61;
                break;
            }
            case 62: {
                shift = 9;
                break;
            }
            default: {
                shift = 62;
            }
        }
        int xorKey = shift;
        int[] xorTable = new int[6];
        int index = 0;
        while (index < xorTable.length) {
            // Splits the low 42 bits into six 7-bit groups, most significant first (index 0 reads
            // bits 35 to 41). Each group has the shift subtracted modulo 128: for example, a group
            // of 10 with shift 63 gives 10 - 63 = -53, plus 128 = 75.
            int decodedByte = (int) (token >>> 7 * (5 - index)) & 0x7F;
            if ((decodedByte -= xorKey) < 0) {
                decodedByte += 128;
            }
            xorTable[index] = decodedByte;
            ++index;
        }
        // Only valid while the slot still holds its original String, which holds because
        // decodedStrings is filled before any slot is replaced.
        char[] data = ((String) cache).toCharArray();
        index = 0;
        while (index < data.length) {
            // The six table values repeat every six characters, so character 7 uses the same value
            // as character 1.
            int xorByte = xorTable[index % xorTable.length];
            // The first zero in the table ends decoding, leaving that character and all later ones
            // unchanged; a zero at index 0 returns the stored text as it is.
            if (xorByte == 0) break;
            data[index] = (char) (data[index] ^ xorByte);
            ++index;
        }
        // Callers read both tables at the returned index, so the bucket, not the text, is what
        // gets returned.
        HackWeightMap.decodedStrings[bucket] = new String(data);
        return bucket;
    }

    private static void initTables() {
        // Both tables have 24 slots, matching the largest bucket a token may select.
        decodedStrings = new String[24];
        Object[] array = new Object[24];
        cachedObjects = array;
        // Writes through the local reference, which is the same array already assigned to
        // cachedObjects.
        array[0] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[1] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[2] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[3] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[4] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[5] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[6] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[7] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[8] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[9] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[10] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[11] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[12] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[13] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[14] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[15] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[16] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[17] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[18] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[19] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[20] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[21] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[22] = StringDecoder.decode((String)"");
        HackWeightMap.cachedObjects[23] = StringDecoder.decode((String)"");
    }

    private static Class resolveClass(long token) {
        int bucket = HackWeightMap.decodeString(token);
        Object obj = HackWeightMap.cachedObjects[bucket];
        try {
            // The first call loads the class by its decoded name and caches it in the slot; later
            // calls skip straight to the cast below.
            if (obj instanceof String) {
                Class resolved = Class.forName(HackWeightMap.decodedStrings[bucket]);
                HackWeightMap.cachedObjects[bucket] = resolved;
                return resolved;
            }
        } catch (Exception error) {
            // Only the exception's toString text is kept, so the original stack trace and cause
            // are lost.
            throw new RuntimeException(error.toString());
        }
        return (Class) obj;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        // Searches only the fields declared on this exact class, not inherited ones.
        Field[] fields = owner.getDeclaredFields();
        Field[] fieldArray = fields;
        int n = fieldArray.length;
        int n2 = 0;
        while (n2 < n) {
            Field field = fieldArray[n2];
            // The type must match exactly by identity, so a field declared with a subtype or
            // supertype of the wanted type does not match; the first match in declaration order
            // wins.
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
            ++n2;
        }
        return null;
    }

    /**
     * Walks superinterfaces depth first, checking each interface's own declared fields before its
     * parents; superclasses are not visited here.
     */
    private static Field findFieldRecursive(Class owner, String name, Class type) {
        Field direct = HackWeightMap.findDeclaredField(owner, name, type);
        if (direct != null) {
            return direct;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                Field inherited = HackWeightMap.findFieldRecursive(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
                ++i;
            }
        }
        return null;
    }

    // The decoded spec holds owner class token, field name and field type token separated by '\b'.
    private static Field resolveField(long token) {
        int bucket = HackWeightMap.decodeString(token);
        Object obj = HackWeightMap.cachedObjects[bucket];
        if (obj instanceof String) {
            char delimiter = '\b';
            String spec = HackWeightMap.decodedStrings[bucket];
            // The text before the first backspace is read as a base-36 number and used as another
            // token, which resolves the owner class through its own slot.
            Class owner = HackWeightMap.resolveClass(Long.parseLong(spec.substring(0, spec.indexOf(delimiter)), 36));
            // The field name is the text between the first and second backspace; a spec without a
            // second backspace makes indexOf return -1 and substring throw.
            String fieldName = spec.substring(spec.indexOf(delimiter) + 1, spec.indexOf(delimiter, spec.indexOf(delimiter) + 1));
            // Everything after the second backspace is read as a base-36 token for the field's
            // declared type.
            Class fieldType = HackWeightMap.resolveClass(Long.parseLong(spec.substring(spec.indexOf(delimiter, spec.indexOf(delimiter) + 1) + 1), 36));
            Class<?> cursor = owner;
            // Each pass checks the cursor class's own fields, then its interfaces, then moves up
            // one superclass; the resolved Field is cached in the slot before returning.
            while (true) {
                Field direct = HackWeightMap.findDeclaredField(cursor, fieldName, fieldType);
                if (direct != null) {
                    HackWeightMap.cachedObjects[bucket] = direct;
                    return direct;
                }
                Class[] interfaces = cursor.getInterfaces();
                if (interfaces != null) {
                    int i = 0;
                    while (i < interfaces.length) {
                        Field inherited = HackWeightMap.findFieldRecursive(interfaces[i], fieldName, fieldType);
                        if (inherited != null) {
                            HackWeightMap.cachedObjects[bucket] = inherited;
                            return inherited;
                        }
                        ++i;
                    }
                }
                // Stops the upward walk once the cursor's name equals this decoded name, even if
                // no field was found there.
                if (cursor.getName().equals(StringDecoder.decode((String)""))) break;
                if ((cursor = cursor.getSuperclass()) != null) continue;
                // When the superclass chain ends with null, the search continues from the class
                // this fixed token resolves to rather than ending.
                cursor = HackWeightMap.resolveClass(129831279155556L);
            }
            StringBuffer buffer = new StringBuffer();
            // The message lists the owner name, type name and field name separated by spaces,
            // after a decoded prefix.
            buffer.append(StringDecoder.decode((String)"")).append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
            throw new RuntimeException(buffer.toString());
        }
        // Reached only for a slot already resolved, so the cached Field is returned without any
        // reflection.
        return (Field) obj;
    }

    /**
     * T is inferred at the call site and erased at run time, so the cast always succeeds and any
     * checked Throwable propagates as it is. The RuntimeException return type lets a caller write
     * throw before the call, so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
