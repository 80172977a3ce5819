package me.dradalia.anticheat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Part 003: where its classes stop when they are first used. */
public class Part003Test {

    @Test
    public void sampleStoreStopsAtHiddenBootstrapName() {
        // PlayerDataManager keeps the per-player samples of the angle and aim checks. Its static
        // initializer links its first call site through the bootstrap method, looked up by a name
        // that only a hidden string holds (""): the lookup fails.
        try {
            new PlayerDataManager(8);
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("PlayerDataManager.(java.lang.invoke.MethodHandles$Lookup"));
        }
        try {
            new PlayerDataManager(8);
            fail();
        } catch (NoClassDefFoundError e) {
            // After that the class stays unusable for every later caller.
        }
    }
}
