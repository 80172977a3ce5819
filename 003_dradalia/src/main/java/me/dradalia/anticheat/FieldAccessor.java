/*
 * Wraps one java.lang.reflect.Field so callers can read it, write it and test a value's type
 * against it through ReflectiveAccessor, with every reflective step routed through call sites that
 * are linked when first used. The read, write and check methods each get their argument array and
 * their Method object from a private static helper. Each helper links a CallSite through the
 * bootstrap handle on first use, stores it in LinkageCell.cells at its own fixed index, and
 * invokes its target. The static initializer runs initLinkage before it unpacks the string table.
 * The tables filled by initTables are shared by decodeName, resolveClass and resolveMethod, which
 * turn packed long ids into names, classes and methods and cache each result in place.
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
 * Each instance holds only its Field; the decoded strings, the resolution tables and the linked
 * call sites are static, so every instance shares them.
 */
final class FieldAccessor implements ReflectiveAccessor {
    /**
     * Passed as the receiver of the reflective call in read and write, and of the first reflective
     * call in check, whose Class result is the left side of the assignability test.
     */
    final Field reflectedField;
    /**
     * Filled once by the static initializer from the packed chunk text; its entries are still
     * encoded and become readable only through decodeString, which reads them by slot.
     */
    private static final String[] strings;
    /**
     * Per-slot cache for decodeString; a null entry means the slot has not been decoded yet, and
     * once it is filled, later calls return it whatever seed they pass.
     */
    private static final String[] stringCache;
    /**
     * Per-cell link state: a String while the cell is unresolved, replaced in place by the loaded
     * Class (resolveClass) or the found Method (resolveMethod); decodeName reads the String form
     * as its input text.
     */
    private static Object[] resolved;
    /**
     * Decoded text per cell, written by decodeName and read by resolveClass as a class name and by
     * resolveMethod as a '\b'-separated member summary; a non-null entry makes decodeName return
     * at once.
     */
    private static String[] resolvedNames;

