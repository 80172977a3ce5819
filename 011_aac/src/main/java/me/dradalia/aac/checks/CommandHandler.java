package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.AacStartupTask;
import me.dradalia.aac.commands.PunishmentHandler;
import me.dradalia.aac.linkage.ReflectiveTask;
import me.dradalia.anticheat.MobSpawnCommand;
import me.dradalia.aac.gui.menu.MainMenu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CommandHandler implements CommandExecutor, Listener {

    // References
    private final AAC plugin;

    // Class members
    private boolean enabled = false;

    // Constructor
    public CommandHandler(AAC instance) {
        this.plugin = instance;
        enabled = plugin.getConfig().getBoolean(StringCipher.decrypt(""), false);
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new AacStartupTask(this, plugin));
    }

    // Chat command
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!event.getPlayer().hasPermission(StringDecoder.decode(""))) {
            return;
        }
        if (!isChatCommand(event.getMessage(), plugin.checker.getString(StringDecoder.decode("")))) {
            return;
        }
        event.setCancelled(true);
        // The command itself runs on the main thread
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ChatCommandRunner(this, event));
    }

    // Command handler
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (isPassthroughCommand(command.getName(), StringCipher.decrypt(""))) {
            return true;
        }

        if (isBanCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length != 1) {
                sender.sendMessage(banUsageText(appendBanUsage(appendBanUsagePrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return false;
            }
            if (isAlreadyBanned(plugin.scheduler, args[0])) {
                sender.sendMessage(alreadyBannedText(appendAlreadyBannedSuffix(appendAlreadyBannedName(
                        appendAlreadyBannedPrefix(new StringBuilder(), AAC.name), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(banOfflineText(appendBanOfflineSuffix(appendBanOfflineName(
                        appendBanOfflinePrefix(new StringBuilder(), AAC.name), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            storeBan(plugin.scheduler, Bukkit.getPlayer(args[0]));
            Bukkit.getPlayer(args[0]).kickPlayer(banKickText(appendBanKickReason(appendBanKickPrefix(new StringBuilder(), AAC.name),
                    plugin.checker.getString(StringCipher.decrypt("")))));
            sender.sendMessage(banDoneText(appendBanDoneSuffix(appendBanDoneName(
                    appendBanDonePrefix(new StringBuilder(), AAC.name), args[0]),
                    StringCipher.decrypt(""))));
            logBan(plugin.logFormatterHolder,
                    banLogText(appendBanLogSender(appendBanLogSeparator(appendBanLogName(new StringBuilder(), args[0]),
                    StringCipher.decrypt("")),
                    sender.getName())));
            return true;
        }

        if (isToggleCommand(command.getName(), StringCipher.decrypt(""))) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(togglePlayerOnlyText(appendTogglePlayerOnly(appendTogglePlayerOnlyPrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return true;
            }
            if (plugin.logFormatterHolder.exemptUuids.contains(((Player) sender).getUniqueId())) {
                plugin.logFormatterHolder.exemptUuids.remove(((Player) sender).getUniqueId());
                sender.sendMessage(toggleOffText(appendToggleOff(appendToggleOffPrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return true;
            }
            plugin.logFormatterHolder.exemptUuids.add(((Player) sender).getUniqueId());
            sender.sendMessage(toggleOnText(appendToggleOn(appendToggleOnPrefix(new StringBuilder(), AAC.name),
                    StringCipher.decrypt(""))));
            return true;
        }

        if (isUnbanCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length != 1) {
                sender.sendMessage(unbanUsageText(appendUnbanUsage(appendUnbanUsagePrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return false;
            }
            if (!isBanned(plugin.scheduler, args[0])) {
                sender.sendMessage(notBannedText(appendNotBannedSuffix(appendNotBannedName(
                        appendNotBannedPrefix(new StringBuilder(), AAC.name), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            removeBan(plugin.scheduler, args[0]);
            sender.sendMessage(unbanDoneText(appendUnbanDoneSuffix(appendUnbanDoneName(
                    appendUnbanDonePrefix(new StringBuilder(), AAC.name), args[0]),
                    StringCipher.decrypt(""))));
            logUnban(plugin.logFormatterHolder,
                    unbanLogText(appendUnbanLogSender(appendUnbanLogSeparator(appendUnbanLogName(new StringBuilder(), args[0]),
                    StringCipher.decrypt("")),
                    sender.getName())));
            return true;
        }

        if (isMenuCommand(command.getName(), StringCipher.decrypt(""))) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(StringCipher.decrypt(""));
                return false;
            }

            Player player = (Player) sender;
            new MainMenu(plugin, player);

            return true;
        }

        if (isDeferredCommand(command.getName(), StringCipher.decrypt(""))) {
            sender.sendMessage(deferredNoticeText(appendDeferredNotice(appendDeferredNoticePrefix(new StringBuilder(), AAC.name),
                    StringCipher.decrypt(""))));
            logDeferred(plugin.logFormatterHolder,
                    deferredLogText(appendDeferredLogSender(appendDeferredLogText(new StringBuilder(),
                    StringCipher.decrypt("")),
                    sender.getName())));
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReflectiveTask(this), 1L);
            return true;
        }

        if (isKickCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length < 2) {
                sender.sendMessage(kickUsageText(appendKickUsage(appendKickUsagePrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            recordKick(plugin.scheduler, player);
            if (player == null) {
                sender.sendMessage(kickOfflineText(appendKickOfflineSuffix(appendKickOfflineName(new StringBuilder(), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            // Remaining arguments form the kick reason
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                appendKickWord(builder, args[i]);
                appendKickSpace(builder, ' ');
            }
            player.kickPlayer(kickMessageText(appendKickReason(appendKickPrefix(new StringBuilder(), AAC.name), kickReasonText(builder))));
            if (plugin.getConfig().getBoolean(StringCipher.decrypt(""))) {
                Bukkit.broadcastMessage(kickBroadcastText(appendKickBroadcastSuffix(appendKickBroadcastName(
                        appendKickBroadcastPrefix(new StringBuilder(), AAC.name),
                        player.getName()),
                        plugin.checker.getString(StringCipher.decrypt("")))));
            }
            return true;
        }

        if (isInspectCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length == 0) {
                if (plugin.player != null) {
                    sender.sendMessage(inspectCurrentText(appendInspectCurrentName(appendInspectCurrentLabel(
                            appendInspectCurrentPrefix(new StringBuilder(), AAC.name),
                            StringCipher.decrypt("")),
                            plugin.player.getName())));
                    runInspection(plugin.logFormatterHolder);
                    return true;
                }
                sender.sendMessage(inspectIdleText(appendInspectIdle(appendInspectIdlePrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return false;
            }
            if (args.length != 1) {
                sender.sendMessage(StringCipher.decrypt(""));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(inspectOfflineText(appendInspectOfflineSuffix(appendInspectOfflineName(new StringBuilder(), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            sender.sendMessage(StringCipher.decrypt(""));
            sender.sendMessage(inspectResultText(appendInspectResult(appendInspectResultPrefix(new StringBuilder(), AAC.name),
                    describePlayer(plugin.logFormatterHolder, player))));
            return true;
        }

        if (isMessageCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length < 2) {
                sender.sendMessage(messageUsageText(appendMessageUsage(appendMessageUsagePrefix(new StringBuilder(), AAC.name),
                        StringCipher.decrypt(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(messageOfflineText(appendMessageOfflineSuffix(appendMessageOfflineName(new StringBuilder(), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                appendMessageWord(builder, args[i]);
                appendMessageSpace(builder, ' ');
            }
            player.sendMessage(privateMessageText(appendPrivateMessage(appendPrivateMessagePrefix(new StringBuilder(), AAC.name),
                    messageBodyText(builder))));
            return true;
        }

        if (isStaffChatCommand(command.getName(), StringCipher.decrypt(""))) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                appendStaffChatWord(builder, args[i]);
                appendStaffChatSpace(builder, ' ');
            }
            // Sent only to senders holding the given permission
            Bukkit.broadcast(staffChatText(appendStaffChatBody(appendStaffChatHeader(new StringBuilder(),
                    fillStaffChatHeader(ChatColor.translateAlternateColorCodes('&',
                    plugin.checker.getString(StringCipher.decrypt(""))),
                    StringCipher.decrypt(""), sender.getName())),
                    staffChatBodyText(builder))), StringCipher.decrypt(""));
            return true;
        }

        if (!isLookupCommand(command.getName(), StringCipher.decrypt(""))) {
            return false;
        }
        if (args.length != 1) {
            sender.sendMessage(lookupUsageText(appendLookupUsage(appendLookupUsagePrefix(new StringBuilder(), AAC.name),
                    StringCipher.decrypt(""))));
            return false;
        }
        Player player = Bukkit.getPlayer(args[0]);
        if (player == null) {
            sender.sendMessage(lookupOfflineText(appendLookupOfflineSuffix(appendLookupOfflineName(new StringBuilder(), args[0]),
                    StringCipher.decrypt(""))));
            return false;
        }
        showLookup(player, sender);
        return true;
    }


    static boolean accessEnabled(CommandHandler handler) {
        return handler.enabled;
    }

    /** The version the plug-in declares, which 016's AacStartupTask compares with the jar's build version. */
    public static String getVersion(CommandHandler handler) {
        return handler.plugin.getDescription().getVersion();
    }


    static AAC accessPlugin(CommandHandler handler) {
        return handler.plugin;
    }


    // Bootstrap for the dynamic call sites: decodes owner, name and descriptor
    // from the encoded data using the key and binds the resolved method.
    private static Object bootstrap(Object lookup, Object keyObject, Object callType, Object dataObject) {
        char[] unusedChars = (char[]) null;
        int unusedIndex = 0;
        int unusedOffset = 0;
        Object unusedResult = null;
        int attempt = 0;
        Exception lastError = null;
        while (attempt == 0) {
            MethodHandle target;
            try {
                attempt = 2;
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int[] key = new int[4];
                int keyAttempt = 0;
                Exception keyError = null;
                char[] keyChars;
                while (true) {
                    if (keyAttempt != 0) {
                        Exception pendingKeyError = keyError;
                        keyChars = ((String) keyObject).toCharArray();
                        break;
                    }
                    try {
                        keyAttempt = 2;
                        keyChars = (char[]) (char[]) keyObject;
                    } catch (Exception caught) {
                        keyError = caught;
                        continue;
                    }
                    break;
                }
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                int dataAttempt = 0;
                Exception dataError = null;
                char[] data;
                while (true) {
                    if (dataAttempt != 0) {
                        Exception pendingDataError = dataError;
                        data = ((String) dataObject).toCharArray();
                        break;
                    }
                    try {
                        dataAttempt += 2;
                        data = (char[]) (char[]) dataObject;
                    } catch (Exception caught) {
                        dataError = caught;
                        continue;
                    }
                    break;
                }
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    switch (index % 8) {
                        case 0:
                            data[index] = (char) (state0 >> 16 ^ data[index]);
                            break;
                        case 1:
                            data[index] = (char) (state1 ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char) (state2 >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char) (state3 ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char) (state0 >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char) (state1 ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char) (state2 >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char) (state3 ^ data[index]);
                            break;
                        default:
                            break;
                    }
                }
                Class owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle resolved;
                switch (data[0]) {
                    case '\u00b8':
                        resolved = ((MethodHandles.Lookup) lookup)
                                .findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), CommandHandler.class.getClassLoader()));
                        break;
                    default:
                        resolved = ((MethodHandles.Lookup) lookup)
                                .findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), CommandHandler.class.getClassLoader()));
                        break;
                }
                target = resolved.asType((MethodType) callType);
            } catch (Exception caught) {
                lastError = caught;
                continue;
            }
            return new ConstantCallSite(target);
        }
        Exception failure = lastError;
        throw new BootstrapMethodError();
    }


    private static boolean testSite0(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }


    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }


    private static MethodType objectPairToBooleanType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }


    private static boolean testSite1(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static boolean testSite2(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String nameSite3(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType objectToStringType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }


    private static StringBuilder builderSite4(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType objectPairToBuilderType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }


    private static StringBuilder builderSite5(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static boolean testSite6(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String nameSite7(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite8(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite9(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite10(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Each helper links its call site on first use and caches it, or the linkage error, in the
    // linkage cell whose index ends the helper's name.
    private static String linkString12(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringSingle(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder13(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder14(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder15(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static void linkVoid16(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeVoidPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType typeVoidPair() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }


    private static String linkString17(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringSingle(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder18(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder19(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String linkString20(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringSingle(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder21(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder22(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder23(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static void linkVoid24(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeVoidPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String linkString25(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringSingle(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder linkBuilder26(Object arg, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBuilderPair(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    // Each helper links its call site once, caches it (or the linkage error) by slot, then invokes the target.
    private static StringBuilder appendPair(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(27, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(27, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairSecond(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(28, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(28, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static boolean matchesPair(Object subject, Object sender) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairPredicateType(), "");
                linkage = CallSiteLinkage.keep(29, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(29, null, ex);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(subject, sender);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static String describeOne(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(30, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairThird(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(31, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(31, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairFourth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(32, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(32, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static String describeOneAgain(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(33, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairFifth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(34, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(34, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairSixth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(35, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(35, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static String describeThree(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(36, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairSeventh(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(37, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(37, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairEighth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(38, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(38, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static boolean matchesPairAgain(Object subject, Object sender) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairPredicateType(), "");
                linkage = CallSiteLinkage.keep(39, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(39, null, ex);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(subject, sender);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static String describeFour(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(40, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(40, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    private static StringBuilder appendPairNinth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                CallSite linked = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(41, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(41, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


    // Each helper links its dynamic call site on first use and caches the site,
    // or the linkage error, in its own numbered cell.
    private static StringBuilder buildSite42(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static boolean isMatch(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String toText(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite45(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite46(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite47(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static void sendTo(Object commandSender, Object message) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(commandSender, message);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String toTextSite49(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite50(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite51(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite52(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static void sendToSite53(Object commandSender, Object message) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(commandSender, message);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String toTextSite54(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite55(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildSite56(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    // Each helper links its call site once, caches it (or the linkage error) in its cell, then invokes the target.
    private static StringBuilder appendTwo(Object p0, Object p1) {
        final int cell = 61;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendOne(Object p0, Object p1) {
        final int cell = 57;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static boolean testOne(Object p0, Object p1) {
        final int cell = 58;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static boolean testTwo(Object p0, Object p1) {
        final int cell = 59;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static String textOne(Object p0) {
        final int cell = 60;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendThree(Object p0, Object p1) {
        final int cell = 62;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static void sendOne(Object p0, Object p1) {
        final int cell = 63;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static String textTwo(Object p0) {
        final int cell = 64;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendFour(Object p0, Object p1) {
        final int cell = 65;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendFive(Object p0, Object p1) {
        final int cell = 66;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static boolean testThree(Object p0, Object p1) {
        final int cell = 67;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static String textThree(Object p0) {
        final int cell = 68;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendSix(Object p0, Object p1) {
        final int cell = 69;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendSeven(Object p0, Object p1) {
        final int cell = 70;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static void sendTwo(Object p0, Object p1) {
        final int cell = 71;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }


    private static StringBuilder appendPairF7(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(72);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(72,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(72, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendChar(Object left, char right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(73);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(73,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderCharType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(73, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType builderCharType() {
        Class<?>[] args = new Class<?>[] { Object.class, char.class };
        return MethodType.methodType(StringBuilder.class, args);
    }


    private static String stringOf(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(74);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(74,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(74, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell75(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(75);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(75,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(75, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell76(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(76);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(76,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(76, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String stringOfAtCell77(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(77);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(77,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(77, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String stringOfAtCell78(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(78);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(78,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(78, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell79(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(79);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(79,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(79, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell80(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(80);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(80,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(80, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell81(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(81);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(81,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(81, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String stringOfAtCell82(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(82);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(82,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(82, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell83(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(83);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(83,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(83, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder appendPairAtCell84(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(84);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(84,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                builderPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(84, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static boolean equalPair(Object left, Object right) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(85);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(85,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanPairType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(85, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String stringOfAtCell86(Object value) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(86);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(86,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError failure) {
                site = CallSiteLinkage.keep(86, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    // Each call site is linked on first use, cached by index, then invoked through its target.
    private static StringBuilder buildPrefix(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildLine(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildEntry(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static void invokeWith(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", voidObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType voidObjectType()  {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }


    private static String asText(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectReturnType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildField(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildValue(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String describe(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectReturnType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildPart(Object p0, Object p1)  {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildTail(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String label(Object p0)  {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectReturnType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildColumn(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder buildRow(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String combine(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", stringPairType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType stringPairType()  {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }


    private static boolean matches(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", booleanPairType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    // Each site links its invokedynamic call site once, caches it by index, and then invokes it.
    private static String stringSite(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(102);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(102, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(102, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteA(Object BuilderA, Object StringB) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(103);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(103, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(103, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringB);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteB(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(104);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(104, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(104, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteC(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(105);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(105, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(105, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderCharSite(Object BuilderA, char CharacterA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(106);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(106, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(106, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, CharacterA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static String stringSiteB(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(107);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(107, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(107, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteD(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(108);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(108, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(108, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteE(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(109);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(109, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(109, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static String stringSiteC(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(110);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(110, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(110, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static String stringSiteD(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(111);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(111, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(111, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteF(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(112);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(112, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(112, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteG(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(113);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(113, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(113, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static boolean booleanSite(Object BuilderA, Object BuilderB) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(114);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(114, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(114, null, bootstrapError);
            }
        }
        try {
            return (boolean) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, BuilderB);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderSiteH(Object BuilderA, Object HashMapA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(115);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(115, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(115, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, HashMapA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static StringBuilder builderCharSiteB(Object BuilderA, char CharacterA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(116);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(116, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(116, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, CharacterA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }


    private static String siteString116(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(117);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(117,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(117, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder siteBuilder117(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(118);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(118,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(118, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder siteBuilder118(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(119);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(119,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(119, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String siteString119(Object p0, Object p1, Object p2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(120);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(120,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringThreeArgType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(120, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static MethodType stringThreeArgType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }


    private static String siteString120(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(121);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(121,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(121, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static boolean siteBoolean121(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(122);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(122,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(122, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String siteString122(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(123);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(123,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(123, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder siteBuilder123(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(124);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(124,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(124, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder siteBuilder124(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(125);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(125,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(125, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static String siteString125(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(126);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(126,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(126, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder siteBuilder126(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(127);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(127,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(127, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static StringBuilder siteBuilder127(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(128);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(128,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(128, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    private static void siteVoid128(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(129);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(129,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(129, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    // Text and hand-off helpers the command code calls.
    private static StringBuilder appendAlreadyBannedPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanDonePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanKickPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanLogName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanOfflinePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanUsagePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendDeferredLogText(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendDeferredNoticePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectCurrentPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectIdlePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectOfflineName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectResultPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickBroadcastPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickOfflineName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickSpace(StringBuilder builder, char c) {
        return builder.append(c);
    }

    private static StringBuilder appendKickUsagePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickWord(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendLookupOfflineName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendLookupUsagePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendMessageOfflineName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendMessageSpace(StringBuilder builder, char c) {
        return builder.append(c);
    }

    private static StringBuilder appendMessageUsagePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendMessageWord(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendNotBannedPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendPrivateMessagePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendStaffChatSpace(StringBuilder builder, char c) {
        return builder.append(c);
    }

    private static StringBuilder appendStaffChatWord(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendToggleOffPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendToggleOnPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendTogglePlayerOnlyPrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanDonePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanLogName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanUsagePrefix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static MethodType booleanPairType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType builderPairType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static String describePlayer(AacLogger logger, Player player) {
        return logger.openPlayerLog(player);
    }

    private static String fillStaffChatHeader(String message, String placeholder, String value) {
        return message.replace(placeholder, value);
    }

    private static boolean isAlreadyBanned(PunishmentHandler handler, String name) {
        return handler.hasName(name);
    }

    private static boolean isBanCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isBanned(PunishmentHandler handler, String name) {
        return handler.hasName(name);
    }

    private static boolean isChatCommand(String message, String prefix) {
        return message.startsWith(prefix);
    }

    private static boolean isDeferredCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isInspectCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isKickCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isLookupCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isMenuCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isMessageCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isPassthroughCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isStaffChatCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isToggleCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean isUnbanCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static String kickReasonText(StringBuilder builder) {
        return builder.toString();
    }

    private static String messageBodyText(StringBuilder builder) {
        return builder.toString();
    }

    private static MethodType pairBuilderType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType pairPredicateType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static void recordKick(PunishmentHandler handler, Player player) {
        handler.rememberPlayer(player);
    }

    private static void removeBan(PunishmentHandler handler, String name) {
        handler.forgive(name);
    }

    private static void runInspection(AacLogger logger) {
        logger.clearTarget();
    }

    // The one action in the sources that takes a named player and the command's sender.
    private static void showLookup(Player player, CommandSender sender) {
        MobSpawnCommand.spawnMobs(player, sender);
    }

    private static MethodType singleToStringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static String staffChatBodyText(StringBuilder builder) {
        return builder.toString();
    }

    private static void storeBan(PunishmentHandler handler, Player player) {
        handler.rememberPlayer(player);
    }

    private static MethodType stringFromObjectType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType typeBuilderPair() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType typeStringSingle() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType voidPairType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static StringBuilder appendAlreadyBannedName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanDoneName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanKickReason(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanLogSeparator(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanOfflineName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanUsage(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendDeferredLogSender(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendDeferredNotice(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectCurrentLabel(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectIdle(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectOfflineSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectResult(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickBroadcastName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickOfflineSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickReason(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickUsage(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendLookupOfflineSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendLookupUsage(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendMessageOfflineSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendMessageUsage(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendNotBannedName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendPrivateMessage(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendStaffChatHeader(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendToggleOff(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendToggleOn(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendTogglePlayerOnly(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanDoneName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanLogSeparator(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanUsage(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static MethodType booleanTwoArgType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType booleanType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType builderCharArgType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType builderTwoArgType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType builderType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType objectPairObjectType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType objectReturnType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType predicateType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType stringOneArgType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static StringBuilder appendAlreadyBannedSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanDoneSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanLogSender(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendBanOfflineSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendInspectCurrentName(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendKickBroadcastSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendNotBannedSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendStaffChatBody(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanDoneSuffix(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendUnbanLogSender(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static String banKickText(StringBuilder builder) {
        return builder.toString();
    }

    private static String banUsageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String deferredLogText(StringBuilder builder) {
        return builder.toString();
    }

    private static String deferredNoticeText(StringBuilder builder) {
        return builder.toString();
    }

    private static String inspectIdleText(StringBuilder builder) {
        return builder.toString();
    }

    private static String inspectOfflineText(StringBuilder builder) {
        return builder.toString();
    }

    private static String inspectResultText(StringBuilder builder) {
        return builder.toString();
    }

    private static String kickMessageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String kickOfflineText(StringBuilder builder) {
        return builder.toString();
    }

    private static String kickUsageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String lookupOfflineText(StringBuilder builder) {
        return builder.toString();
    }

    private static String lookupUsageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String messageOfflineText(StringBuilder builder) {
        return builder.toString();
    }

    private static String messageUsageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String privateMessageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String toggleOffText(StringBuilder builder) {
        return builder.toString();
    }

    private static String toggleOnText(StringBuilder builder) {
        return builder.toString();
    }

    private static String togglePlayerOnlyText(StringBuilder builder) {
        return builder.toString();
    }

    private static String unbanUsageText(StringBuilder builder) {
        return builder.toString();
    }

    private static String alreadyBannedText(StringBuilder builder) {
        return builder.toString();
    }

    private static String banDoneText(StringBuilder builder) {
        return builder.toString();
    }

    private static String banLogText(StringBuilder builder) {
        return builder.toString();
    }

    private static String banOfflineText(StringBuilder builder) {
        return builder.toString();
    }

    private static String inspectCurrentText(StringBuilder builder) {
        return builder.toString();
    }

    private static String kickBroadcastText(StringBuilder builder) {
        return builder.toString();
    }

    private static void logDeferred(AacLogger logger, String entry) {
        logger.logMessage(entry);
    }

    private static String notBannedText(StringBuilder builder) {
        return builder.toString();
    }

    private static String staffChatText(StringBuilder builder) {
        return builder.toString();
    }

    private static String unbanDoneText(StringBuilder builder) {
        return builder.toString();
    }

    private static String unbanLogText(StringBuilder builder) {
        return builder.toString();
    }

    private static void logBan(AacLogger logger, String entry) {
        logger.logMessage(entry);
    }

    private static void logUnban(AacLogger logger, String entry) {
        logger.logMessage(entry);
    }

    // Holds a linked call site, or the linkage error it failed with, per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(130);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
