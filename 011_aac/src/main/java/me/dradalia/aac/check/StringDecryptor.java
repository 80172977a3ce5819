/*
 * Maps a string to another of the same length by XORing each char with 16 bits of an AES-128
 * keystream. On the first decrypt call, initTables builds the S-box, the four T-tables, the
 * 44-word expanded key and a zero starting block, and caches them in tables. decrypt then encrypts
 * its running block once every 8 chars and takes the chars from the block's four words. Because
 * XOR undoes itself and every call restarts from the same block, running decrypt on its own output
 * gives back the input.
 */
package me.dradalia.aac.check;

public class StringDecryptor {
    /**
     * Null until initTables runs. Index 0 holds S, 1 to 4 hold T0 to T3, 5 holds the expanded key
     * and 6 the starting block, and decrypt reads them by these positions.
     */
    private static Object[] tables;

    /* Rijndael Encryption */
    private static final int rotateRight(int n, int d) {
        // Java keeps only the low 5 bits of a shift count, so n << -d acts as n << (32 - d) for 0
        // < d < 32. With d = 8, the low byte moves to the top.
        return (n >>> d) | (n << -d);
    }

    private static final int substituteWord(byte[] S, int w) {
        // Passes each of the four bytes of w through S, high byte first, and packs the results
        // back in the same positions.
        int ws = S[(w >> 24) & 0xff] & 0xff;
        ws = (ws << 8) | (S[(w >> 16) & 0xff] & 0xff);
        ws = (ws << 8) | (S[(w >> 8) & 0xff] & 0xff);
        ws = (ws << 8) | (S[w & 0xff] & 0xff);
        return ws;
    }

    private static final byte[] longToBytes(long l) {
        return new byte[]{};
    }

    private static final long getSeed() {
        return -2062517631229577734L;
    }

    /**
     * v - v is zero for any v, so the division always throws ArithmeticException and the catch
     * adds the second constant. The result therefore never depends on v.
     */
    private static final long mixLong(long v) {
        long result = -2359106646045000601L;
        try {
            // Always divides by zero
            long quotient = v / (v - v);
        } catch (Exception e) {
            result += 3466183580730826875L;
        }
        return result;
    }

