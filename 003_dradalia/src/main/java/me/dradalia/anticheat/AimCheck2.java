/*
 * Scores how far a player's aim is from a straight line to whoever they hit in melee, and adds
 * that score to a per-player store that onFlagged later reads and passes on. onEntityDamage first
 * checks the event, then compares the player's yaw and pitch with the angles returned by angleSite
 * and weights the difference by distance. Helper calls, exception rethrows and reflective lookups
 * go through call sites that the bootstrap method `__` links lazily. Linked sites are cached in
 * CallSiteLinkage.cells, and the static initializer links and runs cell 0 when the class loads.
 * The constant pool holds strings that decryptString turns into text, and loadClass and
 * resolveMethod replace pool slots with the Class or Method they resolve. removePlayer drops a
 * player's stored score.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * Each instance owns its own score store, but the constant pool, the decoded-string cache and
 * every linked call site are static and shared by all instances of this check.
 */
public class AimCheck2 extends AbstractCheck {
    /**
     * Score store keyed by player UUID. onEntityDamage adds one weighted aim offset per qualifying
     * hit, onFlagged reads the total and removePlayer deletes the entry; the constructor argument
     * is passed through unchanged.
     */
    private final PlayerDataManager violations3 = new PlayerDataManager(16);
    /**
     * Slots start as Strings (or, at indices 2 and 3, Class objects). loadClass and resolveMethod
     * overwrite a String slot with the Class or Method it resolves to, so later lookups return the
     * cached object.
     */
    private static Object[] constantPool;
    /**
     * Parallel to constantPool: slot i holds the decoded text of constantPool[i] once
     * decryptString has run, and a non-null slot makes decryptString return at once.
     */
    private static String[] decryptedStrings;

    static {
        // Links and invokes the site in cell 0 while the class initializes; any throwable from
        // linking or from the target escapes class initialization, so no instance can be built
        // after it fails.
        initSite();
    }

    /**
     * Passes the plugin and a fixed true flag to AbstractCheck; all per-instance state beyond that
     * is the score store above.
     */
    public AimCheck2(AAC plugin) {
        super(plugin, true);
    }

