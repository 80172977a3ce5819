/*
 * Counts each player's anti-cheat violations, runs configured console commands once a count passes
 * a threshold, and refuses logins from players who quit within a configured delay or whose UUID
 * sits in a persisted name-to-UUID cache. The constructor reads the threshold and delay from the
 * plugin config, loads the name cache from the handler's own YAML file and a list of handlers per
 * HackType from the plugin config, then starts an asynchronous HackCheckTask timer; execute
 * cancels that timer and writes the file. Bukkit events feed onQuit and onLogin, and other classes
 * reach the shared maps and list through the static accessors. Nearly every library call goes
 * through a small static wrapper that lazily links a call site, keeps it in one slot of
 * CallSiteLinkage.cells, and invokes its target.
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
import me.dradalia.aac.HackCheckTask;
import me.dradalia.aac.alerts.RecentQuits;
import me.dradalia.aac.alerts.UuidRemovalTask;
import me.dradalia.aac.api.HackType;
import me.dradalia.anticheat.Task;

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
 * Tracks player violations, runs the configured punishment commands
 * and refuses the login of recently quit or remembered players.
 */
public class PunishmentHandler implements Listener, Task, RecentQuits {

    /**
     * Per-UUID violation counts, shared with other classes through this public field. onLogin
     * seeds 0 for each new login, handleViolation adds 1 and removes the entry when it punishes,
     * and forgive resets it to 0.
     */
    public Map<UUID, Integer> violations = new HashMap<>();
    private AAC plugin;
    private BukkitTask task;
    /**
     * Violation count a player must exceed before the punishment commands run; -1 turns punishment
     * off. The constructor overwrites it from the plugin config, and 5 is only the fallback.
     */
    private int threshold = 5;
    /**
     * Delay in server ticks that onQuit passes to the scheduler; 200 is only the fallback when the
     * plugin config holds no value.
     */
    private int punishDelay = 200;
    /**
     * UUIDs of players who left; onLogin refuses any UUID in it. Because it is a list, a player
     * who quits twice appears twice.
     */
    private List<UUID> recentlyQuit = new ArrayList<>();
    /**
     * Player name to UUID for remembered players, loaded from and saved to the handler's own YAML
     * file. A UUID among the values makes onLogin refuse the login with KICK_BANNED.
     */
    private Map<String, UUID> nameToUuid = new HashMap<>();
    /**
     * Violation handlers per HackType, built once in the constructor. A HackType whose config
     * section is missing gets no key at all.
     */
    private Map<HackType, List<ViolationHandler>> punishments = new HashMap<>();

    /**
     * Lazily loaded by getConfig and null until the first call; saveConfig does nothing while it
     * stays null.
     */
    private FileConfiguration config = null;
    private File configFile = null;

