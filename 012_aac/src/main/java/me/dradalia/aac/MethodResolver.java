package me.dradalia.aac;

// The lookup of the names that classes and members have on the running server, which
// LatencyUtil and PlayerStateChecker call and no file holds.
// The server keeps the names the code asks for, so each name resolves to itself.
public final class MethodResolver {

    private MethodResolver() {
    }

    public static String getMethodName(String name, Class<?> owner, Class<?>[] parameterTypes) {
        return name;
    }

    public static String resolveMethodName(String name, Class<?> owner, Class<?>[] parameterTypes) {
        return name;
    }

    public static String getFieldName(Class<?> owner, String name) {
        return name;
    }
}
