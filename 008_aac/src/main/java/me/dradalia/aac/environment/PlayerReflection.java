/*
 * Gives reflective access to the player class and to a boolean reached from a player through two
 * chained no-argument calls. getPlayerClass resolves the class once, by invoking a method that
 * ReflectionHelper resolves from a numeric key, and caches it in a static field. callBooleanGetter
 * depends on that class for its first lookup.
 */
package me.dradalia.aac.environment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.ClassNameMapper;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.entity.Player;

/**
 * Reflection helpers for players.
 */
public class PlayerReflection {
    private static Class<?> playerClass;
    private static final String[] names = new String[] {
            "".intern(), // 0
            "".intern(), // 1
            "".intern()  // 2

    };

    /**
     * Retrieve the player class, resolving and caching it on first use.
     * 
     * @return The player class.
     */
    public static Class<?> getPlayerClass() {
        try {
            boolean flag = Config.enabled;
            if (flag) return playerClass;
            if (playerClass == null) {
                Object[] arguments = ReflectionHelper.arguments(names[2]);
                Method method = ReflectionHelper.resolveMethod(110183596662515557L);
                try {
                    // A null target makes the resolved method run as a static method.
                    playerClass = (Class<?>) method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping throws the resolved method's own failure instead of the
                    // reflection wrapper around it.
                    throw e.getTargetException();
                }
            }
            return playerClass;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static boolean callBooleanGetter(Player player) throws Throwable {
        try {
            Class<?> playerType = getPlayerClass();
            Class<?>[] parameterTypes = new Class<?>[0];
            // Each method name is passed through ClassNameMapper.mapMethod with the receiver class
            // and an empty parameter list before lookup, so the runtime name may differ from the
            // stored one.
            Object result = playerType.getMethod(ClassNameMapper.mapMethod(names[0], playerType, parameterTypes), parameterTypes).invoke(player);
            Class<?> resultClass = result.getClass();
            Class<?>[] resultParameterTypes = new Class<?>[0];
            return (Boolean) resultClass.getMethod(ClassNameMapper.mapMethod(names[1], resultClass, resultParameterTypes), resultParameterTypes).invoke(result);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            return false;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
