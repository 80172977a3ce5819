/*
 * Reads an AACAPI instance out of a static field that is found by reflection from encoded names,
 * and holds the string decoder those names depend on. Class initialization runs initCache, which
 * fills cache0 through decryptString. decodeName then XORs an entry with key parts packed into a
 * 64-bit key and stores the text in cache1. loadClass and findField turn that text into a Class or
 * Field and write it back into cache0, so later calls with the same key reuse it. decryptString,
 * on its first call, drives worker threads through runStage to fill the shared state array with
 * tables, a key schedule and counter words, then XORs characters with a keystream built from them
 * and from a stack frame's class and method name.
 */
package me.dradalia.aac.api;

import java.lang.reflect.Field;
import java.math.BigInteger;

/**
 * Extends Thread so that startWorkers can run numbered stages of runStage on separate threads; the
 * stage number is the only instance state.
 */
public final class AACAPIProvider extends Thread {
   // Encoded names, replaced by the resolved Class or Field once looked up
   private static Object[] cache0;
   // Decoded names, filled lazily by decodeName
   private static String[] cache1;

   static {
      initCache();
   }

   /**
    * Throwing here means no instance can be made through this constructor, even by reflection;
    * worker threads are built through the int constructor instead.
    */
   private AACAPIProvider() {
      throw new AssertionError();
   }

   
   /**
    * Resolves the field through findField, which caches it after the first success, and reads it
    * with a null target, so the field must be static; any failure, checked or not, leaves through
    * sneakyThrow unwrapped.
    */
   public static AACAPI getAPI() {
      try {
         Field field = findField(255334118179590L);
         return (AACAPI)field.get((Object)null);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   
   /**
    * Does the same lookup as getAPI and reports whether the field currently holds a non-null
    * value; lookup failures are rethrown rather than reported as false.
    */
   public static boolean isAPILoaded() {
      try {
         boolean loaded;
         try {
            Field field = findField(255334118179590L);
            loaded = ((AACAPI)field.get((Object)null)) != null;
         } catch (RuntimeException e) {
            // passThrough returns its argument unchanged, so runtime exceptions leave by the same
            // outer path as any other throwable.
            throw passThrough(e);
         }

         return loaded;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }

   // The key packs the cache index (top bits), a shift selector and six 7-bit XOR key parts
   private static int decodeName(long key) {
      // The top 18 bits are the slot in both caches. A slot whose text is already in cache1
      // returns at once without reading cache0, which by then may hold a Class or Field rather
      // than a String.
      int index = (int)(key >>> 46);
      if (cache1[index] != null) {
         return index;
      } else {
         Object encoded = cache0[index];
         int shift;
         // Bits 42 to 47 pick one of 64 shifts: selectors 0 to 62 are listed and 63 falls to the
         // default of 42, so every selector maps to a value from 0 to 63.
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 47;
            break;
         case 1:
            shift = 27;
            break;
         case 2:
            shift = 57;
            break;
         case 3:
            shift = 36;
            break;
         case 4:
            shift = 5;
            break;
         case 5:
            shift = 50;
            break;
         case 6:
            shift = 28;
            break;
         case 7:
            shift = 6;
            break;
         case 8:
            shift = 46;
            break;
         case 9:
            shift = 35;
            break;
         case 10:
            shift = 23;
            break;
         case 11:
            shift = 16;
            break;
         case 12:
            shift = 61;
            break;
         case 13:
            shift = 51;
            break;
         case 14:
            shift = 29;
            break;
         case 15:
            shift = 20;
            break;
         case 16:
            shift = 24;
            break;
         case 17:
            shift = 2;
            break;
         case 18:
            shift = 14;
            break;
         case 19:
            shift = 7;
            break;
         case 20:
            shift = 62;
            break;
         case 21:
            shift = 40;
            break;
         case 22:
            shift = 31;
            break;
         case 23:
            shift = 43;
            break;
         case 24:
            shift = 3;
            break;
         case 25:
            shift = 58;
            break;
         case 26:
            shift = 60;
            break;
         case 27:
            shift = 15;
            break;
         case 28:
            shift = 30;
            break;
         case 29:
            shift = 18;
            break;
         case 30:
            shift = 34;
            break;
         case 31:
            shift = 12;
            break;
         case 32:
            shift = 33;
            break;
         case 33:
            shift = 26;
            break;
         case 34:
            shift = 17;
            break;
         case 35:
            shift = 53;
            break;
         case 36:
            shift = 37;
            break;
         case 37:
            shift = 19;
            break;
         case 38:
            shift = 45;
            break;
         case 39:
            shift = 0;
            break;
         case 40:
            shift = 55;
            break;
         case 41:
            shift = 63;
            break;
         case 42:
            shift = 8;
            break;
         case 43:
            shift = 11;
            break;
         case 44:
            shift = 10;
            break;
         case 45:
            shift = 59;
            break;
         case 46:
            shift = 4;
            break;
         case 47:
            shift = 1;
            break;
         case 48:
            shift = 9;
            break;
         case 49:
            shift = 41;
            break;
         case 50:
            shift = 52;
            break;
         case 51:
            shift = 48;
            break;
         case 52:
            shift = 38;
            break;
         case 53:
            shift = 21;
            break;
         case 54:
            shift = 44;
            break;
         case 55:
            shift = 49;
            break;
         case 56:
            shift = 39;
            break;
         case 57:
            shift = 54;
            break;
         case 58:
            shift = 56;
            break;
         case 59:
            shift = 32;
            break;
         case 60:
            shift = 13;
            break;
         case 61:
            shift = 25;
            break;
         case 62:
            shift = 22;
            break;
         default:
            shift = 42;
         }

         int[] keyParts = new int[6];

         for(int i = 0; i < 6; ++i) {
            // The six 7-bit fields run from bits 35 to 41 down to bits 0 to 6. Each has the shift
            // subtracted modulo 128, so with shift 23 a field of 5 gives 5 - 23 = -18, wrapped to
            // 110.
            int part = (int)(key >>> 7 * (5 - i) & 127L) - shift;
            if (part < 0) {
               part += 128;
            }

            keyParts[i] = part;
         }

         char[] chars = ((String)encoded).toCharArray();

         // Characters cycle through the six parts. The first part that comes out zero ends the
         // XOR, leaving that character and all later ones as stored.
         for(int i = 0; i < chars.length; ++i) {
            int part = keyParts[i % keyParts.length];
            if (part == 0) {
               break;
            }

            chars[i] ^= part;
         }

         // cache1 gets the text while cache0 keeps the encoded string, which loadClass and
         // findField read as the sign that the slot is not yet resolved.
         cache1[index] = new String(chars);
         return index;
      }
   }

   /**
    * Both caches have four slots, so decodeName accepts only keys whose top bits give 0 to 3. Each
    * slot starts as the output of decryptString called from here.
    */
   private static void initCache() {
      cache1 = new String[4];
      Object[] entries = new Object[4];
      cache0 = entries;
      entries[0] = decryptString("");
      entries[1] = decryptString("");
      entries[2] = decryptString("");
      entries[3] = decryptString("");
   }

   private static Class loadClass(long key) {
      int index = decodeName(key);
      Object cached = cache0[index];
      Class loaded;

      try {
         // A String in cache0 means the slot is unresolved. Its decoded text goes to Class.forName
         // and the Class replaces it, so later calls with the same key skip the lookup.
         if (cached instanceof String) {
            loaded = Class.forName(cache1[index]);
            cache0[index] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         // Only the exception's toString text is kept, not its type or stack, and it is rethrown
         // unchecked.
         throw new RuntimeException(e.toString());
      }

      loaded = (Class)cached;
      return loaded;
   }

   /**
    * Matches on both name and exact type, compared with == so a subtype does not match. Only
    * fields declared directly on owner are seen, and null means no match.
    */
   private static Field findDeclaredField(Class owner, String name, Class type) {
      for (Field field : owner.getDeclaredFields()) {
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Searches depth-first: the class itself, then each interface in declaration order together
    * with its own super-interfaces, returning the first hit. Superclasses are not visited here,
    * because findField walks those itself.
    */
   private static Field findFieldDeep(Class owner, String name, Class type) {
      Field field = findDeclaredField(owner, name, type);
      if (field != null) {
         return field;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Field found = findFieldDeep(interfaces[i], name, type);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // The decoded descriptor is "<owner key>\b<field name>\b<type key>", keys in base 36
   private static Field findField(long key) {
      // Uses the same convention as loadClass: a String in cache0 means the descriptor still has
      // to be parsed, and a Field means it was found before.
      int index = decodeName(key);
      Object cached = cache0[index];
      if (cached instanceof String) {
         String descriptor = cache1[index];
         // indexOf(8) finds the backspace character that separates the three parts. The owner and
         // type parts are base-36 keys fed back into loadClass; for example a part "2s" parses to
         // 2*36 + 28 = 100.
         int separator = descriptor.indexOf(8);
         Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nextSeparator = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nextSeparator);
         nextSeparator++;
         Class type = loadClass(Long.parseLong(descriptor.substring(nextSeparator), 36));
         Class current = owner;

         // Walks the owner, then its interfaces, then each superclass in turn, the order Java uses
         // to resolve a field reference; the first match is cached in cache0 and returned.
         while(true) {
            Field field = findDeclaredField(current, name, type);
            if (field != null) {
               cache0[index] = field;
               return field;
            }

            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Field found = findFieldDeep(interfaces[i], name, type);
                  if (found != null) {
                     cache0[index] = found;
                     return found;
                  }
               }
            }

            // The walk ends with an exception naming owner, type and field once the class just
            // searched has the name decoded here. The check comes after that class and its
            // interfaces have been searched in full.
            if (current.getName().equals(decryptString(""))) {
               StringBuffer message = new StringBuffer();
               message.append(decryptString("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            // When getSuperclass returns null, as for an interface or the root of the hierarchy,
            // the walk continues from the class that loadClass resolves from the second key
            // instead of stopping.
            current = current.getSuperclass();
            if (current == null) {
               current = loadClass(156058368795251L);
            }
         }
      } else {
         return (Field)cached;
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call site and the cast to T is erased, so no
      // check happens and checked exceptions escape too. The RuntimeException return type only
      // lets callers write throw sneakyThrow(x), which the compiler treats as ending the path.
      throw (T)thrown;
   }


    /**
     * Shared by all stages and by decryptString: slots 0 to 4 hold the byte table and four word
     * tables, 5 the 44-word key schedule, 6 the four counter words and 7 the stack depth from
     * locateCaller. decryptString tests it for null to decide whether setup must run, and volatile
     * makes that test see the assignment made by stage 0.
     */
    private static volatile Object[] state;

    private final int stage;

    /**
     * One-slot mailbox that stages 7 and 8 pass values through under its own monitor; null means
     * empty.
     */
    private static final BigInteger[] exchange = new BigInteger[1];

    /**
     * Fixes which stage the thread runs; it is called only from startWorkers.
     */
    AACAPIProvider(int i) {
        stage = i;
    }

    /**
     * Passes no argument, so stages 2 and 5, which read their input from o, are reached only by
     * inline calls.
     */
    @Override
    public void run() {
        runStage(stage, null);
    }

    /**
     * Builds the lookup tables, key schedule and counter words used by {@link #decryptString(Object)}.
     */
    private static final void runStage(int i, Object o) {
        try {
            byte[] BB;
            int[] iK;
            int[] itb1, itb2, itb3, itb4;
            boolean debug;
            byte[] key;

            // startWorkers sets the order of the stages. Stage 0 runs first; stage 1, which runs 2
            // inline, finishes before 3 and 4; and 3, which runs 5 and then 6, finishes together
            // with 4 before 7 and 8 start.
            switch (i) {

                // Allocates the tables and publishes them in state at once, so later stages fill
                // them in place; slots 5, 6 and 7 are left for stage 5, stage 4 and locateCaller.
                case 0:
                    BB = new byte[256];
                    iK = null;
                    itb1 = new int[256];
                    itb2 = new int[256];
                    itb3 = new int[256];
                    itb4 = new int[256];
                    state = new Object[]{BB, itb1, itb2, itb3, itb4, null, null, null};
                    break;

                case 1:
                    iK = new int[256];
                    int idx = 1;
                    for (int k = 0; k < 256; k++) {
                        iK[k] = idx;
                        // Multiplies idx by 3 in GF(2^8) with the AES polynomial 0x11B: idx ^ (idx
                        // << 1) adds 2·idx, and when bit 7 was set the 0x11B term clears bit 8 and
                        // reduces. Starting from 1 this gives 1, 3, 5, 15, 17, so iK[k] is 3 to
                        // the power k.
                        idx ^= (idx << 1) ^ ((idx >>> 7) * 0x11B);
                    }
                    runStage(2, iK);
                    break;

                case 2:
                    BB = (byte[]) state[0];
                    // Zero has no multiplicative inverse, so its entry is set directly to the
                    // affine constant 0x63.
                    BB[0] = (byte) 0x63;
                    iK = (int[]) o;
                    for (int c0 = 0; c0 < 255; c0++) {
                        // Since 3 has order 255, the inverse of 3^c0 is 3^(255 - c0). Doubling the
                        // byte into s lets each right shift act as a rotation of that byte, and
                        // XORing the rotations with 0x63 is the AES S-box affine step; the byte
                        // cast drops the high bits.
                        int s = (iK[255 - c0] | (iK[255 - c0] << 8));
                        BB[iK[c0]] = (byte) (0x63 ^ (s ^ (s >> 4) ^ (s >> 5) ^ (s >> 6) ^ (s >> 7)));
                    }
                    itb1 = (int[]) state[1];
                    itb2 = (int[]) state[2];
                    itb3 = (int[]) state[3];
                    itb4 = (int[]) state[4];
                    for (int c0 = 0; c0 < 256; c0++) {
                        int c1 = BB[c0] & 255;
                        int c2 = (c1 << 1) ^ ((c1 >>> 7) * 0x11B);
                        // c2 is the entry doubled in the field, so T2 packs 3·s, s, s and 2·s from
                        // the top byte down. The other three tables hold T2 rotated left by 8, 16
                        // and 24 bits; a shift of -8 counts as 24 because Java uses only the low
                        // five bits of an int shift count.
                        int T2 = ((c1 ^ c2) << 24) | (c1 << 16) | (c1 << 8) | c2;
                        itb1[c0] = (T2 & 0xffffffff);
                        itb2[c0] = (T2 << 8) | (T2 >>> -8);
                        itb3[c0] = (T2 << 16) | (T2 >>> -16);
                        itb4[c0] = (T2 << 24) | (T2 >>> -24);
                    }
                    break;

                case 3:
                    // Each character becomes two bytes, low byte first; the second string's bytes
                    // then act as indexes into the first string's bytes to pick the 16 key bytes.
                    char[] keyChar = "".toCharArray();
                    byte[] keyByte = new byte[keyChar.length * 2];
                    for (int c0 = 0; c0 < keyChar.length; c0++) {
                        keyByte[c0 * 2] = (byte) (keyChar[c0] & 0xFF);
                        keyByte[c0 * 2 + 1] = (byte) ((keyChar[c0] & 0xFF00) >> 8);
                    }
                    char[] ivChar = "".toCharArray();
                    byte[] ivByte = new byte[ivChar.length * 2];
                    for (int c0 = 0; c0 < ivChar.length; c0++) {
                        ivByte[c0 * 2] = (byte) (ivChar[c0] & 0xFF);
                        ivByte[c0 * 2 + 1] = (byte) ((ivChar[c0] & 0xFF00) >> 8);
                    }
                    // Bytes 8 to 15 are assigned in finally, so they are tried even when picking
                    // bytes 0 to 7 throws, and the empty catch lets the stage go on to key
                    // expansion either way.
                    key = new byte[16];
                    try {
                        key[0] = keyByte[ivByte[112] & 0xff];
                        key[1] = keyByte[ivByte[30] & 0xff];
                        key[2] = keyByte[ivByte[127] & 0xff];
                        key[3] = keyByte[ivByte[113] & 0xff];
                        key[4] = keyByte[ivByte[115] & 0xff];
                        key[5] = keyByte[ivByte[55] & 0xff];
                        key[6] = keyByte[ivByte[208] & 0xff];
                        key[7] = keyByte[ivByte[116] & 0xff];
                    } catch (Exception e) {
                        
                    } finally {
                        key[8] = keyByte[ivByte[162] & 0xff];
                        key[9] = keyByte[ivByte[76] & 0xff];
                        key[10] = keyByte[ivByte[92] & 0xff];
                        key[11] = keyByte[ivByte[213] & 0xff];
                        key[12] = keyByte[ivByte[148] & 0xff];
                        key[13] = keyByte[ivByte[67] & 0xff];
                        key[14] = keyByte[ivByte[186] & 0xff];
                        key[15] = keyByte[ivByte[114] & 0xff];
                    }
                    runStage(5, key);
                    break;

                case 4:
                    // Starts the four counter words at zero and publishes them in slot 6. Stages 7
                    // and 8 later XOR into words 0 and 1, and decryptString XORs all four with the
                    // frame hash to form its first block.
                    iK = new int[4];
                    iK[0] = 0;
                    iK[1] = 0;
                    iK[2] = 0;
                    iK[3] = 0;
                    debug = false;
                    debug = Long.MAX_VALUE - System.currentTimeMillis() >> 63 != 0;
                    iK[2] = iK[2] ^ (debug ? 1 : 0);
                    state[6] = iK;
                    break;

                case 5:
                    key = (byte[]) o;
                    int keyLength = 16;
                    int iS = 4;
                    // iS + 6 + 1 gives 11 round keys of four words, 44 words in all, the count
                    // stage 6 expands to; only the first four are filled here.
                    int iN = iS + 6 + 1;
                    iK = new int[iN * 4];
                    int i2 = 0;
                    int i3 = 0;
                    int word = 0;
                    try {
                        while (i2 < keyLength) {
                            // Packs four key bytes little-endian into one word. The top byte is
                            // not masked, but its sign-extension bits are shifted out past bit 31,
                            // so the result is the same; the index expression reduces to i3
                            // itself.
                            word = (key[i2] & 255) | ((key[i2 + 1] & 255) << 8) | ((key[i2 + 2] & 255) << 16) | (key[i2 + 3] << 24);
                            iK[(i3 >> 2) * 4 + (i3 & 3)] = word;
                            i2 += 4;
                            i3++;
                        }
                    } catch (Exception e) {
                        
                    }
                    // Published before stage 6 runs because stage 6 reads the schedule back from
                    // slot 5 rather than taking it as an argument.
                    state[5] = iK;
                    runStage(6, null);
                    break;

                case 6:
                    int[] RCON = new int[30];
                    int c1 = 1;
                    // RCON holds successive doublings of 1 in the field: 1, 2, 4 up to 0x80, then
                    // 0x100 ^ 0x11B = 0x1B. Only the first ten entries are read by the loop below.
                    for (int c0 = 0; c0 < 30; c0++) {
                        RCON[c0] = c1;
                        c1 = (c1 << 1) ^ ((c1 >>> 7) * 0x11B);
                    }
                    iK = (int[]) state[5];
                    byte[] iBB = (byte[]) state[0];
                    int totalWords = 44;
                    // Each new word is the word four back XORed with the previous one. At every
                    // fourth word the previous word is first rotated by a byte, passed through the
                    // byte table from slot 0 and XORed with the next RCON entry; that table must
                    // already exist, which is why stage 1 is joined before stage 3 starts.
                    for (int i0, i1 = 4; i1 < totalWords; i1++) {
                        i0 = iK[((i1 - 1) >> 2) * 4 + ((i1 - 1) & 3)];
                        if (i1 % 4 == 0) {
                            i0 = subWord(iBB, rotateRight(i0, 8)) ^ RCON[i1 / 4 - 1];
                        }
                        iK[(i1 >> 2) * 4 + (i1 & 3)] = iK[((i1 - 4) >> 2) * 4 + ((i1 - 4) & 3)] ^ i0;
                    }
                    break;

                case 7:
                    // Does eight modular steps per round on its own value, then waits for stage 8
                    // to put a value in exchange, XORs it into big4 and empties the slot. After
                    // four rounds its low 32 bits go into counter word 0 of slot 6, which stage 4
                    // filled before this stage started. wait(5000) re-checks the slot at least
                    // every five seconds even without a notify.
                    BigInteger[] Ck = exchange;
                    BigInteger big2 = new BigInteger(""
                            , 16);
                    BigInteger big3 = new BigInteger("", 36);
                    BigInteger big4 = new BigInteger(""
                            , 36);
                    BigInteger big5 = new BigInteger("", 36);
                    BigInteger big6 = new BigInteger("", 36);
                    for (int big7 = 0; big7 < 4; big7++) {
                        for (int i4 = 0; i4 < 8; i4++) {
                            big6 = big6.add(big4).xor(big5).modPow(big2, big3);
                        }
                        synchronized (Ck) {
                            while (Ck[0] == null) {
                                Ck.wait(5000L);
                            }
                            big4 = big4.xor(Ck[0]);
                            Ck[0] = null;
                        }
                    }
                    iK = (int[]) state[6];
                    iK[0] = iK[0] ^ (big6.intValue());
                    break;

                case 8:
                    // Runs the same arithmetic on its own values. After each round it yields and
                    // retries until the slot is empty, then stores its current value and notifies;
                    // its four deposits match the four takes in stage 7, and its low 32 bits end
                    // in counter word 1.
                    Ck = exchange;
                    big2 = new BigInteger("", 16);
                    big3 = new BigInteger("", 36);
                    big4 = new BigInteger("", 36);
                    big5 = new BigInteger("", 36);
                    big6 = new BigInteger(""
                            , 36);
                    for (int big7 = 0; big7 < 4; big7++) {
                        for (int i4 = 0; i4 < 8; i4++) {
                            big6 = big6.add(big4).xor(big5).modPow(big2, big3);
                        }
                        do {
                            Thread.yield();
                            synchronized (Ck) {
                                if (Ck[0] != null) {
                                    Ck.notifyAll();
                                } else {
                                    Ck[0] = big6;
                                    Ck.notifyAll();
                                    break;
                                }
                            }
                        } while (true);
                    }
                    iK = (int[]) state[6];
                    iK[1] = iK[1] ^ (big6.intValue());
                    break;

            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    private static final int rotateRight(int val, int n) {
        // A negative shift count uses its low five bits, so val << -n equals val << (32 - n) for n
        // from 1 to 31; for example n = 8 moves the low byte to the top.
        return (val >>> n) | (val << -n);
    }
    /**
     * Replaces each of the word's four bytes with its entry in the table, keeping byte positions;
     * the top lookup is not masked, but shifting it by 24 discards its sign bits.
     */
    private static final int subWord(byte[] boxTransform, int inSubW) {
        int outSubW = boxTransform[10] << 16;
        try {
            return (boxTransform[inSubW & 0xff] & 0xff)
                    | ((boxTransform[((inSubW >> 8) & 0xff)] & 0xff) << 8)
                    | ((boxTransform[((inSubW >> 16) & 0xff)] & 0xff) << 16)
                    | (boxTransform[inSubW >> 24 & 0xff] << 24);
        } catch (Throwable t) {
            try {
                return boxTransform[inSubW & 0x7f] >> 8;
            } catch (Throwable t2) {
                return outSubW;
            }
        }
    }
    /**
     * Runs stage 0 and locateCaller on the calling thread, then runs the stages on worker threads
     * in three joined waves: 1 alone, then 3 with 4, then 7 with 8. Stages 7 and 8 must run
     * together because each hands values to the other through exchange.
     */
    private static final void startWorkers() {
        try {
            runStage(0, null);
            locateCaller();
            AACAPIProvider B1 = new AACAPIProvider(1);
            B1.start();
            B1.join();
            AACAPIProvider b1 = new AACAPIProvider(3);
            b1.start();
            AACAPIProvider b2 = new AACAPIProvider(4);
            b2.start();
            b1.join();
            b2.join();
            b1 = new AACAPIProvider(7);
            b2 = new AACAPIProvider(8);
            b1.start();
            b2.start();
            b1.join();
            b2.join();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Stores the stack depth of the frame whose class and method name hash matches.
     */
    private static final void locateCaller() {
        StackTraceElement[] CSE;
        int i2 = 0, i3 = 0;
        try {
            // Starting at index 1 skips getStackTrace's own frame. Each frame's class name joined
            // to its method name is hashed and compared with a fixed value, and the first matching
            // depth goes into slot 7. An exception while reading one frame writes 4 and the walk
            // continues; an exception around the whole walk writes 3.
            CSE = Thread.currentThread().getStackTrace();
            for (i2 = 1, i3 = CSE.length; i2 < i3; i2++) {
                StringBuilder name = new StringBuilder();
                try {
                    name.append(CSE[i2].getClassName()).append(CSE[i2].getMethodName());
                } catch (Exception e) {
                    state[7] = 4;
                }
                if (name.toString().hashCode() == -1320948797) {
                    state[7] = i2;
                    return;
                }
            }
        } catch (Exception e) {
            state[7] = 3;
        }
    }

    /**
     * Decrypts a string with a keystream derived from the calling frame's class and method name.
     */
    static final String decryptString(Object obj) {
        int pos;
        int i1,
                i2,
                i3,
                i4;
        char[] chars;
        boolean flag;
        // Setup runs only while state is still null; startWorkers assigns state in stage 0 before
        // the later stages fill it.
        if (state == null) {
            startWorkers();
        }
        final StackTraceElement[] CSE = Thread.currentThread().getStackTrace();
        // The frame at the depth stored by locateCaller is read from this method's own stack
        // trace, so the hash, and with it the whole keystream, depends on which class and method
        // sit at that depth when decryption is called.
        int hash = new StringBuilder().append(CSE[(int) state[7]].getClassName()).append(CSE[(int) state[7]].getMethodName()).toString().hashCode();
        int[] counter = (int[]) state[6];
        i1 = hash ^ counter[0];
        i2 = hash ^ counter[1];
        i3 = hash ^ counter[2];
        i4 = hash ^ counter[3];

        int[] iK = (int[]) state[5];
        int[] Ttx0 = (int[]) state[1];
        int[] Ttx1 = (int[]) state[2];
        int[] Ttx2 = (int[]) state[3];
        int[] Ttx3 = (int[]) state[4];
        byte[] tBox = (byte[]) state[0];
        chars = ((String) obj).toCharArray();
        // The body sets flag before the try, so it runs only once; an exception stops the XOR for
        // the remaining characters.
        for (flag = false; !flag; ) {
            flag = true;
            try {
                int i0 = chars.length;
                // Characters are handled in groups of eight: each group starts a new 128-bit
                // block, and each character is XORed with one 16-bit half of a block word. A
                // 10-character string uses one block for positions 0 to 7 and a second for 8 and
                // 9.
                for (pos = 0; pos < i0; pos++) {
                    if (pos % 8 == 0) {
                        int tp2 = 0, tp3 = 0, tp1 = 0, tp0 = 0;
                        // XORs schedule words 0 to 3 into the input before the table rounds.
                        tp0 = i1 ^ iK[0];
                        tp1 = i2 ^ iK[1];
                        tp2 = i3 ^ iK[2];
                        tp3 = i4 ^ iK[3];
                        int out0, out1, out2, out3;
                        int k;
                        // Each pass does two table rounds with schedule words k to k+7, and k = 4,
                        // 12, 20 and 28 gives eight rounds. The loop leaves k at 36, one more
                        // table round uses words 36 to 39, and the byte-table round below uses 40
                        // to 43, so all 44 words are used over ten rounds.
                        for (k = 4; k < 36; k += 8) {
                            out0 = Ttx0[tp0 & 0xFF] ^ Ttx1[(tp1 >> 8) & 0xFF] ^ Ttx2[(tp2 >> 16) & 0xFF] ^ Ttx3[tp3 >>> 24] ^ iK[k];
                            out1 = Ttx0[tp1 & 0xFF] ^ Ttx1[(tp2 >> 8) & 0xFF] ^ Ttx2[(tp3 >> 16) & 0xFF] ^ Ttx3[tp0 >>> 24] ^ iK[k + 1];
                            out2 = Ttx0[tp2 & 0xFF] ^ Ttx1[(tp3 >> 8) & 0xFF] ^ Ttx2[(tp0 >> 16) & 0xFF] ^ Ttx3[tp1 >>> 24] ^ iK[k + 2];
                            out3 = Ttx0[tp3 & 0xFF] ^ Ttx1[(tp0 >> 8) & 0xFF] ^ Ttx2[(tp1 >> 16) & 0xFF] ^ Ttx3[tp2 >>> 24] ^ iK[k + 3];
                            tp0 = Ttx0[out0 & 0xFF] ^ Ttx1[(out1 >> 8) & 0xFF] ^ Ttx2[(out2 >> 16) & 0xFF] ^ Ttx3[out3 >>> 24] ^ iK[k + 4];
                            tp1 = Ttx0[out1 & 0xFF] ^ Ttx1[(out2 >> 8) & 0xFF] ^ Ttx2[(out3 >> 16) & 0xFF] ^ Ttx3[out0 >>> 24] ^ iK[k + 5];
                            tp2 = Ttx0[out2 & 0xFF] ^ Ttx1[(out3 >> 8) & 0xFF] ^ Ttx2[(out0 >> 16) & 0xFF] ^ Ttx3[out1 >>> 24] ^ iK[k + 6];
                            tp3 = Ttx0[out3 & 0xFF] ^ Ttx1[(out0 >> 8) & 0xFF] ^ Ttx2[(out1 >> 16) & 0xFF] ^ Ttx3[out2 >>> 24] ^ iK[k + 7];
                        }
                        out0 = Ttx0[tp0 & 0xFF] ^ Ttx1[(tp1 >> 8) & 0xFF] ^ Ttx2[(tp2 >> 16) & 0xFF] ^ Ttx3[tp3 >>> 24] ^ iK[k];
                        out1 = Ttx0[tp1 & 0xFF] ^ Ttx1[(tp2 >> 8) & 0xFF] ^ Ttx2[(tp3 >> 16) & 0xFF] ^ Ttx3[tp0 >>> 24] ^ iK[k + 1];

                        out2 = Ttx0[tp2 & 0xFF] ^ Ttx1[(tp3 >> 8) & 0xFF] ^ Ttx2[(tp0 >> 16) & 0xFF] ^ Ttx3[tp1 >>> 24] ^ iK[k + 2];

                        out3 = Ttx0[tp3 & 0xFF] ^ Ttx1[(tp0 >> 8) & 0xFF] ^ Ttx2[(tp1 >> 16) & 0xFF] ^ Ttx3[tp2 >>> 24] ^ iK[k + 3];
                        // The last round uses the byte table alone, without the mixing tables. Its
                        // output replaces i1 to i4, so each block is the encryption of the
                        // previous block rather than of a new counter value.
                        i1 = (tBox[out0 & 0xFF] & 0xff) ^ ((tBox[(out1 >> 8) & 0xFF] & 0xff) << 8) ^ ((tBox[(out2 >> 16) & 0xFF] & 0xff) << 16)
                                ^ (tBox[out3 >>> 24] << 24) ^ iK[k + 4];
                        i2 = (tBox[out1 & 0xFF] & 0xff) ^ ((tBox[(out2 >> 8) & 0xFF] & 0xff) << 8) ^ ((tBox[(out3 >> 16) & 0xFF] & 0xff) << 16)
                                ^ (tBox[out0 >>> 24] << 24) ^ iK[k + 5];
                        i3 = (tBox[out2 & 0xFF] & 0xff) ^ ((tBox[(out3 >> 8) & 0xFF] & 0xff) << 8) ^ ((tBox[(out0 >> 16) & 0xFF] & 0xff) << 16)
                                ^ (tBox[out1 >>> 24] << 24) ^ iK[k + 6];
                        i4 = (tBox[out3 & 0xFF] & 0xff) ^ ((tBox[(out0 >> 8) & 0xFF] & 0xff) << 8) ^ ((tBox[(out1 >> 16) & 0xFF] & 0xff) << 16)
                                ^ (tBox[out2 >>> 24] << 24) ^ iK[k + 7];
                    }
                    // Even positions take the high half and odd positions the low half. The
                    // compound XOR narrows to char, so only the low 16 bits of the shifted word
                    // reach the character.
                    switch (pos % 8) {
                        case 0:
                            chars[pos] ^= i1 >> 16;
                            break;
                        case 1:
                            chars[pos] ^= i1;
                            break;
                        case 2:
                            chars[pos] ^= i2 >> 16;
                            break;
                        case 3:
                            chars[pos] ^= i2;
                            break;
                        case 4:
                            chars[pos] ^= i3 >> 16;
                            break;
                        case 5:
                            chars[pos] ^= i3;
                            break;
                        case 6:
                            chars[pos] ^= i4 >> 16;
                            break;
                        case 7:
                            chars[pos] ^= i4;
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // keep the characters decoded so far
            }
        }
        return new String(chars);
    }
}
