/*
 * Decodes strings with the same AES-style output-feedback scheme as StringDecryptorOne, but with
 * its own starting state in seed. initTables fills tables once with the substitution box, round
 * tables, round constants, expanded key and seed. decrypt then, from that fixed state, encrypts
 * the state anew for each eight-char block and XORs the chars with its 16-bit halves. A plain XOR
 * from a fixed start makes encoding and decoding the same operation.
 */
package me.dradalia.aac.combat;

public class StringDecryptorTwo {
    /**
     * Indices 0–6 hold sbox, t0, t1, t2, t3, nkey and seed, and decrypt relies on that order; null
     * means the tables are not built.
     */
    private static Object[] tables;

    private static final int rotateRight(int value, int distance) {
        // Shift counts are masked to five bits, so << -distance equals << (32 - distance).
        // Distance 8 turns 0xAABBCCDD into 0xDDAABBCC.
        return value >>> distance | value << -distance;
    }

    private static final int subWord(byte[] sbox, int word) {
        int fallback = sbox[14] << 16;
        try {
            // Substitutes every byte of word through sbox. In the top byte, the shift by 24
            // discards the sign extension of the byte lookup.
            return sbox[word & 255] & 255 | (sbox[word >> 8 & 255] & 255) << 8 | (sbox[word >> 16 & 255] & 255) << 16
                    | sbox[word >> 24 & 255] << 24;
        } catch (Exception e) {
            try {
                return sbox[word & 127] >> 8;
            } catch (Exception e2) {
                return fallback;
            }
        }
    }

    private static final byte[] toBytes(long var0) {
        return new byte[]{};
    }

    private static final long mixLong(long var0) {
        return -2499655550442728058L;
    }

    private static final long seedValue() {
        return 1746892803512780471L;
    }

    private static final void initTables() {
        int[] exp = new int[256];
        byte[] sbox = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] rcon = new int[30];

        // generate the exp[] table
        int e = 1;
        // Each step multiplies e by 3 in GF(2^8), since 2e comes from a shift with reduction by
        // 283. exp therefore lists 1, 3, 5, 15, 17 and so on.
        for(int i = 0; i < 256; i++) {
            exp[i] = e;

            int e2 = e << 1;

            // Multiply by x + 1, reducing into GF(2^8)
            if((e & 128) != 0) {
                e2 ^= 283;
            }

            e ^= e2;
        }

        sbox[0] = 99;

        // generate the sbox[] table
        for(int i = 0; i < 255; i++) {
            // The inverse of exp[i] is exp[255 - i], so sbox maps each nonzero byte to the affine
            // transform of its inverse. Copying ex into bits 8–15 makes the right shifts act as
            // rotations within the byte.
            int ex = exp[255 - i];
            ex |= ex << 8;
            ex ^= (ex >> 4) ^ (ex >> 5) ^ (ex >> 6) ^ (ex >> 7) ^ (0x63);
            sbox[exp[i]] = (byte) ex;
        }

        // generate the t tables
        for(int i = 0; i < 256; i++) {
            int ex = sbox[i] & 0xff;

            int exm = ex << 1;
            if((ex & 0x80) != 0) {
                exm ^= 283;
            }

            // The word holds 3·s in the top byte, s twice and 2·s in the low byte. t1, t2 and t3
            // rotate it left by 8, 16 and 24 bits, one per byte position of a column.
            int tmp = (ex ^ exm) << 24 | ex << 16 | ex << 8 | exm;
            t0[i] = tmp;
            t1[i] = tmp << 8 | tmp >>> 24;
            t2[i] = tmp << 16 | tmp >>> 16;
            t3[i] = tmp << 24 | tmp >>> 8;
        }

        // generate the rcon table
        int r = 1;
        for(int i = 0; i < 30; i++) {
            // After 128 the doubling wraps: 256 ^ 283 = 27. rcon[0] to rcon[9] are the only
            // entries the key expansion uses.
            rcon[i] = r;

            // Multiply by x, reducing into GF(2^8)
            int r2 = r << 1;
            if((r & 128) != 0) {
                r2 ^= 283;
            }

            r = r2;
        }

        byte[] key = new byte[16];

