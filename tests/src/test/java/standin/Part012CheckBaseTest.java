package standin;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Test;

/**
 * The check managers of the anti-cheat jar (009's HackManager, 014's CheckManager, the one the main class holds)
 * and the checks of parts 006, 009, 012, 014 and 017 rest on one base class (012's check.Check, which 006's and 014's
 * code names checks.Check): whatever check a manager loads by its (hidden) class name, it can hold it. Classes are
 * only loaded here, not initialized: the base's static initializer stops at its hidden strings.
 */
public class Part012CheckBaseTest {
    private final URLClassLoader jar;

    public Part012CheckBaseTest() throws Exception {
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
    }

    @After
    public void close() throws Exception {
        jar.close();
    }

    @Test
    public void bothCheckManagersHoldTheChecksOfEveryPart() throws Exception {
        Class<?> hackType = jar.loadClass("me.dradalia.aac.api.HackType");
        for (String manager : new String[] {"me.dradalia.aac.HackManager", "me.dradalia.aac.CheckManager"}) {
            Class<?> held = jar.loadClass(manager).getMethod("getCheck", hackType).getReturnType();
            for (String check : new String[] {"me.dradalia.aac.checks.KillAuraCheck", "me.dradalia.aac.check.FastBreakCheck",
                    "me.dradalia.aac.checks.UseEntityCheck", "me.dradalia.aac.checks.movement.SpeedCheck",
                    "me.dradalia.aac.checks.movement.JesusCheck", "me.dradalia.aac.FightSpeedCheck"}) {
                assertTrue(manager + " / " + check, held.isAssignableFrom(jar.loadClass(check)));
            }
        }
    }
}
