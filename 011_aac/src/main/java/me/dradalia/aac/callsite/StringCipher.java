/*
 * Turns an encoded String back into text by XORing each character with 16 bits of a keystream
 * produced by an AES-128-style block cipher. initTables builds the S-box, four combined round
 * tables and the expanded round keys once and stores them in tables. decrypt builds them on first
 * use, encrypts the stored starting block, and re-encrypts its own output every eight characters.
 * The starting block is read but never written, so each call begins from the same state.
 */
package me.dradalia.aac.callsite;

public class StringCipher {
    /**
     * Index 0 holds the S-box, 1 to 4 the rotated round tables, 5 the 44 expanded key words, and 6
     * the four-word starting block. The field is null until initTables runs.
     */
    private static Object[] tables;

    /**
     * Rotates value right by distance bits; a negative left shift count is taken mod 32, so value
     * << -8 is value << 24. For 0x11223344 and 8, the result is 0x44112233.
     */
    private static final int rotateRight(int value, int distance) {
        int original = value;
        int result = distance;
        int shifted = result + original >> 24;
        if (0 == 0) {
            result = value >>> distance | value << -distance;
        } else {
            result = original + shifted;
        }
        return result;
    }

    /**
     * Replaces each byte of word with its S-box entry and keeps the byte positions. The top byte
     * needs no mask because the shift by 24 discards the sign extension.
     */
    private static final int subWord(byte[] sbox, int word) {
        int result = sbox[10] << 16;
        try {
            result = sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16
                    | sbox[word >> 24 & 0xff] << 24;
            return result;
        } catch (Throwable e) {
            try {
                return sbox[word & 0x7f] >> 8;
            } catch (Throwable e1) {
                return result;
            }
        }
    }

    private static final byte[] emptyBytes(long j) {
        return new byte[0];
    }

    private static final long mixLong(long value) {
        long copy = value;
        long result = -1008272288832529125L;
        try {
            // always divides by zero
            long quotient = value / (value - copy);
        } catch (Exception e) {
            result += -8168985724475252172L;
            return result;
        }
        return result;
    }

    private static final long constantLong() {
        return -4870109596845793789L;
    }

