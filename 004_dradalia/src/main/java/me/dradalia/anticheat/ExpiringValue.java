/*
 * Holds an immutable value with an optional timeout (an amount plus a TimeUnit) and an optional
 * ExpiryPolicy handler. Every public constructor delegates to one private constructor that sets
 * all four fields. equals compares the value with equals, the handler by identity and the timeout
 * and unit exactly, while hashCode uses the value alone. The static initialiser fills a string
 * table that decodeString decodes lazily. toString gets its labels from decodeString and passes
 * each through a static method that resolveMethod finds by decoding a packed name with prepareName
 * and loading classes with resolveClass. bootstrap links call sites from strings decoded by
 * decodeHexString.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

/**
 * Represents a value with an expiry.
 *
 */
public final class ExpiringValue {
    
    /**
     * Sentinel timeout stored by the constructors that take no timeout; those constructors also
     * leave unit null.
     */
    private static final long NO_TIMEOUT = -1;
    
    /**
     * May be null; hashCode maps a null value to 0, and equals treats two null values as equal.
     */
    private final Object value;
    /**
     * Null unless a handler-taking constructor was used; equals compares it by reference.
     */
    private final ExpiryPolicy handler;
    private final long timeout;
    private final TimeUnit unit;


    /**
     * Receives the four decoded chunks from the static initialiser; decodeString reads an entry by
     * slot index and never writes to this array.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache for decodeString, sized to match encodedStrings so the same slot index
     * addresses both arrays.
     */
    private static final String[] decodedStrings;
    /**
     * Each of the six slots starts as a String from initTables and is replaced by a Class or a
     * Method once resolveClass or resolveMethod succeeds for that slot.
     */
    private static Object[] resolvedRefs;
    /**
     * Per-slot cache of names decoded by prepareName, parallel to resolvedRefs.
     */
    private static String[] decodedNames;

