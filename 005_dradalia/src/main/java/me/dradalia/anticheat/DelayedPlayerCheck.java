/*
 * Wraps a Handler2 in a menu button. When the button is clicked, it schedules a PlayerCheckTask3
 * for the clicking player on the server's main thread through the Bukkit scheduler. The
 * constructor starts with an EntityCollisionListener built around the button and replaces it with
 * the handler it is given, if that is non-null; tasks can read the handler back through dataOf.
 * Many internal calls go through private static helpers that link a method handle on first use,
 * cache the outcome in one slot of an eight-slot atomic array, and invoke the cached target after
 * that. The static keys are read and written through these same helpers, at class load and in the
 * constructor.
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Holds the plugin that owns the scheduled tasks and the current handler. The plugin is fixed at
 * construction, while data can be swapped later through setData.
 */
public class DelayedPlayerCheck extends MenuButton {
    private final Plugin plugin;
    private Handler2 data;


    public DelayedPlayerCheck(Handler2 data) {
        // Takes the owning plugin from AAC.getPlugin(), read once when the button is built.
        this(data, AAC.getPlugin());
    }

    public DelayedPlayerCheck(Handler2 data, Plugin plugin) {
        // The keys are read first. A non-null result later makes the constructor pass a fresh
        // five-element array to AAC.setInstances.
        int[] keys = DelayedPlayerCheck.readKeysCopy();
        try {
            try {
                // The default handler receives this button while plugin is still unassigned, so
                // anything that reads plugin through the button during that construction sees
                // null.
                this.data = new EntityCollisionListener(this);
            } catch (RuntimeException ex) {
                // Exceptions pass through the linked wrap helpers before being rethrown. An
                // exception from the default handler goes through wrapFirst, and whatever that
                // throws is caught below and passed through wrapSecond and then wrapThird.
                throw DelayedPlayerCheck.wrapFirst(ex);
            }
            this.plugin = plugin;
        } catch (RuntimeException ex) {
            throw DelayedPlayerCheck.wrapThird(DelayedPlayerCheck.wrapSecond(ex));
        }
        // A null argument keeps the default listener, so data is non-null right after
        // construction.
        if (data != null) {
            this.data = data;
        }
        try {
            if (keys != null) {
                AAC.setInstances(new AAC[5]);
            }
        } catch (RuntimeException ex) {
            throw DelayedPlayerCheck.wrapFourth(ex);
        }
    }

