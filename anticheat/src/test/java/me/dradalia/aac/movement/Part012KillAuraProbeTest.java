package me.dradalia.aac.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Part 012's kill-aura probe (AttackSession, the tracker KillAuraCheck starts for a hit; the check itself stops in
 * check.Check's hidden strings): its tasks run here on a probe made directly.
 */
public class Part012KillAuraProbeTest {
    private StandInServer server;
    private Player steve;
    private AttackSession session;
    private final List<PacketContainer> teleports = new ArrayList<>();
    private final PacketAdapter recorder = new PacketAdapter(null, PacketType.Play.Server.ENTITY_TELEPORT) {
        @Override
        public void onPacketSending(PacketEvent event) {
            teleports.add(event.getPacket());
        }
    };

    @Before
    public void start() throws Exception {
        File root = Files.createTempDirectory("part012").toFile();
        server = new StandInServer(root, new PrintStream(new ByteArrayOutputStream()));
        steve = server.join("Steve");
        Location at = steve.getLocation();
        at.setYaw(0f); // facing +z: behind him is -z
        steve.teleport(at);
        session = new AttackSession(null, steve, server.join("Alex"), (count, suspected) -> { });
        ProtocolLibrary.getProtocolManager().addPacketListener(recorder);
    }

    @After
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(recorder);
        ProtocolLibrary.getProtocolManager().removePacketListener(AttackSession.getPacketListener(session));
        server.stop();
    }

    @Test
    public void registerTaskAddsTheProbesAttackListener() {
        new RegisterListenerTask(session).run();
        assertTrue(ProtocolLibrary.getProtocolManager().getPacketListeners().contains(AttackSession.getPacketListener(session)));
    }

    @Test
    public void tickMovesBothFakesBehindTheAttackerThenStopsInLatencyUtilsHiddenStrings() {
        try {
            new PeriodicTask(session).run();
            fail("the tick went past LatencyUtil.flag");
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            // LatencyUtil's static initializer decodes its "" names (or failed already in an earlier test)
            String where = e instanceof ExceptionInInitializerError
                    ? e.getCause().getStackTrace()[0].getClassName() : e.getMessage();
            assertTrue(where, where.contains("me.dradalia.aac.movement.LatencyUtil"));
        }
        assertEquals(2, teleports.size());
        Location at = steve.getLocation();
        for (PacketContainer packet : teleports) {
            assertTrue(packet.getDoubles().read(2) < at.getZ() - 1.0);
            assertEquals(at.getY(), packet.getDoubles().read(1), 1e-9);
        }
        assertTrue(teleports.get(0).getDoubles().read(0) != teleports.get(1).getDoubles().read(0));
    }
}
