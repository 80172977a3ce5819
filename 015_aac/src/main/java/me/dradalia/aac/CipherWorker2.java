/*
 * Decrypts strings by XORing each 16-bit char with keystream from a 128-bit block cipher built
 * from lookup tables. The first decrypt call creates the shared state array, then initTables runs
 * CipherWorker2 threads in a fixed order. One thread builds the substitution box and round tables,
 * one expands a key taken from two decoded strings, and one seeds four counter words. Two more
 * then run paired BigInteger loops that hand values to each other and fold their results into the
 * counter. Constant strings come from a DES-decrypted pool keyed by seed, and BigInteger calls go
 * through reflective methods that are resolved once and cached by slot.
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
 * Each instance runs one numbered stage of runStage on its own thread; the stage number is fixed
 * at construction.
 */
public class CipherWorker2 extends Thread {
    /**
     * Shared tables filled by the stages: 0 is the S-box, 1 to 4 the rotated round tables, 5 the
     * 44 round-key words, 6 the four counter words, and 7 a stack depth or status code written by
     * verifyCallStack. It stays null until stage 0 assigns it, and decrypt uses that null check to
     * decide whether to initialise.
     */
    private static volatile Object[] state;
    /**
     * Stage number handed to runStage when the thread starts.
     */
    private final int task;
    /**
     * One-slot mailbox shared by stages 7 and 8. Stage 8 fills slot 0 and stage 7 consumes it and
     * sets it back to null, with the array itself serving as the monitor.
     */
    private static final BigInteger[] sharedValues;
    /**
     * Base key material: runStage and decrypt XOR their key arguments with it, and the static
     * initialiser derives the string-pool DES key from it.
     */
    private static final long seed = HashedKeyNode.register(-8249517439463845000L, -7740122991067250766L, null).advance(3162085350995L);
    /**
     * DES ciphertexts read in the static initialiser; decodeCachedString decrypts an entry by
     * index the first time it is asked for.
     */
    private static final String[] decodedStrings;
    /**
     * Plaintext memo for decodedStrings, using the same indices and filled lazily.
     */
    private static final String[] stringCache;
    /**
     * Per-thread Cipher, SecretKeyFactory and zero IV, keyed by thread id, because a Cipher
     * instance carries its init state from init into doFinal.
     */
    private static final Map threadCache;
    /**
     * Reflection cache with seven slots: each slot starts as a String and is replaced by the
     * resolved Class, Method or Field.
     */
    private static final Object[] lookupCache = new Object[7];
    /**
     * Decoded descriptor text for each lookupCache slot, filled by resolveSlot.
     */
    private static final String[] lookupNames = new String[7];

