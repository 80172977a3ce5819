/*
 * Map variant that also holds a DelayedTask and exposes an entry iterator.
 */
package me.dradalia.anticheat;

import java.util.Iterator;
import java.util.Map;

interface TimedPlayerMap extends Map {
    DelayedTask getTimeValue();
    void setTimeValue(DelayedTask value);
    Iterator entryIterator();
}
