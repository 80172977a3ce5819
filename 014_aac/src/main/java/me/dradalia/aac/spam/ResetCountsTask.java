/*
 * Runs every 200 ticks and sets each online player's message count to 0. This also creates the
 * entry, which onChat needs before it counts anything. If flipped was true at the start of the
 * run, only the first player is reset.
 */
package me.dradalia.aac.spam;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResetCountsTask implements Runnable {
    final ChatSpamCheck check;

    ResetCountsTask(ChatSpamCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        boolean flag = ChatSpamCheck.flipped;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (!ChatSpamCheck.getMessageCounts(check).containsKey(player.getUniqueId())) {
                ChatSpamCheck.getMessageCounts(check).put(player.getUniqueId(), 0);
            }
            ChatSpamCheck.getMessageCounts(check).put(player.getUniqueId(), 0);
            if (flag) {
                break;
            }
        }
    }
}
