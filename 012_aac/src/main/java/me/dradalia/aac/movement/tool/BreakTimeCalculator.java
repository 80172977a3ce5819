package me.dradalia.aac.movement.tool;

import me.dradalia.aac.BlockData;
import me.dradalia.aac.ToolInfo;
import me.dradalia.aac.ToolTier;
import me.dradalia.aac.blockdata.ToolType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BreakTimeCalculator {

    /**
     * Get the time required to break a block
     *
     * @param material The block type
     * @param player   The player itself
     * @return The break time
     */
    public static long getBreakTime(Material material, Player player) {
        // Generate break context
        int fatigue = 0;
        int haste = 0;
        // Amplifier 0 means level 1. If several effects of one type are returned, the last one
        // wins.
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.SLOW_DIGGING)) {
                fatigue = effect.getAmplifier() + 1;
            }

            if (effect.getType().equals(PotionEffectType.FAST_DIGGING)) {
                haste = effect.getAmplifier() + 1;
            }
        }

        try {
            return BreakTimeCalculator.calculateBreakTime(material, new ToolInfo(player.getItemInHand()),
                    new BreakContext(haste, fatigue), false);
        } catch (NullPointerException e) {
            return 0L;
        }
    }

    /**
     * Calculates the time required to break a block
     *
     * @param material The block being broken
     * @param info     The tool info (type, material, efficiency)
     * @param context  The break context (haste, fatigue)
     * @param underWater Whether the break was underwater
     * @return The break time
     */
    public static long calculateBreakTime(Material material, ToolInfo info, BreakContext context, boolean underWater) {
        if (!BlockData.isBreakable(material)) {
            // Widened to long, so callers see 2147483647 for blocks that cannot be broken.
            return Integer.MAX_VALUE;
        }

        // For example, hardness 1.5 gives 45.
        double baseBreakTime = BlockData.getHardness(material) * 30;

        // Calculate base speed
        double speed = 0;
        if (matchesToolType(material, info)) {
            switch (info.getTier()) {
                case WOOD:
                    speed = 2;
                    break;
                case GOLD:
                    speed = 12;
                    break;
                case STONE:
                    speed = 4;
                    break;
                case IRON:
                    speed = 6;
                    break;
                case DIAMOND:
                    speed = 8;
                    break;
                case NA:
                    speed = 1;
                    break;
            }

            // Shears replace the tier speed before efficiency is added.
            if (info.getType() == ToolType.SHEARS) {
                speed = 15;
            }

            // Calculate efficiency
            if (info.getEfficiency() != 0) {
                // Efficiency level n adds n*n + 1. An iron tool with level 2 gives 6 + 4 + 1 = 11,
                // so hardness 1.5 takes 45 / 11, rounded to 4.
                speed += Math.pow(info.getEfficiency(), 2) + 1;
            }

            // Only a matching tool is slowed underwater; the non-matching speed of 1 is left as it
            // is.
            if (underWater) {
                speed /= 5;
            }

        } else {
            speed = 1;
        }

        // Calculate haste
        if (context.getHaste() > 0) {
            // Each haste level adds 20% of the current speed, so level 2 multiplies speed by 1.4.
            speed += speed * (context.getHaste() * 0.2);
        }

        // Calculate fatigue
        if (context.getFatigue() > 0) {
            switch (context.getFatigue()) {
                case 1:
                    speed *= 0.3;
                    break;
                case 2:
                    speed *= 0.09;
                    break;
                case 3:
                    speed *= 0.0027;
                    break;
                // Level 4 and above all use the same factor.
                default:
                    speed *= 0.00081;
                    break;
            }
        }

        // Base break time is (Block Hardness * 30) / Speed Modifiers.
        double breakTime = baseBreakTime / speed;

        // If the tool is not the correct type, or tier (not applicable), the destroy speed is divided by 3.333...
        if (!canHarvest(material, info)) {
            // Applied after the speed division, so it stacks with haste and fatigue.
            breakTime *= 3.33;
        }

        return Math.round(breakTime);
    }

    /**
     * Check if a player can harvest (obtain drops) from a block
     *
     * @param material The block being mined
     * @param info     The tool info (type, material)
     * @return Can the player obtain drops
     */
    public static boolean canHarvest(Material material, ToolInfo info) {
        // Check tool type
        if (BlockData.getTool(material) == info.getType() && ToolTier.isRightLevel(BlockData.getToolMaterial(material), info.getTier())) {
            return true;
        }

        // Blocks that need no tier or only a wooden one can always be harvested
        if (BlockData.getToolMaterial(material) == ToolTier.NA || BlockData.getToolMaterial(material) == ToolTier.WOOD) {
            return true;
        }

        // Else, the block cannot be harvested
        return false;
    }

    /**
     * Check if this material matches the tool
     *
     * @param material The block being mined
     * @param info     The tool info (type, material)
     * @return Does this type of tool make the mine faster
     */
    public static boolean matchesToolType(Material material, ToolInfo info) {
        // Unlike canHarvest, the tier plays no part here.
        return BlockData.getTool(material) == info.getType();
    }
}
