/*
 * Removes the player's stored last message 200 ticks after onChat records it, limiting how far
 * back repeat and cross-player matches look.
 */
package me.dradalia.aac.spam;

import org.bukkit.entity.Player;

class ClearLastMessageTask implements Runnable {
    final ChatSpamCheck owner;
    final Player player;

    ClearLastMessageTask(ChatSpamCheck owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        ChatSpamCheck.getLastMessages(owner).remove(player.getUniqueId());
    }
}
