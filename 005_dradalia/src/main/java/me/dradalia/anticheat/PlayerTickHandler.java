/*
 * Handles one per-player update: given a player's UUID and a Bootstrap record, it returns early
 * for players not found online, compares the record's index, flags and counter, and reports to at
 * most one ArmSwingCheck callback with a level built from a reflectively read int on the manager
 * plus a branch-specific adjustment. Nearly every cross-method call goes through a static link
 * method that, on first use, runs the __ bootstrap to build a CallSite and caches either that
 * result or the failure in a shared 37-cell CallSiteLinkage table, so later calls reuse it.
 * Strings, classes and Methods live in the cachedStrings and cachedObjects arrays and are resolved
 * lazily by key: bsCacheString XOR-decodes text, while bsLoadClass and bsLoadMethod replace a
 * stored name with the loaded Class or Method. Class initialization runs initialize first, and
 * bsInitCaches must have filled both cache arrays before any keyed lookup reads them.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Adapts the generic BiHandler call to a typed (UUID, Bootstrap) call; the only instance state is
 * the manager that the reflective level read is invoked on and that every callback receives.
 */
class PlayerTickHandler implements BiHandler {
    /**
     * Receiver of every reflective level read and first argument to each ArmSwingCheck callback;
     * it is set once, in the constructor.
     */
    final ArmSwingCheck manager;

    PlayerTickHandler(ArmSwingCheck manager) {
        this.manager = manager;
    }

