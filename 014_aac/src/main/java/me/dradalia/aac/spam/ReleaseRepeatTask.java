/*
 * Removes the player from cooldownPlayers 300 ticks after a violation for matching another
 * player's recent message.
 */
package me.dradalia.aac.spam;

import org.bukkit.entity.Player;

class ReleaseRepeatTask implements Runnable {
    final ChatSpamCheck owner;
    final Player player;

    ReleaseRepeatTask(ChatSpamCheck owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        ChatSpamCheck.getCooldownPlayers(owner).remove(player.getUniqueId());
    }
}
