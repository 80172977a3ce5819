package me.dradalia.aac.check;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.listener.DecayTaskOwner;
import me.dradalia.aac.listener.ViolationDecayTask;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.movement.ServerVersion;
import me.dradalia.aac.runtime.internal.flow.state.Flags;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Basis for all checks
 */
public abstract class Check implements Listener, me.dradalia.anticheat.Task, DecayTaskOwner {

    protected List<Integer> taskIds = new ArrayList<>();
    protected List<PacketListener> packetListeners = new ArrayList<>();

    /**
     * Maps of player UUIDs to int violation level.
     */
    public Map<UUID, Integer> violationLevels = new HashMap<>();

    /**
     * Number of times player has been detected by this check.
     */
    public Map<UUID, Integer> violationCounts = new HashMap<>();

    /**
     * Number of times player has been detected for this check recently.
     */
    public Map<UUID, Integer> recentCounts = new HashMap<>();

    /**
     * The plugin instance
     */
    protected final AAC plugin;

    /**
     * Incremented on construction while Flags.value is non-zero.
     */
    public static int instances = 0;

    // Flags the checks, menus and start-up code read and advance (no file declared them).
    public static int counter;
    public static int controlFlag;
    // The same kind of flags under the names that part 006's checks, menus and listeners read.
    public static int count, flowFlag, flowCounter, state;

    // The level map under the name that part 006's checks read (the same map).
    protected Map<UUID, Integer> violations = violationLevels;
    // The packet listener list under the name that part 017's checks use (the same list).
    protected List<PacketListener> listeners = packetListeners;

    private static final String[] logSeparators = new String[]{xorDecode(xorToChars("")), xorDecode(xorToChars(""))};

    /**
     * Instantiates an instance of hack check.
     */
    public Check(AAC plugin) {
        int flag = Flags.value;
        this.loadOnlinePlayers();
        this.plugin = plugin;

        // Increase instances
        if (flag != 0) {
            instances++;
        }
    }

    public int getViolationLevel(Player player) {
        if (violationLevels.get(player.getUniqueId()) != null) return violationLevels.get(player.getUniqueId());
        return 0;
    }

    public int getViolationCount(Player player) {
        if (player == null) return 0;
        if (violationCounts.get(player.getUniqueId()) != null) return violationCounts.get(player.getUniqueId());
        return 0;
    }

    public int getRecentCount(Player player) {
        if (recentCounts.get(player.getUniqueId()) != null) return recentCounts.get(player.getUniqueId());
        return 0;
    }

