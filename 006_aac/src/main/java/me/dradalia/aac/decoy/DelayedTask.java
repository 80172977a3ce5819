package me.dradalia.aac.decoy;

/**
 * Represents a task that stops the FakePlayers once the scheduled delay has passed.
 *
 */
class DelayedTask implements Runnable
{
    final ScheduleTask owner;

    DelayedTask(ScheduleTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        FakePlayers.runReport(owner.owner);
    }
}
