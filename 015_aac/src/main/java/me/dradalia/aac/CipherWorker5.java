/*
 * Builds AES-128 lookup tables, a 44-word key schedule and a four-word starting block in the
 * shared `state` array, then uses them to undo an XOR keystream over the characters of a string.
 * The first call to `decryptAes` runs `startWorkers`, which fills `state` stage by stage. Part of
 * that work runs on new `CipherWorker5` threads, and each group is joined before the next starts,
 * so later stages find the tables that earlier ones wrote. Constant strings come from a
 * DES-decoded table built in the static initializer and cached per slot by `decryptDes`. The two
 * exchange stages call methods on `BigInteger` values through reflection, found by `resolveMethod`
 * from a packed owner, name and type description and cached as `Method` objects.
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
 * Each instance runs one stage of `runStage`, chosen by the constructor argument; all other data
 * is static and shared between the threads.
 */
public class CipherWorker5 extends Thread {
    // Shared tables: s-box, four T-tables, round keys, block state, caller marker
    private static volatile Object[] state;
    // Per-instance field: stage index
    private final int stage;
    // Hand-over slot between the two exchange workers
    private static final BigInteger[] exchange;
    /**
     * Base value from which the stage keys, the DES keys and the reflection lookups in this class
     * are derived by XOR with fixed constants.
     */
    private static final long seed = HashedKeyNode.register(9035254189189816810L, 2557060422788554795L, null)
            .advance(51382513697903L);
    // Encrypted constants and their decrypted cache
    private static final String[] strings;
    /**
     * Indexed in step with `strings`: slot n holds the decoded form of `strings[n]` once
     * `decryptDes` has filled it.
     */
    private static final String[] cache;
    // Per-thread cipher cache
    private static final Map cipherByThread;
    // Reflection table
    private static final Object[] resolved = new Object[7];
    /**
     * Decoded descriptions for the entries of `resolved`; a non-null slot means `resolveSlot` has
     * already decoded it, so the XOR pattern is never applied twice.
     */
    private static final String[] classNames = new String[7];

