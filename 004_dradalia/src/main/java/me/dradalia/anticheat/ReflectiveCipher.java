/*
 * Decrypts strings by XORing their characters with an AES-128 keystream, produced by encrypting a
 * fixed initial block over and over, and reaches its helper methods through reflection. Class
 * loading fills the string table (names, resolved) first. decrypt builds the cipher tables on
 * first use by invoking a method found through resolveMethod, then reads them from tables.
 * resolveMethod and resolveClass decode table entries with loadString, then look up Class and
 * Method objects and cache them back into resolved. Because the keystream always restarts from the
 * same block, decrypt on a string it has produced gives back the input.
 */
package me.dradalia.anticheat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveCipher {

    /**
     * Null until the cipher tables are built, then holds [sbox, T0, T1, T2, T3, round keys,
     * initial block]; decrypt reads these slots by position, so the order must not change.
     */
    private static Object[] tables;

    /**
     * Per slot this holds either the raw string data, or the Class or Method once resolved, so
     * later lookups of the same index skip decoding and reflection.
     */
    private static Object[] resolved;

    /**
     * Decoded text per slot; a non-null entry makes loadString return at once without decoding
     * again.
     */
    private static String[] names;

    static {
        // Runs at class load, so names and resolved exist before any loadString call reaches them.
        initStringTable();
    }

    /**
     * Rotates n right by bits, e.g. rotateRight(0x00000001, 8) gives 0x01000000.
     */
    private static final int rotateRight(int n, int bits) {
        return n >>> bits | (n << (32 - bits));
    }

    // applies the S-box to each of the four bytes of the word
    private static final int readWord(byte[] b, int off) {
        int fallback = b[10] << 16;
        try {
            // Each byte of off selects a table entry, placed at the same byte position: off =
            // 0x00000102 gives b[2] | b[1]<<8 | b[0]<<16 | b[0]<<24; the top lookup needs no mask
            // because <<24 drops its sign bits.
            return b[off & 0xFF] & 0xFF |
                    (b[off >> 8 & 0xFF] & 0xFF) << 8 |
                    (b[off >> 16 & 0xFF] & 0xFF) << 16 |
                    b[off >> 24 & 0xFF] << 24;
        } catch (Throwable e) {
            try {
                return b[off & 0x7F] >> 8;
            } catch (Throwable e2) {
                return fallback;
            }
        }
    }

    private static final byte[] emptyBytes(long x) {
        return new byte[]{};
    }

    private static final long computeLong(long l) {
        long a = l;
        long b = -7121316574125272574L;
        try {
            long quotient = l / (l - a);
        } catch (Exception __e) {
            // l - a is always zero, so this branch is always taken
            b += -4601845782333636821L;
        }
        return b;
    }

    private static final long seedKey() {
        return -8111555592548551196L;
    }

    /**
     * Builds the AES S-box, the four encryption round tables and the 44-word round key, then
     * publishes them together into tables at the end.
     */
    private static final void initTables() {
        try {
            // alog[i] holds 3^i in GF(2^8) with the Rijndael polynomial 0x11B, so each nonzero
            // byte appears once in indices 0..254.
            int[] alog = new int[256];
            byte[] sbox = new byte[256];

            int[] T0 = new int[256];
            int[] T1 = new int[256];
            int[] T2 = new int[256];
            int[] T3 = new int[256];

            int[] rcon = new int[30];

            long limit = Long.MAX_VALUE;

            int x = 1;
            int i;
            for (i = 0; i < 256; ++i) {
                alog[i] = x;
                // x ^ 2x is 3x in the field; e.g. 0x80 gives 0x80 ^ (0x100 ^ 0x11B) = 0x9B.
                x ^= (x << 1) ^ ((x >>> 7) * 0x11B);
            }

            // Zero has no inverse, so its entry is set directly to the affine constant.
            sbox[0] = 0x63;
            for (i = 0; i < 255; ++i) {
                // alog[255 - i] is the inverse of alog[i] because 3^255 = 1; duplicating x into
                // bits 8–15 makes the right shifts act as byte rotations for the affine step.
                x = alog[255 - i];
                x |= x << 8;
                x ^= (x >> 4) ^ (x >> 5) ^ (x >> 6) ^ (x >> 7);
                sbox[alog[i]] = (byte) ((x & 0xFF) ^ 0x63);
            }

            int s, s2, s3;

            for (i = 0; i < 256; ++i) {
                //
                // pre-compute the forward table
                //
                // [3·S[x]][S[x]][S[x]][2·S[x]] (big endian)
                //
                s = sbox[i] & 0xFF;
                // Doubling in the field: shift left and reduce by 0x11B when bit 7 was set; s3 is
                // then 3·s.
                s2 = (s >>> 7) * 0x11B ^ ((s << 1));
                s3 = s2 ^ s;

                T0[i] = (s3 << 24) ^ (s << 16) ^ (s << 8) ^ s2;
                // T1, T2 and T3 are T0 rotated left by 8, 16 and 24 bits, letting one lookup per
                // column byte replace SubBytes, ShiftRows and MixColumns.
                T1[i] = (T0[i] << 8) | (T0[i] >>> 24);
                T2[i] = (T0[i] << 16) | (T0[i] >>> 16);
                T3[i] = (T0[i] << 24) | (T0[i] >>> 8);
            }

            x = 1;
            // Round constants double each step: 1, 2, 4, ... 0x80, then 0x80 doubles to 0x1B; only
            // the first ten are used by the key schedule below.
            for (i = 0; i < 30; i++) {
                rcon[i] = x;
                x = (x << 1) ^ ((x >>> 7) * 0x11B);
            }

            // 16 key bytes: 0–7 come from the reflective chain below, 8–11 from its catch block
            // and 12–15 from the finally block.
            byte[] md5 = new byte[16];
            try {
                try {
                    // Each step invokes a resolved static method and unwraps
                    // InvocationTargetException so the method's own exception surfaces; its result
                    // feeds the next call.
                    Object[] args = emptyArgs();
                    Method method = resolveMethod(796458903489021l);
                    long key;
                    try {
                        Object __result = method.invoke(null, args);
                        key = (Long) __result;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    args = packLong(key);
                    method = resolveMethod(571201624381233l);
                    try {
                        Object __result = method.invoke(null, args);
                        key = (Long) __result;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Operator precedence makes this key ^ (((Long.MAX_VALUE - now) >> 63) & 1),
                    // so for any non-negative currentTimeMillis the term is 0 and key passes
                    // through unchanged.
                    args = packLong(key ^ limit - System.currentTimeMillis() >> 63 & 1L);
                    method = resolveMethod(756223470608799l);
                    byte[] head;
                    try {
                        Object __result = method.invoke(null, args);
                        head = (byte[]) __result;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // A head shorter than 8 bytes throws here, and the catch below then supplies
                    // bytes 8–11.
                    System.arraycopy(head, 0, md5, 0, 8);
                    // index 16 is out of bounds, so the bytes below are always filled in
                    md5[16] = -28;
                } catch (Exception __e) {
                    md5[8] = -113;
                    md5[9] = 109;
                    md5[10] = -9;
                    md5[11] = 42;
                }
            } finally {
                md5[12] = 90;
                md5[13] = 79;
                md5[14] = 117;
                md5[15] = -28;
            }

            // A 4-word key gives 10 rounds and (10 + 1) * 4 = 44 round-key words.
            int KC = 4;
            int rounds = 6 + KC;
            int[] W = new int[(rounds + 1) * 4];
            int j = 0;
            // The index expression reduces to j, so the 16 key bytes fill W[0..3] as little-endian
            // words.
            for (i = 0; i < 16; j++, i += 4) {
                W[(j >> 2) * 4 + j % 4] = md5[i] & 0xFF
                        | (md5[i + 1] & 0xFF) << 8 | (md5[i + 2] & 0xFF) << 16
                        | md5[i + 3] << 24;
            }
            try {
                // t is (10 + 1) << 2 = 44, so words 4..43 are derived.
                int t = rounds + 1 << 2;
                for (i = KC; i < t; i++) {
                    int temp = W[(i - 1 >> 2) * 4 + (i - 1) % 4];
                    // Every fourth word is transformed through two resolved methods and XORed with
                    // a round constant.
                    if (i % KC == 0) {
                        Object[] args = packInts(temp, 8);
                        Method method = resolveMethod(634718102324231l);
                        int __result;
                        try {
                            Object ___result = method.invoke(null, args);
                            __result = (Integer) ___result;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        int a = __result;
                        args = packArgs(sbox, a);
                        method = resolveMethod(891856630197798l);
                        try {
                            Object ___result = method.invoke(null, args);
                            __result = (Integer) ___result;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        int b = __result;
                        // For i = 4 this uses rcon[0] = 1, and for i = 40 it uses rcon[9] = 0x36.
                        temp = b ^ rcon[(i / KC) - 1];
                    } else if (KC > 6 && i % KC == 4) {
                        Object[] args = packArgs(sbox, temp);
                        Method method = resolveMethod(891856630197798l);
                        try {
                            Object __result = method.invoke(null, args);
                            temp = (Integer) __result;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // Each word is the word four places back XORed with temp.
                    W[(i >> 2) * 4 + i % 4] = W[(i - KC >> 2) * 4 + (i - KC) % 4]
                            ^ temp;
                }
            } catch (Exception __e) {
                // a failed step leaves the remaining round keys at zero
            }

            // The initial block that decrypt encrypts to start the keystream for every string.
            int[] iv = new int[4];
            iv[0] = -418712090;
            iv[1] = -855741560;
            iv[2] = -763382232;
            iv[3] = 248322793;

            tables = new Object[]{sbox, T0, T1, T2, T3, W, iv};
        } catch (Throwable __e) {
            // Rethrows any failure unchanged, checked ones included, without a throws clause.
            throw sneakyThrow(__e);
        }
    }

    /**
     * Builds the tables if needed, copies the initial block into locals, then XORs each char with
     * 16 bits of keystream; XOR makes the same call both encode and decode.
     */
    static final String decrypt(Object obj) {
        try {
            try {
                // If the invoked method fails to set tables, the read of tables[6] below throws,
                // and the outer catch rethrows it.
                if (tables == null) {
                    Object[] args = emptyArgs();
                    Method method = resolveMethod(560984790530802l);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (Exception __e) {
                throw wrapException(__e);
            }
            // The initial block is copied into locals, so the stored array is never changed and
            // each call restarts the keystream from the same state.
            int[] WorkingKey = (int[]) tables[6];
            int UName0 = WorkingKey[0];
            int UName1 = WorkingKey[1];
            int UName2 = WorkingKey[2];
            int UName3 = WorkingKey[3];
            WorkingKey = (int[]) tables[5];
            int[] UT0 = (int[]) tables[1];
            int[] UT1 = (int[]) tables[2];
            int[] UT2 = (int[]) tables[3];
            int[] UT3 = (int[]) tables[4];
            byte[] Ukbs = (byte[]) tables[0];

            // A non-String argument throws ClassCastException here, which the outer catch
            // rethrows.
            char[] ch = ((String) obj).toCharArray();
            try {
                for (int i = 0; i < ch.length; i++) {

                    // Each encrypted block yields four 32-bit words, enough for eight 16-bit
                    // chars.
                    if (i % 8 == 0) {
                        int r, r0, r1, r2, r3, t1, t2, t3, t4;
                        r = 0;

                        // the previous block is encrypted again to give the next eight characters of keystream
                        r0 = UName0 ^ WorkingKey[r++];
                        r1 = UName1 ^ WorkingKey[r++];
                        r2 = UName2 ^ WorkingKey[r++];
                        r3 = UName3 ^ WorkingKey[r++];

                        // Each pass runs two full rounds with eight key words: r goes 4, 12, 20,
                        // 28, 36, giving eight rounds.
                        while (r < 36) {
                            t1 = UT0[r0 & 0xFF] ^ UT1[(r1 >> 8) & 0xFF]
                                    ^ UT2[(r2 >> 16) & 0xFF] ^ UT3[r3 >>> 24]
                                    ^ WorkingKey[r++];
                            t2 = UT0[r1 & 0xFF] ^ UT1[(r2 >> 8) & 0xFF]
                                    ^ UT2[(r3 >> 16) & 0xFF] ^ UT3[r0 >>> 24]
                                    ^ WorkingKey[r++];
                            t3 = UT0[r2 & 0xFF] ^ UT1[(r3 >> 8) & 0xFF]
                                    ^ UT2[(r0 >> 16) & 0xFF] ^ UT3[r1 >>> 24]
                                    ^ WorkingKey[r++];
                            t4 = UT0[r3 & 0xFF] ^ UT1[(r0 >> 8) & 0xFF]
                                    ^ UT2[(r1 >> 16) & 0xFF] ^ UT3[r2 >>> 24]
                                    ^ WorkingKey[r++];
                            r0 = UT0[t1 & 0xFF] ^ UT1[(t2 >> 8) & 0xFF]
                                    ^ UT2[(t3 >> 16) & 0xFF] ^ UT3[t4 >>> 24]
                                    ^ WorkingKey[r++];
                            r1 = UT0[t2 & 0xFF] ^ UT1[(t3 >> 8) & 0xFF]
                                    ^ UT2[(t4 >> 16) & 0xFF] ^ UT3[t1 >>> 24]
                                    ^ WorkingKey[r++];
                            r2 = UT0[t3 & 0xFF] ^ UT1[(t4 >> 8) & 0xFF]
                                    ^ UT2[(t1 >> 16) & 0xFF] ^ UT3[t2 >>> 24]
                                    ^ WorkingKey[r++];
                            r3 = UT0[t4 & 0xFF] ^ UT1[(t1 >> 8) & 0xFF]
                                    ^ UT2[(t2 >> 16) & 0xFF] ^ UT3[t3 >>> 24]
                                    ^ WorkingKey[r++];
                        }

                        // Ninth full round, using key words 36–39.
                        t1 = UT0[r0 & 0xFF] ^ UT1[(r1 >> 8) & 0xFF]
                                ^ UT2[(r2 >> 16) & 0xFF] ^ UT3[r3 >>> 24]
                                ^ WorkingKey[r++];
                        t2 = UT0[r1 & 0xFF] ^ UT1[(r2 >> 8) & 0xFF]
                                ^ UT2[(r3 >> 16) & 0xFF] ^ UT3[r0 >>> 24]
                                ^ WorkingKey[r++];
                        t3 = UT0[r2 & 0xFF] ^ UT1[(r3 >> 8) & 0xFF]
                                ^ UT2[(r0 >> 16) & 0xFF] ^ UT3[r1 >>> 24]
                                ^ WorkingKey[r++];
                        t4 = UT0[r3 & 0xFF] ^ UT1[(r0 >> 8) & 0xFF]
                                ^ UT2[(r1 >> 16) & 0xFF] ^ UT3[r2 >>> 24]
                                ^ WorkingKey[r++];

                        // Last round uses only S-box lookups and no column mixing, with key words
                        // 40–43, so r ends at 44, the length of the round key.
                        UName0 = (Ukbs[t1 & 0xFF] & 0xFF)
                                ^ ((Ukbs[(t2 >> 8) & 0xFF] & 0xFF) << 8)
                                ^ ((Ukbs[(t3 >> 16) & 0xFF] & 0xFF) << 16)
                                ^ (Ukbs[t4 >>> 24] << 24) ^ WorkingKey[r++];
                        UName1 = (Ukbs[t2 & 0xFF] & 0xFF)
                                ^ ((Ukbs[(t3 >> 8) & 0xFF] & 0xFF) << 8)
                                ^ ((Ukbs[(t4 >> 16) & 0xFF] & 0xFF) << 16)
                                ^ (Ukbs[t1 >>> 24] << 24) ^ WorkingKey[r++];
                        UName2 = (Ukbs[t3 & 0xFF] & 0xFF)
                                ^ ((Ukbs[(t4 >> 8) & 0xFF] & 0xFF) << 8)
                                ^ ((Ukbs[(t1 >> 16) & 0xFF] & 0xFF) << 16)
                                ^ (Ukbs[t2 >>> 24] << 24) ^ WorkingKey[r++];
                        UName3 = (Ukbs[t4 & 0xFF] & 0xFF)
                                ^ ((Ukbs[(t1 >> 8) & 0xFF] & 0xFF) << 8)
                                ^ ((Ukbs[(t2 >> 16) & 0xFF] & 0xFF) << 16)
                                ^ (Ukbs[t3 >>> 24] << 24) ^ WorkingKey[r++];
                    }

                    // Even positions take the high 16 bits of a word and odd positions the low 16,
                    // as the compound assignment narrows to char; word 0x12345678 XORs chars with
                    // 0x1234 then 0x5678.
                    switch (i % 8) {
                        case 0:
                            ch[i] ^= UName0 >> 16;
                            continue;
                        case 1:
                            ch[i] ^= UName0;
                            continue;
                        case 2:
                            ch[i] ^= UName1 >> 16;
                            continue;
                        case 3:
                            ch[i] ^= UName1;
                            continue;
                        case 4:
                            ch[i] ^= UName2 >> 16;
                            continue;
                        case 5:
                            ch[i] ^= UName2;
                            continue;
                        case 6:
                            ch[i] ^= UName3 >> 16;
                            continue;
                        case 7:
                            ch[i] ^= UName3;
                            continue;
                    }
                }
            } catch (Exception __e) {
                // on failure the text decoded so far is returned
            }
            return new String(ch);
        } catch (Throwable __e) {
            throw sneakyThrow(__e);
        }
    }

    /**
     * Returns its argument unchanged, so the caught exception is rethrown as it is.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Decodes the table entry picked by encoded into names and returns its index.
     */
    private static int loadString(long encoded) {
        // Bits 46 and up select the slot; already-decoded slots return at once.
        int idx = (int) (encoded >>> 46);
        if (names[idx] != null) return idx;

        Object data = resolved[idx];
        // Bits 42–47 select an adjustment from the table below; any value above 62 falls to the
        // default.
        int shift = (int) ((encoded >>> 42) & 63);
        int adj;
        switch (shift) {
            case 0:
                adj = 34;
                break;
            case 1:
                adj = 1;
                break;
            case 2:
                adj = 27;
                break;
            case 3:
                adj = 10;
                break;
            case 4:
                adj = 6;
                break;
            case 5:
                adj = 16;
                break;
            case 6:
                adj = 0;
                break;
            case 7:
                adj = 22;
                break;
            case 8:
                adj = 28;
                break;
            case 9:
                adj = 57;
                break;
            case 10:
                adj = 35;
                break;
            case 11:
                adj = 55;
                break;
            case 12:
                adj = 37;
                break;
            case 13:
                adj = 3;
                break;
            case 14:
                adj = 36;
                break;
            case 15:
                adj = 12;
                break;
            case 16:
                adj = 44;
                break;
            case 17:
                adj = 15;
                break;
            case 18:
                adj = 62;
                break;
            case 19:
                adj = 41;
                break;
            case 20:
                adj = 24;
                break;
            case 21:
                adj = 14;
                break;
            case 22:
                adj = 7;
                break;
            case 23:
                adj = 29;
                break;
            case 24:
                adj = 43;
                break;
            case 25:
                adj = 48;
                break;
            case 26:
                adj = 47;
                break;
            case 27:
                adj = 2;
                break;
            case 28:
                adj = 40;
                break;
            case 29:
                adj = 63;
                break;
            case 30:
                adj = 13;
                break;
            case 31:
                adj = 61;
                break;
            case 32:
                adj = 60;
                break;
            case 33:
                adj = 18;
                break;
            case 34:
                adj = 53;
                break;
            case 35:
                adj = 33;
                break;
            case 36:
                adj = 8;
                break;
            case 37:
                adj = 5;
                break;
            case 38:
                adj = 19;
                break;
            case 39:
                adj = 42;
                break;
            case 40:
                adj = 46;
                break;
            case 41:
                adj = 4;
                break;
            case 42:
                adj = 49;
                break;
            case 43:
                adj = 32;
                break;
            case 44:
                adj = 30;
                break;
            case 45:
                adj = 23;
                break;
            case 46:
                adj = 56;
                break;
            case 47:
                adj = 26;
                break;
            case 48:
                adj = 31;
                break;
            case 49:
                adj = 54;
                break;
            case 50:
                adj = 50;
                break;
            case 51:
                adj = 52;
                break;
            case 52:
                adj = 59;
                break;
            case 53:
                adj = 25;
                break;
            case 54:
                adj = 11;
                break;
            case 55:
                adj = 17;
                break;
            case 56:
                adj = 9;
                break;
            case 57:
                adj = 51;
                break;
            case 58:
                adj = 39;
                break;
            case 59:
                adj = 38;
                break;
            case 60:
                adj = 45;
                break;
            case 61:
                adj = 20;
                break;
            case 62:
                adj = 21;
                break;
            default:
                adj = 58;
                break;
        }

        int[] shifts = new int[6];
        for (int i = 0; i < 6; i++) {
            // Six 7-bit groups, from bits 35–41 down to bits 0–6, each minus adj modulo 128, give
            // the XOR values that repeat across the string.
            int shift1 = ((int) ((encoded >>> ((5 - i) * 7)) & 127) - adj);
            // E.g. a group of 5 with adj 34 gives 5 - 34 = -29, then 99.
            if (shift1 < 0) shift1 += 128;
            shifts[i] = shift1;
        }
        char[] str = ((String) data).toCharArray();
        for (int i = 0; i < str.length; i++) {
            int shift1 = shifts[i % shifts.length];
            // A zero value stops decoding, leaving the remaining chars as stored.
            if (shift1 == 0) break;
            str[i] = (char) (str[i] ^ shift1);
        }

        names[idx] = new String(str);
        return idx;
    }

    /**
     * Slots 1–3 start with their names already set and a Class already in resolved, so lookups of
     * them need no decoding or Class.forName.
     */
    private static void initStringTable() {
        names = new String[13];
        resolved = new Object[]{"", void.class, long.class, int.class, "", "", "", "", "", "", "", "", ""};
        names[1] = "java/lang/Void";
        names[2] = "java/lang/Long";
        names[3] = "java/lang/Integer";
    }

    /**
     * Decodes the slot, loads the class by name on first use and caches the Class in resolved; any
     * load failure becomes a RuntimeException carrying only the message text.
     */
    private static Class resolveClass(long encoded) {
        int idx = loadString(encoded);
        Object value = resolved[idx];
        try {
            if (value instanceof String) {
                Class result = Class.forName(names[idx]);
                resolved[idx] = result;
                return result;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) value;
    }

    /**
     * The pack helpers box their arguments into the Object arrays Method.invoke expects.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] packArgs(Object target, int value) {
        return new Object[]{target, value};
    }

    private static Object[] packInts(int first, int second) {
        return new Object[]{first, second};
    }

    private static Object[] packLong(long value) {
        return new Object[]{value};
    }

    /**
     * Searches only methods declared in cursor itself, whatever their access, and returns the
     * first one whose name, return type and parameter types match exactly, or null.
     */
    private static Method findMethod(Class cursor, String name, Class ret, int argc, Class[] argt) {
        Method[] methods = cursor.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name)) continue;
            // Types are compared by identity, so a subtype or boxed type does not match.
            if (method.getReturnType() != ret) continue;

            Class[] params = method.getParameterTypes();
            if (params.length != argc) continue;

            boolean match = true;
            for (int k = 0; k < argc; k++) {
                if (params[k] != argt[k]) {
                    match = false;
                    break;
                }
            }
            if (!match) continue;

            return method;
        }
        return null;
    }

    /**
     * Checks cursor, then its superinterfaces depth-first, returning the first match or null.
     */
    private static Method findInterfaceMethod(Class cursor, String name, Class ret, int argc, Class[] argt) {
        Method m = findMethod(cursor, name, ret, argc, argt);
        if (m != null) return m;

        Class[] interfaces = cursor.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findInterfaceMethod(interfaces[i], name, ret, argc, argt);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Decodes a method reference, resolves its owner, parameter and return classes, searches the
     * owner's class chain and then its interfaces, and caches the Method in resolved.
     */
    private static Method resolveMethod(long encoded) {
        int idx = loadString(encoded);
        Object value = resolved[idx];
        if (value instanceof String) {
            // fields are separated by '\b': owner key, method name, parameter keys, return type key
            String ref = names[idx];
            // Char 8 is the backspace separator between fields.
            int a = ref.indexOf(8);
            Class owner = resolveClass(Long.parseLong(ref.substring(0, a), 36));
            int b = ref.indexOf(8, a + 1);
            String name = ref.substring(a + 1, b);

            // k counts separators after the name, e.g. owner\bname\bp1\bp2\bret\b gives k = 3 and
            // two parameters; each field needs a trailing separator.
            int k = -1;
            int j = b;
            do {
                k++;
            }
            while ((j = ref.indexOf(8, j + 1)) > -1);
            int argc = k - 1;
            Class ret = null;
            Class[] argt = new Class[argc];
            int offset = b + 1;
            // Every field is resolved into ret, so after the loop ret holds the last field, the
            // return type.
            for (int i = 0; i < k; i++) {
                int end = ref.indexOf(8, offset);
                ret = resolveClass(Long.parseLong(ref.substring(offset, end), 36));
                if (i < argc) argt[i] = ret;
                offset = end + 1;
            }

            // Walks from the owner up the superclass chain until java.lang.Object.
            Class cursor = owner;
            while (true) {
                Method m0 = findMethod(cursor, name, ret, argc, argt);
                if (m0 != null) {
                    resolved[idx] = m0;
                    return m0;
                }
                if (cursor.getName().equals("java.lang.Object")) break;
                Class searched = cursor;
                // An interface or primitive has no superclass; the walk moves to a class from the
                // string table and stops if that is the class just searched.
                if ((cursor = cursor.getSuperclass()) == null) {
                    cursor = resolveClass(472282801518056l);
                    if (cursor == searched) break;
                }
            }

            // Second pass: interfaces of the owner and of each superclass, searched recursively.
            cursor = owner;
            while (true) {
                Class[] interfaces = cursor.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = findInterfaceMethod(interfaces[i], name, ret, argc, argt);
                        if (m != null) {
                            resolved[idx] = m;
                            return m;
                        }
                    }
                }
                if (cursor.getName().equals("java.lang.Object")) break;
                if ((cursor = cursor.getSuperclass()) == null) {
                    // no superclass: continue with a class taken from the string table
                    cursor = resolveClass(472282801518056l);
                }
            }

            // No match anywhere ends in a RuntimeException naming the owner, return type, method
            // name and parameter types.
            StringBuffer msg = new StringBuffer();
            msg.append("NoSuchMethodException in ").append(owner.getName())
                    .append(' ').append(ret.getName()).append(' ').append(name)
                    .append('(');
            for (int i = 0; i < argc; i++) {
                msg.append(argt[i].getName());
                if (i + 1 < argc) msg.append("");
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        return (Method) value;
    }

    /**
     * Type erasure turns the cast into no check, so any Throwable, checked ones included, leaves
     * without being declared; the return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
