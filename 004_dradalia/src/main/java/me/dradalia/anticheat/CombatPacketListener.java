/*
 * Reads incoming client packets through a ProtocolLib PacketAdapter and updates per-player combat
 * counters held in the cache that ClickCheck exposes, but only while ClickCheck.getThreshold
 * returns 0. Arm-swing packets raise a hit counter for players already cached. Attack packets are
 * matched to a living entity within seven blocks on each axis, and only among the first six
 * entities listed; they then raise a tick counter and, when the tracker's rotation test passes, a
 * second counter. Most calls sit in try blocks whose RuntimeException goes through chains of
 * rethrowN helpers before being thrown. Each helper links a call site once through bootstrap and
 * keeps the result in a shared atomic array.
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

/**
 * Adapter whose only overridden hook is onPacketReceiving; which packets reach it depends on the
 * types handed to the constructor.
 */
class CombatPacketListener extends PacketAdapter {
    /**
     * Passed to ClickCheck.getCache and ClickCheck.getTracker on each event to reach the
     * per-player cache and the rotation tracker, and handed to every CheckState this listener
     * creates.
     */
    final ClickCheck clickCheck;

    /**
     * Forwards plugin and packetTypes to PacketAdapter, so ProtocolLib calls onPacketReceiving
     * only for those packet types.
     */
    CombatPacketListener(ClickCheck clickCheck, Plugin plugin, PacketType[] packetTypes) {
        super(plugin, packetTypes);
        this.clickCheck = clickCheck;
    }

