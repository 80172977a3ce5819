/*
 * Records, per player UUID, a last known location near solid ground and an optional check object.
 * Teleport, respawn, world-change and world-unload events update or clear those entries.
 * handleMove sends each move to one of three update paths chosen by two flags; each path stores a
 * location only when the player is near a solid block and has moved away from the stored point or
 * is beside a collision. getLastLocation reads the stored point back; correctLandingPosition uses
 * it, or a collision search, to rewrite a move's destination and then schedules a GroundSnapTask.
 * One plugin field is resolved reflectively through a key cache filled when the class loads.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

/**
 * Registered as a Bukkit listener and also called directly through MoveHandler, FlightToggleOwner
 * and GroundSnapTask.Owner, so the maps below are shared by event handlers and scheduled tasks.
 */
public class MovementTracker2 implements Listener, MoveHandler, FlightToggleOwner, GroundSnapTask.Owner {
   private AAC plugin;
   /**
    * UUID to a cloned Location; ConcurrentHashMap rejects null keys and values, so only real
    * locations are stored here.
    */
   private final Map locations = new ConcurrentHashMap();
   /**
    * UUID to the previous PlayerMoveEvent, written only by checkMovementHistory and read by
    * checkVerticalMovement.
    */
   private final Map lastMoveEvents = new ConcurrentHashMap();
   /**
    * UUID to the check passed to putCheck; an entry here makes the next UNKNOWN-cause teleport
    * consume it instead of recording a location.
    */
   private final Map checks = new ConcurrentHashMap();
   /**
    * Per slot, first the encoded text, later the loaded Class or resolved Field that replaces it.
    */
   private static Object[] lookupCache;
   /**
    * Per slot, the decoded text, or null until decodeString fills it.
    */
   private static String[] lookupStrings;

   static {
      initStrings();
   }

   public MovementTracker2(AAC plugin) {
      this.plugin = plugin;
   }

   public void putCheck(AbstractCheck2 tracker, Player player) {
      this.checks.put(player.getUniqueId(), tracker);
   }

   public void removeCheck(Player player) {
      this.checks.remove(player.getUniqueId());
   }

