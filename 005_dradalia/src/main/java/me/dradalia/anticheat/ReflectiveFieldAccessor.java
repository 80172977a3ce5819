/*
 * Wraps one reflected Field behind the CacheAccess operations: reading a value, writing a value,
 * and checking whether an object's class fits the field. None of these calls the Field directly;
 * each builds an argument array, gets a java.lang.reflect.Method from a packed long identifier,
 * and invokes it with the field as receiver. Every helper step goes through a call site that is
 * linked on first use by the static bootstrap method and cached in CallSiteLinkage.lnks, so later
 * calls reuse it. The shared static tables (packed strings, their decoded forms, and class and
 * method references) fill lazily, and each entry is replaced by its decoded or resolved form once
 * computed.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Each instance holds only the Field. Every other member is static and shared by all instances,
 * including the call-site cache and the string and reference tables.
 */
final class ReflectiveFieldAccessor implements CacheAccess {
    /**
     * Receiver for every reflective invocation in get3, put and contains. It is set once in the
     * constructor and never reassigned.
     */
    final Field field;
    /**
     * Filled once by the static initializer, one entry per packed chunk. decryptString reads
     * entries by slot number and never changes them.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache with the same length as encryptedStrings. A null slot means
     * decryptString has not decoded that entry yet.
     */
    private static final String[] decryptedStrings;
    /**
     * Each slot starts as a String or Class and is replaced in place by the resolved Class or
     * Method the first time resolveClass or resolveMethod reaches it. Later lookups then return
     * the cached object without decoding anything.
     */
    private static Object[] references;
    /**
     * Decoded names, in the same slots as references. A non-null entry tells decodeReference the
     * slot is already decoded, so it returns at once.
     */
    private static String[] referenceNames;

    // Unpacks the length-prefixed, xor-masked string table.
    static {
        // Runs the call site cached in slot 0 before the string table is unpacked. If linking that
        // site failed, the cached error is thrown here and class initialization fails.
        linkInitReferences();
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        // The loop ends when the running offset reaches this length. The first chunk length is
        // fixed at 25, and every later length is read from the character just before its chunk.
        int packedLength = "".length();
        char chunkLength = 25;
        int index = -1;
        while (true) {
            // The pre-increment skips the length character. The first pass starts at offset 0
            // because index begins at -1; afterwards index points at the length character, so
            // ++index moves to the first character of the next chunk. For example, the first chunk
            // covers offsets 0 to 24, its successor's length sits at 25, and that chunk starts at
            // 26.
            char[] c = packed.substring(++index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                // The mask cycles with period 7 over the position within the current chunk and
                // restarts at 0 for every chunk. It does not depend on the offset in the packed
                // string.
                int mask = switch (position % 7) {
                    case 0 -> 245;
                    case 1 -> 118;
                    case 2 -> 113;
                    case 3 -> 96;
                    case 4 -> 250;
                    case 5 -> 36;
                    default -> 203;
                };
                // XOR with a fixed per-position value is its own inverse, so applying the same
                // mask sequence again restores the input.
                c[position] = (char) (c[position] ^ (241 ^ mask));
                position++;
            } while (position < c.length);
            // Interning makes equal decoded strings share one instance. The array has two slots,
            // so a packed string with more than two chunks would overflow it.
            decoded[count++] = new String(c).intern();
            // The offset advances past the chunk just decoded. If it is still inside the packed
            // string, the character there is the next chunk's length and the loop continues;
            // otherwise the tables are published and the loop exits.
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            encryptedStrings = decoded;
            // Sized to match the two decoded entries, so that decryptString can cache by the same
            // slot number.
            decryptedStrings = new String[2];
            break;
        }
    }

    /**
     * Stores the field as given, with no checks; a null field only fails later, when a reflective
     * invocation uses it as receiver.
     */
    ReflectiveFieldAccessor(Field field) {
        this.field = field;
    }

