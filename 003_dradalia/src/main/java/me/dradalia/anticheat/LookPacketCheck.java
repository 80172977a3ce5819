/*
 * Registers a ProtocolLib listener for client look and position-look packets, and offers a static
 * dispatch path whose target is linked at runtime. dispatch forwards to siteDispatch, which on
 * first use gets the bootstrap method handle from bootstrapHandle and runs it through
 * CallSiteCache.site. It keeps the resulting call site in slot 0 of a shared two-slot cache, and
 * slot 1 holds the bootstrap handle. bootstrap turns a descriptor decoded by decryptString into a
 * method handle held in a ConstantCallSite. A failed link is cached too, so it is rethrown on
 * every later call.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

public final class LookPacketCheck extends CheckBase {
    public LookPacketCheck(AAC contextIn) {
        super(contextIn);
        // One listener receives both packet types, with this check as its owner and the inherited
        // plugin.
        final LookPacketListener lpl = new LookPacketListener(this, plugin, new PacketType[]{PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK});
        // The listener is kept in the inherited packetListeners collection and is also registered
        // with the protocol manager on the next line.
        packetListeners.add(lpl);
        ProtocolLibrary.getProtocolManager().addPacketListener(lpl);
    }

    /**
     * The boolean comes straight from the runtime-linked target, and anything that target throws
     * reaches the caller unchanged through siteDispatch.
     */
    static boolean dispatch(LookPacketCheck handler, UUID uuid, int ct, HackType type, String message) {
        return siteDispatch(handler, uuid, ct, type, message);
    }

    /**
     * Receives the lookup, name, call-site type and encoded descriptor that CallSiteCache.site
     * passes in the order of bootstrapType. It resolves the described method, adapts it to the
     * call-site type and returns it inside a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type, String desc) {
        try {
            int opcode;
            String owner, mname, mdesc;
            {
                // The decoded descriptor must split into at least four parts: opcode number, owner
                // class name, method name and method descriptor. With fewer parts, the index error
                // is caught by the outer catch and becomes a BootstrapMethodError.
                String desc2 = decryptString(desc, -1258003380);
                String unused1 = decryptString("",-316074803);
                String[] strings = desc2.split(unused1);
                opcode = Integer.valueOf(strings[0]);
                owner = strings[1];
                mname = strings[2];
                mdesc = strings[3];
            }
            /* creating MH */
            Object res = null;
            {
                MethodHandle target;
                try {
                    ClassLoader wrapLoader = LookPacketCheck.class.getClassLoader();
                    Class<?> wrapOwnerClass = Class.forName(owner);
                    MethodType wrapSig = MethodType.fromMethodDescriptorString(mdesc, wrapLoader);
                    // Values 182 and 185 resolve a virtual method and 184 a static one; any other
                    // value fails the link.
                    switch (opcode) {
                        case 182:
                        case 185:
                            target = l.findVirtual(wrapOwnerClass, mname, wrapSig);
                            break;
                        case 184:
                            target = l.findStatic(wrapOwnerClass, mname, wrapSig);
                            break;

                        default:
                            throw new BootstrapMethodError();
                    }
                    // asType adapts the exact target signature to the call-site type, such as the
                    // all-Object parameters of dispatchType. If the types cannot be converted, it
                    // throws, and the catch below reports that as a BootstrapMethodError.
                    target = target.asType(type);

                    String unused2 = decryptString("",-1984298090);
                    String unused3 = decryptString("",-1564067744);
                    Class<?> fiCls = Class.forName(unused2);
                    Class<?> miCls = Class.forName(unused3);
                    // Both classes are loaded by decoded names. An instance is built around the
                    // target, and then a decoded method on it is called with the same target.
                    res = fiCls.getConstructor(miCls).newInstance(target);
                    String unused4 = decryptString("",-945167851);
                    fiCls.getMethod(unused4, miCls).invoke(res, target);
                } catch (Throwable orig) {
                    // The cause is dropped here and at the outer catch, so callers see only a bare
                    // BootstrapMethodError.
                    throw new BootstrapMethodError();
                }
            }

            /* return adapted call site */
            String unused = decryptString("",885110917);
            // A decoded no-argument method on res must return a MethodHandle. Because
            // ConstantCallSite fixes its target, the link is permanent once it has been made.
            Method m = res.getClass().getMethod(unused);
            MethodHandle handle = (MethodHandle) m.invoke(res);
            return new ConstantCallSite(handle);
        } catch (Throwable orig) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes str, then XORs each byte with a key derived from a fixed table, the counter and
     * a seed taken from the caller.
     */
    private static String decryptString(String str, int counter) {
        byte[] rawBytes = DatatypeConverter.parseHexBinary(str);

        // Element 1 of the stack trace is the calling method, so the same input gives a different
        // result if the call is moved into a method with another name.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int num = counter;
        for (int j = 0; j < rawBytes.length; j++) {
            byte rawByte = rawBytes[j];
            // The table byte is chosen by position modulo 29, so the key pattern repeats every 29
            // bytes. Since j is never negative, the default branch is never reached.
            switch (j % 29) {
                case 0:
                    rawByte = (byte) 32;
                    break;

                case 1:
                    rawByte = (byte) -95;
                    break;

                case 2:
                    rawByte = (byte) -119;
                    break;

                case 3:
                    rawByte = (byte) -62;
                    break;

                case 4:
                    rawByte = (byte) -64;
                    break;

                case 5:
                    rawByte = (byte) -74;
                    break;

                case 6:
                    rawByte = (byte) -105;
                    break;

                case 7:
                    rawByte = (byte) 52;
                    break;

                case 8:
                    rawByte = (byte) -124;
                    break;

                case 9:
                    rawByte = (byte) 87;
                    break;

                case 10:
                    rawByte = (byte) -18;
                    break;

                case 11:
                    rawByte = (byte) 120;
                    break;

                case 12:
                    rawByte = (byte) -98;
                    break;

                case 13:
                    rawByte = (byte) -64;
                    break;

                case 14:
                    rawByte = (byte) 77;
                    break;

                case 15:
                    rawByte = (byte) -100;
                    break;

                case 16:
                    rawByte = (byte) -54;
                    break;

                case 17:
                    rawByte = (byte) -85;
                    break;

                case 18:
                    rawByte = (byte) -79;
                    break;

                case 19:
                    rawByte = (byte) 36;
                    break;

                case 20:
                    rawByte = (byte) 124;
                    break;

                case 21:
                    rawByte = (byte) -93;
                    break;

                case 22:
                    rawByte = (byte) -94;
                    break;

                case 23:
                    rawByte = (byte) 75;
                    break;

                case 24:
                    rawByte = (byte) -32;
                    break;

                case 25:
                    rawByte = (byte) 39;
                    break;

                case 26:
                    rawByte = (byte) 66;
                    break;

                case 27:
                    rawByte = (byte) 107;
                    break;

                case 28:
                    rawByte = (byte) -40;
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            byte b = rawByte;
            int setup = 29;
            // The bound is recomputed each pass, and num changes by XOR with seed. Java gives a
            // zero or negative remainder for a non-positive num, so then no round runs. Example:
            // if num % 3 starts at 1, round i=0 XORs num with seed, leaves setup at 29 (rotating
            // by 0), XORs b with 28 and makes setup 30. The next round runs only if the new num %
            // 3 is 2.
            for (int i = 0; i < num % 3; i++) {
                num ^= seed;
                setup = setup >>> i | setup << -i;
                b = (byte) (b ^ setup - 1);
                setup++;
            }
            // num is not reset between bytes, so each byte's key depends on every earlier round.
            rawBytes[j] ^= (byte) (b ^ (setup ^ num));
        }
        // The decoded bytes become text through the platform default charset.
        return new String(rawBytes);
    }

    /**
     * Links on first call and then reuses the cached call site.
     */
    private static boolean siteDispatch(Object handler, Object uuid, int ct, Object type, Object message) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0,
                        CallSiteCache.site(LookPacketCheck.bootstrapHandle(), MethodHandles.lookup(), "", LookPacketCheck.dispatchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A link error is stored instead of a site, so each later call rethrows that same
                // error without retrying the link.
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to match dispatchType exactly: four Object
            // arguments, ct as int and the boolean cast. Changing a parameter type or removing the
            // cast makes this call throw WrongMethodTypeException.
            return (boolean) ((CallSite) cached.get()).getTarget().invokeExact(handler, uuid, ct, type, message);
        } catch (Throwable thrown) {
            // pass rethrows checked exceptions unwrapped; the throw keyword only tells the
            // compiler that the method ends here.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap handle once and caches it, or its failure, in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LookPacketCheck.class, "", LookPacketCheck.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to a LinkageError so it can be cached and
                // rethrown like the other link errors.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Must match bootstrap's parameters in order and its Object return type, or the lookup in
     * bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, classes);
    }
    private static MethodType dispatchType() {
        Class<?>[] classes = { Object.class, Object.class, int.class, Object.class, Object.class };
        return MethodType.methodType(boolean.class, classes);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. get returns the value or
     * throws the error.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 holds the dispatch call site and slot 1 the bootstrap handle. Slots are shared by
         * every thread.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that loses a race gets
         * the winner's entry back, so every caller sees one result.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the call-site MethodType, because args start with the lookup and the name.
         * The returned site's target must have exactly that type, or the link fails.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result is
         * passed through an identity handle for the class in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Reuses the cause if it is already a LinkageError. Otherwise it maps the exception to the
         * matching error type, for example NoSuchMethodException to NoSuchMethodError, and keeps
         * the cause, or the exception itself if there is no cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) failure = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) failure = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) failure = new NoSuchFieldError(e.getMessage());
            failure.initCause(e.getCause() != null ? e.getCause() : e);
            return failure;
        }

        /**
         * The unchecked cast to T lets any throwable leave without being declared. The
         * RuntimeException return type exists only so callers can write throw before the call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
