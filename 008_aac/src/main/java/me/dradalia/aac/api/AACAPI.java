/*
 * Exposes static entry points that let other plugins query, switch and reload the anti-cheat
 * through reflection. Each method except getTPS fetches the plugin from Bukkit's PluginManager
 * using one of the names decoded at class load, casts it to AAC, and calls a method that
 * ReflectionHelper.method resolves from a numeric id. Any Throwable is rethrown unchanged via
 * sneakyThrow, so these methods need no throws clause.
 */
package me.dradalia.aac.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

public class AACAPI {

	/**
	 * Filled once by the static initializer with four entries, which the lookups below index from
	 * 0 to 3.
	 */
	private static final String[] lookupNames;

	static {
		// XOR-decodes the plugin lookup names
		String[] encoded = {"", "", "", ""};
		String[] decoded = new String[4];
		for(int entry = 0; entry < encoded.length; entry++) {
			char[] chars = encoded[entry].toCharArray();
			for(int index = 0; index < chars.length; index++) {
				int key;
				// The key cycles with period five over the character position, so index 7 uses 7 %
				// 5 = 2, key 73, and index 10 starts again at key 82.
				switch(index % 5) {
					case 0:
						key = 82;
						break;
					case 1:
						key = 93;
						break;
					case 2:
						key = 73;
						break;
					case 3:
						key = 103;
						break;
					default:
						key = 98;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			// intern returns the pooled canonical instance of each decoded name.
			decoded[entry] = new String(chars).intern();
		}
		lookupNames = decoded;
	}

	/**
	 * This method determines if a check is enabled
	 *
	 * @param hackType HackType object of check
	 * @return whether the check is enabled
	 */
	public static boolean isCheckEnabled(HackType hackType) {
		try {
			PluginManager pluginManager = Bukkit.getServer().getPluginManager();
			Object plugin = invoke(pluginManager, 76475298095140859L, ReflectionHelper.args(lookupNames[3]));
			// A null lookup result passes the cast but fails on the field access, and that error
			// propagates through sneakyThrow like any other.
			CheckManager checkManager = ((AAC) plugin).checkManager;
			// The reflective result is unboxed from Boolean, so a null return would surface as a
			// NullPointerException.
			return (Boolean) invoke(checkManager, 112173569338787353L, ReflectionHelper.args(hackType));
		} catch(Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * This method enables a AAC check
	 *
	 * @param hackType HackType object of check
	 */
	public static void enableCheck(HackType hackType) {
		try {
			PluginManager pluginManager = Bukkit.getServer().getPluginManager();
			Object plugin = invoke(pluginManager, 76475298095140859L, ReflectionHelper.args(lookupNames[2]));
			CheckManager checkManager = ((AAC) plugin).checkManager;
			invoke(checkManager, 76062978348179912L, ReflectionHelper.args(hackType, false));
		} catch(Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * This method disables a AAC check
	 *
	 * @param hackType HackType object of check
	 */
	public static void disableCheck(HackType hackType) {
		try {
			PluginManager pluginManager = Bukkit.getServer().getPluginManager();
			Object plugin = invoke(pluginManager, 76475298095140859L, ReflectionHelper.args(lookupNames[0]));
			CheckManager checkManager = ((AAC) plugin).checkManager;
			invoke(checkManager, 134643891698458079L, ReflectionHelper.args(hackType, false));
		} catch(Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * This method gets the server's TPS
	 *
	 * @return double the server's TPS
	 */
	public static double getTPS() throws Throwable {
		// Invoked with a null target, so the resolved method must be static. This method lets the
		// Throwable escape through its throws clause instead of sneakyThrow.
		return (Double) invoke(null, 127942259163364812L, ReflectionHelper.noArgs());
	}

	/**
	 * This method reloads AAC
	 */
	public static void reloadAAC() {
		try {
			PluginManager pluginManager = Bukkit.getServer().getPluginManager();
			Object plugin = invoke(pluginManager, 76475298095140859L, ReflectionHelper.args(lookupNames[1]));
			AAC aac = (AAC) plugin;
			// The reload call targets the plugin instance itself, not its checkManager.
			invoke(aac, 103221837044545811L, ReflectionHelper.noArgs());
		} catch(Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Resolves the method by id, calls it, and unwraps InvocationTargetException so callers see
	 * the exception the target itself threw.
	 */
	private static Object invoke(Object target, long methodId, Object[] args) throws Throwable {
		Method method = ReflectionHelper.method(methodId);
		try {
			return method.invoke(target, args);
		} catch(InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * The cast to T is erased at runtime, so checked exceptions pass through unwrapped. The
	 * RuntimeException return type lets callers write throw sneakyThrow(...), which tells the
	 * compiler the branch ends there.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
