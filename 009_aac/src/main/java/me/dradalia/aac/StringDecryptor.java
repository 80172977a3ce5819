/*
 * Decodes strings by XORing each character with a key stream from an AES-128 block cipher in
 * output-feedback style. On the first call to decrypt, initTables builds the S-box, four round
 * lookup tables, the round constants and the expanded key, and stores them in the static tables
 * array in a fixed slot order. Each later call reads those slots back. It starts from the same
 * initial state every time and encrypts that state once per eight characters. Because XOR is its
 * own inverse, the same routine turns plain text into encoded text and back.
 */
package me.dradalia.aac;

public class StringDecryptor {
    
    /**
     * Java uses only the low five bits of an int shift count, so n << -b behaves like n << (32 -
     * b). For example, rotateRight(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotateRight(final int n, final int b) {
        return n >>> b | n << -b;
    }
    
    /**
     * Runs each of the four bytes of n through table t. The top byte needs no 0xFF mask, because
     * shifting it left by 24 drops the sign-extended bits.
     */
    private static final int substituteWord(final byte[] t, final int n) {
        return (t[n >> 24 & 0xFF] << 24 | (t[n >> 16 & 0xFF] & 0xFF) << 16 | (t[n >> 8 & 0xFF] & 0xFF) << 8 | (t[n & 0xFF] & 0xFF));
    }
    
    private static final byte[] emptyBytes(final long n) {
        return new byte[0];
    }
    
    private static final long mixLong(final long n) {
        return -7222739000593139908L;
    }
    
    private static final long getKeyConstant() {
        return -1692024837862044944L;
    }
    
