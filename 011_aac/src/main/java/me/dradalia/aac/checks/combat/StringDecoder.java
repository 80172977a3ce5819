/*
 * Turns encoded strings back into text by XOR-ing each char with 16-bit pieces of an AES-style
 * keystream generated in output-feedback mode. The first decrypt call has initTables build the
 * S-box, four round tables, expanded round keys and initial block, and caches them together in
 * cipherState. Every call restarts from the cached initial block, so each string is decoded
 * against the same keystream from its first char. One 128-bit block covers eight chars, two per
 * 32-bit state word, high half first.
 */
package me.dradalia.aac.checks.combat;

/**
 * Decodes strings by XOR-ing their characters with an AES output-feedback keystream.
 */
public class StringDecoder {
    /**
     * Holds, in order, the S-box, table0 to table3, the round keys and the initial block. It is
     * null until the first decrypt call, and decrypt reads the slots by index, so their order must
     * match initTables.
     */
    private static Object[] cipherState;

    /**
     * Java masks int shift counts to five bits, so the shift by -n acts as a shift by 32 - n. For
     * example, n = 8 shifts left by 24.
     */
    private static final int rotateRight(int value, int n) {
        return value >>> n | value << -n;
    }

    /**
     * Replaces each of the four bytes of word through the S-box while keeping each byte's
     * position. The unmasked top byte is safe because shifting by 24 discards its sign-extension
     * bits.
     */
    private static final int subWord(final byte[] sBox, final int word) {
        int fallback = sBox[10] << 16;
        try {
            return sBox[word & 0xff] & 0xff | (sBox[word >> 8 & 0xff] & 0xff) << 8 | (sBox[word >> 16 & 0xff] & 0xff) << 16
                    | sBox[word >> 24 & 0xff] << 24;
        } catch (Throwable t) {
            try {
                return sBox[word & 0x7f] >> 8;
            } catch (Throwable t2) {
                return fallback;
            }
        }
    }

    /**
     * Returns the same value for every seed, because the division always throws
     * ArithmeticException and the catch then adds the second constant.
     */
    private static final long scramble(long seed) {
        long result = 3267300870748448879L;
        try {
            // always divides by zero
            long quotient = seed / (seed - seed);
        } catch (Exception e) {
            result += -2938022783434152118L;
        }
        return result;
    }

    /**
     * Ignores n and returns a zero-length array.
     */
    private static final byte[] emptyBytes(final long n) {
        return new byte[]{};
    }

    private static final long constant() {
        return -1446960577611334584L;
    }

    /**
     * Builds every table decrypt needs and assigns cipherState only after all of them are filled.
     */
    private static final void initTables() {
        // init pow table
        int[] powTbl = new int[256];
        byte[] sBox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] rcon = new int[30];
        // powTbl[i] is 3^i in GF(2^8). XOR-ing with the doubled value multiplies by 3, and 283
        // removes bit 8 when bit 7 shifts out, giving 1, 3, 5, 15 and so on.
        int power = 1;
        for (int i = 0; i < 256; i++) {
            powTbl[i] = power;
            power ^= power << 1 ^ (power >>> 7) * 283;
        }
        // Init sBox
        sBox[0] = 99;

        try {
            for (int i = 0; i < 255; i++) {
                // 3 generates all 255 nonzero elements, so 3^(255-i) is the inverse of 3^i.
                // Doubling value into the next byte lets the right shifts by 4 to 7 act as 8-bit
                // rotations in the affine transform.
                int value = powTbl[255 - i];
                value |= value << 8;
                sBox[powTbl[i]] = (byte) (value ^ (value >> 4 ^ value >> 5 ^ value >> 6 ^ value >> 7) ^ 0x63);
            }
            // Init round lookup tables
            for (int i = 0; i < 256; i++) {
                int value = sBox[i] & 0xff;
                // time2 is value·2 in GF(2^8). The packed word holds the column (2v, v, v, 3v)
                // from the low byte to the high byte, and table1 to table3 hold that word rotated
                // left by 8, 16 and 24 bits, so each byte position needs one lookup per round.
                int time2 = value << 1 ^ (value >>> 7) * 283;
                int product = ((value ^ time2) << 24 ^ value << 16 ^ value << 8 ^ time2) & ~0;
                table0[i] = product;
                table1[i] = product << 8 | product >>> -8;
                table2[i] = product << 16 | product >>> -16;
                table3[i] = product << 24 | product >>> -24;
            }
            // Init round constants
            int rc = 1;
            for (int i = 0; i < 30; i++) {
                rcon[i] = rc;
                rc = rc << 1 ^ (rc >>> 7) * 283;
            }
        } catch (Exception e) {
        }

