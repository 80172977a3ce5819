/*
 * Tracks per-player violation, flag and hit counts for subclass checks, fires a cancellable
 * PlayerViolationEvent and sends an alert text each time handleViolation accepts a report, and in
 * execute cancels the scheduler tasks and packet listeners that subclasses recorded. Construction
 * first runs a gate of linked calls, a digest comparison and a name comparison, and throws or
 * exits on mismatch before plugin is assigned. Most helper calls go through linkSiteN methods,
 * each of which binds a call site once in a CallSiteLinkage slot and reuses it. Reflective targets
 * are resolved from long ids into the shared entries cache, and text is decoded lazily from tables
 * built by the static initializer.
 */
package me.dradalia.aac;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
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
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Subclasses get the shared counter maps and the task and listener lists, the player join, quit
 * and kick methods below keep the counters in step with the session, and Disableable's execute
 * tears down what the subclass registered. Every map except flagged is a plain HashMap, so reads
 * and writes on violations and hits must not happen from more than one thread at a time.
 */
public abstract class CheckBase implements Listener, Disableable {

    /**
     * Starts at 0 in the constructor and changes only through setLastCheck; its unit and meaning
     * are left to subclasses.
     */
    protected long lastCheck;
    protected final AAC plugin;
    /**
     * Cumulative violation score per player UUID: handleViolation adds the caller's increment,
     * decreaseViolations subtracts and clamps at 0, setViolations overwrites, join resets it to 0,
     * and quit and kick remove the entry.
     */
    protected Map<UUID, Integer> violations;
    /**
     * Number of accepted reports per UUID, raised by exactly 1 per handleViolation call whatever
     * the increment; the only concurrent map here. Quit and kick set it to 0 instead of removing
     * it, so keys remain for players who have left.
     */
    private ConcurrentMap<UUID, Integer> flagged;
    /**
     * Per-UUID counter bumped once per accepted report, like flagged, but not reset by
     * resetOnlinePlayers or by the join, quit and kick handlers, so it keeps growing across
     * sessions.
     */
    private Map<UUID, Integer> hits;
    /**
     * Scheduler task ids added by subclasses; execute cancels each one, so a repeating task
     * started by a check has to be recorded here to stop on shutdown.
     */
    protected List<Integer> taskIds;
    /**
     * ProtocolLib listeners registered by subclasses; execute removes each from the protocol
     * manager after the tasks are cancelled.
     */
    protected List<PacketListener> packetListeners;
    private static long seed;
    /**
     * Static array shared by every check, replaced through setInstances and read through
     * getInstances; it is distinct from AAC.getInstances used in the constructor.
     */
    private static AAC[] instances;
    /**
     * Strings produced by the static initializer's two decoding passes; decodeString applies a
     * second, per-entry transform to them before they are used as text.
     */
    private static final String[] STR;
    /**
     * Lazy cache parallel to STR: slot c stays null until decodeString first computes it, after
     * which the interned result is returned without decoding again.
     */
    private static final String[] decodedStrings;
    /**
     * Nine reflective lookup slots: each starts as an encoded String and is replaced by the
     * resolved Class, Field or Method after its first successful resolution, so later lookups skip
     * all string work.
     */
    private static Object[] entries;
    /**
     * Plain-text specs decoded by decodeEntry for the same nine slots; a non-null entry marks the
     * slot as already decoded.
     */
    private static String[] entryNames;

