/*
 * Implements Iterator over the collection given to the constructor, with current and next resolved
 * through call sites linked at run time. Each of the two links its own site on first use, in
 * Linkage.cells slots 0 and 2, both typed (Object)ScheduledEntry. Slot 1 holds the bootstrap
 * handle that bootstrapHandle shares between them. bootstrap reads a method reference from
 * decryptString's output, adapts it to the call-site type and returns a ConstantCallSite. Linking
 * errors are stored in their slot as well, so every later call rethrows them.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class ViolationCursor extends CheckIterator implements Iterator {
    /**
     * The same object is handed to the CheckIterator constructor and also kept in this field.
     */
    final ObfuscatedCallSiteCache collection;

    ViolationCursor(ObfuscatedCallSiteCache collection) {
        super(collection);
        this.collection = collection;
    }

    public final ScheduledEntry current() {
        // Passes this cursor as the single call-site argument; the ScheduledEntry result type
        // comes from callSiteType.
        return currentSite(this);
    }

    @Override
    public Object next() {
        // nextSite returns a ScheduledEntry, which is widened to Object here to fit the raw
        // Iterator signature.
        return nextSite(this);
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t, String r) {
        try {
            // The decrypted text must split into an opcode, a class name, a method name and a
            // descriptor. A missing part, a bad number, an unknown opcode or any reflective
            // failure surfaces only as a cause-less BootstrapMethodError.
            String[] parts = decryptString(r,-1148761054).split(decryptString("",-1076190641));
            int opCode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String sig = parts[3];
            MethodHandle real;
            Object obfuscated = null;

            try {
                ClassLoader cl = ViolationCursor.class.getClassLoader();
                Class<?> c = Class.forName(className);
                MethodType type =
                        MethodType.fromMethodDescriptorString(sig, cl);
                MethodHandle lookup = null;
                switch (opCode) {
                    // invokestatic
                    case 184:
                        lookup = l.findStatic(c, methodName, type);
                        break;
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        lookup = l.findVirtual(c, methodName, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapting with asType to t is what lets the handle pass the exact type check in
                // Linkage.site.
                real = lookup.asType(t);
                // Two classes are loaded by decrypted name. The first is built with the handle and
                // then given it again through a decrypted method.
                Class<?> oc = Class.forName(decryptString("",11909193));
                Class<?> mh = Class.forName(decryptString("",-1014882841));
                obfuscated = oc.getConstructor(mh).newInstance(real);
                oc.getMethod(decryptString("",-194219322), mh).invoke(obfuscated, real);
            } catch (Throwable th) {
                throw new BootstrapMethodError();
            }
            // The decrypted no-argument method's MethodHandle result becomes the fixed target of a
            // ConstantCallSite.
            Method target = obfuscated.getClass().getMethod(decryptString("",816097747));
            return new ConstantCallSite((MethodHandle) target.invoke(obfuscated));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex input byte by byte: a table value chosen by position modulo 21 is mixed with
     * rotateAmount and the running key, then XORed in. nameKey hashes the caller's method name
     * from stack frame 1, so the output depends on which method calls this. Malformed hex makes
     * parseHexBinary throw.
     */
    private static String decryptString(String str, int key){
        byte[] bytes = DatatypeConverter.parseHexBinary(str);
        int nameKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
            for (int i = 0; i < bytes.length; i++) {
                byte xor;
                switch (i % 21) {
                    case 0: xor = 63; break;
                    case 1: xor = -36; break;
                    case 2: xor = 0; break;
                    case 3: xor = -76; break;
                    case 4: xor = 37; break;
                    case 5: xor = -97; break;
                    case 6: xor = -55; break;
                    case 7: xor = 43; break;
                    case 8: xor = -76; break;
                    case 9: xor = 79; break;
                    case 10: xor = 103; break;
                    case 11: xor = 87; break;
                    case 12: xor = -6; break;
                    case 13: xor = 83; break;
                    case 14: xor = -22; break;
                    case 15: xor = -30; break;
                    case 16: xor = 27; break;
                    case 17: xor = -7; break;
                    case 18: xor = -57; break;
                    case 19: xor = 78; break;
                    case 20: xor = -111; break;
                    default: throw new BootstrapMethodError();
                }
    
                int rotateAmount = 21;
                // key is altered on each pass and the bound key % 3 is rechecked, so a negative
                // key or a multiple of 3 skips the loop. For j = 0 the shift is by 0, leaving 21,
                // so xor ^= 20 and rotateAmount becomes 22. For j = 1, 22 << 31 is 0 and 22 >>> 1
                // is 11, so xor ^= 10 and rotateAmount becomes 12.
                for (int j = 0; j < key % 3; j++) {
                    key ^= nameKey;
                    rotateAmount = (rotateAmount << -j) | (rotateAmount >>> j);
                    xor ^= rotateAmount-1;
                    rotateAmount++;
                }
    
                // The changed key persists into the following bytes; only the low 8 bits of the
                // mix affect each byte.
                bytes[i] =(byte)(bytes[i]^(xor ^ (rotateAmount ^ key)));
            }
        // Decoded with the platform default charset.
        return new String(bytes);
    }

    /**
     * Both call sites use this type, one Object argument and a ScheduledEntry result, and
     * invokeExact must match it exactly.
     */
    private static MethodType callSiteType() {
        return MethodType.methodType(ScheduledEntry.class, Object.class);
    }

    private static ScheduledEntry currentSite(Object p0) {
        // Slot 0 caches current's call site or its LinkageError; on a race the first stored
        // Linkage is used by everyone.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType(), ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
        try {
            // The cast and the Object argument give exactly (Object)ScheduledEntry, which
            // invokeExact requires; pass rethrows failures unchanged, even checked ones.
            return (ScheduledEntry) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle, or a LinkageError built by failure, and both call
        // sites reuse it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ViolationCursor.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static ScheduledEntry nextSite(Object p0) {
        // Works like currentSite but with slot 2, so next links its own call site separately from
        // current.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType(), ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
        try {
            return (ScheduledEntry) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Pairs a linked value with the LinkageError from producing it; cells has one slot for each of
     * the three cached items.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only an empty slot is filled, so a stored result is final, and callers get the
            // stored one even when they lost a race.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the cached error on every call, not just the first.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle h, Object... info) {
            try {
                // Accepts only a CallSite whose target type equals info[2], the requested
                // MethodType. Errors pass through as they are, and other throwables become a
                // BootstrapMethodError cause.
                Object result = h.invokeWithArguments(info);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(info[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle h, Object... info) {
            try {
                if (h.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) info[2]).invoke(h.invokeWithArguments(info));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException rE) {
            // A LinkageError cause is returned as it is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError.
            if (rE.getCause() instanceof LinkageError) return (LinkageError) rE.getCause();
            LinkageError ret = new IncompatibleClassChangeError(rE.getMessage());
            if (rE instanceof IllegalAccessException) ret = new IllegalAccessError(rE.getMessage());
            if (rE instanceof NoSuchMethodException) ret = new NoSuchMethodError(rE.getMessage());
            if (rE instanceof NoSuchFieldException) ret = new NoSuchFieldError(rE.getMessage());
            ret.initCause(rE.getCause() == null ? rE : rE.getCause());
            return ret;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Casting to the unchecked type parameter T lets a checked Throwable escape
            // undeclared; the return type only lets callers write throw pass(...).
            throw (T) t;
        }
    }
}
