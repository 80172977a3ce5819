// Stand-in for the Bukkit API's HandlerList: one event type's registered handlers, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();
    private volatile RegisteredListener[] baked = new RegisteredListener[0];

    public HandlerList() {
        allLists.add(this);
    }

    public synchronized void register(RegisteredListener listener) {
        handlers.add(listener);
        handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
        baked = handlers.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Plugin plugin) {
        handlers.removeIf(l -> l.getPlugin() == plugin);
        baked = handlers.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Listener listener) {
        handlers.removeIf(l -> l.getListener() == listener);
        baked = handlers.toArray(new RegisteredListener[0]);
    }

    public RegisteredListener[] getRegisteredListeners() {
        return baked;
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : allLists) {
            list.unregister(plugin);
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : allLists) {
            list.unregister(listener);
        }
    }
}
