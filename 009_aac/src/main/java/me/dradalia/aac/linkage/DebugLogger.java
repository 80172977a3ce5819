/*
 * Sends debug messages to online players who hold a permission, to the console sender and to
 * plugin.log, and during a session appends timestamped entries to a per-player file in the plugin
 * data folder. startSession opens that file, writes a summary and the filtered lines of another
 * data-folder file, then stores the player in plugin.player. log, logFor and writeEntry check
 * plugin.player and the shared printWriter before writing, and stopSession writes a last entry,
 * clears the player and closes the writer. Most operations on library objects go through private
 * static helpers. Each helper links a call site once through the handle from bootstrapHandle and
 * caches the result, or its LinkageError, in its own numbered cell of Linkage.cells.
 */
package me.dradalia.aac.linkage;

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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DebugLogger {

    /**
     * UUIDs listed here are skipped by the in-game broadcast in log: a player who holds the
     * permission but appears in this list gets no message.
     */
    public List<UUID> subscribers = new ArrayList<>();
    /**
     * Supplies the config, the data folder and plugin.log, and holds the shared plugin.player
     * field that marks the active session.
     */
    private AAC plugin;
    /**
     * Assigned together with printWriter by openLogFile. The PrintWriter wraps this FileWriter,
     * and closeWriter passes the PrintWriter rather than this field to closeStream.
     */
    private FileWriter fileWriter;
    /**
     * Null until the first startSession opens a file; writeEntry returns early while it is null.
     */
    private PrintWriter printWriter;
    /**
     * Its pattern comes from Strings.decode at construction, and writeEntry formats every entry's
     * timestamp with this one instance.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(Strings.decode(""));
    // Config options
    private boolean logToConsole = true;
    /**
     * Both flags start with these defaults, and the constructor replaces them from the config,
     * passing the defaults as fallbacks. Console output in log needs both flags to be true, so
     * with logToPlayers false nothing reaches the console sender.
     */
    private boolean logToPlayers = false;

    /**
     * Reads the two flags from the config once, here. No other shown code reads them again, so a
     * later config change does not affect this instance.
     */
    public DebugLogger(AAC plugin) {
        this.plugin = plugin;
        logToConsole = this.plugin.getConfig().getBoolean(Strings.decode(""), logToConsole);
        logToPlayers = this.plugin.getConfig().getBoolean(Strings.decode(""), logToPlayers);
    }

    /**
     * Fans message out to eligible online players, the console sender, plugin.log and the session
     * file. Only the plugin.log call runs whatever the flags are; the file write also needs an
     * active session and a true result from sameName.
     */
    public void log(String message) {
        // Log to players
        if (logToPlayers) {
            // Each online player must hold the decoded permission and must be absent from
            // subscribers. The text is rebuilt for every player through appendLabel, then
            // appendText, then messageText.
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                if (player.hasPermission(Strings.decode(""))) {
                    if (!subscribers.contains(player.getUniqueId())) {
                        player.sendMessage(messageText(appendText(appendLabel(new StringBuilder(), Strings.decode("")), message)));
                    }
                }
            }
        }

        // Log to console
        if (logToConsole && logToPlayers) {
            // Runs only when both flags are true. The text is a decoded label added by
            // appendConsoleLabel, followed by the message from appendMessage.
            Bukkit.getConsoleSender().sendMessage(consoleText(appendMessage(appendConsoleLabel(new StringBuilder(), Strings.decode(""))
                    , message)));
        }
        // Reached on every call, before the session checks below.
        plugin.log(message);

        // Write to file
        if (plugin.player == null) return;
        // With no session player the method has already returned. Otherwise the message and the
        // session player's name go to sameName, and the entry is written only when it returns
        // true.
        if (!sameName(message, plugin.player.getName())) return;
        writeEntry(message);
    }

    /**
     * Writes message to the session file only, never to players or the console. A session must be
     * active, and sameId must return true for the session player's UUID and the given player's. A
     * null player throws NullPointerException at getUniqueId before any write.
     */
    public void logFor(Player player, String message) {
        if (plugin.player == null)
            return;
        if (!sameId(plugin.player.getUniqueId(), player.getUniqueId()))
            return;

        writeEntry(message);
    }

    /**
     * Start logging to a new file
     *
     * @param player The player to log data for
     * @return A string with the summary, or a error message
     */
    public String startSession(Player player) {
        // Open file or create and open file
        try {
            // Opens a new file for this player. An IOException returns the decoded error text
            // before anything is written and before plugin.player changes.
            openLogFile(player.getName());
        } catch (IOException e) {
            return ConfigKeys.decode("");
        }

        // Write summary
        printEntry(printWriter, entryText(appendPrefix(appendNameField(appendIdField(appendSuffix(appendDetail(new StringBuilder(), ConfigKeys.decode("")),
                player.getName()), ConfigKeys.decode("")), player.getUniqueId()), ConfigKeys.decode(""))));
        // Second summary line: a decoded label plus nameOf(packageOf(AAC.class)). The entry just
        // before it chains a decoded text, the player's name, a decoded text, the player's UUID
        // and a final decoded text.
        printLine(printWriter, headerText(appendPackageField(appendSummaryLabel(new StringBuilder(), ConfigKeys.decode("")), nameOf(packageOf(AAC.class)))));
        printBreak(printWriter, "");

        // Heading written before the lines copied from the data-folder file named by
        // ConfigKeys.decode.
        printHeader(printWriter, ConfigKeys.decode(""));
        try {
            // FileReader throws FileNotFoundException, an IOException, when that file is missing.
            // The outer catch turns it into the error return, so the session file stays open and
            // plugin.player keeps its old value.
            BufferedReader configReader = new BufferedReader(new FileReader(new File(plugin.getDataFolder(), ConfigKeys.decode("")
            )));
            // Holds any throwable from the read loop, so a failure while closing the reader can be
            // attached to it instead of replacing it.
            Throwable primary = null;
            try {
                try {
                    String line;
                    // Example: when lengthOf returns 3, the line is skipped and neither character
                    // helper runs, because && short-circuits. When it returns 10, the line is
                    // copied unless charAtStart(line, 0) or charAtOffset(line, 3) yields '#'.
                    while ((line = readLine(configReader)) != null) {
                        // Copy only lines longer than three characters that are not comments
                        if (lengthOf(line) > 3 && charAtStart(line, 0) != '#' && charAtOffset(line, 3) != '#')
                            printRaw(printWriter, line);
                    }
                } catch (Throwable thrown) {
                    // Recorded before the rethrow so the outer catch knows a close failure must
                    // not hide this throwable.
                    primary = thrown;
                    throw thrown;
                }
            } catch (Throwable thrown) {
                // Close the reader without hiding the original failure
                if (primary != null) {
                    try {
                        closeReader(configReader);
                    } catch (Throwable closeError) {
                        suppress(primary, closeError);
                    }
                } else {
                    closeReaderChecked(configReader);
                }
                // Rethrows the original throwable. An IOException lands in the catch below and
                // becomes the error return; any other type leaves startSession.
                throw thrown;
            }
            if (primary != null) {
                try {
                    closeReaderSafely(configReader);
                } catch (Throwable closeError) {
                    suppressError(primary, closeError);
                }
            } else {
                // Closes the reader after the loop ends without throwing. An IOException here
                // still maps to the error return below.
                closeReaderFinal(configReader);
            }
        } catch (IOException e) {
            // Returned for any IOException from opening, reading or closing the copied file. By
            // then the summary lines are already in printWriter.
            return ConfigKeys.decode("");
        }
        // Ends the copied section with a literal string.
        printSeparator(printWriter, "");

        // Write logging messages and start a new session
        plugin.player = player;
        // plugin.player is assigned just above, before these writes, because the final writeEntry
        // passes it to intOf. From that assignment on, log and logFor treat this player's session
        // as active. Cells 36 to 44 are used in index order here, each given printWriter and a
        // decoded text.
        printStart(printWriter, ConfigKeys.decode(""));
        printSession(printWriter, ConfigKeys.decode(""));
        printPlayer(printWriter, ConfigKeys.decode(""));
        printLocation(printWriter, ConfigKeys.decode(""));
        printHealth(printWriter, ConfigKeys.decode(""));
        printFood(printWriter, ConfigKeys.decode(""));
        printMode(printWriter, ConfigKeys.decode(""));
        printItem(printWriter, ConfigKeys.decode(""));
        printTime(printWriter, ConfigKeys.decode(""));
        printEnd(printWriter, "");
        // Goes through writeEntry, so it gets the same timestamped layout as later entries.
        // printWriter cannot be null here, since openLogFile succeeded.
        writeEntry(ConfigKeys.decode(""));

        // Success text: a decoded prefix from appendBase, followed by the player's name from
        // appendFileField, turned into a String by logText.
        return logText(appendFileField(appendBase(new StringBuilder(), ConfigKeys.decode("")), player.getName())
        );
    }

    /**
     * Stop logging for the current game and close the logging file
     */
    public void stopSession() {
        // With no session there is nothing to close, so repeated calls do nothing.
        if (plugin.player == null) return;
        // The closing entry is written while plugin.player is still set, because writeEntry passes
        // plugin.player to intOf.
        writeEntry(Strings.decode(""));
        // Once cleared, log and logFor return before writing to the file.
        plugin.player = null;
        // Closing goes through closeWriter, which reports a NullPointerException through warn
        // instead of throwing it.
        closeWriter();
    }

    /**
     * Makes sure the data folder exists, prepares the per-player file in it, and opens a
     * FileWriter in append mode with a PrintWriter on top. The FileWriter constructor can throw
     * IOException, which startSession turns into its error text.
     */
    private void openLogFile(String playerName) throws IOException {
        File dataFolder = plugin.getDataFolder();
        if (!exists(dataFolder))
            mkdirs(dataFolder);

        // The child name is playerName followed by a decoded text, built by appendDataName and
        // appendFileName and turned into a String by pathText.
        File file = new File(dataFolder, pathText(appendFileName(appendDataName(new StringBuilder(), playerName), Strings.decode(""))));

        // When isPresent returns false, createNewFile runs. Otherwise delete runs, then isFile,
        // and both results are dropped.
        if (!isPresent(file)) {
            createNewFile(file);
        } else {
            delete(file);
            isFile(file);
        }

        // The true argument opens the file in append mode, so any content still in it is kept and
        // new text goes to its end.
        fileWriter = new FileWriter(file, true);

        // PrintWriter(Writer) has auto-flush off. startSession and writeEntry write through this
        // PrintWriter.
        printWriter = new PrintWriter(fileWriter);
    }

    /**
     * Logs a decoded notice on Bukkit's logger, then passes printWriter to closeStream. A
     * NullPointerException from either call is caught and reported through warn; any other
     * throwable propagates.
     */
    private void closeWriter() {
        try {
            info(Bukkit.getLogger(), Strings.decode(""));
            closeStream(printWriter);
        } catch (NullPointerException e) {
            warn(Bukkit.getLogger(), Strings.decode(""));
        }
    }

    /**
     * Appends one entry, or does nothing while printWriter is null. The entry holds, in order: a
     * decoded text, the formatted date, a decoded text, message, a decoded text,
     * intOf(plugin.player), a decoded text, a value rounded to three decimals, and a final decoded
     * text. printLog writes it and flush follows.
     */
    public void writeEntry(String message) {
        if (printWriter == null) return;
        // A fresh Date each time, so every entry carries the time of this call.
        Date date = new Date();
        // round(randomValue() * 1000.0) / 1000.0 keeps three decimals. For example, 0.12345
        // becomes 123.45, and if round returns 123 the appended value is 0.123. Dividing by 1000.0
        // widens the long to double, so no integer division takes place.
        printLog(printWriter, eventText(appendTime(appendDouble(appendRate(appendInt(appendSpace(appendField(appendUnit(appendValueField(appendEnd(new StringBuilder(), Strings.decode("")),
                formatDate(dateFormat, date)), Strings.decode("")), message), Strings.decode(""))
                , intOf(plugin.player)), Strings.decode(""))
                , round(randomValue() * 1000.0) / 1000.0), Strings.decode("")))
        );
        // Called on printWriter after every printLog.
        flush(printWriter);
    }

    // Resolves the encoded owner, name and descriptor of a call site target
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, String descriptor) {
        // state becomes 2 at the top of the try, so the body runs at most once. Success returns a
        // call site; any exception continues into a loop test that fails and ends in
        // BootstrapMethodError. name needs at least eight chars for the key, and a shorter one
        // throws ArrayIndexOutOfBoundsException, with the same ending.
        int state = 0;
        Exception failure = null;
        while (state == 0) {
            MethodHandle handle;
            try {
                state = 2;
                // Four running 32-bit states start at zero and are never reset, so the values
                // applied to each block of eight depend on every block before it.
                int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                // Each key int packs two chars of name: the odd-index char in the high 16 bits and
                // the even-index char in the low 16. For example, chars 0x61 and 0x62 at indices 0
                // and 1 give key[0] = 0x00620061.
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                char[] data = descriptor.toCharArray();
                // Transforms the chars in place. toCharArray returns a new array, so the
                // descriptor String itself is unchanged.
                for (int index = 0, length = data.length; index < length; index++) {
                    // At index 0, 8, 16 and so on, the states advance by 48 rounds before the next
                    // eight chars are transformed.
                    if (index % 8 == 0) {
                        for (int step = 0, last = 47; step <= last; step++) {
                            // Each round adds to one state its partner plus a shifted mix of the
                            // partner and key[step % 4] + step. s0 and s1 feed each other, as do
                            // s2 and s3. Overflow wraps, as int arithmetic always does, and >>
                            // keeps the sign bit.
                            s1 += s0 + ((s0 << 6) ^ (s0 >> 8)) + (key[step % 4] + step);
                            s0 += s1 + ((s1 << 6) ^ (s1 >> 8)) + (key[step % 4] + step);
                            s3 += s2 + ((s2 << 6) ^ (s2 >> 8)) + (key[step % 4] + step);
                            s2 += s3 + ((s3 << 6) ^ (s3 >> 8)) + (key[step % 4] + step);
                        }
                    }
                    // Within a block, positions 0 and 4 take the high 16 bits of s0, 1 and 5 the
                    // low 16 bits of s1, 2 and 6 the high 16 bits of s2, and 3 and 7 the low 16
                    // bits of s3. Applying the same XOR twice gives back the original char.
                    switch (index % 8) {
                        case 0:
                            data[index] ^= (char) (s0 >> 16);
                            break;
                        case 1:
                            data[index] ^= (char) s1;
                            break;
                        case 2:
                            data[index] ^= (char) (s2 >> 16);
                            break;
                        case 3:
                            data[index] ^= (char) s3;
                            break;
                        case 4:
                            data[index] ^= (char) (s0 >> 16);
                            break;
                        case 5:
                            data[index] ^= (char) s1;
                            break;
                        case 6:
                            data[index] ^= (char) (s2 >> 16);
                            break;
                        case 7:
                            data[index] ^= (char) s3;
                            break;
                        // index is never negative, so index % 8 is always 0 to 7 and this branch
                        // is not taken.
                        default:
                            break;
                    }
                }
                // After the transform, data[1] holds the owner class name's length, and the name
                // starts at index 2. Class.forName loads and initialises that class through the
                // caller's class loader.
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle target;
                // data[0] picks the kind of lookup. Layout example: with data[1] = 5, the owner
                // fills indices 2 to 6 and index 7 holds the method name length, say 3. The name
                // then fills 8 to 10, and the method descriptor runs from 11 to the end.
                switch (data[0]) {
                    case '\u00b8':
                        // The descriptor is parsed with DebugLogger's class loader, so every type
                        // it names must be visible from that loader or the lookup fails.
                        target = lookup.findStatic(owner, new String(data,
                                data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data,
                                        data[1] + data[data[1] + 2] + 3, data.length - (
                                        data[1] + data[data[1] + 2] + 3)),
                                        DebugLogger.class.getClassLoader()));
                        break;
                    default:
                        target = lookup.findVirtual(owner, new String(
                                data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(data, data[1] + data[data[1] + 2] + 3,
                                                data.length - (data[1] + data[data[1] + 2] + 3))
                                        , DebugLogger.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call site's type, for example by casting
                // Object parameters to the receiver and argument types, so the helpers'
                // invokeExact calls match. An impossible adaptation throws
                // WrongMethodTypeException, which ends in the error below.
                handle = target.asType(type);
            } catch (Exception e) {
                // The exception is stored, and the loop test then fails because state is already
                // 2, so no second attempt is made.
                failure = e;
                continue;
            }
            // A ConstantCallSite keeps its target forever, so each cell is linked only once.
            return new ConstantCallSite(handle);
        }
        // Reached only after an exception in the try above.
        throw new BootstrapMethodError();
    }

    /**
     * First-use linking, shared by every helper below. Read cell 0, and if it is empty, link a
     * call site through Linkage.site with this helper's method type and cache it, or cache the
     * LinkageError so each later call rethrows it through get. The target is then called with
     * invokeExact, so argument and return types must match objectToStringType exactly. Any
     * throwable leaves unchanged through Linkage.pass. log uses the result as each player's text.
     */
    private static String messageText(Object builder) {
        Linkage linkage0 = Linkage.cells.get(0);
        if (linkage0 == null) try {
            linkage0 = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (String) "",
                    objectToStringType(), (String) ""), null);
        } catch (LinkageError e) {
            linkage0 = Linkage.keep(0, null, e);
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(builder);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the MethodHandle that every other cell passes to Linkage.site: a static method
     * of DebugLogger looked up with bootstrapType's signature, which is also bootstrap's. A
     * ReflectiveOperationException becomes a LinkageError through Linkage.failure and is cached.
     * From then on, each helper's own LinkageError catch stores that error in its cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(DebugLogger.class,
                    "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            linkage = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            linkage = Linkage.keep(1, null, e);
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object. The four arguments given to
     * Linkage.site line up with these parameters in order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object)String, for helpers that take one object and yield a String. Linkage.site compares
     * it with the linked target's type.
     */
    private static MethodType objectToStringType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, typed (Object,Object)StringBuilder. In log it receives the builder from appendLabel
     * plus the message, and its result goes to messageText.
     */
    private static StringBuilder appendText(java.lang.Object what, java.lang.Object text) {
        Linkage linkage2 = Linkage.cells.get(2);
        if (linkage2 == null) try {
            linkage2 = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage2 = Linkage.keep(2, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage2.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object,Object)StringBuilder, shared by every two-argument builder helper. The builder is
     * passed as Object, so the invokeExact calls match this type.
     */
    private static MethodType appendType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 3, the same shape as appendText. log gives it a new StringBuilder and a decoded label,
     * so it runs first in the player message chain.
     */
    private static StringBuilder appendLabel(java.lang.Object what, java.lang.Object text) {
        Linkage linkage3 = Linkage.cells.get(3);
        if (linkage3 == null) try {
            linkage3 = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage3 = Linkage.keep(3, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage3.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4, (Object)String. It turns the builder from appendMessage into the text sent to the
     * console sender.
     */
    private static String consoleText(java.lang.Object consoleText) {
        Linkage linkage4 = Linkage.cells.get(4);
        if (linkage4 == null) try {
            linkage4 = Linkage.keep(4, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage4 = Linkage.keep(4, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage4.get()).getTarget().invokeExact(consoleText);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5. In the console chain it receives appendConsoleLabel's builder and the raw message.
     */
    private static java.lang.StringBuilder appendMessage(java.lang.Object what, java.lang.Object text) {
        Linkage linkage5 = Linkage.cells.get(5);
        if (linkage5 == null) try {
            linkage5 = Linkage.keep(5, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage5 = Linkage.keep(5, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage5.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6. It starts the console chain with a new StringBuilder and a decoded label.
     */
    private static java.lang.StringBuilder appendConsoleLabel(java.lang.Object what, java.lang.Object text) {
        Linkage linkage6 = Linkage.cells.get(6);
        if (linkage6 == null) try {
            linkage6 = Linkage.keep(6, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage6 = Linkage.keep(6, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage6.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7, typed (Object,Object)boolean. log writes to the file only when this returns true for
     * the message and the session player's name, passed in that order.
     */
    private static boolean sameName(java.lang.Object name, java.lang.Object playerName) {
        Linkage linkage7 = Linkage.cells.get(7);
        if (linkage7 == null) try {
            linkage7 = Linkage.keep(7, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    equalsType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage7 = Linkage.keep(7, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage7.get()).getTarget().invokeExact(name, playerName);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object,Object)boolean, shared by sameName and sameId.
     */
    private static MethodType equalsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 8. logFor passes the session player's UUID first and the given player's UUID second,
     * and writes only on a true result.
     */
    private static boolean sameId(java.lang.Object id, java.lang.Object id1) {
        Linkage linkage8 = Linkage.cells.get(8);
        if (linkage8 == null) try {
            linkage8 = Linkage.keep(8, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    equalsType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage8 = Linkage.keep(8, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage8.get()).getTarget().invokeExact(id, id1);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9, (Object,Object)void. startSession calls it once, with printWriter and the first
     * summary text from entryText.
     */
    private static void printEntry(java.lang.Object printWriter2, java.lang.Object entry) {
        Linkage linkage9 = Linkage.cells.get(9);
        if (linkage9 == null) try {
            linkage9 = Linkage.keep(9, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage9 = Linkage.keep(9, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage9.get()).getTarget().invokeExact(printWriter2, entry);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object,Object)void, for helpers that take a target object and one argument and return
     * nothing. Most callers pass printWriter first; info and warn pass Bukkit's logger, and the
     * suppress pair pass throwables.
     */
    private static MethodType voidPairType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 10. It turns the summary builder in startSession into the String handed to printEntry.
     */
    private static java.lang.String entryText(java.lang.Object entryText) {
        Linkage linkage10 = Linkage.cells.get(10);
        if (linkage10 == null) try {
            linkage10 = Linkage.keep(10, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage10 = Linkage.keep(10, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage10.get()).getTarget().invokeExact(entryText);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11, the outermost append in the summary chain. It adds a decoded text after the UUID
     * added by appendNameField.
     */
    private static java.lang.StringBuilder appendPrefix(java.lang.Object what, java.lang.Object text) {
        Linkage linkage11 = Linkage.cells.get(11);
        if (linkage11 == null) try {
            linkage11 = Linkage.keep(11, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage11 = Linkage.keep(11, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage11.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12. In the summary chain it receives the player's UUID, passed as an Object.
     */
    private static java.lang.StringBuilder appendNameField(java.lang.Object what, java.lang.Object text) {
        Linkage linkage12 = Linkage.cells.get(12);
        if (linkage12 == null) try {
            linkage12 = Linkage.keep(12, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage12 = Linkage.keep(12, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage12.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13. It adds a decoded text after the player's name in the summary chain.
     */
    private static java.lang.StringBuilder appendIdField(java.lang.Object what, java.lang.Object text) {
        Linkage linkage13 = Linkage.cells.get(13);
        if (linkage13 == null) try {
            linkage13 = Linkage.keep(13, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage13 = Linkage.keep(13, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage13.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14. As the second step of the summary chain, it receives the player's name.
     */
    private static java.lang.StringBuilder appendSuffix(java.lang.Object what, java.lang.Object text) {
        Linkage linkage14 = Linkage.cells.get(14);
        if (linkage14 == null) try {
            linkage14 = Linkage.keep(14, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage14 = Linkage.keep(14, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage14.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15, the first step of the summary chain. It gets a new StringBuilder and a decoded
     * text.
     */
    private static java.lang.StringBuilder appendDetail(java.lang.Object what, java.lang.Object text) {
        Linkage linkage15 = Linkage.cells.get(15);
        if (linkage15 == null) try {
            linkage15 = Linkage.keep(15, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage15 = Linkage.keep(15, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage15.get()).getTarget().invokeExact(what, text);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16. It writes the second summary line, produced by headerText, to printWriter.
     */
    private static void printLine(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) try {
            linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(16, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17. It turns the builder from appendPackageField into a String.
     */
    private static java.lang.String headerText(java.lang.Object builder) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) try {
            linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(17, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18. It receives the String that nameOf returns for packageOf(AAC.class).
     */
    private static java.lang.StringBuilder appendPackageField(java.lang.Object builder, java.lang.Object dif) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) try {
            linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(18, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, dif);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19. It starts the second summary line with a decoded label on a new StringBuilder.
     */
    private static java.lang.StringBuilder appendSummaryLabel(java.lang.Object builder, java.lang.Object texti) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) try {
            linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(19, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, texti);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20, (Object)String. It is applied to the Package returned by packageOf.
     */
    private static java.lang.String nameOf(java.lang.Object nameOf) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) try {
            linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(20, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(nameOf);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21, typed (Object)Package through packageType. startSession passes AAC.class as the
     * argument.
     */
    private static java.lang.Package packageOf(java.lang.Object packageOf) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) try {
            linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    packageType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(21, null, e);
        }
        try {
            return (java.lang.Package) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(packageOf);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object)Package, for packageOf alone.
     */
    private static MethodType packageType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Package.class, parameters);
    }

    /**
     * Cell 22. It is called with printWriter and a literal string right after the two summary
     * lines.
     */
    private static void printBreak(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) try {
            linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(22, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23. It writes the decoded heading that comes before the copied lines.
     */
    private static void printHeader(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) try {
            linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(23, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 24, (Object)String. The copy loop in startSession ends only when this returns null, so
     * reading stops on that value alone.
     */
    private static java.lang.String readLine(java.lang.Object reader) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) try {
            linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(24, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(reader);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 25, (Object)int. The copy filter needs a result above 3 before either character helper
     * is called.
     */
    private static int lengthOf(java.lang.Object lengthOf) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) try {
            linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    intType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(25, null, e);
        }
        try {
            return (int) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(lengthOf);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object)int, shared by lengthOf and intOf.
     */
    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 26, (Object,int)char. The copy filter calls it with index 0 and skips the line when the
     * result is '#'.
     */
    private static char charAtStart(java.lang.Object text, int par) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) try {
            linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    charAtType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(26, null, e);
        }
        try {
            return (char) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(text, par);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object,int)char. The index stays a primitive int, so invokeExact passes it without boxing.
     */
    private static MethodType charAtType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(char.class, parameters);
    }

    /**
     * Cell 27, the same type as charAtStart. The filter calls it with index 3, and only after
     * lengthOf returned more than 3.
     */
    private static char charAtOffset(java.lang.Object text, int par) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) try {
            linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    charAtType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(27, null, e);
        }
        try {
            return (char) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(text, par);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28. It receives printWriter and each line that passed the filter.
     */
    private static void printRaw(java.lang.Object target, java.lang.Object string) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) try {
            linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(28, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, string);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29, (Object)void. It is called only from the outer catch when primary is set. A
     * throwable from it goes to suppress instead of propagating.
     */
    private static void closeReader(java.lang.Object reader) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) try {
            linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(29, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(reader);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object)void, for helpers that take a single object, such as the reader close helpers,
     * closeStream and flush.
     */
    private static MethodType voidSingleType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 30. It receives the loop's throwable first and the close failure second.
     */
    private static void suppress(java.lang.Object primary, java.lang.Object suppressed) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) try {
            linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(30, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(primary, suppressed);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 31, (Object)void. It is called from the outer catch when primary is null, and a
     * throwable from it propagates as is.
     */
    private static void closeReaderChecked(java.lang.Object reader) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) try {
            linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(31, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(reader);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 32. A throwable from it is handed to suppressError together with primary.
     */
    private static void closeReaderSafely(java.lang.Object reader) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) try {
            linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(32, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(reader);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 33, the same shape as suppress: the primary throwable first, the close failure second.
     */
    private static void suppressError(java.lang.Object primary, java.lang.Object suppressed) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) try {
            linkage = Linkage.keep(33, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(33, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(primary, suppressed);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34. It closes the reader after a normal loop exit. A throwable propagates, and an
     * IOException becomes startSession's error return.
     */
    private static void closeReaderFinal(java.lang.Object reader) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) try {
            linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(34, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(reader);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 35. It is called with printWriter and a literal once the copied lines are written.
     */
    private static void printSeparator(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) try {
            linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(35, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 36, the first of the session-start writes that follow the plugin.player assignment. It
     * gets printWriter and a decoded text.
     */
    private static void printStart(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) try {
            linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(36, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 37, the second session-start write. It gets printWriter and a decoded text.
     */
    private static void printSession(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) try {
            linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(37, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 38, the third session-start write, with the same arguments as its neighbours.
     */
    private static void printPlayer(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) try {
            linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(38, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 39, the fourth session-start write.
     */
    private static void printLocation(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) try {
            linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(39, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 40, the fifth session-start write.
     */
    private static void printHealth(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) try {
            linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(40, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 41, the sixth session-start write.
     */
    private static void printFood(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) try {
            linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(41, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 42, the seventh session-start write.
     */
    private static void printMode(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) try {
            linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(42, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 43, the eighth session-start write.
     */
    private static void printItem(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) try {
            linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(43, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 44, the last session-start write that takes a decoded text.
     */
    private static void printTime(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) try {
            linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(44, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 45. It follows the decoded writes and gets a literal instead, just before the final
     * writeEntry.
     */
    private static void printEnd(java.lang.Object target, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) try {
            linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(45, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 46. It produces startSession's return value from the builder made by appendBase and
     * appendFileField.
     */
    private static java.lang.String logText(java.lang.Object builder) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) try {
            linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(46, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 47. It receives the player's name after the decoded text added by appendBase.
     */
    private static java.lang.StringBuilder appendFileField(java.lang.Object builder, java.lang.Object dif) {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) try {
            linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(47, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, dif);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 48. It starts the success text with a decoded string on a new StringBuilder.
     */
    private static java.lang.StringBuilder appendBase(java.lang.Object builder, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) try {
            linkage = Linkage.keep(48, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(48, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 49, (Object)boolean. openLogFile calls mkdirs only when this returns false for the data
     * folder.
     */
    private static boolean exists(java.lang.Object exists) {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) try {
            linkage = Linkage.keep(49, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    booleanSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(49, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(exists);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object)boolean, for the folder and file checks in openLogFile.
     */
    private static MethodType booleanSingleType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 50. openLogFile drops the boolean it returns.
     */
    private static boolean mkdirs(java.lang.Object mkdirs) {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) try {
            linkage = Linkage.keep(50, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    booleanSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(50, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(mkdirs);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 51. It turns the file-name builder into the child name resolved under the data folder.
     */
    private static java.lang.String pathText(java.lang.Object builder) {
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) try {
            linkage = Linkage.keep(51, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(51, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 52. It adds a decoded text after the player's name in the file name.
     */
    private static java.lang.StringBuilder appendFileName(java.lang.Object builder, java.lang.Object texti) {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) try {
            linkage = Linkage.keep(52, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(52, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, texti);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 53. It starts the file name with the player's name on a new StringBuilder.
     */
    private static java.lang.StringBuilder appendDataName(java.lang.Object builder, java.lang.Object playerName) {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) try {
            linkage = Linkage.keep(53, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(53, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, playerName);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 54. Its result chooses between createNewFile and the delete branch in openLogFile.
     */
    private static boolean isPresent(java.lang.Object file) {
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) try {
            linkage = Linkage.keep(54, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    booleanSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(54, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(file);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 55. openLogFile drops its result, and the FileWriter opened next is in append mode
     * either way.
     */
    private static boolean createNewFile(java.lang.Object createNewFile) {
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) try {
            linkage = Linkage.keep(55, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    booleanSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(55, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(createNewFile);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 56. It runs only when isPresent returned true, right before isFile.
     */
    private static boolean delete(java.lang.Object delete) {
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) try {
            linkage = Linkage.keep(56, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    booleanSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(56, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(delete);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 57. openLogFile calls it after delete and drops its result.
     */
    private static boolean isFile(java.lang.Object file) {
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) try {
            linkage = Linkage.keep(57, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    booleanSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(57, null, e);
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(file);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 58. closeWriter calls it with Bukkit's logger and a decoded message before closeStream.
     */
    private static void info(java.lang.Object logger, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) try {
            linkage = Linkage.keep(58, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(58, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(logger, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 59. closeWriter passes printWriter, the PrintWriter that wraps fileWriter.
     */
    private static void closeStream(java.lang.Object closeable) {
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) try {
            linkage = Linkage.keep(59, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(59, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(closeable);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 60. closeWriter calls it only when a NullPointerException escapes info or closeStream.
     */
    private static void warn(java.lang.Object logger, java.lang.Object sum) {
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) try {
            linkage = Linkage.keep(60, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(60, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(logger, sum);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 61. It writes the entry text from eventText to printWriter, just before flush.
     */
    private static void printLog(java.lang.Object target, java.lang.Object index) {
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) try {
            linkage = Linkage.keep(61, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(61, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(target, index);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 62. It turns the entry builder in writeEntry into a String.
     */
    private static java.lang.String eventText(java.lang.Object closeable) {
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) try {
            linkage = Linkage.keep(62, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    objectToStringType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(62, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(closeable);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 63, the last append in writeEntry. It adds a decoded text after the rounded double.
     */
    private static java.lang.StringBuilder appendTime(java.lang.Object builder, java.lang.Object buffer) {
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) try {
            linkage = Linkage.keep(63, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(63, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, buffer);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 64, typed (Object,double)StringBuilder through appendDoubleType. It receives the value
     * rounded to three decimals.
     */
    private static java.lang.StringBuilder appendDouble(java.lang.Object builder, double texti) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) try {
            linkage = Linkage.keep(64, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendDoubleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(64, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, texti);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object,double)StringBuilder. The double stays primitive, so invokeExact needs no boxing.
     */
    private static MethodType appendDoubleType() {
        Class<?>[] parameters = {Object.class, double.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 65. It adds a decoded text between the int from intOf and the rounded double.
     */
    private static java.lang.StringBuilder appendRate(java.lang.Object builder, java.lang.Object maxCPS) {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) try {
            linkage = Linkage.keep(65, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(65, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, maxCPS);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 66, (Object,int)StringBuilder. It receives intOf(plugin.player).
     */
    private static java.lang.StringBuilder appendInt(java.lang.Object builder, int par) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) try {
            linkage = Linkage.keep(66, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendIntType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(66, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, par);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Integer.TYPE is the Class object for the primitive int, so this type is
     * (Object,int)StringBuilder.
     */
    private static MethodType appendIntType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Integer.TYPE};
        return java.lang.invoke.MethodType.methodType(java.lang.StringBuilder.class, parameters);
    }

    /**
     * Cell 67. It adds a decoded text right after the message.
     */
    private static java.lang.StringBuilder appendSpace(java.lang.Object builder, java.lang.Object macroBeta) {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) try {
            linkage = Linkage.keep(67, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(67, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, macroBeta);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 68. It receives the message passed to writeEntry.
     */
    private static java.lang.StringBuilder appendField(java.lang.Object builder, java.lang.Object macroRoot) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) try {
            linkage = Linkage.keep(68, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(68, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, macroRoot);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 69. It adds a decoded text after the formatted date.
     */
    private static java.lang.StringBuilder appendUnit(java.lang.Object builder, java.lang.Object errAlpha) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) try {
            linkage = Linkage.keep(69, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(69, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, errAlpha);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 70. It receives the date text from formatDate.
     */
    private static java.lang.StringBuilder appendValueField(java.lang.Object builder, java.lang.Object errBeta) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) try {
            linkage = Linkage.keep(70, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(70, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, errBeta);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 71, the first step of writeEntry's chain. It gets a new StringBuilder and a decoded
     * text.
     */
    private static java.lang.StringBuilder appendEnd(java.lang.Object builder, java.lang.Object errRoot) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) try {
            linkage = Linkage.keep(71, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    appendType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(71, null, e);
        }
        try {
            return (java.lang.StringBuilder) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(builder, errRoot);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 72, (Object,Object)String. writeEntry passes the dateFormat field and a new Date, so
     * the pattern fixed at construction applies to every entry.
     */
    private static java.lang.String formatDate(java.lang.Object macroGamma, java.lang.Object errRoot) {
        Linkage linkage = Linkage.cells.get(72);
        if (linkage == null) try {
            linkage = Linkage.keep(72, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    stringPairType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(72, null, e);
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(macroGamma, errRoot);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object,Object)String, for formatDate alone.
     */
    private static MethodType stringPairType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 73. writeEntry passes plugin.player, which startSession sets before its final
     * writeEntry and stopSession clears only after its own.
     */
    private static int intOf(java.lang.Object intOf) {
        Linkage linkage = Linkage.cells.get(73);
        if (linkage == null) try {
            linkage = Linkage.keep(73, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    intType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(73, null, e);
        }
        try {
            return (int) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(intOf);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 74, (double)long. writeEntry divides its result by 1000.0, so a result of 123 becomes
     * 0.123.
     */
    private static long round(double par) {
        Linkage linkage = Linkage.cells.get(74);
        if (linkage == null) try {
            linkage = Linkage.keep(74, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    roundType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(74, null, e);
        }
        try {
            return (long) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(par);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (double)long; the primitive types match the arguments passed to invokeExact.
     */
    private static MethodType roundType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(long.class, parameters);
    }

    /**
     * Cell 75, called with no arguments. writeEntry multiplies its result by 1000.0 before passing
     * it to round.
     */
    private static double randomValue() {
        Linkage linkage = Linkage.cells.get(75);
        if (linkage == null) try {
            linkage = Linkage.keep(75, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    randomType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(75, null, e);
        }
        try {
            return (double) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * No parameters, so invokeExact on cell 75 is called with an empty argument list.
     */
    private static MethodType randomType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Cell 76, the highest index in Linkage.cells. writeEntry calls it on printWriter after every
     * printLog.
     */
    private static void flush(java.lang.Object flush) {
        Linkage linkage = Linkage.cells.get(76);
        if (linkage == null) try {
            linkage = Linkage.keep(76, Linkage.site(bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(), (java.lang.String) "",
                    voidSingleType(), (java.lang.String) ""), null);
        } catch (java.lang.LinkageError e) {
            linkage = Linkage.keep(76, null, e);
        }
        try {
            ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(flush);
        } catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Link cache, one cell per helper. Each cell holds either the linked value or the LinkageError
     * raised while linking it.
     */
    private static final class Linkage {
        /**
         * Length 77 covers indices 0 to 76, the range used by the helpers. Any other index makes
         * get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(77);
        final Object value;
        /**
         * get returns value only while this is null. With an error stored, value is never handed
         * out.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When two threads link the same helper at
         * once, the first store wins and both return it from the re-read. A stored error is never
         * replaced by a later success.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // The cached error is thrown again on every call, so a helper whose linking failed
            // keeps failing the same way without retrying.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name, type and descriptor, then accepts the
         * result only if it is a CallSite whose target type exactly equals args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                // invokeWithArguments spreads the array over bsm's parameters, converting each
                // value as asType would.
                Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // The exact-type check makes a mismatch fail at link time. The helpers'
                // invokeExact calls accept no other type.
                if (!(((CallSite) value).getTarget().type().equals((MethodType) args[2])))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error thrown) {
                // Errors, LinkageError included, pass through unchanged, so the helpers'
                // LinkageError catches can cache them.
                throw thrown;
            } catch (Throwable thrown) {
                // Any other throwable, including the ClassCastException and
                // WrongMethodTypeException thrown above, is wrapped in BootstrapMethodError, which
                // is itself a LinkageError.
                BootstrapMethodError bootstrapError = new BootstrapMethodError(thrown);
                throw bootstrapError;
            }
        }

        /**
         * Variant for a bootstrap that yields a value rather than a call site. bsm must take at
         * least two parameters with Lookup first. The result goes through an identity handle for
         * the class in args[2], whose invoke converts it to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (!(bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                BootstrapMethodError bootstrapError = new BootstrapMethodError(thrown);
                throw bootstrapError;
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and any other exception
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause when there is one, and otherwise
            // the exception itself, so the first failure stays reachable.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws its argument unchanged, checked exceptions included. The cast to T is unchecked
         * and erased, so callers need not declare the checked type. It never returns; the
         * RuntimeException return type only lets callers write throw Linkage.pass(t), so the
         * compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
