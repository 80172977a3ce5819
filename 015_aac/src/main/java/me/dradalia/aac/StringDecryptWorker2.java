/*
 * Decrypts strings at run time. On the first call it builds AES-128 lookup tables, a key schedule
 * and a 128-bit starting block, using worker threads of this class that each run one numbered step
 * and share results through the volatile state array. The key bytes and numeric inputs come from
 * DES-encrypted constants held in encryptedNames. Two of the steps change words of the starting
 * block with BigInteger-valued calls made through reflected methods, and they exchange values
 * through a one-slot handoff. The reflected targets are found from packed ids through a seven-slot
 * table of descriptors, and each result is cached in that table once found.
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
 * Each instance runs exactly one setup step on its own thread; the step field chooses which case
 * of runStep its run method executes, and initialize starts and joins these threads in a fixed
 * order.
 */
public class StringDecryptWorker2 extends Thread {
    private final int step;

    /**
     * Base value for every key in this class; it is assigned first in the static block because the
     * DES key below is derived from it.
     */
    private static final long seed;

    /**
     * Twelve ciphertexts filled in by the static block; decryptEntry decrypts the entry at a
     * computed slot a second time.
     */
    private static final String[] encryptedNames;
    /**
     * Parallel to encryptedNames; a slot stays null until decryptEntry first decrypts it, and the
     * plaintext is kept after that.
     */
    private static final String[] decryptCache;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so concurrent steps
     * do not share one Cipher instance.
     */
    private static final Map threadCache = new HashMap(13);

    /**
     * One-slot exchange between the step-8 thread, which fills slot 0, and the step-7 thread,
     * which empties it; both use the array as the monitor.
     */
    private static final BigInteger[] handoff = new BigInteger[1];

    /**
     * Null until initialize runs step 0; afterwards slot 0 is the S-box, slots 1 to 4 the round
     * tables, slot 5 the round keys, slot 6 the four-word starting block and slot 7 a stack-frame
     * index.
     */
    private static volatile Object[] state;

    /**
     * Per slot, either an encoded descriptor String or, after the first lookup, the resolved
     * Class, Field or Method that replaces it.
     */
    private static final Object[] handles;
    /**
     * Decoded descriptor text per slot; a non-null entry tells resolveSlot the slot is already
     * decoded.
     */
    private static final String[] classNames;

