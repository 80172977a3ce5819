/*
 * Cancels incoming use-entity attacks aimed at a player's fake entities and updates per-player
 * counters in the maps owned by the PlayerDataListener passed in. Only players with a FakePlayer
 * entry are handled. A primary-entity hit adds one to the swing count and a secondary hit adds
 * two; either hit adds one to the last count. After a secondary hit, and only while
 * PlayerDataListener.isEnabled() is true, a destroy packet may be sent back and the player's last
 * time stored.
 */
package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import me.dradalia.aac.data.FakePlayer;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class AttackCooldownListener extends PacketAdapter {
    AttackCooldownListener(PlayerDataListener state, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.state = state;
    }

    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() == UseEntityPacket.TYPE) {
            UseEntityPacket packet = new UseEntityPacket(event.getPacket());
            int entityId = packet.getTargetId();
            // At first this says whether the player has a FakePlayer entry; later it is reused to
            // say whether a last time is stored.
            boolean passed = PlayerDataListener.getPlayerData(this.state).containsKey(event.getPlayer().getUniqueId());
            if (CombatFlags.counter == 0) {
                // Only attacks by tracked players go further; interact actions and untracked
                // players are ignored.
                if (!passed || !packet.getAction().equals(EnumWrappers.EntityUseAction.ATTACK)) {
                    return;
                }

                if (((FakePlayer)PlayerDataListener.getPlayerData(this.state).get(event.getPlayer().getUniqueId())).isPrimaryEntity(entityId)) {
                    // The zero seed lets the unboxing add below work on a first hit, taking the
                    // count from 0 to 1.
                    PlayerDataListener.getArmSwingCounts(this.state).putIfAbsent(event.getPlayer().getUniqueId(), 0);
                    PlayerDataListener.getArmSwingCounts(this.state).put(event.getPlayer().getUniqueId(), (Integer)PlayerDataListener.getArmSwingCounts(this.state).get(event.getPlayer().getUniqueId()) + 1);
                    PlayerDataListener.getLastCounts(this.state).putIfAbsent(event.getPlayer().getUniqueId(), 0);
                    PlayerDataListener.getLastCounts(this.state).put(event.getPlayer().getUniqueId(), (Integer)PlayerDataListener.getLastCounts(this.state).get(event.getPlayer().getUniqueId()) + 1);
                    // Cancelling stops the server from processing the hit on the fake entity, and
                    // the return skips the destroy logic.
                    event.setCancelled(true);
                    return;
                }

                if (!((FakePlayer)PlayerDataListener.getPlayerData(this.state).get(event.getPlayer().getUniqueId())).isSecondaryEntity(entityId)) {
                    return;
                }

                PlayerDataListener.getArmSwingCounts(this.state).putIfAbsent(event.getPlayer().getUniqueId(), 0);
                // Secondary hits weigh double in the swing count, so 3 becomes 5, while the last
                // count still grows by one.
                PlayerDataListener.getArmSwingCounts(this.state).put(event.getPlayer().getUniqueId(), (Integer)PlayerDataListener.getArmSwingCounts(this.state).get(event.getPlayer().getUniqueId()) + 2);
                PlayerDataListener.getLastCounts(this.state).putIfAbsent(event.getPlayer().getUniqueId(), 0);
                PlayerDataListener.getLastCounts(this.state).put(event.getPlayer().getUniqueId(), (Integer)PlayerDataListener.getLastCounts(this.state).get(event.getPlayer().getUniqueId()) + 1);
                event.setCancelled(true);
                if (!PlayerDataListener.isEnabled()) {
                    return;
                }

                // With no stored time, the destroy branch is skipped and the current time is only
                // recorded at the end.
                passed = PlayerDataListener.getLastTimes(this.state).containsKey(event.getPlayer().getUniqueId());
            }

            if (passed) {
                // sends at most once every 500 ms per player
                int result = Long.compare(System.currentTimeMillis() - 500L, (Long)PlayerDataListener.getLastTimes(this.state).get(event.getPlayer().getUniqueId()));
                if (CombatFlags.counter == 0) {
                    if (result <= 0) {
                        return;
                    }

                    // The destroy packet is then built for the entity that was hit.
                    result = entityId;
                }

                FakePlayer.createDestroyPacket(result).sendPacket(event.getPlayer());
                // Storing the current time restarts the 500 ms window.
                PlayerDataListener.getLastTimes(this.state).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                if (CombatFlags.counter == 0) {
                    return;
                }
            }

            PlayerDataListener.getLastTimes(this.state).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        }
    }

    /**
     * Holder of the per-player maps that this listener reads and updates.
     */
    final PlayerDataListener state;
}
