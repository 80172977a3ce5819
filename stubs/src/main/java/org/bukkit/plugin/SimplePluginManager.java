// Stand-in for the Bukkit API's SimplePluginManager: loads plug-in jars by their plugin.yml, enables
// and disables them, and passes events to the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public final class SimplePluginManager implements PluginManager {
    private final Server server;
    private final File pluginsFolder;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    public SimplePluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    public Plugin getPlugin(String name) {
        return name == null ? null : plugins.get(name.replace(' ', '_'));
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    public Plugin loadPlugin(File file) throws InvalidPluginException {
        try {
            PluginClassLoader loader = new PluginClassLoader(server, file, pluginsFolder, getClass().getClassLoader());
            PluginDescriptionFile description = loader.getDescription();
            if (plugins.containsKey(description.getName())) {
                throw new InvalidPluginException("Ambiguous plugin name '" + description.getName() + "'", null);
            }
            JavaPlugin plugin = loader.createPlugin();
            plugins.put(description.getName(), plugin);
            for (Map.Entry<String, Map<String, Object>> e : description.getPermissions().entrySet()) {
                Object def = e.getValue().get("default");
                permissionDefaults.put(e.getKey().toLowerCase(), def == null ? "op" : def.toString().toLowerCase());
            }
            for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
                registerCommand(plugin, e.getKey(), e.getValue());
            }
            server.getLogger().info("[" + description.getName() + "] Loading " + description.getFullName());
            plugin.onLoad();
            return plugin;
        } catch (InvalidPluginException e) {
            throw e;
        } catch (Throwable e) {
            throw new InvalidPluginException("Cannot load " + file, e);
        }
    }

    private void registerCommand(Plugin plugin, String name, Map<String, Object> spec) {
        PluginCommand command = new PluginCommand(name, plugin);
        Object description = spec.get("description");
        Object usage = spec.get("usage");
        Object aliases = spec.get("aliases");
        Object permission = spec.get("permission");
        Object permissionMessage = spec.get("permission-message");
        command.setDescription(description == null ? null : description.toString());
        command.setUsage(usage == null ? null : usage.toString());
        command.setPermission(permission == null ? null : permission.toString());
        command.setPermissionMessage(permissionMessage == null ? null : permissionMessage.toString());
        List<String> names = new ArrayList<>();
        if (aliases instanceof List) {
            for (Object alias : (List<?>) aliases) {
                names.add(alias.toString());
            }
        } else if (aliases != null) {
            names.add(aliases.toString());
        }
        command.setAliases(names);
        commands.putIfAbsent(name.toLowerCase(), command);
        for (String alias : names) {
            commands.putIfAbsent(alias.toLowerCase(), command);
        }
    }

    /** The command, from any plug-in's plugin.yml, known by this name or alias. */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** What a player who has not been given the permission has: plugin.yml's default, else op only. */
    public boolean permissionDefault(String permission, boolean op) {
        String def = permissionDefaults.getOrDefault(permission.toLowerCase(), "op");
        switch (def) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "!op":
            case "notop":
                return !op;
            default:
                return op;
        }
    }

    public void callEvent(Event event) {
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName(), ex);
            }
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new HashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        for (Method method : methods) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?> checkClass;
            if (method.getParameterTypes().length != 1
                    || !Event.class.isAssignableFrom(checkClass = method.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid"
                        + " EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            getEventListeners(checkClass).register(
                    new RegisteredListener(listener, method, checkClass, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    private static HandlerList getEventListeners(Class<?> type) {
        Class<?> clazz = type;
        while (clazz != null && Event.class.isAssignableFrom(clazz)) {
            try {
                Method method = clazz.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                throw new IllegalPluginAccessException("Error while registering listener for event type "
                        + type + ": " + e.getCause());
            }
        }
        throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName()
                + ". Static getHandlerList method required!");
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled() && plugin instanceof JavaPlugin) {
            server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling "
                        + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled() && plugin instanceof JavaPlugin) {
            server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling "
                        + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            }
            server.getScheduler().cancelTasks(plugin);
            HandlerList.unregisterAll(plugin);
        }
    }

    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }
}
