package me.dradalia.aac;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.UUID;

import org.junit.Test;

/** Part 016: the rules its classes rest on, and where its hidden strings stop them. */
public class Part016Test {

    @Test
    public void rollingWindowStopsInStaticInitializerAtEmptyHiddenKey() {
        UuidValueStore store = new UuidValueStore(3);
        try {
            store.setValue(UUID.randomUUID(), 1.0);
            fail();
        } catch (ExceptionInInitializerError e) {
            // The key string the initializer decodes is hidden (""), so its first character cannot be read.
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        }
    }
}
