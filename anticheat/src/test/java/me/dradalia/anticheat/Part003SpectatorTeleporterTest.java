package me.dradalia.anticheat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Part 003: where SpectatorTeleporter and the classes it uses stop. */
public class Part003SpectatorTeleporterTest {

    @Test
    public void spectatorTeleporterStopsInStaticInitializerAtEmptyStringTable() {
        // SpectatorTeleporter (puts a staff member in spectator mode and teleports him to the
        // PlayerBatch's player) unpacks its message table when it loads: the table is hidden ("")
        // and its first chunk cannot be cut out of it, so the class never loads.
        try {
            new SpectatorTeleporter((PlayerBatch) null);
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof StringIndexOutOfBoundsException);
        }
    }

    @Test
    public void entitySizeStopsInStaticInitializerBeforeAnySizeExists() {
        // EntitySize (width/height of an entity's box, read from the server entity by reflection;
        // 004's BoundingBox and its checks build on it) first links its call sites through the
        // bootstrap method, looked up by a name only a hidden string holds (""): the class never loads.
        try {
            new EntitySize(0.6, 1.8).max(new EntitySize(1.0, 1.0));
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("EntitySize.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }

    @Test
    public void playerWarnerStopsInStaticInitializerBeforeItWarns() throws Exception {
        // PlayerWarner (sends the staff a line on a player through 017's StaffLogger, then schedules
        // ReflectiveBootstrap 2 ticks later) links its call sites through a bootstrap method named by a
        // hidden string when it loads: the class never loads, nothing is sent or scheduled.
        try {
            Class.forName("me.dradalia.anticheat.PlayerWarner");
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("PlayerWarner.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }
}
