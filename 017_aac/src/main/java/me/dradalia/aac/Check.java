package me.dradalia.aac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Written from its subclasses' calls. Part 017's checks (FlightCheck, VelocityCheck, PhaseCheck, ...)
 * now extend 012's check.Check, which this class is under another name; it stays the base of 002's
 * checks (RotationCheck, ReachCheck), which use the constructor and hooks below.
 */
public abstract class Check implements Listener {
    protected AAC plugin;
    protected long currentTick;
    protected final List<PacketListener> listeners = new ArrayList<>();
    protected final List<Integer> taskIds = new ArrayList<>();
    private final Map<UUID, Integer> violations = new HashMap<>();

    public Check(AAC plugin) {
        this.plugin = plugin;
    }

    // The form of 002's checks (RotationCheck): they report through an alert consumer, and their
    // onPacket/onMove/onDamage are called with the tick; a flag of their obfuscated flow that no file
    // holds is unset (null) until the code sets it. Their CheckData is 016's, built as 017's KnockbackInfo.
    protected Consumer<AlertMessage> alertConsumer;
    private static int[] state;

    public Check(Consumer<AlertMessage> alertConsumer, KnockbackInfo checkData) {
        this.alertConsumer = alertConsumer;
    }

    static int[] getState() {
        return state;
    }

    public void onPacket(PacketEvent event, long currentTick, char violations, long ping) {
    }

    public void onMove(PlayerMoveEvent event, char violations, int vl, int cancelScore, long tick) {
    }

    public void onDamage(EntityDamageByEntityEvent event, long currentTick) {
    }

    /** Advances the check to the given server tick. */
    public void tick(long ticks) {
        this.currentTick = ticks;
    }

    /**
     * Reports a violation: a PlayerViolationEvent with the player's level so far goes out first; unless
     * a listener cancels it, the amount is added to the level and true is returned.
     */
    public boolean flag(UUID uuid, int amount, HackType type, String message) {
        Player player = Bukkit.getPlayer(uuid);
        PlayerViolationEvent event = new PlayerViolationEvent(player, type, getViolationLevel(player), message);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        addViolation(uuid, amount);
        return true;
    }

    /** Adds to the player's level without an event. */
    public void addViolation(UUID uuid, int amount) {
        Integer level = violations.get(uuid);
        violations.put(uuid, (level == null ? 0 : level) + amount);
    }

    /** Lowers the player's level by the amount, not below zero. */
    public void removeViolations(UUID uuid, int amount) {
        Integer level = violations.get(uuid);
        if (level != null) {
            violations.put(uuid, Math.max(0, level - amount));
        }
    }

    public int getViolationLevel(Player player) {
        Integer level = player == null ? null : violations.get(player.getUniqueId());
        return level == null ? 0 : level;
    }

    public int getViolations(Player player) {
        return getViolationLevel(player);
    }

    public void onPlayerJoin(PlayerJoinEvent event) {
        violations.put(event.getPlayer().getUniqueId(), 0);
    }

    public void onPlayerQuit(PlayerQuitEvent event) {
        violations.remove(event.getPlayer().getUniqueId());
    }

    public void onPlayerKick(PlayerKickEvent event) {
        violations.remove(event.getPlayer().getUniqueId());
    }
}
