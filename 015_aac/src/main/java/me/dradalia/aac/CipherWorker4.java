/*
 * Turns a string into another by XORing it with an AES-128 keystream, and the same call turns the
 * result back. The S-box, round tables, round keys and starting block are built once into the
 * shared tables array by a fixed order of worker threads. Key bytes and BigInteger operands come
 * from lookupString, which DES-decrypts and caches entries of the encrypted pool that the static
 * initializer fills. BigInteger operations are called through Methods that resolveMethod finds
 * from encoded descriptors and caches in resolvedMembers. Stages 7 and 8 pass values to each other
 * through sharedValues before their results are XORed into the starting block.
 */
package me.dradalia.aac;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance runs one setup stage of execute on its own thread; initTables decides which stages
 * run together and which must finish first.
 */
public class CipherWorker4 extends Thread {

   /**
    * Slot 0 holds the S-box, 1 to 4 the four round tables, 5 the 44 round-key words, 6 the
    * four-word starting block and 7 the stack-check result. It stays null until stage 0 runs, and
    * decryptText uses that null test to start setup.
    */
   private static volatile Object[] tables;
   private final int stage;
   /**
    * One-slot hand-off between stages 7 and 8, also used as their monitor: stage 8 fills slot 0
    * and stage 7 reads and clears it.
    */
   private static final BigInteger[] sharedValues;
   /**
    * Base value that every key in the class is XORed with, in run, decryptText and the static
    * block. Static initializers run in textual order, so it is set before the static block below
    * reads it.
    */
   private static final long seed = HashedKeyNode.register(5641026174165712734L, -8771194474466144793L, null).advance(234144712483385L);
   /**
    * Encrypted pool filled by the static initializer; lookupString decrypts an entry by slot
    * index.
    */
   private static final String[] encryptedStrings;
   /**
    * Cache of decrypted text with the same indexes as encryptedStrings; a null entry means that
    * slot has not been decrypted yet.
    */
   private static final String[] decryptedStrings;
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec. Each stage
    * thread that decrypts strings then inits and runs its own Cipher, since a Cipher keeps state
    * between init and doFinal.
    */
   private static final Map threadCipherCache;
   /**
    * A slot starts as a String descriptor or a Class and is replaced by the resolved Class, Field
    * or Method on first lookup. Later lookups then skip the reflective search.
    */
   private static final Object[] resolvedMembers = new Object[7];
   /**
    * Decoded descriptor text for the same slot of resolvedMembers; a non-null entry tells
    * decodeIndex the slot is already decoded.
    */
   private static final String[] classNames = new String[7];


   CipherWorker4(int stage) {
      this.stage = stage;
   }

   @Override
   public void run() {
      // The key passed on is seed ^ both constants, so the mask that execute computes as seed ^
      // key is the XOR of those two constants alone. The seed cancels, and every stage started
      // from run sees the same mask.
      long key = CipherWorker4.seed ^ 0x2a4f1d9d146dL ^ 0x62e005ac50caL;
      execute(this.stage, null, key);
   }

