package me.dradalia.aac.packet.listener;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.junit.Test;

/**
 * Part 011's kill-aura packet listener: a use-entity packet that is not an attack is let through
 * untouched; an attack is stored in the check's hit cache through a call site whose name is hidden,
 * which is where the job stops.
 */
public class Part011bTest {

    private static PacketEvent useEntity(EnumWrappers.EntityUseAction action) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
        packet.getEntityUseActions().write(0, action);
        return PacketEvent.fromClient(null, packet, null);
    }

    @Test
    public void interactPacketLeavesTheCheckAlone() {
        // the check is never touched on this path, so none is needed
        new PlayerPacketListener(null, null, PacketType.Play.Client.USE_ENTITY)
                .onPacketReceiving(useEntity(EnumWrappers.EntityUseAction.INTERACT));
    }

    @Test
    public void attackPacketStopsAtTheHiddenHitCacheCallSite() {
        try {
            new PlayerPacketListener(null, null, PacketType.Play.Client.USE_ENTITY)
                    .onPacketReceiving(useEntity(EnumWrappers.EntityUseAction.ATTACK));
            fail("the attack was stored");
        } catch (NoSuchMethodError e) {
            // its bootstrap method is looked up under the hidden name ""
            assertTrue(e.getMessage(), e.getMessage().contains("PlayerPacketListener.(java.lang.Object"));
        }
    }
}
