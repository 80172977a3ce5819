/*
 * Turns an encoded string into text by XORing its chars with a keystream from a 128-bit block
 * cipher with AES-128 round structure. The first decryptString call runs initTables, which builds
 * the S-box, four combined round tables and a 44-word expanded key, and caches them with a fixed
 * starting state in the static tables array for later calls. Each call restarts from that starting
 * state, so the result depends only on the input. Because XOR undoes itself, passing a result back
 * in returns the original chars.
 */
package me.dradalia.aac.checks.movement;

public class StringCipher {
    /**
     * Set once by initTables: index 0 is the byte S-box, 1 to 4 are the rotated round tables, 5 is
     * the expanded key and 6 is the four starting state words; null means the tables are not built
     * yet.
     */
    private static Object[] tables;

    private static final int rotateRight(int value, int shift) {
        int bits = shift + value >> 24;
        if (0 == 0) {
            // Only this return is reached. Java takes shift counts mod 32, so value << -shift is
            // value << (32 - shift); e.g. rotateRight(0x11223344, 8) gives 0x44112233.
            return value >>> shift | value << -shift;
        }
        return value + bits;
    }

    private static final int subWord(byte[] box, int word) {
        int unused = 0;
        int result = box[14] << 16;
        int attempt = 0;
        Exception error = null;
        while (true) {
            if (attempt != 0) {
                Exception lastError = error;
                int retry = 0;
                Exception retryError = null;
                while (retry == 0) {
                    try {
                        retry = 2;
                        return box[word & 0x7f] >> 8;
                    } catch (Exception ex) {
                        retryError = ex;
                    }
                }
                Exception lastRetryError = retryError;
                return result;
            }
            try {
                attempt = 3;
                // The first pass always returns here. Each byte of word is swapped for its S-box
                // entry in the same position; the low three are masked with 0xff against sign
                // extension, and the top byte needs no mask because its extra bits shift out.
                result = box[word & 0xff] & 0xff | (box[word >> 8 & 0xff] & 0xff) << 8 | (box[word >> 16 & 0xff] & 0xff) << 16
                        | box[word >> 24 & 0xff] << 24;
                return result;
            } catch (Exception ex) {
                error = ex;
            }
        }
    }

    private static final byte[] emptyBytes(long value) {
        return new byte[]{};
    }

    private static final long mixLong(long state) {
        long result = -2625988672139257939L;
        long shifted = result + state >> 24;
        if (0 == 0) {
            long mixed = result + state + shifted >> 24;
        } else {
            result = state + shifted;
        }
        return result;
    }

    private static final long seedConstant() {
        return -6954357093217758300L;
    }

