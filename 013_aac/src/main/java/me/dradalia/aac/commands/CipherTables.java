/*
 * Builds AES-style lookup tables once and uses them to turn an encoded string back into text by
 * XOR with a keystream. initTables fills the exponent, substitution, four rotated round tables and
 * round-constant arrays. It then expands a 16-byte key into 44 round words and stores everything,
 * with a four-word starting state, in the shared tables array. decryptString builds that array on
 * first use, runs the state through ten cipher rounds for each block of eight characters, and XORs
 * each character with one 16-bit half of the resulting words. Because only XOR touches the text,
 * the same call also encodes.
 */
package me.dradalia.aac.commands;

public class CipherTables
{

  /**
   * Holds sbox, t0, t1, t2, t3, the expanded round words and the starting state in that order, and
   * decryptString reads them by index 0 to 6.
   */
  private static Object[] tables;

  /**
   * Returns input1 rotated right by input2 bits. The switch value is 0, so case 0 runs, and Java
   * masks the negative left shift to 32 minus input2, so for input2 of 8 the left shift is 24.
   */
  private static final int rotateRight(int input1, int input2) {
    int high = input2 + input1 >> 24;
    switch(0) {
      case 0: {
        input2 = input1 >>> input2 | input1 << -(input2);
        break;
      }
      case 1: {
        input2 = input1 + high;
      }
    }
    return input2;
  }

  /**
   * Replaces each of the four bytes of word with its sbox entry and keeps each byte in its place.
   * The top byte needs no mask because the shift left by 24 drops the sign-extended bits.
   */
  private static final int subWord(byte sbox[], int word) {
    int output = sbox[10] << 16;
    try {
      output = (sbox[word & 0xFF] & 0xFF) | ((sbox[(word >> 8) & 0xFF] & 0xFF) << 8) | ((sbox[(word >> 16) & 0xFF] & 0xFF) << 16) | (sbox[(word >> 24) & 0xFF] << 24);
      return output;
    } catch (Throwable e) {
      try {
        return sbox[word & 0x7F] >> 8;
      } catch (Throwable e2) {
        return output;
      }
    }
  }

  private static final byte[] emptyBlock(long empty) {
    return new byte[] {};
  }

  private static final long scramble(long i) {
    long same = i;
    long increase = 1140616672429028634L;
    try {
      // Always divides by zero, so the catch branch runs.
      long quotient = i / (i - same);
    } catch (Exception e) {
      increase += 1173558673401097590L;
    }
    return increase;
  }


  private static final long seed() {
    return -2999559907875302688L;
  }

