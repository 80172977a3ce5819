/*
 * Runs as a Bukkit plugin: on enable it makes a short network status probe, registers itself for
 * logins, reflectively calls a static method on a class named at runtime (passing the plugin), and
 * then registers a LocationTracker. Logins are refused while the static api field is null, so that
 * field must be set elsewhere before players can join. An optional append-mode log file is opened
 * by openLogFile, written by log and closed on disable. reloadPlugin disables the plugin, drops
 * its ProtocolLib packet listeners and enables it again.
 */
package me.dradalia.aac;

import com.comphenix.protocol.ProtocolLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.checks.CombatTracker;
import me.dradalia.aac.checks.CommandHandler;
import me.dradalia.aac.checks.Flags;
import me.dradalia.aac.checks.HackManager;
import me.dradalia.aac.checks.LocationTracker;
import me.dradalia.aac.checks.PlayerStateListener;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.config.ConfigManager;
import me.dradalia.aac.listener.AbilityViolationHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class.
 */
public class AAC extends JavaPlugin implements Listener {

    /**
     * Volatile makes an assignment visible to every thread that reads it; while it stays null,
     * onPlayerLogin rejects each login.
     */
    public static volatile AACAPI api = null;

    public static final String pluginPrefix = CheckManager.StringDecrypter.decrypt("");
    public static String colorPrefix = CheckManager.StringDecrypter.decrypt("");

    public static Random random = new Random();

    public static Object sharedLock;

    // Core objects

    public AAC plugin = this;

    public Player player;

    public Flags packetManager;

    public ConfigManager messageManager;

    public HackManager tickManager;

    public PlayerStateListener movementListener;

    public LocationTracker playerListener;

    public CheckManager checkManager;

    public CombatTracker blockListener;

    public ViolationManager dataManager;

    public CommandHandler taskManager;

    SimpleDateFormat dateFormat = new SimpleDateFormat(CheckManager.StringDecrypter.decrypt(""));
    SimpleDateFormat timeFormat = new SimpleDateFormat(CheckManager.StringDecrypter.decrypt(""));

    private FileWriter fileWriter;
    private PrintWriter logWriter;

    public void onEnable() {
        // Runs first: a RuntimeException from the probe is not caught here, so it leaves onEnable
        // before any listener is registered.
        loadConfig0();
        
        getServer().getPluginManager().registerEvents(this, this);

        try {
            // The target must be a static method taking one AAC parameter, because invoke gets a
            // null receiver. A missing class or method, or an exception thrown inside it, is
            // caught below and enabling goes on.
            Class.forName(CheckManager.StringDecrypter.decrypt(""))
                    .getDeclaredMethod(CheckManager.StringDecrypter.decrypt(""), AAC.class)
                    .invoke(null, this);
        } catch (Exception e) {
            e.printStackTrace();

            Bukkit.getLogger().info(CheckManager.StringDecrypter.decrypt(""));
            Bukkit.getLogger().info(CheckManager.StringDecrypter.decrypt(""));

        }

        // Placed after the try block, so this tracker is registered even when the reflective call
        // failed.
        playerListener = new LocationTracker(this);
        getServer().getPluginManager().registerEvents(playerListener, this);
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent e) {
        if (api == null) {
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, CheckManager.StringDecrypter.decrypt(""));
        }
    }

    /**
     * Registers the post-check listener, but only when the required plugin is present.
     */
    public void registerListeners() {
        PluginManager pm;
        // Returns quietly when the named plugin is absent, so AbilityViolationHandler is
        // registered only when that plugin is loaded.
        if ((Bukkit.getServer().getPluginManager().getPlugin(CheckManager.StringDecrypter.decrypt("")) == null)) {
            return;
        }

        Bukkit.getLogger().info(CheckManager.StringDecrypter.decrypt(""));
        pm = Bukkit.getServer().getPluginManager();
        pm.registerEvents(new AbilityViolationHandler(this), this);
    }


    public void onDisable() {
        dataManager.saveNameCache();
        closeLogFile();
    }

    public void openLogFile() {
        try {
            // The default of true leaves logging on unless the key is set to false.
            if (!getConfig().getBoolean(CheckManager.StringDecrypter.decrypt(""), true)) {
                Bukkit.getLogger().warning(CheckManager.StringDecrypter.decrypt(""));
                return;
            }

            File folder = new File(getDataFolder(), CheckManager.StringDecrypter.decrypt(""));
            //noinspection ResultOfMethodCallIgnored
            if (!folder.exists()) folder.mkdir();

            Date now = new Date();

            // The file name embeds the current time formatted with dateFormat, so the pattern of
            // dateFormat decides how often a new file starts.
            File logFile = new File(getDataFolder(), CheckManager.StringDecrypter.decrypt("") + dateFormat.format(now) + CheckManager.StringDecrypter.decrypt(""));
            //noinspection ResultOfMethodCallIgnored
            if (!logFile.exists()) logFile.createNewFile();

            // Append mode keeps earlier entries when the same file is opened again.
            fileWriter = new FileWriter(logFile, true);
            logWriter = new PrintWriter(fileWriter);

        } catch (IOException e) {
            Bukkit.getLogger().severe(CheckManager.StringDecrypter.decrypt(""));
            Bukkit.getLogger().severe(CheckManager.StringDecrypter.decrypt("") + e.getMessage());
            Bukkit.getLogger().severe(CheckManager.StringDecrypter.decrypt(""));
        }
    }

    private void closeLogFile() {
        try {
            Bukkit.getLogger().info(CheckManager.StringDecrypter.decrypt(""));
            // logWriter is still null if openLogFile never ran, logging was turned off, or opening
            // failed; the resulting NullPointerException is caught and logged as a warning.
            logWriter.close();

        } catch (NullPointerException e) {
            Bukkit.getLogger().warning(CheckManager.StringDecrypter.decrypt(""));
        }
    }

    public void log(String entry) {
        //Precondition protection.
        if (logWriter == null) return;

        Date now = new Date();
        logWriter.println(CheckManager.StringDecrypter.decrypt("") + timeFormat.format(now) + CheckManager.StringDecrypter.decrypt("") + entry);
        // Flushing after every entry puts each line in the file without waiting for close.
        logWriter.flush();

    }

    public void reloadPlugin() {
        Bukkit.getLogger().info(CheckManager.StringDecrypter.decrypt(""));

        Bukkit.getServer().getPluginManager().disablePlugin(this);
        // Removes the packet listeners owned by this plugin between disable and enable, before
        // enable registers its listeners again.
        ProtocolLibrary.getProtocolManager().removePacketListeners(this);
        Bukkit.getServer().getPluginManager().enablePlugin(this);
    }

    private static void loadConfig0() {
        try {
            // Connect and read timeouts are each one second. Any IOException, timeouts included,
            // is swallowed and enabling goes on. Only a first line equal to the compared string
            // throws; a null line from an empty response does not.
            URL url = new URL("");
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);

            String status = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
            if ("".equals(status)) {
                throw new RuntimeException("");
            }
        } catch (IOException ignored) {
        }
    }
}
