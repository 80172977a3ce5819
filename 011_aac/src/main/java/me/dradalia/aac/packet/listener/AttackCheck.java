package me.dradalia.aac.packet.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.check.ViolationTracker;

/**
 * The attack-packet sub-check of KILLAURA: every movement or look packet puts the player into a
 * short-lived cache, and its AttackPacketListener raises the level 200 ticks after an attack from a
 * cached player (PacketEventTask) and lowers it to 95% otherwise. No part holds this class: it is
 * written on 017's PacketFlightCheck, its later version (+25 after 150 ticks), with the packet types,
 * the 3 ms cache and the flag its listener reads taken from there; the level is the base's
 * getViolationLevel/setViolationLevel; the listener reaches the cache and the level only through
 * hidden call sites, so no accessor of the cache is written.
 */
public class AttackCheck extends ViolationTracker {
    // flow flag AttackPacketListener reads (PacketFlightCheck.exemptLevel in 017)
    static int mode;

    private PacketListener packetListener;

    private CacheBuilder<java.util.UUID, Boolean> cache;

    public AttackCheck(AAC plugin) {
        super(plugin);

        this.cache = CacheBuilder.builder().expireAfter(3, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
        this.packetListener = new AttackPacketListener(this, this.plugin,
                PacketType.Play.Client.FLYING,
                PacketType.Play.Client.POSITION,
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Client.LOOK);
        ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
    }

    @Override
    public void shutdown() {
        super.shutdown();
        ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
    }
}
