package me.dradalia.anticheat;

public interface BiHandler {
    void handle(Object t1, Object t2);
}