    /**
     * Defers the check to a later tick on the main thread instead of running it inside the click
     * handler. The task is given this button and the player, not a copy of the handler.
     */
    @Override
    public void onClick(Player player) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new PlayerCheckTask3(this, player));
    }

    public Handler2 getData() {
        return data;
    }

    /**
     * Returns this so calls can be chained. Unlike the constructor, it stores a null argument as
     * is.
     */
    public DelayedPlayerCheck setData(Handler2 data) {
        this.data = data;
        return this;
    }

    /**
     * Static package-level access to the same field that getData returns.
     */
    static Handler2 dataOf(DelayedPlayerCheck check) {
        return check.data;
    }

    /**
     * Shared by every instance and touched directly only by getKeys and setKeys. The static block
     * and the constructor use the linked readKeys, writeKeys and readKeysCopy helpers instead.
     */
    private static int[] keys;

    static {
        // Runs once at class load. If the linked read returns non-null, a fresh four-element array
        // of zeros is written through the linked writer. A linkage failure thrown here escapes
        // class initialization.
        if (DelayedPlayerCheck.readKeys() != null) {
            DelayedPlayerCheck.writeKeys(new int[4]);
        }
    }

    public static int[] getKeys() {
        return keys;
    }

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    // Resolves a call site from an encoded "opcode, owner, name, descriptor" payload.
    private static Object bootstrap(MethodHandles.Lookup caller, String renamed, MethodType type, String payload) {
        // Every failure on this path ends as a BootstrapMethodError with no cause attached:
        // decoding, parsing, class loading, lookup or reflection.
        try {
            // The decoded payload is split on a separator that is itself decoded. Its first four
            // segments give the invocation kind, owner class, member name and descriptor, and
            // fewer segments end in a BootstrapMethodError.
            String[] segments = decryptString(payload, -1202899925).split(decryptString("", -963983665));
            int opcode = Integer.valueOf(segments[0]);
            String ownerName = segments[1];
            String methodName = segments[2];
            String methodDesc = segments[3];
            Object info = null;
            try {
                ClassLoader loader = DelayedPlayerCheck.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, loader);
                MethodHandle target;
                // 184 selects a static lookup, and 182 or 185 a virtual one; these match the JVM
                // invokestatic, invokevirtual and invokeinterface opcodes. Any other value is
                // rejected.
                switch (opcode) {
                    case 184:
                        target = caller.findStatic(ownerClass, methodName, methodType);
                        break;
                    case 182:
                    case 185:
                        target = caller.findVirtual(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's type, so a parameter or return
                // mismatch fails once here rather than on every call.
                MethodHandle adapter = target.asType(type);
                // A class named by a decoded string is built with the adapted handle, and a
                // decoded method on it is called with that same handle. A decoded no-argument
                // method then supplies the handle that the ConstantCallSite keeps.
                Class hooksClass = Class.forName(decryptString("", -1942542271));
                Class handleClass = Class.forName(decryptString("", -770324771));
                info = hooksClass.getConstructor(handleClass).newInstance(adapter);
                hooksClass.getMethod(decryptString("", 441584933), handleClass).invoke(info, adapter);
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method method = info.getClass().getMethod(decryptString("", -2088613199));
            // A ConstantCallSite's target cannot change, so each slot keeps the first handle
            // linked for it.
            return new ConstantCallSite((MethodHandle)method.invoke(info, new Object[0]));
        }
        catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }
    public static void setKeys(int[] keys) {
        DelayedPlayerCheck.keys = keys;
    }
    // Decodes a hex string XORed with a key stream that also depends on the calling method's name.
    private static String decryptString(String string, int transformKey) {
        // parseHexBinary throws IllegalArgumentException for input of odd length or with non-hex
        // characters.
        byte[] dataVar = DatatypeConverter.parseHexBinary(string);
        // Frame 1 of a fresh stack trace is the direct caller, and the hash of its method name
        // feeds the key stream. The same input can therefore decode differently depending on which
        // method calls it.
        String strVar = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = strVar.hashCode();
        for (int index = 0; index < dataVar.length; ++index) {
            byte byteVar;
            // The base key byte cycles through a fixed 28-entry table, chosen by the byte's index.
            switch (index % 28) {
                case 0: {
                    byteVar = -11;
                    break;
                }
                case 1: {
                    byteVar = 104;
                    break;
                }
                case 2: {
                    byteVar = 26;
                    break;
                }
                case 3: {
                    byteVar = 51;
                    break;
                }
                case 4: {
                    byteVar = 31;
                    break;
                }
                case 5: {
                    byteVar = -114;
                    break;
                }
                case 6: {
                    byteVar = -68;
                    break;
                }
                case 7: {
                    byteVar = 31;
                    break;
                }
                case 8: {
                    byteVar = 82;
                    break;
                }
                case 9: {
                    byteVar = -110;
                    break;
                }
                case 10: {
                    byteVar = -69;
                    break;
                }
                case 11: {
                    byteVar = -8;
                    break;
                }
                case 12: {
                    byteVar = -118;
                    break;
                }
                case 13: {
                    byteVar = -50;
                    break;
                }
                case 14: {
                    byteVar = -79;
                    break;
                }
                case 15: {
                    byteVar = 102;
                    break;
                }
                case 16: {
                    byteVar = 33;
                    break;
                }
                case 17: {
                    byteVar = 50;
                    break;
                }
                case 18: {
                    byteVar = 79;
                    break;
                }
                case 19: {
                    byteVar = 2;
                    break;
                }
                case 20: {
                    byteVar = 92;
                    break;
                }
                case 21: {
                    byteVar = 79;
                    break;
                }
                case 22: {
                    byteVar = 74;
                    break;
                }
                case 23: {
                    byteVar = 126;
                    break;
                }
                case 24: {
                    byteVar = 122;
                    break;
                }
                case 25: {
                    byteVar = -86;
                    break;
                }
                case 26: {
                    byteVar = 38;
                    break;
                }
                case 27: {
                    byteVar = -114;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rot = 28;
            // Java's % keeps the sign of the dividend, so a negative transformKey runs zero rounds
            // and leaves rot at 28. A positive key runs up to two rounds, and each round XORs the
            // caller hash into the key, which also changes the next loop test. Because
            // transformKey is never reset, later bytes depend on earlier rounds. For example,
            // after round 0 rot is 29; in round 1, 29>>>1 | 29<<31 gives 0x8000000E.
            for (int option = 0; option < transformKey % 3; ++option) {
                transformKey ^= callerHash;
                rot = rot >>> option | rot << -option;
                byteVar ^= rot - 1;
                ++rot;
            }
            // rot and transformKey are ints, and the byte cast keeps only the low byte of the
            // combined XOR.
            dataVar[index] ^= (byte)(byteVar ^ (rot ^ transformKey));
        }
        // Builds the string with the platform default charset.
        return new String(dataVar);
    }
    private static int[] readKeys() {
        // Slot 0 is linked on the first call. Racing threads may each build a site, but keep
        // stores only the first one and every caller uses that. A cached LinkageError is thrown
        // again on each later call instead of relinking.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.noArgsIntArrayType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            // The int[] cast has to match the site's ()int[] type exactly for invokeExact; site
            // checked that type at link time.
            return (int[])target.invokeExact();
        }
        catch (Throwable t) {
            // pass rethrows any Throwable unchanged, checked ones included.
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to the bootstrap method itself, which the linking step for every
        // other slot uses. A failed lookup is converted by failure and cached like any other
        // error.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DelayedPlayerCheck.class, "", DelayedPlayerCheck.bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException ex) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle)cached.get();
    }
    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: lookup, name, site type and encoded payload, with an
        // Object result.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType noArgsIntArrayType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(int[].class, parameters);
    }
    private static void writeKeys(int[] vals) {
        // Follows the same pattern as readKeys, on slot 2 with an (int[])void site type.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.writeKeysType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            target.invokeExact(vals);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType writeKeysType() {
        Class<?>[] parameters = new Class<?>[]{int[].class};
        return MethodType.methodType(Void.TYPE, parameters);
    }
    /**
     * Has the same ()int[] type as readKeys but its own site in slot 3, so it may reach a
     * different target.
     */
    private static int[] readKeysCopy() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.noArgsIntArrayType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            return (int[])target.invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slots 4 to 7 each link their own (Object)RuntimeException site. The four wrap helpers differ
     * only in slot, so each may reach a different target.
     */
    private static RuntimeException wrapFirst(Object input) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.objectToRuntimeType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            return (RuntimeException)target.invokeExact(input);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType objectToRuntimeType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }
    private static RuntimeException wrapSecond(Object input) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.objectToRuntimeType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            return (RuntimeException)target.invokeExact(input);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static RuntimeException wrapThird(Object input) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.objectToRuntimeType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            return (RuntimeException)target.invokeExact(input);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static RuntimeException wrapFourth(Object input) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(DelayedPlayerCheck.bootstrapHandle(), MethodHandles.lookup(), "", DelayedPlayerCheck.objectToRuntimeType(), ""), (LinkageError)null);
            }
            catch (LinkageError ex) {
                cached = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite)cached.get()).getTarget();
            return (RuntimeException)target.invokeExact(input);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches one linked value or linkage error per call-site slot.
    private static final class CallSiteLinkage {
        /**
         * Holds eight slots, indexed 0 to 7 by the helpers above; a slot is filled at most once
         * and never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        final Object value;
        /**
         * The helpers set either value or error, never both.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null means the first stored entry wins. The following get returns
            // that winner, which is not necessarily the entry just built.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again as the same instance on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * recipe holds lookup, name, type and payload, and index 2 is the expected MethodType, so
         * a site whose target type differs is rejected. Errors pass through untouched, and any
         * other throwable becomes a BootstrapMethodError with the original as its cause.
         */
        static Object site(MethodHandle fallback, Object ... recipe) {
            try {
                Object created = fallback.invokeWithArguments(recipe);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)created).getTarget().type().equals(recipe[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            }
            catch (Error passed) {
                throw passed;
            }
            catch (Throwable converted) {
                throw new BootstrapMethodError(converted);
            }
        }

        /**
         * Needs a handle with at least two parameters, the first of them a Lookup, and args[2]
         * must be a Class. The result goes through an identity handle of that class, which casts
         * it to that type.
         */
        static Object constant(MethodHandle explicit, Object ... args) {
            try {
                if (explicit.type().parameterCount() < 2 || explicit.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(explicit.invokeWithArguments(args));
            }
            catch (Error passed) {
                throw passed;
            }
            catch (Throwable converted) {
                throw new BootstrapMethodError(converted);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the checks run in order and a later
         * match replaces an earlier one, so IncompatibleClassChangeError stays only for other
         * reflective exceptions. The new error's cause is the original cause if there is one, else
         * the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any Throwable, checked or not, leaves this method unchanged.
         * Callers write throw pass(t) because the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
