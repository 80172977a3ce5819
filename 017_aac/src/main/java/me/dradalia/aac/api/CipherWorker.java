package me.dradalia.aac.api;

import java.math.BigInteger;

@SuppressWarnings({"ALL", "nullness"})
public class CipherWorker extends Thread {
    private final int stage;
    private volatile static Object[] state;

    private final static BigInteger[] exchange = new BigInteger[1];
    CipherWorker(int stage) {
        this.stage = stage;
    }
    @Override
    public void run() {
        runStage(stage, null);
    }
    private final static void runStage(int s, Object t) {
        try {
            switch (s) {
                case 0: {
                    // Allocate the tables; slot 7 is filled in later with the caller's stack index
                    byte[] sbox         = new byte[256];
                    int[] Te0           = new int[256];
                    int[] Te1           = new int[256];
                    int[] Te2           = new int[256];
                    int[] Te3           = new int[256];
                    int[] rcon          = null;
                    int[] roundKeys     = null;
                    state = new Object[] {sbox, Te0, Te1, Te2, Te3, rcon, roundKeys, null};
                    break;
                }
                case 1: {
                    // Fill the power table of generator 3
                    int[] __pow = new int[256];
                    for (int i = 0, x = 1; i < 256; ++i, x ^= (x << 1) ^ ((x >>> 7) * 0x11b)) {
                        __pow[i] = x;
                    }
                    runStage(2, __pow);
                    break;
                }
                case 2: {
                    // Fill S-box and TE tables
                    final int[] __Te0 = (int[]) state[1];
                    final int[] __Te1 = (int[]) state[2];
                    final int[] __Te2 = (int[]) state[3];
                    final int[] __Te3 = (int[]) state[4];
                    final byte[] __sbox = (byte[]) state[0];
                    __sbox[0] = 0x63;
                    int[] __pow = (int[]) t;
                    for (int i = 0; i < 0xff; ++i) {
                        int xf = __pow[~i & 0xff];
                        int x = xf | (xf << 8);
                        int value = (byte) (x ^
                                (x >> 4) ^
                                (x >> 5) ^
                                (x >> 6) ^
                                (x >> 7)) ^ 0x63;
                        __sbox[__pow[i]] = (byte) (value & 0xff);
                    }
                    for (int i = 0; i < 0x100; ++i) {
                        int v = (__sbox[i] & 0xff);

                        int v2 = (v << 1) ^
                                ((v >>> 7) * 0x11b);

                        int word = (v ^ v2) << 24 |
                                (v << 16) |
                                (v << 8) |
                                (v2);

                        word &= 0xffffffff;

                        __Te0[i] = word;
                        __Te1[i] = (word << 8) | (word >>> -8);
                        __Te2[i] = (word << 16) | (word >>> -16);
                        __Te3[i] = (word << 24) | (word >>> -24);
                    }
                    break;
                }
                case 3: {
                    // Get key
                    char[] uhalt                = "".toCharArray();
                    byte[] halt                 = new byte[uhalt.length * 2];
                    for (int i = 0; i < uhalt.length; i++) {
                        halt[(i * 2)]          = (byte) (uhalt[i] & 0xff);
                        halt[(i * 2) + 1]      = (byte) ((uhalt[i] & 0xff00) >> 8);
                    }
                    char[] unhalt               = "".toCharArray();
                    byte[] purgatory            = new byte[unhalt.length*2];
                    for (int i = 0; i < unhalt.length; i++) {
                        purgatory[(i * 2)]      = (byte) (unhalt[i] & 0xff);
                        purgatory[(i * 2) + 1]  = (byte) ((unhalt[i] & 0xff00) >> 8);
                    }
                    byte[] a = new byte[16];
                    try {
                        a[0] = halt[purgatory[50] & 0xff];
                        a[1] = halt[purgatory[40] & 0xff];
                        a[2] = halt[purgatory[9] & 0xff];
                        a[3] = halt[purgatory[224] & 0xff];
                        a[4] = halt[purgatory[197] & 0xff];
                        a[5] = halt[purgatory[210] & 0xff];
                        a[6] = halt[purgatory[13] & 0xff];
                        a[7] = halt[purgatory[158] & 0xff];
                    } catch (Exception e) {
                    } finally {
                        a[8] = halt[purgatory[173] & 0xff];
                        a[9] = halt[purgatory[144] & 0xff];
                        a[10] = halt[purgatory[149] & 0xff];
                        a[11] = halt[purgatory[137] & 0xff];
                        a[12] = halt[purgatory[251] & 0xff];
                        a[13] = halt[purgatory[90] & 0xff];
                        a[14] = halt[purgatory[205] & 0xff];
                        a[15] = halt[purgatory[165] & 0xff];
                    }

                    runStage(5, a);
                    break;
                }
                case 4: {
                    // EK (placeholder values)
                    int[] EK = new int[] {
                            0x00000000, 0x00000000, 0x00000000, 0x00000000
                    };
                    final long fuck = Long.MAX_VALUE;
                    long ms = fuck - System.currentTimeMillis();
                    int l = (int) ((ms >> 63) & 1L);
                    EK[2] = EK[2] ^ l;
                    state[6] = EK;
                    break;
                }
                case 5: {
                    byte[] baa = (byte[]) t;
                    int[] a2 = new int[11 * 4];
                    for (int x = 0, i = 0; x < 16; ++x, i++, i &= 3) {
                        try {
                            a2[((i >> 2) * 4 + i) & 3] = (((int) baa[x] & 0xff)) |
                                    (((int) baa[x + 1] & 0xff) << 8) |
                                    (((int) baa[x + 2] & 0xff) << 16) |
                                    (((int) baa[x + 3] << 24));
                        } catch (Exception e) { }
                        x += 3;
                    }
                    state[5] = a2;
                    runStage(6, null);
                    break;
                }
                case 6: {
                    // Key expansion
                    final int[] __rcon = new int[30];
                    for (int i = 0, x1 = 1; i < 30; ++i, x1 = (x1 << 1) ^ ((x1 >>> 7) * 0x11b)) {
                        __rcon[i] = x1;
                    }
                    final int[] w = (int[]) state[5];
                    final byte[] _sbox = (byte[]) state[0];
                    final int _n = 11 * 4;
                    for (int i = 4; i < _n; ++i) {
                        int temp = w[((i - 1) >> 2) * 4 + ((i - 1) & 3)];
                        if (i % 4 == 0) {
                            temp = subWord(_sbox, rotateRight(temp, 8)) ^
                                    __rcon[(i / 4) - 1];
                        }
                        w[((i >> 2) * 4) + (i & 3)] = w[((i - 4) >> 2) * 4 + ((i - 4) & 3)] ^ temp;
                    }
                    break;
                }
                case 7: { // Worker 1
                    BigInteger[] ex = exchange;
                    BigInteger _p = new BigInteger("", 16);
                    BigInteger _m = new BigInteger("", 36);
                    BigInteger _x = new BigInteger("", 36);
                    BigInteger _y = new BigInteger("", 36);
                    BigInteger _z = new BigInteger("", 36);
                    for (int i = 0; i < 4; i++) {
                        for (int i2 = 0; i2 < 8; i2++) {
                            _z = _z.add(_x).xor(_y).modPow(_p, _m);
                        }
                        synchronized (ex) {
                            while (ex[0] == null) {
                                ex.wait(5000);
                            }
                            _x = _x.xor(ex[0]);
                            ex[0] = null;
                        }
                    }
                    ((int[])state[6])[0] ^= _z.intValue();
                    break;
                }
                case 8: { // Worker 2
                    BigInteger[] ex2 = exchange;
                    BigInteger _p2 = new BigInteger("", 16);
                    BigInteger _m2 = new BigInteger("", 36);
                    BigInteger _x2 = new BigInteger("", 36);
                    BigInteger _y2 = new BigInteger("", 36);
                    BigInteger _z2 = new BigInteger("", 36);
                    for (int i = 0; i < 4; i++) {
                        for (int i2 = 0; i2 < 8; i2++) {
                            _z2 = _z2.add(_x2).xor(_y2).modPow(_p2, _m2);
                        }
                        while (true) {
                            Thread.yield();
                            synchronized (ex2) {
                                if (ex2[0] == null) {
                                    ex2[0] = _z2;
                                    ex2.notifyAll();
                                    break;
                                }
                                ex2.notifyAll();
                            }
                        }
                    }
                    ((int[])state[6])[1] ^= _z2.intValue();
                    break;
                }
                default:
                    return;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
        }

        // Rotates right by n bits
        private final static int rotateRight(int i, int n) {
            int mag = i;
            int high = n + i >> 24;

            if (true) {
                mag = (i >>> n) | (i << -n);
            } else {
                mag = i + high;
            }

            return mag;
        }
        // Applies the S-box to each byte of a word
        private final static int subWord(final byte[] in, final int word) {
            int ret = in[10] << 0x10;
            try {
                ret = ((in[word & 0xff] & 0xff)) |
                        (((in[((word >> 8) & 0xff)] & 0xff)) << 8) |
                        (((in[((word >> 16) & 0xff)] & 0xff)) << 16) |
                        (((in[((word >> 24) & 0xff)]) << 24));
            } catch (Throwable e) {
                try {
                    return in[word & 0x7f] >> 8;
                } catch (Throwable e2) {
                    return ret;
                }
            }
            return ret;
        }

        // Builds the tables and key material on worker threads
        private final static void startWorkers() {
            runStage(0, null);
            findCallerIndex();
            Thread t1 = new CipherWorker(1);
            t1.start();
            try {
                t1.join();
                t1 = new CipherWorker(3);
                t1.start();
                Thread t2 = new CipherWorker(4);
                t2.start();
                t1.join();
                t2.join();
                t1 = new CipherWorker(7);
                t2 = new CipherWorker(8);
                t1.start();
                t2.start();
                t1.join();
                t2.join();
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        // Stores the stack index of the frame whose class and method name hash to a fixed value
        private final static void findCallerIndex() {
            StackTraceElement[] stack = null;
            int expected = -322133986;
            try {
                stack = Thread.currentThread().getStackTrace();
                int r = stack.length;
                for (int i = 1; i < r; i++) {
                    StringBuilder bn = new StringBuilder();
                    try {
                        bn.append(stack[i].getClassName()).
                                append(stack[i].getMethodName());
                    } catch (Exception e) {
                        state[7] = 4;
                    } finally {
                        if (bn.toString().hashCode() == expected) {
                            state[7] = i;
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                state[7] = 3;
            }
        }

        // Decrypts a string with a keystream bound to the calling frame
        final static String decrypt(Object obj) {
            if (state == null) {
                startWorkers();
            }
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            int stackTraceHash = (stack[(int) state[7]].getClassName()+stack[(int)state[7]].getMethodName()).hashCode();
            int s, t, u, v, k, a, b, c;
            int[] sr = (int[]) state[6];
            s = stackTraceHash ^ sr[0];
            t = stackTraceHash ^ sr[1];
            u = stackTraceHash ^ sr[2];
            v = stackTraceHash ^ sr[3];
            int[] rk = (int[]) state[5];
            int[] s0 = (int[]) state[1];
            int[] s1 = (int[]) state[2];
            int[] s2 = (int[]) state[3];
            int[] s3 = (int[]) state[4];
            byte[] sbox = (byte[]) state[0];


            char[] input = ((String) obj).toCharArray();
            try {
                int ik = 8;
                for (int i = 0, l = input.length; i < l; i++) {
                    if (i % ik == 0) {
                        // Encrypt the counter block to get the next 8 keystream chars
                        s ^= rk[0];
                        t ^= rk[1];
                        u ^= rk[2];
                        v ^= rk[3];

                        for (k = 4; k < 0x24; k += 4) {
                            a = s0[s & 0xff] ^
                                    s1[(t >> 8) & 0xff] ^
                                    s2[(u >> 16) & 0xff] ^
                                    s3[v >>> 24] ^
                                    rk[k];
                            b = s0[t & 0xff] ^
                                    s1[(u >> 8) & 0xff] ^
                                    s2[(v >> 16) & 0xff] ^
                                    s3[s >>> 24] ^
                                    rk[k + 1];
                            c = s0[u & 0xff] ^
                                    s1[(v >> 8) & 0xff] ^
                                    s2[(s >> 16) & 0xff] ^
                                    s3[t >>> 24] ^
                                    rk[k + 2];
                            v = s0[v & 0xff] ^
                                    s1[(s >> 8) & 0xff] ^
                                    s2[(t >> 16) & 0xff] ^
                                    s3[u >>> 24] ^
                                    rk[k + 3];
                            k += 4;
                            s = s0[a & 0xff] ^
                                    s1[(b >> 8) & 0xff] ^
                                    s2[(c >> 16) & 0xff] ^
                                    s3[v >>> 24] ^
                                    rk[k];
                            t = s0[b & 0xff] ^
                                    s1[(c >> 8) & 0xff] ^
                                    s2[(v >> 16) & 0xff] ^
                                    s3[a >>> 24] ^
                                    rk[k + 1];
                            u = s0[c & 0xff] ^
                                    s1[(v >> 8) & 0xff] ^
                                    s2[(a >> 16) & 0xff] ^
                                    s3[b >>> 24] ^
                                    rk[k + 2];
                            v = s0[v & 0xff] ^
                                    s1[(a >> 8) & 0xff] ^
                                    s2[(b >> 16) & 0xff] ^
                                    s3[c >>> 24] ^
                                    rk[k + 3];
                        }
                        a = s0[s & 0xff] ^
                                s1[(t >> 8) & 0xff] ^
                                s2[(u >> 16) & 0xff] ^
                                s3[v >>> 24] ^
                                rk[k];
                        b = s0[t & 0xff] ^
                                s1[(u >> 8) & 0xff] ^
                                s2[(v >> 16) & 0xff] ^
                                s3[s >>> 24] ^
                                rk[k + 1];
                        c = s0[u & 0xff] ^
                                s1[(v >> 8) & 0xff] ^
                                s2[(s >> 16) & 0xff] ^
                                s3[t >>> 24] ^
                                rk[k + 2];
                        v = s0[v & 0xff] ^
                                s1[(s >> 8) & 0xff] ^
                                s2[(t >> 16) & 0xff] ^
                                s3[u >>> 24] ^
                                rk[k + 3];
                        k += 4;
                        // Last round uses the plain S-box
                        s = ((sbox[a & 0xff] & 0xff) ^
                                ((sbox[((b >> 8) & 0xff)] & 0xff) << 8) ^
                                ((sbox[((c >> 16) & 0xff)] & 0xff) << 16) ^
                                ((sbox[v >>> 24]) << 24)) ^ rk[k];
                        t = ((sbox[b & 0xff] & 0xff) ^
                                ((sbox[((c >> 8) & 0xff)] & 0xff) << 8) ^
                                ((sbox[((v >> 16) & 0xff)] & 0xff) << 16) ^
                                ((sbox[a >>> 24]) << 24)) ^ rk[k + 1];
                        u = ((sbox[c & 0xff] & 0xff) ^
                                ((sbox[((v >> 8) & 0xff)] & 0xff) << 8) ^
                                ((sbox[((a >> 16) & 0xff)] & 0xff) << 16) ^
                                ((sbox[b >>> 24]) << 24)) ^ rk[k + 2];
                        v = ((sbox[v & 0xff] & 0xff) ^
                                ((sbox[((a >> 8) & 0xff)] & 0xff) << 8) ^
                                ((sbox[((b >> 16) & 0xff)] & 0xff) << 16) ^
                                ((sbox[c >>> 24]) << 24)) ^ rk[k + 3];
                    }
                    switch (i % ik) {
                        case 0:
                            input[i] = (char) (input[i] ^ (s >> 16));
                            break;
                        case 1:
                            input[i] = (char) (input[i] ^ (s));
                            break;
                        case 2:
                            input[i] = (char) (input[i] ^ (t >> 16));
                            break;
                        case 3:
                            input[i] = (char) (input[i] ^ (t));
                            break;
                        case 4:
                            input[i] = (char) (input[i] ^ (u >> 16));
                            break;
                        case 5:
                            input[i] = (char) (input[i] ^ (u));
                            break;
                        case 6:
                            input[i] = (char) (input[i] ^ (v >> 16));
                            break;
                        case 7:
                            input[i] = (char) (input[i] ^ (v));
                            break;
                    }
                }
            } catch (Exception e) {}
            return new String(input);
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
}
