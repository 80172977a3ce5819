/*
 * Sends log messages to online players holding a permission, to the console and to the plugin's
 * own log, and, while one player is tracked, appends timestamped lines to a text file for that
 * player. dumpLogFor starts tracking: it recreates the player's file, writes a header and a
 * filtered copy of a data-folder file, then sets plugin.player. From then on log and logFor add
 * lines through writeLine. stopTracking writes a last line, clears plugin.player and closes the
 * writer. Every library call goes through a private static helper that, on first use, links a call
 * site via bootstrap and caches it in a CallSiteLinkage cell.
 */
package me.dradalia.aac.command;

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

/**
 * Sends log messages to players and the console and records them in a per-player file.
 */
public class ViolationLogger {
    /**
     * Public, so other code adds or removes UUIDs. log checks it for each permitted player before
     * sending the broadcast. ArrayList.contains is a linear scan, and a UUID listed twice behaves
     * like one listed once.
     */
    public List<UUID> ignoredPlayers = new ArrayList<>();
    /**
     * The pattern is read once, when the logger is built. Only writeLine uses this formatter,
     * through the format helper in cell 72.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(MessageKeys.get(""));
    private AAC plugin;
    /**
     * Opened by openLogFile together with printWriter, which wraps it. Both refer to the file most
     * recently opened by dumpLogFor.
     */
    private FileWriter fileWriter;
    /**
     * Stays null until openLogFile succeeds. writeLine checks it for null before writing. It is
     * built without auto-flush, so text may sit in the buffer until writeLine calls flush.
     */
    private PrintWriter printWriter;
    /**
     * The initial value is the fallback when the config has no entry, so console output is on by
     * default.
     */
    private boolean consoleLogging = true;
    /**
     * Defaults to off. It gates both the player broadcast and the console line in log.
     */
    private boolean broadcastEnabled = false;

    public ViolationLogger(AAC plugin) {
        this.plugin = plugin;

        // The field's current value is passed as the default for getBoolean. A missing key
        // therefore leaves console output on and broadcasting off.
        consoleLogging = this.plugin.getConfig().getBoolean(MessageKeys.get(""), consoleLogging);
        broadcastEnabled = this.plugin.getConfig().getBoolean(MessageKeys.get(""), broadcastEnabled);
    }

    /**
     * Sends one message to several places: the permitted players, the console and plugin.log. It
     * adds a file line only while a player is tracked and the message passes the name test against
     * that player. Returns nothing and swallows no exceptions.
     */
    public void log(String message) {
        //Notify online players holding the permission, unless they are in the ignore list
        if (broadcastEnabled) {
            // Builds the prefixed text again for each receiving player. A player gets it only if
            // they hold the permission and their UUID is not in ignoredPlayers.
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                if (player.hasPermission(MessageKeys.get("")) && !ignoredPlayers.contains(player.getUniqueId())) {
                    // The calls run from the inside out. append2 puts the prefix into a fresh
                    // builder, append adds the message, and textOf turns the builder into the
                    // String that is sent.
                    player.sendMessage(textOf(append(append2(new StringBuilder(), MessageKeys.get("")), message)));
                }
            }
        }
        // The nested checks mean the console line is sent only when both flags are true. With
        // broadcasting off, nothing reaches the console here, even when consoleLogging is true.
        if (consoleLogging) {
            if (broadcastEnabled) {
                // Same inside-out order as the broadcast text: append4 adds the prefix, append3
                // adds the message and textOf2 makes the String. Each of these has its own cell.
                Bukkit.getConsoleSender().sendMessage(textOf2(append3(append4(new StringBuilder(), MessageKeys.get("")), message)));
            }
        }
        // Runs whatever the two flags say, so plugin.log receives every message passed to this
        // method.
        plugin.log(message);

