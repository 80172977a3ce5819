/*
 * Handles the plugin's text commands by comparing the command name with strings from a table built
 * once at class load. Each branch checks its arguments, reads or changes state on the plugin's
 * scheduler, logger, checker or a named online player, and answers through calls looked up by
 * numeric id and run reflectively. While Settings.suspended is set, no branch runs. Any failure,
 * checked or not, leaves onCommand unwrapped through rethrow.
 */
package me.dradalia.aac.alerts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.combat.Settings;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.gui.menu.MainMenu;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command handler.
 */
public class AacCommand implements CommandExecutor {
	/**
	 * Holds 21 entries, filled in index order 0 to 20 by the static block; onCommand picks command
	 * names and message parts from it by index.
	 */
	private static final String[] strings;
	/**
	 * The owning plugin, whose scheduler, reportLogger and checker the branches use.
	 */
	private final AAC plugin;

	static {
		// Each pass XORs the current input with a key chosen by position modulo 5, interns the
		// result and stores it at index. It then uses the state to pick the next index and input.
		// State starts at -1, so the default case writes index 0 first. Cases 0 to 18 write
		// indices 1 to 19, and case 19 writes index 20 and publishes the array.
		String[] decoded = new String[21];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int state = -1;
		while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 112;
						break;
					case 1:
						key = 37;
						break;
					case 2:
						key = 100;
						break;
					case 3:
						key = 93;
						break;
					default:
						key = 112;
						break;
				}
				// Position 0 uses the key of case 0, position 5 uses it again, and so on, because
				// the key repeats every five characters.
				chars[pos] = (char) (chars[pos] ^ key);
			}
			String value = new String(chars).intern();
			switch (current) {
				case 0:
					target[index] = value;
					target = decoded;
					index = 2;
					encoded = "";
					state = 1;
					continue;
				case 1:
					target[index] = value;
					target = decoded;
					index = 3;
					encoded = "";
					state = 2;
					continue;
				case 2:
					target[index] = value;
					target = decoded;
					index = 4;
					encoded = "";
					state = 3;
					continue;
				case 3:
					target[index] = value;
					target = decoded;
					index = 5;
					encoded = "";
					state = 4;
					continue;
				case 4:
					target[index] = value;
					target = decoded;
					index = 6;
					encoded = "";
					state = 5;
					continue;
				case 5:
					target[index] = value;
					target = decoded;
					index = 7;
					encoded = "";
					state = 6;
					continue;
				case 6:
					target[index] = value;
					target = decoded;
					index = 8;
					encoded = "";
					state = 7;
					continue;
				case 7:
					target[index] = value;
					target = decoded;
					index = 9;
					encoded = "";
					state = 8;
					continue;
				case 8:
					target[index] = value;
					target = decoded;
					index = 10;
					encoded = "";
					state = 9;
					continue;
				case 9:
					target[index] = value;
					target = decoded;
					index = 11;
					encoded = "";
					state = 10;
					continue;
				case 10:
					target[index] = value;
					target = decoded;
					index = 12;
					encoded = "";
					state = 11;
					continue;
				case 11:
					target[index] = value;
					target = decoded;
					index = 13;
					encoded = "";
					state = 12;
					continue;
				case 12:
					target[index] = value;
					target = decoded;
					index = 14;
					encoded = "";
					state = 13;
					continue;
				case 13:
					target[index] = value;
					target = decoded;
					index = 15;
					encoded = "";
					state = 14;
					continue;
				case 14:
					target[index] = value;
					target = decoded;
					index = 16;
					encoded = "";
					state = 15;
					continue;
				case 15:
					target[index] = value;
					target = decoded;
					index = 17;
					encoded = "";
					state = 16;
					continue;
				case 16:
					target[index] = value;
					target = decoded;
					index = 18;
					encoded = "";
					state = 17;
					continue;
				case 17:
					target[index] = value;
					target = decoded;
					index = 19;
					encoded = "";
					state = 18;
					continue;
				case 18:
					target[index] = value;
					target = decoded;
					index = 20;
					encoded = "";
					state = 19;
					continue;
				case 19:
					target[index] = value;
					// The field is assigned only here, after all 21 slots are written, so no
					// partially filled table is visible to onCommand.
					strings = decoded;
					break;
				default:
					target[index] = value;
					target = decoded;
					index = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
	}

	public AacCommand(AAC aac) {
		plugin = aac;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		try {
			boolean inactive = Settings.suspended;
			// The command name is fetched reflectively and compared without regard to case. Each
			// later branch fetches it again in the same way before its own comparison.
			boolean matches = ((String) invoke(command, 33056388207865233L, ReflectionHelper.noArguments())).equalsIgnoreCase(strings[8]);
			// while the flag is set only the first command name is compared and nothing else happens
			if (inactive) {
				return matches;
			}

			if (matches) {
				// The reply joins the plugin name, a table string, the package's implementation
				// version from the jar manifest, and a closing table string.
				invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + strings[10] + AAC.class.getPackage().getImplementationVersion() + strings[14]));
				return true;
			}

			if (((String) invoke(command, 33056388207865233L, ReflectionHelper.noArguments())).equalsIgnoreCase(strings[16])) {
				// Exactly one argument is required. Any other count sends the prefix with table
				// entry 15 and returns false.
				if (args.length != 1) {
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + strings[15]));
					return false;
				}
				// A name the scheduler does not yet hold must belong to an online player. A name
				// it already holds falls through to the reply with entry 19 at the end of this
				// branch.
				if (!plugin.scheduler.hasName(args[0])) {
					Player player = Bukkit.getPlayer(args[0]);
					if (player == null) {
						invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + args[0] + strings[13]));
						return false;
					}
					plugin.scheduler.rememberPlayer(Bukkit.getPlayer(args[0]));
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + args[0] + strings[4]));
					Settings hookManager = plugin.reportLogger;
					String senderName = (String) invoke(sender, 32584127059291889L, ReflectionHelper.noArguments());
					// The log line records the target name, a table string and the name the sender
					// call returned.
					hookManager.logMessage(args[0] + strings[5] + senderName);
					return true;
				}
				invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + args[0] + strings[19]));
				return false;
			}

			if (((String) invoke(command, 33056388207865233L, ReflectionHelper.noArguments())).equalsIgnoreCase(strings[9])) {
				if (args.length != 1) {
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + strings[1]));
					return false;
				}
				// Only a name the scheduler already holds can be forgiven. Unknown names get entry
				// 11 and false.
				if (!plugin.scheduler.hasName(args[0])) {
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + args[0] + strings[11]));
					return false;
				}
				plugin.scheduler.forgive(args[0]);
				invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + args[0] + strings[3]));
				Settings hookManager = plugin.reportLogger;
				String senderName = (String) invoke(sender, 32584127059291889L, ReflectionHelper.noArguments());
				hookManager.logMessage(args[0] + strings[20] + senderName);
				return true;
			}

			if (((String) invoke(command, 33056388207865233L, ReflectionHelper.noArguments())).equalsIgnoreCase(strings[18])) {
				// Only a Player sender can use this branch, since the MainMenu constructor takes a
				// Player. Console senders get entry 6 without the plugin prefix.
				if (!(sender instanceof Player)) {
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(strings[6]));
					return false;
				}
				Player player = (Player) sender;
				// The menu object is constructed with the plugin and player and not kept here.
				new MainMenu(plugin, player);
				return true;
			}

			if (((String) invoke(command, 33056388207865233L, ReflectionHelper.noArguments())).equalsIgnoreCase(strings[7])) {
				// Needs a player name and one more argument. The second argument is appended to
				// both the message sent to the player and the broadcast.
				if (args.length != 2) {
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(AAC.name + strings[17]));
					return false;
				}
				Player player = Bukkit.getPlayer(args[0]);
				if (player == null) {
					invoke(sender, 33464335302140557L, ReflectionHelper.arguments(args[0] + strings[12]));
					return false;
				}
				// Called on the looked-up online player with the single double argument 0.0.
				invoke(player, 32689246796196655L, ReflectionHelper.arguments(0.0));
				invoke(player, 33615543291331284L, ReflectionHelper.arguments(AAC.name + plugin.checker.getString(strings[0]) + args[1]));
				String playerName = (String) invoke(player, 30167207515421755L, ReflectionHelper.noArguments());
				// Goes to every online player, combining the target's name from the reflective
				// call with text from plugin.checker keyed by entry 2.
				Bukkit.broadcastMessage(AAC.name + playerName + plugin.checker.getString(strings[2]) + args[1]);
				return true;
			}
			// No known command name matched. Returning false lets Bukkit show the command's usage
			// text.
			return false;
		} catch (Throwable thrown) {
			// rethrow never returns normally, so this throw only satisfies the compiler's return
			// check.
			throw rethrow(thrown);
		}
	}

	/**
	 * Calls the method registered under the given id on the target and passes on
	 * whatever the called method throws.
	 */
	private static Object invoke(Object target, long methodId, Object[] arguments) throws Throwable {
		// The Method comes from ReflectionHelper by id. The same id is used wherever these
		// branches make the same kind of call.
		Method method = ReflectionHelper.method(methodId);
		try {
			return method.invoke(target, arguments);
		} catch (InvocationTargetException e) {
			// Reflection wraps exceptions raised by the called method. Unwrapping them here means
			// callers see the original exception type.
			throw e.getTargetException();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the Throwable leaves unchanged, and checked
		// exceptions pass without being declared or wrapped.
		throw (T) thrown;
	}
}
