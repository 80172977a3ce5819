package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.DamageCheck;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.reflect.TextReader;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CheckManager implements Listener {

	///////////////////////////////////////////////////////////////////////////////
	//  Class                                                                    //
	///////////////////////////////////////////////////////////////////////////////

	private Map<HackType, Check> checks = new HashMap<>(); // Enabled checks
	private List<HackType> pausedTypes = new ArrayList<>(); // Disabled checks
	private AAC plugin; // Main plugin class

	// The static guard flag of the flow of the part 008 checks (check.ViolationTracker), false on the normal path.
	public static boolean inverted;

	public CheckManager(AAC plugin) {
		this.plugin = plugin;

		// Initialize checks
		for(HackType type : HackType.values()) {
			checks.put(type, null);
		}
		ProtocolLibrary.getProtocolManager().addPacketListener(new SpeedPacketListener(this, plugin, ListenerPriority.LOWEST, new PacketType[]{PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK}));
		// Each server tick, count the tick and hand the count to each enabled check's tick (017's HackTypeRunner)
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new HackTypeRunner(this), 0L, 1L);
	}

	// The server ticks counted since the manager was made, and a flag of the runner's obfuscated flow (held by
	// no file; unset (null) until the code sets it), which HackTypeRunner reads.
	private long ticks;
	private static String[] marker;
	// Cleared by 004's start thread CallSiteHost at its end (its CheckContext2.entries); no file fills it.
	public static final Map<Object, Object> entries = new HashMap<>();

	static long update(CheckManager manager) {
		return manager.ticks++;
	}

	static long getTicks(CheckManager manager) {
		return manager.ticks;
	}

	static String[] getMarker() {
		return marker;
	}

	// Whether a moved-to position lies inside the world's limit of 30,000,000 blocks (SpeedPacketListener)
	static boolean isAllowed(CheckManager manager, double x, double z) {
		return Math.abs(x) < 3.0E7 && Math.abs(z) < 3.0E7;
	}

	// Enable a check
	public boolean enableCheck(HackType type, boolean isEnabling) {

		// Is it already enabled?
		if(checks.get(type) != null) return false;

		// Skip paused types, or clear the pause when enabling directly
		if(isEnabling) {
			if (pausedTypes.contains(type)) return false;
		} else {
			pausedTypes.remove(type);
		}

		// Try to get the check class
		Class<?> checkClass;
		try {
			checkClass = Class.forName(StringDecoder.decode(messages[2] + type));
		} catch (ClassNotFoundException e) {
			// Couldn't find class. Error message
			plugin.logFormatterHolder.logMessage(messages[3] + type.getName() + messages[5]);
			return false;
		}

		// Search for a single-parameter constructor
		Constructor<?>[] constructors = checkClass.getDeclaredConstructors();
		Constructor<?> cons = null;
		// For each constructor
		for(int i = 0; i < constructors.length; i++) {
			cons = constructors[i];
			// Is it what we need?
			if(cons.getParameterTypes().length == 1) {
				break;
			}
		}
		// Set accessible
		cons.setAccessible(true);

		// Try to create an instance of the class
		Check check;
		try {
			check = (Check) cons.newInstance(plugin);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// Couldn't create. Error message + stack trace
			plugin.logFormatterHolder.logMessage(messages[1] + type.getName() + messages[4]);
			e.getCause().printStackTrace();
			return false;
		}

		// Add to enabled checks
		checks.put(type, check);

		// Register listeners
		Bukkit.getServer().getPluginManager().registerEvents(check, plugin);
		return true;
	}

	// Disable a check
	public boolean disableCheck(HackType type, boolean isDisabling) {
		// Can only disable it if it's enabled
		if(!isCheckEnabled(type)) return false;

		// Add to list of disabled checks
		if(!isDisabling) {
			pausedTypes.add(type);
		}

		// Remove from enabled checks list
		checks.get(type).shutdown();
		HandlerList.unregisterAll(checks.get(type));
		checks.put(type, null);
		return true;
	}

	// Disable all checks
	public void disableAllChecks() {
		for(HackType type : HackType.values()) {
			disableCheck(type, false);
		}
	}

	// Enable all checks
	public void enableAllChecks() {
		for (HackType type : HackType.values()) {
			enableCheck(type, true);
		}
	}

	// Get a check from enabled checks
	public Check getCheck(HackType type) {
		return checks.get(type);
	}

	// Is the check enabled
	public boolean isCheckEnabled(HackType type) {
		return checks.get(type) != null;
	}

	///////////////////////////////////////////////////////////////////////////////
	//  Bukkit Events                                                            //
	///////////////////////////////////////////////////////////////////////////////

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerKick(PlayerKickEvent e) {

		// Iterate through all hack types
		for (HackType type : HackType.values()) {
			// If the check is enabled
			if(isCheckEnabled(type)) {
				// Call listener method!
				getCheck(type).onKick(e);
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent e) {

		// Iterate through all hack types
		for(HackType type : HackType.values()) {
			// If the check is enabled
			if(isCheckEnabled(type)) {
				// Call listener method!
				getCheck(type).onJoin(e);
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(PlayerQuitEvent e) {

		// Iterate through all hack types
		for(HackType type : HackType.values()) {
			// If the check is enabled
			if(isCheckEnabled(type)) {
				// Call listener method!
				getCheck(type).onQuit(e);
			}
		}
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void onPlayerMove(PlayerMoveEvent e) {

		// Iterate through ALL CHECKS!
		for (HackType type : HackType.values()) {
			Check check = getCheck(type);
			// Make sure the check is a move listener
			if (check != null) {
				if (check instanceof MoveListener) {
					((MoveListener) check).onPlayerMove(e);
				}
			}
		}
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void onEntityDamage(EntityDamageByEntityEvent e) {

		// Iterate through all checks
		for(HackType type : HackType.values()) {
			Check check = getCheck(type);
			// Make sure the check is a damage listener
			if(check != null) {
				if(check instanceof DamageCheck) {

					// Call listener
					((DamageCheck) check).onDamage(e);
				}
			}
		}
	}

	public static String getSignature() { return new TextReader(messages[0]).read().substring(2);
	}

	private static final String[] messages = new String[]{
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars(""))
	};

	// Flip single-character strings before decoding
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 112);
		}
		return chars;
	}

	// Undo the rotating XOR key
	private static String decodeChars(char[] chars){
		final char[] k = {24, 124, 56, 53, 112};
		final int k_length = k.length;
		for(int i = 0, chars_length = chars.length; i < chars_length; i++) {
			chars[i] = (char) (chars[i] ^ k[i % k_length]);
		}
		return new String(chars).intern();
	}
}
