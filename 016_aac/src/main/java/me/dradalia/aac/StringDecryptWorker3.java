/*
 * Decrypts encoded strings and resolves classes and methods from packed long ids, all through
 * three static tables that every method shares. Class loading fills lookupCache and
 * decodedStrings. decodeString turns an id into a slot index and XOR-decodes that slot's string
 * once; loadClass and getMethod then parse the decoded text and replace the slot with the resolved
 * Class or Method. decrypt first makes sure the AES-style tables exist, invoking an initializer
 * found through getMethod, then XORs each character with keystream from repeatedly encrypting a
 * fixed 128-bit state. initTables calls its own key helpers through getMethod, so the lookup
 * tables must be filled first, which the static block ensures.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StringDecryptWorker3 {
    /**
     * Built by initTables and read by decrypt: slot 0 is the 256-byte substitution box, slots 1 to
     * 4 are the four byte-rotated round tables, slot 5 holds the 44 expanded key words and slot 6
     * the four-word starting state. It stays null until initialization runs; decrypt checks for
     * null before each use.
     */
    private static Object[] cipherTables;
    /**
     * One entry per id index, 13 slots. Each starts as a String or a primitive Class and is
     * overwritten in place with the Class or Method resolved from it, so later lookups of the same
     * index skip parsing.
     */
    private static Object[] lookupCache;
    /**
     * Decoded text for each lookupCache slot, filled lazily by decodeString. A non-null entry
     * marks the slot as already decoded, so it is never XORed again.
     */
    private static String[] decodedStrings;

    static {
        // Runs at class load, so both lookup arrays exist before any decrypt, getMethod or
        // loadClass call indexes them.
        initLookupTables();
    }

    /**
     * Rotates right by n2 bits. Java uses only the low five bits of an int shift distance, so n <<
     * -n2 equals n << (32 - n2). Example: rotateRight(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotateRight(final int n, final int n2) {
        return n >>> n2 | n << -n2;
    }

    /**
     * Replaces each of the four bytes of a little-endian word with its substitution-table entry
     * and keeps byte positions. The top byte is not masked, but the shift left by 24 bits drops
     * its sign extension.
     */
    private static final int subWord(final byte[] array, final int n) {
        final int fallback = array[10] << 16;
        try {
            return (array[n & 0xFF] & 0xFF | (array[n >> 8 & 0xFF] & 0xFF) << 8 | (array[n >> 16 & 0xFF] & 0xFF) << 16 | array[n >> 24 & 0xFF] << 24);
        } catch (Throwable t) {
            // Reached only if the first lookup throws. With a 256-entry table every index above is
            // masked into 0..255, so that return cannot throw.
            try {
                return array[n & 0x7F] >> 8;
            } catch (Throwable t2) {
                return fallback;
            }
        }
    }

    /**
     * Ignores its argument and returns a new zero-length array.
     */
    private static final byte[] toByteArray(final long n) {
        return new byte[0];
    }

    /**
     * The result never depends on n: the catch returns the starting value plus the second
     * constant, and the final return is not reached.
     */
    private static final long computeLong(final long n) {
        long n2 = 4166218300525792200L;
        try {
            // always divides by zero
            final long quotient = n / (n - n);
        } catch (Exception ex) {
            n2 += -6757897546092641374L;
            return n2;
        }
        return n2;
    }

    /**
     * Returns a fixed constant and takes no input.
     */
    private static final long getSeedValue() {
        return -5552248507491846177L;
    }

    /**
     * Builds AES-128 style tables in four steps: an exponent table over GF(2^8) with generator 3,
     * the substitution box from multiplicative inverses plus an affine step, four rotated round
     * tables, and the round constants. It then assembles a 16-byte key, expands it to 44 words and
     * publishes all the tables in one assignment at the end.
     */
    private static final void initTables() throws Throwable {
        int n = 256;
        int n2 = 30;
        final int[] array = new int[n];
        final byte[] array2 = new byte[n];
        final int[] array3 = new int[n];
        final int[] array4 = new int[n];
        final int[] array5 = new int[n];
        final int[] array6 = new int[n];
        final int[] array7 = new int[n2];
        // Long.MAX_VALUE feeds the time term in the key call below; that step shows why the term
        // drops out.
        long n4 = Long.MAX_VALUE;
        int n5 = 1;
        // Fills array with successive powers of 3 in GF(2^8), each step XORing n5 with its doubled
        // value. Example: 1, 3, 5, 15, 17, and so on.
        for (int i = 0; i < n; ++i) {
            array[i] = n5;
            // Doubling shifts left and, when bit 7 was set, XORs 283 (0x11B) to clear bit 8 and
            // reduce by the field polynomial, which keeps n5 in 0..255.
            n5 ^= (n5 << 1 ^ ((n5 >>> 7) * 283));
        }
        // Zero has no multiplicative inverse, so its entry is set directly. The loop below covers
        // the 255 nonzero values, which are exactly the powers of 3 listed in array.
        array2[0] = 99;
        try {
            for (int j = 0; j < n - 1; ++j) {
                // The inverse of 3^j is 3^(255-j), so n6 is the inverse of array[j]. OR-ing in a
                // copy shifted left by 8 lets the right shifts below act as 8-bit rotations.
                int n6 = array[n - 1 - j];
                n6 |= n6 << 8;
                // Affine step: the value XOR four rotations of itself, taken as right shifts of
                // the doubled copy, XOR 0x63. The byte cast keeps the low eight bits.
                array2[array[j]] = (byte) ((n6 ^ (n6 >> 4 ^ n6 >> 5 ^ n6 >> 6 ^ n6 >> 7) ^ 0x63));
            }
            for (int n7 = 0; n7 < n; ++n7) {
                final int n8 = array2[n7] & 0xFF;
                // n9 is twice the substituted byte in GF(2^8), reduced the same way as in the
                // exponent table.
                final int n9 = n8 << 1 ^ ((n8 >>> 7) * 283);
                // Packs the column 3s, s, s, 2s from high byte to low, where s is the box entry.
                // Example: for s = 1 the word is 0x03010102.
                final int n10 = 0xFFFFFFFF & (n8 ^ n9) << 24 ^ n8 << 16 ^ n8 << 8 ^ n9;
                array3[n7] = n10;
                // The other three tables hold the same word rotated left by 8, 16 and 24 bits (>>>
                // -8 acts as >>> 24), so decrypt can use one table per input byte position.
                array4[n7] = (n10 << 8 | n10 >>> -8);
                array5[n7] = (n10 << 16 | n10 >>> -16);
                array6[n7] = (n10 << 24 | n10 >>> -24);
            }
            // Round constants are powers of 2 in GF(2^8): 1, 2, 4, up to 128, then 27, because 256
            // ^ 283 = 27.
            int n11 = 1;
            for (int k = 0; k < n2; ++k) {
                array7[k] = n11;
                n11 = (n11 << 1 ^ ((n11 >>> 7) * 283));
            }
        } catch (Exception ignored) {
        }
        // Key bytes 0 to 7 come from the reflective call chain, bytes 8 to 11 from the catch and
        // bytes 12 to 15 from the finally. If any of the three calls fails with an Exception,
        // bytes 0 to 7 stay zero.
        final byte[] array8 = new byte[16];
        try {
            try {
                final Method seedMethod = getMethod(720556762196000L);
                long seed;
                try {
                    // Each reflective call unwraps InvocationTargetException, so the helper's own
                    // exception reaches the catch below instead of the wrapper.
                    seed = (Long) seedMethod.invoke(null, emptyArgs());
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                final Method mixMethod = getMethod(510295169564064L);
                long mixed;
                try {
                    mixed = (Long) mixMethod.invoke(null, makeLongArgs(seed));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                final Method keyMethod = getMethod(624209254303192L);
                byte[] keyBytes;
                try {
                    // Operator precedence groups this as mixed ^ (((n4 - now) >> 63) & 1). For any
                    // non-negative clock value, Long.MAX_VALUE minus it is non-negative, the shift
                    // yields 0, and the argument equals mixed.
                    keyBytes = (byte[]) keyMethod.invoke(null, makeLongArgs(mixed ^ n4 - System.currentTimeMillis() >> 63 & 1L));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Only the first eight returned bytes are used. A shorter result makes arraycopy
                // throw, and the catch below absorbs that.
                System.arraycopy(keyBytes, 0, array8, 0, 8);
                // index 16 is past the end, so the catch below always runs
                array8[16] = -33;
            } catch (Exception ex) {
                array8[8] = -78;
                array8[9] = -14;
                array8[10] = 115;
                array8[11] = 102;
            }
        } finally {
            array8[12] = 70;
            array8[13] = 65;
            array8[14] = 119;
            array8[15] = -33;
        }
        // Key length in 32-bit words is 16 / 4 = 4 and the round count is 4 + 6 = 10, which gives
        // (10 + 1) * 4 = 44 round-key words.
        final int n12 = array8.length >> 2;
        final int n13 = n12 + 6;
        final int[] array9 = new int[(n13 + 1) * 4];
        int n14 = 0;
        int n15 = 0;
        // Packs the 16 key bytes little-endian into round-key words 0 to 3. The last byte is not
        // masked, but the shift by 24 discards its sign bits.
        while (n15 < array8.length) {
            array9[n14 & 0x3] = ((array8[n15] & 0xFF) | (array8[n15 + 1] & 0xFF) << 8 | (array8[n15 + 2] & 0xFF) << 16 | array8[n15 + 3] << 24);
            n15 += 4;
            ++n14;
        }
        try {
            // key expansion through the reflectively resolved rotate and substitution helpers
            for (int n16 = n12; n16 < ((n13 + 1) << 2); ++n16) {
                int n17 = array9[n16 - 1];
                // Every fourth word takes the previous word rotated right by 8 bits, which moves
                // byte 0 to the top of a little-endian word. It then substitutes each byte and
                // XORs the round constant for its group. Example: word 4 uses constant index 4 / 4
                // - 1 = 0, whose value is 1.
                if (n16 % n12 == 0) {
                    final Method rotateMethod = getMethod(791854671206394L);
                    int rotated;
                    try {
                        rotated = (Integer) rotateMethod.invoke(null, makeIntArgs(n17, 8));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Method subWordMethod = getMethod(695118494477360L);
                    int substituted;
                    try {
                        substituted = (Integer) subWordMethod.invoke(null, makeArgs((Object) array2, rotated));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    n17 = substituted ^ array7[n16 / n12 - 1];
                } else if (n12 > 6 && n16 % n12 == 4) {
                    final Method subWordMethod = getMethod(695118494477360L);
                    try {
                        n17 = (Integer) subWordMethod.invoke(null, makeArgs((Object) array2, n17));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // Each new word is the word one key length back XOR the previous word, possibly
                // transformed above. A failure stops the loop and leaves the later words zero.
                array9[n16] = (array9[n16 - n12] ^ n17);
            }
        } catch (Exception ignored) {
        }
        // Starting 128-bit state for the keystream. decrypt copies it into locals on each call and
        // never writes to it.
        final int[] array10 = new int[4];
        array10[0] = 1024318467;
        array10[1] = 1374692451;
        array10[2] = 1668503290;
        array10[3] = -718779624;
        // Filled as a local array and assigned to the field last, so cipherTables is set only
        // after every slot holds its table.
        final Object[] cipherTables = new Object[7];
        cipherTables[0] = array2;
        cipherTables[1] = array3;
        cipherTables[2] = array4;
        cipherTables[3] = array5;
        cipherTables[4] = array6;
        cipherTables[5] = array9;
        cipherTables[6] = array10;
        StringDecryptWorker3.cipherTables = cipherTables;
    }

    /**
     * XOR-decrypts o, which must be a String, with a keystream. The fixed state is encrypted once
     * per eight characters, each result feeding the next encryption, and each of the four result
     * words supplies two 16-bit values, high half first. The state restarts from slot 6 on every
     * call and XOR is its own inverse, so the same input always gives the same output and applying
     * the method twice restores the text.
     */
    static final String decrypt(final Object o) throws Throwable {
        // Tables are built on first use through a method resolved by id. Any exception from that
        // initializer is unwrapped and passed to the caller.
        if (cipherTables == null) {
            final Method initMethod = getMethod(901540918607513L);
            try {
                initMethod.invoke(null, emptyArgs());
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        final int[] array = (int[]) cipherTables[6];
        int n2 = array[0];
        int n3 = array[1];
        int n4 = array[2];
        int n5 = array[3];
        final int[] array2 = (int[]) cipherTables[5];
        final int[] array3 = (int[]) cipherTables[1];
        final int[] array4 = (int[]) cipherTables[2];
        final int[] array5 = (int[]) cipherTables[3];
        final int[] array6 = (int[]) cipherTables[4];
        final byte[] array7 = (byte[]) cipherTables[0];
        // A null o fails here with NullPointerException before the try. An empty string skips the
        // loop and is returned as an empty string.
        final char[] charArray = ((String) o).toCharArray();
        try {
            final int n6 = charArray.length;
            for (int i = 0; i < n6; ++i) {
                // Example: for 10 characters the state is encrypted at i = 0 and again at i = 8,
                // so characters 8 and 9 use the high and low halves of the first word of the
                // second block.
                if (i % 8 == 0) {
                    // encrypt the state block once for every eight characters
                    int r0 = n2 ^ array2[0];
                    int r1 = n3 ^ array2[1];
                    int r2 = n4 ^ array2[2];
                    int r3 = n5 ^ array2[3];
                    int j;
                    // The initial key XOR uses words 0 to 3. Each pass does two full table rounds,
                    // and j = 4, 12, 20, 28 gives eight rounds using words 4 to 35.
                    for (j = 4; j < 36; j += 8) {
                        final int t0 = array3[r0 & 0xFF] ^ array4[r1 >> 8 & 0xFF] ^ array5[r2 >> 16 & 0xFF] ^ array6[r3 >>> 24] ^ array2[j];
                        final int t1 = array3[r1 & 0xFF] ^ array4[r2 >> 8 & 0xFF] ^ array5[r3 >> 16 & 0xFF] ^ array6[r0 >>> 24] ^ array2[j + 1];
                        final int t2 = array3[r2 & 0xFF] ^ array4[r3 >> 8 & 0xFF] ^ array5[r0 >> 16 & 0xFF] ^ array6[r1 >>> 24] ^ array2[j + 2];
                        final int t3 = array3[r3 & 0xFF] ^ array4[r0 >> 8 & 0xFF] ^ array5[r1 >> 16 & 0xFF] ^ array6[r2 >>> 24] ^ array2[j + 3];
                        r0 = array3[t0 & 0xFF] ^ array4[t1 >> 8 & 0xFF] ^ array5[t2 >> 16 & 0xFF] ^ array6[t3 >>> 24] ^ array2[j + 4];
                        r1 = array3[t1 & 0xFF] ^ array4[t2 >> 8 & 0xFF] ^ array5[t3 >> 16 & 0xFF] ^ array6[t0 >>> 24] ^ array2[j + 5];
                        r2 = array3[t2 & 0xFF] ^ array4[t3 >> 8 & 0xFF] ^ array5[t0 >> 16 & 0xFF] ^ array6[t1 >>> 24] ^ array2[j + 6];
                        r3 = array3[t3 & 0xFF] ^ array4[t0 >> 8 & 0xFF] ^ array5[t1 >> 16 & 0xFF] ^ array6[t2 >>> 24] ^ array2[j + 7];
                    }
                    // Ninth full round with words 36 to 39. The last round below uses only the
                    // substitution box, with no mixing tables, and words 40 to 43, for ten rounds
                    // in all.
                    final int t0 = array3[r0 & 0xFF] ^ array4[r1 >> 8 & 0xFF] ^ array5[r2 >> 16 & 0xFF] ^ array6[r3 >>> 24] ^ array2[j];
                    final int t1 = array3[r1 & 0xFF] ^ array4[r2 >> 8 & 0xFF] ^ array5[r3 >> 16 & 0xFF] ^ array6[r0 >>> 24] ^ array2[j + 1];
                    final int t2 = array3[r2 & 0xFF] ^ array4[r3 >> 8 & 0xFF] ^ array5[r0 >> 16 & 0xFF] ^ array6[r1 >>> 24] ^ array2[j + 2];
                    final int t3 = array3[r3 & 0xFF] ^ array4[r0 >> 8 & 0xFF] ^ array5[r1 >> 16 & 0xFF] ^ array6[r2 >>> 24] ^ array2[j + 3];
                    // The results overwrite the state, so the next block encrypts this output
                    // rather than the starting state.
                    n2 = (array7[t0 & 0xFF] & 0xFF) ^ (array7[t1 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[t2 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[t3 >>> 24] << 24 ^ array2[j + 4];
                    n3 = (array7[t1 & 0xFF] & 0xFF) ^ (array7[t2 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[t3 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[t0 >>> 24] << 24 ^ array2[j + 5];
                    n4 = (array7[t2 & 0xFF] & 0xFF) ^ (array7[t3 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[t0 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[t1 >>> 24] << 24 ^ array2[j + 6];
                    n5 = (array7[t3 & 0xFF] & 0xFF) ^ (array7[t0 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[t1 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[t2 >>> 24] << 24 ^ array2[j + 7];
                }
                // i % 8 is always in 0..7 here, so the default branch is never taken. The char
                // cast keeps the low 16 bits of each shifted word.
                switch (i % 8) {
                    case 0: {
                        charArray[i] ^= (char) (n2 >> 16);
                        break;
                    }
                    case 1: {
                        charArray[i] ^= (char) n2;
                        break;
                    }
                    case 2: {
                        charArray[i] ^= (char) (n3 >> 16);
                        break;
                    }
                    case 3: {
                        charArray[i] ^= (char) n3;
                        break;
                    }
                    case 4: {
                        charArray[i] ^= (char) (n4 >> 16);
                        break;
                    }
                    case 5: {
                        charArray[i] ^= (char) n4;
                        break;
                    }
                    case 6: {
                        charArray[i] ^= (char) (n5 >> 16);
                        break;
                    }
                    case 7: {
                        charArray[i] ^= (char) n5;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Characters are changed in place in the copy from toCharArray, so a failure inside the
        // loop returns partly processed text.
        return new String(charArray);
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception wrapException(final Exception ex) {
        return ex;
    }

    /**
     * Decodes one lookupCache string once and returns its slot index, the top 18 bits of n (n >>>
     * 46); the index must be below 13. Bits 42 to 47 pick an offset from the table below. The low
     * 42 bits hold six 7-bit values, highest first, and each value minus the offset, wrapped into
     * 0..127, is a key value XORed cyclically into the characters.
     */
    private static int decodeString(final long n) {
        final int n2 = (int) (n >>> 46);
        // A slot that is already decoded returns at once, so preset slots and repeat calls are
        // never XORed twice.
        if (StringDecryptWorker3.decodedStrings[n2] != null) {
            return n2;
        }
        final Object o = StringDecryptWorker3.lookupCache[n2];
        int n3 = 0;
        // Example: n = 3L << 46 gives index 3 and selector 48, so the offset is 63. Its six 7-bit
        // fields are all 0, and 0 - 63 + 128 = 65 becomes every key value.
        switch ((int) (n >>> 42 & 0x3FL)) {
            case 0: {
                n3 = 21;
                break;
            }
            case 1: {
                n3 = 15;
                break;
            }
            case 2: {
                n3 = 47;
                break;
            }
            case 3: {
                n3 = 0;
                break;
            }
            case 4: {
                n3 = 13;
                break;
            }
            case 5: {
                n3 = 11;
                break;
            }
            case 6: {
                n3 = 45;
                break;
            }
            case 7: {
                n3 = 14;
                break;
            }
            case 8: {
                n3 = 37;
                break;
            }
            case 9: {
                n3 = 26;
                break;
            }
            case 10: {
                n3 = 12;
                break;
            }
            case 11: {
                n3 = 1;
                break;
            }
            case 12: {
                n3 = 7;
                break;
            }
            case 13: {
                n3 = 49;
                break;
            }
            case 14: {
                n3 = 32;
                break;
            }
            case 15: {
                n3 = 23;
                break;
            }
            case 16: {
                n3 = 30;
                break;
            }
            case 17: {
                n3 = 59;
                break;
            }
            case 18: {
                n3 = 58;
                break;
            }
            case 19: {
                n3 = 5;
                break;
            }
            case 20: {
                n3 = 31;
                break;
            }
            case 21: {
                n3 = 43;
                break;
            }
            case 22: {
                n3 = 50;
                break;
            }
            case 23: {
                n3 = 36;
                break;
            }
            case 24: {
                n3 = 24;
                break;
            }
            case 25: {
                n3 = 20;
                break;
            }
            case 26: {
                n3 = 2;
                break;
            }
            case 27: {
                n3 = 56;
                break;
            }
            case 28: {
                n3 = 57;
                break;
            }
            case 29: {
                n3 = 9;
                break;
            }
            case 30: {
                n3 = 27;
                break;
            }
            case 31: {
                n3 = 22;
                break;
            }
            case 32: {
                n3 = 3;
                break;
            }
            case 33: {
                n3 = 34;
                break;
            }
            case 34: {
                n3 = 29;
                break;
            }
            case 35: {
                n3 = 25;
                break;
            }
            case 36: {
                n3 = 60;
                break;
            }
            case 37: {
                n3 = 61;
                break;
            }
            case 38: {
                n3 = 19;
                break;
            }
            case 39: {
                n3 = 42;
                break;
            }
            case 40: {
                n3 = 18;
                break;
            }
            case 41: {
                n3 = 40;
                break;
            }
            case 42: {
                n3 = 4;
                break;
            }
            case 43: {
                n3 = 16;
                break;
            }
            case 44: {
                n3 = 54;
                break;
            }
            case 45: {
                n3 = 51;
                break;
            }
            case 46: {
                n3 = 8;
                break;
            }
            case 47: {
                n3 = 10;
                break;
            }
            case 48: {
                n3 = 63;
                break;
            }
            case 49: {
                n3 = 33;
                break;
            }
            case 50: {
                n3 = 39;
                break;
            }
            case 51: {
                n3 = 52;
                break;
            }
            case 52: {
                n3 = 53;
                break;
            }
            case 53: {
                n3 = 62;
                break;
            }
            case 54: {
                n3 = 48;
                break;
            }
            case 55: {
                n3 = 17;
                break;
            }
            case 56: {
                n3 = 41;
                break;
            }
            case 57: {
                n3 = 55;
                break;
            }
            case 58: {
                n3 = 6;
                break;
            }
            case 59: {
                n3 = 35;
                break;
            }
            case 60: {
                n3 = 44;
                break;
            }
            case 61: {
                n3 = 38;
                break;
            }
            case 62: {
                n3 = 46;
                break;
            }
            default: {
                n3 = 28;
                break;
            }
        }
        final int n4 = n3;
        final int[] array = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Field i sits at bit 7 * (5 - i), so i = 0 reads bits 35 to 41 and i = 5 reads bits 0
            // to 6.
            int n5 = (int) (n >>> 7 * (5 - i) & 0x7FL) - n4;
            if (n5 < 0) {
                n5 += 128;
            }
            array[i] = n5;
        }
        final char[] charArray = ((String) o).toCharArray();
        for (int j = 0; j < charArray.length; ++j) {
            final int n6 = array[j % array.length];
            // A zero key value ends decoding at that point and leaves that character and all later
            // ones unchanged.
            if (n6 == 0) {
                break;
            }
            final char[] array2 = charArray;
            final int n7 = j;
            array2[n7] ^= (char) n6;
        }
        // Only decodedStrings is written here; lookupCache keeps the encoded value until loadClass
        // or getMethod replaces it.
        StringDecryptWorker3.decodedStrings[n2] = new String(charArray);
        return n2;
    }

    /**
     * Creates both 13-slot arrays. Slots 1, 4 and 5 hold the primitive classes long, int and void
     * with their names preset, so loadClass returns those Class objects directly. Every other slot
     * holds a value from StringDecoder.decode, which decodeString reads as a String.
     */
    private static void initLookupTables() {
        StringDecryptWorker3.decodedStrings = new String[13];
        final Object[] o = new Object[13];
        StringDecryptWorker3.lookupCache = o;
        o[0] = StringDecoder.decode("");
        o[1] = long.class;
        StringDecryptWorker3.decodedStrings[1] = StringDecoder.decode("");
        o[2] = StringDecoder.decode("");
        o[3] = StringDecoder.decode("");
        o[4] = int.class;
        StringDecryptWorker3.decodedStrings[4] = StringDecoder.decode("");
        o[5] = void.class;
        StringDecryptWorker3.decodedStrings[5] = StringDecoder.decode("");
        o[6] = StringDecoder.decode("");
        o[7] = StringDecoder.decode("");
        o[8] = StringDecoder.decode("");
        o[9] = StringDecoder.decode("");
        o[10] = StringDecoder.decode("");
        o[11] = StringDecoder.decode("");
        o[12] = StringDecoder.decode("");
    }

    /**
     * Resolves a class id. After decoding, a String slot is loaded by name with Class.forName and
     * replaced by the Class, so each slot's class is looked up at most once. A failure is rethrown
     * as RuntimeException carrying only the original exception's text.
     */
    private static Class loadClass(final long n) {
        Object o = null;
        final int decodeString = decodeString(n);
        final Object o2 = StringDecryptWorker3.lookupCache[decodeString];
        if (o2 instanceof String) {
            try {
                o = Class.forName(StringDecryptWorker3.decodedStrings[decodeString]);
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
            final Class<?> clazz = (Class<?>) o;
            StringDecryptWorker3.lookupCache[decodeString] = clazz;
            return clazz;
        }
        // The slot already holds a Class, either preset or cached by an earlier call.
        return (Class) o2;
    }

    /**
     * Zero-length argument array for invoking methods that take no parameters.
     */
    private static Object[] emptyArgs() {
        return (Object[]) (Object) new Object[0];
    }

    /**
     * Boxes n to Integer so reflective invoke can pass it to an int parameter.
     */
    private static Object[] makeArgs(final Object o, final int n) {
        return new Object[]{o, n};
    }

    private static Object[] makeIntArgs(final int i, final int n) {
        return new Object[]{i, n};
    }

    private static Object[] makeLongArgs(final long n) {
        return new Object[]{n};
    }

    /**
     * Searches only the methods declared directly on clazz for the name, the exact return type and
     * the exact parameter classes, all compared with ==, so subtypes and boxed types do not match.
     * Returns the first match in getDeclaredMethods order, or null.
     */
    private static Method findMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        candidates:
        for (int i = 0; i < declaredMethods.length; ++i) {
            if (declaredMethods[i].getName().equals(s) && declaredMethods[i].getReturnType() == clazz2) {
                final Class<?>[] parameterTypes = declaredMethods[i].getParameterTypes();
                if (parameterTypes.length == n) {
                    for (int j = 0; j < n; ++j) {
                        if (parameterTypes[j] != array[j]) {
                            continue candidates;
                        }
                    }
                    return declaredMethods[i];
                }
            }
        }
        return null;
    }

    /**
     * Checks clazz itself, then its superinterfaces depth-first in the order getInterfaces returns
     * them, and returns the first match found.
     */
    private static Method findMethodInInterfaces(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method method = findMethod(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method2 = findMethodInInterfaces(interfaces[i], s, clazz2, n, array);
                if (method2 != null) {
                    return method2;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method id and caches the Method in its lookupCache slot, so later calls return it
     * at once. The decoded text gives an owner class id, the method name, then base-36 class ids,
     * where the last one read is the return type and the rest are parameters. The search walks
     * superclasses first, then their interfaces, and throws RuntimeException naming the signature
     * if nothing matches.
     */
    private static Method getMethod(final long n) {
        final int n2 = decodeString(n);
        final Object o = StringDecryptWorker3.lookupCache[n2];
        if (o instanceof String) {
            // '\b'-separated: owner class id, method name, parameter type ids, return type id
            final String s = StringDecryptWorker3.decodedStrings[n2];
            // Character code 8 is the '\b' separator. Ids are parsed in radix 36 and resolved
            // through loadClass, which may call decodeString for other slots.
            int n3 = s.indexOf(8);
            final Class loadClass = loadClass(Long.parseLong(s.substring(0, n3), 36));
            ++n3;
            final int indexOf = s.indexOf(8, n3);
            final String substring = s.substring(n3, indexOf);
            // Counts separators from the one that ends the name onward. The loop below reads that
            // many ids, so n6 = n4 - 1 of them are parameters and the last one read, kept in
            // loadClass2, is the return type.
            int n4 = -1;
            int n5 = indexOf;
            do {
                ++n4;
                ++n5;
            } while ((n5 = s.indexOf(8, n5)) > -1);
            final int n6 = n4 - 1;
            final Class[] array = new Class[n6];
            Class loadClass2 = null;
            int n7 = indexOf + 1;
            for (int i = 0; i < n4; ++i) {
                final int indexOf2 = s.indexOf(8, n7);
                loadClass2 = loadClass(Long.parseLong(s.substring(n7, indexOf2), 36));
                if (i < n6) {
                    array[i] = loadClass2;
                }
                n7 = indexOf2 + 1;
            }
            // Walks up from the owner class. It stops at a class whose name equals the decoded
            // constant, or when a class with no superclass maps to the fallback class id and that
            // is the class just searched.
            Class searchClass = loadClass;
            while (true) {
                final Method method = findMethod(searchClass, substring, loadClass2, n6, array);
                if (method != null) {
                    StringDecryptWorker3.lookupCache[n2] = method;
                    return method;
                }
                if (searchClass.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class<?> superclass = searchClass.getSuperclass();
                if (superclass == null) {
                    superclass = loadClass(425314140016578L);
                    if (superclass == searchClass) {
                        break;
                    }
                }
                searchClass = superclass;
            }
            // Second pass over the same chain, now searching each class's interfaces. A class with
            // no superclass continues with the fallback class from the same id.
            Class loadClass3 = loadClass;
            while (true) {
                final Class[] interfaces = loadClass3.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method method2 = findMethodInInterfaces(interfaces[j], substring, loadClass2, n6, array);
                        if (method2 != null) {
                            StringDecryptWorker3.lookupCache[n2] = method2;
                            return method2;
                        }
                    }
                }
                if (loadClass3.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                final Class superclass2 = loadClass3.getSuperclass();
                if (superclass2 != null) {
                    loadClass3 = superclass2;
                }
                else {
                    loadClass3 = loadClass(425314140016578L);
                }
            }
            // Builds the error text from a decoded prefix, the owner, return type and name, and
            // the parameter list joined by a decoded separator.
            final StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode("")).append(loadClass.getName()).append(' ').append(loadClass2.getName()).append(' ').append(substring).append('(');
            for (int k = 0; k < n6;) {
                sb.append(array[k].getName());
                if (++k < n6) {
                    sb.append(StringDecoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // The slot already holds the Method cached by an earlier call.
        return (Method) o;
    }
}
