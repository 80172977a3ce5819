/*
 * Detects players moving through solid blocks on each move event and, when addViolation returns
 * true, sends them back to where the move started. checkMove keeps two per-player anchors,
 * groundBlocks and airBlocks, each holding the first block where the player became stuck, and
 * flags moves into a different solid block. It then separately flags moves that end beside a solid
 * block after starting clear of every sampled block. onTeleport marks players in teleporting,
 * which isExempt reads, and onQuit and clearAll drop the stored state.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class PhaseCheck extends ViolationManager implements MoveListener {
    /**
     * Anchor recorded when a player got stuck with a solid block 2.2 above their feet; kept until
     * both the feet and head blocks are clear.
     */
    private Map<UUID, TrackedBlock> groundBlocks = new HashMap<>();
    /**
     * Anchor recorded when a player got stuck without a solid block 2.2 above; cleared under the
     * same rule as groundBlocks.
     */
    private Map<UUID, TrackedBlock> airBlocks = new HashMap<>();
    /**
     * Filled by onTeleport and emptied by clearAll; onQuit leaves it alone.
     */
    private Set<UUID> teleporting = new HashSet<>();

    public PhaseCheck(AAC plugin) {
        super(plugin);
    }

    // Returns true when the move should be checked
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Riding, spectator and creative players and those in teleporting get false; every other
        // player gets true.
        if (event.getPlayer().getVehicle() != null) return false;
        if (event.getPlayer().getGameMode() == GameMode.SPECTATOR) return false;
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) return false;
        if (teleporting.contains(event.getPlayer().getUniqueId())) return false;
        return true;
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean box, boolean head) {
        // The outer branch runs when the feet block or the block one above it is solid.
        boolean overlap = CallSites.isSolid(event.getPlayer().getLocation().getBlock());
        if (overlap || CallSites.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())) {
            // Remember the block where the player first got stuck inside solid blocks
            overlap = CallSites.isSolid(event.getPlayer().getLocation().add(0, 2.2, 0).getBlock());
            // A solid block 2.2 above as well sends the player to groundBlocks, otherwise to
            // airBlocks; putting only when absent keeps the first stuck block as the anchor.
            if (overlap && (CallSites.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())
                    || CallSites.isSolid(event.getPlayer().getLocation().getBlock()))) {
                overlap = groundBlocks.containsKey(event.getPlayer().getUniqueId());
                if (!overlap) {
                    groundBlocks.put(event.getPlayer().getUniqueId(), new TrackedBlock(this, event.getPlayer().getLocation().getBlock()));
                }
            } else if (CallSites.isSolid(event.getPlayer().getLocation().getBlock())
                    || CallSites.isSolid(event.getPlayer().getLocation().add(0, 1, 0).getBlock())) {
                overlap = airBlocks.containsKey(event.getPlayer().getUniqueId());
                if (!overlap) {
                    airBlocks.put(event.getPlayer().getUniqueId(), new TrackedBlock(this, event.getPlayer().getLocation().getBlock()));
                }
            }
            // Only moves whose destination block is solid are judged; groundBlocks is tested
            // first, so a player present in both maps is judged against the ground anchor.
            if (CallSites.isSolid(event.getTo().getBlock())) {
                Location to = event.getTo();
                if (groundBlocks.containsKey(event.getPlayer().getUniqueId())) {
                    if (!to.getBlock().equals(groundBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                            && addViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                            event.getPlayer().getName() + TextDecoder.decode(""))) {
                        // A true result from addViolation reverts the move to its start.
                        event.setTo(event.getFrom());
                    }
                } else if (airBlocks.containsKey(event.getPlayer().getUniqueId())) {
                    // An air anchor also accepts destinations one or two blocks above it: with the
                    // anchor at y 64, destination blocks at y 64, 65 and 66 pass.
                    if (!to.getBlock().equals(airBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                            && !to.clone().subtract(0, 1, 0).getBlock().equals(airBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                            && !to.clone().subtract(0, 2, 0).getBlock().equals(airBlocks.get(event.getPlayer().getUniqueId()).getBlock(event.getPlayer().getWorld()))
                            && addViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                            event.getPlayer().getName() + TextDecoder.decode(""))) {
                        event.setTo(event.getFrom());
                    }
                }
            }
        } else {
            // Once feet and head are both clear, both anchors go, so the next time the player is
            // stuck a fresh block is recorded.
            groundBlocks.remove(event.getPlayer().getUniqueId());
            airBlocks.remove(event.getPlayer().getUniqueId());
        }

        // Flag a move that ends inside a solid block after starting clear of all of them
        boolean inBlock = CallSites.isSolid(event.getTo().clone().subtract(0, 0, 0.3).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(0.3, 0, 0).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(0, 0, -0.3).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(-0.3, 0, 0).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(-0.3, 0, -0.3).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(-0.3, 0, 0.3).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(0.3, 0, -0.3).getBlock())
                || CallSites.isSolid(event.getTo().clone().subtract(0.3, 0, 0.3).getBlock());
        // Samples lie 0.3 out along each axis and diagonal at feet height, and subtract with -0.3
        // adds 0.3: at x 10.8 the sample tests block x 11, at x 10.2 the other sample tests block
        // x 9.
        if (!inBlock) return;

        // Any solid sample at the start means the player was already against a block, so this part
        // flags nothing.
        if (CallSites.isSolid(event.getFrom().clone().subtract(0, 0, 0.3).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(0.3, 0, 0).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(0, 0, -0.3).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(-0.3, 0, 0).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(-0.3, 0, -0.3).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(-0.3, 0, 0.3).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(0.3, 0, -0.3).getBlock())) return;
        if (CallSites.isSolid(event.getFrom().clone().subtract(0.3, 0, 0.3).getBlock())) return;

        // Each flag from either part adds one violation.
        if (addViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                event.getPlayer().getName() + TextDecoder.decode(""))) {
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        teleporting.add(event.getPlayer().getUniqueId());
        // The delayed task runs 50 server ticks later, about 2.5 seconds at 20 ticks per second,
        // and is given both this check and the event.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportRestore(this, event), 50L);
    }

    @EventHandler
    @Override
    public void onQuit(PlayerQuitEvent event) {
        // Parent cleanup runs first, then this player's anchors are dropped.
        super.onQuit(event);

        groundBlocks.remove(event.getPlayer().getUniqueId());
        airBlocks.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Drops the anchors and teleport marks of every player at once.
     */
    public void clearAll() {
        groundBlocks.clear();
        airBlocks.clear();
        teleporting.clear();
    }

    /**
     * Package-private static access that returns the set itself rather than a copy.
     */
    static Set getTeleporting(PhaseCheck check) {
        return check.teleporting;
    }
}
