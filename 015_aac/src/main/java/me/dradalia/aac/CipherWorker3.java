/*
 * Builds AES-style tables on first use and uses them to decode strings: each call to decrypt runs
 * a fixed four-word state through a ten-round AES-128 encryption once every eight characters and
 * XORs the resulting keystream into the characters. The static fields, mainly tables, hold all the
 * shared state, and decrypt builds it through startWorkers only while tables is null. That build
 * runs in order: allocate the slots, build the S-box and round tables, build the key schedule and
 * the initial state in parallel, then run passes 7 and 8 together, which hand values to each other
 * through bigints. Constant strings come from lookupString, which DES-decrypts entries of strings
 * and caches them per slot. Method calls on the BigInteger values go through resolveMethod, which
 * unmasks a descriptor chosen by a long key and finds the matching reflective Method, caching it
 * in resolved.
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
 * Each instance runs one pass of runStage on its own thread; startWorkers decides which passes run
 * together and which wait on join.
 */
public class CipherWorker3 extends Thread {
    /**
     * Root value that every pass, lookupString key and stage salt is XORed with, so every derived
     * key depends on it.
     */
    private static final long seed = HashedKeyNode.register(-3412734795858328857L, 1306833000366010841L, null).advance(195661635682016L);
    /**
     * One-slot mailbox shared by passes 7 and 8, which also serves as the monitor for their wait
     * and notify; null means the slot is empty.
     */
    private static final BigInteger[] bigints = new BigInteger[1];
    /**
     * Encrypted string entries filled once by the static initializer; lookupString decrypts entry
     * m on first request.
     */
    private static final String[] strings;
    /**
     * Decoded text of strings, indexed by the same slot m as strings; null until lookupString
     * fills the slot.
     */
    private static final String[] stringCache = new String[12];
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so concurrent
     * workers never share one Cipher instance.
     */
    private static final Map threadCiphers;
    /**
     * The runStage pass this thread runs when started.
     */
    private final int stage;
    /**
     * Slots hold 0 the S-box bytes, 1-4 the four rotated round tables, 5 the 44-word key schedule,
     * 6 the four-word initial state and 7 the frame index stored by verifyCallStack; null until
     * pass 0 runs.
     */
    private static volatile Object[] tables;
    /**
     * Holds each reflective entry as a String until resolveClass, resolveField or resolveMethod
     * replaces it with the Class, Field or Method it resolves to.
     */
    private static final Object[] resolved = new Object[7];
    /**
     * Unmasked descriptor text for each slot of resolved, filled lazily by resolveIndex.
     */
    private static final String[] names = new String[7];

    CipherWorker3(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        // Derives this thread's salt from seed so that runStage recovers the same base value
        // whichever thread runs the pass.
        long salt = seed ^ 0x3fc7d5916e8eL ^ 0x13807187f8fdL;
        runStage(stage, null, salt);
    }

