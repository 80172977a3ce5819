package me.dradalia.aac;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Part 005's aac.MovementChecks.hasNearbyCollision, which 017's set-back listener (PlayerTrackingListener), 016's
 * (MovementTracker2) and 017's CriticalsCheck call: 24 points around the body, each tested with 014's
 * reflect.CollisionUtils.isSolid, as 011's tasks.PhaseCheck.isClearOfSolids tests its points. That test's class
 * stops in its static initializer at a hidden bootstrap name, so the scan stops at its first point.
 */
public class Part005MovementChecksTest {
    private StandInServer server;
    private World world;

    @Before
    public void start() throws Exception {
        server = new StandInServer(java.nio.file.Files.createTempDirectory("p005mc").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        world = server.getWorlds().get(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theScanStopsInTheStaticInitializerOfItsBlockTest() {
        // the flow switch is set: the working path, on which all 24 points would be sampled
        assertTrue(RuntimeState.isActive());
        Position position = new Position(new Location(world, 0.9, 64, 0.5));
        try {
            MovementChecks.hasNearbyCollision(position);
            fail("the scan ran to its end");
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // the first time, the bootstrap method named "" is not found; later (another test may have loaded
            // the class first) the class is left uninitialized
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString(), trace.toString().contains("me.dradalia.aac.reflect.CollisionUtils"));
            assertTrue(trace.toString(), trace.toString().contains("at me.dradalia.aac.MovementChecks.hasNearbyCollision"));
        }
    }
}
