/*
 * A Runnable scheduled by DamageTracker that, when it runs, fetches a list for its tracker through
 * a static reflected call and removes its UUID from that list.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

class ExpiryTask implements Runnable {
    final UUID uuid;
    final DamageTracker client;

    ExpiryTask(DamageTracker tracker, UUID uuid) {
        client = tracker;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        try {
            Object[] arguments = ReflectionHelper.args((Object) client);
            Method method = ReflectionHelper.method(114317711349998981L);
            List list;
            try {
                list = (List) method.invoke(null, arguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // List.remove(Object) drops only the first matching entry and does nothing when the
            // UUID is absent, for example after a quit.
            list.remove(uuid);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
