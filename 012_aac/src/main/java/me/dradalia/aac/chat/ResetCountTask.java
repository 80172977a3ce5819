/*
 * Runs on the repeating schedule set up in the ChatSpamCheck constructor and sets every online
 * player's message count to 0. Resetting is also what makes a player tracked, because onChat only
 * counts players that already have an entry. The online players are fetched through the same
 * two-step reflective lookup that ChatSpamCheck uses for the scheduler.
 */
package me.dradalia.aac.chat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class ResetCountTask implements Runnable {
    final ChatSpamCheck outer;

    ResetCountTask(ChatSpamCheck outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            // Read once per run, so a change during the loop has no effect until the next run.
            boolean disabled = ChatSpamCheck.disabled;

            // The online players are looked up through reflective calls
            Object[] args = ReflectionHelper.getArgs();
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object server;
            try {
                server = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] args1 = ReflectionHelper.getArgs();
            Method method1 = ReflectionHelper.getMethod(14978521298162869L);
            Collection collection;
            try {
                // The first call's result is the receiver here, and the returned collection is
                // treated as the online players.
                collection = (Collection) method1.invoke(server, args1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Clear message counts
            for (Player p : (Collection<Player>) collection) {
                // Either way, each visited player ends at 0, including players never seen before.
                if (!ChatSpamCheck.getMessageCounts(outer).containsKey(p.getUniqueId()))
                    ChatSpamCheck.getMessageCounts(outer).put(p.getUniqueId(), 0);
                ChatSpamCheck.getMessageCounts(outer).put(p.getUniqueId(), 0);
                // When disabled, only the first player is reset.
                if (disabled)
                    break;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same unchecked rethrow as in ChatSpamCheck, letting checked throwables escape run().
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
