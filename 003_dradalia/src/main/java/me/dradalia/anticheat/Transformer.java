package me.dradalia.anticheat;

/**
 * Represents an object that transforms one object into another.
 */
public interface Transformer {
    /**
     * Transform an object.
     *
     * @param object the original object
     * @return the transformed object
     */
    public Object apply(Object object);
}
