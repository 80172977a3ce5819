/*
 * Flags players whose downward movement looks slowed, using a list of tracked player UUIDs and the
 * violation reporting this class inherits. The constructor reads two numeric settings from the
 * plugin's configuration and schedules a ClearOnlinePlayersTask, which reaches the same list
 * through getGlidingPlayers. Each move event first passes a chain of exemptions: ignored players,
 * game modes, slime blocks, grounded state and several boolean queries. The vertical distance
 * between the event's two locations is then compared with the player's vertical motion. A first
 * suspicious move only records the player's UUID; a later one while the UUID is still listed
 * reports a level 2 GLIDE violation, moves the player back through the event and reapplies the
 * vertical motion. Nearly every call goes through ReflectionHelper.method, whose long argument
 * selects the method; the result types are fixed only by the casts made here.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.alerts.CombatListener;
import me.dradalia.aac.alerts.MoveListener;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.decoy.PingReader;
import me.dradalia.anticheat.AngleUtil;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

/**
 * Relies on the plugin field, the taskIds list and the dynamicViolation methods that it uses but
 * does not declare, all reached through Check.
 */
public class GlideCheck extends Check {

    /**
     * Default allowance for comparing fall distance with vertical motion. The constructor
     * overwrites it from configuration, and onPlayerMove widens it for each player by the ping
     * divided by 100.
     */
    private double tolerance = 0.7;
    /**
     * Default fall-distance cap, replaced by the configured value in the constructor. Only moves
     * whose fall distance stays strictly below it reach the glide comparison. Example: with 1.0, a
     * move dropping 0.4 blocks continues, while one dropping 1.0 or more returns early.
     */
    private double fallThreshold = 1.0;
    /**
     * UUIDs of players seen once in a suspicious move. The handler adds a UUID only after finding
     * it absent, so it never adds a duplicate itself. A listed UUID turns the player's next
     * suspicious move into a report. The handler never removes entries; getGlidingPlayers hands
     * this same list to the scheduled task.
     */
    private List<UUID> glidingPlayers = new ArrayList<>();
    /**
     * Seven text entries filled once by the static initializer. Indices 0 and 1 are configuration
     * keys read by the constructor, 5 is the argument of a boolean player query, and 2, 3, 4 and 6
     * are pieces of violation messages.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        // The table has seven slots; the state machine below fills them in index order, 0 through
        // 6.
        String[] decoded = new String[7];
        // target always points back at decoded; each state reassigns it before the next pass.
        String[] target = decoded;
        int index = 0;
        // Holds the text transformed on each pass. Each state replaces it with the next entry's
        // text before looping.
        String encoded = "";
        // State -1 falls to the default case, so the first pass stores into slot 0.
        int state = -1;
        while (true) {
            // Captured before the pass, so the switch below acts on the state that chose this
            // entry rather than on the one it sets next.
            int currentState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            // Transforms the characters in place, one position at a time.
            for (int pos = 0; length > pos; pos++) {
                char[] work = buffer;
                int at = pos;
                char current = work[at];
                int key;
                // The key for a character depends only on its position modulo 5, so positions 0, 5
                // and 10 share one key; the cases for remainders 3 and 4 use the same key.
                switch (pos % 5) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 18;
                        break;
                }
                // Exclusive-or with a key undoes itself, so applying the same key again would give
                // back the stored character.
                work[at] = (char) (current ^ key);
            }
            // Interned so that equal entries share one String instance.
            String value = new String(buffer).intern();
            int decodedLength = length;
            // Each case stores this pass's result at the current index, then sets the index and
            // state for the next pass. The states run default, 0, 1, 2, 3, 4, 5, which fills slots
            // 0 to 6.
            switch (currentState) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    target[index] = value;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    target[index] = value;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    target[index] = value;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                // The last state stores slot 6 and publishes the finished array to the final
                // field; the switch then breaks and the loop ends.
                case 5:
                    target[index] = value;
                    strings = decoded;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            // Reached only from case 5, since every other case continues the loop.
            break;
        }
    }

    /**
     * Reads the two settings and schedules a ClearOnlinePlayersTask. Any failure is rethrown
     * unchanged, so a failing configuration lookup or scheduler call stops construction.
     */
    public GlideCheck(AAC aac) {
        super(aac);
        try {
            // The reflected no-argument call on the plugin yields the configuration object that
            // the next lookup reads.
            AAC owner = plugin;
            Object[] configArgs = ReflectionHelper.noArgs();
            // The long selects which reflected method is returned; this one is invoked on the
            // plugin with no arguments.
            Method configGetter = ReflectionHelper.method(23760653944175659L);
            Object config;
            try {
                config = configGetter.invoke(owner, configArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The key for the tolerance setting comes from the decoded table.
            Object[] toleranceArgs = ReflectionHelper.args(strings[0]);
            Method toleranceGetter = ReflectionHelper.method(60514985347158981L);
            double toleranceValue;
            try {
                // The lookup's boxed Double is unboxed here. A value of another type fails the
                // cast, and a null result throws on unboxing.
                toleranceValue = (Double) toleranceGetter.invoke(config, toleranceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            tolerance = toleranceValue;
            // The configuration object is fetched a second time instead of reusing config, then
            // read with the key strings[1].
            AAC thresholdOwner = plugin;
            Object[] thresholdConfigArgs = ReflectionHelper.noArgs();
            Method thresholdConfigGetter = ReflectionHelper.method(23760653944175659L);
            Object thresholdConfig;
            try {
                thresholdConfig = thresholdConfigGetter.invoke(thresholdOwner, thresholdConfigArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] thresholdArgs = ReflectionHelper.args(strings[1]);
            Method thresholdGetter = ReflectionHelper.method(60514985347158981L);
            double thresholdValue;
            try {
                thresholdValue = (Double) thresholdGetter.invoke(thresholdConfig, thresholdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // From here on, the configured cap replaces the default of 1.0.
            fallThreshold = thresholdValue;
            // taskIds comes from Check; the new task's id is stored there.
            List taskIds = this.taskIds;
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The task receives this check, so it can reach glidingPlayers through
            // getGlidingPlayers. The plugin and the numbers 32 and 43 are passed as they stand to
            // the reflected scheduler method.
            Object[] scheduleArgs = ReflectionHelper.args(plugin, new ClearOnlinePlayersTask(this), 32L, 43L);
            Method scheduleMethod = ReflectionHelper.method(23483646259493752L);
            int taskId;
            try {
                // The scheduler call returns the task id as a boxed Integer.
                taskId = (Integer) scheduleMethod.invoke(scheduler, scheduleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            taskIds.add(Integer.valueOf(taskId));
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Bukkit calls this for each PlayerMoveEvent once the check is registered as a listener.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Runs a fixed sequence of gates. Each gate returns as soon as it finds a reason to exempt
        // the move, and only moves that pass them all can be recorded or reported.
        try {
            // Read once per event. When it is true, every block guarded by !alternate is skipped,
            // so the handler finishes after reading positions and motion without recording,
            // reporting or moving anything.
            boolean alternate = Config.skip;
            Object[] playerArgs = ReflectionHelper.noArgs();
            // This id, invoked on the event, yields the moving player; the same id is cast to
            // Player further down.
            Method playerGetter = ReflectionHelper.method(28714618476554439L);
            Object movingPlayer;
            try {
                movingPlayer = playerGetter.invoke(event, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkArgs = ReflectionHelper.noArgs();
            Method checkMethod = ReflectionHelper.method(28552018799777808L);
            boolean skip;
            try {
                // First exemption: a boolean query on the player, where true ends handling.
                skip = (Boolean) checkMethod.invoke(movingPlayer, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Each of the following blocks runs only while skip is still false from the previous
            // step, then recomputes skip for the next gate.
            if (!alternate) {
                if (skip) {
                    return;
                }
                // The combat listener is a plugin field; players it reports as ignored are exempt.
                CombatListener combatListener = plugin.combatListener;
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Player player;
                try {
                    player = (Player) getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                skip = combatListener.isIgnored(player);
            }
            if (!alternate) {
                if (skip) {
                    return;
                }
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // A player query that takes the decoded entry strings[5]; a true result exempts
                // the move.
                Object[] queryArgs = ReflectionHelper.args(strings[5]);
                Method query = ReflectionHelper.method(27804429412862370L);
                try {
                    skip = (Boolean) query.invoke(target, queryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (!alternate) {
                if (skip) {
                    return;
                }
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] queryArgs = ReflectionHelper.noArgs();
                Method query = ReflectionHelper.method(29280494752015299L);
                GameMode mode;
                try {
                    mode = (GameMode) query.invoke(target, queryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Creative players are exempt; the next block exempts spectators the same way.
                skip = mode.equals(GameMode.CREATIVE);
            }
            if (!alternate) {
                if (skip) {
                    return;
                }
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] queryArgs = ReflectionHelper.noArgs();
                Method query = ReflectionHelper.method(29280494752015299L);
                GameMode mode;
                try {
                    mode = (GameMode) query.invoke(target, queryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                skip = mode.equals(GameMode.SPECTATOR);
            }
            PlayerMoveEvent movedEvent;
            // The labeled block assigns movedEvent on both paths, so the compiler sees it
            // definitely assigned before it is read below.
            resolveEvent:
            {
                if (!alternate) {
                    if (skip) {
                        return;
                    }
                    movedEvent = event;
                    if (alternate) {
                        break resolveEvent;
                    }
                    Object[] getterArgs = ReflectionHelper.noArgs();
                    Method getter = ReflectionHelper.method(28714618476554439L);
                    PlayerMoveEvent eventRef = movedEvent;
                    Object target;
                    try {
                        target = getter.invoke(eventRef, getterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] queryArgs = ReflectionHelper.noArgs();
                    // The last boolean exemption on the player before any positions are read.
                    Method query = ReflectionHelper.method(29256376312294209L);
                    try {
                        skip = (Boolean) query.invoke(target, queryArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (skip) {
                    return;
                }
                // Both paths leave movedEvent referring to the event itself.
                movedEvent = event;
            }
            Object[] fromArgs = ReflectionHelper.noArgs();
            // Both locations come from the event itself, read through two different method ids.
            Method fromGetter = ReflectionHelper.method(29581219507192351L);
            PlayerMoveEvent sourceEvent = movedEvent;
            Location firstLocation;
            try {
                firstLocation = (Location) fromGetter.invoke(sourceEvent, fromArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            double firstY = firstLocation.getY();
            Object[] secondArgs = ReflectionHelper.noArgs();
            Method secondGetter = ReflectionHelper.method(28029005481533664L);
            Location secondLocation;
            try {
                secondLocation = (Location) secondGetter.invoke(event, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Positive when the second location is lower than the first. Example: a first y of
            // 70.0 and a second of 69.6 give 0.4.
            double fallDist = firstY - secondLocation.getY();
            Object[] ownerArgs = ReflectionHelper.noArgs();
            Method ownerGetter = ReflectionHelper.method(28714618476554439L);
            Object owner;
            try {
                owner = ownerGetter.invoke(event, ownerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] motionArgs = ReflectionHelper.noArgs();
            // A no-argument call on the player returns an object whose Double component, read
            // next, serves as motionY; that value later becomes the y part of a Vector.
            Method motionGetter = ReflectionHelper.method(27475748687030648L);
            Object motion;
            try {
                motion = motionGetter.invoke(owner, motionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] componentArgs = ReflectionHelper.noArgs();
            Method componentGetter = ReflectionHelper.method(26831144008050302L);
            double component;
            try {
                component = (Double) componentGetter.invoke(motion, componentArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            double motionY = component;
            // Three-way comparison with -0.1: 1 above, 0 equal, -1 below. Only -1 gets past the
            // next gate, so the check needs motionY strictly below -0.1; a NaN value also yields
            // -1.
            int result = motionY > -0.1 ? 1 : motionY == -0.1 ? 0 : -1;
            if (!alternate) {
                if (result >= 0) {
                    return;
                }
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] locationArgs = ReflectionHelper.noArgs();
                Method locationGetter = ReflectionHelper.method(21633231269317827L);
                Location location;
                try {
                    location = (Location) locationGetter.invoke(target, locationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Looks 0.8 below the player's own location, and a slime block there exempts the
                // move. Location.subtract changes the Location it is called on and returns it.
                Block block = location.subtract(0.0, 0.8, 0.0).getBlock();
                Object[] typeArgs = ReflectionHelper.noArgs();
                Method typeGetter = ReflectionHelper.method(24773076880302376L);
                Material material;
                try {
                    material = (Material) typeGetter.invoke(block, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // result now records the slime test: 1 for slime, which returns, and 0 for
                // anything else.
                result = material.equals(Material.SLIME_BLOCK) ? 1 : 0;
            }
            if (!alternate) {
                if (result != 0) {
                    return;
                }
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] locationArgs = ReflectionHelper.noArgs();
                Method locationGetter = ReflectionHelper.method(21633231269317827L);
                Location location;
                try {
                    location = (Location) locationGetter.invoke(target, locationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // A second slime test 1.8 below covers a slime block one level further down.
                Block block = location.subtract(0.0, 1.8, 0.0).getBlock();
                Object[] typeArgs = ReflectionHelper.noArgs();
                Method typeGetter = ReflectionHelper.method(24773076880302376L);
                Material material;
                try {
                    material = (Material) typeGetter.invoke(block, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                result = material.equals(Material.SLIME_BLOCK) ? 1 : 0;
            }
            if (!alternate) {
                if (result != 0) {
                    return;
                }
                double threshold = this.fallThreshold;
                // Three-way comparison of the fall distance with the configured cap; only a fall
                // strictly below the cap continues. Example: with a cap of 1.0, fallDist 0.4 gives
                // -1 and continues, while 1.0 gives 0 and returns.
                result = fallDist > threshold ? 1 : fallDist == threshold ? 0 : -1;
            }
            if (!alternate) {
                if (result >= 0) {
                    return;
                }
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Player player;
                try {
                    player = (Player) getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // result now holds the CallSites exemption flag. A non-zero value sends the player
                // through the block queries below before the grounded test.
                result = CallSites.isExempt(player) ? 1 : 0;
            }
            // For a player exempt by CallSites, the move continues only if a boolean block query
            // is true, either one block below the player or at the player's own block; if both are
            // false the handler returns. Other players go straight to the grounded test.
            climbCheck:
            {
                if (!alternate) {
                    if (result != 0) {
                        Object[] getterArgs = ReflectionHelper.noArgs();
                        Method getter = ReflectionHelper.method(28714618476554439L);
                        Object target;
                        try {
                            target = getter.invoke(event, getterArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] locationArgs = ReflectionHelper.noArgs();
                        Method locationGetter = ReflectionHelper.method(21633231269317827L);
                        Location location;
                        try {
                            location = (Location) locationGetter.invoke(target, locationArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // subtract shifts the fetched location down by one before its block is
                        // taken.
                        Block block = location.subtract(0.0, 1.0, 0.0).getBlock();
                        Object[] blockArgs = ReflectionHelper.noArgs();
                        Method blockQuery = ReflectionHelper.method(21884895783598542L);
                        try {
                            result = ((Boolean) blockQuery.invoke(block, blockArgs)).booleanValue() ? 1 : 0;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (alternate) {
                            break climbCheck;
                        }
                        if (result == 0) {
                            Object[] innerArgs = ReflectionHelper.noArgs();
                            Method innerGetter = ReflectionHelper.method(28714618476554439L);
                            Object innerTarget;
                            try {
                                innerTarget = innerGetter.invoke(event, innerArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] innerLocationArgs = ReflectionHelper.noArgs();
                            Method innerLocationGetter = ReflectionHelper.method(21633231269317827L);
                            Location innerLocation;
                            try {
                                innerLocation = (Location) innerLocationGetter.invoke(innerTarget, innerLocationArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Second chance: the same query on the block at the player's position.
                            Block innerBlock = innerLocation.getBlock();
                            Object[] innerBlockArgs = ReflectionHelper.noArgs();
                            Method innerBlockQuery = ReflectionHelper.method(21884895783598542L);
                            try {
                                result = ((Boolean) innerBlockQuery.invoke(innerBlock, innerBlockArgs)).booleanValue() ? 1 : 0;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (alternate) {
                                break climbCheck;
                            }
                            if (result == 0) {
                                return;
                            }
                        }
                    }
                    // Both routes into this point replace result with the grounded flag from the
                    // move listener.
                    MoveListener moveListener = plugin.eventListener;
                    Object[] getterArgs = ReflectionHelper.noArgs();
                    Method getter = ReflectionHelper.method(28714618476554439L);
                    Player player;
                    try {
                        player = (Player) getter.invoke(event, getterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Grounded players are exempt from everything that follows.
                    result = moveListener.isGrounded(player) ? 1 : 0;
                }
            }
            if (!alternate) {
                if (result != 0) {
                    return;
                }
                // The allowance is widened by ping. Example: with the default 0.7 and a ping of
                // 200, the allowance passed is 0.7 + 2.
                double allowed = this.tolerance;
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Player player;
                try {
                    player = (Player) getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // A true result from AngleUtil.withinRange leads to the lighter report below and
                // an early return.
                result = AngleUtil.withinRange(fallDist, motionY, allowed + PingReader.getPing(player) / 100) ? 1 : 0;
            }
            if (!alternate) {
                if (result != 0) {
                    Object[] getterArgs = ReflectionHelper.noArgs();
                    Method getter = ReflectionHelper.method(28714618476554439L);
                    Object target;
                    try {
                        target = getter.invoke(event, getterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] idArgs = ReflectionHelper.noArgs();
                    Method idGetter = ReflectionHelper.method(23288284961172764L);
                    UUID uuid;
                    try {
                        uuid = (UUID) idGetter.invoke(target, idArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // A level 1 report with only the UUID; the player is neither recorded in the
                    // list nor moved.
                    dynamicViolation(uuid, 1);
                    return;
                }
                // Three-way comparison of fall distance with motion that picks which message pair
                // a report uses. Example: fallDist -0.3 with motionY -0.2 gives -1 (first branch),
                // while fallDist 0.2 with motionY -0.5 gives 1. Apart from the message, both
                // branches act alike: an unlisted UUID is added and a listed one is reported and
                // reset.
                result = fallDist < motionY ? -1 : fallDist == motionY ? 0 : 1;
            }
            if (!alternate) {
                if (result < 0) {
                    List gliding = this.glidingPlayers;
                    Object[] getterArgs = ReflectionHelper.noArgs();
                    Method getter = ReflectionHelper.method(28714618476554439L);
                    Object target;
                    try {
                        target = getter.invoke(event, getterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] idArgs = ReflectionHelper.noArgs();
                    Method idGetter = ReflectionHelper.method(23288284961172764L);
                    UUID uuid;
                    try {
                        uuid = (UUID) idGetter.invoke(target, idArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Membership decides the outcome. A listed UUID means this is at least the
                    // player's second suspicious move, so it is reported; an unlisted one is only
                    // recorded.
                    boolean contains = gliding.contains(uuid);
                    if (!alternate) {
                        if (contains) {
                            Object[] violatorArgs = ReflectionHelper.noArgs();
                            Method violatorGetter = ReflectionHelper.method(28714618476554439L);
                            Object violator;
                            try {
                                violator = violatorGetter.invoke(event, violatorArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] violatorIdArgs = ReflectionHelper.noArgs();
                            Method violatorIdGetter = ReflectionHelper.method(23288284961172764L);
                            UUID violatorId;
                            try {
                                violatorId = (UUID) violatorIdGetter.invoke(violator, violatorIdArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            HackType type = HackType.GLIDE;
                            StringBuilder builder = new StringBuilder();
                            Object[] nameOwnerArgs = ReflectionHelper.noArgs();
                            Method nameOwnerGetter = ReflectionHelper.method(28714618476554439L);
                            // The player's name for the message comes from a String-returning call
                            // on the player.
                            Object nameOwner;
                            try {
                                nameOwner = nameOwnerGetter.invoke(event, nameOwnerArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] nameArgs = ReflectionHelper.noArgs();
                            Method nameGetter = ReflectionHelper.method(30167207515421755L);
                            String name;
                            try {
                                name = (String) nameGetter.invoke(nameOwner, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Level 2 GLIDE report whose message joins the name, strings[6], the
                            // fall distance and strings[2].
                            dynamicViolation(violatorId, 2, type, builder.append(name).append(strings[6]).append(fallDist).append(strings[2]).toString());
                            Object[] locationOwnerArgs = ReflectionHelper.noArgs();
                            Method locationOwnerGetter = ReflectionHelper.method(28714618476554439L);
                            Object locationOwner;
                            try {
                                locationOwner = locationOwnerGetter.invoke(event, locationOwnerArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] locationArgs = ReflectionHelper.noArgs();
                            Method locationGetter = ReflectionHelper.method(21633231269317827L);
                            Location resetLocation;
                            int offset;
                            try {
                                // The reset target starts at the player's current location, and
                                // offset counts down from 0 in whole steps.
                                resetLocation = (Location) locationGetter.invoke(locationOwner, locationArgs);
                                offset = 0;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Runs once per offset while offset stays above motionY, then applies
                            // the reset and ends the handler. Example: motionY -2.5 visits offsets
                            // 0, -1 and -2 and stops at -3.
                            while (true) {
                                PlayerMoveEvent currentEvent;
                                stepSearch:
                                {
                                    // The int offset is compared with the double motion. Since
                                    // motionY is below -0.1 here, offset 0 always gives at least
                                    // one pass.
                                    if (offset > motionY) {
                                        currentEvent = event;
                                        if (alternate) {
                                            break stepSearch;
                                        }
                                        Object[] stepArgs = ReflectionHelper.noArgs();
                                        Method stepGetter = ReflectionHelper.method(28029005481533664L);
                                        PlayerMoveEvent stepEvent = currentEvent;
                                        Location stepBase;
                                        try {
                                            stepBase = (Location) stepGetter.invoke(stepEvent, stepArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        // Takes the block at the event's location shifted by the
                                        // current offset; Location.add changes the Location it is
                                        // called on.
                                        Block stepBlock = stepBase.add(0.0, offset, 0.0).getBlock();
                                        Object[] emptyArgs = ReflectionHelper.noArgs();
                                        // First block query; a true result leaves resetLocation
                                        // unchanged for this offset.
                                        Method emptyQuery = ReflectionHelper.method(25310743146811677L);
                                        boolean clear;
                                        try {
                                            clear = (Boolean) emptyQuery.invoke(stepBlock, emptyArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        candidateSearch:
                                        {
                                            Location candidate;
                                            if (!alternate) {
                                                if (clear) {
                                                    break candidateSearch;
                                                }
                                                Object[] candidateArgs = ReflectionHelper.noArgs();
                                                Method candidateGetter = ReflectionHelper.method(28029005481533664L);
                                                Location candidateBase;
                                                try {
                                                    candidateBase = (Location) candidateGetter.invoke(event, candidateArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                candidate = candidateBase.add(0.0, offset, 0.0);
                                                if (alternate) {
                                                    resetLocation = candidate;
                                                    break candidateSearch;
                                                }
                                                Block candidateBlock = candidate.getBlock();
                                                Object[] liquidArgs = ReflectionHelper.noArgs();
                                                // Second query on the same shifted spot; its result
                                                // replaces clear.
                                                Method liquidQuery = ReflectionHelper.method(21884895783598542L);
                                                try {
                                                    clear = (Boolean) liquidQuery.invoke(candidateBlock, liquidArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }
                                            // The reset target moves to the player's location
                                            // shifted by this offset only when both queries are
                                            // false. A later qualifying offset overwrites an
                                            // earlier one, so the lowest qualifying offset wins.
                                            if (!clear) {
                                                Object[] fallbackArgs = ReflectionHelper.noArgs();
                                                Method fallbackGetter = ReflectionHelper.method(28714618476554439L);
                                                Object fallbackOwner;
                                                try {
                                                    fallbackOwner = fallbackGetter.invoke(event, fallbackArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] fallbackLocationArgs = ReflectionHelper.noArgs();
                                                Method fallbackLocationGetter = ReflectionHelper.method(21633231269317827L);
                                                Location fallbackBase;
                                                try {
                                                    fallbackBase = (Location) fallbackLocationGetter.invoke(fallbackOwner, fallbackLocationArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                candidate = fallbackBase.add(0.0, offset, 0.0);
                                                resetLocation = candidate;
                                            }
                                        }
                                        // Steps one block down; continue goes back to the loop
                                        // condition.
                                        offset--;
                                        if (!alternate) {
                                            continue;
                                        }
                                    }
                                    // Applies the chosen reset location to the event through a
                                    // reflected setter.
                                    Object[] setArgs = ReflectionHelper.args(resetLocation);
                                    Method setter = ReflectionHelper.method(29865554251297727L);
                                    try {
                                        setter.invoke(event, setArgs);
                                        currentEvent = event;
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                Object[] velocityOwnerArgs = ReflectionHelper.noArgs();
                                Method velocityOwnerGetter = ReflectionHelper.method(28714618476554439L);
                                PlayerMoveEvent velocityEvent = currentEvent;
                                Object velocityOwner;
                                try {
                                    velocityOwner = velocityOwnerGetter.invoke(velocityEvent, velocityOwnerArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // Passes a Vector with zero x and z and motionY as y to a
                                // reflected method on the player.
                                Object[] velocityArgs = ReflectionHelper.args(new Vector(0.0, motionY, 0.0));
                                Method velocitySetter = ReflectionHelper.method(28328833064839810L);
                                try {
                                    velocitySetter.invoke(velocityOwner, velocityArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (alternate) {
                                    break;
                                }
                                // Reporting and resetting end the handler, so a listed UUID is not
                                // added again.
                                return;
                            }
                        }
                        List trackedPlayers = this.glidingPlayers;
                        Object[] addOwnerArgs = ReflectionHelper.noArgs();
                        Method addOwnerGetter = ReflectionHelper.method(28714618476554439L);
                        Object addOwner;
                        try {
                            addOwner = addOwnerGetter.invoke(event, addOwnerArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] addIdArgs = ReflectionHelper.noArgs();
                        Method addIdGetter = ReflectionHelper.method(23288284961172764L);
                        UUID addId;
                        try {
                            addId = (UUID) addIdGetter.invoke(addOwner, addIdArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // First suspicious move on this path: the UUID is recorded so that the
                        // next one is reported.
                        trackedPlayers.add(addId);
                    }
                    if (!alternate) {
                        return;
                    }
                }
                List gliding = this.glidingPlayers;
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] idArgs = ReflectionHelper.noArgs();
                Method idGetter = ReflectionHelper.method(23288284961172764L);
                UUID uuid;
                try {
                    uuid = (UUID) idGetter.invoke(target, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The same membership test for the other comparison result.
                result = gliding.contains(uuid) ? 1 : 0;
            }
            if (!alternate) {
                if (result != 0) {
                    Object[] getterArgs = ReflectionHelper.noArgs();
                    Method getter = ReflectionHelper.method(28714618476554439L);
                    Object target;
                    try {
                        target = getter.invoke(event, getterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] idArgs = ReflectionHelper.noArgs();
                    Method idGetter = ReflectionHelper.method(23288284961172764L);
                    UUID uuid;
                    try {
                        uuid = (UUID) idGetter.invoke(target, idArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    HackType type = HackType.GLIDE;
                    StringBuilder builder = new StringBuilder();
                    Object[] nameOwnerArgs = ReflectionHelper.noArgs();
                    Method nameOwnerGetter = ReflectionHelper.method(28714618476554439L);
                    Object nameOwner;
                    try {
                        nameOwner = nameOwnerGetter.invoke(event, nameOwnerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] nameArgs = ReflectionHelper.noArgs();
                    Method nameGetter = ReflectionHelper.method(30167207515421755L);
                    String name;
                    try {
                        name = (String) nameGetter.invoke(nameOwner, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Same level and type as the other report; here the message wraps the fall
                    // distance in strings[3] and strings[4].
                    dynamicViolation(uuid, 2, type, builder.append(name).append(strings[3]).append(fallDist).append(strings[4]).toString());
                    Object[] locationOwnerArgs = ReflectionHelper.noArgs();
                    Method locationOwnerGetter = ReflectionHelper.method(28714618476554439L);
                    Object locationOwner;
                    try {
                        locationOwner = locationOwnerGetter.invoke(event, locationOwnerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] locationArgs = ReflectionHelper.noArgs();
                    Method locationGetter = ReflectionHelper.method(21633231269317827L);
                    Location resetLocation;
                    int offset;
                    // As on the other path, the reset target starts at the player's location and
                    // offset starts at 0.
                    try {
                        resetLocation = (Location) locationGetter.invoke(locationOwner, locationArgs);
                        offset = 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Same countdown as the other reset. Here the reset target moves when the
                    // first block query is true, or when it is false and the second is true; it
                    // stays put only when both are false at that offset.
                    while (true) {
                        PlayerMoveEvent currentEvent;
                        resetSearch:
                        {
                            if (offset > motionY) {
                                currentEvent = event;
                                if (alternate) {
                                    break resetSearch;
                                }
                                Object[] stepArgs = ReflectionHelper.noArgs();
                                Method stepGetter = ReflectionHelper.method(28029005481533664L);
                                PlayerMoveEvent stepEvent = currentEvent;
                                Location stepBase;
                                try {
                                    stepBase = (Location) stepGetter.invoke(stepEvent, stepArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // Candidate at the event's location shifted by offset; if it is
                                // assigned, it is first replaced by the player's shifted location.
                                Location candidate = stepBase.add(0.0, offset, 0.0);
                                assignCandidate:
                                {
                                    locateCandidate:
                                    {
                                        if (!alternate) {
                                            Block stepBlock = candidate.getBlock();
                                            Object[] emptyArgs = ReflectionHelper.noArgs();
                                            Method emptyQuery = ReflectionHelper.method(25310743146811677L);
                                            boolean clear;
                                            try {
                                                clear = (Boolean) emptyQuery.invoke(stepBlock, emptyArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            if (!clear) {
                                                Object[] candidateArgs = ReflectionHelper.noArgs();
                                                Method candidateGetter = ReflectionHelper.method(28029005481533664L);
                                                Location candidateBase;
                                                try {
                                                    candidateBase = (Location) candidateGetter.invoke(event, candidateArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                candidate = candidateBase.add(0.0, offset, 0.0);
                                                if (alternate) {
                                                    break locateCandidate;
                                                }
                                                Block candidateBlock = candidate.getBlock();
                                                Object[] liquidArgs = ReflectionHelper.noArgs();
                                                Method liquidQuery = ReflectionHelper.method(21884895783598542L);
                                                boolean liquid;
                                                try {
                                                    liquid = (Boolean) liquidQuery.invoke(candidateBlock, liquidArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                // Both queries are false, so the assignment is
                                                // skipped and the previous reset target is kept.
                                                if (!liquid) {
                                                    break assignCandidate;
                                                }
                                            }
                                            Object[] fallbackArgs = ReflectionHelper.noArgs();
                                            Method fallbackGetter = ReflectionHelper.method(28714618476554439L);
                                            Object fallbackOwner;
                                            try {
                                                fallbackOwner = fallbackGetter.invoke(event, fallbackArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            Object[] fallbackLocationArgs = ReflectionHelper.noArgs();
                                            Method fallbackLocationGetter = ReflectionHelper.method(21633231269317827L);
                                            Location fallbackBase;
                                            try {
                                                fallbackBase = (Location) fallbackLocationGetter.invoke(fallbackOwner, fallbackLocationArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            // The candidate becomes the player's location shifted
                                            // by this offset; lower offsets reached later
                                            // overwrite it.
                                            candidate = fallbackBase.add(0.0, offset, 0.0);
                                        }
                                    }
                                    resetLocation = candidate;
                                }
                                // Next offset down, after which the loop condition is checked
                                // again.
                                offset--;
                                if (!alternate) {
                                    continue;
                                }
                            }
                            // Writes the final reset target to the event, as on the other path.
                            Object[] setArgs = ReflectionHelper.args(resetLocation);
                            Method setter = ReflectionHelper.method(29865554251297727L);
                            try {
                                setter.invoke(event, setArgs);
                                currentEvent = event;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Object[] velocityOwnerArgs = ReflectionHelper.noArgs();
                        Method velocityOwnerGetter = ReflectionHelper.method(28714618476554439L);
                        PlayerMoveEvent velocityEvent = currentEvent;
                        Object velocityOwner;
                        try {
                            velocityOwner = velocityOwnerGetter.invoke(velocityEvent, velocityOwnerArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Reapplies the measured vertical motion to the player with no horizontal
                        // part.
                        Object[] velocityArgs = ReflectionHelper.args(new Vector(0.0, motionY, 0.0));
                        Method velocitySetter = ReflectionHelper.method(28328833064839810L);
                        try {
                            velocitySetter.invoke(velocityOwner, velocityArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (alternate) {
                            break;
                        }
                        return;
                    }
                }
                List gliding = this.glidingPlayers;
                Object[] getterArgs = ReflectionHelper.noArgs();
                Method getter = ReflectionHelper.method(28714618476554439L);
                Object target;
                try {
                    target = getter.invoke(event, getterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] idArgs = ReflectionHelper.noArgs();
                Method idGetter = ReflectionHelper.method(23288284961172764L);
                UUID uuid;
                try {
                    uuid = (UUID) idGetter.invoke(target, idArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // First suspicious move on this path: the UUID is recorded.
                gliding.add(uuid);
            }
        } catch (Throwable thrown) {
            // Unwrapped causes and any other throwable leave the handler unchanged through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    // Gives the scheduled task access to the tracked players.
    static List getGlidingPlayers(GlideCheck check) {
        // Returns the list itself, not a copy, so changes made through it affect the handler's
        // membership tests.
        return check.glidingPlayers;
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as an unchecked type at each call
     * and the cast to T is erased, so the original exception passes through unchanged. The
     * RuntimeException return type only lets callers write throw rethrow(...), which tells the
     * compiler the statement never completes; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