        try {
            System.arraycopy(toBytes(mixLong(seedValue()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
        } catch (Exception ignored) {
            // The first half of the key then stays zero
        } finally {
            // Placeholder key bytes
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // Nk is number of 32 bit words in key = 4
        // Nb is block width = 4
        // Nr is number of rounds = Nb + Nk + 2 = 10
        int keyLen = 4;
        int rounds = keyLen + 6;

        int[] nkey = new int[4 * (rounds + 1)];

        // Copy key into nkey
        for(int i = 0, j = 0; i < 4 * keyLen; i += 4, j++) {
            // Little-endian packing, so bytes 0A 0B 0C 0D become 0x0D0C0B0A.
            nkey[j] = (key[i] & 0xff) | ((key[i + 1] & 0xff) << 8) | ((key[i + 2] & 0xff) << 16) | (key[i + 3] << 24);
        }

        // Generate expanded key
        for(int i = keyLen; i < 4 * (rounds + 1); i++) {
            // Every fourth word first gets a one-byte rotation, the sbox and an rcon term; i = 40
            // uses rcon[9]. Every word then XORs with the word four places back, filling 11 round
            // keys.
            int tmp = nkey[i - 1];

            if(i % keyLen == 0) {
                tmp = subWord(sbox, rotateRight(tmp, 8)) ^ rcon[(i / keyLen) - 1];
            } else if(keyLen > 6 && i % keyLen == 4) {
                tmp = subWord(sbox, tmp);
            }

            nkey[i] = nkey[i - keyLen] ^ tmp;
        }

        // Create a static seed
        int[] seed = new int[4];
        seed[0] = -1406097489;
        seed[1] = -635055795;
        seed[2] = -1922756522;
        seed[3] = 1075698174;

        tables = new Object[]{sbox, t0, t1, t2, t3, nkey, seed};
    }

    /**
     * The output matches the input length, and an empty input returns an empty string. The state
     * is reloaded from seed on every call, so each string decodes on its own.
     */
    final static String decrypt(final String input) {
        // Initialize the tables if needed
        if(tables == null) {
            initTables();
        }

        // Extract the seed for the IV
        int[] seed = (int[]) tables[6];
        int s0 = seed[0];
        int s1 = seed[1];
        int s2 = seed[2];
        int s3 = seed[3];

        int[] nkey = (int[]) tables[5];

        int[] t0 = (int[]) tables[1];
        int[] t1 = (int[]) tables[2];
        int[] t2 = (int[]) tables[3];
        int[] t3 = (int[]) tables[4];

        byte[] sbox = (byte[]) tables[0];

        char[] string = input.toCharArray();

        // Loop through string
        final int maxLength = string.length;
        for(int charPos = 0; charPos < maxLength; charPos++) {
            // Every eight characters, encrypt the running state again for new key stream
            if(charPos % 8 == 0) {
                // The first XOR applies round key 0. The loop runs i = 4, 12, 20, 28 with two
                // table rounds each, the next round uses nkey[36..39] and the final sbox round
                // uses nkey[40..43].
                int IV0 = s0 ^ nkey[0];
                int IV1 = s1 ^ nkey[1];
                int IV2 = s2 ^ nkey[2];
                int IV3 = s3 ^ nkey[3];

                int i;
                for(i = 4; i < 36; i += 8) {
                    int tmp0 = t0[IV0 & 0xFF] ^ t1[(IV1 >> 8) & 0xFF] ^ t2[(IV2 >> 16) & 0xFF] ^ t3[IV3 >>> 24] ^ nkey[i];
                    int tmp1 = t0[IV1 & 0xFF] ^ t1[(IV2 >> 8) & 0xFF] ^ t2[(IV3 >> 16) & 0xFF] ^ t3[IV0 >>> 24] ^ nkey[i + 1];
                    int tmp2 = t0[IV2 & 0xFF] ^ t1[(IV3 >> 8) & 0xFF] ^ t2[(IV0 >> 16) & 0xFF] ^ t3[IV1 >>> 24] ^ nkey[i + 2];
                    int tmp3 = t0[IV3 & 0xFF] ^ t1[(IV0 >> 8) & 0xFF] ^ t2[(IV1 >> 16) & 0xFF] ^ t3[IV2 >>> 24] ^ nkey[i + 3];

                    IV0 = t0[tmp0 & 0xFF] ^ t1[(tmp1 >> 8) & 0xFF] ^ t2[(tmp2 >> 16) & 0xFF] ^ t3[tmp3 >>> 24] ^ nkey[i + 4];
                    IV1 = t0[tmp1 & 0xFF] ^ t1[(tmp2 >> 8) & 0xFF] ^ t2[(tmp3 >> 16) & 0xFF] ^ t3[tmp0 >>> 24] ^ nkey[i + 5];
                    IV2 = t0[tmp2 & 0xFF] ^ t1[(tmp3 >> 8) & 0xFF] ^ t2[(tmp0 >> 16) & 0xFF] ^ t3[tmp1 >>> 24] ^ nkey[i + 6];
                    IV3 = t0[tmp3 & 0xFF] ^ t1[(tmp0 >> 8) & 0xFF] ^ t2[(tmp1 >> 16) & 0xFF] ^ t3[tmp2 >>> 24] ^ nkey[i + 7];
                }

                int tmp0 = t0[IV0 & 0xFF] ^ t1[(IV1 >> 8) & 0xFF] ^ t2[(IV2 >> 16) & 0xFF] ^ t3[IV3 >>> 24] ^ nkey[i];
                int tmp1 = t0[IV1 & 0xFF] ^ t1[(IV2 >> 8) & 0xFF] ^ t2[(IV3 >> 16) & 0xFF] ^ t3[IV0 >>> 24] ^ nkey[i + 1];
                int tmp2 = t0[IV2 & 0xFF] ^ t1[(IV3 >> 8) & 0xFF] ^ t2[(IV0 >> 16) & 0xFF] ^ t3[IV1 >>> 24] ^ nkey[i + 2];
                int tmp3 = t0[IV3 & 0xFF] ^ t1[(IV0 >> 8) & 0xFF] ^ t2[(IV1 >> 16) & 0xFF] ^ t3[IV2 >>> 24] ^ nkey[i + 3];
                int last = i + 4;

                // Final round through the sbox
                s0 = (sbox[tmp0 & 0xff] & 0xff) ^ ((sbox[(tmp1 >> 8) & 0xff] & 0xff) << 8) ^ ((sbox[(tmp2 >> 16) & 0xff] & 0xff) << 16) ^ (sbox[tmp3 >>> 24] << 24) ^ nkey[last];
                s1 = (sbox[tmp1 & 0xff] & 0xff) ^ ((sbox[(tmp2 >> 8) & 0xff] & 0xff) << 8) ^ ((sbox[(tmp3 >> 16) & 0xff] & 0xff) << 16) ^ (sbox[tmp0 >>> 24] << 24) ^ nkey[last + 1];
                s2 = (sbox[tmp2 & 0xff] & 0xff) ^ ((sbox[(tmp3 >> 8) & 0xff] & 0xff) << 8) ^ ((sbox[(tmp0 >> 16) & 0xff] & 0xff) << 16) ^ (sbox[tmp1 >>> 24] << 24) ^ nkey[last + 2];
                s3 = (sbox[tmp3 & 0xff] & 0xff) ^ ((sbox[(tmp0 >> 8) & 0xff] & 0xff) << 8) ^ ((sbox[(tmp1 >> 16) & 0xff] & 0xff) << 16) ^ (sbox[tmp2 >>> 24] << 24) ^ nkey[last + 3];
            }

            // Positions 0–7 take the high then low 16 bits of s0, s1, s2 and s3. charPos 14 is 14
            // % 8 = 6, the high half of s3 from the second block.
            switch(charPos % 8) {
                case 0:
                    string[charPos] = (char) (s0 >> 16 ^ string[charPos]);
                    break;
                case 1:
                    string[charPos] = (char) (s0 ^ string[charPos]);
                    break;
                case 2:
                    string[charPos] = (char) (s1 >> 16 ^ string[charPos]);
                    break;
                case 3:
                    string[charPos] = (char) (s1 ^ string[charPos]);
                    break;
                case 4:
                    string[charPos] = (char) (s2 >> 16 ^ string[charPos]);
                    break;
                case 5:
                    string[charPos] = (char) (s2 ^ string[charPos]);
                    break;
                case 6:
                    string[charPos] = (char) (s3 >> 16 ^ string[charPos]);
                    break;
                case 7:
                    string[charPos] = (char) (s3 ^ string[charPos]);
                    break;
                default:
                    break;
            }
        }

        return new String(string);
    }
}
