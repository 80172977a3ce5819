/*
 * Sends alert messages to online players with a permission and to the console, queues each
 * broadcast message, and writes timestamped lines into a report file that is open for one player
 * at a time. createReport opens the file, writes a header and a copy of a data-folder file, then
 * stores the player in a field of the plugin reached by reflection; log appends lines while the
 * writer is open, and endReport clears that field and closes the writer. Text constants come from
 * a two-stage decoder over static string tables. Plugin fields and string-producing methods are
 * reached through reflective lookups keyed by long ids, resolved once and cached in shared static
 * arrays.
 */
package me.dradalia.aac;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * All decoding tables and reflective caches are static, so every instance shares them; only the
 * report writer, flags, queue and thread are per instance.
 */
public class ViolationLogger {
    /**
     * Holds unique ids of players that broadcast skips even when they have the alert permission;
     * it is a plain ArrayList, so callers on different threads must coordinate access themselves.
     */
    public List subscribedPlayers;
    /**
     * Its pattern comes from a decoded constant in the constructor; SimpleDateFormat keeps
     * internal state and is not thread-safe, so concurrent calls to log would share it.
     */
    SimpleDateFormat dateFormat;
    private AAC plugin;
    /**
     * Set by openReportFile; both writers stay null until the first report is opened.
     */
    private FileWriter fileWriter;
    /**
     * log writes nothing while this is null, so lines only reach disk between createReport and
     * endReport.
     */
    private PrintWriter writer;
    /**
     * Defaults to false and is then overwritten from the plugin config, keeping false when the key
     * is absent.
     */
    private boolean consoleAlerts;
    /**
     * Same rule as consoleAlerts; broadcast sends nothing to players or console while this is
     * false.
     */
    private boolean alertsEnabled;
    /**
     * Started at the end of the constructor with this logger and interrupted by closeReport;
     * nothing shown restarts it.
     */
    private Thread alertThread;
    private Thread workerThread;
    /**
     * An unbounded LinkedBlockingQueue, so add never fails for capacity; getMessageQueue exposes
     * it to code outside the instance.
     */
    private BlockingQueue messageQueue;
    /**
     * Set in the static block to a three-element array of nulls, so it is non-null unless
     * setPlugins(null) is called; several methods take a shorter path when it is null.
     */
    private static AAC[] plugins;
    /**
     * Receives the strings after the first decoding stage in the static block; decryptString
     * applies the second stage on demand.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache parallel to encryptedStrings, indexed the same way, so each entry is
     * decoded at most once.
     */
    private static final String[] decryptedStrings;
    /**
     * Each of the ten slots starts as an encoded member string and is replaced by the resolved
     * Class, Field or Method on first lookup; a slot still holding a String means it has not been
     * resolved yet.
     */
    private static Object[] memberCache;
    /**
     * Decoded descriptor text per slot, non-null once resolveMemberName has processed that slot.
     */
    private static String[] memberNames;

