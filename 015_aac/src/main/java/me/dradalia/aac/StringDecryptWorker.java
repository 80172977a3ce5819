/*
 * Recovers hidden strings at run time: the first call to decryptString builds an AES-128 engine
 * through a fixed sequence of setup stages on worker threads, then XORs each character of the
 * input with a keystream made by re-encrypting a shared 128-bit block. Setup state lives in the
 * static slots array, filled by runStage cases 0 to 8, and startWorkers enforces their order with
 * joins because later stages read what earlier ones stored. Constants used during setup come from
 * decodeDesString, which DES-decrypts and caches entries of the strings table built by the static
 * initializer. BigInteger steps run through methods that resolveMethod finds by encoded ids and
 * caches in typeCache.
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
 * Each instance runs the setup stage chosen by its constructor argument on its own thread, and
 * that stage may chain into further stages synchronously.
 */
public class StringDecryptWorker extends Thread {
    // [0] S-box, [1..4] round tables, [5] round keys, [6] keystream counter, [7] matched stack frame
    private static volatile Object[] slots;
    /**
     * Stage number that run hands to runStage; a value without a case in the switch does nothing.
     */
    private final int stage;
    // Hand-over slot between the workers of stages 7 and 8
    private static final BigInteger[] values;
    /**
     * Static array exposed through setChecks and getChecks; the static initializer sets it to
     * null.
     */
    private static AAC[] checks;
    /**
     * Master value mixed into every seed here. runStage derives salt as key ^ seed, so callers
     * pass seeds already XORed with key wherever the key should cancel out.
     */
    private static final long key = HashedKeyNode.register(-740796757182894503L, 3620030857905335552L, null).advance(2798080224824L);
    /**
     * Output of the first DES pass over the embedded chunks; decodeDesString treats each entry as
     * ISO-8859-1 bytes for a second DES pass.
     */
    private static final String[] strings;
    /**
     * Results of decodeDesString, with the same length as strings so one computed index addresses
     * both arrays.
     */
    private static final String[] cachedStrings;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so worker threads
     * decoding at the same time each initialise their own Cipher.
     */
    private static final Map threadCiphers;
    /**
     * For each slot, the hidden text until it is resolved, then the resolved Class, Field or
     * Method; the resolvers return a non-String entry as it is.
     */
    private static final Object[] typeCache = new Object[6 + 1];
    /**
     * Decoded descriptor text per slot, filled lazily by resolveName; a non-null entry means the
     * slot needs no further decoding.
     */
    private static final String[] typeNames = new String[6 + 1];

