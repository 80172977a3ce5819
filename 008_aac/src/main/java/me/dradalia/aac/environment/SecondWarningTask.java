/*
 * Logs one fixed warning through the Bukkit server logger each time the task runs. The text is
 * built once at class load, by XORing each character of a literal with a five-character key picked
 * by position. SecurityUtil.getJarPath creates an instance when its second path step throws an
 * Exception.
 */
package me.dradalia.aac.environment;

import org.bukkit.Bukkit;

public final class SecondWarningTask implements Runnable {

    @Override
    public void run() {
        Bukkit.getLogger().warning(message);
    }

    private final static String message;

    static {
        char[] charArray;
        int length;
        char c;
        int key;
        charArray = "".toCharArray();
        length = charArray.length;
        for (int i = 0; i < length; i++) {
            c = charArray[i];
            // Position modulo 5 picks the key, so positions 0, 5 and 10 all use 'V'.
            switch (i % 5) {
                case 0:
                    key = 'V';
                    break;
                case 1:
                    key = '\007';
                    break;
                case 2:
                    key = '8';
                    break;
                case 3:
                    key = '1';
                    break;
                default:
                    key = '\026';
                    break;
            }
            charArray[i] = (char) (c ^ key);
        }
        message = new String(charArray).intern();
    }
}
