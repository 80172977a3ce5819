/*
 * A set view over the entries of a CacheBuilder map. size, clear, contains and remove delegate to
 * the map by key. iterator first calls a reflectively resolved method on the map's backing store,
 * then wraps that store in an iterator type chosen by its class. Strings, classes, methods and
 * exception conversions are reached through lazily linked call sites, one per CallSiteLinkage
 * cell, each built by the bootstrap method. Decoded strings and resolved classes and methods are
 * cached in the shared static arrays, so each slot is worked out once and reused.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Raw AbstractSet: its inherited isEmpty, containsAll, toArray and removeAll are built on the
 * size, iterator, contains and remove defined here.
 */
class EntrySetView extends AbstractSet {
   /**
    * The map this view reads and writes, so changes through the view show in the map and the
    * reverse.
    */
   final CacheBuilder map;
   /**
    * One slot per encoded entry, shared with strings by index: it holds the encoded String until
    * loadClass or resolveMethod replaces it with the Class or Method it names.
    */
   private static Object[] resolved;
   /**
    * Decoded text per slot, filled on first use by decodeString and never cleared, so later
    * lookups of the same index skip decoding.
    */
   private static String[] strings;

   static {
      // Runs the call site in cell 0 while the class loads, so a failure there stops EntrySetView
      // from initializing at all.
      initLinkage();
   }

   EntrySetView(CacheBuilder map) {
      this.map = map;
   }

   @Override
   public void clear() {
      // Clearing the view empties the whole underlying map.
      this.map.clear();
   }

   @Override
   public boolean contains(Object object) {
      // Flags are read on every call, so whether the entry type check runs can change between
      // calls.
      int[] flags = CacheBuilder.getFlags();
      Object candidate;
      try {
         candidate = object;
         // without flags the entry type is not checked before the cast
         if (flags != null && !(candidate instanceof Map.Entry)) {
            return false;
         }
      } catch (RuntimeException e) {
         throw asRuntimeException2(asRuntimeException(e));
      }

      // Only the key is used, so an entry whose key is in the map counts as contained even when
      // its value differs from the mapped value.
      Map.Entry entry = (Map.Entry)candidate;
      return this.map.containsKey(entry.getKey());
   }

