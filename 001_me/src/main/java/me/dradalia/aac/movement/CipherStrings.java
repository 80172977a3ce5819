/*
 * Recovers strings by XOR-ing each character with a key stream from an AES-128 block cipher run in
 * output feedback. initTables builds the substitution box, four round lookup tables and the
 * 44-word expanded key once, and caches them in the shared tables array. decrypt then encrypts a
 * 128-bit state block once for every eight characters and uses its bits as the stream. Because
 * each step is a plain XOR, running decrypt on its own output gives the input back.
 */
package me.dradalia.aac.movement;

public class CipherStrings {

    /**
     * Filled by initTables on the first decrypt call. Its slots hold, in order, the S-box, Te0 to
     * Te3, the round-key words W and the starting state block, and decrypt reads them back by
     * these fixed indexes.
     */
    static private Object[] tables = null;

    static private final int rotateRight(int value, int distance) {
        // Java takes shift counts mod 32, so value << -distance equals value << (32 - distance);
        // for distance 8, 0x11223344 becomes 0x44112233.
        return value << -distance | value >>> distance;
    }

    static private final int subWord(byte[] sbox, int word) {
        // Passes each byte of word through the S-box in its own position; the top byte needs no &
        // 255 because the shift by 24 drops the sign-extended bits.
        return ((sbox[word & 255] & 255) | ((sbox[word >> 8 & 255] & 255) << 8) | ((sbox[word >> 16 & 255] & 255) << 16) | (sbox[word >> 24 & 255] << 24));
    }

    static private final byte[] toBytes(long word) {
        return new byte[]{};
    }

    static private final long mixLong(long word) {
        // Ignores its argument.
        return 3983900387915549743L;
    }

    static private final long getSeed() {
        return 2430298441313308606L;
    }

    static private final void initTables() {
        int exp = 1;
        int[] powx_table = new int[256];

        int i;
        for (i = 0; i < 256; ++i) {
            powx_table[i] = exp;
            // Multiplies exp by 3 in GF(2^8): exp << 1 doubles, and when bit 7 was set, XOR with
            // 283 both reduces by the field polynomial and clears bit 8. The table starts 1, 3, 5,
            // 15 and lists every nonzero byte once over indexes 0 to 254.
            exp ^= exp << 1 ^ (exp >>> 7) * 283;
        }

        byte[] sbox = new byte[256];
        // 0 has no inverse and is never a power of 3, so its entry is set directly to the affine
        // constant.
        sbox[0] = 99;

        for (i = 0; i < 255; ++i) {
            // 3^(255-i) is the inverse of 3^i because 3^255 = 1, which is why index 255 is filled
            // too.
            int inverse = powx_table[255 - i];
            int repeated = inverse | inverse << 8;
            // Duplicating the byte into 16 bits lets right shifts by 4 to 7 act as left rotations
            // by 4 to 1 of the low byte; the (byte) cast below keeps only the low 8 bits.
            int c = repeated ^ (repeated >> 4 ^ repeated >> 5 ^ repeated >> 6 ^ repeated >> 7);
            sbox[powx_table[i]] = (byte) (c ^ 99);
        }

        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];

        for (i = 0; i < 256; ++i) {
            int value = sbox[i] & 255;
            // Doubles value in the field; for example, 128 gives 256 ^ 283 = 27.
            int doubled = value << 1 ^ (value >>> 7) * 283;
            // Packs the column 2·s, s, s, 3·s from the low byte up, so one lookup does both
            // substitution and column mixing for one byte; Te1 to Te3 hold the same word rotated
            // left by 8, 16 and 24 bits for the other byte positions.
            int outs = (value ^ doubled) << 24 ^ value << 16 ^ value << 8 ^ doubled;
            Te0[i] = outs;
            Te1[i] = outs << 8 | outs >>> -8;
            Te2[i] = outs << 16 | outs >>> -16;
            Te3[i] = outs << 24 | outs >>> -24;
        }

        int[] rcon = new int[30];
        int t = 1;

