/*
 * Keeps a per-player violation level for one check and runs the plugin's startup sequence, backed
 * by static helpers that decode strings and resolve reflective targets and dynamic call sites.
 * Each instance registers itself as a Bukkit listener in its constructor, seeds a zero level for
 * players already online, resets the level to zero on join, and on quit or kick invokes a Method
 * resolved from a packed id. Strings come from two tables filled by the static initializer and
 * decoded slot by slot in decryptString. Classes, fields and methods are resolved from packed
 * 64-bit ids through the shared cache and names tables, and each result is stored back so later
 * lookups skip the search. The thirty-four cells of CallSiteLinkage hold call sites that are
 * linked through the bootstrap method on first use and reused after that.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base for checks: holds the plugin reference, the enabled flag and a raw map from player UUID to
 * Integer level, and registers itself for Bukkit events while it is being constructed, so a
 * subclass is already listening before its own constructor body runs.
 */
public abstract class AbstractCheck implements Check {

    /**
     * Instance of the main plugin class.
     */
    protected AAC plugin;
    /**
     * Whether the check is enabled.
     */
    private boolean enabled;

    /**
     * A map of player UUIDs and their violation count.
     */
    private Map violations;

    /**
     * Static, so a single value is shared by every check; setVersion writes it, and start calls
     * getVersion without using the result.
     */
    private static String version;

    /**
     * Assigned once in the static initializer with 54 entries that have already had a first
     * decoding pass; decryptString reads slot idx from here and applies a second pass.
     */
    private static final String[] encryptedStrings;
    /**
     * Per-slot memo for decryptString: a non-null slot is returned at once, so the second pass
     * normally runs only once per slot.
     */
    private static final String[] decryptedStrings;
    /**
     * Holds 41 slots addressed by the index taken from a packed id; a slot holds the encoded text
     * until a resolver replaces it with the Class, Field or Method it names, which is why each
     * resolver first tests instanceof String.
     */
    private static Object[] cache;
    /**
     * Decoded text for each cache slot, written by prepareString; resolveField and resolveMethod
     * split it on backspace characters into class ids, member name and type ids.
     */
    private static String[] names;

