package me.dradalia.aac.decoy;

import org.bukkit.command.CommandSender;

/**
 * Receives lag reports.
 *
 */
public interface LagReporter
{
    /**
     * Reports lag.
     */
    void report(long shouldBe, long difference, int sample, CommandSender trigger, boolean verbose);
}
