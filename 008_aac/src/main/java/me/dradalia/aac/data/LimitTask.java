/*
 * Queues the player for cleaning, stores its total as victories in Limiter, then cleans it unless
 * its victories reach Limiter's victories minus total.
 */
package me.dradalia.aac.data;

class LimitTask implements Runnable {

    final FakePlayer target;

    LimitTask(FakePlayer target) {
        this.target = target;
    }

    @Override
    public void run() {
        Cleaner.addToWaitingForCleaning(target);
        Limiter.setVictories(target, Limiter.getTotal(target));
        if (target.getVictories() >= (Limiter.getVictories(target) - Limiter.getTotal(target))) {
            return;
        }
        Cleaner.clean(target);
    }
}