   @EventHandler(
      priority = EventPriority.HIGHEST
   )
   public void onPlayerTeleport(PlayerTeleportEvent event) {
      // A pending check plus an UNKNOWN cause marks this teleport as the one tied to that check:
      // it is consumed once and the destination is not recorded.
      if (this.checks.containsKey(event.getPlayer().getUniqueId()) && event.getCause() == TeleportCause.UNKNOWN) {
         Object check = this.checks.get(event.getPlayer().getUniqueId());
         if (check instanceof CheckState || this.checks.get(event.getPlayer().getUniqueId()) instanceof GroundCheck) {
            this.locations.remove(event.getPlayer().getUniqueId());
         }

         this.checks.remove(event.getPlayer().getUniqueId());
         return;
      }

      // A plugin-style teleport to the same spot is ignored; any other teleport makes its
      // destination the new stored location.
      if (!event.getTo().equals(event.getFrom()) || event.getCause() != TeleportCause.UNKNOWN) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
      }

   }

   @EventHandler(
      ignoreCancelled = false,
      priority = EventPriority.MONITOR
   )
   public void onPlayerRespawn(PlayerRespawnEvent event) {
      // Dropping the entry lets the next qualifying move seed a fresh location in the new place.
      this.locations.remove(event.getPlayer().getUniqueId());
   }

   @EventHandler(
      ignoreCancelled = false,
      priority = EventPriority.MONITOR
   )
   public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
      this.locations.remove(event.getPlayer().getUniqueId());
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onPlayerQuit(PlayerQuitEvent event) {
      // Only the stored move event is removed on quit; the locations and checks maps are left as
      // they are.
      this.lastMoveEvents.remove(event.getPlayer().getUniqueId());
   }

   @EventHandler
   public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
      // Runs FlightToggleTask 40 ticks later, about two seconds at the normal 20 ticks per second.
      Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new FlightToggleTask(this, event), 40L);
   }

   public AbstractCheck2 getCheck(Player player) {
      return (AbstractCheck2)this.checks.get(player.getUniqueId());
   }

   /**
    * Exposes the check stored by putCheck under the generic state interface.
    */
   public Object getPlayerState(Player player) {
      return getCheck(player);
   }

   public void removePlayerState(Player player) {
      removeCheck(player);
   }

   private void trackMovement(PlayerMoveEvent event, Position blockLoc1) {
      // Locations are only tracked while the player is next to something solid.
      if (!CollisionUtil.isNearSolid(blockLoc1)) {
         return;
      }

      // The first qualifying move only seeds the stored point.
      if (!this.locations.containsKey(event.getPlayer().getUniqueId())) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
         return;
      }

      // The world test comes first because Bukkit's distanceSquared throws when the two locations
      // are in different worlds. Example: stored y 64.0, from y 64.3 gives 0.3 > 0.2, so the point
      // is replaced; a squared distance above 3.0 means more than about 1.73 blocks away.
      boolean passed = event.getFrom().getWorld() != ((Location)this.locations.get(event.getPlayer().getUniqueId())).getWorld() || event.getFrom().distanceSquared((Location)this.locations.get(event.getPlayer().getUniqueId())) > 3.0 || event.getFrom().getY() - ((Location)this.locations.get(event.getPlayer().getUniqueId())).getY() > 0.2;
      if (passed) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
         return;
      }

      // Close to the stored point and not higher than it: update only when a collision lies
      // nearby.
      if (!MovementChecks.hasNearbyCollision(blockLoc1)) {
         return;
      }

      this.locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
   }

   private void checkVerticalMovement(PlayerMoveEvent event, Position blockLoc1) {
      // Works only once checkMovementHistory has stored a previous move event.
      if (!this.lastMoveEvents.containsKey(event.getPlayer().getUniqueId())) {
         return;
      }

      PlayerMoveEvent lastEvent = (PlayerMoveEvent)this.lastMoveEvents.get(event.getPlayer().getUniqueId());
      double lastDy = lastEvent.getTo().getY() - lastEvent.getFrom().getY();
      double curDy = event.getTo().getY() - event.getFrom().getY();
      // Acts only on a turn from falling to rising. Example: last move 65.0 to 64.5 (dy -0.5) and
      // current move 64.5 to 64.9 (dy 0.4) passes both checks.
      if (lastDy >= 0.0) {
         return;
      }

      if (curDy <= 0.0) {
         return;
      }

      if (!CollisionUtil.isNearSolid(blockLoc1)) {
         return;
      }

      if (!this.locations.containsKey(event.getPlayer().getUniqueId())) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
         return;
      }

      // More than about 1.73 blocks from the stored point: the from location replaces it without
      // the collision test.
      if (event.getFrom().distanceSquared((Location)this.locations.get(event.getPlayer().getUniqueId())) > 3.0) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
         return;
      }

      if (!MovementChecks.hasNearbyCollision(blockLoc1)) {
         return;
      }

      this.locations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
   }

   private void checkMovementHistory(PlayerMoveEvent event, Position blockLoc1, Position blockLoc2) {
      if (this.locations.containsKey(event.getPlayer().getUniqueId())) {
         // Small drop below the stored location: keep it only while close to it
         if (event.getTo().getY() < ((Location)this.locations.get(event.getPlayer().getUniqueId())).getY() && Math.abs(event.getFrom().getY() - event.getTo().getY()) < 3.0) {
            Location last = (Location)this.locations.get(event.getPlayer().getUniqueId());
            // Within 5 blocks the stored point moves to the destination only when blockLoc2 is
            // near solid, and the move event is not kept.
            if (last.distance(event.getTo()) < 5.0) {
               if (CollisionUtil.isNearSolid(blockLoc2)) {
                  this.locations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
               }

               return;
            }
         }

         // Any other move with a stored point is kept for the fall-then-rise test in
         // checkVerticalMovement.
         this.lastMoveEvents.put(event.getPlayer().getUniqueId(), event);
         return;
      }

      // With no stored point, seeding follows the same near-solid rule as trackMovement but stores
      // the player's current location.
      if (!CollisionUtil.isNearSolid(blockLoc1)) {
         return;
      }

      if (!this.locations.containsKey(event.getPlayer().getUniqueId())) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
         return;
      }

      boolean s = event.getFrom().getWorld() != ((Location)this.locations.get(event.getPlayer().getUniqueId())).getWorld() || event.getFrom().distanceSquared((Location)this.locations.get(event.getPlayer().getUniqueId())) > 3.0;
      if (s) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
         return;
      }

      if (!MovementChecks.hasNearbyCollision(blockLoc1)) {
         return;
      }

      this.locations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
   }

   /**
    * Falls back to the player's current location when nothing is stored, so callers get a usable
    * location from either source.
    */
   public Location getLastLocation(Player player) {
      if (this.locations.get(player.getUniqueId()) == null) {
         return player.getLocation();
      }

      return (Location)this.locations.get(player.getUniqueId());
   }

   @Override
   public void handleMove(PlayerMoveEvent event, boolean first, boolean second, Position blockLoc1, Position blockLoc2) {
      // Both flags select trackMovement, the first alone selects checkVerticalMovement, the second
      // alone selects checkMovementHistory, and neither does nothing.
      if (first && second) {
         this.trackMovement(event, blockLoc1);
         return;
      }

      if (first) {
         this.checkVerticalMovement(event, blockLoc1);
         return;
      }

      if (second) {
         this.checkMovementHistory(event, blockLoc1, blockLoc2);
      }

   }

   @Override
   public boolean isValidMove(PlayerMoveEvent event) {
      // While flying, every move overwrites the stored point with the current location; the move
      // is reported valid in every case.
      if (event.getPlayer().isFlying()) {
         this.locations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
      }

      return true;
   }

   @EventHandler
   public void onWorldUnload(WorldUnloadEvent event) {
      // Matching keys are gathered first and removed in a second pass, so no stored Location is
      // left pointing at the unloaded world.
      Set keys = new HashSet();
      Iterator iterator = this.locations.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         if (((Location)entry.getValue()).getWorld().equals(event.getWorld())) {
            keys.add(entry.getKey());
         }
      }

      iterator = keys.iterator();

      while(iterator.hasNext()) {
         UUID uuid = (UUID)iterator.next();
         this.locations.remove(uuid);
      }

   }

   /**
    * Returns the live map, not a copy: callers that write to it change this tracker's state.
    */
   public static Map getLocations(MovementTracker2 tracker) {
      return tracker.locations;
   }

   public Map lastLocations() {
      return this.locations;
   }

   public void correctLandingPosition(AbstractCheck2 tracker, Player player, PlayerMoveEvent event, double offset, boolean useLastLocation) {
      try {
         // Clamps the offset to at most -0.1, so the landing search always reaches at least 0.1
         // down. Example: 0.2 becomes -0.1, while -0.5 is kept.
         if (offset > -0.1) {
            offset = -0.1;
         }

         // Reads a tracker from a plugin field resolved by reflection, then takes that tracker's
         // stored or current location for the player.
         Location entry = ((MovementTracker2)resolveField(259312582970166L).get(this.plugin)).getLastLocation(player);
         if (entry != null && useLastLocation) {
            double dx = Math.abs(event.getFrom().getX() - entry.getX());
            double dz = Math.abs(event.getFrom().getZ() - entry.getZ());
            double horizontal = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dz, 2.0));
            // Example: dx 1 and dz 2 give a horizontal distance of about 2.24, under 3, so a
            // player above the stored point is sent back to it.
            if (horizontal < 3.0 && event.getFrom().getY() > entry.getY()) {
               event.setTo(entry);
               return;
            }
         }

         Location from = event.getFrom();
         // A 0.6 by 1.65 box at the from position, expanded by the negative offset, is the space
         // searched for blocks to land on.
         BoundingBox box = new BoundingBox(from.toVector(), 0.6, 1.65).expand(new Vector(0.0, offset, 0.0));
         List collisions = MovementUtil.getCollisions(player, box);
         Location target;
         if (collisions.isEmpty()) {
            // With nothing below, the destination simply moves down by the offset.
            target = from.clone().add(0.0, offset, 0.0);
         } else {
            // Land on the highest collision top that lies below the player's feet
            double landingY = box.getMin().getY();
            Iterator iterator = collisions.iterator();

            while(iterator.hasNext()) {
               BoundingBox other = (BoundingBox)iterator.next();
               if (other.getMax().getY() > landingY && other.getMax().getY() < from.getY()) {
                  landingY = other.getMax().getY();
               }
            }

            // target is the from Location itself, so setY below also changes the event's from
            // location.
            target = from;
            // When no collision top lies between the box's lowest Y and the feet, the from height
            // is kept.
            if (landingY != box.getMin().getY()) {
               target.setY(landingY);
            }
         }

         // The fall distance is read before the destination changes and handed to the scheduled
         // task.
         float fallDistance = player.getFallDistance();
         event.setTo(target);
         this.putCheck(tracker, player);
         // With no delay argument, GroundSnapTask runs on the next server tick, after this event
         // has finished.
         this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new GroundSnapTask(this, player, offset, fallDistance, event, target));
      } catch (Throwable t) {
         // Any failure, checked or not, leaves the method unwrapped through rethrow.
         throw rethrow(t);
      }
   }

   /**
    * Returns its argument unchanged.
    */
   private static RuntimeException wrapException(RuntimeException e) {
      return e;
   }

   private static int decodeString(long l) {
      // The top 18 bits select the slot; a slot already decoded is returned at once.
      int index = (int)(l >>> 46);
      if (lookupStrings[index] != null) {
         return index;
      } else {
         Object cached = lookupCache[index];
         int base;
         // Bits 42 to 47 pick one base value from this table.
         switch((int)(l >>> 42 & 63L)) {
         case 0:
            base = 41;
            break;
         case 1:
            base = 1;
            break;
         case 2:
            base = 31;
            break;
         case 3:
            base = 32;
            break;
         case 4:
            base = 48;
            break;
         case 5:
            base = 57;
            break;
         case 6:
            base = 52;
            break;
         case 7:
            base = 25;
            break;
         case 8:
            base = 55;
            break;
         case 9:
            base = 3;
            break;
         case 10:
            base = 62;
            break;
         case 11:
            base = 40;
            break;
         case 12:
            base = 56;
            break;
         case 13:
            base = 54;
            break;
         case 14:
            base = 10;
            break;
         case 15:
            base = 58;
            break;
         case 16:
            base = 30;
            break;
         case 17:
            base = 28;
            break;
         case 18:
            base = 4;
            break;
         case 19:
            base = 2;
            break;
         case 20:
            base = 15;
            break;
         case 21:
            base = 38;
            break;
         case 22:
            base = 49;
            break;
         case 23:
            base = 5;
            break;
         case 24:
            base = 17;
            break;
         case 25:
            base = 7;
            break;
         case 26:
            base = 24;
            break;
         case 27:
            base = 53;
            break;
         case 28:
            base = 45;
            break;
         case 29:
            base = 23;
            break;
         case 30:
            base = 47;
            break;
         case 31:
            base = 29;
            break;
         case 32:
            base = 51;
            break;
         case 33:
            base = 39;
            break;
         case 34:
            base = 12;
            break;
         case 35:
            base = 34;
            break;
         case 36:
            base = 11;
            break;
         case 37:
            base = 6;
            break;
         case 38:
            base = 43;
            break;
         case 39:
            base = 27;
            break;
         case 40:
            base = 37;
            break;
         case 41:
            base = 22;
            break;
         case 42:
            base = 16;
            break;
         case 43:
            base = 63;
            break;
         case 44:
            base = 8;
            break;
         case 45:
            base = 13;
            break;
         case 46:
            base = 50;
            break;
         case 47:
            base = 60;
            break;
         case 48:
            base = 44;
            break;
         case 49:
            base = 18;
            break;
         case 50:
            base = 26;
            break;
         case 51:
            base = 36;
            break;
         case 52:
            base = 59;
            break;
         case 53:
            base = 33;
            break;
         case 54:
            base = 42;
            break;
         case 55:
            base = 14;
            break;
         case 56:
            base = 19;
            break;
         case 57:
            base = 35;
            break;
         case 58:
            base = 20;
            break;
         case 59:
            base = 9;
            break;
         case 60:
            base = 61;
            break;
         case 61:
            base = 46;
            break;
         case 62:
            base = 0;
            break;
         default:
            base = 21;
         }

         int[] keys = new int[6];

         for(int baseOffset = 0; baseOffset < 6; ++baseOffset) {
            // Each of six 7-bit groups, minus the base and wrapped into 0 to 127, becomes one key.
            // Example: group 5 with base 10 gives -5, plus 128, so 123.
            int key = (int)(l >>> 7 * (5 - baseOffset) & 127L) - base;
            if (key < 0) {
               key += 128;
            }

            keys[baseOffset] = key;
         }

         char[] chars = ((String)cached).toCharArray();

         // Keys repeat every six characters, and a zero key ends the XOR early, leaving the rest
         // of the text unchanged.
         for(int k = 0; k < chars.length; ++k) {
            int key = keys[k % keys.length];
            if (key == 0) {
               break;
            }

            chars[k] ^= key;
         }

         // The decoded text is cached, so each slot is decoded at most once.
         lookupStrings[index] = new String(chars);
         return index;
      }
   }

   private static void initStrings() {
      // Both arrays have four slots; the long keys used below must select one of them.
      lookupStrings = new String[4];
      lookupCache = new Object[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
   }

   private static Class loadClass(long l) {
      int index = decodeString(l);
      Object cached = lookupCache[index];

      try {
         // The first call loads the class by its decoded name and replaces the cached text with
         // the Class; later calls return the Class directly.
         if (cached instanceof String) {
            Class loaded = Class.forName(lookupStrings[index]);
            lookupCache[index] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         // The cause is kept only as its message text.
         throw new RuntimeException(e.toString());
      }

      return (Class)cached;
   }

   private static Field findField(Class owner, String name, Class type) {
      // Only fields declared on this exact class are checked, and the type must match by identity,
      // not by assignability.
      Field[] fields = owner.getDeclaredFields();
      int count = fields.length;

      for(int i = 0; i < count; ++i) {
         Field field = fields[i];
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   /**
    * Searches interfaces recursively, depth first, for a matching field.
    */
   private static Field findInheritedField(Class owner, String name, Class type) {
      Field ret = findField(owner, name, type);
      if (ret != null) {
         return ret;
      } else {
         int count;
         int i;
         Class[] interfaces;
         if ((interfaces = owner.getInterfaces()) != null) {
            i = 0;

            for(count = interfaces.length; i < count; ++i) {
               Field inherited = findInheritedField(interfaces[i], name, type);
               if (inherited != null) {
                  return inherited;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves the field once, caches it in its slot in place of the signature text, and returns
    * the cached Field on later calls.
    */
   private static Field resolveField(long l) {
      int index = decodeString(l);
      Object cached = lookupCache[index];
      if (cached instanceof String) {
         // Signature layout: owner class key, field name and field type key, separated by char 8
         String signature = lookupStrings[index];
         int cur2 = signature.indexOf(8);
         // The owner and type keys are base-36 numbers, each passed to loadClass.
         Class cur = loadClass(Long.parseLong(signature.substring(0, cur2), 36));
         ++cur2;
         int nameEnd = signature.indexOf(8, cur2);
         String name = signature.substring(cur2, nameEnd);
         ++nameEnd;
         Class type = loadClass(Long.parseLong(signature.substring(nameEnd), 36));
         Class search = cur;

         // Walks from the owner up through its superclasses, checking each class and its
         // interfaces; reaching the class named by the decoded string without a match throws with
         // the owner, type and field name.
         while(true) {
            Field field = findField(search, name, type);
            if (field != null) {
               lookupCache[index] = field;
               return field;
            } else {
               int count;
               int i;
               Class[] interfaces;
               if ((interfaces = search.getInterfaces()) != null) {
                  i = 0;

                  for(count = interfaces.length; i < count; ++i) {
                     field = findInheritedField(interfaces[i], name, type);
                     if (field != null) {
                        lookupCache[index] = field;
                        return field;
                     }
                  }
               }

               if (search.getName().equals(StringDecoder.decode(""))) {
                  StringBuffer dbg = new StringBuffer();
                  dbg.append(StringDecoder.decode("")).append(cur.getName()).append(' ').append(type.getName()).append(' ').append(name);
                  throw new RuntimeException(dbg.toString());
               }

               search = search.getSuperclass();
               // When the chain ends in a null superclass, the search continues from a class
               // loaded by a fixed key.
               if (search == null) {
                  search = loadClass(173913839983507L);
               }
            }
         }
      } else {
         return (Field)cached;
      }
   }

   /**
    * Because T is erased, the cast is not checked at run time, so a checked Throwable is thrown as
    * it is without being declared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
      throw (T)e;
   }
}
