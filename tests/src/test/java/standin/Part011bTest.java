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
 * (013's commands.InitTask, 011's ChatContext), is scheduled by the command handler, which the main class
 * creates after its static initializer: the test runs that task itself, without a plug-in instance. It registers
 * the listener; the listener stops at the hidden call site that reads the chat line.
 */
public class Part011bTest {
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
    public void startTaskRegistersTheChatListenerWhichStopsAtItsHiddenCallSite() throws Exception {
        Constructor<?> task = jar.loadClass("me.dradalia.aac.commands.InitTask").getDeclaredConstructors()[0];
        task.setAccessible(true);
        // no plug-in instance can be passed (the main class stops in its static initializer)
        ((Runnable) task.newInstance(null, null)).run();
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
