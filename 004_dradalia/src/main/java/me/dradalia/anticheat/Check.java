/*
 * Base for listener checks that keep the plugin's AAC instance, plus one static int array shared
 * by every check. Loading the class runs a static block that reads the array through one call
 * linked at run time and, if that gives null, writes a new three-slot array through a second
 * linked call. Each linked call is built once: a bootstrap method turns hex-encoded text into a
 * method handle inside a ConstantCallSite. CallSiteLinkage caches the site, or the error from
 * building it, in slot 0 or 2, while slot 1 holds the bootstrap handle.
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

public abstract class Check implements Listener {

    /**
     * Set only by the constructor and left to subclasses; nothing here checks it for null.
     */
    protected AAC anticheat;

    /**
     * Static, so every check shares one array; setKeys and getKeys swap and hand out the same
     * reference without copying it.
     */
    private static int[] keys;

    public Check(AAC anticheat) {
        this.anticheat = anticheat;
    }

    // Dynamically linked call returning an int[]
    private static int[] loadKeys() {
        // A null cell means no thread has linked this call yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site runs the bootstrap with this class's lookup and loadKeysType, so linking
                // succeeds only if the target type is exactly ()int[]. If two threads race here,
                // keep stores only the first result and both go on with it.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loadKeysType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // The error is cached, not retried, so every later call rethrows this same
                // LinkageError through get.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to match the target type exactly; the int[] cast
            // and the empty argument list mirror loadKeysType, and changing either gives
            // WrongMethodTypeException.
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not; the throw keyword only tells
            // the compiler that this path ends.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Dynamically linked call taking an int[]
    private static void storeKeys(int[] keys) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Linked like slot 0 but with storeKeysType, so the target must take one int[] and
                // return void.
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeKeysType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(keys);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle is shared by both linked calls, so the reflective lookup runs at most once per
     * successful link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Check.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError so they can be cached like
                // real linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        // Matches the parameters of bootstrap below: lookup, name, expected type and encoded data,
        // with an Object result.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType loadKeysType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int[].class, parameters);
    }

    private static MethodType storeKeysType() {
        Class<?>[] parameters = {int[].class};
        return MethodType.methodType(void.class, parameters);
    }

    static {
        // Runs during class initialization, so a linkage Error here propagates out of loading
        // Check and leaves the class unusable for the rest of the run. The new array is
        // zero-filled.
        if (loadKeys() == null)
            storeKeys(new int[3]);
    }

    public static void setKeys(int[] keys) {
        Check.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    // Resolves an encoded method reference into a constant call site
    private static Object bootstrap(MethodHandles.Lookup caller, String dynmethod, MethodType dynmethodtype, String data) {
        try {
            // The separator is decoded on its own and used as a regular expression by
            // String.split. Field 0 is the invoke kind, 1 the class name, 2 the member name and 3
            // the descriptor. Too few fields or a non-numeric kind land in the outer catch.
            String[] split = decryptString(data, -595620195).split(decryptString("", -533613699));
            int kind = Integer.valueOf(split[0]);
            String className = split[1];
            String name = split[2];
            String methodType = split[3];
            MethodHandle mh = null;
            Object e = null;
            try {
                // The loader only resolves class names inside the descriptor; one-argument
                // Class.forName also uses this class's loader.
                ClassLoader cl = Check.class.getClassLoader();
                Class<?> c = Class.forName(className);
                MethodType mt = MethodType.fromMethodDescriptorString(methodType, cl);
                MethodHandle mhRaw;
                switch (kind) {
                    case 182: //invoke virtual
                    case 185: // invoke interface
                        mhRaw = caller.findVirtual(c, name, mt);
                        break;
                    case 184: // invoke static
                        mhRaw = caller.findStatic(c, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the requested type; site later demands that exact
                // type.
                mh = mhRaw.asType(dynmethodtype);
                // A class named at run time is built around the handle. The handle is passed in
                // again through a one-argument method taking a MethodHandle, and a no-argument
                // method later supplies the target.
                Class<?> dyn = Class.forName(decryptString("", -2066293918));
                Class<?> mhc = Class.forName(decryptString("", -1573266649));
                e = dyn.getConstructor(mhc).newInstance(mh);
                dyn.getMethod(decryptString("", 1122855746), mhc).invoke(e, mh);
            } catch (Throwable t) {
                // Every failure in lookup or adaptation ends as a BootstrapMethodError with no
                // cause attached.
                throw new BootstrapMethodError();
            }
            Method m = e.getClass().getMethod(decryptString("", -1057224625));
            return new ConstantCallSite((MethodHandle) m.invoke(e));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string by XOR with a fixed table mixed with the key and the caller's method name hash
    private static String decryptString(String parameter, int key) {

        byte[] encrypted = DatatypeConverter.parseHexBinary(parameter);

        // Frame 0 is this method and frame 1 its caller, so the output depends on the calling
        // method's name; moving a call into another method changes the result.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        String callerMethodName = elements[1].getMethodName();
        int hash = callerMethodName.hashCode();

        for (int i = 0; i < encrypted.length; i += 1) {
            byte mask;
            switch (i % 22) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = -17;
                    break;
                case 5:
                    mask = 48;
                    break;
                case 6:
                    mask = 56;
                    break;
                case 7:
                    mask = -19;
                    break;
                case 8:
                    mask = 13;
                    break;
                case 9:
                    mask = 105;
                    break;
                case 10:
                    mask = 35;
                    break;
                case 11:
                    mask = 62;
                    break;
                case 12:
                    mask = 34;
                    break;
                case 13:
                    mask = -2;
                    break;
                case 14:
                    mask = 44;
                    break;
                case 15:
                    mask = 25;
                    break;
                case 16:
                    mask = 67;
                    break;
                case 17:
                    mask = 122;
                    break;
                case 18:
                    mask = 53;
                    break;
                case 19:
                    mask = -28;
                    break;
                case 20:
                    mask = -66;
                    break;
                case 21:
                    mask = 85;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // The round count key % 3 is read again after each XOR with hash, so it can change
            // inside the loop. A negative key gives a remainder of zero or less and no rounds:
            // -595620195 skips the loop, and keyLength stays 22.
            int keyLength = 22;
            for (int j = 0; j < key % 3; ++j) {
                key ^= hash;
                // Right rotation by j bits, since Java masks the shift count -j to 32 - j; for j =
                // 0 it changes nothing.
                keyLength = keyLength >>> j | keyLength << -j;
                // The compound assignment narrows back to byte; in the first round keyLength is
                // 22, so mask is XORed with 21.
                mask ^= keyLength - 1;
                keyLength += 1;
            }

            // The cast keeps only the low eight bits; with no rounds, each byte is XORed with its
            // table entry, 22 and the low byte of key.
            encrypted[i] = (byte) (encrypted[i] ^ (mask ^ keyLength ^ key));
        }
        // Bytes become text in the platform default charset.
        return new String(encrypted);
    }

    // Lazily links and caches the dynamically created call sites
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells
                = new AtomicReferenceArray<CallSiteLinkage>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(
                int id, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so the first result wins. Reading the slot
            // back gives every racing caller the same cell, even when its own was discarded.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            // A failed link stays failed, and the same error object is thrown on every call.
            if (error != null) throw error;
            else return value;
        }

        static Object constant(
                MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    CallSite site = (CallSite) result;
                    MethodType type = site.getTarget().type();
                    // The target type must equal args[2], the requested MethodType, exactly; a
                    // merely convertible type is rejected.
                    if (type.equals(args[2])) return site;
                    throw new WrongMethodTypeException();
                }
                else throw new ClassCastException();
            }
            catch (Error e) {
                // Errors, including BootstrapMethodError from the bootstrap itself, pass through
                // unwrapped; any other throwable is wrapped.
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError)
                return (LinkageError) x.getCause();
            // Later checks overwrite earlier ones; reflective exceptions not named here stay
            // IncompatibleClassChangeError.
            LinkageError y = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                y = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException)
                y = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException)
                y = new NoSuchFieldError(x.getMessage());
            y.initCause(x.getCause() != null ? x.getCause() : x);
            return y;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable>
        RuntimeException pass(Throwable x) throws T {
            // T is inferred as RuntimeException at each caller, so checked throwables leave
            // undeclared; this method never returns normally.
            throw (T) x;
        }

    }

}
