/*
 * Each run walks every online player and compares where the player is now with the location stored
 * for them in the owning PositionCheck's map. A player is skipped in any of these cases: a boolean
 * lookup with label returns true, either of two float readings exceeds 1.0, the player's id is in
 * the recent-teleport set, or no earlier location is stored. If the player stayed in the same
 * world and moved farther than a ping-adjusted limit while every velocity reading stays inside the
 * speed limit, a BlinkFlagTask carrying the distance goes to the scheduler. The current location
 * then replaces the stored one, so the next run measures from this position.
 */
package me.dradalia.aac.checks2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;


import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.decoy.PingReader;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

class MovementCheckTask implements Runnable {
    final PositionCheck owner;

    // The constructor Lombok generated (@RequiredArgsConstructor, package access); Lombok is not in the build.
    MovementCheckTask(PositionCheck owner) {
        this.owner = owner;
    }

    /**
     * Built once by the static block and passed as the only argument of the first per-player call,
     * whose result is unboxed as a Boolean.
     */
    private static final String label;

    static {
        // Each char is XORed with a key chosen by its index modulo 5 (33, 43, 77, 99, 66 in turn),
        // and the result is interned.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        label = new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            // Read once per run. While it is false, every skip check below applies. When it is
            // true, the guarded branches are bypassed and the loop breaks after the first player.
            boolean stop = Config.skip;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                // state is reused as the result of each step. Here it is 1 when the lookup with
                // label is true, and that skips the player before anything is stored.
                int state = (Boolean) call(27804429412862370L, p, ReflectionHelper.args(label)) ? 1 : 0;
                if (!stop) {
                    if (state != 0 && !stop) {
                        continue;
                    }
                    float speed = (Float) call(53911875082045038L, p, ReflectionHelper.noArgs());
                    // Maps the float to 1, 0 or -1 by comparing it with 1.0. For example, 1.2
                    // gives 1 and skips the player, while 1.0 or 0.8 let the check go on.
                    state = speed > 1.0F ? 1 : speed == 1.0F ? 0 : -1;
                }
                if (!stop) {
                    if (state > 0) {
                        continue;
                    }
                    // The second float reading is classified the same way, and again only a value
                    // above 1.0 ends the check for this player.
                    float speed = (Float) call(54416895263008223L, p, ReflectionHelper.noArgs());
                    state = speed > 1.0F ? 1 : speed == 1.0F ? 0 : -1;
                }
                if (!stop) {
                    if (state > 0 && !stop) {
                        continue;
                    }
                    // A player whose id is in the recent-teleport set gets the current location
                    // stored and is skipped. The next run then measures from where the player
                    // stands now, not from the older stored location.
                    state = PositionCheck.getRecentTeleports(owner).contains(call(23288284961172764L, p, ReflectionHelper.noArgs())) ? 1 : 0;
                }
                if (!stop) {
                    if (state != 0) {
                        PositionCheck.getLastLocations(owner).put((UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()), (Location) call(21633231269317827L, p, ReflectionHelper.noArgs()));
                        if (!stop) {
                            continue;
                        }
                    }
                    // Only a player with a stored location continues. One seen for the first time
                    // just has the current location stored and is skipped.
                    state = PositionCheck.getLastLocations(owner).containsKey(call(23288284961172764L, p, ReflectionHelper.noArgs())) ? 1 : 0;
                }
                moved:
                {
                    if (!stop) {
                        if (state == 0) {
                            PositionCheck.getLastLocations(owner).put((UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()), (Location) call(21633231269317827L, p, ReflectionHelper.noArgs()));
                            if (!stop) {
                                continue;
                            }
                        }
                        // World names are compared case-insensitively. A world change skips the
                        // distance test, which also keeps Bukkit's Location.distance from being
                        // called across worlds, where it throws. The current location is still
                        // stored below.
                        String lastWorld = ((Location) PositionCheck.getLastLocations(owner).get(call(23288284961172764L, p, ReflectionHelper.noArgs()))).getWorld().getName();
                        if (stop) {
                            break moved;
                        }
                        World world = (World) call(36212102958272263L, p, ReflectionHelper.noArgs());
                        state = lastWorld.equalsIgnoreCase(world.getName()) ? 1 : 0;
                    }
                    if (state != 0) {
                        Location last = (Location) PositionCheck.getLastLocations(owner).get(call(23288284961172764L, p, ReflectionHelper.noArgs()));
                        Location current = (Location) call(21633231269317827L, p, ReflectionHelper.noArgs());
                        double distance = last.distance(current);
                        if (stop) {
                            break moved;
                        }
                        // The allowed distance grows with latency. With a distance limit of 4 and
                        // a ping of 300, the player must move more than 4 + 3 = 7 blocks before
                        // velocity is examined.
                        if (distance > PositionCheck.getDistanceLimit(owner) + PingReader.getPing(p) / 100) {
                            // Each velocity component must stay inside the speed limit in both directions
                            Vector velocity = (Vector) call(27475748687030648L, p, ReflectionHelper.noArgs());
                            if (stop) {
                                break moved;
                            }
                            // The velocity is fetched again before each of the six comparisons,
                            // and each comparison reads one value by its own id. Any value at or
                            // beyond the limit ends the chain without scheduling. For example,
                            // with a limit of 0.5, readings of 0.2, -0.3 and 0.1 pass all six.
                            if ((Double) call(53334796426587350L, velocity, ReflectionHelper.noArgs()) < PositionCheck.getSpeedLimit(owner)) {
                                velocity = (Vector) call(27475748687030648L, p, ReflectionHelper.noArgs());
                                if (stop) {
                                    break moved;
                                }
                                if ((Double) call(53745142568130735L, velocity, ReflectionHelper.noArgs()) < PositionCheck.getSpeedLimit(owner)) {
                                    velocity = (Vector) call(27475748687030648L, p, ReflectionHelper.noArgs());
                                    if (stop) {
                                        break moved;
                                    }
                                    if ((Double) call(26831144008050302L, velocity, ReflectionHelper.noArgs()) < PositionCheck.getSpeedLimit(owner)) {
                                        velocity = (Vector) call(27475748687030648L, p, ReflectionHelper.noArgs());
                                        if (stop) {
                                            break moved;
                                        }
                                        if ((Double) call(53334796426587350L, velocity, ReflectionHelper.noArgs()) > -PositionCheck.getSpeedLimit(owner)) {
                                            velocity = (Vector) call(27475748687030648L, p, ReflectionHelper.noArgs());
                                            if (stop) {
                                                break moved;
                                            }
                                            if ((Double) call(53745142568130735L, velocity, ReflectionHelper.noArgs()) > -PositionCheck.getSpeedLimit(owner)) {
                                                velocity = (Vector) call(27475748687030648L, p, ReflectionHelper.noArgs());
                                                if (stop) {
                                                    break moved;
                                                }
                                                if ((Double) call(26831144008050302L, velocity, ReflectionHelper.noArgs()) > -PositionCheck.getSpeedLimit(owner)) {
                                                    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                                                    // The plugin, a BlinkFlagTask holding this task, the
                                                    // player and the measured distance, and the value 10
                                                    // are passed to a scheduler method.
                                                    call(22486750435946142L, scheduler, ReflectionHelper.args(PositionCheck.getPlugin(owner), new BlinkFlagTask(this, p, distance), 10L));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached whether or not a BlinkFlagTask was handed over. Only the stop path
                    // that breaks out of the block early skips storing the location.
                    PositionCheck.getLastLocations(owner).put((UUID) call(23288284961172764L, p, ReflectionHelper.noArgs()), (Location) call(21633231269317827L, p, ReflectionHelper.noArgs()));
                }
                if (stop) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including an exception from a reflected call, ends the whole pass, so
            // players later in the iteration go unchecked this run.
            throw rethrow(thrown);
        }
    }

    // Invokes a method resolved by id, rethrowing the invoked method's own exception.
    private static Object call(long methodId, Object target, Object[] args) throws Throwable {
        Method method = ReflectionHelper.method(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Other reflection failures, such as IllegalAccessException, propagate unchanged.
            throw e.getTargetException();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable leaves as it is. The RuntimeException
        // return type only lets callers write throw rethrow(...); no value is ever returned.
        throw (T) thrown;
    }
}
