/*
 * Singleton pool of player identities, each a UUID plus a name, handed out for fake entities. The
 * pool is filled once, at class load, from the server's offline players. The random pickers draw
 * from this snapshot. They fall back to a fresh random UUID with a generated name when the pool is
 * empty, or, for randomFakePlayerExcluding, when five draws all match someone online.
 * pickNearbyPlayer draws from the online players instead.
 */
package me.dradalia.aac.movement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.movement.util.NameGenerator;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class FakePlayerPool {
	private static final String[] lookupNames = {unscramble(charsOf("")),
		unscramble(charsOf(""))
	};
	private static FakePlayerPool instance = new FakePlayerPool();

	private List<PlayerInfo> fakePlayers = new ArrayList<>();

	private static UUID parseUuid(String str) {
		// replaceFirst treats the first lookup entry as a regular expression and swaps its first
		// match for the second entry before parsing.
		return UUID.fromString(str.replaceFirst(lookupNames[0], lookupNames[1]));
	}

	private FakePlayerPool() {
		int i = 0;
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			fakePlayers.add(new PlayerInfo(player.getUniqueId(), player.getName()));
			// The test comes after each add, so the loop breaks once i reaches 501, after the
			// 502nd player has been added; 502 is therefore the size limit.
			if (i++ > 500) {
				break;
			}
		}
	}
	public static FakePlayerPool getInstance() {
		return instance;
	}
	public PlayerInfo randomFakePlayer() {
		if (fakePlayers.size() > 0) {
			return fakePlayers.get(AAC.random.nextInt (fakePlayers.size()));
		} else {
			return new PlayerInfo(UUID.randomUUID(), NameGenerator.randomName ());
		}
	}
	public PlayerInfo randomFakePlayerExcluding(UUID p) {
		int flag = LatencyUtil.flag;
		if (fakePlayers.size() > 0) {
			// At most five draws are made before falling back to a brand-new identity.
			for (int i = 0; i < 5; i++) {
				PlayerInfo fpp = fakePlayers.get(AAC.random.nextInt (fakePlayers.size()));
				if (flag != 0) {
					return fpp;
				}
				boolean collision = false;
				// A drawn identity is rejected if its UUID belongs to a player who is currently
				// online.
				for (Player existing : Bukkit.getOnlinePlayers()) {
					if (existing.getUniqueId().equals(fpp.getUniqueId())) {
						collision = true;
						break;
					}
				}
				if (!collision) {
					return fpp;
				}
			}
		}
		return new PlayerInfo(UUID.randomUUID(), NameGenerator.randomName ());
	}
	public PlayerInfo pickNearbyPlayer(UUID p) {
		int flag = LatencyUtil.flag;
		for (int i = 0; i < 5; i++) {
			// This needs at least one online player, because nextInt does not accept a bound of
			// zero.
			int target = AAC.random.nextInt (Bukkit.getOnlinePlayers().size());
			Player r = Bukkit.getPlayer(p);
			int j = 0;
			// Online players can't be indexed, so the loop walks the collection and keeps the
			// element at the drawn position.
			for (Player player : Bukkit.getOnlinePlayers()) {
				if (flag != 0) {
					break;
				}
				if (j++ == target) {
					r = player;
				}
			}
			if (!r.getUniqueId().equals(p) || flag != 0) {
				return new PlayerInfo(r.getUniqueId(), r.getName());
			}
		}
		// Reached when all five draws land on p itself, for example when p is the only player
		// online.
		return null;
	}
	public PlayerInfo newFakePlayer() {
		return new PlayerInfo(UUID.randomUUID(), NameGenerator.randomName ());
	}

    private static char[] charsOf(String str) {
        char[] ret = str.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 80;
        }
        return ret;
    }

    // Decodes an XOR-masked string constant.
    private static String unscramble(char[] input) {
        char[] out = input;
        for (int len = out.length, i = 0; i < len; i++) {
            out[i] ^= (char) (i % 5 == 0 ? 120 : i % 5 == 1 ? 44 : i % 5 == 2 ? 107 : i % 5 == 3 ? 104
                    : 80);
        }
        return new String(out).intern();
    }
}
