/*
 * Listens for incoming client packets and routes attack interactions into a PacketCheck. When flow
 * flags are present, a USE_ENTITY attack takes one of two paths. If the player's UUID is already
 * in the check's cache, the attack is deferred through DeferredAttackTask. Otherwise the listener
 * reflectively calls a method on the check and passes adjusted results to two check entry points.
 * Any other packet type records the player in that cache with false. Reflective targets are
 * addressed by long keys that decodeIndex maps to slots in two parallel static tables, which
 * loadClass and resolveMethod fill lazily.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class AttackPacketListener2 extends PacketAdapter {
    final PacketCheck check;
    /**
     * Per slot, holds an encoded string until loadClass or resolveMethod replaces it with the
     * Class or Method it resolves to; indexed in parallel with nameCache.
     */
    private static Object[] objectCache;
    /**
     * Decoded text per slot; a non-null entry tells decodeIndex the slot is already decoded, so it
     * is skipped.
     */
    private static String[] nameCache;
    
    static {
        // The tables must exist before any packet arrives, because onPacketReceiving resolves
        // methods through them.
        initTables();
    }
    
    AttackPacketListener2(final PacketCheck check, final Plugin plugin, final PacketType[] types) {
        super(plugin, types);
        this.check = check;
    }
    
    public void onPacketReceiving(final PacketEvent event) {
        try {
            try {
                final int[] flags = PacketCheck.getFlowFlags();
                final PacketType packetType = event.getPacketType();
                // Without flow flags the packet is ignored entirely, including the cache update at
                // the end.
                if (flags == null) {
                    return;
                }
                if (packetType == PacketType.Play.Client.USE_ENTITY) {
                    final UseEntityPacket packet = new UseEntityPacket(event.getPacket());
                    if (packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                        final PacketCheck owner = this.check;
                        // Only the presence of the UUID key matters, not its value, so the false
                        // written for other packet types still sends later attacks down the
                        // deferred path.
                        if (PacketCheck.getCache(owner).containsKey(event.getPlayer().getUniqueId())) {
                            // The delay is 150 server ticks; the task gets this listener and the
                            // original event.
                            this.plugin.getServer().getScheduler()
                                    .scheduleSyncDelayedTask(plugin, new DeferredAttackTask(this, event), 150L);
                        } else {
                            final Player player = event.getPlayer();
                            final Object[] args = wrapArgs(event.getPlayer());
                            // The first call stores the Method in objectCache, so the identical
                            // lookup below returns it straight from the cache.
                            final Method method = resolveMethod(345225974525308L);
                            int value;
                            try {
                                // The result is unboxed from Integer; an exception thrown inside
                                // the invoked method is unwrapped and rethrown as itself.
                                value = (Integer) method.invoke(this.check, args);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // For example, a returned value of 100 is passed on as 96.
                            PacketCheck.invokeCheckAlt(this.check, player, value - 4);

                            final Player target = event.getPlayer();
                            final Object[] targetArgs = wrapArgs(event.getPlayer());
                            final Method targetMethod = resolveMethod(345225974525308L);
                            int targetValue;
                            try {
                                targetValue = (Integer) targetMethod.invoke(this.check, targetArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // The cast truncates toward zero: 100 gives 98, and 1 gives 0 because
                            // 0.98 truncates.
                            PacketCheck.invokeCheckLast(this.check, target, (int) (targetValue * 0.98));
                        }
                    }
                    return;
                }
                // Every packet other than USE_ENTITY records the player's UUID with false.
                PacketCheck.getCache(this.check).put(event.getPlayer().getUniqueId(), false);
            } catch (RuntimeException ex) {
                throw passThrough(ex);
            }
        } catch (Throwable thrown) {
            // RuntimeExceptions pass through unchanged; any other Throwable, such as the unwrapped
            // target of a reflective call, is rethrown unchecked because this override cannot
            // declare checked exceptions.
            throw sneakyThrow(thrown);
        }
    }
    
    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }
    
    // Decodes the table entry addressed by the key and returns its index.
    private static int decodeIndex(final long n) {
        // The top 18 bits select the slot, bits 42 to 47 pick the shift below, and the low 42 bits
        // hold six 7-bit key fields.
        final int index = (int) (n >>> 46);
        // Each slot is decoded at most once; slot 2 is pre-filled in initTables, so its Class
        // object never reaches the String cast below.
        if (nameCache[index] != null) {
            return index;
        }
        final Object encoded = objectCache[index];
        int shift;
        // Maps the 6-bit selector to a shift between 0 and 63 that is subtracted from every key
        // field.
        switch ((int) (n >>> 42 & 0x3FL)) {
            case 0: shift = 5; break;
            case 1: shift = 24; break;
            case 2: shift = 10; break;
            case 3: shift = 18; break;
            case 4: shift = 17; break;
            case 5: shift = 9; break;
            case 6: shift = 26; break;
            case 7: shift = 3; break;
            case 8: shift = 36; break;
            case 9: shift = 41; break;
            case 10: shift = 27; break;
            case 11: shift = 56; break;
            case 12: shift = 47; break;
            case 13: shift = 42; break;
            case 14: shift = 1; break;
            case 15: shift = 48; break;
            case 16: shift = 20; break;
            case 17: shift = 37; break;
            case 18: shift = 43; break;
            case 19: shift = 46; break;
            case 20: shift = 2; break;
            case 21: shift = 44; break;
            case 22: shift = 11; break;
            case 23: shift = 61; break;
            case 24: shift = 30; break;
            case 25: shift = 29; break;
            case 26: shift = 28; break;
            case 27: shift = 50; break;
            case 28: shift = 55; break;
            case 29: shift = 0; break;
            case 30: shift = 34; break;
            case 31: shift = 22; break;
            case 32: shift = 7; break;
            case 33: shift = 32; break;
            case 34: shift = 6; break;
            case 35: shift = 23; break;
            case 36: shift = 40; break;
            case 37: shift = 54; break;
            case 38: shift = 52; break;
            case 39: shift = 25; break;
            case 40: shift = 12; break;
            case 41: shift = 4; break;
            case 42: shift = 39; break;
            case 43: shift = 16; break;
            case 44: shift = 38; break;
            case 45: shift = 57; break;
            case 46: shift = 14; break;
            case 47: shift = 19; break;
            case 48: shift = 45; break;
            case 49: shift = 62; break;
            case 50: shift = 63; break;
            case 51: shift = 53; break;
            case 52: shift = 49; break;
            case 53: shift = 58; break;
            case 54: shift = 59; break;
            case 55: shift = 33; break;
            case 56: shift = 51; break;
            case 57: shift = 31; break;
            case 58: shift = 15; break;
            case 59: shift = 21; break;
            case 60: shift = 13; break;
            case 61: shift = 8; break;
            case 62: shift = 60; break;
            default: shift = 35; break;
        }
        final int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Field i comes from bits starting at 7*(5-i), so the first key uses the highest
            // field; the shift is subtracted modulo 128, e.g. a field of 3 with shift 5 gives -2,
            // which wraps to 126.
            int key = (int) (n >>> 7 * (5 - i) & 0x7FL) - shift;
            if (key < 0) {
                key += 128;
            }
            keys[i] = key;
        }
        final char[] charArray = ((String) encoded).toCharArray();
        // Keys repeat every six characters; a zero key stops the loop, leaving that character and
        // all later ones unchanged.
        for (int i = 0; i < charArray.length; ++i) {
            final int key = keys[i % keys.length];
            if (key == 0) {
                break;
            }
            charArray[i] ^= key;
        }
        nameCache[index] = new String(charArray);
        return index;
    }
    
    private static void initTables() {
        // Slots 0, 1, 3 and 4 start as StringDecoder results; slot 2 starts as int.class with its
        // name already set, which marks it as decoded.
        nameCache = new String[5];
        final Object[] objects = new Object[5];
        objectCache = objects;
        objects[0] = StringDecoder.decode("");
        objects[1] = StringDecoder.decode("");
        objects[2] = int.class;
        nameCache[2] = StringDecoder.decode("");
        objects[3] = StringDecoder.decode("");
        objects[4] = StringDecoder.decode("");
    }
    
    private static Class loadClass(final long n) {
        final int decodeIndex = decodeIndex(n);
        final Object o = objectCache[decodeIndex];
        Class clazz;
        try {
            if (o instanceof String) {
                // Loads the decoded name and stores the Class in the slot, so later calls take the
                // cast path below.
                clazz = Class.forName(nameCache[decodeIndex]);
                objectCache[decodeIndex] = clazz;
                return clazz;
            }
        } catch (Exception ex) {
            // A lookup failure surfaces as an unchecked exception that carries only the original's
            // toString text.
            throw new RuntimeException(ex.toString());
        }
        clazz = (Class) o;
        return clazz;
    }
    
    private static Object[] wrapArgs(final Object o) {
        return new Object[] { o };
    }
    
    /**
     * Searches only methods declared directly on the class and needs an equal name, the identical
     * return type and identical parameter types in order; it returns the first match in
     * getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        for (final Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(s) && method.getReturnType() == clazz2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    int j = 0;
                    while (true) {
                        if (j >= n) {
                            return method;
                        }
                        if (parameterTypes[j] != array[j]) {
                            break;
                        }
                        j++;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Depth-first search: the class's own declared methods come first, then each superinterface
     * recursively in getInterfaces order.
     */
    private static Method findInterfaceMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method declaredMethod = findDeclaredMethod(clazz, s, clazz2, n, array);
        if (declaredMethod != null) {
            return declaredMethod;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method interfaceMethod = findInterfaceMethod(interfaces[i], s, clazz2, n, array);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }
    
    // Resolves a method from a descriptor of owner, name, parameter types and return type, caching the result.
    private static Method resolveMethod(final long n) {
        final int decodeIndex = decodeIndex(n);
        final Object o = objectCache[decodeIndex];
        if (o instanceof String) {
            final String s = nameCache[decodeIndex];
            // Fields are separated by char 8. They are the owner key, the method name, then one
            // key per parameter type and a final key for the return type. Each key is base 36 and
            // is followed by a separator.
            int indexOf = s.indexOf(8);
            final Class owner = loadClass(Long.parseLong(s.substring(0, indexOf), 36));
            indexOf++;
            final int nameEnd = s.indexOf(8, indexOf);
            final String substring = s.substring(indexOf, nameEnd);
            int count = -1;
            int pos = nameEnd;
            // Counts the separators after the name, which equals the number of type fields; e.g. a
            // tail of P, separator, R, separator gives count 2 and paramCount 1.
            do {
                count++;
                pos++;
            } while ((pos = s.indexOf(8, pos)) > -1);
            final int paramCount = count - 1;
            final Class[] array = new Class[paramCount];
            Class class1 = null;
            int start = nameEnd + 1;
            // The last field parsed stays in class1 and serves as the return type to match.
            for (int l = 0; l < count; l++) {
                final int end = s.indexOf(8, start);
                class1 = loadClass(Long.parseLong(s.substring(start, end), 36));
                if (l < paramCount) {
                    array[l] = class1;
                }
                start = end + 1;
            }
            Class current = owner;
            // Walks up the superclass chain from owner until a class with the NameDecoder stop
            // name is reached. When getSuperclass returns null, the class from the fixed key is
            // searched next. The walk ends if that is the class just searched.
            while (true) {
                final Method method = findDeclaredMethod(current, substring, class1, paramCount, array);
                if (method != null) {
                    objectCache[decodeIndex] = method;
                    return method;
                }
                if (current.getName().equals(NameDecoder.decode(""))) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = loadClass(243965905839361L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // The second pass searches the superinterfaces of owner and of each superclass, with
            // the same stop name.
            Class searched = owner;
            while (true) {
                final Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Method interfaceMethod = findInterfaceMethod(interfaces[i], substring, class1, paramCount, array);
                        if (interfaceMethod != null) {
                            objectCache[decodeIndex] = interfaceMethod;
                            return interfaceMethod;
                        }
                    }
                }
                if (searched.getName().equals(NameDecoder.decode(""))) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = loadClass(243965905839361L);
                }
            }
            // No match was found; the message lists the owner, return type, name and parameter
            // types.
            final StringBuffer sb = new StringBuffer();
            sb.append(NameDecoder.decode("")).append(owner.getName()).append(' ').append(class1.getName()).append(' ').append(substring).append('(');
            int j = 0;
            while (j < paramCount) {
                sb.append(array[j].getName());
                if (++j < paramCount) {
                    sb.append(NameDecoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // The slot already holds a Method resolved by an earlier call.
        return (Method) o;
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
