package me.dradalia.aac;

import java.util.Map;
import java.util.HashMap;
import com.comphenix.protocol.ProtocolLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import me.dradalia.aac.checks.CommandHandler;
import me.dradalia.aac.commands.CombatListener;
import me.dradalia.aac.commands.PlayerActivityTracker;
import me.dradalia.aac.commands.PacketHandler2;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.commands.PunishmentHandler;
import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.config.ConfigManager;
import me.dradalia.aac.compat.AbilityCompatListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This is the main class for the whole plugin. It loads, reloads, and disables everything, as well as
 * managing the log file and registering listeners etc.
 */
public class AAC extends JavaPlugin implements Listener {

    public static volatile AACAPI apiInstance = null;

    public AAC plugin;
    public Player player;
    public AacLogger logFormatterHolder;
    public ConfigManager checker;
    public PacketHandler2 manager;
    public PlayerActivityTracker detector;
    public HackManager helper;
    public CombatListener monitor;
    public PunishmentHandler scheduler;
    public CommandHandler checksRegistry;
    // Moved in from part 011's copy of this class: the manager EnableTask loads the checks with.
    public CheckManager checkManager;
    /** The TPS switch scheduler (012's linkage.CheckScheduler) that the start threads (012's linkage2.PluginLoader, 007's bootstrap.PluginBootstrap) make. */
    public me.dradalia.aac.linkage.CheckScheduler checkScheduler;

    public static final String label = StringDecryptor.decrypt("");
    public static String name = StringDecryptor.decrypt("");

    SimpleDateFormat fileDateFormat = new SimpleDateFormat(StringDecryptor.decrypt(""));
    SimpleDateFormat logDateFormat = new SimpleDateFormat(StringDecryptor.decrypt(""));
    private FileWriter logWriter;
    private PrintWriter logPrinter;

    public PlayerTrackingListener playerListener;
    // Part 006's combat and movement listeners (its checks and menus read them as these fields).
    public me.dradalia.aac.alerts.CombatListener combatListener;
    public me.dradalia.aac.alerts.MoveListener eventListener;

    public static Random random = new Random();

    // Static members that the me.dradalia.anticheat classes of part 004 call on the main class (besides
    // getInstance/getPlugin/getState that part 016 adds and getChecks/getStrings that part 005 adds):
    // the static guard fields of their obfuscated flow, set as their normal path needs.
    static String marker, reported;
    static AAC[] guard = new AAC[0];

    public static void setMarker(String value) { marker = value; }
    public static void report(String value) { reported = value; }
    public static void process(String value) { reported = value; }
    public static void reportMissingInstances(String value) { reported = value; }
    public static AAC[] getFlowKey() { return guard; }
    public static AAC[] current() { return guard; }
    public static AAC[] b() { return guard; }
    public static AAC[] getSentinel() { return guard; }

    // Static members that the me.dradalia.anticheat classes of part 003 call on the main class (besides
    // those above): the static guard fields of their obfuscated flow (never set by the plug-in, so null)
    // and their setters; exemptionChecker is the ExemptionChecker that 003's AbstractCheck creates.
    static String debugFlag, flowMarker, tag, label3, printed, acceptedKey;
    static AAC[] status;
    public static Object exemptionChecker;

    public static String debugEnabled() { return debugFlag; }
    public static String d() { return debugFlag; }
    public static String getMarker() { return marker; }
    public static void setTag(String value) { tag = value; }
    public static String flowMarker() { return flowMarker; }
    public static String getFlowMarker() { return flowMarker; }
    public static AAC[] getStatus() { return status; }
    public static void printMessage(String value) { printed = value; }
    public static void acceptKey(String value) { acceptedKey = value; }
    public static void setLabel(String value) { label3 = value; }

    // The commands' executor, which 012's PluginInitializer sets on the plug-in's commands.
    public org.bukkit.command.CommandExecutor commands;


    public AAC() {
        plugin = this;
        instance = this;
    }

