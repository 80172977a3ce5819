/*
 * Gives a clickable item that, when clicked, schedules a task on the server's main thread for that
 * player, using the plugin it holds. Construction and class set-up call helpers that link call
 * sites lazily. Each helper caches its site in one CallSiteLinkage cell, builds it on first use
 * through the bootstrap method handle, then invokes its target with invokeExact. bootstrap turns
 * an encoded descriptor into a kind code, class name, member name and method type, looks up a
 * handle and returns it inside a ConstantCallSite. The static initialiser runs before any
 * constructor, so the cell-0 site and the decoded string are ready by then.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Overrides onClick from ClickableItem. The callback and plugin belong to each instance, while the
 * name is one static value shared by all instances.
 */
public class AbstractCheck extends ClickableItem {
    // The plugin
    private final Plugin plugin;
    // The callback
    private PlayerCallback callback;
    // The name
    private static String name;
    /**
     * Holds the interned result of the static initialiser's XOR pass. The constructor reads it
     * only when linkString returns non-null.
     */
    private static final String decoded;

    static {
        // Links and invokes the cell-0 site first, so if linking or its target throws, class
        // initialisation fails before the string pass runs.
        linkVoidSite(null);
        String obfuscated = "";
        char[] array = obfuscated.toCharArray();
        int n = 0;
        // Each character is XORed with 94 and a key chosen by its position
        do {
            int key;
            // The key repeats every seven positions, so position 9 uses the case-2 key because 9 %
            // 7 = 2.
            switch (n % 7) {
                case 0: {
                    key = 235;
                    break;
                }
                case 1: {
                    key = 76;
                    break;
                }
                case 2: {
                    key = 214;
                    break;
                }
                case 3: {
                    key = 242;
                    break;
                }
                case 4: {
                    key = 66;
                    break;
                }
                case 5: {
                    key = 164;
                    break;
                }
                default: {
                    key = 154;
                    break;
                }
            }
            // XOR is its own inverse, so applying the same combined value twice restores the
            // original character.
            array[n] = (char)(array[n] ^ (94 ^ key));
            ++n;
        } while (n < array.length);
        // intern returns the pooled instance, so equal strings from elsewhere are the same object.
        decoded = new String(array).intern();
    }

    public AbstractCheck(PlayerCallback callback) {
        // Uses the plugin returned by AAC.getInstance() as the owning plugin.
        this(callback, AAC.getInstance());
    }

    public AbstractCheck(PlayerCallback callback, Plugin plugin) {
        // The linked string is read before anything else, because its null-ness decides three
        // later steps: which callback is kept, whether the plugin is stored, and whether
        // AAC.process runs.
        String s = linkString();
        try {
            // The callback defaults to a PlayerEventAdapter built on this instance. A
            // RuntimeException from that construction passes through linkWrap, linkThrow and
            // linkThrowA in turn, each result feeding the next, and the last result is thrown.
            this.callback = new PlayerEventAdapter(this);
        } catch (RuntimeException e) {
            RuntimeException wrapped;
            try {
                throw linkWrap(e);
            } catch (RuntimeException e2) {
                wrapped = e2;
            }
            try {
                throw linkThrow(wrapped);
            } catch (RuntimeException e3) {
                wrapped = e3;
            }
            throw linkThrowA(wrapped);
        }
        // The argument replaces the adapter when the linked string is non-null, even if the
        // argument is null, or when the argument itself is non-null. Only a null string together
        // with a null argument keeps the adapter.
        if (s != null || callback != null) {
            this.callback = callback;
        }
        // The plugin is only kept when no linked string is present
        this.plugin = s == null ? plugin : null;
        try {
            // Runs only when the linked string is non-null. A RuntimeException from AAC.process
            // goes through linkThrowB before it propagates.
            if (s != null) {
                AAC.process(decoded);
            }
        } catch (RuntimeException e) {
            throw linkThrowB(e);
        }
    }


    /**
     * Schedules a synchronous task for the given player
     *
     * @param player the player
     */
    @Override
    public void onClick(Player player) {
        // With no delay argument, the Bukkit scheduler runs the task on the main thread on a later
        // tick, not during this call.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new PlayerKickTask(this, player));
    }

    public PlayerCallback getCallback() {
        return callback;
    }

    public AbstractCheck setCallback(PlayerCallback callback) {
        // Returns this so calls can be chained.
        this.callback = callback;
        return this;
    }

    /**
     * Reads the field directly, bypassing getCallback, which a subclass could override.
     */
    static PlayerCallback callbackOf(AbstractCheck check) {
        return check.callback;
    }

