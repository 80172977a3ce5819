/*
 * Watches the packets a player sends and records, per player UUID, whether that player is looking
 * at another player. An attack action in a USE_ENTITY packet clears the player's interaction
 * entry, marks the recent cache and stores false in the swing cache. Any other registered packet
 * type runs a ray cast from the player's eyes against nearby players, but only while the player
 * has neither an interaction entry nor a swing entry, and the hit result is stored as the
 * interaction entry. The rest of the class resolves method handles from encoded operand strings
 * and keeps each linked call site, or its linkage failure, in one slot of a fixed 13-slot array.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Every cache it reads or writes belongs to the tracker and is reached through static getters on
 * InteractionCheck.
 */
class AttackPacketListener extends PacketAdapter {
    /**
     * Shared with whatever else uses the same InteractionCheck, so the three caches written here
     * are seen there too.
     */
    final InteractionCheck tracker;

    /**
     * The packet types given to PacketAdapter decide which packets ever reach onPacketReceiving.
     */
    AttackPacketListener(InteractionCheck tracker, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    /**
     * Every packet of a registered type ends in one of three branches: an attack, a ray cast, or
     * nothing at all when a USE_ENTITY packet carries any action other than attack.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Retrieve the packet type and, for entity use packets, the action
        PacketType type;
        EnumWrappers.EntityUseAction action;

        type = event.getPacketType();
        if (type == PacketType.Play.Client.USE_ENTITY) {
            // The action field exists only on USE_ENTITY packets. Leaving it null for other types
            // means the later branches can test the packet type alone.
            action = event.getPacket().getEntityUseActions().read(0);
        } else {
            action = null;
        }

        // The swing entry is set to false, not removed. containsKey still sees it, so the ray-cast
        // branch stays blocked until other code removes the swing entry.
        if (type == PacketType.Play.Client.USE_ENTITY && action == EnumWrappers.EntityUseAction.ATTACK) {
            InteractionCheck.getInteractCache(tracker).remove(event.getPlayer().getUniqueId());
            InteractionCheck.getRecentCache(tracker).putIfAbsent(event.getPlayer().getUniqueId(), true); // Only add an entry if none exists, then refresh it
            InteractionCheck.getRecentCache(tracker).refresh(event.getPlayer().getUniqueId());
            InteractionCheck.getSwingCache(tracker).put(event.getPlayer().getUniqueId(), false);
        } else if (type != PacketType.Play.Client.USE_ENTITY) {
            // Together with the swing check below, this lets the ray cast run at most once per
            // player until one of the two entries is cleared.
            if (!InteractionCheck.getInteractCache(tracker).containsKey(event.getPlayer().getUniqueId())) { // No interaction result recorded yet
                if (!InteractionCheck.getSwingCache(tracker).containsKey(event.getPlayer().getUniqueId())) { // Nothing stored in the swing cache for this player
                    // The eye position is the ray origin. The direction comes from the location's
                    // yaw and pitch, so it follows where the player is looking.
                    Vector eye = event.getPlayer().getEyeLocation().toVector();
                    Vector direction = event.getPlayer().getLocation().getDirection();

                    boolean did = false;

                    // Bukkit's getNearbyEntities takes half-extents, so the search covers a box
                    // reaching 4 blocks each way from the player. Only entities of type PLAYER are
                    // tested.
                    for (Entity entity : event.getPlayer().getNearbyEntities(4.0, 4.0, 4.0)) {
                        if (entity.getType() == EntityType.PLAYER) {
                            // The distance is measured between the two foot locations. A target
                            // 1.2 blocks away is skipped and never counts as a hit, while one 2.0
                            // blocks away is tested.
                            if (event.getPlayer().getLocation().distance(entity.getLocation()) > 1.5) { // A minimum distance of 1.5 blocks
                                // The box is anchored at the target's location vector and built
                                // with an EntitySize made from the target entity.
                                BoundingBox box = new BoundingBox(entity.getLocation().toVector(), new EntitySize(entity));

                                // did is overwritten on each tested target, so without the break a
                                // later miss would erase an earlier hit.
                                did = box.intersectsRay(eye, direction);

                                if (did)
                                    break;
                            }
                        }
                    }

                    // Either true or false is stored. The key then exists, so later packets skip
                    // the ray cast until an attack removes the entry.
                    InteractionCheck.getInteractCache(tracker).put(event.getPlayer().getUniqueId(), did);
                }
            }
        }
    }

    /**
     * Hands back its argument unchanged. Callers can write it after throw to satisfy the compiler.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Splits the decoded operands into four fields: a JVM invoke opcode, an owner class name, a
     * member name and a method descriptor. It resolves that member through the caller's lookup and
     * returns the handle wrapped in a ConstantCallSite. Every failure, including a bad opcode, a
     * missing class or member, or a type mismatch, ends as a BootstrapMethodError with no cause
     * attached.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String cell, MethodType expectedType, String operands) {
        try {
            String[] parts = decode(operands, 748574406).split(decode("", -276964597));
            // Integer.valueOf throws NumberFormatException on a non-numeric field, and a short
            // split throws ArrayIndexOutOfBoundsException. The outer catch turns both into
            // BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            try {
                ClassLoader classLoader = AttackPacketListener.class.getClassLoader();
                Class<?> ownerClass = Class.forName(className);
                // The descriptor's class names are resolved with this class's loader. The owner
                // class is loaded by Class.forName with the caller's loader.
                MethodType requestedType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182: { // invokevirtual
                        handle = caller.findVirtual(ownerClass, memberName, requestedType);
                        break;
                    }
                    case 184: { // invokestatic
                        handle = caller.findStatic(ownerClass, memberName, requestedType);
                        break;
                    }
                    case 185: { // invokeinterface
                        // An interface method is found with findVirtual as well, since the lookup
                        // dispatches interface methods virtually.
                        handle = caller.findVirtual(ownerClass, memberName, requestedType);
                        break;
                    }
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type. An incompatible type throws
                // WrongMethodTypeException, which the catch below turns into BootstrapMethodError.
                MethodHandle target = handle.asType(expectedType);
                Class<?> siteClass = Class.forName(decode("", 1674857749));
                Class<?> handlerClass = Class.forName(decode("", -230986668));
                // Both classes are loaded by decoded names and driven by reflection. An object is
                // built with the adapted handle, a method is called on it with the handle again,
                // and the handle returned by its no-argument method becomes the constant target.
                Object site = siteClass.getConstructor(handlerClass).newInstance(target);
                siteClass.getMethod(decode("", -812026216), handlerClass).invoke(site, target);
                Method finisher = site.getClass().getMethod(decode("", -436123134));
                return new ConstantCallSite((MethodHandle) finisher.invoke(site));
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable outer) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text into bytes and XORs each byte with a key byte picked by its index modulo
     * 24, mixed with the mask. The mix also folds in the hashCode of the calling method's name,
     * read from stack frame 1. The same input therefore decodes differently if the caller is
     * renamed or called from another method.
     */
    private static String decode(String encoded, int mask) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        int balance = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < data.length; index++) {
            byte piece;
            // The 24 cases cover every value of index % 24 from 0 to 23, so the default branch
            // cannot be reached for a non-negative index.
            switch (index % 24) {
                case 12:
                    piece = (byte) 182;
                    break;
                case 17:
                    piece = (byte) 28;
                    break;
                case 15:
                    piece = (byte) 37;
                    break;
                case 11:
                    piece = (byte) 206;
                    break;
                case 14:
                    piece = (byte) 41;
                    break;
                case 7:
                    piece = (byte) 56;
                    break;
                case 2:
                    piece = (byte) 225;
                    break;
                case 8:
                    piece = (byte) 201;
                    break;
                case 16:
                    piece = (byte) 12;
                    break;
                case 6:
                    piece = (byte) 208;
                    break;
                case 9:
                    piece = (byte) 82;
                    break;
                case 18:
                    piece = (byte) 4;
                    break;
                case 3:
                    piece = (byte) 60;
                    break;
                case 4:
                    piece = (byte) 232;
                    break;
                case 20:
                    piece = (byte) 70;
                    break;
                case 13:
                    piece = (byte) 250;
                    break;
                case 5:
                    piece = (byte) 200;
                    break;
                case 0:
                    piece = (byte) 196;
                    break;
                case 21:
                    piece = (byte) 192;
                    break;
                case 23:
                    piece = (byte) 215;
                    break;
                case 1:
                    piece = (byte) 239;
                    break;
                case 22:
                    piece = (byte) 18;
                    break;
                case 10:
                    piece = (byte) 200;
                    break;
                case 19:
                    piece = (byte) 8;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 24;
            // mask % 3 is recomputed on each pass while mask changes inside the loop, so the
            // number of rounds is not fixed in advance. A negative mask gives a zero or negative
            // remainder and skips the loop.
            for (int step = 0; step < mask % 3; step++) {
                mask ^= balance;
                // This is a rotate right by step bits. At step 0 both halves equal shift, so the
                // value is unchanged.
                shift = (shift >>> step) | (shift << -step);
                piece ^= shift - 1;
                shift++;
            }
            shift ^= mask;
            // Only the low eight bits of piece ^ shift reach the byte, so the high bits of mask do
            // not matter here.
            data[index] ^= (byte) (piece ^ shift);
        }
        // new String(byte[]) decodes with the platform default charset, so non-ASCII results
        // depend on the JVM's settings.
        return new String(data);
    }