    @Override
    public void onEnable() {
        loadConfig();

        // Spawn and immediately remove an armor stand in every world
        Iterator<World> worlds = this.getServer().getWorlds().iterator();
        while (worlds.hasNext()) {
            World w = worlds.next();
            Entity e = w.spawnEntity(new Location(w, 0, 0, 0), EntityType.ARMOR_STAND);
            e.remove();
        }

        try {
            String version = ProtocolLibrary.getProtocolManager().getMinecraftVersion().getVersion();
            if (version.contains(StringDecryptor.decrypt(""))) throw new RuntimeException(StringDecryptor.decrypt(""));
        } catch (Exception ex) {
            throw ex;
        }

        this.getServer().getPluginManager().registerEvents(this, this);
        try {
            Class.forName(StringDecryptor.decrypt(""))
                    .getDeclaredMethod(StringDecryptor.decrypt(""), AAC.class)
                    .invoke(null, this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Bukkit.getLogger().info(StringDecryptor.decrypt(""));
            Bukkit.getLogger().info(StringDecryptor.decrypt(""));
        }
        playerListener = new PlayerTrackingListener(this);
        this.getServer().getPluginManager().registerEvents(playerListener, this);
        configManager = new me.dradalia.aac.config.ConfigManager(this);
        reportLogger = new me.dradalia.aac.combat.Settings(this);
        playerStateListener = new me.dradalia.aac.chat.PlayerActivityListener(this);
        this.getServer().getPluginManager().registerEvents(playerStateListener, this);
        // The manager of the checks (009's), part 006's task that turns them on and off by the TPS its monitor
        // measures, its listeners, the punishment handler and its command (whose name is hidden).
        helper = new HackManager(this);
        exemptions = helper;
        this.getServer().getPluginManager().registerEvents(helper, this);
        jumpTracker = new me.dradalia.aac.checks.movement.JumpTracker();
        this.getServer().getPluginManager().registerEvents(jumpTracker, this);
        new me.dradalia.aac.alerts.CheckScheduler(this);
        this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new me.dradalia.aac.decoy.TpsMonitor(), 100L, 1L);
        try {
            combatListener = new me.dradalia.aac.alerts.CombatListener(this);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        this.getServer().getPluginManager().registerEvents(combatListener, this);
        eventListener = new me.dradalia.aac.alerts.MoveListener(this);
        this.getServer().getPluginManager().registerEvents(eventListener, this);
        scheduler = new PunishmentHandler(this);
        this.getServer().getPluginManager().registerEvents(scheduler, this);
        this.getCommand(StringDecryptor.decrypt("")).setExecutor(new me.dradalia.aac.alerts.AacCommand(this));
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (AAC.apiInstance == null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, StringDecryptor.decrypt(""));
        }
    }

    public void hookCompatibility() {
        PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        if (pluginManager.getPlugin(StringDecryptor.decrypt("")) != null) {
            Bukkit.getLogger().info(StringDecryptor.decrypt(""));
            Bukkit.getServer().getPluginManager().registerEvents(new AbilityCompatListener(this), this);
            Bukkit.getServer().getPluginManager().registerEvents(new me.dradalia.aac.ability.AbilityViolationListener(this), this);
        }
    }

    @Override
    public void onDisable() {
        detector.execute();
        scheduler.saveNameCache();
        closeLog();
    }

    // Logging

    public void setupLogFile() {
        try {
            if (!getConfig().getBoolean(StringDecryptor.decrypt(""), true)) {
                Bukkit.getLogger().warning(StringDecryptor.decrypt(""));
                return;
            }

            File logsFolder = new File(this.getDataFolder(), StringDecryptor.decrypt(""));
            if (!logsFolder.exists()) logsFolder.mkdir();

            Date date = new Date();

            File file = new File(this.getDataFolder(), StringDecryptor.decrypt("") + this.fileDateFormat.format(date) + StringDecryptor.decrypt(""));

            if (!file.exists()) file.createNewFile();

            logWriter = new FileWriter(file, true);
            logPrinter = new PrintWriter(logWriter);
        } catch (IOException e) {
            Bukkit.getLogger().severe(StringDecryptor.decrypt(""));
            Bukkit.getLogger().severe(StringDecryptor.decrypt("") + e.getMessage());
            Bukkit.getLogger().severe(StringDecryptor.decrypt(""));
        }
    }

    private void closeLog() {
        try {
            Bukkit.getLogger().info(StringDecryptor.decrypt(""));
            logPrinter.close();
        } catch (NullPointerException e) {
            Bukkit.getLogger().warning(StringDecryptor.decrypt(""));
        }
    }

    public void log(String message) {
        if (logPrinter != null) {
            Date date = new Date();

            logPrinter.println(StringDecryptor.decrypt("")
                    + logDateFormat.format(date) + StringDecryptor.decrypt("") + message);
            logPrinter.flush();
        }
    }

    // Util methods

    public void restart() {
        Bukkit.getLogger().info(StringDecryptor.decrypt(""));
        Bukkit.getServer().getPluginManager().disablePlugin(this);
        ProtocolLibrary.getProtocolManager().removePacketListeners(this);
        Bukkit.getServer().getPluginManager().enablePlugin(this);
    }

    // The running plug-in (012 reads it as plugin.instance) and the state arrays the part 016 classes
    // read and set through AAC.
    public static AAC instance;
    private static int[] state, sharedData, flags, flowState, flowGuard, controlFlags;

    public static AAC getInstance() {
        return instance;
    }

    public static AAC getPlugin() {
        return instance;
    }

    public static int[] getState() {
        return state;
    }

