/*
 * Keeps tasks in insertion order by key and exposes the oldest one. setData removes before
 * putting, because a plain put on an existing key would keep its old position; the move makes the
 * task newest.
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.LinkedHashMap;

@SuppressWarnings("rawtypes")
class ViolationHistoryMap extends LinkedHashMap implements DataMap {
    private static final long serialVersionUID = 1L;

    @Override
    public TimedTask getData() {
        ViolationHistoryMap s = this;
        // The first value in iteration order is the earliest inserted; an empty map yields null.
        return s.isEmpty() ? null : (TimedTask)s.values().iterator().next();
    }
    @Override
    public void setData(TimedTask task) {
        this.remove(task.key);
        this.put(task.key, task);
    }
    @Override
    public Iterator entryIterator() {
        return this.values().iterator();
    }

}
