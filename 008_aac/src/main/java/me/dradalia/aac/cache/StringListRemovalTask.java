/*
 * Drops a stored name from the manager's list of strings, which it fetches through a reflectively
 * resolved static getter. Its shape matches the retry task, and the name and manager are fixed
 * when the task is built.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import me.dradalia.aac.ReflectionHelper;

class StringListRemovalTask implements Runnable {
    final String name;
    final SpamCheck manager;

    StringListRemovalTask(SpamCheck manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.args(manager);
            Method method = ReflectionHelper.lookup(79656359196731096L);
            List<String> list;
            try {
                // The unchecked cast to List<String> means a list with other element types is not
                // rejected here.
                list = (List<String>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // An absent name is a no-op that returns false. A fixed-size or unmodifiable list
            // would throw on removal, and that exception passes through rethrow.
            list.remove(name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
