/*
 * Each run empties the entry collection of the given CacheHolder.
 */
package me.dradalia.aac.tasks;

class CacheClearTask implements Runnable {
    final CacheHolder cache;

    CacheClearTask(CacheHolder holder) {
        this.cache = holder;
    }

    @Override
    public void run() {
        CacheHolder.entries(cache).clear();
    }
}
