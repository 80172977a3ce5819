/*
 * Declares a raw Map that can also give its first ScheduledEntry, reorder an entry and iterate.
 */
package me.dradalia.anticheat;

import java.util.Iterator;
import java.util.Map;

interface EntryStore extends Map
{
    ScheduledEntry first();
    
    void reorder(final ScheduledEntry entry);
    
    Iterator iterator();
}
