/*
 * Counts anti-cheat violations per player on a Bukkit server, runs configured console commands
 * once a count passes a limit, and keeps a name-to-UUID ban list that refuses logins and is stored
 * in its own YAML file. The constructor reads the limits, the saved bans and the per-HackType
 * ViolationHandler lists from the plugin config, then starts a repeating asynchronous SaveTask;
 * disable cancels that task and saves. The quit and login listeners share the violations map, the
 * quitters list and the ban map with punish, rememberPlayer and unban, and helper classes reach
 * the same state through the static accessors. Many calls, such as string building, boxing,
 * parsing and logging, go through private static helpers that link a method handle on first use
 * via bootstrap and cache it in a CallSiteLinker cell. A nonzero FlowState.flag sends most methods
 * down shortened alternative branches.
 */
package me.dradalia.aac.commands;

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
import me.dradalia.aac.core.FlowCounter;
import me.dradalia.aac.internal.bootstrap.lifecycle.GuiHolder;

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

public class PunishmentHandler implements Listener, GuiHolder {
    /**
     * Per-player count keyed by UUID. punish adds one, and a count past maxViolations removes the
     * entry; onPlayerLogin seeds 0 for non-exempt logins, rememberPlayer removes the entry and
     * unban sets it back to 0. The field is public and holds a plain HashMap, so every reader and
     * writer shares this one live map.
     */
    public Map<UUID, Integer> violations = new HashMap<UUID, Integer>();
    private AAC plugin;
    /**
     * Handle to the repeating asynchronous SaveTask started at the end of the constructor; disable
     * cancels it before the final save. It is assigned only when the constructor reaches its last
     * statement.
     */
    private BukkitTask task;
    /**
     * Limit read from the plugin config in the constructor, falling back to 5. punish acts only
     * once a player's count exceeds it, so with 5 the sixth counted violation triggers the
     * commands.
     */
    private int maxViolations = 5;
    /**
     * Delay in server ticks passed to scheduleSyncDelayedTask when a player quits; the default of
     * 200 ticks is ten seconds at the standard 20 ticks per second. The constructor replaces it
     * with the plugin config value when one is present.
     */
    private int kickDelay = 200;
    /**
     * UUIDs added on every quit and checked on login. A player who quits twice within the delay
     * appears twice, because a List keeps duplicates, and each quit schedules its own
     * DelayedRemoval. The live list is handed out through getRecentQuitters.
     */
    private List<UUID> quitters = new ArrayList<UUID>();
    /**
     * Ban list keyed by player name with the UUID as value. isBanned and unban look up by name,
     * which as a String key is case-sensitive, while onPlayerLogin scans the values by UUID.
     * Putting the same name twice keeps only the latest UUID.
     */
    private Map<String, UUID> bannedPlayers = new HashMap<String, UUID>();
    /**
     * ViolationHandler lists per HackType, built once in the constructor from the plugin config. A
     * hack type whose section is missing gets no key at all rather than an empty list, because its
     * continue skips the put.
     */
    private Map<HackType, List<ViolationHandler>> checks = new HashMap<HackType, List<ViolationHandler>>();
    /**
     * Separate YAML configuration that holds the saved ban list. getConfig loads it lazily and
     * loadConfig backs it with defaults from a bundled resource; it stays null until one of them
     * runs.
     */
    private FileConfiguration config = null;
    /**
     * File in the plugin's data folder behind config. saveDefaultConfig or loadConfig sets it,
     * whichever runs first, and each assigns it only while it is still null.
     */
    private File configFile = null;

