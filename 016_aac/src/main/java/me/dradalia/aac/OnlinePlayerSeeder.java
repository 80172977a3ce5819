/*
 * Sets the per-player count map held by a Flags instance to zero for each online player, keyed by
 * the player's unique id.
 */
package me.dradalia.aac;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerSeeder implements Runnable {
    final Flags owner;

    OnlinePlayerSeeder(Flags flags)
    {
        owner = flags;
    }

    @Override
    public void run() {
        boolean enabled = Flags.isEnabled();
        Iterator iter = Bukkit.getServer().getOnlinePlayers().iterator();

        boolean keepGoing = enabled;

        while(iter.hasNext()) {
            Player player = (Player)iter.next();
            Flags.getPlayerCounts(owner).put(player.getUniqueId(), Integer.valueOf(0));
            // When Flags is disabled, the loop stops after the first player's count has been set.
            if(!keepGoing) {
                return;
            }
        }

    }
}
