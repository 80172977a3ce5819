package me.dradalia.aac.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.movement.ServerVersion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * AAC's API
 */
public class AACAPI2 {

    private static final String[] pluginNames = new String[]{
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
    };

    /**
     * Determines whether AAC is running a certain check.
     *
     * @param type The type of hack to check for.
     * @return Whether or not AAC is detecting that check.
     */
    public static boolean isCheckEnabled(HackType type) {
        CheckManager checkManager = ((AAC) getPluginManager().getPlugin(pluginNames[2])).checkManager;
        return (Boolean) invoke(12825032994501134L, checkManager, ReflectionHelper.args(type));
    }

    /**
     * Enables checking for a certain hack.
     *
     * @param type The type of hack to enable.
     */
    public static void enableCheck(HackType type) {
        CheckManager checkManager = ((AAC) getPluginManager().getPlugin(pluginNames[0])).checkManager;
        invoke(15678527428723070L, checkManager, ReflectionHelper.args(type, false));
    }

    /**
     * Disables checking for a certain hack.
     *
     * @param type The type of hack to disable.
     */
    public static void disableCheck(HackType type) {
        CheckManager checkManager = ((AAC) getPluginManager().getPlugin(pluginNames[1])).checkManager;
        invoke(15382189419749973L, checkManager, ReflectionHelper.args(type, false));
    }

    /**
     * Gets the server's current tps.
     *
     * @return The server's tps
     */
    public static double getTPS() {
        return ServerVersion.getTps();
    }

    /**
     * Method for reloading AAC.
     */
    public static void reloadAAC() {
        AAC plugin = (AAC) getPluginManager().getPlugin(pluginNames[3]);
        invoke(23354514863930542L, plugin, ReflectionHelper.noArgs());
    }

    /**
     * Method for getting a player's ping
     *
     * @param p Player to get ping of
     * @return ping
     */
    public static double getPing(Player p) {
        return LatencyUtil.getPing(p);
    }

    private static PluginManager getPluginManager() {
        Object server = invoke(10347936777547116L, null, ReflectionHelper.noArgs());
        return (PluginManager) invoke(11154728889283034L, server, ReflectionHelper.noArgs());
    }

    /**
     * Resolves a method by its id and invokes it, rethrowing the target's exception unchecked.
     */
    private static Object invoke(long methodId, Object target, Object[] arguments) {
        try {
            Method method = ReflectionHelper.resolve(methodId);
            try {
                return method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Flips the first character of a string shorter than two characters.
     *
     * @param in Input.
     * @return Output.
     */
    private static char[] xorToChars(String in) {
        char[] nin = in.toCharArray();
        if (nin.length < 2) nin[0] ^= 0x4b;
        return nin;
    }

    /**
     * Decodes a string XORed with a repeating five-value key.
     */
    private static String xorDecode(char[] z) {
        StringBuilder o = new StringBuilder();
        for (int x = 0, i, n = (int) (z.length); x < n; x++)
            o.append((char) (z[x] ^ (
                    ((i = (byte) (x % 5)) == 0) ?
                            0x59 :
                            (i == 1) ?
                                    0x10 :
                                    (i == 2) ?
                                            0x35 :
                                            (i == 3) ?
                                                    0x11 :
                                                    0x4b
            )));
        return o.toString().intern();
    }

}
