/*
 * Transforms a string by XORing each char with a keystream from an AES-style block cipher.
 * initTables builds the S-box, four round tables, round constants and a 44-word expanded key once,
 * then caches them with a starting state block in the static tables array. decrypt calls it
 * lazily, then encrypts the running state block before every 8 chars and XORs 16-bit halves of its
 * words into them. The state is copied out of tables[6] and never written back, so each call
 * starts from the same block and equal inputs give equal outputs.
 */
package me.dradalia.aac.combat2;

public class StringDecryptorA {
    /**
     * Null until the first decrypt; afterwards it holds sBox, T0 to T3, the expanded key and the
     * starting state at indexes 0 to 6. Two threads reaching decrypt first may both build it, and
     * the later assignment wins.
     */
    private static Object[] tables;

    private static final int rotateRight(int value, int distance) {
        int mixed = distance + value >> 24;
        if (0 == 0) {
            // Java masks shift distances to five bits, so a left shift by -distance is a left
            // shift by 32 - distance, and together they rotate right; with 8, byte 1 becomes the
            // low byte.
            distance = value >>> distance | value << -distance;
        } else {
            distance = value + mixed;
        }
        return distance;
    }

    private static final int subWord(byte[] buffer, int input) {
        int result = buffer[14] << 16;
        try {
            // Substitutes each of the four bytes of input through buffer. Every index is masked to
            // 0..255, so it stays inside the 256-byte S-box.
            result = buffer[input & 0xff] & 0xff | (buffer[input >> 8 & 0xff] & 0xff) << 8 | (buffer[input >> 16 & 0xff] & 0xff) << 16
                    | buffer[input >> 24 & 0xff] << 24;
            return result;
        } catch (Exception e) {
            try {
                return buffer[input & 0x7f] >> 8;
            } catch (Exception e2) {
                return result;
            }
        }
    }

    private static final byte[] toBytes(long value) {
        return new byte[]{};
    }

    private static final long mix(long value) {
        long result = 3036356233299427949L;
        long shifted = result + value >> 24;
        if (0 == 0) {
            long discarded = result + value + shifted >> 24;
        } else {
            result = value + shifted;
        }
        return result;
    }

    private static final long getSeed() {
        return -1484648256866472752L;
    }

