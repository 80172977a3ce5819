/*
 * Decodes strings by XORing their characters with a keystream made by an AES-style block cipher,
 * and resolves its own helper methods through reflection using numeric handles. initTables builds
 * the substitution box, four round lookup tables, a 44-word key schedule and a starting block, and
 * stores them together in cipherTables. decrypt first makes sure cipherTables is filled, by
 * invoking a method resolved from a handle, and then reads the tables at fixed indices. Handles go
 * through resolveMethod or resolveClass, which rely on decodeConstant and on the constants and
 * constantNames arrays that the static initializer sets up. Each Class or Method that a handle
 * resolves to is stored back into its slot, so later lookups return it directly.
 */
package me.dradalia.anticheat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Has only static members. All state lives in the three static arrays below, which every call
 * shares.
 */
public class AesCipher {
   /**
    * Stays null until initTables stores a seven-element array holding, in order, sbox, table0 to
    * table3, round keys and the starting block; decrypt casts each index to a fixed type, so this
    * order must not change.
    */
   private static Object[] cipherTables;
   /**
    * Each slot starts as an encoded String or a Class and is replaced in place by the Class or
    * Method it resolves to, so a slot is parsed at most once when lookups succeed.
    */
   private static Object[] constants;
   /**
    * Decoded text for each slot; a non-null entry tells decodeConstant the slot is already
    * decoded.
    */
   private static String[] constantNames;

   /**
    * Only the first branch can run because its condition is a constant. The rotation relies on
    * Java masking int shift distances to five bits, so value << -distance shifts left by 32 -
    * distance; for example rotateRight(0x11223344, 8) gives 0x44112233.
    */
   private static final int rotateRight(int value, int distance) {
      int flag = 0;
      int original = value;
      int result = distance;
      int mixed = result + original >> 24;
      if (0 == 0) {
         int steps = 3;
         result = value >>> distance | value << -distance;
      } else {
         Object placeholder = null;
         int steps = 0;
         if (steps == 0) {
            steps++;
            result = original + mixed;
         } else {
            Object other = null;
         }
      }
      return result;
   }

   /**
    * On the first pass, sends each of the four bytes of word through sbox and reassembles them in
    * the same byte positions; word 0x00000001 becomes sbox[1] in the low byte and sbox[0] in the
    * other three. The top byte is left unmasked, but its sign bits are shifted out by << 24.
    * Reading sbox[10] first means a box shorter than eleven entries throws before the loop starts.
    */
   private static final int substituteWord(byte[] sbox, int word) {
      int flag = 0;
      int result = sbox[10] << 16;
      int attempt = 0;
      Throwable failure = null;
      while (true) {
         if (attempt != 0) {
            Throwable previous = failure;
            int retry = 0;
            Throwable retryFailure = null;
            while (retry == 0) {
               try {
                  retry = 2;
                  // Reached only after the main computation has thrown; if this lookup also
                  // throws, the method returns whatever result held.
                  return sbox[word & 0x7f] >> 8;
               } catch (Throwable t) {
                  retryFailure = t;
               }
            }
            Throwable last = retryFailure;
            return result;
         }
         try {
            attempt = 3;
            result = sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16
                  | sbox[word >> 24 & 0xff] << 24;
            return result;
         } catch (Throwable t) {
            failure = t;
         }
      }
   }

   /**
    * Ignores value and returns a new zero-length array.
    */
   private static final byte[] toKeyBytes(long value) {
      return new byte[]{};
   }

   /**
    * The first pass throws and is caught, and the second pass adds the second literal, so whatever
    * value is, the result is the sum of the two literals, 3641960442590100199.
    */
   private static final long transformSeed(long value) {
      int flag = 0;
      long original = value;
      long result = 1014742585578896711L;
      long mixed = result + original >> 24;
      int attempt = 0;
      Exception failure = null;
      while (true) {
         if (attempt != 0) {
            Exception previous = failure;
            int step = 0;
            if (step == 0) {
               step += 3;
               result += 2627217857011203488L;
            } else {
               Object placeholder = null;
            }
            return result;
         }
         try {
            attempt++;
            // always divides by zero and lands in the catch
            long quotient = value / (value - original);
         } catch (Exception e) {
            failure = e;
            // Goes back to the loop head with attempt now nonzero, which selects the return
            // branch.
            continue;
         }
         return result;
      }
   }

