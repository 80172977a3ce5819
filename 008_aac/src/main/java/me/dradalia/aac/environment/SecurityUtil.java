/*
 * Provides static helpers for loose and exact string comparison and for finding the plugin jar's
 * path, all reading one table of fourteen strings decoded at class load. Reflective calls go
 * through ReflectionHelper: findMethod resolves a Method from a numeric key, packArguments builds
 * the argument array, and each InvocationTargetException is unwrapped so callers see the callee's
 * own exception. Each of getJarPath's two failure branches logs, hands a warning task to the
 * scheduler, passes a looked-up object to the plugin manager and returns a table string instead of
 * a path.
 */
package me.dradalia.aac.environment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;

import lombok.SneakyThrows;
import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class SecurityUtil {

    /**
     * Loosely compares two strings.
     *
     * @param a The first string
     * @param b The second string
     * @return Whether the two strings are probably the same
     */
    public static boolean fuzzyEquals(String a, String b) {
        // A case-insensitive match returns true at once. A null a throws NullPointerException
        // here, while a null b returns false when a is shorter than three characters and otherwise
        // throws at b.length().
        boolean equal = a.equalsIgnoreCase(b);
        if (!equal) {
            // Strings shorter than three characters are never treated as loosely equal
            if (a.length() < 3 || b.length() < 3) {
                return false;
            } else {
                // replaceAll treats each table entry as a regular expression; if stripping its
                // matches leaves a empty, the result is false rather than a comparison of two
                // empty remainders.
                equal = a.toLowerCase().replaceAll(strings[11], "").equals("");
            }
            if (!equal) {
                equal = b.toLowerCase().replaceAll(strings[10], "").equals("");

                if (!equal) {
                    // a and b match when their lowercase forms are equal after each loses its
                    // pattern, so differences made only of stripped characters are ignored.
                    equal = a.toLowerCase().replaceAll(strings[12], "").equals(b.toLowerCase().replaceAll(strings[13], ""));

                    return equal;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the file path to the jar.
     *
     * @return The jar path
     */
    @SneakyThrows
    public static String getJarPath() {
        // @SneakyThrows lets the unwrapped Throwable from each reflective call escape without a
        // throws clause.
        String path;
        try {
            // A URISyntaxException from toURI selects the first fallback, which returns its own
            // string, so the second step never runs.
            path = AAC.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        } catch (URISyntaxException e) {
            // Log urgent error
            Bukkit.getLogger().severe(strings[3]);
            Bukkit.getLogger().severe(strings[2]);

            // Hand a warning task to the scheduler
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            // The lookup method is invoked on the plugin manager with one table name, and its
            // result becomes the first argument of the scheduling call.
            Object[] lookupArguments = ReflectionHelper.packArguments(strings[8]);
            Method lookupMethod = ReflectionHelper.findMethod(76475298095140859L);
            Object plugin;
            try {
                plugin = lookupMethod.invoke(pluginManager, lookupArguments);
            } catch (InvocationTargetException ex) {
                // Rethrowing the callee's exception ends getJarPath here, so the rest of the
                // fallback is skipped.
                throw ex.getTargetException();
            }
            // Passed positionally, in this order: the looked-up object, a new FirstWarningTask and
            // the long 2.
            Object[] scheduleArguments = ReflectionHelper.packArguments(plugin, new FirstWarningTask(), 2L);
            Method scheduleMethod = ReflectionHelper.findMethod(50953728392770176L);
            try {
                scheduleMethod.invoke(scheduler, scheduleArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Pass a plugin back to the plugin manager
            PluginManager targetManager = Bukkit.getServer().getPluginManager();
            PluginManager lookupManager = Bukkit.getServer().getPluginManager();
            Object[] targetLookupArguments = ReflectionHelper.packArguments(strings[5]);
            // Same lookup key as before but a different table name, so a second object is fetched
            // from the plugin manager.
            Method targetLookupMethod = ReflectionHelper.findMethod(76475298095140859L);
            Object targetPlugin;
            try {
                targetPlugin = targetLookupMethod.invoke(lookupManager, targetLookupArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] targetArguments = ReflectionHelper.packArguments(targetPlugin);
            Method targetMethod = ReflectionHelper.findMethod(124689983379134378L);
            try {
                targetMethod.invoke(targetManager, targetArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Callers receive this table string in place of a real path.
            return strings[4];
        }
        try {
            Object[] pathArguments = ReflectionHelper.packArguments(path);
            // Invoked with a null receiver, so the resolved method is expected to be static; its
            // result is cast to String and returned as the path.
            Method pathMethod = ReflectionHelper.findMethod(127474095442903631L);
            try {
                return (String) pathMethod.invoke(null, pathArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Exception e) {

            // Log urgent error
            Bukkit.getLogger().severe(strings[9]);
            // Reached for any Exception from the step above, including an unwrapped callee
            // exception or a failed String cast, while an Error escapes; the branch repeats the
            // first fallback with SecondWarningTask and other table entries.
            Bukkit.getLogger().severe(strings[7]);

            // Hand a warning task to the scheduler
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            Object[] lookupArguments = ReflectionHelper.packArguments(strings[0]);
            Method lookupMethod = ReflectionHelper.findMethod(76475298095140859L);
            Object plugin;
            try {
                plugin = lookupMethod.invoke(pluginManager, lookupArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] scheduleArguments = ReflectionHelper.packArguments(plugin, new SecondWarningTask(), 2L);
            Method scheduleMethod = ReflectionHelper.findMethod(50953728392770176L);
            try {
                scheduleMethod.invoke(scheduler, scheduleArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Pass a plugin back to the plugin manager
            PluginManager targetManager = Bukkit.getServer().getPluginManager();
            PluginManager lookupManager = Bukkit.getServer().getPluginManager();
            Object[] targetLookupArguments = ReflectionHelper.packArguments(strings[6]);
            Method targetLookupMethod = ReflectionHelper.findMethod(76475298095140859L);
            Object targetPlugin;
            try {
                targetPlugin = targetLookupMethod.invoke(lookupManager, targetLookupArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] targetArguments = ReflectionHelper.packArguments(targetPlugin);
            Method targetMethod = ReflectionHelper.findMethod(124689983379134378L);
            try {
                targetMethod.invoke(targetManager, targetArguments);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Fallback table string returned in place of a path.
            return strings[1];
        }
    }

    /**
     * Runs a verification hook, then compares the two strings exactly.
     */
    public static boolean verifyEquals(String aac, String deobfuscatedName) throws Throwable {
        Object[] arguments = ReflectionHelper.noArguments();
        // The hook is a static no-argument method found by key; if it throws, the unwrapped
        // exception propagates and no comparison happens.
        Method method = ReflectionHelper.findMethod(109558415835271835L);
        try {
            method.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // Case-sensitive; a null aac throws NullPointerException, while a null second argument
        // gives false.
        return aac.equals(deobfuscatedName);
    }

    /**
     * Declared before the static block, so the array exists when the block fills it.
     */
    private final static String[] strings = new String[14];

    // Decodes the string table with a repeating five-character XOR key
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        char[] charArray;
        int length;
        char c;
        int key;
        // Position i restarts at 0 for every entry, so the key always lines up with the start of
        // each string.
        for (int index = 0; index < encoded.length; index++) {
            charArray = encoded[index].toCharArray();
            length = charArray.length;
            for (int i = 0; i < length; i++) {
                c = charArray[i];
                // For example, position 7 uses slot 7 % 5 = 2, the ':' key.
                switch (i % 5) {
                    case 0:
                        key = '~';
                        break;
                    case 1:
                        key = '\\';
                        break;
                    case 2:
                        key = ':';
                        break;
                    case 3:
                        key = '\027';
                        break;
                    default:
                        key = '9';
                        break;
                }
                // XOR with the same key is its own inverse, so applying this step twice restores
                // the input.
                charArray[i] = (char) (c ^ key);
            }
            // Interning lets equal decoded entries share one String instance.
            strings[index] = new String(charArray).intern();
        }
    }
}