    static {
        // Creates decodedNames and resolvedRefs, which are not final and have no initialiser of
        // their own, so any later static call that reaches prepareName finds both arrays in place.
        initTables();
        // Decrypts the packed string table: two blobs of length-prefixed chunks, each blob with its own key.
        String[] table = new String[4];
        // Next free index in table; one entry is written for each chunk of either blob.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is given here; every later chunk length is read from the single
        // character that sits just before that chunk.
        int chunkLength = 20;
        // Starts at -1 because the loop increments before slicing, so the first chunk begins at 0.
        // Example: offset 0 gives substring(0, 20), then offset becomes 20, the length L is read
        // at 20, and the next pass moves to 21 and slices 21 to 21 + L.
        int offset = -1;
        int chunkKey = 180;
        boolean lastBlob = false;
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                // The salt repeats every 7 positions, and each character is XORed with chunkKey ^
                // salt, so the key depends only on the blob and the position inside the chunk.
                switch (pos % 7) {
                    case 0: salt = 16; break;
                    case 1: salt = 233; break;
                    case 2: salt = 166; break;
                    case 3: salt = 205; break;
                    case 4: salt = 34; break;
                    case 5: salt = 167; break;
                    default: salt = 210; break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (chunkKey ^ salt));
                pos++;
            } while (pos < chunk.length);
            // Interned, so equal decoded chunks share one String instance.
            table[count++] = new String(chunk).intern();
            offset += chunkLength;
            // Characters remain, so the character at offset is the length of the next chunk and
            // the loop continues with the same key.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The second blob has been consumed, so the table is complete.
            if (lastBlob) {
                break;
            }
            // Switches to the second blob with its own first length of 19 and key of 189; lastBlob
            // makes the loop stop once this blob runs out.
            packed = "";
            packedLength = packed.length();
            chunkLength = 19;
            offset = -1;
            chunkKey = 189;
            lastBlob = true;
        }
        encodedStrings = table;
        // Starts empty; decodeString fills an entry the first time its slot is requested.
        decodedStrings = new String[4];
    }


    /**
     * No timeout and no handler: the timeout is stored as -1 and the unit as null.
     */
    public ExpiringValue(Object value) {
        this(value, NO_TIMEOUT, null, null);
    }


    /**
     * Keeps the handler but has no timeout, so getUnit returns null.
     */
    public ExpiringValue(Object value, ExpiryPolicy handler) {
        this(value, NO_TIMEOUT, null, handler);
    }


    /**
     * The unit is checked only after the fields are assigned, but the constructor then throws, so
     * a half-valid instance never reaches the caller. The timeout itself is not range-checked, so
     * any long value is accepted.
     */
    public ExpiringValue(Object value, long timeout, TimeUnit unit) {
        this(value, timeout, unit, null);
        if (unit == null) throw new NullPointerException();
    }


    /**
     * Same null check as the three-argument constructor, with a handler stored as well.
     */
    public ExpiringValue(Object value, ExpiryPolicy handler, long timeout, TimeUnit unit) {
        this(value, timeout, unit, handler);
        if (unit == null) throw new NullPointerException();
    }


    // private canonical constructor
    private ExpiringValue(Object value, long timeout, TimeUnit unit, ExpiryPolicy handler) {
        // The only place the final fields are written; nothing is validated here, so each public
        // constructor does its own checks.
        this.value = value;
        this.handler = handler;
        this.timeout = timeout;
        this.unit = unit;
    }


    /**
     * Gets the stored value.
     * @return The value
     */
    public Object getValue() {
        return value;
    }


    /**
     * Gets the callback handler.
     * @return The callback handler
     */
    public ExpiryPolicy getHandler() {
        return handler;
    }


    /**
     * Gets the timeout, or <code>-1</code> if there is no timeout.
     * @return The timeout
     */
    public long getTimeout() {
        return timeout;
    }


    /**
     * Gets the timeout unit, or <code>null</code> if there is no timeout.
     * @return The unit
     */
    public TimeUnit getUnit() {
        return unit;
    }


    @Override
    public int hashCode() {
        // Uses only the value, which stays consistent with equals because equal instances have
        // equal values; instances that differ only in handler or timeout share a hash code.
        return value == null ? 0 : value.hashCode();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, although the class is final, so this acts as a type
        // check.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final ExpiringValue other = (ExpiringValue) obj;
        if (this.value == null ? other.value != null : !this.value.equals(other.value)) {
            return false;
        }
        // Reference comparison: two distinct handler objects make the instances unequal even if
        // the handlers are equal by equals.
        if (this.handler != other.handler) {
            return false;
        }
        if (this.timeout != other.timeout) {
            return false;
        }
        // TimeUnit is an enum, so identity comparison is enough, and two null units compare equal.
        return this.unit == other.unit;
    }


    @Override
    public String toString() {
        // Appends four label and field pairs and then a closing brace. Each label is fetched from
        // decodeString, wrapped in a one-element array and passed to the same static method, which
        // resolveMethod resolves once and then serves from resolvedRefs.
        try {
            // each label is decoded and then passed through a reflectively resolved static method
            StringBuilder builder = new StringBuilder();
            // The first seed selects the table slot: -1850 is 0xfffff8c6 as an int, so the mask is
            // 0. The other labels use -1852, -1849 and -1851, which give slots 2, 1 and 3.
            Object[] valueArgs = argsOf(decodeString(-1850, 15550));
            builder.append((String) resolveMethod(375199548739212L).invoke(null, valueArgs)).append(value);
            Object[] handlerArgs = argsOf(decodeString(-1852, -15815));
            builder.append((String) resolveMethod(375199548739212L).invoke(null, handlerArgs)).append(handler);
            Object[] timeoutArgs = argsOf(decodeString(-1849, 27776));
            builder.append((String) resolveMethod(375199548739212L).invoke(null, timeoutArgs)).append(timeout);
            Object[] unitArgs = argsOf(decodeString(-1851, -8713));
            builder.append((String) resolveMethod(375199548739212L).invoke(null, unitArgs)).append(unit);
            return builder.append('}').toString();
        } catch (InvocationTargetException e) {
            // Reports the exception thrown inside the invoked method rather than the reflection
            // wrapper. rethrowUnchecked throws by itself, so the outer throw is never reached and
            // only lets this branch end without a return.
            throw rethrowUnchecked(e.getTargetException());
        } catch (IllegalAccessException e) {
            // Rethrown unchanged even though IllegalAccessException is checked, because
            // rethrowUnchecked bypasses the checked-exception rule.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Returns the given exception as it is.
     */
    private static NullPointerException identityNpe(NullPointerException e) { return e; }



    // Decodes and caches an entry of the string table; the first char selects the stream key.
    private static String decodeString(int cipherSeed, int keySeed) {
        // XORing with 0xfffff8c6 and keeping 16 bits maps the seed to a slot. The result must fall
        // in 0 to 3, since both string arrays have four entries.
        int mask = (cipherSeed ^ 0xfffff8c6) & 0xffff;
        // Each slot is decoded once. If two threads race here, both compute the same string, so
        // either write leaves the same content.
        if (decodedStrings[mask] == null) {
            char[] cipher = encodedStrings[mask].toCharArray();
            // Only the low 8 bits of the first character choose a stream key from a 256-entry
            // table whose default covers 255. That first character is also XORed below, so it
            // remains part of the returned string.
            int key = cipher[0] & 255;
            int streamKey;
            switch(key) {
                case 0: streamKey = 120; break;
                case 1: streamKey = 52; break;
                case 2: streamKey = 124; break;
                case 3: streamKey = 158; break;
                case 4: streamKey = 171; break;
                case 5: streamKey = 88; break;
                case 6: streamKey = 185; break;
                case 7: streamKey = 42; break;
                case 8: streamKey = 73; break;
                case 9: streamKey = 130; break;
                case 10: streamKey = 221; break;
                case 11: streamKey = 184; break;
                case 12: streamKey = 190; break;
                case 13: streamKey = 234; break;
                case 14: streamKey = 84; break;
                case 15: streamKey = 14; break;
                case 16: streamKey = 76; break;
                case 17: streamKey = 227; break;
                case 18: streamKey = 253; break;
                case 19: streamKey = 101; break;
                case 20: streamKey = 47; break;
                case 21: streamKey = 228; break;
                case 22: streamKey = 20; break;
                case 23: streamKey = 40; break;
                case 24: streamKey = 32; break;
                case 25: streamKey = 133; break;
                case 26: streamKey = 152; break;
                case 27: streamKey = 39; break;
                case 28: streamKey = 11; break;
                case 29: streamKey = 112; break;
                case 30: streamKey = 46; break;
                case 31: streamKey = 107; break;
                case 32: streamKey = 213; break;
                case 33: streamKey = 208; break;
                case 34: streamKey = 150; break;
                case 35: streamKey = 192; break;
                case 36: streamKey = 148; break;
                case 37: streamKey = 242; break;
                case 38: streamKey = 224; break;
                case 39: streamKey = 236; break;
                case 40: streamKey = 13; break;
                case 41: streamKey = 241; break;
                case 42: streamKey = 220; break;
                case 43: streamKey = 95; break;
                case 44: streamKey = 110; break;
                case 45: streamKey = 118; break;
                case 46: streamKey = 198; break;
                case 47: streamKey = 145; break;
                case 48: streamKey = 212; break;
                case 49: streamKey = 97; break;
                case 50: streamKey = 48; break;
                case 51: streamKey = 125; break;
                case 52: streamKey = 194; break;
                case 53: streamKey = 0; break;
                case 54: streamKey = 243; break;
                case 55: streamKey = 16; break;
                case 56: streamKey = 80; break;
                case 57: streamKey = 163; break;
                case 58: streamKey = 225; break;
                case 59: streamKey = 111; break;
                case 60: streamKey = 26; break;
                case 61: streamKey = 140; break;
                case 62: streamKey = 219; break;
                case 63: streamKey = 57; break;
                case 64: streamKey = 82; break;
                case 65: streamKey = 231; break;
                case 66: streamKey = 106; break;
                case 67: streamKey = 237; break;
                case 68: streamKey = 17; break;
                case 69: streamKey = 53; break;
                case 70: streamKey = 155; break;
                case 71: streamKey = 134; break;
                case 72: streamKey = 81; break;
                case 73: streamKey = 79; break;
                case 74: streamKey = 207; break;
                case 75: streamKey = 12; break;
                case 76: streamKey = 159; break;
                case 77: streamKey = 34; break;
                case 78: streamKey = 10; break;
                case 79: streamKey = 141; break;
                case 80: streamKey = 54; break;
                case 81: streamKey = 24; break;
                case 82: streamKey = 51; break;
                case 83: streamKey = 114; break;
                case 84: streamKey = 93; break;
                case 85: streamKey = 60; break;
                case 86: streamKey = 29; break;
                case 87: streamKey = 9; break;
                case 88: streamKey = 63; break;
                case 89: streamKey = 115; break;
                case 90: streamKey = 69; break;
                case 91: streamKey = 226; break;
                case 92: streamKey = 37; break;
                case 93: streamKey = 187; break;
                case 94: streamKey = 195; break;
                case 95: streamKey = 217; break;
                case 96: streamKey = 96; break;
                case 97: streamKey = 104; break;
                case 98: streamKey = 92; break;
                case 99: streamKey = 59; break;
                case 100: streamKey = 36; break;
                case 101: streamKey = 68; break;
                case 102: streamKey = 70; break;
                case 103: streamKey = 206; break;
                case 104: streamKey = 100; break;
                case 105: streamKey = 91; break;
                case 106: streamKey = 222; break;
                case 107: streamKey = 181; break;
                case 108: streamKey = 22; break;
                case 109: streamKey = 72; break;
                case 110: streamKey = 149; break;
                case 111: streamKey = 44; break;
                case 112: streamKey = 239; break;
                case 113: streamKey = 49; break;
                case 114: streamKey = 62; break;
                case 115: streamKey = 113; break;
                case 116: streamKey = 180; break;
                case 117: streamKey = 214; break;
                case 118: streamKey = 215; break;
                case 119: streamKey = 248; break;
                case 120: streamKey = 19; break;
                case 121: streamKey = 170; break;
                case 122: streamKey = 246; break;
                case 123: streamKey = 74; break;
                case 124: streamKey = 164; break;
                case 125: streamKey = 156; break;
                case 126: streamKey = 131; break;
                case 127: streamKey = 23; break;
                case 128: streamKey = 247; break;
                case 129: streamKey = 2; break;
                case 130: streamKey = 67; break;
                case 131: streamKey = 109; break;
                case 132: streamKey = 186; break;
                case 133: streamKey = 119; break;
                case 134: streamKey = 199; break;
                case 135: streamKey = 196; break;
                case 136: streamKey = 143; break;
                case 137: streamKey = 86; break;
                case 138: streamKey = 41; break;
                case 139: streamKey = 66; break;
                case 140: streamKey = 7; break;
                case 141: streamKey = 209; break;
                case 142: streamKey = 38; break;
                case 143: streamKey = 61; break;
                case 144: streamKey = 108; break;
                case 145: streamKey = 218; break;
                case 146: streamKey = 138; break;
                case 147: streamKey = 77; break;
                case 148: streamKey = 144; break;
                case 149: streamKey = 85; break;
                case 150: streamKey = 157; break;
                case 151: streamKey = 105; break;
                case 152: streamKey = 216; break;
                case 153: streamKey = 128; break;
                case 154: streamKey = 90; break;
                case 155: streamKey = 255; break;
                case 156: streamKey = 4; break;
                case 157: streamKey = 202; break;
                case 158: streamKey = 197; break;
                case 159: streamKey = 3; break;
                case 160: streamKey = 189; break;
                case 161: streamKey = 245; break;
                case 162: streamKey = 250; break;
                case 163: streamKey = 83; break;
                case 164: streamKey = 15; break;
                case 165: streamKey = 232; break;
                case 166: streamKey = 1; break;
                case 167: streamKey = 45; break;
                case 168: streamKey = 139; break;
                case 169: streamKey = 25; break;
                case 170: streamKey = 249; break;
                case 171: streamKey = 127; break;
                case 172: streamKey = 178; break;
                case 173: streamKey = 161; break;
                case 174: streamKey = 35; break;
                case 175: streamKey = 167; break;
                case 176: streamKey = 154; break;
                case 177: streamKey = 122; break;
                case 178: streamKey = 183; break;
                case 179: streamKey = 31; break;
                case 180: streamKey = 223; break;
                case 181: streamKey = 8; break;
                case 182: streamKey = 160; break;
                case 183: streamKey = 252; break;
                case 184: streamKey = 116; break;
                case 185: streamKey = 121; break;
                case 186: streamKey = 58; break;
                case 187: streamKey = 179; break;
                case 188: streamKey = 146; break;
                case 189: streamKey = 175; break;
                case 190: streamKey = 99; break;
                case 191: streamKey = 5; break;
                case 192: streamKey = 6; break;
                case 193: streamKey = 132; break;
                case 194: streamKey = 191; break;
                case 195: streamKey = 176; break;
                case 196: streamKey = 129; break;
                case 197: streamKey = 142; break;
                case 198: streamKey = 200; break;
                case 199: streamKey = 151; break;
                case 200: streamKey = 230; break;
                case 201: streamKey = 169; break;
                case 202: streamKey = 172; break;
                case 203: streamKey = 205; break;
                case 204: streamKey = 30; break;
                case 205: streamKey = 123; break;
                case 206: streamKey = 33; break;
                case 207: streamKey = 229; break;
                case 208: streamKey = 173; break;
                case 209: streamKey = 203; break;
                case 210: streamKey = 137; break;
                case 211: streamKey = 102; break;
                case 212: streamKey = 238; break;
                case 213: streamKey = 174; break;
                case 214: streamKey = 65; break;
                case 215: streamKey = 165; break;
                case 216: streamKey = 78; break;
                case 217: streamKey = 43; break;
                case 218: streamKey = 201; break;
                case 219: streamKey = 233; break;
                case 220: streamKey = 177; break;
                case 221: streamKey = 126; break;
                case 222: streamKey = 211; break;
                case 223: streamKey = 188; break;
                case 224: streamKey = 87; break;
                case 225: streamKey = 50; break;
                case 226: streamKey = 71; break;
                case 227: streamKey = 89; break;
                case 228: streamKey = 135; break;
                case 229: streamKey = 235; break;
                case 230: streamKey = 75; break;
                case 231: streamKey = 117; break;
                case 232: streamKey = 28; break;
                case 233: streamKey = 204; break;
                case 234: streamKey = 210; break;
                case 235: streamKey = 56; break;
                case 236: streamKey = 240; break;
                case 237: streamKey = 182; break;
                case 238: streamKey = 94; break;
                case 239: streamKey = 27; break;
                case 240: streamKey = 166; break;
                case 241: streamKey = 244; break;
                case 242: streamKey = 21; break;
                case 243: streamKey = 147; break;
                case 244: streamKey = 193; break;
                case 245: streamKey = 153; break;
                case 246: streamKey = 103; break;
                case 247: streamKey = 251; break;
                case 248: streamKey = 98; break;
                case 249: streamKey = 168; break;
                case 250: streamKey = 162; break;
                case 251: streamKey = 18; break;
                case 252: streamKey = 64; break;
                case 253: streamKey = 136; break;
                case 254: streamKey = 55; break;
                default: streamKey = 254; break;
            }
            // The low byte of keySeed minus the stream key, taken mod 256. For example, 10 - 30 =
            // -20 becomes 236.
            int evenStream = (keySeed & 0xff) - streamKey;
            if (evenStream < 0) {
                evenStream += 256;
            }
            // The second byte of keySeed gives the odd-position stream. For example, 15550 is
            // 0x3CBE, so this byte is 0x3C (60) and the even stream starts from 0xBE (190).
            int oddStream = ((keySeed & 0xffff) >>> 8) - streamKey;
            if (oddStream < 0) {
                oddStream += 256;
            }

            // Even and odd positions use separate 8-bit streams. After each XOR, the stream is
            // rotated right by 3 bits within a byte and mixed with the character just produced.
            // For example, stream 1 rotates to 32, and with a produced value of 65 it becomes 97.
            // Because each stream depends on earlier output, characters must be processed in
            // order.
            for (int i = 0; i < cipher.length; ++i) {
                if (i % 2 == 0) {
                    cipher[i] ^= evenStream;
                    evenStream = ((evenStream >>> 3 | evenStream << 5) ^ cipher[i]) & 255;
                } else {
                    cipher[i] ^= oddStream;
                    oddStream = ((oddStream >>> 3 | oddStream << 5) ^ cipher[i]) & 255;
                }
            }

            // Interned before caching, so repeated lookups of a slot return the same instance.
            decodedStrings[mask] = new String(cipher).intern();
        }

        return decodedStrings[mask];
    }

    // Decodes the name stored at the slot encoded in the reference and returns that slot.
    private static int prepareName(long nameRef) {
        // The bits from 46 upward give the slot; they must come to 0 through 5, because
        // decodedNames and resolvedRefs hold six entries. For example, a reference whose top bits
        // hold 3 uses slot 3.
        int slot = (int) (nameRef >>> 46);
        // Once decoded, the name is reused, so later calls never touch resolvedRefs, which may by
        // then hold a Class or a Method instead of the source String.
        if (decodedNames[slot] != null) return slot;

        Object source = resolvedRefs[slot];
        int baseKey;
        // Six bits starting at bit 42, overlapping the two lowest slot bits, pick a base key from
        // a 64-entry table.
        switch ((int) ((nameRef >>> 42) & 63)) {
            case 0: baseKey = 33; break;
            case 1: baseKey = 54; break;
            case 2: baseKey = 0; break;
            case 3: baseKey = 29; break;
            case 4: baseKey = 53; break;
            case 5: baseKey = 5; break;
            case 6: baseKey = 39; break;
            case 7: baseKey = 52; break;
            case 8: baseKey = 3; break;
            case 9: baseKey = 18; break;
            case 10: baseKey = 41; break;
            case 11: baseKey = 12; break;
            case 12: baseKey = 44; break;
            case 13: baseKey = 48; break;
            case 14: baseKey = 51; break;
            case 15: baseKey = 15; break;
            case 16: baseKey = 27; break;
            case 17: baseKey = 19; break;
            case 18: baseKey = 35; break;
            case 19: baseKey = 1; break;
            case 20: baseKey = 11; break;
            case 21: baseKey = 38; break;
            case 22: baseKey = 23; break;
            case 23: baseKey = 45; break;
            case 24: baseKey = 28; break;
            case 25: baseKey = 20; break;
            case 26: baseKey = 59; break;
            case 27: baseKey = 46; break;
            case 28: baseKey = 47; break;
            case 29: baseKey = 55; break;
            case 30: baseKey = 16; break;
            case 31: baseKey = 57; break;
            case 32: baseKey = 40; break;
            case 33: baseKey = 62; break;
            case 34: baseKey = 50; break;
            case 35: baseKey = 31; break;
            case 36: baseKey = 24; break;
            case 37: baseKey = 36; break;
            case 38: baseKey = 49; break;
            case 39: baseKey = 7; break;
            case 40: baseKey = 63; break;
            case 41: baseKey = 10; break;
            case 42: baseKey = 4; break;
            case 43: baseKey = 34; break;
            case 44: baseKey = 42; break;
            case 45: baseKey = 22; break;
            case 46: baseKey = 32; break;
            case 47: baseKey = 13; break;
            case 48: baseKey = 60; break;
            case 49: baseKey = 9; break;
            case 50: baseKey = 37; break;
            case 51: baseKey = 26; break;
            case 52: baseKey = 25; break;
            case 53: baseKey = 61; break;
            case 54: baseKey = 14; break;
            case 55: baseKey = 17; break;
            case 56: baseKey = 6; break;
            case 57: baseKey = 21; break;
            case 58: baseKey = 58; break;
            case 59: baseKey = 2; break;
            case 60: baseKey = 30; break;
            case 61: baseKey = 43; break;
            case 62: baseKey = 8; break;
            default: baseKey = 56;
        }

        // Each of the six key entries is a 7-bit group of the low 42 bits, taken from the highest
        // group down, minus the base key mod 128. For example, group 100 with base 33 gives 67,
        // and group 10 with base 33 gives 105.
        int iv = baseKey;
        int[] key = new int[6];
        for (int i = 0; i < 6; ++i) {
            int v = (int) ((nameRef >>> (7 * (5 - i))) & 127) - iv;
            if (v < 0) v += 128;
            key[i] = v;
        }

        // This cast holds only on the first decode of a slot, which the early return above
        // guarantees, since resolveClass and resolveMethod overwrite the slot only after calling
        // this method.
        char[] plain = ((String) source).toCharArray();
        for (int i = 0; i < plain.length; ++i) {
            int k = key[i % key.length];
            // The first zero key entry stops decoding, so characters from that point on are kept
            // exactly as stored.
            if (k == 0) break;
            plain[i] ^= k;
        }

        // Only the decoded text is cached here; resolvedRefs still holds the source until a
        // resolver replaces it.
        decodedNames[slot] = new String(plain);
        return slot;
    }




    /**
     * Both arrays have six slots, and every slot starts as a String, which resolveClass and
     * resolveMethod use as the marker for "not yet resolved".
     */
    private static void initTables() {
        decodedNames = new String[6];
        resolvedRefs = new Object[]{
            "",
            "",
            "",
            "",
            "",
            ""
        };
    }

    /**
     * Loads the class named in the decoded slot on first use and stores the Class object over the
     * String, so later calls return it directly. Any failure becomes a RuntimeException that
     * carries only the original exception's text.
     */
    private static Class resolveClass(long dp) {
        int i = prepareName(dp);
        Object cached = resolvedRefs[i];
        try {
            if (cached instanceof String) {
                // Class.forName with one argument uses this class's loader and initialises the
                // loaded class.
                Class resolved = Class.forName(decodedNames[i]);
                resolvedRefs[i] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) cached;
    }

    /**
     * Returns a new empty argument array on each call.
     */
    private static Object[] noArgs() { return new Object[0]; }


    /**
     * Builds the one-element argument array that toString hands to Method.invoke.
     */
    private static Object[] argsOf(Object value) { return new Object[]{value}; }


    /**
     * Searches only the methods declared on the given type, without inherited ones. A method must
     * match the name, the exact return type, the parameter count and each parameter type by
     * identity. The first match in getDeclaredMethods order is returned, and null means none.
     * paramTypes needs at least arity entries.
     */
    private static Method findDeclaredMethod(Class type, String name, Class returnType, int arity, Class[] paramTypes) {
        for (Method m : type.getDeclaredMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            if (m.getReturnType() != returnType) {
                continue;
            }
            Class[] ptypes = m.getParameterTypes();
            if (ptypes.length != arity) {
                continue;
            }
            boolean ok = true;
            for (int j = 0; j < arity; ++j) {
                if (ptypes[j] != paramTypes[j]) {
                    ok = false;
                    break;
                }
            }
            if (!ok) {
                continue;
            }
            return m;
        }
        return null;
    }

    /**
     * Checks cur itself, then each of its direct interfaces, but not the interfaces those
     * interfaces extend. getInterfaces returns an empty array rather than null, so the null check
     * does not change the result.
     */
    private static Method findMethodInHierarchy(Class cur, String name, Class returnType, int arity, Class[] paramTypes) {
        Method found = findDeclaredMethod(cur, name, returnType, arity, paramTypes);
        if (found != null) {
            return found;
        }
        Class[] ifaces = cur.getInterfaces();
        if (ifaces == null) {
            return null;
        }
        for (int k = 0; k < ifaces.length; ++k) {
            found = findDeclaredMethod(ifaces[k], name, returnType, arity, paramTypes);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    // Resolves and caches the method described by the decoded name: owner, name, parameter types and return type.
    private static Method resolveMethod(long dm) {
        // The decoded name is a list of fields, each ended by the character 8: a base-36 owner
        // reference, the method name, one base-36 reference per parameter, and a final reference
        // for the return type.
        int i = prepareName(dm);
        Object cached = resolvedRefs[i];
        if (cached instanceof String) {
            String enc = decodedNames[i];
            int sep1 = enc.indexOf(8);
            // The owner field is parsed as a base-36 long and fed back through resolveClass, so it
            // uses the same slot and key layout as any other reference.
            Class owner = resolveClass(Long.parseLong(enc.substring(0, sep1), 36));
            sep1++;
            int sep2 = enc.indexOf(8, sep1);
            String mName = enc.substring(sep1, sep2);
            // Counts the separators after the name, which equals the number of class references
            // when every field, including the last, ends with 8. For example, "a" 8 "foo" 8 "b" 8
            // "c" 8 gives seps 2 and argCount 1: "b" becomes the parameter type and "c" the return
            // type.
            int seps = -1;
            int cur = sep2;
            do {
                ++seps;
                ++cur;
            } while ((cur = enc.indexOf(8, cur)) > -1);
            int argCount = seps - 1;
            Class[] paramTypes = new Class[argCount];
            Class returnType = null;
            cur = sep2 + 1;
            // Every reference is resolved into returnType, so the last one remains there while the
            // earlier ones also fill paramTypes in order.
            for (int pi = 0; pi < seps; ++pi) {
                int next = enc.indexOf(8, cur);
                returnType = resolveClass(Long.parseLong(enc.substring(cur, next), 36));
                if (pi < argCount) {
                    paramTypes[pi] = returnType;
                }
                cur = next + 1;
            }
            Class clazz = owner;
            // Walks from the owner up through its superclasses. When getSuperclass returns null,
            // as it does for interfaces and for the root class, the class from reference
            // 16041226766660L is searched next. The walk stops on the name test below or when that
            // class was the one just searched.
            while (true) {
                Method resolved = findDeclaredMethod(clazz, mName, returnType, argCount, paramTypes);
                if (resolved != null) {
                    resolvedRefs[i] = resolved;
                    return resolved;
                }
                if (clazz.getName().equals("")) break;
                Class searched = clazz;
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = resolveClass(16041226766660L);
                    if (clazz == searched) break;
                }
            }
            // Second pass over the interfaces of the owner and of each superclass. Here only the
            // name test at the end of the loop stops the walk.
            clazz = owner;
            while (true) {
                Class[] ifaces = clazz.getInterfaces();
                if (ifaces != null) {
                    for (int k = 0; k < ifaces.length; ++k) {
                        Method ifMethod = findMethodInHierarchy(ifaces[k], mName, returnType, argCount, paramTypes);
                        if (ifMethod != null) {
                            resolvedRefs[i] = ifMethod;
                            return ifMethod;
                        }
                    }
                }
                if (clazz.getName().equals("")) break;
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = resolveClass(16041226766660L);
                }
            }
            // No match in either pass: the message lists the owner, the return type, the name and
            // the parameter types. Nothing is cached, so a later call repeats the full search.
            StringBuffer err = new StringBuffer();
            err.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(mName).append('(');
            int p = 0;
            while (p < argCount) {
                err.append(paramTypes[p].getName());
                if (++p < argCount) {
                    err.append("");
                }
            }
            err.append(')');
            throw new RuntimeException(err.toString());
        }
        // The slot already holds the resolved Method.
        return (Method) cached;
    }


    // Call-site bootstrap: links the decoded owner/name/descriptor through a delegate object.
    private static Object bootstrap(MethodHandles.Lookup caller, String pad, MethodType mt, String info) {
        try {
            // The decoded info is split into four parts: a JVM opcode, the owner class name, the
            // member name and a method descriptor.
            String key = decodeHexString(info, 1204443518);
            String[] parts = key.split(decodeHexString("", 593762678));
            int op = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String targetName = parts[2];
            String descriptor = parts[3];
            Object proxy = null;
            try {
                ClassLoader loader = ExpiringValue.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType target = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle resolved = switch (op) {
                    // 182 and 185 are invokevirtual and invokeinterface, and both link through
                    // findVirtual; 184 is invokestatic. Any other opcode fails.
                    case 185, 182 -> caller.findVirtual(owner, targetName, target);
                    case 184 -> caller.findStatic(owner, targetName, target);
                    default -> throw new BootstrapMethodError();
                };
                // Adapted to the call site's own type, so the ConstantCallSite built below has
                // exactly the type the call site expects.
                MethodHandle adapted = resolved.asType(mt);
                // A delegate class is loaded by decoded name and built from the adapted handle. A
                // decoded method on it is then called with the same handle, and a decoded
                // no-argument method supplies the MethodHandle used as the call site target.
                Class<?> delegateClass = Class.forName(decodeHexString("", 2007330134));
                Class<?> handleType = Class.forName(decodeHexString("", 836626797));
                proxy = delegateClass.getConstructor(handleType).newInstance(adapted);
                Method setMethod = delegateClass.getMethod(decodeHexString("", -1933165178), handleType);
                setMethod.invoke(proxy, adapted);
            } catch (Throwable e) {
                // Any failure, including an unknown opcode, becomes a BootstrapMethodError with no
                // cause attached; the outer catch does the same for the final steps.
                throw new BootstrapMethodError();
            }
            Method initMethod = proxy.getClass().getMethod(decodeHexString("", -246841596));
            CallSite site = new ConstantCallSite((MethodHandle)initMethod.invoke(proxy));
            return site;
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name; the seed is folded with it and carries over between bytes.
    private static String decodeHexString(String hex, int seed) {
        // The input must be an even-length string of hex digits, two per byte.
        byte[] buf = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the direct caller, so the key depends on the name of the calling
        // method, here bootstrap. Renaming that method or calling this one through a helper
        // changes every decoded result.
        String caller = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = caller.hashCode();

        for (int i = 0; i < buf.length; ++i) {
            byte ki;
            // A fixed 27-entry table gives the base key byte for each position; i is never
            // negative, so the default case is not reached.
            switch (i % 27) {
                case 0 -> ki = -100;
                case 1 -> ki = -53;
                case 2 -> ki = 92;
                case 3 -> ki = -93;
                case 4 -> ki = 47;
                case 5 -> ki = -125;
                case 6 -> ki = 2;
                case 7 -> ki = 30;
                case 8 -> ki = 124;
                case 9 -> ki = -14;
                case 10 -> ki = 104;
                case 11 -> ki = -117;
                case 12 -> ki = -127;
                case 13 -> ki = 73;
                case 14 -> ki = 38;
                case 15 -> ki = -90;
                case 16 -> ki = -69;
                case 17 -> ki = -74;
                case 18 -> ki = -27;
                case 19 -> ki = 73;
                case 20 -> ki = -61;
                case 21 -> ki = 121;
                case 22 -> ki = -16;
                case 23 -> ki = 7;
                case 24 -> ki = -56;
                case 25 -> ki = -122;
                case 26 -> ki = 69;
                default -> throw new BootstrapMethodError();
            }

            int si = 27;

            // The loop bound seed % 3 is checked again after each pass while seed keeps changing,
            // and a negative seed gives a bound of 0 or less, so no passes. With bound 1 at the
            // start, pass 0 XORs seed with the caller hash, leaves si at 27 (a rotation by 0),
            // XORs ki with 26 and raises si to 28. Since seed is not reset between bytes, each
            // byte depends on all earlier passes.
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= callerHash;
                si = si >>> j | si << -j;
                ki ^= si - 1;
                ++si;
            }

            // The byte cast keeps the low 8 bits of ki, si and seed combined before they are XORed
            // into the byte.
            buf[i] ^= (byte) (ki ^ (si ^ seed));
        }

        // Converts the bytes with the platform default charset.
        return new String(buf);
    }

    /**
     * Lets a checked Throwable be thrown where it is not declared: T is inferred as
     * RuntimeException at the call site, and the cast is unchecked at run time, so the original
     * object is thrown unchanged and the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
