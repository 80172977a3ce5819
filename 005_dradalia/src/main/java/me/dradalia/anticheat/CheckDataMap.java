/*
 * Extends a raw Map with one stored ScheduledTask and a separate entry iterator.
 */
package me.dradalia.anticheat;

import java.util.Iterator;
import java.util.Map;

interface CheckDataMap extends Map {
    ScheduledTask getEntry();
    void setEntry(ScheduledTask task);
    Iterator entryIterator();
}