    /**
     * Called to load the violationLevels map with all online players.
     */
    @SuppressWarnings("unchecked")
    public final void loadOnlinePlayers() {
        int flag = Flags.value;
        Object server = invoke(10347936777547116L, null, ReflectionHelper.noArgs());
        Collection<Player> players = (Collection<Player>) invoke(14978521298162869L, server, ReflectionHelper.noArgs());
        for (Player player : players) {
            violationLevels.put(player.getUniqueId(), 0);
            violationCounts.put(player.getUniqueId(), 0);
            // A non-zero flag stops after the first player
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Cancels all tasks associated with the check, and removes all listeners associated with the check.
     */
    @Override
    public void execute() {
        int flag = Flags.value;
        Iterator<?> iterator = taskIds.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                iterator = packetListeners.iterator();
                break;
            }
            int taskId = (Integer) iterator.next();
            Object server = invoke(10347936777547116L, null, ReflectionHelper.noArgs());
            BukkitScheduler scheduler = (BukkitScheduler) invoke(10002287947928525L, server, ReflectionHelper.noArgs());
            scheduler.cancelTask(taskId);
            // A non-zero flag leaves the task iterator in place for the loop below
            if (flag != 0) {
                break;
            }
        }

        while (iterator.hasNext()) {
            PacketListener packetListener = (PacketListener) iterator.next();
            ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Method for registering violations by players.
     */
    protected boolean addViolation(UUID uuid, int amount, HackType hackType, String details) {
        int flag = Flags.value;
        Player player = (Player) invoke(18142454097429250L, null, ReflectionHelper.args(uuid));
        Player countedPlayer = (Player) invoke(18142454097429250L, null, ReflectionHelper.args(uuid));
        PlayerViolationEvent event = new PlayerViolationEvent(player, hackType, getViolationCount(countedPlayer), details);
        Object server = invoke(10347936777547116L, null, ReflectionHelper.noArgs());
        PluginManager pluginManager = (PluginManager) invoke(11154728889283034L, server, ReflectionHelper.noArgs());
        pluginManager.callEvent(event);

        if (event.isCancelled()) {
            if (instances != 0) {
                flag++;
                Flags.value = flag;
            }
            return false;
        }

        plugin.debugger.log((details + logSeparators[1]) + LatencyUtil.getPing(player) + logSeparators[0] + (Math.round(ServerVersion.getTps() * 100.0) / 100.0) + "");

        // Initialize temp counter
        if (!violationCounts.containsKey(uuid)) {
            violationCounts.put(uuid, 1);
        }

        // Initialize recent counter
        if (!recentCounts.containsKey(uuid)) {
            recentCounts.put(uuid, 1);
        }

        // Initialize violationLevel if it does not exist
        if (!violationLevels.containsKey(uuid)) {
            violationLevels.put(uuid, 1);
        }

        // Increase the players level
        violationLevels.put(uuid, violationLevels.get(uuid) + amount);

        // Increase temp counter
        violationCounts.put(uuid, violationCounts.get(uuid) + 1);

        // Schedule the delayed task for this player
        Object schedulerServer = invoke(10347936777547116L, null, ReflectionHelper.noArgs());
        BukkitScheduler scheduler = (BukkitScheduler) invoke(10002287947928525L, schedulerServer, ReflectionHelper.noArgs());
        scheduler.scheduleSyncDelayedTask(plugin, new ViolationDecayTask(this, uuid), 1200);

        // Increase recent counter
        recentCounts.put(uuid, recentCounts.get(uuid) + 1);

        return true;
    }

    // The violation counts its 1200-tick decay task (014's listener.ViolationDecayTask) lowers.
    public Map<UUID, Integer> decayCounts() {
        return violationCounts;
    }

    /**
     * Method for reducing a players violation level.
     * Called in order to reduce the players VL by a certain amount.
     */
    // The other names under which the checks report a violation or lower a level.
    public boolean flag(UUID uuid, int amount, HackType hackType, String details) {
        return addViolation(uuid, amount, hackType, details);
    }

    protected boolean dynamicViolation(UUID uuid, int amount, HackType hackType, String details) {
        return addViolation(uuid, amount, hackType, details);
    }

    protected void pass(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void unflag(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void updateLevel(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void addViolations(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void dynamicViolation(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void updateViolations(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void updateViolationLevel(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    public void reduceViolations(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    // Part 017's name for it, called by its checks and their decay tasks.
    public void removeViolations(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void resetViolations(UUID uuid, int amount) {
        reduceViolationLevel(uuid, amount);
    }

    protected void reduceViolationLevel(UUID uuid, int amount) {
        if (violationLevels.containsKey(uuid)) {
            violationLevels.put(uuid, (violationLevels.get(uuid) - amount) < 0 ? 0 : (violationLevels.get(uuid) - amount));
            // A non-zero flag resets the level to zero afterwards
            if (Flags.value == 0) {
                return;
            }
        }
        violationLevels.put(uuid, 0);
    }

    /**
     * Method for setting a players VL.
     *
     * @param player The player to set the VL for.
     * @param level  The level to set the players VL.
     */
    public void setViolationLevel(Player player, int level) {
        violationLevels.put(player.getUniqueId(), level);
    }

    // The names under which the check managers (009's HackManager, 014's CheckManager), 006's listeners and 009's API
    // read and set a level, read the count, end the check and pass on a join, quit or kick.
    public int getViolations(Player player) {
        return getViolationLevel(player);
    }

    public void setViolations(Player player, int level) {
        setViolationLevel(player, level);
    }

    public int getViolationData(Player player) {
        return getViolationCount(player);
    }

    public void shutdown() {
        execute();
    }

    // The server-tick hook that part 017's checks override (FightSpeedCheck); 017's HackTypeRunner calls it.
    public void tick(long ticks) {
    }

    public void onJoin(PlayerJoinEvent event) {
        onPlayerJoin(event);
    }

    public void onQuit(PlayerQuitEvent event) {
        onPlayerQuit(event);
    }

    public void onKick(PlayerKickEvent event) {
        onPlayerKick(event);
    }

    /**
     * Event for a player joining.
     */
    public void onPlayerJoin(PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        violationCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Event for a player quitting.
     * Removes the players uuid from the vl map.
     */
    public void onPlayerQuit(PlayerQuitEvent event) {
        violationLevels.remove(event.getPlayer().getUniqueId());
        violationCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Event for a player being kicked.
     * Removes the players uuid from the vl map.
     */
    public void onPlayerKick(PlayerKickEvent event) {
        violationLevels.remove(event.getPlayer().getUniqueId());
        violationCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Resolves a method by its id and invokes it, rethrowing the target's exception unchecked.
     */
    private static Object invoke(long methodId, Object target, Object[] arguments) {
        try {
            Method method = ReflectionHelper.resolve(methodId);
            try {
                return method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] xorToChars(String in) {
        char[] nin = in.toCharArray();
        if (nin.length < 2) nin[0] ^= 0x08;
        return nin;
    }

    private static String xorDecode(char[] z) {
        StringBuilder o = new StringBuilder();
        for (int x = 0, i, n = z.length; x < n; x++)
            o.append((char) (z[x] ^ (
                    ((i = (byte) (x % 5)) == 0) ?
                            0x09 :
                            (i == 1) ?
                                    0x6a :
                                    (i == 2) ?
                                            0x02 :
                                            (i == 3) ?
                                                    0x62 :
                                                    0x08
            )));
        return o.toString().intern();
    }

}
