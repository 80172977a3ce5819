/*
 * Implements a delayed combat test. The constructor reads four tuning values from the plugin
 * configuration and starts a repeating PlayerTask. matches() accepts a player's hit on a passive
 * entity from at least the configured distance when that player has no playerData entry.
 * onDamage() then, with probability chance/100, schedules a DamageTask. Quit and kick handlers
 * stop and drop the player's DecoyManager entry. Config paths, reflective members and helper calls
 * go through static wrappers that link a call site once, cache it in a CallSiteCell slot and
 * invoke it exactly.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Builds on ViolationTracker for the inherited plugin reference, taskIds list and quit/kick
 * handling. As a DamageHandler, matches() decides whether a damage event qualifies and onDamage()
 * schedules the follow-up test. Both read InstanceRegistry.getInstances() first, and a non-null
 * result changes their branches.
 */
public final class ResolvedCallSiteCheck extends ViolationTracker implements DamageHandler {

    // Chance to trigger test (out of 100)
    private int chance = 100;
    // Delay before executing test
    private int delay = 3;
    // Distance at or beyond which a hit matches
    private double distance = 2.7;
    /**
     * Not read inside this class; other classes reach it through getDuration(). It is loaded from
     * config like the other settings.
     */
    private int duration = 4;

    /**
     * Keyed by player UUID, with values cast to DecoyManager when a player quits or is kicked. Any
     * entry makes matches() return false for that player. This class only tests and removes
     * entries; getPlayerData() hands the same map to other code, and the map is not synchronized.
     */
    private Map playerData = new HashMap<>();

    /**
     * Raw table filled by the static initializer, with four slots. decryptString() reads it but
     * never writes it.
     */
    private static final String[] encodedStrings3;
    /**
     * Per-slot cache of decryptString() results, the same length as encodedStrings3. A null slot
     * means that slot has not been decoded yet.
     */
    private static final String[] decodedStrings3;
    /**
     * Holds, per index, either a String that the resolvers treat as unresolved, or the Class,
     * Field or Method it was resolved to. Sized and seeded by initCaches2().
     */
    private static Object[] resolvedCache;
    /**
     * Decoded descriptors, filled by decryptName() at the same index as resolvedCache. The
     * resolvers read the descriptor from here, so an index must be decoded before it is resolved.
     */
    private static String[] nameCache;

    // Decodes the packed string table in two passes with different keys
    static {
        // This runs before the table is decoded. If the linked call site behind initStatics()
        // fails to link or throws, class initialization fails here, and the decoding below never
        // runs.
        initStatics();
        // Four slots in total: count advances once per decoded segment across both passes, so the
        // two blobs must together hold at most four segments.
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first segment. Every later length is read from the character that follows
        // the previous segment.
        int segmentLength = 21;
        // Starts at -1 so the increment at the top of the loop lands on 0. For later segments,
        // that same increment skips the length character.
        int offset = -1;
        int key = 244;
        boolean secondBlob = false;
        while (true) {
            offset++;
            // Each segment is decoded on its own copy of the characters, so the blob itself is
            // never changed.
            String segment = blob.substring(offset, offset + segmentLength);
            char[] chars = segment.toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles with period 7 over positions inside the segment. Position 9, for
                // example, uses 9 % 7 = 2, which gives mask 73. The effective XOR is key ^ mask,
                // so the per-pass key shifts every mask in that pass.
                switch (position % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 179;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 146;
                        break;
                }
                // XOR is its own inverse: applying the same key and mask to the output restores
                // the input. A new table therefore has to be built with exactly this key, mask
                // cycle and segment layout.
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            // Interned so equal strings share one instance. Slot order matters because
            // decryptString() indexes by slot.
            decoded[count++] = new String(chars).intern();
            // Moves offset to the character just after the segment. If characters remain, that
            // character is the next segment's length.
            offset += segmentLength;
            if (offset < blobLength) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            // After the second blob is exhausted the loop ends. This flag keeps it from resetting
            // into a third pass.
            if (secondBlob) {
                break;
            }
            // The second pass restarts with its own blob, a first length of 17 and key 22. It
            // keeps filling decoded from the current count, so its segments land after those of
            // the first pass.
            blob = "";
            blobLength = "".length();
            segmentLength = 17;
            offset = -1;
            key = 22;
            secondBlob = true;
        }
        // Published only after both passes finish, so decryptString() never sees a partly filled
        // table.
        encodedStrings3 = decoded;
        // All four decoded slots start null, so the first decryptString() call for each slot does
        // the work.
        decodedStrings3 = new String[4];
    }

