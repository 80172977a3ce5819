package me.dradalia.anticheat;

public interface PairCallback {
	void accept(Object v1, Object v2);
}
