package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 011's chat packet listener from the anti-cheat jar. Its creator, the command handler's start task
 * (016's AacStartupTask, 011's ChatContext), is scheduled by the command handler, which the main class
 * creates after its static initializer; the task stops in its own static initializer at its hidden log line.
 * The test registers the listener as the task does, without a plug-in instance; the listener stops at the
 * hidden call site that reads the chat line.
 */
public class Part011ChatListenerTest {
    private StandInFixture fixture;
    private URLClassLoader jar;
    private final Set<PacketListener> before = new HashSet<>();

    @Before
    public void startServer() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
        before.addAll(ProtocolLibrary.getProtocolManager().getPacketListeners());
    }

    @After
    public void stopServer() throws Exception {
        for (PacketListener listener : new HashSet<>(ProtocolLibrary.getProtocolManager().getPacketListeners())) {
            if (!before.contains(listener)) {
                ProtocolLibrary.getProtocolManager().removePacketListener(listener);
            }
        }
        fixture.close();
        jar.close();
    }

    @Test
    public void chatListenerStopsAtItsHiddenCallSite() throws Exception {
        try {
            Class.forName("me.dradalia.aac.AacStartupTask", true, jar);
            fail("the start task's hidden log line was read");
        } catch (ExceptionInInitializerError e) {
            // its hidden message decodes to no text
        }
        Constructor<?> listener0 = jar.loadClass("me.dradalia.aac.checks.ChatPacketListener").getDeclaredConstructors()[0];
        // no plug-in instance can be passed (the main class stops in its static initializer)
        ProtocolLibrary.getProtocolManager().addPacketListener((PacketListener) listener0.newInstance(null, null,
                com.comphenix.protocol.events.ListenerPriority.LOWEST, new PacketType[] {PacketType.Play.Client.CHAT}));
        Set<PacketListener> added = new HashSet<>(ProtocolLibrary.getProtocolManager().getPacketListeners());
        added.removeAll(before);
        assertEquals(1, added.size());
        PacketListener listener = added.iterator().next();
        assertEquals("me.dradalia.aac.checks.ChatPacketListener", listener.getClass().getName());
        assertTrue(listener.getReceivingWhitelist().getTypes().contains(PacketType.Play.Client.CHAT));

        Player steve = fixture.server.join("Steve");
        PacketContainer chat = new PacketContainer(PacketType.Play.Client.CHAT);
        chat.getStrings().write(0, "hello");
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(steve, chat);
            fail("the chat line was read");
        } catch (NoSuchMethodError e) {
            // the prefix test links through a bootstrap method named ""
            assertTrue(e.getMessage(), e.getMessage().contains("ChatPacketListener.(java.lang.Object"));
        }
    }
}