    static {
        try {
            // Must run before any reflection lookup, since `resolveSlot` reads the entries of
            // `resolved` as its encoded text.
            initClassNames();
            cipherByThread = new HashMap<>(13);
            // DES key for the packed table; the loop below splits this value into eight bytes,
            // most significant first.
            long k = seed ^ 0x35716e4089beL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i counted from the top;
                // for k = 0x0102030405060708, key[1] is 0x02 and key[7] is 0x08.
                key[i] = (byte) (k << (i * 8) >>> 56);
            }
            // Each doFinal resets the cipher to this initialised state with the same IV, so every
            // block decodes on its own rather than chaining from the previous one.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            String[] decoded = new String[12];
            int index = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            // Length of the first block; each later length is stored in the character just after
            // the previous block.
            char blockLength = '\u0018';
            int pos = -1;
            while (true) {
                pos++;
                // Characters map to bytes one to one through ISO-8859-1; the bytes are
                // DES-decoded, read as modified UTF-8 and interned before being stored in the next
                // slot of `decoded`.
                String block = decodeUtf8(cipher.doFinal(packed.substring(pos, pos + blockLength).getBytes("ISO-8859-1"))).intern();
                decoded[index++] = block;
                // Tracing the first pass: pos goes from -1 to 0, the block covers 0 to 23 and pos
                // becomes 24; if text remains, charAt(24) gives the next length, and the next
                // pass's pos++ steps over that length character.
                if ((pos += blockLength) >= packedLength) {
                    break;
                }
                blockLength = packed.charAt(pos);
            }
            // A second run in the same format, starting with a 16-character block, fills the slots
            // of `decoded` that follow those of the first run.
            String packed1 = "";
            int packedLength1 = ""
                    .length();
            char blockLength1 = '\u0010';
            int pos1 = -1;
            while (true) {
                pos1++;
                String block = decodeUtf8(cipher.doFinal(packed1.substring(pos1, pos1 + blockLength1).getBytes("ISO-8859-1"))).intern();
                decoded[index++] = block;
                if ((pos1 += blockLength1) >= packedLength1) {
                    break;
                }
                blockLength1 = packed1.charAt(pos1);
            }
            // Twelve slots, the same range as `cache`; `decryptDes` maps each request to one of
            // them.
            strings = decoded;
            cache = new String[12];
            exchange = new BigInteger[1];
        } catch (Throwable t) {
            // Any failure, checked or not, leaves the initializer unchanged through
            // `sneakyRethrow`, and the JVM then reports it as an ExceptionInInitializerError
            // unless it is an Error.
            throw sneakyRethrow(t);
        }
    }

    /**
     * Stages 1, 3, 4, 7 and 8 are started as threads; stage 0 runs on the calling thread, and
     * stages 2, 5 and 6 are reached only from other stages.
     */
    CipherWorker5(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        // Every thread computes the same start value, so each top-level stage works under the same
        // `key`; stages reached by chaining get `nextKey` instead.
        long startCount = seed ^ 0xac0a8c397fdL ^ 0x4b08be3a30feL;
        runStage(stage, null, startCount);
    }

    /**
     * @param startCount The seed of this stage, used to reach the next state.
     * @param obj Contextual object passed between the stages
     */
    private static final void runStage(int stage, Object obj, long startCount) {
        // `key` comes from `seed` and the caller's value and is XORed into the constants passed to
        // `decryptDes` and `resolveMethod`. `nextKey` is handed on when one stage calls the next
        // directly (1 to 2, 3 to 5, 5 to 6), so a chained stage works under a different key than
        // the one that started the thread. `obj` carries data between chained stages and is null
        // for stages started from threads.
        try {
            long key = seed ^ startCount;
            long nextKey = key ^ 0x436ee38e070dL;
            switch (stage) {
                case 0: {
                    // State initialisation
                    byte[] sbox = new byte[256];
                    int[] tableT4 = new int[256];
                    int[] tableT5 = new int[256];
                    int[] tableT6 = new int[256];
                    int[] tableT7 = new int[256];
                    // Eight slots, so indexes 5, 6 and 7 can be filled later by stage 5, stage 4
                    // and `checkCaller`.
                    Object[] tables = new Object[8];
                    tables[0] = sbox;
                    tables[1] = tableT4;
                    tables[2] = tableT5;
                    tables[3] = tableT6;
                    tables[4] = tableT7;
                    tables[5] = null;
                    tables[6] = null;
                    // Assigning the volatile field makes the arrays visible to the worker threads;
                    // they are still all zero here and are filled by stage 2.
                    state = tables;
                    break;
                }
                case 1: {
                    // Now, generate the powers of 3 mod 0x11B.
                    int[] pow = new int[256];
                    // Multiplying by 3 in GF(2^8): x<<1 doubles, (x>>>7)*0x11B clears the bit
                    // pushed out of the byte, and the XOR with x adds the original. From 1 the
                    // values run 1, 3, 5, 15, 17, and so on; since 3 generates the nonzero bytes,
                    // indexes 0 to 254 hold each of them once and pow[255] is 1 again.
                    for (int i = 0, x = 1; i < 256; ++i) {
                        pow[i] = x;
                        x ^= (x << 1) ^ ((x >>> 7) * 0x11B);
                    }
                    // Runs stage 2 on this same thread, so the s-box and T-tables are complete by
                    // the time `startWorkers` returns from joining this worker.
                    runStage(2, pow, nextKey);
                    break;
                }
                case 2: {
                    // Initialise the s-box; zero maps to 0x63.
                    byte[] sbox = (byte[]) state[0];
                    // Zero has no inverse, so its entry is set directly; the loop writes the other
                    // 255 entries.
                    sbox[0] = 0x63;

                    int[] pow = (int[]) obj;

                    for (int i = 0; i < 255; ++i) {
                        // Because pow[i] is 3^i and 3^255 is 1, pow[255 - i] is the multiplicative
                        // inverse of pow[i].
                        int inverse = pow[255 - i];
                        // Apply the transform
                        int transformed = inverse | (inverse << 8);
                        transformed ^= (transformed >> 4) ^ (transformed >> 5) ^ (transformed >> 6) ^ (transformed >> 7);
                        sbox[pow[i]] = (byte) (transformed ^ 0x63);
                    }

                    int[] T0 = (int[]) state[1];
                    int[] T1 = (int[]) state[2];
                    int[] T2 = (int[]) state[3];
                    int[] T3 = (int[]) state[4];
                    // Each entry packs one MixColumns column for s-box output s, low byte first:
                    // 2s, s, s, 3s. For i = 0, s is 0x63, 2s is 0xC6 and 3s is 0xA5, so T0[0] is
                    // 0xA56363C6.
                    for (int i = 0; i < 256; i++) {
                        int s = sbox[i] & 0xFF;
                        int s0 = s << 1 ^ ((s >>> 7) * 0x11B);
                        int s1 = s0 ^ s;
                        int s2 = s << 8;
                        int s3 = s << 16;
                        int v = (s1 << 24) ^ (s3) ^ s2 ^ s0;
                        // The literal 0xffffffff is the int -1, so the mask leaves v as it is.
                        v &= 0xffffffff;
                        T0[i] = v;
                        // T1 to T3 are T0 rotated left by 8, 16 and 24 bits, so one lookup per
                        // byte position yields the column already moved to its row.
                        T1[i] = ((v << 8) | (v >>> 24));
                        T2[i] = ((v << 16) | (v >>> 16));
                        T3[i] = ((v << 24) | (v >>> 8));
                    }
                    break;
                }
                case 3: {
                    // Build the 16-byte key from two decrypted constants
                    char[] temp0 = CipherWorker5.decryptDes(9673, 0xBE4153AAD23A7CBL ^ key).toCharArray();
                    // Each char gives two bytes, low byte first, so n chars yield 2n bytes; 'A'
                    // (0x0041) becomes 0x41, 0x00.
                    byte[] goalIV0 = new byte[temp0.length * 2];
                    int i = 0;
                    try {
                        for (; i < temp0.length; i++) {
                            goalIV0[i * 2] = (byte) (temp0[i] & 0x00FF);
                            goalIV0[i * 2 + 1] = (byte) ((temp0[i] & 0xFF00) >> 8);
                        }
                    } catch (Exception e) {
                        throw CipherWorker5.passException(e);
                    }
                    temp0 = CipherWorker5.decryptDes(5576, 0x708C5B9E457417C7L ^ key).toCharArray();
                    byte[] goalKey0 = new byte[temp0.length * 2];
                    i = 0;
                    try {
                        for (; i < temp0.length; i++) {
                            goalKey0[i * 2] = (byte) (temp0[i] & 0x00FF);
                            goalKey0[i * 2 + 1] = (byte) ((temp0[i] & 0xFF00) >> 8);
                        }
                    } catch (Exception e) {
                        throw CipherWorker5.passException(e);
                    }
                    // Each key byte is goalIV0[goalKey0[k] & 0xFF]: a byte of the second decoded
                    // string, read unsigned as 0 to 255, picks a byte of the first. Both strings
                    // must decode long enough for every position used.
                    byte[] keyBytes = new byte[16];
                    try {
                        keyBytes[0] = goalIV0[goalKey0[118] & 0xFF];
                        keyBytes[1] = goalIV0[goalKey0[137] & 0xFF];
                        keyBytes[2] = goalIV0[goalKey0[116] & 0xFF];
                        keyBytes[3] = goalIV0[goalKey0[84] & 0xFF];
                        keyBytes[4] = goalIV0[goalKey0[96] & 0xFF];
                        keyBytes[5] = goalIV0[goalKey0[159] & 0xFF];
                        keyBytes[6] = goalIV0[goalKey0[64] & 0xFF];
                        keyBytes[7] = goalIV0[goalKey0[115] & 0xFF];
                    } catch (Exception e) {
                    } finally {
                        keyBytes[8] = goalIV0[goalKey0[144] & 0xFF];
                        keyBytes[9] = goalIV0[goalKey0[185] & 0xFF];
                        keyBytes[10] = goalIV0[goalKey0[42] & 0xFF];
                        keyBytes[11] = goalIV0[goalKey0[246] & 0xFF];
                        keyBytes[12] = goalIV0[goalKey0[69] & 0xFF];
                        keyBytes[13] = goalIV0[goalKey0[73] & 0xFF];
                        keyBytes[14] = goalIV0[goalKey0[162] & 0xFF];
                        keyBytes[15] = goalIV0[goalKey0[231] & 0xFF];
                    }
                    // The finished 16-byte key goes straight to stage 5 on this thread.
                    runStage(5, keyBytes, nextKey);
                    break;
                }
                case 4: {
                    int[] block = new int[4];
                    // Fixed starting words of the keystream block; stages 7 and 8 later XOR their
                    // results into words 0 and 1.
                    block[0] = 2074686613;
                    block[1] = 770924639;
                    block[2] = -389625961;
                    block[3] = 2073257981;
                    // By precedence this is 0 ^ (((Long.MAX_VALUE - now) >> 63) & 1), the sign bit
                    // of the difference, which is 0 for any non-negative current time, so block[2]
                    // keeps the value set above.
                    long check = 0L ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L;
                    block[2] ^= (int) check;
                    // Stages 7 and 8 read this slot, and `decryptAes` takes its four words as the
                    // first keystream input.
                    state[6] = block;
                    break;
                }
                case 5: {
                    // Create the key array
                    byte[] key0 = (byte[]) obj;
                    // Room for 11 round keys of four words, as 10 AES-128 rounds need; only words
                    // 0 to 3 are set here, and stage 6 derives the rest.
                    int[] W = new int[(4 + 6 + 1) * 4];
                    int wIndex = 0;
                    try {
                        for (int i = 0; i < 16; i += 4, wIndex++) {
                            // ((w >> 2) * 4) + (w & 3) equals w, so key bytes 4w to 4w+3 land in
                            // W[w] little-endian: bytes 01 02 03 04 give 0x04030201.
                            W[((wIndex >> 2) * 4) + (wIndex & 3)] = (key0[i] & 0xFF) | ((key0[i + 1] & 0xFF) << 8) | ((key0[i + 2] & 0xFF) << 16) | ((key0[i + 3]) << 24);
                        }
                    } catch (Exception ignored) {
                    }
                    // Stored before stage 6 runs, because stage 6 reads the key words back from
                    // `state[5]`.
                    state[5] = W;
                    runStage(6, null, nextKey);
                    break;
                }
                case 6: {
                    // Round constants
                    int[] rcon = new int[30];
                    // Doubling in GF(2^8) with reduction by 0x11B gives 1, 2, 4 up to 0x80, then
                    // 0x1B and 0x36; the expansion reads only the first 10 entries, for w = 4, 8,
                    // up to 40.
                    for (int n = 1, m = 0; m < 30; m++) {
                        rcon[m] = n;
                        n = (n << 1) ^ ((n >>> 7) * 0x11B);
                    }
                    // Expand the key
                    int[] W = (int[]) state[5];
                    byte[] sbox = (byte[]) state[0];
                    // 44 words: the 4 from the key and 40 derived, filling all of W.
                    int columns = 44;
                    for (int w = 4; w < columns; w++) {
                        // The index formula again reduces to w - 1.
                        int temp = W[(((w - 1) >> 2) * 4) + ((w - 1) & 3)];
                        if ((w % 4) == 0) {
                            // Rotate and sub word, then apply the round constant
                            temp = CipherWorker5.rotateRight(temp, 8);
                            temp = CipherWorker5.subWord(sbox, temp);
                            temp ^= rcon[(w / 4) - 1];
                        }
                        // W[w] = W[w - 4] ^ temp, the AES-128 key schedule recurrence.
                        W[((w >> 2) * 4) + (w & 3)] = W[(((w - 4) >> 2) * 4) + ((w - 4) & 3)] ^ temp;
                    }
                    break;
                }
                case 7: {
                    // Receiving side of the exchange
                    BigInteger[] localExchange = CipherWorker5.exchange;
                    // Five numbers are parsed from decoded constants, one in base 16 and four in
                    // base 36.
                    BigInteger b3 = new BigInteger(CipherWorker5.decryptDes(15713, 0x3471A69F02C03F61L ^ key), 16);
                    BigInteger b0 = new BigInteger(CipherWorker5.decryptDes(5989, 0x78E3334B8CC0956FL ^ key), 36);
                    BigInteger b1 = new BigInteger(CipherWorker5.decryptDes(6793, 0x15C6DE796AF09887L ^ key), 36);
                    BigInteger b2 = new BigInteger(CipherWorker5.decryptDes(16218, 0x743DD586351EBD56L ^ key), 36);
                    BigInteger b4 = new BigInteger(CipherWorker5.decryptDes(19158, 0x55054909261AC8DBL ^ key), 36);
                    // Four rounds. In each, eight passes of three reflected calls replace b4, then
                    // one value from the sending worker is taken and combined into b1, so every
                    // later round computes with the changed b1.
                    for (int out = 0; out < 4; out++) {
                        for (int p = 0; p < 8; p++) {
                            Object[] firstArgs = oneArg(b1);
                            // `resolveMethod` caches the Method in its slot after the first
                            // lookup; stage 8 uses the same ids under the same key, so both
                            // workers end up in the same slots.
                            Method firstStep = resolveMethod(-6412425971673347750L, key);
                            Object firstResult;
                            try {
                                firstResult = firstStep.invoke(b4, firstArgs);
                            } catch (InvocationTargetException e) {
                                // Unwrapping rethrows what the invoked method itself threw, and
                                // the outer catch passes it on through `sneakyRethrow`.
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = oneArg(b2);
                            Method secondStep = resolveMethod(-6412322782002847136L, key);
                            Object secondResult;
                            try {
                                secondResult = secondStep.invoke(firstResult, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The third call takes b3 and b0 as its two arguments, and its result
                            // becomes b4 for the next pass.
                            Object[] thirdArgs = twoArgs(b3, b0);
                            Method thirdStep = resolveMethod(-6412132623614926465L, key);
                            try {
                                b4 = (BigInteger) thirdStep.invoke(secondResult, thirdArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // The `exchange` array is both the hand-over slot and the monitor that
                        // both workers lock.
                        synchronized (localExchange) {
                            try {
                                // Loops because wait can return after the 5-second timeout or
                                // spuriously; a non-null slot means stage 8 has posted its next
                                // value.
                                while (localExchange[0] == null) {
                                    localExchange.wait(5000L);
                                }
                            } catch (Exception e) {
                                throw CipherWorker5.passException(e);
                            }
                            Object[] combineArgs = oneArg(localExchange[0]);
                            Method combine = resolveMethod(-6412322782002847136L, key);
                            BigInteger combined;
                            try {
                                combined = (BigInteger) combine.invoke(b1, combineArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            b1 = combined;
                            // Clearing the slot lets the sender, which polls until it sees null,
                            // post its next value; without it stage 8 would never get past its
                            // second hand-over.
                            localExchange[0] = null;
                        }
                    }
                    // After all four hand-overs, the Integer from one more reflected call on the
                    // final b4 is XORed into word 0 of the block that `decryptAes` starts from.
                    int[] block = (int[]) state[6];
                    int current = block[0];
                    Object[] none = noArgs();
                    Method toInt = resolveMethod(-6412504360994070050L, key);
                    int intValue;
                    try {
                        intValue = (Integer) toInt.invoke(b4, none);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    block[0] = current ^ intValue;
                    break;
                }
                case 8: {
                    // Sending side of the exchange
                    BigInteger[] localExchange = CipherWorker5.exchange;
                    // The same computation as stage 7, from five constants of its own; this worker
                    // produces the values that stage 7 consumes.
                    BigInteger b3 = new BigInteger(CipherWorker5.decryptDes(31362, 0x508CCAE21637F88AL ^ key), 16);
                    BigInteger b0 = new BigInteger(CipherWorker5.decryptDes(24731, 0x4481FA88C255E298L ^ key), 36);
                    BigInteger b1 = new BigInteger(CipherWorker5.decryptDes(28258, 0x7B7049CA583F6C6BL ^ key), 36);
                    BigInteger b2 = new BigInteger(CipherWorker5.decryptDes(16449, 0x662B5454FC194240L ^ key), 36);
                    BigInteger b4 = new BigInteger(CipherWorker5.decryptDes(1209, 0x3AF05A71281B86B2L ^ key), 36);
                    // `out` advances only after a value is posted, so the loop ends after exactly
                    // four hand-overs.
                    for (int out = 0; out < 4; ) {
                        for (int p = 0; p < 8; p++) {
                            Object[] firstArgs = oneArg(b1);
                            Method firstStep = resolveMethod(-6412425971673347750L, key);
                            Object firstResult;
                            try {
                                firstResult = firstStep.invoke(b4, firstArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = oneArg(b2);
                            Method secondStep = resolveMethod(-6412322782002847136L, key);
                            Object secondResult;
                            try {
                                secondResult = secondStep.invoke(firstResult, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] thirdArgs = twoArgs(b3, b0);
                            Method thirdStep = resolveMethod(-6412132623614926465L, key);
                            try {
                                b4 = (BigInteger) thirdStep.invoke(secondResult, thirdArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // Polls rather than waits: while the previous value is still in the slot,
                        // it wakes stage 7, yields and tries again.
                        while (true) {
                            // Wait until the receiving worker has taken the previous value
                            Thread.yield();
                            synchronized (localExchange) {
                                if (localExchange[0] != null) {
                                    localExchange.notifyAll();
                                    continue;
                                }
                                // Posting b4 and notifying wakes stage 7's wait, so it can combine
                                // the value into its b1.
                                localExchange[0] = b4;
                                localExchange.notifyAll();
                                out++;
                                break;
                            }
                        }
                    }
                    // The final b4 changes word 1, so the two workers write different words of the
                    // shared block.
                    int[] block = (int[]) state[6];
                    int current = block[1];
                    Object[] none = noArgs();
                    Method toInt = resolveMethod(-6412504360994070050L, key);
                    int intValue;
                    try {
                        intValue = (Integer) toInt.invoke(b4, none);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    block[1] = current ^ intValue;
                    break;
                }
                // Stage numbers outside 0 to 8 do nothing.
                default:
                    break;
            }
        } catch (Throwable t) {
            throw CipherWorker5.sneakyRethrow(t);
        }
    }

    /**
     * Returns v rotated right by rotateBy bits; Java uses only the low five bits of a shift count,
     * so v << -8 is v << 24. For 0x11223344 and 8 the result is 0x44112233.
     */
    private static final int rotateRight(int v, int rotateBy) {
        int aa = v;
        int res = rotateBy;
        int mixed = res + aa >> 24;
        if (0 == 0) {
            res = v >>> rotateBy | v << -rotateBy;
        } else {
            int stage0 = 0;
            if (stage0 == 0) {
                stage0++;
                res = aa + mixed;
            }
        }
        return res;
    }

    /**
     * Puts each of the four bytes of value through the s-box in place; for value 0 every byte maps
     * to 0x63, giving 0x63636363. The first pass returns, and the second pass runs only if the
     * first one threw.
     */
    private static final int subWord(byte[] sbox, int value) {
        int result = sbox[10] << 16;
        boolean attempted = false;
        while (true) {
            if (attempted) {
                try {
                    return sbox[value & 0x7f] >> 8;
                } catch (Throwable e) {
                    return result;
                }
            }
            try {
                attempted = true;
                result = sbox[value & 0xFF] & 0xFF
                        | (sbox[value >> 8 & 0xFF] & 0xFF) << 8
                        | (sbox[value >> 16 & 0xFF] & 0xFF) << 16
                        | sbox[value >> 24 & 0xFF] << 24;
                return result;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Fills `state` in dependency order. Stage 0 allocates the arrays on this thread, and worker 1
     * with its chained stage 2 builds the s-box and T-tables. Workers 3 and 4 then run in
     * parallel, since the key schedule and the starting block write different slots. Last, workers
     * 7 and 8 run together because each blocks on the other through `exchange`. Each join makes
     * the next group see the finished writes.
     */
    private static final void startWorkers(long startCount) throws InterruptedException {
        runStage(0, null, seed ^ startCount ^ 0x68496cf1b74dL);

        // Runs after stage 0, so `state` exists for the depth it records in slot 7.
        CipherWorker5.checkCaller();

        CipherWorker5 worker1 = new CipherWorker5(1);
        worker1.start();
        worker1.join();

        CipherWorker5 worker3 = new CipherWorker5(3);
        worker3.start();
        CipherWorker5 worker4 = new CipherWorker5(4);
        worker4.start();
        worker3.join();
        worker4.join();

        CipherWorker5 worker7 = new CipherWorker5(7);
        CipherWorker5 worker8 = new CipherWorker5(8);
        // Both must run at once; joining 7 before starting 8 would leave 7 waiting for values that
        // never arrive.
        worker7.start();
        worker8.start();
        worker7.join();
        worker8.join();

    }

    /* Records the depth of the expected caller on the stack in state[7]. */
    private static final void checkCaller() {
        // Walks the current stack from depth 1, hashing each frame's class name joined with its
        // method name, and stores the first depth whose hash equals the fixed value. If no frame
        // matches, slot 7 is not written; a failure while building one name stores 4, and a
        // failure around the whole walk stores 3.
        try {
            try {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int length = stackTrace.length;
                int expectedHash = 1326114631;
                for (int depth = 1; depth < length; depth++) {
                    StringBuilder builder = new StringBuilder();
                    try {
                        builder = builder.append(stackTrace[depth].getClassName())
                                .append(stackTrace[depth].getMethodName());
                    } catch (Exception e) {
                        state[7] = 4;
                    } catch (Throwable t) {
                        // For an Error while building a name, the partial name is still checked
                        // before the Error is rethrown.
                        if (builder.toString().hashCode() == expectedHash) {
                            state[7] = depth;
                            return;
                        }
                        throw t;
                    }
                    if (builder.toString().hashCode() == expectedHash) {
                        state[7] = depth;
                        return;
                    }
                }
            } catch (Exception e) {
                state[7] = 3;
            }
        } catch (Throwable t) {
            throw CipherWorker5.sneakyRethrow(t);
        }
    }

    /**
     * Decodes the given String, which the cast requires it to be, by XORing each char with 16 bits
     * of keystream, and returns a new String of the same length. XOR undoes itself, so feeding the
     * output back in returns the input. The keystream depends only on the tables in `state`, so
     * the same text always gives the same result once they are built.
     */
    static final String decryptAes(Object secret) {
        try {
            // Passed to `startWorkers`, which mixes it into the key of stage 0.
            long startCount = seed ^ 0x35bdd7a21f35L ^ 0x5f524e240876L;
            try {
                // 1. Start the stages
                if (state == null) {
                    CipherWorker5.startWorkers(startCount);
                }
            } catch (Exception e) {
                throw CipherWorker5.passException(e);
            }
            // 2. Grab state variables
            int[] IN = (int[]) state[6];
            // The block words are advanced in locals for each call; `state[6]` itself is never
            // written here, so every call starts from the same block.
            int t0 = IN[0];
            int t1 = IN[1];
            int t2 = IN[2];
            int t3 = IN[3];
            int[] W = (int[]) state[5];
            int[] TS0 = (int[]) state[1];
            int[] TS1 = (int[]) state[2];
            int[] TS2 = (int[]) state[3];
            int[] TS3 = (int[]) state[4];
            byte[] S = (byte[]) state[0];

            // toCharArray returns a new array, so the caller's string stays intact and the result
            // is built in that array.
            char[] arr = ((String) secret).toCharArray();

            // 3. XOR the characters with the key stream, one block per 8 characters
            decode:
            for (int i = 0, j = arr.length; i < j; i++) {
                // A new 128-bit block is made before chars 0, 8, 16 and so on; eight 16-bit chars
                // use exactly its 128 bits.
                if (i % 8 == 0) {
                    try {
                        // The first round-key XOR, nine table rounds and the final s-box round
                        // together are AES-128 encryption of the previous block, so the keystream
                        // is the starting block encrypted over and over.
                        int x0 = t0 ^ W[0];
                        int x1 = t1 ^ W[1];
                        int x2 = t2 ^ W[2];
                        int x3 = t3 ^ W[3];
                        int r;
                        // Each pass does two rounds, with keys at r and r + 4; r = 4, 12, 20, 28
                        // gives rounds 1 to 8, and the loop exits with r = 36.
                        for (r = 4; r < 36; r += 8) {
                            int u0 = TS0[x0 & 0xFF] ^ TS1[x1 >> 8 & 0xFF] ^ TS2[x2 >> 16 & 0xFF] ^ TS3[x3 >>> 24] ^ W[r];
                            int u1 = TS0[x1 & 0xFF] ^ TS1[x2 >> 8 & 0xFF] ^ TS2[x3 >> 16 & 0xFF] ^ TS3[x0 >>> 24] ^ W[r + 1];
                            int u2 = TS0[x2 & 0xFF] ^ TS1[x3 >> 8 & 0xFF] ^ TS2[x0 >> 16 & 0xFF] ^ TS3[x1 >>> 24] ^ W[r + 2];
                            int u3 = TS0[x3 & 0xFF] ^ TS1[x0 >> 8 & 0xFF] ^ TS2[x1 >> 16 & 0xFF] ^ TS3[x2 >>> 24] ^ W[r + 3];
                            x0 = TS0[u0 & 0xFF] ^ TS1[u1 >> 8 & 0xFF] ^ TS2[u2 >> 16 & 0xFF] ^ TS3[u3 >>> 24] ^ W[r + 4];
                            x1 = TS0[u1 & 0xFF] ^ TS1[u2 >> 8 & 0xFF] ^ TS2[u3 >> 16 & 0xFF] ^ TS3[u0 >>> 24] ^ W[r + 5];
                            x2 = TS0[u2 & 0xFF] ^ TS1[u3 >> 8 & 0xFF] ^ TS2[u0 >> 16 & 0xFF] ^ TS3[u1 >>> 24] ^ W[r + 6];
                            x3 = TS0[u3 & 0xFF] ^ TS1[u0 >> 8 & 0xFF] ^ TS2[u1 >> 16 & 0xFF] ^ TS3[u2 >>> 24] ^ W[r + 7];
                        }
                        // Round 9, using the keys at 36 to 39.
                        int u0 = TS0[x0 & 0xFF] ^ TS1[x1 >> 8 & 0xFF] ^ TS2[x2 >> 16 & 0xFF] ^ TS3[x3 >>> 24] ^ W[r];
                        int u1 = TS0[x1 & 0xFF] ^ TS1[x2 >> 8 & 0xFF] ^ TS2[x3 >> 16 & 0xFF] ^ TS3[x0 >>> 24] ^ W[r + 1];
                        int u2 = TS0[x2 & 0xFF] ^ TS1[x3 >> 8 & 0xFF] ^ TS2[x0 >> 16 & 0xFF] ^ TS3[x1 >>> 24] ^ W[r + 2];
                        int u3 = TS0[x3 & 0xFF] ^ TS1[x0 >> 8 & 0xFF] ^ TS2[x1 >> 16 & 0xFF] ^ TS3[x2 >>> 24] ^ W[r + 3];
                        // Round keys 40 to 43 belong to the final round.
                        int last = r + 4;

                        // Last round is special.
                        t0 = S[u0 & 0xFF] & 0xFF ^ (S[u1 >> 8 & 0xFF] & 0xFF) << 8
                                ^ (S[u2 >> 16 & 0xFF] & 0xFF) << 16 ^ S[u3 >>> 24] << 24 ^ W[last];
                        t1 = S[u1 & 0xFF] & 0xFF ^ (S[u2 >> 8 & 0xFF] & 0xFF) << 8
                                ^ (S[u3 >> 16 & 0xFF] & 0xFF) << 16 ^ S[u0 >>> 24] << 24 ^ W[last + 1];
                        t2 = S[u2 & 0xFF] & 0xFF ^ (S[u3 >> 8 & 0xFF] & 0xFF) << 8
                                ^ (S[u0 >> 16 & 0xFF] & 0xFF) << 16 ^ S[u1 >>> 24] << 24 ^ W[last + 2];
                        t3 = S[u3 & 0xFF] & 0xFF ^ (S[u0 >> 8 & 0xFF] & 0xFF) << 8
                                ^ (S[u1 >> 16 & 0xFF] & 0xFF) << 16 ^ S[u2 >>> 24] << 24 ^ W[last + 3];
                    } catch (Exception e) {
                        // Stop and return what was decoded so far
                        break decode;
                    }
                }

                try {
                    // Even positions take the high 16 bits of a word and odd ones the low 16, the
                    // char cast dropping the rest: with t0 = 0x12345678, char 0 is XORed with
                    // 0x1234 and char 1 with 0x5678.
                    switch (i % 8) {
                        case 0:
                            arr[i] = (char) (arr[i] ^ (t0 >> 16));
                            break;
                        case 1:
                            arr[i] = (char) (arr[i] ^ t0);
                            break;
                        case 2:
                            arr[i] = (char) (arr[i] ^ (t1 >> 16));
                            break;
                        case 3:
                            arr[i] = (char) (arr[i] ^ t1);
                            break;
                        case 4:
                            arr[i] = (char) (arr[i] ^ (t2 >> 16));
                            break;
                        case 5:
                            arr[i] = (char) (arr[i] ^ t2);
                            break;
                        case 6:
                            arr[i] = (char) (arr[i] ^ (t3 >> 16));
                            break;
                        case 7:
                            arr[i] = (char) (arr[i] ^ t3);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Skip this character
                }
            }
            // Return line
            return new String(arr);
        } catch (Throwable t) {
            throw CipherWorker5.sneakyRethrow(t);
        }
    }

    /**
     * Returns its argument unchanged, so callers can write throw passException(e) and keep the
     * original exception.
     */
    private static Exception passException(Exception e) {
        return e;
    }

    /* Decode a modified UTF-8 byte array */
    private static String decodeUtf8(byte[] array) {
        // Reads bytes as modified UTF-8 with at most one char per byte. A byte below 0xC0 is taken
        // as is, 0xC0 to 0xDF starts a two-byte form, and higher values start a three-byte form,
        // which is dropped when fewer than two bytes follow. C3 A9 decodes to 0xE9, as (0x03 << 6)
        // | 0x29.
        int finalLength = 0;
        int length = array.length;
        // Sized to the byte count, the most chars the input can produce; `finalLength` counts
        // those actually written.
        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            int c = 0xFF & array[i];
            if (c < 0xC0) { // one byte per character
                chars[finalLength++] = (char) c;
            } else if (c < 0xE0) { // two bytes per character
                char c1 = (char) ((char) (c & 0x1F) << 6);
                i++;
                chars[finalLength++] = (char) (c1 | (char) (array[i] & 0x3F));
            } else if (i < length - 2) { // three bytes per character
                char c1 = (char) ((char) (c & 0xF) << 12);
                i++;
                c1 = (char) (c1 | (char) (array[i] & 0x3F) << 6);
                i++;
                chars[finalLength++] = (char) (c1 | (char) (array[i] & 0x3F));
            }
        }
        return new String(chars, 0, finalLength);
    }

    /* Decrypt a constant string with DES. */
    private static String decryptDes(int code, long seed) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Picks one of the 12 constant slots and decodes it on first use: the slot is code XOR the
        // low 15 bits of seed XOR 0x2509, and it must land in 0 to 11. Once a slot is filled,
        // later calls return the cached text without touching DES.
        int cache_code = code ^ ((int) (seed & 0x7FFF));
        cache_code ^= 0x2509;

        if (CipherWorker5.cache[cache_code] == null) {
            Object[] cipherData;
            try {
                // Cipher objects are kept per thread id, so workers running at the same time each
                // init and use their own Cipher.
                final Long HASH = Thread.currentThread().getId();
                cipherData = (Object[]) CipherWorker5.cipherByThread.get(HASH);

                if (cipherData == null) {
                    cipherData = new Object[]{
                            Cipher.getInstance("DES/CBC/PKCS5Padding"),
                            SecretKeyFactory.getInstance("DES"),
                            new IvParameterSpec(new byte[8])
                    };

                    CipherWorker5.cipherByThread.put(HASH, cipherData);
                }
            } catch (Exception e) {
                throw new RuntimeException("me/dradalia/aac/aj", e);
            }

            // The DES key is the eight bytes of seed, most significant first, as in the static
            // initializer.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = ((SecretKeyFactory) cipherData[1]).generateSecret(keySpec);
            ((Cipher) cipherData[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherData[2]);

            // Each char of the slot's text must be below 256 so that ISO-8859-1 maps it to exactly
            // one byte of ciphertext.
            byte[] bytes = CipherWorker5.strings[cache_code].getBytes("ISO-8859-1");
            CipherWorker5.cache[cache_code] = decodeUtf8(((Cipher) cipherData[0]).doFinal(bytes));
        }
        return CipherWorker5.cache[cache_code];
    }

    /**
     * po is XORed into both ends of seed. The top 18 bits then give the slot in `resolved`, and
     * bits 42 to 47 choose an offset from the table below. The low 42 bits hold six 7-bit digits
     * that, minus that offset modulo 128, form the XOR pattern applied cyclically to the slot's
     * text. The result is kept in `classNames`, so each slot is decoded once.
     */
    private static int resolveSlot(long seed, long po) {
        seed ^= (po << 48 | po);
        int index = (int) (seed >>> 46);
        if (classNames[index] != null) {
            return index;
        }
        Object obj = resolved[index];

        int v;
        // The field is masked to six bits, so every value 0 to 62 has its own case and only 63
        // reaches the default.
        switch ((int) (seed >>> 42 & 0x3F)) {
            case 0:
                v = 10;
                break;
            case 1:
                v = 14;
                break;
            case 2:
                v = 38;
                break;
            case 3:
                v = 13;
                break;
            case 4:
                v = 12;
                break;
            case 5:
                v = 30;
                break;
            case 6:
                v = 22;
                break;
            case 7:
                v = 62;
                break;
            case 8:
                v = 41;
                break;
            case 9:
                v = 37;
                break;
            case 10:
                v = 35;
                break;
            case 11:
                v = 52;
                break;
            case 12:
                v = 39;
                break;
            case 13:
                v = 15;
                break;
            case 14:
                v = 44;
                break;
            case 15:
                v = 21;
                break;
            case 16:
                v = 50;
                break;
            case 17:
                v = 55;
                break;
            case 18:
                v = 25;
                break;
            case 19:
                v = 26;
                break;
            case 20:
                v = 59;
                break;
            case 21:
                v = 42;
                break;
            case 22:
                v = 20;
                break;
            case 23:
                v = 9;
                break;
            case 24:
                v = 53;
                break;
            case 25:
                v = 47;
                break;
            case 26:
                v = 28;
                break;
            case 27:
                v = 45;
                break;
            case 28:
                v = 43;
                break;
            case 29:
                v = 2;
                break;
            case 30:
                v = 49;
                break;
            case 31:
                v = 27;
                break;
            case 32:
                v = 31;
                break;
            case 33:
                v = 40;
                break;
            case 34:
                v = 7;
                break;
            case 35:
                v = 61;
                break;
            case 36:
                v = 11;
                break;
            case 37:
                v = 24;
                break;
            case 38:
                v = 58;
                break;
            case 39:
                v = 63;
                break;
            case 40:
                v = 3;
                break;
            case 41:
                v = 32;
                break;
            case 42:
                v = 17;
                break;
            case 43:
                v = 16;
                break;
            case 44:
                v = 6;
                break;
            case 45:
                v = 0;
                break;
            case 46:
                v = 51;
                break;
            case 47:
                v = 48;
                break;
            case 48:
                v = 1;
                break;
            case 49:
                v = 34;
                break;
            case 50:
                v = 56;
                break;
            case 51:
                v = 33;
                break;
            case 52:
                v = 8;
                break;
            case 53:
                v = 54;
                break;
            case 54:
                v = 19;
                break;
            case 55:
                v = 57;
                break;
            case 56:
                v = 36;
                break;
            case 57:
                v = 5;
                break;
            case 58:
                v = 46;
                break;
            case 59:
                v = 60;
                break;
            case 60:
                v = 29;
                break;
            case 61:
                v = 23;
                break;
            case 62:
                v = 4;
                break;
            default:
                v = 18;
                break;
        }

        int decoder = v;

        // Read 6 digits of 7 bits each
        int[] intBuf = new int[6];
        for (int i = 0; i < 6; i++) {
            // Digit i comes from bits (5 - i) * 7 upward, so the first digit is bits 35 to 41 and
            // the last is bits 0 to 6. The subtraction wraps modulo 128: a digit of 5 with offset
            // 10 gives 123.
            int charN = (int) (seed >>> ((5 - i) * 7) & 0x7F);
            charN -= decoder;
            if (charN < 0) {
                charN += 0x80;
            }
            intBuf[i] = charN;
        }

        char[] chars = ((String) obj).toCharArray();

        // Decode the string
        for (int i = 0; i < chars.length; i++) {
            int j = intBuf[i % intBuf.length];
            // A zero digit ends decoding at that char, and the chars from there on are kept as
            // they are.
            if (j == 0) {
                break;
            }
            chars[i] ^= j;
        }

        classNames[index] = new String(chars);
        return index;
    }

    /**
     * Slots other than 1 start as String entries that `resolveSlot` decodes on demand; slot 1
     * holds int.class with a preset name, so it is never decoded and `resolveClass` returns that
     * Class directly.
     */
    private static void initClassNames() {
        Object[] resolved = CipherWorker5.resolved;
        resolved[0] = "";
        resolved[1] = int.class;
        classNames[1] = "java/lang/Integer";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";
    }

    /**
     * Loads the class with Class.forName on first use and replaces the String entry with the
     * Class, so later calls skip loading. A load failure becomes a RuntimeException that carries
     * only the original message text.
     */
    private static Class resolveClass(long seed, long po) {
        Class result;
        int index = CipherWorker5.resolveSlot(seed, po);
        Object obj = CipherWorker5.resolved[index];

        try {
            if (obj instanceof String) {
                result = Class.forName(CipherWorker5.classNames[index]);
                CipherWorker5.resolved[index] = result;
                return result;
            }
        } catch (Exception e) {
            // ClassNotFound
            throw new RuntimeException(e.toString());
        }

        result = (Class) obj;
        return result;
    }

    /**
     * Matches both the name and the exact declared type, so a field with the same name but another
     * type is skipped; only this class's own fields are checked.
     */
    private static Field findDeclaredField(Class parent, String name, Class type) {
        for (Field declaredField : parent.getDeclaredFields()) {
            if (declaredField.getName().equals(name) && declaredField.getType() == type) {
                return declaredField;
            }
        }
        return null;
    }

    /**
     * Depth-first: the class itself first, then each of its interfaces in declaration order,
     * returning the first match.
     */
    private static Field findFieldInInterfaces(Class parent, String name, Class type) {
        Field ret = findDeclaredField(parent, name, type);
        if (ret != null) {
            return ret;
        }

        // Check the fields declared in the interfaces
        Class[] interfaces = parent.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                Field found = findFieldInInterfaces(interfaces[i], name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The slot's text has the form owner id, separator, name, separator, type id, with char 8 as
     * separator and the ids in base 36, each passed to `resolveClass`. The search climbs from the
     * owner through its superclasses, checking each class's own fields and then its interfaces. A
     * match is cached in `resolved`; once java.lang.Object has been checked without one, it
     * throws.
     */
    private static Field resolveField(long seed, long po) {
        int index = CipherWorker5.resolveSlot(seed, po);
        Object obj = CipherWorker5.resolved[index];

        if (obj instanceof String) {
            String nameContainer = CipherWorker5.classNames[index];
            int posInfo = nameContainer.indexOf(8);
            Class owner = resolveClass(Long.parseLong(nameContainer.substring(0, posInfo), 36), 0L);
            int length = posInfo + 1;
            posInfo = nameContainer.indexOf(8, length);
            String name = nameContainer.substring(length, posInfo);
            length = posInfo + 1;
            Class type = resolveClass(Long.parseLong(nameContainer.substring(length), 36), 0L);
            Class parent = owner;

            while (true) {
                Field result = findDeclaredField(parent, name, type);

                if (result != null) {
                    resolved[index] = result;
                    return result;
                }

                Class[] interfaceList = parent.getInterfaces();
                if (interfaceList != null) {
                    for (int i = 0; i < interfaceList.length; ++i) {
                        result = findFieldInInterfaces(interfaceList[i], name, type);
                        if (result != null) {
                            resolved[index] = result;
                            return result;
                        }
                    }
                }

                if (parent.getName().equals("java.lang.Object")) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("NoSuchFieldException in ").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(stringBuffer.toString());
                }

                parent = parent.getSuperclass();
                // A type with no superclass continues at a fixed class resolved by id.
                if (parent == null) {
                    parent = resolveClass(167619951468745L, 0L);
                }
            }
        }

        return (Field) obj;
    }

    /**
     * Requires the same name, the same return type and identical parameter types in order, with no
     * widening or subtype matching.
     */
    private static Method findDeclaredMethod(Class parent, String name, Class type, int argNum, Class[] argList) {
        for (Method declaredMethod : parent.getDeclaredMethods()) {
            if (!declaredMethod.getName().equals(name) || declaredMethod.getReturnType() != type) {
                continue;
            }

            Class[] types = declaredMethod.getParameterTypes();
            if (types.length != argNum) {
                continue;
            }

            boolean matchArgs = true;
            for (int i = 0; i < argNum; ++i) {
                if (types[i] != argList[i]) {
                    matchArgs = false;
                    break;
                }
            }
            if (matchArgs) {
                return declaredMethod;
            }
        }
        return null;
    }

    /**
     * Depth-first like the field search: the type's own methods, then each interface in turn.
     */
    private static Method findMethodInInterfaces(Class parent, String name, Class type, int argNum, Class[] argList) {
        Method ret = findDeclaredMethod(parent, name, type, argNum, argList);
        if (ret != null) {
            return ret;
        }

        // Check the methods declared in the interfaces
        Class[] interfaces = parent.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                Method found = findMethodInInterfaces(interfaces[i], name, type, argNum, argList);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The text holds the owner id and the name, then each parameter type id and finally the return
     * type id, each entry followed by char 8. For entries O, N, A and R, the count loop finds two
     * type entries, so paramCount is 1, A is the parameter and R the return type.
     */
    private static Method resolveMethod(long seed, long po) {
        int index = CipherWorker5.resolveSlot(seed, po);
        Object obj = CipherWorker5.resolved[index];

        if (obj instanceof String) {
            String nameContainer = CipherWorker5.classNames[index];
            int posInfo = nameContainer.indexOf(8);
            Class owner = resolveClass(Long.parseLong(nameContainer.substring(0, posInfo), 36), 0L);
            int length = posInfo + 1;
            posInfo = nameContainer.indexOf(8, length);
            String name = nameContainer.substring(length, posInfo);

            // Count the separators after the name
            int argNum = -1;
            // Counting starts at the separator after the name, and each further separator adds
            // one, so `argNum` ends as the number of type entries.
            length = posInfo;
            do {
                ++argNum;
                ++length;
            } while ((length = nameContainer.indexOf(8, length)) > -1);

            int paramCount = argNum - 1;
            Class[] typeList = new Class[paramCount];
            Class type = null;

            // The last entry is the return type
            length = posInfo + 1;
            // After the loop `type` holds the last entry, the return type; the earlier entries
            // fill `typeList`.
            for (int i = 0; i < argNum; ++i) {
                int next = nameContainer.indexOf(8, length);
                type = resolveClass(Long.parseLong(nameContainer.substring(length, next), 36), 0L);
                if (i < paramCount) {
                    typeList[i] = type;
                }
                length = next + 1;
            }

            // First pass: declared methods of the owner and of each superclass up to
            // java.lang.Object.
            Class parent = owner;
            while (true) {
                Method result = findDeclaredMethod(parent, name, type, paramCount, typeList);

                if (result != null) {
                    resolved[index] = result;
                    return result;
                }

                if (parent.getName().equals("java.lang.Object")) {
                    break;
                }

                Class searched = parent;
                if ((parent = parent.getSuperclass()) == null) {
                    parent = resolveClass(167619951468745L, 0L);
                    // Stops if the fallback class is the class just searched, which would
                    // otherwise repeat forever.
                    if (parent == searched) {
                        break;
                    }
                }
            }

            // Second pass: the interfaces of the owner and of each superclass, each searched
            // depth-first; the exception below is built only after both passes fail.
            Class current = owner;
            while (true) {
                Class[] interfaceList = current.getInterfaces();
                if (interfaceList != null) {
                    for (int i = 0; i < interfaceList.length; ++i) {
                        Method result = findMethodInInterfaces(interfaceList[i], name, type, paramCount, typeList);
                        if (result != null) {
                            resolved[index] = result;
                            return result;
                        }
                    }
                }

                if (current.getName().equals("java.lang.Object")) {
                    break;
                }

                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(167619951468745L, 0L);
                }
            }

            // The message lists owner, return type, name and parameter types, separated as in
            // n(P1, P2).
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("NoSuchMethodException in ").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                stringBuffer.append(typeList[i].getName());
                if (++i < paramCount) {
                    stringBuffer.append(", ");
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }

        return (Method) obj;
    }

    /**
     * Argument arrays for Method.invoke, made new for each call.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] twoArgs(Object first, Object second) {
        return new Object[]{first, second};
    }

    private static Object[] oneArg(Object value) {
        return new Object[]{value};
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as RuntimeException at the call
     * sites, so the cast is unchecked and the original object propagates unchanged. It never
     * returns; the return type only lets callers write throw sneakyRethrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
