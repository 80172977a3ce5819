/*
 * Removes the captured player's UUID from the tracker's warned-player collection when run; only
 * the UUID of the stored player is used.
 */
package me.dradalia.aac.chat;

import org.bukkit.entity.Player;

class UnwarnTask implements Runnable {

    final Player player;
    final ChatSpamCheck tracker;

    UnwarnTask(ChatSpamCheck tracker, Player player) {
        this.tracker = tracker;
        this.player = player;
    }

    @Override
    public void run() {
        ChatSpamCheck.getWarnedPlayers(tracker).remove(player.getUniqueId());
    }
}
