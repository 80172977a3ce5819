/*
 * Manages per-player FakePlayers sessions in two maps, primary and secondary. The constructor
 * reads an enabled flag and a task period from settings. It registers an AttackCancelListener for
 * use-entity packets with ProtocolLibrary at LOWEST priority. It then passes SpectatorCheckTask
 * (with 30 and 28) and SpectatorUpdateTask (with 47 and the configured period) to a reflected
 * scheduler call and records the returned ids in taskIds. Package classes reach the private maps,
 * the enabled flag, the plugin, registration and flagging through the static accessors at the end.
 * On quit the player's primary session is removed and its fake players are despawned.
 */
package me.dradalia.aac.checks;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.decoy.FakePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class UseEntityCheck extends Check {
	/**
	 * Maps a player's UUID to that player's primary session; registerPlayer writes here unless the
	 * registration is secondary and debugToggle is off.
	 */
	private Map<UUID, FakePlayers> sessions = new HashMap<>();
	private Map<UUID, FakePlayers> secondarySessions = new HashMap<>();
	private boolean enabled = true;
	/**
	 * The default of 70 is replaced in the constructor and then used as the last scheduling
	 * argument for the update task.
	 */
	private int taskPeriod = 70;

	/**
	 * Two strings: slot 1 is the settings key for enabled and slot 0 the key for taskPeriod.
	 */
	private static final String[] configKeys;

	// Decodes the string table (XOR with a repeating 5-char key)
	static {
		String[] keys = new String[2];
		String[] target = keys;
		int index = 0;
		String encoded = "";
		int state = -1;
		// Two passes: state -1 fills slot 0, and state 0 fills slot 1 and breaks out.
		while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char c = chars[pos];
				int mask;
				switch (pos % 5) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 20;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 10;
						break;
					default:
						mask = 32;
						break;
				}
				chars[pos] = (char) (c ^ mask);
			}
			String decoded = new String(chars).intern();
			switch (current) {
				case 0:
					target[index] = decoded;
					break;
				default:
					target[index] = decoded;
					target = keys;
					index = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		configKeys = keys;
	}

	public UseEntityCheck(AAC plugin) {
		super(plugin);
		// The value is captured before setup, so the flip at the end inverts the value read here
		// rather than one changed during construction.
		boolean debugToggle = UseEntityCheck.debugToggle;
		try {
			Object[] arguments = ReflectionHelper.noArgs();
			Method method = ReflectionHelper.method(23760653944175659L);
			Object settings;
			try {
				settings = method.invoke(this.plugin, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			arguments = ReflectionHelper.args(configKeys[1]);
			method = ReflectionHelper.method(25985156913071304L);
			try {
				enabled = (Boolean) method.invoke(settings, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			arguments = ReflectionHelper.noArgs();
			method = ReflectionHelper.method(23760653944175659L);
			try {
				settings = method.invoke(this.plugin, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			arguments = ReflectionHelper.args(configKeys[0]);
			method = ReflectionHelper.method(25782738371028448L);
			try {
				taskPeriod = (Integer) method.invoke(settings, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			AttackCancelListener listener = new AttackCancelListener(this, this.plugin, ListenerPriority.LOWEST, WrapperPlayClientUseEntity.TYPE);
			// The listener is stored in packetListeners as well as registered with the protocol
			// manager.
			packetListeners.add(listener);
			ProtocolLibrary.getProtocolManager().addPacketListener(listener);

			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			arguments = ReflectionHelper.args(this.plugin, new SpectatorCheckTask(this), 30L, 28L);
			method = ReflectionHelper.method(23483646259493752L);
			int checkTaskId;
			try {
				checkTaskId = (Integer) method.invoke(scheduler, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			taskIds.add(Integer.valueOf(checkTaskId));

			BukkitScheduler scheduler1 = Bukkit.getServer().getScheduler();
			arguments = ReflectionHelper.args(this.plugin, new SpectatorUpdateTask(this), 47L, taskPeriod);
			method = ReflectionHelper.method(23483646259493752L);
			int updateTaskId;
			try {
				updateTaskId = (Integer) method.invoke(scheduler1, arguments);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			// Both task ids are kept in taskIds next to the listener.
			taskIds.add(Integer.valueOf(updateTaskId));

			if (Check.flowFlag != 0) {
				UseEntityCheck.debugToggle = !debugToggle;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
    }

    /**
     * Static and shared by every check instance: CriticalsTask and ReachCheck3 read it, and when
     * it is true their filters and flagging are skipped.
     */
    public static boolean debugToggle = false;

    /**
     * Remove the session for a player
     *
     * @param uuid UUID
     * @return removed session
     */
    public FakePlayers removeSession(UUID uuid) {
        if (!debugToggle) {
            if (sessions.containsKey(uuid)) {
                return sessions.remove(uuid);
            }
        } else {
            return sessions.remove(uuid);
        }
        return null;
    }

    private void registerPlayer(Player player, boolean secondary) {
		try {
			boolean debugToggle = UseEntityCheck.debugToggle;
			// The session is built before the UUID lookup, so if that lookup throws, the session
			// is never stored or started.
			FakePlayers fp = new FakePlayers(plugin, player, this, secondary);
			// Register session
			if (!debugToggle && secondary) {
				Object[] arguments = ReflectionHelper.noArgs();
				Method method = ReflectionHelper.method(23288284961172764L);
				UUID uuid;
				try {
					uuid = (UUID) method.invoke(player, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				secondarySessions.put(uuid, fp);
			} else {
				Object[] arguments = ReflectionHelper.noArgs();
				Method method = ReflectionHelper.method(23288284961172764L);
				UUID uuid;
				try {
					uuid = (UUID) method.invoke(player, arguments);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				// put replaces any earlier session stored under the same UUID.
				sessions.put(uuid, fp);
			}
			// Start controlling them
			fp.start(Bukkit.getConsoleSender(), new ForcefieldFlag(this, player));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            // The base class's quit handling runs before this check's own cleanup.
            super.onQuit(event);
            Object[] arguments = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.method(36862397399204689L);
            Object player;
            try {
                player = method.invoke(event, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            arguments = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(23288284961172764L);
            UUID uuid;
            try {
                uuid = (UUID) method.invoke(player, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            FakePlayers f = removeSession(uuid);
            // Players with no primary session normally return here; secondary sessions are not
            // touched on quit.
            if (!debugToggle && f == null) {
                return;
            }
            f.despawnAll();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * These static accessors give package classes, such as the scheduled tasks and the listener,
     * access to private state and to pass and flag.
     */
    static Map<UUID, FakePlayers> getSessions(UseEntityCheck check) {
        return check.sessions;
    }

    static Map<UUID, FakePlayers> getSecondarySessions(UseEntityCheck check) {
        return check.secondarySessions;
    }

    static boolean isEnabled(UseEntityCheck check) {
        return check.enabled;
    }

    static AAC getPlugin(UseEntityCheck check) {
        return check.plugin;
    }

    static void register(UseEntityCheck check, Player player, boolean secondary) {
        check.registerPlayer(player, secondary);
    }

    static void passCheck(UseEntityCheck check, UUID uuid, int amount) {
        check.pass(uuid, amount);
    }

    static boolean flagViolation(UseEntityCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
