/*
 * Sends alert messages to permitted online players, to the console sender and to the plugin's own
 * log. It also keeps a per-player log file for one watched player, held in plugin.player.
 * openPlayerLog opens the file through openLogFile, writes a header, copies filtered lines from a
 * data-folder file and only then sets plugin.player. While a writer is open, logMessage,
 * logForPlayer and writeLine append timestamped entries, and clearTarget writes a closing entry,
 * clears the target and closes the writer. Every library call goes through a private static helper
 * that links a call site once through bootstrap and caches it, or its linkage error, in a numbered
 * LinkageCell slot.
 */
package me.dradalia.aac.commands;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Per-instance state is the alert flags, the exempt list and the file writers. The linked call
 * sites live in the static LinkageCell table, so every instance shares them.
 */
public class AacLogger {

    // When set, the methods below take their alternate branches
    public static boolean flowGuard;

    /**
     * Players whose UUID is in this list are skipped when staff alerts go out in logMessage, even
     * if they hold the alert permission. The list is public and no method of this class adds to
     * it.
     */
    public List<UUID> exemptUuids = new ArrayList<>();

    /**
     * Set in the constructor to a MessageWorker built around this logger. closeWriter passes it to
     * interruptThread when the log is closed.
     */
    private Thread writerThread;
    private Thread spareThread;

    /**
     * Supplies the configuration, the data folder, the log method and the shared plugin.player
     * target that decides which player's entries reach the file.
     */
    private AAC plugin;
    /**
     * openLogFile replaces both writers on each call. writeLine checks only printWriter, so
     * entries are dropped until the first successful open.
     */
    private FileWriter fileWriter;
    private PrintWriter printWriter;

    /**
     * These are the defaults used when the config has no value for the matching key. The
     * constructor reads both once, and nothing else in this class assigns them.
     */
    private boolean consoleAlerts = true;
    private boolean staffAlerts = false;

    /**
     * Other code reaches this unbounded queue only through pendingLinesOf. No method of this class
     * puts to it or takes from it.
     */
    private BlockingQueue<String> pendingLines = new LinkedBlockingQueue<>();

    /**
     * Formats the Date at the start of every writeLine entry, through appendStart(sdf, date).
     */
    SimpleDateFormat sdf = new SimpleDateFormat(LangKeys.decrypt(""));

    /**
     * Reads both alert flags from the plugin config, with the field initialisers as defaults. A
     * missing key therefore leaves console alerts on and staff alerts off.
     */
    public AacLogger(AAC plugin) {
        this.plugin = plugin;
        consoleAlerts = this.plugin.getConfig().getBoolean(LangKeys.decrypt(""), consoleAlerts);
        staffAlerts = this.plugin.getConfig().getBoolean(LangKeys.decrypt(""), staffAlerts);
        // The worker gets a back-reference to this logger and a name literal, and the reference is
        // kept so that closeWriter can reach the thread later.
        writerThread = new MessageWorker(this, LangKeys.decrypt(""));
    }

