/*
 * Arm-swing check registered both as a Bukkit listener and, through an ArmSwingListener, as a
 * ProtocolLib listener for client arm animation packets; the base constructor receives false as
 * its enabled flag. It keeps per-player state (a swing history store, a UUID-to-Long map and a set
 * of players looking at a non-air block) that the listener reads and writes through the
 * package-private static accessors.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Runs checks around the arm animation packet.
 */
public class ArmAnimationCheck extends AbstractCheck {
    private final UuidValueStore history = new UuidValueStore(5);
    private final Map<UUID, Long> targets = new HashMap<>();
    private final Set<UUID> blockingPlayers = new HashSet<>();
    /**
     * Field initializers run after super(plugin, false) returns, so plugin is already set when the
     * listener is built; this same instance is added in the constructor and removed in process.
     */
    private PacketListener packetListener = new ArmSwingListener(this, plugin, PacketType.Play.Client.ARM_ANIMATION);

    static {
        JLDR.register();
    }

    public ArmAnimationCheck(AAC plugin) {
        super(plugin, false);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Track players whose target block lookup returns a block that is not air.
        if (PacketFlightCheck.getExemptLevel() == 0) {
            try {
                // A null material set treats only air as transparent and the ray stops at 5
                // blocks, so isEmpty is false only when a solid block is in reach.
                if (!e.getPlayer().getTargetBlock((Set<Material>) null, 5).isEmpty()) {
                    blockingPlayers.add(e.getPlayer().getUniqueId());
                    return;
                }
            } catch (IllegalStateException ignored) {
                // The block ray can throw IllegalStateException; the player's membership in the
                // set is then left unchanged.
                return;
            }
        }
        // Reached when the exempt level is nonzero or nothing but air is in reach, so either way
        // the player leaves the set.
        blockingPlayers.remove(e.getPlayer().getUniqueId());
    }

    @Override
    public void process() {
        super.process();
        // Without this the packet listener would keep calling into the check after its Bukkit
        // handlers are gone.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        // The base quit and kick handlers call this, so the swing history is dropped together with
        // the violation level.
        history.remove(player.getUniqueId());
    }

    // Accessors for ArmSwingListener.
    static Map<UUID, Long> getTargets(ArmAnimationCheck check) {
        return check.targets;
    }

    static Set<UUID> getBlockingPlayers(ArmAnimationCheck check) {
        return check.blockingPlayers;
    }

    static UuidValueStore getHistory(ArmAnimationCheck check) {
        return check.history;
    }

    /**
     * Both setters delegate to setViolations, which stores zero for a negative level while a
     * server key is set.
     */
    static void setViolationLevel(ArmAnimationCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    static void recordViolations(ArmAnimationCheck check, Player player, int level) {
        check.setViolations(player, level);
    }
}
