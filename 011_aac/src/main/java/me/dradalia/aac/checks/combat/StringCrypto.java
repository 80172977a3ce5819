/*
 * Turns an encoded string back into text by XORing its characters with output from an AES-style
 * block cipher. The first decryptString call builds the substitution box, four combined round
 * tables, the round constants and a 44-word expanded key, and stores them with a starting block in
 * the static tables array. Later calls reuse them. Each call encrypts the running block, feeds the
 * output back in as the next block, and uses every 128-bit output to mask eight 16-bit characters.
 */
package me.dradalia.aac.checks.combat;

public class StringCrypto {

    /**
     * Tables used for decrypting strings
     */
    private static Object[] tables;

    /**
     * Java uses only the low five bits of a shift count, so -shift acts as 32 - shift. With shift
     * 8, the low byte moves to the top, which is the byte rotation the key schedule needs for
     * these little-endian words.
     */
    private static final int rotateRight(int value, int shift) {
        return value >>> shift | value << -shift;
    }

    /**
     * In the try block, each of the four bytes of word is replaced by its entry in data. The top
     * byte can stay sign-extended because shifting it left by 24 drops the extra bits.
     */
    private static final int substituteWord(byte[] data, int word) {
        int fallback = data[10] << 16;
        try {
            return data[word & 0xff] & 0xff |
                    (data[(word >> 8) & 0xff] & 0xff) << 8 |
                    (data[(word >> 16) & 0xff] & 0xff) << 16 |
                    data[(word >> 24) & 0xff] << 24;
        } catch (Throwable t) {
            try {
                return data[word & 0x7f] >> 8;
            } catch (Throwable t2) {
                return fallback;
            }
        }
    }

    private static final byte[] zeroBytes(long value) {
        return new byte[] {};
    }

    private static final long mixLong(long value) {
        long result = 1470656139038622019L;
        try {
            // always divides by zero
            long quotient = value / (value - value);
        } catch (Exception e) {
            result += -7046269757997041103L;
        }
        return result;
    }

    private static final long magicLong() {
        return -5756078647169240608L;
    }