    /**
     * Each setting follows the same steps: decode an argument through a linked helper, wrap it in
     * an Object[], resolve a static Method by key, and invoke it to get a config path.
     * config.getInt/getDouble(path, current) keeps the field's default when the path is missing.
     */
    public ResolvedCallSiteCheck(AAC plugin) {
        // super(plugin) must run first, because the reads below use this.plugin, which is set by
        // ViolationTracker.
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();
            // The pair of ints selects and keys an entry, and the result becomes the single
            // argument for the resolved method.
            Object[] chanceArgs = toArgs(decryptPair(-8270, -9283));
            // All four settings pass the same key to their own loadMethod wrapper and differ only
            // in the argument array.
            Method chanceKey = loadMethod(484653121927164L);
            String chancePath;
            try {
                // A null target is correct only because the resolved method is static; an instance
                // method here would raise NullPointerException.
                chancePath = (String) chanceKey.invoke(null, chanceArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the exception the invoked method itself raised, not the
                // reflection wrapper. It is a Throwable, which the outer catch passes on
                // unchanged.
                throw e.getTargetException();
            }
            // Config values are read once, at construction. A later config reload does not change
            // this instance unless other code sets the fields.
            chance = config.getInt(chancePath, chance);

            FileConfiguration delayConfig = this.plugin.getConfig();
            Object[] delayArgs = toArgs2(decryptPair2(-8269, 24104));
            Method delayKey = loadMethod2(484653121927164L);
            String delayPath;
            try {
                delayPath = (String) delayKey.invoke(null, delayArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            delay = delayConfig.getInt(delayPath, delay);

            FileConfiguration distanceConfig = this.plugin.getConfig();
            Object[] distanceArgs = toArgs3(decryptPair3(-8272, -4908));
            Method distanceKey = loadMethod3(484653121927164L);
            String distancePath;
            try {
                distancePath = (String) distanceKey.invoke(null, distanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            distance = distanceConfig.getDouble(distancePath, distance);

            FileConfiguration durationConfig = this.plugin.getConfig();
            Object[] durationArgs = toArgs4(decryptPair4(-8271, -30962));
            Method durationKey = loadMethod4(484653121927164L);
            String durationPath;
            try {
                durationPath = (String) durationKey.invoke(null, durationArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            duration = durationConfig.getInt(durationPath, duration);

            // In server ticks: first run after 100 ticks, then every 79 ticks, on the main thread.
            // The returned task id goes into the inherited taskIds so the task can be cancelled
            // with the rest; Bukkit returns -1 if scheduling fails, and that value is stored as
            // well.
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerTask(this), 100, 79));
            // Runs after this check's own settings are loaded; the shown code does not make it
            // depend on them.
            DecoyManager.loadConfig(this.plugin);
        } catch (Throwable undeclared) {
            // rethrow() lets any Throwable, including checked ones from the reflective calls,
            // leave the constructor unchanged without a throws clause. The throw keyword makes the
            // compiler treat the path as ending.
            throw rethrow(undeclared);
        }
    }

    @Override
    public boolean matches(EntityDamageByEntityEvent event) {
        // Read once per call. When it is non-null the method returns right after the
        // passive-entity test, so neither the exemption nor the distance is checked.
        AAC[] instances = InstanceRegistry.getInstances();
        EntityType type;
        try {
            // The damager's type is read first. Without instances it is only a gate, and it is
            // replaced by the victim's type.
            type = event.getDamager().getType();
        } catch (RuntimeException e) {
            // The caught exception is routed through three linked call sites, and whatever the
            // last one returns is thrown. The same pattern appears after every guarded call in
            // this class.
            throw toRuntime3(toRuntime2(toRuntime1(e)));
        }
        // With registered instances only the damager's own type is checked
        if (instances == null) {
            // If the damager is a player
            if (type != EntityType.PLAYER) {
                // Arrows, mobs and other non-player damagers never match on this path, so
                // projectile hits need their own handling elsewhere.
                return false;
            }
            try {
                // Get the other entity
                type = event.getEntity().getType();
            } catch (RuntimeException e) {
                throw toRuntime3(e);
            }
        }

        boolean passive;
        try {
            // On the normal path this tests the victim's type. With instances it tests the
            // damager's type instead, which for a player damager depends on how isPassiveEntity
            // treats PLAYER.
            passive = EntityTypeChecks.isPassiveEntity(type);
        } catch (RuntimeException e) {
            throw toRuntime6(toRuntime5(toRuntime4(e)));
        }
        if (instances != null) {
            // On this path the result is the whole decision: no exemption or distance check
            // follows.
            return passive;
        }
        // They need to be a passive entity
        if (!passive) {
            return false;
        }

        boolean exempt;
        try {
            // Any entry, whatever its value, exempts the player. Once a DecoyManager is stored for
            // a UUID, further hits by that player are ignored until quit or kick removes it.
            exempt = playerData.containsKey(event.getDamager().getUniqueId());
        } catch (RuntimeException e) {
            throw toRuntime6(e);
        }
        // Check for exemption
        if (exempt) {
            return false;
        }

        double distance;
        try {
            // Distance
            distance = event.getDamager().getLocation().distance(event.getEntity().getLocation());
        } catch (RuntimeException e) {
            throw toRuntime9(e);
        }
        // Written as "not less than", so equality matches. With threshold 2.7, a distance of
        // exactly 2.7 returns true.
        return !(distance < this.distance);
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        try {
            // Fetched before the roll but used after it, so a Random value is drawn even on the
            // path that returns early.
            AAC[] instances = InstanceRegistry.getInstances();
            int roll;
            try {
                // The Random comes from a static field resolved by key and read with get(null); a
                // non-static field there would make get(null) throw NullPointerException.
                // nextInt(100) returns 0..99 inclusive.
                roll = ((Random) loadField(367274316451706L).get(null)).nextInt(100);
            } catch (RuntimeException e) {
                throw toRuntime14(toRuntime13(toRuntime12(e)));
            }
            // With registered instances the hit is ignored here after the roll is drawn, and no
            // task is scheduled.
            if (instances != null) {
                return;
            }

            // Check chance
            if (roll < this.chance) {
                try {
                    // Runs on the main thread after delay ticks. DamageTask gets this check and
                    // the event object itself, so it sees the entities' state at that later tick,
                    // not at the time of the hit. The returned id is not added to taskIds, unlike
                    // the repeating task.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DamageTask(this, event), delay);
                } catch (RuntimeException e) {
                    throw toRuntime14(e);
                }
            }
        } catch (Throwable undeclared) {
            // Same sneaky rethrow as in the constructor, so a checked exception from the Random
            // lookup can pass through an override that declares none.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Read before super runs, so a registry change made during super.onPlayerQuit does not
        // affect which branch is taken.
        AAC[] instances = InstanceRegistry.getInstances();
        // The inherited quit handling runs before this check's own cleanup, whatever the branch.
        super.onPlayerQuit(event);
        UUID uniqueId;
        try {
            // Fetched once for the lookup; if getUniqueId throws, the failure is routed through
            // three linked call sites and thrown.
            uniqueId = event.getPlayer().getUniqueId();
        } catch (RuntimeException e) {
            throw toRuntime17(toRuntime16(toRuntime15(e)));
        }
        // With registered instances the entry is removed without stopping it
        if (instances == null) {
            // A player with no entry needs no cleanup, so the method returns before remove().
            // Removing an absent key would have no effect anyway.
            if (!this.playerData.containsKey(uniqueId)) {
                return;
            }
            try {
                ((DecoyManager) playerData.get(event.getPlayer().getUniqueId())).stop();
                // Reads the same UUID again after stop(), and remove() below uses that value.
                uniqueId = event.getPlayer().getUniqueId();
            } catch (RuntimeException e) {
                throw toRuntime17(e);
            }
        }
        // Runs on both paths. With instances present the entry is dropped without stop() being
        // called.
        playerData.remove(uniqueId);
    }

    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        // Mirrors onPlayerQuit step for step: kicked players get the same DecoyManager stop and
        // map removal as players who leave on their own.
        AAC[] instances = InstanceRegistry.getInstances();
        // The inherited kick handling runs first, before the local entry is touched.
        super.onPlayerKick(event);
        UUID uniqueId;
        try {
            uniqueId = event.getPlayer().getUniqueId();
        } catch (RuntimeException e) {
            // Same three-stage routing as onPlayerQuit, through separate cells 32 to 34 and then
            // 34 again below.
            throw toRuntime20(toRuntime19(toRuntime18(e)));
        }
        // With registered instances the entry is removed without stopping it
        if (instances == null) {
            // No entry means nothing to stop; the method returns before remove().
            if (!this.playerData.containsKey(uniqueId)) {
                return;
            }
            try {
                ((DecoyManager) playerData.get(event.getPlayer().getUniqueId())).stop();
                uniqueId = event.getPlayer().getUniqueId();
            } catch (RuntimeException e) {
                throw toRuntime20(e);
            }
        }
        // Drops the entry on both branches. Only the path without instances stops the DecoyManager
        // first.
        playerData.remove(uniqueId);
    }

    /**
     * Adds nothing to the inherited behaviour. It exists only as an explicit override of
     * ViolationTracker.execute().
     */
    @Override
    public void execute() {
        super.execute();
    }

    /**
     * Static bridge that lets same-package classes such as tasks act on a given check instance. It
     * forwards the arguments unchanged to the call site linked in cell 35.
     */
    static void resetPlayer(ResolvedCallSiteCheck check, UUID uuid, int value) {
        recordPlayer(check, uuid, value);
    }

    /**
     * Static bridge for same-package code that holds a check but cannot read its plugin field
     * directly.
     */
    static AAC getPlugin(ResolvedCallSiteCheck check) {
        return check.plugin;
    }

    /**
     * Returns the live map, not a copy. Changes made by the caller are the ones matches() and the
     * quit/kick handlers see.
     */
    static Map getPlayerData(ResolvedCallSiteCheck check) {
        return check.playerData;
    }

    /**
     * Returns the configured value as loaded in the constructor.
     */
    static int getDuration(ResolvedCallSiteCheck check) {
        return check.duration;
    }

    /**
     * Forwards to the call site linked in cell 36 and returns its boolean unchanged.
     */
    static boolean tryFlag(ResolvedCallSiteCheck check, UUID uuid, int value, HackType type, String detail) {
        return tryFlagLinked(check, uuid, value, type, detail);
    }

    /**
     * Same shape as resetPlayer() but goes through its own cell 37, so the two may be linked to
     * different targets.
     */
    static void initPlayer(ResolvedCallSiteCheck check, UUID uuid, int value) {
        recordPlayer2(check, uuid, value);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException exception) {
        return exception;
    }

    // Decodes and caches an entry of the string table
    private static String decryptString(int index, int seed) {
        // Only the low 16 bits of index ^ 0xffffdfb2 count. An index equal to 0xffffdfb2 (as an
        // int, -8270) gives slot 0, and one differing only in bit 0 gives slot 1. Slots past 3
        // throw ArrayIndexOutOfBoundsException because the tables have four entries.
        int slot = (index ^ 0xffffdfb2) & 0xffff;
        // Decoding happens once per slot. Later calls return the cached string even when they pass
        // a different seed.
        if (decodedStrings3[slot] == null) {
            // Works on a copy of the characters; the raw table entry stays as it was.
            char[] chars = encodedStrings3[slot].toCharArray();
            int key;
            // The low byte of the first raw character picks one of 256 table keys. That character
            // is itself decoded too, using the key it selected.
            switch (chars[0] & 0xff) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 218;
                    break;
                case 2:
                    key = 147;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 134;
                    break;
                case 5:
                    key = 234;
                    break;
                case 6:
                    key = 103;
                    break;
                case 7:
                    key = 182;
                    break;
                case 8:
                    key = 127;
                    break;
                case 9:
                    key = 17;
                    break;
                case 10:
                    key = 246;
                    break;
                case 11:
                    key = 215;
                    break;
                case 12:
                    key = 242;
                    break;
                case 13:
                    key = 150;
                    break;
                case 14:
                    key = 60;
                    break;
                case 15:
                    key = 188;
                    break;
                case 16:
                    key = 48;
                    break;
                case 17:
                    key = 72;
                    break;
                case 18:
                    key = 235;
                    break;
                case 19:
                    key = 34;
                    break;
                case 20:
                    key = 213;
                    break;
                case 21:
                    key = 226;
                    break;
                case 22:
                    key = 68;
                    break;
                case 23:
                    key = 168;
                    break;
                case 24:
                    key = 172;
                    break;
                case 25:
                    key = 252;
                    break;
                case 26:
                    key = 52;
                    break;
                case 27:
                    key = 76;
                    break;
                case 28:
                    key = 186;
                    break;
                case 29:
                    key = 190;
                    break;
                case 30:
                    key = 16;
                    break;
                case 31:
                    key = 86;
                    break;
                case 32:
                    key = 26;
                    break;
                case 33:
                    key = 228;
                    break;
                case 34:
                    key = 43;
                    break;
                case 35:
                    key = 117;
                    break;
                case 36:
                    key = 22;
                    break;
                case 37:
                    key = 220;
                    break;
                case 38:
                    key = 32;
                    break;
                case 39:
                    key = 108;
                    break;
                case 40:
                    key = 143;
                    break;
                case 41:
                    key = 89;
                    break;
                case 42:
                    key = 178;
                    break;
                case 43:
                    key = 248;
                    break;
                case 44:
                    key = 21;
                    break;
                case 45:
                    key = 145;
                    break;
                case 46:
                    key = 1;
                    break;
                case 47:
                    key = 160;
                    break;
                case 48:
                    key = 166;
                    break;
                case 49:
                    key = 98;
                    break;
                case 50:
                    key = 135;
                    break;
                case 51:
                    key = 7;
                    break;
                case 52:
                    key = 173;
                    break;
                case 53:
                    key = 122;
                    break;
                case 54:
                    key = 191;
                    break;
                case 55:
                    key = 237;
                    break;
                case 56:
                    key = 219;
                    break;
                case 57:
                    key = 55;
                    break;
                case 58:
                    key = 13;
                    break;
                case 59:
                    key = 179;
                    break;
                case 60:
                    key = 167;
                    break;
                case 61:
                    key = 133;
                    break;
                case 62:
                    key = 162;
                    break;
                case 63:
                    key = 6;
                    break;
                case 64:
                    key = 125;
                    break;
                case 65:
                    key = 149;
                    break;
                case 66:
                    key = 230;
                    break;
                case 67:
                    key = 153;
                    break;
                case 68:
                    key = 207;
                    break;
                case 69:
                    key = 251;
                    break;
                case 70:
                    key = 131;
                    break;
                case 71:
                    key = 227;
                    break;
                case 72:
                    key = 59;
                    break;
                case 73:
                    key = 35;
                    break;
                case 74:
                    key = 82;
                    break;
                case 75:
                    key = 199;
                    break;
                case 76:
                    key = 61;
                    break;
                case 77:
                    key = 81;
                    break;
                case 78:
                    key = 25;
                    break;
                case 79:
                    key = 212;
                    break;
                case 80:
                    key = 171;
                    break;
                case 81:
                    key = 216;
                    break;
                case 82:
                    key = 3;
                    break;
                case 83:
                    key = 19;
                    break;
                case 84:
                    key = 159;
                    break;
                case 85:
                    key = 0;
                    break;
                case 86:
                    key = 120;
                    break;
                case 87:
                    key = 29;
                    break;
                case 88:
                    key = 69;
                    break;
                case 89:
                    key = 53;
                    break;
                case 90:
                    key = 163;
                    break;
                case 91:
                    key = 231;
                    break;
                case 92:
                    key = 65;
                    break;
                case 93:
                    key = 30;
                    break;
                case 94:
                    key = 70;
                    break;
                case 95:
                    key = 174;
                    break;
                case 96:
                    key = 132;
                    break;
                case 97:
                    key = 121;
                    break;
                case 98:
                    key = 118;
                    break;
                case 99:
                    key = 5;
                    break;
                case 100:
                    key = 184;
                    break;
                case 101:
                    key = 165;
                    break;
                case 102:
                    key = 183;
                    break;
                case 103:
                    key = 77;
                    break;
                case 104:
                    key = 42;
                    break;
                case 105:
                    key = 146;
                    break;
                case 106:
                    key = 57;
                    break;
                case 107:
                    key = 24;
                    break;
                case 108:
                    key = 38;
                    break;
                case 109:
                    key = 129;
                    break;
                case 110:
                    key = 155;
                    break;
                case 111:
                    key = 45;
                    break;
                case 112:
                    key = 87;
                    break;
                case 113:
                    key = 91;
                    break;
                case 114:
                    key = 198;
                    break;
                case 115:
                    key = 180;
                    break;
                case 116:
                    key = 62;
                    break;
                case 117:
                    key = 254;
                    break;
                case 118:
                    key = 194;
                    break;
                case 119:
                    key = 9;
                    break;
                case 120:
                    key = 244;
                    break;
                case 121:
                    key = 197;
                    break;
                case 122:
                    key = 138;
                    break;
                case 123:
                    key = 123;
                    break;
                case 124:
                    key = 74;
                    break;
                case 125:
                    key = 185;
                    break;
                case 126:
                    key = 66;
                    break;
                case 127:
                    key = 139;
                    break;
                case 128:
                    key = 95;
                    break;
                case 129:
                    key = 79;
                    break;
                case 130:
                    key = 10;
                    break;
                case 131:
                    key = 223;
                    break;
                case 132:
                    key = 201;
                    break;
                case 133:
                    key = 36;
                    break;
                case 134:
                    key = 124;
                    break;
                case 135:
                    key = 78;
                    break;
                case 136:
                    key = 23;
                    break;
                case 137:
                    key = 206;
                    break;
                case 138:
                    key = 222;
                    break;
                case 139:
                    key = 49;
                    break;
                case 140:
                    key = 126;
                    break;
                case 141:
                    key = 175;
                    break;
                case 142:
                    key = 181;
                    break;
                case 143:
                    key = 75;
                    break;
                case 144:
                    key = 169;
                    break;
                case 145:
                    key = 245;
                    break;
                case 146:
                    key = 195;
                    break;
                case 147:
                    key = 192;
                    break;
                case 148:
                    key = 51;
                    break;
                case 149:
                    key = 56;
                    break;
                case 150:
                    key = 73;
                    break;
                case 151:
                    key = 14;
                    break;
                case 152:
                    key = 205;
                    break;
                case 153:
                    key = 144;
                    break;
                case 154:
                    key = 97;
                    break;
                case 155:
                    key = 247;
                    break;
                case 156:
                    key = 63;
                    break;
                case 157:
                    key = 99;
                    break;
                case 158:
                    key = 44;
                    break;
                case 159:
                    key = 221;
                    break;
                case 160:
                    key = 33;
                    break;
                case 161:
                    key = 92;
                    break;
                case 162:
                    key = 225;
                    break;
                case 163:
                    key = 116;
                    break;
                case 164:
                    key = 136;
                    break;
                case 165:
                    key = 58;
                    break;
                case 166:
                    key = 164;
                    break;
                case 167:
                    key = 46;
                    break;
                case 168:
                    key = 90;
                    break;
                case 169:
                    key = 102;
                    break;
                case 170:
                    key = 176;
                    break;
                case 171:
                    key = 140;
                    break;
                case 172:
                    key = 101;
                    break;
                case 173:
                    key = 253;
                    break;
                case 174:
                    key = 170;
                    break;
                case 175:
                    key = 236;
                    break;
                case 176:
                    key = 83;
                    break;
                case 177:
                    key = 110;
                    break;
                case 178:
                    key = 154;
                    break;
                case 179:
                    key = 249;
                    break;
                case 180:
                    key = 161;
                    break;
                case 181:
                    key = 15;
                    break;
                case 182:
                    key = 20;
                    break;
                case 183:
                    key = 96;
                    break;
                case 184:
                    key = 158;
                    break;
                case 185:
                    key = 114;
                    break;
                case 186:
                    key = 37;
                    break;
                case 187:
                    key = 224;
                    break;
                case 188:
                    key = 93;
                    break;
                case 189:
                    key = 80;
                    break;
                case 190:
                    key = 71;
                    break;
                case 191:
                    key = 8;
                    break;
                case 192:
                    key = 208;
                    break;
                case 193:
                    key = 217;
                    break;
                case 194:
                    key = 109;
                    break;
                case 195:
                    key = 156;
                    break;
                case 196:
                    key = 229;
                    break;
                case 197:
                    key = 128;
                    break;
                case 198:
                    key = 243;
                    break;
                case 199:
                    key = 88;
                    break;
                case 200:
                    key = 202;
                    break;
                case 201:
                    key = 54;
                    break;
                case 202:
                    key = 27;
                    break;
                case 203:
                    key = 240;
                    break;
                case 204:
                    key = 104;
                    break;
                case 205:
                    key = 241;
                    break;
                case 206:
                    key = 148;
                    break;
                case 207:
                    key = 84;
                    break;
                case 208:
                    key = 142;
                    break;
                case 209:
                    key = 67;
                    break;
                case 210:
                    key = 100;
                    break;
                case 211:
                    key = 112;
                    break;
                case 212:
                    key = 250;
                    break;
                case 213:
                    key = 130;
                    break;
                case 214:
                    key = 18;
                    break;
                case 215:
                    key = 106;
                    break;
                case 216:
                    key = 137;
                    break;
                case 217:
                    key = 211;
                    break;
                case 218:
                    key = 187;
                    break;
                case 219:
                    key = 105;
                    break;
                case 220:
                    key = 11;
                    break;
                case 221:
                    key = 255;
                    break;
                case 222:
                    key = 233;
                    break;
                case 223:
                    key = 200;
                    break;
                case 224:
                    key = 189;
                    break;
                case 225:
                    key = 115;
                    break;
                case 226:
                    key = 41;
                    break;
                case 227:
                    key = 151;
                    break;
                case 228:
                    key = 239;
                    break;
                case 229:
                    key = 64;
                    break;
                case 230:
                    key = 141;
                    break;
                case 231:
                    key = 209;
                    break;
                case 232:
                    key = 157;
                    break;
                case 233:
                    key = 238;
                    break;
                case 234:
                    key = 204;
                    break;
                case 235:
                    key = 28;
                    break;
                case 236:
                    key = 111;
                    break;
                case 237:
                    key = 232;
                    break;
                case 238:
                    key = 4;
                    break;
                case 239:
                    key = 39;
                    break;
                case 240:
                    key = 85;
                    break;
                case 241:
                    key = 47;
                    break;
                case 242:
                    key = 50;
                    break;
                case 243:
                    key = 113;
                    break;
                case 244:
                    key = 40;
                    break;
                case 245:
                    key = 177;
                    break;
                case 246:
                    key = 152;
                    break;
                case 247:
                    key = 193;
                    break;
                case 248:
                    key = 203;
                    break;
                case 249:
                    key = 196;
                    break;
                case 250:
                    key = 107;
                    break;
                case 251:
                    key = 210;
                    break;
                case 252:
                    key = 94;
                    break;
                case 253:
                    key = 2;
                    break;
                case 254:
                    key = 214;
                    break;
                default:
                    key = 119;
                    break;
            }

            // Seed's low byte minus the table key, wrapped into 0..255. For seed 0x1234 and key
            // 31, this gives 0x34 - 31 = 21.
            int low = (seed & 0xff) - key;
            if (low < 0) {
                low += 256;
            }
            // Bits 8 to 15 of the seed minus the same key, wrapped. For seed 0x1234 and key 31,
            // 0x12 - 31 = -13, which wraps to 243.
            int high = ((seed & 0xffff) >>> 8) - key;
            if (high < 0) {
                high += 256;
            }

            // Even positions use the low-byte key stream and odd positions the high-byte stream.
            // Each stream changes after every character it decodes, so decoding has to run in
            // order from position 0.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ low);
                    // Rotates the 8-bit key right by 3 and mixes in the just-decoded character.
                    // For low = 241 (0b11110001) the rotation gives 62, and a decoded 'A' (65)
                    // makes the next key 62 ^ 65 = 127.
                    low = ((low >>> 3 | low << 5) ^ chars[position]) & 0xff;
                } else {
                    // Same chaining as the even positions, but on the second key, so a wrong
                    // character corrupts only its own stream from that point on.
                    chars[position] = (char) (chars[position] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[position]) & 0xff;
                }
            }

            // Interned and cached, so repeated lookups return the same instance and the string is
            // decoded only once.
            decodedStrings3[slot] = new String(chars).intern();
        }

        return decodedStrings3[slot];
    }

    // Decodes the member descriptor stored at the index packed into the key
    private static int decryptName(long key) {
        // The top 18 bits of the key give the slot. For example, 3L << 46 yields index 3. The
        // tables have seven slots, so indices past 6 throw.
        int index = (int) (key >>> 46);
        // Returns early when the slot is already decoded; the rest of the key is then ignored.
        if (nameCache[index] != null) {
            return index;
        }
        // Read before any resolver replaces the slot, because the decoding below casts it to
        // String.
        Object encoded = resolvedCache[index];

        int shift;
        // Six bits starting at bit 42 pick the shift; their top two bits are also the low two
        // index bits. For 3L << 46 the selector is 48, which picks shift 39.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 32;
                break;
            case 1:
                shift = 48;
                break;
            case 2:
                shift = 31;
                break;
            case 3:
                shift = 30;
                break;
            case 4:
                shift = 5;
                break;
            case 5:
                shift = 28;
                break;
            case 6:
                shift = 53;
                break;
            case 7:
                shift = 52;
                break;
            case 8:
                shift = 15;
                break;
            case 9:
                shift = 24;
                break;
            case 10:
                shift = 18;
                break;
            case 11:
                shift = 57;
                break;
            case 12:
                shift = 55;
                break;
            case 13:
                shift = 51;
                break;
            case 14:
                shift = 6;
                break;
            case 15:
                shift = 38;
                break;
            case 16:
                shift = 20;
                break;
            case 17:
                shift = 34;
                break;
            case 18:
                shift = 17;
                break;
            case 19:
                shift = 42;
                break;
            case 20:
                shift = 59;
                break;
            case 21:
                shift = 49;
                break;
            case 22:
                shift = 60;
                break;
            case 23:
                shift = 44;
                break;
            case 24:
                shift = 1;
                break;
            case 25:
                shift = 41;
                break;
            case 26:
                shift = 10;
                break;
            case 27:
                shift = 33;
                break;
            case 28:
                shift = 61;
                break;
            case 29:
                shift = 45;
                break;
            case 30:
                shift = 54;
                break;
            case 31:
                shift = 23;
                break;
            case 32:
                shift = 40;
                break;
            case 33:
                shift = 11;
                break;
            case 34:
                shift = 36;
                break;
            case 35:
                shift = 13;
                break;
            case 36:
                shift = 22;
                break;
            case 37:
                shift = 63;
                break;
            case 38:
                shift = 26;
                break;
            case 39:
                shift = 47;
                break;
            case 40:
                shift = 12;
                break;
            case 41:
                shift = 43;
                break;
            case 42:
                shift = 21;
                break;
            case 43:
                shift = 35;
                break;
            case 44:
                shift = 62;
                break;
            case 45:
                shift = 7;
                break;
            case 46:
                shift = 27;
                break;
            case 47:
                shift = 14;
                break;
            case 48:
                shift = 39;
                break;
            case 49:
                shift = 58;
                break;
            case 50:
                shift = 16;
                break;
            case 51:
                shift = 46;
                break;
            case 52:
                shift = 37;
                break;
            case 53:
                shift = 56;
                break;
            case 54:
                shift = 3;
                break;
            case 55:
                shift = 29;
                break;
            case 56:
                shift = 19;
                break;
            case 57:
                shift = 4;
                break;
            case 58:
                shift = 8;
                break;
            case 59:
                shift = 0;
                break;
            case 60:
                shift = 9;
                break;
            case 61:
                shift = 25;
                break;
            case 62:
                shift = 50;
                break;
            default:
                shift = 2;
                break;
        }

        // Six masks, one from each 7-bit group of the key's low 42 bits: masks[0] comes from bits
        // 35..41 and masks[5] from bits 0..6. Each is the group minus the shift, wrapped into
        // 0..127.
        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            int mask = (int) (key >>> 7 * (5 - i) & 0x7fL) - shift;
            // Wraps modulo 128. For 3L << 46 every group is 0, so each mask becomes 0 - 39 + 128 =
            // 89.
            if (mask < 0) {
                mask += 128;
            }
            masks[i] = mask;
        }

