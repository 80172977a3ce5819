/*
 * Inspects attack packets from one player tied to a CombatCheck and, depending on which entity id
 * the packet targets, rewrites that id, cancels the packet, flags, or records a hit. Every read or
 * update of the combat object, and both limit values, go through a private static wrapper. On
 * first use each wrapper links a method handle through bootstrap and caches it in its own slot of
 * CallSiteCell.cells, and later calls reuse that cached call site. A linkage failure is cached in
 * the same slot, so the same error is rethrown on every later call to that wrapper.
 */
package me.dradalia.aac.linkage;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.check.combat.AngleCheck;
import me.dradalia.aac.protocol.wrapper.AttackPacketWrapper;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Listens for entity-use packets of the owning player and redirects or cancels their attacks.
 */
class AttackListener extends PacketAdapter {
    /**
     * Combat state shared with the wrappers; every wrapper that takes an argument receives this
     * object as its only argument.
     */
    final CombatCheck combat;

    /**
     * The types go to PacketAdapter to choose which packets reach this adapter; onPacketReceiving
     * still filters on AttackPacketWrapper.PACKET_TYPE, so any other registered type just returns
     * early.
     */
    AttackListener(final CombatCheck combat, final Plugin plugin, final PacketType... types) {
        super(plugin, types);
        this.combat = combat;
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        // A null from any wrapper, such as a missing owner, attacker or victim, surfaces here as
        // NullPointerException and is routed to handleError instead of escaping to ProtocolLib.
        try {
            if (event.getPacketType() != AttackPacketWrapper.PACKET_TYPE) {
                return;
            }

            final AttackPacketWrapper wrapper = new AttackPacketWrapper(event.getPacket());
            // Interact and interact-at actions pass through untouched; only ATTACK goes on.
            if (wrapper.getAction() != EnumWrappers.EntityUseAction.ATTACK) {
                return;
            }

            // When the check is false the packet comes from some other player and is left
            // unmodified.
            if (!sameUniqueId(event.getPlayer().getUniqueId(), getOwner(combat).getUniqueId())) {
                return;
            }

            // Read once and compared against up to three ids stored on the combat object.
            int entityId = wrapper.getEntityId();

            // Either stored id selects the redirect branch. resetCombo runs before the angle is
            // measured, whatever the outcome, and its int result is ignored.
            if (entityId == getLastEntityId(combat) || entityId == getEntityId(combat)) {
                resetCombo(combat);

                // This runs outside the inner try, so an IllegalArgumentException thrown here is
                // not turned into a flag and propagates out of the handler.
                final double angle = AngleCheck.angleBetween(getAttacker(combat).getLocation(), getTarget(combat).getLocation());
                // Any IllegalArgumentException from the range test, the distance or the id rewrite
                // leads to flag and leaves the packet neither cancelled nor redirected. Bukkit's
                // Location.distance throws it when the two locations are in different worlds.
                try {
                    // The attack is redirected only when both the angle and the distance pass; otherwise it is cancelled.
                    if (isWithinRange(angle, 1.0D, getAngleTolerance())) {
                        // The attacker's location is raised by 1 on y before measuring to the
                        // victim's location.
                        double distance = getAttackerPlayer(combat).getLocation().add(0, 1, 0).distance(getVictim(combat).getLocation());
                        // The comparison is strict, so a distance equal to the limit cancels; with
                        // a limit of 3.0, a distance of 3.0 is cancelled and 2.99 is redirected.
                        if (distance < getDistanceLimit()) {
                            // Rewriting the id in place makes the server apply this attack to the
                            // victim entity instead of the one the client named.
                            wrapper.setEntityId(getVictimEntity(combat).getEntityId());
                        } else {
                            event.setCancelled(true);
                        }
                    } else {
                        event.setCancelled(true);
                    }
                } catch (IllegalArgumentException e) {
                    flag(combat);
                }

                // Returning here keeps redirected or cancelled packets away from the opponent
                // check below.
                return;
            }

            // Any id other than the three known ones is left for normal processing.
            if (entityId != getOpponent(combat).getEntityId()) {
                return;
            }

            // The hit is counted first, then the packet is cancelled so the server never applies
            // it.
            recordHit(combat);
            event.setCancelled(true);
        } catch (NullPointerException e) {
            handleError(combat);
        }
    }

