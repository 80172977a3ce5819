/*
 * Handles clicks in a player's menu inventory. It finds the clicker's PlayerData in the UUID-keyed
 * map from PlayerData.getAll and checks that the clicked inventory equals that data's inventory.
 * It then runs MenuItem.onClick for the matching item, cancelling the event when the item reports
 * enabled, or otherwise when data.cancelsClicks says so. A hotbar number-key press is matched
 * through PlayerData.getItem; any other click is matched by slot, limited to raw slots inside the
 * menu. Each caught RuntimeException is rethrown through a dispatch method whose call site is
 * linked once and then cached in the Linkage cell array.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

// Inventory click listener
class InventoryClickListener implements Listener {
   final PlayerData playerData;

   /**
    * Private, and reached in this class only through the package-visible constructor below, which
    * forwards playerData here.
    */
   private InventoryClickListener(PlayerData playerData) {
      this.playerData = playerData;
   }

   /**
    * Bukkit invokes this for each InventoryClickEvent once the listener is registered with the
    * plugin manager.
    */
   @EventHandler
   public void onInventoryClick(InventoryClickEvent event) {
      // a null flag array switches every check below to its alternate path
      int[] flags = MenuItem.getFlags();
      HumanEntity whoClicked;
      try {
         whoClicked = event.getWhoClicked();
         // With flags present, clicks by a HumanEntity that is not a Player end here, so the later
         // cast to Player is not reached for them.
         if (flags != null && !(whoClicked instanceof Player)) {
            return;
         }
      } catch (RuntimeException e) {
         // The result of dispatch0 is thrown; if dispatch0 itself throws a RuntimeException, that
         // one goes through dispatch1 instead, so either way the handler exits here.
         try {
            throw dispatch0(e);
         } catch (RuntimeException e2) {
            throw dispatch1(e2);
         }
      }

      // Reads the clicker again under flags; the value is the same entity already checked above.
      if (flags != null) {
         whoClicked = event.getWhoClicked();
      }

      Player player = (Player) whoClicked;
      HashMap map;
      UUID uniqueId;
      try {
         try {
            try {
               // The map is keyed by player UUID and holds the PlayerData looked up below.
               map = PlayerData.getAll();
               uniqueId = player.getUniqueId();
            } catch (RuntimeException e) {
               throw dispatch2(e);
            }

            // Players with no entry in the map are ignored when flags are present, which keeps
            // data non-null for the steps that follow.
            if (flags != null && !map.containsKey(uniqueId)) {
               return;
            }
         } catch (RuntimeException e) {
            throw dispatch3(e);
         }

         if (flags != null) {
            map = PlayerData.getAll();
            uniqueId = player.getUniqueId();
         }
      } catch (RuntimeException e) {
         throw dispatch4(e);
      }

      PlayerData data = (PlayerData) map.get(uniqueId);
      boolean handled;
      try {
         try {
            // The click only belongs to the menu when the event's inventory equals the inventory
            // held by this player's data.
            handled = event.getInventory().equals(data.getInventory());
         } catch (RuntimeException e) {
            throw dispatch5(e);
         }

         // With flags, a click outside the menu returns, and handled is reset so that from here on
         // it records whether some item took the click. Without flags, handled keeps the equality
         // result.
         if (flags != null) {
            if (!handled) {
               return;
            }

            handled = false;
         }
      } catch (RuntimeException e) {
         throw dispatch6(e);
      }

      boolean numberKey;
      try {
         // Only true when flags are present, so without flags a number-key click falls through to
         // the slot scan.
         numberKey = flags != null && event.getClick() == ClickType.NUMBER_KEY;
      } catch (RuntimeException e) {
         throw dispatch7(e);
      }

      if (numberKey) {
         // For a NUMBER_KEY click Bukkit reports the pressed hotbar key as 0 to 8, which picks the
         // item from the player's data.
         MenuItem item = PlayerData.getItem(data, event.getHotbarButton());
         if (item != null) {
            handled = true;
            // isEnabled is read after onClick, so the cancel decision reflects the item's state
            // once its action has run.
            item.onClick(player);
            boolean enabled = item.isEnabled();
            try {
               if (enabled) {
                  event.setCancelled(true);
               }
            } catch (RuntimeException e) {
               throw dispatch9(e);
            }
         }

         // A matched item ends handling here; its own enabled state has already decided
         // cancellation.
         if (handled) {
            return;
         }

         boolean cancel;
         try {
            // A number-key press that matched no item falls back to the data's own setting for
            // whether stray clicks are cancelled.
            cancel = data.cancelsClicks();
         } catch (RuntimeException e) {
            throw dispatch12(e);
         }

         try {
            if (cancel) {
               event.setCancelled(true);
            }
            // Number-key clicks return here in every case and never reach the slot scan below.
            return;
         } catch (RuntimeException e) {
            throw dispatch13(e);
         }
      }

      // A click with no current item (for example outside any slot) returns without cancelling
      // anything.
      ItemStack currentItem = event.getCurrentItem();
      if (currentItem == null) {
         return;
      }

      // Iterates a copy of the items, so an onClick that adds or removes items does not change the
      // list being walked in this loop.
      Iterator iterator = new ArrayList<>(data.getItems()).iterator();
      boolean cancel;
      while (true) {
         // Running out of items leaves cancel equal to handled. With flags this value is replaced
         // or skipped below, so it only counts for an empty item list without flags.
         if (!iterator.hasNext()) {
            cancel = handled;
            break;
         }

         MenuItem item = (MenuItem) iterator.next();
         boolean clicked;
         try {
            int slot;
            try {
               slot = item.getSlot();
            } catch (RuntimeException e) {
               try {
                  throw dispatch15(e);
               } catch (RuntimeException e2) {
                  throw dispatch16(e2);
               }
            }

            if (flags == null) {
               // without flags the first item's slot alone decides
               cancel = slot != 0;
               // Example: a first item in slot 4 gives cancel true and one in slot 0 gives false;
               // the break skips the flags block, so this value goes straight to the final cancel
               // step.
               break;
            }

            // getSlot repeats across the top and bottom inventories, so the raw-slot bound keeps
            // only top-inventory clicks. Example with a 27-slot menu: an item at slot 9 matches
            // raw slot 9, but raw slot 27 in the player's inventory also reports slot 9 and is
            // rejected because 27 is not below 27.
            clicked = slot == event.getSlot() && event.getRawSlot() < data.getInventory().getSize();
         } catch (RuntimeException e) {
            throw dispatch17(e);
         }

         // The loop does not stop on a match, so several items sharing one slot each get onClick,
         // and any enabled one cancels the event.
         if (clicked) {
            handled = true;
            item.onClick(player);
            boolean enabled = item.isEnabled();
            try {
               if (enabled) {
                  event.setCancelled(true);
               }
            } catch (RuntimeException e) {
               throw dispatch18(e);
            }
         }
      }

      // With flags, a click taken by an item is finished; only a click on a menu slot with no item
      // falls back to cancelsClicks.
      if (flags != null) {
         if (handled) {
            return;
         }

         try {
            cancel = data.cancelsClicks();
         } catch (RuntimeException e) {
            throw dispatch21(e);
         }
      }

      // Cancels with whichever decision reached this point: the first item's slot test without
      // flags, or cancelsClicks with flags.
      try {
         if (cancel) {
            event.setCancelled(true);
         }
      } catch (RuntimeException e) {
         throw dispatch22(e);
      }
   }

   /**
    * Package-visible entry point that passes playerData on to the private constructor.
    */
   InventoryClickListener(PlayerData playerData, InventoryCloseRunnable marker) {
      this(playerData);
   }

   /**
    * Returns the given exception itself, unchanged.
    */
   private static RuntimeException passThrough(RuntimeException exception) {
      return exception;
   }

   // Resolves an encoded method reference into a constant call site.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
      // Splits the decoded descriptor into four parts: an opcode, an owner class name, a method
      // name and a method descriptor.
      try {
         String[] parts = decryptString(descriptor, 970834305).split(decryptString("", -1546541));
         // A non-numeric opcode or fewer than four parts throws here, which the outer catch turns
         // into BootstrapMethodError.
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];
         Object holder;
         try {
            ClassLoader classLoader = InventoryClickListener.class.getClassLoader();
            Class ownerClass = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
            MethodHandle handle;
            // The cases follow the JVM opcode numbers: invokevirtual (182) and invokeinterface
            // (185) resolve an instance method, and invokestatic (184) a static one. Any other
            // opcode fails linking.
            switch (opcode) {
            case 182:
            case 185:
               handle = lookup.findVirtual(ownerClass, methodName, methodType);
               break;
            case 184:
               handle = lookup.findStatic(ownerClass, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // Adapts the found handle to the call site's requested type; an incompatible pair
            // throws WrongMethodTypeException, which is caught below.
            MethodHandle adapted = handle.asType(type);
            // Loads two classes by decoded names, builds an instance of the first from the adapted
            // handle, then calls a one-argument method on it with the same handle.
            Class holderClass = Class.forName(decryptString("", 492329332));
            Class handleClass = Class.forName(decryptString("", -858179467));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptString("", 1628039556), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            // Every failure while resolving or wrapping becomes a BootstrapMethodError with no
            // cause attached, so the original reason is not kept.
            throw new BootstrapMethodError();
         }

         // A no-argument method on the holder must return a MethodHandle; it becomes the fixed
         // target of a ConstantCallSite, so the site never relinks.
         Method method = holder.getClass().getMethod(decryptString("", 814148515));
         return new ConstantCallSite((MethodHandle) method.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // Decodes a hex string with a key mixed from the seed and the calling method's name.
   private static String decryptString(String encoded, int seed) {
      // parseHexBinary throws IllegalArgumentException for an odd-length or non-hex input, before
      // any key work.
      byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
      // Frame 1 of a fresh stack trace is taken as the caller, so the same input and seed decode
      // differently when called from methods with different names.
      int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for (int index = 0; index < bytes.length; index++) {
         byte key;
         // The key byte is chosen from a fixed table by the index modulo 29; since the index never
         // goes negative, the default branch cannot be reached.
         switch (index % 29) {
         case 0:
            key = -13;
            break;
         case 1:
            key = 42;
            break;
         case 2:
            key = -115;
            break;
         case 3:
            key = 91;
            break;
         case 4:
            key = -23;
            break;
         case 5:
            key = 1;
            break;
         case 6:
            key = 47;
            break;
         case 7:
            key = 67;
            break;
         case 8:
            key = -81;
            break;
         case 9:
            key = -93;
            break;
         case 10:
            key = 111;
            break;
         case 11:
            key = 124;
            break;
         case 12:
            key = 119;
            break;
         case 13:
            key = 74;
            break;
         case 14:
            key = 51;
            break;
         case 15:
            key = 0;
            break;
         case 16:
            key = -120;
            break;
         case 17:
            key = 73;
            break;
         case 18:
            key = 41;
            break;
         case 19:
            key = -52;
            break;
         case 20:
            key = -4;
            break;
         case 21:
            key = 121;
            break;
         case 22:
            key = -8;
            break;
         case 23:
            key = 72;
            break;
         case 24:
            key = -45;
            break;
         case 25:
            key = 124;
            break;
         case 26:
            key = 85;
            break;
         case 27:
            key = -51;
            break;
         case 28:
            key = -112;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // Rotation restarts at 29 for each byte, but seed does not: it is changed in the rounds
         // and carries over to later bytes, so the round count can differ from byte to byte.
         int rotation = 29;

         // Java's remainder keeps the sign, so a negative seed gives zero rounds. Example with
         // seed % 3 == 1: round 0 XORs the caller hash into seed, rotation stays 29 (shifts by 0),
         // key is XORed with 28, and rotation becomes 30.
         for (int round = 0; round < seed % 3; round++) {
            seed ^= callerHash;
            rotation = rotation >>> round | rotation << -round;
            key ^= rotation - 1;
            rotation++;
         }

         // Each byte is mixed with its table key, the final rotation and the current seed.
         bytes[index] ^= (byte) (key ^ (rotation ^ seed));
      }

      // Builds the result with the platform default charset.
      return new String(bytes);
   }

   // Each dispatch method passes the exception through its own lazily linked call site.
   private static RuntimeException dispatch0(Object value) {
      // dispatch0 owns cell 0. The first call links a call site through the handle from
      // linkedHandle and caches it; a LinkageError is cached too, so later calls rethrow that same
      // error instead of linking again.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (Object)RuntimeException, which
         // siteType1 supplies and Linkage.site checks. Anything the target throws is rethrown
         // unchanged by Linkage.pass.
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle linkedHandle() {
      // Cell 1 caches one static method handle of this class, shared by all dispatch methods; a
      // lookup failure is stored as a LinkageError and rethrown by get on every call.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InventoryClickListener.class, "", bootstrapType0()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions are turned into the matching LinkageError subtype so
            // they can be cached like errors raised during linking.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches the parameter list and Object return of bootstrap: lookup, name, call site type and
    * an encoded descriptor.
    */
   private static MethodType bootstrapType0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The shape of every dispatch method, one Object in and a RuntimeException out, used as the
    * call site type each dispatch links with.
    */
   private static MethodType siteType1() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static RuntimeException dispatch1(Object value) {
      // Same pattern as dispatch0, using cell 2; each dispatchN uses cell N + 1, since cell 1
      // holds the shared handle.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch2(Object value) {
      // Cell 3; reached from the handler when reading the data map or the player's UUID fails.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch3(Object value) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch4(Object value) {
      // Cell 5, taking exceptions from the outer block that reads the map and UUID.
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch5(Object value) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch6(Object value) {
      // Cell 7, for failures around the inventory check and the reset of handled.
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch7(Object value) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch8(Object value) {
      // Cell 9; linked the same way as the others on its first call.
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch9(Object value) {
      // Cell 10, for a failure while cancelling after a number-key item fired.
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch10(Object value) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch11(Object value) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch12(Object value) {
      // Cell 13, for a failure in cancelsClicks on the number-key path.
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch13(Object value) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch14(Object value) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch15(Object value) {
      // Cell 16, the first of the two chained handlers for a failing getSlot.
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch16(Object value) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch17(Object value) {
      // Cell 18, for a failure while comparing slots in the item scan.
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch18(Object value) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch19(Object value) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch20(Object value) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch21(Object value) {
      // Cell 22, for a failure in the cancelsClicks fallback after the slot scan.
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static RuntimeException dispatch22(Object value) {
      // Cell 23, the last of the 24 cells, for a failure while cancelling at the very end.
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * A cached linking result, holding either the linked value or the error that linking raised,
    * never both from the callers shown.
    */
   private static final class Linkage {
      /**
       * 24 slots: cell 1 holds the shared method handle, and the other cells hold the call sites
       * of dispatch0 to dispatch22.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only writes into an empty cell, so when threads race the first stored
         // result wins, and each thread then reads back that winner.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is rethrown on every call, so a failed link is never retried.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Runs the bootstrap handle with the given arguments; index 2 is the requested MethodType,
       * which the returned site's target must equal exactly.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap handle whose first of at least two parameters is a Lookup;
            // argument 2 is then used as the Class the result is cast to by the identity handle.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned directly. Otherwise the subtype follows the exception:
         // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         // IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         // The new error's cause is the original cause when there is one, or else the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is unchecked and erased, so any Throwable, checked ones included, is
         // thrown unchanged. The RuntimeException return type lets callers write throw before the
         // call.
         throw (T) thrown;
      }
   }
}
