package me.dradalia.aac.check;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

// FightSpeedCheck's listener (its UseEntityListener, a name 011's built class holds), which no file holds:
// written from the same listener of 017's FightSpeedCheck, AttackPacketListener, for this check's counts.
// Attacks count in the speed counts, other entity uses in the pending counts, other packets in the reset
// counts; exempt players are not counted.
class FightSpeedListener extends PacketAdapter {
    final FightSpeedCheck check;

    FightSpeedListener(FightSpeedCheck check, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.check = check;
    }

    @Override
    public void onPacketReceiving(PacketEvent e) {
        if (((AAC) plugin).helper.isExempt(e.getPlayer())) return;

        Map<UUID, Integer> counts;
        if (e.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            if (new UseEntityPacket(e.getPacket()).getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                counts = FightSpeedCheck.getSpeedCounts(check);
            } else {
                counts = FightSpeedCheck.getPendingCounts(check);
            }
        } else {
            counts = FightSpeedCheck.getResetCounts(check);
        }
        UUID uuid = e.getPlayer().getUniqueId();
        counts.put(uuid, counts.containsKey(uuid) ? counts.get(uuid) + 1 : 1);
    }
}
