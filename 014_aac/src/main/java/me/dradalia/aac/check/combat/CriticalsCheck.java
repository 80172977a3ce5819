/*
 * Flags critical hits struck while the attacker reports falling yet sits exactly on a surface.
 * isFalling sorts each player hit. A falling hit exactly on a solid block or half-block is flagged
 * and may be cancelled. Other falling hits add one to the attacker's entry in hitCounts, and a
 * non-falling hit resets it to 0. A repeating task started in the constructor reads the count,
 * maxHits and flag through the static accessors.
 */
package me.dradalia.aac.check.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.DamageCheck;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffectType;

public class CriticalsCheck extends Check implements DamageCheck {

    /**
     * Per-player run of falling hits that were not flagged; a grounded hit resets it to 0.
     */
    private Map<UUID, Integer> hitCounts = new HashMap<>();

    private int maxHits = 12;
    private boolean cancelCriticals = false;

    /**
     * Indices 0 and 1 are config paths, 2 and 5 are permission nodes, and the rest are debug and
     * flag message pieces.
     */
    private static final String[] configKeys = new String[] {
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString(""))
    };

    /**
     * True only if the player has some fall distance, is off the ground, is not riding, is not
     * blinded, and is neither in liquid nor on a climbable block. If any one of these fails, the
     * hit is treated as grounded.
     */
    private boolean isFalling(Player player) {
        return player.getFallDistance() > 0
                && !player.isOnGround()
                && !player.isInsideVehicle()
                && !player.hasPotionEffect(PotionEffectType.BLINDNESS)
                && !CollisionUtils.isInLiquid(player)
                && !CollisionUtils.isOnClimbable(player);
    }

    public CriticalsCheck(AAC aac) {
        super(aac);

        maxHits = plugin.getConfig().getInt(configKeys[0], maxHits);
        cancelCriticals = plugin.getConfig().getBoolean(configKeys[1], cancelCriticals);

        // Runs every 20 ticks after a 20-tick delay; its id is kept in the inherited taskIds list.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CriticalsTask(this), 20L, 20L));
    }


    @Override
    public void onDamageByEntity(EntityDamageByEntityEvent e) {

        if (e.getDamager().hasPermission(configKeys[5]))
            return;

        if (e.getDamager().getType() == EntityType.PLAYER) {
        	Player damager = (Player)e.getDamager();
        	
            if (isFalling(damager)) {
            	plugin.debug.log(damager, configKeys[7] + damager.getLocation() + configKeys[6] + damager.getVelocity() + configKeys[8] + damager.getLocation().subtract(0, 1, 0).getBlock().getType() + "");
            	// Falling while positioned exactly on a block surface
            	if((damager.getLocation().getY() % 1 == 0 && CollisionUtils.isSolidBlock(damager.getLocation().subtract(0, 1, 0).getBlock()))
            			|| (damager.getLocation().getY() % 0.5 == 0 && CollisionUtils.isHalfBlock(damager.getLocation().getBlock().getType()) && !damager.hasPermission(configKeys[2]))) {
            		// Reached at a whole-number Y over a solid block (64.0 % 1 == 0), or at a
            		// multiple of 0.5 inside a half block (64.5) for players without that
            		// exemption. Either way the method returns here, so flagged hits never add to
            		// hitCounts.
            		if (!flag(damager.getUniqueId(), 2, HackType.CRITICALS, damager.getName() + configKeys[9]))
            			return;
            		if (cancelCriticals)
            			e.setCancelled(true);
            		return;
            	}
            }else{
            	plugin.debug.log(damager, configKeys[10] + damager.getLocation() + configKeys[4] + damager.getVelocity() + configKeys[3] + damager.getLocation().subtract(0, 1, 0).getBlock().getType() + "");
            	// A grounded hit from an exact whole-number height over a solid block goes to
            	// punish. The count is reset either way.
            	if(damager.getLocation().getY() % 1 == 0 && CollisionUtils.isSolidBlock(damager.getLocation().subtract(0, 1, 0).getBlock()))
            		punish(damager.getUniqueId(), 1);
            	hitCounts.put(damager.getUniqueId(), 0);
            	return;
            }

            // The first counted hit stores 1, and each later one adds 1.
            if (!hitCounts.containsKey(damager.getUniqueId()))
                hitCounts.put(damager.getUniqueId(), 1);
            else hitCounts.put(damager.getUniqueId(), hitCounts.get(damager.getUniqueId()) + 1);
        }

    }

    // Accessors used by CriticalsTask
    static boolean flagFromOuter(CriticalsCheck check, UUID u, int i, HackType t, String details) {
        // Lets CriticalsTask reach the inherited flag.
        return check.flag(u, i, t, details);
    }

    static Map getHitCounts(CriticalsCheck check) {
        // Returns the live map, not a copy, so a caller's changes alter this check's counts.
        return check.hitCounts;
    }

    static int getMaxHits(CriticalsCheck check) {
        return check.maxHits;
    }

    private static char[] decodeString(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= '^';
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5, then returns the
     * interned string.
     */
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= '[';
                break;
            case 1:
                chars[i] ^= '\001';
                break;
            case 2:
                chars[i] ^= '\022';
                break;
            case 3:
                chars[i] ^= ',';
                break;
            default:
                chars[i] ^= '^';
            }
        }
        return new String(chars).intern();
    }
}
