package me.dradalia.aac.tasks;

/**
 * Builds AES-128 tables and an expanded key once. It then decrypts strings by XORing their chars
 * with a keystream made by repeatedly encrypting a fixed 128-bit state.
 */
public class StringCipher {
    private static Object[] cipherData = null;
    /**
     * Shift counts are taken mod 32, so i << -j equals i << (32 - j); with j = 8 this rotates
     * right by one byte.
     */
    private static final int rotateRight(int i, int j) {
        return i >>> j | i << -j;
    }

    /**
     * Applies the S-box to each byte of a little-endian word. The top byte needs no mask because
     * << 24 discards its sign-extended bits.
     */
    private static final int subWord(byte[] table, int i) {
        int fallback = table[10] << 16;
        try {
            return (table[i & 0xff] & 0xff) | ((table[i >> 8 & 0xff] & 0xff) << 8) |
                   ((table[i >> 16 & 0xff] & 0xff) << 16) | (table[i >> 24 & 0xff] << 24);
        } catch (Throwable e) {
            try {
                return table[i & 0x7f] >> 8;
            } catch (Throwable e1) {
                return fallback;
            }
        }
    } 

    /**
     * Big-endian: the most significant byte goes to index 0.
     */
    private static final byte[] longToBytes(long l) {
        return new byte[] {
            (byte) ((l >> 56) & 0xffL),
            (byte) ((l >> 48) & 0xffL),
            (byte) ((l >> 40) & 0xffL),
            (byte) ((l >> 32) & 0xffL),
            (byte) ((l >> 24) & 0xffL),
            (byte) ((l >> 16) & 0xffL),
            (byte) ((l >> 8) & 0xffL),
            (byte) (l & 0xffL)
        };
    }

    /**
     * The argument has no effect; the result is always the sum of both constants.
     */
    private static final long deriveSeed(long l) {
        long seed = -5394902870356017559L;
        try {
            // the divisor is always zero, so the catch always runs
            long quotient = l / (l - l);
        } catch (Exception e) {
            seed += 6706145214672018782L;
        }
        return seed;
    }

    private static final long seedConstant() {
        return 714126077587904959L;
    }

    private static final void initTables() {
        int[] helloWorld = new int[256];
        byte[] byteArr = new byte[256];
        int[] exampleArray = new int[256];
        int[] exampleArray1 = new int[256];
        int[] exampleArray2 = new int[256];
        int[] exampleArray3 = new int[256];
        int[] exampleArray4 = new int[30];
        long l = Long.MAX_VALUE;
        int i = 1; // Exponential
        // Generate exponential table
        for (int j = 0; j < 256; j++) {
            helloWorld[j] = i;
            // Multiplies i by 3 in GF(2^8). XORing with 0x11b clears bit 8, so i stays within
            // 0..255 and runs through all 255 non-zero values.
            i ^= i << 1 ^ (i >>> 7) * 0x11b;
        }
        // Zero has no inverse, so its entry is set directly. The loop stops before 255 because the
        // power table repeats after 255 entries.
        byteArr[0] = 99;
        try {
            for (int n = 0; n < 255; n++) {
                // 3^(255-n) is the inverse of 3^n, so value is the inverse of helloWorld[n].
                int value = helloWorld[255 - n];
                // Copying the byte into bits 8-15 lets right shifts by 4..7 act as left byte
                // rotations by 4..1; the cast keeps only the low 8 bits.
                value |= value << 8;
                byteArr[helloWorld[n]] =
                	(byte) (value ^ (value >> 4 ^ value >> 5 ^ value >> 6 ^ value >> 7) ^ 99);
            }
            for (int n = 0; n < 256; n++) {
                int value = byteArr[n] & 0xff;
                // doubled is value times 2 in GF(2^8). The word packs 3v, v, v, 2v from high to
                // low byte, and the next three tables hold it rotated left by 8, 16 and 24 bits.
                int doubled = value << 1 ^ (value >>> 7) * 0x11b;
                int word = (value ^ doubled) << 24 | value << 16 | value << 8 | doubled;
                exampleArray[n] = word;
                exampleArray1[n] = word << 8 | word >>> 24;
                exampleArray2[n] = word << 16 | word >>> 16;
                exampleArray3[n] = word << 24 | word >>> 8;
            }
        } catch (Exception e) {
        }
        i = 1;
        // Only the first 10 round constants are used: n / 4 - 1 runs 0..9 for n = 4..43.
        for (int k = 0; k < 30; k++) {
            exampleArray4[k] = i;
            i = i << 1 ^ (i >>> 7) * 0x11b;
        }
        byte[] keyBytes = new byte[16];
        try {
            try {
                // ^ binds looser than >> and &, so the seed is XORed with bit 63 of MAX_VALUE
                // minus the clock. That bit is 0 for any non-negative time, so bytes 0-7 depend
                // only on deriveSeed.
                System.arraycopy(longToBytes(deriveSeed(seedConstant()) ^ l - System.currentTimeMillis() >> 63 & 1L), 0, keyBytes, 0, 8);
                // index 16 is out of range, so bytes 8 to 11 are always set in the catch
                keyBytes[16] = -65;
            } catch (Exception e) {
                keyBytes[8] = 9;
                keyBytes[9] = -23;
                keyBytes[10] = 21;
                keyBytes[11] = -30;
            }
        } finally {
            // Bytes 12-15 are filled whichever path ran above.
            keyBytes[12] = 75;
            keyBytes[13] = 120;
            keyBytes[14] = 89;
            keyBytes[15] = -65;
        }
        int keyWords = 4;
        int rounds = keyWords + 6;
        // Ten rounds need 11 round keys of 4 words, giving 44 words.
        int[] roundKeys = new int[4 * (rounds + 1)];
        try {
            for (int wordIndex = 0, byteIndex = 0; byteIndex < 16;) {
                // + binds tighter than &, so the index is (4 * (w >> 2) + w) & 3, which equals w
                // for w = 0..3. Key bytes are packed little-endian.
                roundKeys[(wordIndex >> 2) * 4 + wordIndex & 3] = (keyBytes[byteIndex] & 0xff)
                                       | ((keyBytes[byteIndex + 1] & 0xff) << 8)
                                       | ((keyBytes[byteIndex + 2] & 0xff) << 16)
                                       | (keyBytes[byteIndex + 3] << 24);
                byteIndex += 4;
                wordIndex++;
            }
            for (int totalWords = 4 * (rounds + 1), n = keyWords; n < totalWords; n++) {
                int temp = roundKeys[(n - 1 >> 2) * 4 + (n - 1 & 3)];
                if (n % keyWords == 0) {
                    temp = subWord(byteArr, rotateRight(temp, 8)) ^ exampleArray4[n / keyWords - 1];
                } else if (keyWords > 6 && n % keyWords == 4) {
                    temp = subWord(byteArr, temp);
                }
                // (n >> 2) * 4 + (n & 3) is just n, so word n is word n - 4 XOR temp.
                roundKeys[(n >> 2) * 4 + (n & 3)] = roundKeys[(n - keyWords >> 2) * 4 + (n - keyWords & 3)] ^ temp;
            }
        } catch (Exception e) {
        }
        int[] constants = { 709913566, 811905103, -1566060933, -531552929 };
        // decrypt reads these by position: 0 S-box, 1-4 round tables, 5 round keys, 6 starting
        // state. cipherData is set only once all of them are built.
        cipherData = new Object[] {
            byteArr, exampleArray, exampleArray1, exampleArray2, exampleArray3, roundKeys,
            constants
        };
    }

