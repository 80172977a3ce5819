/*
 * Registers an AttackPacketListener2 with ProtocolLib for flying, position, look and use-entity
 * packets. Violation levels come back through static flag hooks that call setViolations. process()
 * runs the parent's processing and then unregisters that listener. The check also owns a
 * CacheBuilder whose entries expire 3 ms after creation. A static exemptLevel is read or changed
 * by the static initializer, the constructor and guardCode.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.concurrent.TimeUnit;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

public class PacketFlightCheck extends AbstractCheck {
    private static final int TIMEOUT_MS = 150;
    private PacketListener packetListener;
    private CacheBuilder cache;
    private static int exemptLevel;

    static {
        JLDR.register();
        if (getExemptLevel() != 0) {
            setExemptLevel(94);
        }
    }

    public PacketFlightCheck(AAC plugin) {
        super(plugin, false);
        int level = getExemptLevel();

        this.cache = CacheBuilder.builder().expireAfter(3L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
        this.packetListener = new AttackPacketListener2(this, this.plugin, new PacketType[]{PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.LOOK});
        ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
        // Each construction with a non-null AAC.getKey() raises exemptLevel by one. The first such
        // construction moves it from 0 to 1, after which guardCode returns 0 instead of 101.
        if (AAC.getKey() != null) {
            level = level + 1;
            setExemptLevel(level);
        }
    }

    @Override
    public void process() {
        super.process();
        ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
    }

    static CacheBuilder getCache(PacketFlightCheck check) {
        return check.cache;
    }

    /**
     * The three flag helpers behave the same way: each forwards the level to setViolations for the
     * player on the given check.
     */
    static void flagFromInteract(PacketFlightCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    static void flagFromMovement(PacketFlightCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    static void flagFromPacket(PacketFlightCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    public static void setExemptLevel(int level) {
        exemptLevel = level;
    }

    public static int getExemptLevel() {
        return exemptLevel;
    }

    public static int guardCode() {
        int level = getExemptLevel();
        if (level == 0) {
            return 101;
        } else {
            return 0;
        }
    }
}
