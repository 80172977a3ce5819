/*
 * Sends anti-cheat messages to online staff and the console, and keeps a log file for one player
 * at a time. broadcast delivers each message to permitted, non-ignored players, optionally to the
 * console, and to logToPlugin, then appends it to the open log when the message contains the
 * logged player's name. startLogging opens and empties that player's file, writes a header, a
 * filtered copy of the configuration and a footer, and sets plugin.player; stopLogging writes a
 * closing entry, clears plugin.player and closes the writer. Many library calls go through static
 * wrappers that link a call site once through bootstrap, cache it in CallSiteCell.cells under a
 * fixed index, and call it with invokeExact. Text constants come from the strings table, built at
 * class load by a XOR pass.
 */
package me.dradalia.aac.chat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.movement.ServerVersion;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ViolationLogger {
    /**
     * Supplies the configuration and is handed to several wrappers; its player field marks the
     * player whose log is open, and null means no logging session.
     */
    private AAC plugin;

    /**
     * Opened in append mode by openLogFile and wrapped by printWriter; both stay null until a
     * startLogging call has opened a file.
     */
    private FileWriter fileWriter;
    /**
     * writeLine checks this for null before writing, so calls made before any file is opened write
     * nothing.
     */
    private PrintWriter printWriter;

    /**
     * Starts as true and is then replaced by the configured value, with true as the fallback when
     * the key is absent.
     */
    private boolean logToConsole = true;
    /**
     * strings is declared further down but is static, so it is filled during class initialisation,
     * before any instance field initialiser can read strings[27].
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(strings[27]);

    /**
     * UUIDs that broadcast skips when sending to players. An ArrayList allows duplicates, which
     * change nothing because only contains is asked; lookups are linear in its size.
     */
    public List<UUID> ignoredPlayers = new ArrayList<>();

    /**
     * Reads logToConsole once, so it keeps the value the configuration held when this object was
     * built.
     */
    public ViolationLogger(AAC plugin) {
        this.plugin = plugin;
        FileConfiguration config = getConfig(this.plugin);
        logToConsole = config.getBoolean(strings[26], logToConsole);
    }

    /**
     * Delivery runs in a fixed order: players holding permission strings[28], then the console,
     * then logToPlugin, then the log file. The first three happen whether or not a log is open.
     */
    public void broadcast(String string) {
        int depth = ViolationLogger.depth;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // A player is skipped when the permission check fails or their UUID is listed in
            // ignoredPlayers; either check alone is enough.
            if (player.hasPermission(strings[28]) && !ignoredPlayers.contains(player.getUniqueId())) {
                player.sendMessage(strings[29] + string);
            }
            if (depth != 0) {
                break;
            }
        }

        // The console copy carries its own prefix, strings[30], distinct from the player prefix
        // strings[29].
        if (this.logToConsole) {
            Bukkit.getConsoleSender().sendMessage(strings[30] + string);
        }
        // Called for every broadcast, whatever logToConsole holds.
        logToPlugin(this.plugin, string);

        // With no logging session there is no file to append to, so the method ends after the
        // sends above.
        if (this.plugin.player == null) {
            return;
        }

        // Only messages that contain the logged player's name reach the file. For a session on
        // PlayerOne, a message that mentions PlayerOne is written and one about PlayerTwo alone is
        // not.
        if (contains(string, this.plugin.player.getName())) {
            writeLine(string);
        }
    }

    /**
     * Writes the message to the open log when the given player is the one being logged; with no
     * session, or for another player, nothing happens.
     */
    public void logForPlayer(Player player, String string) {
        if (this.plugin.player == null) {
            return;
        }

        // Compares UUIDs through sameId rather than names, so the match still holds if the logged
        // player's name differs from the stored one.
        if (sameId(this.plugin.player.getUniqueId(), player.getUniqueId())) {
            writeLine(string);
        }
    }

    /**
     * Returns a status text for the caller: strings[14] if the file cannot be opened, strings[17]
     * if the configuration copy fails, otherwise strings[8] followed by the player's name. On the
     * second failure the file is already open with a partial header and plugin.player is left
     * unchanged.
     */
    public String startLogging(Player player) {
        int depth = ViolationLogger.depth;
        try {
            // Any existing file for this name is emptied here, so each session starts a fresh log.
            openLogFile(player.getName());
        } catch (IOException e) {
            return strings[14];
        }

        // Header line made of the player's name and UUID between fixed text pieces.
        printHeader(this.printWriter, strings[13] + player.getName() + strings[16] + player.getUniqueId() + StringCipher.decode(""));
        // Version line built from the package of the AAC class, fetched with getPackage and read
        // with getName.
        printVersion(this.printWriter, strings[22] + getName(getPackage(AAC.class)));
        // A blank separator between the header and the configuration section.
        printBlankLine(this.printWriter, "");
        printConfigTitle(this.printWriter, strings[24]);
        // Reads the file named strings[21] from the folder that getDataFolder returns;
        // try-with-resources closes the reader on both the normal and the IOException path.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(getDataFolder(this.plugin), strings[21])))) {
            String line;
            // The loop ends when readLine returns null at end of input.
            while ((line = readLine(reader)) != null) {
                // Copy the configuration, leaving out short lines and commented-out lines
                if (length(line) > 3 && charAt(line, 0) != '#') {
                    // Lines whose fourth character is '#' are skipped too. For "   # note" the
                    // spaces fill indexes 0 to 2 and '#' is at index 3, so the line is dropped.
                    // The length check above ensures index 3 exists.
                    if (charAtIndex(line, 3) == '#' && depth == 0) {
                        continue;
                    }
                    // Copies a kept line into the log unchanged.
                    printConfigLine(this.printWriter, line);
                    if (depth != 0) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            return strings[17];
        }
        // Closes the configuration section with an empty-text entry.
        printConfigEnd(this.printWriter, "");
        // Set only after the configuration copy succeeds, so broadcast and logForPlayer start
        // appending to this file from here on.
        this.plugin.player = player;
        // Nine footer lines follow in a fixed order, each with its own strings entry; their order
        // in the file matches the order of these calls.
        printFooterFirst(this.printWriter, strings[11]);
        printFooterSecond(this.printWriter, strings[12]);
        printFooterThird(this.printWriter, strings[9]);
        printFooterFourth(this.printWriter, strings[23]);
        printFooterFifth(this.printWriter, strings[25]);

        printFooterSixth(this.printWriter, strings[10]);
        printFooterSeventh(this.printWriter, strings[20]);
        printFooterEighth(this.printWriter, strings[18]);
        printFooterNinth(this.printWriter, strings[15]);
        // Ends the footer with an empty-text entry.
        printFooterEnd(this.printWriter, "");
        // Written through writeLine, not a print wrapper, so it carries a timestamp, ping and TPS.
        // It must come after plugin.player is set because writeLine reads that player's ping.
        writeLine(strings[19]);
        // Success result, built from the same player whose file was opened.
        return strings[8] + player.getName();
    }

    /**
     * Does nothing when no session is open, so repeated calls are harmless.
     */
    public void stopLogging() {
        if (this.plugin.player != null) {
            // The closing entry is written before plugin.player is cleared because writeLine reads
            // that field for the ping.
            writeLine(strings[0]);
            this.plugin.player = null;
            // The writer is closed after the session is marked as ended.
            closeLogFile();
        }
    }

    /**
     * Builds the log path as the log folder plus the player's name and suffix strings[7], creating
     * the folder first if it is missing.
     */
    private void openLogFile(String name) throws IOException {
        File dataFolder = getLogFolder(this.plugin);
        // The boolean that mkdirs returns is not checked; any later failure to open the file
        // surfaces as an IOException from the FileWriter constructor.
        if (!exists(dataFolder)) mkdirs(dataFolder);
        // The name comes straight from the player, so each player maps to a single file name and a
        // new session for the same player reuses it.
        File file = new File(dataFolder, name + strings[7]);
        // An existing log file is replaced by an empty one
        if (!fileExists(file)) {
            createNewFile(file);
            if (depth != 0) {
                delete(file);
                recreateFile(file);
            }
        } else {
            delete(file);
            recreateFile(file);
        }
        // Opened in append mode, but the file was just emptied, so writing starts at the beginning
        // of the file.
        this.fileWriter = new FileWriter(file, true);
        this.printWriter = new PrintWriter(this.fileWriter);
    }

    /**
     * Logs strings[1] to the server logger, then closes printWriter. A NullPointerException from
     * either step is caught and reported with strings[2] instead of propagating.
     */
    private void closeLogFile() {
        try {
            log(Bukkit.getLogger(), strings[1]);
            close(this.printWriter);
        } catch (NullPointerException e) {
            logFailure(Bukkit.getLogger(), strings[2]);
        }
    }

    /**
     * Builds one entry: prefix, formatted time, separator, the text, then the logged player's ping
     * and the server TPS. When no writer has been opened the call is silently dropped.
     */
    public void writeLine(String line) {
        if (this.printWriter != null) {
            Date date = new Date();
            // TPS is rounded to three decimals: with round giving the nearest long, 19.98765 times
            // 1000 is 19987.65, which rounds to 19988, and dividing by 1000.0 gives 19.988.
            printEntry(this.printWriter, strings[4] + format(this.dateFormat, date) + strings[6] + line + strings[3] + LatencyUtil.getPing(this.plugin.player) + strings[5] + round(ServerVersion.getTps() * 1000.0) / 1000.0 + StringCipher.decode(""));
            // Flushing after each entry lets the file hold every line written so far, even if the
            // writer is never closed.
            flush(this.printWriter);
        }
    }

    /**
     * Thirty-one constants, indexes 0 to 30, each produced at class initialisation by toCharArray
     * followed by decodeString. Instance code reads them by index, so the order of entries must
     * not change.
     */
    private static final String[] strings = {
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
            decodeString(toCharArray(StringCipher.decode(""))),
    };

    /**
     * Public static with default 0; broadcast, startLogging and openLogFile branch differently
     * when it is nonzero.
     */
    public static int depth;

    /**
     * Lazy-linking wrapper for cell 0 with call type (Object)FileConfiguration. The first call
     * links through bootstrapHandle and caches the call site; a LinkageError is cached instead and
     * rethrown by get on this and every later call. Anything the target throws is rethrown
     * unchanged by passThrough.
     */
    private static FileConfiguration getConfig(Object plugin) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToFileConfiguration(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(0, null, e);
            }
        }
        try {
            return (FileConfiguration) ((CallSite) cell.get()).getTarget().invokeExact(plugin);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every other wrapper passes to CallSiteCell.link. A
     * ReflectiveOperationException from findStatic is first turned into a LinkageError by
     * toLinkageError so it can be cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(ViolationLogger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.store(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, matching the parameter list of
     * bootstrap below; findStatic needs this exact type to find it.
     */
    private static MethodType bootstrapType() {
        Class[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        array[3] = String.class;
        return MethodType.methodType((Class) Object.class, array);
    }

    /**
     * CallSiteCell.link rejects a call site whose target type differs from this, so it must match
     * the casts and arguments of the invokeExact call in getConfig.
     */
    private static MethodType objToFileConfiguration() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) FileConfiguration.class, array);
    }

    /**
     * Shared by getName, readLine and intern, each of which still links its own call site in its
     * own cell.
     */
    private static MethodType objToString() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) String.class, array);
    }

    /**
     * Cell 8, type (Object,Object)void; the plugin and message are passed as given, and
     * invokeExact needs both to be typed Object at the call.
     */
    private static void logToPlugin(Object plugin, Object msg) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(8, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(plugin, msg);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Two Object parameters and void return; used by most of the print wrappers and by log and
     * logFailure.
     */
    private static MethodType objObjToVoid() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType((Class) void.class, array);
    }

    /**
     * Cell 9. The boolean cast on invokeExact must agree with the primitive return type of
     * objObjToBoolean, or the call throws WrongMethodTypeException.
     */
    private static boolean contains(Object text, Object part) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(9, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(text, part);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Boolean.TYPE is the primitive boolean class, so results are not boxed.
     */
    private static MethodType objObjToBoolean() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType((Class) Boolean.TYPE, array);
    }

    /**
     * Same call type as contains but a separate cell 10, so it links to whatever its own call data
     * names.
     */
    private static boolean sameId(Object id, Object other) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(10, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(id, other);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 11; writes the header line built in startLogging.
     */
    private static void printHeader(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(11, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 18; same (Object,Object)void pattern as printHeader.
     */
    private static void printVersion(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(18, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(18, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 22; applied to the result of getPackage, so it receives a Package typed as Object.
     */
    private static String getName(Object pkg) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(22, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(pkg);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 23; the cast to Package matches the return type of objToPackage.
     */
    private static Package getPackage(Object cls) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(23, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToPackage(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(23, null, e);
            }
        }
        try {
            return (Package) ((CallSite) cell.get()).getTarget().invokeExact(cls);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * (Object)Package, used only by getPackage.
     */
    private static MethodType objToPackage() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) Package.class, array);
    }

    /**
     * Cell 24; called with empty text in startLogging.
     */
    private static void printBlankLine(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(24, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(24, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 25; writes the title that comes before the copied configuration lines.
     */
    private static void printConfigTitle(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(25, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(25, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 26; the returned folder is the parent of the configuration file read in startLogging.
     */
    private static File getDataFolder(Object plugin) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(26, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToFile(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(26, null, e);
            }
        }
        try {
            return (File) ((CallSite) cell.get()).getTarget().invokeExact(plugin);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * (Object)File, shared by getDataFolder and getLogFolder.
     */
    private static MethodType objToFile() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) File.class, array);
    }

    /**
     * Cell 27. passThrough rethrows a target's IOException without wrapping it, so the catch
     * (IOException) in startLogging still handles read failures.
     */
    private static String readLine(Object reader) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(27, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(reader);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 28; objToInt gives a primitive int return, so the result is compared directly with 3.
     */
    private static int length(Object line) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(28, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToInt(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(28, null, e);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(line);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Integer.TYPE is the primitive int class, used here as the return type.
     */
    private static MethodType objToInt() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) Integer.TYPE, array);
    }

    /**
     * Cell 29, type (Object,int)char; the index is passed as a primitive int.
     */
    private static char charAt(Object line, int index) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(29, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objIntToChar(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(29, null, e);
            }
        }
        try {
            return (char) ((CallSite) cell.get()).getTarget().invokeExact(line, index);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Second parameter is primitive int and the return is primitive char, matching the casts in
     * charAt and charAtIndex.
     */
    private static MethodType objIntToChar() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Integer.TYPE;
        return MethodType.methodType((Class) Character.TYPE, array);
    }

    /**
     * Same call type as charAt but its own cell 30.
     */
    private static char charAtIndex(Object line, int index) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(30, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objIntToChar(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(30, null, e);
            }
        }
        try {
            return (char) ((CallSite) cell.get()).getTarget().invokeExact(line, index);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 31; writes one kept configuration line.
     */
    private static void printConfigLine(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(31, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(31, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 38; ends the configuration section in the log.
     */
    private static void printConfigEnd(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(38, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(38, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 39; first of nine footer writers, each with its own cell from 39 to 47.
     */
    private static void printFooterFirst(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(39, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(39, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 40; second footer line.
     */
    private static void printFooterSecond(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(40, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(40, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 41; third footer line.
     */
    private static void printFooterThird(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(41, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(41, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 42; fourth footer line.
     */
    private static void printFooterFourth(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(42, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(42, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 43; fifth footer line.
     */
    private static void printFooterFifth(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(43, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(43, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 44; sixth footer line.
     */
    private static void printFooterSixth(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(44, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(44, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 45; seventh footer line.
     */
    private static void printFooterSeventh(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(45, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(45, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 46; eighth footer line.
     */
    private static void printFooterEighth(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(46, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(46, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 47; ninth footer line.
     */
    private static void printFooterNinth(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(47, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(47, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 48; closes the footer with empty text.
     */
    private static void printFooterEnd(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(48, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(48, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 52; the returned folder holds the per-player log files.
     */
    private static File getLogFolder(Object plugin) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(52, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToFile(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(52, null, e);
            }
        }
        try {
            return (File) ((CallSite) cell.get()).getTarget().invokeExact(plugin);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 53; openLogFile calls mkdirs when this returns false.
     */
    private static boolean exists(Object dir) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(53, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(53, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(dir);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * (Object)boolean, shared by exists, mkdirs, fileExists, createNewFile, delete and
     * recreateFile.
     */
    private static MethodType objToBoolean() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) Boolean.TYPE, array);
    }

    /**
     * Cell 54; its result is ignored by openLogFile.
     */
    private static boolean mkdirs(Object dir) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(54, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(54, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(dir);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 58; chooses between the two branches in openLogFile.
     */
    private static boolean fileExists(Object file) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(58, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(58, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 59; its boolean result is ignored by openLogFile.
     */
    private static boolean createNewFile(Object file) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(59, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(59, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 60; in openLogFile it runs right before recreateFile so the file is left empty.
     */
    private static boolean delete(Object file) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(60, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(60, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 61; recreates the file just removed by delete.
     */
    private static boolean recreateFile(Object file) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(61, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToBoolean(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(61, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 62; closeLogFile passes the server logger and strings[1].
     */
    private static void log(Object logger, Object msg) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(62, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(62, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(logger, msg);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 63, type (Object)void; the writer is passed typed as Object.
     */
    private static void close(Object closeable) {
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(63, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(63, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(closeable);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * One Object parameter and void return, shared by close and flush.
     */
    private static MethodType objToVoid() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) void.class, array);
    }

    /**
     * Cell 64; used only when closing the writer throws NullPointerException.
     */
    private static void logFailure(Object logger, Object msg) {
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(64, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(64, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(logger, msg);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 65; writes each timestamped entry built in writeLine.
     */
    private static void printEntry(Object writer, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(65, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(65, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer, text);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 76, type (Object,Object)String; receives the formatter and the current Date.
     */
    private static String format(Object fmt, Object date) {
        CallSiteCell cell = CallSiteCell.cells.get(76);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(76, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objObjToString(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(76, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(fmt, date);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Two Object parameters returning String, used only by format.
     */
    private static MethodType objObjToString() {
        Class[] array = new Class[2];
        array[0] = Object.class;
        array[1] = Object.class;
        return MethodType.methodType((Class) String.class, array);
    }

    /**
     * Cell 77; the parameter is a primitive double and the return a primitive long, so neither is
     * boxed on the call.
     */
    private static long round(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(77);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(77, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleToLong(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(77, null, e);
            }
        }
        try {
            return (long) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * (double)long built from Double.TYPE and Long.TYPE.
     */
    private static MethodType doubleToLong() {
        Class[] array = new Class[1];
        array[0] = Double.TYPE;
        return MethodType.methodType((Class) Long.TYPE, array);
    }

    /**
     * Cell 78; called after every entry in writeLine.
     */
    private static void flush(Object writer) {
        CallSiteCell cell = CallSiteCell.cells.get(78);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(78, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToVoid(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(78, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(writer);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Cell 79; returns the array that toCharArray then edits in place.
     */
    private static char[] charsOf(Object str) {
        CallSiteCell cell = CallSiteCell.cells.get(79);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(79, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToCharArray(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(79, null, e);
            }
        }
        try {
            return (char[]) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * (Object)char[] for charsOf.
     */
    private static MethodType objToCharArray() {
        Class[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType((Class) char[].class, array);
    }

    /**
     * Cell 80, the highest index in use; the cells array has 81 slots, so 80 is the last valid
     * one.
     */
    private static String intern(Object str) {
        CallSiteCell cell = CallSiteCell.cells.get(80);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(80, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.store(80, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.passThrough(e);
        }
    }

    /**
     * Fetches the characters through charsOf. A one-character input has that character XOR'd with
     * 0x66 before decodeString runs; longer inputs pass through unchanged.
     */
    private static char[] toCharArray(String cipher) {
        char[] charArray = charsOf(cipher);
        if (charArray.length < 2) {
            charArray[0] ^= 0x66;
        }
        return charArray;
    }

    /**
     * XORs each character with the five-character key, cycling by position: index 7 uses key index
     * 7 % 5 = 2. The array is changed in place, and the resulting String is interned through the
     * intern wrapper.
     */
    private static String decodeString(char[] string) {
        for (int i = 0, length = string.length; i < length; i++) {
            string[i] ^= "|!)&f".charAt(i % 5);
        }
        return intern(new String(string));
    }

    // Decodes the call data and links the call site to the method it names
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType, String encodedCallData) {
        // Set by one of the two lookups below, then adapted to the call site's type.
        MethodHandle callMethod;
        try {
            // v0 to v3 form the running state of the keystream and k holds the key; the state
            // carries across all blocks of one call.
            int v0 = 0, v1 = 0, v2 = 0, v3 = 0;
            int[] k = new int[4];

            // The name must have at least eight characters; a shorter one throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into
            // BootstrapMethodError.
            char[] dynMethodNameChars = dynMethodName.toCharArray();
            // Each key word packs two name characters, with the odd-index character in the high 16
            // bits: k[0] holds character 1 above character 0.
            k[0] = (dynMethodNameChars[1] << 16) | dynMethodNameChars[0];
            k[1] = (dynMethodNameChars[3] << 16) | dynMethodNameChars[2];
            k[2] = (dynMethodNameChars[5] << 16) | dynMethodNameChars[4];
            k[3] = (dynMethodNameChars[7] << 16) | dynMethodNameChars[6];

            char[] chars = encodedCallData.toCharArray();
            // The state is remixed at the start of each block of eight characters, at i = 0, 8, 16
            // and so on, and the block's characters are XOR'd with parts of it.
            for (int i = 0, n = chars.length; i < n; i++) {
                if (i % 8 == 0) {
                    // Forty-eight rounds per block, l from 0 to 47; round l adds l and key word
                    // k[l % 4], so all four key words are used twelve times.
                    for (int l = 0; l <= 47; l++) {
                        v1 += ((v0 << 6) ^ (v0 >> 8)) + v0 + (l + k[l % 4]);
                        v0 += ((v1 << 6) ^ (v1 >> 8)) + v1 + (l + k[l % 4]);

                        v3 += ((v2 << 6) ^ (v2 >> 8)) + v2 + (l + k[l % 4]);
                        v2 += ((v3 << 6) ^ (v3 >> 8)) + v3 + (l + k[l % 4]);
                    }
                }
                // The position within the block picks the state word: 0 and 4 use the high half of
                // v0, 1 and 5 use v1, 2 and 6 the high half of v2, 3 and 7 use v3. Compound XOR on
                // a char keeps only the low 16 bits. For i = 9, position 1 uses v1 with no remix.
                switch (i % 8) {
                    case 0:
                        chars[i] ^= v0 >> 16;
                        continue;
                    case 1:
                        chars[i] ^= v1;
                        continue;
                    case 2:
                        chars[i] ^= v2 >> 16;
                        continue;
                    case 3:
                        chars[i] ^= v3;
                        continue;
                    case 4:
                        chars[i] ^= v0 >> 16;
                        continue;
                    case 5:
                        chars[i] ^= v1;
                        continue;
                    case 6:
                        chars[i] ^= v2 >> 16;
                        continue;
                    case 7:
                        chars[i] ^= v3;
                        continue;
                }
            }

            // Decoded layout: chars[0] is the kind, chars[1] the class name length L, then the
            // name. At L + 2 sits the method name length M, followed by the name and then the
            // descriptor. With L = 16 and M = 4, the class is at 2 to 17, M at 18, the name at 19
            // to 22, and the descriptor from 23 to the end.
            String aClass = new String(chars, 2, chars[1]);
            // Class.forName with one argument uses the class loader of ViolationLogger.
            Class<?> callClass = Class.forName(aClass);
            switch (chars[0]) {
                // Any kind other than 0xB8 is resolved as an instance method, so the call site's
                // first argument becomes the receiver.
                default: {
                    callMethod = callerClass.findVirtual(callClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                    chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ViolationLogger.class.getClassLoader()));
                }
                break;
                // Kind 0xB8 resolves a static method; every argument is passed through as given.
                case 0xB8: {
                    callMethod = callerClass.findStatic(callClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                    chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ViolationLogger.class.getClassLoader()));

                }
                break;
            }

            // asType adapts the found method to the declared call type, for example casting an
            // Object receiver to the real class. A wrong argument type then fails as
            // ClassCastException when the call runs.
            callMethod = callMethod.asType(dynMethodType);
        } catch (Exception e) {
            // Any Exception, including a missing class or method, becomes a BootstrapMethodError
            // without a cause; Errors are not caught here and pass through as they are.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite keeps its target fixed, so each wrapper reaches the same method for
        // the life of the class.
        return new ConstantCallSite(callMethod);
    }

    // Caches each linked call site, or the error that linking it raised
    private static final class CallSiteCell {
        /**
         * One slot per fixed index used by the wrappers, 0 to 80; an empty slot means that call
         * has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(81);
        /**
         * Holds a CallSite, or for cell 1 the bootstrap MethodHandle; it is null when error is
         * set.
         */
        final Object value;
        /**
         * When set, get throws it on every call, so a failed link is never retried.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so if two threads link the same index at once
         * the first store wins. Both then read back and use that same cell.
         */
        static CallSiteCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Either returns the cached value or rethrows the cached error; it never returns both.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, data), so args[2] is the expected
         * MethodType. The result must be a CallSite whose target type equals it exactly.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // A type mismatch raises WrongMethodTypeException; it is not an Error, so the
                // catch below wraps it in BootstrapMethodError.
                if (result instanceof CallSite)  if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                    else return result;
                // Reached when the bootstrap returns something other than a CallSite.
                throw new ClassCastException();
            }  catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first. It then runs
         * it and passes the result through an identity handle for the class in args[2], which
         * adapts the value to that type. Errors pass through and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. For a
         * NoSuchMethodException with no cause, the result is a NoSuchMethodError whose cause is
         * that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * T is erased, so the cast does nothing at runtime and any Throwable, checked or not, is
         * rethrown unwrapped. The RuntimeException return type only lets callers write throw
         * passThrough(e); the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
