package me.dradalia.aac;

import me.dradalia.aac.blockdata.ToolType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The break-time helpers that no part holds: the player's dig-speed effects and whether a line of
 * sight passes a block. Written from its callers; the break time itself is 012's
 * movement.tool.BreakTimeCalculator.
 */
public final class BlockBreakTime {
    private BlockBreakTime() {
    }

    /** The player's haste level less his mining fatigue level (0 without either). */
    public static int getPlayerModifier(Player player) {
        int modifier = 0;
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType() == PotionEffectType.FAST_DIGGING) {
                modifier += effect.getAmplifier() + 1;
            } else if (effect.getType() == PotionEffectType.SLOW_DIGGING) {
                modifier -= effect.getAmplifier() + 1;
            }
        }
        return modifier;
    }

    /** Whether a line of sight passes through a block of the type (009's checks2 callers). */
    public static boolean isTransparent(Material type) {
        return !type.isSolid();
    }
}
