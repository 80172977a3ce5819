/*
 * Counts packets per player UUID into three maps held by an AttackCounts object. Attack actions in
 * use-entity packets raise the levels map. Other use-entity actions raise the flagged map. Any
 * other packet type this listener receives raises the reset-pending map. Exempt players are
 * skipped before any counting.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.plugin.Plugin;

/**
 * Counts attack packets, other entity-use packets and checked packets per player.
 *
 */
public class AttackPacketListener extends PacketAdapter {
    /**
     * Holds the three count maps; this listener only reads them and increments their entries.
     */
    final AttackCounts combatTracker;

    static {
        JLDR.register();
    }

    /**
     * The packet types passed here decide which packets reach onPacketReceiving; any type other
     * than USE_ENTITY falls into the reset-pending branch.
     */
    public AttackPacketListener(AttackCounts cT, Plugin plugin, PacketType... types) {
        super(plugin, types);

        this.combatTracker = cT;
    }

    @Override
    public void onPacketReceiving(PacketEvent e) {
        // The cast requires the owning plugin to be an AAC instance.
        if (((AAC) plugin).exemptions.isExempt(e.getPlayer())) return;

        if (e.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            UseEntityPacket packet = new UseEntityPacket(e.getPacket());

            if (packet.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                // A missing key is seeded with 0 so the next statement can add 1; a player's first
                // attack therefore stores 1.
                if (!combatTracker.getLevels().containsKey(e.getPlayer().getUniqueId())) {
                    combatTracker.getLevels().put(e.getPlayer().getUniqueId(), 0);
                }
                combatTracker.getLevels().put(e.getPlayer().getUniqueId(),
                        combatTracker.getLevels().get(e.getPlayer().getUniqueId()) + 1);
            } else {
                // Every non-attack action, such as interact or interact-at, is counted here using
                // the same seed-then-increment steps.
                if (!combatTracker.getFlagged().containsKey(e.getPlayer().getUniqueId())) {
                    combatTracker.getFlagged().put(e.getPlayer().getUniqueId(), 0);
                }
                combatTracker.getFlagged().put(e.getPlayer().getUniqueId(),
                        combatTracker.getFlagged().get(e.getPlayer().getUniqueId()) + 1);
            }
        } else if (!((AAC) plugin).exemptions.isExempt(e.getPlayer())) {

            // Packets of any other listened type are counted only for players the checks do not exempt.
            if (!combatTracker.getResetPending().containsKey(e.getPlayer().getUniqueId())) {
                combatTracker.getResetPending().put(e.getPlayer().getUniqueId(), 0);
            }
            combatTracker.getResetPending().put(e.getPlayer().getUniqueId(),
                    combatTracker.getResetPending().get(e.getPlayer().getUniqueId()) + 1);
        }
    }
}
