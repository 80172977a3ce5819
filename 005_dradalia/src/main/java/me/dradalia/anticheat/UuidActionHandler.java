/*
 * Handles a player identified by UUID together with a Boolean flag. process looks the player up
 * through Bukkit and returns when they are offline. Otherwise it reports to the
 * EntityInteractionCheck tracker through processSwing or processUse, with an amount computed from
 * a method resolved by key and invoked reflectively on the tracker. accept is the PairCallback
 * entry and forwards its arguments through a linked call site. Most helper calls go through one of
 * 21 call sites kept in CallSiteLinkage.cells, each linked on first use and then reused. The
 * arrays resolved and strings cache decoded text, classes and methods by slot.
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
 * Each instance holds only its tracker; the call-site cells and the resolved and strings caches
 * are static and shared by every instance.
 */
class UuidActionHandler implements PairCallback {
    /**
     * Receiver of both reflective calls in process and owner of the pending cache it checks; set
     * once by the constructor.
     */
    final EntityInteractionCheck tracker;

    static {
        // Runs during class initialization, so a failure to link or run call-site cell 0 makes
        // loading this class fail before any instance can be built.
        initLinkage();
    }

    UuidActionHandler(EntityInteractionCheck tracker) {
        this.tracker = tracker;
    }

    /**
     * With a non-null guard, a false value goes straight to the decrease path. A true value checks
     * whether the tracker's pending cache contains the UUID: if so it takes the increase path,
     * otherwise the decrease path. The increase path passes the invoked result plus 67 to
     * processSwing, and the decrease path passes the result minus 3 to processUse, so a result of
     * 5 gives 72 or 2. A null value fails when unboxed and is rethrown after passing through three
     * wrapper sites.
     */
    public void process(UUID uuid, Boolean value) {
        try {
            // The returned array is only tested for null; when it is non-null, the loop below ends
            // after a single report.
            String[] instances = me.dradalia.aac.AutoClickCheck.getStrings();
            Player player = Bukkit.getPlayer(uuid);
            String[] guard = instances;
            boolean flag;
            EntityInteractionCheck check = null;
            int state;
            // The labelled blocks pick the loop's starting state: 0 for a true value, 2 for a
            // false value and 1 when guard is null. These are the pending-cache check, the
            // decrease path and the flag test respectively.
            chosen: {
                guardMissing: {
                    RuntimeException outerError;
                    failed: {
                        RuntimeException innerError;
                        wrapFailed: {
                            try {
                                // Bukkit.getPlayer returns null for a UUID that is not online, and
                                // the call then ends without touching the tracker.
                                if (player == null) {
                                    return;
                                }
                                // Unboxing throws NullPointerException for a null value, and the
                                // catch below routes it through wrapEarlyException.
                                flag = value;
                                if (guard == null) {
                                    break guardMissing;
                                }
                            } catch (RuntimeException e) {
                                try {
                                    // The wrapped exception is thrown and caught at once, so it
                                    // goes on to wrapBranchException and then wrapOuterException
                                    // before leaving the method.
                                    throw wrapEarlyException(e);
                                } catch (RuntimeException wrapped) {
                                    innerError = wrapped;
                                    break wrapFailed;
                                }
                            }
                            try {
                                try {
                                    if (!flag) {
                                        state = 2;
                                        break chosen;
                                    }
                                } catch (RuntimeException e) {
                                    innerError = e;
                                    break wrapFailed;
                                }
                                // Reached only for a true value; state 0 then reads this tracker's
                                // pending cache in the loop.
                                check = this.tracker;
                            } catch (RuntimeException e) {
                                outerError = e;
                                break failed;
                            }
                            state = 0;
                            break chosen;
                        }
                        try {
                            throw wrapBranchException(innerError);
                        } catch (RuntimeException e) {
                            outerError = e;
                        }
                    }
                    // Exceptions from both wrapping stages end here; the outer Throwable handler
                    // catches the thrown value and sneakyThrow rethrows it unchanged.
                    throw wrapOuterException(outerError);
                }
                state = 1;
            }
            // Each pass reads state, and continue moves to another state. With a non-null guard
            // the loop exits after exactly one call to processSwing or processUse.
            while (true) {
                Player target;
                int amount;
                applied: {
                    switch (state) {
                        case 0:
                            if (guard != null) {
                                // Only membership decides between the increase and decrease paths,
                                // not the cached value; state 1 then tests the new flag.
                                flag = EntityInteractionCheck.getPendingCache(check).containsKey(uuid);
                                state = 1;
                                continue;
                            }
                            break;
                        case 1:
                            try {
                                if (flag) {
                                    check = this.tracker;
                                    target = player;
                                    EntityInteractionCheck receiver = this.tracker;
                                    Object[] args = argsForIncrease(player);
                                    // The long key goes to call-site cell 6, which returns the
                                    // Method to invoke. The decrease path passes the same key but
                                    // through cell 9.
                                    Method method = methodForIncrease(332519161125335L);
                                    try {
                                        // The invoked method must return an Integer; a null or
                                        // other result fails with NullPointerException or
                                        // ClassCastException, which the enclosing catch wraps. For
                                        // example, a result of 10 gives an amount of 77.
                                        amount = ((Integer) method.invoke(receiver, args)).intValue() + 67;
                                        break applied;
                                    } catch (InvocationTargetException e) {
                                        // Rethrows the tracker method's own exception. A
                                        // RuntimeException is caught just below and passed to
                                        // wrapLoopException, while checked exceptions and errors
                                        // skip that catch and reach sneakyThrow.
                                        throw e.getTargetException();
                                    }
                                }
                            } catch (RuntimeException e) {
                                throw wrapLoopException(e);
                            }
                            // A false flag here means the UUID was not pending, so control reaches
                            // the decrease path through the default case.
                            state = 2;
                            continue;
                        default:
                            // The default case serves state 2; with a non-null guard it leaves the
                            // switch and falls into the decrease path below.
                            check = this.tracker;
                            if (guard != null) {
                                break;
                            }
                            state = 0;
                            continue;
                    }
                    // The decrease path mirrors the increase path through cells 8 and 9 but
                    // subtracts 3. A result of 4 gives 1, and results below 3 give negative
                    // amounts, so 0 gives -3.
                    target = player;
                    EntityInteractionCheck receiver = this.tracker;
                    Object[] args = argsForDecrease(player);
                    Method method = methodForDecrease(332519161125335L);
                    int base;
                    try {
                        // Needs a non-null Integer result. Unlike on the increase path, exceptions
                        // here skip wrapLoopException and go directly to sneakyThrow.
                        base = (Integer) method.invoke(receiver, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    amount = base - 3;
                    if (guard != null) {
                        EntityInteractionCheck.processUse(check, target, amount);
                        // The switch has already ended, so this unlabelled break leaves the while
                        // loop right after processUse.
                        break;
                    }
                }
                // Reached through break applied on the increase path, with target and amount set
                // there.
                EntityInteractionCheck.processSwing(check, target, amount);
                if (guard != null) {
                    break;
                }
                state = 2;
            }
        } catch (Throwable t) {
            // Rethrows any Throwable, checked ones included, without wrapping or declaring it, so
            // callers see the original exception type.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void accept(Object a1, Object a2) {
        // The casts throw ClassCastException for anything but a UUID and a Boolean, and they run
        // before any linking; null passes them. The receiver and both values then go through cell
        // 10, whose exact type takes three Objects and returns void.
        dispatchProcess(this, (UUID) a1, (Boolean) a2);
    }

    private static RuntimeException passThrough(RuntimeException r) {return r;}

    // Decodes the string at the index packed into the key and caches it.
    private static int decryptString(long key) {
        // The top 18 bits select the slot. Once strings holds text for that slot, later calls
        // return at once without decoding again.
        int stringIdx = (int) (key >>> 46);
        if (strings[stringIdx] != null) return stringIdx;
        Object plain = resolved[stringIdx];
        int origin;
        // Six bits starting at bit 42 choose an offset from a fixed 64-entry table; bits 46 and 47
        // also belong to the slot index.
        switch ((int) ((key >>> 42) & 63)) {
            case 0: origin = 49; break;
            case 1: origin = 0; break;
            case 2: origin = 55; break;
            case 3: origin = 51; break;
            case 4: origin = 34; break;
            case 5: origin = 52; break;
            case 6: origin = 31; break;
            case 7: origin = 17; break;
            case 8: origin = 13; break;
            case 9: origin = 18; break;
            case 10: origin = 43; break;
            case 11: origin = 19; break;
            case 12: origin = 33; break;
            case 13: origin = 35; break;
            case 14: origin = 47; break;
            case 15: origin = 63; break;
            case 16: origin = 54; break;
            case 17: origin = 11; break;
            case 18: origin = 41; break;
            case 19: origin = 60; break;
            case 20: origin = 57; break;
            case 21: origin = 30; break;
            case 22: origin = 9; break;
            case 23: origin = 38; break;
            case 24: origin = 32; break;
            case 25: origin = 10; break;
            case 26: origin = 15; break;
            case 27: origin = 22; break;
            case 28: origin = 36; break;
            case 29: origin = 45; break;
            case 30: origin = 39; break;
            case 31: origin = 53; break;
            case 32: origin = 23; break;
            case 33: origin = 24; break;
            case 34: origin = 4; break;
            case 35: origin = 48; break;
            case 36: origin = 20; break;
            case 37: origin = 2; break;
            case 38: origin = 7; break;
            case 39: origin = 21; break;
            case 40: origin = 44; break;
            case 41: origin = 61; break;
            case 42: origin = 37; break;
            case 43: origin = 16; break;
            case 44: origin = 58; break;
            case 45: origin = 50; break;
            case 46: origin = 29; break;
            case 47: origin = 26; break;
            case 48: origin = 8; break;
            case 49: origin = 42; break;
            case 50: origin = 12; break;
            case 51: origin = 46; break;
            case 52: origin = 28; break;
            case 53: origin = 56; break;
            case 54: origin = 27; break;
            case 55: origin = 3; break;
            case 56: origin = 62; break;
            case 57: origin = 14; break;
            case 58: origin = 25; break;
            case 59: origin = 40; break;
            case 60: origin = 5; break;
            case 61: origin = 6; break;
            case 62: origin = 1; break;
            default: origin = 59; break;
        }
        int[] keys = new int[6];
        // Bits 0 to 41 hold six 7-bit fields, highest first. Each field becomes a key by
        // subtracting the offset modulo 128; for example, a field of 10 with an offset of 20 gives
        // 10 - 20 + 128 = 118.
        for (int i = 0; i < 6; ++i) {
        int b = (int) ((key >>> (7 * (5 - i))) & 127);
        int k = b - origin;
        if (k < 0) k += 128;
        keys[i] = k;
        }
        // The slot in resolved must hold a String here. Slot 2 holds a Class, but its strings
        // entry is pre-filled, so the early return skips this cast for it.
        char[] result = ((String) plain).toCharArray();
        // Characters are XORed with the six keys in turn, cycling back to the first. The first
        // zero key stops the loop and leaves the remaining characters as stored.
        for (int i = 0; i < result.length; ++i) {
        int k = keys[i % keys.length];
        if (k == 0) break;
        result[i] ^= (char) k;
        }
        // Stores the decoded text under the same slot, where resolveClass and resolveMethod read
        // it by index.
        strings[stringIdx] = new String(result);
        return stringIdx;
    }
    private static void initStrings(){
        // Both arrays have 5 slots that share one index. decryptString, resolveClass and
        // resolveMethod all index them, so this must run before any of those.
        strings = new String[5];
        resolved = new Object[5];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = int.class;
        strings[2] = "";
        resolved[3] = "";
        resolved[4] = "";    }

    private static Class resolveClass(long key) {
        Object pending = null;
        // The slot comes from cell 11, and the class name is read from strings. If that entry is
        // still null, Class.forName fails and the RuntimeException below is thrown.
        int index = decryptIndexForClass(key);
        Object cached = resolved[index];
        Class type;
        try {
            // A String in resolved marks an unresolved slot. After the first load the slot holds
            // the Class itself, so later calls skip Class.forName.
            if (cached instanceof String) {
                type = Class.forName(strings[index]);
                resolved[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Only the exception's text is kept; the original cause and stack trace are not
            // attached.
            throw new RuntimeException(e.toString());
        }
        type = (Class) cached;
        return type;
    }

    private static Object[] wrapArgument(Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // Searches only methods declared on owner itself, in the order getDeclaredMethods returns
        // them, which is unspecified; the first match wins.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int i = 0;
                    while (true) {
                        if (i >= paramCount) {
                            return method;
                        }
                        // Types are compared by identity, so a subtype or the boxed form of a
                        // primitive never matches. paramTypes needs at least paramCount entries.
                        if (parameterTypes[i] != paramTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        // Null means that no declared method matched.
        return null;
    }

    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // Looks on owner through cell 12, then on each interface owner implements directly through
        // cell 13. Superinterfaces and superclasses are not searched here, and the first hit is
        // returned.
        Method method = findDeclaredSite(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = findInterfaceDeclaredSite(interfaces[i], name, returnType, paramCount, paramTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves a method from a descriptor of base-36 class keys separated by char 8.
    private static Method resolveMethod(long key) {
        // The descriptor text is read from strings at the slot from cell 14. It holds the owner
        // key, the name, then the type keys, each ending in a separator, with the last key as the
        // return type.
        int index = decryptIndexForMethod(key);
        Object cached = resolved[index];
        if (cached instanceof String) {
            String descriptor = strings[index];
            int separator = descriptor.indexOf(8);
            Class owner = ownerClassSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name, which equals the number of type keys. For
            // example, three keys give a typeCount of 3, so paramCount is 2 and the third key is
            // the return type.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int paramCount;
            Class[] paramTypes = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // Each key is parsed in base 36 and turned into a Class through cell 16. returnType is
            // overwritten on every pass, so only the last key remains in it.
            for (int t = 0; t < typeCount; t++) {
                int end = descriptor.indexOf(8, start);
                returnType = typeClassSite(Long.parseLong(descriptor.substring(start, end), 36));
                if (t < paramCount) {
                    paramTypes[t] = returnType;
                }
                start = end + 1;
            }
            // Walks from owner up the superclass chain, searching each class through cell 17. It
            // stops when a class name equals a fixed constant, or when the chain ends and the
            // class from cell 18 is the one just searched.
            Class current = owner;
            while (true) {
                Method method = findMethodSite(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    // Caching the Method in resolved means the descriptor is parsed only on the
                    // first call for this slot.
                    resolved[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = fallbackClassSite(265540704666058L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // In the second pass, cell 19 searches the direct interfaces of owner and of each
            // class above it. Cell 20 supplies the next class where the superclass chain ends.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int t = 0; t < interfaces.length; t++) {
                        Method method = findInterfaceMethodSite(interfaces[t], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolved[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = superFallbackClassSite(265540704666058L);
                }
            }
            // When nothing matched, the message lists owner, return type, name and parameter
            // types. Nothing is cached, so a later call repeats the whole search.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int t = 0;
            while (t < paramCount) {
                buffer.append(paramTypes[t].getName());
                if (++t < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    /**
     * Has the shape of an invokedynamic bootstrap: a lookup, a name, the call-site type and one
     * extra String. The extra String is decoded and split into four fields: an opcode number, an
     * owner class name, a member name and a method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // Each decryptHex call reads its direct caller's method name, so these calls must stay
            // inside bootstrap; moving them into a helper changes the decoded text.
            String[] parts = decryptHex(encoded, 1096498859).split(decryptHex("", 798738869));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String descriptor = parts[3];
            Object pending = null;
            Object holder;
            try {
                ClassLoader classLoader = UuidActionHandler.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // These are JVM opcodes: 182 invokevirtual and 185 invokeinterface both take a
                // virtual handle, and 184 invokestatic takes a static one. Any other value fails
                // the link.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, member, memberType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, member, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact call-site type, which lets the wrappers
                // call it with invokeExact using their Object-typed parameters.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptHex("", 1479168109));
                Class handleClass = Class.forName(decryptHex("", -1948726410));
                // The adapted handle goes into the constructor of a class loaded by name and is
                // then passed to one of its methods. The handle returned by a no-argument getter
                // on that instance becomes the ConstantCallSite target.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptHex("", -1221303192), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure becomes a BootstrapMethodError with no message or cause. site
                // rethrows it as it is, and the calling wrapper stores it in its cell.
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decryptHex("", -1347881136));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * The cast to T is erased, so any Throwable leaves without being declared. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t); nothing is ever
     * returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initLinkage(){
        // Reads cell 0 first, so a repeat call reuses the linked site instead of linking again.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);

        if (cell == null)
            try {
                // Links through the handle from bootstrapHandle with a void type taking no
                // arguments. A LinkageError is stored in the cell, so every later use of cell 0
                // throws the same error.
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.voidType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }

        // The call must match the void, no-argument type exactly, because invokeExact checks its
        // symbolic type against the target.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle(){
        // Every other cell links through the handle in cell 1, so a failure stored here makes
        // every later first-time link fail as well.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);

        if (cell == null)
            try {
                MethodHandles.Lookup l = MethodHandles.lookup();
                // Looks up a static method of this class with bootstrapType. A reflective failure
                // is converted by failure, so it can be stored like a linkage error.
                cell = CallSiteLinkage.keep(1, l.findStatic(UuidActionHandler.class, "", UuidActionHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }

        // Throws the stored error if the lookup failed; otherwise it returns the same handle on
        // every call.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType(){
        // Matches bootstrap's parameters exactly: Lookup, String, MethodType and String, returning
        // Object.
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType voidType(){
        Class<?>[] types = new Class<?>[]{};
        return MethodType.methodType(void.class, types);
    }

    /**
     * Like the wrappers below, it links its cell on first use and then calls the stored target
     * with invokeExact. The cast and the Object parameter form the exact call type, which must
     * equal exceptionType, or the call fails with WrongMethodTypeException.
     */
    private static RuntimeException wrapEarlyException(Object v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);

        if (cell == null)
            try {
                // Concurrent first callers may each link a site, but keep stores only the first
                // one, and all callers use the stored result.
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.exceptionType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            // pass rethrows anything the target throws unchanged, checked throwables included.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType exceptionType(){
        Class<?>[] types = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, types);
    }

    /**
     * Uses the same pattern on cell 3; process calls it for the second stage of wrapping an early
     * exception.
     */
    private static RuntimeException wrapBranchException(Object v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.exceptionType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 4 for the last wrapping stage in process, whose result is thrown directly.
     */
    private static RuntimeException wrapOuterException(Object v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.exceptionType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5 takes the player as an Object and returns the argument array that process passes to
     * Method.invoke.
     */
    private static Object[] argsForIncrease(Object v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.argsType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType argsType(){
        Class<?>[] types = new Class<?>[]{Object.class};
        return MethodType.methodType(Object[].class, types);
    }

    /**
     * Cell 6 maps the long key to a Method, using the type built by methodLookupType.
     */
    private static Method methodForIncrease(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.methodLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType methodLookupType(){
        Class<?>[] types = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, types);
    }

    /**
     * Cell 7 wraps RuntimeExceptions raised on the increase path of process, including ones from
     * the invoked method.
     */
    private static RuntimeException wrapLoopException(Object v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.exceptionType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8 uses the same argsType as cell 5 but as a separate site, and builds the arguments for
     * the decrease path.
     */
    private static Object[] argsForDecrease(Object v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.argsType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }

        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9 supplies the Method for the decrease path from the same key that cell 6 receives.
     */
    private static Method methodForDecrease(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.methodLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10 is the route accept uses. Every argument has the static type Object so that the call
     * matches dispatchType.
     */
    private static void dispatchProcess(Object v1, Object v2, Object v3){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.dispatchType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }

        // Any exception from the target, checked ones included, leaves accept through pass.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(v1, v2, v3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType dispatchType(){
        Class<?>[] types = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, types);
    }

    /**
     * Cells 11 and 14 share indexType; the int cast at the call is what gives invokeExact that
     * return type.
     */
    private static int decryptIndexForClass(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.indexType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(11, null, error);
            }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType indexType(){
        Class<?>[] types = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, types);
    }

    /**
     * The five-argument finder cells 12, 13, 17 and 19 share finderType. Arguments keep these
     * declared static types so that the exact call type matches it.
     */
    private static Method findDeclaredSite(Object v1, Object v2, Object v3, int v4, Class[] v5){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.finderType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(12, null, error);
            }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType finderType(){
        Class<?>[] types = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, types);
    }

    private static Method findInterfaceDeclaredSite(Object v1, Object v2, Object v3, int v4, Class[] v5){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.finderType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(13, null, error);
            }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int decryptIndexForMethod(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.indexType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(14, null, error);
            }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cells 15, 16, 18 and 20 each turn a long into a Class through classType.
     */
    private static Class ownerClassSite(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.classType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(15, null, error);
            }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType classType(){
        Class<?>[] types = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, types);
    }

    private static Class typeClassSite(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(16, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.classType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(16, null, error);
            }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method findMethodSite(Object v1, Object v2, Object v3, int v4, Class[] v5){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(17, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.finderType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(17, null, error);
            }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * resolveMethod calls this with a fixed key when a superclass chain ends during the first
     * search pass.
     */
    private static Class fallbackClassSite(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(18, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.classType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(18, null, error);
            }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method findInterfaceMethodSite(Object v1, Object v2, Object v3, int v4, Class[] v5){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(19, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.finderType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(19, null, error);
            }

        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(v1, v2, v3, v4, v5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class superFallbackClassSite(long v){
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);

        if (cell == null)
            try {
                cell = CallSiteLinkage.keep(20, CallSiteLinkage.site(UuidActionHandler.bootstrapHandle(), MethodHandles.lookup(), "", UuidActionHandler.classType(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(20, null, error);
            }

        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage{
        /**
         * Has one slot per call site, numbered 0 to 20. A slot stays null until first use and,
         * once set, is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        /**
         * Only one of these is set: every keep call passes either a linked object with a null
         * error, or null with the error.
         */
        final Object value; final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error){
            this.value = value; this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error){
            // compareAndSet succeeds only while the slot is empty, so when two threads link at
            // once the later result is dropped and both return the stored one.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get(){
            // A stored failure is thrown again on every access, so a site that failed to link is
            // never retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * meta holds the lookup, name, type and extra text in that order. The result must be a
         * CallSite whose target type equals meta[2]. Errors pass through as they are, and any
         * other throwable becomes the cause of a BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... meta){
            try {
                Object site = bsm.invokeWithArguments(meta);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(meta[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... meta){
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first. The
                // result then passes through an identity handle for the class in meta[2], which
                // casts it to that class.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) meta[2]).invoke(bsm.invokeWithArguments(meta));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e){
            // A LinkageError cause is returned as it is. Otherwise each reflective exception maps
            // to its error counterpart, and any other becomes IncompatibleClassChangeError; the
            // original cause, or the exception itself, is attached.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so wrappers can rethrow checked
         * throwables from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    /**
     * Each slot holds undecoded text until resolveClass or resolveMethod replaces it with the
     * Class or Method; slot 2 starts as a Class.
     */
    private static Object[] resolved;

    /**
     * Holds the decoded text per slot, filled by decryptString; a null entry means the slot is not
     * decoded yet.
     */
    private static String[] strings;

    // Hex-decodes and XORs with a key stream mixed with the caller's method name hash.
    private static String decryptHex(String input, int seed) {
        // parseHexBinary rejects input of odd length or with non-hex characters by throwing
        // IllegalArgumentException.
        byte[] enc = DatatypeConverter.parseHexBinary(input);
        // Frame 1 of a fresh stack trace is the direct caller, so the same input and seed decode
        // differently when called from another method.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < enc.length; i++) {
            byte y0;
            // A fixed 24-entry table, indexed by position modulo 24, supplies the base key for
            // each byte.
            switch (i % 24) {
                case  0: y0 = (byte) 118; break;
                case  1: y0 = (byte) 40; break;
                case  2: y0 = (byte) -23; break;
                case  3: y0 = (byte) 55; break;
                case  4: y0 = (byte) 55; break;
                case  5: y0 = (byte) -49; break;
                case  6: y0 = (byte) -80; break;
                case  7: y0 = (byte) 112; break;
                case  8: y0 = (byte) 74; break;
                case  9: y0 = (byte) 120; break;
                case 10: y0 = (byte) -95; break;
                case 11: y0 = (byte) 66; break;
                case 12: y0 = (byte) 19; break;
                case 13: y0 = (byte) -47; break;
                case 14: y0 = (byte) -98; break;
                case 15: y0 = (byte) -53; break;
                case 16: y0 = (byte) 37; break;
                case 17: y0 = (byte) -46; break;
                case 18: y0 = (byte) 55; break;
                case 19: y0 = (byte) -116; break;
                case 20: y0 = (byte) -62; break;
                case 21: y0 = (byte) -104; break;
                case 22: y0 = (byte) -84; break;
                case 23: y0 = (byte) 74; break;
                default: throw new BootstrapMethodError();
            }
            int x = 24;
            // seed is changed in place and carries over to later bytes, so both the round count
            // and the mixing shift as the loop advances. A negative seed gives a negative
            // remainder and no rounds.
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= callerHash;
                // Rotates x right by j bits. With j = 0 it stays 24, y0 is XORed with 23 and x
                // becomes 25; with j = 1 that 25 turns into 12 with the top bit set.
                x = (x >>> j) | (x << -j);
                y0 ^= x - 1;
                x++;
            }
            // Only the low byte of y0 ^ x ^ seed survives the cast.
            enc[i] ^= (byte) (y0 ^ (x ^ seed));
        }
        // new String uses the platform default charset, so any non-ASCII bytes may decode
        // differently on other systems.
        return new String(enc);
    }
}
