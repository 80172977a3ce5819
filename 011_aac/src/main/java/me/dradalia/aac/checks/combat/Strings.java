/*
 * Turns a string back into readable text by XORing it with a keystream from a block cipher built
 * from table lookups. On the first decrypt call initTables fills the static tables array with
 * seven entries: a substitution box, four rotated lookup tables, a 44-word expanded key and a
 * four-word starting state. decrypt then encrypts that state block by block, using each output as
 * the next input, and each block covers eight chars.
 */
package me.dradalia.aac.checks.combat;

public class Strings {
  private static Object[] tables;
  
  /**
   * Java uses only the low five bits of a shift count, so -distance acts as 32 - distance; for
   * distance 8 this is value >>> 8 | value << 24.
   */
  private static final int rotateRight(int value, int distance) {
    return value >>> distance | value << -distance;
  }
  
  /**
   * Passes each of the four bytes of word through sbox at its own position; the top byte is
   * sign-extended but the shift by 24 discards the extra bits.
   */
  private static final int subWord(byte[] sbox, int word) {
    int fallback = sbox[10] << 16;
    try {
      return sbox[word & 255] & 255 | (sbox[word >> 8 & 255] & 255) << 8 | (sbox[word >> 16 & 255] & 255) << 16 | sbox[word >> 24 & 255] << 24;
    } catch (Throwable e) {
      try {
        return sbox[word & 127] >> 8;
      } catch (Throwable e2) {
        return fallback;
      }
    }
  }
  
  private static final byte[] longToBytes(long value) {
    return new byte[]{};
  }
  
  private static final long mix(long value) {
    // Since value - value is zero for every input, the returned value never depends on value.
    long result = 557267567427704491L;
    try {
      // always divides by zero
      long quotient = value / (value - value);
    } catch (Exception e) {
      result += 5870476660550029288L;
    }
    return result;
  }
  
  private static final long key() {
    return -40625729296776964L;
  }
  
