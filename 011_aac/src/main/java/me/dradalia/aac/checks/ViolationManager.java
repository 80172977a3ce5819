/*
 * Keeps a violation count for each player, keyed by UUID. Once a count passes a threshold, it runs
 * console commands read from the plugin config. It also keeps a list of names and UUIDs in a
 * separate YAML file, and any UUID on that list is refused at login. The constructor reads two
 * numbers, loads that file, builds handler lists for each HackType from numeric config keys, and
 * then starts a repeating asynchronous CheckTask. onQuit keeps a short list of recent quitters
 * that onLogin turns away. Most work is delegated to private static helpers: each links one call
 * site on first use through bootstrap, caches it in a CallSiteCell slot, and invokes it.
 */
package me.dradalia.aac.checks;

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
import me.dradalia.aac.lifecycle.Closeable;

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

public class ViolationManager implements Listener, Closeable {

    /**
     * Current count for each player. punish increments it, onLogin creates a starting entry,
     * forgetName overwrites it, and rememberPlayer and punish remove it. The map is public and
     * mutable, so outside code can read or change counts directly.
     */
    public Map<UUID, Integer> violations = new HashMap<>();
    /**
     * Owning plugin, reached through getPlugin for the main config, logger, scheduler, data folder
     * and bundled resources.
     */
    private AAC plugin;
    /**
     * Handle of the repeating CheckTask started at the end of the constructor. disable cancels it,
     * so disable needs a fully constructed manager.
     */
    private BukkitTask saveTask;
    // Max and delay configurable
    private int maxViolations = 5;
    /**
     * Number of ticks a quitting player stays blocked. The default of 200 is ten seconds at the
     * normal rate of 20 ticks per second, and the constructor may replace it with a value from the
     * main config.
     */
    private int quitDelayTicks = 200;
    // Recent quitters
    private List<UUID> recentQuitters = new ArrayList<>();
    // Name map
    private Map<String, UUID> nameToUuid = new HashMap<>();
    // Commands for specific hacks
    private Map<HackType, List<ViolationHandler>>commandsByHack = new HashMap<>();
    // Config
    private FileConfiguration config = null;
    /**
     * YAML file in the plugin data folder, resolved on first use by loadConfig or
     * ensureConfigFile. saveConfig does nothing while this or config is still null.
     */
    private File configFile = null;