        char[] chars = ((String) encoded).toCharArray();
        // The six masks repeat across the string, so character 7 reuses masks[1].
        for (int i = 0; i < chars.length; i++) {
            int mask = masks[i % masks.length];
            // A zero mask, which occurs when a group equals the shift, stops decoding there and
            // leaves every later character as stored. With masks[2] == 0, only characters 0 and 1
            // change.
            if (mask == 0) {
                break;
            }
            chars[i] ^= mask;
        }

        // Not interned, unlike decryptString(). The caller gets the index back and reads the
        // descriptor from nameCache.
        nameCache[index] = new String(chars);
        return index;
    }

    /**
     * Creates both seven-slot tables together so the resolvers can index them in step. Calling it
     * again discards every decoded descriptor and resolved member.
     */
    private static void initCaches2() {
        nameCache = new String[7];
        Object[] cache = new Object[7];
        resolvedCache = cache;
        // Seeding each slot with a String marks it as unresolved. The resolvers check instanceof
        // String, not the content.
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
    }

    /**
     * Resolves a class slot once: after success the Class replaces the String in resolvedCache and
     * later calls skip Class.forName.
     */
    private static Class resolveClass3(long key) {
        int index = resolveIndex(key);
        Object cached = resolvedCache[index];
        Class type;
        try {
            // Assumes nameCache[index] was filled for this index. A null name there makes
            // Class.forName throw NullPointerException, which is converted below.
            if (cached instanceof String) {
                type = Class.forName(nameCache[index]);
                resolvedCache[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Only the exception's toString survives. Its stack trace and cause are not attached
            // to the new RuntimeException.
            throw new RuntimeException(e.toString());
        }
        // A slot that is neither String nor Class, such as one already holding a Field, fails here
        // with ClassCastException.
        type = (Class) cached;
        return type;
    }

    /**
     * Scans only this class's own declared fields, of any visibility, and not inherited ones. The
     * first field with the same name and the exact same type wins; a subtype does not count.
     * Returns null when nothing matches.
     */
    private static Field findDeclaredField2(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            // Types are compared with ==, so a field declared as Object does not match a request
            // for String.
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries the class itself through the cell 39 call site, then each directly implemented
     * interface through cell 40. Superclasses and superinterfaces are not searched here, and null
     * means no match.
     */
    private static Field findField2(Class owner, String name, Class type) {
        Field field = findFieldLinked(owner, name, type);
        if (field != null) {
            return field;
        }
        // Reflection returns an empty array for a class with no interfaces, so the loop simply
        // does not run.
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field interfaceField = findFieldLinked2(interfaces[i], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        // The null result lets the caller decide whether to keep searching or report failure.
        return null;
    }

    // Resolves and caches a field from its encoded owner, name and type
    private static Field resolveField2(long key) {
        // Resolves a field slot once and caches the Field in resolvedCache, so the descriptor
        // parsing and hierarchy walk happen only on the first call.
        int index = resolveIndex2(key);
        Object cached = resolvedCache[index];
        // Only a String slot is parsed; an already resolved slot is returned directly at the end.
        if (cached instanceof String) {
            String descriptor = nameCache[index];
            // Fields in the descriptor are separated by char code 8. For "1z\bcount\b2s", the
            // owner key is parseLong("1z", 36) = 71, the name is "count" and the type key is
            // parseLong("2s", 36) = 100.
            int nameStart = descriptor.indexOf(8);
            // Keys are base-36 numbers that the cell 42 call site turns into a Class.
            Class owner = loadClass(Long.parseLong(descriptor.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            nameEnd++;
            // The type key runs to the end of the descriptor, so a trailing separator after it
            // would make parseLong throw.
            Class type = loadClass2(Long.parseLong(descriptor.substring(nameEnd), 36));
            Class current = owner;
            // At each level this checks the class, then its direct interfaces, then moves to the
            // superclass. The first match is cached and returned.
            while (true) {
                Field field = findFieldLinked3(current, name, type);
                if (field != null) {
                    resolvedCache[index] = field;
                    return field;
                }
                // Interfaces are tried only after the class's own fields at the same level.
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field interfaceField = findFieldLinked4(interfaces[i], name, type);
                        if (interfaceField != null) {
                            resolvedCache[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                // The walk ends when the current class's name equals a fixed stop name. The
                // exception then reports owner, field type and field name separated by spaces.
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                // When the chain runs out (getSuperclass() is null), a class loaded from a fixed
                // key is searched next. The walk can only end through a match, the stop name, or
                // an exception.
                current = current.getSuperclass();
                if (current == null) {
                    current = loadClass3(224400945011128L);
                }
            }
        }
        // A slot holding some other kind of member fails here with ClassCastException.
        return (Field) cached;
    }

    /**
     * Wraps one value as the only element of a new array, the shape reflective invoke() expects
     * for a single argument.
     */
    private static Object[] wrapArgs2(Object value) {
        return new Object[]{value};
    }

    /**
     * Scans only methods declared by the owner itself. A method matches on name, exact return
     * type, parameter count and each parameter type compared with ==. The parameters array must
     * hold at least count entries.
     */
    private static Method findDeclaredMethod4(Class owner, String name, Class returnType, int count, Class[] parameters) {
        for (Method method : owner.getDeclaredMethods()) {
            // Return type is part of the match, so two overloads with the same parameters but
            // different return types are told apart.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                // With count 0 the loop below returns on its first check, matching a no-argument
                // method.
                if (parameterTypes.length == count) {
                    int i = 0;
                    while (true) {
                        // Reaching count means every parameter was identical; a single mismatch
                        // breaks out and scanning continues with the next declared method.
                        if (i >= count) {
                            return method;
                        }
                        if (parameterTypes[i] != parameters[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the owner through cell 47, then each directly implemented interface through cell 48.
     * Superclasses are not searched here, and null means no match.
     */
    private static Method findMethod2(Class owner, String name, Class returnType, int count, Class[] parameters) {
        Method method = findMethodLinked(owner, name, returnType, count, parameters);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method interfaceMethod = findMethodLinked2(interfaces[i], name, returnType, count, parameters);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    // Resolves and caches a method from its encoded owner, name and signature
    private static Method resolveMethod3(long key) {
        // Resolves a method slot once and caches the Method, so parsing, class loading and the
        // hierarchy walks happen only on the first call for that index.
        int index = resolveIndex3(key);
        Object cached = resolvedCache[index];
        if (cached instanceof String) {
            String descriptor = nameCache[index];
            // The descriptor holds the owner key, the name, then one base-36 type key per
            // parameter and the return type, each followed by char code 8.
            int nameStart = descriptor.indexOf(8);
            Class owner = loadClass4(Long.parseLong(descriptor.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            // Counts the type keys after the name. For "o\bname\bp\bq\br\b" the loop finds three
            // separators after the name, so typeCount is 3.
            int typeCount = -1;
            int scan = nameEnd;
            do {
                typeCount++;
                scan++;
            } while ((scan = descriptor.indexOf(8, scan)) > -1);
            int parameterCount;
            // The last key is the return type and the others are parameters, so three keys give
            // two parameters.
            Class[] parameters = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // Each key must end with a separator, because indexOf gives the end index. A missing
            // final separator makes substring throw.
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                // The variable ends up holding the last loaded class, which is the return type;
                // the earlier classes are copied into parameters.
                returnType = loadClass5(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameters[i] = returnType;
                }
                start = end + 1;
            }

            // First walk: the class and its superclasses only, through cell 52, stopping at the
            // stop name. If the fallback class equals the class just searched, the walk also
            // stops, so it cannot loop forever.
            Class current = owner;
            while (true) {
                Method method = findMethodLinked3(current, name, returnType, parameterCount, parameters);
                if (method != null) {
                    resolvedCache[index] = method;
                    return method;
                }
                // Stops the class walk when the current class's name equals a fixed stop name; the
                // interface walk below comes next.
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = loadClass6(224400945011128L);
                    // Without this check, a fallback key that resolves to the class just searched
                    // would repeat the same lookup forever.
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            // Second walk: the direct interfaces at each level of the class chain, through cell
            // 54. It runs only when the class walk found nothing.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethodLinked4(interfaces[i], name, returnType, parameterCount, parameters);
                        if (method != null) {
                            resolvedCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                // Same fallback as the class walk, but without the same-class guard, so it relies
                // on reaching the stop name.
                if ((searched = searched.getSuperclass()) == null) {
                    searched = loadClass7(224400945011128L);
                }
            }

            // The failure message lists owner, return type, name, then the parameter type names in
            // parentheses, separated by a fixed separator.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameters[i].getName());
                if (++i < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // Slots already resolved skip the whole search.
        return (Method) cached;
    }

    /**
     * Has the standard dynamic-linking bootstrap shape: lookup, name and requested type, plus one
     * extra string that carries the target. bootstrapType() must match this signature exactly for
     * lookupBootstrap() to find it.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded string must split into at least four parts: opcode, owner class name,
            // member name and method descriptor. Fewer parts throw ArrayIndexOutOfBoundsException,
            // and the outer catch turns that into BootstrapMethodError.
            String[] parts = decodeHexString(encoded, 889976660).split(decodeHexString("", 1702851366));
            // Integer.valueOf rejects non-numeric text with NumberFormatException, which also ends
            // as BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                // The descriptor's types are resolved through this class's loader.
                ClassLoader classLoader = ResolvedCallSiteCheck.class.getClassLoader();
                // Class.forName without a loader argument uses the loader of this class, as the
                // caller.
                Class owner = Class.forName(ownerName);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // These are the JVM instruction codes: 182 is invokevirtual and 185
                // invokeinterface, both linked as virtual handles; 184 is invokestatic. Any other
                // code fails linking.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, memberType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the type the call site asked for, for example boxing or
                // casting an Object parameter. Types that cannot be adapted throw
                // WrongMethodTypeException, which is rethrown as BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                // Both class names are decoded at run time, and the second is used as the
                // constructor and setter parameter type.
                Class holderClass = Class.forName(decodeHexString("", 1196054921));
                Class handleClass = Class.forName(decodeHexString("", -1615834060));
                // The holder is built with the adapted handle, and a method named by a decoded
                // string is then called with the same handle.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeHexString("", 2100735629), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Any failure in resolving, adapting or building the holder becomes a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            // A no-argument method of the holder supplies the final target handle.
            Method targetGetter = holder.getClass().getMethod(decodeHexString("", -68852410));
            // A ConstantCallSite never changes target, so the handle returned by the holder here
            // is what every later invocation through this cell runs.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key is mixed with the caller's method name
    private static String decodeHexString(String hex, int key) {
        // parseHexBinary needs an even number of hex digits and throws IllegalArgumentException
        // otherwise.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the direct caller, so the result depends on the calling method's name. Moving
        // the same call into a method with another name changes every decoded byte.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // Masks repeat every 24 bytes: byte 25 uses 25 % 24 = 1, which gives mask 40.
            switch (i % 24) {
                case 0:
                    mask = -108;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = -53;
                    break;
                case 3:
                    mask = 0;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 60;
                    break;
                case 6:
                    mask = -8;
                    break;
                case 7:
                    mask = 64;
                    break;
                case 8:
                    mask = 123;
                    break;
                case 9:
                    mask = -51;
                    break;
                case 10:
                    mask = 59;
                    break;
                case 11:
                    mask = -60;
                    break;
                case 12:
                    mask = 38;
                    break;
                case 13:
                    mask = 2;
                    break;
                case 14:
                    mask = -7;
                    break;
                case 15:
                    mask = -17;
                    break;
                case 16:
                    mask = -80;
                    break;
                case 17:
                    mask = -14;
                    break;
                case 18:
                    mask = -126;
                    break;
                case 19:
                    mask = 66;
                    break;
                case 20:
                    mask = 34;
                    break;
                case 21:
                    mask = 24;
                    break;
                case 22:
                    mask = -5;
                    break;
                case 23:
                    mask = 3;
                    break;
                // Unreachable in practice: i is never negative, so i % 24 is always 0..23.
                default:
                    throw new BootstrapMethodError();
            }
            // Reset to 24 for each byte, while key is not reset; changes made to key carry over to
            // later bytes.
            int rotation = 24;
            // Runs key % 3 rounds, re-evaluated as key changes. For 889976660 the remainder is 2.
            // A negative key such as -4 gives -1, so no rounds run and key stays fixed.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // Round 0 leaves 24 as it is. In round 1, << -1 shifts by 31, so the step is a
                // right rotation by one bit.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of mask ^ rotation ^ key reach the byte, because of the byte
            // cast.
            bytes[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Uses the platform default charset, so non-ASCII results can differ between JVMs with
        // different defaults.
        return new String(bytes);
    }

    /**
     * T is inferred as RuntimeException at call sites, and the cast is erased, so checked
     * Throwables pass through unchanged without a throws clause. The method never returns; the
     * return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and invokes it with no arguments. Every wrapper below follows this
     * same pattern: look up the cell, link through bootstrap() if empty, store the call site or
     * the LinkageError, then invoke exactly.
     */
    private static void initStatics() {
        // A non-null cell is reused, so linking happens once per cell even across threads.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // link() checks that the new call site's type equals noArgsVoidType(). A mismatch
                // raises WrongMethodTypeException, which is neither a LinkageError nor caught
                // here.
                linked = CallSiteCell.keep(0,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", noArgsVoidType(), ""),
                        null);
            } catch (LinkageError error) {
                // Storing the error makes every later use of this cell throw the same LinkageError
                // instead of retrying.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        // invokeExact needs the static call type to be exactly ()void, matching the linked type.
        // Any Throwable it raises is rethrown unchanged by pass().
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to this class's bootstrap method, looked up by name and
     * bootstrapType(). All the other cells link through it.
     */
    private static MethodHandle lookupBootstrap() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // findStatic requires the named method to be static with exactly the
                // bootstrapType() signature.
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(ResolvedCallSiteCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so later
                // reads of this cell throw an Error and not a checked exception.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // Throws the stored error if lookup failed, so every wrapper's first link attempt fails
        // the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Parameters (Lookup, String, MethodType, String) returning Object, matching bootstrap()
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The ()void type that cell 0 is linked with and invoked as.
     */
    private static MethodType noArgsVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2. The parameter is declared Object so that the static call type matches
     * objectToObjectArrayType(); declaring it String would make invokeExact throw
     * WrongMethodTypeException.
     */
    private static Object[] toArgs(Object value) {
        // Each wrapper owns one distinct cell index. Reusing an index would hand back another
        // wrapper's call site, whose type may not match.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // The (Object[]) cast is part of the exact call type; removing or changing it breaks
            // invokeExact.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (Object)Object[], the type shared by the toArgs wrappers.
     */
    private static MethodType objectToObjectArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3. The constructor uses it to decode the argument for the chance config path.
     */
    private static String decryptPair(int first, int second) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            // The int arguments and the String cast must stay as they are to match
            // intIntToStringType() exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (int,int)String, shared by the four decryptPair wrappers.
     */
    private static MethodType intIntToStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 4. Takes a key and returns a Method, which the constructor invokes statically.
     */
    private static Method loadMethod(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            // The (Method) cast and the long parameter form the exact (long)Method call type.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (long)Method, shared by the four loadMethod wrappers.
     */
    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 5, with the same type as toArgs(); used for the delay setting.
     */
    private static Object[] toArgs2(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6; decodes the delay setting's argument.
     */
    private static String decryptPair2(int first, int second) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7; resolves the method that yields the delay path.
     */
    private static Method loadMethod2(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8; wraps the distance setting's argument.
     */
    private static Object[] toArgs3(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9; decodes the distance setting's argument.
     */
    private static String decryptPair3(int first, int second) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10; resolves the method that yields the distance path.
     */
    private static Method loadMethod3(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11; wraps the duration setting's argument.
     */
    private static Object[] toArgs4(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12; decodes the duration setting's argument.
     */
    private static String decryptPair4(int first, int second) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", intIntToStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 13; resolves the method that yields the duration path.
     */
    private static Method loadMethod4(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 14. Callers throw whatever this returns, so it must return, not throw, for the
     * exception it produces to be used.
     */
    private static RuntimeException toRuntime1(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            // The parameter is declared Object so the static type matches objectToRuntimeType()
            // even when a RuntimeException is passed.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (Object)RuntimeException, shared by the toRuntime wrappers.
     */
    private static MethodType objectToRuntimeType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 15; second stage of the chain in matches() for the damager-type lookup.
     */
    private static RuntimeException toRuntime2(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16. Used as the last stage after the damager-type lookup and alone for the victim-type
     * lookup.
     */
    private static RuntimeException toRuntime3(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17; first stage for the passive-entity test in matches().
     */
    private static RuntimeException toRuntime4(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 18; second stage for the passive-entity test.
     */
    private static RuntimeException toRuntime5(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 19. Last stage for the passive test, and the only stage for the exemption lookup.
     */
    private static RuntimeException toRuntime6(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 20; same type as the other toRuntime wrappers.
     */
    private static RuntimeException toRuntime7(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 21; same type as the other toRuntime wrappers.
     */
    private static RuntimeException toRuntime8(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 22; handles a failure while computing the distance in matches().
     */
    private static RuntimeException toRuntime9(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 23; same type as the other toRuntime wrappers.
     */
    private static RuntimeException toRuntime10(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 24; same type as the other toRuntime wrappers.
     */
    private static RuntimeException toRuntime11(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 25. Takes a key and returns a Field; onDamage reads it with get(null) to obtain its
     * Random.
     */
    private static Field loadField(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            // The (Field) cast and the long parameter must match longToFieldType() exactly.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (long)Field.
     */
    private static MethodType longToFieldType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 26; first stage for a failure while rolling the chance in onDamage.
     */
    private static RuntimeException toRuntime12(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 27; second stage for the chance roll.
     */
    private static RuntimeException toRuntime13(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 28. Last stage for the roll, and the only stage for a scheduling failure.
     */
    private static RuntimeException toRuntime14(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 29; first stage for the UUID lookup in onPlayerQuit.
     */
    private static RuntimeException toRuntime15(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 30; second stage for that lookup.
     */
    private static RuntimeException toRuntime16(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 31. Last stage for the quit UUID lookup, and the only stage for failures while stopping
     * the DecoyManager.
     */
    private static RuntimeException toRuntime17(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 32; first stage for the UUID lookup in onPlayerKick.
     */
    private static RuntimeException toRuntime18(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 33; second stage for the kick UUID lookup.
     */
    private static RuntimeException toRuntime19(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 34. Last stage for the kick lookup, and the only stage for the kick stop() path.
     */
    private static RuntimeException toRuntime20(Object exception) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 35, behind resetPlayer(). The parameters are widened to Object so the static call type
     * equals objectIntVoidType().
     */
    private static void recordPlayer(Object check, Object uuid, int value) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectIntVoidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        // Returns nothing; any Throwable from the target is rethrown unchanged.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, uuid, value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (Object,Object,int)void, shared by both recordPlayer wrappers.
     */
    private static MethodType objectIntVoidType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 36, behind tryFlag(). The HackType and detail are passed as Object to match
     * boolFiveArgsType().
     */
    private static boolean tryFlagLinked(Object check, Object uuid, int value, Object type, Object detail) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", boolFiveArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            // The (boolean) cast makes the exact call type return a primitive boolean; a Boolean
            // cast would not match.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(check, uuid, value, type, detail);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (Object,Object,int,Object,Object)boolean.
     */
    private static MethodType boolFiveArgsType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 37, behind initPlayer(); same type as cell 35 but linked on its own.
     */
    private static void recordPlayer2(Object check, Object uuid, int value) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", objectIntVoidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, uuid, value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 38. resolveClass3() uses the returned int as the slot in resolvedCache and nameCache.
     */
    private static int resolveIndex(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (long)int, shared by the three resolveIndex wrappers.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 39. findField2() uses it for the owner itself before trying interfaces.
     */
    private static Field findFieldLinked(Object owner, Object name, Object type) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (Object,Object,Object)Field, shared by the four findFieldLinked wrappers.
     */
    private static MethodType threeObjectsToFieldType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 40; the per-interface lookup in findField2().
     */
    private static Field findFieldLinked2(Object owner, Object name, Object type) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 41; gives resolveField2() its slot index.
     */
    private static int resolveIndex2(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 42; turns the owner key parsed in resolveField2() into a Class.
     */
    private static Class loadClass(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (long)Class, shared by the loadClass wrappers.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 43; turns the field type key into a Class.
     */
    private static Class loadClass2(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 44; looks up the field on the class currently being walked in resolveField2().
     */
    private static Field findFieldLinked3(Object owner, Object name, Object type) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 45; looks up the field on each interface at the current level of that walk.
     */
    private static Field findFieldLinked4(Object owner, Object name, Object type) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 46; supplies the fallback class when resolveField2() runs off the end of the superclass
     * chain.
     */
    private static Class loadClass3(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 47; the owner-level lookup in findMethod2().
     */
    private static Method findMethodLinked(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * (Object,Object,Object,int,Class[])Method, shared by the four findMethodLinked wrappers. Only
     * the parameter array keeps its real type.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 48; the per-interface lookup in findMethod2().
     */
    private static Method findMethodLinked2(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 49; gives resolveMethod3() its slot index.
     */
    private static int resolveIndex3(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 50; turns the owner key in resolveMethod3() into a Class.
     */
    private static Class loadClass4(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 51; loads each parameter and return type key in resolveMethod3().
     */
    private static Class loadClass5(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 52; looks up the method on each class of the superclass walk.
     */
    private static Method findMethodLinked3(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 53; supplies the fallback class for the class walk. Its result is compared with the
     * class just searched to stop repeats.
     */
    private static Class loadClass6(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 54; looks up the method on each interface during the second walk.
     */
    private static Method findMethodLinked4(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 55, the highest index, for the fallback class in the interface walk. The cell array has
     * 56 slots to cover indices 0..55.
     */
    private static Class loadClass7(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55,
                        CallSiteCell.link(lookupBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Caches each lazily linked call site, or the error its linking raised
    private static final class CallSiteCell {
        /**
         * One slot per wrapper, indexed 0..55. The atomic array lets threads race to link a cell
         * while all of them end up using the first stored result.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(56);
        /**
         * The linked call site, or for cell 1 the bootstrap handle; null when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get() then throws it on every call.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. A thread that loses the race drops its own
         * result and returns the winner's, so every caller uses one call site per cell.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the value or throws the stored error. A failed link is therefore permanent and
         * consistent for the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, extra). The result must be a
         * CallSite whose target type equals the requested type, which is arguments[2].
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments adapts the argument list to the bootstrap handle's parameter
                // types, boxing or casting as needed.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite is rejected here with
                // ClassCastException.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged so callers can store
                // them in the cell.
                throw error;
            } catch (Throwable thrown) {
                // Any other Throwable is wrapped, so callers always see an Error from linking,
                // never a checked exception.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Bootstraps a constant instead of a call site. The handle must take at least two
         * parameters, the first being Lookup, and its result is cast by an identity handle to the
         * Class given as arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // A result that is not an instance of that class throws ClassCastException,
                    // which is wrapped as BootstrapMethodError below.
                    return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError so it fits a cell's error
         * field.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already the cause is returned as is, with no new wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The checks below replace it when
                // the exception type is more specific.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                // Each check tests a distinct exception type, so at most one replacement applies.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the original cause when there is one, otherwise the reflective
                // exception itself, so the failure chain is kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same erased-cast rethrow as rethrow(): lets wrappers throw any Throwable from
         * invokeExact unchanged while the compiler sees a RuntimeException.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
