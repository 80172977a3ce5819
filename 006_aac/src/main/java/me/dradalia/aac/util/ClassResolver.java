package me.dradalia.aac.util;

// Finds a class of the running server by its name (part 006's PingReader).
public final class ClassResolver {
    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
