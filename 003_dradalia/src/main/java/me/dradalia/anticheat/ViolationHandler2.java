/*
 * Decides, for one online player, which of five dispatch methods on ArmSwingUseEntityCheck to call
 * and with what amount, using counters held in an EntityTracker and an int read reflectively from
 * the manager. The handle callback forwards its arguments through a linked call site.
 * checkViolation then compares the tracker's limit, its pendingCount and the pendingCount-to-index
 * ratio against thresholds before it dispatches. Most helper calls go through small static methods
 * that each link a call site once through the bootstrap method, keep it in a fixed LinkageCell
 * slot and invoke its target on later calls. Packed long keys become decoded strings, classes and
 * methods, which are cached per slot in stringCache and resolvedCache, so those arrays must exist
 * before any lookup.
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
 * Callback2 implementation whose only instance state is the manager reference. The caches and
 * linkage slots are static, so every instance shares them.
 */
class ViolationHandler2 implements Callback2 {
    /**
     * Receiver for every reflective value lookup in checkViolation and first argument to every
     * dispatch call it makes.
     */
    final ArmSwingUseEntityCheck manager;
    /**
     * Per-slot entries that start as encoded strings, or as a Class for a preset slot. Lookup
     * replaces them with the resolved Class or Method, so a String entry means the slot is not
     * resolved yet.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, indexed like resolvedCache; a non-null entry tells decodeString that
     * the slot is already done.
     */
    private static String[] stringCache;

    /**
     * Only stores the manager; the static caches and linkage slots are filled elsewhere, on first
     * use.
     */
    ViolationHandler2(ArmSwingUseEntityCheck manager) {
        this.manager = manager;
    }

