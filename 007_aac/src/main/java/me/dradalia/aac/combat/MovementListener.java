/*
 * Reacts to incoming client packets by updating per-player state reached through a KillAuraCheck
 * tracker, keyed by the player's UUID. onPacketReceiving takes one branch per packet, checked in
 * order: attack use-entity packets, then players present in hitCache, then players present in
 * lookMap, then look packets for everyone else. Tracker reads and writes, boxing and unboxing, and
 * the absDelta and absOffset steps all go through private static helpers. On first use each helper
 * links a CallSite through bootstrapHandle and bootstrapCallSite, then stores it, or the
 * LinkageError that linking threw, in its own slot of the shared CallSiteLinkage.cells array for
 * later calls to reuse.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.packet.listener.KillAuraCheck;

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
 * Registered as a ProtocolLib packet listener; which packets arrive here is fixed by the types
 * given to the constructor.
 */
class MovementListener extends PacketAdapter {
    /**
     * Holds the per-player maps and counters this listener reads and writes; it is passed as the
     * first argument to each accessor that takes it.
     */
    final KillAuraCheck tracker;

    /**
     * The varargs types are handed to PacketAdapter unchanged, so a packet type left out of them
     * never reaches onPacketReceiving and its branch is never taken.
     */
    MovementListener(KillAuraCheck tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    /**
     * The branches exclude one another and are tested in order, so a player found in hitCache is
     * never handled by the lookMap branch, and only players in neither map reach the final
     * look-packet branch.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            UseEntityPacket wrapper = new UseEntityPacket(event.getPacket());
            EnumWrappers.EntityUseAction action = wrapper.getAction();
            if (action == EnumWrappers.EntityUseAction.ATTACK) {
                // Any action other than ATTACK falls through without touching state; the stored
                // value is Boolean false and overwrites any earlier entry for the same UUID.
                attackCache(this.tracker).put(event.getPlayer().getUniqueId(), boxBoolean(false));
            }
        } else if (hitCache(this.tracker).containsKey(event.getPlayer().getUniqueId())) {
            // Position and flying packets only clear the player's flightCache entry; any other
            // packet type reaching this branch has its first float field read instead.
            if (event.getPacketType() == PacketType.Play.Client.POSITION || event.getPacketType() == PacketType.Play.Client.FLYING) {
                flightCache(this.tracker).remove(event.getPlayer().getUniqueId());
            } else {
                lastYawMap(this.tracker).put(event.getPlayer().getUniqueId(), event.getPacket().getFloat().read(0));
                lookCache(this.tracker).remove(event.getPlayer().getUniqueId());
            }
        } else if (lookMap(this.tracker).containsKey(event.getPlayer().getUniqueId())) {
            // Reached only for players absent from hitCache; each position or flying packet raises
            // the look counter by 49, so three such packets add 147.
            if (event.getPacketType() == PacketType.Play.Client.POSITION || event.getPacketType() == PacketType.Play.Client.FLYING) {
                setLook(this.tracker, event.getPlayer(), getLook(this.tracker, event.getPlayer()) + 49);
            } else {
                // The previous float comes from heightMap and the current one from the packet's
                // first float field; both helpers take Object, so the raw map value and the boxed
                // read result pass without casts.
                float previous = unboxPrevious(heightMap(this.tracker).get(event.getPlayer().getUniqueId()));
                float current = unboxCurrent(event.getPacket().getFloat().read(0));
                // The difference is widened to double, passed through absDelta, and truncated
                // toward zero by the int cast: a result of 2.7 becomes 2.
                int pitchB = (int) absDelta((double) current - previous);
                // The same current float is compared against the player's yawMap entry rather than
                // the previous value, and absOffset's result is truncated the same way.
                int yawB = (int) absOffset((double) current - unboxYaw(yawMap(this.tracker).get(event.getPlayer().getUniqueId())));
                // The counter moves only when pitchB is more than 5 below yawB: with yawB 10,
                // pitchB 4 passes because 4 < 5, but pitchB 5 does not.
                if (pitchB < yawB - 5) {
                    // Each qualifying packet adds 91 to the stored count, read through getHeight
                    // in slot 16 and written back through setHeight in slot 15.
                    setHeight(this.tracker, event.getPlayer(), getHeight(this.tracker, event.getPlayer()) + 91);
                }
            }
            // Runs for every packet in this branch, movement or not, so the player's fallMap entry
            // is gone after any packet handled here.
            fallMap(this.tracker).remove(event.getPlayer().getUniqueId());
        } else if (event.getPacketType() == PacketType.Play.Client.LOOK || event.getPacketType() == PacketType.Play.Client.POSITION_LOOK) {
            // For look and position-look packets from players in neither map, the first float
            // field is unboxed, re-boxed and stored in landMap, replacing the previous value.
            float fallDistance = unboxFall(event.getPacket().getFloat().read(0));
            landMap(this.tracker).put(event.getPlayer().getUniqueId(), boxFloat(fallDistance));
        }
    }

    /**
     * Decodes the member reference carried in {@code encoded}, keyed by {@code name},
     * and binds it to a constant call site of the requested type.
     */
    private static Object bootstrapCallSite(Object lookup, Object name, Object type, Object encoded) {
        MethodHandle methodHandle;
        try {
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            // Four 32-bit words built from the first eight chars of name seed the mixing rounds; a
            // name shorter than eight chars throws inside the try and surfaces as
            // BootstrapMethodError.
            int[] key = new int[4];
            char[] keyChars;
            // Both name and encoded may arrive as char[] or String; a String fails this cast with
            // a ClassCastException, which is caught to fall back to toCharArray.
            try {
                keyChars = (char[]) name;
            } catch (Exception exc) {
                keyChars = ((String) name).toCharArray();
            }
            // Each key word packs two chars with the odd-index char in the high 16 bits: chars
            // 0x0041 and 0x0042 at indexes 0 and 1 give 0x00420041.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] data;
            try {
                // A char[] argument is rewritten in place by the loop below, while a String
                // argument is first copied by toCharArray.
                data = (char[]) encoded;
            } catch (Exception exc) {
                data = ((String) encoded).toCharArray();
            }
            int length = data.length;
            for (int pos = 0; pos < length; pos++) {
                // At every eighth position the four mix states advance by 48 rounds, each adding
                // the key word chosen by round % 4 plus the round number, so positions 0 and 8 see
                // different states.
                if (pos % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                        mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                        mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                        mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                    }
                }
                // Each char is XORed with 16 bits of one state: positions 0 and 4 use the high
                // half of mixA, 1 and 5 the low half of mixB, 2 and 6 the high half of mixC, 3 and
                // 7 the low half of mixD; the char cast drops the rest.
                switch (pos % 8) {
                    case 0:
                        data[pos] = (char) (mixA >> 16 ^ data[pos]);
                        break;
                    case 1:
                        data[pos] = (char) (mixB ^ data[pos]);
                        break;
                    case 2:
                        data[pos] = (char) (mixC >> 16 ^ data[pos]);
                        break;
                    case 3:
                        data[pos] = (char) (mixD ^ data[pos]);
                        break;
                    case 4:
                        data[pos] = (char) (mixA >> 16 ^ data[pos]);
                        break;
                    case 5:
                        data[pos] = (char) (mixB ^ data[pos]);
                        break;
                    case 6:
                        data[pos] = (char) (mixC >> 16 ^ data[pos]);
                        break;
                    case 7:
                        data[pos] = (char) (mixD ^ data[pos]);
                        break;
                    default:
                        break;
                }
            }
            // After the XOR pass, char 0 picks the lookup kind, char 1 holds the class-name length
            // and the class name starts at index 2; with char 1 equal to 5 the name fills indexes
            // 2 through 6.
            Class<?> clazz = Class.forName(new String(data, 2, data[1]));
            MethodHandle resolved;
            // The member-name length sits at index data[1] + 2, the name starts right after it,
            // and the rest is the method descriptor: with data[1] = 5 and a length of 3 at index
            // 7, the name fills 8 to 10 and the descriptor starts at 11.
            switch (data[0]) {
                // 184 is the invokestatic opcode
                case 184:
                    resolved = ((MethodHandles.Lookup) lookup).findStatic(clazz, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                    data.length - (data[1] + data[data[1] + 2] + 3)), MovementListener.class.getClassLoader()));
                    break;
                default:
                    // Any char 0 other than 184 resolves an instance method, whose handle takes
                    // the receiver as its first parameter.
                    resolved = ((MethodHandles.Lookup) lookup).findVirtual(clazz, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                    data.length - (data[1] + data[data[1] + 2] + 3)), MovementListener.class.getClassLoader()));
                    break;
            }
            // asType adapts the resolved handle to the requested call-site type, so the
            // ConstantCallSite's target type matches what CallSiteLinkage.site checks against.
            methodHandle = resolved.asType((MethodType) type);
        } catch (Exception exc) {
            // Any Exception from casting, lookup, parsing or adaptation becomes a
            // BootstrapMethodError without the original exception attached as cause.
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(methodHandle);
    }

    /**
     * Slot 0; the Boolean cast and the boolean argument must stay exactly as booleanType declares,
     * because invokeExact throws WrongMethodTypeException on any mismatch of static types.
     */
    private static Boolean boxBoolean(boolean value) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(0);
        if (holder == null) {
            try {
                // site receives lookup, name, type and encoded in the order bootstrapType expects;
                // a LinkageError, including the BootstrapMethodError site throws, is cached in the
                // slot instead.
                holder = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) holder.get()).getTarget().invokeExact(value);
        } catch (Throwable target) {
            // Throwables from the linked target and a cached LinkageError from holder.get() both
            // leave through pass without being wrapped.
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 1 caches the handle for the static bootstrap method that every other accessor passes to
     * CallSiteLinkage.site; findStatic succeeds only if that method's type equals bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MovementListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are converted by CallSiteLinkage.failure into the matching
                // LinkageError so they are cached like linkage failures, and holder.get() then
                // throws that error now and on each later call.
                holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e2) {
                holder = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) holder.get();
    }

    /**
     * Matches the four Object parameters and Object return of bootstrapCallSite, taken in the
     * order lookup, name, type, encoded.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Call-site type for slot 0: one primitive boolean in, a Boolean out.
     */
    private static MethodType booleanType() {
        return MethodType.methodType(Boolean.class, new Class<?>[] {boolean.class});
    }

    /**
     * Slot 2; tracker is declared Object so invokeExact sees the (Object)CacheBuilder type from
     * cacheType whatever the caller's static type.
     */
    private static CacheBuilder attackCache(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            // The CacheBuilder cast is part of the invokeExact signature and must equal
            // cacheType's return type exactly.
            return (CacheBuilder) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Shared by slots 2, 3, 4 and 6; each slot still links on its own even though the type is the
     * same.
     */
    private static MethodType cacheType() {
        return MethodType.methodType(CacheBuilder.class, new Class<?>[] {Object.class});
    }

    /**
     * Slot 3; onPacketReceiving tests the returned value with containsKey to choose its second
     * branch.
     */
    private static CacheBuilder hitCache(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(3);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static CacheBuilder flightCache(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(4);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 5; the Map is raw, so put accepts the float read from the packet after autoboxing.
     */
    private static Map lastYawMap(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(5);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Map) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Shared by the Map accessors in slots 5, 7, 8, 14, 19 and 22.
     */
    private static MethodType mapType() {
        return MethodType.methodType(Map.class, new Class<?>[] {Object.class});
    }

    private static CacheBuilder lookCache(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(6);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (CacheBuilder) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static Map lookMap(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(7);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (Map) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static Map heightMap(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(8);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (Map) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 9; takes the map value as Object and yields a primitive float, matching floatType.
     */
    private static float unboxPrevious(Object height) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(9);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            // This float cast is not an unboxing conversion but the declared return type for
            // invokeExact, which must be float to match floatType.
            return (float) ((CallSite) holder.get()).getTarget().invokeExact(height);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Used by slots 9, 10, 13 and 20.
     */
    private static MethodType floatType() {
        return MethodType.methodType(float.class, new Class<?>[] {Object.class});
    }

    private static float unboxCurrent(Object height) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(10);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (float) ((CallSite) holder.get()).getTarget().invokeExact(height);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 11; doubleType is shared with absOffset in slot 12, and both take and return a
     * primitive double.
     */
    private static double absDelta(double delta) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(11);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (double) ((CallSite) holder.get()).getTarget().invokeExact(delta);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static MethodType doubleType() {
        return MethodType.methodType(double.class, new Class<?>[] {double.class});
    }

    private static double absOffset(double delta) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(12);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (double) ((CallSite) holder.get()).getTarget().invokeExact(delta);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static float unboxYaw(Object yaw) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(13);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (float) ((CallSite) holder.get()).getTarget().invokeExact(yaw);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static Map yawMap(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(14);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (Map) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 15; tracker and player go in as Object and value as int, in the order voidIntType
     * lists, and nothing is returned.
     */
    private static void setHeight(Object tracker, Object player, int value) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(15);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidIntType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            ((CallSite) holder.get()).getTarget().invokeExact(tracker, player, value);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static MethodType voidIntType() {
        return MethodType.methodType(void.class, new Class<?>[] {Object.class, Object.class, int.class});
    }

    /**
     * Slot 16 reads the count that setHeight writes back in onPacketReceiving, so the two calls
     * form a read-then-write pair for one player.
     */
    private static int getHeight(Object tracker, Object player) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(16);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) holder.get()).getTarget().invokeExact(tracker, player);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static MethodType intType() {
        return MethodType.methodType(int.class, new Class<?>[] {Object.class, Object.class});
    }

    /**
     * Slot 17 writes and getLook in slot 18 reads; like the height pair, they use voidIntType and
     * intType.
     */
    private static void setLook(Object tracker, Object player, int value) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(17);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidIntType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            ((CallSite) holder.get()).getTarget().invokeExact(tracker, player, value);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static int getLook(Object tracker, Object player) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(18);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (int) ((CallSite) holder.get()).getTarget().invokeExact(tracker, player);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 19; onPacketReceiving uses the result only to remove the player's entry.
     */
    private static Map fallMap(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(19);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (Map) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 20 unboxes the float read from a look packet before boxFloat re-boxes it in slot 21.
     */
    private static float unboxFall(Object fall) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(20);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (float) ((CallSite) holder.get()).getTarget().invokeExact(fall);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Slot 21, the reverse of floatType: a primitive float in, a Float out, matching boxFloatType
     * exactly.
     */
    private static Float boxFloat(float value) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(21);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxFloatType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (Float) ((CallSite) holder.get()).getTarget().invokeExact(value);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    private static MethodType boxFloatType() {
        return MethodType.methodType(Float.class, new Class<?>[] {float.class});
    }

    /**
     * Slot 22 is the highest index used; cells has 23 slots, so indexes 0 to 22 are all in range.
     */
    private static Map landMap(Object tracker) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(22);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (Map) ((CallSite) holder.get()).getTarget().invokeExact(tracker);
        } catch (Throwable target) {
            throw CallSiteLinkage.pass(target);
        }
    }

    /**
     * Per-slot record of a linked value or of the LinkageError that prevented linking; get either
     * returns the value or rethrows the error.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per accessor, indexed 0 to 22; a null slot means that accessor has not been
         * linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;

        /**
         * Non-null only when linking failed, in which case value is null.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first record stored, so when two threads link the same slot
            // at once the loser's result is dropped and both return the winner's entry.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same cached error instance on each call, so a slot that failed once fails the
         * same way for the rest of the run.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args[2] must be the MethodType the caller asked for; a result that is not a CallSite, or
         * whose target has any other type, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                // Errors, LinkageErrors among them, propagate unchanged so callers can cache them;
                // every other throwable, such as the ClassCastException above, is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup;
                // the identity handle for args[2]'s class then checks the produced value against
                // that class.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException gives
            // IllegalAccessError, NoSuchMethodException gives NoSuchMethodError,
            // NoSuchFieldException gives NoSuchFieldError, and anything else
            // IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause set is the exception's own cause when it has one, else the exception
            // itself, so the reflective failure stays in the stack trace.
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * T is erased, so the cast checks nothing and the throwable leaves unchanged, checked or
         * not; the RuntimeException return type lets callers write throw pass(...) to end the
         * branch.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
