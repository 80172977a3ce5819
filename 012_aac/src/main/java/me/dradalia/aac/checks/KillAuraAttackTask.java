/*
 * Runnable built for one EntityDamageByEntityEvent. It asks a reflective boolean method about the
 * damager, and only if that returns true does it create an AttackSession for the damager and
 * target, register it in the check's tracker map under the damager's UUID and start it. The
 * session's result comes back through a KillAuraResultHandler that holds this task, which is how
 * the handler reaches the event and the check.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class KillAuraAttackTask implements Runnable {

    public final EntityDamageByEntityEvent event;
    public final KillAuraCheck check;

    KillAuraAttackTask(KillAuraCheck check, EntityDamageByEntityEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The damager is cast to OfflinePlayer here and to Player below, so a non-player
            // damager throws ClassCastException, which sneakyThrow passes on.
            OfflinePlayer damager = (OfflinePlayer) event.getDamager();
            Object[] args = ReflectionHelper.newArguments();
            Method method = ReflectionHelper.findMethod(22419674803253618L);
            boolean proceed;
            try {
                proceed = (Boolean) method.invoke(damager, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A false result ends the run without creating or registering a session.
            if (!proceed) {
                return;
            }

            me.dradalia.aac.movement.AttackSession session = new me.dradalia.aac.movement.AttackSession(KillAuraCheck.getPlugin(check),
                    (Player) event.getDamager(), event.getEntity(), new KillAuraResultHandler(this));

            // Registered before start(), so the handler's removal finds the entry even if the
            // result arrives during start().
            KillAuraCheck.getTrackers(check).put(event.getDamager().getUniqueId(), session);

            session.start();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