   // Stage 0 allocates the tables, 1-2 build the S-box and round tables, 3, 5 and 6 expand the key,
   // 4 sets the initial block and 7-8 mix that block in two cooperating threads.
   private static final void execute(int stage, Object argument, long key) {
      try {
         // Stages that chain into another pass nextKey, so the chained stage computes its mask as
         // seed ^ mask ^ the constant, not the caller's mask.
         long mask = seed ^ key;
         long nextKey = mask ^ 0x72af90464c64L;
         switch(stage) {
         // Only allocates storage. Slots 5, 6 and 7 stay null until stage 5, stage 4 and
         // checkStack fill them.
         case 0: {
            byte[] sbox = new byte[256];
            int[] table0 = new int[256];
            int[] table1 = new int[256];
            int[] table2 = new int[256];
            int[] table3 = new int[256];
            tables = new Object[]{sbox, table0, table1, table2, table3, null, null, null};
            break;
         }
         case 1: {
            int[] powers = new int[256];
            int value = 1;

            // Builds the powers of 3 in GF(2^8): value ^= 2·value gives 3·value, and doubling XORs
            // 283 when bit 7 was set so the result stays below 256. The first values are 1, 3, 5,
            // 15 and 17, e.g. 3 ^ 6 = 5.
            for(int index = 0; index < 256; ++index) {
               powers[index] = value;
               value ^= value << 1 ^ (value >>> 7) * 283;
            }

            // Stage 2 runs on this same thread with the power table as its argument, so both
            // stages are done when initTables joins this worker.
            execute(2, powers, nextKey);
            break;
         }
         case 2: {
            byte[] sbox = (byte[]) tables[0];
            // Zero has no inverse, so its entry is set straight to the affine constant 99.
            sbox[0] = 99;
            int[] powers = (int[]) argument;

            for(int index = 0; index < 255; ++index) {
               // Because 3^255 = 1, powers[255 - i] is the inverse of powers[i]; for index 0 it
               // reads powers[255], which is 1.
               int inverse = powers[255 - index];
               // Copying the byte into bits 8 to 15 makes each right shift act as an 8-bit
               // rotation once the result is cast to byte. XORing the four rotations and 99 is the
               // AES affine step, so the finished array is the AES S-box.
               int doubled = inverse | inverse << 8;
               sbox[powers[index]] = (byte)(doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 99);
            }

            int[] table0 = (int[]) tables[1];
            int[] table1 = (int[]) tables[2];
            int[] table2 = (int[]) tables[3];
            int[] table3 = (int[]) tables[4];

            for(int index = 0; index < 256; ++index) {
               int value = sbox[index] & 255;
               // doubledValue is 2·s in GF(2^8) and value ^ doubledValue is 3·s. The word packs
               // 2·s, s, s and 3·s from the low byte up, which is one MixColumns column for input
               // s. For s = 1 this gives 0x03010102.
               int doubledValue = value << 1 ^ (value >>> 7) * 283;
               int word = ((value ^ doubledValue) << 24 ^ value << 16 ^ value << 8 ^ doubledValue) & -1;
               table0[index] = word;
               // Java takes shift distances modulo 32, so >>> -8 shifts by 24 and each line
               // rotates left by 8, 16 or 24 bits. The four tables are the same column turned for
               // the four input byte positions.
               table1[index] = word << 8 | word >>> -8;
               table2[index] = word << 16 | word >>> -16;
               table3[index] = word << 24 | word >>> -24;
            }
            break;
         }
         case 3: {
            // Each char becomes two bytes, low byte first, so a char 0x1234 yields 0x34 and then
            // 0x12.
            char[] sourceChars = lookupString(9755, 0x4c4365f8f0b23dceL ^ mask).toCharArray();
            byte[] sourceBytes = new byte[sourceChars.length * 2];

            int index;
            try {
               for(index = 0; index < sourceChars.length; ++index) {
                  sourceBytes[index * 2] = (byte)(sourceChars[index] & 255);
                  sourceBytes[index * 2 + 1] = (byte)((sourceChars[index] & '\uff00') >> 8);
               }
            } catch (Exception e) {
               throw unwrap(e);
            }

            // Each key byte below is the source byte at a position named by one index byte, read
            // unsigned through & 255. The index bytes must number at least 207, which means an
            // index string of at least 104 chars.
            char[] indexChars = lookupString(1210, 0x783bb11c33cf9f6aL ^ mask).toCharArray();
            byte[] indexBytes = new byte[indexChars.length * 2];

            try {
               for(index = 0; index < indexChars.length; ++index) {
                  indexBytes[index * 2] = (byte)(indexChars[index] & 255);
                  indexBytes[index * 2 + 1] = (byte)((indexChars[index] & '\uff00') >> 8);
               }
            } catch (Exception e) {
               throw unwrap(e);
            }

            // 16 bytes, the AES-128 key that stage 5 packs into the first four round-key words.
            byte[] keyBytes = new byte[16];

            try {
               // An exception among these eight assignments is caught and dropped, leaving the
               // remaining bytes zero. The finally block fills bytes 8 to 15 either way, and an
               // exception raised there propagates.
               keyBytes[0] = sourceBytes[indexBytes[187] & 255];
               keyBytes[1] = sourceBytes[indexBytes[27] & 255];
               keyBytes[2] = sourceBytes[indexBytes[67] & 255];
               keyBytes[3] = sourceBytes[indexBytes[91] & 255];
               keyBytes[4] = sourceBytes[indexBytes[198] & 255];
               keyBytes[5] = sourceBytes[indexBytes[201] & 255];
               keyBytes[6] = sourceBytes[indexBytes[60] & 255];
               keyBytes[7] = sourceBytes[indexBytes[22] & 255];
            } catch (Exception e) {
            } finally {
               keyBytes[8] = sourceBytes[indexBytes[19] & 255];
               keyBytes[9] = sourceBytes[indexBytes[95] & 255];
               keyBytes[10] = sourceBytes[indexBytes[137] & 255];
               keyBytes[11] = sourceBytes[indexBytes[42] & 255];
               keyBytes[12] = sourceBytes[indexBytes[147] & 255];
               keyBytes[13] = sourceBytes[indexBytes[122] & 255];
               keyBytes[14] = sourceBytes[indexBytes[206] & 255];
               keyBytes[15] = sourceBytes[indexBytes[2] & 255];
            }

            // Stage 5 runs on this thread and chains into stage 6, so the full round-key schedule
            // exists when initTables joins this worker.
            execute(5, keyBytes, nextKey);
            break;
         }
         case 4: {
            // Starting block for the keystream. decryptText copies these words into locals and
            // never writes them back; stages 7 and 8 later XOR new values into words 0 and 1.
            int[] block = new int[]{633093465, 1677050717, 1210296998, -1887531582};
            // Precedence groups this as ((Long.MAX_VALUE - now) >> 63) & 1. The bit is 1 only when
            // the subtraction goes negative, which no time of zero or more can cause; now = 1000
            // gives a positive difference and bit 0.
            long timeBit = 0L ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L;
            block[2] ^= (int) timeBit;
            // Stored in slot 6 for stages 7 and 8. initTables joins this worker before it starts
            // them.
            tables[6] = block;
            break;
         }
         case 5: {
            byte[] keyBytes = (byte[]) argument;
            // 44 words: four taken from the key and 40 added by stage 6, giving 11 round keys of
            // four words for the 10 rounds in decryptText.
            int[] roundKeys = new int[44];
            int word = 0;
            int offset = 0;

            try {
               while(offset < 16) {
                  // Precedence makes the index ((word >> 2) * 4 + word) & 3, which equals word for
                  // 0 to 3, the only values this loop reaches. Words are packed little-endian,
                  // e.g. bytes 01 02 03 04 give 0x04030201. The top byte needs no mask because
                  // shifting it left 24 drops its sign bits.
                  roundKeys[(word >> 2) * 4 + word & 3] = keyBytes[offset] & 255 | (keyBytes[offset + 1] & 255) << 8 | (keyBytes[offset + 2] & 255) << 16 | keyBytes[offset + 3] << 24;
                  offset += 4;
                  ++word;
               }
            } catch (Exception e) {
            }

            // Stored before stage 6 runs, because stage 6 reads the words back from slot 5.
            tables[5] = roundKeys;
            execute(6, null, nextKey);
            break;
         }
         case 6: {
            // Round constants are 1, 2, 4 and so on, doubled in GF(2^8); 0x80 doubles to 0x1B
            // after the XOR with 283. Only the first ten are read, since word / 4 - 1 runs from 0
            // to 9.
            int[] roundConstants = new int[30];
            int value = 1;

            for(int index = 0; index < 30; ++index) {
               roundConstants[index] = value;
               value = value << 1 ^ (value >>> 7) * 283;
            }

            int[] roundKeys = (int[]) tables[5];
            byte[] sbox = (byte[]) tables[0];
            int wordCount = 44;

            for(int word = 4; word < wordCount; ++word) {
               // (w >> 2) * 4 + (w & 3) always equals w, so these reads and writes use plain word
               // indexes.
               int previous = roundKeys[(word - 1 >> 2) * 4 + (word - 1 & 3)];
               if(word % 4 == 0) {
                  // Every fourth word is rotated right by 8 so its second byte becomes the lowest,
                  // which is RotWord on little-endian words. Each byte then goes through the S-box
                  // and the round constant is XORed in. This stage reads the S-box, so stage 2
                  // must have finished first.
                  previous = readWord(sbox, rotateRight(previous, 8)) ^ roundConstants[word / 4 - 1];
               }

               // Each new word is the word four places back XORed with the possibly transformed
               // previous word; word 5, for example, is word 1 ^ word 4.
               roundKeys[(word >> 2) * 4 + (word & 3)] = roundKeys[(word - 4 >> 2) * 4 + (word - 4 & 3)] ^ previous;
            }
            break;
         }
         case 7: {
            BigInteger[] exchange = sharedValues;
            // One operand is parsed in base 16 and four in base 36, all from decrypted strings;
            // stage 8 reads its own, different string slots.
            BigInteger radix16Operand = new BigInteger(lookupString(31346, 0x691248ffd64e61a0L ^ mask), 16);
            BigInteger pairedOperand = new BigInteger(lookupString(8178, 0x79b20ae615db0423L ^ mask), 36);
            BigInteger firstStepOperand = new BigInteger(lookupString(4011, 0x59faaeaa2b351471L ^ mask), 36);
            BigInteger secondStepOperand = new BigInteger(lookupString(29044, 0x6906f819b05aeaacL ^ mask), 36);
            BigInteger state = new BigInteger(lookupString(16476, 0x400203dbf1f9db87L ^ mask), 36);
            int round = 0;

            // Four rounds of eight steps each. A step passes the state through three reflected
            // calls in turn, with firstStepOperand, then secondStepOperand, then radix16Operand
            // and pairedOperand, and the last result becomes the new state.
            while(round < 4) {
               int step = 0;
               while(step < 8) {
                  BigInteger target = state;
                  Object[] arguments = single(firstStepOperand);
                  // The same id and mask always decode to the same slot, so the Method is found
                  // once and later steps reuse the cached entry.
                  Method method = resolveMethod(4946751580487396184L, mask);
                  Object firstResult;
                  try {
                     firstResult = method.invoke(target, arguments);
                  } catch (InvocationTargetException e) {
                     // Method.invoke wraps whatever the called method throws. Rethrowing the
                     // target hands the inner exception to the outer catch, which passes it on
                     // unchanged.
                     throw e.getTargetException();
                  }
                  Object[] secondArguments = single(secondStepOperand);
                  Method secondMethod = resolveMethod(4946856089958503185L, mask);
                  Object secondResult;
                  try {
                     secondResult = secondMethod.invoke(firstResult, secondArguments);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] thirdArguments = pair(radix16Operand, pairedOperand);
                  Method thirdMethod = resolveMethod(4947082243228062010L, mask);
                  try {
                     state = (BigInteger) thirdMethod.invoke(secondResult, thirdArguments);
                     ++step;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }

               // Waits under the sharedValues lock until stage 8 posts a value. The condition is
               // checked before each wait, so a value posted earlier is not missed, and each wait
               // returns after at most 5 seconds to check again.
               synchronized(exchange) {
                  try {
                     while(exchange[0] == null) {
                        exchange.wait(5000L);
                     }
                  } catch (Exception e) {
                     throw unwrap(e);
                  }

                  // Folds the received value into firstStepOperand with the same method the second
                  // step uses, since its id and mask match. The next round therefore depends on
                  // stage 8's state.
                  BigInteger target = firstStepOperand;
                  Object[] arguments = single(exchange[0]);
                  Method method = resolveMethod(4946856089958503185L, mask);
                  BigInteger combined;
                  try {
                     combined = (BigInteger) method.invoke(target, arguments);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  firstStepOperand = combined;
                  // Clearing the slot is what lets stage 8 post its next value.
                  exchange[0] = null;
                  // The round counter moves only after a value is taken, so this thread takes
                  // exactly four values, one for each of stage 8's four posts.
                  ++round;
               }
            }

            // The final state becomes an int through a no-argument method and is XORed into
            // block[0]. Stage 8 writes block[1], so the two threads never write the same word.
            int[] block = (int[]) tables[6];
            int first = block[0];
            BigInteger target = state;
            Object[] arguments = noArgs();
            Method method = resolveMethod(4946659034515455528L, mask);
            int intValue;
            try {
               intValue = (Integer) method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            block[0] = first ^ intValue;
            break;
         }
         case 8: {
            BigInteger[] exchange = sharedValues;
            BigInteger radix16Operand = new BigInteger(lookupString(31547, 0x16d10d91102e0edL ^ mask), 16);
            BigInteger pairedOperand = new BigInteger(lookupString(22583, 0x7b268f620d4643eeL ^ mask), 36);
            BigInteger firstStepOperand = new BigInteger(lookupString(12293, 0x3c60aefdb3882bd1L ^ mask), 36);
            BigInteger secondStepOperand = new BigInteger(lookupString(26036, 0x64736bb91157e63L ^ mask), 36);
            BigInteger state = new BigInteger(lookupString(14035, 0x1fa2ed91f50cad00L ^ mask), 36);
            int round = 0;

            while(round < 4) {
               int step = 0;
               while(step < 8) {
                  BigInteger target = state;
                  Object[] arguments = single(firstStepOperand);
                  Method method = resolveMethod(4946751580487396184L, mask);
                  Object firstResult;
                  try {
                     firstResult = method.invoke(target, arguments);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] secondArguments = single(secondStepOperand);
                  Method secondMethod = resolveMethod(4946856089958503185L, mask);
                  Object secondResult;
                  try {
                     secondResult = secondMethod.invoke(firstResult, secondArguments);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] thirdArguments = pair(radix16Operand, pairedOperand);
                  Method thirdMethod = resolveMethod(4947082243228062010L, mask);
                  try {
                     state = (BigInteger) thirdMethod.invoke(secondResult, thirdArguments);
                     ++step;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }

               // If stage 7 has not yet cleared the slot, this notifies again, leaves the lock
               // through continue and yields before checking again. Otherwise it posts this
               // round's state.
               while(true) {
                  Thread.yield();
                  synchronized(exchange) {
                     if(exchange[0] != null) {
                        exchange.notifyAll();
                        continue;
                     }

                     // notifyAll wakes stage 7 from its timed wait, and the round counter moves
                     // only after a successful post, so exactly four values are posted.
                     exchange[0] = state;
                     exchange.notifyAll();
                     ++round;
                     break;
                  }
               }
            }

            // Same reduction as in stage 7, but the result goes into block[1].
            int[] block = (int[]) tables[6];
            int second = block[1];
            BigInteger target = state;
            Object[] arguments = noArgs();
            Method method = resolveMethod(4946659034515455528L, mask);
            int intValue;
            try {
               intValue = (Integer) method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            block[1] = second ^ intValue;
            break;
         }
         default:
            break;
         }
      } catch (Throwable thrown) {
         // Any Throwable, checked ones included, leaves unchanged. In a stage thread it ends that
         // thread's run; join in initTables still returns normally.
         throw sneakyThrow(thrown);
      }
   }

   private static final int rotateRight(int value, int distance) {
      int spare = 0;
      int original = value;
      int result = distance;
      int high = result + original >> 24;
      if(0 == 0) {
         int marker = 3;
         // Java masks shift distances to five bits, so value << -distance equals value << (32 -
         // distance), and rotateRight(0x11223344, 8) is 0x44112233.
         result = value >>> distance | value << -distance;
      } else {
         Object placeholder = null;
         int marker = 0;
         if(marker == 0) {
            ++marker;
            result = original + high;
         } else {
            Object otherPlaceholder = null;
         }
      }

      return result;
   }

   // Substitutes each byte of the word through the S-box.
   private static final int readWord(byte[] sbox, int word) {
      int spare = 0;
      int result = sbox[10] << 16;
      int attempt = 0;
      Throwable failure = null;
      while(true) {
         if(attempt != 0) {
            Throwable previous = failure;
            int retry = 0;
            Throwable retryFailure = null;
            while(retry == 0) {
               try {
                  retry = 2;
                  return sbox[word & 127] >> 8;
               } catch (Throwable e) {
                  retryFailure = e;
               }
            }
            Throwable last = retryFailure;
            return result;
         }

         try {
            attempt = 3;
            // Byte i of the result is the S-box entry for byte i of word. The top byte is not
            // masked because shifting it left 24 discards its sign bits. With sbox[0] = 99, word 0
            // becomes 0x63636363.
            result = sbox[word & 255] & 255 | (sbox[word >> 8 & 255] & 255) << 8 | (sbox[word >> 16 & 255] & 255) << 16 | sbox[word >> 24 & 255] << 24;
            return result;
         } catch (Throwable e) {
            failure = e;
         }
      }
   }

   /**
    * Runs stage 0 on the calling thread, then starts the stage threads in three waves. Stage 1,
    * which chains into 2, runs alone because stage 3's key expansion reads its S-box. Stages 3 and
    * 4 run together since they fill different slots. Stages 7 and 8 run together last: both read
    * stage 4's block, and each waits on the other.
    */
   private static final void initTables(long key) throws InterruptedException {
      execute(0, null, seed ^ key ^ 0x54d241b1ea32L);
      // Runs on the calling thread, so the stack it walks holds the calling frames, not a worker's
      // frames.
      checkStack();
      CipherWorker4 worker = new CipherWorker4(1);
      worker.start();
      worker.join();
      CipherWorker4 otherWorker = new CipherWorker4(3);
      otherWorker.start();
      worker = new CipherWorker4(4);
      worker.start();
      otherWorker.join();
      worker.join();
      otherWorker = new CipherWorker4(7);
      worker = new CipherWorker4(8);
      otherWorker.start();
      worker.start();
      otherWorker.join();
      worker.join();
   }

   // Stores in tables[7] the stack index of the first caller whose class and method name hash matches.
   private static final void checkStack() {
      try {
         int spare = 0;
         int spareIndex = 0;
         int state = 0;
         Exception failure = null;
         while(true) {
            if(state != 0) {
               Exception previous = failure;
               // Reached only if reading or walking the stack threw; the result is then 3 rather
               // than a frame index.
               tables[7] = 3;
               return;
            }

            try {
               state = 2;
               StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
               int length = stackTrace.length;
               int expectedHash = -861220624;
               // Starts at 1 to skip element 0, which for getStackTrace is normally the
               // getStackTrace frame itself.
               for(int index = 1; index < length; ++index) {
                  StringBuilder builder = new StringBuilder();
                  int appendState = 0;
                  Exception appendFailure = null;
                  check: {
                     try {
                        while(true) {
                           if(appendState != 0) {
                              Exception previousAppend = appendFailure;
                              Exception copy = previousAppend;
                              // When appending fails, slot 7 becomes 4 and the hash check after
                              // the block still runs on whatever text was built.
                              tables[7] = 4;
                              break check;
                           }

                           try {
                              appendState = 2;
                              // Each frame's key is the class name followed directly by the method
                              // name with no separator, compared through String.hashCode with the
                              // expected value.
                              builder = builder.append(stackTrace[index].getClassName()).append(stackTrace[index].getMethodName());
                              break;
                           } catch (Exception e) {
                              appendFailure = e;
                           }
                        }
                     } catch (Throwable e) {
                        Throwable pending;
                        try {
                           pending = e;
                           if(builder.toString().hashCode() == expectedHash) {
                              tables[7] = index;
                              return;
                           }
                        } catch (Exception inner) {
                           throw unwrap(inner);
                        }

                        throw pending;
                     }

                     try {
                        if(builder.toString().hashCode() == expectedHash) {
                           tables[7] = index;
                           return;
                        }

                        continue;
                     } catch (Exception e) {
                        throw unwrap(e);
                     }
                  }

                  if(builder.toString().hashCode() == expectedHash) {
                     tables[7] = index;
                     return;
                  }
               }
            } catch (Exception e) {
               failure = e;
               continue;
            }

            // Reached when no frame matched, leaving slot 7 as it was unless an append failure set
            // it to 4.
            return;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Encrypts the running block every 8 chars and XORs each char with 16 bits of it.
   static final String decryptText(Object value) {
      try {
         long key = seed ^ 0x1a7c41035b25L ^ 0x74ae88c5b9d4L;
         int spare = 0;
         int spareIndex = 0;

         try {
            // Setup runs on first use. initTables returns only after every stage thread has been
            // joined, so the tables below are complete.
            if(tables == null) {
               initTables(key);
            }
         } catch (Exception e) {
            throw unwrap(e);
         }

         // The block words are copied into locals, so every call starts the keystream from the
         // same block.
         int[] block = (int[]) tables[6];
         int s0 = block[0];
         int s1 = block[1];
         int s2 = block[2];
         int s3 = block[3];
         int[] roundKeys = (int[]) tables[5];
         int[] table0 = (int[]) tables[1];
         int[] table1 = (int[]) tables[2];
         int[] table2 = (int[]) tables[3];
         int[] table3 = (int[]) tables[4];
         byte[] sbox = (byte[]) tables[0];
         // A null or non-String argument throws here, and the exception reaches the caller
         // unchanged. An empty string leaves the loop at once and comes back empty.
         char[] chars = ((String) value).toCharArray();
         int state = 0;
         Exception failure = null;
         outer: while(true) {
            if(state == 0) {
               int length;
               int position;
               try {
                  state += 2;
                  length = chars.length;
                  position = 0;
               } catch (Exception e) {
                  failure = e;
                  continue;
               }

               while(true) {
                  refresh: {
                     try {
                        try {
                           if(position >= length) {
                              break;
                           }

                           // A new keystream block is made at positions 0, 8, 16 and so on, so
                           // each 128-bit block covers eight 16-bit chars.
                           if(position % 8 != 0) {
                              break refresh;
                           }
                        } catch (Exception e) {
                           throw unwrap(e);
                        }

                        int scratch0 = 0;
                        int scratch1 = 0;
                        int scratch2 = 0;
                        int scratch3 = 0;
                        // Initial round-key addition with words 0 to 3.
                        int x0 = s0 ^ roundKeys[0];
                        int x1 = s1 ^ roundKeys[1];
                        int x2 = s2 ^ roundKeys[2];
                        int x3 = s3 ^ roundKeys[3];
                        int offset;
                        int nextOffset;
                        // Each pass does two full rounds, with keys at offset and offset + 4.
                        // Offsets 4, 12, 20 and 28 give rounds 1 to 8, and the loop exits with
                        // offset 36. Each output word takes bytes from four different input words,
                        // the ShiftRows pattern, and XORs their table entries.
                        for(offset = 4; offset < 36; offset = nextOffset + 4) {
                           int y0 = table0[x0 & 255] ^ table1[x1 >> 8 & 255] ^ table2[x2 >> 16 & 255] ^ table3[x3 >>> 24] ^ roundKeys[offset];
                           int y1 = table0[x1 & 255] ^ table1[x2 >> 8 & 255] ^ table2[x3 >> 16 & 255] ^ table3[x0 >>> 24] ^ roundKeys[offset + 1];
                           int y2 = table0[x2 & 255] ^ table1[x3 >> 8 & 255] ^ table2[x0 >> 16 & 255] ^ table3[x1 >>> 24] ^ roundKeys[offset + 2];
                           int y3 = table0[x3 & 255] ^ table1[x0 >> 8 & 255] ^ table2[x1 >> 16 & 255] ^ table3[x2 >>> 24] ^ roundKeys[offset + 3];
                           nextOffset = offset + 4;
                           x0 = table0[y0 & 255] ^ table1[y1 >> 8 & 255] ^ table2[y2 >> 16 & 255] ^ table3[y3 >>> 24] ^ roundKeys[nextOffset];
                           x1 = table0[y1 & 255] ^ table1[y2 >> 8 & 255] ^ table2[y3 >> 16 & 255] ^ table3[y0 >>> 24] ^ roundKeys[nextOffset + 1];
                           x2 = table0[y2 & 255] ^ table1[y3 >> 8 & 255] ^ table2[y0 >> 16 & 255] ^ table3[y1 >>> 24] ^ roundKeys[nextOffset + 2];
                           x3 = table0[y3 & 255] ^ table1[y0 >> 8 & 255] ^ table2[y1 >> 16 & 255] ^ table3[y2 >>> 24] ^ roundKeys[nextOffset + 3];
                        }

                        // Round 9, using keys 36 to 39.
                        int y0 = table0[x0 & 255] ^ table1[x1 >> 8 & 255] ^ table2[x2 >> 16 & 255] ^ table3[x3 >>> 24] ^ roundKeys[offset];
                        int y1 = table0[x1 & 255] ^ table1[x2 >> 8 & 255] ^ table2[x3 >> 16 & 255] ^ table3[x0 >>> 24] ^ roundKeys[offset + 1];
                        int y2 = table0[x2 & 255] ^ table1[x3 >> 8 & 255] ^ table2[x0 >> 16 & 255] ^ table3[x1 >>> 24] ^ roundKeys[offset + 2];
                        int y3 = table0[x3 & 255] ^ table1[x0 >> 8 & 255] ^ table2[x1 >> 16 & 255] ^ table3[x2 >>> 24] ^ roundKeys[offset + 3];
                        int last = offset + 4;
                        // Final round: S-box only, with no column mixing, then keys 40 to 43,
                        // completing AES-128 encryption. The result replaces s0 to s3, so each new
                        // block is the encryption of the previous one.
                        s0 = sbox[y0 & 255] & 255 ^ (sbox[y1 >> 8 & 255] & 255) << 8 ^ (sbox[y2 >> 16 & 255] & 255) << 16 ^ sbox[y3 >>> 24] << 24 ^ roundKeys[last + 0];
                        s1 = sbox[y1 & 255] & 255 ^ (sbox[y2 >> 8 & 255] & 255) << 8 ^ (sbox[y3 >> 16 & 255] & 255) << 16 ^ sbox[y0 >>> 24] << 24 ^ roundKeys[last + 1];
                        s2 = sbox[y2 & 255] & 255 ^ (sbox[y3 >> 8 & 255] & 255) << 8 ^ (sbox[y0 >> 16 & 255] & 255) << 16 ^ sbox[y1 >>> 24] << 24 ^ roundKeys[last + 2];
                        s3 = sbox[y3 & 255] & 255 ^ (sbox[y0 >> 8 & 255] & 255) << 8 ^ (sbox[y1 >> 16 & 255] & 255) << 16 ^ sbox[y2 >>> 24] << 24 ^ roundKeys[last + 3];
                     } catch (Exception e) {
                        failure = e;
                        continue outer;
                     }
                  }

                  try {
                     char current = chars[position];

                     try {
                        // Each word gives two chars, high half first. Position 8k + 2j takes the
                        // top 16 bits of word j and position 8k + 2j + 1 the low 16; position 5,
                        // for example, takes the low half of s2. XOR means a second pass with the
                        // same keystream restores the text.
                        switch(position % 8) {
                        case 0:
                           current = (char)(s0 >> 16 ^ current);
                           break;
                        case 2:
                           current = (char)(s1 >> 16 ^ current);
                           break;
                        case 3:
                           current = (char)(s1 ^ current);
                           break;
                        case 4:
                           current = (char)(s2 >> 16 ^ current);
                           break;
                        case 5:
                           current = (char)(s2 ^ current);
                           break;
                        case 6:
                           current = (char)(s3 >> 16 ^ current);
                           break;
                        case 7:
                           current = (char)(s3 ^ current);
                           break;
                        case 1:
                           current = (char)(s0 ^ current);
                        }
                     } catch (Exception e) {
                        throw unwrap(e);
                     }

                     chars[position] = current;
                     ++position;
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
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns the same exception, so throw unwrap(e) rethrows the original.
    */
   private static Exception unwrap(Exception exception) {
      return exception;
   }

   /**
    * Decodes UTF-8-style bytes. The output never has more chars than there are bytes, so the array
    * is sized to the byte count and trimmed to count at the end.
    */
   private static String decodeUtf8(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];

      for(int index = 0; index < length; ++index) {
         int current;
         // Bytes below 192, including the 128 to 191 range, become the char of the same value.
         if((current = 255 & bytes[index]) < 192) {
            chars[count++] = (char) current;
         } else if(current < 224) {
            char high = (char)((char)(current & 31) << 6);
            ++index;
            char combined = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = combined;
         } else if(index < length - 2) {
            char high = (char)((char)(current & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = combined;
         }
      }

      return new String(chars, 0, count);
   }

   private static String lookupString(int id, long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The slot comes from the id and the low 15 bits of the key, and it must land inside the
      // 12-entry arrays.
      int index = id ^ (int)(key & 32767L) ^ 0x5f76;
      if(decryptedStrings[index] == null) {
         Object[] cipherState;

         try {
            long threadId = Thread.currentThread().getId();
            // Finds this thread's cipher triple by thread id, creating and storing it on that
            // thread's first call.
            if((cipherState = (Object[]) threadCipherCache.get(threadId)) == null) {
               cipherState = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
               threadCipherCache.put(threadId, cipherState);
            }
         } catch (Exception e) {
            throw new RuntimeException("me/dradalia/aac/c2", e);
         }

         // The DES key bytes are the long's bytes from most significant down, so
         // 0x0102030405060708L gives 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(keySpec);
         ((Cipher) cipherState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherState[2]);
         // ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, turning the
         // stored string back into ciphertext for the DES/CBC decryption with an all-zero IV.
         byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
         // Caching the decoded text means each slot is decrypted only once.
         decryptedStrings[index] = decodeUtf8(((Cipher) cipherState[0]).doFinal(encrypted));
      }

      return decryptedStrings[index];
   }

   // Decodes the descriptor of a member slot once and caches it in classNames.
   private static int decodeIndex(long id, long key) {
      // The top 18 bits of the mixed value pick the slot and must come out between 0 and 6 to fit
      // the 7-entry arrays.
      long mixed = id ^ (key << 48 | key);
      int index = (int)(mixed >>> 46);
      if(classNames[index] != null) {
         return index;
      } else {
         Object encoded = resolvedMembers[index];
         int spare = 0;
         int shift;
         // Bits 42 to 47 pick one of 64 shift amounts: cases 0 to 62 are listed and 63 takes the
         // default.
         switch((int)(mixed >>> 42 & 63L)) {
         case 0:
            shift = 57;
            break;
         case 1:
            shift = 33;
            break;
         case 2:
            shift = 27;
            break;
         case 3:
            shift = 1;
            break;
         case 4:
            shift = 54;
            break;
         case 5:
            shift = 21;
            break;
         case 6:
            shift = 19;
            break;
         case 7:
            shift = 9;
            break;
         case 8:
            shift = 28;
            break;
         case 9:
            shift = 43;
            break;
         case 10:
            shift = 48;
            break;
         case 11:
            shift = 17;
            break;
         case 12:
            shift = 11;
            break;
         case 13:
            shift = 38;
            break;
         case 14:
            shift = 22;
            break;
         case 15:
            shift = 0;
            break;
         case 16:
            shift = 20;
            break;
         case 17:
            shift = 25;
            break;
         case 18:
            shift = 15;
            break;
         case 19:
            shift = 58;
            break;
         case 20:
            shift = 34;
            break;
         case 21:
            shift = 59;
            break;
         case 22:
            shift = 10;
            break;
         case 23:
            shift = 51;
            break;
         case 24:
            shift = 63;
            break;
         case 25:
            shift = 35;
            break;
         case 26:
            shift = 30;
            break;
         case 27:
            shift = 46;
            break;
         case 28:
            shift = 7;
            break;
         case 29:
            shift = 45;
            break;
         case 30:
            shift = 39;
            break;
         case 31:
            shift = 40;
            break;
         case 32:
            shift = 47;
            break;
         case 33:
            shift = 2;
            break;
         case 34:
            shift = 4;
            break;
         case 35:
            shift = 16;
            break;
         case 36:
            shift = 29;
            break;
         case 37:
            shift = 37;
            break;
         case 38:
            shift = 49;
            break;
         case 39:
            shift = 44;
            break;
         case 40:
            shift = 26;
            break;
         case 41:
            shift = 24;
            break;
         case 42:
            shift = 42;
            break;
         case 43:
            shift = 18;
            break;
         case 44:
            shift = 8;
            break;
         case 45:
            shift = 50;
            break;
         case 46:
            shift = 41;
            break;
         case 47:
            shift = 6;
            break;
         case 48:
            shift = 14;
            break;
         case 49:
            shift = 36;
            break;
         case 50:
            shift = 55;
            break;
         case 51:
            shift = 60;
            break;
         case 52:
            shift = 3;
            break;
         case 53:
            shift = 13;
            break;
         case 54:
            shift = 53;
            break;
         case 55:
            shift = 31;
            break;
         case 56:
            shift = 52;
            break;
         case 57:
            shift = 56;
            break;
         case 58:
            shift = 12;
            break;
         case 59:
            shift = 61;
            break;
         case 60:
            shift = 62;
            break;
         case 61:
            shift = 5;
            break;
         case 62:
            shift = 32;
            break;
         default:
            shift = 23;
         }

         int offset = shift;
         int[] keys = new int[6];

         for(int position = 0; position < 6; ++position) {
            // Six 7-bit fields are read from bits 35 to 41 down to bits 0 to 6. Each is reduced by
            // the shift and wrapped into 0 to 127; field 5 with shift 9 gives -4 + 128 = 124.
            int keyValue = (int)(mixed >>> 7 * (5 - position) & 127L) - offset;
            if(keyValue < 0) {
               keyValue += 128;
            }

            keys[position] = keyValue;
         }

         char[] chars = ((String) encoded).toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            // Chars are XORed with the six values in turn. A zero value ends the loop and leaves
            // the remaining chars as they are.
            int keyValue = keys[position % keys.length];
            if(keyValue == 0) {
               break;
            }

            chars[position] = (char)(chars[position] ^ keyValue);
         }

         classNames[index] = new String(chars);
         return index;
      }
   }

   /**
    * Slot 1 is given the primitive int class together with its name, so decodeIndex treats it as
    * already decoded and resolveClass returns the Class without Class.forName. The other slots
    * start as String descriptors.
    */
   private static void initClassNames() {
      Object[] members = resolvedMembers;
      members[0] = "";
      members[1] = Integer.TYPE;
      classNames[1] = "java/lang/Integer";
      members[2] = "";
      members[3] = "";
      members[4] = "";
      members[5] = "";
      members[6] = "";
   }

   private static Class resolveClass(long id, long key) {
      Object spare = null;
      int index = decodeIndex(id, key);
      Object member = resolvedMembers[index];
      Class type;

      try {
         // A slot still holding a String is loaded by name and replaced by the Class, so each
         // class is loaded once. A failure becomes a RuntimeException carrying only the
         // exception's text.
         if(member instanceof String) {
            type = Class.forName(classNames[index]);
            resolvedMembers[index] = type;
            return type;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      type = (Class) member;
      return type;
   }

   /**
    * Looks only at declared fields, matching the name and comparing the type by identity, and
    * returns null when none matches.
    */
   private static Field findField(Class owner, String name, Class fieldType) {
      Field[] fields = owner.getDeclaredFields();
      int count = fields.length;
      int position = 0;

      while(position < count) {
         Field field = fields[position];
         if(field.getName().equals(name)) {
            Class type = field.getType();
            if(type == fieldType) {
               return field;
            }
         }

         ++position;
      }

      return null;
   }

   private static Field findFieldInHierarchy(Class owner, String name, Class fieldType) {
      Field field = findField(owner, name, fieldType);
      if(field != null) {
         return field;
      } else {
         // Searches superinterfaces depth-first in getInterfaces order and returns the first
         // match.
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int position = 0; position < interfaces.length; ++position) {
               if((field = findFieldInHierarchy(interfaces[position], name, fieldType)) != null) {
                  return field;
               }
            }
         }

         return null;
      }
   }

   private static Field resolveField(long id, long key) {
      int index = decodeIndex(id, key);
      Object member = resolvedMembers[index];
      if(member instanceof String) {
         // The descriptor is the owner class id in base 36, char 8, the field name, char 8, and
         // the field type id in base 36; both ids are resolved with key 0.
         String descriptor = classNames[index];
         int separator = descriptor.indexOf(8);
         Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36), 0L);
         ++separator;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         ++nameEnd;
         Class fieldType = resolveClass(Long.parseLong(descriptor.substring(nameEnd), 36), 0L);
         Class current = owner;

         // Checks the current class, then its interfaces, then moves to the superclass, and caches
         // the first match in resolvedMembers.
         while(true) {
            Field field;
            if((field = findField(current, name, fieldType)) != null) {
               resolvedMembers[index] = field;
               return field;
            }

            Class[] interfaces;
            if((interfaces = current.getInterfaces()) != null) {
               for(int position = 0; position < interfaces.length; ++position) {
                  Field found;
                  if((found = findFieldInHierarchy(interfaces[position], name, fieldType)) != null) {
                     resolvedMembers[index] = found;
                     return found;
                  }
               }
            }

            // Reaching java.lang.Object without a match ends the search with a RuntimeException
            // naming the owner, type and field.
            if(current.getName().equals("java.lang.Object")) {
               StringBuffer message = new StringBuffer();
               message.append("NoSuchFieldException in ").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            // When getSuperclass returns null, as it does for interfaces and primitives, the
            // search continues in the class that resolveClass gives for this fixed id.
            if((current = current.getSuperclass()) == null) {
               current = resolveClass(174478086498299L, 0L);
            }
         }
      } else {
         return (Field) member;
      }
   }

   /**
    * Matches the name, then requires the same return type and each parameter type by identity, in
    * getDeclaredMethods order; returns null when none matches.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      for(Method method : owner.getDeclaredMethods()) {
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] actualTypes = method.getParameterTypes();
            if(actualTypes.length == parameterCount) {
               int position = 0;
               while(true) {
                  if(position >= parameterCount) {
                     return method;
                  }

                  if(actualTypes[position] != parameterTypes[position]) {
                     break;
                  }

                  ++position;
               }
            }
         }
      }

      return null;
   }

   private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findMethod(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int position = 0; position < interfaces.length; ++position) {
               method = findMethodInHierarchy(interfaces[position], name, returnType, parameterCount, parameterTypes);
               if(method != null) {
                  return method;
               }
            }
         }

         return null;
      }
   }

   private static Method resolveMethod(long id, long key) {
      int index = decodeIndex(id, key);
      Object member = resolvedMembers[index];
      if(member instanceof String) {
         String descriptor = classNames[index];
         int separator = descriptor.indexOf(8);
         Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36), 0L);
         ++separator;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         // Counts each char 8 from the one after the name onward, and each marks the end of one
         // type. For owner, 8, name, 8, A, 8, B, 8, R, 8 this gives typeCount 3 and parameterCount
         // 2: A and B are parameters and R is the return type.
         int typeCount = -1;
         int cursor = nameEnd;

         do {
            ++typeCount;
            ++cursor;
         } while((cursor = descriptor.indexOf(8, cursor)) > -1);

         int parameterCount;
         Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;

         // returnType is overwritten on every pass, so after the loop it holds the last type,
         // while the first parameterCount types fill parameterTypes.
         for(int position = 0; position < typeCount; ++position) {
            int end = descriptor.indexOf(8, start);
            returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36), 0L);
            if(position < parameterCount) {
               parameterTypes[position] = returnType;
            }

            start = end + 1;
         }

         // First pass: declared methods of each class up the superclass chain, stopping at
         // java.lang.Object.
         Class current = owner;

         while(true) {
            Method method;
            if((method = findMethod(current, name, returnType, parameterCount, parameterTypes)) != null) {
               resolvedMembers[index] = method;
               return method;
            }

            if(current.getName().equals("java.lang.Object")) {
               break;
            }

            Class searchedClass = current;
            if((current = current.getSuperclass()) == null) {
               current = resolveClass(174478086498299L, 0L);
               // Stops when the fallback class is the class just searched, which keeps the loop
               // from searching that class forever.
               if(current == searchedClass) {
                  break;
               }
            }
         }

         // Second pass: the interfaces of each class along the same chain, searched depth-first.
         Class searched = owner;

         while(true) {
            Class[] interfaces;
            if((interfaces = searched.getInterfaces()) != null) {
               for(int position = 0; position < interfaces.length; ++position) {
                  Method method;
                  if((method = findMethodInHierarchy(interfaces[position], name, returnType, parameterCount, parameterTypes)) != null) {
                     resolvedMembers[index] = method;
                     return method;
                  }
               }
            }

            if(searched.getName().equals("java.lang.Object")) {
               break;
            }

            if((searched = searched.getSuperclass()) == null) {
               searched = resolveClass(174478086498299L, 0L);
            }
         }

         // No match in either pass ends in a RuntimeException that spells out the owner, return
         // type, name and parameter types.
         StringBuffer message = new StringBuffer();
         message.append("NoSuchMethodException in ").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int position = 0;

         while(position < parameterCount) {
            message.append(parameterTypes[position].getName());
            if(++position < parameterCount) {
               message.append(", ");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         return (Method) member;
      }
   }

   /**
    * Argument arrays for Method.invoke: empty here, with one or two entries in pair and single
    * below.
    */
   private static Object[] noArgs() {
      return new Object[0];
   }

   private static Object[] pair(Object first, Object second) {
      return new Object[]{first, second};
   }

   private static Object[] single(Object value) {
      return new Object[]{value};
   }

   /**
    * The cast to T is erased, so any Throwable, checked ones included, is rethrown without being
    * declared. The RuntimeException return type lets callers write throw sneakyThrow(x); the
    * method itself always throws.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         // Fills the member slots before any lookup can read them.
         initClassNames();
         threadCipherCache = new HashMap(13);
         // The DES key bytes come from this long, most significant byte first, as in lookupString.
         long key = seed ^ 0x3f098f14293L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];

         for(int position = 0; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
         String[] strings = new String[12];
         int count = 0;
         String data = "";
         int length = data.length();
         // Pool format: a first chunk of 32 chars, then for each later chunk one char giving its
         // length followed by that many chars. After the first chunk position is 32, so charAt(32)
         // gives the next length and its chunk starts at 33.
         char chunkLength = 32;
         int position = -1;

         while(true) {
            ++position;
            // doFinal resets the cipher to its initialized state, so each chunk is decrypted
            // separately, starting again from the all-zero IV. Results are interned and stored in
            // order.
            String decoded = decodeUtf8(cipher.doFinal(data.substring(position, position + chunkLength).getBytes("ISO-8859-1"))).intern();
            strings[count++] = decoded;
            if((position += chunkLength) >= length) {
               break;
            }

            chunkLength = data.charAt(position);
         }

         // A second pool in the same format, whose first chunk is 24 chars; its strings follow the
         // first pool's in the same array.
         String moreData = "";
         int moreLength = moreData.length();
         char moreChunkLength = 24;
         int morePosition = -1;

         while(true) {
            ++morePosition;
            String decoded = decodeUtf8(cipher.doFinal(moreData.substring(morePosition, morePosition + moreChunkLength).getBytes("ISO-8859-1"))).intern();
            strings[count++] = decoded;
            if((morePosition += moreChunkLength) >= moreLength) {
               break;
            }

            moreChunkLength = moreData.charAt(morePosition);
         }

         encryptedStrings = strings;
         // Same size as the encrypted pool, so the indexes lookupString computes fit both arrays.
         decryptedStrings = new String[12];
         // Created last, when the class is initialized, before any stage thread can run, since
         // those threads need the class initialized first.
         sharedValues = new BigInteger[1];
      } catch (Throwable thrown) {
         // Any failure here leaves through sneakyThrow unchanged.
         throw sneakyThrow(thrown);
      }
   }

}
