/*
 * Turns a scrambled string back into text using an AES-style block cipher as a keystream
 * generator. On the first call, decrypt builds the S-box, four round tables, round constants and a
 * 44-word expanded key, stores them in tables, and reuses them on later calls. Each call then
 * encrypts a 128-bit state block again and again, starting from the stored start block, and XORs
 * each character with 16 bits of the current block. The keystream depends only on the built tables
 * and the character position, so running decrypt on its own output gives back its input.
 */
package me.dradalia.aac.config;

public class StringCipher {
    // S-box, four round tables, expanded round keys and the start block; built on first use
    private static Object[] tables;

    /**
     * Rotates the 32-bit value right by distance bits. For example, rotateRight(0x11223344, 8)
     * gives 0x00112233 | 0x44000000 = 0x44112233.
     */
    private static final int rotateRight(int value, int distance) {
        int spare = 0;
        int original = value;
        int result = distance;
        int mixed = result + original >> 24;
        if (0 == 0) {
            int marker = 3;
            result = value >>> distance | value << -distance;
        } else {
            Object filler = null;
            int marker = 0;
            if (marker == 0) {
                marker++;
                result = original + mixed;
            } else {
                Object otherFiller = null;
            }
        }
        return result;
    }

    /**
     * Passes each of the four bytes of word through the S-box and puts the results back in the
     * same byte positions. For example, a word whose low byte is 0 gets sbox[0], which initTables
     * sets to 99, as its new low byte.
     */
    private static final int substituteWord(byte[] sbox, int word) {
        int spare = 0;
        int result = sbox[10] << 16;
        int state = 0;
        Throwable error = null;
        while (true) {
            if (state != 0) {
                Throwable lastError = error;
                int retry = 0;
                Throwable retryError = null;
                while (retry == 0) {
                    try {
                        retry = 2;
                        return sbox[word & 0x7f] >> 8;
                    } catch (Throwable t) {
                        retryError = t;
                    }
                }
                Throwable finalError = retryError;
                return result;
            }
            try {
                state = 3;
                // The top byte needs no 0xff mask, because shifting it left by 24 pushes its
                // sign-extended bits out of the int.
                result = sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16
                        | sbox[word >> 24 & 0xff] << 24;
                return result;
            } catch (Throwable t) {
                error = t;
            }
        }
    }

    /**
     * Ignores seed and returns a zero-length array. initTables asks to copy eight bytes out of it,
     * so that copy throws and control passes to the catch there.
     */
    private static final byte[] emptyArray(long seed) {
        return new byte[]{};
    }

    /**
     * The result is the same for every argument: copy always equals value, so the division by
     * value - copy always throws, and the catch path adds the second constant to the first.
     */
    private static final long mixValue(long value) {
        int spare = 0;
        long copy = value;
        long result = -628751228337400763L;
        long shifted = result + copy >> 24;
        int state = 0;
        Exception error = null;
        while (true) {
            if (state != 0) {
                Exception lastError = error;
                int step = 0;
                if (step == 0) {
                    step += 3;
                    result += -6867070282165224731L;
                } else {
                    Object filler = null;
                }
                return result;
            }
            try {
                state++;
                // Divides by zero, so the adjusted value above is returned
                long quotient = value / (value - copy);
            } catch (Exception e) {
                error = e;
                continue;
            }
            return result;
        }
    }

    private static final long getSeed() {
        return 4327267183884793020L;
    }