   @Override
   public Iterator iterator() {
      try {
         try {
            // The backing store is read twice, once for the test and once for the cast; its class
            // picks which iterator type is returned.
            if (CacheBuilder.getBacking(this.map) instanceof LinkedEntryMap) {
               LinkedEntryMap backing = (LinkedEntryMap)CacheBuilder.getBacking(this.map);
               // Both the empty argument array and the Method come from linked call sites, so the
               // Method is resolved from its key on the first call and reused from the cache after
               // that.
               Object[] args = emptyArgsLink();
               Method method = resolveMethodLink(145828567797364L);
               try {
                  // The resolved no-argument method runs on the backing store before the iterator
                  // exists, and its return value is discarded.
                  method.invoke(backing, args);
               } catch (InvocationTargetException e) {
                  // Rethrows what the invoked method threw, not the reflective wrapper; runtime
                  // exceptions from it pass through asRuntimeException3 in the catch just below.
                  throw e.getTargetException();
               }
               return new EntryIterator4(backing);
            }
         } catch (RuntimeException e) {
            throw asRuntimeException3(e);
         }

         // Any backing store that is not a LinkedEntryMap is cast to SortedEntryMap, and a store
         // of another class fails here with ClassCastException.
         SortedEntryMap backing = (SortedEntryMap)CacheBuilder.getBacking(this.map);
         Object[] args = emptyArgsLink2();
         // Same method key as the other branch, but linked through a separate cell (8 instead of
         // 5).
         Method method = resolveMethodLink2(145828567797364L);
         try {
            method.invoke(backing, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         return new EntryIterator2(backing);
      } catch (Throwable thrown) {
         // Every throwable, checked ones included, leaves through rethrow, which needs no throws
         // clause on iterator.
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean remove(Object object) {
      // As in contains, a null flags array skips the Map.Entry check.
      int[] flags = CacheBuilder.getFlags();
      Object candidate;
      try {
         candidate = object;
         // without flags the entry type is not checked before the cast
         if (flags != null && !(candidate instanceof Map.Entry)) {
            return false;
         }
      } catch (RuntimeException e) {
         throw asRuntimeException5(asRuntimeException4(e));
      }

      Map.Entry entry = (Map.Entry)candidate;
      try {
         // Removes by key alone and returns true only when the map's remove returns a non-null
         // previous value.
         return this.map.remove(entry.getKey()) != null;
      } catch (RuntimeException e) {
         throw asRuntimeException6(e);
      }
   }

   @Override
   public int size() {
      return this.map.size();
   }

   /**
    * Returns its argument unchanged.
    */
   private static RuntimeException unwrap(RuntimeException e) {
      return e;
   }

   // Decodes the XOR-masked string selected by the key and caches it; returns its index.
   private static int decodeString(long key) {
      // The top 18 bits of the key select the slot, and that slot must exist in both static
      // arrays.
      int index = (int)(key >>> 46);
      if(strings[index] != null) {
         return index;
      } else {
         Object encoded = resolved[index];
         int shift = 0;
         // Bits 42 to 47 give a selector from 0 to 63, and the table maps it to an offset; 63
         // falls to the default.
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 24;
            break;
         case 1:
            shift = 14;
            break;
         case 2:
            shift = 56;
            break;
         case 3:
            shift = 17;
            break;
         case 4:
            shift = 10;
            break;
         case 5:
            shift = 31;
            break;
         case 6:
            shift = 63;
            break;
         case 7:
            shift = 0;
            break;
         case 8:
            shift = 18;
            break;
         case 9:
            shift = 20;
            break;
         case 10:
            shift = 38;
            break;
         case 11:
            shift = 23;
            break;
         case 12:
            shift = 37;
            break;
         case 13:
            shift = 22;
            break;
         case 14:
            shift = 21;
            break;
         case 15:
            shift = 28;
            break;
         case 16:
            shift = 5;
            break;
         case 17:
            shift = 3;
            break;
         case 18:
            shift = 33;
            break;
         case 19:
            shift = 51;
            break;
         case 20:
            shift = 53;
            break;
         case 21:
            shift = 48;
            break;
         case 22:
            shift = 55;
            break;
         case 23:
            shift = 45;
            break;
         case 24:
            shift = 13;
            break;
         case 25:
            shift = 54;
            break;
         case 26:
            shift = 27;
            break;
         case 27:
            shift = 1;
            break;
         case 28:
            shift = 7;
            break;
         case 29:
            shift = 57;
            break;
         case 30:
            shift = 59;
            break;
         case 31:
            shift = 50;
            break;
         case 32:
            shift = 26;
            break;
         case 33:
            shift = 62;
            break;
         case 34:
            shift = 60;
            break;
         case 35:
            shift = 15;
            break;
         case 36:
            shift = 4;
            break;
         case 37:
            shift = 34;
            break;
         case 38:
            shift = 39;
            break;
         case 39:
            shift = 30;
            break;
         case 40:
            shift = 47;
            break;
         case 41:
            shift = 9;
            break;
         case 42:
            shift = 12;
            break;
         case 43:
            shift = 52;
            break;
         case 44:
            shift = 46;
            break;
         case 45:
            shift = 11;
            break;
         case 46:
            shift = 6;
            break;
         case 47:
            shift = 41;
            break;
         case 48:
            shift = 8;
            break;
         case 49:
            shift = 29;
            break;
         case 50:
            shift = 19;
            break;
         case 51:
            shift = 58;
            break;
         case 52:
            shift = 2;
            break;
         case 53:
            shift = 35;
            break;
         case 54:
            shift = 40;
            break;
         case 55:
            shift = 42;
            break;
         case 56:
            shift = 61;
            break;
         case 57:
            shift = 36;
            break;
         case 58:
            shift = 43;
            break;
         case 59:
            shift = 49;
            break;
         case 60:
            shift = 16;
            break;
         case 61:
            shift = 44;
            break;
         case 62:
            shift = 32;
            break;
         default:
            shift = 25;
         }

         int offset = shift;
         int[] mask = new int[6];

         int i;
         int value;
         // Splits the low 42 bits into six 7-bit groups, highest first, and subtracts the offset
         // from each. Group i is bits 7*(5-i) to 7*(5-i)+6, and a negative result wraps by 128: a
         // group of 5 with offset 24 gives 5-24 = -19, then 109.
         for(i = 0; i < 6; ++i) {
            value = (int)(key >>> 7 * (5 - i) & 127L) - offset;
            if(value < 0) {
               value += 128;
            }

            mask[i] = value;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(i = 0; i < chars.length; ++i) {
            // The six mask values repeat across the text; the first zero value ends decoding and
            // leaves that character and all later ones unchanged.
            int part = mask[i % mask.length];
            if(part == 0) {
               break;
            }

            chars[i] = (char)(chars[i] ^ part);
         }

         // Stores the result so later calls for this index return at the cache check above.
         strings[index] = new String(chars);
         return index;
      }
   }

   private static void initStrings() {
      // Both arrays get three slots, so every key used here must select index 0, 1 or 2.
      strings = new String[3];
      Object[] encoded = new Object[3];
      encoded[0] = "";
      encoded[1] = "";
      encoded[2] = "";
      resolved = encoded;
   }

   /**
    * Resolves the class named by a slot, then stores the Class in place of the encoded text, so
    * later calls skip Class.forName.
    */
   private static Class loadClass(long key) {
      Class type = null;
      int index = decodeStringLink(key);
      Object cached = resolved[index];

      try {
         // Only a slot still holding text is loaded; after the first load the cached Class is
         // returned from below.
         if(cached instanceof String) {
            type = Class.forName(strings[index]);
            resolved[index] = type;
            return type;
         }
      } catch (Exception e) {
         // A lookup failure becomes an unchecked exception that carries only the original's text,
         // not the original as cause.
         throw new RuntimeException(e.toString());
      }

      type = (Class)cached;
      return type;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   /**
    * Scans only the methods the class declares itself, not inherited ones, and requires the exact
    * return type and exact parameter types in order; a subtype does not match. Returns the first
    * match in getDeclaredMethods order, or null. paramTypes must hold at least paramCount entries.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for(int i = 0; i < methods.length; ++i) {
         Method method = methods[i];
         // Return types are compared by identity, so a method with the same name and parameters
         // but a different return type is skipped.
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] types = method.getParameterTypes();
            if(types.length == paramCount) {
               boolean matches = true;

               for(int j = 0; j < paramCount; ++j) {
                  if(types[j] != paramTypes[j]) {
                     matches = false;
                     break;
                  }
               }

               if(matches) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Tries the class's own declared methods through cell 13, then each interface it directly
    * implements, in declaration order, through cell 14, and returns the first non-null hit or
    * null.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method found = findDeclaredMethodLink(owner, name, returnType, paramCount, paramTypes);
      if(found != null) {
         return found;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method candidate = findMethodLink(interfaces[i], name, returnType, paramCount, paramTypes);
               if(candidate != null) {
                  return candidate;
               }
            }
         }

         return null;
      }
   }

   // The decoded descriptor is owner, name, parameter types and return type, each ended by '\b'.
   private static Method resolveMethod(long key) {
      // Decodes the descriptor text for this key; a slot that already holds a Method skips all
      // parsing and is returned from the else branch.
      int index = decodeStringLink2(key);
      Object cached = resolved[index];
      if(cached instanceof String) {
         String descriptor = strings[index];
         int separator = descriptor.indexOf('\b');
         String ownerKey = descriptor.substring(0, separator);
         // Fields of the descriptor are base-36 numbers, each passed as a key to a class-loading
         // call site.
         Class owner = loadClassLink(Long.parseLong(ownerKey, 36));
         separator++;
         int nameEnd = descriptor.indexOf('\b', separator);
         String name = descriptor.substring(separator, nameEnd);

         // Counts the fields after the name. For owner, name, A, R each ended by '\b', the loop
         // stops when indexOf returns -1, leaving typeCount 2, so paramCount is 1, with A as the
         // parameter and R as the return type.
         int typeCount = -1;
         int position = nameEnd;
         do {
            ++typeCount;
            ++position;
         } while((position = descriptor.indexOf('\b', position)) > -1);

         int paramCount = typeCount - 1;
         Class[] paramTypes = new Class[paramCount];
         Class returnType = null;
         int start = nameEnd + 1;

         // Every field is loaded into returnType, so after the loop it holds the last field; the
         // ones before it also fill paramTypes.
         for(int i = 0; i < typeCount; ++i) {
            int end = descriptor.indexOf('\b', start);
            String typeKey = descriptor.substring(start, end);
            returnType = loadClassLink2(Long.parseLong(typeKey, 36));
            if(i < paramCount) {
               paramTypes[i] = returnType;
            }

            start = end + 1;
         }

         // First pass: searches declared methods up the superclass chain from the owner, caching
         // and returning the first exact match.
         Class current = owner;
         Method method;
         while(true) {
            method = findDeclaredMethodLink2(current, name, returnType, paramCount, paramTypes);
            if(method != null) {
               resolved[index] = method;
               return method;
            }

            if(current.getName().equals("")) {
               break;
            }

            Class searched = current;
            // When the chain ends, the search continues from a class loaded by a fixed key, and
            // stops if that class is the one just searched.
            if((current = current.getSuperclass()) == null) {
               current = loadClassLink3(41630898743812L);
               if(current == searched) {
                  break;
               }
            }
         }

         // Second pass: searches the interfaces of each class in the same chain, through the
         // interface-aware lookup.
         current = owner;

         while(true) {
            Class[] interfaces = current.getInterfaces();
            if(interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  method = findMethodLink2(interfaces[i], name, returnType, paramCount, paramTypes);
                  if(method != null) {
                     resolved[index] = method;
                     return method;
                  }
               }
            }

            if(current.getName().equals("")) {
               break;
            }

            if((current = current.getSuperclass()) == null) {
               current = loadClassLink4(41630898743812L);
            }
         }

         // Neither pass found a match, so the failure message names owner, return type, method
         // name and parameter types.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
               .append(name).append('(');
         int i = 0;
         while(i < paramCount) {
            message.append(paramTypes[i].getName());
            if(++i < paramCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         return (Method)cached;
      }
   }

   /**
    * Bootstrap for the linked call sites. The decoded static argument gives an opcode, an owner
    * class name, a method name and a JVM method descriptor, and these become a handle wrapped in a
    * ConstantCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         String[] parts = decryptString(encoded, -1906201623).split(decryptString("", -925367603));
         // The first field must parse as an integer; a bad value ends in the BootstrapMethodError
         // from the outer catch.
         int opcode = Integer.valueOf(parts[0]).intValue();
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object holder = null;

         try {
            ClassLoader loader = EntrySetView.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);

            MethodHandle handle;
            // These are the JVM opcodes for invokevirtual (182), invokeinterface (185) and
            // invokestatic (184): the first two need a receiver and use findVirtual, and any other
            // opcode is rejected.
            switch(opcode) {
            case 182:
            case 185:
               handle = lookup.findVirtual(owner, methodName, methodType);
               break;
            case 184:
               handle = lookup.findStatic(owner, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // Adapts the handle to the exact type the call site was requested with, which site
            // later checks for equality.
            handle = handle.asType(type);
            Class holderClass = Class.forName(decryptString("", -1428302388));
            Class handleClass = Class.forName(decryptString("", 975110662));
            // A helper class named by a decoded string is built with the handle, and one of its
            // methods is called with it; the call site's final handle is read back from that
            // helper below.
            holder = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{handle});
            holderClass.getMethod(decryptString("", 348283684), new Class[]{handleClass}).invoke(holder, new Object[]{handle});
         } catch (Throwable e) {
            // Every failure in resolution becomes a BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptString("", -980987897), new Class[0]);
         // The call site is constant, so its target is fixed once linked.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder, new Object[0]));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key is mixed with the hash of the calling method's name.
   private static String decryptString(String hex, int key) {
      // The input must be valid hexadecimal; each byte is XORed with a mask built below.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 is the method that called decryptString, so the same input and key give different
      // output when called from a different method.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte mask;
         // The base mask byte cycles through a 29-entry table by position.
         switch(i % 29) {
         case 0:
            mask = -121;
            break;
         case 1:
            mask = 1;
            break;
         case 2:
            mask = 110;
            break;
         case 3:
            mask = 16;
            break;
         case 4:
            mask = -59;
            break;
         case 5:
            mask = 67;
            break;
         case 6:
            mask = -92;
            break;
         case 7:
            mask = -17;
            break;
         case 8:
            mask = 11;
            break;
         case 9:
            mask = -104;
            break;
         case 10:
            mask = 101;
            break;
         case 11:
            mask = 50;
            break;
         case 12:
            mask = 119;
            break;
         case 13:
            mask = 43;
            break;
         case 14:
            mask = 0;
            break;
         case 15:
            mask = 8;
            break;
         case 16:
            mask = -33;
            break;
         case 17:
            mask = -48;
            break;
         case 18:
            mask = -50;
            break;
         case 19:
            mask = 63;
            break;
         case 20:
            mask = -10;
            break;
         case 21:
            mask = 16;
            break;
         case 22:
            mask = -20;
            break;
         case 23:
            mask = 21;
            break;
         case 24:
            mask = -74;
            break;
         case 25:
            mask = 81;
            break;
         case 26:
            mask = 8;
            break;
         case 27:
            mask = -87;
            break;
         case 28:
            mask = -76;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 29;

         // For a negative key, Java's % gives 0 or less, so the loop never runs and rotation stays
         // 29. For a positive key it runs key % 3 times and mixes the caller hash into key on each
         // pass. With 29: pass 0 rotates by 0, XORs the mask with 28 and makes rotation 30; pass 1
         // rotates 30 right by 1 to 15, XORs with 14 and makes rotation 16.
         for(int j = 0; j < key % 3; ++j) {
            key ^= callerHash;
            rotation = rotation >>> j | rotation << -j;
            mask ^= rotation - 1;
            ++rotation;
         }

         // The final mask also depends on the possibly mixed key; only its low byte matters after
         // the cast.
         mask = (byte)(mask ^ (rotation ^ key));
         bytes[i] ^= (byte)mask;
      }

      // Bytes become text in the platform default charset.
      return new String(bytes);
   }

   /**
    * Cell 13 keeps the linked site, or the LinkageError from linking it, after the first call. The
    * parameters are typed Object, not Class and String, because invokeExact needs the static types
    * to match findMethodType exactly, or it throws WrongMethodTypeException.
    */
   private static Method findDeclaredMethodLink(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         // Whatever the target throws, checked or not, is passed on unchanged through pass.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same shape as findDeclaredMethodLink, linked separately in cell 14.
    */
   private static Method findMethodLink(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15, of type (long)int; the int cast on invokeExact must match that return type exactly.
    */
   private static int decodeStringLink2(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased, so a checked throwable escapes without a throws
    * clause; callers write throw rethrow(x), and this method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0 holds a call site of type ()void, run once from the static initializer; a linking
    * error stored here is rethrown on every later call.
    */
   private static void initLinkage() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 16, of type (long)Class, used by resolveMethod for the owner class.
    */
   private static Class loadClassLink(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17, used by resolveMethod for each parameter and return type.
    */
   private static Class loadClassLink2(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18, used for the declared-method pass up the superclass chain in resolveMethod.
    */
   private static Method findDeclaredMethodLink2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19, used when the superclass chain ends during the first search pass.
    */
   private static Class loadClassLink3(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20, used for each interface in the second search pass of resolveMethod.
    */
   private static Method findMethodLink2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21, used when the superclass chain ends during the interface pass.
    */
   private static Class loadClassLink4(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6, of type (Object)RuntimeException; it handles runtime exceptions from the
    * LinkedEntryMap branch of iterator.
    */
   private static RuntimeException asRuntimeException3(Object cause) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9 handles the first conversion of a runtime exception raised during remove's type check.
    */
   private static RuntimeException asRuntimeException4(Object cause) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11 handles runtime exceptions raised while remove deletes the key from the map.
    */
   private static RuntimeException asRuntimeException6(Object cause) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10 takes the result of cell 9 in remove's type check.
    */
   private static RuntimeException asRuntimeException5(Object cause) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Matches the Object-typed parameters of the find*Link methods, since invokeExact compares
    * static types.
    */
   private static MethodType findMethodType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 7 supplies the argument array for the SortedEntryMap branch of iterator.
    */
   private static Object[] emptyArgsLink2() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12, of type (long)int, used by loadClass to find a slot.
    */
   private static int decodeStringLink(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType voidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static MethodType longToClassType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 4 supplies the argument array for the LinkedEntryMap branch of iterator.
    */
   private static Object[] emptyArgsLink() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5, of type (long)Method, used by the LinkedEntryMap branch of iterator.
    */
   private static Method resolveMethodLink(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8, the SortedEntryMap counterpart of cell 5.
    */
   private static Method resolveMethodLink2(long key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType emptyArrayType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   private static MethodType longToIntType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static MethodType longToMethodType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 3 takes the result of cell 2 in contains' type check.
    */
   private static RuntimeException asRuntimeException2(Object cause) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 2 handles the first conversion of a runtime exception raised during contains' type
    * check.
    */
   private static RuntimeException asRuntimeException(Object cause) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(cause);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType objectToRuntimeType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Cell 1 holds the bootstrap MethodHandle itself, not a call site; every other cell is linked
    * through it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            // Looks up a static method of this class whose type is bootstrapType, the signature
            // bootstrap has; reflective failures are turned into LinkageErrors by failure.
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntrySetView.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(e));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lookup, name, requested MethodType and one encoded String argument, returning Object; site
    * then checks that the result is a CallSite.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
   private static final class CallSiteLinkage {
      /**
       * Twenty-two cells, one for each of the indexes 0 to 21 used in this class; an empty cell
       * means not yet linked.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(22);
      final Object value;
      final LinkageError error;

      /**
       * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as is;
       * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
       * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
       * becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Requires a bootstrap whose first parameter is a Lookup. Its result is passed through an
       * identity handle for the class given as arguments[2], which converts the result to that
       * type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
            try {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
               throw error;
            } catch (Throwable thrown) {
               throw new BootstrapMethodError(thrown);
            }
         } else {
            throw new BootstrapMethodError();
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are lookup, name, requested MethodType and extra argument, in bootstrap's
            // order.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors such as BootstrapMethodError pass unchanged; any other throwable is wrapped
            // in one.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first record written to an empty cell is kept, so when threads race every
         // caller gets the winner's record from the read below.
         cells.compareAndSet(cell, (Object)null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      /**
       * Same unchecked rethrow as rethrow, so link methods can pass on any throwable from
       * invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      Object get() {
         // A stored linking failure is rethrown on every use, and the cell is never relinked.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
   }
}