    /**
     * Instantiate a new abstract check.
     *
     * @param plugin  - Instance of the main plugin class.
     * @param enabled - Whether the check is enabled.
     */
    public AbstractCheck(AAC plugin, boolean enabled) {
        try {
            // The token from call site 3 only controls the loop below: a null token stops the loop
            // after the first online player, so only that player gets a zero entry.
            String flowToken = text0();
            this.violations = new HashMap();
            this.plugin = plugin;
            this.enabled = enabled;

            // Register the events
            Bukkit.getServer().getPluginManager().registerEvents(this, this.plugin);

            // Initialize the violations map
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                // Players who were online before the check was built never fire PlayerJoinEvent
                // for it, so without this seed they would have no entry and getViolations would
                // fall back to 0 through its null path.
                this.violations.put(player.getUniqueId(), 0);
                if (flowToken == null) {
                    break;
                }
            }

            try {
                // Call site 4 runs only when AAC.getStatus() returns non-null, and it receives the
                // String produced by call site 5 for the pair (-10968, 4858).
                if (AAC.getStatus() != null) {
                    voidCall2(text1(-10968, 4858));
                }
            } catch (NumberFormatException e) {
                // A NumberFormatException from that step is handed to call site 6 and the
                // Exception it returns is thrown; if call site 6 returns null, the throw raises
                // NullPointerException instead.
                throw toException1(e);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the constructor with its type unchanged;
            // rethrowUnchecked only hides checked types from the compiler's exception checking.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Startup sequence: checks the plugin through verifyPlugin, builds the exemption checker from
     * the server version string, runs StartupHook, creates the command formatter, creates the
     * check manager and registers commands only when they are not yet set, stores entries into the
     * map passed as obj, and schedules StartupTask 20 ticks later. obj must be a SecureValueMap,
     * or the cast throws ClassCastException before any entry is stored.
     */
    public static Object start(String name, String author, AAC aac, Object obj) {
        // Runs before anything else is set up; on any failure verifyPlugin calls System.exit(0)
        // instead of throwing, so the lines below never run in that case.
        verifyPlugin(aac);
        // The returned value is discarded, and getVersion only reads the static field, so this
        // call changes no state.
        getVersion();

        // Create new ExemptionChecker
        AAC.exemptionChecker = new ExemptionChecker(Bukkit.getVersion());
        // Runs after AAC.exemptionChecker has been assigned on the line above, so the exemption
        // checker is already in place when the hook starts.
        StartupHook.run();

        aac.commandFormatter = new CommandFormatter(aac);

        CommandBinder.cacheLimit = -111;

        // Instantiate CheckManager
        if (aac.checkManager == null)
            aac.checkManager = new CheckManager3(aac);

        // Register the commands if they haven't already been registered.
        if (!CommandBinder.registered)
            CommandBinder.registerCommands(aac, aac.commands);

        // The cast happens here, so a wrong type for obj fails after the command setup above has
        // already run.
        SecureValueMap valueMap = (SecureValueMap) obj;
        valueMap.put("", Checks.get(""));

        // When a status is present, setChecks receives a fresh array of four AAC slots, all null.
        if (AAC.getStatus() != null)
            SecureValueMap.setChecks(new AAC[4]);

        // Run the startup task after 20 ticks.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(aac, new StartupTask(aac), 20L);
        // Chains two puts: the value returned by the first put is cast to SecureValueMap, so that
        // put must return a map here, and whatever the second put returns becomes the result of
        // start.
        return ((SecureValueMap) valueMap.put(SecureValue.of(""), "")).put(SecureValue.of(""), SecureValue.of(""));
    }

    /**
     * Set a player's violation level.
     *
     * @param player     - The player to set the violations of.
     * @param violations - The player's new violation level.
     */
    protected void setViolations(Player player, int violations) {
        try {
            // Call site 7 gives the token that decides whether negative levels are clamped; a null
            // token stores the level exactly as passed, negative values included.
            String flowToken = text2();
            UUID uniqueId;
            int level;
            try {
                uniqueId = player.getUniqueId();
                level = violations;
                // Example with a non-null token: violations -3 is stored as 0, while 5 is stored
                // as 5; with a null token -3 is stored as -3.
                if (flowToken != null) {
                    // Negative levels are stored as zero
                    level = level > 0 ? violations : 0;
                }
            } catch (NumberFormatException e) {
                // A NumberFormatException is passed to call site 8 and the Exception it returns is
                // thrown; if that is itself a NumberFormatException it is caught, handed to call
                // site 9, and the Exception from that call is thrown instead.
                NumberFormatException failure;
                try {
                    throw toException2(e);
                } catch (NumberFormatException rethrown) {
                    failure = rethrown;
                }
                throw toException3(failure);
            }
            // Overwrites any previous level; a player who had no entry, for example one removed by
            // removePlayer, gets a new one here.
            this.violations.put(uniqueId, level);
        } catch (Throwable thrown) {
            // Wraps nothing: the original throwable, including checked ones, propagates with its
            // own type.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Get a player's violation count.
     *
     * @param player - The player to get the violation count of.
     * @return The player's violation count, or 0 if there is none.
     */
    @Override
    public int getViolations(Player player) {
        try {
            try {
                // Call site 10 builds the argument array for the resolved method from the player
                // object.
                Object[] args = toObjects1(player);
                // The Method comes from the packed id through call site 11 and is invoked on this
                // instance before the map lookup, so its side effects happen on every call to
                // getViolations.
                Method method = toMethod1(1741446910822952L);
                try {
                    method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the invoked method's own exception
                    // propagates; a NullPointerException thrown by that method is then caught by
                    // the handler below and yields 0.
                    throw e.getTargetException();
                }
                // A player with no entry gives null here, and unboxing that null to int throws
                // NullPointerException, which the handler below turns into 0.
                return (Integer) this.violations.get(player.getUniqueId());
            } catch (NullPointerException npe) {
                // Any NullPointerException in this block, not only a missing entry, yields 0;
                // other throwables go to the outer handler.
                return 0;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Hook for subclasses, empty by default.
     *
     * @param player - The player.
     */
    protected void onFlagged(Player player) {
    }

    /**
     * Unregisters the check's events.
     */
    @Override
    public void execute() {
        // After this the check receives no more join, quit or kick events, but its violation map
        // keeps all current entries.
        HandlerList.unregisterAll(this);
    }

    /**
     * Remove a specific player from the violation map.
     *
     * @param player - The player to remove.
     */
    protected void removePlayer(Player player) {
        // Removing a player who has no entry leaves the map unchanged; afterwards getViolations
        // returns 0 for that player through its null path.
        this.violations.remove(player.getUniqueId());
    }

    /**
     * Check whether the check is enabled.
     *
     * @return Whether the check is enabled.
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Listen for the PlayerJoinEvent. When a player joins,
     * create an entry for them in the violations map.
     *
     * @param event - Triggered event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Always writes 0, so a player who rejoins starts from zero even if an old entry was still
        // present; at MONITOR priority this runs after the handlers of lower priorities for the
        // same event.
        this.violations.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Listen for the PlayerQuitEvent. When a player quits,
     * the resolved player handler is invoked for them.
     *
     * @param event - Triggered event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            // Call site 12 builds the arguments from the quitting player for the method resolved
            // on the next line.
            Object[] args = toObjects2(event.getPlayer());
            // Same packed id as in onPlayerKick, so quit and kick resolve the same cache slot,
            // though through different call sites.
            Method method = toMethod2(1802053701229634L);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // The target's own exception is rethrown in place of the reflective wrapper, then
                // passed on unchanged by rethrowUnchecked.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Listen for the PlayerKickEvent. When a player is kicked,
     * the resolved player handler is invoked for them.
     *
     * @param event - Triggered event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(PlayerKickEvent event) {
        try {
            // Mirrors onPlayerQuit but goes through call sites 14 and 15; the kicked player is the
            // only input.
            Object[] args = toObjects3(event.getPlayer());
            Method method = toMethod3(1802053701229634L);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // As in onPlayerQuit, the invoked method's exception replaces the
                // InvocationTargetException.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Set the current version
     *
     * @param version - The version to set
     */
    public static void setVersion(String version) {
        // Static and unsynchronized, so the last writer wins across all checks and threads.
        AbstractCheck.version = version;
    }

    /**
     * Returns the current version
     *
     * @return The current version
     */
    public static String getVersion() {
        return version;
    }

    private static Exception identity(Exception token) {
        return token;
    }

    /**
     * Decodes and memoizes one of the 54 strings. tag selects the slot, the first character of the
     * stored text selects a starting key from a fixed table of 256 values, and the low and high
     * bytes of seed, each reduced by that key modulo 256, become two running keys for even and odd
     * positions.
     */
    private static String decryptString(int tag, int seed) {
        // idx must fall below 54, the table length, or ArrayIndexOutOfBoundsException is thrown;
        // masking to 16 bits alone does not keep it in range. Example: tag 54578 gives slot 0 and
        // tag 54579 gives slot 1.
        int idx = (tag ^ 54578) & 0xFFFF;
        final String decrypted = decryptedStrings[idx];
        // Once a slot is cached, later calls ignore seed, so decoding the same slot with a
        // different seed still returns the first result.
        if (decrypted != null) {
            return decrypted;
        }
        final String encrypted = encryptedStrings[idx];
        // An empty stored string would make chars[0] below throw ArrayIndexOutOfBoundsException.
        final char[] chars = encrypted.toCharArray();
        int init;
        // The low byte of the first character, 0 to 255, picks the key; cases cover 0 to 254, so
        // only 255 reaches the default.
        switch (chars[0] & 0xff) {
            case 0:
                init = 57;
                break;
            case 1:
                init = 234;
                break;
            case 2:
                init = 166;
                break;
            case 3:
                init = 106;
                break;
            case 4:
                init = 204;
                break;
            case 5:
                init = 119;
                break;
            case 6:
                init = 94;
                break;
            case 7:
                init = 88;
                break;
            case 8:
                init = 102;
                break;
            case 9:
                init = 180;
                break;
            case 10:
                init = 156;
                break;
            case 11:
                init = 41;
                break;
            case 12:
                init = 146;
                break;
            case 13:
                init = 133;
                break;
            case 14:
                init = 101;
                break;
            case 15:
                init = 134;
                break;
            case 16:
                init = 189;
                break;
            case 17:
                init = 33;
                break;
            case 18:
                init = 168;
                break;
            case 19:
                init = 115;
                break;
            case 20:
                init = 198;
                break;
            case 21:
                init = 118;
                break;
            case 22:
                init = 197;
                break;
            case 23:
                init = 97;
                break;
            case 24:
                init = 34;
                break;
            case 25:
                init = 201;
                break;
            case 26:
                init = 173;
                break;
            case 27:
                init = 17;
                break;
            case 28:
                init = 38;
                break;
            case 29:
                init = 141;
                break;
            case 30:
                init = 123;
                break;
            case 31:
                init = 128;
                break;
            case 32:
                init = 83;
                break;
            case 33:
                init = 229;
                break;
            case 34:
                init = 26;
                break;
            case 35:
                init = 1;
                break;
            case 36:
                init = 149;
                break;
            case 37:
                init = 160;
                break;
            case 38:
                init = 51;
                break;
            case 39:
                init = 176;
                break;
            case 40:
                init = 77;
                break;
            case 41:
                init = 80;
                break;
            case 42:
                init = 167;
                break;
            case 43:
                init = 37;
                break;
            case 44:
                init = 111;
                break;
            case 45:
                init = 246;
                break;
            case 46:
                init = 18;
                break;
            case 47:
                init = 89;
                break;
            case 48:
                init = 55;
                break;
            case 49:
                init = 233;
                break;
            case 50:
                init = 191;
                break;
            case 51:
                init = 121;
                break;
            case 52:
                init = 179;
                break;
            case 53:
                init = 200;
                break;
            case 54:
                init = 221;
                break;
            case 55:
                init = 62;
                break;
            case 56:
                init = 90;
                break;
            case 57:
                init = 230;
                break;
            case 58:
                init = 67;
                break;
            case 59:
                init = 47;
                break;
            case 60:
                init = 107;
                break;
            case 61:
                init = 199;
                break;
            case 62:
                init = 192;
                break;
            case 63:
                init = 56;
                break;
            case 64:
                init = 22;
                break;
            case 65:
                init = 138;
                break;
            case 66:
                init = 226;
                break;
            case 67:
                init = 151;
                break;
            case 68:
                init = 163;
                break;
            case 69:
                init = 29;
                break;
            case 70:
                init = 158;
                break;
            case 71:
                init = 9;
                break;
            case 72:
                init = 25;
                break;
            case 73:
                init = 181;
                break;
            case 74:
                init = 27;
                break;
            case 75:
                init = 7;
                break;
            case 76:
                init = 10;
                break;
            case 77:
                init = 145;
                break;
            case 78:
                init = 70;
                break;
            case 79:
                init = 184;
                break;
            case 80:
                init = 13;
                break;
            case 81:
                init = 238;
                break;
            case 82:
                init = 99;
                break;
            case 83:
                init = 109;
                break;
            case 84:
                init = 50;
                break;
            case 85:
                init = 15;
                break;
            case 86:
                init = 24;
                break;
            case 87:
                init = 12;
                break;
            case 88:
                init = 68;
                break;
            case 89:
                init = 108;
                break;
            case 90:
                init = 217;
                break;
            case 91:
                init = 157;
                break;
            case 92:
                init = 4;
                break;
            case 93:
                init = 155;
                break;
            case 94:
                init = 135;
                break;
            case 95:
                init = 120;
                break;
            case 96:
                init = 237;
                break;
            case 97:
                init = 140;
                break;
            case 98:
                init = 183;
                break;
            case 99:
                init = 100;
                break;
            case 100:
                init = 223;
                break;
            case 101:
                init = 224;
                break;
            case 102:
                init = 44;
                break;
            case 103:
                init = 150;
                break;
            case 104:
                init = 5;
                break;
            case 105:
                init = 139;
                break;
            case 106:
                init = 164;
                break;
            case 107:
                init = 54;
                break;
            case 108:
                init = 36;
                break;
            case 109:
                init = 16;
                break;
            case 110:
                init = 46;
                break;
            case 111:
                init = 218;
                break;
            case 112:
                init = 42;
                break;
            case 113:
                init = 144;
                break;
            case 114:
                init = 214;
                break;
            case 115:
                init = 65;
                break;
            case 116:
                init = 188;
                break;
            case 117:
                init = 241;
                break;
            case 118:
                init = 39;
                break;
            case 119:
                init = 110;
                break;
            case 120:
                init = 194;
                break;
            case 121:
                init = 244;
                break;
            case 122:
                init = 210;
                break;
            case 123:
                init = 84;
                break;
            case 124:
                init = 93;
                break;
            case 125:
                init = 103;
                break;
            case 126:
                init = 92;
                break;
            case 127:
                init = 21;
                break;
            case 128:
                init = 28;
                break;
            case 129:
                init = 175;
                break;
            case 130:
                init = 248;
                break;
            case 131:
                init = 205;
                break;
            case 132:
                init = 105;
                break;
            case 133:
                init = 253;
                break;
            case 134:
                init = 251;
                break;
            case 135:
                init = 49;
                break;
            case 136:
                init = 23;
                break;
            case 137:
                init = 186;
                break;
            case 138:
                init = 2;
                break;
            case 139:
                init = 165;
                break;
            case 140:
                init = 66;
                break;
            case 141:
                init = 227;
                break;
            case 142:
                init = 215;
                break;
            case 143:
                init = 125;
                break;
            case 144:
                init = 19;
                break;
            case 145:
                init = 182;
                break;
            case 146:
                init = 96;
                break;
            case 147:
                init = 171;
                break;
            case 148:
                init = 202;
                break;
            case 149:
                init = 132;
                break;
            case 150:
                init = 85;
                break;
            case 151:
                init = 127;
                break;
            case 152:
                init = 209;
                break;
            case 153:
                init = 159;
                break;
            case 154:
                init = 79;
                break;
            case 155:
                init = 48;
                break;
            case 156:
                init = 252;
                break;
            case 157:
                init = 72;
                break;
            case 158:
                init = 117;
                break;
            case 159:
                init = 53;
                break;
            case 160:
                init = 231;
                break;
            case 161:
                init = 239;
                break;
            case 162:
                init = 212;
                break;
            case 163:
                init = 240;
                break;
            case 164:
                init = 40;
                break;
            case 165:
                init = 6;
                break;
            case 166:
                init = 147;
                break;
            case 167:
                init = 195;
                break;
            case 168:
                init = 52;
                break;
            case 169:
                init = 0;
                break;
            case 170:
                init = 245;
                break;
            case 171:
                init = 43;
                break;
            case 172:
                init = 122;
                break;
            case 173:
                init = 112;
                break;
            case 174:
                init = 31;
                break;
            case 175:
                init = 30;
                break;
            case 176:
                init = 8;
                break;
            case 177:
                init = 98;
                break;
            case 178:
                init = 190;
                break;
            case 179:
                init = 60;
                break;
            case 180:
                init = 152;
                break;
            case 181:
                init = 247;
                break;
            case 182:
                init = 130;
                break;
            case 183:
                init = 73;
                break;
            case 184:
                init = 76;
                break;
            case 185:
                init = 129;
                break;
            case 186:
                init = 45;
                break;
            case 187:
                init = 213;
                break;
            case 188:
                init = 113;
                break;
            case 189:
                init = 236;
                break;
            case 190:
                init = 71;
                break;
            case 191:
                init = 137;
                break;
            case 192:
                init = 3;
                break;
            case 193:
                init = 193;
                break;
            case 194:
                init = 78;
                break;
            case 195:
                init = 185;
                break;
            case 196:
                init = 63;
                break;
            case 197:
                init = 124;
                break;
            case 198:
                init = 178;
                break;
            case 199:
                init = 32;
                break;
            case 200:
                init = 81;
                break;
            case 201:
                init = 64;
                break;
            case 202:
                init = 222;
                break;
            case 203:
                init = 211;
                break;
            case 204:
                init = 87;
                break;
            case 205:
                init = 225;
                break;
            case 206:
                init = 187;
                break;
            case 207:
                init = 153;
                break;
            case 208:
                init = 14;
                break;
            case 209:
                init = 59;
                break;
            case 210:
                init = 250;
                break;
            case 211:
                init = 162;
                break;
            case 212:
                init = 69;
                break;
            case 213:
                init = 86;
                break;
            case 214:
                init = 169;
                break;
            case 215:
                init = 208;
                break;
            case 216:
                init = 104;
                break;
            case 217:
                init = 177;
                break;
            case 218:
                init = 126;
                break;
            case 219:
                init = 243;
                break;
            case 220:
                init = 58;
                break;
            case 221:
                init = 170;
                break;
            case 222:
                init = 154;
                break;
            case 223:
                init = 174;
                break;
            case 224:
                init = 242;
                break;
            case 225:
                init = 235;
                break;
            case 226:
                init = 196;
                break;
            case 227:
                init = 35;
                break;
            case 228:
                init = 143;
                break;
            case 229:
                init = 207;
                break;
            case 230:
                init = 131;
                break;
            case 231:
                init = 219;
                break;
            case 232:
                init = 254;
                break;
            case 233:
                init = 136;
                break;
            case 234:
                init = 11;
                break;
            case 235:
                init = 206;
                break;
            case 236:
                init = 75;
                break;
            case 237:
                init = 249;
                break;
            case 238:
                init = 220;
                break;
            case 239:
                init = 74;
                break;
            case 240:
                init = 148;
                break;
            case 241:
                init = 228;
                break;
            case 242:
                init = 91;
                break;
            case 243:
                init = 116;
                break;
            case 244:
                init = 95;
                break;
            case 245:
                init = 172;
                break;
            case 246:
                init = 232;
                break;
            case 247:
                init = 114;
                break;
            case 248:
                init = 203;
                break;
            case 249:
                init = 216;
                break;
            case 250:
                init = 142;
                break;
            case 251:
                init = 61;
                break;
            case 252:
                init = 255;
                break;
            case 253:
                init = 161;
                break;
            case 254:
                init = 82;
                break;
            default:
                init = 20;
                break;
        }
        final int key = init;
        // Example: seed 4858 is 0x12FA, so the low byte is 250 and the high byte 18; with key 20,
        // currentKey1 is 230 and currentKey2 is 18 - 20 = -2, raised by 256 to 254.
        int currentKey1 = (seed & 0xFF) - key;
        if (currentKey1 < 0) {
            currentKey1 += 256;
        }
        int currentKey2 = ((seed & 0xFFFF) >>> 8) - key;
        if (currentKey2 < 0) {
            currentKey2 += 256;
        }

        // Even positions use key 1 and odd positions key 2; after each XOR the key is rotated
        // right by 3 within 8 bits and mixed with the decoded character's low byte, so each output
        // character depends on every earlier one in its lane.
        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                // Both keys stay within 0 to 255, so the XOR only ever changes the low byte of
                // each character.
                chars[i] ^= currentKey1;
                int prevChar = chars[i] & 0xff;
                currentKey1 = ((currentKey1 >>> 3) | (currentKey1 << 5)) ^ prevChar;
                currentKey1 &= 0xff;
            } else {
                chars[i] ^= currentKey2;
                int prevChar = chars[i] & 0xff;
                currentKey2 = ((currentKey2 >>> 3) | (currentKey2 << 5)) ^ prevChar;
                currentKey2 &= 0xff;
            }
        }

        // Interned, so equal decoded strings share one instance; the slot write has no locking, so
        // two threads may both decode the same slot and both store their result.
        decryptedStrings[idx] = new String(chars).intern();
        return decryptedStrings[idx];
    }

    /**
     * Decodes the text of one cache slot from a packed 64-bit id and returns the slot index. The
     * top bits give the slot, bits 42 to 47 choose a table value, and the six 7-bit groups in bits
     * 0 to 41, each reduced by that value modulo 128, form a six-entry XOR key applied cyclically.
     */
    private static int prepareString(long placeId) {
        // The slot comes from the bits at 46 and above and must be below 41, or names and cache
        // throw ArrayIndexOutOfBoundsException. Example: an id of 5L << 46 selects slot 5.
        int stringIndex = (int) (placeId >>> 46);

        // Already decoded slots return at once; slots 2 and 7 start with names set by initTables
        // and are never decoded.
        if (names[stringIndex] != null) {
            return stringIndex;
        }

        String name;
        // By the time a resolver swaps the slot to a Class, Field or Method, names already holds
        // the text, so the early return above keeps the String cast below from seeing those
        // objects.
        Object encodedName = cache[stringIndex];
        int xor1;
        // Bits 42 to 47 give 0 to 63; case 63 falls to the default. Example: for 5L << 46, (id >>>
        // 42) & 63 is 80 & 63 = 16.
        switch ((int) ((placeId >>> 42) & 63)) {
            case 0:
                xor1 = 29;
                break;
            case 1:
                xor1 = 32;
                break;
            case 2:
                xor1 = 63;
                break;
            case 3:
                xor1 = 8;
                break;
            case 4:
                xor1 = 21;
                break;
            case 5:
                xor1 = 58;
                break;
            case 6:
                xor1 = 17;
                break;
            case 7:
                xor1 = 35;
                break;
            case 8:
                xor1 = 50;
                break;
            case 9:
                xor1 = 46;
                break;
            case 10:
                xor1 = 62;
                break;
            case 11:
                xor1 = 10;
                break;
            case 12:
                xor1 = 26;
                break;
            case 13:
                xor1 = 43;
                break;
            case 14:
                xor1 = 34;
                break;
            case 15:
                xor1 = 31;
                break;
            case 16:
                xor1 = 48;
                break;
            case 17:
                xor1 = 59;
                break;
            case 18:
                xor1 = 13;
                break;
            case 19:
                xor1 = 54;
                break;
            case 20:
                xor1 = 38;
                break;
            case 21:
                xor1 = 51;
                break;
            case 22:
                xor1 = 41;
                break;
            case 23:
                xor1 = 30;
                break;
            case 24:
                xor1 = 33;
                break;
            case 25:
                xor1 = 7;
                break;
            case 26:
                xor1 = 42;
                break;
            case 27:
                xor1 = 23;
                break;
            case 28:
                xor1 = 61;
                break;
            case 29:
                xor1 = 55;
                break;
            case 30:
                xor1 = 22;
                break;
            case 31:
                xor1 = 20;
                break;
            case 32:
                xor1 = 4;
                break;
            case 33:
                xor1 = 5;
                break;
            case 34:
                xor1 = 1;
                break;
            case 35:
                xor1 = 18;
                break;
            case 36:
                xor1 = 56;
                break;
            case 37:
                xor1 = 37;
                break;
            case 38:
                xor1 = 3;
                break;
            case 39:
                xor1 = 11;
                break;
            case 40:
                xor1 = 40;
                break;
            case 41:
                xor1 = 19;
                break;
            case 42:
                xor1 = 6;
                break;
            case 43:
                xor1 = 14;
                break;
            case 44:
                xor1 = 45;
                break;
            case 45:
                xor1 = 39;
                break;
            case 46:
                xor1 = 47;
                break;
            case 47:
                xor1 = 27;
                break;
            case 48:
                xor1 = 12;
                break;
            case 49:
                xor1 = 53;
                break;
            case 50:
                xor1 = 44;
                break;
            case 51:
                xor1 = 9;
                break;
            case 52:
                xor1 = 60;
                break;
            case 53:
                xor1 = 49;
                break;
            case 54:
                xor1 = 15;
                break;
            case 55:
                xor1 = 36;
                break;
            case 56:
                xor1 = 24;
                break;
            case 57:
                xor1 = 52;
                break;
            case 58:
                xor1 = 28;
                break;
            case 59:
                xor1 = 57;
                break;
            case 60:
                xor1 = 25;
                break;
            case 61:
                xor1 = 0;
                break;
            case 62:
                xor1 = 16;
                break;
            default:
                xor1 = 2;
                break;
        }
        // This table value is subtracted from every 7-bit group of the id to form the key.
        int cypher1 = xor1;

        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            // Groups are taken from high to low: i 0 reads bits 35 to 41 and i 5 reads bits 0 to
            // 6. Example: a group of 10 with a cypher of 20 gives -10, which is raised by 128 to
            // 118.
            int keyPart = (int) (placeId >>> 7 * (5 - i) & 127) - cypher1;
            if (keyPart < 0) {
                keyPart += 128;
            }
            key[i] = keyPart;
        }

        char[] cs = ((String) encodedName).toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int xorValue = key[i % key.length];
            // A zero key entry stops decoding and leaves the rest of the text as stored, so a
            // group equal to the cypher acts as an end marker.
            if (xorValue == 0) {
                break;
            }
            cs[i] ^= xorValue;
        }

        name = new String(cs);
        // Only names is written; the cache slot keeps its encoded String until a resolver stores
        // the resolved object there.
        names[stringIndex] = name;

        return stringIndex;
    }

    /**
     * Sizes both tables to 41 slots and fills every cache slot; slots 2 and 7 start as the
     * primitive classes void and boolean with their names already set, so neither decoding nor
     * Class.forName is needed for them.
     */
    private static void initTables() {
        names = new String[41];
        cache = new Object[41];
        cache[0] = "";
        cache[1] = "";
        cache[2] = void.class;
        names[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
        cache[7] = boolean.class;
        names[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
        cache[11] = "";
        cache[12] = "";
        cache[13] = "";
        cache[14] = "";
        cache[15] = "";
        cache[16] = "";
        cache[17] = "";
        cache[18] = "";
        cache[19] = "";
        cache[20] = "";
        cache[21] = "";
        cache[22] = "";
        cache[23] = "";
        cache[24] = "";
        cache[25] = "";
        cache[26] = "";
        cache[27] = "";
        cache[28] = "";
        cache[29] = "";
        cache[30] = "";
        cache[31] = "";
        cache[32] = "";
        cache[33] = "";
        cache[34] = "";
        cache[35] = "";
        cache[36] = "";
        cache[37] = "";
        cache[38] = "";
        cache[39] = "";
        cache[40] = "";
    }

    /**
     * Maps a packed id to a Class, loading it by its decoded name on first use and storing the
     * Class in the same slot so later calls skip Class.forName.
     */
    private static Class resolveClass(long placeId) {
        Class<?> clazz;
        // Call site 16 turns the id into the slot index; names at that index must hold the decoded
        // class name before forName runs.
        int stringIndex = toIndex1(placeId);
        Object encodedClassName = cache[stringIndex];
        try {
            if (encodedClassName instanceof String) {
                // Uses this class's defining loader, as Class.forName with one argument does, and
                // initializes the loaded class.
                clazz = Class.forName(names[stringIndex]);
                cache[stringIndex] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the exception's text survives; the original cause and its stack trace are not
            // attached.
            throw new RuntimeException(e.toString());
        }
        // A slot holding something other than a String or a Class throws ClassCastException here.
        clazz = (Class<?>) encodedClassName;
        return clazz;
    }

    /**
     * Needs both the name and the exact field type to match, so a field of a subtype, or a boxed
     * type where a primitive is asked for, is not found; only fields declared directly on type are
     * searched.
     */
    private static Field findDeclaredField(Class<?> type, String fieldName, Class<?> fieldType) {
        for (Field f : type.getDeclaredFields()) {
            if (f.getName().equals(fieldName) && f.getType() == fieldType) {
                return f;
            }
        }
        // Null means no match, which the callers treat as a reason to keep searching elsewhere.
        return null;
    }

    /**
     * Tries type itself through call site 17, then each directly implemented interface through
     * call site 18, returning the first non-null result; superclasses are not walked here.
     */
    private static Field findField(Class<?> type, String fieldName, Class<?> fieldType) {
        Field field = toField1(type, fieldName, fieldType);
        if (field != null) {
            return field;
        }
        Class<?>[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                field = toField2(interfaces[i], fieldName, fieldType);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a packed id to a Field. The decoded text has three parts split by backspaces: the
     * owner class id in base 36, the field name, and the field type id in base 36; the owner's
     * hierarchy is searched upward and the match is cached in the slot.
     */
    private static Field resolveField(long placeId) {
        int stringIndex = toIndex2(placeId);
        Object encodedName = cache[stringIndex];
        if (!(encodedName instanceof String)) {
            return (Field) encodedName;
        }
        String realName = names[stringIndex];

        // Example text "ab\bcount\b1z": the owner id is parseLong("ab", 36) = 371, the field name
        // is count, and the type id is parseLong("1z", 36) = 71.
        int typeIndex = realName.indexOf('\b');
        // A missing separator gives index -1, and substring then throws
        // StringIndexOutOfBoundsException; a part that is not base 36 throws
        // NumberFormatException.
        long value = Long.parseLong(realName.substring(0, typeIndex), 36);
        Class<?> classType = toClass1(value);
        realName = realName.substring(typeIndex + 1);

        typeIndex = realName.indexOf('\b');
        String fieldName = realName.substring(0, typeIndex);

        realName = realName.substring(typeIndex + 1);
        value = Long.parseLong(realName, 36);

        Class<?> fieldClass = toClass2(value);
        Field f = null;
        Class<?> currentClass = classType;
        // Each pass checks the current class's own fields, then its direct interfaces, then moves
        // on to its superclass.
        do {
            f = toField3(currentClass, fieldName, fieldClass);
            if (f != null) {
                break;
            }
            Class<?>[] interfaces = currentClass.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    f = toField4(interfaces[i], fieldName, fieldClass);
                    if (f != null) {
                        // A hit on an interface is cached and returned at once, bypassing the
                        // break and the caching step after the loop.
                        cache[stringIndex] = f;
                        return f;
                    }
                }
            }
            // A class whose name equals this literal ends the search with a RuntimeException that
            // lists owner, field type and field name.
            if (currentClass.getName().equals("")) {
                StringBuffer errorMessage = new StringBuffer();
                errorMessage.append("").append(classType.getName()).append(' ').append(fieldClass.getName()).append(' ').append(fieldName);
                throw new RuntimeException(errorMessage.toString());
            }
            // When the superclass is null, because an interface or the root class was reached, the
            // search goes on from the class returned by call site 24 for a fixed id.
            if ((currentClass = currentClass.getSuperclass()) != null) continue;
            currentClass = toClass3(675240990569357L);
        } while (true);
        // Storing the Field replaces the encoded text, so the instanceof check at the top returns
        // it directly next time.
        cache[stringIndex] = f;
        return f;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Packs seven arguments in order into one array suitable for Method.invoke.
     */
    private static Object[] packArgs(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        return new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6};
    }

    private static Object[] packPair(Object arg0, Object arg1) {
        return new Object[]{arg0, arg1};
    }

    /**
     * Autoboxes the flag, since Method.invoke takes its arguments as Objects.
     */
    private static Object[] packBoolean(boolean arg0) {
        return new Object[]{arg0};
    }

    private static Object[] packSingle(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Matches the name, the exact return type and the exact parameter types against methods
     * declared directly on type; argTypes must hold at least argCount entries. The first match in
     * getDeclaredMethods order wins, and that order is not specified.
     */
    private static Method findDeclaredMethod(Class<?> type, String methodName, Class<?> returnType, int argCount, Class<?>[] argTypes) {
        for (Method m : type.getDeclaredMethods()) {
            // Name and return type are checked before the parameter list is fetched, so most
            // methods are rejected cheaply.
            if (!m.getName().equals(methodName) || m.getReturnType() != returnType) continue;
            Class<?>[] parameterTypes = m.getParameterTypes();
            if (parameterTypes.length != argCount) continue;
            boolean allMatch = true;
            for (int i = 0; i < argCount; ++i) {
                // Identity comparison: a parameter declared as a supertype or subtype of the
                // wanted class does not match.
                if (parameterTypes[i] == argTypes[i]) continue;
                allMatch = false;
                break;
            }
            if (!allMatch) continue;
            return m;
        }
        return null;
    }

    /**
     * Tries type itself through call site 25, then each direct interface through call site 26;
     * superclasses are not walked, and null means nothing matched.
     */
    private static Method findMethod(Class<?> type, String methodName, Class<?> returnType, int argCount, Class<?>[] argTypes) {
        Method m = toMethodIn1(type, methodName, returnType, argCount, argTypes);
        if (m != null) {
            return m;
        }
        Class<?>[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                m = toMethodIn2(interfaces[i], methodName, returnType, argCount, argTypes);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a packed id to a Method. The decoded text holds the owner id, the method name, then
     * one base-36 class id per parameter followed by the return type id, each part ended by a
     * backspace. The superclass chain is searched first, then the interfaces along that chain; a
     * hit is cached, and a miss ends in a RuntimeException describing the signature.
     */
    private static Method resolveMethod(long placeId) {
        int stringIndex = toIndex3(placeId);
        Object name = cache[stringIndex];
        if (!(name instanceof String)) {
            return (Method) name;
        }
        String realName = names[stringIndex];

        int typeIndex = realName.indexOf('\b');
        long value = Long.parseLong(realName.substring(0, typeIndex), 36);
        Class<?> classType = toClass4(value);
        realName = realName.substring(typeIndex + 1);
        typeIndex = realName.indexOf('\b');

        Method m = null;
        String methodName = realName.substring(0, typeIndex);
        int argTypesBegin = typeIndex;
        int argCount = -1;
        // Counts the backspaces after the name. Example: for "name\bp1\bret\b" the loop stops with
        // argCount 2, one parameter id plus the return id, so argLength below is 1.
        do {
            ++argCount;
        } while ((argTypesBegin = realName.indexOf('\b', ++argTypesBegin)) > -1);

        int argLength = argCount - 1;
        Class<?>[] types = new Class[argLength];

        Class<?> returnType = null;
        // Each id goes through call site 29; earlier ids fill types and the last one stays in
        // returnType. The text must end with a backspace, or the last indexOf gives -1 and
        // substring throws.
        for (int i = 0, typeStart = typeIndex + 1; i < argCount; ++i) {
            typeIndex = realName.indexOf('\b', typeStart);
            value = Long.parseLong(realName.substring(typeStart, typeIndex), 36);
            returnType = toClass5(value);
            if (i < argLength) {
                types[i] = returnType;
            }
            typeStart = typeIndex + 1;
        }

        Class<?> type = classType;
        // Walks superclasses until a match; a class whose name equals the literal stops the walk,
        // and when the chain runs out the class from call site 31 is tried, stopping if it is the
        // class just searched so the loop ends.
        while ((m = toMethodIn3(type, methodName, returnType, argLength, types)) == null) {
            if (type.getName().equals("")) break;
            Class<?> searched = type;
            if ((type = type.getSuperclass()) != null) continue;
            type = toClass6(675240990569357L);
            if (type == searched) break;
        }
        if (m != null) {
            // Caching the Method means the next call with this id returns at the instanceof check
            // without any search.
            cache[stringIndex] = m;
            return m;
        }
        // Second pass: looks only at the direct interfaces of each class along the same chain,
        // with the same literal-name stop and the class from call site 33 when the chain runs out.
        type = classType;
        do {
            Class<?>[] interfaces;
            if ((interfaces = type.getInterfaces()) != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    if ((m = toMethodIn4(interfaces[i], methodName, returnType, argLength, types)) == null) continue;
                    cache[stringIndex] = m;
                    return m;
                }
            }
            if (type.getName().equals("")) break;
            if ((type = type.getSuperclass()) != null) continue;
            type = toClass7(675240990569357L);
        } while (true);

        // Reached only when both passes find nothing; the message lists owner, return type, method
        // name and the parameter type names in order.
        StringBuffer errorMessage = new StringBuffer();
        errorMessage.append("").append(classType.getName()).append(' ').append(returnType.getName()).append(' ')
                .append(methodName).append('(');
        int i = 0;
        while (i < argLength) {
            errorMessage.append(types[i].getName());
            if (++i >= argLength) continue;
            errorMessage.append("");
        }
        errorMessage.append(')');
        throw new RuntimeException(errorMessage.toString());
    }

    /**
     * Bootstrap for dynamic call sites: decodes info into opcode, owner class, member name and
     * descriptor, finds a static handle for 184 (invokestatic) or a virtual one for 182 and 185
     * (invokevirtual, invokeinterface), adapts it to the call site type and returns it inside a
     * ConstantCallSite. Every failure surfaces as a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            // Both decodes take the calling method's name into their key, and that caller is this
            // method, so renaming bootstrap would change what they produce; fewer than four parts
            // makes the indexing below throw.
            String[] infos = decodeText(info, -2080658905).split(decodeText("", -321895435));
            // A non-numeric opcode throws NumberFormatException, which ends as
            // BootstrapMethodError in the outer handler.
            int opcode = Integer.valueOf(infos[0]);
            String owner = infos[1];
            String cname = infos[2];
            String mdesc = infos[3];

            Object callsite = null;
            Object methodHandle = null;

            ClassLoader loader;
            Class<?> ownerClass;
            MethodType methodType;
            MethodHandle target;

            try {
                loader = AbstractCheck.class.getClassLoader();
                ownerClass = Class.forName(owner);
                // Parameter and return types named in the descriptor are resolved through this
                // class's loader, not the caller's.
                methodType = MethodType.fromMethodDescriptorString(mdesc, loader);

                switch (opcode) {
                    case 184:
                        target = caller.findStatic(ownerClass, cname, methodType);
                        break;

                    case 182:
                    case 185:
                        target = caller.findVirtual(ownerClass, cname, methodType);
                        break;

                    default:
                        // Any opcode other than the three handled ones cannot be linked.
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the call site's type, boxing or casting as needed,
                // and throws WrongMethodTypeException when no conversion exists.
                callsite = target.asType(type);
                Class<?> callsiteTypeClass = Class.forName(decodeText("", -2114233578));
                Class<?> methodHandleClass = Class.forName(decodeText("", -1008926007));
                // A class and a one-argument constructor taking the handle type are found by
                // decoded names; an instance is built around the adapted handle and its setter is
                // then called with that same handle.
                Constructor<?> constructor = callsiteTypeClass.getConstructor(methodHandleClass);
                methodHandle = constructor.newInstance(callsite);
                Method setTarget = callsiteTypeClass.getMethod(decodeText("", 1260765363), methodHandleClass);
                setTarget.invoke(methodHandle, callsite);
            } catch (Throwable e) {
                // The cause of a lookup or wrapping failure is dropped here.
                throw new BootstrapMethodError();
            }

            // The final target comes from the wrapper's decoded getter, so the ConstantCallSite
            // holds whatever that getter returns.
            Method getTarget = methodHandle.getClass().getMethod(decodeText("", -28907740));

            return new ConstantCallSite((MethodHandle) getTarget.invoke(methodHandle));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex text with a 24-step mask cycle, the seed and the hash of the calling method's
     * name. Because the caller is read from the stack, moving a call into a method with another
     * name changes the output.
     */
    private static String decodeText(String input, int seed) {
        // Input of odd length or containing non-hex characters makes parseHexBinary throw
        // IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(input);
        // the calling method's name takes part in the key
        int key = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < data.length; ++index) {
            int mask;
            // index is never negative, so index % 24 is always 0 to 23 and the default branch is
            // unreachable.
            switch (index % 24) {
                case 0:
                    mask = 249;
                    break;
                case 1:
                    mask = 207;
                    break;
                case 2:
                    mask = 164;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 96;
                    break;
                case 6:
                    mask = 178;
                    break;
                case 7:
                    mask = 180;
                    break;
                case 8:
                    mask = 168;
                    break;
                case 9:
                    mask = 59;
                    break;
                case 10:
                    mask = 153;
                    break;
                case 11:
                    mask = 206;
                    break;
                case 12:
                    mask = 163;
                    break;
                case 13:
                    mask = 155;
                    break;
                case 14:
                    mask = 187;
                    break;
                case 15:
                    mask = 59;
                    break;
                case 16:
                    mask = 34;
                    break;
                case 17:
                    mask = 142;
                    break;
                case 18:
                    mask = 218;
                    break;
                case 19:
                    mask = 5;
                    break;
                case 20:
                    mask = 81;
                    break;
                case 21:
                    mask = 142;
                    break;
                case 22:
                    mask = 68;
                    break;
                case 23:
                    mask = 55;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 24;
            // seed changes inside the loop, so seed % 3 is re-evaluated after each XOR with key; a
            // negative remainder runs no rounds at all.
            for (int round = 0; round < seed % 3; ++round) {
                seed ^= key;
                // Round 0 leaves rotation at 24 because both shifts are by zero; later rounds
                // rotate the 32-bit value right by round bits, since a shift by -round is taken
                // modulo 32.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                ++rotation;
            }

            // Only the low byte of mask ^ rotation ^ seed matters, because the cast to byte drops
            // the higher bits.
            data[index] = (byte) (data[index] ^ (byte) (mask ^ (rotation ^ seed)));
        }

        // Bytes are turned into text with the platform's default charset.
        return new String(data);
    }

    /**
     * Builds a 32-character string from a hex table XORed with a key, hashes it with a digest
     * algorithm named by three bytes, and compares the hex digest with an expected value. On a
     * match the string is logged through the plugin's logger; a mismatch or any error ends the JVM
     * with System.exit(0).
     */
    private static void verifyPlugin(JavaPlugin plugin) {
        try {
            char[] faceFirst = "KEY_PLACEHOLDER".toCharArray();
            byte[] faceSecond = { 92, 117, 56, 51, 54, 53, 92, 117, 50, 51, 102, 54, 92, 117, 50, 51, 101, 52, 92, 117, 57, 56, 55, 49, 92, 117, 57, 49, 52, 56, 92, 117, 52, 53, 101, 52, 92, 117, 57, 55, 54, 92, 117, 51, 52, 48, 49, 92, 117, 56, 51, 48, 92, 117, 55, 53, 97, 92, 117, 56, 51, 48, 54, 92, 117, 50, 51, 101, 55, 92, 117, 50, 51, 101, 97, 92, 117, 57, 56, 55, 100, 92, 117, 57, 49, 52, 102, 92, 117, 52, 53, 101, 99, 92, 117, 57, 55, 51, 92, 117, 51, 52, 52, 102, 92, 117, 56, 49, 50, 92, 117, 55, 54, 49, 92, 117, 56, 51, 52, 97, 92, 117, 50, 51, 101, 53, 92, 117, 50, 51, 101, 54, 92, 117, 57, 56, 55, 57, 92, 117, 57, 49, 55, 48, 92, 117, 52, 53, 102, 49, 92, 117, 57, 55, 98, 92, 117, 51, 52, 52, 54, 92, 117, 56, 51, 100, 92, 117, 55, 53, 55, 92, 117, 56, 51, 54, 98, 92, 117, 50, 51, 99, 55 };
            byte[] fontByteArray = { 68, 77, 117, 53 };
            // The pattern and its argument are built from byte arrays; the result is used as the
            // split regex on the next lines.
            String format = String.format(new String(new byte[]{}), new String(new byte[]{}),
                    (char) fontByteArray[2]);
            char[] mapping = new char[32];
            for (int i = 0; i < mapping.length; ++i) {
                // Part i + 1 of the split, read as hex, is XORed with the key character at i
                // modulo the key length; part 0 is skipped, so the split must yield at least 33
                // parts or the index throws.
                mapping[i] = (char) (Integer.parseInt(new String(faceSecond).split(format)[i + 1], 16) ^ faceFirst[(i % faceFirst.length)]);
            }
            // An unknown algorithm name makes getInstance throw NoSuchAlgorithmException, which
            // the handler below turns into an exit.
            MessageDigest digest = MessageDigest.getInstance(new String(new byte[]{ fontByteArray[1], fontByteArray[0], fontByteArray[3] }));
            byte[] fontHashBytes = digest.digest(new String(mapping).getBytes());
            StringBuilder fontSb = new StringBuilder();
            for (byte fontByte : fontHashBytes) {
                // OR with 256 keeps a leading zero: byte 0x0a becomes 10a, and substring(1, 3)
                // yields 0a, so each byte gives exactly two hex digits.
                fontSb.append(Integer.toHexString(fontByte & 255 | 256).substring(1, 3));
            }
            // A mismatch is thrown so that the handler below treats it the same way as any other
            // failure.
            if (!fontSb.toString().equals(new String(new byte[]{}))) {
                throw new IllegalStateException();
            }
            plugin.getLogger().info(new String(mapping));
        } catch (Throwable e) {
            // Ends the whole JVM, not only this plugin, and reports exit status 0 even though the
            // check failed.
            System.exit(0);
        }
    }

    /**
     * Throws e unchanged; T is inferred as RuntimeException at the call sites, so checked
     * exceptions pass without being declared. The return type lets callers write throw, which the
     * compiler needs for flow analysis, but the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    static {
        // Runs call site 0 before encryptedStrings and decryptedStrings are assigned, so anything
        // its target does cannot rely on decryptString yet.
        initLinkage();
        // 54 slots, matching decryptedStrings below; each decoded chunk goes into the next free
        // slot.
        String[] decryptedStringsInner = new String[54];
        voidCall1("");

        int index = 0;
        String stringBody = "";
        int stringLen = stringBody.length();
        char c = '\u001E';
        int sPos = -1;
        // The first block is decoded with 153, the second with 246
        int blockKey = 153;
        boolean lastBlock = false;

        while (true) {
            sPos++;
            String stringData = stringBody.substring(sPos, sPos + c);
            char[] chars = stringData.toCharArray();
            int i = 0;
            // A do-while runs at least once, so an empty chunk would throw on chars[0].
            do {
                int mask;
                // i % 7 selects one of seven values; position 6 takes the default, which equals
                // the value for case 2.
                switch (i % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 182;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                // The char is XORed with blockKey ^ mask; with blockKey 153 and mask 72 the
                // applied value is 209.
                chars[i] = (char) (chars[i] ^ (blockKey ^ mask));
                i++;
            } while (i < chars.length);

            String decryptedString = new String(chars).intern();
            decryptedStringsInner[index++] = decryptedString;
            // When the body still has characters after this chunk, the next length is read and the
            // loop continues in the same block.
            if ((sPos = sPos + c) < stringLen) {
                c = stringBody.charAt(sPos);
                continue;
            }
            // Exactly two bodies are processed; after the second one is used up the loop exits.
            if (lastBlock) {
                break;
            }
            stringBody = "";
            stringLen = stringBody.length();
            c = '$';
            sPos = -1;
            blockKey = 246;
            lastBlock = true;
        }
        // The chunks decoded here become the input that decryptString decodes a second time per
        // slot.
        encryptedStrings = decryptedStringsInner;
        // Starts empty; decryptString fills each slot the first time it is asked for.
        decryptedStrings = new String[54];
    }

    // links and invokes call site 0: () -> void
    private static void initLinkage() {
        // Each wrapper follows this pattern: read its own cell, link through the bootstrap handle
        // only if the cell is empty, keep the call site or the LinkageError, then invoke the
        // target. keep uses compareAndSet, so when two threads link at once the first stored
        // result wins.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature1(),
                        ""), null);
            } catch (LinkageError error) {
                // The failure is cached too, so later calls rethrow the same error from get
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            // invokeExact needs the target to have exactly the type ()void; CallSiteLinkage.site
            // has already compared the target type with signature1.
            target.invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping, checked exceptions
            // included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // looks up and caches the bootstrap method handle
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method itself, found as a static method of
        // this class with signature0's type; every other cell is linked through it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(AbstractCheck.class,
                        "",
                        signature0());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError so it can be
                // cached and rethrown like other linkage failures.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // When lookup failed, get throws the cached error instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    // type of the bootstrap method
    private static MethodType signature0() {
        // Matches bootstrap's parameters in order: lookup, name, call site type and info string,
        // with an Object result.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    // () -> void
    private static MethodType signature1() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    // links and invokes call site 2: (Object) -> void
    private static void voidCall1(Object arg0) {
        // Cell 2, invoked once by the static initializer with a single argument, so the linked
        // target must have the type (Object)void.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature2(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (Object) -> void
    private static MethodType signature2() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(void.class, parameters);
    }

    // links and invokes call site 3: () -> String
    private static String text0() {
        // Cell 3; the String it returns is the token the constructor uses to decide how many
        // online players get a seeded entry.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature3(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            // The cast is part of the exact call type: it must match signature3's String return or
            // invokeExact throws.
            return (String) target.invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // () -> String
    private static MethodType signature3() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    // links and invokes call site 4: (Object) -> void
    private static void voidCall2(Object arg0) {
        // Cell 4 reuses signature2, so it has the same type as cell 2 but is linked and cached on
        // its own.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature2(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 5: (int, int) -> String
    private static String text1(int arg0, int arg1) {
        // Cell 5 takes two ints and returns a String; the constructor calls it with the pair
        // (-10968, 4858).
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature4(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (String) target.invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (int, int) -> String
    private static MethodType signature4() {
        // Integer.TYPE is the primitive int, so the wrapper passes unboxed values as invokeExact
        // requires.
        Class<?>[] parameters = { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    // links and invokes call site 6: (Object) -> Exception
    private static Exception toException1(Object arg0) {
        // Cell 6; the constructor throws the Exception returned here, so a null result would turn
        // that throw into a NullPointerException.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature5(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Exception) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (Object) -> Exception
    private static MethodType signature5() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Exception.class, parameters);
    }

    // links and invokes call site 7: () -> String
    private static String text2() {
        // Cell 7 shares its type with cell 3 but has a separate slot; setViolations reads its
        // token to decide whether to clamp.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature3(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (String) target.invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 8: (Object) -> Exception
    private static Exception toException2(Object arg0) {
        // Cell 8, first stage of setViolations' error path: its result is thrown and caught again
        // if it is a NumberFormatException.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature5(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Exception) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 9: (Object) -> Exception
    private static Exception toException3(Object arg0) {
        // Cell 9, second stage of setViolations' error path; the Exception it returns is what
        // setViolations finally throws.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature5(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Exception) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 10: (Object) -> Object[]
    private static Object[] toObjects1(Object arg0) {
        // Cell 10 turns the player into the argument array that getViolations passes to
        // Method.invoke.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature6(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Object[]) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (Object) -> Object[]
    private static MethodType signature6() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    // links and invokes call site 11: (long) -> Method
    private static Method toMethod1(long arg0) {
        // Cell 11 maps a packed long id to the Method that getViolations invokes before its map
        // lookup.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature7(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (long) -> Method
    private static MethodType signature7() {
        // Long.TYPE means the id is passed as a primitive long, matching invokeExact with a long
        // argument.
        Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Method.class, parameters);
    }

    // links and invokes call site 12: (Object) -> Object[]
    private static Object[] toObjects2(Object arg0) {
        // Cell 12 builds the argument array for onPlayerQuit from the quitting player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature6(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Object[]) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 13: (long) -> Method
    private static Method toMethod2(long arg0) {
        // Cell 13 resolves the Method called on quit; it receives the same id as cell 15 but is
        // linked separately.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature7(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 14: (Object) -> Object[]
    private static Object[] toObjects3(Object arg0) {
        // Cell 14 builds the argument array for onPlayerKick from the kicked player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature6(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Object[]) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 15: (long) -> Method
    private static Method toMethod3(long arg0) {
        // Cell 15 resolves the Method called on kick.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature7(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 16: (long) -> int
    private static int toIndex1(long arg0) {
        // Cell 16 maps a packed id to the slot index used by resolveClass; the result must lie
        // within the 41 cache slots.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature8(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            // The (int) cast makes the call type return a primitive int, matching signature8
            // exactly.
            return (int) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (long) -> int
    private static MethodType signature8() {
        Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    // links and invokes call site 17: (Object, Object, Object) -> Field
    private static Field toField1(Object arg0, Object arg1, Object arg2) {
        // Cell 17 does the lookup of a field on the class itself for findField.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature9(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Field) target.invokeExact(arg0, arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (Object, Object, Object) -> Field
    private static MethodType signature9() {
        Class<?>[] parameters = { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, parameters);
    }

    // links and invokes call site 18: (Object, Object, Object) -> Field
    private static Field toField2(Object arg0, Object arg1, Object arg2) {
        // Cell 18 does the same lookup for each interface in findField; it is a separate cell, so
        // it links on its own.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature9(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Field) target.invokeExact(arg0, arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 19: (long) -> int
    private static int toIndex2(long arg0) {
        // Cell 19 gives the slot index for resolveField.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature8(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (int) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 20: (long) -> Class
    private static Class toClass1(long arg0) {
        // Cell 20 turns the owner id parsed in resolveField into a Class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (long) -> Class
    private static MethodType signature10() {
        Class<?>[] parameters = { Long.TYPE };
        return MethodType.methodType(Class.class, parameters);
    }

    // links and invokes call site 21: (long) -> Class
    private static Class toClass2(long arg0) {
        // Cell 21 turns the field type id parsed in resolveField into a Class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 22: (Object, Object, Object) -> Field
    private static Field toField3(Object arg0, Object arg1, Object arg2) {
        // Cell 22 performs the per-class field lookup in resolveField's upward walk.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature9(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Field) target.invokeExact(arg0, arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 23: (Object, Object, Object) -> Field
    private static Field toField4(Object arg0, Object arg1, Object arg2) {
        // Cell 23 performs the per-interface field lookup in resolveField; a hit there is cached
        // immediately.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature9(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Field) target.invokeExact(arg0, arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 24: (long) -> Class
    private static Class toClass3(long arg0) {
        // Cell 24 gives the class resolveField continues from once a superclass chain ends.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 25: (Object, Object, Object, int, Class[]) -> Method
    private static Method toMethodIn1(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 25 looks up a method on the class itself for findMethod.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature11(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // (Object, Object, Object, int, Class[]) -> Method
    private static MethodType signature11() {
        // Matches the five-argument method lookups: type, name, return type, parameter count and
        // parameter types, with the count as a primitive int.
        Class<?>[] parameters = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    // links and invokes call site 26: (Object, Object, Object, int, Class[]) -> Method
    private static Method toMethodIn2(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 26 looks up a method on each direct interface for findMethod.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature11(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 27: (long) -> int
    private static int toIndex3(long arg0) {
        // Cell 27 gives the slot index for resolveMethod.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature8(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (int) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 28: (long) -> Class
    private static Class toClass4(long arg0) {
        // Cell 28 turns the owner id parsed in resolveMethod into a Class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 29: (long) -> Class
    private static Class toClass5(long arg0) {
        // Cell 29 turns each parameter and return type id in resolveMethod into a Class, once per
        // id.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 30: (Object, Object, Object, int, Class[]) -> Method
    private static Method toMethodIn3(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 30 performs the per-class method lookup in resolveMethod's superclass walk.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature11(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 31: (long) -> Class
    private static Class toClass6(long arg0) {
        // Cell 31 gives the class resolveMethod continues from when the superclass chain ends;
        // getting the class just searched stops the walk.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 32: (Object, Object, Object, int, Class[]) -> Method
    private static Method toMethodIn4(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 32 performs the per-interface method lookup in resolveMethod's second pass.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature11(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // links and invokes call site 33: (long) -> Class
    private static Class toClass7(long arg0) {
        // Cell 33 gives the class the interface pass continues from when the superclass chain
        // ends.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        signature10(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        CallSite callSite = (CallSite) linked.get();
        MethodHandle target = callSite.getTarget();
        try {
            return (Class) target.invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // caches the linkage results used by the call site wrappers
    private static final class CallSiteLinkage {
        // cached linkage results for each call site
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(34);
        // cached bootstrap linkage value
        final Object value;
        // cached bootstrap linkage failure
        final LinkageError error;

        // creates a linkage cell holder
        CallSiteLinkage(Object value, LinkageError error) {
            // In every call of keep in this class, one of the two values is null; get gives the
            // error precedence when it is present.
            this.value = value;
            this.error = error;
        }

        // stores the first linkage result for a cell
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, and the cell is then read back, so a
            // thread that lost the race gets the winner's result rather than its own.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        // returns the cached linkage result or rethrows the cached failure
        Object get() {
            // The same cached error instance is thrown on every call, so later callers see the
            // original failure.
            if (error != null) {
                throw error;
            }
            return value;
        }

        // invokes the bootstrap method and checks the produced call site
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are lookup, name, type and info, in the order of bootstrap's
                // parameters.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                // arguments[2] is the expected MethodType; a target of any other type is rejected
                // here so the wrappers' invokeExact calls cannot fail on type.
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors, including a BootstrapMethodError from bootstrap itself, pass through
                // unwrapped; any other throwable is wrapped with itself as the cause.
                throw error;
            } catch (Throwable causes) {
                throw new BootstrapMethodError(causes);
            }
        }

        // invokes a bootstrap method that produces a constant
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap handle with at least two parameters whose first is a
                // Lookup, as the JVM does for constant bootstraps.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap result to
                // that type, throwing ClassCastException when it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable causes) {
                throw new BootstrapMethodError(causes);
            }
        }

        // converts a reflective lookup failure back into a linkage error
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as-is; otherwise the subtype
            // follows the exception class, defaulting to IncompatibleClassChangeError. Example:
            // NoSuchMethodException becomes NoSuchMethodError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original exception, or that exception's own cause when
            // it has one.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        // rethrows captured exceptions without changing their exact type
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same technique as rethrowUnchecked: lets the wrappers rethrow any throwable from
            // invokeExact without declaring it.
            throw (T) error;
        }
    }
}
