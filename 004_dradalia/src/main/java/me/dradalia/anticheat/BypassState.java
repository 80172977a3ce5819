/*
 * Holds per-instance movement data (a location, a velocity, a flying flag and an external-motion
 * flag) plus one class-wide enabled switch. The static part routes calls through lazily linked
 * call sites. Each linked* method builds its CallSite once from a shared bootstrap handle, caches
 * it or the linkage error in a LinkageCell slot, and then invokes the target with an exact
 * signature. Class initialization runs linkedFlag and, when that returns true,
 * linkedSetFlag(true). bootstrap resolves the target method from a string produced by decrypt,
 * which XORs hex-decoded bytes with a keyed table.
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

import org.bukkit.Location;

public class BypassState {
    /**
     * Stays null until outside code assigns it, so any reader has to check for null first.
     */
    public Location lastLocation = null;
    public double velocity = 0;
    public boolean flying = false;
    /**
     * Has no initializer, so it starts false like flying; no code in this class ever writes it.
     */
    public boolean externalMotionUsed;

    /**
     * One value shared by every instance, read and written here only through getEnabled and
     * setEnabled; the static block below does not touch it.
     */
    private static boolean enabled;

    static {
        // Runs once, when BypassState is initialized. If linking throws here, the class is left
        // unusable and later accesses fail with NoClassDefFoundError.
        if (linkedFlag()) {
            linkedSetFlag(true);
        }
    }

    public static void setEnabled(boolean enabled) {
        BypassState.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isClear() {
        // The linked call sits before the try, so its exceptions propagate unchanged; only the two
        // return statements are inside the try.
        boolean linked = BypassState.linkedIsClear();
        try {
            // Inverts the linked result: false from linkedIsClear yields true here, and true
            // yields false.
            if (!linked) {
                return true;
            } else {
                return false;
            }
        } catch (RuntimeException e) {
            // A RuntimeException is passed to linkedPassException, and whatever that returns is
            // thrown.
            throw linkedPassException(e);
        }
    }

    /**
     * Returns the same exception instance it is given.
     */
    static private RuntimeException passException(RuntimeException d) {
        return d;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
        try {
            // The decoded data must split into at least four fields. Fewer fields make the
            // indexing below throw, and the outer catch turns that into BootstrapMethodError.
            String[] decryptData = decrypt(data, -446420169).split(decrypt("", -305931913));
            // A first field that is not numeric makes Integer.valueOf throw NumberFormatException,
            // which ends the same way.
            int opcode = Integer.valueOf(decryptData[0]);
            String owner = decryptData[1];
            String methodName = decryptData[2];
            String descriptor = decryptData[3];
            Object r = null;
            try {
                ClassLoader classLoader = BypassState.class.getClassLoader();
                // The one-argument Class.forName loads through BypassState's defining loader, the
                // same loader used for the descriptor on the next line.
                Class c = Class.forName(owner);
                MethodType descType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle h;

                // Only the three invoke opcodes listed are accepted. The virtual and interface
                // cases share findVirtual because both dispatch on a receiver, which becomes the
                // handle's first parameter.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        h = caller.findVirtual(c, methodName, descType);
                        break;
                    case 184: // invokestatic
                        h = caller.findStatic(c, methodName, descType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the call-site type so that the exact type check in
                // makeSite can pass; if the types cannot be converted, WrongMethodTypeException is
                // thrown and caught below.
                h = h.asType(type);

                Class bmClass = Class.forName(decrypt("", 361886091));
                Class handleClass = Class.forName(decrypt("", 1382005008));
                // The class and the method are chosen by decoded names. The class needs a public
                // constructor taking the handle class, and the named method is then called with
                // that same handle.
                Object bm = bmClass.getConstructor(handleClass).newInstance(h);
                bmClass.getMethod(decrypt("", 1613013365), handleClass).invoke(bm, h);

                r = bm;
            } catch (Throwable e) {
                // Every failure in this block, reflective ones included, becomes a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }

            // The result object must have a public no-argument method, named by another decoded
            // string, that returns a MethodHandle; that handle becomes the fixed target of a
            // ConstantCallSite.
            Method builderMethod = r.getClass().getMethod(decrypt("", 1947869607));
            return new ConstantCallSite((MethodHandle) builderMethod.invoke(r));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text into bytes and XORs each byte with an entry from a 26-entry table picked
     * by position, mixed with key, the caller hash and a counter n. Bytes 26 positions apart share
     * a table entry.
     */
    private static String decrypt(String data, int key) {
        byte k[] = DatatypeConverter.parseHexBinary(data);
        // the key stream also depends on the name of the calling method
        int fn = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < k.length; i++) {
            byte xor1 = 0;
            // i never goes negative, so i % 26 stays within 0 to 25 and the default branch is not
            // reached.
            switch (i % 26) {
                case 0:
                    xor1 = (byte) 0x2;
                    break;
                case 1:
                    xor1 = (byte) 0x91;
                    break;
                case 2:
                    xor1 = (byte) 0xb7;
                    break;
                case 3:
                    xor1 = (byte) 0x57;
                    break;
                case 4:
                    xor1 = (byte) 0x51;
                    break;
                case 5:
                    xor1 = (byte) 0x5d;
                    break;
                case 6:
                    xor1 = (byte) 0x38;
                    break;
                case 7:
                    xor1 = (byte) 0xa9;
                    break;
                case 8:
                    xor1 = (byte) 0x9a;
                    break;
                case 9:
                    xor1 = (byte) 0x3c;
                    break;
                case 10:
                    xor1 = (byte) 0x82;
                    break;
                case 11:
                    xor1 = (byte) 0xa8;
                    break;
                case 12:
                    xor1 = (byte) 0x76;
                    break;
                case 13:
                    xor1 = (byte) 0x0;
                    break;
                case 14:
                    xor1 = (byte) 0x8;
                    break;
                case 15:
                    xor1 = (byte) 0xfe;
                    break;
                case 16:
                    xor1 = (byte) 0xe4;
                    break;
                case 17:
                    xor1 = (byte) 0xb5;
                    break;
                case 18:
                    xor1 = (byte) 0xa3;
                    break;
                case 19:
                    xor1 = (byte) 0xd1;
                    break;
                case 20:
                    xor1 = (byte) 0xbb;
                    break;
                case 21:
                    xor1 = (byte) 0xcd;
                    break;
                case 22:
                    xor1 = (byte) 0xa4;
                    break;
                case 23:
                    xor1 = (byte) 0xff;
                    break;
                case 24:
                    xor1 = (byte) 0xe3;
                    break;
                case 25:
                    xor1 = (byte) 0x86;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int n = 26;
            // The condition is re-checked after key ^= fn, and key keeps its new value for later
            // bytes, so fn affects the result only through this loop. With key -446420169 from
            // bootstrap the remainder is 0, so the loop is skipped.
            for (int iter = 0; iter < (key % 3); iter++) {
                key = key ^ fn;
                // Rotates n right by iter bits, because Java masks the negative shift count to 32
                // - iter. At iter 0, n stays 26 and becomes 27 after n++; at iter 1, 27 turns into
                // 0x8000000D.
                n = (n >>> iter) | (n << (-iter));
                xor1 = (byte) (xor1 ^ (n - 1));
                n++;
            }
            // Only the low eight bits of key ^ n survive the byte cast, so while key is unchanged
            // every byte is mixed with the same value.
            xor1 = (byte) (xor1 ^ (key ^ n));
            k[i] = (byte) (k[i] ^ xor1);
        }
        // new String(byte[]) uses the platform default charset, so non-ASCII results can differ
        // between JVMs.
        return new String(k);
    }

    /**
     * Caches one linkage outcome per slot: either a value or the LinkageError raised while
     * producing it. Once a slot is filled, it is never retried.
     */
    static private final class LinkageCell {
        /**
         * Five slots, used as 0 by linkedFlag, 1 by bootstrapHandle, 2 by linkedSetFlag, 3 by
         * linkedIsClear and 4 by linkedPassException.
         */
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<LinkageCell>(5);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(
                int index,
                Object value,
                LinkageError error
        ) {
            // compareAndSet fills only an empty slot. When threads race, the first stored cell
            // wins, every caller gets that cell from the get that follows, and the other results
            // are dropped.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown as the same error object on every later call.
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap with lookup, name, type and data in that order. arguments[2] must be
         * the MethodType the caller later passes to invokeExact, because the CallSite's target
         * type has to equal it exactly.
         */
        static Object makeSite(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object makeConstant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap must take a Lookup first and at least two parameters. Its result is
                // then passed through an identity handle for the Class in arguments[2], which
                // converts it to that type or fails with an exception wrapped as
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns a cause that is already a LinkageError. Otherwise it maps the exception to the
         * matching error type: a NoSuchMethodException with no cause, for example, becomes a
         * NoSuchMethodError whose cause is that exception. Any other kind falls back to
         * IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any Throwable, checked or not, is thrown without being
         * declared. The method never returns; its RuntimeException return type lets callers write
         * throw rethrow(e) so the compiler treats that path as ending.
         */
        static <T extends Throwable> RuntimeException rethrow(
                Throwable e
        ) throws T {
            throw (T) e;
        }
    }

    /**
     * The first call links slot 0 as a ()boolean site; later calls reuse the cached site or
     * rethrow the cached error.
     */
    static private boolean linkedFlag() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.store(0, LinkageCell.makeSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                cell = LinkageCell.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact takes its type from the (boolean) cast and the empty argument list. That
            // type must equal the ()boolean that makeSite checked, or WrongMethodTypeException is
            // raised.
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of BypassState with bootstrapType's shape, shared
     * by all four linked* methods. A ReflectiveOperationException is first converted to a
     * LinkageError so the cell can store it.
     */
    static private MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(
                        BypassState.class, "",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(e));
            } catch (LinkageError linkageError) {
                cell = LinkageCell.store(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    static private MethodType bootstrapType() {
        // Lookup, String, MethodType and String, returning Object: the same parameter list as
        // bootstrap, in the order makeSite passes its arguments.
        Class<?>[] pts = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, pts);
    }

    static private MethodType noArgBooleanType() {
        Class<?>[] pts = {};
        return MethodType.methodType(boolean.class, pts);
    }

    /**
     * Slot 2 is typed (boolean)void, so invokeExact below must pass exactly one boolean and use no
     * result.
     */
    static private void linkedSetFlag(boolean arg0) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.store(2, LinkageCell.makeSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanVoidType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                cell = LinkageCell.store(2, null, linkageError);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>rethrow(throwable);
        }
    }

    static private MethodType booleanVoidType() {
        Class<?>[] pts = {boolean.class};
        return MethodType.methodType(void.class, pts);
    }

    /**
     * Slot 3 has the same ()boolean type as slot 0 but is linked and cached separately.
     */
    static private boolean linkedIsClear() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.makeSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgBooleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                cell = LinkageCell.store(3, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * Slot 4: the parameter is declared Object to match objectToRuntimeType, and the cast on
     * invokeExact gives the call its RuntimeException return type.
     */
    static private RuntimeException linkedPassException(Object arg0) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.store(4, LinkageCell.makeSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToRuntimeType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                cell = LinkageCell.store(4, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>rethrow(throwable);
        }
    }

    static private MethodType objectToRuntimeType() {
        Class<?>[] pts = {Object.class};
        return MethodType.methodType(RuntimeException.class, pts);
    }
}
