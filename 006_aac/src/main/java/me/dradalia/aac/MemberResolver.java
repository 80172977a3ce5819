package me.dradalia.aac;

// Maps a member's name to its name in the running server's internals. The table is not in the sources: a name
// stays as it is (as ReflectionHelper.resolveName does).
public final class MemberResolver {
    public static String methodName(String name, Class<?> owner, Class<?>[] parameterTypes) {
        return ReflectionHelper.resolveName(name, owner, parameterTypes);
    }

    public static String fieldName(Class<?> owner, String name) {
        return name;
    }
}
