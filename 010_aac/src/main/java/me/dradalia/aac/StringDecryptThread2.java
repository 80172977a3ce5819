/*
 * Builds an AES-128 key stream and uses it to turn encoded strings back into text. decryptBlocks
 * is the entry point. While tables is null, it first runs the numbered stages of runStage, partly
 * on threads of this class. Those stages compute the S-box and T-tables, derive and expand a
 * 16-byte key, and fill a four-word start state, all held in the shared tables array. Stages 7 and
 * 8 run together and hand BigInteger values to each other through exchangeSlots before folding
 * results into that state. Key text comes from decryptString, which DES-decrypts entries of a
 * table built in the static initializer. The reflective helpers turn encoded long keys into
 * classes and members and cache them by slot.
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
 * Each instance runs one stage of runStage on its own thread; all other state is static and shared
 * by every instance and by callers of decryptBlocks.
 */
public class StringDecryptThread2 extends Thread{
    /**
     * Case number of runStage that run executes; fixed at construction.
     */
    private final int stage;

    /**
     * Base value mixed into the keys used here: the static initializer, run, runStage,
     * startWorkers and decryptBlocks each XOR it with constants.
     */
    private static final long keySeed = HashedKeyNode.register(-1061039745660828423L,-691541670291946913L, null).advance(30941100070421L);
    /**
     * Holds the S-box, four T-tables, expanded key, start state and caller index at the TABLES_
     * positions; decryptBlocks treats a non-null array as setup already started.
     */
    private static volatile Object[] tables;
    /**
     * Encrypted text entries, one per index; decryptString decrypts entry val into decodedCache at
     * the same index, so both arrays have 12 entries.
     */
    private static final String[] decodedStrings;
    private static final String[] decodedCache;
    /**
     * Per slot, either a String marking an unresolved entry or the resolved Class, Field or
     * Method; classNameTable at the same slot holds the decoded descriptor text.
     */
    private static final Object[] lookupCache = new Object[7];
    private static final String[] classNameTable = new String[7];
    /**
     * One-element mailbox and monitor shared by stages 7 and 8: stage 8 fills element 0, and stage
     * 7 takes it and clears it.
     */
    private static final BigInteger[] exchangeSlots;
    /**
     * Maps a thread id to that thread's DES Cipher, SecretKeyFactory and IV, so concurrent stages
     * do not share one Cipher.
     */
    private static final Map cipherByThread;
    
