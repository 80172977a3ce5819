package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 009's checks and the pieces they rest on, from the anti-cheat jar, on a running stand-in server.
 * Nothing in the jar creates a part 009 check: HackManager loads checks by a hidden class name, and the main
 * class AAC stops in its static initializer. These tests run each piece as its caller would and show where it stops.
 */
public class Part009Test {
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

    @Test
    public void checkConstructionStopsInTheBaseChecksStaticInitializerBeforeTheViolationManagerGate() throws Exception {
        Class<?> aac = jar.loadClass("me.dradalia.aac.AAC");
        Class<?> fastUse = jar.loadClass("me.dradalia.aac.checks.player.FastUseCheck");
        try {
            fastUse.getConstructor(aac).newInstance(new Object[] {null});
            fail("a check was made");
        } catch (ExceptionInInitializerError e) {
            // ViolationManager extends the base check (012's check.Check), whose static initializer decodes hidden
            // separators; the gate after it (CommandRegistrar.maxSize, lowered only by hidden call sites) stays in force
            assertEquals("me.dradalia.aac.check.Check", e.getCause().getStackTrace()[1].getClassName());
        }
    }

    @Test
    public void exemptionIsDecidedOnceAndKeptForItsCooldown() throws Exception {
        StandInPlayer steve = fixture.server.join("Steve");
        Class<?> aac = jar.loadClass("me.dradalia.aac.AAC");
        Class<?> hackManager = jar.loadClass("me.dradalia.aac.HackManager");
        Object manager = hackManager.getConstructor(aac).newInstance(new Object[] {null});
        java.lang.reflect.Method isExempt = hackManager.getMethod("isExempt", Player.class);
        assertEquals(false, isExempt.invoke(manager, steve));
        // the bypass permission (its name is hidden) is asked again only after 20 to 40 seconds
        steve.setOp(true);
        assertEquals(false, isExempt.invoke(manager, steve));
        StandInPlayer alex = fixture.server.join("Alex");
        alex.setOp(true);
        assertEquals(true, isExempt.invoke(manager, alex));
    }

    @Test
    public void sharedLockMapStopsAtItsHiddenCallSites() throws Exception {
        Class<?> map = jar.loadClass("me.dradalia.aac.callsite.EncryptedStringMap");
        Object lock = map.getConstructor().newInstance();
        try {
            map.getMethod("put", String.class, Object.class).invoke(lock, "key", "value");
            fail("put stored the value");
        } catch (InvocationTargetException e) {
            // the key is run through a cipher reached by call sites whose bootstrap is named "";
            // linking them fails, and that error is not among the exceptions put falls back on
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof LinkageError);
        }
    }

    @Test
    public void jumpTrackerMarksARiseFromSolidGroundUntilItIsUsed() throws Exception {
        // AAC.onEnable creates and registers the tracker; here the AntiDOTW plug-in owns it
        Object tracker = jar.loadClass("me.dradalia.aac.checks.movement.JumpTracker").getConstructor().newInstance();
        fixture.server.getPluginManager().registerEvents((Listener) tracker,
                fixture.server.getPluginManager().getPlugin("AntiDOTW"));
        Class<?> type = tracker.getClass();
        StandInPlayer steve = fixture.server.join("Steve");
        ((StandInWorld) steve.getWorld()).setType(0, 63, 0, Material.STONE);
        fixture.server.move(steve, 0.5, 64.42, 0.5);
        assertTrue((Boolean) type.getMethod("isJumping", Player.class).invoke(tracker, steve));
        type.getMethod("resetJump", Player.class).invoke(tracker, steve);
        fixture.server.move(steve, 0.5, 64.84, 0.5); // rises on from the air: no new jump
        assertFalse((Boolean) type.getMethod("isJumping", Player.class).invoke(tracker, steve));
    }
}
