/*
 * Listens for incoming packets through ProtocolLib and keeps per-player EntityTracker counters in
 * the manager's cache, doing nothing whenever ArmSwingUseEntityCheck.getCachedStrings returns
 * non-null. A swing packet only raises the index of a tracker already stored for that player. An
 * attack packet is matched by entity id against the entities within 7 blocks of the player. When
 * no tracker is stored, the attack creates one; otherwise it raises pendingCount, raises limit
 * when the manager's history check returns true, and refreshes the cache entry while pendingCount
 * is under 30. Each RuntimeException in the handler is passed to a rethrow helper and its result
 * is thrown; the helpers link a CallSite once through bootstrap and keep it in the shared Data
 * cells.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

class AttackPacketListener3 extends PacketAdapter {
    /**
     * Supplies the per-player tracker cache and the history check, both reached through
     * ArmSwingUseEntityCheck's static accessors on every packet rather than stored here.
     */
    final ArmSwingUseEntityCheck manager;

    /**
     * The packet types given to the adapter decide which packets reach onPacketReceiving; the
     * handler treats ARM_ANIMATION as a swing and reads an entity-use action from every other
     * packet.
     */
    AttackPacketListener3(ArmSwingUseEntityCheck manager, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.manager = manager;
    }

    /**
     * Runs for each received packet of the registered types; every early return leaves the
     * trackers untouched, and the nested try blocks only choose which rethrow helper a
     * RuntimeException goes through before it is thrown.
     */
    public void onPacketReceiving(PacketEvent event) {
        // A non-null result stops the handler at the first check below, so all tracking work
        // happens only when this returns null.
        String[] flags = ArmSwingUseEntityCheck.getCachedStrings();
        boolean swing;
        ExpiringCache cache = null;
        UUID playerId = null;
        try {
            try {
                try {
                    try {
                        try {
                            PacketType packetType = event.getPacketType();
                            if (flags != null) {
                                return;
                            }
                            // From here swing decides the path for the rest of the method: swing
                            // packets end in the index bump, all others go through the attack
                            // lookup.
                            swing = packetType == PacketType.Play.Client.ARM_ANIMATION;
                        } catch (RuntimeException e) {
                            throw rethrow0(e);
                        }
                        if (swing) {
                            // Cache and player id are fetched only for swings; for other packets
                            // they stay null, and the attack path fetches the cache again itself.
                            cache = ArmSwingUseEntityCheck.getCache(this.manager);
                            playerId = event.getPlayer().getUniqueId();
                        }
                    } catch (RuntimeException e) {
                        throw rethrow1(e);
                    }
                } catch (RuntimeException e) {
                    throw rethrow2(e);
                }
                // A swing from a player with no stored tracker is ignored, so swings are counted
                // only once a tracker exists, which in this class happens at the put in the attack
                // path.
                if (swing && !cache.containsKey(playerId)) {
                    return;
                }
            } catch (RuntimeException e) {
                throw rethrow3(e);
            }
            if (swing) {
                cache = ArmSwingUseEntityCheck.getCache(this.manager);
                playerId = event.getPlayer().getUniqueId();
            }
        } catch (RuntimeException e) {
            throw rethrow4(e);
        }

        // Swing handling ends here: the stored tracker's index goes up by one, and no other field
        // changes and no further checks run.
        if (swing) {
            try {
                ((EntityTracker) cache.get(playerId)).index++;
                return;
            } catch (RuntimeException e) {
                throw rethrow5(e);
            }
        }

        Object action;
        try {
            // Reads the packet's first entity-use action; anything other than ATTACK stops
            // handling, so interactions are not counted.
            action = event.getPacket().getEntityUseActions().read(0);
        } catch (RuntimeException e) {
            throw rethrow5(e);
        }
        if (action != EnumWrappers.EntityUseAction.ATTACK) {
            return;
        }

        // Find the attacked entity among the entities around the player
        LivingEntity target = null;
        // Counts scanned entities whose id did not match before the attacked one was reached, or
        // all of them when none matched.
        int misses = 0;
        // Scans entities within 7 blocks along each axis around the attacking player, in the order
        // the server returns them; an empty list leaves target null.
        for (Entity nearby : event.getPlayer().getNearbyEntities(7.0, 7.0, 7.0)) {
            boolean living;
            try {
                try {
                    try {
                        try {
                            int entityId;
                            try {
                                try {
                                    if (flags != null) {
                                        return;
                                    }
                                } catch (RuntimeException e) {
                                    throw rethrow6(e);
                                }
                                entityId = nearby.getEntityId();
                            } catch (RuntimeException e) {
                                throw rethrow7(e);
                            }
                            // The packet's first integer field is taken as the attacked entity's
                            // id and read again for each entity; a mismatch is counted and the
                            // scan moves on.
                            if (entityId != event.getPacket().getIntegers().read(0)) {
                                misses++;
                                continue;
                            }
                        } catch (RuntimeException e) {
                            throw rethrow8(e);
                        }
                        if (flags != null) {
                            target = (LivingEntity) nearby;
                            break;
                        }
                    } catch (RuntimeException e) {
                        throw rethrow9(e);
                    }
                } catch (RuntimeException e) {
                    throw rethrow10(e);
                }
                living = nearby instanceof LivingEntity;
            } catch (RuntimeException e) {
                throw rethrow11(e);
            }
            // On the first id match the loop stops whether or not the entity is living; a
            // non-living match leaves target null, which ends handling below.
            if (living) {
                target = (LivingEntity) nearby;
            }
            break;
        }

        try {
            // More than five mismatches ends handling even when the target was found. Example:
            // with nearby entities [A, B, C, D, E, F, T] and T attacked, misses reaches 6 and the
            // attack is dropped; with [A, B, T] misses is 2 and handling goes on.
            if (misses > 5) {
                return;
            }
        } catch (RuntimeException e) {
            throw rethrow12(e);
        }

        Object found;
        lookup: {
            try {
                try {
                    try {
                        found = target;
                        if (flags != null) {
                            break lookup;
                        }
                    } catch (RuntimeException e) {
                        throw rethrow13(e);
                    }
                    // Ends here when nothing nearby had the packet's id, when the match was not
                    // living, or when no entities were nearby at all.
                    if (found == null) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw rethrow14(e);
                }
                // From here found holds the player's tracker from the cache, not the entity; the
                // attacked entity stays in target for the history check.
                found = ArmSwingUseEntityCheck.getCache(this.manager).get(event.getPlayer().getUniqueId());
            } catch (RuntimeException e) {
                throw rethrow15(e);
            }
        }
        EntityTracker tracker = (EntityTracker) found;

        boolean known;
        try {
            try {
                if (flags != null) {
                    return;
                }
                // A stored tracker counts this attack in pendingCount before the history check
                // runs, so pendingCount includes attacks that fail that check.
                known = tracker != null;
            } catch (RuntimeException e) {
                throw rethrow16(e);
            }
            if (known) {
                tracker.pendingCount++;
            }
        } catch (RuntimeException e) {
            throw rethrow17(e);
        }

        // With no tracker stored, a new one is made from the manager and a null second argument
        // and handling ends, so this attack is neither counted in pendingCount nor checked against
        // history.
        if (!known) {
            ArmSwingUseEntityCheck.getCache(this.manager).put(event.getPlayer().getUniqueId(), new EntityTracker(this.manager, null));
            return;
        }

        // The history check gets the player and the attacked living entity; each true result adds
        // one to limit, separate from pendingCount.
        if (ArmSwingUseEntityCheck.getHistory(this.manager).check(event.getPlayer(), target)) {
            tracker.limit++;
        }

        try {
            try {
                // The entry is refreshed only while pendingCount, already raised for this attack,
                // stays below 30. Example: an attack that brings pendingCount to 29 refreshes it,
                // the one that brings it to 30 does not, nor does any later one.
                if (tracker.pendingCount >= 30) {
                    return;
                }
                ArmSwingUseEntityCheck.getCache(this.manager).refresh(event.getPlayer().getUniqueId());
                return;
            } catch (RuntimeException e) {
                throw rethrow18(e);
            }
        } catch (RuntimeException e) {
            throw rethrow19(e);
        }
    }

    private static RuntimeException identity(RuntimeException e) {
        return e;
    }

    /**
     * Builds the CallSite for a rethrow helper. The decoded spec splits into a numeric kind, an
     * owner class name, a method name and a method descriptor; kind 182 or 185 resolves a virtual
     * method, 184 a static one, and any other kind fails. The handle is adapted to the call-site
     * type, passed to an instance of a class loaded by decoded name, and that instance's getter
     * supplies the handle wrapped in a ConstantCallSite, so the target never changes once linked.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            // The separator is itself decoded, and split treats it as a regular expression; fewer
            // than four parts or a non-numeric kind throws, which the outer catch turns into
            // BootstrapMethodError.
            String[] parts = decodeString(spec, 1770151490).split(decodeString("", 2061564143));
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = AttackPacketListener3.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                // The descriptor is resolved with this class's loader; Class.forName above also
                // uses the loader of this class, as the calling class.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (kind) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType throws when the found method cannot be adapted to the call-site type,
                // which for every rethrow helper is (Object)RuntimeException.
                MethodHandle adapted = handle.asType(type);
                Class<?> holderClass = Class.forName(decodeString("", 767523224));
                Class<?> handleClass = Class.forName(decodeString("", 630405020));
                // The holder is built with the adapted handle and then given it again through a
                // one-argument method; the handle finally linked is whatever the holder's
                // no-argument getter returns.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", -1876814599), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure while finding the method or building the holder becomes a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            // The getter is looked up on the holder's runtime class and must return a
            // MethodHandle, otherwise the cast throws and the outer catch reports
            // BootstrapMethodError.
            Method getter = holder.getClass().getMethod(decodeString("", 1202914909));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes, XORs each byte with a value built from a 28-entry mask table, the
     * key and the caller's method name, and makes a String with the platform default charset.
     */
    private static String decodeString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the key depends on the name of the calling method
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // The table repeats every 28 bytes, so byte 0 and byte 28 start from the same mask
            // value.
            switch (index % 28) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = -125;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = -20;
                    break;
                case 4:
                    mask = -99;
                    break;
                case 5:
                    mask = -62;
                    break;
                case 6:
                    mask = 19;
                    break;
                case 7:
                    mask = 12;
                    break;
                case 8:
                    mask = 49;
                    break;
                case 9:
                    mask = -79;
                    break;
                case 10:
                    mask = 91;
                    break;
                case 11:
                    mask = -40;
                    break;
                case 12:
                    mask = -89;
                    break;
                case 13:
                    mask = -118;
                    break;
                case 14:
                    mask = 68;
                    break;
                case 15:
                    mask = 118;
                    break;
                case 16:
                    mask = 61;
                    break;
                case 17:
                    mask = 114;
                    break;
                case 18:
                    mask = 93;
                    break;
                case 19:
                    mask = 78;
                    break;
                case 20:
                    mask = 87;
                    break;
                case 21:
                    mask = 42;
                    break;
                case 22:
                    mask = 7;
                    break;
                case 23:
                    mask = 14;
                    break;
                case 24:
                    mask = -85;
                    break;
                case 25:
                    mask = 126;
                    break;
                case 26:
                    mask = 2;
                    break;
                case 27:
                    mask = 11;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // rotation restarts at 28 for each byte but key does not: it is XORed with callerHash
            // in each round and keeps that value for later bytes. The bound key % 3 is reread
            // after each change, and a negative key gives a bound of 0, -1 or -2, so no round
            // runs.
            int rotation = 28;
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // The two shifts rotate rotation right by the round number; in round 0 both shift
                // by zero, so rotation stays 28, mask is XORed with 27 and rotation becomes 29.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // The byte cast keeps only the low eight bits of mask ^ rotation ^ key.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    /**
     * Used by the first catch in onPacketReceiving. Links a CallSite on first use through
     * bootstrapHandle and Data.site, stores it in cell 0, and on every call hands the exception to
     * the site's target and returns the target's result for the caller to throw.
     */
    private static RuntimeException rethrow0(Object exception) {
        Data linked = Data.cells.get(0);
        if (linked == null) {
            try {
                // When two threads link at once, keep stores only the first result and both go on
                // with it.
                linked = Data.keep(0,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                // Data.site reports failures as LinkageError, so a failed link is cached too and
                // every later call rethrows that same error from linked.get() instead of retrying.
                linked = Data.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's own type to be exactly (Object)RuntimeException,
            // given by the Object parameter and this cast and matched by the target type that
            // Data.site checked; changing either makes the call throw WrongMethodTypeException.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, leaves this method unchanged through
            // Data.pass.
            throw Data.pass(thrown);
        }
    }

    /**
     * Resolves once, in cell 1, the static method of this class with the signature from
     * bootstrapMethodType; every rethrow helper links its site with it, and a failed lookup is
     * stored and rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        Data linked = Data.cells.get(1);
        if (linked == null) {
            try {
                linked = Data.keep(1,
                        MethodHandles.lookup().findStatic(AttackPacketListener3.class, "", bootstrapMethodType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError because a cell
                // can only hold that error type.
                linked = Data.keep(1, null, Data.failure(error));
            } catch (LinkageError error) {
                linked = Data.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters in order: lookup, name, call-site type and spec string, with
     * an Object result.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every rethrow helper links against; Data.site rejects a site whose target
     * differs from it.
     */
    private static MethodType rethrowMethodType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same linking and call as rethrow0, kept in cell 2; used by the catch around the swing cache
     * and player id fetch.
     */
    private static RuntimeException rethrow1(Object exception) {
        Data linked = Data.cells.get(2);
        if (linked == null) {
            try {
                linked = Data.keep(2,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 3; used by the catch enclosing the swing fetch.
     */
    private static RuntimeException rethrow2(Object exception) {
        Data linked = Data.cells.get(3);
        if (linked == null) {
            try {
                linked = Data.keep(3,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 4; used by the catch around the containsKey test for swings.
     */
    private static RuntimeException rethrow3(Object exception) {
        Data linked = Data.cells.get(4);
        if (linked == null) {
            try {
                linked = Data.keep(4,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 5; used by the outermost catch of the swing handling.
     */
    private static RuntimeException rethrow4(Object exception) {
        Data linked = Data.cells.get(5);
        if (linked == null) {
            try {
                linked = Data.keep(5,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 6; shared by two catches, around the index bump and around
     * reading the entity-use action.
     */
    private static RuntimeException rethrow5(Object exception) {
        Data linked = Data.cells.get(6);
        if (linked == null) {
            try {
                linked = Data.keep(6,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 7; used by the innermost catch in the nearby-entity scan.
     */
    private static RuntimeException rethrow6(Object exception) {
        Data linked = Data.cells.get(7);
        if (linked == null) {
            try {
                linked = Data.keep(7,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 8; used by the catch around getEntityId.
     */
    private static RuntimeException rethrow7(Object exception) {
        Data linked = Data.cells.get(8);
        if (linked == null) {
            try {
                linked = Data.keep(8,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 9; used by the catch around the id comparison.
     */
    private static RuntimeException rethrow8(Object exception) {
        Data linked = Data.cells.get(9);
        if (linked == null) {
            try {
                linked = Data.keep(9,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 10; used by the next enclosing catch in the scan.
     */
    private static RuntimeException rethrow9(Object exception) {
        Data linked = Data.cells.get(10);
        if (linked == null) {
            try {
                linked = Data.keep(10,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 11; used by the catch one level further out in the scan.
     */
    private static RuntimeException rethrow10(Object exception) {
        Data linked = Data.cells.get(11);
        if (linked == null) {
            try {
                linked = Data.keep(11,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 12; used by the catch around the LivingEntity test.
     */
    private static RuntimeException rethrow11(Object exception) {
        Data linked = Data.cells.get(12);
        if (linked == null) {
            try {
                linked = Data.keep(12,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 13; used by the catch around the misses limit.
     */
    private static RuntimeException rethrow12(Object exception) {
        Data linked = Data.cells.get(13);
        if (linked == null) {
            try {
                linked = Data.keep(13,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 14; used by the innermost catch of the tracker lookup.
     */
    private static RuntimeException rethrow13(Object exception) {
        Data linked = Data.cells.get(14);
        if (linked == null) {
            try {
                linked = Data.keep(14,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 15; used by the catch around the null-target test.
     */
    private static RuntimeException rethrow14(Object exception) {
        Data linked = Data.cells.get(15);
        if (linked == null) {
            try {
                linked = Data.keep(15,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 16; used by the catch around the cache get for the tracker.
     */
    private static RuntimeException rethrow15(Object exception) {
        Data linked = Data.cells.get(16);
        if (linked == null) {
            try {
                linked = Data.keep(16,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 17; used by the catch around the tracker null test.
     */
    private static RuntimeException rethrow16(Object exception) {
        Data linked = Data.cells.get(17);
        if (linked == null) {
            try {
                linked = Data.keep(17,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 18; used by the catch around the pendingCount increment.
     */
    private static RuntimeException rethrow17(Object exception) {
        Data linked = Data.cells.get(18);
        if (linked == null) {
            try {
                linked = Data.keep(18,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 19; used by the catch around the pendingCount limit and refresh.
     */
    private static RuntimeException rethrow18(Object exception) {
        Data linked = Data.cells.get(19);
        if (linked == null) {
            try {
                linked = Data.keep(19,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Same as rethrow0 with cell 20, the last cell; used by the outermost catch around the
     * refresh.
     */
    private static RuntimeException rethrow19(Object exception) {
        Data linked = Data.cells.get(20);
        if (linked == null) {
            try {
                linked = Data.keep(20,
                        Data.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Data.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Data.pass(thrown);
        }
    }

    /**
     * Each cell holds one linked value or one LinkageError, shared across threads; cells 0 and 2
     * to 20 hold the rethrow helpers' sites and cell 1 the bootstrap handle, so a new helper needs
     * the array size of 21 raised.
     */
    private static final class Data {
        static final AtomicReferenceArray<Data> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        Data(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the cell is still empty and returns whatever the cell holds
         * afterwards, so the first result stored, value or error, is the one every caller sees
         * from then on.
         */
        static Data keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Data(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call; value is returned only when no error was stored.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type, spec) and accepts only a CallSite whose
         * target type equals arguments[2]. Errors pass through unchanged, while anything else,
         * including the ClassCastException and WrongMethodTypeException raised here, is wrapped in
         * BootstrapMethodError, so the rethrow helpers' LinkageError catch sees these failures.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    Object targetType = ((CallSite) made).getTarget().type();
                    Object expectedType = arguments[2];
                    if (!targetType.equals(expectedType)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as it is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and any other type
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable unwrapped and without a checked-exception declaration, since T is
         * inferred as RuntimeException at the call sites and the unchecked cast is erased. It
         * never returns; the RuntimeException return type only lets callers write throw
         * Data.pass(...) so that path is seen as ending.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