    public static void setName(String checkName) {
        // Writes a static field, so the last call made by any caller wins for every instance.
        name = checkName;
    }

    public static String getName() {
        return name;
    }

    private static RuntimeException rethrow(RuntimeException ex) {
        // Returns its argument unchanged and throws nothing itself.
        return ex;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String info) {
        try {
            // The decoded info is split into four fields: an integer kind code, a class name, a
            // member name and a method descriptor. Fewer than four fields raises an exception,
            // which the outer catch turns into BootstrapMethodError.
            final String[] split = decrypt(info, -1087873560).split(decrypt("", 622417299));
            final int int1 = Integer.valueOf(split[0]);
            final String s2 = split[1];
            final String s3 = split[2];
            final String s4 = split[3];
            final Object wrapper;
            try {
                final ClassLoader classLoader = AbstractCheck.class.getClassLoader();
                final Class<?> class1 = Class.forName(s2);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s4, classLoader);
                final MethodHandle methodHandle;
                // Kind 184 selects a static lookup, 182 and 185 select a virtual lookup, and any
                // other code fails.
                switch (int1) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(class1, s3, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(class1, s3, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the handle to the type the call site asked for, so the helpers'
                // invokeExact calls match. If the types cannot be converted, the resulting
                // exception becomes BootstrapMethodError.
                final MethodHandle asType = methodHandle.asType(type);
                // The wrapper class, handle class and method names all come from decrypt, so they
                // are known only at run time. The wrapper is built with the adapted handle, and
                // then a method on it is called with that same handle.
                final Class<?> wrapperClass = Class.forName(decrypt("", -385334874));
                final Class<?> handleClass = Class.forName(decrypt("", 1281522252));
                wrapper = wrapperClass.getConstructor(handleClass).newInstance(asType);
                wrapperClass.getMethod(decrypt("", -1223740668), handleClass).invoke(wrapper, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the wrapper supplies the handle that becomes the site's
            // fixed target. A ConstantCallSite's target can never be changed afterwards.
            final Method method = wrapper.getClass().getMethod(decrypt("", -347574934));
            return new ConstantCallSite((MethodHandle)method.invoke(wrapper));
        }
        catch (Throwable t2) {
            // Every failure, including the inner BootstrapMethodError, ends here as a new
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
    }

    private static String decrypt(String s, int n) {
        // parseHexBinary needs two hex digits per byte and throws IllegalArgumentException on an
        // odd length or a non-hex character.
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Stack frame 1 is the method that called decrypt, so the result depends on the caller's
        // name. Moving a call into a differently named method changes its output.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b = 0;
            // The table index i % 27 always lies in 0 to 26 for non-negative i, so the default
            // branch is never taken.
            switch (i % 27) {
                default: {
                    throw new BootstrapMethodError();
                }
                case 0: {
                    b = 25;
                    break;
                }
                case 1: {
                    b = 13;
                    break;
                }
                case 2: {
                    b = -14;
                    break;
                }
                case 3: {
                    b = -101;
                    break;
                }
                case 4: {
                    b = 17;
                    break;
                }
                case 5: {
                    b = -117;
                    break;
                }
                case 6: {
                    b = 101;
                    break;
                }
                case 7: {
                    b = 66;
                    break;
                }
                case 8: {
                    b = -61;
                    break;
                }
                case 9: {
                    b = -123;
                    break;
                }
                case 10: {
                    b = -3;
                    break;
                }
                case 11: {
                    b = 107;
                    break;
                }
                case 12: {
                    b = 95;
                    break;
                }
                case 13: {
                    b = -94;
                    break;
                }
                case 14: {
                    b = -121;
                    break;
                }
                case 15: {
                    b = -44;
                    break;
                }
                case 16: {
                    b = -18;
                    break;
                }
                case 17: {
                    b = 47;
                    break;
                }
                case 18: {
                    b = -3;
                    break;
                }
                case 19: {
                    b = 105;
                    break;
                }
                case 20: {
                    b = 40;
                    break;
                }
                case 21: {
                    b = -101;
                    break;
                }
                case 22: {
                    b = 7;
                    break;
                }
                case 23: {
                    b = 113;
                    break;
                }
                case 24: {
                    b = -107;
                    break;
                }
                case 25: {
                    b = 76;
                    break;
                }
                case 26: {
                    b = -85;
                    break;
                }
            }
            int n2 = 27;
            int j = 0;
            // Java's % takes the sign of the dividend, so a negative n gives a remainder of zero
            // or below and skips the loop; for example, -4 % 3 is -1. n changes inside the loop,
            // so the bound is re-evaluated on every pass.
            while (j < n % 3) {
                n ^= hashCode;
                // This rotates n2 right by j bits; with j = 0 the value is unchanged.
                n2 = (n2 >>> j | n2 << -j);
                b ^= n2 - 1;
                ++n2;
                ++j;
            }
            // The cast keeps only the low 8 bits of the combined key.
            parseHexBinary[i] ^= (byte)(b ^ (n2 ^ n));
        }
        // The bytes are turned into text using the platform default charset.
        return new String(parseHexBinary);
    }

    private static void linkVoidSite(final Object n) {
        // Uses cell 0. A LinkageError raised while linking is cached in place of a site, so every
        // later call rethrows that same error without trying to link again.
        CallSiteLinkage keep;
        if ((keep = CallSiteLinkage.cells.get(0)) == null) {
            try {
                keep = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            }
            catch (LinkageError e) {
                keep = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite)keep.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage keep;
        // Uses cell 1. A ReflectiveOperationException is converted into a LinkageError by failure
        // before it is cached.
        if ((keep = CallSiteLinkage.cells.get(1)) == null) {
            try {
                keep = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractCheck.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                keep = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError e2) {
                keep = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle)keep.get();
    }

    private static MethodType bootstrapType() {
        // This must match the parameter list of bootstrap: lookup, name, requested type and info
        // string.
        return MethodType.methodType((Class)Object.class, (Class[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType voidObjectType() {
        return MethodType.methodType((Class)Void.TYPE, (Class)Object.class);
    }

    private static String linkString() {
        CallSiteLinkage keep;
        // Uses cell 2, and the target's result is cast to String.
        if ((keep = CallSiteLinkage.cells.get(2)) == null) {
            try {
                keep = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgType(), ""), null);
            }
            catch (LinkageError e) {
                keep = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType stringNoArgType() {
        return MethodType.methodType(String.class);
    }

    private static RuntimeException linkWrap(final Object n) {
        CallSiteLinkage keep;
        // Uses cell 3. Each of these helpers has its own cell, so each site is linked and cached
        // independently.
        if ((keep = CallSiteLinkage.cells.get(3)) == null) {
            try {
                keep = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""), null);
            }
            catch (LinkageError e) {
                keep = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)keep.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType runtimeObjectType() {
        // Shared by linkWrap, linkThrow, linkThrowA and linkThrowB: each takes an Object and
        // returns a RuntimeException.
        return MethodType.methodType((Class)RuntimeException.class, (Class)Object.class);
    }

    private static RuntimeException linkThrow(final Object n) {
        CallSiteLinkage keep;
        // Uses cell 4.
        if ((keep = CallSiteLinkage.cells.get(4)) == null) {
            try {
                keep = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""), null);
            }
            catch (LinkageError e) {
                keep = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)keep.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkThrowA(final Object n) {
        CallSiteLinkage keep;
        // Uses cell 5.
        if ((keep = CallSiteLinkage.cells.get(5)) == null) {
            try {
                keep = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""), null);
            }
            catch (LinkageError e) {
                keep = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)keep.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkThrowB(final Object n) {
        CallSiteLinkage keep;
        // Uses cell 6.
        if ((keep = CallSiteLinkage.cells.get(6)) == null) {
            try {
                keep = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeObjectType(), ""), null);
            }
            catch (LinkageError e) {
                keep = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)keep.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError that linking produced, never
     * consulted separately.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        static {
            // There are seven cells, indexes 0 to 6, one for each linking helper.
            cells = new AtomicReferenceArray<CallSiteLinkage>(7);
        }
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int n, final Object value, final LinkageError error) {
            // compareAndSet installs an entry only if the cell is still empty. If two threads
            // race, the first entry wins, and re-reading the cell hands every caller that same
            // entry.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                // The stored error is thrown again on every access.
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * The array holds the lookup, name, requested type and info, in that order. The result
         * must be a CallSite whose target type equals array[2]. Errors pass through unchanged, and
         * any other throwable is wrapped with its cause kept.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object o = methodHandle.invokeWithArguments(array);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)o).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * The handle must take at least two parameters with a Lookup first. invoke on the identity
         * handle converts the result to the class in array[2], failing if that conversion is not
         * possible.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A LinkageError cause is returned as is. Otherwise each exception kind maps to its
         * matching error, with IncompatibleClassChangeError as the fallback, and the cause is set
         * to the original cause or, if that is null, to the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Generic erasure lets this throw any throwable, checked or not, without declaring it. The
         * RuntimeException return type exists only so callers can write throw pass(t); the method
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
