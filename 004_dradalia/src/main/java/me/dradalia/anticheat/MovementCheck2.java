/*
 * Registers a packet listener for movement, look and entity-use client packets when a check is
 * built, and removes it again in process(); each instance also holds a short-lived expiring cache,
 * and all instances share a static enabled switch. Most of the remaining code is a linking layer:
 * every private static helper lazily builds a call site through one shared bootstrap method,
 * stores it (or the LinkageError it raised) in its own slot of a 26-slot atomic array, and then
 * invokes the site's target with an exact method type. Long references are turned into table
 * slots, strings are recovered by XOR with keys taken from the reference, and reflection searches
 * the class and interface hierarchy for a matching method, writing each result back into the
 * shared tables. The static initializer runs before any instance exists: it reads an init flag,
 * sets it if it was false, and then makes one more linked call.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.AAC;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Calls super with false, then relies on the base check's process() for its own shutdown step,
 * which runs before this class removes its listener.
 */
public class MovementCheck2 extends me.dradalia.aac.AbstractCheck {
    private static final int limit = 150;

    /**
     * Kept as a field because removal in process() must pass the same listener object that the
     * constructor registered.
     */
    private PacketListener packetListener;

    public MovementCheck2(AAC aac) {
        super(aac, false);
        boolean flag = readSuperFlag();

        // The listener gets this check and the plugin from the base class. It is subscribed to
        // five client packet types: the three movement variants, the look-only packet and the
        // entity-use packet.
        packetListener = new UseEntityListener2(this, plugin, new PacketType[]{
                PacketType.Play.Client.FLYING,
                PacketType.Play.Client.POSITION,
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Client.LOOK});
        // Only RuntimeExceptions are caught here; errors thrown during registration reach the
        // caller of the constructor unchanged.
        try {
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
            if (AAC.getInstance() != null) {
                return;
            }
        } catch (RuntimeException exception) {
            try {
                // The exception is first passed to a linked wrapper, and whatever it returns is
                // thrown. That object, or anything the wrapper itself throws as a
                // RuntimeException, is caught just below.
                throw wrapException(exception);
            } catch (RuntimeException wrapped) {
                // A second linked wrapper gets the result of the first, and its return value is
                // what leaves the constructor.
                throw wrapRethrow(wrapped);
            }
        }
        writeSecondFlag(!flag);
    }