    /**
     * Links slot 0 the first time it is called and reuses that cell afterwards. A LinkageError is
     * stored too, so every later call rethrows the same error through get(). linkSite1 to
     * linkSite11 repeat this with slots 2 to 12, because slot 1 holds the bootstrap handle.
     */
    private static RuntimeException linkSite0(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkCell.keep(0, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly. The Object
            // argument and the RuntimeException cast give (Object)RuntimeException, the type
            // checked in LinkCell.site.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    /**
     * Looks up the static bootstrap method of this class with bootstrapType and caches it in slot
     * 1. A reflective lookup failure is turned into the matching LinkageError first, so callers
     * only ever see linkage errors.
     */
    private static MethodHandle linkedHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(AttackPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkCell.keep(1, null, LinkCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match bootstrap's parameter list (Lookup, String, MethodType, String) and its Object
     * return, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every linkSite call site must have exactly this type, because site() compares the target's
     * type with it.
     */
    private static MethodType exceptionType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException linkSite1(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(2, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite2(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkCell.keep(3, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(3, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite3(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(4, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite4(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkCell.keep(5, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(5, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite5(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkCell.keep(6, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(6, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite6(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkCell.keep(7, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(7, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite7(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkCell.keep(8, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(8, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite8(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkCell.keep(9, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(9, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite9(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkCell.keep(10, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(10, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite10(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkCell.keep(11, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(11, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    private static RuntimeException linkSite11(Object handlerValue) {
        LinkCell cell = LinkCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkCell.keep(12, LinkCell.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError failure) {
                cell = LinkCell.keep(12, null, failure);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(handlerValue);
        } catch (Throwable failure) {
            throw LinkCell.pass(failure);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Each cell is immutable once
     * published.
     */
    private static final class LinkCell {
        /**
         * 13 slots: slot 1 is the bootstrap handle and slots 0 and 2 to 12 are the twelve call
         * sites.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(13);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first cell stored for an index win. A thread that loses the
         * race gets the winning cell back, so every caller of an index sees one shared result even
         * if linking ran twice.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call rather than retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the call site's expected MethodType, so a bootstrap result whose target
         * type differs is rejected. Errors propagate unchanged, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Accepts only bootstraps whose first of at least two parameters is a Lookup. Its result
         * is passed through an identity handle of the class in arguments[2], so a result of the
         * wrong type fails with ClassCastException, which is then wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise the exception type is mapped
         * to the matching error, with IncompatibleClassChangeError as the default, and the cause
         * is chained so the original stack trace survives.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * The cast to T is erased and never checked, so any throwable, checked or not, leaves
         * unchanged without being declared. The method never returns normally. The
         * RuntimeException return type lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
