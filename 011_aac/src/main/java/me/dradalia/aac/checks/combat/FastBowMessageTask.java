/*
 * Scheduled follow-up to a fast-bow flag that lifts the player's exemption from the bow check, so
 * their shots are judged again, and then sends them a configured message if they are online.
 */
package me.dradalia.aac.checks.combat;

import java.util.UUID;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

class FastBowMessageTask implements Runnable {
    final UUID playerId;
    final FastBowTask task;

    FastBowMessageTask(FastBowTask task, UUID u) {
        this.task = task;
        this.playerId = u;
    }

    @Override
    public void run() {
        // The exemption is removed before the message so it ends even when the player has logged
        // off.
        BowCheck.getExemptPlayers(this.task.check).remove(this.playerId);
        try {
            // Bukkit.getPlayer returns null for an offline player; the resulting
            // NullPointerException is caught and the task ends quietly.
            Bukkit.getPlayer(this.playerId).sendMessage(AAC.colorPrefix + BowCheck.getPluginOther(task.check).messages.get(StringDecoder.decrypt("")));
        } catch (NullPointerException ignored) {
        }
    }
}
