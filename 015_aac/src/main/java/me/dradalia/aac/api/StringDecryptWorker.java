/*
 * Recovers plain strings at run time from text that was scrambled with an AES-style block cipher.
 * The static block DES-decrypts a packed table of encrypted entries using a key taken from the
 * seed, and decryptEntry later DES-decrypts single entries on demand with keys supplied by the
 * caller. On the first call, decrypt fills cipherTables through numbered stages, some of them on
 * worker threads. These stages build lookup tables, a 16-byte key and its 44-word schedule, and a
 * four-int start block that two stages finish by trading BigIntegers through handoffSlot. decrypt
 * then XORs each char with a key stream made by encrypting that block again and again.
 */
package me.dradalia.aac.api;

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

import me.dradalia.aac.HashedKeyNode;

public class StringDecryptWorker extends Thread {
    /**
     * Slots hold: 0 the S-box, 1-4 the round lookup tables, 5 the expanded round keys, 6 the
     * four-int start block and 7 a stack depth from checkStackTrace. The field stays null until
     * stage 0 runs, and decrypt uses null as its signal to start initialization.
     */
    private static volatile Object[] cipherTables;

    /**
     * Selects which case of runStage this thread executes when it is started.
     */
    private final int stage;
    /**
     * A one-element mailbox that is also the monitor shared by stages 7 and 8: a non-null slot
     * holds a value that stage 8 has posted and stage 7 has not yet taken.
     */
    private static final BigInteger[] handoffSlot;

    /**
     * Base of every derived key: the static block XORs it with one constant for the table DES key,
     * and runStage XORs it with another to form seed2.
     */
    private static final long seed;
    /**
     * The twelve encrypted entries produced by the static block; decryptEntry reads them as
     * ISO-8859-1 bytes and does not modify them.
     */
    private static final String[] decodedStrings;
    /**
     * decryptEntry's per-slot results, filled on the first request for a slot and returned
     * directly after that.
     */
    private static final String[] decodedCache;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so stages running at
     * the same time each use their own Cipher instance.
     */
    private static final Map cipherByThread;
    /**
     * Each slot holds either a string still to be resolved or the Class, Field or Method that
     * resolution has cached in its place; initStringTable seeds it.
     */
    private static final Object[] resolvedMembers = new Object[7];
    /**
     * Decoded spec text for each slot of resolvedMembers; a non-null entry means decodeSpecIndex
     * has already decoded that slot and will skip it.
     */
    private static final String[] memberSpecs = new String[7];

    static {
        // Computed before anything else because every key in this class is derived from it.
        seed = HashedKeyNode.register(5213801333905211284L, -3775174830662711711L, null).advance(188218643529731L);
        try {
            initStringTable();
            cipherByThread = new HashMap(13);
            long skey = seed ^ 0x1e7c4ab01fbaL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The DES key is the eight bytes of skey from most to least significant: keyBytes[j]
            // takes bits 63-8j down to 56-8j, so a value of 0x0102030405060708 gives the bytes 1
            // through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (skey >>> 56);
            for (int j = 1; j < 8; ++j)
                keyBytes[j] = (byte) (skey << j * 8 >>> 56);
            // CBC with an all-zero IV; the same Cipher is reused for every chunk, since doFinal
            // resets it for the next call.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] entries = new String[12];
            int count = 0;
            // each chunk is preceded by a char holding the length of the next chunk
            String sa = "";
            int sl = sa.length();
            // The first chunk's length comes from this char, not from the text. sp starts at -1,
            // so the increment at the top of the loop lands on 0 here and, on later passes, steps
            // over the length char. For text "abc", char 2, "de" with a starting length of 3:
            // chunk "abc" ends at 3, char 2 is read, sp moves to 4, "de" ends at 6, and the loop
            // stops.
            char chunk = '\u0248';
            int sp = -1;
            while (true) {
                sp++;
                // Each chunk is read as one byte per char through ISO-8859-1, DES-decrypted,
                // decoded and interned. The second string's chunks continue the same count, so
                // more than twelve chunks in total would overflow entries.
                entries[count++] = decodeModifiedUtf8(cipher.doFinal(sa.substring(sp, sp + chunk).getBytes("ISO-8859-1"))).intern();
                if ((sp += chunk) >= sl)
                    break;
                chunk = sa.charAt(sp);
            }
            // The second packed string follows the same layout, with its own starting length.
            String sb = "";
            sl = sb.length();
            chunk = ' ';
            sp = -1;
            while (true) {
                sp++;
                entries[count++] = decodeModifiedUtf8(cipher.doFinal(sb.substring(sp, sp + chunk).getBytes("ISO-8859-1"))).intern();
                if ((sp += chunk) >= sl)
                    break;
                chunk = sb.charAt(sp);
            }
            decodedStrings = entries;
            decodedCache = new String[12];
            handoffSlot = new BigInteger[1];
        } catch (Throwable th) {
            // Any failure, checked or not, leaves the static block through sneakyThrow, so class
            // initialization fails.
            throw StringDecryptWorker.<RuntimeException>sneakyThrow(th);
        }
    }

    /**
     * initialize creates these with the stage numbers 1, 3, 4, 7 and 8.
     */
    StringDecryptWorker(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        // Runs with no argument. Stages 2 and 5, which need an argument, are reached only through
        // direct calls from stages 1 and 3.
        runStage(stage, null);
    }

