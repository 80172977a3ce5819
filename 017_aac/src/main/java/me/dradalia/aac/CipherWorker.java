package me.dradalia.aac;

import java.math.BigInteger;

public class CipherWorker extends Thread {

    private static final BigInteger[] exchange = new BigInteger[1];

    CipherWorker(int taskId) {
        this.taskId = taskId;
    }

    private final int taskId;

    @Override
    public void run() {
        execute(taskId, null);
    }

    //Runs one setup step. Steps 7 and 8 run on two threads at the same time and pass values through exchange.
    private static final void execute(int taskKind, Object arg) {
        try {
            switch (taskKind) {
                case 0: { //Set up
                    Object[] os=new Object[8];
                    os[0] = new byte[256];
                    os[1] = new int[256];
                    os[2] = new int[256];
                    os[3] = new int[256];
                    os[4] = new int[256];
                    tableOfTables = os;
                    break;
                }
                case 1: { //Generate power table
                    int[] powTable = new int[256];
                    int g = 1;
                    for(int i = 0; i < 256; i++) {
                        powTable[i] = g;
                        g ^= (g << 1) ^ ((g >>> 7) * 0x11b);
                    }
                    execute(2, powTable);
                    break;
                }
                case 2: { //Generate sbox
                    byte[] sbox = (byte[]) tableOfTables[0];
                    int[] powTable2 = (int[]) arg;

                    sbox[0] = (byte) 0x63;
                    for(int i = 0; i < 255; i++) {
                        int logValue = powTable2[255 - i];
                        logValue |= logValue << 8;
                        int sboxValue = logValue ^ (logValue >> 4) ^ (logValue >> 5) ^ (logValue >> 6) ^ (logValue >> 7) ^ 0x63;
                        sbox[powTable2[i]] = (byte) sboxValue;
                    }

                    //some more precalcs
                    int[] te0 = (int[]) tableOfTables[1];
                    int[] te1 = (int[]) tableOfTables[2];
                    int[] te2 = (int[]) tableOfTables[3];
                    int[] te3 = (int[]) tableOfTables[4];
                    for (int i = 0; i < 256; i++) {
                        int s = 0xff & sbox[i];
                        int s2 = s << 1 ^ ((s >>> 7) * 0x11b);
                        int s3 = s2 ^ s;
                        int Te0 = s3 << 24 ^ s << 16 ^ s << 8 ^ s2;
                        te0[i] = Te0;
                        te1[i] = Te0 <<  8 | Te0 >>> (32-8);
                        te2[i] = Te0 << 16 | Te0 >>> (32-16);
                        te3[i] = Te0 << 24 | Te0 >>> (32-24);
                    }
                    break;
                }
                case 3: { //Decrypt key
                    String key = "";
                    char[] hexChars = key.toCharArray();
                    byte[] nKey = new byte[hexChars.length * 2];
                    for(int i = 0; i < hexChars.length; i++) {
                        nKey[i * 2] = (byte) (hexChars[i] & 0xFF);
                        nKey[i * 2 + 1] = (byte) ((hexChars[i] & 0xFF00) >> 8);
                    }

                    char[] nKeychars = "".toCharArray();
                    byte[] nHexByteArray = new byte[nKeychars.length * 2];
                    for(int i = 0; i < nKeychars.length; i++) {
                        nHexByteArray[i * 2] = (byte) (nKeychars[i] & 0xFF);
                        nHexByteArray[i * 2 + 1] = (byte) ((nKeychars[i] & 0xFF00) >> 8);
                    }

                    //Each key byte is taken from nKey at an index read from nHexByteArray
                    byte[] bKey = new byte[16];

                    int[] keys = new int[] {71, 253, 144, 51, 163, 32, 119, 0, 191, 116, 56, 6, 159, 52, 84, 83};
                    try {
                        for(int i = 0; i < 8; i++) {
                            bKey[i] = nKey[nHexByteArray[keys[i]] & 0xff];
                        }
                    } catch (Exception e) {
                    } finally {
                        for(int i = 8; i < 16; i++) {
                            bKey[i] = nKey[nHexByteArray[keys[i]] & 0xff];
                        }
                    }
                    execute(5, bKey);
                    break;
                }
                case 4: { //Generate seed key
                    int[] seedKey = new int[4];
                    long possValue = Long.MAX_VALUE - System.currentTimeMillis() ^ 0L;
                    possValue = (possValue >> 63) & 1L;
                    seedKey[0] = 0x00000000;
                    seedKey[1] = 0x00000000;
                    seedKey[2] = 0x00000000;
                    seedKey[3] = 0x00000000;
                    seedKey[2] = seedKey[2] ^ (int) possValue;
                    tableOfTables[6] = seedKey;
                    break;
                }
                case 5: { //Key expansion
                    byte[] key2 = (byte[]) arg;
                    int[] eKey = new int[(4 + 6 + 1) * 4];
                    int i = 0, j = 0;
                    try {
                        while (j < 16) {
                            eKey[(i >> 2)*4 + i & 3] = (0xff & key2[j]) |
                                    ((0xff & key2[j + 1]) << 8) |
                                    ((0xff & key2[j + 2]) << 16) |
                                    (key2[j + 3] << 24);
                            j += 4;
                            i++;
                        }
                    } catch(Exception e) {}
                    tableOfTables[5] = eKey;
                    execute(6, null);
                    break;
                }
                case 6: { //Second part of key expansion
                    int KC1 = 4, ROUNDS1 = KC1 + 6;
                    int[] rcon = new int[30];
                    int j1 = 1;
                    for(int i = 0; i < 30; i++) {
                        rcon[i] = j1;
                        j1 = j1 << 1 ^ ((j1 >>> 7) * 0x11b);
                    }
                    int[] ekey1 = (int[]) tableOfTables[5];
                    byte[] sbox1 = (byte[]) tableOfTables[0];
                    for (int i = KC1; i < (ROUNDS1 + 1) * KC1; i++) {
                        int tt = ekey1[((i-1) >> 2)*4 + ((i - 1) & 3)];
                        if (i % KC1 == 0) {
                            tt = readWord(sbox1, rotateRight(tt, 8)) ^ rcon[i / KC1 - 1];
                        }
                        ekey1[(i >> 2)*4 + (i & 3)] = ekey1[((i-KC1) >> 2)*4 + ((i - KC1) & 3)] ^ tt;
                    }
                    break;
                }
                case 7: { //Mix a value into seed key word 0, taking values from worker 8
                    int pow = 8;
                    BigInteger hex = new BigInteger("", 16);
                    BigInteger mod_num = new BigInteger("", 36);
                    BigInteger rounds = new BigInteger("", 36);
                    BigInteger xor_value_1 = new BigInteger("", 36);
                    BigInteger result_1 = new BigInteger("", 36);

                    BigInteger[] f = exchange;
                    for(int j2 = 0; j2 < 4; j2++) {
                        for(int i = 0; i < pow; i++) {
                            result_1 = result_1.add(rounds);
                            result_1 = result_1.xor(xor_value_1);
                            result_1 = result_1.modPow(hex, mod_num);
                        }
                        synchronized(f) {
                            while(f[0] == null) {
                                f.wait(5000);
                            }
                            rounds = rounds.xor(f[0]); //Take the value published by worker 8.
                            f[0] = null;
                        }
                    }
                    int seedAmount = result_1.intValue();
                    int[] seedKey2 = (int[]) tableOfTables[6];
                    seedKey2[0] = seedKey2[0] ^ seedAmount;
                    break;
                }
                case 8: { //Mix a value into seed key word 1, publishing values for worker 7
                    int pow2 = 8;
                    BigInteger hex2 = new BigInteger("", 16);
                    BigInteger mod_num2 = new BigInteger("", 36);
                    BigInteger rounds2 = new BigInteger("", 36);
                    BigInteger xor_value_1b = new BigInteger("", 36);
                    BigInteger result_1b = new BigInteger("", 36);

                    BigInteger[] e = exchange;
                    for(int j2 = 0; j2 < 4; j2++) {
                        for(int i = 0; i < pow2; i++) {
                            result_1b = result_1b.add(rounds2);
                            result_1b = result_1b.xor(xor_value_1b);
                            result_1b = result_1b.modPow(hex2, mod_num2);
                        }
                        while(true) {
                            Thread.yield(); //Give worker 7 a chance to take the pending value
                            synchronized(e) {
                                if(e[0] == null) {
                                    e[0] = result_1b;
                                    e.notifyAll();
                                    break;
                                }
                                e.notifyAll();
                            }
                        }
                    }
                    int seedAmount2 = result_1b.intValue();
                    int[] seedKey3 = (int[]) tableOfTables[6];
                    seedKey3[1] = seedKey3[1] ^ seedAmount2;
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static volatile Object[] tableOfTables; //0=sbox, 1=te0, 2=te1, 3=te2, 4=te3, 5=expanded key, 6=seed key, 7=index of caller method

    private static final int rotateRight(int i, int d) {
        Object m = null;
        int j = 0, l = 3, k = 3 + d / 2, n = 3;
        if(n == 3) {
            n++;
            return (i >>> d) | (i << -d);
        } else {
            m = null;
            if(n == 0) {
                n += 1;
                return k + l + j;
            } else {
                m = null;
                return (i >>> d) | (i << -d);
            }
        }
    }

    private static final int readWord(byte[] b, int k) {
        int result = b[10] << 16;
        boolean bool1 = false;
        while(true) {
            if(!bool1) {
                try {
                    bool1 = true;
                    return ((0xff & b[k & 0xff]) | ((0xff & b[(k >> 8) & 0xff]) << 8)) |
                            (((0xff & b[(k >> 16) & 0xff]) << 16) |
                                    (b[(k >> 24) & 0xff] << 24));
                } catch (Throwable caught) {
                    continue;
                }
            }
            try {
                return b[k & 0x7f] >> 8;
            } catch(Throwable t1) {
                return result;
            }
        }
    }

    private static final void startWorkers() {
        try {
            execute(0, null); //Allocate the tables
            findCallerIndex();
            CipherWorker task1 = new CipherWorker(1);
            task1.start();
            task1.join(); //Wait until the table generation is finished

            CipherWorker task3 = new CipherWorker(3);
            task3.start();

            CipherWorker task4 = new CipherWorker(4);
            task4.start();

            task3.join();
            task4.join();

            //Steps 7 and 8 exchange values with each other
            CipherWorker task7 = new CipherWorker(7);
            CipherWorker task8 = new CipherWorker(8);
            task7.start();
            task8.start();
            task7.join();
            task8.join();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    //Stores the stack frame index whose class and method name hash to the marker value
    private static final void findCallerIndex() {
        boolean bool = false;
        while(true) {
            if(!bool) {
                try {
                    bool = true;
                    StackTraceElement[] s = Thread.currentThread().getStackTrace();
                    for (int i = 1, j = s.length; i < j; i++) {
                        StringBuilder stringBuilder = new StringBuilder();
                        boolean bool1 = false;
                        while (true) {
                            if (!bool1) {
                                try {
                                    bool1 = true;
                                    stringBuilder.append(s[i].getClassName()).append(s[i].getMethodName());
                                    break;
                                } catch (Exception caught) {
                                    continue;
                                }
                            }
                            tableOfTables[7] = 4;
                            break;
                        }
                        String caller = stringBuilder.toString();
                        if(caller.hashCode() == 700640983) {
                            tableOfTables[7] = i;
                            return;
                        }
                    }
                    return;
                } catch (Exception caught) {
                    continue;
                }
            }
            tableOfTables[7] = 3;
            return;
        }
    }

    static final String decrypt(Object input) { //Decrypts strings
        if(tableOfTables == null) {
            startWorkers();
        }

        //Get tables
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        String caller = st[(int)tableOfTables[7]].getClassName() + st[(int)tableOfTables[7]].getMethodName();
        //tableOfTables[7] is the stack frame index of the calling method

        int hashed = caller.hashCode();
        int[] seedKey = (int[]) tableOfTables[6];
        int r0 = hashed ^ seedKey[0], r1 = hashed ^ seedKey[1], r2 = hashed ^ seedKey[2], r3 = hashed ^ seedKey[3],
                Nr = 10;

        //Tables
        int[] ekey = (int[]) tableOfTables[5];
        int[] te0 = (int[]) tableOfTables[1];
        int[] te1 = (int[]) tableOfTables[2];
        int[] te2 = (int[]) tableOfTables[3];
        int[] te3 = (int[]) tableOfTables[4];

        byte[] sbox = (byte[]) tableOfTables[0];

        char[] ciphertextChars = ((String) input).toCharArray();
        boolean bool1 = false;
        while(true) {
            if (!bool1) {
                try {
                    bool1 = true;
                    int i = 0;
                    // Decrypt!
                    for (int j = 0, num = ciphertextChars.length; j < num; j++) {
                        if (j % 8 == 0) {
                            //Encrypt the current state to get the next 128 bits of key stream
                            int s0 = 0, s1 = 0, s2 = 0, s3 = 0, t0 = 0, t1 = 0, t2 = 0, t3 = 0;
                            s0 = r0 ^ ekey[i++];
                            s1 = r1 ^ ekey[i++];
                            s2 = r2 ^ ekey[i++];
                            s3 = r3 ^ ekey[i++];

                            // Second to Nr - 1 rounds
                            for (i = 4; i < 4 * (Nr - 1); ) {
                                t0 = te0[s0 & 0xff] ^ te1[(s1 >> 8) & 0xff] ^ te2[(s2 >> 16) & 0xff] ^ te3[s3 >>> 24] ^ ekey[i++];
                                t1 = te0[s1 & 0xff] ^ te1[(s2 >> 8) & 0xff] ^ te2[(s3 >> 16) & 0xff] ^ te3[s0 >>> 24] ^ ekey[i++];
                                t2 = te0[s2 & 0xff] ^ te1[(s3 >> 8) & 0xff] ^ te2[(s0 >> 16) & 0xff] ^ te3[s1 >>> 24] ^ ekey[i++];
                                t3 = te0[s3 & 0xff] ^ te1[(s0 >> 8) & 0xff] ^ te2[(s1 >> 16) & 0xff] ^ te3[s2 >>> 24] ^ ekey[i++];
                                s0 = te0[t0 & 0xff] ^ te1[(t1 >> 8) & 0xff] ^ te2[(t2 >> 16) & 0xff] ^ te3[t3 >>> 24] ^ ekey[i++];
                                s1 = te0[t1 & 0xff] ^ te1[(t2 >> 8) & 0xff] ^ te2[(t3 >> 16) & 0xff] ^ te3[t0 >>> 24] ^ ekey[i++];
                                s2 = te0[t2 & 0xff] ^ te1[(t3 >> 8) & 0xff] ^ te2[(t0 >> 16) & 0xff] ^ te3[t1 >>> 24] ^ ekey[i++];
                                s3 = te0[t3 & 0xff] ^ te1[(t0 >> 8) & 0xff] ^ te2[(t1 >> 16) & 0xff] ^ te3[t2 >>> 24] ^ ekey[i++];
                            }
                            t0 = te0[s0 & 0xff] ^ te1[(s1 >> 8) & 0xff] ^ te2[(s2 >> 16) & 0xff] ^ te3[s3 >>> 24] ^ ekey[i++];
                            t1 = te0[s1 & 0xff] ^ te1[(s2 >> 8) & 0xff] ^ te2[(s3 >> 16) & 0xff] ^ te3[s0 >>> 24] ^ ekey[i++];
                            t2 = te0[s2 & 0xff] ^ te1[(s3 >> 8) & 0xff] ^ te2[(s0 >> 16) & 0xff] ^ te3[s1 >>> 24] ^ ekey[i++];
                            t3 = te0[s3 & 0xff] ^ te1[(s0 >> 8) & 0xff] ^ te2[(s1 >> 16) & 0xff] ^ te3[s2 >>> 24] ^ ekey[i++];
                            r0 =
                                    (((sbox[t0 & 0xff] & 0xff) |
                                            ((sbox[t1 >> 8 & 0xff] & 0xff) << 8)) |
                                            (((sbox[t2 >> 16 & 0xff] & 0xff) << 16) |
                                                    (sbox[t3 >>> 24] << 24))) ^ ekey[i++];
                            r1 =
                                    (((sbox[t1 & 0xff] & 0xff) |
                                            ((sbox[t2 >> 8 & 0xff] & 0xff) << 8)) |
                                            (((sbox[t3 >> 16 & 0xff] & 0xff) << 16) |
                                                    (sbox[t0 >>> 24] << 24))) ^ ekey[i++];
                            r2 =
                                    (((sbox[t2 & 0xff] & 0xff) |
                                            ((sbox[t3 >> 8 & 0xff] & 0xff) << 8)) |
                                            (((sbox[t0 >> 16 & 0xff] & 0xff) << 16) |
                                                    (sbox[t1 >>> 24] << 24))) ^ ekey[i++];
                            r3 =
                                    (((sbox[t3 & 0xff] & 0xff) |
                                            ((sbox[t0 >> 8 & 0xff] & 0xff) << 8)) |
                                            (((sbox[t1 >> 16 & 0xff] & 0xff) << 16) |
                                                    (sbox[t2 >>> 24] << 24))) ^ ekey[i++];
                            i = 0; //Reset AES
                        }

                        switch (j % 8) { //Each 128-bit block covers eight chars, 16 bits per char.
                            case 0:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ (r0 >> 16));
                                break;
                            case 1:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ r0);
                                break;
                            case 2:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ (r1 >> 16));
                                break;
                            case 3:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ r1);
                                break;
                            case 4:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ (r2 >> 16));
                                break;
                            case 5:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ r2);
                                break;
                            case 6:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ (r3 >> 16));
                                break;
                            case 7:
                                ciphertextChars[j] = (char) (ciphertextChars[j] ^ r3);
                                break;
                        }
                    }
                } catch (Exception caught) {
                    continue;
                }
            }
            return new String(ciphertextChars);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
