package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import com.comphenix.protocol.ProtocolLibrary;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 006's jobs from the anti-cheat jar in the stand-in server. The main class's start (AAC.onEnable), which
 * creates and registers them, does not run: the main class stops in its static initializer (AacStartTest). So each
 * test creates the job as onEnable (or the check that owns it) does and registers it where its creator does, with
 * the AntiDOTW plug-in as the owner and no main class (null) where the job takes one.
 */
public class Part006Test {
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

    private static void assertStopsInStaticInitializer(Throwable thrown, String className) {
        assertTrue(String.valueOf(thrown), thrown instanceof ExceptionInInitializerError);
        boolean inInitializer = false;
        for (StackTraceElement element : thrown.getCause().getStackTrace()) {
            inInitializer |= element.getClassName().equals(className) && element.getMethodName().equals("<clinit>");
        }
        assertTrue(inInitializer);
    }

    private static void assertStopsInReflectionHelper(Throwable thrown) {
        assertStopsInStaticInitializer(thrown, "me.dradalia.aac.ReflectionHelper");
    }

    // The base check of the checks (012's check.Check, which 006's code names checks.Check) decodes its hidden
    // separators in its static initializer: whatever reads its flags or extends it stops there.
    private static void assertStopsInCheckBase(Throwable thrown) {
        assertStopsInStaticInitializer(thrown, "me.dradalia.aac.check.Check");
    }

    @Test
    public void combatListenerCreationStopsInTheBaseChecksStaticInitializer() throws Exception {
        try {
            // its constructor reads the base check's flag (Check.state)
            create("me.dradalia.aac.alerts.CombatListener", plugin);
            fail("the combat listener was created");
        } catch (InvocationTargetException e) {
            assertStopsInCheckBase(e.getCause());
        }
    }

    @Test
    public void moveListenerStopsInTheGroundTestsStaticInitializerOnAMove() throws Exception {
        Listener listener = (Listener) create("me.dradalia.aac.alerts.MoveListener", (Object) null);
        fixture.server.getPluginManager().registerEvents(listener, plugin);
        StandInPlayer steve = fixture.server.join("Steve");
        fixture.server.move(steve, 2, 64, 2);
        String output = fixture.output();
        assertTrue(output, output.contains("Could not pass event PlayerMoveEvent to AntiDOTW"));
        // ExemptUtil's ground test is 012's CallSites, whose static initializer links its hidden call sites
        assertTrue(output.contains("at me.dradalia.aac.linkage2.CallSites.<clinit>"));
    }

    @Test
    public void commandStopsInReflectionHelperBeforeReadingItsName() throws Exception {
        CommandExecutor executor = (CommandExecutor) create("me.dradalia.aac.alerts.AacCommand", (Object) null);
        PluginCommand command = new PluginCommand("aac", plugin);
        command.setExecutor(executor);
        try {
            executor.onCommand(fixture.server.getConsoleSender(), command, "aac", new String[0]);
            fail("the command ran");
        } catch (ExceptionInInitializerError e) {
            assertStopsInReflectionHelper(e);
        }
    }

    @Test
    public void tpsMonitorCountsTicksAndReportsFullSpeedUntilItHasASecondOfThem() throws Exception {
        Runnable monitor = (Runnable) create("me.dradalia.aac.decoy.TpsMonitor");
        fixture.server.getScheduler().scheduleSyncRepeatingTask(plugin, monitor, 100L, 1L);
        Class<?> type = jar.loadClass("me.dradalia.aac.decoy.TpsMonitor");
        for (int i = 0; i < 99 + 99; i++) {
            fixture.server.tick();
        }
        assertEquals(99, type.getField("tickIndex").getInt(null));
        assertEquals(20.0, (Double) type.getMethod("getTps").invoke(null), 0.0);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(5);
            fixture.server.tick();
        }
        // 100 samples over the time since the sample 100 ticks back: at least 5 ms per tick for the last ones
        double tps = (Double) type.getMethod("getTps").invoke(null);
        assertTrue(String.valueOf(tps), tps > 0 && tps <= 100 / 0.015);
    }

    @Test
    public void tpsTaskLeavesTheChecksAloneBetweenItsThresholdsAndGoesToTheMainClassAtFullSpeed() throws Exception {
        // CheckScheduler schedules it every 20 ticks for the main class, which cannot be created (no owner here)
        Runnable task = (Runnable) create("me.dradalia.aac.alerts.HackCheckTask", (Object) null);
        fixture.server.getScheduler().runTaskTimer(plugin, task, 20L, 20L);
        Class<?> monitor = jar.loadClass("me.dradalia.aac.decoy.TpsMonitor");
        monitor.getField("tickIndex").setInt(null, 200);
        ((long[]) monitor.getField("tickTimes").get(null))[99] = System.currentTimeMillis() - 5556;
        for (int i = 0; i < 20; i++) {
            fixture.server.tick();
        }
        assertFalse(fixture.output(), fixture.output().contains("generated an exception"));
        monitor.getField("tickIndex").setInt(null, 0);
        for (int i = 0; i < 20; i++) {
            fixture.server.tick();
        }
        // Full speed: it turns on the checks that the main class's config names
        assertTrue(fixture.output(), fixture.output().contains("generated an exception"));
        assertTrue(fixture.output().contains("java.lang.NullPointerException"));
    }

    @Test
    public void useEntityCheckStopsInTheBaseChecksStaticInitializerBeforeRegisteringItsAttackListener() throws Exception {
        int registered = ProtocolLibrary.getProtocolManager().getPacketListeners().size();
        try {
            create("me.dradalia.aac.checks.UseEntityCheck", (Object) null);
            fail("the check was created");
        } catch (ExceptionInInitializerError e) {
            // the check class is initialized, base first, before its constructor runs
            assertStopsInCheckBase(e);
        }
        assertEquals(registered, ProtocolLibrary.getProtocolManager().getPacketListeners().size());
    }

    @Test
    public void mainMenuStopsInReflectionHelperBeforeItOpens() throws Exception {
        StandInPlayer steve = fixture.server.join("Steve");
        try {
            create("me.dradalia.aac.gui.menu.MainMenu", null, steve);
            fail("the menu was created");
        } catch (InvocationTargetException e) {
            assertStopsInReflectionHelper(e.getCause());
        }
    }
}
