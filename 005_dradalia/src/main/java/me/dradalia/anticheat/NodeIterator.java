/*
 * Supplies iteration values by calling a method handle that is linked on first use and then
 * cached, and returns the value field of the holder that handle produces. next() calls
 * nextCallSite, which uses the handle from bootstrapHandle to build a call site once, then invokes
 * that site's target on this iterator. The bootstrap splits a decoded descriptor into an opcode
 * number, an owner class, a method name and a method descriptor. It finds a virtual or static
 * handle and adapts it to the requested type. Both the linked site and any linkage error are
 * stored in a shared two-slot array, so a failure is rethrown on every later call rather than
 * retried.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Behaves as an Iterator whose elements are the value fields of the holders returned by the linked
 * target, not the holders themselves.
 */
final class NodeIterator extends ValueIterator implements Iterator {
    /**
     * Keeps its own reference to the map that is also passed to the superclass constructor.
     */
    final LinkedEntryMap owner;
    NodeIterator(LinkedEntryMap owner) { super(owner); this.owner = owner; }
    /**
     * The target may throw any Throwable; passThrough rethrows it unchanged, checked exceptions
     * included.
     */
    @Override
    public final Object next() { return nextCallSite(this).value; }

    // Bootstrap for invokedynamic call sites: resolves the encoded target method into a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String getMethodName, java.lang.invoke.MethodType getMethodType, String getProperties) {
        try {
            // The decoded text must split into at least four parts, or indexing below throws and
            // the outer catch turns that into a BootstrapMethodError.
            String str = decodeString(getProperties, -869819763);
            String[] strings = str.split(decodeString("", -2110131184));
            // A non-numeric first part throws NumberFormatException, which also ends as a
            // BootstrapMethodError.
            int id = Integer.valueOf(strings[0]);
            String owner = strings[1];
            String name = strings[2];
            String descriptor = strings[3];
            Object callSite = null;
            try {
                ClassLoader cl = NodeIterator.class.getClassLoader();
                Class cls = Class.forName(owner);
                // The owner class comes from Class.forName with this class's defining loader, and
                // the descriptor's types are resolved against that same loader.
                MethodType type = MethodType.fromMethodDescriptorString(descriptor, cl);
                MethodHandle methodHandle;
                // The number picks the lookup kind: 182 and 185 share findVirtual, so the receiver
                // becomes the handle's first parameter, and 184 uses findStatic; any other number
                // is rejected.
                switch (id) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(cls, name, type);
                        break;
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(cls, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts the found handle to the call site's exact type, for example
                // (Object)CheckDataEntryHolder for nextCallSite; an incompatible type throws here.
                MethodHandle adapted = methodHandle.asType(getMethodType);
                Class<?> constantCallSite = Class.forName(decodeString("", -1967032924));
                Class<?> methodHandleClass = Class.forName(decodeString("", -1140888492));
                // Builds an object of the class named by the first decoded string, through its
                // constructor that takes the second decoded class, and passes it the adapted
                // handle.
                callSite = constantCallSite.getConstructor(methodHandleClass).newInstance(adapted);
                constantCallSite.getMethod(decodeString("", -1063848655), methodHandleClass).invoke(callSite, adapted);
            } catch (Throwable t) {
                // Every failure while resolving or constructing collapses into a
                // BootstrapMethodError that carries no cause.
                throw new BootstrapMethodError();
            }
            // Reads a handle back through a no-argument method whose name is decoded, and wraps it
            // in a new ConstantCallSite so the target can never change.
            Method getTarget = callSite.getClass().getMethod(decodeString("", -1799453518));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decodeString(String input, int seed) {
        // Hex parsing throws IllegalArgumentException on odd length or non-hex characters; empty
        // input gives zero bytes and so an empty string.
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        // Frame 1 of the stack trace is the direct caller, so the same input and seed decode
        // differently when called from a method with another name.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key1;
            // i % 22 always falls in 0..21, so the key cycles every 22 bytes and the default
            // branch cannot be reached.
            switch (i % 22) {
                case 0:
                    key1 = 42;
                    break;
                case 1:
                    key1 = -44;
                    break;
                case 2:
                    key1 = -63;
                    break;
                case 3:
                    key1 = -31;
                    break;
                case 4:
                    key1 = 120;
                    break;
                case 5:
                    key1 = 14;
                    break;
                case 6:
                    key1 = 24;
                    break;
                case 7:
                    key1 = -36;
                    break;
                case 8:
                    key1 = -10;
                    break;
                case 9:
                    key1 = 119;
                    break;
                case 10:
                    key1 = 112;
                    break;
                case 11:
                    key1 = 100;
                    break;
                case 12:
                    key1 = 26;
                    break;
                case 13:
                    key1 = -125;
                    break;
                case 14:
                    key1 = 30;
                    break;
                case 15:
                    key1 = -99;
                    break;
                case 16:
                    key1 = 46;
                    break;
                case 17:
                    key1 = -108;
                    break;
                case 18:
                    key1 = -91;
                    break;
                case 19:
                    key1 = -102;
                    break;
                case 20:
                    key1 = 116;
                    break;
                case 21:
                    key1 = 23;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int key2 = 22;
            // seed % 3 is negative or zero for negative seeds, so the loop runs 0, 1 or 2 times.
            // seed is reassigned inside the loop, so its changes carry over to every later byte.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= hash;
                // Rotates key2 right by j bits, because a negative shift distance is masked to 32
                // - j. With j = 0 it is unchanged; with j = 1 and key2 = 23, the low bit moves to
                // bit 31, giving 0x8000000B.
                key2 = (key2 >>> j) | (key2 << (-j));
                key1 ^= key2 - 1;
                key2++;
            }
            // The compound XOR narrows the int result back to a byte, so only the low eight bits
            // of key2 and seed affect the output.
            bytes[i] ^= key1 ^ key2 ^ seed;
        }
        // The bytes are turned into text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * Uses slot 0. If two threads link at once, compareAndSet keeps the first result and both
     * threads use that stored value.
     */
    private static CheckDataEntryHolder nextCallSite(Object arg0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType(), ""),
                    null);
        } catch (LinkageError e) { linkage = CallSiteLinkage.keep(0, null, e); }
        // invokeExact needs the target type to equal nextType() exactly; site() checked this
        // before the site was stored.
        try { return (CheckDataEntryHolder) ((CallSite) linkage.get()).getTarget().invokeExact(arg0); }
        catch (Throwable t) { throw CallSiteLinkage.passThrough(t); }
    }

    /**
     * Resolves this class's static bootstrap method with the signature from bootstrapType and
     * caches it in slot 1 under the same first-writer-wins rule.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(NodeIterator.class, "", bootstrapType()),
                    null);
        } catch (ReflectiveOperationException e) { linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); }
        catch (LinkageError e) { linkage = CallSiteLinkage.keep(1, null, e); }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType nextType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(CheckDataEntryHolder.class, args);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the linked call site and slot 1 the bootstrap handle; each slot is written
         * at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * The returned entry can come from another thread if that thread stored first, so callers
         * must use the return value rather than their own arguments.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle caller, Object... args) {
            try {
                Object site = caller.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the MethodType argument that follows the lookup and the name, so the
                // site must have exactly the type that was requested.
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle caller, Object... args) {
            try {
                // Requires the bootstrap to take at least two parameters, with a Lookup first,
                // then pushes its result through an identity handle for the class in args[2],
                // which casts it to that class.
                if (caller.type().parameterCount() < 2 || caller.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(caller.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the most
            // specific matching error type is chosen, with IncompatibleClassChangeError as the
            // fallback.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }
        /**
         * The unchecked cast lets any Throwable leave without being declared; the method never
         * returns, and its return type only lets callers write "throw passThrough(t)".
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T { throw (T) t; }
    }
}
