/*
 * Menu item that does nothing when a player clicks it.
 */
package me.dradalia.aac;

import org.bukkit.entity.Player;

public class NoOpHandler extends AbstractMenuItem {
    @Override
    public void onClick(final Player clicked) {
    }
}
