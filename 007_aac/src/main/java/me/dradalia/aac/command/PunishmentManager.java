/*
 * Tracks per-player violation counts, runs configured console commands once a count passes a
 * threshold, keeps a name-to-UUID ban list backed by a separate YAML file, and refuses logins from
 * banned players and from players listed as recent quitters. The constructor reads the threshold,
 * the quit delay and per-hack-type check levels from the plugin config, loads the ban list from
 * the punishment file, and starts a repeating asynchronous cleanup task that disable() later
 * cancels. Violation counts, recent quitters and ban entries live in plain maps and lists shared
 * by the event handlers and by helper classes, which reach them through package-level static
 * accessors. Most helper calls go through small static wrappers, each of which binds one call site
 * once, keeps it in a shared 63-slot table, and then invokes it with an exact type;
 * resolveBootstrap turns an encoded char sequence into such a call site.
 */
package me.dradalia.aac.command;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Level;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.lifecycle.Disableable;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages kicks, bans and punishment commands.
 */
public class PunishmentManager implements Listener, Disableable {

    /**
     * Step order matters here. The plugin field is set first because every later step reads it.
     * ensureConfigFile runs before the first getConfig call so that a punishment file exists on
     * disk when the ban list is read. The cleanup task is scheduled last, after every map below
     * has been filled.
     */
    public PunishmentManager(AAC plugin) {
        this.plugin = plugin;

        // load max violations and quitDelay from config
        maxViolations = this.plugin.getConfig().getInt(ConfigKeys.decode(""), maxViolations);
        // The current field value is passed as the fallback, so when the key is absent quitDelay
        // stays at 10 * 20 = 200 ticks, which is ten seconds at the server's 20 ticks per second.
        // The line above works the same way and keeps maxViolations at 5 when its key is absent.
        quitDelay = this.plugin.getConfig().getInt(ConfigKeys.decode(""), quitDelay);

        // Besides copying the default file, this call fixes configFile to the storage path.
        // loadConfig only assigns configFile while it is still null, so this path is the one that
        // later loads and saves use.
        ensureConfigFile();

        // load banned player names and UUIDs from the config file
        for (String line : getConfig().getStringList(ConfigKeys.decode(""))) {
            // Each stored line must split into at least a name and a UUID part. If a line yields
            // fewer than two parts, split[1] throws ArrayIndexOutOfBoundsException and
            // construction is aborted. If a name repeats, only the last UUID is kept because put
            // overwrites the earlier entry.
            String[] split = split(line, ConfigKeys.decode(""));
            // map banned player name to UUID
            playerUuids.put(split[0], parseUuid(split[1]));
        }
        
        // initialise the check layouts for every hack type
        for (HackType hackType : HackType.values()) {
            // start with an empty list of check layouts
            List<HackCheck> hackCheckList = new ArrayList<>();

            // try to get the actions for each check from the config
            final ConfigurationSection configurationSection = this.plugin.getConfig().getConfigurationSection(toStringValue(appendTail(appendName(new StringBuilder(), hackType.getName()), ConfigKeys.decode(""))));

            // A hack type with no section is skipped after a warning and gets no entry in
            // hackChecks at all. A type whose section holds only invalid keys still gets an entry,
            // but its list is empty.
            if (configurationSection == null) {
                warn(this.plugin.getLogger(), toText(appendType(appendHead(new StringBuilder(), ConfigKeys.decode("")), hackType)));
                continue;
            }

            // getKeys(false) returns only direct children, so each key is read as one level number
            // and nothing nested below it is walked.
            for (String str : configurationSection.getKeys(false)) {
                final Object o = configurationSection.get(str);
                // check layout level
                int level;

                // get the level from the string key
                try {
                    // The wrapper rethrows whatever the bound target throws without wrapping it. A
                    // NumberFormatException therefore reaches the catch below unchanged, and that
                    // key is logged and skipped while the other keys still load.
                    level = parseInt(str);
                } catch (NumberFormatException e) {
                    logWarning(this.plugin.getLogger(), toTextValue(appendMessage(appendMessageHead(new StringBuilder(), ConfigKeys.decode("")), messageOf(e))));
                    continue;
                }

                // if there is a single String, treat it like a new string[]{string}
                if (o instanceof String) {
                    // initialise a HackCheck with the level and the actions from the config
                    HackCheck hackCheck = new HackCheck(this, level, configurationSection.getString(str));

                    // add this check layout to the list for this hack type
                    hackCheckList.add(hackCheck);
                    // A plain string value yields exactly one check for this level. The continue
                    // stops the same value from also being read as a list below.
                    continue;
                }

                // get the actions from the config
                List<String> actions = configurationSection.getStringList(str);

                // if list is empty, don't enable
                if (actions.isEmpty()) {
                    // An empty list gives no checks for this level, only a warning that names the
                    // hack type and the level. Other levels of the same type still load. Values
                    // that are neither a string nor a list also end here, because getStringList
                    // then returns an empty list.
                    logWarningAt(this.plugin.getLogger(), toTextAt(appendIndex(appendSuffix(appendTypeName(appendPrefix(new StringBuilder(), ConfigKeys.decode("")), hackType), ConfigKeys.decode("")), level)));
                    continue;
                }

                // loop through every action string and run the HackCheck contructor for each
                for (String action : actions) {
                    // Each action becomes its own HackCheck with the same level, so a level with
                    // three actions adds three entries to the list, in config order.
                    HackCheck hackCheck = new HackCheck(this, level, action);

                    hackCheckList.add(hackCheck);
                }
            }

            // put the list in the HashMap
            hackChecks.put(hackType, hackCheckList);
        }

        // schedule the repeating asynchronous task
        cleanupTask = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new CleanupTask(this), 20, 17);
    }

    /**
     * The owning plugin, which supplies the main config, the logger, the data folder, the
     * scheduler owner, the manager used for ban logging and the handler that provides kick
     * messages.
     */
    private AAC plugin;

    /**
     * Handle of the repeating asynchronous cleanup task, kept so that disable() can cancel it.
     */
    private BukkitTask cleanupTask;

    /**
     * Number of violations logged by each player.
     */
    public Map<UUID, Integer> violations = new HashMap<>();

    /**
     * A player's count must exceed this value before the punishment commands run. With the default
     * 5, counts 1 to 5 do nothing and the sixth violation triggers the commands. A value of -1
     * turns the commands off.
     */
    private int maxViolations = 5;

    /**
     * Delay in ticks before the DelayedQuitTask scheduled on each quit runs: 10 * 20 = 200 ticks
     * unless the config overrides it.
     */
    private int quitDelay = 10 * 20;

    /**
     * A UUID is added on every quit, and onPlayerLogin refuses players listed here. A list allows
     * duplicates, so a player who quits twice appears twice.
     */
    private List<UUID> recentQuitters = new ArrayList<>();

    /**
     * The ban list, keyed by player name with UUID values. isBanned matches keys, onPlayerLogin
     * matches values, and saveBannedPlayers writes back only the values, with names looked up
     * again.
     */
    private Map<String, UUID> playerUuids = new HashMap<>();

    /**
     * Check layouts for each hack type.
     **/
    private Map<HackType, List<HackCheck>> hackChecks = new HashMap<>();

    /**
     * The punishment YAML. It stays null until the first getConfig call loads it.
     */
    private FileConfiguration config = null;
    /**
     * Location of the punishment file. It is assigned by whichever of ensureConfigFile or
     * loadConfig runs first; in the constructor that is ensureConfigFile.
     */
    private File configFile = null;

    /**
     * Writes the banned players held in memory to the config and saves it to disk.
     */
    public void saveBannedPlayers() {
        // enumerate all banned players
        // this shouldn't include kicked players since we only add to this when we ban
        final List<String> strings = new ArrayList<>();

        // Names are not taken from the map keys. They are looked up again through the offline
        // player for each UUID, so each written line carries the server's current name for that
        // UUID, which may differ from the key the ban was recorded under.
        for (UUID u : this.playerUuids.values()) {
            // add a line to the list of banned players
            strings.add(toTextOfName(appendUuid(appendNameKey(appendOfflineName(new StringBuilder(), Bukkit.getOfflinePlayer(u).getName()), StorageKeys.decode("")), u)));
        }

        // replace banned players in config
        getConfig().set(StorageKeys.decode(""), strings);

        // save config to disk
        saveConfig();
    }

    /**
     * Logs a violation and carries out punishments.
     *
     * @param player the player to log the violation for
     */
    public void handleViolation(Player player) {
        // count the violation
        if (violations.containsKey(player.getUniqueId())) {
            // Reads the count, adds one and stores it back, so a count of 3 becomes 4. The else
            // branch starts a player with no entry at 1.
            violations.put(player.getUniqueId(), boxInt(unboxInt(violations.get(player.getUniqueId())) + 1));
        } else {
            violations.put(player.getUniqueId(), boxOne(1));
        }
        // The count is tested before the disable check. With maxViolations at -1, every count is
        // greater than -1, so the early return below is what turns punishment off. In that case
        // the count is never cleared and keeps rising.
        if (unboxCount(violations.get(player.getUniqueId())) > maxViolations) {
            // -1 disables the punishment commands
            if (maxViolations == -1) {
                return;
            }

            // clear the violation amount
            violations.remove(player.getUniqueId());

            // run the punishment commands
            for (String command : splitCommands(this.plugin.getConfig().getString(ConfigKeys.decode("")), ConfigKeys.decode(""))) {
                // Each configured command runs as the console sender after formatCommand fills in
                // the player-specific tokens. The count was removed just above, so the player's
                // next violation starts again from 1.
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatCommand(command, player));
            }
        }
    }

    /**
     * Records a player's ban.
     *
     * @param player the banned player
     */
    public void recordBan(Player player) {
        // log ban
        logToManager(plugin.manager, toTextBan(appendUuidSuffix(appendSep(appendNameStart(appendPlayerName(new StringBuilder(), player.getName()), StorageKeys.decode("")), player.getUniqueId()), StorageKeys.decode(""))));
        // add to name/UUID cache and list of banned players
        playerUuids.put(player.getName(), player.getUniqueId());
        // reset violation level
        violations.remove(player.getUniqueId());
    }

    /**
     * Fills three tokens in a fixed order: the first with the player's name, the second with the
     * text of playerMetric(player), and the third with a random value cut to two decimals. The
     * cast to double before dividing by 100 keeps the fraction. For example, if nextRandom returns
     * 0.4567 and roundToLong gives 46, the value is 0.46; integer division would give 0.
     */
    private String formatCommand(String command, Player player) {
        return replaceTokens(replaceSecond(replaceFirst(command, ConfigKeys.decode(""), player.getName()), ConfigKeys.decode(""), toTextBuilder(appendEmpty(appendCount(new StringBuilder(), playerMetric(player)), ""))), ConfigKeys.decode(""), toTextRounded(appendRounded(appendDouble(new StringBuilder(), (double) roundToLong(nextRandom() * 100) / 100), "")));
    }

    /**
     * Adds player UUID as someone who recently quit.
     *
     * @param event the PlayerQuitEvent
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // add player to recentQuitters
        recentQuitters.add(event.getPlayer().getUniqueId());
        // schedule the delayed quit task after quitDelay ticks
        final UUID uuid = event.getPlayer().getUniqueId();
        // The UUID is read before scheduling and handed to the task. The task runs on the main
        // thread after quitDelay ticks, 200 by default.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedQuitTask(this, uuid), quitDelay);
    }

    /**
     * Blocks a player from joining quickly after quitting,
     * and blocks banned players from joining.
     *
     * @param event the PlayerLoginEvent
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // let players with the bypass permission through
        if (event.getPlayer().hasPermission(ConfigKeys.decode(""))) {
            // Players with the bypass permission skip every later step, including the violations
            // seeding below, so they may have no entry in violations.
            return;
        }

        // check if they've disconnected too recently
        if (recentQuitters.contains(event.getPlayer().getUniqueId())) {
            // No return follows this refusal. The player still gets a violations entry, and if the
            // player is also banned, the disallow further down replaces this result and message
            // with the ban result and message.
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER,
                    toStringKick(appendKick(appendKickHead(new StringBuilder(), AAC.prefix),
                            plugin.handler.getMessage(ConfigKeys.decode("")))));
        }

        // add player to violations if they're not already on it
        if (!violations.containsKey(event.getPlayer().getUniqueId())) {
            // Only absent players are seeded with 0, so an existing count carries over across
            // logins.
            violations.put(event.getPlayer().getUniqueId(), boxZero(0));
        }

        // check if they're banned by the server
        if (!playerUuids.values().contains(event.getPlayer().getUniqueId())) {
            // Ban membership is tested on the map's UUID values, which is a scan of every entry,
            // so a renamed player stays banned. isBanned, by contrast, matches names.
            return;
        }

        // kick banned players
        event.disallow(PlayerLoginEvent.Result.KICK_BANNED,
                toTextBanned(appendBanned(appendBannedHead(new StringBuilder(), AAC.prefix),
                        plugin.handler.getMessage(ConfigKeys.decode("")))));
    }

    /**
     * Checks if a player is banned by the server.
     *
     * @param playerName the player's name
     * @return true if the player is banned by the server
     */
    public boolean isBanned(String playerName) {
        // Matches the name exactly as it is stored, because HashMap keys compare with
        // String.equals, which is case-sensitive.
        return playerUuids.containsKey(playerName);
    }

    /**
     * Allows a player to join even if they're banned.
     *
     * @param playerName the player to pardon
     */
    public void unban(String playerName) {
        // clear violations
        violations.put(playerUuids.get(playerName), boxDefault(0));

        // remove from ban list
        playerUuids.remove(playerName);
    }

    /**
     * Gets the punishment config file.
     *
     * @return the config
     */
    public FileConfiguration getConfig() {
        // The first call reads the file; later calls return the same object. Changes made through
        // set stay in memory until saveConfig writes them.
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * Loads the config file and applies the defaults from the jar.
     */
    public void loadConfig() {
        // This fallback is used only when ensureConfigFile has not already chosen a file. The two
        // fallbacks take their file names from different key sources, ConfigKeys here and
        // StorageKeys there.
        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), ConfigKeys.decode(""));
        }

        // load config from disk
        config = YamlConfiguration.loadConfiguration(configFile);

        // load default config from jar
        InputStreamReader inputStreamReader = null;

        // The default copy is read from the plugin jar with a charset named by a key. Only an
        // unsupported charset is caught here.
        try {
            inputStreamReader = new InputStreamReader(plugin.getResource(ConfigKeys.decode("")), ConfigKeys.decode(""));
        } catch (UnsupportedEncodingException e) {
            // After the error is reported, the reader stays null, and the check below turns that
            // into a return with no defaults applied.
            printError(e);
        }

        // Without a reader, the file loaded from disk is used as it is, so keys missing from it
        // have no default value.
        if (inputStreamReader == null) {
            return;
        }

        // load default config into YamlConfiguration
        YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(inputStreamReader);

        // apply defaults to the config
        config.setDefaults(defaultConfig);
    }

    /**
     * Copies the default config file from the jar if it doesn't exist.
     */
    public void ensureConfigFile() {
        // Takes its file name from StorageKeys, unlike the fallback in loadConfig.
        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), StorageKeys.decode(""));
        }

        // if config doesn't exist, create it from default in jar
        if (!fileExists(configFile)) {
            // The false flag means an existing file is not replaced. This branch runs only when
            // fileExists reports that the file is absent.
            plugin.saveResource(StorageKeys.decode(""), false);
        }
    }

    /**
     * Saves the config file to disk.
     */
    public void saveConfig() {
        // Both fields must be set, so calling this before the first getConfig does nothing. An
        // IOException is logged at SEVERE together with the file and is not rethrown.
        if (config != null && configFile != null) {
            try {
                getConfig().save(configFile);
            } catch (IOException ex) {
                logSevere(plugin.getLogger(), Level.SEVERE, toTextFile(appendFileHead(appendFileLabel(new StringBuilder(), StorageKeys.decode("")), configFile)), ex);
            }
        }
    }

    /**
     * Cancels the repeating cleanup task, then writes the config held in memory. Bans recorded
     * since the last saveBannedPlayers call exist only in playerUuids and are not part of what
     * this writes.
     */
    @Override
    public void disable() {
        cleanupTask.cancel();
        saveConfig();
    }

    /**
     * Package-level static accessors for helper classes that are built with this manager. Each one
     * returns the field itself, so callers read and change the manager's own state.
     */
    static AAC getPlugin(PunishmentManager arg) {
        return arg.plugin;
    }

    /**
     * Returns a raw Map, so callers cast to HackType keys and List of HackCheck values themselves.
     * A hack type that had no config section has no key here.
     */
    static Map getHackChecks(PunishmentManager arg) {
        return arg.hackChecks;
    }

    /**
     * Makes the private formatCommand reachable from helper classes in the same package.
     */
    static String formatCommand(PunishmentManager arg, String str, Player player) {
        return arg.formatCommand(str, player);
    }

    /**
     * Returns the same list that onPlayerQuit appends to and onPlayerLogin reads.
     */
    static List getRecentQuitters(PunishmentManager arg) {
        return arg.recentQuitters;
    }

    /**
     * Decodes the owner class, method name and descriptor of a call site from its data and binds the method.
     */
    private static Object resolveBootstrap(Object o, Object o2, Object o3, Object o4) {
        // The loop body runs only once, because attempted is set true at its start. Any exception
        // is caught below and leaves the loop, which then ends in a BootstrapMethodError that does
        // not carry the original cause.
        boolean attempted = false;
        while (!attempted) {
            try {
                attempted = true;
                int stateB = 0;
                int stateA = 0;
                int stateD = 0;
                int stateC = 0;
                // Four 32-bit key words are built from the first eight key chars, two per word,
                // with the odd-indexed char in the high half. For example, chars 0x0041 and 0x0002
                // give 0x00020041. A key shorter than eight chars throws and ends in
                // BootstrapMethodError.
                int[] key = new int[4];
                char[] chars;
                // the key may be passed as a char array or as a string
                try {
                    // A null key passes this cast and fails at the first index instead, which also
                    // ends in BootstrapMethodError.
                    chars = (char[]) o2;
                } catch (RuntimeException ex) {
                    chars = ((String) o2).toCharArray();
                }
                key[0] = (chars[1] << 16 | chars[0]);
                key[1] = (chars[3] << 16 | chars[2]);
                key[2] = (chars[5] << 16 | chars[4]);
                key[3] = (chars[7] << 16 | chars[6]);
                // the data may be passed as a char array or as a string
                try {
                    // When the data arrives as a char array, that same array is decoded in place,
                    // so the caller's array changes too. A String is copied first, because
                    // toCharArray returns a new array.
                    chars = (char[]) o4;
                } catch (RuntimeException ex) {
                    chars = ((String) o4).toCharArray();
                }
                // XOR stream over the data. Each block of eight chars shares one state refresh,
                // and positions 0 to 3 and 4 to 7 use the same four derived values, so each value
                // masks two chars per block.
                for (int length = chars.length, j = 0; j < length; ++j) {
                    if (j % 8 == 0) {
                        // Each block runs 48 rounds, cycling through the four key words with the
                        // round number added. The states are never reset between blocks, so each
                        // block's mask depends on every earlier block.
                        for (int k = 0; k <= 47; ++k) {
                            stateB += (stateA + (stateA << 6 ^ stateA >> 8) + (key[k % 4] + k));
                            stateA += (stateB + (stateB << 6 ^ stateB >> 8) + (key[k % 4] + k));
                            stateD += (stateC + (stateC << 6 ^ stateC >> 8) + (key[k % 4] + k));
                            stateC += (stateD + (stateD << 6 ^ stateD >> 8) + (key[k % 4] + k));
                        }
                    }
                    // Even positions take the high 16 bits of stateA or stateC; odd positions take
                    // the low 16 bits of stateB or stateD. The default branch is never reached,
                    // because j is never negative and j % 8 is always 0 to 7.
                    switch (j % 8) {
                        case 0: {
                            chars[j] ^= (char) (stateA >> 16);
                            break;
                        }
                        case 1: {
                            chars[j] ^= (char) stateB;
                            break;
                        }
                        case 2: {
                            chars[j] ^= (char) (stateC >> 16);
                            break;
                        }
                        case 3: {
                            chars[j] ^= (char) stateD;
                            break;
                        }
                        case 4: {
                            chars[j] ^= (char) (stateA >> 16);
                            break;
                        }
                        case 5: {
                            chars[j] ^= (char) stateB;
                            break;
                        }
                        case 6: {
                            chars[j] ^= (char) (stateC >> 16);
                            break;
                        }
                        case 7: {
                            chars[j] ^= (char) stateD;
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Decoded layout: chars[0] selects the lookup kind, chars[1] is the class-name
                // length L with the class name from index 2, chars[L + 2] is the method-name
                // length M with the name from L + 3, and the rest is the method descriptor. For
                // example, L = 5 and M = 3 put the class at 2 to 6, the length at 7, the name at 8
                // to 10 and the descriptor from 11 on.
                final Class<?> forName = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle methodHandle;
                // Only the value 184 selects a static lookup. Every other value falls through to
                // findVirtual, whose handle takes the receiver as an extra first parameter.
                switch (chars[0]) {
                    case 184: {
                        // The descriptor is resolved with this class's loader, so every type it
                        // names must be visible from that loader.
                        methodHandle = ((MethodHandles.Lookup) o).findStatic(forName, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PunishmentManager.class.getClassLoader()));
                        break;
                    }
                    default: {
                        methodHandle = ((MethodHandles.Lookup) o).findVirtual(forName, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PunishmentManager.class.getClassLoader()));
                        break;
                    }
                }
                // asType adapts the found handle to the call-site type passed in, adding casts and
                // boxing where needed. A target that cannot be adapted throws, which ends in
                // BootstrapMethodError.
                final MethodHandle asType = methodHandle.asType((MethodType) o3);
                // A ConstantCallSite keeps its target fixed, so the call site that a wrapper
                // caches in its cell never changes afterwards.
                return new ConstantCallSite(asType);
            } catch (Exception ex) {
                continue;
            }
        }
        // Reached only after the caught exception above.
        throw new BootstrapMethodError();
    }

    /**
     * Throws the given throwable unchanged. The cast to T is unchecked and erased at run time, so
     * checked exceptions escape without being declared. The RuntimeException return type never
     * yields a value.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable total) throws T {
        throw (T) total;
    }

    /**
     * Cell 0 wrapper typed (Object, Object)String[], used to split ban lines. The first call links
     * the cell through bootstrapHandle. If linking raises a LinkageError, the error is stored
     * instead, so every later call rethrows that same error rather than trying again.
     */
    private static String[] split(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // keep stores a value only while the cell is empty. If two threads link at once,
                // both continue with whichever result was stored first.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", splitDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        Object invokeExact;
        try {
            // invokeExact requires the exact call-site type. Both arguments are statically Object
            // and the result is cast to String[] inline, which matches the descriptor.
            invokeExact = (String[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            // Failures from the target are rethrown unchanged, and the return after this line is
            // never reached.
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String[]) invokeExact;
    }

    /**
     * Cell 1 holds a handle to a static method of this class with four Object parameters returning
     * Object, the bootstrap every other cell links through. Reflective failures are stored as the
     * matching LinkageError built by toError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PunishmentManager.class, "", bootstrapDescriptor()), null);
            } catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.toError(ex));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as resolveBootstrap. This lets
     * invokeWithArguments in link pass the lookup, a name, the call-site type and the data.
     */
    private static MethodType bootstrapDescriptor() {
        Class[] array = new Class[4];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Object.class;
        array[3] = Object.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Call-site type for two-argument calls that return an array. link rejects any bound target
     * whose type is not exactly this one.
     */
    private static MethodType splitDescriptor() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType(String[].class, array);
    }

    /**
     * Cell 2 wrapper typed (Object)UUID. The constructor passes each ban line's second part
     * through it.
     */
    private static UUID parseUuid(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", uuidDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (UUID) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (UUID) invokeExact;
    }

    /**
     * One Object parameter returning UUID.
     */
    private static MethodType uuidDescriptor() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(UUID.class, array);
    }

    /**
     * Cell 3 wrapper typed (Object)String. The constructor passes it the builder holding a hack
     * type's section path and uses the result as that path.
     */
    private static String toStringValue(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Shared (Object)String type for every wrapper that turns a builder or a value into text.
     */
    private static MethodType stringDescriptor() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Cell 4 wrapper typed (Object, Object)StringBuilder. In the constructor it receives the
     * builder returned by appendName and a key from ConfigKeys, and returns the builder handed to
     * toStringValue.
     */
    private static StringBuilder appendTail(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Shared type for the two-argument builder wrappers. Every chain in this class starts from a
     * new StringBuilder and passes the returned builder into the next wrapper.
     */
    private static MethodType appendDescriptor() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType(StringBuilder.class, array);
    }

    /**
     * Cell 5 wrapper. The constructor calls it first, on a fresh builder, with the hack type's
     * name.
     */
    private static StringBuilder appendName(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 6 wrapper typed (Object, Object)void. The constructor passes the plugin logger and the
     * built message when a hack type has no section.
     */
    private static void warn(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
        }
    }

    /**
     * Shared void type for two-argument calls. asType drops any return value the bound target has.
     */
    private static MethodType voidDescriptor() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType(Void.TYPE, array);
    }

    /**
     * Cell 7 wrapper. It turns the missing-section builder into the text that warn receives.
     */
    private static String toText(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 8 wrapper. Its second argument is the HackType itself, not its name.
     */
    private static StringBuilder appendType(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 9 wrapper. It receives the fresh builder and a ConfigKeys text for the missing-section
     * message.
     */
    private static StringBuilder appendHead(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 10 wrapper typed (Object)int, which turns a section key into a level. The 0 returned
     * after the rethrow is never reached.
     */
    private static int parseInt(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return 0;
        }
        return (int) invokeExact;
    }

    /**
     * One Object parameter returning a primitive int. Used by the key parser and by both count
     * readers.
     */
    private static MethodType intDescriptor() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    /**
     * Cell 11 wrapper. The constructor passes the logger and the message for a key that is not a
     * number.
     */
    private static void logWarning(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
        }
    }

    /**
     * Cell 12 wrapper. It turns the bad-key builder into text for logWarning.
     */
    private static String toTextValue(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 13 wrapper. It adds the exception's message text to the bad-key builder.
     */
    private static StringBuilder appendMessage(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 14 wrapper. It starts the bad-key message with a ConfigKeys text.
     */
    private static StringBuilder appendMessageHead(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 15 wrapper typed (Object)String. The constructor passes it the caught
     * NumberFormatException.
     */
    private static String messageOf(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 16 wrapper. It receives the logger and the message for a level whose action list is
     * empty.
     */
    private static void logWarningAt(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
        }
    }

    /**
     * Cell 17 wrapper. It turns the empty-list builder into text.
     */
    private static String toTextAt(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 18 wrapper typed (Object, int)StringBuilder. The level is passed as a primitive, so no
     * boxing happens on this side.
     */
    private static StringBuilder appendIndex(Object o, int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendIntDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Builder wrapper type with a primitive int second parameter.
     */
    private static MethodType appendIntDescriptor() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Integer.TYPE;
        return MethodType.methodType(StringBuilder.class, array);
    }

    /**
     * Cell 19 wrapper. It adds a ConfigKeys text after the hack type in the empty-list message.
     */
    private static StringBuilder appendSuffix(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 20 wrapper. It receives the HackType for the empty-list message.
     */
    private static StringBuilder appendTypeName(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 21 wrapper. It starts the empty-list message.
     */
    private static StringBuilder appendPrefix(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 22 wrapper. saveBannedPlayers uses it to turn one built ban line into the string stored
     * in the list.
     */
    private static String toTextOfName(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 23 wrapper. Its second argument is the banned UUID itself.
     */
    private static StringBuilder appendUuid(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 24 wrapper. It adds a StorageKeys text between the name and the UUID of a ban line.
     */
    private static StringBuilder appendNameKey(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 25 wrapper. It starts a ban line with the offline player's current name.
     */
    private static StringBuilder appendOfflineName(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 26 wrapper typed (int)Integer. handleViolation passes the incremented count through it
     * before storing.
     */
    private static Integer boxInt(int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", integerDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (Integer) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (Integer) invokeExact;
    }

    /**
     * One primitive int parameter returning Integer. Shared by the four wrappers that produce map
     * values for violations.
     */
    private static MethodType integerDescriptor() {
        Class[] array = new Class[1];
        array[0] = Integer.TYPE;
        return MethodType.methodType(Integer.class, array);
    }

    /**
     * Cell 27 wrapper typed (Object)int. handleViolation passes the stored Integer through it
     * before adding one.
     */
    private static int unboxInt(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return 0;
        }
        return (int) invokeExact;
    }

    /**
     * Cell 28 wrapper. handleViolation passes the literal 1 for a player with no entry.
     */
    private static Integer boxOne(int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", integerDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (Integer) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (Integer) invokeExact;
    }

    /**
     * Cell 29 wrapper. Its int result is what handleViolation compares with maxViolations.
     */
    private static int unboxCount(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return 0;
        }
        return (int) invokeExact;
    }

    /**
     * Cell 30 wrapper, with the same type as cell 0. It splits the configured punishment command
     * string into the commands that are dispatched.
     */
    private static String[] splitCommands(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", splitDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String[]) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String[]) invokeExact;
    }

    /**
     * Cell 31 wrapper typed (Object, Object)void. recordBan passes plugin.manager and the ban
     * text.
     */
    private static void logToManager(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
        }
    }

    /**
     * Cell 32 wrapper. It turns the ban builder from recordBan into text.
     */
    private static String toTextBan(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 33 wrapper. It adds a StorageKeys text after the UUID in the ban text.
     */
    private static StringBuilder appendUuidSuffix(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 34 wrapper. Its second argument is the banned player's UUID.
     */
    private static StringBuilder appendSep(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 35 wrapper. It adds a StorageKeys text after the name in the ban text.
     */
    private static StringBuilder appendNameStart(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 36 wrapper. It starts the ban text with the player's name.
     */
    private static StringBuilder appendPlayerName(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 37 wrapper typed (Object, Object, Object)String. It runs last of the three replacements
     * in formatCommand, receiving the text after cells 39 and 38 and the rounded random value.
     */
    private static String replaceTokens(Object o, Object o2, Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", tripleStringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(37, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Three Object parameters returning String, shared by the three replacement wrappers.
     */
    private static MethodType tripleStringDescriptor() {
        Class[] array = new Class[3];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Object.class;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Cell 38 wrapper. It is the middle replacement, inserting the text of playerMetric.
     */
    private static String replaceSecond(Object o, Object o2, Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", tripleStringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(38, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 39 wrapper. It runs first on the raw command and inserts the player's name.
     */
    private static String replaceFirst(Object o, Object o2, Object o3) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(39);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", tripleStringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(39, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 40 wrapper. It turns the metric builder into the text for the second replacement.
     */
    private static String toTextBuilder(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(40);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(40, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(40, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 41 wrapper. formatCommand passes it a literal "" after the metric.
     */
    private static StringBuilder appendEmpty(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(41);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(41, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(41, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 42 wrapper typed (Object, int)StringBuilder. It receives the metric as a primitive int.
     */
    private static StringBuilder appendCount(Object o, int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(42);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(42, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendIntDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(42, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 43 wrapper typed (Object)int. formatCommand passes it the Player.
     */
    private static int playerMetric(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(43);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(43, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(43, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (int) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return 0;
        }
        return (int) invokeExact;
    }

    /**
     * Cell 44 wrapper. It turns the rounded-value builder into the text for the last replacement.
     */
    private static String toTextRounded(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(44);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(44, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(44, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 45 wrapper. formatCommand passes it a literal "" after the rounded value.
     */
    private static StringBuilder appendRounded(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(45);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(45, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(45, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 46 wrapper typed (Object, double)StringBuilder. It receives the value already divided
     * by 100.
     */
    private static StringBuilder appendDouble(Object o, double n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(46);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(46, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDoubleDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(46, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Builder wrapper type with a primitive double second parameter.
     */
    private static MethodType appendDoubleDescriptor() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Double.TYPE;
        return MethodType.methodType(StringBuilder.class, array);
    }

    /**
     * Cell 47 wrapper typed (double)long. formatCommand passes it the random value times 100.
     */
    private static long roundToLong(double n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(47);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(47, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(47, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (long) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return 0L;
        }
        return (long) invokeExact;
    }

    /**
     * One primitive double parameter returning a primitive long.
     */
    private static MethodType longDescriptor() {
        Class[] array = new Class[1];
        array[0] = Double.TYPE;
        return MethodType.methodType(Long.TYPE, array);
    }

    /**
     * Cell 48 wrapper that takes no arguments and returns a double. Its result is scaled by 100 in
     * formatCommand.
     */
    private static double nextRandom() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(48);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(48, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(48, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (double) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return 0.0;
        }
        return (double) invokeExact;
    }

    /**
     * Call-site type with no parameters returning a primitive double.
     */
    private static MethodType doubleDescriptor() {
        return MethodType.methodType(Double.TYPE);
    }

    /**
     * Cell 49 wrapper. It turns the recent-quit kick builder into the refusal message.
     */
    private static String toStringKick(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(49);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(49, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(49, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 50 wrapper. It receives the message that plugin.handler returns for the recent-quit
     * refusal.
     */
    private static StringBuilder appendKick(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(50);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(50, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(50, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 51 wrapper. It starts the recent-quit message with AAC.prefix.
     */
    private static StringBuilder appendKickHead(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(51);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(51, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(51, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 52 wrapper. onPlayerLogin passes the literal 0 to seed a new entry.
     */
    private static Integer boxZero(int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(52);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(52, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", integerDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(52, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (Integer) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (Integer) invokeExact;
    }

    /**
     * Cell 53 wrapper. It turns the ban-refusal builder into the login message.
     */
    private static String toTextBanned(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(53);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(53, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(53, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 54 wrapper. It receives the handler message for the ban refusal.
     */
    private static StringBuilder appendBanned(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(54);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(54, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(54, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 55 wrapper. It starts the ban-refusal message with AAC.prefix.
     */
    private static StringBuilder appendBannedHead(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(55);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(55, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(55, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 56 wrapper. unban passes the literal 0 when it resets a count.
     */
    private static Integer boxDefault(int n) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(56);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(56, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", integerDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(56, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (Integer) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (Integer) invokeExact;
    }

    /**
     * Cell 57 wrapper typed (Object)void. loadConfig passes it the UnsupportedEncodingException.
     */
    private static void printError(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(57);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(57, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
        }
    }

    /**
     * One Object parameter returning void.
     */
    private static MethodType voidObjectDescriptor() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(Void.TYPE, array);
    }

    /**
     * Cell 58 wrapper typed (Object)boolean. ensureConfigFile passes the chosen file, and a false
     * result triggers the copy from the jar.
     */
    private static boolean fileExists(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(58);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(58, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(58, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (boolean) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return false;
        }
        return (boolean) invokeExact;
    }

    /**
     * One Object parameter returning a primitive boolean.
     */
    private static MethodType booleanDescriptor() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(Boolean.TYPE, array);
    }

    /**
     * Cell 59 wrapper with four Object parameters. saveConfig passes the logger, Level.SEVERE, the
     * built message and the IOException.
     */
    private static void logSevere(Object o, Object o2, Object o3, Object o4) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(59);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(59, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidQuadDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2, o3, o4);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
        }
    }

    /**
     * Four Object parameters returning void.
     */
    private static MethodType voidQuadDescriptor() {
        Class[] array = new Class[4];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Object.class;
        array[3] = Object.class;
        return MethodType.methodType(Void.TYPE, array);
    }

    /**
     * Cell 60 wrapper. It turns the save-failure builder into text.
     */
    private static String toTextFile(Object o) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(60);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(60, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(60, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (String) invokeExact;
    }

    /**
     * Cell 61 wrapper. Its second argument is the config File object.
     */
    private static StringBuilder appendFileHead(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(61);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(61, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(61, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Cell 62 wrapper, using the last of the 63 slots. It starts the save-failure message with a
     * StorageKeys text.
     */
    private static StringBuilder appendFileLabel(Object o, Object o2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(62);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(62, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDescriptor(), ""), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(62, null, error);
            }
        }
        Object invokeExact;
        try {
            invokeExact = (StringBuilder) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            rethrowUnchecked(CallSiteLinkage.passThrough(t));
            return null;
        }
        return (StringBuilder) invokeExact;
    }

    /**
     * Immutable result of one linking attempt, holding either the linked object or the
     * LinkageError the attempt failed with. The static cells table maps each wrapper's fixed index
     * to its result.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            // 63 slots, indices 0 to 62. Slots 0 and 2 to 62 hold call sites for the wrappers, and
            // slot 1 holds the bootstrap handle. Any other index makes AtomicReferenceArray throw
            // IndexOutOfBoundsException.
            cells = new AtomicReferenceArray<CallSiteLinkage>(63);
        }

        /**
         * Set on success; keep receives null here when linking failed.
         */
        final Object value;
        /**
         * Set on failure; keep receives null here when linking succeeded.
         */
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so the first stored result, success or failure,
         * is permanent. The method returns whatever the slot holds afterwards, which may be
         * another thread's result.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        /**
         * Rethrows the stored error on every call, so a failed link is not retried for as long as
         * the class stays loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments and expects a CallSite back whose target
         * type equals arguments[2], the descriptor the wrapper passed. Errors pass through
         * unchanged. Any other throwable is wrapped in BootstrapMethodError, including the
         * ClassCastException and WrongMethodTypeException thrown inside this try.
         */
        static Object link(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite callSite = (CallSite) invokeWithArguments;
                // MethodType.equals compares return and parameter types exactly, so a target typed
                // (String)String would not match an (Object)String site.
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For bootstraps that produce a constant rather than a call site. It requires at least two
         * parameters with a Lookup first, invokes the bootstrap, then passes the result through
         * the identity handle of the class in array[2], which casts the result to that class.
         */
        static Object linkConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> clazz = (Class<?>) array[2];
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                return MethodHandles.identity(clazz).invoke(invokeWithArguments);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IncompatibleClassChangeError is the default, and the three checks below
         * replace it according to the exception type.
         */
        static LinkageError toError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the underlying cause when one exists, and the reflective
            // exception itself otherwise.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as rethrowUnchecked. The wrappers pass its result to
         * rethrowUnchecked, but it throws before that outer call can run.
         */
        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
