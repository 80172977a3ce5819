package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ChestMenu {
   private static InventoryClickListener listener;
   private static final HashMap<UUID, ChestMenu> openMenus = new HashMap<>();
   private boolean visible;
   private final boolean cancellable;
   private String title;
   private int size;
   private final ArrayList<MenuButton> items;
   private Inventory inventory;
   private ChestMenu parent;
   private boolean interactive;
   private boolean autoRefresh;
   private Handler2 clickHandler;
   // maps a button's linked slot to its inventory slot
   private Map<Integer, Integer> itemsBySlot;
   private static final String[] encodedStrings;
   private static final String[] decodedStrings;

   // unpacks the encoded string table; each chunk is prefixed by its length
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000b';
      int position = -1;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();

         for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 203;
               break;
            case 1:
               mask = 51;
               break;
            case 2:
               mask = 115;
               break;
            case 3:
               mask = 247;
               break;
            case 4:
               mask = 137;
               break;
            case 5:
               mask = 115;
               break;
            default:
               mask = 87;
               break;
            }

            chars[index] = (char) (chars[index] ^ (161 ^ mask));
         }

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
         } else {
            break;
         }
      }

      encodedStrings = decoded;
      decodedStrings = new String[3];
   }

   public ChestMenu() {
      this(SecureValue.of(decode(27329, -9330)));
   }

   public ChestMenu(int size) {
      this(SecureValue.of(decode(27329, -9330)), size);
   }

   public ChestMenu(String title) {
      this(title, 9);
   }

   public ChestMenu(String title, int size) {
      this(title, size, false);
   }

   public ChestMenu(String title, int size, boolean cancellable) {
      this(title, size, cancellable, AAC.getInstance());
   }

   public ChestMenu(String title, int size, boolean cancellable, Plugin plugin) {
      this.visible = true;
      this.items = new ArrayList<>();
      this.parent = null;
      this.interactive = true;
      this.autoRefresh = true;
      this.itemsBySlot = new HashMap<>();
      this.title = title;
      this.size = size;
      this.cancellable = cancellable;
      this.build();
      // one click listener is shared by all menus
      if (listener == null) {
         listener = new InventoryClickListener(this);
         Bukkit.getPluginManager().registerEvents(listener, plugin);
      }
   }

   public ChestMenu addItem(MenuButton button) {
      this.items.add(button);
      if (this.autoRefresh) {
         this.build();
      }

      return this;
   }

   public ChestMenu removeItem(MenuButton button) {
      this.items.remove(button);
      if (this.autoRefresh) {
         this.build();
      }

      return this;
   }

   public ChestMenu build() {
      this.inventory = Bukkit.createInventory(null, this.size, this.title);

      for (MenuButton button : this.items) {
         if (button.getSlot() >= this.size) {
            System.err.println(SecureValue.of(decode(27330, 20046)) + this.size + SecureValue.of(decode(27331, 17338)) + button.getSlot());
            continue;
         }

         if (button.getCooldown() > -1) {
            this.itemsBySlot.put(button.getCooldown(), button.getSlot());
         }

         this.inventory.setItem(button.getSlot(), button.buildItem());
      }

      return this;
   }

   public ChestMenu addStacks(List stacks) {
      for (Object object : stacks) {
         ItemStack stack = (ItemStack) object;
         int slot = this.findEmptySlot();
         this.addItem(new PlayerHandler().setItem(stack).setSlot(slot));
      }

      return this;
   }

   public ChestMenu addStackArray(ItemStack[] stacks) {
      return this.addStacks(Arrays.asList(stacks));
   }

   public ChestMenu addItemArray(MenuButton[] buttons) {
      for (MenuButton button : Arrays.asList(buttons)) {
         int slot = this.findEmptySlot();
         this.addItem(button.setSlot(slot));
      }

      return this;
   }

   // first slot holding nothing or air, or -1 when the inventory is full
   private int findEmptySlot() {
      for (int slot = 0; slot < this.inventory.getSize(); slot++) {
         ItemStack current = this.inventory.getItem(slot);
         if (current == null || current.getType() == Material.AIR) {
            return slot;
         }
      }

      return -1;
   }

   public ChestMenu open(Player player) {
      openMenus.put(player.getUniqueId(), this);
      player.openInventory(this.inventory);
      return this;
   }

   public ChestMenu setClickHandler(Handler2 handler) {
      this.clickHandler = handler;
      return this;
   }

   private MenuButton findItem(int linkedSlot) {
      Integer slot = this.itemsBySlot.get(linkedSlot);
      if (slot != null) {
         for (MenuButton button : new ArrayList<>(this.getItems())) {
            if (button.getSlot() == slot.intValue()) {
               return button;
            }
         }
      }

      return null;
   }

   @EventHandler
   public void onInventoryClose(InventoryCloseEvent event) {
      Bukkit.getScheduler().scheduleSyncDelayedTask(AAC.getInstance(), new InventoryCloseTask(this, event), 1L);
   }

   @EventHandler
   public void onPlayerQuit(PlayerQuitEvent event) {
      openMenus.remove(event.getPlayer().getUniqueId());
   }

   public boolean getVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public int getSize() {
      return this.size;
   }

   public void setSize(int size) {
      this.size = size;
   }

   public ChestMenu getParent() {
      return this.parent;
   }

   public void setParent(ChestMenu parent) {
      this.parent = parent;
   }

   public boolean getInteractive() {
      return this.interactive;
   }

   public void setInteractive(boolean interactive) {
      this.interactive = interactive;
   }

   public boolean getAutoRefresh() {
      return this.autoRefresh;
   }

   public void setAutoRefresh(boolean autoRefresh) {
      this.autoRefresh = autoRefresh;
   }

   public static HashMap<UUID, ChestMenu> getOpenMenus() {
      return openMenus;
   }

   public boolean getCancellable() {
      return this.cancellable;
   }

   public ArrayList<MenuButton> getItems() {
      return this.items;
   }

   public Inventory getInventory() {
      return this.inventory;
   }

   public Handler2 getClickHandler() {
      return this.clickHandler;
   }

   public Map<Integer, Integer> getItemsBySlot() {
      return this.itemsBySlot;
   }

   public static void resetListener() {
      listener = null;
   }

   static HashMap<UUID, ChestMenu> openMenuMap() {
      return openMenus;
   }

   static MenuButton findItemOf(ChestMenu menu, int linkedSlot) {
      return menu.findItem(linkedSlot);
   }

   // decodes an entry of the string table; the key selects the entry, the seed drives the cipher
   private static String decode(int key, int seed) {
      int index = (key ^ 0x6ac3) & 0xffff;
      if (decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int shift;
         switch (chars[0] & 0xff) {
         case 0: shift = 78; break;
         case 1: shift = 160; break;
         case 2: shift = 164; break;
         case 3: shift = 155; break;
         case 4: shift = 214; break;
         case 5: shift = 191; break;
         case 6: shift = 24; break;
         case 7: shift = 163; break;
         case 8: shift = 91; break;
         case 9: shift = 237; break;
         case 10: shift = 198; break;
         case 11: shift = 207; break;
         case 12: shift = 149; break;
         case 13: shift = 154; break;
         case 14: shift = 7; break;
         case 15: shift = 249; break;
         case 16: shift = 72; break;
         case 17: shift = 132; break;
         case 18: shift = 182; break;
         case 19: shift = 194; break;
         case 20: shift = 196; break;
         case 21: shift = 35; break;
         case 22: shift = 240; break;
         case 23: shift = 93; break;
         case 24: shift = 18; break;
         case 25: shift = 0; break;
         case 26: shift = 2; break;
         case 27: shift = 23; break;
         case 28: shift = 44; break;
         case 29: shift = 40; break;
         case 30: shift = 205; break;
         case 31: shift = 179; break;
         case 32: shift = 121; break;
         case 33: shift = 118; break;
         case 34: shift = 104; break;
         case 35: shift = 153; break;
         case 36: shift = 134; break;
         case 37: shift = 212; break;
         case 38: shift = 151; break;
         case 39: shift = 209; break;
         case 40: shift = 66; break;
         case 41: shift = 236; break;
         case 42: shift = 42; break;
         case 43: shift = 68; break;
         case 44: shift = 140; break;
         case 45: shift = 39; break;
         case 46: shift = 197; break;
         case 47: shift = 19; break;
         case 48: shift = 105; break;
         case 49: shift = 180; break;
         case 50: shift = 199; break;
         case 51: shift = 67; break;
         case 52: shift = 11; break;
         case 53: shift = 174; break;
         case 54: shift = 97; break;
         case 55: shift = 217; break;
         case 56: shift = 145; break;
         case 57: shift = 229; break;
         case 58: shift = 90; break;
         case 59: shift = 158; break;
         case 60: shift = 243; break;
         case 61: shift = 156; break;
         case 62: shift = 56; break;
         case 63: shift = 162; break;
         case 64: shift = 181; break;
         case 65: shift = 16; break;
         case 66: shift = 110; break;
         case 67: shift = 254; break;
         case 68: shift = 109; break;
         case 69: shift = 130; break;
         case 70: shift = 63; break;
         case 71: shift = 60; break;
         case 72: shift = 133; break;
         case 73: shift = 213; break;
         case 74: shift = 15; break;
         case 75: shift = 96; break;
         case 76: shift = 51; break;
         case 77: shift = 1; break;
         case 78: shift = 230; break;
         case 79: shift = 120; break;
         case 80: shift = 36; break;
         case 81: shift = 252; break;
         case 82: shift = 241; break;
         case 83: shift = 81; break;
         case 84: shift = 102; break;
         case 85: shift = 3; break;
         case 86: shift = 116; break;
         case 87: shift = 202; break;
         case 88: shift = 166; break;
         case 89: shift = 218; break;
         case 90: shift = 32; break;
         case 91: shift = 49; break;
         case 92: shift = 34; break;
         case 93: shift = 28; break;
         case 94: shift = 128; break;
         case 95: shift = 246; break;
         case 96: shift = 86; break;
         case 97: shift = 92; break;
         case 98: shift = 71; break;
         case 99: shift = 127; break;
         case 100: shift = 129; break;
         case 101: shift = 201; break;
         case 102: shift = 234; break;
         case 103: shift = 30; break;
         case 104: shift = 12; break;
         case 105: shift = 192; break;
         case 106: shift = 137; break;
         case 107: shift = 161; break;
         case 108: shift = 95; break;
         case 109: shift = 119; break;
         case 110: shift = 114; break;
         case 111: shift = 31; break;
         case 112: shift = 10; break;
         case 113: shift = 172; break;
         case 114: shift = 88; break;
         case 115: shift = 183; break;
         case 116: shift = 150; break;
         case 117: shift = 239; break;
         case 118: shift = 131; break;
         case 119: shift = 99; break;
         case 120: shift = 171; break;
         case 121: shift = 6; break;
         case 122: shift = 76; break;
         case 123: shift = 70; break;
         case 124: shift = 117; break;
         case 125: shift = 184; break;
         case 126: shift = 225; break;
         case 127: shift = 59; break;
         case 128: shift = 143; break;
         case 129: shift = 64; break;
         case 130: shift = 208; break;
         case 131: shift = 83; break;
         case 132: shift = 216; break;
         case 133: shift = 115; break;
         case 134: shift = 108; break;
         case 135: shift = 55; break;
         case 136: shift = 80; break;
         case 137: shift = 113; break;
         case 138: shift = 188; break;
         case 139: shift = 173; break;
         case 140: shift = 247; break;
         case 141: shift = 226; break;
         case 142: shift = 189; break;
         case 143: shift = 170; break;
         case 144: shift = 245; break;
         case 145: shift = 103; break;
         case 146: shift = 4; break;
         case 147: shift = 193; break;
         case 148: shift = 250; break;
         case 149: shift = 244; break;
         case 150: shift = 85; break;
         case 151: shift = 228; break;
         case 152: shift = 27; break;
         case 153: shift = 167; break;
         case 154: shift = 5; break;
         case 155: shift = 94; break;
         case 156: shift = 147; break;
         case 157: shift = 53; break;
         case 158: shift = 52; break;
         case 159: shift = 238; break;
         case 160: shift = 253; break;
         case 161: shift = 21; break;
         case 162: shift = 46; break;
         case 163: shift = 142; break;
         case 164: shift = 17; break;
         case 165: shift = 98; break;
         case 166: shift = 175; break;
         case 167: shift = 125; break;
         case 168: shift = 211; break;
         case 169: shift = 203; break;
         case 170: shift = 206; break;
         case 171: shift = 123; break;
         case 172: shift = 227; break;
         case 173: shift = 152; break;
         case 174: shift = 89; break;
         case 175: shift = 215; break;
         case 176: shift = 41; break;
         case 177: shift = 37; break;
         case 178: shift = 75; break;
         case 179: shift = 185; break;
         case 180: shift = 169; break;
         case 181: shift = 235; break;
         case 182: shift = 8; break;
         case 183: shift = 25; break;
         case 184: shift = 48; break;
         case 185: shift = 141; break;
         case 186: shift = 111; break;
         case 187: shift = 13; break;
         case 188: shift = 219; break;
         case 189: shift = 122; break;
         case 190: shift = 165; break;
         case 191: shift = 190; break;
         case 192: shift = 168; break;
         case 193: shift = 204; break;
         case 194: shift = 146; break;
         case 195: shift = 79; break;
         case 196: shift = 222; break;
         case 197: shift = 101; break;
         case 198: shift = 144; break;
         case 199: shift = 210; break;
         case 200: shift = 186; break;
         case 201: shift = 20; break;
         case 202: shift = 178; break;
         case 203: shift = 29; break;
         case 204: shift = 33; break;
         case 205: shift = 232; break;
         case 206: shift = 148; break;
         case 207: shift = 77; break;
         case 208: shift = 73; break;
         case 209: shift = 22; break;
         case 210: shift = 26; break;
         case 211: shift = 62; break;
         case 212: shift = 107; break;
         case 213: shift = 126; break;
         case 214: shift = 45; break;
         case 215: shift = 135; break;
         case 216: shift = 176; break;
         case 217: shift = 187; break;
         case 218: shift = 57; break;
         case 219: shift = 136; break;
         case 220: shift = 223; break;
         case 221: shift = 47; break;
         case 222: shift = 65; break;
         case 223: shift = 82; break;
         case 224: shift = 106; break;
         case 225: shift = 157; break;
         case 226: shift = 195; break;
         case 227: shift = 50; break;
         case 228: shift = 9; break;
         case 229: shift = 124; break;
         case 230: shift = 248; break;
         case 231: shift = 100; break;
         case 232: shift = 221; break;
         case 233: shift = 14; break;
         case 234: shift = 177; break;
         case 235: shift = 200; break;
         case 236: shift = 242; break;
         case 237: shift = 69; break;
         case 238: shift = 139; break;
         case 239: shift = 74; break;
         case 240: shift = 251; break;
         case 241: shift = 61; break;
         case 242: shift = 224; break;
         case 243: shift = 231; break;
         case 244: shift = 112; break;
         case 245: shift = 84; break;
         case 246: shift = 87; break;
         case 247: shift = 54; break;
         case 248: shift = 138; break;
         case 249: shift = 233; break;
         case 250: shift = 255; break;
         case 251: shift = 58; break;
         case 252: shift = 159; break;
         case 253: shift = 220; break;
         case 254: shift = 38; break;
         default: shift = 43; break;
         }

         int evenKey = (seed & 0xff) - shift;
         if (evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((seed & 0xffff) >>> 8) - shift;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for (int position = 0; position < chars.length; position++) {
            if (position % 2 == 0) {
               chars[position] = (char) (chars[position] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (chars[position] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }

         decodedStrings[index] = new String(chars).intern();
      }

      return decodedStrings[index];
   }
}
