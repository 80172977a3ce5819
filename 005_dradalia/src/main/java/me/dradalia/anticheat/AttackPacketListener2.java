/*
 * Counts arm-swing and attack packets per player for the anticheat check that owns this listener.
 * Swing packets increment a counter on the player's PlayerData entry in the cache reached through
 * ArmSwingCheck.getCache. An ATTACK on a living entity found near the sender raises a flag count,
 * and raises a detection count when the check's hit checker accepts the pair. The rest of the
 * class links call sites lazily: each rethrow method builds its call site once through a bootstrap
 * handle and stores either the site or the LinkageError in its own slot of one shared atomic
 * array, so every later call reuses the result.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

/**
 * Runs on whatever thread delivers packets to the adapter, and reads and writes cache state that
 * it shares with the ArmSwingCheck it was built for.
 */
class AttackPacketListener2 extends PacketAdapter {

    /**
     * Never used directly; it is only handed to ArmSwingCheck's static accessors and to the
     * PlayerData constructor.
     */
    final ArmSwingCheck manager;

    /**
     * The PacketAdapter superclass decides from types which packets reach onPacketReceiving, so
     * that array sets the rule for what the method below may assume.
     */
    AttackPacketListener2(ArmSwingCheck manager2, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.manager = manager2;
    }

    /**
     * Any packet other than ARM_ANIMATION is read as an entity-use packet with an action at index
     * 0 and an entity id in integer field 0, so every other type passed to the constructor must
     * carry both.
     */
    public void onPacketReceiving(PacketEvent packetEvent) {
        if (packetEvent.getPacketType() == PacketType.Play.Client.ARM_ANIMATION) {
            TimedCache cache = ArmSwingCheck.getCache(this.manager);
            UUID uniqueId = packetEvent.getPlayer().getUniqueId();
            // Swings are counted only for players who already have an entry, and this listener
            // creates entries only in the attack branch. Swings sent before a player's first
            // qualifying attack are therefore dropped.
            if (!cache.containsKey(uniqueId)) {
                return;
            }
            ((PlayerData) ArmSwingCheck.getCache(this.manager).get(packetEvent.getPlayer().getUniqueId())).counter++;
            return;
        }
        // INTERACT and INTERACT_AT actions skip this block and leave all counters unchanged.
        if (packetEvent.getPacket().getEntityUseActions().read(0) == EnumWrappers.EntityUseAction.ATTACK) {
            LivingEntity target = null;
            // Once the loop ends, i holds the number of nearby entities that came before the
            // attacked one. If no match is found, it holds the size of the whole list.
            int i = 0;
            // count the entities passed before the attacked one is found
            for (Entity next : packetEvent.getPlayer().getNearbyEntities(7.0d, 7.0d, 7.0d)) {
                // getNearbyEntities takes half-extents, so the search box is 14 blocks wide on
                // each axis and centred on the player. The packet's id is read again on each pass.
                if (next.getEntityId() != ((Integer) packetEvent.getPacket().getIntegers().read(0)).intValue()) {
                    i++;
                    continue;
                }
                // A matching entity that is not a LivingEntity still ends the loop, leaving target
                // null, so the attack is ignored below.
                if (next instanceof LivingEntity) {
                    target = (LivingEntity) next;
                }
                break;
            }
            // For example, if the attacked entity is sixth in the list, i is 5 and the attack is
            // processed. If it is seventh, i is 6 and the attack is dropped. An id missing from
            // the box also returns here.
            if (i > 5 || target == null) {
                return;
            }
            // The first qualifying attack only creates the entry and counts nothing. Flags start
            // counting from the second attack.
            PlayerData playerData = (PlayerData) ArmSwingCheck.getCache(this.manager).get(packetEvent.getPlayer().getUniqueId());
            if (playerData == null) {
                ArmSwingCheck.getCache(this.manager).put(packetEvent.getPlayer().getUniqueId(), new PlayerData(this.manager, null));
                return;
            }
            // flags counts every qualifying attack, and detections counts only those the hit
            // checker accepts. Each is raised once per packet at most.
            playerData.flags++;
            if (ArmSwingCheck.getHitChecker(this.manager).check(packetEvent.getPlayer(), target)) {
                playerData.detections++;
            }
            // flags is raised before this test, so it keeps growing past 50. The touch below runs
            // only while flags is under 50: an entry that goes from 49 to 50 returns here, and
            // touch is not called again for it.
            if (playerData.flags >= 50) {
                return;
            }
            ArmSwingCheck.getCache(this.manager).touch(packetEvent.getPlayer().getUniqueId());
        }
    }

    /**
     * Hands its argument back without throwing it, so a caller has to write throw passThrough(e)
     * for anything to be thrown.
     */
    private static RuntimeException passThrough(RuntimeException runtimeException) {
        return runtimeException;
    }

