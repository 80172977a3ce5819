/*
 * Keeps a list of player profiles, built from the server's offline players when the class loads,
 * and hands out random picks. An empty list, or five picks that all match an online player's UUID,
 * yields a new profile with a random UUID and a reflectively obtained name. Checked exceptions
 * from reflective calls pass upward unchecked through sneakyThrow.
 */
package me.dradalia.aac.data;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerPool {
    /**
     * Replaces the first regex match of strings[0] with strings[1] before parsing; UUID.fromString
     * throws IllegalArgumentException on a malformed result.
     */
    private static UUID parseUuid(String str) {
        return UUID.fromString(str.replaceFirst(strings[0], strings[1]));
    }

    /**
     * Filled only by the constructor; an empty list makes callers build fresh profiles on demand.
     */
    private List<PlayerProfile> profiles = new ArrayList<>();

    private PlayerPool() {
        int i = 0;
        for (OfflinePlayer p : Bukkit.getServer().getOfflinePlayers()) {
            profiles.add(new PlayerProfile(p.getUniqueId(), p.getName()));
            // The check runs after the add, using the value before the increment, so the loop
            // stops when i was 501, after 502 profiles.
            if (i++ > 500) {
                break;
            }
        }
    }

    private static PlayerPool instance;

    public static PlayerPool getInstance() {
        return instance;
    }

    public PlayerProfile randomProfile() throws Throwable {
        if (profiles.size() <= 0) {
            UUID uuid = UUID.randomUUID();
            String name = (String) invoke(null, ReflectionHelper.noArgs(), 110464920479402601L);
            return new PlayerProfile(uuid, name);
        } else {
            return profiles.get(AAC.random.nextInt(profiles.size()));
        }
    }

    public PlayerProfile randomProfileExcluding(UUID exclude) {
        try {
            if (profiles.size() <= 0) {
                return newRandomProfile();
            }

            // Up to five tries, each keeping a random profile only if no online player's UUID
            // equals the one read from it.
            for (int i = 0; i < 5; i++) {
                PlayerProfile profile = profiles.get(AAC.random.nextInt(profiles.size()));
                boolean isOnline = false;

                for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                    if (((UUID) invoke(p, ReflectionHelper.noArgs(), 51508094895064768L)).equals((UUID) invoke(profile, ReflectionHelper.noArgs(), 132959031756968943L))) {
                        isOnline = true;
                        break;
                    }
                }

                if (!isOnline) {
                    return profile;
                }
            }
            // Reached when all five picks matched an online player.
            UUID uuid = UUID.randomUUID();
            String name = (String) invoke(null, ReflectionHelper.noArgs(), 110464920479402601L);
            return new PlayerProfile(uuid, name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Gets a random online player's profile
     */
    public PlayerProfile randomOnlineProfileExcluding(UUID exclude) {
        try {
            for (int i = 0; i < 5; i++) {
                // Draws an index from 0 to size-1, then walks the collection to that position,
                // since a Collection has no indexed access.
                int random = AAC.random.nextInt(Bukkit.getServer().getOnlinePlayers().size());
                Player profile = Bukkit.getPlayer(exclude);
                int c = 0;

                for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                    if (c == random) {
                        profile = p;
                    }
                    c++;
                }

                if (((UUID) invoke(profile, ReflectionHelper.noArgs(), 51508094895064768L)).equals(exclude)) {
                    // picked the excluded player, try again
                    continue;
                }

                return new PlayerProfile((UUID) invoke(profile, ReflectionHelper.noArgs(), 51508094895064768L), (String) invoke(profile, ReflectionHelper.noArgs(), 66152051670460634L));
            }
            // Null when all five picks hit the excluded UUID, for example when that player is
            // alone online.
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ignores the pool and always builds a new profile with a random version-4 UUID.
     */
    public PlayerProfile newRandomProfile() {
        try {
            UUID uuid = UUID.randomUUID();
            String name = (String) invoke(null, ReflectionHelper.noArgs(), 110464920479402601L);
            return new PlayerProfile(uuid, name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calls the method resolved for the given id, rethrowing what the called method threw
     */
    private static Object invoke(Object target, Object[] args, long methodId) throws Throwable {
        Method method = ReflectionHelper.getMethod(methodId);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast has no runtime effect and the throwable propagates unchanged;
        // the return type lets callers write throw sneakyThrow(...) so the compiler sees the
        // branch end.
        throw (T) thrown;
    }

    // reverses the XOR mask applied to stored strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat every five characters, so index 7 uses key 109 (7 % 5 = 2).
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        // Static initializers run in textual order, so strings is set before the constructor runs.
        strings = new String[] {decode(""), decode("")};
        instance = new PlayerPool();
    }
}