  /**
   * Builds the lookup tables and the expanded key used by {@link #decrypt(Object)}.
   */
  private static final void initTables()
  {
    int[] powers = new int[256];
    byte[] sbox = new byte[256];
    int[] t0 = new int[256];
    int[] t1 = new int[256];
    int[] t2 = new int[256];
    int[] t3 = new int[256];
    int[] round = new int[30];

    // Each step multiplies x by 3 in the byte field: from 1 it gives 3, 5, 15; when bit 8 is set,
    // XORing 283 clears it and keeps x below 256.
    int x = 1;
    for (int i = 0; i < 256; i++) {
      powers[i] = x;
      x ^= x << 1 ^ (x >>> 7) * 283;
    }

    // No power of x is zero, so the loop below never writes entry 0 and it is set here.
    sbox[0] = 99;
    try
    {
      for (int i = 0; i < 255; i++) {
        x = powers[(255 - i)];
        // Doubling x into r = x | x << 8 lets the right shifts act as byte rotations before the
        // fixed 0x63 is mixed in.
        int r = x | x << 8;sbox[powers[i]] = ((byte)(r ^ r >> 4 ^ r >> 5 ^ r >> 6 ^ r >> 7 ^ 0x63));
      }

      for (int i = 0; i < 256; i++) {
        x = sbox[i] & 0xFF;
        int z = x << 1 ^ (x >>> 7) * 283;
        // Packs the substituted byte times 3 in the top byte, the byte itself twice, and the byte
        // times 2 in the bottom byte; t1 to t3 are the same word rotated by 8, 16 and 24 bits.
        int z2 = (x ^ z) << 24 ^ x << 16 ^ x << 8 ^ z;

        t0[i] = z2;
        t1[i] = (z2 << 8 | z2 >>> 24);
        t2[i] = (z2 << 16 | z2 >>> 16);
        t3[i] = (z2 << 24 | z2 >>> 8);
      }

      x = 1;

      for (int i = 0; i < 30; i++) {
        round[i] = x;
        // Round constants are successive doublings with the same reduction: 1, 2, 4, … 128, then
        // 27.
        x = x << 1 ^ (x >>> 7) * 283;
      }}
    catch (Exception e)
    {
    }
    byte[] seed = new byte[16];
    try {
      System.arraycopy(longToBytes(mix(key()) ^ 9223372036854775807L - System.currentTimeMillis() >> 63 & 1L), 0, seed, 0, 8);



      seed[16] = -4;
    } catch (Exception e) {
    }
    finally {
      // Runs even when the copy above throws, so bytes 8 to 15 of the seed are always zero.
      seed[8] = 0;
      seed[9] = 0;
      seed[10] = 0;
      seed[11] = 0;
      seed[12] = 0;
      seed[13] = 0;
      seed[14] = 0;
      seed[15] = 0;
    }

    int keySize = 4;
    int numRounds = keySize + 6;
    int[] ke = new int[(numRounds + 1) * 4];

     try
     {
       int ROUND_KEY_COUNT = 0;
       int KC = 0;
       while (KC < keySize) {
         // The index (n >> 2 << 2) + (n & 3) always equals n; seed bytes are packed low byte
         // first.
         ke[(ROUND_KEY_COUNT >> 2 << 2) + (ROUND_KEY_COUNT & 0x3)] = (seed[(KC * 4)] & 0xFF | (seed[(KC * 4 + 1)] & 0xFF) << 8 | (seed[(KC * 4 + 2)] & 0xFF) << 16 | seed[(KC * 4 + 3)] << 24);
         KC++;
         ROUND_KEY_COUNT++;
       }

       // Shift binds looser than +, so this is 11 << 2 = 44 words, one four-word key per round
       // plus one.
       int totalWords = numRounds + 1 << 2;
       for (KC = keySize; KC < totalWords; KC++) {
         int temp = ke[((KC - 1 >> 2 << 2) + (KC - 1 & 0x3))];
         // With keySize 4 the second branch never runs; every fourth word is rotated, substituted
         // and XORed with a round constant.
         if (KC % keySize == 0) {
           temp = subWord(sbox, rotateRight(temp, 8)) ^ round[(KC / keySize - 1)];
         } else if ((keySize > 6) && (KC % keySize == 4)) {
           temp = subWord(sbox, temp);
         }
         ke[((KC >> 2 << 2) + (KC & 0x3))] = (ke[((KC - keySize >> 2 << 2) + (KC - keySize & 0x3))] ^ temp);
       }
     } catch (Exception e) {
     }
     finally {
       int[] initialState = new int[4];
       initialState[0] = 0;
       initialState[1] = 0;
       initialState[2] = 0;
       initialState[3] = 0;
       // Assigned in finally so tables is set even if key expansion throws.
       tables = new Object[] { sbox, t0, t1, t2, t3, ke, initialState };
     }


  }


static final String decrypt(Object encrypted)
  {
    if (tables == null) {
      initTables();
    }
    // The state is copied into locals each call, so every call starts from the same zero state and
    // results do not depend on earlier calls.
    int[] m = (int[])tables[6];
    int s0 = m[0];
    int s1 = m[1];
    int s2 = m[2];
    int s3 = m[3];
    int[] ek = (int[])tables[5];
    int[] t0 = (int[])tables[1];
    int[] t1 = (int[])tables[2];
    int[] t2 = (int[])tables[3];
    int[] t3 = (int[])tables[4];
    byte[] sbox = (byte[])tables[0];
    char[] data = ((String)encrypted).toCharArray();
    
    try
    {
      int length = data.length;
      int j = 0; for (int l = length; j < l;)
      {
        // a new keystream block every 8 chars
        if (j % 8 == 0) {
          int n0 = 0;
          int n1 = 0;
          int n2 = 0;
          int n3 = 0;
          

          n0 = s0 ^ ek[0];
          n1 = s1 ^ ek[1];
          n2 = s2 ^ ek[2];
          n3 = s3 ^ ek[3];
          // Each loop pass runs two rounds; after four passes words 4 to 35 are used and i is 36.
          int i = 4;
          
          while (i < 36) {
            int m0 = t0[(n0 & 0xFF)] ^ t1[(n1 >> 8 & 0xFF)] ^ t2[(n2 >> 16 & 0xFF)] ^ t3[(n3 >>> 24)] ^ ek[i];
            int m1 = t0[(n1 & 0xFF)] ^ t1[(n2 >> 8 & 0xFF)] ^ t2[(n3 >> 16 & 0xFF)] ^ t3[(n0 >>> 24)] ^ ek[(i + 1)];
            int m2 = t0[(n2 & 0xFF)] ^ t1[(n3 >> 8 & 0xFF)] ^ t2[(n0 >> 16 & 0xFF)] ^ t3[(n1 >>> 24)] ^ ek[(i + 2)];
            int m3 = t0[(n3 & 0xFF)] ^ t1[(n0 >> 8 & 0xFF)] ^ t2[(n1 >> 16 & 0xFF)] ^ t3[(n2 >>> 24)] ^ ek[(i + 3)];
            i += 4;
            n0 = t0[(m0 & 0xFF)] ^ t1[(m1 >> 8 & 0xFF)] ^ t2[(m2 >> 16 & 0xFF)] ^ t3[(m3 >>> 24)] ^ ek[i];
            n1 = t0[(m1 & 0xFF)] ^ t1[(m2 >> 8 & 0xFF)] ^ t2[(m3 >> 16 & 0xFF)] ^ t3[(m0 >>> 24)] ^ ek[(i + 1)];
            n2 = t0[(m2 & 0xFF)] ^ t1[(m3 >> 8 & 0xFF)] ^ t2[(m0 >> 16 & 0xFF)] ^ t3[(m1 >>> 24)] ^ ek[(i + 2)];
            n3 = t0[(m3 & 0xFF)] ^ t1[(m0 >> 8 & 0xFF)] ^ t2[(m1 >> 16 & 0xFF)] ^ t3[(m2 >>> 24)] ^ ek[(i + 3)];
            i += 4;
          }
          
          // One more table round uses words 36 to 39, then the substitution-only round uses words
          // 40 to 43.
          int r0 = t0[(n0 & 0xFF)] ^ t1[(n1 >> 8 & 0xFF)] ^ t2[(n2 >> 16 & 0xFF)] ^ t3[(n3 >>> 24)] ^ ek[i];
          int r1 = t0[(n1 & 0xFF)] ^ t1[(n2 >> 8 & 0xFF)] ^ t2[(n3 >> 16 & 0xFF)] ^ t3[(n0 >>> 24)] ^ ek[(i + 1)];
          int r2 = t0[(n2 & 0xFF)] ^ t1[(n3 >> 8 & 0xFF)] ^ t2[(n0 >> 16 & 0xFF)] ^ t3[(n1 >>> 24)] ^ ek[(i + 2)];
          int r3 = t0[(n3 & 0xFF)] ^ t1[(n0 >> 8 & 0xFF)] ^ t2[(n1 >> 16 & 0xFF)] ^ t3[(n2 >>> 24)] ^ ek[(i + 3)];
          i += 4;
          
          s0 = (sbox[(r0 & 0xFF)] & 0xFF ^ (sbox[(r1 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(r2 >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(r3 >>> 24)] << 24 ^ ek[(i + 0)]);
          s1 = (sbox[(r1 & 0xFF)] & 0xFF ^ (sbox[(r2 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(r3 >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(r0 >>> 24)] << 24 ^ ek[(i + 1)]);
          s2 = (sbox[(r2 & 0xFF)] & 0xFF ^ (sbox[(r3 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(r0 >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(r1 >>> 24)] << 24 ^ ek[(i + 2)]);
          s3 = (sbox[(r3 & 0xFF)] & 0xFF ^ (sbox[(r0 >> 8 & 0xFF)] & 0xFF) << 8 ^ (sbox[(r1 >> 16 & 0xFF)] & 0xFF) << 16 ^ sbox[(r2 >>> 24)] << 24 ^ ek[(i + 3)]);
        }
        
        try
        {
          // Even positions XOR the high 16 bits of a state word and odd ones the low 16 bits via
          // the char cast; j = 9 uses the low half of s0 from the second block.
          switch (j % 8) {
          case 0: 
            data[j] = ((char)(data[j] ^ s0 >> 16)); break;
          case 1: 
            data[j] = ((char)(data[j] ^ s0)); break;
          case 2: 
            data[j] = ((char)(data[j] ^ s1 >> 16)); break;
          case 3: 
            data[j] = ((char)(data[j] ^ s1)); break;
          case 4: 
            data[j] = ((char)(data[j] ^ s2 >> 16)); break;
          case 5: 
            data[j] = ((char)(data[j] ^ s2)); break;
          case 6: 
            data[j] = ((char)(data[j] ^ s3 >> 16)); break;
          case 7: 
            data[j] = ((char)(data[j] ^ s3));
          }
        }
        catch (Exception e2) {}
        j++;
      }
    }
    catch (Exception e) {}
    // Output has the same length as the input, so an empty string returns empty.
    return new String(data);
  }
}
