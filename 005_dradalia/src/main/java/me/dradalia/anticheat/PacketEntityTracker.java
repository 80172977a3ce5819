/*
 * Records the vertical velocity that outgoing packets report for the receiving player's own
 * entity, keyed by UUID in the velocity store reached through AlertSink. onPacketSending reads
 * each packet through a velocity wrapper and replaces the stored Y value unless CheckState says to
 * skip. It then marks the player's entry updated, unless the packet concerns another entity or an
 * exception escapes. Exceptions are handed to helper methods, and each helper resolves its target
 * lazily through bootstrap. The resulting call sites, the bootstrap handle and any linkage errors
 * are cached in the four shared slots of CallSiteLink.cells.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

/**
 * The caller chooses which packet types reach onPacketSending, and the owner supplies the velocity
 * store used on every call.
 */
class PacketEntityTracker extends PacketAdapter {
    final AlertSink owner;

    PacketEntityTracker(final AlertSink owner, final Plugin plugin, final PacketType[] types) {
        super(plugin, types);
        this.owner = owner;
    }

    /**
     * Runs for each matching outgoing packet. The wrapper is built before any check, so every
     * packet is read as an entity velocity packet.
     */
    public void onPacketSending(final PacketEvent packetEvent) {
        final WrapperPlayServerEntityVelocity wrapperPlayServerEntityVelocity = new WrapperPlayServerEntityVelocity(packetEvent.getPacket());
        // When skipping, the stored velocity is left as it was, but the entry is still marked
        // updated below.
        final boolean skipVelocity = CheckState.isSkippingVelocity();
        if (!skipVelocity) {
            try {
                try {
                    // A velocity packet for entity 57 sent to a player whose entity id is 12
                    // returns here, so nothing is stored or marked.
                    if (wrapperPlayServerEntityVelocity.getId() != packetEvent.getPlayer().getEntityId()) {
                        return;
                    }
                }
                catch (RuntimeException ex) {
                    // Only a failure in the id comparison goes through rethrowSite. Whatever it
                    // returns is thrown, and the outer catch then passes that on to failSite.
                    throw rethrowSite(ex);
                }
                // getVelocities is called again for each step, so both the removal and the new Y
                // value go to the store the owner exposes at that moment.
                AlertSink.getVelocities(this.owner).remove(packetEvent.getPlayer().getUniqueId());
                AlertSink.getVelocities(this.owner).put(packetEvent.getPlayer().getUniqueId(), wrapperPlayServerEntityVelocity.getVelocityY());
            }
            catch (RuntimeException ex) {
                throw failSite(ex);
            }
        }
        // Reached both after storing a value and when skipping, so every packet about the player's
        // own entity marks the entry updated.
        AlertSink.getVelocities(this.owner).markUpdated(packetEvent.getPlayer().getUniqueId());
    }

