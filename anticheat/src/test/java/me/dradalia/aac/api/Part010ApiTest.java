package me.dradalia.aac.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

/**
 * The API classes the plug-in builds (AACAPIProvider of 017, the violation events of 005): they reach
 * the main class AAC, whose static initializer stops at StringDecryptor's empty table.
 */
public class Part010ApiTest {

    @After
    public void resetCounter() {
        HackType.setCounter(0);
    }

    @Test
    public void violationEventReachesMainClassOnlyWhenCounterIsSet() {
        // Counter zero: the event is made without touching AAC.
        assertEquals(HackType.FLY, new PlayerViolationEvent(null, HackType.FLY, 3, "").getHackType());
        HackType.setCounter(1);
        try {
            new PlayerViolationEvent(null, HackType.FLY, 3, "");
            fail();
        } catch (LinkageError expected) {
            // AAC.setInstances runs AAC's static initializer, which StringDecryptor fails.
        }
    }

    @Test
    public void commandEventStopsInMainClassInitializer() {
        try {
            new PlayerViolationCommandEvent(null, HackType.SPEED, "");
            fail();
        } catch (LinkageError expected) {
            // AAC.getInstances is read for every command event.
        }
    }

    @Test
    public void providerStopsInMainClassInitializer() {
        try {
            AACAPIProvider.isAPILoaded();
            fail();
        } catch (LinkageError expected) {
            // AAC.apiInstance is a static field of the main class.
        }
    }
}
