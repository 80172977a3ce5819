/*
 * Sends staff alerts and keeps a per-player report file. broadcast goes to online players who hold
 * a permission and are not in ignoredPlayers, and optionally to the console and the plugin log.
 * buildReport opens the file, writes a header and the filtered config, and sets
 * plugin.reportedPlayer. After that, logMessage and notifyPlayer append timestamped lines with the
 * reported player's ping and the server TPS, until stopReporting writes a closing line and closes
 * the file. The writer stays null until buildReport opens a file, so logMessage writes nothing
 * before that.
 */
package me.dradalia.aac.combat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.dradalia.aac.AAC;

import org.bukkit.entity.Player;

public class Settings {

    /**
     * Filled once by the static block at the end of the class and read only by index.
     */
    private static final String[] strings;

    private AAC plugin;
    private FileWriter fileWriter;
    private PrintWriter writer;
    private boolean logToConsole = true;
    /**
     * Works at instance creation because the static block has already assigned strings.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(strings[0]);

    /**
     * Players listed here get no broadcast even when they hold the permission.
     */
    public List<UUID> ignoredPlayers = new ArrayList<>();

    public static boolean debugFlag = false;
    // Static guard flags of the flow of this package's classes, false on the normal path.
    public static boolean flag;
    public static boolean suspended;

    public Settings(AAC plugin) {
        this.plugin = plugin;
        // Falls back to true when the config key is missing.
        this.logToConsole = plugin.getConfig().getBoolean(strings[1], true);
    }

    public void broadcast(String message) {
        for (Player player : org.bukkit.Bukkit.getServer().getOnlinePlayers()) {
            if (player.hasPermission(strings[26]))
                if (!ignoredPlayers.contains(player.getUniqueId()))
                    player.sendMessage(strings[27] + message);
        }

        // Runs whether or not any player received the message.
        if (logToConsole) {
            org.bukkit.Bukkit.getConsoleSender().sendMessage(strings[25] + message);
        }
        plugin.log(message);
    }

    public void notifyPlayer(Player p, String message) {
        if (plugin.reportedPlayer == null) {
            return;
        }

        // Compares UUIDs rather than Player objects, so a re-fetched Player for the same account
        // still matches.
        if (!(plugin.reportedPlayer.getUniqueId().equals(p.getUniqueId()))) {
            return;
        }

        logMessage(message);
    }

    /**
     * Returns a status text. An open failure returns before any state changes. A config read
     * failure returns after the file is already open, and reportedPlayer is not set on that path.
     */
    public String buildReport(final Player p) {

        try {
            openLogFile(p.getName());
        } catch (IOException e) {
            return strings[7];
        }

        writer.println(strings[19] + p.getName() + strings[14] + p.getUniqueId() + "");
        writer.println(strings[8] + AAC.class.getPackage().getImplementationVersion());
        writer.println("");

        writer.println(strings[15]);

        try (BufferedReader configReader = new BufferedReader(new FileReader(new File(plugin.getDataFolder(), strings[18])))) {
            String line = configReader.readLine();
            while (line != null) {
                // Copies lines longer than three characters whose first and fourth characters are
                // not '#'. For example, "a: b" is copied, "   #x" is dropped because index 3 is
                // '#', and any line of three characters or fewer is dropped.
                if (line.length() > 3 && line.charAt(0) != '#' && line.charAt(3) != '#')
                    writer.println(line);
                line = configReader.readLine();
            }
        } catch (IOException e) {
            return strings[3];
        }

        writer.println("");

        //Remember which player the report is being written for.
        plugin.reportedPlayer = p;

        writer.println(strings[13]);
        writer.println(strings[4]);
        writer.println(strings[20]);
        writer.println(strings[11]);
        writer.println(strings[16]);
        writer.println(strings[17]);
        writer.println(strings[10]);
        writer.println(strings[5]);
        writer.println(strings[12]);

        writer.println("");
        // Works here because the writer is open and reportedPlayer was just set, so the ping
        // belongs to the reported player.
        logMessage(strings[6]);

        return strings[9] + p.getName();
    }

    public void stopReporting() {
        if (plugin.reportedPlayer == null) {
            return;
        }
        // The closing line is written before reportedPlayer is cleared, because logMessage reads
        // it for the ping.
        logMessage(strings[30]);

        plugin.reportedPlayer = null;
        closeLog();
    }

