package me.dradalia.aac.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import me.dradalia.aac.AAC;

import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Part 002's violation event, built as PlayerViolationEvent2 (010's PlayerViolationEvent holds the name): a plain
 * Event, marked async when it is made off the server thread, where 010's is a PlayerEvent. On its working path (its
 * state 0) the constructor returns before it reads or flips the flag 010's event also uses (AAC.isToggled).
 */
public class Part002EventTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(java.nio.file.Files.createTempDirectory("p002ev").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void itIsAsyncOnlyWhenMadeOffTheServerThread() throws Exception {
        Player steve = server.join("Steve");
        boolean toggled = AAC.isToggled();
        assertFalse(new PlayerViolationEvent2(steve, HackType.SPEED, 3, "moved too fast").isAsynchronous());
        assertEquals(toggled, AAC.isToggled());
        AtomicReference<PlayerViolationEvent2> made = new AtomicReference<>();
        Thread worker = new Thread(() -> made.set(new PlayerViolationEvent2(steve, HackType.FLY, 1, "")));
        worker.start();
        worker.join();
        assertTrue(made.get().isAsynchronous());
    }
}
