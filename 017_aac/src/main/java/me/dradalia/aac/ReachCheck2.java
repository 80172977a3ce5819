/*
 * Sets up a reach check. It creates three per-player caches whose entries expire a fixed time
 * after creation: 100 ms for lookups, 10 ms for flags and 10 ms for hits. It registers a
 * HitPacketListener with ProtocolLib for entity-use and swing packets. That listener reaches the
 * caches and the flag call through the static accessors, and process removes the listener again.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.concurrent.TimeUnit;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

public class ReachCheck2 extends AbstractCheck {
   private final ExpiringCache flagCache;
   private final ExpiringCache hitCache;
   private final ExpiringCache lookupCache;
   private PacketListener packetListener;

   static {
      JLDR.register();
   }

   public ReachCheck2(AAC aac) {
      super(aac, false);
      int guard = PacketFlightCheck.guardCode();
      this.lookupCache = ExpiringCache.builder().expireAfter(100L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
      // Only this cache has a listener, a FlagListener built on this check.
      this.flagCache = ExpiringCache.builder().expireAfter(10L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).listener(new FlagListener(this)).build();
      this.hitCache = ExpiringCache.builder().expireAfter(10L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
      this.packetListener = new HitPacketListener(this, this.plugin, new PacketType[]{PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION});
      ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
      if (guard == 0) {
         AAC.setGuardStrings(new String[2]);
      }

   }

   @Override
   public void process() {
      super.process();
      // Base processing first, then the listener is unregistered so no further packets arrive.
      ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
   }

   static ExpiringCache lookupCacheOf(ReachCheck2 check) {
      return check.lookupCache;
   }

   /**
    * Both wrappers forward to the same flag call with the given level.
    */
   static void recordViolation(ReachCheck2 check, Player player, int level) {
      check.flag(player, level);
   }

   static void reportViolation(ReachCheck2 check, Player player, int level) {
      check.flag(player, level);
   }

   static ExpiringCache flagCacheOf(ReachCheck2 check) {
      return check.flagCache;
   }

   static ExpiringCache hitCacheOf(ReachCheck2 check) {
      return check.hitCache;
   }
}
