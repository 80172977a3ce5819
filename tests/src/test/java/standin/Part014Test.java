package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Test;

/**
 * The look check of part 014 (its checks.movement.LookCheck is 008's movement.RotationCheck under another name,
 * built with 008's folder): its packet listener from the anti-cheat jar, fed packets from a joined stand-in player.
 * Nothing in the jar creates the check (the managers create checks by hidden class names), so the test creates the
 * listener.
 */
public class Part014Test {
    private StandInFixture fixture;
    private URLClassLoader jar;

    @After
    public void stopServer() throws Exception {
        fixture.close();
        jar.close();
    }

    private PacketAdapter pitchListener() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        Plugin plugin = fixture.server.getPluginManager().getPlugin("AntiDOTW");
        jar = new URLClassLoader(new URL[] {new File(System.getProperty("anticheat.jar")).toURI().toURL()},
                getClass().getClassLoader());
        Class<?> check = jar.loadClass("me.dradalia.aac.movement.RotationCheck");
        Constructor<?> constructor = jar.loadClass("me.dradalia.aac.movement.PitchPacketListener")
                .getDeclaredConstructor(check, Plugin.class, PacketType[].class);
        constructor.setAccessible(true);
        return (PacketAdapter) constructor.newInstance(null, plugin,
                new PacketType[] {PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK});
    }

    @Test
    public void otherPacketsPassAndALookPacketStopsAtTheHashedNameOfTheExemptionCall() throws Exception {
        PacketAdapter listener = pitchListener();
        StandInPlayer steve = fixture.server.join("Steve");

        PacketEvent flying = PacketEvent.fromClient(this, new PacketContainer(PacketType.Play.Client.FLYING), steve);
        listener.onPacketReceiving(flying);
        assertFalse(flying.isCancelled());

        PacketContainer look = new PacketContainer(PacketType.Play.Client.LOOK);
        look.getFloat().write(0, 0F).write(1, 91F);
        PacketEvent event = PacketEvent.fromClient(this, look, steve);
        try {
            listener.onPacketReceiving(event);
            fail("the pitch was read");
        } catch (ExceptionInInitializerError e) {
            // the exemption test (a permission call) is named by a hashed member key; 016's ReflectionHelper, which
            // resolves such keys, decodes its hidden "" name table when first used
            assertEquals("me.dradalia.aac.ReflectionHelper", e.getCause().getStackTrace()[0].getClassName());
        }
        assertFalse(event.isCancelled());
    }
}