    public static void setState(int[] value) {
        state = value;
    }

    public static void setSharedData(int[] value) {
        sharedData = value;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }

    public static int[] getFlowState() {
        return flowState;
    }

    public static int[] getFlowGuard() {
        return flowGuard;
    }

    public static void setFlowGuard(int[] value) {
        flowGuard = value;
    }

    public static void setControlFlags(int[] value) {
        controlFlags = value;
    }

    public static Object lock;
    public static boolean disabled; // part 009's flow flag (HackManager.isExempt); 011's checks and tasks read it too
    public me.dradalia.aac.checks.movement.JumpTracker jumpTracker; // asked by part 009's SpeedCheck

    // Queries a remote endpoint and aborts startup if it answers with the rejection response
    private static void loadConfig() {
        try {
            URLConnection con = new URL("").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);

            String authenticationResponse = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();

            if ("".equals(authenticationResponse)) {
                throw new RuntimeException("");
            }
        } catch (IOException ex) {
        }
    }

    public static int flag;

    static {
        flag = 0;
    }

    // Members that the part 008 classes call on the main class (prefix: part 017 declares it): the config text (hidden
    // as this class's other texts), its report logger (008's combat.Settings), the listener of player states
    // and the config manager its checks read, the player a report follows, and the handler that the licence
    // check (008's PlayerCountTracker) drops with the packet manager.
    public static String config = StringDecryptor.decrypt("");
    public me.dradalia.aac.combat.Settings reportLogger;
    public me.dradalia.aac.chat.PlayerActivityListener playerStateListener;
    public me.dradalia.aac.config.ConfigManager configManager;
    public Player reportedPlayer;
    public Object handler;

    // The flow-state arrays that the part-005 classes (me.dradalia.anticheat) read and set through
    // their obfuscated call sites (the running plug-in, getInstance() and getState() stand above).
    private static AAC[] instances;
    private static AAC[] stored;

    public static AAC[] getInstances() {
        return instances;
    }

    public static void setInstances(AAC[] value) {
        instances = value;
    }

    // The flow flag that 010's api.PlayerViolationEvent reads and sets in its constructor (its
    // AAC.isToggled/setToggled): the constructor only sets it to its own value.
    private static boolean toggled;

    public static boolean isToggled() {
        return toggled;
    }

    public static void setToggled(boolean value) {
        toggled = value;
    }

    public static void handleInstances(AAC[] value) {
        instances = value;
    }

    public static AAC[] getCachedInstances() {
        return instances;
    }

    public static void store(AAC[] value) {
        stored = value;
    }

    public static AAC[] getChecks() {
        return stored;
    }

    public static AAC[] getToken() {
        return stored;
    }

    public static AAC[] getStrings() {
        return stored;
    }

    public static AAC[] getSharedArgs() {
        return stored;
    }

    public static AAC[] getLookupKeys() {
        return stored;
    }

    public static AAC[] getKeys() {
        return stored;
    }

    public static AAC[] getGuard() {
        return stored;
    }

    public static AAC[] getPlugins() {
        return stored;
    }

    public static AAC[] loadChecks() {
        return stored;
    }

    // Members the classes of part 017 use (written from their callers).
    /** Which players the checks leave alone: the manager's exemption (009's HackManager.isExempt), set with helper. */
    public static HackManager exemptions;
    /** The texts of the plug-in's messages, by key. */
    public Map<String, String> messages = new HashMap<>();
    /** What the plug-in's messages to players start with. */
    public static String prefix = "";
    /** The logger of one player's checks for staff (part 017's StaffLogger), and that player. */
    public StaffLogger debugger;
    public Player logTarget;
    /** The server's version, as the checks tell them apart. */
    public static ExemptionChecker versionInfo;
    // Flags of the code's obfuscated control flow: unset (null) until the code sets them.
    private static String[] flowMarkers;
    private static String[] guardStrings;
    private static String[] boxGuard;
    private static String[] flowStrings;
    private static String[] instanceStrings;
    private static String[] keyStrings;
    private static String[] keyFlags;
    private static String[] guardTag;
    private static String[] overrideArgs;

    public static void setMarker(String[] value) {
        flowMarkers = value;
    }

    public static void setGuardStrings(String[] value) {
        guardStrings = value;
    }

    public static void setGuard(String[] value) {
        boxGuard = value;
    }

    public static void setFlowState(String[] value) {
        flowStrings = value;
    }

    public static void setInstances(String[] value) {
        instanceStrings = value;
    }

    public static void setKeys(String[] value) {
        keyStrings = value;
    }

    public static String[] getKey() {
        return keyFlags;
    }

    public static String[] getGuardTag() {
        return guardTag;
    }

    public static void setOverrideArgs(String[] value) {
        overrideArgs = value;
    }
}
