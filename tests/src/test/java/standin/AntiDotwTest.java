package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.Location;
import org.junit.After;
import org.junit.Test;

/** AntiDOTW (part 019) as the stand-in server loads it from its jar. */
public class AntiDotwTest {
    private static final String TEXT = "Вы упали в пустоту и возвращены на спавн!";
    private StandInFixture fixture;

    @After
    public void stopServer() {
        fixture.close();
    }

    @Test
    public void enablingWritesDefaultConfigAndDisablingLogs() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        File config = fixture.dataFile("AntiDOTW", "config.yml");
        assertEquals("Text: " + TEXT + "\n", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        assertTrue(fixture.output().contains("[AntiDOTW] Включен!"));
        assertFalse(fixture.server.runConsoleLine("stop"));
        assertTrue(fixture.output().contains("[AntiDOTW] Выключен!"));
    }

    @Test
    public void fallBelowMinusOneTeleportsToSpawnWithText() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        StandInPlayer player = fixture.server.join("Steve");
        Location spawn = player.getWorld().getSpawnLocation();

        fixture.server.runConsoleLine("move Steve 10 -0.5 10");
        assertEquals(-1, player.getLocation().getBlockY());
        assertEquals(Collections.emptyList(), player.getReceived().subList(1, player.getReceived().size()));

        fixture.server.runConsoleLine("move Steve 10 -1.5 10");
        assertEquals(spawn, player.getLocation());
        assertEquals(TEXT, player.getReceived().get(player.getReceived().size() - 1));
    }

    @Test
    public void reloadReadsTextFromConsoleAndPermittedPlayerOnly() throws Exception {
        fixture = new StandInFixture("antidotw.jar");
        Files.write(fixture.dataFile("AntiDOTW", "config.yml").toPath(), "Text: back\n".getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = fixture.server.join("Alex");

        fixture.server.runConsoleLine("cmd Alex antidotw reload");
        assertEquals("/antidotw reload", last(player));
        fixture.server.runConsoleLine("move Alex 0 -5 0");
        assertEquals(TEXT, last(player));

        fixture.server.runConsoleLine("antidotw reload");
        assertTrue(last(fixture.server.getConsoleSender()).endsWith("конфигурация перезагружена!"));
        fixture.server.runConsoleLine("move Alex 0 -5 0");
        assertEquals("back", last(player));

        player.setPermission("antidotw.reload", true);
        fixture.server.runConsoleLine("cmd Alex antidotw reload");
        assertTrue(last(player).endsWith("конфигурация перезагружена!"));
        fixture.server.runConsoleLine("cmd Alex antidotw");
        assertEquals("/antidotw reload", last(player));
    }

    private static String last(StandInPlayer player) {
        return player.getReceived().get(player.getReceived().size() - 1);
    }

    private static String last(StandInConsole console) {
        return console.getReceived().get(console.getReceived().size() - 1);
    }
}
