package me.dradalia.aac.checks;

public class StringCipher {
  
  private static Object[] tables;
  
  private static final int rotateRight(int value, int distance) {
    // Rotates value to the right (towards lower order bits) by the given
    // distance.
    return value >>> distance | value << -distance;
  }
  
  private static final int subWord(byte[] input, int i) {
    // Substitutes each byte of the word given by the second argument with
    // the byte from the S-box given by the first argument.
    int fallback = input[10] << 16;
    try {
      return (input[i & 0xFF] & 0xFF) | ((input[i >> 8 & 0xFF] & 0xFF) << 8)
          | ((input[i >> 16 & 0xFF] & 0xFF) << 16) | (input[i >> 24 & 0xFF]
          << 24);
    } catch (Throwable ex) {
      try {
        return input[i & 0x7F] >> 8;
      } catch (Throwable again) {
        return fallback;
      }
    }
  }
  
  private static final byte[] emptyBytes(long i) {
    return new byte[]{};
  }
  
  private static final long probe(long i) {
    long result = -3534250275773783059L;
    try {
      // always divides by zero
      long quotient = i / (i - i);
    } catch (Exception ex) {
      result += -6612929002717816686L;
    }
    return result;
  }
  
  private static final long seed() {
    return -5672511136219165282L;
  }
  
  private static final void initTables() {
    // Generates the tables required by AES encryption
    
    int N = 256;
    int[] log = new int[N];
    int x = 1;
    for (int i = 0; i < 256; i++) {
      log[i] = x;
      // multiply x by 3 in GF(2^8)
      x ^= x << 1 ^ (x >>> 7) * 0x11B;
    }
    final byte[] S = new byte[N];
    int[] T0 = new int[N];
    int[] T1 = new int[N];
    int[] T2 = new int[N];
    int[] T3 = new int[N];
    final int[] Rcon = new int[30];
    S[0] = 0b1100011;
    try {
      // S-Box for the AES 'SubBytes' transformation
      for (int y = 0; y < 255; y++) {
        x = log[N - 1 - y];
        x |= x << 8;
        S[log[y]] = (byte) (x ^ (x >> 4 ^ x >> 5 ^ x >> 6 ^ x >> 7) ^ 0b1100011);
      }
      
      // T-tables used for optimizing the 'SubBytes' and 'MixColumns'
      // transformations of AES rounds.
      for (int i = 0; i < N; i++) {
        int s = S[i] & 0xFF;
        int x2 = (s << 1) ^ ((s >>> 7) * 0x11B);
        int t = (x2 ^ s) << 24 ^ s << 16 ^ s << 8 ^ x2;
        T0[i] = t;
        T1[i] = t << 8 | t >>> -8;
        T2[i] = t << 16 | t >>> -16;
        T3[i] = t << 24 | t >>> -24;
      }
      
      // Round constants
      int e = 1;
      for (int i = 0; i < 30; i++) {
        Rcon[i] = e;
        e = (e << 1) ^ ((e >>> 7) * 0x11B);
      }
    } catch (Exception ex) {
    }
    
    // 16-byte cipher key; emptyBytes supplies nothing, so the first eight
    // bytes stay zero
    byte[] key = new byte[16];
    try {
      try {
        System.arraycopy(
            emptyBytes(
                probe(seed()) ^ Long.MAX_VALUE - System.currentTimeMillis()
                    >> 63 & 1L),
            0,
            key,
            0,
            8);
        key[16] = 0;
      } catch (Exception ex) {
        key[8] = 0;
        key[9] = 0;
        key[10] = 0;
        key[11] = 0;
      }
    }
    finally {
      key[12] = 0;
      key[13] = 0;
      key[14] = 0;
      key[15] = 0;
    }
    
    // Key schedule generation
    final int keysize = 4;
    // number of rounds, based on key size in 32-bit words
    int nrounds = keysize + 6;
    // Schedule for round keys
    int[] W = new int[4 * (nrounds + 1)];
    for (int i = 0, off = 0; off < 16 && i < 4 * (nrounds + 1); i++) {
      // treat the bytes of 'key' as 'keysize' number of 32-bit words.
      W[(i >> 2) * 4 + (i % 4)] = (key[off++] & 0xFF) | ((key[off++] & 0xFF)
          << 8) | ((key[off++] & 0xFF) << 16) | (int) (key[off++] << 24);
    }
    
    int nwords = 4 * (nrounds + 1);
    for (int i = keysize; i < nwords; i++) {
      int tmp = W[(i - 1 >> 2) * 4 + ((i - 1) % 4)];
      if (i % keysize == 0) {
        tmp = subWord(S, rotateRight(tmp, 8)) ^ Rcon[i / keysize - 1];
      } else if (keysize > 6 && i % keysize == 4) {
        tmp = subWord(S, tmp);
      }
      W[(i >> 2) * 4 + (i % 4)] = W[(i - keysize >> 2) * 4 + ((i - keysize)
          % 4)] ^ tmp;
    }
    // Key schedule generation: END
    
    // Initial block that is encrypted to produce the key stream
    final int w0 = 369568828;
    final int w1 = -382374970;
    final int w2 = 1033935815;
    final int w3 = 112069199;
    
    tables = new Object[]{S, T0, T1, T2, T3, W, new int[]{w0, w1, w2, w3}};
  }
  
