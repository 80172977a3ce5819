/*
 * Runs the plugin's player listener check for one player, so that the check can be handed to the
 * scheduler instead of being called inline.
 */
package me.dradalia.aac.tasks;

import me.dradalia.aac.AAC;

import org.bukkit.entity.Player;

final class PlayerCheckTask implements Runnable {
    final AAC plugin;
    final Player player;

    PlayerCheckTask(AAC plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    public void run() {
        this.plugin.playerListener.check(this.player);
    }
}
