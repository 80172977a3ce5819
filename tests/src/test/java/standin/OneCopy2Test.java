package standin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Test;

/**
 * The damage checks are built once: the copies that 006's HackManager.onEntityDamage hands hits to (009's set on
 * checks.DamageHandler); 012's set on 014's listener.DamageCheck, which that dispatch never calls, is not in the jar.
 * Classes are only loaded here, not initialized (the check base stops at its hidden strings).
 */
public class OneCopy2Test {
    private final URLClassLoader jar;

    public OneCopy2Test() throws Exception {
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
    }

    @After
    public void close() throws Exception {
        jar.close();
    }

    @Test
    public void eachDamageCheckIsOneCopyThatTheDamageDispatchReaches() throws Exception {
        Class<?> handler = jar.loadClass("me.dradalia.aac.checks.DamageHandler");
        for (String check : new String[] {"DamageAngleCheck", "CriticalsCheck", "CombatImpossibleCheck", "ReachCheck"}) {
            assertTrue(check, handler.isAssignableFrom(jar.loadClass("me.dradalia.aac.checks.player." + check)));
        }
        for (String copy : new String[] {"DamageAngleCheck", "CriticalsCheck", "EntityDamageCheck", "ReachCheck2", "AngleCheck"}) {
            try {
                jar.loadClass("me.dradalia.aac.checks." + copy);
                fail(copy + " is built twice");
            } catch (ClassNotFoundException expected) {
            }
        }
    }
}
