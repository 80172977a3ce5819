/*
 * Counts incoming packets per player into three maps held by a FightSpeedCheck and skips exempt
 * players. A use-entity attack adds one to the tick counts, and any other use-entity action adds
 * one to the second counts. Any other packet type received while the player's hand is active adds
 * one to the flagged count. Each entry is seeded with zero on first sight, so the unboxing
 * increment always finds a value.
 */
package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.AAC;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackCounterListener extends PacketAdapter {
    AttackCounterListener(FightSpeedCheck checks, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.checks = checks;
    }

    public void onPacketReceiving(PacketEvent event) {
        // Exempt players leave every counter untouched.
        if (AAC.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());
            // attacks are counted in the tick counts, every other use in the second counts
            if (packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                // Seeding zero means a first attack leaves the tick count at 1 rather than failing
                // on a missing entry.
                if (CombatFlags.counter == 0 && !FightSpeedCheck.getTickCounts(this.checks).containsKey(event.getPlayer().getUniqueId())) {
                    FightSpeedCheck.getTickCounts(this.checks).put(event.getPlayer().getUniqueId(), 0);
                }

                FightSpeedCheck.getTickCounts(this.checks).put(event.getPlayer().getUniqueId(), (Integer)FightSpeedCheck.getTickCounts(this.checks).get(event.getPlayer().getUniqueId()) + 1);
                // Returning here keeps attacks out of the second counts.
                if (CombatFlags.counter == 0) {
                    return;
                }
            }

            if (CombatFlags.counter == 0 && !FightSpeedCheck.getSecondCounts(this.checks).containsKey(event.getPlayer().getUniqueId())) {
                FightSpeedCheck.getSecondCounts(this.checks).put(event.getPlayer().getUniqueId(), 0);
            }

            FightSpeedCheck.getSecondCounts(this.checks).put(event.getPlayer().getUniqueId(), (Integer)FightSpeedCheck.getSecondCounts(this.checks).get(event.getPlayer().getUniqueId()) + 1);
            // Use-entity packets end here and never reach the hand-active count below.
            if (CombatFlags.counter == 0) {
                return;
            }
        }

        // Only packets that arrive while isHandActive reports true for the sender are counted in
        // the flagged map.
        boolean blocking = AAC.versionInfo.isHandActive(event.getPlayer());
        if (CombatFlags.counter == 0 && !blocking) {
            return;
        }

        boolean hasEntry = CombatFlags.counter != 0 ? blocking : FightSpeedCheck.getFlagged(this.checks).containsKey(event.getPlayer().getUniqueId());
        if (!hasEntry) {
            FightSpeedCheck.getFlagged(this.checks).put(event.getPlayer().getUniqueId(), 0);
        }

        FightSpeedCheck.getFlagged(this.checks).put(event.getPlayer().getUniqueId(), (Integer)FightSpeedCheck.getFlagged(this.checks).get(event.getPlayer().getUniqueId()) + 1);
    }

    /**
     * Owner of the tick, second and flagged count maps.
     */
    final FightSpeedCheck checks;
}