        //Log to file
        if (plugin.player == null) {
            return;
        }
        // The boolean helper in cell 7 compares the message with the tracked player's name. Its
        // result alone decides whether the message becomes a timestamped file line.
        if (nameMatches(message, plugin.player.getName())) {
            writeLine(message);
        }
    }

    /**
     * Writes the message to the file only when the given player is the one being tracked. The
     * player argument must not be null, because its UUID is read without a check.
     */
    public void logFor(Player player, String message) {
        if (plugin.player == null) {
            return;
        }
        // Identity is decided by the two UUIDs, through the cell 8 helper, not by name. The result
        // of a rename therefore depends only on what that helper compares.
        if (matchesId(plugin.player.getUniqueId(), player.getUniqueId())) {
            writeLine(message);
        }
    }

    /**
     * Starts tracking a player. It recreates the player's file, writes header lines, copies the
     * filtered data file, sets plugin.player and writes a first timestamped line. It returns a
     * status text; on an IOException it returns a message at the step that failed.
     */
    public String dumpLogFor(Player player) {
        try {
            // Any existing file for this name is deleted first, so each call starts the player's
            // file from empty.
            openLogFile(player.getName());
        } catch (IOException e) {
            // Returned before anything is written, and plugin.player is unchanged, so an earlier
            // tracked player stays tracked.
            return MessageKeys.get("");
        }

        // Runs from the inside out: append9 adds a prefix, append8 the name, append7 a separator
        // piece, append6 the UUID and append5 a closing piece. textOf3 makes the String, and print
        // writes it.
        print(printWriter, textOf3(append5(append6(append7(append8(append9(new StringBuilder(), MessageKeys.get("")), player.getName()), MessageKeys.get("")), player.getUniqueId()), MessageKeys.get(""))));
        // packageOf receives AAC.class and returns its Package. packageName turns that into text,
        // append11 adds a prefix, append10 adds the name, and print2 writes the line.
        print2(printWriter, textOf4(append10(append11(new StringBuilder(), MessageKeys.get("")), packageName(packageOf(AAC.class)))));
        print3(printWriter, "");
        print4(printWriter, MessageKeys.get(""));

        //Copy the lines of the data file, skipping short lines and lines marked with '#'
        try {
            // The source file sits in the plugin's data folder. A missing file raises an
            // IOException here, which the catch below turns into a returned message.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(plugin.getDataFolder(), MessageKeys.get(""))));
            // Holds the failure from the copy loop, if any, so that a later failure while closing
            // can be attached to it and not replace it.
            Throwable primary = null;
            try {
                try {
                    String line;
                    // readLine returns null at the end of the file, which ends the loop. An
                    // IOException from it passes through unchanged and is caught below.
                    while ((line = readLine(bufferedReader)) != null) {
                        // The length test comes first, so index 3 is read only on lines of four or
                        // more characters. For example, "ab#" (length 3) is skipped by length,
                        // "abc#x" is skipped because index 3 is '#', "#abcd" is skipped by index
                        // 0, and "abcdx" is copied.
                        if (lengthOf(line) <= 3 || charAt(line, 0) == '#' || charAt2(line, 3) == '#') {
                            continue;
                        }
                        // Kept lines go to the player's file in their original order, through the
                        // cell 28 helper.
                        write(printWriter, line);
                    }
                } catch (Throwable failure) {
                    // Records the failure before rethrowing, so the outer handler knows the reader
                    // must be closed with suppression.
                    primary = failure;
                    throw failure;
                }
            } catch (Throwable thrown) {
                // The reader is closed on the failure path too, so the file handle is released
                // even when copying stops partway.
                if (primary != null) {
                    try {
                        closeReader(bufferedReader);
                    } catch (Throwable closeFailure) {
                        // A failure while closing is attached to the original failure as
                        // suppressed, so the loop's exception is the one that propagates.
                        addSuppressed(primary, closeFailure);
                    }
                } else {
                    // Reached only if something other than the copy loop threw. Here a close
                    // failure replaces the exception being handled.
                    closeReader2(bufferedReader);
                }
                // Rethrows whatever reached this handler. An IOException ends in the catch at the
                // bottom, and anything else leaves the method.
                throw thrown;
            }
            // After normal completion primary is still null, so the else branch closes the reader
            // through cell 34.
            if (primary != null) {
                try {
                    closeReader3(bufferedReader);
                } catch (Throwable closeFailure) {
                    addSuppressed2(primary, closeFailure);
                }
            } else {
                closeReader4(bufferedReader);
            }
        } catch (IOException e) {
            // A read or close failure returns here. The writer opened above stays assigned, but
            // tracking has not started, because plugin.player is set only further down.
            return MessageKeys.get("");
        }

        print5(printWriter, "");
        // Tracking starts only after the copy succeeded. From here on, log and logFor write to
        // this player's file, and it replaces any previously tracked player.
        plugin.player = player;
        // Nine configured lines, then an empty one, close the header. Each goes through its own
        // print helper, cells 36 to 45.
        print6(printWriter, MessageKeys.get(""));
        print7(printWriter, MessageKeys.get(""));
        print8(printWriter, MessageKeys.get(""));
        print9(printWriter, MessageKeys.get(""));
        print10(printWriter, MessageKeys.get(""));
        print11(printWriter, MessageKeys.get(""));
        print12(printWriter, MessageKeys.get(""));
        print13(printWriter, MessageKeys.get(""));
        print14(printWriter, MessageKeys.get(""));
        print15(printWriter, "");

        // The first timestamped line. It runs after plugin.player is set, so the player value in
        // the line refers to this player, and its flush also pushes out the buffered header.
        writeLine(MessageKeys.get(""));

        // The success text is built as a prefix followed by the player's name.
        return textOf5(append12(append13(new StringBuilder(), MessageKeys.get("")), player.getName()));
    }

    /**
     * Ends tracking. Without a tracked player it does nothing, so a second call is harmless.
     */
    public void stopTracking() {
        if (plugin.player == null) {
            return;
        }
        // The closing line is written while plugin.player is still set, so its player value is the
        // tracked player's.
        writeLine(MessageKeys.get(""));
        // Cleared before the writer is closed, so log and logFor stop writing to the file from
        // this point.
        plugin.player = null;
        closeLogFile();
    }

    /**
     * Makes sure the data folder exists, then prepares an empty file named from the username and a
     * configured suffix, and opens both writers on it. Any IOException is left to the caller.
     */
    private void openLogFile(String username) throws IOException {
        File folder = plugin.getDataFolder();
        // Creates the data folder on first use so that the file below has a parent directory.
        if (!exists(folder)) {
            mkdirs(folder);
        }
        // Built as username followed by the configured suffix. append15 adds the name first, then
        // append14 adds the suffix.
        File newFile = new File(folder, textOf6(append14(append15(new StringBuilder(), username), ConfigKeys.get(""))));
        // A missing file is created. An existing one is deleted, and the FileWriter below then
        // creates it again empty.
        if (!exists2(newFile)) {
            createNewFile(newFile);
        } else {
            delete(newFile);
            delete2(newFile);
        }

        // Append mode means that writes through this writer add to the end of the file. Since the
        // file was just emptied, the file holds only this session's lines.
        this.fileWriter = new FileWriter(newFile, true);
        this.printWriter = new PrintWriter(fileWriter);
    }

    /**
     * Logs a severe message every time it is called, then closes printWriter, which also closes
     * the FileWriter it wraps.
     */
    private void closeLogFile() {
        try {
            logSevere(Bukkit.getLogger(), MessageKeys.get(""));
            closeWriter(printWriter);
        } catch (NullPointerException e) {
            // A NullPointerException from the close is caught and reported with a second severe
            // message. Any other exception propagates to stopTracking.
            logSevere2(Bukkit.getLogger(), MessageKeys.get(""));
        }
    }

    /**
     * Public, and every call in this class happens while plugin.player is set. It does nothing
     * until openLogFile has assigned printWriter. Each line is flushed at once.
     */
    public void writeLine(String message) {
        if (printWriter != null) {
            // A new Date for each line, so the timestamp is the moment the line is written.
            Date date = new Date();
            // From the inside out: configured piece, formatted date, piece, message, piece, int
            // from the tracked player, piece, time value, piece. Multiplying by 1000, converting
            // to long and dividing by 1000.0 keeps three decimals. For example, 12.34567 becomes
            // 12345.67, then 12346 if the conversion rounds (12345 if it truncates), then 12.346.
            print16(printWriter, textOf7(append16(appendDouble(append17(appendInt(append18(append19(append20(append21(append22(new StringBuilder(), ConfigKeys.get("")), format(dateFormat, date)), ConfigKeys.get("")), message), ConfigKeys.get("")), currentPlayerName(plugin.player)), ConfigKeys.get("")), roundToLong(currentTime() * 1000.0) / 1000.0), ConfigKeys.get(""))));
            // Flushing after each line pushes it, and any header text still in the buffer, into
            // the file right away.
            flush(printWriter);
        }
    }

    public static boolean skipChecks;

    // Resolves a call site from an encoded owner class, method name and descriptor
    private static Object bootstrap(Object caller, Object invokedName, Object invokedType, Object names) {
        MethodHandle result;
        try {
            // The four accumulators start at zero on each call, so the same name and data always
            // decode to the same characters.
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            // Four 32-bit key words, built from the first eight characters of the name. A shorter
            // name throws an index exception here, which becomes a BootstrapMethodError.
            int[] key = new int[4];
            char[] keyChars;
            // Accepts a char[] or a String. Casting a String to char[] throws ClassCastException,
            // which is caught, and the String is then converted to characters instead.
            try {
                keyChars = (char[]) invokedName;
            } catch (Exception notChars) {
                keyChars = ((String) invokedName).toCharArray();
            }
            // Two characters fill each key word, with the higher index in the top 16 bits.
            // Characters 0x61 at index 0 and 0x62 at index 1 give key[0] = 0x00620061.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] data;
            try {
                // A char[] argument is changed in place by the loop below. For a String,
                // toCharArray returns a new array, so the String itself is untouched.
                data = (char[]) names;
            } catch (Exception notChars) {
                data = ((String) names).toCharArray();
            }
            int length = data.length;
            for (int index = 0; index < length; index++) {
                // Every eight characters the state is stirred again with 48 rounds. The
                // accumulators carry over from block to block, so each block of eight gets
                // different mask values.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        // Each round adds key[round % 4] + round, so the four key words are used
                        // in turn: rounds 0, 4, 8 and so on use key[0].
                        mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                        mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                        mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                        mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                    }
                }
                // Even positions XOR with the high 16 bits of mixA or mixC. Odd positions XOR with
                // mixB or mixD, whose low 16 bits are kept by the char cast. Positions 4 to 7
                // reuse the same accumulators as 0 to 3.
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
                    // The index is never negative, so index % 8 is always 0 to 7 and this branch
                    // is never taken.
                    default:
                        break;
                }
            }
            // Decoded layout: data[1] is the owner class name's length, and the name starts at
            // index 2. For example, with data[1] = 5 the class name is data[2..6], data[7] holds
            // the method name's length n, the method name starts at 8, and the descriptor runs
            // from 8 + n to the end.
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            // The caller argument must be a Lookup, since every helper passes
            // MethodHandles.lookup(). It decides which members are accessible.
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) caller;
            MethodHandle found;
            // The first decoded character selects a static or a virtual lookup
            switch (data[0]) {
                case '\u00b8':
                    // The method name starts at data[1] + 3, and its length is stored at data[1] +
                    // 2. The descriptor, which is the remainder, is resolved with this class's
                    // class loader.
                    found = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                            data.length - (data[1] + data[data[1] + 2] + 3)), ViolationLogger.class.getClassLoader()));
                    break;
                default:
                    // A virtual handle takes the receiver as its first parameter. That is why the
                    // helpers pass the target object as their first argument.
                    found = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                            data.length - (data[1] + data[data[1] + 2] + 3)), ViolationLogger.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the helper's exact MethodType, whose parameters
            // are mostly Object. This is what lets the helpers' invokeExact calls match.
            result = found.asType((MethodType) invokedType);
        } catch (Exception e) {
            // Any Exception, from decoding, class loading, lookup or adaptation, becomes a
            // BootstrapMethodError without a cause. An Error is not caught by this clause and
            // propagates unchanged.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite never changes its target, so the cached cell keeps calling the same
        // method for the life of the class.
        return new ConstantCallSite(result);
    }

    /**
     * Turns log's broadcast builder into a String. Like every helper below, it owns one cell of
     * CallSiteLinkage.cells, here 0. The first call links through bootstrap and caches the result
     * or the LinkageError, and later calls reuse it. The argument types and the cast must exactly
     * match the linked MethodType, (Object) returning String, or invokeExact throws
     * WrongMethodTypeException.
     */
    private static String textOf(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Two threads may both see null and both link. keep stores only the first result, so both
        // go on to use the same entry.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // get rethrows a cached linkage error. A throwable from the target, checked or not,
            // passes through pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the four-Object signature
     * from bootstrapType. Every helper's link call invokes this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ViolationLogger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must keep matching bootstrap's signature, four Object parameters and an Object result,
        // because findStatic requires an exact signature match.
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType stringOfObjectType() {
        // The shape of the one-argument helpers that return a String: the textOf helpers,
        // packageName and readLine.
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Adds log's message after the broadcast prefix (cell 2). The receiver is the builder returned
     * by append2, and the result goes on to textOf.
     */
    private static StringBuilder append(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType appendType() {
        // Shared by every append helper whose argument is an Object. Because both parameters are
        // Object, a String, a UUID or a builder can be passed without a cast.
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * The first step of the broadcast text. It puts the MessageKeys prefix into the new builder
     * (cell 3).
     */
    private static StringBuilder append2(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finishes the console line in log (cell 4). It is a separate helper from textOf, so each call
     * point has its own call site.
     */
    private static String textOf2(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the message after the console prefix (cell 5). Its result goes to textOf2.
     */
    private static StringBuilder append3(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The first step of the console chain: it puts the console prefix into the new builder (cell
     * 6).
     */
    private static StringBuilder append4(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Tests log's message against the tracked player's name (cell 7). Its boolean result alone
     * decides whether log writes to the file.
     */
    private static boolean nameMatches(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType pairBooleanType() {
        // Two Object parameters and a primitive boolean result, shared by nameMatches and
        // matchesId. Their (boolean) casts must stay primitive for invokeExact to match.
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    /**
     * Compares the tracked player's UUID with the other player's UUID for logFor (cell 8).
     */
    private static boolean matchesId(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes dumpLogFor's name and UUID header to printWriter (cell 9). The void helpers call
     * invokeExact as a plain statement, which matches a void return type.
     */
    private static void print(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType pairVoidType() {
        // The shape of every two-argument void helper: the print helpers, write, addSuppressed and
        // logSevere.
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    /**
     * Turns the name and UUID header builder into its String (cell 10).
     */
    private static String textOf3(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The last step of the header chain: it adds the closing piece after the UUID (cell 11).
     */
    private static StringBuilder append5(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the player's UUID to the header (cell 12). The UUID is passed as an Object and appended
     * in whatever form the linked method gives it.
     */
    private static StringBuilder append6(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the separator piece between the name and the UUID in the header (cell 13).
     */
    private static StringBuilder append7(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the player's name after the header prefix (cell 14).
     */
    private static StringBuilder append8(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The first step of the header chain: it puts the prefix into the new builder (cell 15).
     */
    private static StringBuilder append9(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the line that carries the package name (cell 16).
     */
    private static void print2(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Turns the package-name builder into a String (cell 17).
     */
    private static String textOf4(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the package name after append11's prefix (cell 18).
     */
    private static StringBuilder append10(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Puts the prefix of the package line into the new builder (cell 19).
     */
    private static StringBuilder append11(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Turns the Package returned by packageOf into text (cell 20).
     */
    private static String packageName(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Called with AAC.class as the receiver and returns a Package (cell 21). Its result is passed
     * straight to packageName.
     */
    private static Package packageOf(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", packageOfType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Package) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType packageOfType() {
        // One Object parameter and a Package result. It matches the (Package) cast in packageOf.
        return MethodType.methodType(Package.class, Object.class);
    }

    /**
     * Writes the empty string that follows the package line (cell 22).
     */
    private static void print3(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the configured line just before the copied data file (cell 23).
     */
    private static void print4(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Returns the next line of the data file, or null at its end (cell 24). Through pass, an
     * IOException reaches dumpLogFor's handlers as itself, not wrapped.
     */
    private static String readLine(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Length of a copied line (cell 25). dumpLogFor uses it to skip lines of three characters or
     * fewer.
     */
    private static int lengthOf(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType intOfObjectType() {
        // One Object parameter and an int result, shared by lengthOf and currentPlayerName.
        return MethodType.methodType(int.class, Object.class);
    }

    /**
     * Reads the character at index 0 of a copied line (cell 26), to skip lines marked at the
     * start.
     */
    private static char charAt(Object receiver, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", charAtType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(receiver, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType charAtType() {
        // The index parameter is a primitive int, so callers must pass an int, not an Integer, for
        // invokeExact to match.
        return MethodType.methodType(char.class, Object.class, int.class);
    }

    /**
     * Reads the character at index 3 (cell 27). It cannot run past the end, because the length
     * test before it already skipped lines shorter than four characters.
     */
    private static char charAt2(Object receiver, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", charAtType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(receiver, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes a kept line of the data file to the player's file (cell 28).
     */
    private static void write(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Closes the reader after the copy loop failed (cell 29). A failure here becomes a suppressed
     * exception of the loop's failure.
     */
    private static void closeReader(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType voidOfObjectType() {
        // One Object parameter and a void result, shared by the close helpers and flush.
        return MethodType.methodType(void.class, Object.class);
    }

    /**
     * Attaches the close failure to the loop's failure (cell 30). The receiver is the primary
     * throwable and the argument is the one that gets suppressed.
     */
    private static void addSuppressed(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Closes the reader on the failure path when no loop failure was recorded (cell 31). An
     * exception from it replaces the one being handled.
     */
    private static void closeReader2(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Closes the reader when a failure was recorded after normal completion (cell 32). The shown
     * flow never records one there.
     */
    private static void closeReader3(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Attaches a close failure to a recorded failure on the normal-completion path (cell 33).
     */
    private static void addSuppressed2(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The close that runs after every successful copy (cell 34). An IOException from it ends in
     * dumpLogFor's catch, which returns the failure message.
     */
    private static void closeReader4(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the empty string that separates the copied lines from what follows (cell 35).
     */
    private static void print5(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the first of nine configured lines after tracking has started (cell 36).
     */
    private static void print6(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the second configured line of the closing block (cell 37).
     */
    private static void print7(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the third configured line of the closing block (cell 38).
     */
    private static void print8(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the fourth configured line of the closing block (cell 39).
     */
    private static void print9(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the fifth configured line of the closing block (cell 40).
     */
    private static void print10(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the sixth configured line of the closing block (cell 41).
     */
    private static void print11(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the seventh configured line of the closing block (cell 42).
     */
    private static void print12(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the eighth configured line of the closing block (cell 43).
     */
    private static void print13(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the ninth and last configured line of the closing block (cell 44).
     */
    private static void print14(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the empty string after the closing block, just before the first timestamped line
     * (cell 45).
     */
    private static void print15(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Turns dumpLogFor's success builder into the returned String (cell 46).
     */
    private static String textOf5(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the player's name after the success prefix (cell 47).
     */
    private static StringBuilder append12(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Puts the success prefix into the new builder (cell 48).
     */
    private static StringBuilder append13(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Checks whether the data folder exists (cell 49), which decides whether openLogFile creates
     * it.
     */
    private static boolean exists(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType booleanOfObjectType() {
        // One Object parameter and a boolean result, shared by the file-system helpers exists,
        // mkdirs, createNewFile and the delete calls.
        return MethodType.methodType(boolean.class, Object.class);
    }

    /**
     * Creates the data folder and any missing parents (cell 50). openLogFile does not read the
     * boolean it returns.
     */
    private static boolean mkdirs(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Turns the file-name builder into the String used to build the File (cell 51).
     */
    private static String textOf6(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the configured suffix after the username (cell 52).
     */
    private static StringBuilder append14(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Puts the username into the new builder, the first part of the file name (cell 53).
     */
    private static StringBuilder append15(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Checks whether the player's file already exists (cell 54), which chooses between creating
     * and deleting it.
     */
    private static boolean exists2(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Creates the player's file when it is absent (cell 55).
     */
    private static boolean createNewFile(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The first delete call on an existing file (cell 56).
     */
    private static boolean delete(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The second delete call on the same file (cell 57). It has its own cell, like every other
     * call point.
     */
    private static boolean delete2(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Logs the first severe message of closeLogFile (cell 58). The Bukkit logger is the receiver.
     */
    private static void logSevere(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Closes printWriter (cell 59). Any exception from the close passes through pass unchanged,
     * and closeLogFile catches only NullPointerException.
     */
    private static void closeWriter(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Logs the severe message used when the close threw a NullPointerException (cell 60).
     */
    private static void logSevere2(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Writes the finished timestamped line from writeLine (cell 61).
     */
    private static void print16(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Turns writeLine's builder into its String (cell 62).
     */
    private static String textOf7(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the last configured piece after the time value (cell 63).
     */
    private static StringBuilder append16(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Appends the three-decimal time value (cell 64). The argument is a primitive double, which
     * matches appendDoubleType.
     */
    private static StringBuilder appendDouble(Object receiver, double argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendDoubleType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType appendDoubleType() {
        // The second parameter is a primitive double, so writeLine's double expression passes
        // straight into invokeExact without boxing.
        return MethodType.methodType(StringBuilder.class, Object.class, double.class);
    }

    /**
     * Adds the configured piece between the player value and the time (cell 65).
     */
    private static StringBuilder append17(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Appends the int from currentPlayerName (cell 66). The argument must stay a primitive int.
     */
    private static StringBuilder appendInt(Object receiver, int argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType appendIntType() {
        // An Object receiver and a primitive int argument, returning a StringBuilder.
        return MethodType.methodType(StringBuilder.class, Object.class, int.class);
    }

    /**
     * Adds the configured piece between the message and the player value (cell 67).
     */
    private static StringBuilder append18(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the logged message after the date piece (cell 68).
     */
    private static StringBuilder append19(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the configured piece between the formatted date and the message (cell 69).
     */
    private static StringBuilder append20(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Adds the date from format after the opening piece (cell 70).
     */
    private static StringBuilder append21(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The first step of a file line: it puts the opening configured piece into the new builder
     * (cell 71).
     */
    private static StringBuilder append22(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Formats the Date with dateFormat, which is the receiver (cell 72). The result is the
     * timestamp text of each line.
     */
    private static String format(Object receiver, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType formatType() {
        // The receiver and the argument are both Object, with a String result.
        return MethodType.methodType(String.class, Object.class, Object.class);
    }

    /**
     * Returns an int taken from the tracked player passed in (cell 73). writeLine writes that int
     * into every file line.
     */
    private static int currentPlayerName(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Converts the scaled time to a long (cell 74). The argument and the result stay primitive.
     */
    private static long roundToLong(double value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", roundType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType roundType() {
        // A primitive double in and a primitive long out. No receiver, so this call needs no
        // object to act on.
        return MethodType.methodType(long.class, double.class);
    }

    /**
     * Takes no arguments and returns a double (cell 75). writeLine scales it to three decimals.
     */
    private static double currentTime() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(75, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", timeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }
        try {
            // invokeExact with no arguments matches timeType's empty parameter list.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType timeType() {
        // A MethodType with no parameters and a double result.
        return MethodType.methodType(double.class);
    }

    /**
     * Flushes printWriter after each line (cell 76), so lines reach the file without waiting for
     * the buffer to fill.
     */
    private static void flush(Object receiver) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(76, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches each linked call site, or the error raised while linking it
    private static final class CallSiteLinkage
    {
        /**
         * One cell per call point, 77 in all. Index 1 holds the bootstrap handle, and each index
         * from 0 to 76 belongs to exactly one helper. A new helper needs an unused index and a
         * larger array, since AtomicReferenceArray.get throws for an index past the end.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error. So value is null exactly when error is set.
         */
        final Object value;
        final LinkageError error;

        static {
            // Every cell starts as null, which the helpers read as "not linked yet".
            cells = new AtomicReferenceArray<>(77);
        }

        CallSiteLinkage(final Object o, final LinkageError error) {
            super();
            this.value = o;
            this.error = error;
        }


        static CallSiteLinkage keep(final int n, final Object o, final LinkageError error) {
            // compareAndSet against null means only the first store into a cell wins. Reading the
            // cell back gives a thread that lost the race the winner's entry, so all threads share
            // one call site or one error.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, error));
            return CallSiteLinkage.cells.get(n);
        }


        Object get() {
            // Once a failure is cached, every later call of that helper throws the same
            // LinkageError instance, and linking is never tried again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, the name, the MethodType and the data, in
         * that order, and returns the resulting call site.
         */
        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // Anything other than a CallSite is rejected. The helpers cast the stored value to
                // CallSite without a check.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType given by the helper. Requiring an exact match here
                // means a call site with the wrong shape fails at link time, not at invokeExact.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors, including the two thrown just above and any BootstrapMethodError from
                // bootstrap, pass unchanged. The helpers catch them as LinkageError and cache
                // them.
                throw error;
            }
            catch (Throwable t) {
                // Any other throwable is wrapped, so callers see only LinkageError subtypes from
                // linking.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Unlike link, it expects a handle whose first parameter is a Lookup and that takes at
         * least two parameters. The handle's result is returned through an identity handle for the
         * class in array[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity((Class) array[2]).invoke casts the result to that class, so a value of
                // the wrong type fails here with a ClassCastException. That is then wrapped as a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError already present
         * as the cause is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // The checks below overwrite this default in turn. So IllegalAccessException becomes
            // IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError and
            // NoSuchFieldException becomes NoSuchFieldError, and anything else stays
            // IncompatibleClassChangeError.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error keeps the original exception's cause, or the exception itself when it
            // has none, so the stack trace still leads to the reflective failure.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable unchanged, checked or not, because the cast to the erased type T
         * is not checked. The RuntimeException return type lets helpers write "throw pass(t)", and
         * the method never actually returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
