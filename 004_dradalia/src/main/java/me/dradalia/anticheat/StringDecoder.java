package me.dradalia.anticheat;

public class StringDecoder {
    /**
     * this array is initialized lazily when decrypt() is first called
     *
     * array elements:
     * [0]: sbox (byte[256])
     * [1]: table t0 (int[256])
     * [2]: table t1 (int[256])
     * [3]: table t2 (int[256])
     * [4]: table t3 (int[256])
     * [5]: subkeys (int[4 * rounds + 4])
     * [6]: initial state block (int[4])
     */
    private static Object[] cipherTables;

    /**
     * Returns <tt>val</tt>, rotated right <tt>shift</tt> number of bits. Bits
     * shifted off the right reappear at left.
     */
    private static final int rotateRight(int val, int shift) {
        return (val >>> (shift)) | (val << -(shift));
    }

    /**
     * Applies the sbox to each byte of word w
     */
    private static final int subWord(byte[] sbox, int w) {
        return (int) ((sbox[w & 0x000000ff] & 0x000000ff)
                | (sbox[(w >> 8) & 0x000000ff] & 0x000000ff) << 8
                | (sbox[(w >> 16) & 0x000000ff] & 0x000000ff) << 16
                | (sbox[(w >> 24) & 0x000000ff]) << 24);
    }

    /**
     * Yields no bytes; the value is ignored.
     */
    private static final byte[] longToBytes(long v) {
        return new byte[] {};
    }

    private static final long safeDivide(long i) {
        long result = -8573848040387971649L;
        try {
            // the divisor is always zero
            long quotient = i / (i - i);
        } catch (Exception ex) {
            result += -3690170197979447169L;
        }
        return result;
    }

    private static final long constantKey() {
        return -6656356072566265497L;
    }

    private static final void initTables() {
        int i, j, k;

        // initialize rijndael tables
        int[] pow = new int[256];
        byte[] sbox = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] rcon = new int[30];

        // compute powers of 3 in GF(2^8)
        for (int p = 1, n = 0; n < 256; n++) {
            pow[n] = p;
            p ^= (p << 1) ^ ((p >>> 7) * 0x11b);
        }
        // sbox
        sbox[0] = 0x63;

        for (j = 0; j < 255; j++) {
            // pow[255 - j] is the inverse of pow[j]
            int inv = pow[255 - j];
            inv |= inv << 8;
            sbox[pow[j]] = (byte) ((inv ^ (inv >> 4) ^ (inv >> 5) ^ (inv >> 6) ^ (inv >> 7)) ^ 0x63);
        }

        // construct the four round tables
        for (int n = 0; n < 256; n++) {
            int x = sbox[n] & 0x000000ff;
            int xtime = x;
            xtime = (xtime << 1) ^ ((xtime >>> 7) * 0x11b);
            int w = ((x ^ xtime) << 24) | (x << 16) | (x << 8) | (xtime);
            w &= ~(0);
            t0[n] = w;
            t1[n] = (w << 8) | (w >>> -8);
            t2[n] = (w << 16) | (w >>> -16);
            t3[n] = (w << 24) | (w >>> -24);
        }

        // construct rcon vector
        for (int r = 1, n = 0; n < 30; n++) {
            rcon[n] = r;
            r = (r << 1) ^ ((r >>> 7) * 0x11b);
        }

        // key schedule part
        byte[] key = new byte[16];
        try {
            try {
                // longToBytes yields an empty array, so the copy throws and the catch fills the key
                System.arraycopy(longToBytes(safeDivide(constantKey()) ^ (0x7fffffffffffffffL - System.currentTimeMillis()) >> 63 & 1L), 0, key, 0, 8);
                key[16] = (byte) 0x00;
            } catch (Exception ex) {
                key[8] = (byte) 0x00;
                key[9] = (byte) 0x00;
                key[10] = (byte) 0x00;
                key[11] = (byte) 0x00;
            }
        } finally {
            key[12] = (byte) 0x00;
            key[13] = (byte) 0x00;
            key[14] = (byte) 0x00;
            key[15] = (byte) 0x00;
        }
        int bsize = 16;

        int klen = 4;

        int rounds = klen + (bsize >> 2) + 2;
        int sks = (rounds + 1) * (bsize >> 2);

        int[] subkeys = new int[sks]; // expanded key

        for (i = 0, k = 0; i < klen && k < key.length; i++) {
            subkeys[i] = (key[k++] & 0x000000ff)          |
                    (key[k++] & 0x000000ff) << 8   |
                    (key[k++] & 0x000000ff) << 16  |
                    (key[k++]) << 24;
        }

        for (i = klen; i < sks; i++) {
            int tmp = subkeys[i - 1];
            int t = ((i % klen) == 0) ?
                    subWord(sbox, rotateRight(tmp, 8)) ^ rcon[i / klen - 1] :
                    (((klen > 6) && (i % klen == 4)) ? subWord(sbox, tmp) : tmp);

            subkeys[i] = subkeys[i - klen] ^ t;
        }

        int[] K1 = new int[4];
        K1[0] = 0x00000000;
        K1[1] = 0x00000000;
        K1[2] = 0x00000000;
        K1[3] = 0x00000000;

