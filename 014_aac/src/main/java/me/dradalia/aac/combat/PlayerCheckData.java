package me.dradalia.aac.combat;

import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;
import com.comphenix.packetwrapper.WrapperPlayServerEntityTeleport;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.data.PlayerPool;
import me.dradalia.aac.movement.AttackSession;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The decoy of the hit-count force-field check: a fake player, shown only to its player, moved
 * around above him every few ticks and removed after its lifetime. The check counts the attacks on it.
 * Written from its callers (014's PlayerCheckManager and its listener, CounterUpdateTask, ResetTask;
 * 008's ConnectionTracker); 008's data.FakePlayer is the same decoy with members no file holds.
 */
public class PlayerCheckData {
    private static final int LIFETIME = 300;
    private static final double HEIGHT = 4;

    private final AAC plugin;
    private final Player player;
    private int entityId = -1;
    private int count;
    private int last = 5;
    private int stepTaskId = -1;
    private int resetTaskId = -1;

    // the check (014's PlayerCheckManager, 008's ConnectionTracker) keeps the decoy and counts the hits on it
    public PlayerCheckData(AAC plugin, Player player, Check check) {
        this.plugin = plugin;
        this.player = player;
    }

    /** Fills the pool of names the decoys take. */
    public static void initialize(AAC plugin) {
        PlayerPool.getInstance();
    }

    public boolean isTarget(int id) {
        return id == entityId;
    }

    public void start() {
        entityId = player.getEntityId() + 5000 + AAC.random.nextInt(10000);
        AttackSession.spawn(player, entityId, player.getLocation().add(AAC.random.nextFloat() - 0.5, HEIGHT, AAC.random.nextFloat() - 0.5));

        resetTaskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ResetTask(this), LIFETIME);
        clear(this);
    }

    /** Removes the decoy (its player left, or the check ends). */
    public void update() {
        Bukkit.getScheduler().cancelTask(stepTaskId);
        Bukkit.getScheduler().cancelTask(resetTaskId);
        if (entityId != -1 && player.isOnline()) {
            WrapperPlayServerEntityDestroy destroy = new WrapperPlayServerEntityDestroy();
            destroy.setEntityIds(new int[]{entityId});
            destroy.sendPacket(player);
        }
        entityId = -1;
    }

    /** Its lifetime is over. */
    public void reset() {
        update();
    }

    /** Moves the decoy to a new place above its player; counts the ticks it is shown. */
    static void advance(PlayerCheckData data) {
        Location at = data.player.getLocation();
        WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport();
        teleport.setEntityID(data.entityId);
        teleport.setX(at.getX() + AAC.random.nextFloat());
        teleport.setY(at.getY() + HEIGHT);
        teleport.setZ(at.getZ() + AAC.random.nextFloat());
        teleport.setYaw(AAC.random.nextFloat() * 359.0f);
        teleport.setPitch(AAC.random.nextFloat() * 80.0f);
        teleport.sendPacket(data.player);
        data.count += data.last;
    }

    /** The ticks between two moves. */
    static int getLast(PlayerCheckData data) { return data.last; }
    static void setLast(PlayerCheckData data, int last) { data.last = last; }
    static int getCount(PlayerCheckData data) { return data.count; }
    static int getLimit(PlayerCheckData data) { return LIFETIME; }

    /** Schedules the next move. */
    static void clear(PlayerCheckData data) {
        data.stepTaskId = Bukkit.getScheduler().scheduleSyncDelayedTask(data.plugin, new CounterUpdateTask(data), data.last);
    }
}