    // builds the S-box, the round tables and the expanded key
    private static final void initTables() {
        // Field math is over GF(2^8) with reduction constant 283: doubling x is x << 1, with 283
        // XORed in when bit 7 was set, which (x >>> 7) * 283 gives as 283 or 0.
        int unusedA = 0;
        int unusedB = 0;
        int[] SE = new int[256];
        byte[] SBOX = new byte[256];
        int[] TE0 = new int[256];
        int[] TE1 = new int[256];
        int[] TE2 = new int[256];
        int[] TE3 = new int[256];
        int[] RCON = new int[30];
        long mask = Long.MAX_VALUE;
        int eTemp = 1;
        for (int i = 0; i < 256; i++) {
            SE[i] = eTemp;
            // Multiplies by 3 (x ^ 2x), so SE holds the powers of 3: SE[0]=1, SE[1]=3, SE[2]=5,
            // SE[3]=15, repeating after 255 steps.
            eTemp ^= eTemp << 1 ^ (eTemp >>> 7) * 283;
        }
        // Zero has no inverse, so its S-box entry is set directly to 0x63 (99).
        SBOX[0] = 99;

        int stage = 0;
        Exception error = null;
        while (true) {
            if (stage != 0) {
                Exception lastError = error;
                break;
            }
            try {
                stage = 1;
                for (int c = 0; c < 255; c++) {
                    // SE[255 - c] times SE[c] is SE[255] = 1, so a is the inverse of SE[c].
                    // Doubling a into b lets the right shifts by 4 to 7 act as byte rotations, and
                    // the byte cast keeps only the low 8 bits.
                    int a = SE[255 - c];
                    int b = a | a << 8;
                    SBOX[SE[c]] = (byte) (b ^ (b >> 4 ^ b >> 5 ^ b >> 6 ^ b >> 7) ^ 0x63);
                }
                for (int c = 0; c < 256; c++) {
                    int s = SBOX[c] & 0xff;
                    // doubled is 2s in the field; each TE0 entry packs 3s, s, s and 2s from the
                    // high byte to the low, and TE1 to TE3 are that word rotated left by 8, 16 and
                    // 24 bits (a shift of -8 acts as 24).
                    int doubled = s << 1 ^ (s >>> 7) * 283;
                    int t = ((s ^ doubled) << 24 ^ s << 16 ^ s << 8 ^ doubled) & ~0;
                    TE0[c] = t;
                    TE1[c] = t << 8 | t >>> -8;
                    TE2[c] = t << 16 | t >>> -16;
                    TE3[c] = t << 24 | t >>> -24;
                }
                int b0 = 1;
                for (int r = 0; r < 30; r++) {
                    // Round constants are successive doublings: 1, 2, 4 up to 128, then 27 after
                    // the first reduction; the 44-word expansion reads only the first ten.
                    RCON[r] = b0;
                    b0 = b0 << 1 ^ (b0 >>> 7) * 283;
                }
            } catch (Exception ex) {
                error = ex;
                continue;
            }
            break;
        }

        byte[] key = new byte[16];
        int copyStage = 0;
        Exception copyError = null;
        try {
            while (true) {
                if (copyStage != 0) {
                    Exception lastError = copyError;
                    break;
                }
                try {
                    copyStage = 1;
                    System.arraycopy(emptyBytes(mixLong(seedConstant()) ^ mask - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                    break;
                } catch (Exception ex) {
                    copyError = ex;
                }
            }
        } finally {
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // A 4-word key gives 10 rounds, so w needs (10 + 1) * 4 = 44 words.
        int keyLen = 4;
        int mLen = keyLen + 6;
        int[] w = new int[(mLen + 1) * 4];
        int expandStage = 0;
        Exception expandError = null;
        outer: while (true) {
            if (expandStage != 0) {
                Exception lastError = expandError;
                break;
            }
            int word;
            int offset;
            try {
                expandStage++;
                word = 0;
                offset = 0;
            } catch (Exception ex) {
                expandError = ex;
                continue;
            }
            load: while (true) {
                int step = 0;
                Exception stepError = null;
                try {
                    while (true) {
                        if (step == 0) {
                            try {
                                step = 2;
                                if (offset < 16) {
                                    // Loads 4 key bytes per word, little-endian. Since + binds
                                    // before &, the index is (4 * (word >> 2) + word) & 3, which
                                    // equals word for words 0 to 3. Each load breaks the inner
                                    // loop, and the load loop re-enters it until offset reaches
                                    // 16.
                                    w[(word >> 2) * 4 + word & 3] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                                            | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                                    offset += 4;
                                    word++;
                                    break;
                                }
                            } catch (Exception ex) {
                                stepError = ex;
                                continue;
                            }
                        } else {
                            Exception lastStepError = stepError;
                        }
                        int total = mLen + 1 << 2;
                        // Each new word is w[k - 4] XOR a mix of w[k - 1]; every fourth word is
                        // first rotated, passed through the S-box and XORed with a round constant.
                        // The keyLen > 6 branch cannot run with keyLen 4.
                        for (int k = keyLen; k < total; k++) {
                            int t = w[(k - 1 >> 2) * 4 + (k - 1 & 3)];
                            if (k % keyLen == 0) {
                                // Rotating a little-endian word right by 8 is the same as moving
                                // the key bytes left by one; k = 4 uses RCON[0] = 1 and k = 40
                                // uses RCON[9].
                                t = subWord(SBOX, rotateRight(t, 8)) ^ RCON[k / keyLen - 1];
                            } else if (keyLen > 6 && k % keyLen == 4) {
                                t = subWord(SBOX, t);
                            }
                            w[(k >> 2) * 4 + (k & 3)] = w[(k - keyLen >> 2) * 4 + (k - keyLen & 3)] ^ t;
                        }
                        break load;
                    }
                } catch (Exception ex) {
                    expandError = ex;
                    continue outer;
                }
            }
            break;
        }

        // The last entry is the starting state that each decryptString call copies into s0 to s3.
        tables = new Object[]{SBOX, TE0, TE1, TE2, TE3, w, new int[]{-1984148955, -1067196901, 522080570, -337039626}};
    }

    // XORs the chars with a keystream made by repeatedly encrypting the running state
    static final String decryptString(String cipher) {
        int unusedA = 0;
        int unusedB = 0;
        if (tables == null) {
            initTables();
        }
        // The state words are local copies, so every call starts from the same state; toCharArray
        // gives a new array, so the caller's string is left unchanged.
        int[] iv = (int[]) tables[6];
        int s0 = iv[0];
        int s1 = iv[1];
        int s2 = iv[2];
        int s3 = iv[3];
        int[] w = (int[]) tables[5];
        int[] TE0 = (int[]) tables[1];
        int[] TE1 = (int[]) tables[2];
        int[] TE2 = (int[]) tables[3];
        int[] TE3 = (int[]) tables[4];
        byte[] SBOX = (byte[]) tables[0];
        char[] buf = cipher.toCharArray();
        int phase = 0;
        Exception ex = null;
        while (true) {
            if (phase == 0) {
                try {
                    phase += 2;
                    int length = buf.length;
                    int pos = 0;
                    while (pos < length) {
                        // At every 8th char the state is encrypted in place; the output both feeds
                        // the next 8 chars and becomes the input of the next block. An empty input
                        // encrypts no block.
                        if (pos % 8 == 0) {
                            int t0 = s0 ^ w[0];
                            int t1 = s1 ^ w[1];
                            int t2 = s2 ^ w[2];
                            int t3 = s3 ^ w[3];
                            int round;
                            int next;
                            // Each pass runs two full rounds with round keys w[round..round+3] and
                            // w[next..next+3]; passes start at 4, 12, 20 and 28, giving 8 rounds
                            // and leaving round at 36.
                            for (round = 4; round < 36; round = next + 4) {
                                int u0 = TE0[t0 & 0xff] ^ TE1[t1 >> 8 & 0xff] ^ TE2[t2 >> 16 & 0xff]
                                        ^ TE3[t3 >>> 24] ^ w[round];
                                int u1 = TE0[t1 & 0xff] ^ TE1[t2 >> 8 & 0xff] ^ TE2[t3 >> 16 & 0xff]
                                        ^ TE3[t0 >>> 24] ^ w[round + 1];
                                int u2 = TE0[t2 & 0xff] ^ TE1[t3 >> 8 & 0xff] ^ TE2[t0 >> 16 & 0xff]
                                        ^ TE3[t1 >>> 24] ^ w[round + 2];
                                int u3 = TE0[t3 & 0xff] ^ TE1[t0 >> 8 & 0xff] ^ TE2[t1 >> 16 & 0xff]
                                        ^ TE3[t2 >>> 24] ^ w[round + 3];
                                next = round + 4;
                                t0 = TE0[u0 & 0xff] ^ TE1[u1 >> 8 & 0xff] ^ TE2[u2 >> 16 & 0xff] ^ TE3[u3 >>> 24]
                                        ^ w[next];
                                t1 = TE0[u1 & 0xff] ^ TE1[u2 >> 8 & 0xff] ^ TE2[u3 >> 16 & 0xff] ^ TE3[u0 >>> 24]
                                        ^ w[next + 1];
                                t2 = TE0[u2 & 0xff] ^ TE1[u3 >> 8 & 0xff] ^ TE2[u0 >> 16 & 0xff] ^ TE3[u1 >>> 24]
                                        ^ w[next + 2];
                                t3 = TE0[u3 & 0xff] ^ TE1[u0 >> 8 & 0xff] ^ TE2[u1 >> 16 & 0xff] ^ TE3[u2 >>> 24]
                                        ^ w[next + 3];
                            }
                            // A ninth full round uses w[36..39], and the last round below uses
                            // only S-box lookups with w[40..43], giving 10 rounds after the
                            // w[0..3] whitening.
                            int u0 = TE0[t0 & 0xff] ^ TE1[t1 >> 8 & 0xff] ^ TE2[t2 >> 16 & 0xff] ^ TE3[t3 >>> 24]
                                    ^ w[round];
                            int u1 = TE0[t1 & 0xff] ^ TE1[t2 >> 8 & 0xff] ^ TE2[t3 >> 16 & 0xff] ^ TE3[t0 >>> 24]
                                    ^ w[round + 1];
                            int u2 = TE0[t2 & 0xff] ^ TE1[t3 >> 8 & 0xff] ^ TE2[t0 >> 16 & 0xff] ^ TE3[t1 >>> 24]
                                    ^ w[round + 2];
                            int u3 = TE0[t3 & 0xff] ^ TE1[t0 >> 8 & 0xff] ^ TE2[t1 >> 16 & 0xff] ^ TE3[t2 >>> 24]
                                    ^ w[round + 3];
                            int last = round + 4;
                            s0 = SBOX[u0 & 0xff] & 0xff ^ (SBOX[u1 >> 8 & 0xff] & 0xff) << 8
                                    ^ (SBOX[u2 >> 16 & 0xff] & 0xff) << 16 ^ SBOX[u3 >>> 24] << 24 ^ w[last + 0];
                            s1 = SBOX[u1 & 0xff] & 0xff ^ (SBOX[u2 >> 8 & 0xff] & 0xff) << 8
                                    ^ (SBOX[u3 >> 16 & 0xff] & 0xff) << 16 ^ SBOX[u0 >>> 24] << 24 ^ w[last + 1];
                            s2 = SBOX[u2 & 0xff] & 0xff ^ (SBOX[u3 >> 8 & 0xff] & 0xff) << 8
                                    ^ (SBOX[u0 >> 16 & 0xff] & 0xff) << 16 ^ SBOX[u1 >>> 24] << 24 ^ w[last + 2];
                            s3 = SBOX[u3 & 0xff] & 0xff ^ (SBOX[u0 >> 8 & 0xff] & 0xff) << 8
                                    ^ (SBOX[u1 >> 16 & 0xff] & 0xff) << 16 ^ SBOX[u2 >>> 24] << 24 ^ w[last + 3];
                        }
                        int step = 0;
                        Exception stepError = null;
                        while (true) {
                            if (step == 0) {
                                try {
                                    step = 2;
                                    // Chars take the high then the low 16 bits of s0, s1, s2 and
                                    // s3 in turn: pos 0 uses s0 >> 16, pos 1 the low half of s0
                                    // through the char cast, pos 2 s1 >> 16, and so on to pos 7.
                                    switch (pos % 8) {
                                        case 0:
                                            buf[pos] = (char) (s0 >> 16 ^ buf[pos]);
                                            break;
                                        case 1:
                                            buf[pos] = (char) (s0 ^ buf[pos]);
                                            break;
                                        case 2:
                                            buf[pos] = (char) (s1 >> 16 ^ buf[pos]);
                                            break;
                                        case 3:
                                            buf[pos] = (char) (s1 ^ buf[pos]);
                                            break;
                                        case 4:
                                            buf[pos] = (char) (s2 >> 16 ^ buf[pos]);
                                            break;
                                        case 5:
                                            buf[pos] = (char) (s2 ^ buf[pos]);
                                            break;
                                        case 6:
                                            buf[pos] = (char) (s3 >> 16 ^ buf[pos]);
                                            break;
                                        case 7:
                                            buf[pos] = (char) (s3 ^ buf[pos]);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception stepEx) {
                                    stepError = stepEx;
                                    continue;
                                }
                            } else {
                                Exception lastStepError = stepError;
                            }
                            pos++;
                            break;
                        }
                    }
                } catch (Exception caught) {
                    ex = caught;
                    continue;
                }
            } else {
                Exception lastError = ex;
            }
            // A string of n chars uses ceil(n / 8) blocks; 10 chars use two, and the last 6 halves
            // of the second block go unused.
            return new String(buf);
        }
    }
}
