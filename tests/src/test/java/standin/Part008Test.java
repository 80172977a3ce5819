package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 008's jobs from the anti-cheat jar in the stand-in server. Their creators (the main class's start for the
 * player state listener, the checks that CheckManager loads by a hidden class name for the packet listeners) do not
 * run, as the main class stops in its static initializer (AacStartTest); so each test creates the job as its creator
 * does, for an enabled plug-in, and registers it where its creator does. Each job stops at its first keyed call:
 * ReflectionHelper's static initializer decodes its hidden table of names (an empty string); a check stops before,
 * in the static initializer of the base check (its hidden separators).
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

    // A client packet through the registered listeners; returns what the listener threw.
    private Throwable receive(StandInPlayer player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(player, packet);
        } catch (Throwable thrown) {
            return thrown;
        }
        fail("the packet listener ran to its end");
        return null;
    }

    private static void assertStopsInReflectionHelper(Throwable thrown) {
        assertStopsInStaticInitializer(thrown, "me.dradalia.aac.ReflectionHelper");
    }

    private static void assertStopsInStaticInitializer(Throwable thrown, String className) {
        assertTrue(String.valueOf(thrown), thrown instanceof ExceptionInInitializerError);
        boolean inInitializer = false;
        for (StackTraceElement element : thrown.getCause().getStackTrace()) {
            inInitializer |= element.getClassName().equals(className) && element.getMethodName().equals("<clinit>");
        }
        assertTrue(inInitializer);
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

    @Test
    public void checkCreationStopsInTheBaseChecksStaticInitializerBeforeItsPacketListenerIsRegistered() throws Exception {
        int registered = ProtocolLibrary.getProtocolManager().getPacketListeners().size();
        try {
            create("me.dradalia.aac.movement.RotationCheck", (Object) null);
            fail("the check was created");
        } catch (ExceptionInInitializerError e) {
            // ViolationTracker extends the base check (012's check.Check), whose static initializer decodes hidden separators
            assertStopsInStaticInitializer(e, "me.dradalia.aac.check.Check");
        }
        assertEquals(registered, ProtocolLibrary.getProtocolManager().getPacketListeners().size());
    }

    @Test
    public void pitchListenerStopsInReflectionHelperBeforeReadingThePitch() throws Exception {
        PacketListener listener = (PacketListener) create("me.dradalia.aac.movement.PitchPacketListener", null, plugin,
                new PacketType[] {PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK});
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        PacketContainer look = new PacketContainer(PacketType.Play.Client.LOOK);
        look.getFloat().write(0, 0F).write(1, 95F);
        assertStopsInReflectionHelper(receive(fixture.server.join("Steve"), look));
    }
}
