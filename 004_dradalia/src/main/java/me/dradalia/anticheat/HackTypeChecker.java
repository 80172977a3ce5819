/*
 * Reads a configuration flag for each HackType, keeps the types whose flag is true, and schedules
 * a repeating synchronous Bukkit task built from this object. Most work goes through reflection.
 * Key strings come from Method objects looked up by long locators, and those lookups run through
 * call sites that are linked once and cached in CallSiteCell slots. Static helpers hold a
 * slot-indexed cache: decryptEntry fills the text, loadClass turns it into a Class, and
 * resolveMethod turns it into a Method, and each result replaces the raw value so it is produced
 * only once. The static initializer links call site 0 before it computes keyPrefix.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Collects the hack types enabled in the configuration and starts a repeating task.
 */
public class HackTypeChecker {
    /**
     * Owning plugin; it supplies the configuration that is read and is the owner of the scheduled
     * task. The package-level accessor getPlugin exposes it.
     */
    private AAC plugin;
    /**
     * Live set of the enabled types. getHackTypes hands out this same instance rather than a copy,
     * so changes made through it are seen by every holder.
     */
    private final Set<HackType> enabledTypes;

    /**
     * Fills enabledTypes and then schedules a HackChecker with a 20-tick delay and a 13-tick
     * period, which is the Bukkit scheduler's tick unit. The task is scheduled even when the guard
     * array is null and no type was enabled. Every throwable, checked ones included, leaves the
     * constructor unchanged through rethrow.
     */
    public HackTypeChecker(AAC instance) {
        try {
            AAC[] guard = PluginGuard.instances();
            enabledTypes = new HashSet<>();
            plugin = instance;

            // scan checks; none are enabled when the guard array is missing
            if (guard != null) {
                // Each enum constant is tested independently; the set's hashing ignores
                // duplicates, so order does not matter.
                for (HackType type : HackType.values()) {
                    boolean enabled;
                    try {
                        FileConfiguration config = plugin.getConfig();
                        // Argument array for the reflective call below, produced by the call site
                        // in cell 2.
                        Object[] noArgs = emptyArgsSite();
                        // The locator selects a cached Method slot. The Method comes from the call
                        // site in cell 3 and is invoked on the enum constant itself.
                        Method keyGetter = methodSite(332701173242468L);
                        String typeKey;
                        try {
                            // A failure inside the reflected method arrives wrapped in
                            // InvocationTargetException. It is unwrapped here, so the caller sees
                            // the original throwable.
                            typeKey = (String) keyGetter.invoke(type, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The one-element argument carries keyPrefix to the static method resolved
                        // just below.
                        Object[] suffixArgs = wrapArgsSite(keyPrefix);
                        Method suffixDecoder = methodSecondSite(419526863487647L);
                        String suffix;
                        try {
                            // The receiver is null because the target is treated as static; the
                            // result is the text appended to the type's key.
                            suffix = (String) suffixDecoder.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The configuration path is the type key followed by the suffix. A missing
                        // path reads as false under the configuration's default getBoolean
                        // behaviour.
                        enabled = config.getBoolean(typeKey + suffix);
                    } catch (RuntimeException e) {
                        // Any runtime failure from the lookup is passed in order through the call
                        // sites in cells 6, 7, 8 and 9, and the exception returned by the last one
                        // is thrown.
                        throw toRuntimeFourth(toRuntimeThird(toRuntimeSecond(toRuntimeFirst(e))));
                    }
                    if (enabled) {
                        try {
                            // Only types whose flag read true reach the set.
                            enabledTypes.add(type);
                        } catch (RuntimeException e) {
                            throw toRuntimeFourth(e);
                        }
                    }
                }
            }

            // schedule the repeating task
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new HackChecker(this), 20L, 13L);
        } catch (Throwable t) {
            // Used as a throw expression so the compiler sees the block end; the original
            // throwable escapes without wrapping.
            throw rethrow(t);
        }
    }


    /**
     * Package-level access to the enabled set. The raw Set return type means callers get no
     * generic checking.
     */
    static Set getHackTypes(HackTypeChecker z) {
        return z.enabledTypes;
    }

    /**
     * Package-level access to the plugin instance passed to the constructor.
     */
    static AAC getPlugin(HackTypeChecker z) {
        return z.plugin;
    }

    /**
     * Interned result of the static initializer's XOR pass; the constructor passes it as the
     * argument when building the config-key suffix.
     */
    private static final String keyPrefix;

    static {
        // Must run before the key loop, because a linkage failure in cell 0 aborts class
        // initialization here.
        initLinkage();
        char[] chars = "".toCharArray();
        int i = 0;
        // strings of at most one character are decoded before the length is checked
        boolean decodeFirst = chars.length <= 1;
        while (decodeFirst || i < chars.length) {
            decodeFirst = false;
            int key;
            // Cyclic seven-entry key chosen by index modulo 7, so index 7 reuses the entry for
            // index 0.
            switch (i % 7) {
                case 0: key = 96; break;
                case 1: key = 125; break;
                case 2: key = 101; break;
                case 3: key = 187; break;
                case 4: key = 41; break;
                case 5: key = 128; break;
                default: key = 148;
            }
            // Each char is XORed with a mask formed from a fixed 19 and the cyclic key. XOR
            // applied twice with the same mask restores the input.
            chars[i] = (char) (chars[i] ^ (19 ^ key));
            i++;
        }
        keyPrefix = new String(chars).intern();
    }

    /**
     * Returns its argument untouched.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Per-slot raw values. A slot starts as a String and may later hold the Class or Method built
     * from it, which is why readers test the type with instanceof.
     */
    private static Object[] cachedValues;

    /**
     * Per-slot decrypted text. A null entry means decryptEntry has not yet processed that slot.
     */
    private static String[] cachedStrings;

    /**
     * Decrypts the text for one slot and caches it. The top 18 bits of the key select the slot,
     * six bits at shift 42 select a seed from the table, and the low 42 bits hold six 7-bit
     * fields. Each field minus the seed, wrapped into 0..127, becomes one key in a repeating
     * six-key cycle. The slot number is returned, so callers index both caches with it.
     */
    private static int decryptEntry(long maskedKey) {
        int slot = (int) (maskedKey >>> 46);
        // A slot that is already decrypted is returned at once, so repeated calls cost one array
        // read.
        if (cachedStrings[slot] != null) {
            return slot;
        }
        Object raw = cachedValues[slot];
        // Masked to 0x3f, so the value is 0..63 and one table entry always matches; the default
        // branch covers 63.
        int variant = (int) ((maskedKey >>> 42) & 0x3fL);
        int seed;
        switch (variant) {
            case 0: seed = 22; break;
            case 1: seed = 41; break;
            case 2: seed = 10; break;
            case 3: seed = 20; break;
            case 4: seed = 8; break;
            case 5: seed = 21; break;
            case 6: seed = 52; break;
            case 7: seed = 50; break;
            case 8: seed = 44; break;
            case 9: seed = 7; break;
            case 10: seed = 61; break;
            case 11: seed = 12; break;
            case 12: seed = 25; break;
            case 13: seed = 34; break;
            case 14: seed = 57; break;
            case 15: seed = 9; break;
            case 16: seed = 1; break;
            case 17: seed = 33; break;
            case 18: seed = 40; break;
            case 19: seed = 45; break;
            case 20: seed = 62; break;
            case 21: seed = 15; break;
            case 22: seed = 37; break;
            case 23: seed = 49; break;
            case 24: seed = 30; break;
            case 25: seed = 55; break;
            case 26: seed = 13; break;
            case 27: seed = 47; break;
            case 28: seed = 5; break;
            case 29: seed = 3; break;
            case 30: seed = 42; break;
            case 31: seed = 53; break;
            case 32: seed = 16; break;
            case 33: seed = 54; break;
            case 34: seed = 11; break;
            case 35: seed = 56; break;
            case 36: seed = 51; break;
            case 37: seed = 26; break;
            case 38: seed = 60; break;
            case 39: seed = 17; break;
            case 40: seed = 29; break;
            case 41: seed = 31; break;
            case 42: seed = 28; break;
            case 43: seed = 23; break;
            case 44: seed = 32; break;
            case 45: seed = 2; break;
            case 46: seed = 18; break;
            case 47: seed = 36; break;
            case 48: seed = 4; break;
            case 49: seed = 43; break;
            case 50: seed = 48; break;
            case 51: seed = 35; break;
            case 52: seed = 24; break;
            case 53: seed = 59; break;
            case 54: seed = 0; break;
            case 55: seed = 27; break;
            case 56: seed = 19; break;
            case 57: seed = 46; break;
            case 58: seed = 14; break;
            case 59: seed = 6; break;
            case 60: seed = 38; break;
            case 61: seed = 63; break;
            case 62: seed = 58; break;
            default: seed = 39;
        }
        int pad = seed;
        int[] streams = new int[6];
        for (int i = 0; i < streams.length; i++) {
            // Field i sits at shift 7*(5-i), so i=0 reads bits 35..41 and i=5 reads bits 0..6. For
            // example, a field of 5 with seed 22 gives -17, and the wrap below turns it into 111.
            int value = (int) ((maskedKey >>> (7 * (5 - i))) & 0x7fL) - pad;
            // Keeps each key inside 0..127 after subtracting the seed.
            if (value < 0) {
                value += 128;
            }
            streams[i] = value;
        }
        // The slot's raw value must still be a String at this point; a slot already replaced by a
        // Class or Method would fail this cast, which is why the cache check above comes first.
        char[] chars = ((String) raw).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = streams[i % streams.length];
            // A zero key ends the pass, so every char from that index on is left unchanged.
            if (key == 0) {
                break;
            }
            chars[i] ^= key;
        }
        // The decrypted text is stored separately; cachedValues keeps the raw string, which later
        // steps still test with instanceof.
        cachedStrings[slot] = new String(chars);
        return slot;
    }

    /**
     * Creates both caches with six slots. Any slot number produced by decryptEntry must therefore
     * be below 6.
     */
    private static void initCaches() {
        cachedStrings = new String[6];
        cachedValues = new Object[]{
            "",
            "",
            "",
            "",
            "",
            ""
        };
    }

    /**
     * Resolves a class for the slot chosen by the call site in cell 10. On first use it loads the
     * class by the decrypted name and stores the Class in place of the string.
     */
    private static Class loadClass(long key) {
        int slot = indexSite(key);
        Object raw = cachedValues[slot];
        try {
            // The instanceof test detects whether the slot is unresolved. It relies on
            // cachedStrings[slot] already holding the decrypted name.
            if (raw instanceof String) {
                Class loaded = Class.forName(cachedStrings[slot]);
                cachedValues[slot] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Only the exception's toString text survives; the original exception is not attached
            // as the cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) raw;
    }

    /**
     * A fresh empty array on each call, so no caller can affect another's arguments.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps a single argument, null included, in a new one-element array.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[] { value };
    }

    /**
     * Exact-match search over the methods declared by one class. The name must be equal, and the
     * return type and each parameter type must be the identical Class. Subtypes and boxing do not
     * match. Returns the first hit in getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] params) {
        for (Method candidate : owner.getDeclaredMethods()) {
            if (!candidate.getName().equals(name) || candidate.getReturnType() != returnType) {
                continue;
            }
            Class[] actual = candidate.getParameterTypes();
            if (actual.length != count) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < count; i++) {
                // Compares Class objects by identity; the count check above keeps params[i] in
                // range.
                if (actual[i] != params[i]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Tries the owner through the cell 11 call site first, then each interface the owner directly
     * declares, in order, through the cell 12 call site; returns null when none of them yields a
     * method.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] params) {
        Method direct = findMethodSite(owner, name, returnType, count, params);
        if (direct != null) {
            return direct;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                direct = findMethodInterfaceSite(interfaces[i], name, returnType, count, params);
                if (direct != null) {
                    return direct;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Method from the slot picked by the cell 13 call site and caches it in cachedValues.
     * The decrypted spec is a '\b'-separated list: a base-36 class locator for the owner, the
     * method name, then base-36 locators for each parameter type and finally the return type. Each
     * field, the last included, must end in '\b'.
     */
    private static Method resolveMethod(long locator) {
        int slot = indexSecondSite(locator);
        Object raw = cachedValues[slot];
        if (raw instanceof String) {
            String spec = cachedStrings[slot];
            int idx = 0;
            int end = spec.indexOf('\b');
            Class owner = classSite(Long.parseLong(spec.substring(idx, end), 36));
            idx = end + 1;
            end = spec.indexOf('\b', idx);
            String name = spec.substring(idx, end);
            // Counts the separators after the name's terminator. For "o\bn\bp1\bp2\br\b", total
            // becomes 3, giving two parameters plus one return type.
            int total = -1;
            int pos = end;
            do {
                total++;
                pos++;
            } while ((pos = spec.indexOf('\b', pos)) > -1);
            // The last type field is the return type, so parameters are one fewer than the type
            // fields.
            int count = total - 1;
            Class[] params = new Class[count];
            Class returnType = null;
            idx = end + 1;
            for (int i = 0; i < total; i++) {
                end = spec.indexOf('\b', idx);
                // Each field is resolved to a Class; after the loop returnType holds the last one,
                // and the earlier fields fill params.
                returnType = classSecondSite(Long.parseLong(spec.substring(idx, end), 36));
                if (i < count) {
                    params[i] = returnType;
                }
                idx = end + 1;
            }
            Class current = owner;
            // Walks the superclass chain with an exact declared-method match. A missing superclass
            // is replaced by the class from the cell 17 call site; the walk stops when that
            // replacement is the class just searched, or when a class's name equals the literal.
            while (true) {
                Method direct = findDeclaredMethodSite(current, name, returnType, count, params);
                if (direct != null) {
                    cachedValues[slot] = direct;
                    return direct;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                // getSuperclass yields null for interfaces, primitives and the root class, so the
                // fallback keeps the walk going from those.
                if (current == null) {
                    current = classFallbackSite(262794796074709L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // Second pass over the same chain, this time checking each class's directly declared
            // interfaces through the cell 18 call site.
            current = owner;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method direct = findInterfaceMethodSite(interfaces[i], name, returnType, count, params);
                        if (direct != null) {
                            cachedValues[slot] = direct;
                            return direct;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = classFallbackSite2(262794796074709L);
                }
            }
            // Reached only when both passes fail; the message lists the owner, return type, name
            // and parameter type names.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                .append(name).append('(');
            for (int i = 0; i < count; i++) {
                message.append(params[i].getName());
                if (i + 1 < count) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // A slot already resolved holds the Method itself, so later calls skip all parsing.
        return (Method) raw;
    }

    /**
     * Bootstrap logic for a call site. The method data is decoded and split into a mode, owner
     * class name, member name and method descriptor. A direct handle is looked up and adapted to
     * the call-site type. It is then passed through a reflectively constructed holder object, and
     * the handle that object returns is wrapped in a ConstantCallSite, so the linkage never
     * changes after the first call.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String methodData) {
        try {
            String[] values = decode(
                    methodData,
                    -604816430
            ).split(decode("", 1129654188));
            // The mode uses the JVM opcode numbers for invokestatic (184), invokevirtual (182) and
            // invokeinterface (185).
            int mode = Integer.valueOf(values[0]);
            String ownerName = values[1];
            String targetName = values[2];
            String signature = values[3];
            MethodHandle target;
            ClassLoader loader = HackTypeChecker.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(signature, loader);
            // 182 and 185 both resolve as virtual lookups, whose handles take the receiver as
            // their first argument.
            switch (mode) {
                // invokestatic
                case 184 : {
                    target = lookup.findStatic(owner, targetName, methodType);
                    break;
                }
                // invokevirtual, invokeinterface
                case 182 :
                case 185 : {
                    target = lookup.findVirtual(owner, targetName, methodType);
                    break;
                }
                default : throw new BootstrapMethodError();
            }
            // asType adds the casts and boxing the call site needs. It fails if the two types
            // cannot be converted, and that failure becomes the BootstrapMethodError below.
            target = target.asType(type);
            Class boxClass = Class.forName(decode("", -1056748335));
            Class handleClass = Class.forName(decode("", 1227251443));
            // Both class names are decoded at run time. The holder is built with the handle, given
            // it again through the setter, and then asked for a handle through a no-argument
            // getter.
            Object box = boxClass.getConstructor(handleClass).newInstance(target);
            Method targetSetter = boxClass.getMethod(decode("", -59797184), handleClass);
            targetSetter.invoke(box, target);
            Method getter = box.getClass().getMethod(decode("", -1374343172));
            return new ConstantCallSite((MethodHandle) getter.invoke(box));
        } catch (Throwable t) {
            // The cause is dropped, so any failure in parsing, lookup or reflection surfaces only
            // as a bare BootstrapMethodError.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into bytes and XORs each byte with a key from a 27-entry cycle. The key
     * is mixed with a rotating mask, with the flags, and with a tweak taken from the caller's
     * method name. The result is built with the platform default charset.
     */
    private static String decode(String encoded, int flags) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        // Frame 1 of a new stack trace is the caller, so the same input decodes differently when
        // called from another method.
        int tweak = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte key;
            // i is never negative, so i % 27 always hits a case and the default branch cannot run.
            switch (i % 27) {
                case 0: key = 98; break;
                case 1: key = 110; break;
                case 2: key = 11; break;
                case 3: key = -65; break;
                case 4: key = -57; break;
                case 5: key = -47; break;
                case 6: key = 60; break;
                case 7: key = -47; break;
                case 8: key = -110; break;
                case 9: key = -18; break;
                case 10: key = -125; break;
                case 11: key = 126; break;
                case 12: key = 72; break;
                case 13: key = 1; break;
                case 14: key = -20; break;
                case 15: key = -123; break;
                case 16: key = 90; break;
                case 17: key = 66; break;
                case 18: key = -116; break;
                case 19: key = 123; break;
                case 20: key = -49; break;
                case 21: key = 43; break;
                case 22: key = -32; break;
                case 23: key = -115; break;
                case 24: key = -27; break;
                case 25: key = -16; break;
                case 26: key = 56; break;
                default: throw new BootstrapMethodError();
            }
            int mask = 27;
            // Runs flags % 3 times, and the condition is checked again after flags changes inside
            // the loop. A negative remainder means no iterations. For example, flags 3 gives none:
            // the mask stays 27 and flags stays 3, so each byte is XORed with its table key ^ 24.
            for (int j = 0; j < flags % 3; j++) {
                // (mask >>> j) | (mask << -j) rotates the int right by j bits, because a shift by
                // -j on an int uses (32 - j) mod 32. At j = 0 it leaves mask unchanged.
                mask = (mask >>> j) | (mask << -j);
                flags ^= tweak;
                key ^= mask - 1;
                mask++;
            }
            // flags is the parameter and keeps any changes made in the loop, so each later byte
            // sees the updated flags and iteration count.
            data[i] = (byte) (data[i] ^ (key ^ (mask ^ flags)));
        }
        return new String(data);
    }

    /**
     * Generic-cast throw. T is inferred as an unchecked type at the call site, and the cast is
     * erased, so a checked throwable escapes without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Links call site 0, whose type takes no arguments and returns nothing, and invokes it once.
     */
    private static void initLinkage() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        // A failure from the target is rethrown unchanged through pass.
        try { ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Returns the bootstrap handle cached in cell 1; every other cell's linking starts here.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(HackTypeChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures become matching LinkageErrors, so that cell.get
                // throws them the same way on every later call.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches bootstrap's parameter list: lookup, name, call-site type and method data, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Type of call site 0: no parameters, void result.
     */
    private static MethodType voidType() {
        Class<?>[] params = new Class<?>[] {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Cell 2 pattern, shared by every site method below. The first call links a call site through
     * the bootstrap handle and stores it, or stores the LinkageError. Every later call reuses the
     * stored cell, so linking happens at most once per index. The site's target is then invoked
     * with invokeExact and the result is cast.
     */
    private static Object[] emptyArgsSite() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        // invokeExact needs the exact static type; the cast to Object[] supplies a return type
        // that matches emptyArgsType.
        try { return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType emptyArgsType() {
        Class<?>[] params = new Class<?>[] {};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Cell 3: maps a long locator to a Method through a call site of type (long)Method.
     */
    private static Method methodSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try { return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType longToMethodType() {
        Class<?>[] params = new Class<?>[] { long.class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 4: turns one Object into an Object[] through a call site of type (Object)Object[].
     */
    private static Object[] wrapArgsSite(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try { return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] params = new Class<?>[] { Object.class };
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Cell 5: a second (long)Method call site with its own cell, so it is linked separately from
     * cell 3.
     */
    private static Method methodSecondSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try { return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 6: the first of the four (Object)RuntimeException sites the constructor chains when a
     * config lookup fails.
     */
    private static RuntimeException toRuntimeFirst(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try { return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Shared type for cells 6 to 9: one Object in, RuntimeException out.
     */
    private static MethodType objectToRuntimeType() {
        Class<?>[] params = new Class<?>[] { Object.class };
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Cell 7: second step of the exception chain; it receives cell 6's result.
     */
    private static RuntimeException toRuntimeSecond(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try { return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 8: third step of the exception chain.
     */
    private static RuntimeException toRuntimeThird(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try { return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 9: last step of the exception chain; it is also applied alone when adding to the set
     * fails.
     */
    private static RuntimeException toRuntimeFourth(Object arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try { return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 10: (long)int site that supplies the slot number for loadClass.
     */
    private static int indexSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try { return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType longToIntType() {
        Class<?>[] params = new Class<?>[] { long.class };
        return MethodType.methodType(int.class, params);
    }

    /**
     * Cell 11: method search site with five arguments, used by findMethod for the owner class
     * itself.
     */
    private static Method findMethodSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try { return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType findMethodType() {
        Class<?>[] params = new Class<?>[] { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 12: the same search signature, used by findMethod for each directly declared interface.
     */
    private static Method findMethodInterfaceSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try { return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 13: (long)int site that supplies the slot number for resolveMethod.
     */
    private static int indexSecondSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try { return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 14: resolves the owner class for resolveMethod from a base-36 locator.
     */
    private static Class classSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try { return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType longToClassType() {
        Class<?>[] params = new Class<?>[] { long.class };
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Cell 15: resolves each parameter and return type class for resolveMethod.
     */
    private static Class classSecondSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try { return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 16: exact declared-method search used on each class in the superclass walk.
     */
    private static Method findDeclaredMethodSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try { return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 17: supplies the fallback class when the first walk runs out of superclasses.
     */
    private static Class classFallbackSite(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try { return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 18: interface search used in resolveMethod's second pass.
     */
    private static Method findInterfaceMethodSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try { return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Cell 19: fallback class for the second walk. That walk has no identity check against the
     * class just searched, so it ends only by a match or the name test.
     */
    private static Class classFallbackSite2(long arg0) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try { return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Write-once holder for a linked call site or handle, or for the LinkageError raised while
     * making it.
     */
    private static final class CallSiteCell {
        /**
         * Twenty slots, one per site index from 0 to 19.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(20);

        /**
         * Linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;

        /**
         * Error raised on every get when linking failed.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the cell only while the slot is still empty. When two threads race,
         * both return whichever cell was stored first, so a slot never changes once set.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            CallSiteCell cell = new CallSiteCell(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link stays failed instead of
         * being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name, type and data. It requires a CallSite
         * whose target type equals the requested type, args[2]. Errors pass through unchanged,
         * while a wrong result type or any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller asked for; any mismatch would make the
                // later invokeExact fail, so it is rejected here.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle and passes the result through an identity handle typed by args[2], which casts it
         * to that class. Non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error
         * counterparts, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Attaches the underlying cause when present, otherwise the reflective exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same generic-cast throw as rethrow; it lets the site methods write "throw pass(t)" for
         * any throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
