/*
 * Checks each online player's violation count against a limit for each HackType, and acts on the
 * ones that go over. For each player it reflectively fetches a HackType array. For each type that
 * passes a boolean check on the plugin's CheckManager, it compares the count from that type's
 * ViolationTracker with a limit from a map reached through the ConnectionListener. When the count
 * exceeds a limit other than -1, it raises a PlayerViolationKickEvent through the PluginManager.
 * Unless a boolean read back from the event is true, it then runs console commands taken from the
 * config and writes a line to the ReportLogger. Two text fragments are decoded once in the static
 * initializer and used for the config key and the log line.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationKickEvent;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

class ViolationCheckTask implements Runnable {

    final ConnectionListener data;
    /**
     * Index 1 follows a type name to form a config key, and index 0 sits between the player name
     * and the type name in the log line.
     */
    private static final String[] messageParts;

    static {
        String[] encryptedMessages = {"", ""};
        String[] decryptedMessages = new String[2];

        /** Decrypt all Messages */
        for (int messageIndex = 0; messageIndex < encryptedMessages.length; messageIndex++) {
            char[] charArray = encryptedMessages[messageIndex].toCharArray();
            for (int charIndex = 0; charIndex < charArray.length; charIndex++) {
                int shiftKey;
                // Each character is XORed with one of five constants picked by its position mod 5.
                // For example, position 7 gives 7 % 5 = 2, so it uses 6. The cycle restarts at
                // position 0 for every string.
                switch (charIndex % 5) {
                    case 0:
                        shiftKey = 49;
                        break;
                    case 1:
                        shiftKey = 88;
                        break;
                    case 2:
                        shiftKey = 6;
                        break;
                    case 3:
                        shiftKey = 109;
                        break;
                    default:
                        shiftKey = 82;
                        break;
                }
                charArray[charIndex] = (char) (charArray[charIndex] ^ shiftKey);
            }
            // intern() returns the pooled canonical copy of each decoded string.
            decryptedMessages[messageIndex] = new String(charArray).intern();
        }
        messageParts = decryptedMessages;
    }

    ViolationCheckTask(ConnectionListener playerConnectionListener) {
        data = playerConnectionListener;
    }

    @Override
    public void run() {
        try {
            // The flag is read once per run. When it is true, the check block below is skipped and
            // the method returns at the first player without acting on anyone.
            boolean debugflag = ReportLogger.debugFlag;
            Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

            // Each pass re-reads iterator.hasNext(). The inner code reuses hasNext for another
            // boolean, but continue playerLoop always lands here before the value is tested again.
            playerLoop:
            while (true) {
                boolean hasNext = iterator.hasNext();
                while (hasNext) {
                    Player player = (Player) iterator.next();
                    Method localMethod = ReflectionHelper.method(79135629892104858L);
                    // The HackType array is fetched again for each player by a static call with no
                    // arguments.
                    HackType[] hackTypes = (HackType[]) localMethod.invoke(null, ReflectionHelper.noArgs());
                    int typeCount = hackTypes.length;
                    int typeIndex = 0;

                    // Every reachable path through the block either advances typeIndex or returns,
                    // so no type is processed twice for the same player.
                    while (true) {
                        if (typeIndex < typeCount) {
                            HackType hackType = hackTypes[typeIndex];
                            checkType:
                            {
                                if (!debugflag) {
                                    localMethod = ReflectionHelper.method(137837617709564429L);
                                    // The AAC plugin is looked up through a static call with the
                                    // ConnectionListener. The same lookup is repeated later for
                                    // the tracker step and for the config.
                                    AAC plugin = (AAC) localMethod.invoke(null, ReflectionHelper.args(data));
                                    CheckManager checkManager = plugin.checkManager;
                                    HackType checkedType = hackType;
                                    if (!debugflag) {
                                        localMethod = ReflectionHelper.method(112173569338787353L);
                                        // The CheckManager's boolean answer for this type is
                                        // stored in the reused hasNext variable.
                                        hasNext = (Boolean) localMethod.invoke(checkManager, ReflectionHelper.args(checkedType));
                                        if (debugflag) {
                                            break;
                                        }
                                        // Skip hack types that are not enabled
                                        if (!hasNext) {
                                            typeIndex++;
                                            break checkType;
                                        }
                                        localMethod = ReflectionHelper.method(137837617709564429L);
                                        plugin = (AAC) localMethod.invoke(null, ReflectionHelper.args(data));
                                        checkManager = plugin.checkManager;
                                        checkedType = hackType;
                                    }

                                    localMethod = ReflectionHelper.method(104078620471464923L);
                                    // The ViolationTracker for this type comes from the
                                    // CheckManager.
                                    ViolationTracker violationTracker = (ViolationTracker) localMethod.invoke(checkManager, ReflectionHelper.args(checkedType));
                                    localMethod = ReflectionHelper.method(137369862631193571L);
                                    Map localMap = (Map) localMethod.invoke(null, ReflectionHelper.args(data));
                                    // The map must hold an Integer for every type that gets this
                                    // far, since a missing entry fails when it is unboxed.
                                    int limit = (Integer) localMap.get(hackType);
                                    if (!debugflag) {
                                        localMethod = ReflectionHelper.method(116167210862136035L);
                                        int violations = (Integer) localMethod.invoke(violationTracker, ReflectionHelper.args(player));
                                        int threshold = limit;
                                        if (!debugflag) {
                                            // Only counts strictly above the limit go on. With a
                                            // limit of 10, a count of 10 moves to the next type
                                            // and a count of 11 continues.
                                            if (violations <= threshold) {
                                                typeIndex++;
                                                break checkType;
                                            }
                                            // A limit of -1 disables kicking
                                            violations = limit;
                                            threshold = -1;
                                        }

                                        // After the reassignment this compares the limit with -1,
                                        // not the count. A limit of 10 with 12 violations gives 10
                                        // != -1 and acts. A limit of -1 gives -1 == -1 and takes
                                        // the else branch, even though any count of 0 or more is
                                        // above -1.
                                        if (violations != threshold) {
                                            localMethod = ReflectionHelper.method(138027207711021550L);
                                            // The tracker is called with the player and 0 before
                                            // the level is read, so the event carries the value
                                            // the tracker reports after that call.
                                            localMethod.invoke(violationTracker, ReflectionHelper.args(player, 0));
                                            localMethod = ReflectionHelper.method(122936133045215410L);
                                            int violationLevel = (Integer) localMethod.invoke(violationTracker, ReflectionHelper.args(player));
                                            PlayerViolationKickEvent playerViolationKickEvent = new PlayerViolationKickEvent(player, hackType, violationLevel);
                                            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
                                            localMethod = ReflectionHelper.method(128198525906865395L);
                                            // The boolean read from the event at the next step is
                                            // taken after this call returns, so it reflects
                                            // whatever this call did to the event.
                                            localMethod.invoke(pluginManager, ReflectionHelper.args(playerViolationKickEvent));
                                            if (!debugflag) {
                                                if (debugflag) {
                                                    break checkType;
                                                }

                                                localMethod = ReflectionHelper.method(138389072045838015L);
                                                // A true result skips the ConnectionListener call,
                                                // the commands and the log line for this type, and
                                                // moves to the next type.
                                                if ((Boolean) localMethod.invoke(playerViolationKickEvent, ReflectionHelper.noArgs())) {
                                                    typeIndex++;
                                                    break checkType;
                                                }

                                                localMethod = ReflectionHelper.method(138715660276384995L);
                                                // Static call with the ConnectionListener and the
                                                // player, made only when the event's boolean is
                                                // false.
                                                localMethod.invoke(null, ReflectionHelper.args(data, player));
                                            }

                                            localMethod = ReflectionHelper.method(137837617709564429L);
                                            Object localObject2 = localMethod.invoke(null, ReflectionHelper.args(data));
                                            localMethod = ReflectionHelper.method(53126847191428558L);
                                            Object config = localMethod.invoke(localObject2, ReflectionHelper.noArgs());
                                            StringBuilder stringBuilder = new StringBuilder();
                                            localMethod = ReflectionHelper.method(126248731773215587L);
                                            String typeName = (String) localMethod.invoke(hackType, ReflectionHelper.noArgs());
                                            localMethod = ReflectionHelper.method(75010394780341556L);
                                            // The config key is the type's name followed by
                                            // messageParts[1], and the string stored under that
                                            // key supplies the commands.
                                            String commands = (String) localMethod.invoke(config, ReflectionHelper.args(stringBuilder.append(typeName).append(messageParts[1]).toString()));
                                            String[] commandList = commands.split("");
                                            int commandCount = commandList.length;
                                            int commandIndex = 0;

                                            // In list order, each piece goes through a static call
                                            // with the listener and the player, and the returned
                                            // string is dispatched as a command from the console
                                            // sender.
                                            while (commandIndex < commandCount) {
                                                String cmd = commandList[commandIndex];
                                                Server server = Bukkit.getServer();
                                                ConsoleCommandSender consoleSender = Bukkit.getConsoleSender();
                                                localMethod = ReflectionHelper.method(138934560493918539L);
                                                String command = (String) localMethod.invoke(null, ReflectionHelper.args(data, cmd, player));
                                                server.dispatchCommand(consoleSender, command);
                                                commandIndex++;
                                                if (debugflag) {
                                                    break checkType;
                                                }

                                                if (debugflag) {
                                                    break;
                                                }
                                            }

                                            // The log line is built only after every command piece
                                            // has been dispatched.
                                            localMethod = ReflectionHelper.method(137837617709564429L);
                                            AAC localAAC = (AAC) localMethod.invoke(null, ReflectionHelper.args(data));
                                            ReportLogger reportLogger = localAAC.reportLogger;
                                            StringBuilder logBuilder = new StringBuilder();
                                            localMethod = ReflectionHelper.method(66152051670460634L);
                                            String playerName = (String) localMethod.invoke(player, ReflectionHelper.noArgs());
                                            // The log text is the player's name, then
                                            // messageParts[0], then the type's name, passed to a
                                            // ReportLogger method.
                                            StringBuilder messageBuilder = logBuilder.append(playerName).append(messageParts[0]);
                                            localMethod = ReflectionHelper.method(126248731773215587L);
                                            String hackName = (String) localMethod.invoke(hackType, ReflectionHelper.noArgs());
                                            localMethod = ReflectionHelper.method(66496388422997167L);
                                            localMethod.invoke(reportLogger, ReflectionHelper.args(messageBuilder.append(hackName).toString()));
                                            typeIndex++;
                                        } else {
                                            // This branch is reached only with a limit of -1, so
                                            // nothing is done for this type.
                                            typeIndex++;
                                        }
                                    }
                                }
                            }
                            if (!debugflag) {
                                continue;
                            }
                        }
                        if (debugflag) {
                            return;
                        }
                        // Once all types for this player are done, control returns to the outer
                        // loop, which re-reads the iterator.
                        continue playerLoop;
                    }
                }
                // Reached when the iterator has no more players, which ends the run.
                return;
            }
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the invoked method arrive wrapped, so the cause is
            // unwrapped and rethrown unchecked from run().
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw in front of it and the
     * compiler treats the branch as ending there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
