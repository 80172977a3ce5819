/*
 * Tracks which players are in combat and which were hurt moments ago, keyed by UUID, for other
 * code to query through isInCombat and isRecentlyHurt. Damage events add a player's UUID to a list
 * and schedule a delayed server task that removes it. A new hit cancels the pending task and
 * schedules a fresh one, so a mark lasts a fixed time after the latest hit. A player who quits
 * while tagged is killed, announced to the server and remembered until the next join, when they
 * get a notice. Message texts and config keys come from a static table built at class load, and
 * the small static helpers near the end each call through a lazily linked call site held in the
 * nested CallSiteLinkage cells.
 */
package me.dradalia.aac.chat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatListener implements Listener {
   private JavaPlugin plugin;
   /**
    * UUIDs currently tagged as in combat. The contains-before-add checks in the damage handler
    * keep each UUID at most once, so a single remove clears the tag.
    */
   private List<UUID> combatPlayers = new ArrayList();
   /**
    * UUIDs of players killed for quitting while tagged; each is cleared on that player's next
    * join.
    */
   private List<UUID> quitPlayers = new ArrayList();
   /**
    * UUIDs hurt within the last 30 ticks, kept up to date by onEntityDamage.
    */
   private List<UUID> recentlyHurt = new ArrayList();
   /**
    * Ticks a combat tag lasts after the last hit. 50 ticks is 2.5 seconds at the server's nominal
    * 20 ticks per second; the constructor can override it from config.
    */
   private int delayTicks = 50;
   private boolean messagesEnabled = true;
   /**
    * Pending task id per UUID for the recentlyHurt removal, kept so a later hit can cancel it.
    */
   private Map<UUID, Integer> scheduledTasks = new HashMap();
   /**
    * Pending task id per UUID for the combatPlayers removal, kept so a later hit can cancel it.
    */
   private Map<UUID, Integer> combatTasks = new HashMap();
   /**
    * Four texts decoded once at class load. Indexes 0 and 1 are config keys read by the
    * constructor, 2 is the suffix of the quit broadcast and 3 is the rejoin notice.
    */
   private static final String[] encodedStrings = new String[]{decodeString(toCharBuffer(StringCrypt.decode(""))), decodeString(toCharBuffer(StringCrypt.decode(""))), decodeString(toCharBuffer(StringCrypt.decode(""))), decodeString(toCharBuffer(StringCrypt.decode("")))};

   public CombatListener(JavaPlugin plugin) {
      int counter = FlowState.counter;
      this.plugin = plugin;
      // The current field values act as defaults, so a missing config entry keeps 50 ticks and
      // messages switched on.
      this.delayTicks = plugin.getConfig().getInt(encodedStrings[0], this.delayTicks);
      this.messagesEnabled = plugin.getConfig().getBoolean(encodedStrings[1], this.messagesEnabled);
      // Bumps the shared FlowState counter when StateFlags.flag is nonzero; onEntityDamage
      // branches on that counter.
      if (me.dradalia.aac.state.StateFlags.flag != 0) {
         counter++;
         FlowState.counter = counter;
      }
   }

   /**
    * MONITOR priority makes this run after the handlers of every lower priority.
    */
   @EventHandler(priority = EventPriority.MONITOR)
   public void onDamageByEntity(EntityDamageByEntityEvent e) {
      // Only a damager that is itself a Player is tagged; a projectile is not a Player, so it adds
      // no tag here.
      if (e.getDamager() instanceof Player) {
         if (!this.combatPlayers.contains(e.getDamager().getUniqueId())) {
            this.combatPlayers.add(e.getDamager().getUniqueId());
         }
         UUID uuid = e.getDamager().getUniqueId();
         // a new hit renews the tag: the pending removal is replaced
         if (this.combatTasks.containsKey(uuid)) {
            Bukkit.getServer().getScheduler().cancelTask(this.combatTasks.get(uuid));
         }
         // Example: A hits B at tick 0, so both removals are set for tick 50. If A hits again at
         // tick 40, both old tasks are cancelled and the removal moves to tick 90. The task id is
         // stored so the next hit can cancel it.
         this.combatTasks.put(uuid, Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
            public void run() {
               CombatListener.this.combatPlayers.remove(uuid);
            }

         }, (long)this.delayTicks));
      }

      // The victim is tagged the same way, so both players in a player-versus-player hit share the
      // same tag period.
      if (e.getEntity() instanceof Player) {
         if (!this.combatPlayers.contains(e.getEntity().getUniqueId())) {
            this.combatPlayers.add(e.getEntity().getUniqueId());
         }
         UUID uuid = e.getEntity().getUniqueId();
         if (this.combatTasks.containsKey(uuid)) {
            Bukkit.getServer().getScheduler().cancelTask(this.combatTasks.get(uuid));
         }
         this.combatTasks.put(uuid, Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
            public void run() {
               CombatListener.this.combatPlayers.remove(uuid);
            }

         }, (long)this.delayTicks));
      }

   }

   /**
    * Runs for any damage cause at default priority and keeps the short recently-hurt mark.
    */
   @EventHandler
   public void onEntityDamage(EntityDamageEvent e) {
      // A player not yet marked is marked, and their removal is scheduled 30 ticks (1.5 seconds)
      // later.
      if (!this.recentlyHurt.contains(e.getEntity().getUniqueId()) && e.getEntity() instanceof Player) {
         this.recentlyHurt.add(e.getEntity().getUniqueId());
         UUID uuid = e.getEntity().getUniqueId();
         this.scheduledTasks.put(uuid, box(Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
            public void run() {
               CombatListener.this.recentlyHurt.remove(uuid);
            }

         }, 30L)));
         // While FlowState.counter is zero, a first hit stops here. Otherwise control falls
         // through, and the task just scheduled is cancelled and replaced below.
         if (FlowState.counter == 0) {
            return;
         }
      }

      // Repeat hits land here. Cancelling the pending removal and scheduling a new one keeps the
      // mark until 30 ticks after the latest hit.
      if (this.scheduledTasks.containsKey(e.getEntity().getUniqueId())) {
         Bukkit.getServer().getScheduler().cancelTask(unbox(this.scheduledTasks.get(e.getEntity().getUniqueId())));
      }

      UUID uuid = e.getEntity().getUniqueId();
      this.scheduledTasks.put(uuid, box2(Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
         public void run() {
            CombatListener.this.recentlyHurt.remove(uuid);
         }

      }, 30L)));
   }

   /**
    * Checks the live tag list: true from a hit until delayTicks after the last one.
    */
   public boolean isInCombat(Player player) {
      return this.combatPlayers.contains(player.getUniqueId());
   }

   public boolean isRecentlyHurt(Player player) {
      return this.recentlyHurt.contains(player.getUniqueId());
   }

   /**
    * Tagged quitters are killed and announced only when messages are enabled. With messages off, a
    * quit changes nothing in this listener.
    */
   @EventHandler
   public void onPlayerQuit(PlayerQuitEvent event) {
      if (this.messagesEnabled && this.combatPlayers.contains(event.getPlayer().getUniqueId())) {
         // The builder receives the message prefix, then the player's name, then the stored quit
         // suffix, in that order.
         Bukkit.broadcastMessage(builderToString(appendFirst(appendSecond(appendThird(new StringBuilder(), AAC.messagePrefix), event.getPlayer().getName()), encodedStrings[2])));
         // Health is set to zero before the player leaves, so the kill happens as part of the
         // quit.
         event.getPlayer().setHealth(0.0D);
         // Remembered so the join handler can send this player the notice.
         this.quitPlayers.add(event.getPlayer().getUniqueId());
         // The tag is dropped now, so the pending removal task later finds nothing left to remove.
         this.combatPlayers.remove(event.getPlayer().getUniqueId());
      }

   }

   @EventHandler
   public void onPlayerJoin(PlayerJoinEvent event) {
      if (this.messagesEnabled && this.quitPlayers.contains(event.getPlayer().getUniqueId())) {
         event.getPlayer().sendMessage(builderToString2(appendFourth(appendFifth(new StringBuilder(), AAC.messagePrefix), encodedStrings[3])));
      }

      // Removed on every join, whether or not the notice was sent, so the notice appears once per
      // quit.
      this.quitPlayers.remove(event.getPlayer().getUniqueId());
   }

   /**
    * Returns the live list, not a copy, so changes made through it affect isInCombat.
    */
   static List combatPlayersOf(CombatListener listener) {
      return listener.combatPlayers;
   }

   /**
    * Also returns the live list, so changes made through it affect isRecentlyHurt.
    */
   static List recentlyHurtOf(CombatListener listener) {
      return listener.recentlyHurt;
   }

   /**
    * Strings shorter than two chars get their single char XORed with 'S' here, on top of the mask
    * that decodeString applies.
    */
   private static char[] toCharBuffer(String raw) {
      char[] c = asCharArray(raw);
      if (c.length < 2) {
         c[0] = (char)(c[0] ^ 'S');
      }

      return c;
   }

   // Undoes the repeating five-character XOR mask.
   private static String decodeString(char[] c) {
      // The key cycles with period five: indexes 0 and 5 use '\t', and index 7 uses ':' because 7
      // % 5 is 2. The array is changed in place.
      int len = c.length;

      for(int i = 0; i < len; ++i) {
         char ch = c[i];
         char key;
         switch(i % 5) {
         case 0:
            key = '\t';
            break;
         case 1:
            key = '9';
            break;
         case 2:
            key = ':';
            break;
         case 3:
            key = '{';
            break;
         default:
            key = 'S';
         }

         c[i] = (char)(ch ^ key);
      }

      String finalStr = new String(c);
      return newString((Object)finalStr);
   }

   // Decrypts the packed method reference and links it as a constant call site.
   private static Object bootstrap(MethodHandles.Lookup caller, String callType, MethodType internalType, String symRef) {
      // attempted is set on entry, so a failed try leaves the loop after one pass and ends in
      // BootstrapMethodError.
      boolean attempted = false;

      while(!attempted) {
         MethodHandle handle;
         try {
            attempted = true;
            int va = 0;
            int vb = 0;
            int vc = 0;
            int vd = 0;
            int[] keys = new int[4];
            char[] kct = callType.toCharArray();
            // The first eight chars of callType are packed in pairs, high char above low char,
            // into four 32-bit keys.
            keys[0] = kct[1] << 16 | kct[0];
            keys[1] = kct[3] << 16 | kct[2];
            keys[2] = kct[5] << 16 | kct[4];
            keys[3] = kct[7] << 16 | kct[6];
            char[] enc = symRef.toCharArray();
            int length = enc.length;

            for(int i = 0; i < length; ++i) {
               // Every eight chars, the four state ints are stirred for 48 rounds. The state
               // carries over from block to block rather than restarting.
               if (i % 8 == 0) {
                  for(int j = 0; j <= 47; ++j) {
                     vb += va + ((va << 6 ^ va >> 8) + (keys[j % 4] + j));
                     va += vb + ((vb << 6 ^ vb >> 8) + (keys[j % 4] + j));
                     vd += vc + ((vc << 6 ^ vc >> 8) + (keys[j % 4] + j));
                     vc += vd + ((vd << 6 ^ vd >> 8) + (keys[j % 4] + j));
                  }
               }

               // Positions 0 and 4 of each block use the high half of va, 1 and 5 the low half of
               // vb, 2 and 6 the high half of vc, and 3 and 7 the low half of vd.
               switch(i % 8) {
               case 0:
                  enc[i] = (char)(va >> 16 ^ enc[i]);
                  break;
               case 1:
                  enc[i] = (char)(vb ^ enc[i]);
                  break;
               case 2:
                  enc[i] = (char)(vc >> 16 ^ enc[i]);
                  break;
               case 3:
                  enc[i] = (char)(vd ^ enc[i]);
                  break;
               case 4:
                  enc[i] = (char)(va >> 16 ^ enc[i]);
                  break;
               case 5:
                  enc[i] = (char)(vb ^ enc[i]);
                  break;
               case 6:
                  enc[i] = (char)(vc >> 16 ^ enc[i]);
                  break;
               case 7:
                  enc[i] = (char)(vd ^ enc[i]);
               }
            }

            // In the decoded layout, enc[1] is the class-name length and the name starts at index
            // 2. The next char holds the method-name length, then comes the name, and the rest is
            // a method descriptor. Example: enc[1] = 5 puts the class at 2..6, the name length n
            // at 7, the name at 8..7+n and the descriptor from 8+n.
            Class targetClass = Class.forName(new String(enc, 2, enc[1]));
            MethodHandle mh;
            // A value of 184 in enc[0] selects a static lookup; any other value selects a virtual
            // one.
            switch(enc[0]) {
            case 184:
               mh = caller.findStatic(targetClass, new String(enc, enc[1] + 3, enc[enc[1] + 2]), MethodType.fromMethodDescriptorString(new String(enc, enc[1] + enc[enc[1] + 2] + 3, enc.length - (enc[1] + enc[enc[1] + 2] + 3)), CombatListener.class.getClassLoader()));
               break;
            default:
               mh = caller.findVirtual(targetClass, new String(enc, enc[1] + 3, enc[enc[1] + 2]), MethodType.fromMethodDescriptorString(new String(enc, enc[1] + enc[enc[1] + 2] + 3, enc.length - (enc[1] + enc[enc[1] + 2] + 3)), CombatListener.class.getClassLoader()));
            }

            // asType adapts the found handle to the type the caller asked for, which linkSite then
            // checks against the expected type.
            handle = mh.asType(internalType);
         } catch (Exception ex) {
            continue;
         }

         return new ConstantCallSite(handle);
      }

      throw new BootstrapMethodError();
   }

   /**
    * Each helper owns one fixed cell index. The first call links its site and stores it; later
    * calls reuse the stored site, or rethrow the stored LinkageError if linking failed.
    * invokeExact needs the exact type, so the int argument and the Integer cast must match
    * intToIntegerType.
    */
   private static Integer box(int p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(0, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intToIntegerType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(0, null, error);
         }
      }

      try {
         // Any throwable from the target, checked or not, is passed through unchanged by rethrow.
         return (Integer)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   /**
    * Cell 1 holds a handle to a static method of this class with bootstrapType's signature.
    * Reflective failures are turned into LinkageErrors by toLinkageError so they can be cached
    * like any other failure.
    */
   private static MethodHandle bootstrapHandle() {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(1, MethodHandles.lookup().findStatic(CombatListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CombatListener.CallSiteLinkage.keepCell(1, null, CombatListener.CallSiteLinkage.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
   }

   private static MethodType intToIntegerType() {
      return MethodType.methodType(Integer.class, new Class[]{Integer.TYPE});
   }

   /**
    * Uses the same pattern in cell 2; the Object argument and int result must match
    * objectToIntType exactly.
    */
   private static int unbox(Object p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(2, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(2, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static MethodType objectToIntType() {
      return MethodType.methodType(Integer.TYPE, new Class[]{Object.class});
   }

   /**
    * Uses cell 3 with the same type as box, but it is a separate site linked on its own.
    */
   private static Integer box2(int p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(3, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", intToIntegerType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(3, null, error);
         }
      }

      try {
         return (Integer)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   /**
    * Cell 4 is used for the quit broadcast; builderToString2 uses cell 8 with the same type for
    * the join notice.
    */
   private static String builderToString(Object p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(4, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static MethodType objectToStringType() {
      return MethodType.methodType(String.class, new Class[]{Object.class});
   }

   /**
    * Cells 5 to 7 and 9 to 10 share twoObjectsToBuilderType; each helper links its own site, so
    * any one of them can fail without affecting the others.
    */
   private static StringBuilder appendFirst(Object p0, Object p1) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(5, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(5, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static MethodType twoObjectsToBuilderType() {
      return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
   }

   private static StringBuilder appendSecond(Object p0, Object p1) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(6, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(6, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static StringBuilder appendThird(Object p0, Object p1) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(7, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(7, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String builderToString2(Object p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(8, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static StringBuilder appendFourth(Object p0, Object p1) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(9, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(9, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static StringBuilder appendFifth(Object p0, Object p1) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(10, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(10, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   /**
    * Cell 11. toCharBuffer calls this during static initialisation, so a link failure here stops
    * the class from loading.
    */
   private static char[] asCharArray(Object p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(11, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToCharArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(11, null, error);
         }
      }

      try {
         return (char[])((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   private static MethodType objectToCharArrayType() {
      return MethodType.methodType(char[].class, new Class[]{Object.class});
   }

   /**
    * Cell 12. decodeString ends with this call, so building encodedStrings also depends on this
    * site linking.
    */
   private static String newString(Object p0) {
      CombatListener.CallSiteLinkage linked = CombatListener.CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CombatListener.CallSiteLinkage.keepCell(12, CombatListener.CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
         } catch (LinkageError error) {
            linked = CombatListener.CallSiteLinkage.keepCell(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw CombatListener.CallSiteLinkage.rethrow(thrown);
      }
   }

   // Lazily linked call sites, one cell per site; a failed link is cached as its error.
   private static final class CallSiteLinkage {
      /**
       * 13 cells: index 1 holds the bootstrap handle, and indexes 0 and 2 through 12 hold the
       * helper sites.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(13);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object v, LinkageError err) {
         this.value = v;
         this.error = err;
      }

      static CallSiteLinkage keepCell(int i, Object v, LinkageError err) {
         // compareAndSet keeps the first stored result. A thread that loses the race gets the
         // winner's cell back, so every caller of an index sees the same site or the same error.
         cells.compareAndSet(i, null, new CallSiteLinkage(v, err));
         return cells.get(i);
      }

      /**
       * A cached failure is thrown again on every call, so a site that failed to link is never
       * retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with info as its arguments, where info[2] is the expected MethodType. A
       * result that is not a CallSite, or whose target has another type, is rejected. Errors pass
       * through, and other throwables are wrapped in BootstrapMethodError.
       */
      static Object linkSite(MethodHandle bsm, Object... info) {
         try {
            Object made = bsm.invokeWithArguments(info);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(info[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters. Its result goes through an identity handle on class info[2], which casts it to
       * that class.
       */
      static Object linkConstant(MethodHandle bsm, Object... info) {
         try {
            if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)info[2]).invoke(bsm.invokeWithArguments(info));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as it is. Otherwise the exception kind
       * picks the Error: IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
       * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
       * else becomes IncompatibleClassChangeError, with the original cause attached.
       */
      static LinkageError toLinkageError(ReflectiveOperationException t) {
         if (t.getCause() instanceof LinkageError) {
            return (LinkageError)t.getCause();
         }

         LinkageError ret = new IncompatibleClassChangeError(t.getMessage());
         if (t instanceof IllegalAccessException) {
            ret = new IllegalAccessError(t.getMessage());
         }

         if (t instanceof NoSuchMethodException) {
            ret = new NoSuchMethodError(t.getMessage());
         }

         if (t instanceof NoSuchFieldException) {
            ret = new NoSuchFieldError(t.getMessage());
         }

         ret.initCause(t.getCause() == null ? t : t.getCause());
         return ret;
      }

      /**
       * Throws t unchanged. T is inferred as an unchecked type at the call site, so checked
       * throwables from invokeExact escape without a throws clause, and the declared return type
       * lets callers write throw before the call.
       */
      static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
         throw (T)t;
      }
   }
}
