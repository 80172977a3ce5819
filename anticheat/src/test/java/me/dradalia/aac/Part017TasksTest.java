package me.dradalia.aac;

import static org.junit.Assert.assertEquals;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;

import standin.StandInPlayer;
import standin.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 017: the tick jobs (OnlinePlayerTask/Ticker) and where
 * SpeedPacketListener stops. TrackerInitTask needs a CheckState, a check on 012's check.Check, whose static
 * initializer stops at its hidden strings, so no state for it can be made here.
 */
public class Part017TasksTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(java.nio.file.Files.createTempDirectory("p017b").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tickerCountsUpAndOnlineTaskResetsToZero() {
        StandInPlayer player = server.join("Alex");
        PlayerMap map = new PlayerMap();
        new OnlinePlayerTicker(map).run();
        new OnlinePlayerTicker(map).run();
        assertEquals(Integer.valueOf(2), PlayerMap.getMap(map).get(player.getUniqueId()));
        new OnlinePlayerTask(map).run();
        assertEquals(Integer.valueOf(0), PlayerMap.getMap(map).get(player.getUniqueId()));
    }

    @Test
    public void speedPacketListenerStopsInItsHiddenMessageKey() {
        try {
            new SpeedPacketListener(null, null, ListenerPriority.LOWEST, new PacketType[] {PacketType.Play.Client.POSITION});
            throw new AssertionError("SpeedPacketListener loaded");
        } catch (ExceptionInInitializerError e) {
            // Its static initializer decodes its message key with CipherTableWorker, whose hidden table is unset.
            assertEquals("decryptString", e.getCause().getStackTrace()[0].getMethodName());
            assertEquals(CipherTableWorker.class.getName(), e.getCause().getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void speedPacketListenersCreatorStopsInItsOwnHiddenMessages() {
        try {
            new CheckManager(null);
            throw new AssertionError("CheckManager loaded");
        } catch (ExceptionInInitializerError e) {
            // 014's CheckManager would register SpeedPacketListener in its constructor, but its static initializer
            // first flips the first character of each hidden (empty) message string.
            assertEquals("toXorChars", e.getCause().getStackTrace()[0].getMethodName());
            assertEquals(CheckManager.class.getName(), e.getCause().getStackTrace()[0].getClassName());
        }
    }
}