   /**
    * Returns a fixed long.
    */
   private static final long seed() {
      return 7226955555093232401L;
   }

   /**
    * Builds all cipher state from scratch in four stages: arithmetic tables, the key, the key
    * schedule, then the starting block, and publishes them by assigning cipherTables last.
    * Exceptions from the reflected key-derivation calls are caught inside; Throwables that are not
    * Exceptions propagate to the caller.
    */
   private static final void initTables() throws Throwable {
      int reserved = 0;
      int spare = 0;
      int[] powers = new int[256];
      byte[] sbox = new byte[256];
      int[] table0 = new int[256];
      int[] table1 = new int[256];
      int[] table2 = new int[256];
      int[] table3 = new int[256];
      int[] roundConstants = new int[30];
      long mask = Long.MAX_VALUE;
      int power = 1;
      // Fills powers[i] with 3 to the power i in the field GF(2^8). 283 is the reducing polynomial
      // 0x11B, and XORing it in clears bit 8, so every entry stays within 0 to 255. The sequence
      // starts 1, 3, 5, 15, 17; 3 has order 255, so powers[255] is 1 again.
      for (int i = 0; i < 256; i++) {
         powers[i] = power;
         power ^= power << 1 ^ (power >>> 7) * 283;
      }
      // Zero has no multiplicative inverse, so its substitution value is set directly instead of
      // being produced by the loop.
      sbox[0] = 99;
      int tableState = 0;
      Exception tableFailure = null;
      while (true) {
         if (tableState != 0) {
            Exception previous = tableFailure;
            break;
         }
         try {
            tableState = 1;
            for (int i = 0; i < 255; i++) {
               // Because powers[i] times powers[255 - i] equals 3 to the 255th power, which is 1,
               // this is the inverse of powers[i]. For i = 0 both are 1, which fills sbox[1].
               int inverse = powers[255 - i];
               // Repeating the byte in bits 8 to 15 makes the right shifts by 4 to 7 act as byte
               // rotations once the result is cut to a byte. XORing the rotations and 0x63 gives
               // the S-box affine step.
               int spread = inverse | inverse << 8;
               sbox[powers[i]] = (byte) (spread ^ (spread >> 4 ^ spread >> 5 ^ spread >> 6 ^ spread >> 7) ^ 0x63);
            }
            for (int i = 0; i < 256; i++) {
               int s = sbox[i] & 0xff;
               // Multiplies s by 2 in GF(2^8) with the same reduction as above.
               int doubled = s << 1 ^ (s >>> 7) * 283;
               // Packs one column of the mix step as bytes 2s, s, s, 3s from low to high, so a
               // single lookup applies both substitution and mixing for one byte.
               int column = ((s ^ doubled) << 24 ^ s << 16 ^ s << 8 ^ doubled) & ~0;
               table0[i] = column;
               // The >>> -8 shift is >>> 24, so table1 is table0 rotated left by 8 bits; table2
               // and table3 use 16 and 24 bits. This lets the same column serve each byte position
               // of a word.
               table1[i] = column << 8 | column >>> -8;
               table2[i] = column << 16 | column >>> -16;
               table3[i] = column << 24 | column >>> -24;
            }
            int rcon = 1;
            for (int i = 0; i < 30; i++) {
               roundConstants[i] = rcon;
               // Doubles rcon in GF(2^8): 1, 2, 4 and so on up to 128, then 27 and 54. Only the
               // first ten entries are read for a 44-word schedule.
               rcon = rcon << 1 ^ (rcon >>> 7) * 283;
            }
         } catch (Exception e) {
            tableFailure = e;
            continue;
         }
         break;
      }
      // Sixteen key bytes. The derivation below fills bytes 0 to 7; bytes 8 to 15 end up as zero
      // on every path.
      byte[] key = new byte[16];
      int keyState = 0;
      Exception keyFailure = null;
      try {
         while (true) {
            // Reached only on a second pass after an Exception from the derivation, which is kept
            // in keyFailure; this path zeroes bytes 8 to 11 and stops retrying.
            if (keyState != 0) {
               Exception previous = keyFailure;
               Exception cause = previous;
               // fallback key bytes
               key[8] = 0;
               key[9] = 0;
               key[10] = 0;
               key[11] = 0;
               break;
            }
            try {
               keyState = 1;
               Object[] seedArgs = noArgs();
               Method seedMethod = resolveMethod(860225363334222L);
               long seedValue;
               try {
                  seedValue = (Long) seedMethod.invoke(null, seedArgs);
               } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
               }
               Object[] transformArgs = packLong(seedValue);
               Method transformMethod = resolveMethod(580318276521295L);
               long transformed;
               try {
                  transformed = (Long) transformMethod.invoke(null, transformArgs);
               } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
               }
               // With mask equal to Long.MAX_VALUE, the difference stays positive, >> 63 gives 0
               // and & 1L keeps 0, so the argument is transformed itself.
               Object[] bytesArgs = packLong(transformed ^ mask - 1485820800L >> 63 & 1L);
               Method bytesMethod = resolveMethod(701747012994887L);
               byte[] derivedBytes;
               try {
                  derivedBytes = (byte[]) bytesMethod.invoke(null, bytesArgs);
               } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
               }
               // Copies exactly eight bytes, so the array returned through the third handle must
               // have at least eight entries or arraycopy throws.
               System.arraycopy(derivedBytes, 0, key, 0, 8);
               key[16] = 17;
               break;
            } catch (Exception e) {
               keyFailure = e;
            }
         }
      } finally {
         // Runs on every path out of the derivation, including when an error propagates.
         key[12] = 0;
         key[13] = 0;
         key[14] = 0;
         key[15] = 0;
      }
      // Four key words give ten rounds and (10 + 1) * 4 = 44 round-key words, which matches the
      // 128-bit AES layout.
      int keyWords = 4;
      int rounds = keyWords + 6;
      int[] roundKeys = new int[(rounds + 1) * 4];
      int expandState = 0;
      Exception expandFailure = null;
      expand: while (true) {
         if (expandState != 0) {
            Exception previous = expandFailure;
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
         // Each pass loads one little-endian word while byteIndex < 16, so passes with byteIndex
         // 0, 4, 8 and 12 fill words 0 to 3. The fifth pass skips loading and runs the expansion
         // once. loadState is declared inside the loop, so it starts at zero on every pass.
         load: while (true) {
            int loadState = 0;
            Exception loadFailure = null;
            try {
               while (true) {
                  if (loadState == 0) {
                     try {
                        loadState = 2;
                        try {
                           if (byteIndex < 16) {
                              // Because + binds tighter than &, the index is ((wordIndex >> 2) * 4
                              // + wordIndex) & 3, which equals wordIndex for the four loaded words
                              // 0 to 3. key[0] becomes the low byte of word 0.
                              roundKeys[(wordIndex >> 2) * 4 + wordIndex & 3] = key[byteIndex] & 0xff | (key[byteIndex + 1] & 0xff) << 8
                                    | (key[byteIndex + 2] & 0xff) << 16 | key[byteIndex + 3] << 24;
                              byteIndex += 4;
                              wordIndex++;
                              break;
                           }
                        } catch (Exception e) {
                           throw passThrough(e);
                        }
                     } catch (Exception e) {
                        loadFailure = e;
                        continue;
                     }
                  } else {
                     Exception previous = loadFailure;
                  }
                  // Shift binds looser than +, so this is (10 + 1) << 2 = 44.
                  int total = rounds + 1 << 2;
                  for (int i = keyWords; i < total; i++) {
                     int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                     transform: {
                        // Words at multiples of four take the schedule core: rotating right by 8
                        // moves the low byte of a little-endian word to the top, which is the
                        // usual byte rotation. The word is then substituted and XORed with
                        // roundConstants[i / 4 - 1], so i = 4 uses 1 and i = 40 uses 54.
                        if (i % keyWords == 0) {
                           Object[] rotateArgs = packIntInt(temp, 8);
                           Method rotateMethod = resolveMethod(817925058641148L);
                           int rotated;
                           try {
                              rotated = (Integer) rotateMethod.invoke(null, rotateArgs);
                           } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                           }
                           Object[] substituteArgs = packObjectInt(sbox, rotated);
                           Method substituteMethod = resolveMethod(709752508365696L);
                           int substituted;
                           try {
                              substituted = (Integer) substituteMethod.invoke(null, substituteArgs);
                           } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                           }
                           temp = substituted ^ roundConstants[i / keyWords - 1];
                        } else {
                           try {
                              // keyWords is 4, so this break is taken for every i that is not a
                              // multiple of four. The extra substitution below is reached only by
                              // schedules longer than six words.
                              if (keyWords <= 6 || i % keyWords != 4) {
                                 break transform;
                              }
                           } catch (Exception e) {
                              throw passThrough(e);
                           }
                           Object[] substituteArgs = packObjectInt(sbox, temp);
                           Method substituteMethod = resolveMethod(709752508365696L);
                           try {
                              temp = (Integer) substituteMethod.invoke(null, substituteArgs);
                           } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                           }
                        }
                     }
                     // Both index expressions reduce to plain i and i - 4, so each new word is the
                     // word four places back XORed with temp.
                     roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
                  }
                  break load;
               }
            } catch (Exception e) {
               expandFailure = e;
               continue expand;
            }
         }
         break;
      }
      // initial counter block
      int[] counter = new int[4];
      // The block is never written back, so every decrypt call starts its keystream from these
      // same four words.
      counter[0] = 0;
      counter[1] = 0;
      counter[2] = 0;
      counter[3] = 0;
      // Slot order must match the casts at the start of decrypt.
      Object[] tables = new Object[7];
      tables[0] = sbox;
      tables[1] = table0;
      tables[2] = table1;
      tables[3] = table2;
      tables[4] = table3;
      tables[5] = roundKeys;
      tables[6] = counter;
      cipherTables = tables;
   }

   /**
    * XORs each char of input, which must be a String, with 16 bits of keystream and returns a new
    * String. The keystream depends only on cipherTables, so every call uses the same stream and
    * running the result through again gives back the text. An empty input returns an empty string.
    */
   static final String decrypt(Object input) throws Throwable {
      int reserved = 0;
      int spare = 0;
      try {
         // Any Exception from this step is rethrown unchanged, and a Throwable from the invoked
         // method propagates through the unwrapped target exception.
         if (cipherTables == null) {
            Object[] initArgs = noArgs();
            Method initMethod = resolveMethod(493502470316960L);
            try {
               initMethod.invoke(null, initArgs);
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }
         }
      } catch (Exception e) {
         throw passThrough(e);
      }
      int[] counter = (int[]) cipherTables[6];
      // The block is copied into locals and each generated block overwrites them, so block n is
      // the encryption of block n - 1 in an output-feedback chain.
      int block0 = counter[0];
      int block1 = counter[1];
      int block2 = counter[2];
      int block3 = counter[3];
      int[] roundKeys = (int[]) cipherTables[5];
      int[] table0 = (int[]) cipherTables[1];
      int[] table1 = (int[]) cipherTables[2];
      int[] table2 = (int[]) cipherTables[3];
      int[] table3 = (int[]) cipherTables[4];
      byte[] sbox = (byte[]) cipherTables[0];
      char[] chars = ((String) input).toCharArray();
      int state = 0;
      Exception failure = null;
      // state becomes 2 on the first pass. Any Exception caught below does continue outer, which
      // takes the else branch and returns the chars decoded so far, so a failure midway yields
      // partly decoded text rather than an error.
      outer: while (true) {
         if (state == 0) {
            int length;
            int index;
            try {
               state += 2;
               length = chars.length;
               index = 0;
            } catch (Exception e) {
               failure = e;
               continue;
            }
            while (true) {
               keystream: {
                  try {
                     try {
                        if (index >= length) {
                           // An unlabeled break here leaves the per-character loop and goes to the
                           // return.
                           break;
                        }
                        // a new keystream block every 8 chars
                        if (index % 8 != 0) {
                           // Characters 1 to 7 of each group of eight reuse the block made at that
                           // group's first character.
                           break keystream;
                        }
                     } catch (Exception e) {
                        throw passThrough(e);
                     }
                     int padWord0 = 0;
                     int padWord1 = 0;
                     int padWord2 = 0;
                     int padWord3 = 0;
                     // Round keys 0 to 3 are XORed in first as whitening.
                     int s0 = block0 ^ roundKeys[0];
                     int s1 = block1 ^ roundKeys[1];
                     int s2 = block2 ^ roundKeys[2];
                     int s3 = block3 ^ roundKeys[3];
                     int round;
                     int nextRound;
                     // round goes 4, 12, 20, 28 and each pass runs two table rounds, giving eight
                     // rounds with keys 4 to 35. The loop exits with round at 36.
                     for (round = 4; round < 36; round = nextRound + 4) {
                        // Output word n takes byte 0 of s[n], byte 1 of s[n+1], byte 2 of s[n+2]
                        // and byte 3 of s[n+3], which is the row shift for little-endian column
                        // words. The top byte uses >>> so the index stays within 0 to 255 without
                        // a mask.
                        int t0 = table0[s0 & 0xff] ^ table1[s1 >> 8 & 0xff] ^ table2[s2 >> 16 & 0xff]
                              ^ table3[s3 >>> 24] ^ roundKeys[round];
                        int t1 = table0[s1 & 0xff] ^ table1[s2 >> 8 & 0xff] ^ table2[s3 >> 16 & 0xff]
                              ^ table3[s0 >>> 24] ^ roundKeys[round + 1];
                        int t2 = table0[s2 & 0xff] ^ table1[s3 >> 8 & 0xff] ^ table2[s0 >> 16 & 0xff]
                              ^ table3[s1 >>> 24] ^ roundKeys[round + 2];
                        int t3 = table0[s3 & 0xff] ^ table1[s0 >> 8 & 0xff] ^ table2[s1 >> 16 & 0xff]
                              ^ table3[s2 >>> 24] ^ roundKeys[round + 3];
                        nextRound = round + 4;
                        s0 = table0[t0 & 0xff] ^ table1[t1 >> 8 & 0xff] ^ table2[t2 >> 16 & 0xff] ^ table3[t3 >>> 24]
                              ^ roundKeys[nextRound];
                        s1 = table0[t1 & 0xff] ^ table1[t2 >> 8 & 0xff] ^ table2[t3 >> 16 & 0xff] ^ table3[t0 >>> 24]
                              ^ roundKeys[nextRound + 1];
                        s2 = table0[t2 & 0xff] ^ table1[t3 >> 8 & 0xff] ^ table2[t0 >> 16 & 0xff] ^ table3[t1 >>> 24]
                              ^ roundKeys[nextRound + 2];
                        s3 = table0[t3 & 0xff] ^ table1[t0 >> 8 & 0xff] ^ table2[t1 >> 16 & 0xff] ^ table3[t2 >>> 24]
                              ^ roundKeys[nextRound + 3];
                     }
                     // Ninth table round, using round keys 36 to 39.
                     int t0 = table0[s0 & 0xff] ^ table1[s1 >> 8 & 0xff] ^ table2[s2 >> 16 & 0xff] ^ table3[s3 >>> 24]
                           ^ roundKeys[round];
                     int t1 = table0[s1 & 0xff] ^ table1[s2 >> 8 & 0xff] ^ table2[s3 >> 16 & 0xff] ^ table3[s0 >>> 24]
                           ^ roundKeys[round + 1];
                     int t2 = table0[s2 & 0xff] ^ table1[s3 >> 8 & 0xff] ^ table2[s0 >> 16 & 0xff] ^ table3[s1 >>> 24]
                           ^ roundKeys[round + 2];
                     int t3 = table0[s3 & 0xff] ^ table1[s0 >> 8 & 0xff] ^ table2[s1 >> 16 & 0xff] ^ table3[s2 >>> 24]
                           ^ roundKeys[round + 3];
                     int last = round + 4;
                     // The last round uses plain sbox bytes without the mix tables, with the same
                     // byte selection, and adds keys 40 to 43. The new block becomes the
                     // keystream.
                     block0 = sbox[t0 & 0xff] & 0xff ^ (sbox[t1 >> 8 & 0xff] & 0xff) << 8
                           ^ (sbox[t2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t3 >>> 24] << 24 ^ roundKeys[last + 0];
                     block1 = sbox[t1 & 0xff] & 0xff ^ (sbox[t2 >> 8 & 0xff] & 0xff) << 8
                           ^ (sbox[t3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t0 >>> 24] << 24 ^ roundKeys[last + 1];
                     block2 = sbox[t2 & 0xff] & 0xff ^ (sbox[t3 >> 8 & 0xff] & 0xff) << 8
                           ^ (sbox[t0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t1 >>> 24] << 24 ^ roundKeys[last + 2];
                     block3 = sbox[t3 & 0xff] & 0xff ^ (sbox[t0 >> 8 & 0xff] & 0xff) << 8
                           ^ (sbox[t1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t2 >>> 24] << 24 ^ roundKeys[last + 3];
                  } catch (Exception e) {
                     failure = e;
                     continue outer;
                  }
               }
               int applyState = 0;
               Exception applyFailure = null;
               try {
                  apply: while (true) {
                     if (applyState != 0) {
                        Exception previous = applyFailure;
                        break;
                     }
                     try {
                        applyState = 2;
                        lane1: {
                           lane2: {
                              lane3: {
                                 lane4: {
                                    lane5: {
                                       lane6: {
                                          try {
                                             // Picks 16 bits of the block by position in the group
                                             // of eight: 0 uses the high half of block0, 1 its low
                                             // half, 2 and 3 the halves of block1, 4 and 5 block2,
                                             // and 6 and 7 block3. For block0 = 0x12345678, char 0
                                             // is XORed with 0x1234 and char 1 with 0x5678.
                                             switch (index % 8) {
                                                case 0:
                                                   chars[index] = (char) (block0 >> 16 ^ chars[index]);
                                                   break apply;
                                                case 1:
                                                   break lane1;
                                                case 2:
                                                   break lane2;
                                                case 3:
                                                   break lane3;
                                                case 4:
                                                   break lane4;
                                                case 5:
                                                   break lane5;
                                                case 6:
                                                   break lane6;
                                                case 7:
                                                   break;
                                                default:
                                                   break apply;
                                             }
                                          } catch (Exception e) {
                                             throw passThrough(e);
                                          }
                                          // Each unlabeled break below leaves the apply loop, so
                                          // exactly one XOR runs per character. The char cast
                                          // keeps only the low 16 bits.
                                          chars[index] = (char) (block3 ^ chars[index]);
                                          break;
                                       }
                                       chars[index] = (char) (block3 >> 16 ^ chars[index]);
                                       break;
                                    }
                                    chars[index] = (char) (block2 ^ chars[index]);
                                    break;
                                 }
                                 chars[index] = (char) (block2 >> 16 ^ chars[index]);
                                 break;
                              }
                              chars[index] = (char) (block1 ^ chars[index]);
                              break;
                           }
                           chars[index] = (char) (block1 >> 16 ^ chars[index]);
                           break;
                        }
                        chars[index] = (char) (block0 ^ chars[index]);
                     } catch (Exception e) {
                        applyFailure = e;
                        continue;
                     }
                     break;
                  }
                  // Advances only after the character has been XORed; an Exception here leaves
                  // index unchanged and ends decoding.
                  index++;
               } catch (Exception e) {
                  failure = e;
                  continue outer;
               }
            }
         } else {
            Exception previous = failure;
         }
         return new String(chars);
      }
   }

   /**
    * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception object.
    */
   private static Exception passThrough(Exception exception) {
      return exception;
   }

   private static int decodeConstant(long handle) {
      // The bits above bit 45 select the slot; a handle whose slot is outside 0 to 12 throws
      // ArrayIndexOutOfBoundsException.
      int slot = (int) (handle >>> 46);
      if (constantNames[slot] != null) {
         return slot;
      } else {
         // The entry must be a String here. Slots that hold a Class already have a name set and
         // return above.
         Object encoded = constants[slot];
         int flag = 0;
         int shift;
         // Six bits starting at bit 42 select an offset from 0 to 63 through this table; the value
         // 63 falls to default.
         switch ((int) (handle >>> 42 & 0x3fL)) {
            case 0:
               shift = 13;
               break;
            case 1:
               shift = 39;
               break;
            case 2:
               shift = 6;
               break;
            case 3:
               shift = 41;
               break;
            case 4:
               shift = 30;
               break;
            case 5:
               shift = 43;
               break;
            case 6:
               shift = 31;
               break;
            case 7:
               shift = 8;
               break;
            case 8:
               shift = 46;
               break;
            case 9:
               shift = 3;
               break;
            case 10:
               shift = 17;
               break;
            case 11:
               shift = 48;
               break;
            case 12:
               shift = 27;
               break;
            case 13:
               shift = 14;
               break;
            case 14:
               shift = 61;
               break;
            case 15:
               shift = 28;
               break;
            case 16:
               shift = 45;
               break;
            case 17:
               shift = 20;
               break;
            case 18:
               shift = 44;
               break;
            case 19:
               shift = 49;
               break;
            case 20:
               shift = 37;
               break;
            case 21:
               shift = 55;
               break;
            case 22:
               shift = 50;
               break;
            case 23:
               shift = 18;
               break;
            case 24:
               shift = 15;
               break;
            case 25:
               shift = 36;
               break;
            case 26:
               shift = 40;
               break;
            case 27:
               shift = 62;
               break;
            case 28:
               shift = 60;
               break;
            case 29:
               shift = 42;
               break;
            case 30:
               shift = 51;
               break;
            case 31:
               shift = 59;
               break;
            case 32:
               shift = 25;
               break;
            case 33:
               shift = 57;
               break;
            case 34:
               shift = 10;
               break;
            case 35:
               shift = 22;
               break;
            case 36:
               shift = 52;
               break;
            case 37:
               shift = 21;
               break;
            case 38:
               shift = 19;
               break;
            case 39:
               shift = 1;
               break;
            case 40:
               shift = 23;
               break;
            case 41:
               shift = 58;
               break;
            case 42:
               shift = 63;
               break;
            case 43:
               shift = 4;
               break;
            case 44:
               shift = 9;
               break;
            case 45:
               shift = 29;
               break;
            case 46:
               shift = 56;
               break;
            case 47:
               shift = 11;
               break;
            case 48:
               shift = 16;
               break;
            case 49:
               shift = 54;
               break;
            case 50:
               shift = 47;
               break;
            case 51:
               shift = 2;
               break;
            case 52:
               shift = 26;
               break;
            case 53:
               shift = 0;
               break;
            case 54:
               shift = 5;
               break;
            case 55:
               shift = 32;
               break;
            case 56:
               shift = 38;
               break;
            case 57:
               shift = 12;
               break;
            case 58:
               shift = 35;
               break;
            case 59:
               shift = 7;
               break;
            case 60:
               shift = 33;
               break;
            case 61:
               shift = 53;
               break;
            case 62:
               shift = 24;
               break;
            default:
               shift = 34;
               break;
         }

         int offset = shift;
         int[] keys = new int[6];

         for (int i = 0; i < 6; i++) {
            // Takes six 7-bit fields, from bits 35 to 41 down to bits 0 to 6, and subtracts the
            // offset. A field can be at most 63 below zero after that, so adding 128 once brings
            // it into 65 to 127. For example, a field of 5 with offset 13 gives -8 and then 120.
            int value = (int) (handle >>> 7 * (5 - i) & 0x7fL) - offset;
            if (value < 0) {
               value += 128;
            }

            keys[i] = value;
         }

         char[] chars = ((String) encoded).toCharArray();

         for (int i = 0; i < chars.length; i++) {
            int value = keys[i % keys.length];
            // A zero key stops decoding, which leaves this character and all later ones unchanged.
            if (value == 0) {
               break;
            }

            // The six keys are applied cyclically, so characters 0 and 6 share keys[0].
            chars[i] ^= value;
         }

         // The decoded text is cached by slot, so each slot is decoded at most once.
         constantNames[slot] = new String(chars);
         return slot;
      }
   }

   private static void initConstants() {
      // Thirteen slots. Slots 1, 2 and 5 hold primitive Class objects with names preset, so
      // decodeConstant returns at once and resolveClass returns the Class itself. The remaining
      // slots hold String entries that are decoded on first use.
      constantNames = new String[13];
      Object[] entries = new Object[13];
      constants = entries;
      entries[0] = "";
      entries[1] = void.class;
      constantNames[1] = "java/lang/Void";
      entries[2] = long.class;
      constantNames[2] = "java/lang/Long";
      entries[3] = "";
      entries[4] = "";
      entries[5] = int.class;
      constantNames[5] = "java/lang/Integer";
      entries[6] = "";
      entries[7] = "";
      entries[8] = "";
      entries[9] = "";
      entries[10] = "";
      entries[11] = "";
      entries[12] = "";
   }

   /**
    * Turns a String slot into a Class through Class.forName on its decoded name and caches it in
    * the slot. A slot that already holds a Class is returned as it is. A lookup failure becomes a
    * RuntimeException that carries only the text of the original exception.
    */
   private static Class resolveClass(long handle) {
      Object placeholder = null;
      int slot = decodeConstant(handle);
      Object entry = constants[slot];

      Class resolved;
      try {
         if (entry instanceof String) {
            resolved = Class.forName(constantNames[slot]);
            constants[slot] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      resolved = (Class) entry;
      return resolved;
   }

   private static Object[] noArgs() {
      return new Object[0];
   }

   /**
    * The int is boxed to Integer so the array can be passed to Method.invoke; the other pack
    * helpers box the same way.
    */
   private static Object[] packObjectInt(Object first, int second) {
      return new Object[]{first, second};
   }

   private static Object[] packIntInt(int first, int second) {
      return new Object[]{first, second};
   }

   private static Object[] packLong(long value) {
      return new Object[]{value};
   }

   /**
    * Searches only methods declared by owner itself, of any access, and returns the first one in
    * getDeclaredMethods order whose name, return type and parameter types in order all match
    * exactly by identity. Returns null when none matches.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      for (Method method : owner.getDeclaredMethods()) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == paramCount) {
               int i = 0;
               while (true) {
                  if (i >= paramCount) {
                     return method;
                  }
                  if (parameterTypes[i] != paramTypes[i]) {
                     break;
                  }
                  i++;
               }
            }
         }
      }
      return null;
   }

   /**
    * Checks owner first and then recurses depth-first through each super-interface, returning the
    * first match found.
    */
   private static Method findInterfaceMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method method = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
               Method found = findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   /**
    * Returns the cached Method for a handle, or parses the slot's decoded descriptor, finds the
    * method and caches it. The search walks owner's superclass chain first and then the interfaces
    * of owner and each superclass. If nothing matches, it throws a RuntimeException naming owner,
    * return type, name and parameter types.
    */
   private static Method resolveMethod(long handle) {
      int slot = decodeConstant(handle);
      Object entry = constants[slot];
      if (entry instanceof String) {
         // descriptor: owner, name, parameter types and return type, separated by '\b'
         String descriptor = constantNames[slot];
         int separator = descriptor.indexOf(8);
         // Each segment is a base-36 number that is itself a handle passed to resolveClass.
         Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         // Counts the separators after the name, so every segment including the last must end in
         // '\b'. For "A\bname\bP\bR\b" the loop ends with typeCount 2.
         int typeCount = -1;
         int position = nameEnd;
         do {
            typeCount++;
            position++;
         } while ((position = descriptor.indexOf(8, position)) > -1);
         int paramCount;
         // The last type segment is the return type, so the example above gives paramCount 1.
         Class[] paramTypes = new Class[paramCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;
         // returnType is overwritten on every pass and keeps the class from the last segment.
         for (int i = 0; i < typeCount; i++) {
            int end = descriptor.indexOf(8, start);
            returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
            if (i < paramCount) {
               paramTypes[i] = returnType;
            }
            start = end + 1;
         }

         Class current = owner;
         while (true) {
            Method method = findDeclaredMethod(current, name, returnType, paramCount, paramTypes);
            if (method != null) {
               constants[slot] = method;
               return method;
            }

            // Compared by name, so the walk stops at java.lang.Object after checking it.
            if (current.getName().equals("java.lang.Object")) {
               break;
            }

            Class searchedClass = current;
            // A null superclass, as for an interface, switches the search to the class from a
            // fixed handle. The walk stops if that class is the one just searched, which ends the
            // loop.
            if ((current = current.getSuperclass()) == null) {
               current = resolveClass(471517261269953L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         // Runs only after the superclass walk found nothing.
         Class searched = owner;
         while (true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for (int i = 0; i < interfaces.length; i++) {
                  Method method = findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                  if (method != null) {
                     constants[slot] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals("java.lang.Object")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = resolveClass(471517261269953L);
            }
         }

         StringBuffer buffer = new StringBuffer();
         buffer.append("NoSuchMethodException in ").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int i = 0;

         while (i < paramCount) {
            buffer.append(paramTypes[i].getName());
            if (++i < paramCount) {
               buffer.append("");
            }
         }

         buffer.append(')');
         throw new RuntimeException(buffer.toString());
      } else {
         // The slot already holds a resolved Method.
         return (Method) entry;
      }
   }

   static {
      // Runs when the class is initialised, before any static method can be called, so the
      // constant arrays exist before the first handle is decoded.
      initConstants();
   }
}