  private static final void initTables() {
    final int exp[] = new int[256];
    final byte sbox[] = new byte[256];
    final int t0[] = new int[256];
    final int t1[] = new int[256];
    final int t2[] = new int[256];
    final int t3[] = new int[256];
    final int rcon[] = new int[30];
    long max = Long.MAX_VALUE;

    int x = 1;
    for(int k = 0; k < 256; ++k) {
      exp[k] = x;
      // Multiplies x by 3 in the 256-element field. x<<1 doubles it, XOR with 283 clears the ninth
      // bit when bit 7 was set, and XOR with x adds the original, so exp runs 1, 3, 5, 15, 17.
      x ^= (x << 1) ^ ((x >>> 7) * 283);
    }

    // Zero is no power of 3, so the loop below never writes index 0 and its entry is set here.
    sbox[0] = 99;

    try {
      for(int i = 0; i < 255; ++i) {
        // exp[255 - i] is the field inverse of exp[i], since 3 to the 255th power is 1. Copying
        // the byte into bits 8-15 makes the right shifts below act as rotations of the low byte,
        // and the byte cast keeps only those 8 bits.
        int v = exp[255 - i] | (exp[255 - i] << 8);
        sbox[exp[i]] = (byte) ((v ^ (v >> 4) ^ (v >> 5) ^ (v >> 6) ^ (v >> 7)) ^ 99);
      }

      for(int i = 0; i < 256; ++i) {
        int s = sbox[i] & 0xFF;
        // s2 is s doubled in the field, and s3 packs the bytes 3s, s, s, 2s from the top down, so
        // one lookup yields a whole mixed column.
        int s2 = s << 1 ^ (s >>> 7) * 283;
        int s3 = (s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2;
        t0[i] = s3;
        // A shift by -8 is a shift by 24 in Java, so t1, t2 and t3 are t0 rotated left by 8, 16
        // and 24 bits, one table per byte position of a state word.
        t1[i] = (s3 << 8) | (s3 >>> -8);
        t2[i] = (s3 << 16) | (s3 >>> -16);
        t3[i] = (s3 << 24) | (s3 >>> -24);
      }

      int p = 1;
      for(int i = 0; i < 30; ++i) {
        rcon[i] = p;
        // Doubles p in the field: 1, 2, 4 up to 128, then 256 XOR 283 gives 27. Only rcon[0] to
        // rcon[9] are read by the key expansion below.
        p = (p << 1) ^ ((p >>> 7) * 283);
      }
    } catch (Exception e) {
    }

    byte[] domainForKey = new byte[16];
    try {
      try {
        // emptyBlock yields no bytes, so the copy fails and the fallback bytes are used
        System.arraycopy(emptyBlock(scramble(seed()) ^ max - System.currentTimeMillis() >> 63 & 1L), 0, domainForKey, 0, 8);
        domainForKey[16] = -32;
      } catch (Exception e) {
        domainForKey[8] = 0;
        domainForKey[9] = 0;
        domainForKey[10] = 0;
        domainForKey[11] = 0;
      }
    } finally {
      // The finally block sets bytes 12 to 15 whether or not the copy threw.
      domainForKey[12] = 0;
      domainForKey[13] = 0;
      domainForKey[14] = 0;
      domainForKey[15] = 0;
    }

    // Nk of 4 and Nr of 10 give a 16-byte key, ten rounds and 4 * 11 = 44 round words.
    final int Nk = 4;
    final int Nr = Nk + 6;

    int augmentedForm[] = new int[4 * (Nr + 1)];
    int entryPoint = 0, p = 0;
    try {
      while(p < 16) {
        // Packs bytes p to p+3 little-endian into word entryPoint, and the index expression
        // reduces to entryPoint itself. The last byte is not masked, but after the 24-bit shift
        // only its low 8 bits remain.
        augmentedForm[4 * (entryPoint >> 2) + (entryPoint & 3)] = domainForKey[p] & 0xFF | (domainForKey[p + 1] & 0xFF) << 8 | (domainForKey[p + 2] & 0xFF) << 16 | domainForKey[p + 3] << 24;
        p += 4;
        ++entryPoint;
      }
    } catch (Exception ex) {
    }
    try {
      // Each new word is the word Nk back XOR the previous word. At i of 4, 8 up to 40, the
      // previous word is first rotated right 8 bits, substituted and XORed with rcon[i/4 - 1].
      // With Nk at 4, the Nk > 6 branch is not taken.
      for(int i = Nk; i < (Nr + 1) << 2; i++) {
        int t = augmentedForm[4 * ((i - 1) >> 2) + ((i - 1) & 3)];
        if(i % Nk == 0) {
          t = subWord(sbox, rotateRight(t, 8)) ^ rcon[(i / Nk) - 1];
        } else if(Nk > 6 && i % Nk == 4) {
          t = subWord(sbox, t);
        }
        augmentedForm[4 * (i >> 2) + (i & 3)] = augmentedForm[4 * ((i - Nk) >> 2) + ((i - Nk) & 3)] ^ t;
      }
    } catch (Exception ex) {
    }

    // Initial state of the keystream
    int ivW[] = new int[]{0, 0, 0, 0};

    // This order fixes the indexes that decryptString casts from.
    tables = new Object[]{sbox, t0, t1, t2, t3, augmentedForm, ivW};
  }

  /**
   * Works on the char array from toCharArray and returns a new String, and an empty string comes
   * back empty without running the cipher. A null o throws NullPointerException and a non-String
   * throws ClassCastException, because the cast and toCharArray sit outside the try blocks.
   */
  static final String decryptString(Object o) {
    if(tables == null) {
      initTables();
    }

    int[] out = (int[]) tables[6];
    // The state is read into locals and never written back, so every call starts its keystream
    // from the same four words.
    int s0 = out[0];
    int s1 = out[1];
    int s2 = out[2];
    int s3 = out[3];

    int augmentedForm[] = (int[]) tables[5];
    final int t0[] = (int[]) tables[1];
    final int t1[] = (int[]) tables[2];
    final int t2[] = (int[]) tables[3];
    final int t3[] = (int[]) tables[4];
    final byte sbox[] = (byte[]) tables[0];

    char[] input = ((String) o).toCharArray();
    try {
      final int iLength = input.length;
      for (int k = 0; k < iLength; k++) {
        // Every eight chars the state is run through the block cipher once more
        if (k % 8 == 0) {
          // Round 0 XORs the state with round words 0-3. The loop then does rounds 1 to 8 with
          // words 4-35 and leaves j at 36 for round 9.
          int a0 = s0 ^ augmentedForm[0];
          int a1 = s1 ^ augmentedForm[1];
          int a2 = s2 ^ augmentedForm[2];
          int a3 = s3 ^ augmentedForm[3];
          int j;
          for (j = 4; j < 36; j += 4) {
            // Each output word takes byte 0 of one input word, byte 1 of the next, byte 2 of the
            // one after and byte 3 of the last, so the four lookups shift rows and mix columns at
            // once.
            int n0 = t0[a0 & 0xFF] ^ t1[(a1 >> 8) & 0xFF] ^ t2[(a2 >> 16) & 0xFF] ^ t3[a3 >>> 24] ^ augmentedForm[j + 0];
            int n1 = t0[a1 & 0xFF] ^ t1[(a2 >> 8) & 0xFF] ^ t2[(a3 >> 16) & 0xFF] ^ t3[a0 >>> 24] ^ augmentedForm[j + 1];
            int n2 = t0[a2 & 0xFF] ^ t1[(a3 >> 8) & 0xFF] ^ t2[(a0 >> 16) & 0xFF] ^ t3[a1 >>> 24] ^ augmentedForm[j + 2];
            int n3 = t0[a3 & 0xFF] ^ t1[(a0 >> 8) & 0xFF] ^ t2[(a1 >> 16) & 0xFF] ^ t3[a2 >>> 24] ^ augmentedForm[j + 3];
            a0 = n0;
            a1 = n1;
            a2 = n2;
            a3 = n3;
          }
          final int b0 = t0[a0 & 0xFF] ^ t1[(a1 >> 8) & 0xFF] ^ t2[(a2 >> 16) & 0xFF] ^ t3[a3 >>> 24] ^ augmentedForm[j + 0];
          final int b1 = t0[a1 & 0xFF] ^ t1[(a2 >> 8) & 0xFF] ^ t2[(a3 >> 16) & 0xFF] ^ t3[a0 >>> 24] ^ augmentedForm[j + 1];
          final int b2 = t0[a2 & 0xFF] ^ t1[(a3 >> 8) & 0xFF] ^ t2[(a0 >> 16) & 0xFF] ^ t3[a1 >>> 24] ^ augmentedForm[j + 2];
          final int b3 = t0[a3 & 0xFF] ^ t1[(a0 >> 8) & 0xFF] ^ t2[(a1 >> 16) & 0xFF] ^ t3[a2 >>> 24] ^ augmentedForm[j + 3];
          // The last round skips column mixing: it looks up sbox bytes in the same shifted pattern
          // and XORs round words 40-43. The result is the new state, which feeds both this block's
          // characters and the next block's input.
          s0 = sbox[b0 & 0xFF] & 0xFF ^ (sbox[(b1 >> 8) & 0xFF] & 0xFF) << 8 ^ (sbox[(b2 >> 16) & 0xFF] & 0xFF) << 16 ^ sbox[b3 >>> 24] << 24 ^ augmentedForm[j + 4];
          s1 = sbox[b1 & 0xFF] & 0xFF ^ (sbox[(b2 >> 8) & 0xFF] & 0xFF) << 8 ^ (sbox[(b3 >> 16) & 0xFF] & 0xFF) << 16 ^ sbox[b0 >>> 24] << 24 ^ augmentedForm[j + 5];
          s2 = sbox[b2 & 0xFF] & 0xFF ^ (sbox[(b3 >> 8) & 0xFF] & 0xFF) << 8 ^ (sbox[(b0 >> 16) & 0xFF] & 0xFF) << 16 ^ sbox[b1 >>> 24] << 24 ^ augmentedForm[j + 6];
          s3 = sbox[b3 & 0xFF] & 0xFF ^ (sbox[(b0 >> 8) & 0xFF] & 0xFF) << 8 ^ (sbox[(b1 >> 16) & 0xFF] & 0xFF) << 16 ^ sbox[b2 >>> 24] << 24 ^ augmentedForm[j + 7];
        }

        try {
          // A 128-bit block gives eight 16-bit values: even positions use the upper half of word
          // (k % 8) / 2 and odd ones the lower half. For example, k of 13 gives k % 8 = 5, the low
          // half of s2, and the char cast drops the higher bits.
          switch (k % 8) {
            case 0: {
              input[k] = (char) (s0 >> 16 ^ input[k]);
              break;
            }
            case 1: {
              input[k] = (char) (s0 ^ input[k]);
              break;
            }
            case 2: {
              input[k] = (char) (s1 >> 16 ^ input[k]);
              break;
            }
            case 3: {
              input[k] = (char) (s1 ^ input[k]);
              break;
            }
            case 4: {
              input[k] = (char) (s2 >> 16 ^ input[k]);
              break;
            }
            case 5: {
              input[k] = (char) (s2 ^ input[k]);
              break;
            }
            case 6: {
              input[k] = (char) (s3 >> 16 ^ input[k]);
              break;
            }
            case 7: {
              input[k] = (char) (s3 ^ input[k]);
              break;
            }
            default:
              break;
          }
        } catch (Exception ex) {
        }
      }
    } catch (Exception ex) {
    }

    return new String(input);
  }
}
