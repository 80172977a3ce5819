/*
 * Update for a HitTracker: it decays hits and refreshes targets, then resets the counter if it is
 * below the maximum, or calls tick otherwise.
 */
package me.dradalia.aac.combat;

class UpdateTask implements Runnable {
    final HitTracker owner;

    UpdateTask(HitTracker outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        HitTracker.decayHits(owner);
        HitTracker.updateTargets(owner);

        // Tick counter
        if (HitTracker.getCounter(owner) < HitTracker.getMaxCounter()) {
            HitTracker.resetCounter(owner);
            // While flag is 0, tick runs only once the counter has reached the maximum.
            if (PlayerUtils.flag == 0) {
                return;
            }
        }
        owner.tick();
    }
}
