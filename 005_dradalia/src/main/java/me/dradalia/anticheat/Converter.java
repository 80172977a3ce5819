package me.dradalia.anticheat;

public interface Converter {
    CacheKey convert(Object object);
}
