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
      int var2 = StaffLogger.getMode();
      this.plugin = plugin;
      HackType[] var5 = HackType.values();
      int var3 = var5.length;
      int var4 = 0;

      while(var4 < var3) {
         HackType var6 = var5[var4];

         label50: {
            boolean var7;
            try {
               if (var2 == 0) {
                  break label50;
               }

               var7 = this.plugin.getConfig().getBoolean(var6.getName() + StringDecoder.decode(configKeySuffix));
               if (var2 == 0) {
                  return;
               }
            } catch (RuntimeException var9) {
               throw rethrow(var9);
            }

            try {
               if (var2 != 0 && var7) {
                  this.enabledHacks.add(var6);
               }
            } catch (RuntimeException var8) {
               throw rethrow(var8);
            }

            ++var4;
         }

         if (var2 == 0) {
            break;
         }
      }

      Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new HackUpdateTask(this), 20L, 13L);
   }

   static Set getEnabledHacks(HackManager var0) {
      return var0.enabledHacks;
   }

   static AAC getPlugin(HackManager var0) {
      return var0.plugin;
   }

   private static RuntimeException rethrow(RuntimeException var0) {
      return var0;
   }
}
