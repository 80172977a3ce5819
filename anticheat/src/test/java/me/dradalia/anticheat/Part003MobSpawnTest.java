package me.dradalia.anticheat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Part 003: where the mob-spawn job that 013's command handler calls stops (003's start task: Part004Test). */
public class Part003MobSpawnTest {

    @Test
    public void mobSpawnCommandStopsInStaticInitializerBeforeItSpawns() {
        // MobSpawnCommand.spawnMobs (011's checks.CommandHandler calls it for a player: caches the five
        // watched mob types, then starts MobSpawnTask on a thread) first links its call sites through
        // a bootstrap method looked up by a name only a hidden string holds (""): the class never loads.
        try {
            MobSpawnCommand.spawnMobs(null, null);
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MobSpawnCommand.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }
}