    /**
     * The order matters here. The settings are read first. ensureConfigFile then copies a missing
     * file from the plugin resources, and only after that does getConfig load it. The name cache
     * and the punishments are built next, and the timer is started last.
     */
    public PunishmentHandler(AAC plugin) {
        this.plugin = plugin;
        // getInt falls back to the current field value, so an absent key keeps 5 here and 200 on
        // the next line.
        threshold = plugin.getConfig().getInt(CipherTables.decryptString(""), threshold);
        punishDelay = plugin.getConfig().getInt(CipherTables.decryptString(""), punishDelay);
        ensureConfigFile();

        // Initialize name<->uuid cache
        getConfig().getStringList(CipherTables.decryptString("")).forEach((i) -> {
            // Each stored line is split into a name and a UUID. entry[1] needs the split to give
            // at least two pieces, or the constructor fails with ArrayIndexOutOfBoundsException.
            // When a name repeats, put keeps the last UUID.
            String[] entry = splitPieces(i, CipherTables.decryptString(""));
            nameToUuid.put(entry[0], parseUuid(entry[1]));
        });

        // Initialize punishments
        for (HackType hackType : HackType.values()) {
            List<ViolationHandler> commandQueue = new ArrayList<>();
            // The section path is built from the HackType's name plus a fixed suffix;
            // getConfigurationSection returns null when the path is absent.
            ConfigurationSection checkSection = plugin.getConfig().getConfigurationSection(builderToString(appendText(appendLabel(new StringBuilder(), hackType.getName()), CipherTables.decryptString(""))));
            if(checkSection == null) {
                // A missing section is logged and skipped, so punishments gets no entry for that
                // HackType and getPunishments callers find null for it.
                warn(plugin.getLogger(), stringOf(appendSuffix(appendPrefix(new StringBuilder(), CipherTables.decryptString("")), hackType)));
                continue;
            }
            // getKeys(false) lists only direct children; each key names a violation level at which
            // its commands apply.
            for (String vlString : checkSection.getKeys(false)) {
                Object obj = checkSection.get(vlString);
                int vl;
                try {
                    // Keys must parse as ints. A key such as "ten" is logged with the exception
                    // text and skipped, while the other keys still load.
                    vl = parseInt(vlString);
                } catch (NumberFormatException e) {
                    warnAgain(plugin.getLogger(), errorText(appendError(appendPrefixAgain(new StringBuilder(), CipherTables.decryptString("")), exceptionText(e))));
                    continue;
                }

                // A single string value becomes one handler; any other value is read as a list of
                // commands for the same level.
                if(obj instanceof String) {
                    commandQueue.add(new ViolationHandler(this, vl, checkSection.getString(vlString)));
                    continue;
                }

                // getStringList yields an empty list for a value that is not a list, so a number
                // or a nested section under a level key ends in the warning below.
                List<String> list = checkSection.getStringList(vlString);

                if (list.isEmpty()) {
                    // The warning names the HackType and the level, and the level is then skipped.
                    warnThird(plugin.getLogger(), messageText(appendIndex(appendKind(appendSeparator(appendStart(new StringBuilder(), CipherTables.decryptString("")), hackType), CipherTables.decryptString("")), vl)));
                    continue;
                }
                // Each command in the list gets its own handler with the same level, in list
                // order; for example, level 10 with two commands adds two handlers.
                for(String s : list) {
                    commandQueue.add(new ViolationHandler(this, vl, s));
                }
            }
            // The list is stored even when every key was skipped, so a section that is present but
            // unusable maps to an empty list.
            punishments.put(hackType, commandQueue);
        }

        // HackCheckTask runs off the main server thread, first after 20 ticks and then every 17
        // ticks. The handle is kept so execute can cancel it.
        task = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new HackCheckTask(this, null), 20, 17);
    }

    /**
     * Save every cached UUID together with the player's current name
     * to the configuration file.
     */
    public void saveNameCache() {
        // Rebuilds the whole list from the cached UUIDs, so each line carries the name Bukkit
        // reports now for that UUID rather than the cached key. The keys of nameToUuid themselves
        // are not changed.
        List<String> cache = new ArrayList<>();
        for (UUID uuid : nameToUuid.values()) {
            // Each line is the name, a fixed separator and the UUID, which is the same form the
            // constructor splits when loading.
            cache.add(toStr(appendUuid(appendKey(appendName(new StringBuilder(), Bukkit.getOfflinePlayer(uuid).getName()), CipherTables.decryptString("")), uuid)));
        }
        // Replaces the stored list and writes the file at once, so an entry that forgive removed
        // disappears from disk here.
        getConfig().set(CipherTables.decryptString(""), cache);
        saveConfig();
    }

    /**
     * Handle a violation and increase the VL
     * This also triggers a punishment if necessary
     * @param player Player that triggered the check
     */
    public void handleViolation(Player player) {
        // A first violation stores 1, and later ones add 1 to the stored count. Because onLogin
        // seeds 0, a logged-in player normally takes the increment branch.
        if(violations.containsKey(player.getUniqueId()))
            violations.put(player.getUniqueId(), boxInt(unboxInt(violations.get(player.getUniqueId())) + 1));
        else
            violations.put(player.getUniqueId(), boxOne(1));

        // a threshold of -1 disables the punishment
        if (unboxCount(violations.get(player.getUniqueId())) <= threshold || threshold == -1) {
            // With threshold 5, counts 1 to 5 return here and the sixth violation, count 6, passes
            // on. With -1, every call returns whatever the count is.
            return;
        }

        // The count is dropped before the commands run, so the next violation starts again at 1
        // and the commands fire again at the next count above the threshold.
        violations.remove(player.getUniqueId());

        // The command string from the plugin config is split by a delimiter into several commands.
        // Each one runs as the console after its placeholders are filled for this player.
        for (String command : stringArrayOf(plugin.getConfig().getString(LangKeys.resolve("")), LangKeys.resolve(""))) {
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholders(command, player));
        }
    }

    /**
     * Remember the player, so that he will be refused when he logs in again.
     * The player's violations are removed.
     * @param player Player that triggered the check
     */
    public void rememberPlayer(Player player) {
        // Appends a line with the player's name and UUID to the plugin's logFormatterHolder before
        // the player is remembered.
        writeLine(plugin.logFormatterHolder, toStr2(appendPlayer(appendSep(appendPlayerName(appendBase(new StringBuilder(), player.getName()), CipherTables.decryptString("")), player.getUniqueId()), CipherTables.decryptString(""))));
        // From now on onLogin refuses this UUID; the entry reaches disk only when saveNameCache
        // runs.
        nameToUuid.put(player.getName(), player.getUniqueId());
        // The count is removed, so the next login seeds it back to 0.
        violations.remove(player.getUniqueId());
    }

    /**
     * Replace placeholders in command string
     * @param command Command to run
     * @param player Player that triggered the check
     * @return String with replaced placeholders
     */
    private String replacePlaceholders(String command, Player player) {
        // Three placeholders are replaced in turn, each replacement working on the output of the
        // one before. The player's name goes first.
        command = replaceThird(command, CipherTables.decryptString(""), player.getName());
        // The player's entity id goes next, turned into text by appending it and an empty string
        // to a new builder.
        command = replaceSecond(command, CipherTables.decryptString(""), stringOf2(appendEmpty(appendInt(new StringBuilder(), entityId(player)), "")));
        // The last value comes from randomValue: it is scaled by 100, passed through roundToLong
        // and divided by 100.0. If roundToLong rounds to the nearest whole number, this keeps two
        // decimals: 0.12345 gives 12.345, then 12, then 0.12.
        command = replace(command, CipherTables.decryptString(""), stringOf3(appendTail2(appendDouble(new StringBuilder(), roundToLong(randomValue() * 100.0)
        / 100.0), "")));

        return command;
    }

    /**
     * Record the player who left and schedule a task after the configured delay.
     * @param e Player who left
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // The UUID is added before the task is scheduled, so a login right after the quit is
        // already refused.
        recentlyQuit.add(e.getPlayer().getUniqueId());
        UUID uuid = e.getPlayer().getUniqueId();
        // The task runs on the main thread after punishDelay ticks (200 by default, which is ten
        // seconds at 20 ticks per second). UuidRemovalTask receives this handler and the UUID;
        // nothing else here takes the UUID out of recentlyQuit.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new UuidRemovalTask(this, uuid), punishDelay);
    }

    /**
     * Refuse players who recently quit or were remembered.
     * Players with the configured permission are always let in.
     * @param e Login event
     */
    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        // A player holding the configured permission skips every check below, including the
        // seeding of the violation count.
        boolean flag = e.getPlayer().hasPermission(LangKeys.resolve(""));
        if (flag) {
            return;
        }
        flag = recentlyQuit.contains(e.getPlayer().getUniqueId());
        if (flag) {
            // disallow does not return, so the checks below still run. A later disallow replaces
            // this result and message with KICK_BANNED.
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, messageText2(appendPrefix2(appendAacName(new StringBuilder(), AAC.name),
                    plugin.checker.getString(LangKeys.resolve("")))));
        }
        // A new login gets a count of 0 so that handleViolation finds an entry; an existing count
        // is kept across reconnects.
        flag = violations.containsKey(e.getPlayer().getUniqueId());
        if(!flag)
            violations.put(e.getPlayer().getUniqueId(), boxZero(0));
        // Scans every cached UUID. A remembered player is refused even after the recent-quit entry
        // is gone.
        flag = nameToUuid.values().contains(e.getPlayer().getUniqueId());
        if (flag) {
            e.disallow(PlayerLoginEvent.Result.KICK_BANNED, messageText3(appendPrefix3(appendPrefix4(new StringBuilder(), AAC.name),
                    plugin.checker.getString(LangKeys.resolve("")))));
        }
    }

    public boolean hasName(String username) {
        // The name must match the cached key exactly, because String keys in a HashMap are
        // compared case-sensitively.
        return nameToUuid.containsKey(username);
    }

    public void forgive(String username) {
        // If the name is not cached, get returns null and the 0 is stored under a null key, which
        // HashMap allows. Otherwise the count resets, and removing the name lifts the KICK_BANNED
        // refusal unless another name maps to the same UUID. The file changes only on the next
        // saveNameCache.
        violations.put(nameToUuid.get(username), boxZero2(0));
        nameToUuid.remove(username);
    }

    public FileConfiguration getConfig() {
        // Loads on first use; later calls return the same object until loadConfig runs again.
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public void loadConfig() {
        if(configFile == null) {
            // The file path is set only once, and later calls reuse it.
            configFile = new File(this.plugin.getDataFolder(), CipherTables.decryptString(""));
        }
        // Replaces the in-memory config with the file's contents, which drops any unsaved changes.
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        InputStreamReader defConfigStream = null;
        try {
            // The bundled resource is read with a charset name given at runtime. An unsupported
            // name throws UnsupportedEncodingException, which is printed and leaves the stream
            // null, so no defaults are set.
            defConfigStream = new InputStreamReader(this.plugin.getResource(CipherTables.decryptString("")), CipherTables.decryptString(""));
        } catch (UnsupportedEncodingException e) {
            printStack(e);
        }
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Keys that are missing from the file are then answered from the bundled defaults.
            this.config.setDefaults(defConfig);
        }
    }

    public void ensureConfigFile() {
        if (this.configFile == null) {
            this.configFile = new File(this.plugin.getDataFolder(), CipherTables.decryptString(""));
        }
        // The bundled resource is copied only when no file exists, and the false flag keeps an
        // existing file untouched.
        if (!fileExists(this.configFile)) {
            this.plugin.saveResource(CipherTables.decryptString(""), false);
        }
    }

    public void saveConfig() {
        // Without this check, getConfig would load the file here only so that it could be written
        // straight back.
        if (this.config == null || this.configFile == null) {
            return;
        }
        try {
            getConfig().save(this.configFile);
        } catch (IOException ex) {
            // A failure is logged at SEVERE with the file path and the exception; the caller is
            // not told.
            warnSevere(this.plugin.getLogger(), Level.SEVERE, stringOf4(appendFile(appendFilePath(new StringBuilder(), CipherTables.decryptString("")), this.configFile)), ex);
        }

    }

    @Override
    public void execute() {
        // Stops the timer started in the constructor, then writes the config. The name cache is on
        // disk only as far as saveNameCache last copied it into the config.
        task.cancel();
        saveConfig();
    }

    public static AAC getPlugin(PunishmentHandler handler) {
        // These static accessors let other classes read private state. Each returns the live
        // object, so changes made by callers affect this handler.
        return handler.plugin;
    }

    public static Map<HackType, List<ViolationHandler>> getPunishments(PunishmentHandler handler) {
        // Live map; a HackType with a missing config section has no entry.
        return handler.punishments;
    }

    public static String applyPlaceholders(PunishmentHandler handler, String command, Player player) {
        // Gives callers the same three placeholder replacements that handleViolation applies.
        return handler.replacePlaceholders(command, player);
    }

    public static List<UUID> getRecentlyQuit(PunishmentHandler handler) {
        // The same live list that the instance getter below returns.
        return handler.recentlyQuit;
    }

    // What UuidRemovalTask, its quit task and that of 006's alerts.ViolationListener, asks of either.
    public List<UUID> getRecentlyQuit() {
        // Returns the live list, so removals by the caller change what onLogin checks.
        return recentlyQuit;
    }

    /**
     * Bootstrap for every call site in this class. It decodes the encoded text with a key taken
     * from keySource, reads a lookup kind, owner class, method name and descriptor from it, looks
     * the method up, and adapts the method to the requested type. Any exception becomes a
     * BootstrapMethodError without a cause. keySource must hold at least eight chars, and the
     * decoded text must follow the layout read below.
     */
    private static Object bootstrap(Object lookup, Object keySource, Object type, Object encoded) {
        MethodHandle handle;
        try {
            // Four running key words; they are updated across the whole text and never reset
            // between blocks.
            int k0 = 0, k1 = 0, k2 = 0, k3 = 0;
            int[] enc = new int[4];

            // the key may be given as a char array or as a string
            char[] keyChars;
            // A String argument fails this cast with ClassCastException and is converted instead;
            // a char array is used as it is.
            try {
                keyChars = (char[]) keySource;
            } catch (Exception notArray) {
                keyChars = ((String) keySource).toCharArray();
            }

            // Each pair of chars becomes one int, with the second char as the high half: 0x0002 at
            // position 0 and 0x0001 at position 1 give 0x00010002.
            enc[0] = keyChars[1] << 16 | keyChars[0];
            enc[1] = keyChars[3] << 16 | keyChars[2];
            enc[2] = keyChars[5] << 16 | keyChars[4];
            enc[3] = keyChars[7] << 16 | keyChars[6];

            char[] key;
            try {
                // A char array passed here is decoded in place and so is changed; a String is
                // copied first.
                key = (char[]) encoded;
            } catch (Exception notArray) {
                key = ((String) encoded).toCharArray();
            }

            int len = key.length;
            // Decoding keeps the text's length, because each char i is XORed with 16 bits of one
            // key word.
            for (int i = 0; i < len; i++) {
                // The key words are mixed anew every eight chars, so chars 0 to 7 use the words
                // after 48 rounds and chars 8 to 15 use them after 96.
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        // Each round folds the other word, two shifted forms of it, and one of the
                        // four key ints plus the round number into the word. The int arithmetic
                        // wraps on overflow.
                        k1 += k0 + (k0 << 6 ^ k0 >> 8) + (enc[round % 4] + round);
                        k0 += k1 + (k1 << 6 ^ k1 >> 8) + (enc[round % 4] + round);
                        k3 += k2 + (k2 << 6 ^ k2 >> 8) + (enc[round % 4] + round);
                        k2 += k3 + (k3 << 6 ^ k3 >> 8) + (enc[round % 4] + round);
                    }
                }

                // The cast to char keeps the low 16 bits. k0 and k2 therefore give their upper
                // halves through >> 16, while k1 and k3 give their lower halves. With k0 =
                // 0x12345678, char 0 is XORed with 0x1234.
                switch (i % 8) {
                    case 0:
                        key[i] = (char) (k0 >> 16 ^ key[i]);
                        break;
                    case 1:
                        key[i] = (char) (k1 ^ key[i]);
                        break;
                    case 2:
                        key[i] = (char) (k2 >> 16 ^ key[i]);
                        break;
                    case 3:
                        key[i] = (char) (k3 ^ key[i]);
                        break;
                    case 4:
                        key[i] = (char) (k0 >> 16 ^ key[i]);
                        break;
                    case 5:
                        key[i] = (char) (k1 ^ key[i]);
                        break;
                    case 6:
                        key[i] = (char) (k2 >> 16 ^ key[i]);
                        break;
                    case 7:
                        key[i] = (char) (k3 ^ key[i]);
                        break;
                    default:
                        break;
                }
            }

            // Layout of the decoded text: key[0] picks the lookup kind, key[1] is the length of
            // the owner class name, and that name starts at index 2.
            Class<?> owner = Class.forName(new String(key, 2, key[1]));
            MethodHandle mh;

            // A first char of 184 selects findStatic; any other value selects findVirtual, for
            // which the receiver becomes the first parameter.
            switch (key[0]) {
                case 184:
                    // The method name's length sits right after the owner name, at key[1] + 2, and
                    // the name follows it; the descriptor fills the rest. With key[1] = 4 and a
                    // name length of 3, the owner occupies 2 to 5, the length sits at 6, the name
                    // at 7 to 9, and the descriptor runs from 10 to the end.
                    mh = ((MethodHandles.Lookup) lookup).findStatic(owner,
                            new String(key, key[1] + 3, key[key[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(key, key[1] + key[key[1] + 2] + 3, key.length - (key[1] + key[key[1] + 2] + 3)), PunishmentHandler.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(owner,
                            new String(key, key[1] + 3, key[key[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(key, key[1] + key[key[1] + 2] + 3, key.length - (key[1] + key[key[1] + 2] + 3)), PunishmentHandler.class.getClassLoader()));
                    break;
            }

            // asType converts the handle to the call site's type, so the wrappers can call
            // invokeExact with exactly that type.
            handle = mh.asType((MethodType) type);
        } catch (Exception ex) {
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite keeps its target fixed, so each linked site resolves only once.
        return new ConstantCallSite(handle);
    }

    /**
     * Each wrapper like this one reads its own cell. On first use it asks bootstrapHandle for the
     * bootstrap method and links a call site. It then stores the site with keep, or stores the
     * LinkageError so that every later call rethrows it. The target is invoked with invokeExact,
     * and any throwable passes through unchanged via pass. This is cell 0, typed (Object,
     * Object)String[]; the constructor needs its result to hold at least two pieces.
     */
    private static String[] splitPieces(Object __from, Object __consumer) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(0);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            // invokeExact needs exactly the (Object, Object)String[] type, which site checked when
            // linking.
            return (String[]) __handle.invokeExact(__from, __consumer);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Resolves, once, a handle to a static method of this class, found by name with
     * bootstrapType's shape. The handle is kept in cell 1 and is used to link every other cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(1);

        if (__linkage == null) {
            try {
                final MethodHandle s = MethodHandles.lookup().findStatic(PunishmentHandler.class, "", bootstrapType());
                __linkage = CallSiteLinkage.keep(1, s, null);
            } catch (ReflectiveOperationException e) {
                // failure turns the reflective exception into a LinkageError, so a failed lookup
                // is stored and rethrown like any other link failure.
                __linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) __linkage.get();
    }

    /**
     * Shape of the bootstrap method: lookup, name, call site type and encoded text, all passed as
     * Object, with the CallSite returned as Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    /**
     * (Object, Object) returning String[]; used by cells 0 and 30.
     */
    private static MethodType stringArrayType() {
        return MethodType.methodType(String[].class, Object.class, Object.class);
    }

    /**
     * Cell 2, typed (Object)UUID; the constructor passes it the second piece of each cache line.
     */
    private static UUID parseUuid(Object __argument) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(2);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", uuidType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (UUID) __handle.invokeExact(__argument);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object)UUID; used by cell 2 only.
     */
    private static MethodType uuidType() {
        return MethodType.methodType(UUID.class, Object.class);
    }

    /**
     * Cell 3, typed (Object)String; it turns the builder that names a HackType's section into the
     * path string.
     */
    private static String builderToString(Object stringBuilder) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(3);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(stringBuilder);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object)String; shared by every wrapper that ends a builder chain or turns a value into
     * text.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Cell 4; in the constructor it adds the section suffix after the HackType's name.
     */
    private static StringBuilder appendText(Object stringBuilder, Object text) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(4);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(stringBuilder, text);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object, Object) returning StringBuilder; the type of most builder steps in this class.
     */
    private static MethodType builderType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * Cell 5; the first step of the section path, given a new builder and the HackType's name.
     */
    private static StringBuilder appendLabel(Object __builder, Object __label) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(5);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __label);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 6, typed (Object, Object)void; it receives the plugin logger and the missing-section
     * message.
     */
    private static void warn(Object __logger, Object __message) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(6);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            __handle.invokeExact(__logger, __message);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object, Object) returning void; used by the three warning wrappers and by writeLine.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    /**
     * Cell 7; ends the missing-section message builder.
     */
    private static String stringOf(Object __source) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(7);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__source);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 8; receives the HackType object itself, not its name.
     */
    private static StringBuilder appendSuffix(Object __builder, Object __suffix) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(8);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __suffix);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 9; starts the missing-section message with a fixed text.
     */
    private static StringBuilder appendPrefix(Object __builder, Object __prefix) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(9);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __prefix);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 10, typed (Object)int. The constructor relies on it throwing NumberFormatException for
     * a key that is not a number.
     */
    private static int parseInt(Object __text) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(10);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (int) __handle.invokeExact(__text);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object)int; shared by cells 10, 27, 29 and 43.
     */
    private static MethodType intType() {
        return MethodType.methodType(int.class, Object.class);
    }

    /**
     * Cell 11; logs the message for a non-numeric violation key.
     */
    private static void warnAgain(Object __logger, Object __message) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(11);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            __handle.invokeExact(__logger, __message);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 12; ends that message's builder.
     */
    private static String errorText(Object __exception) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(12);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__exception);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 13; appends the exception text after the prefix.
     */
    private static StringBuilder appendError(Object __builder, Object __error) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(13);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __error);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 14; starts the message for a non-numeric key.
     */
    private static StringBuilder appendPrefixAgain(Object __builder, Object __prefix) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(14);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __prefix);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 15, typed (Object)String; gives the NumberFormatException's text.
     */
    private static String exceptionText(Object __exception) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(15);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(15, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__exception);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 16; logs the warning for an empty command list.
     */
    private static void warnThird(Object __logger, Object __message) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(16);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(16, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            __handle.invokeExact(__logger, __message);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 17; ends the empty-list message.
     */
    private static String messageText(Object __builder) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(17);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(17, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__builder);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 18, typed (Object, int) returning StringBuilder. The int is passed unboxed, and in the
     * constructor it is the violation level.
     */
    private static StringBuilder appendIndex(Object __builder, int __lineNumber) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(18);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderIntType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(18, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __lineNumber);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object, int) returning StringBuilder; used by cells 18 and 42.
     */
    private static MethodType builderIntType() {
        return MethodType.methodType(StringBuilder.class, Object.class, int.class);
    }

    /**
     * Cell 19; appends a fixed text after the HackType in the empty-list message.
     */
    private static StringBuilder appendKind(Object __builder, Object __kind) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(19);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(19, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __kind);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 20; receives the HackType in that message.
     */
    private static StringBuilder appendSeparator(Object __builder, Object __separator) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(20);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(20, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __separator);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 21; starts the empty-list message with a fixed text.
     */
    private static StringBuilder appendStart(Object __builder, Object __start) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(21);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(21, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __start);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 22; ends each name cache line in saveNameCache.
     */
    private static String toStr(Object text) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(22);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(22, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(text);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 23; appends the UUID as the last part of a cache line.
     */
    private static StringBuilder appendUuid(Object __builder, Object __uuid) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(23);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(23, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __uuid);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 24; appends the separator between the name and the UUID.
     */
    private static StringBuilder appendKey(Object __builder, Object __key) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(24);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(24, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __key);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 25; starts a cache line with the name that Bukkit reports for the UUID.
     */
    private static StringBuilder appendName(Object __builder, Object __name) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(25);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(25, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __name);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 26, typed (int)Integer; handleViolation stores its result as the raised count.
     */
    private static Integer boxInt(int i) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(26);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", boxedIntType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(26, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (Integer) __handle.invokeExact(i);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (int)Integer; used by cells 26, 28, 52 and 56.
     */
    private static MethodType boxedIntType() {
        return MethodType.methodType(Integer.class, int.class);
    }

    /**
     * Cell 27; gives handleViolation the stored count as an int before 1 is added.
     */
    private static int unboxInt(Object box) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(27);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(27, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (int) __handle.invokeExact(box);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 28; it is called only with 1, for a player's first counted violation.
     */
    private static Integer boxOne(int one) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(28);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", boxedIntType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(28, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (Integer) __handle.invokeExact(one);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 29; its result is the count compared against threshold.
     */
    private static int unboxCount(Object box) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(29);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(29, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (int) __handle.invokeExact(box);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 30; splits the punishment command string by the delimiter, and each piece runs as one
     * command.
     */
    private static String[] stringArrayOf(Object __text, Object __delimiter) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(30);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringArrayType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(30, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String[]) __handle.invokeExact(__text, __delimiter);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 31; writes the remember line to logFormatterHolder.
     */
    private static void writeLine(Object __writer, Object __line) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(31);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(31, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            __handle.invokeExact(__writer, __line);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 32; ends the remember line builder.
     */
    private static String toStr2(Object text) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(32);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(32, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(text);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 33; appends the fixed text that closes the remember line.
     */
    private static StringBuilder appendPlayer(Object __builder, Object __player) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(33);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(33, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __player);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 34; receives the player's UUID in the remember line.
     */
    private static StringBuilder appendSep(Object __builder, Object __separator) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(34);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(34, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __separator);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 35; appends a fixed text between the name and the UUID.
     */
    private static StringBuilder appendPlayerName(Object __builder, Object __playerName) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(35);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(35, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __playerName);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 36; starts the remember line with the player's name.
     */
    private static StringBuilder appendBase(Object __builder, Object __base) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(36);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(36, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __base);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 37, typed (Object, Object, Object)String; the last of the three replacements, which
     * fills in the random value.
     */
    private static String replace(Object __command, Object __placeholder, Object __value) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(37);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", replaceType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(37, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__command, __placeholder, __value);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Three Objects to String; the shape of the three replace wrappers.
     */
    private static MethodType replaceType() {
        return MethodType.methodType(String.class, Object.class, Object.class, Object.class);
    }

    /**
     * Cell 38; fills the entity id placeholder.
     */
    private static String replaceSecond(Object __command, Object __placeholder, Object __value) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(38);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", replaceType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(38, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__command, __placeholder, __value);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 39; runs first and fills in the player's name.
     */
    private static String replaceThird(Object __command, Object __placeholder, Object __value) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(39);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", replaceType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(39, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__command, __placeholder, __value);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 40; ends the entity id builder.
     */
    private static String stringOf2(Object source) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(40);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(40, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(source);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 41; it is called with an empty string, so the text is the id alone.
     */
    private static StringBuilder appendEmpty(Object __builder, Object __empty) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(41);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(41, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __empty);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 42; receives the entity id as an unboxed int.
     */
    private static StringBuilder appendInt(Object builder, int x) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(42);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderIntType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(42, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(builder, x);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 43, typed (Object)int; receives the player.
     */
    private static int entityId(Object __player) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(43);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(43, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (int) __handle.invokeExact(__player);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 44; ends the random value builder.
     */
    private static String stringOf3(Object source) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(44);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(44, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(source);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 45; also called with an empty string.
     */
    private static StringBuilder appendTail2(Object __builder, Object __tail) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(45);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(45, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __tail);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 46, typed (Object, double) returning StringBuilder; receives the value after the
     * division by 100.0.
     */
    private static StringBuilder appendDouble(Object builder, double x) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(46);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderDoubleType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(46, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(builder, x);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object, double) returning StringBuilder; used by cell 46 only.
     */
    private static MethodType builderDoubleType() {
        return MethodType.methodType(StringBuilder.class, Object.class, double.class);
    }

    /**
     * Cell 47, typed (double)long. Its long result is widened back to double for the division by
     * 100.0.
     */
    private static long roundToLong(double number) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(47);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", longType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(47, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (long) __handle.invokeExact(number);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (double)long; used by cell 47 only.
     */
    private static MethodType longType() {
        return MethodType.methodType(long.class, double.class);
    }

    /**
     * Cell 48, typed ()double; it takes no arguments.
     */
    private static double randomValue() {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(48);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(48, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (double) __handle.invokeExact();
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * ()double; used by cell 48 only.
     */
    private static MethodType doubleType() {
        return MethodType.methodType(double.class);
    }

    /**
     * Cell 49; ends the kick message for a recent quit.
     */
    private static String messageText2(Object __builder) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(49);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(49, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(49, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__builder);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 50; appends the message from plugin.checker after the name.
     */
    private static StringBuilder appendPrefix2(Object __builder, Object __prefix) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(50);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(50, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(50, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __prefix);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 51; starts the recent-quit kick message with AAC.name.
     */
    private static StringBuilder appendAacName(Object __builder, Object __name) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(51);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(51, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(51, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __name);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 52; called with 0 to seed the count of a new login.
     */
    private static Integer boxZero(int zero) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(52);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(52, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", boxedIntType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(52, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (Integer) __handle.invokeExact(zero);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 53; ends the KICK_BANNED message.
     */
    private static String messageText3(Object __builder) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(53);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(53, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(53, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(__builder);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 54; appends the message from plugin.checker.
     */
    private static StringBuilder appendPrefix3(Object __builder, Object __prefix) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(54);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(54, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(54, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __prefix);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 55; starts the KICK_BANNED message with AAC.name.
     */
    private static StringBuilder appendPrefix4(Object __builder, Object __prefix) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(55);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(55, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(55, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __prefix);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 56; called with 0 by forgive.
     */
    private static Integer boxZero2(int zero) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(56);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(56, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", boxedIntType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(56, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (Integer) __handle.invokeExact(zero);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 57, typed (Object)void; receives the UnsupportedEncodingException from loadConfig.
     */
    private static void printStack(Object throwable) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(57);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(57, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(57, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            __handle.invokeExact(throwable);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object)void; used by cell 57 only.
     */
    private static MethodType voidObjectType() {
        return MethodType.methodType(void.class, Object.class);
    }

    /**
     * Cell 58, typed (Object)boolean; a false result makes ensureConfigFile copy the bundled
     * resource.
     */
    private static boolean fileExists(Object file) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(58);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(58, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(58, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (boolean) __handle.invokeExact(file);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * (Object)boolean; used by cell 58 only.
     */
    private static MethodType booleanType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    /**
     * Cell 59, typed four Objects to void; receives the logger, Level.SEVERE, the message and the
     * exception from saveConfig.
     */
    private static void warnSevere(Object __logger, Object __level, Object __message, Object __throwable) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(59);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(59, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", voidQuadType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(59, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            __handle.invokeExact(__logger, __level, __message, __throwable);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Four Objects to void; used by cell 59 only.
     */
    private static MethodType voidQuadType() {
        return MethodType.methodType(void.class, Object.class, Object.class, Object.class, Object.class);
    }

    /**
     * Cell 60; ends the save failure message.
     */
    private static String stringOf4(Object source) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(60);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(60, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(60, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (String) __handle.invokeExact(source);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 61; appends the config file after the fixed text.
     */
    private static StringBuilder appendFile(Object __builder, Object __file) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(61);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(61, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(61, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __file);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Cell 62; starts the save failure message with a fixed text.
     */
    private static StringBuilder appendFilePath(Object __builder, Object __filePath) {
        CallSiteLinkage __linkage = CallSiteLinkage.cells.get(62);

        if (__linkage == null) {
            try {
                __linkage = CallSiteLinkage.keep(62, CallSiteLinkage.site(PunishmentHandler.bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError e) {
                __linkage = CallSiteLinkage.keep(62, null, e);
            }
        }

        try {
            final MethodHandle __handle = ((CallSite) __linkage.get()).getTarget();
            return (StringBuilder) __handle.invokeExact(__builder, __filePath);
        } catch (Throwable __a) {
            throw CallSiteLinkage.pass(__a);
        }
    }

    /**
     * Holds the result of one link attempt, either a value or the LinkageError it failed with, in
     * a fixed array of 63 cells indexed by the wrappers. Cell 1 holds the bootstrap handle and the
     * other cells hold CallSites.
     */
    private static final class CallSiteLinkage {
        /**
         * An atomic array, so that threads linking the same cell at the same time agree on one
         * result.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(63);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first result wins, and a racing
            // thread reads that result back instead of its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every use, so a cell that failed once never
                // retries linking.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, name, call site type and encoded text, in the order the
                // bootstrap method takes them.
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The target must match it exactly because
                // the wrappers call invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors such as BootstrapMethodError pass unchanged, while checked and runtime
                // exceptions are wrapped.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] checks the bootstrap result against
                // that type before returning it.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError that already lies behind the reflective exception is returned as it
            // is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is erased, so any Throwable, checked or not, leaves unchanged. The
            // RuntimeException return type lets callers write throw pass(...).
            throw (T) t; // rely on vacuous cast
        }
    }
}
