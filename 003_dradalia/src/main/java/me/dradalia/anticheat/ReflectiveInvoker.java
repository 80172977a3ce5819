/*
 * Wraps one reflected Method so it can be called through the Invocable interface, with each helper
 * step routed through lazily linked call sites instead of direct calls. Each linking helper owns
 * one slot of CallSiteLinkage.cells: on first use it builds its target (the bootstrap handle
 * itself in slot 1, a call site in the others), publishes it or the LinkageError it hit with a
 * compare-and-set, and later calls reuse that slot. The bootstrap method decodes its text argument
 * into a reference kind, owner, member and descriptor and returns a constant call site bound to
 * that member. Two parallel static arrays, strings and resolved, cache decoded text and the
 * classes or methods looked up from it by index. The static initializer links and runs slot 0
 * before it computes cipherText, which invoke3 later uses for its error message.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class ReflectiveInvoker implements Invocable {
    /**
     * The target passed in at construction; invoke3 hands it to the looked-up invoker as the
     * receiver and appends it to the error message.
     */
    final Method method;

    ReflectiveInvoker(final Method method_) {
        this.method = method_;
    }

    /**
     * Passes both arguments through the slot-2 call site and uses the returned array as the
     * argument list, fetches a Method through the slot-3 call site, and calls that Method
     * reflectively with the wrapped target as its first argument. A failure inside the reflective
     * call arrives as InvocationTargetException and is unwrapped so the real throwable propagates.
     */
    @Override
    public Object invoke3(final Object arg1, final Object[] arg2)
            throws Throwable {
        try {
            final Method method = this.method;
            final Object[] callArgs = linkPair(arg1, arg2);
            final Method invoker = linkMethodFromLong(386888847606019L);
            try {
                return invoker.invoke(method, callArgs);
            } catch (final InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (final Exception e) {
            final StringBuilder builder = new StringBuilder();
            // The message prefix comes from calling another looked-up Method (slot 5) with a null
            // receiver, so that method must be static; its argument array is whatever the slot-4
            // call site returns for cipherText.
            final Object[] messageArgs = linkSingle(cipherText);
            final Method messageMethod = linkMethodSite2(448053387059245L);
            final String prefix;
            try {
                prefix = (String) messageMethod.invoke(null, messageArgs);
            } catch (final InvocationTargetException e2) {
                throw e2.getTargetException();
            }
            // The message is the prefix followed directly by Method.toString of the target, which
            // gives its modifiers, declaring class, name and parameter types.
            throw new RuntimeException(builder.append(prefix).append(this.method).toString(), e);
        }
    }

    /**
     * Decoded text, one slot per index; a null slot means not yet decoded, and decryptString fills
     * it once and then returns early.
     */
    private static String[] strings;

    /**
     * Decodes the text held in resolved[i] into strings[i] and returns the index i, which is the
     * top 18 bits of pos. Bits 42 to 47 choose a starting offset from the table below, and bits 0
     * to 41 hold six 7-bit groups that become the key.
     */
    private static int decryptString(final long pos) {
        final int i = (int) (pos >>> 46);
        if (ReflectiveInvoker.strings[i] != null) return i;
        final Object o = ReflectiveInvoker.resolved[i];
        final int init;
        // Bits 46 and 47 belong both to this selector and to the index above, so the two cannot be
        // set independently.
        switch ((int) (pos >>> 42 & 63L)) {
            case 0:
                init = 46;
                break;
            case 1:
                init = 33;
                break;
            case 2:
                init = 2;
                break;
            case 3:
                init = 25;
                break;
            case 4:
                init = 5;
                break;
            case 5:
                init = 45;
                break;
            case 6:
                init = 8;
                break;
            case 7:
                init = 59;
                break;
            case 8:
                init = 19;
                break;
            case 9:
                init = 50;
                break;
            case 10:
                init = 49;
                break;
            case 11:
                init = 28;
                break;
            case 12:
                init = 16;
                break;
            case 13:
                init = 31;
                break;
            case 14:
                init = 1;
                break;
            case 15:
                init = 58;
                break;
            case 16:
                init = 22;
                break;
            case 17:
                init = 23;
                break;
            case 18:
                init = 47;
                break;
            case 19:
                init = 6;
                break;
            case 20:
                init = 0;
                break;
            case 21:
                init = 54;
                break;
            case 22:
                init = 4;
                break;
            case 23:
                init = 60;
                break;
            case 24:
                init = 10;
                break;
            case 25:
                init = 61;
                break;
            case 26:
                init = 3;
                break;
            case 27:
                init = 48;
                break;
            case 28:
                init = 38;
                break;
            case 29:
                init = 34;
                break;
            case 30:
                init = 21;
                break;
            case 31:
                init = 52;
                break;
            case 32:
                init = 55;
                break;
            case 33:
                init = 57;
                break;
            case 34:
                init = 7;
                break;
            case 35:
                init = 53;
                break;
            case 36:
                init = 35;
                break;
            case 37:
                init = 36;
                break;
            case 38:
                init = 30;
                break;
            case 39:
                init = 43;
                break;
            case 40:
                init = 32;
                break;
            case 41:
                init = 51;
                break;
            case 42:
                init = 14;
                break;
            case 43:
                init = 24;
                break;
            case 44:
                init = 17;
                break;
            case 45:
                init = 37;
                break;
            case 46:
                init = 63;
                break;
            case 47:
                init = 29;
                break;
            case 48:
                init = 41;
                break;
            case 49:
                init = 42;
                break;
            case 50:
                init = 12;
                break;
            case 51:
                init = 40;
                break;
            case 52:
                init = 15;
                break;
            case 53:
                init = 39;
                break;
            case 54:
                init = 56;
                break;
            case 55:
                init = 27;
                break;
            case 56:
                init = 18;
                break;
            case 57:
                init = 44;
                break;
            case 58:
                init = 13;
                break;
            case 59:
                init = 11;
                break;
            case 60:
                init = 20;
                break;
            case 61:
                init = 26;
                break;
            case 62:
                init = 9;
                break;
            default:
                init = 62;
                break;
        }
        final int[] initint = new int[6];
        for (int i2 = 0; i2 < 6; i2++) {
            // Group i2 is read from bit 7*(5-i2) upward, so i2 = 0 reads bits 35 to 41 and i2 = 5
            // reads bits 0 to 6; subtracting init wraps into 0..127, e.g. a group of 10 with init
            // 46 gives 10 - 46 = -36, then 92.
            final int c = (int) (pos >>> 7 * (5 - i2) & 127L) - init;
            initint[i2] = ((c < 0) ? (c + 128) : c);
        }
        // The cast needs resolved[i] to still hold its String; the early return above keeps later
        // calls from reaching it once strings[i] is filled.
        final char[] array = ((String) o).toCharArray();
        for (int i3 = 0; i3 < array.length; i3++) {
            final int key = initint[i3 % initint.length];
            // Keys repeat every six characters; a key of zero stops the loop, leaving that
            // character and all later ones unchanged.
            if (key == 0) break;
            array[i3] ^= key;
        }
        // Caching the result makes repeated calls with the same index return at the early check
        // without redoing the work.
        ReflectiveInvoker.strings[i] = new String(array);
        return i;
    }

    /**
     * Per-index cache sharing its indices with strings: a slot starts as a String and is replaced
     * in place by the Class or Method it resolves to, so instanceof String tells whether the
     * lookup still has to run.
     */
    private static Object[] resolved;

    /**
     * Allocates both caches with seven slots; strings starts all null so every index decodes on
     * its first use.
     */
    private static void initCaches() {
        ReflectiveInvoker.strings = new String[7];
        ReflectiveInvoker.resolved = new Object[]{"", "", "", "", "", "", ""};
    }

    /**
     * Maps pos to an index through the slot-6 call site, then on first use loads the class named
     * by the decoded text and caches it in resolved; later calls go straight to the cast at the
     * end. Class.forName here uses this class's defining loader and initializes the loaded class.
     */
    private static Class loadClass(final long pos) {
        final int i = linkIndex(pos);
        final Object o = ReflectiveInvoker.resolved[i];
        try {
            if (o instanceof String) {
                final Class loaded = Class.forName(ReflectiveInvoker.strings[i]);
                ReflectiveInvoker.resolved[i] = loaded;
                return loaded;
            }
        } catch (final Exception e) {
            // Only the exception's toString survives; its stack trace and cause are dropped.
            throw new RuntimeException(e.toString());
        }
        return (Class) o;
    }

    private static Object[] pairArgs(final Object arg0, final Object arg1) {
        return new Object[]{arg0, arg1};
    }

    private static Object[] singleArg(final Object arg0) {
        return new Object[]{arg0};
    }

    /**
     * Returns the first method declared directly on startingClass whose name, return type,
     * parameter count and each parameter type match, or null; inherited methods are not seen
     * because getDeclaredMethods lists only the class's own. Types compare by identity, so a
     * subtype or a boxed type never matches a primitive, and args_ must have at least len_
     * entries.
     */
    private static Method findDeclaredMethod(final Class<?> startingClass, final String name_, final Class<?> returnType_, final int len_, final Class<?>[] args_) {
        outer:
        for (final Method method : startingClass.getDeclaredMethods()) {
            if (method.getName().equals(name_) && method.getReturnType() == returnType_) {
                final Class<?>[] params = method.getParameterTypes();
                if (params.length == len_) {
                    for (int i = 0; i < len_; i++) {
                        // On the first mismatching parameter the labelled continue moves on to the
                        // next candidate method, not the next parameter.
                        if (params[i] != args_[i]) continue outer;
                    }
                    // When more than one method matches, the winner depends on getDeclaredMethods
                    // order, which the JDK does not specify.
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Tries startingClass through the slot-7 call site, then each interface returned by
     * getInterfaces, in declaration order, through the slot-8 call site, returning the first hit
     * or null.
     */
    private static Method findMethod(final Class<?> startingClass, final String name, final Class<?> returnType, final int len, final Class<?>[] args) {
        final Method found = linkFind(startingClass, name, returnType, len, args);
        if (found != null) return found;
        final Class<?>[] ifaces = startingClass.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                final Method method = linkFindInterface(ifaces[i], name, returnType, len, args);
                if (method != null) return method;
            }
        }
        return null;
    }

    /**
     * Turns pos into a Method: on first use it parses the decoded descriptor, searches the owner's
     * superclass chain and then the interfaces of each class in that chain, caches the hit in
     * resolved and returns it; later calls return the cached Method.
     */
    private static Method resolveMethod(final long pos) {
        final int i = linkIndex2(pos);
        final Object o = ReflectiveInvoker.resolved[i];
        if (o instanceof String) {
            final String desc = ReflectiveInvoker.strings[i];
            // Fields are separated by the character with code 8 and each field, the last included,
            // ends with one; the first field is the owner's key written in base 36.
            int end = desc.indexOf(8);
            final long ownerKey = Long.parseLong(desc.substring(0, end), 36);
            final Class<?> owner2 = linkClass(ownerKey);
            int start = end + 1;
            end = desc.indexOf(8, start);
            final String name = desc.substring(start, end);
            // Counts the separators after the one ending the name, which equals the number of type
            // fields: with owner, name and three type keys, extra_ ends at 3.
            int extra_ = -1;
            int next = end;
            do {
                ++extra_;
                ++next;
            } while ((next = desc.indexOf(8, next)) > -1);
            // The last type field is the return type, so the parameter array has one slot fewer;
            // in the example above that gives two parameters and the third key as return type. A
            // descriptor with no type field makes this length negative and throws.
            final Class<?>[] params = new Class<?>[extra_ - 1];
            Class<?> returnType = null;
            start = end + 1;
            for (int idx = 0; idx < extra_; idx++) {
                end = desc.indexOf(8, start);
                // Every parsed type passes through returnType, so after the loop it holds the last
                // one while the earlier ones sit in params.
                returnType = linkClass2(Long.parseLong(desc.substring(start, end), 36));
                if (idx < params.length) {
                    params[idx] = returnType;
                }
                start = end + 1;
            }
            Class<?> parent = owner2;
            Method target;
            // First pass: walks from the owner up the superclass chain, trying each class through
            // the slot-12 call site.
            while (true) {
                if ((target = linkFind2(parent, name, returnType, params.length, params)) != null) {
                    ReflectiveInvoker.resolved[i] = target;
                    return target;
                }
                if (parent.getName().equals("")) {
                    break;
                }
                Class<?> searched = parent;
                parent = parent.getSuperclass();
                // A null superclass (above Object, or at an interface or primitive) switches to
                // the class from the slot-13 call site; the loop stops if that class is the one
                // just searched, so the same class is not retried forever.
                if (parent == null) {
                    parent = linkClass3(100249866015358L);
                    if (parent == searched) {
                        break;
                    }
                }
            }
            // Second pass: restarts at the owner and tries the direct interfaces of each class in
            // the chain through the slot-14 call site.
            parent = owner2;
            while (true) {
                final Class<?>[] ifaces;
                if ((ifaces = parent.getInterfaces()) != null) {
                    for (int j = 0; j < ifaces.length; j++) {
                        if ((target = linkFindIface2(ifaces[j], name, returnType, params.length, params)) != null) {
                            ReflectiveInvoker.resolved[i] = target;
                            return target;
                        }
                    }
                }
                if (parent.getName().equals("")) {
                    break;
                }
                parent = parent.getSuperclass();
                if (parent != null) continue;
                parent = linkClass4(100249866015358L);
            }
            // No match in either pass, so the message lists owner, return type, name and parameter
            // type names to identify the failing lookup.
            final StringBuffer msg = new StringBuffer();
            msg.append("").append(owner2.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int j = 0; j < params.length; j++) {
                msg.append(params[j].getName());
                if (j + 1 < params.length) {
                    msg.append("");
                }
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        // Reached once resolved[i] already holds the Method from an earlier call.
        return (Method) o;
    }

    /**
     * Its parameters match bootstrapType. It decodes encoded into four fields split on a decoded
     * delimiter (String.split treats it as a regular expression), resolves the named member as a
     * MethodHandle, adapts it to the requested type and returns it in a ConstantCallSite, so the
     * linked target never changes afterwards.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type, final String encoded) {
        try {
            final String[] parts = decodeHex(encoded, 1429461429).split(decodeHex("", -603640428));
            final int refKind = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String memberName = parts[2];
            final String signature = parts[3];
            MethodHandle impl;
            final Object holder;
            try {
                final ClassLoader loader = ReflectiveInvoker.class.getClassLoader();
                final Class<?> owner2 = Class.forName(className);
                final MethodType memberType = MethodType.fromMethodDescriptorString(signature, loader);
                // The kinds follow the JVM opcode numbers: 184 (invokestatic) uses findStatic,
                // while 182 (invokevirtual) and 185 (invokeinterface) both use findVirtual, which
                // adds the receiver as a leading parameter; any other kind fails.
                switch (refKind) {
                    case 184: {
                        impl = caller.findStatic(owner2, memberName, memberType);
                        break;
                    }
                    case 185:
                    case 182: {
                        impl = caller.findVirtual(owner2, memberName, memberType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the handle to exactly the type the call site was requested with,
                // which CallSiteLinkage.site later checks.
                impl = impl.asType(type);
                // The handle then passes through a holder object: built with impl as its
                // constructor argument, given impl again through a one-argument method, and
                // finally asked for a MethodHandle through a no-argument method whose result
                // becomes the call site target.
                final Class<?> holderClass = Class.forName(decodeHex("", 23294011));
                final Class<?> parameterClass = Class.forName(decodeHex("", 1189087096));
                final Constructor<?> ctor = holderClass.getConstructor(parameterClass);
                holder = ctor.newInstance(impl);
                final Method setup = holderClass.getMethod(decodeHex("", -850477684), parameterClass);
                setup.invoke(holder, impl);
            } catch (final Throwable e) {
                throw new BootstrapMethodError();
            }
            final Method getter = holder.getClass().getMethod(decodeHex("", -1800808815));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (final Throwable e2) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decodeHex(final String hex, int chassis) {
        // DatatypeConverter rejects odd-length or non-hex input with IllegalArgumentException;
        // each parsed byte is then XORed with a key mixed from the position table, chassis and the
        // seed.
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Element 0 of the trace is decodeHex itself, so index 1 is its direct caller; wrapping a
        // call in another helper method changes the seed.
        final int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            switch (i % 29) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = -77;
                    break;
                case 3:
                    mask = -117;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = -27;
                    break;
                case 6:
                    mask = -25;
                    break;
                case 7:
                    mask = 36;
                    break;
                case 8:
                    mask = -70;
                    break;
                case 9:
                    mask = 45;
                    break;
                case 10:
                    mask = -107;
                    break;
                case 11:
                    mask = -74;
                    break;
                case 12:
                    mask = -36;
                    break;
                case 13:
                    mask = -64;
                    break;
                case 14:
                    mask = 95;
                    break;
                case 15:
                    mask = 20;
                    break;
                case 16:
                    mask = 65;
                    break;
                case 17:
                    mask = 75;
                    break;
                case 18:
                    mask = -123;
                    break;
                case 19:
                    mask = -18;
                    break;
                case 20:
                    mask = 8;
                    break;
                case 21:
                    mask = -65;
                    break;
                case 22:
                    mask = -91;
                    break;
                case 23:
                    mask = 115;
                    break;
                case 24:
                    mask = 28;
                    break;
                case 25:
                    mask = -17;
                    break;
                case 26:
                    mask = 53;
                    break;
                case 27:
                    mask = -21;
                    break;
                case 28:
                    mask = -72;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // chassis is updated in place and carries over from byte to byte, and the bound
            // chassis % 3 is re-read after each XOR, so the round count can differ per byte and is
            // at most two. A negative chassis gives a remainder of 0 or below, so no round runs
            // and chassis never changes: each byte is then XORed with its table mask, 29 and the
            // low byte of chassis.
            int rotation = 29;
            for (int j = 0; j < chassis % 3; j++) {
                chassis ^= seed;
                // At j = 0 the rotation is the identity and at j = 1 it rotates right by one bit:
                // starting from 29, the first round XORs mask with 28 and leaves 30, the second
                // turns 30 into 15, XORs mask with 14 and leaves 16.
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            // After the cast only the low eight bits of mask ^ rotation ^ chassis reach the byte.
            bytes[i] ^= (byte) (mask ^ (rotation ^ chassis));
        }
        // new String(byte[]) decodes with the platform default charset, so bytes outside ASCII can
        // give different text on different platforms.
        return new String(bytes);
    }

    /**
     * Links the no-argument void call site in slot 0 on first call and invokes it; the static
     * initializer calls this before anything else. A LinkageError during linking is stored in the
     * slot, so every later call rethrows that same error instead of retrying.
     */
    private static void initLinkage() {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(0);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(0, null, e);
            }
        }
        // invokeExact with no arguments and no result matches voidType exactly; adding a cast or
        // an argument would change the symbolic type and throw WrongMethodTypeException.
        try {
            ((CallSite) state_.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            // pass rethrows the original throwable unchanged, checked ones included, without
            // wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up, once, the static method of this class with the shape from bootstrapType and caches
     * the handle in slot 1; every linking helper hands this handle to CallSiteLinkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(1);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveInvoker.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                state_ = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (final LinkageError e2) {
                state_ = CallSiteLinkage.keep(1, null, e2);
            }
        }
        // If the slot holds an error, get rethrows it here.
        return (MethodHandle) state_.get();
    }

    /**
     * Lookup, name, MethodType and one extra String, returning Object: the same four arguments, in
     * that order, that each helper passes through site.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[0]);
    }

    /**
     * Slot 2: an (Object, Object)Object[] call site; the parameters are declared Object so
     * invokeExact's symbolic type matches pairType exactly.
     */
    private static Object[] linkPair(final Object arg1, final Object arg2) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(2);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) state_.get()).getTarget().invokeExact(arg1, arg2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType pairType() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * Slot 3: a (long)Method call site; invoke3 uses it to obtain the Method it calls.
     */
    private static Method linkMethodFromLong(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(3);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (Method) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType methodFromLongType() {
        return MethodType.methodType(Method.class, new Class<?>[]{Long.TYPE});
    }

    /**
     * Slot 4: an (Object)Object[] call site; invoke3 passes cipherText through it and uses the
     * returned array as the message method's arguments.
     */
    private static Object[] linkSingle(final Object arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(4);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", singleType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType singleType() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 5: the same (long)Method type as slot 3 but a separate call site, so each can be bound
     * to a different target.
     */
    private static Method linkMethodSite2(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(5);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Method) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6: a (long)int call site; loadClass uses its result as the cache index.
     */
    private static int linkIndex(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(6);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType indexType() {
        return MethodType.methodType(Integer.TYPE, new Class<?>[]{Long.TYPE});
    }

    /**
     * Slot 7: parameters are typed Object, int and Class[] to match findType; declaring them as
     * Class or String would make invokeExact throw WrongMethodTypeException.
     */
    private static Method linkFind(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(7);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (Method) ((CallSite) state_.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType findType() {
        return MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    /**
     * Slot 8: same type as slot 7, used by findMethod once per interface.
     */
    private static Method linkFindInterface(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(8);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (Method) ((CallSite) state_.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9: the (long)int index call site used by resolveMethod, separate from loadClass's slot
     * 6.
     */
    private static int linkIndex2(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(9);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (int) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10: a (long)Class call site; resolveMethod uses it for the owner key.
     */
    private static Class linkClass(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(10);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (Class) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType classType() {
        return MethodType.methodType(Class.class, new Class<?>[]{Long.TYPE});
    }

    /**
     * Slot 11: turns each parsed type key into a Class for resolveMethod.
     */
    private static Class linkClass2(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(11);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (Class) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12: per-class lookup in resolveMethod's superclass pass.
     */
    private static Method linkFind2(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(12);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (Method) ((CallSite) state_.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 13: supplies the fallback class when the superclass pass runs off the top of a chain.
     */
    private static Class linkClass3(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(13);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (Class) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14: per-interface lookup in resolveMethod's interface pass.
     */
    private static Method linkFindIface2(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(14);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (Method) ((CallSite) state_.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15: fallback class for the interface pass, and the highest of the 16 slots in cells.
     */
    private static Class linkClass4(final long arg1) {
        CallSiteLinkage state_ = CallSiteLinkage.cells.get(15);
        if (state_ == null) {
            try {
                state_ = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (final LinkageError e) {
                state_ = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (Class) ((CallSite) state_.get()).getTarget().invokeExact(arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Computed once in the static initializer and interned; invoke3 passes it on when building its
     * error text.
     */
    private final static String cipherText;

    static {
        // Slot 0 is linked and run while cipherText is still unassigned, so whatever that call
        // site runs cannot rely on it.
        initLinkage();
        final char[] chars = "".toCharArray();
        final int len = chars.length;
        int next = 0;
        final int mode = 27;
        // The decode flag alternates: a decode pass XORs one character and advances, the next pass
        // checks for the end; with two or more characters the first pass only checks, so each
        // character is processed exactly once.
        boolean decode = len <= 1;
        while (true) {
            if (decode) {
                final int mask;
                switch (next % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 245;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 160;
                        break;
                    case 4:
                        mask = 158;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                // The key is mode ^ mask with the mask chosen by position mod 7, e.g. position 3
                // uses 27 ^ 160 = 187; since every key fits in eight bits, the upper bits of each
                // char stay untouched.
                chars[next] = (char) (chars[next] ^ (mode ^ mask));
                ++next;
                decode = false;
                continue;
            }
            if (len <= next) {
                cipherText = new String(chars).intern();
                break;
            }
            decode = true;
        }
    }

    /**
     * Immutable holder for one linking result: either the value (a call site or the bootstrap
     * handle) or the LinkageError hit while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Sixteen slots, 0 to 15, one per linking helper; a slot stays null until its first use.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the holder only if the slot is still empty and then returns whatever the slot
         * holds, so when two threads race, both use the first one stored and the other freshly
         * built value is dropped.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given lookup, name, type and extra argument, and accepts the
         * result only if it is a CallSite whose target type equals arguments[2], the requested
         * type. Errors are rethrown as they are; any other throwable, including the
         * ClassCastException and WrongMethodTypeException raised here, becomes a
         * BootstrapMethodError with it as the cause.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first; its result is
         * passed through identity on the class in arguments[2], which casts it to that type,
         * unboxing for a primitive, or fails.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception to the matching LinkageError, e.g.
         * NoSuchMethodException to NoSuchMethodError, IllegalAccessException to IllegalAccessError
         * and any other kind to IncompatibleClassChangeError. A cause that is already a
         * LinkageError is returned as is; otherwise the new error's cause is the original cause,
         * or the exception itself when it has none.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws thrown unchanged; the unchecked cast to T lets a checked throwable escape without
         * a throws clause. It never returns normally, and the RuntimeException return type lets
         * callers write throw pass(t) so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
