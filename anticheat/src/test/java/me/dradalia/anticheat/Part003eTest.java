package me.dradalia.anticheat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Part 003 (audit): where the mob-spawn job that 013's command handler calls and 003's start task stop. */
public class Part003eTest {

    @Test
    public void mobSpawnCommandStopsInStaticInitializerBeforeItSpawns() {
        // MobSpawnCommand.spawnMobs (013's CommandHandler calls it for a player: caches the five
        // watched mob types, then starts MobSpawnTask on a thread) first links its call sites through
        // a bootstrap method looked up by a name only a hidden string holds (""): the class never loads.
        try {
            MobSpawnCommand.spawnMobs(null, null);
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MobSpawnCommand.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }

    @Test
    public void startupTaskStopsInStaticInitializerBeforeItLogs() {
        // StartupTask (004's copy, the one built for 003's start: logs, registers the check manager,
        // enables the configured checks, makes the API and the listeners) first links its call sites
        // when it loads, through a bootstrap method named by a hidden string (""): nothing runs.
        try {
            new StartupTask(null).run();
            fail();
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("StartupTask.(java.lang.invoke.MethodHandles$Lookup"));
        }
    }
}
