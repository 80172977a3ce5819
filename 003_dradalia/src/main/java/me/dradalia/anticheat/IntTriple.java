/*
 * Holds three immutable ints with field-by-field equality and a hash built from them, alongside
 * static helpers that resolve method handles at run time. The method __ has the shape of an
 * invokedynamic bootstrap: it decodes its extra string into opcode, owner, name and descriptor,
 * looks up a matching handle and wraps it in a ConstantCallSite. rethrowSite builds its own call
 * site through that bootstrap on first use and caches it, or the LinkageError from building it, in
 * the shared Linkage.cells array, so later calls reuse that outcome. equals reads FlowState and
 * hashCode may set it, and its presence changes how equals compares.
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

class IntTriple {
    private final int first;
    private final int second;
    private final int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // With a non-null state the identity and type checks are skipped, so a non-IntTriple
        // argument fails with ClassCastException at the cast and null fails with
        // NullPointerException on the field read.
        String[] state = FlowState.get();
        if (state == null) {
            if (obj == this) return true;
            if (!(obj instanceof IntTriple)) return false;
        }
        final IntTriple other = (IntTriple) obj;
        if (state != null) {
            // with a flow state set, only the low bit of the first value decides
            return (other.first & 1) != 0;
        }
        // Without a state, equality needs all three fields to match in order, e.g. (1,2,3) equals
        // (1,2,3) but not (1,3,2).
        return (other.first == first) && ((other.second == second)
                && (other.third == third));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        FlowState.get();
        // Equals 31*(31*(31*17+first)+second)+third; for (1,2,3): 31*17+1=528, 528*31+2=16370,
        // 16370*31+3=507473, and overflow wraps.
        int hash = 17 * 31 * 31 * 31 + first * 31 * 31 + second * 31 + third;
        try {
            // A non-null marker stores a new one-element array through FlowState.set; the returned
            // hash does not depend on it.
            if (AAC.getMarker() != null) {
                FlowState.set(new String[1]);
            }
            return hash;
        } catch (RuntimeException e) {
            // A runtime exception from the marker check or the set call goes through rethrowSite,
            // which invokes a cached call site and throws the exception that site returns.
            throw rethrowSite(e);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Matches bootstrapType: lookup, call name, call type and one extra string. Every failure, at
     * any step, surfaces as a BootstrapMethodError without its cause.
     */
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            // The separator also comes from decrypt, so the split depends on this method's name as
            // well as the key.
            String[] parts = decrypt(info, 590132539).split(decrypt("", 2111557951));
            int opcode = Integer.valueOf(parts[0]); // type
            String owner = parts[1]; // class
            String methodName = parts[2]; // method name
            String descriptor = parts[3];
            Object holder = null;
            try {
                ClassLoader loader = IntTriple.class.getClassLoader();
                // The class is resolved by Class.forName, while the loader fetched above is used
                // only to resolve the descriptor's types.
                Class<?> clazz = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        // Virtual and interface calls share findVirtual; any other opcode,
                        // invokespecial included, is rejected.
                        handle = caller.findVirtual(clazz, methodName, methodType);
                        break;
                    case 184: // invokestatic
                        handle = caller.findStatic(clazz, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type and throws if the signatures
                // cannot be converted, which the catch turns into BootstrapMethodError.
                handle = handle.asType(type);
                // The holder class, its constructor argument type and its setter and getter names
                // all come from decrypt, so the handle passes through a reflectively created
                // object before it becomes the target.
                Class<?> holderClass = Class.forName(decrypt("", -687367122));
                Class<?> argumentClass = Class.forName(decrypt("", 287879538));
                holder = holderClass.getConstructor(argumentClass).newInstance(handle);
                holderClass.getMethod(decrypt("", -181980297), argumentClass).invoke(holder, handle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // holder is non-null here because any failure above has already thrown.
            Method getter = holder.getClass().getMethod(decrypt("", 1907965399));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // the key depends on the name of the calling method
    private static String decrypt(String hex, int key) {
        // Decodes hex to bytes, then XORs each byte with a mask built from a 27-entry position
        // table, the key and the caller's method name; an odd-length or non-hex string makes
        // parseHexBinary throw IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 of the stack trace is the method that called decrypt, so moving a call into
        // another method can change the decoded bytes.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte keyByte;
            switch (i % (byte) 27) {
                case 0:
                    keyByte = (byte) 14;
                    break;
                case 1:
                    keyByte = (byte) -69;
                    break;
                case 2:
                    keyByte = (byte) -74;
                    break;
                case 3:
                    keyByte = (byte) -45;
                    break;
                case 4:
                    keyByte = (byte) 119;
                    break;
                case 5:
                    keyByte = (byte) 104;
                    break;
                case 6:
                    keyByte = (byte) 57;
                    break;
                case 7:
                    keyByte = (byte) 105;
                    break;
                case 8:
                    keyByte = (byte) -64;
                    break;
                case 9:
                    keyByte = (byte) -15;
                    break;
                case 10:
                    keyByte = (byte) -12;
                    break;
                case 11:
                    keyByte = (byte) 104;
                    break;
                case 12:
                    keyByte = (byte) 13;
                    break;
                case 13:
                    keyByte = (byte) 51;
                    break;
                case 14:
                    keyByte = (byte) -100;
                    break;
                case 15:
                    keyByte = (byte) -86;
                    break;
                case 16:
                    keyByte = (byte) -92;
                    break;
                case 17:
                    keyByte = (byte) -27;
                    break;
                case 18:
                    keyByte = (byte) -119;
                    break;
                case 19:
                    keyByte = (byte) -70;
                    break;
                case 20:
                    keyByte = (byte) -3;
                    break;
                case 21:
                    keyByte = (byte) 20;
                    break;
                case 22:
                    keyByte = (byte) 113;
                    break;
                case 23:
                    keyByte = (byte) -107;
                    break;
                case 24:
                    keyByte = (byte) -69;
                    break;
                case 25:
                    keyByte = (byte) -98;
                    break;
                case 26:
                    keyByte = (byte) -53;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 27;
            // Runs key % 3 rounds: 0, 1 or 2 for non-negative keys, none for negative ones, where
            // callerHash is then unused; e.g. 590132539 % 3 is 1, so one round per byte.
            for (int j = 0; j < key % 3; j++) {
                key ^= callerHash;
                // With j = 0 both shifts are by zero and rotation is unchanged; with j = 1, << -1
                // shifts by 31, giving a one-bit right rotation.
                rotation = rotation >>> j | rotation << -j;
                keyByte ^= rotation - 1;
                rotation += 1;
            }
            // The cast keeps only the low eight bits of the combined mask.
            bytes[i] ^= (byte) (keyByte ^ (rotation ^ key));
        }
        // The bytes are read with the platform default charset.
        return new String(bytes);
    }

    private static RuntimeException rethrowSite(final Object thrown) {
        // Cell 12 caches this method's call site; a failed link is cached too, so each later call
        // throws the same LinkageError from get instead of retrying.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                // The target of the site built here must have exactly rethrowType's type, or site
                // rejects it.
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            // invokeExact needs the static types here, Object in and RuntimeException out, to
            // match the target's type exactly.
            return (RuntimeException) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(thrown);
        } catch (Throwable failure) {
            // pass rethrows the failure unwrapped, whether checked or not.
            throw Linkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the static handle to the bootstrap method, or the error from looking it
        // up.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(IntTriple.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are mapped to a matching LinkageError so they can be cached
                // and thrown from Linkage.get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType rethrowType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static final class Linkage {
        /**
         * Thirteen slots make indices 0 to 12 valid; the methods here use only 1 and 12.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(
                12 + 1);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored in a slot, so racing threads both get
            // back the same winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the MethodType handed to the bootstrap, so the site's target
                // must have exactly that type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Calls a bootstrap whose first parameter is a Lookup and converts its result to the class
         * in arguments[2] through an identity handle, so a result that does not fit fails and is
         * wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the exception's type picks the
            // error, defaulting to IncompatibleClassChangeError, e.g. NoSuchMethodException
            // becomes NoSuchMethodError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
