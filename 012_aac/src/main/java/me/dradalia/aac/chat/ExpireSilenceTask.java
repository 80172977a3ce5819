/*
 * Fetches a collection of players through two reflective calls and flags each one on the shared
 * ChatSpamCheck tracker. Both methods are resolved by numeric id in ReflectionHelper: the first is
 * invoked statically, and its result is the receiver of the second. The static
 * ChatSpamCheck.disabled flag is read once up front, and when it is true only the first player is
 * flagged. Any throwable, including the cause inside an InvocationTargetException, leaves run
 * unchecked.
 */
package me.dradalia.aac.chat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

class ExpireSilenceTask implements Runnable {

    final ChatSpamCheck tracker;

    ExpireSilenceTask(ChatSpamCheck tracker) {
        this.tracker = tracker;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            // The flag is read once here, so later writes to the static field, such as WarnTask
            // inverting it, do not affect this run.
            boolean disabled = ChatSpamCheck.disabled;
            // both methods are resolved by id through ReflectionHelper and invoked reflectively
            Object[] args = ReflectionHelper.arguments();
            Method method = ReflectionHelper.lookupMethod(10347936777547116L);
            Object target;
            try {
                // The null receiver means a static call.
                target = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping means the callee's own exception propagates instead of the reflection
                // wrapper.
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.arguments();
            Method playersMethod = ReflectionHelper.lookupMethod(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(target, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            for (Player player : (Collection<Player>) players) {
                ChatSpamCheck.flagPlayer(tracker, player.getUniqueId(), 1);
                // With the flag set, the loop ends after the first player, and an empty collection
                // flags no one.
                if (disabled) break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes this cast at runtime, so checked exceptions pass through unchanged.
        throw (T) thrown;
    }
}
