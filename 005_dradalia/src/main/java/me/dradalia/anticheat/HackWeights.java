/*
 * Builds an enum-keyed map of 22 double weights, with each key and each map write reached through
 * call sites linked at run time instead of direct calls. The constructor gets each key from a
 * Field returned by a key site, reads it as a static value and hands map, key and weight to a put
 * site. Every site is created on first use by the bootstrap method, which decodes a descriptor
 * naming an opcode, class, method and signature and wraps the resolved handle in a
 * ConstantCallSite. The shared CallSiteLinkage.cells array keeps one linked object or one
 * LinkageError per site. Stored strings are decoded on demand by decrypt and decode, and
 * resolveClass and resolveField swap a strings slot for its resolved Class or Field so each lookup
 * runs once.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

final class HackWeights extends EnumMap {
   /**
    * Decoded text per slot, filled lazily by decrypt; null until initStrings allocates it, and a
    * null entry means the slot has not been decoded yet.
    */
   private static String[] cache;
   /**
    * Raw per-slot entries: encoded Strings at first, replaced in place by a resolved Class or
    * Field once resolveClass or resolveField handles that slot.
    */
   private static Object[] strings;

   /**
    * Creates the map for the enum class in type, which EnumMap's constructor rejects if null, then
    * adds 22 weights ranging from 0.3 to 20.0.
    */
   HackWeights(Class type) {
      super(type);

      try {
         // Each row reads a static field through the Field from its key site, casts the value to
         // HackType and passes the boxed weight to the paired put site. Field.get(null) works only
         // for a static field and throws NullPointerException for an instance field. Row n uses
         // fieldSiten in cell 2n+1 and putSiten in cell 2n, so this row uses cells 3 and 2.
         putSite1(this, (HackType)fieldSite1(869863549234332L).get(null), Double.valueOf(1.0D));
         putSite2(this, (HackType)fieldSite2(721369262639914L).get(null), Double.valueOf(0.8D));
         putSite3(this, (HackType)fieldSite3(1300844000322996L).get(null), Double.valueOf(2.0D));
         putSite4(this, (HackType)fieldSite4(247204386235434L).get(null), Double.valueOf(3.0D));
         putSite5(this, (HackType)fieldSite5(1661933547467195L).get(null), Double.valueOf(2.5D));
         putSite6(this, (HackType)fieldSite6(1248023961500424L).get(null), Double.valueOf(3.0D));
         putSite7(this, (HackType)fieldSite7(408252968833348L).get(null), Double.valueOf(4.0D));
         putSite8(this, (HackType)fieldSite8(791087962496628L).get(null), Double.valueOf(2.0D));
         putSite9(this, (HackType)fieldSite9(350751426593255L).get(null), Double.valueOf(5.0D));
         putSite10(this, (HackType)fieldSite10(1077371644956286L).get(null), Double.valueOf(0.9D));
         // Smallest weight of the table, 0.3.
         putSite11(this, (HackType)fieldSite11(524030376749197L).get(null), Double.valueOf(0.3D));
         putSite12(this, (HackType)fieldSite12(1517103402982712L).get(null), Double.valueOf(0.4D));
         putSite13(this, (HackType)fieldSite13(1415667449390798L).get(null), Double.valueOf(0.35D));
         putSite14(this, (HackType)fieldSite14(1552150120769270L).get(null), Double.valueOf(2.0D));
         putSite15(this, (HackType)fieldSite15(1147916986768625L).get(null), Double.valueOf(3.0D));
         // Row 16 carries the largest weight, 20.0, shared only with row 20 four rows below.
         putSite16(this, (HackType)fieldSite16(966506696216153L).get(null), Double.valueOf(20.0D));
         putSite17(this, (HackType)fieldSite17(699150447047534L).get(null), Double.valueOf(8.0D));
         putSite18(this, (HackType)fieldSite18(1039848646596420L).get(null), Double.valueOf(4.0D));
         putSite19(this, (HackType)fieldSite19(1366927045483363L).get(null), Double.valueOf(4.0D));
         putSite20(this, (HackType)fieldSite20(613429493850497L).get(null), Double.valueOf(20.0D));
         putSite21(this, (HackType)fieldSite21(463681993138493L).get(null), Double.valueOf(0.4D));
         putSite22(this, (HackType)fieldSite22(175488478463478L).get(null), Double.valueOf(3.0D));
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions, such as IllegalAccessException from Field.get, leave
         // the constructor unchanged without a throws clause.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string slot selected by the key once and returns its index.
   private static int decrypt(long key) {
      // The top 18 bits pick the slot, which must be below 24, the array size set by initStrings,
      // or the lookup throws ArrayIndexOutOfBoundsException.
      int index = (int)(key >>> 46);
      // A non-null cache entry means the slot was decoded earlier, so each slot is decoded at most
      // once per initStrings run.
      if (cache[index] != null) {
         return index;
      } else {
         Object encrypted = strings[index];
         int offset;
         // Bits 42 to 47 give a value from 0 to 63 that picks an offset; cases 0 to 62 are listed,
         // so only 63 reaches the default.
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            offset = 19;
            break;
         case 1:
            offset = 26;
            break;
         case 2:
            offset = 23;
            break;
         case 3:
            offset = 3;
            break;
         case 4:
            offset = 11;
            break;
         case 5:
            offset = 20;
            break;
         case 6:
            offset = 4;
            break;
         case 7:
            offset = 5;
            break;
         case 8:
            offset = 58;
            break;
         case 9:
            offset = 32;
            break;
         case 10:
            offset = 59;
            break;
         case 11:
            offset = 34;
            break;
         case 12:
            offset = 42;
            break;
         case 13:
            offset = 6;
            break;
         case 14:
            offset = 12;
            break;
         case 15:
            offset = 51;
            break;
         case 16:
            offset = 44;
            break;
         case 17:
            offset = 22;
            break;
         case 18:
            offset = 41;
            break;
         case 19:
            offset = 55;
            break;
         case 20:
            offset = 1;
            break;
         case 21:
            offset = 18;
            break;
         case 22:
            offset = 24;
            break;
         case 23:
            offset = 15;
            break;
         case 24:
            offset = 17;
            break;
         case 25:
            offset = 21;
            break;
         case 26:
            offset = 47;
            break;
         case 27:
            offset = 48;
            break;
         case 28:
            offset = 52;
            break;
         case 29:
            offset = 45;
            break;
         case 30:
            offset = 14;
            break;
         case 31:
            offset = 36;
            break;
         case 32:
            offset = 13;
            break;
         case 33:
            offset = 49;
            break;
         case 34:
            offset = 39;
            break;
         case 35:
            offset = 61;
            break;
         case 36:
            offset = 10;
            break;
         case 37:
            offset = 57;
            break;
         case 38:
            offset = 40;
            break;
         case 39:
            offset = 30;
            break;
         case 40:
            offset = 54;
            break;
         case 41:
            offset = 0;
            break;
         case 42:
            offset = 60;
            break;
         case 43:
            offset = 9;
            break;
         case 44:
            offset = 50;
            break;
         case 45:
            offset = 62;
            break;
         case 46:
            offset = 16;
            break;
         case 47:
            offset = 28;
            break;
         case 48:
            offset = 25;
            break;
         case 49:
            offset = 63;
            break;
         case 50:
            offset = 43;
            break;
         case 51:
            offset = 35;
            break;
         case 52:
            offset = 37;
            break;
         case 53:
            offset = 7;
            break;
         case 54:
            offset = 31;
            break;
         case 55:
            offset = 38;
            break;
         case 56:
            offset = 27;
            break;
         case 57:
            offset = 56;
            break;
         case 58:
            offset = 46;
            break;
         case 59:
            offset = 33;
            break;
         case 60:
            offset = 29;
            break;
         case 61:
            offset = 53;
            break;
         case 62:
            offset = 2;
            break;
         default:
            offset = 8;
         }

         // One mask for each 7-bit group in the low 42 bits of the key.
         int[] masks = new int[6];

         for(int i = 0; i < masks.length; ++i) {
            // Group i comes from bits 35-7i to 41-7i, so i = 0 reads bits 35 to 41 and i = 5 reads
            // bits 0 to 6. Adding 128 when the difference is negative keeps each mask in 0 to 127:
            // a group of 10 with offset 19 gives -9, which becomes 119.
            int mask = (int)(key >>> 7 * (5 - i) & 127L) - offset;
            if (mask < 0) {
               mask += 128;
            }

            masks[i] = mask;
         }

         // The slot must still hold a String here, otherwise this cast throws ClassCastException.
         char[] chars = ((String)encrypted).toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            // Masks repeat every six characters, so character 7 uses masks[1] and character 12
            // uses masks[0].
            int mask = masks[i % masks.length];
            // A zero mask ends decoding at that position, and every later character is kept
            // exactly as stored.
            if (mask == 0) {
               break;
            }

            // Every mask is below 128, so the XOR changes only the low seven bits of each char.
            chars[i] = (char)(chars[i] ^ mask);
         }

         // The decoded text is stored under the same index while the encoded entry in strings is
         // left in place; later keys that select this slot return at the check above.
         cache[index] = new String(chars);
         return index;
      }
   }

   /**
    * Allocates both slot arrays with 24 entries and fills strings with the stored texts. cache
    * starts all null, so every slot is decoded on first request, and running this again discards
    * all decoded and resolved entries.
    */
   private static void initStrings() {
      cache = new String[24];
      Object[] entries = new Object[24];
      // strings and entries are the same array, so the stores below fill strings directly.
      strings = entries;
      entries[0] = "";
      entries[1] = "";
      entries[2] = "";
      entries[3] = "";
      entries[4] = "";
      entries[5] = "";
      entries[6] = "";
      entries[7] = "";
      entries[8] = "";
      entries[9] = "";
      entries[10] = "";
      entries[11] = "";
      entries[12] = "";
      entries[13] = "";
      entries[14] = "";
      entries[15] = "";
      entries[16] = "";
      entries[17] = "";
      entries[18] = "";
      entries[19] = "";
      entries[20] = "";
      entries[21] = "";
      entries[22] = "";
      entries[23] = "";
   }

   /**
    * Maps a key to a slot through the site in cell 46 and returns the Class for that slot, loading
    * it by name on the first request only.
    */
   private static Class resolveClass(long key) {
      int index = classIndexSite(key);
      Object entry = strings[index];

      Class type;
      try {
         // The class name comes from cache, not from the entry, so the slot must already be
         // decoded; with a null name Class.forName throws NullPointerException, which is wrapped
         // below.
         if (entry instanceof String) {
            type = Class.forName(cache[index]);
            // Replacing the String with the Class makes later calls take the cast path below and
            // skip Class.forName.
            strings[index] = type;
            return type;
         }
      } catch (Exception exception) {
         // Only the exception's text survives; its type, cause and stack trace are dropped.
         throw new RuntimeException(exception.toString());
      }

      // A non-String entry is taken to be a Class, and any other object in the slot fails this
      // cast.
      type = (Class)entry;
      return type;
   }

   /**
    * Scans only the fields declared directly on owner, private ones included, and returns the
    * first whose name matches and whose type is the exact same Class object, so a field typed as a
    * subtype or supertype of type does not match. Returns null when nothing matches or owner
    * declares no fields.
    */
   private static Field findDeclaredField(Class owner, String name, Class type) {
      Field[] fields = owner.getDeclaredFields();
      int count = fields.length;

      for(int i = 0; i < count; i++) {
         Field field = fields[i];
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Tries owner's own declared fields first, then each directly implemented interface in
    * declaration order, returning the first hit or null. Superclasses are not visited here,
    * whereas resolveField walks them itself.
    */
   private static Field findField(Class owner, String name, Class type) {
      Field field;
      if ((field = declaredFieldSite(owner, name, type)) != null) {
         return field;
      } else {
         Class[] interfaces;
         if ((interfaces = owner.getInterfaces()) != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Field interfaceField;
               if ((interfaceField = interfaceFieldSite(interfaces[i], name, type)) != null) {
                  return interfaceField;
               }
            }
         }

         return null;
      }
   }

   /**
    * Maps a key to a slot through the site in cell 49 and returns the Field described by that
    * slot's decoded text, searching the owner class, its interfaces and then its superclasses, and
    * caching the result in strings.
    */
   private static Field resolveField(long key) {
      int index = fieldIndexSite(key);
      Object entry = strings[index];
      if (entry instanceof String) {
         String descriptor = cache[index];
         // Character code 8 separates the descriptor's three parts: an owner key written in base
         // 36, the field name, and a field-type key in base 36, so a part written as 10 stands for
         // 36. A missing separator gives -1 here and the substring call throws
         // StringIndexOutOfBoundsException.
         int separator = descriptor.indexOf(8);
         Class owner = ownerClassSite(Long.parseLong(descriptor.substring(0, separator), 36));
         // Steps past the first separator so the name starts at the next character.
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         // Steps past the second separator so the rest of the text is the type key.
         nameEnd++;
         Class type = fieldTypeClassSite(Long.parseLong(descriptor.substring(nameEnd), 36));
         Class current = owner;

         // Each pass checks one class, first its own fields and then its interfaces, before moving
         // up. The loop ends only by finding a field or by the name test below.
         while(true) {
            Field field;
            if ((field = hierarchyFieldSite(current, name, type)) != null) {
               // Storing the Field in the slot makes later calls return it at the bottom without
               // parsing or searching again.
               strings[index] = field;
               return field;
            }

            Class[] interfaces;
            if ((interfaces = current.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Field interfaceField;
                  if ((interfaceField = hierarchyInterfaceFieldSite(interfaces[i], name, type)) != null) {
                     strings[index] = interfaceField;
                     return interfaceField;
                  }
               }
            }

            // The only exit without a Field: a class whose name passes this test stops the search
            // with an error listing owner name, type name and field name separated by spaces.
            if (current.getName().equals("")) {
               StringBuffer message = new StringBuffer();
               message.append("").append(owner.getName()).append(' ').append(type.getName())
                       .append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            // Moves one level up the superclass chain; Object, interfaces and primitive types have
            // no superclass and give null.
            current = current.getSuperclass();
            if (current == null) {
               // When the chain runs out, the site in cell 54 supplies the next class to search,
               // so the walk continues rather than stopping at null.
               current = fallbackClassSite(73008714689359L);
            }
         }
      }

      // An entry that is no longer a String has been resolved before and is returned as the Field
      // it holds.
      return (Field)entry;
   }

   /**
    * Creates the target for every site: it decodes the descriptor, looks up the method it names,
    * adapts it to the site's type and returns it as a ConstantCallSite. Every failure is reported
    * as BootstrapMethodError.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
      try {
         // The descriptor text yields four parts: opcode, class name, method name and method
         // descriptor; String.split treats the decoded separator as a regular expression.
         String[] parts = decode(descriptor, -2129404137).split(decode("", -1956224748));
         // A first part that is not a decimal integer throws NumberFormatException, which the
         // outer catch turns into BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];

         Object holder;
         try {
            ClassLoader loader = HackWeights.class.getClassLoader();
            // Class.forName with one argument uses this class's own loader; loader below is used
            // only to resolve the types named in the method descriptor.
            Class owner = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
            MethodHandle handle;
            // The opcode uses the JVM's invoke instruction numbers: 182 invokevirtual and 185
            // invokeinterface both resolve through findVirtual, 184 invokestatic through
            // findStatic, and any other value fails the link.
            switch(opcode) {
            case 182:
            case 185:
               // For a virtual method the receiver becomes the handle's first parameter, so the
               // first argument a site receives is the object the call runs on.
               handle = lookup.findVirtual(owner, methodName, methodType);
               break;
            case 184:
               handle = lookup.findStatic(owner, methodName, methodType);
               break;
            default:
               throw new java.lang.BootstrapMethodError();
            }

            // asType boxes, unboxes or casts parameters and return value to the site's type, such
            // as (Object, Object, Object)Object for a put site, and throws
            // WrongMethodTypeException when no such conversion exists.
            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decode("", -820959761));
            Class handleClass = Class.forName(decode("", 2045394458));
            // The adapted handle goes into a new instance of a class named by a decoded string,
            // once through its constructor and once through a method taking the handle type.
            holder = holderClass.getConstructor(handleClass).newInstance(new Object[]{adapted});
            holderClass.getMethod(decode("", 1352988097), handleClass).invoke(holder, new Object[]{adapted});
         } catch (Throwable thrown) {
            // Lookup, access and conversion failures all become a BootstrapMethodError with no
            // cause attached, so the underlying reason does not reach the caller.
            throw new java.lang.BootstrapMethodError();
         }

         // The handle the site finally uses is whatever that object's named no-argument method
         // returns, not necessarily the adapted handle itself.
         Method getter = holder.getClass().getMethod(decode("", -1000965969), new Class[0]);
         // A ConstantCallSite keeps its target for good, so each site resolves once and is never
         // relinked.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder, new Object[0]));
      } catch (Throwable thrown) {
         throw new java.lang.BootstrapMethodError();
      }
   }

   // The key is mixed with the hash of the calling method's name.
   private static String decode(String hex, int key) {
      // The input must be an even number of hex digits, otherwise parseHexBinary throws
      // IllegalArgumentException.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 of a new Throwable's stack trace is the method that called decode, so output
      // depends on that method's name: renaming bootstrap, or moving a decode call into another
      // method, changes every byte decoded there.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte mask;
         // For the non-negative i of this loop i % 20 is 0 to 19, so the default branch is never
         // taken.
         switch(i % 20) {
         case 0:
            mask = -99;
            break;
         case 1:
            mask = -34;
            break;
         case 2:
            mask = 17;
            break;
         case 3:
            mask = -5;
            break;
         case 4:
            mask = 32;
            break;
         case 5:
            mask = 55;
            break;
         case 6:
            mask = -6;
            break;
         case 7:
            mask = -109;
            break;
         case 8:
            mask = -92;
            break;
         case 9:
            mask = -33;
            break;
         case 10:
            mask = -60;
            break;
         case 11:
            mask = -44;
            break;
         case 12:
            mask = 126;
            break;
         case 13:
            mask = -114;
            break;
         case 14:
            mask = 12;
            break;
         case 15:
            mask = 109;
            break;
         case 16:
            mask = 54;
            break;
         case 17:
            mask = 4;
            break;
         case 18:
            mask = 87;
            break;
         case 19:
            mask = -119;
            break;
         default:
            throw new java.lang.BootstrapMethodError();
         }

         int rotation = 20;

         // key % 3 is evaluated again after key changes in each round, and a negative key gives
         // zero or less so no round runs. Because key is the parameter itself, its changes carry
         // over to every later byte.
         for(int round = 0; round < key % 3; ++round) {
            key ^= callerHash;
            // In round 0 the shift count is 0, so rotation keeps its value; in round 1 it is a
            // one-bit right rotation of the 32-bit int, turning 21 into 0x8000000A.
            rotation = rotation >>> round | rotation << -round;
            mask ^= rotation - 1;
            ++rotation;
         }

         // Only the low 8 bits count: with no rounds the byte is XORed with mask ^ 20 ^ key, and
         // with one round rotation is 21 and mask has first been XORed with 19.
         bytes[i] ^= (byte)(mask ^ (rotation ^ key));
      }

      // The String constructor uses the platform default charset, so bytes outside ASCII can
      // decode differently across machines.
      return new String(bytes);
   }

   /**
    * Lets any Throwable, checked or not, escape without a throws clause: the cast to T is
    * unchecked and erased, so nothing wraps it. The RuntimeException return type lets callers
    * write throw rethrow(x) so the compiler sees the path end; the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Each call site is linked lazily through the bootstrap method and kept in its cell.
   private static void linkInitializer() {
      // Cell 0 holds the site for the no-argument void call made while the class initializes.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The Lookup passed is this class's own, so the bootstrap resolves methods with
            // HackWeights' access rights.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
         } catch (LinkageError error) {
            // Keeping the error means every later call replays this same LinkageError through get
            // instead of linking again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // Whatever the target throws propagates unchanged, checked exceptions included.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Returns the handle every site links through: the static method of this class typed (Lookup,
    * String, MethodType, String) to Object, cached in cell 1.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HackWeights.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure turns a missing or inaccessible method into NoSuchMethodError or
            // IllegalAccessError, so the reflective exception can be stored like any other
            // LinkageError.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // If cell 1 holds an error, get throws it here and each site that called this method stores
      // that same error in its own cell.
      return (MethodHandle)linked.get();
   }

   /**
    * The parameter order must match the bootstrap method's signature exactly, or findStatic in
    * bootstrapHandle fails with NoSuchMethodException.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type ()void, used only by the site in cell 0.
    */
   private static MethodType voidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Put site for row 1 of the constructor, cached in cell 2 with the (Object, Object,
    * Object)Object type from putType. On first use it fetches the handle from bootstrapHandle and
    * links through link; a LinkageError is stored so every later call throws it again.
    */
   private static Object putSite1(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            // The error raised when cell 1 holds a failure is a LinkageError too, so it is caught
            // here and stored in this cell as well.
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         // invokeExact requires the call's static types to equal the target's type exactly, so the
         // (Object) result cast and the Object-typed arguments must stay; any other static type
         // throws WrongMethodTypeException.
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         // pass rethrows the target's throwable untouched, so the constructor's catch sees the
         // original exception.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by all 22 put sites; every argument and the result are typed Object, so the call needs
    * no casts at the caller.
    */
   private static MethodType putType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Key site for row 1, cached in cell 3 with the long-to-Field type from fieldKeyType; the
    * constructor reads the returned Field with get(null).
    */
   private static Field fieldSite1(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         // The key travels as a primitive long because the site's type has a long parameter; a
         // boxed Long would break the exact type match.
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by all 22 key sites: one long parameter, a Field result.
    */
   private static MethodType fieldKeyType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Put site for row 2 (weight 0.8), cell 4; linking, caching and error replay work as in
    * putSite1.
    */
   private static Object putSite2(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 2, cell 5; works as fieldSite1.
    */
   private static Field fieldSite2(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 3 (weight 2.0), cell 6.
    */
   private static Object putSite3(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 3, cell 7.
    */
   private static Field fieldSite3(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 4 (weight 3.0), cell 8.
    */
   private static Object putSite4(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 4, cell 9.
    */
   private static Field fieldSite4(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 5 (weight 2.5), cell 10.
    */
   private static Object putSite5(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 5, cell 11.
    */
   private static Field fieldSite5(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 6 (weight 3.0), cell 12.
    */
   private static Object putSite6(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 6, cell 13.
    */
   private static Field fieldSite6(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 7 (weight 4.0), cell 14.
    */
   private static Object putSite7(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 7, cell 15.
    */
   private static Field fieldSite7(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 8 (weight 2.0), cell 16.
    */
   private static Object putSite8(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 8, cell 17.
    */
   private static Field fieldSite8(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 9 (weight 5.0), cell 18.
    */
   private static Object putSite9(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 9, cell 19.
    */
   private static Field fieldSite9(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 10 (weight 0.9), cell 20.
    */
   private static Object putSite10(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 10, cell 21.
    */
   private static Field fieldSite10(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 11 (weight 0.3), cell 22.
    */
   private static Object putSite11(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 11, cell 23.
    */
   private static Field fieldSite11(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 12 (weight 0.4), cell 24.
    */
   private static Object putSite12(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 12, cell 25.
    */
   private static Field fieldSite12(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 13 (weight 0.35), cell 26.
    */
   private static Object putSite13(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 13, cell 27.
    */
   private static Field fieldSite13(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 14 (weight 2.0), cell 28.
    */
   private static Object putSite14(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 14, cell 29.
    */
   private static Field fieldSite14(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 15 (weight 3.0), cell 30.
    */
   private static Object putSite15(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 15, cell 31.
    */
   private static Field fieldSite15(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 16 (weight 20.0), cell 32.
    */
   private static Object putSite16(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 16, cell 33.
    */
   private static Field fieldSite16(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 17 (weight 8.0), cell 34.
    */
   private static Object putSite17(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 17, cell 35.
    */
   private static Field fieldSite17(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 18 (weight 4.0), cell 36.
    */
   private static Object putSite18(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 18, cell 37.
    */
   private static Field fieldSite18(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 19 (weight 4.0), cell 38.
    */
   private static Object putSite19(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 19, cell 39.
    */
   private static Field fieldSite19(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 20 (weight 20.0), cell 40.
    */
   private static Object putSite20(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 20, cell 41.
    */
   private static Field fieldSite20(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(41, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(41, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 21 (weight 0.4), cell 42.
    */
   private static Object putSite21(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(42, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(42, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 21, cell 43.
    */
   private static Field fieldSite21(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(43, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(43, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Put site for row 22 (weight 3.0), cell 44, the last of the put/key pairs that fill cells 2 to
    * 45.
    */
   private static Object putSite22(Object map, Object key, Object value) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(44, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(44, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(map, key, value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Key site for row 22, cell 45.
    */
   private static Field fieldSite22(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(45, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(45, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site in cell 46 that turns a key into a slot index for resolveClass, which uses the result to
    * index both strings and cache.
    */
   private static int classIndexSite(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(46, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", indexKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(46, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (long)int, shared by the index sites in cells 46 and 49.
    */
   private static MethodType indexKeyType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Site in cell 47 used by findField for its first lookup; the parameters are typed Object so
    * the Class and String arguments match the site type without casts.
    */
   private static Field declaredFieldSite(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(47, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(47, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (Object, Object, Object)Field, shared by the field-search sites in cells 47, 48, 52 and
    * 53.
    */
   private static MethodType fieldSearchType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Site in cell 48 that findField calls once per directly implemented interface.
    */
   private static Field interfaceFieldSite(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(48, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(48, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site in cell 49 that turns a key into the slot index resolveField reads.
    */
   private static int fieldIndexSite(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(49, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", indexKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(49, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site in cell 50 that gives resolveField the owner class from the first base-36 key.
    */
   private static Class ownerClassSite(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(50, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(50, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type (long)Class, shared by the class sites in cells 50, 51 and 54.
    */
   private static MethodType classKeyType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Site in cell 51 that gives resolveField the field's declared type from the third base-36 key.
    */
   private static Class fieldTypeClassSite(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(51, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(51, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site in cell 52 that searches one class of the walk in resolveField.
    */
   private static Field hierarchyFieldSite(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(52, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(52, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site in cell 53 that searches one interface of the current class in resolveField's walk.
    */
   private static Field hierarchyInterfaceFieldSite(Object owner, Object name, Object type) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(53, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(53, null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site in cell 54, the last slot of cells, that supplies the class resolveField moves to once
    * the superclass chain ends.
    */
   private static Class fallbackClassSite(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(54, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(54, null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Runs before any instance is built; an exception escaping here that is not already an Error
      // is wrapped by the JVM in ExceptionInInitializerError, and the class cannot be used
      // afterward.
      linkInitializer();
   }

   /**
    * Record for one slot: either the linked object, a CallSite or the bootstrap MethodHandle, or
    * the LinkageError raised while linking it; keep always sets one of the two and leaves the
    * other null.
    */
   private static final class CallSiteLinkage {
      /**
       * 55 slots: 0 for the initializer call, 1 for the bootstrap handle, 2 to 45 for alternating
       * put and key sites, 46 to 54 for lookup helpers. A new site needs an unused index and a
       * larger array.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(55);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet against null keeps only the first record stored; a thread that loses the
         // race drops its own record, so all threads share one outcome per slot even if bootstrap
         // ran more than once.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error on every call, the same instance each time, and returns the value
       * otherwise.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with Lookup, name, MethodType and descriptor in that order, so
       * arguments[2] must be the type the site expects.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged; the site methods catch only LinkageError, so any
            // other Error leaves the cell empty and linking is tried again on the next call.
            throw error;
         } catch (Throwable thrown) {
            // Other throwables, including the ClassCastException and WrongMethodTypeException
            // above, become BootstrapMethodError, a LinkageError that the site methods store.
            throw new java.lang.BootstrapMethodError(thrown);
         }
      }

      /**
       * Checks that the handle looks like a bootstrap method, with at least two parameters and
       * Lookup first, runs it, and passes the result through an identity handle for the Class in
       * arguments[2]. That casts or unboxes the result to the Class, and a mismatch ends as
       * BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new java.lang.BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new java.lang.BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective exception into a LinkageError: an existing LinkageError cause is
       * returned as is, otherwise the error type follows the exception type and defaults to
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            // The three exception types tested here are distinct classes, so at most one test
            // replaces the default.
            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error has no cause yet, so initCause succeeds; it records the exception's
            // own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow in the outer class, used by the site methods so a
       * target's checked exceptions pass through undeclared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