    static {
        // Any failure here, including checked crypto exceptions, is rethrown unchanged through
        // sneakyThrow, so class initialization fails with it.
        try {
            // Must run first, because resolveName and loadClass rely on the typeCache entries it
            // places.
            initTypeNames();
            threadCiphers = new HashMap(13);
            // The DES key for the embedded chunks is the eight bytes of this value, most
            // significant first.
            long seed = key ^ 0x2c2f4a9d6876L;
            setChecks(null);
            // DES in CBC mode with a zero IV; doFinal resets the cipher after each chunk, so every
            // chunk is decrypted on its own with the same key and IV.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int n = 1; n < 8; n++) {
                // Shifting left by 8n moves byte n to the top and >>> 56 brings it down, so seed
                // 0x0102030405060708 gives bytes 01 through 08.
                keyBytes[n] = (byte) (seed << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Room for twelve entries across both blobs; decodeDesString later computes indices
            // into this array.
            String[] decoded = new String[12];
            int count = 0;
            // Each chunk is prefixed by its length character
            String blob = "";
            int blobLength = blob.length();
            // The first chunk has no prefix and takes this initial length of 24. Because position
            // starts at -1, the increment at the top of the loop lands on index 0 the first time
            // and steps over a length character on later passes.
            char chunkLength = '\u0018';
            int position = -1;
            while (true) {
                position++;
                // Every char of the chunk must be in 0..255, since ISO-8859-1 turns it into
                // exactly one ciphertext byte; the decrypted bytes are read as modified UTF-8 and
                // interned.
                String value = decodeModifiedUtf8(cipher.doFinal(
                        blob.substring(position, position + chunkLength).getBytes("ISO-8859-1"))).intern();
                decoded[count++] = value;
                // After the chunk is consumed, position points at the next length character, or at
                // or past the end, which ends the loop.
                if ((position += chunkLength) >= blobLength) {
                    break;
                }
                chunkLength = blob.charAt(position);
            }
            String secondBlob = "";
            int secondLength = secondBlob.length();
            // The second blob uses the same layout with 32 as its first chunk length, and its
            // entries follow those of the first blob.
            char secondChunkLength = ' ';
            int secondPosition = -1;
            while (true) {
                secondPosition++;
                String value = decodeModifiedUtf8(cipher.doFinal(secondBlob
                        .substring(secondPosition, secondPosition + secondChunkLength).getBytes("ISO-8859-1")))
                        .intern();
                decoded[count++] = value;
                if ((secondPosition += secondChunkLength) >= secondLength) {
                    break;
                }
                secondChunkLength = secondBlob.charAt(secondPosition);
            }
            strings = decoded;
            cachedStrings = new String[12];
            // One-element hand-over slot for stages 7 and 8, null until stage 8 posts a value.
            values = new BigInteger[1];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    StringDecryptWorker(int stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        // runStage computes salt as key ^ seed, so the key cancels and every worker starts with
        // salt 0x53415f4d26b8 ^ 0x35ee751bbd07 whatever key is. Stages chained from a worker then
        // get key-dependent salts through nextSeed.
        long seed = key ^ 0x53415f4d26b8L ^ 0x35ee751bbd07L;
        runStage(stage, null, seed);
    }

    /**
     * Runs one numbered setup step against the shared slots array. Cases 1, 3 and 5 call the next
     * stage directly on the same thread, so 1 is followed by 2, and 3 by 5 and then 6. Stages 7
     * and 8 must run at the same time because each blocks on the other through values. Any
     * Throwable, including one unwrapped from a reflective call, is rethrown unchanged.
     */
    private static final void runStage(int stageId, final Object arg, final long seed) {
        try {
            final long salt = key ^ seed;
            final long nextSeed = salt ^ 0x1ba05977cd80L;
            switch (stageId) {
                case 0:
                    // Index 0 holds the 256-byte S-box and 1 to 4 the 256-entry tables; 5, 6 and 7
                    // stay null until stage 5, stage 4 and verifyCallStack fill them.
                    slots = new Object[] { new byte[256], new int[256], new int[256], new int[256], new int[256],
                            null, null, null };
                    break;
                case 1: {
                    // Powers of the field generator
                    final int[] powers = new int[256];
                    int power = 1;
                    for (int n = 0; n < 256; n++) {
                        powers[n] = power;
                        // Multiplies power by 3 in GF(2^8) as power ^ 2*power, where the 0x11b
                        // term removes the carry out of bit 7. Starting from 1 this gives 1, 3, 5,
                        // 15, and after 255 steps it is back at 1.
                        power ^= power << 1 ^ (power >>> 7) * 0x11b;
                    }

                    // Hands the powers table straight to stage 2, the only stage that reads it.
                    runStage(2, powers, nextSeed);
                    break;
                }
                case 2: {
                    // Needs stage 0 to have allocated slots.
                    final byte[] sbox = (byte[]) slots[0];
                    // Zero has no inverse, so its S-box entry is the affine constant alone.
                    sbox[0] = (byte) 0x63;
                    final int[] powers = (int[]) arg;
                    for (int n = 0; n < 255; n++) {
                        // Since powers[n] is 3^n, its multiplicative inverse is 3^(255-n), which
                        // is powers[255 - n].
                        int inverse = powers[255 - n];
                        int spread = inverse | inverse << 8;
                        // Doubling the byte into spread turns the right shifts by 4 to 7 into
                        // rotations of the inverse, giving the AES affine map. For n = 0: inverse
                        // 1, spread 0x101, and 0x101 ^ 0x10 ^ 0x08 ^ 0x04 ^ 0x02 = 0x11f, whose
                        // low byte 0x1f ^ 0x63 = 0x7c, so sbox[1] = 0x7c.
                        sbox[powers[n]] = (byte) (spread
                                ^ (spread >> 4 ^ spread >> 5 ^ spread >> 6 ^ spread >> 7) ^ 0x63);
                    }
                    final int[] table0 = (int[]) slots[1];
                    final int[] table1 = (int[]) slots[2];
                    final int[] table2 = (int[]) slots[3];
                    final int[] table3 = (int[]) slots[4];
                    for (int n = 0; n < 256; n++) {
                        int value = sbox[n] & 0xff;
                        // doubled is 2v in GF(2^8); for v >= 0x80 the 0x11b term clears bit 8 and
                        // applies the reduction.
                        int doubled = value << 1 ^ (value >>> 7) * 0x11b;
                        // Packs the MixColumns column for S-box output v, with 3v in the top byte,
                        // v in the middle two and 2v at the bottom; for v = 1 the word is
                        // 0x03010102.
                        final int word = ((value ^ doubled) << 24 ^ value << 16 ^ value << 8
                                ^ doubled) & 0xffffffff;
                        table0[n] = word;
                        // An int shift by -8 acts as a shift by 24, so table1 to table3 are table0
                        // rotated left by 8, 16 and 24 bits, one table per byte position read in
                        // decryptString.
                        table1[n] = (word << 8) | (word >>> -8);
                        table2[n] = (word << 16) | (word >>> -16);
                        table3[n] = (word << 24) | (word >>> -24);
                    }
                    break;
                }
                case 3: {
                    // The salt is XORed into both the DES key and the table index that
                    // decodeDesString computes.
                    final char[] firstChars = decodeDesString(5044, 0x1a07e9a38a211704L ^ salt).toCharArray();
                    final byte[] firstBytes = new byte[firstChars.length * 2];
                    // Each char is split low byte first, so char 0x1234 becomes bytes 0x34, 0x12.
                    for (int n = 0; n < firstChars.length; n++) {
                        firstBytes[n * 2] = (byte) (firstChars[n] & 0xff);
                        firstBytes[n * 2 + 1] = (byte) ((firstChars[n] & 0xff00) >> 8);
                    }
                    final char[] secondChars = decodeDesString(11287, 0x73c80dc9f4f4a8a6L ^ salt).toCharArray();
                    final byte[] secondBytes = new byte[secondChars.length * 2];
                    for (int n = 0; n < secondChars.length; n++) {
                        secondBytes[n * 2] = (byte) (secondChars[n] & 0xff);
                        secondBytes[n * 2 + 1] = (byte) ((secondChars[n] & 0xff00) >> 8);
                    }
                    final byte[] cipherKey = new byte[16];
                    try {
                        // Each key byte is a byte of the first string, picked by a byte of the
                        // second string at a fixed position. The second string must therefore
                        // yield more than 252 bytes, and the first must cover every index those
                        // bytes produce, up to 255.
                        cipherKey[0] = firstBytes[secondBytes[141] & 0xff];
                        cipherKey[1] = firstBytes[secondBytes[219] & 0xff];
                        cipherKey[2] = firstBytes[secondBytes[248] & 0xff];
                        cipherKey[3] = firstBytes[secondBytes[90] & 0xff];
                        cipherKey[4] = firstBytes[secondBytes[235] & 0xff];
                        cipherKey[5] = firstBytes[secondBytes[102] & 0xff];
                        cipherKey[6] = firstBytes[secondBytes[252] & 0xff];
                        cipherKey[7] = firstBytes[secondBytes[99] & 0xff];
                    } catch (final Exception ignored) {
                    }
                    finally {
                        // These eight sit in finally, so they are still assigned if the first
                        // eight lookups throw and that exception is dropped; an exception thrown
                        // here ends the stage through runStage's handler.
                        cipherKey[8] = firstBytes[secondBytes[96] & 0xff];
                        cipherKey[9] = firstBytes[secondBytes[28] & 0xff];
                        cipherKey[10] = firstBytes[secondBytes[74] & 0xff];
                        cipherKey[11] = firstBytes[secondBytes[44] & 0xff];
                        cipherKey[12] = firstBytes[secondBytes[8] & 0xff];
                        cipherKey[13] = firstBytes[secondBytes[150] & 0xff];
                        cipherKey[14] = firstBytes[secondBytes[91] & 0xff];
                        cipherKey[15] = firstBytes[secondBytes[30] & 0xff];
                    }
                    // Stage 6 reads slots[0], which is safe because startWorkers joins the thread
                    // of stages 1 and 2 before it starts this one.
                    runStage(5, cipherKey, nextSeed);
                    break;
                }
                case 4: {
                    // Initial 128-bit block for the keystream; stages 7 and 8 later XOR into words
                    // 0 and 1, and decryptString only reads it.
                    final int[] counter = new int[4];
                    counter[0] = -683687248;
                    counter[1] = 1084352501;
                    counter[2] = -520904066;
                    counter[3] = 1347394485;
                    // The arithmetic shift keeps only the sign of Long.MAX_VALUE minus the current
                    // time, so expired is 1 when that difference is negative and 0 otherwise, and
                    // word 2 changes only in the first case.
                    long expired = 0L ^ (Long.MAX_VALUE - System.currentTimeMillis()) >> 63 & 1L;
                    counter[2] ^= (int) expired;
                    // Stored in slots[6] because stages 7 and 8 and every decryptString call read
                    // it from there.
                    slots[6] = counter;
                    break;
                }
                case 5: {
                    final byte[] keyBytes = (byte[]) arg;
                    // 44 words, four for the key itself and four for each of ten rounds; stage 5
                    // fills words 0 to 3 and stage 6 the rest.
                    final int[] roundKeys = new int[(4 + 6 + 1) * 4];
                    int word = 0;
                    int offset = 0;
                    try {
                        while (offset < 16) {
                            // Words are little-endian, so key bytes 01 02 03 04 give 0x04030201,
                            // and the unmasked top byte loses its sign extension in the shift by
                            // 24. The index parses as ((word >> 2) * 4 + word) & 3, which equals
                            // word for words 0 to 3.
                            roundKeys[(word >> 2) * 4 + word & 3] = keyBytes[offset] & 0xff
                                    | (keyBytes[offset + 1] & 0xff) << 8 | (keyBytes[offset + 2] & 0xff) << 16
                                    | keyBytes[offset + 3] << 24;
                            offset += 4;
                            word++;
                        }
                    } catch (final Exception ignored) {
                    }

                    slots[5] = roundKeys;
                    // Key expansion follows at once on this thread, now that slots[5] holds the
                    // first four words.
                    runStage(6, null, nextSeed);
                    break;
                }
                case 6: {
                    // Key expansion
                    final int[] roundConstants = new int[30];
                    // Round constants by repeated doubling in GF(2^8): 1, 2, 4 up to 0x80, then
                    // 0x1b and 0x36; only the first ten are read.
                    int constant = 1;
                    for (int n = 0; n < 30; n++) {
                        roundConstants[n] = constant;
                        constant = constant << 1 ^ (constant >>> 7) * 0x11b;
                    }
                    final int[] roundKeys = (int[]) slots[5];
                    final byte[] sbox = (byte[]) slots[0];
                    int wordCount = 4;
                    wordCount *= 11;
                    // (n >> 2) * 4 + (n & 3) is just n, so the loop sets roundKeys[n] =
                    // roundKeys[n - 4] ^ temp for n from 4 to 43.
                    for (int n = 4; n < wordCount; n++) {
                        int previous = roundKeys[(n - 1 >> 2) * 4 + (n - 1 & 3)];
                        if (n % 4 == 0) {
                            // Every fourth word, the previous word is rotated by one byte, passed
                            // bytewise through the S-box and XORed with the constant for key n /
                            // 4. With little-endian words, rotating right by 8 moves the low byte
                            // to the top.
                            previous = loadWord(sbox, rotateRight(previous, 8)) ^ roundConstants[n / 4 - 1];
                        }
                        roundKeys[(n >> 2) * 4 + (n & 3)] = roundKeys[(n - 4 >> 2) * 4 + (n - 4 & 3)] ^ previous;
                    }
                    break;
                }
                case 7: {
                    // Stage 7 is the consumer: after each group of eight steps it waits for stage
                    // 8's value, folds it into exchanged and clears the slot, four times in all.
                    final BigInteger[] channel = values;
                    // pairLeft is parsed in base 16, the other four numbers in base 36.
                    final BigInteger pairLeft = new BigInteger(decodeDesString(17854, 0x46e1e1fa05b94108L ^ salt), 16);
                    final BigInteger pairRight = new BigInteger(decodeDesString(28765, 0xfe49e376d55f4e5L ^ salt), 36);
                    BigInteger exchanged = new BigInteger(decodeDesString(5841, 0x614762dec77b1265L ^ salt), 36);
                    final BigInteger operand = new BigInteger(decodeDesString(25099, 0x3618648d4fc466b2L ^ salt), 36);
                    BigInteger accumulator = new BigInteger(decodeDesString(3414, 0x1a0cb1d9c67009ecL ^ salt), 36);
                    int round = 0;
                    while (round < 4) {
                        int step = 0;
                        while (step < 8) {
                            // Each step sets accumulator to the third method applied, with
                            // pairLeft and pairRight, to the second method's result with operand,
                            // which in turn applies to the first method's result of accumulator
                            // with exchanged; each method is found by encoded id and cached after
                            // the first lookup.
                            Object[] firstArgs = singleArg(exchanged);
                            Method firstMethod = resolveMethod(-7224227598517241420L, salt);
                            Object firstResult;
                            try {
                                firstResult = firstMethod.invoke(accumulator, firstArgs);
                            } catch (InvocationTargetException e) {
                                // Unwraps the reflective wrapper so the called method's own
                                // exception reaches runStage's handler.
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = singleArg(operand);
                            Method secondMethod = resolveMethod(-7224123400929200218L, salt);
                            Object secondResult;
                            try {
                                secondResult = secondMethod.invoke(firstResult, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] thirdArgs = pair(pairLeft, pairRight);
                            Method thirdMethod = resolveMethod(-7223896924090031705L, salt);
                            try {
                                accumulator = (BigInteger) thirdMethod.invoke(secondResult, thirdArgs);
                                step++;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        synchronized (channel) {
                            // The timed wait returns after 5000 ms or on stage 8's notifyAll, and
                            // the slot is checked again each time instead of trusting one wake-up.
                            while (channel[0] == null) {
                                channel.wait(5000L);
                            }
                            Object[] receivedArgs = singleArg(channel[0]);
                            Method combineMethod = resolveMethod(-7224123400929200218L, salt);
                            try {
                                // Uses the same method as the second step, with the received value
                                // as its argument.
                                exchanged = (BigInteger) combineMethod.invoke(exchanged, receivedArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Clearing the slot lets stage 8 post its next value, since stage 8
                            // loops until it sees null.
                            channel[0] = null;
                            round++;
                        }
                    }
                    // Word 0 of the shared block takes the Integer result of a no-argument method
                    // called on the final accumulator; stage 8 writes word 1, so the two stages
                    // never write the same word.
                    final int[] counter = (int[]) slots[6];
                    int previousWord = counter[0];
                    Object[] noArguments = noArgs();
                    Method intValueMethod = resolveMethod(-7224282742941286192L, salt);
                    int intValue;
                    try {
                        intValue = (Integer) intValueMethod.invoke(accumulator, noArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    counter[0] = previousWord ^ intValue;
                    break;
                }
                case 8: {
                    // Stage 8 is the producer: it runs the same step sequence with its own
                    // constants, but its exchanged never changes, and after each group of eight
                    // steps it posts its accumulator.
                    final BigInteger[] channel = values;
                    final BigInteger pairLeft = new BigInteger(decodeDesString(26345, 0xc12cb1b3f00625eL ^ salt), 16);
                    final BigInteger pairRight = new BigInteger(decodeDesString(17337, 0x2396025a8b80c70bL ^ salt), 36);
                    final BigInteger exchanged = new BigInteger(decodeDesString(16893, 0x217d3ce131624546L ^ salt), 36);
                    final BigInteger operand = new BigInteger(decodeDesString(27316, 0x4d3cf25f7ee56e01L ^ salt), 36);
                    BigInteger accumulator = new BigInteger(decodeDesString(31679, 0xada67d8cbf17f0cL ^ salt), 36);
                    int round = 0;
                    while (round < 4) {
                        int step = 0;
                        while (step < 8) {
                            Object[] firstArgs = singleArg(exchanged);
                            Method firstMethod = resolveMethod(-7224227598517241420L, salt);
                            Object firstResult;
                            try {
                                firstResult = firstMethod.invoke(accumulator, firstArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] secondArgs = singleArg(operand);
                            Method secondMethod = resolveMethod(-7224123400929200218L, salt);
                            Object secondResult;
                            try {
                                secondResult = secondMethod.invoke(firstResult, secondArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] thirdArgs = pair(pairLeft, pairRight);
                            Method thirdMethod = resolveMethod(-7223896924090031705L, salt);
                            try {
                                accumulator = (BigInteger) thirdMethod.invoke(secondResult, thirdArgs);
                                step++;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // Hand the value over once the partner has consumed the previous one
                        while (true) {
                            // Yields before each try so the consumer can take the lock; while the
                            // slot is still full it notifies again and retries.
                            Thread.yield();
                            synchronized (channel) {
                                if (channel[0] != null) {
                                    channel.notifyAll();
                                    continue;
                                }
                                // Posting only into an empty slot means none of the four values
                                // overwrites one that stage 7 has not read yet.
                                channel[0] = accumulator;
                                channel.notifyAll();
                                round++;
                                break;
                            }
                        }
                    }

                    // Unlike stage 7, this writes word 1 of the block.
                    final int[] counter = (int[]) slots[6];
                    int previousWord = counter[1];
                    Object[] noArguments = noArgs();
                    Method intValueMethod = resolveMethod(-7224282742941286192L, salt);
                    int intValue;
                    try {
                        intValue = (Integer) intValueMethod.invoke(accumulator, noArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    counter[1] = previousWord ^ intValue;
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rotates a 32-bit value right; the left shift by -distance uses only the low five bits, so
     * for distance 8 it shifts left by 24.
     */
    private static final int rotateRight(int value, final int distance) {
        return ((value = (value)) >>> (distance)) | ((value = (value))
                << (-distance));
    }

    /**
     * Runs every byte of word through the S-box in place, so byte k of the result is table[byte k
     * of word]. The unmasked top byte loses its sign extension in the shift by 24. The fallback
     * values are used only if a lookup throws.
     */
    private static final int loadWord(final byte[] table, final int word) {
        int result = table[10] << 16;
        try {
            result = (((table[word & 0xff] & 0xff)) | ((table[(word >> 8) & 0xff] & 0xff) << 8)
                    | ((table[(word >> 16) & 0xff] & 0xff) << 16) | (table[(word >> 24) & 0xff] << 24));
        } catch (final Throwable failure) {
            try {
                return table[word & 0x7f] >> 8;
            } catch (final Throwable ignored) {
                return result;
            }
        }
        return result;
    }

    /**
     * Runs the setup stages in dependency order: stage 0 on the caller's thread, then stage 1 with
     * 2 alone, then stages 3 (with 5 and 6) and 4 together because they write different slots, and
     * last the paired stages 7 and 8, which need slots[6] from stage 4. Each join makes the
     * earlier stages' writes visible before the next threads start.
     */
    private static final void startWorkers(final long seed) throws InterruptedException {
        runStage(0, null, key ^ seed ^ 0x4b8cc0aa4d31L);
        // Runs right after stage 0 because it writes slots[7], which that stage allocates.
        verifyCallStack();
        final StringDecryptWorker tableWorker = new StringDecryptWorker(1);
        tableWorker.start();
        tableWorker.join();
        final StringDecryptWorker keyWorker = new StringDecryptWorker(3);
        keyWorker.start();
        final StringDecryptWorker counterWorker = new StringDecryptWorker(4);
        counterWorker.start();
        keyWorker.join();
        counterWorker.join();
        final StringDecryptWorker receivingWorker = new StringDecryptWorker(7);
        final StringDecryptWorker sendingWorker = new StringDecryptWorker(8);
        // Both are started before either is joined, since each blocks until the other moves on.
        receivingWorker.start();
        sendingWorker.start();
        receivingWorker.join();
        sendingWorker.join();
    }

    // Records the index of the stack frame whose class and method name hash to the expected value
    private static final void verifyCallStack() {
        try {
            final StackTraceElement[] frames = Thread.currentThread().getStackTrace();
            final int length = frames.length;
            final int expectedHash = -566247663;
            // Starts at 1 to skip the getStackTrace frame itself, and returns at the first match
            // nearest the top of the stack.
            for (int frame = 1; frame < length; frame++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder = builder.append(frames[frame].getClassName()).append(frames[frame].getMethodName());
                } catch (final Exception failure) {
                    // If building the text throws an Exception, slots[7] becomes 4 and the partial
                    // text is still compared below; any other Throwable is compared once and
                    // rethrown unless it matched.
                    slots[7] = 4;
                } catch (final Throwable failure) {
                    if (builder.toString().hashCode() == expectedHash) {
                        slots[7] = frame;
                        return;
                    }
                    throw failure;
                }
                if (builder.toString().hashCode() == expectedHash) {
                    slots[7] = frame;
                    return;
                }
            }
        } catch (final Exception failure) {
            // An Exception escaping the loop leaves 3 in slots[7]; if no frame matches, slots[7]
            // stays null.
            slots[7] = 3;
        }
    }

    /**
     * Undoes itself: each char is XORed with 16 bits of keystream, so passing the output back in
     * returns the input. The keystream is AES-128 encryption of the block in slots[6], encrypted
     * again every eight chars, and it restarts from that block on each call because only local
     * copies change. The argument must be a String, and the first call also runs the whole setup
     * through startWorkers.
     */
    static final String decryptString(final Object encrypted) {
        try {
            long seed = key ^ 0x5f6fabc04e28L;
            seed ^= 0x69ec184b5526L;
            // Stage 0 assigns slots at the start of startWorkers, so later calls skip setup.
            if (slots == null) {
                startWorkers(seed);
            }
            final int[] counter = (int[]) slots[6];
            int state0 = counter[0];
            int state1 = counter[1];
            int state2 = counter[2];
            int state3 = counter[3];
            final int[] roundKeys = (int[]) slots[5];
            final int[] table0 = (int[]) slots[1];
            final int[] table1 = (int[]) slots[2];
            final int[] table2 = (int[]) slots[3];
            final int[] table3 = (int[]) slots[4];
            final byte[] sbox = (byte[]) slots[0];
            final char[] chars = ((String) encrypted).toCharArray();
            final int length = chars.length;
            for (int index = 0; index < length; index++) {
                // Every eight characters the counter block is encrypted again to extend the keystream
                if (index % 8 == 0) {
                    try {
                        // Initial AddRoundKey with the first round key.
                        int word0 = state0 ^ roundKeys[0];
                        int word1 = state1 ^ roundKeys[1];
                        int word2 = state2 ^ roundKeys[2];
                        int word3 = state3 ^ roundKeys[3];
                        int round = 4;
                        int mixed0;
                        int mixed1;
                        int mixed2;
                        int mixed3;
                        // Each pass does two rounds, into mixed0..3 and back into word0..3, using
                        // round keys 4 to 35 over four passes, eight rounds in all.
                        while (round < 36) {
                            // ShiftRows comes from the indices: output column i takes byte 0 of
                            // word i, byte 1 of word i+1, byte 2 of word i+2 and byte 3 of word
                            // i+3, each through the table for that byte position.
                            mixed0 = table0[(word0 & 0xff)] ^ table1[((word1 >> 8) & 0xff)]
                                    ^ table2[((word2 >> 16) & 0xff)] ^ table3[(word3 >>> 24)] ^ roundKeys[round];
                            mixed1 = table0[(word1 & 0xff)] ^ table1[((word2 >> 8) & 0xff)]
                                    ^ table2[((word3 >> 16) & 0xff)] ^ table3[(word0 >>> 24)] ^ roundKeys[round + 1];
                            mixed2 = table0[(word2 & 0xff)] ^ table1[((word3 >> 8) & 0xff)]
                                    ^ table2[((word0 >> 16) & 0xff)] ^ table3[(word1 >>> 24)] ^ roundKeys[round + 2];
                            mixed3 = table0[(word3 & 0xff)] ^ table1[((word0 >> 8) & 0xff)]
                                    ^ table2[((word1 >> 16) & 0xff)] ^ table3[(word2 >>> 24)] ^ roundKeys[round + 3];
                            word0 = table0[(mixed0 & 0xff)] ^ table1[((mixed1 >> 8) & 0xff)]
                                    ^ table2[((mixed2 >> 16) & 0xff)] ^ table3[(mixed3 >>> 24)] ^ roundKeys[round + 4];
                            word1 = table0[(mixed1 & 0xff)] ^ table1[((mixed2 >> 8) & 0xff)]
                                    ^ table2[((mixed3 >> 16) & 0xff)] ^ table3[(mixed0 >>> 24)] ^ roundKeys[round + 5];
                            word2 = table0[(mixed2 & 0xff)] ^ table1[((mixed3 >> 8) & 0xff)]
                                    ^ table2[((mixed0 >> 16) & 0xff)] ^ table3[(mixed1 >>> 24)] ^ roundKeys[round + 6];
                            word3 = table0[(mixed3 & 0xff)] ^ table1[((mixed0 >> 8) & 0xff)]
                                    ^ table2[((mixed1 >> 16) & 0xff)] ^ table3[(mixed2 >>> 24)] ^ roundKeys[round + 7];
                            round += 8;
                        }
                        // Ninth round, with round keys 36 to 39.
                        mixed0 = table0[(word0 & 0xff)] ^ table1[((word1 >> 8) & 0xff)]
                                ^ table2[((word2 >> 16) & 0xff)] ^ table3[(word3 >>> 24)] ^ roundKeys[round];
                        mixed1 = table0[(word1 & 0xff)] ^ table1[((word2 >> 8) & 0xff)]
                                ^ table2[((word3 >> 16) & 0xff)] ^ table3[(word0 >>> 24)] ^ roundKeys[round + 1];
                        mixed2 = table0[(word2 & 0xff)] ^ table1[((word3 >> 8) & 0xff)]
                                ^ table2[((word0 >> 16) & 0xff)] ^ table3[(word1 >>> 24)] ^ roundKeys[round + 2];
                        mixed3 = table0[(word3 & 0xff)] ^ table1[((word0 >> 8) & 0xff)]
                                ^ table2[((word1 >> 16) & 0xff)] ^ table3[(word2 >>> 24)] ^ roundKeys[round + 3];
                        round += 4;
                        // Final round without MixColumns: plain S-box bytes, shifted the same way
                        // and XORed with round keys 40 to 43. The result replaces the state, so
                        // the next block encrypts this output.
                        state0 = (sbox[(mixed0 & 0xff)] & 0xff)
                                ^ ((sbox[((mixed1 >> 8) & 0xff)] & 0xff) << 8)
                                ^ ((sbox[((mixed2 >> 16) & 0xff)] & 0xff) << 16)
                                ^ sbox[(mixed3 >>> 24)] << 24 ^ roundKeys[round + 0];
                        state1 = (sbox[(mixed1 & 0xff)] & 0xff)
                                ^ ((sbox[((mixed2 >> 8) & 0xff)] & 0xff) << 8)
                                ^ ((sbox[((mixed3 >> 16) & 0xff)] & 0xff) << 16)
                                ^ sbox[(mixed0 >>> 24)] << 24 ^ roundKeys[round + 1];
                        state2 = (sbox[(mixed2 & 0xff)] & 0xff)
                                ^ ((sbox[((mixed3 >> 8) & 0xff)] & 0xff) << 8)
                                ^ ((sbox[((mixed0 >> 16) & 0xff)] & 0xff) << 16)
                                ^ sbox[(mixed1 >>> 24)] << 24 ^ roundKeys[round + 2];
                        state3 = (sbox[(mixed3 & 0xff)] & 0xff)
                                ^ ((sbox[((mixed0 >> 8) & 0xff)] & 0xff) << 8)
                                ^ ((sbox[((mixed1 >> 16) & 0xff)] & 0xff) << 16)
                                ^ sbox[(mixed2 >>> 24)] << 24 ^ roundKeys[round + 3];
                    } catch (final Exception failure) {
                        // On a failure part way through, the chars already XORed stay changed and
                        // the rest are returned as given.
                        return new String(chars);
                    }

                }
                int mask = 0;
                try {
                    // Each state word gives two masks, high half first. For index 9, index % 8 is
                    // 1, so the mask is state0 of the second block and the char cast keeps its low
                    // 16 bits; for case 0 the shift sign-extends, but the cast still keeps exactly
                    // the top 16 bits of state0.
                    switch (index % 8) {
                        case 0:

                            mask = state0 >> 16;
                            break;
                        case 1:

                            mask = state0;
                            break;
                        case 2:

                            mask = state1 >> 16;
                            break;
                        case 3:

                            mask = state1;
                            break;
                        case 4:

                            mask = state2 >> 16;
                            break;
                        case 5:

                            mask = state2;
                            break;
                        case 6:

                            mask = state3 >> 16;
                            break;
                        case 7:

                            mask = state3;
                            break;

                    }



                } catch (final Exception ignored) {

                }

                // The char cast drops every mask bit above bit 15.
                chars[index] = (char) (chars[index] ^ mask);
            }
            return new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Replaces the array reference as given, without copying; null is accepted and is what the
     * static initializer stores.
     */
    public static void setChecks(final AAC[] d) {
        checks = d;
    }
    public static AAC[] getChecks() {
        return checks;
    }



    /**
     * Decodes one-, two- and three-byte modified UTF-8 sequences into chars. The output is never
     * longer than the input, so chars is sized by byte count and trimmed to count; C0 80 decodes
     * to char 0, and C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
     */
    private static String decodeModifiedUtf8(final byte[] bytes) {
        int count = 0;
        final int length;
        final char[] chars = new char[length = bytes.length];
        for (int index = 0; index < length; index++) {
            int lead;
            // Bytes below 0xC0, stray continuation bytes 0x80 to 0xBF included, become one char
            // each.
            if ((lead = (0xFF & bytes[index])) < 0xC0) {
                chars[count++] = (char) lead;
            } else if (lead < 0xE0) {
                final char high = (char) ((char) (lead & 0x1F) << 6);
                index++;
                final char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            } else if (index < length - 2) {

                final char high = (char) ((char) (lead & 0x0F) << 12);
                index++;
                final char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                final char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
        }

        return new String(chars, 0, count);
    }

    /**
     * Returns entry index of strings decrypted with a DES key built from keySeed, doing the work
     * once per index and serving the cached text after that. The cipher objects come from the
     * calling thread's entry in threadCiphers, created on first use, so each thread reinitialises
     * only its own Cipher.
     */
    private static String decodeDesString(final int id, final long keySeed) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {

        // id and the low 15 bits of keySeed together pick the entry; with id 5 and low bits
        // 0x1f08, the index is 5 ^ 0x1f08 ^ 0x1f0d = 0.
        final int index = id ^ (int) (keySeed & 0x7fffL) ^ 0x1f0d;
        if (cachedStrings[index] == null) {
            Object[] cipherState;
            try {
                final Long threadId = Thread.currentThread().getId();
                cipherState = (Object[]) threadCiphers.get(threadId);
                // Created lazily per thread and reused for every later entry that thread decodes.
                if (cipherState == null) {
                    cipherState = new Object[] {Cipher.getInstance("DES/CBC/PKCS5Padding"),
                            SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                    threadCiphers.put(threadId, cipherState);
                }
            } catch (final Exception cause) {
                throw new RuntimeException("me/dradalia/aac/bz", cause);
            }
            final byte[] keyBytes = new byte[8];
            // Same most-significant-first split of the seed into eight key bytes as in the static
            // initializer.
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int n = 1; n < keyBytes.length; n++) {
                keyBytes[n] = (byte) ((keySeed << (n * 8)) >>> 56);
            }
            // The cipher is initialised again on every miss because the key depends on keySeed,
            // while the IV stays all zero.
            final DESKeySpec spec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(spec);
            ((Cipher) cipherState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherState[2]);
            final byte[] encrypted = strings[index].getBytes("ISO-8859-1");
            cachedStrings[index] = decodeModifiedUtf8(((Cipher) cipherState[0]).doFinal(encrypted));
        }

        return cachedStrings[index];
    }

    /**
     * Turns an encoded id into a slot index and, on first use of that slot, decodes the slot's
     * hidden text from typeCache into typeNames by XOR. The salt is XORed in twice, once shifted
     * left by 48, so its low 16 bits also reach the top bits that choose the slot.
     */
    private static int resolveName(final long encoded, final long salt) {
        long mixed = encoded ^ (salt << 48 | salt);
        // The top 18 bits choose the slot.
        int i = (int) (mixed >>> 46);
        if (typeNames[i] != null) {
            return i;
        }

        Object hidden = typeCache[i];
        int shift;
        // Bits 42 to 47 pick an offset from this table; 63, the only value without a case, gives
        // 28.
        switch ((int) (mixed >>> 42 & 63)) {
            case 0:
                shift = 52;
                break;
            case 1:
                shift = 60;
                break;
            case 2:
                shift = 20;
                break;
            case 3:
                shift = 63;
                break;
            case 4:
                shift = 45;
                break;
            case 5:
                shift = 2;
                break;
            case 6:
                shift = 40;
                break;
            case 7:
                shift = 14;
                break;
            case 8:
                shift = 0;
                break;
            case 9:
                shift = 12;
                break;
            case 10:
                shift = 3;
                break;
            case 11:
                shift = 49;
                break;
            case 12:
                shift = 39;
                break;
            case 13:
                shift = 26;
                break;
            case 14:
                shift = 9;
                break;
            case 15:
                shift = 48;
                break;
            case 16:
                shift = 43;
                break;
            case 17:
                shift = 6;
                break;
            case 18:
                shift = 4;
                break;
            case 19:
                shift = 55;
                break;
            case 20:
                shift = 1;
                break;
            case 21:
                shift = 19;
                break;
            case 22:
                shift = 57;
                break;
            case 23:
                shift = 11;
                break;
            case 24:
                shift = 42;
                break;
            case 25:
                shift = 21;
                break;
            case 26:
                shift = 56;
                break;
            case 27:
                shift = 61;
                break;
            case 28:
                shift = 47;
                break;
            case 29:
                shift = 17;
                break;
            case 30:
                shift = 35;
                break;
            case 31:
                shift = 44;
                break;
            case 32:
                shift = 34;
                break;
            case 33:
                shift = 22;
                break;
            case 34:
                shift = 23;
                break;
            case 35:
                shift = 58;
                break;
            case 36:
                shift = 33;
                break;
            case 37:
                shift = 59;
                break;
            case 38:
                shift = 38;
                break;
            case 39:
                shift = 25;
                break;
            case 40:
                shift = 5;
                break;
            case 41:
                shift = 46;
                break;
            case 42:
                shift = 8;
                break;
            case 43:
                shift = 7;
                break;
            case 44:
                shift = 51;
                break;
            case 45:
                shift = 29;
                break;
            case 46:
                shift = 36;
                break;
            case 47:
                shift = 30;
                break;
            case 48:
                shift = 54;
                break;
            case 49:
                shift = 24;
                break;
            case 50:
                shift = 16;
                break;
            case 51:
                shift = 41;
                break;
            case 52:
                shift = 18;
                break;
            case 53:
                shift = 37;
                break;
            case 54:
                shift = 31;
                break;
            case 55:
                shift = 27;
                break;
            case 56:
                shift = 53;
                break;
            case 57:
                shift = 62;
                break;
            case 58:
                shift = 13;
                break;
            case 59:
                shift = 10;
                break;
            case 60:
                shift = 50;
                break;
            case 61:
                shift = 15;
                break;
            case 62:
                shift = 32;
                break;
            default:
                shift = 28;
        }
        int offset = shift;
        final int[] xorKeys = new int[6];
        for (int i1 = 0; i1 < xorKeys.length; i1++) {
            // Six 7-bit fields from bits 35..41 down to bits 0..6, each reduced by the offset and
            // wrapped into 0..127. A field is at most 127 and the offset at most 63, so one
            // addition of 128 is enough; field 10 with offset 52 gives -42, then 86.
            xorKeys[i1] = (int) (mixed >>> (7 * (5 - i1)) & 127) - offset;
            if (xorKeys[i1] < 0) {
                xorKeys[i1] += 0x80;
            }
        }

        final char[] chars = ((String) hidden).toCharArray();
        int i1 = 0; for (;i1 < chars.length; i1++) {
            final int xorKey = xorKeys[i1 % xorKeys.length];
            // A zero key ends decoding and leaves all later chars as they are; otherwise the six
            // keys repeat every six chars.
            if (xorKey == 0) {
                break;
            }

            chars[i1] ^= xorKey;
        }

        // Once stored, later calls with the same slot return at once without reading typeCache.
        typeNames[i] = new String(chars);
        return i;
    }

    /**
     * Seeds typeCache with each slot's hidden text and pre-resolves slot 1 to int.class with its
     * name already set, so that slot is never decoded or loaded by name.
     */
    private static void initTypeNames() {
        final Object[] cache = typeCache;
        cache[0] = "";
        cache[1] = int.class;
        typeNames[1] = "java/lang/Integer";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
    }

    /**
     * Resolves a slot to a Class, loading it with Class.forName on the first call and caching the
     * Class in typeCache; a slot already holding a non-String is cast and returned. A loading
     * failure is rethrown as a RuntimeException carrying only the cause's text.
     */
    private static Class loadClass(final long encoded, final long salt) {
        final int j = resolveName(encoded, salt);
        Object cached = typeCache[j];
        Class type;
        try {
            if (cached instanceof String) {
                type = Class.forName(typeNames[j]);
                typeCache[j] = type;
                return type;
            }
        } catch (final Exception cause) {
            throw new RuntimeException(cause.toString());
        }
        type = (Class) cached;
        return type;
    }


    /**
     * Exact match on name and on the identical field type, among fields declared directly by
     * owner.
     */
    private static Field findDeclaredField(final Class owner, final java.lang.String name, final Class type) {
        for (final Field field : owner.getDeclaredFields()) {
            if ((field.getName().equals(name)) && ((field.getType()) == type)) {
                return field;
            }

        }

        return null;
    }

    /**
     * Searches owner, then its superinterfaces depth first; superclasses are left to resolveField.
     */
    private static Field findField(final Class owner, final java.lang.String name, final Class type) {
        final Field field = findDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }

        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int n = 0; n < interfaces.length; n++) {
                final Field inherited = findField(interfaces[n], name, type);
                if (inherited != null) {
                    return inherited;
                }

            }

        }

        return null;
    }

    /**
     * Decodes a descriptor made of owner id, field name and field type id separated by backspace
     * characters, the ids in base 36 and loaded with salt 0. It then walks the superclass chain,
     * checking each class and its interfaces, and caches the Field in typeCache so the search runs
     * once per slot; reaching java.lang.Object without a match throws.
     */
    private static Field resolveField(final long encoded, final long salt) {
        final int slot = resolveName(encoded, salt);
        final Object cached = typeCache[slot];
        if (cached instanceof String) {
            final String descriptor = typeNames[slot];
            int separator = descriptor.indexOf('\b');
            final Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36), 0L);
            separator++;
            int nameEnd = descriptor.indexOf('\b', separator);
            final String fieldName = descriptor.substring(separator, nameEnd);
            nameEnd++;
            final Class fieldType = loadClass(Long.parseLong(descriptor.substring(nameEnd), 36), 0L);
            Class current = owner;
            while (true) {
                final Field field = findDeclaredField(current, fieldName, fieldType);
                if (field != null) {
                    typeCache[slot] = field;
                    return field;
                }

                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int n = 0; n < interfaces.length; n++) {
                        final Field inherited = findField(interfaces[n], fieldName, fieldType);
                        if (inherited != null) {
                            typeCache[slot] = inherited;
                            return inherited;
                        }

                    }

                }

                if (current.getName().equals("java.lang.Object")) {
                    final StringBuffer message = new StringBuffer();
                    message.append("NoSuchFieldException in ").append(owner.getName()).append(' ')
                            .append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(message.toString());
                }

                current = current.getSuperclass();
                // A null superclass, as for an interface, continues from the class resolved by a
                // fixed id rather than ending the search.
                if (current == null) {
                    current = loadClass(160375655712413L, 0L);
                }
            }
        }
        return (Field) cached;
    }


    /**
     * Matches name, return type, parameter count and each parameter type by identity, in order.
     */
    private static Method findDeclaredMethod(final Class owner, final java.lang.String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        for (final Method method : owner.getDeclaredMethods()) {
            if ((method.getName().equals(name)) && ((method.getReturnType()) == returnType)) {
                final Class[] actualTypes = method.getParameterTypes();
                if (actualTypes.length == parameterCount) {
                    int n = 0;
                    while (true) {
                        if (n >= parameterCount) {
                            return method;
                        }
                        if (actualTypes[n] != parameterTypes[n]) {
                            break;
                        }
                        n++;
                    }
                }

            }

        }

        return null;
    }

    /**
     * Searches owner's declared methods, then its superinterfaces recursively, and returns the
     * first match.
     */
    private static Method findMethod(final Class owner, final java.lang.String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        final Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }

        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int n = 0; n < interfaces.length; n++) {
                final Method inherited = findMethod(interfaces[n], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }

            }

        }

        return null;
    }

    /**
     * Like resolveField, but the descriptor lists owner id, name, one id per parameter and then
     * the return type id, each type id followed by a backspace. Superclasses are searched first,
     * then the interfaces along the same chain; the Method found is cached in typeCache, and when
     * nothing matches the exception text shows the full expected signature.
     */
    private static Method resolveMethod(final long encoded, final long salt) {
        final int slot = resolveName(encoded, salt);
        final Object cached = typeCache[slot];
        if (cached instanceof String) {
            final String descriptor = typeNames[slot];
            int separator = descriptor.indexOf('\b');
            final Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36), 0L);
            separator++;
            final int nameEnd = descriptor.indexOf('\b', separator);
            final String methodName = descriptor.substring(separator, nameEnd);
            // Counts the type entries after the name; the last one is the return type
            int typeCount = -1;
            int position = nameEnd;
            // Counts separators after the name: for one parameter P and return type R the text is
            // P, separator, R, separator, so two are found, typeCount ends at 2 and parameterCount
            // is 1.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf('\b', position)) > -1);

            final int parameterCount = typeCount - 1;
            final Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int n = 0; n < typeCount; n++) {
                final int end = descriptor.indexOf('\b', start);
                // Every type loads into returnType and the first parameterCount are also kept as
                // parameters, so the last one loaded stays the return type.
                returnType = loadClass(Long.parseLong(descriptor.substring(start, end), 36), 0L);
                if (n < parameterCount) {
                    parameterTypes[n] = returnType;
                }

                start = end + 1;
            }

            Class current = owner;
            while (true) {
                final Method method = findDeclaredMethod(current, methodName, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    typeCache[slot] = method;
                    return method;
                }

                if (current.getName().equals("java.lang.Object")) {
                    break;
                }

                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    // When a class has no superclass, the search continues from the class resolved
                    // by a fixed id and stops if that is the class just searched.
                    current = loadClass(160375655712413L, 0L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            // Only after the whole class chain fails are interfaces searched, level by level along
            // the same chain.
            Class searched = owner;
            while (true) {
                final Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int n = 0; n < interfaces.length; n++) {
                        final Method method = findMethod(interfaces[n], methodName, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            typeCache[slot] = method;
                            return method;
                        }

                    }
                }

                if (searched.getName().equals("java.lang.Object")) {
                    break;
                }

                searched = searched.getSuperclass();
                if (searched == null) {
                    searched = loadClass(160375655712413L, 0L);
                }
            }

            final StringBuffer message = new StringBuffer();
            message.append("NoSuchMethodException in ").append(owner.getName()).append(' ').append(returnType.getName())
                    .append(' ').append(methodName).append('(');
            int n = 0;
            while (n < parameterCount) {
                message.append(parameterTypes[n].getName());
                if (++n < parameterCount) {
                    message.append(", ");
                }

            }

            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    private static Object[] noArgs() {
        return (new Object[0]);
    }

    /**
     * Argument array for Method.invoke with two arguments, as the third step of stages 7 and 8
     * needs.
     */
    private static Object[] pair(final Object first, final Object second) {
        return (new Object[] {first, second});
    }

    private static Object[] singleArg(final Object arg0) {
        return (new Object[] {arg0});
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping: the cast to the inferred T is
     * unchecked and erased, so the compiler accepts it. The RuntimeException return type only lets
     * callers write throw sneakyThrow(...), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
