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

@SuppressWarnings("all")
public class StringDecryptor extends Thread {
    private final int mode;

    private static volatile Object[] state;
    private static final BigInteger[] sharedValues;
    private static final long key = KeyDerivation.create(4877820371058472705L, -8130603884510832290L, null).derive(94286013358685L);

    private static final Map cipherCache;
    private static final Object[] lookupCache = new Object[7];
    private static final String[] classNames = new String[7];
    private static final String[] stringTable;
    private static final String[] decodedCache;

    static {
        try {
            initLookup();

            cipherCache = new HashMap(13);
            long seedValue = key ^ 0x709130f411ebL;
            Cipher cipherInstance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seedValue >>> 56);
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte)(seedValue << j * 8 >>> 56);
            cipherInstance.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] table = new String[12];
            int idx = 0;
            String source = "";
            int sourceLength = "".length();
            char step = ' ';
            int pos = -1;
            while (true) {
                pos++;
                String part = decodeUtf8(cipherInstance.doFinal(source.substring(pos, pos + step).getBytes("ISO-8859-1"))).intern();
                table[idx++] = part;
                if ((pos += step) >= sourceLength)
                    break;
                step = source.charAt(pos);
            }
            String source1 = "";
            int sourceLength1 = "".length();
            char step1 = ' ';
            int pos1 = -1;
            while (true) {
                pos1++;
                String part1 = decodeUtf8(cipherInstance.doFinal(source1.substring(pos1, pos1 + step1).getBytes("ISO-8859-1"))).intern();
                table[idx++] = part1;
                if ((pos1 += step1) >= sourceLength1)
                    break;
                step1 = source1.charAt(pos1);
            }
            stringTable = table;
            decodedCache = new String[12];
            sharedValues = new BigInteger[1];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void run() {
        long seed = key ^ 0x7200c300252aL ^ 0x148d7df7e1c7L;
        runStage(mode, null, seed);
    }

    StringDecryptor(int mode) {
        this.mode = mode;
    }

    private static final void runStage(int i, Object o, long l) {
        try {
            long sk = key ^ l;
            long k = sk ^ 0x462842129885L;
            switch (i) {
                case 0:
                    byte[] sbox = new byte[256];
                    int[] t0 = new int[256];
                    int[] t1 = new int[256];
                    int[] t2 = new int[256];
                    int[] t3 = new int[256];
                    Object[] slots = new Object[8];
                    slots[0] = sbox;
                    slots[1] = t0;
                    slots[2] = t1;
                    slots[3] = t2;
                    slots[4] = t3;
                    slots[5] = null;
                    slots[6] = null;
                    state = slots;
                    break;
                case 1:
                    int[] powers = new int[256];
                    int x = 1;
                    for(int i1 = 0; i1 < 256; i1++) {
                        powers[i1] = x;
                        x ^= x << 1 ^ (x >>> 7) * 283;
                    }
                    runStage(2, powers, k);
                    break;
                case 2:
                    byte[] sbox0 = (byte[]) ((byte[]) state[0]);
                    sbox0[0] = 99;
                    int[] src = (int[]) ((int[]) o);
                    for(int i1 = 0; i1 < 255; i1++) {
                        int v = src[255 - i1];
                        int w = v | v << 8;
                        sbox0[src[i1]] = (byte)(w ^ (w >> 4 ^ w >> 5 ^ w >> 6 ^ w >> 7) ^ 0x63);
                    }
                    int[] t0$ = (int[]) ((int[]) state[1]);
                    int[] t1$ = (int[]) ((int[]) state[2]);
                    int[] t2$ = (int[]) ((int[]) state[3]);
                    int[] t3$ = (int[]) ((int[]) state[4]);
                    for(int i1 = 0; i1 < 256; i1++) {
                        int v = sbox0[i1] & 0xFF;
                        int u = v << 1 ^ (v >>> 7) * 283;
                        int word = ((v ^ u) << 24 ^ v << 16 ^ v << 8 ^ u) & ~0;
                        t0$[i1] = word;
                        t1$[i1] = word << 8 | word >>> -8;
                        t2$[i1] = word << 16 | word >>> -16;
                        t3$[i1] = word << 24 | word >>> -24;
                    }
                    break;
                case 3:
                    char[] chars = decryptCached(1124, sk ^ 0x6dc9aa0231f234d6L).toCharArray();
                    byte[] bytesA = new byte[chars.length * 2];
                    int idx0 = 0;
                    try {
                        for(; idx0 < chars.length; idx0++) {
                            bytesA[idx0 * 2] = (byte)(chars[idx0] & 0xFF);
                            bytesA[idx0 * 2 + 1] = (byte)((chars[idx0] & 0xFF00) >> 8);
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                    chars = decryptCached(139, sk ^ 0x5bdbfdf510f4b034l).toCharArray();
                    byte[] bytesB = new byte[chars.length * 2];
                    idx0 = 0;
                    try {
                        for(; idx0 < chars.length; idx0++) {
                            bytesB[idx0 * 2] = (byte)(chars[idx0] & 0xFF);
                            bytesB[idx0 * 2 + 1] = (byte)((chars[idx0] & 0xFF00) >> 8);
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                    byte[] bytes = new byte[16];
                    try {
                        bytes[0x0] = bytesA[bytesB[0x9D] & 0xFF];
                        bytes[0x1] = bytesA[bytesB[0xD3] & 0xFF];
                        bytes[0x2] = bytesA[bytesB[0xDC] & 0xFF];
                        bytes[0x3] = bytesA[bytesB[0xA4] & 0xFF];
                        bytes[0x4] = bytesA[bytesB[0x38] & 0xFF];
                        bytes[0x5] = bytesA[bytesB[0xF4] & 0xFF];
                        bytes[0x6] = bytesA[bytesB[0x2E] & 0xFF];
                        bytes[0x7] = bytesA[bytesB[0x58] & 0xFF];
                    } catch (Exception ex) {

                    } finally {
                        bytes[0x8] = bytesA[bytesB[0x95] & 0xFF];
                        bytes[0x9] = bytesA[bytesB[0x27] & 0xFF];
                        bytes[0xA] = bytesA[bytesB[0x25] & 0xFF];
                        bytes[0xB] = bytesA[bytesB[0x5E] & 0xFF];
                        bytes[0xC] = bytesA[bytesB[0x53] & 0xFF];
                        bytes[0xD] = bytesA[bytesB[0x55] & 0xFF];
                        bytes[0xE] = bytesA[bytesB[0x6E] & 0xFF];
                        bytes[0xF] = bytesA[bytesB[0x1B] & 0xFF];
                    }
                    runStage(5,  bytes, k);
                    break;
                case  4:
                    int[] seedWords = new int[4];
                    seedWords[0] = -1884566189;
                    seedWords[1] = -2102106243;
                    seedWords[2] = 1863187279;
                    seedWords[3] = -1422745925;
                    long flag = (long) 0 ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1l;
                    seedWords[2] ^= (int) flag;
                    state[6] = seedWords;
                    break;
                case 5:
                    byte[] keyData = (byte[]) ((byte[]) o);
                    int[] rk = new int[4 + 6 + 1 << 2];
                    int w = 0;
                    try {
                        for(int i1 = 0; i1 < 16;) {
                            rk[(w >> 2)*4 + (w & 3)] = keyData[i1] & 0xFF | (keyData[i1 + 1] & 0xFF) << 8 | (keyData[i1 + 2] & 0xFF) << 16 | keyData[i1 + 3] << 24;
                            i1 += 4;
                            w++;
                        }
                    } catch (Exception ignored) { }
                    state[5] = rk;
                    runStage(6, null, k);
                    break;
                case 6:
                    int[] rcon = new int[30];
                    int r = 1;
                    for(int i1 = 0; i1 < 30; i1++) {
                        rcon[i1] = r;
                        r = r << 1 ^ (r >>> 7) * 283;
                    }
                    int[] rk$ = (int[]) ((int[]) state[5]);
                    byte[] sbox$ = (byte[]) ((byte[]) state[0]);
                    int n = 44;
                    for(int i1 = 4; i1 < n; i1++) {
                        int t = rk$[((i1 - 1 >> 2) << 2) + ((i1 - 1) & 3)];
                        if (i1 % 4 == 0) {
                            t = unpackInt(sbox$, rotateRight(t, 8)) ^ rcon[(i1 / 4) - 1];
                        }
                        rk$[((i1 >> 2) << 2) + (i1 & 3)] = rk$[((i1 - 4 >> 2) << 2) + ((i1 - 4) & 3)] ^ t;
                    }
                    break;
                case 8:
                    BigInteger[] shared = sharedValues;
                    BigInteger n$ = new BigInteger(decryptCached(27073, sk ^ 0x7a7a37196fdad971L), 16);
                    BigInteger exponentA = new BigInteger(decryptCached(20118, sk ^ 0x4324c9ca5cfb7e2dl), 36);
                    BigInteger exponentB = new BigInteger(decryptCached(25564, sk ^ 0x3d86b164a2965361l), 36);
                    BigInteger exponentC = new BigInteger(decryptCached(5588, sk ^ 0x58b6e951f5bba56dl), 36);
                    BigInteger current = new BigInteger(decryptCached(11098, sk ^ 0x15d50da7a1241be0l), 36);
                    for(int round = 0; round < 4; round++) {
                        for(int iter = 0; iter < 8; iter++) {
                            Object stepA;
                            try {
                                stepA = resolveMethod(-4256913029092174085L, sk).invoke(current, simpleArgs(exponentB));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object stepB;
                            try {
                                stepB = resolveMethod(-4256765167718255989L, sk).invoke(stepA, simpleArgs(exponentC));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            try {
                                current = (BigInteger) resolveMethod(-4256588077126997682L, sk).invoke(stepB, reflectArgs(n$, exponentA));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // hand the value over to the stage 7 thread once its slot is free
                        while(true) {
                            Thread.yield();
                            synchronized(shared) {
                                if(shared[0] == null) {
                                    shared[0] = current;
                                    shared.notifyAll();
                                    break;
                                } else {
                                    shared.notifyAll();
                                    continue;
                                }
                            }
                        }
                    }
                    int[] words = (int[]) ((int[]) state[6]);
                    int intValue;
                    try {
                        intValue = (Integer) resolveMethod(-4256978068087437761L, sk).invoke(current, noArgs());
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    words[1] ^= intValue;
                    break;
                case 7:
                    shared = sharedValues;
                    n$ = new BigInteger(decryptCached(3943, sk ^ 0x1f7b8ee32770bfdbl), 16);
                    exponentA = new BigInteger(decryptCached(28666, sk ^ 0x4c9321312e5df49l), 36);
                    exponentB = new BigInteger(decryptCached(15547, sk ^ 0x60257231f3458c03l), 36);
                    exponentC = new BigInteger(decryptCached(775, sk ^ 0x6941400efb0433b9l), 36);
                    current = new BigInteger(decryptCached(28346, sk ^ 0x29576426238bde0bl), 36);
                    for(int round = 0; round < 4; round++) {
                        for(int iter = 0; iter < 8; iter++) {
                            Object stepA;
                            try {
                                stepA = resolveMethod(-4256913029092174085L, sk).invoke(current, simpleArgs(exponentB));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object stepB;
                            try {
                                stepB = resolveMethod(-4256765167718255989L, sk).invoke(stepA, simpleArgs(exponentC));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            try {
                                current = (BigInteger) resolveMethod(-4256588077126997682L, sk).invoke(stepB, reflectArgs(n$, exponentA));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // wait for the value published by the stage 8 thread
                        synchronized(shared) {
                            try {
                                while(shared[0] == null) {
                                    shared.wait(5000l);
                                }
                            } catch (Exception ex) {
                                throw wrapException(ex);
                            }
                            try {
                                exponentB = (BigInteger) resolveMethod(-4256765167718255989L, sk).invoke(exponentB, simpleArgs(shared[0]));
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            shared[0] = null;
                        }
                    }
                    words = (int[]) ((int[]) state[6]);
                    try {
                        intValue = (Integer) resolveMethod(-4256978068087437761L, sk).invoke(current, noArgs());
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    words[0] ^= intValue;
                    break;
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static final int rotateRight(int v, int dy) {
        int vS = 0;
        int value = v;
        int result = dy;
        int mixed = result + value >> 24;
        if (0 == 0) {
            int counter = 3;
            result = v >>> dy | v << -dy;
        } else {
            Object k = null;
            int counter = 0;
            if (counter == 0) {
                counter++;
                result = value + mixed;
            } else {
                Object k1 = null;
            }
        }
        return result;
    }

    private static final int unpackInt(byte[] b, int x) {
        int v = b[10] << 16;
        try {
            v = b[x & 0xFF] & 0xFF | (b[(x >> 8) & 0xFF] & 0xFF) << 8 | (b[(x >> 16) & 0xFF] & 0xFF) << 16 | b[(x >> 24) & 0xFF] << 24;
            return v;
        } catch (Throwable t) {
            try {
                return b[x & 0x7F] >> 8;
            } catch (Throwable t2) {
                return v;
            }
        }
    }

    private static final void initialize(long lx) throws InterruptedException {
        runStage(0, null, key ^ lx ^ 0x2e3a1d110b3aL);
        verifyCallStack();
        StringDecryptor t2 = new StringDecryptor(1);
        t2.start();
        t2.join();
        StringDecryptor t1 = new StringDecryptor(3);
        t1.start();
        StringDecryptor t02 = new StringDecryptor(4);
        t02.start();

        t1.join();
        t02.join();
        StringDecryptor t12 = new StringDecryptor(7);
        StringDecryptor t13 = new StringDecryptor(8);
        t12.start();
        t13.start();
        t12.join();
        t13.join();

    }

    // stores the stack depth of the frame whose class and method name hash to the marker value
    private static final void verifyCallStack() {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for (int i = 1, max = elements.length; i < max; i++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder = builder.append(elements[i].getClassName()).append(elements[i].getMethodName());
                } catch (Exception ex) {
                    state[7] = 4;
                }
                finally {
                    try {
                        int hash = builder.toString().hashCode();
                        if (hash == 575703040) {
                            state[7] = i;
                            return;
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                }
            }

        } catch (Exception ignored) {
            state[7] = 3;
        }
    }


    static final String decrypt(Object obj) {
        try {
            long seedValue = key ^ 0x1f785235b9dL ^ 0xf6864d70ccfL;
            try {
                if (state == null)
                    initialize(seedValue);
            } catch (Exception ex) {
                throw wrapException(ex);
            }
            int[] ks = (int[]) ((int[]) state[6]);
            int s0 = ks[0];
            int s1 = ks[1];
            int s2 = ks[2];
            int s3 = ks[3];
            int[] rk = (int[]) ((int[]) state[5]);
            int[] t0 = (int[]) ((int[]) state[1]);
            int[] t1 = (int[]) ((int[]) state[2]);
            int[] t2 = (int[]) ((int[]) state[3]);
            int[] t3 = (int[]) ((int[]) state[4]);
            byte[] sbox = (byte[]) ((byte[]) state[0]);
            char[] chars = ((String) obj).toCharArray();
                try {
                    for (int i = 0, len = chars.length; i < len; i++) {
                        if (i % 8 == 0) {
                            int c0 = s0 ^ rk[0];
                            int c1 = s1 ^ rk[1];
                            int c2 = s2 ^ rk[2];
                            int c3 = s3 ^ rk[3];
                            int round;
                            for(round = 4; round < 36; round += 8) {
                                int x01 = t0[c0 & 0xFF] ^ t1[(c1 >> 8) & 0xFF] ^ t2[(c2 >> 16) & 0xFF] ^ t3[c3 >>> 24] ^ rk[round];
                                int x1 = t0[c1 & 0xFF] ^ t1[(c2 >> 8) & 0xFF] ^ t2[(c3 >> 16) & 0xFF] ^ t3[c0 >>> 24] ^ rk[round + 1];
                                int x2 = t0[c2 & 0xFF] ^ t1[(c3 >> 8) & 0xFF] ^ t2[(c0 >> 16) & 0xFF] ^ t3[c1 >>> 24] ^ rk[round + 2];
                                int x3 = t0[c3 & 0xFF] ^ t1[(c0 >> 8) & 0xFF] ^ t2[(c1 >> 16) & 0xFF] ^ t3[c2 >>> 24] ^ rk[round + 3];
                                c0 = t0[x01 & 0xFF] ^ t1[(x1 >> 8) & 0xFF] ^ t2[(x2 >> 16) & 0xFF] ^ t3[x3 >>> 24] ^ rk[round + 4];
                                c1 = t0[x1 & 0xFF] ^ t1[(x2 >> 8) & 0xFF] ^ t2[(x3 >> 16) & 0xFF] ^ t3[x01 >>> 24] ^ rk[round + 5];
                                c2 = t0[x2 & 0xFF] ^ t1[(x3 >> 8) & 0xFF] ^ t2[(x01 >> 16) & 0xFF] ^ t3[x1 >>> 24] ^ rk[round + 6];
                                c3 = t0[x3 & 0xFF] ^ t1[(x01 >> 8) & 0xFF] ^ t2[(x1 >> 16) & 0xFF] ^ t3[x2 >>> 24] ^ rk[round + 7];
                            }
                            int x0 = t0[c0 & 0xFF] ^ t1[(c1 >> 8) & 0xFF] ^ t2[(c2 >> 16) & 0xFF] ^ t3[c3 >>> 24] ^ rk[round];
                            int x1 = t0[c1 & 0xFF] ^ t1[(c2 >> 8) & 0xFF] ^ t2[(c3 >> 16) & 0xFF] ^ t3[c0 >>> 24] ^ rk[round + 1];
                            int x2 = t0[c2 & 0xFF] ^ t1[(c3 >> 8) & 0xFF] ^ t2[(c0 >> 16) & 0xFF] ^ t3[c1 >>> 24] ^ rk[round + 2];
                            int x3 = t0[c3 & 0xFF] ^ t1[(c0 >> 8) & 0xFF] ^ t2[(c1 >> 16) & 0xFF] ^ t3[c2 >>> 24] ^ rk[round + 3];
                            s0 = (sbox[x0 & 0xFF] & 0xFF) ^ ((sbox[(x1 >> 8) & 0xFF] & 0xFF) << 8) ^ ((sbox[(x2 >> 16) & 0xFF] & 0xFF) << 16) ^ (sbox[x3 >>> 24] << 24) ^ rk[round + 4];
                            s1 = (sbox[x1 & 0xFF] & 0xFF) ^ ((sbox[(x2 >> 8) & 0xFF] & 0xFF) << 8) ^ ((sbox[(x3 >> 16) & 0xFF] & 0xFF) << 16) ^ (sbox[x0 >>> 24] << 24) ^ rk[round + 5];
                            s2 = (sbox[x2 & 0xFF] & 0xFF) ^ ((sbox[(x3 >> 8) & 0xFF] & 0xFF) << 8) ^ ((sbox[(x0 >> 16) & 0xFF] & 0xFF) << 16) ^ (sbox[x1 >>> 24] << 24) ^ rk[round + 6];
                            s3 = (sbox[x3 & 0xFF] & 0xFF) ^ ((sbox[(x0 >> 8) & 0xFF] & 0xFF) << 8) ^ ((sbox[(x1 >> 16) & 0xFF] & 0xFF) << 16) ^ (sbox[x2 >>> 24] << 24) ^ rk[round + 7];
                        }
                        // each char is masked with 16 bits of the current keystream block
                        try {
                            switch(i % 8) {
                                case 0:
                                    chars[i] ^= s0 >> 16;
                                    break;
                                case 1:
                                    chars[i] ^= s0;
                                    break;
                                case 2:
                                    chars[i] ^= s1 >> 16;
                                    break;
                                case 3:
                                    chars[i] ^= s1;
                                    break;
                                case 4:
                                    chars[i] ^= s2 >> 16;
                                    break;
                                case 5:
                                    chars[i] ^= s2;
                                    break;
                                case 6:
                                    chars[i] ^= s3 >> 16;
                                    break;
                                case 7:
                                    chars[i] ^= s3;
                            }
                        } catch(Exception ex) {
                            // a failed step leaves this char unchanged and moves on
                        }
                    }
                } catch (Exception ex) {
                }
            return new String(chars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    private static String decodeUtf8(byte[] data) {
        int i = 0;
        int j;
        char[] chars = new char[j = data.length];
        for (int k = 0; k < j; ++k) {
            int byteValue;
            if ((byteValue = 0xFF & data[k]) < 0xC0)
                chars[i++] = (char) byteValue;
            else if (byteValue < 0xE0) {
                char trans0 = ((char) (byteValue & 0x1F));
                trans0 <<= 6;
                trans0 |= ((char) (data[++k] & 0x3F));
                chars[i++] = trans0;
            } else if (k < j - 2) {
                char trans0 = ((char) (byteValue & 0xF));
                trans0 <<= 12;
                trans0 |= ((char) (data[++k] & 0x3F)) << 6;
                trans0 |= ((char) (data[++k] & 0x3F));
                chars[i++] = trans0;
            }
        }
        return new String(chars, 0, i);
    }


    private static String decryptCached(int id, long v) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int entry = (id ^ (int) (v & 0x7FFFl)) ^ 0x7456;
        if (decodedCache[entry] == null) {
            Object[] entryData = null;
            try {
                Long threadId = Thread.currentThread().getId();
                entryData = (Object[]) cipherCache.get(threadId);
                if (entryData == null) {
                    entryData = new Object[3];
                    entryData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    entryData[1] = SecretKeyFactory.getInstance("DES");
                    entryData[2] = new IvParameterSpec(new byte[8]);
                    cipherCache.put(threadId, entryData);
                }
            } catch (Exception ex) {
                throw new RuntimeException("me/dradalia/aac/cP", ex);
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (v << i * 8 >>> 56);
            }
            DESKeySpec kspec = new DESKeySpec(keyBytes);
            SecretKey skey = ((SecretKeyFactory) entryData[1]).generateSecret(kspec);
            ((Cipher) entryData[0]).init(Cipher.DECRYPT_MODE, skey, (IvParameterSpec) entryData[2]);
            byte[] entryBytes = stringTable[entry].getBytes("ISO-8859-1");
            decodedCache[entry] = decodeUtf8( ((Cipher) entryData[0]).doFinal(entryBytes));
        }
        return decodedCache[entry];
    }

    private static int decodeEntryIndex(long str0, long str1) {
        long str = str0 ^ (str1 << 48 | str1);
        int index = (int) (str >>> 46);
        if (classNames[index] != null)
            return index;
        Object o = lookupCache[index];
        int si = 0;
        switch ((int) (str >>> 42 & 0x3F)) {
            case 0:
                si = 17;
                break;
            case 1:
                si = 6;
                break;
            case 2:
                si = 49;
                break;
            case 3:
                si = 46;
                break;
            case 4:
                si = 34;
                break;
            case 5:
                si = 28;
                break;
            case 6:
                si = 29;
                break;
            case 7:
                si = 8;
                break;
            case 8:
                si = 48;
                break;
            case 9:
                si = 23;
                break;
            case 10:
                si = 24;
                break;
            case 11:
                si = 61;
                break;
            case 12:
                si = 51;
                break;
            case 13:
                si = 15;
                break;
            case 14:
                si = 21;
                break;
            case 15:
                si = 20;
                break;
            case 16:
                si = 11;
                break;
            case 17:
                si = 31;
                break;
            case 18:
                si = 47;
                break;
            case 19:
                si = 14;
                break;
            case 20:
                si = 5;
                break;
            case 21:
                si = 56;
                break;
            case 22:
                si = 19;
                break;
            case 23:
                si = 45;
                break;
            case 24:
                si = 32;
                break;
            case 25:
                si = 37;
                break;
            case 26:
                si = 63;
                break;
            case 27:
                si = 52;
                break;
            case 28:
                si = 43;
                break;
            case 29:
                si = 50;
                break;
            case 30:
                si = 0;
                break;
            case 31:
                si = 30;
                break;
            case 32:
                si = 40;
                break;
            case 33:
                si = 53;
                break;
            case 34:
                si = 9;
                break;
            case 35:
                si = 44;
                break;
            case 36:
                si = 25;
                break;
            case 37:
                si = 60;
                break;
            case 38:
                si = 16;
                break;
            case 39:
                si = 59;
                break;
            case 40:
                si = 2;
                break;
            case 41:
                si = 13;
                break;
            case 42:
                si = 12;
                break;
            case 43:
                si = 18;
                break;
            case 44:
                si = 26;
                break;
            case 45:
                si = 4;
                break;
            case 46:
                si = 36;
                break;
            case 47:
                si = 41;
                break;
            case 48:
                si = 42;
                break;
            case 49:
                si = 57;
                break;
            case 50:
                si = 22;
                break;
            case 51:
                si = 35;
                break;
            case 52:
                si = 54;
                break;
            case 53:
                si = 58;
                break;
            case 54:
                si = 7;
                break;
            case 55:
                si = 10;
                break;
            case 56:
                si = 33;
                break;
            case 57:
                si = 27;
                break;
            case 58:
                si = 55;
                break;
            case 59:
                si = 39;
                break;
            case 60:
                si = 62;
                break;
            case 61:
                si = 38;
                break;
            case 62:
                si = 1;
                break;
            default:
                si = 3;
        }
        int step = si;
        int plen = 6;
        int[] ps = new int[plen];
        for (int i = 0; i < plen; ++i) {
            int p;
            if ((p = (int) (str >>> (7 * (plen - (i + 1))) & 0x7F) - step) < 0)
                p += 128;
            ps[i] = p;
        }
        char[] chars = ((String) o).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int offset = ps[i % ps.length];
            if (offset == 0)
                break;
            chars[i] ^= offset;
        }
        classNames[index] = new String(chars);
        return index;
    }

    private static void initLookup() {
        lookupCache[0] = "";
        lookupCache[1] = int.class;
        classNames[1] = "java/lang/Integer";
        lookupCache[2] = "";
        lookupCache[3] = "";
        lookupCache[4] = "";
        lookupCache[5] = "";
        lookupCache[6] = "";
    }

    private static Class loadClass(long str0, long str1) {
        Object o = null;
        int index = decodeEntryIndex(str0, str1);
        o = lookupCache[index];
        try {
            Class c;
            if (o instanceof String) {
                lookupCache[index] = (c = Class.forName(classNames[index]));
                return c;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) o;
    }

    private static java.lang.reflect.Field findField(Class c, String name, Class cl) {
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            if (field.getName().equals(name) && field.getType() == cl)
                return field;
        }
        return null;
    }

    private static java.lang.reflect.Field findFieldRecursive(Class c, String name, Class cl) {
        java.lang.reflect.Field result = findField(c, name, cl);
        if (result != null)
            return result;
        Class[] interfaces = c.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                result = findFieldRecursive(interfaces[i], name, cl);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    private static Field resolveField(long str0, long str1) {
        int index = decodeEntryIndex(str0, str1);
        Object o = lookupCache[index];
        if (o instanceof String) {
            Class c;

            String desc = classNames[index];

            int start = 0;
            int end = desc.indexOf(8, start);
            c = loadClass(Long.parseLong(desc.substring(start, end), 36), 0);


            start = end + 1;
            end = desc.indexOf(8, start);

            String name = desc.substring(start, end);


            start = end + 1;

            Class cl;

            cl = loadClass(Long.parseLong(desc.substring(start), 36), 0);

            Field field;

            Class tc = c;
            do {
                field = findField(tc, name, cl);
                if (field != null) {
                    lookupCache[index] = field;
                    return field;
                }
                Class[] interfaces;
                if ((interfaces = tc.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        if ((field = findFieldRecursive(interfaces[i], name, cl)) != null) {
                            lookupCache[index] = field;
                            return field;
                        }
                    }
                }

                if (tc.getName().equals("java.lang.Object"))
                    break;
                if ((tc = tc.getSuperclass()) == null)
                    tc = loadClass(145059818594890L, 0);
            } while (true);
            throw new RuntimeException(new StringBuffer().append("NoSuchFieldException in ").append(c.getName()).append(' ').append(cl.getName()).append(' ').append(name).toString());
        } else
            return (Field) o;
    }

    private static Method findMethod(Class cl, String name, Class rt, int pc, Class[] ptypes) {
        Method[] methods = cl.getDeclaredMethods();
        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == rt) {
                Class[] pcl = method.getParameterTypes();
                if (pcl.length == pc) {
                    int ii = 0;
                    while (true) {
                        if (ii >= pc)
                            return method;
                        if (pcl[ii] != ptypes[ii])
                            break;
                        ii++;
                    }
                }
            }
        }
        return null;
    }

    private static java.lang.reflect.Method findMethodRecursive(Class cl, String name, Class rt, int pc, Class[] ptypes) {
        Method result = findMethod(cl, name, rt, pc, ptypes);
        if (result != null)
            return result;
        Class[] interfaces = cl.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                result = findMethodRecursive(interfaces[i], name, rt, pc, ptypes);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    private static Method resolveMethod(long str0, long str1) {
        int index = decodeEntryIndex(str0, str1);
        Object o = lookupCache[index];
        if (o instanceof String) {
            Class c;
            String desc = classNames[index];
            int start = 0;
            int end = desc.indexOf(8, start);
            c = loadClass(Long.parseLong(desc.substring(start, end), 36), 0);
            start = end + 1;
            end = desc.indexOf(8, start);
            String name = desc.substring(start, end);
            int index0 = -1;
            start = end;
            do {
                ++index0;
                ++start;
            } while ((start = desc.indexOf(8, start)) > -1);
            int pc = index0 - 1;
            Class[] pt = new Class[pc];
            Class rt = null;
            start = end + 1;
            for (int i = 0; i < index0; ++i) {
                end = desc.indexOf(8, start);
                rt = loadClass(Long.parseLong(desc.substring(start, end), 36), 0);
                if (i < pc)
                    pt[i] = rt;
                start = end + 1;
            }
            Method method;
            Class tc = c;
            do {
                method = findMethod(tc, name, rt, pc, pt);
                if (method != null) {
                    lookupCache[index] = method;
                    return method;
                }
                if (tc.getName().equals("java.lang.Object"))
                    break;
                if ((tc = tc.getSuperclass()) == null) {
                    loadClass(145059818594890L, 0);
                    break;
                }
            } while (true);
            tc = c;
            do {
                Class[] interfaces;
                if ((interfaces = tc.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        if ((method = findMethodRecursive(interfaces[i], name, rt, pc, pt)) != null) {
                            lookupCache[index] = method;
                            return method;
                        }
                    }
                }
                if (tc.getName().equals("java.lang.Object"))
                    break;
                if ((tc = tc.getSuperclass()) == null)
                    tc = loadClass(145059818594890L, 0);
            } while (true);
            StringBuffer buffer = new StringBuffer().append("NoSuchMethodException in ").append(c.getName()).append(' ').append(rt.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < pc) {
                buffer.append(pt[i].getName());
                if (++i < pc)
                    buffer.append(", ");
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        } else
            return (Method) o;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] simpleArgs(Object o) {
        return new Object[]{o};
    }

    private static Object[] reflectArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)(Throwable)throwable;
    }
}
