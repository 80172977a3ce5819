package me.dradalia.anticheat;

/**
 * Accessor for a value held by a target object.
 */
public interface ReflectiveAccessor {
    /**
     * Read and return the value from the target.
     * @param target The object on which the accessor is invoked.
     * @return The obtained value.
     * @throws Throwable Should the read fail.
     */
    Object read(Object target) throws Throwable;
    /**
     * Write an object to the target.
     * @param target The object on which the accessor is invoked.
     * @param object The object to be written.
     * @throws Throwable Should the write fail.
     */
    void write(Object target, Object object) throws Throwable;
    /**
     * Check the target.
     * @param target The object being checked.
     * @return The result of the check.
     * @throws Throwable Should the check fail.
     */
    boolean check(Object target) throws Throwable;
}