    /**
     * The setup order matters: the two limits are read first, saveDefaultConfig puts the file in
     * place before getConfig loads it, the ban list is read next, the per-type handlers are built,
     * and only then is the save timer scheduled. With a nonzero FlowState.flag the ban loop stops
     * after one entry and the hack-type loop returns on its first pass, so no handlers are stored
     * and no task is scheduled.
     */
    public PunishmentHandler(AAC plugin) {
        int flag = FlowState.flag;
        this.plugin = plugin;

        // Both lookups pass the field's current value as the default, so a missing key keeps 5 and
        // 200.
        maxViolations = this.plugin.getConfig().getInt(StringKeys.decrypt(""), maxViolations);
        kickDelay = this.plugin.getConfig().getInt(StringKeys.decrypt(""), kickDelay);
        // Must run before getConfig below. It fixes configFile, which loadConfig then keeps
        // because it only assigns the field when null, and it copies a bundled resource into the
        // data folder when that file is absent.
        saveDefaultConfig();

        // Each stored entry holds a name and a UUID joined by a separator, the layout
        // saveBannedPlayers writes. The first piece becomes the map key and the second is parsed
        // into the UUID value.
        for (String bannedPlayer : getConfig().getStringList(StringKeys.decrypt(""))) {
            String[] split = splitLine(bannedPlayer, StringKeys.decrypt(""));
            bannedPlayers.put(split[0], parseUuid(split[1]));
            // With a nonzero FlowState.flag only the first entry is loaded, and FlowCounter.count
            // is raised once before leaving the loop.
            if (flag != 0) {
                FlowCounter.count++;
                break;
            }
        }

        // Every HackType value gets its own pass, each reading the section whose path is the
        // type's name followed by a fixed suffix.
        for (HackType hackType : HackType.values()) {
            List<ViolationHandler> checksList = new ArrayList<ViolationHandler>();

            // The path is built from a new StringBuilder, then the type name, then the suffix,
            // then converted to a String through the linked helpers. A null section means the
            // config has no commands for this type.
            ConfigurationSection commandsList = this.plugin.getConfig().getConfigurationSection(stringOf1(append3(append4(new StringBuilder(), hackType.getName()), StringKeys.decrypt(""))));
            try {
                // the obfuscator's flow flag stops the setup before the timer is scheduled
                if (flag != 0) {
                    return;
                }

                // A missing section is logged with the hack type and skipped. The continue also
                // skips checks.put below, so this type has no entry in checks.
                if (commandsList == null) {
                    logMessage(this.plugin.getLogger(), stringOf6(append5(append6(new StringBuilder(), StringKeys.decrypt("")), hackType)));
                    continue;
                }

                // getKeys(false) lists only the direct children, so each key is read as a
                // violation number; a key 3, for example, holds the commands for violation number
                // 3.
                for (String commandName : commandsList.getKeys(false)) {
                    Object obj = commandsList.get(commandName);
                    int violationNumber;
                    try {
                        // A key that does not parse as an int is logged with the exception's text
                        // and skipped, and the remaining keys of the same section are still read.
                        violationNumber = parseInt(commandName);
                    } catch (NumberFormatException ex) {
                        logMessage1(this.plugin.getLogger(), stringOf2(append2(append1(new StringBuilder(), StringKeys.decrypt("")), stringOf3(ex))));
                        continue;
                    }

                    // A value stored as a plain string yields exactly one handler for that
                    // violation number.
                    if (obj != null && obj instanceof String) {
                        checksList.add(new ViolationHandler(this, violationNumber, commandsList.getString(commandName)));
                        continue;
                    }

                    // Any other value is read as a string list and each command becomes its own
                    // handler with the same number, so a list of two commands under key 3 adds two
                    // handlers for 3.
                    List<String> commandList = commandsList.getStringList(commandName);
                    if (!commandList.isEmpty()) {
                        for (String command : commandList) {
                            checksList.add(new ViolationHandler(this, violationNumber, command));
                        }
                    } else {
                        // An empty list, which is also what getStringList returns for a value that
                        // is not a list, is logged with the hack type and the number and adds
                        // nothing.
                        logMessage2(this.plugin.getLogger(), stringOf4(append8(append7(append9(append10(new StringBuilder(), StringKeys.decrypt("")), hackType), StringKeys.decrypt("")), violationNumber)));
                    }
                }
            } catch (NumberFormatException ex) {
                // Rethrown unchanged, so a NumberFormatException from elsewhere in this block
                // still leaves the constructor; only the inner parse failure is handled.
                throw ex;
            }
            // Stored even when every key was skipped, so a present but unusable section maps to an
            // empty list.
            this.checks.put(hackType, checksList);
        }

        // The timer runs SaveTask off the main thread, first after 20 ticks and then every 17
        // ticks, about 1 and 0.85 seconds at 20 ticks per second. The task is given this handler,
        // so it sees the same maps that the event handlers change on the main thread.
        this.task = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(this.plugin, new SaveTask(this), 20L, 17L);
    }

    /**
     * Rebuilds the stored list from scratch out of bannedPlayers and writes it through saveConfig,
     * so names removed by unban disappear from the file on the next call. With a nonzero
     * FlowState.flag it returns after the first entry without touching the config.
     */
    public void saveBannedPlayers() {
        int flag = FlowState.flag;
        List<String> plList = new ArrayList<String>();
        for (UUID uuid : bannedPlayers.values()) {
            try {
                // Each entry is the player's current name from Bukkit.getOfflinePlayer(uuid), then
                // a separator, then the UUID; the name comes from the server, not from the map
                // key. The constructor splits entries back into those two parts.
                plList.add(stringOf5(append11(append12(append13(new StringBuilder(), Bukkit.getOfflinePlayer(uuid).getName()), StringKeysN.decrypt("")), uuid)));
                if (flag != 0) {
                    return;
                }
            } catch (NumberFormatException ex) {
                throw ex;
            }
        }
        // set replaces the whole list under the key, and saveConfig writes it to configFile right
        // away.
        getConfig().set(StringKeysN.decrypt(""), plList);
        saveConfig();
    }

