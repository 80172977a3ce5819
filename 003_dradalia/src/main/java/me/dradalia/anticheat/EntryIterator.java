/*
 * Iterates a SortedEntryMap's sorted entries and returns DelayedTask objects, but next and
 * currentEntry reach their result only through lazily linked call sites. resolveCurrent uses slot
 * 0 of CallSiteLinkage.cells and resolveNext uses slot 2; each fills its slot on first use. To do
 * that it runs the handle that bootstrapHandle caches in slot 1, which calls this class's private
 * bootstrap and wraps the outcome or the LinkageError. The stored site's target is then invoked
 * with the iterator itself. Which method each target reaches is set by the descriptor that
 * bootstrap decodes.
 */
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class EntryIterator extends AbstractEntryIterator implements Iterator {
    /**
     * Points to the same map as the inherited owner, since both are set from the constructor
     * argument.
     */
    final SortedEntryMap source;

    EntryIterator(SortedEntryMap map) {
        super(map);
        this.source = map;
    }

    /**
     * The result is whatever the target linked into cell 0 returns for this iterator, typed as
     * DelayedTask.
     */
    public final DelayedTask currentEntry() {
        return resolveCurrent(this);
    }

    /**
     * Delegates to the target linked into cell 2. Any Throwable from that target reaches the
     * caller unchanged through CallSiteLinkage.pass.
     */
    @Override
    public Object next() {
        return resolveNext(this);
    }

    /**
     * Same resolution steps as the superclass's private bootstrap, with its own seeds and
     * decodeString. Being private and static, it does not override the parent's version. The
     * lookup it receives comes from this class, so member access is checked from here.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            // The decoded text must split into at least four fields. Fewer raise an index
            // exception, which the outer catch turns into BootstrapMethodError.
            String[] split = decodeString(data, -1633878728).split(decodeString("", -677283978));
            int op = Integer.valueOf(split[0]);
            String owner = split[1];
            String methodName = split[2];
            String signature = split[3];
            Object invokeExact = null;
            try {
                ClassLoader classLoader = EntryIterator.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(signature, classLoader);
                MethodHandle methodHandle = null;
                switch (op) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = lookup.findVirtual(clazz, methodName, fromMethodDescriptorString);
                        break;
                    case 184: // invokestatic
                        methodHandle = lookup.findStatic(clazz, methodName, fromMethodDescriptorString);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The requested type here is resolveType, (Object)DelayedTask, so the resolved
                // method is adapted to take the iterator as Object and return a DelayedTask.
                MethodHandle target = methodHandle.asType(type);
                Class<?> adapterClass = Class.forName(decodeString(
                        "", -1971405322));
                Class<?> handleClass = Class.forName(decodeString(
                        "", -1423555580));
                Constructor<?> constructor = adapterClass.getConstructor(handleClass);
                Object instance = constructor.newInstance(target);
                Method setTarget = adapterClass.getMethod(decodeString("", 1801752951), handleClass);
                setTarget.invoke(instance, target);
                invokeExact = instance;
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getTarget = invokeExact.getClass().getMethod(decodeString("", -2145763349));
            // ConstantCallSite fixes the target permanently, so relinking needs a fresh bootstrap
            // call.
            return new ConstantCallSite((MethodHandle) getTarget.invoke(invokeExact));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Same mixing scheme as the superclass version, but with a 26-entry key table. Index 26
     * therefore reuses the key at index 0.
     */
    private static String decodeString(String data, int startInt) {
        byte[] parsed = DatatypeConverter.parseHexBinary(data);
        // Called here from bootstrap, so the mix depends on the hash of that method's name.
        // Renaming the caller changes every decoded string.
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int startIndex = startInt;
        for (int i = 0; i < parsed.length; i++) {
            byte key = 0;
            switch (i % 26) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = -123;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = -35;
                    break;
                case 6:
                    key = -93;
                    break;
                case 7:
                    key = 58;
                    break;
                case 8:
                    key = 61;
                    break;
                case 9:
                    key = 32;
                    break;
                case 10:
                    key = -102;
                    break;
                case 11:
                    key = -92;
                    break;
                case 12:
                    key = -24;
                    break;
                case 13:
                    key = -23;
                    break;
                case 14:
                    key = -35;
                    break;
                case 15:
                    key = 127;
                    break;
                case 16:
                    key = 37;
                    break;
                case 17:
                    key = -8;
                    break;
                case 18:
                    key = -5;
                    break;
                case 19:
                    key = 20;
                    break;
                case 20:
                    key = -63;
                    break;
                case 21:
                    key = -115;
                    break;
                case 22:
                    key = -39;
                    break;
                case 23:
                    key = -120;
                    break;
                case 24:
                    key = -55;
                    break;
                case 25:
                    key = 85;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int size = 26;
            // For the seed -1633878728 the remainder is -2, so the loop is skipped for every byte
            // and startIndex never changes.
            for (int j = 0; j < startIndex % 3; j++) {
                size = (size << -j | size >>> j);
                key = (byte) (key ^ size - 1);
                startIndex ^= caller;
                size++;
            }
            parsed[i] = (byte) (parsed[i] ^ (byte) (key ^ size ^ startIndex));
        }
        return new String(parsed);
    }

    /**
     * Links cell 0 on first use, then invokes the stored site's target with obj.
     */
    private static DelayedTask resolveCurrent(final Object obj) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep uses compareAndSet, so when two threads race, both may link. Only the first
                // stored result is kept, and both continue with it.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", resolveType(), ""), null);
            } catch (LinkageError e) {
                // The error is stored in the cell, so every later call rethrows that same
                // LinkageError without trying to link again.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (Object)DelayedTask. site has already checked the
            // target's type against resolveType.
            return (DelayedTask) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            // pass rethrows checked throwables without wrapping. Its RuntimeException return type
            // only lets this throw statement compile.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches the MethodHandle for this class's bootstrap in cell 1, shared by both resolve
     * methods. Reflective exceptions are converted by failure, so both kinds of failure are stored
     * as a LinkageError and rethrown by get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntryIterator.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String)Object matches the parameter list and return type of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] pTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, pTypes);
    }

    /**
     * This is the type passed to bootstrap and checked again by site.
     */
    private static MethodType resolveType() {
        Class<?>[] pTypes = {Object.class};
        return MethodType.methodType(DelayedTask.class, pTypes);
    }

    /**
     * Identical to resolveCurrent except that it uses cell 2. The two entry points therefore link
     * and cache independently, even though both use the same bootstrap handle.
     */
    private static DelayedTask resolveNext(final Object obj) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", resolveType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (DelayedTask) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Immutable holder for either a linked value or a LinkageError, with the three shared slots in
     * cells. Once a slot is set it never changes, so a cached failure is permanent for the life of
     * the class.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The new holder is only stored if the slot is still null. Reading the slot back returns
         * whichever holder won, even when the one just built was discarded.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The error takes precedence. A holder built with an error always throws, whatever its
         * value.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, data), so args[2] is the requested
         * MethodType. The result is accepted only if it is a CallSite whose target type equals
         * that MethodType. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError with it as the cause.
         */
        static Object site(MethodHandle handler, Object... args) {
            try {
                Object result = handler.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup. It invokes the
         * handle with the arguments and passes the result through an identity handle for the class
         * in args[2], which converts the value to that class.
         */
        static Object constant(MethodHandle handler, Object... args) {
            try {
                if (handler.type().parameterCount() < 2 ||
                        handler.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handler.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as it stands. Otherwise the new error's cause is the original
         * cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause((e.getCause() == null) ? e : e.getCause());
            return result;
        }

        /**
         * The unchecked cast to T is erased, so the original throwable is thrown as is and the
         * compiler does not require it to be declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
