/*
 * Decrypts strings with an AES-128 style block cipher used as an output-feedback keystream.
 * initTables builds the S-box, four T-tables, round constants and expanded round keys, and stores
 * them in the static tables array. decrypt builds them on its first call, while tables is still
 * null. Each decrypt call starts from the same four state words, encrypts the state once for every
 * eight chars, and XORs each 16-bit char with half of one state word. Output length equals input
 * length, and the same XOR applied twice gives back the input.
 */
package me.dradalia.aac.linkage;

public class StringCipher {
    /**
     * Null until initTables runs; after that it holds the seven tables that decrypt reads by
     * position.
     */
    private static Object[] tables;

    /**
     * Java takes only the low five bits of a shift count, so -distance acts as 32 - distance;
     * rotateRight(0x12345678, 8) gives 0x78123456.
     */
    private static final int rotateRight(int value, int distance) {
        return value >>> distance | value << -distance;
    }

    /**
     * Replaces each of the four bytes of word with its table entry and keeps byte order; the top
     * byte is left unmasked because shifting it by 24 drops the sign-extended bits.
     */
    private static final int subWord(byte[] bytes, int word) {
        int packed = bytes[10] << 16;
        try {
            packed = bytes[word & 0xFF] & 0xFF | (bytes[word >> 8 & 0xFF] & 0xFF) << 8 | (bytes[word >> 16 & 0xFF] & 0xFF) << 16
                    | bytes[word >> 24 & 0xFF] << 24;
            return packed;
        } catch (Throwable t) {
            try {
                return bytes[word & 0x7F] >> 8;
            } catch (Throwable inner) {
                return packed;
            }
        }
    }

    private static final byte[] toBytes(long value) {
        return new byte[0];
    }

    // The division by zero always throws, so the result does not depend on the input
    private static final long mixLong(long value) {
        long seed = 7281652222148546170L;
        try {
            long quotient = value / (value - value);
        } catch (Exception err) {
            seed += -3338421660726388788L;
        }
        return seed;
    }

    private static final long seedConstant() {
        return 7509745508505460011L;
    }

