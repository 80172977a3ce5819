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
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;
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

    private static Object call(Object target, String method, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Method candidate : type.getDeclaredMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    candidate.setAccessible(true);
                    return candidate.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Cancels every event it hears (registered by hand for an event class that only the jar holds). */
    public static class Canceller implements Listener {
        public void cancel(Event event) {
            ((Cancellable) event).setCancelled(true);
        }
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

    @Test
    public void combatListenerKeepsBothFightersInCombatForItsDelay() throws Exception {
        Object listener = create("me.dradalia.aac.alerts.CombatListener", plugin);
        fixture.server.getPluginManager().registerEvents((Listener) listener, plugin);
        StandInPlayer steve = fixture.server.join("Steve");
        StandInPlayer alex = fixture.server.join("Alex");
        fixture.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(steve, alex, DamageCause.ENTITY_ATTACK, 2));
        assertEquals(true, call(listener, "isInCombat", steve));
        assertEquals(true, call(listener, "isInCombat", alex));
        for (int i = 0; i < 49; i++) {
            fixture.server.tick();
        }
        assertEquals(true, call(listener, "isInCombat", steve));
        fixture.server.tick();
        assertEquals(false, call(listener, "isInCombat", steve));
        assertEquals(false, call(listener, "isInCombat", alex));
    }

    @Test
    public void combatLoggingStopsInTheMainClassBeforeThePlayerIsKilled() throws Exception {
        Object listener = create("me.dradalia.aac.alerts.CombatListener", plugin);
        fixture.server.getPluginManager().registerEvents((Listener) listener, plugin);
        StandInPlayer steve = fixture.server.join("Steve");
        fixture.server.getPluginManager().callEvent(
                new EntityDamageByEntityEvent(steve, fixture.server.join("Alex"), DamageCause.ENTITY_ATTACK, 2));
        fixture.server.runConsoleLine("quit Steve");
        String output = fixture.output();
        // The broadcast reads the main class's prefix (AAC.name): AAC's static initializer decodes its hidden table
        assertTrue(output, output.contains("Could not pass event PlayerQuitEvent to AntiDOTW"));
        assertTrue(output.contains("at me.dradalia.aac.AAC.<clinit>"));
        assertFalse(steve.isDead());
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
    public void violationListenerCreationStopsInReflectionHelper() throws Exception {
        try {
            create("me.dradalia.aac.alerts.ViolationListener", (Object) null);
            fail("the violation listener was created");
        } catch (InvocationTargetException e) {
            assertStopsInReflectionHelper(e.getCause());
        }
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
    public void checkCountsAViolationUnlessAListenerCancelsItsEvent() throws Exception {
        // DefaultCheck: the check of this part that adds nothing to the base check its violations go through
        Object check = create("me.dradalia.aac.checks2.DefaultCheck", (Object) null);
        StandInPlayer steve = fixture.server.join("Steve");
        Object reach = Enum.valueOf(jar.loadClass("me.dradalia.aac.api.HackType").asSubclass(Enum.class), "REACH");
        assertEquals(true, call(check, "flag", steve.getUniqueId(), 3, reach, "hit from afar"));
        assertEquals(3, call(check, "getViolations", steve));
        Class<?> violation = jar.loadClass("me.dradalia.aac.api.PlayerViolationEvent");
        ((HandlerList) violation.getMethod("getHandlerList").invoke(null)).register(new RegisteredListener(new Canceller(),
                Canceller.class.getMethod("cancel", Event.class), violation, EventPriority.NORMAL, plugin, false));
        assertEquals(false, call(check, "flag", steve.getUniqueId(), 3, reach, "hit from afar"));
        assertEquals(3, call(check, "getViolations", steve));
        assertEquals(1, call(check, "getViolationData", steve));
    }

    @Test
    public void checkLowersALevelButNotBelowZero() throws Exception {
        Object check = create("me.dradalia.aac.checks2.DefaultCheck", (Object) null);
        StandInPlayer steve = fixture.server.join("Steve");
        call(check, "setViolations", steve, 4);
        call(check, "pass", steve.getUniqueId(), 3);
        assertEquals(1, call(check, "getViolations", steve));
        call(check, "pass", steve.getUniqueId(), 3);
        assertEquals(0, call(check, "getViolations", steve));
    }

    private void assertCheckCreationStopsInReflectionHelperBeforeItsPacketListener(String check) throws Exception {
        int registered = ProtocolLibrary.getProtocolManager().getPacketListeners().size();
        try {
            create(check, (Object) null);
            fail("the check was created");
        } catch (InvocationTargetException e) {
            assertStopsInReflectionHelper(e.getCause());
        }
        assertEquals(registered, ProtocolLibrary.getProtocolManager().getPacketListeners().size());
    }

    @Test
    public void useEntityCheckStopsInReflectionHelperBeforeRegisteringItsAttackListener() throws Exception {
        assertCheckCreationStopsInReflectionHelperBeforeItsPacketListener("me.dradalia.aac.checks.UseEntityCheck");
    }

    @Test
    public void timerCheckStopsInReflectionHelperBeforeRegisteringItsMovePacketListener() throws Exception {
        assertCheckCreationStopsInReflectionHelperBeforeItsPacketListener("me.dradalia.aac.checks2.TimerCheck");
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
