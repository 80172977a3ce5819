/*
 * Reports a damage event's damager to a violation tracker when a three-int callback fires,
 * building the report's level from the callback amount and its message from reflectively resolved
 * members. Each member is named by a long key: decodeIndex picks a slot in two eight-entry caches
 * and decodes its stored entry, then resolveClass, resolveField and resolveMethod parse that
 * entry, look the member up and replace the slot's string with the resolved object so later calls
 * reuse it. initCache runs first in the static initializer, so the caches are filled before
 * messageKey is built or any callback runs.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Entity;

class ReflectiveDamageHandler implements TripleIntCallback {
   /**
    * Supplies the damage event, whose damager is reported, and the tracker that receives the
    * report.
    */
   final DamageEventHolder holder;
   /**
    * Built once in the static block and passed as the only argument to the static method resolved
    * in accept; that method's result becomes the message suffix.
    */
   private static final String messageKey;
   /**
    * Each slot holds an encoded entry string until its first resolution, then the resolved Class,
    * Field or Method; the instanceof String tests in the resolvers rely on this.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded entry for each slot, filled lazily by decodeIndex; a non-null slot means decoding
    * already ran.
    */
   private static String[] nameCache;

   static {
      // Must run before anything else here, since every resolver reads the arrays it creates.
      initCache();
      char[] chars = StringVault.Decoder.decode("").toCharArray();
      int length = chars.length;
      int index = 0;

      // each character is xored with 247 and a key picked by its position modulo 7
      do {
         int key;
         switch(index % 7) {
         case 0:
            key = 223;
            break;
         case 1:
            key = 67;
            break;
         case 2:
            key = 213;
            break;
         case 3:
            key = 224;
            break;
         case 4:
            key = 8;
            break;
         case 5:
            key = 248;
            break;
         default:
            key = 132;
         }

         // Position 8 uses key 67, since 8 % 7 = 1.
         chars[index] = (char)(chars[index] ^ (247 ^ key));
         index++;
      } while (index < length);

      messageKey = new String(chars).intern();
   }

   ReflectiveDamageHandler(DamageEventHolder event) {
      this.holder = event;
   }

   /**
    * Reports the damager once per call when a toggle state exists: with a non-positive amount it
    * only raises the damager's level by 1, otherwise it flags a violation whose level is the
    * tracker multiplier times the amount, so multiplier 3 and amount 4 give level 12. The first
    * two int arguments are not read. The flag message is the string from a reflectively resolved
    * no-argument method on the damager, followed by the result of a static lookup on messageKey.
    */
   @Override
   public void accept(int first, int second, int amount) {
      try {
         int[] state = ToggleGuardLite.getState();
         ViolationTracker tracker = this.holder.tracker;
         UUID target;
         int level;
         if (state != null) {
            // The damager's pending entry is dropped before either outcome, including the early
            // return below.
            ViolationTracker.getPending(tracker).remove(this.holder.event.getDamager().getUniqueId());
            // Zero or negative damage skips the flag and all message building.
            if (amount <= 0) {
               tracker = this.holder.tracker;
               target = this.holder.event.getDamager().getUniqueId();
               ViolationTracker.updateLevel(tracker, target, 1);
               return;
            }

            tracker = this.holder.tracker;
            target = this.holder.event.getDamager().getUniqueId();
            level = ViolationTracker.getMultiplier(this.holder.tracker) * amount;
         } else {
            target = this.holder.event.getDamager().getUniqueId();
            level = 1;
         }

         while (true) {
            // The resolved field is static, so get is called with a null receiver.
            HackType type = (HackType)resolveField(483790501865060L).get(null);
            StringBuilder builder = new StringBuilder();
            Entity damager = this.holder.event.getDamager();
            Object[] noArgs = emptyArgs();
            Method nameGetter = resolveMethod(364185486271610L);

            String damagerName;
            try {
               // Unwrapping InvocationTargetException lets the invoked method's own exception
               // reach the outer catch, which rethrows it unchanged.
               damagerName = (String)nameGetter.invoke(damager, noArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            String prefix = builder.append(damagerName).toString();
            String suffix = messageKey;
            Object[] keyArgs = wrapArg(suffix);
            Method messageLookup = resolveMethod(512488356058426L);

            try {
               // The lookup is static, so it is invoked with a null receiver and messageKey as its
               // single argument.
               suffix = (String)messageLookup.invoke(null, keyArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            // The message is the damager string directly followed by the looked-up suffix, with no
            // separator.
            ViolationTracker.flagViolation(tracker, target, level, type, prefix + suffix);
            if (state != null) {
               return;
            }

            // without a state the damager keeps being reported with level 1
            tracker = this.holder.tracker;
            target = this.holder.event.getDamager().getUniqueId();
            level = 1;
         }
      } catch (Throwable thrown) {
         // sneakyThrow passes checked and unchecked throwables through without wrapping them.
         throw sneakyThrow(thrown);
      }
   }

   // Decodes the cached name whose index sits in the key's top bits, using six 7-bit masks shifted by an offset chosen from bits 42-47
   private static int decodeIndex(long key) {
      // The top 18 bits select the slot; they must fall in 0 to 7, the size of both caches.
      int index = (int)(key >>> 46);
      // Already-decoded slots return at once, so decoding runs at most once per slot.
      if (nameCache[index] != null) {
         return index;
      } else {
         int slot = (int)(key >>> 46);
         String encoded = (String)resolvedCache[slot];
         byte shift = 0;
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 46;
            break;
         case 1:
            shift = 56;
            break;
         case 2:
            shift = 36;
            break;
         case 3:
            shift = 15;
            break;
         case 4:
            shift = 30;
            break;
         case 5:
            shift = 40;
            break;
         case 6:
            shift = 19;
            break;
         case 7:
            shift = 41;
            break;
         case 8:
            shift = 31;
            break;
         case 9:
            shift = 37;
            break;
         case 10:
            shift = 35;
            break;
         case 11:
            shift = 26;
            break;
         case 12:
            shift = 42;
            break;
         case 13:
            shift = 4;
            break;
         case 14:
            shift = 7;
            break;
         case 15:
            shift = 52;
            break;
         case 16:
            shift = 51;
            break;
         case 17:
            shift = 22;
            break;
         case 18:
            shift = 16;
            break;
         case 19:
            shift = 21;
            break;
         case 20:
            shift = 18;
            break;
         case 21:
            shift = 20;
            break;
         case 22:
            shift = 48;
            break;
         case 23:
            shift = 10;
            break;
         case 24:
            shift = 14;
            break;
         case 25:
            shift = 1;
            break;
         case 26:
            shift = 33;
            break;
         case 27:
            shift = 34;
            break;
         case 28:
            shift = 54;
            break;
         case 29:
            shift = 0;
            break;
         case 30:
            shift = 9;
            break;
         case 31:
            shift = 2;
            break;
         case 32:
            shift = 50;
            break;
         case 33:
            shift = 27;
            break;
         case 34:
            shift = 8;
            break;
         case 35:
            shift = 28;
            break;
         case 36:
            shift = 45;
            break;
         case 37:
            shift = 39;
            break;
         case 38:
            shift = 59;
            break;
         case 39:
            shift = 5;
            break;
         case 40:
            shift = 3;
            break;
         case 41:
            shift = 6;
            break;
         case 42:
            shift = 43;
            break;
         case 43:
            shift = 49;
            break;
         case 44:
            shift = 23;
            break;
         case 45:
            shift = 55;
            break;
         case 46:
            shift = 53;
            break;
         case 47:
            shift = 58;
            break;
         case 48:
            shift = 32;
            break;
         case 49:
            shift = 44;
            break;
         case 50:
            shift = 29;
            break;
         case 51:
            shift = 60;
            break;
         case 52:
            shift = 13;
            break;
         case 53:
            shift = 17;
            break;
         case 54:
            shift = 61;
            break;
         case 55:
            shift = 11;
            break;
         case 56:
            shift = 38;
            break;
         case 57:
            shift = 12;
            break;
         case 58:
            shift = 62;
            break;
         case 59:
            shift = 24;
            break;
         case 60:
            shift = 63;
            break;
         case 61:
            shift = 47;
            break;
         case 62:
            shift = 25;
            break;
         default:
            shift = 57;
         }

         int offset = shift;
         char[] masks = new char[6];

         for(int i = 0; i < 6; ++i) {
            // Mask i comes from the 7-bit group starting at bit 7 * (5 - i), so the first mask
            // uses bits 35 to 41 and the last uses bits 0 to 6.
            int bits = (int)(key >>> 7 * (5 - i) & 127L);
            // Subtraction wraps modulo 128: group bits 5 with offset 20 give 5 - 20 + 128 = 113.
            int mask = bits - offset;
            if (mask < 0) {
               mask += 128;
            }

            masks[i] = (char)mask;
         }

         char[] chars = encoded.toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            // Masks repeat every six characters, so character 7 uses mask 1.
            int mask = masks[i % masks.length];
            // A zero mask ends decoding, leaving that character and all later ones unchanged.
            if (mask == 0) {
               break;
            }

            chars[i] ^= (char)mask;
         }

         encoded = new String(chars);
         // Only nameCache gets the decoded text; resolvedCache keeps the encoded string, so the
         // resolvers still see the slot as unresolved.
         nameCache[slot] = encoded;
         return slot;
      }
   }

   /**
    * Both caches hold eight slots, which bounds every slot index a key may carry; resolvedCache
    * starts with one encoded entry per slot.
    */
   private static void initCache() {
      nameCache = new String[8];
      Object[] values = new Object[8];
      resolvedCache = values;
      values[0] = StringVault.Decoder.decode("");
      values[1] = StringVault.Decoder.decode("");
      values[2] = StringVault.Decoder.decode("");
      values[3] = StringVault.Decoder.decode("");
      values[4] = StringVault.Decoder.decode("");
      values[5] = StringVault.Decoder.decode("");
      values[6] = StringVault.Decoder.decode("");
      values[7] = StringVault.Decoder.decode("");
   }

   /**
    * Loads the class named by the decoded entry on first use and caches the Class object in its
    * slot; later calls return the cached object without decoding or loading. Callers must pass a
    * key whose slot resolves to a class, since any other cached object fails the cast.
    */
   private static Class resolveClass(long key) {
      Object resolved = null;
      int index = decodeIndex(key);
      Object cached = resolvedCache[index];

      try {
         if (cached instanceof String) {
            resolved = Class.forName(nameCache[index]);
            resolvedCache[index] = resolved;
            return (Class)resolved;
         }
      } catch (Exception e) {
         // Loading failures become a RuntimeException carrying only the original exception's text,
         // not the exception itself.
         throw new RuntimeException(e.toString());
      }

      resolved = cached;
      return (Class)resolved;
   }

   /**
    * Searches only the fields declared by this class, matching the name and the exact type by
    * identity, so a field of a subtype does not match; returns null when none fits.
    */
   private static Field findField(Class owner, String name, Class type) {
      Field[] fields = owner.getDeclaredFields();
      int count = fields.length;

      for(int i = 0; i < count; ++i) {
         Field field = fields[i];
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Checks the class's own declared fields, then each implemented interface recursively in
    * declaration order, returning the first match or null.
    */
   private static Field findFieldDeep(Class owner, String name, Class type) {
      Field field = findField(owner, name, type);
      if (field != null) {
         return field;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            int i = 0;

            for(int count = interfaces.length; i < count; ++i) {
               Class face = interfaces[i];
               field = findFieldDeep(face, name, type);
               if (field != null) {
                  return field;
               }
            }
         }

         return null;
      }
   }

   // Entries hold the owner class key, the field name and the field type key (keys in base 36), separated by '\b'
   private static Field resolveField(long key) {
      int index = decodeIndex(key);
      Object cached = resolvedCache[index];
      if (cached instanceof String) {
         String entry = nameCache[index];
         // The entry needs two '\b' separators; the owner and type keys are base-36 text that goes
         // back through resolveClass, so each names its own cache slot.
         int separator = entry.indexOf(8);
         long classKey = Long.parseLong(entry.substring(0, separator), 36);
         Class owner = resolveClass(classKey);
         int nameStart = separator + 1;
         int nameEnd = entry.indexOf(8, nameStart);
         separator = nameEnd + 1;
         String name = entry.substring(nameStart, nameEnd);
         classKey = Long.parseLong(entry.substring(separator), 36);
         Class type = resolveClass(classKey);
         Class current = owner;

         // Walks from the owner up the superclass chain, trying declared fields and then
         // interfaces at each class; the walk stops at the class whose name equals the decoded
         // stop name.
         while(true) {
            Field field;
            while(true) {
               field = findField(current, name, type);
               if (field != null) {
                  // Caching the Field replaces the entry string, so later calls skip parsing and
                  // searching.
                  resolvedCache[index] = field;
                  return field;
               }

               field = findFieldDeep(current, name, type);
               if (field != null) {
                  resolvedCache[index] = field;
                  return field;
               }

               if (current.getName().equals(StringVault.Decoder.decode(""))) {
                  break;
               }

               current = current.getSuperclass();
               // When the chain runs out before the stop name, the search continues from the class
               // behind the fixed key.
               if (current == null) {
                  classKey = 316792417622746L;
                  current = resolveClass(classKey);
               }
            }

            // The failure message lists owner, field type and field name.
            StringBuffer message = new StringBuffer();
            message.append(StringVault.Decoder.decode("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(message.toString());
         }
      } else {
         return (Field)cached;
      }
   }

   /**
    * Gives a fresh empty argument array for invoking no-argument methods.
    */
   private static Object[] emptyArgs() {
      return new Object[0];
   }

   /**
    * Wraps one value as a single-element argument array for Method.invoke.
    */
   private static Object[] wrapArg(Object value) {
      return new Object[]{value};
   }

   /**
    * Matches declared methods of this class only, by name, identical return type, parameter count
    * and identical parameter types in order; the first match in getDeclaredMethods order wins, and
    * null means none.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method[] methods = owner.getDeclaredMethods();
      int count = methods.length;

      for(int i = 0; i < count; ++i) {
         Method method = methods[i];
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] types = method.getParameterTypes();
            if (types.length == parameterCount) {
               int j = 0;

               while(true) {
                  if (j >= parameterCount) {
                     return method;
                  }

                  if (types[j] != parameterTypes[j]) {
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
    * Runs findMethod on the class, then searches each implemented interface recursively, depth
    * first.
    */
   private static Method findMethodDeep(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findMethod(owner, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            int count = interfaces.length;

            for(int i = 0; i < count; ++i) {
               Class face = interfaces[i];
               method = findMethodDeep(face, name, returnType, parameterCount, parameterTypes);
               if (method != null) {
                  return method;
               }
            }
         }

         return null;
      }
   }

   // Entries hold the owner class key, the method name, the parameter type keys and last the return type key (keys in base 36), separated by '\b'
   private static Method resolveMethod(long key) {
      int index = decodeIndex(key);
      Object cached = resolvedCache[index];
      if (cached instanceof String) {
         String entry = nameCache[index];
         int separator = entry.indexOf(8);
         Class owner = resolveClass(Long.parseLong(entry.substring(0, separator), 36));
         separator++;
         int nameEnd = entry.indexOf(8, separator);
         String name = entry.substring(separator, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         // Counts the '\b' separators after the name, so each type key, the last one included,
         // must end with '\b': with two parameters and a return type the tail holds three keys,
         // typeCount is 3 and parameterCount is 2.
         do {
            typeCount++;
            position++;
         } while ((position = entry.indexOf(8, position)) > -1);

         int parameterCount = typeCount - 1;
         Class[] parameterTypes = new Class[parameterCount];
         Class returnType = null;
         int typeStart = nameEnd + 1;

         // Each key is resolved into returnType in turn, and the first parameterCount keys are
         // also stored as parameters, so the key left in returnType at the end is the return type.
         for(int i = 0; i < typeCount; i++) {
            int typeEnd = entry.indexOf(8, typeStart);
            returnType = resolveClass(Long.parseLong(entry.substring(typeStart, typeEnd), 36));
            if (i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            typeStart = typeEnd + 1;
         }

         Class current = owner;

         // The first pass checks declared methods up the superclass chain until the stop name; an
         // exhausted chain switches to the class behind the fixed key, and the pass ends if that
         // class is the one just searched.
         while(true) {
            Method method = findMethod(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
               resolvedCache[index] = method;
               return method;
            }

            if (current.getName().equals(TextVault.Decoder.decode(""))) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = resolveClass(316792417622746L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;

         // The second pass tries the interfaces of each class on the chain, so a matching declared
         // method on the chain is always found before an interface one.
         while(true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; i++) {
                  Method method = findMethodDeep(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     resolvedCache[index] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals(TextVault.Decoder.decode(""))) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = resolveClass(316792417622746L);
            }
         }

         // The failure message shows owner, return type, name and parameter types joined by a
         // decoded separator.
         StringBuffer message = new StringBuffer();
         message.append(TextVault.Decoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int i = 0;

         while(i < parameterCount) {
            message.append(parameterTypes[i].getName());
            if (++i < parameterCount) {
               message.append(TextVault.Decoder.decode(""));
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      }

      // A resolved slot returns the cached Method directly.
      return (Method)cached;
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown as it is; the
      // RuntimeException return type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}
