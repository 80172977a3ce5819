package me.dradalia.aac.mining;

import me.dradalia.aac.ToolInfo;
import me.dradalia.aac.ToolTier;
import me.dradalia.aac.blockdata.ToolType;
import me.dradalia.aac.movement.tool.BreakContext;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Estimates how long breaking a block takes.
 */
public class BreakTimeCalculator {
	
	/**
	 * Gets the break time for the player given their current potion effect state.
	 * @param mat The type of block being broken.
	 * @param p	The player breaking it.
	 * @return the estimated break time, or 0 if a null value was met while calculating it
	 */
	public static long getBreakTime(Material mat, Player p) {
		// Levels are amplifier + 1, so amplifier 0 is level 1 and 0 means the effect is absent.
		int potionHaste = 0;
		int potionMining = 0;
		for(PotionEffect pe : p.getActivePotionEffects()) {
			if (pe.getType().equals(PotionEffectType.SLOW_DIGGING)) {
				potionMining = pe.getAmplifier()+1;
				if(MiningSettings.flag == 0) {
				continue;
				}
			}
			if(pe.getType().equals(PotionEffectType.FAST_DIGGING)) {
				potionHaste = pe.getAmplifier()+1;
			}
			if(MiningSettings.flag != 0) {
			break;
			}
		}
		// Any NullPointerException in the calculation becomes the documented result 0.
		try {
		return calculateBreakTime(mat,new ToolInfo(p.getItemInHand()),new BreakContext(potionHaste,potionMining),false);
		} catch (NullPointerException npe) {
			return 0;
		}
	}
	
	/**
	 * Calculates break time.
	 * @param mat The material being broken
	 * @param tool The tool being used.
	 * @param potions The effects for haste/fatigue
	 * @param aqua If true, the dig speed of a matching tool is divided by five
	 * @return the rounded break time, or Integer.MAX_VALUE for unbreakable blocks
	 */
	public static long calculateBreakTime(Material mat, ToolInfo tool, BreakContext potions, boolean aqua) {
		try {
		if (!BlockHardness.isBreakable(mat)) {
			// Returned before hardness is read, so Double.MAX_VALUE hardness is never divided.
			return  Integer.MAX_VALUE;
		}
		} catch (NullPointerException npe) {
			throw npe;
		}
		double hardness = BlockHardness.getHardness(mat);
		double digSpeed = 0.0D;
		if (hasMatchingToolType(mat,tool)) {
            try {
            // With flag 0 each case sets one speed. A null tool level throws here, and
            // getBreakTime turns that into 0.
            switch (tool.getTier())
            {
                case WOOD:
                    digSpeed = 2.0D;

                    if(MiningSettings.flag == 0) {
                    break;
                    }

                case GOLD:
                    digSpeed = 12.0D;

                    if(MiningSettings.flag == 0) {
                    break;
                    }

                case STONE:
                    digSpeed = 4.0D;

                    if(MiningSettings.flag == 0) {
                    break;
                    }

                case IRON:
                    digSpeed = 6.0D;

                    if(MiningSettings.flag == 0) {
                    break;
                    }

                case DIAMOND:
                    digSpeed = 8.0D;

                    if(MiningSettings.flag == 0) {
                    break;
                    }

                case NA:
                    digSpeed = 1.0D;
            }
            } catch (NullPointerException npe) {
            	throw npe;
            }
			if (tool.getType() == ToolType.SHEARS) {
				digSpeed = 15;
			}
			if(tool.getEfficiency() != 0) {
			// Efficiency adds level² + 1; level 3 adds 10, so a diamond tool's speed goes from 8
			// to 18.
			digSpeed += (Math.pow(tool.getEfficiency(), 2)+1);
			}
			if (aqua) {
				digSpeed /= 5;
				if(MiningSettings.flag != 0) {
				digSpeed = 1.0D;
				}
			}
		} else {
			// Without the matching tool type the base speed is used
			digSpeed = 1.0D;
		}
		
		
		if(potions.getHaste() > 0) {
		// Each haste level adds 20 percent: speed 8 with haste 2 becomes 8 + 8*0.4 = 11.2.
		digSpeed += (digSpeed * (potions.getHaste() * 0.2 ));
		}
		
		if(potions.getFatigue() > 0) {
		switch(potions.getFatigue()) {
		case 1:
			digSpeed *= 0.3;
			
			if(MiningSettings.flag == 0) {
			break;
			}
		case 2:
			digSpeed *= 0.09;
			
			if(MiningSettings.flag == 0) {
			break;
			}
		case 3:
			digSpeed *= 0.0027;
			
			if(MiningSettings.flag == 0) {
			break;
			}
		default:
			digSpeed *= 0.00081;
		}
		}
		
		double speed = hardness*30;
		speed = speed/digSpeed;
        if (!canHarvest(mat, tool))
        {
            speed *= 3.33D;
        }
        
        // Adding 0.5 before rounding gives floor(speed) + 1: 22.5 becomes 23 and 8 becomes 9.
        return Math.round(speed + 0.5);
	}
	
	public static boolean canHarvest(Material mat, ToolInfo tool) {
	     try {
		 if(BlockHardness.getToolType(mat) == tool.getType() && ToolTier.isRightLevel(BlockHardness.getToolLevel(mat), tool.getTier())) {
		 return true;
		 } else if(BlockHardness.getToolLevel(mat) == ToolTier.NA || BlockHardness.getToolLevel(mat) == ToolTier.WOOD) {
		 return true;
		 } else {
		 return false;
		 } } catch (NullPointerException npe) {
		 throw npe;
		 }
	  }

	  public static boolean hasMatchingToolType(Material mat, ToolInfo tool) {
	     try {
		 return BlockHardness.getToolType(mat) == tool.getType();
		 } catch (NullPointerException npe) {
		 throw npe;
		 }
	  }
}
