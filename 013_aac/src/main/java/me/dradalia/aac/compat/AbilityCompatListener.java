package me.dradalia.aac.compat;

import com.gmail.nossr50.api.AbilityAPI;
import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.anticheat.BaseListener;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class AbilityCompatListener extends BaseListener {

    // Store player UUIDs who have recently broken a block, any of which will be treated as falsely-flagged violations
    CacheBuilder<UUID, Boolean> recentBreakers = CacheBuilder.builder().expireAfter(1000L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.ACCESSED).build();

    public AbilityCompatListener(AAC plugin) {
        super(plugin);
    }

    /**
     * LOWEST priority runs this before other handlers, so they see the cancelled state.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerViolation(PlayerViolationEvent e) {
try{
        Player player = e.getPlayer();
        // Null or offline players leave the event uncancelled.
        if (player == null || !player.isOnline()) return;

        // If player has broken a block recently, don't punish
        if (recentBreakers.containsKey(e.getPlayer().getUniqueId())) {
            e.setCancelled(true);
            return;
        }

        // Hack types not listed here pass through unchanged.
        switch(e.getHackType()) {

            case SPEED:
            case FLY:
            case VELOCITY:

                // If serrated strikes or skull splitter is active, don't punish
                if (AbilityAPI.serratedStrikesEnabled(e.getPlayer()) ||
                        AbilityAPI.skullSplitterEnabled(e.getPlayer())) {
                    e.setCancelled(true);
                }
                // If a nearby living entity is bleeding, don't punish
                for (Entity en : e.getPlayer().getNearbyEntities(7, 7, 7)) {
                    if (en instanceof LivingEntity) {
                        if (AbilityAPI.isBleeding((LivingEntity) en)) {
                            e.setCancelled(true);
                            break;
                        }
                    }
                }

                break;
            case IMPOSSIBLEINTERACT:
                // If any ability is active, do not punish

                if (AbilityAPI.isAnyAbilityEnabled(e.getPlayer())) {
                    e.setCancelled(true);
                }

                break;
            case INTERACT:
            case NOSWING:
            case REGEN:
            case FASTBREAK:
                // If berserk or a block-breaking ability is active, do not punish

                if (AbilityAPI.berserkEnabled(e.getPlayer()) ||
                        AbilityAPI.gigaDrillBreakerEnabled(e.getPlayer()) ||
                        AbilityAPI.superBreakerEnabled(e.getPlayer()) ||
                        AbilityAPI.treeFellerEnabled(e.getPlayer())) {
                    e.setCancelled(true);
                }

                break;
        }
}catch(Exception exc){}
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onFakeBlockBreak(FakeBlockBreakEvent e) {
        // Only key presence is read, so the stored value does not matter.
        recentBreakers.put(e.getPlayer().getUniqueId(), false);
        // Restarts the timer so repeated breaks keep the player excused.
        recentBreakers.refresh(e.getPlayer().getUniqueId());
    }

}
