package me.dradalia.aac.environment;

/**
 * Represents an object that can instantiate an object from a class.
 */
public interface Instantiator {

    /**
     * Create an object with the given arguments.
     * @param arguments - the current arguments.
     * @return The created object.
     */
    public abstract Object create(Object... arguments);
}
