/*
 * Computes a message digest of a string, either as a hex string (hashHex) or as raw bytes
 * (hashBytes), where every library step is a call through a call site linked on first use. Each
 * private helper owns one slot of the shared 20-slot CallSiteLinkage.inlineCache and, on a miss,
 * runs bootstrap through the handle cached in slot 1, then keeps either the call site or the
 * linkage error. bootstrap XORs the packed clz argument with a keystream seeded from fmt, reads an
 * owner class, member name and descriptor out of the result, and adapts the found member to the
 * call site's type. hashHex uses slots 0 and 2 to 12, hashBytes uses 13 to 19, and both write
 * CommandRegistrar.bufferSize before digesting.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.core.Check2;

/**
 * Message digest helpers. Every library call goes through a lazily linked call site whose target
 * is decrypted by {@link #bootstrap}.
 */
public class Hasher {

   /**
    * Digests the input with the given algorithm and returns the digest as a hex string.
    */
   public static String hashHex(String algorithm, String input) {
      // The catch-all hands any Throwable, checked ones included, to rethrow, so callers see the
      // original exception even though the method declares none.
      try {
         // The shared count is read once here; the loop test and the later write-back both use
         // this local copy.
         int counter = BowCounterResetTask.count;
         // Stores a value computed from the random source and the bounds -1000 and -10 in a shared
         // static field; the digest does not depend on it.
         CommandRegistrar.bufferSize = mix(random(), -1000, -10);
         MessageDigest digester = digest(algorithm);
         reset(digester);
         // The encoding argument passed to bytesOf comes from Messages.decode, so its value is not
         // fixed here.
         update(digester, bytesOf(input, Messages.decode("")));
         byte[] bytes = finish(digester);
         String hash = "";

         // An empty digest skips the loop and the method returns "".
         for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps the signed byte to 0..255, and adding 256 keeps every value
            // in 256..511, which in radix 16 is three digits with a leading 1. Taking the tail
            // from index 1 keeps two zero-padded digits: -1 gives 511, "1ff", "ff"; 10 gives 266,
            // "10a", "0a". The hash is rebuilt each pass by appending the previous hash and then
            // the new digits.
            hash = toStr(appendPart(appendText(new StringBuilder(), hash), tail(toRadix((bytes[i] & 0xff) + 256, 16), 1)));
            // a non-zero counter stops the conversion after the first byte
            if (counter != 0) {
               break;
            }
         }

         // When Check2.flag is set, the count is incremented and stored back. A call that starts
         // at 0 produces the full hash and leaves count at 1, so later calls see a non-zero
         // counter.
         if (Check2.flag != 0) {
            counter++;
            BowCounterResetTask.count = counter;
         }
         return hash;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Digests the input with the given algorithm and returns the raw digest.
    */
   public static byte[] hashBytes(String algorithm, String input) {
      // Writes the same shared field as hashHex, but through its own call site in slot 13.
      CommandRegistrar.bufferSize = mix2(random2(), -1000, -10);

      // Unlike hashHex there is no catch here; exceptions from the helpers still leave unchecked
      // through CallSiteLinkage.pass.
      MessageDigest digester = digest2(algorithm);
      reset2(digester);
      update2(digester, bytesOf2(input, Codec.decode("")));
      return finish2(digester);
   }

   /**
    * Bootstrap for every helper's call site. It returns a ConstantCallSite on success and throws
    * BootstrapMethodError when decryption, class loading, lookup or type adaptation throws.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String fmt, MethodType mt, String clz) {
      MethodHandle mh = null;
      Exception failure = null;
      // done is set to true at the start of the first pass, so the loop body runs once; after a
      // caught exception the continue re-tests done and control reaches the throw below.
      boolean done = false;
      while (!done) {
         try {
            done = true;
            MethodHandle mhl;
            // the call site name seeds a keystream that decrypts the packed owner, member name and descriptor
            int h = 0, i = 0, j = 0, k = 0;
            // fmt must have at least 8 chars; a shorter one throws an index exception, which the
            // catch turns into the BootstrapMethodError path.
            int[] key = new int[4];
            char[] cb = fmt.toCharArray();
            // Each key word packs two chars, the odd-indexed char in the high 16 bits and the
            // even-indexed one in the low 16 bits.
            key[0] = cb[1] << 16 | cb[0];
            key[1] = cb[3] << 16 | cb[2];
            key[2] = cb[5] << 16 | cb[4];
            key[3] = cb[7] << 16 | cb[6];

            char[] p = clz.toCharArray();
            for (int f = 0, e = p.length; f < e; f++) {
               // The four state words are re-mixed before each block of 8 chars and carry over
               // between blocks rather than restarting.
               if (f % 8 == 0) {
                  // Runs 48 rounds, l from 0 to 47, and each round adds the key words in turn
                  // through l % 4 plus the round number.
                  for (int l = 0, a = 48; l <= a - 1; l++) {
                     h += i + (i << 6 ^ i >> 8) + (key[l % 4] + l);
                     i += h + (h << 6 ^ h >> 8) + (key[l % 4] + l);
                     k += j + (j << 6 ^ j >> 8) + (key[l % 4] + l);
                     j += k + (k << 6 ^ k >> 8) + (key[l % 4] + l);
                  }
               }
               // The char position within its block picks the state word. i and j contribute their
               // upper 16 bits through the shift, while for h and k the compound assignment to
               // char keeps only the low 16 bits.
               switch (f % 8) {
               case 0:
                  p[f] ^= i >> 16;
                  break;
               case 1:
                  p[f] ^= h;
                  break;
               case 2:
                  p[f] ^= j >> 16;
                  break;
               case 3:
                  p[f] ^= k;
                  break;
               case 4:
                  p[f] ^= i >> 16;
                  break;
               case 5:
                  p[f] ^= h;
                  break;
               case 6:
                  p[f] ^= j >> 16;
                  break;
               case 7:
                  p[f] ^= k;
                  break;
               }
            }
            // The decrypted layout is: p[0] the call kind, p[1] the owner name length n, the owner
            // name from index 2, p[n+2] the member name length m, the name from n+3, and the
            // descriptor as the rest. With n=5 and m=3 the owner is chars 2..6, m sits at 7, the
            // name is 8..10 and the descriptor starts at 11.
            Class<?> c = Class.forName(new String(p, 2, p[1]));
            // 184 is the invokestatic opcode
            switch (p[0]) {
            case 184:
               mhl = lookup.findStatic(c, new String(p, p[1] + 3, p[p[1] + 2]),
                     MethodType.fromMethodDescriptorString(new String(p, p[1] + p[p[1] + 2] + 3, p.length - (p[1] + p[p[1] + 2] + 3)), Hasher.class.getClassLoader()));
               break;
            // Any other kind is looked up as a virtual method, so the receiver becomes the first
            // parameter of the handle.
            default:
               mhl = lookup.findVirtual(c, new String(p, p[1] + 3, p[p[1] + 2]),
                     MethodType.fromMethodDescriptorString(new String(p, p[1] + p[p[1] + 2] + 3, p.length - (p[1] + p[p[1] + 2] + 3)), Hasher.class.getClassLoader()));
               break;
            }
            // asType converts the found handle to the call site type, for example casting Object
            // parameters to the member's real types. An incompatible pair throws, which is caught
            // below.
            mh = mhl.asType(mt);
         } catch(Exception e) {
            failure = e;
            continue;
         }
         // A ConstantCallSite keeps its target fixed, so each helper's slot links exactly one
         // member.
         return new ConstantCallSite(mh);
      }
      throw new BootstrapMethodError();
   }

   /**
    * T is inferred as RuntimeException at the call site, so the compiler requires no throws
    * clause. The cast is unchecked, and the original Throwable is thrown unchanged at runtime.
    */
   @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

   /**
    * Every helper follows the same pattern. It reads its cache slot, and on null builds the call
    * site and keeps it, or keeps the LinkageError so that later calls rethrow that error instead
    * of retrying. It then invokes the target with invokeExact, whose symbolic type (Object, int,
    * int)int here must match mixType exactly.
    */
   private static int mix(Object arg0, int arg1, int arg2) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(0);
      if (linked == null) {
         try {
            // If two threads both miss, each builds a site, but keep stores only the first, and
            // both threads use that one.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mixType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(0, null, bootstrapFailure);
         }
      }
      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 1 caches the handle to bootstrap and is shared by every helper in both entry points, so
    * a failure here is cached and seen by all of them.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Hasher.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException ex) {
            // Reflective lookup exceptions are turned into the matching LinkageError so they can
            // be cached in the same form.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(1, null, bootstrapFailure);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must match bootstrap's parameter list exactly, because findStatic resolves by name and type.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
      return MethodType.methodType(Object.class, params);
   }

