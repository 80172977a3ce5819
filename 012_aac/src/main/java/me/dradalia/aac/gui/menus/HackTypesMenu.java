/*
 * Builds a chest menu with one button per HackType and opens it for the owner. Each button shows
 * an emerald block when the check manager reports that type enabled and a redstone block
 * otherwise. A click reaches onButtonClick as the button id, which is matched against HackType ids
 * to switch that check through the check manager and log the change with the player's name. Label
 * text is built once at class load by xorDecode.
 */
package me.dradalia.aac.gui.menus;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.menu.InventoryMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HackTypesMenu extends InventoryMenu {
   private static final String[] labels = new String[]{xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray(""))};

   public HackTypesMenu(AAC plugin, Player owner) {
      // rowsFor turns the HackType count into a slot count for the inventory.
      super(owner, plugin, rowsFor(HackType.values().length), labels[4]);

      for(HackType hackType : HackType.values()) {
         // While MainMenu.enabled is set, the constructor returns before adding any button or
         // opening the inventory.
         if (MainMenu.enabled) {
            return;
         }

         if (plugin.checkManager.isEnabled(hackType)) {
            // The HackType id serves as both the slot and the button id, so every id must lie
            // within the inventory size.
            this.setButton(hackType.getId(), new ItemStack(Material.EMERALD_BLOCK), hackType.getId(), hackType.toString(), this.splitToList(labels[1] + hackType.getName() + labels[0], ""));
         } else {
            this.setButton(hackType.getId(), new ItemStack(Material.REDSTONE_BLOCK), hackType.getId(), hackType.toString(), this.splitToList(labels[3] + hackType.getName() + labels[2], ""));
         }
      }

      owner.openInventory(this.inventory);
   }

   private static int rowsFor(int entries) {
      // Rounds up to whole rows of nine, capped at six rows: 10 entries gives ceil(10/9.0)=2 rows,
      // so 18 slots; 46 entries gives 6 rows, so 54; zero or fewer gives one row.
      return entries <= 0 ? 9 : (entries = (int) Math.ceil(entries / 9.0)) > 5 ? 54 : entries * 9;
   }

   @Override
   protected void onButtonClick(int id) {
      for(HackType hackType : HackType.values()) {
         if (hackType.getId() == id) {
            // An enabled check is disabled. With MainMenu.enabled false the handler stops there;
            // with it true, control goes on to enable the check again below.
            if (this.plugin.checkManager.isEnabled(hackType)) {
               this.plugin.checkManager.disable(hackType, false);
               this.plugin.notifier.log(labels[5] + hackType + labels[7] + this.getPlayer().getName());
               if (!MainMenu.enabled) {
                  return;
               }
            }
            this.plugin.checkManager.enable(hackType, false);
            this.plugin.notifier.log(labels[6] + hackType + labels[8] + this.getPlayer().getName());
            return;
         }

         if (MainMenu.enabled) {
            break;
         }
      }
   }
   
   private static char[] toCharArray(String text) {
   	char[] dat = text.toCharArray();
   	if (dat.length < 2)
   		dat[0] ^= 0x7E;
   	return dat;
   }
   
   
   private static String xorDecode(char[] rawData) {
   	char[] data = rawData;
   	for (int i = 0, l = data.length; i < l; i++) {
   		// The key repeats every five positions: index 7 uses 7 % 5 = 2, so key 0x42.
   		data[i] = (char) (data[i] ^ (
   				i % 5 == 0 ? 0x1A :
   					i % 5 == 1 ? 0x13 : 
   						i % 5 == 2 ? 0x42 : 
   							i % 5 == 3 ? 0x39 : 0x7E));
   	}
   	return new String(data).intern();
   }
}
