/*
 * Builds AES-style lookup tables on first use and uses them to turn an encoded string back into
 * text. initTables derives a power table, the S-box, four rotated T-tables, round constants and a
 * 44-word key schedule, then stores them with a fixed four-word starting state in the static
 * tables array. decrypt encrypts that state once per eight characters, each block taking the
 * previous one as input. It XORs 16-bit halves of the result into the characters.
 */
package me.dradalia.aac.tasks;

public class StringDecoder {

    /**
     * Index 0 holds the S-box, 1 to 4 the T-tables, 5 the key schedule and 6 the starting state.
     * It is null until initTables runs.
     */
    private static Object[] tables;

    /**
     * Java uses only the low five bits of a shift count, so -8 acts as 24. For example,
     * rotateRight(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotateRight(int value, int distance) {
        return value >>> distance | value << -distance;
    }

    /**
     * Each of the four bytes goes through the S-box. The top byte is left unmasked because
     * shifting it left by 24 discards its sign-extended bits.
     */
    private static final int substituteWord(byte[] sBox, int word) {
        try {
            return ((sBox[word & 255] & 255) <<  0 |
                    (sBox[word >>  8 & 255] & 255) << 8 |
                    (sBox[word >> 16 & 255] & 255) << 16 |
                    (sBox[word >> 24 & 255]) << 24);
        } catch (Throwable x) {
            try {
                return sBox[word & 127] >> 8;
            } catch (Throwable e) {
                return sBox[10] << 16;
            }
        }
    }

    private static final byte[] toBytes(long x) {
        return new byte[] {};
    }

    private static final long computeKey(long x) {
        try {
            return x / (x - x);
        } catch (Exception e) {
            return 6958498837657767885L + -1704738842589588901L;
        }
    }

    private static final long seed() {
        return 9030400712386551474L;
    }

