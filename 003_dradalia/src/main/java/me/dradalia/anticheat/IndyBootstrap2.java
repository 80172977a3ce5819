/*
 * Routes its own calls through lazily linked call sites. initialState and each of the ...Site
 * methods take a cell from a shared five-slot array. On first use they link it by invoking the
 * bootstrap handle cached in slot 1, then call the site's target with invokeExact. Class
 * initialization calls initialState and, if the result is nonzero, setStateSite(119); probe maps a
 * zero from probeSite to 63 and anything else to 0. A cell holds either a value or the
 * LinkageError from linking, so a failed link is rethrown on every later call instead of being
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class IndyBootstrap2 {

    static {
        // Masking with -1 keeps every bit, so this only tests whether the slot-0 site returned a
        // nonzero value.
        if ((initialState() & -1) != 0) {
            setStateSite(119);
        }
    }

    /**
     * No initializer: field initializers run in textual order after the static block above, so
     * adding one would overwrite any value stored during class initialization.
     */
    private static int state;

    public static void setState(int state) {
        IndyBootstrap2.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int probe() {
        int i = probeSite();
        try {
            if (i == 0) {
                return 63;
            }
            return 0;
        } catch (RuntimeException x) {
            // The exception thrown is whatever the slot-4 target returns for x.
            throw passThroughSite(x);
        }
    }

    private static RuntimeException passThrough(RuntimeException x) {
        return x;
    }

    /**
     * Follows the same scheme as the packet wrapper's bootstrap: decoded four-part data, opcode
     * dispatch, asType to the call-site type and a ConstantCallSite around the acceptor's returned
     * handle; every failure surfaces as a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType indyType, String mapData) {
        try {
            String[] dataParts = decryptString(mapData, -1089218335).split(decryptString("", 814053199));

            int encodedType = Integer.valueOf(dataParts[0]);
            String ownerStr = dataParts[1];
            String callStr = dataParts[2];
            String argStr = dataParts[3];

            MethodHandle delegate;
            {
                Object acceptor = null;
                try {
                    ClassLoader loader = IndyBootstrap2.class.getClassLoader();
                    Class<?> owner = Class.forName(ownerStr);
                    MethodType callType = MethodType.fromMethodDescriptorString(argStr, loader);
                    // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                    switch (encodedType) {
                        case 182:
                        case 185:
                            delegate = caller.findVirtual(owner, callStr, callType);
                            break;
                        case 184:
                            delegate = caller.findStatic(owner, callStr, callType);
                            break;
                        default:
                            throw new BootstrapMethodError();
                    }
                    delegate = delegate.asType(indyType);

                    Class<?> acceptorClass = Class.forName(decryptString("", 121336586));
                    Class<?> condyType = Class.forName(decryptString("", 39500208));
                    acceptor = acceptorClass.getConstructor(condyType).newInstance(delegate);
                    acceptorClass.getMethod(decryptString("", -453621083), condyType).invoke(acceptor, delegate);
                } catch (Throwable x) {
                    throw new BootstrapMethodError();
                }
                Method m = acceptor.getClass().getMethod(IndyBootstrap2.decryptString("", -2016171875));
                return new ConstantCallSite((MethodHandle) m.invoke(acceptor));
            }
        } catch (Throwable x) {
            throw new BootstrapMethodError();
        }
    }

    // XORs the hex-decoded bytes with a fixed key table, mixed with the key and the caller's method name hash
    private static String decryptString(String hexString, int scrambleKey) {
        byte[] data = DatatypeConverter.parseHexBinary(hexString);
        // The caller's method name feeds the key, so identical arguments decode differently when
        // called from another method.
        String key = new Throwable().getStackTrace()[1].getMethodName();
        int keyHash = key.hashCode();
        for (int i = 0; i < data.length; i++) {
            byte byteKey;
            switch (i % 21) {
                case 0:
                    byteKey = 11;
                    break;
                case 1:
                    byteKey = -100;
                    break;
                case 2:
                    byteKey = -42;
                    break;
                case 3:
                    byteKey = 55;
                    break;
                case 4:
                    byteKey = -30;
                    break;
                case 5:
                    byteKey = -109;
                    break;
                case 6:
                    byteKey = 35;
                    break;
                case 7:
                    byteKey = -50;
                    break;
                case 8:
                    byteKey = -55;
                    break;
                case 9:
                    byteKey = 122;
                    break;
                case 10:
                    byteKey = 107;
                    break;
                case 11:
                    byteKey = -119;
                    break;
                case 12:
                    byteKey = 64;
                    break;
                case 13:
                    byteKey = 5;
                    break;
                case 14:
                    byteKey = 120;
                    break;
                case 15:
                    byteKey = -51;
                    break;
                case 16:
                    byteKey = 94;
                    break;
                case 17:
                    byteKey = -5;
                    break;
                case 18:
                    byteKey = -105;
                    break;
                case 19:
                    byteKey = 109;
                    break;
                case 20:
                    byteKey = -123;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int r = 21;
            // The bound is re-read after each scrambleKey ^= keyHash. A negative scrambleKey or a
            // multiple of 3 skips the loop, which leaves r at 21, so each byte is XORed with its
            // table byte and the low byte of 21 ^ scrambleKey.
            for (int s = 0; s < scrambleKey % 3; s++) {
                scrambleKey ^= keyHash;
                // rotate right
                r = (r >>> s) | (r << -s);
                byteKey = (byte) (((r - 1) ^ byteKey));
                r++;
            }
            data[i] ^= (byte) (byteKey ^ (r ^ scrambleKey));
        }
        return new String(data);
    }

    /**
     * Slot 0 holds the ()int call site used during class initialization; it is linked on the first
     * call and reused afterwards.
     */
    private static int initialState() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (null == cell) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site((bootstrapHandle()), (MethodHandles.lookup()), (""), (noArgsIntType()), ("")), (null));
            } catch (LinkageError le) {
                // A LinkageError from linking is stored instead of the site, so cell.get()
                // rethrows it now and on any later call.
                cell = LinkageCell.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly ()int, which the (int) cast
            // supplies; without the cast the call fails with WrongMethodTypeException.
            return ((int) ((CallSite) (cell.get())).getTarget().invokeExact());
        } catch (Throwable x) {
            throw LinkageCell.<RuntimeException>pass(x);
        }
    }

    /**
     * Returns the bootstrap MethodHandle from the cell.
     */
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that every site links through, found with findStatic
        // on this class using bootstrapType's signature.
        MethodHandle mh;
        LinkageCell cell = LinkageCell.cells.get(1);
        if (null == cell) {
            try {
                mh = (MethodHandles.lookup().findStatic(IndyBootstrap2.class, (""), bootstrapType()));
                cell = LinkageCell.keep(1, (mh), (null));
            } catch (ReflectiveOperationException ex) {
                // Converts the reflective exception into a LinkageError so it can be stored; for
                // example, NoSuchMethodException becomes NoSuchMethodError.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError x) {
                cell = LinkageCell.keep(1, null, x);
            }
        }
        return (MethodHandle) (cell.get());
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType, String) parameters and Object return, since
     * findStatic needs the exact signature.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType noArgsIntType() {
        return MethodType.methodType(Integer.TYPE);
    }

    /**
     * Slot 2 holds an (int)void site; invokeExact below is used as a statement, so its void return
     * matches.
     */
    private static void setStateSite(int x) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (null == cell) {
            try {

                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intVoidType(), ""), null);
            } catch (LinkageError le) {
                cell = LinkageCell.keep(2, null, le);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable y) {
            throw LinkageCell.<RuntimeException>pass(y);
        }
    }

    private static MethodType intVoidType() {
        return MethodType.methodType(Void.TYPE, Integer.TYPE);
    }

    private static int probeSite() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (null == cell) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsIntType(), ""), null);
            } catch (LinkageError le) {
                cell = LinkageCell.keep(3, null, le);
            }
        }
        try {
            return ((int) ((CallSite) cell.get()).getTarget().invokeExact());
        } catch (Throwable x) {
            throw LinkageCell.<RuntimeException>pass(x);
        }
    }

    /**
     * Slot 4 holds an (Object)RuntimeException site; x is declared as Object so invokeExact sees
     * exactly that parameter type, even when a RuntimeException is passed.
     */
    private static RuntimeException passThroughSite(Object x) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (null == cell) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (null));
            } catch (LinkageError le) {
                cell = LinkageCell.keep(4, null, le);
            }
        }
        try {
            return ((RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(x));
        } catch (Throwable y) {
            throw LinkageCell.<RuntimeException>pass(y);
        }
    }

    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Holds one linkage outcome per slot, either a value or the error that linking produced; once
     * a slot is set it is never replaced.
     */
    private static final class LinkageCell {

        /**
         * 2 << 1 | 1 is 4 | 1, giving five slots (0 to 4), one for each site or handle above;
         * adding a site needs a larger array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2 << 1 | 1);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so if two threads link at once the first
            // cell stored wins and both return it.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (null != error) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with four arguments, then checks that the result is a CallSite
         * whose target type equals the requested type, so later invokeExact calls match it.
         */
        static Object site(MethodHandle bootstrapper,
                           Object caller, Object name, Object type, Object info) {
            try {
                Object site = bootstrapper.invokeWithArguments(caller, name, type, info);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Links a constant rather than a call site: the bootstrap must take at least two
         * parameters with a Lookup first, and its result goes through an identity handle for the
         * requested class, which converts or rejects it.
         */
        static Object constant(MethodHandle bootstrapper,
                               Object caller, Object name, Object type, Object info) {
            try {
                if (bootstrapper.type().parameterCount() < 2
                        || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(((Class<?>) type)).invoke(bootstrapper.invokeWithArguments(caller, name, type, info));
            } catch (Error e) {
                throw e;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return ((LinkageError) ex.getCause());
            }
            // IncompatibleClassChangeError is the fallback; the checks below choose a closer
            // subtype for access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(null != ex.getCause() ? ex.getCause() : ex);
            return error;
        }

        /**
         * Declared to return RuntimeException so callers can write throw pass(x), but it never
         * returns; the cast to T is erased, so x is thrown unchanged, checked or not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }

    }

}
