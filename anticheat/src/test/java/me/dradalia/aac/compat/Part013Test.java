package me.dradalia.aac.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Part 013's mcMMO compatibility listener (AbilityCompatListener, the one subclass of AbstractListener that 013's
 * AAC.hookCompatibility registers): a block break that mcMMO fires excuses the breaker's violations; the stand-in
 * runs no mcMMO, so no ability or bleeding excuses one. The plug-in itself never gets that far (AAC's static
 * initializer stops first, see AacStartTest), so the listener is made here without the plug-in.
 */
public class Part013Test {
    private StandInServer server;
    private AbilityCompatListener listener;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(Files.createTempDirectory("p013").toFile(),
                new PrintStream(new ByteArrayOutputStream()));
        listener = new AbilityCompatListener(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void violationOfAPlayerWhoJustBrokeABlockThroughMcmmoIsCancelled() {
        StandInPlayer steve = server.join("Steve");
        listener.onFakeBlockBreak(new FakeBlockBreakEvent(steve.getLocation().getBlock(), steve));
        PlayerViolationEvent violation = new PlayerViolationEvent(steve, HackType.SPEED, 1, "speed");
        listener.onPlayerViolation(violation);
        assertTrue(violation.isCancelled());
    }

    @Test
    public void violationWithoutRecentBreakOrAbilityStands() {
        StandInPlayer alex = server.join("Alex");
        PlayerViolationEvent violation = new PlayerViolationEvent(alex, HackType.SPEED, 1, "speed");
        listener.onPlayerViolation(violation);
        assertFalse(violation.isCancelled());
    }

    @Test
    public void violationOfAPlayerWhoLeftIsNotCancelledEvenAfterABreak() {
        StandInPlayer steve = server.join("Steve");
        listener.onFakeBlockBreak(new FakeBlockBreakEvent(steve.getLocation().getBlock(), steve));
        server.runConsoleLine("quit Steve");
        PlayerViolationEvent violation = new PlayerViolationEvent(steve, HackType.FLY, 1, "fly");
        listener.onPlayerViolation(violation);
        assertFalse(violation.isCancelled());
    }
}