    static {
        try {
            // initNames runs first so lookupCache and lookupNames are populated before any slot
            // can be resolved.
            initNames();
            threadCache = new HashMap(13);
            // The pool key differs from seed by a fixed XOR, so any change to seed changes the DES
            // key used here.
            long seed2 = seed ^ 0x75107a61e070L;
            // Uses CBC with a zero IV and PKCS5 padding, the same setup decodeCachedString creates
            // per thread.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits seed2 into eight bytes, most significant first: for 0x0102030405060708 the
            // key bytes are 01 through 08.
            keyBytes[0] = (byte) (seed2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((seed2 << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Holds twelve entries. count indexes them in order, so entries from the second loop
            // follow those from the first.
            String[] array = new String[12];
            int count = 0;
            // Each chunk is prefixed by the length of the following chunk
            String string = "";
            int length = "".length();
            char chunkLength = '\u0010';
            // Starts at -1 because each pass pre-increments position; on later passes that
            // increment skips the length char read at the end of the previous pass.
            int position = -1;
            while (true) {
                position++;
                // ISO-8859-1 maps chars one-to-one onto bytes, so each chunk is the raw DES
                // ciphertext; interning lets equal results share one instance.
                String intern = decodeUtf8(cipher.doFinal(string.substring(position, position + chunkLength).getBytes("ISO-8859-1"))).intern();
                array[count++] = intern;
                // Moves past the chunk. Reaching length ends this pool; otherwise the char at
                // position gives the length of the next chunk.
                if ((position += chunkLength) >= length) {
                    break;
                }
                chunkLength = string.charAt(position);
            }
            String string2 = "";
            int length2 = "".length();
            // Second pool in the same chunk format, starting with its own first length.
            char chunkLength2 = '\u0238';
            int position2 = -1;
            while (true) {
                position2++;
                String intern2 = decodeUtf8(cipher.doFinal(string2.substring(position2, position2 + chunkLength2).getBytes("ISO-8859-1"))).intern();
                array[count++] = intern2;
                if ((position2 += chunkLength2) >= length2) {
                    break;
                }
                chunkLength2 = string2.charAt(position2);
            }
            // stringCache has the same size as decodedStrings so both share indices; sharedValues
            // gets its single mailbox slot, which stays empty until stage 8 fills it.
            decodedStrings = array;
            stringCache = new String[12];
            sharedValues = new BigInteger[1];
        } catch (Throwable t) {
            // A failure here is rethrown unchanged, so for anything other than an Error the class
            // fails to initialise with ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    CipherWorker2(int task) {
        this.task = task;
    }

    @Override
    public void run() {
        // runStage XORs key with seed again, which cancels seed: for every thread started through
        // run, stageKey is just 0x7b26e1790189 ^ 0x20f92a854080.
        runStage(this.task, null, seed ^ 0x7b26e1790189L ^ 0x20f92a854080L);
    }

    /**
     * Executes one stage against the shared state array. Stages chain by calling runStage directly
     * with nextKey: 1 feeds its power table to 2, and 3 passes its 16 key bytes to 5, which then
     * calls 6. Stages 0, 2, 4, 5 and 6 write state entries that later stages read, so callers must
     * keep initTables' ordering. Any other stage number does nothing, and every Throwable is
     * rethrown unchanged.
     */
    private static final void runStage(final int stage, final Object argument, final long key) {
        try {
            // When key is seed ^ a ^ b this reduces to a ^ b. A chained stage receives nextKey, so
            // its own stageKey becomes seed ^ a ^ b ^ 0x4cdcb4fb153b.
            final long stageKey = seed ^ key;
            final long nextKey = stageKey ^ 0x4cdcb4fb153bL;
            switch (stage) {
                case 0: {
                    final byte[] sbox = new byte[256];
                    final int[] table0 = new int[256];
                    final int[] table1 = new int[256];
                    final int[] table2 = new int[256];
                    final int[] table3 = new int[256];
                    // Slots 5 and 6 stay null until stages 5 and 4 fill them, and slot 7 stays
                    // null until verifyCallStack writes it.
                    final Object[] newState = new Object[8];
                    newState[0] = sbox;
                    newState[1] = table0;
                    newState[2] = table1;
                    newState[3] = table2;
                    newState[4] = table3;
                    newState[5] = null;
                    newState[6] = null;
                    CipherWorker2.state = newState;
                    break;
                }
                case 1: {
                    // Powers of 3 in GF(2^8)
                    final int[] powers = new int[256];
                    // value steps through the powers of 3: value ^ 2·value multiplies by 3, and
                    // the 283 (0x11B) term reduces the product when bit 7 was set. Starting from 1
                    // the sequence runs 1, 3, 5, 15, 17, and so on.
                    int value = 1;
                    for (int k = 0; k < 256; ++k) {
                        powers[k] = value;
                        value ^= value << 1 ^ (value >>> 7) * 283;
                    }
                    runStage(2, powers, nextKey);
                    break;
                }
                case 2: {
                    // Builds the S-box and the four rotated lookup tables
                    final byte[] sbox = (byte[]) CipherWorker2.state[0];
                    // Zero has no inverse, so its entry is set directly to 99, the affine constant
                    // applied to zero.
                    sbox[0] = 99;
                    final int[] powers = (int[]) argument;
                    for (int k = 0; k < 255; ++k) {
                        // powers[k] is 3^k and 3 generates all 255 non-zero elements, so
                        // powers[255 - k] is the multiplicative inverse of powers[k].
                        int inverse = powers[255 - k];
                        // Copying the byte into bits 8 to 15 turns right shifts by 7, 6, 5 and 4
                        // into left rotations by 1 to 4. XORing these with the byte and 0x63 is
                        // the affine step, and the byte cast keeps only the low eight bits.
                        int doubled = inverse | inverse << 8;
                        sbox[powers[k]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                    }
                    final int[] table0 = (int[]) CipherWorker2.state[1];
                    final int[] table1 = (int[]) CipherWorker2.state[2];
                    final int[] table2 = (int[]) CipherWorker2.state[3];
                    final int[] table3 = (int[]) CipherWorker2.state[4];
                    for (int k = 0; k < 256; ++k) {
                        // Each entry packs the substituted byte s, together with 2s and 3s, into
                        // one word: 2s in the low byte, s in the middle two bytes, 3s on top. The
                        // other three tables hold that word rotated left by 8, 16 and 24 bits, so
                        // a round needs one lookup per input byte.
                        int substituted = sbox[k] & 0xFF;
                        int doubled = substituted << 1 ^ (substituted >>> 7) * 283;
                        int word = ((substituted ^ doubled) << 24 ^ substituted << 16 ^ substituted << 8 ^ doubled) & ~0;
                        table0[k] = word;
                        table1[k] = word << 8 | word >>> -8;
                        table2[k] = word << 16 | word >>> -16;
                        table3[k] = word << 24 | word >>> -24;
                    }
                    break;
                }
                case 3: {
                    // Of the two decoded strings, one serves as a byte pool and the other as an
                    // index list; stageKey picks and unlocks each entry inside decodeCachedString.
                    final char[] charArray = decodeCachedString(18517, 0x316f759065dcdd08L ^ stageKey).toCharArray();
                    // Each char becomes two bytes, low byte first, so the arrays are twice the
                    // string lengths; for example, index 111 of array16 is the high byte of char
                    // 55.
                    final byte[] array15 = new byte[charArray.length * 2];
                    try {
                        for (int k = 0; k < charArray.length; ++k) {
                            array15[k * 2] = (byte) (charArray[k] & 0xFF);
                            array15[k * 2 + 1] = (byte) ((charArray[k] & 0xFF00) >> 8);
                        }
                    }
                    catch (Exception ex) {
                        throw passThrough(ex);
                    }
                    final char[] charArray2 = decodeCachedString(23792, 0x75af7827a1c249acL ^ stageKey).toCharArray();
                    final byte[] array16 = new byte[charArray2.length * 2];
                    try {
                        for (int k = 0; k < charArray2.length; ++k) {
                            array16[k * 2] = (byte) (charArray2[k] & 0xFF);
                            array16[k * 2 + 1] = (byte) ((charArray2[k] & 0xFF00) >> 8);
                        }
                    }
                    catch (Exception ex2) {
                        throw passThrough(ex2);
                    }
                    final byte[] array17 = new byte[16];
                    try {
                        // Key byte i is the array15 entry at a fixed byte of array16, read as
                        // unsigned. If an index fails partway, the remaining bytes among the first
                        // eight stay zero, while the finally block fills bytes 8 to 15 in every
                        // case.
                        array17[0] = array15[array16[111] & 0xFF];
                        array17[1] = array15[array16[119] & 0xFF];
                        array17[2] = array15[array16[37] & 0xFF];
                        array17[3] = array15[array16[118] & 0xFF];
                        array17[4] = array15[array16[147] & 0xFF];
                        array17[5] = array15[array16[180] & 0xFF];
                        array17[6] = array15[array16[108] & 0xFF];
                        array17[7] = array15[array16[51] & 0xFF];
                    }
                    catch (Exception ex3) {}
                    finally {
                        array17[8] = array15[array16[171] & 0xFF];
                        array17[9] = array15[array16[175] & 0xFF];
                        array17[10] = array15[array16[115] & 0xFF];
                        array17[11] = array15[array16[64] & 0xFF];
                        array17[12] = array15[array16[44] & 0xFF];
                        array17[13] = array15[array16[231] & 0xFF];
                        array17[14] = array15[array16[98] & 0xFF];
                        array17[15] = array15[array16[248] & 0xFF];
                    }

                    // The 16 selected bytes become the cipher key in stage 5.
                    runStage(5, array17, nextKey);
                    break;
                }
                case 4: {
                    // Initial keystream input. Stages 7 and 8 later XOR their results into words 0
                    // and 1.
                    final int[] counter = new int[] { 1615168308, 1696907252, -678615462, 1221001236 };
                    // Sign bit of Long.MAX_VALUE minus the current time, moved to bit 0. It is 1
                    // only when that difference is negative, and in that case it flips the low bit
                    // of word 2.
                    final long expired = (0L ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63) & 0x1L;
                    counter[2] ^= (int) expired;
                    // Stored before stages 7 and 8 start, because both of them read state[6].
                    CipherWorker2.state[6] = counter;
                    break;
                }
                case 5: {
                    final byte[] keyBytes = (byte[]) argument;
                    // (4 + 6 + 1) * 4 = 44 words, eleven round keys of four words each. The first
                    // four come from the key bytes here and stage 6 derives the rest.
                    final int[] roundKeys = new int[(4 + 6 + 1) * 4];
                    int word = 0;
                    int offset = 0;
                    try {
                        while (offset < 16) {
                            // Packs four bytes little-endian, so bytes 01 02 03 04 give
                            // 0x04030201. The top byte needs no mask because shifting by 24 pushes
                            // its sign extension out of the int.
                            roundKeys[(word >> 2) * 4 + word & 0x3] = ((keyBytes[offset] & 0xFF) | (keyBytes[offset + 1] & 0xFF) << 8 | (keyBytes[offset + 2] & 0xFF) << 16 | keyBytes[offset + 3] << 24);
                            offset += 4;
                            ++word;
                        }
                    }
                    catch (Exception ex4) {}
                    // The round keys have to be in state[5] before stage 6 reads them, which is
                    // why stage 6 is called only after this store.
                    CipherWorker2.state[5] = roundKeys;
                    runStage(6, null, nextKey);
                    break;
                }
                case 6: {
                    // Key expansion
                    final int[] roundConstants = new int[30];
                    int constant = 1;
                    // Round constants double in GF(2^8): 1, 2, 4, up to 128, then 0x1B and 0x36
                    // for words 36 and 40. Only the first ten of the 30 are used, via k / 4 - 1
                    // for k from 4 to 40.
                    for (int k = 0; k < 30; ++k) {
                        roundConstants[k] = constant;
                        constant = constant << 1 ^ (constant >>> 7) * 283;
                    }
                    final int[] roundKeys = (int[]) CipherWorker2.state[5];
                    final byte[] sbox = (byte[]) CipherWorker2.state[0];
                    // Each new word is the word four positions back XORed with the previous word.
                    // For every fourth word, that previous word is first rotated, substituted and
                    // XORed with a round constant.
                    int total = 44;
                    for (int k = 4; k < total; ++k) {
                        int temp = roundKeys[(k - 1 >> 2) * 4 + (k - 1 & 0x3)];
                        if (k % 4 == 0) {
                            // Rotating a little-endian word right by 8 moves its first byte to the
                            // top, giving byte order 1, 2, 3, 0; loadWord then substitutes all
                            // four bytes through sbox.
                            temp = loadWord(sbox, rotateRight(temp, 8)) ^ roundConstants[k / 4 - 1];
                        }
                        roundKeys[(k >> 2) * 4 + (k & 0x3)] = roundKeys[(k - 4 >> 2) * 4 + (k - 4 & 0x3)] ^ temp;
                    }
                    break;
                }
                case 7: {
                    // Receiving half of a pair with stage 8. Both stages step their own BigInteger
                    // through the same three reflective calls; after each batch of eight steps
                    // this side waits for stage 8's value and folds it into exchanged.
                    final BigInteger[] shared = sharedValues;
                    // The first operand is parsed as hexadecimal and the other four as base 36.
                    final BigInteger pairFirst = new BigInteger(decodeCachedString(20473, 0x3bf115b9aeaedaafL ^ stageKey), 16);
                    final BigInteger pairSecond = new BigInteger(decodeCachedString(28686, 0x29b46abb925e55fL ^ stageKey), 36);
                    BigInteger exchanged = new BigInteger(decodeCachedString(14156, 0x274e821c062218L ^ stageKey), 36);
                    final BigInteger step = new BigInteger(decodeCachedString(16535, 0x4eca99d9196e55c5L ^ stageKey), 36);
                    BigInteger current = new BigInteger(decodeCachedString(6181, 0x1d5baa71c260d7bL ^ stageKey), 36);
                    int round = 0;
                    // Four rounds of eight steps. Each step sets current to
                    // third(second(first(current, exchanged), step), pairFirst, pairSecond), where
                    // the methods are resolved by slot and cached after the first lookup.
                    while (round < 4) {
                        int iteration = 0;
                        while (iteration < 8) {
                            BigInteger receiver = current;
                            Object[] firstArgs = singleArg(exchanged);
                            Method firstMethod = resolveMethod(4686086177844699790L, stageKey);
                            Object firstResult;
                            try {
                                firstResult = firstMethod.invoke(receiver, firstArgs);
                            } catch (InvocationTargetException e) {
                                // Unwrapping the reflection wrapper lets the invoked method's own
                                // exception reach the outer rethrow.
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = singleArg(step);
                            Method secondMethod = resolveMethod(4686240174846325613L, stageKey);
                            Object secondResult;
                            try {
                                secondResult = secondMethod.invoke(firstResult, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] thirdArgs = argsOf(pairFirst, pairSecond);
                            Method thirdMethod = resolveMethod(4686481542895929416L, stageKey);
                            try {
                                current = (BigInteger) thirdMethod.invoke(secondResult, thirdArgs);
                                iteration++;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // Waits in five-second slices until stage 8 has published a value. The
                        // slot is checked again after each wake-up, so a timeout only repeats the
                        // wait.
                        synchronized (shared) {
                            try {
                                while (shared[0] == null) {
                                    shared.wait(5000L);
                                }
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                            BigInteger receiver = exchanged;
                            Object[] args = singleArg(shared[0]);
                            // Same method as the second step, now combining exchanged with the
                            // received value, so the next round steps with the updated exchanged.
                            Method method = resolveMethod(4686240174846325613L, stageKey);
                            BigInteger combined;
                            try {
                                combined = (BigInteger) method.invoke(receiver, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            exchanged = combined;
                            // Emptying the slot lets stage 8, which retries while the slot is
                            // full, publish its next value; a round counts only after a value has
                            // been consumed.
                            shared[0] = null;
                            round++;
                        }
                    }
                    // The int returned by a no-argument method on current is XORed into counter
                    // word 0, the only word this stage changes.
                    int[] counter = (int[]) CipherWorker2.state[6];
                    int word = counter[0];
                    BigInteger receiver = current;
                    Object[] args = emptyArgs();
                    Method method = resolveMethod(4686005264121333444L, stageKey);
                    int intValue;
                    try {
                        intValue = (Integer) method.invoke(receiver, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    counter[0] = word ^ intValue;
                    break;
                }
                case 8: {
                    // Sending half of the pair. It steps like stage 7, but exchanged is final
                    // here, so only current changes, and each round's result goes into the
                    // mailbox.
                    final BigInteger[] shared = sharedValues;
                    final BigInteger pairFirst = new BigInteger(decodeCachedString(31885, 0x3e117291749169daL ^ stageKey), 16);
                    final BigInteger pairSecond = new BigInteger(decodeCachedString(19881, 0x152a4f90851fd8f9L ^ stageKey), 36);
                    final BigInteger exchanged = new BigInteger(decodeCachedString(31912, 0x7a1b1f5be400e9fdL ^ stageKey), 36);
                    final BigInteger step = new BigInteger(decodeCachedString(30914, 0x6910140fe334ed9dL ^ stageKey), 36);
                    BigInteger current = new BigInteger(decodeCachedString(25739, 0x44886897e88b71d8L ^ stageKey), 36);
                    int round = 0;
                    while (round < 4) {
                        int iteration = 0;
                        while (iteration < 8) {
                            BigInteger receiver = current;
                            Object[] firstArgs = singleArg(exchanged);
                            Method firstMethod = resolveMethod(4686086177844699790L, stageKey);
                            Object firstResult;
                            try {
                                firstResult = firstMethod.invoke(receiver, firstArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = singleArg(step);
                            Method secondMethod = resolveMethod(4686240174846325613L, stageKey);
                            Object secondResult;
                            try {
                                secondResult = secondMethod.invoke(firstResult, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] thirdArgs = argsOf(pairFirst, pairSecond);
                            Method thirdMethod = resolveMethod(4686481542895929416L, stageKey);
                            try {
                                current = (BigInteger) thirdMethod.invoke(secondResult, thirdArgs);
                                iteration++;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // Hands the value to the waiting worker once the slot is free
                        while (true) {
                            // Yields outside the lock between tries so stage 7 can take the
                            // monitor and empty the slot.
                            Thread.yield();
                            synchronized (shared) {
                                // The slot is still full, so this wakes the waiter and retries
                                // instead of overwriting a value stage 7 has not read yet.
                                if (shared[0] != null) {
                                    shared.notifyAll();
                                    continue;
                                }
                                // Publishing and notifying under the lock releases stage 7 from
                                // its wait. Four publications here match stage 7's four
                                // consumptions.
                                shared[0] = current;
                                shared.notifyAll();
                                round++;
                                break;
                            }
                        }
                    }
                    // Writes word 1, so stages 7 and 8 each change a separate counter word.
                    int[] counter = (int[]) CipherWorker2.state[6];
                    int word = counter[1];
                    BigInteger receiver = current;
                    Object[] args = emptyArgs();
                    Method method = resolveMethod(4686005264121333444L, stageKey);
                    int intValue;
                    try {
                        intValue = (Integer) method.invoke(receiver, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    counter[1] = word ^ intValue;
                    break;
                }
                default:
                    break;
            }
        }
        catch (Throwable t) {
            // Checked exceptions are rethrown unchanged without being declared.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns value rotated right by distance bits; for example, 0x04030201 rotated by 8 gives
     * 0x01040302.
     */
    private static final int rotateRight(int value, int distance) {
        int unused = 0;
        int original = value;
        int result = distance;
        int high = result + original >> 24;
        if (0 == 0) {
            int marker = 3;
            result = value >>> distance | value << -distance;
        }
        else {
            Object placeholder = null;
            int flag = 0;
            if (flag == 0) {
                flag++;
                result = original + high;
            } else {
                Object other = null;
            }
        }
        return result;
    }
    
    /**
     * Substitutes each byte of n through array, reading n little-endian and keeping that byte
     * order in the result; stage 6 calls it with the S-box.
     */
    private static final int loadWord(byte[] array, int n) {
        int unused = 0;
        int word = array[10] << 16;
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
                        return array[n & 0x7F] >> 8;
                    }
                    catch (Throwable t) {
                        retryFailure = t;
                    }
                }
                Throwable last = retryFailure;
                return word;
            }
            try {
                attempt = 3;
                // The top byte is not masked because shifting it by 24 discards its sign
                // extension.
                word = (array[n & 0xFF] & 0xFF | (array[n >> 8 & 0xFF] & 0xFF) << 8 | (array[n >> 16 & 0xFF] & 0xFF) << 16 | array[n >> 24 & 0xFF] << 24);
                return word;
            }
            catch (Throwable t) {
                failure = t;
            }
        }
    }
    
    /**
     * Builds all shared state in dependency order. Stage 0 runs first because the other stages
     * read state, and worker 1 finishes the S-box before workers 3 and 4 start, since stage 6
     * reads it. Workers 7 and 8 start only after the round keys and counter exist, and they must
     * run together because each blocks on the other through sharedValues.
     */
    private static final void initTables(final long n) throws InterruptedException {
        runStage(0, null, seed ^ n ^ 0x2c0ec1dbe4e6L);
        verifyCallStack();
        final CipherWorker2 cipherWorker2;
        (cipherWorker2 = new CipherWorker2(1)).start();
        cipherWorker2.join();
        final CipherWorker2 cipherWorker3;
        (cipherWorker3 = new CipherWorker2(3)).start();
        final CipherWorker2 cipherWorker4;
        (cipherWorker4 = new CipherWorker2(4)).start();
        cipherWorker3.join();
        cipherWorker4.join();
        // Starting only one of this pair would hang: stage 7 would wait on an empty slot, or stage
        // 8 would loop on a slot nobody empties.
        final CipherWorker2 cipherWorker5 = new CipherWorker2(7);
        final CipherWorker2 cipherWorker6 = new CipherWorker2(8);
        cipherWorker5.start();
        cipherWorker6.start();
        cipherWorker5.join();
        cipherWorker6.join();
    }
    
    /**
     * Walks the current thread's stack from depth 1, hashing each frame's class name joined with
     * its method name and comparing the hash to a fixed value. The first matching depth goes into
     * state[7], and if no frame matches, state[7] is left as it was. A failure while building a
     * frame's text stores 4, and a failure around the walk stores 3.
     */
    private static final void verifyCallStack() {
        try {
            int unused = 0;
            int spare = 0;
            int attempt = 0;
            Exception failure = null;
            while (true) {
                if (attempt != 0) {
                    Exception previous = failure;
                    state[7] = 3;
                    return;
                }
                try {
                    attempt = 2;
                    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                    int length = stackTrace.length;
                    int expectedHash = -542609135;
                    // Stores the depth of the first frame whose class and method name match the expected hash
                    for (int depth = 1; depth < length; depth++) {
                        StringBuilder sb = new StringBuilder();
                        int appendAttempt = 0;
                        Exception appendFailure = null;
                        checkFrame: {
                            try {
                                while (true) {
                                    if (appendAttempt != 0) {
                                        Exception previous = appendFailure;
                                        state[7] = 4;
                                        break checkFrame;
                                    }
                                    try {
                                        appendAttempt = 2;
                                        // Class and method names are joined without a separator,
                                        // so the hash covers them as one string.
                                        sb = sb.append(stackTrace[depth].getClassName()).append(stackTrace[depth].getMethodName());
                                        break;
                                    } catch (Exception e) {
                                        appendFailure = e;
                                    }
                                }
                            } catch (Throwable t) {
                                Throwable pending;
                                try {
                                    pending = t;
                                    if (sb.toString().hashCode() == expectedHash) {
                                        state[7] = depth;
                                        return;
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                                throw pending;
                            }
                            try {
                                if (sb.toString().hashCode() == expectedHash) {
                                    state[7] = depth;
                                    return;
                                }
                                // No match, so continue moves on to the next depth.
                                continue;
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                        }
                        // Reached only after appending failed and state[7] was set to 4; the text
                        // gathered so far is still compared.
                        if (sb.toString().hashCode() == expectedHash) {
                            state[7] = depth;
                            return;
                        }
                    }
                } catch (Exception e) {
                    failure = e;
                    continue;
                }
                return;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Decrypts a String by XORing each 16-bit char with keystream from the block cipher,
     * initialising shared state on first use. The four counter words are copied into locals, so
     * every call starts the keystream from the same counter and the shared counter stays
     * unchanged. Each block encryption replaces the local words with its output, which then serves
     * as input for the next block. An empty string returns empty.
     */
    static final String decrypt(final Object o) {
        try {
            // Handed on to initTables; stage 0 does not use its key.
            final long key = seed ^ 0xf27b4519faL ^ 0x3bffc599a92eL;
            int unused = 0;
            int spare = 0;
            try {
                // State is created on the first call, and initTables returns only after every
                // worker has been joined.
                if (CipherWorker2.state == null) {
                    initTables(key);
                }
            }
            catch (Exception ex) {
                throw passThrough(ex);
            }
            // Local copies, because the loop overwrites word0 to word3 with each block's output.
            final int[] counter = (int[]) CipherWorker2.state[6];
            int word0 = counter[0];
            int word1 = counter[1];
            int word2 = counter[2];
            int word3 = counter[3];
            final int[] roundKeys = (int[]) CipherWorker2.state[5];
            final int[] table0 = (int[]) CipherWorker2.state[1];
            final int[] table1 = (int[]) CipherWorker2.state[2];
            final int[] table2 = (int[]) CipherWorker2.state[3];
            final int[] table3 = (int[]) CipherWorker2.state[4];
            final byte[] sbox = (byte[]) CipherWorker2.state[0];
            final char[] charArray = ((String) o).toCharArray();
            int stage = 0;
            Exception failure = null;
            outer:
            while (true) {
                if (stage == 0) {
                    int length;
                    int index;
                    try {
                        // stage becomes 2 before any work starts. A caught exception therefore
                        // sends the outer loop into the else branch, which returns the characters
                        // processed so far.
                        stage += 2;
                        length = charArray.length;
                        index = 0;
                    } catch (Exception ex) {
                        failure = ex;
                        continue;
                    }
                    while (true) {
                        block: {
                            try {
                                try {
                                    if (index >= length) {
                                        break;
                                    }
                                    // Chars 1 to 7 of each group of eight reuse the current block;
                                    // only indices that are multiples of 8, including 0, encrypt a
                                    // new one.
                                    if (index % 8 != 0) {
                                        break block;
                                    }
                                } catch (Exception ex) {
                                    throw passThrough(ex);
                                }
                                // Every 8 characters the counter words are encrypted again to form the next keystream block
                                int s0 = word0 ^ roundKeys[0];
                                int s1 = word1 ^ roundKeys[1];
                                int s2 = word2 ^ roundKeys[2];
                                int s3 = word3 ^ roundKeys[3];
                                int round;
                                int nextRound;
                                // Each pass runs two full rounds, with keys round to round+3 and
                                // then nextRound to nextRound+3. round takes the values 4, 12, 20
                                // and 28, giving eight rounds through key word 35, and the loop
                                // exits at 36.
                                for (round = 4; round < 36; round = nextRound + 4) {
                                    int t0 = table0[s0 & 0xFF] ^ table1[s1 >> 8 & 0xFF] ^ table2[s2 >> 16 & 0xFF]
                                            ^ table3[s3 >>> 24] ^ roundKeys[round];
                                    int t1 = table0[s1 & 0xFF] ^ table1[s2 >> 8 & 0xFF] ^ table2[s3 >> 16 & 0xFF]
                                            ^ table3[s0 >>> 24] ^ roundKeys[round + 1];
                                    int t2 = table0[s2 & 0xFF] ^ table1[s3 >> 8 & 0xFF] ^ table2[s0 >> 16 & 0xFF]
                                            ^ table3[s1 >>> 24] ^ roundKeys[round + 2];
                                    int t3 = table0[s3 & 0xFF] ^ table1[s0 >> 8 & 0xFF] ^ table2[s1 >> 16 & 0xFF]
                                            ^ table3[s2 >>> 24] ^ roundKeys[round + 3];
                                    nextRound = round + 4;
                                    s0 = table0[t0 & 0xFF] ^ table1[t1 >> 8 & 0xFF] ^ table2[t2 >> 16 & 0xFF]
                                            ^ table3[t3 >>> 24] ^ roundKeys[nextRound];
                                    s1 = table0[t1 & 0xFF] ^ table1[t2 >> 8 & 0xFF] ^ table2[t3 >> 16 & 0xFF]
                                            ^ table3[t0 >>> 24] ^ roundKeys[nextRound + 1];
                                    s2 = table0[t2 & 0xFF] ^ table1[t3 >> 8 & 0xFF] ^ table2[t0 >> 16 & 0xFF]
                                            ^ table3[t1 >>> 24] ^ roundKeys[nextRound + 2];
                                    s3 = table0[t3 & 0xFF] ^ table1[t0 >> 8 & 0xFF] ^ table2[t1 >> 16 & 0xFF]
                                            ^ table3[t2 >>> 24] ^ roundKeys[nextRound + 3];
                                }
                                // Ninth round, using key words 36 to 39.
                                int t0 = table0[s0 & 0xFF] ^ table1[s1 >> 8 & 0xFF] ^ table2[s2 >> 16 & 0xFF]
                                        ^ table3[s3 >>> 24] ^ roundKeys[round];
                                int t1 = table0[s1 & 0xFF] ^ table1[s2 >> 8 & 0xFF] ^ table2[s3 >> 16 & 0xFF]
                                        ^ table3[s0 >>> 24] ^ roundKeys[round + 1];
                                int t2 = table0[s2 & 0xFF] ^ table1[s3 >> 8 & 0xFF] ^ table2[s0 >> 16 & 0xFF]
                                        ^ table3[s1 >>> 24] ^ roundKeys[round + 2];
                                int t3 = table0[s3 & 0xFF] ^ table1[s0 >> 8 & 0xFF] ^ table2[s1 >> 16 & 0xFF]
                                        ^ table3[s2 >>> 24] ^ roundKeys[round + 3];
                                // The final round uses the S-box alone, without the mixing tables,
                                // and key words 40 to 43, making ten rounds after the initial key
                                // addition.
                                int lastRound = round + 4;
                                word0 = sbox[t0 & 0xFF] & 0xFF ^ (sbox[t1 >> 8 & 0xFF] & 0xFF) << 8
                                        ^ (sbox[t2 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[t3 >>> 24] << 24 ^ roundKeys[lastRound + 0];
                                word1 = sbox[t1 & 0xFF] & 0xFF ^ (sbox[t2 >> 8 & 0xFF] & 0xFF) << 8
                                        ^ (sbox[t3 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[t0 >>> 24] << 24 ^ roundKeys[lastRound + 1];
                                word2 = sbox[t2 & 0xFF] & 0xFF ^ (sbox[t3 >> 8 & 0xFF] & 0xFF) << 8
                                        ^ (sbox[t0 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[t1 >>> 24] << 24 ^ roundKeys[lastRound + 2];
                                word3 = sbox[t3 & 0xFF] & 0xFF ^ (sbox[t0 >> 8 & 0xFF] & 0xFF) << 8
                                        ^ (sbox[t1 >> 16 & 0xFF] & 0xFF) << 16 ^ sbox[t2 >>> 24] << 24 ^ roundKeys[lastRound + 3];
                            } catch (Exception ex) {
                                failure = ex;
                                continue outer;
                            }
                        }
                        int attempt = 0;
                        Exception attemptFailure = null;
                        try {
                            while (true) {
                                if (attempt != 0) {
                                    Exception previous = attemptFailure;
                                    break;
                                }
                                try {
                                    attempt = 2;
                                    // Two chars come from each 32-bit word, high half first: index
                                    // 8 uses the top 16 bits of the new word0 and index 9 its low
                                    // 16 bits, and the char cast drops the rest.
                                    switch (index % 8) {
                                        case 0: {
                                            charArray[index] = (char) (word0 >> 16 ^ charArray[index]);
                                            break;
                                        }
                                        case 1: {
                                            charArray[index] = (char) (word0 ^ charArray[index]);
                                            break;
                                        }
                                        case 2: {
                                            charArray[index] = (char) (word1 >> 16 ^ charArray[index]);
                                            break;
                                        }
                                        case 3: {
                                            charArray[index] = (char) (word1 ^ charArray[index]);
                                            break;
                                        }
                                        case 4: {
                                            charArray[index] = (char) (word2 >> 16 ^ charArray[index]);
                                            break;
                                        }
                                        case 5: {
                                            charArray[index] = (char) (word2 ^ charArray[index]);
                                            break;
                                        }
                                        case 6: {
                                            charArray[index] = (char) (word3 >> 16 ^ charArray[index]);
                                            break;
                                        }
                                        case 7: {
                                            charArray[index] = (char) (word3 ^ charArray[index]);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } catch (Exception ex) {
                                    attemptFailure = ex;
                                    continue;
                                }
                                break;
                            }
                            index++;
                        } catch (Exception ex) {
                            failure = ex;
                            continue outer;
                        }
                    }
                } else {
                    Exception previous = failure;
                }
                // Chars were changed in place, so the string holds the full result, or the partial
                // one after a caught exception.
                return new String(charArray);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Returns its argument so callers can write throw passThrough(e) and keep the checked type.
     */
    private static Exception passThrough(final Exception ex) {
        return ex;
    }
    
    /**
     * Decodes one-, two- and three-byte UTF-8 sequences into chars. The output never has more
     * chars than the input has bytes, and n counts how many have been written.
     */
    private static String decodeUtf8(final byte[] array) {
        int n = 0;
        final int length;
        final char[] array2 = new char[length = array.length];
        for (int i = 0; i < length; ++i) {
            int n3;
            // Lead bytes below 192, including stray continuation bytes 128 to 191, are copied as
            // single chars.
            if ((n3 = (0xFF & array[i])) < 192) {
                array2[n++] = (char) n3;
            }
            else if (n3 < 224) {
                // Two-byte form: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
                final int n2 = (char) (((n3 & 0x1F) << 6) | ((char) (array[++i] & 0x3F)));
                array2[n++] = (char) n2;
            }
            else if (i < length - 2) {
                final int n4 = (char) (((n3 & 0xF) << 12) | (char) ((array[++i] & 0x3F) << 6) | (char) (array[++i] & 0x3F));
                array2[n++] = (char) n4;
            }
        }
        return new String(array2, 0, n);
    }
    
    /**
     * Returns the plaintext of pool entry id ^ (key & 0x7FFF) ^ 0x545E. On the first request it
     * decrypts the entry with a DES key built from all 64 bits of key and memoises the result in
     * stringCache. The index has to fall within the twelve entries, or the array access throws.
     */
    private static String decodeCachedString(final int id, final long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final int index = id ^ (int) (key & 0x7FFFL) ^ 0x545E;
        if (CipherWorker2.stringCache[index] == null) {
            Object[] cipherState;
            try {
                // Cipher objects are reused per thread, since a Cipher instance holds its state
                // between init and doFinal.
                final Long threadId = Thread.currentThread().getId();
                cipherState = (Object[]) CipherWorker2.threadCache.get(threadId);
                if (cipherState == null) {
                    cipherState = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                    CipherWorker2.threadCache.put(threadId, cipherState);
                }
            }
            catch (Exception ex) {
                throw new RuntimeException("me/dradalia/aac/bH", ex);
            }
            final byte[] array = new byte[8];
            // Same most-significant-first key split as the static initialiser.
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) ((key << i * 8) >>> 56);
            }
            final SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(new DESKeySpec(array));
            ((Cipher) cipherState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherState[2]);
            CipherWorker2.stringCache[index] = decodeUtf8(((Cipher) cipherState[0]).doFinal(CipherWorker2.decodedStrings[index].getBytes("ISO-8859-1")));
        }
        return CipherWorker2.stringCache[index];
    }

    /**
     * Maps key and salt to a lookupCache slot and decodes that slot's string into lookupNames the
     * first time it is seen. The slot is mixed >>> 46, so those upper bits must select 0 to 6. The
     * switch picks an offset from bits 42 to 47, and six 7-bit fields from bits 0 to 41 form a
     * cyclic XOR key.
     */
    private static int resolveSlot(final long key, final long salt) {
        // Salt is placed in the low bits and again from bit 48 up, so with salt 0, mixed is just
        // key.
        final long mixed = key ^ (salt << 48 | salt);
        final int slot;
        // An already-decoded slot returns at once, which also covers slot 1, prefilled by
        // initNames.
        if (CipherWorker2.lookupNames[slot = (int) (mixed >>> 49 - 3)] != null) {
            return slot;
        }
        final Object o = CipherWorker2.lookupCache[slot];
        final long selector = mixed >>> 46 - 4 & 0x3F;
        int unused = 0;
        int n6 = 0;
        switch ((int) selector) {
            case 0: {
                n6 = 37;
                break;
            }
            case 1: {
                n6 = 18;
                break;
            }
            case 2: {
                n6 = 12;
                break;
            }
            case 3: {
                n6 = 5;
                break;
            }
            case 4: {
                n6 = 32;
                break;
            }
            case 5: {
                n6 = 40;
                break;
            }
            case 6: {
                n6 = 11;
                break;
            }
            case 7: {
                n6 = 1;
                break;
            }
            case 8: {
                n6 = 60;
                break;
            }
            case 9: {
                n6 = 51;
                break;
            }
            case 10: {
                n6 = 62;
                break;
            }
            case 11: {
                n6 = 0;
                break;
            }
            case 12: {
                n6 = 35;
                break;
            }
            case 13: {
                n6 = 30;
                break;
            }
            case 14: {
                n6 = 8;
                break;
            }
            case 15: {
                n6 = 52;
                break;
            }
            case 16: {
                n6 = 29;
                break;
            }
            case 17: {
                n6 = 4;
                break;
            }
            case 18: {
                n6 = 41;
                break;
            }
            case 19: {
                n6 = 48;
                break;
            }
            case 20: {
                n6 = 7;
                break;
            }
            case 21: {
                n6 = 9;
                break;
            }
            case 22: {
                n6 = 2;
                break;
            }
            case 23: {
                n6 = 26;
                break;
            }
            case 24: {
                n6 = 63;
                break;
            }
            case 25: {
                n6 = 21;
                break;
            }
            case 26: {
                n6 = 47;
                break;
            }
            case 27: {
                n6 = 43;
                break;
            }
            case 28: {
                n6 = 14;
                break;
            }
            case 29: {
                n6 = 6;
                break;
            }
            case 30: {
                n6 = 13;
                break;
            }
            case 31: {
                n6 = 22;
                break;
            }
            case 32: {
                n6 = 59;
                break;
            }
            case 33: {
                n6 = 28;
                break;
            }
            case 34: {
                n6 = 39;
                break;
            }
            case 35: {
                n6 = 42;
                break;
            }
            case 36: {
                n6 = 15;
                break;
            }
            case 37: {
                n6 = 49;
                break;
            }
            case 38: {
                n6 = 61;
                break;
            }
            case 39: {
                n6 = 25;
                break;
            }
            case 40: {
                n6 = 54;
                break;
            }
            case 41: {
                n6 = 56;
                break;
            }
            case 42: {
                n6 = 33;
                break;
            }
            case 43: {
                n6 = 36;
                break;
            }
            case 44: {
                n6 = 27;
                break;
            }
            case 45: {
                n6 = 20;
                break;
            }
            case 46: {
                n6 = 23;
                break;
            }
            case 47: {
                n6 = 55;
                break;
            }
            case 48: {
                n6 = 3;
                break;
            }
            case 49: {
                n6 = 34;
                break;
            }
            case 50: {
                n6 = 50;
                break;
            }
            case 51: {
                n6 = 17;
                break;
            }
            case 52: {
                n6 = 57;
                break;
            }
            case 53: {
                n6 = 16;
                break;
            }
            case 54: {
                n6 = 53;
                break;
            }
            case 55: {
                n6 = 19;
                break;
            }
            case 56: {
                n6 = 58;
                break;
            }
            case 57: {
                n6 = 45;
                break;
            }
            case 58: {
                n6 = 24;
                break;
            }
            case 59: {
                n6 = 44;
                break;
            }
            case 60: {
                n6 = 10;
                break;
            }
            case 61: {
                n6 = 31;
                break;
            }
            case 62: {
                n6 = 38;
                break;
            }
            default: {
                n6 = 46;
                break;
            }
        }
        final int offset = n6;
        final int[] array = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Field i is the seven bits starting at bit 7 * (5 - i), minus the offset and wrapped
            // into 0 to 127: a field of 10 with an offset of 37 becomes 101.
            int n8 = (int) (mixed >>> 7 * (5 - i) & 0x7FL) - offset;
            if (n8 < 0) {
                n8 += 128;
            }
            array[i] = n8;
        }
        final char[] charArray3 = ((String) o).toCharArray();
        for (int j = 0; j < charArray3.length; ++j) {
            final int n9 = array[j % array.length];
            // A zero key value ends the XOR early and leaves the remaining chars as stored.
            if (n9 == 0) {
                break;
            }
            charArray3[j] ^= n9;
        }
        CipherWorker2.lookupNames[slot] = new String(charArray3);
        return slot;
    }

    /**
     * Slot 1 is prefilled with int's Class and a name, so resolveSlot and resolveClass never
     * decode it; the other slots hold strings that are decoded on first use.
     */
    private static void initNames() {
        CipherWorker2.lookupCache[0] = "";
        CipherWorker2.lookupCache[1] = Integer.TYPE;
        CipherWorker2.lookupNames[1] = "java/lang/Integer";
        CipherWorker2.lookupCache[2] = "";
        CipherWorker2.lookupCache[3] = "";
        CipherWorker2.lookupCache[4] = "";
        CipherWorker2.lookupCache[5] = "";
        CipherWorker2.lookupCache[6] = "";
    }
    
    /**
     * Resolves a slot to a Class. A String entry is loaded by Class.forName using the decoded name
     * and replaced by the Class, so later calls skip the load. A load failure becomes a
     * RuntimeException that carries only the original exception's text.
     */
    private static Class resolveClass(final long n, final long n2) {
        Object o = null;
        final int resolveSlot = resolveSlot(n, n2);
        final Object o2 = CipherWorker2.lookupCache[resolveSlot];
        Class forName;
        try {
            if (o2 instanceof String) {
                forName = Class.forName(CipherWorker2.lookupNames[resolveSlot]);
                CipherWorker2.lookupCache[resolveSlot] = forName;
                return forName;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        forName = (Class) o2;
        return forName;
    }
    
    /**
     * Finds a field declared directly on clazz by exact name and type identity, or returns null;
     * inherited fields are not searched here.
     */
    private static Field findField(final Class clazz, final String name, final Class type) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }
    
    /**
     * Depth-first search of clazz and then each of its interfaces in declaration order, returning
     * the first match found.
     */
    private static Field findFieldInHierarchy(final Class clazz, final String s, final Class clazz2) {
        final Field field = findField(clazz, s, clazz2);
        if (field != null) {
            return field;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            int n = 0;
            do {
                if (n >= interfaces.length) {
                    break;
                }
                final Field field2;
                if ((field2 = findFieldInHierarchy(interfaces[n], s, clazz2)) != null) {
                    return field2;
                }
                ++n;
            } while (null == null);
        }
        return null;
    }

    /**
     * Resolves a slot to a Field. The decoded descriptor gives the owner and the field type as
     * base-36 ids, which are resolved through resolveClass with salt 0. Each class up the
     * superclass chain is checked for declared fields and then through its interfaces, and the
     * first match is cached in the slot. Reaching java.lang.Object without a match throws a
     * RuntimeException naming the owner, type and field.
     */
    private static Field resolveField(final long n, final long n2) {
        final int resolveSlot = resolveSlot(n, n2);
        final Object o = CipherWorker2.lookupCache[resolveSlot];
        if (o instanceof String) {
            // Descriptor layout: owner id, field name and type id separated by '\b'
            final String s = CipherWorker2.lookupNames[resolveSlot];
            int nameStart = s.indexOf(8);
            final Class resolveClass = resolveClass(Long.parseLong(s.substring(0, nameStart), 36), 0L);
            nameStart++;
            int nameEnd = s.indexOf(8, nameStart);
            // The type id runs to the end of the string, so field descriptors have no trailing
            // separator.
            final String substring = s.substring(nameStart, nameEnd);
            nameEnd++;
            final Class resolveClass2 = resolveClass(Long.parseLong(s.substring(nameEnd), 36), 0L);
            Class superclass = resolveClass;
            while (true) {
                final Field field = findField(superclass, substring, resolveClass2);
                if (field != null) {
                    CipherWorker2.lookupCache[resolveSlot] = field;
                    return field;
                }
                final Class[] interfaces = superclass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Field field2 = findFieldInHierarchy(interfaces[i], substring, resolveClass2);
                        if (field2 != null) {
                            CipherWorker2.lookupCache[resolveSlot] = field2;
                            return field2;
                        }
                    }
                }
                if (superclass.getName().equals("java.lang.Object")) {
                    throw new RuntimeException(((new StringBuffer()).append("NoSuchFieldException in ").append(resolveClass.getName()).append(' ').append(resolveClass2.getName()).append(' ').append(substring)).toString());
                }
                superclass = superclass.getSuperclass();
                // getSuperclass returns null for interfaces and primitives; the search then
                // continues from the class resolved by a fixed id.
                if (superclass == null) {
                    superclass = resolveClass(199895975318639L, 0L);
                }
            }
        }
        return (Field) o;
    }

    /**
     * Matches a method declared on clazz by name, return type identity, parameter count and each
     * parameter type by identity; only the first paramCount entries of paramTypes are compared.
     */
    private static Method findMethod(final Class clazz, final String name, final Class returnType, final int paramCount, final Class[] paramTypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int index = 0;
                    while (true) {
                        if (index >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[index] != paramTypes[index]) {
                            break;
                        }
                        index++;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Depth-first method search of clazz and then its interfaces in declaration order, returning
     * the first match.
     */
    private static Method findMethodInHierarchy(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method method = findMethod(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                final Method method2;
                if ((method2 = findMethodInHierarchy(interfaces[i], s, clazz2, n, array)) != null) {
                    return method2;
                }
                ++i;
            }
        }
        return null;
    }
    
    /**
     * Resolves a slot to a Method from its decoded descriptor and caches the result. The
     * superclass chain is searched first for declared methods, then the interfaces of each class
     * in that chain, recursively. If neither pass finds a match, a RuntimeException lists the
     * owner, return type, name and parameter types.
     */
    private static Method resolveMethod(final long n, final long n2) {
        final int resolveSlot = resolveSlot(n, n2);
        final Object o = CipherWorker2.lookupCache[resolveSlot];
        if (o instanceof String) {
            // Descriptor layout: owner id, method name, parameter type ids and return type id separated by '\b'
            final String s = CipherWorker2.lookupNames[resolveSlot];
            int nameStart = s.indexOf(8);
            final Class resolveClass = resolveClass(Long.parseLong(s.substring(0, nameStart), 36), 0L);
            nameStart++;
            final int nameEnd = s.indexOf(8, nameStart);
            final String substring = s.substring(nameStart, nameEnd);
            // Counts the separators after the one that ends the name. Every type id, the return
            // type's included, ends with a separator, so two separators there mean one parameter
            // plus a return type.
            int typeCount = -1;
            int cursor = nameEnd;
            do {
                typeCount++;
                cursor++;
            } while ((cursor = s.indexOf(8, cursor)) > -1);
            final int paramCount;
            // The last type read is the return type, so the parameter count is the type count
            // minus one.
            final Class[] array = new Class[paramCount = typeCount - 1];
            Class class1 = null;
            int typeStart = nameEnd + 1;
            // When the loop ends, class1 holds the last type read, the return type.
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                final int typeEnd = s.indexOf(8, typeStart);
                class1 = resolveClass(Long.parseLong(s.substring(typeStart, typeEnd), 36), 0L);
                if (typeIndex < paramCount) {
                    array[typeIndex] = class1;
                }
                typeStart = typeEnd + 1;
            }
            Class superclass = resolveClass;
            while (true) {
                final Method method = findMethod(superclass, substring, class1, paramCount, array);
                if (method != null) {
                    CipherWorker2.lookupCache[resolveSlot] = method;
                    return method;
                }
                if (superclass.getName().equals("java.lang.Object")) {
                    break;
                }
                Class searchedClass = superclass;
                if ((superclass = superclass.getSuperclass()) == null) {
                    superclass = resolveClass(199895975318639L, 0L);
                    // Stops when the fallback class is the class just searched, since otherwise
                    // the same class would be searched forever.
                    if (superclass == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass over the same chain, this time looking through interfaces for a matching
            // method.
            Class searched = resolveClass;
            while (true) {
                final Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Method method = findMethodInHierarchy(interfaces[i], substring, class1, paramCount, array);
                        if (method != null) {
                            CipherWorker2.lookupCache[resolveSlot] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("java.lang.Object")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = resolveClass(199895975318639L, 0L);
                }
            }
            final StringBuffer buffer = new StringBuffer();
            buffer.append("NoSuchMethodException in ").append(resolveClass.getName()).append(' ').append(class1.getName()).append(' ')
                    .append(substring).append('(');
            int i = 0;
            while (i < paramCount) {
                buffer.append(array[i].getName());
                if (++i < paramCount) {
                    buffer.append(", ");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) o;
    }

    /**
     * Fresh argument arrays for Method.invoke with zero, two or one arguments.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] argsOf(final Object o, final Object o2) {
        return new Object[] { o, o2 };
    }

    private static Object[] singleArg(final Object o) {
        return new Object[] { o };
    }


    /**
     * Throws t as-is under an unchecked type variable, so checked exceptions pass without a throws
     * clause; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
