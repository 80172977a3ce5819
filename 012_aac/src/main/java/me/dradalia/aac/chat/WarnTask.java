/*
 * Removes a player's UUID from the tracker's warned players and then, unless Check.instances is
 * zero, inverts the static ChatSpamCheck.disabled flag.
 */
package me.dradalia.aac.chat;

import me.dradalia.aac.check.Check;

import org.bukkit.entity.Player;

class WarnTask implements Runnable {

    final Player player;
    final ChatSpamCheck tracker;

    WarnTask(ChatSpamCheck tracker, Player player) {
        this.tracker = tracker;
        this.player = player;
    }

    @Override
    public void run() {
        boolean disabled = ChatSpamCheck.disabled;
        ChatSpamCheck.getWarnedPlayers(tracker).remove(player.getUniqueId());
        // The removal above always happens; only the flag change is skipped.
        if (Check.instances == 0) {
            return;
        }
        // This inverts the value read at the start of run, not a fresh read.
        ChatSpamCheck.disabled = !disabled;
    }
}