    /**
     * XOR with the keystream is its own inverse, so the same call both encodes and decodes. A null
     * argument throws NullPointerException and a non-String throws ClassCastException; an empty
     * string comes back empty.
     */
    static final String decrypt(Object obj) {
        if (cipherData == null)
            initTables();
        int[] exampleArray5 = (int[]) cipherData[6];
        // The state restarts from the constants on every call, so the output depends only on the
        // input string.
        int i = exampleArray5[0];
        int j = exampleArray5[1];
        int k = exampleArray5[2];
        int l = exampleArray5[3];
        int[] exampleArray = (int[]) cipherData[5];
        int[] exampleArray1 = (int[]) cipherData[1];
        int[] exampleArray2 = (int[]) cipherData[2];
        int[] exampleArray3 = (int[]) cipherData[3];
        int[] exampleArray4 = (int[]) cipherData[4];
        byte[] sBox = (byte[]) cipherData[0];
        char[] c = ((String) obj).toCharArray();
        int length = c.length;
        try {
            for (int pos = 0; pos < length; pos++) {
                // Every 8 chars the state is encrypted once and replaced by the result, because 8
                // chars of 16 bits use all 128 bits. Position 8 of a 9-char string starts a second
                // block.
                if (pos % 8 == 0) {
                    int t0 = 0;
                    int t1 = 0;
                    int t2 = 0;
                    int t3 = 0;
                    int s0 = i ^ exampleArray[0];
                    int s1 = j ^ exampleArray[1];
                    int s2 = k ^ exampleArray[2];
                    int s3 = l ^ exampleArray[3];
                    int round;
                    // Each pass does two rounds. Passes at 4, 12, 20 and 28 cover rounds 1-8 and
                    // leave round at 36.
                    for (round = 4; round < 36;) {
                        t0 = exampleArray1[s0 & 0xff] ^ exampleArray2[s1 >> 8 & 0xff] ^
                             exampleArray3[s2 >> 16 & 0xff] ^ exampleArray4[s3 >>> 24] ^
                             exampleArray[round];
                        t1 = exampleArray1[s1 & 0xff] ^ exampleArray2[s2 >> 8 & 0xff] ^
                             exampleArray3[s3 >> 16 & 0xff] ^ exampleArray4[s0 >>> 24] ^
                             exampleArray[round + 1];
                        t2 = exampleArray1[s2 & 0xff] ^ exampleArray2[s3 >> 8 & 0xff] ^
                             exampleArray3[s0 >> 16 & 0xff] ^ exampleArray4[s1 >>> 24] ^
                             exampleArray[round + 2];
                        t3 = exampleArray1[s3 & 0xff] ^ exampleArray2[s0 >> 8 & 0xff] ^
                             exampleArray3[s1 >> 16 & 0xff] ^ exampleArray4[s2 >>> 24] ^
                             exampleArray[round + 3];
                        round += 4;
                        s0 = exampleArray1[t0 & 0xff] ^ exampleArray2[t1 >> 8 & 0xff] ^
                             exampleArray3[t2 >> 16 & 0xff] ^ exampleArray4[t3 >>> 24] ^
                             exampleArray[round];
                        s1 = exampleArray1[t1 & 0xff] ^ exampleArray2[t2 >> 8 & 0xff] ^
                             exampleArray3[t3 >> 16 & 0xff] ^ exampleArray4[t0 >>> 24] ^
                             exampleArray[round + 1];
                        s2 = exampleArray1[t2 & 0xff] ^ exampleArray2[t3 >> 8 & 0xff] ^
                             exampleArray3[t0 >> 16 & 0xff] ^ exampleArray4[t1 >>> 24] ^
                             exampleArray[round + 2];
                        s3 = exampleArray1[t3 & 0xff] ^ exampleArray2[t0 >> 8 & 0xff] ^
                             exampleArray3[t1 >> 16 & 0xff] ^ exampleArray4[t2 >>> 24] ^
                             exampleArray[round + 3];
                        round += 4;
                    }
                    // Ninth round, using words 36-39.
                    t0 = exampleArray1[s0 & 0xff] ^ exampleArray2[s1 >> 8 & 0xff] ^
                         exampleArray3[s2 >> 16 & 0xff] ^ exampleArray4[s3 >>> 24] ^
                         exampleArray[round];
                    t1 = exampleArray1[s1 & 0xff] ^ exampleArray2[s2 >> 8 & 0xff] ^
                         exampleArray3[s3 >> 16 & 0xff] ^ exampleArray4[s0 >>> 24] ^
                         exampleArray[round + 1];
                    t2 = exampleArray1[s2 & 0xff] ^ exampleArray2[s3 >> 8 & 0xff] ^
                         exampleArray3[s0 >> 16 & 0xff] ^ exampleArray4[s1 >>> 24] ^
                         exampleArray[round + 2];
                    t3 = exampleArray1[s3 & 0xff] ^ exampleArray2[s0 >> 8 & 0xff] ^
                         exampleArray3[s1 >> 16 & 0xff] ^ exampleArray4[s2 >>> 24] ^
                         exampleArray[round + 3];
                    round += 4;
                    // The final round uses the plain S-box with words 40-43 and no column mixing.
                    i = (sBox[t0 & 0xff] & 0xff) ^ ((sBox[t1 >> 8 & 0xff] & 0xff) << 8) ^
                        ((sBox[t2 >> 16 & 0xff] & 0xff) << 16) ^ (sBox[t3 >>> 24] << 24) ^
                        exampleArray[round];
                    j = (sBox[t1 & 0xff] & 0xff) ^ ((sBox[t2 >> 8 & 0xff] & 0xff) << 8) ^
                        ((sBox[t3 >> 16 & 0xff] & 0xff) << 16) ^ (sBox[t0 >>> 24] << 24) ^
                        exampleArray[round + 1];
                    k = (sBox[t2 & 0xff] & 0xff) ^ ((sBox[t3 >> 8 & 0xff] & 0xff) << 8) ^
                        ((sBox[t0 >> 16 & 0xff] & 0xff) << 16) ^ (sBox[t1 >>> 24] << 24) ^
                        exampleArray[round + 2];
                    l = (sBox[t3 & 0xff] & 0xff) ^ ((sBox[t0 >> 8 & 0xff] & 0xff) << 8) ^
                        ((sBox[t1 >> 16 & 0xff] & 0xff) << 16) ^ (sBox[t2 >>> 24] << 24) ^
                        exampleArray[round + 3];
                }
                try {
                    // Each state word supplies two chars, high 16 bits first. The char cast drops
                    // everything above bit 15, including the sign bits from >> 16.
                    switch (pos % 8) {
                        case 0:
                            c[pos] = (char) (i >> 16 ^ c[pos]);
                            break;
                        case 1:
                            c[pos] = (char) (i ^ c[pos]);
                            break;
                        case 2:
                            c[pos] = (char) (j >> 16 ^ c[pos]);
                            break;
                        case 3:
                            c[pos] = (char) (j ^ c[pos]);
                            break;
                        case 4:
                            c[pos] = (char) (k >> 16 ^ c[pos]);
                            break;
                        case 5:
                            c[pos] = (char) (k ^ c[pos]);
                            break;
                        case 6:
                            c[pos] = (char) (l >> 16 ^ c[pos]);
                            break;
                        case 7:
                            c[pos] = (char) (l ^ c[pos]);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return new String(c);
    }
}