    private void openLogFile(String name) throws IOException {
        File dataFolder = plugin.getDataFolder();
        File log;

        // mkdir creates only the last directory level.
        if (!dataFolder.exists()) {
            dataFolder.mkdir();
        }

        log = new File(dataFolder, name + strings[2]);

        // Both branches leave an empty file, so the append-mode writer below starts from nothing.
        if (!log.exists()) {
            //open new
            log.createNewFile();
        } else {
            //overwrite old
            log.delete();
            log.createNewFile();
        }

        fileWriter = new FileWriter(log, true);
        writer = new PrintWriter(fileWriter);
    }

    private void closeLog() {
        try {
            org.bukkit.Bukkit.getLogger().info(strings[28]);
            // A NullPointerException here means no report file was ever opened. The info line is
            // logged before the attempt either way.
            writer.close();
        } catch (NullPointerException ignored) {
            org.bukkit.Bukkit.getLogger().warning(strings[29]);
        }
    }

    public void logMessage(String message) {
        if (writer != null) {
            java.util.Date date = new java.util.Date();
            // The TPS is rounded to three decimals: 19.98765 * 1000 = 19987.65, which rounds to
            // 19988, and 19988 / 1000D = 19.988. The D suffix avoids integer division.
            writer.println(strings[22] + dateFormat.format(date) + strings[21] + message + strings[24] + me.dradalia.aac.data.PingUtils.getPing(plugin.reportedPlayer) + strings[23] + Math.round(me.dradalia.aac.movement.ServerVersion.getTps() * 1000) / 1000D + "");
            // Flushing pushes each line to the file at once rather than leaving it buffered.
            writer.flush();
        }
    }

    static {
        // x starts at -1, so the first pass takes the default branch: it stores index 0, then
        // moves to i = 1 and x = 0. Each case k then stores index k + 1 and moves to i = k + 2, x
        // = k + 1. Case 29 exits after index 30, so indices 0 to 30 are each written once, in
        // order.
        String[] decoded = new String[31];
        int i = 0;
        int x = -1;
        String decode = "";

        decodeLoop:
        while (true) {
            char[] chars = decode.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each character is XORed with one of five fixed values, chosen by its position
                // modulo 5.
                chars[j] ^= j % 5 == 0 ? 0x10 : j % 5 == 1 ? 0x16 : j % 5 == 2 ? 0x48 : j % 5 == 3 ? 0x7d : 0x7c;
            }

            decoded[i] = new String(chars).intern();

            switch (x) {
                    case 0: i = 2; decode = ""; x = 1; break;
                    case 1: i = 3; decode = ""; x = 2; break;
                    case 2: i = 4; decode = ""; x = 3; break;
                    case 3: i = 5; decode = ""; x = 4; break;
                    case 4: i = 6; decode = ""; x = 5; break;
                    case 5: i = 7; decode = ""; x = 6; break;
                    case 6: i = 8; decode = ""; x = 7; break;
                    case 7: i = 9; decode = ""; x = 8; break;
                    case 8: i = 10; decode = ""; x = 9; break;
                    case 9: i = 11; decode = ""; x = 10; break;
                    case 10: i = 12; decode = ""; x = 11; break;
                    case 11: i = 13; decode = ""; x = 12; break;
                    case 12: i = 14; decode = ""; x = 13; break;
                    case 13: i = 15; decode = ""; x = 14; break;
                    case 14: i = 16; decode = ""; x = 15; break;
                    case 15: i = 17; decode = ""; x = 16; break;
                    case 16: i = 18; decode = ""; x = 17; break;
                    case 17: i = 19; decode = ""; x = 18; break;
                    case 18: i = 20; decode = ""; x = 19; break;
                    case 19: i = 21; decode = ""; x = 20; break;
                    case 20: i = 22; decode = ""; x = 21; break;
                    case 21: i = 23; decode = ""; x = 22; break;
                    case 22: i = 24; decode = ""; x = 23; break;
                    case 23: i = 25; decode = ""; x = 24; break;
                    case 24: i = 26; decode = ""; x = 25; break;
                    case 25: i = 27; decode = ""; x = 26; break;
                    case 26: i = 28; decode = ""; x = 27; break;
                    case 27: i = 29; decode = ""; x = 28; break;
                    case 28: i = 30; decode = ""; x = 29; break;
                    case 29: break decodeLoop;

                default:
                    i = 1;
                    decode = "";
                    x = 0;

                break;
            }
        }
        // The final static field is assigned only after all 31 slots are filled.
        strings = decoded;
    }
}
