package me.dradalia.aac.commands;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Part 013's PlayerActivityTracker registers its velocity packet listener (VelocityListener) with ProtocolLib and
 * removes it in execute(). The listener's job, reading the velocity packets sent to a player, stops at its first
 * step: its packet wrapper, 017's VelocityPacket, is built on 003's PacketWrapper, whose static initializer links
 * through a bootstrap method looked up by its hidden name (""), which names no method.
 */
public class Part013TrackerTest {

    @Test
    public void trackerRegistersVelocityListenerWhoseJobStopsAtItsHiddenCallSite() throws Exception {
        StandInServer server = new StandInServer(Files.createTempDirectory("p013").toFile(),
                new PrintStream(new ByteArrayOutputStream()));
        PlayerActivityTracker tracker = new PlayerActivityTracker(null);
        try {
            PacketListener velocityListener = null;
            for (PacketListener listener : ProtocolLibrary.getProtocolManager().getPacketListeners()) {
                if (listener instanceof VelocityListener && ((VelocityListener) listener).tracker == tracker) {
                    velocityListener = listener;
                }
            }
            assertTrue(velocityListener != null);

            StandInPlayer steve = server.join("Steve");
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_VELOCITY);
            packet.getIntegers().write(0, steve.getEntityId()).write(1, 8000).write(2, 0).write(3, 0);
            try {
                ProtocolLibrary.getProtocolManager().sendServerPacket(steve, packet);
                fail("the velocity packet was read past the hidden call site");
            } catch (LinkageError e) {
                // NoSuchMethodError the first time, NoClassDefFoundError once it failed in another test
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                assertTrue(trace.toString(), trace.toString().contains("me.dradalia.anticheat.PacketWrapper"));
            }
            assertFalse(tracker.hasVelocity(steve));

            tracker.execute();
            assertFalse(ProtocolLibrary.getProtocolManager().getPacketListeners().contains(velocityListener));
        } finally {
            tracker.execute();
            server.stop();
        }
    }
}
