/*
 * Runs a deferred notification for one player: unless CheckUtil.checkFlag() returns true, it stops
 * when the player is offline, and otherwise builds an Event from the player and listener and hands
 * it to the dispatcher that CheckRegistry.dispatcher returns for manager. Runtime failures on that
 * path are not thrown as they are. Each one passes through linkedRuntime0, linkedRuntime1 or
 * linkedRuntime2, which invoke lazily created call sites and throw the exception those return.
 * Call sites and the bootstrap handle behind them are cached in TaskLinkage.cells, and each cell
 * is filled at most once, with either a value or a LinkageError, so a link failure repeats on
 * every later call.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Every field is set once by the constructor and read only by run, so a task always dispatches for
 * the player it was created with.
 */
class DelayedNotifyTask implements Runnable {
    final Player player;
    final CheckRegistry listener;
    /**
     * Shares its type with listener but has a different role: manager selects the dispatcher,
     * while listener goes into the Event.
     */
    final CheckRegistry manager;

    /**
     * The parameter order is manager, player, listener, which differs from the field order, so
     * callers must pass the two CheckRegistry values in the right places.
     */
    DelayedNotifyTask(CheckRegistry manager, Player player, CheckRegistry listener) {
        this.manager = manager;
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Read once per run, before the player is touched; a true result jumps straight to the
        // dispatch call.
        boolean flag = CheckUtil.checkFlag();
        DelayedNotifyTask task;
        // break dispatch reaches the dispatch call, falling out of rethrow reaches the throw of
        // linkedRuntime2's result, and return leaves run without dispatching.
        dispatch: {
            RuntimeException failure;
            rethrow: {
                try {
                    try {
                        task = this;
                        // when set, the online check is skipped
                        if (flag || flag) {
                            break dispatch;
                        }
                    } catch (RuntimeException re) {
                        // The exception linkedRuntime0 returns is thrown here and caught by the
                        // outer catch, so it continues through linkedRuntime1 and linkedRuntime2
                        // as well.
                        throw linkedRuntime0(re);
                    }
                    if (!task.player.isOnline()) {
                        return;
                    }
                } catch (RuntimeException re) {
                    try {
                        throw linkedRuntime1(re);
                    } catch (RuntimeException rethrown) {
                        failure = rethrown;
                        break rethrow;
                    }
                }
                // Reached only for an online player. The assignment cannot throw, so control goes
                // on to the dispatch call.
                try {
                    task = this;
                    break dispatch;
                } catch (RuntimeException re) {
                    failure = re;
                }
            }
            // Reached only with failure set by one of the two catch blocks above. The exception
            // linkedRuntime2 returns is the one that leaves run.
            throw linkedRuntime2(failure);
        }
        // task is always this here, so the player and listener in the new Event match the manager
        // used to look up the dispatcher. A fresh Event is built on every run.
        CheckRegistry.dispatcher(task.manager).dispatch(new Event(this.player, this.listener));
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Resolves the encoded target method and links it as a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String indyMethodName, MethodType methodType, String arg) {
        try {
            // The decoded argument must split into at least four fields: opcode, target class
            // name, method name and method descriptor. Fewer fields raise an
            // ArrayIndexOutOfBoundsException, which the outer catch turns into a
            // BootstrapMethodError.
            final String[] argarr = decodeString(arg, -1383573057).split(decodeString("", -883740522));
            final int opcode = Integer.valueOf(argarr[0]);
            final String targetClassName = argarr[1];
            final String targetMethodName = argarr[2];
            final String targetMethodTypeStr = argarr[3];
            final Class targetClass;
            final MethodType targetMethodType;
            final MethodHandle unreflectInvoker;
            final Object result;
            final Method getTargetMethodHandleMethod;
            try {
                ClassLoader classLoader = DelayedNotifyTask.class.getClassLoader();
                // The target class is loaded through Class.forName's default loader, while
                // classLoader is used only to resolve the types named in the descriptor.
                targetClass = Class.forName(targetClassName);
                targetMethodType = MethodType.fromMethodDescriptorString(targetMethodTypeStr, classLoader);
                final MethodHandle unreflectHandle;
                // Only 182 and 185 resolve a virtual method and only 184 a static one. Any other
                // opcode, invokespecial included, is rejected.
                switch(opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        unreflectHandle = lookup.findVirtual(targetClass, targetMethodName, targetMethodType);
                        break;
                    case 184: // invokestatic
                        unreflectHandle = lookup.findStatic(targetClass, targetMethodName, targetMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's own type. An incompatible type
                // throws, and the catch below turns that into a BootstrapMethodError.
                unreflectInvoker = unreflectHandle.asType(methodType);
                // The two class names and the method names used below all come from decodeString,
                // so they depend on the caller-name key as well as the given integer. The helper
                // class needs a public constructor taking the second class and a public
                // one-argument method taking it.
                Class methodHandleHelperClass = Class.forName(decodeString("", -326053619));
                Class methodHandleClass = Class.forName(decodeString("", 397328087));
                Constructor methodHandleConstructor = methodHandleHelperClass.getConstructor(methodHandleClass);
                result = methodHandleConstructor.newInstance(unreflectInvoker);
                getTargetMethodHandleMethod = methodHandleHelperClass.getMethod(decodeString("", -747230279), methodHandleClass);
                // After construction the adapted handle is also passed to that helper method, and
                // its return value is discarded.
                getTargetMethodHandleMethod.invoke(result, unreflectInvoker);
            } catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            // A public no-argument method of the helper must return a MethodHandle. That handle,
            // not unreflectInvoker, becomes the fixed target of the returned call site.
            final Object method = result.getClass().getMethod(decodeString("", 1907187879));
            final MethodHandle handle = (MethodHandle) ((Method) method).invoke(result);
            return new ConstantCallSite(handle);
        }
        catch (Throwable exception) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeString(String string, int stringKey) {
        byte[] bytes = DatatypeConverter.parseHexBinary(string);
        // the calling method's name is part of the key
        String key = new Throwable().getStackTrace()[1].getMethodName();
        // The hash of the caller's method name feeds each mask, so renaming a method that calls
        // decodeString changes every string it decodes.
        int stringKey2 = key.hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b;
            // The base byte for each position repeats with a period of 20 and is picked by the
            // index alone.
            switch (i % 20) {
                case 0: {
                    b = (byte)232;
                    break;
                }
                case 1: {
                    b = (byte)189;
                    break;
                }
                case 2: {
                    b = (byte)251;
                    break;
                }
                case 3: {
                    b = (byte)223;
                    break;
                }
                case 4: {
                    b = 27;
                    break;
                }
                case 5: {
                    b = 102;
                    break;
                }
                case 6: {
                    b = 47;
                    break;
                }
                case 7: {
                    b = 127;
                    break;
                }
                case 8: {
                    b = 113;
                    break;
                }
                case 9: {
                    b = 39;
                    break;
                }
                case 10: {
                    b = 104;
                    break;
                }
                case 11: {
                    b = (byte)249;
                    break;
                }
                case 12: {
                    b = (byte)239;
                    break;
                }
                case 13: {
                    b = (byte)202;
                    break;
                }
                case 14: {
                    b = (byte)228;
                    break;
                }
                case 15: {
                    b = (byte)182;
                    break;
                }
                case 16: {
                    b = 68;
                    break;
                }
                case 17: {
                    b = (byte)208;
                    break;
                }
                case 18: {
                    b = 75;
                    break;
                }
                case 19: {
                    b = 12;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte mask = b;
            int n = 20;
            int n2 = 0;
            // The bound stringKey % 3 is checked again on each pass, because stringKey is XORed
            // with the caller-name hash inside the loop. A remainder of 0 or less skips the loop,
            // which any negative key or multiple of 3 gives. For a two-pass trace: n 20, mask ^=
            // 19, n becomes 21; then n rotates right by 1 to 0x8000000A, mask ^= 0x80000009 (low
            // byte 0x09), and n becomes 0x8000000B.
            while (n2 < stringKey % 3) {
                stringKey = stringKey ^ stringKey2;
                // n >>> n2 | n << -n2 rotates n right by n2 bits. With n2 = 0 it leaves n
                // unchanged.
                n = n >>> n2 | n << -n2;
                mask = (byte)(mask ^ n - 1);
                ++n;
                ++n2;
            }
            // Only the low eight bits of n ^ stringKey survive the byte cast. When the loop is
            // skipped, this is the table byte XOR (20 ^ stringKey). A stringKey changed in the
            // loop stays changed for later bytes.
            mask = (byte)(mask ^ (n ^ stringKey));
            byte[] buffer = bytes;
            int index = i;
            // Decoding works in place on the array from parseHexBinary, which throws
            // IllegalArgumentException for odd-length or non-hex input.
            buffer[index] = (byte)(buffer[index] ^ mask);
        }
        // The bytes become a String in the platform default charset.
        return new String(bytes);
    }

    /**
     * Links cell 0 on first use and calls it with object, returning, not throwing, the
     * RuntimeException the target produces. A LinkageError during linking is stored, so every
     * later call rethrows that same error from get().
     */
    private static RuntimeException linkedRuntime0(Object object) {
        TaskLinkage linkage = (TaskLinkage)TaskLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = TaskLinkage.keep(0, TaskLinkage.site(linkedHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = TaskLinkage.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the call site type to be exactly (Object)RuntimeException, which
            // site checks before the cell is stored. Whatever the target throws leaves unchanged
            // through pass.
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw TaskLinkage.pass(throwable);
        }
    }
    /**
     * Cell 1 holds the method handle that every call site in this class uses as its bootstrap. It
     * is looked up once with this class's own lookup and the bootstrapType signature. A
     * ReflectiveOperationException is turned into the matching LinkageError before it is cached.
     */
    private static MethodHandle linkedHandle() {
        TaskLinkage linkage = (TaskLinkage)TaskLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = TaskLinkage.keep(1, MethodHandles.lookup().findStatic(DelayedNotifyTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException roe) {
                linkage = TaskLinkage.keep(1, null, TaskLinkage.failure(roe));
            }
            catch (LinkageError le) {
                linkage = TaskLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linkage.get();
    }
    /**
     * Mirrors bootstrap's parameters: lookup, name, type and one String argument, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }
    /**
     * Type of the three exception-mapping call sites: one Object in, a RuntimeException out.
     */
    private static MethodType runtimeType() {
        Class<?>[] types = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, types);
    }

    /**
     * Same as linkedRuntime0 but on cell 2. It receives the failures caught by run's outer catch.
     */
    private static RuntimeException linkedRuntime1(Object object) {
        TaskLinkage linkage = (TaskLinkage)TaskLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = TaskLinkage.keep(2, TaskLinkage.site(linkedHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = TaskLinkage.keep(2, null, le);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw TaskLinkage.pass(throwable);
        }
    }
    /**
     * Same pattern on cell 3. Its result is the exception run finally throws.
     */
    private static RuntimeException linkedRuntime2(Object object) {
        TaskLinkage linkage = (TaskLinkage)TaskLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = TaskLinkage.keep(3, TaskLinkage.site(linkedHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = TaskLinkage.keep(3, null, le);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw TaskLinkage.pass(throwable);
        }
    }

    /**
     * Each record holds either a linked value or the LinkageError from linking. Slots 0, 2 and 3
     * of cells hold call sites and slot 1 holds the bootstrap handle.
     */
    private static final class TaskLinkage {
        static final AtomicReferenceArray<TaskLinkage> cells = new AtomicReferenceArray<TaskLinkage>(4);
        final Object value;
        final LinkageError error;

        TaskLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first stored record win. A losing thread's record is
         * dropped and the winner's is returned, so all callers see one outcome per cell.
         */
        static TaskLinkage keep(int n, Object object, LinkageError e) {
            cells.compareAndSet(n, null, new TaskLinkage(object, e));
            return cells.get(n);
        }

        /**
         * A record that holds an error never yields its value, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray is lookup, name, MethodType and argument, so index 2 must be the expected
         * type. A non-CallSite result or a type mismatch throws, and the catch wraps it in
         * BootstrapMethodError, while an Error passes through as it is.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object;
                if (!((object = methodHandle.invokeWithArguments(objectArray)) instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later checks override the
         * earlier ones, so NoSuchMethodException maps to NoSuchMethodError and any unmatched type
         * stays IncompatibleClassChangeError, with the original cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException e2) {
            if (e2.getCause() instanceof LinkageError) {
                return (LinkageError)e2.getCause();
            }
            IncompatibleClassChangeError e = new IncompatibleClassChangeError(e2.getMessage());
            if (e2 instanceof IllegalAccessException) {
                e = new IllegalAccessError(e2.getMessage());
            }
            if (e2 instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(e2.getMessage());
            }
            if (e2 instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(e2.getMessage());
            }
            ((Throwable)((Object)e)).initCause(e2.getCause() == null ? e2 : e2.getCause());
            return e;
        }

        /**
         * Never returns normally; the declared return type only lets callers write throw pass(t)
         * so that the compiler sees a throw.
         */
        static RuntimeException pass(Throwable t) {
            TaskLinkage.throwUnchecked(t);
            return null;
        }

        /**
         * The cast to T is erased, so no checked exception has to be declared, yet t is still
         * thrown as its real type.
         */
        private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
            throw (T)t;
        }
    }

}