    static {
        // Must come first: call site 0 is linked and invoked before any string is unpacked, and a
        // failure there is thrown straight out of the static initializer, so the class never
        // finishes initializing.
        initLinkage();
        // unpack the length-prefixed chunks of the packed string table
        String[] decoded = new String[2];
        // Next free index in the result array, which has room for two entries, the same size as
        // stringCache.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk only; each later chunk length is read from the single char
        // that follows the previous chunk in the packed text.
        char chunkLength = '\u0019';
        // Starts at -1 so the increment at the loop head gives 0 for the first chunk, and for
        // later chunks steps past the length char just read; a first chunk of 25 chars is followed
        // by its length char at 25, and the next chunk starts at 26.
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // A do-while touches chunk[0] before testing the length, so every chunk must hold at
            // least one char.
            do {
                int key;
                // The key depends only on the position within the chunk, repeating every 7 chars
                // and restarting for each chunk, and each key is XORed with 173 before use, so
                // equal chars at positions 0 and 7 of a chunk come out equal.
                switch (pos % 7) {
                    case 0: key = 102; break;
                    case 1: key = 34; break;
                    case 2: key = 244; break;
                    case 3: key = 194; break;
                    case 4: key = 127; break;
                    case 5: key = 255; break;
                    default: key = 157; break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (173 ^ key));
                pos++;
            } while (pos < chunk.length);
            // Interning gives the entries the same identity as equal string constants elsewhere in
            // the JVM.
            decoded[count++] = new String(chunk).intern();
            // Moves past the chunk just read; if text remains, the char at the new offset is the
            // next chunk's length and the loop runs again, otherwise both final tables are
            // assigned and the loop ends.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The final statics are assigned only on the exit path, which keeps each one
            // definitely assigned exactly once.
            strings = decoded;
            stringCache = new String[2];
            break;
        }
    }

    /**
     * No checks and no access setup happen here; all reflective work waits until read, write or
     * check is called.
     */
    FieldAccessor(Field field) {
        this.reflectedField = field;
    }

    /**
     * Takes the argument array from readArgs(t) and the Method from methodById, then invokes that
     * Method with the stored Field as receiver and returns its result. InvocationTargetException
     * is unwrapped so the caller sees what the target itself threw. An IllegalAccessException
     * becomes a RuntimeException whose message comes from a second, static reflective call, and
     * the original exception is kept as its cause.
     */
    @Override
    public Object read(Object t) throws Throwable {
        try {
            Field field = this.reflectedField;
            // Call site 2 maps the caller's object to the argument array for the invoke below.
            Object[] args = (Object[]) readArgs(t);
            // The long is an opaque id handed unchanged to call site 3, whose target returns the
            // Method; this method gives the id no meaning of its own.
            Method method = methodById(712975408572238L);
            try {
                // Because the Field is the receiver, the returned Method has to be declared on
                // Field or one of its supertypes, or invoke throws IllegalArgumentException, which
                // is not caught here.
                return (Object) method.invoke(field, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (IllegalAccessException e) {
            // The message text comes from decodeFallback with a fixed cell and seed, and
            // readFallbackArgs wraps it into the argument array.
            Object[] args = (Object[]) readFallbackArgs(decodeFallback(-24886, 5584));
            Method messageMethod = fallbackMethod(674215560641348L);
            String message;
            try {
                // The receiver is null, so the Method returned by fallbackMethod has to be static.
                message = (String) messageMethod.invoke(null, args);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            throw new RuntimeException(message, e);
        }
    }

    /**
     * Same flow as read, but the argument array comes from writeArgs(t, arg) through call site 7
     * and the Method from call site 8. The invoke result is discarded, and an
     * IllegalAccessException likewise becomes a RuntimeException whose message is built by a
     * static reflective call.
     */
    @Override
    public void write(Object t, Object arg) throws Throwable {
        try {
            Field field = this.reflectedField;
            Object[] args = (Object[]) writeArgs(t, arg);
            Method method = writeMethodById(584810271229389L);
            try {
                // Any value returned by the invoked Method is ignored; write succeeds as long as
                // nothing is thrown.
                method.invoke(field, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (IllegalAccessException e2) {
            // Call site 10 receives the fixed cell and seed, and call site 9 wraps its String
            // result into the argument array.
            Object[] args = (Object[]) writeFallbackArgs(writeFallbackName(-24885, -3190));
            Method messageMethod = writeFallbackMethod(545421700139653L);
            String message;
            try {
                message = (String) messageMethod.invoke(null, args);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            throw new RuntimeException(message, e2);
        }
    }

    /**
     * Makes two reflective calls whose argument arrays come from call sites 12 and 14. The first,
     * on the stored Field, yields one Class and the second, on t, yields another. The result is
     * whether the first is assignable from the second: if they yield Number and Integer the answer
     * is true, and if they yield Integer and Number it is false.
     */
    @Override
    public boolean check(Object t) throws Throwable {
        Field field = this.reflectedField;
        // Call site 12 takes no input; its array has to match the parameter count of the Method
        // from call site 13.
        Object[] args = (Object[]) noArgs();
        Method method = classCheckMethod(839991015956423L);
        Class fieldType;
        try {
            // The stored Field is the receiver, so this Method must be callable on a Field.
            fieldType = (Class) method.invoke(field, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object[] args2 = (Object[]) noArgs2();
        Method method2 = assignCheckMethod(882735945289996L);
        Class valueType;
        try {
            // Here the value under test is the receiver, so the second Method must be callable on
            // whatever t is.
            valueType = (Class) method2.invoke(t, args2);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // isAssignableFrom compares classes exactly as given, so a primitive class on one side and
        // its wrapper on the other do not match.
        return fieldType.isAssignableFrom(valueType);
    }

    /**
     * Turns a cell number into a slot of the two-entry string table and decodes that slot the
     * first time it is asked for. A key is chosen from the first stored char. Two running key
     * bytes come from the low and high bytes of seed minus that key, wrapped into 0..255. Even
     * positions are XORed with one of them and odd positions with the other.
     */
    private static String decodeString(int cell, int seed) {
        // XOR with the mask and then keeping the low 16 bits selects the slot; a result outside
        // 0..1 throws ArrayIndexOutOfBoundsException on the cache lookup.
        int slot = (cell ^ 0xffff9eca) & 0xffff;
        if (stringCache[slot] == null) {
            char[] raw = strings[slot].toCharArray();
            int key;
            // Only the low byte of the first stored char matters, so every value hits one of the
            // 256 branches; that first char is itself decoded by the loop below like any other.
            switch (raw[0] & 0xff) {
                case 0: key = 87; break;
                case 1: key = 25; break;
                case 2: key = 44; break;
                case 3: key = 244; break;
                case 4: key = 97; break;
                case 5: key = 54; break;
                case 6: key = 228; break;
                case 7: key = 12; break;
                case 8: key = 147; break;
                case 9: key = 193; break;
                case 10: key = 74; break;
                case 11: key = 133; break;
                case 12: key = 208; break;
                case 13: key = 238; break;
                case 14: key = 39; break;
                case 15: key = 30; break;
                case 16: key = 185; break;
                case 17: key = 202; break;
                case 18: key = 110; break;
                case 19: key = 92; break;
                case 20: key = 190; break;
                case 21: key = 206; break;
                case 22: key = 134; break;
                case 23: key = 148; break;
                case 24: key = 88; break;
                case 25: key = 119; break;
                case 26: key = 90; break;
                case 27: key = 233; break;
                case 28: key = 27; break;
                case 29: key = 123; break;
                case 30: key = 108; break;
                case 31: key = 136; break;
                case 32: key = 227; break;
                case 33: key = 111; break;
                case 34: key = 236; break;
                case 35: key = 223; break;
                case 36: key = 157; break;
                case 37: key = 3; break;
                case 38: key = 112; break;
                case 39: key = 169; break;
                case 40: key = 72; break;
                case 41: key = 73; break;
                case 42: key = 127; break;
                case 43: key = 19; break;
                case 44: key = 67; break;
                case 45: key = 255; break;
                case 46: key = 242; break;
                case 47: key = 209; break;
                case 48: key = 85; break;
                case 49: key = 66; break;
                case 50: key = 167; break;
                case 51: key = 61; break;
                case 52: key = 103; break;
                case 53: key = 224; break;
                case 54: key = 49; break;
                case 55: key = 197; break;
                case 56: key = 183; break;
                case 57: key = 42; break;
                case 58: key = 204; break;
                case 59: key = 139; break;
                case 60: key = 0; break;
                case 61: key = 82; break;
                case 62: key = 248; break;
                case 63: key = 234; break;
                case 64: key = 20; break;
                case 65: key = 170; break;
                case 66: key = 151; break;
                case 67: key = 212; break;
                case 68: key = 214; break;
                case 69: key = 83; break;
                case 70: key = 154; break;
                case 71: key = 189; break;
                case 72: key = 137; break;
                case 73: key = 24; break;
                case 74: key = 221; break;
                case 75: key = 179; break;
                case 76: key = 191; break;
                case 77: key = 38; break;
                case 78: key = 60; break;
                case 79: key = 81; break;
                case 80: key = 132; break;
                case 81: key = 213; break;
                case 82: key = 106; break;
                case 83: key = 84; break;
                case 84: key = 188; break;
                case 85: key = 29; break;
                case 86: key = 199; break;
                case 87: key = 215; break;
                case 88: key = 58; break;
                case 89: key = 235; break;
                case 90: key = 125; break;
                case 91: key = 56; break;
                case 92: key = 78; break;
                case 93: key = 57; break;
                case 94: key = 101; break;
                case 95: key = 5; break;
                case 96: key = 120; break;
                case 97: key = 117; break;
                case 98: key = 211; break;
                case 99: key = 152; break;
                case 100: key = 220; break;
                case 101: key = 93; break;
                case 102: key = 230; break;
                case 103: key = 107; break;
                case 104: key = 50; break;
                case 105: key = 150; break;
                case 106: key = 182; break;
                case 107: key = 250; break;
                case 108: key = 158; break;
                case 109: key = 160; break;
                case 110: key = 40; break;
                case 111: key = 251; break;
                case 112: key = 254; break;
                case 113: key = 237; break;
                case 114: key = 201; break;
                case 115: key = 1; break;
                case 116: key = 95; break;
                case 117: key = 219; break;
                case 118: key = 153; break;
                case 119: key = 140; break;
                case 120: key = 156; break;
                case 121: key = 2; break;
                case 122: key = 180; break;
                case 123: key = 131; break;
                case 124: key = 48; break;
                case 125: key = 203; break;
                case 126: key = 65; break;
                case 127: key = 14; break;
                case 128: key = 195; break;
                case 129: key = 249; break;
                case 130: key = 149; break;
                case 131: key = 130; break;
                case 132: key = 218; break;
                case 133: key = 62; break;
                case 134: key = 114; break;
                case 135: key = 75; break;
                case 136: key = 163; break;
                case 137: key = 121; break;
                case 138: key = 239; break;
                case 139: key = 225; break;
                case 140: key = 94; break;
                case 141: key = 98; break;
                case 142: key = 253; break;
                case 143: key = 240; break;
                case 144: key = 141; break;
                case 145: key = 245; break;
                case 146: key = 18; break;
                case 147: key = 13; break;
                case 148: key = 4; break;
                case 149: key = 96; break;
                case 150: key = 176; break;
                case 151: key = 32; break;
                case 152: key = 79; break;
                case 153: key = 126; break;
                case 154: key = 23; break;
                case 155: key = 172; break;
                case 156: key = 222; break;
                case 157: key = 246; break;
                case 158: key = 124; break;
                case 159: key = 22; break;
                case 160: key = 229; break;
                case 161: key = 28; break;
                case 162: key = 35; break;
                case 163: key = 184; break;
                case 164: key = 186; break;
                case 165: key = 15; break;
                case 166: key = 187; break;
                case 167: key = 33; break;
                case 168: key = 142; break;
                case 169: key = 68; break;
                case 170: key = 135; break;
                case 171: key = 118; break;
                case 172: key = 26; break;
                case 173: key = 11; break;
                case 174: key = 36; break;
                case 175: key = 34; break;
                case 176: key = 168; break;
                case 177: key = 178; break;
                case 178: key = 64; break;
                case 179: key = 47; break;
                case 180: key = 59; break;
                case 181: key = 175; break;
                case 182: key = 171; break;
                case 183: key = 165; break;
                case 184: key = 113; break;
                case 185: key = 181; break;
                case 186: key = 105; break;
                case 187: key = 174; break;
                case 188: key = 9; break;
                case 189: key = 138; break;
                case 190: key = 145; break;
                case 191: key = 80; break;
                case 192: key = 7; break;
                case 193: key = 71; break;
                case 194: key = 115; break;
                case 195: key = 210; break;
                case 196: key = 196; break;
                case 197: key = 16; break;
                case 198: key = 166; break;
                case 199: key = 162; break;
                case 200: key = 10; break;
                case 201: key = 99; break;
                case 202: key = 146; break;
                case 203: key = 129; break;
                case 204: key = 89; break;
                case 205: key = 216; break;
                case 206: key = 17; break;
                case 207: key = 116; break;
                case 208: key = 247; break;
                case 209: key = 63; break;
                case 210: key = 41; break;
                case 211: key = 205; break;
                case 212: key = 45; break;
                case 213: key = 77; break;
                case 214: key = 192; break;
                case 215: key = 100; break;
                case 216: key = 252; break;
                case 217: key = 173; break;
                case 218: key = 52; break;
                case 219: key = 226; break;
                case 220: key = 37; break;
                case 221: key = 161; break;
                case 222: key = 21; break;
                case 223: key = 69; break;
                case 224: key = 6; break;
                case 225: key = 46; break;
                case 226: key = 128; break;
                case 227: key = 31; break;
                case 228: key = 143; break;
                case 229: key = 104; break;
                case 230: key = 198; break;
                case 231: key = 217; break;
                case 232: key = 159; break;
                case 233: key = 194; break;
                case 234: key = 8; break;
                case 235: key = 109; break;
                case 236: key = 164; break;
                case 237: key = 243; break;
                case 238: key = 207; break;
                case 239: key = 232; break;
                case 240: key = 102; break;
                case 241: key = 76; break;
                case 242: key = 51; break;
                case 243: key = 177; break;
                case 244: key = 122; break;
                case 245: key = 155; break;
                case 246: key = 43; break;
                case 247: key = 86; break;
                case 248: key = 241; break;
                case 249: key = 200; break;
                case 250: key = 231; break;
                case 251: key = 144; break;
                case 252: key = 55; break;
                case 253: key = 53; break;
                case 254: key = 91; break;
                default: key = 70; break;
            }
            // Subtraction wraps into 0..255: a seed low byte of 10 with key 20 gives -10,
            // corrected to 246.
            int lowByte = (seed & 0xff) - key;
            if (lowByte < 0) {
                lowByte += 256;
            }
            // Takes bits 8 to 15 of seed, so anything above the low 16 bits of seed has no effect.
            int highByte = ((seed & 0xffff) >>> 8) - key;
            if (highByte < 0) {
                highByte += 256;
            }
            for (int i = 0; i < raw.length; i++) {
                if (i % 2 == 0) {
                    // The XOR uses the key from before this char; the key is then updated from the
                    // decoded char.
                    raw[i] = (char) (raw[i] ^ lowByte);
                    // Rotates the 8-bit key right by 3 and XORs in the decoded char: a key of 0x01
                    // rotates to 0x20, so a decoded 'A' (0x41) makes the next even key 0x61; every
                    // even char thus depends on all earlier even chars.
                    lowByte = ((lowByte >>> 3 | lowByte << 5) ^ raw[i]) & 0xff;
                } else {
                    // Odd positions run their own chain from highByte, so the even and odd chains
                    // never affect each other.
                    raw[i] = (char) (raw[i] ^ highByte);
                    highByte = ((highByte >>> 3 | highByte << 5) ^ raw[i]) & 0xff;
                }
            }
            // Stored interned; later calls for this slot skip decoding even if they pass a
            // different seed.
            stringCache[slot] = new String(raw).intern();
        }
        return stringCache[slot];
    }

    /**
     * Splits the long into fields. The bits from 46 up give the cell. Bits 42 to 47 pick a base
     * from the table. Six 7-bit groups in bits 0 to 41 give six keys, each its group minus base
     * wrapped into 0..127, and keys[0] comes from bits 35 to 41. The cell's stored text is XORed
     * with the keys in turn until a key of zero is met. The decoded name goes into resolvedNames
     * and the cell index is returned.
     */
    private static int decodeName(long open) {
        // An unsigned shift, so the cell is the top 18 bits of open and is never negative, even
        // when open is.
        int cell = (int) (open >>> 46);
        // Once a cell is decoded, its name is kept and the key bits of any later open are ignored.
        if (resolvedNames[cell] != null) {
            return cell;
        }
        // Has to be a String here or the cast below fails; initTables pre-sets cell 4's name,
        // which is the one cell that holds a Class from the start, so it returns above before
        // reaching this.
        Object linkBox = resolved[cell];
        int round = 0;
        int base;
        switch ((int) (open >>> 42 & 0x3fL)) {
            case 0: base = 44; break;
            case 1: base = 0; break;
            case 2: base = 19; break;
            case 3: base = 28; break;
            case 4: base = 39; break;
            case 5: base = 27; break;
            case 6: base = 53; break;
            case 7: base = 20; break;
            case 8: base = 61; break;
            case 9: base = 5; break;
            case 10: base = 30; break;
            case 11: base = 3; break;
            case 12: base = 22; break;
            case 13: base = 59; break;
            case 14: base = 14; break;
            case 15: base = 49; break;
            case 16: base = 47; break;
            case 17: base = 34; break;
            case 18: base = 52; break;
            case 19: base = 15; break;
            case 20: base = 57; break;
            case 21: base = 23; break;
            case 22: base = 17; break;
            case 23: base = 45; break;
            case 24: base = 60; break;
            case 25: base = 25; break;
            case 26: base = 24; break;
            case 27: base = 11; break;
            case 28: base = 13; break;
            case 29: base = 26; break;
            case 30: base = 21; break;
            case 31: base = 42; break;
            case 32: base = 43; break;
            case 33: base = 16; break;
            case 34: base = 18; break;
            case 35: base = 58; break;
            case 36: base = 1; break;
            case 37: base = 48; break;
            case 38: base = 6; break;
            case 39: base = 62; break;
            case 40: base = 37; break;
            case 41: base = 63; break;
            case 42: base = 54; break;
            case 43: base = 10; break;
            case 44: base = 56; break;
            case 45: base = 31; break;
            case 46: base = 50; break;
            case 47: base = 12; break;
            case 48: base = 29; break;
            case 49: base = 36; break;
            case 50: base = 35; break;
            case 51: base = 9; break;
            case 52: base = 40; break;
            case 53: base = 2; break;
            case 54: base = 8; break;
            case 55: base = 7; break;
            case 56: base = 4; break;
            case 57: base = 51; break;
            case 58: base = 41; break;
            case 59: base = 55; break;
            case 60: base = 46; break;
            case 61: base = 33; break;
            case 62: base = 38; break;
            default: base = 32; break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // Each group is wrapped into 0..127: a group of 10 with base 44 gives -34, plus 128,
            // so 94.
            int val = (int) (open >>> 7 * (5 - i) & 0x7fL) - base;
            if (val < 0) {
                val += 128;
            }
            keys[i] = val;
        }
        char[] raw = ((String) linkBox).toCharArray();
        for (int i2 = 0; i2 < raw.length; i2++) {
            int key = keys[i2 % keys.length];
            // A zero key ends decoding, and from that char on the text stays as stored; if keys[2]
            // is zero, only chars 0 and 1 are changed.
            if (key == 0) {
                break;
            }
            raw[i2] = (char) (raw[i2] ^ key);
        }
        // Not interned, unlike the strings from decodeString, so equal names from different cells
        // are distinct objects.
        resolvedNames[cell] = new String(raw);
        return cell;
    }

    /**
     * Sets up thirteen cells in both tables. Every link cell starts as a String waiting to be
     * decoded, except cell 4, which already holds void.class and has its name entry set so that
     * decodeName skips it.
     */
    private static void initTables() {
        resolvedNames = new String[13];
        // Both arrays need 13 entries, because decodeName, resolveClass and resolveMethod index
        // them with the same cell number.
        resolved = new Object[]{"", "", "", "", void.class, "", "", "", "", "", "", "", ""};
        resolvedNames[4] = "";
    }

    /**
     * Gets the cell from call site 16. While the cell still holds a String, the class is loaded by
     * the name decodeName stored for that cell, and the Class replaces the String so later calls
     * return it directly. decodeName has to run for the cell first, or Class.forName gets null;
     * that NullPointerException is wrapped like any other failure.
     */
    private static Class resolveClass(long open) {
        Object pending = null;
        int cell = cellIndex(open);
        Object linkBox = resolved[cell];
        Class loaded;
        try {
            if (linkBox instanceof String) {
                // Uses this class's defining loader and initializes the loaded class.
                loaded = Class.forName(resolvedNames[cell]);
                resolved[cell] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Only the exception's toString survives; the original stack trace and cause are not
            // attached.
            throw new RuntimeException(e.toString());
        }
        // Any non-String cell is taken to be a Class; cell 4 returns void.class this way.
        loaded = (Class) linkBox;
        return loaded;
    }

    /**
     * Returns a new array on every call, so callers never share one.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] argsOf(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] argsOf(Object a) {
        return new Object[]{a};
    }

    /**
     * Linear scan of the methods declared directly on type, not inherited ones. A method matches
     * when its name equals name, its return type is ret by identity, and its parameter types equal
     * the first count entries of params by identity. The first match is returned, or null if none.
     */
    private static Method findDeclaredMethod(Class type, String name, Class ret, int count, Class[] params) {
        for (Method candidate : type.getDeclaredMethods()) {
            if (candidate.getName().equals(name) && candidate.getReturnType() == ret) {
                Class[] parameterTypes = candidate.getParameterTypes();
                // With a count of 0 the inner loop returns on its first test, so any declared
                // method with the right name and return type and no parameters matches.
                if (parameterTypes.length == count) {
                    int i = 0;
                    while (true) {
                        if (i >= count) {
                            return candidate;
                        }
                        // Identity comparison: int.class and Integer.class differ, and a subtype
                        // never stands in for a declared parameter type.
                        if (parameterTypes[i] != params[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries type's own declared methods through call site 17 first, then each direct interface
     * through call site 18 in getInterfaces order, and returns the first non-null result.
     */
    private static Method findMethodInInterfaces(Class type, String name, Class ret, int count, Class[] params) {
        Class[] allInterfaces;
        Method methodFound = findDeclaredMethodLinked(type, name, ret, count, params);
        if (methodFound != null) {
            return methodFound;
        }
        // Class.getInterfaces returns an empty array rather than null, so with no interfaces the
        // loop simply does not run.
        if ((allInterfaces = type.getInterfaces()) != null) {
            for (int i = 0; i < allInterfaces.length; i++) {
                Method im = findInterfaceMethodLinked(allInterfaces[i], name, ret, count, params);
                if (im != null) {
                    return im;
                }
            }
        }
        return null;
    }

    /**
     * Gets the cell from call site 19 and returns it directly if it already holds a Method.
     * Otherwise it parses the cell's decoded summary. The summary holds the owner's id, the method
     * name, then base-36 type ids each ended by '\b', with the last id being the return type and
     * the earlier ones the parameters. It searches the owner's class chain, then the interfaces
     * along that chain, caches the first match in the cell, and throws a RuntimeException
     * describing the signature if nothing matches.
     */
    private static Method resolveMethod(long open) {
        int cell = cellIndexB(open);
        Object linkBox = resolved[cell];
        if (!(linkBox instanceof String)) {
            return (Method) linkBox;
        }
        // summary holds owner, name and the parameter and return types, separated by '\b'
        String summary = resolvedNames[cell];
        // Char code 8 is the '\b' separator.
        int index = summary.indexOf(8);
        // The owner id is parsed as base 36 ("z" is 35, "10" is 36) and resolved to a Class by
        // call site 20.
        Class type = loadClassLinked(Long.parseLong(summary.substring(0, index), 36));
        index++;
        int index2 = summary.indexOf(8, index);
        String name = summary.substring(index, index2);
        // Counts the separators after the name's own separator; each type id ends with one, so the
        // count equals the number of ids. With ids p and r it is 2: one parameter p and return
        // type r.
        int expectedCount = -1;
        int start2 = index2;
        do {
            expectedCount++;
            start2++;
        } while ((start2 = summary.indexOf(8, start2)) > -1);
        int paramCount;
        // At least one type id, the return type, is required; with none the count is 0 and the
        // array size -1 throws NegativeArraySizeException.
        Class[] params = new Class[paramCount = expectedCount - 1];
        Class ret = null;
        int start3 = index2 + 1;
        for (int i = 0; i < expectedCount; i++) {
            int index3 = summary.indexOf(8, start3);
            // Each id is resolved by call site 21; the last one resolved stays in ret as the
            // return type.
            ret = loadClassLinked2(Long.parseLong(summary.substring(start3, index3), 36));
            if (i < paramCount) {
                params[i] = ret;
            }
            start3 = index3 + 1;
        }
        // First pass: the owner, then each superclass, asking call site 22 for a match at every
        // level.
        Class current = type;
        while (true) {
            Method found = findHierarchyMethod(current, name, ret, paramCount, params);
            if (found != null) {
                resolved[cell] = found;
                return found;
            }
            // The walk stops after the class whose name equals the stop literal has been searched.
            if (current.getName().equals("")) {
                break;
            }
            Class searched = current;
            // When getSuperclass gives null (an interface, a primitive type or Object), call site
            // 23 supplies the next class; if it returns the class just searched, the walk stops
            // instead of searching it again.
            if ((current = current.getSuperclass()) == null) {
                current = superclassFallback(102124803531885L);
                if (current == searched) {
                    break;
                }
            }
        }
        // Second pass: the same chain again, this time trying each interface of every class
        // through call site 24.
        Class current2 = type;
        while (true) {
            Class[] interfaces;
            if ((interfaces = current2.getInterfaces()) != null) {
                for (int j = 0; j < interfaces.length; j++) {
                    Method found2 = findInterfaceMethodB(interfaces[j], name, ret, paramCount, params);
                    if (found2 != null) {
                        resolved[cell] = found2;
                        return found2;
                    }
                }
            }
            if (current2.getName().equals("")) {
                break;
            }
            // In this pass a null superclass is replaced by the result of call site 25.
            if ((current2 = current2.getSuperclass()) == null) {
                current2 = superclassFallback2(102124803531885L);
            }
        }
        // The message lists owner name, return type name and method name, then the parameter type
        // names in parentheses.
        StringBuffer signature = new StringBuffer();
        signature.append("").append(type.getName()).append(' ').append(ret.getName()).append(' ').append(name).append('(');
        int i2 = 0;
        while (i2 < paramCount) {
            signature.append(params[i2].getName());
            // The separator goes only between parameter names, never after the last one.
            if (++i2 < paramCount) {
                signature.append("");
            }
        }
        signature.append(')');
        throw new RuntimeException(signature.toString());
    }

    /**
     * Bootstrap for the dynamic call sites. The encoded text is decrypted and split into four
     * fields: kind, owner class name, member name and method descriptor. A virtual or static
     * handle is then looked up through the caller's Lookup and adapted to the call site's type.
     * The handle is passed through a factory class loaded by name, and the handle that object
     * returns is wrapped in a ConstantCallSite. Every failure ends as a BootstrapMethodError with
     * no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType expectedType, String encoded) {
        try {
            // decryptString keys on its caller's method name, so both strings here decode relative
            // to this method.
            String[] parts = decryptString(encoded, 1479023561).split(decryptString("", -250384877));
            // A non-numeric kind throws NumberFormatException, which the outer catch turns into
            // BootstrapMethodError.
            int kind = Integer.valueOf(parts[0]).intValue();
            String className = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object pendingCore = null;
            Object core;
            try {
                ClassLoader loader = FieldAccessor.class.getClassLoader();
                Class owner = Class.forName(className);
                // Types named in the descriptor are resolved through this class's loader, the same
                // loader Class.forName uses above.
                MethodType type = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle mh;
                // 182 and 185 are virtual and interface calls, 184 is a static call
                switch (kind) {
                    case 182:
                    case 185:
                        mh = caller.findVirtual(owner, memberName, type);
                        break;
                    case 184:
                        mh = caller.findStatic(owner, memberName, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType applies the standard conversions to reach the call site's type; if none
                // fits, the WrongMethodTypeException is swallowed into BootstrapMethodError below.
                MethodHandle prepared = mh.asType(expectedType);
                Class<?> factoryClass = Class.forName(decryptString("", 1338028077));
                Class<?> mhClass = Class.forName(decryptString("", 5686318));
                // The factory class must have a public constructor taking the handle's class; the
                // same handle is then passed to a one-argument method on the new object.
                core = factoryClass.getConstructor(mhClass).newInstance(prepared);
                factoryClass.getMethod(decryptString("", 443647599), mhClass).invoke(core, prepared);
            } catch (Throwable th) {
                throw new BootstrapMethodError();
            }
            // The final handle is fetched from the factory object by a no-argument method; being
            // constant, the call site is never relinked.
            Method get = core.getClass().getMethod(decryptString("", 48609544), new Class[0]);
            return new ConstantCallSite((MethodHandle) get.invoke(core, new Object[0]));
        } catch (Throwable th2) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input and XORs each byte with a per-position mask whose pattern repeats
     * every 23 bytes, mixed with a rotation and with preferredOffset. The key also depends on the
     * hash code of the calling method's name, so the same input decodes differently when called
     * from another method. Moving a call into a different method changes its output.
     */
    private static String decryptString(String encoded, int preferredOffset) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        // Index 1 of a fresh stack trace is the immediate caller; a JVM that leaves frames out of
        // stack traces would shift which name is hashed.
        int sum = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte mask;
            // i % 23 is always within 0 to 22, so the default branch cannot be reached.
            switch (i % 23) {
                case 0: mask = 68; break;
                case 1: mask = -8; break;
                case 2: mask = 59; break;
                case 3: mask = 73; break;
                case 4: mask = 76; break;
                case 5: mask = -93; break;
                case 6: mask = -119; break;
                case 7: mask = 88; break;
                case 8: mask = 122; break;
                case 9: mask = -36; break;
                case 10: mask = -6; break;
                case 11: mask = 72; break;
                case 12: mask = 100; break;
                case 13: mask = -39; break;
                case 14: mask = 25; break;
                case 15: mask = 119; break;
                case 16: mask = -5; break;
                case 17: mask = -55; break;
                case 18: mask = -127; break;
                case 19: mask = 86; break;
                case 20: mask = 32; break;
                case 21: mask = -49; break;
                case 22: mask = 49; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 23;
            // preferredOffset changes only inside this loop, so if its remainder is 0 or negative
            // at the start, as for any negative offset, no round ever runs; otherwise the XOR with
            // sum changes the round count from byte to byte.
            for (int round = 0; round < preferredOffset % 3; round++) {
                preferredOffset ^= sum;
                // An int rotate right by round bits: round 0 leaves it as is, so the first round
                // XORs the mask with 22 and sets rotation to 24, and the second rotates 24 right
                // by 1 to 12.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of the combined value survive the byte cast.
            data[i] ^= (byte) (mask ^ (rotation ^ preferredOffset));
        }
        // Bytes become text through the platform default charset.
        return new String(data);
    }

    /**
     * Links call site 0 with a void, no-argument type on first use and invokes its target. A
     * LinkageError from linking is kept in the cell and thrown again on every later call. Anything
     * the target throws is passed on unwrapped.
     */
    private static void initLinkage() {
        LinkageCell linkBox = LinkageCell.cells.get(0);
        if (linkBox == null) {
            try {
                // keep publishes only into an empty slot; if another thread linked first, its cell
                // is returned and this result is dropped.
                linkBox = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(0, null, thrown);
            }
        }
        try {
            ((CallSite) linkBox.get()).getTarget().invokeExact();
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Finds the static bootstrap method on this class with the bootstrapType signature and caches
     * it in cell 1. A ReflectiveOperationException is converted by failure into a matching
     * LinkageError, so it too is cached and thrown again on every later call.
     */
    private static MethodHandle linkHandle() {
        LinkageCell linkBox = LinkageCell.cells.get(1);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(1, MethodHandles.lookup().findStatic(FieldAccessor.class, "", bootstrapType()), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(1, null, thrown);
            } catch (ReflectiveOperationException required) {
                linkBox = LinkageCell.keep(1, null, LinkageCell.failure(required));
            }
        }
        return (MethodHandle) linkBox.get();
    }

    /**
     * Must match the bootstrap method's declared parameters (Lookup, String, MethodType, String)
     * and its Object return, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * Type for call site 0: no arguments, no result.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class[0]);
    }

    /**
     * Same pattern as every helper below, using cell 2. The first caller links a call site of type
     * (Object)Object[], and the target is then invoked with invokeExact. invokeExact needs the
     * argument and result types at the call to match the site type exactly, which is why the
     * result is cast to Object[] right at the call.
     */
    private static Object[] readArgs(Object t) {
        LinkageCell linkBox = LinkageCell.cells.get(2);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(2, null, thrown);
            }
        }
        try {
            return (Object[]) ((CallSite) linkBox.get()).getTarget().invokeExact(t);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Shared by cells 2, 4 and 9; LinkageCell.site requires the linked target's type to equal this
     * exactly.
     */
    private static MethodType objectArrayType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    /**
     * Cell 3, used by read for the Method it invokes on the Field.
     */
    private static Method methodById(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(3);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(3, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * (long)Method, shared by cells 3, 6, 8, 11, 13 and 15.
     */
    private static MethodType longMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 4 has the same type as cell 2 but its own slot, so each call site is linked and cached
     * on its own.
     */
    private static Object[] readFallbackArgs(Object t) {
        LinkageCell linkBox = LinkageCell.cells.get(4);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(4, null, thrown);
            }
        }
        try {
            return (Object[]) ((CallSite) linkBox.get()).getTarget().invokeExact(t);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 5, (int, int)String, taking the same parameter shape as decodeString; read uses it only
     * when building its error message.
     */
    private static String decodeFallback(int cell, int seed) {
        LinkageCell linkBox = LinkageCell.cells.get(5);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(5, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkBox.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Shared by cells 5 and 10.
     */
    private static MethodType intPairStringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Integer.TYPE});
    }

    /**
     * Cell 6; read invokes the Method it returns statically to produce the error message.
     */
    private static Method fallbackMethod(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(6);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(6, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(6, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 7, (Object, Object)Object[]: builds write's argument array from the target object and
     * the new value.
     */
    private static Object[] writeArgs(Object t, Object value) {
        LinkageCell linkBox = LinkageCell.cells.get(7);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(7, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", objectPairArrayType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(7, null, thrown);
            }
        }
        try {
            return (Object[]) ((CallSite) linkBox.get()).getTarget().invokeExact(t, value);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Used only by cell 7.
     */
    private static MethodType objectPairArrayType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 8, supplying the Method that write invokes on the Field.
     */
    private static Method writeMethodById(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(8);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(8, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(8, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 9, wrapping write's error-message input into an argument array.
     */
    private static Object[] writeFallbackArgs(Object t) {
        LinkageCell linkBox = LinkageCell.cells.get(9);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(9, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(9, null, thrown);
            }
        }
        try {
            return (Object[]) ((CallSite) linkBox.get()).getTarget().invokeExact(t);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 10, the write-side counterpart of cell 5.
     */
    private static String writeFallbackName(int cell, int seed) {
        LinkageCell linkBox = LinkageCell.cells.get(10);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(10, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(10, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkBox.get()).getTarget().invokeExact(cell, seed);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 11; write invokes the Method it returns with a null receiver, so that Method has to be
     * static.
     */
    private static Method writeFallbackMethod(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(11);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(11, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(11, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 12, ()Object[], supplying check's arguments for the call on the Field.
     */
    private static Object[] noArgs() {
        LinkageCell linkBox = LinkageCell.cells.get(12);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(12, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", noArgsArrayType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(12, null, thrown);
            }
        }
        try {
            return (Object[]) ((CallSite) linkBox.get()).getTarget().invokeExact();
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Shared by cells 12 and 14.
     */
    private static MethodType noArgsArrayType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    /**
     * Cell 13, the Method check invokes on the Field to get the first Class.
     */
    private static Method classCheckMethod(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(13);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(13, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(13, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 14, supplying check's arguments for the call on the tested value.
     */
    private static Object[] noArgs2() {
        LinkageCell linkBox = LinkageCell.cells.get(14);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(14, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", noArgsArrayType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(14, null, thrown);
            }
        }
        try {
            return (Object[]) ((CallSite) linkBox.get()).getTarget().invokeExact();
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 15, the Method check invokes on the tested value to get the second Class.
     */
    private static Method assignCheckMethod(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(15);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(15, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(15, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 16, (long)int; resolveClass uses it to turn an id into a table cell.
     */
    private static int cellIndex(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(16);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(16, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(16, null, thrown);
            }
        }
        try {
            return (int) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Shared by cells 16 and 19.
     */
    private static MethodType longIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }

    /**
     * Cell 17; findMethodInInterfaces calls it first, for the methods declared on the type itself.
     * The count stays an int so the call matches the site type exactly.
     */
    private static Method findDeclaredMethodLinked(Object t, Object arg0, Object arg1, int arg2, Class[] arg3) {
        LinkageCell linkBox = LinkageCell.cells.get(17);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(17, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(17, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(t, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * (Object, Object, Object, int, Class[])Method, shared by cells 17, 18, 22 and 24; class, name
     * and return type are passed as Object to fit this single shape.
     */
    private static MethodType fiveArgMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    /**
     * Cell 18; findMethodInInterfaces calls it once for each direct interface.
     */
    private static Method findInterfaceMethodLinked(Object t, Object arg0, Object arg1, int arg2, Class[] arg3) {
        LinkageCell linkBox = LinkageCell.cells.get(18);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(18, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(18, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(t, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 19; resolveMethod uses it to turn an id into a table cell.
     */
    private static int cellIndexB(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(19);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(19, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(19, null, thrown);
            }
        }
        try {
            return (int) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 20; resolveMethod uses it to load the owner class from the base-36 id.
     */
    private static Class loadClassLinked(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(20);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(20, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(20, null, thrown);
            }
        }
        try {
            return (Class) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * (long)Class, shared by cells 20, 21, 23 and 25.
     */
    private static MethodType longClassType() {
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 21; resolveMethod calls it once for each parameter and return type id.
     */
    private static Class loadClassLinked2(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(21);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(21, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(21, null, thrown);
            }
        }
        try {
            return (Class) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 22; resolveMethod calls it at each level of its superclass walk.
     */
    private static Method findHierarchyMethod(Object t, Object arg0, Object arg1, int arg2, Class[] arg3) {
        LinkageCell linkBox = LinkageCell.cells.get(22);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(22, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(22, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(t, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 23 supplies the next class when getSuperclass returns null in resolveMethod's first
     * pass.
     */
    private static Class superclassFallback(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(23);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(23, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(23, null, thrown);
            }
        }
        try {
            return (Class) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 24; resolveMethod calls it for each interface in its second pass.
     */
    private static Method findInterfaceMethodB(Object t, Object arg0, Object arg1, int arg2, Class[] arg3) {
        LinkageCell linkBox = LinkageCell.cells.get(24);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(24, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(24, null, thrown);
            }
        }
        try {
            return (Method) ((CallSite) linkBox.get()).getTarget().invokeExact(t, arg0, arg1, arg2, arg3);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Cell 25, the highest index, which fits the 26 slots of LinkageCell.cells; it supplies the
     * next class in the second pass.
     */
    private static Class superclassFallback2(long open) {
        LinkageCell linkBox = LinkageCell.cells.get(25);
        if (linkBox == null) {
            try {
                linkBox = LinkageCell.keep(25, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (LinkageError thrown) {
                linkBox = LinkageCell.keep(25, null, thrown);
            }
        }
        try {
            return (Class) ((CallSite) linkBox.get()).getTarget().invokeExact(open);
        } catch (Throwable thrown2) {
            throw ((RuntimeException) LinkageCell.pass(thrown2));
        }
    }

    /**
     * Holds either a linked value or the LinkageError hit while linking it, and publishes it once
     * per slot in a lock-free table that all helpers share.
     */
    private static final class LinkageCell {
        /**
         * Indices 0 to 25, each owned by exactly one helper; a slot stays null until its helper
         * first links.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(26);
        final Object value;
        /**
         * When set, this takes priority over value in get.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a slot, and reading the slot back
         * means racing threads all use that same outcome, including a stored failure.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried and fails the
         * same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name, type and extra string in that order. The
         * result must be a CallSite whose target type equals args[2]. Errors pass through
         * unchanged. Other throwables, including the ClassCastException and
         * WrongMethodTypeException raised here, are wrapped as the cause of a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Exact MethodType equality: a target of (Object)Object would not match a site
                // type of (Object)Object[].
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, runs it with
         * the given arguments, and passes the result through an identity handle of class args[2].
         * Because invoke adapts types, a result that does not fit that class throws, and the throw
         * is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Maps a reflective exception onto the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError. A NoSuchMethodException with no cause, for example,
         * becomes a NoSuchMethodError with the same message, caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error was built with only a message and no cause, so initCause may still be
            // called on it once here.
            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
        }

        /**
         * The unchecked generic cast lets any Throwable, checked or not, leave without wrapping
         * and without a throws clause. The RuntimeException return type lets callers write throw
         * pass(...) so the compiler treats that path as ending. The result is never actually
         * returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
