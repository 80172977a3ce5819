/*
 * Cancels anticheat violation events at the lowest priority when the player's mcMMO state explains
 * the flagged behaviour. KillAura is excused by a bleeding living entity nearby, NoFall by a
 * recent Roll or Graceful Roll, FastBreak and Nuker by a block-breaking super ability, NoSwing by
 * any enabled ability, and Reach and Angle by Serrated Strikes or Skull Splitter. Roll events add
 * the player's UUID to a shared set, and a task scheduled 5 ticks later removes it, which bounds
 * the NoFall exemption to that window.
 */
package me.dradalia.aac.ability;

import com.gmail.nossr50.api.AbilityAPI;
import com.gmail.nossr50.datatypes.skills.SecondaryAbility;
import com.gmail.nossr50.events.skills.secondaryabilities.SecondaryAbilityEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.anticheat.BaseListener;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.scheduler.BukkitScheduler;

// Cancels AAC violations caused by mcMMO abilities.
public class AbilityViolationListener extends BaseListener {
    /**
     * UUIDs of players who rolled recently; filled by onSecondaryAbility, read by onViolation and
     * emptied by ClearRollerTask through getRollers.
     */
    private Set<UUID> rollers = new HashSet<>();

    public AbilityViolationListener(AAC plugin) {
        super(plugin);
    }

    /**
     * LOWEST priority runs this handler before the event's other listeners, so they already see
     * the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onViolation(PlayerViolationEvent e) {
        // Hack types with no case here fall out of the switch and the violation is left untouched.
        switch (e.getHackType()) {
            // Cancel KillAura violations when a nearby living entity is bleeding.
            case KILLAURA:
                // The arguments are half-extents, so the box spans 14 blocks on each axis, centred
                // on the player.
                for (Entity entity : e.getPlayer().getNearbyEntities(7, 7, 7)) {
                    if (entity instanceof LivingEntity && AbilityAPI.isBleeding((LivingEntity) entity)) {
                        e.setCancelled(true);

                        // no reason to continue..
                        return;
                    }
                }
                // No bleeding entity was found, so the KillAura violation stands.
                return;
            // Cancel NoFall violations for Roll/Graceful Roll players.
            case NOFALL:
                if (rollers.contains(e.getPlayer().getUniqueId())) {
                    e.setCancelled(true);
                }
                return;
            // Cancel FastBreak and Nuker violations while a breaking ability is active.
            case FASTBREAK:
            case NUKER:
                if (AbilityAPI.berserkEnabled(e.getPlayer())
                        || AbilityAPI.gigaDrillBreakerEnabled(e.getPlayer())
                        || AbilityAPI.superBreakerEnabled(e.getPlayer())
                        || AbilityAPI.treeFellerEnabled(e.getPlayer()))
                    e.setCancelled(true);
                return;
            // Cancel NoSwing violations when using ANY ability.
            case NOSWING:
                if (AbilityAPI.isAnyAbilityEnabled(e.getPlayer()))
                    e.setCancelled(true);
                return;
            // Cancel Reach and Angle violations if the player is using Serrated Strikes or Skull Splitter.
            case REACH:
            case ANGLE:
                if (AbilityAPI.serratedStrikesEnabled(e.getPlayer()) || AbilityAPI.skullSplitterEnabled(e.getPlayer()))
                    e.setCancelled(true);
        }
    }

    /**
     * MONITOR with ignoreCancelled records the roll after all other handlers, and only if the
     * ability event was not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSecondaryAbility(SecondaryAbilityEvent e) {
        try {
            if (e.getSecondaryAbility() == SecondaryAbility.ROLL || e.getSecondaryAbility() == SecondaryAbility.GRACEFUL_ROLL) {
                // Example: a roll at tick 100 keeps the UUID in the set until the task runs at
                // tick 105, so a NoFall violation at tick 103 is cancelled. A second roll before
                // then adds nothing, and the first task's removal still ends the window.
                rollers.add(e.getPlayer().getUniqueId());

                // The scheduler is obtained through two reflectively resolved calls.
                Object[] targetArguments = ReflectionHelper.arguments();
                Method targetMethod = ReflectionHelper.method(10347936777547116L);
                Object target;
                try {
                    // The null receiver means the first resolved method is static; its result
                    // becomes the receiver of the second call.
                    target = targetMethod.invoke(null, targetArguments);
                } catch (InvocationTargetException ex) {
                    // Unwrapping rethrows the exception raised inside the invoked method rather
                    // than the reflection wrapper.
                    throw ex.getTargetException();
                }
                Object[] schedulerArguments = ReflectionHelper.arguments();
                Method schedulerMethod = ReflectionHelper.method(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) schedulerMethod.invoke(target, schedulerArguments);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // The task keeps the event and reads the player from it when it runs.
                scheduler.scheduleSyncDelayedTask(plugin, new ClearRollerTask(this, e), 5);
            }
        } catch (Throwable t) {
            // The handler cannot declare checked exceptions, so any throwable is passed on
            // unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Package-private so that ClearRollerTask can reach the private set.
     */
    static Set getRollers(AbilityViolationListener listener) {
        return listener.rollers;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