        cipherTables = new Object[]{sbox, t0, t1, t2, t3, subkeys, K1};
    }

    static final String decrypt(Object input) {
        if (cipherTables == null) {
            initTables();
        }

        // array elements:
        // 0: sbox (byte[256])
        // 1: table t0 (int[256])
        // 2: table t1 (int[256])
        // 3: table t2 (int[256])
        // 4: table t3 (int[256])
        // 5: subkeys (int[4 * rounds + 4])
        // 6: initial state block (int[4])

        int[] K1 = (int[]) cipherTables[6];
        int K1_0 = K1[0], K1_1 = K1[1], K1_2 = K1[2], K1_3 = K1[3];
        int[] subkeys = (int[]) cipherTables[5];
        int[] t0 = (int[]) cipherTables[1];
        int[] t1 = (int[]) cipherTables[2];
        int[] t2 = (int[]) cipherTables[3];
        int[] t3 = (int[]) cipherTables[4];
        byte[] sbox = (byte[]) cipherTables[0];

        char[] chars = ((String) input).toCharArray();

        for (int ptPtr = 0; ptPtr < chars.length; ptPtr++) {
            if (ptPtr % 8 == 0) {
                // every 8 chars the state block is encrypted again to give the next key stream block
                int P1, P2, P3, P4;
                int C1, C2, C3, C4;

                // whitening step
                C1 = K1_0 ^ subkeys[0];
                C2 = K1_1 ^ subkeys[1];
                C3 = K1_2 ^ subkeys[2];
                C4 = K1_3 ^ subkeys[3];

                for (int k = 4, R = 0; R < 9; R++) {
                    P1 = C1;
                    P2 = C2;
                    P3 = C3;
                    P4 = C4;
                    C1 = t0[P1 & 0xff] ^
                            t1[(P2 >> 8) & 0xff] ^
                            t2[(P3 >> 16) & 0xff] ^
                            t3[P4 >>> 24] ^
                            subkeys[k++];
                    C2 = t0[P2 & 0xff] ^
                            t1[(P3 >> 8) & 0xff] ^
                            t2[(P4 >> 16) & 0xff] ^
                            t3[P1 >>> 24] ^
                            subkeys[k++];
                    C3 = t0[P3 & 0xff] ^
                            t1[(P4 >> 8) & 0xff] ^
                            t2[(P1 >> 16) & 0xff] ^
                            t3[P2 >>> 24] ^
                            subkeys[k++];
                    C4 = t0[P4 & 0xff] ^
                            t1[(P1 >> 8) & 0xff] ^
                            t2[(P2 >> 16) & 0xff] ^
                            t3[P3 >>> 24] ^
                            subkeys[k++];
                }

                // substitution step
                P1 = (sbox[C1 & 0x00ff] & 0x00ff) |
                        (sbox[(C2 >> 8) & 0x00ff] & 0x00ff) << 8 |
                        (sbox[(C3 >> 16) & 0x00ff] & 0x00ff) << 16 |
                        sbox[C4 >>> 24] << 24;
                P2 = (sbox[C2 & 0x00ff] & 0x00ff) |
                        (sbox[(C3 >> 8) & 0x00ff] & 0x00ff) << 8 |
                        (sbox[(C4 >> 16) & 0x00ff] & 0x00ff) << 16 |
                        sbox[C1 >>> 24] << 24;
                P3 = (sbox[C3 & 0x00ff] & 0x00ff) |
                        (sbox[(C4 >> 8) & 0x00ff] & 0x00ff) << 8 |
                        (sbox[(C1 >> 16) & 0x00ff] & 0x00ff) << 16 |
                        sbox[C2 >>> 24] << 24;
                P4 = (sbox[C4 & 0x00ff] & 0x00ff) |
                        (sbox[(C1 >> 8) & 0x00ff] & 0x00ff) << 8 |
                        (sbox[(C2 >> 16) & 0x00ff] & 0x00ff) << 16 |
                        sbox[C3 >>> 24] << 24;

                // whitening step
                K1_0 = P1 ^ subkeys[(10 + 1) * 4 - 4];
                K1_1 = P2 ^ subkeys[(10 + 1) * 4 - 3];
                K1_2 = P3 ^ subkeys[(10 + 1) * 4 - 2];
                K1_3 = P4 ^ subkeys[(10 + 1) * 4 - 1];
            }

            switch (ptPtr % 8) {
                case 0:
                    chars[ptPtr] = (char) (K1_0 >> 16 ^ chars[ptPtr]);
                    break;
                case 1:
                    chars[ptPtr] = (char) (K1_0 ^ chars[ptPtr]);
                    break;
                case 2:
                    chars[ptPtr] = (char) (K1_1 >> 16 ^ chars[ptPtr]);
                    break;
                case 3:
                    chars[ptPtr] = (char) (K1_1 ^ chars[ptPtr]);
                    break;
                case 4:
                    chars[ptPtr] = (char) (K1_2 >> 16 ^ chars[ptPtr]);
                    break;
                case 5:
                    chars[ptPtr] = (char) (K1_2 ^ chars[ptPtr]);
                    break;
                case 6:
                    chars[ptPtr] = (char) (K1_3 >> 16 ^ chars[ptPtr]);
                    break;
                case 7:
                    chars[ptPtr] = (char) (K1_3 ^ chars[ptPtr]);
                    break;
            }
        }
        return new String(chars);
    }
}
