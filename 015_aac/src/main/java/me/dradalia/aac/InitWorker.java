/*
 * Builds AES-style lookup tables and a key schedule once, in the shared static array tables, then
 * uses them in decrypt to turn a String into another String by XOR with a keystream. The static
 * initializer decrypts a small DES-protected string table. decodeString and the reflection helpers
 * (loadMethod, loadClass, loadField, with cacheClassName) read names and numeric strings from that
 * table. On first use, decrypt calls initialize, which runs numbered runStep cases on worker
 * threads in a fixed order. Those steps allocate the tables, build the S-box and round tables,
 * expand the round keys while setting four base key words, and then run two threads that pass
 * BigInteger partial results through sharedSlot to alter two of those words.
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

public class InitWorker extends Thread {
    /**
     * Slot layout: 0 S-box bytes, 1 to 4 the four round tables, 5 the round key words, 6 the four
     * base key words, 7 the stack check result. Step 0 publishes the array before later steps fill
     * it, and decrypt treats null as not yet initialized.
     */
    private static volatile Object[] tables;
    /**
     * Selects which runStep case run() executes on this thread.
     */
    private final int step;
    //Hands partial results between steps 7 and 8
    private final static BigInteger[] sharedSlot;

    /**
     * Declared above the static block so that it is set first, because static initializers run in
     * textual order and the block reads seed. Its value comes from an external call made at class
     * load.
     */
    private static final long seed = HashedKeyNode.register(-2096242951880267319L, 7424999789790793649L, null).advance(52024038577277L);
    /**
     * Encrypted entries filled by the static block; decodeString picks one by a derived index and
     * decrypts it again with its own DES key.
     */
    private final static String[] stringTable;
    /**
     * Parallel to stringTable; holds each entry once decoded, so a repeated decodeString call with
     * the same index skips the cipher work.
     */
    private final static String[] decodedCache;
    /**
     * Maps a thread id to an array of a Cipher, a SecretKeyFactory and an IV, so threads do not
     * share one Cipher instance.
     */
    private final static Map threadCache;
    /**
     * Each slot holds either an encoded String or, once resolved, the Class, Field or Method it
     * names; it is initialized before the static block because initNames writes into it.
     */
    private final static Object[] lookupCache = new Object[7];
    private final static String[] classNames = new String[7];

    static {
        try {
            // Must come first: it fills lookupCache and presets classNames before any lookup can
            // happen.
            initNames();
            threadCache = new HashMap(13);
            // The eight key bytes below are l1 split big-endian: the top byte comes first, and
            // each shift pair isolates the next byte. For example, 0x0102030405060708 gives 01,
            // 02, …, 08.
            long l1 = seed ^ 0x76692c251e11L;
            Cipher cipher = null;
            SecretKey secretkey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]
                    {(byte) (l1 >>> 56), (byte) (l1 << 8 >>> 56), (byte) (l1 << 16 >>> 56), (byte) (l1 << 24 >>> 56),
                            (byte) (l1 << 32 >>> 56), (byte) (l1 << 40 >>> 56), (byte) (l1 << 48 >>> 56), (byte) (l1 << 56 >>> 56)}))
                    ;
            (cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")).init(Cipher.DECRYPT_MODE, secretkey, new IvParameterSpec(new byte[8]));
            // Receives the decrypted entries of two packed strings in sequence, with room for 12.
            // In each packed string the first segment is 32 chars long (the initial ' '), and each
            // later segment is preceded by one char holding its length.
            String as[] = new String[12];
            int i1 = 0;
            int j1 = "".length();
            char c1 = ' ';
            int k1 = -1;
            while (true) {
                k1++;
                // Incrementing k1 first skips the length char just read. ISO-8859-1 turns each
                // char into one byte before DES decryption, and the UTF-8 decode and intern
                // follow.
                as[i1++] = decodeUtf8(cipher.doFinal("".substring(k1, k1 + c1).getBytes("ISO-8859-1"))).intern();
                // Moving past the segment lands on the next length char, or past the end, which
                // stops the loop.
                if ((k1 += c1) >= j1)
                    break;
                c1 = "".charAt(k1);
            }

            // The second packed string is read the same way and continues filling as at i1, after
            // the first string's entries.
            int l2 = "".length();
            char c2 = ' ';
            int i2 = -1;
            while (true) {
                i2++;
                as[i1++] = decodeUtf8(cipher.doFinal("".substring(i2, i2 + c2).getBytes("ISO-8859-1"))).intern();
                if ((i2 += c2) >= l2)
                    break;
                c2 = "".charAt(i2);
            }

            // The final statics are assigned only here, after both loops, so any failure above
            // leaves the class uninitialized.
            stringTable = as;
            decodedCache = new String[12];
            sharedSlot = new BigInteger[1];
        } catch (Throwable mt) {
            // Rethrows the original throwable unchanged, so class initialization fails with it.
            throw sneakyThrow(mt);
        }
    }

    InitWorker(int step) {
        this.step = step;
    }

    @Override
    public void run() {
        // The seed cancels inside runStep: l there becomes seed ^ (seed ^ A ^ B) = A ^ B, the same
        // value on every run regardless of seed.
        long l = seed ^ 0xead4e5d174fL ^ 0x56bfb4d10eb9L;
        runStep(step, null, l);
    }

    /**
     * Runs one numbered setup step. Steps 1, 3 and 5 call 2, 5 and 6 on the same thread, passing
     * their intermediate arrays through arg.
     */
    private static final void runStep(int step, Object arg, long key) {
        try {
            long l = seed ^ key;
            // Nested steps receive l1 as their key, so inside them l becomes seed ^ l1 rather than
            // the caller's l.
            long l1 = l ^ 0x4a74de008267L;
            switch (step) {
                case 0: {
                    //Allocate tables
                    byte tbox[] = new byte[256];
                    int encTable1[] = new int[256];
                    int encTable2[] = new int[256];
                    int encTable3[] = new int[256];
                    int encTable4[] = new int[256];
                    Object[] allocated = new Object[8];
                    allocated[0] = tbox;
                    allocated[1] = encTable1;
                    allocated[2] = encTable2;
                    allocated[3] = encTable3;
                    allocated[4] = encTable4;
                    tables = allocated;
                    break;
                }
                case 1: {
                    // Powers of 3 in GF(2^8), where pow[i] = 3^i, with reduction by the AES
                    // polynomial 0x11b.
                    int[] pow = new int[256];

                    int x = 1;
                    for (int i = 0; i < 256; i++) {
                        pow[i] = x;
                        // Multiplies x by 3: x ^ 2x, where the high bit selects the reduction.
                        // Example: x = 0x80 gives 0x80 ^ (0x100 ^ 0x11b) = 0x80 ^ 0x1b = 0x9b; x =
                        // 1 gives 3.
                        x ^= (x << 1) ^ ((x >>> 7) * 0x11b);
                    }

                    // The power table is handed straight to step 2 on this thread instead of being
                    // stored in tables.
                    runStep(2, pow, l1);
                    break;
                }
                case 2: {
                    byte[] tbox = (byte[]) tables[0];
                    // Zero has no multiplicative inverse, so its entry is set directly to the
                    // affine constant.
                    tbox[0] = 0x63;

                    int[] pow = (int[]) arg;
                    for (int i = 0; i < 255; i++) {
                        // Since 3^255 = 1, pow[255 - i] is the inverse of pow[i]. For example, i =
                        // 0 gives inv = pow[255] = 1.
                        int inv = pow[255 - i];
                        int y = inv | (inv << 8);
                        // Doubling the byte into y makes the right shifts act as byte rotations,
                        // and the (byte) cast keeps the low 8 bits. Together these give the AES
                        // affine transform.
                        y = y ^ (y >> 4) ^ (y >> 5) ^ (y >> 6) ^ (y >> 7) ^ 0x63;
                        tbox[pow[i]] = (byte) y;
                    }

                    int[] encTable1 = (int[]) tables[1];
                    int[] encTable2 = (int[]) tables[2];
                    int[] encTable3 = (int[]) tables[3];
                    int[] encTable4 = (int[]) tables[4];
                    for (int i = 0; i < 256; i++) {
                        int s1 = tbox[i] & 255;
                        // s2 is 2·s and s3 is 3·s in GF(2^8), computed with the same conditional
                        // reduction as the power table.
                        int s2 = s1 << 1 ^ ((s1 >>> 7) * 0x11b);
                        int s3 = s1 ^ s2;

                        //Table1
                        int t1 = (s3 << 24) ^ (s1 << 16) ^ (s1 << 8) ^ s2;
                        // From the low byte up, the word holds 2·s, s, s, 3·s; the mask leaves an
                        // int unchanged. The next three tables are left rotations by 8, 16 and 24
                        // bits, since a shift by -k uses 32 - k.
                        t1 &= 0xffffffff;
                        encTable1[i] = t1;

                        //Table2
                        encTable2[i] = (t1 << 8) | (t1 >>> -8);

                        //Table3
                        encTable3[i] = (t1 << 16) | (t1 >>> -16);

                        //Table4
                        encTable4[i] = (t1 << 24) | (t1 >>> -24);
                    }
                    break;
                }
                case 3: {
                    // Two decoded strings are each turned into bytes, two per char, low byte
                    // first.
                    char[] chars = decodeString(26475, 0x75534f27fec11088L ^ l).toCharArray();
                    byte[] xa = new byte[chars.length * 2];
                    for (int n = 0; n < chars.length; n++) {
                        // A char 0x4142 becomes bytes 0x42 and then 0x41.
                        xa[n * 2] = (byte) (chars[n] & 0xff);
                        xa[n * 2 + 1] = (byte) ((chars[n] & 0xff00) >> 8);
                    }
                    char[] chars2 = decodeString(28137, 0xefebb7cde939a0bL ^ l).toCharArray();
                    byte[] xb = new byte[chars2.length * 2];
                    for (int n2 = 0; n2 < chars2.length; n2++) {
                        xb[n2 * 2] = (byte) (chars2[n2] & 0xff);
                        xb[n2 * 2 + 1] = (byte) ((chars2[n2] & 0xff00) >> 8);
                    }
                    // Each key byte is looked up indirectly: a byte of xb, taken as 0 to 255, is
                    // an index into xa.
                    byte[] b = new byte[16];
                    try {
                        b[0] = xa[xb[249] & 0xff];
                        b[1] = xa[xb[19] & 0xff];
                        b[2] = xa[xb[132] & 0xff];
                        b[3] = xa[xb[86] & 0xff];
                        b[4] = xa[xb[160] & 0xff];
                        b[5] = xa[xb[227] & 0xff];
                        b[6] = xa[xb[2] & 0xff];
                        b[7] = xa[xb[251] & 0xff];
                    } catch (Exception xc) {
                    } finally {
                        // These eight are assigned in finally, so they are set even if one of the
                        // first eight lookups throws.
                        b[8] = xa[xb[58] & 0xff];
                        b[9] = xa[xb[140] & 0xff];
                        b[10] = xa[xb[141] & 0xff];
                        b[11] = xa[xb[162] & 0xff];
                        b[12] = xa[xb[166] & 0xff];
                        b[13] = xa[xb[22] & 0xff];
                        b[14] = xa[xb[8] & 0xff];
                        b[15] = xa[xb[40] & 0xff];
                    }
                    // The 16 key bytes go directly to step 5, which packs them and then expands
                    // them.
                    runStep(5, b, l1);
                    break;
                }
                case 4: {
                    //Base key words
                    int[] y = new int[4];
                    // Four fixed words placed in tables[6]; steps 7 and 8 later XOR values into
                    // words 0 and 1.
                    y[0] = 1674076909;
                    y[1] = -1497475333;
                    y[2] = -313613882;
                    y[3] = -1071482585;
                    // For any non-negative clock reading, MAX_VALUE - t is non-negative, so bit 63
                    // is 0 and y[2] stays as set. The subtraction only wraps negative when t is
                    // below zero.
                    y[2] ^= 0L ^ (((Long.MAX_VALUE - System.currentTimeMillis()) >> 63 & 1));
                    tables[6] = y;
                    break;
                }
                case 5: {
                    // Packs the key bytes into the first four round key words.
                    byte[] keyBytes = (byte[]) arg;
                    int KC = 4;
                    int ROUND_KEY_COUNT = 6;
                    int[] rounds = new int[(ROUND_KEY_COUNT + 1) * 4];

                    int index = 0;
                    try {
                        for (int i = 0; i < 4 * KC; i += 4) {
                            // The index expression equals index itself. Bytes are little-endian:
                            // 01 02 03 04 give 0x04030201. The top byte needs no mask, because
                            // shifting left by 24 drops its sign-extension bits.
                            rounds[(index >> 2) * 4 + (index & 0x03)] =
                                    (keyBytes[i] & 255) |
                                            (keyBytes[i + 1] & 255) << 8 |
                                            (keyBytes[i + 2] & 255) << 16 |
                                            keyBytes[i + 3] << 24;
                            index++;
                        }
                    } catch (Exception e) {
                    }
                    // Published before step 6, which reads tables[5] back and expands it in place.
                    tables[5] = rounds;
                    runStep(6, null, l1);
                    break;
                }

                case 6: {
                    // Round constants, the powers of 2 in GF(2^8). For example, 0x80 doubles to
                    // 0x100 ^ 0x11b = 0x1b.
                    int[] pow = new int[30];

                    int x = 1;
                    for (int i = 0; i < 30; i++) {
                        pow[i] = x;
                        x = (x << 1) ^ ((x >>> 7) * 0x11b);
                    }

                    int KC = 4;
                    int[] roundKeys = (int[]) tables[5];
                    byte[] sbox = (byte[]) tables[0];
                    int i = KC;
                    // 44 words in all: 4 from the key plus 4 for each of 10 rounds.
                    int limit = 4 * (KC + 6 + 1);
                    while (i < limit) {
                        // The index expression reduces to i - 1, the word just written.
                        int temp = roundKeys[((i - 1) >> 2) * 4 + (i - 1 & 0x03)];
                        // On every fourth word, rotating right by 8 moves the low byte to the top,
                        // which is the byte rotation for these little-endian words. subWord and a
                        // round constant follow; word 4 uses pow[0] = 1.
                        if (i % KC == 0)
                            temp = subWord(sbox, rotateRight(temp, 8)) ^ pow[i / KC - 1];

                        // Each new word is the word four back XOR temp.
                        roundKeys[(i >> 2) * 4 + (i & 0x03)] =
                                roundKeys[((i - KC) >> 2) * 4 + ((i - KC) & 0x03)] ^ temp;

                        i++;
                    }
                    break;

                }

                case 7: {
                    // Consumer side of the hand-off: after each batch of eight updates it takes
                    // one value that step 8 has put in the slot.
                    final BigInteger[] slot = sharedSlot;
                    // The first string is parsed as hexadecimal and the rest as base 36.
                    final BigInteger r1 = new BigInteger(decodeString(8824, 0x55852b2d45d1559fL ^ l), 16);
                    final BigInteger r2 = new BigInteger(decodeString(22916, 0x375babe1225d2e6fL ^ l), 36);
                    BigInteger result = new BigInteger(decodeString(16619, 0x6b9fb8fc5eecb70dL ^ l), 36);
                    final BigInteger a = new BigInteger(decodeString(20605, 0x4b61f184de9da797L ^ l), 36);
                    BigInteger b = new BigInteger(decodeString(13250, 0xa7624df02c9c42aL ^ l), 36);
                    // Four batches of eight updates. Each update chains three reflectively
                    // resolved methods invoked on BigInteger values, taking one, one and two
                    // arguments.
                    for (int i = 0; i < 4; i++) {
                        for (int x = 0; x < 8; x++) {
                            // loadMethod caches each resolved Method in lookupCache, so only the
                            // first call per key does the search.
                            Object first = loadMethod(1871094854639637910L, l).invoke(b, singleArg(result));
                            Object second = loadMethod(1871232064254028415L, l).invoke(first, singleArg(a));
                            b = (BigInteger) loadMethod(1870886258125667514L, l).invoke(second, pairArgs(r1, r2));
                        }
                        //Get the partial result from the other thread
                        synchronized (slot) {
                            try {
                                // The loop rechecks after every wake-up or 5-second timeout and
                                // blocks until step 8 fills the slot.
                                while (slot[0] == null) {
                                    slot.wait(5000);
                                }
                            } catch (Exception e) {
                                throw propagate(e);
                            }
                            // Folds the received value into result, which feeds the next batch's
                            // first call.
                            result = (BigInteger) loadMethod(1871232064254028415L, l).invoke(result, singleArg(slot[0]));

                            //Wipe shared slot
                            slot[0] = null;
                        }
                    }
                    // The Integer returned by the no-argument method invoked on b is XORed into
                    // base key word 0.
                    final int keypart1 = ((int[]) tables[6])[0]
                            ^ (Integer) loadMethod(1870982194460365848L, l).invoke(b, noArgs());

                    ((int[]) tables[6])[0] = keypart1;
                    break;
                }
                case 8: {
                    // Producer side: after each batch it delivers b through the slot, exactly once
                    // per batch.
                    final BigInteger[] slot = sharedSlot;
                    final BigInteger r1 = new BigInteger(decodeString(4523, 0x4c516991eda7e64eL ^ l), 16);
                    final BigInteger r2 = new BigInteger(decodeString(31997, 0x133a550472588b19L ^ l), 36);
                    BigInteger result = new BigInteger(decodeString(26334, 0x869f4132f9b9137L ^ l), 36);
                    final BigInteger a = new BigInteger(decodeString(29271, 0x2dfecb0a4a9305b6L ^ l), 36);
                    BigInteger b = new BigInteger(decodeString(18467, 0x296fb14229583fc3L ^ l), 36);
                    for (int i = 0; i < 4; i++) {
                        for (int x = 0; x < 8; x++) {
                            Object first = loadMethod(1871094854639637910L, l).invoke(b, singleArg(result));
                            Object second = loadMethod(1871232064254028415L, l).invoke(first, singleArg(a));
                            b = (BigInteger) loadMethod(1870886258125667514L, l).invoke(second, pairArgs(r1, r2));
                        }

                        //Send partial result to other thread
                        boolean trysync = false;
                        // Retries until the slot is empty, so no value is overwritten before step
                        // 7 takes it. notifyAll on the busy path wakes a waiting consumer.
                        while (!trysync) {
                            Thread.yield();
                            synchronized (slot) {
                                if (slot[0] == null) {
                                    slot[0] = b;
                                    slot.notifyAll();
                                    trysync = true;
                                } else {
                                    slot.notifyAll();
                                }
                            }
                        }
                    }
                    // Same as step 7, but into base key word 1. The two steps touch different
                    // elements, so they do not conflict.
                    final int keypart2 = ((int[]) tables[6])[1]
                            ^ (Integer) loadMethod(1870982194460365848L, l).invoke(b, noArgs());
                    ((int[]) tables[6])[1] = keypart2;
                    break;
                }
            }
        } catch (InvocationTargetException e) {
            // Unwraps reflective call failures so that the invoked method's own exception
            // propagates.
            throw sneakyThrow(e.getTargetException());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    //Rotate right by n bits
    private static final int rotateRight(int x, int n) {
        // A shift by -n uses 32 - n, since Java keeps only the low 5 bits of the count. For n = 8,
        // the left shift is 24.
        return (x >>> n) | (x << (-n));
    }

    //sbox lookup

    private static final int subWord(byte[] s, int x) {
        // Replaces each of the four bytes through the S-box. The top byte needs no mask, because
        // shifting left by 24 drops the sign bits.
        return
            ((s[x & 255] & 255)) |
                ((s[(x >> 8) & 255] & 255) << 8) |
                ((s[(x >> 16) & 255] & 255) << 16) |
                (s[(x >> 24) & 255] << 24);
    }

    private static final void initialize(long key) throws InterruptedException {
        // Runs on the caller's thread, so tables is non-null before any worker starts.
        runStep(0, null, seed ^ key ^ 0x3c42597923b5L); //Allocate tables

        //Stack check
        checkStack();

        // Joined before steps 3 and 4 start, because the key expansion in step 6 reads the S-box
        // built here.
        InitWorker worker = new InitWorker(1); //Generate sbox and lookup tables
        worker.start();
        worker.join();

        //Derive the round keys
        InitWorker generateTables = new InitWorker(3);
        // Steps 3 and 4 run in parallel; they write different slots, 5 and 6.
        generateTables.start();

        //Set the base key words
        InitWorker generateNoise = new InitWorker(4);
        generateNoise.start();

        // Both are joined before steps 7 and 8, which read and modify tables[6].
        generateTables.join();
        generateNoise.join();

        InitWorker worker1 = new InitWorker(7);
        InitWorker worker2 = new InitWorker(8);

        // The two must run at the same time: step 7 blocks until step 8 delivers, and step 8 spins
        // until step 7 empties the slot.
        worker1.start();
        worker2.start();

        //Wait for the two threads to finish decoding the keys
        worker1.join();
        worker2.join();
    }

    //Callstack check
    private static final void checkStack() {
        //STACK HASH
        try {
            // Records in tables[7] the index of the first stack frame whose class name plus method
            // name hashes to stackHash. It stores 4 if building a name fails and 3 on any other
            // failure.
            final int stackHash = -124694547;
            StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
            int loopEnd = callStack.length;
            for (int iter = 1; iter < loopEnd; iter++) {
                StringBuilder builder = new StringBuilder();
                try {
                    try {
                        builder = builder.append(callStack[iter].getClassName()).append(callStack[iter].getMethodName());
                    } catch (Exception e) {
                        tables[7] = 4;
                    }
                } finally {
                    // The finally block runs even after the inner catch, so the hash is still
                    // checked on whatever text the builder holds.
                    if (builder.toString().hashCode() == stackHash) {
                        tables[7] = iter;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            tables[7] = 3;
        }
    }

    //Entry method
    static final String decrypt(Object obj) {
        try {
            // This key is passed to initialize, which uses it only for the step 0 call.
            final long l1 = seed ^ 0x6aad41332b50L ^ 0x44893cc69374L;
            int k1 = 0;
            try {
                // Lazy one-time setup; after it, every call reads the same filled tables.
                if (tables == null) {
                    initialize(l1);
                }
            } catch (Exception e) {
                throw propagate(e);
            }
            final int[] rkey = (int[]) tables[6];
            // The base key words are copied into locals, so each call restarts the same keystream
            // and leaves tables[6] unchanged.
            int k2 = rkey[0];
            int k3 = rkey[1];
            int k4 = rkey[2];
            int k5 = rkey[3];
            final int[] roundKeys = (int[]) tables[5];
            final int[] encTable1 = (int[]) tables[1];
            final int[] encTable2 = (int[]) tables[2];
            final int[] encTable3 = (int[]) tables[3];
            final int[] encTable4 = (int[]) tables[4];
            final byte[] sbox = (byte[]) tables[0];
            // obj must be a String. toCharArray returns a new array, which is changed in place and
            // returned.
            final char[] chars = ((String) obj).toCharArray();
            for (int i = 0, n = chars.length; i < n; i++) {
                // Each 128-bit block covers eight chars, so a new block is computed at indexes 0,
                // 8, 16 and so on.
                if (i % 8 == 0) {
                    try {
                        // Initial whitening with round key words 0 to 3.
                        k1 = k2 ^ roundKeys[0];
                        int k6 = k3 ^ roundKeys[1];
                        int k7 = k4 ^ roundKeys[2];
                        int k8 = k5 ^ roundKeys[3];
                        int round = 4;

                        // Each pass does two rounds. round takes the values 4, 12, 20 and 28,
                        // using words 4 to 35, and it ends at 36.
                        for (round = 4; round < 36; round = round + 4) {
                            // Each output word combines the low byte of one state word, byte 1 of
                            // the next, byte 2 of the one after and the top byte of the last,
                            // through the four tables.
                            int k9 = encTable1[k1 & 255] ^ encTable2[(k6 >> 8) & 255] ^ encTable3[(k7 >> 16) & 255] ^ encTable4[k8 >>> 24] ^ roundKeys[round];
                            int k10 = encTable1[k6 & 255] ^ encTable2[(k7 >> 8) & 255] ^ encTable3[(k8 >> 16) & 255] ^ encTable4[k1 >>> 24] ^ roundKeys[round + 1];
                            int k11 = encTable1[k7 & 255] ^ encTable2[(k8 >> 8) & 255] ^ encTable3[(k1 >> 16) & 255] ^ encTable4[k6 >>> 24] ^ roundKeys[round + 2];
                            int k12 = encTable1[k8 & 255] ^ encTable2[(k1 >> 8) & 255] ^ encTable3[(k6 >> 16) & 255] ^ encTable4[k7 >>> 24] ^ roundKeys[round + 3];
                            // This second step of 4 within the body, together with the loop's own
                            // step, advances round by 8 per pass.
                            round += 4;
                            k1 = encTable1[k9 & 255] ^ encTable2[(k10 >> 8) & 255] ^ encTable3[(k11 >> 16) & 255] ^ encTable4[k12 >>> 24] ^ roundKeys[round];
                            k6 = encTable1[k10 & 255] ^ encTable2[(k11 >> 8) & 255] ^ encTable3[(k12 >> 16) & 255] ^ encTable4[k9 >>> 24] ^ roundKeys[round + 1];
                            k7 = encTable1[k11 & 255] ^ encTable2[(k12 >> 8) & 255] ^ encTable3[(k9 >> 16) & 255] ^ encTable4[k10 >>> 24] ^ roundKeys[round + 2];
                            k8 = encTable1[k12 & 255] ^ encTable2[(k9 >> 8) & 255] ^ encTable3[(k10 >> 16) & 255] ^ encTable4[k11 >>> 24] ^ roundKeys[round + 3];
                        }

                        // The ninth table round uses words 36 to 39.
                        int k13 = encTable1[k1 & 255] ^ encTable2[(k6 >> 8) & 255] ^ encTable3[(k7 >> 16) & 255] ^ encTable4[k8 >>> 24] ^ roundKeys[round];
                        int k14 = encTable1[k6 & 255] ^ encTable2[(k7 >> 8) & 255] ^ encTable3[(k8 >> 16) & 255] ^ encTable4[k1 >>> 24] ^ roundKeys[round + 1];
                        int k15 = encTable1[k7 & 255] ^ encTable2[(k8 >> 8) & 255] ^ encTable3[(k1 >> 16) & 255] ^ encTable4[k6 >>> 24] ^ roundKeys[round + 2];
                        int k16 = encTable1[k8 & 255] ^ encTable2[(k1 >> 8) & 255] ^ encTable3[(k6 >> 16) & 255] ^ encTable4[k7 >>> 24] ^ roundKeys[round + 3];
                        // The last round uses only the S-box and words 40 to 43. Its output
                        // becomes the new k2 to k5, so each block encrypts the previous one.
                        k2 = (sbox[k13 & 255] & 255) ^ ((sbox[(k14 >> 8) & 255] & 255) << 8) ^ ((sbox[(k15 >> 16) & 255] & 255) << 16) ^ (sbox[k16 >>> 24] << 24) ^ roundKeys[round + 4];
                        k3 = (sbox[k14 & 255] & 255) ^ ((sbox[(k15 >> 8) & 255] & 255) << 8) ^ ((sbox[(k16 >> 16) & 255] & 255) << 16) ^ (sbox[k13 >>> 24] << 24) ^ roundKeys[round + 5];
                        k4 = (sbox[k15 & 255] & 255) ^ ((sbox[(k16 >> 8) & 255] & 255) << 8) ^ ((sbox[(k13 >> 16) & 255] & 255) << 16) ^ (sbox[k14 >>> 24] << 24) ^ roundKeys[round + 6];
                        k5 = (sbox[k16 & 255] & 255) ^ ((sbox[(k13 >> 8) & 255] & 255) << 8) ^ ((sbox[(k14 >> 16) & 255] & 255) << 16) ^ (sbox[k15 >>> 24] << 24) ^ roundKeys[round + 7];
                    } catch (Exception e) {
                        //On failure the text is returned as far as it was decoded
                        return new String(chars);
                    }
                }


                // XOR with the keystream, so applying decrypt to its own output restores the
                // input.
                switch (i % 8) {
                    case 0:
                        // The (char) cast keeps the low 16 bits, so the sign extension from >>
                        // does not matter.
                        chars[i] = (char) ((k2 >> 16) ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) ((k2 & 0x0000FFFF) ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) ((k3 >> 16) ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) ((k3 & 0x0000FFFF) ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) ((k4 >> 16) ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) ((k4 & 0x0000FFFF) ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) ((k5 >> 16) ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) ((k5 & 0x0000FFFF) ^ chars[i]);
                        break;
                }

            }

            // An empty input skips the loop and returns an empty string without computing a block.
            return new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the exception unchanged, so callers can write throw in front of the call.
     */
    private static Exception propagate(Exception e) {
        return e;
    }


    /**
     * Decodes one-, two- and three-byte UTF-8 sequences into a char array no longer than the
     * input.
     */
    private static String decodeUtf8(byte[] bytes) {
        char[] chars = new char[bytes.length];
        int i = 0;
        int j = 0;
        int k = bytes.length;
        while (i < k) {
            int m = bytes[i] & 0xFF;
            // Bytes below 192, including stray continuation bytes, become chars directly.
            if (m < 192) {
                chars[(j++)] = ((char) m);
            } else {
                if (m < 224) {
                    // Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                    chars[(j++)] = ((char) (((char) (m & 0x1F) << 6) | (char) (bytes[(++i)] & 0x3F)));
                } else {
                    // A three-byte lead is decoded only when two more bytes follow; otherwise it
                    // is dropped, and so is any byte from 0xF0 up, which also takes this branch.
                    if (i < k - 2) {
                        chars[(j++)] = ((char) (((char) (m & 0xF) << 12) | ((char) (bytes[(++i)] & 0x3F) << 6) | (char) (bytes[(++i)] & 0x3F)));
                    }
                }
            }
            i++;
        }
        // j counts the chars produced, which is fewer than the input length whenever multi-byte
        // sequences occur.
        return new String(chars, 0, j);
    }


    private static String decodeString(int i, long l1) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The table index is i XOR the low 15 bits of l1 XOR a constant, and it must land within
        // stringTable's 12 entries.
        int i2 = (int) (l1 & 0x00007FFF);
        i = i ^ i2 ^ 0x00006E17;
        if (decodedCache[i] == null) {
            Object[] ret = null;
            try {
                // Cipher objects keep state, so each thread gets its own set, created once and
                // stored under its id.
                Long threadId = Thread.currentThread().getId();
                if ((ret = (Object[]) threadCache.get(threadId)) == null) {
                    (ret = new Object[3])[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    ret[1] = SecretKeyFactory.getInstance("DES");
                    ret[2] = new IvParameterSpec(new byte[8]);
                    threadCache.put(threadId, ret);
                }
            } catch (Exception e) {
                throw new RuntimeException("me/dradalia/aac/bl", e);
            }
            // The DES key is the eight bytes of l1, most significant first, as in the static
            // block.
            SecretKey secretkey = ((SecretKeyFactory) ret[1]).generateSecret(new DESKeySpec(new byte[]{(byte) (l1 >>> 56), (byte) (l1 << 8 >>> 56), (byte) (l1 << 16 >>> 56), (byte) (l1 << 24 >>> 56), (byte) (l1 << 32 >>> 56), (byte) (l1 << 40 >>> 56), (byte) (l1 << 48 >>> 56), (byte) (l1 << 56 >>> 56)}));
            ((Cipher) ret[0]).init(Cipher.DECRYPT_MODE, secretkey, (IvParameterSpec) ret[2]);
            // ISO-8859-1 maps each char from 0 to 255 to one byte, which recovers the ciphertext
            // bytes.
            byte[] bytes = stringTable[i].getBytes("ISO-8859-1");
            byte[] arrayOfByte = ((Cipher) ret[0]).doFinal(bytes);
            decodedCache[i] = decodeUtf8(arrayOfByte);
        }
        return decodedCache[i];
    }

    /**
     * Decodes the text stored in one lookupCache slot into classNames and returns the slot index.
     * A key pair selects both the slot and the decoding key.
     */
    private static int cacheClassName(long l, long l1) {
        long l2 = l ^ (l1 << 48 | l1);
        // The slot is the top 18 bits of l2, which must be 0 to 6 to fit lookupCache.
        int i = (int) (l2 >>> 46);
        // Already decoded, so later calls return at once.
        if (classNames[i] != null)
            return i;
        Object obj = lookupCache[i];
        int j;
        // A 6-bit field selects an offset j through this table, which maps 0 to 63 onto a
        // permutation of 0 to 63.
        switch ((int) (l2 >>> 42) & 63) {
            case 0:
                j = 54;
                break;
            case 1:
                j = 12;
                break;
            case 2:
                j = 13;
                break;
            case 3:
                j = 49;
                break;
            case 4:
                j = 7;
                break;
            case 5:
                j = 58;
                break;
            case 6:
                j = 40;
                break;
            case 7:
                j = 57;
                break;
            case 8:
                j = 51;
                break;
            case 9:
                j = 17;
                break;
            case 10:
                j = 23;
                break;
            case 11:
                j = 30;
                break;
            case 12:
                j = 62;
                break;
            case 13:
                j = 3;
                break;
            case 14:
                j = 19;
                break;
            case 15:
                j = 0;
                break;
            case 16:
                j = 4;
                break;
            case 17:
                j = 14;
                break;
            case 18:
                j = 61;
                break;
            case 19:
                j = 59;
                break;
            case 20:
                j = 36;
                break;
            case 21:
                j = 15;
                break;
            case 22:
                j = 42;
                break;
            case 23:
                j = 21;
                break;
            case 24:
                j = 27;
                break;
            case 25:
                j = 28;
                break;
            case 26:
                j = 25;
                break;
            case 27:
                j = 41;
                break;
            case 28:
                j = 56;
                break;
            case 29:
                j = 35;
                break;
            case 30:
                j = 29;
                break;
            case 31:
                j = 32;
                break;
            case 32:
                j = 8;
                break;
            case 33:
                j = 50;
                break;
            case 34:
                j = 43;
                break;
            case 35:
                j = 1;
                break;
            case 36:
                j = 38;
                break;
            case 37:
                j = 5;
                break;
            case 38:
                j = 22;
                break;
            case 39:
                j = 34;
                break;
            case 40:
                j = 47;
                break;
            case 41:
                j = 10;
                break;
            case 42:
                j = 26;
                break;
            case 43:
                j = 2;
                break;
            case 44:
                j = 52;
                break;
            case 45:
                j = 37;
                break;
            case 46:
                j = 55;
                break;
            case 47:
                j = 16;
                break;
            case 48:
                j = 31;
                break;
            case 49:
                j = 33;
                break;
            case 50:
                j = 48;
                break;
            case 51:
                j = 45;
                break;
            case 52:
                j = 39;
                break;
            case 53:
                j = 6;
                break;
            case 54:
                j = 63;
                break;
            case 55:
                j = 11;
                break;
            case 56:
                j = 60;
                break;
            case 57:
                j = 53;
                break;
            case 58:
                j = 46;
                break;
            case 59:
                j = 44;
                break;
            case 60:
                j = 24;
                break;
            case 61:
                j = 9;
                break;
            case 62:
                j = 20;
                break;
            default:
                j = 18;
                break;
        }
        int k = j;
        int[] ai = new int[6];
        // Six 7-bit fields from the low 42 bits, each reduced by j modulo 128, give the XOR key.
        // For example, a field of 5 with j = 12 gives -7 + 128 = 121.
        for (int x = 0; x < 6; x++) {
            int y;
            if ((y = (int) (l2 >>> 7 * (5 - x) & 0x7f) - k) < 0)
                y += 128;
            ai[x] = y;
        }
        char[] chars;
        int n = (chars = ((String) obj).toCharArray()).length;
        // The key repeats every six chars, and the loop stops at the first zero key value, leaving
        // the remaining chars unchanged.
        for (int l1_ = 0; l1_ < n; l1_++) {
            int x = ai[l1_ % ai.length];
            if (x == 0)
                break;
            chars[l1_] ^= x;
        }
        classNames[i] = new String(chars);
        return i;
    }

    /**
     * Slot 1 is preset with both a Class and a name, so it never goes through decoding or
     * Class.forName.
     */
    private static void initNames() {
        Object[] obj = lookupCache;
        obj[0] = "";
        obj[1] = int.class;
        classNames[1] = "java/lang/Integer";
        obj[2] = "";
        obj[3] = "";
        obj[4] = "";
        obj[5] = "";
        obj[6] = "";
    }

    /**
     * Callers here pass l1 = 0, so l2 in cacheClassName equals l. A cached Class is returned as it
     * is; a String is resolved once through Class.forName and then replaces the String in the
     * slot.
     */
    private static Class loadClass(long l, long l1) {
        int i = cacheClassName(l, l1);
        Object obj = lookupCache[i];
        try {
            if (obj instanceof String) {
                obj = Class.forName(classNames[i]);
                lookupCache[i] = obj;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) obj;
    }

    /**
     * Matches the name and an identical field type; a subtype does not match.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == type)
                return f;
        }
        return null;
    }

    /**
     * Looks at the class itself, then at each interface depth-first, and returns the first match.
     */
    private static Field findField(Class clazz, String name, Class type) {
        //Check in current class
        Field f = findDeclaredField(clazz, name, type);
        if (f != null)
            return f;

        //Check in all interfaces
        Class[] ifaces = clazz.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Field ifField = findField(ifaces[i], name, type);
                if (ifField != null) {
                    return ifField;
                }
            }
        }

        //Not found in class or any implemented interface(s)
        return null;
    }

    /**
     * The decoded text is the owner class key in base 36, a '\b', the field name, a '\b', and the
     * type class key in base 36. Both keys resolve through loadClass.
     */
    private static Field loadField(long l, long l1) {
        int i = cacheClassName(l, l1);
        Object obj = lookupCache[i];
        if (obj instanceof String) {
            //Parts are separated by '\b'
            String s = classNames[i];
            int i1 = s.indexOf(8);
            Class owner = loadClass(Long.parseLong(s.substring(0, i1), 36), 0);
            int i2 = ++i1;

            int i3 = s.indexOf(8, i2);
            String name = s.substring(i1, i3);
            i1 = i3;
            i2 = ++i1;

            Class type = loadClass(Long.parseLong(s.substring(i2), 36), 0);

            // Walks from the owner up through its superclasses, checking declared fields and then
            // interfaces at each level, and caches the Field on success.
            Class clazz = owner;
            while (true) {
                Field f = findDeclaredField(clazz, name, type);
                if (f != null) {
                    lookupCache[i] = f;
                    return f;
                }
                Class ifaces[] = clazz.getInterfaces();
                if (ifaces != null) {
                    for (int i_ = 0; i_ < ifaces.length; i_++) {
                        Field f_ = findField(ifaces[i_], name, type);
                        if (f_ != null) {
                            lookupCache[i] = f_;
                            return f_;
                        }
                    }
                }
                if (clazz.getName().equals("java.lang.Object")) {
                    break;
                }
                clazz = clazz.getSuperclass();
                // getSuperclass returns null for an interface or primitive owner, so the search
                // continues from the class resolved for this key instead.
                if (clazz == null) {
                    clazz = loadClass(156282065220780L, 0);
                }
            }
            // Reached only after java.lang.Object itself has been searched without a match.
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchFieldException").append(" in ").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(sb.toString());
        }
        return (Field) obj;
    }

    /**
     * A match needs the same name, the identical return type and exactly the same parameter
     * classes in order; the first match in declared order wins.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class type, int argnum, Class[] args) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == type) {
                Class[] mParms = m.getParameterTypes();
                if (mParms.length == argnum) {
                    boolean match = true;
                    for (int pi = 0; pi < argnum; pi++) {
                        if (mParms[pi] != args[pi]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return m; //Found correct method
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the class, then its interfaces depth-first, returning the first method found.
     */
    private static Method findMethod(Class clazz, String name, Class type, int argnum, Class[] args) {
        //Check in current class
        Method m = findDeclaredMethod(clazz, name, type, argnum, args);
        if (m != null)
            return m;

        //Check in all interfaces
        Class[] ifaces = clazz.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Method ifMethod = findMethod(ifaces[i], name, type, argnum, args);
                if (ifMethod != null) {
                    return ifMethod;
                }
            }
        }


        //Not found in class or any implemented interface(s)
        return null;
    }

    /**
     * Resolves a Method from a slot whose text is owner, name, and then a list of type keys, each
     * followed by '\b', with the return type last. The result is cached in lookupCache.
     */
    private static Method loadMethod(long l, long l1) {
        int i = cacheClassName(l, l1);
        Object obj = lookupCache[i];
        if (obj instanceof String) {
            //Parts are separated by '\b'
            String s = classNames[i];
            int i1 = s.indexOf(8);
            Class owner = loadClass(Long.parseLong(s.substring(0, i1), 36), 0);
            int i2 = ++i1;
            i1 = s.indexOf(8, i2);
            String name = s.substring(i2, i1);
            i2 = i1 + 1;

            //Count params
            int argnum = -1;
            int i3 = i1;
            do {
                argnum++;
                i3++;
            } while ((i3 = s.indexOf(8, i3)) > -1);
            // Only the parameter types go into args; the last entry is the return type.
            Class[] args = new Class[argnum - 1];

            //Get params
            Class type = null;
            for (int i_ = 0; i_ < argnum; i_++) {
                i1 = s.indexOf(8, i2);
                type = loadClass(Long.parseLong(s.substring(i2, i1), 36), 0);
                // On the last pass type keeps the return type, which is used in the searches
                // below.
                if (i_ < argnum - 1) {
                    args[i_] = type;
                }
                i2 = ++i1;
            }
            //Find method
            Class clazz = owner;
            // The first pass searches the owner and each superclass for a declared method.
            while (true) {
                Method m = findDeclaredMethod(clazz, name, type, argnum - 1, args);
                if (m != null) {
                    lookupCache[i] = m;
                    return m;
                }
                if (!clazz.getName().equals("java.lang.Object")) {
                    Class searched = clazz;
                    clazz = clazz.getSuperclass();
                    if (clazz != null)
                        continue;
                    // When a superclass is null, the search moves to the class resolved for this
                    // key, and it stops if that is the class just searched.
                    clazz = loadClass(156282065220780L, 0);
                    if (clazz != searched)
                        continue;
                }
                break;
            }
            // The second pass searches the interfaces of the owner and of each superclass.
            clazz = owner;
            while (true) {
                Class[] ifaces = clazz.getInterfaces();
                if (ifaces != null) {
                    for (int i_ = 0; i_ < ifaces.length; i_++) {
                        Method m = findMethod(ifaces[i_], name, type, argnum - 1, args);
                        if (m != null) {
                            lookupCache[i] = m;
                            return m;
                        }
                    }
                }
                if (clazz.getName().equals("java.lang.Object")) {
                    break;
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    clazz = loadClass(156282065220780L, 0);
                }
            }
            // Builds a message listing the owner, return type, name and parameter types before
            // failing.
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchMethodException").append(" in ").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            for (int i_ = 0; i_ < argnum - 1; ) {
                sb.append(args[i_].getName());
                i_++;
                if (i_ < argnum - 1)
                    sb.append(", ");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) obj;
    }

    /**
     * Builds argument arrays for Method.invoke: none, two or one value.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(Object obj, Object obj1) {
        return new Object[]{obj, obj1};
    }

    private static Object[] singleArg(Object obj) {
        return new Object[]{obj};
    }

    /**
     * The cast to T is erased, so any throwable, checked ones included, escapes without being
     * declared. The return type lets callers write throw sneakyThrow(...), although it never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