    /**
     * Order matters here. Both numbers come from the main config, with the field values as
     * fallbacks. ensureConfigFile copies the bundled file before getConfig first reads it. The
     * timer is scheduled only after both maps are filled, so the handler table is complete before
     * the task first runs 20 ticks later.
     */
    public ViolationManager(AAC plugin){
        this.plugin = plugin;

        // Read the violation threshold
        maxViolations = getPlugin(this).getConfig().getInt(StringCipher.decrypt(""), maxViolations);
        // Read rejoin delay
        quitDelayTicks = getPlugin(this).getConfig().getInt(StringCipher.decrypt(""), quitDelayTicks);

        // Make sure the config file exists
        ensureConfigFile();

        // Configured name to uuid
        for (String entry : getConfig().getStringList(StringCipher.decrypt(""))){
            // Each stored entry is split into parts. Part 0 becomes the map key and part 1 is
            // parsed as the UUID. A later entry with the same name replaces an earlier one in
            // nameToUuid.
            String[] split = splitEntry(entry, StringCipher.decrypt(""));

            // Nothing here catches anything. An exception from splitEntry, from indexing a split
            // with fewer than two parts, or from parseUuid propagates out of the constructor.
            nameToUuid.put(split[0],parseUuid(split[1]));
        }
        // Builds one handler list per HackType constant. A type whose section is missing gets no
        // map entry at all, so lookups through getCommandsByHack return null for it. A type with a
        // section but no usable keys maps to an empty list.
        for (HackType ht : HackType.values()){

            List<ViolationHandler> commands = new ArrayList<>();

            // The section path is built by chaining two append helpers onto a fresh StringBuilder:
            // first the type's name, then a StringCipher value. buildPath then turns the finished
            // builder into the key passed to getConfigurationSection.
            ConfigurationSection section = getPlugin(this).getConfig().getConfigurationSection(buildPath(appendPart(appendLabel(new StringBuilder(), ht.getName()), StringCipher.decrypt(""))));
            if (section == null){
                // No section for this type, log it and skip the type
                logMessage(getPlugin(this).getLogger(), buildMessage(appendTypeLabel(appendHead(new StringBuilder(), StringCipher.decrypt("")), ht)));
                continue;
            }

            // getKeys(false) lists only direct children, so each key is one threshold level and
            // deeper nesting is never read.
            for (String key : section.getKeys(false)){
                Object obj = section.get(key);
                int threshold;
                try {
                    // Keys must be numeric. A key that parseLevel rejects with
                    // NumberFormatException is reported as a warning carrying the exception text
                    // and then skipped, so one bad key does not drop the other levels of the same
                    // type.
                    threshold = parseLevel(key);
                }catch (NumberFormatException e) {
                    logWarning(getPlugin(this).getLogger(), buildWarning(appendDetail(appendLead(
                                    new StringBuilder(), StringCipher.decrypt("")), messageOf(e))));
                    continue;
                }

                // A plain string value yields one handler. Any other value is read as a string
                // list, so one level can hold several commands that share its threshold. For
                // example, key 10 with three listed commands gives three handlers, each at
                // threshold 10.
                if (obj instanceof String) {
                    commands.add(new ViolationHandler(this, threshold, section.getString(key)));
                } else {
                    List<String> stringList = section.getStringList(key);
                    // Bukkit's getStringList gives an empty list for a value that is not a list.
                    // So a number or a nested section at a level ends up here and only produces
                    // the info message.
                    if (stringList.isEmpty()) {
                        // No commands configured for this level, log it
                        logInfo(getPlugin(this).getLogger(), buildInfo(appendLevel(appendMiddle(appendTypeName(
                                        appendStart(new StringBuilder(), StringCipher.decrypt("")), ht),
                                        StringCipher.decrypt("")), threshold)));
                    } else {
                        for (String command : stringList) {
                            commands.add(new ViolationHandler(this, threshold, command));
                        }
                    }
                }
            }
            // Stored even when empty, which separates a type that had a section from one that had
            // none.
            commandsByHack.put(ht,commands);
        }

        // Start the repeating task
        saveTask = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(getPlugin(this),new CheckTask(this),20L,17L);
    }

    /**
     * Rebuilds the stored list from the UUIDs alone, ignoring the map keys. Each entry takes the
     * name Bukkit's offline-player record currently reports, then a StringCipher separator, then
     * the UUID. The list replaces the config value and the file is written at once. Entries follow
     * HashMap iteration order.
     */
    public void saveNameCache(){
        List<String> list = new ArrayList<>();

        for (UUID uuid : nameToUuid.values()){
            // getOfflinePlayer(uuid).getName() can be null for a UUID the server has never seen,
            // and that value goes to appendPlayerName as it is.
            list.add(buildEntry(appendUuid(appendSeparatorText(
                    appendPlayerName(new StringBuilder(),
                            Bukkit.getOfflinePlayer(uuid).getName()), StringCipher.decrypt("")), uuid)));
        }

        // The whole list is replaced, so a name dropped by forgetName disappears from the file on
        // the next call here.
        getConfig().set(StringCipher.decrypt(""),list);
        saveConfig();
    }

