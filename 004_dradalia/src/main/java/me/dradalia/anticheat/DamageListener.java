/*
 * Contract for movement-event handlers: accepts filters an event, and handle processes it with two
 * flags and two boxes.
 */
package me.dradalia.anticheat;

import org.bukkit.event.player.PlayerMoveEvent;

public interface DamageListener
{
 boolean accepts(PlayerMoveEvent event);
 void handle(PlayerMoveEvent event,boolean firstFlag,boolean secondFlag,BoundingBox firstBox,BoundingBox secondBox);
}
