package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Set;

import com.comphenix.protocol.ProtocolLibrary;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 017's arm animation check (016's ArmAnimationCheck, 003's NoSwingBlockCheck, 004's ArmSwingCheck and 005's
 * ArmAnimationCheck are its copies): its swing listener leaves out the swings of players who look at a block within
 * reach. Nothing in the jar creates the check (the managers create checks by hidden class names), so the test creates
 * it for the plug-in as they would.
 */
public class Part017ArmAnimationCheckTest {
    private StandInFixture fixture;
    private Plugin aac;

    @Before
    public void startServer() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        aac = fixture.server.getPluginManager().getPlugin("AAC");
    }

    @After
    public void stopServer() throws Exception {
        ProtocolLibrary.getProtocolManager().removePacketListeners(aac);
        fixture.close();
    }

    @Test
    public void onlyAPlayerLookingAtABlockIsLeftOutOfTheSwingCheck() throws Exception {
        ClassLoader loader = aac.getClass().getClassLoader();
        Class<?> check = loader.loadClass("me.dradalia.aac.ArmAnimationCheck");
        Object armAnimation = check.getConstructor(loader.loadClass("me.dradalia.aac.AAC")).newInstance(aac);
        Method blockingPlayers = check.getDeclaredMethod("getBlockingPlayers", check);
        blockingPlayers.setAccessible(true);
        StandInPlayer steve = fixture.server.join("Steve");

        // the target block lookup gives the air block in reach when no other block is there
        fixture.server.move(steve, 0, 70, 1);
        assertFalse(((Set<?>) blockingPlayers.invoke(null, armAnimation)).contains(steve.getUniqueId()));

        Location eye = steve.getEyeLocation();
        ((StandInWorld) eye.getWorld()).setType(eye.getBlockX(), eye.getBlockY(), eye.getBlockZ(), Material.STONE);
        fixture.server.move(steve, 0, 70, 1);
        assertTrue(((Set<?>) blockingPlayers.invoke(null, armAnimation)).contains(steve.getUniqueId()));
    }
}
