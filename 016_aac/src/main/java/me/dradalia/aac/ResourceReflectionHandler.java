/*
 * Watches incoming packets through ProtocolLib and, for a player not skipped by flight, game mode,
 * the enabled flag or exemption, reports a flag to a FlyCheck with the value 1000 and a message
 * built from two reflective calls. Every field, method and class it touches by reflection is named
 * by a long key. decode turns the key into a slot in the parallel cache and strings arrays and
 * unmasks that slot's text once. resolveClass, resolveField and resolveMethod then parse that text
 * and replace the slot's String with the Class, Field or Method they find, so later calls with the
 * same key are a lookup and a cast. initCaches must run before any of them, which the static block
 * ensures.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.movement.FlyCheck;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ResourceReflectionHandler extends PacketAdapter {
    /**
     * Receives the single flag call made at the end of onPacketReceiving.
     */
    final FlyCheck alerts;
    /**
     * Set once in the static block and passed as the only argument to the reflective static call
     * whose result becomes the message suffix.
     */
    private static final String text;
    // Begin reflection cache
    private static Object[] cache;
    /**
     * Parallel to cache by slot. A non-null entry holds that slot's unmasked text, and decode
     * returns early when it is present, so each slot is unmasked at most once.
     */
    private static String[] strings;
    // End reflection cache
    static {
        // Init the reflection cache
        initCaches();

        // Unmask the constant passed to the violation message lookup
        char[] chars = StringDecoder.decode("").toCharArray();
        // Each char is XORed with 214 ^ mask, and the mask repeats every seven chars; for example
        // index 8 gives 8 % 7 = 1, mask 32 and XOR value 214 ^ 32 = 246.
        int index = 0;
        // A do-while, so the body runs once before the length is first checked.
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 185;
                    break;
                }
                case 1: {
                    mask = 32;
                    break;
                }
                case 2: {
                    mask = 254;
                    break;
                }
                case 3: {
                    mask = 226;
                    break;
                }
                case 4: {
                    mask = 203;
                    break;
                }
                case 5: {
                    mask = 161;
                    break;
                }
                default: {
                    mask = 122;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (214 ^ mask));
            ++index;
        } while (index < chars.length);
        // intern returns the JVM's canonical instance of the unmasked text.
        text = new String(chars).intern();
    }

    /**
     * PacketAdapter keeps plugin in its own plugin field, which onPacketReceiving later casts to
     * AAC; packetTypes decide which packets reach that method.
     */
    public ResourceReflectionHandler(FlyCheck alerts, Plugin plugin, PacketType[] packetTypes) {
        super(plugin, packetTypes);
        this.alerts = alerts;
    }

    // Unmasks the cached string in the slot named by the key's top bits
    private static int decode(long key) {
        // The slot is the top 18 bits of the key, so it must be below 11, the size initCaches
        // gives both arrays.
        int index = (int)(key >>> 46);
        if (strings[index] != null) {
            return index;
        }
        // When strings has no entry for the slot, cache still holds the masked String that
        // initCaches put there, because the resolve methods replace it only after calling decode.
        String encoded = (String)cache[index];
        // Bits 42 to 47 give a selector from 0 to 63. The switch maps each one to an offset; 63
        // has no case and takes the default of 40.
        int selector = (int)(key >>> 42 & 0x3FL);
        int shift = 0;
        switch (selector) {
            default: {
                shift = 40;
                break;
            }
            case 0: {
                shift = 45;
                break;
            }
            case 1: {
                shift = 59;
                break;
            }
            case 2: {
                shift = 3;
                break;
            }
            case 3: {
                shift = 12;
                break;
            }
            case 4: {
                shift = 30;
                break;
            }
            case 5: {
                shift = 25;
                break;
            }
            case 6: {
                shift = 8;
                break;
            }
            case 7: {
                shift = 51;
                break;
            }
            case 8: {
                shift = 5;
                break;
            }
            case 9: {
                shift = 24;
                break;
            }
            case 10: {
                shift = 50;
                break;
            }
            case 11: {
                shift = 57;
                break;
            }
            case 12: {
                shift = 48;
                break;
            }
            case 13: {
                shift = 11;
                break;
            }
            case 14: {
                shift = 61;
                break;
            }
            case 15: {
                shift = 13;
                break;
            }
            case 16: {
                shift = 10;
                break;
            }
            case 17: {
                shift = 17;
                break;
            }
            case 18: {
                shift = 18;
                break;
            }
            case 19: {
                shift = 2;
                break;
            }
            case 20: {
                shift = 46;
                break;
            }
            case 21: {
                shift = 20;
                break;
            }
            case 22: {
                shift = 33;
                break;
            }
            case 23: {
                shift = 37;
                break;
            }
            case 24: {
                shift = 60;
                break;
            }
            case 25: {
                shift = 55;
                break;
            }
            case 26: {
                shift = 15;
                break;
            }
            case 27: {
                shift = 26;
                break;
            }
            case 28: {
                shift = 53;
                break;
            }
            case 29: {
                shift = 4;
                break;
            }
            case 30: {
                shift = 42;
                break;
            }
            case 31: {
                shift = 14;
                break;
            }
            case 32: {
                shift = 29;
                break;
            }
            case 33: {
                shift = 41;
                break;
            }
            case 34: {
                shift = 1;
                break;
            }
            case 35: {
                shift = 23;
                break;
            }
            case 36: {
                shift = 35;
                break;
            }
            case 37: {
                shift = 32;
                break;
            }
            case 38: {
                shift = 56;
                break;
            }
            case 39: {
                shift = 44;
                break;
            }
            case 40: {
                shift = 7;
                break;
            }
            case 41: {
                shift = 54;
                break;
            }
            case 42: {
                shift = 28;
                break;
            }
            case 43: {
                shift = 43;
                break;
            }
            case 44: {
                shift = 22;
                break;
            }
            case 45: {
                shift = 31;
                break;
            }
            case 46: {
                shift = 49;
                break;
            }
            case 47: {
                shift = 38;
                break;
            }
            case 48: {
                shift = 0;
                break;
            }
            case 49: {
                shift = 62;
                break;
            }
            case 50: {
                shift = 63;
                break;
            }
            case 51: {
                shift = 52;
                break;
            }
            case 52: {
                shift = 16;
                break;
            }
            case 53: {
                shift = 27;
                break;
            }
            case 54: {
                shift = 58;
                break;
            }
            case 55: {
                shift = 9;
                break;
            }
            case 56: {
                shift = 6;
                break;
            }
            case 57: {
                shift = 47;
                break;
            }
            case 58: {
                shift = 19;
                break;
            }
            case 59: {
                shift = 34;
                break;
            }
            case 60: {
                shift = 39;
                break;
            }
            case 61: {
                shift = 21;
                break;
            }
            case 62: {
                shift = 36;
            }
        }
        int offset = shift;
        int[] masks = new int[6];
        int i = 0;
        while (true) {
            if (i < masks.length) {
                // Six 7-bit groups are read from bits 35–41 down to bits 0–6. Each has the offset
                // subtracted and wraps modulo 128; for example a group of 10 with offset 45 gives
                // -35, plus 128 = 93.
                int value = (int)(key >>> (5 - i) * 7 & 0x7FL) - offset;
                if (value < 0) {
                    value += 128;
                }
                masks[i] = value;
                ++i;
                continue;
            }
            // The six masks are applied in turn, so char j uses masks[j % 6].
            char[] chars = encoded.toCharArray();
            int j = 0;
            while (j < chars.length) {
                int mask = masks[j % masks.length];
                // A zero mask ends the loop, leaving that char and every later one unchanged.
                if (mask == 0) break;
                chars[j] = (char)(chars[j] ^ mask);
                ++j;
            }
            // Storing the result makes later decode calls for this slot return at once.
            strings[index] = new String(chars);
            break;
        }
        return index;
    }

    /**
     * Only the game-mode check for creative applies whatever the enabled flag says. The flight and
     * spectator checks, and the final exemption check, apply only when it is true, and a disabled
     * flag makes the method return before any flag is raised.
     */
    public void onPacketReceiving(PacketEvent packetEvent) {
        try {
            // Read once, so every check below sees the same value for this packet.
            boolean enabled = ControlFlags.isEnabled();

            if (enabled && packetEvent.getPlayer().getAllowFlight()) {
                return;
            }

            if (packetEvent.getPlayer().getGameMode() == GameMode.CREATIVE) {
                return;
            }

            if (enabled && packetEvent.getPlayer().getGameMode() == GameMode.SPECTATOR) {
                return;
            }

            AAC aac = (AAC) plugin;
            // The exemption is looked up through a reflective field on the plugin instance before
            // the combined check, so this lookup runs even when the flag is off.
            boolean exempt = ((HackManager) resolveField(748476130116724L).get(aac)).isExempt(packetEvent.getPlayer());
            if (!enabled || exempt) {
                return;
            }

            UUID uniqueId = packetEvent.getPlayer().getUniqueId();
            // A null receiver reads a static field, which is cast to the HackType passed to flag.
            HackType type = (HackType) resolveField(542657339628281L).get(null);
            String prefix;
            try {
                // Invoked on the player with no arguments. Unwrapping InvocationTargetException
                // makes the outer handler rethrow the invoked method's own exception instead of
                // the reflective wrapper.
                prefix = (String) resolveMethod(670179868919203L).invoke(packetEvent.getPlayer(), noArgs());
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String suffix;
            try {
                // A static method, called with a null receiver and text as its single argument.
                suffix = (String) resolveMethod(599899379246161L).invoke(null, wrapArgs(text));
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.alerts.flag(uniqueId, 1000, type, new StringBuilder().append(prefix).append(suffix).toString());
        } catch (Throwable thrown) {
            // sneakyThrow rethrows anything caught, checked exceptions included, without wrapping
            // it; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fills all 11 cache slots with masked strings and leaves the 11 strings entries null, so
     * decode unmasks each slot lazily on first use.
     */
    private static void initCaches() {
        int slot = 0;
        strings = new String[11];
        cache = new Object[11];
        Object[] entries = cache;
        entries[slot] = StringDecoder.decode("");
        slot = 1;
        entries[slot] = StringDecoder.decode("");
        slot = 2;
        entries[slot] = StringDecoder.decode("");
        slot = 3;
        entries[slot] = StringDecoder.decode("");
        slot = 4;
        entries[slot] = StringDecoder.decode("");
        slot = 5;
        entries[slot] = StringDecoder.decode("");
        slot = 6;
        entries[slot] = StringDecoder.decode("");
        slot = 7;
        entries[slot] = StringDecoder.decode("");
        slot = 8;
        entries[slot] = StringDecoder.decode("");
        slot = 9;
        entries[slot] = StringDecoder.decode("");
        slot = 10;
        entries[slot] = StringDecoder.decode("");
    }

    /**
     * On the first call for a slot this loads the class named by the unmasked text and replaces
     * the String in cache with the Class. Later calls skip the try and just cast the cached entry.
     */
    private static Class resolveClass(long key) {
        int index = ResourceReflectionHandler.decode(key);
        Object entry = ResourceReflectionHandler.cache[index];
        Class clazz;
        try {
            if (entry instanceof String) {
                clazz = Class.forName(strings[index]);
                ResourceReflectionHandler.cache[index] = clazz;
                return clazz;
            }
        }
        catch (Exception exception) {
            // A loading failure becomes an unchecked exception carrying only the original
            // exception's toString text.
            throw new RuntimeException(exception.toString());
        }
        clazz = (Class)entry;
        return clazz;
    }

    /**
     * Checks only fields declared directly on owner. A match needs the exact name and the
     * identical Class object as its type; returns null when none matches.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        int count = fields.length;
        for (int i = 0; i < count; ++i) {
            Field field = fields[i];
            if (!field.getName().equals(name) || field.getType() != type) continue;
            return field;
        }
        return null;
    }

    /**
     * Tries owner's own declared fields, then recurses depth-first into each of its interfaces in
     * order, without visiting superclasses; the first match wins.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = findDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                Field inherited = ResourceReflectionHandler.findField(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
                ++i;
            }
        }
        return null;
    }

    private static Field resolveField(long key) {
        int index = ResourceReflectionHandler.decode(key);
        if (ResourceReflectionHandler.cache[index] instanceof String) {
            String descriptor = strings[index];
            // The descriptor holds three parts split by char 8: the owner class key in base 36,
            // the field name, and the type class key in base 36. Both keys go back through
            // resolveClass and so through decode on other slots.
            int separator = descriptor.indexOf(8);
            Class owner = ResourceReflectionHandler.resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            int start = separator + 1;
            separator = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, separator);
            start = separator + 1;
            Class type = ResourceReflectionHandler.resolveClass(Long.parseLong(descriptor.substring(start), 36));
            // Each class on the chain is searched by its declared fields first and then its
            // interfaces, and the first field found is cached in the slot.
            Class current = owner;
            do {
                Field field;
                if ((field = ResourceReflectionHandler.findDeclaredField(current, name, type)) != null) {
                    ResourceReflectionHandler.cache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    int i = 0;
                    while (i < interfaces.length) {
                        Field inherited = ResourceReflectionHandler.findField(interfaces[i], name, type);
                        if (inherited != null) {
                            ResourceReflectionHandler.cache[index] = inherited;
                            return inherited;
                        }
                        ++i;
                    }
                }
                // Reaching the class whose name equals the StringDecoder text ends the search with
                // an exception naming owner, type and field.
                if (current.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer message = new StringBuffer();
                    message.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                // When getSuperclass returns null, the walk continues from the class resolved
                // through a fixed key.
                current = current.getSuperclass();
                if (current != null) continue;
                current = ResourceReflectionHandler.resolveClass(195848760955707L);
            } while (true);
        }
        return (Field)ResourceReflectionHandler.cache[index];
    }

    /**
     * Empty argument array for Method.invoke on a method that takes no parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Single-element argument array for Method.invoke.
     */
    private static Object[] wrapArgs(Object object) {
        return new Object[]{object};
    }

    /**
     * Searches only methods declared on owner, matching name, identical return type, parameter
     * count and each parameter type by identity; returns null after the last method.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();
        int count = methods.length;
        int i = 0;
        do {
            Class[] types;
            if (i >= count) return null;
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType && (types = method.getParameterTypes()).length == parameterCount) {
                int j = 0;
                while (j < parameterCount) {
                    if (types[j] != parameterTypes[j]) break;
                    ++j;
                }
                // j reaches parameterCount only when no type differed, so a method with no
                // parameters matches as soon as name, return type and count agree.
                if (j >= parameterCount) {
                    return method;
                }
            }
            ++i;
        } while (true);
    }

    /**
     * Tries owner's declared methods, then recurses depth-first through its interfaces in order;
     * superclasses are not visited here.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method;
        if ((method = ResourceReflectionHandler.findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes)) != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            int i = 0;
            while (i < interfaces.length) {
                method = ResourceReflectionHandler.findMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    return method;
                }
                ++i;
            }
        }
        return null;
    }

    private static Method resolveMethod(long key) {
        int index = ResourceReflectionHandler.decode(key);
        if (ResourceReflectionHandler.cache[index] instanceof String) {
            String descriptor = strings[index];
            int separator = descriptor.indexOf(8);
            Class owner = ResourceReflectionHandler.resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            int start = separator + 1;
            int nameEnd = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, nameEnd);
            // Count the type entries after the name; the last one is the return type
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name. Every type entry must end with one, so name,
            // two parameter keys and a return key followed by three separators gives typeCount 3
            // and parameterCount 2.
            do {
                ++typeCount;
            } while ((position = descriptor.indexOf(8, ++position)) > -1);
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class type = null;
            start = nameEnd + 1;
            // The first parameterCount resolved classes fill parameterTypes; type is left holding
            // the last one, the return type.
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                type = ResourceReflectionHandler.resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = type;
                }
                start = end + 1;
            }
            // The first pass walks the class chain using declared methods only and caches the
            // first match in the slot.
            Class current = owner;
            while (true) {
                Method method = ResourceReflectionHandler.findDeclaredMethod(current, name, type, parameterCount, parameterTypes);
                if (method != null) {
                    ResourceReflectionHandler.cache[index] = method;
                    return method;
                }
                if (current.getName().equals(StringDecoder.decode(""))) break;
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = ResourceReflectionHandler.resolveClass(195848760955707L);
                    // Stops when the fallback class resolves to the class just searched, so that
                    // class is not searched a second time.
                    if (current == searchedClass) break;
                }
            }
            // The second pass goes back to owner and checks the interfaces of each class on the
            // same chain.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    int i = 0;
                    while (i < interfaces.length) {
                        Method method = ResourceReflectionHandler.findMethod(interfaces[i], name, type, parameterCount, parameterTypes);
                        if (method != null) {
                            ResourceReflectionHandler.cache[index] = method;
                            return method;
                        }
                        ++i;
                    }
                }
                if (searched.getName().equals(StringDecoder.decode(""))) break;
                if ((searched = searched.getSuperclass()) == null) {
                    searched = ResourceReflectionHandler.resolveClass(195848760955707L);
                }
            }
            // No match in either pass raises an exception naming owner, return type, method name
            // and parameter types, with a StringDecoder string between parameter names.
            StringBuffer message = new StringBuffer();
            message.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                message.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    message.append(StringDecoder.decode(""));
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method)ResourceReflectionHandler.cache[index];
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs. Callers infer T
        // as RuntimeException, so they need no throws clause even for checked exceptions.
        throw (T) thrown;
    }
}
