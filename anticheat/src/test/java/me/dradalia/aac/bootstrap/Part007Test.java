package me.dradalia.aac.bootstrap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInPlayer;
import standin.StandInServer;

/** Part 007: the player test (PlayerReflect). */
public class Part007Test {
    private StandInServer server;
    private StandInPlayer player;

    @Before
    public void start() throws Exception {
        server = new StandInServer(java.nio.file.Files.createTempDirectory("p007").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        player = server.join("Steve");
    }

    @After
    public void stop() {
        Flags.state = 0;
        server.stop();
    }

    @Test
    public void setFlowFlagSkipsTheLookupAndReportsNoCachedField() {
        Flags.state = 1;
        assertFalse(PlayerReflect.checkPlayer(player));
    }

    @Test
    public void lookupStopsAtTheHiddenNameTable() {
        try {
            PlayerReflect.checkPlayer(player);
            fail("the method name is hidden: the lookup cannot get past ReflectionHelper's table");
        } catch (LinkageError expected) {
            // ReflectionHelper's static initializer cuts its hidden (empty) table and throws.
        }
    }
}