    /**
     * Adds one violation for the player and, once the count goes past maxViolations, clears the
     * count and runs every configured punishment command for them as the console. With the default
     * of 5, calls one to five only count, the sixth removes the entry and dispatches the commands,
     * and the seventh starts again at 1.
     */
    public void punish(Player player) {
        int flag = FlowState.flag;
        try {
            // The count is unboxed and reboxed through the linked helpers. A first violation, or
            // any call while FlowState.flag is nonzero, stores 1.
            if (flag == 0 && violations.containsKey(player.getUniqueId())) {
                violations.put(player.getUniqueId(), boxInt1(unboxInt1(violations.get(player.getUniqueId())) + 1));
            } else {
                violations.put(player.getUniqueId(), boxInt2(1));
            }
        } catch (NumberFormatException ex) {
            throw ex;
        }

        try {
            // The entry was written just above, so the lookup always finds it. With a nonzero flag
            // the early return happens only when the count equals the limit exactly.
            int count = unboxInt2(violations.get(player.getUniqueId()));
            if (flag == 0) {
                if (count <= maxViolations) return;
                // a limit of -1 turns punishing off
                if (maxViolations == -1) return;
            } else if (count == maxViolations) {
                return;
            }
            // Removing the entry resets the player, so the commands fire once per run of
            // maxViolations plus one violations rather than on every later call.
            violations.remove(player.getUniqueId());
        } catch (NumberFormatException ex) {
            throw ex;
        }

        // The command line is one string from the plugin config, split on a separator, so a single
        // value can hold several commands.
        String toExecute = plugin.getConfig().getString(StringKeys.decrypt(""));
        for (String command : splitLine1(toExecute, StringKeys.decrypt(""))) {
            // Each piece is filled in by formatCommand for this player and dispatched with the
            // console sender, so it runs with console rights whatever the player's own
            // permissions. A nonzero flag stops after the first command.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatCommand(command, player));
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Announces the player's name and UUID through plugin.messenger, then adds them to the ban
     * list and drops their violation count. The change stays in memory until saveBannedPlayers
     * writes it, and onPlayerLogin refuses the UUID from the next login on.
     */
    public void rememberPlayer(Player player) {
        sendMessage(plugin.messenger, stringOf7(append14(append15(append16(append17(new StringBuilder(), player.getName()), StringKeys.decrypt("")), player.getUniqueId()), StringKeys.decrypt(""))));
        bannedPlayers.put(player.getName(), player.getUniqueId());
        violations.remove(player.getUniqueId());
    }

    /**
     * Substitutes three placeholders in order: the player's name, an int read from the player
     * through playerInt1 and turned into text by appending an empty string, and a random number
     * with at most two decimal places.
     */
    private String formatCommand(String string, Player player) {
        string = replaceText3(string, StringKeys.decrypt(""), player.getName());
        string = replaceText2(string, StringKeys.decrypt(""), stringOf8(append18(append19(new StringBuilder(), playerInt1(player)), "")));
        // The random double is scaled by 100, turned into a long by roundLong1 and divided by
        // 100d, which leaves at most two decimal places; if roundLong1 yields 46, the inserted
        // text is 0.46.
        string = replaceText1(string, StringKeys.decrypt(""), stringOf9(append20(appendDouble1(new StringBuilder(), roundLong1(randomValue1() * 100) / 100d), "")));

        return string;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Recorded at once so that a reconnect within the delay is refused by onPlayerLogin.
        // DelayedRemoval receives this handler and the same UUID and runs on the main thread after
        // kickDelay ticks.
        quitters.add(event.getPlayer().getUniqueId());
        UUID playerUUID = event.getPlayer().getUniqueId();
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedRemoval(this, playerUUID), kickDelay);
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        int flag = FlowState.flag;
        try {
            boolean exempt = event.getPlayer().hasPermission(StringKeys.decrypt(""));
            // With a nonzero FlowState.flag the check is reversed: permission holders are refused
            // as banned, and everyone else gets in without further checks.
            if (flag != 0) {
                if (exempt) {
                    event.disallow(PlayerLoginEvent.Result.KICK_BANNED, stringOf11(append23(append24(new StringBuilder(), AAC.coloredName), plugin.textFormatter.format(StringKeys.decrypt("")))));
                }
                return;
            }

            // Exempt players leave before any state is touched, so they get no violations entry
            // here.
            if (exempt) {
                return;
            }

            if (quitters.contains(event.getPlayer().getUniqueId())) {
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, stringOf10(append21(append22(new StringBuilder(), AAC.coloredName), plugin.textFormatter.format(StringKeys.decrypt("")))));
            }

            // Seeded with 0 even when the login was refused above, so a refused player still gets
            // an entry.
            if (!violations.containsKey(event.getPlayer().getUniqueId())) {
                violations.put(event.getPlayer().getUniqueId(), boxInt3(0));
            }

            if (bannedPlayers.values().contains(event.getPlayer().getUniqueId())) {
                event.disallow(PlayerLoginEvent.Result.KICK_BANNED, stringOf11(append23(append24(new StringBuilder(), AAC.coloredName), plugin.textFormatter.format(StringKeys.decrypt("")))));
            }

        } catch (NumberFormatException ex) {
            throw ex;
        }
    }

