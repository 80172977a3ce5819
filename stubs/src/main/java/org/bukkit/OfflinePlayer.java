// Stand-in for the Bukkit API's OfflinePlayer: a player known by id, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    org.bukkit.entity.Player getPlayer();
}
