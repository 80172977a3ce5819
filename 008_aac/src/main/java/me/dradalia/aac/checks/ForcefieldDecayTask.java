package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForcefieldDecayTask implements Runnable {

    final ConnectionTracker owner;

    ForcefieldDecayTask(ConnectionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            boolean skip = KnockbackCheck.skipChecks;
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                Object[] permissionArgs = ReflectionHelper.args(messages[0]);
                Method permissionCheck = ReflectionHelper.getMethod(63925132918296801L);
                boolean b;
                try {
                    b = (Boolean) permissionCheck.invoke(p, permissionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (!skip) {
                    // players passing the check above and spectators are left alone
                    if (b) {
                        continue;
                    }
                    Object[] gameModeArgs = ReflectionHelper.noArgs();
                    Method getGameMode = ReflectionHelper.getMethod(64403056749675288L);
                    GameMode mode;
                    try {
                        mode = (GameMode) getGameMode.invoke(p, gameModeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (mode.equals(GameMode.SPECTATOR)) {
                        continue;
                    }
                    Object[] levelsArgs = ReflectionHelper.args(this.owner);
                    Method getLevels = ReflectionHelper.getMethod(55727926350616031L);
                    Map<UUID, Integer> levels;
                    try {
                        levels = (Map<UUID, Integer>) getLevels.invoke(null, levelsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] uuidArgs = ReflectionHelper.noArgs();
                    Method getUniqueId = ReflectionHelper.getMethod(51508094895064768L);
                    UUID uuid;
                    try {
                        uuid = (UUID) getUniqueId.invoke(p, uuidArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    b = levels.containsKey(uuid);
                }
                if (b) {
                    Object[] levelsArgs = ReflectionHelper.args(this.owner);
                    Method getLevels = ReflectionHelper.getMethod(55727926350616031L);
                    Map<UUID, Integer> levels;
                    try {
                        levels = (Map<UUID, Integer>) getLevels.invoke(null, levelsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] uuidArgs = ReflectionHelper.noArgs();
                    Method getUniqueId = ReflectionHelper.getMethod(51508094895064768L);
                    UUID uuid;
                    try {
                        uuid = (UUID) getUniqueId.invoke(p, uuidArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    int level = levels.get(uuid);
                    if (!skip && level > 2) {
                        Object[] alertIdArgs = ReflectionHelper.noArgs();
                        Method alertIdGetter = ReflectionHelper.getMethod(51508094895064768L);
                        Object id;
                        try {
                            id = alertIdGetter.invoke(p, alertIdArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] nameArgs = ReflectionHelper.noArgs();
                        Method nameGetter = ReflectionHelper.getMethod(66152051670460634L);
                        String name;
                        try {
                            name = (String) nameGetter.invoke(p, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] alertArgs = ReflectionHelper.args(this.owner, id, (level - 1) * 2, HackType.FORCEFIELD,
                                name + messages[1] + level + messages[2]);
                        Method alert = ReflectionHelper.getMethod(98553785985200384L);
                        try {
                            ((Boolean) alert.invoke(null, alertArgs)).booleanValue();
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
                Object[] levelsArgs = ReflectionHelper.args(this.owner);
                Method getLevels = ReflectionHelper.getMethod(55727926350616031L);
                Map<UUID, Integer> levels;
                try {
                    levels = (Map<UUID, Integer>) getLevels.invoke(null, levelsArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] uuidArgs = ReflectionHelper.noArgs();
                Method getUniqueId = ReflectionHelper.getMethod(51508094895064768L);
                UUID uuid;
                try {
                    uuid = (UUID) getUniqueId.invoke(p, uuidArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                levels.put(uuid, 0);
                if (!skip) {
                    Object[] resetIdArgs = ReflectionHelper.noArgs();
                    Method resetIdGetter = ReflectionHelper.getMethod(51508094895064768L);
                    Object id;
                    try {
                        id = resetIdGetter.invoke(p, resetIdArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] resetArgs = ReflectionHelper.args(this.owner, id, 2);
                    Method reset = ReflectionHelper.getMethod(99069503402000266L);
                    try {
                        reset.invoke(null, resetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (skip) {
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] messages;

    static {
        // strings are stored XOR-encoded with a five-character key
        final String[] decoded = new String[3];
        final String[] encoded = {"", "", ""};
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                chars[i] = (char) (chars[i] ^ "\">c^\u0007".charAt(i % 5));
            }
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }
}
