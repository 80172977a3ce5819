/*
 * Flags players who keep moving on top of liquid, and can push them slightly downward when a
 * violation is recorded. Move events pass through isValidMove, which skips flying players, riding
 * players, players near a boat and exempted players, and then through handleMove. handleMove
 * compares block probes around the destination with blocks under the player's actual location and
 * counts qualifying moves per UUID in counts, so that more than 20 of them add a violation. The
 * constructor reads the enabled flag from the config and schedules a LocationResetTask that
 * reaches levels and reduceViolations. The static helpers decode string constants and resolve
 * classes, fields and methods from long keys, caching each result in a shared 15-slot pool.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.movement.LocationResetOwner;
import me.dradalia.aac.checks.movement.LocationResetTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Implements MoveHandler so move events are fed to isValidMove and handleMove, and
 * LocationResetOwner so the scheduled reset task can read the location map and lower violation
 * levels through this object.
 */
public final class LiquidWalkCheck extends me.dradalia.aac.AbstractCheck2 implements MoveHandler, LocationResetOwner {

    /**
     * Raw map handed out by getLevels and lastGroundLocations as UUID to Location. This class only
     * reads it out and never writes to it.
     */
    private final Map levels = new HashMap();
    /**
     * UUID to Integer count of qualifying moves in a row. An entry is removed as soon as a move is
     * not over server-detected liquid or the player has an attacker, which restarts the count from
     * zero.
     */
    private Map counts = new HashMap();
    /**
     * UUIDs of players once seen with liquid 0.2 blocks below their feet. Membership lets later
     * moves keep counting even when that close check fails. This class adds entries but does not
     * remove them.
     */
    private Set exempt = new HashSet();
    /**
     * Decides only whether the set-back is applied. addViolation is evaluated before this flag in
     * handleMove, so a violation is still recorded when it is false.
     */
    private boolean enabled = true;

    /**
     * Holds the two packed segments split out by the static block. decryptString decodes them
     * lazily, by index.
     */
    private static final String[] encryptedStrings;
    /**
     * Parallel cache for decryptString. A slot stays null until that string is first requested.
     */
    private static final String[] decryptedStrings;
    /**
     * Fifteen entries that start as encoded strings. loadClass, resolveField and resolveMethod
     * replace each entry in place with the resolved Class, Field or Method, and the instanceof
     * String test in those methods tells whether a slot is still unresolved.
     */
    private static Object[] constantPool;
    /**
     * Decoded text for each pool slot, filled by decodeSlot. A non-null entry also marks that the
     * slot has already been decoded.
     */
    private static String[] resolvedNames;

