package me.dradalia.aac;

import java.math.BigInteger;

public class CipherTableWorker extends Thread {
    private static volatile Object[] tables;
    private final int stage;
    private static final BigInteger[] exchange = new BigInteger[1];

    CipherTableWorker(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        runTableStep(stage, null);
    }

    private static final void runTableStep(int stage, Object param) {
        try {
            switch (stage) {
                case 0: {
                    byte[] sbox = new byte[256];
                    int[] te0 = new int[256];
                    int[] te1 = new int[256];
                    int[] te2 = new int[256];
                    int[] te3 = new int[256];
                    tables = new Object[]{
                            sbox, te0, te1, te2, te3, null, null, null
                    };
                    break;
                }
                case 1: {
                    // powers of 3 in GF(2^8)
                    int[] exp = new int[256];
                    int value = 1;
                    for (int i = 0; i < 256; i++) {
                        exp[i] = value;
                        value ^= value << 1 ^ (value >>> 7) * 283;
                    }
                    runTableStep(2, exp);
                    break;
                }
                case 2: {
                    // S-box from the power table, then the four T-tables
                    byte[] sbox = (byte[]) tables[0];
                    sbox[0] = 99;
                    int[] exp = (int[]) param;
                    for (int i = 0; i < 255; i++) {
                        int inverse = exp[255 - i];
                        int doubled = inverse | inverse << 8;
                        sbox[exp[i]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                    }
                    int[] te0 = (int[]) tables[1];
                    int[] te1 = (int[]) tables[2];
                    int[] te2 = (int[]) tables[3];
                    int[] te3 = (int[]) tables[4];
                    for (int i = 0; i < 256; i++) {
                        int s = sbox[i] & 0xff;
                        int s2 = s << 1 ^ (s >>> 7) * 283;
                        int entry = ((s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2) & ~0;
                        te0[i] = entry;
                        te1[i] = entry << 8 | entry >>> -8;
                        te2[i] = entry << 16 | entry >>> -16;
                        te3[i] = entry << 24 | entry >>> -24;
                    }
                    break;
                }
                case 3: {
                    char[] keyStr = ""
                            .toCharArray();
                    byte[] keyBytes = new byte[keyStr.length * 2];
                    for (int k = 0; k < keyStr.length; k++) {
                        keyBytes[k * 2] = (byte) (keyStr[k] & 0xff);
                        keyBytes[(k * 2) + 1] = (byte) ((keyStr[k] & 0xff00) >> 8);
                    }
                    char[] ivStr = ""
                            .toCharArray();
                    byte[] ivBytes = new byte[ivStr.length * 2];
                    for (int k = 0; k < ivStr.length; k++) {
                        ivBytes[k * 2] = (byte) (ivStr[k] & 0xff);
                        ivBytes[(k * 2) + 1] = (byte) ((ivStr[k] & 0xff00) >> 8);
                    }
                    byte[] keyBlock = new byte[16];
                    try {
                        keyBlock[0] = keyBytes[ivBytes[5] & 0xff];
                        keyBlock[1] = keyBytes[ivBytes[78] & 0xff];
                        keyBlock[2] = keyBytes[ivBytes[161] & 0xff];
                        keyBlock[3] = keyBytes[ivBytes[87] & 0xff];
                        keyBlock[4] = keyBytes[ivBytes[66] & 0xff];
                        keyBlock[5] = keyBytes[ivBytes[201] & 0xff];
                        keyBlock[6] = keyBytes[ivBytes[103] & 0xff];
                        keyBlock[7] = keyBytes[ivBytes[53] & 0xff];
                    } catch (Exception e) {
                    } finally {
                        keyBlock[8] = keyBytes[ivBytes[81] & 0xff];
                        keyBlock[9] = keyBytes[ivBytes[222] & 0xff];
                        keyBlock[10] = keyBytes[ivBytes[145] & 0xff];
                        keyBlock[11] = keyBytes[ivBytes[235] & 0xff];
                        keyBlock[12] = keyBytes[ivBytes[56] & 0xff];
                        keyBlock[13] = keyBytes[ivBytes[105] & 0xff];
                        keyBlock[14] = keyBytes[ivBytes[135] & 0xff];
                        keyBlock[15] = keyBytes[ivBytes[36] & 0xff];
                    }
                    runTableStep(5, keyBlock);
                    break;
                }
                case 4: {
                    int[] keyWords = new int[4];
                    keyWords[0] = 0;
                    keyWords[1] = 0;
                    keyWords[2] = 0;
                    keyWords[3] = 0;
                    long l = 0L ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L;
                    keyWords[2] ^= (int) l;
                    tables[6] = keyWords;
                    break;
                }
                case 5: {
                    byte[] keyBlock = (byte[]) param;
                    int[] rk = new int[(4 + 6 + 1) * 4];
                    int word = 0;
                    int offset = 0;
                    try {
                        while (offset < 16) {
                            rk[(word >> 2) * 4 + word & 3] = keyBlock[offset] & 0xff | (keyBlock[offset + 1] & 0xff) << 8
                                    | (keyBlock[offset + 2] & 0xff) << 16 | keyBlock[offset + 3] << 24;
                            offset += 4;
                            word++;
                        }
                    } catch (Exception e) {
                    }
                    tables[5] = rk;
                    runTableStep(6, null);
                    break;
                }
                case 6: {
                    // AES-128 key expansion
                    int[] rcon = new int[30];
                    int rc = 1;
                    for (int i = 0; i < 30; i++) {
                        rcon[i] = rc;
                        rc = rc << 1 ^ (rc >>> 7) * 0x11b;
                    }
                    int[] rk = (int[]) tables[5];
                    byte[] sbox = (byte[]) tables[0];
                    int rounds = 44;
                    for (int i = 4; i < rounds; i++) {
                        int prevWord = rk[((i - 1) >> 2) * 4 + ((i - 1) & 3)];
                        if (i % 4 == 0) {
                            prevWord = subWord(sbox, rotateRight(prevWord, 8)) ^ rcon[i / 4 - 1];
                        }
                        rk[(i >> 2) * 4 + (i & 3)] = rk[((i - 4) >> 2) * 4 + ((i - 4) & 3)] ^ prevWord;
                    }
                    break;
                }
                case 7: {
                    // receiving side of the exchange with stage 8
                    BigInteger[] slot = exchange;
                    BigInteger exponent = new BigInteger("", 16);
                    BigInteger modulus = new BigInteger("", 36);
                    BigInteger addend = new BigInteger("", 36);
                    BigInteger mask = new BigInteger("", 36);
                    BigInteger state = new BigInteger("", 36);
                    int received = 0;
                    while (received < 4) {
                        for (int i = 0; i < 8; i++) {
                            state = state.add(addend).xor(mask).modPow(exponent, modulus);
                        }
                        synchronized (slot) {
                            while (slot[0] == null) {
                                slot.wait(5000L);
                            }
                            addend = addend.xor(slot[0]);
                            slot[0] = null;
                            received++;
                        }
                    }
                    ((int[]) tables[6])[0] ^= state.intValue();
                    break;
                }
                case 8: {
                    // sending side of the exchange with stage 7
                    BigInteger[] slot = exchange;
                    BigInteger exponent = new BigInteger("", 16);
                    BigInteger modulus = new BigInteger("", 36);
                    BigInteger addend = new BigInteger("", 36);
                    BigInteger mask = new BigInteger("", 36);
                    BigInteger state = new BigInteger("", 36);
                    int sent = 0;
                    while (sent < 4) {
                        for (int i = 0; i < 8; i++) {
                            state = state.add(addend).xor(mask).modPow(exponent, modulus);
                        }
                        while (true) {
                            Thread.yield();
                            synchronized (slot) {
                                if (slot[0] != null) {
                                    slot.notifyAll();
                                    continue;
                                }
                                slot[0] = state;
                                slot.notifyAll();
                                sent++;
                                break;
                            }
                        }
                    }
                    ((int[]) tables[6])[1] ^= state.intValue();
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final int rotateRight(int x, int y) {
        return x >>> y | x << -y;
    }

    private static final int subWord(byte[] substitutionBox, int word) {
        return substitutionBox[word & 0xff] & 0xff
                | (substitutionBox[word >> 8 & 0xff] & 0xff) << 8
                | (substitutionBox[word >> 16 & 0xff] & 0xff) << 16
                | substitutionBox[word >> 24 & 0xff] << 24;
    }

    private static final void initCipherTables() {
        try {
            runTableStep(0, null);
            locateCallerFrame();
            CipherTableWorker aes1 = new CipherTableWorker(1);
            aes1.start();
            aes1.join();
            CipherTableWorker aes2 = new CipherTableWorker(3);
            aes2.start();
            CipherTableWorker aes3 = new CipherTableWorker(4);
            aes3.start();
            aes2.join();
            aes3.join();
            CipherTableWorker aes4 = new CipherTableWorker(7);
            CipherTableWorker aes5 = new CipherTableWorker(8);
            aes4.start();
            aes5.start();
            aes4.join();
            aes5.join();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Stores the index of the stack frame whose class and method name hash to the expected value
    private static final void locateCallerFrame() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int length = stackTrace.length;
            int expectedHash = -935002724;
            for (int i = 1; i < length; i++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder = builder.append(stackTrace[i].getClassName())
                            .append(stackTrace[i].getMethodName());
                } catch (Exception e) {
                    tables[7] = 4;
                } finally {
                    if (builder.toString().hashCode() == expectedHash) {
                        tables[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            tables[7] = 3;
        }
    }

    static final String decryptString(Object d) {
        if (tables == null) {
            initCipherTables();
        }
        StackTraceElement[] s = Thread.currentThread().getStackTrace();
        int hc = (s[(Integer) tables[7]].getClassName() + s[(Integer) tables[7]].getMethodName()).hashCode();
        int[] k = (int[]) tables[6];
        int a = (hc ^ k[0]);
        int b = (hc ^ k[1]);
        int c = (hc ^ k[2]);
        int de = (hc ^ k[3]);
        int[] ek = (int[]) tables[5];
        int[] te0 = ((int[]) tables[1]);
        int[] te1 = ((int[]) tables[2]);
        int[] te2 = ((int[]) tables[3]);
        int[] te3 = ((int[]) tables[4]);
        byte[] sbox = (byte[]) tables[0];
        char[] fil = ((String) d).toCharArray();
        try {
            for (int i = 0, f = fil.length; i < f; i++) {
                // every 8 chars the keystream block is encrypted again
                if (i % 8 == 0) {
                    int t0 = a ^ ek[0];
                    int t1 = b ^ ek[1];
                    int t2 = c ^ ek[2];
                    int t3 = de ^ ek[3];
                    int round;
                    for (round = 4; round < 36; round += 8) {
                        int a0 = te0[t0 & 0xff] ^ te1[(t1 >> 8) & 0xff] ^ te2[(t2 >> 16) & 0xff] ^ te3[t3 >>> 24] ^ ek[round];
                        int a1 = te0[t1 & 0xff] ^ te1[(t2 >> 8) & 0xff] ^ te2[(t3 >> 16) & 0xff] ^ te3[t0 >>> 24] ^ ek[round + 1];
                        int a2 = te0[t2 & 0xff] ^ te1[(t3 >> 8) & 0xff] ^ te2[(t0 >> 16) & 0xff] ^ te3[t1 >>> 24] ^ ek[round + 2];
                        int a3 = te0[t3 & 0xff] ^ te1[(t0 >> 8) & 0xff] ^ te2[(t1 >> 16) & 0xff] ^ te3[t2 >>> 24] ^ ek[round + 3];

                        t0 = te0[a0 & 0xff] ^ te1[(a1 >> 8) & 0xff] ^ te2[(a2 >> 16) & 0xff] ^ te3[a3 >>> 24] ^ ek[round + 4];
                        t1 = te0[a1 & 0xff] ^ te1[(a2 >> 8) & 0xff] ^ te2[(a3 >> 16) & 0xff] ^ te3[a0 >>> 24] ^ ek[round + 5];
                        t2 = te0[a2 & 0xff] ^ te1[(a3 >> 8) & 0xff] ^ te2[(a0 >> 16) & 0xff] ^ te3[a1 >>> 24] ^ ek[round + 6];
                        t3 = te0[a3 & 0xff] ^ te1[(a0 >> 8) & 0xff] ^ te2[(a1 >> 16) & 0xff] ^ te3[a2 >>> 24] ^ ek[round + 7];
                    }

                    int a0 = te0[t0 & 0xff] ^ te1[(t1 >> 8) & 0xff] ^ te2[(t2 >> 16) & 0xff] ^ te3[t3 >>> 24] ^ ek[round];
                    int a1 = te0[t1 & 0xff] ^ te1[(t2 >> 8) & 0xff] ^ te2[(t3 >> 16) & 0xff] ^ te3[t0 >>> 24] ^ ek[round + 1];
                    int a2 = te0[t2 & 0xff] ^ te1[(t3 >> 8) & 0xff] ^ te2[(t0 >> 16) & 0xff] ^ te3[t1 >>> 24] ^ ek[round + 2];
                    int a3 = te0[t3 & 0xff] ^ te1[(t0 >> 8) & 0xff] ^ te2[(t1 >> 16) & 0xff] ^ te3[t2 >>> 24] ^ ek[round + 3];
                    int last = round + 4;

                    a = (((sbox[a0 & 0xff]) & 0xff) ^
                            ((sbox[(a1 >> 8) & 0xff]) & 0xff) << 8 ^
                            ((sbox[(a2 >> 16) & 0xff]) & 0xff)
                                    << 16 ^ (sbox[a3 >>> 24]) << 24 ^ ek[last + 0]);
                    b = (((sbox[a1 & 0xff]) & 0xff) ^
                            ((sbox[(a2 >> 8) & 0xff]) & 0xff) << 8 ^
                            ((sbox[(a3 >> 16) & 0xff]) & 0xff)
                                    << 16 ^ (sbox[a0 >>> 24]) << 24 ^ ek[last + 1]);
                    c = (((sbox[a2 & 0xff]) & 0xff) ^
                            ((sbox[(a3 >> 8) & 0xff]) & 0xff) << 8 ^
                            ((sbox[(a0 >> 16) & 0xff]) & 0xff)
                                    << 16 ^ (sbox[a1 >>> 24]) << 24 ^ ek[last + 2]);
                    de = (((sbox[a3 & 0xff]) & 0xff) ^
                            ((sbox[(a0 >> 8) & 0xff]) & 0xff) << 8 ^
                            ((sbox[(a1 >> 16) & 0xff]) & 0xff)
                                    << 16 ^ (sbox[a2 >>> 24]) << 24 ^ ek[last + 3]);
                }

                try {
                    switch (i % 8) {
                        case 0: {
                            fil[i] = (char) (a >> 16 ^ fil[i]);
                            break;
                        }
                        case 1: {
                            fil[i] = (char) (a ^ fil[i]);
                            break;
                        }
                        case 2: {
                            fil[i] = (char) (b >> 16 ^ fil[i]);
                            break;
                        }
                        case 3: {
                            fil[i] = (char) (b ^ fil[i]);
                            break;
                        }
                        case 4: {
                            fil[i] = (char) (c >> 16 ^ fil[i]);
                            break;
                        }
                        case 5: {
                            fil[i] = (char) (c ^ fil[i]);
                            break;
                        }
                        case 6: {
                            fil[i] = (char) (de >> 16 ^ fil[i]);
                            break;
                        }
                        case 7: {
                            fil[i] = (char) (de ^ fil[i]);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return new String(fil);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
