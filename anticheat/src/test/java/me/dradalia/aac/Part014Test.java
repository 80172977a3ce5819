package me.dradalia.aac;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Part 014's own check in the build (checks.movement.JesusCheck), a job CheckManager.enableCheck would start: it does
 * not get as far as its constructor, because its base me.dradalia.aac.check.Check (012) and the check decode their
 * hidden "" string tables when the class is initialized.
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
}
