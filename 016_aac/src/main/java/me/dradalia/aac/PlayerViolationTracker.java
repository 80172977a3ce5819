/*
 * Keeps per-player violation counters and reports each violation that no listener blocks. Three
 * maps keyed by player UUID are shared by the methods: violationLevels adds up the weight passed
 * to handleViolation and is lowered by reduceViolations; flaggedPlayers counts accepted violations
 * and is zeroed on join, quit and kick; cancelledPlayers counts them with no reset.
 * handleViolation fires a PlayerViolationEvent, updates the maps only when the event is not
 * cancelled, then broadcasts a line built from strings decoded at runtime. The methods, fields and
 * classes it uses are located by reflection from packed long slots and cached after the first
 * lookup.
 */
package me.dradalia.aac;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Abstract base: subclasses fill taskIds and packetListeners and call handleViolation or
 * reduceViolations, while execute tears down what was registered. Because the mode is static, one
 * setMode call changes the behaviour of every instance.
 */
public abstract class PlayerViolationTracker implements Listener, Task {
    /**
     * Only written by setLastTime; nothing in this class reads it.
     */
    protected long lastTime;
    protected final AAC plugin;
    /**
     * Raw map of UUID to Integer weight, so every read here casts to Integer. Entries are removed
     * on quit and kick, and readers must cope with a missing key.
     */
    protected Map violationLevels;
    /**
     * Concurrent map of UUID to the number of accepted violations. The value is read before the
     * update to fill the count carried by each PlayerViolationEvent.
     */
    private ConcurrentMap<UUID, Integer> flaggedPlayers;
    /**
     * Counts accepted violations like flaggedPlayers, but is never seeded on join and never
     * cleared on quit or kick, so it keeps growing across sessions.
     */
    private Map<UUID, Integer> cancelledPlayers;
    /**
     * Holds Integer scheduler task ids; execute cancels them through the Bukkit scheduler.
     */
    protected List taskIds;
    /**
     * Holds ProtocolLibrary PacketListener objects; execute unregisters them from the protocol
     * manager.
     */
    protected List packetListeners;
    private static long reserved;

