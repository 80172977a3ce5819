/*
 * Counts block-place packets per non-exempt player and, once a player's count exceeds the
 * configured maximum, flags a SPEED violation unless the FLY check already has the player flagged.
 * A successful flag stores the player's current location as a safe location the first time and
 * raises a per-player violation level. Once that level is above the SpeedCheck's ban threshold,
 * the player is teleported back to the stored location. All counters and locations live in the
 * SpeedCheck and are reached through its static accessors.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

class SpeedCheckListener extends PacketAdapter {
    final SpeedCheck registry;

    SpeedCheckListener(SpeedCheck registry, Plugin plugin, PacketType... type) {
        super(plugin, type);
        this.registry = registry;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() != PacketType.Play.Client.BLOCK_PLACE) return;
        if (((AAC) this.plugin).helper.isExempt(event.getPlayer())) return;
        // Whether a counter entry already exists decides between starting and incrementing it.
        boolean flagged = SpeedCheck.getUseToggles(this.registry).containsKey(event.getPlayer().getUniqueId());

        if (flagged) {
            SpeedCheck.getUseToggles(this.registry).put(event.getPlayer().getUniqueId(), (Integer) SpeedCheck.getUseToggles(this.registry).get(event.getPlayer().getUniqueId()) + 1);
        } else {
            // The first packet only starts the counter at 1 and never reaches flagging.
            SpeedCheck.getUseToggles(this.registry).put(event.getPlayer().getUniqueId(), 1);
            return;
        }

        // With a maximum of 5, packets 1 to 5 return here and the sixth goes on. The counter is
        // not reset in this method, so every later packet also goes on.
        if ((Integer) SpeedCheck.getUseToggles(this.registry).get(event.getPlayer().getUniqueId()) <= SpeedCheck.getMaxUseToggles(this.registry)) return;

        ViolationManager check = (ViolationManager) ((AAC) this.plugin).helper.getCheck(HackType.FLY);
        // If no FLY check is registered, the player counts as not flying and the speed check
        // proceeds.
        boolean flying = check != null && ((FlightCheck) ((AAC) this.plugin).helper.getCheck(HackType.FLY)).isFlagged(event.getPlayer());
        if (flying) return;

        flagged = SpeedCheck.flagPlayer(this.registry, event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + StringCipher.decryptString("") + SpeedCheck.getUseToggles(this.registry).get(event.getPlayer().getUniqueId()) + StringCipher.decryptString(""));
        // Safe location and violation level change only when flag reports success.
        if (!flagged) return;
        // putIfAbsent keeps the location from the first successful flag, so later flags do not
        // overwrite it.
        SpeedCheck.getSafeLocations(this.registry).putIfAbsent(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        if (!SpeedCheck.getViolationLevels(this.registry).containsKey(event.getPlayer().getUniqueId())) {
            SpeedCheck.getViolationLevels(this.registry).put(event.getPlayer().getUniqueId(), 1.0);
        } else {
            // The comparison uses the level before this packet's increment: with a threshold of 3,
            // the teleport first happens when the stored level is 4.
            if ((Double) SpeedCheck.getViolationLevels(this.registry).get(event.getPlayer().getUniqueId()) > SpeedCheck.getVlsToBand(this.registry)) {
                // Teleports to the location saved in the safe-location map, using the SPECTATE
                // cause.
                event.getPlayer().teleport((Location) SpeedCheck.getSafeLocations(this.registry).get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.SPECTATE);
            }
            // The level rises by 1.0 on each successful flag after the first, whether or not a
            // teleport happened.
            SpeedCheck.getViolationLevels(this.registry).put(event.getPlayer().getUniqueId(), (Double) SpeedCheck.getViolationLevels(this.registry).get(event.getPlayer().getUniqueId()) + 1.0);
        }
    }
}
