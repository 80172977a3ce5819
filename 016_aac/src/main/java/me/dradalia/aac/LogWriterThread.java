/*
 * Runs a named background thread that takes messages one at a time from a ViolationLogger's queue
 * and passes each to the plugin's handleLogMessage, blocking while the queue is empty. When the
 * thread is interrupted, the loop ends: it wraps a string prepared in the static initializer as
 * the single argument to a static method found by reflection, and logs the text that method
 * returns at info level. The reflection target and the classes it needs come from a four-slot
 * table filled by initTables. decryptString turns a slot into text once and caches it, and
 * loadClass and resolveMethod then replace the slot's text with the loaded Class or Method so
 * later lookups skip the work.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

class LogWriterThread extends Thread {
   /**
    * Not used directly for state; the thread reaches the queue and the plugin through
    * ViolationLogger's static accessors with this instance.
    */
   final ViolationLogger violationLogger;
   private static final String interruptLogArgument;
   /**
    * Each slot holds either a String still to be decoded or, after first use, the Class or Method
    * resolved from it; slots share their index with decodedStrings.
    */
   private static Object[] resolved;
   /**
    * Decoded text per slot; null means decryptString has not yet handled that slot.
    */
   private static String[] decodedStrings;

   static {
      // Fills both tables first, so that any later decryptString, loadClass or resolveMethod call
      // finds arrays to index into.
      initTables();
      char[] chars = StringDecoder.decode("").toCharArray();
      int length = chars.length;
      int position = 0;

      // Each character is XORed with 130 and a key that cycles every seven positions
      do {
         int key;
         switch(position % 7) {
         case 0:
            key = 112;
            break;
         case 1:
            key = 151;
            break;
         case 2:
            key = 248;
            break;
         case 3:
            key = 79;
            break;
         case 4:
            key = 20;
            break;
         case 5:
            key = 133;
            break;
         default:
            key = 40;
         }

         chars[position] = (char)(chars[position] ^ (130 ^ key));
         ++position;
      } while (position < length);

      // intern returns the pooled instance, so equal strings share one object.
      interruptLogArgument = new String(chars).intern();
   }

   LogWriterThread(ViolationLogger violationLogger, String name) {
      super(name);
      this.violationLogger = violationLogger;
   }

   @Override
   public void run() {
      try {
         try {
            // take blocks until a message arrives; the loop is left only by an
            // InterruptedException or by a throwable from handleLogMessage, which reaches the
            // outer catch.
            while (true) {
               String message = (String)ViolationLogger.getMessageQueue(this.violationLogger).take();
               ViolationLogger.getPlugin(this.violationLogger).handleLogMessage(message);
            }
         } catch (InterruptedException interrupted) {
            Logger logger = ViolationLogger.getPlugin(this.violationLogger).getLogger();
            Object[] arguments = toArgs(interruptLogArgument);
            // Invoked below with a null receiver, so the resolved method must be static.
            Method method = resolveMethod(262232364907495L);
            String text;
            try {
               text = (String)method.invoke(null, arguments);
            } catch (InvocationTargetException invocationFailure) {
               // Unwraps the reflection wrapper so the outer catch rethrows the exception the
               // target method itself threw.
               throw invocationFailure.getTargetException();
            }

            logger.info(text);
            // Returning ends run, and with it the thread.
            return;
         }
      } catch (Throwable thrown) {
         // sneakyThrow never returns; the throw keyword only tells the compiler this path does not
         // fall through.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Splits the 64-bit key into three parts: bits from 46 up give the slot index, the 6 bits from
    * 42 pick a shift from the table below, and the low 42 bits carry six 7-bit values. Returns the
    * slot index, not the text, so callers read decodedStrings and resolved themselves. Example:
    * selector 3 yields offset 27.
    */
   private static int decryptString(long key) {
      int index = (int)(key >>> 46);
      // Each slot is decoded at most once; later calls return at once.
      if (decodedStrings[index] != null) {
         return index;
      } else {
         Object encoded = resolved[index];
         int selector = (int)(key >>> 42 & 63L);
         int offset;
         switch(selector) {
         case 0:
            offset = 21;
            break;
         case 1:
            offset = 49;
            break;
         case 2:
            offset = 50;
            break;
         case 3:
            offset = 27;
            break;
         case 4:
            offset = 60;
            break;
         case 5:
            offset = 41;
            break;
         case 6:
            offset = 46;
            break;
         case 7:
            offset = 6;
            break;
         case 8:
            offset = 2;
            break;
         case 9:
            offset = 63;
            break;
         case 10:
            offset = 59;
            break;
         case 11:
            offset = 16;
            break;
         case 12:
            offset = 36;
            break;
         case 13:
            offset = 15;
            break;
         case 14:
            offset = 34;
            break;
         case 15:
            offset = 52;
            break;
         case 16:
            offset = 30;
            break;
         case 17:
            offset = 47;
            break;
         case 18:
            offset = 57;
            break;
         case 19:
            offset = 25;
            break;
         case 20:
            offset = 62;
            break;
         case 21:
            offset = 56;
            break;
         case 22:
            offset = 44;
            break;
         case 23:
            offset = 18;
            break;
         case 24:
            offset = 38;
            break;
         case 25:
            offset = 24;
            break;
         case 26:
            offset = 28;
            break;
         case 27:
            offset = 9;
            break;
         case 28:
            offset = 31;
            break;
         case 29:
            offset = 32;
            break;
         case 30:
            offset = 58;
            break;
         case 31:
            offset = 1;
            break;
         case 32:
            offset = 61;
            break;
         case 33:
            offset = 39;
            break;
         case 34:
            offset = 5;
            break;
         case 35:
            offset = 0;
            break;
         case 36:
            offset = 22;
            break;
         case 37:
            offset = 55;
            break;
         case 38:
            offset = 35;
            break;
         case 39:
            offset = 53;
            break;
         case 40:
            offset = 29;
            break;
         case 41:
            offset = 40;
            break;
         case 42:
            offset = 4;
            break;
         case 43:
            offset = 48;
            break;
         case 44:
            offset = 45;
            break;
         case 45:
            offset = 19;
            break;
         case 46:
            offset = 17;
            break;
         case 47:
            offset = 13;
            break;
         case 48:
            offset = 23;
            break;
         case 49:
            offset = 11;
            break;
         case 50:
            offset = 10;
            break;
         case 51:
            offset = 54;
            break;
         case 52:
            offset = 8;
            break;
         case 53:
            offset = 51;
            break;
         case 54:
            offset = 37;
            break;
         case 55:
            offset = 12;
            break;
         case 56:
            offset = 20;
            break;
         case 57:
            offset = 7;
            break;
         case 58:
            offset = 43;
            break;
         case 59:
            offset = 14;
            break;
         case 60:
            offset = 26;
            break;
         case 61:
            offset = 33;
            break;
         case 62:
            offset = 42;
            break;
         default:
            offset = 3;
         }

         int shift = offset;
         int[] xorKeys = new int[6];

         // Six 7-bit keys are packed into the low 42 bits of the lookup key
         for(int i = 0; i < 6; ++i) {
            // Subtracts the shift modulo 128. Example: a field of 10 with shift 27 gives -17,
            // which becomes 111, so every value stays within 0 to 127.
            int value = (int)(key >>> 7 * (5 - i) & 127L) - shift;
            if (value < 0) {
               value += 128;
            }

            xorKeys[i] = value;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            int xorKey = xorKeys[i % xorKeys.length];
            // A zero key ends decoding, leaving the remaining characters as they were.
            if (xorKey == 0) {
               break;
            }

            chars[i] = (char)(chars[i] ^ xorKey);
         }

         // The slot in resolved still holds the original String; loadClass and resolveMethod are
         // the ones that overwrite it.
         decodedStrings[index] = new String(chars);
         return index;
      }
   }

   private static void initTables() {
      // Both arrays have four slots, so a valid index is 0 to 3.
      decodedStrings = new String[4];
      Object[] table = new Object[4];
      resolved = table;
      table[0] = StringPool.fetch("");
      table[1] = StringPool.fetch("");
      table[2] = StringPool.fetch("");
      table[3] = StringPool.fetch("");
   }

   /**
    * Loads and caches the class named by a slot; if the slot already holds a Class, it is returned
    * as is. A failing Class.forName surfaces as a RuntimeException carrying only the cause's
    * toString text.
    */
   private static Class loadClass(long key) {
      Class loaded;
      int index = decryptString(key);
      Object entry = resolved[index];

      try {
         if (entry instanceof String) {
            loaded = Class.forName(decodedStrings[index]);
            resolved[index] = loaded;
            return loaded;
         }
      } catch (Exception failure) {
         throw new RuntimeException(failure.toString());
      }

      loaded = (Class)entry;
      return loaded;
   }

   private static Object[] toArgs(Object argument) {
      return new Object[]{argument};
   }

   /**
    * Returns the first declared method, in getDeclaredMethods order, whose name, return type and
    * parameter types all match exactly, or null if none does.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for(int i = 0; i < methods.length; ++i) {
         Method method = methods[i];
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] declaredTypes = method.getParameterTypes();
            if (declaredTypes.length == parameterCount) {
               int j = 0;

               while(true) {
                  if (j >= parameterCount) {
                     return method;
                  }

                  // Types are compared by identity, so a subtype or boxed type does not count as a
                  // match.
                  if (declaredTypes[j] != parameterTypes[j]) {
                     break;
                  }

                  ++j;
               }
            }
         }
      }

      return null;
   }

   /**
    * Checks the type itself, then searches its superinterfaces depth-first, returning the first
    * match found.
    */
   private static Method findInterfaceMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method found = findInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   /**
    * Builds the method signature from the decoded descriptor, then searches the owner's superclass
    * chain and after that the interfaces along the chain, caching the Method in the slot. Throws a
    * RuntimeException describing the signature when both searches fail.
    */
   private static Method resolveMethod(long key) {
      int index = decryptString(key);
      Object entry = resolved[index];
      if (entry instanceof String) {
         // Descriptor: owner class key, method name, parameter type keys, return type key; each ends with '\b'
         String descriptor = decodedStrings[index];
         // Character code 8 is the '\b' separator.
         int separator = descriptor.indexOf(8);
         Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36));
         int nameStart = separator + 1;
         separator = descriptor.indexOf(8, nameStart);
         String name = descriptor.substring(nameStart, separator);
         int typeCount = -1;
         int position = separator;

         // Counts the '\b'-terminated tokens after the name. Example: with tokens A, B and R after
         // the name, typeCount ends at 3, so parameterCount is 2 and R is the return type.
         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf(8, position)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int tokenStart = separator + 1;

         for(int i = 0; i < typeCount; ++i) {
            int tokenEnd = descriptor.indexOf(8, tokenStart);
            // Every token is loaded in turn; only the last one stays in returnType, while the
            // earlier ones become parameters.
            returnType = loadClass(Long.parseLong(descriptor.substring(tokenStart, tokenEnd), 36));
            if (i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            tokenStart = tokenEnd + 1;
         }

         Class current = owner;

         // Walks up the superclass chain until a class with a fixed decoded name is reached. When
         // getSuperclass returns null, the search continues from a class loaded by a fixed key and
         // stops if that is the class just searched, which prevents an endless loop.
         while(true) {
            Method method = findDeclaredMethod(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
               resolved[index] = method;
               return method;
            }

            if (current.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = loadClass(98896878281334L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;

         // Second pass: the interfaces of each class along the same chain, with the same stopping
         // rules.
         while(true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method method = findInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     resolved[index] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = loadClass(98896878281334L);
            }
         }

         // Reached only when neither pass finds a method; the message lists owner, return type,
         // name and parameter types.
         StringBuffer message = new StringBuffer();
         message.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

         int i = 0;
         while(i < parameterCount) {
            message.append(parameterTypes[i].getName());
            if (++i < parameterCount) {
               message.append(StringDecoder.decode(""));
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         // The slot was resolved earlier, so the cached Method is returned without parsing.
         return (Method)entry;
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is erased, so the cast is unchecked and any throwable, checked or not, leaves the method
      // without a throws clause on callers.
      throw (T)thrown;
   }
}
