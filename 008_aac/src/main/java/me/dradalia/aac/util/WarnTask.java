/*
 * Builds one warning text when the class loads and writes it to the server logger at warning level
 * each time the task runs.
 */
package me.dradalia.aac.util;

import org.bukkit.Bukkit;

final class WarnTask implements Runnable {
   private static final String message;

   static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int keyPart;
         switch (i % 5) {
            case 0:
               keyPart = 54;
               break;
            case 1:
               keyPart = 99;
               break;
            case 2:
               keyPart = 121;
               break;
            case 3:
               keyPart = 61;
               break;
            default:
               keyPart = 47;
               break;
         }
         // Position i uses key entry i % 5, so position 8 is XOR-ed with 61. Because XOR is its
         // own inverse, the same key restores the stored text.
         chars[i] = (char) (chars[i] ^ keyPart);
      }
      message = new String(chars).intern();
   }

   @Override
   public void run() {
      Bukkit.getLogger().warning(message);
   }
}
