/*
 * Builds objects through a stored reflective constructor and turns any failure into an unchecked
 * exception whose message comes from a method looked up at run time. The static tables `cache` and
 * `strings` pair encoded entries with their decoded text, indexed by slots taken from 64-bit keys.
 * `decodeString` fills `strings` on first use. `loadClass` and `resolveMethod` then replace the
 * matching `cache` slot with a resolved `Class` or `Method`, so later lookups skip parsing.
 * `initTables` must fill both tables before any key is decoded, which the static initializer
 * ensures.
 */
package me.dradalia.aac;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ConstructorInvoker implements ArgsHandler {
   final Constructor constructor;

   private static Object[] cache;
   private static String[] strings;

   ConstructorInvoker(Constructor constructor) {
      this.constructor = constructor;
   }

   @Override
   public Object invoke(Object[] args) {
      try {
         try {
            // The whole `args` array is passed as the constructor's argument list. Any failure,
            // including an exception thrown inside the constructor (wrapped in
            // `InvocationTargetException`), falls into the catch below.
            return this.constructor.newInstance(args);
         } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            // The null receiver passed to `invoke` means the resolved method must be static. Its
            // single argument is the text decoded in the static block.
            Object[] invokeArgs = wrapArgs(decodedLiteral);
            Method method = resolveMethod(257018143994320L);
            String string;
            try {
               string = (String)method.invoke((Object)null, invokeArgs);
            } catch (InvocationTargetException targetException) {
               // Unwrapping here lets an exception thrown by the message method itself escape in
               // place of the constructor failure. The outer catch then passes it on unchanged.
               throw targetException.getTargetException();
            }
            // The message is the looked-up prefix followed by the constructor's `toString`. The
            // original exception stays attached as the cause.
            throw new RuntimeException(sb.append(string).append(this.constructor).toString(), e);
         }
      } catch (Throwable undeclared) {
         // `rethrow` never returns normally. The `throw` keyword only satisfies the compiler, so
         // the caller sees the original throwable, checked or not.
         throw rethrow(undeclared);
      }
   }

   private static final String decodedLiteral;

   static {

      // Runs before the loop below so the tables exist for any lookup.
      initTables();

      String literal = StringDecoder.decode("");

         char[] chars = literal.toCharArray();
         int length = chars.length;

         int i = 0;
         int key = 32;
         int i1 = length;
         char[] chars1 = chars;

         // XOR each character with a key that cycles every seven positions
         do {
            // Each character is XORed with 32 and with one of seven constants picked by `i % 7`.
            // For example, position 8 gives 8 % 7 = 1 and uses the second constant, so a given
            // position always decodes the same way.
            char c = chars1[i];

             if(i % 7 == 0) {
                 c ^= key ^ 44;
             } else if(i % 7 == 1) {
                 c ^= key ^ 219;
             } else if(i % 7 == 2) {
                 c ^= key ^ 237;
             } else if(i % 7 == 3) {
                 c ^= key ^ 241;
             } else if(i % 7 == 4) {
                 c ^= key ^ 159;
             } else if(i % 7 == 5) {
                 c ^= key ^ 220;
             } else {
                 c ^= key ^ 154;
             }


            chars1[i] = c;

            i++;
         } while (i1 > i);

      decodedLiteral = new String(chars1).intern();
   }

   // Resolves a method from an encoded descriptor and caches it
   private static Method resolveMethod(long objectType) {
      int encryptMethod = decodeString(objectType);
      Object[] cache = ConstructorInvoker.cache;
      // A slot still holding its encoded `String` has not been resolved yet. Once a `Method` is
      // stored there, the else branch returns it directly.
      if(cache[encryptMethod] instanceof String) {
         String string = strings[encryptMethod];
         int pos = 0;
         // The decoded descriptor is a list of fields, each ended by char 8. The fields are a
         // base-36 class key, the method name, the parameter class keys and, last, the return-type
         // key.
         int next = string.indexOf(8);

         Class clazz = loadClass(Long.parseLong(string.substring(pos, next), 36));
         pos = next + 1;
         next = string.indexOf(8, pos);
         String nameMethod = string.substring(pos, next);
         int count = 0;

         int com;
         // This counts the separators after the name field. For "C\bN\bP1\bR\b", the separators
         // after P1 and R give count = 2. That means one parameter plus the return type.
         for(com = next; (com = string.indexOf(8, com + 1)) > -1; ++count) {
            ;
         }

         Class[] clazzs = new Class[count - 1];
         int probe = next;
         Class clazz2 = null;
         pos = probe + 1;

         // The last field read is kept in `clazz2` as the return type. Only the earlier ones go
         // into the parameter array.
         for(int method = 0; method < count; ++method) {
            next = string.indexOf(8, pos);
            clazz2 = loadClass(Long.parseLong(string.substring(pos, next), 36));
            if(method < count - 1) {
               clazzs[method] = clazz2;
            }

            pos = next + 1;
         }

         Class current = clazz;

         while(true) {
            // The class and then each superclass is searched for a declared method with that exact
            // name, return type and parameter list. A hit is stored in the cache slot.
            Method found = findDeclaredMethod(current, nameMethod, clazz2, count - 1, clazzs);
            if(found != null) {
               Object[] object = cache;
               object[encryptMethod] = found;
               return found;
            }

            // The walk ends at the class whose name matches the decoded string. It also ends when
            // a null superclass would load back the class just searched, which prevents an endless
            // loop.
            if(current.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            Class searched = current;
            current = current.getSuperclass();
              if (current == null){
                 current = loadClass(132368185658206L);
                 if(current == searched) {
                      break;
                 }
              }
            }

            // If no class declares the method, the same chain is walked again, this time searching
            // every interface of each class.
            current = clazz;



            while(true) {
               Class[] interfaces;
               Method found;
               if((interfaces = current.getInterfaces()) != null) {
                  for(pos = 0; pos < interfaces.length; ++pos) {
                     found = findInterfaceMethod(interfaces[pos], nameMethod, clazz2, count - 1, clazzs);
                     if(found != null) {
                        Object[] entries = cache;
                        entries[encryptMethod] = found;
                        return found;
                     }
                  }
               }

               if(current.getName().equals(StringDecoder.decode(""))) {
                  break;
               }

               current = current.getSuperclass();

               if(current == null) {
                  current = loadClass(132368185658206L);
               }
            }

            StringBuffer polymorphism = new StringBuffer();
            StringBuffer message = polymorphism;
            // When nothing matches, the error lists the owner class, return type, name and
            // parameter types. This makes a bad descriptor visible.
            message.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(clazz2.getName()).append(' ').append(nameMethod).append('(');

            for(int objectType1 = 0; objectType1 < count - 1; ++objectType1) {
               message.append(clazzs[objectType1].getName());
               if(objectType1 + 1 < count - 1) {
                  message.append(StringDecoder.decode(""));
               }
            }


            message.append(')');
            throw new RuntimeException(message.toString());

      } else {
         return (Method)cache[encryptMethod];
      }
   }

   private static Class loadClass(long objectType) {
      // Resolution works like `resolveMethod`. The decoded text is a class name for
      // `Class.forName`, and the loaded `Class` replaces the encoded slot.
      int encryptMethod = decodeString(objectType);
      Object[] cache = ConstructorInvoker.cache;
      if(cache[encryptMethod] instanceof String) {
         try {
            Class obfuscatedLinkCollision = Class.forName(strings[encryptMethod]);
            cache[encryptMethod] = obfuscatedLinkCollision;
            return obfuscatedLinkCollision;
         } catch (Exception e) {
            // Only the exception's `toString` is kept here, not the exception itself as a cause.
            throw new RuntimeException(e.toString());
         }
      } else {
         return (Class)cache[encryptMethod];
      }
   }

   // Decodes the cached string selected by the key and returns its index
   private static int decodeString(long objectType) {
      // The top 18 bits of the key select the table slot. A slot already decoded in `strings` is
      // returned without further work.
      int stringIndex = (int)(objectType >>> 46);
      String[] str = strings;
      if(str[stringIndex] != null) {
         return stringIndex;
      } else {
         Object[] cache = ConstructorInvoker.cache;
         Object encoded = cache[stringIndex];
         int[] keys = new int[6];
         int offset;
         int shift;
         // Bits 42 to 47 pick a shift value. Selector 63 and any other unlisted value fall to the
         // default.
         switch((int)(objectType >>> 42 & 63L)) {
         case 0:
            shift = 41;
            break;
         case 1:
            shift = 18;
            break;
         case 2:
            shift = 61;
            break;
         case 3:
            shift = 14;
            break;
         case 4:
            shift = 13;
            break;
         case 5:
            shift = 39;
            break;
         case 6:
            shift = 5;
            break;
         case 7:
            shift = 16;
            break;
         case 8:
            shift = 27;
            break;
         case 9:
            shift = 37;
            break;
         case 10:
            shift = 0;
            break;
         case 11:
            shift = 43;
            break;
         case 12:
            shift = 30;
            break;
         case 13:
            shift = 24;
            break;
         case 14:
            shift = 3;
            break;
         case 15:
            shift = 53;
            break;
         case 16:
            shift = 20;
            break;
         case 17:
            shift = 32;
            break;
         case 18:
            shift = 48;
            break;
         case 19:
            shift = 57;
            break;
         case 20:
            shift = 17;
            break;
         case 21:
            shift = 60;
            break;
         case 22:
            shift = 15;
            break;
         case 23:
            shift = 47;
            break;
         case 24:
            shift = 51;
            break;
         case 25:
            shift = 8;
            break;
         case 26:
            shift = 36;
            break;
         case 27:
            shift = 42;
            break;
         case 28:
            shift = 33;
            break;
         case 29:
            shift = 23;
            break;
         case 30:
            shift = 4;
            break;
         case 31:
            shift = 10;
            break;
         case 32:
            shift = 19;
            break;
         case 33:
            shift = 63;
            break;
         case 34:
            shift = 22;
            break;
         case 35:
            shift = 26;
            break;
         case 36:
            shift = 7;
            break;
         case 37:
            shift = 40;
            break;
         case 38:
            shift = 46;
            break;
         case 39:
            shift = 52;
            break;
         case 40:
            shift = 50;
            break;
         case 41:
            shift = 62;
            break;
         case 42:
            shift = 9;
            break;
         case 43:
            shift = 21;
            break;
         case 44:
            shift = 31;
            break;
         case 45:
            shift = 12;
            break;
         case 46:
            shift = 58;
            break;
         case 47:
            shift = 49;
            break;
         case 48:
            shift = 55;
            break;
         case 49:
            shift = 28;
            break;
         case 50:
            shift = 35;
            break;
         case 51:
            shift = 2;
            break;
         case 52:
            shift = 25;
            break;
         case 53:
            shift = 59;
            break;
         case 54:
            shift = 44;
            break;
         case 55:
            shift = 34;
            break;
         case 56:
            shift = 38;
            break;
         case 57:
            shift = 54;
            break;
         case 58:
            shift = 1;
            break;
         case 59:
            shift = 45;
            break;
         case 60:
            shift = 11;
            break;
         case 61:
            shift = 56;
            break;
         case 62:
            shift = 29;
            break;
         default:
            shift = 6;
         }

         int i = shift;

         // The low 42 bits hold six 7-bit groups, highest first. Each group minus the shift,
         // wrapped modulo 128, becomes one key. For example, group 10 with shift 41 gives 10 - 41
         // = -31, and -31 + 128 = 97.
         for(int len = 0; len < 6; ++len) {
            offset = (int)(objectType >>> 7 * (5 - len) & 127L) - i;
            if(offset < 0) {
               offset += 128;
            }

            keys[len] = offset;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(offset = 0; offset < chars.length; ++offset) {
            int key = keys[offset % keys.length];
            // A zero key stops decoding. Characters from that point on are left as they were.
            if(key == 0) {
               break;
            }

            chars[offset] ^= key;
         }

         // Only `strings` gets the decoded text here. The `cache` slot keeps its encoded value
         // until `loadClass` or `resolveMethod` replaces it.
         strings[stringIndex] = new String(chars);
         return stringIndex;
      }
   }

   /**
    * Both tables have four slots, so every key used by this class must yield an index from 0 to 3.
    */
   private static void initTables() {
      strings = new String[4];
      Object[] objects = new Object[4];
      cache = objects;
      objects[0] = StringDecoder.decode("");
      objects[1] = StringDecoder.decode("");
      objects[2] = StringDecoder.decode("");
      objects[3] = StringDecoder.decode("");
   }

   /**
    * Searches depth-first: first the interface's own declared methods, then each superinterface in
    * turn. It returns the first match found.
    */
   private static Method findInterfaceMethod(Class clazz, String method, Class returnType, int count, Class[] clazzs) {
      Method found;
      if((found = findDeclaredMethod(clazz, method, returnType, count, clazzs)) != null) {
         return found;
      } else {
         Class[] interfaces;
         if((interfaces = clazz.getInterfaces()) != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method inherited;
               if((inherited = findInterfaceMethod(interfaces[i], method, returnType, count, clazzs)) != null) {
                  return inherited;
               }
            }
         }

         return null;
      }
   }

   /**
    * `getDeclaredMethods` covers every access level but not inherited methods, which is why the
    * callers walk the hierarchy. Return and parameter types are compared by identity, so no
    * subtype counts as a match.
    */
   private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int count, Class[] clazzs) {
      Method[] methods = clazz.getDeclaredMethods();
      Method[] amethod = methods;
      int leng = methods.length;

      for(int i = 0; i < leng; ++i) {
         Method method;
         if((method = amethod[i]).getName().equals(name) && method.getReturnType() == returnType) {
            Class[] clazzss = method.getParameterTypes();
            if(clazzss.length == count) {
               boolean flag = true;

               for(int k = 0; k < count; ++k) {
                  if(clazzss[k] != clazzs[k]) {
                     flag = false;
                     break;
                  }
               }

               if(flag) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Wrapping the value in a one-element array makes `Method.invoke` treat it as a single argument
    * rather than spreading it.
    */
   private static Object[] wrapArgs(Object invokeArgs) {
      return new Object[]{invokeArgs};
   }

   /**
    * The cast to `T` is erased at run time. This lets a checked throwable leave without being
    * declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

}
