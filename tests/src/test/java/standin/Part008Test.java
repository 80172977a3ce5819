package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import com.comphenix.protocol.ProtocolLibrary;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 008's move-state listener from the anti-cheat jar in the stand-in server, as AAC.playerStateListener has it:
 * 014's chat.PlayerActivityListener, of which 008's combat.PlayerStateListener is the copy. Its creator, the main
 * class's start, stops before it (AacStartTest), so the test creates it as its creator does, for an enabled
 * plug-in, and registers it; it stops at its first keyed call. (008's look check, movement.RotationCheck with
 * PitchPacketListener, is out as the smaller copy of 009's LookPositionCheck: see Part014Test.)
 */
public class Part008Test {
    private StandInFixture fixture;
    private URLClassLoader jar;
    private Plugin plugin;

    @Before
    public void startServer() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        plugin = fixture.server.getPluginManager().getPlugin("AntiDOTW");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
    }

    @After
    public void stopServer() throws Exception {
        ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
        fixture.close();
        jar.close();
    }

    private Object create(String className, Object... args) throws Exception {
        Constructor<?> constructor = jar.loadClass(className).getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    @Test
    public void playerStateListenerHearsMovesAndStopsAtItsHiddenCallSite() throws Exception {
        // AAC.playerStateListener: 014's PlayerActivityListener (008's PlayerStateListener, its copy, is out)
        Listener listener = (Listener) create("me.dradalia.aac.chat.PlayerActivityListener", (Object) null);
        fixture.server.getPluginManager().registerEvents(listener, plugin);
        StandInPlayer steve = fixture.server.join("Steve");
        fixture.server.move(steve, 3, 64, 3);
        String output = fixture.output();
        assertTrue(output, output.contains("Could not pass event PlayerMoveEvent to AntiDOTW"));
        assertTrue(output, output.contains("java.lang.NoSuchMethodError"));
        assertTrue(output.contains("at me.dradalia.aac.chat.PlayerActivityListener.hasFrom"));
        assertEquals(3, steve.getLocation().getX(), 0);
    }
}