    /**
     * With flowGuard false, staff get the message only when staffAlerts is true. The console
     * sender gets it only when consoleAlerts and staffAlerts are both true, and plugin.log gets it
     * on every call. With the defaults (console true, staff false), only plugin.log runs. Finally,
     * the message reaches the player file when a target is set and namesMatch returns true for the
     * message and that target's name.
     */
    public void logMessage(String message) {
        // The static flag is copied once, so both branches below see the same value even if
        // another thread changes it during the call.
        boolean guard = flowGuard;
        boolean enabled = staffAlerts;
        // When guard is true, enabled stays at staffAlerts. The console block below then runs only
        // when staff alerts are off, and even then only plugin.log is reached.
        if (!guard) {
            // Staff
            if (enabled) {
                // Each online player is checked separately. A player must hold the permission and
                // must not be in exemptUuids.
                for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                    // Each recipient gets a freshly built string. appendLogLiteral writes a prefix
                    // literal into a new StringBuilder, appendLogText adds the message, and
                    // finishLogLine turns the builder into the final text. The nesting reads from
                    // the inside out.
                    if (p.hasPermission(LangKeys.decrypt("")) && !exemptUuids.contains(p.getUniqueId()))
                        p.sendMessage(finishLogLine(appendLogText(appendLogLiteral(new StringBuilder(), LangKeys.decrypt("")),
                                message)));
                }
            }
            // From here on, enabled means console alerts rather than staff alerts.
            enabled = consoleAlerts;
        }
        // Console
        if (!(enabled && guard)) {
            // With guard false, the enclosing condition is always true, so plugin.log below runs
            // on every call. Example: consoleAlerts true and staffAlerts true sends a prefixed
            // copy to the console sender. If either flag is false, the console sender gets
            // nothing, but plugin.log still runs.
            if (enabled && staffAlerts) {
                Bukkit.getConsoleSender().sendMessage(finishConsoleLine(appendConsoleText(appendConsoleLiteral(new StringBuilder(), LangKeys.decrypt("")), message)));
            }
            plugin.log(message);
        }
        // Returns early when no player is watched, which also keeps getName from being called on
        // null. namesMatch receives the message first and the target's name second, and the entry
        // is written only on true.
        if (plugin.player == null || !namesMatch(message, plugin.player.getName())) return;
        writeLine(message);
    }

    /**
     * Writes the message to the player file only when the given player's UUID matches the watched
     * player's UUID, as compared by idsMatch.
     */
    public void logForPlayer(Player player, String message) {
        // With flowGuard false, this return is what keeps the next line from calling getUniqueId
        // on a null target.
        if (!flowGuard && plugin.player == null) return;
        // Even on a match, writeLine drops the entry if no writer has been opened.
        if (idsMatch(plugin.player.getUniqueId(), player.getUniqueId())) writeLine(message);
    }

    /**
     * The order of steps matters. The file is opened first, then the header and copied lines are
     * written, and plugin.player is set only after the copy succeeds. An earlier failure returns a
     * message string without making the player the target. On success, the result is a literal
     * followed by the player's name.
     */
    public String openPlayerLog(Player player) {
        // The guard is read once so that the copy loop below sees one consistent value.
        boolean guard = flowGuard;
        try {
            // Creates a fresh file named after the player. An IOException ends the method before
            // anything is written.
            openLogFile(player.getName());
        } catch (IOException e) {
            // The open failed, so printWriter still holds whatever writer an earlier call left
            // there.
            return LangKeys.decrypt("");
        }

        // The first header line is built from the inside out: a prefix literal, the player's name,
        // a separator literal, the UUID and a suffix literal. finishHeader then produces the
        // string that printLine writes.
        printLine(printWriter, finishHeader(appendSuffix(appendUuid(appendSeparator(appendName(appendPrefix(new StringBuilder(), LangKeys.decrypt("")), player.getName()), LangKeys.decrypt("")), player.getUniqueId()), LangKeys.decrypt(""))));
        // The second header line is a literal followed by the packageName result for
        // packageOf(AAC.class).
        printLine2(printWriter, finishLine(appendPackage(appendPluginLiteral(new StringBuilder(), LangKeys.decrypt("")), packageName(packageOf(AAC.class)))));
        // Written between the header block and the literal that introduces the copied lines.
        printEmpty(printWriter, "");
        // This literal line comes right before the copied block.
        printText(printWriter, LangKeys.decrypt(""));

        // Copy a file from the data folder, leaving out lines of up to three characters and lines with '#' at index 0 or 3
        try (BufferedReader oldFileReader = new BufferedReader(new FileReader(new File(plugin.getDataFolder(), LangKeys.decrypt(""))))) {
            String line;
            // The reader is closed by try-with-resources whether the loop ends normally, returns
            // early or fails. The loop reads until readLine yields null at the end of input.
            while ((line = readLine(oldFileReader)) != null) {
                // With flowGuard set, the first line read becomes the return value and nothing is
                // copied.
                if (guard) return line;
                // Length is checked first so that the reads at index 0 and 3 below always fall
                // inside a line of at least four characters. For example, "abc" is skipped here
                // and "abcd" goes on to the next test.
                if (lengthOf(line) <= 3) continue;
                // Example: "#abc" and "abc#" are dropped, while "ab#c" is kept because its '#'
                // sits at index 2.
                if (charAt(line, 0) == '#' || charAt2(line, 3) == '#') continue;
                // Kept lines are written as they are, without the date, player id and time that
                // writeLine adds.
                printLine3(printWriter, line);
            }
        } catch (IOException e) {
            // A missing or unreadable source file returns a message string. The header already
            // written stays in the file, and plugin.player is left as it was.
            return LangKeys.decrypt("");
        }

        // Written after the copied block, before the target is set.
        printEmpty2(printWriter, "");
        // From here on, logMessage and logForPlayer route entries to this player. writeLine passes
        // this field to playerId, so it must be set before the writeLine call below.
        plugin.player = player;
        // Nine literal lines go straight to printWriter, each through its own linked slot (36 to
        // 44), so none of them carries a timestamp.
        printText2(printWriter, LangKeys.decrypt(""));
        printText3(printWriter, LangKeys.decrypt(""));
        printText4(printWriter, LangKeys.decrypt(""));
        printText5(printWriter, LangKeys.decrypt(""));
        printText6(printWriter, LangKeys.decrypt(""));
        printText7(printWriter, LangKeys.decrypt(""));
        printText8(printWriter, LangKeys.decrypt(""));
        printText9(printWriter, LangKeys.decrypt(""));
        printText10(printWriter, LangKeys.decrypt(""));
        // Separates the nine text lines from the first regular entry.
        printEmpty3(printWriter, "");
        // Unlike the lines above, this one goes through writeLine, so it gets the date, player id
        // and time value of a regular entry.
        writeLine(LangKeys.decrypt(""));

        // The success result is built in a fresh builder: a literal followed by the player's name.
        return finishName(appendPlayerName(appendNewLiteral(new StringBuilder(), LangKeys.decrypt("")), player.getName()));
    }

    /**
     * With flowGuard false and no target, this returns without touching the writer or the thread.
     * Otherwise the closing entry is written while plugin.player is still set, because writeLine
     * reads it for the player id. Only then is the target cleared and the writer closed.
     */
    public void clearTarget() {
        if (!flowGuard) {
            if (plugin.player == null) return;
            // This must stay before the assignment below, since writeLine passes plugin.player to
            // playerId.
            writeLine(LangKeys.decrypt(""));
        }
        // After this, logMessage stops writing to the file, and logForPlayer returns early when
        // flowGuard is false.
        plugin.player = null;
        // This also interrupts the worker thread before closing.
        closeWriter();
    }

    /**
     * Builds the log file path from the player name plus a suffix literal inside the data folder.
     * An existing file of that name is replaced by a new empty one, which is then opened for
     * appending.
     */
    private void openLogFile(String playerName) throws IOException {
        boolean guard = flowGuard;
        // Every path in this method is resolved against the plugin's data folder.
        File folder = plugin.getDataFolder();
        File logFile;
        // With flowGuard set, the data folder itself is used as the target, and the
        // create-or-delete step below is skipped.
        if (guard) {
            logFile = folder;
        } else {
            // The folder and any missing parents are created on first use.
            if (!isDirectory(folder)) {
                // The boolean result of mkdirs is not checked. If creation fails, the later file
                // steps are what throw.
                mkdirs(folder);
            }
            // The file name is built in a fresh builder: the player's name first, then a suffix
            // literal. finishPath turns it into the child name under the data folder.
            logFile = new File(folder, finishPath(appendLiteral3(appendPath(new StringBuilder(), playerName), LangKeys.decrypt(""))));
        }
        // Existence is checked once and reused, so the branch below acts on the state before any
        // create or delete.
        boolean present = exists(logFile);
        if (!guard) {
            if (!present) {
                // Creates the file when none exists yet. The boolean result is ignored.
                createNewFile(logFile);
            } else {
                // An existing file is removed, so each open starts from an empty file. The
                // FileWriter below then recreates it at the same path.
                delete(logFile);
                // File.deleteOnExit registers the path for removal at normal JVM shutdown. The
                // registration applies to whatever file sits at that path then, including the one
                // recreated below.
                deleteOnExit(logFile);
            }
        }
        // Append mode is on, but in the normal branch the file is either new or just deleted, so
        // writing starts at an empty file.
        this.fileWriter = new FileWriter(logFile, true);
        // printWriter wraps fileWriter, and PrintWriter.close also closes the wrapped writer.
        this.printWriter = new PrintWriter(fileWriter);
    }

    /**
     * Runs three steps in order: interrupt the worker, log an info line, close the printer. A
     * NullPointerException from any of them is caught and reported as a warning, and the remaining
     * steps are skipped.
     */
    private void closeWriter() {
        try {
            // The thread is interrupted first, before the writer it may use is closed.
            interruptThread(this.writerThread);
            logInfo(Bukkit.getLogger(), LangKeys.decrypt(""));
            // printWriter keeps its reference after this call. writeLine checks only for null.
            closePrinter(this.printWriter);
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here. Any other runtime exception from these
            // steps reaches the caller.
            logWarning(Bukkit.getLogger(), LangKeys.decrypt(""));
        }
    }

    /**
     * Each entry is built from the inside out: an opening literal, the date formatted by sdf, a
     * literal, the message, a literal, the playerId result, a literal, the time value and a
     * closing literal. finishDate turns the builder into the text that printText11 writes, and
     * flush follows.
     */
    public void writeLine(String string) {
        // Entries are dropped silently until openLogFile has created a writer.
        if (printWriter != null) {
            // One Date per entry, taken before the entry is built, so the formatted time is the
            // moment writeLine was called.
            Date date = new Date();
            // The time value is timestamp() multiplied by 1000, turned into a long by roundMillis,
            // and divided by 1000.0, which leaves at most three decimals. For example, 12.34567
            // becomes 12345.67, then 12346 if rounded to nearest, then 12.346. playerId is given
            // plugin.player, so a target should be set.
            printText11(printWriter, finishDate(appendTail(appendDouble(appendField5(appendInt(appendSeparator2(appendTail2(appendMessage(appendSeparator3(appendDate(new StringBuilder(), LangKeys.decrypt("")), appendStart(sdf, date)), LangKeys.decrypt("")), string), LangKeys.decrypt("")), playerId(plugin.player)), LangKeys.decrypt("")), roundMillis(timestamp() * 1000.0) / 1000.0), LangKeys.decrypt(""))));
            // Flushing after each entry keeps the file current without waiting for close.
            flush(printWriter);
        }
    }

    /**
     * Static access to the queue for code outside this class. The logger instance is passed in
     * explicitly.
     */
    public static BlockingQueue pendingLinesOf(AacLogger logger) {
        return logger.pendingLines;
    }

    /**
     * Same pattern for the plugin reference.
     */
    public static AAC pluginOf(AacLogger logger) {
        return logger.plugin;
    }

    // Decodes the packed owner, name and descriptor of a call and links it
    private static Object bootstrap(Object lookup, Object name, Object type, Object key) {
        MethodHandle handle;
        try {
            // The call name supplies the key. Its first eight chars are read, so it must be at
            // least eight chars long. Each pair of chars becomes one 32-bit word, with the
            // odd-index char in the high half.
            char[] keyChars = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();
            // Four key words, used in turn by the mixing rounds below.
            int[] keys = new int[4];
            // Example: chars 0x0001 at index 0 and 0x0002 at index 1 give keys[0] = 0x00020001.
            keys[0] = keyChars[1] << 16 | keyChars[0];
            keys[1] = keyChars[3] << 16 | keyChars[2];
            keys[2] = keyChars[5] << 16 | keyChars[4];
            keys[3] = keyChars[7] << 16 | keyChars[6];
            // The packed data may arrive as char[] or String. String.toCharArray returns a new
            // array, which is then decoded in place.
            char[] data = key instanceof char[] ? (char[]) key : ((String) key).toCharArray();
            // The four mixers start at zero and are never reset. Every block of eight chars
            // therefore depends on all the mixing rounds run before it, so blocks cannot be
            // decoded out of order.
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            // The length is taken before decoding and does not change, since decoding only
            // overwrites chars.
            int length = data.length;
            for (int index = 0; index < length; index++) {
                // At the start of each block of eight chars (index 0, 8, 16, and so on), the
                // mixers run 48 more rounds.
                if (index % 8 == 0) {
                    // Round r uses keys[r % 4] plus r, so the four key words are cycled twelve
                    // times per block.
                    for (int round = 0; round <= 47; round++) {
                        // Int arithmetic wraps on overflow, and >> keeps the sign. The mixing
                        // depends on both exact Java rules.
                        mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keys[round % 4] + round);
                        mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keys[round % 4] + round);
                        mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keys[round % 4] + round);
                        mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keys[round % 4] + round);
                    }
                }
                // Positions 0, 2, 4 and 6 in a block take bits 16 to 31 of mixA or mixC. Positions
                // 1, 3, 5 and 7 take bits 0 to 15 of mixB or mixD. The char cast keeps only 16
                // bits, and XOR with the same value undoes itself.
                switch (index % 8) {
                    case 0:
                        data[index] = (char) (mixA >> 16 ^ data[index]);
                        break;
                    case 1:
                        data[index] = (char) (mixB ^ data[index]);
                        break;
                    case 2:
                        data[index] = (char) (mixC >> 16 ^ data[index]);
                        break;
                    case 3:
                        data[index] = (char) (mixD ^ data[index]);
                        break;
                    case 4:
                        data[index] = (char) (mixA >> 16 ^ data[index]);
                        break;
                    case 5:
                        data[index] = (char) (mixB ^ data[index]);
                        break;
                    case 6:
                        data[index] = (char) (mixC >> 16 ^ data[index]);
                        break;
                    case 7:
                        data[index] = (char) (mixD ^ data[index]);
                        break;
                    // Not reached, since index % 8 is always 0 to 7 for a non-negative index.
                    default:
                        break;
                }
            }
            // Decoded layout: char 0 is the call kind, char 1 is the owner class name length, and
            // the class name starts at char 2.
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            // The method name length sits right after the owner name. Example: with data[1] = 5,
            // the owner spans chars 2 to 6, data[7] holds the name length n, and the name starts
            // at char 8.
            String methodName = new String(data, data[1] + 3, data[data[1] + 2]);
            // Continuing that example, the descriptor starts at 5 + n + 3 = n + 8 and runs to the
            // end of the data.
            int descriptorStart = data[1] + data[data[1] + 2] + 3;
            // Classes named in the descriptor are resolved through this class's loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(new String(data, descriptorStart,
                    data.length - descriptorStart), AacLogger.class.getClassLoader());
            MethodHandle resolved;
            // The kind char picks the lookup style: only the marker below means static.
            switch (data[0]) {
                // 0xB8 marks a static call
                case '\u00b8':
                    resolved = ((MethodHandles.Lookup) lookup).findStatic(owner, methodName, methodType);
                    break;
                default:
                    // Any other kind is looked up as a virtual method, whose handle takes the
                    // receiver as its first parameter.
                    resolved = ((MethodHandles.Lookup) lookup).findVirtual(owner, methodName, methodType);
                    break;
            }
            // MethodHandle.asType adapts the looked-up signature to the call-site type, for
            // example by casting Object parameters to the owner and argument types. This is why
            // the helpers can pass plain Object values.
            handle = resolved.asType((MethodType) type);
        } catch (Exception e) {
            // Every failure, including a short name, a bad layout or a missing method, becomes a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite keeps its target forever, so each slot resolves once per class load.
        return new ConstantCallSite(handle);
    }

    /**
     * Every helper below follows one pattern. It reads its own slot; on first use, it links a call
     * site of the helper's type through bootstrap and stores it, or stores the LinkageError if
     * linking fails. It then calls the target with invokeExact. A stored error is rethrown on
     * every later call. This one uses slot 0 with type (Object)String and turns the staff alert
     * builder into its final text.
     */
    private static String finishLogLine(Object target) {
        // A null slot means no link attempt has finished yet. Two threads may both link, but keep
        // stores only the first result.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle is itself cached in slot 1, so the first helper call also
                // resolves the bootstrap method.
                linked = LinkageCell.keep(0, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the cast and argument types to match the site type exactly, here
            // (Object)String. Otherwise it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            // pass rethrows the original Throwable, so checked exceptions from the target are not
            // wrapped.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Looks up the static method with four Object parameters and an Object result in this class,
     * and caches it in slot 1. Reflective failures are turned into the matching LinkageError by
     * failure, and that error is cached like any link failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AacLogger.class, "", AacLogger.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        // A cached failure here throws a LinkageError into each helper's link attempt. Each helper
        // then stores that error in its own slot.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap method type is (Object, Object, Object, Object)Object, matching bootstrap's
     * declared parameters.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Site type for one-argument helpers that return a String. This factory and the cast at
     * invokeExact must agree, and linkSite also rejects a site whose target type differs.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    /**
     * Slot 2, type (Object, Object)StringBuilder. In logMessage it receives the builder holding
     * the prefix and adds the message.
     */
    private static StringBuilder appendLogText(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type for the builder-chaining helpers: a receiver and one Object argument, returning
     * the StringBuilder so that calls can nest.
     */
    private static MethodType builderType() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 3. It receives a fresh StringBuilder and the staff-alert prefix literal, and its result
     * feeds appendLogText.
     */
    private static StringBuilder appendLogLiteral(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4, same shape as finishLogLine. It produces the final text for the console sender.
     */
    private static String finishConsoleLine(Object target) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5. It adds the message to the console builder.
     */
    private static StringBuilder appendConsoleText(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6. It starts the console builder with its prefix literal.
     */
    private static StringBuilder appendConsoleLiteral(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 7 with type (Object, Object)boolean. logMessage passes the message first and the
     * target's name second, and writes to the file only on true.
     */
    private static boolean namesMatch(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object, Object)boolean, shared by namesMatch and idsMatch.
     */
    private static MethodType booleanPairType() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 8. logForPlayer passes the target's UUID first and the given player's UUID second.
     */
    private static boolean idsMatch(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 9 with a void (Object, Object) site. It writes the first header string to printWriter.
     */
    private static void printLine(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type for helpers that take a receiver and one argument and return nothing. Every write
     * into printWriter and both logger calls use it.
     */
    private static MethodType voidPairType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 10. It turns the header builder into the first string printed.
     */
    private static String finishHeader(Object target) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 11. It appends the closing header literal after the UUID.
     */
    private static StringBuilder appendSuffix(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 12. It appends the player's UUID, passed as an Object.
     */
    private static StringBuilder appendUuid(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 13. It appends the literal between the name and the UUID.
     */
    private static StringBuilder appendSeparator(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 14. It appends the player's name after the prefix.
     */
    private static StringBuilder appendName(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 15. It starts the header builder with its first literal.
     */
    private static StringBuilder appendPrefix(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 16. It writes the second header line, the one built around the package name.
     */
    private static void printLine2(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 17. It produces the text of the second header line.
     */
    private static String finishLine(Object target) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 18. It appends the package name string.
     */
    private static StringBuilder appendPackage(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 19. It starts the second header line with its literal.
     */
    private static StringBuilder appendPluginLiteral(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 20. It turns the Package returned by packageOf into the string appended to the header.
     */
    private static String packageName(Object target) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 21 with type (Object)Package. openPlayerLog calls it with AAC.class.
     */
    private static Package packageOf(Object target) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.packageType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (Package) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object)Package.
     */
    private static MethodType packageType() {
        return MethodType.methodType(Package.class, new Class[]{Object.class});
    }

    /**
     * Slot 22. This is the first of three separate spacer writes, each with its own slot.
     */
    private static void printEmpty(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 23. It writes the literal printed right before the copied block.
     */
    private static void printText(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 24. It is called in the copy loop with the reader, and a null result ends the loop.
     */
    private static String readLine(Object target) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 25 with type (Object)int. Its result is compared against 3 to skip short lines.
     */
    private static int lengthOf(Object target) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.intType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object)int, also used by playerId.
     */
    private static MethodType intType() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Object.class});
    }

    /**
     * Slot 26 with type (Object, int)char. It reads index 0 of each copied line.
     */
    private static char charAt(Object target, int index) {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.charType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object, int)char. The index stays a primitive int, so the helper signature must
     * declare int rather than Object for invokeExact to match.
     */
    private static MethodType charType() {
        return MethodType.methodType(Character.TYPE, new Class[]{Object.class, Integer.TYPE});
    }

    /**
     * Slot 27, same type as charAt but with its own site. It reads index 3.
     */
    private static char charAt2(Object target, int index) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.charType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 28. It writes each kept line to printWriter.
     */
    private static void printLine3(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object)void, for receiver-only calls such as interruptThread, closePrinter and
     * flush.
     */
    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class});
    }

    /**
     * Slot 35. It writes the spacer after the copied block.
     */
    private static void printEmpty2(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(35, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 36. It writes the first of the nine literal lines that follow the target assignment.
     */
    private static void printText2(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(36, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 37. It writes the second literal line.
     */
    private static void printText3(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(37, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 38. It writes the third literal line.
     */
    private static void printText4(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(38, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 39. It writes the fourth literal line.
     */
    private static void printText5(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(39, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 40. It writes the fifth literal line.
     */
    private static void printText6(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(40, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(40, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 41. It writes the sixth literal line.
     */
    private static void printText7(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(41, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 42. It writes the seventh literal line.
     */
    private static void printText8(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(42);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(42, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(42, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 43. It writes the eighth literal line.
     */
    private static void printText9(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(43);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(43, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 44. It writes the last of the nine literal lines.
     */
    private static void printText10(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(44);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(44, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(44, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 45. It writes the spacer before the first timestamped entry.
     */
    private static void printEmpty3(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(45);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(45, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 46. It turns the result builder into the string openPlayerLog returns.
     */
    private static String finishName(Object target) {
        LinkageCell linked = LinkageCell.cells.get(46);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(46, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 47. It appends the player's name to the result.
     */
    private static StringBuilder appendPlayerName(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(47);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(47, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(47, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 48. It starts the result builder with its literal.
     */
    private static StringBuilder appendNewLiteral(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(48);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(48, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(48, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 49 with type (Object)boolean. openLogFile creates the folder when this returns false.
     */
    private static boolean isDirectory(Object target) {
        LinkageCell linked = LinkageCell.cells.get(49);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(49, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(49, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object)boolean, used for the file checks and file operations.
     */
    private static MethodType booleanType() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class});
    }

    /**
     * Slot 50. openLogFile discards its boolean result.
     */
    private static boolean mkdirs(Object target) {
        LinkageCell linked = LinkageCell.cells.get(50);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(50, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(50, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 51. It produces the file name string passed to new File.
     */
    private static String finishPath(Object target) {
        LinkageCell linked = LinkageCell.cells.get(51);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(51, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 52. It appends the file name suffix literal after the player name.
     */
    private static StringBuilder appendLiteral3(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(52);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(52, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(52, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 53. It starts the file name builder with the player name.
     */
    private static StringBuilder appendPath(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(53);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(53, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(53, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 54. It is called once per open, and its answer drives both the create and the delete
     * branch.
     */
    private static boolean exists(Object target) {
        LinkageCell linked = LinkageCell.cells.get(54);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(54, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(54, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 55. openLogFile ignores the result.
     */
    private static boolean createNewFile(Object target) {
        LinkageCell linked = LinkageCell.cells.get(55);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(55, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(55, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 56. openLogFile ignores the result.
     */
    private static boolean delete(Object target) {
        LinkageCell linked = LinkageCell.cells.get(56);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(56, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(56, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 57. openLogFile ignores the result.
     */
    private static boolean deleteOnExit(Object target) {
        LinkageCell linked = LinkageCell.cells.get(57);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(57, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(57, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 58 with a void, receiver-only site. closeWriter passes writerThread.
     */
    private static void interruptThread(Object target) {
        LinkageCell linked = LinkageCell.cells.get(58);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(58, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 59. closeWriter passes Bukkit's logger and a literal message.
     */
    private static void logInfo(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(59);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(59, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(59, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 60 with a receiver-only site. closeWriter passes printWriter.
     */
    private static void closePrinter(Object target) {
        LinkageCell linked = LinkageCell.cells.get(60);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(60, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(60, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 61. It reports the NullPointerException case caught in closeWriter.
     */
    private static void logWarning(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(61);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(61, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(61, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 62. It writes each finished writeLine entry.
     */
    private static void printText11(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(62);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(62, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidPairType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(62, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 63. It turns the entry builder into the text written.
     */
    private static String finishDate(Object target) {
        LinkageCell linked = LinkageCell.cells.get(63);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(63, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.stringType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 64. It appends the closing literal of an entry.
     */
    private static StringBuilder appendTail(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(64);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(64, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(64, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 65 with type (Object, double)StringBuilder. It appends the rounded time value, keeping
     * the double primitive through invokeExact.
     */
    private static StringBuilder appendDouble(Object target, double value) {
        LinkageCell linked = LinkageCell.cells.get(65);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(65, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderDoubleType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(65, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object, double)StringBuilder.
     */
    private static MethodType builderDoubleType() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Double.TYPE});
    }

    /**
     * Slot 66. It appends the literal between the player id and the time value.
     */
    private static StringBuilder appendField5(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(66);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(66, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(66, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 67 with a primitive int argument. It appends the playerId result.
     */
    private static StringBuilder appendInt(Object target, int value) {
        LinkageCell linked = LinkageCell.cells.get(67);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(67, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderIntType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(67, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object, int)StringBuilder.
     */
    private static MethodType builderIntType() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Integer.TYPE});
    }

    /**
     * Slot 68. It appends the literal after the message.
     */
    private static StringBuilder appendSeparator2(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(68);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(68, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(68, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 69. It appends the message itself.
     */
    private static StringBuilder appendTail2(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(69);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(69, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(69, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 70. It appends the literal between the formatted date and the message.
     */
    private static StringBuilder appendMessage(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(70);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(70, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(70, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 71. It appends the formatted date string that appendStart returned.
     */
    private static StringBuilder appendSeparator3(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(71);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(71, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(71, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 72. It starts each entry with its opening literal.
     */
    private static StringBuilder appendDate(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(72);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(72, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.builderType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(72, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 73 with type (Object, Object)String. writeLine passes sdf and the Date, and the
     * returned String is the date text appended next.
     */
    private static String appendStart(Object target, Object argument) {
        LinkageCell linked = LinkageCell.cells.get(73);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(73, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.formatType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (Object, Object)String.
     */
    private static MethodType formatType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 74. writeLine passes plugin.player and appends the int result.
     */
    private static int playerId(Object target) {
        LinkageCell linked = LinkageCell.cells.get(74);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(74, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.intType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(74, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 75 with type (double)long and no receiver. writeLine passes the time value multiplied
     * by 1000 and divides the result by 1000.0.
     */
    private static long roundMillis(double value) {
        LinkageCell linked = LinkageCell.cells.get(75);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(75, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.roundType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(75, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type (double)long.
     */
    private static MethodType roundType() {
        return MethodType.methodType(Long.TYPE, new Class[]{Double.TYPE});
    }

    /**
     * Slot 76 with no arguments. writeLine multiplies its double result by 1000 before rounding.
     */
    private static double timestamp() {
        LinkageCell linked = LinkageCell.cells.get(76);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(76, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.timestampType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(76, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Site type ()double, built from an empty parameter array.
     */
    private static MethodType timestampType() {
        return MethodType.methodType(Double.TYPE, new Class[0]);
    }

    /**
     * Slot 77. It flushes printWriter right after each entry is written.
     */
    private static void flush(Object target) {
        LinkageCell linked = LinkageCell.cells.get(77);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(77, LinkageCell.linkSite(AacLogger.bootstrapHandle(), MethodHandles.lookup(), "", AacLogger.voidType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(77, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * A lazy, write-once cache of link results indexed by slot number. Each cell holds either a
     * linked object or the LinkageError from trying to link, and is never replaced once stored.
     */
    private static final class LinkageCell {
        /**
         * 78 slots, indices 0 to 77. Each helper owns one fixed index, so a new helper needs an
         * index below 78 or a larger array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(78);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a cell only into an empty slot. When two threads link at
            // once, the loser's cell is dropped, and the re-read below hands both of them the
            // winner's cell.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is permanent for its slot: every later call throws the same error
                // instance.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, key) and checks what comes back.
         * arguments[2] is the requested site type.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result and a target of the wrong type both end up as a
                // BootstrapMethodError through the catch below, since neither exception is an
                // Error.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, such as the BootstrapMethodError thrown inside bootstrap, pass through
                // as they are, without a second wrapper.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Follows the same wrapping rules as linkSite, but for a bootstrap whose result is a plain
         * value. The handle must have at least two parameters, the first of type Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through MethodHandles.identity for the class in
                // arguments[2], which casts it to that type or fails.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise the error starts as IncompatibleClassChangeError and is
         * switched to IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
         * exception type.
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
            // The new error's cause is the original cause when there is one, else the exception
            // itself. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable without wrapping it. At each call site, T is inferred as
         * RuntimeException, so checked exceptions need no throws clause. The RuntimeException
         * return type only lets callers write throw, and that throw is never reached.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
