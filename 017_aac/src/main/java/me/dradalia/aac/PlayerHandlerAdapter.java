/*
 * Adapts the untyped PacketHandler callback to a Player-typed one: handle casts its argument and
 * forwards it to handlePlayer, which does nothing unless overridden.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

class PlayerHandlerAdapter implements PacketHandler {

    final PlayerDelayedButton owner;

    static {
        JLDR.register();
    }

    PlayerHandlerAdapter(PlayerDelayedButton owner) {
        this.owner = owner;
    }

    public void handlePlayer(Player player) {
    }

    @Override
    public void handle(Object entity) {
        // Any argument that is not a Player throws ClassCastException here before handlePlayer
        // runs.
        handlePlayer((Player) entity);
    }
}
