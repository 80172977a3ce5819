/*
 * Runs a decoy check on one watched player by intercepting that player's attack packets and the
 * outgoing packets for one target entity. Four decoy IDs (front, back, left, right) shadow the
 * target: an attack on a decoy advances the check's phase or sequence, then is either redirected
 * to the real target or cancelled. Packets sent for the target are cloned and re-addressed to each
 * decoy so the decoys move with it, while a teleport packet makes the check reposition them
 * instead. All check state lives in the OrbitingEntities instance, reached through its static
 * accessors. The static helpers build the exception message for a failed decoy send by resolving a
 * method reflectively from packed long keys, caching classes and methods in two parallel tables.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * One instance serves one check and one mirrored entity, listening to whatever packet types the
 * caller passes to the PacketAdapter constructor.
 */
class EntityReachAdapter extends PacketAdapter {

    /**
     * The entity whose outgoing packets are mirrored; onPacketSending compares it with the first
     * integer field of each packet, while onPacketReceiving uses the check's own target instead.
     */
    final Entity target;
    final OrbitingEntities check;

    EntityReachAdapter(OrbitingEntities check, Plugin plugin, PacketType[] packets, Entity target) {
        super(plugin, packets);
        this.check = check;
        this.target = target;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // If the check has no player or target, or the two are in different worlds, a
        // DelayedHitTask is queued on the main thread and the packet passes through unchanged.
        if (OrbitingEntities.getPlayer(check) == null || OrbitingEntities.getTarget(check) == null
                || !OrbitingEntities.getTarget(check).getWorld().equals(OrbitingEntities.getPlayer(check).getWorld())) {
            // Schedule next tick
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new DelayedHitTask(this));
            return;
        }

        // Only attack actions sent by the watched player count; interact actions and other
        // players' packets go through untouched.
        if (event.getPacketType() != UseEntityPacket.TYPE) return;
        UseEntityPacket packet = new UseEntityPacket(event.getPacket());

        if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
        if (!event.getPlayer().getUniqueId().equals(OrbitingEntities.getPlayer(check).getUniqueId())) return;

        int targetId = packet.getTargetID();

        // Hit on one of the decoys
        if (targetId == OrbitingEntities.getFrontId(check)
                || targetId == OrbitingEntities.getBackId(check)
                || targetId == OrbitingEntities.getLeftId(check)
                || targetId == OrbitingEntities.getRightId(check)) {
            // Front, left and right hits advance the phase, while a back hit advances the sequence
            // instead.
            if (targetId == OrbitingEntities.getFrontId(check)
                    || targetId == OrbitingEntities.getLeftId(check)
                    || targetId == OrbitingEntities.getRightId(check)) {
                OrbitingEntities.nextPhase(check);
            } else {
                OrbitingEntities.nextSequence(check);
            }

            // Facing correctly?
            double angle = OrbitingEntities.getFacing(OrbitingEntities.getPlayer(check).getLocation(), OrbitingEntities.getTarget(check).getLocation());

            // The hit is forwarded only when MathUtils.isWithinRange accepts the angle against 1.0
            // with getMinSpeed as the range, and the point one block above the player's feet is
            // closer to the target than getMaxSpeed; if getMaxSpeed were 4.0, a distance of 3.5
            // passes and 4.0 does not.
            if (MathUtils.isWithinRange(angle, 1.0, OrbitingEntities.getMinSpeed())
                    && OrbitingEntities.getPlayer(check).getLocation().add(0.0, 1.0, 0.0)
                    .distance(OrbitingEntities.getTarget(check).getLocation()) < OrbitingEntities.getMaxSpeed()) {
                // Rewriting the ID in place makes the server treat the decoy hit as a hit on the
                // real entity.
                packet.setTargetID(OrbitingEntities.getTarget(check).getEntityId());
            } else {
                event.setCancelled(true);
            }
            // Returning here keeps a decoy hit from also being counted as a direct target hit
            // below.
            return;
        }

