/*
 * Opens a 27-slot menu with four buttons whose ids 1 to 4 lead, in onButtonClick, to a delayed
 * UpdateTask, a HackTypesMenu, a ViolationMenu and a toggle of the owner in the notifier's
 * toggledPlayers set. The static enabled flag decides the flow: while it is false, each case ends
 * after its own action; while it is true, the switch falls through into the later cases. Labels
 * are built once at class load by this class's own xorDecode, whose keys differ from
 * HackTypesMenu's.
 */
package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.menu.InventoryMenu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainMenu extends InventoryMenu {
   /**
    * Static flag shared with HackTypesMenu, where it decides whether the loops and this switch
    * stop or go on.
    */
   public static boolean enabled = false;
   private static final String[] labels = new String[]{xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray(""))};

   public MainMenu(AAC plugin, Player owner) {
      // Slots 10, 12, 14 and 16 all lie in the middle row of the three rows of nine.
      super(owner, plugin, 27, labels[6]);

      // The slot and the button id differ, and only the id reaches onButtonClick.
      this.setButton(10, new ItemStack(Material.BED), 1, labels[5], this.splitToList(labels[7], ""));
      this.setButton(16, new ItemStack(Material.REDSTONE_COMPARATOR), 2, labels[8], this.splitToList(labels[2], ""));
      this.setButton(12, new ItemStack(Material.BOOK), 3, labels[3], this.splitToList(labels[1], ""));
      this.setButton(14, new ItemStack(Material.REDSTONE), 4, labels[4], this.splitToList(labels[0], ""));
      owner.openInventory(this.inventory);
      if (enabled) {
         // InventoryMenu reads Check.counter to decide whether menuCounter advances when a menu is
         // built.
         Check.counter++;
      }
   }
   
   private static char[] toCharArray(String text) {
   	char[] dat = text.toCharArray();
   	if (dat.length < 2)
   		dat[0] ^= 0x78;
   	return dat;
   }
   
   
   private static String xorDecode(char[] rawData) {
   	char[] data = rawData;
   	for (int i = 0, l = data.length; i < l; i++) {
   		// Each char is XORed with a key chosen by its index modulo five, the same pattern as
   		// HackTypesMenu but with different keys.
   		data[i] = (char) (data[i] ^ (
   				i % 5 == 0 ? 0x78 :
   					i % 5 == 1 ? 0x5A : 
   						i % 5 == 2 ? 0x7F : 
   							i % 5 == 3 ? 0x71 : 0x78));
   	}
   	return new String(data).intern();
   }
   
   @Override
   protected void onButtonClick(int id) {
      switch(id) {
      case 1:
         this.getPlayer().sendMessage(AAC.prefix + labels[11]);
         this.plugin.notifier.log(labels[10] + this.getPlayer().getName());
         // Runs UpdateTask on the main server thread one tick later, since the Bukkit scheduler
         // counts delays in ticks.
         Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new UpdateTask(this), 1L);
         if (!enabled) {
            return;
         }
         // falls through
      case 2:
         new HackTypesMenu(this.plugin, this.getPlayer());
         if (!enabled) {
            return;
         }
         // falls through
      case 3:
         new ViolationMenu(this.plugin, this.getPlayer());
         if (!enabled) {
            return;
         }
         // falls through
      case 4:
         // A player already in toggledPlayers is removed; anyone else is added. With enabled set,
         // a removal is followed by the add below.
         if (this.plugin.notifier.toggledPlayers.contains(this.getPlayer().getUniqueId())) {
            this.plugin.notifier.toggledPlayers.remove(this.getPlayer().getUniqueId());
            this.getPlayer().sendMessage(AAC.prefix + labels[9]);
            if (!enabled) {
               return;
            }
         }
         this.plugin.notifier.toggledPlayers.add(this.getPlayer().getUniqueId());
         this.getPlayer().sendMessage(AAC.prefix + labels[12]);
         return;
      default:
         return;
      }
   }

   /**
    * Static accessor for the protected plugin field, for callers in this package.
    */
   static AAC getPlugin(MainMenu menu) {
      return menu.plugin;
   }
}
