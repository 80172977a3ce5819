package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.comphenix.protocol.ProtocolLibrary;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Test;

/**
 * Part 016's interaction check (EntityInteractListener with PlayerStateHandler and its packet listener) is built as
 * 004's InteractionCheck with PlayerStateUpdater and AttackPacketListener. Nothing built creates the check (005's
 * check manager, which does, is out); its class stops in its static initializer, so no check gets as far as
 * registering its packet listener.
 */
public class Part016InteractionCheckTest {
    private StandInFixture fixture;
    private URLClassLoader jar;

    @After
    public void stopServer() throws Exception {
        fixture.close();
        jar.close();
    }

    @Test
    public void interactionCheckStopsAtItsHiddenBootstrapNameBeforeRegisteringItsPacketListener() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
        int registered = ProtocolLibrary.getProtocolManager().getPacketListeners().size();
        try {
            Class.forName("me.dradalia.anticheat.InteractionCheck", true, jar);
            fail("the interaction check initialized");
        } catch (NoSuchMethodError e) {
            // its static initializer links its string table through a call site whose bootstrap method is named ""
            assertTrue(e.getMessage(), e.getMessage().contains("me.dradalia.anticheat.InteractionCheck.(java.lang.invoke.MethodHandles$Lookup"));
        }
        assertEquals(registered, ProtocolLibrary.getProtocolManager().getPacketListeners().size());
    }
}