    @Override
    public Object get3(Object object) {
        try {
            try {
                Object[] arguments = linkGetArguments(object);
                Method method = linkGetMethod(741101076152305L);
                try {
                    // Method.invoke wraps any exception thrown by the target in
                    // InvocationTargetException. Unwrapping it here lets the outer catch rethrow
                    // the original exception rather than the wrapper.
                    return method.invoke(this.field, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (IllegalAccessException ex) {
                // Only access failures take this path. A message string is built from two int
                // arguments, wrapped in an argument array, and formatted by a second resolved
                // Method; the IllegalAccessException becomes the cause of the RuntimeException
                // thrown below.
                Object[] arguments = linkGetErrorArguments(linkGetErrorMessage(17559, 26985));
                Method method = linkGetErrorFormatter(701093575704525L);
                String message;
                try {
                    // A null receiver works only because the formatter is invoked as a static
                    // method; an instance method invoked this way would throw
                    // NullPointerException.
                    message = (String) method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                throw new RuntimeException(message, ex);
            }
        } catch (Throwable throwable) {
            // Every throwable, checked or not, leaves through rethrow unchanged. The throw keyword
            // only satisfies the compiler, because rethrow never returns normally.
            throw rethrow(throwable);
        }
    }

    @Override
    public void put(Object object, Object value) {
        try {
            try {
                Object[] arguments = linkPutArguments(object, value);
                Method method = linkPutMethod(581265814935728L);
                try {
                    method.invoke(this.field, arguments);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (IllegalAccessException ex) {
                // Same failure handling as get3, but the message arguments, formatter identifier
                // and call-site slots differ, so the two paths can be changed independently.
                Object[] arguments = linkPutErrorArguments(linkPutErrorMessage(17558, 26423));
                Method method = linkPutErrorFormatter(504932969125081L);
                String message;
                try {
                    message = (String) method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                throw new RuntimeException(message, ex);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean contains(Object object) {
        try {
            Object[] fieldArguments = linkFieldClassArguments();
            Method fieldMethod = linkFieldClassMethod(853058380055637L);
            Class fieldClass;
            try {
                // The result is cast to Class, so the resolved method must return a Class or a
                // ClassCastException reaches the caller through rethrow.
                fieldClass = (Class) fieldMethod.invoke(this.field, fieldArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] objectArguments = linkObjectClassArguments();
            Method objectMethod = linkObjectClassMethod(828278419233676L);
            Class objectClass;
            try {
                // A null object fails here, because Method.invoke throws NullPointerException when
                // an instance method gets a null receiver.
                objectClass = (Class) objectMethod.invoke(object, objectArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // True when the object's class is the field's class or a subtype of it. For example, a
            // field class of Number with an Integer object gives true, and the reverse gives
            // false.
            return fieldClass.isAssignableFrom(objectClass);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decodes one packed string on first request and caches it, so every later call with the same
     * slot returns the same interned instance. The seed is split into two byte-wide starting keys,
     * one for even positions and one for odd positions.
     */
    private static String decryptString(int index, int seed) {
        // The slot is the index XOR 0x4497, kept to 16 bits. For example, 17559 (0x4497) gives
        // slot 0 and 17558 gives slot 1. Any other result is outside the two-slot tables and
        // throws ArrayIndexOutOfBoundsException.
        index = (index ^ 0x4497) & 65535;
        if (decryptedStrings[index] == null) {
            char[] c = encryptedStrings[index].toCharArray();
            // The table key is chosen from the low byte of the still-encoded first character,
            // before the loop below changes it. Every byte value maps to a table entry, and the
            // last entry covers 255.
            int key = switch (c[0] & 255) {
                case 0 -> 5;
                case 1 -> 68;
                case 2 -> 80;
                case 3 -> 146;
                case 4 -> 114;
                case 5 -> 78;
                case 6 -> 90;
                case 7 -> 85;
                case 8 -> 49;
                case 9 -> 164;
                case 10 -> 46;
                case 11 -> 182;
                case 12 -> 113;
                case 13 -> 37;
                case 14 -> 191;
                case 15 -> 98;
                case 16 -> 184;
                case 17 -> 129;
                case 18 -> 56;
                case 19 -> 6;
                case 20 -> 34;
                case 21 -> 194;
                case 22 -> 157;
                case 23 -> 30;
                case 24 -> 224;
                case 25 -> 219;
                case 26 -> 41;
                case 27 -> 48;
                case 28 -> 97;
                case 29 -> 183;
                case 30 -> 176;
                case 31 -> 59;
                case 32 -> 247;
                case 33 -> 154;
                case 34 -> 173;
                case 35 -> 162;
                case 36 -> 235;
                case 37 -> 13;
                case 38 -> 198;
                case 39 -> 150;
                case 40 -> 10;
                case 41 -> 208;
                case 42 -> 50;
                case 43 -> 60;
                case 44 -> 26;
                case 45 -> 237;
                case 46 -> 252;
                case 47 -> 16;
                case 48 -> 186;
                case 49 -> 62;
                case 50 -> 66;
                case 51 -> 43;
                case 52 -> 7;
                case 53 -> 223;
                case 54 -> 218;
                case 55 -> 128;
                case 56 -> 72;
                case 57 -> 229;
                case 58 -> 122;
                case 59 -> 9;
                case 60 -> 149;
                case 61 -> 23;
                case 62 -> 141;
                case 63 -> 104;
                case 64 -> 197;
                case 65 -> 126;
                case 66 -> 77;
                case 67 -> 123;
                case 68 -> 159;
                case 69 -> 69;
                case 70 -> 73;
                case 71 -> 91;
                case 72 -> 87;
                case 73 -> 2;
                case 74 -> 63;
                case 75 -> 207;
                case 76 -> 53;
                case 77 -> 147;
                case 78 -> 76;
                case 79 -> 12;
                case 80 -> 25;
                case 81 -> 92;
                case 82 -> 103;
                case 83 -> 249;
                case 84 -> 205;
                case 85 -> 110;
                case 86 -> 248;
                case 87 -> 161;
                case 88 -> 222;
                case 89 -> 226;
                case 90 -> 169;
                case 91 -> 138;
                case 92 -> 185;
                case 93 -> 233;
                case 94 -> 38;
                case 95 -> 118;
                case 96 -> 22;
                case 97 -> 188;
                case 98 -> 216;
                case 99 -> 179;
                case 100 -> 227;
                case 101 -> 244;
                case 102 -> 174;
                case 103 -> 156;
                case 104 -> 17;
                case 105 -> 88;
                case 106 -> 180;
                case 107 -> 89;
                case 108 -> 47;
                case 109 -> 234;
                case 110 -> 200;
                case 111 -> 225;
                case 112 -> 124;
                case 113 -> 94;
                case 114 -> 131;
                case 115 -> 228;
                case 116 -> 83;
                case 117 -> 136;
                case 118 -> 201;
                case 119 -> 171;
                case 120 -> 29;
                case 121 -> 251;
                case 122 -> 96;
                case 123 -> 65;
                case 124 -> 86;
                case 125 -> 135;
                case 126 -> 166;
                case 127 -> 245;
                case 128 -> 125;
                case 129 -> 24;
                case 130 -> 231;
                case 131 -> 210;
                case 132 -> 111;
                case 133 -> 220;
                case 134 -> 117;
                case 135 -> 84;
                case 136 -> 93;
                case 137 -> 32;
                case 138 -> 204;
                case 139 -> 190;
                case 140 -> 21;
                case 141 -> 101;
                case 142 -> 35;
                case 143 -> 36;
                case 144 -> 243;
                case 145 -> 236;
                case 146 -> 70;
                case 147 -> 242;
                case 148 -> 99;
                case 149 -> 134;
                case 150 -> 139;
                case 151 -> 3;
                case 152 -> 189;
                case 153 -> 253;
                case 154 -> 175;
                case 155 -> 28;
                case 156 -> 115;
                case 157 -> 238;
                case 158 -> 11;
                case 159 -> 95;
                case 160 -> 163;
                case 161 -> 31;
                case 162 -> 153;
                case 163 -> 58;
                case 164 -> 61;
                case 165 -> 148;
                case 166 -> 67;
                case 167 -> 27;
                case 168 -> 215;
                case 169 -> 81;
                case 170 -> 109;
                case 171 -> 14;
                case 172 -> 54;
                case 173 -> 121;
                case 174 -> 202;
                case 175 -> 71;
                case 176 -> 57;
                case 177 -> 45;
                case 178 -> 19;
                case 179 -> 241;
                case 180 -> 239;
                case 181 -> 44;
                case 182 -> 170;
                case 183 -> 155;
                case 184 -> 143;
                case 185 -> 214;
                case 186 -> 116;
                case 187 -> 1;
                case 188 -> 39;
                case 189 -> 152;
                case 190 -> 145;
                case 191 -> 187;
                case 192 -> 203;
                case 193 -> 82;
                case 194 -> 100;
                case 195 -> 158;
                case 196 -> 0;
                case 197 -> 52;
                case 198 -> 119;
                case 199 -> 254;
                case 200 -> 144;
                case 201 -> 33;
                case 202 -> 193;
                case 203 -> 137;
                case 204 -> 40;
                case 205 -> 132;
                case 206 -> 130;
                case 207 -> 75;
                case 208 -> 192;
                case 209 -> 240;
                case 210 -> 142;
                case 211 -> 133;
                case 212 -> 112;
                case 213 -> 221;
                case 214 -> 178;
                case 215 -> 177;
                case 216 -> 105;
                case 217 -> 108;
                case 218 -> 232;
                case 219 -> 255;
                case 220 -> 181;
                case 221 -> 196;
                case 222 -> 206;
                case 223 -> 165;
                case 224 -> 167;
                case 225 -> 4;
                case 226 -> 212;
                case 227 -> 20;
                case 228 -> 107;
                case 229 -> 64;
                case 230 -> 120;
                case 231 -> 151;
                case 232 -> 55;
                case 233 -> 209;
                case 234 -> 106;
                case 235 -> 8;
                case 236 -> 246;
                case 237 -> 102;
                case 238 -> 217;
                case 239 -> 74;
                case 240 -> 140;
                case 241 -> 168;
                case 242 -> 160;
                case 243 -> 230;
                case 244 -> 250;
                case 245 -> 51;
                case 246 -> 79;
                case 247 -> 211;
                case 248 -> 195;
                case 249 -> 127;
                case 250 -> 42;
                case 251 -> 15;
                case 252 -> 172;
                case 253 -> 199;
                case 254 -> 18;
                default -> 213;
            };
            // Each lane start is one seed byte minus the table key, wrapped into 0..255. For
            // example, seed 26985 (0x6969) has both bytes equal to 105, so with a table key of 5
            // both lanes start at 100.
            int lowBits = (seed & 255) - key;
            if (lowBits < 0) lowBits += 256;
            // Shifting the 16-bit seed right by 8 takes its second byte for the odd-position lane.
            // Bits above 16 are ignored.
            int highBits = ((seed & 65535) >>> 8) - key;
            if (highBits < 0) highBits += 256;
            // Each decoded character feeds the rolling key of its lane.
            for (int i = 0; i < c.length; i++) {
                if (i % 2 == 0) {
                    c[i] = (char) (c[i] ^ lowBits);
                    // The lane key rotates right by 3 within eight bits and is then mixed with the
                    // character just decoded. Each key therefore depends on everything decoded
                    // before it in that lane, so the characters must be processed in order.
                    lowBits = ((lowBits >>> 3 | lowBits << 5) ^ c[i]) & 255;
                } else {
                    c[i] = (char) (c[i] ^ highBits);
                    highBits = ((highBits >>> 3 | highBits << 5) ^ c[i]) & 255;
                }
            }
            // The result is cached before being returned. Two threads can race to fill the same
            // slot, but both compute the same string.
            decryptedStrings[index] = new String(c).intern();
        }
        return decryptedStrings[index];
    }

    /**
     * Decodes the name stored in a references slot chosen by the top 18 bits of the identifier and
     * records it in referenceNames. Bits 42 to 47 pick a table key, and the low 42 bits give six
     * 7-bit key parts applied cyclically to the name.
     */
    private static int decodeReference(long compactIdentifier) {
        // An unsigned shift keeps the index non-negative. For example, 96782752218153 >>> 46 is 1,
        // and 741101076152305 >>> 46 is 10.
        int classIndex = (int) (compactIdentifier >>> 46);
        // A slot whose name is already known returns at once. Slot 4 is pre-filled by
        // initReferences, so the cast to String below never runs for its Class value.
        if (referenceNames[classIndex] != null) return classIndex;
        Object classRepresentation = references[classIndex];
        int key = switch ((int) ((compactIdentifier >>> 42) & 63L)) {
            case 0 -> 28;
            case 1 -> 21;
            case 2 -> 14;
            case 3 -> 59;
            case 4 -> 63;
            case 5 -> 54;
            case 6 -> 4;
            case 7 -> 52;
            case 8 -> 50;
            case 9 -> 34;
            case 10 -> 37;
            case 11 -> 13;
            case 12 -> 53;
            case 13 -> 39;
            case 14 -> 19;
            case 15 -> 15;
            case 16 -> 3;
            case 17 -> 41;
            case 18 -> 16;
            case 19 -> 18;
            case 20 -> 61;
            case 21 -> 1;
            case 22 -> 32;
            case 23 -> 23;
            case 24 -> 48;
            case 25 -> 0;
            case 26 -> 5;
            case 27 -> 51;
            case 28 -> 29;
            case 29 -> 55;
            case 30 -> 33;
            case 31 -> 60;
            case 32 -> 46;
            case 33 -> 25;
            case 34 -> 49;
            case 35 -> 47;
            case 36 -> 8;
            case 37 -> 9;
            case 38 -> 20;
            case 39 -> 27;
            case 40 -> 6;
            case 41 -> 2;
            case 42 -> 10;
            case 43 -> 36;
            case 44 -> 17;
            case 45 -> 62;
            case 46 -> 26;
            case 47 -> 7;
            case 48 -> 44;
            case 49 -> 24;
            case 50 -> 57;
            case 51 -> 56;
            case 52 -> 35;
            case 53 -> 58;
            case 54 -> 30;
            case 55 -> 45;
            case 56 -> 42;
            case 57 -> 12;
            case 58 -> 22;
            case 59 -> 11;
            case 60 -> 31;
            case 61 -> 40;
            case 62 -> 43;
            default -> 38;
        };
        int[] keyParts = new int[6];
        for (int i = 0; i < 6; i++) {
            // Groups are read most significant first: i = 0 takes bits 35 to 41 and i = 5 takes
            // bits 0 to 6. Each group minus the table key wraps into 0..127; a group of 5 with a
            // key of 28 gives -23 + 128 = 105.
            keyParts[i] = (int) ((compactIdentifier >>> (7 * (5 - i))) & 127) - key;
            if (keyParts[i] < 0) keyParts[i] += 128;
        }
        char[] nameChars = ((String) classRepresentation).toCharArray();
        for (int i = 0; i < nameChars.length; i++) {
            int keyByte = keyParts[i % keyParts.length];
            // A zero key part ends decoding early, leaving the rest of the name unchanged. Since
            // the parts repeat every six characters, this takes effect at the first zero part
            // reached.
            if (keyByte == 0) break;
            nameChars[i] ^= keyByte;
        }
        // The decoded name is stored but references still holds the String form. resolveClass and
        // resolveMethod test that form to decide whether resolution is still needed.
        referenceNames[classIndex] = new String(nameChars);
        return classIndex;
    }

    /**
     * Sizes both reference tables to 13 slots and seeds them. Slots holding Strings wait for
     * decoding, while slot 4 is stored already resolved.
     */
    private static void initReferences() {
        referenceNames = new String[13];
        references = new Object[13];
        references[0] = "";
        references[1] = "";
        references[2] = "";
        references[3] = "";
        // Storing the Class directly lets resolveClass return it without Class.forName. Setting
        // its name at the same time makes decodeReference skip the slot rather than cast a Class
        // to String.
        references[4] = void.class;
        referenceNames[4] = "";
        references[5] = "";
        references[6] = "";
        references[7] = "";
        references[8] = "";
        references[9] = "";
        references[10] = "";
        references[11] = "";
        references[12] = "";
    }

    /**
     * Turns an identifier into a loaded Class, resolving the slot only once. The slot index comes
     * from the call site in slot 16, and a slot still holding a String is loaded by its decoded
     * name and overwritten with the Class.
     */
    private static Class resolveClass(long compactIdentifier) {
        int classIndex = linkClassIndex(compactIdentifier);
        Object classRepresentation = references[classIndex];
        try {
            if (classRepresentation instanceof String) {
                Class resolvedClass = Class.forName(referenceNames[classIndex]);
                // Replacing the String with the Class makes the instanceof test fail on later
                // calls, so the cached Class is returned directly.
                references[classIndex] = resolvedClass;
                return resolvedClass;
            }
        } catch (Exception exception) {
            // Only the exception's text is kept; the RuntimeException carries no cause, so the
            // original stack trace is lost.
            throw new RuntimeException(exception.toString());
        }
        return (Class) classRepresentation;
    }

    /**
     * Each of these helpers returns a new array per call, so a callee that changes its arguments
     * cannot affect another call.
     */
    private static Object[] noArguments() {
        return new Object[0];
    }

    private static Object[] twoArguments(Object argument0, Object argument1) {
        return new Object[] {argument0, argument1};
    }

    private static Object[] singleArgument(Object argument0) {
        return new Object[] {argument0};
    }

    /**
     * Scans only the methods the class itself declares, in the order getDeclaredMethods reports
     * them, and returns the first match. A match needs an equal name, the identical return type
     * and the identical parameter types in order. The parameterTypes array must have at least
     * parameterCount entries.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            // Types are compared with != on Class objects, so a method declared with a wider or
            // narrower type, such as Object for String, does not match.
            if (!method.getName().equals(name) || method.getReturnType() != returnType) continue;
            Class[] methodParameterTypes = method.getParameterTypes();
            if (methodParameterTypes.length != parameterCount) continue;
            boolean parameterTypeMismatch = false;
            for (int i = 0; i < parameterCount; i++) if (methodParameterTypes[i] != parameterTypes[i]) {
                parameterTypeMismatch = true;
                break;
            }
            if (parameterTypeMismatch) continue;
            return method;
        }
        // Null means no declared method matched; callers use it to move on to interfaces or
        // superclasses.
        return null;
    }

    /**
     * Looks first at the class's own declared methods and then at its directly implemented
     * interfaces, one level deep, each through its own linked call site. The first non-null hit
     * wins.
     */
    private static Method findMethod(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = linkFindDeclaredMethod(clazz, name, returnType, parameterCount, parameterTypes);
        if (method != null) return method;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) for (int j = 0; j < interfaces.length; j++) {
            method = linkFindInterfaceMethod(interfaces[j], name, returnType, parameterCount, parameterTypes);
            if (method != null) return method;
        }
        return null;
    }

    /**
     * Resolves a slot to a Method and caches it in references. The owner class is searched, then
     * its superclasses, then the interfaces of each class in that chain, and a RuntimeException
     * describing the signature is thrown if none matches.
     */
    private static Method resolveMethod(long compactIdentifier) {
        int methodIndex = linkMethodIndex(compactIdentifier);
        Object methodRepresentation = references[methodIndex];
        if (methodRepresentation instanceof String) {
            // Layout: owner '\b' name '\b' parameter types... '\b' return type '\b'
            String descriptor = referenceNames[methodIndex];
            // Every field of the descriptor is followed by a backspace separator, so the owner
            // identifier ends at the first one.
            int s1 = descriptor.indexOf('\b');

            // Type references inside the descriptor are base-36 numbers, each turned into a Class
            // by a linked call site; the owner uses the call site in slot 20.
            Class clazz = linkOwnerClass(Long.parseLong(descriptor.substring(0, s1), 36));

            s1++;

            int s2 = descriptor.indexOf('\b', s1);
            String name = descriptor.substring(s1, s2);

            // Counts the type tokens after the name, the return type included. For owner, name,
            // two parameter types and a return type, the loop finds three separators after the
            // name separator and ends with argCount = 3, giving an args array of length 2. With no
            // parameters it ends with argCount = 1 and an empty array.
            int argCount = -1;
            int i = s2;
            do {
                argCount++;
                i++;
            } while ((i = descriptor.indexOf('\b', i)) > -1);
            Class[] args = new Class[argCount - 1];

            Class returnType = null;
            // Every token is resolved into returnType, but only the first args.length tokens are
            // copied into args. When the loop ends, returnType holds the last token, the declared
            // return type.
            for (int argIdx = 0, fromIndex = s2 + 1; argIdx < argCount; argIdx++) {
                int oldFromIndex = fromIndex;
                fromIndex = descriptor.indexOf('\b', fromIndex);
                returnType = linkSignatureClass(Long.parseLong(descriptor.substring(oldFromIndex, fromIndex), 36));
                if (argIdx < args.length) args[argIdx] = returnType;
                fromIndex++;
            }
            // The first pass climbs the superclass chain and checks each class through slot 22,
            // which also looks at that class's direct interfaces.
            Class currentClass = clazz;
            while (true) {
                Method result = linkFindHierarchyMethod(currentClass, name, returnType, args.length, args);
                if (result != null) {
                    // Caching the Method in place means the descriptor is parsed and the hierarchy
                    // searched only once per slot.
                    references[methodIndex] = result;
                    return result;
                }
                if (currentClass.getName().equals("")) break;
                Class searched = currentClass;
                currentClass = currentClass.getSuperclass();
                // When the chain runs out, the class from the call site in slot 23 is searched
                // next. If that is the class just searched, the pass stops instead of looping on
                // the same class.
                if (currentClass == null) {
                    currentClass = linkRootClass(96782752218153L);
                    if (currentClass == searched) break;
                }
            }
            // The second pass checks the interfaces of every class in the same chain, so a method
            // found only on an interface implemented further up is still resolved.
            currentClass = clazz;
            while (true) {
                Class[] interfaces = currentClass.getInterfaces();
                if (interfaces != null) for (int j = 0; j < interfaces.length; j++) {
                    Method method = linkFindImplementedMethod(interfaces[j], name, returnType, args.length, args);
                    if (method != null) {
                        references[methodIndex] = method;
                        return method;
                    }
                }
                if (currentClass.getName().equals("")) break;
                currentClass = currentClass.getSuperclass();
                if (currentClass == null) currentClass = linkRootClassForInterfaces(96782752218153L);
            }
            // The failure message lists the owner, return type, name and parameter type names, so
            // a failed lookup names the exact signature searched for.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int k = 0;
            while (k < args.length) {
                stringBuffer.append(args[k].getName());
                if (++k < args.length) stringBuffer.append("");
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        // Reached only when the slot already holds the Method cached by an earlier resolution.
        return (Method) methodRepresentation;
    }

    // Bootstrap for the call sites below; its name is part of the key used by unscramble.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String s2) {
        // Links an invokedynamic-style call site from an encoded string holding an opcode, an
        // owner class name, a method name and a method descriptor. Only invokevirtual,
        // invokeinterface and invokestatic are accepted, and the final site is a ConstantCallSite
        // whose target can never change.
        try {
            // The decoded text must split into at least four fields, or the index access below
            // throws and the outer catch turns it into BootstrapMethodError.
            String[] data = unscramble(s2, -1858121231).split(unscramble("", -1140667794));
            int opcode = Integer.valueOf(data[0]);
            String className = data[1];
            String methodName = data[2];
            String methodType = data[3];

            Object result = null;

            try {
                // The descriptor's types resolve through this class's loader, while the owner
                // class is loaded by Class.forName with the caller's loader.
                final ClassLoader classLoader = ReflectiveFieldAccessor.class.getClassLoader();
                final Class<?> c = Class.forName(className);
                final MethodType mt = MethodType.fromMethodDescriptorString(methodType, classLoader);

                // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                MethodHandle handle = switch (opcode) {
                    case 182, 185 ->
                            lookup.findVirtual(c, methodName, mt);
                    case 184 ->
                            lookup.findStatic(c, methodName, mt);
                    default -> throw new BootstrapMethodError();
                };
                // asType adapts the found handle to the exact type the call site asked for, for
                // example boxing or casting return values, so that invokeExact at the call site
                // matches.
                handle = handle.asType(type);

                // An intermediate call site object is built reflectively from names decoded at run
                // time: a constructor taking the handle, then a one-argument method called with
                // the same handle.
                final Class<?> callSite = Class.forName(unscramble("", 1115231035));
                final Class<?> methodHandle = Class.forName(unscramble("", 71069051));
                final Object constantCallSite = callSite
                        .getConstructor(methodHandle)
                        .newInstance(handle);

                callSite
                        .getMethod(unscramble("", 1441346232), methodHandle)
                        .invoke(constantCallSite, handle);

                result = constantCallSite;
            } catch (Throwable throwable) {
                // All lookup and construction failures collapse into a BootstrapMethodError
                // without a cause, so the original reason is not kept.
                throw new BootstrapMethodError();
            }

            final Class<?> callSiteClass = result.getClass();
            // A no-argument method on the intermediate object yields a MethodHandle, which becomes
            // the target of the returned ConstantCallSite.
            final Method dynamicInvoker = callSiteClass.getMethod(unscramble("", -39368994));
            return new ConstantCallSite((MethodHandle) dynamicInvoker.invoke(result));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method.
    private static String unscramble(String s, int variant) {
        // Decodes hex text to bytes and XORs each byte with a value built from a 27-entry position
        // table, the variant, and the hash of the calling method's name. The same input gives
        // different output for different callers.
        final byte[] data = DatatypeConverter.parseHexBinary(s);
        // Stack frame 0 is unscramble itself, so frame 1 is its direct caller. Moving a call into
        // another method changes the hash and therefore the decoded result.
        final int time = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        byte key = 0;
        for (int i = 0; i < data.length; i++) {
            key =
                    switch (i % 27) {
                        case 0 -> 109;
                        case 1 -> -73;
                        case 2 -> 53;
                        case 3 -> -103;
                        case 4 -> -63;
                        case 5 -> -89;
                        case 6 -> -123;
                        case 7 -> -63;
                        case 8 -> -117;
                        case 9 -> -22;
                        case 10 -> -82;
                        case 11 -> -116;
                        case 12 -> -30;
                        case 13 -> -37;
                        case 14 -> -48;
                        case 15 -> 75;
                        case 16 -> 95;
                        case 17 -> -21;
                        case 18 -> 34;
                        case 19 -> -115;
                        case 20 -> 72;
                        case 21 -> 82;
                        case 22 -> -87;
                        case 23 -> -19;
                        case 24 -> -51;
                        case 25 -> 95;
                        case 26 -> -1;
                        default -> throw new BootstrapMethodError();
                    };

            // s1 is reset to 27 for every byte, but variant is not, so changes made to variant in
            // the inner loop carry over to later bytes.
            int s1 = 27;

            // The bound is recomputed each pass from the current variant, and Java's remainder
            // keeps the sign of variant. For -1858121231 the remainder is -2, so the loop does not
            // run, variant never changes, and every byte is XORed with its table value, 27 and the
            // low byte of variant.
            for (int k = 0; k < variant % 3; k++) {
                variant ^= time;
                // For k = 0 this leaves s1 unchanged; otherwise it is a 32-bit rotate right by k,
                // the same as Integer.rotateRight(s1, k).
                s1 = s1 >>> k | s1 << -k;

                key ^= s1 - 1;
                s1++;
            }

            data[i] ^= (byte) (key ^ (s1 ^ variant));
        }
        // The bytes are decoded with the platform default charset, so non-ASCII results can differ
        // between platforms.
        return new String(data);
    }

    /**
     * An unchecked cast to the inferred type variable lets any Throwable, checked ones included,
     * be thrown without being declared. The RuntimeException return type exists only so callers
     * can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 on first use and invokes its no-argument, void target every time. A linking
     * error is cached with the slot and rethrown on every later call.
     */
    private static void linkInitReferences() {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(0);
        // Several threads may build a site at once; keep stores only the first one, and every
        // caller then uses the stored entry.
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(0, cs, err);
        }
        try {
            ((CallSite) lnk.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // Rethrows whatever the target threw, unchanged and unchecked.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds the static bootstrap method of this class once and caches the handle, or the lookup
     * error, in slot 1 for every site that is linked.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(1);
        if (lnk == null) {
            MethodHandle h = null;
            LinkageError err = null;
            try {
                h = MethodHandles.lookup().findStatic(
                        ReflectiveFieldAccessor.class,
                        "",
                        bootstrapType()
                );
            } catch (ReflectiveOperationException e) {
                // Reflective lookup exceptions are turned into the matching LinkageError so they
                // can be cached and rethrown like linkage failures.
                err = CallSiteLinkage.failure(e);
            } catch (LinkageError t) {
                err = t;
            }
            lnk = CallSiteLinkage.keep(1, h, err);
        }
        return (MethodHandle) lnk.get();
    }

    /**
     * Must match the bootstrap method's declaration exactly (lookup, name, requested type and one
     * extra String, returning Object); otherwise findStatic in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Type of the slot-0 site: no parameters and no result.
     */
    private static MethodType voidType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Slot 2: turns one object into an argument array for get3's reflective call.
     */
    private static Object[] linkGetArguments(Object argument0) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(2);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgumentsType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(2, cs, err);
        }
        try {
            // invokeExact needs the call's static type to equal the site's type exactly, here
            // (Object)Object[]. Changing the parameter or the cast without changing
            // objectToArgumentsType raises WrongMethodTypeException.
            return (Object[]) ((CallSite) lnk.get()).getTarget().invokeExact(argument0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by every slot that turns one object into an argument array: slots 2, 4 and 9.
     */
    private static MethodType objectToArgumentsType() {
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    /**
     * Slot 3: maps get3's method identifier to the Method invoked on the field.
     */
    private static Method linkGetMethod(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(3);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(3, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by every slot that maps a long identifier to a Method: slots 3, 6, 8, 11, 13 and 15.
     */
    private static MethodType longToMethodType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Slot 4: wraps get3's error message in the argument array passed to the formatter.
     */
    private static Object[] linkGetErrorArguments(Object argument0) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(4);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgumentsType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(4, cs, err);
        }
        try {
            return (Object[]) ((CallSite) lnk.get()).getTarget().invokeExact(argument0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5: builds get3's error message from two int arguments.
     */
    private static String linkGetErrorMessage(int argument0, int argument1) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(5);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(5, cs, err);
        }
        try {
            return (String) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by slots 5 and 10; both take two ints and return a String.
     */
    private static MethodType intsToStringType() {
        Class<?>[] parameterTypes = {int.class, int.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Slot 6: resolves the static formatter used on get3's access-failure path.
     */
    private static Method linkGetErrorFormatter(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(6);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(6, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7: packs put's object and value into one argument array, the only two-argument array
     * builder here.
     */
    private static Object[] linkPutArguments(Object argument0, Object argument1) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(7);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToArgumentsType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(7, cs, err);
        }
        try {
            return (Object[]) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType objectsToArgumentsType() {
        Class<?>[] parameterTypes = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    /**
     * Slot 8: maps put's identifier to the Method invoked on the field to write it.
     */
    private static Method linkPutMethod(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(8);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(8, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9: wraps put's error message for its formatter, mirroring slot 4.
     */
    private static Object[] linkPutErrorArguments(Object argument0) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(9);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgumentsType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(9, cs, err);
        }
        try {
            return (Object[]) ((CallSite) lnk.get()).getTarget().invokeExact(argument0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10: builds put's error message from two ints, mirroring slot 5.
     */
    private static String linkPutErrorMessage(int argument0, int argument1) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(10);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(10, cs, err);
        }
        try {
            return (String) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11: resolves put's static error formatter, mirroring slot 6.
     */
    private static Method linkPutErrorFormatter(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(11);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(11, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12: supplies the argument array for the call on the field in contains.
     */
    private static Object[] linkFieldClassArguments() {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(12);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgumentsType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(12, cs, err);
        }
        try {
            return (Object[]) ((CallSite) lnk.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by slots 12 and 14; no parameters, result an Object array.
     */
    private static MethodType noArgumentsType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    /**
     * Slot 13: resolves the Method that contains invokes on the field to get the field's Class.
     */
    private static Method linkFieldClassMethod(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(13);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(13, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14: supplies the argument array for the call on the tested object in contains.
     */
    private static Object[] linkObjectClassArguments() {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(14);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgumentsType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(14, cs, err);
        }
        try {
            return (Object[]) ((CallSite) lnk.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15: resolves the Method that contains invokes on the object to get its Class.
     */
    private static Method linkObjectClassMethod(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(15);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(15, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16: maps an identifier to a references slot for resolveClass.
     */
    private static int linkClassIndex(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(16);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(16, cs, err);
        }
        try {
            return (int) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by slots 16 and 19; a long identifier in, a table index out.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(int.class, parameterTypes);
    }

    /**
     * Slot 17: the declared-methods lookup used first by findMethod; it takes the same five
     * arguments as the lookup helpers above.
     */
    private static Method linkFindDeclaredMethod(Object argument0, Object argument1, Object argument2, int argument3, Class[] argument4) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(17);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(17, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1, argument2, argument3, argument4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by the lookup slots 17, 18, 22 and 24. The first three parameters are typed Object,
     * so invokeExact callers pass Class and String values as Object.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Slot 18: looks up one interface per call from findMethod's loop over direct interfaces.
     */
    private static Method linkFindInterfaceMethod(Object argument0, Object argument1, Object argument2, int argument3, Class[] argument4) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(18);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(18, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1, argument2, argument3, argument4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19: maps an identifier to a references slot for resolveMethod.
     */
    private static int linkMethodIndex(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(19);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(19, cs, err);
        }
        try {
            return (int) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20: turns the owner identifier parsed from a method descriptor into a Class.
     */
    private static Class linkOwnerClass(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(20);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(20, cs, err);
        }
        try {
            return (Class) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by slots 20, 21, 23 and 25; a long identifier in, a Class out.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    /**
     * Slot 21: turns each parameter and return-type identifier in a descriptor into a Class.
     */
    private static Class linkSignatureClass(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(21);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(21, cs, err);
        }
        try {
            return (Class) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 22: the per-class lookup in resolveMethod's superclass pass.
     */
    private static Method linkFindHierarchyMethod(Object argument0, Object argument1, Object argument2, int argument3, Class[] argument4) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(22);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(22, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1, argument2, argument3, argument4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23: gives the class searched once the superclass chain ends in the first pass.
     */
    private static Class linkRootClass(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(23);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(23, cs, err);
        }
        try {
            return (Class) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24: the per-interface lookup in resolveMethod's second pass.
     */
    private static Method linkFindImplementedMethod(Object argument0, Object argument1, Object argument2, int argument3, Class[] argument4) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(24);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(24, cs, err);
        }
        try {
            return (Method) ((CallSite) lnk.get()).getTarget().invokeExact(argument0, argument1, argument2, argument3, argument4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 25: gives the class to continue from once the chain ends in the interface pass. This
     * pass has no check for repeating the same class.
     */
    private static Class linkRootClassForInterfaces(long compactIdentifier) {
        CallSiteLinkage lnk = CallSiteLinkage.lnks.get(25);
        if (lnk == null) {
            Object cs = null;
            LinkageError err = null;
            try {
                cs = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
            } catch (LinkageError t) {
                cs = null;
                err = t;
            }
            lnk = CallSiteLinkage.keep(25, cs, err);
        }
        try {
            return (Class) ((CallSite) lnk.get()).getTarget().invokeExact(compactIdentifier);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * One entry per linked slot, 0 through 25. Each wrapper owns exactly one index, so reusing
         * an index would hand one wrapper another's call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> lnks = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError err;

        /**
         * Holds either a linked value or the error raised while linking it. Callers pass exactly
         * one of them non-null.
         */
        CallSiteLinkage(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        /**
         * compareAndSet keeps whichever entry was stored first. Reading the slot back afterwards
         * gives every racing thread that same entry, even if its own attempt lost.
         */
        static CallSiteLinkage keep(int index, Object cs, LinkageError err) {
            lnks.compareAndSet(index, null, new CallSiteLinkage(cs, err));
            return lnks.get(index);
        }

        /**
         * A cached error is rethrown on every call, so a slot that failed to link keeps failing;
         * linking is never retried.
         */
        Object get() {
            if (err != null) throw err;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, extra) and checks the result as the JVM
         * would for invokedynamic: it must be a CallSite whose target type equals the requested
         * type in arguments[2].
         */
        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                Object cs = bootstrapMethod.invokeWithArguments(arguments);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // Without this check, a site with a mismatched target would fail only later, at
                // invokeExact, instead of when it is linked.
                if (!((CallSite) cs).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error x) {
                // Errors, such as the BootstrapMethodError the bootstrap throws itself, pass
                // through unchanged; any other throwable is wrapped once.
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Computes a constant from a bootstrap method rather than building a call site. The
         * bootstrap must take a Lookup first and at least two parameters, and its result is
         * converted through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 ||
                        bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity(...).invoke applies the usual invoke conversions, casting or unboxing
                // the bootstrap's Object result to the requested class.
                return MethodHandles.<Object>identity((Class) arguments[2])
                        .invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as is, so the most specific
            // linkage failure wins.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // Falls back to IncompatibleClassChangeError and narrows it for access, missing-method
            // and missing-field failures. Other reflective exceptions keep the fallback type.
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the error's trace leads back to the failing lookup.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; it lets each wrapper rethrow a
         * target's checked exception without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
