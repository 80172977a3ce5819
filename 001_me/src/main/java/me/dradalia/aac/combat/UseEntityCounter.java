/*
 * For each USE_ENTITY packet from a player the plugin helper does not exempt, adds one to that
 * player's entry in the attack-count map of the FightSpeedCheck passed in. Every use action is
 * counted, not only attacks.
 */
package me.dradalia.aac.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.AAC;

import org.bukkit.plugin.Plugin;

/**
 * Counts incoming USE_ENTITY packets per player
 */
class UseEntityCounter extends PacketAdapter {
    /**
     * Track players and count their incoming use entity packets
     */
    UseEntityCounter(FightSpeedCheck owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    final FightSpeedCheck owner;

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            // The cast requires the adapter to be registered with the AAC plugin instance.
            AAC aac = (AAC) this.plugin;

            if (!aac.helper.isExempt(event.getPlayer())) {
                if (!FightSpeedCheck.getAttackCounts(owner).containsKey(event.getPlayer().getUniqueId())) {
                    FightSpeedCheck.getAttackCounts(owner).put(event.getPlayer().getUniqueId(), 0);
                }

                FightSpeedCheck.getAttackCounts(owner).put(event.getPlayer().getUniqueId(), FightSpeedCheck.getAttackCounts(owner).get(event.getPlayer().getUniqueId()) + 1);
            }
        }
    }
}
