/*
 * Intercepts incoming use-entity packets and, for attacks sent by the player tracked in a
 * PlayerDataHolder, rewrites the target, cancels the packet or lets it through. All attacker,
 * victim and target state is read from the shared holder through its static accessors, so the
 * holder must be filled before packets arrive. Attacks on the last or current target go through an
 * angle test and then a range test. Attacks on the check victim clear the holder's attack state
 * and are dropped, and other targets pass unchanged.
 */
package me.dradalia.aac.linkage;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.checks.combat.AngleDamageCheck;
import me.dradalia.aac.packet.entity.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackPacketListener extends PacketAdapter {

    final PlayerDataHolder holder;

    /**
     * The packet types given here decide which packets reach onPacketReceiving; only
     * UseEntityPacket.TYPE is acted on.
     */
    AttackPacketListener(PlayerDataHolder holder, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.holder = holder;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            if (event.getPacketType() == UseEntityPacket.TYPE) {
                UseEntityPacket packet = new UseEntityPacket(event.getPacket());

                // Check if the packet is attack
                if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK)
                    return;

                // Only handle packets sent by the tracked player
                if (!event.getPlayer().getUniqueId().equals(PlayerDataHolder.getPlayer(holder).getUniqueId())) {
                    return;
                }

                // Attacks on the last or current target go through the angle and range check
                int targetId = packet.getTargetId();
                if (targetId == PlayerDataHolder.getLastTargetId(holder) || targetId == PlayerDataHolder.getCurrentTargetId(holder)) {
                    PlayerDataHolder.recordAttack(holder);
                    double angle = AngleDamageCheck.angleBetween(PlayerDataHolder.getAttacker(holder).getLocation(), PlayerDataHolder.getVictim(holder).getLocation());
                    try {
                        if (PlayerDataHolder.isWithinAngle(angle, 1, PlayerDataHolder.getAngleTolerance())) {
                            // Distance runs from one block above the attacker's location to the
                            // victim's location, so a victim 3 blocks away horizontally at the
                            // same height gives sqrt(9 + 1), about 3.16.
                            double distance = PlayerDataHolder.getAttackerPlayer(holder).getLocation().add(0, 1, 0).distance(PlayerDataHolder.getVictimEntity(holder).getLocation());
                            double range = PlayerDataHolder.getMaxRange();
                            // The comparison is strict, so a distance exactly equal to
                            // getMaxRange() is cancelled.
                            if (distance < range) {
                                // The server then applies the hit to the entity the holder
                                // supplies for packets instead of the one the client named.
                                packet.setTargetId(PlayerDataHolder.getVictimForPacket(holder).getEntityId());
                            } else {
                                // Out of range
                                event.setCancelled(true);
                            }
                        } else {
                            event.setCancelled(true);
                        }
                    } catch (IllegalArgumentException ignored) {
                        // If the angle or range test throws, the player is flagged and the packet
                        // goes on neither rewritten nor cancelled.
                        PlayerDataHolder.flagPlayer(holder);
                    }
                    return;
                }

                if (targetId != PlayerDataHolder.getVictimForCheck(holder).getEntityId()) {
                    return;
                }

                // A hit on the check victim resets the holder's attack state and is cancelled, so
                // the server never processes it.
                PlayerDataHolder.clearAttack(holder);

                event.setCancelled(true);
            }
        } catch (NullPointerException e) {
            PlayerDataHolder.onError(holder);
        }
    }
}
