/*
 * Turns an encoded string into text by XORing its characters with a keystream from a 10-round
 * AES-style block cipher. The first decrypt call finds tables null and runs initTables, which
 * builds the substitution box, four lookup tables, round constants and 44 expanded key words and
 * stores them with a start state. Each decrypt call begins from that stored state and encrypts it
 * once per eight characters, each block feeding the next. Because of this, one call both encodes
 * and decodes, and each string is handled apart from the others.
 */
package me.dradalia.aac.checks.player;

/**
 * Decodes string constants by XOR with an AES-style keystream.
 */
public class StringCipher {

    /*
    Entries of the tables array:
        0: sbox (byte array)
        1: table0 (int array)
        2: table1 (int array)
        3: table2 (int array)
        4: table3 (int array)
        5: roundKeys (int array)
        6: keyWords (int array)

    The tables and rounds follow the Rijndael/AES structure.
     */
    private static Object[] tables;

    private static final int rotateRight(int n, int d) {
        // A negative shift count is masked to its low five bits, so n << -d shifts left by 32 - d;
        // for d = 8 this gives n >>> 8 | n << 24.
        return (n >>> d) | (n << -d);
    }

    private static final int subWord(byte[] tab, int w) {
        // Sends each byte of w through tab; the top byte needs no mask because shifting by 24
        // drops the sign-extended bits.
        return (tab[w >> 24 & 0xff] << 24) | (tab[w >> 16 & 0xff] & 0xff) << 16 | (tab[w >> 8 & 0xff] & 0xff) << 8 | (tab[w & 0xff] & 0xff);
    }

    // Yields no bytes, so copying eight bytes from the result fails.
    private static final byte[] longToBytes(long value) {
        return new byte[]{};
    }

    private static final long mixLong(long input) {
        return -4295924969567510527L;
    }

    private static final long seed() {
        return -2063271237334614902L;
    }

    private static final void initTables() {
        int[] rcon = new int[30];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] expTable = new int[256];
        byte[] sBox = new byte[256];

        {
            {
                {
                    // Each entry comes from the one before by XORing x with its left shift,
                    // reduced by 0x11b once bit 8 is set, so x stays within 0..255.
                    for (int i = 0, x = 1; i < 256; i++) {
                        expTable[i] = x;
                        x ^= (x << 1) ^ ((x >>> 7) * 0x11b);
                    }

                    // Set apart because the next loop writes only at indices taken from expTable,
                    // which start at 1 and never hold 0.
                    sBox[0] = 0x63;

                    for (int i = 0; i < 255; i++) {
                        // Pairs entry i with expTable[255 - i]; copying s into bits 8..15 lets the
                        // right shifts by 4 to 7 act as byte rotations once the cast keeps the low
                        // eight bits.
                        int s = expTable[255 - i];
                        s |= s << 8;
                        sBox[expTable[i]] = (byte) (s = s ^ (s >> 4) ^ (s >> 5) ^ (s >> 6) ^ (s >> 7) ^ 0x63);
                    }

                    for (int i = 0; i < 256; i++) {
                        int s = sBox[i] & 0xFF;
                        int t = (s << 1) ^ ((s >>> 7) * 0x11b);
                        // Packs s ^ t, s, s and t from the high byte down; table1 to table3 hold
                        // the same word rotated, so each byte position of a column has its own
                        // lookup.
                        table0[i] = (((s ^ t) << 24) ^ (s << 16) ^ (s << 8) ^ t) & 0xFFFFFFFF;
                        table1[i] = rotateRight(table0[i], 24);
                        table2[i] = rotateRight(table0[i], 16);
                        table3[i] = rotateRight(table0[i], 8);
                    }

                    // Thirty constants are built, but with 44 key words only indices i / 4 - 1 =
                    // 0..9 are read, the last at i = 40.
                    for (int i = 0, x = 1; i < 30; i++) {
                        rcon[i] = x;
                        x = (x << 1) ^ ((x >>> 7) * 0x11b);
                    }
                }
            }
        }