    // the method name is part of the key used by decryptString
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType mtype, String data) {
        // Bootstrap with the standard four-argument signature (Lookup, name, MethodType, extra
        // String). The extra string is decoded and split into four fields: opcode, owner class
        // name, member name and descriptor. Any failure at any depth becomes a
        // BootstrapMethodError with no cause.
        try {
            String[] parserData = decryptString(data, -554280221).split(decryptString("", -2114728690));
            // A non-numeric opcode, or fewer than four fields after the split, throws here and is
            // turned into BootstrapMethodError by the outer catch.
            int opcode = Integer.valueOf(parserData[0]).intValue();
            String owner = parserData[1];
            String refName = parserData[2];
            String methodDescriptor = parserData[3];
            try {
                ClassLoader loader = AttackPacketListener2.class.getClassLoader();
                // Class.forName with one argument resolves through the loader of this class. The
                // local loader is used only to resolve the types in the descriptor.
                Class<?> owner2 = Class.forName(owner);
                MethodType rType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
                MethodHandle handle;
                // These are the JVM opcode numbers: 182 is invokevirtual, 185 is invokeinterface
                // and 184 is invokestatic. Interface methods resolve the same way as virtual ones,
                // and any other opcode is rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner2, refName, rType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner2, refName, rType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the resolved handle to the call site's own type. If no such
                // conversion exists, it throws and ends as BootstrapMethodError.
                MethodHandle handle2 = handle.asType(mtype);
                // The wrapper class and its parameter type are resolved by name at run time.
                // Construction needs a public constructor that takes exactly that parameter type.
                Class<?> callSiteClazz = Class.forName(decryptString("", -1048644433));
                Class<?> handleClazz = Class.forName(decryptString("", 2111239406));
                Object site = callSiteClazz.getConstructor(new Class[]{handleClazz}).newInstance(new Object[]{handle2});
                try {
                    callSiteClazz.getMethod(decryptString("", 527062134), new Class[]{handleClazz}).invoke(site, new Object[]{handle2});
                    // A method is called on the wrapper with the handle, and then a no-argument
                    // method is read back as a MethodHandle. That handle is frozen into a
                    // ConstantCallSite, so the target can never change after linking.
                    return new ConstantCallSite((MethodHandle) site.getClass().getMethod(decryptString("", 770003458), new Class[0]).invoke(site, new Object[0]));
                } catch (Throwable e) {
                    throw new BootstrapMethodError();
                }
            } catch (Throwable e2) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable e3) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns the hex text into bytes, then XORs each byte with a value built from a 28-entry table,
     * the methodName argument and the hash of the calling method's name. The result therefore
     * depends on which method calls it, and hex text of odd length or with non-hex characters
     * makes parseHexBinary throw.
     */
    private static String decryptString(String encryptedString, int methodName) {
        byte[] encryptString = DatatypeConverter.parseHexBinary(encryptedString);
        // Frame 0 is this method, so frame 1 is its immediate caller. Renaming the caller changes
        // every byte produced.
        int i = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i2 = 0; i2 < encryptString.length; i2++) {
            byte b = 0;
            // i2 never goes below zero, so i2 % 28 stays within 0 to 27 and the default branch
            // cannot be reached.
            switch (i2 % 28) {
                case 0:
                    b = 19;
                    break;
                case 1:
                    b = -48;
                    break;
                case 2:
                    b = 10;
                    break;
                case 3:
                    b = -12;
                    break;
                case 4:
                    b = 75;
                    break;
                case 5:
                    b = -42;
                    break;
                case 6:
                    b = 79;
                    break;
                case 7:
                    b = -20;
                    break;
                case 8:
                    b = 75;
                    break;
                case 9:
                    b = -44;
                    break;
                case 10:
                    b = 120;
                    break;
                case 11:
                    b = -38;
                    break;
                case 12:
                    b = 46;
                    break;
                case 13:
                    b = -110;
                    break;
                case 14:
                    b = 126;
                    break;
                case 15:
                    b = -25;
                    break;
                case 16:
                    b = -53;
                    break;
                case 17:
                    b = 104;
                    break;
                case 18:
                    b = 28;
                    break;
                case 19:
                    b = -34;
                    break;
                case 20:
                    b = 95;
                    break;
                case 21:
                    b = 68;
                    break;
                case 22:
                    b = -64;
                    break;
                case 23:
                    b = 56;
                    break;
                case 24:
                    b = 123;
                    break;
                case 25:
                    b = -108;
                    break;
                case 26:
                    b = -48;
                    break;
                case 27:
                    b = -68;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // key is reset to 28 for every byte, but methodName is a parameter, so each change the
            // loop makes to it carries over to all later bytes.
            int key = 28;
            int i3 = 0;
            // The bound is read again after methodName changes, and Java's % keeps the sign of the
            // left operand. For -554280221, the remainder is -2, so the loop never runs and every
            // byte is XORed with its table value ^ (28 ^ methodName).
            while (i3 < methodName % 3) {
                methodName ^= i;
                // In the first pass i3 is 0, so the rotation leaves key unchanged. Later passes
                // rotate by 1, then 2.
                key = Integer.rotateRight(key, i3);
                b ^= key - 1;
                key++;
                i3++;
            }
            // The cast keeps only the low 8 bits of the mixed value, and the table byte is then
            // XORed into the data byte in place.
            encryptString[i2] ^= (byte) (b ^ (key ^ methodName));
        }
        // The String(byte[]) constructor decodes with the platform default charset, so non-ASCII
        // output can differ between machines.
        return new String(encryptString);
    }

    /**
     * Slot 0 holds this call site. It is linked on first use by running the bootstrap with this
     * class's lookup and rethrowType, and the site or the LinkageError is then kept for good.
     * Later calls go straight to the stored target.
     */
    private static RuntimeException rethrow0(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(0);
        if (callSite == null) {
            try {
                // If two threads link at the same time, keep keeps whichever cell was stored first
                // and returns it, so both end up using the same site.
                callSite = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (Object)RuntimeException.
            // LinkageCell.site has already checked that the target has that type, and the cast is
            // what gives the call its return type.
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            // pass never returns. The throw is there only so the compiler sees the method end, and
            // a checked exception from the target leaves undeclared.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle that every rethrow method shares. A failed lookup
     * is stored as a LinkageError, so each later call rethrows that same error instance.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle handle = null;
        LinkageCell methodInfo = LinkageCell.cells.get(1);
        if (methodInfo == null) {
            try {
                handle = MethodHandles.lookup().findStatic(AttackPacketListener2.class, "", bootstrapType());
                methodInfo = LinkageCell.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are checked exceptions, so failure converts them into
                // the matching LinkageError before they are stored.
                methodInfo = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                methodInfo = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) methodInfo.get();
    }

    /**
     * This is the standard bootstrap signature (Lookup, String, MethodType, String) returning
     * Object, the same one that __ declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * The dynamic type of every rethrow call site, and the type LinkageCell.site checks the linked
     * target against.
     */
    private static MethodType rethrowType() {
        return MethodType.methodType(RuntimeException.class, new Class[]{Object.class});
    }

    /**
     * Same steps as rethrow0, using slot 2. From here on each rethrowN uses slot N + 1, because
     * slot 1 belongs to bootstrapHandle.
     */
    private static RuntimeException rethrow1(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(2);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same steps as rethrow0, using slot 3.
     */
    private static RuntimeException rethrow2(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(3);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow3(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(4);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow4(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(5);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow5(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(6);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same steps as rethrow0, using slot 7.
     */
    private static RuntimeException rethrow6(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(7);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow7(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(8);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow8(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(9);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow9(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(10);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same steps as rethrow0, using slot 11.
     */
    private static RuntimeException rethrow10(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(11);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow11(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(12);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow12(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(13);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow13(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(14);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same steps as rethrow0, using slot 15.
     */
    private static RuntimeException rethrow14(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(15);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow15(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(16);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow16(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(17);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow17(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(18);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static RuntimeException rethrow18(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(19);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(19, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Uses slot 20, the last index of the 21-slot array. A further rethrow method would need the
     * array to grow.
     */
    private static RuntimeException rethrow19(Object arg0) {
        LinkageCell callSite = LinkageCell.cells.get(20);
        if (callSite == null) {
            try {
                callSite = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            } catch (LinkageError e) {
                callSite = LinkageCell.keep(20, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSite.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError raised while linking it.
     * Slots in the shared array go from null to a cell only through keep, so a filled slot is
     * never replaced.
     */
    private static final class LinkageCell {

        /**
         * Indices: 0 is rethrow0, 1 is the bootstrap handle, and N + 1 is rethrowN for N from 1 to
         * 19.
         */
        final static AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value2, LinkageError error2) {
            this.value = value2;
            this.error = error2;
        }

        /**
         * The slot is written only if it is still null. The cell returned is the one in the slot,
         * which may belong to another thread rather than to this call.
         */
        static LinkageCell keep(int index, Object value2, LinkageError error2) {
            cells.compareAndSet(index, null, new LinkageCell(value2, error2));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every access, so a link that failed once stays failed
         * for the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with args, where args[2] is taken to be the expected MethodType. It
         * accepts only a CallSite whose target has exactly that type, lets Errors through
         * unchanged and wraps anything else in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) site).getTarget().type().equals(args[2])) {
                    return site;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and has at least two parameters. It then
         * runs the bootstrap and passes the result through an identity handle for the class in
         * args[2], so a value of the wrong type fails the cast and becomes BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise the later instanceof tests override IncompatibleClassChangeError. For
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            IncompatibleClassChangeError error2 = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error2 = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error2 = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error2 = new NoSuchFieldError(reflective.getMessage());
            }
            // A cause is only attached here, to the freshly made error, because one returned at
            // the start already carries its own.
            error2.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error2;
        }

        /**
         * T is inferred as RuntimeException at each call, so the compiler asks for no throws
         * clause. The cast is erased at run time, and the original Throwable, checked or not,
         * leaves unchanged, so this method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
