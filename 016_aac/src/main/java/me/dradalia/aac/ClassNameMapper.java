package me.dradalia.aac;

// Gives the runtime name of a class, field or method the code looks up by reflection. The server
// runs with the names as they are, so each name maps to itself. No file holds this class; written
// from its callers (009 and 016 name it ClassNameMapper; others NameResolver, MemberNames, MemberResolver,
// ClassLookup, Reflections, MethodResolver: they call it too).
public final class ClassNameMapper {
    private ClassNameMapper() {
    }

    static String map(String className) {
        return className;
    }

    public static String mapClass(String className) {
        return className;
    }

    public static String mapField(Class<?> owner, String fieldName) {
        return fieldName;
    }

    public static String mapMethod(String methodName, Class<?> owner, Class<?>[] parameterTypes) {
        return methodName;
    }
}
