/*
 * Declares lookup, store and presence test for values keyed by arbitrary objects.
 */
package me.dradalia.aac;

public interface KeyValueStore {
	Object get(Object nameToCheckWithInnerClass);
	void put(Object nameToCheckWithInnerClass, Object objectToTieToStringClassName);
	boolean contains(Object nameToCheckWithInnerClass);
}
