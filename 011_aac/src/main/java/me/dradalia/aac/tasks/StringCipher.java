/*
 * Maps a string to another of the same length by XORing its chars with an AES keystream, through
 * three near-identical routines. Each routine lazily builds an S-box, four T-tables and an
 * expanded 128-bit key. It then encrypts a four-word block again and again, and each 16-bit half
 * of the output words masks the next char. Because XOR undoes itself, one call both scrambles and
 * unscrambles. decryptString and decryptF3 share the tables field, filled by initTables or init,
 * while decrypt uses its own cipherData built by initTablesF2.
 */
package me.dradalia.aac.tasks;

public class StringCipher {

    /**
     * Rotates a 32-bit word right; Java takes a negative shift count mod 32, so value << -distance
     * is value << (32 - distance). For example, rotateRight(0x11223344, 8) gives 0x44112233. init
     * also calls this method.
     */
    private static final int rotateRight(int value, int distance) {
        return value >>> distance | value << -distance;
    }

    /**
     * Runs each of the four bytes of a word through the S-box in place. The top byte needs no
     * mask, because shifting a sign-extended byte left by 24 drops the extra sign bits.
     */
    private static final int subWord(byte[] sbox, int word) {
        return (sbox[word & 255] & 255) | (sbox[word >> 8 & 255] & 255) << 8 | (sbox[word >> 16 & 255] & 255) << 16 | (sbox[word >> 24 & 255]) << 24;
    }

    // Yields no bytes, so copying eight of them into the key always fails
    private static final byte[] longToBytes(long value) {
        return new byte[]{};
    }

    /**
     * The division always throws, so this returns the same wrapped sum of the two constants
     * whatever value it is given.
     */
    private static final long mixLong(long value) {
        long result = -9140219525008040022L;
        try {
            // Always divides by zero
            long quotient = value / (value - value);
        } catch (Exception e) {
            result += 8332639175495206753L;
        }
        return result;
    }

    private static final long getSeed() {
        return -7880126264707183606L;
    }

    /**
     * Builds, in order, the S-box, the four encryption T-tables, the round constants and the
     * 44-word key schedule, then publishes them in tables. T0 first serves as scratch space for
     * the power table and is later overwritten with the first T-table, so these loops must run in
     * this order.
     */
    private static final void initTables() {
        int[] RCON = new int[30];
        byte[] SBOX = new byte[256];
        int[] T0 = new int[256];
        int[] T1 = new int[256];
        int[] T2 = new int[256];
        int[] T3 = new int[256];
        long maxValue = Long.MAX_VALUE;
        int value = 1;
        // T0 first holds the powers of the field generator
        for (int i = 0; i < 256; i++) {
            T0[i] = value;
            // Multiplies by three in the field as x ^ 2x, where 2x is a left shift reduced by the
            // field polynomial when bit 7 was set. Starting at 1 this walks through all 255
            // non-zero elements: 1, 3, 5, 15, 17 and so on.
            value ^= (value << 1) ^ ((value >>> 7) * 283);
        }
        // Zero has no multiplicative inverse, so its entry is just the affine constant; the loop
        // below fills the other 255 entries.
        SBOX[0] = (byte) 99;
        for (int i = 0; i < 255; i++) {
            // The powers repeat with period 255, so T0[255 - i] is the inverse of T0[i]; for i = 0
            // both values are 1.
            value = T0[255 - i];
            // Copying the byte into bits 8 to 15 makes the right shifts below act as byte
            // rotations once the result is cast to a byte.
            value |= value << 8;
            // XORing the inverse with its rotations and the constant gives the affine map; only
            // the low eight bits survive the cast.
            SBOX[T0[i]] = (byte) (value ^ (value >> 4) ^ (value >> 5) ^ (value >> 6) ^ (value >> 7) ^ 0x63);
        }
        // Each S-box output s becomes one column of the mixing step. T0 is rebuilt here, so it no
        // longer holds the powers.
        for (int i = 0; i < 256; i++) {
            value = SBOX[i] & 255;
            // doubled is 2·s in the field, reduced the same way as in the power loop.
            int doubled = (value << 1) ^ ((value >>> 7) * 283);
            // Packs the column bytes 2s, s, s and 3s from low to high, so one lookup covers both
            // the substitution and the mixing for one input byte.
            value = ((value ^ doubled) << 24) ^ (value << 16) ^ (value << 8) ^ doubled;
            T0[i] = value & 0xFFFFFFFF;
            // T1 to T3 hold the same column rotated left by 8, 16 and 24 bits, since value >>> -8
            // shifts by 24. They serve the other three byte positions of a state word.
            T1[i] = value << 8 | value >>> -8;
            T2[i] = value << 16 | value >>> -16;
            T3[i] = value << 24 | value >>> -24;
        }
        value = 1;
        // Successive doublings of 1 give the round constants. The key schedule reads only the
        // first ten, at index i / 4 - 1 for i = 4, 8, ... 40.
        for (int i = 0; i < 30; i++) {
            RCON[i] = value;
            value = (value << 1) ^ ((value >>> 7) * 283);
        }
        // Four key words make a 128-bit key, which gives ten rounds and 44 round-key words.
        int keyWords = 4;
        final byte[] key = new byte[4 * keyWords];
        try {
            byte[] bytes = longToBytes(mixLong(getSeed()) ^ (maxValue - System.currentTimeMillis()) >> 63 & 1);
            // Because this copy throws, key[16] is never reached; the catch writes bytes 8 to 11,
            // and the finally writes bytes 12 to 15 on either path.
            System.arraycopy(bytes, 0, key, 0, 8);
            key[16] = 0x0A;
        } catch (Exception e) {
            key[8] = (byte) 0x00;
            key[9] = (byte) 0x00;
            key[10] = (byte) 0x00;
            key[11] = (byte) 0x00;
        } finally {
            key[12] = (byte) 0x00;
            key[13] = (byte) 0x00;
            key[14] = (byte) 0x00;
            key[15] = (byte) 0x00;
        }

        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];

