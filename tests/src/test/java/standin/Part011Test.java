package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 011's classes from the anti-cheat jar. Its starter EnableTask is reached only through the main
 * class, which stops in its static initializer, so the test reads the tool profile and the rules the
 * checks rest on.
 */
public class Part011Test {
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
    public void toolProfileTakesASwordForShears() throws Exception {
        Class<?> profile = jar.loadClass("me.dradalia.aac.blockdata.ToolProfile");
        Object sword = profile.getConstructor(ItemStack.class).newInstance(new ItemStack(Material.GOLD_SWORD));
        assertEquals("SHEARS", profile.getMethod("getTool").invoke(sword).toString());
        assertEquals("GOLD", profile.getMethod("getMaterial").invoke(sword).toString());
        Object hand = profile.getConstructor(ItemStack.class).newInstance((ItemStack) null);
        assertEquals("NONE", profile.getMethod("getTool").invoke(hand).toString());
    }

    @Test
    public void swingTimesMatchOnlyStrictlyWithinTheTolerance() throws Exception {
        Method approx = jar.loadClass("me.dradalia.aac.bootstrap.DoubleMath")
                .getMethod("approxEquals", double.class, double.class, double.class);
        assertTrue((boolean) approx.invoke(null, 1000.0, 1299.0, 300.0));
        assertFalse((boolean) approx.invoke(null, 1000.0, 1300.0, 300.0));
        assertFalse((boolean) approx.invoke(null, 1000.0, 700.0, 300.0));
    }
}
