package me.dradalia.anticheat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Part 004: the close-and-warn menu callback (InventoryCloseNotifier, its delayed task
 * ReflectiveRunner2 and the log it writes to, 013's AacLogger) is in the build. Nothing visible
 * creates the callback.
 */
public class Part004CloseNotifierTest {

    @Test
    public void closeNotifierStopsWhereItLinksItsHiddenBootstrapName() {
        try {
            new InventoryCloseNotifier();
            fail("InventoryCloseNotifier loaded");
        } catch (NoSuchMethodError e) {
            // Its static initializer links its call sites through a bootstrap method whose name is
            // hidden (""), before the player's inventory is closed or anything is logged.
            boolean inInitializer = false;
            for (StackTraceElement frame : e.getStackTrace()) {
                inInitializer |= frame.getClassName().equals(InventoryCloseNotifier.class.getName())
                        && frame.getMethodName().equals("<clinit>");
            }
            assertTrue(inInitializer);
        }
    }
}