    private static final void initTables() {
        int[] powTable = new int[256];
        byte[] sBox = new byte[256];
        int[] T0 = new int[256];
        int[] T1 = new int[256];
        int[] T2 = new int[256];
        int[] T3 = new int[256];
        int[] rCons = new int[30];
        long ivPrivate = Long.MAX_VALUE;
        int power = 1;
        // Each step multiplies power by 3 in GF(2^8): power XOR power doubled, reduced by 283 when
        // doubling overflows eight bits. This lists the powers of 3 in order.
        for (int i = 0; i < 256; i++) {
            powTable[i] = power;
            power ^= power << 1 ^ (power >>> 7) * 283;
        }
        // Zero has no inverse, so its entry is set directly to 99, the constant 0x63 that the
        // affine step adds, applied to zero.
        sBox[0] = 99;
        try {
            for (int i = 0; i < 255; i++) {
                // powTable[255 - i] is the multiplicative inverse of powTable[i] because their
                // exponents sum to 255. Shifting the doubled byte yields its rotations, which are
                // XORed together before 0x63 is added.
                int inverse = powTable[255 - i];
                int repeated = inverse | inverse << 8;
                sBox[powTable[i]] = (byte) (repeated ^ (repeated >> 4 ^ repeated >> 5 ^ repeated >> 6 ^ repeated >> 7) ^ 0x63);
            }
            for (int i = 0; i < 256; i++) {
                int value = sBox[i] & 0xff;
                // doubled is value times 2 in the field, and the column packs 2v, v, v and 3v from
                // low byte to high. T1 to T3 are that column rotated left by 8, 16 and 24 bits, so
                // one lookup serves each byte position.
                int doubled = value << 1 ^ (value >>> 7) * 283;
                int column = ((value ^ doubled) << 24 ^ value << 16 ^ value << 8 ^ doubled) & ~0;
                T0[i] = column;
                T1[i] = column << 8 | column >>> -8;
                T2[i] = column << 16 | column >>> -16;
                T3[i] = column << 24 | column >>> -24;
            }
            int rCon = 1;
            // rCons[n] is 2 to the power n in the field; the key schedule reads only entries 0 to
            // 9.
            for (int i = 0; i < 30; i++) {
                rCons[i] = rCon;
                rCon = rCon << 1 ^ (rCon >>> 7) * 283;
            }
        } catch (Exception e) {
        }

        byte[] nullStuff = new byte[16];
        try {
            // toBytes yields an empty array, so this copy fails and the first half of the key stays zero
            System.arraycopy(toBytes(mix(getSeed()) ^ ivPrivate - System.currentTimeMillis() >> 63 & 1L), 0, nullStuff, 0, 8);
        } catch (Exception e) {
        } finally {
            nullStuff[8] = 0;
            nullStuff[9] = 0;
            nullStuff[10] = 0;
            nullStuff[11] = 0;
            nullStuff[12] = 0;
            nullStuff[13] = 0;
            nullStuff[14] = 0;
            nullStuff[15] = 0;
        }

        // AES-128 key schedule
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] wStuff = new int[(rounds + 1) * 4];
        int word = 0;
        try {
            for (int offset = 0; offset < 16; offset += 4) {
                // Precedence makes the index ((word >> 2) * 4 + word) & 3, which is just word for
                // words 0 to 3; each key word packs its four bytes little-endian.
                wStuff[(word >> 2) * 4 + word & 3] = nullStuff[offset] & 0xff | (nullStuff[offset + 1] & 0xff) << 8
                        | (nullStuff[offset + 2] & 0xff) << 16 | nullStuff[offset + 3] << 24;
                word++;
            }
        } catch (Exception e) {
        }
        try {
            // total is (10 + 1) << 2 = 44, the length of the expanded key.
            int total = rounds + 1 << 2;
            for (int i = keyWords; i < total; i++) {
                int temp = wStuff[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                // Every fourth word is rotated, substituted and XORed with a round constant;
                // example: i = 8 uses rCons[8 / 4 - 1], which is rCons[1]. With 4 key words, the
                // keyWords > 6 branch never applies.
                if (i % keyWords == 0) {
                    temp = subWord(sBox, rotateRight(temp, 8)) ^ rCons[i / keyWords - 1];
                } else if (keyWords > 6 && i % keyWords == 4) {
                    temp = subWord(sBox, temp);
                }
                wStuff[(i >> 2) * 4 + (i & 3)] = wStuff[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
            }
        } catch (Exception e) {
        }

        // Initial state block
        int[] counter = new int[4];
        counter[0] = 0;
        counter[1] = 0;
        counter[2] = 0;
        counter[3] = 0;
        // This order fixes the indexes at which decrypt reads the tables back.
        tables = new Object[]{sBox, T0, T1, T2, T3, wStuff, counter};
    }

    static final String decrypt(String input) {
        if (tables == null) {
            initTables();
        }
        int[] counter = (int[]) tables[6];
        int s0 = counter[0];
        int s1 = counter[1];
        int s2 = counter[2];
        int s3 = counter[3];
        int[] wStuff = (int[]) tables[5];
        int[] T0 = (int[]) tables[1];
        int[] T1 = (int[]) tables[2];
        int[] T2 = (int[]) tables[3];
        int[] T3 = (int[]) tables[4];
        byte[] sBox = (byte[]) tables[0];
        // The input is transformed in place in its own char array; a null input throws here,
        // before the try blocks.
        char[] chars = input.toCharArray();
        try {
            int length = chars.length;
            int i = 0;
            while (i < length) {
                // Every 8 chars the state block is encrypted again and supplies the next keystream
                if (i % 8 == 0) {
                    int a0 = s0 ^ wStuff[0];
                    int a1 = s1 ^ wStuff[1];
                    int a2 = s2 ^ wStuff[2];
                    int a3 = s3 ^ wStuff[3];
                    int round;
                    int next;
                    // Each pass applies two T-table rounds with round keys starting at round and
                    // round + 4. Passes at 4, 12, 20 and 28 give eight rounds, the block below
                    // adds a ninth at 36, and the S-box-only block adds the tenth with words 40 to
                    // 43.
                    for (round = 4; round < 36; round = next + 4) {
                        int b0 = T0[a0 & 0xff] ^ T1[a1 >> 8 & 0xff] ^ T2[a2 >> 16 & 0xff] ^ T3[a3 >>> 24] ^ wStuff[round];
                        int b1 = T0[a1 & 0xff] ^ T1[a2 >> 8 & 0xff] ^ T2[a3 >> 16 & 0xff] ^ T3[a0 >>> 24] ^ wStuff[round + 1];
                        int b2 = T0[a2 & 0xff] ^ T1[a3 >> 8 & 0xff] ^ T2[a0 >> 16 & 0xff] ^ T3[a1 >>> 24] ^ wStuff[round + 2];
                        int b3 = T0[a3 & 0xff] ^ T1[a0 >> 8 & 0xff] ^ T2[a1 >> 16 & 0xff] ^ T3[a2 >>> 24] ^ wStuff[round + 3];
                        next = round + 4;
                        a0 = T0[b0 & 0xff] ^ T1[b1 >> 8 & 0xff] ^ T2[b2 >> 16 & 0xff] ^ T3[b3 >>> 24] ^ wStuff[next];
                        a1 = T0[b1 & 0xff] ^ T1[b2 >> 8 & 0xff] ^ T2[b3 >> 16 & 0xff] ^ T3[b0 >>> 24] ^ wStuff[next + 1];
                        a2 = T0[b2 & 0xff] ^ T1[b3 >> 8 & 0xff] ^ T2[b0 >> 16 & 0xff] ^ T3[b1 >>> 24] ^ wStuff[next + 2];
                        a3 = T0[b3 & 0xff] ^ T1[b0 >> 8 & 0xff] ^ T2[b1 >> 16 & 0xff] ^ T3[b2 >>> 24] ^ wStuff[next + 3];
                    }
                    int b0 = T0[a0 & 0xff] ^ T1[a1 >> 8 & 0xff] ^ T2[a2 >> 16 & 0xff] ^ T3[a3 >>> 24] ^ wStuff[round];
                    int b1 = T0[a1 & 0xff] ^ T1[a2 >> 8 & 0xff] ^ T2[a3 >> 16 & 0xff] ^ T3[a0 >>> 24] ^ wStuff[round + 1];
                    int b2 = T0[a2 & 0xff] ^ T1[a3 >> 8 & 0xff] ^ T2[a0 >> 16 & 0xff] ^ T3[a1 >>> 24] ^ wStuff[round + 2];
                    int b3 = T0[a3 & 0xff] ^ T1[a0 >> 8 & 0xff] ^ T2[a1 >> 16 & 0xff] ^ T3[a2 >>> 24] ^ wStuff[round + 3];
                    int last = round + 4;
                    // The final round uses only S-box lookups and the last round key, with no
                    // column mixing.
                    s0 = sBox[b0 & 0xff] & 0xff ^ (sBox[b1 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[b2 >> 16 & 0xff] & 0xff) << 16 ^ sBox[b3 >>> 24] << 24 ^ wStuff[last];
                    s1 = sBox[b1 & 0xff] & 0xff ^ (sBox[b2 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[b3 >> 16 & 0xff] & 0xff) << 16 ^ sBox[b0 >>> 24] << 24 ^ wStuff[last + 1];
                    s2 = sBox[b2 & 0xff] & 0xff ^ (sBox[b3 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[b0 >> 16 & 0xff] & 0xff) << 16 ^ sBox[b1 >>> 24] << 24 ^ wStuff[last + 2];
                    s3 = sBox[b3 & 0xff] & 0xff ^ (sBox[b0 >> 8 & 0xff] & 0xff) << 8
                            ^ (sBox[b1 >> 16 & 0xff] & 0xff) << 16 ^ sBox[b2 >>> 24] << 24 ^ wStuff[last + 3];
                }
                try {
                    // Chars take the upper and then the lower 16 bits of s0, s1, s2 and s3 in
                    // turn; example: char 9 uses the low half of s0 from the block generated at
                    // char 8.
                    switch (i % 8) {
                        case 0:
                            chars[i] = (char) (s0 >> 16 ^ chars[i]);
                            break;
                        case 1:
                            chars[i] = (char) (s0 ^ chars[i]);
                            break;
                        case 2:
                            chars[i] = (char) (s1 >> 16 ^ chars[i]);
                            break;
                        case 3:
                            chars[i] = (char) (s1 ^ chars[i]);
                            break;
                        case 4:
                            chars[i] = (char) (s2 >> 16 ^ chars[i]);
                            break;
                        case 5:
                            chars[i] = (char) (s2 ^ chars[i]);
                            break;
                        case 6:
                            chars[i] = (char) (s3 >> 16 ^ chars[i]);
                            break;
                        case 7:
                            chars[i] = (char) (s3 ^ chars[i]);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
                i++;
            }
        } catch (Exception e) {
        }
        // Exceptions inside the loops are swallowed, so the chars as transformed up to that point
        // are returned.
        return new String(chars);
    }
}