        // A direct attack on the real target is only recorded; the packet itself is left as sent.
        if (targetId == OrbitingEntities.getTarget(check).getEntityId()) {
            OrbitingEntities.registerTargetHit(check);
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (!event.getPlayer().equals(OrbitingEntities.getPlayer(check))) return;
        // Integer field 0 is read as the entity ID, so every packet type registered for sending
        // must carry the entity ID first; packets about other entities are ignored.
        if (event.getPacket().getIntegers().read(0) != this.target.getEntityId())
            return;

        // A teleport is not copied to the decoys; updateDecoys repositions them, and the original
        // packet still reaches the player.
        if (event.getPacketType().equals(PacketType.Play.Server.ENTITY_TELEPORT)) {
            // Update positions
            OrbitingEntities.updateDecoys(check);
            return;
        }

        // Move decoys
        // Make new packets!
        PacketContainer frontPacket = event.getPacket().deepClone();
        PacketContainer backPacket = event.getPacket().deepClone();
        PacketContainer leftPacket = event.getPacket().deepClone();
        PacketContainer rightPacket = event.getPacket().deepClone();

        // Set IDs
        frontPacket.getIntegers().write(0, OrbitingEntities.getFrontId(check));
        backPacket.getIntegers().write(0, OrbitingEntities.getBackId(check));
        leftPacket.getIntegers().write(0, OrbitingEntities.getLeftId(check));
        rightPacket.getIntegers().write(0, OrbitingEntities.getRightId(check));

        // Send packets
        try {
            // Packets go out in the order front, back, left, right; if one send throws, the rest
            // are not sent.
            ProtocolLibrary.getProtocolManager().sendServerPacket(OrbitingEntities.getPlayer(check), frontPacket);
            ProtocolLibrary.getProtocolManager().sendServerPacket(OrbitingEntities.getPlayer(check), backPacket);
            ProtocolLibrary.getProtocolManager().sendServerPacket(OrbitingEntities.getPlayer(check), leftPacket);
            ProtocolLibrary.getProtocolManager().sendServerPacket(OrbitingEntities.getPlayer(check), rightPacket);
        } catch (InvocationTargetException e) {
            // The message is produced by a reflectively resolved method
            String message;
            // The message comes from invoking the static method that resolveMethod finds, with the
            // key string as its only argument; any failure in that lookup or call is rethrown
            // unchecked, so the final RuntimeException is built only when a message was obtained.
            try {
                Object[] args = wrapArgs(key);
                Method method = resolveMethod(228224034582105L);
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException invocation) {
                    // Unwrapping the reflective wrapper makes the outer handler rethrow the
                    // method's own exception.
                    throw invocation.getTargetException();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
            throw new RuntimeException(message, e);
        }
    }

    /**
     * Per index, holds either the still-encoded String or, once resolved, the Class or Method it
     * names; decodedStrings holds the decoded text, and both tables have exactly four slots.
     */
    private static Object[] decodedObjects;
    private static String[] decodedStrings;
    /**
     * Must run before any lookup; the static initializer calls it before anything else in the
     * class.
     */
    private static void initDecodeTables() {
        decodedStrings = new String[4];
        decodedObjects = new Object[4];

        decodedObjects[0] = StringDecoder.decode("");

        decodedObjects[1] = StringDecoder.decode("");

        decodedObjects[2] = StringDecoder.decode("");

        decodedObjects[3] = StringDecoder.decode("");
    }
    /**
     * The top 18 bits (encoded >>> 46) select the table slot, and an already decoded slot returns
     * at once, so each slot is decoded at most once.
     */
    private static int cacheDecodedString(long encoded) {
        int index = (int) (encoded >>> 46);
        if (decodedStrings[index] != null) {
            return index;
        }
        Object decodeEntry = decodedObjects[index];
        int shift;
        // The 6-bit selector in bits 42 to 47 is always 0 to 63, so the default branch covers only
        // 63; the chosen shift is subtracted from every mask below.
        switch ((int) (encoded >>> 42 & 0x3fL)) {
            case 0: shift = 28; break;
            case 1: shift = 61; break;
            case 2: shift = 23; break;
            case 3: shift = 4; break;
            case 4: shift = 51; break;
            case 5: shift = 37; break;
            case 6: shift = 49; break;
            case 7: shift = 30; break;
            case 8: shift = 41; break;
            case 9: shift = 57; break;
            case 10: shift = 42; break;
            case 11: shift = 47; break;
            case 12: shift = 44; break;
            case 13: shift = 18; break;
            case 14: shift = 62; break;
            case 15: shift = 34; break;
            case 16: shift = 35; break;
            case 17: shift = 24; break;
            case 18: shift = 45; break;
            case 19: shift = 19; break;
            case 20: shift = 55; break;
            case 21: shift = 10; break;
            case 22: shift = 13; break;
            case 23: shift = 29; break;
            case 24: shift = 58; break;
            case 25: shift = 31; break;
            case 26: shift = 11; break;
            case 27: shift = 21; break;
            case 28: shift = 25; break;
            case 29: shift = 43; break;
            case 30: shift = 56; break;
            case 31: shift = 26; break;
            case 32: shift = 36; break;
            case 33: shift = 6; break;
            case 34: shift = 0; break;
            case 35: shift = 52; break;
            case 36: shift = 1; break;
            case 37: shift = 63; break;
            case 38: shift = 40; break;
            case 39: shift = 50; break;
            case 40: shift = 46; break;
            case 41: shift = 38; break;
            case 42: shift = 39; break;
            case 43: shift = 15; break;
            case 44: shift = 16; break;
            case 45: shift = 54; break;
            case 46: shift = 33; break;
            case 47: shift = 2; break;
            case 48: shift = 3; break;
            case 49: shift = 5; break;
            case 50: shift = 32; break;
            case 51: shift = 60; break;
            case 52: shift = 53; break;
            case 53: shift = 48; break;
            case 54: shift = 8; break;
            case 55: shift = 17; break;
            case 56: shift = 14; break;
            case 57: shift = 7; break;
            case 58: shift = 59; break;
            case 59: shift = 12; break;
            case 60: shift = 22; break;
            case 61: shift = 20; break;
            case 62: shift = 9; break;
            default: shift = 27; break;
        }
        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            // Field i comes from bit 7*(5-i), so i=0 reads bits 35 to 41 and i=5 reads bits 0 to
            // 6; the subtraction wraps into 0 to 127, so a field of 5 with shift 10 gives -5 and
            // then 123.
            int mask = (int) (encoded >>> 7 * (5 - i) & 0x7fL) - shift;
            if (mask < 0) {
                mask += 128;
            }
            masks[i] = mask;
        }
        char[] chars = ((String) decodeEntry).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Masks repeat every six characters, so character 7 uses masks[1].
            int mask = masks[i % masks.length];
            // A zero mask stops decoding, leaving that character and all later ones as stored.
            if (mask == 0) {
                break;
            }
            chars[i] ^= mask;
        }
        decodedStrings[index] = new String(chars);
        return index;
    }
    /**
     * A slot still holding its String is loaded with Class.forName and replaced by the Class, so
     * later calls return the cached Class; a lookup failure becomes a RuntimeException carrying
     * only the exception's toString text.
     */
    private static Class resolveClass(long encoded) {
        int index = cacheDecodedString(encoded);
        Object decodeEntry = decodedObjects[index];
        Class clazz;
        try {
            if (decodeEntry instanceof String) {
                clazz = Class.forName(decodedStrings[index]);
                decodedObjects[index] = clazz;
                return clazz;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        clazz = (Class) decodeEntry;
        return clazz;
    }
    private static Object[] wrapArgs(Object arg0) {
        Object[] array = new Object[1];
        array[0] = arg0;
        return array;
    }
    /**
     * Returns the first method declared directly on clazz with this name, exactly this return
     * class and parameter classes identical by reference (no subtype matching), or null; inherited
     * methods are not seen because getDeclaredMethods lists only the class's own.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnclz,
        int inputArgumentCount, Class[] inputClz) {

        Method candidate = null;

        for (Method method : clazz.getDeclaredMethods()) {
            // Check name
            if (!method.getName().equals(name))
                continue;

            if (method.getReturnType() != returnclz)
                continue;

            // Check parameter
            Class[] params = method.getParameterTypes();
            if (params.length != inputArgumentCount)
                continue;

            // Match
            boolean match = true;
            for (int i = 0; i < inputArgumentCount; ++i) {
                if (params[i] != inputClz[i]) {
                    match = false;
                    break;
                }
            }
            if (!match)
                continue;
            return method;
        }

        return candidate;
    }
    /**
     * Checks clazz itself first, then its superinterfaces depth-first in declaration order,
     * returning the first match or null.
     */
    private static Method findMethodInHierarchy(Class clazz, String name, Class returnclz,
                                                int inputArgumentCount, Class inputClz[]) {
        Method method = findDeclaredMethod(clazz, name, returnclz, inputArgumentCount, inputClz);
        if (method != null) {
            return method;
        }

        // Search interfaces
        Class[] parents = clazz.getInterfaces();
        if (parents != null) {
            for (int i = 0; i < parents.length; ++i) {
                method = findMethodInHierarchy(parents[i], name, returnclz, inputArgumentCount, inputClz);
                if (method != null)
                    return method;
            }
        }

        return null;
    }
    /**
     * The decoded definition holds a base-36 class key, the method name, then each parameter key
     * and finally the return-type key, every token followed by char 8; resolved Methods replace
     * the slot's String so the search runs once per slot.
     */
    private static Method resolveMethod(long encoded) {
        int index = cacheDecodedString(encoded);
        Object decodeEntry = decodedObjects[index];
        if (decodeEntry instanceof String) {
            String def = decodedStrings[index];
            // Tokens are separated by (char) 8: class, method name, parameter types, return type last
            Class inputClz[];
            Class clazz;
            Class returnclz;
            int typeCount = -1;
            String name;

            // Load the class to search
            int tokenBegin = def.indexOf((char) 8);
            // The class token is parsed as a base-36 long and resolved through resolveClass, so it
            // is itself another table slot.
            long classEncoded = Long.parseLong(def.substring(0, tokenBegin), Character.MAX_RADIX);
            clazz = resolveClass(classEncoded);

            // Load the method name
            tokenBegin++;
            int tokenEnd = def.indexOf((char) 8, tokenBegin);
            name = def.substring(tokenBegin, tokenEnd);

            // Count the remaining types
            int position = tokenEnd;
            // Counts the delimiters after the name's own; for "A␈name␈B␈C␈" the loop finds two,
            // giving one parameter B and return type C.
            do {
                ++typeCount;
                ++position;
            } while ((position = def.indexOf((char) 8, position)) > -1);
            int inputArgumentCount = typeCount - 1;
            inputClz = new Class[inputArgumentCount];
            returnclz = null;
            int typeBegin = tokenEnd + 1;
            for (int i = 0; i < typeCount; ++i) {
                // Load next; the last one is the return type
                int typeEnd = def.indexOf((char) 8, typeBegin);
                long clzEncoded = Long.parseLong(def.substring(typeBegin, typeEnd), Character.MAX_RADIX);
                // returnclz is overwritten on every pass, so after the loop it holds the last type
                // token, the return type.
                returnclz = resolveClass(clzEncoded);
                if (i < inputArgumentCount) {
                    // Add to input
                    inputClz[i] = returnclz;
                }

                typeBegin = typeEnd + 1;
            }

            // Search superclasses
            Class parent = clazz;
            // Walks the superclass chain; when getSuperclass returns null the walk continues from
            // the class resolved for a fixed key and stops if that is the class just searched, or
            // when a class name equals the TextDecoder result.
            while (true) {
                // Match
                Method method = findDeclaredMethod(parent, name, returnclz,
                        inputArgumentCount, inputClz);
                if (method != null) {
                    decodedObjects[index] = method;
                    return method;
                }
                if (parent.getName().equals(TextDecoder.decode(""))) {
                    break;
                }

                Class searched = parent;
                parent = parent.getSuperclass();
                if (parent == null) {
                    parent = resolveClass(93359905308790L);
                    if (parent == searched) {
                        break;
                    }
                }
            }

            // Search interfaces
            parent = clazz;
            // Searches the interfaces of clazz and of each superclass in turn, using the same null
            // fallback as the superclass walk.
            while (true) {
                Class[] parents = parent.getInterfaces();
                if (parents != null) {
                    for (int i = 0; i < parents.length; ++i) {
                        Method method = findMethodInHierarchy(parents[i], name, returnclz, inputArgumentCount, inputClz);
                        if (method != null) {
                            decodedObjects[index] = method;
                            return method;
                        }
                    }
                }

                if (parent.getName().equals(TextDecoder.decode(""))) {
                    break;
                }

                parent = parent.getSuperclass();
                if (parent == null) {
                    parent = resolveClass(93359905308790L);
                }
            }

            // Search failed, throw error
            StringBuffer buff = new StringBuffer();
            buff.append(TextDecoder.decode(""))
                .append(clazz.getName()).append(' ')
                .append(returnclz.getName()).append(' ')
                .append(name).append('(');
            int i = 0;
            while (i < inputArgumentCount) {
                buff.append(inputClz[i].getName());
                if (++i < inputArgumentCount) {
                    buff.append(TextDecoder.decode(""));
                }
            }
            buff.append(')');
            throw new RuntimeException(buff.toString());
        } else {
            return (Method) decodeEntry;
        }
    }
    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown without being
     * declared; the RuntimeException return type only lets callers write "throw rethrow(t)" so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final String key;
    static {
        initDecodeTables();
        {
                // Each decoded character is XORed with 19 ^ mask, where mask cycles through seven
                // values; at i=8, i % 7 is 1, so the XOR value is 19 ^ 76, which is 95.
                char[] tempArray = StringDecoder.decode("").toCharArray();

                int n = tempArray.length;
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 245;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 218;
                            break;
                        case 3:
                            mask = 127;
                            break;
                        case 4:
                            mask = 26;
                            break;
                        case 5:
                            mask = 60;
                            break;
                        default:
                            mask = 209;
                            break;
                    }
                    tempArray[i] = (char) (tempArray[i] ^ (19 ^ mask));
                    ++i;
                } while (i < n);

                // Interning makes key share one String instance with any equal interned literal.
                key = new String(tempArray).intern();
        }
    }
}
