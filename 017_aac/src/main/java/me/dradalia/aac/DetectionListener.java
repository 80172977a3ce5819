/*
 * Contract for a check that is both a Bukkit Listener and a Processor, exposing its enabled state
 * and a player's violation level.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public interface DetectionListener extends Listener, Processor {
   boolean loaded = loadNative();

   static boolean loadNative() {
      JLDR.register();
      return true;
   }

   int getViolationLevel(Player player);

   boolean isEnabled();
}