    private static final void initTables() {
        final int tLen = 256;
        final int[] powers = new int[tLen];
        final byte[] sbox = new byte[tLen];
        final int[] t0 = new int[tLen];
        final int[] t1 = new int[tLen];
        final int[] t2 = new int[tLen];
        final int[] t3 = new int[tLen];
        final int[] rcon = new int[30];
        final short kLen = 30;
        final long maxTime = Long.MAX_VALUE;

        // Builds the powers of 3 in GF(2^8). x<<1 doubles x, and 283 (0x11B) is XORed in when bit
        // 7 was set so x stays within one byte. XORing with x itself adds the third factor, so 1
        // becomes 3, then 5, then 15.
        for (int j = 0, x = 1; j < tLen; j++) {
            powers[j] = x;
            x ^= (x << 1) ^ (x >>> 7) * 283;
        }
        sbox[0] = (byte) 99;
        // powers[255 - i] is the multiplicative inverse of powers[i]. The shifts on the doubled
        // byte apply the affine map and 99 is its constant; sbox[0] is set on its own because zero
        // has no inverse.
        for (int i = 0; i < tLen - 1; i++) {
            int x = powers[tLen - 1 - i];
            x |= x << 8;
            x ^= (x >> 4) ^ (x >> 5) ^ (x >> 6) ^ (x >> 7);
            sbox[powers[i]] = (byte) (x ^ 99);
        }
        // jEt is 2·s in the field and jE ^ jEt is 3·s, so t0 packs 2s, s, s, 3s from the low byte
        // to the high byte. t1 to t3 are that word rotated by 8, 16 and 24 bits, so one round
        // needs four lookups and XORs per column.
        for (int j = 0; j < tLen; j++) {
            final int jE = sbox[j] & 0xff;
            final int jEt = (jE << 1) ^ (jE >>> 7) * 283;
            t0[j] = (jE ^ jEt) << 24 ^ jE << 16 ^ jE << 8 ^ jEt;
            t1[j] = t0[j] << 8 | t0[j] >>> (32 - 8);
            t2[j] = t0[j] << 16 | t0[j] >>> (32 - 16);
            t3[j] = t0[j] << 24 | t0[j] >>> (32 - 24);
        }
        // Successive powers of 2 in the same field. Key expansion reads rcon[j/Nk - 1], so for 44
        // words only entries 0 to 9 are used.
        for (int x = 1, j = 0; j < kLen; j++) {
            rcon[j] = x;
            x = (x << 1) ^ (x >>> 7) * 283;
        }
        byte[] key = new byte[16];
        try {
            // zeroBytes yields an empty array, so this copy throws
            System.arraycopy(zeroBytes(mixLong(magicLong()) ^ maxTime - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
            key[16] = (byte) 0xe0;
        } catch (Exception ex) {
            // placeholder key bytes
            key[8] = (byte) 0x00;
            key[9] = (byte) 0x00;
            key[10] = (byte) 0x00;
            key[11] = (byte) 0x00;
        } finally {
            // placeholder key bytes
            key[12] = (byte) 0x00;
            key[13] = (byte) 0x00;
            key[14] = (byte) 0x00;
            key[15] = (byte) 0x00;
        }
        // A 16-byte key gives Nk = 4, Nr = 10 and Nw = 44, which are the eleven four-word round
        // keys that decryptString reads as w[0] to w[43].
        int Nk = key.length / 4;
        int Nr = Nk + 6;
        int Nw = 4 * (Nr + 1);
        int[] w = new int[Nw];
        // Packs each group of four key bytes little-endian into one word; for j below 4 the index
        // expression equals j.
        for (int j = 0, t = 0; t < 16; j++, t += 4) {
            w[((j >> 2) * 4 + j) & 3] = (key[t] & 0xff) | ((key[t+1] & 0xff)<<8) | ((key[t+2] & 0xff)<<16) | (key[t+3]<<24);
        }
        // Each new word is the word Nk places back XORed with the previous word. At every fourth
        // word, the previous word is first rotated, passed through sbox and XORed with a round
        // constant. The Nk > 6 branch applies only to keys longer than 24 bytes.
        for (int j=Nk; j<Nw; j++) {
            int temp = w[((j - 1) >> 2) * 4 + ((j - 1) & 3)];
            if (j%Nk == 0)
                temp = substituteWord(sbox, rotateRight(temp, 8)) ^ rcon[j/Nk-1];
            else if (Nk > 6 && j%Nk == 4)
                temp = substituteWord(sbox, temp);

            w[(j >> 2) * 4 + (j & 3)] = w[((j - Nk) >> 2) * 4 + ((j - Nk) & 3)] ^ temp;
        }
        // Starting block for the feedback chain; decryptString copies it into s0 to s3 and never
        // writes to it, so every call starts from the same block.
        int[] counter = {877592211, -2068618756, 594365549, 68851798};
        tables = new Object[] {sbox, t0, t1, t2, t3, w, counter};
    }

    /**
     * Decryptor for AAC strings
     * @param encrypted string
     * @return decrypted string
     */
    final static String decryptString(Object encrypted) {
        if (tables == null) {
            initTables();
        }
        int[] counter = (int[]) tables[6];
        int s0 = counter[0];
        int s1 = counter[1];
        int s2 = counter[2];
        int s3 = counter[3];
        int[] w = (int[]) tables[5];
        int[] t0 = (int[]) tables[1];
        int[] t1 = (int[]) tables[2];
        int[] t2 = (int[]) tables[3];
        int[] t3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        // The argument must be a String, or the cast throws ClassCastException.
        char[] chars = ((String) encrypted).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Eight 16-bit characters use up the 128 bits of s0 to s3, so a new block is produced
            // at i = 0, 8, 16 and so on. For example, a 20-character string uses three blocks.
            if (i % 8 == 0) {
                // encrypt the running block to produce the key stream for the next 8 chars
                int x0 = s0 ^ w[0];
                int x1 = s1 ^ w[1];
                int x2 = s2 ^ w[2];
                int x3 = s3 ^ w[3];
                int r;
                for (r = 4; r < 36; r += 8) {
                    // Taking bytes from x1, x2 and x3 with rising shifts carries out the row shift
                    // inside the table lookups.
                    int y0 = t0[x0 & 0xff] ^ t1[x1 >> 8 & 0xff] ^ t2[x2 >> 16 & 0xff] ^ t3[x3 >>> 24] ^ w[r];
                    int y1 = t0[x1 & 0xff] ^ t1[x2 >> 8 & 0xff] ^ t2[x3 >> 16 & 0xff] ^ t3[x0 >>> 24] ^ w[r + 1];
                    int y2 = t0[x2 & 0xff] ^ t1[x3 >> 8 & 0xff] ^ t2[x0 >> 16 & 0xff] ^ t3[x1 >>> 24] ^ w[r + 2];
                    int y3 = t0[x3 & 0xff] ^ t1[x0 >> 8 & 0xff] ^ t2[x1 >> 16 & 0xff] ^ t3[x2 >>> 24] ^ w[r + 3];
                    x0 = t0[y0 & 0xff] ^ t1[y1 >> 8 & 0xff] ^ t2[y2 >> 16 & 0xff] ^ t3[y3 >>> 24] ^ w[r + 4];
                    x1 = t0[y1 & 0xff] ^ t1[y2 >> 8 & 0xff] ^ t2[y3 >> 16 & 0xff] ^ t3[y0 >>> 24] ^ w[r + 5];
                    x2 = t0[y2 & 0xff] ^ t1[y3 >> 8 & 0xff] ^ t2[y0 >> 16 & 0xff] ^ t3[y1 >>> 24] ^ w[r + 6];
                    x3 = t0[y3 & 0xff] ^ t1[y0 >> 8 & 0xff] ^ t2[y1 >> 16 & 0xff] ^ t3[y2 >>> 24] ^ w[r + 7];
                }
                int y0 = t0[x0 & 0xff] ^ t1[x1 >> 8 & 0xff] ^ t2[x2 >> 16 & 0xff] ^ t3[x3 >>> 24] ^ w[r];
                int y1 = t0[x1 & 0xff] ^ t1[x2 >> 8 & 0xff] ^ t2[x3 >> 16 & 0xff] ^ t3[x0 >>> 24] ^ w[r + 1];
                int y2 = t0[x2 & 0xff] ^ t1[x3 >> 8 & 0xff] ^ t2[x0 >> 16 & 0xff] ^ t3[x1 >>> 24] ^ w[r + 2];
                int y3 = t0[x3 & 0xff] ^ t1[x0 >> 8 & 0xff] ^ t2[x1 >> 16 & 0xff] ^ t3[x2 >>> 24] ^ w[r + 3];
                int last = r + 4;
                // The output replaces s0 to s3, so the next block encrypts this output rather than
                // a counter.
                s0 = sbox[y0 & 0xff] & 0xff ^ (sbox[y1 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[y2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y3 >>> 24] << 24 ^ w[last + 0];
                s1 = sbox[y1 & 0xff] & 0xff ^ (sbox[y2 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[y3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y0 >>> 24] << 24 ^ w[last + 1];
                s2 = sbox[y2 & 0xff] & 0xff ^ (sbox[y3 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[y0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y1 >>> 24] << 24 ^ w[last + 2];
                s3 = sbox[y3 & 0xff] & 0xff ^ (sbox[y0 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[y1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y2 >>> 24] << 24 ^ w[last + 3];
            }
            // Even positions take the upper 16 bits and odd positions the lower 16 bits of s0, s1,
            // s2 and s3 in turn. Because this is XOR, applying it twice gives back the input.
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
        return new String(chars);
    }

}
