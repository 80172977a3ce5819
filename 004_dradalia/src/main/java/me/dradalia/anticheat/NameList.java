/*
 * Builds a raw list of five Bukkit entity types in its constructor. Each type is handed, with the
 * list, to its own call that is linked at run time and returns a boolean, which the constructor
 * ignores. The first use of each call builds it through this class's bootstrap method, which
 * decodes hex text into a method handle inside a ConstantCallSite. CallSiteLinkage keeps that site
 * or the linking error in one of six slots: slot 1 holds the bootstrap handle, and slots 0 and 2
 * to 5 hold the five calls in constructor order.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

final class NameList extends ArrayList {

    /**
     * The first construction links all five calls; later instances reuse the sites cached in the
     * static slots. A linking failure is cached too, so every later construction fails with the
     * same error.
     */
    NameList() {
        addEntry0(this, EntityType.VILLAGER);
        addEntry1(this, EntityType.ZOMBIE);
        addEntry2(this, EntityType.SKELETON);
        addEntry3(this, EntityType.PIG_ZOMBIE);
        addEntry4(this, EntityType.WITCH);
    }

    // Resolves an encoded method reference into a constant call site
    private static Object bootstrap(MethodHandles.Lookup caller, String dynmethod, MethodType dynmethodtype, String data) {
        try {
            // The key depends on the caller's name, so this decoding must stay inside bootstrap.
            // The decoded separator is a regular expression for String.split, and the four fields
            // are kind, class name, member name and descriptor.
            String[] split = decryptString(data, 448320637).split(decryptString("",-839520271));
            int kind = Integer.valueOf(split[0]);
            String className = split[1];
            String name = split[2];
            String methodType = split[3];
            MethodHandle mh = null;
            Object e = null;
            try {
                // Used only to resolve types named in the descriptor string.
                ClassLoader cl = NameList.class.getClassLoader();
                Class<?> c = Class.forName(className);
                MethodType mt = MethodType.fromMethodDescriptorString(methodType, cl);
                MethodHandle mhRaw;
                switch (kind) {
                    case 182: //invoke virtual
                    case 185: // invoke interface
                        // The caller's lookup sets the access rules, so the member must be
                        // reachable from NameList.
                        mhRaw = caller.findVirtual(c, name, mt);
                        break;
                    case 184: // invoke static
                        mhRaw = caller.findStatic(c, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Converts the handle to the (Object, Object)boolean shape requested by the add
                // calls; site then requires that exact type.
                mh = mhRaw.asType(dynmethodtype);
                Class<?> dyn = Class.forName(decryptString("",1015880659));
                Class<?> mhc = Class.forName(decryptString("",-1672850911));
                // A class named at run time wraps the handle, receives it again through a method
                // taking a MethodHandle, and later returns the final target from a no-argument
                // method.
                e = dyn.getConstructor(mhc).newInstance(mh);
                dyn.getMethod(decryptString("",-442052160), mhc).invoke(e, mh);
            } catch (Throwable t) {
                // Any lookup or conversion failure turns into a BootstrapMethodError without its
                // cause.
                throw new BootstrapMethodError();
            }
            Method m = e.getClass().getMethod(decryptString("",965477916));
            // The target is fixed for good once this constant site exists.
            return new ConstantCallSite((MethodHandle) m.invoke(e));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string by XOR with a fixed table mixed with the key and the caller's method name hash
    private static String decryptString(String parameter, int key) {

        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        byte[] encrypted = DatatypeConverter.parseHexBinary(parameter);

        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        // Frame 1 is the method that called this one, so its name's hash feeds the key rounds.
        String callerMethodName = elements[1].getMethodName();
        int hash = callerMethodName.hashCode();

        for (int i = 0; i < encrypted.length; i += 1) {
            byte mask;
            // The 29-entry table repeats every 29 bytes of input.
            switch (i % 29) {
                case 0:
                    mask = -71;
                    break;
                case 1:
                    mask = -112;
                    break;
                case 2:
                    mask = -39;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = -42;
                    break;
                case 5:
                    mask = 23;
                    break;
                case 6:
                    mask = -10;
                    break;
                case 7:
                    mask = 0;
                    break;
                case 8:
                    mask = 44;
                    break;
                case 9:
                    mask = -106;
                    break;
                case 10:
                    mask = -95;
                    break;
                case 11:
                    mask = -116;
                    break;
                case 12:
                    mask = 30;
                    break;
                case 13:
                    mask = -63;
                    break;
                case 14:
                    mask = 53;
                    break;
                case 15:
                    mask = 56;
                    break;
                case 16:
                    mask = 125;
                    break;
                case 17:
                    mask = -63;
                    break;
                case 18:
                    mask = -30;
                    break;
                case 19:
                    mask = 36;
                    break;
                case 20:
                    mask = -104;
                    break;
                case 21:
                    mask = -89;
                    break;
                case 22:
                    mask = 114;
                    break;
                case 23:
                    mask = 64;
                    break;
                case 24:
                    mask = 42;
                    break;
                case 25:
                    mask = 29;
                    break;
                case 26:
                    mask = -42;
                    break;
                case 27:
                    mask = -116;
                    break;
                case 28:
                    mask = -84;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int keyLength = 29;
            // key % 3 is recomputed after each XOR with hash. Example: 448320637 leaves remainder
            // 1, so the first round XORs key with hash, keeps keyLength 29 through a zero
            // rotation, XORs mask with 28 and raises keyLength to 30; a second round runs only if
            // the new key % 3 exceeds 1. 965477916 leaves remainder 0, and negative keys run no
            // rounds.
            for (int j = 0; j < key % 3; ++j) {
                key ^= hash;
                // Rotates right by j bits, because the shift count -j is masked to 32 - j.
                keyLength = keyLength >>> j | keyLength << -j;
                // The byte compound assignment keeps only the low eight bits of keyLength - 1.
                mask ^= keyLength - 1;
                keyLength += 1;
            }

            // With no rounds, the byte is XORed with its table entry, 29 and the low byte of key.
            encrypted[i] = (byte) (encrypted[i] ^ (mask ^ keyLength ^ key));
        }
        // Uses the platform default charset.
        return new String(encrypted);
    }

    // Dynamically linked call taking the list and an element
    private static boolean addEntry0(Object list, Object entry) {
        // Slot 0 belongs to the first add call; null means it is not linked yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // addType fixes the required target type at (Object, Object)boolean. On a race,
                // keep keeps the first stored site and both threads use it.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // Caching the error makes every later call rethrow it instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the Object, Object arguments and boolean result to match addType
            // exactly.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, entry);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, even when it is checked.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Cached in slot 1 and shared by all five add calls.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NameList.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into a LinkageError that keep can store.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        // Mirrors the parameters of bootstrap: lookup, name, requested type and encoded data.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType addType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean addEntry1(Object list, Object entry) {
        // Uses slot 2, skipping slot 1, which holds the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, entry);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean addEntry2(Object list, Object entry) {
        // Slot 3 is reserved for the third add call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, entry);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean addEntry3(Object list, Object entry) {
        // Slot 4 is reserved for the fourth add call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, entry);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean addEntry4(Object list, Object entry) {
        // Slot 5 is the last slot in cells; a further call would need a larger array.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, entry);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily links and caches the dynamically created call sites
    private static final class CallSiteLinkage {

        /**
         * Six slots: 0 and 2 to 5 for the add calls, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells
                = new AtomicReferenceArray<CallSiteLinkage>(6);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(
                int id, Object value, LinkageError error) {
            // Only an empty slot is filled, and the slot is read back, so all threads agree on one
            // result.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            // A cached error is thrown on every call.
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
                    // args[2] is the requested MethodType, which the target must equal exactly.
                    if (type.equals(args[2])) return site;
                    throw new WrongMethodTypeException();
                }
                else throw new ClassCastException();
            }
            catch (Error e) {
                // Errors pass through unchanged, and any other throwable is wrapped as
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            // A LinkageError cause is returned directly, keeping its own type.
            if (x.getCause() instanceof LinkageError)
                return (LinkageError) x.getCause();
            // Each later match overwrites the earlier default, so the most specific error type is
            // returned.
            LinkageError y = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                y = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException)
                y = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException)
                y = new NoSuchFieldError(x.getMessage());
            // Attaches the inner cause when present, otherwise the reflective exception itself.
            y.initCause(x.getCause() != null ? x.getCause() : x);
            return y;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable>
        RuntimeException pass(Throwable x) throws T {
            // The unchecked cast lets any throwable escape; this method never returns normally.
            throw (T) x;
        }

    }

}
