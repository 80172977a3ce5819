/*
 * Resolves classes, fields and methods at run time from packed long ids, decodes masked string
 * constants, and uses both in one public check that rebuilds a chained value from a player name
 * and text parts and compares it with an expected entry. resolveIndex turns an id into a table
 * slot and decodes that slot's text once; resolveClass, resolveField and resolveMethod parse the
 * text and cache the reflected object in the same slot. decodeString reads tables the static
 * initializer builds, so that initializer must finish first. On mismatch the check logs, disables
 * through reflection, clears two plugin fields and returns a lookup result.
 */
package me.dradalia.aac;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

public class ReflectionStringHelper {
   /**
    * Decoded text per slot, filled lazily by resolveIndex; a non-null entry means the slot's text
    * has already been decoded and must not be decoded again.
    */
   private static String[] resolvedNames;
   /**
    * Ten masked chunks unpacked by the static initializer; decodeString reads one per slot and
    * never changes them.
    */
   private static final String[] encodedStrings;
   /**
    * Per-slot cache for decodeString, parallel to encodedStrings; a null entry means that slot has
    * not been decoded yet.
    */
   private static final String[] decodedStrings;
   /**
    * Per-slot state shared by all resolvers: it starts as the encoded text of the slot and is
    * replaced by the resolved Class, Field or Method once one has been found, so later calls skip
    * parsing and searching.
    */
   private static Object[] resolvedObjects;
   /**
    * Sizes both per-slot arrays to 22 entries and seeds each slot's encoded text; it must run
    * before any resolver, because resolveIndex indexes these arrays directly.
    */
   private static void initTables() {
      resolvedNames = new String[22];
      Object[] resolvedObjectsTemp = new Object[22];
      resolvedObjects = resolvedObjectsTemp;
      resolvedObjectsTemp[0] = StringDecoder.decode("");
      resolvedObjectsTemp[1] = StringDecoder.decode("");
      resolvedObjectsTemp[2] = StringDecoder.decode("");
      // Slot 3 is filled in advance with the primitive void class, and its name is set at once, so
      // resolveIndex returns 3 without decoding. resolveClass then sees a non-String and returns
      // it directly; Class.forName cannot load primitive types by name.
      resolvedObjectsTemp[3] = Void.TYPE;
      resolvedNames[3] = StringDecoder.decode("");
      resolvedObjectsTemp[4] = StringDecoder.decode("");
      resolvedObjectsTemp[5] = StringDecoder.decode("");
      resolvedObjectsTemp[6] = StringDecoder.decode("");
      resolvedObjectsTemp[7] = StringDecoder.decode("");
      resolvedObjectsTemp[8] = StringDecoder.decode("");
      resolvedObjectsTemp[9] = StringDecoder.decode("");
      resolvedObjectsTemp[10] = StringDecoder.decode("");
      resolvedObjectsTemp[11] = StringDecoder.decode("");
      resolvedObjectsTemp[12] = StringDecoder.decode("");
      resolvedObjectsTemp[13] = StringDecoder.decode("");
      resolvedObjectsTemp[14] = StringDecoder.decode("");
      resolvedObjectsTemp[15] = StringDecoder.decode("");
      resolvedObjectsTemp[16] = StringDecoder.decode("");
      resolvedObjectsTemp[17] = StringDecoder.decode("");
      resolvedObjectsTemp[18] = StringDecoder.decode("");
      resolvedObjectsTemp[19] = StringDecoder.decode("");
      resolvedObjectsTemp[20] = StringDecoder.decode("");
      resolvedObjectsTemp[21] = StringDecoder.decode("");
   }