    /**
     * Looks up by exact stored name only. A player renamed since the ban is not found here under
     * the new name, while onPlayerLogin still matches their UUID.
     */
    public boolean isBanned(String playerName) {
        return bannedPlayers.containsKey(playerName);
    }

    /**
     * Resets the count to 0 for the banned UUID before dropping the name. For a name that is not
     * in the map, get returns null and the 0 is stored under a null key, which HashMap allows.
     * Nothing reaches disk until saveBannedPlayers runs.
     */
    public void unban(String playerName) {
        violations.put(bannedPlayers.get(playerName), boxInt4(0));

        bannedPlayers.remove(playerName);
    }

    /**
     * Loads the file on first use and returns the same object afterwards. With a nonzero flag it
     * returns the field as it is, which is null if nothing has loaded it yet.
     */
    public FileConfiguration getConfig() {
        if (FlowState.flag != 0) return this.config;
        if (this.config == null) {
            loadConfig();
        }
        return this.config;
    }

    /**
     * Reads configFile into a fresh YamlConfiguration, replacing any earlier one, and attaches a
     * bundled resource as defaults, so a key absent from the file is answered from the bundled
     * copy. loadConfiguration on a missing file gives an empty configuration rather than failing.
     */
    public void loadConfig() {
        int flag = FlowState.flag;
        if (flag == 0 && this.configFile == null) {
            this.configFile = new File(this.plugin.getDataFolder(), StringKeysN.decrypt(""));
        }
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        InputStreamReader defConfigStream = null;
        try {
            // The resource is read with an explicitly named encoding. The only failure caught here
            // is an unknown encoding name, which is printed and leaves defConfigStream null.
            defConfigStream = new InputStreamReader(this.plugin.getResource(StringKeysN.decrypt("")), StringKeysN.decrypt(""));
        } catch (UnsupportedEncodingException ex) {
            printStackTrace(ex);
        }
        // The stream can only be null here after that encoding failure; with flag zero the method
        // then returns without defaults.
        if (flag == 0 && defConfigStream == null) {
            return;
        }
        final YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        this.config.setDefaults(defConfig);
    }

    /**
     * Copies the bundled resource into the data folder only when configFile does not exist yet.
     * saveResource with false never overwrites an existing file, so edits on disk survive
     * restarts.
     */
    public void saveDefaultConfig() {
        int flag = FlowState.flag;
        File file = this.configFile;
        if (flag == 0) {
            if (file == null) {
                this.configFile = new File(this.plugin.getDataFolder(), StringKeys.decrypt(""));
            }
            file = this.configFile;
        }
        if (fileExists(file)) {
            return;
        }
        this.plugin.saveResource(StringKeys.decrypt(""), false);
    }

    /**
     * Writes the current config to configFile; with flag zero it does nothing until both have been
     * set. An IOException is logged at SEVERE with the file path and not rethrown, so callers
     * cannot tell that the save failed.
     */
    public void saveConfig() {
        int flag = FlowState.flag;
        if (flag == 0) {
            if (this.config == null) return;
            if (this.configFile == null) return;
        }
        try {
            this.getConfig().save(this.configFile);
        } catch (IOException ex) {
            logWithLevel(this.plugin.getLogger(), Level.SEVERE, stringOf12(append25(append26(new StringBuilder(), StringKeys.decrypt("")), this.configFile)), ex);
        }
    }

    @Override
    public void disable() {
        // Cancelling first keeps SaveTask from starting another run while the file is written. The
        // save covers only what is already in config, since saveBannedPlayers is not called here.
        this.task.cancel();

        saveConfig();
    }

    /**
     * These static accessors give classes outside this one, which hold the handler as ctxt, access
     * to its private state. Each returns the live field, so changes made through it show up here.
     */
    static AAC getPlugin(PunishmentHandler ctxt) {
        return ctxt.plugin;
    }

    /**
     * Raw Map of the per-type handler lists built in the constructor.
     */
    static Map getChecks(PunishmentHandler ctxt) {
        return ctxt.checks;
    }

    /**
     * Exposes the placeholder substitution of formatCommand to callers outside this class.
     */
    static String formatCommandFor(PunishmentHandler ctxt, String s, Player p) {
        return ctxt.formatCommand(s, p);
    }

    /**
     * Returns the quitters list itself, so removing a UUID through it lifts that player's login
     * block.
     */
    static List getRecentQuitters(PunishmentHandler ctxt) {
        return ctxt.quitters;
    }