   /**
    * Shared by mix and mix2; each still links its own call site in its own slot.
    */
   private static MethodType mixType() {
      Class<?>[] params = { Object.class, int.class, int.class };
      return MethodType.methodType(int.class, params);
   }

   /**
    * Slot 2; the target takes no arguments, and its result is cast so the invokeExact type matches
    * randomType.
    */
   private static ThreadLocalRandom random() {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(2, null, bootstrapFailure);
         }
      }
      try {
         return (ThreadLocalRandom) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType randomType() {
      Class<?>[] params = {};
      return MethodType.methodType(ThreadLocalRandom.class, params);
   }

   /**
    * Slot 3, sharing digestType with digest2 in slot 15.
    */
   private static MessageDigest digest(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(3, null, bootstrapFailure);
         }
      }
      try {
         return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType digestType() {
      Class<?>[] params = { Object.class };
      return MethodType.methodType(MessageDigest.class, params);
   }

   /**
    * Slot 4; the invokeExact call is a statement with no cast, so its symbolic return type is
    * void, matching voidObjectType.
    */
   private static void reset(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(4, null, bootstrapFailure);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType voidObjectType() {
      Class<?>[] params = { Object.class };
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 5; the byte[] parameter stays typed as byte[] so the exact type matches updateType.
    */
   private static void update(Object arg0, byte[] arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(5, null, bootstrapFailure);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType updateType() {
      Class<?>[] params = { Object.class, byte[].class };
      return MethodType.methodType(void.class, params);
   }

   /**
    * Slot 6, typed (Object, Object)byte[].
    */
   private static byte[] bytesOf(Object arg0, Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(6, null, bootstrapFailure);
         }
      }
      try {
         return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType bytesType() {
      Class<?>[] params = { Object.class, Object.class };
      return MethodType.methodType(byte[].class, params);
   }

   /**
    * Slot 7, returning the byte[] that hashHex renders as hex.
    */
   private static byte[] finish(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(7, null, bootstrapFailure);
         }
      }
      try {
         return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType finishType() {
      Class<?>[] params = { Object.class };
      return MethodType.methodType(byte[].class, params);
   }

   /**
    * Slot 8, turning the builder returned by appendPart into the new hash string.
    */
   private static String toStr(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStrType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(8, null, bootstrapFailure);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType toStrType() {
      Class<?>[] params = { Object.class };
      return MethodType.methodType(String.class, params);
   }

   /**
    * Slot 9. appendPart and appendText share appendType but link separate sites in slots 9 and 10,
    * so they may bind different members.
    */
   private static StringBuilder appendPart(Object arg0, Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(9, null, bootstrapFailure);
         }
      }
      try {
         return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType appendType() {
      Class<?>[] params = { Object.class, Object.class };
      return MethodType.methodType(StringBuilder.class, params);
   }

   /**
    * Slot 10. It receives a new StringBuilder and the previous hash, and its result is passed on
    * to appendPart.
    */
   private static StringBuilder appendText(Object arg0, Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(10, null, bootstrapFailure);
         }
      }
      try {
         return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 11, taking the radix string and the start index 1.
    */
   private static String tail(Object arg0, int arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tailType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(11, null, bootstrapFailure);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType tailType() {
      Class<?>[] params = { Object.class, int.class };
      return MethodType.methodType(String.class, params);
   }

   /**
    * Slot 12, the only helper whose parameters are both primitive ints.
    */
   private static String toRadix(int arg0, int arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRadixType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(12, null, bootstrapFailure);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   private static MethodType toRadixType() {
      Class<?>[] params = { int.class, int.class };
      return MethodType.methodType(String.class, params);
   }

   /**
    * Slot 13, the hashBytes counterpart of mix, writing the same shared field.
    */
   private static int mix2(Object arg0, int arg1, int arg2) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mixType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(13, null, bootstrapFailure);
         }
      }
      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 14, supplying the first argument of mix2.
    */
   private static ThreadLocalRandom random2() {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(14, null, bootstrapFailure);
         }
      }
      try {
         return (ThreadLocalRandom) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 15, resolving the digest algorithm named by the caller of hashBytes.
    */
   private static MessageDigest digest2(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(15, null, bootstrapFailure);
         }
      }
      try {
         return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 16, called before update2 so the digester starts from an empty state.
    */
   private static void reset2(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(16, null, bootstrapFailure);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 17, feeding the input bytes to the digester.
    */
   private static void update2(Object arg0, byte[] arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(17, null, bootstrapFailure);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 18, converting the input using the value returned by Codec.decode.
    */
   private static byte[] bytesOf2(Object arg0, Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(18, null, bootstrapFailure);
         }
      }
      try {
         return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Slot 19, the last slot; its byte[] result is returned by hashBytes as is.
    */
   private static byte[] finish2(Object arg0) {
      CallSiteLinkage linked = CallSiteLinkage.inlineCache.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
         } catch (LinkageError bootstrapFailure) {
            linked = CallSiteLinkage.keep(19, null, bootstrapFailure);
         }
      }
      try {
         return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it. Once stored, an
    * entry is never replaced.
    */
   private static final class CallSiteLinkage {
      /**
       * Has twenty slots, indexed 0 to 19 by the helpers above. Each slot is written at most once,
       * because keep only stores into an empty slot.
       */
      static final AtomicReferenceArray<CallSiteLinkage> inlineCache = new AtomicReferenceArray<CallSiteLinkage>(20);
      final Object value;
      final LinkageError rethrow;

      CallSiteLinkage(Object value, LinkageError rethrow) { this.value = value; this.rethrow = rethrow; }

      /**
       * compareAndSet succeeds only when the slot is still null. Reading the slot back returns
       * whichever entry won, so a losing thread drops the one it built.
       */
      static CallSiteLinkage keep(int index, Object value, LinkageError rethrow) {
         inlineCache.compareAndSet(index, null, new CallSiteLinkage(value, rethrow));
         return inlineCache.get(index); }

      /**
       * A cached failure is thrown again on every use, so a call site that failed to link fails
       * the same way each time.
       */
      Object get() { if (rethrow != null) throw rethrow; return value; }

      /**
       * args are, in order, the lookup, the name, the requested MethodType and the extra string.
       * The result must be a CallSite whose target type equals args[2], otherwise
       * ClassCastException or WrongMethodTypeException is raised and wrapped.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object cs = bootstrap.invokeWithArguments(args);
            if (!(cs instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return cs;
         } catch (Error x) {
            throw x;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Requires a bootstrap handle with at least two parameters, the first of type Lookup. The
       * identity handle for args[2] casts the bootstrap's result to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error x) {
            throw x;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise each later check overrides the default
       * IncompatibleClassChangeError with a more specific error, and the cause keeps the original
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();

         LinkageError fault = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) fault = new IllegalAccessError(ex.getMessage());
         if (ex instanceof NoSuchMethodException) fault = new NoSuchMethodError(ex.getMessage());
         if (ex instanceof NoSuchFieldException) fault = new NoSuchFieldError(ex.getMessage());
         fault.initCause(ex.getCause() == null ? ex : ex.getCause());
         return fault;
      }

      /**
       * Uses the same unchecked-cast trick as rethrow, so the helpers can throw a target's checked
       * exceptions without declaring them.
       */
      @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
   }

}
