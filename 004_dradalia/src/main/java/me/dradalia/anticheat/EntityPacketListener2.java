/*
 * Watches a tracked player's packets around one real entity that is surrounded by four decoy
 * entity ids, and forwards or drops attacks on those decoys. Incoming attack packets on a decoy
 * advance counters in DecoyTracker, then are either retargeted to the real entity or cancelled,
 * depending on a reflectively looked-up check and a distance limit. Attacks on the real entity
 * itself are counted as misses. Outgoing packets about the real entity are copied once per decoy
 * id, except a teleport, which ends the check instead. The remaining static code links helper
 * calls lazily through call sites built by a bootstrap method, caching each link in CallSiteCache,
 * and resolves classes and methods from packed long keys into a small per-slot string table.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import me.dradalia.aac.UseEntityPacket;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

class EntityPacketListener2 extends PacketAdapter {
    /**
     * The real entity whose outgoing packets are mirrored onto the decoys; onPacketSending
     * compares packet ids against it.
     */
    final Entity entity;

    /**
     * Shared per-check state; every decoy id, the player, the entity and the counters are read
     * through DecoyTracker's static accessors on this object.
     */
    final DecoyTracker check;

    /**
     * Text decoded once in the static block; used only as the argument that builds the error
     * message when a decoy packet fails to send.
     */
    private final static String text;

    static {
        // Runs the call site in slot 0 before the text is decoded, so whatever that target sets up
        // already exists when the loop below runs.
        initSite();
        // Decode the message text; at least one character is always processed
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            // Picks one of seven constants by the position modulo 7, so positions 0, 7, 14 and so
            // on share a key.
            switch (i % 7) {
                case 0:
                    key = 240;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 158;
                    break;
                case 3:
                    key = 98;
                    break;
                case 4:
                    key = 136;
                    break;
                case 5:
                    key = 179;
                    break;
                default:
                    key = 156;
                    break;
            }
            // Each character is XORed with 194 XOR the chosen key; applying the same step again
            // restores the input.
            chars[i] = (char) (chars[i] ^ (194 ^ key));
            i++;
        } while (i < chars.length);
        // Interning makes this string the same instance as any equal string literal elsewhere in
        // the JVM.
        text = new String(chars).intern();
    }

    EntityPacketListener2(DecoyTracker check, Plugin plugin, PacketType[] packetTypes, Entity entity) {
        // PacketAdapter keeps the plugin and packet types; the `plugin` field it exposes is later
        // used to schedule ManagerTask.
        super(plugin, packetTypes);
        this.check = check;
        this.entity = entity;
    }

    /**
     * Runs for each packet of the registered types sent by any client; only attack packets from
     * the tracked player reach the decoy logic.
     */
    public void onPacketReceiving(PacketEvent event) {
        try {
            // Hand off to a sync task once the player or entity is gone or they are in different worlds
            if (DecoyTracker.playerOf(check) == null
                    || DecoyTracker.entityOf(check) == null
                    || !DecoyTracker.entityOf(check).getWorld().equals(DecoyTracker.playerOf(check).getWorld())) {
                // scheduleSyncDelayedTask runs ManagerTask on the server's main thread on a later
                // tick; this packet is left untouched and processing stops here.
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ManagerTask(this));
                return;
            }
            // Other registered packet types pass through unchanged.
            if (
                    event.getPacketType() != UseEntityPacket.TYPE) return;

            UseEntityPacket packet = new UseEntityPacket(event.getPacket());

            // Interact and interact-at actions on a decoy are not handled; only ATTACK goes on.
            if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;

            // Only handle attacks by the tracked player
            if (!event.getPlayer().getUniqueId().equals(DecoyTracker.playerOf(check).getUniqueId())) return;

            // The id the client claims it hit; it can be a decoy id, the real entity's id or any
            // other entity.
            int id = packet.getTargetId();

            // A hit on any of the four decoys. Front, left and right call nextTick, while back
            // calls nextHit; for example an id equal to backIdOf(check) goes only to nextHit.
            if (id == DecoyTracker.frontIdOf(check) || id == DecoyTracker.backIdOf(check)
                    || id == DecoyTracker.leftIdOf(check) || id == DecoyTracker.rightIdOf(check)) {
                if (id == DecoyTracker.frontIdOf(check) || id == DecoyTracker.leftIdOf(check)
                        || id == DecoyTracker.rightIdOf(check)) {
                    DecoyTracker.nextTick(check);
                } else {
                    DecoyTracker.nextHit(check);
                }

                // Compares the player's facing with the direction to the real entity, using both
                // current locations; the result is the first argument to the check below.
                double dot = DecoyTracker.dotWithFacing2(DecoyTracker.playerOf(check).getLocation(), DecoyTracker.entityOf(check).getLocation());

                // Check method resolved through an encrypted descriptor
                Object[] args = packDoublesSite(dot, 1.0, DecoyTracker.getSpeed());
                // The call site in slot 23 turns the key into a java.lang.reflect.Method; it is
                // invoked as static (null receiver) with the three boxed doubles and must return a
                // Boolean.
                Method method = methodSite1(435615219970229L);
                boolean passed;
                try {
                    passed = (Boolean) method.invoke(null, args);
                } catch (InvocationTargetException ex) {
                    // Unwraps the reflective wrapper so the check's own exception reaches the
                    // outer catch and is rethrown as is.
                    throw ex.getTargetException();
                }

                // Redirect the attack to the real entity when close enough, else drop it
                if (passed && DecoyTracker.playerOf(check).getLocation().add(0.0, 1.0, 0.0)
                        .distance(DecoyTracker.entityOf(check).getLocation()) < DecoyTracker.getYawTolerance()) {
                    // Rewriting the target id in place makes the server process the hit as a hit
                    // on the real entity instead of the decoy.
                    packet.setTargetId(DecoyTracker.entityOf(check).getEntityId());
                } else {
                    // Cancelling keeps the server from ever seeing an attack on an entity id that
                    // exists only on the client.
                    event.setCancelled(true);
                }
                // Returning here keeps a decoy hit from also being checked as a miss below.
                return;
            }

            if (id == DecoyTracker.entityOf(check).getEntityId()) {
                // An attack aimed straight at the real entity rather than a decoy is counted with
                // nextMiss.
                DecoyTracker.nextMiss(check);
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables from reflection leave this method, which declares
            // none, without being wrapped.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        try {
            // Compares with equals, so packets bound for any other player are ignored.
            if (!event.getPlayer().equals(DecoyTracker.playerOf(check))) return;
            // Reads the packet's first integer field as the entity id; packet types whose first
            // integer is not an entity id would be compared by that value anyway.
            if (!((Integer) event.getPacket().getIntegers().read(0) == entity.getEntityId())) return;

            // The switch always enters case 0. A teleport packet falls through into case 1, calls
            // runFinish and returns without mirroring; any other type breaks out and is copied.
            switch (0) {
                case 0:
                    if ((!event.getPacketType().equals(PacketType.Play.Server.ENTITY_TELEPORT))) break;
                case 1:
                    DecoyTracker.runFinish(check);
                    return;
            }

            // deepClone gives each decoy its own copy, so writing a decoy id does not change the
            // original packet, which still goes out for the real entity.
            PacketContainer packet0 = event.getPacket().deepClone(),
                    packet1 = event.getPacket().deepClone(),
                    packet2 = event.getPacket().deepClone(),
                    packet3 = event.getPacket().deepClone();

            // Only the id field is replaced; every other field, such as movement values, stays the
            // same as in the real entity's packet.
            packet0.getIntegers().write(0, DecoyTracker.frontIdOf(check));
            packet1.getIntegers().write(0, DecoyTracker.backIdOf(check));
            packet2.getIntegers().write(0, DecoyTracker.leftIdOf(check));
            packet3.getIntegers().write(0, DecoyTracker.rightIdOf(check));

            try {
                // These sends can pass through this listener again, but a copy then carries a
                // decoy id, so the id test above returns early as long as no decoy id equals the
                // entity id.
                ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyTracker.playerOf(check), packet0);
                ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyTracker.playerOf(check), packet1);
                ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyTracker.playerOf(check), packet2);
                ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyTracker.playerOf(check), packet3);
            } catch (RuntimeException ex) {
                // On a failed send, the decoded text is packed as the only argument of a
                // reflectively found static method, whose String result becomes the message; the
                // original failure is kept as the cause.
                Object[] args = packObjectSite(text);
                Method method = methodSite2(497579858337692L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException invokeEx) {
                    throw invokeEx.getTargetException();
                }
                throw new RuntimeException(message, ex);
            }
        } catch (Throwable undeclared) {
            // Same passthrough of checked throwables as in onPacketReceiving.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception passThrough(Exception ex) {
        return ex;
    }

    /**
     * Decoded text per slot; a non-null entry marks that slot as already decoded, so decodeCached
     * skips it.
     */
    private static String[] strings;
    /**
     * Per-slot value that starts as a raw String (or a primitive class) and is replaced by the
     * resolved Class or Method, so each slot is resolved at most once.
     */
    private static Object[] resolved;

    /**
     * Unpacks a 64-bit key. The top 18 bits are the slot index; the next 6 bits choose a
     * subtraction offset from the table below; the low 42 bits hold six 7-bit key values. The
     * slot's raw string is XORed with them in turn, and the method returns the index, not the
     * text.
     */
    private static int decodeCached(long bits) {
        final int index = (int) (bits >>> 46);
        // An earlier call or initCaches already filled this slot, so the raw entry is not decoded
        // twice.
        if (strings[index] != null) {
            return index;
        }
        final Object entry = resolved[index];
        final int keyLen = (int) ((bits >>> 42) & 63L);
        final int offset;
        // The 64 cases map each 6-bit value to a different offset from 0 to 63, so distinct
        // selector bits give distinct offsets.
        switch (keyLen) {
            case 0:
                offset = 52;
                break;
            case 1:
                offset = 14;
                break;
            case 2:
                offset = 42;
                break;
            case 3:
                offset = 35;
                break;
            case 4:
                offset = 54;
                break;
            case 5:
                offset = 46;
                break;
            case 6:
                offset = 27;
                break;
            case 7:
                offset = 33;
                break;
            case 8:
                offset = 13;
                break;
            case 9:
                offset = 38;
                break;
            case 10:
                offset = 5;
                break;
            case 11:
                offset = 21;
                break;
            case 12:
                offset = 18;
                break;
            case 13:
                offset = 56;
                break;
            case 14:
                offset = 44;
                break;
            case 15:
                offset = 34;
                break;
            case 16:
                offset = 9;
                break;
            case 17:
                offset = 10;
                break;
            case 18:
                offset = 4;
                break;
            case 19:
                offset = 1;
                break;
            case 20:
                offset = 48;
                break;
            case 21:
                offset = 24;
                break;
            case 22:
                offset = 51;
                break;
            case 23:
                offset = 53;
                break;
            case 24:
                offset = 59;
                break;
            case 25:
                offset = 43;
                break;
            case 26:
                offset = 22;
                break;
            case 27:
                offset = 8;
                break;
            case 28:
                offset = 63;
                break;
            case 29:
                offset = 28;
                break;
            case 30:
                offset = 23;
                break;
            case 31:
                offset = 11;
                break;
            case 32:
                offset = 36;
                break;
            case 33:
                offset = 16;
                break;
            case 34:
                offset = 47;
                break;
            case 35:
                offset = 41;
                break;
            case 36:
                offset = 7;
                break;
            case 37:
                offset = 3;
                break;
            case 38:
                offset = 0;
                break;
            case 39:
                offset = 62;
                break;
            case 40:
                offset = 55;
                break;
            case 41:
                offset = 60;
                break;
            case 42:
                offset = 19;
                break;
            case 43:
                offset = 31;
                break;
            case 44:
                offset = 2;
                break;
            case 45:
                offset = 39;
                break;
            case 46:
                offset = 25;
                break;
            case 47:
                offset = 37;
                break;
            case 48:
                offset = 6;
                break;
            case 49:
                offset = 29;
                break;
            case 50:
                offset = 40;
                break;
            case 51:
                offset = 57;
                break;
            case 52:
                offset = 49;
                break;
            case 53:
                offset = 45;
                break;
            case 54:
                offset = 26;
                break;
            case 55:
                offset = 61;
                break;
            case 56:
                offset = 50;
                break;
            case 57:
                offset = 17;
                break;
            case 58:
                offset = 12;
                break;
            case 59:
                offset = 30;
                break;
            case 60:
                offset = 58;
                break;
            case 61:
                offset = 32;
                break;
            case 62:
                offset = 15;
                break;
            default:
                offset = 20;
                break;
        }
        int len = 6;
        final int[] key = new int[len];
        for (int k = 0; k < len; k++) {
            // Takes the k-th 7-bit group starting from the highest and subtracts the offset modulo
            // 128; for example a group value of 10 with offset 52 gives -42, which wraps to 86.
            key[k] = (int) ((bits >>> ((5 - k) * 7)) & 127L) - offset;
            if (key[k] < 0) {
                key[k] += 128;
            }
        }
        // Assumes the slot still holds a String; slots 1 and 2 hold classes, but their preset text
        // makes the early return above fire first.
        char[] out = ((String) entry).toCharArray();
        for (int k = 0; k < out.length; k++) {
            int mask = key[k % key.length];
            // A key value of zero stops the XOR, leaving the rest of the characters as stored.
            if (mask == 0) break;
            // The six key values repeat over the text, so characters 0 and 6 use the same value.
            out[k] ^= mask;
        }
        strings[index] = new String(out);
        return index;
    }

    private static void initCaches() {
        // Fills eight slots. Slots 1 and 2 hold the primitive classes double and boolean, and
        // their text is preset so they count as already decoded; the others hold raw strings for
        // decodeCached.
        strings = new String[8];
        final Object[] copy_data = new Object[8];
        resolved = copy_data;
        copy_data[0] = "";
        copy_data[1] = double.class;
        strings[1] = "";
        copy_data[2] = boolean.class;
        strings[2] = "";
        copy_data[3] = "";
        copy_data[4] = "";
        copy_data[5] = "";
        copy_data[6] = "";
        copy_data[7] = "";
    }

    /**
     * Resolves a key to a Class: the slot index comes from the call site in slot 42, then the
     * slot's decoded text is loaded with Class.forName and the Class replaces the raw entry.
     */
    private static java.lang.Class loadClass(long bits) {
        final int index = indexSite1(bits);
        final Object entry = resolved[index];
        if (entry instanceof String) {
            try {
                final Class clazz = Class.forName(strings[index]);
                resolved[index] = clazz;
                return clazz;
            } catch (Exception ex) {
                // The new exception carries only the original exception's toString text; it is not
                // set as the cause.
                throw new RuntimeException(ex.toString());
            }
        }
        // The slot was already resolved, or held a class from initCaches such as double.class.
        return (java.lang.Class) entry;
    }

    /**
     * Boxes three doubles into an argument array for Method.invoke, in order.
     */
    private static Object[] packDoubles(double first, double second, double third) {
        return new Object[]{first, second, third};
    }

    /**
     * Wraps one value as a single-element argument array for Method.invoke.
     */
    private static Object[] packObject(Object first) {
        return new Object[]{first};
    }

    /**
     * Returns the first declared method of type, public or not, whose name matches and whose
     * return type and each parameter type are the identical Class objects. Inherited methods are
     * not searched, and null means no match.
     */
    private static java.lang.reflect.Method findDeclaredMethod(Class type, String name, Class retType, int numParams, Class[] paramTypes) {
        for (java.lang.reflect.Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != retType) continue;
            Class[] params = method.getParameterTypes();
            if (params.length != numParams) continue;
            boolean pass = true;
            for (int i = 0; i < numParams; i++) {
                if (params[i] != paramTypes[i]) {
                    pass = false;
                    break;
                }
            }
            if (pass) {
                return method;
            }
        }
        return null;
    }

    private static java.lang.reflect.Method findMethod(Class type, String name, Class retType, int numParams, Class[] paramTypes) {
        // Tries the type's own declared methods through the call site in slot 43, then each
        // directly implemented interface through slot 44; super-interfaces of those interfaces are
        // not searched.
        java.lang.reflect.Method method = findSite1(type, name, retType, numParams, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findSite2(interfaces[i], name, retType, numParams, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a key to a Method and caches it in the slot. The decoded text is fields each ended
     * by a backspace: an owner class key in base 36, the method name, then one class key per
     * parameter and a final one for the return type. Each class key is resolved through its own
     * call site.
     */
    private static java.lang.reflect.Method resolveMethod(long bits) {
        final int index = indexSite2(bits);
        final Object entry = resolved[index];
        if (entry instanceof String) {
            final String encoded = strings[index];
            int idx0 = encoded.indexOf('\b');
            final Class owner = classSite1(Long.parseLong(encoded.substring(0, idx0), 36));
            int idx1 = encoded.indexOf('\b', idx0 + 1);
            final String name = encoded.substring(idx0 + 1, idx1);
            // Counts the separators after the name, which equals the number of type fields; for
            // "A\bm\bP1\bP2\bR\b" that is 3, giving 2 parameters (P1, P2) and return type R.
            int hits = -1;
            int scan = idx1;
            do {
                hits++;
                scan++;
            } while ((scan = encoded.indexOf('\b', scan)) > -1);
            idx0 = idx1 + 1;
            idx1 = hits - 1;
            final Class[] params = new Class[idx1];
            Class type = null;
            // Resolves every type field; the last one stays in `type` as the return type, while
            // the earlier ones fill params.
            for (int k = 0; k < hits; k++) {
                scan = encoded.indexOf('\b', idx0);
                type = classSite2(Long.parseLong(encoded.substring(idx0, scan), 36));
                if (k < idx1) {
                    params[k] = type;
                }
                idx0 = scan + 1;
            }
            Class current = owner;
            // Searches the owner's declared methods, then each superclass in turn through slot 48.
            // When getSuperclass returns null, it continues with the class from slot 49 and stops
            // once that class is the one just searched.
            do {
                final java.lang.reflect.Method method = findSite3(current, name, type, idx1, params);
                if (method != null) {
                    resolved[index] = method;
                    return method;
                }
                if (current.getName().equals("")) break;
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = classSite3(339363743054202L);
                    if (current == searched) break;
                }
            } while (true);
            current = owner;
            // When no class in the chain declares the method, each class's direct interfaces are
            // searched through slot 50, walking up the same chain.
            do {
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final java.lang.reflect.Method method = findSite4(interfaces[i], name, type, idx1, params);
                        if (method != null) {
                            resolved[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) break;
                current = current.getSuperclass();
                if (current == null) current = classSite4(339363743054202L);
            } while (true);
            // Nothing matched: the exception message lists the owner, return type, name and
            // parameter class names.
            final StringBuffer error = new StringBuffer();
            error.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            int k = 0;
            while (k < idx1) {
                error.append(params[k].getName());
                if (++k < idx1) {
                    error.append("");
                }
            }
            error.append(')');
            throw new RuntimeException(error.toString());
        }
        return (java.lang.reflect.Method) entry;
    }

    // Keeps this name: decryptText keys on the name of its calling method
    private static Object
    __(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            // The info string is decrypted and split into four fields: opcode, owner class name,
            // method name and method descriptor.
            final String[] data = decryptText(info, (int) -1600742027L).split(decryptText("", (int) -1308511874L));
            final int opcode = Integer.valueOf(data[0]);
            final String owner = data[1],
                    name0 = data[2],
                    desc = data[3];
            MethodHandle resolved, base;
            try {
                final ClassLoader loader = EntityPacketListener2.class.getClassLoader();
                final Class in = Class.forName(owner);
                final MethodType t = MethodType.fromMethodDescriptorString(desc, loader);
                // 184 becomes a static lookup; 182 and 185 both use findVirtual, which covers
                // class and interface methods; any other opcode fails the bootstrap.
                switch (opcode) {
                    case 184: // invokestatic
                        resolved = lookup.findStatic(in, name0, t);
                        break;
                    case 182: // invokevirtual
                        resolved = lookup.findVirtual(in, name0, t);
                        break;
                    case 185: // invokeinterface
                        resolved = lookup.findVirtual(in, name0, t);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's exact type; CallSiteCache.site later
                // checks that the final target has this type.
                base = resolved.asType(type);
                // Two classes named by decrypted text are loaded. An instance of the first is
                // built from the adapted handle, one of its methods is called with the handle, and
                // a no-argument method's returned MethodHandle becomes the fixed call-site target.
                final Class ravenCls = Class.forName(decryptText("", (int) -1199906876L)),
                        cls0 = Class.forName(decryptText("", (int) 825694958L));
                final Object raven = ravenCls.getConstructor(cls0).newInstance(base);
                final java.lang.reflect.Method superToSyn = ravenCls.getMethod(decryptText("", (int) 1331482306L), cls0);
                superToSyn.invoke(raven, base);
                final java.lang.reflect.Method syn = raven.getClass().getMethod(decryptText("", (int) 887740077L));
                return new ConstantCallSite((MethodHandle) syn.invoke(raven));
            } catch (Throwable t) {
                // Each failure becomes a BootstrapMethodError without a cause, so the original
                // reason is not kept.
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text into bytes and XORs each byte with a key byte chosen by position, mixed
     * with `shift` and `key0`. Before that, key0 % 3 extra rounds fold in the caller's method-name
     * hash and rotate `shift`. key0 changes inside those rounds and carries over to later bytes.
     * When key0 is negative or a multiple of 3, no round runs and the name hash has no effect. The
     * result uses the platform default charset.
     */
    private static String
    decryptText(final String hex, int key0) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the direct caller, so the same input gives a different result if called
        // from a method with another name.
        final int name = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        final byte[] key = new byte[]{(byte) -41, (byte) -77, (byte) -75, (byte) 51, (byte) 44, (byte) -27, (byte) -89,
                (byte) 68, (byte) 64, (byte) 79, (byte) 92, (byte) -40, (byte) 117, (byte) -52, (byte) -6, (byte) 45,
                (byte) -31, (byte) 4, (byte) -71, (byte) -124, (byte) -80};
        int shift = 1;
        int keyProg0 = name;
        int offset = key.length;
        for (int i = 0; i < bytes.length; i++) {
            shift = offset;
            keyProg0 = key[i % key.length];
            for (int n = 0; n < key0 % 3; n++) {
                key0 ^= name;
                shift = (shift >>> n) | (shift << -n);
                keyProg0 = keyProg0 ^ (shift - 1);
                shift = shift + 1;
            }
            keyProg0 = keyProg0 ^ shift;
            keyProg0 = keyProg0 ^ key0;
            bytes[i] = (byte) (bytes[i] ^ keyProg0);
        }
        return new String(bytes);
    }

    /**
     * Through erasure, the cast to T is not checked, so any Throwable, checked or not, is thrown
     * without being declared; it never returns, and the return type only lets callers write `throw
     * rethrow(x)`.
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static void initSite() {
        // Slot 0 is linked on first use with a no-argument void type; a LinkageError from linking
        // is cached too, so each later call rethrows that same error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches a handle to a static bootstrap method of bootstrapType found in this
        // class; reflective failures are turned into matching LinkageErrors and cached.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EntityPacketListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        // The (Lookup, String, MethodType, String) returning Object shape matches the bootstrap
        // method `__` above.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Object[] packDoublesSite(double first, double second, double third) {
        // Slot 22 links a (double, double, double) to Object[] target; invokeExact needs the
        // call's types, including the Object[] cast, to match doublesType exactly, or it throws
        // WrongMethodTypeException.
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", doublesType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType doublesType() {
        Class[] parameters = new Class[3];
        parameters[0] = Double.TYPE;
        parameters[1] = Double.TYPE;
        parameters[2] = Double.TYPE;
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodSite1(long bits) {
        // Slot 23 links a long to Method target, used for the check method in onPacketReceiving.
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longMethodType() {
        Class[] parameters = new Class[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] packObjectSite(Object value) {
        // Slot 40 links an Object to Object[] target, used to pack the error-message argument.
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodSite2(long bits) {
        // Slot 41 has the same type as slot 23 but links its own call site, used for the
        // error-message method.
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int indexSite1(long bits) {
        // Slot 42 maps a key to a slot index, as used by loadClass.
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longIntType() {
        Class[] parameters = new Class[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Parameters are declared as Object so the exact invocation type matches findMethodType, whose
     * first three parameters are Object.
     */
    private static Method findSite1(Object type, Object name, Object retType, int numParams, Class[] paramTypes) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(type, name, retType, numParams, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class[] parameters = new Class[5];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        parameters[3] = Integer.TYPE;
        parameters[4] = Class[].class;
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findSite2(Object type, Object name, Object retType, int numParams, Class[] paramTypes) {
        // Slot 44 is the interface step in findMethod.
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(type, name, retType, numParams, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int indexSite2(long bits) {
        // Slot 45 maps a key to a slot index, as used by resolveMethod.
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class classSite1(long bits) {
        // Slot 46 resolves the owner class key in resolveMethod.
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longClassType() {
        Class[] parameters = new Class[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class classSite2(long bits) {
        // Slot 47 resolves each parameter and return type key in resolveMethod.
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findSite3(Object type, Object name, Object retType, int numParams, Class[] paramTypes) {
        // Slot 48 searches one class in resolveMethod's superclass walk.
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(type, name, retType, numParams, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class classSite3(long bits) {
        // Slot 49 gives the class that resolveMethod's first walk moves to when a superclass is
        // null.
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method findSite4(Object type, Object name, Object retType, int numParams, Class[] paramTypes) {
        // Slot 50 searches one interface in resolveMethod's interface walk.
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(type, name, retType, numParams, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Class classSite4(long bits) {
        // Slot 51 gives the class that the interface walk moves to when a superclass is null.
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(bits);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One linked value or linking error per slot, kept in a shared fixed-size array so each call
     * site is linked at most once per class load.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache created = new CallSiteCache(value, error);
            // compareAndSet keeps only the first value stored in a slot; a thread that loses the
            // race gets the winner's entry back, so all callers share one result.
            CallSiteCache.cells.compareAndSet(index, null, created);
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every later use instead of linking again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, info). The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through unchanged
         * and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... arguments) {
            Object made;
            try {
                made = bsm.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }

        static Object constant(MethodHandle bsm, Object... arguments) {
            Object made;
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first, then
                // passes its result through an identity handle of the class in arguments[2].
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                made = MethodHandles.identity((Class<?>) arguments[2]).invoke(bsm.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }

        /**
         * Maps reflective exceptions to the matching LinkageError: a LinkageError cause is
         * returned as is, access, method and field failures get their own error types, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return ((LinkageError) ex.getCause());
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }

        static {
            // 52 slots; the highest index the site helpers use is 51.
            cells = new AtomicReferenceArray<>(52);
        }
    }
}