    static {
        seed = HashedKeyNode.register(1305279964335915772L, -8981437798267607787L, null).advance(280677308516147L);

        // Both arrays have seven slots, so any id passed to resolveSlot must decode to an index
        // from 0 to 6.
        handles = new Object[7];
        classNames = new String[7];
        try
        {
            // The type table must be filled before any resolve call can read handles.
            initTypeTable();
            long key = seed ^ 0x12a0078cb76bL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            // The key bytes are taken big-endian, one byte per shift; for example, key
            // 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            for (int i=1; i<8; ++i) keyBytes[i] = (byte)(key << i*8 >>> 56);
            // doFinal puts the cipher back in its initialized state, so this one instance decrypts
            // every chunk from scratch with the zero IV.
            cipher.init(Cipher.DECRYPT_MODE,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            // Receives the plaintext of each chunk, which is itself a ciphertext for decryptEntry;
            // the two packed strings together may hold at most twelve chunks, or the index
            // overflows the array.
            String[] names = new String[12];
            int count = 0;
            // each chunk's length is stored in the character in front of it
            String packed = "";
            int packedLength = packed.length();
            char chunkLength = ' ';
            // pos starts at -1 so the first increment lands on 0; after that each increment steps
            // over the length character in front of the next chunk.
            int pos = -1;
            while (true) {
                pos++;
                // ISO-8859-1 turns each character from 0 to 255 into one byte, so the chunk's
                // characters are the raw ciphertext bytes.
                names[count++] = decodeUtf8(cipher.doFinal(packed.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
                // pos now points at the next length character, or past the end when no chunk is
                // left.
                if ((pos += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
            String packed2 = "";
            int packedLength2 = packed2.length();
            // The second packed string has its own starting chunk length and is decoded by the
            // same loop into the following slots of names.
            char chunkLength2 = '\u0248';
            int pos2 = -1;
            while (true) {
                pos2++;
                names[count++] = decodeUtf8(cipher.doFinal(packed2.substring(pos2, pos2 + chunkLength2).getBytes("ISO-8859-1"))).intern();
                if ((pos2 += chunkLength2) >= packedLength2) {
                    break;
                }
                chunkLength2 = packed2.charAt(pos2);
            }
            encryptedNames = names;
            decryptCache = new String[12];
        }
        catch(Throwable t)
        {
            // Rethrows any failure unchanged; for a Throwable that is not an Error, the JVM
            // reports it as an ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    StringDecryptWorker2(int step)
    {
        this.step = step;
    }

    @Override
    public void run(){
        // runStep computes subKey as seed ^ key, so seed cancels out and subKey is just the XOR of
        // these two constants.
        long key = seed ^ 0x4627bf5adda3L ^ 0x7f68a4cf4742L;
        runStep(step, null, key);
    }

    /**
     * Runs one setup step. Some steps call further steps directly on the same thread (1 to 2, and
     * 3 to 5 to 6), passing nextKey on. Failures leave through sneakyThrow with their original
     * type.
     */
    private static final void runStep(int step, Object input, long key){
        try
        {
            long subKey = seed ^ key;
            long nextKey = subKey ^ 0x5e214bd24730L;
            switch (step) {
                case 0: {
                    byte[] box = new byte[256];
                    int[] a = new int[256];
                    int[] b = new int[256];
                    int[] c = new int[256];
                    int[] e = new int[256];
                    // Slots 5 to 7 stay null here and are filled by steps 5, 4 and the stack
                    // check.
                    state = new Object[]{
                            box,
                            a,
                            b,
                            c,
                            e,
                            null,
                            null,
                            null
                    };
                    break;
                }

                // Builds the powers of 3 in GF(2^8): the line x ^= xtime(x) with reduction 0x11B
                // multiplies by 3, so ti[0]=1, ti[1]=3, ti[2]=5, ti[3]=15.
                case 1: {
                    int[] ti = new int[256];
                    int x = 1;
                    for (int i = 0; i < 256; i++) {
                        ti[i] = x;
                        x ^= (x << 1) ^ (((x >>> 7) & 1) * 0x11B);
                    }
                    // Step 2 runs on this same thread, so the S-box is complete before the thread
                    // that initialize joins has ended.
                    runStep(2,ti, nextKey);
                    break;
                }

                case 2: {
                    byte[] box = (byte[])state[0];
                    // Zero is not a power of 3, so it has no entry in ti and its S-box value is
                    // set here.
                    box[0] = (byte)0x63;
                    int[] ti = (int[])input;
                    int x;
                    // Because 3 has order 255, ti[255-i] is the multiplicative inverse of ti[i];
                    // the affine transform of that inverse gives the AES S-box value for ti[i].
                    for (int i = 0; i < 255; i++) {
                        x = ti[255 - i];
                        // Copying the byte into bits 8 to 15 makes each right shift act as an
                        // 8-bit rotation once the cast keeps the low byte.
                        x |= x << 8;
                        box[ti[i]] = (byte)(x ^ (x >> 4) ^ (x >> 5) ^ (x >> 6) ^ (x >> 7) ^ 0x63);
                    }
                    int[] a = (int[])state[1];
                    int[] b = (int[])state[2];
                    int[] c = (int[])state[3];
                    int[] e = (int[])state[4];
                    // Builds the encryption round tables from the S-box. For example, box[0]=0x63
                    // gives x2=0xC6 and x3=0xA5, so a[0]=0xA56363C6; b, c and e are the same word
                    // rotated left by 8, 16 and 24 bits for the other byte lanes.
                    for (int i = 0; i < 256; i++) {
                        x = box[i] & 0xff;
                        int x2 = (x << 1) ^ (((x >>> 7) & 1) * 0x11B);
                        int x3 = x2 ^ x;
                        a[i] = x3 << 24 | x << 16 | x << 8 | x2;
                        a[i] = (a[i]) & ~0;
                        b[i] = a[i] << 8 | (a[i] >>> 24);
                        c[i] = a[i] << 16 | (a[i] >>> 16);
                        e[i] = a[i] << 24 | (a[i] >>> 8);
                    }
                }
                break;

                // Turns two decrypted strings into byte arrays, low byte of each character first,
                // so a string of n characters yields 2n bytes.
                case 3:
                {
                    char[] chars = decryptEntry(27018,0x41944a73abef717dL^subKey).toCharArray();
                    byte[] a = new byte[chars.length*2];
                    try {
                        for (int i = 0; i < chars.length; i++) {
                            a[i*2] = (byte)(chars[i]&0xff);
                            a[i*2+1] = (byte)((chars[i]&0xff00)>>8);
                        }
                    }catch (Exception exception){
                        throw wrapException(exception);
                    }
                    char[] chars2 = decryptEntry(21876,0x1986d362a7c24d81L^subKey).toCharArray();
                    byte[] b = new byte[chars2.length*2];
                    try {
                        for (int i = 0; i < chars2.length; i++) {
                            b[i*2] = (byte)(chars2[i]&0xff);
                            b[i*2+1] = (byte)((chars2[i]&0xff00)>>8);
                        }
                    }catch (Exception exception){
                        throw wrapException(exception);
                    }
                    // Each key byte is a byte of a chosen by a byte of b. The mask keeps every
                    // index between 0 and 255, so a needs at least 256 bytes and b at least 245.
                    byte[] keyBytes = new byte[16];
                    try {
                        keyBytes[0] = a[b[240]&0xff];
                        keyBytes[1] = a[b[182]&0xff];
                        keyBytes[2] = a[b[81]&0xff];
                        keyBytes[3] = a[b[58]&0xff];
                        keyBytes[4] = a[b[244]&0xff];
                        keyBytes[5] = a[b[16]&0xff];
                        keyBytes[6] = a[b[6]&0xff];
                        keyBytes[7] = a[b[32]&0xff];
                    } catch(Exception e){}finally{
                        // These eight bytes are written in the finally block, so they are still
                        // attempted when one of the first eight throws and that exception is
                        // dropped.
                        keyBytes[8] = a[b[82]&0xff];
                        keyBytes[9] = a[b[25]&0xff];
                        keyBytes[10] = a[b[2]&0xff];
                        keyBytes[11] = a[b[169]&0xff];
                        keyBytes[12] = a[b[54]&0xff];
                        keyBytes[13] = a[b[118]&0xff];
                        keyBytes[14] = a[b[191]&0xff];
                        keyBytes[15] = a[b[71]&0xff];
                    }
                    // Key expansion continues on this thread, so state[5] is complete by the time
                    // initialize's join returns.
                    runStep(5, keyBytes, nextKey);
                    break;
                }

                // Sets the 128-bit starting block, which steps 7 and 8 later change and
                // decryptString encrypts.
                case 4:
                {
                    int[] table = new int[]{
                            -1099504943, -227980771, 375901401, 310317785
                    };
                    long x = Long.MAX_VALUE;
                    long y = System.currentTimeMillis();
                    long z = 0;
                    // Long.MAX_VALUE minus a clock reading at or after the epoch stays
                    // non-negative, so z is 0 and table[2] is unchanged; only a negative reading
                    // overflows the subtraction, and then the low bit of table[2] flips.
                    z = x - y;
                    z >>= 63;
                    z &= 1;
                    table[2] ^= z;
                    // Steps 7 and 8 read this array, so initialize joins step 4 before it starts
                    // them.
                    state[6] = table;
                }
                break;

                // Loads the 16 key bytes as four little-endian words; for example, bytes 01 02 03
                // 04 become 0x04030201.
                case 5: {
                    byte[] key3 = (byte[])input;
                    // 44 words hold the 11 round keys of four words each used by ten AES rounds.
                    int[] w = new int[(6 + 4 + 1) * 4];
                    int j = 0;
                    try {
                        for (int i = 0; i < 16; i += 4) {
                            // Because + binds tighter than &, the index is ((j>>2)*4 + j) & 3,
                            // which equals j for j from 0 to 3.
                            w[(j >> 2) * 4 + j&3] = (key3[i] & 0xff)	|
                                    (key3[i + 1] & 0xff) << 8	|
                                    (key3[i + 2] & 0xff) << 16|
                                    key3[i + 3] << 24;
                            j++;
                        }
                    } catch(Exception e){}
                    // Published before step 6, which expands the key in place in this array.
                    state[5] = w;
                    runStep(6,null,nextKey);
                }
                break;
                // Round constants are successive doublings in GF(2^8): 1, 2, 4, ... 0x80, then
                // 0x1B and 0x36. Only rcon[0] to rcon[9] are read, because i/4-1 is at most 9.
                case 6: {
                    int[] rcon = new int[30];
                    int x = 1;
                    for (int i = 0; i < 30; i++) {
                        rcon[i] = x;
                        x = (x << 1) ^ (((x >>> 7) & 1) * 0x11B);
                    }
                    int[] w = (int[])state[5];
                    byte[] box = (byte[])state[0];
                    int t;
                    int max = (10 + 1) * 4;
                    // Fills w[4] to w[43]; each index expression of the form (i>>2)*4+(i&3) equals
                    // i, so each word is the word four places back XOR t.
                    for (int i = 4; i < max; i++) {
                        t = w[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                        if (i % 4 == 0) {
                            // Every fourth word rotates its previous word by one byte, passes each
                            // byte through the S-box and adds the round constant.
                            t = packWord(box, rotateRight(t, 8)) ^ rcon[i / 4 - 1];
                        }
                        w[(i >> 2) * 4 + (i & 3)] = w[(i - 4 >> 2) * 4 + (i - 4 & 3)] ^ t;
                    }
                }
                break;
                // Consumer thread: it runs the same arithmetic as step 8 on its own constants and
                // folds in one of step 8's values after each outer round.
                case 7:
                {
                    BigInteger[] ho3 = handoff;
                    // Five BigInteger inputs parsed from decrypted strings, the first in base 16
                    // and the rest in base 36.
                    BigInteger rsa8 = new BigInteger(decryptEntry(24291,0x3bfa3bd18e97461cL ^ subKey),16);
                    BigInteger rsa9 = new BigInteger(decryptEntry(8378,0x610c6a76dce23841L ^ subKey),36);
                    BigInteger rsa6 = new BigInteger(decryptEntry(26485,0x3ca9019d6718ff88L ^ subKey),36);
                    BigInteger rsa7 = new BigInteger(decryptEntry(10715,0x5715b95527b6b12fL ^ subKey),36);
                    BigInteger rsa = new BigInteger(decryptEntry(30590,0x3f158e551000ef87L ^ subKey),36);
                    // 4 outer rounds of 8 inner passes give 32 applications of the three reflected
                    // methods, each taking the previous result.
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < (256 / 32); j++) {
                            // resolveMethod caches the Method in handles, so later passes only
                            // repeat the slot check.
                            Method firstOp = resolveMethod(-7286765110527241277L, subKey);
                            Object intermediate;
                            try {
                                intermediate = firstOp.invoke(rsa, singleArg(rsa6));
                            } catch (InvocationTargetException exception) {
                                // Unwraps the reflection wrapper so the method's own exception
                                // reaches sneakyThrow.
                                throw exception.getTargetException();
                            }
                            Method secondOp = resolveMethod(-7286634085728457703L, subKey);
                            Object combined;
                            try {
                                combined = secondOp.invoke(intermediate, singleArg(rsa7));
                            } catch (InvocationTargetException exception) {
                                throw exception.getTargetException();
                            }
                            Method thirdOp = resolveMethod(-7286314144630413969L, subKey);
                            try {
                                rsa = (BigInteger) thirdOp.invoke(combined, pairArgs(rsa8, rsa9));
                            } catch (InvocationTargetException exception) {
                                throw exception.getTargetException();
                            }
                        }
                        // Holding the handoff monitor here keeps step 8 from overwriting the slot
                        // between the read and the clear.
                        synchronized (ho3) {
                            try {
                                while (ho3[0] == null) {
                                    // The wait sits in a loop that checks the slot again after
                                    // every wakeup or five-second timeout; there is no exit other
                                    // than a value arriving.
                                    ho3.wait(5 * 1000);
                                }
                            }catch (Exception exception){
                                throw wrapException(exception);
                            }
                            Method secondOp = resolveMethod(-7286634085728457703L, subKey);
                            try {
                                // Combines step 8's value into rsa6, so each later round of this
                                // thread depends on how far step 8 has got.
                                rsa6 = (BigInteger) secondOp.invoke(rsa6, singleArg(ho3[0]));
                            } catch (InvocationTargetException exception) {
                                throw exception.getTargetException();
                            }
                            // Clearing the slot lets step 8 publish its next value.
                            ho3[0] = null;
                        }
                    }
                    // The final result's int value is XORed into word 0 of the starting block, and
                    // step 8 does the same with word 1.
                    int[] a = ((int[])state[6]);
                    int word = a[0];
                    Method valueOp = resolveMethod(-7286744785987622078L, subKey);
                    int intValue;
                    try {
                        intValue = (Integer) valueOp.invoke(rsa, emptyArgs());
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                    a[0] = word ^ intValue;
                }
                break;
                // Producer thread: it computes in parallel with step 7 and passes one BigInteger
                // to it after each of its four outer rounds.
                case 8:
                {
                    BigInteger[] ho3 = handoff;
                    BigInteger rsa8 = new BigInteger(decryptEntry(437,0x3499d3a6170194fL ^ subKey),16);
                    BigInteger rsa9 = new BigInteger(decryptEntry(18745,0x7c38a5e485ccd1c5L ^ subKey),36);
                    BigInteger rsa6 = new BigInteger(decryptEntry(17537,0x69d64d1a2e32dc7fL ^ subKey),36);
                    BigInteger rsa7 = new BigInteger(decryptEntry(9672,0x51356453d32ebd30L ^ subKey),36);
                    BigInteger rsa = new BigInteger(decryptEntry(1071,0x1605b4645fe31cd9L ^ subKey),36);
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < (256 / 32); j++) {
                            Method firstOp = resolveMethod(-7286765110527241277L, subKey);
                            Object intermediate;
                            try {
                                intermediate = firstOp.invoke(rsa, singleArg(rsa6));
                            } catch (InvocationTargetException exception) {
                                throw exception.getTargetException();
                            }
                            Method secondOp = resolveMethod(-7286634085728457703L, subKey);
                            Object combined;
                            try {
                                combined = secondOp.invoke(intermediate, singleArg(rsa7));
                            } catch (InvocationTargetException exception) {
                                throw exception.getTargetException();
                            }
                            Method thirdOp = resolveMethod(-7286314144630413969L, subKey);
                            try {
                                rsa = (BigInteger) thirdOp.invoke(combined, pairArgs(rsa8, rsa9));
                            } catch (InvocationTargetException exception) {
                                throw exception.getTargetException();
                            }
                        }
                        // Retries until the slot is empty; notifyAll while the slot is full wakes
                        // step 7 to take the waiting value, and yield gives it time to run.
                        while (true) {
                            Thread.yield();
                            synchronized (ho3) {
                                if (ho3[0] != null) {
                                    ho3.notifyAll();
                                    continue;
                                }
                                ho3[0] = rsa;
                                ho3.notifyAll();
                                break;
                            }
                        }
                    }
                    // Step 7 writes word 0 and this step word 1, so the two threads never change
                    // the same element.
                    int[] a = ((int[])state[6]);
                    int word = a[1];
                    Method valueOp = resolveMethod(-7286744785987622078L, subKey);
                    int intValue;
                    try {
                        intValue = (Integer) valueOp.invoke(rsa, emptyArgs());
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                    a[1] = word ^ intValue;
                }
                break;
                // Any other step number does nothing.
                default:
                    break;
            }
        }catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns x rotated right by n bits: a shift by -n uses only its low five bits, that is 32-n.
     * For example, rotateRight(0x11223344, 8) = 0x44112233.
     */
    private static final int rotateRight(int x, int n){
        int mixed = n + x >> 24;
        if (0 == 0) {
            n = x >>> n | x << -n;
        } else {
            n = x + mixed;
        }
        return n;
    }

    /**
     * Passes each of the four bytes of offset through the S-box and keeps each in its lane; for
     * example, offset 0 gives 0x63636363. The top byte is not masked, but the shift by 24 drops
     * its sign bits.
     */
    private static final int packWord(byte[] box, int offset){
        int result = box[10] << 16;
        try {
            result=((box[offset&255]&255)<<0)|((box[offset>>8&255]&255)<<8)|((box[offset>>16&255]&255)<<16)|((box[offset>>24&255])<<24);
            return result;
        }
        catch(Throwable t){
            try {
                return box[offset&127]>>8;
            }
            catch(Throwable t2){
                return result;
            }
        }
    }

    /**
     * Runs the setup steps in dependency order: step 0 creates state, steps 1 and 2 build the
     * tables, steps 3, 5 and 6 build the round keys while step 4 sets the block, and steps 7 and 8
     * then change the block.
     */
    private static final void initialize(long key) throws InterruptedException {
        runStep(0, null, seed ^ key ^ 0x307bc87e1b82L);
        // Runs after step 0 because it writes into state[7].
        checkCallStack();
        // Must finish before step 3 starts, because the key expansion in step 6 reads the S-box.
        StringDecryptWorker2 p = new StringDecryptWorker2(1);
        p.start();
        p.join();
        // Steps 3 and 4 write different slots of state, so they can run at the same time.
        StringDecryptWorker2 r1 = new StringDecryptWorker2(3);
        r1.start();
        StringDecryptWorker2 r2 = new StringDecryptWorker2(4);
        r2.start();
        r1.join();
        r2.join();
        // Steps 7 and 8 must run at the same time: step 7 waits inside its loop for values that
        // only step 8 supplies.
        StringDecryptWorker2 rThread1 = new StringDecryptWorker2(7);
        StringDecryptWorker2 rThread2 = new StringDecryptWorker2(8);
        rThread1.start();
        rThread2.start();
        rThread1.join();
        rThread2.join();
    }

    /**
     * Walks the current stack, hashes each frame's class name followed by its method name, and
     * stores in state[7] the index of the first frame whose hash matches. It stores 4 or 3 when
     * building or walking fails; when no frame matches, state[7] is left unchanged.
     */
    private static final void checkCallStack() {
        try
        {
            try {
                StackTraceElement[] el = (Thread.currentThread()).getStackTrace();
                // hash of the class name and method name of the frame that is looked for
                int expected = 1779647946;
                // Starts at 1, so the top frame is never tested.
                for (int i = 1; i < el.length; i++) {
                    StringBuilder b = new StringBuilder();
                    try {
                        b.append(el[i].getClassName()).append(el[i].getMethodName());
                    } catch (Exception e) {
                        state[7] = 4;
                    } catch (Throwable t) {
                        // If an Error is thrown while appending, the partly built text is still
                        // compared before the Error is rethrown.
                        if (b.toString().hashCode() == expected) {
                            state[7] = i;
                            return;
                        }
                        throw t;
                    }
                    if (b.toString().hashCode() == expected) {
                        state[7] = i;
                        return;
                    }
                }
            } catch (Exception e) {
                state[7] = 3;
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Decrypts obj, which must be a String, by XORing each character with a 16-bit piece of an AES
     * keystream. Any failure, including a ClassCastException for another type, leaves through
     * sneakyThrow.
     */
    static final String decryptString(Object obj){
        try
        {
            long key = seed ^ 0x1e6aea110c7aL ^ 0x497f7228ca29L;
            try {
                // Only the first call, when state is still null, builds the tables and keys.
                if (state == null) initialize(key);
            } catch (Exception e) {
                throw wrapException(e);
            }
            // The block is copied into locals and state[6] is never written here, so every call
            // starts its keystream from the same block.
            int[] k = (int[])state[6];
            int index0 = k[0];
            int index1 = k[1];
            int kk = k[2];
            int ll = k[3];
            int[] w = (int[])state[5];
            int[] t0 = (int[])state[1], t1 = (int[])state[2], t2 = (int[])state[3], t3 = (int[])state[4];
            byte[] box = (byte[])state[0];
            char[] o = ((String)obj).toCharArray();
            try {
                for (int q = 0; q < o.length; q++) {
                    // Each encrypted block gives eight 16-bit values, so a new block is made at
                    // positions 0, 8, 16 and so on; a 20-character string needs three encryptions.
                    if (q % 8 == 0) {
                        // encrypt the running block to get the key stream for the next eight characters
                        int r = index0 ^ w[0];
                        int q3 = index1 ^ w[1];
                        int h = kk ^ w[2];
                        int i = ll ^ w[3];
                        int j;
                        // Four passes of two rounds each cover rounds 1 to 8 with w[4] to w[35]; j
                        // ends at 36, so round 9 below uses w[36] to w[39] and the last round uses
                        // w[40] to w[43].
                        for (j = 4; j < 36; j += 8) {
                            // Each output word takes one byte from each of the four input words in
                            // a diagonal pattern; the tables supply substitution and column mixing
                            // together.
                            int j1 = t0[r & 0xff] ^ t1[q3 >> 8 & 0xff] ^ t2[h >> 16 & 0xff] ^ t3[i >>> 24] ^ w[j];
                            int v = t0[q3 & 0xff] ^ t1[h >> 8 & 0xff] ^ t2[i >> 16 & 0xff] ^ t3[r >>> 24] ^ w[j + 1];
                            int v1 = t0[h & 0xff] ^ t1[i >> 8 & 0xff] ^ t2[r >> 16 & 0xff] ^ t3[q3 >>> 24] ^ w[j + 2];
                            int v2 = t0[i & 0xff] ^ t1[r >> 8 & 0xff] ^ t2[q3 >> 16 & 0xff] ^ t3[h >>> 24] ^ w[j + 3];
                            r = t0[j1 & 0xff] ^ t1[v >> 8 & 0xff] ^ t2[v1 >> 16 & 0xff] ^ t3[v2 >>> 24] ^ w[j + 4];
                            q3 = t0[v & 0xff] ^ t1[v1 >> 8 & 0xff] ^ t2[v2 >> 16 & 0xff] ^ t3[j1 >>> 24] ^ w[j + 5];
                            h = t0[v1 & 0xff] ^ t1[v2 >> 8 & 0xff] ^ t2[j1 >> 16 & 0xff] ^ t3[v >>> 24] ^ w[j + 6];
                            i = t0[v2 & 0xff] ^ t1[j1 >> 8 & 0xff] ^ t2[v >> 16 & 0xff] ^ t3[v1 >>> 24] ^ w[j + 7];
                        }
                        int j1 = t0[r & 0xff] ^ t1[q3 >> 8 & 0xff] ^ t2[h >> 16 & 0xff] ^ t3[i >>> 24] ^ w[j];
                        int v = t0[q3 & 0xff] ^ t1[h >> 8 & 0xff] ^ t2[i >> 16 & 0xff] ^ t3[r >>> 24] ^ w[j + 1];
                        int v1 = t0[h & 0xff] ^ t1[i >> 8 & 0xff] ^ t2[r >> 16 & 0xff] ^ t3[q3 >>> 24] ^ w[j + 2];
                        int v2 = t0[i & 0xff] ^ t1[r >> 8 & 0xff] ^ t2[q3 >> 16 & 0xff] ^ t3[h >>> 24] ^ w[j + 3];
                        // The last round looks up the S-box directly with no column mixing; the
                        // unmasked top byte is harmless because the shift by 24 drops its sign
                        // bits.
                        index0 = (box[j1 & 0xff] & 0xff) ^ ((box[v >> 8 & 0xff] & 0xff) << 8) ^ ((box[v1 >> 16 & 0xff] & 0xff) << 16) ^ (box[v2 >>> 24] << 24) ^ w[j + 4];
                        index1 = (box[v & 0xff] & 0xff) ^ ((box[v1 >> 8 & 0xff] & 0xff) << 8) ^ ((box[v2 >> 16 & 0xff] & 0xff) << 16) ^ (box[j1 >>> 24] << 24) ^ w[j + 5];
                        kk = (box[v1 & 0xff] & 0xff) ^ ((box[v2 >> 8 & 0xff] & 0xff) << 8) ^ ((box[j1 >> 16 & 0xff] & 0xff) << 16) ^ (box[v >>> 24] << 24) ^ w[j + 6];
                        ll = (box[v2 & 0xff] & 0xff) ^ ((box[j1 >> 8 & 0xff] & 0xff) << 8) ^ ((box[v >> 16 & 0xff] & 0xff) << 16) ^ (box[v1 >>> 24] << 24) ^ w[j + 7];
                    }
                    // Even positions use the high half and odd positions the low half of a word;
                    // the char cast keeps 16 bits. For example, with index0 = 0x12345678, position
                    // 0 XORs 0x1234 and position 1 XORs 0x5678.
                    switch (q % 8) {
                        case 0:
                            o[q] = (char) (o[q] ^ (index0 >> 16));
                            break;
                        case 1:
                            o[q] = (char) (o[q] ^ (index0));
                            break;
                        case 2:
                            o[q] = (char) (o[q] ^ (index1 >> 16));
                            break;
                        case 3:
                            o[q] = (char) (o[q] ^ (index1));
                            break;
                        case 4:
                            o[q] = (char) (o[q] ^ (kk >> 16));
                            break;
                        case 5:
                            o[q] = (char) (o[q] ^ (kk));
                            break;
                        case 6:
                            o[q] = (char) (o[q] ^ (ll >> 16));
                            break;
                        case 7:
                            o[q] = (char) (o[q] ^ (ll));
                    }
                }
            } catch (Exception e) {
            }
            // Every call uses the same keystream, so passing the result back through decryptString
            // restores the input.
            return new String(o);
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    // From StringDecryptor.2: the name its callers use; its body repeated decryptString's.
    static final String decrypt(Object obj) {
        return decryptString(obj);
    }

    /**
     * Returns its argument unchanged; callers throw the result themselves.
     */
    private static Exception wrapException(Exception exception){return exception;}

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences into chars. The output never has more
     * chars than there are input bytes, so an array of the input's length is enough.
     */
    private static String decodeUtf8(byte[] utf8){
        char[] cos = new char[utf8.length];
        int eos = 0;
        for(int i=0,n=utf8.length;i<n;i++){
            int c,c2, c3;
            // Bytes below 192, ASCII and lone continuation bytes alike, become one char each.
            if((c=utf8[i]&0xff)<192){
                cos[eos++]=(char)c;
            }else if(c<224){
                c2=(char)((c&31)<<6);
                cos[eos++]=(char)(c2|(utf8[++i]&63));
            }else if(i<n-2){
                c2=(char)((c&15)<<12);
                c3=(char)(((utf8[++i]&63))<<6);
                cos[eos++]=(char)(c2|c3|(utf8[++i]&63));
            }
        };
        return new String(cos,0,eos);
    }

    /**
     * Decrypts encryptedNames at a slot derived from index and key, using DES with a zero IV and a
     * key taken from key's eight bytes. The result is cached in decryptCache.
     */
    private static String decryptEntry(int index, long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The slot must land between 0 and 11; the cache is keyed by slot alone, so key is used
        // only on the first call for that slot.
        final int cacheIndex = (index^(int)(key&0x7fff)^540);
        if(decryptCache[cacheIndex]==null){
            Object[] cipherStuff;
            try{
                // Cipher objects are cached per thread id, so steps running on different threads
                // each get their own instances.
                Long threadId = Thread.currentThread().getId();
                cipherStuff = (Object[])threadCache.get(threadId);
                if(cipherStuff == null){
                    cipherStuff = new Object[3];
                    cipherStuff[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipherStuff[1] = SecretKeyFactory.getInstance("DES");
                    cipherStuff[2] = new IvParameterSpec(new byte[8]);
                    threadCache.put(threadId, cipherStuff);
                }
            }catch(Exception e){
                // Failing to get the cipher objects is reported as an unchecked exception that
                // keeps the cause.
                throw new RuntimeException("me/dradalia/aac/N",e);
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key>>>56);
            for(int q = 1; q<8; q++)
                keyBytes[q] = (byte)(key<<q*8 >>>56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The cipher is initialized again on every miss because each slot has its own key.
            SecretKey secretKey = ((SecretKeyFactory)cipherStuff[1]).generateSecret(keySpec);
            ((Cipher)cipherStuff[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)cipherStuff[2]);
            // ISO-8859-1 maps the stored characters back to the raw ciphertext bytes one for one.
            byte[] encryptedString = encryptedNames[cacheIndex].getBytes("ISO-8859-1");
            decryptCache[cacheIndex] = decodeUtf8(((Cipher)cipherStuff[0]).doFinal(encryptedString));
        }
        return decryptCache[cacheIndex];
    }

    // decodes the descriptor kept in the slot the id points to and returns the slot index
    private static int resolveSlot(long argId, long seedMix) {
        // seedMix is copied into bits 48 and up and into the low bits; every shown caller passes
        // 0, so id equals argId.
        long id = argId ^ ((seedMix << 48) | seedMix);
        // The top 18 bits select the slot.
        int index = (int)(id >>> 46);
        // A slot is decoded once; later calls return as soon as its text exists.
        if(classNames[index] != null)
        {
            return index;
        }
        Object classObj = handles[index];
        int b;
        // Bits 42 to 47 choose an offset b from a fixed table in which each of the 64 field values
        // maps to a different offset from 0 to 63.
        switch((int)(id >>> 42 & 0x3F)){
            case 0: b = 23; break;
            case 1: b = 32; break;
            case 2: b = 58; break;
            case 3: b = 44; break;
            case 4: b = 50; break;
            case 5: b = 7; break;
            case 6: b = 55; break;
            case 7: b = 3; break;
            case 8: b = 52; break;
            case 9: b = 20; break;
            case 10: b = 43; break;
            case 11: b = 11; break;
            case 12: b = 51; break;
            case 13: b = 27; break;
            case 14: b = 48; break;
            case 15: b = 47; break;
            case 16: b = 61; break;
            case 17: b = 60; break;
            case 18: b = 30; break;
            case 19: b = 18; break;
            case 20: b = 25; break;
            case 21: b = 57; break;
            case 22: b = 29; break;
            case 23: b = 33; break;
            case 24: b = 40; break;
            case 25: b = 1; break;
            case 26: b = 24; break;
            case 27: b = 36; break;
            case 28: b = 34; break;
            case 29: b = 16; break;
            case 30: b = 41; break;
            case 31: b = 42; break;
            case 32: b = 4; break;
            case 33: b = 49; break;
            case 34: b = 10; break;
            case 35: b = 54; break;
            case 36: b = 46; break;
            case 37: b = 17; break;
            case 38: b = 31; break;
            case 39: b = 14; break;
            case 40: b = 38; break;
            case 41: b = 22; break;
            case 42: b = 5; break;
            case 43: b = 62; break;
            case 44: b = 39; break;
            case 45: b = 56; break;
            case 46: b = 9; break;
            case 47: b = 63; break;
            case 48: b = 2; break;
            case 49: b = 53; break;
            case 50: b = 13; break;
            case 51: b = 21; break;
            case 52: b = 19; break;
            case 53: b = 0; break;
            case 54: b = 8; break;
            case 55: b = 45; break;
            case 56: b = 37; break;
            case 57: b = 28; break;
            case 58: b = 15; break;
            case 59: b = 6; break;
            case 60: b = 59; break;
            case 61: b = 12; break;
            case 62: b = 26; break;
            default: b = 35; break;
        }
        int[] k = new int[6];
        // Six 7-bit groups, from bits 35 to 41 for k[0] down to bits 0 to 6 for k[5], each minus b
        // modulo 128; for example, a group of 10 with b = 23 gives 115.
        for(int q = 0; q < k.length; q++) {
            k[q] = (int)(id >>> 7*((k.length-1)-q) & 0x7FL) - b;
            if (k[q] < 0)
                k[q] += 128;
        }
        char[] c = ((String)classObj).toCharArray();
        for(int t = 0; t < c.length; t++) {
            int mask = k[t%k.length];
            // A zero mask ends decoding, and the remaining characters are kept as stored.
            if (mask == 0)
                break;
            c[t] ^= mask;
        }
        // handles keeps the encoded form until resolveClass, resolveField or resolveMethod
        // replaces it with the resolved object.
        classNames[index] = new String(c);
        return index;
    }

    private static void initTypeTable() {
        handles[0] = "";
        // Slot 1 is prefilled: its classNames entry makes resolveSlot return at once, and the
        // handle is already a Class, so resolveClass returns int.class without Class.forName.
        handles[1] = int.class;
        classNames[1] = "java/lang/Integer";
        handles[2] = "";
        handles[3] = "";
        handles[4] = "";
        handles[5] = "";
        handles[6] = "";
    }

    /**
     * Returns the Class for a type id. The first lookup loads the class by its decoded name and
     * stores it in handles; later lookups return the stored Class.
     */
    private static Class resolveClass(long id, long seedMix) {
        Class clazz;
        Object classObj;
        int index = resolveSlot(id, seedMix);
        classObj = handles[index];
        try{
            if (classObj instanceof String) {
                String className = classNames[index];
                clazz = Class.forName(className);
                handles[index] = clazz;
                return clazz;
            }
        }catch(Exception e){throw new RuntimeException(e.toString());}
        clazz = (Class) classObj;
        return clazz;
    }

    /**
     * Looks only at fields declared by clazz itself and needs an identical type object; returns
     * null if none matches.
     */
    private static Field findField(Class clazz, String fieldName, Class fieldType ){
        Field[] f;
        f = clazz.getDeclaredFields();
        for(int i=0,n=f.length;i<n;i++)
            if((f[i].getName().equals(fieldName)) &&
                    (f[i].getType() == fieldType)){return f[i];}

        return null;
    }

    /**
     * Searches clazz, then its interfaces depth-first; superclasses are not visited here.
     */
    private static Field findFieldRecursive(Class clazz, String fieldName, Class fieldType ){
        Field result = findField(clazz, fieldName, fieldType);
        if(result!=null)return result;
        Class[] supers = clazz.getInterfaces();
        if(supers!=null)
            for(int i=0,n=supers.length;i<n;i++){
                result = findFieldRecursive(supers[i],fieldName,fieldType);
                if(result!=null)return result;
            }
        return null;
    }

    /**
     * Resolves a field descriptor, a base-36 class id, '\b', the name, '\b', and a base-36 type
     * id, then caches the Field in the slot.
     */
    private static Field resolveField(long id, long seedMix){
        Class clazz, tmp, retType;
        String fieldName;
        Field result;
        int index = resolveSlot(id, seedMix);
        Object fieldObj = handles[index];
        if (fieldObj instanceof String) {
            int s; // startIndex
            int e; // endIndex
            String fieldDesc = classNames[index];

            // extract the declaring class
            s = 0;
            e = fieldDesc.indexOf('\b');
            clazz = resolveClass(
                    Long.parseLong(fieldDesc.substring(s, e), 36),0);

            // extract the field name
            s = e + 1;
            e = fieldDesc.indexOf('\b', s);
            fieldName = fieldDesc.substring(s, e);

            // parse the type id and resolve the field type
            s = e + 1;
            retType = resolveClass(Long.parseLong(fieldDesc.substring(s), 36),0);

            // get the field with reflection API from declaring class
            tmp = clazz;
            // Search order at each level: the class itself, then its interfaces, then the
            // superclass, ending after java.lang.Object has been checked.
            do {
                if ((result=findField(tmp, fieldName, retType)) != null) {
                    handles[index] = result;
                    return result;
                }

                Class[] ifaces;
                if ((ifaces = tmp.getInterfaces()) != null) {
                    for (int i=0; i<ifaces.length; i++) {
                        result = findFieldRecursive(
                                ifaces[i], fieldName, retType);
                        if (result != null) {
                            handles[index] = result;
                            return result;
                        }
                    }
                }

                if (!tmp.getName().equals("java.lang.Object")) {
                    // When getSuperclass returns null, as it does for interfaces and primitive
                    // types, the search continues from the class with the fixed fallback id.
                    if ((tmp = tmp.getSuperclass()) == null)
                        tmp=resolveClass(168315164848853L,0);
                    continue;
                }
                break;
            } while (true);

            // No match anywhere raises a RuntimeException naming the class, the type and the
            // field.
            StringBuffer b = new StringBuffer();
            b.append("NoSuchFieldException in ");
            b.append(clazz.getName());
            b.append(' ');
            b.append(retType.getName());
            b.append(' ');
            b.append(fieldName);
            throw new RuntimeException(b.toString());
        }
        return (Field)fieldObj;
    }

    /**
     * Returns the first declared method of clazz whose name, return type, parameter count and
     * every parameter type match exactly; the labeled continue moves to the next method at the
     * first mismatch.
     */
    private static Method findMethod(Class clazz, String methodName,
                                     Class methodType, int paramCount,
                                     Class[] params ){
        Method[] c;
        outer:
        for(int m=(c=clazz.getDeclaredMethods()).length,j=0;j<m;j++)
            if((c[j].getName().equals(methodName)) &&
                    (c[j].getReturnType() == methodType))
            { Class[] type;
                if((type=c[j].getParameterTypes()).length != paramCount)
                    continue;
                for(int i=0;i<paramCount;i++)
                    if(type[i] != params[i])
                        continue outer;
                return c[j];
            }
        return null;
    }

    /**
     * Tries clazz, then recurses depth-first into its interfaces.
     */
    private static Method findMethodRecursive(Class clazz, String methodName,
                                              Class methodType,
                                              int paramCount,
                                              Class[] params ){
        Method result = findMethod(
                clazz, methodName, methodType, paramCount, params);
        if(result!=null)return result;
        Class[] supers = clazz.getInterfaces();
        if(supers!=null)
            for(int i=0,n=supers.length;i<n;i++){
                result = findMethodRecursive(supers[i], methodName,
                        methodType, paramCount, params);
                if(result!=null)return result;
            }
        return null;
    }

    /**
     * Resolves a method descriptor into a Method and caches it in the slot; each type id in the
     * descriptor ends with '\b', and the last one is the return type.
     */
    private static Method resolveMethod(long id, long seedMix ){
        Class clazz,
                type;
        String methodName;
        int paramCount;
        Method result;
        int index = resolveSlot(id, seedMix);
        Object methodObj = handles[index];
        if (methodObj instanceof String) {
            int s; // startIndex
            int e; // endIndex
            String methodDesc = classNames[index];

            // extract the declaring class
            s = 0;
            e = methodDesc.indexOf('\b');
            clazz = resolveClass(
                    Long.parseLong(methodDesc.substring(s, e), 36),0);

            // extract the method name
            s = e + 1;
            e = methodDesc.indexOf('\b', s);
            methodName = methodDesc.substring(s, e);

            // count the type ids after the name: parameters followed by the return type
            paramCount = -1;
            // For a descriptor such as C\bname\bP1\bR\b, two '\b' follow the name, so paramCount
            // is 2, params gets one entry and R becomes the return type.
            int i1 = e;
            do {
                paramCount++;
                i1++;
            } while ((i1 = methodDesc.indexOf('\b', i1)) > -1);

            Class[] params = new Class[paramCount - 1];

            // parse return type and param types and resolve them
            type= null;
            s = e + 1;
            // After this loop, type holds the class of the last id, which is the return type.
            for (int i=0; i<paramCount; i++) {
                e = methodDesc.indexOf('\b', s);
                type = resolveClass(Long.parseLong(
                        methodDesc.substring(s, e), 36),0);
                if (i < params.length)
                    params[i] = type;
                s = e + 1;
            }

            // get the method with reflection API from declaring class
            Class tmp = clazz;
            // First pass: the class and its superclasses, using declared methods only.
            do {
                if ((result=findMethod(tmp, methodName,
                        type, params.length, params)) != null) {
                    handles[index] = result;
                    return result;
                }

                if (!tmp.getName().equals("java.lang.Object")) {
                    Class searched = tmp;
                    if ((tmp = tmp.getSuperclass()) == null) {
                        tmp = resolveClass(168315164848853L,0);
                        // Stops when the fallback class is the one just searched; otherwise the
                        // loop would search it again forever.
                        if (tmp == searched) {
                            break;
                        }
                    }
                    continue;
                }
                break;
            } while (true);

            // Second pass: the interfaces at each level of the same chain, searched depth-first.
            tmp = clazz;
            do {
                Class[] ifaces;
                if ((ifaces=tmp.getInterfaces()) != null) {
                    for (int i=0; i<ifaces.length; i++) {
                        result = findMethodRecursive(ifaces[i], methodName,
                                type, params.length, params);
                        if (result != null) {
                            handles[index] = result;
                            return result;
                        }
                    }
                }

                if (!tmp.getName().equals("java.lang.Object")) {
                    if ((tmp = tmp.getSuperclass()) == null)
                        tmp=resolveClass(168315164848853L,0);
                    continue;
                }
                break;
            } while (true);

            {
                // If neither pass finds a match, the exception message spells out the full
                // expected signature.
                StringBuffer b = new StringBuffer();
                b.append("NoSuchMethodException in ");
                b.append(clazz.getName());
                b.append(' ');
                b.append(type.getName());
                b.append(' ');
                b.append(methodName);
                b.append('(');
                for (int i=0; i<params.length; )
                {
                    b.append(params[i].getName());
                    if(++i<params.length)
                        b.append(", ");
                }
                b.append(')');
                throw new RuntimeException(b.toString());
            }
        }
        return (Method)methodObj;
    }

    /**
     * Method.invoke argument arrays; a new array is made for each call.
     */
    private static Object[] emptyArgs() {
        return new Object[] {};
    }

    private static Object[] pairArgs(Object param1, Object param2) {
        return new Object[] { param1, param2 };
    }

    private static Object[] singleArg(Object param) {
        return new Object[] { param };
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked ones included, is thrown as is
     * without being declared. The method never returns; its return type lets callers write throw
     * sneakyThrow(t) so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }

}
