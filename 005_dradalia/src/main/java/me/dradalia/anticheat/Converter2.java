package me.dradalia.anticheat;

public interface Converter2 {
    ExpiringValue convert(Object object);
}
