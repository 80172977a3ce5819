/*
 * Holds one flagged movement as final fields: the NoFallCheck that raised it, where it happened,
 * the player, the sprint state, the horizontal and vertical deltas and an optional reading.
 * Callers read these through static accessors that take the record as their argument, not through
 * instance getters.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class CheckViolation {

   final NoFallCheck check;
   private final Location location;
   private final Player player;
   private final boolean sprinting;
   private final double deltaX;
   private final double deltaY;
   /**
    * Boxed Double, so getValue can hand back null where a plain double could not.
    */
   private final Double value;

   static {
      // Runs once, when the class is first initialised and before any instance is built.
      JLDR.register();
   }

   public CheckViolation(NoFallCheck check, Location location, boolean sprinting, double deltaX,
                         double deltaY, Player player, Double value) {
      this.check = check;
      this.location = location;
      this.sprinting = sprinting;
      this.deltaX = deltaX;
      this.deltaY = deltaY;
      this.player = player;
      this.value = value;
   }

   /**
    * Static accessors throw NullPointerException when given a null record.
    */
   static Location getLocation(CheckViolation x) {
      return x.location;
   }

   static Player getPlayer(CheckViolation x) {
      return x.player;
   }

   static boolean isSprinting(CheckViolation x) {
      return x.sprinting;
   }

   static double getDeltaY(CheckViolation x) {
      return x.deltaY;
   }

   static double getDeltaX(CheckViolation x) {
      return x.deltaX;
   }

   static Double getValue(CheckViolation x) {
      return x.value;
   }
}
