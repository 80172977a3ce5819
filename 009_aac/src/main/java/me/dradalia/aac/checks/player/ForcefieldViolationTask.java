/*
 * When run, checks each online player who is neither exempt nor a spectator. An attempt count
 * above 3 is flagged as FORCEFIELD, then the count is zeroed and resetCounts runs with 2. Skipped
 * players keep their counts untouched.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForcefieldViolationTask implements Runnable {

    final PlayerTracker check;

    ForcefieldViolationTask(PlayerTracker check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (PlayerTracker.getPlugin(this.check).exemptions.isExempt(p) || p.getGameMode().equals(GameMode.SPECTATOR))
                continue;

            if (PlayerTracker.getAttemptCounts(this.check).containsKey(p.getUniqueId())) {
                int current = PlayerTracker.getAttemptCounts(this.check).get(p.getUniqueId());
                if (current > 3) {
                    // The level is twice one less than the count, so 5 attempts give (5 - 1) * 2 =
                    // 8.
                    PlayerTracker.flag(this.check, p.getUniqueId(), (current - 1) * 2, HackType.FORCEFIELD, p.getName() + TextCipher.decode("") + current + TextCipher.decode(""));
                }
            }
            PlayerTracker.getAttemptCounts(this.check).put(p.getUniqueId(), 0);

            PlayerTracker.resetCounts(this.check, p.getUniqueId(), 2);
        }
    }
}
