/*
 * Builds a table-driven block cipher with ten rounds and uses it to turn a scrambled string back
 * into readable text. The lookup tables and round keys are built once by initTables, on the first
 * decrypt call, and kept together in cipherTables. decrypt copies a fixed four-word starting state
 * and encrypts it again every eight characters. It XORs each 16-bit half of the resulting words
 * into two successive characters of the input.
 */
package me.dradalia.aac.gui.menu;

public class StringCipher
{

    /**
     * Unsigned shift plus a left shift by the negative distance, which Java masks to 32 minus the
     * distance, so bits leaving the low end re-enter at the top.
     */
    private static final int rotateRight(int value, int distance)
    {
        return value >>> distance | value << -distance;
    }

    /**
     * Replaces each of the four bytes of word through sbox, keeping byte order; the top byte needs
     * no mask because the shift by 24 discards its sign bits.
     */
    private static final int subWord(byte sbox[], int word)
    {
        return (sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16 | sbox[word >> 24 & 0xff] << 24);
    }

    /**
     * Ignores its argument and returns a zero-length array, so any copy of one or more elements
     * out of it throws.
     */
    private static final byte[] emptyBytes(long value) {
        return new byte[0];
    }

    /**
     * The returned value never depends on k, because the catch always runs.
     */
    private static final long mixLong(long k)
    {
        long result = 147640774144745754L;
        try {
            long quotient = k / (k - k);
        } catch (Exception e) {
            // the division by zero above always fails, so the offset is always added
            result += 6715625862173694390L;
        }
        return result;
    }

    private static final long seed() {
        return -9071224723286618032L;
    }

    /**
     * Fills every table that decrypt needs and publishes them in cipherTables only at the end.
     */
    private static final void initTables()
    {
        int powers[] = new int[256];
        byte sbox[] = new byte[256];
        int table0[] = new int[256];
        int table1[] = new int[256];
        int table2[] = new int[256];
        int table3[] = new int[256];
        int roundConstants[] = new int[30];
        int value = 1;
        // Each step keeps value below 256: when bit 7 is set, the multiple of 283 clears the ninth
        // bit that the left shift created.
        for (int i = 0; i < 256; i++)
        {
            powers[i] = value;
            value = value ^ value << 1 ^ (value >>> 7) * 283;
        }

        // Set apart because no entry of powers is zero, so the loop below never writes index 0.
        sbox[0] = 99;
        for (int i = 0; i < 255; i++)
        {
            int power = powers[255 - i];
            int doubled = power | power << 8;
            sbox[powers[i]] = (byte)(doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7 ^ 0x63));
        }
        // table1, table2 and table3 are table0 rotated left by 8, 16 and 24 bits, so a round can
        // look up each byte position without rotating at run time.
        for (int i = 0; i < 256; i++)
        {
            int substituted = sbox[i] & 0xff;
            int doubled = substituted << 1 ^ (substituted >>> 7) * 283;
            int word = (substituted ^ doubled) << 24 ^ substituted << 16 ^ substituted << 8 ^ doubled;
            table0[i] = word;
            table1[i] = word << 8 | word >>> -8;
            table2[i] = word << 16 | word >>> -16;
            table3[i] = word << 24 | word >>> -24;
        }
        value = 1;
        // Thirty constants are made, though the expansion below reads only the first ten (index /
        // keyWords - 1 runs from 0 to 9).
        for (int i = 0; i < 30; i++)
        {
            roundConstants[i] = value;
            value = value << 1 ^ (value >>> 7) * 283;
        }

