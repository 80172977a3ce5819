/*
 * Cancels anticheat violation events that an active skill ability, a bleeding creature nearby or a
 * recent fake block break can account for. onFakeBlockBreak records the breaking player's UUID in
 * violationCache, and onPlayerViolation's block-related cases check that cache, so a violation
 * soon after a fake break is cancelled. When isEnabled() returns true, the handler skips these
 * checks and cancels any violation whose player has no entity within 7 blocks. The handler catches
 * any exception and ends without rethrowing it.
 */
package me.dradalia.aac;

import com.gmail.nossr50.api.AbilityAPI;
import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;

import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.PlayerViolationEvent;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class AbilityCancelListener extends me.dradalia.anticheat.BaseListener {
    static {
        JLDR.register();
    }

    /**
     * Cache entries expire 1000 milliseconds after creation. The shared flag is set only when the
     * plugin marker is non-null.
     */
    public AbilityCancelListener(AAC aac) throws Exception {
        // The superclass constructor must run first, because isEnabled and setEnabled used below
        // are inherited from BaseListener.
        super(aac);
        boolean flag = isEnabled();
        this.violationCache = CacheBuilder.builder().expireAfter(1000L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
        if(AAC.getMarker() != null) {
            setEnabled(true);
        }

    }

    /**
     * Bukkit calls LOWEST-priority handlers first, so handlers at higher priorities see the
     * cancelled state set here.
     */
    @EventHandler(
            priority = EventPriority.LOWEST
    )
    public void onPlayerViolation(PlayerViolationEvent event) {
        // The flag is read once, so the whole event is handled on one value even if setEnabled is
        // called meanwhile.
        boolean flag = isEnabled();

        try {
            Player player = event.getPlayer();

            if(flag) {
                // While the flag is set the ability checks are skipped
                player.isOnline();
                // getNearbyEntities(7, 7, 7) looks at a box reaching 7 blocks each way, and any
                // entity in it leaves the event uncancelled.
                if(!event.getPlayer().getNearbyEntities(7.0D, 7.0D, 7.0D).isEmpty()) {
                    return;
                }

                event.setCancelled(true);
                this.violationCache.containsKey(event.getPlayer().getUniqueId());
                event.setCancelled(true);
                return;
            }

            // The null and offline guards apply only when the flag is clear, since the branch
            // above returns in every case.
            if(player == null) {
                return;
            }

            if(!player.isOnline()) {
                return;
            }

            // The table turns the hack type's ordinal into a case number from 1 to 7, and any
            // other mapped value reaches default and leaves the event unchanged.
            switch(HackTypeIndex.hackTypeIndex[event.getHackType().ordinal()]) {
                case 1:
                case 2:
                    // For cases 1 and 2 the bleeding scan below still runs after this cancel, but
                    // it can only cancel again.
                    if(AbilityAPI.serratedStrikesEnabled(event.getPlayer())
                            || AbilityAPI.skullSplitterEnabled(event.getPlayer())) {
                        event.setCancelled(true);
                    }

                    // A bleeding creature nearby also explains the violation
                    for(Entity entity : event.getPlayer().getNearbyEntities(7.0D, 7.0D, 7.0D)) {
                        // Non-living entities are skipped, and the loop stops at the first
                        // bleeding one.
                        if(entity instanceof LivingEntity && AbilityAPI.isBleeding((LivingEntity) entity)) {
                            event.setCancelled(true);
                            return;
                        }
                    }

                    return;
                case 3:
                    // For case 3, any single active ability is enough to cancel.
                    if(AbilityAPI.isAnyAbilityEnabled(event.getPlayer())) {
                        event.setCancelled(true);
                    }

                    return;
                case 4:
                case 5:
                case 6:
                case 7:
                    // For cases 4 to 7, a UUID still in the cache, meaning a fake block break
                    // within the last 1000 milliseconds, counts like the four breaking abilities.
                    if(this.violationCache.containsKey(event.getPlayer().getUniqueId())
                            || AbilityAPI.berserkEnabled(event.getPlayer())
                            || AbilityAPI.gigaDrillBreakerEnabled(event.getPlayer())
                            || AbilityAPI.superBreakerEnabled(event.getPlayer())
                            || AbilityAPI.treeFellerEnabled(event.getPlayer())) {
                        event.setCancelled(true);
                    }

                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Keys are player UUIDs. Only containsKey is ever used, so the stored values are never read.
     */
    private CacheBuilder violationCache;

    @EventHandler(
            priority = EventPriority.LOWEST
    )
    public void onFakeBlockBreak(FakeBlockBreakEvent event) {
        // The value false has no effect, because lookups test only whether the key is present.
        this.violationCache.put(event.getPlayer().getUniqueId(), false);
        boolean status = isEnabled();
        // Restarts the 1000-millisecond window even when the player was already cached.
        this.violationCache.refresh(event.getPlayer().getUniqueId());

        // A set flag replaces the plugin marker with a three-slot array.
        if(status) {
            AAC.setMarker(new String[3]);
        }
    }
}
