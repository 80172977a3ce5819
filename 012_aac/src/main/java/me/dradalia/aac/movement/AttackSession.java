package me.dradalia.aac.movement;

import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;
import com.comphenix.packetwrapper.WrapperPlayServerEntityTeleport;
import com.comphenix.packetwrapper.WrapperPlayServerNamedEntitySpawn;
import com.comphenix.packetwrapper.WrapperPlayServerPlayerInfo;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.Collections;

import me.dradalia.aac.AAC;
import me.dradalia.aac.IntPairConsumer;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.data.PlayerPool;
import me.dradalia.aac.data.PlayerProfile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * One kill-aura probe (the kill-aura check's tracker): two fake players, shown only to the attacker,
 * kept behind the attacker for a number of ticks. Hits on them that cannot be meant for the real
 * target count as suspect hits; at the end the callback gets the target hits and the suspect hits.
 * Written from its callers (the check's attack task and the tasks and packet listener of this package);
 * no part holds this class.
 */
public class AttackSession {
    private static final int MAX_TICKS = 20;
    private static final double ANGLE_TOLERANCE = 0.3;
    private static final double MAX_DISTANCE = 4.0;
    private static final double BEHIND_DISTANCE = 1.8;
    private static int nextEntityId = 1_000_000_000;

    private final AAC plugin;
    private final Player player;
    private final Entity target;
    private final IntPairConsumer callback;
    private final PacketListener packetListener;
    private final int firstFakeId = nextEntityId++;
    private final int secondFakeId = nextEntityId++;
    private final Location first = new Location(null, 0, 0, 0);
    private final Location second = new Location(null, 0, 0, 0);
    private int ticks;
    private int fakeHits;
    private int targetHits;
    private int taskId = -1;
    private boolean running;

    public AttackSession(AAC plugin, Player player, Entity target, IntPairConsumer callback) {
        this.plugin = plugin;
        this.player = player;
        this.target = target;
        this.callback = callback;
        this.packetListener = new AttackPacketListener(this, plugin, UseEntityPacket.TYPE);
    }

    /** Fills the pool of names the fake players take. */
    public static void initialize(AAC plugin) {
        PlayerPool.getInstance();
    }

    public void start() {
        running = true;
        updatePositions(this);
        spawn(firstFakeId, first);
        spawn(secondFakeId, second);
        Bukkit.getScheduler().runTask(plugin, new RegisterListenerTask(this));
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new PeriodicTask(this), 1L, 1L);
    }

    /** Ends the probe and reports its counts. */
    public void end() {
        if (stop()) {
            callback.accept(targetHits, fakeHits);
        }
    }

    /** Ends the probe without a report (the attacker left). */
    public boolean stop() {
        if (!running) {
            return false;
        }
        running = false;
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
        if (player.isOnline()) {
            WrapperPlayServerEntityDestroy destroy = new WrapperPlayServerEntityDestroy();
            destroy.setEntityIds(new int[]{firstFakeId, secondFakeId});
            destroy.sendPacket(player);
        }
        return true;
    }

    private void spawn(int id, Location at) {
        PlayerProfile profile = PlayerPool.getInstance().randomProfileExcluding(player.getUniqueId());
        WrapperPlayServerPlayerInfo info = new WrapperPlayServerPlayerInfo();
        info.setAction(EnumWrappers.PlayerInfoAction.ADD_PLAYER);
        info.setData(Collections.singletonList(new PlayerInfoData(new WrappedGameProfile(profile.getUuid(), profile.getName()), 1,
                EnumWrappers.NativeGameMode.SURVIVAL, WrappedChatComponent.fromText(profile.getName()))));
        info.sendPacket(player);
        WrapperPlayServerNamedEntitySpawn spawn = new WrapperPlayServerNamedEntitySpawn();
        spawn.setEntityId(id);
        spawn.setPlayerUuid(profile.getUuid());
        spawn.setPosition(at.toVector());
        spawn.setMetadata(new WrappedDataWatcher());
        spawn.sendPacket(player);
        info.setAction(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
        info.sendPacket(player);
    }

    /** Places the fake players behind the attacker, to the left and to the right of his back. */
    static void updatePositions(AttackSession session) {
        Location at = session.player.getLocation();
        double yaw = Math.toRadians(at.getYaw());
        Vector back = new Vector(Math.sin(yaw), 0, -Math.cos(yaw)).multiply(BEHIND_DISTANCE);
        Vector side = new Vector(Math.cos(yaw), 0, Math.sin(yaw)).multiply(0.8);
        place(session.first, at, back.clone().add(side));
        place(session.second, at, back.clone().subtract(side));
    }

    private static void place(Location fake, Location at, Vector offset) {
        fake.setWorld(at.getWorld());
        fake.setX(at.getX() + offset.getX());
        fake.setY(at.getY());
        fake.setZ(at.getZ() + offset.getZ());
    }

    static void sendUpdates(AttackSession session) {
        teleport(session, session.firstFakeId, session.first);
        teleport(session, session.secondFakeId, session.second);
    }

    private static void teleport(AttackSession session, int id, Location at) {
        WrapperPlayServerEntityTeleport packet = new WrapperPlayServerEntityTeleport();
        packet.setEntityID(id);
        packet.setX(at.getX());
        packet.setY(at.getY());
        packet.setZ(at.getZ());
        packet.sendPacket(session.player);
    }

    static Player getPlayer(AttackSession session) { return session.player; }
    static Entity getTarget(AttackSession session) { return session.target; }
    static int getFirstFakeId(AttackSession session) { return session.firstFakeId; }
    static int getSecondFakeId(AttackSession session) { return session.secondFakeId; }
    static void recordFakeHit(AttackSession session) { session.fakeHits++; }
    static void recordTargetHit(AttackSession session) { session.targetHits++; }
    static double getAngleTolerance() { return ANGLE_TOLERANCE; }
    static double getMaxDistance() { return MAX_DISTANCE; }
    static int getTicks(AttackSession session) { return session.ticks; }
    static int getMaxTicks() { return MAX_TICKS; }
    static void advance(AttackSession session) { session.ticks++; }
    static PacketListener getPacketListener(AttackSession session) { return session.packetListener; }
}