    /**
     * Builds every table that decrypt reads and assigns them to tables only at the very end, so
     * tables stays null until the build has finished. The steps must run in this order: the S-box
     * needs the power table, and both the round tables and the key expansion need the S-box and
     * the round constants.
     */
    private static final void initTables() {
        int spareA = 0;
        int spareB = 0;
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] roundConstants = new int[30];
        long maxTime = Long.MAX_VALUE;
        int power = 1;
        // Each step XORs power with its doubled value, reducing by 283 when bit 7 is set, which
        // multiplies by 3 in the AES field. The sequence runs 1, 3, 5, 15, 17 and so on, and it
        // stays below 256.
        for (int idx = 0; idx < 256; idx++) {
            powers[idx] = power;
            power ^= power << 1 ^ (power >>> 7) * 283;
        }
        // Zero has no field inverse, so its entry is set directly. 99 is also what the affine step
        // below gives for an inverse of zero, since 0 ^ 0x63 is 99.
        sbox[0] = 99;
        int state = 0;
        Exception error = null;
        while (true) {
            if (state != 0) {
                Exception lastError = error;
                break;
            }
            try {
                state = 1;
                for (int idx = 0; idx < 255; idx++) {
                    // powers[255 - idx] is the field inverse of powers[idx], because their
                    // exponents add to 255 and any nonzero element raised to the 255th power is 1.
                    // Copying the byte into bits 8 to 15 makes the right shifts act as byte
                    // rotations for the affine step.
                    int inverse = powers[255 - idx];
                    int doubled = inverse | inverse << 8;
                    sbox[powers[idx]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                }
                for (int idx = 0; idx < 256; idx++) {
                    int substituted = sbox[idx] & 0xff;
                    int twice = substituted << 1 ^ (substituted >>> 7) * 283;
                    // From the low byte to the high byte, the word packs 2s, s, s and 3s for the
                    // substituted value s, so one lookup supplies a whole mixed column. The XOR
                    // with the overflow constant keeps twice below 256.
                    int word = ((substituted ^ twice) << 24 ^ substituted << 16 ^ substituted << 8 ^ twice) & ~0;
                    table0[idx] = word;
                    // table1 to table3 hold the same word rotated left by 8, 16 and 24 bits, since
                    // >>> -8 means >>> 24. This saves rotating columns during decrypt.
                    table1[idx] = word << 8 | word >>> -8;
                    table2[idx] = word << 16 | word >>> -16;
                    table3[idx] = word << 24 | word >>> -24;
                }
                int roundConstant = 1;
                // The constants start at 1 and double in the field: 1, 2, 4 and so on up to 128,
                // then 27 and 54. Key expansion reads only indices 0 to 9 of them.
                for (int idx = 0; idx < 30; idx++) {
                    roundConstants[idx] = roundConstant;
                    roundConstant = roundConstant << 1 ^ (roundConstant >>> 7) * 283;
                }
            } catch (Exception e) {
                error = e;
                continue;
            }
            break;
        }
        // On its first pass the try below throws before it finishes, so the second pass runs the
        // keyState branch and breaks. The finally block runs whichever way the loop ends.
        byte[] key = new byte[16];
        int keyState = 0;
        Exception keyError = null;
        try {
            while (true) {
                if (keyState != 0) {
                    Exception lastKeyError = keyError;
                    Exception copiedError = lastKeyError;
                    // placeholder key bytes
                    key[8] = 0;
                    key[9] = 0;
                    key[10] = 0;
                    key[11] = 0;
                    break;
                }
                try {
                    keyState = 1;
                    System.arraycopy(emptyArray(mixValue(getSeed()) ^ maxTime - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                    key[16] = 0;
                    break;
                } catch (Exception e) {
                    keyError = e;
                }
            }
        } finally {
            // placeholder key bytes
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }
        // A key of four words gives 10 rounds and (10 + 1) * 4 = 44 round-key words, which are
        // indices 0 to 43 as decrypt reads them.
        int keyWords = 4;
        int rounds = keyWords + 6;
        int[] roundKeys = new int[(rounds + 1) * 4];
        int expandState = 0;
        Exception expandError = null;
        load: while (true) {
            if (expandState != 0) {
                Exception lastExpandError = expandError;
                break;
            }
            int wordIndex;
            int offset;
            try {
                expandState++;
                wordIndex = 0;
                offset = 0;
            } catch (Exception e) {
                expandError = e;
                continue;
            }
            expand: while (true) {
                int step = 0;
                Exception stepError = null;
                try {
                    while (true) {
                        // Each pass loads one key word and breaks out of the inner loop back to
                        // expand. Once offset reaches 16, all four words are in place and the pass
                        // falls through to the expansion.
                        if (step == 0) {
                            try {
                                step = 2;
                                // Load the key into the first round key words
                                if (offset < 16) {
                                    // Bytes are read little-endian. For example, key bytes 1, 2, 3
                                    // and 4 at offset 0 would give the word 0x04030201.
                                    roundKeys[(wordIndex >> 2) * 4 + wordIndex & 3] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                                            | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                                    offset += 4;
                                    wordIndex++;
                                    break;
                                }
                            } catch (Exception e) {
                                stepError = e;
                                continue;
                            }
                        } else {
                            Exception lastStepError = stepError;
                        }
                        int total = rounds + 1 << 2;
                        // Follows the AES key schedule. Every fourth word takes the previous word
                        // rotated by a byte, passes it through the S-box and XORs a round
                        // constant: index 4 uses roundConstants[0] and index 40 uses
                        // roundConstants[9]. Every word is then the word four places back XORed
                        // with temp. (index >> 2) * 4 + (index & 3) is simply index.
                        for (int index = keyWords; index < total; index++) {
                            int temp = roundKeys[(index - 1 >> 2) * 4 + (index - 1 & 3)];
                            if (index % keyWords == 0) {
                                temp = substituteWord(sbox, rotateRight(temp, 8)) ^ roundConstants[index / keyWords - 1];
                            } else if (keyWords > 6 && index % keyWords == 4) {
                                temp = substituteWord(sbox, temp);
                            }
                            roundKeys[(index >> 2) * 4 + (index & 3)] = roundKeys[(index - keyWords >> 2) * 4 + (index - keyWords & 3)] ^ temp;
                        }
                        break expand;
                    }
                } catch (Exception e) {
                    expandError = e;
                    continue load;
                }
            }
            break;
        }
        // placeholder start block
        int[] startBlock = new int[4];
        startBlock[0] = 0;
        startBlock[1] = 0;
        startBlock[2] = 0;
        startBlock[3] = 0;
        // The slot order must match the casts in decrypt: 0 is the S-box, 1 to 4 are the round
        // tables, 5 holds the round keys and 6 the start block.
        Object[] built = new Object[7];
        built[0] = sbox;
        built[1] = table0;
        built[2] = table1;
        built[3] = table2;
        built[4] = table3;
        built[5] = roundKeys;
        built[6] = startBlock;
        tables = built;
    }

    /**
     * input must be a String, because it is cast directly. The length is kept and each character
     * changes on its own, so an empty string comes back empty. For example, character 9 is XORed
     * with the low 16 bits of the first word of the second keystream block.
     */
    static final String decrypt(Object input) {
        int spareA = 0;
        int spareB = 0;
        if (tables == null) {
            initTables();
        }
        int[] startBlock = (int[]) tables[6];
        // The state is copied into locals, so each call restarts the keystream from the stored
        // start block instead of continuing from an earlier call.
        int s0 = startBlock[0];
        int s1 = startBlock[1];
        int s2 = startBlock[2];
        int s3 = startBlock[3];
        int[] roundKeys = (int[]) tables[5];
        int[] table0 = (int[]) tables[1];
        int[] table1 = (int[]) tables[2];
        int[] table2 = (int[]) tables[3];
        int[] table3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] chars = ((String) input).toCharArray();
        int state = 0;
        Exception error = null;
        while (true) {
            if (state == 0) {
                try {
                    state += 2;
                    int length = chars.length;
                    int index = 0;
                    while (index < length) {
                        // Every eight characters the state block is encrypted again for new key stream
                        if (index % 8 == 0) {
                            int pad0 = 0;
                            int pad1 = 0;
                            int pad2 = 0;
                            int pad3 = 0;
                            // This is the initial key addition with words 0 to 3. Taking byte 0
                            // from one word, byte 1 from the next and so on performs the row
                            // shift, while the table lookups supply substitution and column
                            // mixing.
                            int a0 = s0 ^ roundKeys[0];
                            int a1 = s1 ^ roundKeys[1];
                            int a2 = s2 ^ roundKeys[2];
                            int a3 = s3 ^ roundKeys[3];
                            int round;
                            int next;
                            // round takes the values 4, 12, 20 and 28, so the loop does eight
                            // rounds with key words 4 to 35. The block after it does the ninth
                            // round with words 36 to 39.
                            for (round = 4; round < 36; round = next + 4) {
                                int b0 = table0[a0 & 0xff] ^ table1[a1 >> 8 & 0xff] ^ table2[a2 >> 16 & 0xff]
                                        ^ table3[a3 >>> 24] ^ roundKeys[round];
                                int b1 = table0[a1 & 0xff] ^ table1[a2 >> 8 & 0xff] ^ table2[a3 >> 16 & 0xff]
                                        ^ table3[a0 >>> 24] ^ roundKeys[round + 1];
                                int b2 = table0[a2 & 0xff] ^ table1[a3 >> 8 & 0xff] ^ table2[a0 >> 16 & 0xff]
                                        ^ table3[a1 >>> 24] ^ roundKeys[round + 2];
                                int b3 = table0[a3 & 0xff] ^ table1[a0 >> 8 & 0xff] ^ table2[a1 >> 16 & 0xff]
                                        ^ table3[a2 >>> 24] ^ roundKeys[round + 3];
                                next = round + 4;
                                a0 = table0[b0 & 0xff] ^ table1[b1 >> 8 & 0xff] ^ table2[b2 >> 16 & 0xff] ^ table3[b3 >>> 24]
                                        ^ roundKeys[next];
                                a1 = table0[b1 & 0xff] ^ table1[b2 >> 8 & 0xff] ^ table2[b3 >> 16 & 0xff] ^ table3[b0 >>> 24]
                                        ^ roundKeys[next + 1];
                                a2 = table0[b2 & 0xff] ^ table1[b3 >> 8 & 0xff] ^ table2[b0 >> 16 & 0xff] ^ table3[b1 >>> 24]
                                        ^ roundKeys[next + 2];
                                a3 = table0[b3 & 0xff] ^ table1[b0 >> 8 & 0xff] ^ table2[b1 >> 16 & 0xff] ^ table3[b2 >>> 24]
                                        ^ roundKeys[next + 3];
                            }
                            int b0 = table0[a0 & 0xff] ^ table1[a1 >> 8 & 0xff] ^ table2[a2 >> 16 & 0xff] ^ table3[a3 >>> 24]
                                    ^ roundKeys[round];
                            int b1 = table0[a1 & 0xff] ^ table1[a2 >> 8 & 0xff] ^ table2[a3 >> 16 & 0xff] ^ table3[a0 >>> 24]
                                    ^ roundKeys[round + 1];
                            int b2 = table0[a2 & 0xff] ^ table1[a3 >> 8 & 0xff] ^ table2[a0 >> 16 & 0xff] ^ table3[a1 >>> 24]
                                    ^ roundKeys[round + 2];
                            int b3 = table0[a3 & 0xff] ^ table1[a0 >> 8 & 0xff] ^ table2[a1 >> 16 & 0xff] ^ table3[a2 >>> 24]
                                    ^ roundKeys[round + 3];
                            int last = round + 4;
                            // This is the last round: S-box only, with no column mixing, using key
                            // words 40 to 43. The new state words are both the keystream for the
                            // next eight characters and the input for the next block.
                            s0 = sbox[b0 & 0xff] & 0xff ^ (sbox[b1 >> 8 & 0xff] & 0xff) << 8
                                    ^ (sbox[b2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[b3 >>> 24] << 24 ^ roundKeys[last + 0];
                            s1 = sbox[b1 & 0xff] & 0xff ^ (sbox[b2 >> 8 & 0xff] & 0xff) << 8
                                    ^ (sbox[b3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[b0 >>> 24] << 24 ^ roundKeys[last + 1];
                            s2 = sbox[b2 & 0xff] & 0xff ^ (sbox[b3 >> 8 & 0xff] & 0xff) << 8
                                    ^ (sbox[b0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[b1 >>> 24] << 24 ^ roundKeys[last + 2];
                            s3 = sbox[b3 & 0xff] & 0xff ^ (sbox[b0 >> 8 & 0xff] & 0xff) << 8
                                    ^ (sbox[b1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[b2 >>> 24] << 24 ^ roundKeys[last + 3];
                        }
                        int step = 0;
                        Exception stepError = null;
                        while (true) {
                            if (step == 0) {
                                try {
                                    step = 2;
                                    // XOR each character with one half of a state word
                                    switch (index % 8) {
                                        // Even positions take the high 16 bits and odd positions
                                        // take the low 16 bits, so eight characters use all 128
                                        // bits in word order s0 to s3. The char cast drops any
                                        // sign-extended upper bits.
                                        case 0:
                                            chars[index] = (char) (s0 >> 16 ^ chars[index]);
                                            break;
                                        case 1:
                                            chars[index] = (char) (s0 ^ chars[index]);
                                            break;
                                        case 2:
                                            chars[index] = (char) (s1 >> 16 ^ chars[index]);
                                            break;
                                        case 3:
                                            chars[index] = (char) (s1 ^ chars[index]);
                                            break;
                                        case 4:
                                            chars[index] = (char) (s2 >> 16 ^ chars[index]);
                                            break;
                                        case 5:
                                            chars[index] = (char) (s2 ^ chars[index]);
                                            break;
                                        case 6:
                                            chars[index] = (char) (s3 >> 16 ^ chars[index]);
                                            break;
                                        case 7:
                                            chars[index] = (char) (s3 ^ chars[index]);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    stepError = e;
                                    continue;
                                }
                            } else {
                                Exception lastStepError = stepError;
                            }
                            index++;
                            break;
                        }
                    }
                } catch (Exception e) {
                    error = e;
                    continue;
                }
            } else {
                Exception lastError = error;
            }
            // The characters were changed in the array returned by toCharArray, which is a new
            // array, so the input string itself is unchanged.
            return new String(chars);
        }
    }
}
