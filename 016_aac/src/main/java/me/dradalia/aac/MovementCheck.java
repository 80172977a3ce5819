/*
 * Checks each player move against block collisions and reports suspicious ones. isValidMove drops
 * spectators, creative players, exempt players and players in a vehicle. handleMove first reports
 * moves longer than 10.0, then compares the collision boxes found at the start box, the end box
 * and their union. When both ends are clear and the boxes are far enough apart, it walks the path
 * in stepSize steps looking for a block in between. Each report goes through the inherited flag
 * method with a message built from the player's name and a decoded format string, and a true
 * result passes the move to correctLandingPosition on the plugin's tracking listener. The
 * constructor reads the step size and an ignore list of materials from the plugin config and
 * schedules a repeating task. Strings and reflective members come from static tables that are
 * decoded on first use and cached in place.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

/**
 * The constructor hands this same instance to the repeating OnlinePlayerTask2, so the scheduled
 * task and the move handlers share one object and its stepSize and materials. All state that
 * changes after construction is static: the two string tables and the reflection cache. Those
 * tables are written in place without synchronization.
 */
public final class MovementCheck extends me.dradalia.aac.check.Check implements MoveHandler, LevelStepOwner {
    /**
     * Length of one probe step in the path walk of handleMove, and the limit below which a short
     * move between two clear, non-overlapping boxes is not walked. It starts at 0.5 and is
     * replaced in the constructor by the config value, with 0.5 as the fallback when the key is
     * missing.
     */
    private double stepSize;
    /**
     * Materials read from config by name. In handleMove, a collision box whose minimum-corner
     * block has one of these types is removed from both the start and end lists before they are
     * compared. An empty list skips that filtering. Material.getMaterial returns null for a name
     * it does not know, and that null is added as is.
     */
    private List materials;
    /**
     * Seven strings produced by the static block, two passes over packed data, one entry per
     * chunk. decodeString reads an entry by slot the first time that slot is asked for.
     */
    private static final String[] encodedStrings;
    /**
     * Same length as encodedStrings. A null slot means "not decoded yet". decodeString fills a
     * slot once and returns the cached value on every later call.
     */
    private static final String[] decodedStrings;
    /**
     * Thirteen entries. Each starts as an encoded descriptor String and is replaced in place by
     * the Class, Field or Method that resolveClass, resolveField or resolveMethod finds for it. An
     * instanceof String test is how each resolver tells a pending entry from a finished one.
     */
    private static Object[] reflectionCache;
    /**
     * Decoded descriptor text, indexed like reflectionCache. decodeReflectionName sets an entry
     * before any resolver replaces the matching cache entry. That order means the raw cache value
     * it casts to String is still a String on the one call that reads it.
     */
    private static String[] reflectionNames;