    static {
        // lookupCache and classNameTable are already allocated here because their initializers
        // come earlier in textual order; initTables only fills them.
        try {
            initTables();

            cipherByThread = new HashMap<>(13);

            // DES key source for the table below; its eight bytes are taken from this long.
            long seed = keySeed ^ 0x69361f3dbdcfL;
            // Decrypt string table
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyv = new byte[8];
            for(int i = 0; i < 8; i += 1) {
                // Byte i is bits 63-8i down to 56-8i, so the key is the long in big-endian order:
                // i = 0 takes the top byte, i = 7 the lowest.
                keyv[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            // Same mode, padding and IV setup that decryptString later creates for each thread.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyv)), new IvParameterSpec(new byte[8]));

            // Filled in order by both blocks below; its indices are the val values decryptString
            // looks up.
            String[] strList = new String[12];
            int i = 0;
            {
                String s = "";
                int len = s.length();
                int j = -1;
                int k = ' ';
                while (true) {

                    j++;
                    // ISO-8859-1 maps each character 0-255 to exactly one byte, so the chunk's
                    // characters are the ciphertext bytes; each plaintext is decoded and interned.
                    String v = decodeUtf8(cipher.doFinal(s.substring(j, j + k).getBytes("ISO-8859-1"))).intern();
                    strList[i++] = v;

                    // j now points just past the chunk, at the next length character, or past the
                    // end when the text is used up.
                    if ((j += k) >= len) {
                        break;
                    }
                    // The next iteration's j++ steps over this length character before the
                    // substring is taken.
                    k = s.charAt(j);
                }
            }
            {
                // Same chunk format as above; i continues from where the first block stopped, so
                // these entries follow in strList.
                String s = "";
                int len = s.length();
                int j = -1;
                int k = ' ';
                while (true) {

                    j++;
                    String v = decodeUtf8(cipher.doFinal(s.substring(j, j + k).getBytes("ISO-8859-1"))).intern();
                    strList[i++] = v;

                    if ((j += k) >= len) {
                        break;
                    }
                    k = s.charAt(j);
                }
            }
            decodedStrings = strList;
            // Starts with all entries null and is filled lazily by decryptString.
            decodedCache = new String[12];

            // Exchange slots
            BigInteger[] slotsArr = new BigInteger[1];

            exchangeSlots = slotsArr;
        } catch (Throwable thrown) {
            // Any failure is rethrown as is, without wrapping; an exception here fails class
            // initialization.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Only startWorkers in this class creates instances, one per stage it launches.
     */
    StringDecryptThread2(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        // runStage XORs keySeed in again, so it cancels and the stage key is just the XOR of these
        // two constants, the same for every instance.
        long key = keySeed ^ (0x424e2ff91d65L ^ 0x6a56767b8a02L);
        runStage(this.stage, null, key);
    }

    /**
     * Executes one stage; key arrives XORed with keySeed, which is removed first. Stages 1, 3 and
     * 5 call the next stage directly on the same thread with nextKey, so 1 runs 2, and 3 runs 5
     * then 6. Any Throwable, checked or not, leaves through rethrowUnchecked unchanged.
     */
    private static final void runStage(int stage, Object arg, long key) {
        try {
            key ^= keySeed;
            long nextKey = key ^ 0x643c273d5c8L;

            switch (stage) {
                // Only allocates: the tables are filled by stages 2, 5 and 6, and slots 5 to 7
                // stay null until stage 5, stage 4 and checkCallerStack fill them.
                case 0: { // initialize TABLES
                    byte[] sbox = new byte[256];
                    int[] table0 = new int[256];
                    int[] table1 = new int[256];
                    int[] table2 = new int[256];
                    int[] table3 = new int[256];

                    tables = new Object[]{sbox, table0, table1, table2, table3, null, null, null};
                    break;
                }
                case 1: { // initialize power table
                    int[] invTable = new int[256];

                    // invTable[i] is 3 to the power i in GF(2^8) with the AES polynomial 0x11b, so
                    // it lists all 255 nonzero bytes once; invTable[255] wraps back to 1.
                    for (int first = 1, i = 0; i < 256; i++) {
                        invTable[i] = first;
                        // Multiplies by 3 as first ^ 2*first, where 2*first is a shift reduced by
                        // 0x11b when bit 7 is set. Example: 1 -> 3 -> 5 -> 15.
                        first ^= (first << 1) ^ ((first >>> 7) * 0x11b);
                    }

                    // Stage 2 runs on this same thread, so the S-box is done when this thread
                    // ends; startWorkers joins it before stage 3 needs the S-box.
                    runStage(2, invTable, nextKey);
                    break;
                }
                case 2: { // initialize SBOX
                    byte[] sbox = (byte[])tables[TABLES_SBOX];
                    // Zero has no multiplicative inverse, so its entry is the affine constant
                    // alone.
                    sbox[0] = (byte)0x63;

                    int[] invTable = (int[])arg;
                    for (int i = 0; i < 255; i++) {
                        // Since 3^255 = 1, invTable[255 - i] is the inverse of invTable[i]; i
                        // below 255 visits every nonzero byte exactly once.
                        int first = invTable[255 - i];
                        // Doubling the byte into bits 8-15 makes >> 4, >> 5, >> 6 and >> 7 yield
                        // its left rotations by 4, 3, 2 and 1 in the low byte, which is all the
                        // byte cast keeps: the AES affine transform.
                        first |= first << 8;

                        sbox[invTable[i]] = (byte)((first ^ (first >> 4) ^ (first >> 5) ^ (first >> 6) ^ (first >> 7)) ^ 0x63);
                    }

                    int[] t0 = (int[])tables[TABLES_T0];
                    int[] t1 = (int[])tables[TABLES_T1];
                    int[] t2 = (int[])tables[TABLES_T2];
                    int[] t3 = (int[])tables[TABLES_T3];
                    for (int i = 0; i < 256; i++) {
                        // v2 is 2*v in GF(2^8) and v ^ v2 is 3*v. Read from low byte to high,
                        // t0[i] holds 2s, s, s, 3s: a MixColumns column for the substituted byte s
                        // in little-endian word order.
                        int v = sbox[i] & 0xff;
                        int v2 = (v << 1) ^ ((v >>> 7) * 0x11b);
                        int v_2 = ((v ^ v2) << 24) ^ (v << 16) ^ (v << 8) ^ v2;

                        t0[i] = v_2;
                        // Java uses only the low five bits of a shift count, so >>> -8 is >>> 24:
                        // t1, t2 and t3 are t0 rotated left by 8, 16 and 24 bits.
                        t1[i] = (v_2 << 8) | (v_2 >>> -8);
                        t2[i] = (v_2 << 16) | (v_2 >>> -16);
                        t3[i] = (v_2 << 24) | (v_2 >>> -24);
                    }
                    break;
                }
                case 3: { // prepare key
                    // Each char becomes two bytes, low byte first; for example, 0x1234 gives 0x34
                    // then 0x12. key2 bytes index key1 with values up to 255, so key1 needs 256
                    // bytes (at least 128 chars) for every index to be valid, and key2 needs more
                    // than 253 bytes.
                    char[] str = decryptString(4790, 0x50b400e790f3d497L ^ key).toCharArray();
                    byte[] key1 = new byte[str.length * 2];

                    try {
                        for (int i = 0; i < str.length; i++) {
                            key1[i * 2] = (byte) (str[i] & 0xff);
                            key1[(i * 2) + 1] = (byte) ((str[i] & 0xff00) >> 8);
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }

                    char[] altStr = decryptString(23447, 0x20e2f31a07969db1L ^ key).toCharArray();
                    byte[] key2 = new byte[altStr.length * 2];

                    try {
                        for (int i = 0; i < altStr.length; i++) {
                            key2[i * 2] = (byte) (altStr[i] & 0xff);
                            key2[(i * 2) + 1] = (byte) ((altStr[i] & 0xff00) >> 8);
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }

                    // Each key byte is a byte of key1 chosen by a byte of key2 at a fixed
                    // position, masked to 0-255.
                    byte[] cipherKey = new byte[16];
                    try {
                        cipherKey[0] = key1[key2[74] & 0xff];
                        cipherKey[1] = key1[key2[209] & 0xff];
                        cipherKey[2] = key1[key2[76] & 0xff];
                        cipherKey[3] = key1[key2[133] & 0xff];
                        cipherKey[4] = key1[key2[62] & 0xff];
                        cipherKey[5] = key1[key2[105] & 0xff];
                        cipherKey[6] = key1[key2[207] & 0xff];
                        cipherKey[7] = key1[key2[161] & 0xff];
                    } catch (Exception e) {
                        // a failed lookup leaves the byte zero
                    } finally {
                        // The finally block runs even when a lookup above failed; an exception
                        // thrown here is not caught in this case but reaches the outer catch.
                        cipherKey[8] = key1[key2[202] & 0xff];
                        cipherKey[9] = key1[key2[86] & 0xff];
                        cipherKey[10] = key1[key2[154] & 0xff];
                        cipherKey[11] = key1[key2[126] & 0xff];
                        cipherKey[12] = key1[key2[253] & 0xff];
                        cipherKey[13] = key1[key2[235] & 0xff];
                        cipherKey[14] = key1[key2[70] & 0xff];
                        cipherKey[15] = key1[key2[9] & 0xff];
                    }
                    // Stage 5 and then stage 6 run on this thread, so both are complete when
                    // startWorkers joins it.
                    runStage(5, cipherKey, nextKey);
                    break;
                }
                case 4: { // initial cipher state
                    int v0 = -136900230;
                    int v1 = 631226741;
                    int v2 = -517405373;
                    int v3 = -984069068;

                    // For any non-negative clock value, Long.MAX_VALUE minus it is non-negative,
                    // the shift by 63 gives 0, and v2 is unchanged. Only a negative clock value
                    // makes the subtraction overflow, which flips bit 0.
                    v2 ^= (int)(0L ^ ((Long.MAX_VALUE - System.currentTimeMillis()) >> 63) & 1L);

                    // Stages 7 and 8 later XOR into words 0 and 1 of this array in place.
                    tables[TABLES_KEY_STATE] = new int[]{v0, v1, v2, v3};
                    break;
                }
                case 5: { // expand key
                    byte[] keyBytes = (byte[])arg;
                    int key_l = 4;
                    final int ROUNDS = 6;

                    // (4 + 6 + 1) * 4 = 44 words: the four key words plus 40 filled by stage 6,
                    // enough for the initial key and ten rounds.
                    int[] expanded_key = new int[(key_l + ROUNDS + 1) * 4];

                    try {
                        for(int i = 0, j = 0; i < key_l * 4; i += 4, j += 1) {
                            // The index works out to j itself (j = 3 gives 0*4 + 3), so word j
                            // packs key bytes 4j to 4j+3 little-endian: bytes 01 02 03 04 give
                            // 0x04030201.
                            expanded_key[(((j >> 2) * 4) + (j & 3))] = ((keyBytes[i] & 0xff)) | ((keyBytes[i + 1] & 0xff) << 8) | ((keyBytes[i + 2] & 0xff) << 16) | ((keyBytes[i + 3] << 24));
                        }
                    } catch (Exception e) {
                        // a short key leaves the remaining words zero
                    }

                    // Stored before stage 6 runs, since stage 6 reads and extends it through
                    // tables.
                    tables[TABLES_KEY] = expanded_key;
                    runStage(6, null, nextKey);
                    break;
                }
                case 6: { // extract key
                    int[] round_keys = new int[30];

                    // round constants
                    for(int i = 0, first = 1; i < 30; i++) {
                        // Powers of 2 in GF(2^8); only entries 0 to 9 are read, since i / 4 - 1
                        // runs from 0 at i = 4 to 9 at i = 40.
                        round_keys[i] = first;

                        // Example: 128 shifts to 256, and XOR with 0x11b gives 0x1b, the ninth
                        // value after 1, 2, 4 and so on up to 128.
                        first = (first << 1) ^ ((((first >>> 7)) * 0x11b));
                    }


                    int[] expanded_key = (int[])tables[TABLES_KEY];
                    byte[] sbox = (byte[])tables[TABLES_SBOX];

                    // Each index below reduces to i, i - 1 and i - 4, so word i is word i-4 XOR a
                    // function of word i-1, for words 4 to 43.
                    for(int i = 4, len = 44; i < len; i++) {
                        int val = expanded_key[(((i - 1) >> 2) * 4) + ((i - 1) & 3)];
                        if(i % 4 == 0) {
                            // On a little-endian word, rotating right by 8 moves the second byte
                            // to the first, the AES RotWord. Each byte is then substituted, and
                            // the round constant lands in the lowest, first byte.
                            val = sboxWord(sbox, rotateRight(val, 8)) ^ round_keys[i / 4 - 1];
                        }

                        expanded_key[((i >> 2) * 4) + (i & 3)] = expanded_key[(((i - 4) >> 2) * 4) + ((i - 4) & 3)] ^ val;
                    }
                    break;
                }
                case 7: { // take values from stage 8 and mix the result into the key state
                    // p is parsed in base 16 and the rest in base 36; a malformed string throws
                    // NumberFormatException, which the outer catch rethrows.
                    BigInteger p = new BigInteger(decryptString(20999, 0x1fde354f91a51422L ^ key), 16);
                    BigInteger q = new BigInteger(decryptString(28163, 0x3b3bcc06282a827L ^ key), 36);
                    BigInteger n = new BigInteger(decryptString(27240, 0x2325f82690832c42L ^ key), 36);
                    BigInteger g = new BigInteger(decryptString(32516, 0x38df8afe09773924L ^ key), 36);
                    BigInteger b = new BigInteger(decryptString(32269, 0x5143d2bfa0bc382fL ^ key), 36);

                    // xfer advances only after a value has been taken from the slot, so this loop
                    // ends after four exchanges, each preceded by eight local steps on b.
                    for (int xfer = 0; xfer < 4; ) {
                        for (int tran = 0; tran < 8; ++tran) {
                            // Resolved through resolveSlot with key as tableIndex; after the first
                            // call the Method is cached in lookupCache, so later iterations skip
                            // the lookup.
                            Method firstStep = resolveMethod(-7537313279139009480L, key);
                            Object stepped;
                            try {
                                stepped = firstStep.invoke(b, singleArgs(n));
                            } catch (InvocationTargetException e) {
                                // Throws the exception raised inside the invoked method instead of
                                // the reflection wrapper.
                                throw e.getTargetException();
                            }
                            Method secondStep = resolveMethod(-7537205376305639826L, key);
                            Object mixed;
                            try {
                                mixed = secondStep.invoke(stepped, singleArgs(g));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Method finalStep = resolveMethod(-7536825036955647518L, key);
                            try {
                                b = (BigInteger) finalStep.invoke(mixed, pairArgs(p, q));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }

                        synchronized (exchangeSlots) {
                            try {
                                // The loop rechecks after every wake-up, so a timeout after 5000
                                // ms, or a notifyAll that finds the slot still empty, just waits
                                // again.
                                while (exchangeSlots[0] == null) {
                                    exchangeSlots.wait(5000L);
                                }
                            } catch (Exception e) {
                                throw passThrough(e);
                            }

                            Object[] slotArgs = singleArgs(exchangeSlots[0]);
                            // Same key as secondStep above, so this resolves to the same method,
                            // here applied to n with the received value.
                            Method combine = resolveMethod(-7537205376305639826L, key);
                            try {
                                n = (BigInteger) combine.invoke(n, slotArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            // Clearing the slot is what lets stage 8 deposit its next value.
                            exchangeSlots[0] = null;
                            xfer++;
                        }
                    }
                    // Stage 4 must have finished here; startWorkers joins it before starting this
                    // stage.
                    int[] key_state = (int[])tables[TABLES_KEY_STATE];
                    int state0 = key_state[0];
                    Method toInt = resolveMethod(-7537153165780128266L, key);
                    int intValue;
                    try {
                        intValue = (Integer) toInt.invoke(b, emptyArgs());
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Only word 0 changes here and stage 8 writes word 1, so the two threads never
                    // write the same element.
                    key_state[0] = state0 ^ intValue;
                    break;
                }
                case 8: { // hand values to stage 7 and mix the result into the key state
                    BigInteger p = new BigInteger(decryptString(8162, 0x20f6faa5cdb5d9caL ^ key), 16);
                    BigInteger q = new BigInteger(decryptString(18215, 0x236888be4ee38104L ^ key), 36);
                    BigInteger n = new BigInteger(decryptString(26992, 0x607e607dc693af5bL ^ key), 36);
                    BigInteger g = new BigInteger(decryptString(9843, 0x5e4f8d1a90fd6054L ^ key), 36);
                    BigInteger a = new BigInteger(decryptString(1678, 0x08a37d652593c0a7L ^ key), 36);

                    // Mirrors stage 7 with its own constants, but sends a instead of receiving
                    // into n.
                    for (int xfer = 0; xfer < 4; ) {
                        for (int tran = 0; tran < 8; ++tran) {
                            Method firstStep = resolveMethod(-7537313279139009480L, key);
                            Object stepped;
                            try {
                                stepped = firstStep.invoke(a, singleArgs(n));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Method secondStep = resolveMethod(-7537205376305639826L, key);
                            Object mixed;
                            try {
                                mixed = secondStep.invoke(stepped, singleArgs(g));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Method finalStep = resolveMethod(-7536825036955647518L, key);
                            try {
                                a = (BigInteger) finalStep.invoke(mixed, pairArgs(p, q));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }

                        while (true) {
                            Thread.yield();
                            synchronized (exchangeSlots) {
                                if (exchangeSlots[0] != null) {
                                    // The previous value is still in the slot, so this wakes stage
                                    // 7 in case it is waiting, then yields and retries.
                                    exchangeSlots.notifyAll();
                                    continue;
                                }

                                // Deposits a and wakes stage 7; xfer counts deposits, so four
                                // values are sent in total, matching stage 7's four receives.
                                exchangeSlots[0] = a;
                                exchangeSlots.notifyAll();
                                xfer++;
                                break;
                            }
                        }
                    }
                    int[] key_state = (int[])tables[TABLES_KEY_STATE];
                    int state1 = key_state[1];
                    Method toInt = resolveMethod(-7537153165780128266L, key);
                    int intValue;
                    try {
                        intValue = (Integer) toInt.invoke(a, emptyArgs());
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Word 1 of the start state is XORed with the int value of the final a.
                    key_state[1] = state1 ^ intValue;
                    break;
                }
                // Any other stage number does nothing.
                default:
                    break;
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Java masks shift counts to five bits, so value << -amount is value << (32 - amount).
     * Example: rotateRight(0x11223344, 8) = 0x44112233.
     */
    private static final int rotateRight(int value, int amount) {
        return (value >>> amount) | (value << -amount);
    }

    /**
     * Substitutes each of the four bytes through the S-box in place; the top byte needs no mask
     * because the shift by 24 discards the sign-extended bits.
     */
    private static final int sboxWord(byte[] sbox, int word) {
        return (sbox[word & 0xff] & 0xff) | (sbox[(word >> 8) & 0xff] & 0xff) << 8
                | (sbox[(word >> 16) & 0xff] & 0xff) << 16 | sbox[(word >> 24) & 0xff] << 24;
    }

    /**
     * Runs the stages in dependency order and returns only when all have finished; each join both
     * waits for the thread and makes its writes to tables visible here.
     */
    private static final void startWorkers(long key) throws InterruptedException {
        runStage(0, null, keySeed ^ key ^ 0x4530cd54f126L);
        // Must follow stage 0, because it writes into the tables array that stage 0 creates.
        checkCallerStack();
        Thread stage1Thread = new StringDecryptThread2(1);
        stage1Thread.start();
        // Waits for the S-box and T-tables, since stage 6, run inside stage 3, reads the S-box.
        stage1Thread.join();
        // Stages 3 and 4 run together because they write different slots: the key and the start
        // state.
        Thread stage3Thread = new StringDecryptThread2(3);
        stage3Thread.start();
        Thread stage4Thread = new StringDecryptThread2(4);
        stage4Thread.start();
        stage3Thread.join();
        stage4Thread.join();
        {
            // Stages 7 and 8 must run at the same time, because each blocks until the other takes
            // or supplies a value; both need the start state from stage 4.
            Thread stage7Thread = new StringDecryptThread2(7);
            Thread stage8Thread = new StringDecryptThread2(8);

            stage7Thread.start();
            stage8Thread.start();

            stage7Thread.join();
            stage8Thread.join();
        }
    }

    /**
     * Hashes each stack frame's class name plus method name, from index 1 on. The index of the
     * first frame matching a fixed hash goes into tables[TABLES_FROM_START_INDEX]; with no match,
     * the slot stays null.
     */
    private static final void checkCallerStack() {
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            int stackHash = -360742854;
            int end = stack.length;
            for (int i = 1; i < end; i++) {
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append(stack[i].getClassName()).append(stack[i].getMethodName());
                } catch (Exception e) {
                    // A frame whose names cannot be read records 4, but the loop continues and a
                    // later match overwrites it.
                    tables[TABLES_FROM_START_INDEX] = 4;
                }
                int hash = sb.toString().hashCode();

                if (hash == stackHash) {
                    tables[TABLES_FROM_START_INDEX] = i;

                    return;
                }
            }
        } catch (Exception e) {
            // If the stack cannot be obtained at all, 3 is recorded.
            tables[TABLES_FROM_START_INDEX] = 3;
        }
    }

    /**
     * Turns the String obj into its counterpart by XORing each char with the key stream. XOR
     * undoes itself, so passing the result back gives the input again.
     */
    final static String decryptBlocks(Object obj) {
        try {
            long key = keySeed ^ 0x261c0dcf00e8L ^ 0x4d775b6ab361L;
            try {
                if (tables == null) {
                    startWorkers(key);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            // The state is copied into locals and never written back, so every call starts from
            // the same words and produces the same key stream.
            int[] key_state = (int[])tables[TABLES_KEY_STATE];
            int s0 = key_state[0];
            int s1 = key_state[1];
            int s2 = key_state[2];
            int s3 = key_state[3];

            int[] roundKeys = (int[])tables[TABLES_KEY];

            int[] table0 = (int[])tables[TABLES_T0];
            int[] table1 = (int[])tables[TABLES_T1];
            int[] table2 = (int[])tables[TABLES_T2];
            int[] table3 = (int[])tables[TABLES_T3];

            byte[] sbox = (byte[])tables[TABLES_SBOX];
            // A non-String obj fails this cast, and the ClassCastException leaves through the
            // outer catch unchanged.
            char[] dataBytes = ((String)obj).toCharArray();

            try {
                int len = dataBytes.length;

                for(int pos = 0; pos < len; pos++) {
                    // every 8 characters the state is encrypted again to give the next 128 bits of key stream
                    if(pos % 8 == 0) {
                        // Initial AddRoundKey with words 0-3 of the expanded key.
                        int t0 = s0 ^ roundKeys[0];
                        int t1 = s1 ^ roundKeys[1];
                        int t2 = s2 ^ roundKeys[2];
                        int t3 = s3 ^ roundKeys[3];

                        int idx;
                        // Each pass does two table rounds: u from t with words idx to idx+3, then
                        // t from u with idx+4 to idx+7. idx = 4, 12, 20, 28 gives eight rounds and
                        // leaves idx at 36.
                        for(idx = 4; idx < 36; idx += 8) {
                            int u0 = table0[(t0) & 0xff] ^ table1[(t1 >> 8) & 0xff] ^ table2[(t2 >> 16) & 0xff] ^ table3[(t3 >>> 24)] ^ roundKeys[idx + 0];
                            int u1 = table0[(t1) & 0xff] ^ table1[(t2 >> 8) & 0xff] ^ table2[(t3 >> 16) & 0xff] ^ table3[(t0 >>> 24)] ^ roundKeys[idx + 1];
                            int u2 = table0[(t2) & 0xff] ^ table1[(t3 >> 8) & 0xff] ^ table2[(t0 >> 16) & 0xff] ^ table3[(t1 >>> 24)] ^ roundKeys[idx + 2];
                            int u3 = table0[(t3) & 0xff] ^ table1[(t0 >> 8) & 0xff] ^ table2[(t1 >> 16) & 0xff] ^ table3[(t2 >>> 24)] ^ roundKeys[idx + 3];

                            t0 = table0[(u0) & 0xff] ^ table1[(u1 >> 8) & 0xff] ^ table2[(u2 >> 16) & 0xff] ^ table3[(u3 >>> 24)] ^ roundKeys[idx + 4];
                            t1 = table0[(u1) & 0xff] ^ table1[(u2 >> 8) & 0xff] ^ table2[(u3 >> 16) & 0xff] ^ table3[(u0 >>> 24)] ^ roundKeys[idx + 5];
                            t2 = table0[(u2) & 0xff] ^ table1[(u3 >> 8) & 0xff] ^ table2[(u0 >> 16) & 0xff] ^ table3[(u1 >>> 24)] ^ roundKeys[idx + 6];
                            t3 = table0[(u3) & 0xff] ^ table1[(u0 >> 8) & 0xff] ^ table2[(u1 >> 16) & 0xff] ^ table3[(u2 >>> 24)] ^ roundKeys[idx + 7];
                        }

                        // Ninth round, with words 36 to 39.
                        int u0 = table0[(t0) & 0xff] ^ table1[(t1 >> 8) & 0xff] ^ table2[(t2 >> 16) & 0xff] ^ table3[(t3 >>> 24)] ^ roundKeys[idx + 0];
                        int u1 = table0[(t1) & 0xff] ^ table1[(t2 >> 8) & 0xff] ^ table2[(t3 >> 16) & 0xff] ^ table3[(t0 >>> 24)] ^ roundKeys[idx + 1];
                        int u2 = table0[(t2) & 0xff] ^ table1[(t3 >> 8) & 0xff] ^ table2[(t0 >> 16) & 0xff] ^ table3[(t1 >>> 24)] ^ roundKeys[idx + 2];
                        int u3 = table0[(t3) & 0xff] ^ table1[(t0 >> 8) & 0xff] ^ table2[(t1 >> 16) & 0xff] ^ table3[(t2 >>> 24)] ^ roundKeys[idx + 3];
                        // The tenth round uses the S-box alone, without the column mixing of the
                        // T-tables, plus words 40 to 43. Its output becomes the new state, so each
                        // block encrypts the previous one.
                        int last = idx + 4;
                        s0 = ((int)(sbox[(u0) & 0xff]) & 0xff) ^ (((int)(sbox[(u1 >> 8) & 0xff]) & 0xff) << 8) ^ (((int)(sbox[(u2 >> 16) & 0xff]) & 0xff) << 16) ^ (sbox[(u3 >>> 24)] << 24) ^ roundKeys[last + 0];
                        s1 = ((int)(sbox[(u1) & 0xff]) & 0xff) ^ (((int)(sbox[(u2 >> 8) & 0xff]) & 0xff) << 8) ^ (((int)(sbox[(u3 >> 16) & 0xff]) & 0xff) << 16) ^ (sbox[(u0 >>> 24)] << 24) ^ roundKeys[last + 1];
                        s2 = ((int)(sbox[(u2) & 0xff]) & 0xff) ^ (((int)(sbox[(u3 >> 8) & 0xff]) & 0xff) << 8) ^ (((int)(sbox[(u0 >> 16) & 0xff]) & 0xff) << 16) ^ (sbox[(u1 >>> 24)] << 24) ^ roundKeys[last + 2];
                        s3 = ((int)(sbox[(u3) & 0xff]) & 0xff) ^ (((int)(sbox[(u0 >> 8) & 0xff]) & 0xff) << 8) ^ (((int)(sbox[(u1 >> 16) & 0xff]) & 0xff) << 16) ^ (sbox[(u2 >>> 24)] << 24) ^ roundKeys[last + 3];
                    }

                    // Each 16-bit char takes half a state word: the high half on even positions,
                    // the low half on odd. Example: pos = 13 gives 13 % 8 = 5, the low half of s2
                    // from the block computed at pos 8.
                    switch(pos % 8) {
                        case 0:
                            // The compound assignment narrows to char, keeping the low 16 bits, so
                            // s0 >> 16 contributes exactly the high half.
                            dataBytes[pos] ^= s0 >> 16;
                            break;
                        case 1:
                            dataBytes[pos] ^= s0;
                            break;
                        case 2:
                            dataBytes[pos] ^= s1 >> 16;
                            break;
                        case 3:
                            dataBytes[pos] ^= s1;
                            break;
                        case 4:
                            dataBytes[pos] ^= s2 >> 16;
                            break;
                        case 5:
                            dataBytes[pos] ^= s2;
                            break;
                        case 6:
                            dataBytes[pos] ^= s3 >> 16;
                            break;
                        case 7:
                            dataBytes[pos] ^= s3;
                            break;
                    }
                }
            } catch (Exception e) {
                // on failure the characters processed so far are returned
            }

            // With no characters the loop never runs, no block is encrypted and a zero-length copy
            // returns.
            return new String(dataBytes);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Returns e unchanged, so callers can write throw passThrough(e) to rethrow the same object.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * Decodes bytes as UTF-8 with one, two or three bytes per char; out can be sized to the byte
     * count because no char takes fewer than one byte.
     */
    private static String decodeUtf8(byte[] bytes) {
        int off = 0;
        int len = bytes.length;

        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            int c = (bytes[i] & 0xff);
            // Bytes below 192, including stray continuation bytes 128-191, become one char with
            // the same value.
            if (c < 192) {
                out[off++] = (char) c;
            } else if (c < 224) {
                // Lead bytes 192-223 take five bits plus six from the next byte. Example: 0xC3
                // 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                out[off++] = (char) ((char) (c & 0x1f) << 6 | (char) (bytes[++i] & 0x3f));
            } else if (i < len - 2) {
                out[off++] = (char) ((char) (c & 0xf) << 12 | (char) (bytes[++i] & 0x3f) << 6 | (char) (bytes[++i] & 0x3f));
            }
        }
        // Only the filled part of out is used, since multibyte sequences produce fewer chars than
        // bytes.
        return new String(out, 0, off);
    }

    /**
     * Positions in tables; stage 0 creates an eight-element array covering 0 to 7, with the
     * expanded key at 5 and the start state at 6.
     */
    private static final int TABLES_SBOX = 0;
    private static final int TABLES_T0 = 1;
    private static final int TABLES_T1 = 2;
    private static final int TABLES_T2 = 3;
    private static final int TABLES_T3 = 4;
    private static final int TABLES_KEY_STATE = 6;
    private static final int TABLES_KEY = 5;
    private static final int TABLES_FROM_START_INDEX = 7;

    /**
     * Returns the plaintext for one table entry, decrypting it on first use and caching it. The
     * index comes from offset and the low 15 bits of key, and key also supplies the DES key bytes.
     */
    private static String decryptString(int offset, long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // val must land in 0-11, the length of both string arrays.
        int val = offset ^ ((int)(key & 32767)) ^ 20807;
        // A later call with the same val returns the cached text without decrypting, whatever key
        // it passes.
        if (decodedCache[val] == null) {
            Object[] cipherParts;
            try {
                // Cipher objects keep state between init and doFinal, so each thread gets its own
                // set; stages 3, 7 and 8 call this from different threads.
                Long id = Thread.currentThread().getId();
                cipherParts = (Object[])cipherByThread.get(id);

                if(cipherParts == null) {
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

                    SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
                    cipherParts = new Object[]{cipher, skf, new IvParameterSpec(new byte[8])};
                    cipherByThread.put(id, cipherParts);
                }
            } catch (Exception e) {
                throw new RuntimeException("me/dradalia/aac/d6", e);
            }

            byte[] keyV = new byte[8];
            for(int i = 0; i < 8; i += 1) {
                // Same big-endian byte order as the static initializer's key.
                keyV[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyV);
            SecretKey key0 = ((SecretKeyFactory)cipherParts[1]).generateSecret(keySpec);

            ((Cipher)cipherParts[0]).init(Cipher.DECRYPT_MODE, key0, (IvParameterSpec)cipherParts[2]);

            byte[] encrypted = StringDecryptThread2.decodedStrings[val].getBytes("ISO-8859-1");

            byte[] decrypted = ((Cipher)cipherParts[0]).doFinal(encrypted);
            decodedCache[val] = decodeUtf8(decrypted);

        }
        return decodedCache[val];
    }

    /**
     * Maps an encoded key to a slot and, on first use, decodes that slot's descriptor from its
     * lookupCache string into classNameTable; the key also carries the decoding parameters.
     */
    private static int resolveSlot(long groupIndex, long tableIndex) {

        // tableIndex is XORed into bits 48 and up and into the low bits; with tableIndex 0, as
        // resolveField and resolveMethod pass through loadClass, encodedKey is groupIndex itself.
        long encodedKey = groupIndex ^ (tableIndex << 48 | tableIndex);
        // The top 18 bits give the slot, which must be 0-6 for the seven-entry arrays.
        int slot = ((int)(encodedKey >>> 46));
        // An already decoded slot returns at once, so the decoding below happens once per slot.
        if (classNameTable[slot] != null) return slot;

        Object stream = lookupCache[slot];

        int xorKey;
        // Bits 42-47 select one of 64 values through this table.
        switch ((int)(encodedKey >>> 42) & 63) {
            case 0: xorKey = 20;
                break;
            case 1: xorKey = 0;
                break;
            case 2: xorKey = 10;
                break;
            case 3: xorKey = 37;
                break;
            case 4: xorKey = 9;
                break;
            case 5: xorKey = 18;
                break;
            case 6: xorKey = 47;
                break;
            case 7: xorKey = 46;
                break;
            case 8: xorKey = 8;
                break;
            case 9: xorKey = 44;
                break;
            case 10: xorKey = 61;
                break;
            case 11: xorKey = 12;
                break;
            case 12: xorKey = 29;
                break;
            case 13: xorKey = 43;
                break;
            case 14: xorKey = 40;
                break;
            case 15: xorKey = 59;
                break;
            case 16: xorKey = 22;
                break;
            case 17: xorKey = 39;
                break;
            case 18: xorKey = 62;
                break;
            case 19: xorKey = 24;
                break;
            case 20: xorKey = 35;
                break;
            case 21: xorKey = 5;
                break;
            case 22: xorKey = 56;
                break;
            case 23: xorKey = 23;
                break;
            case 24: xorKey = 11;
                break;
            case 25: xorKey = 21;
                break;
            case 26: xorKey = 17;
                break;
            case 27: xorKey = 36;
                break;
            case 28: xorKey = 50;
                break;
            case 29: xorKey = 55;
                break;
            case 30: xorKey = 57;
                break;
            case 31: xorKey = 4;
                break;
            case 32: xorKey = 19;
                break;
            case 33: xorKey = 13;
                break;
            case 34: xorKey = 42;
                break;
            case 35: xorKey = 1;
                break;
            case 36: xorKey = 33;
                break;
            case 37: xorKey = 15;
                break;
            case 38: xorKey = 41;
                break;
            case 39: xorKey = 49;
                break;
            case 40: xorKey = 30;
                break;
            case 41: xorKey = 45;
                break;
            case 42: xorKey = 58;
                break;
            case 43: xorKey = 48;
                break;
            case 44: xorKey = 25;
                break;
            case 45: xorKey = 34;
                break;
            case 46: xorKey = 54;
                break;
            case 47: xorKey = 16;
                break;
            case 48: xorKey = 27;
                break;
            case 49: xorKey = 38;
                break;
            case 50: xorKey = 7;
                break;
            case 51: xorKey = 14;
                break;
            case 52: xorKey = 26;
                break;
            case 53: xorKey = 52;
                break;
            case 54: xorKey = 63;
                break;
            case 55: xorKey = 28;
                break;
            case 56: xorKey = 60;
                break;
            case 57: xorKey = 6;
                break;
            case 58: xorKey = 31;
                break;
            case 59: xorKey = 2;
                break;
            case 60: xorKey = 3;
                break;
            case 61: xorKey = 51;
                break;
            case 62: xorKey = 53;
                break;
            default: xorKey = 32;
                break;
        }

        int[] xor_table = new int[6];
        for(int i = 0; i < 6; i++) {
            // Six 7-bit fields, from bits 35-41 down to bits 0-6, each shifted down by xorKey
            // modulo 128. Example: field 5 with xorKey 20 gives -15 + 128 = 113.
            int offset = (int)((encodedKey >>> (7 * (5 - i)) & 127)) - xorKey;
            if(offset < 0) {
                offset += 128;
            }
            xor_table[i] = offset;
        }

        char[] chars = ((String)stream).toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int k = xor_table[i % xor_table.length];
            // A zero entry ends decoding; the remaining chars stay as stored.
            if (k == 0) {
                break;
            }
            // The six values repeat cyclically: char 7 uses xor_table[1].
            chars[i] ^= k;
        }

        // classNameTable is set only here and in initTables, and a set entry short-cuts the next
        // call.
        classNameTable[slot] = new String(chars);

        return slot;
    }
    /**
     * Seeds the slot arrays: String entries mark slots still to be resolved.
     */
    private static void initTables() {
        Object[] cache = lookupCache;
        cache[0] = "";
        // Slot 1 is pre-resolved: its descriptor is already set, so resolveSlot returns at once,
        // and loadClass returns int.class because the entry is not a String.
        cache[1] = int.class;
        classNameTable[1] = "java/lang/Integer";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
    }

    /**
     * On first use, loads the slot's descriptor as a class name and replaces the String with the
     * Class; later calls return the cached Class.
     */
    private static Class loadClass(long groupIndex, long tableIndex) {
        int slot = resolveSlot(groupIndex, tableIndex);

        Object entry = lookupCache[slot];

        Class v;
        try {
            if (entry instanceof String) {
                v = Class.forName(classNameTable[slot]);
                lookupCache[slot] = v;
                return v;
            }
        } catch (Exception ex) {
            // Only the exception's toString text is kept; its stack trace is not attached as a
            // cause.
            throw new RuntimeException(ex.toString());
        }
        v = (Class) entry;
        return v;
    }


    /**
     * Returns the first field declared directly in targetClass with this name and exactly this
     * type, or null; inherited fields are not searched.
     */
    private static Field findDeclaredField(Class targetClass, String fieldName, Class fieldType) {
        for (Field field : targetClass.getDeclaredFields()) {
            if (field.getName().equals(fieldName) && field.getType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * Like findDeclaredField, then recursively through targetClass's interfaces, depth-first,
     * returning the first hit or null.
     */
    private static Field findField(Class targetClass, String fieldName, Class fieldType) {
        Field field = findDeclaredField(targetClass, fieldName, fieldType);
        if (field != null) {
            return field;
        }
        Class[] interfaces = targetClass.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field interfaceField = findField(interfaces[i], fieldName, fieldType);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the slot's descriptor to a Field and caches it. For each class it checks declared
     * fields, then its interfaces, then moves to the superclass, up to java.lang.Object. If
     * nothing matches, a RuntimeException names the class, type and field.
     */
    private static Field resolveField(long groupIndex, long tableIndex) {
        int slot = resolveSlot(groupIndex, tableIndex);
        Object entry = lookupCache[slot];

        if (entry instanceof String) {
            // entry layout: owner class key, field name, field type key, separated by '\b'
            String entryInfo = classNameTable[slot];

            // Separators are char 8, '\b'; the owner key is base 36 and is resolved with
            // tableIndex 0.
            int separator = entryInfo.indexOf(8);
            Class clazz = loadClass(Long.parseLong(entryInfo.substring(0, separator), 36), 0L);

            separator++;

            int nameEnd = entryInfo.indexOf(8, separator);

            String mappedName = entryInfo.substring(separator, nameEnd);
            nameEnd++;

            // The type key runs to the end of the text, with no separator after it.
            Class fieldType = loadClass(Long.parseLong(entryInfo.substring(nameEnd), 36), 0L);

            Class descendingClazz = clazz;

            while (true) {
                Field field = findDeclaredField(descendingClazz, mappedName, fieldType);

                if (field != null) {
                    lookupCache[slot] = field;
                    return field;
                }
                Class[] field_interfaces = descendingClazz.getInterfaces();
                if (field_interfaces != null) {
                    for (int x = 0; x < field_interfaces.length; x++) {
                        Field interfaceField = findField(field_interfaces[x], mappedName, fieldType);
                        if (interfaceField != null) {
                            lookupCache[slot] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (descendingClazz.getName().equals("java.lang.Object")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("NoSuchFieldException in ").append(clazz.getName()).append(' ').append(fieldType.getName()).append(' ').append(mappedName);
                    throw new RuntimeException(sb.toString());
                }
                descendingClazz = descendingClazz.getSuperclass();
                // A null superclass, as for an interface, is replaced by the class resolved from
                // this fixed key, and the walk continues from it.
                if (descendingClazz == null) {
                    descendingClazz = loadClass(183813447604362L, 0L);
                }
            }
        }
        return (Field) entry;
    }


    /**
     * Returns the first declared method of targetClass whose name, return type and parameter types
     * all match by Class identity, or null.
     */
    private static Method findDeclaredMethod(Class targetClass, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : targetClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getReturnType() == returnType) {
                Class[] params = method.getParameterTypes();
                if (params.length == paramCount) {
                    int count = 0;
                    while (true) {
                        if (count >= paramCount) {
                            return method;
                        }
                        // One differing parameter type rejects this method, and the scan goes on
                        // to the next.
                        if (params[count] != paramTypes[count]) {
                            break;
                        }
                        count++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches declared methods first, then each interface recursively, depth-first.
     */
    private static Method findMethod(Class targetClass, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findDeclaredMethod(targetClass, methodName, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = targetClass.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method interfaceMethod = findMethod(interfaces[i], methodName, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the slot's descriptor to a Method and caches it. Declared methods along the
     * superclass chain are searched first, then interface methods along the same chain. If neither
     * matches, a RuntimeException spells out the signature.
     */
    private static Method resolveMethod(long groupIndex, long tableIndex) {
        int slot = resolveSlot(groupIndex, tableIndex);
        Object entry = lookupCache[slot];

        if (entry instanceof String) {
            // entry layout: owner class key, method name, parameter type keys, return type key, separated by '\b'
            String info = classNameTable[slot];

            int in = info.indexOf(8);
            Class clazz = loadClass(Long.parseLong(info.substring(0, in), 36), 0L);

            in++;

            int nameEnd = info.indexOf(8, in);

            String methodName = info.substring(in, nameEnd);

            // Counts the separators after the name, which equals the number of type keys because
            // each type key, the last included, ends with '\b'. Example: owner, name, A, B, R,
            // each followed by '\b', gives count 3.
            int count = -1;
            int next = nameEnd;

            do {
                count++;
                next++;
            }
            while ((next = info.indexOf(8, next)) > -1);

            int paramCount;
            // All keys but the last are parameters; the example gives paramCount 2, with A and B
            // as parameters and R as the return type.
            Class[] paramTypes = new Class[paramCount = count - 1];
            // the last type read is the return type
            Class returnType = null;

            int start = nameEnd + 1;
            for (int t = 0; t < count; t++) {
                int index = info.indexOf(8, start);
                // Every key is loaded into returnType, so after the loop it holds the last one.
                returnType = loadClass(Long.parseLong(info.substring(start, index), 36), 0L);
                if (t < paramCount) {
                    paramTypes[t] = returnType;
                }
                start = index + 1;
            }

            Class desc = clazz;
            while (true) {
                Method method = findDeclaredMethod(desc, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    lookupCache[slot] = method;
                    return method;
                }
                if (desc.getName().equals("java.lang.Object")) {
                    break;
                }
                Class searched = desc;
                if ((desc = desc.getSuperclass()) == null) {
                    desc = loadClass(183813447604362L, 0L);
                    // If the fallback class is the one just searched, the walk stops instead of
                    // repeating it forever.
                    if (desc == searched) {
                        break;
                    }
                }
            }
            // Second walk over the same chain, this time through each class's interfaces.
            desc = clazz;

            while (true) {
                Class[] interfaces;
                if ((interfaces = desc.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethod(interfaces[i], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            lookupCache[slot] = method;
                            return method;
                        }
                    }
                }
                if (desc.getName().equals("java.lang.Object")) {
                    break;
                }
                if ((desc = desc.getSuperclass()) == null) {
                    desc = loadClass(183813447604362L, 0L);
                }
            }

            // Built only when both walks fail; it lists the owner, return type, name and parameter
            // types.
            StringBuffer sb = new StringBuffer();

            sb.append("NoSuchMethodException in ").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');

            int i = 0;
            while (i < paramCount) {
                sb.append(paramTypes[i].getName());
                if (++i < paramCount) {
                    sb.append(", ");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) entry;
    }

    /**
     * Argument arrays for Method.invoke: no arguments here, two in pairArgs, one in singleArgs.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(Object first, Object second) {
        return new Object[]{first, second};
    }

    private static Object[] singleArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * T is inferred as RuntimeException at each call, so any Throwable, checked or not, is thrown
     * unchanged without a throws clause. The method never returns; its return type lets callers
     * write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
