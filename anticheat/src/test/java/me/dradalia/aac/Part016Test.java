package me.dradalia.aac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.Plugin;
import org.junit.Test;

import me.dradalia.aac.movement.ServerVersion;
import standin.StandInServer;

/** Part 016: the rules its classes rest on, and where its hidden strings stop them. */
public class Part016Test {

    @Test
    public void mapSorterPutsTheHighestValueFirst() {
        Map<String, Integer> levels = new HashMap<>();
        levels.put("a", 1);
        levels.put("b", 5);
        levels.put("c", 3);
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(MapSorter.sortEntries(levels).keySet()));
    }

    @Test
    public void rollingWindowStopsInStaticInitializerAtEmptyHiddenKey() {
        UuidValueStore store = new UuidValueStore(3);
        try {
            store.setValue(UUID.randomUUID(), 1.0);
            fail();
        } catch (ExceptionInInitializerError e) {
            // The key string the initializer decodes is hidden (""), so its first character cannot be read.
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        }
    }

    // 016's TpsMonitor is 012's movement.ServerVersion: a task run every tick that keeps the last 40 tick
    // lengths, starting from 40 ticks of 50 ms.
    @Test
    public void tpsMonitorLowersTheTpsWhenTicksTakeLonger() throws Exception {
        StandInServer server = startTpsMonitor();
        try {
            assertEquals(20.0, ServerVersion.getTps(), 0.0);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                server.tick();
            }
            double tps = ServerVersion.getTps();
            assertTrue("tps " + tps, tps > 2.0 && tps < 18.0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void tpsMonitorNeverReportsMoreThan20() throws Exception {
        StandInServer server = startTpsMonitor();
        try {
            for (int i = 0; i < 40; i++) {
                server.tick();
            }
            assertEquals(20.0, ServerVersion.getTps(), 0.0);
        } finally {
            server.stop();
        }
    }

    private static StandInServer startTpsMonitor() throws Exception {
        File root = Files.createTempDirectory("part016").toFile();
        StandInServer server = new StandInServer(root, new PrintStream(new ByteArrayOutputStream()));
        Plugin plugin = (Plugin) Proxy.newProxyInstance(Plugin.class.getClassLoader(), new Class<?>[] {Plugin.class},
                (proxy, method, args) -> method.getName().equals("isEnabled") ? Boolean.TRUE
                        : method.getName().equals("getName") ? "Part016Test" : null);
        ServerVersion.start(plugin);
        return server;
    }
}
