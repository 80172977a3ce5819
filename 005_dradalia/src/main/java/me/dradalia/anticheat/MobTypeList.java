/*
 * Builds a list of five entity types, passing each one through a small static helper that calls a
 * lazily linked call site instead of calling directly. Each helper links its call site once
 * through LinkageCell.site, using the linker handle from bootstrapHandle, whose shape matches __.
 * It stores the CallSite, or the LinkageError raised while making it, in a shared
 * AtomicReferenceArray slot so later calls reuse it. The __ method turns an encoded text into a
 * member reference through decryptString. The key decryptString uses mixes a number with the name
 * of the method that calls it.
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

final class MobTypeList extends ArrayList<EntityType> {
    /**
     * The order of the five calls fixes the order in which the types are handed over. Each helper
     * owns its own cell slot (0, 2, 3, 4 or 5), so their targets are cached independently, and
     * slot 1 holds the shared linker handle.
     */
    MobTypeList() {
        addMob0(this, EntityType.VILLAGER);
        addMob1(this, EntityType.ZOMBIE);
        addMob2(this, EntityType.SKELETON);
        addMob3(this, EntityType.PIG_ZOMBIE);
        addMob4(this, EntityType.WITCH);
    }

    // The name of this method is part of the key used by decryptString, so it must not change.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // The decoded text must split into at least four parts: an opcode number, a class name, a
        // member name and a method descriptor. Missing parts or a non-numeric opcode end in the
        // outer catch as a BootstrapMethodError.
        try {
            String[] parts = decryptString(encoded, -366561939).split(decryptString("", 1580155693));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object callSite = null;
            Object linkObj;
            try {
                // Class.forName(String) uses the loader of the calling class, so the owner and the
                // descriptor's types both resolve through this class's loader.
                ClassLoader classLoader = MobTypeList.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType descType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 184, 182 and 185 are the JVM opcodes invokestatic, invokevirtual and
                // invokeinterface. Both instance kinds go through findVirtual, which adds the
                // receiver as a leading parameter, and any other opcode aborts linking.
                switch (opcode) {
                    case 184:
                        handle = lookup.findStatic(owner, memberName, descType);
                        break;
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, descType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType fits the found handle to the call site's type, inserting casts such as a
                // concrete receiver class to Object. Incompatible types throw here.
                MethodHandle adapted = handle.asType(type);
                // A helper class loaded by a decoded name is built with the adapted handle as its
                // only constructor argument and then receives the same handle again through a
                // one-argument method. That method's parameter type is also loaded by name.
                Class linkClass = Class.forName(decryptString("", -714223232));
                Class paramClass = Class.forName(decryptString("", 1067652423));
                linkObj = linkClass.getConstructor(paramClass).newInstance(adapted);
                linkClass.getMethod(decryptString("", -1168591070), paramClass).invoke(linkObj, adapted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The helper's no-argument method must return a MethodHandle, which becomes the fixed
            // target of a ConstantCallSite.
            Method method = linkObj.getClass().getMethod(decryptString("", -402171779));
            return new ConstantCallSite((MethodHandle) method.invoke(linkObj));
        } catch (Throwable th) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String encryptedString, int key) {
        // Two hex characters make one byte, and an odd length or a non-hex character makes
        // parseHexBinary throw IllegalArgumentException.
        byte[] encryptedChars = DatatypeConverter.parseHexBinary(encryptedString);
        // Frame 0 is this method and frame 1 its direct caller, so the same input and key decode
        // differently when called from a method with another name.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encryptedChars.length; i++) {
            byte mask;
            // The mask pattern repeats every 25 bytes. Because i is never negative, i % 25 stays
            // within 0 to 24 and the default branch is not reached.
            switch (i % 25) {
                case 0: {
                    mask = 113;
                    break;
                }
                case 1: {
                    mask = -14;
                    break;
                }
                case 2: {
                    mask = 119;
                    break;
                }
                case 3: {
                    mask = -120;
                    break;
                }
                case 4: {
                    mask = -32;
                    break;
                }
                case 5: {
                    mask = 43;
                    break;
                }
                case 6: {
                    mask = 29;
                    break;
                }
                case 7: {
                    mask = -120;
                    break;
                }
                case 8: {
                    mask = -66;
                    break;
                }
                case 9: {
                    mask = -14;
                    break;
                }
                case 10: {
                    mask = -101;
                    break;
                }
                case 11: {
                    mask = 104;
                    break;
                }
                case 12: {
                    mask = 48;
                    break;
                }
                case 13: {
                    mask = -70;
                    break;
                }
                case 14: {
                    mask = -115;
                    break;
                }
                case 15: {
                    mask = 119;
                    break;
                }
                case 16: {
                    mask = -76;
                    break;
                }
                case 17: {
                    mask = -65;
                    break;
                }
                case 18: {
                    mask = 66;
                    break;
                }
                case 19: {
                    mask = 24;
                    break;
                }
                case 20: {
                    mask = 15;
                    break;
                }
                case 21: {
                    mask = 89;
                    break;
                }
                case 22: {
                    mask = -79;
                    break;
                }
                case 23: {
                    mask = 109;
                    break;
                }
                case 24: {
                    mask = 113;
                    break;
                }
                default:
                    throw new BootstrapMethodError();
            }
            // k restarts at 25 for every byte, but key is never reset, so XORs from one byte carry
            // into later bytes and into the loop bound, which is re-read after each pass. When key
            // % 3 is zero or negative the loop does not run. For -366561939, a multiple of 3, each
            // byte is XORed with (byte)(mask ^ 25 ^ key).
            int k = 25;
            for (int j = 0; j < key % 3; j++) {
                key ^= hashCode;
                // This rotates k right by j bits, because a shift by -j acts as a left shift by 32
                // - j. With j = 0 k is unchanged, and with j = 1 26 becomes 13.
                k = k >>> j | k << -j;
                mask ^= k - 1;
                k++;
            }
            // Only the low eight bits of the combined value reach the byte, so higher bits of key
            // matter only through key % 3.
            encryptedChars[i] ^= (byte) (mask ^ (k ^ key));
        }
        // The platform default charset turns the bytes into text, so non-ASCII results can differ
        // between JVMs.
        return new String(encryptedChars);
    }

    /**
     * On a race, keep leaves the first stored cell in place, so every caller uses the same
     * CallSite or the same cached error.
     */
    private static boolean addMob0(Object s, Object v) {
        LinkageCell p = LinkageCell.cells.get(0);
        if (p == null)
            try {
                // The arguments mirror a bootstrap call: a Lookup on this class, a name, the
                // expected (Object, Object)boolean type and one extra string.
                p = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError e) {
                p = LinkageCell.keep(0, null, e);
            }
        try {
            // invokeExact requires the symbolic type to equal the target's exactly. The Object
            // parameters and the boolean cast make it (Object, Object)boolean, the type site()
            // verified.
            return (boolean) ((CallSite) p.get()).getTarget().invokeExact(s, v);
        } catch (Throwable t) {
            // pass rethrows checked throwables from the target unchanged, without wrapping them.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class with the bootstrapType signature.
     * failure turns lookup exceptions into LinkageErrors, which are cached, so each later call
     * throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if (c == null)
            try {
                c = LinkageCell.keep(1, MethodHandles.lookup().findStatic(MobTypeList.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                c = LinkageCell.keep(1, null, e);
            }
        return (MethodHandle) c.get();
    }

    /**
     * Describes (Lookup, String, MethodType, String) returning Object, the usual bootstrap
     * parameters plus one String argument, which is also the signature of __.
     */
    private static MethodType bootstrapType() {
        Class<?>[] a = {MethodHandles.Lookup.class,
                String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, a);
    }

    /**
     * site() compares each linked target's type with this value, so changing it means changing the
     * helpers' argument and return casts as well.
     */
    private static MethodType pairType() {
        Class<?>[] a = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, a);
    }

    /**
     * Same linking pattern as addMob0, cached in slot 2.
     */
    private static boolean addMob1(Object s, Object v) {
        LinkageCell p = LinkageCell.cells.get(2);
        if (p == null)
            try {
                p = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError e) {
                p = LinkageCell.keep(2, null, e);
            }
        try {
            return (boolean) ((CallSite) p.get()).getTarget().invokeExact(s, v);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 3.
     */
    private static boolean addMob2(Object s, Object v) {
        LinkageCell p = LinkageCell.cells.get(3);
        if (p == null)
            try {
                p = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError e) {
                p = LinkageCell.keep(3, null, e);
            }
        try {
            return (boolean) ((CallSite) p.get()).getTarget().invokeExact(s, v);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 4.
     */
    private static boolean addMob3(Object s, Object v) {
        LinkageCell p = LinkageCell.cells.get(4);
        if (p == null)
            try {
                p = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError e) {
                p = LinkageCell.keep(4, null, e);
            }
        try {
            return (boolean) ((CallSite) p.get()).getTarget().invokeExact(s, v);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cached in slot 5.
     */
    private static boolean addMob4(Object s, Object v) {
        LinkageCell p = LinkageCell.cells.get(5);
        if (p == null)
            try {
                p = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError e) {
                p = LinkageCell.keep(5, null, e);
            }
        try {
            return (boolean) ((CallSite) p.get()).getTarget().invokeExact(s, v);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, so a failure is
     * remembered just like a success.
     */
    private static final class LinkageCell {
        /**
         * Slots 0 and 2 to 5 hold call sites and slot 1 holds the bootstrap handle. An index of 6
         * or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);

        /**
         * compareAndSet succeeds only on an empty slot and the slot is read back afterwards, so a
         * stored cell is never replaced and the one returned may come from another thread.
         */
        static LinkageCell keep(int i, Object l, LinkageError e) {
            cells.compareAndSet(i, null, new LinkageCell(l, e));
            return cells.get(i);
        }

        /**
         * Follows invokedynamic rules: the result must be a CallSite whose target type equals
         * args[2]. Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object l = handle.invokeWithArguments(args);
                if (!(l instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) l).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return l;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Handles a dynamic constant: the bootstrap needs at least two parameters with Lookup
         * first. Its result passes through an identity handle for the Class in args[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions to linkage errors; for example, NoSuchMethodException becomes
         * NoSuchMethodError. Other kinds, such as ClassNotFoundException, become
         * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as
         * is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                l = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                l = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                l = new NoSuchFieldError(e.getMessage());
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }

        /**
         * The cast to T is erased, so t is thrown unchanged even when checked. The
         * RuntimeException return type only lets callers write throw pass(t), because this never
         * returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        final Object value;
        final LinkageError error;

        LinkageCell(Object l, LinkageError e) {
            value = l;
            error = e;
        }

        /**
         * Rethrows the stored error on every call, so a slot whose linking failed keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
    }
}
