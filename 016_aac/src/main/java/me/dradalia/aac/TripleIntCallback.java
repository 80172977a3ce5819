/*
 * Callback that takes three int values and returns nothing.
 */
package me.dradalia.aac;

public interface TripleIntCallback {
	void accept(int one, int two, int three);
}
