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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptThread extends Thread {

    private final int step;

    StringDecryptThread(int step) {
        super();
        this.step = step;
    }

    @Override
    public void run() {
        process(step, null, seed ^ 0x410d83d38d0L ^ 0x62c9a4042babL);
    }

    static private final long seed = HashedKeyNode.register(-7712556137603873446L, 6472967331386034873L, (Object)null).advance(264439860265474L);
    static private final Object[] lookupCache = new Object[7];
    static private final String[] typeNames = new String[7];
    static private final String[] strings = createEncryptedStrings(seed);
    static private final String[] cache = new String[12];

    static private final BigInteger[] exchange = new BigInteger[1];

    static private volatile Object[] state;

    static private final void process(final int step, Object p, long k) {
        try {
            final long key = k ^ seed;
            final long next = key ^ 0x24d8f09485e9L;
            switch (step) {
            case 0: {
                byte[] sbox	= new byte[256];
                int[] col0	= new int[256];
                int[] col1	= new int[256];
                int[] col2	= new int[256];
                int[] col3	= new int[256];

                Object[] tables = new Object[8];
                tables[0] = sbox;
                tables[1] = col0;
                tables[2] = col1;
                tables[3] = col2;
                tables[4] = col3;
                tables[5] = null;
                tables[6] = null;
                state = tables;
                break;
            }

            case 1: {
                int[] exp = new int[256];
                for (int i = 0, t = 1; i < exp.length; i++) {
                    exp[i] = t;
                    t ^= (t << 1) ^ ((t >>> 7) * 0x11b);
                }

                process(2, exp, next);
                break;
            }

            case 2: {
                byte[] sbox	= (byte[])state[0];
                int[]  exp  = (int[])p;

                sbox[0] = 0x63;
                for (int i = 0; i < exp.length - 1; i++) {
                    int pm = exp[exp.length - 1 - i];
                    pm |= pm << 8;
                    sbox[exp[i]] = (byte)(pm ^ (pm >> 4) ^ (pm >> 5) ^ (pm >> 6) ^ (pm >> 7) ^ 0x63);
                }

                int[] col0	= (int[])state[1];
                int[] col1	= (int[])state[2];
                int[] col2	= (int[])state[3];
                int[] col3	= (int[])state[4];

                for (int i = 0; i < sbox.length; i++) {
                    final int t = (((int)sbox[i]) & 0xff);
                    final int x = (t << 1) ^ ((t >>> 7) * 0x11b);
                    col0[i] = ((t ^ x) << 24) ^ (t << 16) ^ (t << 8) ^ x;

                    col1[i] = (col0[i] << 8) | (col0[i] >>> 32 - 8);
                    col2[i] = (col0[i] << 16) | (col0[i] >>> 32 - 16);
                    col3[i] = (col0[i] << 24) | (col0[i] >>> 32 - 24);
                }
                break;
            }

            case 3: {
                char[] u = decryptString(11355, 0x207beeff7aa1d025L ^ key).toCharArray();
                byte u8c[] = new byte[u.length * 2];
                for (int i = 0; i < u.length; i++) {
                    u8c[i * 2] = (byte)(u[i] & 0xff);
                    u8c[i * 2 + 1] = (byte)((u[i] & 0xff00) >> 8);
                }
                char[] l = decryptString(9092, 0x1b06906bfc6b5ff0L ^ key).toCharArray();
                byte l8c[] = new byte[l.length * 2];
                for (int i = 0; i < l.length; i++) {
                    l8c[i * 2] = (byte)(l[i] & 0xff);
                    l8c[i * 2 + 1] = (byte)((l[i] & 0xff00) >> 8);
                }
                byte[] transposed = new byte[16];
                try {
                    transposed[0] =   u8c[(l8c[253] & 0xff)];
                    transposed[1] =   u8c[(l8c[200] & 0xff)];
                    transposed[2] =   u8c[(l8c[121] & 0xff)];
                    transposed[3] =   u8c[(l8c[193] & 0xff)];
                    transposed[4] =   u8c[(l8c[85] & 0xff)];
                    transposed[5] =   u8c[(l8c[254] & 0xff)];
                    transposed[6] =   u8c[(l8c[72] & 0xff)];
                    transposed[7] =   u8c[(l8c[208] & 0xff)];
                }
                catch(Exception ex) {}
                finally {
                    transposed[8] =   u8c[(l8c[180] & 0xff)];
                    transposed[9] =   u8c[(l8c[12] & 0xff)];
                    transposed[10] =  u8c[(l8c[106] & 0xff)];
                    transposed[11] =  u8c[(l8c[196] & 0xff)];
                    transposed[12] =  u8c[(l8c[218] & 0xff)];
                    transposed[13] =  u8c[(l8c[122] & 0xff)];
                    transposed[14] =  u8c[(l8c[137] & 0xff)];
                    transposed[15] =  u8c[(l8c[120] & 0xff)];
                }

                process(5, transposed, next);
                break;
            }

            case 4: {
                int s[] = {
                        -1720977573, -357988143, -2048475697, -298562859,
                };

                long attack = Long.MAX_VALUE - System.currentTimeMillis();
                long tdetect = (attack >> 63) & 1L;
                s[2] ^= (int)tdetect;

                state[6] = s;
                break;
            }

            case 5: {
                byte[] in = (byte[])p;
                int[] w = new int[(4 + 6 + 1) * 4];

                int idx = 0;
                try {
                    for (int i = 0; i < 4 * 4; i += 4, idx++) {
                        w[((idx >> 2) * 4 + idx) & 3] = ((int)in[i] & 0xff)
                                | (((int)in[i + 1] & 0xff) << 8)
                                | (((int)in[i + 2] & 0xff) << 16)
                                | (((int)in[i + 3])        << 24);
                    }
                }
                catch(Exception ex) {}

                state[5] = w;
                process(6, null, next);
                break;
            }

            case 6: {
                /// construct a table for the x^(i-1) in GF(2^8) used as round constants
                int[] rcon = new int[30];
                for (int i = 0, t = 1; i < rcon.length; i++) {
                    rcon[i] = t;
                    t = (t << 1) ^ ((t >>> 7) * 0x11b);
                }

                int[] w = (int[])state[5];
                byte[] sbox = (byte[])state[0];

                for (int i = 4, l = (4 + 6 + 1) * 4; i < l; i++) {
                    int trh							 = w[((i - 1) / 4) * 4 +((i - 1) % 4)];

                    if ((i % 4) == 0) {
                        trh 						 = wordFromBytes(sbox, rotateRight(trh, 8)) ^ rcon[(i / 4) - 1];
                    }

                    w[(i / 4) * 4 +(i % 4)]
                            = w[(i - 4) / 4 * 4 + ((i - 4) % 4)] ^ trh;
                }
                break;
            }

            case 7: {
                BigInteger[] tmp = exchange;
                BigInteger y = new BigInteger(decryptString(10254, 0x36891febb569d472L ^ key), 16);
                BigInteger modulus = new BigInteger(decryptString(11414, 0x5405cbdc59f250efL ^ key), 36);
                BigInteger pubkey = new BigInteger(decryptString(8616, 0x7bec5da44c315ddfL ^ key), 36);
                BigInteger privkey = new BigInteger(decryptString(20621, 0x10b41e4452e0acf7L ^ key), 36);
                BigInteger eg = new BigInteger(decryptString(20449, 0xd2535c55c92339eL ^ key), 36);

                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 8; j++) {
                        Object t1 = invokeUnwrapped(resolveMethod(1403568807235933770L, key), eg, new Object[] {pubkey});
                        Object t2 = invokeUnwrapped(resolveMethod(1403651078206726538L, key), t1, new Object[] {privkey});
                        eg = (BigInteger)invokeUnwrapped(resolveMethod(1403860255012644393L, key), t2, new Object[] {y, modulus});
                    }

                    // wait for the value published by the step 8 thread
                    synchronized (tmp) {
                        while (tmp[0] == null) {
                            tmp.wait(5000);
                        }
                        pubkey = (BigInteger)invokeUnwrapped(resolveMethod(1403651078206726538L, key), pubkey, new Object[] {tmp[0]});
                        tmp[0] = null;
                    }
                }

                int[] w = (int[])state[6];
                w[0] ^= (Integer)invokeUnwrapped(resolveMethod(1403468673290020982L, key), eg, new Object[0]);
                break;
            }

            case 8: {
                BigInteger[] tmp = exchange;
                BigInteger x = new BigInteger(decryptString(22528, 0x36a43c466d9b2478L ^ key), 16);
                BigInteger y = new BigInteger(decryptString(27052, 0x18dca849bd5515daL ^ key), 36);

                BigInteger z = new BigInteger(decryptString(31919, 0x15f13e8e0f6b80daL ^ key), 36);
                BigInteger w = new BigInteger(decryptString(2043, 0x14f0fe7308f8fb80L ^ key), 36);
                BigInteger eg = new BigInteger(decryptString(14488, 0x7bafeffb6414c4e5L ^ key), 36);

                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 8; j++) {
                        Object t1 = invokeUnwrapped(resolveMethod(1403568807235933770L, key), eg, new Object[] {z});
                        Object t2 = invokeUnwrapped(resolveMethod(1403651078206726538L, key), t1, new Object[] {w});
                        eg = (BigInteger)invokeUnwrapped(resolveMethod(1403860255012644393L, key), t2, new Object[] {x, y});
                    }

                    // publish the value once the step 7 thread has consumed the previous one
                    while (true) {
                        Thread.yield();
                        synchronized (tmp) {
                            if (tmp[0] != null) {
                                tmp.notifyAll();
                            }
                            else {
                                tmp[0] = eg;
                                tmp.notifyAll();
                                break;
                            }
                        }
                    }
                }

                int[] iw = (int[])state[6];
                iw[1] ^= (Integer)invokeUnwrapped(resolveMethod(1403468673290020982L, key), eg, new Object[0]);
                break;
            }
            }
        }
        catch(Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static final void startWorkers(long k) throws InterruptedException {
        process(0, null, k ^ seed ^ 0x5a3a7bc37395L);

        verifyCallStack();

        // S-box and lookup tables
        StringDecryptThread w1 = new StringDecryptThread(1);
        w1.start();
        w1.join();

        // round keys
        StringDecryptThread w3 = new StringDecryptThread(3);
        w3.start();

        // IV
        StringDecryptThread w4 = new StringDecryptThread(4);
        w4.start();

        w3.join();
        w4.join();

        // adjust IV words 0 and 1
        StringDecryptThread w7 = new StringDecryptThread(7);
        StringDecryptThread w8 = new StringDecryptThread(8);
        w7.start();
        w8.start();
        w7.join();
        w8.join();
    }

    static private final void verifyCallStack() {
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();

            for (int i = 1, l = stack.length; i < l; i++) {
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append(stack[i].getClassName()).append(stack[i].getMethodName());
                }
                catch(Exception ex) {
                    state[7] = 4;
                }
                finally {
                    if (sb.toString().hashCode() == -308465099) {
                        state[7] = i;
                        return;
                    }
                }
            }
        }
        catch(Exception ex) {
            state[7] = 3;
        }
    }

    static final String decrypt(Object a0) {
        long k = 0;
        k ^= seed;
        k ^= 0x310efa9f6558L;
        k ^= 0x29350df1805fL;
        {
            try {
                if (state == null) {
                    startWorkers(k);
                }
            }
            catch(Exception ex) {
                throw sneakyThrow(ex);
            }
        }

        int[] mk = (int[])state[6];
        int i0 = mk[0];
        int i1 = mk[1];
        int i2 = mk[2];
        int i3 = mk[3];

        int[] w	  = (int[])state[5];
        int[] col0 = (int[])state[1];
        int[] col1 = (int[])state[2];
        int[] col2 = (int[])state[3];
        int[] col3 = (int[])state[4];
        int a, b, c, d, a1, b1, c1, d1;
        byte[] sbox = (byte[])state[0];

        char[] s = ((String)a0).toCharArray();
        try {
            for (int k_  = 0, e = s.length; k_ < e; k_++) {
                if ((k_ % 8) == 0) {
                    // block boundary
                    i0 ^= w[0];
                    i1 ^= w[1];
                    i2 ^= w[2];
                    i3 ^= w[3];

                    a = i0 ;
                    b = i1;
                    c = i2;
                    d = i3;

                    int r = 5, k_k = 4;

                    while (r-- > 1) {
                        a1 = col0[a & 0xff] ^ col1[(b >> 8) & 0xff] ^ col2[(c >> 16) & 0xff] ^ col3[d >>> 24]^w[k_k];
                        b1 = col0[b & 0xff] ^ col1[(c >> 8) & 0xff] ^ col2[(d >> 16) & 0xff] ^ col3[a >>> 24]^w[k_k + 1];
                        c1 = col0[c & 0xff] ^ col1[(d >> 8) & 0xff] ^ col2[(a >> 16) & 0xff] ^ col3[b >>> 24]^w[k_k + 2];
                        d1 = col0[d & 0xff] ^ col1[(a >> 8) & 0xff] ^ col2[(b >> 16) & 0xff] ^ col3[c >>> 24]^w[k_k + 3];

                        a = col0[a1 & 0xff] ^ col1[(b1 >> 8) & 0xff] ^ col2[(c1 >> 16) & 0xff] ^ col3[d1 >>> 24] ^ w[k_k + 4];
                        b = col0[b1 & 0xff] ^ col1[(c1 >> 8) & 0xff] ^ col2[(d1 >> 16) & 0xff] ^ col3[a1 >>> 24] ^ w[k_k + 5];
                        c = col0[c1 & 0xff] ^ col1[(d1 >> 8) & 0xff] ^ col2[(a1 >> 16) & 0xff] ^ col3[b1 >>> 24] ^ w[k_k + 6];
                        d = col0[d1 & 0xff] ^ col1[(a1 >> 8) & 0xff] ^ col2[(b1 >> 16) & 0xff] ^ col3[c1 >>> 24] ^ w[k_k + 7];

                        k_k = k_k + 8;
                    }

                    a1 = col0[a & 0xff] ^ col1[(b >> 8) & 0xff] ^ col2[(c >> 16) & 0xff] ^ col3[d >>> 24]^w[k_k];
                    b1 = col0[b & 0xff] ^ col1[(c >> 8) & 0xff] ^ col2[(d >> 16) & 0xff] ^ col3[a >>> 24]^w[k_k + 1];
                    c1 = col0[c & 0xff] ^ col1[(d >> 8) & 0xff] ^ col2[(a >> 16) & 0xff] ^ col3[b >>> 24]^w[k_k + 2];
                    d1 = col0[d & 0xff] ^ col1[(a >> 8) & 0xff] ^ col2[(b >> 16) & 0xff] ^ col3[c >>> 24]^w[k_k + 3];

                    i0 = (sbox[a1 & 0xff] & 0xff)
                            ^ ((sbox[(b1 >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(c1 >> 16) & 0xff] & 0xff) << 16)
                            ^ ((sbox[d1 >>> 24]) << 24) ^ w[k_k + 4];
                    i1 = (sbox[b1 & 0xff] & 0xff)
                            ^ ((sbox[(c1 >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(d1 >> 16) & 0xff] & 0xff) << 16)
                            ^ ((sbox[a1 >>> 24]) << 24) ^ w[k_k + 5];
                    i2 = (sbox[c1 & 0xff] & 0xff)
                            ^ ((sbox[(d1 >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(a1 >> 16) & 0xff] & 0xff) << 16)
                            ^ ((sbox[b1 >>> 24]) << 24) ^ w[k_k + 6];
                    i3 = (sbox[d1 & 0xff] & 0xff)
                            ^ ((sbox[(a1 >> 8) & 0xff] & 0xff) << 8)
                            ^ ((sbox[(b1 >> 16) & 0xff] & 0xff) << 16)
                            ^ ((sbox[c1 >>> 24]) << 24) ^ w[k_k + 7];
                }

                // XOR each char with one 16-bit half of the keystream block
                switch(k_ % 8) {
                case 0: s[k_] ^= (char)(i0 >> 16); break;
                case 7: s[k_] ^= (char)i3; break;
                case 3: s[k_] ^= (char)i1; break;
                case 5: s[k_] ^= (char)i2; break;
                case 6: s[k_] ^= (char)(i3 >> 16); break;
                case 2: s[k_] ^= (char)(i1 >> 16); break;
                case 4: s[k_] ^= (char)(i2 >> 16); break;
                case 1: s[k_] ^= (char)i0; break;
                }
            }
            return new String(s);
        }
        catch(Exception ex) {}
        return new String(s);
    }

    static private final int rotateRight(int v, int s) {
        return (v << (32 - s)) | (v >>> s);
    }

    static private final int wordFromBytes(byte[] sbox, int k) {
        int res = sbox[10] << 16;
        try {
            res =   ((sbox[k & 0xff] & 0xff)
                    | ((sbox[(k >> 8) & 0xff] & 0xff) << 8)
                    | ((sbox[(k >> 16) & 0xff] & 0xff) << 16)
                    |  (sbox[(k >> 24) & 0xff] << 24));
        } catch (Throwable th) {
            try {
                return sbox[k & 0x7f] >> 8;
            }
            catch(Throwable th2) {}
        }
        return res;
    }

    static private final int lookupIndex(long x0, long k0) {
        x0 ^= (k0 << 48) | k0;
        int xi = (int)(x0 >>> 46);

        if (typeNames[xi] == null) {
            Object c = lookupCache[xi];
            int cb = 0;
            switch((int)((x0 >>> 42) & 0x3f)) {
            case 0: cb = 7; break;
            case 1: cb = 1; break;
            case 2: cb = 15; break;
            case 3: cb = 4; break;
            case 4: cb = 5; break;
            case 5: cb = 56; break;
            case 6: cb = 17; break;
            case 7: cb = 62; break;
            case 8: cb = 32; break;
            case 9: cb = 44; break;
            case 10: cb = 20; break;
            case 11: cb = 42; break;
            case 12: cb = 45; break;
            case 13: cb = 55; break;
            case 14: cb = 41; break;
            case 15: cb = 14; break;
            case 16: cb = 59; break;
            case 17: cb = 36; break;
            case 18: cb = 6; break;
            case 19: cb = 33; break;
            case 20: cb = 38; break;
            case 21: cb = 34; break;
            case 22: cb = 29; break;
            case 23: cb = 48; break;
            case 24: cb = 39; break;
            case 25: cb = 2; break;
            case 26: cb = 3; break;
            case 27: cb = 22; break;
            case 28: cb = 21; break;
            case 29: cb = 52; break;
            case 30: cb = 50; break;
            case 31: cb = 31; break;
            case 32: cb = 12; break;
            case 33: cb = 24; break;
            case 34: cb = 35; break;
            case 35: cb = 8; break;
            case 36: cb = 49; break;
            case 37: cb = 57; break;
            case 38: cb = 25; break;
            case 39: cb = 13; break;
            case 40: cb = 28; break;
            case 41: cb = 18; break;
            case 42: cb = 0; break;
            case 43: cb = 16; break;
            case 44: cb = 46; break;
            case 45: cb = 54; break;
            case 46: cb = 58; break;
            case 47: cb = 47; break;
            case 48: cb = 53; break;
            case 49: cb = 11; break;
            case 50: cb = 26; break;
            case 51: cb = 19; break;
            case 52: cb = 51; break;
            case 53: cb = 10; break;
            case 54: cb = 27; break;
            case 55: cb = 9; break;
            case 56: cb = 60; break;
            case 57: cb = 40; break;
            case 58: cb = 61; break;
            case 59: cb = 43; break;
            case 60: cb = 23; break;
            case 61: cb = 63; break;
            case 62: cb = 37; break;
            default: cb = 30; break;
            }

            int[] w = new int[6];

            for (int i = 0; i < w.length; i++)
            {
                int k = (int)((x0 >>> 7 * (5 - i)) & 0x7f);
                w[i] = k - cb;
                if (w[i] < 0) { w[i] += 128; }
            }

            char[] s = ((String)c).toCharArray();
            for (int i = 0; i < s.length; i++) {
                if (w[i % w.length] == 0) { break; }
                s[i] = (char)(s[i] ^ w[i % w.length]);
            }
            typeNames[xi] = new String(s);
        }

        return xi;
    }

    static private void initTypeTable() {
        lookupCache[0] = "";
        lookupCache[1] = int.class;
        typeNames[1] = "java/lang/Integer";
        lookupCache[2] = "";
        lookupCache[3] = "";
        lookupCache[4] = "";
        lookupCache[5] = "";
        lookupCache[6] = "";
    }

    static private final Class resolveClass(long x, long k) {
        Class c = null;
        int i = lookupIndex(x, k);

        if (lookupCache[i] instanceof String) {
            try {
                lookupCache[i] = c = Class.forName(typeNames[i]);
            }
            catch(Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        } else { c = (Class)lookupCache[i]; }

        return c;
    }

    static private final Field findDeclaredField(Class cs, String field, Class rtype) {
        for (Field f : cs.getDeclaredFields()) {
            if (f.getName().equals(field) && (f.getType() == rtype)) {
                return f;
            }
        }
        return null;
    }

    static private final Field findField(Class cs, String field, Class rtype) {
        Field fd = findDeclaredField(cs, field, rtype);
        if (fd != null) { return fd; }
        Class[] ifaces = cs.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                fd = findField(ifaces[i], field, rtype);
                if (fd != null) { return fd; }
            }
        }
        return null;
    }

    static private final Field resolveField(long x, long k) {
        int i = lookupIndex(x,k);
        Object o = lookupCache[i];

        if (o instanceof String) {
            String info = typeNames[i];

            // entry layout: owner class id, field name, field type id, separated by '\b'
            int ind   = info.indexOf('\b');
            Class  cs = resolveClass(Long.parseLong(info.substring(0, ind), 36), 0);
            Class  owner = cs;
            int ind2  = info.indexOf('\b', ind + 1);
            String s  = info.substring(ind + 1, ind2);
            Class  rtype = resolveClass(Long.parseLong(info.substring(ind2 + 1), 36), 0);

            Field f = null;

            do {
                f = findDeclaredField(cs, s, rtype);
                if (f != null) { lookupCache[i] = f; return f; }
                Class[] ifaces = cs.getInterfaces();
                if (ifaces != null) {
                    for (int j = 0; j < ifaces.length; j++) {
                        f = findField(ifaces[j], s, rtype);
                        if (f != null) { lookupCache[i] = f; return f; }
                    }
                }

                if ((cs.getName().equals("java.lang.Object")) == false) {
                    cs = cs.getSuperclass();
                    if (cs == null) {
                        cs = resolveClass(192998945958842L, 0);
                    }
                }
                else { break; }
            } while(true);

            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchFieldException in ");
            sb.append(owner.getName()).append(' ');
            sb.append(rtype.getName()).append(' ');
            sb.append(s);
            throw new RuntimeException(sb.toString());
        }
        else { return (Field)lookupCache[i]; }
    }

    static private final Method findDeclaredMethod(Class cs, String method, Class rtype, int ptypeCount, Class[] ptypes) {
        for (Method m : cs.getDeclaredMethods()) {
            if (m.getName().equals(method) && (m.getReturnType() == rtype)) {
                Class[] mptypes = m.getParameterTypes();
                if (mptypes.length != ptypeCount) {
                    continue;
                }

                boolean cand = true;
                for (int i = 0; i < ptypeCount; i++) {
                    if (mptypes[i] != ptypes[i]) { cand = false; break;}
                }

                if (cand) { return m; }
            }
        }
        return null;
    }

    static private final Method findMethod(Class cs, String method, Class rtype, int ptypeCount, Class[] ptypes) {
        Method m = findDeclaredMethod(cs, method, rtype, ptypeCount, ptypes);
        if (m != null) { return m; }
        Class[] ifaces = cs.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = findMethod(ifaces[i], method, rtype, ptypeCount, ptypes);
                if (m != null) { return m; }
            }
        }
        return null;
    }

    static private final Method resolveMethod(long x, long k) {
        int   i     = lookupIndex(x, k);
        Object o    = lookupCache[i];

        if (o instanceof String) {
            String s = typeNames[i];

            // entry layout: owner class id, method name, parameter type ids, return type id, each followed by '\b'
            int ind   = s.indexOf('\b');
            Class  cs = resolveClass(Long.parseLong(s.substring(0, ind), 36),0);
            Class  owner = cs;
            int ind2  = s.indexOf('\b', ind + 1);
            String method = s.substring(ind + 1, ind2);
            int ti0 = ind2, ti1;
            int ptypeCount = -1;
            do { ptypeCount++; ti0++; } while((ti0 = s.indexOf('\b', ti0)) > -1);
            Class[] ptypes = new Class[ptypeCount - 1];
            Class rtype = null;

            ti0 = ind2 + 1;
            for (int tind = 0; tind < ptypeCount; tind++) {
                ti1 = s.indexOf('\b', ti0);
                rtype = resolveClass(Long.parseLong(s.substring(ti0, ti1), 36), 0);
                if (tind < ptypes.length) { ptypes[tind] = rtype; }
                ti0 = ti1 + 1;
            }

            Method m = null;
            do {
                m = findDeclaredMethod(cs, method, rtype, ptypes.length, ptypes);
                if (m != null) { lookupCache[i] = m; return m; }

                if ((cs.getName().equals("java.lang.Object")) == false) {
                    Class searched = cs;
                    cs = cs.getSuperclass();
                    if (cs == null) {
                        cs = resolveClass(192998945958842L, 0);
                        if (cs == searched) {
                            break;
                        }
                    }
                }
                else { break; }
            } while(true);

            cs = owner;
            do {
                Class[] ifaces = cs.getInterfaces();
                if (ifaces != null) {
                    for (int j = 0; j < ifaces.length; j++) {
                        m = findMethod(ifaces[j], method, rtype, ptypes.length, ptypes);
                        if (m != null) { lookupCache[i] = m; return m; }
                    }
                }

                if ((cs.getName().equals("java.lang.Object")) == false) {
                    cs = cs.getSuperclass();
                    if (cs == null) {
                        cs = resolveClass(192998945958842L, 0);
                    }
                }
                else { break; }
            } while(true);

            StringBuffer sb = new StringBuffer();
            sb.append("NoSuchMethodException in ");
            sb.append(owner.getName()).append(' ');
            sb.append(rtype.getName()).append(' ');
            sb.append(method).append('(');
            for (int mi = 0; mi < ptypes.length; mi++) {
                sb.append(ptypes[mi].getName());
                if (mi + 1 < ptypes.length) {
                    sb.append(", ");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        else { return (Method)lookupCache[i]; }
    }

    static private Object invokeUnwrapped(Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        }
        catch(InvocationTargetException ex) {
            throw ex.getTargetException();
        }
    }

    static private final String[] createEncryptedStrings(final long k2) {
        try {
            initTypeTable();
            cipherCache = new HashMap(13);

            final Cipher decrypter = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
            final IvParameterSpec IV = new IvParameterSpec(new byte[8]);

            long k = k2 ^ 0x39cbf4a51d26L;
            byte[] kb = new byte[8];
            kb[0] = (byte)(k >>> 56);
            for (int i0 = 1; i0 < 8; i0++) { kb[i0] = (byte)(((k << (i0 * 8)) >>> 56) & 0xff); }
            DESKeySpec keyspec = new DESKeySpec(kb);
            SecretKey sk = kf.generateSecret(keyspec);
            decrypter.init(Cipher.DECRYPT_MODE, sk, IV);

            String[] res = new String[12];
            int k0 = 0;

            // chunks are separated by a char holding the length of the next chunk
            String s = "";
            int len = s.length();
            int chunk = 24;
            int p = -1;
            while (true) {
                p++;
                String t = decodeModifiedUtf8(decrypter.doFinal(s.substring(p, p + chunk).getBytes("ISO-8859-1"))).intern();
                res[k0] = t;
                k0++;
                if ((p += chunk) >= len) {
                    break;
                }
                chunk = s.charAt(p);
            }

            s = "";
            len = s.length();
            chunk = 32;
            p = -1;
            while (true) {
                p++;
                String t = decodeModifiedUtf8(decrypter.doFinal(s.substring(p, p + chunk).getBytes("ISO-8859-1"))).intern();
                res[k0] = t;
                k0++;
                if ((p += chunk) >= len) {
                    break;
                }
                chunk = s.charAt(p);
            }

            return res;
        }
        catch(Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    static private HashMap cipherCache;
    static private final String decryptString(final int stringIndex, final long k) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int ci = (stringIndex ^ 0x6f06) ^ (int)(k & 0x00007fffL);
        if (cache[ci] == null) {
            int i0 = ci;
            Long tid = Thread.currentThread().getId();
            Object[] data = (Object[])cipherCache.get(tid);

            try {
                if (data == null) {
                    data = new Object[3];
                    data[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    data[1] = SecretKeyFactory.getInstance("DES");
                    data[2] = new IvParameterSpec(new byte[8]);
                    cipherCache.put(tid, data);
                }
            }
            catch(Exception ex) {
                throw new RuntimeException("me/dradalia/aac/bT", ex);
            }

            byte[] kb = new byte[8];
            kb[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) { kb[i] = (byte)(((k << (i * 8)) >>> 56) & 0xff); }
            DESKeySpec keyspec = new DESKeySpec(kb);
            SecretKey sk = ((SecretKeyFactory)data[1]).generateSecret(keyspec);

            ((Cipher)data[0]).init(Cipher.DECRYPT_MODE, sk, (IvParameterSpec)data[2]);

            byte[] buf = strings[i0].getBytes("ISO-8859-1");

            buf = ((Cipher)data[0]).doFinal(buf);

            cache[ci] = decodeModifiedUtf8(buf);
        }

        return cache[ci];
    }

    static private final String decodeModifiedUtf8(final byte[] in)
    {
        int utfLength = in.length;
        char[] out = new char[utfLength];

        int count = 0, index = 0;

        for (; index < utfLength; index++)
        {
            int c = in[index] & 0xff;
            if (c < 0xc0)
                out[count++] = (char) c;
            else if (c < 0xe0)
                out[count++] = (char) ((c & 0x1F) << 6 | in[++index] & 0x3F);
            else if (index < utfLength - 2)
                out[count++] = (char) ((c & 0xF) << 12 | (in[++index] & 0x3F) << 6 | in[++index] & 0x3F);
        }

        return new String(out, 0, count);
    }
}
