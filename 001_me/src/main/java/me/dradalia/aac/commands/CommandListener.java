package me.dradalia.aac.commands;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import me.dradalia.aac.AAC;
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

public class CommandListener implements CommandExecutor, Listener {
    private final AAC plugin;
    private boolean enabled = false;

    public CommandListener(AAC plugin) {
        this.plugin = plugin;
        enabled = plugin.getConfig().getBoolean(StringKeysN.get(""), false);
        ProtocolLibrary.getProtocolManager().addPacketListener(new ChatListener(this, plugin,
                ListenerPriority.LOWEST, PacketType.Play.Client.CHAT));
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent event) {
        if (event.getPlayer().hasPermission(StringKeysN.get(""))) {
            if (startsWithChatPrefix(event.getMessage(),
                    plugin.textFormatter.format(StringKeysN.get("")))) {
                event.setCancelled(true);
                // Runs the rest of the chat line as a command, on the main thread
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(
                        event.getPlayer(),
                        buildChatCommand(appendChatArguments(
                                appendChatCommandBase(new StringBuilder(), StringKeysN.get("")),
                                chatArguments(event.getMessage(),
                                        chatPrefixLength(plugin.textFormatter.format(StringKeysN.get(""))))))));
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command,
                             String label, String[] args) {

        // Accepted without any action
        if (isNoOpCommand(command.getName(), StringKeys.get("")))
            return true;

        // BAN command
        if (isBanCommand(command.getName(), StringKeys.get(""))) {

            if (args.length != 1) {
                commandSender.sendMessage(banUsageToString(appendBanUsage(
                        appendBanUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            if (isAlreadyBanned(plugin.combatListener, args[0])) {
                commandSender.sendMessage(alreadyBannedToString(appendAlreadyBannedText(
                        appendAlreadyBannedName(appendAlreadyBannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(banNotFoundToString(appendBanNotFoundText(
                        appendBanNotFoundName(appendBanNotFoundPrefix(new StringBuilder(), AAC.prefix), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            ban(plugin.combatListener, Bukkit.getPlayer(args[0]));
            Bukkit.getPlayer(args[0]).kickPlayer(banKickMessageToString(appendBanKickText(
                    appendBanKickPrefix(new StringBuilder(), AAC.prefix),
                    plugin.textFormatter.format(StringKeys.get("")))));

            commandSender.sendMessage(bannedToString(appendBannedText(
                    appendBannedName(appendBannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                    StringKeys.get(""))));

            logBan(plugin.messenger,
                    banLogToString(appendBanLogSender(appendBanLogText(
                            appendBanLogName(new StringBuilder(), args[0]),
                            StringKeys.get("")),
                            commandSender.getName())));

            return true;
        }

        // Toggles whether the sending player receives messages
        if (isToggleCommand(command.getName(), StringKeys.get(""))) {

            if (!(commandSender instanceof Player)) {
                commandSender.sendMessage(toggleNotPlayerToString(appendToggleNotPlayerText(
                        appendToggleNotPlayerPrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return true;
            }

            if (plugin.messenger.toggledPlayers.contains(((Player) commandSender).getUniqueId())) {
                plugin.messenger.toggledPlayers.remove(((Player) commandSender).getUniqueId());

                commandSender.sendMessage(toggledOffToString(appendToggledOffText(
                        appendToggledOffPrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));

                return true;
            }

            plugin.messenger.toggledPlayers.add(((Player) commandSender).getUniqueId());

            commandSender.sendMessage(toggledOnToString(appendToggledOnText(
                    appendToggledOnPrefix(new StringBuilder(), AAC.prefix),
                    StringKeys.get(""))));

            return true;
        }

        // UNBAN command
        if (isUnbanCommand(command.getName(), StringKeys.get(""))) {

            if (args.length != 1) {
                commandSender.sendMessage(unbanUsageToString(appendUnbanUsage(
                        appendUnbanUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            if (!isBanned(plugin.combatListener, args[0])) {
                commandSender.sendMessage(notBannedToString(appendNotBannedText(
                        appendNotBannedName(appendNotBannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            unban(plugin.combatListener, args[0]);

            commandSender.sendMessage(unbannedToString(appendUnbannedText(
                    appendUnbannedName(appendUnbannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                    StringKeys.get(""))));

            logUnban(plugin.messenger,
                    unbanLogToString(appendUnbanLogSender(appendUnbanLogText(
                            appendUnbanLogName(new StringBuilder(), args[0]),
                            StringKeys.get("")),
                            commandSender.getName())));

            return true;
        }

        // MENU COMMAND
        if (isMenuCommand(command.getName(), StringKeys.get(""))) {

            if (!(commandSender instanceof Player)) {

                commandSender.sendMessage(StringKeys.get(""));

                return false;

            }

            final Player player = (Player) commandSender;

            new MainMenu(plugin, player);

            return true;

        }

        // Runs a task on the next tick
        if (isTaskCommand(command.getName(), StringKeys.get(""))) {

            commandSender.sendMessage(taskStartedToString(appendTaskStartedText(
                    appendTaskStartedPrefix(new StringBuilder(), AAC.prefix),
                    StringKeys.get(""))));

            logTask(plugin.messenger,
                    taskLogToString(appendTaskLogSender(appendTaskLogText(new StringBuilder(),
                            StringKeys.get("")),
                            commandSender.getName())));

            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedCommandTask(this), 1L);

            return true;

        }

        // KICK command
        if (isKickCommand(command.getName(), StringKeys.get(""))) {

            if (args.length < 2) {
                commandSender.sendMessage(kickUsageToString(appendKickUsage(
                        appendKickUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);
            markKicked(plugin.combatListener, player);

            if (player == null) {
                commandSender.sendMessage(kickNotFoundToString(appendKickNotFoundText(
                        appendKickNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            final StringBuilder reason = new StringBuilder();

            for (int i = 1; i < args.length; i++) {
                appendKickReasonWord(reason, args[i]);
                appendKickReasonSpace(reason, ' ');
            }

            player.kickPlayer(kickMessageToString(appendKickReason(
                    appendKickPrefix(new StringBuilder(), AAC.prefix),
                    kickReasonToString(reason))));

            if (!plugin.getConfig().getBoolean(StringKeys.get(""))) {
                return true;
            }

            Bukkit.broadcastMessage(kickBroadcastToString(appendKickBroadcastText(
                    appendKickBroadcastName(appendKickBroadcastPrefix(new StringBuilder(), AAC.prefix),
                            player.getName()),
                    plugin.textFormatter.format(StringKeys.get("")))));

            return true;
        }

        // INFO command
        if (isInfoCommand(command.getName(), StringKeys.get(""))) {

            if (args.length == 0) {
                if (plugin.player != null) {
                    commandSender.sendMessage(infoCurrentToString(appendInfoCurrentName(
                            appendInfoCurrentText(appendInfoCurrentPrefix(new StringBuilder(), AAC.prefix),
                                    StringKeys.get("")),
                            plugin.player.getName())));
                    showInfo(plugin.messenger);
                    return true;
                }

                commandSender.sendMessage(infoNoneToString(appendInfoNoneText(
                        appendInfoNonePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            if (args.length != 1) {
                commandSender.sendMessage(StringKeys.get(""));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(infoNotFoundToString(appendInfoNotFoundText(
                        appendInfoNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            commandSender.sendMessage(StringKeys.get(""));
            commandSender.sendMessage(infoToString(appendInfo(
                    appendInfoPrefix(new StringBuilder(), AAC.prefix),
                    infoFor(plugin.messenger, player))));

            return true;
        }

        // Sends a message to one player
        if (isMessageCommand(command.getName(), StringKeys.get(""))) {

            if (args.length < 2) {
                commandSender.sendMessage(messageUsageToString(appendMessageUsage(
                        appendMessageUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(messageNotFoundToString(appendMessageNotFoundText(
                        appendMessageNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            final StringBuilder message = new StringBuilder();

            for (int i = 1; i < args.length; i++) {
                appendMessageWord(message, args[i]);
                appendMessageSpace(message, ' ');
            }

            player.sendMessage(messageToString(appendMessageText(
                    appendMessagePrefix(new StringBuilder(), AAC.prefix),
                    messageBodyToString(message))));

            return true;
        }

        // Broadcasts a message to everyone holding a permission
        if (isBroadcastCommand(command.getName(), StringKeys.get(""))) {

            final StringBuilder message = new StringBuilder();

            for (int i = 0; i < args.length; i++) {
                appendBroadcastWord(message, args[i]);
                appendBroadcastSpace(message, ' ');
            }

            Bukkit.broadcast(broadcastToString(appendBroadcastBody(appendBroadcastHeader(new StringBuilder(),
                    replaceSenderName(ChatColor.translateAlternateColorCodes('&',
                            plugin.textFormatter.format(StringKeys.get(""))),
                            StringKeys.get(""), commandSender.getName())),
                    broadcastBodyToString(message))), StringKeys.get(""));

            return true;
        }

        // Acts on one online player
        if (isTargetCommand(command.getName(), StringKeys.get(""))) {

            if (args.length != 1) {
                commandSender.sendMessage(targetUsageToString(appendTargetUsage(
                        appendTargetUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(targetNotFoundToString(appendTargetNotFoundText(
                        appendTargetNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            handleTarget(player, commandSender);

            return true;
        }

        return false;
    }

    static boolean isEnabled(CommandListener listener) {
        return listener.enabled;
    }

    static AAC getPlugin(CommandListener listener) {
        return listener.plugin;
    }

    // Decodes the packed target descriptor and links the call site to the resolved method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType mt, final String str) {
        Exception exception = null;
        int state = 0;
        while (state == 0) {
            MethodHandle methodHandle2;
            try {
                state = 2;
                int m = 0;
                int m2 = 0;
                int m3 = 0;
                int m4 = 0;
                final int[] array = new int[4];
                final char[] charArray = name.toCharArray();
                array[0] = (charArray[1] << 16 | charArray[0]);
                array[1] = (charArray[3] << 16 | charArray[2]);
                array[2] = (charArray[5] << 16 | charArray[4]);
                array[3] = (charArray[7] << 16 | charArray[6]);
                final char[] charArray2 = str.toCharArray();
                for (int length = charArray2.length, j = 0; j < length; ++j) {
                    if (j % 8 == 0) {
                        for (int k = 0; k <= 47; ++k) {
                            m2 += m + (m << 6 ^ m >> 8) + (array[k % 4] + k);
                            m += m2 + (m2 << 6 ^ m2 >> 8) + (array[k % 4] + k);
                            m4 += m3 + (m3 << 6 ^ m3 >> 8) + (array[k % 4] + k);
                            m3 += m4 + (m4 << 6 ^ m4 >> 8) + (array[k % 4] + k);
                        }
                    }
                    switch (j % 8) {
                        case 0: {
                            final int n2 = j;
                            charArray2[n2] ^= (char) (m >> 16);
                            break;
                        }
                        case 1: {
                            final int n3 = j;
                            charArray2[n3] ^= (char) m2;
                            break;
                        }
                        case 2: {
                            final int n4 = j;
                            charArray2[n4] ^= (char) (m3 >> 16);
                            break;
                        }
                        case 3: {
                            final int n5 = j;
                            charArray2[n5] ^= (char) m4;
                            break;
                        }
                        case 4: {
                            final int n6 = j;
                            charArray2[n6] ^= (char) (m >> 16);
                            break;
                        }
                        case 5: {
                            final int n7 = j;
                            charArray2[n7] ^= (char) m2;
                            break;
                        }
                        case 6: {
                            final int n8 = j;
                            charArray2[n8] ^= (char) (m3 >> 16);
                            break;
                        }
                        case 7: {
                            final int n9 = j;
                            charArray2[n9] ^= (char) m4;
                            break;
                        }
                    }
                }
                final Class<?> forName = Class.forName(new String(charArray2, 2, charArray2[1]));
                MethodHandle methodHandle;
                switch (charArray2[0]) {
                    case 184: {
                        methodHandle = lookup.findStatic(forName, new String(charArray2, charArray2[1] + 3, charArray2[charArray2[1] + 2]), MethodType.fromMethodDescriptorString(new String(charArray2, charArray2[1] + charArray2[charArray2[1] + 2] + 3, charArray2.length - (charArray2[1] + charArray2[charArray2[1] + 2] + 3)), CommandListener.class.getClassLoader()));
                        break;
                    }
                    default: {
                        methodHandle = lookup.findVirtual(forName, new String(charArray2, charArray2[1] + 3, charArray2[charArray2[1] + 2]), MethodType.fromMethodDescriptorString(new String(charArray2, charArray2[1] + charArray2[charArray2[1] + 2] + 3, charArray2.length - (charArray2[1] + charArray2[charArray2[1] + 2] + 3)), CommandListener.class.getClassLoader()));
                        break;
                    }
                }
                methodHandle2 = methodHandle.asType(mt);
            } catch (Exception ex) {
                exception = ex;
                continue;
            }
            return new ConstantCallSite(methodHandle2);
        }
        throw new BootstrapMethodError();
    }

    private static boolean callBoolPair0(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        array[3] = String.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType voidPairType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static MethodType booleanPairType() {
        return MethodType.methodType(Boolean.TYPE, Object.class, Object.class);
    }

    private static String callStringOne1(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType stringOneType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static StringBuilder callBuilderPair2(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType builderPairType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static StringBuilder callBuilderPair3(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callStringInt4(final Object o, final int n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, n);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, Object.class, Integer.TYPE);
    }

    private static int callIntOne5(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intOneType() {
        return MethodType.methodType(Integer.TYPE, Object.class);
    }

    private static boolean callBoolPair6(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean callBoolPair7(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callStringOne8(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder callBuilderPair9(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder callBuilderPair10(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean callBoolPair11(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callStringOne12(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

   // Each site links its call site once, caches it (or the linkage error) by index, then invokes it.
   private static void acceptSite28(Object target, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(29);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), "");
            cache = CallSiteCache.keep(29, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(29, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         mh.invokeExact(target, argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite29(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(30);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), "");
            cache = CallSiteCache.keep(30, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(30, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite30(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(31);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(31, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(31, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite31(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(32);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(32, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(32, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite32(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(33);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(33, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(33, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static boolean testSite33(Object target, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(34);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), "");
            cache = CallSiteCache.keep(34, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(34, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         boolean value = (boolean) mh.invokeExact(target, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite34(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(35);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), "");
            cache = CallSiteCache.keep(35, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(35, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite35(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(36);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(36, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(36, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite36(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(37);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(37, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(37, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite37(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(38);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), "");
            cache = CallSiteCache.keep(38, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(38, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite38(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(39);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(39, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(39, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite39(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(40);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(40, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(40, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite40(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(41);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), "");
            cache = CallSiteCache.keep(41, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(41, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite41(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(42);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(42, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(42, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite42(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(43);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
            cache = CallSiteCache.keep(43, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(43, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static boolean testSite43(Object target, Object string) {
      CallSiteCache cache = CallSiteCache.cells.get(44);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), "");
            cache = CallSiteCache.keep(44, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(44, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         boolean value = (boolean) mh.invokeExact(target, string);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

    private static final int CALL_STRING_GENERIC = 45;
    private static final int CALL_BUILDER_GENERIC_B = 46;
    private static final int CALL_BUILDER_GENERIC_C = 47;
    private static final int CALL_BOOLEAN_EQUALS = 48;
    private static final int CALL_STRING_GENERIC_B = 49;
    private static final int CALL_BUILDER_GENERIC_D = 50;
    private static final int CALL_BUILDER_GENERIC_E = 51;
    private static final int CALL_BUILDER_GENERIC_F = 52;
    private static final int CALL_ACCEPT_GENERIC = 53;
    private static final int CALL_STRING_GENERIC_C = 54;
    private static final int CALL_BUILDER_GENERIC_G = 55;
    private static final int CALL_BUILDER_GENERIC_H = 56;
    private static final int CALL_ACCEPT_GENERIC_B = 57;
    private static final int CALL_STRING_GENERIC_D = 58;
    private static final int CALL_BUILDER_GENERIC_I = 59;
    private static final int CALL_BUILDER_GENERIC_J = 60;

    // Each call below links its call site once, caches it (or the linkage failure) in a cell, then invokes it.
    private static String stringFromObject(Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_STRING_GENERIC);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairA(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_B);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_B,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_B, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairB(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_C);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_C,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_C, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean booleanFromPair(Object left, Object right) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BOOLEAN_EQUALS);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BOOLEAN_EQUALS,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BOOLEAN_EQUALS, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringFromObjectB(Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_STRING_GENERIC_B);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC_B,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC_B, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairC(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_D);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_D,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_D, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairD(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_E);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_E,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_E, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairE(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_F);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_F,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_F, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void invokePairA(Object target, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_ACCEPT_GENERIC);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_ACCEPT_GENERIC,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_ACCEPT_GENERIC, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringFromObjectC(Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_STRING_GENERIC_C);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC_C,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC_C, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairF(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_G);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_G,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_G, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairG(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_H);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_H,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_H, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void invokePairB(Object target, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_ACCEPT_GENERIC_B);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_ACCEPT_GENERIC_B,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_ACCEPT_GENERIC_B, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringFromObjectD(Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_STRING_GENERIC_D);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC_D,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_STRING_GENERIC_D, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairH(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_I);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_I,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_I, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder builderFromPairI(Object builder, Object value) {
        CallSiteCache linkage = CallSiteCache.cells.get(CALL_BUILDER_GENERIC_J);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_J,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(CALL_BUILDER_GENERIC_J, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Each dispatch method links its call site once, caches it (or the linkage error) by index, then invokes it.
    private static StringBuilder dispatch60(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(61);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(61, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(61, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch61(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(62);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(62, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(62, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean dispatch62(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(63);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(63, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(63, null, pluginError);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean dispatch63(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(64);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(64, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(64, null, pluginError);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dispatch64(Object a0) {
        CallSiteCache cache = CallSiteCache.cells.get(65);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(65, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(65, null, pluginError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch65(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(66);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(66, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(66, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch66(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(67);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(67, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(67, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void dispatch67(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(68);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(68, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(68, null, pluginError);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dispatch68(Object a0) {
        CallSiteCache cache = CallSiteCache.cells.get(69);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(69, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(69, null, pluginError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch69(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(70);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(70, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch70(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(71);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(71, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean dispatch71(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(72);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(72, null, pluginError);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dispatch72(Object a0) {
        CallSiteCache cache = CallSiteCache.cells.get(73);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(73, null, pluginError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch73(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(74);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(74, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch74(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(75);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(75, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void dispatch75(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(76);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(76, null, pluginError);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    // Each call site is linked on first use and cached by its index; a link failure is cached as well.
    private static StringBuilder appendObjects(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(77, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(77, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendChar(Object first, char character) {
        CallSiteCache linked = CallSiteCache.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(78, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(78, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, character);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType appendCharType() {
        Class<?> returnType = StringBuilder.class;
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Character.TYPE;
        return MethodType.methodType(returnType, parameters);
    }

    private static String toText(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(79, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects2(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(80, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(80, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects3(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(81, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(81, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toText2(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(82, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toText3(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(83, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects4(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(84, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(84, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects5(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(85, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(85, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects6(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(86, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(86, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toText4(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(87, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects7(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(88, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(88, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendObjects8(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(89, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(89, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean isEqualObjects(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(90, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(90, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String toText5(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(91, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean invokeSite105(Object arg0, Object arg1) {
        CallSiteCache site12 = CallSiteCache.cells.get(106);
        if (site12 == null) {
            try {
                site12 = CallSiteCache.keep(106, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError e) {
                site12 = CallSiteCache.keep(106, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) site12.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite104(Object arg0, Object arg1) {
        CallSiteCache site11 = CallSiteCache.cells.get(105);
        if (site11 == null) {
            try {
                site11 = CallSiteCache.keep(105, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site11 = CallSiteCache.keep(105, null, e);
            }
        }
        try {
            return (String) ((CallSite) site11.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType stringOfTwoObjects() {
        return MethodType.methodType(String.class, new Class<?>[]{Object.class, Object.class});
    }

    private static StringBuilder invokeSite103(Object arg0, Object arg1) {
        CallSiteCache site10 = CallSiteCache.cells.get(104);
        if (site10 == null) {
            try {
                site10 = CallSiteCache.keep(104, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site10 = CallSiteCache.keep(104, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site10.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite102(Object arg0, Object arg1) {
        CallSiteCache site9 = CallSiteCache.cells.get(103);
        if (site9 == null) {
            try {
                site9 = CallSiteCache.keep(103, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site9 = CallSiteCache.keep(103, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site9.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite101(Object arg0) {
        CallSiteCache site8 = CallSiteCache.cells.get(102);
        if (site8 == null) {
            try {
                site8 = CallSiteCache.keep(102, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError e) {
                site8 = CallSiteCache.keep(102, null, e);
            }
        }
        try {
            return (String) ((CallSite) site8.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite100(Object arg0, Object arg1) {
        CallSiteCache site7 = CallSiteCache.cells.get(101);
        if (site7 == null) {
            try {
                site7 = CallSiteCache.keep(101, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site7 = CallSiteCache.keep(101, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site7.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite99(Object arg0, Object arg1) {
        CallSiteCache site6 = CallSiteCache.cells.get(100);
        if (site6 == null) {
            try {
                site6 = CallSiteCache.keep(100, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site6 = CallSiteCache.keep(100, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site6.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite98(Object arg0) {
        CallSiteCache site5 = CallSiteCache.cells.get(99);
        if (site5 == null) {
            try {
                site5 = CallSiteCache.keep(99, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError e) {
                site5 = CallSiteCache.keep(99, null, e);
            }
        }
        try {
            return (String) ((CallSite) site5.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite97(Object arg0, Object arg1) {
        CallSiteCache site4 = CallSiteCache.cells.get(98);
        if (site4 == null) {
            try {
                site4 = CallSiteCache.keep(98, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site4 = CallSiteCache.keep(98, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site4.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite96(Object arg0, Object arg1) {
        CallSiteCache site3 = CallSiteCache.cells.get(97);
        if (site3 == null) {
            try {
                site3 = CallSiteCache.keep(97, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site3 = CallSiteCache.keep(97, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site3.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite95(Object arg0) {
        CallSiteCache site2 = CallSiteCache.cells.get(96);
        if (site2 == null) {
            try {
                site2 = CallSiteCache.keep(96, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError e) {
                site2 = CallSiteCache.keep(96, null, e);
            }
        }
        try {
            return (String) ((CallSite) site2.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void invokeSite94(Object arg0) {
        CallSiteCache site1 = CallSiteCache.cells.get(95);
        if (site1 == null) {
            try {
                site1 = CallSiteCache.keep(95, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObject(), ""), null);
            } catch (LinkageError e) {
                site1 = CallSiteCache.keep(95, null, e);
            }
        }
        try {
            ((CallSite) site1.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType voidOfObject() {
        return MethodType.methodType(void.class, new Class<?>[]{Object.class});
    }

    private static StringBuilder invokeSite93(Object arg0, Object arg1) {
        CallSiteCache site0 = CallSiteCache.cells.get(94);
        if (site0 == null) {
            try {
                site0 = CallSiteCache.keep(94, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site0 = CallSiteCache.keep(94, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite92(Object arg0, Object arg1) {
        CallSiteCache site = CallSiteCache.cells.get(93);
        if (site == null) {
            try {
                site = CallSiteCache.keep(93, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(93, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite91(Object arg0, Object arg1) {
        CallSiteCache site = CallSiteCache.cells.get(92);
        if (site == null) {
            try {
                site = CallSiteCache.keep(92, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(92, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

	// Each site links its call site on first use and caches it, or the linkage error, under its index.
	private static String toStringSite106(Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(107);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(107, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(107, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite107(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(108);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(108, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(108, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite108(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(109);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(109, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(109, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite109(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(110);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(110, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(110, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendCharSite110(Object receiver, char value) {
		CallSiteCache linked = CallSiteCache.cells.get(111);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(111, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(111, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, value);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static String toStringSite111(Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(112);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(112, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(112, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite112(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(113);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(113, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(113, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite113(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(114);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(114, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(114, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static String toStringSite114(Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(115);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(115, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(115, null, e);
			}

		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static String toStringSite115(Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(116);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(116, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(116, null, e);
			}

		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite116(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(117);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(117, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(117, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite117(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(118);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(118, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(118, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static boolean booleanSite118(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(119);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(119, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(119, null, e);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendSite119(Object receiver, Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(120);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(120, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(120, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static StringBuilder appendCharSite120(Object receiver, char value) {
		CallSiteCache linked = CallSiteCache.cells.get(121);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(121, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(121, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, value);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

	private static String toStringSite121(Object object) {
		CallSiteCache linked = CallSiteCache.cells.get(122);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(122, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.keep(122, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

    private static StringBuilder linkedBuilder122(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(123);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(123,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(123, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder123(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(124);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(124,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(124, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString124(Object first, Object second, Object third) {
        CallSiteCache linked = CallSiteCache.cells.get(125);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(125,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringTripleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(125, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringTripleType() {
        Class<?>[] params = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, params);
    }

    private static String linkedString125(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(126);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(126,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(126, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean linkedBoolean126(Object left, Object right) {
        CallSiteCache linked = CallSiteCache.cells.get(127);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(127,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(127, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString127(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(128);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(128,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(128, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder128(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(129);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(129,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(129, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder129(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(130);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(130,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(130, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString130(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(131);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(131,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(131, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder131(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(132);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(132,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(132, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder132(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(133);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(133,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(133, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void linkedVoid133(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(134);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(134,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(134, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(135);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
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
