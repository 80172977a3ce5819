/*
 * Reads a player's ping by reflection: getPing calls a no-argument method on the player object,
 * then reads an int field from the object it returns, caching the Method and the Field in static
 * fields after the first lookup. Every reflective step goes through a private helper that, on
 * first use, builds a call site by running a bootstrap handle through CallSiteLinkage and stores
 * it in one of seven atomic cells, so later calls reuse the linked handle. bootstrapCallSite turns
 * an encoded string into a class, member name and descriptor and links it through a Lookup. Link
 * failures are stored per cell and rethrown on every later use.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

public class PingAccessor {

    /**
     * Resolved once from the first player's runtime class and reused for every later call,
     * whatever the class of the later player.
     */
    private static Method pingMethod;
    /**
     * Resolved from the class of the object the ping method returned, on the first call that gets
     * that far, and reused afterwards.
     */
    private static Field pingField;

    /**
     * The catch below covers only Exceptions; Errors such as a LinkageError or
     * BootstrapMethodError rethrown by the helpers are not Exceptions and propagate to the caller.
     */
    public static int getPing(Player player) {
        try {
            // The lookup uses an empty parameter list, so the resolved method must take no
            // arguments; invokeMethod then passes a matching empty array.
            if (pingMethod == null) {
                Class<?> clazz = player.getClass();
                String name = StringDecoder.decode("");
                Class<?>[] parameterTypes = new Class[0];
                pingMethod = findMethod(clazz, ClassNameMapper.mapMethod(name, clazz, parameterTypes), parameterTypes);
                setMethodAccessible(pingMethod, true);
            }
            Object obj = invokeMethod(pingMethod, player, new Object[0]);
            if (pingField == null) {
                Class<?> clazz = obj.getClass();
                pingField = findField(clazz, ClassNameMapper.mapField(clazz, StringDecoder.decode("")));
                setFieldAccessible(pingField, true);
            }
            int ping = readInt(pingField, obj);
            return ping > 0 ? ping : 0; // negative values are reported as 0
        } catch (Exception e) {
            return 1; // returned when the ping cannot be read
        }
    }

    // Decodes the encoded member reference and links it as a constant call site.
    private static Object bootstrapCallSite(Object p0, Object p1, Object p2, Object p3) {
        // p0 must be a MethodHandles.Lookup, p1 the key, p2 the MethodType the call site must have
        // and p3 the encoded member reference; site() passes its arguments in that order.
        try {
            char[] key;
            // A String key makes the char[] cast throw ClassCastException and the fallback copies
            // its chars instead; the key needs at least eight chars, or the indexing below fails
            // and ends in BootstrapMethodError.
            try {
                key = (char[]) p1;
            } catch (Exception castFailure) {
                key = ((String)p1).toCharArray();
            }
            int n;
            // Each pair of chars forms one int with the lower-indexed char as the low 16 bits,
            // e.g. key[0]=0x0001 and key[1]=0x0002 give n=0x00020001.
            n = key[1] << 16 | key[0];
            int n2;
            n2 = key[3] << 16 | key[2];
            int n3;
            n3 = key[5] << 16 | key[4];
            int n4;
            n4 = key[7] << 16 | key[6];
            int[] k;
            k = new int[]{n, n2, n3, n4};
            char[] encoded;
            // A char[] passed as p3 is decoded in place, so the caller's array is overwritten; a
            // String is copied first and stays unchanged.
            try {
                encoded = (char[]) p3;
            } catch (Exception castFailure) {
                encoded = ((String)p3).toCharArray();
            }
            // The four state words start at zero and are never reset, so each 8-char block's mask
            // depends on all earlier blocks as well as on the key.
            int r = 0;
            int a,b,c,d;
            a=b=c=d=0;
            int len = encoded.length;
            int i=0;
            for(i=0;i<len;i++)
            {
                // At the start of every 8-char block the state is stirred through 48 rounds, each
                // adding the round key k[r % 4] + r, so round 5 uses k[1] + 5.
                if((i&7)== 0)
                {
                    for (r = 0; r <= 47; r++) {
                        b += (a + ((a << 6) ^ (a >> 8)) + (k[r % 4] + r));
                        a += (b + ((b << 6) ^ (b >> 8)) + (k[r % 4] + r));
                        d += (c + ((c << 6) ^ (c >> 8)) + (k[r % 4] + r));
                        c += (d + ((d << 6) ^ (d >> 8)) + (k[r % 4] + r));
                    }
                }
                // XOR into a char keeps only the low 16 bits, so positions 0 and 4 take bits 16-31
                // of a, 1 and 5 the low half of b, 2 and 6 bits 16-31 of c, 3 and 7 the low half
                // of d; the state changes only at block starts, so positions 0 and 4 of one block
                // get the same mask. Being plain XOR, the routine is its own inverse for a given
                // key.
                switch(i&7)
                {
                    case 0:
                        encoded[i] ^= a>>16;
                        break;
                    case 1:
                        encoded[i] ^= b;
                        break;
                    case 2:
                        encoded[i] ^= c>>16;
                        break;
                    case 3:
                        encoded[i] ^= d;
                        break;
                    case 4:
                        encoded[i] ^= a>>16;
                        break;
                    case 5:
                        encoded[i] ^= b;
                        break;
                    case 6:
                        encoded[i] ^= c>>16;
                        break;
                    case 7:
                        encoded[i] ^= d;
                        break;
                }
            }
            MethodHandle methodHandle;
            // Decoded layout: char 0 selects the lookup kind, char 1 is the class-name length L,
            // the class name fills L chars from index 2, char L+2 is the member-name length M, the
            // name follows from L+3, and the method descriptor runs from L+M+3 to the end; e.g.
            // L=5, M=3 puts the class at 2..6, M at 7, the name at 8..10 and the descriptor from
            // 11.
            Class<?> clazz = Class.forName(new String(encoded, 2, encoded[1]));
            switch (encoded[0]) {
                case '\u00b8': {
                    methodHandle = ((MethodHandles.Lookup)p0).findStatic(clazz, new String(encoded, encoded[1] + 3, encoded[encoded[1]+2]), MethodType.fromMethodDescriptorString(new String(encoded, encoded[1] + encoded[encoded[1]+2] + 3, encoded.length - (encoded[1] + encoded[encoded[1]+2] + 3)), me.dradalia.aac.linkage.PingAccessor.class.getClassLoader()));
                    break;
                }
                default: {
                    methodHandle = ((MethodHandles.Lookup)p0).findVirtual(clazz, new String(encoded, encoded[1] + 3, encoded[encoded[1]+2]), MethodType.fromMethodDescriptorString(new String(encoded, encoded[1] + encoded[encoded[1]+2] + 3, encoded.length - (encoded[1] + encoded[encoded[1]+2] + 3)), me.dradalia.aac.linkage.PingAccessor.class.getClassLoader()));
                }
            }
            // asType adapts the found handle to the call-site type from p2, throwing
            // WrongMethodTypeException if no conversion exists; the catch below turns that into
            // BootstrapMethodError.
            methodHandle = methodHandle.asType((MethodType) p2);
            ConstantCallSite mh = new ConstantCallSite(methodHandle);
            return mh;
        }
        catch(Exception e)
        {
            // any decoding or lookup failure is reported as a bootstrap error below
        }
        // Exceptions caught above end here with no cause attached; Errors thrown inside the try,
        // such as a LinkageError from Class.forName, propagate unchanged instead.
        throw new BootstrapMethodError();
    }

    /**
     * Builds the cell-0 call site on first use and caches it, or caches the LinkageError so every
     * later call rethrows it. The target type is (Object, Object, Class[])Method, and invokeExact
     * needs the call's static types to match it exactly, which is why the parameters are declared
     * Object and the result is cast to Method.
     */
    private static Method findMethod(Object obj, Object extension, Class<?>[] args) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments after the bootstrap handle reach the bootstrap method's four
                // parameters in order: lookup, key, expected call-site type, encoded reference.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(obj, extension, args);
        } catch(Throwable t) {
            // pass rethrows the target's Throwable unwrapped, so checked exceptions leave this
            // method undeclared.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class whose type is bootstrapType;
     * reflective failures are converted to the matching LinkageError by failure() and stored, so a
     * missing method fails the same way on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(me.dradalia.aac.linkage.PingAccessor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() throws the stored error rather than returning null when the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters returning Object, matching the four arguments each helper passes to
     * site().
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType findMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Class[].class};
        return MethodType.methodType(java.lang.reflect.Method.class, parameters);
    }

    /**
     * Cell 2; the target type (Object, boolean)void is shared with setFieldAccessible, but each
     * keeps its own cell and call site, so the two may link to different members.
     */
    private static void setMethodAccessible(Object method, boolean accessible) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(method, accessible);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType setAccessibleType() {
        Class<?>[] parameters = {Object.class, boolean.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 3, typed (Object, Object, Object[])Object; getPing passes the cached method, the player
     * and an empty argument array.
     */
    private static Object invokeMethod(Object method, Object instance, Object[] args) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, instance, args);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType invokeMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 4, typed (Object, Object)Field; getPing passes the returned object's class and the
     * mapped field name.
     */
    private static Field findField(Object clz, Object extension) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(clz, extension);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType findFieldType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(java.lang.reflect.Field.class, parameters);
    }

    /**
     * Cell 5; same target type as cell 2, but linked and cached separately.
     */
    private static void setFieldAccessible(Object field, boolean accessible) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(field, accessible);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6, typed (Object, Object)int; the (int) cast is required so invokeExact's call type has
     * an int return rather than Object.
     */
    private static int readInt(Object n, Object arr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getFieldValueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(n, arr);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType getFieldValueType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Holds either one linked result or the LinkageError raised while linking it, never replaced
     * once stored.
     */
    private static final class CallSiteLinkage {

        /**
         * Seven cells, one per helper: 0 findMethod, 1 bootstrapHandle, 2 setMethodAccessible, 3
         * invokeMethod, 4 findField, 5 setFieldAccessible, 6 readInt; no code clears a cell once
         * set.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(7);

        private final Object value;

        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store; a thread that loses the race reads
            // back the winner's entry, so all callers share one call site or one error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap handle with the given arguments and accepts the result only if it is
         * a CallSite whose target type equals args[2], the requested type; Errors pass through
         * unchanged and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle generatedType, Object... args) {
            try {
                Object result = generatedType.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a handle taking at least two parameters with Lookup first, calls it with args
         * and passes the result through an identity handle for the class in args[2], so a result
         * of the wrong type fails with ClassCastException, wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle generatedType, Object... args) {
            try {
                if (generatedType.type().parameterCount() < 2 || generatedType.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(generatedType.invokeWithArguments(args));
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a resolution failure would raise: an
         * existing LinkageError cause is returned as is, IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException NoSuchMethodError, NoSuchFieldException
         * NoSuchFieldError and anything else IncompatibleClassChangeError, with the underlying
         * cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown
         * unchanged; the RuntimeException return type only lets callers write throw pass(t), and
         * the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
