/*
 * Decrypts string constants with AES-128 in output-feedback mode, and finds methods named by
 * packed numeric ids through reflection. decryptString fills the shared tables array on first use
 * through a reflective call, then XORs each char of its input with 16-bit halves of successive
 * encrypted blocks. initTables derives the S-box, four lookup tables, round constants and key
 * schedule, taking key bytes 0 to 7 from methods it looks up by id. decodeName, resolveClass and
 * resolveMethod share the resolvedRefs and lookupNames slot arrays, which initNames must create
 * before any lookup. A slot starts as encoded text and is replaced by a cached Class or Method
 * once resolved.
 */
package me.dradalia.anticheat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Decrypts string constants with an AES-based keystream and resolves method references
// that are looked up through encoded descriptors.
public class StringCipher
{ private static Object[] tables;
  /**
   * Per-slot cache indexed by the top bits of an id. A slot holds either a String still to be
   * decoded, or the Class or Method it resolved to, so later lookups skip reflection.
   */
  private static Object[] resolvedRefs;
  /**
   * Decoded text per slot. A non-null entry tells decodeName that the slot is already decoded, so
   * it returns the index without touching the masks.
   */
  private static String[] lookupNames;
  /**
   * Runs before any static method of the class, so both slot arrays exist before the first
   * decryptString or resolveMethod call.
   */
  static
  { initNames(); }
  /**
   * Rotates value right by distance bits and returns it. The if test is constant, so only the
   * first branch ever assigns the result.
   */
  private static final int rotateRight(int value, int distance)
  { int unused = 0;
    int base = value;
    int result = distance;
    int mixed = result + base >> 24;
    if (0 == 0)
    { int junk = 3;
      // Java uses only the low five bits of a shift count, so -distance acts as 32 - distance. For
      // example, rotateRight(0x12345678, 8) gives 0x78123456.
      result = value >>> distance | value << -distance; }
    else
    { Object nothing = null;
      int flag = 0;
      if (flag == 0)
      { flag++;
        result = base + mixed; }
      else
      { Object other = null; } }
    return result;
  }
  /**
   * Substitutes each byte of word through table and reassembles them in the same little-endian
   * positions.
   */
  private static final int loadWord(byte[] table, int word)
  { int unused = 0;
    int result = table[10] << 16;
    int state = 0;
    Throwable failure = null;
    while (true)
    { if (state != 0)
      { Throwable previous = failure;
        int retry = 0;
        Throwable retryFailure = null;
        while (retry == 0)
        { try
          { retry = 2;
            return table[word & 0x7f] >> 8; }
          catch (Throwable caught)
          { retryFailure = caught; } }
        Throwable last = retryFailure;
        return result; }
      try
      { state = 3;
        // Byte k of word indexes table, and the result is placed back at byte k. With word
        // 0x00000102, byte 0 becomes table[2] and byte 1 becomes table[1]. The top byte is not
        // masked, but shifting it by 24 discards its sign extension.
        result = table[word & 255] & 255 | (table[word >> 8 & 255] & 255) << 8 | (table[word >> 16 & 255] & 255) << 16 | table[word >> 24 & 255] << 24;
        return result; }
      catch (Throwable caught)
      { failure = caught; } }
  }
  private static final byte[] emptyBytes(long l)
  { return new byte[0]; }
  /**
   * Ignores its argument for the result. The result is the first constant plus the second, with
   * the addition wrapping as long arithmetic.
   */
  private static final long mixLong(long value)
  { int unused = 0;
    long copy = value;
    long result = -8837514769893981363L;
    long mixed = result + copy >> 24;
    int state = 0;
    Exception failure = null;
    while (true)
    { if (state != 0)
      { Exception previous = failure;
        int flag = 0;
        if (flag == 0)
        { flag += 3;
          // Reached only after the division in the try block throws, which moves state off zero.
          result += 8649294415661353078L; }
        else
        { Object nothing = null; }
        return result; }
      try
      { state++;
        // always divides by zero
        long quotient = value / (value - copy); }
      catch (Exception caught)
      { failure = caught;
        continue; }
      return result; }
  }
  /**
   * Returns a fixed long that takes no input.
   */
  private static final long seedValue()
  { return 8718727446042142080L; }
  /**
   * Builds the AES-128 tables and an expanded key, then publishes them together in tables. The
   * final assignment comes after all steps, so a failure part way through leaves tables unchanged.
   */
  private static final void initTables()
  { try
    { int unused = 0;
      int unusedToo = 0;
      int[] powers = new int[256];
      byte[] sBox = new byte[256];
      int[] table0 = new int[256];
      int[] table1 = new int[256];
      int[] table2 = new int[256];
      int[] table3 = new int[256];
      int[] roundConstants = new int[30];
      long maxTime = Long.MAX_VALUE;
      // powers[i] holds 3 to the power i in GF(2^8), reduced by 283 (0x11B). Each step XORs power
      // with power * 2, which multiplies by 3, so the sequence starts 1, 3, 5, 15.
      int power = 1;
      for (int i = 0; i < 256; i++)
      { powers[i] = power;
        power ^= power << 1 ^ (power >>> 7) * 283; }
      // Zero has no multiplicative inverse, so its S-box entry is set directly. The loop below
      // only visits the 255 nonzero powers.
      sBox[0] = 99;
      int state = 0;
      Exception failure = null;
      while (true)
      { if (state != 0)
        { Exception previous = failure;
          break; }
        try
        { state = 1;
          for (int i = 0; i < 255; i++)
          { int inverse = powers[255 - i];
            int doubled = inverse | inverse << 8;
            // Copying the byte into bits 8 to 15 makes each right shift by 4 to 7 act as a
            // rotation within the low byte. XORing those copies and 99 gives the AES affine
            // transform, and the byte cast drops the extra high bits.
            sBox[powers[i]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 99); }
          for (int i = 0; i < 256; i++)
          { int s = sBox[i] & 255;
            // Doubles s in GF(2^8). For example, s = 0x80 gives 0x100 ^ 0x11B = 0x1B.
            int s2 = s << 1 ^ (s >>> 7) * 283;
            // Packs the column 2s, s, s, 3s from low byte to high, so a single lookup combines
            // SubBytes and MixColumns for one input byte.
            int column = ((s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2) & ~0;
            table0[i] = column;
            // table1 to table3 are the same column rotated left by 8, 16 and 24 bits, so each
            // input byte position has its own table and the round code needs no shifting.
            table1[i] = column << 8 | column >>> -8;
            table2[i] = column << 16 | column >>> -16;
            table3[i] = column << 24 | column >>> -24; }
          int constant = 1;
          // Round constants double in GF(2^8): 1, 2, 4, up to 0x80, then 0x1B and 0x36. The key
          // schedule below reads only indices 0 to 9.
          for (int i = 0; i < 30; i++)
          { roundConstants[i] = constant;
            constant = constant << 1 ^ (constant >>> 7) * 283; } }
        catch (Exception caught)
        { failure = caught;
          continue; }
        break; }
      // Only arraycopy writes into key, and only into bytes 0 to 7. A new array starts zeroed, so
      // bytes 8 to 15 stay zero on every path.
      byte[] key = new byte[16];
      int keyState = 0;
      Exception keyFailure = null;
      try
      { while (true)
        { if (keyState != 0)
          { Exception previous = keyFailure;
            Exception previousCopy = previous;
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            break; }
          try
          { keyState = 1;
            Object[] seedArgs = emptyArgs();
            // Key material comes from three reflective calls chained together: a long with no
            // input, a long derived from it, and a byte array derived from that.
            // InvocationTargetException is unwrapped so the callee's own exception reaches the
            // outer handler.
            Method seedMethod = StringCipher.resolveMethod(505740545066641L);
            long seed;
            try
            { seed = (Long) seedMethod.invoke(null, seedArgs); }
            catch (InvocationTargetException e)
            { throw e.getTargetException(); }
            Object[] mixArgs = packLong(seed);
            Method mixMethod = StringCipher.resolveMethod(665594855381829L);
            long mixed;
            try
            { mixed = (Long) mixMethod.invoke(null, mixArgs); }
            catch (InvocationTargetException e)
            { throw e.getTargetException(); }
            // & binds tighter than ^, so the argument is mixed ^ (((Long.MAX_VALUE - now) >> 63) &
            // 1). For any non-negative clock reading the difference is positive and the term is 0,
            // so the argument equals mixed.
            Object[] bytesArgs = packLong(mixed ^ maxTime - System.currentTimeMillis() >> 63 & 1L);
            Method bytesMethod = StringCipher.resolveMethod(760501577750084L);
            byte[] keyBytes;
            try
            { keyBytes = (byte[]) bytesMethod.invoke(null, bytesArgs); }
            catch (InvocationTargetException e)
            { throw e.getTargetException(); }
            // Only the first eight returned bytes are used. A shorter array makes arraycopy throw.
            System.arraycopy(keyBytes, 0, key, 0, 8);
            key[16] = -128;
            break; }
          catch (Exception caught)
          { keyFailure = caught; } } }
      finally
      { key[12] = 0;
        key[13] = 0;
        key[14] = 0;
        key[15] = 0; }
      // AES-128 uses 4 key words and 10 rounds, giving a schedule of (10 + 1) * 4 = 44 words.
      int keyWords = 4;
      int rounds = keyWords + 6;
      int[] schedule = new int[(rounds + 1) * 4];
      int scheduleState = 0;
      Exception scheduleFailure = null;
      expansion:
      while (true)
      { if (scheduleState != 0)
        { Exception previous = scheduleFailure;
          break; }
        int word;
        int offset;
        try
        { scheduleState++;
          word = 0;
          offset = 0; }
        catch (Exception caught)
        { scheduleFailure = caught;
          continue; }
        loading:
        while (true)
        { int loadState = 0;
          Exception loadFailure = null;
          try
          { while (true)
            { if (loadState == 0)
              { try
                { loadState = 2;
                  try
                  { // copy the key into the first words of the schedule, one word per pass
                    // Each pass loads one little-endian word, with key[offset] in the low byte,
                    // and then breaks back to the loading loop. Once offset reaches 16, all four
                    // words are loaded and control falls through to the expansion. + binds before
                    // &, so for words 0 to 3 the index is simply word.
                    if (offset < 16)
                    { schedule[(word >> 2) * 4 + word & 3] = key[offset] & 255 | (key[offset + 1] & 255) << 8 | (key[offset + 2] & 255) << 16 | key[offset + 3] << 24;
                      offset += 4;
                      word++;
                      break; } }
                  catch (Exception caught)
                  { throw passException(caught); } }
                catch (Exception caught)
                { loadFailure = caught;
                  continue; } }
              else
              { Exception previous = loadFailure; }
              // 44 words in total, matching the schedule length.
              int total = rounds + 1 << 2;
              for (int i = keyWords; i < total; i++)
              { int temp = schedule[(i - 1 >> 2) * 4 + (i - 1 & 3)];
                expand:
                { if (i % keyWords == 0)
                  { Object[] rotateArgs = packInts(temp, 8);
                    Method rotateMethod = StringCipher.resolveMethod(623422176001437L);
                    int rotated;
                    try
                    { rotated = (Integer) rotateMethod.invoke(null, rotateArgs); }
                    catch (InvocationTargetException e)
                    { throw e.getTargetException(); }
                    Object[] substituteArgs = packArgs(sBox, rotated);
                    Method substituteMethod = StringCipher.resolveMethod(806007332826223L);
                    int substituted;
                    try
                    { substituted = (Integer) substituteMethod.invoke(null, substituteArgs); }
                    catch (InvocationTargetException e)
                    { throw e.getTargetException(); }
                    // The round-constant index runs from 0 at i = 4 to 9 at i = 40.
                    temp = substituted ^ roundConstants[i / keyWords - 1]; }
                  else
                  { try
                    { if (keyWords <= 6 || i % keyWords != 4)
                        break expand; }
                    catch (Exception caught)
                    { throw passException(caught); }
                    Object[] substituteArgs = packArgs(sBox, temp);
                    Method substituteMethod = StringCipher.resolveMethod(806007332826223L);
                    try
                    { temp = (Integer) substituteMethod.invoke(null, substituteArgs); }
                    catch (InvocationTargetException e)
                    { throw e.getTargetException(); } } }
                // Each new word is the word four places earlier XORed with temp, as in the AES key
                // expansion.
                schedule[(i >> 2) * 4 + (i & 3)] = schedule[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp; }
              break loading; } }
          catch (Exception caught)
          { scheduleFailure = caught;
            continue expansion; } }
        break; }
      // Layout read by decryptString: 0 S-box, 1 to 4 lookup tables, 5 key schedule, 6 the
      // starting block of four zero words.
      tables = new Object[]{sBox, table0, table1, table2, table3, schedule, new int[]{0, 0, 0, 0}};
    }
    catch (Throwable thrown)
    { throw rethrow(thrown); }
  }
  /**
   * XORs each char of encrypted with the keystream and returns the result. The argument must be a
   * String, or the cast below throws. Exceptions escape through rethrow without being wrapped.
   */
  static final String decryptString(Object encrypted)
  { try
    { int unused = 0;
      int unusedToo = 0;
      try
      { if (tables == null)
        { Object[] initArgs = emptyArgs();
          Method initMethod = StringCipher.resolveMethod(910663930199755L);
          try
          { initMethod.invoke(null, initArgs); }
          catch (InvocationTargetException e)
          { throw e.getTargetException(); } } }
      catch (Exception caught)
      { throw passException(caught); }
      // The block is copied into locals and tables[6] is never written back. Every call therefore
      // starts from the same zero block and produces the same keystream prefix.
      int[] counter = (int[]) tables[6];
      int w0 = counter[0];
      int w1 = counter[1];
      int w2 = counter[2];
      int w3 = counter[3];
      int[] schedule = (int[]) tables[5];
      int[] table0 = (int[]) tables[1];
      int[] table1 = (int[]) tables[2];
      int[] table2 = (int[]) tables[3];
      int[] table3 = (int[]) tables[4];
      byte[] sBox = (byte[]) tables[0];
      char[] chars = ((String) encrypted).toCharArray();
      int state = 0;
      Exception failure = null;
      outer:
      while (true)
      { if (state == 0)
        { int length;
          int index;
          try
          { state += 2;
            length = chars.length;
            index = 0; }
          catch (Exception caught)
          { failure = caught;
            continue; }
          while (true)
          { refresh:
            { try
              { try
                { if (index >= length)
                    break;
                  // A new block is produced only at indices 0, 8, 16 and so on. Each block
                  // supplies eight chars.
                  if (index % 8 != 0)
                    break refresh; }
                catch (Exception caught)
                { throw passException(caught); }
                // encrypt the running block to get the next eight keystream chars
                int spare0 = 0;
                int spare1 = 0;
                int spare2 = 0;
                int spare3 = 0;
                // Initial round-key addition with schedule words 0 to 3.
                int s0 = w0 ^ schedule[0];
                int s1 = w1 ^ schedule[1];
                int s2 = w2 ^ schedule[2];
                int s3 = w3 ^ schedule[3];
                int round;
                int next;
                // Each pass performs two full rounds. The passes use round keys 4, 8, 12, 16, 20,
                // 24, 28 and 32, giving eight rounds.
                for (round = 4; round < 36; round = next + 4)
                { int t0 = table0[s0 & 255] ^ table1[s1 >> 8 & 255] ^ table2[s2 >> 16 & 255] ^ table3[s3 >>> 24] ^ schedule[round];
                  int t1 = table0[s1 & 255] ^ table1[s2 >> 8 & 255] ^ table2[s3 >> 16 & 255] ^ table3[s0 >>> 24] ^ schedule[round + 1];
                  int t2 = table0[s2 & 255] ^ table1[s3 >> 8 & 255] ^ table2[s0 >> 16 & 255] ^ table3[s1 >>> 24] ^ schedule[round + 2];
                  int t3 = table0[s3 & 255] ^ table1[s0 >> 8 & 255] ^ table2[s1 >> 16 & 255] ^ table3[s2 >>> 24] ^ schedule[round + 3];
                  next = round + 4;
                  s0 = table0[t0 & 255] ^ table1[t1 >> 8 & 255] ^ table2[t2 >> 16 & 255] ^ table3[t3 >>> 24] ^ schedule[next];
                  s1 = table0[t1 & 255] ^ table1[t2 >> 8 & 255] ^ table2[t3 >> 16 & 255] ^ table3[t0 >>> 24] ^ schedule[next + 1];
                  s2 = table0[t2 & 255] ^ table1[t3 >> 8 & 255] ^ table2[t0 >> 16 & 255] ^ table3[t1 >>> 24] ^ schedule[next + 2];
                  s3 = table0[t3 & 255] ^ table1[t0 >> 8 & 255] ^ table2[t1 >> 16 & 255] ^ table3[t2 >>> 24] ^ schedule[next + 3]; }
                // Ninth full round, with schedule words 36 to 39.
                int t0 = table0[s0 & 255] ^ table1[s1 >> 8 & 255] ^ table2[s2 >> 16 & 255] ^ table3[s3 >>> 24] ^ schedule[round];
                int t1 = table0[s1 & 255] ^ table1[s2 >> 8 & 255] ^ table2[s3 >> 16 & 255] ^ table3[s0 >>> 24] ^ schedule[round + 1];
                int t2 = table0[s2 & 255] ^ table1[s3 >> 8 & 255] ^ table2[s0 >> 16 & 255] ^ table3[s1 >>> 24] ^ schedule[round + 2];
                int t3 = table0[s3 & 255] ^ table1[s0 >> 8 & 255] ^ table2[s1 >> 16 & 255] ^ table3[s2 >>> 24] ^ schedule[round + 3];
                int last = round + 4;
                // The last round uses the S-box without mixing, with words 40 to 43. The output
                // becomes both the keystream for the next eight chars and the input of the next
                // encryption, which is output feedback.
                w0 = sBox[t0 & 255] & 255 ^ (sBox[t1 >> 8 & 255] & 255) << 8 ^ (sBox[t2 >> 16 & 255] & 255) << 16 ^ sBox[t3 >>> 24] << 24 ^ schedule[last + 0];
                w1 = sBox[t1 & 255] & 255 ^ (sBox[t2 >> 8 & 255] & 255) << 8 ^ (sBox[t3 >> 16 & 255] & 255) << 16 ^ sBox[t0 >>> 24] << 24 ^ schedule[last + 1];
                w2 = sBox[t2 & 255] & 255 ^ (sBox[t3 >> 8 & 255] & 255) << 8 ^ (sBox[t0 >> 16 & 255] & 255) << 16 ^ sBox[t1 >>> 24] << 24 ^ schedule[last + 2];
                w3 = sBox[t3 & 255] & 255 ^ (sBox[t0 >> 8 & 255] & 255) << 8 ^ (sBox[t1 >> 16 & 255] & 255) << 16 ^ sBox[t2 >>> 24] << 24 ^ schedule[last + 3]; }
              catch (Exception caught)
              { failure = caught;
                continue outer; } }
            int xorState = 0;
            Exception xorFailure = null;
            try
            { while (true)
              { if (xorState != 0)
                { Exception previous = xorFailure;
                  break; }
                try
                { xorState = 2;
                  // Each word gives two chars: first its high 16 bits, then its low 16 bits,
                  // because the char cast keeps the low half. For example, index 10 gives 10 % 8 =
                  // 2, so it uses w1 >> 16 from the block made at index 8.
                  switch (index % 8)
                  { case 0:
                    { chars[index] = (char) (w0 >> 16 ^ chars[index]);
                      break;
                    }
                    case 1:
                    { chars[index] = (char) (w0 ^ chars[index]);
                      break;
                    }
                    case 2:
                    { chars[index] = (char) (w1 >> 16 ^ chars[index]);
                      break;
                    }
                    case 3:
                    { chars[index] = (char) (w1 ^ chars[index]);
                      break;
                    }
                    case 4:
                    { chars[index] = (char) (w2 >> 16 ^ chars[index]);
                      break;
                    }
                    case 5:
                    { chars[index] = (char) (w2 ^ chars[index]);
                      break;
                    }
                    case 6:
                    { chars[index] = (char) (w3 >> 16 ^ chars[index]);
                      break;
                    }
                    case 7:
                    { chars[index] = (char) (w3 ^ chars[index]);
                      break;
                    }
                    default:
                      break; } }
                catch (Exception caught)
                { xorFailure = caught;
                  continue; }
                break; }
              index++; }
            catch (Exception caught)
            { failure = caught;
              continue outer; } } }
        else
        { Exception previous = failure; }
        // Decryption happens in place in the array copied from the input, so the original String
        // is unchanged.
        return new String(chars); }
    }
    catch (Throwable thrown)
    { throw rethrow(thrown); }
  }
  /**
   * Returns its argument unchanged, letting callers write throw passException(e).
   */
  private static Exception passException(Exception exception)
  { return exception; }
  /**
   * Decodes the text of the slot named by id l into lookupNames and returns the slot index.
   */
  private static int decodeName(long l)
  { int i = (int)(l >>> 46);
    if (lookupNames[i] != null)
      return i;
    Object object = resolvedRefs[i];
    boolean unusedFlag = false;
    // Bits 42 to 47 select a value from 0 to 63, which the switch maps to an offset through a
    // fixed table.
    int n = (int)(l >>> 42 & 63L);
    switch (n)
    { case 0: 
      { n = 52;
        break;
      }
      case 1: 
      { n = 47;
        break;
      }
      case 2: 
      { n = 28;
        break;
      }
      case 3: 
      { n = 4;
        break;
      }
      case 4: 
      { n = 48;
        break;
      }
      case 5: 
      { n = 27;
        break;
      }
      case 6: 
      { n = 61;
        break;
      }
      case 7: 
      { n = 58;
        break;
      }
      case 8: 
      { n = 53;
        break;
      }
      case 9: 
      { n = 42;
        break;
      }
      case 10: 
      { n = 46;
        break;
      }
      case 11: 
      { n = 31;
        break;
      }
      case 12: 
      { n = 12;
        break;
      }
      case 13: 
      { n = 3;
        break;
      }
      case 14: 
      { n = 54;
        break;
      }
      case 15: 
      { n = 9;
        break;
      }
      case 16: 
      { n = 1;
        break;
      }
      case 17: 
      { n = 16;
        break;
      }
      case 18: 
      { n = 45;
        break;
      }
      case 19: 
      { n = 35;
        break;
      }
      case 20: 
      { n = 32;
        break;
      }
      case 21: 
      { n = 10;
        break;
      }
      case 22: 
      { n = 36;
        break;
      }
      case 23: 
      { n = 15;
        break;
      }
      case 24: 
      { n = 14;
        break;
      }
      case 25: 
      { n = 6;
        break;
      }
      case 26: 
      { n = 40;
        break;
      }
      case 27: 
      { n = 49;
        break;
      }
      case 28: 
      { n = 5;
        break;
      }
      case 29: 
      { n = 63;
        break;
      }
      case 30: 
      { n = 60;
        break;
      }
      case 31: 
      { n = 50;
        break;
      }
      case 32: 
      { n = 25;
        break;
      }
      case 33: 
      { n = 56;
        break;
      }
      case 34: 
      { n = 39;
        break;
      }
      case 35: 
      { n = 13;
        break;
      }
      case 36: 
      { n = 18;
        break;
      }
      case 37: 
      { n = 38;
        break;
      }
      case 38: 
      { n = 30;
        break;
      }
      case 39: 
      { n = 43;
        break;
      }
      case 40: 
      { n = 62;
        break;
      }
      case 41: 
      { n = 29;
        break;
      }
      case 42: 
      { n = 41;
        break;
      }
      case 43: 
      { n = 0;
        break;
      }
      case 44: 
      { n = 26;
        break;
      }
      case 45: 
      { n = 44;
        break;
      }
      case 46: 
      { n = 22;
        break;
      }
      case 47: 
      { n = 2;
        break;
      }
      case 48: 
      { n = 51;
        break;
      }
      case 49: 
      { n = 20;
        break;
      }
      case 50: 
      { n = 7;
        break;
      }
      case 51: 
      { n = 23;
        break;
      }
      case 52: 
      { n = 57;
        break;
      }
      case 53: 
      { n = 37;
        break;
      }
      case 54: 
      { n = 33;
        break;
      }
      case 55: 
      { n = 59;
        break;
      }
      case 56: 
      { n = 21;
        break;
      }
      case 57: 
      { n = 24;
        break;
      }
      case 58: 
      { n = 55;
        break;
      }
      case 59: 
      { n = 17;
        break;
      }
      case 60: 
      { n = 8;
        break;
      }
      case 61: 
      { n = 19;
        break;
      }
      case 62: 
      { n = 11;
        break;
      }
      default: 
      { n = 34; }
    }
    int offset = n;
    // six 7-bit xor masks packed into the low bits of the id
    int[] masks = new int[6];
    n = 0;
    while (n < 6)
    {
      int mask;
      // Six 7-bit fields, highest first, each minus offset modulo 128. For example, a field of 10
      // with offset 4 gives mask 6, and a field of 2 gives 2 - 4 + 128 = 126.
      int raw = (int)(l >>> 7 * (5 - n) & 127L);
      mask = raw - offset;
      if (mask < 0)
        mask += 128;
      masks[n] = mask;
      ++n;
    }
    char[] chars = ((String)object).toCharArray();
    n = 0;
    // The masks repeat every six chars. A zero mask stops decoding and leaves the rest of the text
    // as it was.
    while (n < chars.length)
    {
      int mask = masks[n % masks.length];
      if (mask != 0)
      { chars[n] = (char)(chars[n] ^ mask); }
      else
        break;
      ++n;
    }
    // Caching the decoded text makes the early return at the top of this method apply on the next
    // call.
    lookupNames[i] = new String(chars);
    return i;
  }
  /**
   * Creates both slot arrays. Slots 1, 2 and 5 already hold primitive Class objects, so
   * resolveClass returns them without calling Class.forName.
   */
  private static void initNames()
  { lookupNames = new String[13];
    Object[] refs = new Object[13];
    resolvedRefs = refs;
    refs[0] = "";
    refs[1] = Long.TYPE;
    lookupNames[1] = "java/lang/Long";
    refs[2]= Integer.TYPE;
    lookupNames[2] = "java/lang/Integer";
    refs[3] = "";
    refs[4] = "";
    refs[5]= Void.TYPE;
    lookupNames[5] = "java/lang/Void";
    refs[6] = "";
    refs[7] = "";
    refs[8] = "";
    refs[9] = "";
    refs[10] = "";
    refs[11] = "";
    refs[12] = ""; }
  /**
   * Returns the Class for an id, loading it through Class.forName on first use and caching it in
   * its slot. Load failures become a RuntimeException that carries only the message text.
   */
  private static Class resolveClass(long l)
  { Object unused = null;
    int n = StringCipher.decodeName(l);
    Object resolved = resolvedRefs[n];
    Class clazz;
    try
    { if (resolved instanceof String)
      { clazz = Class.forName(lookupNames[n]);
        resolvedRefs[n] = clazz;
        return clazz;
      } }
    catch (Exception exception)
    { throw new RuntimeException(exception.toString()); }
    clazz = (Class)resolved;
    return clazz;
  }
  private static Object[] emptyArgs()
  { return new Object[0]; }
  private static Object[] packArgs(Object object, int n)
  { return new Object[]{object, n}; }
  private static Object[] packInts(int n, int n2)
  { return new Object[]{n, n2}; }
  private static Object[] packLong(long l)
  { return new Object[]{l}; }
  /**
   * Returns the first declared method whose name, exact return type and exact parameter types
   * (compared by identity) all match. parameterTypes must hold at least count entries. Returns
   * null if no method matches.
   */
  private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int count, Class[] parameterTypes)
  { for (Method method : clazz.getDeclaredMethods())
    { if (method.getName().equals(name) && method.getReturnType() == returnType)
      { Class[] declaredTypes = method.getParameterTypes();
        if (declaredTypes.length == count)
        { int index = 0;
          while (true)
          { if (index >= count)
              return method;
            if (declaredTypes[index] != parameterTypes[index])
              break;
            index++; } } } }
    return null; }
  /**
   * Searches clazz itself, then its superinterfaces depth-first, and returns the first match or
   * null.
   */
  private static Method findInterfaceMethod(Class clazz, String name, Class returnType, int count, Class[] parameterTypes){
  Method method = StringCipher.findDeclaredMethod(clazz, name, returnType, count, parameterTypes);
  if (method != null)
  { return method; }
  Class[] interfaces = clazz.getInterfaces();
  if (interfaces != null)
  { int index = 0;
    while (index < interfaces.length)
    { Method found = StringCipher.findInterfaceMethod(interfaces[index], name, returnType, count, parameterTypes);
      if (found != null)
      { return found; }
      ++index;
    } }
  return null; }
  /**
   * Returns the Method for an id. The first call parses the decoded descriptor, searches the owner
   * and its supertypes, and caches the result in the slot.
   */
  private static Method resolveMethod(long l)
  { int n = StringCipher.decodeName(l);
    Object object = resolvedRefs[n];
    if (!(object instanceof String))
    { return (Method)object; }
    // descriptor: owner id, name and type ids, each terminated by char 8; the last type is the return type
    String descriptor = lookupNames[n];
    int end = descriptor.indexOf(8);
    // The owner and every type are stored as base-36 ids and resolved through resolveClass.
    Class owner = StringCipher.resolveClass(Long.parseLong(descriptor.substring(0, end), 36));
    int start = end + 1;
    end = descriptor.indexOf(8, start);
    String name = descriptor.substring(start, end);
    int typeCount = -1;
    int position = end;
    do { ++typeCount;
      // Counts the separators after the name's terminator. For the text owner, name, x, y, each
      // followed by char 8, the loop counts 2: one parameter, x, and the return type, y.
      ++position; } while ((position = descriptor.indexOf(8, position)) > -1);
    // The last resolved type is left in returnType, so only typeCount - 1 entries become
    // parameters.
    Class[] parameterTypes = new Class[typeCount - 1];
    Class returnType = null;
    position = end + 1;
    int index = 0;
    while (index < typeCount)
    { int next = descriptor.indexOf(8, position);
      returnType = StringCipher.resolveClass(Long.parseLong(descriptor.substring(position, next), 36));
      if (index < parameterTypes.length)
      { parameterTypes[index] = returnType; }
      position = next + 1;
      ++index;
    }
    Class current = owner;
    while (true)
    { Method method = StringCipher.findDeclaredMethod(current, name, returnType, parameterTypes.length, parameterTypes);
      if (method != null)
      { resolvedRefs[n] = method;
        return method; }
      if (current.getName().equals("java.lang.Object"))
        break;
      Class searchedClass = current;
      if ((current = current.getSuperclass()) == null)
      { current = StringCipher.resolveClass(424852303522242L);
        if (current == searchedClass)
          break; }
    }
    Class searched = owner;
    // Second pass: the interfaces of the owner and of each superclass, each searched recursively.
    while (true)
    { Class[] interfaces = searched.getInterfaces();
      if (interfaces != null)
      { int interfaceIndex = 0;
        while (interfaceIndex < interfaces.length)
        { Method method = StringCipher.findInterfaceMethod(interfaces[interfaceIndex], name, returnType, parameterTypes.length, parameterTypes);
          if (method != null)
          { resolvedRefs[n] = method;
            return method; }
          ++interfaceIndex;
        } }
      if (searched.getName().equals("java.lang.Object"))
        break;
      if ((searched = searched.getSuperclass()) == null)
        searched = StringCipher.resolveClass(424852303522242L);
    }
    // Neither pass found a match, so the method fails with a RuntimeException naming the owner,
    // return type, method name and parameter types.
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("NoSuchMethodException in ").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
    int typeIndex = 0;
    while (typeIndex < parameterTypes.length)
    { stringBuffer.append(parameterTypes[typeIndex].getName());
      if (++typeIndex >= parameterTypes.length)
        continue;
      stringBuffer.append("");
    }
    stringBuffer.append(')');
    throw new RuntimeException(stringBuffer.toString());
  }
  // rethrows any throwable unchanged without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  { throw (T) thrown; }
}