    /**
     * Returns without dispatching when the player is offline. Otherwise up to two threshold checks
     * and a ratio test pick a single dispatch call, and each branch feeds it an int read from the
     * manager through a key-resolved Method. Checked exceptions from reflection leave unwrapped
     * through rethrowUnchecked, even though the method declares none.
     */
    public void checkViolation(final UUID playerId, final EntityTracker tracker) {
        try {
            // A non-null array switches to a shorter path: the pendingCount-against-10 check is
            // skipped, and if the remaining threshold check fails, the method returns at the ratio
            // step without dispatching.
            final String[] strings = ArmSwingUseEntityCheck.getCachedStrings();
            // Bukkit.getPlayer returns null for a player who is not online, which ends the check
            // with no dispatch.
            final Player player = Bukkit.getPlayer(playerId);
            try {
                if (player == null) {
                    return;
                }
            } catch (RuntimeException e) {
                // Here and in later catch blocks, a RuntimeException is handed to one or more
                // linked toRuntime call sites, and the RuntimeException they return is thrown in
                // its place.
                throw toRuntime1(e);
            }
            int count;
            int threshold;
            try {
                // First comparison: the tracker's limit against a threshold that grows by one for
                // every ten pending entries.
                count = tracker.limit;
                // Integer division: pendingCount 37 gives 5 + 3 = 8, and pendingCount 9 gives just
                // 5.
                threshold = 5 + tracker.pendingCount / 10;
            } catch (RuntimeException e) {
                throw toRuntime5(toRuntime2(e));
            }
            // When the cached strings are set, only the second threshold check runs, against the first threshold
            if (strings == null) {
                // With threshold 8, a limit of 6 takes the arm-swing dispatch; a limit of 8 or
                // more falls through to the pendingCount check.
                if (count < threshold) {
                    try {
                        // Reflective call on the manager with the player as its only argument
                        Object[] args = argsArray3(player);
                        // The long key is turned into a Method by a linked call site, and that
                        // Method is invoked on the manager with the player as its argument.
                        Method method = methodByKey4(320998364916094L);
                        int value;
                        try {
                            // The result is unboxed, so the invoked method must return an Integer;
                            // null throws NullPointerException here and any other type throws
                            // ClassCastException.
                            value = (Integer) method.invoke(manager, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so that the exception raised inside
                            // the invoked method reaches the outer handler and leaves
                            // checkViolation as itself.
                            throw e.getTargetException();
                        }
                        // The amount is the value read minus 5: a value of 12 dispatches 7.
                        ArmSwingUseEntityCheck.dispatchArmSwing(manager, player, value - 5);
                        return;
                    } catch (RuntimeException e) {
                        throw toRuntime5(e);
                    }
                }
                try {
                    // Both operands are replaced: pendingCount is now compared with a fixed 10, so
                    // pendingCount 9 dispatches use-entity and 10 or more moves on to the ratio
                    // tests.
                    count = tracker.pendingCount;
                    threshold = 10;
                } catch (RuntimeException e) {
                    throw toRuntime6(e);
                }
            }
            try {
                // When cached strings are present, this is the only threshold test, and it still
                // compares limit with 5 + pendingCount / 10.
                if (count < threshold) {
                    Object[] args = argsArray7(player);
                    Method method = methodByKey8(320998364916094L);
                    int value;
                    try {
                        value = (Integer) method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The amount is the value read minus 3: a value of 12 dispatches 9.
                    ArmSwingUseEntityCheck.dispatchUseEntity(manager, player, value - 3);
                    return;
                }
            } catch (RuntimeException e) {
                throw toRuntime9(e);
            }
            // Double division never throws: 45 / 50 gives 0.9, an index of 0 gives positive
            // infinity for a positive pendingCount, and 0 / 0 gives NaN.
            double percentage = (double) tracker.pendingCount / tracker.index;
            if (strings != null) {
                // Both threshold tests passed while cached strings are present: return without any
                // dispatch.
                return;
            }
            boolean notANumber;
            try {
                // NaN must be tested before the comparisons below, because every ordered
                // comparison with NaN is false and NaN would otherwise drop through to the move
                // dispatch.
                notANumber = Double.isNaN(percentage);
            } catch (RuntimeException e) {
                throw toRuntime14(toRuntime13(toRuntime10(e)));
            }
            if (notANumber) {
                try {
                    Object[] args = argsArray11(player);
                    Method method = methodByKey12(320998364916094L);
                    int value;
                    try {
                        value = (Integer) method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The amount adds 100 per pending entry: a value of 4 with pendingCount 12
                    // gives 1204.
                    ArmSwingUseEntityCheck.dispatchAttack(manager, player, value + 100 * tracker.pendingCount);
                    return;
                } catch (RuntimeException e) {
                    throw toRuntime14(e);
                }
            }
            int comparison;
            try {
                // Three-way result: 1 above 1.0, 0 at exactly 1.0, -1 below. For example, 12 / 10
                // = 1.2 gives 1.
                comparison = percentage > 1.0 ? 1 : percentage == 1.0 ? 0 : -1;
            } catch (RuntimeException e) {
                throw toRuntime14(toRuntime13(e));
            }
            boolean atLeastOne;
            try {
                // A ratio of at least 1.0, including infinity from an index of 0, selects the
                // interact dispatch.
                atLeastOne = comparison >= 0;
            } catch (RuntimeException e) {
                throw toRuntime19(toRuntime18(toRuntime15(e)));
            }
            if (atLeastOne) {
                try {
                    Object[] args = argsArray16(player);
                    Method method = methodByKey17(320998364916094L);
                    int value;
                    try {
                        value = (Integer) method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The amount adds 89 per pending entry: a value of 4 with pendingCount 12
                    // gives 4 + 1068 = 1072.
                    ArmSwingUseEntityCheck.dispatchInteract(manager, player, value + 89 * tracker.pendingCount);
                    return;
                } catch (RuntimeException e) {
                    throw toRuntime19(toRuntime18(e));
                }
            }
            try {
                // Strict bound: 9 / 10 evaluates to the same double as the literal 0.9, so that
                // exact ratio yields 0 and goes to the move dispatch.
                comparison = percentage > 0.9 ? 1 : percentage == 0.9 ? 0 : -1;
            } catch (RuntimeException e) {
                throw toRuntime19(e);
            }
            // Only ratios strictly between 0.9 and 1.0 reach the block-place dispatch.
            if (comparison > 0) {
                int amount;
                try {
                    Object[] args = argsArray20(player);
                    Method method = methodByKey21(320998364916094L);
                    int value;
                    try {
                        value = (Integer) method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The ratio times 89 is truncated before the multiplication. With pendingCount
                    // 19 and index 20, 0.95 * 89 = 84.55 truncates to 84, times 19 gives 1596, and
                    // the value read is added to that.
                    amount = value + (int) (percentage * 89.0) * tracker.pendingCount;
                } catch (RuntimeException e) {
                    throw toRuntime22(e);
                }
                // The dispatch sits outside the try, so a RuntimeException from it skips
                // toRuntime22 and leaves directly through the outer handler.
                ArmSwingUseEntityCheck.dispatchBlockPlace(manager, player, amount);
                return;
            }
            // Fallback for ratios at or below 0.9; this last block has no RuntimeException routing
            // of its own.
            Object[] args = argsArray23(player);
            Method method = methodByKey24(320998364916094L);
            int value;
            try {
                value = (Integer) method.invoke(manager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The cast truncates toward zero: a value of 100 gives 91, a value of 4 gives 3 (from
            // 3.64), and -10 gives -9.
            ArmSwingUseEntityCheck.dispatchMove(manager, player, (int) (value * 0.91));
        } catch (Throwable t) {
            // Rethrows whatever was caught, checked or not, without wrapping. rethrowUnchecked
            // never returns normally; the throw keyword only satisfies the compiler.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Callback2 entry point. The casts run before the linked call, so an id that is not a UUID or
     * data that is not an EntityTracker fails with ClassCastException before slot 26 is touched;
     * this instance is passed as the first argument.
     */
    @Override
    public void handle(Object playerId, Object data) {
        callTriple25(this, (UUID) playerId, (EntityTracker) data);
    }

    /**
     * Returns the given exception unchanged.
     */
    private static final RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Returns the cache slot held in the top bits of s, after making sure stringCache holds the
     * decoded text for that slot. The 6-bit field at bits 42–47 picks a shift from the table
     * below. The lower 42 bits hold six 7-bit key groups, each reduced by that shift modulo 128.
     * The resulting six-element key is XORed over the characters of the stored string, repeating
     * every six characters.
     */
    private static final int decodeString(long s) {
        // Everything from bit 46 up is the slot index into both caches, so it must stay below the
        // array length set by initCaches.
        int p = (int) (s >>> 46);
        // A slot decoded earlier returns at once, so the work below runs only the first time.
        if (stringCache[p] != null) return p;
        Object coded = resolvedCache[p];
        int k = 0;
        int off = (int) (s >>> 42 & 63);
        // Fixed mapping from selector values 0–62 to a shift; selector 63 reaches the default
        // branch.
        switch (off) {
            case 0:
                k = 6;
                break;
            case 1:
                k = 14;
                break;
            case 2:
                k = 36;
                break;
            case 3:
                k = 46;
                break;
            case 4:
                k = 13;
                break;
            case 5:
                k = 17;
                break;
            case 6:
                k = 10;
                break;
            case 7:
                k = 60;
                break;
            case 8:
                k = 58;
                break;
            case 9:
                k = 21;
                break;
            case 10:
                k = 11;
                break;
            case 11:
                k = 54;
                break;
            case 12:
                k = 52;
                break;
            case 13:
                k = 61;
                break;
            case 14:
                k = 22;
                break;
            case 15:
                k = 33;
                break;
            case 16:
                k = 49;
                break;
            case 17:
                k = 25;
                break;
            case 18:
                k = 0;
                break;
            case 19:
                k = 35;
                break;
            case 20:
                k = 3;
                break;
            case 21:
                k = 8;
                break;
            case 22:
                k = 16;
                break;
            case 23:
                k = 9;
                break;
            case 24:
                k = 1;
                break;
            case 25:
                k = 34;
                break;
            case 26:
                k = 32;
                break;
            case 27:
                k = 37;
                break;
            case 28:
                k = 42;
                break;
            case 29:
                k = 19;
                break;
            case 30:
                k = 63;
                break;
            case 31:
                k = 51;
                break;
            case 32:
                k = 5;
                break;
            case 33:
                k = 55;
                break;
            case 34:
                k = 23;
                break;
            case 35:
                k = 4;
                break;
            case 36:
                k = 20;
                break;
            case 37:
                k = 18;
                break;
            case 38:
                k = 56;
                break;
            case 39:
                k = 40;
                break;
            case 40:
                k = 57;
                break;
            case 41:
                k = 12;
                break;
            case 42:
                k = 62;
                break;
            case 43:
                k = 59;
                break;
            case 44:
                k = 53;
                break;
            case 45:
                k = 30;
                break;
            case 46:
                k = 38;
                break;
            case 47:
                k = 43;
                break;
            case 48:
                k = 15;
                break;
            case 49:
                k = 2;
                break;
            case 50:
                k = 39;
                break;
            case 51:
                k = 45;
                break;
            case 52:
                k = 26;
                break;
            case 53:
                k = 27;
                break;
            case 54:
                k = 44;
                break;
            case 55:
                k = 47;
                break;
            case 56:
                k = 31;
                break;
            case 57:
                k = 48;
                break;
            case 58:
                k = 28;
                break;
            case 59:
                k = 41;
                break;
            case 60:
                k = 50;
                break;
            case 61:
                k = 7;
                break;
            case 62:
                k = 24;
                break;
            default:
                k = 29;
                break;
        }
        {
            int i = 0;
            int[] keys = new int[6];
            for (; i < 6; ++i) {
                // Group i is read from bit 7*(5-i), so i = 0 reads bits 35–41 and i = 5 reads bits
                // 0–6. Subtracting the shift and adding 128 when negative keeps the result in
                // 0–127: a group of 3 with shift 10 gives 121.
                int key = (int) (s >>> 7 * (5 - i) & 127) - k;
                if (key < 0) key += 128;
                keys[i] = key;
            }
            // The slot must still hold a String at this point; a slot already replaced by a Class
            // or Method would throw ClassCastException.
            char[] decrypted = ((String) coded).toCharArray();
            for (i = 0; i < decrypted.length; ++i) {
                int key = keys[i % keys.length];
                // A zero key element ends decoding at that character, leaving that character and
                // every later one as stored.
                if (key == 0) break;
                decrypted[i] ^= (char) key;
            }
            // Stored before returning so the early exit above serves later calls.
            stringCache[p] = new String(decrypted);
        }
        return p;
    }

    /**
     * Creates both caches with five slots and fills them. This must run before decodeString,
     * resolveClass or resolveMethod index the arrays, which are null until then. Slot 2 is preset
     * with int.class and a decoded entry, so decodeString returns at once for it and resolveClass
     * hands back the Class without calling Class.forName.
     */
    private static final void initCaches() {
        stringCache = new String[5];
        resolvedCache = new Object[5];
        {
            resolvedCache[0] = "";
            resolvedCache[1] = "";
            {
                resolvedCache[2] = int.class;
                stringCache[2] = "";
                resolvedCache[3] = "";
                resolvedCache[4] = "";
            }
        }
    }

    /**
     * Resolves a class by handle, caching it in resolvedCache.
     * On first call, Class.forName is invoked with the decoded name.
     * Subsequent calls return the cached Class directly.
     */
    private static final Class resolveClass(long handle) {
        // The key is reduced to a slot index through the call site in slot 27. The name read below
        // comes from stringCache at that index, so that entry must already be decoded.
        final int index = intByKey26(handle);
        final Object resolved = resolvedCache[index];
        try {
            if (resolved instanceof String) {
                // Class.forName with one argument uses this class's loader and initializes the
                // loaded class.
                Class loaded = Class.forName(stringCache[index]);
                // Replacing the String with the Class makes later calls take the cast at the end.
                resolvedCache[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Only the text of the failure survives; the exception itself is not attached as a
            // cause.
            throw new RuntimeException(e.toString());
        }
        // Non-String entries are returned as Class; a slot holding a Method would fail this cast.
        return (Class) resolved;
    }

    /**
     * Wraps a single argument in an array.
     */
    private static final Object[] wrapArgs(Object arg1) {
        return new Object[]{arg1};
    }

    /**
     * Linear scan for a declared method with the given name, return type and parameter types.
     */
    private static final Method findDeclaredMethod(Class owner, String name,
                                                   Class retType, int numParams, Class[] paramTypes) {
        // getDeclaredMethods lists only the methods declared by owner itself, including non-public
        // ones, so inherited methods are left to the callers' walks.
        Method[] methods = owner.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            // The return type is compared by identity, so a method returning a subtype of retType
            // does not match.
            if (m.getName().equals(name) &&
                    m.getReturnType() == retType) {
                Class[] mp = m.getParameterTypes();
                // The count is checked before the element loop; paramTypes must hold at least
                // numParams entries.
                if (mp.length == numParams) {
                    boolean match = true;
                    for (int j = 0; j < numParams; j++) {
                        // Exact Class identity at each position: no widening, boxing or subtype
                        // matching.
                        if (mp[j] != paramTypes[j]) {
                            match = false;
                            break;
                        }
                    }
                    // The first match in getDeclaredMethods order wins, and that order is
                    // unspecified.
                    if (match) return m;
                }
            }
        }
        // Null tells the caller to keep searching.
        return null;
    }

    /**
     * Checks the class's own declared methods, then those of its direct interfaces.
     */
    private static final Method findMethodInHierarchy(Class startClass, String name,
                                                      Class retType, int numParams, Class[] paramTypes) {
        // The class itself
        Method m = findMethodLink27(startClass, name, retType, numParams, paramTypes);
        // A hit on the class itself wins over any interface declaration with the same signature.
        if (m != null) return m;

        // Its direct interfaces
        Class[] ifaces = startClass.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                // Only the interfaces that startClass lists directly are searched; their own
                // superinterfaces are not.
                m = findMethodLink28(ifaces[i], name, retType, numParams, paramTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Resolves a method by handle. The decoded spec holds the owner class key, the method name,
     * the parameter type keys and finally the return type key, each terminated by '\b'.
     * Searches declared methods up the superclass chain, then the interfaces along that chain.
     */
    private static final java.lang.reflect.Method resolveMethod(long handle) {
        // Slot index comes from the call site in slot 30; the spec read below comes from
        // stringCache at that index.
        int index = intByKey29(handle);
        Object resolved = resolvedCache[index];
        if (resolved instanceof String) {
            String spec = stringCache[index];
            // Character 8 (backspace) separates fields; the owner class key is the text before the
            // first one.
            int nullPos = spec.indexOf(8);
            // Keys are base-36 numbers, so "10" parses to 36; the resulting long is turned into a
            // Class by a linked call site.
            Class targetClass = classByKey30(Long.parseLong(spec.substring(0, nullPos), 36));
            // Steps past the separator to the start of the method name.
            nullPos++;

            int nameEnd = spec.indexOf(8, nullPos);
            String methodName = spec.substring(nullPos, nameEnd);

            // Count remaining separators: parameter types plus the return type
            int typeCount = -1;
            // Trace for an owner, a name, one parameter and a return type, each followed by a
            // separator: the loop finds the separators after the parameter and after the return
            // type, so typeCount ends at 2 and paramCount at 1. A spec without a separator after
            // the return type would not count that type.
            int scanPos = nameEnd;
            do {
                typeCount++;
                scanPos++;
            } while ((scanPos = spec.indexOf(8, scanPos)) > -1);
            // The last counted type is the return type, so a spec holding only a return type gives
            // zero parameters.
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];

            // The last type read is the return type
            Class returnType = null;
            int paramPos = nameEnd + 1;
            // Each iteration overwrites returnType, so after the loop it holds the class of the
            // final key while the earlier classes sit in paramTypes.
            for (int i = 0; i < typeCount; i++) {
                int nullIdx = spec.indexOf(8, paramPos);
                returnType = classByKey31(Long.parseLong(spec.substring(paramPos, nullIdx), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                paramPos = nullIdx + 1;
            }

            // Walk superclasses
            Class currentClass = targetClass;
            // Searches declared methods level by level so that non-public inherited methods can be
            // found; the nearest level with a match wins, so a subclass override hides its
            // parent's method.
            while (true) {
                Method result = findMethodLink32(currentClass, methodName, returnType, paramCount, paramTypes);
                if (result != null) {
                    // Caching the Method replaces the spec string, so later calls go straight to
                    // the final cast.
                    resolvedCache[index] = result;
                    return result;
                }
                if (currentClass.getName().equals("")) {
                    break;
                }
                Class searched = currentClass;
                // getSuperclass returns null for interfaces, primitives and Object. The search
                // then continues from the class resolved from a fixed key, and stops when that is
                // the class just searched, so the loop cannot repeat it forever.
                if ((currentClass = currentClass.getSuperclass()) == null) {
                    currentClass = classByKey33(246028022578680L);
                    if (currentClass == searched) {
                        break;
                    }
                }
            }

            // Walk interfaces along the superclass chain
            currentClass = targetClass;
            // Second pass over the same superclass chain, checking the direct interfaces of each
            // level through findMethodLink34.
            while (true) {
                Class[] interfaces = currentClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method result = findMethodLink34(interfaces[i], methodName, returnType, paramCount, paramTypes);
                        if (result != null) {
                            resolvedCache[index] = result;
                            return result;
                        }
                    }
                }
                if (currentClass.getName().equals("")) {
                    break;
                }
                if ((currentClass = currentClass.getSuperclass()) == null) {
                    // The chain end is handled as in the first pass, continuing from the class
                    // resolved from the same fixed key.
                    currentClass = classByKey35(246028022578680L);
                }
            }

            // Build error message
            StringBuffer sb = new StringBuffer();
            sb.append("").append(targetClass.getName())
                    .append(' ').append(returnType.getName())
                    .append(' ').append(methodName)
                    .append('(');
            int i = 0;
            while (i < paramCount) {
                sb.append(paramTypes[i].getName());
                if (++i < paramCount) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // A slot resolved earlier already holds the Method.
        return (java.lang.reflect.Method) resolved;
    }

    /**
     * Bootstrap: decodes the packed reference, binds a MethodHandle for the target and passes it
     * through a reflectively loaded helper whose result becomes the call site's target.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String factoryName,
                                    MethodType factoryType, String packedArg) {
        // The decoded argument holds four fields in order: reference kind, owner class name,
        // member name and method descriptor. Lookups go through the caller's Lookup, so access
        // follows the calling class. Every failure, including a missing field or a bad number,
        // ends as a BootstrapMethodError without a cause.
        try {
            // The result depends on the fixed seed and on this method's own name, which
            // decryptString reads from the stack.
            String packed = decryptString(packedArg, 905173535);

            String[] parts = packed.split(decryptString("", -42696788));

            // Integer.valueOf throws NumberFormatException for text that is not a number, and the
            // catch below turns it into a BootstrapMethodError.
            int refKind = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String targetName = parts[2];
            String methodDesc = parts[3];

            try {
                ClassLoader cl = ViolationHandler2.class.getClassLoader();
                // Class.forName with one argument resolves through this class's loader; cl is used
                // only for the descriptor's types.
                Class ownerClass = Class.forName(ownerName);
                MethodType targetMT = MethodType.fromMethodDescriptorString(methodDesc, cl);

                MethodHandle mh;
                switch (refKind) {
                    // Values 182 and 185 bind an instance method, whose handle takes the receiver
                    // as its first argument; 184 binds a static method; any other value fails.
                    case 182: case 185: mh = caller.findVirtual(ownerClass, targetName, targetMT); break;
                    case 184: mh = caller.findStatic(ownerClass, targetName, targetMT); break;
                    default: throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type, for example casting an Object
                // receiver to the owner class. A type that cannot be converted throws
                // WrongMethodTypeException, which also ends as a BootstrapMethodError.
                mh = mh.asType(factoryType);

                Class wrapperClass = Class.forName(decryptString("", -2052986908));
                Class paramClass = Class.forName(decryptString("", 335402602));
                // The wrapper is built with the handle, then its store method is given the same
                // handle, and its getter supplies the handle that becomes the call site's target;
                // the wrapper and parameter classes are loaded by decoded names.
                Object wrapper = wrapperClass.getConstructor(paramClass).newInstance(mh);
                Method storeMethod = wrapperClass.getMethod(decryptString("", -1517978599), paramClass);
                storeMethod.invoke(wrapper, mh);

                Method handleGetter = wrapper.getClass().getMethod(decryptString("", -736160183));
                MethodHandle dispatch = (MethodHandle) handleGetter.invoke(wrapper);

                // A ConstantCallSite never changes its target, so each slot stays bound to this
                // handle for the life of the class.
                return new ConstantCallSite(dispatch);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string with a fixed 28-byte key mixed with the given seed and the caller's method name.
     */
    private static final String decryptString(String hexData, int sec) {
        // Hex text is parsed to bytes; odd length or non-hex characters throw
        // IllegalArgumentException.
        byte[] buf = DatatypeConverter.parseHexBinary(hexData);

        // Salt from the hash of the calling method's name
        int salt = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        // h2 starts at the seed and changes as bytes are processed, so each byte's mask depends on
        // every earlier round.
        int h2 = sec;

        for (int i = 0; i < buf.length; i++) {
            byte b;
            // The position in a fixed 28-byte cycle selects the base mask; i % 28 stays within
            // 0–27 for non-negative i, so the default branch is not reached.
            switch (i % 28) {
                case 0: b = -85; break;
                case 1: b = 88; break;
                case 2: b = 67; break;
                case 3: b = 33; break;
                case 4: b = -15; break;
                case 5: b = -128; break;
                case 6: b = 18; break;
                case 7: b = -85; break;
                case 8: b = -103; break;
                case 9: b = -7; break;
                case 10: b = 121; break;
                case 11: b = -73; break;
                case 12: b = -66; break;
                case 13: b = 20; break;
                case 14: b = 80; break;
                case 15: b = 3; break;
                case 16: b = -43; break;
                case 17: b = 7; break;
                case 18: b = -26; break;
                case 19: b = -95; break;
                case 20: b = -112; break;
                case 21: b = 39; break;
                case 22: b = -127; break;
                case 23: b = -111; break;
                case 24: b = -115; break;
                case 25: b = -31; break;
                case 26: b = 81; break;
                case 27: b = -15; break;
                default: throw new BootstrapMethodError();
            }

            int h3 = 28;
            // Runs h2 % 3 rounds, between 0 and 2; a negative h2 gives a non-positive remainder
            // and no rounds. Each round XORs h2 with the salt, which also changes the loop test.
            for (int j = 0; j < h2 % 3; j++) {
                h2 ^= salt;
                // Rotates right by j: with j = 0 h3 is unchanged, and with j = 1 it rotates by one
                // bit.
                h3 = (h3 >>> j) | (h3 << -j);
                // Mixes the low byte of h3 - 1 into the mask, because subtraction binds tighter
                // than the AND.
                b ^= ((h3 - 1 & 0xFF));
                h3++;
            }
            // The final mask combines the base byte, h3 and h2; narrowing to byte keeps the low 8
            // bits.
            buf[i] ^= (byte) (b ^ (h3 ^ h2));
        }
        // The bytes become text in the platform default charset.
        return new String(buf);
    }

    /**
     * Throws e as it is. T is inferred as RuntimeException at the call site, so checked exceptions
     * escape without being declared or wrapped; the return type lets callers write throw in front
     * of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Runs during class initialization: links slot 0 with a no-argument void type and invokes its
     * target once. Anything that escapes makes initialization of this class fail.
     */
    static
    {
        LinkageCell link = LinkageCell.cells.get(0);
        // The slot is shared state, so a call site already stored there is reused instead of
        // linked again.
        if ( link == null )
            try {
                link = LinkageCell.store(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                                ""), null);
            } catch (LinkageError error) {
                // The LinkageError is stored so that get() rethrows it just below and on any later
                // use of slot 0.
                link = LinkageCell.store(0, null, error);
            }
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 1 caches the handle for the static bootstrap method with bootstrapType's signature;
     * every link helper fetches it before linking.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell link = LinkageCell.cells.get(1);
        if ( link == null )
            try {
                link = LinkageCell.store(1, MethodHandles.lookup().findStatic(ViolationHandler2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError and stored, so
                // later calls rethrow the same error instead of retrying the lookup.
                link = LinkageCell.store(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                link = LinkageCell.store(1, null, error);
            }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameters (Lookup, name, type and one String argument) and its
        // Object result, or findStatic fails.
        return MethodType.methodType( Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class } );
    }

    private static MethodType voidType() {
        // Type for the slot-0 call made by the static initializer.
        return MethodType.methodType( void.class, new Class<?>[] { } );
    }

    /**
     * Pattern shared by every helper down to classByKey35: the helper owns the slot one above the
     * number in its name (here 2), links it on first use through the bootstrap handle with the
     * given type, and calls the CallSite target with invokeExact. The result cast and argument
     * types form the exact call type, so they must match the MethodType given to link, or
     * invokeExact throws WrongMethodTypeException.
     */
    private static RuntimeException toRuntime1( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(2);
        // Two threads may both see null and both link; store keeps only the first cell, and both
        // go on with it.
        if ( link == null )
            try {
                link = LinkageCell.store(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                // A link failure is stored, so this slot fails the same way on every later call.
                link = LinkageCell.store(2, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            // Throwables from the target leave unwrapped through unchecked.
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Type for the exception helpers: one Object in, RuntimeException out.
     */
    private static MethodType runtimeType() {
        return MethodType.methodType( RuntimeException.class, new Class<?>[] { Object.class } );
    }

    /**
     * Slot 3, same exception type as toRuntime1.
     */
    private static RuntimeException toRuntime2( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(3);
        if ( link == null )
            try {
                link = LinkageCell.store(3, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(3, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 4; takes one Object and returns an Object[] used as the reflective argument list.
     */
    private static Object[] argsArray3( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(4);
        if ( link == null )
            try {
                link = LinkageCell.store(4, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(4, null, error);
            }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Type shared by the argument-array helpers.
     */
    private static MethodType objectArrayType() {
        return MethodType.methodType( Object[].class, new Class<?>[] { Object.class } );
    }

    /**
     * Slot 5; long key in, Method out.
     */
    private static java.lang.reflect.Method methodByKey4( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(5);
        if ( link == null )
            try {
                link = LinkageCell.store(5, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(5, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    private static MethodType methodKeyType() {
        // Type shared by the methodByKey helpers; the long parameter must stay primitive to match
        // the key arguments.
        return MethodType.methodType( java.lang.reflect.Method.class, new Class<?>[] { long.class } );
    }

    /**
     * Slot 6, exception type.
     */
    private static RuntimeException toRuntime5( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(6);
        if ( link == null )
            try {
                link = LinkageCell.store(6, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(6, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 7, exception type.
     */
    private static RuntimeException toRuntime6( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(7);
        if ( link == null )
            try {
                link = LinkageCell.store(7, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(7, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 8; argument array for the use-entity branch.
     */
    private static Object[] argsArray7( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(8);
        if ( link == null )
            try {
                link = LinkageCell.store(8, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(8, null, error);
            }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 9; Method lookup for the use-entity branch.
     */
    private static java.lang.reflect.Method methodByKey8( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(9);
        if ( link == null )
            try {
                link = LinkageCell.store(9, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(9, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 10, exception type.
     */
    private static RuntimeException toRuntime9( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(10);
        if ( link == null )
            try {
                link = LinkageCell.store(10, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(10, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 11, exception type.
     */
    private static RuntimeException toRuntime10( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(11);
        if ( link == null )
            try {
                link = LinkageCell.store(11, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(11, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 12; argument array for the NaN branch.
     */
    private static Object[] argsArray11( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(12);
        if ( link == null )
            try {
                link = LinkageCell.store(12, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(12, null, error);
            }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 13; Method lookup for the NaN branch.
     */
    private static java.lang.reflect.Method methodByKey12( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(13);
        if ( link == null )
            try {
                link = LinkageCell.store(13, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(13, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 14, exception type.
     */
    private static RuntimeException toRuntime13( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(14);
        if ( link == null )
            try {
                link = LinkageCell.store(14, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(14, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 15, exception type.
     */
    private static RuntimeException toRuntime14( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(15);
        if ( link == null )
            try {
                link = LinkageCell.store(15, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(15, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 16, exception type.
     */
    private static RuntimeException toRuntime15( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(16);
        if ( link == null )
            try {
                link = LinkageCell.store(16, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(16, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 17; argument array for the interact branch.
     */
    private static Object[] argsArray16( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(17);
        if ( link == null )
            try {
                link = LinkageCell.store(17, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(17, null, error);
            }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 18; Method lookup for the interact branch.
     */
    private static java.lang.reflect.Method methodByKey17( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(18);
        if ( link == null )
            try {
                link = LinkageCell.store(18, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(18, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 19, exception type.
     */
    private static RuntimeException toRuntime18( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(19);
        if ( link == null )
            try {
                link = LinkageCell.store(19, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(19, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 20, exception type.
     */
    private static RuntimeException toRuntime19( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(20);
        if ( link == null )
            try {
                link = LinkageCell.store(20, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(20, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 21; argument array for the block-place branch.
     */
    private static Object[] argsArray20( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(21);
        if ( link == null )
            try {
                link = LinkageCell.store(21, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(21, null, error);
            }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 22; Method lookup for the block-place branch.
     */
    private static java.lang.reflect.Method methodByKey21( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(22);
        if ( link == null )
            try {
                link = LinkageCell.store(22, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(22, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 23, exception type.
     */
    private static RuntimeException toRuntime22( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(23);
        if ( link == null )
            try {
                link = LinkageCell.store(23, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(23, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 24; argument array for the move branch.
     */
    private static Object[] argsArray23( Object p0 ) {
        LinkageCell link = LinkageCell.cells.get(24);
        if ( link == null )
            try {
                link = LinkageCell.store(24, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(24, null, error);
            }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 25; Method lookup for the move branch.
     */
    private static java.lang.reflect.Method methodByKey24( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(25);
        if ( link == null )
            try {
                link = LinkageCell.store(25, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(25, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 26; three Object arguments and no result. Written as a statement, the invokeExact call
     * has a void return, which matches tripleType.
     */
    private static void callTriple25( Object p0, Object p1, Object p2 ) {
        LinkageCell link = LinkageCell.cells.get(26);
        if ( link == null )
            try {
                link = LinkageCell.store(26, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", tripleType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(26, null, error);
            }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    private static MethodType tripleType() {
        return MethodType.methodType( void.class, new Class<?>[] { Object.class, Object.class, Object.class } );
    }

    /**
     * Slot 27; the (int) cast makes the call type return int, which matches intKeyType.
     */
    private static int intByKey26( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(27);
        if ( link == null )
            try {
                link = LinkageCell.store(27, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", intKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(27, null, error);
            }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    private static MethodType intKeyType() {
        return MethodType.methodType( int.class, new Class<?>[] { long.class } );
    }

    /**
     * Slot 28. The declared types Object, Object, Object, int and Class[] fix the call type, so
     * callers' Class and String arguments travel as Object and must match findMethodType.
     */
    private static java.lang.reflect.Method findMethodLink27( Object p0, Object p1, Object p2,
            int p3, Class[] p4 ) {
        LinkageCell link = LinkageCell.cells.get(28);
        if ( link == null )
            try {
                link = LinkageCell.store(28, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(28, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    private static MethodType findMethodType() {
        return MethodType.methodType( java.lang.reflect.Method.class, new Class<?>[] { Object.class, Object.class, Object.class, int.class, Class[].class } );
    }

    /**
     * Slot 29; used for the interface search in findMethodInHierarchy.
     */
    private static java.lang.reflect.Method findMethodLink28( Object p0, Object p1, Object p2,
            int p3, Class[] p4 ) {
        LinkageCell link = LinkageCell.cells.get(29);
        if ( link == null )
            try {
                link = LinkageCell.store(29, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(29, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 30; reduces resolveMethod's key to a cache index.
     */
    private static int intByKey29( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(30);
        if ( link == null )
            try {
                link = LinkageCell.store(30, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", intKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(30, null, error);
            }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 31; resolves the owner class key in resolveMethod.
     */
    private static Class classByKey30( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(31);
        if ( link == null )
            try {
                link = LinkageCell.store(31, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(31, null, error);
            }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    private static MethodType classKeyType() {
        return MethodType.methodType( Class.class, new Class<?>[] { long.class } );
    }

    /**
     * Slot 32; resolves each parameter and return type key.
     */
    private static Class classByKey31( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(32);
        if ( link == null )
            try {
                link = LinkageCell.store(32, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(32, null, error);
            }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 33; used in the superclass pass of resolveMethod.
     */
    private static java.lang.reflect.Method findMethodLink32( Object p0, Object p1, Object p2,
            int p3, Class[] p4 ) {
        LinkageCell link = LinkageCell.cells.get(33);
        if ( link == null )
            try {
                link = LinkageCell.store(33, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(33, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 34; supplies the next class when the superclass chain ends in the first pass.
     */
    private static Class classByKey33( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(34);
        if ( link == null )
            try {
                link = LinkageCell.store(34, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(34, null, error);
            }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 35; used in the interface pass of resolveMethod.
     */
    private static java.lang.reflect.Method findMethodLink34( Object p0, Object p1, Object p2,
            int p3, Class[] p4 ) {
        LinkageCell link = LinkageCell.cells.get(35);
        if ( link == null )
            try {
                link = LinkageCell.store(35, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(35, null, error);
            }
        try {
            return (java.lang.reflect.Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Slot 36, the last index the cells array holds.
     */
    private static Class classByKey35( long p0 ) {
        LinkageCell link = LinkageCell.cells.get(36);
        if ( link == null )
            try {
                link = LinkageCell.store(36, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(),
                                ""), null);
            } catch (LinkageError error) {
                link = LinkageCell.store(36, null, error);
            }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw LinkageCell.unchecked(t);
        }
    }

    /**
     * Holds the outcome of one linking attempt: either a value or the LinkageError that prevented
     * it. Both fields are final, so a cell never changes once stored.
     */
    private static final class LinkageCell
    {
        final Object value;
        final LinkageError error;

        /**
         * One slot per link helper, indices 0 through 36; adding a helper needs a new index and a
         * larger array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>( 37 );

        static LinkageCell store( int cell, Object value, LinkageError error ) {
            // compareAndSet writes only into an empty slot, so the first stored cell wins and
            // later stores, successful or failed, are dropped.
            cells.compareAndSet( cell, null, new LinkageCell( value, error ) );
            // Returns the cell actually in the slot, which may be one stored by another thread.
            return cells.get( cell );
        }

        LinkageCell( Object value, LinkageError error ) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            // A failed cell throws the same error object on every call.
            if ( error != null )
                throw error;
            return value;
        }

        static Object link( MethodHandle bootstrap, Object... args ) {
            try {
                // args are lookup, name, MethodType and the extra argument, so args[2] is the type
                // the caller expects.
                Object result = bootstrap.invokeWithArguments(args);
                if ( !( result instanceof CallSite ) )
                    throw new ClassCastException();
                // The call site's target must have exactly the requested type; a mismatch fails
                // here rather than at the later invokeExact.
                if ( !( (CallSite) result ).getTarget().type().equals( args[2] ) )
                    throw new WrongMethodTypeException();
                return result;
            }
            catch ( Error error ) {
                // Errors, including a BootstrapMethodError from bootstrap, pass through unchanged;
                // other throwables are wrapped with the cause kept.
                throw error;
            }
            catch ( Throwable throwable ) {
                throw new BootstrapMethodError( throwable );
            }
        }

        static Object constant( MethodHandle bootstrap, Object... args ) {
            try {
                // Returns a plain value instead of a call site: the bootstrap handle must take at
                // least two parameters with a Lookup first, and its result is passed through an
                // identity handle of the class in args[2], which casts it to that class.
                if ( bootstrap.type().parameterCount() < 2 ||
                     bootstrap.type().parameterType(0) != MethodHandles.Lookup.class )
                    throw new BootstrapMethodError();
                return MethodHandles.identity( (Class<?>) args[2] )
                                    .invoke( bootstrap.invokeWithArguments(args) );
            }
            catch ( Error error ) {
                throw error;
            }
            catch ( Throwable throwable ) {
                throw new BootstrapMethodError( throwable );
            }
        }

        static LinkageError failure( ReflectiveOperationException failure ) {
            // A LinkageError cause is returned as it is.
            if ( failure.getCause() instanceof LinkageError )
                return (LinkageError) failure.getCause();
            // Starts from IncompatibleClassChangeError; the checks below replace it with a more
            // specific error, and the last matching check decides.
            LinkageError error = new IncompatibleClassChangeError( failure.getMessage() );
            if ( failure instanceof IllegalAccessException )
                error = new IllegalAccessError( failure.getMessage() );
            if ( failure instanceof NoSuchMethodException )
                error = new NoSuchMethodError( failure.getMessage() );
            if ( failure instanceof NoSuchFieldException )
                error = new NoSuchFieldError( failure.getMessage() );
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause( failure.getCause() == null ? failure : failure.getCause() );
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked: T is inferred as RuntimeException, so any
         * throwable leaves without wrapping.
         */
        @SuppressWarnings( "unchecked" )
        static <T extends Throwable> RuntimeException unchecked( Throwable throwable ) throws T {
            throw (T) throwable;
        }
    }
}
