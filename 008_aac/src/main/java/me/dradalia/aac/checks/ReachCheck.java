/*
 * Measures how far a player stands from the entity they hit and compares that against limits read
 * from configuration. The constructor loads three settings through reflective calls. The damage
 * handler then skips thorns damage and non-player attackers, and measures from the attacker's
 * location raised by 1.5 to the victim's location. Hits strictly between the two limits, and
 * beyond a per-player tolerance, are reported as reach violations; every other hit takes the final
 * call with a count of one. All Bukkit and plugin calls go through call, which resolves a numeric
 * id to a Method.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.MethodRegistry;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.combat.ReportLogger;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ReachCheck extends ViolationTracker {

    /**
     * Defaults used until the constructor replaces them with configured values; each default is
     * also passed along as that setting's fallback.
     */
    private double reachDistance = 4.5D;

    private double maxReach = 9D;

    private boolean cancelEvent = true;

    /**
     * Filled once in the static block; entries 0 to 2 are setting keys and the rest are pieces of
     * the log and violation messages.
     */
    private static final String[] STRINGS = new String[8];

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * Each setting is read by calling one method on the result of another plugin call, passing the
     * key and the current default; a configured value of the wrong type fails the Double or
     * Boolean cast with a ClassCastException.
     */
    public ReachCheck(AAC plugin) throws Throwable {
        super(plugin);

        //Load from config
        reachDistance = (Double) call(call(this.plugin, 53126847191428558L, MethodRegistry.noArguments()),
                52342270457181464L, MethodRegistry.arguments(STRINGS[2], reachDistance));
        maxReach = (Double) call(call(this.plugin, 53126847191428558L, MethodRegistry.noArguments()),
                52342270457181464L, MethodRegistry.arguments(STRINGS[0], maxReach));
        cancelEvent = (Boolean) call(call(this.plugin, 53126847191428558L, MethodRegistry.noArguments()),
                52375824834317309L, MethodRegistry.arguments(STRINGS[1], cancelEvent));
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        try {
            // When set, every guard below is bypassed, so the handler measures the distance and
            // goes straight to the final call at the end.
            boolean skipChecks = CheckFlags.skipChecks;

            //Dont check reach when hit by thorns enchantment
            if (!skipChecks) {
                EntityDamageEvent.DamageCause cause = (EntityDamageEvent.DamageCause) call(event, 95564948794193796L, MethodRegistry.noArguments());
                if (cause.equals(EntityDamageEvent.DamageCause.THORNS)) {
                    return;
                }
            }

            //Only check hits by players
            Entity attacker = (Entity) call(event, 66093649455908960L, MethodRegistry.noArguments());
            if (!skipChecks) {
                EntityType type = (EntityType) call(attacker, 65017386823811996L, MethodRegistry.noArguments());
                if (type != EntityType.PLAYER) return;
                attacker = (Entity) call(event, 66093649455908960L, MethodRegistry.noArguments());
            }
            if (!skipChecks) {

                //Skip attackers that pass the exemption check
                if ((Boolean) call(attacker, 86508729706611848L, MethodRegistry.arguments(STRINGS[4]))) return;
                attacker = (Entity) call(event, 66093649455908960L, MethodRegistry.noArguments());
            }

            //Adjust y by 1.5
            Location playerLocation = (Location) call(attacker, 95960945076380786L, MethodRegistry.noArguments());
            // Location.add changes the location in place and returns it, raising the measuring
            // point by 1.5.
            playerLocation = playerLocation.add(0, 1.5, 0);
            Object victim = call(event, 95404517435637735L, MethodRegistry.noArguments());
            Location enemyLocation = (Location) call(victim, 95960945076380786L, MethodRegistry.noArguments());
            // Bukkit throws IllegalArgumentException when the two locations are in different
            // worlds; that exception reaches the catch below.
            double distance = playerLocation.distance(enemyLocation);
            if (!skipChecks) {
                //Log the measured distance
                ReportLogger logger = plugin.reportLogger;
                Object damager = call(event, 66093649455908960L, MethodRegistry.noArguments());
                // The cast to Player holds here because the attacker's type was checked to be
                // PLAYER earlier in this same unskipped path.
                call(logger, 63389298688769865L, MethodRegistry.arguments((Player) damager, STRINGS[6] + reachDistance + STRINGS[3] + distance + ""));
                //Check for reach
                if (distance > reachDistance) {
                    // Only distances strictly between the two limits are handled here; with the
                    // defaults 4.5 and 9, a distance of 5 enters, while 10 falls through to the
                    // final call like a normal hit.
                    if (distance < maxReach) {
                        boolean cancel = cancelEvent;
                        if (cancel) {
                            // The event is cancelled before the tolerance test, so a hit later
                            // excused by tolerance stays cancelled.
                            call(event, 96011276079532373L, MethodRegistry.arguments(true));
                        }
                        //Extra tolerance from a per-player value (integer division)
                        double allowed = reachDistance;
                        Object hitter = call(event, 66093649455908960L, MethodRegistry.noArguments());
                        int tolerance = (Integer) call(null, 63865462595930292L, MethodRegistry.arguments((Player) hitter));
                        // Integer division truncates the tolerance: 150 adds 1 (allowed 5.5 with
                        // the default), 99 adds 0 and -150 subtracts 1.
                        if (distance <= allowed + tolerance / 100)
                            return;
                        //Handle
                        Object violator = call(call(event, 66093649455908960L, MethodRegistry.noArguments()), 77053152088801882L, MethodRegistry.noArguments());
                        HackType type = HackType.REACH;
                        String name = (String) call(call(event, 66093649455908960L, MethodRegistry.noArguments()), 150680920885423885L, MethodRegistry.noArguments());
                        // The violation call takes the violator, a count of 1, the hack type and a
                        // message; a true result cancels the event.
                        boolean flagged = (Boolean) call(this, 60249346332215337L,
                                MethodRegistry.arguments(violator, 1, type, name + STRINGS[5] + distance + STRINGS[7]));
                        if (flagged) {
                            call(event, 96011276079532373L, MethodRegistry.arguments(true));
                        }
                        return;
                    }
                }
            }
            // Reached when checks are skipped, the distance is at most reachDistance, or the
            // distance is at least maxReach.
            Object damager = call(event, 66093649455908960L, MethodRegistry.noArguments());
            Object violator = call(damager, 77053152088801882L, MethodRegistry.noArguments());
            call(this, 69314713681722846L, MethodRegistry.arguments(violator, 1));
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, checked exceptions included, because the
            // handler declares none.
            throw sneakyThrow(thrown);
        }
    }

    //Invokes a registered method and unwraps exceptions thrown by it
    private static Object call(Object target, long methodId, Object[] arguments) throws Throwable {
        // Static methods are invoked with a null target, as in the tolerance lookup above.
        Method method = MethodRegistry.lookup(methodId);
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            // Unwrapping lets callers see the exception thrown by the invoked method itself.
            throw e.getTargetException();
        }
    }

    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any throwable passes through unchecked; the declared
        // return type is never reached.
        throw (T) thrown;
    }
}