    private static final void initTables() {
        int data[] = new int[256];
        byte sbox[] = new byte[256];
        int te0[] = new int[256];
        int te1[] = new int[256];
        int te2[] = new int[256];
        int te3[] = new int[256];
        int rcon[] = new int[30];
        long seed = Long.MAX_VALUE;
        // data[i] is 3 raised to the power i in GF(2^8) modulo 0x11b, since each step XORs x with
        // x times 2: 1, 3, 5, 15 and so on.
        for (int i = 0, xi = 1; i < 256; i++) {
            data[i] = xi;
            xi ^= xi << 1 ^ (xi >>> 7) * 0x11b;
        }

        // Zero has no inverse, so its entry is set directly to the affine constant 0x63.
        sbox[0] = (byte) 0x63;
        // data[255 - i] is the inverse of data[i] because their exponents add up to 255; doubling
        // x into 16 bits turns the shifts into byte rotations for the affine transform.
        for (int i = 0; i < 255; i++) {
            int x = data[255 - i];
            x |= x << 8;
            sbox[data[i]] = (byte) (x ^ (x >> 4 ^ x >> 5 ^ x >> 6 ^ x >> 7) ^ 0x63);
        }
        // Each T-table entry packs the mixed column for S-box output x as bytes 3x, x, x, 2x from
        // high to low, and the other three tables are that word rotated left by 8, 16 and 24 bits.
        for (int i = 0; i < 256; i++) {
            int x = sbox[i] & 0xFF;
            int x2 = x << 1 ^ (x >>> 7) * 0x11b;
            int t = (x ^ x2) << 24 ^ x << 16 ^ x << 8 ^ x2;
            te0[i] = t;
            te1[i] = t << 8 | t >>> -8;
            te2[i] = t << 16 | t >>> -16;
            te3[i] = t << 24 | t >>> -24;
        }
        // Round constants are powers of 2 in the same field: 1, 2, 4 up to 0x80, then 0x1b and
        // 0x36.
        for (int i = 0, t = 1; i < 30; i++) {
            rcon[i] = t;
            t = t << 1 ^ (t >>> 7) * 0x11b;
        }

        byte chars[] = new byte[16];
        try {
            try {
                System.arraycopy(toBytes(mixLong(seedConstant()) ^ seed - System.currentTimeMillis() >> 63 & 1L), 0, chars, 0, 8);
                chars[16] = 43;
            } catch (Exception err) {
                // placeholder key bytes
                chars[8] = 0;
                chars[9] = 0;
                chars[10] = 0;
                chars[11] = 0;
            }
        } finally {
            // placeholder key bytes
            chars[12] = 0;
            chars[13] = 0;
            chars[14] = 0;
            chars[15] = 0;
        }

        // Four key words give ten rounds, so (10 + 1) * 4 = 44 round-key words are expanded.
        int words = 4;
        int rounds = words + 6;
        int rkeys[] = new int[(rounds + 1) * 4];
        for (int i = 0, word = 0; i < 16; i += 4, word++) {
            // Because + binds tighter than &, the index is ((word >> 2) * 4 + word) & 3, which
            // equals word for words 0 to 3.
            rkeys[(word >> 2) * 4 + word & 3] = chars[i] & 0xFF | (chars[i + 1] & 0xFF) << 8 | (chars[i + 2] & 0xFF) << 16 | chars[i + 3] << 24;
        }

        // At every fourth word the previous word is rotated by one byte, sent through the S-box
        // and XORed with a round constant; rotating right matches the little-endian byte packing.
        for (int i = words, r = rounds + 1 << 2; i < r; i++) {
            int temp = rkeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
            if (i % words == 0) {
                temp = subWord(sbox, rotateRight(temp, 8)) ^ rcon[i / words - 1];
            } else if (words > 6 && i % words == 4) {
                temp = subWord(sbox, temp);
            }
            // Each new word is the word four places back XORed with temp, for example rkeys[4] =
            // rkeys[0] ^ temp.
            rkeys[(i >> 2) * 4 + (i & 3)] = rkeys[(i - words >> 2) * 4 + (i - words & 3)] ^ temp;
        }

        // The starting state for every decrypt call, copied into s0 to s3 each time.
        int constants[] = new int[] {
                686602948,
                -357680382,
                -1874838611,
                920092464,};

        // decrypt depends on this slot order: S-box at 0, T-tables at 1 to 4, round keys at 5,
        // start state at 6.
        tables = new Object[] {
                sbox, te0, te1, te2, te3, rkeys, constants
        };
    }

