/*
 * Holds seven strings, each formed by putting one caller-given prefix in front of that field's own
 * text, and exposes them through plain getters. The constructor reads MathUtil.getCode once and
 * calls AAC.report when the code is zero. Any RuntimeException during construction is passed to
 * invokeSite, and what that returns is thrown. invokeSite and bootstrapHandle link a dynamic call
 * site on first use and cache the outcome, success or failure, in the two atomic cells of
 * CallSiteLinkage, so the first stored outcome is reused. The class also keeps its own bootstrap
 * routine and a 27-entry XOR string decoder.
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

public class PrefixedStrings {
    /**
     * label and name get their text here, before the constructor body runs, so they are never null
     * when the prefix is joined to them.
     */
    private String label = "";
    private String name = "";
    /**
     * tag and value start null and are set in the constructor before concatenation; joining a null
     * field would add the text null.
     */
    private String tag;
    private String value;
    private String key;
    private String hint;
    private String alias;

    public PrefixedStrings(String prefix) {
        // Read before any field is built; a code of zero still lets construction finish after the
        // report call.
        int code = MathUtil.getCode();
        this.tag = "";
        this.value = "";
        int state = code;
        try {
            this.key = "";
            this.hint = "";
            this.alias = "";
            // A null prefix becomes the text null through string concatenation rather than
            // throwing.
            this.key = prefix + this.key + "";
            this.label = prefix + this.label + "";
            this.name = prefix + this.name + "";
            this.tag = prefix + this.tag + "";
            this.value = prefix + this.value + "";
            this.hint = prefix + this.hint + "";
            this.alias = prefix + this.alias + "";
            // Only a code of exactly zero triggers the report.
            if (state == 0) {
                AAC.report("");
            }
            return;
        } catch (RuntimeException e) {
            // invokeSite returns a RuntimeException, which is thrown here; if the linked target
            // itself throws, that throwable escapes instead. The throw keyword also tells the
            // compiler that the constructor does not complete.
            throw invokeSite(e);
        }
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public String getHint() {
        return this.hint;
    }

    public String getAlias() {
        return this.alias;
    }

    private static RuntimeException unwrap(RuntimeException exception) {
        return exception;
    }

    // Bootstrap for obfuscated call sites; opcodes 182/185 resolve virtual, 184 static methods.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The fixed key 242142143 has remainder 2 modulo 3, so decoding the first byte starts
            // at least one round; the text is split into the opcode, owner, method name and
            // descriptor.
            String[] parts = decryptString(encoded, 242142143).split(decryptString("", 1614342242));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = PrefixedStrings.class.getClassLoader();
                // Class.forName with one argument uses this class's defining loader, the same
                // loader the descriptor is resolved with.
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type; an impossible conversion
                // becomes BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", 1442214508));
                Class handleClass = Class.forName(decryptString("", 1776510598));
                // The holder is built reflectively from classes named by decoded strings and
                // receives the adapted handle twice, once in its constructor and once through a
                // one-argument method.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -1229516731), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The handle the holder's getter returns becomes the permanent ConstantCallSite
            // target.
            Method getter = holder.getClass().getMethod(decryptString("", -357267342));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            // Any failure ends in a BootstrapMethodError with no cause, so the original exception
            // is not kept.
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the calling method's name.
    private static String decryptString(String hex, int key) {
        // parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Index 1 is the direct caller's frame; the hash of its method name is XORed into key on
        // each round.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < bytes.length; ++index) {
            byte mask;
            // index % 27 stays in 0..26, so the default branch is unreachable and the masks repeat
            // every 27 bytes.
            switch (index % 27) {
                case 0:
                    mask = -47;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = -30;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 14;
                    break;
                case 6:
                    mask = -68;
                    break;
                case 7:
                    mask = -26;
                    break;
                case 8:
                    mask = 113;
                    break;
                case 9:
                    mask = 29;
                    break;
                case 10:
                    mask = 54;
                    break;
                case 11:
                    mask = -57;
                    break;
                case 12:
                    mask = 102;
                    break;
                case 13:
                    mask = 99;
                    break;
                case 14:
                    mask = 13;
                    break;
                case 15:
                    mask = -100;
                    break;
                case 16:
                    mask = 32;
                    break;
                case 17:
                    mask = 29;
                    break;
                case 18:
                    mask = 66;
                    break;
                case 19:
                    mask = -120;
                    break;
                case 20:
                    mask = -39;
                    break;
                case 21:
                    mask = -10;
                    break;
                case 22:
                    mask = -49;
                    break;
                case 23:
                    mask = -118;
                    break;
                case 24:
                    mask = 87;
                    break;
                case 25:
                    mask = -37;
                    break;
                case 26:
                    mask = -6;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // rotation restarts at 27 for each byte, but key keeps the changes made by earlier
            // rounds.
            int rotation = 27;

            // Round 0 leaves rotation at 27, XORs mask with 26 and raises rotation to 28. A second
            // round, run only when the new key % 3 is 2, rotates 28 right by one to 14, XORs mask
            // with 13 and ends at 15.
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // Only the low eight bits of mask ^ rotation ^ key change the byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        // Bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    // Links the dynamic call site lazily and invokes it.
    private static RuntimeException invokeSite(Object argument) {
        // Cell 0 holds the linked call site; null means no thread has stored a result yet.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name, siteType and a trailing
                // string, the shape bootstrapType declares; site then checks that the returned
                // target has siteType.
                linked = CallSiteLinkage
                        .keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                // A link failure is cached in cell 0, so every later call rethrows the same error
                // without trying again. A BootstrapMethodError from site, including its
                // ClassCastException and WrongMethodTypeException cases, is a LinkageError and
                // lands here; other Errors propagate uncached.
                linked = CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            // invokeExact needs the call to match siteType exactly, an Object argument and a
            // RuntimeException result, which the parameter type and the cast provide; changing
            // either gives WrongMethodTypeException. get is inside the try, so a cached
            // LinkageError is rethrown through pass.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, so the reflective lookup result is reused once
        // stored.
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage
                        .keep(1, MethodHandles.lookup().findStatic(PrefixedStrings.class, "", bootstrapType()),
                              (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                // failure turns checked lookup failures into matching LinkageErrors before they
                // are cached.
                linked = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object) null, error);
            }
        }

        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
                        MethodType.class, String.class};
        // Same parameter list and Object return as the __ bootstrap methods: Lookup, name,
        // MethodType and an encoded string.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {Object.class};
        // One Object in and a RuntimeException out, the type invokeSite calls with invokeExact.
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static final class CallSiteLinkage {
        /**
         * Two slots: index 0 for the call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        /**
         * In every shown call exactly one of value and error is non-null.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race the first stored
            // result wins, and each caller gets that result back rather than the object it built.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The same error instance is thrown each time, so its stack trace is from the
                // first failure.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the MethodType the caller passed, so a call site whose target
                // type differs is rejected; both rejections are wrapped in BootstrapMethodError by
                // the catch below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged, so an existing LinkageError keeps its type.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // The default covers any other ReflectiveOperationException. The three types
                // checked next are distinct, so at most one override applies; for a
                // NoSuchMethodException with no cause, the result is a NoSuchMethodError whose
                // cause is that exception.
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast does nothing at run time, and T is inferred as RuntimeException
            // at each call, so a checked throwable leaves without a throws clause. The
            // RuntimeException return type lets callers write throw pass(x).
            throw (T) thrown;
        }
    }
}
