/*
 * Subclasses PlayerCountTracker, passing the plugin to its constructor, and registers a player
 * animation event handler. The handler, the per-player hook and execute all have empty bodies, so
 * no work happens here.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.util.PlayerCountTracker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerAnimationEvent;

public class AnimationCheck extends PlayerCountTracker {
    public AnimationCheck(AAC plugin) {
        super(plugin);
    }

    @EventHandler
    public void onAnimation(PlayerAnimationEvent event) {
    }

    @Override
    protected void handlePlayer(Player player) {
    }

    @Override
    public void execute() {
    }

}
