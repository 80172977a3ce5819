package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The anti-cheat plug-in (main class me.dradalia.aac.AAC) as the stand-in server loads it from its jar. Its start
 * stops in AAC's static initializer: the first hidden string AAC decodes (StringDecryptor.decrypt("")) runs
 * StringDecryptor's static initializer, which cuts its hidden table of names (an empty string) into chunks.
 */
public class AacStartTest {
    private StandInFixture fixture;

    @After
    public void stopServer() {
        fixture.close();
    }

    @Test
    public void startStopsWhereStringDecryptorDecodesItsHiddenTable() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        String output = fixture.output();
        assertTrue(output.contains("Could not load"));
        assertTrue(output.contains("at me.dradalia.aac.AAC.<clinit>"));
        assertTrue(output.contains("java.lang.StringIndexOutOfBoundsException"));
        assertTrue(output.contains("at me.dradalia.aac.StringDecryptor.<clinit>"));
        assertNull(fixture.server.getPluginManager().getPlugin("AAC"));
        assertTrue(output.contains("Done! 0 plugin(s) enabled"));
    }

    @Test
    public void playerIsLetInAsNoLoginListenerWasRegistered() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        StandInPlayer player = fixture.server.join("Steve");
        assertTrue(player.isOnline());
        assertFalse(fixture.output().contains("Steve was refused"));
    }

    @Test
    public void stopHasNoAntiCheatToDisable() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        assertFalse(fixture.server.runConsoleLine("stop"));
        assertTrue(fixture.output().contains("Stopping server"));
        assertFalse(fixture.output().contains("Disabling AAC"));
    }
}
