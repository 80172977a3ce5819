/*
 * Tracks failed logins per player UUID and runs configured console commands once a count passes a
 * limit. It also rejects logins from players who quit a short while ago, or whose UUID sits in a
 * stored name list, and keeps that list in a YAML file of its own in the plugin's data folder. The
 * constructor reads limits from the plugin config, loads the list through getConfig, builds one
 * set of ViolationHandler objects per HackType and schedules a repeating CheckRunner; execute
 * cancels that task and saves the file. Bukkit fires onPlayerQuit and onPlayerLogin, while the
 * public record, pardon and save methods share the loginAttempts, recentlyQuit and uuidByName
 * collections with them. Many steps go through private static callN helpers, each linking a call
 * site through the handle from handle() on first use and caching it, or the linkage error, in one
 * slot of Linkage.cells.
 */
package me.dradalia.aac.linkage;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Level;

import me.dradalia.aac.AAC;
import me.dradalia.aac.alerts.RecentQuits;
import me.dradalia.aac.alerts.UuidRemovalTask;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.commands.ViolationHandler;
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

public class LoginManager implements Listener, Task, RecentQuits {

    /**
     * Owning plugin; supplies the main config, data folder, bundled resources, logger and
     * scheduler, and is handed to package code through getPlugin.
     */
    private AAC plugin;

    /**
     * Id returned by scheduleSyncRepeatingTask for the CheckRunner; execute passes it to
     * cancelTask, and the constructor always sets it before returning.
     */
    private int taskId;

    /**
     * Failed-login counter per UUID, public and unsynchronized; the event handlers and the
     * synchronous tasks scheduled here all run on the server main thread. An entry is created at 0
     * on login, raised by recordFailedLogin, and removed when the limit is passed or a name is
     * recorded.
     */
    public Map<UUID, Integer> loginAttempts = new HashMap<>();

    /**
     * Failure count the counter must exceed before the console commands run; the constructor
     * replaces 5 with the config value when one is set, and -1 turns the commands off.
     */
    private int maxAttempts = 5;

    /**
     * Ticks a UUID stays in recentlyQuit before its UuidRemovalTask runs; 200 ticks is about ten
     * seconds at the normal 20 ticks per second.
     */
    private int quitDelay = 200;
    /**
     * UUIDs of players who quit within the last quitDelay ticks. An ArrayList, so a player who
     * quits twice inside the window appears twice, and contains scans it linearly.
     */
    private List<UUID> recentlyQuit = new ArrayList<>();

    /**
     * Name to UUID map persisted through saveNameList. Any UUID among its values is refused at
     * login with KICK_BANNED; that lookup scans all values.
     */
    private Map<String, UUID> uuidByName = new HashMap<>();

    /**
     * ViolationHandler sets per HackType, built once in the constructor; a type with no config
     * section gets no entry, so get returns null for it. Exposed live through getHackChecks.
     */
    private Map<HackType, Set<ViolationHandler>> checksByType = new HashMap<>();

    /**
     * Separate YAML config holding the name list; null until getConfig or loadConfig runs, which
     * lets saveConfig skip saving when nothing was loaded.
     */
    private FileConfiguration config = null;
    private File configFile = null;

