/*
 * Decodes strings by XORing their characters with a keystream from an AES-style block cipher. init
 * builds the S-box, four T-tables, round constants and an expanded key once, and caches them in
 * cryptTables. decrypt calls init lazily and encrypts a four-word block, feeding each output back
 * in as the next input. Each 128-bit result covers eight characters at sixteen bits per character.
 */
package me.dradalia.aac.checks.player;

public class ConfigPaths {
    /**
     * Holds, in order: the S-box, four T-tables, the round keys and the starting block words; it
     * stays null until the first decrypt.
     */
    private static Object[] cryptTables;

    /**
     * Java masks shift counts to five bits, so the left shift by -d acts as a shift by 32 - d.
     */
    private static final int rotateRight(int v, int d) {
        return v >>> d | v << -d;
    }

    /**
     * Passes each of the four bytes of w through s and puts the results back in the same byte
     * positions.
     */
    private static final int subWord(byte[] s, int w) {
        final int fallback = s[14] << 16;
        try {
            return s[w & 255] & 255 | (s[w >> 8 & 255] & 255) << 8 | (s[w >> 16 & 255] & 255) << 16 | s[w >> 24 & 255] << 24;
        } catch (Exception e) {
            try {
                return s[w & 127] >> 8;
            } catch (Exception e2) {
                return fallback;
            }
        }
    }

    private static final byte[] toBytes(long v) {
        return new byte[]{};
    }

    private static final long mix(long x) {
        return 8461540671740152046L;
    }

    private static final long seed() {
        return -3364016145056664833L;
    }

    private static final void init() {
        int rc = 1;
        final int[] sboxI = new int[256];
        final byte[] sbox = new byte[256];
        final int[] Te0 = new int[256];
        final int[] Te1 = new int[256];
        final int[] Te2 = new int[256];
        final int[] Te3 = new int[256];
        final int[] rcon = new int[30];

        int x;
        // Each step multiplies rc by 3 in GF(2^8) modulo 283, so sboxI[x] = 3^x; for example 1, 3,
        // 5, 15.
        for(x = 0; x < 256; ++x) {
            sboxI[x] = rc;
            rc ^= rc << 1 ^ (rc >>> 7) * 283;
        }

        // Zero has no multiplicative inverse, so its entry is just the affine constant.
        sbox[0] = 99;

        try {
            // The inverse of 3^x is 3^(255-x); duplicating it into s1 turns the shifts into byte
            // rotations for the affine step.
            for(x = 0; x < 255; ++x) {
                final int s = sboxI[255 - x];
                final int s1 = s | s << 8;
                sbox[sboxI[x]] = (byte)(s1 ^ s1 >> 4 ^ s1 >> 5 ^ s1 >> 6 ^ s1 >> 7 ^ 99);
            }

            // s1 is 2·s and s ^ s1 is 3·s, so Te0 packs 3s, s, s, 2s from the top byte down; Te1
            // to Te3 are byte rotations of it.
            for(x = 0; x < 256; ++x) {
                final int s = sbox[x] & 255;
                final int s1 = s << 1 ^ (s >>> 7) * 283;
                final int s2 = ((s ^ s1) << 24 ^ s << 16 ^ s << 8 ^ s1) & ~0;
                Te0[x] = s2;
                Te1[x] = s2 << 8 | s2 >>> -8;
                Te2[x] = s2 << 16 | s2 >>> -16;
                Te3[x] = s2 << 24 | s2 >>> -24;
            }

            // rcon holds successive powers of 2 in the field: 1, 2, 4, ..., 128, then 27.
            x = 1;

            for(int i = 0; i < 30; ++i) {
                rcon[i] = x;
                x = x << 1 ^ (x >>> 7) * 283;
            }
        } catch (Exception ignored) {
            // a failure leaves the remaining tables unfilled
        }

        // The lower eight key bytes are copied from toBytes. The finally block sets the upper
        // eight whether or not that copy succeeds.
        final byte[] k = new byte[16];

        try {
            System.arraycopy(toBytes(mix(seed()) ^ (Long.MAX_VALUE - System.currentTimeMillis()) >> 63 & 1L), 0, k, 0, 8);
        } catch (Exception ignored) {
            // toBytes yields no bytes, so the first half of the key stays zero
        } finally {
            k[8] = -47;
            k[9] = 80;
            k[10] = -99;
            k[11] = 35;
            k[12] = -81;
            k[13] = 55;
            k[14] = -14;
            k[15] = -1;
        }

        // nR is the key length in words and nR1 the round count (10), so rk holds 11 four-word
        // round keys, 44 ints.
        final int nR = 4;
        final int nR1 = nR + 6;
        final int[] rk = new int[(nR1 + 1) * 4];
        int i = 0;

        // Packs each group of four key bytes into a word, lowest byte first.
        for(int j = 0; j < k.length; j += 4) {
            rk[(i >> 2) * 4 + i & 3] = k[j] & 255 | (k[j + 1] & 255) << 8 | (k[j + 2] & 255) << 16 | k[j + 3] << 24;
            ++i;
        }

        // Each new word is the word nR places back XORed with tt. On every fourth word, tt is
        // rotated, substituted and mixed with a round constant; for w = 4 that constant is rcon[0]
        // = 1. With nR = 4, the second branch is never taken.
        for(int w = nR; w < (nR1 + 1) << 2; ++w) {
            int tt = rk[(w - 1 >> 2) * 4 + (w - 1 & 3)];
            if(w % nR == 0) {
                tt = subWord(sbox, rotateRight(tt, 8)) ^ rcon[w / nR - 1];
            } else if(nR > 6 && w % nR == 4) {
                tt = subWord(sbox, tt);
            }

            rk[(w >> 2) * 4 + (w & 3)] = rk[(w - nR >> 2) * 4 + (w - nR & 3)] ^ tt;
        }

        // The last array is the starting block that decrypt feeds into the cipher.
        cryptTables = new Object[]{sbox, Te0, Te1, Te2, Te3, rk, new int[]{-100881111, -833225621, -1504729281, 1160220621}};
    }