    /**
     * Returns the exception unchanged, so a caller can write throw passThrough(ex).
     */
    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }

    /**
     * Splits the decoded fourth argument into four fields: an opcode number, a class name, a
     * method name and a method descriptor. The method is found with the caller's lookup and
     * returned as the fixed target of a ConstantCallSite. Any failure becomes a
     * BootstrapMethodError without a cause.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType mt, final String methodHandleString) {
        try {
            final String[] split = decodeString(methodHandleString, 1279783340).split(decodeString("", -506497376));
            final int int1 = Integer.valueOf(split[0]);
            final String cl = split[1];
            final String s2 = split[2];
            final String s3 = split[3];
            Method method = null;
            Object instance = null;
            try {
                final ClassLoader classLoader = PacketEntityTracker.class.getClassLoader();
                final Class<?> forName = Class.forName(cl);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s3, classLoader);
                MethodHandle methodHandle = null;
                // 182 (invokevirtual) and 185 (invokeinterface) both need a virtual lookup, and
                // 184 (invokestatic) needs a static one. Any other opcode fails linking.
                switch (int1) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the handle to the call site's type, so that invokeExact with that type
                // matches. If the conversion is impossible, asType fails and the catch below
                // reports it.
                final MethodHandle asType = methodHandle.asType(mt);
                // The two classes are loaded by name. The first must have a public constructor
                // that takes one argument of the second type, and the adapted handle is passed to
                // that constructor.
                final Class<?> forName2 = Class.forName(decodeString("", -1479009367));
                final Class<?> forName3 = Class.forName(decodeString("", 1922458536));
                instance = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decodeString("", 2063173644), forName3).invoke(instance, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The no-argument method named here must return a MethodHandle, because the cast below
            // would fail otherwise.
            method = instance.getClass().getMethod(decodeString("", 1836992821));
            return new ConstantCallSite((MethodHandle)method.invoke(instance));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decodeString(final String s, int i) {
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of a fresh stack trace is the caller, so the same input and key decode
        // differently when called from another method.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int j = 0; j < parseHexBinary.length; ++j) {
            byte b = 0;
            // The key byte comes from a table that repeats every 29 positions.
            switch (j % 29) {
                case 0: {
                    b = -81;
                    break;
                }
                case 1: {
                    b = 56;
                    break;
                }
                case 2: {
                    b = -65;
                    break;
                }
                case 3: {
                    b = -114;
                    break;
                }
                case 4: {
                    b = -28;
                    break;
                }
                case 5: {
                    b = -114;
                    break;
                }
                case 6: {
                    b = -73;
                    break;
                }
                case 7: {
                    b = 32;
                    break;
                }
                case 8: {
                    b = -21;
                    break;
                }
                case 9: {
                    b = 30;
                    break;
                }
                case 10: {
                    b = 4;
                    break;
                }
                case 11: {
                    b = -118;
                    break;
                }
                case 12: {
                    b = -116;
                    break;
                }
                case 13: {
                    b = -46;
                    break;
                }
                case 14: {
                    b = -48;
                    break;
                }
                case 15: {
                    b = -3;
                    break;
                }
                case 16: {
                    b = 105;
                    break;
                }
                case 17: {
                    b = -78;
                    break;
                }
                case 18: {
                    b = -80;
                    break;
                }
                case 19: {
                    b = -77;
                    break;
                }
                case 20: {
                    b = 19;
                    break;
                }
                case 21: {
                    b = 95;
                    break;
                }
                case 22: {
                    b = -28;
                    break;
                }
                case 23: {
                    b = -36;
                    break;
                }
                case 24: {
                    b = 54;
                    break;
                }
                case 25: {
                    b = -29;
                    break;
                }
                case 26: {
                    b = -61;
                    break;
                }
                case 27: {
                    b = -117;
                    break;
                }
                case 28: {
                    b = 82;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte b2 = (byte)b;
            int n2 = 29;
            // Runs i % 3 times. For i = 5 that is two rounds, while for i = -4 the remainder is -1
            // and no round runs. Each round XORs i with the caller's hash.
            for (int k = 0; k < i % 3; ++k) {
                i ^= hashCode;
                // This rotates n2 right by k bits. For n2 starting at 29, round k=0 leaves it at
                // 29 and XORs b2 with 28, then n2 becomes 30. Round k=1 rotates 30 to 15, XORs b2
                // with 14, and n2 becomes 16.
                n2 = (n2 >>> k | n2 << -k);
                b2 = (byte)(b2 ^ n2 - 1);
                ++n2;
            }
            // Only the low byte of n2 ^ i counts after the cast.
            parseHexBinary[j] ^= (byte)(b2 ^ (byte)(n2 ^ i));
        }
        // Decodes the bytes with the platform's default charset.
        return new String(parseHexBinary);
    }

    /**
     * Links slot 0 the first time it is called, then passes o to the site's target. The target's
     * result is returned for the caller to throw, and anything the target throws propagates
     * unwrapped through pass.
     */
    private static RuntimeException passThroughSite(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                // If linking fails, the LinkageError is cached as well, so later calls rethrow it
                // from get instead of trying to link again.
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(0, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Caches in slot 1 a static handle on this class with the bootstrapType signature. Each of the
     * three site helpers links through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(PacketEntityTracker.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Converts a reflective failure into the matching LinkageError before caching it.
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLink.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * This is the type each linked site must have, and site checks the target against it.
     */
    private static MethodType runtimeExceptionType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Works the same way as passThroughSite but uses slot 2. onPacketSending calls it when the
     * entity id comparison fails.
     */
    private static RuntimeException rethrowSite(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(2, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Works the same way as passThroughSite but uses slot 3. onPacketSending calls it for any
     * runtime failure in the store update.
     */
    private static RuntimeException failSite(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(3, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    // Lazily linked call sites and handles, cached per cell together with any linkage failure
    private static final class CallSiteLink
    {
        /**
         * Slot 0 holds passThroughSite's site, slot 1 the bootstrap handle, slot 2 rethrowSite's
         * site and slot 3 failSite's site.
         */
        static final AtomicReferenceArray<CallSiteLink> cells;
        final Object value;
        final LinkageError error;

        CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first writer wins. The returned entry may therefore
         * belong to another thread that linked the slot at the same time.
         */
        static CallSiteLink keep(final int i, final Object value, final LinkageError error) {
            CallSiteLink.cells.compareAndSet(i, null, new CallSiteLink(value, error));
            return CallSiteLink.cells.get(i);
        }

        /**
         * Returns the linked value, or rethrows the cached error, so a failed link fails the same
         * way on every call.
         */
        Object get() {
            if (this.error == null) {
                return this.value;
            }
            throw this.error;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, extra). It accepts only a CallSite whose
         * target type equals args[2], the requested type. Errors pass through unchanged, and any
         * other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result
         * goes through an identity handle for the class in array[2], which fails unless the result
         * fits that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception. Unmatched exception types become IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * T is erased, so t is thrown unchanged even when it is checked. The return type lets
         * callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLink>(4);
        }
    }
}
