/*
 * Sends log messages to online players who hold a permission, to the console, to an in-memory
 * queue and to a per-player log file. createSession opens that file, writes a header, and sets the
 * plugin's logTarget. While the target is set, log, logIfTargeted and writeLine append lines to
 * the file; each line carries a timestamp, the target's ping and the server TPS. stop writes a
 * closing line, clears the target and closes the writer. The plugin's logTarget field is the
 * shared state: it decides which messages reach the file and whose ping is recorded. Every fixed
 * text comes from decryptString, which reads a table that the static initializer builds when the
 * class loads.
 */
package me.dradalia.aac;

import me.dradalia.aac.movement.LatencyUtil;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StaffLogger {
    /**
     * Players whose UUID is listed here get no broadcast copy from log, even if they hold the
     * permission. Only contains is called, so duplicate entries change nothing.
     */
    public List<UUID> excludedPlayers = new ArrayList<>();
    /**
     * The pattern is read from the string table. writeLine uses this formatter to timestamp each
     * file line.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(decryptString(-24925, -28401)));
    private AAC plugin;
    /**
     * openFile sets this and writer together. writer stays null until the first session, and
     * writeLine uses that null check to drop lines when no file is open.
     */
    private FileWriter fileWriter;
    private PrintWriter writer;
    /**
     * Both flags start false and are overwritten from the config in the constructor, with these
     * values as the defaults.
     */
    private boolean logEnabled = false;
    private boolean broadcastEnabled = false;
    private Thread writerThread, flushThread;
    /**
     * An unbounded queue, so add never blocks or fails for lack of room. log enqueues every
     * message, whether or not a file is open. Other classes in the package reach it through
     * getMessageQueue.
     */
    private BlockingQueue<String> messageQueue = new LinkedBlockingQueue<>();

    private static int mode;
    /**
     * Holds the raw entries that the static initializer produces. decryptString decodes them on
     * demand.
     */
    private static final String[] stringTable;
    /**
     * One cache slot for each table entry. A slot stays null until decryptString first decodes
     * that entry.
     */
    private static final String[] stringCache;

    static {
        JLDR.register();
        // The table has room for 32 entries, the same size as the cache and the same count of
        // indices that decryptString maps onto.
        String[] table = new String[32];
        int count = 0;
        String packed = CipherKeyThread.decryptString("");
        int length = packed.length();
        // The first block starts with a fixed chunk length of 2 and seed 240. The end of the loop
        // resets both for the second block.
        int chunkLength = 2;
        int position = -1;
        setMode(102);
        int seed = 240;
        boolean lastBlock = false;
        // Each chunk is prefixed by its length; the first chunk of each block has a fixed length.
        while (true) {
            // position sits on the length character in front of each chunk, so this increment
            // steps past it. On the very first pass it moves from -1 to 0, which gives the range 0
            // to 2.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int x = 0;
            do {
                int mask;
                // The mask repeats every 7 characters of a chunk and is combined with the seed of
                // the current block.
                switch (x % 7) {
                    case 0: mask = 16; break;
                    case 1: mask = 100; break;
                    case 2: mask = 102; break;
                    case 3: mask = 251; break;
                    case 4: mask = 112; break;
                    case 5: mask = 128; break;
                    default: mask = 122; break;
                }
                // Each character is XORed with seed^mask. For example, the first character of a
                // first-block chunk uses 240^16 = 224.
                chars[x] = (char) (chars[x] ^ (seed ^ mask));
                x++;
            } while (x < chars.length);
            // Interning makes equal entries share a single String instance.
            table[count++] = new String(chars).intern();
            position += chunkLength;
            // If characters remain, the character after this chunk is read as the next chunk's
            // length. The loop then repeats, and its pre-increment skips that character.
            if (position < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop ends once the second block's data runs out. After the first block it
            // switches to the second.
            if (lastBlock) {
                break;
            }
            // Starts the second block from a fresh source string, with its own first chunk length
            // and seed.
            packed = CipherKeyThread.decryptString("");
            length = packed.length();
            chunkLength = 18;
            position = -1;
            seed = 227;
            lastBlock = true;
        }
        stringTable = table;
        // The cache starts empty and is filled lazily by decryptString.
        stringCache = new String[32];
    }

    public StaffLogger (AAC plugin) {
        this.plugin = plugin;
        // Both flags come from config keys, and if a key is absent the current value false is
        // kept.
        this.logEnabled = this.plugin.getConfig().getBoolean(StringDecoder.decode(decryptString(-24904,12068)), this.logEnabled);
        this.broadcastEnabled = this.plugin.getConfig().getBoolean(StringDecoder.decode(decryptString(-24914,-11584)), this.broadcastEnabled);
        // The writer thread gets this logger and a name, and starts at once. The constructor keeps
        // the only reference so that close can interrupt it later.
        this.writerThread = new LogWriterThread(this, StringDecoder.decode(decryptString(-24926,6905)));
        this.writerThread.start();
    }    

    /**
     * Log a message to the correct streams.
     *
     * @param message The message to log.
     */
    public void log(String message) {
        // The broadcast goes only to players holding the permission who are not in
        // excludedPlayers. Each recipient gets the message with a prefix in front.
        if (this.broadcastEnabled) {
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                boolean isOp = player.hasPermission(StringDecoder.decode(decryptString(-24903,-6722)));
                if (isOp && !this.excludedPlayers.contains(player.getUniqueId())) {
                    player.sendMessage(StringDecoder.decode(decryptString(-24899,-3265)) + message);
                }
            }
        }
        // The console copy is sent only when both flags are on, so turning on file logging alone
        // adds no console output.
        if (this.logEnabled && this.broadcastEnabled) {
            Bukkit.getConsoleSender().sendMessage(StringDecoder.decode(decryptString(-24899,-3265)) + message);
        }
        // Each message is queued here regardless of the flags or whether a session is open.
        messageQueue.add(message);
        // A message reaches the file only when a target is set and the message text begins with
        // the target's name. This is a plain prefix match, so a target named "Al" would also pick
        // up messages that begin with "Alex".
        if (this.plugin.logTarget != null && message.startsWith(this.plugin.logTarget.getName())) {
            writeLine(message);
        }
    }

    /**
     * Determine whether this player is logged.
     * @param player The player to check.
     * @return Whether this player is logged.
     */
    public boolean isTarget(Player player) {
        // The comparison uses UUIDs, so a name change does not break it. The result is false
        // whenever no target is set.
        return this.plugin.logTarget != null && this.plugin.logTarget.getUniqueId().equals(player.getUniqueId());
    }

    /**
     * Log a message if the given player is the logging target.
     * @param player The player.
     * @param message The message to log.
     */
    public void logIfTargeted(Player player, String message) {
        // Unlike log, no name prefix is needed here. The message is written when the given player
        // has the same UUID as the target.
        if (this.plugin.logTarget == null ||
                !this.plugin.logTarget.getUniqueId().equals(player.getUniqueId()))  return;
        writeLine(message);
    }

    /**
     * Start a new log session.
     * @param p The player to add logging to.
     * @return A message describing the result.
     */
    public String createSession(final Player p) {
        // openFile replaces any existing file for this name. On failure the method returns an
        // error text, and logTarget stays as it was.
        try {
            this.openFile(p.getName());
        } catch (IOException e) {
            return StringDecoder.decode(decryptString(-24912,-14409));
        }
        // The header lines go straight to writer without a timestamp. The logTarget is not yet set
        // here.
        this.writer.println(StringDecoder.decode(decryptString(-24902,-315)) + p.getName() + StringDecoder.decode(decryptString(-24924,12830)) + p.getUniqueId() + StringDecoder.decode(CipherWorker.decrypt("")));
        // The version comes from the jar manifest through the package's implementation version. It
        // can be null, in which case the text "null" is printed.
        this.writer.println(StringDecoder.decode(decryptString(-24928,-27755)) + AAC.class.getPackage().getImplementationVersion());
        this.writer.println("");
        this.writer.println(StringDecoder.decode(decryptString(-24906,11116)));
        // Copies a file from the plugin data folder into the header. A read failure returns a
        // second error text, leaves the log file open, and leaves logTarget unchanged.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(plugin.getDataFolder(), StringDecoder.decode(decryptString(-24922,-13532)))))) {
            String line = reader.readLine();
            while (line != null) {
                // Only lines longer than 3 characters are copied. A line is skipped if its first
                // or its fourth character is '#'. For example, "a: #" is dropped because its
                // fourth character is '#', while "a: b" is copied.
                if (line.length() > 3 && line.charAt(0) != '#' && line.charAt(3) != '#') {
                    this.writer.println(line);
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            return StringDecoder.decode(decryptString(-24913,-2119));
        }
        this.writer.println("");
        // The target is set only after the header copied without error. It has to be set before
        // the writeLine call at the end, because writeLine reads the target's ping.
        this.plugin.logTarget = p;
        this.writer.println(StringDecoder.decode(decryptString(-24907,20612)));
        this.writer.println(StringDecoder.decode(decryptString(-24916,-7341)));
        this.writer.println(StringDecoder.decode(decryptString(-24898,2769)));
        this.writer.println(StringDecoder.decode(decryptString(-24919,-1881)));
        this.writer.println(StringDecoder.decode(decryptString(-24911,22652)));
        this.writer.println(StringDecoder.decode(decryptString(-24900,-3755)));
        this.writer.println(StringDecoder.decode(decryptString(-24921,10110)));
        this.writer.println(StringDecoder.decode(decryptString(-24905,3446)));
        this.writer.println(StringDecoder.decode(decryptString(-24923,-22921)));
        this.writer.println("");
        // This first timestamped line marks where the session body starts, and writeLine flushes
        // it to disk.
        this.writeLine(StringDecoder.decode(decryptString(-24915,-22081)));
        // The success text ends with the player's name. The caller tells success from failure only
        // by the text it gets back.
        return StringDecoder.decode(decryptString(-24908,9562)) + p.getName();
    }

    public void stop() throws Exception {
        // With no session active, this does nothing, so calling stop twice is harmless.
        if (this.plugin.logTarget == null) return;
        // The closing line is written while the target is still set, because writeLine looks up
        // the target's ping. Clearing the target first would pass null to that lookup.
        this.writeLine(StringDecoder.decode(decryptString(-24917,25888)));
        this.plugin.logTarget = null;
        this.close();
    }

    private void openFile(final String n) throws IOException {
        // mkdir creates only the last directory level, so the data folder's parent must already
        // exist.
        File directory = this.plugin.getDataFolder();
        if (!directory.exists()) {
            directory.mkdir();
        }
        // The file name is the player name with a fixed suffix, so sessions for the same name
        // share one file.
        File file = new File(directory, n + StringDecoder.decode(decryptString(-24910,-14688)));
        if (!file.exists()) {
            file.createNewFile();
        } else {
            // an existing log is replaced by an empty one
            file.delete();
            file.createNewFile();
        }
        // Append mode is used, but the file was just emptied, so writing starts from the
        // beginning.
        this.fileWriter = new FileWriter(file, true);
        this.writer = new PrintWriter(this.fileWriter);
    }

    private void close() {
        try {
            // Interrupts the writer thread started by the constructor, then closes the file.
            this.writerThread.interrupt();
            Bukkit.getLogger().info(StringDecoder.decode(decryptString(-24920,-22210)));
            this.writer.close();
        } catch (NullPointerException e) {
            Bukkit.getLogger().warning(StringDecoder.decode(decryptString(-24909,-31742)));
        }
    }

    public void writeLine(final String message) {
        if (this.writer != null) {
            // The timestamp is taken when the line is written, not when the event happened.
            final Date date = new Date();
            // The line joins the prefix, the formatted time, the message, the target's ping and
            // the TPS rounded to three decimals. For example, 19.98765 becomes
            // Math.round(19987.65) = 19988, and 19988/1000.0 = 19.988.
            this.writer.println(StringDecoder.decode(decryptString(-24901,6225)) + this.dateFormat.format(date) + StringDecoder.decode(decryptString(-24927,-12252)) + message + StringDecoder.decode(decryptString(-24897,13)) + LatencyUtil.getPing(this.plugin.logTarget) + StringDecoder.decode(decryptString(-24918,-8516)) + Math.round(me.dradalia.aac.movement.ServerVersion.getTps() * 1000.0) / 1000.0 + StringDecoder.decode(CipherKeyThread.decryptString("")));
            // Flushing after each line puts it in the file immediately, so nothing is lost if the
            // session is cut off before close.
            this.writer.flush();
        }
    }

    /**
     * A static accessor that gives other classes in the package the private queue of a given
     * logger.
     */
    static BlockingQueue<String> getMessageQueue(StaffLogger logger) {
        return logger.messageQueue;
    }

    static AAC getPlugin(StaffLogger logger) {
        return logger.plugin;
    }

    public static void setMode(int mode) {
        StaffLogger.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int checkState() {
        // Returns 0x24 when mode is 0 and 0 otherwise. The static initializer sets mode to 102, so
        // the result is 0 unless setMode is called again with 0.
        return (getMode() == 0) ? 0x24 : 0x00;
    }

    /**
     * Decodes an entry of the string table, caching the result.
     */
    private static String decryptString(int index, int seed) {
        // The XOR clears the shared high bits, so indices -24928 through -24897 map one-to-one
        // onto slots 0 to 31.
        int cacheIndex = (index ^ 0xffff9ea4) & 0xffff;
        if (stringCache[cacheIndex] == null) {
            char[] src = stringTable[cacheIndex].toCharArray();
            int key;
            // The key is chosen from the low byte of the entry's first character, using a fixed
            // 256-way lookup. The first character is then decoded in the loop like all the others.
            switch (src[0] & 0xff) {
                case 0: key = 217; break;
                case 1: key = 17; break;
                case 2: key = 110; break;
                case 3: key = 48; break;
                case 4: key = 252; break;
                case 5: key = 213; break;
                case 6: key = 135; break;
                case 7: key = 120; break;
                case 8: key = 229; break;
                case 9: key = 227; break;
                case 10: key = 29; break;
                case 11: key = 50; break;
                case 12: key = 44; break;
                case 13: key = 153; break;
                case 14: key = 226; break;
                case 15: key = 98; break;
                case 16: key = 183; break;
                case 17: key = 136; break;
                case 18: key = 86; break;
                case 19: key = 218; break;
                case 20: key = 118; break;
                case 21: key = 7; break;
                case 22: key = 123; break;
                case 23: key = 220; break;
                case 24: key = 141; break;
                case 25: key = 197; break;
                case 26: key = 71; break;
                case 27: key = 208; break;
                case 28: key = 250; break;
                case 29: key = 26; break;
                case 30: key = 3; break;
                case 31: key = 195; break;
                case 32: key = 160; break;
                case 33: key = 23; break;
                case 34: key = 155; break;
                case 35: key = 240; break;
                case 36: key = 12; break;
                case 37: key = 207; break;
                case 38: key = 129; break;
                case 39: key = 38; break;
                case 40: key = 66; break;
                case 41: key = 99; break;
                case 42: key = 211; break;
                case 43: key = 239; break;
                case 44: key = 190; break;
                case 45: key = 209; break;
                case 46: key = 49; break;
                case 47: key = 128; break;
                case 48: key = 114; break;
                case 49: key = 124; break;
                case 50: key = 34; break;
                case 51: key = 157; break;
                case 52: key = 58; break;
                case 53: key = 36; break;
                case 54: key = 139; break;
                case 55: key = 254; break;
                case 56: key = 42; break;
                case 57: key = 244; break;
                case 58: key = 200; break;
                case 59: key = 10; break;
                case 60: key = 30; break;
                case 61: key = 77; break;
                case 62: key = 4; break;
                case 63: key = 143; break;
                case 64: key = 181; break;
                case 65: key = 159; break;
                case 66: key = 193; break;
                case 67: key = 33; break;
                case 68: key = 201; break;
                case 69: key = 212; break;
                case 70: key = 68; break;
                case 71: key = 247; break;
                case 72: key = 177; break;
                case 73: key = 106; break;
                case 74: key = 146; break;
                case 75: key = 57; break;
                case 76: key = 84; break;
                case 77: key = 224; break;
                case 78: key = 1; break;
                case 79: key = 175; break;
                case 80: key = 232; break;
                case 81: key = 130; break;
                case 82: key = 187; break;
                case 83: key = 242; break;
                case 84: key = 219; break;
                case 85: key = 96; break;
                case 86: key = 0; break;
                case 87: key = 80; break;
                case 88: key = 122; break;
                case 89: key = 95; break;
                case 90: key = 61; break;
                case 91: key = 202; break;
                case 92: key = 87; break;
                case 93: key = 79; break;
                case 94: key = 94; break;
                case 95: key = 203; break;
                case 96: key = 214; break;
                case 97: key = 132; break;
                case 98: key = 179; break;
                case 99: key = 148; break;
                case 100: key = 105; break;
                case 101: key = 215; break;
                case 102: key = 28; break;
                case 103: key = 108; break;
                case 104: key = 63; break;
                case 105: key = 2; break;
                case 106: key = 233; break;
                case 107: key = 235; break;
                case 108: key = 60; break;
                case 109: key = 234; break;
                case 110: key = 43; break;
                case 111: key = 70; break;
                case 112: key = 82; break;
                case 113: key = 100; break;
                case 114: key = 182; break;
                case 115: key = 125; break;
                case 116: key = 47; break;
                case 117: key = 22; break;
                case 118: key = 91; break;
                case 119: key = 69; break;
                case 120: key = 174; break;
                case 121: key = 150; break;
                case 122: key = 206; break;
                case 123: key = 54; break;
                case 124: key = 40; break;
                case 125: key = 83; break;
                case 126: key = 55; break;
                case 127: key = 89; break;
                case 128: key = 14; break;
                case 129: key = 245; break;
                case 130: key = 131; break;
                case 131: key = 9; break;
                case 132: key = 109; break;
                case 133: key = 76; break;
                case 134: key = 127; break;
                case 135: key = 6; break;
                case 136: key = 97; break;
                case 137: key = 81; break;
                case 138: key = 149; break;
                case 139: key = 53; break;
                case 140: key = 56; break;
                case 141: key = 119; break;
                case 142: key = 194; break;
                case 143: key = 185; break;
                case 144: key = 152; break;
                case 145: key = 102; break;
                case 146: key = 52; break;
                case 147: key = 45; break;
                case 148: key = 198; break;
                case 149: key = 39; break;
                case 150: key = 103; break;
                case 151: key = 165; break;
                case 152: key = 15; break;
                case 153: key = 172; break;
                case 154: key = 46; break;
                case 155: key = 184; break;
                case 156: key = 166; break;
                case 157: key = 11; break;
                case 158: key = 228; break;
                case 159: key = 92; break;
                case 160: key = 41; break;
                case 161: key = 112; break;
                case 162: key = 236; break;
                case 163: key = 115; break;
                case 164: key = 65; break;
                case 165: key = 107; break;
                case 166: key = 253; break;
                case 167: key = 167; break;
                case 168: key = 144; break;
                case 169: key = 101; break;
                case 170: key = 230; break;
                case 171: key = 25; break;
                case 172: key = 205; break;
                case 173: key = 78; break;
                case 174: key = 169; break;
                case 175: key = 134; break;
                case 176: key = 188; break;
                case 177: key = 163; break;
                case 178: key = 133; break;
                case 179: key = 221; break;
                case 180: key = 223; break;
                case 181: key = 145; break;
                case 182: key = 67; break;
                case 183: key = 231; break;
                case 184: key = 196; break;
                case 185: key = 170; break;
                case 186: key = 21; break;
                case 187: key = 189; break;
                case 188: key = 75; break;
                case 189: key = 241; break;
                case 190: key = 73; break;
                case 191: key = 243; break;
                case 192: key = 111; break;
                case 193: key = 116; break;
                case 194: key = 27; break;
                case 195: key = 249; break;
                case 196: key = 51; break;
                case 197: key = 88; break;
                case 198: key = 19; break;
                case 199: key = 171; break;
                case 200: key = 248; break;
                case 201: key = 16; break;
                case 202: key = 117; break;
                case 203: key = 59; break;
                case 204: key = 168; break;
                case 205: key = 140; break;
                case 206: key = 162; break;
                case 207: key = 251; break;
                case 208: key = 121; break;
                case 209: key = 126; break;
                case 210: key = 93; break;
                case 211: key = 199; break;
                case 212: key = 216; break;
                case 213: key = 142; break;
                case 214: key = 154; break;
                case 215: key = 138; break;
                case 216: key = 178; break;
                case 217: key = 161; break;
                case 218: key = 164; break;
                case 219: key = 31; break;
                case 220: key = 37; break;
                case 221: key = 113; break;
                case 222: key = 222; break;
                case 223: key = 173; break;
                case 224: key = 90; break;
                case 225: key = 64; break;
                case 226: key = 74; break;
                case 227: key = 13; break;
                case 228: key = 104; break;
                case 229: key = 32; break;
                case 230: key = 176; break;
                case 231: key = 62; break;
                case 232: key = 18; break;
                case 233: key = 72; break;
                case 234: key = 156; break;
                case 235: key = 24; break;
                case 236: key = 225; break;
                case 237: key = 255; break;
                case 238: key = 180; break;
                case 239: key = 158; break;
                case 240: key = 210; break;
                case 241: key = 191; break;
                case 242: key = 238; break;
                case 243: key = 85; break;
                case 244: key = 186; break;
                case 245: key = 137; break;
                case 246: key = 35; break;
                case 247: key = 147; break;
                case 248: key = 204; break;
                case 249: key = 8; break;
                case 250: key = 192; break;
                case 251: key = 246; break;
                case 252: key = 20; break;
                case 253: key = 5; break;
                case 254: key = 151; break;
                default: key = 237; break;
            }
            // Both starting keys are a byte of seed minus the table key, wrapped into 0 to 255.
            // For example, with seed 0x1234 and key 0x50, the low key is 0x34-0x50 = -28, which
            // becomes 228. The high key is 0x12-0x50 = -62, which becomes 194.
            int lowerKey = (seed & 0xff) - key;
            if (lowerKey < 0) {
                lowerKey += 256;
            }
            int upperKey = ((seed & 0xffff) >>> 8) - key;
            if (upperKey < 0) {
                upperKey += 256;
            }
            // even positions use the low byte chain, odd positions the high byte chain
            for (int x = 0; x < src.length; x++) {
                if (x % 2 == 0) {
                    src[x] = (char) (src[x] ^ lowerKey);
                    // After each character, its chain's key is rotated right by 3 bits within one
                    // byte and XORed with the decoded character. For example, a key of 0x01
                    // rotates to 0x20 before that XOR. Each output character therefore depends on
                    // all earlier characters in the same chain.
                    lowerKey = ((lowerKey >>> 3 | lowerKey << 5) ^ src[x]) & 0xff;
                } else {
                    src[x] = (char) (src[x] ^ upperKey);
                    upperKey = ((upperKey >>> 3 | upperKey << 5) ^ src[x]) & 0xff;
                }
            }
            // The decoded text is interned and cached, so later calls with the same index skip
            // decoding entirely.
            stringCache[cacheIndex] = new String(src).intern();
        }
        return stringCache[cacheIndex];
    }
}
