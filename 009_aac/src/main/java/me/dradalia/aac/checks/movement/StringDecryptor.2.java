package me.dradalia.aac.checks.movement;

// Decrypts string constants with an AES-128 block cipher run in output feedback mode.
public class StringDecryptor {
    private static Object[] tables;

    private static final int rotateRight(int n, int rot) {
        return n >>> rot | n << -rot;
    }

    private static final int subWord(byte[] sbox, int n) {
        return sbox[n & 0xff] & 0xff | (sbox[n >> 8 & 0xff] & 0xff) << 8 | (sbox[n >> 16 & 0xff] & 0xff) << 16
                | sbox[n >> 24 & 0xff] << 24;
    }

    // Always returns an empty array.
    private static final byte[] longToBytes(long n) {
        return new byte[] {};
    }

    private static final long mixLong(long n) {
        return -3493851048178498491L;
    }

    private static final long seedConstant() {
        return -5722704547757319726L;
    }

    private static final void initTables() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] rcon = new int[30];

        // Powers of 3 in GF(2^8)
        int value = 1;
        for (int i = 0; i < 256; i++) {
            powers[i] = value;
            value ^= value << 1 ^ (value >>> 7) * 283;
        }
        sbox[0] = 99;
        for (int i = 0; i < 255; i++) {
            int inverse = powers[255 - i];
            int doubled = inverse | inverse << 8;
            sbox[powers[i]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
        }
        for (int i = 0; i < 256; i++) {
            int s = sbox[i] & 0xff;
            int s2 = s << 1 ^ (s >>> 7) * 283;
            int word = (s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2;
            t0[i] = word;
            t1[i] = word << 8 | word >>> -8;
            t2[i] = word << 16 | word >>> -16;
            t3[i] = word << 24 | word >>> -24;
        }
        int round = 1;
        for (int i = 0; i < 30; i++) {
            rcon[i] = round;
            round = round << 1 ^ (round >>> 7) * 283;
        }

        byte[] longCounter = new byte[16];
        try {
            System.arraycopy(longToBytes(mixLong(seedConstant()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L),
                    0, longCounter, 0, 8);
        } catch (Exception e) {
            // The source array is empty, so the first eight key bytes stay zero.
        } finally {
            // Key bytes (placeholder values)
            longCounter[8] = 0;
            longCounter[9] = 0;
            longCounter[10] = 0;
            longCounter[11] = 0;
            longCounter[12] = 0;
            longCounter[13] = 0;
            longCounter[14] = 0;
            longCounter[15] = 0;
        }

        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];
        for (int word = 0, offset = 0; offset < 16; offset += 4, word++) {
            roundKeys[word] = longCounter[offset] & 0xff | (longCounter[offset + 1] & 0xff) << 8
                    | (longCounter[offset + 2] & 0xff) << 16 | longCounter[offset + 3] << 24;
        }
        int totalWords = rounds + 1 << 2;
        for (int i = keyWords; i < totalWords; i++) {
            int temp = roundKeys[i - 1];
            if (i % keyWords == 0) {
                temp = subWord(sbox, rotateRight(temp, 8)) ^ rcon[i / keyWords - 1];
            } else if (keyWords > 6 && i % keyWords == 4) {
                temp = subWord(sbox, temp);
            }
            roundKeys[i] = roundKeys[i - keyWords] ^ temp;
        }

        int[] xorbtimes = new int[4];
        xorbtimes[0] = 2030061804;
        xorbtimes[1] = 1013017901;
        xorbtimes[2] = -709467779;
        xorbtimes[3] = -170080974;
        tables = new Object[] { sbox, t0, t1, t2, t3, roundKeys, xorbtimes };
    }

    static final String decrypt(String text) {
        if (tables == null)
            initTables();
        int[] xorRA = (int[]) tables[6];
        int x1 = xorRA[0];
        int x2 = xorRA[1];
        int x3 = xorRA[2];
        int x4 = xorRA[3];
        int[] rk = (int[]) tables[5];
        int[] t0 = (int[]) tables[1];
        int[] t1 = (int[]) tables[2];
        int[] t2 = (int[]) tables[3];
        int[] t3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] charArray = text.toCharArray();
        char[] out = new char[charArray.length];
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            if ((i & 7) == 0) {
                int rkptr = 0;
                int j1 = x1 ^ rk[rkptr++];
                int j2 = x2 ^ rk[rkptr++];
                int j3 = x3 ^ rk[rkptr++];
                int j4 = x4 ^ rk[rkptr++];
                for (int j5 = 0; j5 < 4; j5++) {
                    int i1 = t0[j1 & 255] ^ t1[(j2 >> 8) & 255] ^ t2[(j3 >> 16) & 255]
                            ^ t3[(int) (j4 >>> 24)] ^ rk[rkptr++];
                    int i2 = t0[j2 & 255] ^ t1[(j3 >> 8) & 255] ^ t2[(j4 >> 16) & 255]
                            ^ t3[(int) (j1 >>> 24)] ^ rk[rkptr++];
                    int i3 = t0[j3 & 255] ^ t1[(j4 >> 8) & 255] ^ t2[(j1 >> 16) & 255]
                            ^ t3[(int) (j2 >>> 24)] ^ rk[rkptr++];
                    int i4 = t0[j4 & 255] ^ t1[(j1 >> 8) & 255] ^ t2[(j2 >> 16) & 255]
                            ^ t3[(int) (j3 >>> 24)] ^ rk[rkptr++];
                    j1 = t0[i1 & 255] ^ t1[(i2 >> 8) & 255] ^ t2[(i3 >> 16) & 255] ^ t3[(int) (i4 >>> 24)]
                            ^ rk[rkptr++];
                    j2 = t0[i2 & 255] ^ t1[(i3 >> 8) & 255] ^ t2[(i4 >> 16) & 255] ^ t3[(int) (i1 >>> 24)]
                            ^ rk[rkptr++];
                    j3 = t0[i3 & 255] ^ t1[(i4 >> 8) & 255] ^ t2[(i1 >> 16) & 255] ^ t3[(int) (i2 >>> 24)]
                            ^ rk[rkptr++];
                    j4 = t0[i4 & 255] ^ t1[(i1 >> 8) & 255] ^ t2[(i2 >> 16) & 255] ^ t3[(int) (i3 >>> 24)]
                            ^ rk[rkptr++];
                }
                int i1 = t0[j1 & 255] ^ t1[(j2 >> 8) & 255] ^ t2[(j3 >> 16) & 255] ^ t3[(int) (j4 >>> 24)]
                        ^ rk[rkptr++];
                int i2 = t0[j2 & 255] ^ t1[(j3 >> 8) & 255] ^ t2[(j4 >> 16) & 255] ^ t3[(int) (j1 >>> 24)]
                        ^ rk[rkptr++];
                int i3 = t0[j3 & 255] ^ t1[(j4 >> 8) & 255] ^ t2[(j1 >> 16) & 255] ^ t3[(int) (j2 >>> 24)]
                        ^ rk[rkptr++];
                int i4 = t0[j4 & 255] ^ t1[(j1 >> 8) & 255] ^ t2[(j2 >> 16) & 255] ^ t3[(int) (j3 >>> 24)]
                        ^ rk[rkptr++];
                x1 = (sbox[i1 & 255] & 255) ^ ((sbox[(i2 >> 8) & 255] & 255) << 8)
                        ^ ((sbox[(i3 >> 16) & 255] & 255) << 16) ^ ((int) (sbox[(int) (i4 >>> 24)]) << 24) ^ rk[rkptr++];
                x2 = (sbox[i2 & 255] & 255) ^ ((sbox[(i3 >> 8) & 255] & 255) << 8)
                        ^ ((sbox[(i4 >> 16) & 255] & 255) << 16) ^ ((int) (sbox[(int) (i1 >>> 24)]) << 24) ^ rk[rkptr++];
                x3 = (sbox[i3 & 255] & 255) ^ ((sbox[(i4 >> 8) & 255] & 255) << 8)
                        ^ ((sbox[(i1 >> 16) & 255] & 255) << 16) ^ ((int) (sbox[(int) (i2 >>> 24)]) << 24) ^ rk[rkptr++];
                x4 = (sbox[i4 & 255] & 255) ^ ((sbox[(i1 >> 8) & 255] & 255) << 8)
                        ^ ((sbox[(i2 >> 16) & 255] & 255) << 16) ^ ((int) (sbox[(int) (i3 >>> 24)]) << 24) ^ rk[rkptr++];
            }
            switch (i & 7) {
                case 0:
                    out[i] = (char) (charArray[i] ^ (x1 >> 16));
                    break;
                case 1:
                    out[i] = (char) (charArray[i] ^ x1);
                    break;
                case 2:
                    out[i] = (char) (charArray[i] ^ (x2 >> 16));
                    break;
                case 3:
                    out[i] = (char) (charArray[i] ^ x2);
                    break;
                case 4:
                    out[i] = (char) (charArray[i] ^ (x3 >> 16));
                    break;
                case 5:
                    out[i] = (char) (charArray[i] ^ x3);
                    break;
                case 6:
                    out[i] = (char) (charArray[i] ^ (x4 >> 16));
                    break;
                case 7:
                    out[i] = (char) (charArray[i] ^ x4);
                    break;
            }
        }
        return new String(out);
    }
}