        byte[] keyBytes = new byte[16];
        try {
            // Shift binds tighter than & and & tighter than ^, so the time term reduces to bit 63
            // of Long.MAX_VALUE - time, which is 0 for any non-negative time.
            System.arraycopy(longToBytes(mixLong(seed()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, keyBytes, 0, 8);
        } catch (Exception ignored) {
            // the first eight key bytes stay zero
        }
        keyBytes[8] = (byte) 0x00;
        keyBytes[9] = (byte) 0x00;
        keyBytes[10] = (byte) 0x00;
        keyBytes[11] = (byte) 0x00;
        keyBytes[12] = (byte) 0x00;
        keyBytes[13] = (byte) 0x00;
        keyBytes[14] = (byte) 0x00;
        keyBytes[15] = (byte) 0x00;
        int[] roundKeys;

        {
            {
                {
                    int keySize = 4;
                    // Four key words give 10 rounds and (10 + 1) * 4 = 44 round-key words, the
                    // indices 0..43 that decrypt reads.
                    int nRounds = keySize + 6;
                    roundKeys = new int[(nRounds + 1) * 4];

                    {
                        {
                            {
                                for (int i = 0, t = 0; i < 16; i += 4, t++) {
                                    // The index expression reduces to t, so words are stored in
                                    // order, each packed little-endian from four key bytes; the
                                    // top byte is unmasked since its sign bits shift out.
                                    roundKeys[(t >> 2) * 4 + (t & 3)] =
                                            (keyBytes[i] & 0xFF) |
                                                    (keyBytes[i + 1] & 0xFF) << 8 |
                                                    (keyBytes[i + 2] & 0xFF) << 16 |
                                                    (keyBytes[i + 3]) << 24;
                                }

                                for (int i = keySize, len = (nRounds + 1) << 2; i < len; i++) {
                                    int temp = roundKeys[(i - 1 >> 2) * 4 + ((i - 1) & 3)];
                                    // Every fourth word is rotated by a byte, substituted and
                                    // XORed with the next round constant before use.
                                    if (i % keySize == 0) {
                                        temp = subWord(sBox, rotateRight(temp, 8));
                                        temp ^= rcon[i / keySize - 1];
                                    } else if (keySize > 6 && i % keySize == 4) {
                                        temp = subWord(sBox, temp);
                                    }
                                    // Each new word is the word four places back XORed with temp;
                                    // for i = 4 that is word 0 ^ the transformed word 3.
                                    roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[((i - keySize) >> 2) * 4 + ((i - keySize) & 3)] ^ temp;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Start state, copied into a..d at the top of every decrypt call.
        int[] keyWords = {
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000
        };
        tables = new Object[]{
                sBox,
                table0,
                table1,
                table2,
                table3,
                roundKeys,
                keyWords
        };
    }

    static final String decrypt(String input) {
        int a, b, c, d;
        int a2, b2, c2, d2;

        if (tables == null) {
            initTables();
        }

        int[] keyWords = (int[]) tables[6];
        a = keyWords[0];
        b = keyWords[1];
        c = keyWords[2];
        d = keyWords[3];

        int[] roundKeys = (int[]) tables[5];
        int[] table0 = (int[]) tables[1];
        int[] table1 = (int[]) tables[2];
        int[] table2 = (int[]) tables[3];
        int[] table3 = (int[]) tables[4];
        byte[] sBox = (byte[]) tables[0];

        // A null input throws NullPointerException here; an empty one skips the loop and returns
        // an empty string.
        char[] chars = input.toCharArray();
        for (int i = 0, max = chars.length; i < max; i++) {
            // Eight 16-bit chars use up the 128-bit state, so a new block is made before
            // characters 0, 8, 16 and so on, each encrypting the previous block's output.
            if (i % 8 == 0) {
                a ^= roundKeys[0];
                b ^= roundKeys[1];
                c ^= roundKeys[2];
                d ^= roundKeys[3];

                int rBaseKeys = 4;
                int rRoundKeys = 4 + 32;
                // Runs r = 4, 12, 20 and 28, two rounds each, for 8 rounds on key words 4 to 35;
                // each output word takes one byte from each input word, shifted one word along per
                // byte position.
                for (int r = rBaseKeys; r < rRoundKeys; r += 8) {
                    a2 = table0[a & 0xff] ^ table1[(b >> 8) & 0xff] ^ table2[(c >> 16) & 0xff] ^ table3[(d >>> 24)] ^ roundKeys[r];
                    b2 = table0[b & 0xff] ^ table1[(c >> 8) & 0xff] ^ table2[(d >> 16) & 0xff] ^ table3[(a >>> 24)] ^ roundKeys[r + 1];
                    c2 = table0[c & 0xff] ^ table1[(d >> 8) & 0xff] ^ table2[(a >> 16) & 0xff] ^ table3[(b >>> 24)] ^ roundKeys[r + 2];
                    d2 = table0[d & 0xff] ^ table1[(a >> 8) & 0xff] ^ table2[(b >> 16) & 0xff] ^ table3[(c >>> 24)] ^ roundKeys[r + 3];

                    a = table0[a2 & 0xff] ^ table1[(b2 >> 8) & 0xff] ^ table2[(c2 >> 16) & 0xff] ^ table3[(d2 >>> 24)] ^ roundKeys[r + 4];
                    b = table0[b2 & 0xff] ^ table1[(c2 >> 8) & 0xff] ^ table2[(d2 >> 16) & 0xff] ^ table3[(a2 >>> 24)] ^ roundKeys[r + 5];
                    c = table0[c2 & 0xff] ^ table1[(d2 >> 8) & 0xff] ^ table2[(a2 >> 16) & 0xff] ^ table3[(b2 >>> 24)] ^ roundKeys[r + 6];
                    d = table0[d2 & 0xff] ^ table1[(a2 >> 8) & 0xff] ^ table2[(b2 >> 16) & 0xff] ^ table3[(c2 >>> 24)] ^ roundKeys[r + 7];
                }

                a2 = table0[a & 0xff] ^ table1[(b >> 8) & 0xff] ^ table2[(c >> 16) & 0xff] ^ table3[(d >>> 24)] ^ roundKeys[rRoundKeys];
                b2 = table0[b & 0xff] ^ table1[(c >> 8) & 0xff] ^ table2[(d >> 16) & 0xff] ^ table3[(a >>> 24)] ^ roundKeys[rRoundKeys + 1];
                c2 = table0[c & 0xff] ^ table1[(d >> 8) & 0xff] ^ table2[(a >> 16) & 0xff] ^ table3[(b >>> 24)] ^ roundKeys[rRoundKeys + 2];
                d2 = table0[d & 0xff] ^ table1[(a >> 8) & 0xff] ^ table2[(b >> 16) & 0xff] ^ table3[(c >>> 24)] ^ roundKeys[rRoundKeys + 3];

                // The tenth round uses the substitution box alone, without the mixing tables, and
                // key words 40 to 43, the last of the 44.
                a = (sBox[a2 & 0xff] & 0xff) ^ ((sBox[(b2 >> 8) & 0xff] & 0xff) << 8) ^ ((sBox[(c2 >> 16) & 0xff] & 0xff) << 16) ^ (sBox[(d2 >>> 24)] << 24) ^ roundKeys[rRoundKeys + 4];
                b = (sBox[b2 & 0xff] & 0xff) ^ ((sBox[(c2 >> 8) & 0xff] & 0xff) << 8) ^ ((sBox[(d2 >> 16) & 0xff] & 0xff) << 16) ^ (sBox[(a2 >>> 24)] << 24) ^ roundKeys[rRoundKeys + 5];
                c = (sBox[c2 & 0xff] & 0xff) ^ ((sBox[(d2 >> 8) & 0xff] & 0xff) << 8) ^ ((sBox[(a2 >> 16) & 0xff] & 0xff) << 16) ^ (sBox[(b2 >>> 24)] << 24) ^ roundKeys[rRoundKeys + 6];
                d = (sBox[d2 & 0xff] & 0xff) ^ ((sBox[(a2 >> 8) & 0xff] & 0xff) << 8) ^ ((sBox[(b2 >> 16) & 0xff] & 0xff) << 16) ^ (sBox[(c2 >>> 24)] << 24) ^ roundKeys[rRoundKeys + 7];
            }

            // Even positions take the high 16 bits of a state word and odd positions the low 16;
            // for i = 9 the case is 1, so the second block's low half of a is used.
            switch (i % 8) {
                case 0:
                    chars[i] ^= (char) (a >> 16);
                    break;
                case 1:
                    chars[i] ^= (char) a;
                    break;
                case 2:
                    chars[i] ^= (char) (b >> 16);
                    break;
                case 3:
                    chars[i] ^= (char) b;
                    break;
                case 4:
                    chars[i] ^= (char) (c >> 16);
                    break;
                case 5:
                    chars[i] ^= (char) c;
                    break;
                case 6:
                    chars[i] ^= (char) (d >> 16);
                    break;
                case 7:
                    chars[i] ^= (char) d;
                    break;
            }
        }

        return new String(chars);
    }
}
