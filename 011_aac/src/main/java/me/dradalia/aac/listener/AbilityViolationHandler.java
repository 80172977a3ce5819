/*
 * Cancels plugin violation events that a player's active mcMMO abilities could explain. The hack
 * type is turned into a case number through HackTypeOrdinals, and each group of cases checks the
 * abilities that fit it. Unmatched types and any exception leave the event unchanged.
 */
package me.dradalia.aac.listener;

import com.gmail.nossr50.api.AbilityAPI;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.anticheat.BaseListener;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * Cancels violations that are caused by active mcMMO abilities.
 */
public class AbilityViolationHandler extends BaseListener {
    public AbilityViolationHandler(AAC plugin) {
        super(plugin);
    }

    /**
     * LOWEST priority makes Bukkit run this handler before the other priorities, so handlers at
     * higher priorities already see the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerViolation(PlayerViolationEvent event) {
        try {
            // skip events whose player is missing or no longer online
            if (event.getPlayer() == null || !event.getPlayer().isOnline())
                return;
            // Hack types with no entry in the map read as 0 and fall to default, which leaves the
            // event as it is.
            switch (HackTypeOrdinals.ordinalMap[event.getHackType().ordinal()]) {
                case 1: //Angle
                case 2: //Reach
                case 3: //Killaura
                    if (AbilityAPI.serratedStrikesEnabled(event.getPlayer())
                            || AbilityAPI.skullSplitterEnabled(event.getPlayer()))
                        event.setCancelled(true);
                    // Even with no ability active, any bleeding living entity within 7 blocks of
                    // the player on each axis cancels the event, and the first one found ends the
                    // search.
                    for (Entity entity : event.getPlayer().getNearbyEntities(7.0, 7.0, 7.0)) {
                        if (entity instanceof LivingEntity) {
                            if (AbilityAPI.isBleeding((LivingEntity) entity)) {
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                    return;
                case 4: // NoSwing
                    if (AbilityAPI.isAnyAbilityEnabled(event.getPlayer()))
                        event.setCancelled(true);
                    return;
                case 5: // Fastbreak
                case 6: // Nuker
                case 7: // ImpossibleInteract
                case 8: // Phase
                    if (AbilityAPI.berserkEnabled(event.getPlayer())
                            || AbilityAPI.gigaDrillBreakerEnabled(event.getPlayer())
                            || AbilityAPI.superBreakerEnabled(event.getPlayer())
                            || AbilityAPI.treeFellerEnabled(event.getPlayer()))
                        event.setCancelled(true);
                    return;
                default:
            }
        } catch (Exception ex) {
            return;
        }
    }
}
