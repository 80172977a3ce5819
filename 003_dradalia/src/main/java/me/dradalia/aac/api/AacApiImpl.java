/*
 * Implements the AACAPI interface over one AAC instance, reaching most plugin internals
 * reflectively instead of by direct calls. A typical API method reads an object through a Field of
 * that instance, builds an argument array, obtains a Method, invokes it and rethrows the cause of
 * any InvocationTargetException. Those values come through private callSiteN wrappers, each
 * linking a CallSite once via bootstrap and keeping it, or its LinkageError, in its own
 * CallSiteCache cell. Field, Method and Class lookups decode packed entries from the shared static
 * tables and replace them with the resolved object on first success.
 */
package me.dradalia.aac.api;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.anticheat.AAC;
import me.dradalia.anticheat.ViolationTracker;
import me.dradalia.anticheat.PingCalculator;
import me.dradalia.anticheat.TpsMonitor;
import me.dradalia.anticheat.CollisionUtil2;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Each reflective API method but reloadAAC acts on the object read from aac through Field key
 * 691328356954695L, and each Method key is fixed per operation, with getViolationLevel and
 * setViolationLevel sharing one. Because invocation goes through Method.invoke, every argument
 * array must match the resolved method's parameter count and types at run time; the compiler
 * cannot check that.
 */
public final class AacApiImpl implements AACAPI {
   /**
    * Target of reloadAAC's invocation and the source object for every Field.get in this class. It
    * is assigned only by the constructor, so a null value shows up later as a NullPointerException
    * inside Field.get or Method.invoke rather than at construction.
    */
   private AAC aac;
   /**
    * Static and unsynchronized, so it is shared by all instances; within this class it is touched
    * only by setDepth and getDepth.
    */
   private static int depth;
   /**
    * Assigned once, at the end of the static initializer, from the decoded and interned character
    * array; isPlayerOnGround hands it to AAC.setMarker.
    */
   private static final String label;
   /**
    * Indexed by the table index carried in a key. Each slot starts as a String entry and, once a
    * resolver succeeds, is overwritten with the Class, Field or Method it names, so later lookups
    * return the cached object. Slots 4 and 5 hold the primitive classes boolean and void from the
    * start.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded text for each slot of resolvedCache, filled lazily by decodeEntry; a non-null slot
    * means that slot is already decoded, so the key arithmetic runs once per index.
    */
   private static String[] stringCache;

   /**
    * Stores the reference only; no lookup, linking or validation happens until an API method is
    * called.
    */
   public AacApiImpl(final AAC aac) {
      this.aac = aac;
   }

