/*
 * Watches incoming client packets per player and drives per-player state held on the tracker. An
 * attack puts the player in a hit cache, and the next packet of another type clears that mark; a
 * non-movement packet also stores its first float. Later packets for a player with a yaw-map entry
 * compare stored and current floats, then raise a violation count or lower an alert count. Every
 * access to the tracker's maps and counters, and every boxing step, goes through a private static
 * helper. Each helper links a method handle through a bootstrap on first use and caches it in its
 * own slot of CallSiteLinkage.cells.
 */
package me.dradalia.aac.packet.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.UseEntityPacket;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.plugin.Plugin;

/**
 * Only onPacketReceiving is overridden, so outgoing packets pass through this adapter untouched.
 */
class PlayerPacketListener extends PacketAdapter {

    /**
     * The helpers take this object as Object, so the static types at each invokeExact match the
     * linked handle types.
     */
    final KillAuraCheck tracker;

    /**
     * The types given here decide which packets arrive. Apart from USE_ENTITY, any received type
     * can advance the hit-cache and yaw-map branches, while only LOOK and POSITION_LOOK reach the
     * final branch.
     */
    PlayerPacketListener(KillAuraCheck tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // NullPointerExceptions are swallowed, so a packet with a missing entry or field is skipped.
        try {
            // USE_ENTITY packets end processing here whatever their action, so they never reach
            // the branches below.
            if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
                UseEntityPacket useEntity = new UseEntityPacket(event.getPacket());

                // Only attacks mark the player; other use actions leave all state unchanged. The
                // stored false is boxed through a linked handle rather than by autoboxing.
                if (useEntity.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                    getHitCache(tracker).put(event.getPlayer().getUniqueId(), boxBoolean(false));
                }

                return;
            }
            // The three branches are exclusive and tested in order: hit cache first, then yaw map,
            // then plain look packets. A player in both the hit cache and the yaw map takes only
            // the first path until the mark is cleared.
            if (getHitCacheForContains(tracker).containsKey(event.getPlayer().getUniqueId())) {
                // A movement packet clears the mark without recording any value.
                if (event.getPacketType() == PacketType.Play.Client.POSITION
                        || event.getPacketType() == PacketType.Play.Client.FLYING) {
                    getHitCacheForRemove(tracker).remove(event.getPlayer().getUniqueId());
                } else {
                    // Any other packet type stores its first float field. A rotation packet right
                    // after an attack therefore sets the value that a later comparison reads.
                    getPitchMap(tracker).put(
                            event.getPlayer().getUniqueId(),
                            event.getPacket().getFloat().read(0));
                    // Removal goes through a separately linked helper. Clearing after the put lets
                    // the next packet fall through to the yaw-map branch when that map has an
                    // entry.
                    getHitCacheForPut(tracker).remove(event.getPlayer().getUniqueId());
                }
            } else if (getYawMap(tracker).containsKey(event.getPlayer().getUniqueId())) {
                if (event.getPacketType() == PacketType.Play.Client.POSITION
                        || event.getPacketType() == PacketType.Play.Client.FLYING) {
                    // Movement packets in this state only add 29 to the penalty, which is read and
                    // written back through two handles; a penalty of 10 becomes 39.
                    setPenalty(tracker, event.getPlayer(), getPenalty(tracker, event.getPlayer()) + 29);
                } else {
                    // The stored value and the packet's first float both become primitives through
                    // linked handles whose targets are fixed at link time.
                    float pitch1 = unboxFloat(getPitchMapForGet(tracker).get(event.getPlayer().getUniqueId()));
                    float pitch2 = unboxFloatRead(event.getPacket().getFloat().read(0));

                    // The differences are widened to double before the linked transforms, then
                    // truncated toward zero by the int cast. A transformed 7.9 becomes 7, and -7.9
                    // becomes -7.
                    int distance = (int) scaleDouble((double) pitch2 - pitch1);
                    int distance2 = (int) scaleDoubleOther((double) pitch2
                            - unboxFloatFromMap(getYawMapForGet(tracker).get(event.getPlayer().getUniqueId())));

                    // A violation needs distance more than five below distance2. With distance2 =
                    // 12, distance 6 raises it (6 < 7), while distance 7 lowers alerts instead.
                    // Violations rise by 91 and alerts fall by 20 from the values read just
                    // before.
                    if (distance < distance2 - 5) {
                        raiseViolation(tracker, event.getPlayer(), getViolations(tracker, event.getPlayer()) + 91);
                    } else {
                        setAlerts(tracker, event.getPlayer(), getAlerts(tracker, event.getPlayer()) - 20);
                    }
                }
                // Runs after either sub-branch, so each visit here consumes the stored entry. The
                // yaw-map entry itself is left in place by this listener.
                getPitchMapForRemove(tracker).remove(event.getPlayer().getUniqueId());
            } else if (event.getPacketType() == PacketType.Play.Client.LOOK
                    || event.getPacketType() == PacketType.Play.Client.POSITION_LOOK) {
                // LOOK and POSITION_LOOK packets with no pending state only record their first
                // float field, which the yaw-map branch later reads back.
                float pitch = unboxFloatPacket(event.getPacket().getFloat().read(0));
                getPitchMapForPut(tracker).put(event.getPlayer().getUniqueId(), boxFloat(pitch));
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Has the (Object, Object, Object, Object)Object shape that bootstrapType describes. The
     * arguments are taken in the order linkSite supplies them: lookup, key, requested MethodType
     * and an encoded call description.
     */
    private static Object bootstrapCallSite(Object lookup, Object name, Object methodType, Object callInfo) {
        MethodHandle mh;
        try {
            // Four running state words. Each starts at zero and is mixed with key on every
            // refresh.
            int key0 = 0;
            int key1 = 0;
            int key2 = 0;
            int key3 = 0;
            int[] key = new int[4];
            char[] keyChars = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();
            // Packs the first eight key chars into four ints, two chars each, with the odd-indexed
            // char in the high half. Chars 0x0041 and 0x0042 give key[0] = 0x00420041. A key
            // shorter than eight chars throws here, which surfaces as BootstrapMethodError.
            key[0] = (keyChars[1] << 16) | keyChars[0];
            key[1] = (keyChars[3] << 16) | keyChars[2];
            key[2] = (keyChars[5] << 16) | keyChars[4];
            key[3] = (keyChars[7] << 16) | keyChars[6];

            // Decodes the call description in place; the key stream is refreshed every 8 chars.
            char[] chars = callInfo instanceof char[] ? (char[]) callInfo : ((String) callInfo).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // At i = 0, 8, 16 and so on, the four words go through 48 mixing rounds, each
                // adding key[round & 3] + round. The state carries over from block to block rather
                // than restarting.
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; ++round) {
                        key1 += key0 + ((key0 << 6) ^ (key0 >> 8)) + (key[round & 3] + round);
                        key0 += key1 + ((key1 << 6) ^ (key1 >> 8)) + (key[round & 3] + round);
                        key3 += key2 + ((key2 << 6) ^ (key2 >> 8)) + (key[round & 3] + round);
                        key2 += key3 + ((key3 << 6) ^ (key3 >> 8)) + (key[round & 3] + round);
                    }
                }
                // Even positions XOR with the high 16 bits of key0 or key2, odd positions with the
                // low 16 bits of key1 or key3; the char cast drops the rest. Positions 4 to 7
                // reuse the words of 0 to 3. The default case cannot run, since i % 8 is always
                // between 0 and 7 here.
                switch (i % 8) {
                    case 0:
                        chars[i] = (char) (key0 >> 16 ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) (key1 ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (key2 >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (key3 ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (key0 >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (key1 ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (key2 >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (key3 ^ chars[i]);
                        break;
                    default:
                        break;
                }
            }

            // This class's loader resolves the types named in the method descriptor.
            Class callerClass = PlayerPacketListener.class;
            // In the decoded layout, chars[0] picks the lookup kind and chars[1] is the owner name
            // length, with the owner name starting at index 2. For chars[1] = 5 the owner is chars
            // 2 to 6. chars[7] then gives the member length, say 3, so the member is chars 8 to 10
            // and the descriptor runs from 11 to the end.
            String ownerClass = new String(chars, 2, chars[1]);
            Class owner = Class.forName(ownerClass);
            // Tag 0xB8 selects findStatic and any other tag selects findVirtual. A virtual handle
            // takes the receiver as an extra leading parameter.
            switch (chars[0]) {
                case 0xB8:
                    mh = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), callerClass.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), callerClass.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the exact type the helper asked for. linkSite
            // later checks that type for exact equality.
            mh = mh.asType((MethodType) methodType);
        } catch (Exception e) {
            // Every failure here becomes a BootstrapMethodError without the original cause. That
            // includes a short key, a missing class or member, and a failed type adaptation.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite keeps its target fixed, so each cell links once for the life of the
        // class.
        return new ConstantCallSite(mh);
    }

    private static Boolean boxBoolean(boolean value) {
        // The first call links cell 0 and stores either the call site or the LinkageError, and
        // later calls reuse it. A failed link throws the same error every time instead of
        // retrying. The boolean parameter and the Boolean cast give invokeExact the exact
        // (boolean)Boolean type it needs.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged, checked ones included, without wrapping it.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that every other helper uses. A missing method becomes
        // the matching LinkageError through failure and is cached like any other link failure.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // A cached error is thrown here. The calling helper's LinkageError handler then stores it
        // in that helper's own cell as well.
        return (MethodHandle) linkage.get();
    }

    /**
     * Four Object parameters and an Object result, matching the declared signature of
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[4];
        parameterTypes[0] = Object.class;
        parameterTypes[1] = Object.class;
        parameterTypes[2] = Object.class;
        parameterTypes[3] = Object.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (boolean)Boolean, which matches boxBoolean's parameter and cast.
     */
    private static MethodType booleanType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = boolean.class;
        return MethodType.methodType(Boolean.class, parameterTypes);
    }

    private static CacheBuilder getHitCache(Object instance) {
        // Cell 2 follows the same link-and-cache pattern with the (Object)CacheBuilder type. It
        // serves only the put made on an attack.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by the four hit-cache helpers. Each links its own site in its own cell, so they can
     * resolve to different targets despite sharing a type.
     */
    private static MethodType cacheType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = Object.class;
        return MethodType.methodType(CacheBuilder.class, parameterTypes);
    }

    private static CacheBuilder getHitCacheForContains(Object instance) {
        // Cell 3 serves the containsKey test that opens the hit-cache branch.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static CacheBuilder getHitCacheForRemove(Object instance) {
        // Cell 4 serves the removal on POSITION or FLYING packets.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Map getPitchMap(Object instance) {
        // Cell 5 serves the map that receives the first float after an attack.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)Map, shared by the six map helpers.
     */
    private static MethodType mapType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = Object.class;
        return MethodType.methodType(Map.class, parameterTypes);
    }

    private static CacheBuilder getHitCacheForPut(Object instance) {
        // Cell 6 serves the remove that follows the put in the hit-cache branch.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Map getYawMap(Object instance) {
        // Cell 7 serves only the containsKey check in onPacketReceiving; this listener writes
        // nothing through it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Map getPitchMapForGet(Object instance) {
        // Cell 8 supplies the stored value for the comparison.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static float unboxFloat(Object value) {
        // Cell 9 takes whatever the map's get returned and yields a primitive float.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)float, shared by the four unbox helpers. The parameter is Object because map values
     * and read(0) results arrive boxed.
     */
    private static MethodType floatType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = Object.class;
        return MethodType.methodType(float.class, parameterTypes);
    }

    private static float unboxFloatRead(Object value) {
        // Cell 10 unboxes the packet's current first float.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static double scaleDouble(double value) {
        // Cell 11, typed (double)double; its result becomes distance after truncation.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by the two double transforms.
     */
    private static MethodType doubleType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = double.class;
        return MethodType.methodType(double.class, parameterTypes);
    }

    private static double scaleDoubleOther(double value) {
        // Cell 12; its result becomes distance2 after truncation.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static float unboxFloatFromMap(Object value) {
        // Cell 13 unboxes the yaw-map value used for distance2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Map getYawMapForGet(Object instance) {
        // Cell 14 supplies the map read for distance2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void raiseViolation(Object tracker, Object player, int amount) {
        // Cell 15, typed (Object, Object, int)void. The caller computes the value passed, the old
        // count plus 91.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(tracker, player, amount);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by raiseViolation, setAlerts and setPenalty.
     */
    private static MethodType voidType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[0] = Object.class;
        parameterTypes[1] = Object.class;
        parameterTypes[2] = int.class;
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static int getViolations(Object tracker, Object player) {
        // Cell 16, typed (Object, Object)int. The player is typed Object so the static call type
        // matches at invokeExact.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(tracker, player);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by the three counter getters.
     */
    private static MethodType intType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[0] = Object.class;
        parameterTypes[1] = Object.class;
        return MethodType.methodType(int.class, parameterTypes);
    }

    private static void setAlerts(Object tracker, Object player, int value) {
        // Cell 17 receives the old alert count minus 20. No lower bound is applied in this
        // listener.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(tracker, player, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int getAlerts(Object tracker, Object player) {
        // Cell 18 supplies the alert count that setAlerts writes back lowered.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(tracker, player);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void setPenalty(Object tracker, Object player, int value) {
        // Cell 19 receives the old penalty plus 29.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(tracker, player, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int getPenalty(Object tracker, Object player) {
        // Cell 20 supplies the penalty read just before setPenalty.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(tracker, player);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Map getPitchMapForRemove(Object instance) {
        // Cell 21 serves the removal that ends each yaw-map branch visit.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static float unboxFloatPacket(Object value) {
        // Cell 22 unboxes the float read from a LOOK or POSITION_LOOK packet.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Float boxFloat(float value) {
        // Cell 23, typed (float)Float; it boxes the value stored by the look branch.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", boxFloatType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (Float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (float)Float, which matches boxFloat's parameter and cast.
     */
    private static MethodType boxFloatType() {
        Class<?>[] parameterTypes = new Class[1];
        parameterTypes[0] = float.class;
        return MethodType.methodType(Float.class, parameterTypes);
    }

    private static Map getPitchMapForPut(Object instance) {
        // Cell 24 serves the store made by the look branch.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the error from linking it. Each slot is written by one helper
     * only.
     */
    private static final class CallSiteLinkage {
        /**
         * 25 slots, indices 0 to 24, one per helper. A new helper needs an unused index and a
         * larger array, or cells.get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(
                25);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Installs only into an empty slot, then reads the slot back. When two threads link at
            // once, both use the first stored result and the other is dropped.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(index);
        }

        Object get() {
            // Rethrows the same stored error instance on every call.
            if (error != null) throw error;
            return value;
        }

        static Object linkSite(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) result;
                // args[2] must be the requested MethodType. A target of any other type fails here
                // rather than at invokeExact; the resulting WrongMethodTypeException, like the
                // ClassCastException above, is wrapped in BootstrapMethodError.
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors, including BootstrapMethodError from the bootstrap itself, pass through
                // unwrapped.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other reflective failure.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            // The cause is the exception's own cause when present, or else the exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
