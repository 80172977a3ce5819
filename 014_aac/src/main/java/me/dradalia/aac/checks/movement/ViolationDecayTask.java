/*
 * On each run, checks every online player who has an entry in MovementCheck2's counts. A count
 * above max attempts, from a player without the bypass permission, is flagged as BADPACKETS. That
 * player is then exempted, and an ExemptRemovalTask lifts the exemption 20 ticks later. A further
 * excess within that window goes through flagPlayerAgain at half the amount. Otherwise addCount is
 * called with 1. The tracked count is then set to 0, so each run judges only what built up since
 * the last run.
 */
package me.dradalia.aac.checks.movement;

import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationDecayTask implements Runnable {
    final MovementCheck2 tracker;

    ViolationDecayTask(MovementCheck2 tracker) {
        this.tracker = tracker;
    }

    /**
     * Index 3 is the bypass permission; indexes 2 and 4 wrap the count in the first flag message,
     * and 0 and 1 wrap it in the repeat message.
     */
    private static final String[] messageStrings = {decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};

    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {

            // Players with no counts entry are skipped and get no reset to 0.
            if (MovementCheck2.getCounts(tracker).containsKey(player.getUniqueId())) {
                if (MovementCheck2.getCounts(tracker).get(player.getUniqueId()) > MovementCheck2.getMaxAttempts(tracker) && !player.hasPermission(messageStrings[3])) {
                    // They have violations
                    if (!MovementCheck2.getExempt(tracker).contains(player.getUniqueId())) {
                        // Integer division: with count 45 and max 20, the excess of 25 gives 25/10
                        // = 2; an excess under 10 gives 0.
                        MovementCheck2.flagPlayer(tracker, player.getUniqueId(), (MovementCheck2.getCounts(tracker).get(player.getUniqueId()) - MovementCheck2.getMaxAttempts(tracker)) / 10, HackType.BADPACKETS, player.getName() + messageStrings[2] + MovementCheck2.getCounts(tracker).get(player.getUniqueId()) + messageStrings[4]);

                        MovementCheck2.getExempt(tracker).add(player.getUniqueId());

                        UUID uuid = player.getUniqueId();

                        // 20 ticks is about one second of server time; until then, further
                        // excesses take the flagPlayerAgain branch.
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MovementCheck2.getPlugin(tracker), new ExemptRemovalTask(this, uuid), 20L);
                    } else {
                        // Halved amount: the same excess of 25 gives 25/20 = 1.
                        MovementCheck2.flagPlayerAgain(tracker, player.getUniqueId(), (MovementCheck2.getCounts(tracker).get(player.getUniqueId()) - MovementCheck2.getMaxAttempts(tracker)) / 20, HackType.BADPACKETS, player.getName() + messageStrings[0] + MovementCheck2.getCounts(tracker).get(player.getUniqueId()) + messageStrings[1]);
                    }
                } else {
                    // Reached when the count is at or below max, or when the player holds the
                    // bypass permission.
                    MovementCheck2.addCount(tracker, player.getUniqueId(), 1);
                }

                // Reset after every branch, whether or not a flag was raised.
                MovementCheck2.getCounts(tracker).put(player.getUniqueId(), 0);
            }


        }
    }

    // Start generated code
    private static char[] stringToChars(String input) {
        // Returns the chars of input; a single-char array has its char XOR-ed once before
        // decodeString applies its own XOR.
        char[] output = input.toCharArray();
        if (output.length < 2) {
            output[0] = (char) (output[0] ^ 0x46);
        }
        return output;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5, so the array passed in is
     * changed, then returns the interned String.
     */
    private static String decodeString(char[] buffer) {
        char[] output = buffer;

        for (int i = 0, len = output.length; i < len; i++) {
            int c = 0x00;
            switch (i % 5) {
                case 0:
                    c = 0x20;
                    break;
                case 1:
                    c = 0x11;
                    break;
                case 2:
                    c = 0x30;
                    break;
                case 3:
                    c = 0x5d;
                    break;
                default:
                    c = 0x46;
            }
            output[i] = (char) (buffer[i] ^ c);
        }
        String outString = new String(output);
        return outString.intern();
    }
}