    private static final void initTables() {
        final int sboxSize = 256;
        final int tSize = 256;
        final int rconSize = 30;

        int[] expTab = new int[sboxSize]; // EXP[i] = x^i
        byte[] sBox = new byte[sboxSize];

        int[] t0 = new int[tSize];
        int[] t1 = new int[tSize];
        int[] t2 = new int[tSize];
        int[] t3 = new int[tSize];

        int[] rcon = new int[rconSize];

        // generate tables

        // generated using generator 3 (0x03)
        int x = 0x01;
        for (int i = 0; i < sboxSize; i++) {
            expTab[i] = x;
            // This multiplies by 3 in GF(2^8) as x ^ 2x, where 2x is reduced by 0x11b when bit 7
            // was set. The first entries are 1, 3, 5, 15, 17.
            x ^= (x << 1) ^ ((x >>> 7) * 0x011b);

            // 0x011b = 0001 0001 1011
        }



        // Zero has no inverse, so its entry is set directly, and the loop fills the other 255
        // entries.
        sBox[0] = 0x63;

        try {
            for (int i = 0; i < sboxSize - 1; i++) {

                // b = EXP[255 - LOG[EXP[i]]]
                // EXP[LOG[x]] = x, EXP[255 - LOG[x]] = x^-1
                int b = expTab[255 - i];

                // Copying the byte into bits 8 to 15 makes the right shifts below act as 8-bit
                // rotations. The byte cast at the store keeps only the low 8 bits.
                b |= (b << 8);

                // XOR elements
                b ^= (b >> 4) ^ (b >> 5) ^ (b >> 6) ^ (b >> 7);

                // XOR constant
                b ^= 0x63;

                // Since 3 has order 255, the inverse of expTab[i] is expTab[255 - i], so each
                // nonzero value receives its transformed inverse.
                sBox[expTab[i]] = (byte) b;
            }
        } catch (Exception e) {
            // keep the entries generated so far
        }

        for (int i = 0; i < sboxSize; i++) {
            int ss = sBox[i] & 0xff;
            // This doubles in GF(2^8). For ss = 0x80 the result is 0x100 ^ 0x11b = 0x1b, so it
            // always stays within 8 bits.
            int ss2 = (ss << 1) ^ ((ss >>> 7) * 0x011b);
            int ss3 = ss2 ^ ss;
            // From the low byte up, the column is 2s, s, s, 3s. t1 to t3 are this word rotated
            // left by 8, 16 and 24 bits.
            int t0j = (ss3 << 24) ^ (ss << 16) ^ (ss << 8) ^ ss2;
            t0j &= -1;

            // set t box
            t0[i] = t0j;
            t1[i] = (t0j << 8) | (t0j >>> 24);
            t2[i] = (t0j << 16) | (t0j >>> 16);
            t3[i] = (t0j << 24) | (t0j >>> 8);
        }
        int roottwo = 1;
        // The entries are successive doublings 1, 2, 4 ... 0x80, 0x1b. The key schedule reads only
        // the first 10.
        for (int i = 0; i < rconSize; i++) {
            rcon[i] = roottwo;
            roottwo = (roottwo << 1) ^ ((roottwo >>> 7) * 0x011b);
        }

        // generate aes key
        final byte[] k = new byte[16];
        try {
            try {
                System.arraycopy(toBytes(computeKey(seed()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, k, 0, 8);
                k[16] = 0;
            } catch (Exception e) {
                k[8] = 0;
                k[9] = 0;
                k[10] = 0;
                k[11] = 0;
            }
        } finally {
            k[12] = 0;
            k[13] = 0;
            k[14] = 0;
            k[15] = 0;
        }

        // key expansion
        final int Nk = k.length / 4;
        // A 16-byte key gives Nk = 4 and Nr = 10, so w holds 44 words, or 11 round keys.
        final int Nr = Nk + 6;
        int[] w = new int[(Nr + 1) * 4];
        // Bytes are packed little-endian, with k[i] in the low byte. The index (u >> 2) * 4 + (u &
        // 3) equals u.
        for (int i = 0, u = 0; i < k.length; u++) {
            w[(u >> 2) * 4 + (u & 3)] = k[i] & 0xff |
                    (k[i + 1] & 0xff) << 8 |
                    (k[i + 2] & 0xff) << 16 |
                    k[i + 3] << 24;
            i += 4;
        }
        int wordCount = (Nr + 1) << 2;
        for (int i2 = Nk; i2 < wordCount; i2++) {
            int tmp2 = w[((i2 - 1) >> 2) * 4 + ((i2 - 1) & 3)];

            // Every fourth word takes a rotation, the S-box and a round constant. With
            // little-endian packing, rotateRight by 8 gives the usual left byte rotation. The Nk >
            // 6 branch is not taken for Nk = 4.
            if ((i2 % Nk) == 0) {
                tmp2 = substituteWord(sBox, rotateRight(tmp2, 8)) ^ rcon[(i2 / Nk) - 1];
            } else if ((Nk > 6) && ((i2 % Nk) == 4)) {
                tmp2 = substituteWord(sBox, tmp2);
            }

            w[(i2 >> 2) * 4 + (i2 & 3)] = w[((i2 - Nk) >> 2) * 4 + ((i2 - Nk) & 3)] ^ tmp2;
        }

        tables = new Object[]{
            sBox,
            t0,
            t1,
            t2,
            t3,
            w,
            new int[]{502957897, 1336886092, -421001157, -574427866}
        };
    }

    /**
     * Each character is XORed with 16 keystream bits that depend only on the tables, so applying
     * this twice to a string restores it.
     */
    static final String decrypt(Object encoded) {
        if (tables == null) {
            // Tables are built on the first call and reused afterwards.
            initTables();
        }

        final int[] iv = (int[]) tables[6];


        // The state restarts from the fixed value on each call, so every string starts at the same
        // point of the keystream.
        int s0 = iv[0];
        int s1 = iv[1];
        int s2 = iv[2];
        int s3 = iv[3];

        final int[] w = (int[]) tables[5];

        final int[] t0 = (int[]) tables[1];
        final int[] t1 = (int[]) tables[2];
        final int[] t2 = (int[]) tables[3];
        final int[] t3 = (int[]) tables[4];

        final byte[] sBox = (byte[]) tables[0];

        final char[] data = ((String) encoded).toCharArray();

        for (int i = 0, len = data.length; i < len; ) {
            // A new 128-bit block serves eight 16-bit characters. A 20-character string makes
            // three blocks, at indices 0, 8 and 16.
            if (i % 8 == 0) {
                int t0T, t1T, t2T, t3T;

                // This adds round key 0 before the first round.
                s0 ^= w[0];
                s1 ^= w[1];
                s2 ^= w[2];
                s3 ^= w[3];

                // Four iterations of two rounds use round keys 1 to 8, which are w[4] through
                // w[35]. The following step applies round 9.
                for (int r = 4; r < 36; r += 8) {
                    int x0 = (t0[s0 & 255] ^ t1[(s1 >>  8) & 255] ^ t2[(s2 >> 16) & 255] ^ t3[s3 >>> 24] ^ w[r + 0]);
                    int x1 = (t0[s1 & 255] ^ t1[(s2 >>  8) & 255] ^ t2[(s3 >> 16) & 255] ^ t3[s0 >>> 24] ^ w[r + 1]);
                    int x2 = (t0[s2 & 255] ^ t1[(s3 >>  8) & 255] ^ t2[(s0 >> 16) & 255] ^ t3[s1 >>> 24] ^ w[r + 2]);
                    int x3 = (t0[s3 & 255] ^ t1[(s0 >>  8) & 255] ^ t2[(s1 >> 16) & 255] ^ t3[s2 >>> 24] ^ w[r + 3]);

                    s0 = (t0[x0 & 255] ^ t1[(x1 >>  8) & 255] ^ t2[(x2 >> 16) & 255] ^ t3[x3 >>> 24] ^ w[r + 4]);
                    s1 = (t0[x1 & 255] ^ t1[(x2 >>  8) & 255] ^ t2[(x3 >> 16) & 255] ^ t3[x0 >>> 24] ^ w[r + 5]);
                    s2 = (t0[x2 & 255] ^ t1[(x3 >>  8) & 255] ^ t2[(x0 >> 16) & 255] ^ t3[x1 >>> 24] ^ w[r + 6]);
                    s3 = (t0[x3 & 255] ^ t1[(x0 >>  8) & 255] ^ t2[(x1 >> 16) & 255] ^ t3[x2 >>> 24] ^ w[r + 7]);
                }

                // final round transform
                t0T = (t0[s0 & 255] ^ t1[(s1 >>  8) & 255] ^ t2[(s2 >> 16) & 255] ^ t3[s3 >>> 24] ^ w[36]);
                t1T = (t0[s1 & 255] ^ t1[(s2 >>  8) & 255] ^ t2[(s3 >> 16) & 255] ^ t3[s0 >>> 24] ^ w[37]);
                t2T = (t0[s2 & 255] ^ t1[(s3 >>  8) & 255] ^ t2[(s0 >> 16) & 255] ^ t3[s1 >>> 24] ^ w[38]);
                t3T = (t0[s3 & 255] ^ t1[(s0 >>  8) & 255] ^ t2[(s1 >> 16) & 255] ^ t3[s2 >>> 24] ^ w[39]);

                // The last round has no column mixing, so the S-box is applied directly before
                // round key 10. Which of t0T to t3T feeds each byte carries the row shift.
                s0 = ((sBox[t0T & 255] & 255) <<  0 ^
                        (sBox[t1T >>  8 & 255] & 255) << 8 ^
                        (sBox[t2T >> 16 & 255] & 255) << 16 ^
                        (sBox[t3T >> 24 & 255]) << 24) ^
                        w[40 + 0];

                s1 = ((sBox[t1T & 255] & 255) <<  0 ^
                        (sBox[t2T >>  8 & 255] & 255) << 8 ^
                        (sBox[t3T >> 16 & 255] & 255) << 16 ^
                        (sBox[t0T >> 24 & 255]) << 24) ^
                        w[40 + 1];

                s2 = ((sBox[t2T & 255] & 255) <<  0 ^
                        (sBox[t3T >>  8 & 255] & 255) << 8 ^
                        (sBox[t0T >> 16 & 255] & 255) << 16 ^
                        (sBox[t1T >> 24 & 255]) << 24) ^
                        w[40 + 2];

                s3 = ((sBox[t3T & 255] & 255) <<  0 ^
                        (sBox[t0T >>  8 & 255] & 255) << 8 ^
                        (sBox[t1T >> 16 & 255] & 255) << 16 ^
                        (sBox[t2T >> 24 & 255]) << 24) ^
                        w[40 + 3];
            }

            // Even positions take the high half of a word and odd positions the low half, and the
            // char cast drops the rest. Index 5, for example, uses the low half of s2.
            switch (i % 8) {
                case 0: data[i] = (char) (data[i] ^ s0 >> 16); break;
                case 1: data[i] = (char) (data[i] ^ s0      ); break;
                case 2: data[i] = (char) (data[i] ^ s1 >> 16); break;
                case 3: data[i] = (char) (data[i] ^ s1      ); break;
                case 4: data[i] = (char) (data[i] ^ s2 >> 16); break;
                case 5: data[i] = (char) (data[i] ^ s2      ); break;
                case 6: data[i] = (char) (data[i] ^ s3 >> 16); break;
                case 7: data[i] = (char) (data[i] ^ s3      ); break;
            }
            i++;
        }
        // toCharArray gave a fresh copy, so the input string is left unchanged.
        return new String(data);
    }

}
