package me.dradalia.aac.decoy;

/**
 * Represents a task that stops the FakePlayers.
 *
 */
class StopTask implements Runnable
{
    final FakePlayers owner;

    StopTask(FakePlayers owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        FakePlayers.runReport(owner);
    }
}
