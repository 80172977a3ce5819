/*
 * Decodes encoded strings for the rest of the program, resolving classes, fields and methods by
 * reflection and running a staged set of worker threads that build the tables the string decoder
 * needs. Pairs of longs go through decodeIndex, which unmasks a descriptor into classNames.
 * loadClass, resolveField and resolveMethod then parse that descriptor and cache the resulting
 * Class, Field or Method in resolvedHandles, so nearly all calls here go through Method.invoke on
 * a cached handle. The static initializer DES-decrypts a set of strings into cipherStrings, and
 * decryptString(int, long) decrypts and caches single entries by slot. decryptString(Object, long)
 * XORs text with a keystream computed from a shared eight-slot table, which runPhase builds in
 * numbered steps in the order startWorkers imposes. logCallerTrace scans the current stack and
 * records a frame index in slot 7 of a shared array.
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
 * Worker thread whose task id is handed to a reflectively resolved method when it runs.
 */
public class ReflectiveTaskThread extends Thread {
    /**
     * Declared volatile, so a write from one thread becomes visible to the others without a lock.
     */
    private static volatile Object[] sharedState;
    /**
     * Set once by the constructor. startWorkers creates threads with 1, 3, 4, 7 and 8, the same
     * numbers that appear as case labels in runPhase.
     */
    private final int taskId;
    /**
     * Allocated with one element, left null, in the static initializer. Its element type and size
     * match the single-slot handoff array that phases 7 and 8 lock on.
     */
    private static final BigInteger[] valueSlots;
    /**
     * Computed once at class load. run, runPhase, startWorkers, logCallerTrace and
     * decryptString(Object, long) each XOR their long argument with it before decoding handles, so
     * changing it changes every index those methods resolve.
     */
    private static final long key = HashedKeyNode.register(-2843779293032849901L, -6089990101457924634L, null).advance(59301022074848L);
    /**
     * Holds the twelve strings decrypted at class load. decryptString(int, long) decrypts an entry
     * a second time with its own key and caches the result in cachedStrings under the same slot.
     */
    private static final String[] cipherStrings;
    private static final String[] cachedStrings;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV. Because of this, a
     * thread decrypting a cached slot initialises its own Cipher object rather than one another
     * thread is using. The initial capacity is 13.
     */
    private static final Map<Long, Object[]> threadCiphers;
    /**
     * Indexed by the value decodeIndex returns, which must fall in 0–43. An entry starts as an
     * encoded String, or as a primitive Class for a few slots. It is replaced in place by the
     * Class, Field or Method it resolves to, and the resolvers use the String type to tell a first
     * lookup from a cached one.
     */
    private static final Object[] resolvedHandles = new Object[44];
    /**
     * Decoded descriptor text for each handle slot. A non-null entry means decodeIndex has already
     * unmasked that slot, so it returns the index at once.
     */
    private static final String[] classNames = new String[44];