    /**
     * Picks a callback by testing in a fixed order: index against flags/20+2, then flags against
     * 20, then the ratio flags/counter against NaN, 1.0 and 0.92, and the first test that fires
     * returns. Each branch fetches a Method by the same key, invokes it on manager with the player
     * wrapped in an argument array, unboxes the Integer and adjusts it. Any Throwable, checked or
     * not, leaves through bsThrowThis as the same object.
     */
    public void handle(UUID uuid, Bootstrap ounces) {
        try {
            // Null versus non-null lookupKeys selects between the full decision chain and a short
            // one that can only reach onUseEntity.
            int[] lookupKeys = ArmSwingCheck.getLookupKeys();
            // An offline or unknown UUID gives null here, and the method returns before touching
            // the record, so no callback fires.
            Player bukkitPlayer = Bukkit.getPlayer(uuid);
            try {
                if (bukkitPlayer == null) {
                    return;
                }
            } catch (RuntimeException e) {
                // Runtime exceptions go through a linked call site and its result is thrown; the
                // same pattern guards each step below, sometimes through a chain of several links.
                throw runtimeLink1(e);
            }

            int count;
            int limit;
            try {
                count = ounces.index;
                // Integer division: flags 45 gives 45/20+2 = 4 and flags 19 gives 2, so the index
                // threshold grows by one for every 20 flags.
                limit = ounces.flags / 20 + 2;
            } catch (RuntimeException e) {
                throw runtimeLink5(runtimeLink2(e));
            }
            // Full chain: with flags 45 and index 3, 3 < 4 picks onArmSwing; with index 4 the test
            // falls through and count and limit are reloaded as flags and 20.
            if (lookupKeys == null) {
                if (count < limit) {
                    try {
                        // reads the check's current int value for this player reflectively
                        Object[] args = argsLink3(bukkitPlayer);
                        // Each branch passes this same key to its own method link, so the branches
                        // differ only in which link resolves it and in the adjustment applied
                        // afterwards.
                        Method method = methodLink4(322207985448855L);
                        int level;
                        try {
                            // Method.invoke boxes the int result, and the cast to Integer plus
                            // auto-unboxing throw if the invoked method yields another type or
                            // null.
                            level = (Integer) method.invoke(manager, args);
                        } catch (InvocationTargetException e) {
                            // Unwrapping the InvocationTargetException rethrows the invoked
                            // method's own exception, so callers see the original failure rather
                            // than the reflective wrapper.
                            throw e.getTargetException();
                        }
                        // The arm-swing branch lowers the level by 5: a read value of 12 reports
                        // 7.
                        ArmSwingCheck.onArmSwing(manager, bukkitPlayer, level - 5);
                        return;
                    } catch (RuntimeException e) {
                        throw runtimeLink5(e);
                    }
                }
                try {
                    // Reached only when index >= flags/20+2 on the full chain; the next test then
                    // becomes flags < 20.
                    count = ounces.flags;
                    limit = 20;
                } catch (RuntimeException e) {
                    throw runtimeLink6(e);
                }
            }
            try {
                // On the full chain this is flags < 20; on the short chain it is still index <
                // flags/20+2, and a false result there ends the call with no callback.
                if (count < limit) {
                    Object[] args = argsLink7(bukkitPlayer);
                    Method method = methodLink8(322207985448855L);
                    int level;
                    try {
                        level = (Integer) method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The use-entity branch subtracts 3 from the level.
                    ArmSwingCheck.onUseEntity(manager, bukkitPlayer, level - 3);
                    return;
                }
            } catch (RuntimeException e) {
                throw runtimeLink9(e);
            }
            // The cast makes this floating-point division, so a zero counter yields Infinity or
            // NaN instead of throwing ArithmeticException; flags 45 with counter 40 gives a
            // balance of 1.125.
            double balance = (double) ounces.flags / ounces.counter;
            // The short chain stops here without a callback; only the full chain classifies the
            // balance.
            if (lookupKeys == null) {
                // 1 when the balance is NaN, later a three-way comparison against a threshold
                int comparison;
                try {
                    // NaN must be tested first, because every ordered comparison with NaN is
                    // false, so the three-way compare below would map it to -1 and send it down
                    // the low-balance path.
                    comparison = Double.isNaN(balance) ? 1 : 0;
                } catch (RuntimeException e) {
                    throw runtimeLink14(runtimeLink13(runtimeLink10(e)));
                }
                if (comparison != 0) {
                    try {
                        Object[] args = argsLink11(bukkitPlayer);
                        Method method = methodLink12(322207985448855L);
                        int level;
                        try {
                            level = (Integer) method.invoke(manager, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The NaN branch adds ten per flag: level 5 with flags 30 reports 5 + 300
                        // = 305.
                        ArmSwingCheck.onPacketA(manager, bukkitPlayer, level + 10 * ounces.flags);
                        return;
                    } catch (RuntimeException e) {
                        throw runtimeLink14(e);
                    }
                }
                try {
                    // Three-way compare against 1.0 yields 1 above, 0 equal and -1 below; a
                    // balance of 1.125 gives 1.
                    comparison = balance > 1.0 ? 1 : balance == 1.0 ? 0 : -1;
                } catch (RuntimeException e) {
                    throw runtimeLink14(runtimeLink13(e));
                }
                boolean below;
                try {
                    below = comparison < 0;
                } catch (RuntimeException e) {
                    throw runtimeLink19(runtimeLink18(runtimeLink15(e)));
                }
                // A balance of at least 1.0 takes the player-tick branch: level 5, flags 45 and
                // counter 40 report 5 + 20*45 = 905.
                if (!below) {
                    try {
                        Object[] args = argsLink16(bukkitPlayer);
                        Method method = methodLink17(322207985448855L);
                        int level;
                        try {
                            level = (Integer) method.invoke(manager, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Twenty per flag puts this branch's level above the NaN branch's for the
                        // same read value, since flags is at least 20 on this path.
                        ArmSwingCheck.onPlayerTick(manager, bukkitPlayer, level + 20 * ounces.flags);
                        return;
                    } catch (RuntimeException e) {
                        throw runtimeLink19(runtimeLink18(e));
                    }
                }
                try {
                    // Balances strictly between 0.92 and 1.0 compare as 1 here; exactly 0.92 or
                    // less compares as 0 or -1 and counts as low.
                    comparison = balance > 0.92 ? 1 : balance == 0.92 ? 0 : -1;
                } catch (RuntimeException e) {
                    throw runtimeLink19(e);
                }
                boolean lowBalance;
                int quitLevel = 0;
                try {
                    // Only the above-0.92 case reads the level inside this guarded block; the low
                    // case reads it after the block through separate links.
                    if (comparison <= 0) {
                        lowBalance = true;
                    } else {
                        Object[] args = argsLink20(bukkitPlayer);
                        Method method = methodLink21(322207985448855L);
                        int level;
                        try {
                            level = (Integer) method.invoke(manager, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The cast truncates balance*10 before scaling: flags 48 with counter 50
                        // is 0.96, which gives 9 and a level of read value + 9*48 = read value +
                        // 432.
                        quitLevel = level + (int) (balance * 10.0) * ounces.flags;
                        lowBalance = false;
                    }
                } catch (RuntimeException e) {
                    throw runtimeLink22(e);
                }
                // Above 0.92 reports onPlayerQuit with the level computed above; otherwise control
                // falls through to the low-balance call.
                if (!lowBalance) {
                    ArmSwingCheck.onPlayerQuit(manager, bukkitPlayer, quitLevel);
                    return;
                }
                // Low-balance branch, reached for balances of 0.92 or less, such as flags 45 with
                // counter 50 (0.9).
                Object[] args = argsLink23(bukkitPlayer);
                Method method = methodLink24(322207985448855L);
                int joinLevel;
                try {
                    joinLevel = (Integer) method.invoke(manager, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Scales the level by 0.91 and truncates toward zero: 100 reports 91, 10 reports 9
                // and -10 reports -9.
                ArmSwingCheck.onPlayerJoin(manager, bukkitPlayer, (int) (joinLevel * 0.91));
            }
        } catch (Throwable thrown) {
            // Every Throwable from the branches, including unwrapped target exceptions, is
            // rethrown as-is; bsThrowThis never returns, and its return type only lets this be
            // written as a throw.
            throw bsThrowThis(thrown);
        }
    }

    /**
     * Generic entry for BiHandler: the casts throw ClassCastException for arguments of the wrong
     * type while null passes them unchanged, and the call is routed through call-site cell 26 with
     * this instance and both arguments.
     */
    @Override
    public void handle(Object arg0, Object arg1) {
        consumerLink25(this, (UUID) arg0, (Bootstrap) arg1);
    }

    /**
     * Returns its argument untouched, so throwing its result rethrows the original exception
     * object.
     */
    private static RuntimeException bsPassThruInstance(RuntimeException exception) {
        return exception;
    }
    /**
     * Decodes the string in the slot named by the key's top 18 bits (key >>> 46), stores it in
     * cachedStrings and returns that slot index; a slot already decoded is returned at once
     * without decoding again.
     */
    private static int bsCacheString(final long key) {
      int index = (int) (key >>> 46);
      int shift;
      if (cachedStrings[index] != null) return index;
      Object encoded = cachedObjects[index];
      // Bits 42 to 47 of the key, six bits with values 0 to 63, pick an offset from this table,
      // and the default arm covers 63.
      switch ((int) (key >>> 42 & 0x3fL)) {
        case  0: shift =  7; break;
        case  1: shift =  9; break;
        case  2: shift = 51; break;
        case  3: shift = 20; break;
        case  4: shift =  1; break;
        case  5: shift = 11; break;
        case  6: shift =  5; break;
        case  7: shift = 13; break;
        case  8: shift = 52; break;
        case  9: shift =  8; break;
        case 10: shift = 32; break;
        case 11: shift =  0; break;
        case 12: shift = 44; break;
        case 13: shift =  4; break;
        case 14: shift = 60; break;
        case 15: shift = 39; break;
        case 16: shift = 29; break;
        case 17: shift = 38; break;
        case 18: shift = 56; break;
        case 19: shift = 48; break;
        case 20: shift = 24; break;
        case 21: shift = 16; break;
        case 22: shift = 63; break;
        case 23: shift = 50; break;
        case 24: shift = 57; break;
        case 25: shift = 34; break;
        case 26: shift = 54; break;
        case 27: shift = 15; break;
        case 28: shift = 31; break;
        case 29: shift = 28; break;
        case 30: shift = 26; break;
        case 31: shift = 42; break;
        case 32: shift = 53; break;
        case 33: shift = 41; break;
        case 34: shift = 55; break;
        case 35: shift = 37; break;
        case 36: shift = 22; break;
        case 37: shift = 18; break;
        case 38: shift = 36; break;
        case 39: shift = 10; break;
        case 40: shift = 47; break;
        case 41: shift = 45; break;
        case 42: shift = 61; break;
        case 43: shift = 43; break;
        case 44: shift = 19; break;
        case 45: shift = 46; break;
        case 46: shift = 59; break;
        case 47: shift = 40; break;
        case 48: shift =  2; break;
        case 49: shift =  3; break;
        case 50: shift = 58; break;
        case 51: shift = 25; break;
        case 52: shift = 14; break;
        case 53: shift = 27; break;
        case 54: shift = 49; break;
        case 55: shift = 21; break;
        case 56: shift = 12; break;
        case 57: shift = 62; break;
        case 58: shift = 35; break;
        case 59: shift = 17; break;
        case 60: shift =  6; break;
        case 61: shift = 33; break;
        case 62: shift = 30; break;
        default: shift = 23;}
      int offset = shift;
      int[] masks = new int[6];
      // Six 7-bit fields taken from bits 35 down to 0 each give one mask: field minus offset,
      // wrapped into 0..127, so a field of 5 with offset 7 gives 5 - 7 + 128 = 126.
      for (int i = 0; i < 6; i++) {
        int mask =
            (int) (key >>> 7 * (5 - i) & 0x7fL) -
                offset;
        if (mask < 0) {
          mask += 128;
        }
        masks[i] =
          mask;
      }
      // The stored object must be a String here; any other type in the slot throws
      // ClassCastException.
      char[] chars = ((String) encoded).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask = masks[i % masks.length];
        // Characters are XORed with the masks in rotation, and a zero mask stops the loop, leaving
        // that character and all later ones as stored.
        if (mask == 0) break;
        chars[i] = (char) (chars[i] ^ mask);
      }
      // Writing the result back is what lets the early return above skip repeat work on later
      // calls.
      cachedStrings[index] = new String(chars);
      return index;
    }
    /**
     * Decoded text per slot, filled by bsCacheString and read by bsLoadClass and bsLoadMethod as
     * class names and method descriptors.
     */
    private static String[] cachedStrings;
    /**
     * Raw entry per slot: at first a String or an already-loaded Class, later replaced by the
     * Class or Method it resolves to; an instanceof String test tells unresolved slots apart.
     */
    private static Object[] cachedObjects;
    /**
     * Allocates five slots in each array; every keyed lookup indexes these arrays, so this must
     * run before any of them, or the reads throw NullPointerException.
     */
    private static void bsInitCaches() {
      cachedStrings = new String[5];
      cachedObjects = new Object[5];
      cachedObjects[0] = "";
      cachedObjects[1] = "";
      // Slot 2 already holds the primitive int class, so bsLoadClass returns it directly since it
      // is not a String, and its text slot is pre-filled so bsCacheString returns without
      // decoding.
      cachedObjects[2] = Integer.TYPE;
      cachedStrings[2] = "";
      cachedObjects[3] = "";
      cachedObjects[4] = "";
    }
    /**
     * Resolves the key to a slot through cell 27, then loads the class named by that slot's text
     * with Class.forName and caches the Class in place of the String.
     */
    private static Class bsLoadClass(long key) {int index = intLink26(key);
      Object cached = cachedObjects[index];
      try {
        if (cached instanceof String) {
          // Reads the name from cachedStrings rather than cachedObjects, so the slot's text must
          // already be decoded; a null there makes forName throw, which is reported below.
          final Class loaded = Class.forName(cachedStrings[index]);
          cachedObjects[index] = loaded;
          return loaded;
        }
      } catch(Exception exception) {
        // Any loading failure, including an unknown class, becomes an unchecked RuntimeException
        // carrying the original exception's text but not the exception itself as cause.
        throw new RuntimeException("" + exception);
      }
      return (Class) cached;
    }
    
    /**
     * Wraps one value into a one-element array, the same (Object) to Object[] shape as toArgsType.
     */
    private static Object[] objArrayWrap(Object obj) {
      return new Object[] { obj };
    }

    /**
     * Searches only the methods declared directly on owner, not inherited ones, for an exact match
     * on name, return type and every parameter type compared by identity, returning the first hit
     * or null; int and Integer are different Class objects and never match each other.
     */
    private static Method fMethod(Class owner, String subName, Class retType, int argCount, Class[] argTypes) {
        Method[] methods = owner.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(subName) && method.getReturnType() == retType) {
                Class[] tArgTypes = method.getParameterTypes();
                // argTypes must hold at least argCount entries, otherwise the comparison below
                // throws ArrayIndexOutOfBoundsException.
                if (tArgTypes.length == argCount) {
                    int i = 0;
                    while (true) {
                        if (i >= argCount) {
                            return method;
                        }
                        // A mismatch abandons this candidate and moves on to the next declared
                        // method.
                        if (tArgTypes[i] != argTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries owner's declared methods through cell 28, then each directly implemented interface
     * through cell 29 in declaration order; superclasses and the interfaces' own superinterfaces
     * are not searched here.
     */
    private static Method FindMethod(Class owner, String subName, Class retType, int argCount, Class[] argTypes) {
        Method m = findLink27(owner, subName, retType, argCount, argTypes);
        if (m != null) {
            return m;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    m = findLink28(interfaces[i], subName, retType, argCount, argTypes);
                    if (m != null)
                        return m;
                }
            }
            return null;
        }
    }

    /**
     * Resolves the key to a slot through cell 30; an unresolved slot holds a descriptor whose
     * fields each end in the character with code 8, and the Method found replaces it so later
     * calls return the cached object.
     */
    private static Method bsLoadMethod(final long key) {
        Class owner;
        String subName;
        Class retType = null;
        int argCount;
        Class[] argTypes;
        int index = intLink29(key);
        Object cached = cachedObjects[index];
        if (cached instanceof String) {
            String descriptor = cachedStrings[index];
            int separator = descriptor.indexOf(8);

            // The first field is a base-36 number turned into the owning class through cell 31; a
            // malformed number throws NumberFormatException.
            owner = classLink30(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            // The second field, up to the next separator, is the method name.
            int nameEnd = descriptor.indexOf(8, separator);
            subName = descriptor.substring(separator, nameEnd);

            // Counts the separators from the name's end onward: with three type fields x, y and z
            // each followed by a separator, typeCount ends at 3, giving argCount 2 and z as the
            // return type.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            argCount = typeCount - 1;
            argTypes = new Class[argCount];

            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                // Each field is a base-36 key resolved through cell 32; after the loop retType
                // holds the last one, the return type, and only the earlier ones go into argTypes.
                retType = classLink31(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < argCount) {
                    argTypes[i] = retType;
                }
                start = end + 1;
            }
            // Walks from owner up the superclass chain, trying each class's declared methods; when
            // the chain runs out, the walk continues from the class cell 34 returns and stops once
            // that class is the one just searched.
            Class searchClass = owner;
            while (true) {
                Method found = findLink32(searchClass, subName, retType, argCount, argTypes);
                if (found != null) {
                    // Caching the Method in the slot makes the instanceof test fail next time, so
                    // parsing happens only while the slot still holds text.
                    cachedObjects[index] = found;
                    return found;
                }
                if (searchClass.getName().equals("")) {
                    break;
                }
                Class searched = searchClass;
                if ((searchClass = searchClass.getSuperclass()) == null) {
                    searchClass = classLink33(237616294913274L);
                    if (searchClass == searched) {
                        break;
                    }
                }
            }
            // Second pass over the directly implemented interfaces of owner, then of each class
            // further up the chain, in order.
            Class interfaceOwner = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = interfaceOwner.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method found = findLink34(interfaces[i], subName, retType, argCount, argTypes);
                        if (found != null) {
                            cachedObjects[index] = found;
                            return found;
                        }
                    }
                }
                if (interfaceOwner.getName().equals("")) {
                    break;
                }
                // At the top of the chain the class from cell 36 becomes the next class whose
                // interfaces are checked.
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    interfaceOwner = classLink35(237616294913274L);
                }
            }
            // With no match anywhere, a RuntimeException is thrown whose message lists the owner,
            // return type, name and parameter type names, so a failed lookup can be matched to its
            // descriptor.
            StringBuffer message = new StringBuffer();
            message.append("")
                    .append(owner.getName()).append(' ')
                    .append(retType.getName()).append(' ').append(subName)
                    .append('(');

            int i = 0;
            while (i < argCount) {
                message.append(argTypes[i].getName());
                if (++i < argCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // Already resolved slots skip all parsing.
        return (Method) cached;
    }
  // bsLoadString keys its decoding on the calling method's name, so this name must stay as it is
  private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
    try {
      // The split must yield four parts, opcode, owner class name, method name and JVM method
      // descriptor; a shorter result throws, which the outer catch turns into
      // BootstrapMethodError.
      String[] parts = bsLoadString(descriptor, 545576992).split(bsLoadString("", -915510657));
      int func = Integer.valueOf(parts[0]);
      String owner = parts[1];
      String methodName = parts[2];
      String sig = parts[3];
      Object holder;
      try {
          ClassLoader classLoader = PlayerTickHandler.class.getClassLoader();
          Class c = Class.forName(owner);
          // Parsing with this class's loader lets the descriptor name types visible to that
          // loader.
          MethodType ownerSig = MethodType.fromMethodDescriptorString(sig, classLoader);
          MethodHandle base;

          // 182, 185 and 184 are the JVM opcodes invokevirtual, invokeinterface and invokestatic:
          // the first two need a receiver and use findVirtual, the third uses findStatic, and any
          // other value fails linkage.
          switch(func) {
               case 182:
               case 185:
                   base = lookup.findVirtual(c, methodName, ownerSig);
                   break;
               case 184:
                   base = lookup.findStatic(c, methodName, ownerSig);
                   break;
               default:
               throw new BootstrapMethodError();
            }

          // asType adapts the handle to the call site's type, such as boxing or widening to Object
          // parameters; incompatible types throw WrongMethodTypeException, which ends as
          // BootstrapMethodError.
          MethodHandle mhResult = base.asType(type);
          Class holderClass = Class.forName(bsLoadString("", -2065418075));
          Class mhClass = Class.forName(bsLoadString("", 959821258));
          // Builds a holder of a class named by decoded text through a constructor taking the
          // handle's class, then calls one of its methods with the same handle; the getter below
          // reads a MethodHandle back from the holder.
          holder = holderClass.getConstructor(mhClass).newInstance(mhResult);
          holderClass.getMethod(bsLoadString("", 122073295), mhClass).invoke(holder, mhResult);
      } catch (Throwable e) {
          // Any failure inside this block becomes a BootstrapMethodError that carries no cause.
          throw new BootstrapMethodError();
      }

      // The no-argument getter's result is cast to MethodHandle and frozen in a ConstantCallSite,
      // so the link never changes after bootstrap; CallSiteLinkage.site then checks its type
      // against the requested one.
      Method getter = holder.getClass().getMethod(bsLoadString("", 1468608845));
      return new ConstantCallSite((MethodHandle) getter.invoke(holder));
    } catch (Throwable e) {
        throw new BootstrapMethodError();
    }
  }
  /**
   * Turns hex text into bytes and XORs each byte with a key mixing a cyclic 22-entry byte table, a
   * rotating counter and index, which also absorbs the caller's method-name hash, so the same
   * input decodes differently when called from a method with another name.
   */
  private static String bsLoadString(String hex, int index) {
    byte[] bytes = DatatypeConverter.parseHexBinary(hex);
    // Stack frame 1 is the direct caller, so wrapping this call in a helper or renaming the caller
    // changes every decoded byte.
    int callerHash = (new Throwable())
        .getStackTrace()[1].getMethodName().hashCode();
    for (int i = 0; i < bytes.length; i++) {
      byte keyByte;
      switch(i % 22){
        case 0: keyByte = -84; break;
        case 1: keyByte = -76; break;
        case 2: keyByte = 15; break;
        case 3: keyByte = 33; break;
        case 4: keyByte = -87; break;
        case 5: keyByte = -117; break;
        case 6: keyByte = -80; break;
        case 7: keyByte = -65; break;
        case 8: keyByte = -118; break;
        case 9: keyByte = 112; break;
        case 10: keyByte = -31; break;
        case 11: keyByte = -28; break;
        case 12: keyByte = 50; break;
        case 13: keyByte = 94; break;
        case 14: keyByte = -73; break;
        case 15: keyByte = 97; break;
        case 16: keyByte = 53; break;
        case 17: keyByte = -119; break;
        case 18: keyByte = 96; break;
        case 19: keyByte = 77; break;
        case 20: keyByte = -60; break;
        case 21: keyByte = 113; break;
        default: throw new BootstrapMethodError();
      }
      int rotation = 22;
      // index % 3 gives zero to two rounds, and zero for any negative index since Java's remainder
      // keeps the dividend's sign; index is changed in place and carries over to later bytes, so
      // bytes must be processed in order from the first.
      for (int round = 0; round < (index % 3); round++) {
        index ^= callerHash;
        // In round 0 the rotate leaves rotation unchanged; in round 1 it rotates the 32-bit value
        // right by one.
        rotation = ((rotation >>> round) | (rotation << -round));
        keyByte ^= rotation - 1;
        rotation++;
      }

      // Only the low byte of the combined key matters after the cast.
      bytes[i] ^= (byte) (keyByte ^ (rotation ^ index));
    }
    // new String uses the platform default charset, so results outside ASCII depend on the JVM's
    // setting.
    return new String(bytes);
  }
  /**
   * Erasure makes the cast to T unchecked, so checked exceptions escape without a throws clause;
   * the method never returns normally, and the RuntimeException return type lets callers write
   * throw bsThrowThis(x).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException bsThrowThis(Throwable thrown) throws T {
      throw (T) thrown;
  }
    static {
        // Class initialization links and runs call-site cell 0 before any handler exists; if that
        // fails, initialization of PlayerTickHandler fails and the class cannot be used.
        initialize();
    }

    /**
     * One resolved link holding either a value, a CallSite or MethodHandle, or the LinkageError
     * from linking it; a stored entry is never replaced.
     */
    private static final class CallSiteLinkage {
        /**
         * 37 cells numbered 0 to 36; each link method owns one fixed cell, and the numbers must
         * stay distinct or two links would share a target.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race the first stored result
            // wins and every caller gets that same entry back from the following get.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every use, so a link that failed once stays failed
            // for the life of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type, descriptor); args[2] must be the expected
         * MethodType, and the result must be a CallSite whose target has exactly that type, or
         * linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Errors from the bootstrap pass through unchanged; any other throwable, including
                // the ClassCastException and WrongMethodTypeException thrown here, is wrapped in
                // BootstrapMethodError.
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that takes at least two arguments with a Lookup first, then passes its
         * result through an identity handle of the type in args[2], which casts it and throws
         * ClassCastException on a mismatch.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective lookup failures to a LinkageError: an existing LinkageError cause is
         * reused, access problems become IllegalAccessError, missing methods NoSuchMethodError,
         * missing fields NoSuchFieldError, and anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself, so the chain is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as bsThrowThis, used by every link method so the target's checked
         * exceptions reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Links cell 0 with the no-argument void type and invokes its target once; invokeExact needs
     * the call's static type to be exactly ()void, matching voidType.
     */
    private static void initialize() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Caches in cell 1 a static MethodHandle to this class's bootstrap, typed by bootstrapType to
     * match the (Lookup, String, MethodType, String) to Object shape of __; a lookup failure is
     * stored as a LinkageError so every later link fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerTickHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Parameter order must match what site passes: lookup, name, call-site type, descriptor.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Type of cell 0's call: no arguments and no result.
     */
    private static MethodType voidType() {
        Class<?>[] parameterTypes = { };
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Pattern shared by every link method: read the cell, link it through site on first use or
     * store the LinkageError if linking fails, then call the target with invokeExact. The cast on
     * the result and the static argument types form the exact call type, so changing either breaks
     * the call with WrongMethodTypeException.
     */
    private static RuntimeException runtimeLink1(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * (Object) to RuntimeException, the shape of every runtimeLink method, whose result handle
     * then throws.
     */
    private static MethodType toRuntimeType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameterTypes);
    }

    /**
     * Cell 3; in handle its result is fed into runtimeLink5 before being thrown.
     */
    private static RuntimeException runtimeLink2(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 4; builds the argument array for the arm-swing branch's level read, with the same
     * (Object) to Object[] shape as objArrayWrap.
     */
    private static Object[] argsLink3(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * (Object) to Object[], used by all six argsLink methods.
     */
    private static MethodType toArgsType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    /**
     * Cell 5; turns the long key into the Method invoked in the arm-swing branch, the (long) to
     * Method shape of bsLoadMethod.
     */
    private static Method methodLink4(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toMethodType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * (long) to Method, shared by all six methodLink methods.
     */
    private static MethodType toMethodType() {
        Class<?>[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Cell 6; outermost wrapper for failures while reading index and flags and in the arm-swing
     * branch.
     */
    private static RuntimeException runtimeLink5(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7; wraps failures while reloading count and limit from flags.
     */
    private static RuntimeException runtimeLink6(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 8; argument array for the use-entity branch's read.
     */
    private static Object[] argsLink7(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 9; Method for the use-entity branch.
     */
    private static Method methodLink8(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toMethodType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10; wraps failures of the count < limit test and the use-entity branch as one guarded
     * region.
     */
    private static RuntimeException runtimeLink9(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11; innermost link for a failure of the NaN test, followed by cells 14 and 15.
     */
    private static RuntimeException runtimeLink10(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 12; argument array for the NaN branch.
     */
    private static Object[] argsLink11(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 13; Method for the NaN branch.
     */
    private static Method methodLink12(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toMethodType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 14; middle link in the chains around the NaN test and the 1.0 comparison.
     */
    private static RuntimeException runtimeLink13(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 15; outermost link for the NaN test, the NaN branch and the 1.0 comparison.
     */
    private static RuntimeException runtimeLink14(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 16; first link in the chain guarding the below-1.0 flag.
     */
    private static RuntimeException runtimeLink15(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 17; argument array for the player-tick branch.
     */
    private static Object[] argsLink16(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 18; Method for the player-tick branch.
     */
    private static Method methodLink17(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toMethodType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 19; middle link for the below-1.0 flag and the player-tick branch.
     */
    private static RuntimeException runtimeLink18(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 20; outermost link for those two steps and the sole wrapper for the 0.92 comparison.
     */
    private static RuntimeException runtimeLink19(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 21; argument array for the above-0.92 read.
     */
    private static Object[] argsLink20(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 22; Method for the above-0.92 read.
     */
    private static Method methodLink21(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toMethodType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 23; wraps runtime failures of the above-0.92 read and its level computation.
     */
    private static RuntimeException runtimeLink22(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 24; argument array for the low-balance read, which has no runtime wrapper, so its
     * failures reach the outer catch directly.
     */
    private static Object[] argsLink23(Object arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArgsType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 25; Method for the low-balance branch.
     */
    private static Method methodLink24(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toMethodType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 26; three Object arguments and no result, carrying the handler instance, UUID and
     * record from the generic handle.
     */
    private static void consumerLink25(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * (Object, Object, Object) to void, so the caller's values are passed as plain Objects.
     */
    private static MethodType consumerType() {
        Class<?>[] parameterTypes = { Object.class, Object.class, Object.class };
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Cell 27; maps a long key to a cache slot for bsLoadClass, the (long) to int shape of
     * bsCacheString.
     */
    private static int intLink26(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toIntType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (int) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * (long) to int, for the two slot-lookup links.
     */
    private static MethodType toIntType() {
        Class<?>[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameterTypes);
    }

    /**
     * Cell 28; first search step of FindMethod, with fMethod's five-argument shape widened to
     * Object for the first three.
     */
    private static Method findLink27(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Owner, name and return type travel as Object; the count is a primitive int and the types a
     * Class array.
     */
    private static MethodType findType() {
        Class<?>[] parameterTypes = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameterTypes);
    }

    /**
     * Cell 29; interface search step of FindMethod.
     */
    private static Method findLink28(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 30; slot lookup for bsLoadMethod.
     */
    private static int intLink29(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toIntType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (int) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 31; base-36 key to the owning class in bsLoadMethod, the (long) to Class shape of
     * bsLoadClass.
     */
    private static Class classLink30(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * (long) to Class, shared by the four class links.
     */
    private static MethodType toClassType() {
        Class<?>[] parameterTypes = { Long.TYPE };
        return MethodType.methodType(Class.class, parameterTypes);
    }

    /**
     * Cell 32; resolves each parameter and return type key.
     */
    private static Class classLink31(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 33; search step for each class on the superclass walk.
     */
    private static Method findLink32(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 34; class tried when the superclass walk reaches a null superclass.
     */
    private static Class classLink33(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(34);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 35; search step for each interface in bsLoadMethod's second pass.
     */
    private static Method findLink34(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(35);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 36; last cell of the 37-entry table, supplying the next class when the interface walk
     * reaches a null superclass.
     */
    private static Class classLink35(long arg0) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(36);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toClassType(), ""), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