    // Decrypts the call site data, keyed by the call site name, and links the encoded static or virtual method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        String className = "";

        try {
            int a = 0;
            int b = 0;
            int c = 0;
            int d = 0;
            int[] keys = new int[4];
            {
                // The first eight characters of the call site name form the key, each pair packed
                // into one int with the first character in the low 16 bits; characters 65 and 66
                // give 65 | 66 << 16 = 4325441. A name shorter than eight characters throws inside
                // the try and ends as BootstrapMethodError.
                char[] keyChars = name.toCharArray();
                keys[0] = (int) keyChars[0] | (int) keyChars[1] << 16;
                keys[1] = (int) keyChars[2] | (int) keyChars[3] << 16;
                keys[2] = (int) keyChars[4] | (int) keyChars[5] << 16;
                keys[3] = (int) keyChars[6] | (int) keyChars[7] << 16;
            }

            // The data is transformed in place, one char at a time, with a keystream drawn from
            // the four state ints a, b, c and d, which all start at 0.
            char[] dataChars = data.toCharArray();
            for (int i = 0, length = dataChars.length; i < length; i++) {
                // At positions 0, 8, 16 and so on the state is stirred for 48 rounds, each adding
                // the key word keys[j % 4] plus the round number j, so every block of eight chars
                // uses new values.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        // Two independent pairs are mixed, b and a feeding each other and d and c
                        // likewise; int addition wraps silently and >> is an arithmetic shift, so
                        // the result depends only on 32-bit signed arithmetic.
                        b += a + ((a << 6) ^ (a >> 8)) + (keys[j % 4] + j);
                        a += b + ((b << 6) ^ (b >> 8)) + (keys[j % 4] + j);
                        d += c + ((c << 6) ^ (c >> 8)) + (keys[j % 4] + j);
                        c += d + ((d << 6) ^ (d >> 8)) + (keys[j % 4] + j);
                    }
                }