    /**
     * Decodes an encrypted member reference and links it as a constant call site.
     */
    private static Object bootstrap(Object lookup, Object keyData, Object callType, Object memberData) {
        // Attempt is set to 2 at the top of the try, so an exception's continue finds the loop
        // condition false and falls through to BootstrapMethodError; there is exactly one attempt.
        int attempt = 0;
        while (attempt == 0) {
            MethodHandle handle;
            try {
                attempt = 2;
                int first = 0;
                int second = 0;
                int third = 0;
                int fourth = 0;
                int[] key = new int[4];
                // On the first pass the key is cast to char[]. If that throws, keyCastTried is
                // already 2, so continue retries it as a String; a key of either type is accepted.
                int keyCastTried = 0;
                char[] keyChars;
                while (true) {
                    if (keyCastTried != 0) {
                        keyChars = ((String) keyData).toCharArray();
                        break;
                    }
                    try {
                        keyCastTried = 2;
                        keyChars = (char[]) keyData;
                    } catch (Exception e) {
                        continue;
                    }
                    break;
                }

                // Four 32-bit key words are packed from eight chars, with the odd-index char in
                // the high 16 bits; chars 0x0001 and 0x0002 give key[0] = 0x00020001. Fewer than
                // eight chars throws, which ends in BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                // This uses the same two-step cast as the key: char[] first, then String.
                int memberCastTried = 0;
                char[] chars;
                while (true) {
                    if (memberCastTried != 0) {
                        chars = ((String) memberData).toCharArray();
                        break;
                    }
                    try {
                        memberCastTried += 2;
                        chars = (char[]) memberData;
                    } catch (Exception e) {
                        continue;
                    }
                    break;
                }

                // Decoding overwrites chars in place. A char[] argument is the caller's own array,
                // while String.toCharArray yields a fresh one.
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // Every eight chars the four state words, which start at zero, advance through
                    // 48 mixing rounds that use key[round % 4] + round. The state carries over
                    // between blocks, so each block's keystream depends on all earlier rounds.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            second += first + ((first << 6) ^ first >> 8) + (key[round % 4] + round);
                            first += second + ((second << 6) ^ second >> 8) + (key[round % 4] + round);
                            fourth += third + ((third << 6) ^ third >> 8) + (key[round % 4] + round);
                            third += fourth + ((fourth << 6) ^ fourth >> 8) + (key[round % 4] + round);
                        }
                    }

                    // Within a block, positions 0 and 4 use the high half of first, 1 and 5 the
                    // low 16 bits of second (the char cast truncates), 2 and 6 the high half of
                    // third, and 3 and 7 the low bits of fourth.
                    switch (index % 8) {
                        case 0:
                            chars[index] = (char) (first >> 16 ^ chars[index]);
                            break;
                        case 1:
                            chars[index] = (char) (second ^ chars[index]);
                            break;
                        case 2:
                            chars[index] = (char) (third >> 16 ^ chars[index]);
                            break;
                        case 3:
                            chars[index] = (char) (fourth ^ chars[index]);
                            break;
                        case 4:
                            chars[index] = (char) (first >> 16 ^ chars[index]);
                            break;
                        case 5:
                            chars[index] = (char) (second ^ chars[index]);
                            break;
                        case 6:
                            chars[index] = (char) (third >> 16 ^ chars[index]);
                            break;
                        case 7:
                            chars[index] = (char) (fourth ^ chars[index]);
                            break;
                        default:
                            break;
                    }
                }

                // The decoded layout is: chars[0] is a kind tag, chars[1] is the owner-name length
                // n, the owner name is chars[2..n+2), chars[n+2] is the method-name length m, the
                // name starts at n+3, and the descriptor fills the rest. With n=5 and m=3, the
                // name is at 8..10 and the descriptor starts at 11.
                Class owner = Class.forName(new String(chars, 2, chars[1]));

