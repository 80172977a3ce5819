/*
 * Scheduled 500 ticks after a message-limit violation. It removes the player from cooldownPlayers.
 * Then, unless Check.counter is 0, it inverts the shared flipped flag that ChatSpamCheck and the
 * tasks read.
 */
package me.dradalia.aac.spam;

import org.bukkit.entity.Player;

import me.dradalia.aac.listener.Check;

class ReleaseMuteTask implements Runnable {
    final ChatSpamCheck owner;
    final Player player;

    ReleaseMuteTask(ChatSpamCheck owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        boolean flag = ChatSpamCheck.flipped;
        ChatSpamCheck.getCooldownPlayers(owner).remove(player.getUniqueId());
        if (Check.counter == 0) {
            return;
        }
        ChatSpamCheck.flipped = !flag;
    }
}
