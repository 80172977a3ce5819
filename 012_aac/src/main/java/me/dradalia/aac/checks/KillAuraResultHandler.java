package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.combat.KillAuraCooldownTask;

import org.bukkit.scheduler.BukkitScheduler;

public class KillAuraResultHandler implements me.dradalia.aac.movement.ResultCallback {
    public final KillAuraAttackTask task;

    KillAuraResultHandler(KillAuraAttackTask task) {
        this.task = task;
    }

    private static final String message = unmask(toMaskedChars(""));

    @Override
    public void onResult(int count, int suspected) {
        try {
            if (suspected > 0) {
                KillAuraCheck.accessFlag(task.check,
                        task.event.getDamager().getUniqueId(), KillAuraCheck.getMaxViolations(task.check),
                        HackType.KILLAURA, task.event.getDamager().getName() + message);

                // Track player.
                KillAuraCheck.getTrackedPlayers(task.check).add(task.event.getDamager().getUniqueId());
                // Look up the scheduler reflectively.
                Object[] args = ReflectionHelper.newArguments();
                Method method = ReflectionHelper.findMethod(10347936777547116L);
                Object receiver;
                try {
                    receiver = method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] schedulerArgs = ReflectionHelper.newArguments();
                Method schedulerMethod = ReflectionHelper.findMethod(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) schedulerMethod.invoke(receiver, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                scheduler.scheduleSyncDelayedTask(KillAuraCheck.getPluginInstance(task.check),
                        new KillAuraCooldownTask(this), KillAuraCheck.getAlertThreshold(task.check));
                if (KnockbackCheck.hitCount != 0) {
                    KillAuraCheck.accessAdjustViolations(task.check, task.event.getDamager().getUniqueId(), 1);
                }
            } else {
                KillAuraCheck.accessAdjustViolations(task.check, task.event.getDamager().getUniqueId(), 1);
            }
            KillAuraCheck.getTrackers(task.check).remove(task.event.getDamager().getUniqueId());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Reverses the per-position XOR mask.
    private static String unmask(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char masked = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 85;
            }

            chars[index] = (char) (masked ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (value.toCharArray().length < 2) {
            chars[0] ^= 'U';
        }

        return chars;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
