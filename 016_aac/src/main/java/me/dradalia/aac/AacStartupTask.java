/*
 * Registers a chat packet listener with ProtocolLib, then, when AAC.getFlowKey() returns non-null,
 * compares the version reported by a CommandHandler with the package's implementation version and
 * logs text built from MESSAGE if they differ, and finally calls a method on the Bukkit
 * PluginManager with the plugin as its argument. The methods called are found by reflection from
 * numeric keys: decodeEntry maps a key to a slot in two parallel static tables and decodes that
 * slot's text, and resolveClass and resolveMethod turn the text into a Class or Method and cache
 * it back in CLASSES. The static initializer fills the tables before any lookup can run.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import me.dradalia.aac.checks.CommandHandler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

public class AacStartupTask implements Runnable {
   final AAC plugin;
   public final CommandHandler versionChecker;
   /**
    * Passed as the only argument to the static method resolved in run(), whose String result is
    * logged; built once in the static initializer.
    */
   private static final String MESSAGE;
   /**
    * Per-slot cache shared by every lookup: a slot starts as encoded text (slot 2 starts as a
    * Class) and is overwritten by the Class or Method it resolves to, so later lookups of the same
    * slot skip reflection.
    */
   private static Object[] CLASSES;
   /**
    * Decoded text per slot, filled lazily by decodeEntry; a non-null entry marks the slot as
    * already decoded. Both tables have 8 slots, so a key's slot index must be below 8.
    */
   private static String[] STRINGS;

   static {
      // Must come first, because building MESSAGE and every key lookup read CLASSES and STRINGS.
      initTables();

      // Decodes the message text with a position-dependent XOR key
      char[] chars = StringDecoder.decode("").toCharArray();
      int length = chars.length;
      int i = 0;

      do {
         int key;
         // The key cycles with period 7, so characters 0, 7, 14 and so on share one key.
         switch (i % 7) {
            case 0:
               key = 194;
               break;
            case 1:
               key = 10;
               break;
            case 2:
               key = 103;
               break;
            case 3:
               key = 160;
               break;
            case 4:
               key = 6;
               break;
            case 5:
               key = 73;
               break;
            default:
               key = 19;
               break;
         }

         // Each char is XORed with 170 ^ key rather than key itself; at i = 8, i % 7 is 1, key is
         // 10 and the mask is 170 ^ 10 = 160. XOR is its own inverse, so the same pass applied
         // twice gives back the input.
         chars[i] = (char)(chars[i] ^ (170 ^ key));
         i++;
      } while (i < length);

      MESSAGE = new String(chars).intern();
   }

   /**
    * versionChecker supplies the version that run() compares with the package's implementation
    * version.
    */
   public AacStartupTask(CommandHandler versionChecker, AAC plugin) {
      this.versionChecker = versionChecker;
      this.plugin = plugin;
   }

   /**
    * Any failure, including a checked exception thrown inside a reflectively invoked method,
    * leaves run() through sneakyThrow, so whoever runs this task sees the original exception type.
    */
   @Override
   public void run() {
      try {
         AAC[] flags = AAC.getFlowKey();
         // Registered before the version check, so the listener is in place even when run()
         // returns early; it gets this task and the plugin and listens at LOWEST priority for
         // incoming client chat packets only.
         ProtocolLibrary.getProtocolManager()
            .addPacketListener(
               new me.dradalia.aac.checks.ChatPacketListener(this, this.plugin, ListenerPriority.LOWEST, new PacketType[]{PacketType.Play.Client.CHAT})
            );
         // When getFlowKey() returns null, the version check and the log are skipped and control
         // goes straight to the PluginManager call.
         if (flags != null && flags != null) {
            // Matching versions end run() here, so the PluginManager call below happens only when
            // the versions differ or flags is null. getImplementationVersion returns null when the
            // package has no such attribute, and equals then yields false.
            if (CommandHandler.getVersion(this.versionChecker).equals(AAC.class.getPackage().getImplementationVersion())) {
               return;
            }

            Logger logger = Bukkit.getLogger();
            Object[] args = wrapArgs(MESSAGE);
            // Resolves a static method, hence the null receiver below, that takes MESSAGE and
            // returns the String to log.
            Method method = resolveMethod(493247398872289L);
            String text;
            try {
               // Reflection wraps anything the target throws in InvocationTargetException;
               // rethrowing the target exception lets callers see the real failure.
               text = (String)method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            logger.info(text);
         }

         PluginManager pluginManager = Bukkit.getPluginManager();
         Object[] args = wrapArgs(this.plugin);
         // Resolves an instance method invoked on the PluginManager with the plugin as its only
         // argument; its slot is cached, so later runs reuse the Method.
         Method method = resolveMethod(426718224119821L);
         try {
            method.invoke(pluginManager, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         // sneakyThrow never returns normally; the throw keyword only lets the method end on this
         // statement.
         throw sneakyThrow(thrown);
      }
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }

   // Decodes the table entry addressed by the upper bits of the key and caches the result
   private static int decodeEntry(long key) {
      // The top 18 bits pick the slot, so a key whose bits above 46 equal 3 addresses slot 3.
      // Decoding happens only on the first lookup of a slot; later lookups return here.
      int index = (int)(key >>> 46);
      if (STRINGS[index] != null) {
         return index;
      }

      Object encoded = CLASSES[index];
      int shift;
      // Bits 42 to 47, a value from 0 to 63, pick a shift from this table, which maps each value
      // to a distinct shift between 0 and 63; bits 46 and 47 also belong to the slot index.
      switch ((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 42;
            break;
         case 1:
            shift = 14;
            break;
         case 2:
            shift = 47;
            break;
         case 3:
            shift = 12;
            break;
         case 4:
            shift = 28;
            break;
         case 5:
            shift = 46;
            break;
         case 6:
            shift = 57;
            break;
         case 7:
            shift = 32;
            break;
         case 8:
            shift = 48;
            break;
         case 9:
            shift = 63;
            break;
         case 10:
            shift = 35;
            break;
         case 11:
            shift = 43;
            break;
         case 12:
            shift = 11;
            break;
         case 13:
            shift = 61;
            break;
         case 14:
            shift = 19;
            break;
         case 15:
            shift = 37;
            break;
         case 16:
            shift = 22;
            break;
         case 17:
            shift = 49;
            break;
         case 18:
            shift = 59;
            break;
         case 19:
            shift = 8;
            break;
         case 20:
            shift = 55;
            break;
         case 21:
            shift = 18;
            break;
         case 22:
            shift = 20;
            break;
         case 23:
            shift = 38;
            break;
         case 24:
            shift = 9;
            break;
         case 25:
            shift = 51;
            break;
         case 26:
            shift = 44;
            break;
         case 27:
            shift = 16;
            break;
         case 28:
            shift = 31;
            break;
         case 29:
            shift = 2;
            break;
         case 30:
            shift = 13;
            break;
         case 31:
            shift = 6;
            break;
         case 32:
            shift = 33;
            break;
         case 33:
            shift = 21;
            break;
         case 34:
            shift = 54;
            break;
         case 35:
            shift = 24;
            break;
         case 36:
            shift = 23;
            break;
         case 37:
            shift = 29;
            break;
         case 38:
            shift = 1;
            break;
         case 39:
            shift = 17;
            break;
         case 40:
            shift = 5;
            break;
         case 41:
            shift = 40;
            break;
         case 42:
            shift = 10;
            break;
         case 43:
            shift = 34;
            break;
         case 44:
            shift = 36;
            break;
         case 45:
            shift = 4;
            break;
         case 46:
            shift = 30;
            break;
         case 47:
            shift = 27;
            break;
         case 48:
            shift = 25;
            break;
         case 49:
            shift = 0;
            break;
         case 50:
            shift = 41;
            break;
         case 51:
            shift = 56;
            break;
         case 52:
            shift = 58;
            break;
         case 53:
            shift = 62;
            break;
         case 54:
            shift = 45;
            break;
         case 55:
            shift = 53;
            break;
         case 56:
            shift = 3;
            break;
         case 57:
            shift = 7;
            break;
         case 58:
            shift = 60;
            break;
         case 59:
            shift = 15;
            break;
         case 60:
            shift = 50;
            break;
         case 61:
            shift = 52;
            break;
         case 62:
            shift = 39;
            break;
         default:
            shift = 26;
            break;
      }

      // Six 7-bit fields are read from bit 35 down to bit 0, each reduced by the shift modulo 128.
      // A field is 0 to 127 and the shift at most 63, so one add of 128 suffices: field 5 with
      // shift 42 gives 5 - 42 = -37, then 91.
      int[] keys = new int[6];
      for (int k = 0; k < 6; k++) {
         int value = (int)(key >>> 7 * (5 - k) & 127L) - shift;
         if (value < 0) {
            value += 128;
         }

         keys[k] = value;
      }

      char[] chars = ((String)encoded).toCharArray();
      // The six values repeat as an XOR mask over the text; the first zero value ends the loop,
      // leaving that character and all later ones unchanged.
      for (int j = 0; j < chars.length; j++) {
         int value = keys[j % keys.length];
         if (value == 0) {
            break;
         }

         chars[j] ^= value;
      }

      STRINGS[index] = new String(chars);
      return index;
   }

   /**
    * Fills eight slots. Slot 2 is preloaded with the void Class and its STRINGS entry set at once,
    * so decodeEntry returns early for it and resolveClass hands back Void.TYPE without calling
    * Class.forName.
    */
   private static void initTables() {
      STRINGS = new String[8];
      Object[] entries = new Object[8];
      CLASSES = entries;
      entries[0] = StringDecoder.decode("");
      entries[1] = StringDecoder.decode("");
      entries[2] = Void.TYPE;
      STRINGS[2] = StringDecoder.decode("");
      entries[3] = StringDecoder.decode("");
      entries[4] = StringDecoder.decode("");
      entries[5] = StringDecoder.decode("");
      entries[6] = StringDecoder.decode("");
      entries[7] = StringDecoder.decode("");
   }

   /**
    * Decodes the slot and, if it still holds text, loads that class by name and overwrites the
    * slot with the Class so later calls skip loading. A load failure becomes a RuntimeException
    * carrying only the original's toString, without the cause.
    */
   private static Class resolveClass(long key) {
      int index = decodeEntry(key);
      Object entry = CLASSES[index];

      try {
         if (entry instanceof String) {
            Class type = Class.forName(STRINGS[index]);
            CLASSES[index] = type;
            return type;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      return (Class)entry;
   }

   private static Object[] wrapArgs(Object value) {
      // Method.invoke takes its arguments as an Object array; one element here means a method with
      // one parameter.
      return new Object[]{value};
   }

   /**
    * Scans only methods declared by type itself, not inherited ones, and returns the first whose
    * name, return type and parameter types match by Class identity; a supertype of a wanted
    * parameter type does not match. types must hold at least count entries; the loop reaching j ==
    * count means every parameter matched.
    */
   private static Method findDeclaredMethod(Class type, String name, Class returnType, int count, Class[] types) {
      for (Method method : type.getDeclaredMethods()) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == count) {
               int j = 0;
               while (true) {
                  if (j >= count) {
                     return method;
                  }

                  if (parameterTypes[j] != types[j]) {
                     break;
                  }

                  j++;
               }
            }
         }
      }

      return null;
   }

   /**
    * Depth-first: checks type's own declared methods, then each directly implemented interface in
    * order, recursing into its superinterfaces; the first hit wins and null means none matched.
    */
   private static Method findInterfaceMethod(Class type, String name, Class returnType, int count, Class[] types) {
      Method method = findDeclaredMethod(type, name, returnType, count, types);
      if (method != null) {
         return method;
      }

      Class[] interfaces = type.getInterfaces();
      if (interfaces != null) {
         for (int j = 0; j < interfaces.length; j++) {
            Method found = findInterfaceMethod(interfaces[j], name, returnType, count, types);
            if (found != null) {
               return found;
            }
         }
      }

      return null;
   }

   // Resolves a method from an encoded descriptor (owner, name, parameter and return types) and caches it
   private static Method resolveMethod(long key) {
      int index = decodeEntry(key);
      Object entry = CLASSES[index];
      // A slot still holding text is resolved now; a slot holding a Method from an earlier call
      // skips to the cast at the end.
      if (entry instanceof String) {
         String descriptor = STRINGS[index];
         // Fields are split by the char with code 8: first a base-36 key for the owner class, then
         // the method name, then each type key followed by its own separator.
         int separator = descriptor.indexOf(8);
         Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         // Counts the separators after the name; with type keys A, B and R, each followed by a
         // separator, typeCount ends at 3.
         do {
            typeCount++;
            position++;
         } while ((position = descriptor.indexOf(8, position)) > -1);

         // The last type is the return type, so A and B become the two parameters and R the return
         // type. The last key also needs its trailing separator, because the parse loop below
         // looks for one.
         int paramCount = typeCount - 1;
         Class[] paramTypes = new Class[paramCount];
         Class returnType = null;
         int start = nameEnd + 1;

         for (int j = 0; j < typeCount; j++) {
            int end = descriptor.indexOf(8, start);
            returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
            if (j < paramCount) {
               paramTypes[j] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;
         // Walks up from owner through its superclasses checking declared methods. It stops when
         // the class name equals a decoded name, or when getSuperclass returns null and the class
         // resolved from a fixed key is the one just searched; otherwise that class is searched
         // next.
         while (true) {
            Method method = findDeclaredMethod(current, name, returnType, paramCount, paramTypes);
            if (method != null) {
               CLASSES[index] = method;
               return method;
            }

            if (current.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = resolveClass(304022551185477L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         // Second pass: searches the interfaces of owner and of each superclass, using the same
         // stopping name and the same substitute class for a null superclass.
         Class searched = owner;
         while (true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for (int k = 0; k < interfaces.length; k++) {
                  Method method = findInterfaceMethod(interfaces[k], name, returnType, paramCount, paramTypes);
                  if (method != null) {
                     CLASSES[index] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = resolveClass(304022551185477L);
            }
         }

         // Neither pass matched; the error text names the owner, return type, method name and
         // parameter types.
         StringBuffer buffer = new StringBuffer();
         buffer.append(StringDecoder.decode(""))
            .append(owner.getName())
            .append(' ')
            .append(returnType.getName())
            .append(' ')
            .append(name)
            .append('(');
         int j = 0;
         while (j < paramCount) {
            buffer.append(paramTypes[j].getName());
            if (++j < paramCount) {
               buffer.append(StringDecoder.decode(""));
            }
         }

         buffer.append(')');
         throw new RuntimeException(buffer.toString());
      }

      return (Method)entry;
   }

   /**
    * The unchecked cast to T lets a checked Throwable leave a method that does not declare it. The
    * method never returns; its RuntimeException return type only lets callers write throw
    * sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
