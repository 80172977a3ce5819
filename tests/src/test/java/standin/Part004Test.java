package standin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import java.lang.reflect.Constructor;
import org.bukkit.plugin.Plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 004's jobs from the anti-cheat jar. The main class stops in its static initializer and nothing in
 * the build creates 004's decoy check or its checks on 004's AbstractCheck2, so the test loads them
 * as the plug-in would and shows where each stops: at a call site whose bootstrap method has a hidden name.
 */
public class Part004Test {
    private StandInFixture fixture;
    private URLClassLoader jar;

    @Before
    public void startServer() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
    }

    @After
    public void stopServer() throws Exception {
        fixture.close();
        jar.close();
    }

    private void assertStopsAtHiddenBootstrap(String name) throws Exception {
        try {
            Class.forName(name, true, jar);
            fail(name + " initialized");
        } catch (NoSuchMethodError e) {
            // the class's first call site links through a bootstrap method named ""
            assertTrue(e.getMessage(), e.getMessage().contains(name + ".(java.lang.invoke.MethodHandles$Lookup"));
        }
    }

    @Test
    public void decoyCheckStopsInItsStaticInitializerAtAHiddenBootstrapName() throws Exception {
        assertStopsAtHiddenBootstrap("me.dradalia.anticheat.DecoyTracker");
        // its tick task loads, but running it reaches the decoy check's statics
        Class<?> tick = Class.forName("me.dradalia.anticheat.HandlerTask", true, jar);
        assertTrue(Runnable.class.isAssignableFrom(tick));
    }

    @Test
    public void checksOnTheViolationTrackerStopAtItsHiddenBootstrapName() throws Exception {
        // EntityDamageCheck (which starts the decoy check) initializes its base, 004 AbstractCheck2 (005 ViolationTracker is its copy), first and stops there
        try {
            Class.forName("me.dradalia.anticheat.EntityDamageCheck", true, jar);
            fail("EntityDamageCheck initialized");
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("me.dradalia.aac.AbstractCheck2.(java.lang.invoke.MethodHandles$Lookup"));
        }
        assertStopsAtHiddenBootstrap("me.dradalia.anticheat.EncryptedMap");
    }

    @Test
    public void startTaskAndPacketChecksStopInTheirStaticInitializersAtAHiddenBootstrapName() throws Exception {
        // StartupTask (creates and registers CombatTracker and 013's PlayerActivityTracker) and the check with
        // its USE_ENTITY listener
        for (String name : new String[] {"StartupTask", "MovementCheck2", "UseEntityListener2"}) {
            assertStopsAtHiddenBootstrap("me.dradalia.anticheat." + name);
        }
    }

    @Test
    public void combatTrackerStopsInItsStaticInitializerAtItsCutStringTable() throws Exception {
        try {
            Class.forName("me.dradalia.anticheat.CombatTracker", true, jar);
            fail("CombatTracker initialized");
        } catch (ExceptionInInitializerError e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof StringIndexOutOfBoundsException);
        }
    }

    @Test
    public void clickListenerTakesAnArmAnimationAndStopsAtItsCheck() throws Exception {
        Class<?> check = jar.loadClass("me.dradalia.anticheat.ClickCheck");
        Constructor<?> constructor = jar.loadClass("me.dradalia.anticheat.CombatPacketListener")
                .getDeclaredConstructor(check, Plugin.class, PacketType[].class);
        constructor.setAccessible(true);
        PacketAdapter listener = (PacketAdapter) constructor.newInstance(null,
                fixture.server.getPluginManager().getPlugin("AntiDOTW"), new PacketType[] {PacketType.Play.Client.ARM_ANIMATION});
        StandInPlayer steve = fixture.server.join("Steve");
        try {
            listener.onPacketReceiving(PacketEvent.fromClient(this,
                    new PacketContainer(PacketType.Play.Client.ARM_ANIMATION), steve));
            fail("the click check's threshold was read");
        } catch (NoSuchMethodError e) {
            // its first step reads ClickCheck's threshold, whose class links through a bootstrap method named ""
            assertTrue(e.getMessage(), e.getMessage().contains("me.dradalia.anticheat.ClickCheck.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }
}
