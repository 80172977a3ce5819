/*
 * Registers a packet listener for arm-animation and use-entity packets and keeps an expiring cache
 * whose removals go to a violation handler. Package-level static accessors expose the cache, the
 * aim history and reflective calls on the check. Those calls find their target by a packed long
 * key: the key picks a slot in a shared table, the slot's encoded text is XOR-decoded once, and
 * the decoded descriptor is resolved to a Class or Method that then replaces the text in the slot.
 * The static initializer fills the tables before any instance exists, and execute removes the
 * listener that the constructor added.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public class ArmAnimationCheck2 extends AbstractPlayerCheck {

    /**
     * Entries expire 200 ms after creation, and each removal is passed to the ViolationHandler
     * built in the constructor.
     */
    private final ExpiringCache cache;
    private final PlayerAimTracker history;
    /**
     * Kept so that execute can unregister the same listener instance that the constructor
     * registered.
     */
    private PacketListener packetListener;
    private static boolean disabled;
    /**
     * Slot table shared by decodeName, resolveClass and resolveMethod; a slot starts as an encoded
     * String or a primitive Class and is overwritten with the resolved Class or Method on first
     * lookup.
     */
    private static Object[] reflectionCache;
    /**
     * Decoded text per slot, parallel to reflectionCache; a non-null entry means decodeName has
     * already handled that slot.
     */
    private static String[] decodedNames;

    static {
        // Whichever branch runs, disabled ends up true; initTables runs here so both tables exist
        // before any constructor or accessor reads them.
        if (!isDisabled()) {
            setDisabled(true);
        }
        initTables();
    }

    public ArmAnimationCheck2(AAC plugin) {
        super(plugin, true);
        // Read before the listener is registered; the shared int array is set only when this is
        // true.
        boolean ready = isReady();
        this.history = new PlayerAimTracker();
        this.cache = ExpiringCache.builder().expiry(ExpiryType.CREATED).expireAfter(200L, TimeUnit.MILLISECONDS).removalListener(new ViolationHandler(this)).build();
        // One listener covers both swing and entity-use packets and receives this check and the
        // plugin.
        this.packetListener = new ArmPacketListener(this, this.plugin, new PacketType[]{PacketType.Play.Client.ARM_ANIMATION, PacketType.Play.Client.USE_ENTITY});
        // Each constructed instance registers its own listener, and execute is the matching
        // removal.
        ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
        if (ready) {
            AAC.setSharedData(new int[4]);
        }
    }

    @Override
    public void execute() {
        super.execute();
        // Runs after the superclass step, so no further packets reach this check once it has run.
        ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
    }

    // Each of these invokes the reflectively resolved handler with the player and value.
    static void accessSwing(ArmAnimationCheck2 check, Player player, int value) {
        // Exceptions thrown inside the target are unwrapped from InvocationTargetException and
        // rethrown unchanged through sneakyThrow, so callers see the target's own exception and
        // not a reflection wrapper.
        try {
            // The int is boxed to an Integer, which Method.invoke unboxes for an int parameter.
            Object[] arguments = packArguments(player, value);
            Method method = resolveMethod(374695377822242L);
            try {
                // Invoked on the check instance, so the resolved method is called as an instance
                // method of it.
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static void accessInteract(ArmAnimationCheck2 check, Player player, int value) {
        try {
            Object[] arguments = packArguments(player, value);
            // resolveMethod stores the Method in its slot, so only the first call for a key parses
            // the descriptor and searches the class hierarchy.
            Method method = resolveMethod(374695377822242L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static void accessFlag(ArmAnimationCheck2 check, Player player, int value) {
        try {
            Object[] arguments = packArguments(player, value);
            Method method = resolveMethod(374695377822242L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static void accessMove(ArmAnimationCheck2 check, Player player, int value) {
        try {
            Object[] arguments = packArguments(player, value);
            Method method = resolveMethod(374695377822242L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static void accessAttack(ArmAnimationCheck2 check, Player player, int value) {
        try {
            Object[] arguments = packArguments(player, value);
            Method method = resolveMethod(374695377822242L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static void accessHit(ArmAnimationCheck2 check, Player player, int value) {
        try {
            Object[] arguments = packArguments(player, value);
            Method method = resolveMethod(374695377822242L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Gives package code read access to the private cache of a given check.
     */
    static ExpiringCache getCache(ArmAnimationCheck2 check) {
        return check.cache;
    }

    static PlayerAimTracker getHistory(ArmAnimationCheck2 check) {
        return check.history;
    }

    /**
     * One static flag shared by all instances; isReady returns its negation.
     */
    public static void setDisabled(boolean value) {
        disabled = value;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isReady() {
        return !ArmAnimationCheck2.isDisabled();
    }

    // Decodes the name stored in the key's slot (once) and returns that slot.
    private static int decodeName(long key) {
        // The top 18 bits of the key are the slot index, so a valid key must hold an index below
        // the table length of 6.
        int index = (int)(key >>> 46);
        // A slot that was already decoded returns at once, so the XOR is never applied twice to
        // the same text.
        if (decodedNames[index] != null) {
            return index;
        }
        // A slot reaching this point must still hold its encoded String, because the cast below
        // would fail on a Class or Method.
        Object encoded = reflectionCache[index];
        int shift;
        // Bits 42 to 47 pick one of 64 shift amounts; cases 0 to 62 are listed and the value 63
        // takes the default.
        switch ((int)(key >>> 42 & 63L)) {
            case 0: {
                shift = 4;
                break;
            }
            case 1: {
                shift = 56;
                break;
            }
            case 2: {
                shift = 39;
                break;
            }
            case 3: {
                shift = 28;
                break;
            }
            case 4: {
                shift = 51;
                break;
            }
            case 5: {
                shift = 55;
                break;
            }
            case 6: {
                shift = 21;
                break;
            }
            case 7: {
                shift = 49;
                break;
            }
            case 8: {
                shift = 57;
                break;
            }
            case 9: {
                shift = 2;
                break;
            }
            case 10: {
                shift = 3;
                break;
            }
            case 11: {
                shift = 46;
                break;
            }
            case 12: {
                shift = 36;
                break;
            }
            case 13: {
                shift = 0;
                break;
            }
            case 14: {
                shift = 60;
                break;
            }
            case 15: {
                shift = 12;
                break;
            }
            case 16: {
                shift = 50;
                break;
            }
            case 17: {
                shift = 62;
                break;
            }
            case 18: {
                shift = 41;
                break;
            }
            case 19: {
                shift = 53;
                break;
            }
            case 20: {
                shift = 31;
                break;
            }
            case 21: {
                shift = 16;
                break;
            }
            case 22: {
                shift = 23;
                break;
            }
            case 23: {
                shift = 40;
                break;
            }
            case 24: {
                shift = 47;
                break;
            }
            case 25: {
                shift = 61;
                break;
            }
            case 26: {
                shift = 42;
                break;
            }
            case 27: {
                shift = 32;
                break;
            }
            case 28: {
                shift = 25;
                break;
            }
            case 29: {
                shift = 26;
                break;
            }
            case 30: {
                shift = 38;
                break;
            }
            case 31: {
                shift = 19;
                break;
            }
            case 32: {
                shift = 18;
                break;
            }
            case 33: {
                shift = 30;
                break;
            }
            case 34: {
                shift = 7;
                break;
            }
            case 35: {
                shift = 54;
                break;
            }
            case 36: {
                shift = 52;
                break;
            }
            case 37: {
                shift = 1;
                break;
            }
            case 38: {
                shift = 44;
                break;
            }
            case 39: {
                shift = 6;
                break;
            }
            case 40: {
                shift = 45;
                break;
            }
            case 41: {
                shift = 9;
                break;
            }
            case 42: {
                shift = 48;
                break;
            }
            case 43: {
                shift = 20;
                break;
            }
            case 44: {
                shift = 5;
                break;
            }
            case 45: {
                shift = 27;
                break;
            }
            case 46: {
                shift = 63;
                break;
            }
            case 47: {
                shift = 13;
                break;
            }
            case 48: {
                shift = 43;
                break;
            }
            case 49: {
                shift = 59;
                break;
            }
            case 50: {
                shift = 22;
                break;
            }
            case 51: {
                shift = 34;
                break;
            }
            case 52: {
                shift = 29;
                break;
            }
            case 53: {
                shift = 10;
                break;
            }
            case 54: {
                shift = 24;
                break;
            }
            case 55: {
                shift = 58;
                break;
            }
            case 56: {
                shift = 33;
                break;
            }
            case 57: {
                shift = 17;
                break;
            }
            case 58: {
                shift = 37;
                break;
            }
            case 59: {
                shift = 8;
                break;
            }
            case 60: {
                shift = 35;
                break;
            }
            case 61: {
                shift = 15;
                break;
            }
            case 62: {
                shift = 11;
                break;
            }
            default: {
                shift = 14;
                break;
            }
        }
        // Bits 0 to 41 hold six 7-bit groups, highest group first; each group minus the shift,
        // wrapped into 0..127, becomes one mask value. For example, a group of 10 with shift 25
        // gives -15, then -15 + 128 = 113.
        int[] mask = new int[6];
        for (int i = 0; i < 6; ++i) {
            int value = (int)(key >>> 7 * (5 - i) & 127L) - shift;
            if (value < 0) {
                value += 128;
            }
            mask[i] = value;
        }
        // Each char is XORed with mask[i % 6], so the mask repeats every six chars; a zero mask
        // value stops the loop and leaves the remaining chars unchanged.
        char[] chars = ((String)encoded).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int value = mask[i % mask.length];
            if (value == 0) {
                break;
            }
            chars[i] ^= value;
        }
        // The decoded text is cached, while the encoded entry stays in reflectionCache until
        // resolveClass or resolveMethod replaces it.
        decodedNames[index] = new String(chars);
        return index;
    }

    /**
     * Slots 2 and 3 hold the primitive int and void classes with their names already filled in, so
     * decodeName returns early for them and resolveClass returns the Class as it is; the other
     * four slots hold encoded strings.
     */
    private static void initTables() {
        decodedNames = new String[6];
        Object[] table = new Object[6];
        reflectionCache = table;
        table[0] = StringTables.Decoder.decode("");
        table[1] = StringTables.Decoder.decode("");
        table[2] = Integer.TYPE;
        decodedNames[2] = StringTables.Decoder.decode("");
        table[3] = Void.TYPE;
        decodedNames[3] = StringTables.Decoder.decode("");
        table[4] = StringTables.Decoder.decode("");
        table[5] = StringTables.Decoder.decode("");
    }

    /**
     * A String slot is loaded by Class.forName on its decoded name and overwritten with the Class;
     * a slot that already holds a Class is returned directly.
     */
    private static Class resolveClass(long key) {
        int index = decodeName(key);
        Object entry = reflectionCache[index];
        Class clazz;
        try {
            if (entry instanceof String) {
                clazz = Class.forName(decodedNames[index]);
                reflectionCache[index] = clazz;
                return clazz;
            }
        }
        catch (Exception exception) {
            // Load failures are rethrown unchecked, carrying only the original exception's text.
            throw new RuntimeException(exception.toString());
        }
        clazz = (Class)entry;
        return clazz;
    }

    private static Object[] packArguments(Object value, int number) {
        return new Object[]{value, number};
    }

    /**
     * Searches only the owner's own declared methods, not inherited ones, for an exact match on
     * name, return type and each parameter type compared by identity; returns null when none
     * matches.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != returnType) continue;
            Class[] declaredTypes = method.getParameterTypes();
            if (declaredTypes.length != parameterCount) continue;
            int i = 0;
            // Stops at the first differing parameter type; reaching parameterCount means all types
            // matched, so a signature with no parameters matches at once.
            while (i < parameterCount && declaredTypes[i] == parameterTypes[i]) {
                ++i;
            }
            if (i >= parameterCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Depth-first: the given interface itself, then each superinterface in declaration order,
     * returning the first match or null.
     */
    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                Method found = findInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves a method from its encoded descriptor: owner, name, parameter types and return type.
    private static Method resolveMethod(long key) {
        int index = decodeName(key);
        Object entry = reflectionCache[index];
        // A slot that already holds a Method was resolved earlier and is returned without parsing.
        if (!(entry instanceof String)) {
            return (Method)entry;
        }
        // Fields are separated by char code 8: a base-36 key for the owner class, the method name,
        // then base-36 keys for each parameter type and finally the return type, each field ended
        // by a separator.
        String descriptor = decodedNames[index];
        int separator = descriptor.indexOf(8);
        Class owner = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
        String name = descriptor.substring(separator + 1, separator = descriptor.indexOf(8, separator + 1));
        // Starting at -1, this counts the separators after the name's own, one per type field; for
        // example, fields A, B and R after the name give three separators, so typeCount is 3,
        // parameterCount is 2 and R is the return type.
        int typeCount = -1;
        int position = separator;
        while (position > -1) {
            ++typeCount;
            position = descriptor.indexOf(8, position + 1);
        }
        int parameterCount = typeCount - 1;
        Class[] parameterTypes = new Class[parameterCount];
        Class returnType = null;
        position = separator + 1;
        int typeIndex = 0;
        while (typeIndex < typeCount) {
            int end = descriptor.indexOf(8, position);
            // Every type is resolved into returnType, but only the first parameterCount are copied
            // into parameterTypes, so the last field parsed remains as the return type.
            returnType = resolveClass(Long.parseLong(descriptor.substring(position, end), 36));
            if (typeIndex < parameterCount) {
                parameterTypes[typeIndex] = returnType;
            }
            position = end + 1;
            ++typeIndex;
        }
        // Walks the superclass chain from the owner and caches the first exact match; the walk
        // stops at a class with a fixed decoded name, and when getSuperclass returns null it moves
        // to the class at another fixed key, stopping if that is the class just searched.
        Class current = owner;
        while (true) {
            Method method = findDeclaredMethod(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
                reflectionCache[index] = method;
                return method;
            }
            if (current.getName().equals(StringTables.Decoder.decode(""))) break;
            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
                current = resolveClass(348672824668496L);
                if (current == searchedClass) break;
            }
        }
        // Second pass over the interfaces of the owner and of each superclass, ending by the same
        // name check.
        Class searched = owner;
        while (true) {
            Class[] interfaces = searched.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    Method method = findInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (method != null) {
                        reflectionCache[index] = method;
                        return method;
                    }
                }
            }
            if (searched.getName().equals(StringTables.Decoder.decode(""))) break;
            if ((searched = searched.getSuperclass()) == null) {
                searched = resolveClass(348672824668496L);
            }
        }
        // If neither pass finds a match, builds a message from the owner, return type, name and
        // parameter type names and throws it unchecked.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(StringTables.Decoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
        int parameterIndex = 0;
        while (parameterIndex < parameterCount) {
            stringBuffer.append(parameterTypes[parameterIndex].getName());
            if (++parameterIndex < parameterCount) {
                stringBuffer.append(StringTables.Decoder.decode(""));
            }
        }
        stringBuffer.append(')');
        throw new RuntimeException(stringBuffer.toString());
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) without a return
        // statement after it.
        throw (T) thrown;
    }

}