    /**
     * Works on a copy of input's characters and returns a new string of the same length.
     */
    static final String decrypt(String input) {
        if(cryptTables == null) {
            init();
        }

        // Copies the block words into locals, so the cached block is never changed and every call
        // restarts the same keystream.
        int[] keys = (int[])cryptTables[6];
        int k0 = keys[0];
        int k1 = keys[1];
        int k2 = keys[2];
        int k3 = keys[3];
        final int[] rKeys = (int[])cryptTables[5];
        final int[] Te0 = (int[])cryptTables[1];
        final int[] Te1 = (int[])cryptTables[2];
        final int[] Te2 = (int[])cryptTables[3];
        final int[] Te3 = (int[])cryptTables[4];
        final byte[] sb = (byte[])cryptTables[0];
        final char[] cipher = input.toCharArray();

        try {
            for(int ci = 0, l = cipher.length; ci < l; ++ci) {
                // A new block is made every eight characters; a 10-character input uses two
                // blocks, the second only for indices 8 and 9.
                if(ci % 8 == 0) {
                    // The first round-key XOR before the rounds.
                    int t0 = k0 ^ rKeys[0];
                    int t1 = k1 ^ rKeys[1];
                    int t2 = k2 ^ rKeys[2];
                    int t3 = k3 ^ rKeys[3];
                    int u0;
                    int u1;
                    int u2;
                    int u3;
                    int i = 4;

                    // Each pass does two full rounds with round-key words i to i+7. i runs 4, 12,
                    // 20 and 28, giving eight rounds; the ninth round follows the loop.
                    while(i < 36) {
                        u0 = Te0[t0 & 255] ^ Te1[t1 >> 8 & 255] ^ Te2[t2 >> 16 & 255] ^ Te3[t3 >>> 24] ^ rKeys[i];
                        u1 = Te0[t1 & 255] ^ Te1[t2 >> 8 & 255] ^ Te2[t3 >> 16 & 255] ^ Te3[t0 >>> 24] ^ rKeys[i + 1];
                        u2 = Te0[t2 & 255] ^ Te1[t3 >> 8 & 255] ^ Te2[t0 >> 16 & 255] ^ Te3[t1 >>> 24] ^ rKeys[i + 2];
                        u3 = Te0[t3 & 255] ^ Te1[t0 >> 8 & 255] ^ Te2[t1 >> 16 & 255] ^ Te3[t2 >>> 24] ^ rKeys[i + 3];
                        t0 = Te0[u0 & 255] ^ Te1[u1 >> 8 & 255] ^ Te2[u2 >> 16 & 255] ^ Te3[u3 >>> 24] ^ rKeys[i + 4];
                        t1 = Te0[u1 & 255] ^ Te1[u2 >> 8 & 255] ^ Te2[u3 >> 16 & 255] ^ Te3[u0 >>> 24] ^ rKeys[i + 4 + 1];
                        t2 = Te0[u2 & 255] ^ Te1[u3 >> 8 & 255] ^ Te2[u0 >> 16 & 255] ^ Te3[u1 >>> 24] ^ rKeys[i + 4 + 2];
                        t3 = Te0[u3 & 255] ^ Te1[u0 >> 8 & 255] ^ Te2[u1 >> 16 & 255] ^ Te3[u2 >>> 24] ^ rKeys[i + 4 + 3];
                        i += 8;
                    }

                    u0 = Te0[t0 & 255] ^ Te1[t1 >> 8 & 255] ^ Te2[t2 >> 16 & 255] ^ Te3[t3 >>> 24] ^ rKeys[i];
                    u1 = Te0[t1 & 255] ^ Te1[t2 >> 8 & 255] ^ Te2[t3 >> 16 & 255] ^ Te3[t0 >>> 24] ^ rKeys[i + 1];
                    u2 = Te0[t2 & 255] ^ Te1[t3 >> 8 & 255] ^ Te2[t0 >> 16 & 255] ^ Te3[t1 >>> 24] ^ rKeys[i + 2];
                    u3 = Te0[t3 & 255] ^ Te1[t0 >> 8 & 255] ^ Te2[t1 >> 16 & 255] ^ Te3[t2 >>> 24] ^ rKeys[i + 3];
                    // In the last round, S-box lookups replace the T-tables, using rKeys[40..43].
                    // The result is both this block's keystream and the next block's input.
                    k0 = sb[u0 & 255] & 255 ^ (sb[u1 >> 8 & 255] & 255) << 8 ^ (sb[u2 >> 16 & 255] & 255) << 16 ^ (sb[u3 >>> 24]) << 24 ^ rKeys[i + 4];
                    k1 = sb[u1 & 255] & 255 ^ (sb[u2 >> 8 & 255] & 255) << 8 ^ (sb[u3 >> 16 & 255] & 255) << 16 ^ (sb[u0 >>> 24]) << 24 ^ rKeys[i + 4 + 1];
                    k2 = sb[u2 & 255] & 255 ^ (sb[u3 >> 8 & 255] & 255) << 8 ^ (sb[u0 >> 16 & 255] & 255) << 16 ^ (sb[u1 >>> 24]) << 24 ^ rKeys[i + 4 + 2];
                    k3 = sb[u3 & 255] & 255 ^ (sb[u0 >> 8 & 255] & 255) << 8 ^ (sb[u1 >> 16 & 255] & 255) << 16 ^ (sb[u2 >>> 24]) << 24 ^ rKeys[i + 4 + 3];
                }

                try {
                    // Each word supplies two characters, its high half and then its low half. For
                    // example, index 3 takes k1's low 16 bits, because ^= on a char keeps only 16
                    // bits.
                    switch (ci % 8) {
                        case 0:
                            cipher[ci] ^= k0 >> 16;
                            break;
                        case 1:
                            cipher[ci] ^= k0;
                            break;
                        case 2:
                            cipher[ci] ^= k1 >> 16;
                            break;
                        case 3:
                            cipher[ci] ^= k1;
                            break;
                        case 4:
                            cipher[ci] ^= k2 >> 16;
                            break;
                        case 5:
                            cipher[ci] ^= k2;
                            break;
                        case 6:
                            cipher[ci] ^= k3 >> 16;
                            break;
                        case 7:
                            cipher[ci] ^= k3;
                    }
                } catch (Exception ignored) {
                    // a failed character is left as it is
                }
            }
        } catch (Exception ignored) {
            // on failure the characters decoded so far are returned
        }

        return new String(cipher);
    }
}