   @Override
   public void reloadAAC() throws Throwable {
      AAC target = this.aac;
      // The argument array comes from a call site typed ()Object[]; its length must equal the
      // resolved method's parameter count or Method.invoke throws IllegalArgumentException.
      Object[] args = (Object[])callSite3();
      Method method = callSite4(1025036025192122L);

      // Unwrapping InvocationTargetException lets callers see the exception the invoked method
      // itself threw, which the throws Throwable clause permits.
      try {
         method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @Override
   public void reloadPermissionCache() throws Throwable {
      // The Field is read from aac, and the object it yields becomes the receiver of the
      // invocation below, so the method runs on that inner object, not on aac.
      Object target = callSite5(691328356954695L).get(this.aac);
      Object[] args = (Object[])callSite6();
      Method method = callSite7(848063220021835L);

      try {
         method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @Override
   public void enableCheck(final HackType hackType) throws Throwable {
      Object target = callSite8(691328356954695L).get(this.aac);
      // The pair packs hackType with a boolean false, so the resolved method must take exactly two
      // parameters, the second one a boolean that Method.invoke unboxes.
      Object[] args = (Object[])callSite9(hackType, false);
      Method method = callSite10(1119769680594905L);

      try {
         method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @Override
   public void disableCheck(final HackType hackType) throws Throwable {
      Object target = callSite11(691328356954695L).get(this.aac);
      // Same argument shape as enableCheck, false included; the two operations differ only in
      // which Method key is resolved on the next line.
      Object[] args = (Object[])callSite12(hackType, false);
      Method method = callSite13(763513174086141L);

      try {
         method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @Override
   public boolean isEnabled(final HackType hackType) throws Throwable {
      Object target = callSite14(691328356954695L).get(this.aac);
      Object[] args = (Object[])callSite15(hackType);
      Method method = callSite16(807110998143846L);

      try {
         // The cast unboxes the Boolean returned by Method.invoke; a null result throws
         // NullPointerException here, and that exception is not an InvocationTargetException, so
         // it propagates as is.
         return (boolean)method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @Override
   public boolean isBypassed(final Player player) throws Throwable {
      Object target = callSite17(691328356954695L).get(this.aac);
      // The Player is the sole argument; the boolean answer is unboxed the same way as in
      // isEnabled.
      Object[] args = (Object[])callSite18(player);
      Method method = callSite19(916353163733059L);

      try {
         return (boolean)method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @Override
   public double getTPS() {
      // Direct static call with no reflection, so it does not depend on the call-site cells or the
      // lookup tables.
      return TpsMonitor.getTps();
   }

   @Override
   public int getPing(final Player player) {
      // Also a direct call; whatever PingCalculator returns is passed through unchanged.
      return PingCalculator.getPing(player);
   }

   @Override
   public int getViolationLevel(final Player player, final HackType hackType) throws Throwable {
      Object target = callSite20(691328356954695L).get(this.aac);
      Object[] args = (Object[])callSite21(hackType);
      // The resolved method takes hackType alone and returns the tracker for that check; the
      // player is only used afterwards on the tracker.
      Method method = callSite22(565750494175418L);

      ViolationTracker tracker;
      try {
         tracker = (ViolationTracker)method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }

      // Runs outside the try, so exceptions from getViolations propagate unchanged; a null tracker
      // fails here with NullPointerException.
      return tracker.getViolations(player);
   }

   /**
    * The interface method declares no checked exceptions, so the whole body sits inside a catch of
    * Throwable and sneakyThrow rethrows whatever arrives, checked or not, without wrapping it.
    */
   @Override
   public void setViolationLevel(final Player player, final HackType hackType, final int violationLevel) {
      try {
         // Reads an int from a call site before any work; it is used only as the starting value
         // that is incremented and handed on below.
         int counter = callSite23();
         Object target = callSite24(691328356954695L).get(this.aac);
         Object[] args = (Object[])callSite25(hackType);
         // Same Method key as getViolationLevel, so reading and writing both go to the tracker
         // returned by the same lookup.
         Method method = callSite26(565750494175418L);

         ViolationTracker tracker;
         try {
            tracker = (ViolationTracker)method.invoke(target, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         tracker.setViolations(player, violationLevel);
         int nextCounter = counter;
         try {
            // Only when AAC reports a non-null marker is the counter raised by one and passed to
            // another call site; otherwise the method returns right after setting the level.
            if (AAC.getMarker() != null) {
               ++nextCounter;
               callSite27(nextCounter);
            }
            return;
         } catch (RuntimeException e) {
            // The RuntimeException is replaced by whichever RuntimeException the linked site
            // returns for it; the outer catch then rethrows that one unchanged.
            throw callSite28(e);
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public boolean isPlayerOnGround(final Player player) {
      // Read before the check; after it, a non-zero value makes the method record label through
      // AAC.setMarker before returning.
      int flag = callSite29();
      try {
         // Builds a move event whose from and to both come from the player's current location, so
         // the ground check sees a move with no displacement; the event is only handed to the
         // checker, not posted to the server's event system here.
         PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), player.getLocation());
         // The true flag and 0.0 are fixed arguments; the result is stored first so the marker
         // step below cannot alter what is returned.
         boolean ret = CollisionUtil2.isOnGround(event, true, 0.0);
         if (flag != 0) {
            AAC.setMarker(label);
         }

         return ret;
      } catch (RuntimeException e) {
         // Runtime failures from the check or the marker call are routed through a handler site,
         // and the exception it returns is thrown.
         throw callSite30(e);
      }
   }

   /**
    * Overwrites the shared static value with no validation, so any int, including negatives, is
    * stored as given.
    */
   public static void setDepth(int value) {
      depth = value;
   }

   public static int getDepth() {
      return depth;
   }

   /**
    * Returns 31 when its call site yields 0 and 0 for any other value; a site result of 7, for
    * example, gives 0.
    */
   public static int computeCode() {
      int flag = callSite31();
      try {
         if (flag == 0) {
            return 31;
         }
         return 0;
      } catch (RuntimeException e) {
         // Same handler pattern as the other methods: the site returns the RuntimeException to
         // throw.
         throw callSite32(e);
      }
   }

   /**
    * Identity helper that returns its argument untouched, so throwing the result rethrows the same
    * exception object.
    */
   private static RuntimeException sameException(RuntimeException e) {
      return e;
   }

   // Decrypts the table entry selected by the key once and caches it in stringCache
   private static int decodeEntry(long key) {
      // The top 18 bits of the key pick the slot; initTables allocates 16 slots, so a key must
      // carry an index below 16 or the array access throws ArrayIndexOutOfBoundsException.
      int index = (int)(key >>> 46);
      // An already decoded slot returns at once, which keeps repeated calls cheap and preserves
      // the first decoded text.
      if (stringCache[index] != null) {
         return index;
      } else {
         Object encoded = resolvedCache[index];
         int seed = 0;
         // Bits 42 to 47 select one of 64 seeds; selector 63 falls through to the default branch.
         switch ((int)(key >>> 42 & 63L)) {
            case 0:
               seed = 43;
               break;
            case 1:
               seed = 30;
               break;
            case 2:
               seed = 12;
               break;
            case 3:
               seed = 32;
               break;
            case 4:
               seed = 31;
               break;
            case 5:
               seed = 8;
               break;
            case 6:
               seed = 60;
               break;
            case 7:
               seed = 17;
               break;
            case 8:
               seed = 19;
               break;
            case 9:
               seed = 20;
               break;
            case 10:
               seed = 1;
               break;
            case 11:
               seed = 37;
               break;
            case 12:
               seed = 63;
               break;
            case 13:
               seed = 22;
               break;
            case 14:
               seed = 52;
               break;
            case 15:
               seed = 38;
               break;
            case 16:
               seed = 14;
               break;
            case 17:
               seed = 42;
               break;
            case 18:
               seed = 23;
               break;
            case 19:
               seed = 21;
               break;
            case 20:
               seed = 53;
               break;
            case 21:
               seed = 46;
               break;
            case 22:
               seed = 27;
               break;
            case 23:
               seed = 9;
               break;
            case 24:
               seed = 18;
               break;
            case 25:
               seed = 2;
               break;
            case 26:
               seed = 57;
               break;
            case 27:
               seed = 16;
               break;
            case 28:
               seed = 59;
               break;
            case 29:
               seed = 10;
               break;
            case 30:
               seed = 25;
               break;
            case 31:
               seed = 36;
               break;
            case 32:
               seed = 6;
               break;
            case 33:
               seed = 61;
               break;
            case 34:
               seed = 29;
               break;
            case 35:
               seed = 44;
               break;
            case 36:
               seed = 7;
               break;
            case 37:
               seed = 51;
               break;
            case 38:
               seed = 40;
               break;
            case 39:
               seed = 62;
               break;
            case 40:
               seed = 45;
               break;
            case 41:
               seed = 55;
               break;
            case 42:
               seed = 28;
               break;
            case 43:
               seed = 11;
               break;
            case 44:
               seed = 13;
               break;
            case 45:
               seed = 48;
               break;
            case 46:
               seed = 47;
               break;
            case 47:
               seed = 49;
               break;
            case 48:
               seed = 15;
               break;
            case 49:
               seed = 5;
               break;
            case 50:
               seed = 33;
               break;
            case 51:
               seed = 58;
               break;
            case 52:
               seed = 26;
               break;
            case 53:
               seed = 35;
               break;
            case 54:
               seed = 50;
               break;
            case 55:
               seed = 54;
               break;
            case 56:
               seed = 0;
               break;
            case 57:
               seed = 24;
               break;
            case 58:
               seed = 3;
               break;
            case 59:
               seed = 56;
               break;
            case 60:
               seed = 39;
               break;
            case 61:
               seed = 41;
               break;
            case 62:
               seed = 4;
               break;
            default:
               seed = 34;
         }

         int offset = seed;
         int[] shifts = new int[6];

         int i;
         int shift;
         // Splits the low 42 bits into six 7-bit groups, most significant first, and subtracts the
         // seed modulo 128; for a group of 5 and a seed of 20, 5 − 20 = −15 wraps to 113.
         for(i = 0; i < 6; ++i) {
            shift = (int)(key >>> 7 * (5 - i) & 127L) - offset;
            if (shift < 0) {
               shift += 128;
            }

            shifts[i] = shift;
         }

         // Requires the slot to still hold a String; slots preset to a Class avoid this cast
         // because initTables also gives them a stringCache entry, so the early return above is
         // taken.
         char[] chars = ((String)encoded).toCharArray();

         // Characters are XORed with the shifts in rotation, so character 7 uses shifts[1];
         // decoding stops at the first zero shift and leaves the remaining characters as they
         // were.
         for(i = 0; i < chars.length; ++i) {
            shift = shifts[i % shifts.length];
            if (shift == 0) {
               break;
            }

            chars[i] = (char)(chars[i] ^ shift);
         }

         // The slot is written without synchronization, so two threads may decode the same slot;
         // both compute equal text, so the race costs only time.
         stringCache[index] = new String(chars);
         return index;
      }
   }

   /**
    * Allocates both tables with 16 slots and fills resolvedCache with entry strings, except slots
    * 4 and 5, which get boolean and void directly plus a non-null stringCache entry, so
    * decodeEntry treats them as done and resolveClass returns them without Class.forName, which
    * cannot load primitive types. Calling it again discards every cached resolution.
    */
   private static void initTables() {
      stringCache = new String[16];
      resolvedCache = new Object[16];
      resolvedCache[0] = "";
      resolvedCache[1] = "";
      resolvedCache[2] = "";
      resolvedCache[3] = "";
      resolvedCache[4] = Boolean.TYPE;
      stringCache[4] = "";
      resolvedCache[5] = Void.TYPE;
      stringCache[5] = "";
      resolvedCache[6] = "";
      resolvedCache[7] = "";
      resolvedCache[8] = "";
      resolvedCache[9] = "";
      resolvedCache[10] = "";
      resolvedCache[11] = "";
      resolvedCache[12] = "";
      resolvedCache[13] = "";
      resolvedCache[14] = "";
      resolvedCache[15] = "";
   }

   private static Class resolveClass(long key) {
      // The index comes from a call site typed (long)int; the String branch then reads stringCache
      // at that index, so it depends on that slot having been decoded.
      int index = callSite33(key);
      Object cached = resolvedCache[index];
      Class resolved;

      try {
         // A String slot means unresolved: the decoded name is loaded and the Class replaces the
         // String, so later calls skip Class.forName for this slot.
         if (cached instanceof String) {
            resolved = Class.forName(stringCache[index]);
            resolvedCache[index] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         // Only the exception's toString survives; the underlying stack trace and cause are not
         // attached to the RuntimeException.
         throw new RuntimeException(e.toString());
      }

      // Any non-String slot is treated as a Class; a slot already holding a Field or Method would
      // throw ClassCastException here.
      resolved = (Class)cached;
      return resolved;
   }

   /**
    * Linear scan of the fields declared directly on owner, of any access level; name and declared
    * type must both match, and the type is compared by identity, so a subtype or boxed type does
    * not count. Returns null when nothing matches.
    */
   private static Field findDeclaredField(Class owner, String name, Class type) {
      Field[] declared = owner.getDeclaredFields();
      Field[] fields = declared;
      int count = declared.length;

      for(int i = 0; i < count; ++i) {
         Field field = fields[i];
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Checks owner's own declared fields first, then its directly implemented interfaces in
    * declaration order; superclasses and interfaces of those interfaces are not searched here.
    * Returns the first hit or null.
    */
   private static Field findField(Class owner, String name, Class type) {
      // The declared-field lookup goes through a call site typed (Object, Object, Object)Field
      // rather than a direct call.
      Field field = callSite34(owner, name, type);
      if (field != null) {
         return field;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Field found = callSite35(interfaces[i], name, type);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // Entry format: owner class key, field name and field type key, separated by '\b'
   private static Field resolveField(long key) {
      int index = callSite36(key);
      Object cached = resolvedCache[index];
      if (cached instanceof String) {
         String entry = stringCache[index];
         // Character 8, backspace, separates the parts; an entry made of a, backspace, foo,
         // backspace, b gives owner key 10, field name foo and type key 11, since a and b are 10
         // and 11 in base 36.
         int separator = entry.indexOf(8);
         // Both the owner key and the type key go back through the class-resolving call sites, so
         // they refer to other slots of the same tables.
         Class owner = callSite37(Long.parseLong(entry.substring(0, separator), 36));
         ++separator;
         int nameEnd = entry.indexOf(8, separator);
         String name = entry.substring(separator, nameEnd);
         ++nameEnd;
         Class type = callSite38(Long.parseLong(entry.substring(nameEnd), 36));

         Class current = owner;
         // Per level, the class's declared fields are searched, then its direct interfaces, then
         // the walk moves one step up the superclass chain; the first match is cached in the slot
         // and returned.
         while(true) {
            Field field = callSite39(current, name, type);
            if (field != null) {
               resolvedCache[index] = field;
               return field;
            }

            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Field found = callSite40(interfaces[i], name, type);
                  if (found != null) {
                     resolvedCache[index] = found;
                     return found;
                  }
               }
            }

            // Reaching the class whose name equals the literal ends the search with a
            // RuntimeException naming owner, type and field; the test runs only after that class
            // and its interfaces were searched.
            if (current.getName().equals("")) {
               StringBuffer message = new StringBuffer();
               message.append("").append(owner.getName()).append(' ');
               message.append(type.getName()).append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            // When getSuperclass gives null, as for an interface or the root class, the walk
            // continues at a class resolved from a fixed key instead of stopping.
            current = current.getSuperclass();
            if (current == null) {
               current = callSite41(543772327350967L);
            }
         }
      } else {
         // A non-String slot is returned as a Field directly, so the key must point at a field
         // entry; the tables mix Class, Field and Method values.
         return (Field)cached;
      }
   }

   /**
    * A new zero-length array on each call, matching a method invoked with no arguments.
    */
   private static Object[] emptyArgs() {
      return new Object[0];
   }

   /**
    * Autoboxes flag to Boolean so Method.invoke can unbox it into a boolean parameter.
    */
   private static Object[] packArgs(Object value, boolean flag) {
      return new Object[]{value, flag};
   }

   /**
    * A null value yields a one-element array holding null, which Method.invoke accepts for a
    * reference parameter.
    */
   private static Object[] packArg(Object value) {
      return new Object[]{value};
   }

   /**
    * Matches name, exact return type and exact parameter types by identity against methods
    * declared on owner only, of any access; paramTypes must hold at least paramCount entries.
    * Overloads are told apart by the parameter loop, the first full match wins, and null means
    * none matched.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method[] declared = owner.getDeclaredMethods();
      Method[] methods = declared;
      int count = declared.length;

      for(int i = 0; i < count; ++i) {
         Method method = methods[i];
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] parameters = method.getParameterTypes();
            if (parameters.length == paramCount) {
               boolean matches = true;

               // Breaks at the first mismatch, so the remaining parameters of that candidate are
               // not compared.
               for(int j = 0; j < paramCount; ++j) {
                  if (parameters[j] != paramTypes[j]) {
                     matches = false;
                     break;
                  }
               }

               if (matches) {
                  return method;
               }
            }
         }
      }

      return null;
   }

   /**
    * Same two-stage search as findField: the owner's declared methods, then its direct interfaces
    * in order, with no superclass walk.
    */
   private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method method = callSite42(owner, name, returnType, paramCount, paramTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method found = callSite43(interfaces[i], name, returnType, paramCount, paramTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // Entry format: owner class key, method name, parameter type keys and return type key, separated by '\b'
   private static Method resolveMethod(long key) {
      int index = callSite44(key);
      Object cached = resolvedCache[index];
      if (cached instanceof String) {
         String entry = stringCache[index];
         int separator = entry.indexOf(8);
         Class owner = callSite45(Long.parseLong(entry.substring(0, separator), 36));
         ++separator;
         int nameEnd = entry.indexOf(8, separator);
         String name = entry.substring(separator, nameEnd);
         // Counts the separators after the name, and that count equals the number of type keys
         // because the final failed indexOf is counted too; for owner, name, p, r with a backspace
         // after each, the probes find the separators after p and r and then -1, so count ends at
         // 2 and paramCount at 1.
         int count = -1;

         int position;
         for(position = nameEnd; position > -1; ++count) {
            position = entry.indexOf(8, position + 1);
         }

         // Every key but the last is a parameter type; the last one is the return type.
         int paramCount = count - 1;
         Class[] paramTypes = new Class[paramCount];
         Class returnType = null;
         int start = nameEnd + 1;

         // Each key must be followed by a separator, the last one included, or indexOf returns -1
         // and substring throws.
         for(int i = 0; i < count; ++i) {
            int end = entry.indexOf(8, start);
            long typeKey = Long.parseLong(entry.substring(start, end), 36);
            // Overwritten on every pass, so after the loop returnType holds the last key's class,
            // which the index check keeps out of paramTypes.
            returnType = callSite46(typeKey);
            if (i < paramCount) {
               paramTypes[i] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;
         // First pass: declared methods along the class chain only, moving to each superclass and,
         // when the chain runs out, to a fixed fallback class.
         while(true) {
            Method method = callSite47(current, name, returnType, paramCount, paramTypes);
            if (method != null) {
               resolvedCache[index] = method;
               return method;
            }

            if (current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = callSite48(543772327350967L);
               // If the fallback is the class just searched, the loop stops instead of searching
               // it again and again.
               if (current == searchedClass) {
                  break;
               }
            }
         }

         // Second pass: the direct interfaces of each class in the same chain, reached only if the
         // first pass found nothing.
         Class searched = owner;
         while(true) {
            Class[] interfaces = searched.getInterfaces();
            if (interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method method = callSite49(interfaces[i], name, returnType, paramCount, paramTypes);
                  if (method != null) {
                     resolvedCache[index] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals("")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = callSite50(543772327350967L);
            }
         }

         // The failure message lists owner, return type, method name and parameter type names in
         // order before the RuntimeException is thrown.
         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ');
         message.append(returnType.getName()).append(' ').append(name).append('(');

         int i = 0;
         while(i < paramCount) {
            message.append(paramTypes[i].getName());
            if (++i < paramCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      } else {
         // A Method cached by an earlier successful resolution of this slot.
         return (Method)cached;
      }
   }

   // Bootstrap for the obfuscated invokedynamic call sites
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
      Object holder;
      try {
         // The decoded descriptor is split into four parts: opcode, owner class name, method name
         // and JVM method descriptor.
         String[] parts = decryptString(descriptor, 1394619932).split(decryptString("", 940058926));
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];

         try {
            ClassLoader loader = AacApiImpl.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
            MethodHandle handle = null;
            // 182 and 185 are the JVM opcodes invokevirtual and invokeinterface, both looked up as
            // virtual methods; 184 is invokestatic, and any other opcode fails linking.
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

            // asType adapts the found handle to the call-site type, casting or boxing as needed so
            // the wrapper's invokeExact signature matches; an incompatible pair throws and ends in
            // BootstrapMethodError.
            handle = handle.asType(type);
            // The handle is passed through an instance of a class named by a decoded string: built
            // with the handle, given it again through a named setter and read back through a named
            // getter before it is wrapped.
            Class holderClass = Class.forName(decryptString("", 1263330196));
            Class handleClass = Class.forName(decryptString("", -400370237));
            Constructor constructor = holderClass.getConstructor(handleClass);
            holder = constructor.newInstance(handle);
            Method setter = holderClass.getMethod(decryptString("", 369106752), handleClass);
            setter.invoke(holder, handle);
         } catch (Throwable e) {
            // Any failure, including a class or method that cannot be found, becomes a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptString("", 1542853435));
         // ConstantCallSite fixes the target permanently, so each cached site always calls the
         // same method.
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key also depends on the name of the calling method
   private static String decryptString(String hex, int key) {
      // parseHexBinary throws IllegalArgumentException for an odd length or a non-hex character.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      StackTraceElement[] stack = (new Throwable()).getStackTrace();
      // stack[1] is the direct caller, so the same hex and key decode differently when called from
      // a method with another name; moving a call into a helper method changes its result.
      int callerHash = stack[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte mask = 0;
         // Each byte starts from a base mask chosen by position in a 20-entry cycle, so byte 21
         // starts from the same mask as byte 1.
         switch(i % 20) {
            case 0:
               mask = -80;
               break;
            case 1:
               mask = -103;
               break;
            case 2:
               mask = -7;
               break;
            case 3:
               mask = 91;
               break;
            case 4:
               mask = -47;
               break;
            case 5:
               mask = -55;
               break;
            case 6:
               mask = -20;
               break;
            case 7:
               mask = -52;
               break;
            case 8:
               mask = -121;
               break;
            case 9:
               mask = -60;
               break;
            case 10:
               mask = -36;
               break;
            case 11:
               mask = 22;
               break;
            case 12:
               mask = 26;
               break;
            case 13:
               mask = -30;
               break;
            case 14:
               mask = -43;
               break;
            case 15:
               mask = -28;
               break;
            case 16:
               mask = 116;
               break;
            case 17:
               mask = -15;
               break;
            case 18:
               mask = 46;
               break;
            case 19:
               mask = -6;
               break;
            default:
               throw new BootstrapMethodError();
         }

         int rotation = 20;

         // The bound is re-evaluated against key, which each round XORs with the caller hash, and
         // the changed key carries over to later bytes; a negative key gives a non-positive
         // remainder, so no rounds run and rotation stays 20.
         for(int j = 0; j < key % 3; ++j) {
            key ^= callerHash;
            // Rotates rotation right by j bits; with j = 0 it is unchanged, so the first round
            // only XORs mask with 19 and then raises rotation to 21.
            rotation = rotation >>> j | rotation << -j;
            mask = (byte)(mask ^ rotation - 1);
            ++rotation;
         }

         // Only the low 8 bits of mask ^ (rotation ^ key) affect the byte, since the result is
         // cast back to byte.
         bytes[i] = (byte)(bytes[i] ^ (mask ^ (rotation ^ key)));
      }

      // Turns the bytes into text with the platform default charset.
      return new String(bytes);
   }

   /**
    * The unchecked cast to the type variable lets a checked Throwable be thrown from a method that
    * declares none; the RuntimeException return type exists only so callers can write throw
    * sneakyThrow(e).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0. Every wrapper follows this pattern: on first use it links a site through the
    * bootstrap handle with its own MethodType and stores the site, or the LinkageError, in its
    * cell, and later calls reuse it. invokeExact needs the casts and argument types here to equal
    * the site type exactly, so changing one breaks the call with WrongMethodTypeException.
    */
   private static int callSite0() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // Lookup, name, type and descriptor are passed in that order, and CallSiteCache.link
            // compares the site's target type with the third of them.
            linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType1(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // A stored LinkageError is rethrown by get() on every call, so a failed link is not
         // retried.
         return (int)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // pass rethrows the target's exception unchanged, checked exceptions included.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 holds a handle to a static method of this class with bootstrap's signature (Lookup,
    * String, MethodType, String)Object; every other wrapper calls this first, so a failure here
    * makes all call sites fail with the same stored error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AacApiImpl.class, "", callType0()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions are converted to the matching LinkageError before
            // caching, so get() can throw them without a throws clause.
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The parameter list must equal the bootstrap signature exactly, because findStatic looks
    * methods up by exact type.
    */
   private static MethodType callType0() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * ()int, shared by the sites in cells 0, 24, 30 and 32.
    */
   private static MethodType callType1() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Cell 2, typed (int)void; the static initializer calls it with 10 only when the site in cell 0
    * returns 0.
    */
   private static void callSite1(int value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType2(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (int)void, shared by cells 2 and 28.
    */
   private static MethodType callType2() {
      Class[] parameters = new Class[]{Integer.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Cell 3, typed ()void and called unconditionally during class initialization, before label is
    * computed.
    */
   private static void callSite2() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType3(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType callType3() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Cell 4, typed ()Object[], supplying reloadAAC's argument array; callSite6 has the same type
    * but its own cell 7, so the two link and fail independently.
    */
   private static Object[] callSite3() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType4(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * ()Object[], used by cells 4 and 7.
    */
   private static MethodType callType4() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 5, typed (long)Method, turning a packed key into the Method that reloadAAC invokes.
    */
   private static Method callSite4(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (long)Method, shared by the Method-returning sites in cells 5, 8, 11, 14, 17, 20, 23 and 27.
    */
   private static MethodType callType5() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 6, typed (long)Field; reloadPermissionCache reads its receiver through the Field
    * returned here.
    */
   private static Field callSite5(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (long)Field, used by cells 6, 9, 12, 15, 18, 21 and 25.
    */
   private static MethodType callType6() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Field.class, parameters);
   }

   private static Object[] callSite6() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType4(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8; its type equals that of cell 5, but each API method has its own cells, so one site's
    * link failure leaves the others untouched.
    */
   private static Method callSite7(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite8(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10, typed (Object, boolean)Object[]; enableCheck passes hackType and false.
    */
   private static Object[] callSite9(Object value, boolean flag) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType7(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value, flag);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (Object, boolean)Object[], used by cells 10 and 13.
    */
   private static MethodType callType7() {
      Class[] parameters = new Class[]{Object.class, Boolean.TYPE};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method callSite10(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite11(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 13, the disableCheck counterpart of cell 10 with the same type.
    */
   private static Object[] callSite12(Object value, boolean flag) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType7(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value, flag);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Method callSite13(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite14(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 16, typed (Object)Object[], wrapping isEnabled's single argument.
    */
   private static Object[] callSite15(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType8(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (Object)Object[], shared by cells 16, 19, 22 and 26.
    */
   private static MethodType callType8() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method callSite16(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite17(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 19; the Player reaches it widened to Object so the exact invocation matches the site
    * type.
    */
   private static Object[] callSite18(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType8(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Method callSite19(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite20(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Object[] callSite21(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType8(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Method callSite22(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 24, typed ()int, supplying setViolationLevel's starting counter.
    */
   private static int callSite23() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType1(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite24(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType6(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(25, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Object[] callSite25(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType8(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(26, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Method callSite26(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType5(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(27, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 28, typed (int)void, receiving the incremented counter.
    */
   private static void callSite27(int value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType2(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(28, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 29, typed (Object)RuntimeException; the returned exception is thrown by
    * setViolationLevel, not by this wrapper.
    */
   private static RuntimeException callSite28(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType9(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(29, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (Object)RuntimeException, used by cells 29, 31 and 33, the three exception-handling sites.
    */
   private static MethodType callType9() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Cell 30, the int read at the start of isPlayerOnGround.
    */
   private static int callSite29() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType1(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(30, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static RuntimeException callSite30(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType9(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(31, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 32, the int that computeCode compares with 0.
    */
   private static int callSite31() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType1(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(32, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static RuntimeException callSite32(Object value) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType9(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(33, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 34, typed (long)int, mapping a key to a table index for resolveClass.
    */
   private static int callSite33(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType10(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(34, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (long)int, used by cells 34, 37 and 45.
    */
   private static MethodType callType10() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Cell 35; owner, name and type travel as Object to fit the (Object, Object, Object)Field site
    * type.
    */
   private static Field callSite34(Object owner, Object name, Object type) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType11(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(35, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (Object, Object, Object)Field, shared by cells 35, 36, 40 and 41.
    */
   private static MethodType callType11() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   private static Field callSite35(Object owner, Object name, Object type) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType11(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(36, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static int callSite36(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType10(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(37, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 38, typed (long)Class, turning the owner key parsed from a field entry into a class.
    */
   private static Class callSite37(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(38, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (long)Class, used by cells 38, 39, 42, 46, 47, 49 and 51.
    */
   private static MethodType callType12() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class callSite38(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(39, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(39, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite39(Object owner, Object name, Object type) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(40, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType11(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(40, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Field callSite40(Object owner, Object name, Object type) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(41, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType11(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(41, (Object)null, error);
         }
      }

      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 42, the fallback class lookup resolveField uses when a superclass chain ends.
    */
   private static Class callSite41(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(42, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(42, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 43; paramTypes keeps its Class[] type because the site type names Class[] explicitly.
    */
   private static Method callSite42(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(43, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType13(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(43, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * (Object, Object, Object, int, Class[])Method, shared by cells 43, 44, 48 and 50.
    */
   private static MethodType callType13() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method callSite43(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(44, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType13(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(44, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static int callSite44(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(45, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType10(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(45, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Class callSite45(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(46, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(46, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 47, called once per type key in resolveMethod, for parameter and return types alike.
    */
   private static Class callSite46(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(47, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(47, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Method callSite47(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(48, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType13(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(48, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 49, the fallback class for resolveMethod's first pass; cell 51 serves the second pass
    * with the same key through a separately linked site.
    */
   private static Class callSite48(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(49, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(49, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Method callSite49(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(50, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType13(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(50, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static Class callSite50(long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(51, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callType12(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(51, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      // Class initialization runs the cell 0 check and the optional cell 2 call, then cell 3, then
      // computes label; an exception thrown here makes the class fail to initialize.
      if (callSite0() == 0) {
         callSite1(10);
      }

      callSite2();
      // Decodes the label in place; the first character is decoded even for short input
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;

      do {
         int key;
         // Seven keys cycle by position, each XORed with 166 before use, so character 8 is
         // combined with the same key as character 1.
         switch (index % 7) {
            case 0:
               key = 77;
               break;
            case 1:
               key = 76;
               break;
            case 2:
               key = 18;
               break;
            case 3:
               key = 141;
               break;
            case 4:
               key = 211;
               break;
            case 5:
               key = 160;
               break;
            default:
               key = 149;
               break;
         }

         chars[index] = (char)(chars[index] ^ (166 ^ key));
         ++index;
      } while (index < length);

      // Interning makes label the canonical String instance for its content.
      label = (new String(chars)).intern();
   }

   // Per-site cache of linked call sites or the linkage error that occurred
   private static final class CallSiteCache {
      /**
       * 52 cells: one per call-site wrapper plus the bootstrap handle in cell 1. A new site needs
       * an unused index and a larger array, since a shared index would hand back another site's
       * CallSite.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(52);
      /**
       * Callers store either a value or an error; every keep call in this class passes null for
       * the other one.
       */
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell, so when threads race the first stored
       * entry wins and every caller reads that one back; a losing thread's own result is dropped.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(cell);
      }

      /**
       * Throws the stored LinkageError instead of returning, which keeps a failure permanent for
       * the cell's lifetime.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with the given arguments and accepts the result only if it is a
       * CallSite whose target type equals arguments[2], the requested MethodType.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         Object linked;
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            MethodHandle target = ((CallSite)made).getTarget();
            boolean matches = target.type().equals(arguments[2]);
            if (!matches) {
               throw new WrongMethodTypeException();
            }

            linked = made;
         } catch (Error error) {
            // Errors pass through unchanged, so the wrappers' LinkageError handlers can cache
            // them; any other throwable is wrapped in BootstrapMethodError, itself a LinkageError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return linked;
      }

      /**
       * Requires a bootstrap of at least two parameters with a Lookup first, then invokes it and
       * casts the result to the class in arguments[2] through an identity handle, which throws if
       * the value has another type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            MethodType type = bootstrap.type();
            int count = type.parameterCount();
            boolean valid = count >= 2;
            if (!valid) {
               throw new BootstrapMethodError();
            } else {
               Class first = type.parameterType(0);
               valid = first == MethodHandles.Lookup.class;
               if (!valid) {
                  throw new BootstrapMethodError();
               } else {
                  Object result = bootstrap.invokeWithArguments(arguments);
                  result = MethodHandles.identity((Class)arguments[2]).invoke(result);
                  return result;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps reflective lookup failures onto LinkageError types: a LinkageError cause is returned
       * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
       * become their Error counterparts, and anything else becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         Throwable cause = thrown.getCause();
         boolean isLinkage = cause instanceof LinkageError;
         if (isLinkage) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            Throwable initial = thrown.getCause();
            if (initial == null) {
               initial = thrown;
            }

            ((LinkageError)error).initCause(initial);
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked-cast rethrow as sneakyThrow, letting the wrappers throw a target's checked
       * exceptions without declaring them.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
