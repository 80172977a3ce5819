package me.dradalia.aac;

import me.dradalia.aac.blockdata.ToolType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * How long breaking a block takes, from the block's hardness and right tool (BlockData) and the
 * item in the player's hand (ToolInfo), as the game reckons it. Written from its callers; no part
 * holds this class.
 */
public final class BlockBreakTime {
    private BlockBreakTime() {
    }

    /** The ticks the player needs to break a block of the type (0: at once). */
    public static long getBreakTime(Material type, Player player) {
        double hardness = BlockData.getHardness(type);
        if (hardness <= 0) {
            return 0;
        }
        ToolInfo tool = new ToolInfo(player.getItemInHand());
        boolean rightTool = tool.getType() != ToolType.NONE && tool.getType() == BlockData.getTool(type);
        ToolTier needed = BlockData.getToolMaterial(type);
        boolean canHarvest = needed == ToolTier.NA || rightTool && harvestLevel(tool.getTier()) >= harvestLevel(needed);
        double speed = rightTool ? speed(tool) : 1.0;
        if (rightTool && tool.getEfficiency() > 0) {
            speed += tool.getEfficiency() * tool.getEfficiency() + 1;
        }
        double damagePerTick = speed / hardness / (canHarvest ? 30.0 : 100.0);
        return damagePerTick > 1.0 ? 0 : (long) Math.ceil(1.0 / damagePerTick);
    }

    /** The player's haste level less his mining fatigue level (0 without either). */
    static int getPlayerModifier(Player player) {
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

    private static int harvestLevel(ToolTier tier) {
        switch (tier) {
            case STONE:
                return 1;
            case IRON:
                return 2;
            case DIAMOND:
                return 3;
            default:
                return 0;
        }
    }

    private static double speed(ToolInfo tool) {
        if (tool.getType() == ToolType.SHEARS) {
            return 1.5;
        }
        switch (tool.getTier()) {
            case WOOD:
                return 2.0;
            case STONE:
                return 4.0;
            case IRON:
                return 6.0;
            case DIAMOND:
                return 8.0;
            case GOLD:
                return 12.0;
            default:
                return 1.0;
        }
    }
}