    /**
     * Computes all lookup data from the field polynomial x^8+x^4+x^3+x+1 (283 is 0x11B) instead of
     * storing it. The results are assigned to tables only at the end.
     */
    private static final void initTables() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] rcon = new int[30];
        long limit = Long.MAX_VALUE;
        int value = 1;
        // powers[i] is 3 to the power i in the field. Multiplying by 3 is value ^ 2·value, with
        // 283 folded in when bit 7 carries. Trace: 1, 3, 5, 15.
        for (int index = 0; index < 256; index++) {
            powers[index] = value;
            value ^= value << 1 ^ (value >>> 7) * 283;
        }
        // Zero has no inverse and no power of 3 equals it, so its S-box entry 0x63 is set
        // directly.
        sbox[0] = 99;
        try {
            // The inverse of 3^i is 3^(255-i). Duplicating it into 16 bits lets the right shifts
            // by 4 to 7 act as rotations for the affine step, and the byte cast drops the extra
            // bits.
            for (int index = 0; index < 255; index++) {
                int power = powers[255 - index];
                int doubled = power | power << 8;
                sbox[powers[index]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
            }
            // table0 holds the S-box output times the column (2,1,1,3), from low byte to high, so
            // one lookup does SubBytes and MixColumns for one byte. table1 to table3 are the same
            // words rotated left by 8, 16 and 24 bits for the other row positions.
            for (int index = 0; index < 256; index++) {
                int substituted = sbox[index] & 0xff;
                int twice = substituted << 1 ^ (substituted >>> 7) * 283;
                int column = ((substituted ^ twice) << 24 ^ substituted << 16 ^ substituted << 8 ^ twice) & ~0;
                table0[index] = column;
                table1[index] = column << 8 | column >>> -8;
                table2[index] = column << 16 | column >>> -16;
                table3[index] = column << 24 | column >>> -24;
            }
            // Round constants are successive doublings in the field: 1, 2, 4 and so on to 128,
            // then 0x1B. The key schedule reads only the first ten.
            int round = 1;
            for (int index = 0; index < 30; index++) {
                rcon[index] = round;
                round = round << 1 ^ (round >>> 7) * 283;
            }
        } catch (Exception ignored) {
        }
        byte[] key = new byte[16];
        try {
            try {
                System.arraycopy(emptyBytes(mixLong(constantLong()) ^ limit - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                key[16] = 0;
            } catch (Exception e) {
                key[8] = 0;
                key[9] = 0;
                key[10] = 0;
                key[11] = 0;
            }
        } finally {
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }
        // Four key words give ten rounds and 44 round-key words: four for the initial whitening
        // and four for each round.
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];
        try {
            int word = 0;
            for (int offset = 0; offset < 16; offset += 4) {
                roundKeys[(word >> 2) * 4 + word & 3] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                        | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                word++;
            }
        } catch (Exception ignored) {
        }
        try {
            int total = rounds + 1 << 2;
            // Each new word is the word four places back XOR the previous word. When the index is
            // a multiple of four, the previous word is first rotated, substituted and mixed with a
            // round constant. Rotating right by 8 matches the usual left byte rotation because
            // words hold bytes low-first.
            for (int index = keyWords; index < total; index++) {
                int temp = roundKeys[(index - 1 >> 2) * 4 + (index - 1 & 3)];
                if (index % keyWords == 0) {
                    temp = subWord(sbox, rotateRight(temp, 8)) ^ rcon[index / keyWords - 1];
                } else if (keyWords > 6 && index % keyWords == 4) {
                    temp = subWord(sbox, temp);
                }
                roundKeys[(index >> 2) * 4 + (index & 3)] = roundKeys[(index - keyWords >> 2) * 4 + (index - keyWords & 3)] ^ temp;
            }
        } catch (Exception ignored) {
        }
        // Serves as the starting block for every decrypt call; decrypt copies it into locals and
        // never writes back.
        int[] counter = new int[4];
        counter[0] = 0;
        counter[1] = 0;
        counter[2] = 0;
        counter[3] = 0;
        Object[] built = new Object[7];
        built[0] = sbox;
        built[1] = table0;
        built[2] = table1;
        built[3] = table2;
        built[4] = table3;
        built[5] = roundKeys;
        built[6] = counter;
        tables = built;
    }

    /**
     * Returns a new String of the same length; obj must be a String, or the cast throws before any
     * decoding. The transform is a plain XOR with a keystream that depends only on character
     * position, so applying it twice returns the input.
     */
    static final String decrypt(Object obj) {
        if (tables == null) {
            initTables();
        }
        int[] counter = (int[]) tables[6];
        int state0 = counter[0];
        int state1 = counter[1];
        int state2 = counter[2];
        int state3 = counter[3];
        int[] roundKeys = (int[]) tables[5];
        int[] table0 = (int[]) tables[1];
        int[] table1 = (int[]) tables[2];
        int[] table2 = (int[]) tables[3];
        int[] table3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] charArray = ((String) obj).toCharArray();
        try {
            int length = charArray.length;
            for (int index = 0; index < length; index++) {
                // every eight characters the keystream block is encrypted again
                if (index % 8 == 0) {
                    // Applies the initial round-key XOR. The loop below then runs two table rounds
                    // per pass over round keys 4 to 35, eight rounds in all.
                    int s0 = state0 ^ roundKeys[0];
                    int s1 = state1 ^ roundKeys[1];
                    int s2 = state2 ^ roundKeys[2];
                    int s3 = state3 ^ roundKeys[3];
                    int round;
                    int next;
                    for (round = 4; round < 36; round = next + 4) {
                        int t0 = table0[s0 & 0xff] ^ table1[s1 >> 8 & 0xff] ^ table2[s2 >> 16 & 0xff]
                                ^ table3[s3 >>> 24] ^ roundKeys[round];
                        int t1 = table0[s1 & 0xff] ^ table1[s2 >> 8 & 0xff] ^ table2[s3 >> 16 & 0xff]
                                ^ table3[s0 >>> 24] ^ roundKeys[round + 1];
                        int t2 = table0[s2 & 0xff] ^ table1[s3 >> 8 & 0xff] ^ table2[s0 >> 16 & 0xff]
                                ^ table3[s1 >>> 24] ^ roundKeys[round + 2];
                        int t3 = table0[s3 & 0xff] ^ table1[s0 >> 8 & 0xff] ^ table2[s1 >> 16 & 0xff]
                                ^ table3[s2 >>> 24] ^ roundKeys[round + 3];
                        next = round + 4;
                        s0 = table0[t0 & 0xff] ^ table1[t1 >> 8 & 0xff] ^ table2[t2 >> 16 & 0xff] ^ table3[t3 >>> 24]
                                ^ roundKeys[next];
                        s1 = table0[t1 & 0xff] ^ table1[t2 >> 8 & 0xff] ^ table2[t3 >> 16 & 0xff] ^ table3[t0 >>> 24]
                                ^ roundKeys[next + 1];
                        s2 = table0[t2 & 0xff] ^ table1[t3 >> 8 & 0xff] ^ table2[t0 >> 16 & 0xff] ^ table3[t1 >>> 24]
                                ^ roundKeys[next + 2];
                        s3 = table0[t3 & 0xff] ^ table1[t0 >> 8 & 0xff] ^ table2[t1 >> 16 & 0xff] ^ table3[t2 >>> 24]
                                ^ roundKeys[next + 3];
                    }
                    // Runs the ninth table round, with round now 36. The last round, at keys 40 to
                    // 43, uses the S-box alone because it has no MixColumns.
                    int t0 = table0[s0 & 0xff] ^ table1[s1 >> 8 & 0xff] ^ table2[s2 >> 16 & 0xff] ^ table3[s3 >>> 24]
                            ^ roundKeys[round];
                    int t1 = table0[s1 & 0xff] ^ table1[s2 >> 8 & 0xff] ^ table2[s3 >> 16 & 0xff] ^ table3[s0 >>> 24]
                            ^ roundKeys[round + 1];
                    int t2 = table0[s2 & 0xff] ^ table1[s3 >> 8 & 0xff] ^ table2[s0 >> 16 & 0xff] ^ table3[s1 >>> 24]
                            ^ roundKeys[round + 2];
                    int t3 = table0[s3 & 0xff] ^ table1[s0 >> 8 & 0xff] ^ table2[s1 >> 16 & 0xff] ^ table3[s2 >>> 24]
                            ^ roundKeys[round + 3];
                    int last = round + 4;
                    // The result replaces the state, so the next block of eight characters
                    // encrypts this output rather than a counter.
                    state0 = sbox[t0 & 0xff] & 0xff ^ (sbox[t1 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t3 >>> 24] << 24 ^ roundKeys[last + 0];
                    state1 = sbox[t1 & 0xff] & 0xff ^ (sbox[t2 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t0 >>> 24] << 24 ^ roundKeys[last + 1];
                    state2 = sbox[t2 & 0xff] & 0xff ^ (sbox[t3 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t1 >>> 24] << 24 ^ roundKeys[last + 2];
                    state3 = sbox[t3 & 0xff] & 0xff ^ (sbox[t0 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t2 >>> 24] << 24 ^ roundKeys[last + 3];
                }
                // Characters 0 to 7 of a block take the high and then the low 16 bits of state0,
                // state1, state2 and state3 in turn. For index 9, state0's low half from the
                // second block is used.
                switch (index % 8) {
                    case 0:
                        charArray[index] = (char) (state0 >> 16 ^ charArray[index]);
                        break;
                    case 1:
                        charArray[index] = (char) (state0 ^ charArray[index]);
                        break;
                    case 2:
                        charArray[index] = (char) (state1 >> 16 ^ charArray[index]);
                        break;
                    case 3:
                        charArray[index] = (char) (state1 ^ charArray[index]);
                        break;
                    case 4:
                        charArray[index] = (char) (state2 >> 16 ^ charArray[index]);
                        break;
                    case 5:
                        charArray[index] = (char) (state2 ^ charArray[index]);
                        break;
                    case 6:
                        charArray[index] = (char) (state3 >> 16 ^ charArray[index]);
                        break;
                    case 7:
                        charArray[index] = (char) (state3 ^ charArray[index]);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        // An exception inside the loop stops decoding at that point, and the partly changed array
        // is still returned.
        return new String(charArray);
    }
}
