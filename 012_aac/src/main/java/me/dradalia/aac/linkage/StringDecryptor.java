/*
 * XORs each char of a string with a keystream derived from fixed tables. initTables builds, once
 * on the first decrypt call, a 256-entry byte substitution table, four 256-entry int tables that
 * are byte rotations of one another, round constants, a 44-word key schedule from a 16-byte key,
 * and a four-word starting state, storing them in tables by fixed index. decrypt restarts from
 * that state on every call and pushes it through the table rounds once per eight chars, XORing
 * each char with one 16-bit half of a state word. The keystream depends only on position, so
 * decrypting the output again restores the input.
 */
package me.dradalia.aac.linkage;

public class StringDecryptor {
    private static Object[] tables;

    private static final int rotateRight(final int n, final int n2) {
        // A negative shift count works because Java uses only its low five bits, so n << -8 shifts
        // left by 24; rotateRight(0x12345678, 8) gives 0x78123456.
        return (n >>> n2) | n << -n2;
    }

    private static final int subWord(final byte[] array, final int n) {
        try {
            // Replaces each byte of n through the table and reassembles them with byte 0 lowest;
            // the top byte is not masked, but shifting left by 24 discards its sign extension.
            return array[n & 0xFF] & 0xFF | (array[n >> 8 & 0xFF] & 0xFF) << 8 | (array[n >> 16 & 0xFF] & 0xFF) << 16 | array[n >> 24 & 0xFF] << 24;
        } catch (Exception ex) {
            return array[n & 0x7F] >> 8;
        }
    }

    private static final byte[] toByteArray(final long n) {
        return new byte[]{};
    }

    private static final long mixKey(final long n) {
        final long n2 = 5797302125339581256L;
        return n2;
    }

    private static final long seedValue() {
        return 1681346936636652791L;
    }

    private static final void initTables() {
        final int[] array = new int[256];
        final byte[] array2 = new byte[256];
        final int[] array3 = new int[256];
        final int[] array4 = new int[256];
        final int[] array5 = new int[256];
        final int[] array6 = new int[256];
        final int[] array7 = new int[30];
        final long limit = Long.MAX_VALUE;
        int i = 1;
        // Each step XORs i with i shifted left by one, where 283 folds bit 8 back in, so i stays
        // within 0..255; the sequence starts 1, 3, 5, 15.
        for (int j = 0; j < 256; ++j) {
            array[j] = i;
            i ^= i << 1 ^ (i >>> 7) * 283;
        }
        // Entry 0 is set directly because the loop only writes indices taken from array, which
        // starts at 1 and never reaches 0.
        array2[0] = 99;
        int n = 0;
        for (int k = 0; k < 255; ++k) {
            n = array[255 - k];
            n |= n << 8;
            array2[array[k]] = (byte)(n ^ (n >> 4 ^ n >> 5 ^ n >> 6 ^ n >> 7) ^ 0x63);
        }
        for (int l = 0; l < 256; ++l) {
            n = (array2[l] & 0xFF);
            // n2 is n doubled with the same fold, so b packs n2, n, n and n ^ n2 from the low byte
            // up; the next three tables hold b rotated left by 8, 16 and 24 bits, with b >>> -8
            // meaning b >>> 24.
            final int n2 = n << 1 ^ (n >>> 7) * 283;
            final int b = (n ^ n2) << 24 ^ n << 16 ^ n << 8 ^ n2;
            array3[l] = b;
            array4[l] = (b << 8 | b >>> -8);
            array5[l] = (b << 16 | b >>> -16);
            array6[l] = (b << 24 | b >>> -24);
        }
        n = 1;
        // Successive doublings with the same fold: 1, 2, 4 up to 128, then 256 ^ 283 gives 27 at
        // index 8.
        for (int l = 0; l < 30; ++l) {
            array7[l] = n;
            n = (n << 1 ^ (n >>> 7) * 283);
        }
        final byte[] array8 = new byte[16];
        try {
            System.arraycopy(toByteArray(mixKey(seedValue()) ^ limit - System.currentTimeMillis() >> 63 & 1L), 0, array8, 0, 8);
        } catch (Exception ignored) {
            // The first half of the key stays zeroed when no seed bytes are available
        } finally {
            array8[0x8] = 23;
            array8[0x9] = 85;
            array8[0xA] = 88;
            array8[0xB] = 33;
            array8[0xC] = 118;
            array8[0xD] = 107;
            array8[0xE] = 60;
            array8[0xF] = -9;
        }
        final int n3 = 0x4 + 0x6;
        // n3 is 10, so the schedule holds (10 + 1) * 4 = 44 words; the first four come from array8
        // read four bytes at a time, lowest byte first.
        final int[] array9 = new int[(n3 + 1) * 4];
        for (int n4 = 0, n5 = 0; n4 < 16; ++n5, n4 += 4) {
            array9[n5] = ((array8[n4 + 0] & 0xFF) | (array8[n4 + 1] & 0xFF) << 8 | (array8[n4 + 2] & 0xFF) << 16 | array8[n4 + 3] << 24);
        }
        // Addition binds tighter than shift, so n is 11 << 2 = 44. Each word from index 4 XORs the
        // word four back with the previous word, and every fourth word first goes through
        // rotateRight, subWord and the round constant at n5 / 4 - 1, so index 4 uses array7[0],
        // which is 1.
        n = n3 + 1 << 2;
        for (int n5 = 4; n5 < n; ++n5) {
            int n6 = array9[n5 - 1];
            if (n5 % 4 == 0) {
                n6 = (subWord(array2, rotateRight(n6, 8)) ^ array7[n5 / 4 - 1]);
            } else if (4 > 6 && n5 % 4 == 4) {
                n6 = subWord(array2, n6);
            }
            array9[n5] = (array9[n5 - 4] ^ n6);
        }
        final int[] array10 = {-1382707878, 241103322, -574694213, -1638565814};
        // decrypt reads these by position: 0 the byte table, 1 to 4 the int tables, 5 the key
        // schedule, 6 the starting state, so the order must stay in step with decrypt.
        tables = new Object[]{array2, array3, array4, array5, array6, array9, array10};
    }

