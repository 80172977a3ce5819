package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.commands.CombatListener;
import me.dradalia.aac.commands.PlayerActivityTracker;
import me.dradalia.aac.config.ConfigManager;
import me.dradalia.aac.movement.ServerVersion;

import org.bukkit.plugin.PluginManager;

/**
 * Startup task that registers the plugin's listeners, checks and commands.
 */
public class PluginInitializer implements Runnable {
    final AAC plugin;

    private static final String[] strings = {decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")),
            decode(stringToChars("")), decode(stringToChars("")), decode(stringToChars("")),
            decode(stringToChars("")), decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")), decode(stringToChars("")),
            decode(stringToChars("")), decode(stringToChars(""))};

    public PluginInitializer(AAC plugin) {

        this.plugin = plugin;

    }

    @Override
    public void run() {
        try {
            int checks = AAC.flag;

            ((Logger) invoke(null, ReflectionHelper.noArgs(), 13145863273904663L)).info(strings[1]);

            invoke(plugin, ReflectionHelper.noArgs(), 20440985219849062L);

            ServerVersion.start(plugin.instance);

            // Register the check listener
            pluginManager().registerEvents(plugin.checkManager, plugin.instance);

            int code;
            initialize:
            {
                // Pass each check enabled in the config to the check listener
                for (HackType type : HackType.values()) {

                    code = plugin.getConfig().getBoolean(type.getName() + strings[14]) ? 1 : 0;

                    if (checks != 0) {
                        break initialize;
                    }

                    if (code != 0) {
                        invoke(plugin.checkManager, ReflectionHelper.args(type, false), 15678527428723070L);
                    }

                    if (checks != 0) {
                        Check.counter++;
                        break;
                    }
                }

                // Initialize secondary listeners
                plugin.monitor = new CombatListener(plugin.instance);
                plugin.detector = new PlayerActivityTracker(plugin.instance);
                plugin.checker = new ConfigManager(plugin.instance);

                // Register secondary listeners
                pluginManager().registerEvents(plugin.monitor, plugin.instance);
                pluginManager().registerEvents(plugin.detector, plugin.instance);

                // Register commands
                plugin.instance.getCommand(strings[12]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[3]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[5]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[6]).setExecutor(plugin.commands);

                plugin.instance.getCommand(strings[9]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[13]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[4]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[10]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[7]).setExecutor(plugin.commands);
                plugin.instance.getCommand(strings[2]).setExecutor(plugin.commands);

                // Register extra listeners
                pluginManager().registerEvents(plugin.scheduler, plugin.instance);

                plugin.logFormatterHolder.logMessage(strings[8]);

                ((Logger) invoke(null, ReflectionHelper.noArgs(), 13145863273904663L)).info(strings[11]);

                code = 38;
            }

            String value = plugin.checker.getString(strings[0]);

            AAC.name = (String) invoke(null, ReflectionHelper.args((char) code, value), 17691718354331641L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolves the server's plugin manager through two reflective calls
    private static PluginManager pluginManager() throws Throwable {
        Object server = invoke(null, ReflectionHelper.noArgs(), 10347936777547116L);
        return (PluginManager) invoke(server, ReflectionHelper.noArgs(), 11154728889283034L);
    }

    // Invokes a method resolved by ReflectionHelper, rethrowing whatever the target throws
    private static Object invoke(Object target, Object[] args, long key) throws Throwable {
        Method method = ReflectionHelper.method(key);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x31;
                    break;
                case 1:
                    chars[i] ^= 0x56;
                    break;
                case 2:
                    chars[i] ^= 0x23;
                    break;
                case 3:
                    chars[i] ^= 0x71;
                    break;
                default:
                    chars[i] ^= 0x78;
            }
        }

        return new String(chars).intern();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
