/*
 * Adapts a reflective Constructor to Instantiator; any exception from newInstance, including one
 * thrown inside the constructor, becomes a RuntimeException naming the constructor, with the
 * original kept as cause.
 */
package me.dradalia.aac.environment;

import java.lang.reflect.Constructor;

final class ConstructorInvoker implements Instantiator {
    final Constructor constructor;
    private static final String errorMessage = "".intern();

    ConstructorInvoker(Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object create(Object... arguments) {
        try {
            return constructor.newInstance(arguments);
        } catch (Exception e) {
            throw new RuntimeException(errorMessage + constructor, e);
        }
    }
}
