/*
 * Runnable that sets the ChatSpamCheck message count of every online player to 0, creating an
 * entry for players who are not yet in the map.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reset the message counts of all online players to 0.
 */
class PlayerEntryInitTask implements Runnable {

    final ChatSpamCheck tracker;

    static {
        JLDR.register();
    }

    PlayerEntryInitTask(ChatSpamCheck tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        for (Player player :
                Bukkit.getServer().getOnlinePlayers()) {
            if (!ChatSpamCheck.getMessageCounts(tracker).containsKey(player.getUniqueId())) {
                ChatSpamCheck.getMessageCounts(tracker).put(player.getUniqueId(), 0);
            }
            // After this put, each online player's count is 0 whether or not the entry existed
            // before, while entries for offline players are left as they are.
            ChatSpamCheck.getMessageCounts(tracker).put(player.getUniqueId(), 0);
        }
    }
}
