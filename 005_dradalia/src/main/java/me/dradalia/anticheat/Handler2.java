package me.dradalia.anticheat;

public interface Handler2 {
    void handle(Object t);
}
