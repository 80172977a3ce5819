/*
 * Orders score entries from highest score to lowest. compare casts its arguments and hands them,
 * with the comparator itself, to compareSite, which links a call site once and invokes its target.
 * Linking goes through bootstrapHandle, which finds a static method of this class with the
 * bootstrap signature, and through Linkage.site, which runs that method and checks the call site's
 * type. Both results, or the LinkageError that stopped them, are cached in two atomic cells so
 * later calls reuse them. The class also keeps a descriptor-driven bootstrap and its hex decoder.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Comparator;

import javax.xml.bind.DatatypeConverter;

final class ReverseComparator implements Comparator{

    /**
     * The arguments are swapped in Integer.compare, so scores 7 and 3 give -1 and the 7 sorts
     * first. Integer.compare also avoids the overflow that subtracting extreme scores would cause.
     */
    public int compareDescending(ScoredEntry first, ScoredEntry second) {
        return Integer.compare(second.getScore(), first.getScore());
    }

    @Override
    public int compare(Object o, Object o2) {
        // A non-ScoredEntry argument fails the cast here, before any linking.
        return compareSite(this, (ScoredEntry) o, (ScoredEntry) o2);
    }

    // Resolves an encoded call site descriptor into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String rawParams) {
        try {
            // Seed 1955357515 leaves remainder 1, so the decoder's inner loop runs at least once
            // for the descriptor.
            String[] params = decodeString(rawParams, 1955357515).split(decodeString("",-1475352688));
            int handleType = Integer.valueOf(params[0]);
            String className = params[1];
            String methodName = params[2];
            String methodDesc = params[3];

            Object result;

            try {
                Class<?> clazz = Class.forName(className);
                MethodType call = MethodType.fromMethodDescriptorString(methodDesc, ReverseComparator
                        .class.getClassLoader());
                MethodHandle methodHandle;

                // The opcode values of invokevirtual, invokestatic and invokeinterface select
                // findVirtual or findStatic.
                switch(handleType) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(clazz, methodName, call);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(clazz, methodName, call);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle methodHandle1 = methodHandle.asType(type);
                Class<?> wrapper1 = Class.forName(decodeString("", -551339538));
                Class<?> wrapper2 = Class.forName(decodeString("", -1312055108));
                result = wrapper1.getConstructor(wrapper2).newInstance(methodHandle1);
                wrapper1.getMethod(decodeString("", 953186382), wrapper2).invoke(result, methodHandle1);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getCallSite = result.getClass().getMethod(decodeString("", -483301198));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(result));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    // Decodes a hex string with a key derived from the seed and the caller's method name.
    private static String decodeString(String string, int seed) {
        byte data[] = DatatypeConverter.parseHexBinary(string);
        // Frame 1 names the calling method, bootstrap here, whose name hash enters the key.
        int factor = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < data.length; i++){
            byte b;
            // A table of 20 bytes, indexed by position modulo 20.
            switch(i % 20) {
                case 0:b=(byte) 0x51;break;
                case 1:b=(byte) 0x1f;break;case 2:b=(byte) 0xab;break;case 3:b=(byte) 0x98;break;case 4:b=(byte) 0x6a;break;case 5:b=(byte) 0x50;break;case 6:b=(byte) 0x41;break;case 7:b=(byte) 0xcb;break;case 8:b=(byte) 0x22;break;case 9:b=(byte) 0x60;break;case 10:b=(byte) 0xbd;break;case 11:b=(byte) 0xa6;break;case 12:b=(byte) 0x1f;break;case 13:b=(byte) 0x61;break;case 14:b=(byte) 0x0f;break;case 15:b=(byte) 0x62;break;case 16:b=(byte) 0x5a;break;case 17:b=(byte) 0x8d;break;case 18:b=(byte) 0x79;break;case 19:b=(byte) 0xca;break;default:
                throw new BootstrapMethodError();
            }
            int r = 20;
            for(int j = 0; j < seed % 3; j++){
                seed ^= factor;
                r = r >>> j | r << (-j);
                b ^= (r - 1);
                r++;
            }
            data[i] ^= (b ^ (seed ^ (r)));

        }
        return new String(data);

    }

    private static int compareSite(Object comparator, Object first, Object second) {
        // Cell 0 holds the linked call site. Once set, neither it nor a cached linking error is
        // replaced, so a failed link rethrows the same error on every later comparison.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) try {
            // The linking arguments follow the bootstrap order: lookup, name, call type,
            // descriptor. The call type at position 2 is what Linkage.site checks the target
            // against.
            linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", compareType(), ""), null);
        } catch (LinkageError error) {
            linkage = Linkage.keep(0, null, error);
        }
        try {
            // invokeExact needs the static types to match compareType exactly, hence the Object
            // parameters and the int cast. pass rethrows whatever the target throws without
            // wrapping it.
            return (int)((java.lang.invoke.CallSite)linkage.get()).getTarget().invokeExact(comparator, first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle(){
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) try {
            // Looks up the bootstrap by the given name and the signature from bootstrapType;
            // reflective failures are mapped to LinkageErrors and cached like a link failure.
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ReverseComparator.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException exception) {
            linkage = Linkage.keep(1, null, Linkage.failure(exception));
        } catch (LinkageError error) {
            linkage = Linkage.keep(1, null, error);
        }
        return (java.lang.invoke.MethodHandle)linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Must match the bootstrap parameters Lookup, String, MethodType and String, with an
        // Object return, or findStatic will not find it.
        return java.lang.invoke.MethodType.methodType(Object.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, String.class});
    }

    private static java.lang.invoke.MethodType compareType() {
        // The receiver and both entries, all erased to Object, returning int.
        return java.lang.invoke.MethodType.methodType(Integer.TYPE, new Class[]{Object.class, Object.class, Object.class});
    }

    private static final class Linkage {
        /**
         * Cell 0 caches the call site, and cell 1 caches the bootstrap handle.
         */
        final static java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only installs into an empty cell, so when threads race, the first
            // stored Linkage wins and every caller reads that one back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage) cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every get, never cleared.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // Rejects results that are not call sites or whose target type differs from the
                // requested type at arguments[2]. Errors pass through, and anything else is
                // wrapped in BootstrapMethodError.
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite)result).getTarget().type().equals(arguments[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
            if ((exception.getCause() instanceof LinkageError))
                return (LinkageError)exception.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if ((exception instanceof IllegalAccessException)) linkageError = new IllegalAccessError(exception.getMessage());
            if ((exception instanceof NoSuchMethodException)) linkageError = new NoSuchMethodError(exception.getMessage());
            if ((exception instanceof NoSuchFieldException)) linkageError = new NoSuchFieldError(exception.getMessage());
            // The original cause, or the exception itself when it has none, becomes the new
            // error's cause.
            linkageError.initCause(exception.getCause() == null ? exception
                    : exception.getCause());
            return (LinkageError)linkageError;
        }

        /**
         * The cast to T is erased, so any Throwable, checked or not, leaves unchanged. The
         * RuntimeException return type only lets callers write throw pass(...), since the method
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
