/*
 * Scheduled task that walks the online players and hands each one that fails the permissionCheck
 * call on the permission string and is not in spectator mode, together with the owning
 * ConnectionTracker, to a static method resolved through ReflectionHelper. Every call is made
 * reflectively, and any exception a target throws is unwrapped and rethrown unchanged, so a
 * failure for one player ends the whole run.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ExemptSpectatorTask implements Runnable {
    /**
     * Tracker passed with each selected player to the process call; it is set once by the
     * constructor.
     */
    final ConnectionTracker owner;


    ExemptSpectatorTask(ConnectionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Read once per run, so every player in this pass sees the same value; when it is set,
            // the spectator test is skipped and the loop stops after the first player.
            boolean skip = KnockbackCheck.skipChecks;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                Object[] permissionArgs = ReflectionHelper.args(permission);
                Method permissionCheck = ReflectionHelper.getMethod(63925132918296801L);
                boolean b;
                try {
                    b = (Boolean) permissionCheck.invoke(p, permissionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (!skip) {
                    // players passing the check above are left alone
                    if (b) {
                        continue;
                    }
                    Object[] gameModeArgs = ReflectionHelper.noArgs();
                    Method getGameMode = ReflectionHelper.getMethod(64403056749675288L);
                    GameMode mode;
                    try {
                        mode = (GameMode) getGameMode.invoke(p, gameModeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // From here b means the player is a spectator, so only players without the
                    // permission and outside spectator mode reach the process call below.
                    b = mode.equals(GameMode.SPECTATOR);
                }
                if (!b) {
                    Object[] processArgs = ReflectionHelper.args(this.owner, p);
                    Method process = ReflectionHelper.getMethod(149840704973343242L);
                    try {
                        process.invoke(null, processArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (skip) {
                    break;
                }
            }
        } catch (Throwable t) {
            // Reflection exceptions and unwrapped target exceptions cannot be declared by run, so
            // they escape through rethrow.
            throw rethrow(t);
        }
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    private static final String permission;

    static {
        // the string is stored XOR-encoded with a five-character key
        final char[] charArray = "".toCharArray();
        final char[] array = charArray;
        for (int i = 0; i < array.length; ++i) {
            // Character i is combined with key character i % 5; for example, index 7 uses key
            // index 2.
            array[i] = (char) (array[i] ^ "?\u0012G7v".charAt(i % 5));
        }
        permission = new String(array).intern();
    }
}