    // Builds the encoded string table from the packed data
    static {
        // Fills reflectionNames and reflectionCache before the string table is built. By the
        // language's class-initialization rules, this whole block finishes before any constructor
        // or static method of the class runs, so every lookup below finds all four arrays
        // allocated.
        initReflectionTable();
        // Seven slots, filled in chunk order by count. The decodeString calls in this class use
        // all seven slots, 0 through 6, each exactly once. More than seven chunks across both
        // passes would overrun this array.
        String[] decoded = new String[7];
        int count = 0;
        String data;
        // First packed string. dataLength tells the loop when the first pass is over and the
        // second string must be loaded.
        int dataLength = (data = StringDecoder.decode(""))
                .length();
        // A char literal used by its numeric code as the length of the first chunk only. Every
        // later length is read from the data itself. After a chunk ends, pos moves past it and the
        // char found there becomes the next length. The pos++ at the top of the loop then steps
        // over that length char, so for a first chunk of length L the second chunk starts at L+1.
        char chunkLength = '2';
        // Starts at -1 so that the pos++ at the top of the loop makes the first chunk begin at
        // offset 0.
        int pos = -1;
        outer: while (true) {
            int salt = 70;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int saltCopy = salt;
                int phase;
                // A one-char chunk starts directly in the XOR step. A longer chunk starts with the
                // bound check, which at index 0 only switches to XOR. Either way each char is
                // XORed exactly once before the bound check finally sees index reach the chunk
                // length.
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                // Alternates two phases. Phase 1 tests whether every char has been XORed and, if
                // so, finishes the chunk. Phase 0 XORs the char at index and goes back to phase 1.
                while (true) {
                    if (phase != 0) {
                        int bound = limit;
                        char[] alias = buffer;
                        int saltAlias = saltCopy;
                        limit = bound;
                        // Reached once index has passed the last char. The buffer, now holding the
                        // decoded chunk, is interned and stored in the next decoded slot.
                        if (bound <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            // currentMode is copied from mode when the chunk loop starts, so this
                            // picks the pass the chunk belongs to: case 0 for the second pass, the
                            // default case for the first.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    // Publishes the finished table and allocates the lazy cache
                                    // with the same seven slots that decodeString indexes.
                                    encodedStrings = decoded;
                                    decodedStrings = new String[7];
                                    break outer;
                                default:
                                    // In the first pass, continue outer restarts at the top of the
                                    // loop with salt 70 and mode -1 for the next chunk. When the
                                    // first string is exhausted, execution falls through to the
                                    // code that loads the second one.
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue outer;
                                    }
                                    dataLength = (data = StringDecoder.decode(""))
                                            .length();
                                    chunkLength = ';';
                                    pos = -1;
                                    break;
                            }
                            // Shared start of every second-pass chunk. It sets the second salt,
                            // steps pos past the length char (or from -1 to 0), cuts the chunk,
                            // and marks mode 0 so the finished chunk lands in case 0.
                            salt = 206;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    // XOR step: works on buffer, which is the chunk's own char array, so the
                    // decoded chars replace the packed ones in place.
                    int saltValue = saltCopy;
                    char[] alias = buffer;
                    int cursor = index;
                    while (true) {
                        char[] target = alias;
                        int at = cursor;
                        int key = saltValue;
                        char current = alias[cursor];
                        int mask;
                        // The mask cycles with period seven over the position in the chunk. For
                        // example, index 8 takes the case-1 mask, the same as index 1, because 8 %
                        // 7 = 1.
                        switch (index % 7) {
                            case 0:
                                mask = 227;
                                break;
                            case 1:
                                mask = 238;
                                break;
                            case 2:
                                mask = 57;
                                break;
                            case 3:
                                mask = 55;
                                break;
                            case 4:
                                mask = 112;
                                break;
                            case 5:
                                mask = 61;
                                break;
                            default:
                                mask = 2;
                                break;
                        }
                        // The effective key is the pass salt XOR the position mask, applied to one
                        // char at a time.
                        target[at] = (char) (current ^ (key ^ mask));
                        index++;
                        // saltCopy is 70 or 206 here, never 0. Each entry into this loop therefore
                        // XORs exactly one char and then returns to the bound check in phase 1.
                        if (saltCopy != 0) {
                            phase = 1;
                            break;
                        }
                        saltValue = saltCopy;
                        alias = buffer;
                        cursor = saltCopy;
                    }
                }
            }
        }
    }

    /**
     * Order matters: stepSize gets its default before the config read that uses it as a fallback,
     * and the material list is filled before the task that shares this instance is scheduled. Any
     * exception, checked or not, leaves through sneakyThrow unchanged.
     */
    public MovementCheck(AAC aac) {
        super(aac);
        try {
            // Non-null settings make active true. On the false path, the material loop returns
            // after the first name and the repeating task is never scheduled.
            boolean flag = (Motion.getSettings() != null);
            stepSize = 0.5;
            boolean active = flag;
            materials = new ArrayList<>();
            FileConfiguration config = plugin.getConfig();
            // The config path is the return value of the static method at reflection index 8
            // (623157236738406L >>> 46 = 8), invoked with the decodeString slot 6 entry (-28144 ^
            // 0xffff9216, masked to 16 bits, is 6).
            Object[] keyArgs = argsOf(decodeString(-28144, 187));
            // resolveMethod decodes and looks up the method on the first call and returns the
            // cached Method afterwards. Every later use of this key in the class, here and in
            // handleMove, gets the same object.
            Method decoder = resolveMethod(623157236738406L);
            String path;
            try {
                path = (String) decoder.invoke(null, keyArgs);
            } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
            }
            // Keeps the current value, 0.5, when the path is not set in the config.
            stepSize = config.getDouble(path, stepSize);
            FileConfiguration listConfig = plugin.getConfig();
            // The list path uses the same static method with decodeString slot 3 (-28139 ^
            // 0xffff9216 gives 3 after the 16-bit mask).
            Object[] listKeyArgs = argsOf(decodeString(-28139, -29594));
            Method listDecoder = resolveMethod(623157236738406L);
            String listPath;
            try {
                listPath = (String) listDecoder.invoke(null, listKeyArgs);
            } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
            }
            // getStringList gives a list of strings for the path. The raw double cast only adapts
            // it to the loop variable type.
            for (String materialName : (List<String>) (List) listConfig.getStringList(listPath)) {
                try {
                    // Names are added in config order and without de-duplication, so a repeated
                    // name appears twice. That does not change the contains test in handleMove.
                    materials.add(Material.getMaterial(materialName));
                    // When active is false, the constructor returns right after the first name.
                    // The remaining names are never read and the repeating task below is never
                    // scheduled.
                    if (!active) {
                        return;
                    }
                    if (active) {
                        continue;
                    }
                } catch (RuntimeException failure) {
                    throw passThrough(failure);
                }
                break;
            }
            // Starts the task after 69 ticks and repeats it every 17 ticks, which is 0.85 s at the
            // usual 20 ticks per second. The returned task id is kept in the inherited taskIds
            // list with the other ids of this check.
            taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 69L, 17L)));
        } catch (Throwable unexpected) {
            // sneakyThrow rethrows the same Throwable, so a failure from the config read,
            // reflection or scheduling reaches the caller of the constructor unchanged.
            throw sneakyThrow(unexpected);
        }
    }

    @Override
    public boolean isValidMove(PlayerMoveEvent event) {
        // passThrough returns its argument unchanged, so the nested try blocks below rethrow each
        // RuntimeException as it is. The outer catch and sneakyThrow do the same for anything
        // else, so exceptions reach the caller untouched.
        try {
            boolean flag = (Motion.getSettings() != null);
            GameMode gameMode;
            GameMode mode;
            l1: {
                RuntimeException failure;
                RuntimeException rethrown;
                l2: {
                    try {
                        gameMode = event.getPlayer().getGameMode();
                        mode = GameMode.SPECTATOR;
                        if (!flag || !flag) {
                            break l1;
                        }
                    } catch (RuntimeException nested) {
                        try {
                            throw passThrough(nested);
                        } catch (RuntimeException caught) {
                            failure = caught;
                            break l2;
                        }
                    }
                    try {
                        try {
                            // Spectators are never checked.
                            if (gameMode == mode) {
                                return false;
                            }
                        } catch (RuntimeException nested) {
                            failure = nested;
                            break l2;
                        }
                        gameMode = event.getPlayer().getGameMode();
                        mode = GameMode.CREATIVE;
                        break l1;
                    } catch (RuntimeException nested) {
                        rethrown = nested;
                        throw passThrough(rethrown);
                    }
                }
                try {
                    throw passThrough(failure);
                } catch (RuntimeException nested) {
                    rethrown = nested;
                }
                throw passThrough(rethrown);
            }
            RuntimeException failure;
            try {
                try {
                    // The HackManager comes from the static field at reflection index 12
                    // (861446969618730L >>> 46 = 12), read with get(null). The mode test is
                    // evaluated first, so a creative player skips the exemption lookup.
                    if (gameMode == mode || ((HackManager) resolveField(861446969618730L).get(null)).isExempt(event.getPlayer())) {
                        return false;
                    }
                } catch (RuntimeException rethrown) {
                    throw passThrough(rethrown);
                }
                // A player in a vehicle is not checked.
                if (event.getPlayer().getVehicle() != null) {
                    return false;
                }
            } catch (RuntimeException rethrown) {
                try {
                    throw passThrough(rethrown);
                } catch (RuntimeException nested) {
                    failure = nested;
                    throw passThrough(failure);
                }
            }
            try {
                // Reached only after every reject test above has failed.
                return true;
            } catch (RuntimeException rethrown) {
                failure = rethrown;
            }
            throw passThrough(failure);
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * Runs only on moves the caller has already decided to check. It uses only the event and the
     * active flag; the other parameters are not read here. The control flow below is a small state
     * machine: state 2 is collision analysis, state 1 is a position correction, state 0 decides
     * between them. Every exit is either a return or an exception rethrown unchanged.
     */
    @Override
    public void handleMove(PlayerMoveEvent event, boolean firstState, boolean secondState, Position fromBlock, Position toBlock) {
        try {
            // As in the other methods, active is true when the settings object is non-null. Most
            // branches below take their normal path only when it is true.
            boolean flag = (Motion.getSettings() != null);
            // Straight-line distance between the event's from and to positions. It is used for the
            // long-move test, the short-move limit and the length of the path walk.
            double distance = event.getTo().distance(event.getFrom());
            boolean active = flag;
            int comparison;
            MovementCheck check = null;
            int state;
            l1: {
                l2: {
                    RuntimeException failure;
                    RuntimeException rethrown;
                    l3: {
                        RuntimeException nested;
                        l4: {
                            try {
                                // Three-way sign of distance - 10.0. For example, 12.5 gives 1,
                                // exactly 10.0 gives 0 and 3.0 gives -1.
                                comparison = distance > 10.0 ? 1 : distance == 10.0 ? 0 : -1;
                                if (!active) {
                                    break l2;
                                }
                                // A move of 10.0 or less goes straight to collision analysis
                                // (state 2) without a long-move report.
                                if (comparison <= 0) {
                                    state = 2;
                                    break l1;
                                }
                            } catch (RuntimeException caught) {
                                try {
                                    throw passThrough(caught);
                                } catch (RuntimeException inner) {
                                    nested = inner;
                                    break l4;
                                }
                            }
                            try {
                                try {
                                    // Both operands are active, so on the active path this never
                                    // branches and the long move is reported below.
                                    check = this;
                                    if (!active || !active) {
                                        state = 1;
                                        break l1;
                                    }
                                } catch (RuntimeException caught) {
                                    nested = caught;
                                    break l4;
                                }
                            } catch (RuntimeException caught) {
                                failure = caught;
                                break l3;
                            }
                            try {
                                // Builds the long-move report. The HackType is the static field at
                                // reflection index 11, and the player's name comes from the method
                                // at index 10 invoked on the player with no arguments.
                                UUID uniqueId = event.getPlayer().getUniqueId();
                                HackType type = (HackType) resolveField(799072822867880L).get(null);
                                StringBuilder builder = new StringBuilder();
                                Player player = event.getPlayer();
                                Object[] args = noArgs();
                                // The name getter and the format lookup use cached reflective
                                // members, so only the first report pays for resolving them.
                                Method nameGetter = resolveMethod(752109674425136L);
                                String name;
                                try {
                                    name = (String) nameGetter.invoke(player, args);
                                } catch (InvocationTargetException caught) {
                                    throw caught.getTargetException();
                                }
                                StringBuilder prefixed = builder.append(name);
                                // The format string comes from decodeString slot 1 (-28137 ^
                                // 0xffff9216, masked, is 1) passed through the method at index 8.
                                // The player's name is prepended, and the result is then filled by
                                // String.format with the distance.
                                Object[] keyArgs = argsOf(decodeString(-28137, 18773));
                                Method decoder = resolveMethod(623157236738406L);
                                String format;
                                try {
                                    format = (String) decoder.invoke(null, keyArgs);
                                } catch (InvocationTargetException caught) {
                                    throw caught.getTargetException();
                                }
                                // The boolean from flag is stored in comparison. In state 0, a
                                // true result leads to a correction (state 1) and a false one does
                                // not. Both continue with collision analysis afterwards.
                                comparison = check.flag(uniqueId, 1, type,
                                        String.format(prefixed.append(format).toString(), Double.valueOf(distance))) ? 1 : 0;
                            } catch (RuntimeException caught) {
                                rethrown = caught;
                                throw passThrough(rethrown);
                            }
                            // State 0 reads comparison, which now holds the flag result (1 or 0)
                            // rather than the distance sign.
                            state = 0;
                            break l1;
                        }
                        try {
                            throw passThrough(nested);
                        } catch (RuntimeException caught) {
                            failure = caught;
                        }
                    }
                    try {
                        throw passThrough(failure);
                    } catch (RuntimeException nested) {
                        rethrown = nested;
                    }
                    throw passThrough(rethrown);
                }
                state = 0;
            }
            // Runs until one of the collision branches returns. Each pass leads to state 2, either
            // directly or after state 1.
            while (true) {
                switch (state) {
                    case 0:
                        // A non-zero comparison here means the long-move report returned true (or,
                        // on the inactive path, that the distance was not exactly 10.0).
                        if (comparison != 0) {
                            check = this;
                            state = 1;
                            continue;
                        }
                        state = 2;
                        continue;
                    // Asks the tracking listener to correct the move. The listener is the instance
                    // field at reflection index 9 (691858123683307L >>> 46 = 9), read from the
                    // plugin object. It receives this check, the player, the event, the player's
                    // vertical velocity and false, the same arguments used by the other four
                    // corrections in this method.
                    case 1:
                        {
                            AAC owner = check.plugin;
                            ((PlayerTrackingListener) resolveField(691858123683307L).get(owner))
                                    .correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
                            state = 2;
                            continue;
                        }
                    default:
                        {
                            // Both boxes are built from a position vector with the same two
                            // constants, 0.6 and 1.65, so the start and end boxes have equal size.
                            BoundingBox fromBox = new BoundingBox(event.getFrom().toVector(), 0.6, 1.65);
                            BoundingBox toBox = new BoundingBox(event.getTo().toVector(), 0.6, 1.65);
                            // The union spans both boxes. One query over it tells whether any
                            // collision box lies anywhere between or around the two ends.
                            BoundingBox pathBox = fromBox.union(toBox);
                            List collisions;
                            l6: {
                                try {
                                    // The collision lists come from MovementUtil.getCollisions for
                                    // the player and a box. The later steps remove from these
                                    // lists and look them up by index and by containment.
                                    collisions = MovementUtil.getCollisions(event.getPlayer(), pathBox);
                                    if (!active) {
                                        break l6;
                                    }
                                    comparison = collisions.size();
                                    if (!active) {
                                        state = 0;
                                        continue;
                                    }
                                } catch (RuntimeException failure) {
                                    throw passThrough(failure);
                                }
                                // Nothing collides anywhere in the union, so the move cannot have
                                // touched a block and the method ends without a report.
                                if (comparison == 0) {
                                    return;
                                }
                                // Separate lists for the start box and the end box are what the
                                // cases below compare.
                                collisions = MovementUtil.getCollisions(event.getPlayer(), fromBox);
                            }
                            List fromCollisions = collisions;
                            // Collected before filtering, so both lists go through the same
                            // material filter.
                            List toCollisions = MovementUtil.getCollisions(event.getPlayer(), toBox);
                            int result;
                            // Drops collisions with the configured materials
                            l7: {
                                List candidates = null;
                                int phase;
                                try {
                                    // result is 1 when no materials are configured. Then the
                                    // filtering phase is skipped and the code goes straight to the
                                    // emptiness test on the start list.
                                    result = materials.isEmpty() ? 1 : 0;
                                    if (!active) {
                                        break l7;
                                    }
                                    // Phase 1 only computes whether the start list is empty. Phase
                                    // 0 filters both lists first and then sets phase 1, so result
                                    // ends up as "start list is empty" in both cases.
                                    if (result != 0) {
                                        phase = 1;
                                    } else {
                                        candidates = fromCollisions;
                                        phase = 0;
                                    }
                                } catch (RuntimeException failure) {
                                    throw passThrough(failure);
                                }
                                l8: while (true) {
                                    if (phase == 0) {
                                        // A box counts as ignored when the block at its minimum
                                        // corner has a configured type. The box is removed through
                                        // its iterator, so the list shrinks without skipping the
                                        // next element.
                                        Iterator fromIterator = candidates.iterator();
                                        while (fromIterator.hasNext()) {
                                            BoundingBox box = (BoundingBox) fromIterator.next();
                                            l10: {
                                                RuntimeException failure;
                                                try {
                                                    // The block is found by turning the box's minimum
                                                    // corner into a location in the player's world. The
                                                    // type of that block is matched against the
                                                    // materials list.
                                                    result = materials.contains(box.getMin().toLocation(event.getPlayer().getWorld())
                                                            .getBlock().getType()) ? 1 : 0;
                                                    if (!active) {
                                                        break l8;
                                                    }
                                                    if (result == 0) {
                                                        break l10;
                                                    }
                                                } catch (RuntimeException rethrown) {
                                                    try {
                                                        throw passThrough(rethrown);
                                                    } catch (RuntimeException nested) {
                                                        failure = nested;
                                                        throw passThrough(failure);
                                                    }
                                                }
                                                try {
                                                    // Removing through the iterator changes the list
                                                    // itself. Every later test in this method therefore
                                                    // sees the filtered start list.
                                                    fromIterator.remove();
                                                    break l10;
                                                } catch (RuntimeException rethrown) {
                                                    failure = rethrown;
                                                }
                                                throw passThrough(failure);
                                            }
                                            if (!active) {
                                                break;
                                            }
                                        }
                                        // The end list gets the same filter, so both ends are
                                        // judged with the ignored blocks removed.
                                        Iterator toIterator = toCollisions.iterator();
                                        while (toIterator.hasNext()) {
                                            BoundingBox box = (BoundingBox) toIterator.next();
                                            l11: {
                                                RuntimeException failure;
                                                try {
                                                    result = materials.contains(box.getMin().toLocation(event.getPlayer().getWorld())
                                                            .getBlock().getType()) ? 1 : 0;
                                                    if (!active) {
                                                        break l8;
                                                    }
                                                    if (result == 0) {
                                                        break l11;
                                                    }
                                                } catch (RuntimeException rethrown) {
                                                    try {
                                                        throw passThrough(rethrown);
                                                    } catch (RuntimeException nested) {
                                                        failure = nested;
                                                        throw passThrough(failure);
                                                    }
                                                }
                                                try {
                                                    toIterator.remove();
                                                    break l11;
                                                } catch (RuntimeException rethrown) {
                                                    failure = rethrown;
                                                }
                                                throw passThrough(failure);
                                            }
                                            if (!active) {
                                                phase = 1;
                                                continue l8;
                                            }
                                        }
                                        // After both lists are filtered, phase 1 sets result to 1
                                        // if the filtered start list is empty and to 0 otherwise.
                                        phase = 1;
                                        continue;
                                    }
                                    // Reached with phase 1. It leaves the loop with result = 1
                                    // when the start box has no remaining collisions.
                                    candidates = fromCollisions;
                                    if (active) {
                                        result = candidates.isEmpty() ? 1 : 0;
                                        break;
                                    }
                                    phase = 0;
                                }
                            }
                            // Handles a start box without collisions. If the end box has one, the
                            // first end collision is reported with its block and the move is
                            // corrected; if the end box is empty too, control moves on with result
                            // = 1. A start box with collisions skips this case and keeps result =
                            // 0.
                            l12: {
                                int phase;
                                l13: {
                                    l14: {
                                        RuntimeException failure;
                                        try {
                                            if (!active) {
                                                break l12;
                                            }
                                            // A start box with collisions goes to phase 1, which
                                            // only recomputes result (0 here) and leaves for the
                                            // next case.
                                            if (result == 0) {
                                                break l14;
                                            }
                                        } catch (RuntimeException rethrown) {
                                            try {
                                                throw passThrough(rethrown);
                                            } catch (RuntimeException nested) {
                                                failure = nested;
                                                throw passThrough(failure);
                                            }
                                        }
                                        try {
                                            // The start is clear, so result now tells whether the
                                            // end is clear too: 1 for no end collisions, 0 when
                                            // the move ends inside something.
                                            result = toCollisions.isEmpty() ? 1 : 0;
                                            phase = 0;
                                            break l13;
                                        } catch (RuntimeException rethrown) {
                                            failure = rethrown;
                                        }
                                        throw passThrough(failure);
                                    }
                                    phase = 1;
                                }
                                while (true) {
                                    Object target;
                                    // In phase 0, a clear end switches to phase 1, which leaves
                                    // the loop with result = 1. A blocked end reports its first
                                    // collision.
                                    if (phase == 0) {
                                        if (!active) {
                                            break;
                                        }
                                        try {
                                            if (result != 0) {
                                                phase = 1;
                                                continue;
                                            }
                                            // Only the first end collision is reported, even when
                                            // the end box touches several blocks.
                                            target = toCollisions.get(0);
                                        } catch (RuntimeException failure) {
                                            throw passThrough(failure);
                                        }
                                    } else {
                                        target = fromCollisions;
                                        if (active) {
                                            result = ((List) target).isEmpty() ? 1 : 0;
                                            if (active) {
                                                break;
                                            }
                                            phase = 0;
                                            continue;
                                        }
                                    }
                                    // The reported block is the one at the minimum corner of that
                                    // collision box, the same lookup the material filter uses.
                                    Block block = ((BoundingBox) target).getMin().toLocation(event.getPlayer().getWorld()).getBlock();
                                    MovementCheck reporter;
                                    l16: {
                                        RuntimeException failure;
                                        try {
                                            try {
                                                reporter = this;
                                                if (!active || !active) {
                                                    break l16;
                                                }
                                            } catch (RuntimeException rethrown) {
                                                throw passThrough(rethrown);
                                            }
                                            UUID uniqueId = event.getPlayer().getUniqueId();
                                            HackType type = (HackType) resolveField(799072822867880L).get(null);
                                            StringBuilder builder = new StringBuilder();
                                            Player player = event.getPlayer();
                                            Object[] args = noArgs();
                                            Method nameGetter = resolveMethod(752109674425136L);
                                            String name;
                                            try {
                                                name = (String) nameGetter.invoke(player, args);
                                            } catch (InvocationTargetException rethrown) {
                                                throw rethrown.getTargetException();
                                            }
                                            StringBuilder prefixed = builder.append(name);
                                            // The format string is decodeString slot 0 (-28138 is
                                            // 0xffff9216 itself, so the XOR gives 0) passed
                                            // through the method at index 8. It is filled with the
                                            // block's type name and its block X, Y and Z.
                                            Object[] keyArgs = argsOf(decodeString(-28138, 30001));
                                            Method decoder = resolveMethod(623157236738406L);
                                            String format;
                                            try {
                                                format = (String) decoder.invoke(null, keyArgs);
                                            } catch (InvocationTargetException rethrown) {
                                                throw rethrown.getTargetException();
                                            }
                                            // When flag returns false, the move is left
                                            // uncorrected and the method ends. When it returns
                                            // true, control goes on to the correction below.
                                            if (!reporter.flag(uniqueId, 1, type,
                                                    String.format(prefixed.append(format).toString(),
                                                    block.getType().toString(),
                                                    Integer.valueOf(block.getLocation().getBlockX()),
                                                    Integer.valueOf(block.getLocation().getBlockY()),
                                                    Integer.valueOf(block.getLocation().getBlockZ())))) {
                                                return;
                                            }
                                        } catch (RuntimeException rethrown) {
                                            try {
                                                throw passThrough(rethrown);
                                            } catch (RuntimeException nested) {
                                                failure = nested;
                                                throw passThrough(failure);
                                            }
                                        }
                                        try {
                                            reporter = this;
                                            break l16;
                                        } catch (RuntimeException rethrown) {
                                            failure = rethrown;
                                        }
                                        throw passThrough(failure);
                                    }
                                    // Same correction as state 1, then the method ends, so the
                                    // path walk never runs for a move that starts clear and ends
                                    // blocked.
                                    AAC owner = reporter.plugin;
                                    ((PlayerTrackingListener) resolveField(691858123683307L).get(owner))
                                            .correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(),
                                            false);
                                    return;
                                }
                            }
                            // Handles two cases. A blocked start, with result = 0, compares the
                            // end collisions against the start ones. A clear start and end, with
                            // result = 1, only computes whether the two boxes intersect and leaves
                            // the report to the next case.
                            l17: {
                                l18: {
                                    l19: {
                                        RuntimeException failure;
                                        try {
                                            if (!active) {
                                                break l17;
                                            }
                                            if (result != 0) {
                                                break l19;
                                            }
                                        } catch (RuntimeException rethrown) {
                                            try {
                                                throw passThrough(rethrown);
                                            } catch (RuntimeException nested) {
                                                failure = nested;
                                                throw passThrough(failure);
                                            }
                                        }
                                        try {
                                            // The start box is blocked, so result becomes the
                                            // number of end collisions, to be weighed against the
                                            // start count.
                                            result = toCollisions.size();
                                            break l18;
                                        } catch (RuntimeException rethrown) {
                                            failure = rethrown;
                                        }
                                        throw passThrough(failure);
                                    }
                                    result = fromBox.intersects(toBox) ? 1 : 0;
                                    if (active) {
                                        break l17;
                                    }
                                }
                                MovementCheck reporter;
                                l20: {
                                    l21: {
                                        RuntimeException failure;
                                        RuntimeException rethrown;
                                        l22: {
                                            RuntimeException nested;
                                            l23: {
                                                RuntimeException caught;
                                                l24: {
                                                    RuntimeException inner;
                                                    l25: {
                                                        l26: {
                                                            l27: {
                                                                RuntimeException cause;
                                                                RuntimeException problem;
                                                                l28: {
                                                                    try {
                                                                        if (!active) {
                                                                            break l27;
                                                                        }
                                                                        if (!active) {
                                                                            break l26;
                                                                        }
                                                                    } catch (RuntimeException error) {
                                                                        try {
                                                                            throw passThrough(error);
                                                                        } catch (RuntimeException fault) {
                                                                            cause = fault;
                                                                            break l28;
                                                                        }
                                                                    }
                                                                    try {
                                                                        try {
                                                                            // Fewer collisions at the end than at the start is
                                                                            // treated as moving out of blocks. For example, from
                                                                            // 3 boxes to 2 returns without a report.
                                                                            if (result < fromCollisions.size()) {
                                                                                return;
                                                                            }
                                                                        } catch (RuntimeException error) {
                                                                            cause = error;
                                                                            break l28;
                                                                        }
                                                                        // containsAll relies on the boxes' own equals. A
                                                                        // result of 1 means every end collision already
                                                                        // touched the start box, so no new block was
                                                                        // entered.
                                                                        result = fromCollisions.containsAll(toCollisions) ? 1 : 0;
                                                                        break l27;
                                                                    } catch (RuntimeException error) {
                                                                        problem = error;
                                                                        throw passThrough(problem);
                                                                    }
                                                                }
                                                                try {
                                                                    throw passThrough(cause);
                                                                } catch (RuntimeException error) {
                                                                    problem = error;
                                                                }
                                                                throw passThrough(problem);
                                                            }
                                                            try {
                                                                if (!active) {
                                                                    break l21;
                                                                }
                                                            } catch (RuntimeException cause) {
                                                                inner = cause;
                                                                break l25;
                                                            }
                                                        }
                                                        try {
                                                            try {
                                                                if (!active) {
                                                                    break l21;
                                                                }
                                                            } catch (RuntimeException cause) {
                                                                inner = cause;
                                                                break l25;
                                                            }
                                                            // No new block at the end: the method ends without a
                                                            // report.
                                                            if (result != 0) {
                                                                return;
                                                            }
                                                        } catch (RuntimeException cause) {
                                                            caught = cause;
                                                            break l24;
                                                        }
                                                        try {
                                                            try {
                                                                reporter = this;
                                                                if (!active || !active) {
                                                                    break l20;
                                                                }
                                                            } catch (RuntimeException cause) {
                                                                nested = cause;
                                                                break l23;
                                                            }
                                                        } catch (RuntimeException cause) {
                                                            failure = cause;
                                                            break l22;
                                                        }
                                                        try {
                                                            UUID uniqueId = event.getPlayer().getUniqueId();
                                                            HackType type = (HackType) resolveField(799072822867880L).get(null);
                                                            StringBuilder builder = new StringBuilder();
                                                            Player player = event.getPlayer();
                                                            Object[] args = noArgs();
                                                            Method nameGetter = resolveMethod(752109674425136L);
                                                            String name;
                                                            try {
                                                                name = (String) nameGetter.invoke(player, args);
                                                            } catch (InvocationTargetException cause) {
                                                                throw cause.getTargetException();
                                                            }
                                                            StringBuilder prefixed = builder.append(name);
                                                            // The format string is decodeString slot 4 (-28142 ^
                                                            // 0xffff9216, masked, is 4) through the method at
                                                            // index 8. It is filled with the block X, Y and Z of
                                                            // the from position and then of the to position.
                                                            Object[] keyArgs = argsOf(decodeString(-28142, -13821));
                                                            Method decoder = resolveMethod(623157236738406L);
                                                            String format;
                                                            try {
                                                                format = (String) decoder.invoke(null, keyArgs);
                                                            } catch (InvocationTargetException cause) {
                                                                throw cause.getTargetException();
                                                            }
                                                            result = reporter.flag(uniqueId, 1, type,
                                                                    String.format(prefixed.append(format).toString(),
                                                                    Integer.valueOf(event.getFrom().getBlockX()),
                                                                    Integer.valueOf(event.getFrom().getBlockY()),
                                                                    Integer.valueOf(event.getFrom().getBlockZ()),
                                                                    Integer.valueOf(event.getTo().getBlockX()),
                                                                    Integer.valueOf(event.getTo().getBlockY()),
                                                                    Integer.valueOf(event.getTo().getBlockZ()))) ? 1 : 0;
                                                            break l21;
                                                        } catch (RuntimeException cause) {
                                                            rethrown = cause;
                                                            throw passThrough(rethrown);
                                                        }
                                                    }
                                                    try {
                                                        throw passThrough(inner);
                                                    } catch (RuntimeException cause) {
                                                        caught = cause;
                                                    }
                                                }
                                                try {
                                                    throw passThrough(caught);
                                                } catch (RuntimeException inner) {
                                                    nested = inner;
                                                }
                                            }
                                            try {
                                                throw passThrough(nested);
                                            } catch (RuntimeException caught) {
                                                failure = caught;
                                            }
                                        }
                                        try {
                                            throw passThrough(failure);
                                        } catch (RuntimeException nested) {
                                            rethrown = nested;
                                        }
                                        throw passThrough(rethrown);
                                    }
                                    // A false report means no correction and the end of the
                                    // method.
                                    if (result == 0) {
                                        return;
                                    }
                                    reporter = this;
                                }
                                // Corrects a move that ended in a collision the start box did not
                                // have, then ends the method.
                                AAC owner = reporter.plugin;
                                ((PlayerTrackingListener) resolveField(691858123683307L).get(owner))
                                        .correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(),
                                        false);
                                return;
                            }
                            // Reached only with both ends clear and result holding the overlap
                            // test. Overlapping boxes, or non-overlapping boxes no more than
                            // stepSize apart, stay here with result = 1. Boxes that do not overlap
                            // and are further apart than stepSize leave for the path walk.
                            l29: {
                                l30: {
                                    int phase;
                                    l31: {
                                        l32: {
                                            RuntimeException failure;
                                            try {
                                                if (!active) {
                                                    break l30;
                                                }
                                                // Overlapping boxes skip the distance test, because
                                                // a move that short cannot jump over a block between
                                                // two clear ends.
                                                if (result != 0) {
                                                    break l32;
                                                }
                                            } catch (RuntimeException rethrown) {
                                                try {
                                                    throw passThrough(rethrown);
                                                } catch (RuntimeException nested) {
                                                    failure = nested;
                                                    throw passThrough(failure);
                                                }
                                            }
                                            try {
                                                double limit = this.stepSize;
                                                // Three-way comparison of distance with stepSize.
                                                // For example, with stepSize 0.5, a distance of 0.8
                                                // gives 1 and leads to the path walk, while 0.4
                                                // gives -1 and stays here.
                                                result = distance < limit ? -1 : distance == limit ? 0 : 1;
                                                phase = 0;
                                                break l31;
                                            } catch (RuntimeException rethrown) {
                                                failure = rethrown;
                                            }
                                            throw passThrough(failure);
                                        }
                                        phase = 1;
                                    }
                                    while (true) {
                                        RuntimeException failure;
                                        if (phase != 0) {
                                            try {
                                                // result is set to 1 when the start list is empty,
                                                // which it is on the path traced above. That value
                                                // leads into the next block.
                                                result = fromCollisions.isEmpty() ? 1 : 0;
                                                if (active) {
                                                    break;
                                                }
                                                phase = 0;
                                                continue;
                                            } catch (RuntimeException rethrown) {
                                                failure = rethrown;
                                            }
                                        } else {
                                            try {
                                                if (!active || !active) {
                                                    break;
                                                }
                                                // Only a distance strictly greater than stepSize
                                                // reaches the path walk. A distance exactly equal to
                                                // stepSize stays here.
                                                if (result > 0) {
                                                    break l29;
                                                }
                                                phase = 1;
                                                continue;
                                            } catch (RuntimeException rethrown) {
                                                try {
                                                    throw passThrough(rethrown);
                                                } catch (RuntimeException nested) {
                                                    failure = nested;
                                                }
                                            }
                                        }
                                        throw passThrough(failure);
                                    }
                                }
                                // With result 1, this tests the end list and returns when it is
                                // empty, which it is on the path traced above. A non-empty end
                                // list would instead be reported with from/to coordinates and
                                // corrected.
                                MovementCheck reporter;
                                l34: {
                                    l35: {
                                        int phase;
                                        l36: {
                                            l37: {
                                                RuntimeException failure;
                                                try {
                                                    if (!active) {
                                                        break l35;
                                                    }
                                                    // A zero result goes straight to the report in phase
                                                    // 1. A non-zero one first recomputes result from the
                                                    // end list.
                                                    if (result == 0) {
                                                        break l37;
                                                    }
                                                } catch (RuntimeException rethrown) {
                                                    try {
                                                        throw passThrough(rethrown);
                                                    } catch (RuntimeException nested) {
                                                        failure = nested;
                                                        throw passThrough(failure);
                                                    }
                                                }
                                                try {
                                                    result = toCollisions.isEmpty() ? 1 : 0;
                                                    phase = 0;
                                                    break l36;
                                                } catch (RuntimeException rethrown) {
                                                    failure = rethrown;
                                                }
                                                throw passThrough(failure);
                                            }
                                            phase = 1;
                                        }
                                        while (true) {
                                            RuntimeException failure;
                                            RuntimeException rethrown;
                                            l39: {
                                                RuntimeException nested;
                                                l40: {
                                                    if (phase != 0) {
                                                        try {
                                                            try {
                                                                reporter = this;
                                                                if (!active || !active) {
                                                                    break l34;
                                                                }
                                                            } catch (RuntimeException caught) {
                                                                nested = caught;
                                                                break l40;
                                                            }
                                                        } catch (RuntimeException caught) {
                                                            failure = caught;
                                                            break l39;
                                                        }
                                                        try {
                                                            UUID uniqueId = event.getPlayer().getUniqueId();
                                                            HackType type = (HackType) resolveField(799072822867880L).get(null);
                                                            StringBuilder builder = new StringBuilder();
                                                            Player player = event.getPlayer();
                                                            Object[] args = noArgs();
                                                            Method nameGetter = resolveMethod(752109674425136L);
                                                            String name;
                                                            try {
                                                                name = (String) nameGetter.invoke(player, args);
                                                            } catch (InvocationTargetException caught) {
                                                                throw caught.getTargetException();
                                                            }
                                                            StringBuilder prefixed = builder.append(name);
                                                            // The format string is decodeString slot 5 (-28141 ^
                                                            // 0xffff9216, masked, is 5) through the method at
                                                            // index 8. It is filled with the from and to block
                                                            // coordinates, like the slot 4 message.
                                                            Object[] keyArgs = argsOf(decodeString(-28141, 30544));
                                                            Method decoder = resolveMethod(623157236738406L);
                                                            String format;
                                                            try {
                                                                format = (String) decoder.invoke(null, keyArgs);
                                                            } catch (InvocationTargetException caught) {
                                                                throw caught.getTargetException();
                                                            }
                                                            result = reporter.flag(uniqueId, 1, type,
                                                                    String.format(prefixed.append(format).toString(),
                                                                    Integer.valueOf(event.getFrom().getBlockX()),
                                                                    Integer.valueOf(event.getFrom().getBlockY()),
                                                                    Integer.valueOf(event.getFrom().getBlockZ()),
                                                                    Integer.valueOf(event.getTo().getBlockX()),
                                                                    Integer.valueOf(event.getTo().getBlockY()),
                                                                    Integer.valueOf(event.getTo().getBlockZ()))) ? 1 : 0;
                                                            if (active) {
                                                                break;
                                                            }
                                                        } catch (RuntimeException caught) {
                                                            rethrown = caught;
                                                            throw passThrough(rethrown);
                                                        }
                                                        phase = 0;
                                                        continue;
                                                    }
                                                    try {
                                                        if (!active || !active) {
                                                            break;
                                                        }
                                                        // A clear end box means nothing to report, so the
                                                        // method ends.
                                                        if (result != 0) {
                                                            return;
                                                        }
                                                        phase = 1;
                                                        continue;
                                                    } catch (RuntimeException caught) {
                                                        try {
                                                            throw passThrough(caught);
                                                        } catch (RuntimeException inner) {
                                                            nested = inner;
                                                        }
                                                    }
                                                }
                                                try {
                                                    throw passThrough(nested);
                                                } catch (RuntimeException caught) {
                                                    failure = caught;
                                                }
                                            }
                                            try {
                                                throw passThrough(failure);
                                            } catch (RuntimeException nested) {
                                                rethrown = nested;
                                            }
                                            throw passThrough(rethrown);
                                        }
                                    }
                                    if (result == 0) {
                                        return;
                                    }
                                    reporter = this;
                                }
                                // Same correction as the other report branches. On the active
                                // path, the method ends right after it.
                                AAC owner = reporter.plugin;
                                ((PlayerTrackingListener) resolveField(691858123683307L).get(owner))
                                        .correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(),
                                        false);
                                if (active) {
                                    return;
                                }
                            }
                            // Walks the path in steps and reports the first solid block hit
                            Vector stepVector = event.getTo().toVector().subtract(event.getFrom().toVector()).normalize()
                                    .multiply(this.stepSize);
                            // Probing starts at the from position. stepVector has length stepSize
                            // along the direction of travel, and the code reaches here only with
                            // distance greater than stepSize, so the direction is defined.
                            Vector position = event.getFrom().toVector();
                            double travelled = 0.0;
                            // The test is made before each step, so the last probe can lie past
                            // the destination. For example, with distance 1.3 and stepSize 0.5,
                            // probes sit at 0.5, 1.0 and 1.5 from the start, and travelled then
                            // reaches 1.5, which ends the loop. For a positive stepSize this means
                            // roughly distance / stepSize probes, rounded up.
                            while (travelled < distance) {
                                position.add(stepVector);
                                travelled += this.stepSize;
                                // The probe box is built from a clone, because position keeps
                                // being moved in place by the next add.
                                BoundingBox probe = new BoundingBox(position.clone(), 0.6, 1.65);
                                // These collisions are not passed through the material filter, so
                                // a configured material found on the path is still reported.
                                List hits = MovementUtil.getCollisions(event.getPlayer(), probe);
                                l42: {
                                    Object target;
                                    l43: {
                                        RuntimeException failure;
                                        try {
                                            try {
                                                target = hits;
                                                if (!active || !active) {
                                                    break l43;
                                                }
                                            } catch (RuntimeException rethrown) {
                                                throw passThrough(rethrown);
                                            }
                                            // An empty probe means this step is clear, and the
                                            // walk goes on to the next step.
                                            if (((List) target).isEmpty()) {
                                                break l42;
                                            }
                                        } catch (RuntimeException rethrown) {
                                            try {
                                                throw passThrough(rethrown);
                                            } catch (RuntimeException nested) {
                                                failure = nested;
                                                throw passThrough(failure);
                                            }
                                        }
                                        try {
                                            // Only the first collision of the first blocked probe
                                            // is reported. The walk stops there.
                                            target = hits.get(0);
                                            break l43;
                                        } catch (RuntimeException rethrown) {
                                            failure = rethrown;
                                        }
                                        throw passThrough(failure);
                                    }
                                    // The reported block is the one at the minimum corner of that
                                    // collision box.
                                    Block block = ((BoundingBox) target).getMin().toLocation(event.getPlayer().getWorld()).getBlock();
                                    MovementCheck reporter;
                                    l44: {
                                        RuntimeException failure;
                                        try {
                                            try {
                                                reporter = this;
                                                if (!active || !active) {
                                                    break l44;
                                                }
                                            } catch (RuntimeException rethrown) {
                                                throw passThrough(rethrown);
                                            }
                                            UUID uniqueId = event.getPlayer().getUniqueId();
                                            HackType type = (HackType) resolveField(799072822867880L).get(null);
                                            StringBuilder builder = new StringBuilder();
                                            Player player = event.getPlayer();
                                            Object[] args = noArgs();
                                            Method nameGetter = resolveMethod(752109674425136L);
                                            String name;
                                            try {
                                                name = (String) nameGetter.invoke(player, args);
                                            } catch (InvocationTargetException rethrown) {
                                                throw rethrown.getTargetException();
                                            }
                                            StringBuilder prefixed = builder.append(name);
                                            // The format string is decodeString slot 2 (-28140 ^
                                            // 0xffff9216, masked, is 2) through the method at
                                            // index 8. It is filled with the block's type name and
                                            // coordinates.
                                            Object[] keyArgs = argsOf(decodeString(-28140, 582));
                                            Method decoder = resolveMethod(623157236738406L);
                                            String format;
                                            try {
                                                format = (String) decoder.invoke(null, keyArgs);
                                            } catch (InvocationTargetException rethrown) {
                                                throw rethrown.getTargetException();
                                            }
                                            // A false result ends the method without a correction.
                                            // A true one falls through to the correction.
                                            if (!reporter.flag(uniqueId, 1, type,
                                                    String.format(prefixed.append(format).toString(),
                                                    block.getType().toString(),
                                                    Integer.valueOf(block.getLocation().getBlockX()),
                                                    Integer.valueOf(block.getLocation().getBlockY()),
                                                    Integer.valueOf(block.getLocation().getBlockZ())))) {
                                                return;
                                            }
                                        } catch (RuntimeException rethrown) {
                                            try {
                                                throw passThrough(rethrown);
                                            } catch (RuntimeException nested) {
                                                failure = nested;
                                                throw passThrough(failure);
                                            }
                                        }
                                        try {
                                            reporter = this;
                                            break l44;
                                        } catch (RuntimeException rethrown) {
                                            failure = rethrown;
                                        }
                                        throw passThrough(failure);
                                    }
                                    // Corrects the move and ends the method at the first blocked
                                    // probe.
                                    AAC owner = reporter.plugin;
                                    ((PlayerTrackingListener) resolveField(691858123683307L).get(owner))
                                            .correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(),
                                            false);
                                    return;
                                }
                                if (!active) {
                                    break;
                                }
                            }
                            // Every probe was clear, so the move is accepted without a report.
                            return;
                        }
                }
            }
        } catch (Throwable unexpected) {
            throw sneakyThrow(unexpected);
        }
    }

    /**
     * Static bridge that forwards to the inherited removeViolations on the given check, with the
     * same UUID and amount.
     */
    static void callAdjustViolations(MovementCheck check, UUID uuid, int amount) {
        check.removeViolations(uuid, amount);
    }

    /**
     * Identity. It lets the catch blocks write "throw passThrough(e)" while the exception object
     * stays the same.
     */
    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }

    // Lazily decodes an entry of the string table
    private static String decodeString(int index, int key) {
        int slot = (index ^ 0xffff9216) & 0xffff;
        // Each slot is decoded at most once. Later calls return the interned string cached on the
        // first call.
        if (decodedStrings[slot] == null) {
            // Decodes a copy of the encoded chars, so encodedStrings itself keeps the encoded
            // text.
            char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            // The seed is chosen by the low byte of the first encoded char, before that char is
            // itself decoded by the loop below.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 122;
                    break;
                case 1:
                    seed = 168;
                    break;
                case 2:
                    seed = 1;
                    break;
                case 3:
                    seed = 35;
                    break;
                case 4:
                    seed = 245;
                    break;
                case 5:
                    seed = 239;
                    break;
                case 6:
                    seed = 158;
                    break;
                case 7:
                    seed = 137;
                    break;
                case 8:
                    seed = 64;
                    break;
                case 9:
                    seed = 161;
                    break;
                case 10:
                    seed = 154;
                    break;
                case 11:
                    seed = 28;
                    break;
                case 12:
                    seed = 209;
                    break;
                case 13:
                    seed = 132;
                    break;
                case 14:
                    seed = 38;
                    break;
                case 15:
                    seed = 200;
                    break;
                case 16:
                    seed = 139;
                    break;
                case 17:
                    seed = 37;
                    break;
                case 18:
                    seed = 223;
                    break;
                case 19:
                    seed = 45;
                    break;
                case 20:
                    seed = 172;
                    break;
                case 21:
                    seed = 199;
                    break;
                case 22:
                    seed = 180;
                    break;
                case 23:
                    seed = 126;
                    break;
                case 24:
                    seed = 131;
                    break;
                case 25:
                    seed = 10;
                    break;
                case 26:
                    seed = 51;
                    break;
                case 27:
                    seed = 123;
                    break;
                case 28:
                    seed = 102;
                    break;
                case 29:
                    seed = 250;
                    break;
                case 30:
                    seed = 72;
                    break;
                case 31:
                    seed = 194;
                    break;
                case 32:
                    seed = 96;
                    break;
                case 33:
                    seed = 133;
                    break;
                case 34:
                    seed = 235;
                    break;
                case 35:
                    seed = 251;
                    break;
                case 36:
                    seed = 196;
                    break;
                case 37:
                    seed = 47;
                    break;
                case 38:
                    seed = 60;
                    break;
                case 39:
                    seed = 208;
                    break;
                case 40:
                    seed = 88;
                    break;
                case 41:
                    seed = 127;
                    break;
                case 42:
                    seed = 34;
                    break;
                case 43:
                    seed = 39;
                    break;
                case 44:
                    seed = 240;
                    break;
                case 45:
                    seed = 167;
                    break;
                case 46:
                    seed = 77;
                    break;
                case 47:
                    seed = 114;
                    break;
                case 48:
                    seed = 247;
                    break;
                case 49:
                    seed = 97;
                    break;
                case 50:
                    seed = 19;
                    break;
                case 51:
                    seed = 142;
                    break;
                case 52:
                    seed = 178;
                    break;
                case 53:
                    seed = 171;
                    break;
                case 54:
                    seed = 138;
                    break;
                case 55:
                    seed = 203;
                    break;
                case 56:
                    seed = 76;
                    break;
                case 57:
                    seed = 29;
                    break;
                case 58:
                    seed = 7;
                    break;
                case 59:
                    seed = 129;
                    break;
                case 60:
                    seed = 252;
                    break;
                case 61:
                    seed = 58;
                    break;
                case 62:
                    seed = 201;
                    break;
                case 63:
                    seed = 230;
                    break;
                case 64:
                    seed = 17;
                    break;
                case 65:
                    seed = 218;
                    break;
                case 66:
                    seed = 66;
                    break;
                case 67:
                    seed = 136;
                    break;
                case 68:
                    seed = 248;
                    break;
                case 69:
                    seed = 92;
                    break;
                case 70:
                    seed = 160;
                    break;
                case 71:
                    seed = 90;
                    break;
                case 72:
                    seed = 148;
                    break;
                case 73:
                    seed = 238;
                    break;
                case 74:
                    seed = 30;
                    break;
                case 75:
                    seed = 62;
                    break;
                case 76:
                    seed = 215;
                    break;
                case 77:
                    seed = 233;
                    break;
                case 78:
                    seed = 25;
                    break;
                case 79:
                    seed = 121;
                    break;
                case 80:
                    seed = 244;
                    break;
                case 81:
                    seed = 162;
                    break;
                case 82:
                    seed = 117;
                    break;
                case 83:
                    seed = 217;
                    break;
                case 84:
                    seed = 232;
                    break;
                case 85:
                    seed = 225;
                    break;
                case 86:
                    seed = 2;
                    break;
                case 87:
                    seed = 55;
                    break;
                case 88:
                    seed = 187;
                    break;
                case 89:
                    seed = 216;
                    break;
                case 90:
                    seed = 140;
                    break;
                case 91:
                    seed = 241;
                    break;
                case 92:
                    seed = 243;
                    break;
                case 93:
                    seed = 134;
                    break;
                case 94:
                    seed = 81;
                    break;
                case 95:
                    seed = 73;
                    break;
                case 96:
                    seed = 246;
                    break;
                case 97:
                    seed = 27;
                    break;
                case 98:
                    seed = 229;
                    break;
                case 99:
                    seed = 141;
                    break;
                case 100:
                    seed = 59;
                    break;
                case 101:
                    seed = 49;
                    break;
                case 102:
                    seed = 198;
                    break;
                case 103:
                    seed = 231;
                    break;
                case 104:
                    seed = 82;
                    break;
                case 105:
                    seed = 107;
                    break;
                case 106:
                    seed = 125;
                    break;
                case 107:
                    seed = 50;
                    break;
                case 108:
                    seed = 16;
                    break;
                case 109:
                    seed = 147;
                    break;
                case 110:
                    seed = 249;
                    break;
                case 111:
                    seed = 255;
                    break;
                case 112:
                    seed = 145;
                    break;
                case 113:
                    seed = 210;
                    break;
                case 114:
                    seed = 109;
                    break;
                case 115:
                    seed = 222;
                    break;
                case 116:
                    seed = 71;
                    break;
                case 117:
                    seed = 115;
                    break;
                case 118:
                    seed = 69;
                    break;
                case 119:
                    seed = 13;
                    break;
                case 120:
                    seed = 237;
                    break;
                case 121:
                    seed = 181;
                    break;
                case 122:
                    seed = 234;
                    break;
                case 123:
                    seed = 185;
                    break;
                case 124:
                    seed = 106;
                    break;
                case 125:
                    seed = 213;
                    break;
                case 126:
                    seed = 253;
                    break;
                case 127:
                    seed = 14;
                    break;
                case 128:
                    seed = 182;
                    break;
                case 129:
                    seed = 0;
                    break;
                case 130:
                    seed = 228;
                    break;
                case 131:
                    seed = 190;
                    break;
                case 132:
                    seed = 89;
                    break;
                case 133:
                    seed = 195;
                    break;
                case 134:
                    seed = 119;
                    break;
                case 135:
                    seed = 174;
                    break;
                case 136:
                    seed = 54;
                    break;
                case 137:
                    seed = 85;
                    break;
                case 138:
                    seed = 6;
                    break;
                case 139:
                    seed = 20;
                    break;
                case 140:
                    seed = 8;
                    break;
                case 141:
                    seed = 149;
                    break;
                case 142:
                    seed = 78;
                    break;
                case 143:
                    seed = 3;
                    break;
                case 144:
                    seed = 236;
                    break;
                case 145:
                    seed = 95;
                    break;
                case 146:
                    seed = 176;
                    break;
                case 147:
                    seed = 165;
                    break;
                case 148:
                    seed = 98;
                    break;
                case 149:
                    seed = 202;
                    break;
                case 150:
                    seed = 110;
                    break;
                case 151:
                    seed = 212;
                    break;
                case 152:
                    seed = 164;
                    break;
                case 153:
                    seed = 46;
                    break;
                case 154:
                    seed = 179;
                    break;
                case 155:
                    seed = 22;
                    break;
                case 156:
                    seed = 5;
                    break;
                case 157:
                    seed = 183;
                    break;
                case 158:
                    seed = 52;
                    break;
                case 159:
                    seed = 40;
                    break;
                case 160:
                    seed = 227;
                    break;
                case 161:
                    seed = 135;
                    break;
                case 162:
                    seed = 150;
                    break;
                case 163:
                    seed = 101;
                    break;
                case 164:
                    seed = 113;
                    break;
                case 165:
                    seed = 94;
                    break;
                case 166:
                    seed = 242;
                    break;
                case 167:
                    seed = 33;
                    break;
                case 168:
                    seed = 204;
                    break;
                case 169:
                    seed = 124;
                    break;
                case 170:
                    seed = 86;
                    break;
                case 171:
                    seed = 211;
                    break;
                case 172:
                    seed = 192;
                    break;
                case 173:
                    seed = 221;
                    break;
                case 174:
                    seed = 193;
                    break;
                case 175:
                    seed = 163;
                    break;
                case 176:
                    seed = 68;
                    break;
                case 177:
                    seed = 111;
                    break;
                case 178:
                    seed = 36;
                    break;
                case 179:
                    seed = 143;
                    break;
                case 180:
                    seed = 128;
                    break;
                case 181:
                    seed = 44;
                    break;
                case 182:
                    seed = 156;
                    break;
                case 183:
                    seed = 166;
                    break;
                case 184:
                    seed = 157;
                    break;
                case 185:
                    seed = 159;
                    break;
                case 186:
                    seed = 4;
                    break;
                case 187:
                    seed = 207;
                    break;
                case 188:
                    seed = 11;
                    break;
                case 189:
                    seed = 32;
                    break;
                case 190:
                    seed = 153;
                    break;
                case 191:
                    seed = 130;
                    break;
                case 192:
                    seed = 70;
                    break;
                case 193:
                    seed = 100;
                    break;
                case 194:
                    seed = 169;
                    break;
                case 195:
                    seed = 24;
                    break;
                case 196:
                    seed = 173;
                    break;
                case 197:
                    seed = 65;
                    break;
                case 198:
                    seed = 12;
                    break;
                case 199:
                    seed = 254;
                    break;
                case 200:
                    seed = 67;
                    break;
                case 201:
                    seed = 79;
                    break;
                case 202:
                    seed = 197;
                    break;
                case 203:
                    seed = 57;
                    break;
                case 204:
                    seed = 146;
                    break;
                case 205:
                    seed = 91;
                    break;
                case 206:
                    seed = 191;
                    break;
                case 207:
                    seed = 205;
                    break;
                case 208:
                    seed = 9;
                    break;
                case 209:
                    seed = 75;
                    break;
                case 210:
                    seed = 83;
                    break;
                case 211:
                    seed = 189;
                    break;
                case 212:
                    seed = 84;
                    break;
                case 213:
                    seed = 26;
                    break;
                case 214:
                    seed = 99;
                    break;
                case 215:
                    seed = 105;
                    break;
                case 216:
                    seed = 63;
                    break;
                case 217:
                    seed = 112;
                    break;
                case 218:
                    seed = 42;
                    break;
                case 219:
                    seed = 15;
                    break;
                case 220:
                    seed = 226;
                    break;
                case 221:
                    seed = 31;
                    break;
                case 222:
                    seed = 41;
                    break;
                case 223:
                    seed = 18;
                    break;
                case 224:
                    seed = 144;
                    break;
                case 225:
                    seed = 220;
                    break;
                case 226:
                    seed = 103;
                    break;
                case 227:
                    seed = 80;
                    break;
                case 228:
                    seed = 87;
                    break;
                case 229:
                    seed = 21;
                    break;
                case 230:
                    seed = 186;
                    break;
                case 231:
                    seed = 53;
                    break;
                case 232:
                    seed = 170;
                    break;
                case 233:
                    seed = 184;
                    break;
                case 234:
                    seed = 118;
                    break;
                case 235:
                    seed = 188;
                    break;
                case 236:
                    seed = 224;
                    break;
                case 237:
                    seed = 61;
                    break;
                case 238:
                    seed = 151;
                    break;
                case 239:
                    seed = 108;
                    break;
                case 240:
                    seed = 206;
                    break;
                case 241:
                    seed = 43;
                    break;
                case 242:
                    seed = 104;
                    break;
                case 243:
                    seed = 116;
                    break;
                case 244:
                    seed = 177;
                    break;
                case 245:
                    seed = 214;
                    break;
                case 246:
                    seed = 93;
                    break;
                case 247:
                    seed = 23;
                    break;
                case 248:
                    seed = 120;
                    break;
                case 249:
                    seed = 74;
                    break;
                case 250:
                    seed = 56;
                    break;
                case 251:
                    seed = 155;
                    break;
                case 252:
                    seed = 175;
                    break;
                case 253:
                    seed = 152;
                    break;
                case 254:
                    seed = 48;
                    break;
                default:
                    seed = 219;
                    break;
            }
            int base = seed;
            // The key's low byte minus the seed, wrapped into 0 to 255. For example, a low byte of
            // 10 with a seed of 20 gives -10, which becomes 246.
            int lowKey = (key & 0xff) - base;
            if (lowKey < 0) {
                lowKey += 256;
            }
            // The second byte of the key is used the same way for odd positions. For -29594, the
            // low 16 bits are 0x8C66, so the low byte is 0x66 and the high byte is 0x8C.
            int highKey = ((key & 0xffff) >>> 8) - base;
            if (highKey < 0) {
                highKey += 256;
            }
            // Even positions use lowKey and odd positions use highKey, so each key evolves on its
            // own half of the characters.
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char ch = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (ch ^ lowKey);
                    // After each char, its key is rotated right by three bits within a byte and
                    // mixed with the char just decoded. For example, a key of 1 rotates to 32
                    // before that XOR. Each output char therefore depends on every earlier char at
                    // the same parity.
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interned so that the returned value is the canonical instance of that text.
            decodedStrings[slot] = new String(chars).intern();
        }
        // Returns the cached value, whether it was decoded on this call or an earlier one.
        return decodedStrings[slot];
    }

    // Decodes the reflection descriptor for the given key and returns its table index
    private static int decodeReflectionName(long key) {
        // The top bits of the key give the table index. For example, 623157236738406L >>> 46 is 8,
        // and 73445711944716L >>> 46 is 1. reflectionCache has 13 entries, so a valid index lies
        // between 0 and 12.
        int index = (int) (key >>> 46);
        // A descriptor is decoded once per index. Later calls return at once, which also keeps the
        // code from casting a cache entry that a resolver has already replaced with a Class, Field
        // or Method.
        if (reflectionNames[index] != null) {
            return index;
        }
        Object raw = reflectionCache[index];
        int count = 0;
        int shift;
        // Six bits of the key starting at bit 42 pick the offset subtracted from every key value
        // below. These bits overlap the lowest bits of the index field.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 50;
                break;
            case 1:
                shift = 14;
                break;
            case 2:
                shift = 47;
                break;
            case 3:
                shift = 9;
                break;
            case 4:
                shift = 57;
                break;
            case 5:
                shift = 31;
                break;
            case 6:
                shift = 51;
                break;
            case 7:
                shift = 41;
                break;
            case 8:
                shift = 5;
                break;
            case 9:
                shift = 63;
                break;
            case 10:
                shift = 19;
                break;
            case 11:
                shift = 13;
                break;
            case 12:
                shift = 45;
                break;
            case 13:
                shift = 46;
                break;
            case 14:
                shift = 49;
                break;
            case 15:
                shift = 38;
                break;
            case 16:
                shift = 29;
                break;
            case 17:
                shift = 0;
                break;
            case 18:
                shift = 27;
                break;
            case 19:
                shift = 35;
                break;
            case 20:
                shift = 30;
                break;
            case 21:
                shift = 61;
                break;
            case 22:
                shift = 53;
                break;
            case 23:
                shift = 54;
                break;
            case 24:
                shift = 22;
                break;
            case 25:
                shift = 36;
                break;
            case 26:
                shift = 17;
                break;
            case 27:
                shift = 48;
                break;
            case 28:
                shift = 62;
                break;
            case 29:
                shift = 8;
                break;
            case 30:
                shift = 18;
                break;
            case 31:
                shift = 59;
                break;
            case 32:
                shift = 16;
                break;
            case 33:
                shift = 44;
                break;
            case 34:
                shift = 56;
                break;
            case 35:
                shift = 7;
                break;
            case 36:
                shift = 43;
                break;
            case 37:
                shift = 60;
                break;
            case 38:
                shift = 24;
                break;
            case 39:
                shift = 33;
                break;
            case 40:
                shift = 52;
                break;
            case 41:
                shift = 4;
                break;
            case 42:
                shift = 39;
                break;
            case 43:
                shift = 37;
                break;
            case 44:
                shift = 1;
                break;
            case 45:
                shift = 40;
                break;
            case 46:
                shift = 25;
                break;
            case 47:
                shift = 21;
                break;
            case 48:
                shift = 34;
                break;
            case 49:
                shift = 55;
                break;
            case 50:
                shift = 2;
                break;
            case 51:
                shift = 58;
                break;
            case 52:
                shift = 3;
                break;
            case 53:
                shift = 11;
                break;
            case 54:
                shift = 26;
                break;
            case 55:
                shift = 12;
                break;
            case 56:
                shift = 10;
                break;
            case 57:
                shift = 6;
                break;
            case 58:
                shift = 28;
                break;
            case 59:
                shift = 42;
                break;
            case 60:
                shift = 15;
                break;
            case 61:
                shift = 32;
                break;
            case 62:
                shift = 20;
                break;
            default:
                shift = 23;
                break;
        }
        int offset = shift;
        int[] keys = new int[6];
        // Splits the low 42 bits of the key into six 7-bit values, the first from bits 35 to 41
        // and the last from bits 0 to 6.
        for (int pos = 0; pos < 6; pos++) {
            // Each value has the offset subtracted and is wrapped into 0 to 127. For example, 5
            // with an offset of 9 gives -4, which becomes 124.
            int value = (int) (key >>> 7 * (5 - pos) & 0x7fL) - offset;
            if (value < 0) {
                value += 128;
            }
            keys[pos] = value;
        }
        char[] chars = ((String) raw).toCharArray();
        // The six values are applied in turn, repeating every six chars, so char 6 uses the same
        // value as char 0.
        for (int pos = 0; pos < chars.length; pos++) {
            int value = keys[pos % keys.length];
            // A zero key value stops the pass at that char, and the remaining chars are kept as
            // they are.
            if (value == 0) {
                break;
            }
            chars[pos] ^= value;
        }
        // Stores the decoded descriptor. The cache entry is not changed here; resolveClass,
        // resolveField or resolveMethod replaces it afterwards.
        reflectionNames[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both reflection arrays with 13 entries and fills the cache with encoded
     * descriptors, which the resolvers decode and replace on first use.
     */
    private static void initReflectionTable() {
        // Every entry starts null, meaning not decoded yet.
        reflectionNames = new String[13];
        Object[] entries = new Object[13];
        reflectionCache = entries;
        entries[0] = StringDecoder.decode("");
        entries[1] = StringDecoder.decode("");
        entries[2] = StringDecoder.decode("");
        entries[3] = StringDecoder.decode("");
        entries[4] = StringDecoder.decode("");
        entries[5] = StringDecoder.decode("");
        entries[6] = StringDecoder.decode("");
        entries[7] = StringDecoder.decode("");
        entries[8] = StringDecoder.decode("");
        entries[9] = StringDecoder.decode("");
        entries[10] = StringDecoder.decode("");
        entries[11] = StringDecoder.decode("");
        entries[12] = StringDecoder.decode("");
    }

    /**
     * Returns the Class for a key. The first call loads it by the decoded name and caches it;
     * later calls return the cached Class.
     */
    private static Class resolveClass(long key) {
        Object previous = null;
        int index = decodeReflectionName(key);
        Object entry = reflectionCache[index];
        Class type;
        try {
            // A String entry means the class has not been loaded yet.
            if (entry instanceof String) {
                type = Class.forName(reflectionNames[index]);
                reflectionCache[index] = type;
                return type;
            }
        } catch (Exception e) {
            // A failed load becomes a RuntimeException carrying only the original exception's
            // toString text.
            throw new RuntimeException(e.toString());
        }
        type = (Class) entry;
        return type;
    }

    /**
     * Exact match on both the name and the declared type, so a field with the same name but a
     * different type is passed over. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class type, String name, Class fieldType) {
        for (Field field : type.getDeclaredFields()) {
            // The type is compared by identity, which requires the exact Class object resolved
            // from the descriptor.
            if (field.getName().equals(name) && field.getType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * Depth-first search through an interface and everything it extends, after first checking the
     * class's own declared fields. The first match wins.
     */
    private static Field findFieldInInterfaces(Class type, String name, Class fieldType) {
        Field field = findDeclaredField(type, name, fieldType);
        if (field != null) {
            return field;
        }
        Class[] interfaces = type.getInterfaces();
        // A class with no interfaces yields an empty array, so the loop does nothing and the
        // search returns null.
        if (interfaces != null) {
            for (int pos = 0; pos < interfaces.length; pos++) {
                Field inherited = findFieldInInterfaces(interfaces[pos], name, fieldType);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field key to a Field and caches it. The decoded descriptor holds the owner class
     * key, the field name and the field type key, separated by char code 8. Each class key is a
     * base-36 number that resolveClass turns into a Class.
     */
    private static Field resolveField(long key) {
        int index = decodeReflectionName(key);
        Object entry = reflectionCache[index];
        if (entry instanceof String) {
            String descriptor = reflectionNames[index];
            // indexOf(8) searches for the character with code 8, which is the descriptor
            // separator.
            int start = descriptor.indexOf(8);
            // Owner class keys are parsed in base 36 and resolved through the same cache, so any
            // class a descriptor names is loaded and cached once.
            Class owner = resolveClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            // Everything after the second separator is the field type key.
            int end = descriptor.indexOf(8, start);
            String fieldName = descriptor.substring(start, end);
            end++;
            // Both classes are resolved before the search, so a class that cannot be loaded fails
            // here before any field is looked at.
            Class fieldType = resolveClass(Long.parseLong(descriptor.substring(end), 36));
            Class current = owner;
            // Walks up the class chain from the owner. At each class it checks the declared fields
            // first and then that class's interfaces, and caches the first match found.
            while (true) {
                Field field = findDeclaredField(current, fieldName, fieldType);
                if (field != null) {
                    reflectionCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int pos = 0; pos < interfaces.length; pos++) {
                        Field inherited = findFieldInInterfaces(interfaces[pos], fieldName, fieldType);
                        if (inherited != null) {
                            reflectionCache[index] = inherited;
                            return inherited;
                        }
                    }
                }
                // The search gives up with a RuntimeException naming the owner, the field type and
                // the field name once it reaches the class whose name matches this decoded string
                // without a match.
                if (current.getName()
                        .equals(StringDecoder.decode(""))) {
                    StringBuffer message = new StringBuffer();
                    message.append(StringDecoder.decode(""))
                            .append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(message.toString());
                }
                // Moves to the superclass. A class without one, such as an interface, continues
                // from the class resolved through key 73445711944716L, which is table index 1.
                current = current.getSuperclass();
                if (current == null) {
                    // Key 73445711944716L >>> 46 is 1, so this continues the walk from the class
                    // resolved for index 1.
                    current = resolveClass(73445711944716L);
                }
            }
        }
        return (Field) entry;
    }

    /**
     * A fresh empty array, used as the argument list for reflective calls on methods that take no
     * parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value as the argument list for reflective calls on one-parameter methods, such as
     * the method at index 8 used with decoded strings.
     */
    private static Object[] argsOf(Object value) {
        return new Object[]{value};
    }

    /**
     * Matches the name and the return type, then the parameter count, and then each parameter type
     * by identity. Returns null when no declared method matches exactly.
     */
    private static Method findDeclaredMethod(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : type.getDeclaredMethods()) {
            // The return type is compared by identity, so an overload or a method with a covariant
            // return type does not match.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int pos = 0;
                    while (true) {
                        if (pos >= paramCount) {
                            return method;
                        }
                        // One differing parameter type ends the test for this method, and the
                        // search moves on to the next declared method.
                        if (parameterTypes[pos] != paramTypes[pos]) {
                            break;
                        }
                        pos++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first interface search for methods, the same as findFieldInInterfaces: the class's own
     * declared methods first, then each interface in order.
     */
    private static Method findMethodInInterfaces(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findDeclaredMethod(type, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int pos = 0; pos < interfaces.length; pos++) {
                Method inherited = findMethodInInterfaces(interfaces[pos], name, returnType, paramCount, paramTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method key to a Method and caches it. The descriptor holds the owner class key,
     * the method name, and then a list of class keys each followed by separator 8. The last key in
     * that list is the return type and the others are the parameter types.
     */
    private static Method resolveMethod(long key) {
        int index = decodeReflectionName(key);
        Object entry = reflectionCache[index];
        if (entry instanceof String) {
            String descriptor = reflectionNames[index];
            int start = descriptor.indexOf(8);
            Class owner = resolveClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String methodName = descriptor.substring(start, end);
            // Counts the separators after the name. For the types A, B, R written as A\bB\bR\b,
            // the count is 3, giving paramCount 2, parameter types [A, B] and return type R.
            int typeCount = -1;
            int cursor = end;
            // Starts at -1 and first searches from the char after the name's separator, so the
            // separator ending the name itself is not counted.
            do {
                typeCount++;
                cursor++;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);
            int paramCount;
            // The return type takes the last slot of the list, so the method has one fewer
            // parameter than the list has types.
            Class[] paramTypes = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int next = end + 1;
            // returnType is overwritten on every pass, so after the loop it holds the last type in
            // the list. Earlier types are also stored as parameters.
            for (int pos = 0; pos < typeCount; pos++) {
                int separator = descriptor.indexOf(8, next);
                returnType = resolveClass(Long.parseLong(descriptor.substring(next, separator), 36));
                // Only the first paramCount types become parameters. The last one is kept solely
                // as returnType.
                if (pos < paramCount) {
                    paramTypes[pos] = returnType;
                }
                next = separator + 1;
            }
            Class current = owner;
            // First pass: declared methods up the class chain from the owner, stopping at the
            // class whose name matches the decoded string below.
            while (true) {
                Method method = findDeclaredMethod(current, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    reflectionCache[index] = method;
                    return method;
                }
                // Reaching the stop class ends the class-chain pass, and the interface pass
                // begins.
                if (current.getName()
                        .equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    // A class with no superclass continues from the class for index 1. If that is
                    // the class just searched, the pass stops instead of looping.
                    current = resolveClass(73445711944716L);
                    // Compares by identity with the class just searched, which ends the walk when
                    // the fallback points back to it.
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass: the interfaces of each class up the chain, each searched depth-first,
            // caching the first match.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int pos = 0; pos < interfaces.length; pos++) {
                        Method method = findMethodInInterfaces(interfaces[pos], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            reflectionCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName()
                        .equals(StringDecoder.decode(""))) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = resolveClass(73445711944716L);
                }
            }
            // No match in either pass. The exception message lists the owner, the return type, the
            // name and the parameter types, with a decoded separator between parameters.
            StringBuffer message = new StringBuffer();
            message.append(StringDecoder.decode(""))
                    .append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            int pos = 0;
            while (pos < paramCount) {
                message.append(paramTypes[pos].getName());
                if (++pos < paramCount) {
                    message.append(StringDecoder.decode(""));
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) entry;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown unchanged even when it
        // is a checked exception. The method never returns normally. Its RuntimeException return
        // type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

    // The plugin 017's OnlinePlayerTask2, its 17-tick level step (017's PlayerTickTask, out), reads the online
    // players from (LevelStepOwner)
    public AAC getAAC() {
        // Returns the inherited plugin field, the same one the constructor uses for config reads
        // and for scheduling the repeating task.
        return plugin;
    }
}
