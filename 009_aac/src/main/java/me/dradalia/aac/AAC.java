/*
 * Runs the plugin's enable, disable and reload lifecycle, and keeps an optional date-stamped log
 * file. On enable it first makes a short network request, then passes itself to a static method
 * looked up by reflection. setupLogging opens the log writer, log appends timestamped lines to it,
 * and onDisable closes it. The static fields, above all disabled, are shared by every instance and
 * decide whether the listener check and logging run.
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

import me.dradalia.aac.linkage.CombatListener;
import me.dradalia.aac.linkage.CommandHandler;
import me.dradalia.aac.linkage.DataManager;
import me.dradalia.aac.linkage.DebugLogger;
import me.dradalia.aac.linkage.LoginManager;
import me.dradalia.aac.linkage.PlayerStateTracker;
import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.listeners.AbilityViolationListener;
import me.dradalia.aac.messages.MessageFormatter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class AAC extends JavaPlugin {
    public static final String blankText = Strings.decrypt("");
    public static String coloredPrefix = Strings.decrypt("");
    public static Random random = new Random();
    public static Object sharedLock;
    public static AACAPI api;
    /**
     * When true, registerListeners skips its plugin-presence check and setupLogging returns before
     * touching any file.
     */
    public static boolean disabled;
    public AAC plugin = this;
    public Player player;
    public DebugLogger handler;
    public MessageFormatter formatter;
    public DataManager dataStore;
    public PlayerStateTracker listener;
    public Flags hackManager;
    public CombatListener playerListener;
    public LoginManager eventListener;
    public CommandHandler utilities;
    SimpleDateFormat fileDateFormat = new SimpleDateFormat(Strings.decrypt(""));
    SimpleDateFormat logDateFormat = new SimpleDateFormat(Strings.decrypt(""));
    private FileWriter logWriter;
    private PrintWriter logPrintWriter;

    public void onEnable() {
        // A RuntimeException thrown here leaves onEnable before the reflective call runs, so that
        // setup is skipped.
        loadConfig0();

        try {
            Class.forName(Strings.decrypt(""))
                    .getDeclaredMethod(Strings.decrypt(""), AAC.class).invoke(null, this);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            Bukkit.getLogger().info(Strings.decrypt(""));
            Bukkit.getLogger().info(Strings.decrypt(""));
        }
    }

    public void registerListeners() {
        PluginManager pluginManager = Bukkit.getServer().getPluginManager();

        // Unless disabled, a required plugin must already be loaded; if it is absent the method
        // returns and AbilityViolationListener is never registered.
        if (!AAC.disabled) {
            if (pluginManager.getPlugin(Strings.decrypt("")) == null) {
                return;
            }

            Bukkit.getLogger().info(Strings.decrypt(""));
            pluginManager = Bukkit.getServer().getPluginManager();
        }

        pluginManager.registerEvents(new AbilityViolationListener(this), this);

    }

    public void onDisable() {
        // Assumes handler was assigned during enable; the log file is closed after it.
        this.handler.closeWriter();
        this.closeLog();
    }

    public void setupLogging() {

        // Reads the flag once, so the later checks all see the same value even if the static field
        // changes meanwhile.
        final boolean c = AAC.disabled;

        try {
            if (c) return;
            // A missing key counts as true; false leaves the writers null, which makes log() do
            // nothing.
            if (!this.getConfig().getBoolean(Strings.decrypt(""), true)) {
                Bukkit.getLogger().warning(Strings.decrypt(""));
                return;
            }

            File folder = new File(getDataFolder(), Strings.decrypt(""));
            // mkdir creates one level only, so the data folder must already exist for this to
            // succeed.
            if (!c && !folder.exists()) folder.mkdir();
            Date currentDate = new Date();
            File file = new File(getDataFolder(), Strings.decrypt("") + fileDateFormat.format(currentDate) + Strings.decrypt(""));
            if (c) return;
            if (!file.exists()) file.createNewFile(); // Create a new file for the log
            // Opens in append mode, so restarts that format to the same date add to the existing
            // file.
            this.logWriter = new FileWriter(file, true); // Open the log for use
            this.logPrintWriter = new PrintWriter(this.logWriter);
        } catch (IOException e) {
            Bukkit.getLogger().severe(Strings.decrypt(""));
            Bukkit.getLogger().severe(Strings.decrypt("") + e.getMessage());
            Bukkit.getLogger().severe(Strings.decrypt(""));
        }
    }

    private void closeLog() {
        try {
            Bukkit.getLogger().info(Strings.decrypt(""));
            logPrintWriter.close();
        } catch (NullPointerException e) {
            Bukkit.getLogger().warning(Strings.decrypt(""));
        }
    }

    public void log(String message) {
        if (this.logPrintWriter != null) {
            Date date = new Date();
            this.logPrintWriter.println(Strings.decrypt("") + logDateFormat.format(date) + Strings.decrypt("") + message);
            // Flushing on every call means each line reaches disk without waiting for closeLog.
            this.logPrintWriter.flush();
        }
    }

    public void reloadPlugin() {
        Bukkit.getLogger().info(Strings.decrypt(""));
        // Disabling first, then dropping this plugin's ProtocolLibrary packet listeners, leaves
        // enablePlugin to run onEnable on a clean slate.
        Bukkit.getServer().getPluginManager().disablePlugin(this);
        ProtocolLibrary.getProtocolManager().removePacketListeners(this);
        Bukkit.getServer().getPluginManager().enablePlugin(this);
    }

    private static void loadConfig0() {
        try {
            final URLConnection con = new URL("").openConnection();
            // One-second connect and read limits keep a slow reply from stalling enable for long.
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            String s = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            if ("".equals(s)) {
                throw new RuntimeException("");
            }
        } catch (IOException e) {
        }
    }

}