    /**
     * MONITOR priority runs after every other priority, and ignoreCancelled skips hits already
     * cancelled elsewhere, so only damage that stands is scored.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // When getFlags returns null, the full sequence runs: damager type must be PLAYER, victim
        // a LivingEntity, attacker a Player and cause ENTITY_ATTACK. When it returns an array,
        // each flag test breaks early, and only the LivingEntity and Player tests on the damager
        // remain.
        String[] flowFlags = FlowControl.getFlags();
        EntityDamageByEntityEvent checkedEvent;
        // Control leaves checksPassed normally only with checkedEvent set to event; every other
        // path either returns or throws the exception built by the rethrow blocks below.
        checksPassed: {
            RuntimeException finalFailure;
            rethrowFinal: {
                RuntimeException causeFailure;
                rethrowCause: {
                    RuntimeException flagFailure;
                    rethrowFlag: {
                        causeCheck: {
                            flagCheck: {
                                Entity damager;
                                livingCheck: {
                                    RuntimeException victimFailure;
                                    rethrowVictim: {
                                        RuntimeException victimFlagFailure;
                                        rethrowVictimFlag: {
                                            RuntimeException typeFailure;
                                            rethrowType: {
                                                RuntimeException damagerFailure;
                                                rethrowDamager: {
                                                    // The damager is read first; on the null-flag path
                                                    // its entity type is tested next, before any cast.
                                                    try {
                                                        damager = event.getDamager();
                                                        if (flowFlags != null || flowFlags != null) {
                                                            break livingCheck;
                                                        }
                                                    } catch (RuntimeException caught) {
                                                        try {
                                                            // A RuntimeException here is handed to site 2, and
                                                            // the result then passes through sites 3, 4, 5 and 6
                                                            // in turn before it is finally thrown at the end of
                                                            // livingCheck.
                                                            throw exceptionSite2(caught);
                                                        } catch (RuntimeException rethrown) {
                                                            damagerFailure = rethrown;
                                                            break rethrowDamager;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            // Non-player damagers such as mobs or projectiles
                                                            // end the handler here without touching the score
                                                            // store.
                                                            if (damager.getType() != EntityType.PLAYER) {
                                                                return;
                                                            }
                                                        } catch (RuntimeException caught) {
                                                            damagerFailure = caught;
                                                            break rethrowDamager;
                                                        }
                                                        checkedEvent = event;
                                                        // Only reachable with null flags, because a non-null
                                                        // array already left via livingCheck above, so this
                                                        // break is never taken.
                                                        if (flowFlags != null) {
                                                            break flagCheck;
                                                        }
                                                    } catch (RuntimeException caught) {
                                                        typeFailure = caught;
                                                        break rethrowType;
                                                    }
                                                    try {
                                                        try {
                                                            if (flowFlags != null) {
                                                                break causeCheck;
                                                            }
                                                        } catch (RuntimeException caught) {
                                                            victimFlagFailure = caught;
                                                            break rethrowVictimFlag;
                                                        }
                                                        // From here damager holds the entity that was hit,
                                                        // so the instanceof test after livingCheck examines
                                                        // the victim rather than the attacker.
                                                        damager = checkedEvent.getEntity();
                                                        break livingCheck;
                                                    } catch (RuntimeException caught) {
                                                        victimFailure = caught;
                                                        break rethrowVictim;
                                                    }
                                                }
                                                // Failures that entered at the damager-type test
                                                // join the rethrow chain here, at site 3, then
                                                // continue through 4, 5 and 6.
                                                try {
                                                    throw exceptionSite3(damagerFailure);
                                                } catch (RuntimeException caught) {
                                                    typeFailure = caught;
                                                }
                                            }
                                            try {
                                                throw exceptionSite4(typeFailure);
                                            } catch (RuntimeException caught) {
                                                victimFlagFailure = caught;
                                            }
                                        }
                                        try {
                                            throw exceptionSite5(victimFlagFailure);
                                        } catch (RuntimeException caught) {
                                            victimFailure = caught;
                                        }
                                    }
                                    // End of the rethrow chain for everything inside livingCheck;
                                    // the exception returned by site 6 is thrown from the handler.
                                    throw exceptionSite6(victimFailure);
                                }
                                try {
                                    // With null flags, damager here is the victim, so victims that
                                    // are not living (for example item frames) are skipped;
                                    // instanceof is also false for null, so a missing entity
                                    // returns too.
                                    if (!(damager instanceof LivingEntity) || !(event.getDamager() instanceof Player)) {
                                        return;
                                    }
                                    checkedEvent = event;
                                } catch (RuntimeException caught) {
                                    // Failures in the living and player tests skip the chains and
                                    // go straight through site 7.
                                    throw exceptionSite7(caught);
                                }
                            }
                            // A non-null flag array reaches checksPassed here without the cause
                            // test.
                            try {
                                if (flowFlags != null) {
                                    break checksPassed;
                                }
                            } catch (RuntimeException caught) {
                                flagFailure = caught;
                                break rethrowFlag;
                            }
                        }
                        try {
                            try {
                                if (flowFlags != null) {
                                    break checksPassed;
                                }
                            } catch (RuntimeException caught) {
                                flagFailure = caught;
                                break rethrowFlag;
                            }
                            // Only direct melee hits count; every other DamageCause ends the
                            // handler before any aim math runs.
                            if (checkedEvent.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                                return;
                            }
                        } catch (RuntimeException caught) {
                            causeFailure = caught;
                            break rethrowCause;
                        }
                        try {
                            // Normal exit point of the checks on the null-flag path; checkedEvent
                            // is the same object as event.
                            checkedEvent = event;
                            break checksPassed;
                        } catch (RuntimeException caught) {
                            finalFailure = caught;
                            break rethrowFinal;
                        }
                    }
                    try {
                        // Flag-test failures pass through sites 8, 9 and 10; cause-test failures
                        // start at 9 and the last block's failures go straight to 10.
                        throw exceptionSite8(flagFailure);
                    } catch (RuntimeException caught) {
                        causeFailure = caught;
                    }
                }
                try {
                    throw exceptionSite9(causeFailure);
                } catch (RuntimeException caught) {
                    finalFailure = caught;
                }
            }
            throw exceptionSite10(finalFailure);
        }
        // The cast holds because the test at the living check already required getDamager() to be
        // a Player.
        Player player = (Player) checkedEvent.getDamager();
        LivingEntity entity;
        victimSelected: {
            flightChecked: {
                RuntimeException flightFailure;
                rethrowFlight: {
                    try {
                        entity = player;
                        // With a non-null flag array the flight test is skipped and entity stays
                        // the attacking player, so the aim below is measured from the player to
                        // their own eye point.
                        if (flowFlags != null) {
                            break victimSelected;
                        }
                        // Players allowed to fly are not scored at all; anyone else falls through
                        // to the victim assignment.
                        if (!((Player) entity).getAllowFlight()) {
                            break flightChecked;
                        }
                    } catch (RuntimeException caught) {
                        try {
                            throw exceptionSite11(caught);
                        } catch (RuntimeException rethrown) {
                            flightFailure = rethrown;
                            break rethrowFlight;
                        }
                    }
                    try {
                        // Return for players with flight allowed; the catch around it only exists
                        // to feed site 12.
                        return;
                    } catch (RuntimeException caught) {
                        flightFailure = caught;
                    }
                }
                // Failures while reading allow-flight pass through site 11 and then site 12.
                throw exceptionSite12(flightFailure);
            }
            // The cast relies on the living check having confirmed that the hit entity is a
            // LivingEntity.
            entity = (LivingEntity) event.getEntity();
        }

        // Grab locations
        Location victimLocation = entity.getLocation().add(0, entity.getEyeHeight(), 0);
        // Both points are raised by each entity's eye height, so the aim is measured eye to eye
        // rather than from the feet.
        Location callerLocation = player.getLocation().add(0, player.getEyeHeight(), 0);

        // Calculate rotation
        Vector caller = new Vector(callerLocation.getYaw(), callerLocation.getPitch(), 0);
        // The site returns a Vector whose x and y are compared with yaw and pitch, matching the
        // layout of the caller vector above (x is yaw, y is pitch, z unused).
        Vector desired = angleSite(callerLocation, victimLocation);
        // Yaw and pitch offsets are normalized by AngleUtil before weighting, so the offsets are
        // only as small or large as that helper returns.
        double deltaX = AngleUtil.normalizeAngle(caller.getX() - desired.getX());
        double deltaY = AngleUtil.normalizeAngle(caller.getY() - desired.getY());

        // Find distances
        double deltaDistanceXZ = Math.sqrt(Math.pow(player.getLocation().getX() - entity.getLocation().getX(), 2) + Math.pow(player.getLocation().getZ() - entity.getLocation().getZ(), 2));
        // Eye-to-eye straight-line distance. For eyes at the same height 3 blocks apart on x and 4
        // on z, both this value and the horizontal feet distance above are 5.
        double deltaDistanceXYZ = callerLocation.distance(victimLocation);

        // Weight the angle offsets by distance
        double completeDeltaX = Math.abs(deltaX * deltaDistanceXZ * deltaDistanceXYZ);
        // Yaw error is scaled by horizontal and 3D distance, and pitch error by the vertical eye
        // gap and 3D distance. Example: yaw off by 2 at distances 5 and 5 gives 50, and with equal
        // eye heights the pitch term is 0 whatever the pitch error, so delta is 50.
        double completeDeltaY = Math.abs(deltaY * Math.abs(victimLocation.getY() - callerLocation.getY()) * deltaDistanceXYZ);
        double delta = completeDeltaX + completeDeltaY;
        // Every qualifying hit adds its weighted offset to the attacker's entry, so the stored
        // value grows with both how often and how far the aim misses.
        this.violations3.add(player.getUniqueId(), delta);
    }

    /**
     * Reads the player's accumulated score, or 0.0 when none is stored, scales it by 9 and passes
     * it with the player to a method found by resolving a fixed key, invoked on this check.
     */
    @Override
    protected void onFlagged(Player player) {
        try {
            // Flag state is read once and used for the shortcut in the lookup below.
            String[] flowFlags = FlowControl.getFlags();
            double recorded;
            valueRead: {
                PlayerDataManager data;
                UUID uniqueId;
                dataPresent: {
                    RuntimeException lookupFailure;
                    rethrowLookup: {
                        RuntimeException presenceFailure;
                        rethrowPresence: {
                            try {
                                data = this.violations3;
                                uniqueId = player.getUniqueId();
                                // A non-null flag array skips the contains test and reads getValue
                                // directly, so on that path the result for an unknown UUID is
                                // whatever PlayerDataManager.getValue returns.
                                if (flowFlags != null || flowFlags != null) {
                                    break dataPresent;
                                }
                            } catch (RuntimeException caught) {
                                try {
                                    // Failures while reading the store and UUID pass through site
                                    // 14, then 15, then 16.
                                    throw exceptionSite14(caught);
                                } catch (RuntimeException rethrown) {
                                    presenceFailure = rethrown;
                                    break rethrowPresence;
                                }
                            }
                            try {
                                try {
                                    // A player with no recorded hits is treated as a score of 0.0,
                                    // which scales to 0 below.
                                    if (!data.contains(uniqueId)) {
                                        recorded = 0.0;
                                        break valueRead;
                                    }
                                } catch (RuntimeException caught) {
                                    presenceFailure = caught;
                                    break rethrowPresence;
                                }
                                data = this.violations3;
                                uniqueId = player.getUniqueId();
                                break dataPresent;
                            } catch (RuntimeException caught) {
                                lookupFailure = caught;
                                break rethrowLookup;
                            }
                        }
                        try {
                            throw exceptionSite15(presenceFailure);
                        } catch (RuntimeException caught) {
                            lookupFailure = caught;
                        }
                    }
                    throw exceptionSite16(lookupFailure);
                }
                // Reached only after the contains check passed or on the non-null-flag shortcut.
                recorded = data.getValue(uniqueId);
            }
            double value = recorded;
            try {
                // The score is multiplied by 9, clamped at 0 and truncated. Example: 2.5 gives 22
                // and a negative value gives 0; a NaN score also gives 0, and huge scores saturate
                // at Integer.MAX_VALUE.
                Object[] arguments = argumentsSite(player, (int) Math.max(0.0, 9.0 * value));
                // The Method comes from the site in cell 18 and is invoked reflectively on this
                // instance with the two packed arguments.
                Method method = methodLookupSite(365674366011741L);
                try {
                    method.invoke(this, arguments);
                } catch (InvocationTargetException e) {
                    // Unwraps reflective invocation so the called method's own exception
                    // propagates instead of the InvocationTargetException wrapper.
                    throw e.getTargetException();
                }
                // After a successful call, when AAC reports a marker, the shared flag state is
                // replaced with a new three-element array of nulls.
                if (AAC.getFlowMarker() != null) {
                    FlowControl.setFlags(new String[3]);
                }
                return;
            } catch (RuntimeException e) {
                // A RuntimeException from the call passes through site 19; the result is then
                // caught by the outer handler and rethrown as is.
                throw exceptionSite19(e);
            }
        } catch (Throwable undeclared) {
            // Rethrows any throwable, checked or not, unchanged and without wrapping, since
            // onFlagged declares no checked exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns a vector whose x is the yaw and y the pitch for looking from one point to another.
     * Example: towards +z gives yaw 0, towards +x gives -90, towards -x gives 90 and towards -z
     * gives -180; a target one block up and one block away gives pitch -45, since the pitch is
     * negated.
     */
    private static Vector calculateAngles(Location from, Location to) {
        // The vector is the difference between the two locations
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        double dz = to.getZ() - from.getZ();
        // The horizontal length is the pitch's adjacent side, so pitch depends only on the rise
        // over the ground distance and not on direction.
        double dxz = Math.sqrt(dx * dx + dz * dz);

        // Yaw and pitch that look from "from" towards "to"
        return new Vector((float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0f, (float) -(Math.atan2(dy, dxz) * 180.0D / Math.PI), 0);
    }

    /**
     * Clears the base-class state first, then drops this check's score so a returning player
     * starts from zero.
     */
    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        violations3.remove(player.getUniqueId());
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Returns the pool index encoded in the key, filling decryptedStrings at that index on the
     * first call. The top 18 bits select the slot, bits 42–47 pick a shift from the table, and six
     * 7-bit fields from the low 42 bits minus that shift form a repeating XOR mask over the stored
     * characters.
     */
    private static int decryptString(long key) {
        // Bits 46 and up are the slot; it must be 0 to 5 for the six-slot pool, or the array
        // access throws.
        int index = (int) (key >>> 46);
        // Already-decoded slots, including the prefilled slots 2 and 3, return before the pool
        // entry is cast to String.
        if (decryptedStrings[index] != null) {
            return index;
        }
        Object encrypted = constantPool[index];
        int seed;
        // The six-bit selector (0–63) overlaps the low two bits of the index, and the table maps
        // it to a shift value as written; selector 63 takes the default.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                seed = 59;
                break;
            case 1:
                seed = 25;
                break;
            case 2:
                seed = 45;
                break;
            case 3:
                seed = 58;
                break;
            case 4:
                seed = 46;
                break;
            case 5:
                seed = 35;
                break;
            case 6:
                seed = 8;
                break;
            case 7:
                seed = 42;
                break;
            case 8:
                seed = 6;
                break;
            case 9:
                seed = 33;
                break;
            case 10:
                seed = 26;
                break;
            case 11:
                seed = 14;
                break;
            case 12:
                seed = 4;
                break;
            case 13:
                seed = 37;
                break;
            case 14:
                seed = 1;
                break;
            case 15:
                seed = 56;
                break;
            case 16:
                seed = 61;
                break;
            case 17:
                seed = 48;
                break;
            case 18:
                seed = 41;
                break;
            case 19:
                seed = 0;
                break;
            case 20:
                seed = 53;
                break;
            case 21:
                seed = 13;
                break;
            case 22:
                seed = 21;
                break;
            case 23:
                seed = 34;
                break;
            case 24:
                seed = 31;
                break;
            case 25:
                seed = 22;
                break;
            case 26:
                seed = 51;
                break;
            case 27:
                seed = 44;
                break;
            case 28:
                seed = 9;
                break;
            case 29:
                seed = 27;
                break;
            case 30:
                seed = 2;
                break;
            case 31:
                seed = 15;
                break;
            case 32:
                seed = 7;
                break;
            case 33:
                seed = 63;
                break;
            case 34:
                seed = 49;
                break;
            case 35:
                seed = 38;
                break;
            case 36:
                seed = 19;
                break;
            case 37:
                seed = 40;
                break;
            case 38:
                seed = 16;
                break;
            case 39:
                seed = 32;
                break;
            case 40:
                seed = 52;
                break;
            case 41:
                seed = 62;
                break;
            case 42:
                seed = 23;
                break;
            case 43:
                seed = 50;
                break;
            case 44:
                seed = 55;
                break;
            case 45:
                seed = 54;
                break;
            case 46:
                seed = 12;
                break;
            case 47:
                seed = 39;
                break;
            case 48:
                seed = 60;
                break;
            case 49:
                seed = 47;
                break;
            case 50:
                seed = 5;
                break;
            case 51:
                seed = 36;
                break;
            case 52:
                seed = 17;
                break;
            case 53:
                seed = 29;
                break;
            case 54:
                seed = 57;
                break;
            case 55:
                seed = 20;
                break;
            case 56:
                seed = 28;
                break;
            case 57:
                seed = 24;
                break;
            case 58:
                seed = 3;
                break;
            case 59:
                seed = 30;
                break;
            case 60:
                seed = 10;
                break;
            case 61:
                seed = 11;
                break;
            case 62:
                seed = 43;
                break;
            default:
                seed = 18;
                break;
        }
        int shift = seed;
        int[] masks = new int[6];
        for (int part = 0; part < 6; part++) {
            // Part 0 reads bits 35–41 and part 5 bits 0–6; subtracting the shift wraps into 0–127.
            // Example: a field of 10 with shift 25 gives -15, and adding 128 makes 113.
            int mask = (int) (key >>> 7 * (5 - part) & 0x7fL) - shift;
            if (mask < 0) {
                mask += 128;
            }
            masks[part] = mask;
        }
        char[] chars = ((String) encrypted).toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask = masks[position % masks.length];
            // A zero mask ends the pass, so every character from that position on keeps its stored
            // value.
            if (mask == 0) {
                break;
            }
            chars[position] ^= mask;
        }
        // The result is cached at the same index, so each slot is processed once per class load.
        decryptedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Sets up six matching pool and cache slots. Slots 2 and 3 hold primitive Class objects whose
     * cache entries are filled at once, so decryptString never tries to cast them to String.
     */
    private static void initConstants() {
        decryptedStrings = new String[6];
        Object[] pool = new Object[6];
        constantPool = pool;
        pool[0] = "";
        pool[1] = "";
        pool[2] = int.class;
        decryptedStrings[2] = "";
        pool[3] = void.class;
        decryptedStrings[3] = "";
        pool[4] = "";
        pool[5] = "";
    }

    private static Class loadClass(long key) {
        // The index site is expected to have left decoded text at that index, because forName
        // reads decryptedStrings directly.
        int index = indexSite20(key);
        Object entry = constantPool[index];
        Class loaded;
        try {
            if (entry instanceof String) {
                loaded = Class.forName(decryptedStrings[index]);
                constantPool[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any failure from forName is rethrown as a RuntimeException carrying only the
            // original's toString text, without the cause.
            throw new RuntimeException(e.toString());
        }
        // Already-resolved slots are returned from the pool; a slot holding a Method would fail
        // this cast outside the try.
        loaded = (Class) entry;
        return loaded;
    }

    /**
     * Packs an object and an int into a two-element array, boxing the int, in the (Object, int) to
     * Object[] shape used by argumentsSite.
     */
    private static Object[] packArguments(Object first, int second) {
        return new Object[]{first, second};
    }

    /**
     * Looks only at methods declared directly on owner, matching the name, the exact return type
     * (identity, not assignability) and each parameter type by identity. It returns the first
     * match in getDeclaredMethods order, or null; parameterTypes must hold at least parameterCount
     * entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    int position = 0;
                    while (true) {
                        if (position >= parameterCount) {
                            return method;
                        }
                        // One mismatched parameter abandons this candidate, and the outer loop
                        // tries the next declared method.
                        if (types[position] != parameterTypes[position]) {
                            break;
                        }
                        position++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches owner through site 21 and then each directly implemented interface through site 22
     * in declaration order; interfaces of those interfaces are not visited here, and null means no
     * match.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = methodSearchSite21(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int position = 0; position < interfaces.length; position++) {
                Method inherited = methodSearchSite22(interfaces[position], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the key to a Method and caches it in the pool. The decoded descriptor gives the
     * owner class, method name, parameter types and return type. It searches the owner and its
     * superclasses, then the interfaces along the same chain, and throws a RuntimeException
     * describing the signature if nothing matches.
     */
    private static Method resolveMethod(long key) {
        int index = indexSite23(key);
        Object entry = constantPool[index];
        if (entry instanceof String) {
            String descriptor = decryptedStrings[index];
            // Fields are separated by the character with code 8; the owner and each type are
            // base-36 numbers passed to the class sites as keys.
            int separator = descriptor.indexOf(8);
            Class owner = classSite24(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String methodName = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts separators after the name. For owner, name, then three type keys each
            // followed by a separator, typeCount is 3, giving two parameters and a return type.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            // The last type in the descriptor is the return type
            Class returnType = null;
            // Every type, including the last, must end with a separator, because each pass reads
            // up to the next one; returnType ends up holding the last type read.
            int start = nameEnd + 1;
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int end = descriptor.indexOf(8, start);
                returnType = classSite25(Long.parseLong(descriptor.substring(start, end), 36));
                if (typeIndex < parameterCount) {
                    parameterTypes[typeIndex] = returnType;
                }
                start = end + 1;
            }
            // The superclass walk ends when the name test matches, or when getSuperclass is null
            // and site 27 hands back the class just searched.
            Class current = owner;
            while (true) {
                Method method = methodSearchSite26(current, methodName, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    // A found method replaces the String in the pool, so later calls with this key
                    // skip parsing and searching.
                    constantPool[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = classSite27(305321980769680L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass over interfaces of the owner and each superclass, ending only on the
            // name test; a null superclass is replaced by site 29's class.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
                        Method method = methodSearchSite28(interfaces[interfaceIndex], methodName, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            constantPool[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = classSite29(305321980769680L);
                }
            }
            // The message lists owner, return type, name and parameter type names so a failed
            // lookup shows the full signature it wanted.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int parameterIndex = 0;
            while (parameterIndex < parameterCount) {
                buffer.append(parameterTypes[parameterIndex].getName());
                if (++parameterIndex < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // A slot already resolved earlier is returned directly; a slot holding a Class would fail
        // this cast.
        return (Method) entry;
    }

    // The name of this method is part of the key used by decryptBootstrapString
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        // Bootstrap for every site in this class. The info string decodes to four fields: opcode,
        // owner class name, method name and method descriptor. It finds the handle, adapts it to
        // the site type and returns a constant call site around the handle produced by the
        // reflective holder below.
        try {
            String[] parts = decryptBootstrapString(info, -1677603760).split(decryptBootstrapString("", 1369923855));
            // A non-numeric opcode field throws here and ends as a BootstrapMethodError from the
            // outer catch.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = AimCheck2.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // The JVM opcode values 182 (invokevirtual) and 185 (invokeinterface) select a
                // virtual lookup and 184 (invokestatic) a static one; anything else cannot be
                // linked.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType lets a target with precise parameter types serve a site typed with Object
                // parameters, casting at call time; an impossible conversion throws and becomes a
                // BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptBootstrapString("",
                        -707056413));
                Class handleClass = Class.forName(decryptBootstrapString("", 1510462779));
                // Two classes named by decoded strings are loaded reflectively; one is constructed
                // with the adapted handle and then given it again through a one-argument method.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptBootstrapString("", 319996740), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decryptBootstrapString("", 602790542));
            // The handle read back from the holder is fixed in a ConstantCallSite, so a linked
            // site never changes target afterwards.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text into bytes and XORs each byte with a value built from a position-based
     * table, the key and the calling method's name hash, then returns the bytes as a String in the
     * platform default charset.
     */
    private static String decryptBootstrapString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Keyed by the name of the calling method
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < bytes.length; position++) {
            byte mask;
            // For non-negative positions the remainder is 0 to 24, so the default throw is not
            // reached.
            switch (position % 25) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = -3;
                    break;
                case 4:
                    mask = -57;
                    break;
                case 5:
                    mask = 77;
                    break;
                case 6:
                    mask = -61;
                    break;
                case 7:
                    mask = -8;
                    break;
                case 8:
                    mask = 53;
                    break;
                case 9:
                    mask = -27;
                    break;
                case 10:
                    mask = -7;
                    break;
                case 11:
                    mask = -118;
                    break;
                case 12:
                    mask = -71;
                    break;
                case 13:
                    mask = 61;
                    break;
                case 14:
                    mask = 126;
                    break;
                case 15:
                    mask = -75;
                    break;
                case 16:
                    mask = 35;
                    break;
                case 17:
                    mask = -45;
                    break;
                case 18:
                    mask = -6;
                    break;
                case 19:
                    mask = -94;
                    break;
                case 20:
                    mask = 13;
                    break;
                case 21:
                    mask = 75;
                    break;
                case 22:
                    mask = -125;
                    break;
                case 23:
                    mask = -46;
                    break;
                case 24:
                    mask = 51;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 25;
            // The bound is re-read on each pass after key is XORed with the caller hash, so the
            // round count can change mid-loop; a negative key gives a remainder of 0, -1 or -2, so
            // no rounds run.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // Rotates right by round bits. Round 0 leaves 25 as is; in a one-round case mask
                // is XORed with 24 and rotation becomes 26.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of the combined value matter. With no rounds each byte is XORed
            // with the table value, 25 and the key.
            bytes[position] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException at the call site, so checked
     * throwables are rethrown without wrapping; the RuntimeException return type only lets callers
     * write throw sneakyThrow(x), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Run once from the static initializer through cell 0; a LinkageError during linking is stored
     * in the cell so any later call rethrows the same error.
     */
    private static void initSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        // invokeExact needs the statement's shape to match initSiteType exactly: no arguments and
        // no result.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with the bootstrapType signature,
     * the shape of `__`; every site links through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AimCheck2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and cached,
                // so each later request throws the same error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature a bootstrap method must have: lookup, name, site type and info string, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site type for cell 0: no arguments, void result.
     */
    private static MethodType initSiteType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Every site method follows this pattern: read its cell, link it through the bootstrap on
     * first use, store value or error with keep, then call the target with invokeExact. If two
     * threads link at once, both may run the bootstrap, but compareAndSet keeps only the first
     * result and both use it.
     */
    private static RuntimeException exceptionSite2(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // The declared Object parameter and the RuntimeException cast must match
            // exceptionSiteType exactly; changing either makes invokeExact throw
            // WrongMethodTypeException.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the linkage error stored in the cell, escapes
            // unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Site type shared by every exception site: one Object in, a RuntimeException out, which
     * callers then throw.
     */
    private static MethodType exceptionSiteType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 3, second step of the damager rethrow chain and entry point for damager-type failures.
     */
    private static RuntimeException exceptionSite3(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4, third step of that chain; failures setting checkedEvent enter here.
     */
    private static RuntimeException exceptionSite4(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5, fourth step; failures in the victim flag test enter here.
     */
    private static RuntimeException exceptionSite5(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6, last step of the livingCheck chain; its result is thrown from onEntityDamage.
     */
    private static RuntimeException exceptionSite6(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7, used alone for failures in the living and player type tests.
     */
    private static RuntimeException exceptionSite7(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8, first step for failures in the flag tests before the cause test.
     */
    private static RuntimeException exceptionSite8(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, second step of that chain and entry point for cause-test failures.
     */
    private static RuntimeException exceptionSite9(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10, last step of the check chains; its result is thrown from onEntityDamage.
     */
    private static RuntimeException exceptionSite10(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, first step for failures while reading the flight flag.
     */
    private static RuntimeException exceptionSite11(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12, final step of the flight chain.
     */
    private static RuntimeException exceptionSite12(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13, called with the attacker's and victim's eye locations; its Vector supplies the
     * target yaw as x and pitch as y.
     */
    private static Vector angleSite(Object from, Object to) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", angleSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Vector) ((CallSite) linked.get()).getTarget().invokeExact(from, to);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Two Object parameters, so any argument types pass invokeExact; the bootstrap's asType does
     * the real casts.
     */
    private static MethodType angleSiteType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Vector.class, parameters);
    }

    /**
     * Cell 14, first step for failures while reading the score store in onFlagged.
     */
    private static RuntimeException exceptionSite14(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15, second step of that chain and entry point for failures in the contains test.
     */
    private static RuntimeException exceptionSite15(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16, last step; its result is thrown from onFlagged.
     */
    private static RuntimeException exceptionSite16(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17, with the same (Object, int) to Object[] shape as packArguments; builds the
     * arguments for the reflective call in onFlagged.
     */
    private static Object[] argumentsSite(Object first, int second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The int parameter stays primitive so the clamped score is passed without boxing until the
     * target packs it.
     */
    private static MethodType argumentsSiteType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 18, long key to Method, the shape of resolveMethod; onFlagged uses it to find the
     * method it invokes.
     */
    private static Method methodLookupSite(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the long-key method site.
     */
    private static MethodType methodSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 19, used for failures of the reflective call in onFlagged.
     */
    private static RuntimeException exceptionSite19(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20, long key to pool index, the shape of decryptString; loadClass reads the pool
     * through it.
     */
    private static int indexSite20(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Index-site type: a long key in, a primitive int index out.
     */
    private static MethodType indexSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 21, method search on the owner class itself, called first by findMethod; parameters are
     * Object so the five-argument shape passes invokeExact.
     */
    private static Method methodSearchSite21(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Five-argument search shape; the last two arguments keep their exact int and Class[] types.
     */
    private static MethodType methodSearchSiteType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 22, the search findMethod applies to each direct interface.
     */
    private static Method methodSearchSite22(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23, key-to-index site used by resolveMethod before it reads the descriptor text.
     */
    private static int indexSite23(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24, resolves the base-36 owner key parsed from the descriptor.
     */
    private static Class classSite24(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Class-site type: long key in, Class out, the shape of loadClass.
     */
    private static MethodType classSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 25, resolves each parameter and return type key in the descriptor.
     */
    private static Class classSite25(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26, per-class search in resolveMethod's superclass walk.
     */
    private static Method methodSearchSite26(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27, supplies the class searched after getSuperclass returns null in the superclass
     * walk.
     */
    private static Class classSite27(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28, per-interface search in resolveMethod's second walk.
     */
    private static Method methodSearchSite28(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29, supplies the next class after getSuperclass returns null in the interface walk.
     */
    private static Class classSite29(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Write-once record for one call-site cell: it holds either the linked value or the
     * LinkageError hit while linking. Once stored, every call gets the same outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * Thirty cells, indices 0 to 29, one for each site method and the bootstrap handle; a null
         * cell means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first record for a cell is kept; the returned record may come from another
         * thread, so callers must use it rather than their own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a site that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are lookup, name, site type and info; the bootstrap must return a CallSite
         * whose target type equals the requested site type. Errors propagate unchanged and any
         * other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType; this catches a bootstrap whose adapted handle
                // does not have the site's exact type before invokeExact could.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Calls a bootstrap that takes a Lookup first and at least two parameters, and passes its
         * result through an identity handle of the type in arguments[2], which checks it against
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps reflective failures to the matching linkage error. A LinkageError cause is returned
         * as is; otherwise access, missing-method and missing-field failures get their Error
         * counterparts and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            // The new error records the original's cause when there is one, otherwise the
            // reflective exception itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so site methods can let any throwable out without
         * declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
