package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The look check of part 014 (its checks.movement.LookCheck is 009's checks.movement.LookPositionCheck under another
 * name; 008's movement.RotationCheck and 011's tasks.CheckFlags are its copies too): HEADROLL, with its packet
 * listener HeadRollListener, from the anti-cheat plug-in as the stand-in server loads it, fed packets from a joined
 * stand-in player. Nothing in the jar creates the check (the managers create checks by hidden class names), so the
 * tests create it, or its listener, as the check does.
 */
public class Part014Test {
    private StandInFixture fixture;
    private Plugin aac;

    @Before
    public void startServer() throws Exception {
        fixture = new StandInFixture("anticheat.jar");
        aac = fixture.server.getPluginManager().getPlugin("AAC");
    }

    @After
    public void stopServer() throws Exception {
        ProtocolLibrary.getProtocolManager().removePacketListeners(aac);
        fixture.close();
    }

    private Class<?> load(String name) throws ClassNotFoundException {
        return aac.getClass().getClassLoader().loadClass(name);
    }

    // The check's listener for LOOK and POSITION_LOOK, for the plug-in, without its check (which cannot be made).
    private PacketAdapter pitchListener() throws Exception {
        Class<?> check = load("me.dradalia.aac.checks.movement.LookPositionCheck");
        Constructor<?> constructor = load("me.dradalia.aac.checks.movement.HeadRollListener")
                .getDeclaredConstructor(check, Plugin.class, PacketType[].class);
        constructor.setAccessible(true);
        return (PacketAdapter) constructor.newInstance(null, aac,
                new PacketType[] {PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK});
    }

    private static PacketEvent look(StandInPlayer player, float pitch) {
        PacketContainer look = new PacketContainer(PacketType.Play.Client.LOOK);
        look.getFloat().write(0, 0F).write(1, pitch);
        return PacketEvent.fromClient(Part014Test.class, look, player);
    }

    @Test
    public void checkCreationStopsInTheBaseChecksStaticInitializerBeforeItsPacketListenerIsRegistered() throws Exception {
        int registered = ProtocolLibrary.getProtocolManager().getPacketListeners().size();
        Class<?> check = load("me.dradalia.aac.checks.movement.LookPositionCheck");
        try {
            check.getConstructor(load("me.dradalia.aac.AAC")).newInstance(aac);
            fail("the check was created");
        } catch (java.lang.reflect.InvocationTargetException e) {
            fail(String.valueOf(e.getCause()));
        } catch (ExceptionInInitializerError e) {
            // 009's ViolationManager extends the base check (012's check.Check), whose static initializer decodes
            // hidden separators
            boolean inInitializer = false;
            for (StackTraceElement element : e.getCause().getStackTrace()) {
                inInitializer |= element.getClassName().equals("me.dradalia.aac.check.Check")
                        && element.getMethodName().equals("<clinit>");
            }
            assertTrue(inInitializer);
        }
        assertEquals(registered, ProtocolLibrary.getProtocolManager().getPacketListeners().size());
    }

    @Test
    public void aLookPacketItCannotTestIsLetThrough() throws Exception {
        // The plug-in's start stops before it makes its manager (AAC.helper), so the exemption test meets no
        // manager: the listener drops the packet with missing data (008's PitchPacketListener rethrew)
        PacketAdapter listener = pitchListener();
        StandInPlayer steve = fixture.server.join("Steve");

        PacketEvent flying = PacketEvent.fromClient(this, new PacketContainer(PacketType.Play.Client.FLYING), steve);
        listener.onPacketReceiving(flying);
        assertFalse(flying.isCancelled());

        PacketEvent event = look(steve, 95F);
        listener.onPacketReceiving(event);
        assertFalse(event.isCancelled());
    }

    @Test
    public void aPitchPastTheLimitIsCancelledForAPlayerTheManagerDoesNotExempt() throws Exception {
        // the manager its start would make (009's HackManager), in place
        Class<?> aacClass = load("me.dradalia.aac.AAC");
        Object manager = load("me.dradalia.aac.HackManager").getConstructor(aacClass).newInstance(aac);
        aacClass.getField("helper").set(aac, manager);
        PacketAdapter listener = pitchListener();
        StandInPlayer steve = fixture.server.join("Steve");

        PacketEvent level = look(steve, 45F);
        listener.onPacketReceiving(level);
        assertFalse(level.isCancelled());

        PacketEvent down = look(steve, 90.1F);
        listener.onPacketReceiving(down);
        assertFalse(down.isCancelled());

        // past 90.1 the packet is cancelled; then the flag stops in the check's base (012's check.Check), whose
        // static initializer decodes hidden separators: the first time with that error, later with the class
        // left uninitialized
        PacketEvent past = look(steve, 95F);
        try {
            listener.onPacketReceiving(past);
            fail("the flag was taken");
        } catch (ExceptionInInitializerError e) {
            assertEquals("me.dradalia.aac.check.Check", e.getCause().getStackTrace()[1].getClassName());
        }
        assertTrue(past.isCancelled());

        PacketEvent up = look(steve, -91F);
        try {
            listener.onPacketReceiving(up);
            fail("the flag was taken");
        } catch (NoClassDefFoundError e) {
            // the check's class could not be initialized
        }
        assertTrue(up.isCancelled());

        // a player with the bypass permission (an operator here; its name is hidden) is exempt
        StandInPlayer alex = fixture.server.join("Alex");
        alex.setOp(true);
        PacketEvent exempt = look(alex, 95F);
        listener.onPacketReceiving(exempt);
        assertFalse(exempt.isCancelled());
    }
}
