// Stand-in for ProtocolLib's ListeningWhitelist: the packet types a listener hears, and its priority.
package com.comphenix.protocol.events;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;

public class ListeningWhitelist {
    public static final ListeningWhitelist EMPTY = new ListeningWhitelist(ListenerPriority.NORMAL, Collections.<PacketType>emptySet());

    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public ListeningWhitelist(ListenerPriority priority, Set<PacketType> types) {
        this.priority = priority;
        this.types = Collections.unmodifiableSet(new LinkedHashSet<>(types));
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public Set<PacketType> getTypes() {
        return types;
    }
}
