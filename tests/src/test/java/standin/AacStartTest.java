package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The anti-cheat plug-in (main class me.dradalia.aac.AAC) as the stand-in server loads it from its jar. Its
 * onEnable runs up to the ProtocolLib version check, whose marker is a hidden string (decrypt("") is ""):
 * every version contains it, so the check throws before the login listener and the rest are registered.
 */
public class AacStartTest {
    private StandInFixture fixture;

    @After
    public void stopServer() {
        fixture.close();
    }

    @Test
    public void startStopsAtTheProtocolLibVersionCheck() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        String output = fixture.output();
        assertTrue(output.contains("Enabling AAC"));
        assertTrue(output.contains("Error occurred while enabling AAC"));
        assertTrue(output.contains("at me.dradalia.aac.AAC.onEnable"));
        assertNotNull(fixture.server.getPluginManager().getPlugin("AAC"));
        // the version check throws the (hidden, empty) message it decodes
        assertTrue(output.contains("java.lang.RuntimeException: \n") || output.contains("java.lang.RuntimeException: \r\n"));
    }

    @Test
    public void playerIsLetInAsTheLoginListenerWasNotRegistered() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        StandInPlayer player = fixture.server.join("Steve");
        assertTrue(player.isOnline());
        assertFalse(fixture.output().contains("Steve was refused"));
    }

    @Test
    public void stopDisablesItAndItsOnDisableStopsAtWhatTheHiddenStartClassSets() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        assertFalse(fixture.server.runConsoleLine("stop"));
        String output = fixture.output();
        assertTrue(output.contains("Disabling AAC"));
        assertTrue(output.contains("Error occurred while disabling AAC"));
        assertTrue(output.contains("\"this.detector\" is null"));
    }
}
