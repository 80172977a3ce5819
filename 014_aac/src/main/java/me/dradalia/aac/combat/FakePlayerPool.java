/*
 * Supplies player profiles, each a UUID plus name, mostly drawn from a list filled once from the
 * server's offline players. The static initializer builds the single instance that getInstance
 * returns. Each picker chooses with AAC.random. If the list is empty, or no suitable pick turns up
 * within five tries, a fresh profile with a random UUID and generated name is built instead. One
 * picker draws from online players and skips a given UUID.
 */
package me.dradalia.aac.combat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.reflect.RandomNameGenerator;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Pool of player profiles taken from the server's offline players.
 */
public class FakePlayerPool {

    /**
     * Filled only by the constructor; every other method only reads it.
     */
    private List<PlayerProfile> profiles;

    private static FakePlayerPool instance;

    private static UUID parseUuid(String uuid) {
        return UUID.fromString(uuid.replaceFirst(encodedNames[0], encodedNames[1]));
    }

    private FakePlayerPool() {
        this.profiles = new ArrayList<>();
        int size = 0;
        for (OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
            this.profiles.add(new PlayerProfile(
                    player.getUniqueId(),
                    player.getName()
            ));
            // The check runs after each add, on the count before incrementing, so the loop stops
            // after the 502nd profile: add k breaks once k-1 exceeds 500.
            if (size++ > 500) {
                break;
            }
        }
    }

    public static FakePlayerPool getInstance() {
        return instance;
    }

    /**
     * Generate a random player profile with values from the pool
     *
     * @return Random profile
     */
    public PlayerProfile randomProfile() {
        PlayerProfile profile;
        if (this.profiles.size() > 0) {
            // nextInt(size) yields 0 to size-1, so any profile can come back, including the same
            // one on repeated calls.
            profile = this.profiles.get(AAC.random.nextInt(this.profiles.size()));
        } else {
            profile = new PlayerProfile(
                    UUID.randomUUID(),
                    RandomNameGenerator.generate()
            );
        }
        return profile;
    }

    /**
     * Tries up to five random pool profiles and returns the first whose UUID matches no online
     * player; the uuid argument is not consulted.
     */
    public PlayerProfile randomOfflineProfile(UUID uuid) {
        int flag = PlayerUtils.flag;
        PlayerProfile profile;
        if (this.profiles.size() > 0) {
            boolean valid = true;
            int iterations = 0;
            while (iterations < 5) {
                profile = this.profiles.get(AAC.random.nextInt(this.profiles.size()));
                valid = true;
                // While flag is 0, every online player is compared, and one matching UUID is
                // enough to reject the pick.
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                    if (player.getUniqueId().equals(profile.getUniqueId())) {
                        valid = false;
                    }
                    if (flag != 0) break;
                }
                if (valid) return profile;
                iterations++;
                if (flag != 0) break;
            }
        }
        // Reached with an empty pool, or after all five picks belonged to online players.
        profile = new PlayerProfile(
                UUID.randomUUID(),
                RandomNameGenerator.generate()
        );
        return profile;
    }

    /**
     * Picks a random online player up to five times and returns that player's profile unless it is
     * the player with the given uuid. It returns null if every try hits that player, and needs at
     * least one player online, since nextInt(0) throws.
     */
    public PlayerProfile randomOtherOnlineProfile(UUID uuid) {
        int flag = PlayerUtils.flag;
        int iterations = 0;
        while (iterations < 5) {
            int index = AAC.random.nextInt(Bukkit.getServer().getOnlinePlayers().size());
            int i = 0;
            // Starts as the player with the given uuid; the loop then replaces it with the entry
            // at the random index, e.g. index 2 of three players gives the third in iteration
            // order.
            Player player = Bukkit.getPlayer(uuid);
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (i == index) {
                    player = p;
                }
                i++;
                if (flag != 0) break;
            }
            if (!player.getUniqueId().equals(uuid) || flag != 0) {
                return new PlayerProfile(player.getUniqueId(), player.getName());
            }
            iterations++;
            if (flag != 0) break;
        }
        return null;
    }

    /**
     * Create a brand new random profile
     *
     * @return Brand new random profile
     */
    public PlayerProfile createRandomProfile() {
        // Unlike the pickers, this never looks at the pool.
        return new PlayerProfile(UUID.randomUUID(), RandomNameGenerator.generate());
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // A one-character input gets an extra XOR with 0x51 before xorDecode runs.
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    /**
     * XORs each char in place with five constants taken in turn by index modulo 5, then returns
     * the interned string.
     */
    private static String xorDecode(char[] encoded) {
        final int k0 = 0x47, k1 = 0x7C, k2 = 0x34, k3 = 0x06, k4 = 0x51;
        for (int i = 0, len = encoded.length; i < len; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = k0;
                    break;
                case 1:
                    k = k1;
                    break;
                case 2:
                    k = k2;
                    break;
                case 3:
                    k = k3;
                    break;
                default:
                    k = k4;
                    break;
            }
            encoded[i] ^= k;
        }
        return new String(encoded).intern();
    }

    private static final String[] encodedNames = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    static {
        // Runs when the class loads, after encodedNames, since static initializers run in text
        // order; the constructor needs the Bukkit server to be up by then.
        instance = new FakePlayerPool();
    }

}