    static final String decrypt(final String s) {
        // The null check is not synchronized, so concurrent first calls may each run initTables,
        // and the last assignment of tables is kept.
        if (tables == null) initTables();
        final int[] array = (int[]) tables[6];
        int int1 = array[0];
        int int2 = array[1];
        int int3 = array[2];
        int int4 = array[3];
        final int[] array2 = (int[]) tables[5];
        final int[] array3 = (int[]) tables[1];
        final int[] array4 = (int[]) tables[2];
        final int[] array5 = (int[]) tables[3];
        final int[] array6 = (int[]) tables[4];
        final byte[] array7 = (byte[]) tables[0];
        final char[] charArray = s.toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            if (i % 8 == 0) {
                int n = 0;
                int n2 = 0;
                int n3 = 0;
                int n4 = 0;
                // Each block XORs the state with schedule words 0 to 3, then the loop runs at j =
                // 4, 12, 20, 28 with a second round inside each pass, eight rounds using words 4
                // to 35 and leaving j at 36.
                int n5 = int1 ^ array2[0];
                int n6 = int2 ^ array2[1];
                int n7 = int3 ^ array2[2];
                int n8 = int4 ^ array2[3];
                int j;
                for (j = 4; j < 36; j += 4) {
                    n = (array3[n5 & 0xFF] ^ array4[n6 >> 8 & 0xFF] ^ array5[n7 >> 16 & 0xFF] ^ array6[n8 >>> 24] ^ array2[j]);
                    n2 = (array3[n6 & 0xFF] ^ array4[n7 >> 8 & 0xFF] ^ array5[n8 >> 16 & 0xFF] ^ array6[n5 >>> 24] ^ array2[j + 1]);
                    n3 = (array3[n7 & 0xFF] ^ array4[n8 >> 8 & 0xFF] ^ array5[n5 >> 16 & 0xFF] ^ array6[n6 >>> 24] ^ array2[j + 2]);
                    n4 = (array3[n8 & 0xFF] ^ array4[n5 >> 8 & 0xFF] ^ array5[n6 >> 16 & 0xFF] ^ array6[n7 >>> 24] ^ array2[j + 3]);
                    j += 4;
                    n5 = (array3[n & 0xFF] ^ array4[n2 >> 8 & 0xFF] ^ array5[n3 >> 16 & 0xFF] ^ array6[n4 >>> 24] ^ array2[j]);
                    n6 = (array3[n2 & 0xFF] ^ array4[n3 >> 8 & 0xFF] ^ array5[n4 >> 16 & 0xFF] ^ array6[n >>> 24] ^ array2[j + 1]);
                    n7 = (array3[n3 & 0xFF] ^ array4[n4 >> 8 & 0xFF] ^ array5[n >> 16 & 0xFF] ^ array6[n2 >>> 24] ^ array2[j + 2]);
                    n8 = (array3[n4 & 0xFF] ^ array4[n >> 8 & 0xFF] ^ array5[n2 >> 16 & 0xFF] ^ array6[n3 >>> 24] ^ array2[j + 3]);
                }
                // A ninth table round uses words 36 to 39, and the final round uses only the byte
                // table plus words 40 to 43, the last words of the 44-word schedule; its output
                // becomes both the keystream and the next block's input state.
                final int n9 = (array3[n5 & 0xFF] ^ array4[n6 >> 8 & 0xFF] ^ array5[n7 >> 16 & 0xFF] ^ array6[n8 >>> 24] ^ array2[j]);
                final int n10 = (array3[n6 & 0xFF] ^ array4[n7 >> 8 & 0xFF] ^ array5[n8 >> 16 & 0xFF] ^ array6[n5 >>> 24] ^ array2[j + 1]);
                final int n11 = (array3[n7 & 0xFF] ^ array4[n8 >> 8 & 0xFF] ^ array5[n5 >> 16 & 0xFF] ^ array6[n6 >>> 24] ^ array2[j + 2]);
                final int n12 = (array3[n8 & 0xFF] ^ array4[n5 >> 8 & 0xFF] ^ array5[n6 >> 16 & 0xFF] ^ array6[n7 >>> 24] ^ array2[j + 3]);
                final int k = j + 4;
                int1 = ((array7[n9 & 0xFF] & 0xFF) ^ (array7[n10 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[n11 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[n12 >>> 24] << 24 ^ array2[k + 0]);
                int2 = ((array7[n10 & 0xFF] & 0xFF) ^ (array7[n11 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[n12 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[n9 >>> 24] << 24 ^ array2[k + 1]);
                int3 = ((array7[n11 & 0xFF] & 0xFF) ^ (array7[n12 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[n9 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[n10 >>> 24] << 24 ^ array2[k + 2]);
                int4 = ((array7[n12 & 0xFF] & 0xFF) ^ (array7[n9 >> 8 & 0xFF] & 0xFF) << 8 ^ (array7[n10 >> 16 & 0xFF] & 0xFF) << 16 ^ array7[n11 >>> 24] << 24 ^ array2[k + 3]);
            }
            // Even positions take the upper 16 bits of a state word and odd positions the lower
            // 16, the char compound assignment dropping the rest; index 13 belongs to the block
            // begun at 8 and, with 13 % 8 = 5, uses the low half of int3.
            switch (i % 8) {
                case 0: {
                    charArray[i] ^= (int1 & 0xFFFF0000) >> 16;
                    break;
                }
                case 1: {
                    charArray[i] ^= int1;
                    break;
                }
                case 2: {
                    charArray[i] ^= (int2 & 0xFFFF0000) >> 16;
                    break;
                }
                case 3: {
                    charArray[i] ^= int2;
                    break;
                }
                case 4: {
                    charArray[i] ^= (int3 & 0xFFFF0000) >> 16;
                    break;
                }
                case 5: {
                    charArray[i] ^= int3;
                    break;
                }
                case 6: {
                    charArray[i] ^= (int4 & 0xFFFF0000) >> 16;
                    break;
                }
                case 7: {
                    charArray[i] ^= int4;
                    break;
                }
            }
        }
        return new String(charArray);
    }
}
