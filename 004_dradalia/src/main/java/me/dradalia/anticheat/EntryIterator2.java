package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class EntryIterator2 extends CheckIterator implements Iterator {
    final ObfuscatedCallSiteCache map;

    EntryIterator2(ObfuscatedCallSiteCache map) {
        super(map);
        this.map = map;
    }

    /**
     * Invokes the call site in cell 0 with this iterator, then hands its ScheduledEntry to
     * ExpiringCache.toEntry.
     */
    public final Map.Entry nextEntry() {
        return ExpiringCache.toEntry(callNextEntry(this));
    }

    @Override
    public Object next() {
        // Returns whatever the call site in cell 2 produces for this iterator; any throwable from
        // the target reaches the caller unchanged.
        return callNext(this);
    }

    // The key stream depends on the name of the calling method.
    private static String decryptString(String s, int p) {
        byte[] m = javax.xml.bind.DatatypeConverter.parseHexBinary(s);
        // Frame 1 is the direct caller; its name's hash changes the key only when the inner loop
        // runs.
        int x = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < m.length; i++) {
            byte b;
            // Base key bytes repeat every 25 positions, and c starts at 25 below.
            switch (i % 25) {
                case 0:
                    b = 51;
                    break;
                case 1:
                    b = -72;
                    break;
                case 2:
                    b = -21;
                    break;
                case 3:
                    b = 112;
                    break;
                case 4:
                    b = -66;
                    break;
                case 5:
                    b = 68;
                    break;
                case 6:
                    b = 16;
                    break;
                case 7:
                    b = -16;
                    break;
                case 8:
                    b = -45;
                    break;
                case 9:
                    b = -17;
                    break;
                case 10:
                    b = -116;
                    break;
                case 11:
                    b = 114;
                    break;
                case 12:
                    b = 105;
                    break;
                case 13:
                    b = 122;
                    break;
                case 14:
                    b = 13;
                    break;
                case 15:
                    b = -107;
                    break;
                case 16:
                    b = -30;
                    break;
                case 17:
                    b = 36;
                    break;
                case 18:
                    b = -31;
                    break;
                case 19:
                    b = 74;
                    break;
                case 20:
                    b = -74;
                    break;
                case 21:
                    b = 4;
                    break;
                case 22:
                    b = 37;
                    break;
                case 23:
                    b = -108;
                    break;
                case 24:
                    b = 32;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int c = 25;
            // p % 3 is re-read after each p ^= x, and p carries over between bytes. For p =
            // -1606035679 the remainder is -1, so the loop is skipped, p stays fixed, and byte i
            // is XORed with the low byte of base ^ 25 ^ p.
            for (int j = 0; j < p % 3; j++) {
                p ^= x;
                c = c >>> j | c << -j;
                b = (byte) (b ^ c - 1);
                c++;
            }
            int k = c ^ p;
            b = (byte) (b ^ k);
            m[i] = (byte) (m[i] ^ b);
        }
        return new String(m);
    }

    private static Object bootstrap(MethodHandles.Lookup thiz, String name, MethodType mt, String info) {
        try {
            // Decoded info must give at least four fields in order: opcode, owner class, method
            // name, descriptor; too few fields or a non-numeric opcode ends in
            // BootstrapMethodError.
            String[] elements = decryptString(info, -1606035679).split(decryptString("", -2008058525));
            int opcode = Integer.valueOf(elements[0]);
            String owner = elements[1];
            String methodName = elements[2];
            String desc = elements[3];
            Object bsm = null;
            try {
                ClassLoader declaringClassLoader = EntryIterator2.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, declaringClassLoader);
                java.lang.invoke.MethodHandle handleFunction;
                // Opcode 184 is invokestatic and uses findStatic; 182 invokevirtual and 185
                // invokeinterface both use findVirtual; anything else fails.
                switch (opcode) {
                    case 184:
                        handleFunction = thiz.findStatic(clazz, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        handleFunction = thiz.findVirtual(clazz, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handleFunction = handleFunction.asType(mt);
                // The first decoded class needs a public constructor and a public method that each
                // take the second decoded class; both are given the adapted handle.
                Class<?> reflectiveMethodImplClass = Class.forName(decryptString("", -1071368432));
                Class<?> methodHandleClass = Class.forName(decryptString("", 766611635));

                Constructor<?> constructor = reflectiveMethodImplClass.getConstructor(methodHandleClass);
                bsm = constructor.newInstance(handleFunction);
                Method setHandleFunction = reflectiveMethodImplClass.getMethod(decryptString("", -101648973), methodHandleClass);
                setHandleFunction.invoke(bsm, handleFunction);

            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Method getCallSite = bsm.getClass().getMethod(decryptString("", 2026812841));
            return new ConstantCallSite((java.lang.invoke.MethodHandle) getCallSite.invoke(bsm));

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static ScheduledEntry callNextEntry(Object thiz) {
        // Cell 0 is empty until the first call; linking calls the bootstrap handle with this
        // class's lookup and callNextEntryType, and site checks the result.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads link at once, keep stores only the first result and both continue
                // with it.
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callNextEntryType(), ""),
                        null);
            } catch (LinkageError el) {
                // A LinkageError is stored so later calls rethrow it without linking again; other
                // Errors pass through unstored, so the next call retries.
                linkage = CallSiteLinkage.keep(0, null, el);
            }
        }
        try {
            // invokeExact requires this call's type, Object in and ScheduledEntry out, to equal
            // the target's type exactly, which site already checked against callNextEntryType.
            return (ScheduledEntry) ((CallSite) linkage.get()).getTarget().invokeExact(thiz);
        } catch (Throwable t) {
            // Because pass returns RuntimeException, throw pass(t) compiles while the original
            // throwable, checked or not, is what actually propagates.
            throw CallSiteLinkage.pass(t);
        }
    }



    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to this class's static bootstrap method, looked up by
        // bootstrapType; both call-site cells link through it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodHandle targetMethodHandle2 = MethodHandles.lookup().findStatic(EntryIterator2.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, targetMethodHandle2, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError el) {
                linkage = CallSiteLinkage.keep(1, null, el);
            }
        }
        // get rethrows a stored error, so after one failed lookup every call throws that same
        // LinkageError.
        return MethodHandle.class.cast(linkage.get());
    }

    private static MethodType bootstrapType() {
        // Must equal bootstrap's signature, Object returned from Lookup, String, MethodType and
        // String, or findStatic does not find it.
        MethodType mt = MethodType
                .methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
        return mt;
    }

    private static MethodType callNextEntryType() {
        MethodType mt = MethodType.methodType(ScheduledEntry.class, Object.class);
        return mt;
    }

    private static Map.Entry callNext(Object iterator) {
        // Same lazy linking as callNextEntry, but in cell 2 with type callNextType.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callNextType(), ""),
                        null);
            } catch (LinkageError el) {
                linkage = CallSiteLinkage.keep(2, null, el);
            }
        }
        try {
            return (Map.Entry) ((CallSite) linkage.get()).getTarget().invokeExact(iterator);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType callNextType() {
        MethodType mt = MethodType.methodType(Map.Entry.class, Object.class);
        return mt;
    }

    /**
     * Holds a linked value or the LinkageError raised while producing it; each caller in this
     * class passes exactly one of the two as non-null.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots: 0 for nextEntry's call site, 1 for the bootstrap handle, 2 for next's call site;
         * null means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, so the first result wins, and reading
            // the slot back returns that winner instead of this caller's own value.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * attributes go to the bootstrap in order (lookup, name, type, info), so attributes[2] is
         * the expected MethodType. A non-CallSite result or a target of another type is rejected;
         * Errors escape unchanged and everything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... attributes) {
            try {
                Object site = bootstrapHandle.invokeWithArguments(attributes);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(attributes[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... attributes) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first. Here
                // attributes[2] must be a Class, and invoking the identity handle for it converts
                // the bootstrap's result to that class, so a mismatch fails and is wrapped in
                // BootstrapMethodError.
                if ((bootstrapHandle.type().parameterCount() < 2) ||
                        (bootstrapHandle.type()
                                .parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) Class.class.cast(attributes[2])).invoke(bootstrapHandle.invokeWithArguments(attributes));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for the rest, keeping the message.
            if ((e.getCause() instanceof LinkageError)) {
                return ((LinkageError) LinkageError.class.cast(e.getCause()));
            }
            Object error = new IncompatibleClassChangeError(e.getMessage());
            if ((e instanceof IllegalAccessException)) {
                error = new IllegalAccessError(e.getMessage());
            }
            if ((e instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if ((e instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(e.getMessage());
            }
            ((LinkageError) LinkageError.class.cast(error)).initCause(e.getCause() == null ? e : e.getCause());
            return ((LinkageError) LinkageError.class.cast(error));
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // T is erased, so the cast is unchecked and a checked exception leaves without a
            // throws clause; the method never returns normally.
            throw (T) e;
        }
    }
}