    /**
     * Builds the empty maps and lists, runs two string comparisons that can stop start-up, seeds
     * counters for players already online, then stores the plugin. Any Throwable, checked or not,
     * goes back to the caller unchanged through rethrow.
     */
    public PlayerViolationTracker(AAC plugin) {
        try {
            // Read once at the top, so a setMode call made later in this constructor does not
            // change the value used here.
            int threshold = getThreshold();
            this.lastTime = 0L;
            this.violationLevels = new HashMap();
            this.flaggedPlayers = new ConcurrentHashMap<UUID, Integer>();
            this.cancelledPlayers = new HashMap();
            this.taskIds = new ArrayList();
            // The collections have to exist before initPlayers fills them further down; a lookup
            // in a null map would fail.
            this.packetListeners = new ArrayList();
            {
                // Each reflective call unwraps InvocationTargetException, so the caller sees the
                // exception the invoked method threw and not the reflection wrapper.
                Object[] expectedArgs = wrapArgs(decryptString(32290, 24323));
                Method expectedMethod = resolveMethod(527847999222326L);
                String expected;
                try {
                    expected = (String) expectedMethod.invoke(null, expectedArgs);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Reads a static field, hence the null receiver. The decoded expected value must
                // equal checker.encode applied to a second decoded input, or an
                // IllegalStateException stops construction.
                Checker checker = (Checker) resolveField(422549841085223L).get(null);
                Object[] inputArgs = wrapArgs(decryptString(32288, 1289));
                Method inputMethod = resolveMethod(527847999222326L);
                String input;
                try {
                    input = (String) inputMethod.invoke(null, inputArgs);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                boolean matches = expected.equals(checker.encode(input));
                if (threshold == 0) {
                    System.exit(matches ? 1 : 0);
                }
                if (!matches) {
                    throw new IllegalStateException();
                }
                Object[] pluginCheckArgs = wrapArgs(decryptString(32293, 9159));
                Method pluginCheckMethod = resolveMethod(527847999222326L);
                String pluginExpected;
                try {
                    pluginExpected = (String) pluginCheckMethod.invoke(null, pluginCheckArgs);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The second check invokes a no-argument method on the plugin passed in. It
                // compares the returned String with a decoded constant and ends the whole JVM with
                // System.exit(0) when they differ.
                Object[] pluginArgs = noArgs();
                Method pluginMethod = resolveMethod(396795246615706L);
                String pluginValue;
                try {
                    pluginValue = (String) pluginMethod.invoke(plugin, pluginArgs);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                boolean pluginMatches = pluginExpected.equals(pluginValue);
                if (!pluginMatches) {
                    System.exit(0);
                }
            }
            // Seeds zero counters for every player who is already online, so players who joined
            // before this tracker existed start from 0 and not from a missing entry.
            this.initPlayers();
            // The final plugin field is assigned only after all checks pass; handleViolation later
            // reads the logger field from it.
            this.plugin = plugin;
            // With no AAC instance yet, the mode is set to threshold + 1. From the default mode 0
            // the threshold is 90, so the mode becomes 91, and from then on getThreshold returns 0
            // for all instances.
            if (AAC.getInstance() == null) {
                setMode(threshold + 1);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the accumulated weight. In mode 0 a player with no entry (never seen, or removed on
     * quit or kick) reads as 0.
     */
    public int getViolationLevel(Player player) {
        int currentMode = getMode();
        Object level = this.violationLevels.get(player.getUniqueId());
        if (currentMode == 0) {
            if (level == null) {
                return 0;
            }
            level = this.violationLevels.get(player.getUniqueId());
        }
        return (Integer) level;
    }

    /**
     * In the normal path a null player or a missing entry gives 0; otherwise the stored count of
     * accepted violations is returned.
     */
    public int getFlagCount(Player player) {
        int threshold = getThreshold();
        if (threshold == 0) {
            return (Integer) (Object) player;
        }
        // Bukkit.getPlayer returns null for an offline UUID, and handleViolation passes that
        // result straight in, so the event for an offline player reports a flag count of 0.
        if (player == null) {
            return 0;
        }
        Integer count = this.flaggedPlayers.get(player.getUniqueId());
        if (count == null) {
            return 0;
        }
        return this.flaggedPlayers.get(player.getUniqueId());
    }

    /**
     * Reads the never-reset cancelledPlayers count. In mode 0 a player with no entry reads as 0.
     */
    public int getPlayerLevel(Player player) {
        int currentMode = getMode();
        Integer level = this.cancelledPlayers.get(player.getUniqueId());
        if (currentMode == 0) {
            if (level == null) {
                return 0;
            }
            level = this.cancelledPlayers.get(player.getUniqueId());
        }
        return level;
    }

    /**
     * Final because the constructor calls it before the subclass constructor has run; an override
     * would see a half-built object. It puts 0 into violationLevels and flaggedPlayers for each
     * online player and overwrites any existing value.
     */
    public final void initPlayers() {
        int threshold = getThreshold();
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            this.violationLevels.put(player.getUniqueId(), Integer.valueOf(0));
            this.flaggedPlayers.put(player.getUniqueId(), Integer.valueOf(0));
            if (threshold == 0) {
                break;
            }
        }
    }

    /**
     * Tears down everything this tracker registered: in mode 0 it cancels every scheduler task id,
     * then removes every packet listener. The lists themselves are left as they are, so a second
     * call repeats the cancellations.
     */
    @Override
    public void execute() {
        int currentMode = getMode();
        Iterator iterator = this.taskIds.iterator();
        while (true) {
            if (iterator.hasNext()) {
                int taskId = ((Integer) iterator.next()).intValue();
                Bukkit.getServer().getScheduler().cancelTask(taskId);
                if (currentMode != 0) {
                    break;
                }
                continue;
            }
            // The same iterator variable is reused for the second list; the first loop always
            // leaves through this assignment once the task ids run out, or through the break.
            iterator = this.packetListeners.iterator();
            break;
        }
        while (iterator.hasNext()) {
            PacketListener listener = (PacketListener) iterator.next();
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
            if (currentMode != 0) {
                break;
            }
        }
    }

    /**
     * Returns true when the violation was recorded and broadcast, and false when a listener
     * cancelled the event. The int argument is the weight added to violationLevels; the String
     * opens the broadcast message.
     */
    protected boolean handleViolation(UUID uuid, int i, HackType hackType, String string) {
        try {
            Player player = Bukkit.getPlayer(uuid);
            // The flag count is taken before the counters change, so the event carries the count
            // from before this violation.
            PlayerViolationEvent event = new PlayerViolationEvent(player, hackType, this.getFlagCount(Bukkit.getPlayer(uuid)), string);
            int threshold = getThreshold();

            // The event is dispatched synchronously, so every listener has run and may have
            // cancelled it before isCancelled is read.
            Bukkit.getServer().getPluginManager().callEvent(event);
            boolean cancelled = event.isCancelled();
            if (threshold == 0) {
                return cancelled;
            }
            if (cancelled) {
                return false;
            }
            // A missing key is first seeded with 1 and then incremented. For a UUID never seen
            // before with weight 3, violationLevels becomes 1 and then 4, and flaggedPlayers 1 and
            // then 2. A player seeded with 0 on join instead ends at 3 and 1.
            if (!this.flaggedPlayers.containsKey(uuid)) {
                this.flaggedPlayers.put(uuid, Integer.valueOf(1));
            }
            if (!this.cancelledPlayers.containsKey(uuid)) {
                this.cancelledPlayers.put(uuid, Integer.valueOf(1));
            }
            if (!this.violationLevels.containsKey(uuid)) {
                this.violationLevels.put(uuid, Integer.valueOf(1));
            }
            // The three maps are updated one after another with no shared lock; only
            // flaggedPlayers is a concurrent map.
            this.violationLevels.put(uuid, Integer.valueOf(((Integer) this.violationLevels.get(uuid)).intValue() + i));
            this.flaggedPlayers.put(uuid, Integer.valueOf(this.flaggedPlayers.get(uuid).intValue() + 1));
            this.cancelledPlayers.put(uuid, Integer.valueOf(this.cancelledPlayers.get(uuid).intValue() + 1));
            // The logger is read reflectively from a field of the plugin given to the constructor,
            // so that field has to be set before the first violation.
            ViolationLogger logger = (ViolationLogger) resolveField(601605386058050L).get(this.plugin);
            StringBuilder builder = new StringBuilder().append(string);
            Object[] firstArgs = wrapArgs(decryptString(32289, -12688));
            Method firstMethod = resolveMethod(527847999222326L);
            String firstPart;
            try {
                firstPart = (String) firstMethod.invoke(null, firstArgs);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The message is assembled as: caller text, decoded part, ping, decoded part, TPS,
            // decoded part, then the new violation level.
            builder.append(firstPart).append(PingMonitor.getPing(player));
            Object[] secondArgs = wrapArgs(decryptString(32292, 22610));
            Method secondMethod = resolveMethod(527847999222326L);
            String secondPart;
            try {
                secondPart = (String) secondMethod.invoke(null, secondArgs);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Rounds TPS to two decimals: 19.987 * 100 = 1998.7, which rounds to 1999, and 1999 /
            // 100.0 gives 19.99.
            builder.append(secondPart).append(Math.round(TpsMonitor.getTps() * 100.0) / 100.0);
            Object[] thirdArgs = wrapArgs(decryptString(32291, -16133));
            Method thirdMethod = resolveMethod(527847999222326L);
            String thirdPart;
            try {
                thirdPart = (String) thirdMethod.invoke(null, thirdArgs);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            logger.broadcast(builder.append(thirdPart).append(this.violationLevels.get(uuid)).toString());
            return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Lowers a player's weight by the given amount, never below 0, and creates a zero entry for an
     * unknown UUID without subtracting anything.
     */
    protected void reduceViolations(UUID uuid, int i) {
        int threshold = getThreshold();
        if (threshold == 0) {
            // this path keeps storing the same value and never returns
            while (true) {
                this.violationLevels.put(uuid, (0 - i) - i);
            }
        }
        // An unknown UUID is set to 0 and the method returns; the amount is not applied.
        if (!this.violationLevels.containsKey(uuid)) {
            this.violationLevels.put(uuid, 0);
            return;
        }
        Integer level = (Integer) this.violationLevels.get(uuid);
        int reduced = level - i;
        // Clamps at zero: level 5 minus 8 gives -3 and stores 0, while level 5 minus 2 stores 3.
        // The else branch reads the map again and subtracts once more, which gives the same value
        // as reduced.
        if (reduced < 0) {
            reduced = 0;
        } else {
            reduced = (Integer) this.violationLevels.get(uuid);
            reduced -= i;
        }
        this.violationLevels.put(uuid, reduced);
    }

    /**
     * Overwrites the weight directly; the flag counts are left alone.
     */
    public void setViolationLevel(Player player, int i) {
        this.violationLevels.put(player.getUniqueId(), i);
    }

    /**
     * A join resets the weight and the flag count to 0, but not the cancelledPlayers count.
     */
    public void onPlayerJoin(PlayerJoinEvent event) {
        this.violationLevels.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
        this.flaggedPlayers.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
    }

    /**
     * The weight entry is removed, so a later getViolationLevel in mode 0 reads 0. The flag count
     * is set to 0 and kept as an entry, not removed.
     */
    public void onPlayerQuit(PlayerQuitEvent event) {
        this.violationLevels.remove(event.getPlayer().getUniqueId());
        this.flaggedPlayers.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
    }

    /**
     * Clears state just like a quit, because a kicked player also leaves the server without a quit
     * counter reset otherwise.
     */
    public void onPlayerKick(PlayerKickEvent event) {
        this.violationLevels.remove(event.getPlayer().getUniqueId());
        this.flaggedPlayers.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
    }

    public void setLastTime(long l) {
        this.lastTime = l;
    }
    
    /**
     * The mode is one static value shared by every instance. It is set to 0 in the static
     * initializer.
     */
    public static void setMode(int i) { mode = i; }
    public static int getMode() { return mode; }
    /**
     * Gives 90 while the mode is 0 and 0 for any other mode. Methods across the class take
     * different branches when this value is 0.
     */
    public static int getThreshold() { return (getMode() == 0) ? 90 : 0; }

    /**
     * Empty argument array for reflective calls to methods that take no parameters.
     */
    private static Object[] noArgs() { return new Object[0]; }
    /**
     * Wraps a single argument for Method.invoke.
     */
    private static Object[] wrapArgs(Object o) { return new Object[]{ o }; }

    static {
        // The caches must exist before any resolveSlot call, and that happens first from the
        // constructor.
        initCaches();
        String[] strings = new String[6];
        // The mode is set here. The later declaration of mode has no initializer, so this value is
        // not overwritten when the declarations that come after this block run.
        setMode(0);
        int count = 0;
        String data = StringDecoder.decode("");
        int dataLength = data.length();
        // The first chunk's length is fixed; every later chunk's length is read from the char that
        // sits just before it in the data.
        int chunkLength = 8;
        int position = -1;
        int key = 4;
        boolean lastBlock = false;
        while (true) {
            position++;
            // position starts at -1 and is incremented first, so the first chunk begins at 0.
            // After each chunk, position points at a length char, and the next increment steps
            // past it.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with a period of 7 over the chunk's char positions and is XORed
                // with the block key, so the same char value decodes differently at different
                // positions.
                switch (index % 7) {
                    case 0: mask = 61; break;
                    case 1: mask = 230; break;
                    case 2: mask = 33; break;
                    case 3: mask = 160; break;
                    case 4: mask = 25; break;
                    case 5: mask = 253; break;
                    default: mask = 93; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Decoded chunks fill the six-slot array in order, across both blocks.
            strings[count++] = new String(chars).intern();
            // If more data follows, the char at the new position gives the next chunk length;
            // otherwise the loop switches to the second block or stops after it.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // continue with the second block of encrypted strings
            lastBlock = true;
            data = StringDecoder.decode("");
            dataLength = data.length();
            // The second block starts over with its own first-chunk length and key. After it is
            // used up, the lastBlock flag ends the loop.
            chunkLength = 5;
            position = -1;
            key = 172;
        }
        // encryptedStrings holds the output of the first pass. decryptString applies a second,
        // key-dependent pass on demand and caches the result in decryptedStrings.
        encryptedStrings = strings;
        decryptedStrings = new String[6];
    }

    /**
     * Static fields declared without initializers after the static block keep the values that
     * block assigned; adding an initializer here would overwrite them once the block has run.
     */
    private static int mode;
    private final static String encryptedStrings[];
    private final static String decryptedStrings[];

    private static IllegalStateException unwrap(IllegalStateException e) { return e; }

    /**
     * Decodes and caches the entry picked by id. The key is used only on the first call for an
     * index; later calls return the cached String whatever key is passed.
     */
    private static String decryptString(int id, int key) {
        // XORing with 0x7E20 maps ids near that value to small indexes, for example 0x7E21 gives
        // 1. The result has to fall in 0..5 or the array access throws.
        int index = (id ^ 0x7E20) & 0xFFFF;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The seed comes from the low byte of the first stored char through a fixed 256-entry
            // permutation.
            switch (chars[0] & 0xFF) {
                case 0: seed = 57; break;
                case 1: seed = 74; break;
                case 2: seed = 136; break;
                case 3: seed = 68; break;
                case 4: seed = 128; break;
                case 5: seed = 189; break;
                case 6: seed = 143; break;
                case 7: seed = 129; break;
                case 8: seed = 80; break;
                case 9: seed = 16; break;
                case 10: seed = 147; break;
                case 11: seed = 169; break;
                case 12: seed = 15; break;
                case 13: seed = 26; break;
                case 14: seed = 226; break;
                case 15: seed = 111; break;
                case 16: seed = 167; break;
                case 17: seed = 130; break;
                case 18: seed = 105; break;
                case 19: seed = 33; break;
                case 20: seed = 8; break;
                case 21: seed = 125; break;
                case 22: seed = 137; break;
                case 23: seed = 216; break;
                case 24: seed = 55; break;
                case 25: seed = 54; break;
                case 26: seed = 10; break;
                case 27: seed = 153; break;
                case 28: seed = 144; break;
                case 29: seed = 87; break;
                case 30: seed = 67; break;
                case 31: seed = 212; break;
                case 32: seed = 200; break;
                case 33: seed = 25; break;
                case 34: seed = 165; break;
                case 35: seed = 155; break;
                case 36: seed = 230; break;
                case 37: seed = 193; break;
                case 38: seed = 62; break;
                case 39: seed = 254; break;
                case 40: seed = 94; break;
                case 41: seed = 163; break;
                case 42: seed = 132; break;
                case 43: seed = 173; break;
                case 44: seed = 180; break;
                case 45: seed = 195; break;
                case 46: seed = 109; break;
                case 47: seed = 52; break;
                case 48: seed = 44; break;
                case 49: seed = 202; break;
                case 50: seed = 20; break;
                case 51: seed = 199; break;
                case 52: seed = 177; break;
                case 53: seed = 91; break;
                case 54: seed = 64; break;
                case 55: seed = 61; break;
                case 56: seed = 239; break;
                case 57: seed = 242; break;
                case 58: seed = 11; break;
                case 59: seed = 77; break;
                case 60: seed = 121; break;
                case 61: seed = 85; break;
                case 62: seed = 103; break;
                case 63: seed = 161; break;
                case 64: seed = 166; break;
                case 65: seed = 241; break;
                case 66: seed = 14; break;
                case 67: seed = 70; break;
                case 68: seed = 7; break;
                case 69: seed = 228; break;
                case 70: seed = 108; break;
                case 71: seed = 73; break;
                case 72: seed = 131; break;
                case 73: seed = 159; break;
                case 74: seed = 90; break;
                case 75: seed = 40; break;
                case 76: seed = 196; break;
                case 77: seed = 1; break;
                case 78: seed = 214; break;
                case 79: seed = 97; break;
                case 80: seed = 194; break;
                case 81: seed = 176; break;
                case 82: seed = 172; break;
                case 83: seed = 219; break;
                case 84: seed = 174; break;
                case 85: seed = 92; break;
                case 86: seed = 39; break;
                case 87: seed = 66; break;
                case 88: seed = 120; break;
                case 89: seed = 248; break;
                case 90: seed = 98; break;
                case 91: seed = 3; break;
                case 92: seed = 213; break;
                case 93: seed = 126; break;
                case 94: seed = 207; break;
                case 95: seed = 115; break;
                case 96: seed = 152; break;
                case 97: seed = 229; break;
                case 98: seed = 188; break;
                case 99: seed = 141; break;
                case 100: seed = 58; break;
                case 101: seed = 135; break;
                case 102: seed = 119; break;
                case 103: seed = 48; break;
                case 104: seed = 206; break;
                case 105: seed = 53; break;
                case 106: seed = 12; break;
                case 107: seed = 218; break;
                case 108: seed = 118; break;
                case 109: seed = 151; break;
                case 110: seed = 59; break;
                case 111: seed = 249; break;
                case 112: seed = 178; break;
                case 113: seed = 113; break;
                case 114: seed = 37; break;
                case 115: seed = 231; break;
                case 116: seed = 222; break;
                case 117: seed = 104; break;
                case 118: seed = 184; break;
                case 119: seed = 215; break;
                case 120: seed = 246; break;
                case 121: seed = 183; break;
                case 122: seed = 6; break;
                case 123: seed = 106; break;
                case 124: seed = 150; break;
                case 125: seed = 81; break;
                case 126: seed = 154; break;
                case 127: seed = 223; break;
                case 128: seed = 83; break;
                case 129: seed = 217; break;
                case 130: seed = 251; break;
                case 131: seed = 225; break;
                case 132: seed = 181; break;
                case 133: seed = 13; break;
                case 134: seed = 170; break;
                case 135: seed = 5; break;
                case 136: seed = 138; break;
                case 137: seed = 208; break;
                case 138: seed = 32; break;
                case 139: seed = 209; break;
                case 140: seed = 142; break;
                case 141: seed = 160; break;
                case 142: seed = 89; break;
                case 143: seed = 127; break;
                case 144: seed = 84; break;
                case 145: seed = 95; break;
                case 146: seed = 158; break;
                case 147: seed = 198; break;
                case 148: seed = 88; break;
                case 149: seed = 46; break;
                case 150: seed = 235; break;
                case 151: seed = 112; break;
                case 152: seed = 43; break;
                case 153: seed = 17; break;
                case 154: seed = 192; break;
                case 155: seed = 99; break;
                case 156: seed = 75; break;
                case 157: seed = 122; break;
                case 158: seed = 0; break;
                case 159: seed = 146; break;
                case 160: seed = 69; break;
                case 161: seed = 100; break;
                case 162: seed = 22; break;
                case 163: seed = 168; break;
                case 164: seed = 96; break;
                case 165: seed = 41; break;
                case 166: seed = 182; break;
                case 167: seed = 203; break;
                case 168: seed = 18; break;
                case 169: seed = 79; break;
                case 170: seed = 36; break;
                case 171: seed = 171; break;
                case 172: seed = 220; break;
                case 173: seed = 9; break;
                case 174: seed = 31; break;
                case 175: seed = 60; break;
                case 176: seed = 133; break;
                case 177: seed = 116; break;
                case 178: seed = 21; break;
                case 179: seed = 162; break;
                case 180: seed = 253; break;
                case 181: seed = 201; break;
                case 182: seed = 227; break;
                case 183: seed = 76; break;
                case 184: seed = 29; break;
                case 185: seed = 27; break;
                case 186: seed = 234; break;
                case 187: seed = 238; break;
                case 188: seed = 205; break;
                case 189: seed = 45; break;
                case 190: seed = 34; break;
                case 191: seed = 110; break;
                case 192: seed = 243; break;
                case 193: seed = 102; break;
                case 194: seed = 175; break;
                case 195: seed = 23; break;
                case 196: seed = 2; break;
                case 197: seed = 107; break;
                case 198: seed = 139; break;
                case 199: seed = 221; break;
                case 200: seed = 78; break;
                case 201: seed = 19; break;
                case 202: seed = 149; break;
                case 203: seed = 244; break;
                case 204: seed = 224; break;
                case 205: seed = 28; break;
                case 206: seed = 252; break;
                case 207: seed = 186; break;
                case 208: seed = 93; break;
                case 209: seed = 250; break;
                case 210: seed = 245; break;
                case 211: seed = 236; break;
                case 212: seed = 232; break;
                case 213: seed = 49; break;
                case 214: seed = 117; break;
                case 215: seed = 51; break;
                case 216: seed = 134; break;
                case 217: seed = 82; break;
                case 218: seed = 255; break;
                case 219: seed = 211; break;
                case 220: seed = 65; break;
                case 221: seed = 56; break;
                case 222: seed = 237; break;
                case 223: seed = 145; break;
                case 224: seed = 185; break;
                case 225: seed = 191; break;
                case 226: seed = 233; break;
                case 227: seed = 123; break;
                case 228: seed = 72; break;
                case 229: seed = 71; break;
                case 230: seed = 50; break;
                case 231: seed = 30; break;
                case 232: seed = 140; break;
                case 233: seed = 240; break;
                case 234: seed = 42; break;
                case 235: seed = 35; break;
                case 236: seed = 47; break;
                case 237: seed = 4; break;
                case 238: seed = 148; break;
                case 239: seed = 164; break;
                case 240: seed = 63; break;
                case 241: seed = 24; break;
                case 242: seed = 204; break;
                case 243: seed = 190; break;
                case 244: seed = 156; break;
                case 245: seed = 114; break;
                case 246: seed = 101; break;
                case 247: seed = 179; break;
                case 248: seed = 210; break;
                case 249: seed = 157; break;
                case 250: seed = 247; break;
                case 251: seed = 86; break;
                case 252: seed = 38; break;
                case 253: seed = 187; break;
                case 254: seed = 197; break;
                default: seed = 124; break;
            }

            // Both bytes of the key are reduced by the seed modulo 256. For key 0x1234 and seed
            // 0x10, evenKey is 0x24 and oddKey is 0x02; & 0xFFFF first lets negative keys be used
            // as 16-bit values.
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. After each char is decoded, its
            // key is rotated right by 3 within 8 bits and XORed with the decoded char, so 0x01
            // becomes 0x20 before the XOR.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }

            // Interned and cached, so each index is decoded only once and later calls return the
            // same String instance.
            decryptedStrings[index] = new String(chars).intern();
        }
        
        return decryptedStrings[index];
    }


    /**
     * Turns a packed long into an index into both caches. The first time an index is used, the
     * String stored there is decoded into stringCache; after that, the cached index is returned at
     * once.
     */
    private static int resolveSlot(long slot) {
        // The bits above 46 are the cache index. Only nine entries exist, so larger values throw.
        int decoded = (int) (slot >>> 46);
        if (stringCache[decoded] != null) {
            return decoded;
        }

        Object encoded = lookupCache[decoded];
        int offset = 0;
        // Bits 42 to 47 select an offset from a fixed table of 64 values. These bits overlap the
        // low end of the index bits.
        switch ((int) (slot >>> 42 & 63L)) {
            case 0:  offset = 8;  break;
            case 1:  offset = 7;  break;
            case 2:  offset = 17; break;
            case 3:  offset = 43; break;
            case 4:  offset = 33; break;
            case 5:  offset = 19; break;
            case 6:  offset = 36; break;
            case 7:  offset = 41; break;
            case 8:  offset = 37; break;
            case 9:  offset = 25; break;
            case 10: offset = 52; break;
            case 11: offset = 40; break;
            case 12: offset = 63; break;
            case 13: offset = 3;  break;
            case 14: offset = 24; break;
            case 15: offset = 1;  break;
            case 16: offset = 2;  break;
            case 17: offset = 56; break;
            case 18: offset = 5;  break;
            case 19: offset = 49; break;
            case 20: offset = 54; break;
            case 21: offset = 26; break;
            case 22: offset = 29; break;
            case 23: offset = 0;  break;
            case 24: offset = 16; break;
            case 25: offset = 62; break;
            case 26: offset = 47; break;
            case 27: offset = 28; break;
            case 28: offset = 50; break;
            case 29: offset = 30; break;
            case 30: offset = 10; break;
            case 31: offset = 4;  break;
            case 32: offset = 12; break;
            case 33: offset = 59; break;
            case 34: offset = 21; break;
            case 35: offset = 11; break;
            case 36: offset = 20; break;
            case 37: offset = 46; break;
            case 38: offset = 44; break;
            case 39: offset = 13; break;
            case 40: offset = 32; break;
            case 41: offset = 9;  break;
            case 42: offset = 61; break;
            case 43: offset = 14; break;
            case 44: offset = 51; break;
            case 45: offset = 57; break;
            case 46: offset = 27; break;
            case 47: offset = 34; break;
            case 48: offset = 18; break;
            case 49: offset = 58; break;
            case 50: offset = 42; break;
            case 51: offset = 15; break;
            case 52: offset = 6;  break;
            case 53: offset = 55; break;
            case 54: offset = 53; break;
            case 55: offset = 22; break;
            case 56: offset = 38; break;
            case 57: offset = 39; break;
            case 58: offset = 35; break;
            case 59: offset = 48; break;
            case 60: offset = 23; break;
            case 61: offset = 45; break;
            case 62: offset = 60; break;
            default: offset = 31; break;
        }

        // Six 7-bit groups taken from bit 35 down to bit 0 give the XOR keys, each reduced by the
        // offset modulo 128. With a group of 10 and an offset of 19 the key is 10 - 19 + 128 =
        // 119.
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            int shift = 7 * (5 - i);
            int mask = (int) (slot >>> shift & 127L);
            keys[i] = mask >= offset ? mask - offset : mask - offset + 128;
        }

        // The cache entry must still be a String here; the check on stringCache above makes sure
        // this branch runs before the entry is replaced by a Class, Field or Method.
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = keys[i % keys.length];
            // A key of 0 ends decoding, so the rest of the chars are left unchanged.
            if (key == 0) {
                break;
            }

            chars[i] ^= key;
        }

        stringCache[decoded] = new String(chars);
        return decoded;
    }

    /**
     * Nine slots in each cache. lookupCache starts with encoded Strings, and each resolver
     * replaces its entry with the reflected object once it is found.
     */
    private static void initCaches() {
        stringCache = new String[9];
        lookupCache = new Object[] {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        };
    }

    /**
     * stringCache holds decoded text by index; lookupCache holds the encoded String, and later the
     * resolved Class, Field or Method, at the same index.
     */
    private static String[] stringCache;
    private static Object[] lookupCache;

    /**
     * Loads the class whose name is decoded at the slot and caches the Class in place of the
     * String. A slot already resolved to a Field or Method would fail on this cast.
     */
    private static Class resolveClass(long slot) {
        int decoded = resolveSlot(slot);
        Object encoded = lookupCache[decoded];

        try {
            if (encoded instanceof String) {
                Class clazz = Class.forName(stringCache[decoded]);
                lookupCache[decoded] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the exception's text is kept; the cause and its stack trace are dropped.
            throw new RuntimeException(e.toString());
        }

        return (Class) encoded;
    }

    /**
     * Matches by name and exact type identity; a field with a subtype or supertype of the
     * requested type is skipped.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f.getName().equals(name)) {
                if (f.getType() == type) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * Searches the class's own fields, then each interface depth-first, which reaches constants
     * declared on superinterfaces.
     */
    private static Field findField(Class clazz, String name, Class type) {
        Field field = findDeclaredField(clazz, name, type);
        if (null != field) {
            return field;
        }

        Class[] children = clazz.getInterfaces();
        if (null != children) {
            for (int i = 0; i < children.length; i++) {
                field = findField(children[i], name, type);
                if (null != field) {
                    return field;
                }
            }
        }

        return null;
    }

    /**
     * The decoded slot text has the form owner, separator '\b', field name, '\b', type. Owner and
     * type are base-36 numbers that are resolved again as class slots.
     */
    private static Field resolveField(long slot) {
        int decoded = resolveSlot(slot);
        Object encoded = lookupCache[decoded];

        if (encoded instanceof String) {
            String value = stringCache[decoded];
            int i = 0;
            int end = value.indexOf('\b', i);
            Class owner = resolveClass(Long.parseLong(value.substring(i, end), 36));
            i = end + 1;
            end = value.indexOf('\b', i);
            String name = value.substring(i, end);
            i = end + 1;
            // The type runs to the end of the text, unlike the owner and name, which each end at a
            // '\b'.
            Class type = resolveClass(Long.parseLong(value.substring(i), 36));
            Class clazz = owner;
            // Walks up the superclass chain, checking the class's own fields and then its
            // interfaces at each level. The first match is cached in lookupCache, so later calls
            // skip the search.
            do {
                Field f = findDeclaredField(clazz, name, type);
                if (null != f) {
                    lookupCache[decoded] = f;
                    return f;
                }

                Class[] children = clazz.getInterfaces();
                if (null != children) {
                    for (int k = 0; k < children.length; k++) {
                        f = findField(children[k], name, type);
                        if (null != f) {
                            lookupCache[decoded] = f;
                            return f;
                        }
                    }
                }

                // Reaching the class whose name equals the decoded stop name ends the search with
                // a RuntimeException that names owner, type and field.
                if (clazz.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer message = new StringBuffer();
                    message.append(StringDecoder.decode("")).append(owner.getName());
                    message.append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }

                // When the chain runs out, the walk goes on from a fixed fallback class slot, so
                // the search ends only by a match or at the stop name.
                clazz = clazz.getSuperclass();
                if (null == clazz) {
                    clazz = resolveClass(159447046660820L);
                }
            } while (true);
        }

        // A slot that already holds a Field is returned from the cache as is.
        return (Field) encoded;
    }

    /**
     * A match needs the same name, the exact same return type and the exact same parameter types
     * in order, all compared by identity, so overloads are told apart only by exact signature.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class rtype, int nargs, Class[] types) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().equals(name))
                continue;
            if (m.getReturnType() != rtype)
                continue;

            Class[] params = m.getParameterTypes();
            if (params.length != nargs)
                continue;

            boolean match = true;
            for (int k = 0; k < nargs; k++) {
                if (params[k] != types[k]) {
                    match = false;
                    break;
                }
            }

            if (match) {
                return m;
            }
        }

        return null;
    }

    /**
     * Checks the class's own methods, then recurses through its interfaces depth-first and returns
     * the first match.
     */
    private static Method findMethod(Class clazz, String name, Class rtype, int nargs, Class[] types) {
        Method method = findDeclaredMethod(clazz, name, rtype, nargs, types);
        if (null != method) {
            return method;
        }

        Class[] children = clazz.getInterfaces();
        if (null != children) {
            for (int i = 0; i < children.length; i++) {
                method = findMethod(children[i], name, rtype, nargs, types);
                if (null != method) {
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * The decoded text is owner, '\b', name, '\b', then each parameter type followed by '\b', with
     * the return type last, also followed by '\b'. Each type is a base-36 class slot.
     */
    private static Method resolveMethod(long slot) {
        int modPosition = resolveSlot(slot);
        Object encoded = lookupCache[modPosition];

        if (encoded instanceof String) {
            String value = (String) stringCache[modPosition];

            int i = 0;
            int j = value.indexOf('\b', i);
            Class owner = resolveClass(Long.parseLong(value.substring(i, j), 36));

            i = j + 1;
            j = value.indexOf('\b', i);
            String name = value.substring(i, j);
            int nameEnd = j;

            // count the type entries after the name; the last one is the return type
            int typeCount = -1;
            // typeCount counts the '\b' separators after the name. For the text "o\bn\bp\br\b" it
            // finds two, giving one parameter p and the return type r.
            int next = nameEnd;
            do {
                typeCount++;
                next++;
            } while ((next = value.indexOf('\b', next)) > -1);

            int nargs = typeCount - 1;
            Class[] ptypes = new Class[nargs];
            Class rtype = null;

            // Each type entry needs its own trailing '\b'; without one, indexOf returns -1 and
            // substring throws. The last entry parsed is left in rtype.
            i = nameEnd + 1;
            for (int k = 0; k < typeCount; k++) {
                j = value.indexOf('\b', i);
                rtype = resolveClass(Long.parseLong(value.substring(i, j), 36));
                if (k < nargs) {
                    ptypes[k] = rtype;
                }
                i = j + 1;
            }

            // The first pass checks only the methods declared on each class up the superclass
            // chain and caches the first hit.
            Class clazz = owner;
            do {
                Method method = findDeclaredMethod(clazz, name, rtype, nargs,
                        ptypes);
                if (null != method) {
                    lookupCache[modPosition] = method;
                    return method;
                }

                if (clazz.getName().equals(StringDecoder.decode(""))) {
                    break;
                }

                // If the fallback class is the class just searched, the walk stops instead of
                // checking the same class forever.
                Class searched = clazz;
                clazz = clazz.getSuperclass();
                if (null == clazz) {
                    clazz = resolveClass(159447046660820L);
                    if (clazz == searched) {
                        break;
                    }
                }
            } while (true);

            // The second pass runs only after no declared method matched. It searches the
            // interfaces of each class in the chain, which finds default and abstract interface
            // methods.
            clazz = owner;
            do {
                Class[] children = clazz.getInterfaces();
                if (null != children) {
                    for (int k = 0; k < children.length; k++) {
                        Method method = findMethod(children[k], name, rtype,
                                nargs, ptypes);
                        if (method != null) {
                            lookupCache[modPosition] = method;
                            return method;
                        }
                    }
                }

                if (clazz.getName().equals(StringDecoder.decode(""))) {
                    break;
                }

                clazz = clazz.getSuperclass();
                if (null == clazz) {
                    clazz = resolveClass(159447046660820L);
                }
            } while (true);

            // Nothing matched: the RuntimeException describes the wanted signature, with the
            // parameter names joined by a decoded separator.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode("")).append(owner.getName()).append(' ')
                    .append(rtype.getName()).append(' ').append(name).append('(');

            int k = 0;
            while (k < nargs) {
                sb.append(ptypes[k].getName());
                if (++k < nargs) {
                    sb.append(StringDecoder.decode(""));
                }
            }

            sb.append(')');

            throw new RuntimeException(sb.toString());
        }

        // A slot that already holds a Method is returned from the cache as is.
        return (Method) encoded;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so any Throwable passes through with
        // no throws clause. The RuntimeException return type lets callers write throw rethrow(x),
        // which tells the compiler the path ends there.
        throw (T) thrown;
    }
}
