/*
 * Lowers each online player's spam violations by one per run. The constructor of ChatSpamCheck
 * schedules it every 300 ticks. If flipped is true when a run starts, the run stops after the
 * first player.
 */
package me.dradalia.aac.spam;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class AddViolationTask implements Runnable {
    final ChatSpamCheck check;

    AddViolationTask(ChatSpamCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        boolean flag = ChatSpamCheck.flipped;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            ChatSpamCheck.reduceViolationsOf(check, player.getUniqueId(), 1);
            if (flag) {
                break;
            }
        }
    }
}