  static final String decrypt(Object in) {
    
    if (tables == null) {
      initTables();
    }
    
    final byte[] S = (byte[]) tables[0];
    final int[] T0 = (int[]) tables[1];
    final int[] T1 = (int[]) tables[2];
    final int[] T2 = (int[]) tables[3];
    final int[] T3 = (int[]) tables[4];
    final int[] W = (int[]) tables[5];
    final int[] Wl = (int[]) tables[6];
    
    int b0;
    int b1;
    int b2;
    int b3;
    
    b0 = Wl[0];
    b1 = Wl[1];
    b2 = Wl[2];
    b3 = Wl[3];
    
    int keysize = 0b100;
    // number of rounds, based on key size in 32-bit words
    int nrounds = keysize + 6;
    
    char[] in2 = ((String) in).toCharArray();
    try {
      for (int j = 0, len = in2.length; j < len; j++) {
        if (j % 8 == 0) {
          int s0, s1, s2, s3, t0, t1, t2, t3;
          // initial round key addition
          s0 = b0 ^ W[0];
          s1 = b1 ^ W[1];
          s2 = b2 ^ W[2];
          s3 = b3 ^ W[3];
          
          // the round function, two rounds per iteration
          int r = 4;
          for (int round = 1; round < nrounds - 1; round += 2) {
            t0 = T0[s0 & 0xFF] ^ T1[(s1 >> 8) & 0xFF] ^ T2[(s2 >> 16) & 0xFF] ^ T3
                [(s3 >>> 24)] ^ W[r++];
            t1 = T0[s1 & 0xFF] ^ T1[(s2 >> 8) & 0xFF] ^ T2[(s3 >> 16) & 0xFF] ^ T3
                [(s0 >>> 24)] ^ W[r++];
            t2 = T0[s2 & 0xFF] ^ T1[(s3 >> 8) & 0xFF] ^ T2[(s0 >> 16) & 0xFF] ^ T3
                [(s1 >>> 24)] ^ W[r++];
            t3 = T0[s3 & 0xFF] ^ T1[(s0 >> 8) & 0xFF] ^ T2[(s1 >> 16) & 0xFF] ^ T3
                [(s2 >>> 24)] ^ W[r++];
            s0 = T0[t0 & 0xFF] ^ T1[(t1 >> 8) & 0xFF] ^ T2[(t2 >> 16) & 0xFF] ^ T3
                [(t3 >>> 24)] ^ W[r++];
            s1 = T0[t1 & 0xFF] ^ T1[(t2 >> 8) & 0xFF] ^ T2[(t3 >> 16) & 0xFF] ^ T3
                [(t0 >>> 24)] ^ W[r++];
            s2 = T0[t2 & 0xFF] ^ T1[(t3 >> 8) & 0xFF] ^ T2[(t0 >> 16) & 0xFF] ^ T3
                [(t1 >>> 24)] ^ W[r++];
            s3 = T0[t3 & 0xFF] ^ T1[(t0 >> 8) & 0xFF] ^ T2[(t1 >> 16) & 0xFF] ^ T3
                [(t2 >>> 24)] ^ W[r++];
          }
          // last full round
          t0 = T0[s0 & 0xFF] ^ T1[(s1 >> 8) & 0xFF] ^ T2[(s2 >> 16) & 0xFF] ^ T3
              [(s3 >>> 24)] ^ W[r++];
          t1 = T0[s1 & 0xFF] ^ T1[(s2 >> 8) & 0xFF] ^ T2[(s3 >> 16) & 0xFF] ^ T3
              [(s0 >>> 24)] ^ W[r++];
          t2 = T0[s2 & 0xFF] ^ T1[(s3 >> 8) & 0xFF] ^ T2[(s0 >> 16) & 0xFF] ^ T3
              [(s1 >>> 24)] ^ W[r++];
          t3 = T0[s3 & 0xFF] ^ T1[(s0 >> 8) & 0xFF] ^ T2[(s1 >> 16) & 0xFF] ^ T3
              [(s2 >>> 24)] ^ W[r++];
          // the final round uses the S-box directly, without MixColumns
          b0 = ((S[t0 & 0xFF] & 0xFF) | ((S[(t1 >> 8) & 0xFF] & 0xFF) << 8) | ((S
              [(t2 >> 16) & 0xFF] & 0xFF) << 16) | ((S[(t3 >>> 24)]) << 24)) ^ W
              [r++];
          b1 = ((S[t1 & 0xFF] & 0xFF) | ((S[(t2 >> 8) & 0xFF] & 0xFF) << 8) | ((S
              [(t3 >> 16) & 0xFF] & 0xFF) << 16) | ((S[(t0 >>> 24)]) << 24)) ^ W
              [r++];
          b2 = ((S[t2 & 0xFF] & 0xFF) | ((S[(t3 >> 8) & 0xFF] & 0xFF) << 8) | ((S
              [(t0 >> 16) & 0xFF] & 0xFF) << 16) | ((S[(t1 >>> 24)]) << 24)) ^ W
              [r++];
          b3 = ((S[t3 & 0xFF] & 0xFF) | ((S[(t0 >> 8) & 0xFF] & 0xFF) << 8) | ((S
              [(t1 >> 16) & 0xFF] & 0xFF) << 16) | ((S[(t2 >>> 24)]) << 24)) ^ W
              [r++];
        }
        
        switch (j % 8) {
          case 0:
            in2[j] = (char) (((b0 >> 16) ^ in2[j]));
            break;
          case 1:
            in2[j] = (char) (((b0) ^ in2[j]));
            break;
          case 2:
            in2[j] = (char) (((b1 >> 16) ^ in2[j]));
            break;
          case 3:
            in2[j] = (char) (((b1) ^ in2[j]));
            break;
          case 4:
            in2[j] = (char) (((b2 >> 16) ^ in2[j]));
            break;
          case 5:
            in2[j] = (char) (((b2) ^ in2[j]));
            break;
          case 6:
            in2[j] = (char) (((b3 >> 16) ^ in2[j]));
            break;
          case 7:
            in2[j] = (char) (((b3) ^ in2[j]));
            break;
          default:
            break;
        }
      }
    } catch (Exception ex) {
      // the characters decoded so far are kept
    }
    
    return new String(in2);
  }
}
