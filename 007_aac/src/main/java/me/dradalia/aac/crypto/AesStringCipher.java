/*
 * Decodes strings by XORing each char with an AES-128 keystream. initTables builds the S-box, four
 * encryption round tables, the round constants and the expanded round keys, and stores them with a
 * zero start block in the static tables array. decrypt calls initTables on first use, while tables
 * is still null. It then encrypts the start block, feeds each output block back in as the next
 * input, and spends each 128-bit block on eight chars at 16 bits each. Because the step is a plain
 * XOR, running decrypt on its own output gives the input back.
 */
package me.dradalia.aac.crypto;

/**
 * Has only static members, so every caller of decrypt in the same class loader shares one cached
 * table set.
 */
public class AesStringCipher {
    /**
     * Cache laid out as {S-box, t0, t1, t2, t3, round keys, start block}; decrypt reads it by
     * these index positions, so the order built at the end of initTables must not change.
     */
    private static Object[] tables = null;

    /**
     * Rotates a 32-bit word right. Java masks shift counts to five bits, so value << -distance
     * acts as value << (32 - distance); distance 8 turns 0x000000AB into 0xAB000000.
     */
    private static final int rotateRight(int value, int distance) {
        int unused = 0;
        int valueCopy = value;
        int result = distance;
        int junk = result + valueCopy >> 24;
        if (0 == 0) {
            int flag = 3;
            result = value >>> distance | value << -distance;
        } else {
            Object unusedObject = null;
            int flag = 0;
            if (flag == 0) {
                flag++;
                result = valueCopy + junk;
            } else {
                Object otherObject = null;
            }
        }
        return result;
    }

