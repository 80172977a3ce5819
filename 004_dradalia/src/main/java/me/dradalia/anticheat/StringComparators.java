/*
 * Orders PlayerProvider values, and sends the Comparator entry point through a call site that is
 * linked lazily rather than called directly. On first use, invokeCompare asks bootstrapHandle for
 * a static bootstrap handle and runs it through Linkage.site to get a CallSite. Both results go
 * into the shared Linkage.cells slots, so later calls reuse them. bootstrap turns its last string
 * argument, after decrypt, into a method reference, adapts it to the call-site type and wraps the
 * resulting handle in a ConstantCallSite. A linking failure is cached too, so later compares
 * rethrow the same error.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class StringComparators implements Comparator {
    /**
     * Puts the higher priority first by swapping the arguments. Priorities 5 and 3 give
     * Integer.compare(3, 5) = -1, so the first provider sorts before the second; equal priorities
     * give 0.
     */
    public int compareDescending(PlayerProvider first, PlayerProvider second) {
        return Integer.compare(second.getPriority(), first.getPriority());
    }

    @Override
    public int compare(Object p0, Object p1) {
        // Both arguments must be PlayerProvider, or the casts throw ClassCastException before any
        // linking happens; this comparator goes in as the first of the three call-site arguments.
        return invokeCompare(this, (PlayerProvider) p0, (PlayerProvider) p1);
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t, String r) {
        try {
            // After decrypt, the text must split into at least four parts: an opcode, a class
            // name, a method name and a method descriptor. Fewer parts, a non-numeric opcode or
            // any lookup failure ends in a BootstrapMethodError with no cause attached.
            String[] parts = decrypt(r,2106182342).split(decrypt("",483132700));
            int opCode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String sig = parts[3];
            MethodHandle real;
            Object obfuscated = null;
    
            try {
                ClassLoader cl = StringComparators.class.getClassLoader();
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
                // asType adapts the found handle to the call-site type t, so the final target can
                // be invoked with exactly that type.
                real = lookup.asType(t);
                // Loads two classes by decrypted name and builds an instance of the first with the
                // handle as its constructor argument. It then passes the handle again to a
                // decrypted method on that instance.
                Class<?> oc = Class.forName(decrypt("",-843345576));
                Class<?> mh = Class.forName(decrypt("",619289894));
                obfuscated = oc.getConstructor(mh).newInstance(real);
                oc.getMethod(decrypt("",-1420272447), mh).invoke(obfuscated, real);
            } catch (Throwable th) {
                throw new BootstrapMethodError();
            }
            // The decrypted no-argument method must return a MethodHandle; a ConstantCallSite
            // fixes that target so it is never rebound.
            Method target = obfuscated.getClass().getMethod(decrypt("",-1703937507));
            return new ConstantCallSite((MethodHandle) target.invoke(obfuscated));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Each byte of the hex input is XORed with a table byte chosen by position modulo 25, mixed
     * with rotateAmount and the running key. nameKey is the hash of the calling method's name from
     * stack frame 1, so the same input decodes differently when another method calls this.
     * Odd-length or non-hex input makes parseHexBinary throw.
     */
    private static String decrypt(String str, int key){
        byte[] bytes = DatatypeConverter.parseHexBinary(str);
        int nameKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte xor;
            switch (i % 25) {
                case 0: xor = (byte) 0x8E; break;
                case 1: xor = 108; break;
                case 2: xor = (byte) 234; break;
                case 3: xor = 50; break;
                case 4: xor = (byte) 199; break;
                case 5: xor = 42; break;
                case 6: xor = (byte) 146; break;
                case 7: xor = 28; break;
                case 8: xor = 96; break;
                case 9: xor = (byte) 178; break;
                case 10: xor = 35; break;
                case 11: xor = 62; break;
                case 12: xor = (byte) 132; break;
                case 13: xor = (byte) 183; break;
                case 14: xor = 45; break;
                case 15: xor = 94; break;
                case 16: xor = 84; break;
                case 17: xor = 72; break;
                case 18: xor = (byte) 175; break;
                case 19: xor = 15; break;
                case 20: xor = (byte) 248; break;
                case 21: xor = 38; break;
                case 22: xor = 83; break;
                case 23: xor = (byte) 169; break;
                case 24: xor = (byte) 132; break;
                default: throw new BootstrapMethodError();
            }

            int rotateAmount = 25;
            // The bound key % 3 is checked again on each pass while key changes, and a negative
            // key or a multiple of 3 runs zero passes. A shift by -j uses only its low five bits,
            // so at j = 0 rotateAmount stays 25, xor ^= 24, and rotateAmount then becomes 26.
            for (int j = 0; j < key % 3; j++) {
                key ^= nameKey;
                rotateAmount = (rotateAmount << -j) | (rotateAmount >>> j);
                xor ^= rotateAmount-1;
                rotateAmount++;
            }

            // key is a parameter changed inside the loop, so each change carries into every later
            // byte; only the low 8 bits of the mix reach the output.
            bytes[i] =(byte)(bytes[i]^(xor ^ (rotateAmount ^ key)));
        }
        // Uses the platform default charset.
        return new String(bytes);
    }

    private static MethodType compareType() {
        return MethodType.methodType(int.class, Object.class, Object.class, Object.class);
    }

    private static int invokeCompare(Object p0, Object p1, Object p2) {
        // Slot 0 holds the linked call site; if threads race, keep stores only the first Linkage
        // and every caller uses that one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", compareType(), ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
        try {
            // invokeExact needs exactly (Object, Object, Object)int from compareType, which the
            // Object parameters and the int cast supply; changing either throws
            // WrongMethodTypeException. pass rethrows any throwable unchanged, checked ones
            // included.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 stores the bootstrap handle, or the LinkageError from finding it, so later calls
        // reuse that result instead of repeating the lookup.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringComparators.class, "", bootstrapType()), null);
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

    /**
     * Holds either a linked value or the LinkageError from linking it; cells is shared by all
     * callers in this class, one slot per cached item.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so once set a slot never changes; the return
            // is whatever the slot holds, possibly another thread's Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle h, Object... info) {
            try {
                // The result must be a CallSite whose target type equals info[2], the requested
                // MethodType. Errors pass through as they are, and any other throwable is wrapped
                // in BootstrapMethodError.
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
            // Returns an existing LinkageError cause as it is. Otherwise it maps the exception to
            // the matching LinkageError subtype, defaulting to IncompatibleClassChangeError.
            if (rE.getCause() instanceof LinkageError) return (LinkageError) rE.getCause();
            LinkageError ret = new IncompatibleClassChangeError(rE.getMessage());
            if (rE instanceof IllegalAccessException) ret = new IllegalAccessError(rE.getMessage());
            if (rE instanceof NoSuchMethodException) ret = new NoSuchMethodError(rE.getMessage());
            if (rE instanceof NoSuchFieldException) ret = new NoSuchFieldError(rE.getMessage());
            ret.initCause(rE.getCause() == null ? rE : rE.getCause());
            return ret;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast to T lets a checked Throwable leave a method that declares none;
            // the RuntimeException return type lets callers write throw pass(...).
            throw (T) t;
        }
    }
}
