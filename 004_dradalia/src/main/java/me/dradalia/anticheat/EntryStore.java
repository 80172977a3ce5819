package me.dradalia.anticheat;

import java.util.Iterator;
import java.util.Map;

interface EntryStore extends Map
{
    ScheduledEntry getValue();
    
    void add(final ScheduledEntry entry);
    
    Iterator entries();
}
