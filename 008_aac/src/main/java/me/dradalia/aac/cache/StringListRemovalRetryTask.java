/*
 * Removes a name from a list of strings kept for a SpamCheck. It gets the list through a static
 * method that ReflectionHelper resolves with the manager as its argument. It uses the same key as
 * the plain removal task, so both edit one list.
 */
package me.dradalia.aac.cache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import me.dradalia.aac.ReflectionHelper;

class StringListRemovalRetryTask implements Runnable {
    final String name;
    final SpamCheck manager;

    StringListRemovalRetryTask(SpamCheck manager, String name) {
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
                list = (List<String>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Because name is a String, this calls List.remove(Object). It removes only the first
            // equal element, so duplicates of the name stay in the list.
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