    /**
     * Runs each of the four bytes of word through the S-box and keeps each byte in its position,
     * as the key schedule needs; masking every index to 0..255 makes any int a valid input.
     */
    private static final int subWord(byte[] sbox, int word) {
        int unused = 0;
        int result = sbox[10] << 16;
        int state = 0;
        Throwable failure = null;
        while (true) {
            if (state != 0) {
                Throwable lastFailure = failure;
                int retryState = 0;
                Throwable retryFailure = null;
                while (retryState == 0) {
                    try {
                        retryState = 2;
                        return sbox[word & 127] >> 8;
                    } catch (Throwable thrown) {
                        retryFailure = thrown;
                    }
                }
                Throwable lastRetryFailure = retryFailure;
                return result;
            } else {
                try {
                    state = 3;
                    // The top byte is not masked with 255, because the shift by 24 pushes its sign
                    // extension out and leaves the same result.
                    return sbox[word & 255] & 255 | (sbox[(word >> 8) & 255] & 255) << 8 | (sbox[(word >> 16) & 255] & 255) << 16 | sbox[(word >> 24) & 255] << 24;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
            }
        }
    }

    /**
     * Returns a zero-length array whatever the seed.
     */
    private static final byte[] emptyBytes(long seed) {
        return new byte[] {};
    }

    /**
     * Returns the sum of the two constants in this method whatever the seed. seed - seedCopy is
     * always zero, so the long division throws ArithmeticException; the catch records it and the
     * next pass takes the state != 0 branch, which adds the second constant.
     */
    private static final long mixLong(long seed) {
        int unused = 0;
        long seedCopy = seed;
        long result = -448793294098470138L;
        long junk = result + seedCopy >> 24;
        int state = 0;
        Exception failure = null;
        while (true) {
            if (state != 0) {
                Exception lastFailure = failure;
                int flag = 0;
                if (flag == 0) {
                    flag += 3;
                    result += -4279503119960190564L;
                } else {
                    Object unusedObject = null;
                }
                return result;
            }
            try {
                state++;
                long quotient = seed / (seed - seedCopy);
            } catch (Exception e) {
                failure = e;
                continue;
            }
            return result;
        }
    }

    /**
     * Fixed seed handed to mixLong during key setup.
     */
    private static final long seedLong() {
        return 3435983857084263711L;
    }

    /**
     * Builds every table decrypt needs and assigns them to tables only in the last statement; its
     * inputs do not vary between calls, so a second call rebuilds the same arrays.
     */
    private static final void initTables() {
        int unused0 = 0;
        int unused1 = 0;
        // sp holds powers of 3 in GF(2^8), sk the S-box, t0..t3 the round tables and ia the round
        // constants; 256 entries cover every byte value.
        int[] sp = new int[256];
        byte[] sk = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] ia = new int[30];
        long maxTime = Long.MAX_VALUE;
        int power = 1;
        for (int i = 0; i < 256; i++) {
            sp[i] = power;
            // Multiplies by 3 in GF(2^8) as power ^ xtime(power), where xtime shifts left and XORs
            // 283 (0x11B) when bit 7 was set, which keeps the value below 256. From 1 this gives
            // 1, 3, 5, 15, 17 and so on, and sp[255] is 1 again.
            power = (power ^ (power << 1 ^ (power >>> 7) * 283));
        }
        // Zero has no inverse, so its entry is set directly to 99 (0x63), the affine step applied
        // to 0.
        sk[0] = 99;
        int tableState = 0;
        Exception tableFailure = null;
        while (true) {
            if (tableState != 0) {
                Exception lastTableFailure = tableFailure;
                break;
            }
            try {
                tableState = 1;
                for (int i = 0; i < 255; i++) {
                    // sp[255 - i] is 3^(255-i), the inverse of sp[i] = 3^i because 3^255 = 1;
                    // stopping at 254 visits each nonzero byte once.
                    int inverse = sp[255 - i];
                    int doubled = (inverse | inverse << 8);
                    // Doubling the byte into 16 bits lets right shifts by 4 to 7 act as left
                    // rotations by 4 to 1 inside the byte. XOR with 99 and the byte cast finish
                    // the affine step. For sp[0] = 1: 0x101 ^ 0x1E ^ 0x63 = 0x17C, so sk[1] is
                    // 0x7C.
                    sk[sp[i]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 99);
                }
                for (int i = 0; i < 256; i++) {
                    int sub = sk[i] & 255;
                    // xtime of the S-box output: it doubles sub in GF(2^8), and the 283 XOR keeps
                    // the result below 256.
                    int times2 = (sub << 1 ^ (sub >>> 7) * 283);
                    // Little-endian column for output s, with bytes 2s, s, s, 3s from low to high;
                    // index 0 has s = 0x63 and gives 0xA56363C6.
                    int column = ((sub ^ times2) << 24 ^ sub << 16 ^ sub << 8 ^ times2) & -1;
                    t0[i] = column;
                    // t1 to t3 are the same word rotated left by 8, 16 and 24, so each state byte
                    // position gets its own table.
                    t1[i] = column << 8 | column >>> -8;
                    t2[i] = column << 16 | column >>> -16;
                    t3[i] = column << 24 | column >>> -24;
                }
                // Round constants 1, 2, 4 up to 128, then 27 (0x1B) after reduction; 128-bit key
                // expansion reads only ia[0..9].
                int roundConstant = 1;
                for (int i = 0; i < 30; i++) {
                    ia[i] = roundConstant;
                    roundConstant = (roundConstant << 1 ^ (roundConstant >>> 7) * 283);
                }
            } catch (Exception e) {
                tableFailure = e;
                continue;
            }
            break;
        }
        // Cipher key
        byte[] key = new byte[16];
        int keyState = 0;
        Exception keyFailure = null;
        try {
            while (true) {
                if (keyState != 0) {
                    Exception lastKeyFailure = keyFailure;
                    Exception copiedKeyFailure = lastKeyFailure;
                    key[8] = 0;
                    key[9] = 0;
                    key[10] = 0;
                    key[11] = 0;
                    break;
                }
                try {
                    keyState = 1;
                    // (maxTime - now) >> 63 is 0 for any clock reading below Long.MAX_VALUE, so
                    // the & 1L term leaves the mixLong value unchanged. The copy asks for 8 bytes
                    // from the zero-length array emptyBytes returns, so it throws
                    // IndexOutOfBoundsException; the catch records it and the next pass clears
                    // bytes 8..11 and leaves the loop.
                    System.arraycopy(emptyBytes(mixLong(seedLong()) ^ ((maxTime - System.currentTimeMillis()) >> 63) & 1L), 0, key, 0, 8);
                    key[16] = 0;
                    break;
                } catch (Exception e) {
                    keyFailure = e;
                }
            }
        } finally {
            // The finally runs on every exit from the key loop, so bytes 12..15 are cleared
            // whichever branch ended it.
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }
        int keyWords = 4;
        int rounds = keyWords + 6;
        // keyWords 4 and rounds 10 fix the cipher at AES-128; roundKeys holds (10 + 1) * 4 = 44
        // words, one four-word key for the initial step and one for each round.
        int[] roundKeys = new int[(rounds + 1) * 4];
        int expandState = 0;
        Exception expandFailure = null;
        outer: while (true) {
            if (expandState != 0) {
                Exception lastExpandFailure = expandFailure;
                break;
            }
            int wordIndex;
            int byteIndex;
            try {
                expandState++;
                wordIndex = 0;
                byteIndex = 0;
            } catch (Exception e) {
                expandFailure = e;
                continue;
            }
            load: while (true) {
                int loadState = 0;
                Exception loadFailure = null;
                try {
                    while (true) {
                        if (loadState == 0) {
                            try {
                                loadState = 2;
                                // Load the key words one per pass, then expand once all are in
                                if (byteIndex < 16) {
                                    // Words are read little-endian, with key[byteIndex] in the low
                                    // byte. Since + binds before &, the index is ((wordIndex >> 2)
                                    // * 4 + wordIndex) & 3, which is just wordIndex for 0..3. The
                                    // break ends this pass, and the labelled loop runs again with
                                    // loadState reset.
                                    roundKeys[((wordIndex >> 2) * 4 + wordIndex & 3)] = key[byteIndex] & 255 | (key[byteIndex + 1] & 255) << 8 | (key[byteIndex + 2] & 255) << 16 | key[byteIndex + 3] << 24;
                                    byteIndex += 4;
                                    wordIndex++;
                                    break;
                                }
                            } catch (Exception e) {
                                loadFailure = e;
                                continue;
                            }
                        } else {
                            Exception lastLoadFailure = loadFailure;
                        }
                        // Reached only on the pass where byteIndex is 16; + binds before <<, so
                        // totalWords is 11 << 2 = 44.
                        int totalWords = rounds + 1 << 2;
                        for (int i = keyWords; i < totalWords; i++) {
                            // ((i - 1) >> 2) * 4 + (i - 1 & 3) is simply i - 1, written as block
                            // and column.
                            int temp = roundKeys[((i - 1) >> 2) * 4 + (i - 1 & 3)];
                            if (i % keyWords == 0) {
                                // Every fourth word gets RotWord (a right rotation by 8 on a
                                // little-endian word), then SubWord and a round constant; i = 4
                                // uses ia[0] = 1 and i = 40 uses ia[9] = 54.
                                temp = subWord(sk, rotateRight(temp, 8)) ^ ia[(i / keyWords - 1)];
                            } else {
                                if (keyWords > 6 && i % keyWords == 4) {
                                    temp = subWord(sk, temp);
                                }
                            }
                            // Each word is the word four places back XOR temp, so words must be
                            // produced in order, each from words already written.
                            roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
                        }
                        break load;
                    }
                } catch (Exception e) {
                    expandFailure = e;
                    continue outer;
                }
            }
            break;
        }
        // The start block is four zero words; decrypt only reads it, so every call restarts the
        // keystream from the same block.
        int[] counter = new int[]{0, 0, 0, 0};
        tables = new Object[]{sk, t0, t1, t2, t3, roundKeys, counter};
    }