    static {
        // Allocates the pool and the name arrays before anything else. Every later resolveField or
        // resolveMethod call indexes into them.
        initConstantPool();
        // Sized for exactly two segments. A packed text with a third segment would make
        // strings[count++] throw ArrayIndexOutOfBoundsException.
        String[] strings = new String[2];
        int count = 0;
        // The packed text stores the segments back to back. Every segment except the first is
        // preceded by a single char that holds its length.
        String packed = StringDecoder.decode("");
        int length = packed.length();
        // The first segment is 41 chars long, every later one is prefixed by its length
        char segmentLength = ')';
        // Starts at -1 because the loop increments before each substring. On the first pass this
        // yields 0, and on later passes it steps over the length char.
        int offset = -1;
        while (true) {
            offset++;
            // substring throws StringIndexOutOfBoundsException if the packed text is shorter than
            // the declared segment length.
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key repeats with period 7 over a char's position inside its segment. For
                // example, position 8 takes the case 1 value because 8 % 7 = 1, and that value is
                // XORed with 187 before being applied.
                switch (index % 7) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 133;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (187 ^ key));
            }
            // Interned so that equal decoded texts share one String instance.
            strings[count++] = new String(chars).intern();
            // Moves offset past the segment just read. For example, the first 41-char segment
            // covers indices 0 to 40, so index 41 holds the next length char, and the increment at
            // the top of the loop then starts that segment at 42.
            if ((offset += segmentLength) < length) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encryptedStrings = strings;
        // Left empty here. decryptString fills it on first use of each index.
        decryptedStrings = new String[2];
    }

    /**
     * Builds the config key by reflectively calling a static method with a decoded string, reads
     * the enabled flag from that key, and then starts the periodic reset task.
     */
    public LiquidWalkCheck(AAC plugin) {
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();
            // Returns the cached Method once the slot is resolved. The first call resolves it from
            // the encoded key.
            Method method = resolveMethod(753712970203105L);
            String setting;
            try {
                // The null receiver means a static method. Unwrapping InvocationTargetException
                // lets the method's own exception reach the outer catch instead of the reflection
                // wrapper.
                setting = (String) method.invoke(null, wrapArgs(decryptString(-8955, 16536)));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Bukkit's getBoolean falls back to the configured defaults, or to false, when the key
            // is absent.
            this.enabled = config.getBoolean(setting);

            // In server ticks, the task first runs after a 20-tick delay and then every 100 ticks,
            // which is about 1 second and then 5 seconds at the nominal 20 ticks per second. The
            // returned task id is added to the inherited taskIds collection.
            this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new LocationResetTask(this), 20L, 100L));
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable unchanged, checked ones included. The
            // throw keyword is only there so that the compiler sees the block end.
            throw sneakyThrow(t);
        }
    }

    /**
     * Works in two phases. First it probes 15 blocks from getBlockMinus, with 0 or ±0.3 in the
     * first and third arguments and 0, 0.5 or 0.6 in the second, and gives up if any of them is
     * solid. Otherwise it reports liquid if the block at 0.5 or 1.5 via getBlockMinus, or the
     * position's own block, is liquid.
     */
    public static boolean touchesLiquid(Position blockLocation) {
        // A solid block at any of the checked spots means the player is not on liquid
        if (isPassable(blockLocation.getBlockMinus(0, 0.5, 0.3)) || isPassable(blockLocation.getBlockMinus(0.3, 0.6, 0)) || isPassable(blockLocation.getBlockMinus(0, 0.6, -0.3))
                || isPassable(blockLocation.getBlockMinus(-0.3, 0.6, 0)) || isPassable(blockLocation.getBlockMinus(-0.3, 0.6, -0.3)) || isPassable(blockLocation.getBlockMinus(-0.3, 0.6, 0.3))
                || isPassable(blockLocation.getBlockMinus(0.3, 0.6, -0.3)) || isPassable(blockLocation.getBlockMinus(0.3, 0.6, 0.3)) || isPassable(blockLocation.getBlockMinus(0, 0, 0.3))
                || isPassable(blockLocation.getBlockMinus(0.3, 0, 0)) || isPassable(blockLocation.getBlockMinus(0, 0, -0.3)) || isPassable(blockLocation.getBlockMinus(-0.3, 0, 0))
                || isPassable(blockLocation.getBlockMinus(-0.3, 0, -0.3)) || isPassable(blockLocation.getBlockMinus(-0.3, 0, 0.3)) || isPassable(blockLocation.getBlockMinus(0.3, 0, -0.3))) {
            // Short-circuit OR: probing stops at the first solid block found.
            return false;
        }
        return blockLocation.getBlockMinus(0, 0.5, 0).isLiquid() || blockLocation.getBlockMinus(0, 1.5, 0).isLiquid()
                || blockLocation.getBlock().isLiquid();
    }

    /**
     * Returns true only for a block that is neither liquid nor empty. Bukkit's isEmpty is true for
     * air.
     */
    private static boolean isPassable(Block block) {
        return !block.isLiquid() && !block.isEmpty();
    }

    @Override
    public boolean isValidMove(PlayerMoveEvent e) {
        try {
            // Check fly
            if (e.getPlayer().isFlying() || e.getPlayer().getVehicle() != null) {
                return false;
            }

            // Check boat
            for (Entity entity : e.getPlayer().getNearbyEntities(3, 3, 3)) {
                if (entity instanceof Boat) {
                    return false;
                }
            }

            // Check cancel setting
            if (((HackManager) resolveField(634396675993320L).get(null)).isExempt(e.getPlayer())) {
                return false;
            }

            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void handleMove(PlayerMoveEvent e, boolean clientGround, boolean serverGround, Position blockTo, Position blockFrom) {
        try {
            UUID uuid = e.getPlayer().getUniqueId();

            // Requires liquid around the destination and an empty block 0.5 above the player's
            // location, which is what standing on the surface looks like.
            boolean clientwater = touchesLiquid(blockTo) && e.getPlayer().getLocation().add(0, 0.5, 0).getBlock().isEmpty();
            boolean serverwater = false;

            if (clientwater) {
                // Bukkit's getLocation returns a new Location on each call, so subtract does not
                // move the player. This checks for liquid 1.5 and 0.5 blocks below the feet.
                serverwater = e.getPlayer().getLocation().subtract(0, 1.5, 0).getBlock().isLiquid()
                        || e.getPlayer().getLocation().subtract(0, 0.5, 0).getBlock().isLiquid();
            }

            // get(this.plugin) reads an instance field of the plugin. Being out of liquid, or
            // being attacked, clears the count so that knockback over water does not build it up.
            if (!serverwater || ((me.dradalia.aac.commands.CombatListener) resolveField(841972101990625L).get(this.plugin)).hasAttacker(e.getPlayer())) {
                this.counts.remove(uuid);
                return;
            }

            // Liquid just 0.2 below the feet starts tracking and exempt membership. Without that,
            // only players already in exempt go on to be counted.
            if (e.getPlayer().getLocation().subtract(0, 0.2, 0).getBlock().isLiquid()) {
                if (!this.counts.containsKey(uuid)) {
                    this.counts.put(uuid, 0);
                }
                exempt.add(uuid);
            } else if (!exempt.contains(uuid)) {
                return;
            }

            // Needed on the exempt path, where the entry may have been removed by an earlier
            // reset.
            if (!counts.containsKey(uuid)) {
                counts.put(uuid, 0);
            }
            // The map is raw, so the stored Integer is cast and unboxed before adding one.
            counts.put(uuid, (Integer) counts.get(uuid) + 1);
            int count = (Integer) counts.get(uuid);

            // For example, the 21st counted move is the first one flagged. The count is not reset
            // here, so each further qualifying move adds another violation.
            if (count > 20) {
                UUID flagged = e.getPlayer().getUniqueId();
                HackType type = (HackType) resolveField(890622526144412L).get(null);
                Player player = e.getPlayer();
                String name;
                try {
                    // Calls a no-argument method on the player to get the name text for the
                    // message.
                    name = (String) resolveMethod(1051943595493897L).invoke(player, emptyArgs());
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                String reason;
                try {
                    // Calls a static method with a decoded string to get the rest of the message,
                    // which is appended to the name.
                    reason = (String) resolveMethod(964785002038921L).invoke(null, wrapArgs(decryptString(-8956, -17154)));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Adds one violation level. The set-back follows only when addViolation returns
                // true and the check is enabled.
                if (addViolation(flagged, 1, type, name + reason) && this.enabled) {
                    // Sends the player 0.1 blocks below the previous position.
                    e.setTo(e.getFrom().subtract(0D, 0.1D, 0D));  // force them into the water.
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Scans downward for liquid and returns one above the first liquid block's Y, for example 64
     * for a liquid block at Y 63. It returns 256 when the spot 1.5 above is already liquid or
     * nothing is found. Because withY moves start itself, the loop bound start.getY() - maxDepth
     * is recomputed from the height probed most recently.
     */
    private double findSurfaceY(Location start, int maxDepth) {
        // withY moves the given location itself
        Location mut = withY(start, start.getY() + 1.5);
        if (mut.getBlock().isLiquid()) {
            // 256 serves as the "no surface" result on both exit paths.
            return 256;
        }

        // Walk downwards until we find a liquid block
        for (double y = mut.getY() + 1.0; y > start.getY() - maxDepth; y -= 1.0) {
            if (withY(start, y).getBlock().isLiquid()) {
                return withY(start, y).getBlock().getY() + 1;
            }
        }

        return 256;
    }

    /**
     * Sets Y on the given Location and returns the same object, so callers see the change through
     * both references.
     */
    private Location withY(Location location, double y) {
        location.setY(y);
        return location;
    }

    /**
     * Static accessor so the reset code can reach the map without an instance method. It returns
     * the same map, not a copy.
     */
    static Map getLevels(LiquidWalkCheck check) {
        return check.levels;
    }

    /**
     * Delegates to reduceViolations, lowering the player's level by amount.
     */
    static void flagPlayer(LiquidWalkCheck check, UUID uuid, int amount) {
        check.reduceViolations(uuid, amount);
    }

    // The set-back places and the level decrease that its repeating task (014's LocationResetTask) uses.
    public Map<UUID, Location> lastGroundLocations() {
        // The raw map is returned under the typed signature, so values put by other code are not
        // checked against Location.
        return levels;
    }

    /**
     * Forwards to the inherited decreaseViolations. This is the path the reset task uses to lower
     * levels.
     */
    public void reduceViolations(UUID uuid, int amount) {
        decreaseViolations(uuid, amount);
    }

    private static String decryptString(int encryptionKey, int obfuscationValue) {
        // XOR with the mask followed by & 0xFFFF gives the array index. A first argument equal to
        // the mask yields 0.
        int currentArrayIndex = (encryptionKey ^ 0xFFFFDD04) & 0xFFFF;
        // Decrypted strings are cached after first use
        if (decryptedStrings[currentArrayIndex] == null) {
            char[] encryptedChars = encryptedStrings[currentArrayIndex].toCharArray();
            // The first char selects the base key
            int key;
            // Only the low byte of the first char picks the base key from this 256-entry table.
            switch (encryptedChars[0] & 0xFF) {
                case 0: key = 189; break;
                case 1: key = 177; break;
                case 2: key = 143; break;
                case 3: key = 95; break;
                case 4: key = 20; break;
                case 5: key = 195; break;
                case 6: key = 53; break;
                case 7: key = 229; break;
                case 8: key = 78; break;
                case 9: key = 82; break;
                case 10: key = 248; break;
                case 11: key = 79; break;
                case 12: key = 225; break;
                case 13: key = 235; break;
                case 14: key = 187; break;
                case 15: key = 14; break;
                case 16: key = 230; break;
                case 17: key = 37; break;
                case 18: key = 54; break;
                case 19: key = 64; break;
                case 20: key = 149; break;
                case 21: key = 249; break;
                case 22: key = 130; break;
                case 23: key = 199; break;
                case 24: key = 19; break;
                case 25: key = 92; break;
                case 26: key = 73; break;
                case 27: key = 24; break;
                case 28: key = 211; break;
                case 29: key = 56; break;
                case 30: key = 104; break;
                case 31: key = 185; break;
                case 32: key = 94; break;
                case 33: key = 28; break;
                case 34: key = 3; break;
                case 35: key = 222; break;
                case 36: key = 71; break;
                case 37: key = 172; break;
                case 38: key = 218; break;
                case 39: key = 233; break;
                case 40: key = 41; break;
                case 41: key = 191; break;
                case 42: key = 16; break;
                case 43: key = 200; break;
                case 44: key = 227; break;
                case 45: key = 68; break;
                case 46: key = 106; break;
                case 47: key = 165; break;
                case 48: key = 70; break;
                case 49: key = 180; break;
                case 50: key = 206; break;
                case 51: key = 39; break;
                case 52: key = 83; break;
                case 53: key = 160; break;
                case 54: key = 203; break;
                case 55: key = 43; break;
                case 56: key = 131; break;
                case 57: key = 243; break;
                case 58: key = 162; break;
                case 59: key = 254; break;
                case 60: key = 61; break;
                case 61: key = 129; break;
                case 62: key = 204; break;
                case 63: key = 201; break;
                case 64: key = 223; break;
                case 65: key = 81; break;
                case 66: key = 144; break;
                case 67: key = 59; break;
                case 68: key = 98; break;
                case 69: key = 210; break;
                case 70: key = 234; break;
                case 71: key = 48; break;
                case 72: key = 47; break;
                case 73: key = 30; break;
                case 74: key = 124; break;
                case 75: key = 169; break;
                case 76: key = 0; break;
                case 77: key = 181; break;
                case 78: key = 134; break;
                case 79: key = 136; break;
                case 80: key = 184; break;
                case 81: key = 84; break;
                case 82: key = 52; break;
                case 83: key = 112; break;
                case 84: key = 226; break;
                case 85: key = 242; break;
                case 86: key = 151; break;
                case 87: key = 157; break;
                case 88: key = 140; break;
                case 89: key = 113; break;
                case 90: key = 62; break;
                case 91: key = 156; break;
                case 92: key = 7; break;
                case 93: key = 102; break;
                case 94: key = 27; break;
                case 95: key = 114; break;
                case 96: key = 142; break;
                case 97: key = 145; break;
                case 98: key = 51; break;
                case 99: key = 208; break;
                case 100: key = 103; break;
                case 101: key = 139; break;
                case 102: key = 99; break;
                case 103: key = 91; break;
                case 104: key = 239; break;
                case 105: key = 6; break;
                case 106: key = 26; break;
                case 107: key = 209; break;
                case 108: key = 176; break;
                case 109: key = 77; break;
                case 110: key = 219; break;
                case 111: key = 216; break;
                case 112: key = 127; break;
                case 113: key = 175; break;
                case 114: key = 255; break;
                case 115: key = 8; break;
                case 116: key = 22; break;
                case 117: key = 123; break;
                case 118: key = 125; break;
                case 119: key = 135; break;
                case 120: key = 186; break;
                case 121: key = 33; break;
                case 122: key = 21; break;
                case 123: key = 178; break;
                case 124: key = 89; break;
                case 125: key = 213; break;
                case 126: key = 150; break;
                case 127: key = 179; break;
                case 128: key = 182; break;
                case 129: key = 217; break;
                case 130: key = 138; break;
                case 131: key = 17; break;
                case 132: key = 205; break;
                case 133: key = 31; break;
                case 134: key = 115; break;
                case 135: key = 141; break;
                case 136: key = 122; break;
                case 137: key = 247; break;
                case 138: key = 224; break;
                case 139: key = 146; break;
                case 140: key = 193; break;
                case 141: key = 4; break;
                case 142: key = 126; break;
                case 143: key = 90; break;
                case 144: key = 87; break;
                case 145: key = 245; break;
                case 146: key = 74; break;
                case 147: key = 1; break;
                case 148: key = 15; break;
                case 149: key = 251; break;
                case 150: key = 153; break;
                case 151: key = 164; break;
                case 152: key = 60; break;
                case 153: key = 220; break;
                case 154: key = 161; break;
                case 155: key = 10; break;
                case 156: key = 12; break;
                case 157: key = 152; break;
                case 158: key = 133; break;
                case 159: key = 215; break;
                case 160: key = 253; break;
                case 161: key = 2; break;
                case 162: key = 118; break;
                case 163: key = 35; break;
                case 164: key = 72; break;
                case 165: key = 109; break;
                case 166: key = 107; break;
                case 167: key = 158; break;
                case 168: key = 46; break;
                case 169: key = 246; break;
                case 170: key = 166; break;
                case 171: key = 45; break;
                case 172: key = 147; break;
                case 173: key = 236; break;
                case 174: key = 34; break;
                case 175: key = 197; break;
                case 176: key = 250; break;
                case 177: key = 65; break;
                case 178: key = 11; break;
                case 179: key = 155; break;
                case 180: key = 232; break;
                case 181: key = 32; break;
                case 182: key = 42; break;
                case 183: key = 132; break;
                case 184: key = 163; break;
                case 185: key = 96; break;
                case 186: key = 97; break;
                case 187: key = 36; break;
                case 188: key = 214; break;
                case 189: key = 196; break;
                case 190: key = 101; break;
                case 191: key = 244; break;
                case 192: key = 5; break;
                case 193: key = 154; break;
                case 194: key = 207; break;
                case 195: key = 198; break;
                case 196: key = 111; break;
                case 197: key = 50; break;
                case 198: key = 174; break;
                case 199: key = 63; break;
                case 200: key = 38; break;
                case 201: key = 228; break;
                case 202: key = 128; break;
                case 203: key = 44; break;
                case 204: key = 148; break;
                case 205: key = 49; break;
                case 206: key = 188; break;
                case 207: key = 67; break;
                case 208: key = 159; break;
                case 209: key = 75; break;
                case 210: key = 212; break;
                case 211: key = 80; break;
                case 212: key = 57; break;
                case 213: key = 119; break;
                case 214: key = 168; break;
                case 215: key = 76; break;
                case 216: key = 167; break;
                case 217: key = 237; break;
                case 218: key = 202; break;
                case 219: key = 190; break;
                case 220: key = 9; break;
                case 221: key = 29; break;
                case 222: key = 110; break;
                case 223: key = 105; break;
                case 224: key = 55; break;
                case 225: key = 194; break;
                case 226: key = 120; break;
                case 227: key = 117; break;
                case 228: key = 173; break;
                case 229: key = 93; break;
                case 230: key = 66; break;
                case 231: key = 137; break;
                case 232: key = 240; break;
                case 233: key = 40; break;
                case 234: key = 85; break;
                case 235: key = 221; break;
                case 236: key = 121; break;
                case 237: key = 192; break;
                case 238: key = 171; break;
                case 239: key = 25; break;
                case 240: key = 58; break;
                case 241: key = 183; break;
                case 242: key = 86; break;
                case 243: key = 252; break;
                case 244: key = 238; break;
                case 245: key = 69; break;
                case 246: key = 88; break;
                case 247: key = 100; break;
                case 248: key = 170; break;
                case 249: key = 241; break;
                case 250: key = 13; break;
                case 251: key = 18; break;
                case 252: key = 116; break;
                case 253: key = 108; break;
                case 254: key = 23; break;
                default: key = 231; break;
            }
            // Low byte minus the base key, wrapped into 0 to 255. For example, a low byte of 10
            // with key 20 gives -10, which becomes 246.
            int evenKey = (obfuscationValue & 0xFF) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((obfuscationValue & 0xFFFF) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < encryptedChars.length; index++) {
                if (index % 2 == 0) {
                    // Even indices use the low key byte
                    encryptedChars[index] = (char) (encryptedChars[index] ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each
                    // key depends on all earlier chars of the same parity. For example, a key of 1
                    // rotates to 32 before the XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ encryptedChars[index]) & 0xFF;
                } else {
                    // Odd indices use the high key byte
                    encryptedChars[index] = (char) (encryptedChars[index] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ encryptedChars[index]) & 0xFF;
                }
            }
            // Stored before returning, so later calls skip the whole decoding.
            decryptedStrings[currentArrayIndex] = new String(encryptedChars).intern();
        }
        return decryptedStrings[currentArrayIndex];
    }

    /**
     * Returns the pool slot number from the top bits of the key and decodes that slot's text into
     * resolvedNames on first use. Bits 42 to 47 select a base, and bits 0 to 41 carry six 7-bit
     * keys.
     */
    private static int decodeSlot(long encodedValue) {
        int currentSlot = (int) (encodedValue >>> 46);
        // A slot already decoded is returned at once. This is also what keeps the later String
        // cast valid after the pool entry has been replaced.
        if (resolvedNames[currentSlot] != null) {
            return currentSlot;
        }
        Object rawValue = constantPool[currentSlot];
        int base;
        // Six bits select one of 64 bases that are subtracted from each 7-bit key.
        switch ((int) (encodedValue >>> 42 & 0x3FL)) {
            case 0: base = 17; break;
            case 1: base = 36; break;
            case 2: base = 22; break;
            case 3: base = 25; break;
            case 4: base = 2; break;
            case 5: base = 13; break;
            case 6: base = 12; break;
            case 7: base = 23; break;
            case 8: base = 57; break;
            case 9: base = 44; break;
            case 10: base = 35; break;
            case 11: base = 29; break;
            case 12: base = 51; break;
            case 13: base = 30; break;
            case 14: base = 42; break;
            case 15: base = 63; break;
            case 16: base = 46; break;
            case 17: base = 18; break;
            case 18: base = 9; break;
            case 19: base = 0; break;
            case 20: base = 39; break;
            case 21: base = 60; break;
            case 22: base = 7; break;
            case 23: base = 19; break;
            case 24: base = 27; break;
            case 25: base = 54; break;
            case 26: base = 56; break;
            case 27: base = 16; break;
            case 28: base = 55; break;
            case 29: base = 10; break;
            case 30: base = 41; break;
            case 31: base = 62; break;
            case 32: base = 33; break;
            case 33: base = 45; break;
            case 34: base = 43; break;
            case 35: base = 31; break;
            case 36: base = 5; break;
            case 37: base = 48; break;
            case 38: base = 34; break;
            case 39: base = 53; break;
            case 40: base = 6; break;
            case 41: base = 59; break;
            case 42: base = 37; break;
            case 43: base = 11; break;
            case 44: base = 28; break;
            case 45: base = 40; break;
            case 46: base = 58; break;
            case 47: base = 15; break;
            case 48: base = 50; break;
            case 49: base = 1; break;
            case 50: base = 14; break;
            case 51: base = 32; break;
            case 52: base = 61; break;
            case 53: base = 49; break;
            case 54: base = 4; break;
            case 55: base = 20; break;
            case 56: base = 21; break;
            case 57: base = 38; break;
            case 58: base = 24; break;
            case 59: base = 47; break;
            case 60: base = 8; break;
            case 61: base = 3; break;
            case 62: base = 52; break;
            default: base = 26; break;
        }
        // Six 7-bit keys are packed into the low bits of the encoded value
        int[] keys = new int[6];
        for (int keyIndex = 0; keyIndex < 6; keyIndex++) {
            // Takes the keys from high bits to low and wraps each into 0 to 127. For example, a
            // field value of 5 with base 17 gives -12, which becomes 116.
            int keyValue = (int) (encodedValue >>> 7 * (5 - keyIndex) & 0x7FL) - base;
            if (keyValue < 0) {
                keyValue += 128;
            }
            keys[keyIndex] = keyValue;
        }
        // Only reached while the pool entry is still the original String, because resolvedNames is
        // set below before any caller replaces the entry.
        char[] decodedChars = ((String) rawValue).toCharArray();
        for (int index = 0; index < decodedChars.length; index++) {
            int keyValue = keys[index % keys.length];
            // A zero key ends decoding early and leaves the remaining chars as they were.
            if (keyValue == 0) {
                break;
            }
            decodedChars[index] ^= keyValue;
        }
        resolvedNames[currentSlot] = new String(decodedChars);
        return currentSlot;
    }

    /**
     * Creates 15 slots, so every slot number produced by decodeSlot must be below 15.
     */
    private static void initConstantPool() {
        resolvedNames = new String[15];
        Object[] pool = new Object[15];
        constantPool = pool;
        pool[0] = StringDecoder.decode("");
        pool[1] = StringDecoder.decode("");
        pool[2] = StringDecoder.decode("");
        pool[3] = StringDecoder.decode("");
        pool[4] = StringDecoder.decode("");
        pool[5] = StringDecoder.decode("");
        pool[6] = StringDecoder.decode("");
        pool[7] = StringDecoder.decode("");
        pool[8] = StringDecoder.decode("");
        pool[9] = StringDecoder.decode("");
        pool[10] = StringDecoder.decode("");
        pool[11] = StringDecoder.decode("");
        pool[12] = StringDecoder.decode("");
        pool[13] = StringDecoder.decode("");
        pool[14] = StringDecoder.decode("");
    }

    /**
     * Turns a slot's decoded class name into a Class through Class.forName and caches the Class in
     * place of the string.
     */
    private static Class loadClass(long encodedBytes) {
        int currentSlot = decodeSlot(encodedBytes);
        Object currentValue = constantPool[currentSlot];
        try {
            // An unresolved slot still holds the encoded string
            if (currentValue instanceof String) {
                Class linkedClass = Class.forName(resolvedNames[currentSlot]);
                // Cache resolved class back into array for quick access later
                constantPool[currentSlot] = linkedClass;
                return linkedClass;
            }
        } catch (Exception error) {
            // Lookup failures are rethrown as RuntimeException carrying only the original
            // exception's text.
            throw new RuntimeException(error.toString());
        }
        // Reached when the slot was already resolved. The cast assumes that the slot holds a
        // Class.
        return (Class) currentValue;
    }

    /**
     * Matches on name and exact field type. A field of a subtype or supertype does not match.
     */
    private static Field findDeclaredField(Class lookupClass, String fieldName, Class fieldType) {
        // Iterate over all declared fields within this level of the class's hierarchy
        for (Field currentField : lookupClass.getDeclaredFields()) {
            if (currentField.getName().equals(fieldName) && currentField.getType() == fieldType) return currentField;
        }
        // Field was not located
        return null;
    }

    /**
     * Searches the class itself, then each interface, recursing depth-first, and returns the first
     * match.
     */
    private static Field findFieldInInterfaces(Class targetClass, String fieldName, Class fieldType) {
        // Check the current level of the class's hierarchy for the field
        Field resultantField = findDeclaredField(targetClass, fieldName, fieldType);
        if (resultantField != null) return resultantField;
        // Iterate over all interfaces implemented by the target class
        Class[] targetClassInterfaces = targetClass.getInterfaces();
        if (targetClassInterfaces != null) {
            for (Class currentInterface : targetClassInterfaces) {
                resultantField = findFieldInInterfaces(currentInterface, fieldName, fieldType);
                if (resultantField != null) return resultantField;
            }
        }
        // Field still not located
        return null;
    }

    /**
     * Resolves an encoded field key to a Field, searching the owner class, its interfaces and then
     * its superclasses. The Field is cached in the slot so that reflection runs once.
     */
    private static Field resolveField(long encodedBytes) {
        int currentSlot = decodeSlot(encodedBytes);
        Object currentValue = constantPool[currentSlot];
        // A resolved slot will contain a Field instance, a String means it has yet to be initialized
        if (currentValue instanceof String) {
            // Format: owner class key, field name and field type key, separated by '\b'
            String encodedValue = resolvedNames[currentSlot];
            // Splits the decoded text at the first two '\b' marks. The two class keys are base-36
            // numbers passed back into loadClass.
            int currentToken = encodedValue.indexOf('\b');
            Class parentClass = loadClass(Long.parseLong(encodedValue.substring(0, currentToken), 36));
            currentToken++;
            int nextToken = encodedValue.indexOf('\b', currentToken);
            String fieldName = encodedValue.substring(currentToken, nextToken);
            nextToken++;
            Class fieldClass = loadClass(Long.parseLong(encodedValue.substring(nextToken), 36));
            Class currentLevel = parentClass;
            // Checks each level's declared fields first and then its interfaces, and moves up
            // until it reaches the class whose name matches the decoded stop name. At that point
            // it throws.
            while (true) {
                Field resultantField = findDeclaredField(currentLevel, fieldName, fieldClass);
                if (resultantField != null) {
                    // Cache the located resource in the given slot
                    constantPool[currentSlot] = resultantField;
                    return resultantField;
                }
                Class[] classInterfaces = currentLevel.getInterfaces();
                if (classInterfaces != null) {
                    for (int nestedInterfaceIndex = 0; nestedInterfaceIndex < classInterfaces.length; nestedInterfaceIndex++) {
                        resultantField = findFieldInInterfaces(classInterfaces[nestedInterfaceIndex], fieldName, fieldClass);
                        if (resultantField != null) {
                            constantPool[currentSlot] = resultantField;
                            return resultantField;
                        }
                    }
                }
                if (currentLevel.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer errorMessage = new StringBuffer();
                    errorMessage.append(StringDecoder.decode("")).append(parentClass.getName()).append(' ').append(fieldClass.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(errorMessage.toString());
                }
                // Look at the parent class next
                currentLevel = currentLevel.getSuperclass();
                if (currentLevel == null) {
                    // When the chain runs out, a fixed class key is loaded so that the search can
                    // continue from there.
                    currentLevel = loadClass(233572390646990L);
                }
            }
        }
        // Already resolved: the cached Field is returned without any lookup.
        return (Field) currentValue;
    }

    /**
     * Argument array for Method.invoke on a no-argument method.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps one argument for Method.invoke.
     */
    private static Object[] wrapArgs(Object argument) {
        return new Object[]{argument};
    }

    /**
     * Matches on name, exact return type and exact parameter types in order. The first declared
     * method that passes is returned.
     */
    private static Method findDeclaredMethod(Class classTarg, String methodName, Class methodReturn, int parameterCount, Class[] knownParameters) {
        // Iterate over all methods declared as a part of the current level of the class's hierarchy
        for (Method currentMethod : classTarg.getDeclaredMethods()) {
            // Verify the method's name and return type
            if (currentMethod.getName().equals(methodName) && currentMethod.getReturnType() == methodReturn) {
                // Verify that the method has the expected number of parameters
                Class[] possibleTypes = currentMethod.getParameterTypes();
                if (possibleTypes.length == parameterCount) {
                    // Verify that the given parameters match the known parameters
                    int parameterIndex = 0;
                    while (true) {
                        // All parameterCount positions matched, which includes zero-parameter
                        // methods, where this returns immediately.
                        if (parameterIndex >= parameterCount) return currentMethod;
                        if (possibleTypes[parameterIndex] != knownParameters[parameterIndex]) break;
                        parameterIndex++;
                    }
                }
            }
        }
        // Method was not located in this level of the hierarchy
        return null;
    }

    /**
     * Depth-first search of the interface tree, checking each interface's declared methods before
     * its own superinterfaces.
     */
    private static Method findMethodInInterfaces(Class targetClass, String methodName, Class methodReturn, int parameterCount, Class[] knownParameters) {
        // Check the current level of the class's hierarchy for the method
        Method resultantMethod = findDeclaredMethod(targetClass, methodName, methodReturn, parameterCount, knownParameters);
        if (resultantMethod != null) return resultantMethod;
        // Iterate over all interfaces implemented by the target class
        Class[] targetClassInterfaces = targetClass.getInterfaces();
        if (targetClassInterfaces != null) {
            for (Class currentInterface : targetClassInterfaces) {
                resultantMethod = findMethodInInterfaces(currentInterface, methodName, methodReturn, parameterCount, knownParameters);
                if (resultantMethod != null) return resultantMethod;
            }
        }
        // Method still not located
        return null;
    }

    /**
     * Resolves an encoded method key to a Method. It searches the superclass chain's declared
     * methods first, then the interfaces at each level, and caches the result. If both passes
     * fail, it throws with a signature-like message.
     */
    private static Method resolveMethod(long encodedBytes) {
        int currentSlot = decodeSlot(encodedBytes);
        // A resolved slot will contain a Method instance, a String means it has yet to be initialized
        Object currentValue = constantPool[currentSlot];
        if (currentValue instanceof String) {
            // Format: owner class key, method name, parameter type keys and return type key, each ended by '\b'
            String encodedValue = resolvedNames[currentSlot];
            int currentToken = encodedValue.indexOf('\b');
            Class parentClass = loadClass(Long.parseLong(encodedValue.substring(0, currentToken), 36));
            currentToken++;
            int nameEnd = encodedValue.indexOf('\b', currentToken);
            String methodName = encodedValue.substring(currentToken, nameEnd);
            // Count the type entries after the name
            int typeCount = -1;
            int searchPosition = nameEnd;
            do {
                typeCount++;
                searchPosition++;
            } while ((searchPosition = encodedValue.indexOf('\b', searchPosition)) > -1);
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class methodReturn = null;
            int previousToken = nameEnd + 1;
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int nextToken = encodedValue.indexOf('\b', previousToken);
                // Each key is loaded in turn. The variable ends up holding the last one, which is
                // the return type.
                methodReturn = loadClass(Long.parseLong(encodedValue.substring(previousToken, nextToken), 36));
                // The last entry is the return type
                if (typeIndex < parameterCount) {
                    parameterTypes[typeIndex] = methodReturn;
                }
                previousToken = nextToken + 1;
            }
            // First pass: declared methods only, walking up the superclass chain to the decoded
            // stop class.
            Class currentLevel = parentClass;
            while (true) {
                Method resultantMethod = findDeclaredMethod(currentLevel, methodName, methodReturn, parameterCount, parameterTypes);
                if (resultantMethod != null) {
                    // Cache method in the given slot and return it
                    constantPool[currentSlot] = resultantMethod;
                    return resultantMethod;
                }
                if (currentLevel.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searched = currentLevel;
                if ((currentLevel = currentLevel.getSuperclass()) == null) {
                    currentLevel = loadClass(233572390646990L);
                    // Stops if the fallback class is the one just searched, so the loop cannot
                    // repeat the same level.
                    if (currentLevel == searched) {
                        break;
                    }
                }
            }
            // Second pass: restarts at the owner class and searches the interfaces at each level
            // of the chain.
            currentLevel = parentClass;
            while (true) {
                Class[] classInterfaces = currentLevel.getInterfaces();
                if (classInterfaces != null) {
                    for (int nestedInterfaceIndex = 0; nestedInterfaceIndex < classInterfaces.length; nestedInterfaceIndex++) {
                        Method resultantMethod = findMethodInInterfaces(classInterfaces[nestedInterfaceIndex], methodName, methodReturn, parameterCount, parameterTypes);
                        if (resultantMethod != null) {
                            constantPool[currentSlot] = resultantMethod;
                            return resultantMethod;
                        }
                    }
                }
                if (currentLevel.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                // Move up to the parent class
                if ((currentLevel = currentLevel.getSuperclass()) == null) {
                    currentLevel = loadClass(233572390646990L);
                }
            }
            // The message lists owner, return type, name and parameter type names, with a decoded
            // separator between parameters.
            StringBuffer errorMessage = new StringBuffer();
            errorMessage.append(StringDecoder.decode("")).append(parentClass.getName()).append(' ').append(methodReturn.getName()).append(' ').append(methodName).append('(');
            int parameterIndex = 0;
            while (parameterIndex < parameterCount) {
                errorMessage.append(parameterTypes[parameterIndex].getName());
                if (++parameterIndex < parameterCount) {
                    errorMessage.append(StringDecoder.decode(""));
                }
            }
            errorMessage.append(')');
            throw new RuntimeException(errorMessage.toString());
        }
        return (Method) currentValue;
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked or not, is rethrown unchanged.
     * The RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