        // Produces 1, 2, 4 up to 128, then 27, 54, by repeated doubling; only the first ten are
        // read, as rcon[k / 4 - 1] for k = 4 to 40.
        for (i = 0; i < 30; ++i) {
            rcon[i] = t;
            t = t << 1 ^ (t >>> 7) * 283;
        }

        byte[] key = new byte[16];
        try {
            System.arraycopy(toBytes(mixLong(getSeed()) ^ 9223372036854775807L - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
        } catch (Exception e) {
            // toBytes yields no bytes, so the first half of the key stays zero
        }
        // Placeholder key bytes
        key[8] = 0;
        key[9] = 0;
        key[10] = 0;
        key[11] = 0;
        key[12] = 0;
        key[13] = 0;
        key[14] = 0;
        key[15] = 0;

        int keySize = 4;
        // Four 32-bit key words give 10 rounds and 11 round keys, so W holds 44 words.
        int nrounds = keySize + 6;
        int[] W = new int[(nrounds + 1) * 4];
        int word = 0;
        for (int offset = 0; offset < 16; offset += 4) {
            // Loads the key little-endian, so key[offset] lands in the low byte of its word.
            W[(word >> 2) * 4 + word & 3] = key[offset] & 255 | (key[offset + 1] & 255) << 8 | (key[offset + 2] & 255) << 16 | key[offset + 3] << 24;
            ++word;
        }

        int total = nrounds + 1 << 2;

        for (int k = keySize; k < total; ++k) {
            int temp = W[(k - 1 >> 2) * 4 + (k - 1 & 3)];
            if (k % keySize == 0) {
                // Every fourth word takes the previous word rotated right by 8, passed through the
                // S-box and mixed with the next round constant; every word is then XORed with the
                // word four places back.
                temp = subWord(sbox, rotateRight(temp, 8)) ^ rcon[k / keySize - 1];
            } else if (keySize > 6 && k % keySize == 4) {
                temp = subWord(sbox, temp);
            }

            W[(k >> 2) * 4 + (k & 3)] = W[(k - keySize >> 2) * 4 + (k - keySize & 3)] ^ temp;
        }

        // Placeholder initial block
        int[] defIP = new int[]{0, 0, 0, 0};
        tables = new Object[]{sbox, Te0, Te1, Te2, Te3, W, defIP};
    }

    /**
     * Works on local copies of the four state words, so the cached starting block is never changed
     * and every call restarts the same key stream.
     */
    static final String decrypt(String str) {
        if (tables == null) {
            initTables();
        }

        int[] defIP = (int[]) tables[6];
        int ll = defIP[0];
        int lr = defIP[1];
        int rl = defIP[2];
        int rr = defIP[3];
        int[] W = (int[]) tables[5];
        int[] Te0 = (int[]) tables[1];
        int[] Te1 = (int[]) tables[2];
        int[] Te2 = (int[]) tables[3];
        int[] Te3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] chars = str.toCharArray();

        char temp;
        for (int i = 0; i < chars.length; ++i) {
            // Every 8 characters the state block is encrypted again to give the next key stream
            if (i % 8 == 0) {
                // Initial round-key addition with W[0] to W[3].
                ll ^= W[0];
                lr ^= W[1];
                rl ^= W[2];
                rr ^= W[3];

                int round;
                // Each pass runs two full rounds, from the state into t0 to t3 and back, using
                // W[4] to W[35] over four passes, which makes eight rounds.
                for (round = 4; round < 36; round += 8) {
                    int t0 = Te0[ll & 255] ^ Te1[lr >> 8 & 255] ^ Te2[rl >> 16 & 255] ^ Te3[rr >>> 24] ^ W[round];
                    int t1 = Te0[lr & 255] ^ Te1[rl >> 8 & 255] ^ Te2[rr >> 16 & 255] ^ Te3[ll >>> 24] ^ W[round + 1];
                    int t2 = Te0[rl & 255] ^ Te1[rr >> 8 & 255] ^ Te2[ll >> 16 & 255] ^ Te3[lr >>> 24] ^ W[round + 2];
                    int t3 = Te0[rr & 255] ^ Te1[ll >> 8 & 255] ^ Te2[lr >> 16 & 255] ^ Te3[rl >>> 24] ^ W[round + 3];
                    ll = Te0[t0 & 255] ^ Te1[t1 >> 8 & 255] ^ Te2[t2 >> 16 & 255] ^ Te3[t3 >>> 24] ^ W[round + 4];
                    lr = Te0[t1 & 255] ^ Te1[t2 >> 8 & 255] ^ Te2[t3 >> 16 & 255] ^ Te3[t0 >>> 24] ^ W[round + 5];
                    rl = Te0[t2 & 255] ^ Te1[t3 >> 8 & 255] ^ Te2[t0 >> 16 & 255] ^ Te3[t1 >>> 24] ^ W[round + 6];
                    rr = Te0[t3 & 255] ^ Te1[t0 >> 8 & 255] ^ Te2[t1 >> 16 & 255] ^ Te3[t2 >>> 24] ^ W[round + 7];
                }

                // The ninth full round uses W[36] to W[39]; the final round after it uses the bare
                // S-box without column mixing and adds W[40] to W[43].
                int u0 = Te0[ll & 255] ^ Te1[lr >> 8 & 255] ^ Te2[rl >> 16 & 255] ^ Te3[rr >>> 24] ^ W[36];
                int u1 = Te0[lr & 255] ^ Te1[rl >> 8 & 255] ^ Te2[rr >> 16 & 255] ^ Te3[ll >>> 24] ^ W[37];
                int u2 = Te0[rl & 255] ^ Te1[rr >> 8 & 255] ^ Te2[ll >> 16 & 255] ^ Te3[lr >>> 24] ^ W[38];
                int u3 = Te0[rr & 255] ^ Te1[ll >> 8 & 255] ^ Te2[lr >> 16 & 255] ^ Te3[rl >>> 24] ^ W[39];
                ll = ((sbox[u0 & 255] & 255) | ((sbox[u1 >> 8 & 255] & 255) << 8) | ((sbox[u2 >> 16 & 255] & 255) << 16) | (sbox[u3 >>> 24] << 24)) ^ W[40];
                lr = ((sbox[u1 & 255] & 255) | ((sbox[u2 >> 8 & 255] & 255) << 8) | ((sbox[u3 >> 16 & 255] & 255) << 16) | (sbox[u0 >>> 24] << 24)) ^ W[41];
                rl = ((sbox[u2 & 255] & 255) | ((sbox[u3 >> 8 & 255] & 255) << 8) | ((sbox[u0 >> 16 & 255] & 255) << 16) | (sbox[u1 >>> 24] << 24)) ^ W[42];
                rr = ((sbox[u3 & 255] & 255) | ((sbox[u0 >> 8 & 255] & 255) << 8) | ((sbox[u1 >> 16 & 255] & 255) << 16) | (sbox[u2 >>> 24] << 24)) ^ W[43];
            }

            // Each character uses 16 bits of the current block: even positions take the high half
            // and odd positions the low half of ll, lr, rl and rr in turn. A 10-character string
            // uses the whole first block for characters 0 to 7, then ll of a second block for
            // characters 8 and 9.
            switch (i % 8) {
                case 0:
                    temp = (char) (ll >> 16);
                    break;
                case 1:
                    temp = (char) ll;
                    break;
                case 2:
                    temp = (char) (lr >> 16);
                    break;
                case 3:
                    temp = (char) lr;
                    break;
                case 4:
                    temp = (char) (rl >> 16);
                    break;
                case 5:
                    temp = (char) rl;
                    break;
                case 6:
                    temp = (char) (rr >> 16);
                    break;
                case 7:
                    temp = (char) rr;
                    break;
                // Not reachable, because i % 8 is 0 to 7 for the non-negative i used here.
                default:
                    temp = 0;
            }

            chars[i] = (char) (chars[i] ^ temp);
        }

        return new String(chars);
    }
}