    public void punish(Player player){
        // On the first violation the count is stored as 1 directly, instead of reading a value
        // that is not there yet. For example, with maxViolations at 5, calls one to five leave
        // counts 1 to 5. The sixth makes 6, which exceeds 5, so the commands run. The seventh call
        // starts again at 1.
        if (violations.containsKey(player.getUniqueId())){
            violations.put(player.getUniqueId(),boxCount(+unboxCount(violations.get(player.getUniqueId()))+1));
        }else{
            violations.put(player.getUniqueId(),boxOne(+1));
        }

        // A threshold of -1 never runs the commands
        if (unboxLevel(violations.get(player.getUniqueId())) > maxViolations && maxViolations != -1){
            // Removed before any command runs, so the count restarts even if a dispatched command
            // throws. A maxViolations of -1 skips this whole block, so counts then grow without
            // limit.
            violations.remove(player.getUniqueId());
            // Run the configured commands
            for (String command : splitCommands(getPlugin(this).getConfig().getString(StringCipher.decrypt("")), StringCipher.decrypt(""))){
                // Format command
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatCommand(command, player));
            }
        }
    }

    /**
     * Sends a debug line through the plugin's packetManager, maps the player's current name to
     * their UUID, and clears their count. onLogin refuses any UUID found among the stored values.
     * A remembered player is therefore turned away at their next login unless they hold the exempt
     * permission.
     */
    public void rememberPlayer(Player player){
        logDebug(getPlugin(this).packetManager, buildDebug(appendEnd(appendUuidPart(
                appendColon(appendFirstName(new StringBuilder(),
                        player.getName()), StringCipher.decrypt("")), player.getUniqueId()), StringCipher.decrypt(""))));

        // A name already present now points to the new UUID. The same UUID can sit under two names
        // if it is remembered once under each.
        nameToUuid.put(player.getName(), player.getUniqueId());
        violations.remove(player.getUniqueId());
    }

    /**
     * Fills three placeholders in turn, each keyed by a StringCipher value. First the player's
     * name, then the count from violationCountOf as text, then a value from randomValue. That
     * value is scaled by 100, passed to roundValue, and divided by 100.0. For example, 0.4567
     * becomes 45.67; if roundValue yields 46, the text is built from 0.46.
     */
    private String formatCommand(String command, Player player) {
        return replaceValue(replaceCount(replacePlayer(command, StringCipher.decrypt(""), player.getName()),
                StringCipher.decrypt(""), buildCountText(
                        appendEmpty(appendCount(new StringBuilder(), violationCountOf(player)), ""))),
                StringCipher.decrypt(""), buildValue(appendSuffix(appendDouble(new StringBuilder(),
                        roundValue(randomValue() * 100.0D) / 100.0D), "")));
    }

    /* =================================================================
     * Listeners
     * ================================================================= */

    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        // Added before the delayed removal is scheduled. A player who quits twice within the delay
        // is listed twice, and each quit schedules its own QuitTask for that UUID.
        recentQuitters.add(e.getPlayer().getUniqueId());
        // Remove after the configured delay
        UUID uuid = e.getPlayer().getUniqueId();
        // Synchronous, so QuitTask runs on the server thread after quitDelayTicks ticks, ten
        // seconds with the default of 200.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(getPlugin(this),
                new QuitTask(this, uuid),quitDelayTicks);
    }

    /**
     * For players without the exempt permission, three checks run in order. A recent quitter is
     * disallowed with KICK_OTHER, a missing count is created, and a UUID found among the stored
     * values is disallowed with KICK_BANNED. The first disallow has no return, so for a stored
     * recent quitter the later disallow replaces the earlier result and message. Exempt players
     * return first and get no count entry here.
     */
    @EventHandler
    public void onLogin(PlayerLoginEvent e){
        // Check if they are exempt
        if (e.getPlayer().hasPermission(StringCipher.decrypt(""))) return;

        // Players who quit recently may not join yet
        if (recentQuitters.contains(e.getPlayer().getUniqueId())){
            // The message is AAC.colorPrefix followed by a text fetched from messageManager,
            // joined by the kick helpers.
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, buildKick(appendKickText(appendKickStart(
                    new StringBuilder(), AAC.colorPrefix), getPlugin(this).messageManager.getMessage(StringCipher.decrypt("")))));
        }

        // Ensure entry
        if (!violations.containsKey(e.getPlayer().getUniqueId())){
            // Gives the player an entry holding boxStart's result, so punish later takes its
            // increment branch instead of its first-violation branch.
            violations.put(e.getPlayer().getUniqueId(),boxStart(0));
        }

        // Ban on login
        if (nameToUuid.values().contains(e.getPlayer().getUniqueId())){
            // Built the same way as the kick message: the color prefix first, then a
            // messageManager text. values().contains scans every stored UUID on each login.
            e.disallow(PlayerLoginEvent.Result.KICK_BANNED, buildBanMessage(appendBanText(appendBanStart(
                    new StringBuilder(),AAC.colorPrefix), getPlugin(this).messageManager.getMessage(StringCipher.decrypt(""))))); return;
        }
    }

    /**
     * Exact HashMap key lookup, so the match is case-sensitive against names as stored by the
     * constructor or rememberPlayer.
     */
    public boolean hasStoredName(String name){
        return nameToUuid.containsKey(name);
    }

    /**
     * Reads the UUID before removing the name, because removing first would lose it. The count for
     * that UUID is overwritten with boxReset's result rather than removed. The file keeps the name
     * until saveNameCache writes the list again.
     */
    public void forgetName(String name){
        violations.put(nameToUuid.get(name),boxReset(0));
        nameToUuid.remove(name);
    }

    /**
     * Returns the configuration, loading it first if needed.
     *
     * @return the loaded configuration
     */
    public FileConfiguration getConfig() {
        // config is null only before the first load. Every later call returns the same object
        // until loadConfig runs again.
        if (config == null) {
            loadConfig();
        }

        return config;
    }

    /**
     * Rereads the file from disk on every call and replaces config. It then attaches the bundled
     * copy from the jar as defaults, so keys missing on disk return the bundled values.
     * YamlConfiguration.loadConfiguration yields an empty configuration when the file cannot be
     * read.
     */
    public void loadConfig() {
        if (configFile == null) {
            configFile = new File(getPlugin(this).getDataFolder(), PermissionNodes.decrypt(""));
        }
        config = YamlConfiguration.loadConfiguration(configFile);

        // Look for defaults in the jar
        InputStreamReader defConfigStream = null;
        try {
            // An unsupported charset name lands in the catch and leaves defConfigStream null. The
            // configuration is then used without defaults.
            defConfigStream = new InputStreamReader(getPlugin(this).getResource(PermissionNodes.decrypt("")), PermissionNodes.decrypt(""));
        } catch (UnsupportedEncodingException e) {
            reportError(e);
        }
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            config.setDefaults(defConfig);
        }
    }

    /**
     * Resolves the same path as loadConfig. If fileExists reports the file absent, it copies the
     * bundled resource into the data folder; the false flag means an existing file is never
     * overwritten.
     */
    public void ensureConfigFile() {
        if (configFile == null) {
            configFile = new File(getPlugin(this).getDataFolder(), PermissionNodes.decrypt(""));
        }
        if (!fileExists(configFile)){
            getPlugin(this).saveResource(PermissionNodes.decrypt(""),false);
        }
    }

    public void saveConfig() {
        // Nothing loaded means nothing to write, so calling this before getConfig does no I/O.
        if (config == null || configFile == null) {
            return;
        }
        // A failed write is logged at SEVERE with the file path and the exception, and is not
        // rethrown, so disable still returns normally.
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            logSevere(getPlugin(this).getLogger(), Level.SEVERE, buildSaveError(appendFile(appendSaveHead(
                            new StringBuilder(), StringCipher.decrypt("")), configFile)), ex);
        }
    }

    /**
     * Cancels the repeating task before saving so CheckTask is not left scheduled, then writes the
     * config as it stands. Name changes reach that config only through saveNameCache, which this
     * method does not call.
     */
    @Override
    public void disable() {
        saveTask.cancel();
        saveConfig();
    }

    /**
     * Package-visible static accessors hand private state to other classes in this package. Each
     * returns the live field, not a copy. getPlugin is also used throughout this class.
     */
    static AAC getPlugin(ViolationManager manager){
        return manager.plugin;
    }

    /**
     * Returns the raw map of HackType to handler lists. Callers must cast, and get null for any
     * type that had no config section.
     */
    static Map getCommandsByHack(ViolationManager manager){
        return manager.commandsByHack;
    }

    /**
     * Lets code outside this class fill a command's placeholders with the same rules punish uses.
     */
    static String formatCommand(ViolationManager manager,String command,Player player){
        return manager.formatCommand(command,player);
    }

    /**
     * Returns the live list that onQuit appends to, so changes made through it are seen by
     * onLogin.
     */
    static List getRecentQuitters(ViolationManager manager){
        return manager.recentQuitters;
    }

    // Links a call site: decodes the owner class, method name and descriptor from the site data
    private static Object bootstrap(Object lookup, Object name, Object type, Object data) {
        // Every failure is caught at the end and rethrown as a BootstrapMethodError with no cause.
        // This covers a bad cast, a short name, a missing class or a missing method.
        try {
            // The four running states all start at zero, so the generated stream depends only on
            // the seed taken from name.
            int stateA = 0;
            int stateB = 0;
            int stateC = 0;
            int stateD = 0;
            // The seed packs the first eight chars of name into four ints, two chars each, with
            // the odd-index char in the high half. For example, chars 'a' and 'b' give seed[0] =
            // 0x00620061. A name shorter than eight chars throws an index error that the outer
            // catch converts.
            int[] seed = new int[4];
            char[] nameChars;
            // name may arrive as a char array or a String. The failed cast falls through to
            // toCharArray.
            try {
                nameChars = (char[]) name;
            } catch (Exception notChars) {
                nameChars = ((String) name).toCharArray();
            }
            seed[0] = nameChars[1] << 16 | nameChars[0];
            seed[1] = nameChars[3] << 16 | nameChars[2];
            seed[2] = nameChars[5] << 16 | nameChars[4];
            seed[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars;
            try {
                // A char array passed as data is changed in place, so the caller's array is
                // overwritten. A String is first copied by toCharArray.
                chars = (char[]) data;
            } catch (Exception notChars) {
                chars = ((String) data).toCharArray();
            }
            int length = chars.length;
            // Works through data in blocks of eight chars. At the start of each block the states
            // are stirred for 48 rounds. Each round adds a shifted, XORed copy of one state into
            // its partner, plus seed[round % 4] + round. The mixing carries over from block to
            // block.
            for (int index = 0; index < length; index++) {
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        stateB += stateA + (stateA << 6 ^ stateA >> 8) + (seed[round % 4] + round);
                        stateA += stateB + (stateB << 6 ^ stateB >> 8) + (seed[round % 4] + round);
                        stateD += stateC + (stateC << 6 ^ stateC >> 8) + (seed[round % 4] + round);
                        stateC += stateD + (stateD << 6 ^ stateD >> 8) + (seed[round % 4] + round);
                    }
                }
                // Within a block, positions 0 and 4 use the high 16 bits of stateA, 1 and 5 the
                // low bits of stateB, 2 and 6 the high bits of stateC, and 3 and 7 the low bits of
                // stateD. The char cast keeps 16 bits, which are XORed with the data char.
                // Positions 0 and 4 of a block get the same stateA value, since states change only
                // at block start.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (stateA >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (stateB ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) (stateC >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (stateD ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) (stateA >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (stateB ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) (stateC >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (stateD ^ chars[index]);
                        break;
                    // Not reached for a non-negative index, because index % 8 is always 0 to 7.
                    default:
                        break;
                }
            }
            // The transformed chars follow a fixed layout. Char 0 picks the lookup kind, char 1 is
            // the length of the owner class name, and that name starts at index 2. For example,
            // with chars[1] = 5 the class name is chars 2 to 6 and chars[7] holds the method name
            // length. The method name then starts at index 8, and the descriptor runs from just
            // after the method name to the end.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle handle;
            switch (chars[0]) {
                // 184 is the invokestatic opcode
                case '\u00b8':
                    // The descriptor is parsed with this class's loader, so the types named in it
                    // resolve as this class's own references do.
                    handle = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ViolationManager.class.getClassLoader()));
                    break;
                // Any first char other than the static opcode uses findVirtual, so the handle
                // takes the receiver as its first parameter.
                default:
                    handle = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ViolationManager.class.getClassLoader()));
                    break;
            }
            // asType adapts the handle to the type the call site asked for, casting or boxing as
            // needed, so each helper's invokeExact matches exactly. A ConstantCallSite never
            // changes its target afterwards.
            return new ConstantCallSite(handle.asType((MethodType) type));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Slot 0 holds the linked site that splits a stored entry into parts; it takes two Objects and
     * returns String[]. The site is linked once and then reused. If linking throws a LinkageError,
     * that error is cached in the slot and thrown again on every later call, so a broken link
     * fails the same way each time without relinking.
     */
    private static String[] splitEntry(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", splitType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to equal the target's type. That is why
            // the result is cast to String[] and both arguments are declared Object. Any Throwable
            // from the target escapes unchanged through pass.
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with bootstrapType's four-Object
     * shape. Every helper calls this before linking its own site. A failed lookup is turned into a
     * LinkageError by failure and cached. When get rethrows it inside a helper's try, that helper
     * catches it and caches it in its own slot too.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ViolationManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object result. This matches the lookup, name, type and data
     * that each helper passes to CallSiteCell.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Two Objects in, String[] out. Shared by splitEntry and splitCommands, which still link
     * separate sites.
     */
    private static MethodType splitType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String[].class, parameters);
    }

    /**
     * Slot 2 holds the site that returns a UUID from one Object. The constructor uses it on part 1
     * of each stored entry. Linking is lazy, so a link failure first shows up when the first
     * stored entry is read.
     */
    private static UUID parseUuid(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One Object in, UUID out. The cast in parseUuid must name UUID exactly for invokeExact to
     * match.
     */
    private static MethodType uuidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Slot 3 turns the builder from the append helpers into the section path string. The
     * constructor calls it once per HackType.
     */
    private static String buildPath(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One Object in, String out. Shared by every build helper and by messageOf, which differ only
     * in slot number.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 4 is the second step of the section path chain. It takes the builder returned by
     * appendLabel and a StringCipher value, and returns a StringBuilder for buildPath.
     */
    private static StringBuilder appendPart(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Two Objects in, StringBuilder out. Every two-argument append helper uses it, so one helper's
     * result can go straight into the next.
     */
    private static MethodType appendType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 5 is the first step of the section path chain. It receives a new StringBuilder and the
     * HackType's name.
     */
    private static StringBuilder appendLabel(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 6 is a void site, given the plugin logger and the text for a HackType that has no
     * section. With a void result, the invokeExact call needs no cast.
     */
    private static void logMessage(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Two Objects in, nothing out. Shared by logMessage, logWarning, logInfo and logDebug.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 7 produces the missing-section text from the builder assembled by appendHead and
     * appendTypeLabel.
     */
    private static String buildMessage(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 8 adds the HackType itself, not its name, to the missing-section builder, so its second
     * argument is the enum constant.
     */
    private static StringBuilder appendTypeLabel(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 9 opens the missing-section message, putting a StringCipher value on a fresh builder.
     */
    private static StringBuilder appendHead(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10 turns a section key into an int threshold. The constructor's catch relies on its
     * NumberFormatException. pass rethrows that exception unchanged, so the catch still sees its
     * original type.
     */
    private static int parseLevel(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One Object in, int out. Used by parseLevel, unboxCount, unboxLevel and violationCountOf,
     * whose (int) casts keep the result primitive for invokeExact.
     */
    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 11 is a void site, given the plugin logger and the bad-key text built around the
     * exception's message.
     */
    private static void logWarning(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 12 ends the bad-key chain of appendLead then appendDetail, and yields the warning text.
     */
    private static String buildWarning(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 13 appends the text from messageOf to the builder that appendLead started.
     */
    private static StringBuilder appendDetail(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 14 starts the bad-key message, putting a StringCipher value on a fresh builder.
     */
    private static StringBuilder appendLead(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 15 receives the NumberFormatException itself and yields a String for the warning. It is
     * typed with stringType, like the build helpers.
     */
    private static String messageOf(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 16 is a void site, given the plugin logger and the empty-level text. It is reached only
     * when a level's command list is empty.
     */
    private static void logInfo(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 17 closes the empty-level chain of appendStart, appendTypeName, appendMiddle and
     * appendLevel.
     */
    private static String buildInfo(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 18 takes the threshold as a primitive int. It is linked with appendIntType, so no
     * boxing happens and the exact type still matches.
     */
    private static StringBuilder appendLevel(Object first, int second) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Object and int in, StringBuilder out. Used by appendLevel and appendCount.
     */
    private static MethodType appendIntType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 19 inserts a StringCipher value between the type and the threshold in the empty-level
     * message.
     */
    private static StringBuilder appendMiddle(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 20 adds the HackType constant after the opening text of the empty-level message.
     */
    private static StringBuilder appendTypeName(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 21 opens the empty-level message, putting a StringCipher value on a fresh builder.
     */
    private static StringBuilder appendStart(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 22 produces one stored line for saveNameCache, from the builder holding name, separator
     * and UUID.
     */
    private static String buildEntry(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 23 is the last append of a stored line, adding the UUID after the separator.
     */
    private static StringBuilder appendUuid(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 24 places a StringCipher value between the name and the UUID of a stored line. The
     * constructor later splits stored lines by another StringCipher value.
     */
    private static StringBuilder appendSeparatorText(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 25 is the first append of a stored line. It receives the offline player's name, which
     * may be null.
     */
    private static StringBuilder appendPlayerName(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 26 wraps the incremented count as an Integer for the violations map. boxType keeps the
     * int argument primitive.
     */
    private static Integer boxCount(int first) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * int in, Integer out. Shared by the four boxing sites: boxCount, boxOne, boxStart and
     * boxReset.
     */
    private static MethodType boxType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    /**
     * Slot 27 reads the stored Integer back as an int before punish adds one to it.
     */
    private static int unboxCount(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 28 wraps the value stored for a player's first violation in punish.
     */
    private static Integer boxOne(int first) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 29 reads the updated count as an int for the comparison against maxViolations.
     */
    private static int unboxLevel(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 30 splits the single configured command string into separate commands for punish. It
     * shares splitType with splitEntry but links its own site.
     */
    private static String[] splitCommands(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", splitType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 31 is a void site whose first argument is the plugin's packetManager rather than a
     * logger. Only rememberPlayer uses it.
     */
    private static void logDebug(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 32 turns rememberPlayer's builder (name, text, UUID, closing text) into the debug
     * string.
     */
    private static String buildDebug(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 33 closes the debug builder with a StringCipher value after the UUID.
     */
    private static StringBuilder appendEnd(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 34 adds the player's UUID to the debug builder.
     */
    private static StringBuilder appendUuidPart(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 35 appends a StringCipher value between the player name and the UUID in the debug text.
     */
    private static StringBuilder appendColon(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 36 starts the debug builder with the player's name.
     */
    private static StringBuilder appendFirstName(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 37 is the outermost of formatCommand's three replacements. It takes the text after the
     * player and count steps, a placeholder key, and the rounded value text.
     */
    private static String replaceValue(Object first, Object second, Object third) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", replaceType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Three Objects in, String out. Shared by the three replace sites.
     */
    private static MethodType replaceType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 38 is the middle replacement in formatCommand. It takes the text after the player step,
     * a key, and the count text.
     */
    private static String replaceCount(Object first, Object second, Object third) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", replaceType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 39 is the innermost replacement in formatCommand, so the player's name is filled before
     * the count and the value.
     */
    private static String replacePlayer(Object first, Object second, Object third) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", replaceType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 40 turns the builder from appendCount and appendEmpty into the count text.
     */
    private static String buildCountText(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 41 follows appendCount in the count chain. Its second argument is a literal, not a
     * StringCipher value.
     */
    private static StringBuilder appendEmpty(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 42 receives the player's count as a primitive int from violationCountOf.
     */
    private static StringBuilder appendCount(Object first, int second) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 43 is given the Player object rather than its UUID, and returns the int placed in the
     * count text.
     */
    private static int violationCountOf(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 44 turns the builder from appendDouble and appendSuffix into the value text.
     */
    private static String buildValue(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 45 follows appendDouble in the value chain, also with a literal second argument.
     */
    private static StringBuilder appendSuffix(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 46 takes the rounded value as a primitive double and is linked with appendDoubleType.
     */
    private static StringBuilder appendDouble(Object first, double second) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendDoubleType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Object and double in, StringBuilder out. Only appendDouble uses it.
     */
    private static MethodType appendDoubleType() {
        Class<?>[] parameters = {Object.class, double.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 47 takes a double and returns a long. formatCommand divides that long by 100.0, which
     * brings the arithmetic back to double.
     */
    private static long roundValue(double first) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", roundType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * double in, long out. Only roundValue's site has this shape.
     */
    private static MethodType roundType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(long.class, parameters);
    }

    /**
     * Slot 48 takes no arguments, so invokeExact is called with none and the result is cast to
     * double. formatCommand scales the result by 100 before rounding.
     */
    private static double randomValue() {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", randomType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * No parameters and a double result. Only randomValue uses it.
     */
    private static MethodType randomType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 49 produces the text shown to a recent quitter who is refused at login.
     */
    private static String buildKick(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 50 adds the messageManager text after the color prefix in the kick message.
     */
    private static StringBuilder appendKickText(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 51 starts the kick message with AAC.colorPrefix on a fresh builder.
     */
    private static StringBuilder appendKickStart(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 52 wraps the starting count that onLogin stores for a player with no entry.
     */
    private static Integer boxStart(int first) {
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 53 produces the text shown when a stored UUID is refused with KICK_BANNED.
     */
    private static String buildBanMessage(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 54 adds the messageManager text after the prefix in the ban message.
     */
    private static StringBuilder appendBanText(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 55 starts the ban message with AAC.colorPrefix on a fresh builder.
     */
    private static StringBuilder appendBanStart(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 56 wraps the value that forgetName writes over a player's count.
     */
    private static Integer boxReset(int first) {
        CallSiteCell linked = CallSiteCell.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(56,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 57 is a void site taking one Object. loadConfig passes it the
     * UnsupportedEncodingException.
     */
    private static void reportError(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(57,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", sendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One Object in, nothing out. Only reportError uses it.
     */
    private static MethodType sendType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 58 gives ensureConfigFile a boolean for the config file. The (boolean) cast keeps the
     * primitive result for invokeExact.
     */
    private static boolean fileExists(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(58,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One Object in, boolean out. Only fileExists uses it.
     */
    private static MethodType booleanType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 59 is the only four-argument site. saveConfig calls it with the logger, Level.SEVERE,
     * the message and the IOException.
     */
    private static void logSevere(Object first, Object second, Object third, Object fourth) {
        CallSiteCell linked = CallSiteCell.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(59,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", logType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, fourth);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Four Objects in, nothing out. Same parameter count as bootstrapType, but with a void result.
     */
    private static MethodType logType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 60 produces saveConfig's failure text from the builder holding a StringCipher value and
     * the file.
     */
    private static String buildSaveError(Object first) {
        CallSiteCell linked = CallSiteCell.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(60,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 61 adds the File object itself to the save-error builder.
     */
    private static StringBuilder appendFile(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(61,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 62 opens the save-error message. It is the last of the 63 cells, each used by exactly
     * one method here.
     */
    private static StringBuilder appendSaveHead(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(62,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds one cached link result per slot: either a value or the LinkageError that linking
     * raised. Once a slot is filled it is never relinked.
     */
    private static final class CallSiteCell {

        /**
         * One slot for each index 0 to 62. Atomic access lets concurrent first calls settle on a
         * single stored cell.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(63);

        /**
         * value is null exactly when error is set, because every call to keep passes a non-null
         * value with a null error, or the reverse.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds.
         * When two threads link at once, both continue with the cell that won, and the other
         * result is dropped.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and data. It then checks that the result is
         * a CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through unchanged. Anything else, including the exceptions from those two checks, is
         * wrapped in BootstrapMethodError, which helpers catch as a LinkageError and cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being MethodHandles.Lookup.
         * It invokes that bootstrap and passes the result through an identity handle for the class
         * in arguments[2], which converts or rejects the result as that type. Failures are wrapped
         * the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a linkage error. An existing LinkageError cause is
         * returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their matching Error types, and anything else becomes
         * IncompatibleClassChangeError. The original cause, or the exception itself when there is
         * none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable with no checked-exception declaration, because the cast to T is
         * erased at runtime. It never returns. Its RuntimeException return type lets callers write
         * throw pass(...) so the compiler treats the branch as ending.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
