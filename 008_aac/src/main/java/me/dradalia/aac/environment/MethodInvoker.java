/*
 * Adapts a reflective Method to Invoker; any exception from Method.invoke becomes a
 * RuntimeException naming the method, with the original as cause.
 */
package me.dradalia.aac.environment;

import java.lang.reflect.Method;

final class MethodInvoker implements Invoker {
    final Method method;
    private static final String errorMessage = "".intern();

    MethodInvoker(Method method) {
        this.method = method;
    }

    @Override
    public Object invoke(Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (Exception e) {
            throw new RuntimeException(errorMessage + method, e);
        }
    }
}