    /**
     * A swing updates hits and returns. An attack on a nearby living entity updates ticks and
     * possibly lastTick. A first attack from a player with no cached state only creates that
     * state.
     */
    @Override
    public void onPacketReceiving(final PacketEvent packetEvent) {
        // Read once, before anything else, so a single value governs every branch of this event,
        // including the later repeated tests of flag.
        final int flag = ClickCheck.getThreshold();
        Object packetType;
        try {
            packetType = packetEvent.getPacketType();
        } catch (final RuntimeException ex) {
            // The exception passes through five helpers in turn, each returning a RuntimeException
            // from its linked call site; the value from rethrow4 is what gets thrown, unless a
            // helper throws first.
            throw rethrow4(rethrow3(rethrow2(rethrow1(rethrow0(ex)))));
        }
        if (flag == 0) {
            // A swing packet never reaches the attack logic: it either returns at the containsKey
            // test or after raising hits.
            if (packetType == PacketType.Play.Client.ARM_ANIMATION) {
                ExpiringCache expiringCache;
                UUID uuid;
                try {
                    expiringCache = ClickCheck.getCache(this.clickCheck);
                    uuid = packetEvent.getPlayer().getUniqueId();
                } catch (final RuntimeException ex) {
                    throw rethrow4(rethrow3(rethrow2(rethrow1(ex))));
                }
                try {
                    // Players with no cache entry are ignored here; only the attack path further
                    // down creates their entry.
                    if (!expiringCache.containsKey(uuid)) {
                        return;
                    }
                } catch (final RuntimeException ex) {
                    throw rethrow4(rethrow3(ex));
                }
                try {
                    expiringCache = ClickCheck.getCache(this.clickCheck);
                    uuid = packetEvent.getPlayer().getUniqueId();
                } catch (final RuntimeException ex) {
                    throw rethrow4(ex);
                }
                // Raises hits on the object that get returns and casts it to CheckState; no put
                // follows.
                try {
                    ((CheckState) expiringCache.get(uuid)).hits++;
                } catch (final RuntimeException ex) {
                    throw rethrow5(ex);
                }
                return;
            }
            try {
                // For any packet other than a swing, the first entity-use action read from the
                // packet replaces the packet type, so the ATTACK test below compares against the
                // action.
                packetType = packetEvent.getPacket().getEntityUseActions().read(0);
            } catch (final RuntimeException ex) {
                throw rethrow5(ex);
            }
        }
        // With a nonzero flag, packetType still holds a PacketType, which is never the ATTACK enum
        // constant, so such events stop here; with flag 0, any action other than ATTACK stops here
        // too.
        if (packetType != EnumWrappers.EntityUseAction.ATTACK) {
            return;
        }
        // Find the attacked entity among the nearby ones, counting the entities passed before it
        LivingEntity target = null;
        // Ends as the number of listed entities before the match, or the full list size when no
        // entity carries the packet's target ID.
        int count = 0;
        // The box reaches 7 blocks from the attacker in each direction; the order of this list
        // decides how many entities are counted before the target.
        for (final Entity nearby : packetEvent.getPlayer().getNearbyEntities(7.0, 7.0, 7.0)) {
            try {
                if (flag != 0) {
                    return;
                }
            } catch (final RuntimeException ex) {
                throw rethrow11(rethrow10(rethrow9(rethrow8(rethrow7(rethrow6(ex))))));
            }
            final int entityId;
            try {
                entityId = nearby.getEntityId();
            } catch (final RuntimeException ex) {
                throw rethrow11(rethrow10(rethrow9(rethrow8(rethrow7(ex)))));
            }
            try {
                // The target ID is read again from integer field 0 of the packet on every pass; a
                // mismatch counts the entity and moves on.
                if (entityId != packetEvent.getPacket().getIntegers().read(0)) {
                    ++count;
                    continue;
                }
            } catch (final RuntimeException ex) {
                throw rethrow11(rethrow10(rethrow9(rethrow8(ex))));
            }
            // A matching entity that is not living still ends the search, leaving target null so
            // the event is dropped below.
            if (nearby instanceof LivingEntity) {
                target = (LivingEntity) nearby;
            }
            break;
        }
        try {
            // Example: with eight nearby entities and the attacked one sixth in the list, count is
            // 5 and checking goes on; seventh gives 6 and the event is dropped. When nothing
            // matches, count equals the list size, so more than five neighbours also end the event
            // here.
            if (count > 5) {
                return;
            }
        } catch (final RuntimeException ex) {
            throw rethrow12(ex);
        }
        Object stored;
        try {
            try {
                stored = target;
            } catch (final RuntimeException ex) {
                throw rethrow13(ex);
            }
            // Reached with a null target when no entity matched among five or fewer neighbours, or
            // when the match was not a LivingEntity; both end the event.
            if (stored == null) {
                return;
            }
        } catch (final RuntimeException ex) {
            throw rethrow15(rethrow14(ex));
        }
        try {
            // Reads the attacker's cached state again; the null test below covers a get that
            // yields null.
            stored = ClickCheck.getCache(this.clickCheck).get(packetEvent.getPlayer().getUniqueId());
        } catch (final RuntimeException ex) {
            throw rethrow15(ex);
        }
        final CheckState checkState = (CheckState) stored;
        try {
            if (flag != 0) {
                return;
            }
        } catch (final RuntimeException ex) {
            throw rethrow17(rethrow16(ex));
        }
        // On a player's first counted attack this event only stores a new CheckState built from
        // the check and a null second argument, then returns; the counters are first raised on
        // that player's next attack.
        if (checkState == null) {
            ClickCheck.getCache(this.clickCheck).put(packetEvent.getPlayer().getUniqueId(), new CheckState(this.clickCheck, null));
            return;
        }
        try {
            // ticks counts every attack that got this far, whatever the rotation result.
            checkState.ticks++;
        } catch (final RuntimeException ex) {
            throw rethrow17(ex);
        }
        // lastTick rises only when checkRotation returns true for this attacker and target, so
        // this method never raises it without also raising ticks.
        if (ClickCheck.getTracker(this.clickCheck).checkRotation(packetEvent.getPlayer(), target)) {
            checkState.lastTick++;
        }
        try {
            // The test runs after the increment: a ticks value of 29 still calls refresh, and 30
            // or more returns without it.
            if (checkState.ticks >= 30) {
                return;
            }
            ClickCheck.getCache(this.clickCheck).refresh(packetEvent.getPlayer().getUniqueId());
        } catch (final RuntimeException ex) {
            throw rethrow19(rethrow18(ex));
        }
    }

    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }

    // Resolves an invokedynamic call site from an encoded "opcode, owner, name, descriptor" entry
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        // The decoded text is split on a separator that is itself decoded and must give at least
        // four fields: an invoke opcode, an owner class name, a member name and a method
        // descriptor. Fewer fields or a non-numeric opcode throw, and the outer catch turns that
        // into BootstrapMethodError.
        try {
            final String[] split = decryptString(encoded, 1573284586).split(decryptString("", -965439225));
            final int opcode = Integer.valueOf(split[0]);
            final String owner = split[1];
            final String targetName = split[2];
            final String descriptor = split[3];
            Object holder;
            try {
                final ClassLoader classLoader = CombatPacketListener.class.getClassLoader();
                // Class.forName without a loader argument uses this class's defining loader, and
                // the descriptor is resolved against the same loader.
                final Class<?> ownerClass = Class.forName(owner);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // 182 and 185 are the JVM invokevirtual and invokeinterface opcodes, both resolved
                // with findVirtual; 184 is invokestatic; any other opcode fails linking.
                switch (opcode) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(ownerClass, targetName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(ownerClass, targetName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the target to the type the call site is linked with; a type the
                // conversions cannot bridge throws and becomes BootstrapMethodError.
                final MethodHandle asType = methodHandle.asType(methodType);
                // The holder class and its constructor parameter class are loaded by decoded
                // names; the holder is built from the adapted handle, and a further one-argument
                // method on it is then invoked with the same handle.
                final Class<?> holderClass = Class.forName(decryptString("", 1083996648));
                final Class<?> handleClass = Class.forName(decryptString("", 1695459899));
                holder = holderClass.getConstructor(handleClass).newInstance(asType);
                holderClass.getMethod(decryptString("", 294018484), handleClass).invoke(holder, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the holder supplies the MethodHandle that becomes the fixed
            // target of the returned ConstantCallSite.
            final Method method = holder.getClass().getMethod(decryptString("", -773566297));
            return new ConstantCallSite((MethodHandle)method.invoke(holder, new Object[0]));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string with a fixed table, the key and the caller's method name
    private static String decryptString(final String s, int key) {
        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        final byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of a fresh stack trace is the direct caller, so the same input decodes
        // differently when called from a method with another name; renaming a caller changes what
        // its strings decode to.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; ++index) {
            byte b = 0;
            // The byte position picks one of 28 table entries, so the table repeats every 28
            // bytes.
            switch (index % 28) {
                case 0: {
                    b = -98;
                    break;
                }
                case 1: {
                    b = Byte.MIN_VALUE;
                    break;
                }
                case 2: {
                    b = 122;
                    break;
                }
                case 3: {
                    b = -62;
                    break;
                }
                case 4: {
                    b = -4;
                    break;
                }
                case 5: {
                    b = -126;
                    break;
                }
                case 6: {
                    b = 126;
                    break;
                }
                case 7: {
                    b = -48;
                    break;
                }
                case 8: {
                    b = 79;
                    break;
                }
                case 9: {
                    b = 85;
                    break;
                }
                case 10: {
                    b = 53;
                    break;
                }
                case 11: {
                    b = 123;
                    break;
                }
                case 12: {
                    b = 61;
                    break;
                }
                case 13: {
                    b = 60;
                    break;
                }
                case 14: {
                    b = -6;
                    break;
                }
                case 15: {
                    b = 100;
                    break;
                }
                case 16: {
                    b = -88;
                    break;
                }
                case 17: {
                    b = 2;
                    break;
                }
                case 18: {
                    b = -4;
                    break;
                }
                case 19: {
                    b = -90;
                    break;
                }
                case 20: {
                    b = 69;
                    break;
                }
                case 21: {
                    b = -119;
                    break;
                }
                case 22: {
                    b = 94;
                    break;
                }
                case 23: {
                    b = -118;
                    break;
                }
                case 24: {
                    b = 113;
                    break;
                }
                case 25: {
                    b = -75;
                    break;
                }
                case 26: {
                    b = 22;
                    break;
                }
                case 27: {
                    b = -57;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // mask restarts at 28 for each byte, but key is never reset, so every XOR with
            // hashCode carries into later bytes and into their round counts.
            int mask = 28;
            // key % 3 keeps the sign of key, so a negative key gives 0, -1 or -2 and no rounds,
            // while a positive key gives 0 to 2 rounds.
            for (int round = 0; round < key % 3; ++round) {
                key ^= hashCode;
                // Rotates mask right by round bits; in round 0 both shifts are by zero, so mask
                // stays unchanged.
                mask = (mask >>> round | mask << -round);
                b ^= (byte)(mask - 1);
                ++mask;
            }
            // Only the low eight bits of mask ^ key survive the byte cast and enter the XOR with
            // the table byte.
            bytes[index] ^= (byte)(b ^ (mask ^ key));
        }
        // new String(byte[]) decodes with the platform default charset, so bytes outside ASCII can
        // give different text on different hosts.
        return new String(bytes);
    }

    /**
     * Links call-site cell 0 on first use through bootstrapHandle and site, caching either the
     * CallSite or the linking LinkageError, then calls the target with o. The cast and the Object
     * parameter give invokeExact the symbolic type (Object)RuntimeException, which must equal
     * rethrowType for the call to succeed. Anything the target throws, or a cached linkage error,
     * leaves through throwException unchanged.
     */
    private static RuntimeException rethrow0(final Object o) {
        CallSiteLinkage linkage;
        // A null cell means no link attempt has finished yet; concurrent first callers may each
        // link, but keep lets only the first result stay.
        if ((linkage = CallSiteLinkage.cells.get(0)) == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is stored too, so later calls rethrow the same error from get
                // instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            // throwException never returns normally; the return only satisfies the compiler.
            return CallSiteLinkage.throwException(t);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType's signature and keeps the handle,
     * or the converted failure, in cell 1; get rethrows a stored failure to every caller.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(1)) == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CombatPacketListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // findStatic reports ReflectiveOperationException, which failure turns into the
                // matching LinkageError so the cell can hold it.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the parameter list bootstrap
     * declares.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object) returning RuntimeException; site checks every linked target against exactly this
     * type.
     */
    private static MethodType rethrowType() {
        final Class<?>[] parameters = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same scheme as rethrow0 but using cell 2; each rethrowN from 1 to 19 uses cell N+1, because
     * cell 1 holds the bootstrap handle.
     */
    private static RuntimeException rethrow1(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(2)) == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow2(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(3)) == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow3(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(4)) == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow4(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(5)) == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    /**
     * Cell 6; used on its own for failures of the hits update and of the action read.
     */
    private static RuntimeException rethrow5(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(6)) == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow6(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(7)) == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow7(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(8)) == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow8(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(9)) == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow9(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(10)) == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow10(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(11)) == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow11(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(12)) == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    /**
     * Cell 13; handles only the count > 5 test.
     */
    private static RuntimeException rethrow12(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(13)) == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow13(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(14)) == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow14(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(15)) == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow15(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(16)) == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow16(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(17)) == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    /**
     * Cell 18; wraps the ticks increment directly and, after rethrow16, the second flag test.
     */
    private static RuntimeException rethrow17(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(18)) == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static RuntimeException rethrow18(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(19)) == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    /**
     * Cell 20, the last of the 21 cells; outermost step for the ticks limit and refresh block.
     */
    private static RuntimeException rethrow19(final Object o) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(20)) == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite)linkage.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            return CallSiteLinkage.throwException(t);
        }
    }

    private static final class CallSiteLinkage
    {
        /**
         * One slot per lazily linked value, 21 in all: cell 0 for rethrow0, 1 for the bootstrap
         * handle, and 2 to 20 for rethrow1 to rethrow19. In this class a slot changes only from
         * null to an entry, through keep.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        /**
         * When non-null, get throws it and value is ignored.
         */
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, and the cell is read again afterwards,
         * so a caller that lost a race gets the winner's entry rather than its own.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error == null) return this.value;
            throw this.error;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type, extra) and accepts only a CallSite
         * whose target type equals arguments[2], the requested MethodType. Errors pass through as
         * they are; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, which callers
         * cache as a LinkageError.
         */
        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message and the exception itself as its cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return linkageError;
        }

        /**
         * T is inferred as RuntimeException at each call and the cast is erased, so any Throwable,
         * checked or not, is thrown unchanged without a throws clause; the RuntimeException return
         * type lets callers write return throwException(t).
         */
        static <T extends Throwable> RuntimeException throwException(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(21);
        }
    }
}