    public LoginManager(AAC plugin) {
        this.plugin = plugin;
        // Both reads pass the current field value as the default, so a missing key keeps 5
        // attempts and 200 ticks.
        maxAttempts = this.plugin.getConfig().getInt(StringDecoder.decode(""), maxAttempts);
        quitDelay = this.plugin.getConfig().getInt(StringDecoder.decode(""), quitDelay);
        // Runs before getConfig below: it copies the bundled file into the data folder unless
        // call46 reports true, so the first load reads a real file rather than defaults alone.
        saveDefaultConfig();
        // Each list entry must give call0 at least two parts or indexing 1 throws; part 1 becomes
        // the UUID through call1 and part 0 the key, so a repeated name keeps the last UUID.
        for (String entry : getConfig().getStringList(StringDecoder.decode(""))) {
            String[] entryParts = call0(entry, StringDecoder.decode(""));
            uuidByName.put(entryParts[0], call1(entryParts[1]));
        }

        // Every HackType gets a fresh set, and the section path is built from the type's name
        // through the StringBuilder helpers.
        for (HackType type : HackType.values()) {
            Set<ViolationHandler> setForType = new HashSet<>();

            ConfigurationSection typeSection = this.plugin.getConfig()
                    .getConfigurationSection(call2(call3(call4(new StringBuilder(), type.getName()), StringDecoder.decode(""))));
            // A missing section is logged and skipped, leaving the type out of checksByType rather
            // than mapped to an empty set.
            if (typeSection == null) {
                call5(this.plugin.getLogger(), call6(call7(call8(new StringBuilder(), StringDecoder.decode("")), type)));
                continue;
            }

            // getKeys(false) returns only direct children; each key goes through call9 to an int,
            // and that int with the key's string value and this manager builds a new
            // ViolationHandler.
            for (String id : typeSection.getKeys(false)) {
                ViolationHandler newCheck = new ViolationHandler(this, call9(id), typeSection.getString(id));
                setForType.add(newCheck);
            }

            checksByType.put(type, setForType);
        }

        // Scheduled last, after checksByType is filled: the CheckRunner first runs 20 ticks (about
        // one second) after scheduling and then every 31 ticks, on the main thread.
        taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new CheckRunner(this), 20L, 31L);
    }

    /**
     * Rebuilds the whole stored list from uuidByName. Each entry joins the player's current name
     * from Bukkit.getOfflinePlayer with the UUID, so a map key that differs from that name is not
     * what gets written. The list replaces the old value and saveConfig writes the file; a failed
     * write is only logged.
     */
    public void saveNameList() {
        List<String> list = new ArrayList<>();
        for (UUID uuid : uuidByName.values()) {
            list.add(call10(call11(call12(call13(new StringBuilder(), Bukkit.getOfflinePlayer(uuid).getName()),
                    StringDecoder.decode("")), uuid)));
        }
        getConfig().set(StringDecoder.decode(""), list);
        saveConfig();
    }

    /**
     * Adds one failure and, once the count exceeds maxAttempts, clears the counter and dispatches
     * each configured command as the console. With maxAttempts 5 the counts go 1 to 5 silently,
     * the sixth failure gives 6 > 5 and fires the commands, and the next failure starts again at
     * 1. A limit of 0, or any negative limit other than -1, fires on every failure because every
     * count exceeds it.
     */
    public void recordFailedLogin(Player player) {
        // The stored Integer is unboxed through call15, raised by one and boxed again through
        // call14; a player with no entry yet starts at 1.
        if (loginAttempts.containsKey(player.getUniqueId())) {
            loginAttempts.put(player.getUniqueId(), call14(call15(loginAttempts.get(player.getUniqueId())) + 1));
        } else {
            loginAttempts.put(player.getUniqueId(), call16(1));
        }

        // A limit of -1 disables the commands
        if (call17(loginAttempts.get(player.getUniqueId())) > maxAttempts && maxAttempts != -1) {
            // Removed before the commands run, so the next failure restarts from 1 and the
            // commands fire again only after another maxAttempts + 1 failures.
            loginAttempts.remove(player.getUniqueId());

            // Run console commands
            String commandString = plugin.getConfig().getString(StringDecoder.decode(""));
            // The configured string is broken into parts by call18; each part becomes a separate
            // console command, dispatched in order after placeholder replacement.
            String[] commands = call18(commandString, StringDecoder.decode(""));
            for (String command : commands) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholders(command, player));
            }
        }
    }

    /**
     * Passes a line built from the player's name and UUID to call19 together with plugin.handler,
     * then stores the name against the UUID and drops any failure counter. From then on
     * onPlayerLogin refuses this UUID with KICK_BANNED until pardon removes the name; the file
     * changes only when saveNameList runs.
     */
    public void recordPlayerName(Player player) {
        call19(plugin.handler, call20(call21(call22(call23(call24(new StringBuilder(), player.getName()), StringDecoder.decode("")),
                player.getUniqueId()), StringDecoder.decode(""))));
        // A name already present is overwritten with the new UUID; the same UUID under a second
        // name adds a second entry, and pardon on one name leaves the other still blocking.
        uuidByName.put(player.getName(), player.getUniqueId());
        loginAttempts.remove(player.getUniqueId());
    }

    /**
     * Applies three substitutions in a chain: call27 works on the command with the player's name,
     * call26 on that result with the int from call31(player) as text, and call25 on that with a
     * number from call36 kept to two decimals. That step multiplies by 100, turns the product into
     * a long through call35 and divides by 100.0, so a product of 1998.7 that call35 makes 1999
     * gives 19.99.
     */
    private String replacePlaceholders(String command, Player player) {
        return call25(call26(call27(command, StringDecoder.decode(""), player.getName()),
                StringDecoder.decode(""), call28(call29(call30(new StringBuilder(), call31(player)), ""))),
                StringDecoder.decode(""), call32(call33(call34(new StringBuilder(), call35(call36() * 100.0) / 100.0), "")));
    }

    /**
     * Adds the quitting player's UUID and schedules a UuidRemovalTask for it quitDelay ticks
     * later. Each quit schedules its own task, so two quits inside the window add two entries and
     * two tasks.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        recentlyQuit.add(event.getPlayer().getUniqueId());
        // Mark player as recently quit
        UUID uuid = event.getPlayer().getUniqueId();
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin,
                new UuidRemovalTask(this, uuid),
                quitDelay);
    }

    /**
     * Runs three checks in order without returning between them: a UUID in recentlyQuit is refused
     * with KICK_OTHER, a counter is created at 0 if missing, and a UUID among uuidByName's values
     * is refused with KICK_BANNED. Both refusals can apply; the second disallow call replaces the
     * first result and message, so a listed player who just quit sees the banned message.
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {

        // Holders of this permission skip every check, including counter creation, so they have no
        // loginAttempts entry until recordFailedLogin creates one at 1.
        if (event.getPlayer().hasPermission(StringDecoder.decode(""))) return;

        // Has player quit recently?
        if (recentlyQuit.contains(event.getPlayer().getUniqueId())) {
            // The message joins AAC.name with a string read from plugin.checker; the counter below
            // is still created for a refused login.
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, call37(call38(call39(new StringBuilder(),
                    AAC.name), plugin.checker.getString(StringDecoder.decode("")))));
        }

        // Start a counter for players without one
        if (!loginAttempts.containsKey(event.getPlayer().getUniqueId()))
            loginAttempts.put(event.getPlayer().getUniqueId(), call40(0));

        // Is the player's UUID on the stored name list?
        if (uuidByName.values().contains(event.getPlayer().getUniqueId())) {
            // Built like the message above, but from a different key read from plugin.checker.
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED, call41(call42(call43(new StringBuilder(),
                    AAC.name), plugin.checker.getString(StringDecoder.decode("")))));
        }

    }

    /**
     * Exact, case-sensitive key lookup; a player recorded under an old name is found only under
     * that name.
     */
    public boolean hasName(String name) {
        return uuidByName.containsKey(name);
    }

    /**
     * Resets the UUID's counter to 0 and removes the name, which ends the KICK_BANNED refusal for
     * that UUID unless another name still maps to it. The UUID is read before remove, since
     * afterwards the lookup would give null. Only memory changes; saveNameList must run for the
     * file to match.
     */
    public void pardon(String name) {
        loginAttempts.put(uuidByName.get(name), call44(0));
        uuidByName.remove(name);
    }

    /**
     * Returns the config, loading it first if needed.
     */
    public FileConfiguration getConfig() {
        // Loads on first use only; later calls return the same object until loadConfig runs again.
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * Reads the name-list file from the data folder, then attaches a bundled resource as defaults
     * so keys missing from the file fall back to it. configFile is fixed on first use and reused
     * by every later load and save.
     */
    public void loadConfig() {
        if (configFile == null)
            configFile = new File(plugin.getDataFolder(), StringDecoder.decode(""));

        // Replaces any previously loaded config, so changes made through getConfig and not yet
        // saved are lost when this runs again.
        config = YamlConfiguration.loadConfiguration(configFile);

        InputStreamReader resourceStream = null;
        // The charset name comes from StringDecoder.decode; if the JVM rejects it, the exception
        // goes to call45 and the reader stays null.
        try {
            resourceStream = new InputStreamReader(plugin.getResource(StringDecoder.decode("")),
                    StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            call45(e);
        }

        // Without a reader the config gets no defaults, and lookups see only the file's own
        // contents.
        if (resourceStream == null) return;

        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(resourceStream);

        config.setDefaults(defConfig);
    }

    /**
     * Copies the bundled file into the data folder unless call46 on configFile returns true; the
     * false flag to saveResource leaves an existing file untouched.
     */
    public void saveDefaultConfig() {
        if (configFile == null)
            configFile = new File(plugin.getDataFolder(), StringDecoder.decode(""));

        if (call46(configFile)) return;

        plugin.saveResource(StringDecoder.decode(""), false);
    }

    /**
     * Writes the loaded config back to configFile. If either is null this does nothing, so a save
     * before any getConfig or loadConfig writes nothing. An IOException is logged as SEVERE with a
     * message naming the file and is not rethrown.
     */
    public void saveConfig() {
        if (config == null) return;
        else if (configFile == null) return;
        try {
            // getConfig returns the same non-null config here, since the null check above already
            // passed.
            getConfig().save(configFile);
        } catch (IOException e) {
            call47(plugin.getLogger(), Level.SEVERE, call48(call49(call50(new StringBuilder(),
                    StringDecoder.decode("")), configFile)), e);
        }
    }

    /**
     * Task hook: cancels the repeating CheckRunner by its stored id, then saves the name-list
     * file. Listener registration and pending UuidRemovalTask jobs are not touched here.
     */
    @Override
    public void execute() {
        Bukkit.getServer().getScheduler().cancelTask(taskId);
        saveConfig();
    }

    /**
     * Package-level accessors hand out the plugin and this manager's live collections without
     * copies, so changes made through them affect this manager directly.
     */
    static AAC getPlugin(LoginManager manager) {
        return manager.plugin;
    }

    /**
     * Raw Map type: callers get HackType keys and Set<ViolationHandler> values, but with no
     * compile-time check.
     */
    static Map getHackChecks(LoginManager manager) {
        return manager.checksByType;
    }

    /**
     * Lets package code apply the same substitutions that recordFailedLogin uses.
     */
    static String replacePlaceholdersFor(LoginManager manager, String command, Player player) {
        return manager.replacePlaceholders(command, player);
    }

    /**
     * Same list object as getRecentlyQuit returns.
     */
    static List getQuitList(LoginManager manager) {
        return manager.recentlyQuit;
    }

    // The quit list UuidRemovalTask, its quit task, takes a player off again (see RecentQuits).
    public List<UUID> getRecentlyQuit() {
        return recentlyQuit;
    }

    /**
     * Bootstrap method for the call sites below.
     *
     * @param lookup  lookup of the calling class
     * @param name    its first eight characters form the key
     * @param type    the call site type
     * @param rawData the encrypted owner, name and descriptor of the target
     * @return a constant call site bound to the target
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String rawData) {
        // idx is set to 2 at the start of the try, so the loop body runs once; if anything in it
        // throws, the exception is caught, the loop ends and a BootstrapMethodError is thrown
        // below.
        int idx = 0;
        Exception ex = null;
        while (idx == 0) {
            try {
                idx = 2;
                // Key integers derived from the first eight characters of the name
                int k0 = (int) name.charAt(1) << 16 | (int) name.charAt(0);
                int k1 = (int) name.charAt(3) << 16 | (int) name.charAt(2);
                int k2 = (int) name.charAt(5) << 16 | (int) name.charAt(4);
                int k3 = (int) name.charAt(7) << 16 | (int) name.charAt(6);

                // The four state words start at zero on each call and are never reset between
                // blocks, so each eight-char block's key stream depends on all earlier rounds.
                int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
                int[] k = new int[]{k0, k1, k2, k3};

                char[] cipherText = rawData.toCharArray();
                for (int i = 0; i < cipherText.length; i++) {

                    // Advance the key stream every eight characters
                    if (i % 8 == 0) {
                        // Each block runs 48 rounds that mix s0 with s1 and s2 with s3. Each step
                        // adds a shifted xor of the other word plus the key word picked by round %
                        // 4 and the round number; int overflow wraps silently and >> keeps the
                        // sign.
                        for (int round = 0; round < 48; round++) {
                            s1 += s0 + (s0 << 6 ^ s0 >> 8) + (k[round % 4] + round);
                            s0 += s1 + (s1 << 6 ^ s1 >> 8) + (k[round % 4] + round);
                            s3 += s2 + (s2 << 6 ^ s2 >> 8) + (k[round % 4] + round);
                            s2 += s3 + (s3 << 6 ^ s3 >> 8) + (k[round % 4] + round);
                        }
                    }

                    // Compound ^= on a char keeps only the low 16 bits: positions 0 and 4 use the
                    // high half of s0 through >> 16, 1 and 5 the low half of s1, 2 and 6 the high
                    // half of s2, and 3 and 7 the low half of s3. Example: i = 13 gives 13 % 8 =
                    // 5, so it uses s1 from the rounds run at i = 8.
                    switch (i % 8) {
                        case 0:
                            cipherText[i] ^= (s0 >> 16);
                            break;
                        case 1:
                            cipherText[i] ^= s1;
                            break;
                        case 2:
                            cipherText[i] ^= (s2 >> 16);
                            break;
                        case 3:
                            cipherText[i] ^= s3;
                            break;
                        case 4:
                            cipherText[i] ^= (s0 >> 16);
                            break;
                        case 5:
                            cipherText[i] ^= s1;
                            break;
                        case 6:
                            cipherText[i] ^= (s2 >> 16);
                            break;
                        case 7:
                            cipherText[i] ^= s3;
                            break;
                    }
                }

                // Decrypted text: opcode, owner length, owner, name length, name, descriptor
                String ciphertext = new String(cipherText);

                // With owner length L in char 1, the owner class name fills chars 2 to L+1, and
                // Class.forName resolves and initializes it with this class's loader. Example: L =
                // 16 spans chars 2 to 17.
                Class<?> c = Class.forName(ciphertext.substring(2, cipherText[1] + 2));
                // The first char selects the lookup kind and is compared as an int in the switch
                // below.
                int methodType = cipherText[0];

                MethodHandle m;

                // The member name starts at L+3, with its length N in char L+2; the descriptor
                // runs from L+N+3 to the end and is parsed with LoginManager's loader. For L = 16
                // and N = 5: length at 18, name at 19 to 23, descriptor from 24. 184 selects
                // findStatic and every other value findVirtual, whose handle takes the receiver as
                // an extra first parameter.
                switch (methodType) {
                    case 184:
                        m = lookup.findStatic(c, new String(cipherText, cipherText[1] + 3, cipherText[cipherText[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(cipherText, cipherText[1] + cipherText[cipherText[1] + 2] + 3,
                                        cipherText.length - (cipherText[1] + cipherText[cipherText[1] + 2] + 3)),
                                        LoginManager.class.getClassLoader()));
                        break;
                    default:
                        m = lookup.findVirtual(c, new String(cipherText, cipherText[1] + 3, cipherText[cipherText[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(cipherText, cipherText[1] + cipherText[cipherText[1] + 2] + 3,
                                        cipherText.length - (cipherText[1] + cipherText[cipherText[1] + 2] + 3)),
                                        LoginManager.class.getClassLoader()));
                        break;
                }

                // asType adapts the found handle to the requested site type, casting or boxing
                // where the site uses Object parameters; an impossible adaptation throws and ends
                // in BootstrapMethodError. ConstantCallSite fixes the target for good.
                return new ConstantCallSite(m.asType(type));
            } catch (Exception e) {
                ex = e;
            }
        }

        throw new BootstrapMethodError();
    }

    /**
     * The generic unchecked cast lets any Throwable, checked or not, leave a method that declares
     * nothing; the cast is erased, so the same object is thrown and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shape shared by every callN helper: read its own slot in Linkage.cells, link on first use
     * through Linkage.site with the handle from handle(), store the call site or the LinkageError,
     * then invoke. invokeExact needs the call's static type to match the site type exactly; here
     * two Object arguments and the String[] cast match type1. Any throwable from the target is
     * rethrown unchanged through Linkage.pass.
     */
    private static String[] call0(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads can both see null and both link; keep's compareAndSet stores only the first
        // result and returns whatever the slot holds, so both end up using the same call site.
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "",
                                type1(), ""),
                        null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call throws the same LinkageError
                // from get() without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // get() throws the stored error if linking failed; the CallSite cast applies only to a
            // successfully linked value.
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class with type0's signature, the same parameter
     * list bootstrap has, and caches the handle in slot 1. A ReflectiveOperationException is
     * turned into a matching LinkageError by Linkage.failure, so a failed lookup is remembered
     * like a failed link.
     */
    private static MethodHandle handle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage
                        .keep(1,
                                MethodHandles.lookup().findStatic(LoginManager.class,
                                        "",
                                        type0()),
                                null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Every first-time link in the callN helpers passes through here, so an error stored in
        // slot 1 makes each of those links fail with that same error.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the order Linkage.site passes its arguments in: lookup, name, site type and data,
     * returning Object.
     */
    private static MethodType type0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * Two Object parameters returning String[]; shared by call0 and call18.
     */
    private static MethodType type1() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(java.lang.String[].class, parameters);
    }

    /**
     * Slot 2; its result becomes the UUID value stored for each name entry in the constructor.
     */
    private static UUID call1(Object p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type2(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type2() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(java.util.UUID.class, parameters);
    }

    /**
     * Slot 3; one Object in and a String out per type3, which call6, call10, call20, call28,
     * call32, call37, call41 and call48 also use.
     */
    private static String call2(Object p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type3() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Slot 4; type4, two Objects to a StringBuilder, is the site type of every helper that feeds
     * the StringBuilder chains.
     */
    private static StringBuilder call3(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type4() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(java.lang.StringBuilder.class, parameters);
    }

    /**
     * Slot 5; the same site type as call3 but its own slot, so it is linked and cached separately.
     */
    private static StringBuilder call4(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6; the result is void, so invokeExact is used as a statement with no cast, which is
     * what type5 requires.
     */
    private static void call5(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type5(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * void with two Object parameters; shared by call5 and call19.
     */
    private static MethodType type5() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String call6(Object p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call7(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call8(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10; returns a primitive int, so the cast must be (int), not (Integer), for invokeExact
     * to match type6.
     */
    private static int call9(Object p0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type6(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 11; turns the StringBuilder chain in saveNameList into the string added to the list.
     */
    private static String call10(Object p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call11(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call12(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call13(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 15; takes a primitive int and returns an Integer per type7; call16, call40 and call44
     * share that type, but each has its own slot.
     */
    private static Integer call14(int p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type7(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type7() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(java.lang.Integer.class, parameters);
    }

    /**
     * Slot 16; call17 and call31 share type6 with it, yet each keeps its own cached site.
     */
    private static int call15(Object p0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type6(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Declared after its first user, call9; the order of these private methods has no effect.
     */
    private static MethodType type6() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 17; supplies the Integer stored for a first failure in recordFailedLogin.
     */
    private static Integer call16(int p0) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type7(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 18; yields the count that recordFailedLogin compares with maxAttempts.
     */
    private static int call17(Object p0) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type6(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 19; its String[] result is iterated in recordFailedLogin, one console command per
     * element.
     */
    private static String[] call18(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type1(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 20; receives plugin.handler and the built line in recordPlayerName.
     */
    private static void call19(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type5(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String call20(Object p0) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call21(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call22(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call23(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call24(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 26; three Object arguments and a String result per type8, shared with call26 and call27
     * for the three placeholder steps.
     */
    private static String call25(Object p0, Object p1, Object p2) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "",
                                type8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type8() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    private static String call26(Object p0, Object p1, Object p2) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "",
                                type8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String call27(Object p0, Object p1, Object p2) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "",
                                type8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String call28(Object p0) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call29(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 31; the second parameter is a primitive int, taking the int from call31 without boxing.
     */
    private static StringBuilder call30(Object p0, int p1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type9(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type9() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(java.lang.StringBuilder.class, parameters);
    }

    /**
     * Slot 32; its int result comes from the player in replacePlaceholders.
     */
    private static int call31(Object p0) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type6(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String call32(Object p0) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call33(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 35; takes a primitive double, the two-decimal value computed in replacePlaceholders.
     */
    private static StringBuilder call34(Object p0, double p1) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type10(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type10() {
        Class<?>[] parameters = {Object.class, double.class};
        return MethodType.methodType(java.lang.StringBuilder.class, parameters);
    }

    /**
     * Slot 36; double in and long out, so the division by 100.0 that follows is done in floating
     * point.
     */
    private static long call35(double p0) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type11(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type11() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(long.class, parameters);
    }

    /**
     * Slot 37; takes no arguments, so invokeExact gets none and only the (double) cast has to
     * match type12.
     */
    private static double call36() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type12(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type12() {
        Class<?>[] parameters = {};
        return MethodType.methodType(double.class, parameters);
    }

    private static String call37(Object p0) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call38(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call39(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 41; yields the Integer 0 stored for a new counter in onPlayerLogin.
     */
    private static Integer call40(int p0) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type7(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String call41(Object p0) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call42(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call43(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 45; used by pardon to reset the counter to 0.
     */
    private static Integer call44(int p0) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type7(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 46; receives the UnsupportedEncodingException from loadConfig and returns nothing, per
     * type13.
     */
    private static void call45(Object p0) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "",
                                type13(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type13() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 47; its boolean decides in saveDefaultConfig whether the bundled file is copied.
     */
    private static boolean call46(Object p0) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type14(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type14() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 48; four Object arguments, matching the logger, Level.SEVERE, message and exception
     * passed by saveConfig.
     */
    private static void call47(Object p0, Object p1, Object p2, Object p3) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type15(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type15() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String call48(Object p0) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder call49(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 51, the last of the 52 cells; a new helper would need the array in Linkage to grow.
     */
    private static StringBuilder call50(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51,
                        Linkage.site(handle(), MethodHandles.lookup(),
                                "", type4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on each use
    private static final class Linkage {
        /**
         * One slot per call site plus one for handle(); 52 slots cover cells 0 through 51, and an
         * index past that throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(52);

        /**
         * get() throws error when it is non-null and otherwise returns value, a CallSite or a
         * MethodHandle depending on the slot.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet only fills an empty slot, and the slot is read back, so
         * a caller that loses the race gets the winner's entry rather than its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with lookup, name, site type and data in that order, then
         * checks that it returned a CallSite whose target type equals arguments[2], the requested
         * type. Errors pass through as they are; any other throwable, including the
         * ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError, which is a LinkageError and so gets cached by the callers.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For a bootstrap that returns a plain value rather than a call site: the handle must take
         * at least two parameters with a Lookup first, and the result is converted to the class in
         * arguments[2] through an identity handle, so a wrong type fails as ClassCastException and
         * is wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their matching errors and anything else an IncompatibleClassChangeError. The new error's
         * cause is the original cause if there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Always throws; the RuntimeException return type lets callers write throw
         * Linkage.pass(thrown) so the compiler sees the path end, while the erased cast rethrows
         * the original object unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
