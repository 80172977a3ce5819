/*
 * Builds AES-128 lookup tables and a round key schedule once, caches them in a static array, and
 * uses them to XOR a string's characters with an AES key stream. initTables fills the S-box, four
 * combined SubBytes/MixColumns tables and the round constants. It derives a 16-byte key whose
 * first eight bytes come from getSeed through mixLong and longToBytes, expands it into 44 round
 * key words and stores everything in tables. decrypt builds the tables on its first call, then
 * repeatedly encrypts a zero 128-bit state, feeding each output back as the next input, and XORs
 * 16-bit slices of those blocks into the characters. Because the key and starting state are fixed,
 * every call gets the same key stream, so applying decrypt twice gives back the input.
 */
package me.dradalia.aac.util.data;

/**
 * The AES based string decryption used in AAC
 */
public class AesDecryptor {

    /**
     * Slots in fixed order: 0 the S-box, 1 to 4 the four round tables, 5 the 44 round key words, 6
     * the four-word starting state. decrypt reads them by these indices, so initTables must keep
     * this order. Null until the first decrypt call.
     */
    private static Object[] tables;

    /**
     * Rotates value right by distance bits; a negative shift count is taken mod 32, so value << -8
     * is value << 24. Example: rotateRight(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotateRight(int value, int distance) {
        int result = distance;
        int valueCopy = value;
        int mixed = distance + valueCopy >> 24;
        if (0 == 0) {
            result = value >>> distance | value << -distance;
        } else {
            int step = 0;
            if (step == 0) {
                step++;
                result = valueCopy + mixed;
            }
        }

        return result;
    }

    /**
     * Applies the S-box to each of the four bytes of word and packs the results back into the same
     * byte positions, as AES SubWord does. The first try returns at once, because every index is
     * masked into 0 to 255 of the 256-entry table.
     */
    private static final int substituteWord(byte[] sbox, int word) {
        int result = sbox[10] << 16;
        int attempts = 0;

        while (true) {
            if (attempts != 0) {
                int retries = 0;
                while (retries == 0) {
                    try {
                        retries = 2;
                        return sbox[word & 127] >> 8;
                    } catch (Throwable ignored) {
                    }
                }

                return result;
            }

            try {
                attempts = 3;
                // The top byte is not masked with 255, but shifting it left by 24 drops its
                // sign-extension bits, so the result is the same as with the mask.
                result = sbox[word & 255] & 255 | (sbox[word >> 8 & 255] & 255) << 8 | (sbox[word >> 16 & 255] & 255) << 16 | sbox[word >> 24 & 255] << 24;
                return result;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Splits value into eight bytes, most significant first: byteCount << 3 is 64, so the shifts
     * run 56, 48, down to 8, then 0. For 0x0102030405060708L the array is 1, 2, 3, 4, 5, 6, 7, 8.
     */
    private static final byte[] longToBytes(long value) {
        byte byteCount = 8;
        byte[] bytes = new byte[]{(byte)((int)(value >> (byteCount << 3) - 8 & 255L)), (byte)((int)(value >> (byteCount << 3) - 16 & 255L)), (byte)((int)(value >> (byteCount << 3) - 24 & 255L)), (byte)((int)(value >> (byteCount << 3) - 32 & 255L)), (byte)((int)(value >> (byteCount << 3) - 40 & 255L)), (byte)((int)(value >> (byteCount << 3) - 48 & 255L)), (byte)((int)(value >> (byteCount << 3) - 56 & 255L)), (byte)((int)(value & 255L))};
        return bytes;
    }

    /**
     * The result does not depend on value: value - valueCopy is always zero, the catch sends
     * control back with attempts at 1, and the second constant is added to the first before
     * returning.
     */
    private static final long mixLong(long value) {
        long valueCopy = value;
        long result = 1800215590964829068L;
        int attempts = 0;

        while (true) {
            if (attempts != 0) {
                int step = 0;
                if (step == 0) {
                    step += 3;
                    result += 1660626506535968882L;
                }

                return result;
            }

            try {
                ++attempts;
                // divides by zero, so the retry above adds the offset
                long quotient = value / (value - valueCopy);
            } catch (Exception e) {
                continue;
            }

            return result;
        }
    }

    /**
     * Fixed seed; initTables runs it through mixLong and longToBytes to fill the first eight key
     * bytes.
     */
    private static final long getSeed() {
        long seed = -827385400070216699L;
        return seed;
    }

    /**
     * Builds every table decrypt needs and publishes them in one assignment at the end, so tables
     * stays null until every part is complete. The order is required: the S-box needs powers, the
     * round tables need the S-box, and key expansion needs both the S-box and the round constants.
     */
    private static final void initTables() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] roundConstants = new int[30];
        long maxValue = Long.MAX_VALUE;
        int power = 1;

        // powers[i] is 3 to the i-th power in GF(2^8): power ^ xtime(power) multiplies by 3, and
        // 283 (0x11B) clears bit 8 when bit 7 was set. Example: power 128 gives 256 ^ 283 = 27,
        // and 128 ^ 27 = 155. Since 3 generates the field, indices 0 to 254 reach every nonzero
        // byte once.
        for (int index = 0; index < 256; ++index) {
            powers[index] = power;
            power ^= power << 1 ^ (power >>> 7) * 283;
        }

        // Zero has no multiplicative inverse, so its S-box entry is set directly to the affine
        // constant 99 (0x63).
        sbox[0] = 99;
        int tableAttempts = 0;

        while (true) {
            if (tableAttempts != 0) {
                break;
            }

            try {
                tableAttempts = 1;

                // powers[255 - i] is the inverse of powers[i] because 3^255 is 1. Doubling the
                // inverse into spread lets the right shifts by 4 to 7 act as left rotations of the
                // low byte by 4, 3, 2 and 1; with the XOR of 99 this is the AES affine transform,
                // and the byte cast keeps only the low eight bits.
                for (int index = 0; index < 255; ++index) {
                    int inverse = powers[255 - index];
                    int spread = inverse | inverse << 8;
                    sbox[powers[index]] = (byte)(spread ^ (spread >> 4 ^ spread >> 5 ^ spread >> 6 ^ spread >> 7) ^ 99);
                }

                // Each entry packs the MixColumns column for S-box output s lowest byte first as
                // 2s, s, s, 3s, where doubled is xtime(s) and substituted ^ doubled is 3s. table1
                // to table3 hold the same entry rotated left by 8, 16 and 24 bits, so one lookup
                // per byte covers all four rows of a column.
                for (int index = 0; index < 256; ++index) {
                    int substituted = sbox[index] & 255;
                    int doubled = substituted << 1 ^ (substituted >>> 7) * 283;
                    int entry = ((substituted ^ doubled) << 24 ^ substituted << 16 ^ substituted << 8 ^ doubled) & -1;
                    table0[index] = entry;
                    table1[index] = entry << 8 | entry >>> -8;
                    table2[index] = entry << 16 | entry >>> -16;
                    table3[index] = entry << 24 | entry >>> -24;
                }

                int roundConstant = 1;

                // Successive powers of 2 in GF(2^8), starting at 1; key expansion for a 16-byte
                // key reads only the first 10 of the 30.
                for (int index = 0; index < 30; ++index) {
                    roundConstants[index] = roundConstant;
                    roundConstant = roundConstant << 1 ^ (roundConstant >>> 7) * 283;
                }
            } catch (Exception e) {
                continue;
            }

            break;
        }

        // The key ends with bytes 0 to 7 from the mixed seed and bytes 8 to 15 zero: the retry
        // zeroes 8 to 11, the finally block zeroes 12 to 15, on top of the zeros a new byte array
        // already holds.
        byte[] key = new byte[16];
        int keyAttempts = 0;

        try {
            while (true) {
                if (keyAttempts != 0) {
                    key[8] = 0;
                    key[9] = 0;
                    key[10] = 0;
                    key[11] = 0;
                    break;
                }

                try {
                    keyAttempts = 1;
                    // Precedence groups this as mixLong(seed) ^ (((maxValue - now) >> 63) & 1);
                    // for any non-negative current time the difference is positive, the shift
                    // gives 0, and the XOR leaves the mixed seed unchanged.
                    System.arraycopy(longToBytes(mixLong(getSeed()) ^ maxValue - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                    // index 16 is out of bounds, so the retry above fills bytes 8 to 11
                    key[16] = 5;
                    break;
                } catch (Exception e) {
                }
            }
        } finally {
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // AES-128 sizes: 4 key words and 10 rounds, so 11 round keys of 4 words, 44 words in all.
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];
        int expandAttempts = 0;

        setup:
        while (true) {
            if (expandAttempts != 0) {
                break;
            }

            int wordIndex;
            int byteIndex;
            try {
                ++expandAttempts;
                wordIndex = 0;
                byteIndex = 0;
            } catch (Exception e) {
                continue;
            }

            load:
            while (true) {
                // loadAttempts is reset on each pass of the load loop, so each pass loads one more
                // key word until byteIndex reaches 16; the pass after that falls through to the
                // expansion below and leaves through break load.
                int loadAttempts = 0;
                try {
                    while (true) {
                        if (loadAttempts == 0) {
                            try {
                                loadAttempts = 2;
                                if (byteIndex < 16) {
                                    // Packs four key bytes into one word, lowest byte first. The
                                    // index groups as ((wordIndex >> 2) * 4 + wordIndex) & 3,
                                    // which for wordIndex 0 to 3 equals wordIndex, so the key
                                    // words land in roundKeys[0] to roundKeys[3].
                                    roundKeys[(wordIndex >> 2) * 4 + wordIndex & 3] = key[byteIndex] & 255 | (key[byteIndex + 1] & 255) << 8 | (key[byteIndex + 2] & 255) << 16 | key[byteIndex + 3] << 24;
                                    byteIndex += 4;
                                    ++wordIndex;
                                    break;
                                }
                            } catch (Exception e) {
                                continue;
                            }
                        }

                        int totalWords = rounds + 1 << 2;
                        // AES key schedule: each word is the word keyWords back XORed with the
                        // previous word, and every fourth word first rotates, substitutes and XORs
                        // in a round constant. (word >> 2) * 4 + (word & 3) equals word, so the
                        // layout is flat. Example: word 4 is roundKeys[0] XOR the transformed
                        // roundKeys[3] with roundConstants[0].
                        for (int word = keyWords; word < totalWords; ++word) {
                            int temp = roundKeys[(word - 1 >> 2) * 4 + (word - 1 & 3)];
                            if (word % keyWords == 0) {
                                // With bytes packed lowest first, rotating right by 8 moves byte 1
                                // into byte 0, which matches the AES RotWord left byte rotation.
                                temp = substituteWord(sbox, rotateRight(temp, 8)) ^ roundConstants[word / keyWords - 1];
                            } else if (keyWords > 6 && word % keyWords == 4) {
                                temp = substituteWord(sbox, temp);
                            }

                            roundKeys[(word >> 2) * 4 + (word & 3)] = roundKeys[(word - keyWords >> 2) * 4 + (word - keyWords & 3)] ^ temp;
                        }
                        break load;
                    }
                } catch (Exception e) {
                    continue setup;
                }
            }

            break;
        }

        // The starting state is all zero; decrypt copies it into locals on each call, so every
        // call begins the key stream from the same block.
        int[] iv = new int[4];
        iv[0] = 0;
        iv[1] = 0;
        iv[2] = 0;
        iv[3] = 0;
        tables = new Object[]{sbox, table0, table1, table2, table3, roundKeys, iv};
    }

    /**
     * Expects a String: null fails at toCharArray and any other type at the cast, both before the
     * work starts. Characters are XORed in place in the copied array; an empty string returns
     * empty with no block computed.
     */
    static final String decrypt(Object encrypted) {
        // Lazy setup on the first call; later calls reuse the cached tables.
        if (tables == null) {
            initTables();
        }

        int[] iv = (int[]) tables[6];
        int state0 = iv[0];
        int state1 = iv[1];
        int state2 = iv[2];
        int state3 = iv[3];
        int[] roundKeys = (int[]) tables[5];
        int[] table0 = (int[]) tables[1];
        int[] table1 = (int[]) tables[2];
        int[] table2 = (int[]) tables[3];
        int[] table3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] chars = ((String) encrypted).toCharArray();
        int attempts = 0;

        while (true) {
            if (attempts == 0) {
                try {
                    attempts += 2;
                    int length = chars.length;
                    int index = 0;

                    while (index < length) {
                        // every eight chars the state is encrypted again to give the next key stream block
                        if (index % 8 == 0) {
                            // Initial AddRoundKey with words 0 to 3. Each loop pass does two full
                            // rounds and advances round by 8, so it runs for round 4, 12, 20 and
                            // 28: eight rounds using keys 4 to 35.
                            int word0 = state0 ^ roundKeys[0];
                            int word1 = state1 ^ roundKeys[1];
                            int word2 = state2 ^ roundKeys[2];
                            int word3 = state3 ^ roundKeys[3];
                            int round;
                            int nextRound;
                            for (round = 4; round < 36; round = nextRound + 4) {
                                int temp0 = table0[word0 & 255] ^ table1[word1 >> 8 & 255] ^ table2[word2 >> 16 & 255] ^ table3[word3 >>> 24] ^ roundKeys[round];
                                int temp1 = table0[word1 & 255] ^ table1[word2 >> 8 & 255] ^ table2[word3 >> 16 & 255] ^ table3[word0 >>> 24] ^ roundKeys[round + 1];
                                int temp2 = table0[word2 & 255] ^ table1[word3 >> 8 & 255] ^ table2[word0 >> 16 & 255] ^ table3[word1 >>> 24] ^ roundKeys[round + 2];
                                int temp3 = table0[word3 & 255] ^ table1[word0 >> 8 & 255] ^ table2[word1 >> 16 & 255] ^ table3[word2 >>> 24] ^ roundKeys[round + 3];
                                nextRound = round + 4;
                                word0 = table0[temp0 & 255] ^ table1[temp1 >> 8 & 255] ^ table2[temp2 >> 16 & 255] ^ table3[temp3 >>> 24] ^ roundKeys[nextRound];
                                word1 = table0[temp1 & 255] ^ table1[temp2 >> 8 & 255] ^ table2[temp3 >> 16 & 255] ^ table3[temp0 >>> 24] ^ roundKeys[nextRound + 1];
                                word2 = table0[temp2 & 255] ^ table1[temp3 >> 8 & 255] ^ table2[temp0 >> 16 & 255] ^ table3[temp1 >>> 24] ^ roundKeys[nextRound + 2];
                                word3 = table0[temp3 & 255] ^ table1[temp0 >> 8 & 255] ^ table2[temp1 >> 16 & 255] ^ table3[temp2 >>> 24] ^ roundKeys[nextRound + 3];
                            }

                            // Ninth full round with keys 36 to 39, since the loop leaves round at
                            // 36.
                            int temp0 = table0[word0 & 255] ^ table1[word1 >> 8 & 255] ^ table2[word2 >> 16 & 255] ^ table3[word3 >>> 24] ^ roundKeys[round];
                            int temp1 = table0[word1 & 255] ^ table1[word2 >> 8 & 255] ^ table2[word3 >> 16 & 255] ^ table3[word0 >>> 24] ^ roundKeys[round + 1];
                            int temp2 = table0[word2 & 255] ^ table1[word3 >> 8 & 255] ^ table2[word0 >> 16 & 255] ^ table3[word1 >>> 24] ^ roundKeys[round + 2];
                            int temp3 = table0[word3 & 255] ^ table1[word0 >> 8 & 255] ^ table2[word1 >> 16 & 255] ^ table3[word2 >>> 24] ^ roundKeys[round + 3];
                            int lastRound = round + 4;
                            // Final round: S-box lookups with no MixColumns, then keys 40 to 43.
                            // The output replaces the state, so the next block encrypts this
                            // output, as in output feedback mode.
                            state0 = sbox[temp0 & 255] & 255 ^ (sbox[temp1 >> 8 & 255] & 255) << 8 ^ (sbox[temp2 >> 16 & 255] & 255) << 16 ^ sbox[temp3 >>> 24] << 24 ^ roundKeys[lastRound];
                            state1 = sbox[temp1 & 255] & 255 ^ (sbox[temp2 >> 8 & 255] & 255) << 8 ^ (sbox[temp3 >> 16 & 255] & 255) << 16 ^ sbox[temp0 >>> 24] << 24 ^ roundKeys[lastRound + 1];
                            state2 = sbox[temp2 & 255] & 255 ^ (sbox[temp3 >> 8 & 255] & 255) << 8 ^ (sbox[temp0 >> 16 & 255] & 255) << 16 ^ sbox[temp1 >>> 24] << 24 ^ roundKeys[lastRound + 2];
                            state3 = sbox[temp3 & 255] & 255 ^ (sbox[temp0 >> 8 & 255] & 255) << 8 ^ (sbox[temp1 >> 16 & 255] & 255) << 16 ^ sbox[temp2 >>> 24] << 24 ^ roundKeys[lastRound + 3];
                        }

                        // Each 128-bit block gives eight 16-bit slices: an even position takes the
                        // high half of a state word, the odd one after it the low half, since the
                        // char cast keeps only the low 16 bits. Example: index 9 has 9 % 8 == 1
                        // and is XORed with the low half of state0 from the second block.
                        int xorAttempts = 0;

                        while (true) {
                            if (xorAttempts == 0) {
                                try {
                                    xorAttempts = 2;
                                    switch (index % 8) {
                                        case 0:
                                            chars[index] = (char) (state0 >> 16 ^ chars[index]);
                                            break;
                                        case 1:
                                            chars[index] = (char) (state0 ^ chars[index]);
                                            break;
                                        case 2:
                                            chars[index] = (char) (state1 >> 16 ^ chars[index]);
                                            break;
                                        case 3:
                                            chars[index] = (char) (state1 ^ chars[index]);
                                            break;
                                        case 4:
                                            chars[index] = (char) (state2 >> 16 ^ chars[index]);
                                            break;
                                        case 5:
                                            chars[index] = (char) (state2 ^ chars[index]);
                                            break;
                                        case 6:
                                            chars[index] = (char) (state3 >> 16 ^ chars[index]);
                                            break;
                                        case 7:
                                            chars[index] = (char) (state3 ^ chars[index]);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    continue;
                                }
                            }

                            // Reached whether or not the switch threw, so the loop always moves to
                            // the next character.
                            ++index;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // If the block computation throws, the outer loop falls through and returns
                    // the characters as processed so far.
                    continue;
                }
            }

            return new String(chars);
        }
    }
}