    static {
        // Fills the member tables before anything else, so lookups made later from instances find
        // every slot populated.
        initLookup();
        AAC[] initialPlugins = new AAC[3];
        // Room for 32 entries; a table yielding more segments would overflow this array.
        String[] decoded = new String[32];
        int count = 0;
        String data = StringTables.load("");
        int dataLength = data.length();
        // Only the first segment of the first table has a fixed length; every later length is read
        // from the data itself.
        int segmentLength = 11;
        setPlugins(initialPlugins);
        int key = 167;
        boolean secondTable = false;
        // Starting at -1 lets the increment at the loop top land on 0 for the first segment and
        // step over the length character for each later one.
        int position = -1;
        // Each segment is prefixed by its length and XOR-decoded with the table key and a 7-step mask
        while (true) {
            // For example, the first segment spans positions 0 to 10, its successor's length sits
            // at position 11, and that segment begins at 12.
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with the index inside the segment and restarts at 0 for each
                // segment, so characters 0 and 7 share a mask.
                switch (index % 7) {
                    case 0:
                        mask = 174;
                        break;
                    case 1:
                        mask = 151;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 153;
                        break;
                    case 5:
                        mask = 205;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                // Each character is XORed with the table key combined with the cycle mask; XOR is
                // its own inverse, so the same step encodes and decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // More data follows, so the character just past this segment is the next segment's
            // length.
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // Both tables are consumed, so decoding ends here.
            if (secondTable) {
                break;
            }
            // Switches to the second table with its own first length and key; count is not reset,
            // so its entries follow those of the first table.
            data = StringTables.load("");
            dataLength = data.length();
            segmentLength = 9;
            position = -1;
            key = 145;
            secondTable = true;
        }
        // Slots past count stay null; decryptString must only be asked for indexes that were
        // filled.
        encryptedStrings = decoded;
        decryptedStrings = new String[32];
    }

    /**
     * Builds defaults first, then reads config through this.plugin, which must be assigned before
     * those reads; an error anywhere is rethrown unchanged by sneakyThrow.
     */
    public ViolationLogger(AAC plugin) {
        try {
            this.subscribedPlayers = new ArrayList();
            // Each text value here comes from passing a decoded constant to a static method
            // resolved from id 555029585226024L, invoked with a null target.
            this.dateFormat = new SimpleDateFormat(invokeString(555029585226024L, null, singleArg(decryptString(-17549, -6850))));
            this.consoleAlerts = false;
            this.alertsEnabled = false;
            this.messageQueue = new LinkedBlockingQueue();
            this.plugin = plugin;
            // getBoolean receives the current field value as its default, so a missing key keeps
            // false.
            this.consoleAlerts = this.plugin.getConfig().getBoolean(invokeString(555029585226024L, null, singleArg(decryptString(-17538, -30027))), this.consoleAlerts);
            this.alertsEnabled = this.plugin.getConfig().getBoolean(invokeString(555029585226024L, null, singleArg(decryptString(-17564, -22039))), this.alertsEnabled);
            // The thread is created and started last, after every field is assigned; Thread.start
            // makes those earlier writes visible to the new thread.
            this.alertThread = new AlertThread(this, invokeString(555029585226024L, null, singleArg(decryptString(-17540, 10406))));
            this.alertThread.start();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sends a message to permitted players and the console depending on the two flags, queues it,
     * and writes it to the open report only when it begins with the reported player's text.
     */
    public void broadcast(String message) {
        try {
            AAC[] plugins = getPlugins();
            // With no plugins array the message is only written to the report, and only when
            // alerts are enabled; it is neither sent nor queued.
            if (plugins == null) {
                if (this.alertsEnabled) {
                    this.log(message);
                }
                return;
            }

            if (this.alertsEnabled) {
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                    // Permitted players get the alert unless their id is in the list
                    if (player.hasPermission(invokeString(555029585226024L, null, singleArg(decryptString(-17552, 25919))))
                            && !this.subscribedPlayers.contains(player.getUniqueId())) {
                        // The same decoded prefix goes before the message here and on the console
                        // line.
                        player.sendMessage(invokeString(555029585226024L, null, singleArg(decryptString(-17537, 28240))) + message);
                    }
                }
            }

            // Console output needs both flags; consoleAlerts alone sends nothing.
            if (this.consoleAlerts && this.alertsEnabled) {
                Bukkit.getConsoleSender().sendMessage(invokeString(555029585226024L, null, singleArg(decryptString(-17537, 28240))) + message);
            }

            // Queued whether or not either flag is set, as long as the plugins array exists.
            this.messageQueue.add(message);

            // Reads the reported-player field of the plugin through reflection; with no report
            // open there is nothing more to do.
            if ((Player) resolveField(483364233625454L).get(this.plugin) == null) {
                return;
            }

            // Method 618346017976916L is invoked on the reported player with no arguments, the
            // same call createReport uses to build the file name; only messages starting with its
            // result are logged.
            if (message.startsWith(invokeString(618346017976916L, resolveField(483364233625454L).get(this.plugin), noArgs()))) {
                this.log(message);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes the message to the report only when the given player has the same unique id as the
     * player currently stored in the plugin's reported-player field.
     */
    public void logForPlayer(Player player, String message) {
        try {
            AAC[] plugins = getPlugins();
            Player reportedPlayer = (Player) resolveField(483364233625454L).get(this.plugin);
            if (plugins != null) {
                // With a plugins array and no reported player, nothing is logged.
                if (reportedPlayer == null) {
                    return;
                }

                reportedPlayer = (Player) resolveField(483364233625454L).get(this.plugin);
            }

            // Compares unique ids rather than Player objects, so a different object for the same
            // player still matches.
            if (!reportedPlayer.getUniqueId().equals(player.getUniqueId())) {
                return;
            }

            this.log(message);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Opens a report file named from the player, writes a header, copies filtered lines from a
     * data-folder file, marks the player as reported and logs a start line; the returned text
     * reports success or the step that failed.
     */
    public String createReport(Player player) {
        try {
            AAC[] plugins = getPlugins();
            try {
                // The file name is the text from method 618346017976916L on the player plus a
                // decoded suffix; an existing file of that name is replaced.
                this.openReportFile(invokeString(618346017976916L, player, noArgs()));
            } catch (IOException e) {
                // An open failure is reported through the returned text rather than thrown.
                return invokeString(669348832118886L, null, singleArg(decryptString(-17557, -21066)));
            }

            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17543, 17953)))
                    + invokeString(618346017976916L, player, noArgs())
                    + invokeString(669348832118886L, null, singleArg(decryptString(-17539, -25380)))
                    + player.getUniqueId()
                    + invokeString(669348832118886L, null, singleArg(TextDecoder.decode(""))));
            // getImplementationVersion comes from the jar manifest and is printed as "null" when
            // the manifest lacks that entry.
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17568, 8362))) + AAC.class.getPackage().getImplementationVersion());
            this.writer.println("");
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17542, 17277))));

            // try-with-resources closes the reader on every path, including the early return of a
            // line below.
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(this.plugin.getDataFolder(), invokeString(669348832118886L, null, singleArg(decryptString(-17544, 12663))))))) {
                String line;
                // Without a plugins array only the first line is read and returned as the result,
                // and the rest of the report setup is not done.
                if (plugins == null) {
                    line = reader.readLine();
                    if (line != null) {
                        return line;
                    }
                } else {
                    while ((line = reader.readLine()) != null) {
                        // Short lines and lines commented out with '#' are not copied
                        if (line.length() > 3 && line.charAt(0) != '#' && line.charAt(3) != '#') {
                            this.writer.println(line);
                        }
                    }
                }
            } catch (IOException e) {
                // A read error is also turned into a returned message.
                return invokeString(669348832118886L, null, singleArg(decryptString(-17553, -14912)));
            }

            this.writer.println("");
            // The player is stored only after the copy succeeds, so from here log, broadcast and
            // logForPlayer tie their lines to this player.
            resolveField(483364233625454L).set(this.plugin, player);
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17547, 20570))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17558, -15797))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17555, 31317))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17548, 7808))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17562, 11573))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17561, 3761))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17560, 228))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17545, -20066))));
            this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17559, -3290))));
            this.writer.println("");
            // Logged after the field is set, so the ping column of this line describes the newly
            // reported player.
            this.log(invokeString(669348832118886L, null, singleArg(decryptString(-17550, 20014))));
            // The success text ends with the same player text used for the file name.
            return invokeString(669348832118886L, null, singleArg(decryptString(-17551, -23469))) + invokeString(618346017976916L, player, noArgs());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes a closing line when a report is open, then clears the reported player and closes the
     * writer.
     */
    public void endReport() {
        try {
            AAC[] plugins = getPlugins();
            if (plugins != null) {
                // With a plugins array and no reported player, the call is ignored and the writer
                // stays as it is.
                if ((Player) resolveField(483364233625454L).get(this.plugin) == null) {
                    return;
                }

                // Logged before the field is cleared so the ping column still describes the
                // reported player.
                this.log(invokeString(669348832118886L, null, singleArg(decryptString(-17567, 926))));
            }

            // Clearing the field first makes later broadcast and logForPlayer calls stop writing
            // for this player.
            resolveField(483364233625454L).set(this.plugin, null);
            this.closeReport();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Replaces any report with the same name and leaves fileWriter and writer pointing at a new
     * empty file; this.plugin must already be set.
     */
    private void openReportFile(String name) {
        try {
            File dataFolder = this.plugin.getDataFolder();
            if (!dataFolder.exists()) {
                // mkdir creates only the last directory level and its boolean result is ignored,
                // so a missing parent makes createNewFile fail below.
                dataFolder.mkdir();
            }

            File file = new File(dataFolder, name + invokeString(669348832118886L, null, singleArg(decryptString(-17563, -27170))));
            // An existing report is replaced by a fresh file
            if (file.exists()) {
                file.delete();
            }
            // createNewFile throws IOException when the folder does not exist or cannot be
            // written.
            file.createNewFile();

            // Append mode on a freshly created file starts writing at its beginning.
            this.fileWriter = new FileWriter(file, true);
            this.writer = new PrintWriter(this.fileWriter);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Interrupts the alert thread, then closes the report writer and logs the outcome on the
     * server logger.
     */
    private void closeReport() {
        try {
            try {
                // The interrupt comes first, so it runs even when the writer below turns out to be
                // null.
                this.alertThread.interrupt();
                Bukkit.getLogger().info(invokeString(669348832118886L, null, singleArg(decryptString(-17556, 15442))));
                this.writer.close();
            } catch (NullPointerException e) {
                Bukkit.getLogger().warning(invokeString(669348832118886L, null, singleArg(decryptString(-17566, 6980))));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Appends one line with timestamp, message, the reported player's ping description and server
     * TPS, and flushes it at once.
     */
    public void log(String message) {
        try {
            // Without an open report the call does nothing, so callers need not check first.
            if (this.writer != null) {
                Date date = new Date();
                this.writer.println(invokeString(669348832118886L, null, singleArg(decryptString(-17541, -16098)))
                        + this.dateFormat.format(date)
                        + invokeString(669348832118886L, null, singleArg(decryptString(-17554, 22717)))
                        + message
                        + invokeString(669348832118886L, null, singleArg(decryptString(-17546, -8468)))
                        + PingMonitor.describePing((Player) resolveField(483364233625454L).get(this.plugin))
                        + invokeString(669348832118886L, null, singleArg(decryptString(-17565, -7890)))
                        + Math.round(TpsMonitor.getTps() * 1000.0) / 1000.0
                        + invokeString(669348832118886L, null, singleArg(TextDecoder.decode(""))));
                // Flushing after every line puts each entry on disk right away instead of waiting
                // for close.
                this.writer.flush();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Static accessor giving code outside the instance access to the private queue.
     */
    static BlockingQueue getMessageQueue(ViolationLogger logger) {
        return logger.messageQueue;
    }

    /**
     * Static accessor for the private plugin reference.
     */
    static AAC getPlugin(ViolationLogger logger) {
        return logger.plugin;
    }

    /**
     * Replaces the shared array for every instance; passing null switches broadcast, logForPlayer,
     * createReport and endReport to their shorter paths.
     */
    public static void setPlugins(AAC[] plugins) {
        ViolationLogger.plugins = plugins;
    }

    public static AAC[] getPlugins() {
        return plugins;
    }

    /**
     * Resolves the Method for the id, invokes it on target with args and casts the result to
     * String.
     */
    private static String invokeString(long methodId, Object target, Object[] args) throws Throwable {
        Method method = resolveMethod(methodId);
        try {
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the invoked method's own exception instead of the reflection wrapper, so
            // callers see the original error.
            throw e.getTargetException();
        }
    }

    /**
     * Turns an id and key into a cached second-stage decoded string; for example id -17549 is
     * 0xFFFFBB73, which XOR 0xFFFFBB77 gives index 4.
     */
    private static String decryptString(int id, int key) {
        int index = (id ^ 0xffffbb77) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The low byte of the first stored character picks the seed, so strings with the same
            // key can still get different starting keys.
            switch (chars[0] & 0xff) {
                case 0: seed = 179; break;
                case 1: seed = 223; break;
                case 2: seed = 148; break;
                case 3: seed = 92; break;
                case 4: seed = 233; break;
                case 5: seed = 178; break;
                case 6: seed = 248; break;
                case 7: seed = 173; break;
                case 8: seed = 139; break;
                case 9: seed = 176; break;
                case 10: seed = 46; break;
                case 11: seed = 113; break;
                case 12: seed = 254; break;
                case 13: seed = 84; break;
                case 14: seed = 240; break;
                case 15: seed = 56; break;
                case 16: seed = 124; break;
                case 17: seed = 80; break;
                case 18: seed = 17; break;
                case 19: seed = 44; break;
                case 20: seed = 82; break;
                case 21: seed = 217; break;
                case 22: seed = 169; break;
                case 23: seed = 235; break;
                case 24: seed = 112; break;
                case 25: seed = 189; break;
                case 26: seed = 45; break;
                case 27: seed = 186; break;
                case 28: seed = 10; break;
                case 29: seed = 201; break;
                case 30: seed = 70; break;
                case 31: seed = 219; break;
                case 32: seed = 57; break;
                case 33: seed = 99; break;
                case 34: seed = 85; break;
                case 35: seed = 87; break;
                case 36: seed = 15; break;
                case 37: seed = 94; break;
                case 38: seed = 242; break;
                case 39: seed = 153; break;
                case 40: seed = 98; break;
                case 41: seed = 197; break;
                case 42: seed = 64; break;
                case 43: seed = 4; break;
                case 44: seed = 35; break;
                case 45: seed = 224; break;
                case 46: seed = 73; break;
                case 47: seed = 158; break;
                case 48: seed = 232; break;
                case 49: seed = 65; break;
                case 50: seed = 136; break;
                case 51: seed = 121; break;
                case 52: seed = 62; break;
                case 53: seed = 188; break;
                case 54: seed = 5; break;
                case 55: seed = 161; break;
                case 56: seed = 244; break;
                case 57: seed = 123; break;
                case 58: seed = 109; break;
                case 59: seed = 95; break;
                case 60: seed = 192; break;
                case 61: seed = 108; break;
                case 62: seed = 157; break;
                case 63: seed = 146; break;
                case 64: seed = 38; break;
                case 65: seed = 191; break;
                case 66: seed = 137; break;
                case 67: seed = 23; break;
                case 68: seed = 229; break;
                case 69: seed = 144; break;
                case 70: seed = 183; break;
                case 71: seed = 117; break;
                case 72: seed = 42; break;
                case 73: seed = 247; break;
                case 74: seed = 140; break;
                case 75: seed = 216; break;
                case 76: seed = 88; break;
                case 77: seed = 21; break;
                case 78: seed = 72; break;
                case 79: seed = 115; break;
                case 80: seed = 58; break;
                case 81: seed = 142; break;
                case 82: seed = 1; break;
                case 83: seed = 131; break;
                case 84: seed = 222; break;
                case 85: seed = 198; break;
                case 86: seed = 194; break;
                case 87: seed = 126; break;
                case 88: seed = 120; break;
                case 89: seed = 206; break;
                case 90: seed = 41; break;
                case 91: seed = 212; break;
                case 92: seed = 118; break;
                case 93: seed = 32; break;
                case 94: seed = 210; break;
                case 95: seed = 33; break;
                case 96: seed = 185; break;
                case 97: seed = 221; break;
                case 98: seed = 163; break;
                case 99: seed = 133; break;
                case 100: seed = 175; break;
                case 101: seed = 78; break;
                case 102: seed = 203; break;
                case 103: seed = 119; break;
                case 104: seed = 130; break;
                case 105: seed = 61; break;
                case 106: seed = 48; break;
                case 107: seed = 86; break;
                case 108: seed = 114; break;
                case 109: seed = 68; break;
                case 110: seed = 134; break;
                case 111: seed = 8; break;
                case 112: seed = 238; break;
                case 113: seed = 239; break;
                case 114: seed = 96; break;
                case 115: seed = 143; break;
                case 116: seed = 0; break;
                case 117: seed = 190; break;
                case 118: seed = 170; break;
                case 119: seed = 97; break;
                case 120: seed = 180; break;
                case 121: seed = 69; break;
                case 122: seed = 171; break;
                case 123: seed = 145; break;
                case 124: seed = 36; break;
                case 125: seed = 209; break;
                case 126: seed = 230; break;
                case 127: seed = 236; break;
                case 128: seed = 6; break;
                case 129: seed = 156; break;
                case 130: seed = 102; break;
                case 131: seed = 215; break;
                case 132: seed = 66; break;
                case 133: seed = 105; break;
                case 134: seed = 128; break;
                case 135: seed = 251; break;
                case 136: seed = 81; break;
                case 137: seed = 249; break;
                case 138: seed = 187; break;
                case 139: seed = 51; break;
                case 140: seed = 218; break;
                case 141: seed = 225; break;
                case 142: seed = 75; break;
                case 143: seed = 9; break;
                case 144: seed = 237; break;
                case 145: seed = 93; break;
                case 146: seed = 74; break;
                case 147: seed = 34; break;
                case 148: seed = 199; break;
                case 149: seed = 37; break;
                case 150: seed = 110; break;
                case 151: seed = 228; break;
                case 152: seed = 50; break;
                case 153: seed = 125; break;
                case 154: seed = 67; break;
                case 155: seed = 195; break;
                case 156: seed = 166; break;
                case 157: seed = 31; break;
                case 158: seed = 255; break;
                case 159: seed = 13; break;
                case 160: seed = 135; break;
                case 161: seed = 245; break;
                case 162: seed = 40; break;
                case 163: seed = 3; break;
                case 164: seed = 141; break;
                case 165: seed = 101; break;
                case 166: seed = 107; break;
                case 167: seed = 226; break;
                case 168: seed = 79; break;
                case 169: seed = 243; break;
                case 170: seed = 200; break;
                case 171: seed = 241; break;
                case 172: seed = 227; break;
                case 173: seed = 152; break;
                case 174: seed = 22; break;
                case 175: seed = 103; break;
                case 176: seed = 151; break;
                case 177: seed = 30; break;
                case 178: seed = 71; break;
                case 179: seed = 211; break;
                case 180: seed = 184; break;
                case 181: seed = 7; break;
                case 182: seed = 159; break;
                case 183: seed = 90; break;
                case 184: seed = 150; break;
                case 185: seed = 253; break;
                case 186: seed = 18; break;
                case 187: seed = 26; break;
                case 188: seed = 193; break;
                case 189: seed = 250; break;
                case 190: seed = 154; break;
                case 191: seed = 27; break;
                case 192: seed = 43; break;
                case 193: seed = 168; break;
                case 194: seed = 155; break;
                case 195: seed = 91; break;
                case 196: seed = 89; break;
                case 197: seed = 181; break;
                case 198: seed = 147; break;
                case 199: seed = 25; break;
                case 200: seed = 111; break;
                case 201: seed = 19; break;
                case 202: seed = 220; break;
                case 203: seed = 100; break;
                case 204: seed = 205; break;
                case 205: seed = 132; break;
                case 206: seed = 49; break;
                case 207: seed = 14; break;
                case 208: seed = 16; break;
                case 209: seed = 24; break;
                case 210: seed = 204; break;
                case 211: seed = 2; break;
                case 212: seed = 207; break;
                case 213: seed = 12; break;
                case 214: seed = 83; break;
                case 215: seed = 127; break;
                case 216: seed = 202; break;
                case 217: seed = 214; break;
                case 218: seed = 52; break;
                case 219: seed = 246; break;
                case 220: seed = 149; break;
                case 221: seed = 39; break;
                case 222: seed = 162; break;
                case 223: seed = 167; break;
                case 224: seed = 104; break;
                case 225: seed = 53; break;
                case 226: seed = 28; break;
                case 227: seed = 160; break;
                case 228: seed = 196; break;
                case 229: seed = 54; break;
                case 230: seed = 129; break;
                case 231: seed = 234; break;
                case 232: seed = 231; break;
                case 233: seed = 252; break;
                case 234: seed = 208; break;
                case 235: seed = 20; break;
                case 236: seed = 174; break;
                case 237: seed = 76; break;
                case 238: seed = 29; break;
                case 239: seed = 59; break;
                case 240: seed = 213; break;
                case 241: seed = 11; break;
                case 242: seed = 122; break;
                case 243: seed = 172; break;
                case 244: seed = 55; break;
                case 245: seed = 60; break;
                case 246: seed = 182; break;
                case 247: seed = 164; break;
                case 248: seed = 77; break;
                case 249: seed = 106; break;
                case 250: seed = 116; break;
                case 251: seed = 165; break;
                case 252: seed = 138; break;
                case 253: seed = 63; break;
                case 254: seed = 177; break;
                default: seed = 47; break;
            }
            // For key -6850, the low 16 bits are 0xE53E, so the even key starts from 62 and the
            // odd key from 229, each minus the seed modulo 256.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use two rolling keys fed by the decoded characters
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the decoded character, so each
                    // key depends on all earlier characters at its parity; for example 1 rotates
                    // to 32.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached and interned, so later calls return the same instance without decoding again.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    /**
     * Decodes the descriptor text for the slot chosen by the id's top bits and returns that slot
     * index; an already decoded slot returns immediately.
     */
    private static int resolveMemberName(long id) {
        // For example, 555029585226024 >>> 46 is 7, because 7·2^46 = 492581209243648 ≤ it < 8·2^46
        // = 562949953421312.
        int index = (int) (id >>> 46);
        if (memberNames[index] != null) {
            return index;
        }
        Object encoded = memberCache[index];
        int offset;
        // Bits 42 to 47 of the id pick the offset taken off each key.
        switch ((int) (id >>> 42 & 0x3fL)) {
            case 0: offset = 31; break;
            case 1: offset = 30; break;
            case 2: offset = 38; break;
            case 3: offset = 50; break;
            case 4: offset = 21; break;
            case 5: offset = 49; break;
            case 6: offset = 43; break;
            case 7: offset = 11; break;
            case 8: offset = 48; break;
            case 9: offset = 9; break;
            case 10: offset = 47; break;
            case 11: offset = 19; break;
            case 12: offset = 14; break;
            case 13: offset = 55; break;
            case 14: offset = 27; break;
            case 15: offset = 32; break;
            case 16: offset = 34; break;
            case 17: offset = 59; break;
            case 18: offset = 12; break;
            case 19: offset = 15; break;
            case 20: offset = 6; break;
            case 21: offset = 4; break;
            case 22: offset = 62; break;
            case 23: offset = 41; break;
            case 24: offset = 35; break;
            case 25: offset = 63; break;
            case 26: offset = 1; break;
            case 27: offset = 17; break;
            case 28: offset = 39; break;
            case 29: offset = 13; break;
            case 30: offset = 42; break;
            case 31: offset = 0; break;
            case 32: offset = 3; break;
            case 33: offset = 7; break;
            case 34: offset = 51; break;
            case 35: offset = 25; break;
            case 36: offset = 61; break;
            case 37: offset = 18; break;
            case 38: offset = 26; break;
            case 39: offset = 53; break;
            case 40: offset = 46; break;
            case 41: offset = 37; break;
            case 42: offset = 45; break;
            case 43: offset = 29; break;
            case 44: offset = 10; break;
            case 45: offset = 44; break;
            case 46: offset = 2; break;
            case 47: offset = 60; break;
            case 48: offset = 20; break;
            case 49: offset = 22; break;
            case 50: offset = 28; break;
            case 51: offset = 36; break;
            case 52: offset = 58; break;
            case 53: offset = 56; break;
            case 54: offset = 52; break;
            case 55: offset = 40; break;
            case 56: offset = 23; break;
            case 57: offset = 54; break;
            case 58: offset = 8; break;
            case 59: offset = 24; break;
            case 60: offset = 16; break;
            case 61: offset = 33; break;
            case 62: offset = 5; break;
            default: offset = 57; break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // Six 7-bit fields are taken from the id, at shifts 35, 28, 21, 14, 7 and 0, each
            // reduced by the offset modulo 128.
            int key = (int) (id >>> 7 * (5 - i) & 0x7fL) - offset;
            if (key < 0) {
                key += 128;
            }
            keys[i] = key;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = keys[i % keys.length];
            // A zero key ends decoding, leaving the remaining characters as they are.
            if (key == 0) {
                break;
            }
            chars[i] ^= key;
        }
        memberNames[index] = new String(chars);
        return index;
    }

    /**
     * Creates both ten-slot tables and fills each cache slot with its encoded member string.
     */
    private static void initLookup() {
        memberNames = new String[10];
        memberCache = new Object[10];
        memberCache[0] = StringDecoder.decode("");
        memberCache[1] = StringDecoder.decode("");
        memberCache[2] = StringDecoder.decode("");
        memberCache[3] = StringDecoder.decode("");
        memberCache[4] = StringDecoder.decode("");
        memberCache[5] = StringDecoder.decode("");
        memberCache[6] = StringDecoder.decode("");
        memberCache[7] = StringDecoder.decode("");
        memberCache[8] = StringDecoder.decode("");
        memberCache[9] = StringDecoder.decode("");
    }

    /**
     * Loads the class named by the slot's descriptor with Class.forName and replaces the slot with
     * the Class so later calls skip the load.
     */
    private static Class resolveClass(long id) {
        int index = resolveMemberName(id);
        Object cached = memberCache[index];
        Class type;
        try {
            if (cached instanceof String) {
                type = Class.forName(memberNames[index]);
                memberCache[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Any load failure is rethrown as a RuntimeException carrying only the message text.
            throw new RuntimeException(e.toString());
        }
        type = (Class) cached;
        return type;
    }

    /**
     * Searches only fields declared directly on owner, matching the name and the exact type by
     * identity; returns null when none fits.
     */
    private static Field findField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks owner, then its superinterfaces depth-first in declaration order, returning the first
     * match.
     */
    private static Field findFieldInInterfaces(Class owner, String name, Class type) {
        Field field = findField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field found = findFieldInInterfaces(interfaces[i], name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Descriptors are "owner\bname\btype" with class ids in base 36
    private static Field resolveField(long id) {
        // The descriptor holds owner and type ids in base 36, where "z" parses to 35 and "10" to
        // 36; the walk checks each class, then its interfaces, then moves to the superclass.
        int index = resolveMemberName(id);
        Object cached = memberCache[index];
        if (cached instanceof String) {
            String descriptor = memberNames[index];
            int start = descriptor.indexOf(8);
            Class owner = resolveClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, end);
            end++;
            Class type = resolveClass(Long.parseLong(descriptor.substring(end), 36));
            Class current = owner;
            while (true) {
                Field field = findField(current, name, type);
                if (field != null) {
                    memberCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field found = findFieldInInterfaces(interfaces[i], name, type);
                        if (found != null) {
                            memberCache[index] = found;
                            return found;
                        }
                    }
                }
                // Reaching the class whose name equals the decoded stop value ends the search with
                // an exception naming owner, type and field.
                if (current.getName().equals(TextDecoder.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(TextDecoder.decode(""))
                            .append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    // At the top of the hierarchy the walk moves to the class resolved from id
                    // 265606547695045L.
                    current = resolveClass(265606547695045L);
                }
            }
        }
        // A resolved slot holds the Field itself and is returned without another search.
        return (Field) cached;
    }

    /**
     * A fresh array per call, since Method.invoke receives it directly.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArg(Object value) {
        return new Object[]{value};
    }

    /**
     * Matches declared methods by name, identical return type and identical parameter types in
     * order; returns the first match or null.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] expectedTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == parameterCount) {
                    int p = 0;
                    while (true) {
                        // With zero parameters a method matching name and return type is returned
                        // at once.
                        if (p >= parameterCount) {
                            return method;
                        }
                        if (parameterTypes[p] != expectedTypes[p]) {
                            break;
                        }
                        p++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int parameterCount, Class[] expectedTypes) {
        Method method = findMethod(owner, name, returnType, parameterCount, expectedTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = findMethodInInterfaces(interfaces[i], name, returnType, parameterCount, expectedTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Descriptors are "owner\bname\bparam...\breturn\b" with class ids in base 36
    private static Method resolveMethod(long id) {
        // Resolves and caches the method described by the slot, searching the class chain first
        // and then the interfaces of each class in that chain.
        int index = resolveMemberName(id);
        Object cached = memberCache[index];
        if (cached instanceof String) {
            String descriptor = memberNames[index];
            int start = descriptor.indexOf(8);
            Class owner = resolveClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int nameEnd = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name: "o\bn\bA\bB\bR\b" yields 3 type ids, so the
            // descriptor must end with a separator or the last id is not counted.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            // The last type id is the return type, so 3 ids mean two parameters.
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int typeStart = nameEnd + 1;
            for (int t = 0; t < typeCount; t++) {
                int typeEnd = descriptor.indexOf(8, typeStart);
                // returnType keeps the value of the last id parsed, which is the return type once
                // the loop ends.
                returnType = resolveClass(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
                if (t < parameterCount) {
                    parameterTypes[t] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            // First pass checks only methods declared on each class up the superclass chain.
            Class current = owner;
            while (true) {
                Method method = findMethod(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    memberCache[index] = method;
                    return method;
                }
                if (current.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(265606547695045L);
                    // Stops when the fallback class is the class just searched, which keeps the
                    // loop from repeating that class.
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass walks the same chain but searches each class's interfaces.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethodInInterfaces(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            memberCache[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = resolveClass(265606547695045L);
                }
            }
            // No match anywhere raises an exception listing owner, return type, name and parameter
            // types.
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringDecoder.decode(""))
                    .append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int p = 0;
            while (p < parameterCount) {
                buffer.append(parameterTypes[p].getName());
                if (++p < parameterCount) {
                    buffer.append(StringDecoder.decode(""));
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    /**
     * The unchecked cast lets a checked Throwable leave a method that does not declare it; it
     * always throws, and the RuntimeException return type only lets callers write "throw
     * sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
