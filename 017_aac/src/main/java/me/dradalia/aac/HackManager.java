/*
 * Builds the set of hack types enabled in the plugin configuration and starts a repeating sync
 * task that receives this manager. For each HackType, the constructor reads a boolean config entry
 * whose key is the type's name followed by configKeySuffix, which is decoded in the static
 * initializer and then passed through StringDecoder.decode. The task can reach the set and the
 * plugin through the static getters.
 */
package me.dradalia.aac;

import java.util.HashSet;
import java.util.Set;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;

public class HackManager {
   private AAC plugin;
   private final Set enabledHacks = new HashSet();
   private static final String configKeySuffix;

   static {
      JLDR.register();
      char[] var0 = MessageFormatter.format("").toCharArray();
      int var1 = var0.length;
      int var2 = 0;

      // XOR-decode the stored suffix; inputs of at most one char are decoded once before the bound check
      if (var1 <= 1) {
         var0[var2] = (char)(var0[var2] ^ (185 ^ xorKey(var2)));
         ++var2;
      }

      while(var2 < var1) {
         var0[var2] = (char)(var0[var2] ^ (185 ^ xorKey(var2)));
         ++var2;
      }

      configKeySuffix = new String(var0).intern();
   }

   /**
    * Key values repeat with period 7, so position 8 uses the same value as position 1.
    */
   private static int xorKey(int var0) {
      switch (var0 % 7) {
         case 0:
            return 120;
         case 1:
            return 55;
         case 2:
            return 159;
         case 3:
            return 224;
         case 4:
            return 51;
         case 5:
            return 192;
         default:
            return 167;
      }
   }

   public HackManager(AAC plugin) {
      int mode = StaffLogger.getMode();
      this.plugin = plugin;
      HackType[] types = HackType.values();
      int count = types.length;
      int index = 0;

      while(index < count) {
         HackType hackType = types[index];

         label50: {
            boolean enabled;
            try {
               // When StaffLogger.getMode() returns 0, the loop exits before any lookup and
               // enabledHacks stays empty. The repeating task below is still scheduled.
               if (mode == 0) {
                  break label50;
               }

               // Bukkit's getBoolean returns false for a missing key when no default is set, so
               // unlisted types stay disabled.
               enabled = this.plugin.getConfig().getBoolean(hackType.getName() + StringDecoder.decode(configKeySuffix));
               if (mode == 0) {
                  return;
               }
            } catch (RuntimeException e) {
               throw rethrow(e);
            }

            try {
               if (mode != 0 && enabled) {
                  this.enabledHacks.add(hackType);
               }
            } catch (RuntimeException e) {
               throw rethrow(e);
            }

            ++index;
         }

         if (mode == 0) {
            break;
         }
      }

      // The task first runs after 20 ticks, then every 13 ticks, on the main server thread.
      Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new HackUpdateTask(this), 20L, 13L);
   }

   /**
    * Returns the live set rather than a copy, so changes made through it affect this manager.
    */
   static Set getEnabledHacks(HackManager manager) {
      return manager.enabledHacks;
   }

   static AAC getPlugin(HackManager manager) {
      return manager.plugin;
   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
