package me.dradalia.aac.environment;

/**
 * Represents a field accessor.
 * 
 * @param <T>
 *            - type of the field.
 */
public interface Accessor<T> {

    /**
     * Retrieve the value of a field of a given instance.
     * 
     * @param target
     *            - the instance of the field or its declaring class.
     * @return The field value.
     */
    public abstract T get(Object target);

    /**
     * Set the value of a field for a particular instance.
     * 
     * @param target
     *            - the instance of the field or its declaring class.
     * @param value
     *            - the new value of the field.
     */
    public abstract void set(Object target, Object value);

    /**
     * Determine if field access is valid for the given instance.
     * 
     * @param target
     *            - the instance.
     * @return TRUE if it is, FALSE otherwise.
     */
    public abstract boolean isInstance(Object target);
}