    static {
        try {
            // Must come first: decodeIndex and loadClass read resolvedHandles, and every
            // reflective lookup below depends on its slots being filled.
            initHandles();
            threadCiphers = new HashMap<Long, Object[]>(13);
            long decKey = key ^ 0x44017d091f2cL;
            Cipher decrypter = Cipher.getInstance("".intern());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] tmpKey = new byte[8];
            // Bytes are taken most significant first. Byte n holds bits 63−8n down to 56−8n, so a
            // decKey of 0x0102030405060708 gives the key bytes 01 through 08 in order.
            for (int n = 0; n < 8; n++)
                tmpKey[n] = (byte) (decKey >>> (56 - 8 * n));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The same cipher
            // object is reused for each chunk, and doFinal resets it between chunks.
            decrypter.init(2, skf.generateSecret(new DESKeySpec(tmpKey)), new IvParameterSpec(new byte[8]));
            // Both decoding blocks below append to this array through the shared counter count.
            // Together they must produce at most twelve chunks, or the store goes past the end.
            String[] encStrings = new String[12];
            int count = 0;
            {
                String enc = "";
                int e = enc.length();
                int b = 16;
                int nextBoundary = -1;
                // each chunk is preceded by a char holding the length of the chunk after it
                while (true) {
                    // Worked trace for a 40-char text whose char 16 holds 23. The first chunk is
                    // chars 0–15. nextBoundary then becomes 16, and b is read from there. The next
                    // pass moves to 17 and takes chars 17–39. The boundary then reaches 40, which
                    // ends the loop.
                    nextBoundary++;
                    encStrings[count++] = decodeUtf8(decrypter.doFinal(enc.substring(nextBoundary, nextBoundary + b).getBytes("".intern()))).intern();
                    if ((nextBoundary += b) >= e) {
                        break;
                    }
                    b = enc.charAt(nextBoundary);
                }
            }
            {
                // Repeats the same chunk walk on a second encoded text. It keeps filling
                // encStrings from where count stopped after the first text.
                String enc = "";
                int e = enc.length();
                int b = 16;
                int nextBoundary = -1;
                while (true) {
                    nextBoundary++;
                    encStrings[count++] = decodeUtf8(decrypter.doFinal(enc.substring(nextBoundary, nextBoundary + b).getBytes("".intern()))).intern();
                    if ((nextBoundary += b) >= e) {
                        break;
                    }
                    b = enc.charAt(nextBoundary);
                }
            }
            cipherStrings = encStrings;
            cachedStrings = new String[12];
            valueSlots = new BigInteger[1];
        } catch (Throwable t) {
            // Any failure above, whether a padding, key or index error, is rethrown unchecked.
            // Class initialisation then fails instead of continuing with these finals unset.
            throw sneakyThrow(t);
        }
    }

    ReflectiveTaskThread(int taskId) {
        // The id is the only per-instance state. It is read back through a reflective field lookup
        // in run, not through the field directly.
        this.taskId = taskId;
    }

    @Override
    public void run() {
        try {
            // k already contains key. A callee that XORs its long argument with key again is
            // therefore left with the two constants alone, independent of key.
            long k = key ^ 0x4f974e94bfb4L;
            // Reads an int field of this thread reflectively and builds an (int, null, long)
            // argument array, the same shape as runPhase's parameters.
            Object[] args = toAccessObject(resolveField(6929793763657132498L, k).getInt(this), null, k ^ 0x7ef12c06a7aL);
            Method method = resolveMethod(6928133113739994891L, k);
            try {
                method.invoke(null, args);
                return;
            } catch (InvocationTargetException ex) {
                // Unwrapping the InvocationTargetException makes the callee's own exception
                // propagate. sneakyThrow then passes it on unchecked instead of wrapped.
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Performs one numbered step of building the shared table that decryptString(Object, long)
     * reads. phase picks the step, param carries data between steps, and arg is XORed with key to
     * give locKey. Every handle lookup uses locKey, and layer1 is passed on when a step invokes a
     * follow-up. Steps 1, 3 and 5 end by invoking a static method with (2, table), (5, bytes) and
     * (6, null) plus layer1, and steps 2, 5 and 6 read param in exactly those forms. Unknown phase
     * numbers do nothing.
     */
    private static final void runPhase(int phase, Object param, long arg) {
        try {
            long locKey = key ^ arg;
            long layer1 = locKey ^ 0x289dd489df95L;
            switch (phase) {
                // Allocates the eight-slot shared table. Slot 0 is a 256-byte table and slots 1–4
                // are 256-int tables. Slots 5 and 6 stay null until phases 5 and 4 fill them, and
                // slot 7 is null by default. Any phase that reads the table through this field
                // casts its slots, so this step must run first.
                case 0: {
                    byte[] a = new byte[256];
                    int[] b = new int[256];
                    int[] c = new int[256];
                    int[] d = new int[256];
                    int[] e = new int[256];
                    Object[] f = new Object[8];
                    f[0] = a;
                    f[1] = b;
                    f[2] = c;
                    f[3] = d;
                    f[4] = e;
                    f[5] = null;
                    f[6] = null;
                    resolveField(-3041112110004434530L, locKey).set(null, f);
                    break;
                }
                case 1: {
                    int[] a = new int[256];
                    int b = 1;
                    // Each step XORs b with b doubled. Doubling shifts left and, when bit 7 was
                    // set, XORs in 0x11b. That cancels the 0x100 bit, so b stays within 0–255.
                    // Starting from 1 the table reads 1, 3, 5, 15, 17, 51, and so on.
                    for (int c = 0; c < 256; c++) {
                        a[c] = b;
                        b ^= b << 1 ^ (b >>> 7) * 0x11b;
                    }
                    // The finished 256-entry table is handed on with phase number 2, and case 2
                    // reads param as int[].
                    Object[] args = toAccessObject(2, a, layer1);
                    Method method = resolveMethod(-3041474360593460508L, locKey);
                    try {
                        method.invoke(null, args);
                        break;
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                case 2: {
                    // Writes into the slot 0 byte table. Entry 0 is set directly because the loop
                    // writes only at positions taken from the sequence values.
                    byte[] a = (byte[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[0];
                    a[0] = 0x63;
                    int[] b = (int[]) param;
                    for (int c = 0; c < 255; c++) {
                        // d comes from the mirrored position 255 − c. e = d | d << 8 duplicates d,
                        // so the low eight bits of e >> k are d rotated right by k. Only those
                        // eight bits survive the byte cast, which makes f equal to d XORed with
                        // its rotations by 4, 5, 6 and 7, before 0x63 is mixed in.
                        int d = b[255 - c], e = d | (d << 8), f = e ^ (e >> 4) ^ (e >> 5) ^ (e >> 6) ^ (e >> 7);
                        a[b[c]] = (byte) (f ^ 0x63);
                    }
                    // Slots 1–4 are derived from the finished byte table, so this second loop
                    // depends on the first one having completed.
                    int[] p1 = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[1];
                    int[] p2 = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[2];
                    int[] p3 = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[3];
                    int[] p4 = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[4];
                    for (int c = 0; c < 256; c++) {
                        // e is d doubled with the same 0x11b reduction as phase 1, f = d ^ e, and
                        // g packs f, d, d, e from the top byte down. For d = 0x80: e = 0x100 ^
                        // 0x11b = 0x1b, f = 0x9b, and g = 0x9b80801b. Masking with 0xffffffff
                        // leaves an int unchanged.
                        int d = a[c] & 0xff, e = (d << 1) ^ ((d >>> 7) * 0x11b), f = (d ^ e), g = (f << 24) ^ (d << 16) ^ (d << 8) ^ e;
                        int h = g & 0xffffffff;
                        p1[c] = h;
                        // A negative int shift count is taken mod 32, so h >>> −8 is h >>> 24. p2,
                        // p3 and p4 are therefore h rotated left by 8, 16 and 24 bits. For h =
                        // 0x9b80801b, p2 is 0x80801b9b.
                        p2[c] = (h << 8) | (h >>> -8);
                        p3[c] = (h << 16) | (h >>> -16);
                        p4[c] = (h << 24) | (h >>> -24);
                    }
                    break;
                }
                case 3: {
                    // Decodes two strings through decryptString(int, long) and turns each into
                    // bytes. The second reuses s1 for its characters, so s1v keeps the first
                    // string's bytes and s2v holds the second's.
                    String first = decryptString(5844, 0x744668082aad641L ^ locKey);
                    Object[] args = toAccessObject();
                    Method method = resolveMethod(-3041299641147746595L, locKey);
                    char[] s1;
                    try {
                        s1 = (char[]) method.invoke(first, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Each char becomes two bytes, low byte first, so 'A' (0x0041) gives 0x41 then
                    // 0x00. The byte array is twice the length of the string.
                    byte[] s1v = new byte[s1.length * 2];
                    int n = 0;
                    try {
                        while (n < s1.length) {
                            s1v[n * 2] = (byte) (s1[n] & 0xFF);
                            s1v[n * 2 + 1] = (byte) ((s1[n] & 0xFF00) >> 8);
                            n++;
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                    String second = decryptString(18607, 0x3ed2e71474250834L ^ locKey);
                    Object[] args1 = toAccessObject();
                    Method method1 = resolveMethod(-3041299641147746595L, locKey);
                    try {
                        s1 = (char[]) method1.invoke(second, args1);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    byte[] s2v = new byte[s1.length * 2];
                    n = 0;
                    try {
                        while (n < s1.length) {
                            s2v[n * 2] = (byte) (s1[n] & 0xFF);
                            s2v[n * 2 + 1] = (byte) ((s1[n] & 0xFF00) >> 8);
                            n++;
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                    // Each key byte is read from s1v at a position taken from s2v. Masking with
                    // 0xFF turns the stored byte into an index from 0 to 255. s1v must reach the
                    // largest index read this way, and s2v needs at least 246 entries (a second
                    // string of 123 chars or more) to have s2v[245].
                    byte[] k = new byte[16];
                    try {
                        k[0] = s1v[s2v[63] & 0xFF];
                        k[1] = s1v[s2v[245] & 0xFF];
                        k[2] = s1v[s2v[40] & 0xFF];
                        k[3] = s1v[s2v[3] & 0xFF];
                        k[4] = s1v[s2v[189] & 0xFF];
                        k[5] = s1v[s2v[92] & 0xFF];
                        k[6] = s1v[s2v[170] & 0xFF];
                        k[7] = s1v[s2v[164] & 0xFF];
                    } catch (Exception e) {
                    } finally {
                        // Bytes 0–7 are filled in a try whose catch swallows failures, which
                        // leaves any unfilled byte at 0. Bytes 8–15 sit in finally, so they are
                        // still attempted after such a failure. An exception raised here goes on
                        // to sneakyThrow.
                        k[8] = s1v[s2v[220] & 0xFF];
                        k[9] = s1v[s2v[157] & 0xFF];
                        k[10] = s1v[s2v[82] & 0xFF];
                        k[11] = s1v[s2v[217] & 0xFF];
                        k[12] = s1v[s2v[161] & 0xFF];
                        k[13] = s1v[s2v[33] & 0xFF];
                        k[14] = s1v[s2v[210] & 0xFF];
                        k[15] = s1v[s2v[215] & 0xFF];
                    }
                    // Hands the 16 key bytes on with phase number 5, whose case reads param as
                    // byte[].
                    Object[] args2 = toAccessObject(5, k, layer1);
                    Method method2 = resolveMethod(-3041474360593460508L, locKey);
                    try {
                        method2.invoke(null, args2);
                        break;
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                case 4: {
                    // Builds the four-word start state that decryptString(Object, long) copies
                    // from slot 6. Phases 7 and 8 later XOR into words 0 and 1, so this step must
                    // finish before they touch slot 6.
                    int[] a = new int[4];
                    a[0] = -32015699;
                    a[1] = -1868016870;
                    a[2] = 303586597;
                    a[3] = -2061007450;
                    Object[] args = toAccessObject();
                    Method method = resolveMethod(-3041881286021429751L, locKey);
                    long value;
                    try {
                        value = (Long) method.invoke(null, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // By operator precedence this is ((Long.MAX_VALUE − value) >> 63) & 1. The
                    // difference is non-negative for any value ≥ 0 and wraps negative for any
                    // negative value (MAX_VALUE − (−1) is MIN_VALUE). Bit 0 of a[2] therefore
                    // flips exactly when the returned long is negative.
                    a[2] ^= (int) (0L ^ Long.MAX_VALUE - value >> 63 & 1L);
                    ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[6] = a;
                    break;
                }
                case 5: {
                    // Packs the 16 key bytes little-endian into the first four of 44 ints, so
                    // bytes 01 02 03 04 give 0x04030201. The index (i >> 2) * 4 + i % 4 equals i.
                    // k[u + 3] is not masked, but its sign-extended bits are shifted out by << 24.
                    // If the key is shorter than 16 bytes, the empty catch stops packing and
                    // leaves the remaining words at 0.
                    byte[] k = (byte[]) param;
                    int[] b = new int[(4 + 6 + 1) * 4];
                    int i = 0, u = 0;
                    try {
                        while (u < 16) {
                            b[(i >> 2) * 4 + i % 4] = k[u] & 0xFF | ((k[u + 1] & 0xFF) << 8) | ((k[u + 2] & 0xFF) << 16) | (k[u + 3] << 24);
                            u += 4;
                            i++;
                        }
                    } catch (Exception e) {
                    }
                    ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[5] = b;
                    // The schedule is stored in slot 5 before phase 6 is invoked, because phase 6
                    // reads it back from that slot and extends it in place.
                    Object[] args = toAccessObject(6, null, layer1);
                    Method method = resolveMethod(-3041474360593460508L, locKey);
                    try {
                        method.invoke(null, args);
                        break;
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                case 6: {
                    int[] a = new int[0x1e];
                    int b = 1;
                    // Builds 30 constants by repeated doubling with the 0x11b reduction: 1, 2, 4,
                    // …, 128, then 0x1b, 0x36. Only a[0] to a[9] are read below, since i / 4 − 1
                    // runs from 0 to 9 for i = 4, 8, …, 40.
                    for (int c = 0; c < 0x1e; c++) {
                        a[c] = b;
                        b = b << 1 ^ (b >>> 7) * 0x11b;
                    }
                    int[] w = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[5];
                    byte[] sub = (byte[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[0];
                    // e = 44 matches the schedule length, so words 4–43 are derived. Each one
                    // combines the word four back with the previous word.
                    int e = 10 * 4 + 4;
                    for (int i = 0x04; i < e; i++) {
                        int temp = w[(i - 1 >> 2) * 4 + (i - 1) % 4];
                        // On every fourth word, the previous word goes through two reflective
                        // calls taking (temp, 8) and (table, rotated), the argument shapes of
                        // rotateRight and readWord. A constant is then XORed in, which for i = 4
                        // is a[0] = 1.
                        if (i % 0x04 == 0) {
                            Object[] rotateArgs = toAccessObject(temp, 8);
                            Method rotateMethod = resolveMethod(-3042043472667053002L, locKey);
                            int rotated;
                            try {
                                rotated = (Integer) rotateMethod.invoke(null, rotateArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] wordArgs = toAccessObject((Object) sub, rotated);
                            Method wordMethod = resolveMethod(-3042168045029109512L, locKey);
                            int word;
                            try {
                                word = (Integer) wordMethod.invoke(null, wordArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            temp = word ^ a[i / 4 - 1];
                        }
                        // Words are written in increasing order, so the read of w[i − 1] at the
                        // top of the next pass sees the value just stored.
                        w[(i >> 2) * 4 + i % 4] = w[(i - 4 >> 2) * 4 + (i - 4) % 4] ^ temp;
                    }
                    break;
                }
                case 7: {
                    // Phases 7 and 8 run on two threads and meet in element 0 of a BigInteger
                    // array resolved by the same handle constant in both. Each decodes five
                    // numbers: k in base 16, and d, p, b and v in base 36. In each of four rounds,
                    // each phase updates v eight times by chaining three reflective calls: v with
                    // p, that result with b, then that result with k and d. Phase 7 then takes the
                    // partner's value out of the slot.
                    BigInteger[] m = (BigInteger[]) resolveField(-3042489228661875614L, locKey).get(null);
                    BigInteger k = new BigInteger(decryptString(10757, 0x1f2279a5a2a9ea95L ^ locKey), 16), d = new BigInteger(decryptString(27792, 0x7ecf6025f99f2c01L ^ locKey), 36), p = new BigInteger(decryptString(19002, 0x7c6d7c24848c8aaeL ^ locKey), 36), b = new BigInteger(decryptString(19881, 0x1494edf764928d3aL ^ locKey), 36), v = new BigInteger(decryptString(5117, 0x30775fa97a24d36bL ^ locKey), 36);
                    for (int o = 0; o < 4; o++) {
                        for (int i = 0; i < 8; i++) {
                            Object[] args = toAccessObject(p);
                            Method method = resolveMethod(-3041641608143205344L, locKey);
                            Object step1;
                            try {
                                step1 = method.invoke(v, args);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] args1 = toAccessObject(b);
                            Method method1 = resolveMethod(-3042687551941046466L, locKey);
                            Object step2;
                            try {
                                step2 = method1.invoke(step1, args1);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] args2 = toAccessObject(k, d);
                            Method method2 = resolveMethod(-3041965294152885612L, locKey);
                            try {
                                v = (BigInteger) method2.invoke(step2, args2);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        }
                        // wait until the partner thread has published its value
                        synchronized (m) {
                            try {
                                // m[0] is rechecked after every return of the call made on m with
                                // 5000L while its lock is held. A wake-up that finds the slot
                                // still empty simply loops again.
                                while (m[0] == null) {
                                    Object[] waitArgs = toAccessObject(5000L);
                                    Method waitMethod = resolveMethod(-3041722679739366424L, locKey);
                                    try {
                                        waitMethod.invoke(m, waitArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                }
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                            Object[] args = toAccessObject(m[0]);
                            Method method = resolveMethod(-3042687551941046466L, locKey);
                            BigInteger next;
                            try {
                                next = (BigInteger) method.invoke(p, args);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // p absorbs the received value for the next round's chain. Clearing
                            // m[0] while still holding the lock is the signal phase 8 needs before
                            // it publishes its next value.
                            p = next;
                            m[0] = null;
                        }
                    }
                    // After the four rounds, an int taken from v is XORed into word 0 of the slot
                    // 6 state. Phase 8 does the same to word 1, so the two phases never write the
                    // same element.
                    int[] w = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[6];
                    int w0 = w[0];
                    Object[] args = toAccessObject();
                    Method method = resolveMethod(-3042662084043893720L, locKey);
                    int bits;
                    try {
                        bits = (Integer) method.invoke(v, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    w[0] = w0 ^ bits;
                    break;
                }
                case 8: {
                    BigInteger[] m = (BigInteger[]) resolveField(-3042489228661875614L, locKey).get(null);
                    // Mirror of phase 7 with its own five numbers. It computes v the same way but
                    // publishes v into m[0] once per round, four times in all, matching phase 7's
                    // four reads.
                    BigInteger k = new BigInteger(decryptString(16247, 0x4da114f2fc187fedL ^ locKey), 16), d = new BigInteger(decryptString(21669, 0x47e93eac76541437L ^ locKey), 36), p = new BigInteger(decryptString(22136, 0x4057fbf9f8ce96e1L ^ locKey), 36), b = new BigInteger(decryptString(24759, 0x194dd6af7bdaa020L ^ locKey), 36), v = new BigInteger(decryptString(11029, 0x20c7b038bd46eb8dL ^ locKey), 36);
                    for (int o = 0; o < 4; o++) {
                        for (int i = 0; i < 8; i++) {
                            Object[] args = toAccessObject(p);
                            Method method = resolveMethod(-3041641608143205344L, locKey);
                            Object step1;
                            try {
                                step1 = method.invoke(v, args);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] args1 = toAccessObject(b);
                            Method method1 = resolveMethod(-3042687551941046466L, locKey);
                            Object step2;
                            try {
                                step2 = method1.invoke(step1, args1);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] args2 = toAccessObject(k, d);
                            Method method2 = resolveMethod(-3041965294152885612L, locKey);
                            try {
                                v = (BigInteger) method2.invoke(step2, args2);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        }
                        // publish the value once the slot has been consumed
                        while (true) {
                            // Each attempt starts with a no-argument static call and then checks
                            // the slot under m's lock. If the previous value is still there, phase
                            // 7 has not taken it yet. This side then makes a no-argument call on
                            // m, leaves the block and tries again, so an unread value is never
                            // overwritten.
                            Object[] yieldArgs = toAccessObject();
                            Method yieldMethod = resolveMethod(-3042036196686346363L, locKey);
                            try {
                                yieldMethod.invoke(null, yieldArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            synchronized (m) {
                                if (m[0] != null) {
                                    Object[] notifyArgs = toAccessObject();
                                    Method notifyMethod = resolveMethod(-3041765301894385485L, locKey);
                                    try {
                                        notifyMethod.invoke(m, notifyArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    continue;
                                }
                                // Publishing happens only into an empty slot. The no-argument call
                                // on m that follows runs while the lock is still held, just as in
                                // the occupied case.
                                m[0] = v;
                                Object[] notifyArgs = toAccessObject();
                                Method notifyMethod = resolveMethod(-3041765301894385485L, locKey);
                                try {
                                    notifyMethod.invoke(m, notifyArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                break;
                            }
                        }
                    }
                    // Word 1 is used, not word 0, so this read-modify-write and phase 7's write to
                    // word 0 do not touch the same element.
                    int[] w = (int[]) ((Object[]) resolveField(-3041112110004434530L, locKey).get(null))[6];
                    int w1 = w[1];
                    Object[] args = toAccessObject();
                    Method method = resolveMethod(-3042662084043893720L, locKey);
                    int bits;
                    try {
                        bits = (Integer) method.invoke(v, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    w[1] = w1 ^ bits;
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * phaseVar is 0, so the first branch runs and gives param rotated right by arg bits, with the
     * shift count −(arg) taken mod 32. For param 0x11223344 and arg 8: 0x00112233 | 0x44000000 =
     * 0x44112233.
     */
    private static final int rotateRight(int param, int arg) {
        int phaseVar = 0;
        int a = param, b = arg;
        int c = b + a >> 24;
        if (phaseVar == 0) {
            b = param >>> (arg) | param << -(arg);
        } else {
            b = a + (c);
        }
        return b;
    }

    /**
     * Replaces each of the four bytes of b with the table entry it indexes, keeping each in its
     * position. For b = 0x01020304 the result is a[4] | a[3] << 8 | a[2] << 16 | a[1] << 24. The
     * top byte is not masked, but its sign bits fall off in the shift by 24. The first pass sets c
     * to 3 and returns from the assignment, so the later branches run only if that expression
     * throws.
     */
    private static final int readWord(byte[] a, int b) {
        int c = 0, d = a[10] << 16;
        Throwable e = null;
        while (true) {
            if (c != 0) {
                int f = 0;
                while (true) {
                    if (f != 0) {
                        return d;
                    }
                    try {
                        f = 2;
                        return a[b & 0x7f] >> 8;
                    } catch (Throwable th) {
                        e = th;
                    }
                }
            }
            try {
                c = 3;
                d = a[b & 0xff] & 0xff | (a[b >> 8 & 0xff] & 0xff) << 8 | (a[b >> 16 & 0xff] & 0xff) << 16 | a[b >> 24 & 0xff] << 24;
                return d;
            } catch (Throwable th) {
                e = th;
            }
        }
    }

    private static final void startWorkers(long p) {
        try {
            // q ties all the handle lookups below to p. worker and the XORed long in the first
            // call are derived from q in the same way.
            long q = key ^ p;
            long worker = q ^ 0x670097b528abL;
            // Before any thread starts, a static method is invoked on this thread with (0, null,
            // long), the shape of a phase-0 call. A second static method then gets the single long
            // worker.
            Object[] initArgs = toAccessObject(0, null, q ^ 0x2c5ef21a8beaL);
            Method initMethod = resolveMethod(-9100218016535345509L, q);
            try {
                initMethod.invoke(null, initArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] seedArgs = toAccessObject(worker);
            Method seedMethod = resolveMethod(-9100535506501387356L, q);
            try {
                seedMethod.invoke(null, seedArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // One no-argument method handle and one other no-argument method handle are each
            // reused for every thread object. Their calls group the threads as 1 alone; then 3 and
            // 4; then 7 and 8.
            ReflectiveTaskThread bundle1 = new ReflectiveTaskThread(1);
            Object[] startArgs1 = toAccessObject();
            Method startMethod1 = resolveMethod(-9100126144285068755L, q);
            try {
                startMethod1.invoke(bundle1, startArgs1);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] joinArgs1 = toAccessObject();
            Method joinMethod1 = resolveMethod(-9100366630187969660L, q);
            try {
                joinMethod1.invoke(bundle1, joinArgs1);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            ReflectiveTaskThread bundle2 = new ReflectiveTaskThread(3);
            Object[] startArgs2 = toAccessObject();
            Method startMethod2 = resolveMethod(-9100126144285068755L, q);
            try {
                startMethod2.invoke(bundle2, startArgs2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            ReflectiveTaskThread bundle3 = new ReflectiveTaskThread(4);
            Object[] startArgs3 = toAccessObject();
            Method startMethod3 = resolveMethod(-9100126144285068755L, q);
            try {
                startMethod3.invoke(bundle3, startArgs3);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] joinArgs2 = toAccessObject();
            Method joinMethod2 = resolveMethod(-9100366630187969660L, q);
            try {
                joinMethod2.invoke(bundle2, joinArgs2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] joinArgs3 = toAccessObject();
            Method joinMethod3 = resolveMethod(-9100366630187969660L, q);
            try {
                joinMethod3.invoke(bundle3, joinArgs3);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Threads 7 and 8 both get their first call before either gets the second. This is
            // required because phase 7 waits for values only phase 8 publishes, and phase 8 waits
            // for phase 7 to clear the slot.
            ReflectiveTaskThread bundle4 = new ReflectiveTaskThread(7);
            ReflectiveTaskThread bundle5 = new ReflectiveTaskThread(8);
            Object[] startArgs4 = toAccessObject();
            Method startMethod4 = resolveMethod(-9100126144285068755L, q);
            try {
                startMethod4.invoke(bundle4, startArgs4);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] startArgs5 = toAccessObject();
            Method startMethod5 = resolveMethod(-9100126144285068755L, q);
            try {
                startMethod5.invoke(bundle5, startArgs5);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] joinArgs4 = toAccessObject();
            Method joinMethod4 = resolveMethod(-9100366630187969660L, q);
            try {
                joinMethod4.invoke(bundle4, joinArgs4);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] joinArgs5 = toAccessObject();
            Method joinMethod5 = resolveMethod(-9100366630187969660L, q);
            try {
                joinMethod5.invoke(bundle5, joinArgs5);
                return;
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Walks the current stack trace and stores in slot 7 of the shared state the index of the
     * first frame whose accumulated text hashes to the expected value.
     */
    private static final void logCallerTrace(long p) {
        try {
            long q = key ^ p;
            // The outer loop runs the scan at most once. state is set to 2 before scanning, so an
            // Exception from the scan returns here with state non-zero. The top branch then stores
            // the Integer made from 3 in slot 7 and returns.
            int n = 0, m = 0;
            int state = 0;
            Exception e = null;
            while (true) {
                if (state != 0) {
                    Object[] slots = (Object[]) resolveField(8541789144171653855L, q).get(null);
                    Object[] depthArgs = toAccessObject(3);
                    Method depthMethod = resolveMethod(8540762490547007083L, q);
                    Integer depth;
                    try {
                        depth = (Integer) depthMethod.invoke(null, depthArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    slots[7] = depth;
                    return;
                }
                try {
                    state = 2;
                    // Two no-argument reflective calls return an object and then a
                    // StackTraceElement array taken from it. Frames are examined from index 1, so
                    // frame 0 never counts.
                    Object[] threadArgs = toAccessObject();
                    Method threadMethod = resolveMethod(8540672288386055199L, q);
                    Object thread;
                    try {
                        thread = threadMethod.invoke(null, threadArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    Object[] traceArgs = toAccessObject();
                    Method traceMethod = resolveMethod(8540531525204914567L, q);
                    StackTraceElement[] ste;
                    try {
                        ste = (StackTraceElement[]) traceMethod.invoke(thread, traceArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    int length = ste.length;
                    int expectedHash = 1067935644;
                    for (int i = 1; i < length; i++) {
                        // For each frame, two no-argument results of the element are appended to a
                        // fresh StringBuilder, and the builder's text is hashed. The first frame
                        // whose hash equals expectedHash has the Integer made from its index i
                        // stored in slot 7, and the method then returns.
                        StringBuilder sb = new StringBuilder();
                        int attempt = 0;
                        Exception failure = null;
                        appended:
                        {
                            try {
                                while (true) {
                                    // attempt is set to 2 before the appends. If they throw an
                                    // Exception, the next pass of this loop stores the Integer
                                    // made from 4 in slot 7 and leaves the labelled block. The
                                    // hash check after the block then still runs on whatever sb
                                    // holds.
                                    if (attempt != 0) {
                                        Object[] slots = (Object[]) resolveField(8541789144171653855L, q).get(null);
                                        Object[] depthArgs = toAccessObject(4);
                                        Method depthMethod = resolveMethod(8540762490547007083L, q);
                                        Integer depth;
                                        try {
                                            depth = (Integer) depthMethod.invoke(null, depthArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        slots[7] = depth;
                                        break appended;
                                    }
                                    try {
                                        attempt = 2;
                                        StringBuilder target = sb;
                                        StackTraceElement element = ste[i];
                                        Object[] firstArgs = toAccessObject();
                                        Method firstMethod = resolveMethod(8540357531658901530L, q);
                                        Object first;
                                        try {
                                            first = firstMethod.invoke(element, firstArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] appendArgs = toAccessObject(first);
                                        Method appendMethod = resolveMethod(8540271087625264133L, q);
                                        Object partial;
                                        try {
                                            partial = appendMethod.invoke(target, appendArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        StackTraceElement sameElement = ste[i];
                                        Object[] secondArgs = toAccessObject();
                                        Method secondMethod = resolveMethod(8540634870247214497L, q);
                                        Object second;
                                        try {
                                            second = secondMethod.invoke(sameElement, secondArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] appendArgs1 = toAccessObject(second);
                                        Method appendMethod1 = resolveMethod(8540271087625264133L, q);
                                        try {
                                            sb = (StringBuilder) appendMethod1.invoke(partial, appendArgs1);
                                            break;
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                    } catch (Exception ex) {
                                        failure = ex;
                                    }
                                }
                            } catch (Throwable thrown) {
                                // This path handles a Throwable that escapes the inner loop,
                                // either one that is not an Exception or one thrown while storing
                                // 4, and still runs the hash check. If that frame matches, its
                                // index is stored and the method returns normally. Otherwise the
                                // original Throwable is rethrown.
                                Throwable pending;
                                try {
                                    pending = thrown;
                                    StringBuilder target = sb;
                                    Object[] textArgs = toAccessObject();
                                    Method textMethod = resolveMethod(8541021097670762957L, q);
                                    Object text;
                                    try {
                                        text = textMethod.invoke(target, textArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    Object[] hashArgs = toAccessObject();
                                    Method hashMethod = resolveMethod(8540389881442411863L, q);
                                    int hash;
                                    try {
                                        hash = (Integer) hashMethod.invoke(text, hashArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    if (hash == expectedHash) {
                                        Object[] slots = (Object[]) resolveField(8541789144171653855L, q).get(null);
                                        Object[] depthArgs = toAccessObject(i);
                                        Method depthMethod = resolveMethod(8540762490547007083L, q);
                                        Integer depth;
                                        try {
                                            depth = (Integer) depthMethod.invoke(null, depthArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        slots[7] = depth;
                                        return;
                                    }
                                } catch (Exception ex) {
                                    throw passThrough(ex);
                                }
                                throw pending;
                            }
                            try {
                                // On the normal path the builder holds both parts. A non-matching
                                // hash moves straight to the next frame, skipping the check that
                                // follows the block.
                                StringBuilder target = sb;
                                Object[] textArgs = toAccessObject();
                                Method textMethod = resolveMethod(8541021097670762957L, q);
                                Object text;
                                try {
                                    text = textMethod.invoke(target, textArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] hashArgs = toAccessObject();
                                Method hashMethod = resolveMethod(8540389881442411863L, q);
                                int hash;
                                try {
                                    hash = (Integer) hashMethod.invoke(text, hashArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                if (hash == expectedHash) {
                                    Object[] slots = (Object[]) resolveField(8541789144171653855L, q).get(null);
                                    Object[] depthArgs = toAccessObject(i);
                                    Method depthMethod = resolveMethod(8540762490547007083L, q);
                                    Integer depth;
                                    try {
                                        depth = (Integer) depthMethod.invoke(null, depthArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    slots[7] = depth;
                                    return;
                                }
                                continue;
                            } catch (Exception ex) {
                                throw passThrough(ex);
                            }
                        }
                        // Reached only through break appended after a failed append. The partial
                        // text is checked like any other frame's text.
                        StringBuilder target = sb;
                        Object[] textArgs = toAccessObject();
                        Method textMethod = resolveMethod(8541021097670762957L, q);
                        Object text;
                        try {
                            text = textMethod.invoke(target, textArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        Object[] hashArgs = toAccessObject();
                        Method hashMethod = resolveMethod(8540389881442411863L, q);
                        int hash;
                        try {
                            hash = (Integer) hashMethod.invoke(text, hashArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        if (hash == expectedHash) {
                            Object[] slots = (Object[]) resolveField(8541789144171653855L, q).get(null);
                            Object[] depthArgs = toAccessObject(i);
                            Method depthMethod = resolveMethod(8540762490547007083L, q);
                            Integer depth;
                            try {
                                depth = (Integer) depthMethod.invoke(null, depthArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            slots[7] = depth;
                            return;
                        }
                    }
                } catch (Exception ex) {
                    e = ex;
                    continue;
                }
                // Every frame was checked and none matched. Slot 7 keeps whatever it held, which
                // may be the value stored after a failed append.
                return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * XORs the characters of a String with a keystream drawn from the shared table. b is XORed
     * with key to give d for handle lookups, and the table is created on first use by invoking a
     * static method with the single long k. The slot 6 start words are copied into locals, so the
     * shared state is never advanced and every call restarts the same keystream. Running an
     * encoded text through this method therefore restores it, and running the result through again
     * re-encodes it.
     */
    static final String decryptString(Object a, long b) {
        try {
            long d = key ^ b;
            long k = d ^ 0x58c5b0018647L;
            int m = 0, p = 0;
            try {
                // The table field is read reflectively on each call, and only a null value
                // triggers the initialising call.
                if ((Object[]) resolveField(-2853390740634532813L, d).get(null) == null) {
                    Object[] initArgs = toAccessObject(k);
                    Method initMethod = resolveMethod(-2853339058476669313L, d);
                    try {
                        initMethod.invoke(null, initArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }
            // Slot 6 holds the start words, slot 5 the 44-word schedule, slots 1–4 the word tables
            // and slot 0 the byte table, as phases 0 to 6 lay them out.
            int[] w = (int[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[6];
            int w_0 = w[0], w_1 = w[1], w_2 = w[2], w_3 = w[3];
            int[] rk = (int[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[5];
            int[] t0 = (int[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[1], t1 = (int[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[2], t2 = (int[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[3], t3 = (int[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[4];
            byte[] buff = (byte[]) ((Object[]) resolveField(-2853390740634532813L, d).get(null))[0];
            String s = (String) a;
            Object[] charsArgs = toAccessObject();
            Method charsMethod = resolveMethod(-2853498153460130960L, d);
            char[] a_tmp;
            try {
                a_tmp = (char[]) charsMethod.invoke(s, charsArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            int n = 0;
            try {
                while (n < a_tmp.length) {
                    if (n % 8 == 0) {
                        // every 8 chars the state block is run through the cipher rounds again
                        int s0 = w_0 ^ rk[0], s1 = w_1 ^ rk[1], s2 = w_2 ^ rk[2], s3 = w_3 ^ rk[3];
                        // The loop runs four passes of two table rounds each, using schedule words
                        // 4–35. The four lines after it apply one more round with words 36–39, and
                        // the byte-table step applies the last round with words 40–43. All 44
                        // words are used once per block: ten rounds after the initial XOR with
                        // words 0–3.
                        int o;
                        for (o = 4; o < 36; o += 8) {
                            // >>> 24 needs no mask because it already yields 0–255. The other
                            // bytes are masked because an arithmetic >> can carry sign bits.
                            int x0 = t0[s0 & 0xff] ^ t1[s1 >> 8 & 0xff] ^ t2[s2 >> 16 & 0xff] ^ t3[s3 >>> 24] ^ rk[o];
                            int x1 = t0[s1 & 0xff] ^ t1[s2 >> 8 & 0xff] ^ t2[s3 >> 16 & 0xff] ^ t3[s0 >>> 24] ^ rk[o + 1];
                            int x2 = t0[s2 & 0xff] ^ t1[s3 >> 8 & 0xff] ^ t2[s0 >> 16 & 0xff] ^ t3[s1 >>> 24] ^ rk[o + 2];
                            int x3 = t0[s3 & 0xff] ^ t1[s0 >> 8 & 0xff] ^ t2[s1 >> 16 & 0xff] ^ t3[s2 >>> 24] ^ rk[o + 3];
                            s0 = t0[x0 & 0xff] ^ t1[x1 >> 8 & 0xff] ^ t2[x2 >> 16 & 0xff] ^ t3[x3 >>> 24] ^ rk[o + 4];
                            s1 = t0[x1 & 0xff] ^ t1[x2 >> 8 & 0xff] ^ t2[x3 >> 16 & 0xff] ^ t3[x0 >>> 24] ^ rk[o + 5];
                            s2 = t0[x2 & 0xff] ^ t1[x3 >> 8 & 0xff] ^ t2[x0 >> 16 & 0xff] ^ t3[x1 >>> 24] ^ rk[o + 6];
                            s3 = t0[x3 & 0xff] ^ t1[x0 >> 8 & 0xff] ^ t2[x1 >> 16 & 0xff] ^ t3[x2 >>> 24] ^ rk[o + 7];
                        }
                        int x0 = t0[s0 & 0xff] ^ t1[s1 >> 8 & 0xff] ^ t2[s2 >> 16 & 0xff] ^ t3[s3 >>> 24] ^ rk[o];
                        int x1 = t0[s1 & 0xff] ^ t1[s2 >> 8 & 0xff] ^ t2[s3 >> 16 & 0xff] ^ t3[s0 >>> 24] ^ rk[o + 1];
                        int x2 = t0[s2 & 0xff] ^ t1[s3 >> 8 & 0xff] ^ t2[s0 >> 16 & 0xff] ^ t3[s1 >>> 24] ^ rk[o + 2];
                        int x3 = t0[s3 & 0xff] ^ t1[s0 >> 8 & 0xff] ^ t2[s1 >> 16 & 0xff] ^ t3[s2 >>> 24] ^ rk[o + 3];
                        int last = o + 4;
                        // The last round looks bytes up in the slot 0 byte table instead of the
                        // word tables. The new w_0 to w_3 serve both as this block's keystream and
                        // as the input to the next block.
                        w_0 = (buff[x0 & 0xff] & 0xFF) ^ ((buff[x1 >> 8 & 0xff] & 0xFF) << 8) ^ ((buff[x2 >> 16 & 0xff] & 0xFF) << 16) ^ (buff[x3 >>> 24] << 24) ^ rk[last + 0];
                        w_1 = (buff[x1 & 0xff] & 0xFF) ^ ((buff[x2 >> 8 & 0xff] & 0xFF) << 8) ^ ((buff[x3 >> 16 & 0xff] & 0xFF) << 16) ^ (buff[x0 >>> 24] << 24) ^ rk[last + 1];
                        w_2 = (buff[x2 & 0xff] & 0xFF) ^ ((buff[x3 >> 8 & 0xff] & 0xFF) << 8) ^ ((buff[x0 >> 16 & 0xff] & 0xFF) << 16) ^ (buff[x1 >>> 24] << 24) ^ rk[last + 2];
                        w_3 = (buff[x3 & 0xff] & 0xFF) ^ ((buff[x0 >> 8 & 0xff] & 0xFF) << 8) ^ ((buff[x1 >> 16 & 0xff] & 0xFF) << 16) ^ (buff[x2 >>> 24] << 24) ^ rk[last + 3];
                    }
                    try {
                        // Each block yields eight 16-bit values, high half first. Char 0 uses
                        // w_0's top 16 bits, char 1 its bottom 16, and so on up to char 7 with
                        // w_3's bottom 16; char 8 triggers the next block. >> 16 is arithmetic,
                        // but the char cast keeps only the low 16 bits.
                        switch (n % 8) {
                            case 0:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_0 >> 16));
                                break;
                            case 1:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_0 & 0xFFFF));
                                break;
                            case 2:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_1 >> 16));
                                break;
                            case 3:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_1 & 0xFFFF));
                                break;
                            case 4:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_2 >> 16));
                                break;
                            case 5:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_2 & 0xFFFF));
                                break;
                            case 6:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_3 >> 16));
                                break;
                            case 7:
                                a_tmp[n] = (char) (a_tmp[n] ^ (w_3 & 0xFFFF));
                                break;
                        }
                    } catch (Exception e) {
                        // the character is left as it is
                    }
                    n++;
                }
            } catch (Exception e) {
                // the characters decoded so far are returned
            }
            // An empty input skips the loop and returns an empty string.
            return new String(a_tmp);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows e with the declared type
     * Exception.
     */
    private static Exception passThrough(Exception ex) {
        return ex;
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences into chars. Bytes below 192, including
     * stray continuation bytes, become a char of the same value. For C3 A9 the two-byte branch
     * gives (0x03 << 6) | 0x29 = 233, which is 'é'. Lead bytes of 240 or more take the three-byte
     * branch with their low four bits.
     */
    private static String decodeUtf8(byte[] arr) {
        int i = 0, v;
        char[] r = new char[arr.length];
        int out = 0, e = arr.length;
        while (i < e) {
            if ((v = arr[i] & 0xff) < 192) {
                r[out++] = (char) v;
            } else if (v < 224) {
                r[out++] = (char) (((v & 0x1f) << 6) | (arr[++i] & 0x3f));
            } else if (i < e - 2) {
                r[out++] = (char) (((v & 0xf) << 12) | ((arr[++i] & 0x3f) << 6) | (arr[++i] & 0x3f));
            }
            i++;
        }
        // Multi-byte sequences give one char each, so out can be smaller than the input length.
        // Only the first out chars are used.
        return new String(r, 0, out);
    }

    /**
     * Returns the cached plain text for a slot, decrypting it on first request. The key is k's
     * eight bytes, fed through DESKeySpec.
     */
    private static String decryptString(int idx, long k) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The slot must land in 0–11 for the twelve-entry arrays. For example, idx 0x155E with k's
        // low 15 bits equal to 0x0005 gives 0x155E ^ 0x0005 ^ 0x155E = 5. Later calls that reach
        // the same slot return the cached text, whatever the rest of k is.
        int slot = idx ^ (int) (k & 0x7FFF) ^ 0x155E;
        if (cachedStrings[slot] == null) {
            Object[] objs;
            try {
                // Cipher objects are looked up by the calling thread's id and created once per
                // thread, so each thread initialises only its own Cipher.
                Long tid = Thread.currentThread().getId();
                objs = threadCiphers.get(tid);
                if (objs == null) {
                    objs = new Object[3];
                    objs[0] = Cipher.getInstance("");
                    objs[1] = SecretKeyFactory.getInstance("DES");
                    objs[2] = new IvParameterSpec(new byte[8]);
                    threadCiphers.put(tid, objs);
                }
            } catch (Exception ex) {
                throw new RuntimeException("", ex);
            }
            byte[] tmpKey = new byte[8];
            // (k << 8i) >>> 56 takes the i-th byte counted from the top. This is the same
            // most-significant-first order as the key built at class load.
            tmpKey[0] = (byte) (k >>> 56);
            int i = 1;
            while (i < 8) {
                tmpKey[i] = (byte) (k << (i * 8) >>> 56);
                i++;
            }
            DESKeySpec ks = new DESKeySpec(tmpKey);
            SecretKey sk = ((SecretKeyFactory) objs[1]).generateSecret(ks);
            ((Cipher) objs[0]).init(2, sk, (IvParameterSpec) objs[2]);
            // The cipher is initialised again for every uncached slot because each slot has its
            // own key. Mode 2 is decryption with the zero IV.
            byte[] input = cipherStrings[slot].getBytes("");
            cachedStrings[slot] = decodeUtf8(((Cipher) objs[0]).doFinal(input));
        }
        return cachedStrings[slot];
    }

    /**
     * Turns a pair of longs into a handle index and, on first use of that index, unmasks its
     * descriptor into classNames. val = salt ^ (nonce << 48 | nonce), and callers that pass nonce
     * 0 use salt directly. The top 18 bits give the index, which must be below 44.
     */
    private static int decodeIndex(long salt, long nonce) {
        long val = salt ^ (nonce << 48 | nonce);
        int idx = (int) (val >>> 46);
        if (classNames[idx] != null)
            return idx;
        Object h = resolvedHandles[idx];
        int shift;
        // Bits 42–47 of val pick one of 64 fixed shifts; the default case covers 63. Bits 46 and
        // 47 are shared with the index.
        switch ((int) (val >>> 42 & 63)) {
            case 0: {
                shift = 48;
                break;
            }
            case 1: {
                shift = 31;
                break;
            }
            case 2: {
                shift = 21;
                break;
            }
            case 3: {
                shift = 60;
                break;
            }
            case 4: {
                shift = 55;
                break;
            }
            case 5: {
                shift = 8;
                break;
            }
            case 6: {
                shift = 58;
                break;
            }
            case 7: {
                shift = 15;
                break;
            }
            case 8: {
                shift = 47;
                break;
            }
            case 9: {
                shift = 34;
                break;
            }
            case 10: {
                shift = 59;
                break;
            }
            case 11: {
                shift = 30;
                break;
            }
            case 12: {
                shift = 33;
                break;
            }
            case 13: {
                shift = 29;
                break;
            }
            case 14: {
                shift = 5;
                break;
            }
            case 15: {
                shift = 22;
                break;
            }
            case 16: {
                shift = 61;
                break;
            }
            case 17: {
                shift = 18;
                break;
            }
            case 18: {
                shift = 38;
                break;
            }
            case 19: {
                shift = 20;
                break;
            }
            case 20: {
                shift = 1;
                break;
            }
            case 21: {
                shift = 9;
                break;
            }
            case 22: {
                shift = 25;
                break;
            }
            case 23: {
                shift = 28;
                break;
            }
            case 24: {
                shift = 27;
                break;
            }
            case 25: {
                shift = 16;
                break;
            }
            case 26: {
                shift = 0;
                break;
            }
            case 27: {
                shift = 57;
                break;
            }
            case 28: {
                shift = 7;
                break;
            }
            case 29: {
                shift = 12;
                break;
            }
            case 30: {
                shift = 52;
                break;
            }
            case 31: {
                shift = 32;
                break;
            }
            case 32: {
                shift = 40;
                break;
            }
            case 33: {
                shift = 53;
                break;
            }
            case 34: {
                shift = 4;
                break;
            }
            case 35: {
                shift = 51;
                break;
            }
            case 36: {
                shift = 14;
                break;
            }
            case 37: {
                shift = 19;
                break;
            }
            case 38: {
                shift = 50;
                break;
            }
            case 39: {
                shift = 37;
                break;
            }
            case 40: {
                shift = 45;
                break;
            }
            case 41: {
                shift = 63;
                break;
            }
            case 42: {
                shift = 6;
                break;
            }
            case 43: {
                shift = 10;
                break;
            }
            case 44: {
                shift = 36;
                break;
            }
            case 45: {
                shift = 39;
                break;
            }
            case 46: {
                shift = 43;
                break;
            }
            case 47: {
                shift = 54;
                break;
            }
            case 48: {
                shift = 49;
                break;
            }
            case 49: {
                shift = 23;
                break;
            }
            case 50: {
                shift = 2;
                break;
            }
            case 51: {
                shift = 44;
                break;
            }
            case 52: {
                shift = 11;
                break;
            }
            case 53: {
                shift = 26;
                break;
            }
            case 54: {
                shift = 24;
                break;
            }
            case 55: {
                shift = 62;
                break;
            }
            case 56: {
                shift = 13;
                break;
            }
            case 57: {
                shift = 46;
                break;
            }
            case 58: {
                shift = 35;
                break;
            }
            case 59: {
                shift = 3;
                break;
            }
            case 60: {
                shift = 56;
                break;
            }
            case 61: {
                shift = 42;
                break;
            }
            case 62: {
                shift = 41;
                break;
            }
            default: {
                shift = 17;
                break;
            }
        }
        // Six 7-bit groups of val, from bits 35–41 down to 0–6, each minus shift modulo 128,
        // become the XOR masks. Example: val = 1L << 46 gives index 1 and selector 16, so shift is
        // 61. Every group is 0, so every mask is 0 − 61 + 128 = 67.
        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            int t = (int) (val >>> ((5 - i) * 7) & 127) - shift;
            if (t < 0)
                t += 128;
            key[i] = t;
        }
        char[] cArr = ((String) h).toCharArray();
        // Masks repeat every six chars. A zero mask, which happens when a group equals shift,
        // stops the loop and leaves the rest of the text as stored.
        for (int i = 0; i < cArr.length; i++) {
            int mask = key[i % key.length];
            if (mask != 0)
                cArr[i] = (char) (cArr[i] ^ mask);
            else
                break;
        }
        classNames[idx] = new String(cArr);
        return idx;
    }

    /**
     * Fills all 44 slots before any lookup. Slots 1, 2 and 4 hold the Class objects for void, int
     * and long, with their classNames already set. decodeIndex therefore returns early for them,
     * and loadClass hands back the Class without calling Class.forName.
     */
    private static void initHandles() {
        Object[] h = resolvedHandles;
        h[0] = ""; h[1] = void.class; classNames[1] = ""; h[2] = int.class; classNames[2] = ""; h[3] = ""; h[4] = long.class; classNames[4] = ""; h[5] = ""; h[6] = ""; h[7] = ""; h[8] = ""; h[9] = ""; h[10] = ""; h[11] = ""; h[12] = ""; h[13] = ""; h[14] = ""; h[15] = ""; h[16] = ""; h[17] = ""; h[18] = ""; h[19] = ""; h[20] = ""; h[21] = ""; h[22] = ""; h[23] = ""; h[24] = ""; h[25] = ""; h[26] = ""; h[27] = ""; h[28] = ""; h[29] = ""; h[30] = ""; h[31] = ""; h[32] = ""; h[33] = ""; h[34] = ""; h[35] = ""; h[36] = ""; h[37] = ""; h[38] = ""; h[39] = ""; h[40] = ""; h[41] = ""; h[42] = ""; h[43] = "";
    }

    /**
     * Resolves a class handle. A slot that still holds a String is loaded with Class.forName on
     * its decoded name and the Class is stored back into the slot. Later calls return the stored
     * object. A load failure becomes a RuntimeException carrying only the original exception's
     * text.
     */
    private static Class loadClass(long key1, long key2) {
        int idx = decodeIndex(key1, key2);
        Object h = resolvedHandles[idx];
        try {
            if (h instanceof String) {
                h = Class.forName(classNames[idx]);
                resolvedHandles[idx] = h;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) h;
    }

    /**
     * Searches only fields declared by c itself, matching the name exactly and the type by
     * identity. It returns the first match in getDeclaredFields order, or null.
     */
    private static Field findField(Class c, String name, Class type) {
        for (Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == type)
                return f;
        }
        return null;
    }

    /**
     * Checks root, then each interface in order, recursing depth-first through the interfaces' own
     * interfaces. It returns null when nothing matches.
     */
    private static Field findFieldInHierarchy(Class root, String name, Class type) {
        Field f = findField(root, name, type);
        if (f != null) {
            return f;
        }
        Class[] ifaces = root.getInterfaces();
        if (ifaces != null) {
            for (int j = 0; j < ifaces.length; j++) {
                f = findFieldInHierarchy(ifaces[j], name, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field handle and caches the Field in resolvedHandles. The descriptor has three
     * parts separated by char 8: the owner class key, the field name and the type key. Both keys
     * are base-36 numbers passed to loadClass with nonce 0. For example, "1a", char 8, "count",
     * char 8, "z" gives owner key 46, name "count" and type key 35.
     */
    private static Field resolveField(long s1, long s2) {
        int idx = decodeIndex(s1, s2);
        Object h = resolvedHandles[idx];
        if (!(h instanceof String)) {
            return (Field) h;
        }
        String cls = classNames[idx];
        int marker = cls.indexOf(8);
        Class owner = loadClass(Long.parseLong(cls.substring(0, marker), 36), 0L);
        marker++;
        int nextMarker = cls.indexOf(8, marker);
        String fieldName = cls.substring(marker, nextMarker);
        nextMarker++;
        Class fieldType = loadClass(Long.parseLong(cls.substring(nextMarker), 36), 0L);
        Class current = owner;
        // Each class in the superclass chain is checked for a declared field first, then through
        // its interfaces. When getSuperclass returns null, a fixed class handle is loaded in its
        // place. The loop ends only on a match or on the class-name check. A miss throws with the
        // owner name, type name and field name.
        while (true) {
            Field f = findField(current, fieldName, fieldType);
            if (f != null) {
                resolvedHandles[idx] = f;
                return f;
            }
            Class[] ifaces = current.getInterfaces();
            if (ifaces != null) {
                for (int j = 0; j < ifaces.length; j++) {
                    f = findFieldInHierarchy(ifaces[j], fieldName, fieldType);
                    if (f != null) {
                        resolvedHandles[idx] = f;
                        return f;
                    }
                }
            }
            if (current.getName().equals("")) {
                break;
            }
            current = current.getSuperclass();
            if (current == null) {
                current = loadClass(212432078525012L, 0L);
            }
        }
        throw new RuntimeException("" + owner.getName() + " " + fieldType.getName() + " " + fieldName);
    }

    /**
     * Matches on name, identical return type, parameter count and each parameter type by identity.
     * The inner loop stops at the first differing type, so j == count only when all agree. With
     * count 0, any declared no-argument method with that name and return type matches.
     */
    private static Method findMethod(Class c, String name, Class retType, int count, Class[] params) {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] argTypes = m.getParameterTypes();
                if (argTypes.length == count) {
                    int j = 0;
                    while (j < count) {
                        if (argTypes[j] != params[j]) {
                            break;
                        }
                        j++;
                    }
                    if (j == count) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search through interfaces as findFieldInHierarchy, applied to methods.
     */
    private static Method findMethodInHierarchy(Class root, String name, Class retType, int count, Class[] params) {
        Method m = findMethod(root, name, retType, count, params);
        if (m != null) {
            return m;
        }
        Class[] ifaces = root.getInterfaces();
        if (ifaces != null) {
            for (int j = 0; j < ifaces.length; j++) {
                m = findMethodInHierarchy(ifaces[j], name, retType, count, params);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method handle and caches the Method in resolvedHandles. The descriptor is the
     * owner key, the name, each parameter type key and then the return type key, every part after
     * the name ending in char 8. Matching then uses the exact return and parameter types.
     */
    private static Method resolveMethod(long s1, long s2) {
        int idx = decodeIndex(s1, s2);
        Object h = resolvedHandles[idx];
        if (!(h instanceof String)) {
            return (Method) h;
        }
        String caller = classNames[idx];
        int marker = caller.indexOf(8);
        Class owner = loadClass(Long.parseLong(caller.substring(0, marker), 36), 0L);
        marker++;
        int nextM = caller.indexOf(8, marker);
        String methodName = caller.substring(marker, nextM);
        // Counts the type parts after the name, with the return type included. For "O", "n", "A",
        // "R" with a char 8 after each (positions 0–7), the marks at 5 and 7 are found, a third
        // search fails, and paramCount ends at 2. That means one parameter type, A, and a return
        // type, R.
        int paramCount = -1;
        int m = nextM;
        while (true) {
            paramCount++;
            m++;
            m = caller.indexOf(8, m);
            if (m > -1) {
                continue;
            } else {
                break;
            }
        }
        // Each part is loaded in turn and retType keeps the last one loaded, which is the return
        // type. Only the earlier parts go into paramTypes. A descriptor without a final char 8
        // would make indexOf return −1 for its last part.
        Class[] paramTypes = new Class[paramCount - 1];
        Class retType = null;
        int pos = nextM + 1;
        for (int k = 0; k < paramCount; k++) {
            nextM = caller.indexOf(8, pos);
            retType = loadClass(Long.parseLong(caller.substring(pos, nextM), 36), 0L);
            if (k < paramCount - 1) {
                paramTypes[k] = retType;
            }
            pos = nextM + 1;
        }
        // The first pass walks the superclass chain, checking only declared methods. If
        // getSuperclass returns null, the fixed class handle is tried once, and the loop stops if
        // that is the class just searched.
        Class iterator = owner;
        while (true) {
            Method mm = findMethod(iterator, methodName, retType, paramCount - 1, paramTypes);
            if (mm != null) {
                resolvedHandles[idx] = mm;
                return mm;
            }
            if (iterator.getName().equals("")) {
                break;
            }
            Class searched = iterator;
            iterator = iterator.getSuperclass();
            if (iterator == null) {
                iterator = loadClass(212432078525012L, 0L);
                if (iterator == searched) {
                    break;
                }
            }
        }
        // Interfaces cross-check
        iterator = owner;
        // The second pass goes down the same chain again but searches each class's interfaces
        // depth-first. A method found only on an interface is resolved here.
        while (true) {
            Class[] interfaces = iterator.getInterfaces();
            if (interfaces != null) {
                for (int t = 0; t < interfaces.length; t++) {
                    Method mm = findMethodInHierarchy(interfaces[t], methodName, retType, paramCount - 1, paramTypes);
                    if (mm != null) {
                        resolvedHandles[idx] = mm;
                        return mm;
                    }
                }
            }
            if (iterator.getName().equals("")) {
                break;
            }
            iterator = iterator.getSuperclass();
            if (iterator == null) {
                iterator = loadClass(212432078525012L, 0L);
            }
        }
        // The failure message lists the owner, return type, method name and parameter type names,
        // so a miss can be matched to its descriptor.
        StringBuffer b = new StringBuffer();
        b.append("").append(owner.getName()).append(' ').append(retType.getName()).append(' ').append(methodName).append('(');
        for (int l = 0; l < paramCount - 1; l++) {
            b.append(paramTypes[l].getName());
            if (l + 1 < paramCount - 1) {
                b.append("");
            }
        }
        b.append(')');
        throw new RuntimeException(b.toString());
    }

    /**
     * The toAccessObject overloads pack arguments for Method.invoke. int and long values are boxed
     * to Integer and Long, which invoke unboxes for primitive parameters. This overload gives an
     * empty array for no-argument calls.
     */
    private static Object[] toAccessObject() {
        return new Object[0];
    }

    private static Object[] toAccessObject(Object a, int b) {
        return new Object[]{a, b};
    }

    private static Object[] toAccessObject(int i, Object a, long b) {
        return new Object[]{i, a, b};
    }

    private static Object[] toAccessObject(int a, int b) {
        return new Object[]{a, b};
    }

    private static Object[] toAccessObject(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] toAccessObject(int a) {
        return new Object[]{a};
    }

    private static Object[] toAccessObject(long a) {
        return new Object[]{a};
    }

    private static Object[] toAccessObject(Object a) {
        return new Object[]{a};
    }

    /**
     * Rethrows any Throwable without wrapping it. Because the cast to T is erased, a checked
     * exception passes through without a ClassCastException. The method never returns; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
