/*
 * Builds the set of hack types the plugin configuration enables, then schedules a repeating
 * ViolationCheckTask that reads the set and plugin back through the static accessors. The config
 * key suffix and both reflective calls come from a six-slot constant pool addressed by long keys.
 * resolveString decodes a slot's text and caches it. loadClass turns a slot into a Class, and
 * resolveMethod turns a slot into a Method by parsing an owner, name and type descriptor. Both
 * write the result back into the pool, so each slot is resolved at most once. The static
 * initializer must allocate the pool with initPool before any of this runs, and it also derives
 * key.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

public class HackTypeManager {
    @SuppressWarnings("rawtypes")
	private final Set enabledHackTypes;
    private AAC plugin;
    private static final String key;

    /**
     * Adds each HackType whose config boolean at (configuration name + suffix) is true, then
     * schedules the check task. Any Throwable, including the real cause unwrapped from a
     * reflective call, leaves the constructor unchecked through sneakyThrow.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
	public HackTypeManager(final AAC plugin) {
        try {
            // If this is null, the loop exits on its first pass and the set stays empty, but the
            // task below is still scheduled.
            AAC[] enabledPlugins = ViolationLogger.getPlugins();
            this.enabledHackTypes = new HashSet();
            this.plugin = plugin;

            for(HackType hackType : HackType.values()){
                if(enabledPlugins == null) {
                    break;
                }
                FileConfiguration config = this.plugin.getConfig();
                String configurationName;
                try {
                    // Invokes a no-argument method on hackType whose String result is the
                    // configuration name; resolveMethod finds it once and caches the Method in the
                    // pool.
                    configurationName = (String) resolveMethod(345815589910850L).invoke(hackType, noArgs());
                } catch (InvocationTargetException e) {
                    // Rethrows the target's own exception so the outer catch sees the real cause
                    // rather than the reflection wrapper.
                    throw e.getTargetException();
                }
                String suffix;
                try {
                    // Static call (null receiver) whose only argument is the decoded key; its
                    // String result is the suffix appended to the configuration name.
                    suffix = (String) resolveMethod(392527030095958L).invoke(null, singleArg(key));
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Bukkit returns false for a missing path unless the configuration's defaults
                // supply a value, so an absent entry leaves that hack type disabled.
                boolean enabled = config.getBoolean(configurationName + suffix);
                if(enabled) {
                    enabledHackTypes.add(hackType);
                }
            }

            // Runs on the main server thread, first after 20 ticks and then every 13 ticks; at the
            // normal 20 ticks per second that is 1 s, then every 0.65 s.
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ViolationCheckTask(this), 20L, 13L);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw here only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static accessors take the manager as an argument instead of being instance getters; they
     * return the live set and plugin, not copies.
     */
    @SuppressWarnings("rawtypes")
	static Set getEnabledHackTypes(final HackTypeManager hackTypeManager){
        return hackTypeManager.enabledHackTypes;
    }

    static AAC getPlugin(final HackTypeManager hackTypeManager){
        return hackTypeManager.plugin;
    }

    // Decodes the pooled string whose index is packed into the high bits of the key.
    private static int resolveString(final long l) {
        // Bits 46 to 63 give the pool slot, and only 0 to 5 exist. For example, 345815589910850L
        // >>> 46 is 4, 392527030095958L gives 5, and 259402362383042L gives 3.
        int index = (int)(l >>> 46);
        // Decoding happens at most once per slot; later calls find the cached text and return the
        // index at once.
        if (decodedStrings[index] != null) {
            return index;
        }
        Object encoded = constantPool[index];
        int shift;
        // The selector is bits 42 to 47, which overlap the low two bits of the index. For
        // 345815589910850L, l >>> 42 is 78, and 78 & 63 = 14 picks a shift of 28. The 64 cases,
        // default included, map onto 0 to 63 with no value repeated.
        switch ((int)(l >>> 42 & 63L)) {
            case 0: {
                shift = 1;
                break;
            }
            case 1: {
                shift = 9;
                break;
            }
            case 2: {
                shift = 25;
                break;
            }
            case 3: {
                shift = 2;
                break;
            }
            case 4: {
                shift = 7;
                break;
            }
            case 5: {
                shift = 24;
                break;
            }
            case 6: {
                shift = 21;
                break;
            }
            case 7: {
                shift = 56;
                break;
            }
            case 8: {
                shift = 40;
                break;
            }
            case 9: {
                shift = 46;
                break;
            }
            case 10: {
                shift = 26;
                break;
            }
            case 11: {
                shift = 30;
                break;
            }
            case 12: {
                shift = 57;
                break;
            }
            case 13: {
                shift = 31;
                break;
            }
            case 14: {
                shift = 28;
                break;
            }
            case 15: {
                shift = 5;
                break;
            }
            case 16: {
                shift = 0;
                break;
            }
            case 17: {
                shift = 52;
                break;
            }
            case 18: {
                shift = 49;
                break;
            }
            case 19: {
                shift = 53;
                break;
            }
            case 20: {
                shift = 62;
                break;
            }
            case 21: {
                shift = 15;
                break;
            }
            case 22: {
                shift = 44;
                break;
            }
            case 23: {
                shift = 22;
                break;
            }
            case 24: {
                shift = 11;
                break;
            }
            case 25: {
                shift = 6;
                break;
            }
            case 26: {
                shift = 42;
                break;
            }
            case 27: {
                shift = 39;
                break;
            }
            case 28: {
                shift = 55;
                break;
            }
            case 29: {
                shift = 63;
                break;
            }
            case 30: {
                shift = 23;
                break;
            }
            case 31: {
                shift = 36;
                break;
            }
            case 32: {
                shift = 14;
                break;
            }
            case 33: {
                shift = 51;
                break;
            }
            case 34: {
                shift = 34;
                break;
            }
            case 35: {
                shift = 38;
                break;
            }
            case 36: {
                shift = 29;
                break;
            }
            case 37: {
                shift = 43;
                break;
            }
            case 38: {
                shift = 3;
                break;
            }
            case 39: {
                shift = 35;
                break;
            }
            case 40: {
                shift = 61;
                break;
            }
            case 41: {
                shift = 18;
                break;
            }
            case 42: {
                shift = 13;
                break;
            }
            case 43: {
                shift = 27;
                break;
            }
            case 44: {
                shift = 4;
                break;
            }
            case 45: {
                shift = 58;
                break;
            }
            case 46: {
                shift = 16;
                break;
            }
            case 47: {
                shift = 12;
                break;
            }
            case 48: {
                shift = 47;
                break;
            }
            case 49: {
                shift = 59;
                break;
            }
            case 50: {
                shift = 32;
                break;
            }
            case 51: {
                shift = 20;
                break;
            }
            case 52: {
                shift = 8;
                break;
            }
            case 53: {
                shift = 50;
                break;
            }
            case 54: {
                shift = 48;
                break;
            }
            case 55: {
                shift = 33;
                break;
            }
            case 56: {
                shift = 41;
                break;
            }
            case 57: {
                shift = 19;
                break;
            }
            case 58: {
                shift = 60;
                break;
            }
            case 59: {
                shift = 17;
                break;
            }
            case 60: {
                shift = 54;
                break;
            }
            case 61: {
                shift = 45;
                break;
            }
            case 62: {
                shift = 37;
                break;
            }
            default: {
                shift = 10;
                break;
            }
        }
        // Six 7-bit fields are read from bits 35 to 41 (j = 0) down to bits 0 to 6 (j = 5). Each
        // has the shift subtracted and is wrapped back into 0 to 127; for instance, a field of 5
        // with a shift of 28 gives 5 - 28 + 128 = 105.
        int[] keys = new int[6];
        for (int j = 0; j < 6; ++j) {
            int part = (int)(l >>> 7 * (5 - j) & 127L) - shift;
            keys[j] = ((part < 0) ? (part + 128) : part);
        }
        char[] charArray = ((String)encoded).toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            // The six masks repeat in a cycle, so character i uses mask i % 6.
            int mask = keys[i % keys.length];
            // A zero mask stops decoding, so every character from that position on keeps its
            // stored value.
            if (mask == 0) {
                break;
            }
            charArray[i] ^= mask;
        }
        // Cached in decodedStrings while constantPool keeps the encoded entry; loadClass and
        // resolveMethod replace that entry later.
        decodedStrings[index] = new String(charArray);
        return index;
    }

    /**
     * Each pool slot starts as an encoded String and may later be replaced in place by a Class or
     * a Method. decodedStrings keeps the decoded text, and a null entry means that slot has not
     * been decoded yet.
     */
    private static void initPool() {
        decodedStrings = new String[6];
        constantPool = new Object[6];
        constantPool[0] = StringDecoder.decode("");
        constantPool[1] = StringDecoder.decode("");
        constantPool[2] = StringDecoder.decode("");
        constantPool[3] = StringDecoder.decode("");
        constantPool[4] = StringDecoder.decode("");
        constantPool[5] = StringDecoder.decode("");
    }

    /**
     * Loads the class named by the slot's decoded text with Class.forName and stores the Class in
     * the pool so later calls skip loading. A slot that already holds a non-String is cast and
     * returned as it is.
     */
    private static Class loadClass(final long l) {
        int index = resolveString(l);
        Object o = constantPool[index];
        try {
            if (o instanceof String) {
                Class loaded = Class.forName(decodedStrings[index]);
                constantPool[index] = loaded;
                return loaded;
            }
        }
        catch (final Exception ex) {
            // Only the exception's text is kept; the original exception object is not attached as
            // a cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class)o;
    }

    /**
     * Method.invoke takes its arguments as an array, so these build the empty and one-element
     * forms.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArg(final Object o) {
        return new Object[] { o };
    }

    /**
     * Scans only the class's own declared methods, not inherited ones. A method matches when its
     * name is equal and its return type and every parameter type are the very same Class objects.
     * A subtype does not match, and the first match in declaration order wins; null means none
     * matched.
     */
    private static Method findMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(s) && method.getReturnType() == clazz2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    // Reaching j == n means all n parameter types matched; a mismatch breaks to
                    // the next declared method.
                    for (int j = 0; ; ++j) {
                        if (j >= n) {
                            return method;
                        }
                        if (parameterTypes[j] != array[j]) {
                            break;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search: the given type's own declared methods, then each interface it lists,
     * recursing into their superinterfaces in declaration order. It returns the first match, or
     * null when none is found.
     */
    private static Method findInterfaceMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method method = findMethod(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method found = findInterfaceMethod(interfaces[i], s, clazz2, n, array);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The decoded entry lists owner class, method name and types separated by '\b'; the last type is the return type.
    private static Method resolveMethod(final long l) {
        int index = resolveString(l);
        final Object entry = constantPool[index];
        if (entry instanceof String) {
            final String s = decodedStrings[index];
            int count = -1;
            // The owner field is a base-36 number that is itself a pool key for loadClass; for
            // example, the text "zz" parses to 1295.
            final int ownerEnd = s.indexOf(8);
            final Class owner = loadClass(Long.parseLong(s.substring(0, ownerEnd), 36));
            final int nameStart = ownerEnd + 1;
            final int nameEnd = s.indexOf(8, nameStart);
            final String methodName = s.substring(nameStart, nameEnd);
            int position = nameEnd;
            // Counts the '\b' separators after the name, so count ends as the number of type
            // fields. For "owner\bname\bA\bB\bR\b" the loop stops at count 3, giving parameters A
            // and B and return type R.
            do {
                ++count;
                ++position;
            } while ((position = s.indexOf(8, position)) > -1);
            // An entry needs at least one type field, the return type; every field, including the
            // last, must end with '\b' for the substring bounds below.
            final Class[] parameterTypes = new Class[count - 1];
            int start = nameEnd + 1;
            Class returnType = null;
            // Each field is loaded through loadClass. All fields but the last fill parameterTypes,
            // and the class left in returnType after the loop is the last field, the return type.
            for (int i = 0; i < count; ++i) {
                final int end = s.indexOf(8, start);
                returnType = loadClass(Long.parseLong(s.substring(start, end), 36));
                if (i < parameterTypes.length) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            // First pass looks at declared methods on the owner, then on each superclass in turn,
            // and caches the first match in the pool.
            Class current = owner;
            while (true) {
                final Method found = findMethod(current, methodName, returnType, count - 1, parameterTypes);
                if (found != null) {
                    constantPool[index] = found;
                    return found;
                }
                // The walk stops at the class whose name equals this decoded literal.
                if (current.getName().equals(LiteralDecoder.decode(""))) {
                    break;
                }
                Class searchedClass = current;
                // When there is no superclass, the walk moves on to the class loaded from key
                // 259402362383042L. It stops if that is the same class it just searched.
                current = current.getSuperclass();
                if (current == null) {
                    current = loadClass(259402362383042L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Reached only when the first pass finds nothing. It searches the interfaces of the
            // owner and of each superclass, each one depth-first, with the same stop-by-name rule
            // and the same fallback class.
            Class searched = owner;
            while (true) {
                final Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method found = findInterfaceMethod(interfaces[j], methodName, returnType, count - 1, parameterTypes);
                        if (found != null) {
                            constantPool[index] = found;
                            return found;
                        }
                    }
                }
                if (searched.getName().equals(LiteralDecoder.decode(""))) {
                    break;
                }
                searched = searched.getSuperclass();
                if (searched != null) {
                    continue;
                }
                searched = loadClass(259402362383042L);
            }
            // No method matched anywhere. The message lists the owner, return type, name and
            // parameter type names, and the RuntimeException aborts the caller.
            final StringBuffer sb = new StringBuffer();
            sb.append(LiteralDecoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int k = 0; k < count - 1; ++k) {
                sb.append(parameterTypes[k].getName());
                if (k + 1 < count - 1) {
                    sb.append(LiteralDecoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // The slot already held a Method cached by an earlier call.
        return (Method)entry;
    }

    /**
     * At the call site T is inferred as RuntimeException, so a checked Throwable passes without a
     * throws clause. The erased cast does nothing at runtime, so the original object is what
     * propagates. The RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String[] decodedStrings;
    private static Object[] constantPool;

    static {
        // Must come first, because every resolver indexes the arrays initPool allocates.
        initPool();
        char[] charArray = StringDecoder.decode("").toCharArray();
        int i = 0;
        // XOR-decodes the key with a seven-value cycle combined with 132
        do {
            int mask;
            // Position 7 reuses position 0's value, so the pattern repeats every seven characters;
            // the result here does not depend on the six-mask cycle in resolveString.
            switch (i % 7) {
                case 0: {
                    mask = 215;
                    break;
                }
                case 1: {
                    mask = 93;
                    break;
                }
                case 2: {
                    mask = 147;
                    break;
                }
                case 3: {
                    mask = 175;
                    break;
                }
                case 4: {
                    mask = 138;
                    break;
                }
                case 5: {
                    mask = 139;
                    break;
                }
                default: {
                    mask = 181;
                    break;
                }
            }
            charArray[i] = (char) (charArray[i] ^ (132 ^ mask));
            i++;
        } while (i < charArray.length);
        // Interned, so equal strings share one instance; this is the single argument passed to the
        // suffix method in the constructor.
        key = new String(charArray).intern();
    }
}
