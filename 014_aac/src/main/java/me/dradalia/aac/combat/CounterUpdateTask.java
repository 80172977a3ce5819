/*
 * Periodic FakePlayer task: it advances the counter, then clears it when the count falls below the
 * limit minus the last value, e.g. limit 10, last 3, count 6 clears.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.data.FakePlayer;

public class CounterUpdateTask implements Runnable {
    final FakePlayer owner;

    public CounterUpdateTask(FakePlayer outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        FakePlayer.advance(owner);
        FakePlayer.setLast(owner, FakePlayer.getLast(owner));
        if (FakePlayer.getCount(owner) < FakePlayer.getLimit(owner) - FakePlayer.getLast(owner)) {
            FakePlayer.clear(owner);
        }
    }
}