    /**
     * XORs the chars of obj, which must be a String, with the keystream and returns a new String.
     * An empty string returns empty with no block work, and a null obj throws NullPointerException
     * at toCharArray.
     */
    static final String decrypt(Object obj) {
        int unused0 = 0;
        int unused1 = 0;
        if (tables == null) {
            initTables();
        }
        // The block evolves only in these locals, which keeps the shared start block unchanged
        // between calls.
        int[] counter = (int[]) tables[6];
        int state0 = counter[0];
        int state1 = counter[1];
        int state2 = counter[2];
        int state3 = counter[3];
        int[] roundKeys = (int[]) tables[5];
        int[] t0 = (int[]) tables[1];
        int[] t1 = (int[]) tables[2];
        int[] t2 = (int[]) tables[3];
        int[] t3 = (int[]) tables[4];
        byte[] sk = (byte[]) tables[0];
        // toCharArray returns a new array, so the in-place XOR below leaves the caller's string
        // untouched.
        char[] charArray = ((String) obj).toCharArray();
        int decryptState = 0;
        Exception decryptFailure = null;
        while (true) {
            if (decryptState == 0) {
                try {
                    decryptState += 2;
                    for (int i = 0; i < charArray.length; i++) {
                        // A new keystream block every eight chars
                        if (i % 8 == 0) {
                            int unused2 = 0;
                            int unused3 = 0;
                            int unused4 = 0;
                            int unused5 = 0;
                            // Initial AddRoundKey with round-key words 0..3.
                            int s0 = state0 ^ roundKeys[0];
                            int s1 = state1 ^ roundKeys[1];
                            int s2 = state2 ^ roundKeys[2];
                            int s3 = state3 ^ roundKeys[3];
                            int round = 4;
                            // Each pass runs two table rounds with keys round..round+7; passes
                            // start at 4, 12, 20 and 28, so eight rounds run and round leaves at
                            // 36.
                            while (round < 36) {
                                int u0 = t0[s0 & 255] ^ t1[s1 >> 8 & 255] ^ t2[s2 >> 16 & 255] ^ t3[s3 >>> 24] ^ roundKeys[round];
                                int u1 = t0[s1 & 255] ^ t1[s2 >> 8 & 255] ^ t2[s3 >> 16 & 255] ^ t3[s0 >>> 24] ^ roundKeys[round + 1];
                                int u2 = t0[s2 & 255] ^ t1[s3 >> 8 & 255] ^ t2[s0 >> 16 & 255] ^ t3[s1 >>> 24] ^ roundKeys[round + 2];
                                int u3 = t0[s3 & 255] ^ t1[s0 >> 8 & 255] ^ t2[s1 >> 16 & 255] ^ t3[s2 >>> 24] ^ roundKeys[round + 3];
                                s0 = t0[u0 & 255] ^ t1[u1 >> 8 & 255] ^ t2[u2 >> 16 & 255] ^ t3[u3 >>> 24] ^ roundKeys[round + 4];
                                s1 = t0[u1 & 255] ^ t1[u2 >> 8 & 255] ^ t2[u3 >> 16 & 255] ^ t3[u0 >>> 24] ^ roundKeys[round + 4 + 1];
                                s2 = t0[u2 & 255] ^ t1[u3 >> 8 & 255] ^ t2[u0 >> 16 & 255] ^ t3[u1 >>> 24] ^ roundKeys[round + 4 + 2];
                                s3 = t0[u3 & 255] ^ t1[u0 >> 8 & 255] ^ t2[u1 >> 16 & 255] ^ t3[u2 >>> 24] ^ roundKeys[round + 4 + 3];
                                round += 8;
                            }
                            // Ninth table round, keys 36..39; the initial key step, these nine
                            // rounds and the final S-box round make AES-128's ten.
                            int u0 = t0[s0 & 255] ^ t1[s1 >> 8 & 255] ^ t2[s2 >> 16 & 255] ^ t3[s3 >>> 24] ^ roundKeys[round];
                            int u1 = t0[s1 & 255] ^ t1[s2 >> 8 & 255] ^ t2[s3 >> 16 & 255] ^ t3[s0 >>> 24] ^ roundKeys[round + 1];
                            int u2 = t0[s2 & 255] ^ t1[s3 >> 8 & 255] ^ t2[s0 >> 16 & 255] ^ t3[s1 >>> 24] ^ roundKeys[round + 2];
                            int u3 = t0[s3 & 255] ^ t1[s0 >> 8 & 255] ^ t2[s1 >> 16 & 255] ^ t3[s2 >>> 24] ^ roundKeys[round + 3];
                            round += 4;
                            // The last round has no MixColumns, so it uses sk directly with keys
                            // 40..43. Its output replaces the state, so the next block encrypts
                            // this one (output feedback).
                            state0 = sk[u0 & 255] & 255 ^ (sk[u1 >> 8 & 255] & 255) << 8 ^ (sk[u2 >> 16 & 255] & 255) << 16 ^ sk[u3 >>> 24] << 24 ^ roundKeys[round];
                            state1 = sk[u1 & 255] & 255 ^ (sk[u2 >> 8 & 255] & 255) << 8 ^ (sk[u3 >> 16 & 255] & 255) << 16 ^ sk[u0 >>> 24] << 24 ^ roundKeys[round + 1];
                            state2 = sk[u2 & 255] & 255 ^ (sk[u3 >> 8 & 255] & 255) << 8 ^ (sk[u0 >> 16 & 255] & 255) << 16 ^ sk[u1 >>> 24] << 24 ^ roundKeys[round + 2];
                            state3 = sk[u3 & 255] & 255 ^ (sk[u0 >> 8 & 255] & 255) << 8 ^ (sk[u1 >> 16 & 255] & 255) << 16 ^ sk[u2 >>> 24] << 24 ^ roundKeys[round + 3];
                        }
                        int xorState = 0;
                        Exception xorFailure = null;
                        while (true) {
                            if (xorState != 0) {
                                Exception lastXorFailure = xorFailure;
                                break;
                            } else {
                                try {
                                    xorState = 2;
                                    // Each char takes 16 bits, high half first: chars 0 and 1 of a
                                    // block use the upper and lower halves of state0, and char 7
                                    // uses the low half of state3. For example, i = 10 falls in
                                    // the second block at case 2, the high half of state1; the
                                    // char cast keeps only the low 16 bits.
                                    switch (i % 8) {
                                        case 0:
                                            charArray[i] = (char) (charArray[i] ^ state0 >> 16);
                                            break;
                                        case 1:
                                            charArray[i] = (char) (charArray[i] ^ state0);
                                            break;
                                        case 2:
                                            charArray[i] = (char) (charArray[i] ^ state1 >> 16);
                                            break;
                                        case 3:
                                            charArray[i] = (char) (charArray[i] ^ state1);
                                            break;
                                        case 4:
                                            charArray[i] = (char) (charArray[i] ^ state2 >> 16);
                                            break;
                                        case 5:
                                            charArray[i] = (char) (charArray[i] ^ state2);
                                            break;
                                        case 6:
                                            charArray[i] = (char) (charArray[i] ^ state3 >> 16);
                                            break;
                                        case 7:
                                            charArray[i] = (char) (charArray[i] ^ state3);
                                            break;
                                        default:
                                            ;
                                    }
                                } catch (Exception e) {
                                    xorFailure = e;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the loop throws, control comes back with decryptState already 2, so the
                    // else branch runs and the chars converted so far are returned with the rest
                    // unchanged.
                    decryptFailure = e;
                    continue;
                }
            } else {
                Exception lastDecryptFailure = decryptFailure;
            }
            return new String(charArray);
        }
    }
}
