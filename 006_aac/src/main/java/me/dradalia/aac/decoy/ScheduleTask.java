package me.dradalia.aac.decoy;

import org.bukkit.Bukkit;

/**
 * Represents a task that starts the FakePlayers and schedules them to stop after a delay.
 *
 */
class ScheduleTask implements Runnable
{
    final FakePlayers owner;

    ScheduleTask(FakePlayers owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        FakePlayers.runTeleport(owner);
        Bukkit.getScheduler().runTaskLater(FakePlayers.getPlugin(owner), new DelayedTask(this), FakePlayers.getTickInterval(owner));
    }
}
