/*
 * Runs a reflective call chain for a menu. It calls a static method resolved by number with
 * arguments taken from the menu, then calls a no-argument method on the object that call returns.
 */
package me.dradalia.aac.ui.hacks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ReflectionHelper;

class ReflectiveTask implements Runnable {
    final ToggleMenu menu;

    ReflectiveTask(ToggleMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.args(menu);
            Method method = ReflectionHelper.resolveMethod(121982165174150601L);
            Object result;
            try {
                result = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the called method's own exception
                // reach the caller, not the reflection wrapper.
                throw e.getTargetException();
            }
            Object[] noArgs = ReflectionHelper.noArgs();
            Method resultMethod = ReflectionHelper.resolveMethod(103221837044545811L);
            try {
                resultMethod.invoke(result, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked, so any Throwable, checked or not, leaves run
     * without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
