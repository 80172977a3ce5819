/*
 * Scheduled callback that records one victory on its player when run.
 */
package me.dradalia.aac.data;

class CheckTask implements Runnable {

    final FakePlayer target;

    CheckTask(FakePlayer target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.registerVictory();
    }
}