   /**
    * Picks a slot from the top bits of the id, and on first use decodes that slot's text with a
    * six-part key carried in the same id. The result is cached in resolvedNames, so each slot is
    * decoded at most once and the method always returns the slot index.
    */
   private static int resolveIndex(long l) {
      int i = (int)(l >>> 46);//top 18 bits, unsigned shift
      // Already decoded: skip key derivation entirely, which also covers slot 3.
      if(resolvedNames[i] != null) {
         return i;
      } else {
         // While resolvedNames[i] is null the slot still holds its encoded String, because the
         // resolvers replace it only after decoding has set the name.
         Object name = resolvedObjects[i];
         int start;
         // The six-bit selector gives 64 cases; 0 to 62 are listed and the default covers 63. Each
         // case fixes the offset that is subtracted from every key part below.
         switch((int)(l >>> 42 & 63L)) {//bits 42-47 select the key offset
         case 0:
            start = 6;
            break;
         case 1:
            start = 59;
            break;
         case 2:
            start = 22;
            break;
         case 3:
            start = 26;
            break;
         case 4:
            start = 63;
            break;
         case 5:
            start = 24;
            break;
         case 6:
            start = 28;
            break;
         case 7:
            start = 14;
            break;
         case 8:
            start = 54;
            break;
         case 9:
            start = 45;
            break;
         case 10:
            start = 46;
            break;
         case 11:
            start = 44;
            break;
         case 12:
            start = 13;
            break;
         case 13:
            start = 0;
            break;
         case 14:
            start = 42;
            break;
         case 15:
            start = 47;
            break;
         case 16:
            start = 12;
            break;
         case 17:
            start = 43;
            break;
         case 18:
            start = 10;
            break;
         case 19:
            start = 36;
            break;
         case 20:
            start = 3;
            break;
         case 21:
            start = 33;
            break;
         case 22:
            start = 55;
            break;
         case 23:
            start = 2;
            break;
         case 24:
            start = 17;
            break;
         case 25:
            start = 30;
            break;
         case 26:
            start = 52;
            break;
         case 27:
            start = 50;
            break;
         case 28:
            start = 38;
            break;
         case 29:
            start = 41;
            break;
         case 30:
            start = 34;
            break;
         case 31:
            start = 39;
            break;
         case 32:
            start = 21;
            break;
         case 33:
            start = 49;
            break;
         case 34:
            start = 23;
            break;
         case 35:
            start = 20;
            break;
         case 36:
            start = 8;
            break;
         case 37:
            start = 19;
            break;
         case 38:
            start = 62;
            break;
         case 39:
            start = 51;
            break;
         case 40:
            start = 7;
            break;
         case 41:
            start = 32;
            break;
         case 42:
            start = 40;
            break;
         case 43:
            start = 56;
            break;
         case 44:
            start = 53;
            break;
         case 45:
            start = 58;
            break;
         case 46:
            start = 18;
            break;
         case 47:
            start = 4;
            break;
         case 48:
            start = 5;
            break;
         case 49:
            start = 9;
            break;
         case 50:
            start = 35;
            break;
         case 51:
            start = 31;
            break;
         case 52:
            start = 57;
            break;
         case 53:
            start = 1;
            break;
         case 54:
            start = 29;
            break;
         case 55:
            start = 25;
            break;
         case 56:
            start = 60;
            break;
         case 57:
            start = 48;
            break;
         case 58:
            start = 16;
            break;
         case 59:
            start = 11;
            break;
         case 60:
            start = 27;
            break;
         case 61:
            start = 37;
            break;
         case 62:
            start = 15;
            break;
         default:
            start = 61;
         }

         // The offset stays the same for all six parts; it does not roll from part to part.
         int shift = start;
         int[] key = new int[6];

         // six 7-bit key parts taken from the low 42 bits
         for(int b = 0; b < 6; ++b) {
            // Part b is taken from bits 7*(5-b) upward, so part 0 is the highest group. Example:
            // if a group holds 5 and the offset is 6, then 5 - 6 = -1, and adding 128 wraps it to
            // 127, which keeps every key part in 0..127.
            int k = (int)(l >>> 7 * (5 - b) & 127L) - shift;
            if(k < 0) {
               k += 128;
            }

            key[b] = k;
         }

         char[] ca = ((String)name).toCharArray();

         for(int b = 0; b < ca.length; ++b) {
            // The key repeats every six characters, so character 7 uses part 1.
            int k = key[b % key.length];
            // A zero part ends the whole loop, so from that character on the text is kept as it
            // was stored, not only at this position.
            if(k == 0) {
               break;
            }

            ca[b] = (char)(ca[b] ^ k);
         }

         resolvedNames[i] = new String(ca);
         return i;
      }
   }

