/*
 * Callback that receives a key and a value together and returns nothing.
 */
package me.dradalia.anticheat;

public interface PairCallback<K, V> {
	void accept(K v1, V v2);
}