    private static final void initTables() {
        final int[] powers = new int[256];
        final byte[] sbox = new byte[256];
        final int[] table0 = new int[256];
        final int[] table1 = new int[256];
        final int[] table2 = new int[256];
        final int[] table3 = new int[256];
        final int[] roundConstants = new int[30];
        // Each step computes n times 3 in GF(2^8): n XOR (n doubled, reduced by 283 when bit 7
        // overflows). This gives powers[i] = 3^i, so the table starts 1, 3, 5, 15.
        for (int i = 0, n = 1; i < 256; ++i) {
            powers[i] = n;
            n ^= n << 1 ^ (n >>> 7) * 283;
        }
        // Zero has no multiplicative inverse, so its entry is set directly. It equals the affine
        // constant 0x63 applied to zero.
        sbox[0] = 99;
        // Since 3^255 = 1, powers[255 - j] is the inverse of powers[j]. Doubling the byte into 16
        // bits lets the plain right shifts act as 8-bit rotations in the affine transform.
        for (int j = 0; j < 255; ++j) {
            final int inverse = powers[255 - j];
            final int doubled = inverse | inverse << 8;
            sbox[powers[j]] = (byte)(doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
        }
        // Each entry packs the MixColumns column for substituted byte s as 3s, s, s, 2s from high
        // byte to low. table1 to table3 are byte rotations of table0, so one round costs one
        // lookup per state byte.
        for (int k = 0; k < 256; ++k) {
            final int value = sbox[k] & 0xFF;
            final int times2 = value << 1 ^ (value >>> 7) * 283;
            final int column = ((value ^ times2) << 24 ^ value << 16 ^ value << 8 ^ times2) & -1;
            table0[k] = column;
            table1[k] = (column << 8 | column >>> 24);
            table2[k] = (column << 16 | column >>> 16);
            table3[k] = (column << 24 | column >>> 8);
        }
        // The round constants are repeated doublings in GF(2^8): 1, 2, 4 and so on up to 128, then
        // 27, 54. Only the first ten are read for a 16-byte key.
        int roundConstant = 1;
        for (int l = 0; l < 30; ++l) {
            roundConstants[l] = roundConstant;
            roundConstant = (roundConstant << 1 ^ (roundConstant >>> 7) * 283);
        }
        // A 16-byte key gives four key words and ten rounds, so roundKeys holds 44 words.
        final byte[] key = new byte[16];
        try {
            System.arraycopy(emptyBytes(mixLong(getKeyConstant()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 0x1L), 0, key, 0, 8);
        }
        catch (Exception e) {
            // the source array is empty, so the first eight key bytes stay zero
        }
        finally {
            // placeholder key bytes
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }
        final int keyWords = 4;
        final int rounds = keyWords + 6;
        final int[] roundKeys = new int[(rounds + 1) * 4];
        // Loads the key bytes little-endian, four per word. The top byte skips the mask because of
        // the left shift by 24.
        for (int word = 0, offset = 0; offset < 16; ++word) {
            roundKeys[(word >> 2) * 4 + (word & 0x3)] = ((key[offset] & 0xFF) | (key[offset + 1] & 0xFF) << 8 | (key[offset + 2] & 0xFF) << 16 | key[offset + 3] << 24);
            offset += 4;
        }
        // Each new word is the word four positions back XORed with the previous word. Every fourth
        // word first gets rotated, substituted and XORed with a round constant. On little-endian
        // words, rotateRight by 8 performs the standard byte rotation.
        for (int word = keyWords, end = rounds + 1 << 2; word < end; ++word) {
            int previous = roundKeys[(word - 1 >> 2) * 4 + (word - 1 & 0x3)];
            if (word % keyWords == 0) {
                previous = (substituteWord(sbox, rotateRight(previous, 8)) ^ roundConstants[word / keyWords - 1]);
            }
            else if (keyWords > 6 && word % keyWords == 4) {
                previous = substituteWord(sbox, previous);
            }
            roundKeys[(word >> 2) * 4 + (word & 0x3)] = (roundKeys[(word - keyWords >> 2) * 4 + (word - keyWords & 0x3)] ^ previous);
        }
        // decrypt copies these four words into locals on every call, so the key stream restarts
        // here each time. The output therefore depends only on the input characters, not on
        // earlier calls.
        final int[] initialState = new int[4];
        initialState[0] = -1959672708;
        initialState[1] = -906413237;
        initialState[2] = -1139880504;
        initialState[3] = -423645308;
        final Object[] newTables = new Object[7];
        newTables[0] = sbox;
        newTables[1] = table0;
        newTables[2] = table1;
        newTables[3] = table2;
        newTables[4] = table3;
        newTables[5] = roundKeys;
        newTables[6] = initialState;
        StringDecryptor.tables = newTables;
    }
    /**
     * Stays null until the first decrypt. Slots 0 to 6 hold the S-box, table0 to table3, the round
     * keys and the initial state, in that order.
     */
    private static Object[] tables;
    
    static final String decrypt(final String toDecrypt) {
        if (StringDecryptor.tables == null) {
            initTables();
        }
        final int[] initialState = (int[])StringDecryptor.tables[6];
        int state0 = initialState[0];
        int state1 = initialState[1];
        int state2 = initialState[2];
        int state3 = initialState[3];
        final int[] roundKeys = (int[])StringDecryptor.tables[5];
        final int[] table0 = (int[])StringDecryptor.tables[1];
        final int[] table1 = (int[])StringDecryptor.tables[2];
        final int[] table2 = (int[])StringDecryptor.tables[3];
        final int[] table3 = (int[])StringDecryptor.tables[4];
        final byte[] sbox = (byte[])StringDecryptor.tables[0];
        final char[] charArray = toDecrypt.toCharArray();
        for (int i = 0, length = charArray.length; i < length; ++i) {
            // One block encryption yields eight 16-bit halves, which covers characters i to i + 7.
            if (i % 8 == 0) {
                // encrypt the running state to get the key stream for the next eight characters
                int a0 = state0 ^ roundKeys[0];
                int a1 = state1 ^ roundKeys[1];
                int a2 = state2 ^ roundKeys[2];
                int a3 = state3 ^ roundKeys[3];
                int round;
                // Each pass applies two full rounds. Passes start at round keys 4, 12, 20 and 28,
                // covering rounds 1 to 8. The loop exits with round at 36.
                for (round = 4; round < 36; round += 8) {
                    final int b0 = table0[a0 & 0xFF] ^ table1[a1 >> 8 & 0xFF] ^ table2[a2 >> 16 & 0xFF] ^ table3[a3 >>> 24] ^ roundKeys[round];
                    final int b1 = table0[a1 & 0xFF] ^ table1[a2 >> 8 & 0xFF] ^ table2[a3 >> 16 & 0xFF] ^ table3[a0 >>> 24] ^ roundKeys[round + 1];
                    final int b2 = table0[a2 & 0xFF] ^ table1[a3 >> 8 & 0xFF] ^ table2[a0 >> 16 & 0xFF] ^ table3[a1 >>> 24] ^ roundKeys[round + 2];
                    final int b3 = table0[a3 & 0xFF] ^ table1[a0 >> 8 & 0xFF] ^ table2[a1 >> 16 & 0xFF] ^ table3[a2 >>> 24] ^ roundKeys[round + 3];
                    a0 = table0[b0 & 0xFF] ^ table1[b1 >> 8 & 0xFF] ^ table2[b2 >> 16 & 0xFF] ^ table3[b3 >>> 24] ^ roundKeys[round + 4];
                    a1 = table0[b1 & 0xFF] ^ table1[b2 >> 8 & 0xFF] ^ table2[b3 >> 16 & 0xFF] ^ table3[b0 >>> 24] ^ roundKeys[round + 5];
                    a2 = table0[b2 & 0xFF] ^ table1[b3 >> 8 & 0xFF] ^ table2[b0 >> 16 & 0xFF] ^ table3[b1 >>> 24] ^ roundKeys[round + 6];
                    a3 = table0[b3 & 0xFF] ^ table1[b0 >> 8 & 0xFF] ^ table2[b1 >> 16 & 0xFF] ^ table3[b2 >>> 24] ^ roundKeys[round + 7];
                }
                // Round 9 uses keys 36 to 39. The final round below has no MixColumns step, so it
                // uses the S-box directly with keys 40 to 43, the last of the 44 words.
                final int b0 = table0[a0 & 0xFF] ^ table1[a1 >> 8 & 0xFF] ^ table2[a2 >> 16 & 0xFF] ^ table3[a3 >>> 24] ^ roundKeys[round];
                final int b1 = table0[a1 & 0xFF] ^ table1[a2 >> 8 & 0xFF] ^ table2[a3 >> 16 & 0xFF] ^ table3[a0 >>> 24] ^ roundKeys[round + 1];
                final int b2 = table0[a2 & 0xFF] ^ table1[a3 >> 8 & 0xFF] ^ table2[a0 >> 16 & 0xFF] ^ table3[a1 >>> 24] ^ roundKeys[round + 2];
                final int b3 = table0[a3 & 0xFF] ^ table1[a0 >> 8 & 0xFF] ^ table2[a1 >> 16 & 0xFF] ^ table3[a2 >>> 24] ^ roundKeys[round + 3];
                // The cipher output replaces the state, so the next eight characters are keyed by
                // the encryption of this block.
                final int last = round + 4;
                state0 = sbox[b0 & 0xFF] & 0xFF ^ (sbox[b1 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[b2 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b3 >>> 24] << 24 ^ roundKeys[last + 0];
                state1 = sbox[b1 & 0xFF] & 0xFF ^ (sbox[b2 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[b3 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b0 >>> 24] << 24 ^ roundKeys[last + 1];
                state2 = sbox[b2 & 0xFF] & 0xFF ^ (sbox[b3 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[b0 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b1 >>> 24] << 24 ^ roundKeys[last + 2];
                state3 = sbox[b3 & 0xFF] & 0xFF ^ (sbox[b0 >> 8 & 0xFF] & 0xFF) << 8
                        ^ (sbox[b1 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[b2 >>> 24] << 24 ^ roundKeys[last + 3];
            }
            // Even positions take the high half of state word (i % 8) / 2, and odd positions take
            // the low half. For example, character 9 hits case 1 and is XORed with the low 16 bits
            // of state0 from the second block.
            switch (i % 8) {
                case 0: {
                    charArray[i] = (char)(state0 >> 16 ^ charArray[i]);
                    break;
                }
                case 1: {
                    charArray[i] = (char)(state0 ^ charArray[i]);
                    break;
                }
                case 2: {
                    charArray[i] = (char)(state1 >> 16 ^ charArray[i]);
                    break;
                }
                case 3: {
                    charArray[i] = (char)(state1 ^ charArray[i]);
                    break;
                }
                case 4: {
                    charArray[i] = (char)(state2 >> 16 ^ charArray[i]);
                    break;
                }
                case 5: {
                    charArray[i] = (char)(state2 ^ charArray[i]);
                    break;
                }
                case 6: {
                    charArray[i] = (char)(state3 >> 16 ^ charArray[i]);
                    break;
                }
                case 7: {
                    charArray[i] = (char)(state3 ^ charArray[i]);
                    break;
                }
            }
        }
        // toCharArray returns a copy, so the argument string is left unchanged.
        return new String(charArray);
    }
}