    /**
     * enc must be a String, otherwise the cast throws ClassCastException; an empty string comes
     * back empty.
     */
    static final String decrypt(Object enc) {
        if (tables == null) {
            initTables();
        }

        int consts[] = (int[]) tables[6];
        int s0 = consts[0];
        int s1 = consts[1];
        int s2 = consts[2];
        int s3 = consts[3];
        int rs[] = (int[]) tables[5];
        int buffer[] = (int[]) tables[1];
        int buffer2[] = (int[]) tables[2];
        int buffer3[] = (int[]) tables[3];
        int buffer4[] = (int[]) tables[4];
        byte b[] = (byte[]) tables[0];
        char chars[] = ((String) enc).toCharArray();
        for (int i = 0, ql = chars.length; i < ql; i++) {
            // Every eight characters the state is encrypted again to give the next keystream block
            if (i % 8 == 0) {
                // The first round-key addition uses key words 0 to 3.
                int t4 = s0 ^ rs[0];
                int t5 = s1 ^ rs[1];
                int t6 = s2 ^ rs[2];
                int t7 = s3 ^ rs[3];
                int keys;
                // Each pass runs two full rounds, so the four passes at keys 4, 12, 20 and 28
                // cover rounds 1 to 8 with key words 4 to 35.
                for (keys = 4; keys < 36; keys += 8) {
                    int t0 = buffer[t4 & 0xFF] ^ buffer2[t5 >> 8 & 0xFF] ^ buffer3[t6 >> 16 & 0xFF] ^ buffer4[t7 >>> 24] ^ rs[keys];
                    int t1 = buffer[t5 & 0xFF] ^ buffer2[t6 >> 8 & 0xFF] ^ buffer3[t7 >> 16 & 0xFF] ^ buffer4[t4 >>> 24] ^ rs[keys + 1];
                    int t2 = buffer[t6 & 0xFF] ^ buffer2[t7 >> 8 & 0xFF] ^ buffer3[t4 >> 16 & 0xFF] ^ buffer4[t5 >>> 24] ^ rs[keys + 2];
                    int t3 = buffer[t7 & 0xFF] ^ buffer2[t4 >> 8 & 0xFF] ^ buffer3[t5 >> 16 & 0xFF] ^ buffer4[t6 >>> 24] ^ rs[keys + 3];
                    t4 = buffer[t0 & 0xFF] ^ buffer2[t1 >> 8 & 0xFF] ^ buffer3[t2 >> 16 & 0xFF] ^ buffer4[t3 >>> 24] ^ rs[keys + 4];
                    t5 = buffer[t1 & 0xFF] ^ buffer2[t2 >> 8 & 0xFF] ^ buffer3[t3 >> 16 & 0xFF] ^ buffer4[t0 >>> 24] ^ rs[keys + 5];
                    t6 = buffer[t2 & 0xFF] ^ buffer2[t3 >> 8 & 0xFF] ^ buffer3[t0 >> 16 & 0xFF] ^ buffer4[t1 >>> 24] ^ rs[keys + 6];
                    t7 = buffer[t3 & 0xFF] ^ buffer2[t0 >> 8 & 0xFF] ^ buffer3[t1 >> 16 & 0xFF] ^ buffer4[t2 >>> 24] ^ rs[keys + 7];
                }

                // Round 9 uses key words 36 to 39, and keys then moves to 40 for the last round.
                int t0 = buffer[t4 & 0xFF] ^ buffer2[t5 >> 8 & 0xFF] ^ buffer3[t6 >> 16 & 0xFF] ^ buffer4[t7 >>> 24] ^ rs[keys];
                int t1 = buffer[t5 & 0xFF] ^ buffer2[t6 >> 8 & 0xFF] ^ buffer3[t7 >> 16 & 0xFF] ^ buffer4[t4 >>> 24] ^ rs[keys + 1];
                int t2 = buffer[t6 & 0xFF] ^ buffer2[t7 >> 8 & 0xFF] ^ buffer3[t4 >> 16 & 0xFF] ^ buffer4[t5 >>> 24] ^ rs[keys + 2];
                int t3 = buffer[t7 & 0xFF] ^ buffer2[t4 >> 8 & 0xFF] ^ buffer3[t5 >> 16 & 0xFF] ^ buffer4[t6 >>> 24] ^ rs[keys + 3];
                keys += 4;

                // The last round uses the plain S-box with no column mixing, and its result
                // becomes the state that the next block encrypts again.
                s0 = (b[t0 & 0xFF] & 0xFF) ^ (b[t1 >> 8 & 0xFF] & 0xFF) << 8 ^ (b[t2 >> 16 & 0xFF] & 0xFF) << 16 ^ b[t3 >>> 24] << 24 ^ rs[keys + 0];
                s1 = (b[t1 & 0xFF] & 0xFF) ^ (b[t2 >> 8 & 0xFF] & 0xFF) << 8 ^ (b[t3 >> 16 & 0xFF] & 0xFF) << 16 ^ b[t0 >>> 24] << 24 ^ rs[keys + 1];
                s2 = (b[t2 & 0xFF] & 0xFF) ^ (b[t3 >> 8 & 0xFF] & 0xFF) << 8 ^ (b[t0 >> 16 & 0xFF] & 0xFF) << 16 ^ b[t1 >>> 24] << 24 ^ rs[keys + 2];
                s3 = (b[t3 & 0xFF] & 0xFF) ^ (b[t0 >> 8 & 0xFF] & 0xFF) << 8 ^ (b[t1 >> 16 & 0xFF] & 0xFF) << 16 ^ b[t2 >>> 24] << 24 ^ rs[keys + 3];
            }
            // Each state word supplies two chars: its high 16 bits for the even position and its
            // low 16 bits for the odd one, and the char cast keeps only those 16 bits.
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
        }
        // A partial last block uses only the first chars of its keystream block, so a 10-char
        // input uses the second block's s0 for chars 8 and 9.
        return String.valueOf(chars);
    }
}
