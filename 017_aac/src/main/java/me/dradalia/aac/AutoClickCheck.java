/*
 * Counts each player's swing packets and attacks over short windows so the check can adjust a
 * violation level from the counts. The constructor builds a per-player cache whose entries expire
 * 200 ms after creation, with a ViolationUpdater attached as its listener. It then registers an
 * AutoClickPacketListener with ProtocolLib for swing and entity-use packets, and process removes
 * that listener again. The listener reaches the private cache, the movement tracker and the level
 * setters through the static package-level accessors.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.concurrent.TimeUnit;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

public class AutoClickCheck extends AbstractCheck {
   private PacketListener packetListener;
   /**
    * Keyed by player UUID with ClickData values, as the packet listener reads and writes it.
    */
   private final CacheBuilder cache;
   private final MovementTracker playerData = new MovementTracker();
   private static String[] strings;

   static {
      JLDR.register();
      // Creates the shared array only if none is set yet; the packet listener counts nothing while
      // it is null.
      if (getStrings() == null) {
         setStrings(new String[1]);
      }
   }

   public AutoClickCheck(AAC aac) {
      super(aac, true);
      this.cache = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED).expireAfter(200L, TimeUnit.MILLISECONDS).listener(new ViolationUpdater(this)).build();
      String[] guard = getStrings();
      this.packetListener = new AutoClickPacketListener(this, this.plugin, new PacketType[]{PacketType.Play.Client.ARM_ANIMATION, PacketType.Play.Client.USE_ENTITY});
      ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
      if (guard == null) {
         AAC.setGuardStrings(new String[1]);
      }

   }

   @Override
   public void process() {
      // Base processing runs first, then the listener added in the constructor is removed, so this
      // check stops receiving both packet types.
      super.process();
      ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
   }

   /**
    * These wrappers all set the player's violation level, so classes in the package can change it.
    */
   static void decreaseLevel(AutoClickCheck check, Player player, int level) {
      check.setViolations(player, level);
   }

   static void decreaseLevelSlightly(AutoClickCheck check, Player player, int level) {
      check.setViolations(player, level);
   }

   static void increaseLevel(AutoClickCheck check, Player player, int level) {
      check.setViolations(player, level);
   }

   static void increaseLevelStrongly(AutoClickCheck check, Player player, int level) {
      check.setViolations(player, level);
   }

   static void setLevel(AutoClickCheck check, Player player, int level) {
      check.setViolations(player, level);
   }

   static void decayLevel(AutoClickCheck check, Player player, int level) {
      check.setViolations(player, level);
   }

   /**
    * Hands the private cache to AutoClickPacketListener, which has no other way to reach it.
    */
   static CacheBuilder clickCacheOf(AutoClickCheck check) {
      return check.cache;
   }

   static MovementTracker movementTrackerOf(AutoClickCheck check) {
      return check.playerData;
   }

   public static void setStrings(String[] strings) {
      AutoClickCheck.strings = strings;
   }

   public static String[] getStrings() {
      return strings;
   }

}