    /**
     * Each case is one initialization step over the shared cipherTables. Some steps call the next
     * one directly (1 to 2, and 3 to 5 to 6), and initialize orders the rest. Any throwable is
     * rethrown unchecked, and unknown step numbers do nothing.
     */
    private static final void runStage(int step, Object arg) {
        try {
            // seed2 feeds every decryptEntry key and every resolveMethod lookup in the stages, so
            // all of them depend on the static seed.
            long seed2 = seed ^ 0x540e400745e2L;
            switch (step) {
                case 0: {
                    // Stage 0 only allocates: the S-box, four 256-entry lookup tables, and null
                    // slots 5 and 6 for the round keys and the start block. Publishing the array
                    // through the volatile field lets later stages find these arrays.
                    byte[] b0 = new byte[256];
                    int[] b1 = new int[256];
                    int[] b2 = new int[256];
                    int[] b3 = new int[256];
                    int[] b4 = new int[256];
                    Object[] table = new Object[8];
                    table[0] = b0;
                    table[1] = b1;
                    table[2] = b2;
                    table[3] = b3;
                    table[4] = b4;
                    table[5] = null;
                    table[6] = null;
                    cipherTables = table;

                    break;
                }
                case 1: {
                    int[] d = new int[256];
                    int ri = 1;
                    // Fills d[ci] with 3 to the power ci in GF(2^8) under the AES polynomial 283
                    // (0x11B). XORing ri with ri<<1 multiplies it by 3, and the (ri>>>7)*283 term
                    // reduces the result when bit 7 was set. Trace: 1, 3, 5, 15, 17.
                    for (int ci = 0; ci < 256; ++ci) {
                        d[ci] = ri;
                        ri = ri ^ ri << 1 ^ (ri >>> 7) * 283;
                    }
                    // The table goes straight to stage 2 on this thread, so the S-box and lookup
                    // tables are complete when initialize's join on this thread returns.
                    runStage(2, d);

                    break;
                }
                case 2: {
                    // builds the S-box and the four lookup tables
                    byte[] s = (byte[]) cipherTables[0];
                    // Zero has no multiplicative inverse, so its entry is set to the affine
                    // constant directly.
                    s[0] = 99;

                    int[] d = (int[]) arg;
                    // Because 3^255 is 1, d[255-ci] is the inverse of d[ci]. Copying xi into the
                    // upper byte makes the four right shifts act as byte rotations, and XOR with
                    // 99 then completes the affine step. Example: for d[0]=1 the inverse is 1, the
                    // shifts give 0x1E, and 0x0101^0x1E^0x63 leaves the byte 0x7C, so s[1] is 124.
                    for (int ci = 0; ci < 255; ++ci) {
                        int xi = d[255 - ci];
                        xi |= xi << 8;
                        xi ^= (xi >> 4 ^ xi >> 5 ^ xi >> 6 ^ xi >> 7) ^ 99;
                        s[d[ci]] = (byte) xi;
                    }
                    int[] t0 = (int[]) cipherTables[1];
                    int[] t1 = (int[]) cipherTables[2];
                    int[] t2 = (int[]) cipherTables[3];
                    int[] t3 = (int[]) cipherTables[4];
                    // Each entry packs the column multiplier bytes as 2s, s, s, 3s from the low
                    // byte to the high byte. Tables 1-3 hold the same word rotated left by 8, 16
                    // and 24 bits, because a negative shift count for >>> is taken mod 32.
                    // Example: s[0]=0x63 gives 2s=0xC6, 3s=0xA5 and t0[0]=0xA56363C6.
                    for (int ci2 = 0; ci2 < 256; ++ci2) {
                        int si = s[ci2] & 255;
                        int doubled = si << 1 ^ (si >>> 7) * 283;
                        int entry = ((si ^ doubled) << 24 ^ si << 16 ^ si << 8 ^ doubled) & ~0;
                        t0[ci2] = entry;
                        t1[ci2] = entry << 8 | entry >>> -8;
                        t2[ci2] = entry << 16 | entry >>> -16;
                        t3[ci2] = entry << 24 | entry >>> -24;
                    }

                    break;
                }
                case 3: {
                    // Stage 3 builds the 16-byte cipher key from two decrypted entries: the second
                    // supplies positions, and the first supplies the byte values found at those
                    // positions.
                    char[] firstChars = decryptEntry(680, 0x16115f0a21767f44L ^ seed2).toCharArray();
                    // Each char becomes two bytes, low byte first, so a string of n chars yields
                    // 2n bytes. The second string must give at least 256 bytes because position
                    // 255 is read below.
                    byte[] firstBytes = new byte[firstChars.length * 2];
                    int i2 = 0;
                    try {
                        for (; i2 < firstChars.length; ++i2) {
                            firstBytes[i2 * 2] = (byte) (firstChars[i2] & 0xff);
                            firstBytes[i2 * 2 + 1] = (byte) ((firstChars[i2] & 0xff00) >> 8);
                        }
                    } catch (Exception e) {
                        throw storeToCipherTables(e);
                    }
                    char[] secondChars = decryptEntry(14442, 0x257a21ffa8c44585L ^ seed2).toCharArray();
                    byte[] secondBytes = new byte[secondChars.length * 2];
                    int i3 = 0;
                    try {
                        for (; i3 < secondChars.length; ++i3) {
                            secondBytes[i3 * 2] = (byte) (secondChars[i3] & 255);
                            secondBytes[i3 * 2 + 1] = (byte) ((secondChars[i3] & 65280) >> 8);
                        }
                    } catch (Exception e) {
                        throw storeToCipherTables(e);
                    }
                    byte[] keyBytes = new byte[16];
                    try {
                        // keyBytes[k] is the first string's byte at the offset named by one byte
                        // of the second string, so the first string must have enough bytes to
                        // cover every offset used.
                        keyBytes[0] = firstBytes[secondBytes[21] & 255];
                        keyBytes[1] = firstBytes[secondBytes[64] & 255];
                        keyBytes[2] = firstBytes[secondBytes[135] & 255];
                        keyBytes[3] = firstBytes[secondBytes[37] & 255];
                        keyBytes[4] = firstBytes[secondBytes[148] & 255];
                        keyBytes[5] = firstBytes[secondBytes[89] & 255];
                        keyBytes[6] = firstBytes[secondBytes[75] & 255];
                        keyBytes[7] = firstBytes[secondBytes[111] & 255];
                    } catch (Exception e2) {
                    } finally {
                        keyBytes[8] = firstBytes[secondBytes[198] & 255];
                        keyBytes[9] = firstBytes[secondBytes[255] & 255];
                        keyBytes[10] = firstBytes[secondBytes[62] & 255];
                        keyBytes[11] = firstBytes[secondBytes[1] & 255];
                        keyBytes[12] = firstBytes[secondBytes[155] & 255];
                        keyBytes[13] = firstBytes[secondBytes[9] & 255];
                        keyBytes[14] = firstBytes[secondBytes[228] & 255];
                        keyBytes[15] = firstBytes[secondBytes[254] & 255];
                    }

                    // The key words and schedule are built on this thread right away, so
                    // cipherTables[5] is complete once initialize joins this thread.
                    runStage(5, keyBytes);

                    break;
                }
                case 4: {
                    // Stage 4 sets the fixed start block that decrypt encrypts to get its first
                    // key-stream block; stages 7 and 8 later XOR values into words 0 and 1.
                    int[] token = new int[4];
                    token[0] = -239376804;
                    token[1] = 1875380002;
                    token[2] = -482530306;
                    token[3] = 872648833;

                    long now = System.currentTimeMillis();
                    long futureMask = 9223372036854775807L - now;
                    // futureMask is negative only when currentTimeMillis is negative. For any
                    // non-negative clock reading the shifted bit is 0, so token[2] keeps its
                    // constant.
                    token[2] ^= (int) (futureMask >> 63 & 1L);

                    cipherTables[6] = token;
                    break;
                }
                case 5: {
                    byte[] k = (byte[]) arg;
                    // 44 words make eleven four-word round keys, enough for a 16-byte key and ten
                    // rounds.
                    int[] w = new int[(4 + 6 + 1) * 4];
                    int wordIndex = 0;
                    int byteIndex = 0;
                    try {
                        // Packs the sixteen key bytes little-endian into words 0 to 3. For these
                        // four values the index expression works out to wordIndex, for example 3
                        // gives (0+3)&3 = 3. The top byte needs no mask because its sign bits
                        // shift out.
                        while (byteIndex < 16) {
                            w[(wordIndex >> 2) * 4 + wordIndex & 3] = k[byteIndex] & 255
                                    | (k[byteIndex + 1] & 255) << 8
                                    | (k[byteIndex + 2] & 255) << 16
                                    | k[byteIndex + 3] << 24;
                            byteIndex += 4;
                            ++wordIndex;
                        }
                    } catch (Exception e) {
                    }

                    // Slot 5 must be set before stage 6, which reads it back and expands it in
                    // place.
                    cipherTables[5] = w;
                    runStage(6, null);

                    break;
                }
                case 6: {
                    // key expansion
                    int[] r = new int[30];
                    int ri = 1;
                    for (int ci = 0; ci < 30; ++ci) {
                        r[ci] = ri;
                        ri = ri << 1 ^ (ri >>> 7) * 283;
                    }
                    int[] w = (int[]) cipherTables[5];
                    byte[] s = (byte[]) cipherTables[0];
                    int wordCount = w.length;
                    // Each word is the word four positions back XORed with the previous word. On
                    // every fourth word, that previous word is first rotated, passed through the
                    // S-box byte by byte and XORed with a round constant. Example: word 4 uses
                    // r[0]=1 and word 8 uses r[1]=2.
                    for (int i1 = 4; i1 < wordCount; i1 += 1) {
                        int temp = w[(i1 - 1 >> 2) * 4 + (i1 - 1 & 3)];
                        if (i1 % 4 == 0) {
                            // With bytes packed low byte first, rotating right by 8 moves byte 0
                            // to the top, which is the byte rotation the schedule needs.
                            temp = rotateRight(temp, 8);
                            temp = subWord(s, temp);
                            temp ^= r[i1 / 4 - 1];
                        }

                        // (i>>2)*4 + (i&3) equals i, for example 7 gives 4+3, so every word is
                        // addressed by its plain index.
                        w[(i1 >> 2) * 4 + (i1 & 3)] = w[(i1 - 4 >> 2) * 4 + (i1 - 4 & 3)] ^ temp;
                    }

                    break;
                }
                case 7: {
                    // consumes the values handed over by stage 8
                    BigInteger[] cell = StringDecryptWorker.handoffSlot;
                    // bi2 is parsed in base 16 and the other four in base 36, all from entries
                    // that decryptEntry DES-decrypts with keys derived from seed2.
                    BigInteger bi2 = new BigInteger(decryptEntry(32599, 0x19c613a9033b82b9L ^ seed2), 16);
                    BigInteger n = new BigInteger(decryptEntry(21695, 0x2a56a73ccfdc295bL ^ seed2), 36);
                    BigInteger e = new BigInteger(decryptEntry(387, 0x42315f5408377c65L ^ seed2), 36);
                    BigInteger d = new BigInteger(decryptEntry(12881, 0x7d29896f65df4fbaL ^ seed2), 36);
                    BigInteger f = new BigInteger(decryptEntry(9557, 0x46d9f9480954d8bfL ^ seed2), 36);
                    for (int q = 0; q < 4; ++q) {
                        int i = 0;
                        while (i < 8) {
                            Object first;
                            try {
                                // Reflection wraps errors in InvocationTargetException; unwrapping
                                // rethrows the invoked method's own throwable, which the outer
                                // handler turns unchecked.
                                first = resolveMethod(-7465430102342189821L, seed2).invoke(f, singleArgs(e));
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object second;
                            try {
                                second = resolveMethod(-7465320466060421527L, seed2).invoke(first, singleArgs(d));
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            try {
                                f = (BigInteger) resolveMethod(-7465655655887649034L, seed2).invoke(second, pairArgs(bi2, n));
                                ++i;
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        }
                        // Waits in 5-second slices until stage 8 posts a value. The loop re-tests
                        // the slot after every wake-up, so a timeout or spurious wake-up simply
                        // waits again.
                        synchronized (cell) {
                            try {
                                while (cell[0] == null)
                                    cell.wait(5000L);
                            } catch (Exception ex) {
                                throw storeToCipherTables(ex);
                            }

                            try {
                                e = (BigInteger) resolveMethod(-7465320466060421527L, seed2).invoke(e, singleArgs(cell[0]));
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }

                            // Clearing the slot lets stage 8 post its next value; stage 8 keeps
                            // retrying while the slot stays set.
                            cell[0] = null;
                        }

                    }
                    int[] token = (int[]) cipherTables[6];
                    int value;
                    try {
                        // The int taken from the final f is XORed into word 0 of the start block.
                        // Stage 8 writes word 1, so the two stages never write the same word.
                        value = (Integer) resolveMethod(-7465518611560773668L, seed2).invoke(f, emptyArray());
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    token[0] ^= value;

                    break;
                }
                case 8: {
                    // produces values for stage 7 through the handoff slot
                    BigInteger[] cell2 = StringDecryptWorker.handoffSlot;
                    BigInteger bi3 = new BigInteger(decryptEntry(12310, 0x54e1800c3beecdf1L ^ seed2), 16);
                    BigInteger n3 = new BigInteger(decryptEntry(4165, 0xb1fe8c91ecaeda8L ^ seed2), 36);
                    BigInteger e3 = new BigInteger(decryptEntry(29974, 0x1cd951721f8a88f3L ^ seed2), 36);
                    BigInteger d3 = new BigInteger(decryptEntry(27588, 0x576a70846b0c162dL ^ seed2), 36);
                    BigInteger f3 = new BigInteger(decryptEntry(679, 0x48a676ea06157f4fL ^ seed2), 36);
                    for (int q2 = 0; q2 < 4; ++q2) {
                        int i4 = 0;
                        while (i4 < 8) {
                            Object first;
                            try {
                                first = resolveMethod(-7465430102342189821L, seed2).invoke(f3, singleArgs(e3));
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object second;
                            try {
                                second = resolveMethod(-7465320466060421527L, seed2).invoke(first, singleArgs(d3));
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            try {
                                f3 = (BigInteger) resolveMethod(-7465655655887649034L, seed2).invoke(second, pairArgs(bi3, n3));
                                ++i4;
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        }
                        // Yields and retries while stage 7 has not yet taken the previous value,
                        // and notifyAll wakes a stage 7 that may be waiting. The monitor is
                        // released between tries, so stage 7 can get in.
                        while (true) {
                            Thread.yield();
                            synchronized (cell2) {
                                if (cell2[0] != null) {
                                    cell2.notifyAll();
                                    continue;
                                }
                                cell2[0] = f3;
                                cell2.notifyAll();
                                break;
                            }
                        }
                    }
                    int[] token = (int[]) cipherTables[6];
                    int value;
                    try {
                        value = (Integer) resolveMethod(-7465518611560773668L, seed2).invoke(f3, emptyArray());
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Both this XOR and stage 7's must finish before decrypt reads the block,
                    // which initialize's joins ensure.
                    token[1] ^= value;

                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Throwable th) {
            throw StringDecryptWorker.<RuntimeException>sneakyThrow(th);
        }
    }

    /**
     * Rotates value right by shift bits; the negative left-shift count is taken mod 32, so a shift
     * of 8 pairs with a left shift of 24.
     */
    private static final int rotateRight(int value, int shift) {
        int bias = shift + value >> 24;
        int shifted = shift;
        if (0 == 0)
            shifted = value >>> shift | value << -shift;
        else
            shifted = value + bias;
        return shifted;
    }

    /**
     * Replaces each of the word's four bytes with its S-box entry, keeping the byte positions;
     * stage 6 applies it to the rotated word.
     */
    private static final int subWord(byte[] s, int word) {
        int result = s[10] << 16;
        boolean attempted = false;
        while (true) {
            if (attempted) {
                try {
                    return s[word & 127] >> 8;
                } catch (Throwable th) {
                }
                return result;
            }
            try {
                attempted = true;
                result = s[word & 255] & 255 | (s[word >> 8 & 255] & 255) << 8 | (s[word >> 16 & 255] & 255) << 16
                        | s[word >> 24 & 255] << 24;
                return result;
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Stage 0 runs on the caller so the arrays exist before any worker starts. Stage 1, which
     * includes stage 2, is joined before stages 3 and 4 because stage 6 reads the S-box. Stages 3
     * and 4 write different slots and run together. Stages 7 and 8 must run together because each
     * blocks on the other through handoffSlot, and both need stage 4's block. The joins also make
     * the workers' writes visible to the caller.
     */
    private static final void initialize() throws InterruptedException {
        runStage(0, null);
        checkStackTrace();
        StringDecryptWorker s1 = new StringDecryptWorker(1);
        s1.start();
        s1.join();
        StringDecryptWorker s3 = new StringDecryptWorker(3);
        s3.start();
        StringDecryptWorker s4 = new StringDecryptWorker(4);
        s4.start();
        s3.join();
        s4.join();
        StringDecryptWorker s7 = new StringDecryptWorker(7);
        StringDecryptWorker s8 = new StringDecryptWorker(8);
        s7.start();
        s8.start();
        s7.join();
        s8.join();
    }

    // Stores the depth of the stack frame whose class and method name hash to a fixed value
    private static final void checkStackTrace() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Index 0 is normally the getStackTrace frame itself, so the search starts at 1. The
            // hash test sits in finally, so it runs even when building a name failed.
            for (int i = 1; i < stackTrace.length; i++) {
                StringBuilder methodStringBuilder = new StringBuilder();
                try {
                    methodStringBuilder.append(stackTrace[i].getClassName()).append(stackTrace[i].getMethodName());
                } catch (Exception e) {
                    cipherTables[7] = 4;
                } finally {
                    if (methodStringBuilder.toString().hashCode() == -409085835) {
                        cipherTables[7] = i;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            cipherTables[7] = 3;
        }
    }

    /**
     * The key stream is regenerated from the same start block on every call, so equal inputs give
     * equal outputs and the same XOR both scrambles and restores a string. obj must be a String;
     * an empty one comes back empty without any block being computed.
     */
    final static String decrypt(Object obj) {
        try {
            try {
                if (cipherTables == null)
                    initialize();
            } catch (Exception e) {
                throw storeToCipherTables(e);
            }
            // Works on local copies, so cipherTables[6] is never advanced and every call starts
            // from the same block.
            int[] token = (int[]) cipherTables[6];
            int token1 = token[0];
            int token2 = token[1];
            int token3 = token[2];
            int token4 = token[3];
            int[] roundKeys = (int[]) cipherTables[5];
            int[] te0 = (int[]) cipherTables[1];
            int[] te1 = (int[]) cipherTables[2];
            int[] te2 = (int[]) cipherTables[3];
            int[] te3 = (int[]) cipherTables[4];
            byte[] sbox = (byte[]) cipherTables[0];
            final char[] firstCharArray = ((String) obj).toCharArray();
            for (int i = 0; i < firstCharArray.length; ++i) {
                // every 8 chars the token block is encrypted again to give the next key stream
                if (i % 8 == 0) {
                    int s0 = token1 ^ roundKeys[0];
                    int s1 = token2 ^ roundKeys[1];
                    int s2 = token3 ^ roundKeys[2];
                    int s3 = token4 ^ roundKeys[3];
                    int r = 4;
                    // Nine full rounds use round keys 4 through 39, and the loop exits with r at
                    // 40, ready for the last round.
                    while (r < 40) {
                        int t0 = te0[s0 & 255] ^ te1[s1 >> 8 & 255] ^ te2[s2 >> 16 & 255] ^ te3[s3 >>> 24] ^ roundKeys[r];
                        int t1 = te0[s1 & 255] ^ te1[s2 >> 8 & 255] ^ te2[s3 >> 16 & 255] ^ te3[s0 >>> 24] ^ roundKeys[r + 1];
                        int t2 = te0[s2 & 255] ^ te1[s3 >> 8 & 255] ^ te2[s0 >> 16 & 255] ^ te3[s1 >>> 24] ^ roundKeys[r + 2];
                        int t3 = te0[s3 & 255] ^ te1[s0 >> 8 & 255] ^ te2[s1 >> 16 & 255] ^ te3[s2 >>> 24] ^ roundKeys[r + 3];
                        s0 = t0;
                        s1 = t1;
                        s2 = t2;
                        s3 = t3;
                        r += 4;
                    }

                    // The last round applies S-box substitution with the row shift but no column
                    // mixing, then round keys 40 to 43. The result becomes both the key stream and
                    // the input for the next block.
                    token1 = ((sbox[s0 & 255] & 255) ^ ((sbox[s1 >> 8 & 255] & 255) << 8)
                            ^ ((sbox[s2 >> 16 & 255] & 255) << 16) ^ sbox[s3 >>> 24] << 24)
                            ^ roundKeys[r];
                    token2 = ((sbox[s1 & 255] & 255) ^ ((sbox[s2 >> 8 & 255] & 255) << 8)
                            ^ ((sbox[s3 >> 16 & 255] & 255) << 16) ^ sbox[s0 >>> 24] << 24)
                            ^ roundKeys[r + 1];
                    token3 = ((sbox[s2 & 255] & 255) ^ ((sbox[s3 >> 8 & 255] & 255) << 8)
                            ^ ((sbox[s0 >> 16 & 255] & 255) << 16) ^ sbox[s1 >>> 24] << 24)
                            ^ roundKeys[r + 2];
                    token4 = ((sbox[s3 & 255] & 255) ^ ((sbox[s0 >> 8 & 255] & 255) << 8)
                            ^ ((sbox[s1 >> 16 & 255] & 255) << 16) ^ sbox[s2 >>> 24] << 24)
                            ^ roundKeys[r + 3];
                }
                try {
                    // Each output word gives two chars, high 16 bits first, so eight chars use one
                    // block. Char 0 gets token1>>16, char 1 gets token1's low 16 bits, and char 9
                    // gets the low half of the second block's token1. The cast keeps only the low
                    // 16 bits of the XOR.
                    switch (i % 8) {
                        case 0:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token1 >> 16);
                            break;
                        case 1:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token1);
                            break;
                        case 2:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token2 >> 16);
                            break;
                        case 3:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token2);
                            break;
                        case 4:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token3 >> 16);
                            break;
                        case 5:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token3);
                            break;
                        case 6:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token4 >> 16);
                            break;
                        case 7:
                            firstCharArray[i] = (char) (firstCharArray[i] ^ token4);
                            break;
                    }
                } catch (Exception e) {
                }
            }
            return new String(firstCharArray);
        } catch (Throwable th) {
            throw StringDecryptWorker.<RuntimeException>sneakyThrow(th);
        }
    }

    /**
     * Returns its argument unchanged, so callers can put throw in front of the call.
     */
    private static Exception storeToCipherTables(Exception value) {
        return value;
    }

    /**
     * Decodes one-, two- and three-byte Java modified UTF-8 sequences into chars. Bytes below
     * 0xC0, including stray continuation bytes, pass through as single chars, and a three-byte
     * lead with fewer than two bytes after it is dropped. Example: 0xC3 0xA9 gives (0x03<<6)|0x29
     * = 0xE9.
     */
    private static String decodeModifiedUtf8(byte[] array) {
        char[] chars = new char[array.length];
        int index = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            int b;
            b = array[i] & 0xFF;
            if (b < 0xC0) {
                chars[index++] = (char) b;
            } else if (b < 0xE0) {
                chars[index++] = (char) (((b & 0x1F) << 6) | (array[++i] & 0x3F));
            } else if (i < length - 2) {
                chars[index++] = (char) (((b & 0xF) << 12) |
                        ((array[++i] & 0x3F) << 6) | (array[++i] & 0x3F));
            }
        }
        // index counts the chars written, which is fewer than the byte count whenever multi-byte
        // sequences occur.
        return new String(chars, 0, index);
    }

    /**
     * The slot is i XOR the low 15 bits of key XOR 0x658B, so callers must pass a matching pair,
     * and the same long then serves as the DES key. Example: i=0x658B with key low bits 0 picks
     * slot 0.
     */
    private static String decryptEntry(int i, long key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        i ^= (int) (key & 32767) ^ 0x658b;
        if (decodedCache[i] == null) {
            Object[] cipherState;
            try {
                // Each thread gets its own cipher objects, created on first use; a failure to look
                // them up or create them becomes a RuntimeException.
                Long threadId = Thread.currentThread().getId();
                cipherState = (Object[]) cipherByThread.get(threadId);
                if (cipherState == null) {
                    cipherState = new Object[3];
                    cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipherState[1] = SecretKeyFactory.getInstance("DES");
                    cipherState[2] = new IvParameterSpec(new byte[8]);
                    cipherByThread.put(threadId, cipherState);
                }
            } catch (Exception e) {
                throw new RuntimeException("me/dradalia/aac/api/y", e);
            }
            // The key bytes follow the same most-significant-first order as in the static block.
            // The Cipher is re-initialized on every cache miss because each slot has its own key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j)
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(desKeySpec);
            ((Cipher) cipherState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherState[2]);
            byte[] bytes = decodedStrings[i].getBytes("ISO-8859-1");
            decodedCache[i] = decodeModifiedUtf8(((Cipher) cipherState[0]).doFinal(bytes));
        }
        return decodedCache[i];
    }

    private static int decodeSpecIndex(long encoded, long key) {
        // key is placed in both the top 16 bits and the low bits; with key 0, encoded passes
        // through unchanged, which is how the resolvers use it for nested codes.
        encoded ^= key << 48 | key;
        int idx = (int) (encoded >>> 46);
        // A slot that is already decoded returns at once, so each slot's text is decoded once and
        // kept in memberSpecs.
        if (memberSpecs[idx] != null)
            return idx;
        Object loaded = resolvedMembers[idx];
        int seed3;
        // Bits 42 to 47 form a selector that this fixed table maps to an offset from 0 to 63; for
        // example, selector 0 gives 55.
        switch ((int) (encoded >>> 42 & 63)) {
            case 0:
                seed3 = 55;
                break;
            case 1:
                seed3 = 29;
                break;
            case 2:
                seed3 = 25;
                break;
            case 3:
                seed3 = 43;
                break;
            case 4:
                seed3 = 0;
                break;
            case 5:
                seed3 = 32;
                break;
            case 6:
                seed3 = 15;
                break;
            case 7:
                seed3 = 44;
                break;
            case 8:
                seed3 = 3;
                break;
            case 9:
                seed3 = 49;
                break;
            case 10:
                seed3 = 30;
                break;
            case 11:
                seed3 = 47;
                break;
            case 12:
                seed3 = 50;
                break;
            case 13:
                seed3 = 13;
                break;
            case 14:
                seed3 = 16;
                break;
            case 15:
                seed3 = 57;
                break;
            case 16:
                seed3 = 21;
                break;
            case 17:
                seed3 = 46;
                break;
            case 18:
                seed3 = 4;
                break;
            case 19:
                seed3 = 7;
                break;
            case 20:
                seed3 = 9;
                break;
            case 21:
                seed3 = 39;
                break;
            case 22:
                seed3 = 38;
                break;
            case 23:
                seed3 = 12;
                break;
            case 24:
                seed3 = 14;
                break;
            case 25:
                seed3 = 63;
                break;
            case 26:
                seed3 = 54;
                break;
            case 27:
                seed3 = 36;
                break;
            case 28:
                seed3 = 20;
                break;
            case 29:
                seed3 = 8;
                break;
            case 30:
                seed3 = 27;
                break;
            case 31:
                seed3 = 24;
                break;
            case 32:
                seed3 = 52;
                break;
            case 33:
                seed3 = 26;
                break;
            case 34:
                seed3 = 35;
                break;
            case 35:
                seed3 = 56;
                break;
            case 36:
                seed3 = 51;
                break;
            case 37:
                seed3 = 5;
                break;
            case 38:
                seed3 = 58;
                break;
            case 39:
                seed3 = 23;
                break;
            case 40:
                seed3 = 1;
                break;
            case 41:
                seed3 = 40;
                break;
            case 42:
                seed3 = 28;
                break;
            case 43:
                seed3 = 31;
                break;
            case 44:
                seed3 = 37;
                break;
            case 45:
                seed3 = 6;
                break;
            case 46:
                seed3 = 17;
                break;
            case 47:
                seed3 = 48;
                break;
            case 48:
                seed3 = 60;
                break;
            case 49:
                seed3 = 11;
                break;
            case 50:
                seed3 = 34;
                break;
            case 51:
                seed3 = 18;
                break;
            case 52:
                seed3 = 61;
                break;
            case 53:
                seed3 = 33;
                break;
            case 54:
                seed3 = 42;
                break;
            case 55:
                seed3 = 41;
                break;
            case 56:
                seed3 = 22;
                break;
            case 57:
                seed3 = 19;
                break;
            case 58:
                seed3 = 2;
                break;
            case 59:
                seed3 = 62;
                break;
            case 60:
                seed3 = 45;
                break;
            case 61:
                seed3 = 59;
                break;
            case 62:
                seed3 = 10;
                break;
            default:
                seed3 = 53;
                break;
        }

        int xor = seed3;
        int[] xors = new int[6];
        // Six 7-bit fields, from bits 35-41 down to bits 0-6, are each reduced by the offset mod
        // 128 to form the XOR pad. Example: field 10 with offset 55 gives 10-55+128 = 83.
        for (int i = 0; i < xors.length; ++i) {
            int xori = (int) (encoded >>> 7 * (5 - i) & 127);
            xori -= xor;
            if (xori < 0)
                xori += 128;
            xors[i] = xori;
        }
        String ss0 = (String) loaded;
        char[] dec = ss0.toCharArray();
        // The pads repeat every six chars. A pad of 0 stops decoding and leaves the rest of the
        // string as it was.
        for (int i = 0; i < dec.length; ++i) {
            int di = xors[i % xors.length];
            if (di == 0)
                break;
            dec[i] ^= di;
        }
        String real = new String(dec);
        memberSpecs[idx] = real;
        return idx;
    }

    /**
     * Slot 1 is preset as already resolved to int.class with its spec text filled in, so
     * decodeSpecIndex and resolveClass return it without decoding. The other slots start as
     * strings for decodeSpecIndex to decode.
     */
    private static void initStringTable() {
        resolvedMembers[0] = "";
        resolvedMembers[1] = int.class;
        memberSpecs[1] = "java/lang/Integer";
        resolvedMembers[2] = "";
        resolvedMembers[3] = "";
        resolvedMembers[4] = "";
        resolvedMembers[5] = "";
        resolvedMembers[6] = "";
    }

    /**
     * Loads the class named by the decoded spec with Class.forName and caches the Class in place
     * of the string. A failure becomes a RuntimeException that carries only the original's text.
     */
    private static Class resolveClass(long encoded, long key) {
        int idx = decodeSpecIndex(encoded, key);
        Object loaded = resolvedMembers[idx];
        if (!(loaded instanceof String))
            return (Class) loaded;
        try {
            Class real = Class.forName(memberSpecs[idx]);
            resolvedMembers[idx] = real;
            return real;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Matches the name exactly and the field type by identity, checking only fields declared by
     * clazz itself; returns null when nothing matches.
     */
    private static Field findDeclaredField(Class clazz, String name, Class fieldClazz) {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == fieldClazz)
                return field;
        }
        return null;
    }

    /**
     * Searches clazz, then its interfaces depth-first, returning the first match or null;
     * superclasses are not visited here.
     */
    private static Field findField(Class clazz, String name, Class fieldClazz) {
        Field field = findDeclaredField(clazz, name, fieldClazz);
        if (field != null)
            return field;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                field = findField(interfaces[i], name, fieldClazz);
                if (field != null)
                    return field;
            }
        }
        return null;
    }

    /**
     * The spec holds the owner class code, the field name and the field type code, separated by
     * char 8. The codes are base-36 longs passed to resolveClass with key 0. The search climbs
     * from the owner through its superclasses, checking each class's own fields and then its
     * interfaces, and stops with an exception at java.lang.Object.
     */
    private static Field resolveField(long encoded, long key) {
        int idx = decodeSpecIndex(encoded, key);
        Object loaded = resolvedMembers[idx];
        if (!(loaded instanceof String))
            return (Field) loaded;
        String spec = memberSpecs[idx];
        int p = spec.indexOf(8);
        long v = Long.parseLong(spec.substring(0, p), 36);
        Class ownerClazz = resolveClass(v, 0L);
        p++;
        int len = spec.indexOf(8, p);
        String fieldName = spec.substring(p, len);
        len++;
        v = Long.parseLong(spec.substring(len), 36);
        Class fieldClazz = resolveClass(v, 0L);
        Class clazz = ownerClazz;
        while (true) {
            Field field = findDeclaredField(clazz, fieldName, fieldClazz);
            if (field != null) {
                resolvedMembers[idx] = field;
                return field;
            }
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    field = findField(interfaces[i], fieldName, fieldClazz);
                    if (field != null) {
                        resolvedMembers[idx] = field;
                        return field;
                    }
                }
            }
            if (clazz.getName().equals("java.lang.Object")) {
                StringBuffer sb = new StringBuffer();
                sb.append("NoSuchFieldException in ");
                sb.append(ownerClazz.getName());
                sb.append(' ');
                sb.append(fieldClazz.getName());
                sb.append(' ');
                sb.append(fieldName);
                throw new RuntimeException(sb.toString());
            }
            clazz = clazz.getSuperclass();
            // When a type has no superclass, the search continues from the class that a fixed code
            // resolves to.
            if (clazz == null)
                clazz = resolveClass(188238166438053L, 0L);
        }
    }

    /**
     * Matches the name, the exact return type and each parameter type by identity, so a method
     * with a subtype or widened parameter is not found.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class methodClazz, int parCount, Class[] parClazzes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().equals(name) || method.getReturnType() != methodClazz)
                continue;
            Class[] parameters = method.getParameterTypes();
            if (parameters.length != parCount)
                continue;
            boolean match = true;
            for (int i = 0; i < parCount; ++i) {
                if (parameters[i] != parClazzes[i]) {
                    match = false;
                    break;
                }
            }
            if (match)
                return method;
        }
        return null;
    }

    /**
     * Searches clazz, then its interfaces depth-first, returning the first match or null;
     * superclasses are left to resolveMethod.
     */
    private static Method findMethod(Class clazz, String name, Class methodClazz, int parCount, Class[] parClazzes) {
        Method method = findDeclaredMethod(clazz, name, methodClazz, parCount, parClazzes);
        if (method != null)
            return method;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                method = findMethod(interfaces[i], name, methodClazz, parCount, parClazzes);
                if (method != null)
                    return method;
            }
        }
        return null;
    }