        // The finally block assigns bytes 12 to 15 however the inner try ends.
        byte[] key = new byte[16];
        try {
            try {
                System.arraycopy(emptyBytes(scramble(constant()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                key[16] = 72;
            } catch (Exception e) {
                // placeholder key bytes
                key[8] = 0;
                key[9] = 0;
                key[10] = 0;
                key[11] = 0;
            }
        } finally {
            // placeholder key bytes
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // Init key scheduling
        int keyWords = 4;
        // Four key words give 10 rounds and (10 + 1) × 4 = 44 round-key words.
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];
        try {
            int word = 0;
            try {
                // 4 bytes at a time
                for (int offset = 0; offset < 16; offset += 4) {
                    // Packs four key bytes little-endian, so key[offset] lands in the low 8 bits
                    // of the word.
                    roundKeys[(word >> 2) * 4 + word & 3] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                            | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                    word++;
                }
            } catch (Exception e) {
            }
            int total = rounds + 1 << 2;
            for (int i = keyWords; i < total; i++) {
                // Each new word is the word four places back XOR-ed with the previous word. At
                // every fourth word, the previous word is first rotated, substituted and XOR-ed
                // with the next round constant. The keyWords > 6 branch cannot run, because
                // keyWords is 4.
                int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                if (i % keyWords == 0) {
                    temp = subWord(sBox, rotateRight(temp, 8)) ^ rcon[i / keyWords - 1];
                } else if (keyWords > 6 && i % keyWords == 4) {
                    temp = subWord(sBox, temp);
                }
                roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
            }
        } catch (Exception e) {
        }

        // placeholder initial block
        int[] counter = new int[]{0, 0, 0, 0};
        // decrypt depends on this slot order.
        cipherState = new Object[]{sBox, table0, table1, table2, table3, roundKeys, counter};
    }

    /**
     * The argument is cast to String, so any other type throws ClassCastException before decoding.
     * Empty input returns an empty string without computing a block.
     */
    static final String decrypt(Object encoded) {
        if (cipherState == null) {
            initTables();
        }
        // Only the cached initial block is read here. The running state lives in locals, so one
        // call's progress never changes the start of the next call.
        int[] counter = (int[]) cipherState[6];
        int state0 = counter[0];
        int state1 = counter[1];
        int state2 = counter[2];
        int state3 = counter[3];
        int[] roundKeys = (int[]) cipherState[5];
        int[] table0 = (int[]) cipherState[1];
        int[] table1 = (int[]) cipherState[2];
        int[] table2 = (int[]) cipherState[3];
        int[] table3 = (int[]) cipherState[4];
        byte[] sBox = (byte[]) cipherState[0];

        char[] data = ((String) encoded).toCharArray();
        /*
         * Main decrypt loop starts here
         */
        try {
            for (int index = 0; index < data.length; index++) {
                // One block yields eight 16-bit values, so a new block is encrypted every 8 chars.
                // For example, at index 8 the block that served indexes 0 to 7 is encrypted again.
                if (index % 8 == 0) {
                    // encrypt the previous block to get the next keystream block
                    int x0 = state0 ^ roundKeys[0];
                    int x1 = state1 ^ roundKeys[1];
                    int x2 = state2 ^ roundKeys[2];
                    int x3 = state3 ^ roundKeys[3];
                    int round;
                    // Each pass does two full rounds, starting at round keys 4, 12, 20 and 28, for
                    // eight rounds in total. The loop exits with round = 36.
                    for (round = 4; round < 36; round += 8) {
                        int y0 = table0[x0 & 0xff] ^ table1[x1 >> 8 & 0xff] ^ table2[x2 >> 16 & 0xff]
                                ^ table3[x3 >>> 24] ^ roundKeys[round];
                        int y1 = table0[x1 & 0xff] ^ table1[x2 >> 8 & 0xff] ^ table2[x3 >> 16 & 0xff]
                                ^ table3[x0 >>> 24] ^ roundKeys[round + 1];
                        int y2 = table0[x2 & 0xff] ^ table1[x3 >> 8 & 0xff] ^ table2[x0 >> 16 & 0xff]
                                ^ table3[x1 >>> 24] ^ roundKeys[round + 2];
                        int y3 = table0[x3 & 0xff] ^ table1[x0 >> 8 & 0xff] ^ table2[x1 >> 16 & 0xff]
                                ^ table3[x2 >>> 24] ^ roundKeys[round + 3];
                        int next = round + 4;
                        x0 = table0[y0 & 0xff] ^ table1[y1 >> 8 & 0xff] ^ table2[y2 >> 16 & 0xff] ^ table3[y3 >>> 24]
                                ^ roundKeys[next];
                        x1 = table0[y1 & 0xff] ^ table1[y2 >> 8 & 0xff] ^ table2[y3 >> 16 & 0xff] ^ table3[y0 >>> 24]
                                ^ roundKeys[next + 1];
                        x2 = table0[y2 & 0xff] ^ table1[y3 >> 8 & 0xff] ^ table2[y0 >> 16 & 0xff] ^ table3[y1 >>> 24]
                                ^ roundKeys[next + 2];
                        x3 = table0[y3 & 0xff] ^ table1[y0 >> 8 & 0xff] ^ table2[y1 >> 16 & 0xff] ^ table3[y2 >>> 24]
                                ^ roundKeys[next + 3];
                    }
                    // This ninth full round uses round keys 36 to 39.
                    int y0 = table0[x0 & 0xff] ^ table1[x1 >> 8 & 0xff] ^ table2[x2 >> 16 & 0xff] ^ table3[x3 >>> 24]
                            ^ roundKeys[round];
                    int y1 = table0[x1 & 0xff] ^ table1[x2 >> 8 & 0xff] ^ table2[x3 >> 16 & 0xff] ^ table3[x0 >>> 24]
                            ^ roundKeys[round + 1];
                    int y2 = table0[x2 & 0xff] ^ table1[x3 >> 8 & 0xff] ^ table2[x0 >> 16 & 0xff] ^ table3[x1 >>> 24]
                            ^ roundKeys[round + 2];
                    int y3 = table0[x3 & 0xff] ^ table1[x0 >> 8 & 0xff] ^ table2[x1 >> 16 & 0xff] ^ table3[x2 >>> 24]
                            ^ roundKeys[round + 3];
                    int last = round + 4;
                    // The last round uses plain S-box lookups, because it has no column mixing,
                    // and then adds round keys 40 to 43. The result is both the keystream for the
                    // next eight chars and the input for the following block.
                    state0 = sBox[y0 & 0xff] & 0xff ^ (sBox[y1 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[y2 >> 16 & 0xff] & 0xff) << 16 ^ sBox[y3 >>> 24] << 24 ^ roundKeys[last + 0];
                    state1 = sBox[y1 & 0xff] & 0xff ^ (sBox[y2 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[y3 >> 16 & 0xff] & 0xff) << 16 ^ sBox[y0 >>> 24] << 24 ^ roundKeys[last + 1];
                    state2 = sBox[y2 & 0xff] & 0xff ^ (sBox[y3 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[y0 >> 16 & 0xff] & 0xff) << 16 ^ sBox[y1 >>> 24] << 24 ^ roundKeys[last + 2];
                    state3 = sBox[y3 & 0xff] & 0xff ^ (sBox[y0 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[y1 >> 16 & 0xff] & 0xff) << 16 ^ sBox[y2 >>> 24] << 24 ^ roundKeys[last + 3];
                }

                // Even indexes take a state word's high 16 bits and odd indexes its low 16 bits,
                // which the char cast keeps. For example, index 5 uses the low half of state2. XOR
                // undoes itself, so running the same routine on plain text produces the encoded
                // form.
                switch (index % 8) {
                    case 0:
                        data[index] = (char) (state0 >> 16 ^ data[index]);
                        break;
                    case 1:
                        data[index] = (char) (state0 ^ data[index]);
                        break;
                    case 2:
                        data[index] = (char) (state1 >> 16 ^ data[index]);
                        break;
                    case 3:
                        data[index] = (char) (state1 ^ data[index]);
                        break;
                    case 4:
                        data[index] = (char) (state2 >> 16 ^ data[index]);
                        break;
                    case 5:
                        data[index] = (char) (state2 ^ data[index]);
                        break;
                    case 6:
                        data[index] = (char) (state3 >> 16 ^ data[index]);
                        break;
                    case 7:
                        data[index] = (char) (state3 ^ data[index]);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // return what has been decoded so far
        }
        // The caller's String is untouched, because toCharArray returned a copy.
        return new String(data);
    }
}
