/*
 * Keeps one optional Check per HackType and switches them at runtime. Enabling loads a class named
 * from a decoded prefix plus the type, builds it with the plugin, stores it and registers it
 * through a reflectively fetched plugin-manager method. Disabling shuts it down, unregisters it
 * and clears the entry. A separate list of non-persistently disabled types blocks later persistent
 * enables.
 */
package me.dradalia.aac;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;

public class HackManager {

    private AAC plugin;
    /**
     * Has a key for every HackType from construction on; a null value means the type is off.
     */
    private Map<HackType, Check> checks;
    /**
     * Types turned off by disable with persistent false; any enable that gets past the checks
     * removes the type again.
     */
    private List<HackType> disabledTypes;

    public HackManager(AAC plugin) {
        this.checks = new HashMap<>();
        this.disabledTypes = new ArrayList<>();
        this.plugin = plugin;
        for (HackType check : HackType.values()) {
            checks.put(check, null);
        }
    }

    public boolean enable(HackType hackType, boolean persistent) {
        if (checks.get(hackType) != null) {
            return false;
        }

        // After disable(t, false), enable(t, true) returns false here, while enable(t, false) goes
        // on and clears the record.
        if (persistent && disabledTypes.contains(hackType)) {
            return false;
        }

        disabledTypes.remove(hackType);

        final Class c;
        try {
            // The name is the decoded prefix in strings[4] followed by hackType's string form,
            // passed through NameResolver.
            c = Class.forName(NameResolver.resolve(strings[4] + hackType));
        } catch (ClassNotFoundException ex) {
            plugin.hookManager.log(strings[1] + hackType.getName() + strings[2]);
            return false;
        }
        // Prefer the constructor taking only the plugin, otherwise the last one declared
        Constructor constructor = null;
        for (final Constructor candidate : c.getDeclaredConstructors()) {
            constructor = candidate;
            if (constructor.getParameterTypes().length == 1) {
                break;
            }
        }
        constructor.setAccessible(true);
        final Check check;
        try {
            // The plugin is the only argument, so a chosen constructor with another parameter
            // count fails and lands in the catch below.
            check = (Check) constructor.newInstance(new Object[] { plugin });
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex2) {
            plugin.hookManager.log(strings[0] + hackType.getName() + strings[3]);
            ex2.getCause().printStackTrace();
            return false;
        }
        checks.put(hackType, check);

        // Add listener
        final PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        final Object[] arg = ReflectionHelper.registerArgs(check, plugin);
        // The method is looked up by a numeric key and invoked on the plugin manager with the
        // arguments prepared from the check and plugin.
        final Method method = ReflectionHelper.getMethod(64598936160115419L);
        try {
            method.invoke(pluginManager, arg);
        }
        catch (InvocationTargetException ex3) {
            throw sneakyThrow(ex3.getTargetException());
        }
        catch (IllegalAccessException ex4) {
            throw sneakyThrow(ex4);
        }
        return true;
    }

    public boolean disable(HackType hackType, boolean persistent) {
        if (!isEnabled(hackType)) {
            return false;
        }

        // Only non-persistent disables are recorded, so disableAll followed by enableAll leaves
        // every type off.
        if (!persistent) {
            disabledTypes.add(hackType);
        }

        // The check is shut down before its listener is removed, and the map entry stays set until
        // unregistering returns.
        checks.get(hackType).shutdown();

        // Unhook listener
        final Object[] arg = ReflectionHelper.unregisterArgs((Listener) checks.get(hackType));
        final Method method = ReflectionHelper.getMethod(44562140015835903L);
        try {
            // A null target means the fetched method is invoked as a static method.
            method.invoke(null, arg);
        }
        catch (InvocationTargetException ex) {
            throw sneakyThrow(ex.getTargetException());
        }
        catch (IllegalAccessException ex2) {
            throw sneakyThrow(ex2);
        }
        checks.put(hackType, null);

        return true;
    }

    public void disableAll() {
        for (HackType hackType : HackType.values()) {
            disable(hackType, false);
        }
    }

    public void enableAll() {
        for (HackType hackType : HackType.values()) {
            enable(hackType, true);
        }
    }

    public Check getCheck(HackType hackType) {
        return checks.get(hackType);
    }

    public boolean isEnabled(HackType hackType) {
        return checks.get(hackType) != null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write throw sneakyThrow(...); the cast to T is erased, so
        // the checked exception propagates unchanged and this never returns.
        throw (T) thrown;
    }

    private static final String[] strings;

    static {
        final String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(String value) {
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by position, so index 5 reuses the key of index
            // 0; XOR with the same key undoes itself.
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