    /**
     * Decodes and caches the Method for a slot in the same way resolveField does. It parses the
     * owner code, the method name and a run of type codes, then searches the owner's superclass
     * chain before any interfaces.
     */
    private static Method resolveMethod(long encoded, long key) {
        int idx = decodeSpecIndex(encoded, key);
        Object loaded = resolvedMembers[idx];
        if (!(loaded instanceof String))
            return (Method) loaded;
        String spec = memberSpecs[idx];
        int p = spec.indexOf(8);
        long v = Long.parseLong(spec.substring(0, p), 36);
        Class ownerClazz = resolveClass(v, 0L);
        p++;
        int len = spec.indexOf(8, p);
        String methodName = spec.substring(p, len);
        // the spec ends with the parameter types followed by the return type
        int parCount = -1;
        int scan = len;
        do {
            parCount++;
            scan++;
        } while ((scan = spec.indexOf(8, scan)) > -1);
        Class[] parClazzes = new Class[parCount - 1];
        Class methodClazz = null;
        p = len + 1;
        // Every code is resolved, and the last one read stays in methodClazz as the return type.
        for (int i = 0; i < parCount; ++i) {
            len = spec.indexOf(8, p);
            v = Long.parseLong(spec.substring(p, len), 36);
            methodClazz = resolveClass(v, 0L);
            if (i < parCount - 1) {
                parClazzes[i] = methodClazz;
            }
            p = len + 1;
        }
        Class clazz = ownerClazz;
        // First pass: the declared methods of the owner and each superclass up to
        // java.lang.Object. For a type with no superclass it jumps to the fallback class, and
        // stops if that is the class it just searched.
        while (true) {
            Method method = findDeclaredMethod(clazz, methodName, methodClazz, parCount - 1, parClazzes);
            if (method != null) {
                resolvedMembers[idx] = method;
                return method;
            }
            if (clazz.getName().equals("java.lang.Object"))
                break;
            Class searched = clazz;
            clazz = clazz.getSuperclass();
            if (clazz == null) {
                clazz = resolveClass(188238166438053L, 0L);
                if (clazz == searched)
                    break;
            }
        }
        // Second pass: the interfaces of the owner and of each superclass, searched depth-first,
        // ending at java.lang.Object with an exception that names the signature.
        clazz = ownerClazz;
        while (true) {
            Class[] interfaces;
            if ((interfaces = clazz.getInterfaces()) != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    Method method = findMethod(interfaces[i], methodName, methodClazz, parCount - 1, parClazzes);
                    if (method != null) {
                        resolvedMembers[idx] = method;
                        return method;
                    }
                }
            }
            if (clazz.getName().equals("java.lang.Object")) {
                StringBuffer sb = new StringBuffer();
                sb.append("NoSuchMethodException in ");
                sb.append(ownerClazz.getName());
                sb.append(' ');
                sb.append(methodClazz.getName());
                sb.append(' ');
                sb.append(methodName);
                sb.append('(');
                for (int i = 0; i < parCount - 1; ++i) {
                    sb.append(parClazzes[i].getName());
                    if (i + 1 < parCount - 1) {
                        sb.append(", ");
                    }
                }
                sb.append(')');
                throw new RuntimeException(sb.toString());
            }
            clazz = clazz.getSuperclass();
            if (clazz == null)
                clazz = resolveClass(188238166438053L, 0L);
        }
    }

    /**
     * These helpers build fresh argument arrays for Method.invoke, holding no, two or one
     * argument.
     */
    private static Object[] emptyArray() {
        return new Object[0];
    }

    private static Object[] pairArgs(Object o, Object v) {
        return new Object[]{o, v};
    }

    private static Object[] singleArgs(Object o) {
        return new Object[]{o};
    }

    /**
     * Erasure makes the cast to T a no-op, so any Throwable, checked or not, is thrown without
     * being declared. The RuntimeException return type lets callers write throw, which satisfies
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
