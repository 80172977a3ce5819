package me.dradalia.aac.check.movement;

// Runnable that clears the holder's cache
class CacheClearTask implements Runnable {
    final CacheHolder cache;

    CacheClearTask(CacheHolder cache) {
        this.cache = cache;
    }

    @Override
    public void run() {

        CacheHolder.getCache(cache).clear();
    }
}
