package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.junit.After;
import org.junit.Test;

/**
 * Part 012's TPS task (me.dradalia.aac.movement.ServerVersion) from the anti-cheat jar, run by the
 * stand-in server's scheduler. Nothing in the jar starts it yet (its starter PluginInitializer needs
 * the main class AAC), so the test starts it for an enabled plug-in, as PluginInitializer does.
 */
public class Part012Test {
    private StandInFixture fixture;
    private URLClassLoader jar;

    @After
    public void stopServer() throws Exception {
        fixture.close();
        jar.close();
    }

    private Class<?> startTpsTask() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        Plugin plugin = fixture.server.getPluginManager().getPlugin("AntiDOTW");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
        Class<?> task = jar.loadClass("me.dradalia.aac.movement.ServerVersion");
        task.getMethod("start", Plugin.class).invoke(null, plugin);
        return task;
    }

    @Test
    public void tpsTaskRunsEveryTickAndReadingStopsInLatencyUtilHiddenStrings() throws Exception {
        Class<?> task = startTpsTask();
        Field instance = task.getDeclaredField("instance");
        instance.setAccessible(true);
        int taskId = ((BukkitRunnable) instance.get(null)).getTaskId();
        for (int i = 0; i < 45; i++) {
            fixture.server.tick();
        }
        assertTrue(fixture.server.getScheduler().isQueued(taskId));
        assertFalse(fixture.output(), fixture.output().contains("Exception"));
        try {
            task.getMethod("getTps").invoke(null);
            fail("getTps read a value");
        } catch (InvocationTargetException e) {
            // averageTickDuration reads LatencyUtil.flag; LatencyUtil's static initializer decodes "" names
            assertTrue(e.getCause() instanceof ExceptionInInitializerError);
            assertEquals("me.dradalia.aac.movement.LatencyUtil", e.getCause().getCause().getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void blockChecksStopAtTheHiddenNameOfTheirCallSiteBootstrap() throws Exception {
        startTpsTask();
        Class<?> callSites = jar.loadClass("me.dradalia.aac.linkage2.CallSites");
        try {
            callSites.getMethod("isPartialBlock", Material.class).invoke(null, Material.STEP);
            fail("isPartialBlock answered");
        } catch (NoSuchMethodError e) {
            // initializing CallSites links its material names through call sites whose bootstrap
            // method is named ""; the link error propagates out of the static initializer as it is
            assertTrue(e.getMessage(), e.getMessage().contains("me.dradalia.aac.linkage2.CallSites.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }
}