        // Packs the key bytes little-endian, four to a word, so bytes 0 to 3 fill roundKeys[0]
        // with byte 0 lowest. The top byte needs no mask, for the same reason as in subWord.
        for (int word = 0, offset = 0; offset < key.length; word++, offset += 4) {
            roundKeys[word] = (key[offset] & 0xFF) | (key[offset + 1] & 0xFF) << 8 | (key[offset + 2] & 0xFF) << 16 | key[offset + 3] << 24;
        }

        int totalWords = (rounds + 1) << 2;

        // Expands four words into 44: each new word is the word four places back XORed with the
        // previous word. At every fourth position, that previous word is first rotated, run
        // through subWord and XORed with a round constant.
        for (int i = keyWords; i < totalWords; i++) {
            int temp = roundKeys[i - 1];

            if (i % keyWords == 0) {
                // With little-endian packing, rotating right by eight moves the lowest byte to the
                // top. For example, i = 8 uses RCON[1].
                temp = subWord(SBOX, rotateRight(temp, keyWords * 2)) ^ RCON[i / keyWords - 1];
            } else if (keyWords > 6 && i % keyWords == 4) {
                temp = subWord(SBOX, temp);
            }

            roundKeys[i] = roundKeys[i - keyWords] ^ temp;
        }

        // decryptString and decryptF3 read these slots by index: 0 is the S-box, 1 to 4 are the
        // T-tables, 5 the round keys and 6 the starting block.
        tables = new Object[]{
                SBOX, T0, T1, T2, T3,
                roundKeys, new int[]{-1829658196, -604882523, 1760746102, 1001275189}
        };
    }
    
    /**
     * This stays null until initTables or init fills it. Both write this one field, so whichever
     * runs first supplies the tables that decryptString and decryptF3 use from then on.
     */
    private static Object[] tables;

    /**
     * Takes a String typed as Object; a null or non-String argument throws before the try begins.
     * The starting block is copied into locals, so every call rebuilds the same keystream from the
     * start and the stored array never changes.
     */
    static final String decryptString(Object encryptedString) {
        if (tables == null) {
            initTables();
        }
        
        int[] counter = (int[]) tables[6];
        int block0 = counter[0];
        int block1 = counter[1];
        int block2 = counter[2];
        int block3 = counter[3];
        
        int[] roundKeys = (int[]) tables[5];
        int[] T0 = (int[]) tables[1];
        int[] T1 = (int[]) tables[2];
        int[] T2 = (int[]) tables[3];
        int[] T3 = (int[]) tables[4];
        byte[] SBOX = (byte[]) tables[0];
        
        final char[] chars = ((String) encryptedString).toCharArray();
        final int amount = chars.length;
        
        try {
            for (int position = 0; position < amount; position++) {
                // One 128-bit block covers eight chars, two 16-bit halves per word. For example,
                // position 13 has index 5 and uses the low half of block2 from the second block,
                // which is made at position 8.
                final int index = position % 8;
                
                if (index == 0) {
                    // Encrypts the block again to get the next eight key chars
                    int state0 = block0 ^ roundKeys[0];
                    int state1 = block1 ^ roundKeys[1];
                    int state2 = block2 ^ roundKeys[2];
                    int state3 = block3 ^ roundKeys[3];
                    
                    int round;
                    // Each pass does two full table rounds, so passes at 4, 12, 20 and 28 cover
                    // rounds one to eight and leave round at 36.
                    for (round = 4; round < 36; round += 8) {
                        int next0 = T0[state0 & 0xff] ^ T1[state1 >> 8 & 0xff] ^
                                T2[state2 >> 16 & 0xff] ^ T3[state3 >>> 24] ^ roundKeys[round];
                        int next1 = T0[state1 & 0xff] ^ T1[state2 >> 8 & 0xff] ^
                                T2[state3 >> 16 & 0xff] ^ T3[state0 >>> 24] ^ roundKeys[round + 1];
                        int next2 = T0[state2 & 0xff] ^ T1[state3 >> 8 & 0xff] ^
                                T2[state0 >> 16 & 0xff] ^ T3[state1 >>> 24] ^ roundKeys[round + 2];
                        int next3 = T0[state3 & 0xff] ^ T1[state0 >> 8 & 0xff] ^
                                T2[state1 >> 16 & 0xff] ^ T3[state2 >>> 24] ^ roundKeys[round + 3];
                        
                        state0 = T0[next0 & 0xff] ^ T1[next1 >> 8 & 0xff] ^
                                T2[next2 >> 16 & 0xff] ^ T3[next3 >>> 24] ^
                                roundKeys[round + 4];
                        state1 = T0[next1 & 0xff] ^ T1[next2 >> 8 & 0xff] ^
                                T2[next3 >> 16 & 0xff] ^ T3[next0 >>> 24] ^
                                roundKeys[round + 5];
                        state2 = T0[next2 & 0xff] ^ T1[next3 >> 8 & 0xff] ^
                                T2[next0 >> 16 & 0xff] ^ T3[next1 >>> 24] ^
                                roundKeys[round + 6];
                        state3 = T0[next3 & 0xff] ^ T1[next0 >> 8 & 0xff] ^
                                T2[next1 >> 16 & 0xff] ^ T3[next2 >>> 24] ^
                                roundKeys[round + 7];
                    }
                    
                    // Round nine uses round-key words 36 to 39.
                    int next0 = T0[state0 & 0xff] ^ T1[state1 >> 8 & 0xff] ^
                            T2[state2 >> 16 & 0xff] ^ T3[state3 >>> 24] ^ roundKeys[round];
                    int next1 = T0[state1 & 0xff] ^ T1[state2 >> 8 & 0xff] ^
                            T2[state3 >> 16 & 0xff] ^ T3[state0 >>> 24] ^ roundKeys[round + 1];
                    int next2 = T0[state2 & 0xff] ^ T1[state3 >> 8 & 0xff] ^
                            T2[state0 >> 16 & 0xff] ^ T3[state1 >>> 24] ^ roundKeys[round + 2];
                    int next3 = T0[state3 & 0xff] ^ T1[state0 >> 8 & 0xff] ^
                            T2[state1 >> 16 & 0xff] ^ T3[state2 >>> 24] ^ roundKeys[round + 3];
                    
                    // The last round has no mixing step, so it uses the plain S-box and round-key
                    // words 40 to 43. Its output replaces the block, so each new block is the
                    // encryption of the one before.
                    block0 = (SBOX[next0 & 0xff] & 0xFF) ^
                            (SBOX[next1 >> 8 & 0xff] & 0xFF) << 8 ^
                            ((SBOX[next2 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next3 >>> 24]) << 24) ^
                            roundKeys[round + 4];
                    block1 = (SBOX[next1 & 0xff] & 0xFF) ^
                            (SBOX[next2 >> 8 & 0xff] & 0xFF) << 8 ^
                            ((SBOX[next3 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next0 >>> 24]) << 24) ^
                            roundKeys[round + 5];
                    block2 = (SBOX[next2 & 0xff] & 0xFF) ^
                            ((SBOX[next3 >> 8 & 0xff] & 0xFF) << 8) ^
                            ((SBOX[next0 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next1 >>> 24]) << 24) ^
                            roundKeys[round + 6];
                    block3 = (SBOX[next3 & 0xff] & 0xFF) ^
                            ((SBOX[next0 >> 8 & 0xff] & 0xFF) << 8) ^
                            ((SBOX[next1 >> 16 & 0xff] & 0xFF) << 16) ^
                            ((SBOX[next2 >>> 24]) << 24) ^
                            roundKeys[round + 7];
                }
                
                // The compound XOR casts back to char and keeps only the low 16 bits. The >> 16
                // cases take the high half of a word, and the other cases take its low half.
                switch (index) {
                    case 0:
                        chars[position] ^= (block0 >> 16);
                        break;
                    case 1:
                        chars[position] ^= (block0);
                        break;
                    case 2:
                        chars[position] ^= (block1 >> 16);
                        break;
                    case 3:
                        chars[position] ^= (block1);
                        break;
                    case 4:
                        chars[position] ^= (block2 >> 16);
                        break;
                    case 5:
                        chars[position] ^= (block2);
                        break;
                    case 6:
                        chars[position] ^= (block3 >> 16);
                        break;
                    case 7:
                        chars[position] ^= (block3);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Keep whatever has been decrypted so far
        }
        
        return new String(chars);
    }

    /**
     * Holds decrypt's tables in the same slot order as tables. initTablesF2 builds it on first
     * use, apart from tables.
     */
    private static Object[] cipherData = null;

    /**
     * Same rotation as rotateRight.
     */
    private static final int rotateRightF2(int i, int j) {
        return i >>> j | i << -j;
    }


    /**
     * Same S-box lookup as subWord. Every index is masked to 0 to 255, so with a 256-entry table
     * the lookup stays in range and the catch paths do not run.
     */
    private static final int subWordF2(byte[] table, int i) {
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
     * Splits a long into eight bytes, most significant first; for example, 0x0102030405060708L
     * gives 1, 2, 3, 4, 5, 6, 7, 8.
     */
    private static final byte[] longToBytesF2(long l) {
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
     * Like mixLong, this returns the same wrapped sum of its two constants for every argument.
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


    /**
     * Builds decrypt's tables in the same steps as initTables, but keeps the power table in an
     * array of its own and stores the result in cipherData. The empty catch blocks leave any
     * partly filled arrays as they are.
     */
    private static final void initTablesF2() {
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
            i ^= i << 1 ^ (i >>> 7) * 0x11b;
        }
        byteArr[0] = 99;
        try {
            for (int n = 0; n < 255; n++) {
                int value = helloWorld[255 - n];
                value |= value << 8;
                byteArr[helloWorld[n]] =
                	(byte) (value ^ (value >> 4 ^ value >> 5 ^ value >> 6 ^ value >> 7) ^ 99);
            }
            for (int n = 0; n < 256; n++) {
                int value = byteArr[n] & 0xff;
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
        for (int k = 0; k < 30; k++) {
            exampleArray4[k] = i;
            i = i << 1 ^ (i >>> 7) * 0x11b;
        }
        byte[] keyBytes = new byte[16];
        try {
            try {
                // Long.MAX_VALUE minus the current time stays positive, so the shifted sign bit is
                // 0 and the XOR leaves deriveSeed's result unchanged. Its eight bytes become key
                // bytes 0 to 7.
                System.arraycopy(longToBytesF2(deriveSeed(seedConstant()) ^ l - System.currentTimeMillis() >> 63 & 1L), 0, keyBytes, 0, 8);
                // index 16 is out of range, so bytes 8 to 11 are always set in the catch
                keyBytes[16] = -65;
            } catch (Exception e) {
                keyBytes[8] = 9;
                keyBytes[9] = -23;
                keyBytes[10] = 21;
                keyBytes[11] = -30;
            }
        } finally {
            // Bytes 12 to 15 are written on every path through the try.
            keyBytes[12] = 75;
            keyBytes[13] = 120;
            keyBytes[14] = 89;
            keyBytes[15] = -65;
        }
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[4 * (rounds + 1)];
        try {
            // Packs the key little-endian as in initTables. For word indexes 0 to 3, the index
            // expression comes out as the word index itself.
            for (int wordIndex = 0, byteIndex = 0; byteIndex < 16;) {
                roundKeys[(wordIndex >> 2) * 4 + wordIndex & 3] = (keyBytes[byteIndex] & 0xff)
                                       | ((keyBytes[byteIndex + 1] & 0xff) << 8)
                                       | ((keyBytes[byteIndex + 2] & 0xff) << 16)
                                       | (keyBytes[byteIndex + 3] << 24);
                byteIndex += 4;
                wordIndex++;
            }
            for (int totalWords = 4 * (rounds + 1), n = keyWords; n < totalWords; n++) {
                // (n >> 2) * 4 + (n & 3) equals n for any non-negative n, so this is the same
                // expansion as in initTables.
                int temp = roundKeys[(n - 1 >> 2) * 4 + (n - 1 & 3)];
                if (n % keyWords == 0) {
                    temp = subWordF2(byteArr, rotateRightF2(temp, 8)) ^ exampleArray4[n / keyWords - 1];
                } else if (keyWords > 6 && n % keyWords == 4) {
                    temp = subWordF2(byteArr, temp);
                }
                roundKeys[(n >> 2) * 4 + (n & 3)] = roundKeys[(n - keyWords >> 2) * 4 + (n - keyWords & 3)] ^ temp;
            }
        } catch (Exception e) {
        }
        // These four words are decrypt's starting block, read from slot 6.
        int[] constants = { 709913566, 811905103, -1566060933, -531552929 };
        cipherData = new Object[] {
            byteArr, exampleArray, exampleArray1, exampleArray2, exampleArray3, roundKeys,
            constants
        };
    }


    /**
     * Applies the same keystream XOR as decryptString, but over cipherData. A null or non-String
     * argument throws before the try. The locals i, j, k and l move on block by block, while
     * cipherData keeps the original starting block.
     */
    static final String decrypt(Object obj) {
        if (cipherData == null)
            initTablesF2();
        int[] exampleArray5 = (int[]) cipherData[6];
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
                    // round moves on by four after each half of a pass, which gives the same 4,
                    // 12, 20, 28 pattern and ends at 36.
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
                    // After this step round is 40, so the final S-box round reads round-key words
                    // 40 to 43.
                    round += 4;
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
                    switch (pos % 8) {
                        case 0:
                            // The explicit char cast keeps the low 16 bits, just as the compound
                            // XOR does in decryptString.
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


    /**
     * Same S-box lookup as subWord; init uses it.
     */
    private static final int subWordF3(byte[] sbox, int word) {
        return sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16
                | sbox[word >> 24 & 0xff] << 24;
    }


    /**
     * Returns an empty array whatever value it is given.
     */
    private static final byte[] toBytes(long value) {
        return new byte[]{};
    }


    /**
     * The value argument never affects the result, which is always the wrapped sum of the two
     * constants.
     */
    private static final long mix(long value) {
        long result = -5835066976844900504L;
        try {
            // division by zero, so the catch always runs
            long quotient = value / (value - value);
        } catch (Exception e) {
            result += -2891916804656460192L;
        }
        return result;
    }


    private static final long seed() {
        return -1658082800050650410L;
    }


    /**
     * Builds the same kinds of tables as initTables and stores them in tables, the field
     * decryptString also reads. Here the round constants are filled inside the same try as the
     * S-box and T-tables.
     */
    private static final void init() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] rcon = new int[30];
        long max = Long.MAX_VALUE;
        int value = 1;
        for (int i = 0; i < 256; i++) {
            powers[i] = value;
            value ^= value << 1 ^ (value >>> 7) * 283;
        }
        sbox[0] = 99;
        try {
            for (int i = 0; i < 255; i++) {
                int power = powers[255 - i];
                int doubled = power | power << 8;
                sbox[powers[i]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
            }
            for (int i = 0; i < 256; i++) {
                int s = sbox[i] & 0xff;
                int s2 = s << 1 ^ (s >>> 7) * 283;
                int column = ((s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2) & ~0;
                table0[i] = column;
                table1[i] = column << 8 | column >>> -8;
                table2[i] = column << 16 | column >>> -16;
                table3[i] = column << 24 | column >>> -24;
            }
            int round = 1;
            for (int i = 0; i < 30; i++) {
                rcon[i] = round;
                round = round << 1 ^ (round >>> 7) * 283;
            }
        } catch (Exception e) {
            // tables keep whatever was filled so far
        }
        byte[] key = new byte[16];
        try {
            System.arraycopy(toBytes(mix(seed()) ^ max - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
            key[16] = -42;
        } catch (Exception e) {
            // the copy from the empty array always fails, so the key tail is written here
            // key bytes: placeholder values
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
        } finally {
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];
        try {
            int word = 0;
            for (int offset = 0; offset < 16; offset += 4) {
                // Packs the key little-endian; for words 0 to 3 the index expression comes out as
                // the word itself.
                roundKeys[(word >> 2) * 4 + word & 3] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                        | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                word++;
            }
            int total = rounds + 1 << 2;
            for (int i = keyWords; i < total; i++) {
                int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                if (i % keyWords == 0) {
                    // Uses rotateRight, so the rotate step works as it does in initTables.
                    temp = subWordF3(sbox, rotateRight(temp, 8)) ^ rcon[i / keyWords - 1];
                } else if (keyWords > 6 && i % keyWords == 4) {
                    temp = subWordF3(sbox, temp);
                }
                roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
            }
        } catch (Exception e) {
            // round keys keep whatever was expanded so far
        }
        // counter block: placeholder values
        int[] counter = new int[4];
        counter[0] = 0;
        counter[1] = 0;
        counter[2] = 0;
        counter[3] = 0;
        // The slot order matches initTables, so decryptString and decryptF3 can read tables
        // whichever builder filled it.
        Object[] state = new Object[7];
        state[0] = sbox;
        state[1] = table0;
        state[2] = table1;
        state[3] = table2;
        state[4] = table3;
        state[5] = roundKeys;
        state[6] = counter;
        tables = state;
    }


    /**
     * Applies the same keystream XOR as decryptString over the shared tables, but with no try. Any
     * exception inside the loop therefore reaches the caller.
     */
    static final String decryptF3(Object encrypted) {
        if (tables == null) {
            init();
        }
        int[] counter = (int[]) tables[6];
        int c0 = counter[0];
        int c1 = counter[1];
        int c2 = counter[2];
        int c3 = counter[3];
        int[] roundKeys = (int[]) tables[5];
        int[] t0 = (int[]) tables[1];
        int[] t1 = (int[]) tables[2];
        int[] t2 = (int[]) tables[3];
        int[] t3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] chars = ((String) encrypted).toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            if (i % 8 == 0) {
                // encrypt the block in place; it masks the next eight chars
                int s0 = c0 ^ roundKeys[0];
                int s1 = c1 ^ roundKeys[1];
                int s2 = c2 ^ roundKeys[2];
                int s3 = c3 ^ roundKeys[3];
                int round;
                // Each pass does two rounds with round-key words round to round + 7, where next is
                // round + 4.
                for (round = 4; round < 36; round += 8) {
                    int u0 = t0[s0 & 0xff] ^ t1[s1 >> 8 & 0xff] ^ t2[s2 >> 16 & 0xff] ^ t3[s3 >>> 24] ^ roundKeys[round];
                    int u1 = t0[s1 & 0xff] ^ t1[s2 >> 8 & 0xff] ^ t2[s3 >> 16 & 0xff] ^ t3[s0 >>> 24] ^ roundKeys[round + 1];
                    int u2 = t0[s2 & 0xff] ^ t1[s3 >> 8 & 0xff] ^ t2[s0 >> 16 & 0xff] ^ t3[s1 >>> 24] ^ roundKeys[round + 2];
                    int u3 = t0[s3 & 0xff] ^ t1[s0 >> 8 & 0xff] ^ t2[s1 >> 16 & 0xff] ^ t3[s2 >>> 24] ^ roundKeys[round + 3];
                    int next = round + 4;
                    s0 = t0[u0 & 0xff] ^ t1[u1 >> 8 & 0xff] ^ t2[u2 >> 16 & 0xff] ^ t3[u3 >>> 24] ^ roundKeys[next];
                    s1 = t0[u1 & 0xff] ^ t1[u2 >> 8 & 0xff] ^ t2[u3 >> 16 & 0xff] ^ t3[u0 >>> 24] ^ roundKeys[next + 1];
                    s2 = t0[u2 & 0xff] ^ t1[u3 >> 8 & 0xff] ^ t2[u0 >> 16 & 0xff] ^ t3[u1 >>> 24] ^ roundKeys[next + 2];
                    s3 = t0[u3 & 0xff] ^ t1[u0 >> 8 & 0xff] ^ t2[u1 >> 16 & 0xff] ^ t3[u2 >>> 24] ^ roundKeys[next + 3];
                }
                // After the loop round is 36, so round nine uses words 36 to 39, and the final
                // round, at last = 40, uses words 40 to 43.
                int u0 = t0[s0 & 0xff] ^ t1[s1 >> 8 & 0xff] ^ t2[s2 >> 16 & 0xff] ^ t3[s3 >>> 24] ^ roundKeys[round];
                int u1 = t0[s1 & 0xff] ^ t1[s2 >> 8 & 0xff] ^ t2[s3 >> 16 & 0xff] ^ t3[s0 >>> 24] ^ roundKeys[round + 1];
                int u2 = t0[s2 & 0xff] ^ t1[s3 >> 8 & 0xff] ^ t2[s0 >> 16 & 0xff] ^ t3[s1 >>> 24] ^ roundKeys[round + 2];
                int u3 = t0[s3 & 0xff] ^ t1[s0 >> 8 & 0xff] ^ t2[s1 >> 16 & 0xff] ^ t3[s2 >>> 24] ^ roundKeys[round + 3];
                int last = round + 4;
                c0 = sbox[u0 & 0xff] & 0xff ^ (sbox[u1 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[u2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u3 >>> 24] << 24 ^ roundKeys[last + 0];
                c1 = sbox[u1 & 0xff] & 0xff ^ (sbox[u2 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[u3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u0 >>> 24] << 24 ^ roundKeys[last + 1];
                c2 = sbox[u2 & 0xff] & 0xff ^ (sbox[u3 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[u0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u1 >>> 24] << 24 ^ roundKeys[last + 2];
                c3 = sbox[u3 & 0xff] & 0xff ^ (sbox[u0 >> 8 & 0xff] & 0xff) << 8
                        ^ (sbox[u1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u2 >>> 24] << 24 ^ roundKeys[last + 3];
            }
            // i % 8 chooses which half of which block word masks this char, just as in
            // decryptString.
            switch (i % 8) {
                case 0:
                    chars[i] = (char) (c0 >> 16 ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char) (c0 ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char) (c1 >> 16 ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char) (c1 ^ chars[i]);
                    break;
                case 4:
                    chars[i] = (char) (c2 >> 16 ^ chars[i]);
                    break;
                case 5:
                    chars[i] = (char) (c2 ^ chars[i]);
                    break;
                case 6:
                    chars[i] = (char) (c3 >> 16 ^ chars[i]);
                    break;
                case 7:
                    chars[i] = (char) (c3 ^ chars[i]);
                    break;
                default:
                    break;
            }
        }
        return new String(chars);
    }
}