        byte key[] = new byte[16];
        try
        {
            // the source array is empty, so this copy always fails and the first eight key bytes stay zero
            System.arraycopy(emptyBytes(mixLong(seed()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
            key[16] = 80;
        }
        catch (Exception e)
        {
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
        }
        finally {
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // Four key words give ten rounds and (10 + 1) * 4 = 44 round-key words, which is exactly
        // what one block in decrypt uses up.
        int keyWords = 4;
        int rounds = keyWords + 6;
        int roundKeyCount = (rounds + 1) * 4;
        int roundKeys[] = new int[roundKeyCount];
        // Packs the key bytes little-endian, four per word, into the first four round keys.
        for(int offset = 0; offset < 16; offset += 4)
            roundKeys[offset / 4] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8 | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;

        for(int index = keyWords; index < roundKeyCount; index++)
        {
            // ((i / 4) * 4 + i % 4) equals i for any non-negative i, so this simply reads
            // roundKeys[index - 1]; for index 5 it gives (4 / 4) * 4 + 0 = 4.
            int word = roundKeys[((index - 1) / 4) * 4 + (index - 1) % 4];
            // Every fourth word is rotated, substituted and mixed with a round constant; the
            // keyWords > 6 branch is never taken while keyWords is 4.
            if(index % keyWords == 0) {
                word = subWord(sbox, rotateRight(word, 8)) ^ roundConstants[index / keyWords - 1];
            }else if(keyWords > 6 && index % keyWords == 4) {
                word = subWord(sbox, word);
            }

            roundKeys[(index / 4) * 4 + index % 4] = roundKeys[((index - keyWords) / 4) * 4 + (index - keyWords) % 4] ^ word;
        }

        // Layout read by decrypt: 0 sbox, 1 to 4 the rotated tables, 5 round keys, 6 the starting
        // state.
        cipherTables = (new Object[] {
                sbox, table0, table1, table2, table3, roundKeys, new int[] {
                -111921964, 1247348022, 1099076645, -250939833
        }
        });
    }

    /**
     * Expects obj to be a String. Characters are changed in place and the decoded string is built
     * from the array, so output length always equals input length.
     */
    static final String decrypt(Object obj)
    {
        if(cipherTables == null)
            initTables();
        // Cloned so every call starts from the same state and the stored array is never changed by
        // the in-place block updates.
        int state[] = ((int[])cipherTables[6]).clone();
        int roundKeys[] = (int[])((int[])cipherTables[5]);
        int table0[] = (int[])((int[])cipherTables[1]);
        int table1[] = (int[])((int[])cipherTables[2]);
        int table2[] = (int[])((int[])cipherTables[3]);
        int table3[] = (int[])((int[])cipherTables[4]);
        byte sbox[] = (byte[])(byte[])cipherTables[0];
        char chars[] = ((String)obj).toCharArray();
        int position = 0;
        try
        {
            int length = chars.length;
            int index = 0;
            do
            {
                if(index >= length)
                    break;
                // every eight characters the state is encrypted again to give the next key stream block
                if((position = index % 8) == 0)
                {
                    int s0 = state[0] ^ roundKeys[0];
                    int s1 = state[1] ^ roundKeys[1];
                    int s2 = state[2] ^ roundKeys[2];
                    int s3 = state[3] ^ roundKeys[3];
                    int keyIndex = 4;
                    // Each pass runs two full rounds, t then s, so four passes give eight rounds
                    // and consume round keys 4 to 35.
                    for(int pair = 1; pair < 5; pair++)
                    {
                        int t0 = (table0[s0 & 0xff] ^ table1[s1 >> 8 & 0xff] ^ table2[s2 >> 16 & 0xff] ^ table3[s3 >>> 24]) ^ roundKeys[keyIndex++];
                        int t1 = (table0[s1 & 0xff] ^ table1[s2 >> 8 & 0xff] ^ table2[s3 >> 16 & 0xff] ^ table3[s0 >>> 24]) ^ roundKeys[keyIndex++];
                        int t2 = (table0[s2 & 0xff] ^ table1[s3 >> 8 & 0xff] ^ table2[s0 >> 16 & 0xff] ^ table3[s1 >>> 24]) ^ roundKeys[keyIndex++];
                        int t3 = (table0[s3 & 0xff] ^ table1[s0 >> 8 & 0xff] ^ table2[s1 >> 16 & 0xff] ^ table3[s2 >>> 24]) ^ roundKeys[keyIndex++];
                        s0 = (table0[t0 & 0xff] ^ table1[t1 >> 8 & 0xff] ^ table2[t2 >> 16 & 0xff] ^ table3[t3 >>> 24]) ^ roundKeys[keyIndex++];
                        s1 = (table0[t1 & 0xff] ^ table1[t2 >> 8 & 0xff] ^ table2[t3 >> 16 & 0xff] ^ table3[t0 >>> 24]) ^ roundKeys[keyIndex++];
                        s2 = (table0[t2 & 0xff] ^ table1[t3 >> 8 & 0xff] ^ table2[t0 >> 16 & 0xff] ^ table3[t1 >>> 24]) ^ roundKeys[keyIndex++];
                        s3 = (table0[t3 & 0xff] ^ table1[t0 >> 8 & 0xff] ^ table2[t1 >> 16 & 0xff] ^ table3[t2 >>> 24]) ^ roundKeys[keyIndex++];
                    }

                    // Ninth full round; the step after it uses only sbox with no column mixing,
                    // making ten rounds in all.
                    int u0 = (table0[s0 & 0xff] ^ table1[s1 >> 8 & 0xff] ^ table2[s2 >> 16 & 0xff] ^ table3[s3 >>> 24]) ^ roundKeys[keyIndex++];
                    int u1 = (table0[s1 & 0xff] ^ table1[s2 >> 8 & 0xff] ^ table2[s3 >> 16 & 0xff] ^ table3[s0 >>> 24]) ^ roundKeys[keyIndex++];
                    int u2 = (table0[s2 & 0xff] ^ table1[s3 >> 8 & 0xff] ^ table2[s0 >> 16 & 0xff] ^ table3[s1 >>> 24]) ^ roundKeys[keyIndex++];
                    int u3 = (table0[s3 & 0xff] ^ table1[s0 >> 8 & 0xff] ^ table2[s1 >> 16 & 0xff] ^ table3[s2 >>> 24]) ^ roundKeys[keyIndex++];
                    state[0] = ((sbox[u0 & 0xff] & 0xff) ^ (sbox[u1 >> 8 & 0xff] & 0xff) << 8 ^ (sbox[u2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u3 >>> 24] << 24) ^ roundKeys[keyIndex++];
                    state[1] = ((sbox[u1 & 0xff] & 0xff) ^ (sbox[u2 >> 8 & 0xff] & 0xff) << 8 ^ (sbox[u3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u0 >>> 24] << 24) ^ roundKeys[keyIndex++];
                    state[2] = ((sbox[u2 & 0xff] & 0xff) ^ (sbox[u3 >> 8 & 0xff] & 0xff) << 8 ^ (sbox[u0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u1 >>> 24] << 24) ^ roundKeys[keyIndex++];
                    state[3] = ((sbox[u3 & 0xff] & 0xff) ^ (sbox[u0 >> 8 & 0xff] & 0xff) << 8 ^ (sbox[u1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u2 >>> 24] << 24) ^ roundKeys[keyIndex++];
                }
                switch(position)
                {
                    // Even positions take the high 16 bits of a word and odd positions the low 16;
                    // the char cast keeps just those 16 bits, so the sign fill from >> does not
                    // matter.
                    case 0:
                        chars[index] = (char)((state[0] >> (8 + 8)) ^ chars[index]);
                        break;

                    case 1:
                        chars[index] = (char)(state[0] ^ chars[index]);
                        break;

                    case 2:
                        chars[index] = (char)((state[1] >> (8 + 8)) ^ chars[index]);
                        break;

                    case 3:
                        chars[index] = (char)(state[1] ^ chars[index]);
                        break;

                    case 4:
                        chars[index] = (char)((state[2] >> (8 + 8)) ^ chars[index]);
                        break;

                    case 5:
                        chars[index] = (char)(state[2] ^ chars[index]);
                        break;

                    case 6:
                        chars[index] = (char)((state[3] >> (8 + 8)) ^ chars[index]);
                        break;

                    case 7:
                        chars[index] = (char)(state[3] ^ chars[index]);
                        break;
                }
                index++;
            } while(true);
        }
        catch (Exception e) {
            // on failure the characters decoded so far are returned
        }
        return new String(chars);
    }

    /**
     * Stays null until the first decrypt call.
     */
    private static Object cipherTables[];
}