    /**
     * Order matters in this constructor: the maps and lists are created first, then the gate runs,
     * and this.plugin is assigned only after every comparison passes, so a failed gate leaves no
     * finished check behind.
     */
    public CheckBase(AAC plugin) {
        try {
            // The returned array chooses the path below: null leads through the random, digest and
            // name checks, while any non-null value skips them and ends in System.exit with the
            // integrity level as status.
            AAC[] flow = linkSite2();
            int state;
            boolean failed;
            try {
                lastCheck = 0L;
                violations = new HashMap<>();
                flagged = new ConcurrentHashMap<>();
                hits = new HashMap<>();
                taskIds = new ArrayList<>();
                packetListeners = new ArrayList<>();
                state = IntegrityState.level;
                // The draw is uniform in [0, number of HackType values), so with a null flow the
                // check fails when level exceeds the draw; e.g. with 10 hack types and level 3 the
                // draws 0, 1 and 2 fail, a 30 percent chance, level 0 never fails and a level of
                // 10 or more always fails.
                failed = flow == null && state > ThreadLocalRandom.current().nextInt(HackType.values().length);
            } catch (IllegalStateException e) {
                // An IllegalStateException while setting up the fields is passed through two
                // linked call sites and whatever they return is thrown instead.
                throw linkSite4(linkSite3(e));
            }
            // Thrown before any digest work, so a random failure aborts construction of this check
            // with nothing else attempted.
            if (failed) {
                throw linkSite4(new IllegalStateException());
            }
            if (flow == null) {
                // Builds the argument array for the reflective call below; the method itself is
                // resolved from a long id through the entries cache and invoked with a null
                // receiver, so it must be static.
                Object[] expectedArgs = linkSite5("");
                Method expectedMethod = linkSite6(464280173699524L);
                String expected;
                try {
                    expected = (String) expectedMethod.invoke(null, expectedArgs);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the outer catch rethrows the invoked
                    // method's own exception rather than InvocationTargetException.
                    throw e.getTargetException();
                }
                // Reads a static field (null target) resolved from an id; its value must be an
                // IntegrityChecker or the cast throws ClassCastException.
                IntegrityChecker checker = (IntegrityChecker) linkSite7(519004798147453L).get(null);
                Object[] inputArgs = linkSite8("");
                Method inputMethod = linkSite9(464280173699524L);
                String input;
                try {
                    input = (String) inputMethod.invoke(null, inputArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The gate passes only if the expected text equals the checker's digest of the
                // input text; on a mismatch the constructor throws, so the check object is never
                // handed out.
                state = expected.equals(checker.digest(input)) ? 1 : 0;
                if (state == 0) {
                    throw linkSite11(new IllegalStateException());
                }
                try {
                    // Second comparison: an expected string is produced by a resolved static
                    // method from a String built from the index pair (-5407, -6352), then compared
                    // with a string taken from the plugin.
                    Object[] nameArgs = linkSite12(linkSite13(-5407, -6352));
                    Method nameMethod = linkSite14(464280173699524L);
                    String expectedName;
                    try {
                        expectedName = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] pluginArgs = linkSite15();
                    Method pluginMethod = linkSite16(407061956576346L);
                    String pluginName;
                    try {
                        // Unlike the earlier reflective calls this one uses the plugin as
                        // receiver, so the resolved method has to be an instance method callable
                        // on the AAC object with no arguments.
                        pluginName = (String) pluginMethod.invoke(plugin, pluginArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Only an exact, case-sensitive match keeps state at 1; a null pluginName also
                    // counts as a mismatch because equals on a null argument returns false.
                    state = expectedName.equals(pluginName) ? 1 : 0;
                } catch (IllegalStateException e) {
                    throw linkSite18(linkSite17(e));
                }
                if (state == 0) {
                    // A name mismatch ends the whole JVM with status 0 rather than failing only
                    // this check, so the entire server process stops at this point.
                    System.exit(0);
                }
            } else {
                // Reached only when flow is non-null; the process exits with the integrity level
                // as status, so nothing after this line runs on that path.
                System.exit(state);
            }
            try {
                // Runs before this.plugin is assigned, so any code reached through this call that
                // reads plugin from this object sees null.
                linkSite19(this);
                this.plugin = plugin;
                // Tests AAC's own getInstances, not the static field of this class; when it
                // returns non-null, a fresh one-element AAC array is handed to a linked call.
                if (AAC.getInstances() != null) {
                    linkSite20(new AAC[1]);
                }
            } catch (IllegalStateException e) {
                throw linkSite21(e);
            }
        } catch (Throwable t) {
            // Checked throwables from reflection, including unwrapped targets, leave the
            // constructor unchecked and undeclared through the erasure trick in sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns 0 for a player without an entry, such as one who quit (quit removes the entry),
     * otherwise the stored score. A null player throws NullPointerException because getUniqueId is
     * called on it.
     */
    public int getViolations(Player player) {
        AAC[] flow = linkSite22();
        Integer value;
        try {
            value = violations.get(player.getUniqueId());
            // The null shortcut applies only when flow is null; on that path the score is then
            // read a second time and unboxed for the return.
            if (flow == null && value == null) {
                return 0;
            }
        } catch (IllegalStateException e) {
            throw linkSite24(linkSite23(e));
        }
        if (flow == null) {
            try {
                value = violations.get(player.getUniqueId());
            } catch (IllegalStateException e) {
                throw linkSite24(e);
            }
        }
        return value;
    }

    /**
     * Unlike getViolations this tolerates a null player and reads the concurrent flagged map; with
     * a null flow it returns 0 for a null player or a missing key, otherwise the stored count.
     */
    public int getFlagCount(Player player) {
        AAC[] flow = linkSite25();
        Object value = player;
        if (flow == null) {
            if (player == null) {
                return 0;
            }
            // Both reads go to the same key, so the second returns the same count unless another
            // thread changed it in between.
            value = flagged.get(player.getUniqueId());
            if (value == null) {
                return 0;
            }
            try {
                value = flagged.get(player.getUniqueId());
            } catch (IllegalStateException e) {
                throw linkSite29(e);
            }
        }
        return (Integer) value;
    }

    /**
     * Same lookup pattern as getViolations but on hits; a player never reported yields 0, since
     * hits is only filled by handleViolation.
     */
    public int getHits(Player player) {
        AAC[] flow = linkSite30();
        Integer value;
        try {
            value = hits.get(player.getUniqueId());
            if (flow == null && value == null) {
                return 0;
            }
        } catch (IllegalStateException e) {
            throw linkSite32(linkSite31(e));
        }
        if (flow == null) {
            try {
                value = hits.get(player.getUniqueId());
            } catch (IllegalStateException e) {
                throw linkSite32(e);
            }
        }
        return value;
    }

    /**
     * Zeroes violations and flags for every online player but leaves hits and offline players'
     * entries untouched; final so subclasses cannot change what a reset covers.
     */
    public final void resetOnlinePlayers() {
        AAC[] flow = linkSite33();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            violations.put(player.getUniqueId(), 0);
            flagged.put(player.getUniqueId(), 0);
            // With a non-null flow only the first online player in iteration order is reset.
            if (flow != null) {
                break;
            }
        }
    }

    /**
     * Shut down the check.
     */
    @Override
    public void execute() {
        // Cancels every recorded task id, then switches the same iterator variable to
        // packetListeners and removes each listener. The lists themselves are not cleared, so a
        // second call repeats the same cancellations and removals.
        AAC[] flow = linkSite34();
        Iterator<?> iterator = taskIds.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // Reassigning the iterator here moves control from the task phase to the listener
                // phase; the loop below consumes whatever iterator this leaves in place.
                iterator = packetListeners.iterator();
                break;
            }
            int taskId = (Integer) iterator.next();
            try {
                // Each stored int is passed to the server scheduler as a task id, so taskIds
                // should only hold ids returned by that scheduler.
                Bukkit.getServer().getScheduler().cancelTask(taskId);
            } catch (IllegalStateException e) {
                throw linkSite35(e);
            }
            if (flow != null) {
                break;
            }
        }
        while (iterator.hasNext()) {
            PacketListener packetListener = (PacketListener) iterator.next();
            // Removes the listener from ProtocolLib's shared protocol manager, stopping further
            // packet callbacks to it from this check.
            ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
            if (flow != null) {
                break;
            }
        }
    }

    /**
     * Returns false when an API listener cancels the event and true once the counters are updated
     * and the alert sent. First report with increment 3: violations is absent, becomes 1, then 1 +
     * 3 = 4; flagged and hits start at 1 and end at 2. The player is looked up by UUID, so an
     * offline player gives null to the event and PingCalculator.
     */
    protected boolean handleViolation(UUID player_id, int violation_increment, HackType hackType, String gui) {
        try {
            Player player = Bukkit.getPlayer(player_id);
            AAC[] flow = linkSite36();
            // Call API event
            PlayerViolationEvent event = new PlayerViolationEvent(player, hackType, linkSite37(this, Bukkit.getPlayer(player_id)), gui);
            boolean cancelled;
            try {
                // callEvent runs the registered listeners before isCancelled is read, so any
                // listener can veto the counter update that follows.
                Bukkit.getServer().getPluginManager().callEvent(event);
                cancelled = event.isCancelled();
            } catch (IllegalStateException e) {
                throw linkSite39(linkSite38(e));
            }
            // With a non-null flow the cancellation flag itself is returned and no counter
            // changes.
            if (flow != null) {
                return cancelled;
            }
            if (cancelled) {
                return false;
            }
            boolean flagCondition;
            try {
                flagCondition = flagged.containsKey(player_id);
            } catch (IllegalStateException e) {
                throw linkSite39(e);
            }
            // Absent keys are seeded with 1 before the increment below, so a player's first report
            // counts from 1 rather than 0 in every map.
            if (!flagCondition) {
                try {
                    flagged.put(player_id, 1);
                } catch (IllegalStateException e) {
                    throw linkSite41(e);
                }
            }
            if (!hits.containsKey(player_id)) {
                hits.put(player_id, 1);
            }
            boolean violationsCondition = violations.containsKey(player_id);
            if (!violationsCondition) {
                try {
                    violations.put(player_id, 1);
                } catch (IllegalStateException e) {
                    throw linkSite45(e);
                }
            }
            // All three maps now hold player_id, so these gets do not return null; violations
            // grows by the caller's increment (a negative one lowers it), flagged and hits by
            // exactly 1.
            violations.put(player_id, violations.get(player_id) + violation_increment);
            flagged.put(player_id, flagged.get(player_id) + 1);
            hits.put(player_id, hits.get(player_id) + 1);
            // The AlertManager is read reflectively from a field of the plugin on each call; it
            // receives the whole message as one string.
            AlertManager alertManager = (AlertManager) linkSite46(585684405510533L).get(plugin);
            // Message layout: gui, first text piece, ping, second text piece, rounded TPS, third
            // text piece, new violation total.
            StringBuilder message = new StringBuilder().append(gui);
            Object[] firstArgs = linkSite47(linkSite48(-5405, -32750));
            Method firstMethod = linkSite49(464280173699524L);
            String firstPiece;
            try {
                firstPiece = (String) firstMethod.invoke(null, firstArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // PingCalculator.getPing receives the player looked up by UUID, which is null when
            // that player is offline.
            message.append(firstPiece).append(PingCalculator.getPing(player));
            Object[] secondArgs = linkSite50(linkSite51(-5406, 17432));
            Method secondMethod = linkSite52(464280173699524L);
            String secondPiece;
            try {
                secondPiece = (String) secondMethod.invoke(null, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Rounds TPS to two decimals: 19.987 gives Math.round(1998.7) = 1999, divided by 100.0
            // gives 19.99.
            message.append(secondPiece).append(Math.round(TpsMonitor.getTps() * 100.0) / 100.0);
            Object[] thirdArgs = linkSite53(linkSite54(-5408, -25790));
            Method thirdMethod = linkSite55(464280173699524L);
            String thirdPiece;
            try {
                thirdPiece = (String) thirdMethod.invoke(null, thirdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The total appended is the score after this call's increment, matching what
            // getViolations returns next.
            alertManager.alert(message.append(thirdPiece).append(violations.get(player_id)).toString());
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Lowers a score but never below 0; an absent player gets 0 and the decrement is dropped.
     * Examples: 5 minus 3 stores 2; 2 minus 5 gives -3, clamped to 0; 4 minus -2 stores 6, so a
     * negative decrement raises the score.
     */
    protected void decreaseViolations(UUID player_id, int violation_decrement) {
        AAC[] flow = linkSite56();
        if (flow != null) {
            // With a flow array set, this loop never ends
            while (true) {
                int violations_new = 0 - violation_decrement;
                violations_new -= violation_decrement;
                try {
                    violations.put(player_id, violations_new);
                } catch (IllegalStateException e) {
                    throw linkSite59(e);
                }
            }
        }
        boolean present;
        try {
            present = violations.containsKey(player_id);
        } catch (IllegalStateException e) {
            throw linkSite58(linkSite57(e));
        }
        // Missing entry: store 0 and stop, so the first decrease for an unseen player only creates
        // the key.
        if (!present) {
            violations.put(player_id, 0);
            return;
        }
        Integer current;
        try {
            current = violations.get(player_id);
        } catch (IllegalStateException e) {
            throw linkSite58(e);
        }
        int violations_new = current - violation_decrement;
        // Negative results are clamped to 0; the non-negative branch recomputes from a fresh get,
        // giving the same value as current - violation_decrement.
        if (violations_new < 0) violations_new = 0;
        else violations_new = violations.get(player_id) - violation_decrement;
        try {
            violations.put(player_id, violations_new);
        } catch (IllegalStateException e) {
            throw linkSite59(e);
        }
    }

    /**
     * Force the violation value for a player.
     */
    public void setViolations(Player p, int violations) {
        // No clamping or existence check, unlike decreaseViolations: any value, negative included,
        // is stored as given and may later be clamped by a decrease.
        this.violations.put(p.getUniqueId(), violations);
    }

    /**
     * Starts a joining player at 0 violations and 0 flags, discarding counts left from an earlier
     * session; hits keep their old value.
     */
    public void onPlayerJoin(PlayerJoinEvent e) {
        violations.put(e.getPlayer().getUniqueId(), 0);
        flagged.put(e.getPlayer().getUniqueId(), 0);
    }

    /**
     * Drops the violation entry but keeps a zeroed flag entry, so getViolations and getFlagCount
     * both read 0 afterwards while flagged still holds the key.
     */
    public void onPlayerQuit(PlayerQuitEvent e) {
        violations.remove(e.getPlayer().getUniqueId());
        flagged.put(e.getPlayer().getUniqueId(), 0);
    }

    /**
     * Same effect on the counters as a quit.
     */
    public void onPlayerKick(PlayerKickEvent e) {
        violations.remove(e.getPlayer().getUniqueId());
        flagged.put(e.getPlayer().getUniqueId(), 0);
    }

    public void setLastCheck(long lastCheck) {
        this.lastCheck = lastCheck;
    }

    /**
     * Replaces the array shared by all checks; the reference is stored as given, so later writes
     * into it by the caller show up through getInstances.
     */
    public static void setInstances(AAC[] instances1) {
        instances = instances1;
    }

    /**
     * Returns the stored reference itself, null until setInstances has been called.
     */
    public static AAC[] getInstances() {
        return instances;
    }

    /**
     * Identity helper: hands back the same exception object unchanged.
     */
    private static IllegalStateException passException(IllegalStateException e) {
        return e;
    }

    // Decodes the packed string table in two passes with different keys
    static {
        // The first linked call runs before any table work, and the static final fields STR and
        // decodedStrings are assigned only at the end, so decodeString must not run before this
        // block finishes.
        linkSite0();
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first chunk is 5 characters long; after each chunk the character right after it
        // gives the next chunk's length, so the packed text is one fixed chunk followed by
        // length-prefixed chunks.
        char chunk = 5;
        int index = -1;
        linkSite1(null);
        // Key for the first pass; the second pass restarts on the second packed text with key 118.
        int key = 10;
        boolean secondTable = false;
        while (true) {
            String part = packed.substring(++index, index + chunk);
            char[] chars = part.toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles with period 7 over positions inside a chunk, restarting at
                // position 0 for every chunk, and each character is XORed with key ^ mask.
                switch (i % 7) {
                    case 0:
                        mask = 133;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 169;
                        break;
                    case 4:
                        mask = 133;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 145;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Results are interned and count keeps rising across both passes, so the second text's
            // strings follow the first text's in the same four-slot array; more than four chunks
            // in total would overflow it.
            decoded[count++] = new String(chars).intern();
            if ((index += chunk) < length) {
                chunk = packed.charAt(index);
                continue;
            }
            // When the first text is used up the loop resets index, chunk length and key for the
            // second text; when the second is used up it stops.
            if (secondTable) {
                break;
            }
            packed = "";
            length = packed.length();
            chunk = 5;
            index = -1;
            key = 118;
            secondTable = true;
        }
        STR = decoded;
        // Same length as STR so decodeString can index both arrays with one slot number.
        decodedStrings = new String[4];
    }

    /**
     * Returns the interned text for slot c = (a ^ 0xffffeae2) & 0xffff, decoding it only on first
     * use. For example a = -5407 (0xFFFFEAE1) gives c = 3, and a = -5406 gives c = 0. The second
     * argument b supplies the two starting keys.
     */
    private static String decodeString(int a, int b) {
        int c = (a ^ 0xffffeae2) & 0xffff;
        if (decodedStrings[c] == null) {
            char[] cs = STR[c].toCharArray();
            int d;
            // The first character's low byte selects d from a fixed 256-entry substitution table;
            // bytes 0 to 254 have their own case and 255 takes the default.
            switch (cs[0] & 0xFF) {
                case 0:
                    d = 14;
                    break;
                case 1:
                    d = 131;
                    break;
                case 2:
                    d = 227;
                    break;
                case 3:
                    d = 98;
                    break;
                case 4:
                    d = 251;
                    break;
                case 5:
                    d = 255;
                    break;
                case 6:
                    d = 225;
                    break;
                case 7:
                    d = 188;
                    break;
                case 8:
                    d = 231;
                    break;
                case 9:
                    d = 20;
                    break;
                case 10:
                    d = 65;
                    break;
                case 11:
                    d = 157;
                    break;
                case 12:
                    d = 61;
                    break;
                case 13:
                    d = 38;
                    break;
                case 14:
                    d = 189;
                    break;
                case 15:
                    d = 102;
                    break;
                case 16:
                    d = 215;
                    break;
                case 17:
                    d = 62;
                    break;
                case 18:
                    d = 132;
                    break;
                case 19:
                    d = 113;
                    break;
                case 20:
                    d = 66;
                    break;
                case 21:
                    d = 44;
                    break;
                case 22:
                    d = 140;
                    break;
                case 23:
                    d = 142;
                    break;
                case 24:
                    d = 123;
                    break;
                case 25:
                    d = 192;
                    break;
                case 26:
                    d = 53;
                    break;
                case 27:
                    d = 154;
                    break;
                case 28:
                    d = 45;
                    break;
                case 29:
                    d = 51;
                    break;
                case 30:
                    d = 95;
                    break;
                case 31:
                    d = 137;
                    break;
                case 32:
                    d = 4;
                    break;
                case 33:
                    d = 17;
                    break;
                case 34:
                    d = 76;
                    break;
                case 35:
                    d = 240;
                    break;
                case 36:
                    d = 226;
                    break;
                case 37:
                    d = 193;
                    break;
                case 38:
                    d = 54;
                    break;
                case 39:
                    d = 216;
                    break;
                case 40:
                    d = 253;
                    break;
                case 41:
                    d = 89;
                    break;
                case 42:
                    d = 22;
                    break;
                case 43:
                    d = 33;
                    break;
                case 44:
                    d = 163;
                    break;
                case 45:
                    d = 153;
                    break;
                case 46:
                    d = 219;
                    break;
                case 47:
                    d = 245;
                    break;
                case 48:
                    d = 108;
                    break;
                case 49:
                    d = 200;
                    break;
                case 50:
                    d = 87;
                    break;
                case 51:
                    d = 72;
                    break;
                case 52:
                    d = 237;
                    break;
                case 53:
                    d = 125;
                    break;
                case 54:
                    d = 36;
                    break;
                case 55:
                    d = 220;
                    break;
                case 56:
                    d = 120;
                    break;
                case 57:
                    d = 64;
                    break;
                case 58:
                    d = 139;
                    break;
                case 59:
                    d = 179;
                    break;
                case 60:
                    d = 32;
                    break;
                case 61:
                    d = 243;
                    break;
                case 62:
                    d = 49;
                    break;
                case 63:
                    d = 85;
                    break;
                case 64:
                    d = 105;
                    break;
                case 65:
                    d = 29;
                    break;
                case 66:
                    d = 5;
                    break;
                case 67:
                    d = 119;
                    break;
                case 68:
                    d = 129;
                    break;
                case 69:
                    d = 74;
                    break;
                case 70:
                    d = 13;
                    break;
                case 71:
                    d = 133;
                    break;
                case 72:
                    d = 178;
                    break;
                case 73:
                    d = 241;
                    break;
                case 74:
                    d = 92;
                    break;
                case 75:
                    d = 117;
                    break;
                case 76:
                    d = 121;
                    break;
                case 77:
                    d = 37;
                    break;
                case 78:
                    d = 156;
                    break;
                case 79:
                    d = 104;
                    break;
                case 80:
                    d = 141;
                    break;
                case 81:
                    d = 204;
                    break;
                case 82:
                    d = 55;
                    break;
                case 83:
                    d = 230;
                    break;
                case 84:
                    d = 248;
                    break;
                case 85:
                    d = 197;
                    break;
                case 86:
                    d = 122;
                    break;
                case 87:
                    d = 234;
                    break;
                case 88:
                    d = 73;
                    break;
                case 89:
                    d = 30;
                    break;
                case 90:
                    d = 6;
                    break;
                case 91:
                    d = 252;
                    break;
                case 92:
                    d = 164;
                    break;
                case 93:
                    d = 214;
                    break;
                case 94:
                    d = 126;
                    break;
                case 95:
                    d = 43;
                    break;
                case 96:
                    d = 90;
                    break;
                case 97:
                    d = 201;
                    break;
                case 98:
                    d = 27;
                    break;
                case 99:
                    d = 46;
                    break;
                case 100:
                    d = 169;
                    break;
                case 101:
                    d = 170;
                    break;
                case 102:
                    d = 16;
                    break;
                case 103:
                    d = 106;
                    break;
                case 104:
                    d = 50;
                    break;
                case 105:
                    d = 9;
                    break;
                case 106:
                    d = 155;
                    break;
                case 107:
                    d = 107;
                    break;
                case 108:
                    d = 34;
                    break;
                case 109:
                    d = 217;
                    break;
                case 110:
                    d = 24;
                    break;
                case 111:
                    d = 203;
                    break;
                case 112:
                    d = 208;
                    break;
                case 113:
                    d = 191;
                    break;
                case 114:
                    d = 71;
                    break;
                case 115:
                    d = 242;
                    break;
                case 116:
                    d = 247;
                    break;
                case 117:
                    d = 151;
                    break;
                case 118:
                    d = 160;
                    break;
                case 119:
                    d = 196;
                    break;
                case 120:
                    d = 124;
                    break;
                case 121:
                    d = 207;
                    break;
                case 122:
                    d = 238;
                    break;
                case 123:
                    d = 60;
                    break;
                case 124:
                    d = 229;
                    break;
                case 125:
                    d = 79;
                    break;
                case 126:
                    d = 176;
                    break;
                case 127:
                    d = 52;
                    break;
                case 128:
                    d = 190;
                    break;
                case 129:
                    d = 138;
                    break;
                case 130:
                    d = 181;
                    break;
                case 131:
                    d = 68;
                    break;
                case 132:
                    d = 103;
                    break;
                case 133:
                    d = 158;
                    break;
                case 134:
                    d = 235;
                    break;
                case 135:
                    d = 236;
                    break;
                case 136:
                    d = 159;
                    break;
                case 137:
                    d = 194;
                    break;
                case 138:
                    d = 91;
                    break;
                case 139:
                    d = 222;
                    break;
                case 140:
                    d = 99;
                    break;
                case 141:
                    d = 224;
                    break;
                case 142:
                    d = 218;
                    break;
                case 143:
                    d = 246;
                    break;
                case 144:
                    d = 26;
                    break;
                case 145:
                    d = 144;
                    break;
                case 146:
                    d = 205;
                    break;
                case 147:
                    d = 199;
                    break;
                case 148:
                    d = 112;
                    break;
                case 149:
                    d = 67;
                    break;
                case 150:
                    d = 75;
                    break;
                case 151:
                    d = 168;
                    break;
                case 152:
                    d = 183;
                    break;
                case 153:
                    d = 175;
                    break;
                case 154:
                    d = 77;
                    break;
                case 155:
                    d = 212;
                    break;
                case 156:
                    d = 0;
                    break;
                case 157:
                    d = 115;
                    break;
                case 158:
                    d = 100;
                    break;
                case 159:
                    d = 97;
                    break;
                case 160:
                    d = 149;
                    break;
                case 161:
                    d = 150;
                    break;
                case 162:
                    d = 136;
                    break;
                case 163:
                    d = 211;
                    break;
                case 164:
                    d = 182;
                    break;
                case 165:
                    d = 78;
                    break;
                case 166:
                    d = 93;
                    break;
                case 167:
                    d = 233;
                    break;
                case 168:
                    d = 58;
                    break;
                case 169:
                    d = 81;
                    break;
                case 170:
                    d = 244;
                    break;
                case 171:
                    d = 180;
                    break;
                case 172:
                    d = 3;
                    break;
                case 173:
                    d = 59;
                    break;
                case 174:
                    d = 172;
                    break;
                case 175:
                    d = 110;
                    break;
                case 176:
                    d = 165;
                    break;
                case 177:
                    d = 185;
                    break;
                case 178:
                    d = 39;
                    break;
                case 179:
                    d = 162;
                    break;
                case 180:
                    d = 187;
                    break;
                case 181:
                    d = 146;
                    break;
                case 182:
                    d = 152;
                    break;
                case 183:
                    d = 130;
                    break;
                case 184:
                    d = 48;
                    break;
                case 185:
                    d = 2;
                    break;
                case 186:
                    d = 57;
                    break;
                case 187:
                    d = 148;
                    break;
                case 188:
                    d = 221;
                    break;
                case 189:
                    d = 111;
                    break;
                case 190:
                    d = 69;
                    break;
                case 191:
                    d = 202;
                    break;
                case 192:
                    d = 8;
                    break;
                case 193:
                    d = 15;
                    break;
                case 194:
                    d = 25;
                    break;
                case 195:
                    d = 254;
                    break;
                case 196:
                    d = 167;
                    break;
                case 197:
                    d = 147;
                    break;
                case 198:
                    d = 135;
                    break;
                case 199:
                    d = 195;
                    break;
                case 200:
                    d = 127;
                    break;
                case 201:
                    d = 161;
                    break;
                case 202:
                    d = 88;
                    break;
                case 203:
                    d = 70;
                    break;
                case 204:
                    d = 94;
                    break;
                case 205:
                    d = 84;
                    break;
                case 206:
                    d = 239;
                    break;
                case 207:
                    d = 186;
                    break;
                case 208:
                    d = 63;
                    break;
                case 209:
                    d = 166;
                    break;
                case 210:
                    d = 31;
                    break;
                case 211:
                    d = 12;
                    break;
                case 212:
                    d = 47;
                    break;
                case 213:
                    d = 174;
                    break;
                case 214:
                    d = 101;
                    break;
                case 215:
                    d = 198;
                    break;
                case 216:
                    d = 184;
                    break;
                case 217:
                    d = 10;
                    break;
                case 218:
                    d = 23;
                    break;
                case 219:
                    d = 83;
                    break;
                case 220:
                    d = 213;
                    break;
                case 221:
                    d = 143;
                    break;
                case 222:
                    d = 209;
                    break;
                case 223:
                    d = 80;
                    break;
                case 224:
                    d = 228;
                    break;
                case 225:
                    d = 145;
                    break;
                case 226:
                    d = 28;
                    break;
                case 227:
                    d = 171;
                    break;
                case 228:
                    d = 128;
                    break;
                case 229:
                    d = 35;
                    break;
                case 230:
                    d = 40;
                    break;
                case 231:
                    d = 134;
                    break;
                case 232:
                    d = 223;
                    break;
                case 233:
                    d = 1;
                    break;
                case 234:
                    d = 109;
                    break;
                case 235:
                    d = 42;
                    break;
                case 236:
                    d = 11;
                    break;
                case 237:
                    d = 41;
                    break;
                case 238:
                    d = 7;
                    break;
                case 239:
                    d = 118;
                    break;
                case 240:
                    d = 177;
                    break;
                case 241:
                    d = 19;
                    break;
                case 242:
                    d = 250;
                    break;
                case 243:
                    d = 82;
                    break;
                case 244:
                    d = 249;
                    break;
                case 245:
                    d = 210;
                    break;
                case 246:
                    d = 86;
                    break;
                case 247:
                    d = 232;
                    break;
                case 248:
                    d = 116;
                    break;
                case 249:
                    d = 114;
                    break;
                case 250:
                    d = 206;
                    break;
                case 251:
                    d = 18;
                    break;
                case 252:
                    d = 56;
                    break;
                case 253:
                    d = 21;
                    break;
                case 254:
                    d = 173;
                    break;
                default:
                    d = 96;
                    break;
            }
            int d2 = d;
            // j is the low byte of b minus d, modulo 256, and k the next byte minus d, modulo 256;
            // for b = -6352 (0xFFFFE730) the bytes are 48 and 231, so a d of 60 gives j = 244 and
            // k = 171.
            int j = (b & 0xFF) - d2;
            if (j < 0) {
                j += 256;
            }
            int k = ((b & 0xFFFF) >>> 8) - d2;
            if (k < 0) {
                k += 256;
            }
            // Even positions use j and odd positions use k; after XORing, the key is rotated right
            // by 3 within 8 bits and mixed with the character just produced, so each output
            // character depends on all earlier ones of the same parity.
            for (int m = 0; m < cs.length; m++) {
                if (m % 2 == 0) {
                    cs[m] ^= j;
                    j = ((j >>> 3 | j << 5) ^ cs[m]) & 0xFF;
                } else {
                    cs[m] ^= k;
                    k = ((k >>> 3 | k << 5) ^ cs[m]) & 0xFF;
                }
            }
            // Interned and stored in the cache; two threads decoding the same slot at once would
            // both store equal strings.
            decodedStrings[c] = new String(cs).intern();
        }
        return decodedStrings[c];
    }

    /**
     * Maps an id to a slot number, the bits from 46 upward, and the first time a slot is seen
     * decodes its encoded String into entryNames. For example 464280173699524 >>> 46 is 6, so that
     * id uses slot 6. The six bits starting at bit 42 pick a shift i from a 64-entry table.
     */
    private static int decodeEntry(long a) {
        int b3 = (int) (a >>> 46);
        // An already decoded slot returns at once, so the key bits of later ids for that slot are
        // ignored.
        if (entryNames[b3] != null)
            return b3;
        Object o = entries[b3];
        int i;
        switch ((int) (a >>> 42 & 63L)) {
            case 0:
                i = 60;
                break;
            case 1:
                i = 21;
                break;
            case 2:
                i = 7;
                break;
            case 3:
                i = 5;
                break;
            case 4:
                i = 38;
                break;
            case 5:
                i = 61;
                break;
            case 6:
                i = 16;
                break;
            case 7:
                i = 36;
                break;
            case 8:
                i = 62;
                break;
            case 9:
                i = 43;
                break;
            case 10:
                i = 10;
                break;
            case 11:
                i = 22;
                break;
            case 12:
                i = 39;
                break;
            case 13:
                i = 53;
                break;
            case 14:
                i = 35;
                break;
            case 15:
                i = 52;
                break;
            case 16:
                i = 9;
                break;
            case 17:
                i = 1;
                break;
            case 18:
                i = 32;
                break;
            case 19:
                i = 50;
                break;
            case 20:
                i = 14;
                break;
            case 21:
                i = 18;
                break;
            case 22:
                i = 44;
                break;
            case 23:
                i = 55;
                break;
            case 24:
                i = 54;
                break;
            case 25:
                i = 58;
                break;
            case 26:
                i = 8;
                break;
            case 27:
                i = 40;
                break;
            case 28:
                i = 3;
                break;
            case 29:
                i = 19;
                break;
            case 30:
                i = 37;
                break;
            case 31:
                i = 26;
                break;
            case 32:
                i = 24;
                break;
            case 33:
                i = 42;
                break;
            case 34:
                i = 15;
                break;
            case 35:
                i = 12;
                break;
            case 36:
                i = 11;
                break;
            case 37:
                i = 56;
                break;
            case 38:
                i = 59;
                break;
            case 39:
                i = 57;
                break;
            case 40:
                i = 41;
                break;
            case 41:
                i = 63;
                break;
            case 42:
                i = 0;
                break;
            case 43:
                i = 25;
                break;
            case 44:
                i = 6;
                break;
            case 45:
                i = 51;
                break;
            case 46:
                i = 17;
                break;
            case 47:
                i = 30;
                break;
            case 48:
                i = 29;
                break;
            case 49:
                i = 13;
                break;
            case 50:
                i = 28;
                break;
            case 51:
                i = 27;
                break;
            case 52:
                i = 20;
                break;
            case 53:
                i = 49;
                break;
            case 54:
                i = 48;
                break;
            case 55:
                i = 46;
                break;
            case 56:
                i = 23;
                break;
            case 57:
                i = 2;
                break;
            case 58:
                i = 31;
                break;
            case 59:
                i = 34;
                break;
            case 60:
                i = 47;
                break;
            case 61:
                i = 33;
                break;
            case 62:
                i = 4;
                break;
            default:
                i = 45;
        }
        int[] a2 = new int[6];
        // Six 7-bit groups, from bits 35 to 41 down to bits 0 to 6, become key values, each
        // reduced by i modulo 128; a group of 5 with i = 60 gives 5 - 60 + 128 = 73.
        for (int j = 0; j < 6; j++) {
            int x = (int) (a >>> (7 * (5 - j)) & 127L) - i;
            if (x < 0) {
                x += 128;
            }
            a2[j] = x;
        }
        char[] c1 = ((String) o).toCharArray();
        // Characters are XORed with the six keys in rotation; a zero key ends decoding early and
        // leaves the remaining characters as they were.
        for (int j = 0; j < c1.length; j++) {
            int k = a2[j % a2.length];
            if (k == 0) break;
            c1[j] ^= k;
        }
        // Storing the decoded name is what makes later calls for this slot take the early return
        // above.
        entryNames[b3] = new String(c1);
        return b3;
    }

    /**
     * Allocates the two parallel nine-slot arrays and fills entries with the encoded strings that
     * decodeEntry later decodes; every resolve method reads these arrays, so this has to run
     * before any of them.
     */
    private static void initCaches() {
        entryNames = new String[9];
        entries = new Object[9];
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
    }

    /**
     * Turns a slot's decoded name into a Class through Class.forName, which uses CheckBase's own
     * class loader, and replaces the cached String with that Class so each slot is loaded once.
     * Loading errors become a RuntimeException carrying only the original exception's text.
     */
    private static Class resolveClass(long id) {
        int j = linkSite60(id);
        Object o = entries[j];
        try {
            if (o instanceof String) {
                Class type = Class.forName(entryNames[j]);
                entries[j] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) o;
    }

    /**
     * Searches only fields declared directly on the class, not inherited ones, and needs both the
     * exact name and the identical type object, so a field typed as a subtype or supertype of
     * fieldType does not match. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class paramClass, String fieldName, Class fieldType) {
        for (Field f : paramClass.getDeclaredFields()) {
            if (f.getName().equals(fieldName) && f.getType() == fieldType) {
                return f;
            }
        }
        return null;
    }

    /**
     * Tries the class itself, then each directly implemented interface in declaration order; only
     * one level is searched, with no superinterfaces and no superclasses.
     */
    private static Field findField(Class paramClass, String fieldName, Class fieldType) {
        Field f = linkSite61(paramClass, fieldName, fieldType);
        if (f != null) {
            return f;
        }
        Class[] arrayOfClass = paramClass.getInterfaces();
        if (arrayOfClass != null) {
            for (int i = 0; i < arrayOfClass.length; i++) {
                Field interfaceField = linkSite62(arrayOfClass[i], fieldName, fieldType);
                if (interfaceField != null)
                    return interfaceField;
            }
        }
        return null;
    }

    /**
     * Spec layout is ownerId, '\b', field name, '\b', typeId, with both ids in base 36 and
     * resolved as classes; e.g. "1z\bcount\b2s" gives owner id 71, field name count and type id
     * 100. The found Field replaces the slot's String, so later calls return at the type test.
     */
    private static Field resolveField(long paramLong) {
        int j = linkSite63(paramLong);
        Object o = entries[j];
        if (!(o instanceof String)) {
            return (Field) o;
        }
        String spec = entryNames[j];
        int i = spec.indexOf('\b');
        Class ownerClass = linkSite64(Long.parseLong(spec.substring(0, i), 36));
        i++;
        int i2 = spec.indexOf('\b', i);
        String fieldName = spec.substring(i, i2);
        i2++;
        Class fieldType = linkSite65(Long.parseLong(spec.substring(i2), 36));
        Class cls = ownerClass;
        // Walks from the owner class up the superclass chain, checking each class's declared
        // fields and then its direct interfaces. When getSuperclass returns null the walk
        // continues at a class resolved from a fixed id, and it ends with a RuntimeException
        // naming owner, type and field once the current class has a fixed stop name.
        while (true) {
            Field f = linkSite66(cls, fieldName, fieldType);
            if (f != null) {
                entries[j] = f;
                return f;
            }
            Class[] arrayOfClass = cls.getInterfaces();
            if (arrayOfClass != null)
                for (int k = 0; k < arrayOfClass.length; k++) {
                    Field interfaceField = linkSite67(arrayOfClass[k], fieldName, fieldType);
                    if (interfaceField != null) {
                        entries[j] = interfaceField;
                        return interfaceField;
                    }
                }
            if (cls.getName().equals("")) {
                StringBuffer buf = new StringBuffer();
                buf.append("").append(ownerClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                throw new RuntimeException(buf.toString());
            }
            cls = cls.getSuperclass();
            if (cls == null) cls = linkSite68(258849053235556L);
        }
    }

    /**
     * Empty argument array for reflective calls to methods without parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * One-element argument array for reflective calls to single-parameter methods; a null argument
     * becomes a single null entry.
     */
    private static Object[] wrapArgs(Object paramObject) {
        return new Object[]{paramObject};
    }

    /**
     * Matches declared methods by name, identical return type and identical parameter types in
     * order, returning the first match from getDeclaredMethods or null. No boxing or subtype
     * widening is considered, so int and Integer are different.
     */
    private static Method findDeclaredMethod(Class paramClass, String methodName, Class returnType, int paramCount, Class[] paramArrayOfClass) {
        for (Method m : paramClass.getDeclaredMethods()) {
            if (m.getName().equals(methodName) && m.getReturnType() == returnType) {
                Class[] arrayOfClass1 = m.getParameterTypes();
                if (arrayOfClass1.length == paramCount) {
                    int i = 0;
                    while (true) {
                        if (i >= paramCount) return m;
                        if (arrayOfClass1[i] != paramArrayOfClass[i]) break;
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search order as findField: the class's own declared methods first, then each direct
     * interface, one level deep.
     */
    private static Method findMethod(Class paramClass, String methodName, Class returnType, int paramCount, Class[] paramArrayOfClass) {
        Method m = linkSite69(paramClass, methodName, returnType, paramCount, paramArrayOfClass);
        if (m != null) {
            return m;
        }
        Class[] arrayOfClass = paramClass.getInterfaces();
        if (arrayOfClass != null) {
            for (int i = 0; i < arrayOfClass.length; i++) {
                Method interfaceMethod = linkSite70(arrayOfClass[i], methodName, returnType, paramCount, paramArrayOfClass);
                if (interfaceMethod != null)
                    return interfaceMethod;
            }
        }
        return null;
    }

    /**
     * Spec layout is ownerId, '\b', method name, then base-36 type ids separated by '\b'; the type
     * segments are read in order, earlier ones become parameter types and the last one read
     * becomes the return type. The found Method replaces the slot's String for later calls.
     */
    private static Method resolveMethod(long paramLong) {
        int j = linkSite71(paramLong);
        Object o = entries[j];
        if (!(o instanceof String)) {
            return (Method) o;
        }
        String spec = entryNames[j];
        int i = spec.indexOf('\b');
        Class ownerClass = linkSite72(Long.parseLong(spec.substring(0, i), 36));
        i++;
        int i2 = spec.indexOf('\b', i);
        String methodName = spec.substring(i, i2);
        int typeCount = -1;
        // typeCount becomes one plus the number of '\b' separators after the one that ends the
        // name, and paramCount is one less than that.
        int pos = i2;
        do {
            typeCount++;
            pos++;
        } while ((pos = spec.indexOf('\b', pos)) > -1);
        int paramCount = typeCount - 1;
        Class[] paramsTypes = new Class[paramCount];
        Class returnType = null;
        int start = i2 + 1;
        for (int k = 0; k < typeCount; k++) {
            int end = spec.indexOf('\b', start);
            returnType = linkSite73(Long.parseLong(spec.substring(start, end), 36));
            if (k < paramCount)
                paramsTypes[k] = returnType;
            start = end + 1;
        }
        // First search: declared methods along the superclass chain, jumping to the fallback class
        // when the chain ends and stopping at the fixed stop name or when the fallback is the
        // class just searched, which prevents repeating the same class forever.
        Class cls = ownerClass;
        while (true) {
            Method m = linkSite74(cls, methodName, returnType, paramCount, paramsTypes);
            if (m != null) {
                entries[j] = m;
                return m;
            }
            if (cls.getName().equals("")) break;
            Class searched = cls;
            if ((cls = cls.getSuperclass()) == null) {
                cls = linkSite75(258849053235556L);
                if (cls == searched) break;
            }
        }
        // Second search, reached only if the first found nothing: direct interfaces of each class
        // along the same chain.
        cls = ownerClass;
        while (true) {
            Class[] arrayOfClass = cls.getInterfaces();
            if (arrayOfClass != null)
                for (int k = 0; k < arrayOfClass.length; k++) {
                    Method m = linkSite76(arrayOfClass[k], methodName, returnType, paramCount, paramsTypes);
                    if (m != null) {
                        entries[j] = m;
                        return m;
                    }
                }
            if (cls.getName().equals("")) break;
            if ((cls = cls.getSuperclass()) == null) cls = linkSite77(258849053235556L);
        }
        // Nothing matched: the exception text lists owner, return type, name and parameter types
        // so the missing member can be identified.
        StringBuffer buf = new StringBuffer();
        buf.append("").append(ownerClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
        int k = 0;
        while (k < paramCount) {
            buf.append(paramsTypes[k].getName());
            if (++k < paramCount) {
                buf.append("");
            }
        }
        buf.append(')');
        throw new RuntimeException(buf.toString());
    }

    /**
     * Builds a ConstantCallSite from a data string that decodes into four separated fields: a JVM
     * invoke opcode, owner class name, member name and method descriptor. Opcodes 182
     * (invokevirtual) and 185 (invokeinterface) resolve a virtual method, 184 (invokestatic) a
     * static one, and any other value fails. Every failure surfaces as a BootstrapMethodError
     * without a cause.
     */
    private static Object $bootstrap$(MethodHandles.Lookup paramLookup, String paramString, MethodType paramType, String data) {
        try {
            String[] arrayOfString = decryptString(data, 138050267).split(decryptString("", -1808448414));
            int methodType = Integer.valueOf(arrayOfString[0]);
            String className = arrayOfString[1];
            String entityName = arrayOfString[2];
            String newType = arrayOfString[3];

            Object instance;

            try {
                ClassLoader paramClassLoader = CheckBase.class.getClassLoader();
                Class ownerClass = Class.forName(className);
                // The descriptor is parsed with this class's loader; e.g. "(Ljava/lang/String;)I"
                // becomes the type (String)int.
                MethodType localMethodType = MethodType.fromMethodDescriptorString(newType, paramClassLoader);
                MethodHandle handle;
                switch (methodType) {
                    case 182:
                    case 185:
                        handle = paramLookup.findVirtual(ownerClass, entityName, localMethodType);
                        break;
                    case 184:
                        handle = paramLookup.findStatic(ownerClass, entityName, localMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the found handle to the exact type the call site asked for, which
                // CallSiteLinkage.site later checks with equals; asType fails if the types cannot
                // be converted.
                MethodHandle adapted = handle.asType(paramType);
                // Two more classes are loaded by decoded names; the first is built with the
                // adapted handle as constructor argument and then given the handle again through a
                // named one-argument method.
                Class handlerProvider = Class.forName(decryptString("", -2051640867));
                Class handleClass = Class.forName(decryptString("", -342986085));

                instance = handlerProvider.getConstructor(handleClass).newInstance(adapted);
                handlerProvider.getMethod(decryptString("", 2059650177), handleClass).invoke(instance, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // The site's target is the MethodHandle returned by the instance's named no-argument
            // method, fixed for the life of the call site.
            Method targetInstance = instance.getClass().getMethod(decryptString("", 2002771208));
            return new ConstantCallSite((MethodHandle) targetInstance.invoke(instance));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the name of the calling method
    private static String decryptString(String str, int seed) {
        // Input is hex text, two digits per byte. The caller name comes from stack frame 1, so
        // identical data decodes differently when called from another method, and moving a call
        // into a different method changes the result.
        byte[] a = DatatypeConverter.parseHexBinary(str);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < a.length; i++) {
            byte b;
            // The base key byte cycles with period 28 over byte positions; i is never negative, so
            // one of the 28 cases always applies.
            switch (i % 28) {
                case 0:
                    b = -38;
                    break;
                case 1:
                    b = 76;
                    break;
                case 2:
                    b = 78;
                    break;
                case 3:
                    b = -28;
                    break;
                case 4:
                    b = 9;
                    break;
                case 5:
                    b = -59;
                    break;
                case 6:
                    b = -77;
                    break;
                case 7:
                    b = 31;
                    break;
                case 8:
                    b = -36;
                    break;
                case 9:
                    b = 107;
                    break;
                case 10:
                    b = 109;
                    break;
                case 11:
                    b = 0;
                    break;
                case 12:
                    b = 87;
                    break;
                case 13:
                    b = 71;
                    break;
                case 14:
                    b = 70;
                    break;
                case 15:
                    b = 1;
                    break;
                case 16:
                    b = -124;
                    break;
                case 17:
                    b = -109;
                    break;
                case 18:
                    b = -61;
                    break;
                case 19:
                    b = -40;
                    break;
                case 20:
                    b = -95;
                    break;
                case 21:
                    b = -62;
                    break;
                case 22:
                    b = 79;
                    break;
                case 23:
                    b = -64;
                    break;
                case 24:
                    b = 106;
                    break;
                case 25:
                    b = -6;
                    break;
                case 26:
                    b = -96;
                    break;
                case 27:
                    b = 54;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 28;
            // The bound seed % 3 is re-read after every round, and each round XORs seed with the
            // caller hash without resetting it between bytes, so round counts and keys depend on
            // all earlier rounds. A seed whose remainder is 0 or negative, such as -1808448414,
            // never changes and runs no rounds for any byte.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= callerHash;
                // rotation << -j shifts by 32 - j under Java's int shift masking, so this is a
                // right rotation by j; with j = 0 it leaves rotation unchanged.
                rotation = rotation >>> j | rotation << -j;
                b ^= rotation - 1;
                rotation++;
            }
            // The final key byte mixes the base byte with the low bits of rotation and the current
            // seed.
            a[i] ^= (byte) (b ^ (rotation ^ seed));
        }
        // The bytes become a String through the platform default charset, so non-ASCII output can
        // differ between JVMs.
        return new String(a);
    }

    /**
     * Relies on erasure: the cast to T does nothing at run time, so any Throwable, checked or not,
     * is thrown without being declared. The RuntimeException return type only lets callers write
     * throw sneakyThrow(t); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every linkSiteN below: read the slot in CallSiteLinkage.cells; if empty,
     * bootstrap a call site through bootstrapHandle with the lookup, a name, the wanted MethodType
     * and a data string, and store it. A LinkageError is stored in place of a site, so later calls
     * rethrow it. Slot 0 is ()void and runs first in the static initializer.
     */
    private static void linkSite0() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(0);
        if (s == null) {
            try {
                MethodType t = linkType1();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(0, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            // invokeExact needs the call's static types to match the site type exactly, which is
            // why each slot has a fixed MethodType and every result is cast right at the call.
            cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of CheckBase with the shape (Lookup, String,
     * MethodType, String) returning Object, the same shape as $bootstrap$. Reflective failures are
     * turned into matching LinkageErrors so they can be stored and rethrown like any other slot.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(1);
        if (s == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodHandle mh = lk.findStatic(CheckBase.class, "", linkType0());
                s = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                s = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Type of the bootstrap method itself, used only by bootstrapHandle to look it up.
     */
    private static MethodType linkType0() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * No arguments and no result: the type used for slot 0.
     */
    private static MethodType linkType1() {
        Class<?>[] p = {};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Slot 2, type (AAC[])void; the static initializer calls it with null between its setup steps.
     */
    private static void linkSite1(AAC[] array) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(2);
        if (s == null) {
            try {
                MethodType t = linkType2();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(2, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            cs.getTarget().invokeExact(array);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (AAC[])void, shared by slots 2 and 21.
     */
    private static MethodType linkType2() {
        Class<?>[] p = {AAC[].class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Slot 3, type ()AAC[]; its result is the flow value the constructor branches on.
     */
    private static AAC[] linkSite2() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(3);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(3, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * ()AAC[], shared by the flow sources in slots 3, 23, 26, 31, 34, 35, 37 and 57.
     */
    private static MethodType linkType3() {
        Class<?>[] p = {};
        return MethodType.methodType(AAC[].class, p);
    }

    /**
     * Slot 4, type (Object)IllegalStateException; the constructor throws whatever the chain it
     * starts returns, so the caught exception is replaced by the linked result.
     */
    private static IllegalStateException linkSite3(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(4);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(4, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)IllegalStateException, the type of every exception-passing slot in this class.
     */
    private static MethodType linkType4() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(IllegalStateException.class, p);
    }

    /**
     * Slot 5, same type; in the constructor it takes either a fresh IllegalStateException or slot
     * 4's output.
     */
    private static IllegalStateException linkSite4(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(5);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(5, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6, type (Object)Object[]; builds the argument array for the constructor's expected-text
     * call.
     */
    private static Object[] linkSite5(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(6);
        if (s == null) {
            try {
                MethodType t = linkType5();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(6, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)Object[], shared by the argument-building slots 6, 9, 13, 48, 51 and 54.
     */
    private static MethodType linkType5() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(Object[].class, p);
    }

    /**
     * Slot 7, type (long)Method; resolves the method id for the constructor's expected-text call.
     */
    private static Method linkSite6(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(7);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(7, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Method, used by slots 7, 10, 15, 17, 50, 53 and 56.
     */
    private static MethodType linkType6() {
        Class<?>[] p = {long.class};
        return MethodType.methodType(Method.class, p);
    }

    /**
     * Slot 8, type (long)Field; supplies the static field that holds the IntegrityChecker.
     */
    private static Field linkSite7(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(8);
        if (s == null) {
            try {
                MethodType t = linkType7();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(8, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Field) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Field, used by slots 8 and 47.
     */
    private static MethodType linkType7() {
        Class<?>[] p = {long.class};
        return MethodType.methodType(Field.class, p);
    }

    /**
     * Slot 9; argument array for the constructor's input-text call, whose result is digested.
     */
    private static Object[] linkSite8(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(9);
        if (s == null) {
            try {
                MethodType t = linkType5();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(9, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10; resolves the method whose result is digested and compared with the expected text.
     */
    private static Method linkSite9(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(10);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(10, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12; its result is thrown when the digest comparison fails.
     */
    private static IllegalStateException linkSite11(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(12);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(12, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 13; builds the argument array for the expected-name call from a String.
     */
    private static Object[] linkSite12(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(13);
        if (s == null) {
            try {
                MethodType t = linkType5();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(13, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14, type (int, int)String, the same shape as decodeString; the constructor passes it
     * the pair (-5407, -6352).
     */
    private static String linkSite13(int i, int i2) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(14);
        if (s == null) {
            try {
                MethodType t = linkType8();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(14, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (String) cs.getTarget().invokeExact(i, i2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (int, int)String, used by slots 14, 49, 52 and 55.
     */
    private static MethodType linkType8() {
        Class<?>[] p = {int.class, int.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Slot 15; resolves the static method that produces the expected name.
     */
    private static Method linkSite14(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(15);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(15, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16, type ()Object[]; argument array for the call made on the plugin, built without
     * input.
     */
    private static Object[] linkSite15() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(16);
        if (s == null) {
            try {
                MethodType t = linkType9();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(16, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * ()Object[], used only by slot 16.
     */
    private static MethodType linkType9() {
        Class<?>[] p = {};
        return MethodType.methodType(Object[].class, p);
    }

    /**
     * Slot 17; resolves the instance method invoked on the plugin to get the string that is
     * compared.
     */
    private static Method linkSite16(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(17);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(17, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 18; first exception pass around the name comparison.
     */
    private static IllegalStateException linkSite17(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(18);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(18, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19; outer exception pass around the name comparison, taking slot 18's output.
     */
    private static IllegalStateException linkSite18(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(19);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(19, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20, type (Object)void; receives the new check object before its plugin field is set.
     */
    private static void linkSite19(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(20);
        if (s == null) {
            try {
                MethodType t = linkType10();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(20, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)void, used only by slot 20.
     */
    private static MethodType linkType10() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(void.class, p);
    }

    /**
     * Slot 21; called with a fresh one-element AAC array when AAC.getInstances() is non-null.
     */
    private static void linkSite20(AAC[] array) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(21);
        if (s == null) {
            try {
                MethodType t = linkType2();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(21, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            cs.getTarget().invokeExact(array);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 22; exception pass for the last block of the constructor.
     */
    private static IllegalStateException linkSite21(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(22);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(22, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23; flow value for getViolations.
     */
    private static AAC[] linkSite22() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(23);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(23, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24; inner exception pass for getViolations' first read.
     */
    private static IllegalStateException linkSite23(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(24);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(24, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 25; outer exception pass for both reads in getViolations.
     */
    private static IllegalStateException linkSite24(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(25);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(25, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 26; flow value for getFlagCount.
     */
    private static AAC[] linkSite25() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(26);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(26, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 30; exception pass for getFlagCount's second read.
     */
    private static IllegalStateException linkSite29(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(30);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(30, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 31; flow value for getHits.
     */
    private static AAC[] linkSite30() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(31);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(31, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 32; inner exception pass for getHits' first read.
     */
    private static IllegalStateException linkSite31(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(32);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(32, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 33; outer exception pass for both reads in getHits.
     */
    private static IllegalStateException linkSite32(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(33);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(33, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 34; flow value for resetOnlinePlayers, deciding whether only one player is reset.
     */
    private static AAC[] linkSite33() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(34);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(34, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 35; flow value for execute, deciding whether each loop stops after one item.
     */
    private static AAC[] linkSite34() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(35);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(35, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 36; exception pass for a failed task cancellation in execute.
     */
    private static IllegalStateException linkSite35(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(36);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(36, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 37; flow value for handleViolation.
     */
    private static AAC[] linkSite36() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(37);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(37, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 38, type (Object, Object)int; yields the int passed as the event's third argument,
     * computed from this check and the player.
     */
    private static int linkSite37(Object o1, Object o2) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(38);
        if (s == null) {
            try {
                MethodType t = linkType11();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(38, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (int) cs.getTarget().invokeExact(o1, o2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, Object)int, used only by slot 38.
     */
    private static MethodType linkType11() {
        Class<?>[] p = {Object.class, Object.class};
        return MethodType.methodType(int.class, p);
    }

    /**
     * Slot 39; inner exception pass around the event call in handleViolation.
     */
    private static IllegalStateException linkSite38(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(39);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(39, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 40; outer exception pass around the event call, also used alone for the flagged key
     * test.
     */
    private static IllegalStateException linkSite39(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(40);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(40, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 42; exception pass for seeding the flagged entry.
     */
    private static IllegalStateException linkSite41(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(42);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(42, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 46; exception pass for seeding the violations entry.
     */
    private static IllegalStateException linkSite45(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(46);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(46, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 47; resolves the plugin field read to obtain the AlertManager.
     */
    private static Field linkSite46(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(47);
        if (s == null) {
            try {
                MethodType t = linkType7();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(47, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Field) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 48; argument array for the first text piece of the alert.
     */
    private static Object[] linkSite47(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(48);
        if (s == null) {
            try {
                MethodType t = linkType5();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(48, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(48, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 49; (int, int)String called with (-5405, -32750) for the first alert piece.
     */
    private static String linkSite48(int i, int i2) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(49);
        if (s == null) {
            try {
                MethodType t = linkType8();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(49, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(49, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (String) cs.getTarget().invokeExact(i, i2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 50; resolves the static method producing the first alert piece.
     */
    private static Method linkSite49(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(50);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(50, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(50, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 51; argument array for the second alert piece.
     */
    private static Object[] linkSite50(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(51);
        if (s == null) {
            try {
                MethodType t = linkType5();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(51, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(51, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 52; (int, int)String called with (-5406, 17432) for the second alert piece.
     */
    private static String linkSite51(int i, int i2) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(52);
        if (s == null) {
            try {
                MethodType t = linkType8();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(52, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(52, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (String) cs.getTarget().invokeExact(i, i2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 53; resolves the static method producing the second alert piece.
     */
    private static Method linkSite52(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(53);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(53, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(53, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 54; argument array for the third alert piece.
     */
    private static Object[] linkSite53(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(54);
        if (s == null) {
            try {
                MethodType t = linkType5();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(54, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(54, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Object[]) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 55; (int, int)String called with (-5408, -25790) for the third alert piece.
     */
    private static String linkSite54(int i, int i2) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(55);
        if (s == null) {
            try {
                MethodType t = linkType8();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(55, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(55, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (String) cs.getTarget().invokeExact(i, i2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 56; resolves the static method producing the third alert piece.
     */
    private static Method linkSite55(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(56);
        if (s == null) {
            try {
                MethodType t = linkType6();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(56, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(56, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 57; flow value for decreaseViolations.
     */
    private static AAC[] linkSite56() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(57);
        if (s == null) {
            try {
                MethodType t = linkType3();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(57, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(57, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (AAC[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 58; inner exception pass for the key test in decreaseViolations.
     */
    private static IllegalStateException linkSite57(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(58);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(58, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(58, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 59; outer exception pass for the key test and the read in decreaseViolations.
     */
    private static IllegalStateException linkSite58(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(59);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(59, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(59, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 60; exception pass for the final write in decreaseViolations and for the write inside
     * its endless loop.
     */
    private static IllegalStateException linkSite59(Object o) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(60);
        if (s == null) {
            try {
                MethodType t = linkType4();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(60, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(60, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (IllegalStateException) cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 61, type (long)int, the same shape as decodeEntry; maps a resolver id to an entries
     * slot for resolveClass.
     */
    private static int linkSite60(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(61);
        if (s == null) {
            try {
                MethodType t = linkType12();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(61, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(61, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (int) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)int, used by slots 61, 64 and 72.
     */
    private static MethodType linkType12() {
        Class<?>[] p = {long.class};
        return MethodType.methodType(int.class, p);
    }

    /**
     * Slot 62, type (Object, Object, Object)Field; findField's lookup on the class itself,
     * matching findDeclaredField's parameters widened to Object.
     */
    private static Field linkSite61(Object o1, Object o2, Object o3) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(62);
        if (s == null) {
            try {
                MethodType t = linkType13();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(62, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(62, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Field) cs.getTarget().invokeExact(o1, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, Object, Object)Field, used by slots 62, 63, 67 and 68.
     */
    private static MethodType linkType13() {
        Class<?>[] p = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, p);
    }

    /**
     * Slot 63; findField's lookup on each direct interface.
     */
    private static Field linkSite62(Object o1, Object o2, Object o3) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(63);
        if (s == null) {
            try {
                MethodType t = linkType13();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(63, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(63, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Field) cs.getTarget().invokeExact(o1, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 64; maps the id given to resolveField to its entries slot.
     */
    private static int linkSite63(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(64);
        if (s == null) {
            try {
                MethodType t = linkType12();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(64, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(64, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (int) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 65, type (long)Class; resolves the owner class id in resolveField.
     */
    private static Class linkSite64(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(65);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(65, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(65, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Class, used by slots 65, 66, 69, 73, 74, 76 and 78.
     */
    private static MethodType linkType14() {
        Class<?>[] p = {long.class};
        return MethodType.methodType(Class.class, p);
    }

    /**
     * Slot 66; resolves the field type id in resolveField.
     */
    private static Class linkSite65(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(66);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(66, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(66, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 67; per-class field lookup during resolveField's superclass walk.
     */
    private static Field linkSite66(Object o1, Object o2, Object o3) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(67);
        if (s == null) {
            try {
                MethodType t = linkType13();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(67, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(67, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Field) cs.getTarget().invokeExact(o1, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 68; interface field lookup during resolveField's walk.
     */
    private static Field linkSite67(Object o1, Object o2, Object o3) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(68);
        if (s == null) {
            try {
                MethodType t = linkType13();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(68, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(68, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Field) cs.getTarget().invokeExact(o1, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 69; fallback class used when resolveField's superclass chain runs out.
     */
    private static Class linkSite68(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(69);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(69, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(69, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 70, a five-argument Method lookup matching findDeclaredMethod's parameters;
     * findMethod's first step on the class itself.
     */
    private static Method linkSite69(Object o1, Object o2, Object o3, int i, Class[] ca) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(70);
        if (s == null) {
            try {
                MethodType t = linkType15();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(70, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(70, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(o1, o2, o3, i, ca);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Five-argument Method type used by slots 70, 71, 75 and 77.
     */
    private static MethodType linkType15() {
        Class<?>[] p = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, p);
    }

    /**
     * Slot 71; findMethod's lookup on each direct interface.
     */
    private static Method linkSite70(Object o1, Object o2, Object o3, int i, Class[] ca) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(71);
        if (s == null) {
            try {
                MethodType t = linkType15();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(71, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(71, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(o1, o2, o3, i, ca);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 72; maps the id given to resolveMethod to its entries slot.
     */
    private static int linkSite71(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(72);
        if (s == null) {
            try {
                MethodType t = linkType12();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(72, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(72, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (int) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 73; resolves the owner class id in resolveMethod.
     */
    private static Class linkSite72(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(73);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(73, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(73, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 74; resolves each type id in resolveMethod's spec, parameters and return type alike.
     */
    private static Class linkSite73(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(74);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(74, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(74, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 75; per-class method lookup in resolveMethod's first search.
     */
    private static Method linkSite74(Object o1, Object o2, Object o3, int i, Class[] ca) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(75);
        if (s == null) {
            try {
                MethodType t = linkType15();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(75, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(75, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(o1, o2, o3, i, ca);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 76; fallback class when the first search's superclass chain ends.
     */
    private static Class linkSite75(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(76);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(76, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(76, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 77; interface method lookup in resolveMethod's second search.
     */
    private static Method linkSite76(Object o1, Object o2, Object o3, int i, Class[] ca) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(77);
        if (s == null) {
            try {
                MethodType t = linkType15();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(77, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(77, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Method) cs.getTarget().invokeExact(o1, o2, o3, i, ca);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 78, the highest slot; fallback class when the second search's chain ends.
     */
    private static Class linkSite77(long l) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(78);
        if (s == null) {
            try {
                MethodType t = linkType14();
                Object[] args = {MethodHandles.lookup(), "", t, ""};
                CallSite cs = (CallSite) CallSiteLinkage.site(bootstrapHandle(), args);
                s = CallSiteLinkage.keep(78, cs, null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(78, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) s.get();
            return (Class) cs.getTarget().invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One immutable cell per linked slot, carrying either a value (a CallSite, or the bootstrap
     * MethodHandle for slot 1) or the LinkageError that linking raised; once stored, a cell never
     * changes.
     */
    private static final class CallSiteLinkage {
        /**
         * 79 cells cover slots 0 through 78, the highest slot used by the helpers above.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(79);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        /**
         * compareAndSet from null means the first thread to finish linking wins; a thread that
         * loses the race drops its own result and returns the winner's cell, so all callers share
         * one outcome per slot.
         */
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }

        /**
         * A stored error is rethrown on every call, so a slot that failed to link fails the same
         * way each time instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals args[2], the requested MethodType. Errors pass through unchanged; any other
         * throwable becomes a BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object o = bsm.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                CallSite cs = (CallSite) o;
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for constant values: the bootstrap must take at least two parameters with a
         * Lookup first, and its result is passed through an identity handle for the Class in
         * args[2], which applies a cast or unboxing to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> t = (Class<?>) args[2];
                return MethodHandles.identity(t).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective lookup exceptions to the matching LinkageError: IllegalAccessException
         * to IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
         * to NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned directly; otherwise the cause, or the exception
         * itself if there is none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }

        /**
         * Same erasure trick as sneakyThrow, letting each linkSiteN rethrow any Throwable from
         * invokeExact or a stored LinkageError without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
