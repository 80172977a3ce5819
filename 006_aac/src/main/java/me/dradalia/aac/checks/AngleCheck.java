/*
 * Checks each entity-damage hit for whether the attacker was facing the victim, then flags or
 * unflags the attacker through the inherited Check methods. The constructor reads three settings
 * from the plugin's config: a tolerance, a punish switch and a minimum distance. Each lookup is
 * given the field's initial value. The handler filters the event by damage cause, attacker entity
 * type and a per-entity boolean test, flattens both locations onto one horizontal plane, and skips
 * hits closer than minDistance. It then compares the attacker's yaw-only look direction with the
 * offset to the victim. Checked exceptions from the reflective calls leave the handler unchecked
 * through sneakyThrow.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public class AngleCheck extends Check {

    /**
     * Five strings filled once by the static block; strings[3], strings[4] and strings[2] are the
     * config keys in the constructor, strings[1] is the argument to the attacker test and
     * strings[0] is the suffix of the flag message.
     */
    private static final String[] strings;

    // Strings are decoded with a repeating XOR key
    static {
        String[] decoded = new String[5];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        // Each pass decodes encoded and stores it at target[index], then the switch on current
        // picks the next slot. The first pass (step -1) reaches default and fills slot 0, cases 0,
        // 1 and 2 fill slots 1, 2 and 3, and case 3 fills slot 4 and leaves the loop, so slots 0
        // to 4 are each filled once, in order.
        while (true) {
            int current = step;
            char[] data = encoded.toCharArray();
            int length = data.length;
            for (int pos = 0; length > pos; pos++) {
                int key;
                // The key depends only on pos % 5, so it repeats every five characters; position 7
                // uses the same key as position 2.
                switch (pos % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 79;
                        break;
                }
                data[pos] = (char) (data[pos] ^ key);
            }
            // intern() makes each decoded value the JVM's canonical String instance for its
            // contents.
            String value = new String(data).intern();
            switch (current) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = value;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = value;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            // Reached only from case 3, whose break leaves the switch but not the loop.
            break;
        }
        strings = decoded;
    }

    /**
     * Passed to the config lookup as its second argument, then overwritten by whatever double that
     * lookup returns.
     */
    private double angleTolerance = 0.2;
    /**
     * When true, a hit that fails the angle test also has its damage event cancelled; the flag is
     * raised either way.
     */
    private boolean punish = true;
    /**
     * Horizontal distance below which a hit is not checked at all; 3.0 is also what the config
     * lookup receives.
     */
    private double minDistance = 3.0;

    /**
     * Declares Throwable because every reflective call unwraps InvocationTargetException and
     * rethrows the exception that the invoked method itself raised.
     */
    public AngleCheck(AAC plugin) throws Throwable {
        super(plugin);

        // Settings are read from the plugin config through methods resolved at runtime by id
        Object[] toleranceConfigArgs = ReflectionHelper.noArgs();
        // This id is invoked on the plugin again for each of the three settings rather than its
        // result being kept in a local.
        Method toleranceConfigGetter = ReflectionHelper.method(23760653944175659L);
        Object toleranceConfig;
        try {
            toleranceConfig = toleranceConfigGetter.invoke(this.plugin, toleranceConfigArgs);
        } catch (InvocationTargetException ex) {
            // Rethrowing the target exception means callers see the real failure instead of the
            // reflection wrapper.
            throw ex.getTargetException();
        }
        // The key strings[3] is paired with the current field value, and the pair is passed to the
        // double getter resolved below.
        Object[] toleranceArgs = ReflectionHelper.args(strings[3], angleTolerance);
        Method toleranceGetter = ReflectionHelper.method(32103081679528366L);
        double tolerance;
        try {
            tolerance = (Double) toleranceGetter.invoke(toleranceConfig, toleranceArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        this.angleTolerance = tolerance;

        Object[] punishConfigArgs = ReflectionHelper.noArgs();
        Method punishConfigGetter = ReflectionHelper.method(23760653944175659L);
        Object punishConfig;
        try {
            punishConfig = punishConfigGetter.invoke(this.plugin, punishConfigArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        Object[] punishArgs = ReflectionHelper.args(strings[4], punish);
        // A different getter id from the two double settings; its result is unboxed as Boolean.
        Method punishGetter = ReflectionHelper.method(31847811877264768L);
        boolean shouldPunish;
        try {
            shouldPunish = (Boolean) punishGetter.invoke(punishConfig, punishArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        this.punish = shouldPunish;

        Object[] distanceConfigArgs = ReflectionHelper.noArgs();
        Method distanceConfigGetter = ReflectionHelper.method(23760653944175659L);
        Object distanceConfig;
        try {
            distanceConfig = distanceConfigGetter.invoke(this.plugin, distanceConfigArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        // minDistance is read with the same double getter id as the tolerance, keyed by
        // strings[2].
        Object[] distanceArgs = ReflectionHelper.args(strings[2], minDistance);
        Method distanceGetter = ReflectionHelper.method(32103081679528366L);
        double distance;
        try {
            distance = (Double) distanceGetter.invoke(distanceConfig, distanceArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        this.minDistance = distance;
    }

    /**
     * ignoreCancelled skips hits already cancelled elsewhere, and HIGHEST priority runs this after
     * lower-priority listeners, so the cancel below acts on the event's near-final state.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        try {
            // A shared static read once per event; when it is true, every filter, the distance
            // test and the verdict branch below are skipped and the handler ends at unflag.
            boolean debug = UseEntityCheck.debugToggle;
            EntityDamageByEntityEvent source = e;
            if (!debug) {
                Object[] causeArgs = ReflectionHelper.noArgs();
                Method causeGetter = ReflectionHelper.method(43605437244078269L);
                DamageCause cause;
                try {
                    cause = (DamageCause) causeGetter.invoke(source, causeArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // The event's DamageCause is compared with a DamageCause constant read from a
                // static field by id; a match ends the handler without flagging or unflagging.
                if (cause.equals((DamageCause) ReflectionHelper.field(42431922481702802L).get(null))) {
                    return;
                }
                source = e;
            }
            Object[] attackerArgs = ReflectionHelper.noArgs();
            Method attackerGetter = ReflectionHelper.method(22614159288409120L);
            Entity attacker;
            try {
                attacker = (Entity) attackerGetter.invoke(source, attackerArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            if (!debug) {
                Object[] typeArgs = ReflectionHelper.noArgs();
                Method typeGetter = ReflectionHelper.method(43328360569975303L);
                EntityType type;
                try {
                    type = (EntityType) typeGetter.invoke(attacker, typeArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Only attackers whose EntityType equals a constant read by id continue; the !=
                // comparison is sound because EntityType is an enum.
                if (type != (EntityType) ReflectionHelper.field(42062349757845699L).get(null)) {
                    return;
                }
                // The attacker is fetched from the event again after each filter, replacing the
                // earlier value.
                Object[] refetchArgs = ReflectionHelper.noArgs();
                Method refetchGetter = ReflectionHelper.method(22614159288409120L);
                try {
                    attacker = (Entity) refetchGetter.invoke(e, refetchArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            if (!debug) {
                // The attacker is tested with strings[1] as argument, and a true result exempts
                // this hit from the check entirely.
                Object[] excludedArgs = ReflectionHelper.args(strings[1]);
                Method excludedCheck = ReflectionHelper.method(41361372514302036L);
                boolean excluded;
                try {
                    excluded = (Boolean) excludedCheck.invoke(attacker, excludedArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                if (excluded) {
                    return;
                }
                Object[] refetchArgs = ReflectionHelper.noArgs();
                Method refetchGetter = ReflectionHelper.method(22614159288409120L);
                try {
                    attacker = (Entity) refetchGetter.invoke(e, refetchArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            // The cast requires the attacker to be a Player; otherwise the ClassCastException is
            // rethrown by the outer catch.
            Player p = (Player) attacker;
            Object[] locationArgs = ReflectionHelper.noArgs();
            Method locationGetter = ReflectionHelper.method(21633231269317827L);
            Location l;
            try {
                l = (Location) locationGetter.invoke(p, locationArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] victimArgs = ReflectionHelper.noArgs();
            Method victimGetter = ReflectionHelper.method(22881935955216378L);
            Object victim;
            try {
                victim = victimGetter.invoke(e, victimArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] victimLocationArgs = ReflectionHelper.noArgs();
            Method victimLocationGetter = ReflectionHelper.method(43739703647420850L);
            Location t;
            try {
                t = (Location) victimLocationGetter.invoke(victim, victimLocationArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Compare both positions on the same horizontal plane
            l.setY(1.0);
            t.setY(1.0);
            Location point = l;
            if (!debug) {
                // Example: attacker at (10, 64, 0) and victim at (13, 70, 0) become (10, 1, 0) and
                // (13, 1, 0), a distance of 3.0, which is not below the default 3.0, so the hit is
                // checked; with the attacker at x = 12 the distance 2.0 returns early.
                if (point.distance(t) < minDistance) {
                    return;
                }
                // Outside debug mode point becomes the victim's location, so pointVector starts
                // from the victim and the attacker's vector is the argument to the method resolved
                // below.
                point = t;
            }
            Vector pointVector = point.toVector();
            Object[] subtractArgs = ReflectionHelper.args(l.toVector());
            Method subtractMethod = ReflectionHelper.method(41620567846833907L);
            Vector v;
            try {
                v = (Vector) subtractMethod.invoke(pointVector, subtractArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] viewArgs = ReflectionHelper.noArgs();
            Method viewGetter = ReflectionHelper.method(21633231269317827L);
            Location view;
            try {
                view = (Location) viewGetter.invoke(p, viewArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Zeroing the pitch before getDirection yields a horizontal unit vector from yaw
            // alone, matching the flattened positions, so looking up or down does not change the
            // result.
            view.setPitch(0.0F);
            Vector direction = view.getDirection();
            Object[] normalizeArgs = ReflectionHelper.noArgs();
            Method normalizeMethod = ReflectionHelper.method(41676805040905764L);
            Object normalized;
            try {
                // The vector v is passed through a method resolved by id, and that result is
                // combined with direction through another id to give the double a.
                normalized = normalizeMethod.invoke(v, normalizeArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] dotArgs = ReflectionHelper.args(direction);
            Method dotMethod = ReflectionHelper.method(42744802525434166L);
            double a;
            try {
                a = (Double) dotMethod.invoke(normalized, dotArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // The hit is legitimate when the look direction points at the victim
            boolean withinTolerance = AngleUtil.withinRange(a, 1.0, this.angleTolerance);
            // withinTolerance is reused here. If the angle passes, the break skips to unflag;
            // otherwise it is overwritten with punish and decides only whether the event is
            // cancelled.
            verdict:
            {
                if (!debug) {
                    if (withinTolerance) {
                        break verdict;
                    }
                    withinTolerance = punish;
                }
                if (!debug) {
                    if (withinTolerance) {
                        // The method resolved by id is invoked on the event with true, and only
                        // when punish is set.
                        Object[] cancelArgs = ReflectionHelper.args(true);
                        Method cancelMethod = ReflectionHelper.method(42797767313164963L);
                        try {
                            cancelMethod.invoke(e, cancelArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                    Object[] uuidArgs = ReflectionHelper.noArgs();
                    Method uuidGetter = ReflectionHelper.method(23288284961172764L);
                    UUID uuid;
                    try {
                        uuid = (UUID) uuidGetter.invoke(p, uuidArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    HackType type = HackType.ANGLE;
                    StringBuilder builder = new StringBuilder();
                    Object[] nameArgs = ReflectionHelper.noArgs();
                    Method nameGetter = ReflectionHelper.method(30167207515421755L);
                    String name;
                    try {
                        name = (String) nameGetter.invoke(p, nameArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // flag receives the player's UUID, the value 1, HackType.ANGLE and the
                    // player's name followed by strings[0].
                    this.flag(uuid, 1, type, builder.append(name).append(strings[0]).toString());
                }
                // A failed check returns here, so it never reaches unflag.
                if (!debug) {
                    return;
                }
            }
            Object[] uuidArgs = ReflectionHelper.noArgs();
            Method uuidGetter = ReflectionHelper.method(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) uuidGetter.invoke(p, uuidArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Reached when the angle is within tolerance or debugToggle is set; unflag gets the
            // same UUID and the same value 1 that flag uses.
            this.unflag(uuid, 1);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased at runtime, so checked
     * exceptions escape onEntityDamage, which declares none. The RuntimeException return type only
     * lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
