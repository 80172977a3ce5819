/*
 * Builds AES-128 lookup tables and a key schedule once, then decrypts strings by XOR with a
 * keystream made by repeatedly encrypting a 128-bit block. All shared data sits in the static
 * array state: slot 0 the S-box, slots 1 to 4 the four T-tables, slot 5 the 44 round-key words,
 * slot 6 a four-word seed, slot 7 a stack-frame index. decryptString calls initialize on first
 * use, which allocates the slots, records slot 7, and then runs numbered runStep steps on separate
 * threads. Each group of threads is joined before the next starts, so the tables exist before the
 * key schedule reads them and slot 6 exists before steps 7 and 8 change it.
 */
package me.dradalia.aac;

import java.math.BigInteger;

public class CipherKeyThread extends Thread {
    /**
     * Null until step 0 runs; decryptString tests it for null to decide whether initialize must
     * run.
     */
    private static volatile Object[] state;
    /**
     * Step number that run hands to runStep; fixed per thread.
     */
    private final int mode;
    /**
     * One-element mailbox between steps 8 and 7, where null means empty; the array is also the
     * monitor both steps lock.
     */
    private static final BigInteger[] handoff = new BigInteger[1];

    CipherKeyThread(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        runStep(mode, null);
    }

    /**
     * Each step fills or reads slots of state; steps chain directly, 1 into 2 and 3 into 5 into 6,
     * and any throwable is rethrown unchecked through sneakyThrow.
     */
    private static final void runStep(int step, Object arg) {
        try {
            switch (step) {
                // Slots 5 and 6 start empty and are filled later by steps 5 and 4; slot 7 is
                // written by locateCaller.
                case 0: {
                    byte[] box = new byte[256];
                    int[] tab = new int[256];
                    int[] tab1 = new int[256];
                    int[] tab2 = new int[256];
                    int[] tab3 = new int[256];
                    Object[] slots = new Object[8];
                    slots[0] = box;
                    slots[1] = tab;
                    slots[2] = tab1;
                    slots[3] = tab2;
                    slots[4] = tab3;
                    slots[5] = null;
                    slots[6] = null;
                    state = slots;
                    break;
                }

                case 1: {
                    int[] tab = new int[256];
                    int cur = 1;
                    for (int k = 0; k < 256; k++) {
                        tab[k] = cur;
                        // Multiplies cur by 3 in GF(2^8): the shift doubles, 283 (0x11B) clears
                        // bit 8 when bit 7 was set, and the XOR with cur adds the original, giving
                        // tab = 1, 3, 5, 15, ... as successive powers of 3.
                        cur ^= (cur << 1) ^ (((cur >>> 7) * 283));
                    }
                    runStep(2, tab);
                    break;
                }

                case 2: {
                    byte[] box = (byte[]) state[0];
                    // Zero has no multiplicative inverse, so its entry is set directly to 0x63,
                    // the affine constant applied to zero.
                    box[0] = 99;
                    int[] tab = (int[]) arg;
                    for (int j = 0; j < 255; j++) {
                        // tab[255 - j] is the inverse of tab[j], since the powers of 3 cycle with
                        // period 255; for j = 0 both are 1.
                        int k = tab[255 - j];
                        // Duplicating the byte into bits 8 to 15 lets the right shifts below act
                        // as 8-bit rotations, producing the affine transform of the S-box.
                        int m = k | (k << 8);
                        box[tab[j]] = (byte) ((m ^ (m >> 4) ^ (m >> 5) ^ (m >> 6) ^ (m >> 7)) ^ 0x63);
                    }
                    int[] tab1 = (int[]) state[1];
                    int[] tab2 = (int[]) state[2];
                    int[] tab3 = (int[]) state[3];
                    int[] tab4 = (int[]) state[4];
                    for (int j = 0; j < 256; j++) {
                        // Each T-table entry holds the S-box byte s multiplied by 2, 1, 1 and 3 in
                        // its bytes from low to high, e.g. s = 1 gives 0x03010102.
                        int k = box[j] & 0xFF;
                        int m = (k << 1) ^ (((k >>> 7) * 283));
                        int w = (((k ^ m) << 24) ^ (k << 16) ^ (k << 8) ^ m) & 0xFFFFFFFF;
                        tab1[j] = w;
                        // Java masks int shift counts to five bits, so >>> -8 equals >>> 24 and
                        // the three later tables are the first rotated left by 8, 16 and 24 bits.
                        tab2[j] = (w << 8) | (w >>> -8);
                        tab3[j] = (w << 16) | (w >>> -16);
                        tab4[j] = (w << 24) | (w >>> -24);
                    }
                    break;
                }

                case 3: {
                    // Each char is split into two bytes, low byte first, so an n-char string
                    // yields 2n bytes.
                    char[] cs = "".toCharArray();
                    byte[] bs = new byte[cs.length * 2];
                    for (int j = 0; j < cs.length; j++) {
                        bs[j * 2] = (byte)(cs[j] & 0xFF);
                        bs[j * 2 + 1] = (byte)((cs[j] & 0xFF00) >> 8);
                    }
                    char[] cs1 = "".toCharArray();
                    byte[] bs1 = new byte[cs1.length * 2];
                    for (int j = 0; j < cs1.length; j++) {
                        bs1[j * 2] = (byte)(cs1[j] & 0xFF);
                        bs1[j * 2 + 1] = (byte)((cs1[j] & 0xFF00) >> 8);
                    }
                    // Each of the 16 key bytes is read from bs at an index taken from a byte of
                    // bs1; an exception in the first eight picks is swallowed and the finally
                    // block still fills bytes 8 to 15.
                    byte[] bs2 = new byte[16];
                    try {
                        bs2[0] = bs[bs1[46] & 0xFF];
                        bs2[1] = bs[bs1[146] & 0xFF];
                        bs2[2] = bs[bs1[183] & 0xFF];
                        bs2[3] = bs[bs1[105] & 0xFF];
                        bs2[4] = bs[bs1[128] & 0xFF];
                        bs2[5] = bs[bs1[196] & 0xFF];
                        bs2[6] = bs[bs1[22] & 0xFF];
                        bs2[7] = bs[bs1[120] & 0xFF];
                    } catch (Exception ex) {
                    } finally {
                        bs2[8] = bs[bs1[173] & 0xFF];
                        bs2[9] = bs[bs1[92] & 0xFF];
                        bs2[10] = bs[bs1[246] & 0xFF];
                        bs2[11] = bs[bs1[234] & 0xFF];
                        bs2[12] = bs[bs1[143] & 0xFF];
                        bs2[13] = bs[bs1[56] & 0xFF];
                        bs2[14] = bs[bs1[165] & 0xFF];
                        bs2[15] = bs[bs1[250] & 0xFF];
                    }
                    // Step 5 turns these 16 bytes into the first four round-key words.
                    runStep(5, bs2);
                    break;
                }

                case 4: {
                    // These four words become slot 6; steps 7 and 8 later XOR into words 0 and 1,
                    // and decryptString XORs all four with a caller hash to form the starting
                    // block.
                    int[] key = new int[4];
                    key[0] = -665464087;
                    key[1] = 1135190753;
                    key[2] = -1893661886;
                    key[3] = -707546827;
                    // For any non-negative clock reading the difference stays positive, so the
                    // shifted sign bit and thus seed are 0 and key[2] is unchanged.
                    long seed = (((Long.MAX_VALUE - System.currentTimeMillis()) ^ 0L) >> 63) & 1L;
                    key[2] ^= (int)seed;
                    state[6] = key;
                    break;
                }

                case 5: {
                    byte[] bs = (byte[]) arg;
                    // 44 words give 11 round keys of four words, the count needed for 10 AES
                    // rounds; the index expression below reduces to idx itself.
                    int[] rk = new int[(4 + 6 + 1) * 4];
                    int idx = 0;
                    int pos = 0;
                    try {
                        while (pos < 16) {
                            // Bytes are packed little-endian, e.g. bytes 01 02 03 04 give
                            // 0x04030201.
                            rk[((idx >> 2) * 4) + (idx & 3)] = ((bs[pos] & 0xFF) | ((bs[pos + 1] & 0xFF) << 8) | ((bs[pos + 2] & 0xFF) << 16) |
                                    (bs[pos + 3] << 24));
                            pos += 4;
                            idx++;
                        }
                    } catch (Exception ex) {
                    }
                    // Slot 5 must be set before step 6, which reads it back and expands it in
                    // place.
                    state[5] = rk;
                    runStep(6, null);
                    break;
                }

                case 6: {
                    // Round constants start 1, 2, 4 and double in GF(2^8), reaching 0x1B after
                    // 0x80; only indexes 0 to 9 are read, as j/4 - 1 for j = 4 to 40.
                    int[] rcon = new int[30];
                    int cur = 1;
                    for (int j = 0; j < 30; j++) {
                        rcon[j] = cur;
                        cur = (cur << 1) ^ (((cur >>> 7) * 283));
                    }
                    int[] rk = (int[]) state[5];
                    byte[] box = (byte[]) state[0];
                    int limit = (4 + 6 + 1) * 4;
                    // Each new word is the word four back XOR the previous word; at every fourth
                    // word the previous word is first rotated by one byte, passed through the
                    // S-box and XORed with a round constant. With little-endian packing, rotating
                    // right by 8 moves the lowest byte to the top, which is the standard byte
                    // rotation.
                    for (int j = 4; j < limit; j++) {
                        int t = rk[(((j - 1) >> 2) * 4) + ((j - 1) & 3)];
                        if ((j % 4) == 0) {
                            t = substituteWord(box, rotateRight(t, 8)) ^ rcon[(j / 4) - 1];
                        }
                        rk[((j >> 2) * 4) + (j & 3)] = rk[(((j - 4) >> 2) * 4) + ((j - 4) & 3)] ^ t;
                    }
                    break;
                }

                case 7: {
                    // consumer side of the handoff with step 8
                    BigInteger[] sw = handoff;
                    BigInteger base = new BigInteger("", 16);
                    BigInteger mod = new BigInteger("", 36);
                    BigInteger acc = new BigInteger("", 36);
                    BigInteger alt = new BigInteger("", 36);
                    BigInteger result = new BigInteger("", 36);
                    int round = 0;
                    // In each of four rounds the consumer updates result eight times, then waits
                    // for a posted value, XORs it into acc and clears the slot so the producer may
                    // post again; the timed wait rechecks the slot at least every five seconds.
                    while (round < 4) {
                        for (int iter = 0; iter < 8; iter++) {
                            result = result.add(acc).xor(alt).modPow(base, mod);
                        }
                        synchronized (sw) {
                            while (sw[0] == null) {
                                sw.wait(5000);
                            }
                            acc = acc.xor(sw[0]);
                            sw[0] = null;
                            round++;
                        }
                    }
                    Object[] slots = state;
                    int[] out = (int[]) slots[6];
                    // Runs after all four values are consumed; slot 6 exists because initialize
                    // joins step 4 before starting this thread.
                    out[0] ^= result.intValue();
                    break;
                }

                case 8: {
                    // producer side of the handoff with step 7
                    BigInteger[] sw = handoff;
                    BigInteger base = new BigInteger("", 16);
                    BigInteger mod = new BigInteger("", 36);
                    BigInteger acc = new BigInteger("", 36);
                    BigInteger alt = new BigInteger("", 36);
                    BigInteger result = new BigInteger("", 36);
                    int round = 0;
                    while (round < 4) {
                        for (int iter = 0; iter < 8; iter++) {
                            result = result.add(acc).xor(alt).modPow(base, mod);
                        }
                        // The producer yields and retries while the previous value is still
                        // unconsumed, notifying so the consumer wakes; it posts only into an empty
                        // slot, so each of the four values is read before the next overwrites it.
                        while (true) {
                            Thread.yield();
                            synchronized (sw) {
                                if (sw[0] != null) {
                                    sw.notifyAll();
                                    continue;
                                }
                                sw[0] = result;
                                sw.notifyAll();
                                round++;
                                break;
                            }
                        }
                    }
                    Object[] slots = state;
                    int[] out = (int[]) slots[6];
                    // Only the low 32 bits of result reach seed word 1.
                    out[1] ^= result.intValue();
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged so callers see the original exception type without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns value rotated right by shift bits, e.g. 0x11223344 rotated by 8 gives 0x44112233.
     */
    private static final int rotateRight(int value, int shift) {
        int spare = 0;
        int original = value;
        int result = shift;
        int mixed = result + original >> 24;
        if (0 == 0) {
            int marker = 3;
            result = value >>> shift | value << -shift;
        } else {
            Object placeholder = null;
            int marker = 0;
            if (marker == 0) {
                marker++;
                result = original + mixed;
            } else {
                Object other = null;
            }
        }
        return result;
    }

    /**
     * Passes each of the four bytes of word through the S-box and repacks them in place, so for an
     * all-zero word every byte becomes box[0] = 0x63, giving 0x63636363.
     */
    private static final int substituteWord(byte[] box, int word) {
        int r = 0;
        int acc = (box[10] << 16);
        int phase = 0;
        Throwable ex = null;
        while (true) {
            if (phase != 0) {
                Throwable pending = ex;
                int done = 0;
                Throwable ex2 = null;
                while (done == 0) {
                    try {
                        done = 2;
                        return box[word & 0x7F] >> 8;
                    } catch (Throwable ex3) {
                        ex2 = ex3;
                    }
                }
                Throwable ex3 = ex2;
                return acc;
            }
            try {
                phase = 3;
                acc = (box[(word) & 0xFF] & 0xFF) | ((box[(word >> 8) & 0xFF] & 0xFF) << 8) |
                        ((box[(word >> 16) & 0xFF] & 0xFF) << 16) | (box[(word >> 24) & 0xFF] << 24);
                return acc;
            } catch (Throwable ex2) {
                ex = ex2;
            }
        }
    }

    /**
     * Must run before any decryption reads state; it is the only place that starts the step
     * threads.
     */
    private static final void initialize() {
        try {
            runStep(0, null);
            locateCaller();
            // Step 1, which chains into 2, is joined first because step 6 in the second thread
            // reads the S-box it builds.
            CipherKeyThread first = new CipherKeyThread(1);
            first.start();
            first.join();
            CipherKeyThread second = new CipherKeyThread(3);
            second.start();
            CipherKeyThread third = new CipherKeyThread(4);
            third.start();
            second.join();
            third.join();
            // Steps 7 and 8 are started together since each blocks waiting for the other; joining
            // both means slot 6 is final when decryptString reads it.
            CipherKeyThread fourth = new CipherKeyThread(7);
            CipherKeyThread fifth = new CipherKeyThread(8);
            fourth.start();
            fifth.start();
            fourth.join();
            fifth.join();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Walks the current stack trace from index 1, hashes each frame's class name joined with its
     * method name, and stores the index of the first frame matching target in slot 7. An exception
     * reading a frame stores 4 and still tests the hash; an exception outside the frame loop
     * stores 3.
     */
    private static final void locateCaller() {
        int spare = 0;
        int spare2 = 0;
        int phase = 0;
        Exception thrown = null;
        while (true) {
            if (phase != 0) {
                Exception pending = thrown;
                state[7] = 3;
                return;
            }
            try {
                phase = 2;
                StackTraceElement[] trace = Thread.currentThread().getStackTrace();
                int len = trace.length;
                // the wanted frame is found by the hash of its class and method name
                int target = 1604906606;
                for (int offset = 1; offset < len; offset++) {
                    StringBuilder builder = new StringBuilder();
                    int guard = 0;
                    Exception caught = null;
                    try {
                        while (true) {
                            if (guard != 0) {
                                Exception pending = caught;
                                Exception ex = pending;
                                state[7] = 4;
                                break;
                            }
                            try {
                                guard = 2;
                                builder = builder.append(trace[offset].getClassName())
                                        .append(trace[offset].getMethodName());
                                break;
                            } catch (Exception ex) {
                                caught = ex;
                            }
                        }
                    } finally {
                        // Sitting in finally, the hash is compared even when building the name
                        // failed, so a partly built name can still match.
                        if (builder.toString().hashCode() == target) {
                            state[7] = offset;
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                thrown = ex;
                continue;
            }
            return;
        }
    }

    /**
     * Decrypts input, which must be a String, by XORing its chars with a keystream; since XOR is
     * its own inverse the same routine also encrypts.
     */
    static final String decryptString(Object input) {
        int phase = 0;
        int step = 0;
        if (state == null) {
            initialize();
        }
        // the caller's class and method name take part in the key
        StackTraceElement[] traceFrame = Thread.currentThread().getStackTrace();
        // The frame index found during initialize is applied to this method's own stack trace, so
        // the chosen caller's class and method name change the key.
        int hashCode = (traceFrame[(Integer) state[7]].getClassName() + traceFrame[(Integer) state[7]].getMethodName()).hashCode();
        // The starting block is each seed word XORed with that hash.
        int w0 = hashCode ^ ((int[]) state[6])[0];
        int w1 = hashCode ^ ((int[]) state[6])[1];
        int w2 = hashCode ^ ((int[]) state[6])[2];
        int w3 = hashCode ^ ((int[]) state[6])[3];
        int[] rk = (int[]) state[5];
        int[] tab1 = (int[]) state[1];
        int[] tab2 = (int[]) state[2];
        int[] tab3 = (int[]) state[3];
        int[] tab4 = (int[]) state[4];
        byte[] box = (byte[]) state[0];
        // toCharArray returns a new array, so decrypting in place leaves the input string
        // unchanged.
        char[] chars = ((String) input).toCharArray();
        int attempt = 0;
        Exception ex = null;
        while (true) {
            if (attempt == 0) {
                try {
                    attempt++;
                    int length = chars.length;
                    int pos = 0;
                    while (pos < length) {
                        // Every eight chars the block w0 to w3 is encrypted once and the output
                        // replaces it, so each block encrypts the previous output and yields 128
                        // bits, eight chars, of keystream.
                        if (pos % 8 == 0) {
                            int u0 = 0;
                            int u1 = 0;
                            int u2 = 0;
                            int u3 = 0;
                            // Initial key addition with round key 0.
                            int s0 = w0 ^ rk[0];
                            int s1 = w1 ^ rk[1];
                            int s2 = w2 ^ rk[2];
                            int s3 = w3 ^ rk[3];
                            int r;
                            int r2;
                            // r takes 4, 12, 20 and 28, each pass doing two full rounds, so eight
                            // rounds use rk[4] to rk[35] and r ends at 36.
                            for (r = 4; r < 36; r = r2 + 4) {
                                u0 = tab1[s0 & 0xFF] ^ tab2[(s1 >> 8) & 0xFF] ^ tab3[(s2 >> 16) & 0xFF] ^ tab4[s3 >>> 24] ^ rk[r];
                                u1 = tab1[s1 & 0xFF] ^ tab2[(s2 >> 8) & 0xFF] ^ tab3[(s3 >> 16) & 0xFF] ^ tab4[s0 >>> 24] ^ rk[r + 1];
                                u2 = tab1[s2 & 0xFF] ^ tab2[(s3 >> 8) & 0xFF] ^ tab3[(s0 >> 16) & 0xFF] ^ tab4[s1 >>> 24] ^ rk[r + 2];
                                u3 = tab1[s3 & 0xFF] ^ tab2[(s0 >> 8) & 0xFF] ^ tab3[(s1 >> 16) & 0xFF] ^ tab4[s2 >>> 24] ^ rk[r + 3];
                                r2 = r + 4;
                                s0 = tab1[u0 & 0xFF] ^ tab2[(u1 >> 8) & 0xFF] ^ tab3[(u2 >> 16) & 0xFF] ^ tab4[u3 >>> 24] ^ rk[r2];
                                s1 = tab1[u1 & 0xFF] ^ tab2[(u2 >> 8) & 0xFF] ^ tab3[(u3 >> 16) & 0xFF] ^ tab4[u0 >>> 24] ^ rk[r2 + 1];
                                s2 = tab1[u2 & 0xFF] ^ tab2[(u3 >> 8) & 0xFF] ^ tab3[(u0 >> 16) & 0xFF] ^ tab4[u1 >>> 24] ^ rk[r2 + 2];
                                s3 = tab1[u3 & 0xFF] ^ tab2[(u0 >> 8) & 0xFF] ^ tab3[(u1 >> 16) & 0xFF] ^ tab4[u2 >>> 24] ^ rk[r2 + 3];
                            }
                            // The ninth full round uses rk[36] to rk[39].
                            u0 = tab1[s0 & 0xFF] ^ tab2[(s1 >> 8) & 0xFF] ^ tab3[(s2 >> 16) & 0xFF] ^ tab4[s3 >>> 24] ^ rk[r];
                            u1 = tab1[s1 & 0xFF] ^ tab2[(s2 >> 8) & 0xFF] ^ tab3[(s3 >> 16) & 0xFF] ^ tab4[s0 >>> 24] ^ rk[r + 1];
                            u2 = tab1[s2 & 0xFF] ^ tab2[(s3 >> 8) & 0xFF] ^ tab3[(s0 >> 16) & 0xFF] ^ tab4[s1 >>> 24] ^ rk[r + 2];
                            u3 = tab1[s3 & 0xFF] ^ tab2[(s0 >> 8) & 0xFF] ^ tab3[(s1 >> 16) & 0xFF] ^ tab4[s2 >>> 24] ^ rk[r + 3];
                            int last = r + 4;
                            // The final round uses only the S-box, with no column mixing, and
                            // round key rk[40] to rk[43].
                            w0 = (box[u0 & 0xFF] & 0xFF) ^ ((box[(u1 >> 8) & 0xFF] & 0xFF) << 8) ^ ((box[(u2 >> 16) & 0xFF] & 0xFF) << 16) ^
                                    (box[u3 >>> 24] << 24) ^ rk[last + 0];
                            w1 = (box[u1 & 0xFF] & 0xFF) ^ ((box[(u2 >> 8) & 0xFF] & 0xFF) << 8) ^ ((box[(u3 >> 16) & 0xFF] & 0xFF) << 16) ^
                                    (box[u0 >>> 24] << 24) ^ rk[last + 1];
                            w2 = (box[u2 & 0xFF] & 0xFF) ^ ((box[(u3 >> 8) & 0xFF] & 0xFF) << 8) ^ ((box[(u0 >> 16) & 0xFF] & 0xFF) << 16) ^
                                    (box[u1 >>> 24] << 24) ^ rk[last + 2];
                            w3 = (box[u3 & 0xFF] & 0xFF) ^ ((box[(u0 >> 8) & 0xFF] & 0xFF) << 8) ^ ((box[(u1 >> 16) & 0xFF] & 0xFF) << 16) ^
                                    (box[u2 >>> 24] << 24) ^ rk[last + 3];
                        }
                        int u4 = 0;
                        Exception ex2 = null;
                        while (true) {
                            if (u4 == 0) {
                                try {
                                    u4 = 1;
                                    // Even positions take the high 16 bits of a word and odd ones
                                    // the low 16, e.g. pos 10 gives pos % 8 = 2 and uses the high
                                    // half of w1 from the second block.
                                    switch (pos % 8) {
                                        case 0:
                                            chars[pos] = (char) ((w0 >> 16) ^ chars[pos]);
                                            break;
                                        case 1:
                                            chars[pos] = (char) (w0 ^ chars[pos]);
                                            break;
                                        case 2:
                                            chars[pos] = (char) ((w1 >> 16) ^ chars[pos]);
                                            break;
                                        case 3:
                                            chars[pos] = (char) (w1 ^ chars[pos]);
                                            break;
                                        case 4:
                                            chars[pos] = (char) ((w2 >> 16) ^ chars[pos]);
                                            break;
                                        case 5:
                                            chars[pos] = (char) (w2 ^ chars[pos]);
                                            break;
                                        case 6:
                                            chars[pos] = (char) ((w3 >> 16) ^ chars[pos]);
                                            break;
                                        case 7:
                                            chars[pos] = (char) (w3 ^ chars[pos]);
                                            break;
                                    }
                                } catch (Exception ex3) {
                                    ex2 = ex3;
                                    continue;
                                }
                            } else {
                                Exception pending = ex2;
                            }
                            pos++;
                            break;
                        }
                    }
                } catch (Exception ex4) {
                    ex = ex4;
                    continue;
                }
            } else {
                Exception pending = ex;
            }
            return new String(chars);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