    @Override
    public void process() {
        // The base class runs its own step first. The listener is removed afterwards, so packets
        // can still arrive while the base step is running.
        super.process();
        // After this call the protocol manager no longer delivers the subscribed packets to this
        // listener. The field stays set, so registering again needs a new listener or a new check.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    /**
     * Per-instance cache, set by the instance initializer below and read by other code only
     * through getCooldown.
     */
    private ExpiringCache cooldown;

    {
        // Instance initializers run right after the super constructor returns and before the rest
        // of the constructor body, so the cache exists before the listener is registered even
        // though it appears later in the source. It is built with a 3 millisecond duration and the
        // CREATED expiry policy.
        cooldown = ExpiringCache.builder().setDuration(3L, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).build();
    }

    public static void setEnabled(boolean enabled) {
        // Static, so one call switches the value for every instance and for all callers of
        // enabled().
        MovementCheck2.enabled = enabled;
    }

    // Named isEnabled in the decompiled code, which clashes with the instance isEnabled() of its base check.
    public static boolean enabled() {
        return enabled;
    }

    /**
     * Starts as false and changes only through setEnabled.
     */
    private static boolean enabled;

    /**
     * Shared by all resolvers, one entry per slot. An entry starts as an encoded String, or as a
     * resolved class, and is replaced in place by the resolved Class or Method the first time that
     * slot is resolved.
     */
    private static Object[] resolvedRefs;
    /**
     * Decoded text per slot. A null entry means the slot has not been decoded yet, which
     * decodeString uses as its cache test.
     */
    private static String[] decodedStrings;

    private static void initTables() {
        // Both tables have six slots, so every slot index produced by the resolvers must lie
        // between 0 and 5.
        decodedStrings = new String[6];
        resolvedRefs = new Object[6];
        resolvedRefs[0] = "";
        resolvedRefs[1] = "";
        // Slots 2 and 3 start out already resolved, so resolveClass returns int.class and
        // void.class for them without calling Class.forName.
        resolvedRefs[2] = int.class;
        // A non-null entry makes decodeString return this slot at once, without XOR work.
        decodedStrings[2] = "";
        resolvedRefs[3] = void.class;
        decodedStrings[3] = "";
        resolvedRefs[4] = "";
        resolvedRefs[5] = "";
    }

    private static Method findDeclaredMethodLinked(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            // First use of the slot builds the site. It passes the bootstrap handle, this class's
            // lookup, a name, the exact type this helper invokes and a payload. keep stores the
            // result with compare-and-set, so the first thread to finish wins and every caller
            // then uses that stored cell.
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class}), ""),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of a site, so later calls rethrow the same
                // error from get() and linking is tried only once per slot.
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            // invokeExact needs the static argument types and the cast on the result to equal the
            // site type built above. Because site() checks that type when linking, a mismatch here
            // would raise WrongMethodTypeException.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable without wrapping, so checked exceptions from the target
            // reach the caller as they are.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findInterfaceMethodLinked(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Same lazy-link pattern as the declared-method lookup above, but on slot 18, with the
        // same five-argument Method-returning type.
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class}), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method resolveMethod(long descriptorRef) {
        // The slot comes from a linked index call on the reference; the value must fall within the
        // six-entry tables.
        int slot = resolveIndex(descriptorRef);
        Object ref = resolvedRefs[slot];
        // A non-String entry means an earlier call already resolved this slot, so the stored
        // Method is returned without parsing.
        if (!(ref instanceof String)) {
            return (Method) ref;
        }
        // The payload uses '\b' as a field separator. The text before the first separator is the
        // owner class reference in base 36, and the next field is the method name.
        String payload = decodedStrings[slot];
        int cursor = payload.indexOf('\b');
        // Long.parseLong with radix 36 reads digits 0-9 and a-z, so "zz" gives 35 * 36 + 35 =
        // 1295. The number is then passed to a linked class resolver.
        Class owner = resolveClassLinked(Long.parseLong(payload.substring(0, cursor), 36));
        int next = cursor + 1;
        int delimiter = payload.indexOf('\b', next);
        String name = payload.substring(next, delimiter);
        int segmentCount = -1;
        int position = delimiter;
        // Counts the '\b' separators from the one after the name onwards, that one included. Each
        // pass moves one character past the last hit before searching again.
        do {
            segmentCount++;
            position++;
        } while ((position = payload.indexOf('\b', position)) > -1);
        // Every segment but the last is a parameter type. The last one read becomes the return
        // type, because returnType is overwritten on each pass of the loop below.
        int parameterCount = segmentCount - 1;
        Class[] parameterTypes = new Class[parameterCount];
        Class returnType = null;
        int start = delimiter + 1;
        for (int i = 0; i < segmentCount; i++) {
            int end = payload.indexOf('\b', start);
            // Each type segment is also base 36 and is resolved by a separate linked class
            // resolver from the one used for the owner.
            Class currentType = resolveClassLinkedTwo(Long.parseLong(payload.substring(start, end), 36));
            if (i < parameterCount) parameterTypes[i] = currentType;
            returnType = currentType;
            start = end + 1;
        }

        // First pass: looks for a declared method on the owner and then on each superclass in
        // turn. The first match is stored in the slot so later calls return it directly.
        Class type = owner;
        while (true) {
            Method exact = findDeclaredMethodLinkedTwo(type, name, returnType, parameterCount, parameterTypes);
            if (exact != null) {
                resolvedRefs[slot] = exact;
                return exact;
            }
            if (type.getName().equals("")) break;
            Class searched = type;
            type = type.getSuperclass();
            // When the superclass chain ends, a linked resolver with a fixed reference supplies
            // the next class to search. The loop stops if that class is the one just searched, so
            // it never searches the same class twice in a row.
            if (type == null) {
                type = resolveClassLinkedThree(327487284387030L);
                if (type == searched) break;
            }
        }
        // Second pass, reached only when no class in the chain declares the method: checks the
        // direct interfaces of each class on the same upward walk.
        type = owner;
        Method found;
        while (true) {
            Class[] ifaces = type.getInterfaces();
            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    found = findInterfaceMethodLinkedTwo(ifaces[i], name, returnType, parameterCount, parameterTypes);
                    if (found != null) {
                        // An interface hit is cached in the slot just like a hit from the first
                        // pass.
                        resolvedRefs[slot] = found;
                        return found;
                    }
                }
            }
            if (type.getName().equals("")) break;
            type = type.getSuperclass();
            if (type == null) {
                type = resolveClassLinkedFour(327487284387030L);
            }
        }
        // When neither pass finds a match, the owner name, return type name, method name and
        // parameter type names are put into the message of a RuntimeException.
        StringBuffer error = new StringBuffer();
        error.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
        for (int i = 0; i < parameterCount; i++) {
            error.append(parameterTypes[i].getName());
            if (i + 1 < parameterCount) error.append("");
        }
        error.append(')');
        throw new RuntimeException(error.toString());
    }

    private static boolean readEnabledFlag() {
        // Slot 14, a no-argument link returning boolean. isActive returns the negation of this
        // value.
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean readInitFlag() {
        // Slot 0, read by the static initializer to decide whether to call the writer on slot 2.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void writeInitFlag(boolean value) {
        // Slot 2, a void link taking one boolean. The static initializer only calls it with true.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, boolean.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void initTablesLinked() {
        // Slot 3, a void link with no arguments. The static initializer calls it as its last step,
        // after the flag check.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean readSuperFlag() {
        // Slot 4. The constructor reads it before registering its listener.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(boolean.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void writeSecondFlag(boolean value) {
        // Slot 7, a void link taking one boolean. The constructor passes it the negation of the
        // flag read from slot 4.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(void.class, boolean.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapCheck(Object throwable) {
        // Slot 15. isActive passes it the RuntimeException from its own linked read and throws
        // whatever this returns.
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(RuntimeException.class, Object.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapException(Object throwable) {
        // Slot 5, the first of the two wrappers the constructor chains when listener registration
        // fails.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(RuntimeException.class, Object.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException wrapRethrow(Object throwable) {
        // Slot 6, the second wrapper in that chain. Its return value is the exception that finally
        // leaves the constructor.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(RuntimeException.class, Object.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException asRuntime(RuntimeException throwable) {
        // Returns its argument unchanged.
        return throwable;
    }

    private static Object[] packArgs(Object first, int second) {
        // The int is boxed to an Integer, because Method.invoke takes its arguments as an Object
        // array.
        return new Object[]{first, second};
    }

    private static Object[] packArgsSite(Object first, int second) {
        // Slot 8. Builds the argument array for invokePlayerCheck through a link of type (Object,
        // int) returning Object[].
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Object[].class, new Class<?>[]{Object.class, int.class}), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Object[] packArgsSiteTwo(Object first, int second) {
        // Slot 10. Same type as slot 8, and used only by invokePlayerCheckTwo.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Object[].class, new Class<?>[]{Object.class, int.class}), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Object[] packArgsSiteThree(Object first, int second) {
        // Slot 12. Same type again, and used only by invokePlayerCheckThree.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Object[].class, new Class<?>[]{Object.class, int.class}), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        // Only methods declared on this exact class are scanned, private ones included; inherited
        // methods are not part of getDeclaredMethods.
        Method[] methods = owner.getDeclaredMethods();
        Method result = null;
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name)) continue;
            // Types are compared with ==, so a method returning String does not match a requested
            // Object return type; every type must be exactly equal.
            if (method.getReturnType() != returnType) continue;
            Class[] actualParameterTypes = method.getParameterTypes();
            if (actualParameterTypes.length != parameterCount) continue;
            int matched = 0;
            while (matched < parameterCount && actualParameterTypes[matched] == parameterTypes[matched]) matched++;
            if (matched == parameterCount) {
                result = method;
                // The first match in getDeclaredMethods order is returned; when none matches, the
                // method returns null.
                break;
            }
        }
        return result;
    }

    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        // The class's own declared methods are checked first, through slot 17.
        Method declared = findDeclaredMethodLinked(owner, name, returnType, parameterCount, parameterTypes);
        if (declared != null) return declared;

        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                // Then each direct interface is searched in turn through slot 18, and the first
                // non-null result wins.
                Method result = findInterfaceMethodLinked(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (result != null) return result;
            }
        }
        return null;
    }

    private static Method findDeclaredMethodLinkedTwo(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Slot 22. resolveMethod uses it for the superclass pass.
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class}), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findInterfaceMethodLinkedTwo(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Slot 24. resolveMethod uses it for each interface in the second pass.
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class}), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveClassLinked(long classRef) {
        // Slot 20. Resolves the owner class from the first field of a method payload.
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Class.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveClassLinkedTwo(long classRef) {
        // Slot 21. Resolves each parameter and return type segment of a method payload.
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Class.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveClassLinkedThree(long classRef) {
        // Slot 23. Gives the next class once the superclass walk in the first pass of
        // resolveMethod reaches null.
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Class.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class resolveClassLinkedFour(long classRef) {
        // Slot 25. Does the same job for the interface pass, which has no repeat check after it.
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Class.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findMethodById(long methodRef) {
        // Slot 9. A long reference in, a Method out; invokePlayerCheck uses it.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findMethodByIdTwo(long methodRef) {
        // Slot 11, the copy used by invokePlayerCheckTwo.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findMethodByIdThree(long methodRef) {
        // Slot 13, the copy used by invokePlayerCheckThree.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(Method.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodRef);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int resolveIndex(long encoded) {
        // Slot 19. Maps a method reference to a table slot for resolveMethod.
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(int.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int resolveIndexTwo(long encoded) {
        // Slot 16. Maps a class reference to a table slot for resolveClass.
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(CallSiteCache.bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(int.class, long.class), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static ExpiringCache getCooldown(MovementCheck2 check) {
        // Package-level access to the private per-instance cache, for code in the same package.
        return check.cooldown;
    }

    static void invokePlayerCheck(MovementCheck2 check, Player player, int value) {
        try {
            // The player and the int go into one Object array. The Method comes from a fixed
            // reference through slot 9 and is then invoked on the given check.
            Object[] arguments = packArgsSite(player, value);
            Method method = findMethodById(363882176383084L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException exception) {
                // Method.invoke wraps anything the target throws in InvocationTargetException.
                // Throwing the wrapped cause lets callers see the target's own exception, for
                // example an IllegalStateException and not the wrapper.
                throw exception.getTargetException();
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, is rethrown unchanged by sneakyThrow, so this
            // method needs no throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    static void invokePlayerCheckTwo(MovementCheck2 check, Player player, int value) {
        try {
            // Same flow as invokePlayerCheck with the same method reference, but it builds its
            // arguments and finds its Method through slots 10 and 11.
            Object[] arguments = packArgsSiteTwo(player, value);
            Method method = findMethodByIdTwo(363882176383084L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static void invokePlayerCheckThree(MovementCheck2 check, Player player, int value) {
        try {
            // Same flow again, through slots 12 and 13.
            Object[] arguments = packArgsSiteThree(player, value);
            Method method = findMethodByIdThree(363882176383084L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static int decodeString(long encoded) {
        // An unsigned shift by 46 keeps the top 18 bits of the reference as the slot number, which
        // must be one of the six table slots.
        int slot = (int) (encoded >>> 46);
        // A slot that is already decoded is returned at once, so each slot is decoded at most
        // once.
        if (decodedStrings[slot] != null) return slot;
        Object ref = resolvedRefs[slot];
        int seed;
        // Bits 42 to 47, masked to six bits, pick one of 64 seeds. Cases 0 to 62 are written out,
        // and default covers 63.
        switch ((int) ((encoded >>> 42) & 63)) {
            case 0:
                seed = 23;
                break;
            case 1:
                seed = 54;
                break;
            case 2:
                seed = 11;
                break;
            case 3:
                seed = 18;
                break;
            case 4:
                seed = 33;
                break;
            case 5:
                seed = 62;
                break;
            case 6:
                seed = 12;
                break;
            case 7:
                seed = 29;
                break;
            case 8:
                seed = 4;
                break;
            case 9:
                seed = 59;
                break;
            case 10:
                seed = 47;
                break;
            case 11:
                seed = 40;
                break;
            case 12:
                seed = 34;
                break;
            case 13:
                seed = 53;
                break;
            case 14:
                seed = 21;
                break;
            case 15:
                seed = 42;
                break;
            case 16:
                seed = 25;
                break;
            case 17:
                seed = 1;
                break;
            case 18:
                seed = 10;
                break;
            case 19:
                seed = 32;
                break;
            case 20:
                seed = 22;
                break;
            case 21:
                seed = 46;
                break;
            case 22:
                seed = 13;
                break;
            case 23:
                seed = 31;
                break;
            case 24:
                seed = 30;
                break;
            case 25:
                seed = 43;
                break;
            case 26:
                seed = 2;
                break;
            case 27:
                seed = 7;
                break;
            case 28:
                seed = 5;
                break;
            case 29:
                seed = 37;
                break;
            case 30:
                seed = 50;
                break;
            case 31:
                seed = 56;
                break;
            case 32:
                seed = 0;
                break;
            case 33:
                seed = 52;
                break;
            case 34:
                seed = 8;
                break;
            case 35:
                seed = 6;
                break;
            case 36:
                seed = 14;
                break;
            case 37:
                seed = 28;
                break;
            case 38:
                seed = 45;
                break;
            case 39:
                seed = 17;
                break;
            case 40:
                seed = 39;
                break;
            case 41:
                seed = 27;
                break;
            case 42:
                seed = 61;
                break;
            case 43:
                seed = 35;
                break;
            case 44:
                seed = 57;
                break;
            case 45:
                seed = 36;
                break;
            case 46:
                seed = 55;
                break;
            case 47:
                seed = 44;
                break;
            case 48:
                seed = 51;
                break;
            case 49:
                seed = 63;
                break;
            case 50:
                seed = 49;
                break;
            case 51:
                seed = 60;
                break;
            case 52:
                seed = 26;
                break;
            case 53:
                seed = 15;
                break;
            case 54:
                seed = 41;
                break;
            case 55:
                seed = 3;
                break;
            case 56:
                seed = 19;
                break;
            case 57:
                seed = 24;
                break;
            case 58:
                seed = 38;
                break;
            case 59:
                seed = 9;
                break;
            case 60:
                seed = 48;
                break;
            case 61:
                seed = 58;
                break;
            case 62:
                seed = 16;
                break;
            default:
                seed = 20;
                break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // Reads six 7-bit fields from bit 35 down to bit 0; i = 0 shifts by 35 and i = 5
            // shifts by 0.
            int value = (int) ((encoded >>> (7 * (5 - i))) & 127);
            value -= seed;
            // Wraps the difference back into 0..127. A field of 5 minus a seed of 23 gives -18,
            // which becomes 110.
            if (value < 0) value += 128;
            keys[i] = value;
        }
        // The slot's entry in resolvedRefs must still be a String here, or the cast fails.
        char[] chars = ((String) ref).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Keys repeat every six characters, so character 7 uses the same key as character 1.
            int keyValue = keys[i % keys.length];
            // A zero key ends the loop, and every character from that point on is left as it was.
            if (keyValue == 0) break;
            chars[i] = (char) (chars[i] ^ keyValue);
        }
        decodedStrings[slot] = new String(chars);
        return slot;
    }

    private static Class resolveClass(long descriptorRef) {
        // Gets the slot through slot 16 and reuses a Class cached there by an earlier call.
        int slot = resolveIndexTwo(descriptorRef);
        Object ref = resolvedRefs[slot];
        try {
            if (ref instanceof String) {
                // Loads the class by its decoded name from decodedStrings, so that slot must
                // already have been decoded. The Class then replaces the String so later calls
                // skip the lookup.
                Class type = Class.forName(decodedStrings[slot]);
                resolvedRefs[slot] = type;
                return type;
            }
        } catch (Exception exception) {
            // Any exception from the lookup becomes a RuntimeException whose message is the
            // exception's toString text.
            throw new RuntimeException(exception.toString());
        }
        return (Class) ref;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String payload) {
        try {
            // The decrypted payload is split into four fields: the invoke opcode, the owner class
            // name, the member name and the method descriptor.
            String[] parts = decrypt(payload, -1798670795).split(decrypt("", 391522004));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String descriptor = parts[3];
            Object runtime = null;

            try {
                ClassLoader loader = MovementCheck2.class.getClassLoader();
                // The owner is loaded with Class.forName; the loader obtained just above is used
                // only to read the descriptor.
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // JVM invoke opcodes: 182 invokevirtual, 184 invokestatic, 185 invokeinterface
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, member, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, member, methodType);
                        break;
                    default:
                        // Any other opcode fails. That error is caught just below and replaced by
                        // a new BootstrapMethodError.
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the type the site asked for, which site() later checks
                // against args[2].
                MethodHandle adapted = handle.asType(type);
                Class callableClass = Class.forName(decrypt("", -853890380));
                Class methodHandleClass = Class.forName(decrypt("", 543752344));
                // Loads two classes by decrypted names, builds an instance from the adapted
                // handle, then calls one method on it with the same handle.
                runtime = callableClass.getConstructor(methodHandleClass).newInstance(adapted);
                callableClass.getMethod(decrypt("", 664872527), methodHandleClass).invoke(runtime, adapted);
            } catch (Throwable throwable) {
                // Any failure while finding the handle or building that instance comes out as a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }

            Method getCallSite = runtime.getClass().getMethod(decrypt("", 1795682767));
            // A no-argument method on that instance returns the handle, which becomes the target
            // of a ConstantCallSite that cannot be retargeted later.
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(runtime));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    private static String decrypt(String payload, int key) {
        // The payload is hex text, two characters per byte, so its length must be even.
        byte[] buffer = DatatypeConverter.parseHexBinary(payload);
        // The key also depends on the calling method's name
        String name = new Throwable().getStackTrace()[1].getMethodName();
        // The caller's method name is hashed into the key, so renaming bootstrap, its main caller,
        // changes every result it decrypts.
        int seed = name.hashCode();
        for (int i = 0; i < buffer.length; i++) {
            byte cipher;
            // The byte table repeats every 27 bytes. The default branch cannot be reached, because
            // i % 27 is always between 0 and 26.
            switch (i % 27) {
                case 0:
                    cipher = -102;
                    break;
                case 1:
                    cipher = -10;
                    break;
                case 2:
                    cipher = -33;
                    break;
                case 3:
                    cipher = -25;
                    break;
                case 4:
                    cipher = -63;
                    break;
                case 5:
                    cipher = -91;
                    break;
                case 6:
                    cipher = 72;
                    break;
                case 7:
                    cipher = 28;
                    break;
                case 8:
                    cipher = -27;
                    break;
                case 9:
                    cipher = 83;
                    break;
                case 10:
                    cipher = -49;
                    break;
                case 11:
                    cipher = 89;
                    break;
                case 12:
                    cipher = -14;
                    break;
                case 13:
                    cipher = 65;
                    break;
                case 14:
                    cipher = 44;
                    break;
                case 15:
                    cipher = -79;
                    break;
                case 16:
                    cipher = 120;
                    break;
                case 17:
                    cipher = -56;
                    break;
                case 18:
                    cipher = -69;
                    break;
                case 19:
                    cipher = 120;
                    break;
                case 20:
                    cipher = -46;
                    break;
                case 21:
                    cipher = 119;
                    break;
                case 22:
                    cipher = 116;
                    break;
                case 23:
                    cipher = 69;
                    break;
                case 24:
                    cipher = 108;
                    break;
                case 25:
                    cipher = 116;
                    break;
                case 26:
                    cipher = 90;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int value = 27;
            // key % 3 is checked again on each round, and key changes inside the loop and keeps
            // its new value for later bytes. A negative key gives a remainder of zero or less, so
            // no rounds run and value stays 27.
            for (int round = 0; round < key % 3; round++) {
                key ^= seed;
                // Rotates right by round bits. Round 0 leaves value unchanged, and round 1 turns
                // 27 into 13 with the low bit moved to the sign bit.
                value = (value >>> round) | (value << -round);
                cipher = (byte) (cipher ^ (value - 1));
                value++;
            }
            buffer[i] = (byte) (buffer[i] ^ (value ^ key) ^ cipher);
        }
        // The bytes become a String through the platform default charset.
        return new String(buffer);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the original throwable is thrown as it is.
        // The RuntimeException return type lets callers write "throw sneakyThrow(x)", which the
        // compiler treats as a statement that always throws.
        throw (T) thrown;
    }

    public static boolean isActive() {
        try {
            // Returns true when the linked flag on slot 14 is false.
            return !readEnabledFlag();
        } catch (RuntimeException runtime) {
            // A failure while linking or reading the flag is passed to the slot 15 wrapper, and
            // its result is thrown.
            throw wrapCheck(runtime);
        }
    }

    /**
     * One immutable cell per linked site, holding either the linked value or the LinkageError that
     * linking raised.
     */
    private static final class CallSiteCache {
        /**
         * 26 slots, and each slot index from 0 to 25 is used by exactly one site in this class;
         * slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(26);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static MethodHandle bootstrapHandle() {
            CallSiteCache cell = cells.get(1);
            if (cell == null) {
                try {
                    // Finds a static method of this class whose type is bootstrapType(), the same
                    // shape as bootstrap.
                    cell = keep(1, MethodHandles.lookup().findStatic(MovementCheck2.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    // Reflective failures are turned into the matching LinkageError and stored, so
                    // every later call rethrows it.
                    cell = keep(1, null, failure(error));
                } catch (LinkageError error) {
                    cell = keep(1, null, error);
                }
            }
            // The stored handle is given to site() as the first argument of every link.
            return (MethodHandle) cell.get();
        }

        static MethodType bootstrapType() {
            // The type is (Lookup, String, MethodType, String) returning Object, which matches the
            // parameters of bootstrap.
            return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Installs the new cell only if the slot is still empty, then returns whatever the
            // slot holds. Racing threads therefore share the first cell, and a later error never
            // replaces a stored success.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored linking error is thrown again on every call to get().
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, name, requested MethodType and payload, in the order
                // bootstrapType expects.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // The target type must equal the requested MethodType, args[2], so the invokeExact
                // calls at each site use exactly the type they were linked with.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                // Errors, BootstrapMethodError included, pass through unchanged; any other
                // throwable is wrapped with its cause.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> returnType = (Class<?>) args[2];
                return MethodHandles.identity(returnType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            // A LinkageError already set as the cause is reused as it is.
            if (exception.getCause() instanceof LinkageError) {
                error = (LinkageError) exception.getCause();
            } else {
                error = new IncompatibleClassChangeError(exception.getMessage());
                // Each later check overwrites the earlier choice. A NoSuchMethodException ends as
                // NoSuchMethodError, and types not listed stay IncompatibleClassChangeError.
                if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
                if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
                if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
                // The cause is the exception's own cause when it has one, and otherwise the
                // exception itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
            }
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The same unchecked rethrow trick as sneakyThrow, used by every linked helper on its
            // failure path.
            throw (T) throwable;
        }
    }

    static {
        // Runs once, during class initialization, before any constructor or static method of this
        // class can run. The flag is written only when it reads false.
        if (!readInitFlag()) {
            writeInitFlag(true);
        }
        // The last step of class setup, a linked call on slot 3 made whatever the flag was.
        initTablesLinked();
    }
}