    private static final void initTables() {
        int[] r = new int[256];
        byte[] S = new byte[256];
        int[] T0 = new int[256];
        int[] T1 = new int[256];
        int[] T2 = new int[256];
        int[] T3 = new int[256];
        int[] rcon = new int[30];
        long maxTime = Long.MAX_VALUE;

        // Generate exp table for finite field multiplication
        int alog = 1;
        for (int i = 0; i < 256; i++) {
            r[i] = alog;
            // Multiplies alog by 3 in GF(2^8): alog XOR twice alog, with 0x11b removing bit 8 when
            // bit 7 was set. Since 3 generates the nonzero field elements, r[i] = 3^i covers all
            // 255 of them.
            alog = alog ^ ((alog << 1) ^ (((alog >>> 7) & 0x1) * 0x11b));
        }
        // Put inverse elements and S boxes in a table
        S[0] = 0x63;
        for (int i = 0; i < 0xff; i++) {
            // r[255 - i] = 3^(255-i) is the inverse of r[i], so each entry is the affine map of an
            // inverse. S[0] is set apart because zero has no inverse; for i = 0 both r values are
            // 1.
            int s = r[0xff - i];
            s |= s << 8;
            // The byte was copied into bits 8 to 15, so these right shifts act as byte rotations
            // by 4 to 7. Only the low 8 bits are kept, after XOR with 0x63.
            s = s ^ (s >> 4) ^ (s >> 5) ^ (s >> 6) ^ (s >> 7);
            S[r[i]] = (byte) ((0x63 ^ s) & 0xff);
        }
        // Generate T-tables
        for (int i = 0; i < 256; i++) {
            int s = S[i] & 0xff;
            // s2 is 2·s in the field. The packed word is 3s, s, s, 2s from high byte to low, and
            // T1 to T3 are that word rotated left by 8, 16 and 24 bits.
            int s2 = (s << 1) ^ (((s >>> 7) & 0x1) * 0x11b);
            s = ((s ^ s2) << 24) | (s << 16) | (s << 8) | s2;
            T0[i] = s;
            T1[i] = (s << 8) | (s >>> 24);
            T2[i] = (s << 16) | (s >>> 16);
            T3[i] = (s << 24) | (s >>> 8);
        }
        // Fill in rcon table
        int rc = 1;
        for (int i = 0; i < 30; i++) {
            rcon[i] = rc;
            // Powers of 2 in the field starting at 1. With a 4-word key only rcon[0] to rcon[9]
            // are read, because i / keyLength stays at or below 10.
            rc = (rc << 1) ^ (((rc >>> 7) & 0x1) * 0x11b);
        }
        // Set up the AES encryption key
        int keySize = 16;
        int keyLength = (keySize >> 2); // aes words in key
        // A 16-byte key gives keyLength 4, 10 rounds and an aesKey of 44 words.
        int rounds = keyLength + 6;
        int[] aesKey = new int[4 * (rounds + 1)];
        byte[] key = new byte[keySize];
        try {
            System.arraycopy(longToBytes(mixLong(getSeed()) ^ maxTime - System.currentTimeMillis() >> 63 & 1L), 0,
                    key, 0, 8);
            key[16] = -6;
        } catch (Exception e) {
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
        } finally {
            // The finally block runs on either path, so key bytes 12 to 15 always end up zero.
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // Use our key to fill in first few words of key schedule
        for (int i = 0, j = 0; i < keySize/*16*/; i += 4, j++) {
            // Packs four key bytes little-endian into one word. For j < 4 the index 4*(j>>2)+(j&3)
            // is just j.
            aesKey[4 * (j >> 2) + (j & 3)] = key[i] & 0xff | (key[i + 1] & 0xff) << 8 | (key[i + 2] & 0xff) << 16 | key[i + 3] << 24;
        }

        // Expand key
        int tk;
        for (int i = keyLength, max = ((rounds + 1) << 2); i < max; i++) {
            tk = aesKey[4 * ((i - 1) >> 2) + ((i - 1) & 3)];
            // On every fourth word the previous word is rotated, run through S and XORed with
            // rcon. The keyLength > 6 branch applies only to longer keys and never runs here.
            if (i % keyLength == 0) {
                tk = substituteWord(S, rotateRight(tk, 8)) ^ rcon[(i / keyLength) - 1];
            } else if (keyLength > 6 && i % keyLength == 4) {
                tk = substituteWord(S, tk);
            }
            // Each new word is the word keyLength places earlier XORed with tk, filling words 4 to
            // 43.
            aesKey[4 * (i >> 2) + (i & 3)] = aesKey[4 * ((i - keyLength) >> 2) + ((i - keyLength) & 3)] ^ tk;
        }

        // Cache the tables, the expanded key and the initial block
        Object[] obj = {
                S, T0, T1, T2, T3, aesKey, new int[]{0, 0, 0, 0}
        };

        tables = obj;
    }

    final static String decrypt(final Object obj) {

        // XOR the chars with an AES output-feedback key stream
        int r;
        // Initialize cryptographic materials
        if (tables == null) {
            initTables();
        }
        // The starting block is copied into locals and never written back, so each call restarts
        // the keystream from the same block.
        int[] iv = (int[]) tables[6];
        int s0 = iv[0], s1 = iv[1], s2 = iv[2], s3 = iv[3];
        int[] ksRounds = (int[]) tables[5];
        // AES encryption lookup tables
        int[] T0 = (int[]) tables[1],
                T1 = (int[]) tables[2],
                T2 = (int[]) tables[3],
                T3 = (int[]) tables[4];
        byte[] S = (byte[]) tables[0];
        // Convert to char array
        char[] chars = ((String) obj).toCharArray();
        int max = chars.length;
        int[] t = new int[4];
        for (int i = 0; i < max; i++) {
            // Encrypt the previous block for the next 8 chars
            if (i % 8 == 0) {
                // The first round-key addition uses key words 0 to 3.
                s0 ^= ksRounds[0];
                s1 ^= ksRounds[1];
                s2 ^= ksRounds[2];
                s3 ^= ksRounds[3];
                r = 4;
                // Each pass does two full rounds, with key words r to r+3 and r+4 to r+7. r takes
                // the values 4, 12, 20 and 28, giving eight rounds, and leaves at 36.
                while (r < 36) {
                    t[0] = T0[s0 & 0xff] ^ T1[(s1 >> 8) & 0xff] ^ T2[(s2 >> 16) & 0xff] ^ T3[s3 >>> 24] ^ ksRounds[r];
                    t[1] = T0[s1 & 0xff] ^ T1[(s2 >> 8) & 0xff] ^ T2[(s3 >> 16) & 0xff] ^ T3[s0 >>> 24] ^ ksRounds[(r + 1)];
                    t[2] = T0[s2 & 0xff] ^ T1[(s3 >> 8) & 0xff] ^ T2[(s0 >> 16) & 0xff] ^ T3[s1 >>> 24] ^ ksRounds[(r + 2)];
                    t[3] = T0[s3 & 0xff] ^ T1[(s0 >> 8) & 0xff] ^ T2[(s1 >> 16) & 0xff] ^ T3[s2 >>> 24] ^ ksRounds[(r + 3)];
                    // Advance state
                    s0 = T0[t[0] & 0xff] ^ T1[(t[1] >> 8) & 0xff] ^ T2[(t[2] >> 16) & 0xff] ^ T3[t[3] >>> 24] ^ ksRounds[(r + 4)];
                    s1 = T0[t[1] & 0xff] ^ T1[(t[2] >> 8) & 0xff] ^ T2[(t[3] >> 16) & 0xff] ^ T3[t[0] >>> 24] ^ ksRounds[(r + 4 + 1)];
                    s2 = T0[t[2] & 0xff] ^ T1[(t[3] >> 8) & 0xff] ^ T2[(t[0] >> 16) & 0xff] ^ T3[t[1] >>> 24] ^ ksRounds[(r + 4 + 2)];
                    s3 = T0[t[3] & 0xff] ^ T1[(t[0] >> 8) & 0xff] ^ T2[(t[1] >> 16) & 0xff] ^ T3[t[2] >>> 24] ^ ksRounds[(r + 4 + 3)];
                    r += 8;
                }
                // Sub bytes, shift rows, and add round
                t[0] = T0[s0 & 0xff] ^ T1[(s1 >> 8) & 0xff] ^ T2[(s2 >> 16) & 0xff] ^ T3[s3 >>> 24] ^ ksRounds[r];
                t[1] = T0[s1 & 0xff] ^ T1[(s2 >> 8) & 0xff] ^ T2[(s3 >> 16) & 0xff] ^ T3[s0 >>> 24] ^ ksRounds[(r + 1)];
                t[2] = T0[s2 & 0xff] ^ T1[(s3 >> 8) & 0xff] ^ T2[(s0 >> 16) & 0xff] ^ T3[s1 >>> 24] ^ ksRounds[(r + 2)];
                t[3] = T0[s3 & 0xff] ^ T1[(s0 >> 8) & 0xff] ^ T2[(s1 >> 16) & 0xff] ^ T3[s2 >>> 24] ^ ksRounds[(r + 3)];
                r += 4;
                s0 = (S[t[0] & 0xff] & 0xff) ^ ((S[(t[1] >> 8) & 0xff] & 0xff) << 8) ^ ((S[(t[2] >> 16) & 0xff] & 0xff) << 16) ^ (S[t[3] >>> 24] << 24) ^ ksRounds[(r)];
                s1 = (S[t[1] & 0xff] & 0xff) ^ ((S[(t[2] >> 8) & 0xff] & 0xff) << 8) ^ ((S[(t[3] >> 16) & 0xff] & 0xff) << 16) ^ (S[t[0] >>> 24] << 24) ^ ksRounds[(r + 1)];
                s2 = (S[t[2] & 0xff] & 0xff) ^ ((S[(t[3] >> 8) & 0xff] & 0xff) << 8) ^ ((S[(t[0] >> 16) & 0xff] & 0xff) << 16) ^ (S[t[1] >>> 24] << 24) ^ ksRounds[(r + 2)];
                s3 = (S[t[3] & 0xff] & 0xff) ^ ((S[(t[0] >> 8) & 0xff] & 0xff) << 8) ^ ((S[(t[1] >> 16) & 0xff] & 0xff) << 16) ^ (S[t[2] >>> 24] << 24) ^ ksRounds[(r + 3)];
            }
            // Each block serves 8 chars: the high and then low 16 bits of s0, s1, s2 and s3 in
            // turn, and only the low 16 bits survive the char narrowing. Char 5 takes the low half
            // of s2, and char 8 triggers the next block.
            switch (i % 8) {
                case 0:
                    chars[i] ^= (s0 >> 16);
                    break;
                case 1:
                    chars[i] ^= (s0);
                    break;
                case 2:
                    chars[i] ^= (s1 >> 16);
                    break;
                case 3:
                    chars[i] ^= (s1);
                    break;
                case 4:
                    chars[i] ^= (s2 >> 16);
                    break;
                case 5:
                    chars[i] ^= (s2);
                    break;
                case 6:
                    chars[i] ^= (s3 >> 16);
                    break;
                case 7:
                    chars[i] ^= (s3);
                    break;
            }
        }
        return new String(chars);
    }
}