                MethodHandle found;
                // One tag char selects a static lookup; any other tag resolves a virtual method,
                // whose handle gains a leading receiver parameter.
                switch (chars[0]) {
                    case '¸':
                        found = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), AttackListener.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), AttackListener.class.getClassLoader()));
                        break;
                }

                // asType adapts the found handle to the requested call type, for example a virtual
                // receiver to Object. An impossible adaptation throws, which ends in
                // BootstrapMethodError.
                handle = found.asType((MethodType) callType);
            } catch (Exception e) {
                continue;
            }

            // A ConstantCallSite keeps this target for good, so decoding happens once per wrapper
            // slot.
            return new ConstantCallSite(handle);
        }

        throw new BootstrapMethodError();
    }

    /**
     * This is the pattern every wrapper follows: read its slot, link on first use through
     * makeCallSite, store the call site or the LinkageError, and then invoke the cached target.
     */
    private static boolean sameUniqueId(Object first, Object second) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The arguments are lookup, key data, call type and member data, matching
                // bootstrap's parameter order; makeCallSite treats the third one as the type the
                // target must have.
                cell = AttackListener.CallSiteCell.store(0, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeSameUniqueId(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types here, two Object arguments and a boolean cast, to
            // match typeSameUniqueId exactly, or WrongMethodTypeException is thrown.
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            // rethrow lets checked throwables from the target escape without wrapping.
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to bootstrap itself and is shared by all wrappers. A
     * ReflectiveOperationException is converted so the cell only ever holds a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(1, MethodHandles.lookup().findStatic(AttackListener.class, "", typeBootstrap()), null);
            } catch (ReflectiveOperationException exception) {
                cell = AttackListener.CallSiteCell.store(1, null, AttackListener.CallSiteCell.toLinkageError(exception));
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * This must match bootstrap's signature of four Object parameters returning Object, or
     * findStatic fails.
     */
    private static MethodType typeBootstrap() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType typeSameUniqueId() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Slot 2 is linked with type (Object)Player.
     */
    private static Player getOwner(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(2, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typePlayer(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(2, null, error);
            }
        }

        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    private static MethodType typePlayer() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Each wrapper owns a distinct slot. Sharing an index would hand one wrapper another's call
     * site, and a mismatched type would then fail at invokeExact.
     */
    private static int getLastEntityId(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(3, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeInt(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(3, null, error);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * This type is shared by the four int wrappers: getLastEntityId, getEntityId, resetCombo and
     * recordHit.
     */
    private static MethodType typeInt() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static int getEntityId(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(4, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeInt(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(4, null, error);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * onPacketReceiving discards this return value.
     */
    private static int resetCombo(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(5, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeInt(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(5, null, error);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    private static Player getAttacker(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(6, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typePlayer(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(6, null, error);
            }
        }

        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 7 is linked with type (Object)Entity and feeds the angle computation.
     */
    private static Entity getTarget(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(7, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeEntity(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(7, null, error);
            }
        }

        try {
            return (Entity) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    private static MethodType typeEntity() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Entity.class, parameters);
    }

    /**
     * The parameters are primitive doubles so the invokeExact call matches typeRange's
     * (double,double,double)boolean without boxing.
     */
    private static boolean isWithinRange(double value, double base, double tolerance) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(8, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeRange(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(8, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(value, base, tolerance);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    private static MethodType typeRange() {
        Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * The type takes no parameters, so only a static target can be adapted to it; a virtual
     * handle's receiver parameter would make asType fail.
     */
    private static double getAngleTolerance() {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(9, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeDouble(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(9, null, error);
            }
        }

        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    private static MethodType typeDouble() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Double.TYPE, parameters);
    }

    /**
     * Slot 10 supplies the entity measured against in the distance test.
     */
    private static Entity getVictim(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(10, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeEntity(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(10, null, error);
            }
        }

        try {
            return (Entity) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 11 supplies the player whose raised location starts the distance measurement.
     */
    private static Player getAttackerPlayer(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(11, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typePlayer(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(11, null, error);
            }
        }

        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * This follows the same zero-argument pattern as getAngleTolerance, in slot 12.
     */
    private static double getDistanceLimit() {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(12, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeDouble(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(12, null, error);
            }
        }

        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 13 supplies the entity whose id replaces the one in the packet.
     */
    private static Entity getVictimEntity(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(13, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeEntity(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(13, null, error);
            }
        }

        try {
            return (Entity) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * The void call type lets invokeExact appear as a bare statement with no result cast.
     */
    private static void flag(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(14, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeVoid(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(14, null, error);
            }
        }

        try {
            ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * This type is shared by flag and handleError.
     */
    private static MethodType typeVoid() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 15 supplies the entity whose attacks are counted and cancelled.
     */
    private static Entity getOpponent(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(15, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeEntity(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(15, null, error);
            }
        }

        try {
            return (Entity) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Slot 16; onPacketReceiving discards this return value.
     */
    private static int recordHit(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(16, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeInt(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(16, null, error);
            }
        }

        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * This is called from inside the NullPointerException handler, so anything it throws
     * propagates to ProtocolLib.
     */
    private static void handleError(Object target) {
        AttackListener.CallSiteCell cell = AttackListener.CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = AttackListener.CallSiteCell.store(17, AttackListener.CallSiteCell.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", typeVoid(), ""), null);
            } catch (LinkageError error) {
                cell = AttackListener.CallSiteCell.store(17, null, error);
            }
        }

        try {
            ((CallSite) cell.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw AttackListener.CallSiteCell.rethrow(thrown);
        }
    }

    /**
     * Holds one lazily linked call site or handle per slot, or the linkage error that prevented it.
     */
    private static final class CallSiteCell {
        /**
         * Holds a CallSite for every slot except 1, which holds the bootstrap MethodHandle.
         */
        final Object value;
        /**
         * When this is non-null, linking failed; get rethrows it on every call, so a failed slot
         * is never retried.
         */
        final LinkageError error;
        /**
         * Holds 18 slots, indices 0 to 17, each used by exactly one method of the enclosing class.
         */
        static final AtomicReferenceArray<AttackListener.CallSiteCell> cells = new AtomicReferenceArray<>(18);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only from null means that when two threads link the same slot, the first
         * stored cell wins and both get it back, so a slot never changes once set.
         */
        static AttackListener.CallSiteCell store(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new AttackListener.CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * The stored error is thrown on every call, making a failed link permanent for its slot.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The result must be a CallSite whose target type equals arguments[2]. Errors pass through
         * unchanged, and any other throwable, including the two thrown here, is wrapped in
         * BootstrapMethodError, a LinkageError that the wrappers catch and cache.
         */
        static Object makeCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * A cause that is already a LinkageError is returned as is. Otherwise the error type
         * follows the exception kind: IllegalAccessError, NoSuchMethodError or NoSuchFieldError,
         * with IncompatibleClassChangeError as the default.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // The original cause is kept when present, otherwise the exception itself, so the
                // stack trace survives.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * The cast to T is erased, so a checked throwable leaves without wrapping. The
         * RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
         * the path end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
