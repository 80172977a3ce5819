/*
 * Ends a player's chat mute by removing them from mutedPlayers; onChat schedules it cooldownTicks
 * after each message that reaches its end.
 */
package me.dradalia.aac.spam;

import org.bukkit.entity.Player;

class ClearChatCooldownTask implements Runnable {
    final ChatSpamCheck owner;
    final Player player;

    ClearChatCooldownTask(ChatSpamCheck owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        ChatSpamCheck.getMutedPlayers(owner).remove(player.getUniqueId());
    }
}