                // Within each block the slots cycle through the high half of a, b, the high half
                // of c and d, twice. The compound ^= on a char keeps only the low 16 bits, so from
                // b and d only their low halves take effect.
                switch (i % 8) {
                    case 0:
                        dataChars[i] ^= a >> 16;
                        break;
                    case 1:
                        dataChars[i] ^= b;
                        break;
                    case 2:
                        dataChars[i] ^= c >> 16;
                        break;
                    case 3:
                        dataChars[i] ^= d;
                        break;
                    case 4:
                        dataChars[i] ^= a >> 16;
                        break;
                    case 5:
                        dataChars[i] ^= b;
                        break;
                    case 6:
                        dataChars[i] ^= c >> 16;
                        break;
                    case 7:
                        dataChars[i] ^= d;
                        break;
                }
            }

            // The decoded text is a one-char tag, a length char and the class name, a length char
            // and the method name, then the method descriptor filling the rest. For example tag,
            // 3, F, o, o, 3, b, a, r, (, ), V would name class Foo, method bar and descriptor ()V.
            int pos = 0;

            switch (dataChars[pos++]) {
                // Tag 184 resolves a static method through findStatic; any other tag takes the
                // default branch.
                case 184: {
                    int classNameSize = dataChars[pos++];
                    className = new String(dataChars, pos, classNameSize);
                    pos += classNameSize;
                    int methodNameSize = dataChars[pos++];
                    String methodName = new String(dataChars, pos, methodNameSize);
                    pos += methodNameSize;
                    int methodTypeSize = dataChars.length - pos;
                    String methodType = new String(dataChars, pos, methodTypeSize);

                    // The class is loaded with Class.forName and the descriptor is parsed with
                    // this class's loader, so both must be reachable from here or the lookup
                    // throws.
                    MethodHandle handle = lookup.findStatic(Class.forName(className), methodName,
                            MethodType.fromMethodDescriptorString(methodType, PunishmentHandler.class.getClassLoader()));

                    // asType adapts the found handle to the call site's type, such as an Object
                    // parameter to the real receiver class, and ConstantCallSite keeps that target
                    // for good.
                    return new ConstantCallSite(handle.asType(type));
                }

                // Links an instance method instead, whose receiver becomes the first parameter of
                // the handle.
                default: {
                    int classNameSize = dataChars[pos++];
                    className = new String(dataChars, pos, classNameSize);
                    pos += classNameSize;
                    int methodNameSize = dataChars[pos++];
                    String methodName = new String(dataChars, pos, methodNameSize);
                    pos += methodNameSize;
                    int methodTypeSize = dataChars.length - pos;
                    String methodType = new String(dataChars, pos, methodTypeSize);

                    MethodHandle handle = lookup.findVirtual(Class.forName(className), methodName,
                            MethodType.fromMethodDescriptorString(methodType, PunishmentHandler.class.getClassLoader()));

                    return new ConstantCallSite(handle.asType(type));
                }
            }
        } catch (Exception e) {
            // Every failure, whether a short name, bad data or a missing class or method, is
            // reported the same way and without a cause.
            throw new BootstrapMethodError();
        }
    }


    /**
     * Pattern shared by every static helper below: cell 0 is linked on first use, then the cached
     * call site's target is invoked with invokeExact. The String[] cast and the two Object
     * arguments must match type1 exactly, because invokeExact rejects any other call type with
     * WrongMethodTypeException. The constructor uses it to split saved ban entries.
     */
    private static String[] splitLine(Object o, Object o2) {
        String[] result;
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // keep stores the site only while the cell is still empty, so concurrent first
                // calls share whichever site was stored first. A LinkageError is stored instead
                // when linking fails, and get rethrows it on every later call without retrying.
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            result = (String[]) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            // pass rethrows the target's throwable unchanged, checked or not, and the throw before
            // it lets the method end here under Java's definite-return rules.
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Returns the handle that every helper passes to CallSiteLinker.site, cached in cell 1. It is
     * found with findStatic on this class using type0, the same parameter list as bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(PunishmentHandler.class, "", type0()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError by failure, so it
                // can be cached and rethrown like the others.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Lookup, name, type and data returning Object: the shape of bootstrap and the argument order
     * that site passes on.
     */
    private static MethodType type0() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * Two Objects returning String[], shared by splitLine and splitLine1. MethodType equality is
     * structural, so the fresh object built on each call still matches the target type checked in
     * site.
     */
    private static MethodType type1() {
        return MethodType.methodType(String[].class, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 2, one Object to UUID via type2; turns the second piece of a saved ban entry into the
     * value stored in bannedPlayers.
     */
    private static UUID parseUuid(Object o) {
        UUID result;
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            result = (UUID) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    private static MethodType type2() {
        return MethodType.methodType(UUID.class, new Class[]{Object.class});
    }

    /**
     * Cell 3, one Object to String via type3; called on the builder holding a hack type's name and
     * suffix to give the section path.
     */
    private static String stringOf1(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    private static MethodType type3() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    /**
     * Cell 4; appends the suffix to the builder that already holds the type name. Each append
     * helper takes the builder as an Object and returns a StringBuilder, which is what lets the
     * constructor nest the calls.
     */
    private static StringBuilder append3(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Two Objects returning StringBuilder; shared by all the two-Object append helpers.
     */
    private static MethodType type4() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 5; first step of the section path, called with a new StringBuilder and
     * hackType.getName().
     */
    private static StringBuilder append4(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 6 with a void return; called with the plugin's logger and the message for a hack type
     * that has no section.
     */
    private static void logMessage(Object o, Object o2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Two Objects and a void return, shared by the three log helpers and sendMessage; each still
     * needs its own cell and links its own target.
     */
    private static MethodType type5() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 7; finishes the missing-section message as a String.
     */
    private static String stringOf6(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 8; appends the HackType value itself to the missing-section message.
     */
    private static StringBuilder append5(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 9; puts the opening text of the missing-section message into a new builder.
     */
    private static StringBuilder append6(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 10, one Object to int via type6; reads a section key as the violation number. The
     * constructor catches the NumberFormatException for a non-numeric key, which works because
     * pass rethrows it unchanged.
     */
    private static int parseInt(Object o) {
        int result;
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            result = (int) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * One Object returning a primitive int; shared by parseInt, the two unbox helpers and
     * playerInt1.
     */
    private static MethodType type6() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Object.class});
    }

    /**
     * Cell 11; logs the message for a section key that is not a number.
     */
    private static void logMessage1(Object o, Object o2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12; finishes that non-numeric-key message as a String.
     */
    private static String stringOf2(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 13; appends the exception's text to the non-numeric-key message.
     */
    private static StringBuilder append2(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 14; puts the opening text of the non-numeric-key message into a new builder.
     */
    private static StringBuilder append1(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 15; turns the caught NumberFormatException into text for that message.
     */
    private static String stringOf3(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 16; logs the message for a violation number whose command list is empty.
     */
    private static void logMessage2(Object o, Object o2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17; finishes that empty-list message as a String.
     */
    private static String stringOf4(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 18; appends the violation number as a primitive int through type7, so it goes in
     * without boxing.
     */
    private static StringBuilder append8(Object o, int i) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Object and primitive int returning StringBuilder; used by append8 and append19.
     */
    private static MethodType type7() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Integer.TYPE});
    }

    /**
     * Cell 19; appends the middle text of the empty-list message after the hack type.
     */
    private static StringBuilder append7(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 20; appends the HackType to the empty-list message.
     */
    private static StringBuilder append9(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 21; puts the opening text of the empty-list message into a new builder.
     */
    private static StringBuilder append10(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 22; finishes one saved ban entry as a String.
     */
    private static String stringOf5(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 23; appends the UUID as the last part of a ban entry.
     */
    private static StringBuilder append11(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 24; appends the separator between name and UUID in a ban entry.
     */
    private static StringBuilder append12(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 25; appends the player's current name as the first part of a ban entry.
     */
    private static StringBuilder append13(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 26; wraps the incremented count into an Integer for the violations map; type8 takes a
     * primitive int.
     */
    private static Integer boxInt1(int i) {
        Integer result;
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            result = (Integer) ((CallSite) linker.get()).getTarget().invokeExact(i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Primitive int returning Integer; used by the four box helpers.
     */
    private static MethodType type8() {
        return MethodType.methodType(Integer.class, new Class[]{Integer.TYPE});
    }

    /**
     * Cell 27; reads the stored Integer back as an int before the increment, passed as an Object
     * to fit type6.
     */
    private static int unboxInt1(Object o) {
        int result;
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            result = (int) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 28; boxes the 1 stored for a first violation.
     */
    private static Integer boxInt2(int i) {
        Integer result;
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            result = (Integer) ((CallSite) linker.get()).getTarget().invokeExact(i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 29; reads the count after the update for the limit check.
     */
    private static int unboxInt2(Object o) {
        int result;
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            result = (int) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 30; splits the punishment command string. It has the same type as splitLine but a
     * separate cell and target.
     */
    private static String[] splitLine1(Object o, Object o2) {
        String[] result;
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            result = (String[]) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 31; called in rememberPlayer with plugin.messenger and the announcement text.
     */
    private static void sendMessage(Object o, Object o2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32; finishes the announcement as a String.
     */
    private static String stringOf7(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 33; appends the closing text of the announcement.
     */
    private static StringBuilder append14(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 34; appends the player's UUID to the announcement.
     */
    private static StringBuilder append15(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 35; appends the text between name and UUID.
     */
    private static StringBuilder append16(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 36; puts the player's name first into a new builder.
     */
    private static StringBuilder append17(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 37, three Objects to String via type9; substitutes the random value and is the last
     * replacement applied.
     */
    private static String replaceText1(Object o, Object o2, Object o3) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(37,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Three Objects returning String, shared by the three replace helpers.
     */
    private static MethodType type9() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Object.class, Object.class});
    }

    /**
     * Cell 38; substitutes the int read from the player.
     */
    private static String replaceText2(Object o, Object o2, Object o3) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(38);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(38,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 39; substitutes the player's name and is the first replacement applied.
     */
    private static String replaceText3(Object o, Object o2, Object o3) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(39);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(39,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o, o2, o3);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 40; turns the builder holding the player's int into the replacement text.
     */
    private static String stringOf8(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(40);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(40,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 41; appends the empty string after the int.
     */
    private static StringBuilder append18(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(41);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(41,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 42; appends the player's int through type7 without boxing.
     */
    private static StringBuilder append19(Object o, int i) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(42);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(42,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 43; reads an int from the player, passed as an Object to fit type6.
     */
    private static int playerInt1(Object o) {
        int result;
        CallSiteLinker linker = CallSiteLinker.cells.get(43);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(43,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            result = (int) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 44; turns the builder holding the random value into the replacement text.
     */
    private static String stringOf9(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(44);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(44,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 45; appends the empty string after the random value.
     */
    private static StringBuilder append20(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(45);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(45,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 46; appends the rounded double as a primitive through type10.
     */
    private static StringBuilder appendDouble1(Object o, double d) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(46);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(46,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, d);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Object and primitive double returning StringBuilder; used only by appendDouble1.
     */
    private static MethodType type10() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Double.TYPE});
    }

    /**
     * Cell 47, double to long via type11; its result is divided by 100d in formatCommand.
     */
    private static long roundLong1(double d) {
        long result;
        CallSiteLinker linker = CallSiteLinker.cells.get(47);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(47,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type11(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            result = (long) ((CallSite) linker.get()).getTarget().invokeExact(d);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Primitive double returning primitive long, used by roundLong1.
     */
    private static MethodType type11() {
        return MethodType.methodType(Long.TYPE, new Class[]{Double.TYPE});
    }

    /**
     * Cell 48; its type takes no arguments, so invokeExact is called with none.
     */
    private static double randomValue1() {
        double result;
        CallSiteLinker linker = CallSiteLinker.cells.get(48);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(48,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            result = (double) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * No parameters returning a primitive double.
     */
    private static MethodType type12() {
        return MethodType.methodType(Double.TYPE, new Class[0]);
    }

    /**
     * Cell 49; finishes the refusal message for a recent quitter.
     */
    private static String stringOf10(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(49);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(49,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 50; appends the formatted refusal text for a recent quitter.
     */
    private static StringBuilder append21(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(50);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(50,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 51; puts AAC.coloredName first into a new builder for that message.
     */
    private static StringBuilder append22(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(51);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(51,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 52; boxes the 0 seeded for a player on login.
     */
    private static Integer boxInt3(int i) {
        Integer result;
        CallSiteLinker linker = CallSiteLinker.cells.get(52);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(52,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            result = (Integer) ((CallSite) linker.get()).getTarget().invokeExact(i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 53; finishes the ban refusal message, used by both KICK_BANNED paths in onPlayerLogin.
     */
    private static String stringOf11(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(53);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(53,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 54; appends the formatted ban text after the plugin name.
     */
    private static StringBuilder append23(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(54);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(54,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 55; puts AAC.coloredName first into a new builder for the ban message.
     */
    private static StringBuilder append24(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(55);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(55,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 56; boxes the 0 that unban stores.
     */
    private static Integer boxInt4(int i) {
        Integer result;
        CallSiteLinker linker = CallSiteLinker.cells.get(56);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(56,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            result = (Integer) ((CallSite) linker.get()).getTarget().invokeExact(i);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 57 with one Object and a void return; called with the UnsupportedEncodingException
     * caught in loadConfig.
     */
    private static void printStackTrace(Object o) {
        CallSiteLinker linker = CallSiteLinker.cells.get(57);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(57,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type13(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object and a void return, used by printStackTrace.
     */
    private static MethodType type13() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class});
    }

    /**
     * Cell 58, one Object to boolean via type14; saveDefaultConfig calls it with configFile and
     * returns early when it yields true.
     */
    private static boolean fileExists(Object o) {
        boolean result;
        CallSiteLinker linker = CallSiteLinker.cells.get(58);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(58,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type14(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            result = (boolean) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * One Object returning a primitive boolean.
     */
    private static MethodType type14() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class});
    }

    /**
     * Cell 59 taking four Objects; called with the logger, Level.SEVERE, the message and the
     * IOException from saveConfig.
     */
    private static void logWithLevel(Object o, Object o2, Object o3, Object o4) {
        CallSiteLinker linker = CallSiteLinker.cells.get(59);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(59,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type15(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(o, o2, o3, o4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Four Objects and a void return, used by logWithLevel.
     */
    private static MethodType type15() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Cell 60; finishes the save-failure message.
     */
    private static String stringOf12(Object o) {
        String result;
        CallSiteLinker linker = CallSiteLinker.cells.get(60);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(60,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linker.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 61; appends configFile to the save-failure message.
     */
    private static StringBuilder append25(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(61);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(61,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Cell 62, the last of the 63 cells; puts the opening text of the save-failure message into a
     * new builder.
     */
    private static StringBuilder append26(Object o, Object o2) {
        StringBuilder result;
        CallSiteLinker linker = CallSiteLinker.cells.get(62);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(62,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            result = (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown on each use.
    private static final class CallSiteLinker {
        /**
         * 63 slots for indices 0 to 62: slot 1 holds the bootstrap handle and each other slot one
         * call site. AtomicReferenceArray lets concurrent first uses settle on one stored value.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<PunishmentHandler.CallSiteLinker>(63);
        /**
         * Either the linked object or the error that linking raised; every keep call in this class
         * passes one of the two as null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object o, LinkageError e) {
            this.value = o;
            this.error = e;
        }

        /**
         * compareAndSet writes only into an empty cell, and the re-read returns what is actually
         * stored, so a thread that lost the race uses the winner's value instead of its own.
         */
        static CallSiteLinker keep(int i, Object o, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinker(o, e));
            return cells.get(i);
        }

        /**
         * The stored error is thrown again as the same instance on each use, so a site that failed
         * to link keeps failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with lookup, name, type and data, then requires a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle m, Object... args) {
            try {
                Object o = m.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Calls a handle whose first parameter is a Lookup and that takes at least two parameters,
         * then passes the result through MethodHandles.identity for the class in args[2], which
         * checks it against that class before returning it.
         */
        static Object constant(MethodHandle m, Object... args) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(m.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as it is,
         * and otherwise the exception type picks the error, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError) {
                return (LinkageError) r.getCause();
            }
            LinkageError result;
            result = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException) {
                result = new IllegalAccessError(r.getMessage());
            }
            // The three exception types are unrelated classes, so at most one of these tests
            // matches, and otherwise the default set above stays.
            if (r instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(r.getMessage());
            }
            if (r instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(r.getMessage());
            }
            // The cause becomes r's own cause when there is one, otherwise r itself, so the stack
            // trace still shows the reflective failure.
            result.initCause(r.getCause() == null ? r : r.getCause());

            return result;
        }

        /**
         * The cast to T is unchecked and erased, so any throwable, checked ones included, is
         * thrown without being declared or wrapped. The RuntimeException return type is never
         * produced; it only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
