/*
 * Builds one warning text when the class loads and writes it to the server logger at warning level
 * each time the task runs.
 */
package me.dradalia.aac.util;

import org.bukkit.Bukkit;

final class IoErrorWarnTask implements Runnable {
   private static final String message;

   static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int keyPart;
         switch (i % 5) {
            case 0:
               keyPart = 81;
               break;
            case 1:
               keyPart = 72;
               break;
            case 2:
               keyPart = 92;
               break;
            case 3:
               keyPart = 25;
               break;
            default:
               keyPart = 68;
               break;
         }
         // Position i uses key entry i % 5, so position 7 is XOR-ed with 92. XOR is its own
         // inverse, so applying the same key again gives back the stored characters.
         chars[i] = (char) (chars[i] ^ keyPart);
      }
      message = new String(chars).intern();
   }

   @Override
   public void run() {
      Bukkit.getLogger().warning(message);
   }
}
