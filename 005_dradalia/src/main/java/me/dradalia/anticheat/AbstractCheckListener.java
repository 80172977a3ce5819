/*
 * Provides a base for Bukkit event listeners that keeps the AAC plugin instance, plus static
 * machinery that routes four internal calls (currentState, setState, readState, toRuntime) through
 * lazily linked method-handle call sites. Each of those methods looks up its slot in
 * CallSiteLinkage.cells. On first use it links the slot by invoking the bootstrap handle with a
 * lookup, a name, the expected MethodType and a descriptor string, then invokes the cached target
 * with invokeExact. A linking failure is stored in its slot, so later calls rethrow it instead of
 * retrying. The static initializer runs at class load and is the first caller of this chain.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.Listener;

public abstract class AbstractCheckListener implements Listener {
    static {
        // Reads the state through slot 0 and writes 63 through slot 2 only when the read gives 0.
        // Any error thrown here escapes class initialization, so the class fails to initialize.
        if (currentState() == 0) {
            setState(63);
        }
    }
    /**
     * Set once by each subclass constructor; protected so subclasses use it directly.
     */
    protected AAC plugin;

    public AbstractCheckListener(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * Static, so one value is shared by every listener instance. It is neither volatile nor
     * synchronized, so a write from one thread is not guaranteed to be visible to another.
     */
    private static int flag;

    public static void setFlag(int _flag) {
        flag = _flag;
    }

    public static int getFlag() {
        return flag;
    }

    /**
     * Returns 69 only when readState yields 0; any other state, such as the 63 stored at class
     * load, gives 0. readState runs before the try, so its exceptions propagate as they are.
     */
    public static int checkValue() {
        int n = readState();
        try {
            if (n == 0) {
                return 69;
            }
            return 0;
        } catch (RuntimeException runtimeException) {
            throw toRuntime(runtimeException);
        }
    }

    private static RuntimeException unwrap(RuntimeException runtimeException) {
        return runtimeException;
    }

    /**
     * Reached through bootstrapHandle with the arguments that CallSiteLinkage.site passes: a
     * lookup, a name, the call site's expected type and an encoded descriptor. The decoded
     * descriptor holds four fields: a number choosing the lookup kind, a class name, a member name
     * and a JVM method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String stage1, MethodType methodType, String string) {
        try {
            // If the split yields fewer than four parts, indexing throws, and the outer catch
            // turns that into a BootstrapMethodError.
            String[] stringArray = decryptString(string, 734170156).split(decryptString("", -1800851658));
            int n = Integer.valueOf(stringArray[0]);
            String string2 = stringArray[1];
            String string3 = stringArray[2];
            String string4 = stringArray[3];
            Object methodHandle2 = null;
            try {
                ClassLoader classLoader = AbstractCheckListener.class.getClassLoader();
                Class<?> clazz = Class.forName(string2);
                MethodType methodType2 = MethodType.fromMethodDescriptorString(string4, classLoader);
                MethodHandle methodHandle3 = null;
                // Values 182 and 185 both resolve an instance member with findVirtual, and 184
                // resolves a static member with findStatic; any other value fails linking.
                switch (n) {
                    case 182: 
                    case 185: {
                        methodHandle3 = lookup.findVirtual(clazz, string3, methodType2);
                        break;
                    }
                    case 184: {
                        methodHandle3 = lookup.findStatic(clazz, string3, methodType2);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the resolved handle to the exact type the call site declares, so
                // the later invokeExact calls match it. A type that cannot be converted throws
                // here and is caught below.
                MethodHandle methodHandle4 = methodHandle3.asType(methodType);
                // Two classes are loaded by decoded name. The first is constructed reflectively
                // with the adapted handle as argument, and a method on it is then called with the
                // same handle. The resulting object is what the final step queries for the call
                // site target.
                Class<?> clazz2 = Class.forName(decryptString("",
                        -1469562351));
                Class<?> clazz3 = Class.forName(decryptString("", 1912548049));
                methodHandle2 = clazz2.getConstructor(clazz3).newInstance(methodHandle4);
                clazz2.getMethod(decryptString("", 1528032473), clazz3).invoke(methodHandle2, methodHandle4);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            // A no-argument method, chosen by decoded name, returns the handle that becomes the
            // fixed target of a ConstantCallSite, which can never be retargeted.
            Method method = methodHandle2.getClass().getMethod(decryptString("", -758799628));
            return new ConstantCallSite((MethodHandle)method.invoke(methodHandle2));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the hash of the calling method's name.
    private static String decryptString(String string, int n) {
        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        byte[] byArray = DatatypeConverter.parseHexBinary(string);
        // Stack element 1 is the direct caller of decryptString, so the same input and key decode
        // differently when called from another method; renaming or inlining a caller changes the
        // output.
        int n2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < byArray.length; ++i) {
            byte by = 0;
            // The base key byte is chosen by position modulo 29, so the table repeats every 29
            // bytes; the default branch cannot be reached because i is never negative.
            switch (i % 29) {
                case 0: {
                    by = -94;
                    break;
                }
                case 1: {
                    by = -68;
                    break;
                }
                case 2: {
                    by = -18;
                    break;
                }
                case 3: {
                    by = 31;
                    break;
                }
                case 4: {
                    by = -25;
                    break;
                }
                case 5: {
                    by = -99;
                    break;
                }
                case 6: {
                    by = -48;
                    break;
                }
                case 7: {
                    by = -66;
                    break;
                }
                case 8: {
                    by = 124;
                    break;
                }
                case 9: {
                    by = -28;
                    break;
                }
                case 10: {
                    by = 46;
                    break;
                }
                case 11: {
                    by = -109;
                    break;
                }
                case 12: {
                    by = -71;
                    break;
                }
                case 13: {
                    by = -36;
                    break;
                }
                case 14: {
                    by = -115;
                    break;
                }
                case 15: {
                    by = 47;
                    break;
                }
                case 16: {
                    by = 88;
                    break;
                }
                case 17: {
                    by = -97;
                    break;
                }
                case 18: {
                    by = -66;
                    break;
                }
                case 19: {
                    by = 14;
                    break;
                }
                case 20: {
                    by = 64;
                    break;
                }
                case 21: {
                    by = 48;
                    break;
                }
                case 22: {
                    by = 85;
                    break;
                }
                case 23: {
                    by = -6;
                    break;
                }
                case 24: {
                    by = 25;
                    break;
                }
                case 25: {
                    by = 81;
                    break;
                }
                case 26: {
                    by = -50;
                    break;
                }
                case 27: {
                    by = 28;
                    break;
                }
                case 28: {
                    by = 26;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // The inner loop runs n % 3 times, which is zero when n is negative or a multiple of
            // three. Each pass XORs the caller hash into n, and that change carries over to later
            // bytes, so the pass count can vary from byte to byte. Example: on pass 0 the rotation
            // by 0 leaves n3 at 29, by is XORed with 28 and n3 becomes 30. On pass 1, 30 >>> 1 is
            // 15 and 30 << 31 is 0, so n3 is 15, by is XORed with 14 and n3 becomes 16.
            int n3 = 29;
            for (int i2 = 0; i2 < n % 3; ++i2) {
                n ^= n2;
                n3 = n3 >>> i2 | n3 << -i2;
                by = (byte)(by ^ n3 - 1);
                ++n3;
            }
            // The output byte mixes the key byte, the rotated counter n3 and the low byte of the
            // evolving key n.
            byArray[i] = (byte)(byArray[i] ^ (byte)(by ^ (n3 ^ n)));
        }
        // new String(byte[]) uses the platform default charset, so non-ASCII results depend on the
        // JVM's default encoding.
        return new String(byArray);
    }

    /**
     * Slot 0, call site type ()int. If two threads link at once, keep retains only the first
     * stored result and both threads use it.
     */
    private static int currentState() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(AbstractCheckListener.bootstrapHandle(), MethodHandles.lookup(), "", AbstractCheckListener.noArgIntType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()int; site has already rejected any
            // other type.
            return (int)((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // pass rethrows the throwable unwrapped, even when it is a checked exception.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches a MethodHandle rather than a CallSite. A ReflectiveOperationException is
     * converted into a LinkageError so it can be cached and rethrown like the other slots' errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractCheckListener.class, "", AbstractCheckListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType, String)Object; findStatic
     * resolves only a method of exactly this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType noArgIntType() {
        Class<?>[] classArray = new Class<?>[0];
        return MethodType.methodType(Integer.TYPE, classArray);
    }

    /**
     * Slot 2, call site type (int)void.
     */
    private static void setState(int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(AbstractCheckListener.bootstrapHandle(), MethodHandles.lookup(), "", AbstractCheckListener.intVoidType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            ((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType intVoidType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE};
        return MethodType.methodType(Void.TYPE, classArray);
    }

    /**
     * Slot 3 has the same ()int type as slot 0, but it is a separate slot, so it links and caches
     * on its own.
     */
    private static int readState() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(AbstractCheckListener.bootstrapHandle(), MethodHandles.lookup(), "", AbstractCheckListener.noArgIntType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4, call site type (Object)RuntimeException.
     */
    private static RuntimeException toRuntime(Object object) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(AbstractCheckListener.bootstrapHandle(), MethodHandles.lookup(), "", AbstractCheckListener.objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] classArray = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, classArray);
    }

    // Caches each linked call site (or the linkage error) once per slot.
    private static final class CallSiteLinkage {
        /**
         * Five slots, indexes 0 to 4, one per routed method; an empty slot is null until first
         * use.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        /**
         * Only one of value and error is set in practice; get checks error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so the first writer wins. Returning
         * cells.get(n) rather than the new object makes a losing thread adopt the winner's entry.
         * Entries are never cleared, so a failed slot keeps failing for as long as the class is
         * loaded.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Throws the same stored error instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray[2] is the expected MethodType, the third bootstrap argument. A result that
         * is not a CallSite, or whose target type differs, is rejected. Errors pass through
         * unchanged, and any other throwable is wrapped in a BootstrapMethodError that keeps it as
         * the cause.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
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
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
