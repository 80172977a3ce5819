/*
 * Logs a warning through Bukkit's logger when run, obtaining both the text and the method that
 * produces it indirectly. The static initializer fills a four-slot table of encoded entries and
 * XOR-decodes the text passed to that method into message. run then resolves a static method from
 * a packed long key, invokes it with message as its only argument, and logs the string it returns.
 * Keys are decoded lazily into names, and each cache slot starts as an encoded String that is
 * later replaced by the Class or Method it resolves to, so repeat lookups skip reflection.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

final class DeferredWarningTask implements Runnable
{
   /**
    * Set once by the static initializer and used as the single argument of the reflected call in
    * run.
    */
   private static final String message;
   /**
    * Per-slot state: an encoded String until first use, then the resolved Class or Method that
    * replaces it.
    */
   private static Object[] cache;
   /**
    * Decoded text for each slot, filled lazily by decodeString; a non-null entry marks the slot as
    * already decoded.
    */
   private static String[] names;

   @Override
   public void run() {
      try {
         Logger logger = Bukkit.getLogger();
         Object[] args = wrapArgs(message);
         // The first call decodes and searches; later calls get the cached Method straight from
         // the slot.
         Method method = resolveMethod(219847565599717L);
         String text;

         try {
            // A null receiver means the resolved method must be static, since Method.invoke throws
            // NullPointerException for an instance method with no target.
            text = (String)method.invoke(null, args);
         } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the exception the invoked method
            // actually threw.
            throw e.getTargetException();
         }

         logger.warning(text);
      } catch (Throwable t) {
         // Passes any failure on unchanged, including checked ones that run cannot declare.
         throw rethrow(t);
      }
   }

   private static int decodeString(long packed) {
      // The top 18 bits select the slot, which must be below 4 because both tables have four
      // entries.
      int index = (int)(packed >>> 46);

      if (DeferredWarningTask.names[index]  != null) {
         return index;
      }

      Object entry = DeferredWarningTask.cache[index];
      // Bits 42 to 47 pick one of 64 seeds; salt 63 is the only value that falls through to
      // default.
      int salt = (int)(packed >>> 42) & 63;
      int seed = 0;

      switch (salt) {
         case 0:
            seed = 62;
            break;
         case 1:
            seed = 23;
            break;
         case 2:
            seed = 45;
            break;
         case 3:
            seed = 61;
            break;
         case 4:
            seed = 11;
            break;
         case 5:
            seed = 51;
            break;
         case 6:
            seed = 29;
            break;
         case 7:
            seed = 10;
            break;
         case 8:
            seed = 56;
            break;
         case 9:
            seed = 63;
            break;
         case 10:
            seed = 43;
            break;
         case 11:
            seed = 28;
            break;
         case 12:
            seed = 54;
            break;
         case 13:
            seed = 5;
            break;
         case 14:
            seed = 35;
            break;
         case 15:
            seed = 48;
            break;
         case 16:
            seed = 21;
            break;
         case 17:
            seed = 16;
            break;
         case 18:
            seed = 27;
            break;
         case 19:
            seed = 18;
            break;
         case 20:
            seed = 32;
            break;
         case 21:
            seed = 38;
            break;
         case 22:
            seed = 59;
            break;
         case 23:
            seed = 8;
            break;
         case 24:
            seed = 22;
            break;
         case 25:
            seed = 49;
            break;
         case 26:
            seed = 47;
            break;
         case 27:
            seed = 33;
            break;
         case 28:
            seed = 0;
            break;
         case 29:
            seed = 17;
            break;
         case 30:
            seed = 41;
            break;
         case 31:
            seed = 36;
            break;
         case 32:
            seed = 39;
            break;
         case 33:
            seed = 9;
            break;
         case 34:
            seed = 19;
            break;
         case 35:
            seed = 24;
            break;
         case 36:
            seed = 25;
            break;
         case 37:
            seed = 13;
            break;
         case 38:
            seed = 37;
            break;
         case 39:
            seed = 4;
            break;
         case 40:
            seed = 14;
            break;
         case 41:
            seed = 20;
            break;
         case 42:
            seed = 55;
            break;
         case 43:
            seed = 30;
            break;
         case 44:
            seed = 58;
            break;
         case 45:
            seed = 2;
            break;
         case 46:
            seed = 3;
            break;
         case 47:
            seed = 12;
            break;
         case 48:
            seed = 7;
            break;
         case 49:
            seed = 42;
            break;
         case 50:
            seed = 40;
            break;
         case 51:
            seed = 1;
            break;
         case 52:
            seed = 6;
            break;
         case 53:
            seed = 53;
            break;
         case 54:
            seed = 52;
            break;
         case 55:
            seed = 44;
            break;
         case 56:
            seed = 26;
            break;
         case 57:
            seed = 46;
            break;
         case 58:
            seed = 15;
            break;
         case 59:
            seed = 34;
            break;
         case 60:
            seed = 60;
            break;
         case 61:
            seed = 57;
            break;
         case 62:
            seed = 50;
            break;
         default:
            seed = 31;
            break;
      }

      int chunks = 6;
      int bits = 7;
      int[] key = new int[chunks];

      // Splits the low 42 bits into six 7-bit pieces, most significant first, and subtracts the
      // seed modulo 128; for example, piece 5 with seed 11 gives -6, which wraps to 122.
      for (int i = 0; i < chunks; i++) {
         int piece = (int)(packed >>> bits * (chunks - 1 - i)) & (1 << bits) - 1;

         piece -= seed;

         if (piece < 0) {
            piece += 1 << bits;
         }

         key[i] = piece;
      }

      // The slot is still a String here because names is filled before any caller replaces the
      // slot with a Class or Method.
      char[] buffer = ((String)entry).toCharArray();
      int pos = 0;

      // The six key values repeat every six characters; a zero key value ends decoding and leaves
      // the remaining characters unchanged.
      while (pos < buffer.length) {
         int op = key[pos % key.length];

         if (op == 0) {
            break;
         }

         buffer[pos] = ((char)(buffer[pos] ^ op));
         pos++;
      }

      DeferredWarningTask.names[index] = new String(buffer);

      return index;
   }

   private static void initTables()
   {
      // Both arrays are sized to four, which bounds every slot index a packed key can name.
      DeferredWarningTask.names = new String[4];

      Object[] items = new Object[4];

      items[0] = StringDecoder.decode("");
      items[1] = StringDecoder.decode("");
      items[2] = StringDecoder.decode("");
      items[3] = StringDecoder.decode("");

      DeferredWarningTask.cache = items;
   }

   private static Class resolveClass(long packed)
   {
      int pos = decodeString(packed);
      Class value = null;
      Object base = DeferredWarningTask.cache[pos];

      try {
         // The first resolution loads the class by its decoded name and caches it; later calls
         // find the Class and skip this branch.
         if ((base instanceof String)) {
            value = Class.forName(DeferredWarningTask.names[pos]);
            DeferredWarningTask.cache[pos] = value;
            return value;
         }
      }
      catch (Exception ex) {
         // Any loading failure, such as an unknown class name, becomes an unchecked exception that
         // carries only the original exception's text.
         throw new RuntimeException(ex.toString());
      }

      value = (Class)base;
      return value;
   }

   private static Object[] wrapArgs(Object first) {
      Object[] value = new Object[1];
      value[0] = first;
      return value;
   }

   /**
    * Matches only methods declared directly on cls, comparing name, return type and each parameter
    * type by identity, so a subtype or supertype does not count as a match.
    */
   private static Method findDeclaredMethod(Class cls, String name, Class rt, int pcount, Class[] pt) {
      Method[] candidates = cls.getDeclaredMethods();

      for (Method candidate : candidates) {
         if ((candidate.getName().equals(name)) && (candidate.getReturnType() == rt)) {
            Class[] params = candidate.getParameterTypes();

            if (params.length == pcount) {
               boolean exact = true;

               for (int i = 0; i < pcount; i++) {
                  if (params[i] == pt[i]) {
                     continue;
                  }

                  exact = false;
                  break;
               }

               if (exact) {
                  return candidate;
               }
            }

         }
      }
      return null;
   }

   /**
    * Searches depth-first: cls itself first, then each superinterface recursively in declaration
    * order, returning the first exact match.
    */
   private static Method findMethodInInterfaces(Class cls, String name, Class rt, int pcount, Class[] pt) {
      Method methodCheck = findDeclaredMethod(cls, name, rt, pcount, pt);

      if (methodCheck != null) {
         return methodCheck;
      }

      Class[] interfaces = cls.getInterfaces();

      if (interfaces != null) {
         for (int i = 0; i < interfaces.length; i++) {
            methodCheck = findMethodInInterfaces(interfaces[i], name, rt, pcount, pt);

            if (methodCheck != null) {
               return methodCheck;
            }

         }

      }

      return null;
   }

   private static Method resolveMethod(long packed)
   {
      int pos = decodeString(packed);
      Object base = DeferredWarningTask.cache[pos];

      if (base instanceof String) {
         // Entry: owner class, method name, parameter types, return type; each part ends with '\b'
         String display = DeferredWarningTask.names[pos];

         // The entry holds the owner class key, then the method name, then one or more type keys,
         // the last being the return type; each part ends with a backspace.
         int offset = display.indexOf('\b');

         String classBase = display.substring(0, offset);
         // The class key is a base-36 number that is resolved through its own slot.
         Class cls = resolveClass(Long.parseLong(classBase, 36));

         int start = offset + 1;

         offset = display.indexOf('\b', start);

         String name = display.substring(start, offset);
         int pcount = -1;
         int search = offset;

         // Counts the backspaces after the name's terminator, which equals the number of type
         // parts; with the parts "A" and "R" the loop runs twice, so pcount is 2 and slen is 1.
         do
         {
            pcount++;
            search++;
         }
         while ((search = display.indexOf('\b', search)) > -1);

         int slen = pcount - 1;
         Class[] pt = new Class[slen];
         Class rt = null;

         int typeStart = offset + 1;

         // Every part is resolved, but only the first slen become parameter types; rt ends up
         // holding the last part, the return type.
         for (int i = 0; i < pcount; i++) {
            int typeEnd = display.indexOf('\b', typeStart);
            String typeBase = display.substring(typeStart, typeEnd);
            rt = resolveClass(Long.parseLong(typeBase, 36));

            if (i < slen) {
               pt[i] = rt;
            }

            typeStart = typeEnd + 1;
         }

         // Walks up the superclass chain until a class's name matches the decoded stop name.
         Class superclass = cls;

         while (true)
         {
            Method value = findDeclaredMethod(superclass, name, rt, slen, pt);

            if (value != null) {
               DeferredWarningTask.cache[pos] = value;

               return value;
            }

            if (superclass.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            Class searched = superclass;
            // When the chain ends, the search moves on to the class resolved from a fixed key, and
            // it stops if that is the class just searched.
            if ((superclass = superclass.getSuperclass()) == null) {
               superclass = resolveClass(94468407428808L);
               if (superclass == searched) {
                  break;
               }
            }

         }

         // A second pass over the same chain searches each level's interfaces, because the first
         // pass only checks declared methods.
         superclass = cls;

         while (true)
         {
            Class[] interfaces = superclass.getInterfaces();

            if (interfaces != null) {
               for (int i = 0; i < interfaces.length; i++) {
                  Method methodCheck = findMethodInInterfaces(interfaces[i], name, rt, slen, pt);

                  if (methodCheck != null) {
                     DeferredWarningTask.cache[pos] = methodCheck;

                     return methodCheck;
                  }

               }

            }

            if (superclass.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            if ((superclass = superclass.getSuperclass()) == null) {
               superclass = resolveClass(94468407428808L);
            }

         }

         // Reached only when neither pass finds a match; the message lists the owner, return type,
         // name and parameter types.
         StringBuffer errmsg = new StringBuffer();

         errmsg.append(StringDecoder.decode("")).append(cls.getName())
         .append(' ').append(rt.getName()).append(' ').append(name)
         .append('(');

         for (int i = 0; i < slen; i++) {
            errmsg.append(pt[i].getName());

            if (i + 1 < slen) {
               errmsg.append(StringDecoder.decode("")); }
         }
         errmsg.append(')');

         throw new RuntimeException(errmsg.toString());
      }

      return (Method)base;
   }

   /**
    * The cast to T is erased, so the throwable is thrown as it is without being declared; the
    * return type only lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   static {
      // Must run before any slot lookup, since decodeString reads cache and names.
      initTables();

      // Decodes the warning text with a position-dependent XOR key
      char[] chars = StringDecoder.decode("").toCharArray();
      int i = 0;

      do {
         int mask;

         switch (i % 7) {
            case 0:
               mask = 128;
               break;
            case 1:
               mask = 1;
               break;
            case 2:
               mask = 16;
               break;
            case 3:
               mask = 140;
               break;
            case 4:
               mask = 222;
               break;
            case 5:
               mask = 142;
               break;
            default:
               mask = 208;
               break;
         }

         // Each character is XORed with 218 combined with a mask that repeats every seven
         // positions; at position 0 this gives 218 ^ 128 = 90, and at position 1 it gives 218 ^ 1
         // = 219.
         chars[i] = (char)(chars[i] ^ (218 ^ mask));
         i++;
      } while (i < chars.length);

      // Interned so the decoded text is shared with identical string literals.
      message = new String(chars).intern();
   }
}