   /**
    * Returns the class for an id, loading it by its decoded name on first use and keeping the
    * Class in the slot. Any load failure becomes a RuntimeException that holds only the cause's
    * toString, so the original stack trace is lost.
    */
   private static Class resolveClass(long l) {
      int i = resolveIndex(l);
      Object co = resolvedObjects[i];

      try {
         if(co instanceof String) {
            Class c = Class.forName(resolvedNames[i]);
            resolvedObjects[i] = c;
            return c;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      // A non-String entry is already a Class, either cached by an earlier call or preset in slot
      // 3.
      return (Class)co;
   }

   /**
    * Matches only fields declared directly on owner, and both the name and the exact field type
    * must agree; inherited fields are not seen here. It returns null when nothing matches.
    */
   private static Field findField(Class owner, String name, Class type) {
      Field[] i = owner.getDeclaredFields();

      for(Field f : i) {
         if(f.getName().equals(name) && f.getType() == type) {
            return f;
         }
      }

      return null;
   }

   /**
    * Depth-first search over a class and every interface it extends, returning the first match
    * met; a superclass is not followed here, because resolveField walks that chain itself.
    */
   private static Field findFieldInHierarchy(Class startClass, String name, Class type) {
      Field ff = findField(startClass, name, type);
      if(ff != null) {
         return ff;
      } else {
         Class[] ifs = startClass.getInterfaces();
         // getInterfaces returns an empty array when there are none, so the check only guards the
         // loop.
         if(ifs != null) {
            for(int j = 0; j < ifs.length; ++j) {
               ff = findFieldInHierarchy(ifs[j], name, type);
               if(ff != null) {
                  return ff;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves an id to a Field by parsing its decoded spec, then searching owner, its interfaces
    * and then its superclasses until a match is found. The Field is cached in the slot, so the
    * parsing and searching run once per slot.
    */
   private static Field resolveField(long l) {
      int i = resolveIndex(l);
      Object fo = resolvedObjects[i];
      if(fo instanceof String) {
         // spec: owner class key, field name, field type key, separated by '\b'
         String spec = resolvedNames[i];
         // Character 8 is the backspace separator; the owner and type parts are base-36 ids that
         // are fed back through resolveClass.
         int s0 = spec.indexOf(8);
         Class owner = resolveClass(Long.parseLong(spec.substring(0, s0), 36));
         int s1 = s0 + 1;
         int s2 = spec.indexOf(8, s1);
         String name = spec.substring(s1, s2);
         // Skips the second separator; the type id runs to the end of the spec, so it has no
         // trailing separator.
         s2 += 1;
         Class type = resolveClass(Long.parseLong(spec.substring(s2), 36));
         Class sc0 = owner;

         // Each round checks the current class's own fields, then its interfaces, and only then
         // moves to its superclass.
         while(true) {
            Field ff = findField(sc0, name, type);
            if(ff != null) {
               resolvedObjects[i] = ff;
               return ff;
            }

            Class[] ifs = sc0.getInterfaces();
            if(ifs != null) {
               for(int s = 0; s < ifs.length; ++s) {
                  ff = findFieldInHierarchy(ifs[s], name, type);
                  if(ff != null) {
                     resolvedObjects[i] = ff;
                     return ff;
                  }
               }
            }

            // Reaching the class whose name equals this decoded constant ends the search with an
            // error that names owner, type and field.
            if(sc0.getName().equals(StringDecoder.decode(""))) {
               StringBuffer message = new StringBuffer();
               message.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            // A null superclass happens for interfaces and for the root class; the walk then
            // continues from a fixed class id, so the loop ends only on a match or at the stop
            // class named above.
            sc0 = sc0.getSuperclass();
            if(sc0 == null) {
               sc0 = resolveClass(898394215681841L);
            }
         }
      }

      return (Field)fo;
   }

   /**
    * Argument arrays for Method.invoke with no, two or one arguments.
    */
   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Object[] pairArgs(Object a0, Object a1) {
      return new Object[]{a0, a1};
   }

   private static Object[] singleArgs(Object a0) {
      return new Object[]{a0};
   }

   /**
    * Exact signature match on methods declared directly by owner: same name, identical return
    * Class, same parameter count, and each parameter Class identical at its position. Boxed and
    * primitive types count as different, and subtypes do not match. argTypes must hold at least
    * argc entries.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int argc, Class[] argTypes) {
      Method[] ci = owner.getDeclaredMethods();

      for(Method m : ci) {
         if(m.getName().equals(name) && m.getReturnType() == returnType) {
            Class[] pci = m.getParameterTypes();
            if(pci.length == argc) {
               int j = 0;

               // The loop stops at the first parameter that differs; it reaches return m only
               // after every one of the argc positions matched.
               while(true) {
                  if(j < argc) {
                     if(pci[j] == argTypes[j]) {
                        ++j;
                        continue;
                     }
                     break;
                  }

                  return m;
               }
            }
         }
      }

      return null;
   }

   /**
    * Same depth-first interface walk as findFieldInHierarchy, applied to methods; the first match
    * in declaration and interface order is the one returned.
    */
   private static Method findMethodInHierarchy(Class startClass, String name, Class returnType, int argc, Class[] argTypes) {
      Method mm = findMethod(startClass, name, returnType, argc, argTypes);
      if(mm != null) {
         return mm;
      } else {
         Class[] ifs = startClass.getInterfaces();
         if(ifs != null) {
            for(int j = 0; j < ifs.length; ++j) {
               mm = findMethodInHierarchy(ifs[j], name, returnType, argc, argTypes);
               if(mm != null) {
                  return mm;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves an id to a Method from a spec of owner id, name and type ids, where the last type id
    * is the return type. It runs two passes, first over the superclass chain and then over the
    * interfaces at each level, and caches the result in the slot.
    */
   private static Method resolveMethod(long l) {
      int i = resolveIndex(l);
      Object mo = resolvedObjects[i];
      if(mo instanceof String) {
         // spec: owner class key, method name, argument type keys, return type key, each followed by '\b'
         String spec = resolvedNames[i];
         int s0 = spec.indexOf(8);
         Class owner = resolveClass(Long.parseLong(spec.substring(0, s0), 36));
         int s1 = s0 + 1;
         int s2 = spec.indexOf(8, s1);
         String name = spec.substring(s1, s2);
         // Counts the separators after the name; each type id is followed by one. Example: with
         // "A\bB\bR\b" after the name, the do-while finds three separators, so ac is 3 and argc is
         // 2.
         int ac = -1;
         int scan = s2;

         do {
            ++ac;
            ++scan;
         } while((scan = spec.indexOf(8, scan)) > -1);

         // With ac equal to 0, argc would be -1 and the array creation below would throw, so a
         // spec must carry at least the return type.
         int argc = ac - 1;
         Class[] atl = new Class[argc];
         Class rtl = null;
         int s = s2 + 1;

         // the last type in the spec is the return type
         for(int t = 0; t < ac; ++t) {
            // Every type id ends at a separator, which is why the counting above and this loop
            // agree.
            int end = spec.indexOf(8, s);
            // Each id is resolved into rtl, so after the loop rtl holds the last id, the return
            // type, and the earlier ids have been copied into atl.
            rtl = resolveClass(Long.parseLong(spec.substring(s, end), 36));
            if(t < argc) {
               atl[t] = rtl;
            }

            s = end + 1;
         }

         // First pass: declared methods only, up the superclass chain. Interface methods are left
         // for the second pass, so a class method always wins.
         Class cls = owner;

         while(true) {
            Method found = findMethod(cls, name, rtl, argc, atl);
            if(found != null) {
               resolvedObjects[i] = found;
               return found;
            }

            if(cls.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            // The class is kept so the walk can stop when the fixed fallback class is the one just
            // searched, which stops the walk once the fallback has itself been searched.
            Class searched = cls;
            if((cls = cls.getSuperclass()) == null) {
               cls = resolveClass(898394215681841L);
               if(cls == searched) {
                  break;
               }
            }
         }

         // Second pass from owner again: the interfaces of each class in the chain, each searched
         // depth-first.
         cls = owner;

         while(true) {
            Class[] ifs = cls.getInterfaces();
            if(ifs != null) {
               for(int j = 0; j < ifs.length; ++j) {
                  Method found = findMethodInHierarchy(ifs[j], name, rtl, argc, atl);
                  if(found != null) {
                     resolvedObjects[i] = found;
                     return found;
                  }
               }
            }

            if(cls.getName().equals(StringDecoder.decode(""))) {
               break;
            }

            // This pass has no self-check like the first one and ends only on a match or at the
            // stop class name.
            if((cls = cls.getSuperclass()) == null) {
               cls = resolveClass(898394215681841L);
            }
         }

         // Builds an error such as "<prefix>Owner Ret name(A<sep>B)", where the separator appears
         // only between argument names.
         StringBuffer message = new StringBuffer();
         message.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(rtl.getName()).append(' ').append(name).append('(');

         int j = 0;
         while(j < argc) {
            message.append(atl[j].getName());
            if(++j < argc) {
               message.append(StringDecoder.decode(""));
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         return (Method)mo;
      }
   }

   /**
    * Returns the decoded string for a slot, caching it. The slot is (k ^ 0x508b) & 0xFFFF, so the
    * caller's k picks the entry: 20617 gives 2 and 20610 gives 9. The low two bytes of l seed two
    * rolling byte keys, and the first stored char picks a per-entry offset.
    */
   private static String decodeString(int k, int l) {
      int i = (k ^ 0x508b) & 65535;
      // The cached value depends only on the slot, so later calls with the same k but a different
      // l still return the first result.
      if(decodedStrings[i] == null) {
         char[] key = encodedStrings[i].toCharArray();
         int a = 0;
         // The offset comes from the low byte of the first stored char before it is decoded; 0 to
         // 254 are listed and the default covers 255.
         switch(key[0] & 255) {//first byte
            case 0:
               a = 171;
               break;
            case 1:
               a = 253;
               break;
            case 2:
               a = 234;
               break;
            case 3:
               a = 211;
               break;
            case 4:
               a = 69;
               break;
            case 5:
               a = 144;
               break;
            case 6:
               a = 213;
               break;
            case 7:
               a = 143;
               break;
            case 8:
               a = 122;
               break;
            case 9:
               a = 235;
               break;
            case 10:
               a = 119;
               break;
            case 11:
               a = 132;
               break;
            case 12:
               a = 248;
               break;
            case 13:
               a = 228;
               break;
            case 14:
               a = 209;
               break;
            case 15:
               a = 8;
               break;
            case 16:
               a = 170;
               break;
            case 17:
               a = 2;
               break;
            case 18:
               a = 62;
               break;
            case 19:
               a = 230;
               break;
            case 20:
               a = 98;
               break;
            case 21:
               a = 55;
               break;
            case 22:
               a = 91;
               break;
            case 23:
               a = 50;
               break;
            case 24:
               a = 76;
               break;
            case 25:
               a = 233;
               break;
            case 26:
               a = 149;
               break;
            case 27:
               a = 166;
               break;
            case 28:
               a = 151;
               break;
            case 29:
               a = 27;
               break;
            case 30:
               a = 173;
               break;
            case 31:
               a = 174;
               break;
            case 32:
               a = 86;
               break;
            case 33:
               a = 23;
               break;
            case 34:
               a = 138;
               break;
            case 35:
               a = 182;
               break;
            case 36:
               a = 70;
               break;
            case 37:
               a = 133;
               break;
            case 38:
               a = 79;
               break;
            case 39:
               a = 3;
               break;
            case 40:
               a = 6;
               break;
            case 41:
               a = 64;
               break;
            case 42:
               a = 83;
               break;
            case 43:
               a = 9;
               break;
            case 44:
               a = 107;
               break;
            case 45:
               a = 112;
               break;
            case 46:
               a = 153;
               break;
            case 47:
               a = 110;
               break;
            case 48:
               a = 193;
               break;
            case 49:
               a = 246;
               break;
            case 50:
               a = 232;
               break;
            case 51:
               a = 80;
               break;
            case 52:
               a = 82;
               break;
            case 53:
               a = 100;
               break;
            case 54:
               a = 0;
               break;
            case 55:
               a = 236;
               break;
            case 56:
               a = 104;
               break;
            case 57:
               a = 219;
               break;
            case 58:
               a = 73;
               break;
            case 59:
               a = 24;
               break;
            case 60:
               a = 56;
               break;
            case 61:
               a = 19;
               break;
            case 62:
               a = 160;
               break;
            case 63:
               a = 164;
               break;
            case 64:
               a = 96;
               break;
            case 65:
               a = 147;
               break;
            case 66:
               a = 163;
               break;
            case 67:
               a = 220;
               break;
            case 68:
               a = 237;
               break;
            case 69:
               a = 81;
               break;
            case 70:
               a = 136;
               break;
            case 71:
               a = 146;
               break;
            case 72:
               a = 113;
               break;
            case 73:
               a = 131;
               break;
            case 74:
               a = 250;
               break;
            case 75:
               a = 10;
               break;
            case 76:
               a = 28;
               break;
            case 77:
               a = 158;
               break;
            case 78:
               a = 53;
               break;
            case 79:
               a = 103;
               break;
            case 80:
               a = 198;
               break;
            case 81:
               a = 42;
               break;
            case 82:
               a = 251;
               break;
            case 83:
               a = 221;
               break;
            case 84:
               a = 93;
               break;
            case 85:
               a = 39;
               break;
            case 86:
               a = 26;
               break;
            case 87:
               a = 249;
               break;
            case 88:
               a = 215;
               break;
            case 89:
               a = 58;
               break;
            case 90:
               a = 102;
               break;
            case 91:
               a = 4;
               break;
            case 92:
               a = 115;
               break;
            case 93:
               a = 129;
               break;
            case 94:
               a = 175;
               break;
            case 95:
               a = 137;
               break;
            case 96:
               a = 21;
               break;
            case 97:
               a = 196;
               break;
            case 98:
               a = 208;
               break;
            case 99:
               a = 203;
               break;
            case 100:
               a = 101;
               break;
            case 101:
               a = 89;
               break;
            case 102:
               a = 238;
               break;
            case 103:
               a = 99;
               break;
            case 104:
               a = 20;
               break;
            case 105:
               a = 205;
               break;
            case 106:
               a = 34;
               break;
            case 107:
               a = 154;
               break;
            case 108:
               a = 139;
               break;
            case 109:
               a = 188;
               break;
            case 110:
               a = 239;
               break;
            case 111:
               a = 243;
               break;
            case 112:
               a = 16;
               break;
            case 113:
               a = 168;
               break;
            case 114:
               a = 152;
               break;
            case 115:
               a = 176;
               break;
            case 116:
               a = 191;
               break;
            case 117:
               a = 5;
               break;
            case 118:
               a = 90;
               break;
            case 119:
               a = 14;
               break;
            case 120:
               a = 118;
               break;
            case 121:
               a = 47;
               break;
            case 122:
               a = 57;
               break;
            case 123:
               a = 116;
               break;
            case 124:
               a = 186;
               break;
            case 125:
               a = 159;
               break;
            case 126:
               a = 255;
               break;
            case 127:
               a = 240;
               break;
            case 128:
               a = 172;
               break;
            case 129:
               a = 212;
               break;
            case 130:
               a = 87;
               break;
            case 131:
               a = 141;
               break;
            case 132:
               a = 218;
               break;
            case 133:
               a = 92;
               break;
            case 134:
               a = 155;
               break;
            case 135:
               a = 157;
               break;
            case 136:
               a = 84;
               break;
            case 137:
               a = 177;
               break;
            case 138:
               a = 201;
               break;
            case 139:
               a = 227;
               break;
            case 140:
               a = 1;
               break;
            case 141:
               a = 204;
               break;
            case 142:
               a = 117;
               break;
            case 143:
               a = 15;
               break;
            case 144:
               a = 127;
               break;
            case 145:
               a = 97;
               break;
            case 146:
               a = 245;
               break;
            case 147:
               a = 63;
               break;
            case 148:
               a = 25;
               break;
            case 149:
               a = 17;
               break;
            case 150:
               a = 190;
               break;
            case 151:
               a = 125;
               break;
            case 152:
               a = 231;
               break;
            case 153:
               a = 145;
               break;
            case 154:
               a = 48;
               break;
            case 155:
               a = 72;
               break;
            case 156:
               a = 45;
               break;
            case 157:
               a = 38;
               break;
            case 158:
               a = 199;
               break;
            case 159:
               a = 229;
               break;
            case 160:
               a = 252;
               break;
            case 161:
               a = 44;
               break;
            case 162:
               a = 108;
               break;
            case 163:
               a = 40;
               break;
            case 164:
               a = 156;
               break;
            case 165:
               a = 130;
               break;
            case 166:
               a = 74;
               break;
            case 167:
               a = 140;
               break;
            case 168:
               a = 43;
               break;
            case 169:
               a = 161;
               break;
            case 170:
               a = 52;
               break;
            case 171:
               a = 222;
               break;
            case 172:
               a = 214;
               break;
            case 173:
               a = 223;
               break;
            case 174:
               a = 67;
               break;
            case 175:
               a = 169;
               break;
            case 176:
               a = 22;
               break;
            case 177:
               a = 189;
               break;
            case 178:
               a = 12;
               break;
            case 179:
               a = 150;
               break;
            case 180:
               a = 88;
               break;
            case 181:
               a = 241;
               break;
            case 182:
               a = 106;
               break;
            case 183:
               a = 30;
               break;
            case 184:
               a = 7;
               break;
            case 185:
               a = 247;
               break;
            case 186:
               a = 114;
               break;
            case 187:
               a = 75;
               break;
            case 188:
               a = 120;
               break;
            case 189:
               a = 60;
               break;
            case 190:
               a = 254;
               break;
            case 191:
               a = 185;
               break;
            case 192:
               a = 37;
               break;
            case 193:
               a = 142;
               break;
            case 194:
               a = 135;
               break;
            case 195:
               a = 165;
               break;
            case 196:
               a = 18;
               break;
            case 197:
               a = 207;
               break;
            case 198:
               a = 71;
               break;
            case 199:
               a = 123;
               break;
            case 200:
               a = 85;
               break;
            case 201:
               a = 41;
               break;
            case 202:
               a = 183;
               break;
            case 203:
               a = 244;
               break;
            case 204:
               a = 66;
               break;
            case 205:
               a = 179;
               break;
            case 206:
               a = 225;
               break;
            case 207:
               a = 46;
               break;
            case 208:
               a = 226;
               break;
            case 209:
               a = 206;
               break;
            case 210:
               a = 187;
               break;
            case 211:
               a = 65;
               break;
            case 212:
               a = 181;
               break;
            case 213:
               a = 126;
               break;
            case 214:
               a = 51;
               break;
            case 215:
               a = 29;
               break;
            case 216:
               a = 54;
               break;
            case 217:
               a = 61;
               break;
            case 218:
               a = 95;
               break;
            case 219:
               a = 210;
               break;
            case 220:
               a = 49;
               break;
            case 221:
               a = 111;
               break;
            case 222:
               a = 224;
               break;
            case 223:
               a = 32;
               break;
            case 224:
               a = 11;
               break;
            case 225:
               a = 195;
               break;
            case 226:
               a = 148;
               break;
            case 227:
               a = 109;
               break;
            case 228:
               a = 162;
               break;
            case 229:
               a = 36;
               break;
            case 230:
               a = 180;
               break;
            case 231:
               a = 94;
               break;
            case 232:
               a = 124;
               break;
            case 233:
               a = 128;
               break;
            case 234:
               a = 134;
               break;
            case 235:
               a = 216;
               break;
            case 236:
               a = 194;
               break;
            case 237:
               a = 121;
               break;
            case 238:
               a = 178;
               break;
            case 239:
               a = 202;
               break;
            case 240:
               a = 68;
               break;
            case 241:
               a = 105;
               break;
            case 242:
               a = 35;
               break;
            case 243:
               a = 192;
               break;
            case 244:
               a = 78;
               break;
            case 245:
               a = 77;
               break;
            case 246:
               a = 33;
               break;
            case 247:
               a = 167;
               break;
            case 248:
               a = 200;
               break;
            case 249:
               a = 13;
               break;
            case 250:
               a = 31;
               break;
            case 251:
               a = 217;
               break;
            case 252:
               a = 242;
               break;
            case 253:
               a = 184;
               break;
            case 254:
               a = 59;
               break;
            default:
               a = 197;
               break;
         }

         // l is an int, so negative values work through two's complement. Example: -13546 & 255 is
         // 22; with an offset of 171, 22 - 171 = -149, and adding 256 gives 107.
         int s0 = (l & 255) - a;
         if(s0 < 0) {
            s0 += 256;
         }

         // The high byte of the low 16 bits seeds the odd positions. For -13546 that byte is 203,
         // and the same offset is subtracted, with a wrap below zero.
         int s1 = ((l & '\uffff') >>> 8) - a;
         if(s1 < 0) {
            s1 += 256;
         }

         // even and odd positions use separate rolling keys
         for(int b = 0; b < key.length; ++b) {
            if((b % 2) == 0) {
               key[b] = (char)(key[b] ^ s0);
               // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each key
               // depends on all output before it. Example: 107 rotates to 109, then is XORed with
               // the decoded char and masked to one byte.
               s0 = ((s0 >>> 3 | s0 << 5) ^ key[b]) & 255;
            } else {
               key[b] = (char)(key[b] ^ s1);
               s1 = ((s1 >>> 3 | s1 << 5) ^ key[b]) & 255;
            }
         }

         // The result is interned, so equal decoded strings share one instance.
         decodedStrings[i] = new String(key).intern();
      }

      return decodedStrings[i];
   }

   /**
    * Lets a checked Throwable escape a method that does not declare it: the unchecked cast to T is
    * erased, and the method always throws. Its return type only lets callers write "throw
    * sneakyThrow(t)" so the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * Rebuilds a chained value from playername and the three text parts, compares it with the third
    * entry of aliases, and runs one of two paths. A mismatch, a list shorter than three or listed
    * failures lead to the disable path, which returns a lookup result. Any other Throwable,
    * including exceptions thrown inside reflected calls, is rethrown unchecked.
    */
   public static Object verifyAndDisable(ArrayList aliases, String playername, String log1part1, String log1part2, String log2part1, AAC plugin, Object checker) {
      try {
         // A counter read once from Checker; it decides whether the extra player check runs and is
         // written back on the success path.
         int nap = Checker.getCounter();

         try {
            // aliases.get(2) throws IndexOutOfBoundsException on a list with fewer than three
            // entries, which the multi-catch below turns into the disable path.
            String expected = (String) aliases.get(2);

            // the expected value is a chain of hashes over the given parts
            Object algorithm;
            try {
               // Each reflected call unwraps InvocationTargetException so the real exception type
               // reaches the multi-catch. Checked types such as NoSuchAlgorithmException can only
               // arrive this way.
               algorithm = resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20617, -13546)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            StringBuilder builder = new StringBuilder();
            String prefix;
            try {
               prefix = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20611, -21702)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            // The first input is the decoded prefix, the player name, a decoded separator, then
            // log1part1 and log1part2 in that order. Swapping any of these changes the result and
            // makes the comparison fail.
            builder.append(prefix).append(playername);
            String separator;
            try {
               separator = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20619, 7849)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            String hash;
            try {
               // The two-argument static method takes the object returned by the one-argument call
               // and a String. Each later step feeds its String result back in, so the steps must
               // stay in this order.
               hash = (String) resolveMethod(1378401566332907L).invoke(null, pairArgs(algorithm, builder.append(separator).append(log1part1).append(log1part2).toString()));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               algorithm = resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20617, -13546)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               // log1part2 is appended a second time here, on top of its use in the first input.
               hash = (String) resolveMethod(1378401566332907L).invoke(null, pairArgs(algorithm, hash + log1part2));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               // Slot 9 is used here, a different decoded argument from the slot 2 used in the
               // steps around it.
               algorithm = resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20610, 31858)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               hash = (String) resolveMethod(1378401566332907L).invoke(null, pairArgs(algorithm, hash));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               algorithm = resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20617, -13546)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               // log2part1 enters only at this step, after three rounds over the log1 parts.
               hash = (String) resolveMethod(1378401566332907L).invoke(null, pairArgs(algorithm, hash + log2part1));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               algorithm = resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20610, 31858)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            try {
               hash = (String) resolveMethod(1378401566332907L).invoke(null, pairArgs(algorithm, hash));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            boolean valid;
            try {
               // Compared without regard to letter case.
               valid = expected.equalsIgnoreCase(hash);
               // Only while the counter is still 0, a match must also have playername equal the
               // value of a no-argument reflected static call; later runs skip this extra check.
               if(valid && nap == 0) {
                  String current;
                  try {
                     current = (String) resolveMethod(1172203327366006L).invoke(null, emptyArgs());
                  } catch (InvocationTargetException ex) {
                     throw ex.getTargetException();
                  }

                  valid = playername.equals(current);
               }
            } catch (IndexOutOfBoundsException ex) {
               throw unwrap(ex);
            }

            if(!valid) {
               String message;
               try {
                  message = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20623, -4139)));
               } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
               }

               // Thrown and then caught at once by the multi-catch below, which makes a mismatch
               // follow the same path as the listed failures.
               throw new IllegalStateException(message);
            }
         } catch (IndexOutOfBoundsException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException failure) {
            // The failure path: print the stack trace, log a decoded header followed by the whole
            // aliases list, then a second decoded line, at severe level.
            failure.printStackTrace();
            Logger logger = Bukkit.getLogger();
            String header;
            try {
               header = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20616, -12905)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            logger.severe(header + aliases);
            Logger secondLogger = Bukkit.getLogger();
            String notice;
            try {
               notice = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20618, 30049)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            secondLogger.severe(notice);
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            Object[] disableArgs = singleArgs(plugin);
            try {
               // Invokes a reflected method on the server's PluginManager with the plugin as its
               // single argument.
               resolveMethod(1240613867175045L).invoke(pluginManager, disableArgs);
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            // Sets two reflected fields of the plugin to null after that call. Both fields must be
            // reference types, or Field.set throws.
            resolveField(1524509380456906L).set(plugin, null);
            resolveField(1284826864979711L).set(plugin, null);
            Checker target = (Checker) checker;
            String first;
            try {
               first = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20622, 13348)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            String second;
            try {
               second = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20621, -20178)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            // Returns checker's lookup with the slot 5 and slot 6 strings; the cast throws
            // ClassCastException if checker is not a Checker.
            return target.lookup(first, second);
         }

         try {
            // On a match, unless ControlFlags.hashFlag() is true, a reflected static method is
            // called with the plugin and the current value of one of its fields.
            if(!ControlFlags.hashFlag()) {
               Object[] args = pairArgs(plugin, resolveField(1076369228501173L).get(plugin));
               try {
                  resolveMethod(1016146375645106L).invoke(null, args);
               } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
               }
            }
         } catch (IndexOutOfBoundsException ex) {
            throw unwrap(ex);
         }

         try {
            Checker target = (Checker) checker;
            String first;
            try {
               first = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20622, 13348)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            String second;
            try {
               // The success lookup uses slot 7 as its second string, while the failure lookup
               // uses slot 6; the first string is the same.
               second = (String) resolveMethod(1413206172802149L).invoke(null, singleArgs(decodeString(20620, 6165)));
            } catch (InvocationTargetException ex) {
               throw ex.getTargetException();
            }

            Object ps = target.lookup(first, second);
            // The counter grows only when AAC.getInstance() is null. A counter above 0 makes later
            // calls skip the extra player check.
            if(AAC.getInstance() == null) {
               nap++;
               Checker.setCounter(nap);
            }

            return ps;
         } catch (IndexOutOfBoundsException ex) {
            throw unwrap(ex);
         }
      } catch (Throwable thrown) {
         // Every Throwable that escapes, checked or not, is rethrown as it is through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns the same exception unchanged so call sites can write "throw unwrap(e)".
    */
   private static IndexOutOfBoundsException unwrap(IndexOutOfBoundsException e) {
      return e;
   }

   static {
      // Seeds the resolver slots first; the chunk loop below then builds the ten entries that
      // decodeString reads.
      initTables();
      String[] temp = new String[10];
      int counter = 0;
      // two packed tables of length-prefixed chunks, each xor-masked with its own key
      String tk = StringDecoder.decode("");
      int tl = tk.length();
      // The first chunk of each table has a fixed length, 4 here and 6 for the second table. After
      // that, each chunk is preceded by a char holding the next chunk's length.
      char ti = 4;
      int tb = -1;
      int key = 201;
      boolean secondTable = false;

      while(true) {
         // tb starts at -1, so the first increment lands on 0. Later increments skip the length
         // char just read.
         ++tb;
         char[] out = tk.substring(tb, tb + ti).toCharArray();
         int pos = 0;

         do {
            int mask;
            switch(pos % 7) {
               case 0:
                  mask = 144;
                  break;
               case 1:
                  mask = 21;
                  break;
               case 2:
                  mask = 87;
                  break;
               case 3:
                  mask = 167;
                  break;
               case 4:
                  mask = 113;
                  break;
               case 5:
                  mask = 5;
                  break;
               default:
                  mask = 246;
                  break;
            }

            // Each char is XORed with the table key combined with a mask that repeats every seven
            // positions. Example: the first table at position 0 uses 201 ^ 144 = 89.
            out[pos] = (char)(out[pos] ^ (key ^ mask));
            ++pos;
         } while(pos < out.length);

         // temp has ten places, so the two tables together must yield at most ten chunks, or this
         // store throws ArrayIndexOutOfBoundsException.
         temp[counter++] = new String(out).intern();
         if((tb += ti) < tl) {
            ti = tk.charAt(tb);
            continue;
         }

         // The first table's end switches to the second table with new start values; the second
         // table's end leaves the loop.
         if(secondTable) {
            break;
         }

         tk = StringDecoder.decode("");
         tl = tk.length();
         ti = 6;
         tb = -1;
         key = 173;
         secondTable = true;
      }

      // Both final arrays are assigned only here, after every chunk has been unpacked, and the
      // decode cache starts empty with one place per chunk.
      encodedStrings = temp;
      decodedStrings = new String[10];
   }
}
