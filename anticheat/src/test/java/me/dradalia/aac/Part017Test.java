package me.dradalia.aac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import me.dradalia.aac.movement.tool.BreakTimeCalculator;
import standin.StandInPlayer;
import standin.StandInServer;
import org.junit.Test;

/** Part 017: the rules its checks rest on. */
public class Part017Test {

    @Test
    public void cacheEntryExpiresAndListenerHearsIt() throws Exception {
        List<Object> expired = Collections.synchronizedList(new ArrayList<>());
        CacheBuilder<String, Integer> cache = CacheBuilder.builder().expireAfter(50, TimeUnit.MILLISECONDS)
                .expiry(ExpiryPolicy.CREATED).listener((key, value) -> expired.add(key + "=" + value)).<String, Integer>build();
        cache.put("a", 1);
        assertEquals(Integer.valueOf(1), cache.get("a"));
        Thread.sleep(300);
        assertFalse(cache.containsKey("a"));
        assertNull(cache.get("a"));
        assertEquals(Collections.singletonList("a=1"), expired);
    }

    @Test
    public void refreshRestartsAnEntrysTime() throws Exception {
        CacheBuilder<String, Boolean> cache = CacheBuilder.builder().expireAfter(200, TimeUnit.MILLISECONDS)
                .expiry(ExpiryPolicy.CREATED).<String, Boolean>build();
        cache.put("a", true);
        Thread.sleep(120);
        cache.refresh("a");
        Thread.sleep(120);
        assertTrue(cache.containsKey("a"));
        Thread.sleep(250);
        assertFalse(cache.containsKey("a"));
    }

    @Test
    public void trackerKeepsTeleportTargetAndForgetsItOnRespawn() throws Exception {
        StandInServer server = new StandInServer(java.nio.file.Files.createTempDirectory("p017").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            StandInPlayer player = server.join("Steve");
            PlayerTrackingListener tracker = new PlayerTrackingListener(null);
            Location from = player.getLocation();
            Location to = from.clone().add(5, 0, 0);

            tracker.onPlayerTeleport(new PlayerTeleportEvent(player, from, to, PlayerTeleportEvent.TeleportCause.PLUGIN));
            assertEquals(to, tracker.getLastLocation(player));

            // A same-spot teleport of unknown cause leaves the stored place as it was.
            tracker.onPlayerTeleport(new PlayerTeleportEvent(player, from, from, PlayerTeleportEvent.TeleportCause.UNKNOWN));
            assertEquals(to, tracker.getLastLocation(player));

            tracker.onPlayerRespawn(new PlayerRespawnEvent(player, from));
            assertEquals(player.getLocation(), tracker.getLastLocation(player));
        } finally {
            server.stop();
        }
    }

    @Test
    public void breakTimeByHandFollowsHardnessAndNeededTool() throws Exception {
        StandInServer server = new StandInServer(java.nio.file.Files.createTempDirectory("p017").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            StandInPlayer player = server.join("Steve");
            // Stone (hardness 1.5) by hand: 1.5 * 30 ticks; the wooden tier it needs counts as harvestable by hand.
            assertEquals(45, BreakTimeCalculator.getBreakTime(org.bukkit.Material.STONE, player));
            // An item outside BlockData's table breaks at once; air, of infinite hardness, never.
            assertEquals(0, BreakTimeCalculator.getBreakTime(org.bukkit.Material.FIREWORK, player));
            assertEquals(Integer.MAX_VALUE, BreakTimeCalculator.getBreakTime(org.bukkit.Material.AIR, player));
        } finally {
            server.stop();
        }
    }
}