    /**
     * Dispatches on pass. Passes 1, 3 and 5 call the next pass directly on the same thread, so 1
     * also runs 2, and 3 also runs 5 and 6. Any Throwable is rethrown unchanged through
     * sneakyThrow.
     */
    private static final void runStage(int pass, Object param, long salt) {
        try {
            long base = seed ^ salt;
            // Salt handed to any nested pass, so that the nested pass computes a base of its own
            // from seed.
            long derived = base ^ 0x28b0ab24186aL;
            switch (pass) {
                case 0:
                    // slots: S-box, four round tables, round keys, initial state, call-stack marker
                    tables = new Object[]{
                            (new byte[256]),
                            (new int[256]),
                            (new int[256]),
                            (new int[256]),
                            (new int[256]),
                            null,
                            null,
                            null
                    };
                    break;
                case 1:
                    // Fills p with successive powers of 3 in GF(2^8), reducing by 0x11b. For
                    // example, 1, then 1^2 = 3, then 3^6 = 5, and so on. Each value stays below
                    // 256 because the reduction clears bit 8.
                    int[] p = new int[256];
                    int i = 0, x = 1;
                    while (i < 256) {
                        p[i] = x;
                        x ^= (x << 1) ^ ((x >>> 7) * 0x11b);
                        i++;
                    }
                    runStage(2, p, derived);
                    break;
                // Pass 2 needs the power table from pass 1 and the arrays allocated by pass 0.
                case 2:
                    byte[] sbox = (byte[]) tables[0];
                    sbox[0] = 0x63;
                    int[] p2 = (int[]) param;
                    // Because p2[n] is 3^n, p2[255-n] is its multiplicative inverse. The doubled
                    // byte t lets the four shifts act as byte rotations for the affine transform,
                    // so sbox[x] becomes the AES S-box value of x. Zero has no inverse and is set
                    // to 0x63 above.
                    for (int n = 0; n < 255; n++) {
                        int t = p2[255 - n];
                        t |= t << 8;
                        sbox[p2[n]] = (byte) ((t ^ (t >> 4) ^ (t >> 5) ^ (t >> 6) ^ (t >> 7)) ^ 0x63);
                    }
                    int[] Si = (int[]) tables[1];
                    int[] Si0 = (int[]) tables[2];
                    int[] Si1 = (int[]) tables[3];
                    int[] Si2 = (int[]) tables[4];
                    for (int j = 0; j < 256; j++) {
                        int s = sbox[j] & 0xff;
                        // s2 is s multiplied by 2 in GF(2^8). For j = 0, s is 0x63 and s2 is 0xc6.
                        int s2 = (s << 1) ^ ((s >>> 7) * 0x11b);
                        // Packs the bytes 3s, s, s, 2s from high to low, which for j = 0 gives
                        // 0xa56363c6.
                        int s3 = (((s ^ s2) << 24) ^ (s << 16) ^ (s << 8) ^ s2) & (-1);
                        Si[j] = s3;
                        // Java masks shift distances to five bits, so >>> -8 shifts by 24 and this
                        // rotates s3 left by 8. The next two lines rotate by 16 and 24 in the same
                        // way.
                        Si0[j] = (s3 << 8) | ((s3) >>> (-8));
                        Si1[j] = (s3 << 16) | ((s3) >>> (-16));
                        Si2[j] = (s3 << 24) | ((s3) >>> (-24));
                    }
                    break;
                case 3:
                    // Splits each char into its low byte and then its high byte, so that char
                    // 0x1234 becomes 0x34, 0x12.
                    char[] chars = lookupString(30402, 0x7a3cb3f84d0e48f9L ^ base).toCharArray();
                    byte[] array = new byte[chars.length * 2];
                    try {
                        for (int n = 0; n < chars.length; n++) {
                            array[n * 2] = (byte) (chars[n] & 0xff);
                            array[n * 2 + 1] = (byte) ((chars[n] & 0xff00) >> 8);
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                    char[] chars2 = lookupString(14942, 0x35d6f8d515510468L ^ base).toCharArray();
                    byte[] indices = new byte[chars2.length * 2];
                    try {
                        for (int n = 0; n < chars2.length; n++) {
                            indices[n * 2] = (byte) (chars2[n] & 0xff);
                            indices[n * 2 + 1] = (byte) ((chars2[n] & 0xff00) >> 8);
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                    // Builds the 16-byte cipher key by picking bytes of array at positions given
                    // by bytes of indices. The & 0xff keeps each position in 0..255.
                    byte[] buf = new byte[16];
                    try {
                        buf[0] = (array[indices[25] & 0xff]);
                        buf[1] = (array[indices[44] & 0xff]);
                        buf[2] = (array[indices[89] & 0xff]);
                        buf[3] = (array[indices[67] & 0xff]);
                        buf[4] = (array[indices[106] & 0xff]);
                        buf[5] = (array[indices[216] & 0xff]);
                        buf[6] = (array[indices[48] & 0xff]);
                        buf[7] = (array[indices[42] & 0xff]);
                    } catch (Exception ex) {
                    } finally {
                        buf[8] = (array[indices[0] & 0xff]);
                        buf[9] = (array[indices[77] & 0xff]);
                        buf[10] = (array[indices[148] & 0xff]);
                        buf[11] = (array[indices[164] & 0xff]);
                        buf[12] = (array[indices[225] & 0xff]);
                        buf[13] = (array[indices[96] & 0xff]);
                        buf[14] = (array[indices[31] & 0xff]);
                        buf[15] = (array[indices[194] & 0xff]);
                    }

                    // Pass 5 packs the key, and it chains into pass 6, which expands it, on this
                    // same thread.
                    runStage(5, buf, derived);
                    break;
                case 4:
                    // Fixed four-word initial state. Passes 7 and 8 later XOR words 0 and 1 in
                    // place.
                    int[] ivalues = new int[4];
                    ivalues[0] = -1265895716;
                    ivalues[1] = 1616889678;
                    ivalues[2] = 511989061;
                    ivalues[3] = -271627501;

                    long l = 0;
                    // For any non-negative clock reading, the difference stays positive, so its
                    // sign bit is 0 and l is 0, leaving word 2 as set. A negative reading makes
                    // the subtraction overflow negative, which gives l = 1 and flips the lowest
                    // bit.
                    l ^= Long.MAX_VALUE - System.currentTimeMillis();
                    l >>= 63;
                    l &= 1;
                    ivalues[2] ^= l;
                    tables[6] = ivalues;
                    break;
                case 5:
                    byte[] key = (byte[]) param;
                    int KC = 4;
                    int BC = 4;
                    // Eleven groups of four words, which is 44 in all: four from the key and 40
                    // produced by pass 6.
                    int[] W = new int[BC * (KC + 6 + 1)];
                    int pos = 0, wordIndex = 0;
                    try {
                        while (pos < 16) {
                            // Reads each group of four key bytes little-endian. The unmasked top
                            // byte is harmless because shifting by 24 drops its sign extension.
                            // Since + binds tighter than &, the index reduces to wordIndex for
                            // 0..3.
                            W[(wordIndex >> 2) * BC + wordIndex & 3] = (key[pos] & 0xff) | ((key[pos + 1] & 0xff) << 8)
                                    | ((key[pos + 2] & 0xff) << 16) | (key[pos + 3] << 24);
                            pos += 4;
                            wordIndex++;
                        }
                    } catch (Exception ex) {
                    }
                    tables[5] = W;
                    runStage(6, null, derived);
                    break;
                case 6:
                    // r[i] is 2^i in GF(2^8): 1, 2, 4, and so on up to 0x80, then 0x1b after
                    // reduction. Only r[0] to r[9] are read below.
                    int[] r = new int[30];
                    int rc = 0, rcon = 1;
                    while (rc < 30) {
                        r[rc] = rcon;
                        rcon = (rcon << 1) ^ ((rcon >>> 7) * 0x11b);
                        rc++;
                    }
                    int temp;
                    int[] W4 = (int[]) tables[5];
                    byte[] sbox4 = (byte[]) tables[0];
                    // Expands words 4 to 43 of W4. Every fourth word first rotates the previous
                    // word, substitutes each of its bytes through the S-box and XORs in a round
                    // constant; w = 4 uses r[0] = 1.
                    for (int w = 4; w < 44; w++) {
                        temp = W4[((w - 1) >> 2) * 4 + (w - 1 & 3)];
                        if ((w % 4) == 0) {
                            // With the little-endian packing, rotating right by 8 moves byte 0 to
                            // the top, as the AES key expansion requires.
                            temp = wordFromBytes(sbox4, rotateRight(temp, 8)) ^ r[w / 4 - 1];
                        }
                        W4[(w >> 2) * 4 + (w & 3)] = W4[((w - 4) >> 2) * 4 + (w - 4 & 3)] ^ temp; // 32 bits
                    }
                    break;
                case 7:
                    BigInteger[] bigint = bigints;
                    // The four constants come from lookupString, one read in base 16 and the rest
                    // in base 36. Pass 8 loads its own set the same way.
                    BigInteger M = new BigInteger(lookupString(31382, 0x3ece999d27ee44acL ^ base), 16);
                    BigInteger e = new BigInteger(lookupString(5655, 0x328269a8ae8a282bL ^ base), 36);
                    BigInteger x7 = new BigInteger(lookupString(20468, 0x1a99560fe9f571c1L ^ base), 36);
                    BigInteger b = new BigInteger(lookupString(23747, 0x75234298952ae2f4L ^ base), 36);
                    BigInteger gw = new BigInteger(lookupString(16091, 0x11134ba2b1d700efL ^ base), 36);
                    // Four rounds of eight update steps. Each round ends with one exchange, which
                    // matches the four values that pass 8 publishes.
                    for (int round = 0; round < 4; round++) {
                        for (int iter = 0; iter < 8; iter++) {
                            Object partial;
                            try {
                                // Each step chains three reflectively resolved calls, with the
                                // result of one call becoming the receiver of the next.
                                // InvocationTargetException is unwrapped so that the callee's own
                                // exception propagates.
                                partial = resolveMethod(-7606016548528681419L, base).invoke(gw, singleArg(x7));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                            Object product;
                            try {
                                product = resolveMethod(-7605875112647688927L, base).invoke(partial, singleArg(b));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                            try {
                                gw = (BigInteger) resolveMethod(-7605493450586098558L, base).invoke(product, pairArgs(M, e));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                        }
                        // waits for the value published by the partner worker (pass 8)
                        synchronized (bigint) {
                            try {
                                // The while loop rechecks the slot after a notify, a spurious
                                // wakeup or the five-second timeout, so this pass goes on only
                                // once pass 8 has stored a value.
                                while (bigint[0] == null) {
                                    bigint.wait(5000L);
                                }
                            } catch (Exception ex) {
                                throw wrapException(ex);
                            }
                            try {
                                // Combines x7 with the received value using the same method as the
                                // second step, then clears the slot so that pass 8 can publish its
                                // next value.
                                x7 = (BigInteger) resolveMethod(-7605875112647688927L, base).invoke(x7, singleArg(bigint[0]));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                            bigint[0] = null;
                        }
                    }
                    // Folds the Integer returned by a no-argument call on gw into state word 0.
                    // Pass 8 writes only word 1, so the two passes never update the same element.
                    int[] result7 = (int[]) tables[6];
                    int word = result7[0];
                    int mixed;
                    try {
                        mixed = (Integer) resolveMethod(-7605922583518819793L, base).invoke(gw, noArgs());
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    word ^= mixed;
                    result7[0] = word;
                    break;
                case 8:
                    BigInteger[] bigint2 = bigints;
                    BigInteger M2 = new BigInteger(lookupString(16772, 0x796b010ae69fffbaL ^ base), 16);
                    BigInteger e2 = new BigInteger(lookupString(26078, 0x1501a179f1b0dbe1L ^ base), 36);
                    BigInteger x8 = new BigInteger(lookupString(18113, 0x7fe2e9cdf69678f9L ^ base), 36);
                    BigInteger b2 = new BigInteger(lookupString(1966, 0x7240486916d73997L ^ base), 36);
                    BigInteger gw2 = new BigInteger(lookupString(11181, 0xd781e8d46951590L ^ base), 36);
                    // The same round structure as pass 7, run with its own constants. Its results
                    // feed pass 7 through bigints instead of being received.
                    for (int round = 0; round < 4; round++) {
                        for (int iter = 0; iter < 8; iter++) {
                            Object partial;
                            try {
                                partial = resolveMethod(-7606016548528681419L, base).invoke(gw2, singleArg(x8));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                            Object product;
                            try {
                                product = resolveMethod(-7605875112647688927L, base).invoke(partial, singleArg(b2));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                            try {
                                gw2 = (BigInteger) resolveMethod(-7605493450586098558L, base).invoke(product, pairArgs(M2, e2));
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                        }
                        // publishes the value once the partner worker (pass 7) has taken the previous one
                        while (true) {
                            // While the previous value is still unread, this loop wakes pass 7 and
                            // retries after yielding. It stores gw2 only when the slot is null, so
                            // no published value is overwritten.
                            Thread.yield();
                            synchronized (bigint2) {
                                if (bigint2[0] != null) {
                                    bigint2.notifyAll();
                                } else {
                                    bigint2[0] = gw2;
                                    bigint2.notifyAll();
                                    break;
                                }
                            }
                        }
                    }
                    // Adds the final gw2 into state word 1, as pass 7 does for word 0.
                    int[] result8 = (int[]) tables[6];
                    int word2 = result8[1];
                    int mixed2;
                    try {
                        mixed2 = (Integer) resolveMethod(-7605922583518819793L, base).invoke(gw2, noArgs());
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    word2 ^= mixed2;
                    result8[1] = word2;
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rotates right by distance. The left shift by -distance works because Java masks it to 32 -
     * distance.
     */
    private static final int rotateRight(int i, int distance) {
        return (i >>> distance) | (i << -distance);
    }

    /**
     * Substitutes each of the four bytes of word through tempBuff and returns them packed in the
     * same positions. The top byte needs no mask because << 24 drops its sign bits.
     */
    private static final int wordFromBytes(byte[] tempBuff, int word) {
        // Read before the try, so a table shorter than 11 entries fails here, not in the
        // fallbacks.
        int fallback = tempBuff[10] << 16;
        try {
            return (tempBuff[word & 255] & 255) | ((tempBuff[(word >> 8) & 255] & 255) << 8) | ((tempBuff[(word >> 16) & 255] & 255) << 16) | (tempBuff[(word >> 24) & 255] << 24);
        } catch (Throwable th) {
            try {
                // A fallback used only if the full lookup throws.
                return tempBuff[word & 127] >> 8;
            } catch (Throwable th2) {
                return fallback;
            }
        }
    }

    /**
     * Runs the passes in their required order. Pass 0 first allocates tables. Pass 1, which also
     * runs pass 2, must finish before anything reads the S-box. Passes 3 and 4 write different
     * slots and so run in parallel. Passes 7 and 8 must start together, because each blocks until
     * the other reaches its exchange.
     */
    private static final void startWorkers(long salt) throws InterruptedException {
        long derived = (seed ^ salt) ^ 0x1022f256a67eL;
        runStage(0, null, derived);
        // Runs after pass 0 because it writes tables[7].
        CipherWorker3.verifyCallStack();
        CipherWorker3 w1 = new CipherWorker3(1);
        w1.start();
        w1.join();
        CipherWorker3 w2 = new CipherWorker3(3);
        w2.start();
        CipherWorker3 w3 = new CipherWorker3(4);
        w3.start();
        w2.join();
        w3.join();
        CipherWorker3 w7 = new CipherWorker3(7);
        CipherWorker3 w8 = new CipherWorker3(8);
        w7.start();
        w8.start();
        w7.join();
        w8.join();
    }

    // records the index of the first stack frame whose class and method name hash to the expected value
    private static final void verifyCallStack() {
        try {
            // Starts at frame 1 and looks for the first frame whose class name plus method name
            // has the hash stored in index.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int length = elements.length;
            int index = -1802427504;
            for (int i = 1; i < length; i++) {
                StringBuilder sb = new StringBuilder();
                try {
                    sb = sb.append(elements[i].getClassName()).append(elements[i].getMethodName());
                } catch (Exception e) {
                    // Stores 4 in slot 7 if building the string throws an Exception.
                    tables[7] = 4;
                } catch (Throwable th) {
                    if (sb.toString().hashCode() == index) {
                        tables[7] = i;
                        return;
                    }
                    throw th;
                }
                if (sb.toString().hashCode() == index) {
                    tables[7] = i;
                    return;
                }
            }
        } catch (Exception e) {
            // Stores 3 in slot 7 when the scan itself throws.
            tables[7] = 3;
        }
    }

    /**
     * Treats param as a String and XORs each char with a 16-bit keystream value. Since the
     * keystream depends only on tables, calling decrypt again on the result restores the input. An
     * empty string comes back empty, and a null or non-String param propagates its exception
     * through sneakyThrow.
     */
    static final String decrypt(Object param) {
        try {
            long derived = (seed ^ 0xb4fc362c20fL) ^ 0x1f9a3e06ea68L;
            try {
                // Builds the tables on the first call only. Later calls reuse them.
                if (tables == null) {
                    startWorkers(derived);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            // The state is copied into locals, so tables[6] never changes and every call starts
            // from the same keystream.
            int[] keys = (int[]) tables[6];
            int k0 = keys[0];
            int k1 = keys[1];
            int k2 = keys[2];
            int k3 = keys[3];

            int[] subKeys = (int[]) tables[5];
            int[] Si0 = (int[]) tables[1];
            int[] Si1 = (int[]) tables[2];
            int[] Si2 = (int[]) tables[3];
            int[] Si3 = (int[]) tables[4];
            byte[] tempBuff = (byte[]) tables[0];

            char[] bytes = ((String) param).toCharArray();

            try {
                int len = bytes.length;
                for (int i = 0; i < len; i++) {
                    // A new block is needed at i = 0, 8, 16 and so on. Each block's output becomes
                    // the input for the next block, in output-feedback style.
                    if ((i % 8) == 0) {
                        // encrypts the state block to get the keystream for the next eight characters
                        int x0 = k0 ^ subKeys[0];
                        int x1 = k1 ^ subKeys[1];
                        int x2 = k2 ^ subKeys[2];
                        int x3 = k3 ^ subKeys[3];
                        int kj;
                        // The loop runs for kj = 4, 12, 20 and 28, each pass doing two table
                        // rounds, which makes eight rounds. The lines after it add a ninth table
                        // round and a final S-box round that uses words 40 to 43.
                        for (kj = 4; kj < 36; kj += 8) {
                            int t0 = Si0[x0 & 255] ^ Si1[(x1 >> 8) & 255] ^ Si2[(x2 >> 16) & 255] ^ Si3[x3 >>> 24] ^ subKeys[kj];
                            int t1 = Si0[x1 & 255] ^ Si1[(x2 >> 8) & 255] ^ Si2[(x3 >> 16) & 255] ^ Si3[x0 >>> 24] ^ subKeys[kj + 1];
                            int t2 = Si0[x2 & 255] ^ Si1[(x3 >> 8) & 255] ^ Si2[(x0 >> 16) & 255] ^ Si3[x1 >>> 24] ^ subKeys[kj + 2];
                            int t3 = Si0[x3 & 255] ^ Si1[(x0 >> 8) & 255] ^ Si2[(x1 >> 16) & 255] ^ Si3[x2 >>> 24] ^ subKeys[kj + 3];
                            x0 = Si0[t0 & 255] ^ Si1[(t1 >> 8) & 255] ^ Si2[(t2 >> 16) & 255] ^ Si3[t3 >>> 24] ^ subKeys[kj + 4];
                            x1 = Si0[t1 & 255] ^ Si1[(t2 >> 8) & 255] ^ Si2[(t3 >> 16) & 255] ^ Si3[t0 >>> 24] ^ subKeys[kj + 5];
                            x2 = Si0[t2 & 255] ^ Si1[(t3 >> 8) & 255] ^ Si2[(t0 >> 16) & 255] ^ Si3[t1 >>> 24] ^ subKeys[kj + 6];
                            x3 = Si0[t3 & 255] ^ Si1[(t0 >> 8) & 255] ^ Si2[(t1 >> 16) & 255] ^ Si3[t2 >>> 24] ^ subKeys[kj + 7];
                        }
                        // kj is 36 when the loop exits, so this round uses subKeys 36 to 39.
                        int t0 = Si0[x0 & 255] ^ Si1[(x1 >> 8) & 255] ^ Si2[(x2 >> 16) & 255] ^ Si3[x3 >>> 24] ^ subKeys[kj];
                        int t1 = Si0[x1 & 255] ^ Si1[(x2 >> 8) & 255] ^ Si2[(x3 >> 16) & 255] ^ Si3[x0 >>> 24] ^ subKeys[kj + 1];
                        int t2 = Si0[x2 & 255] ^ Si1[(x3 >> 8) & 255] ^ Si2[(x0 >> 16) & 255] ^ Si3[x1 >>> 24] ^ subKeys[kj + 2];
                        int t3 = Si0[x3 & 255] ^ Si1[(x0 >> 8) & 255] ^ Si2[(x1 >> 16) & 255] ^ Si3[x2 >>> 24] ^ subKeys[kj + 3];
                        kj += 4;
                        // The last round uses the plain S-box instead of the round tables, as in
                        // AES. Its output replaces k0 to k3 for the next block.
                        k0 = (tempBuff[t0 & 255] & 255) ^ ((tempBuff[(t1 >> 8) & 255] & 255) << 8)
                                ^ ((tempBuff[(t2 >> 16) & 255] & 255) << 16) ^ ((tempBuff[t3 >>> 24]) << 24) ^ subKeys[kj];
                        k1 = (tempBuff[t1 & 255] & 255) ^ ((tempBuff[(t2 >> 8) & 255] & 255) << 8)
                                ^ ((tempBuff[(t3 >> 16) & 255] & 255) << 16) ^ ((tempBuff[t0 >>> 24]) << 24) ^ subKeys[kj + 1];
                        k2 = (tempBuff[t2 & 255] & 255) ^ ((tempBuff[(t3 >> 8) & 255] & 255) << 8)
                                ^ ((tempBuff[(t0 >> 16) & 255] & 255) << 16) ^ ((tempBuff[t1 >>> 24]) << 24) ^ subKeys[kj + 2];
                        k3 = (tempBuff[t3 & 255] & 255) ^ ((tempBuff[(t0 >> 8) & 255] & 255) << 8)
                                ^ ((tempBuff[(t1 >> 16) & 255] & 255) << 16) ^ ((tempBuff[t2 >>> 24]) << 24) ^ subKeys[kj + 3];
                    }
                    try {
                        // Each 32-bit word supplies two chars: first its high 16 bits, then its
                        // low 16 bits through the char narrowing. For example, i = 0 uses k0 >> 16
                        // and i = 1 uses the low half of k0.
                        switch (i % 8) {
                            case 0:
                                bytes[i] ^= k0 >> 16;
                                break;
                            case 1:
                                bytes[i] ^= k0;
                                break;
                            case 2:
                                bytes[i] ^= k1 >> 16;
                                break;
                            case 3:
                                bytes[i] ^= k1;
                                break;
                            case 4:
                                bytes[i] ^= k2 >> 16;
                                break;
                            case 5:
                                bytes[i] ^= k2;
                                break;
                            case 6:
                                bytes[i] ^= k3 >> 16;
                                break;
                            case 7:
                                bytes[i] ^= k3;
                                break;
                        }
                    } catch (Exception e2) {
                    }
                }
            } catch (Exception e2) {
                // a failure leaves the remaining characters unchanged
            }
            // Builds the result from the modified char array. The argument string itself stays
            // unchanged.
            return new String(bytes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so throw wrapException(ex) rethrows the original exception.
     */
    private static Exception wrapException(Exception E) {
        return E;
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 style sequences. For example, 0xC3 0xA9 gives (0x03
     * << 6) | 0x29 = 0xE9. Bytes below 192, including continuation bytes, map to a char directly.
     * A three-byte lead with fewer than two bytes after it is dropped.
     */
    private static String fromModifiedUtf8(byte[] input) {
        int k;
        char[] output = new char[k = input.length];
        int j = 0;
        for (int i = 0; i < k; i++) {
            int r;
            if ((r = 0xff & input[i]) < 192) {
                output[j++] = (char) r;
            } else if (r < 224) {
                output[j++] = (char) (((char) (r & 0x1f) << 6) | (char) (input[++i] & 0x3f));
            } else if (i < k - 2) {
                output[j++] = (char) (((char) (r & 0x0f) << 12) | ((char) (input[++i] & 0x3f) << 6) | (char) (input[++i] & 0x3f));
            }
        }
        // The output array is sized for one char per byte, so only the first j chars are kept.
        return new String(output, 0, j);
    }

    private static String lookupString(int id, long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Picks the slot by XORing id with the low 15 bits of key and a constant. The result must
        // fall within the 12 slots.
        int m = id ^ ((int) (key & 0x7fff)) ^ 0x284d;
        if (stringCache[m] == null) {
            Cipher r1;
            SecretKeyFactory r2;
            IvParameterSpec r3;
            try {
                // One cipher group per thread id, created on that thread's first miss and reused
                // afterwards.
                Long th = Thread.currentThread().getId();
                Object[] cipherGroup = (Object[]) threadCiphers.get(th);
                if (cipherGroup == null) {
                    cipherGroup = new Object[]{
                            Cipher.getInstance("DES/CBC/PKCS5Padding"),
                            SecretKeyFactory.getInstance("DES"),
                            new IvParameterSpec(new byte[8])
                    };
                    threadCiphers.put(th, cipherGroup);
                }
                r1 = (Cipher) cipherGroup[0];
                r2 = (SecretKeyFactory) cipherGroup[1];
                r3 = (IvParameterSpec) cipherGroup[2];
            } catch (Exception e) {
                throw new RuntimeException("me/dradalia/aac/bw", e);
            }
            // Spreads key into eight bytes, most significant first: byte l is (key << 8l) >>> 56.
            // For example, 0x0102030405060708 gives 01 02 ... 08.
            byte[] salt = new byte[8];
            salt[0] = (byte) (key >>> 56);
            for (int l = 1; l < 8; l++) {
                salt[l] = (byte) (key << (l * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(salt);
            SecretKey key2 = r2.generateSecret(spec);
            r1.init(Cipher.DECRYPT_MODE, key2, r3);
            // ISO-8859-1 maps each char below 256 to exactly one byte, giving back the raw
            // ciphertext bytes.
            byte[] bytes = strings[m].getBytes("ISO-8859-1");
            // Stores the decoded text so later calls for the same slot skip the DES work.
            stringCache[m] = fromModifiedUtf8(r1.doFinal(bytes));
        }
        return stringCache[m];
    }

    static {
        try {
            // Must run first, since resolveIndex reads resolved and names.
            initNames();
            threadCiphers = new HashMap(13);
            // Derives the DES key for the static strings from seed.
            long keyBits = seed ^ 0x25bc92c9d221L;
            Cipher r1 = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory r2 = SecretKeyFactory.getInstance("DES");
            byte[] salt = new byte[8];
            salt[0] = ((byte) (keyBits >>> 56));
            for (int i = 1; i < 8; i++) {
                salt[i] = ((byte) (keyBits << (i * 8) >>> 56));
            }
            DESKeySpec spec = new DESKeySpec(salt);
            SecretKey key = r2.generateSecret(spec);
            r1.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            String[] decrypted = new String[12];
            int i = 0;
            int j, l;
            String s;
            char c;
            // Decodes chunks from a packed string. The first loop's first chunk is 16 chars long
            // and the second loop's is 32. After that, the char following each chunk gives the
            // next chunk's length, and j++ skips that char. Decoding stops once j reaches the
            // string's end.
            s = "";
            j = -1;
            l = s.length();
            c = 16;
            while (true) {
                j++;
                byte[] bytes = s.substring(j, j + c).getBytes("ISO-8859-1");
                decrypted[i++] = fromModifiedUtf8(r1.doFinal(bytes)).intern();
                if ((j += c) >= l) {
                    break;
                }
                c = s.charAt(j);
            }
            s = "";
            j = -1;
            l = s.length();
            c = 32;
            while (true) {
                j++;
                byte[] bytes = s.substring(j, j + c).getBytes("ISO-8859-1");
                decrypted[i++] = fromModifiedUtf8(r1.doFinal(bytes)).intern();
                if ((j += c) >= l) {
                    break;
                }
                c = s.charAt(j);
            }
            // Published only after both loops succeed. Any failure is rethrown through sneakyThrow
            // and fails class initialization.
            strings = decrypted;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps a key to a slot of names and returns that slot, unmasking its descriptor the first time
     * it is requested.
     */
    private static int resolveIndex(long key0, long salt) {
        // Mixes salt into both the low and the high bits of key. With salt 0, key0 passes through
        // unchanged.
        long key = (key0 ^ (salt << 48 | salt));
        // The top 18 bits select the slot, which must be 0..6 to fit the arrays.
        int index = (int) (key >>> 46);
        // Already unmasked, for example slot 1 preset by initNames.
        if (names[index] != null) {
            return index;
        }
        Object obj = resolved[index];
        int off;
        // Bits 42..47 choose an offset from a fixed permutation of 0..63. For example, value 0
        // gives 42 and value 12 gives 0.
        switch ((int) ((key >>> 42) & 63L)) {
            case 0:
                off = 42;
                break;
            case 1:
                off = 15;
                break;
            case 2:
                off = 59;
                break;
            case 3:
                off = 57;
                break;
            case 4:
                off = 63;
                break;
            case 5:
                off = 46;
                break;
            case 6:
                off = 16;
                break;
            case 7:
                off = 39;
                break;
            case 8:
                off = 22;
                break;
            case 9:
                off = 20;
                break;
            case 10:
                off = 12;
                break;
            case 11:
                off = 58;
                break;
            case 12:
                off = 0;
                break;
            case 13:
                off = 3;
                break;
            case 14:
                off = 36;
                break;
            case 15:
                off = 51;
                break;
            case 16:
                off = 19;
                break;
            case 17:
                off = 26;
                break;
            case 18:
                off = 53;
                break;
            case 19:
                off = 10;
                break;
            case 20:
                off = 11;
                break;
            case 21:
                off = 50;
                break;
            case 22:
                off = 18;
                break;
            case 23:
                off = 31;
                break;
            case 24:
                off = 48;
                break;
            case 25:
                off = 13;
                break;
            case 26:
                off = 6;
                break;
            case 27:
                off = 17;
                break;
            case 28:
                off = 23;
                break;
            case 29:
                off = 49;
                break;
            case 30:
                off = 5;
                break;
            case 31:
                off = 21;
                break;
            case 32:
                off = 32;
                break;
            case 33:
                off = 8;
                break;
            case 34:
                off = 27;
                break;
            case 35:
                off = 30;
                break;
            case 36:
                off = 14;
                break;
            case 37:
                off = 4;
                break;
            case 38:
                off = 62;
                break;
            case 39:
                off = 40;
                break;
            case 40:
                off = 9;
                break;
            case 41:
                off = 1;
                break;
            case 42:
                off = 45;
                break;
            case 43:
                off = 44;
                break;
            case 44:
                off = 34;
                break;
            case 45:
                off = 38;
                break;
            case 46:
                off = 47;
                break;
            case 47:
                off = 54;
                break;
            case 48:
                off = 61;
                break;
            case 49:
                off = 60;
                break;
            case 50:
                off = 7;
                break;
            case 51:
                off = 29;
                break;
            case 52:
                off = 2;
                break;
            case 53:
                off = 55;
                break;
            case 54:
                off = 37;
                break;
            case 55:
                off = 25;
                break;
            case 56:
                off = 35;
                break;
            case 57:
                off = 28;
                break;
            case 58:
                off = 52;
                break;
            case 59:
                off = 24;
                break;
            case 60:
                off = 41;
                break;
            case 61:
                off = 33;
                break;
            case 62:
                off = 43;
                break;
            default:
                off = 56;
                break;
        }
        int keysize = 6;
        int[] refs = new int[keysize];
        for (int i = 0; i < refs.length; i++) {
            // Splits bits 0..41 into six 7-bit fields, highest first, and subtracts off modulo
            // 128. For example, with off = 42, field 50 gives 8, and field 10 gives -32 + 128 =
            // 96.
            int ref = (int) ((key >>> ((5 - i) * 7)) & 127L) - off;
            if (ref < 0) {
                ref += 128;
            }
            refs[i] = ref;
        }
        // XORs the chars cyclically with the six refs. It stops at the first zero ref, leaving
        // later chars unchanged.
        char[] result = ((String) obj).toCharArray();
        for (int i = 0; i < result.length; i++) {
            int z = refs[i % refs.length];
            if (z == 0) {
                break;
            }
            result[i] = ((char) (result[i] ^ z));
        }
        // Cached, so each slot is unmasked at most once.
        names[index] = new String(result);
        return index;
    }

    /**
     * Slot 1 is preset to int.class with its name filled in, so resolveClass returns int.class for
     * it without calling Class.forName.
     */
    private static void initNames() {
        resolved[0] = "";
        resolved[1] = (int.class);
        names[1] = "java/lang/Integer";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";
    }

    private static Class resolveClass(long key, long salt) {
        Class c;
        int i = resolveIndex(key, salt);
        Object obj = resolved[i];
        try {
            // A String entry still needs loading. Once loaded, the Class is cached in resolved.
            if (obj instanceof String) {
                c = Class.forName(names[i]);
                resolved[i] = c;
                return c;
            }
        } catch (Exception E) {
            throw new RuntimeException(E.toString());
        }
        c = (Class) obj;
        return c;
    }

    /**
     * Returns the first declared field whose name matches and whose type is exactly type, or null
     * if there is none.
     */
    private static Field findField(Class c, String name, Class type) {
        Field[] fs = c.getDeclaredFields();
        int i = 0;
        while (i < fs.length) {
            if (!(fs[i].getName().equals(name) && fs[i].getType() == type)) {
                i++;
            } else {
                return fs[i];
            }
        }
        return null;
    }

    /**
     * Checks c's own fields, then searches its interfaces depth-first and returns the first match.
     */
    private static Field findFieldRecursive(Class c, String name, Class type) {
        Field f = findField(c, name, type);
        if (f != null) {
            return f;
        }
        Class[] is = c.getInterfaces();
        if (is != null) {
            for (int i = 0; i < is.length; i++) {
                f = findFieldRecursive(is[i], name, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Field resolveField(long key, long salt) {
        int i = resolveIndex(key, salt);
        Object obj = resolved[i];
        if (obj instanceof String) {
            String descriptor = names[i];
            // The descriptor reads as owner key in base 36, then '\b', then the field name, then
            // '\b', then the type key in base 36.
            int sep = descriptor.indexOf('\b');
            long key2 = Long.parseLong(descriptor.substring(0, sep), 36);
            Class c = CipherWorker3.resolveClass(key2, 0L);
            int nameStart = sep + 1;
            sep = descriptor.indexOf('\b', nameStart);
            String name = descriptor.substring(nameStart, sep);
            int typeStart = sep + 1;
            key2 = Long.parseLong(descriptor.substring(typeStart), 36);
            Class type = CipherWorker3.resolveClass(key2, 0L);
            // Walks from the owner up its superclasses, checking each level's interfaces too,
            // until a field matches or java.lang.Object is passed.
            Class current = c;
            Field field;
            while ((field = CipherWorker3.findField(current, name, type)) == null) {
                Class[] is = current.getInterfaces();
                if (is != null) {
                    for (int j = 0; j < is.length; j++) {
                        field = CipherWorker3.findFieldRecursive(is[j], name, type);
                        if (field != null) {
                            resolved[i] = field;
                            return field;
                        }
                    }
                }
                if (current.getName().equals("java.lang.Object")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("NoSuchFieldException in ").append(c.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                current = current.getSuperclass();
                // A class without a superclass, such as an interface, continues from the class
                // resolved by this fixed key.
                if (current == null) {
                    current = resolveClass(198694412176719L, 0L);
                }
            }
            resolved[i] = field;
            return field;
        }
        return (Field) obj;
    }

    /**
     * Matches on name, exact return type, parameter count and identical parameter classes in
     * order.
     */
    private static Method findMethod(Class c, String name, Class type, int size, Class[] params) {
        Method[] ms = c.getDeclaredMethods();
        int i = 0;
        while (i < ms.length) {
            if (ms[i].getName().equals(name) && ms[i].getReturnType() == type) {
                Class[] ps = ms[i].getParameterTypes();
                if (ps.length == size) {
                    int i2 = 0;
                    while (i2 < size && ps[i2] == params[i2]) {
                        i2++;
                    }
                    if (i2 >= size) {
                        return ms[i];
                    }
                }
            }
            i++;
        }
        return null;
    }

    private static Method findMethodRecursive(Class c, String name, Class type, int size, Class[] params) {
        Method m = findMethod(c, name, type, size, params);
        if (m != null) {
            return m;
        }
        Class[] is = c.getInterfaces();
        if (is != null) {
            for (int i = 0; i < is.length; i++) {
                m = findMethodRecursive(is[i], name, type, size, params);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long key, long salt) {
        int i = resolveIndex(key, salt);
        Object obj = resolved[i];
        if (obj instanceof String) {
            String descriptor = names[i];
            int sep = descriptor.indexOf('\b');
            long key2 = Long.parseLong(descriptor.substring(0, sep), 36);
            Class c = CipherWorker3.resolveClass(key2, 0L);
            int nameStart = sep + 1;
            sep = descriptor.indexOf('\b', nameStart);
            String name = descriptor.substring(nameStart, sep);
            Class[] params;
            // counts the separators that follow the name: parameter types plus the return type
            int off = -1;
            // For example, "k\bname\bp1\bret\b" has two separators after the name's one, giving
            // off = 2: one parameter plus the return type.
            int pos = sep;
            do {
                off++;
                pos++;
            } while ((pos = descriptor.indexOf('\b', pos)) > -1);
            Class type = null;
            params = new Class[off - 1];
            off = sep + 1;
            // Reads off type keys, each ending in '\b'. The last key read is the return type, so
            // type holds it after the loop.
            for (int j = 0; j < params.length + 1; j++) {
                sep = descriptor.indexOf('\b', off);
                key2 = Long.parseLong(descriptor.substring(off, sep), 36);
                type = CipherWorker3.resolveClass(key2, 0L);
                if (j < params.length) {
                    params[j] = type;
                }
                off = sep + 1;
            }
            Method method;
            Class current = c;
            // First searches the declared methods of the owner and each superclass.
            for (; ; ) {
                method = CipherWorker3.findMethod(current, name, type, params.length, params);
                if (method != null) {
                    resolved[i] = method;
                    return method;
                }
                if (current.getName().equals("java.lang.Object")) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = resolveClass(198694412176719L, 0L);
                    // Stops if the fallback class was the one just searched, which prevents an
                    // endless loop.
                    if (current == searched) {
                        break;
                    }
                }
            }
            // Then searches the interfaces of each class in the same chain.
            current = c;
            for (; ; ) {
                Class[] is = current.getInterfaces();
                if (is != null) {
                    for (int j = 0; j < is.length; j++) {
                        method = CipherWorker3.findMethodRecursive(is[j], name, type, params.length, params);
                        if (method != null) {
                            resolved[i] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("java.lang.Object")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = resolveClass(198694412176719L, 0L);
                }
            }
            // No match anywhere: the exception message lists the owner, the return type, the name
            // and the parameter types.
            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchMethodException in ").append(c.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            for (int j = 0; j < params.length; j++) {
                sb.append(params[j].getName());
                if (j + 1 < params.length) {
                    sb.append(", ");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) obj;
    }

    /**
     * The helpers below build argument arrays for Method.invoke.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] singleArg(Object a) {
        return new Object[]{a};
    }

    /**
     * The unchecked cast lets a checked Throwable be thrown without a throws clause. It never
     * returns, and the return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
