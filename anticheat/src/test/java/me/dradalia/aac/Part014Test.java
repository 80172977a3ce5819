package me.dradalia.aac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;

import me.dradalia.aac.mining.BreakTimeCalculator;
import standin.StandInPlayer;
import standin.StandInServer;
import org.junit.Test;

/**
 * Part 014's own check in the build (checks.movement.JesusCheck), a job CheckManager.enableCheck would start: it does
 * not get as far as its constructor, because its base me.dradalia.aac.check.Check (012) and the check decode their
 * hidden "" string tables when the class is initialized. Its break time (mining.BreakTimeCalculator) runs.
 */
public class Part014Test {

    private static final String[] CHECKS = {"me.dradalia.aac.checks.movement.JesusCheck"};

    @Test
    public void jesusCheckStopsInTheHiddenStringsOfItsBaseCheck() {
        for (String name : CHECKS) {
            try {
                Class.forName(name, true, getClass().getClassLoader());
                fail(name + " was initialized");
            } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
                // the first check to load fails in check.Check's static initializer (an empty "" table entry is
                // indexed); every later one finds check.Check unusable
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                assertTrue(name + ": " + trace, trace.toString().contains("me.dradalia.aac.check.Check"));
            } catch (ClassNotFoundException e) {
                fail(name + " is not in the build");
            }
        }
    }

    @Test
    public void miningBreakTimeRoundsHalfATickUpOnItsOwnTable() throws Exception {
        StandInServer server = new StandInServer(java.nio.file.Files.createTempDirectory("p014").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            StandInPlayer player = server.join("Steve");
            // Stone by hand: 1.5 * 30 = 45 ticks, rounded from 45.5 (012's calculator gives 45).
            assertEquals(46, BreakTimeCalculator.getBreakTime(org.bukkit.Material.STONE, player));
            // SNOW is in 014's table only (0.1); an unlisted item has hardness 0; air is unbreakable by flag.
            assertEquals(4, BreakTimeCalculator.getBreakTime(org.bukkit.Material.SNOW, player));
            assertEquals(1, BreakTimeCalculator.getBreakTime(org.bukkit.Material.FIREWORK, player));
            assertEquals(Integer.MAX_VALUE, BreakTimeCalculator.getBreakTime(org.bukkit.Material.AIR, player));
        } finally {
            server.stop();
        }
    }
}
