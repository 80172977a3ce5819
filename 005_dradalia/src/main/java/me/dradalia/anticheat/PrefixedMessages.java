/*
 * Stores seven message strings that each start with a prefix given to the constructor, and exposes
 * them through getters. The constructor reads Tuning.flag() first and, when it is non-zero, passes
 * a new one-element AAC array to AAC.setInstances. A RuntimeException from those steps goes
 * through linkRethrow, which links a call site on first use and calls its target to get the
 * exception to throw. Linked values and linking failures are cached once each in CallLinkage's two
 * atomic cells. bootstrap and decryptString link invokedynamic sites by decoding a target
 * description.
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

public class PrefixedMessages {

    // Prefixes
    private String prefix = "";
    private String suffix = "";
    private String header = "";
    private String footer = "";
    private String message = "";
    private String label   = "";
    private String title = "";

    // Prepends a global prefix to all components
    public PrefixedMessages(String global_prefix) {
        // Read before any field is changed; its value alone decides whether AAC.setInstances runs
        // at the end of the try block.
        int flag = Tuning.flag();

        // Each field becomes global_prefix followed by its current value. A null global_prefix
        // puts the text "null" at the front, because string concatenation converts null that way.
        message = global_prefix + message + "";
        prefix = global_prefix + prefix + "";
        int state = flag;
        try {
            suffix = global_prefix + suffix + "";
            header = global_prefix + header + "";
            footer = global_prefix + footer + "";
            label = global_prefix + label + "";
            title = global_prefix + title + "";
            // A zero flag leaves AAC untouched; any other value triggers the call.
            if (state != 0) {
                AAC.setInstances(new AAC[1]);
            }
        } catch (RuntimeException e) {
            // linkRethrow returns the RuntimeException produced by the linked target, and throw
            // raises it. If linking fails, linkRethrow throws the cached LinkageError instead.
            throw linkRethrow(e);
        }
    }

    // Getters
    public String getPrefix() {
        return prefix;
    }
    public String getSuffix() {
        return suffix;
    }
    public String getHeader() {
        return header;
    }
    public String getFooter() {
        return footer;
    }
    public String getMessage() {
        return message;
    }
    public String getLabel() {
        return label;
    }
    public String getTitle() {
        return title;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

    /**
     * JVM bootstrap for invokedynamic sites. It decodes content with index -1036861493 into
     * opcode, owner, name and descriptor, resolves and adapts the handle to methodType, and
     * returns the helper object's handle as a ConstantCallSite. Every failure becomes a
     * BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup l,
                                    String __name,
                                    MethodType methodType,
                                    String content) {
        try {

            // Prepare encoded data
            String data_raw = decryptString(content, -1036861493);
            String data_separator = decryptString("", -1820244530);

            // Fields
            String[] fields = data_raw.split(data_separator);
            // A non-numeric first field or fewer than four fields throws, and the outer catch
            // converts that.
            int opcode = Integer.valueOf(fields[0]);
            String owner = fields[1];
            String name = fields[2];
            String signature = fields[3];

            Object emulator = null;

            try {

                // Access variables
                ClassLoader cl = PrefixedMessages.class.getClassLoader();
                // Uses PrefixedMessages' defining loader, the same one cl passes to
                // fromMethodDescriptorString.
                Class owner_c = Class.forName(owner);

                // Prepare method type
                MethodType method = MethodType.fromMethodDescriptorString(signature, cl);

                // Resolve original method handle
                MethodHandle originalMethodHandle = null;
                // Unknown opcodes reach default and stop linking.
                switch (opcode) {

                    case 182: // invokevirtual
                        originalMethodHandle = l.findVirtual(owner_c, name, method);
                        break;
                    case 184: // invokestatic
                        originalMethodHandle = l.findStatic(owner_c, name, method);
                        break;
                    case 185: // invokeinterface
                        originalMethodHandle = l.findVirtual(owner_c, name, method);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapt the method
                MethodHandle newer = originalMethodHandle.asType(methodType);

                String emulatorTargetName = decryptString("", 1606658026);
                String em_api_map_key = decryptString("", 19186869);

                // Build the emulator
                Class emulatorClass = Class.forName(emulatorTargetName);
                Class emerging = Class.forName(em_api_map_key);

                // The loaded class needs a public constructor taking the second loaded class, and
                // the adapted handle must be an instance of it.
                emulator = emulatorClass.getConstructor(emerging).newInstance(newer);

                emulatorClass.getMethod(decryptString("", -2082132436), emerging).invoke(emulator, newer);

            } catch (Throwable e) {
                // The original exception is dropped here, so the error has no cause.
                throw new BootstrapMethodError();
            }

            // Turn the emulator's method handle into a call site
            Method emerge = emulator.getClass().getMethod(decryptString("", 1924876089));
            // Runs only after the inner block succeeded, so emulator is non-null; the handle it
            // returns becomes the fixed target.
            MethodHandle value = (MethodHandle) emerge.invoke(emulator);
            return new ConstantCallSite(value);

        } catch (Throwable e) {

            // Emulation or their logic failed
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex to bytes and XORs each with a key mixed with index and the calling method's name
     * hash, so the same arguments decode differently from a differently named caller. Invalid hex
     * throws IllegalArgumentException.
     */
    private static String decryptString(String content, int index) {

        // Convert
        byte[] data = DatatypeConverter.parseHexBinary(content);

        // Hash of the calling method's name
        int hash =
                new Throwable().getStackTrace()[1].getMethodName().hashCode();

        // XOR
        for (int i = 0; i < data.length; i++) {

            // Key byte for this position
            byte appliedXor;
            // The key cycles every 24 bytes; i = 24 gives remainder 0 and reuses the first key
            // byte.
            switch (i % 24) {
                case 0:
                    appliedXor = (byte) 0xED;
                    break;
                case 1:
                    appliedXor = (byte) 0xB8;
                    break;
                case 2:
                    appliedXor = (byte) 0xCC;
                    break;
                case 3:
                    appliedXor = (byte) 0x45;
                    break;
                case 4:
                    appliedXor = (byte) 0x86;
                    break;
                case 5:
                    appliedXor = (byte) 0xFC;
                    break;
                case 6:
                    appliedXor = (byte) 0xA7;
                    break;
                case 7:
                    appliedXor = (byte) 0xB7;
                    break;
                case 8:
                    appliedXor = (byte) 0x38;
                    break;
                case 9:
                    appliedXor = (byte) 0xDB;
                    break;
                case 10:
                    appliedXor = (byte) 0xFA;
                    break;
                case 11:
                    appliedXor = (byte) 0x07;
                    break;
                case 12:
                    appliedXor = (byte) 0x03;
                    break;
                case 13:
                    appliedXor = (byte) 0x1B;
                    break;
                case 14:
                    appliedXor = (byte) 0x97;
                    break;
                case 15:
                    appliedXor = (byte) 0x5B;
                    break;
                case 16:
                    appliedXor = (byte) 0x77;
                    break;
                case 17:
                    appliedXor = (byte) 0xB5;
                    break;
                case 18:
                    appliedXor = (byte) 0x82;
                    break;
                case 19:
                    appliedXor = (byte) 0x27;
                    break;
                case 20:
                    appliedXor = (byte) 0x9B;
                    break;
                case 21:
                    appliedXor = (byte) 0xDE;
                    break;
                case 22:
                    appliedXor = (byte) 0x57;
                    break;
                case 23:
                    appliedXor = (byte) 0x2F;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // Mix key, index and caller hash (index % 3) times
            int stacked_byte = 24;
            // The bound is recomputed after index is XORed with the hash, so the pass count
            // depends on the caller. A negative index skips the loop, and the altered index stays
            // for later bytes.
            for (int l = 0; l < index % 3; l++) {

                index ^= hash;

                // Rotate
                stacked_byte = (stacked_byte >>> l) | (stacked_byte << -l);

                // First pass: the key is XORed with 23 and stacked_byte becomes 25. On a second
                // pass the rotation moves the low bit of 25 into the sign bit, but only the low
                // byte, 12, matters, so the key is XORed with 11.
                appliedXor ^= ((stacked_byte - 1));

                // The compound XOR below keeps only the low byte of stacked_byte and index.
                stacked_byte++;
            }

            // Apply modifier to byte
            data[i] ^= appliedXor ^ (stacked_byte ^ index);
        }

        // Convert
        return new String(data);
    }
    /**
     * Cell 0 holds the rethrow call site. The first call builds it by invoking the handle from
     * rethrowHandle with this class's lookup and rethrowType(). A LinkageError during building is
     * stored in cell 0, so later calls rethrow it and do not retry.
     */
    private static RuntimeException linkRethrow(final Object g) {
        CallLinkage cs_cell =
                CallLinkage.cells.get(0);

        // Two threads may both build a call site here, but keep's compareAndSet stores only the
        // first and both go on with it.
        if (cs_cell == null) {
            try {
                cs_cell = CallLinkage.keep(0, CallLinkage.site(rethrowHandle(), MethodHandles.lookup(), "", rethrowType(),""), null);
            } catch (LinkageError e1) {
                cs_cell = CallLinkage.keep(0, null, e1);
            }
        }

        try {
            // invokeExact needs exactly (Object)RuntimeException: g is declared Object and the
            // result is cast to RuntimeException, matching rethrowType(). Changing either static
            // type throws WrongMethodTypeException.
            return (RuntimeException) (((CallSite) cs_cell.get()).getTarget()).invokeExact(g);
        } catch (Throwable e3) {
            // Any Throwable, including the cached LinkageError thrown by get(), propagates
            // unchanged through pass without wrapping.
            throw CallLinkage.pass(e3);
        }
    }

    //
    // Linkage Resolution
    //

    // Constant bootstrap method handle
    private static MethodHandle rethrowHandle() {
        // Cell 1 caches the bootstrap handle, or the error from looking it up, for all later
        // linking.
        CallLinkage mh_cell =
                CallLinkage.cells.get(1);

        if (mh_cell == null) {
            try {
                // findStatic needs a static method on PrefixedMessages whose type equals
                // bootstrapType() exactly.
                mh_cell = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PrefixedMessages.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException e1) {
                // The checked ReflectiveOperationException is turned into a LinkageError by
                // failure so it can be cached and thrown unchecked.
                mh_cell = CallLinkage.keep(1, null, CallLinkage.failure(e1));
            } catch (LinkageError e2) {
                mh_cell = CallLinkage.keep(1, null, e2);
            }
        }

        // Once the lookup has failed, this throws the same stored error on every call.
        return (MethodHandle) mh_cell.get();
    }

    // Bootstrap method type
    private static MethodType bootstrapType() {
        // Mirrors bootstrap's parameter list and Object return; the two must change together or
        // findStatic fails.
        Class<?>[] classes = new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class,String.class};
        return MethodType.methodType(Object.class, classes);
    }

    // Constant rethrow method type
    private static MethodType rethrowType() {
        // One Object in, RuntimeException out: linkRethrow's invokeExact depends on this, and site
        // checks the linked target against it.
        Class<?>[] classes = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, classes);
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, never replaced once
     * stored.
     */
    private static final class CallLinkage {
        /**
         * Only indexes 0 (rethrow call site) and 1 (bootstrap handle) exist; any other index
         * throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(2);

        final Object value;
        final LinkageError error;

        CallLinkage(Object obj, LinkageError error) {
            value = obj;
            this.error = error;
        }

        /**
         * First writer wins. compareAndSet succeeds only while the slot is null, and the cell
         * returned is whatever the slot holds afterwards, possibly one stored by another thread.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a failed link stays failed while the class is
         * loaded.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        // Invokes the bootstrap method and checks the resulting call site
        static Object site(MethodHandle mh, Object... args) {
            // args follow the bootstrap order, so args[2] is the expected MethodType. A result
            // that is not a CallSite, or whose target type differs, fails.
            try {
                final Object site =
                        mh.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();

                return site;
            }
            catch (final Error exception) {
                // Errors such as BootstrapMethodError pass through unchanged.
                throw exception;
            }
            catch (final Throwable terminal) {
                // Other throwables, including the ClassCastException and WrongMethodTypeException
                // above, are wrapped so callers only see Errors.
                throw new BootstrapMethodError(terminal);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first. args[2] must be a Class, and the
         * identity handle for it casts the bootstrap result to that type; a mismatch is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 ||
                        mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
            }
            catch (final Error exception) {
                throw exception;
            }
            catch (final Throwable terminal) {
                throw new BootstrapMethodError(terminal);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching Error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());

            // For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
            // whose cause is that exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call site and the cast is erased, so a checked
         * Throwable escapes without being declared. The return type lets callers write throw
         * pass(t), though the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }

    }

}
