package me.dradalia.aac.decoy;

/**
 * Represents a task that starts the FakePlayers.
 *
 */
class StartTask implements Runnable
{
    final FakePlayers owner;

    StartTask(FakePlayers owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        FakePlayers.runTeleport(owner);
    }
}
